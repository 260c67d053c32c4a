package com.torrolor.shengnongji.bozhongzjhebulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 播种质检及补录：在线上传到服务器；离线存进缓存，在补录地块和缓存列表里看到 */
@RunWith(RobolectricTestRunner.class)
public class BoZhongZhiJianTest {

    /** 地图页（WeiZhiJianDiTuActivity / LiXianZhiJianDiTuActivity）这样打开质检页 */
    private static Intent yiTu(Class<?> c, String dkid) {
        return new Intent().setClassName("com.example.dalterix", c.getName())
                .putExtra("lat", "36.98").putExtra("lng", "115.28").putExtra("dkid", dkid).putExtra("biaozhi", "bulu");
    }

    private static void tianBuLu(Activity a) {
        ((EditText) a.findViewById(R.id.bozhongzhijian_edit_changdu)).setText("120");
        ((EditText) a.findViewById(R.id.bozhongzhijian_edit_kuandu)).setText("80");
        ((EditText) a.findViewById(R.id.bozhongzhijian_edit_phone)).setText("13800001001");
        ((EditText) a.findViewById(R.id.bozhongzhijian_edit_mushu)).setText("14.4");
        ((EditText) a.findViewById(R.id.bozhongzhijian_edit_zuoyetime)).setText("2024-05-01");
        ((EditText) a.findViewById(R.id.bozhongzhijian_edit_shendu)).setText("4.5");
    }

    @Test
    public void zaiXianShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ZXBoZhongzhijianAndbuulu a = Robolectric.buildActivity(ZXBoZhongzhijianAndbuulu.class,
                yiTu(ZXBoZhongzhijianAndbuulu.class, "DK-BZ-ZX")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        boolean you = false;
        for (JsonElement e : PingTaiFuWuQi.duBiao("DeepAreaCheck")) {
            String json = e.getAsJsonObject().has("json") ? e.getAsJsonObject().get("json").getAsString() : "";
            you |= json.contains("DK-BZ-ZX") && json.contains("\"bozhongdeep\":\"4.5\"");
        }
        assertTrue(you);
    }

    @Test
    public void liXianBaoCunHouZaiHuanCunLi() throws Exception {
        CeShi.fuWuQi();
        LXBoZhongzhijianAndbuulu a = Robolectric.buildActivity(LXBoZhongzhijianAndbuulu.class,
                yiTu(LXBoZhongzhijianAndbuulu.class, "DK-BZ-LX")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        BoZhongBuLuXuanIDActivity xuan = Robolectric.buildActivity(BoZhongBuLuXuanIDActivity.class).setup().get();
        ListView lv = xuan.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent dao = shadowOf(xuan).getNextStartedActivity();
        assertEquals("DK-BZ-LX", dao.getStringExtra("dkid"));

        BoZhongHuanCunActivity huancun = Robolectric.buildActivity(BoZhongHuanCunActivity.class, dao).setup().get();
        ListView hl = huancun.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, hl.getAdapter().getCount());
        assertTrue(String.valueOf(hl.getAdapter().getItem(0)).startsWith("120$80$13800001001$14.4$2024-05-01$4.5$"));
    }

    @Test
    public void buLuChangDuKongBuShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZXBoZhongzhijianAndbuulu a = Robolectric.buildActivity(ZXBoZhongzhijianAndbuulu.class,
                yiTu(ZXBoZhongzhijianAndbuulu.class, "DK-BZ-KONG")).setup().get();
        int qian = PingTaiFuWuQi.duBiao("DeepAreaCheck").size();
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("长度不能为空、有空格、有空行", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(qian, PingTaiFuWuQi.duBiao("DeepAreaCheck").size());
    }

    /** 缓存页上传一条，服务器回的不是 JSON（出错页）：进度条收起、列表回来，这一条记为重新上传 */
    @Test
    public void huanCunShangChuanHuiFuBuShiJson() throws Exception {
        CeShi.fuWuQi();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("fuwuqi_name_url", 0).edit()
                .putString("fuwuqi_url", PingTaiFuWuQi.getDiZhi() + "/cuowu.html?").commit();
        app.getSharedPreferences("bozhongDK-BZ-HC", 0).edit()
                .putString("bozhongzjxx", "4.5$36.98$115.28$2024-05-01 10:00:00")
                .putString("bozhongzjxx_biaozhi", "0").commit();
        Intent intent = new Intent().putExtra("dkid", "DK-BZ-HC").putExtra("biaozhi", "renwu");
        BoZhongHuanCunActivity huancun = Robolectric.buildActivity(BoZhongHuanCunActivity.class, intent).setup().get();
        ListView hl = huancun.findViewById(R.id.fujindikuaidata_listview);
        hl.getAdapter().getView(0, null, hl).findViewById(R.id.item_huancun_button).performClick();
        assertTrue(CeShi.dengDao(() -> hl.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, huancun.findViewById(R.id.fujindikuaidata_probar).getVisibility());
        assertEquals("返回数据无ztm,请重新上传", ShadowToast.getTextOfLatestToast());
        assertEquals("2", app.getSharedPreferences("bozhongDK-BZ-HC", 0).getString("bozhongzjxx_biaozhi", ""));
    }

    @Test
    public void huiFuBuShiJsonShouQiZheZhao() throws Exception {
        CeShi.fuWuQi();
        // 服务器地址指到一个不存在的页面：回的是一页出错的文字，不是 JSON
        RuntimeEnvironment.getApplication().getSharedPreferences("fuwuqi_name_url", 0).edit()
                .putString("fuwuqi_url", PingTaiFuWuQi.getDiZhi() + "/cuowu?").commit();
        ZXBoZhongzhijianAndbuulu a = Robolectric.buildActivity(ZXBoZhongzhijianAndbuulu.class,
                yiTu(ZXBoZhongzhijianAndbuulu.class, "DK-BZ-CUO")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        View zhezhao = a.findViewById(R.id.bozhongzhijian_blackview);
        assertTrue(CeShi.dengDao(() -> zhezhao.getVisibility() == View.GONE));
        assertEquals("返回数据无ztm,请重新上传", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void duanIdYeJiRuBuLuDiKuai() throws Exception {
        CeShi.fuWuQi();
        // 先补录地块 12，再补录地块 2：两块地都要在补录地块列表里
        for (String dkid : new String[] { "12", "2" }) {
            LXBoZhongzhijianAndbuulu a = Robolectric.buildActivity(LXBoZhongzhijianAndbuulu.class,
                    yiTu(LXBoZhongzhijianAndbuulu.class, dkid)).setup().get();
            tianBuLu(a);
            a.findViewById(R.id.biaoti_title_right).performClick();
            assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        }
        BoZhongBuLuXuanIDActivity xuan = Robolectric.buildActivity(BoZhongBuLuXuanIDActivity.class).setup().get();
        ListView lv = xuan.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(2, lv.getAdapter().getCount());
    }
}
