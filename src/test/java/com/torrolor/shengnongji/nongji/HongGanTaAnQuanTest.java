package com.torrolor.shengnongji.nongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.shengnongji.xiaoxi.HongGanTaAnQuanBaoJingLieBiaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 烘干塔安全：实时的温度、电流、电压；从那里打开这座塔的报警列表，按选的日期查 */
@RunWith(RobolectricTestRunner.class)
public class HongGanTaAnQuanTest {

    @Test
    public void shiShiXinXiHeBaoJingLieBiao() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        // 农机列表（NongjiNextActivity）点一台烘干塔这样打开
        Intent intent = new Intent().putExtra("vid", "101").putExtra("title_name", "冀E-A0101");
        HongGanTaAnQuanShiShiXinXiActivity a = Robolectric.buildActivity(HongGanTaAnQuanShiShiXinXiActivity.class, intent).setup().get();
        TextView wendu1 = a.findViewById(R.id.honggantaanquan_shishixinxi_wendu1);
        assertTrue(CeShi.dengDao(() -> "55.20".equals(wendu1.getText().toString())));
        assertEquals("12.10", ((TextView) a.findViewById(R.id.honggantaanquan_shishixinxi_dianya1)).getText().toString());
        assertEquals("冀E-A0101", ((TextView) a.findViewById(R.id.biaoti_title)).getText().toString());

        a.findViewById(R.id.honggantaanquan_shishixinxi_baojingbu).performClick();
        Intent dao = shadowOf(a).getNextStartedActivity();
        assertEquals(HongGanTaAnQuanBaoJingLieBiaoActivity.class.getName(), dao.getComponent().getClassName());
        HongGanTaAnQuanBaoJingLieBiaoActivity b = Robolectric.buildActivity(HongGanTaAnQuanBaoJingLieBiaoActivity.class, dao).setup().get();
        ListView lv = b.findViewById(R.id.honggantaanquanbaojingliebiao_listView);
        // 默认查今天：今天没有报警
        assertTrue(CeShi.dengDao(() -> "暂无报警信息".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, lv.getAdapter().getCount());
        // 起止日期都选 2024-5-6 再查：这天的报警
        for (int id : new int[]{R.id.honggantaanquanbaojingliebiao_startriqi, R.id.honggantaanquanbaojingliebiao_endriqi}) {
            b.findViewById(id).performClick();
            DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
            d.updateDate(2024, 4, 6);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        b.findViewById(R.id.honggantaanquanbaojingliebiao_chaxunBu).performClick();
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        assertTrue(((List<?>) lv.getAdapter().getItem(0)).contains("温度过高"));
    }

    /** 查询没回来又点了一次查询：列表里是一次的结果，不是两次叠在一起 */
    @Test
    public void lianDianChaXunBuChongFu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        Intent dao = new Intent().putExtra("biaozhi", "one").putExtra("vid", "101");
        HongGanTaAnQuanBaoJingLieBiaoActivity b = Robolectric.buildActivity(HongGanTaAnQuanBaoJingLieBiaoActivity.class, dao).setup().get();
        ListView lv = b.findViewById(R.id.honggantaanquanbaojingliebiao_listView);
        assertTrue(CeShi.dengDao(() -> "暂无报警信息".equals(ShadowToast.getTextOfLatestToast())));
        ((TextView) b.findViewById(R.id.honggantaanquanbaojingliebiao_startriqi)).setText("2024-5-6");
        ((TextView) b.findViewById(R.id.honggantaanquanbaojingliebiao_endriqi)).setText("2024-5-6");
        b.findViewById(R.id.honggantaanquanbaojingliebiao_chaxunBu).performClick();
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        int n = lv.getAdapter().getCount();
        b.findViewById(R.id.honggantaanquanbaojingliebiao_chaxunBu).performClick();
        b.findViewById(R.id.honggantaanquanbaojingliebiao_chaxunBu).performClick();
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        // 两次请求都回来
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, lv.getAdapter().getCount());
    }
}
