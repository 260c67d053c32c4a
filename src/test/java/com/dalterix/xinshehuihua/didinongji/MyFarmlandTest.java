package com.dalterix.xinshehuihua.didinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalterix.bean.MyFarmlandBean;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;
import standin.PingTaiFuWuQi;

/**
 * 我的地块（MyFarmlandListActivity：api/easy/work/my/list）：新增地块（MyFarmlandAddActivity：api/easy/work/add）
 * 后在列表里；点一块地修改（api/easy/work/edit），修改页带着这块地原来的位置。
 */
@RunWith(RobolectricTestRunner.class)
public class MyFarmlandTest {

    private ActivityController<MyFarmlandListActivity> kz;
    private MyFarmlandListActivity liebiao;

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
        // 像农户个人中心的“我的地块”那样打开
        kz = Robolectric.buildActivity(MyFarmlandListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFarmlandListActivity.class)).setup();
        liebiao = kz.get();
        assertTrue(CeShi.dengDao(() -> !diKuai().isEmpty()));
    }

    @SuppressWarnings("unchecked")
    private List<MyFarmlandBean> diKuai() {
        RecyclerView rv = liebiao.findViewById(R.id.rv_wodedikuai);
        return (List<MyFarmlandBean>) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    private static JsonObject fuWuQiJiLu(String mingcheng) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/easy/work")) {
            JsonObject jl = e.getAsJsonObject();
            if (mingcheng.equals(jl.get("name").getAsString())) {
                return jl;
            }
        }
        return null;
    }

    /** 点“新增”，填名称和面积，地块分布选“集中连片”，在地图上选好位置 */
    private MyFarmlandAddActivity xinZeng(String mingcheng, String mianji) throws Exception {
        liebiao.findViewById(R.id.biaoti_title_rightbutton1).performClick();
        MyFarmlandAddActivity a = Robolectric.buildActivity(MyFarmlandAddActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        assertEquals("新增地块", ((TextView) a.findViewById(R.id.biaoti_title)).getText().toString());
        ((EditText) a.findViewById(R.id.et_dikuaimingcheng)).setText(mingcheng);
        ((EditText) a.findViewById(R.id.et_dikuaimianji)).setText(mianji);
        a.findViewById(R.id.fabuzuoyexuqiu_dikuaifenbutextview).performClick();
        ((ListView) a.findViewById(R.id.fabuzuoyexuqiu_alertlistview)).performItemClick(null, 0, 0);
        a.findViewById(R.id.fabuzuoyexuqiu_zuoyediqutextview).performClick();
        ShadowActivity.IntentForResult ditu = shadowOf(a).getNextStartedActivityForResult();
        Intent weizhi = new Intent();
        weizhi.putExtra("dizhi", "河北省邢台市威县第什营乡");
        weizhi.putExtra("lat", 37.01);
        weizhi.putExtra("lng", 115.18);
        shadowOf(a).receiveResult(ditu.intent, Activity.RESULT_OK, weizhi);
        return a;
    }

    @Test
    public void xinZengHouZaiLieBiaoLi() throws Exception {
        MyFarmlandAddActivity a = xinZeng("第什营二号地", "18.5");
        a.findViewById(R.id.tv_wancheng).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        kz.pause().resume();
        assertTrue(CeShi.dengDao(() -> diKuai().stream().anyMatch(d -> "第什营二号地".equals(d.getName()))));
        int i = 0;
        while (!"第什营二号地".equals(diKuai().get(i).getName())) {
            i++;
        }
        RecyclerView rv = liebiao.findViewById(R.id.rv_wodedikuai);
        rv.scrollToPosition(i);
        View hang = LieBiao.hang(rv, i);
        assertEquals("18.5", ((TextView) hang.findViewById(R.id.tv_dikuaimianji)).getText().toString());
        assertEquals("集中连片", ((TextView) hang.findViewById(R.id.tv_dikuaifenbu)).getText().toString());
        assertEquals("河北省邢台市威县第什营乡", ((TextView) hang.findViewById(R.id.item_zhaononghuoliebiao7)).getText().toString());
    }

    @Test
    public void xiuGaiDiKuaiBaoLiuWeiZhi() throws Exception {
        // 点我的第一块地进修改页，页上是这块地原来的名称、面积和位置
        MyFarmlandBean yuan = diKuai().get(0);
        LieBiao.dian(liebiao.findViewById(R.id.rv_wodedikuai), 0);
        // 手机定到的位置（威县县城）不是这块地的，定位和它的逆地理编码都做完后页上仍是这块地原来的位置
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(36.9852);
        wz.setLongitude(115.283);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(wz);
        MyFarmlandAddActivity a = Robolectric.buildActivity(MyFarmlandAddActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        assertTrue(CeShi.dengDao(() -> shadowOf(Looper.getMainLooper()).isIdle()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().endsWith("nidili"))));
        assertEquals("修改地块", ((TextView) a.findViewById(R.id.biaoti_title)).getText().toString());
        assertEquals(yuan.getArea(), ((EditText) a.findViewById(R.id.et_dikuaimianji)).getText().toString());
        assertEquals(yuan.getPosition(), ((TextView) a.findViewById(R.id.fabuzuoyexuqiu_zuoyediqutextview)).getText().toString());

        // 定位后的逆地理编码没成（结果码不是 1000），页上仍是原来的位置
        a.onRegeocodeSearched(null, 1802);
        assertEquals(yuan.getPosition(), ((TextView) a.findViewById(R.id.fabuzuoyexuqiu_zuoyediqutextview)).getText().toString());

        // 不改什么直接保存，服务器上这块地的位置不变
        a.findViewById(R.id.tv_wancheng).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject jl = fuWuQiJiLu(yuan.getName());
        assertEquals(yuan.getId(), jl.get("id").getAsString());
        assertEquals(yuan.getPosition(), jl.get("position").getAsString());
        assertEquals(yuan.getArea(), jl.get("area").getAsString());
        assertEquals(yuan.getLat(), jl.get("lat").getAsDouble(), 1e-9);
        assertEquals(yuan.getLng(), jl.get("lng").getAsDouble(), 1e-9);
    }

    @Test
    public void mianJiWeiLingBuBaoCun() throws Exception {
        MyFarmlandAddActivity a = xinZeng("第什营三号地", "0");
        a.findViewById(R.id.tv_wancheng).performClick();
        assertEquals("地块面积必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fuWuQiJiLu("第什营三号地"));
    }
}
