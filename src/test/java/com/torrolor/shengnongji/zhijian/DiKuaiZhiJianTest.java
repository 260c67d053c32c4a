package com.torrolor.shengnongji.zhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;

/** 在线的亩数剖面坑质检：拍两张照片，照片和质检信息一起上传到服务器，地块的质检记录里看到它 */
@RunWith(RobolectricTestRunner.class)
public class DiKuaiZhiJianTest {

    /** 未质检地块地图页（WeiZhiJianDiTuActivity，任务质检）这样打开质检页 */
    private static DiKuaiZhiJianActivity daKai(String dkid) {
        Intent intent = new Intent().putExtra("dkid", dkid).putExtra("biaozhi", "renwu")
                .putExtra("zjms", "35.6").putExtra("deep", "28.5")
                .putExtra("lat", "36.9852").putExtra("lng", "115.283");
        DiKuaiZhiJianActivity a = Robolectric.buildActivity(DiKuaiZhiJianActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_ptmushu)).setText("35.6");
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_ptdeep)).setText("28.5");
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_sjdeep)).setText("27");
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_sjhangju)).setText("29");
        return a;
    }

    @Test
    public void paiZhaoShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DiKuaiZhiJianActivity a = daKai("DK20240501002");   // 还没质检过的地块
        ShuRu.paiZhao(a, R.id.dikuaizhijian_button);
        Thread.sleep(1100);   // 照片按秒命名，隔一秒再拍第二张
        ShuRu.paiZhao(a, R.id.dikuaizhijian_button5);
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_bcsm)).setText("剖面坑在地块中部");
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // 这个地块的质检记录里有这次质检，点开看到说明
        String xq = xiangQing("DK20240501002", 0);
        assertTrue(xq, xq.startsWith("27,29;") && xq.contains("剖面坑在地块中部"));
        // 种子地块的那次质检（深 28，说明“深度达标”）是达标
        assertTrue(xiangQing("DK20240501001", 0).startsWith("28;达标;深度达标;"));
    }

    /** 只有五区五点质检、没有剖面坑照片的记录（记录页给的 data 前四段是空的）：点的照片照样载入 */
    @Test
    public void meiYouPouMianKengYeZaiRuDianZhaoPian() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        DiKuaiZhiJianXiangQingTwo a = Robolectric.buildActivity(DiKuaiZhiJianXiangQingTwo.class,
                new Intent().putExtra("data", ";;;;tu1.jpg&&dabiaolv:90&wqpjdeep:25")).setup().get();
        ImageView dian1 = a.findViewById(R.id.nongjizhijianjiluonexiangqing_image1);
        assertTrue(CeShi.dengDao(() -> dian1.getDrawable() != null));
    }

    /** 地块质检记录页点开第 i 条（0 是最早的那次质检，-1 是最近的），回详情收到的 data */
    static String xiangQing(String dkid, int i) throws Exception {
        DiKuaiZhiJianXiangQingOne jl = Robolectric.buildActivity(DiKuaiZhiJianXiangQingOne.class,
                new Intent().putExtra("dkid", dkid)).setup().get();
        ListView lv = jl.findViewById(R.id.fujindikuaidata_listview);
        View jindu = jl.findViewById(R.id.fujindikuaidata_probar);
        assertTrue(CeShi.dengDao(() -> jindu.getVisibility() == View.GONE));   // 质检记录都解析完才收起进度条
        int n = i < 0 ? lv.getAdapter().getCount() + i : i;
        lv.performItemClick(null, n, n);
        return shadowOf(jl).getNextStartedActivity().getStringExtra("data");
    }

    /** 未质检地块地图页连点两次质检：弹出两个质检方式框，上面那个点确定打开质检页，下面那个点取消，不闪退 */
    @Test
    public void lianDianLiangCiZhiJian() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("mokuai", 0).edit().putString("mokuai", "shensong").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent ditu = new Intent().putExtra("dkid", "DK20240501002").putExtra("biaozhi", "renwu").putExtra("zjms", "35.6");
        WeiZhiJianDiTuActivity d = Robolectric.buildActivity(WeiZhiJianDiTuActivity.class, ditu).setup().get();
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(36.9852);
        wz.setLongitude(115.283);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(wz);
        shadowOf(Looper.getMainLooper()).idle();
        Object js = shadowOf((WebView) d.findViewById(R.id.weizhijianditu_webview)).getJavascriptInterface("jsjiaohu");
        js.getClass().getMethod("getAppLatLng").invoke(js);
        js.getClass().getMethod("getAppZhiJianFun", String.class).invoke(js, "28.5");
        Dialog xia = ShadowDialog.getLatestDialog();
        js.getClass().getMethod("getAppZhiJianFun", String.class).invoke(js, "28.5");
        Dialog shang = ShadowDialog.getLatestDialog();
        shang.findViewById(R.id.mydialog_button_queding).performClick();
        assertEquals(DiKuaiZhiJianActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        xia.findViewById(R.id.mydialog_button_quxia0).performClick();
        assertTrue(!shang.isShowing() && !xia.isShowing());
    }
}
