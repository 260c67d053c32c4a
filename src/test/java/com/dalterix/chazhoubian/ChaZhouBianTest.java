package com.dalterix.chazhoubian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ceshi.CeShi;

/**
 * 一公里（ChaZhouBianNewActivity：GPS 定位后 NBzgl.do?m=list 取 500 米内的网点，按合作社、维修点、加油站分开看；
 * ZhouBianLieBiaoActivity 选一类 → ZhouBianDiTuActivity：定位后在地图上标出周边这一类的地方，近的在前）
 */
@RunWith(RobolectricTestRunner.class)
public class ChaZhouBianTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static String mingCheng(ListView lv, int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_chazhoubian_name)).getText().toString();
    }

    @Test
    public void dingWeiHouFenLeiKanWangDian() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ChaZhouBianNewActivity a = Robolectric.buildActivity(ChaZhouBianNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChaZhouBianNewActivity.class)).setup().get();
        // GPS 报出位置（威县洺州镇）
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.9752);
        weizhi.setLongitude(115.271);
        weizhi.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(weizhi);
        ListView lv = a.findViewById(R.id.chazhoubiannew_listView);
        // 默认先看合作社
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 1));
        assertEquals("1.威县丰收农机合作社", mingCheng(lv, 0));
        a.findViewById(R.id.chazhoubiannew_wxdlinear).performClick();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("1.威县农机维修中心", mingCheng(lv, 0));
        a.findViewById(R.id.chazhoubiannew_jyzlinear).performClick();
        assertEquals(0, lv.getAdapter().getCount());   // 洺州加油站在 518 米外，不在 500 米内
    }

    @Test
    public void diTuBiaoChuZhouBianHeZuoShe() throws Exception {
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.9752);
        weizhi.setLongitude(115.271);
        weizhi.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(weizhi);
        ZhouBianLieBiaoActivity liebiao = Robolectric.buildActivity(ZhouBianLieBiaoActivity.class).setup().get();
        ListView lv = liebiao.findViewById(R.id.gongxuliebiao_listView);
        lv.performItemClick(null, 0, 0);   // 合作社
        ZhouBianDiTuActivity ditu = Robolectric.buildActivity(ZhouBianDiTuActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        AMap amap = ((MapView) ditu.findViewById(R.id.zhoubianditu_mapview)).getMap();
        assertTrue(CeShi.dengDao(() -> !amap.getMapScreenMarkers().isEmpty()));
        List<String> biaoji = new ArrayList<>();
        for (Marker m : amap.getMapScreenMarkers()) {
            biaoji.add(m.getTitle());
        }
        // 范围内的三个合作社，近的在前；别的县的、别的类的不在
        assertEquals(Arrays.asList("威县丰收农机合作社", "贺营农机专业合作社", "威县绿野农机合作社"), biaoji);

        // 列表里的别的几类（维修点、加油站、银行、餐厅）也各标出附近的那一处
        String[] qiTa = {"", "威县农机维修中心", "", "洺州加油站", "农业银行威县支行", "洺州农家饭庄"};
        for (int i : new int[]{1, 3, 4, 5}) {
            lv.performItemClick(null, i, i);
            AMap dt = ((MapView) Robolectric.buildActivity(ZhouBianDiTuActivity.class,
                    shadowOf(liebiao).getNextStartedActivity()).setup().get().findViewById(R.id.zhoubianditu_mapview)).getMap();
            assertTrue(CeShi.dengDao(() -> !dt.getMapScreenMarkers().isEmpty()));
            assertEquals(qiTa[i], dt.getMapScreenMarkers().get(0).getTitle());
        }
    }
}
