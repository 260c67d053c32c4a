package com.torrolor.shengnongji.zhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.torrolor.shengnongji.mokuai.MoKuaiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 直尺五区五点质检：从未质检地块地图页选“直尺质检”打开，填达标率和平均深度上传到服务器（没拍照时只传这些） */
@RunWith(RobolectricTestRunner.class)
public class ZhiChiZhiJianTest {

    @Test
    public void shangChuanDaBiaoLv() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        // 模块页选“深松管理”
        MoKuaiActivity mokuai = Robolectric.buildActivity(MoKuaiActivity.class).setup().get();
        GridView gv = mokuai.findViewById(R.id.mokuai_gridView);
        gv.performItemClick(null, 0, 0);
        assertEquals("shensong", mokuai.getSharedPreferences("mokuai", 0).getString("mokuai", ""));
        // 未质检地块地图页（任务质检）：手机定位后，页面脚本先取位置，再点质检
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent ditu = new Intent().putExtra("dkid", "DK20240501001").putExtra("biaozhi", "renwu").putExtra("zjms", "35.6");
        WeiZhiJianDiTuActivity d = Robolectric.buildActivity(WeiZhiJianDiTuActivity.class, ditu).setup().get();
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(36.9852);
        wz.setLongitude(115.283);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(wz);
        shadowOf(Looper.getMainLooper()).idle();
        Object js = shadowOf((WebView) d.findViewById(R.id.weizhijianditu_webview)).getJavascriptInterface("jsjiaohu");
        js.getClass().getMethod("getAppLatLng").invoke(js);
        js.getClass().getMethod("getAppZhiJianFun", String.class).invoke(js, "28.5");
        // 质检方式选“直尺质检”，确定
        Dialog fangshi = ShadowDialog.getLatestDialog();
        fangshi.findViewById(R.id.openorclosedialog_close).performClick();
        fangshi.findViewById(R.id.mydialog_button_queding).performClick();
        Intent intent = shadowOf(d).getNextStartedActivity();
        assertEquals(ZhiChiZhiJianActivity.class.getName(), intent.getComponent().getClassName());
        ZhiChiZhiJianActivity a = Robolectric.buildActivity(ZhiChiZhiJianActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.zhichizhijian_dbl_edit)).setText("91");
        ((EditText) a.findViewById(R.id.zhichizhijian_pjsd_edit)).setText("26");
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        boolean you = false;
        for (JsonElement e : PingTaiFuWuQi.duBiao("DeepAreaCheck")) {
            you |= e.toString().contains("dabiaolv:91&wqpjdeep:26");
        }
        assertTrue(you);
        // 这个地块的质检记录里最近一条是这次直尺质检（只有五区五点的数，没有剖面坑的深度）
        String xq = DiKuaiZhiJianTest.xiangQing("DK20240501001", -1);
        assertTrue(xq, xq.startsWith(";;;;") && xq.endsWith("&dabiaolv:91&wqpjdeep:26"));
    }

    /** 相机开着时页面被系统重建（没有照片名了），相机交回“确定”：页面不崩 */
    @Test
    public void chongJianHouXiangJiJiaoHuiBuBeng() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("dkid", "DK20240501001").putExtra("biaozhi", "renwu")
                .putExtra("deep", "28.5").putExtra("lat", "36.9852").putExtra("lng", "115.283");
        ZhiChiZhiJianActivity a = Robolectric.buildActivity(ZhiChiZhiJianActivity.class, intent).setup().get();
        a.onActivityResult(103, Activity.RESULT_OK, new Intent());
        assertEquals(25, ((ListView) a.findViewById(R.id.zhichizhijian_listview)).getAdapter().getCount());
    }

    /** 直尺五区缓存页先后上传两条记录（各拍了第一张照片）：第二条带的是它自己的照片，不是上一条的 */
    @Test
    public void huanCunXianHouShangChuanLiangTiao() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        File mulu = Files.createTempDirectory("wuqu").toFile();
        String jilu = "";
        for (int i = 1; i <= 2; i++) {
            File zp = new File(mulu, "wuqu" + i + ".jpg");
            Files.write(zp.toPath(), new byte[] {1, 2, 3});   // 第一张照片拍了，后面 24 格空着
            jilu += (i == 1 ? "" : "*") + zp.getPath() + ",".repeat(24) + "&dabiaolv:9" + i + "&wqpjdeep:2" + i;
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("wuquDK-WQ-HC", 0).edit()
                .putString("wuquwudianzhi", jilu).putString("wuquwudianzhi_bz", "0*0").commit();
        Intent intent = new Intent().putExtra("dkid", "DK-WQ-HC").putExtra("biaozhi", "renwu");
        ZhiChiWuQuHuanCunActivity huancun = Robolectric.buildActivity(ZhiChiWuQuHuanCunActivity.class, intent).setup().get();
        ListView lv = huancun.findViewById(R.id.fujindikuaidata_listview);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_zhichiwuquhuancun_button).performClick();
        assertTrue(CeShi.dengDao(() -> huancun.getSharedPreferences("wuquDK-WQ-HC", 0).getString("wuquwudianzhi_bz", "").equals("1*0")));
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_zhichiwuquhuancun_button).performClick();
        assertTrue(CeShi.dengDao(() -> huancun.getSharedPreferences("wuquDK-WQ-HC", 0).getString("wuquwudianzhi_bz", "").equals("1*1")));
        // 服务器给每张上传的照片起新名字：两条记录的照片名不同
        JsonArray biao = PingTaiFuWuQi.duBiao("DeepAreaCheck");
        String di1 = biao.get(biao.size() - 2).getAsJsonObject().get("check_content5").getAsString();
        String di2 = biao.get(biao.size() - 1).getAsJsonObject().get("check_content5").getAsString();
        assertTrue(di2, di2.endsWith("&dabiaolv:92&wqpjdeep:22") && !di2.startsWith("&"));
        assertTrue(di1 + " " + di2, !di1.split("&")[0].equals(di2.split("&")[0]));
    }

    /** 离线直尺质检（离线质检地图页这样打开）：只拍第二个照片位就保存，缓存的记录里这张照片仍在第二位 */
    @Test
    public void liXianZhiPaiDiErWei() throws Exception {
        CeShi.fuWuQi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("dkid", "DK-ZC-1").putExtra("biaozhi", "renwu").putExtra("deep", "28.5")
                .putExtra("gpsLat", "36.9852").putExtra("gpsLng", "115.283");
        LiXianZhiChiZhiJianActivity a = Robolectric.buildActivity(LiXianZhiChiZhiJianActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.zhichizhijian_listview);
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_wuquwudianzhaopian_button).performClick();
        ShuRu.paiZhao(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        String jilu = a.getSharedPreferences("wuquDK-ZC-1", 0).getString("wuquwudianzhi", "");
        assertTrue(jilu, jilu.split(",")[1].endsWith(".jpg"));
    }
}
