package com.dalterix.lvsezhongyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.dalterix.lvsezhongyang.Store.LszyShareStore;
import com.dalterix.lvsezhongyang.other.TimeDialog;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;

/** 绿色种养：登录（LoginLszyActivity，api/login），车辆监控（TotaleActivity，api/vhc/tree），轨迹回放（api/gps/record） */
@RunWith(RobolectricTestRunner.class)
public class LvSeZhongYangTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private static String token() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(LszyShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE)
                .getString(LszyShareStore.用户登录信息token.getValue(), null);
    }

    @Test
    public void dengLu() throws Exception {
        LoginLszyActivity cuo = DengLu.lvSeZhongYang("nongji", "111111");
        assertFalse(cuo.isFinishing());
        assertNull(token());
        LoginLszyActivity a = DengLu.lvSeZhongYang("nongji", "123456");
        assertTrue(a.isFinishing());
        assertEquals(6, shadowOf(a).getResultCode());
        assertEquals("本机绿色种养服务器 nongji", shadowOf(a).getResultIntent().getStringExtra("fuwuqiandname"));
        assertNotNull(token());
    }

    /** 登录后从功能模块点“车辆监控”，等第一辆车的气泡弹出 */
    private static TotaleActivity cheLiangJianKong() throws Exception {
        assertTrue(DengLu.lvSeZhongYang("nongji", "123456").isFinishing());
        LszyGongNengActivity gn = Robolectric.buildActivity(LszyGongNengActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LszyGongNengActivity.class)).setup().get();
        GridView gv = gn.findViewById(R.id.lszy_gongneng_gridView);
        gv.performItemClick(null, 0, 0);
        TotaleActivity a = Robolectric.buildActivity(TotaleActivity.class, shadowOf(gn).getNextStartedActivity()).setup().get();
        AMap ditu = ((MapView) a.findViewById(R.id.jiankong_mapview)).getMap();
        assertTrue(CeShi.dengDao(() -> ditu.getXinXiChuangKou() != null));
        return a;
    }

    @Test
    public void jianKongHeGuiJiHuiFang() throws Exception {
        TotaleActivity a = cheLiangJianKong();
        AMap ditu = ((MapView) a.findViewById(R.id.jiankong_mapview)).getMap();
        View qipao = ditu.getXinXiChuangKou();
        String cphm = ((TextView) qipao.findViewById(R.id.myqipao_chepaihao)).getText().toString().replace("车牌号: ", "");
        assertTrue(cphm.startsWith("冀E-A010"));
        LatLng cheWeiZhi = null;
        for (Marker m : ditu.getMapScreenMarkers()) {
            if (cphm.equals(m.getTitle())) {
                cheWeiZhi = m.getPosition();
            }
        }
        assertNotNull(cheWeiZhi);

        // 气泡里的“轨迹回放”，选时间页选车有轨迹的那天，点回放
        qipao.findViewById(R.id.myqipao_guijihuifangImage).performClick();
        JianKongGuiJiTimeActivity shijian = Robolectric.buildActivity(JianKongGuiJiTimeActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        CheLiangLieBiaoTest.xuanShiJian(shijian, R.id.jiankongguijitime_starttime, 0, 0);
        CheLiangLieBiaoTest.xuanShiJian(shijian, R.id.jiankongguijitime_endtime, 23, 59);
        shijian.findViewById(R.id.jiankongguijitime_button).performClick();
        JianKongGuiJiHuiFangActivity huifang = Robolectric.buildActivity(JianKongGuiJiHuiFangActivity.class,
                shadowOf(shijian).getNextStartedActivity()).setup().get();
        AMap guiji = ((MapView) huifang.findViewById(R.id.jiankongguijihuifang_mapview)).getMap();
        assertTrue(CeShi.dengDao(() -> !guiji.getZheXianList().isEmpty()));
        // 轨迹从车在监控地图上的位置开始
        LatLng qidian = guiji.getZheXianList().get(0).getPoints().get(0);
        assertEquals(cheWeiZhi.latitude, qidian.latitude, 1e-6);
        assertEquals(cheWeiZhi.longitude, qidian.longitude, 1e-6);
        assertEquals(8, guiji.getZheXianList().get(0).getPoints().size());
    }

    /** 地图要另一辆车的气泡时（真地图在 showInfoWindow 里当即来要，那时 qipao_marker 还没换），气泡写的是这辆车 */
    @Test
    public void qiPaoAnJiaoLaiDeBiaoJi() throws Exception {
        TotaleActivity a = cheLiangJianKong();
        AMap ditu = ((MapView) a.findViewById(R.id.jiankong_mapview)).getMap();
        String diyi = ((TextView) ditu.getXinXiChuangKou().findViewById(R.id.myqipao_chepaihao)).getText().toString();
        Marker ling = null;
        for (Marker m : ditu.getMapScreenMarkers()) {
            if (!diyi.equals("车牌号: " + m.getTitle())) {
                ling = m;
            }
        }
        assertNotNull(ling);
        View qipao = a.getInfoWindow(ling);
        assertEquals("车牌号: " + ling.getTitle(), ((TextView) qipao.findViewById(R.id.myqipao_chepaihao)).getText().toString());
    }

    @Test
    public void guiJiShiJianBuChaoGuoYiTian() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JianKongGuiJiTimeActivity.class);
        i.putExtra("vhcid", "101");
        i.putExtra("cphm", "冀E-A0101");
        JianKongGuiJiTimeActivity a = Robolectric.buildActivity(JianKongGuiJiTimeActivity.class, i).setup().get();
        // 开始时间选到三天前
        a.findViewById(R.id.jiankongguijitime_starttime).performClick();
        TimeDialog d = (TimeDialog) ShadowDialog.getLatestDialog();
        DatePicker rq = d.getDatePicker();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, -3);
        rq.updateDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH), c.get(java.util.Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.timedialog_button_queding).performClick();
        a.findViewById(R.id.jiankongguijitime_button).performClick();
        assertEquals("查询时长不能超过1天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
