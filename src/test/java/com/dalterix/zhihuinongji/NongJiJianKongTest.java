package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.dalterix.R;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.mokuai.MoKuaiSSHActivity;
import com.torrolor.shengnongji.xinzhijian.NongJiTongYongBanXinZhiJianActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.ZhangHao;

/** 农机监控（NongJiJianKongActivity：农机查询账号登录后，Vehicle.do?m=vhcList 的车数在地图上，分全部、在线、离线，标记在车的位置上） */
@RunWith(RobolectricTestRunner.class)
public class NongJiJianKongTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.nongJiChaXun("nongji", "123456");
    }

    @Test
    public void cheShuFenZaiXianLiXian() throws Exception {
        // 像农机查询首页那样带上省市县
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NongJiJianKongActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("shengshixian", new SerMap());
        i.putExtras(b);
        NongJiJianKongActivity a = Robolectric.buildActivity(NongJiJianKongActivity.class, i).setup().get();
        TextView quanbu = a.findViewById(R.id.tv_quanbu_num);
        assertTrue(CeShi.dengDao(() -> "3".equals(quanbu.getText().toString())));
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_zaixian_num)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_lixian_num)).getText().toString());
        // 标记在车的位置上（车 101 在 36.9852, 115.283）
        Marker m = ((MapView) a.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().get(0);
        assertEquals("860000000000101", m.getTitle());
        assertEquals(36.9852, m.getPosition().latitude, 1e-6);
        assertEquals(115.283, m.getPosition().longitude, 1e-6);
    }

    @Test
    public void qieHuanMoKuaiHouZhiJianYongXinMoKuai() throws Exception {
        ZhangHao.dengLu("rgzjzh", "nongji", "123456");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NongJiJianKongActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("shengshixian", new SerMap());
        i.putExtras(b);
        NongJiJianKongActivity a = Robolectric.buildActivity(NongJiJianKongActivity.class, i).setup().get();
        AMap ditu = ((MapView) a.findViewById(R.id.map_view)).getMap();
        assertTrue(CeShi.dengDao(() -> !ditu.getMapScreenMarkers().isEmpty()));
        // 切换模块，选“小麦收获”
        a.findViewById(R.id.tv_mokuai_qiehuan).performClick();
        ShadowActivity.IntentForResult qie = shadowOf(a).getNextStartedActivityForResult();
        MoKuaiSSHActivity mk = Robolectric.buildActivity(MoKuaiSSHActivity.class, qie.intent).setup().get();
        ((GridView) mk.findViewById(R.id.mokuaissh_gridView)).performItemClick(null, 4, 4);
        shadowOf(a).receiveResult(qie.intent, shadowOf(mk).getResultCode(), shadowOf(mk).getResultIntent());
        assertEquals("小麦收获", ((TextView) a.findViewById(R.id.tv_mokuai_name)).getText().toString());
        assertTrue(CeShi.dengDao(() -> !ditu.getMapScreenMarkers().isEmpty()));
        // 点车的标记，在信息窗口里点“农机质检”：通用质检页拿到小麦收获的作业类型
        ditu.getMapScreenMarkers().get(0).showInfoWindow();
        shadowOf(Looper.getMainLooper()).idle();
        ditu.getXinXiChuangKou().findViewById(R.id.item_nongji_chexinxi_njzhijian).performClick();
        Intent zhijian = shadowOf(a).getNextStartedActivity();
        assertEquals(NongJiTongYongBanXinZhiJianActivity.class.getName(), zhijian.getComponent().getClassName());
        assertEquals(a.getString(R.string.xiaomaishougeid), zhijian.getStringExtra("zylx"));
    }
}
