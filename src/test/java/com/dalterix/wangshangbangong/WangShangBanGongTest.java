package com.dalterix.wangshangbangong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 网上办公：登录（选服务器）后进“文件下发”列表，打开一份文件的详情 */
@RunWith(RobolectricTestRunner.class)
public class WangShangBanGongTest {

    @Test
    public void wenJianXiaFaXiangQing() throws Exception {
        CeShi.fuWuQi();
        MainActivity m = ZhangHao.dengLu("wsbgzh", "nongji", "123456", 0);
        assertTrue(m.isFinishing());

        WangShangBanGongActivity caidan = Robolectric.buildActivity(WangShangBanGongActivity.class).setup().get();
        ((ListView) caidan.findViewById(R.id.gongxuliebiao_listView)).performItemClick(null, 1, 1);
        Intent i1 = shadowOf(caidan).getNextStartedActivity();
        assertEquals("文件下发", i1.getStringExtra("bt"));

        WangShangBanGongDataLieBiaoActivity liebiao = Robolectric.buildActivity(WangShangBanGongDataLieBiaoActivity.class, i1).setup().get();
        ListView lv = liebiao.findViewById(R.id.wsbgdataliebiao_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 1));
        List<?> h = (List<?>) lv.getAdapter().getItem(0);
        assertEquals("关于做好春耕备耕的通知", h.get(0));
        lv.performItemClick(null, 0, 0);
        Intent i2 = shadowOf(liebiao).getNextStartedActivity();

        WangShangBanGongXiangQingActivity x = Robolectric.buildActivity(WangShangBanGongXiangQingActivity.class, i2).setup().get();
        TextView biaoti = x.findViewById(R.id.wangshangbangongxiangqing_biaoti);
        assertTrue(CeShi.dengDao(() -> "关于做好春耕备耕的通知".equals(biaoti.getText().toString())));
        assertEquals("文件下发详情", ((TextView) x.findViewById(R.id.biaoti_title)).getText().toString());
    }

    /** “文件下发”列表载入后换页签：清空的表当即通知列表，后台线程不改适配器的表，换回来的页签照样载入 */
    @Test
    public void huanYeQianHouTaiBuGaiHang() throws Exception {
        CeShi.fuWuQi();
        assertTrue(ZhangHao.dengLu("wsbgzh", "nongji", "123456", 0).isFinishing());
        Intent i = new Intent().putExtra("bt", "文件下发");
        WangShangBanGongDataLieBiaoActivity liebiao = Robolectric.buildActivity(WangShangBanGongDataLieBiaoActivity.class, i).setup().get();
        ListView lv = liebiao.findViewById(R.id.wsbgdataliebiao_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 1));
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> liebiao.findViewById(R.id.wsbgdataliebiao_gongyingbu).performClick()));
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
    }

    /** 没联网时打开数据列表：提示后加载圈收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        Intent i = new Intent().putExtra("bt", "文件下发");
        assertTrue(CeShi.meiWangShouQiJiaZai(WangShangBanGongDataLieBiaoActivity.class, i, R.id.wsbgdataliebiao_probar));
    }
}
