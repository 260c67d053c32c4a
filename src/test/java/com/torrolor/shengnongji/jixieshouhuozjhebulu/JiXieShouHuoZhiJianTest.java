package com.torrolor.shengnongji.jixieshouhuozjhebulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 机械收获质检及补录：在线上传到服务器；离线存进缓存，在补录地块和缓存列表里看到 */
@RunWith(RobolectricTestRunner.class)
public class JiXieShouHuoZhiJianTest {

    /** 地图页（WeiZhiJianDiTuActivity / LiXianZhiJianDiTuActivity）这样打开质检页 */
    private static Intent yiTu(Class<?> c, String dkid) {
        return new Intent().setClassName("com.example.dalterix", c.getName())
                .putExtra("lat", "36.98").putExtra("lng", "115.28").putExtra("dkid", dkid).putExtra("biaozhi", "bulu");
    }

    private static void tianBuLu(Activity a) {
        ((EditText) a.findViewById(R.id.jixieshouhuozhijian_edit_changdu)).setText("120");
        ((EditText) a.findViewById(R.id.jixieshouhuozhijian_edit_kuandu)).setText("80");
        ((EditText) a.findViewById(R.id.jixieshouhuozhijian_edit_phone)).setText("13800001001");
        ((EditText) a.findViewById(R.id.jixieshouhuozhijian_edit_mushu)).setText("14.4");
        ((EditText) a.findViewById(R.id.jixieshouhuozhijian_edit_zuoyetime)).setText("2024-05-01");
    }

    @Test
    public void zaiXianShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ZXJiXieShouHuozjAndbulu a = Robolectric.buildActivity(ZXJiXieShouHuozjAndbulu.class,
                yiTu(ZXJiXieShouHuozjAndbulu.class, "DK-SH-ZX")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        boolean you = false;
        for (JsonElement e : PingTaiFuWuQi.duBiao("DeepAreaCheck")) {
            String json = e.getAsJsonObject().has("json") ? e.getAsJsonObject().get("json").getAsString() : "";
            you |= json.contains("DK-SH-ZX");
        }
        assertTrue(you);
    }

    @Test
    public void liXianBaoCunHouZaiHuanCunLi() throws Exception {
        CeShi.fuWuQi();
        LXJiXieShouHuozjAndbulu a = Robolectric.buildActivity(LXJiXieShouHuozjAndbulu.class,
                yiTu(LXJiXieShouHuozjAndbulu.class, "DK-SH-LX")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        jiXieShouHuoBuLuXuanIDActivity xuan = Robolectric.buildActivity(jiXieShouHuoBuLuXuanIDActivity.class).setup().get();
        ListView lv = xuan.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent dao = shadowOf(xuan).getNextStartedActivity();
        assertEquals("DK-SH-LX", dao.getStringExtra("dkid"));

        JiXieShouHuoHuanCunActivity huancun = Robolectric.buildActivity(JiXieShouHuoHuanCunActivity.class, dao).setup().get();
        ListView hl = huancun.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, hl.getAdapter().getCount());
        assertTrue(String.valueOf(hl.getAdapter().getItem(0)).startsWith("120$80$13800001001$14.4$2024-05-01$"));
    }

    @Test
    public void buLuChangDuKongBuShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZXJiXieShouHuozjAndbulu a = Robolectric.buildActivity(ZXJiXieShouHuozjAndbulu.class,
                yiTu(ZXJiXieShouHuozjAndbulu.class, "DK-SH-KONG")).setup().get();
        int qian = PingTaiFuWuQi.duBiao("DeepAreaCheck").size();
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("长度不能为空、有空格、有空行", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(qian, PingTaiFuWuQi.duBiao("DeepAreaCheck").size());
    }
}
