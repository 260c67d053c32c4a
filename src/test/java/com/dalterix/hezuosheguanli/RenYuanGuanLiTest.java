package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 合作社人员管理：服务器上的人员列表，添加一个人员后列表里能看到他 */
@RunWith(RobolectricTestRunner.class)
public class RenYuanGuanLiTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
    }

    /** 列表里有没有叫这个名字的人（最后一行是“有/无”的标记行） */
    private static boolean youRen(ListView lv, String xingming) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> hang = (List<?>) lv.getAdapter().getItem(i);
            if (hang.size() > 1 && xingming.equals(hang.get(1))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void renYuanLieBiao() throws Exception {
        RenYuanGuanLiActivity a = Robolectric.buildActivity(RenYuanGuanLiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.renyuanguanli_listView);
        assertTrue(CeShi.dengDao(() -> youRen(lv, "张建国")));
    }

    @Test
    public void tianJiaRenYuan() throws Exception {
        RenYuanGuanLiActivity a = Robolectric.buildActivity(RenYuanGuanLiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.renyuanguanli_listView);
        CeShi.dengDao(() -> lv.getAdapter().getCount() > 0);

        a.findViewById(R.id.renyuanguanli_addLinear).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(a).getNextStartedActivityForResult();
        RenShiGuanLiAddPeopleActivity tian = Robolectric.buildActivity(RenShiGuanLiAddPeopleActivity.class, qu.intent).setup().get();
        ((EditText) tian.findViewById(R.id.renyuanguanliaddpeople_name)).setText("王小明");
        tian.findViewById(R.id.renyuanguanliaddpeople_radio2).performClick();
        tian.findViewById(R.id.renyuanguanliaddpeople_birtimeBu).performClick();
        DatePickerDialog riqi = (DatePickerDialog) ShadowDialog.getLatestDialog();
        riqi.updateDate(1990, 4, 5);
        riqi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) tian.findViewById(R.id.renyuanguanliaddpeople_dianhua)).setText("13611112222");
        ((EditText) tian.findViewById(R.id.renyuanguanliaddpeople_zhuzhi)).setText("威县洺州镇西关村");
        tian.findViewById(R.id.renyuanguanliaddpeople_zengjia).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), CeShi.dengDao(tian::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        shadowOf(a).receiveResult(qu.intent, shadowOf(tian).getResultCode(), new Intent());
        assertTrue(CeShi.dengDao(() -> youRen(lv, "王小明")));
    }

    /** 添加人员的页回来后重新载入列表：后台线程解析回复时不该直接改适配器的表 */
    @Test
    public void huiLaiChongZaiHouTaiBuGaiHang() throws Exception {
        RenYuanGuanLiActivity a = Robolectric.buildActivity(RenYuanGuanLiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.renyuanguanli_listView);
        assertTrue(CeShi.dengDao(() -> youRen(lv, "张建国")));

        a.findViewById(R.id.renyuanguanli_addLinear).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> shadowOf(a).receiveResult(qu.intent, 3, new Intent())));
        assertTrue(CeShi.dengDao(() -> youRen(lv, "张建国")));
    }

    @Test
    public void meiXuanShengRi() throws Exception {
        Intent intent = new Intent().putExtra("id", "0");
        RenShiGuanLiAddPeopleActivity tian = Robolectric.buildActivity(RenShiGuanLiAddPeopleActivity.class, intent).setup().get();
        ((EditText) tian.findViewById(R.id.renyuanguanliaddpeople_name)).setText("赵小兵");
        ((EditText) tian.findViewById(R.id.renyuanguanliaddpeople_dianhua)).setText("13611113333");
        ((EditText) tian.findViewById(R.id.renyuanguanliaddpeople_zhuzhi)).setText("威县城区");
        tian.findViewById(R.id.renyuanguanliaddpeople_zengjia).performClick();
        assertEquals("请选择生日时间", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        for (com.google.gson.JsonElement e : PingTaiFuWuQi.duBiao("HzsUser")) {
            assertTrue(!"赵小兵".equals(e.getAsJsonObject().get("name").getAsString()));
        }
    }
}
