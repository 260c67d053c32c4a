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
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.torrolor.shengnongji.mokuai.MoKuaiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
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
}
