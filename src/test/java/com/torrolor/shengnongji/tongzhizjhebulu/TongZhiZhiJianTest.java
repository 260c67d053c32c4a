package com.torrolor.shengnongji.tongzhizjhebulu;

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

/** 统防统治质检及补录：在线上传到服务器；离线存进缓存，在补录地块和缓存列表里看到 */
@RunWith(RobolectricTestRunner.class)
public class TongZhiZhiJianTest {

    /** 地图页（WeiZhiJianDiTuActivity / LiXianZhiJianDiTuActivity）这样打开质检页 */
    private static Intent yiTu(Class<?> c, String dkid) {
        return new Intent().setClassName("com.example.dalterix", c.getName())
                .putExtra("lat", "36.98").putExtra("lng", "115.28").putExtra("dkid", dkid).putExtra("biaozhi", "bulu");
    }

    private static void tianBuLu(Activity a) {
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_changdu)).setText("120");
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_kuandu)).setText("80");
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_phone)).setText("13800001001");
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_mushu)).setText("14.4");
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_zuoyetime)).setText("2024-05-01");
    }

    @Test
    public void zaiXianShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ZXTongzhizhijianAndbulu a = Robolectric.buildActivity(ZXTongzhizhijianAndbulu.class,
                yiTu(ZXTongzhizhijianAndbulu.class, "DK-TZ-ZX")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        boolean you = false;
        for (JsonElement e : PingTaiFuWuQi.duBiao("DeepAreaCheck")) {
            String json = e.getAsJsonObject().has("json") ? e.getAsJsonObject().get("json").getAsString() : "";
            you |= json.contains("DK-TZ-ZX");
        }
        assertTrue(you);
    }

    @Test
    public void liXianBaoCunHouZaiHuanCunLi() throws Exception {
        CeShi.fuWuQi();
        LXTongzhizhijianAndbulu a = Robolectric.buildActivity(LXTongzhizhijianAndbulu.class,
                yiTu(LXTongzhizhijianAndbulu.class, "DK-TZ-LX")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        TongZhiBuLuXuanIDActivity xuan = Robolectric.buildActivity(TongZhiBuLuXuanIDActivity.class).setup().get();
        ListView lv = xuan.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent dao = shadowOf(xuan).getNextStartedActivity();
        assertEquals("DK-TZ-LX", dao.getStringExtra("dkid"));

        TongZhiHuanCunActivity huancun = Robolectric.buildActivity(TongZhiHuanCunActivity.class, dao).setup().get();
        ListView hl = huancun.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, hl.getAdapter().getCount());
        assertTrue(String.valueOf(hl.getAdapter().getItem(0)).startsWith("120$80$13800001001$14.4$2024-05-01$"));
    }

    @Test
    public void buLuChangDuKongBuShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZXTongzhizhijianAndbulu a = Robolectric.buildActivity(ZXTongzhizhijianAndbulu.class,
                yiTu(ZXTongzhizhijianAndbulu.class, "DK-TZ-KONG")).setup().get();
        int qian = PingTaiFuWuQi.duBiao("DeepAreaCheck").size();
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("长度不能为空、有空格、有空行", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(qian, PingTaiFuWuQi.duBiao("DeepAreaCheck").size());
    }
}
