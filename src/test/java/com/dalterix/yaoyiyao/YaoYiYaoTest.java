package com.dalterix.yaoyiyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.time.Duration;

import ceshi.CeShi;

/** 摇一摇（YaoYiYaoActivity：选“农活”后摇手机，打开结果页，定位后列出附近农活 NongJiZuoYe.do?m=fjnongshi） */
@RunWith(RobolectricTestRunner.class)
public class YaoYiYaoTest {

    private SensorManager sm;

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.9752);
        weizhi.setLongitude(115.271);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, weizhi);
        // 手机有加速度传感器
        sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private void jiaSuDu(float x, float y, float z) {
        SensorEvent e = SensorEventBuilder.newBuilder(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{x, y, z})
                .setTimestamp(System.nanoTime()).build();
        shadowOf(sm).sendSensorEventToListeners(e);
    }

    @Test
    public void yaoChuFuJinNongHuo() throws Exception {
        YaoYiYaoActivity a = Robolectric.buildActivity(YaoYiYaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YaoYiYaoActivity.class)).setup().get();
        a.findViewById(R.id.yaoyiyao_nonghuolinear).performClick();
        // 摇：手机静止，过一会儿猛地一晃
        jiaSuDu(0f, 0f, 9.8f);
        Thread.sleep(100);
        jiaSuDu(25f, 20f, 9.8f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        Intent jieguo = shadowOf(a).getNextStartedActivity();
        assertNotNull(jieguo);
        assertEquals("附近农活", jieguo.getStringExtra("bz"));

        YaoYiYaoResultActivity r = Robolectric.buildActivity(YaoYiYaoResultActivity.class, jieguo).setup().get();
        ListView lv = r.findViewById(R.id.zhaononghuo_listView);
        // 定位结果先在后台线程逆地理编码，回到主线程才发附近农活的请求：这一步等它回来、交给页面；
        // 请求的后台线程不改适配器的表，行到主线程才加
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if ("dingwei-nidili".equals(t.getName())) {
                    try {
                        t.join(10000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }));
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() >= 2));
        TextView ming = lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_yaoyiyaoresult_nameandjuli);
        assertTrue(ming.getText().toString().startsWith("赵大海"));
    }

    /** 没联网时打开摇一摇的结果页：不定位也不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        assertTrue(CeShi.meiWangShouQiJiaZai(YaoYiYaoResultActivity.class, new Intent(), R.id.zhaononghuo_probar));
    }
}
