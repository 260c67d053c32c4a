package com.torrolor.shengnongji.mokuai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.dalterix.R;
import com.torrolor.shengnongji.GuGeWeiXingActivity;
import com.torrolor.shengnongji.xinzhijian.OneFuJinNongJiShenSongShenGengSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;

/**
 * 附近农机（Vehicle.do?m=near）：手机 GPS 定位后，点“附近”，附近的车作为标记放到地图上，
 * 点一辆车的标记看它的信息窗口，选“卫星”在卫星地图上看它的位置，选“质检”给它质检。
 */
@RunWith(RobolectricTestRunner.class)
public class FuJinNongJiTest {

    private LocationManager lm;

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void dingWei() {
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(36.9800);
        wz.setLongitude(115.2750);
        wz.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(wz);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Marker biaoJi(AMap ditu, String biaoti) {
        for (Marker m : ditu.getMapScreenMarkers()) {
            if (biaoti.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    @Test
    public void fuJinDeCheZaiDiTuShang() throws Exception {
        FuJinNongJiActivity a = Robolectric.buildActivity(FuJinNongJiActivity.class).setup().get();
        AMap ditu = ((MapView) a.findViewById(R.id.nongji_fujinnongji_mapview)).getMap();
        dingWei();
        assertNotNull(biaoJi(ditu, "my"));   // 手机的位置

        a.findViewById(R.id.nongji_fujinnongji_fujin).performClick();
        assertTrue(CeShi.dengDao(() -> biaoJi(ditu, "101") != null));
        assertEquals("附近有农机", ShadowToast.getTextOfLatestToast());
        assertNotNull(biaoJi(ditu, "102"));
        assertEquals(4, ditu.getMapScreenMarkers().size());
        assertEquals(36.9852, biaoJi(ditu, "101").getPosition().latitude, 1e-6);   // 标记在车的位置上
        assertEquals(115.283, biaoJi(ditu, "101").getPosition().longitude, 1e-6);

        // 点 101 的标记：信息窗口里是这辆车
        biaoJi(ditu, "101").showInfoWindow();
        shadowOf(Looper.getMainLooper()).idle();
        View chuangkou = ditu.getXinXiChuangKou();
        assertEquals("车牌号:冀E-A0101", ((TextView) chuangkou.findViewById(R.id.myqipao_chepaihao)).getText().toString());
        assertEquals("合作社:威县丰收农机合作社", ((TextView) chuangkou.findViewById(R.id.myqipao_hezuoshe)).getText().toString());
        assertEquals("状态:作业", ((TextView) chuangkou.findViewById(R.id.myqipao_zhuangtai)).getText().toString());
        assertEquals("亩数:35.6", ((TextView) chuangkou.findViewById(R.id.myqipao_mushu)).getText().toString());

        // 信息窗口的按钮，选“卫星”（默认），在卫星地图上看：位置是车的坐标加上卫星图的偏移（替身的地图同坐标，偏移为 0）
        chuangkou.findViewById(R.id.myqipao_button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.weixingorluxianorzhijiandialog_button).performClick();
        Intent weixing = shadowOf(a).getNextStartedActivity();
        assertEquals(GuGeWeiXingActivity.class.getName(), weixing.getComponent().getClassName());
        assertEquals(36.9852, weixing.getDoubleExtra("gugelat", 0), 1e-6);
        assertEquals(115.283, weixing.getDoubleExtra("gugelng", 0), 1e-6);

        // 登录人工质检账号后再点按钮，选“质检”：打开这辆车的深松深耕质检选择页
        ZhangHao.dengLu("rgzjzh", "nongji", "123456");
        chuangkou.findViewById(R.id.myqipao_button).performClick();
        Dialog z = ShadowDialog.getLatestDialog();
        z.findViewById(R.id.weixingorluxianorzhijiandialog_zhijian).performClick();
        z.findViewById(R.id.weixingorluxianorzhijiandialog_button).performClick();
        Intent zhijian = shadowOf(a).getNextStartedActivity();
        assertEquals(OneFuJinNongJiShenSongShenGengSelectActivity.class.getName(), zhijian.getComponent().getClassName());
        assertEquals("101", zhijian.getStringExtra("vhcid"));
    }

    @Test
    public void meiDingWeiBuZhao() throws Exception {
        FuJinNongJiActivity a = Robolectric.buildActivity(FuJinNongJiActivity.class).setup().get();
        AMap ditu = ((MapView) a.findViewById(R.id.nongji_fujinnongji_mapview)).getMap();
        a.findViewById(R.id.nongji_fujinnongji_fujin).performClick();
        assertEquals("正在GPS定位", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ditu.getMapScreenMarkers().size());
    }
}
