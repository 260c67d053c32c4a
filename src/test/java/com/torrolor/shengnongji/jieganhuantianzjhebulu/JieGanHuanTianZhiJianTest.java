package com.torrolor.shengnongji.jieganhuantianzjhebulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.PingTaiFuWuQi;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;

/** 秸秆还田质检及补录：离线拍照保存进缓存，在补录地块和缓存列表里看到，从缓存上传时带上照片路径；没拍照不保存 */
@RunWith(RobolectricTestRunner.class)
public class JieGanHuanTianZhiJianTest {

    /** 离线质检地图页（LiXianZhiJianDiTuActivity）这样打开质检页 */
    private static LXJieGanHuanTianzjAndbulu daKai(String dkid) {
        Intent intent = new Intent().putExtra("lat", "36.98").putExtra("lng", "115.28")
                .putExtra("dkid", dkid).putExtra("biaozhi", "bulu");
        LXJieGanHuanTianzjAndbulu a = Robolectric.buildActivity(LXJieGanHuanTianzjAndbulu.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.jiganhuantianzhijian_edit_phone)).setText("13800001001");
        ((EditText) a.findViewById(R.id.jiganhuantianzhijian_edit_zuoyetime)).setText("2024-05-01");
        ((EditText) a.findViewById(R.id.jiganhuantianzhijian_edit_changdu)).setText("120");
        ((EditText) a.findViewById(R.id.jiganhuantianzhijian_edit_kuandu)).setText("80");
        ((EditText) a.findViewById(R.id.jiganhuantianzhijian_edit_mushu)).setText("14.4");
        ((EditText) a.findViewById(R.id.jiganhuantianzhijian_edit_qiesuichangdu)).setText("8");
        ((EditText) a.findViewById(R.id.jiganhuantianzhijian_edit_liuchagaodu)).setText("12");
        return a;
    }

    @Test
    public void liXianPaiZhaoBaoCunHouZaiHuanCunLi() throws Exception {
        CeShi.fuWuQi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LXJieGanHuanTianzjAndbulu a = daKai("DK-JG-LX");
        ShuRu.paiZhao(a, R.id.jiganhuantianzhijian_button);

        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        JieGanHuanTianBuLuXuanIDActivity xuan = Robolectric.buildActivity(JieGanHuanTianBuLuXuanIDActivity.class).setup().get();
        ListView lv = xuan.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent dao = shadowOf(xuan).getNextStartedActivity();
        assertEquals("DK-JG-LX", dao.getStringExtra("dkid"));

        ZhangHao.pingTai("nongji", "123456", 0);
        JieGanHuanTianHuanCunActivity huancun = Robolectric.buildActivity(JieGanHuanTianHuanCunActivity.class, dao).setup().get();
        ListView hl = huancun.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, hl.getAdapter().getCount());
        assertTrue(String.valueOf(hl.getAdapter().getItem(0)).contains("120$80$"));

        // 点上传：先传照片，再传质检信息，信息里要带上照片传上去后的路径
        hl.getAdapter().getView(0, null, hl).findViewById(R.id.item_huancun_button).performClick();
        assertTrue(CeShi.dengDao(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        boolean youTu = false;
        for (JsonElement e : PingTaiFuWuQi.duBiao("DeepAreaCheck")) {
            String json = e.getAsJsonObject().has("json") ? e.getAsJsonObject().get("json").getAsString() : "";
            youTu |= json.contains("DK-JG-LX") && json.contains("\"pic\":\"");
        }
        assertTrue(youTu);
    }

    @Test
    public void meiPaiZhaoBuBaoCun() throws Exception {
        CeShi.fuWuQi();
        LXJieGanHuanTianzjAndbulu a = daKai("DK-JG-KONG");
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.getSharedPreferences("jieganhuantianbuluidarr", 0).getString("jieganhuantianbuluid", ""));
    }
}
