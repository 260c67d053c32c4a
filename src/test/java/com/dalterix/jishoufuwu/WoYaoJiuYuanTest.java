package com.dalterix.jishoufuwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/** 我要救援（WoYaoJiuYuanActivity：定位后 User.do?m=xget 取附近监理部门填进表里，发布 XNongJiJiuYuan.do m=save） */
@RunWith(RobolectricTestRunner.class)
public class WoYaoJiuYuanTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.nongYou();
        // 手机已有定位
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.9752);
        weizhi.setLongitude(115.271);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, weizhi);
    }

    private WoYaoJiuYuanActivity daKai() throws Exception {
        WoYaoJiuYuanActivity a = Robolectric.buildActivity(WoYaoJiuYuanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoYaoJiuYuanActivity.class)).setup().get();
        EditText bumen = a.findViewById(R.id.woyaojiuyuan_editglbm);
        assertTrue(CeShi.dengDao(() -> bumen.getText().length() > 0));
        return a;
    }

    private static JsonObject jiuYuan(String shuoming) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("XNongJiJiuYuan")) {
            if (shuoming.equals(e.getAsJsonObject().get("remark").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void faBuJiuYuan() throws Exception {
        WoYaoJiuYuanActivity a = daKai();
        assertEquals("威县农机服务站", ((EditText) a.findViewById(R.id.woyaojiuyuan_editglbm)).getText().toString());
        assertEquals("0319-6200001", ((EditText) a.findViewById(R.id.woyaojiuyuan_editgddh)).getText().toString());
        ((EditText) a.findViewById(R.id.woyaojiuyuan_editfbr)).setText("张建国");
        ((EditText) a.findViewById(R.id.woyaojiuyuan_editlxfs)).setText("13800000001");
        ((EditText) a.findViewById(R.id.woyaojiuyuan_editzysm)).setText("收割机链条断了");
        // 选取位置：地图选点页交回经纬度和地名
        a.findViewById(R.id.woyaojiuyuan_xwzbu).performClick();
        ShadowActivity.IntentForResult xuan = shadowOf(a).getNextStartedActivityForResult();
        Intent weizhi = new Intent();
        weizhi.putExtra("xqlat", 36.9852);
        weizhi.putExtra("xqlng", 115.283);
        weizhi.putExtra("xqwzstr", "威县洺州镇东关村北地");
        shadowOf(a).receiveResult(xuan.intent, 7, weizhi);
        a.findViewById(R.id.woyaojiuyuan_fabuBu).performClick();
        assertTrue(CeShi.dengDao(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject jl = jiuYuan("收割机链条断了");
        assertEquals("威县农机服务站", jl.get("glbm").getAsString());
        assertEquals("威县洺州镇东关村北地", jl.get("position").getAsString());
        assertEquals("1", jl.get("u").getAsString());
    }

    @Test
    public void meiYouWeiZhiBuFaBu() throws Exception {
        WoYaoJiuYuanActivity a = daKai();
        ((EditText) a.findViewById(R.id.woyaojiuyuan_editfbr)).setText("张建国");
        ((EditText) a.findViewById(R.id.woyaojiuyuan_editlxfs)).setText("13800000001");
        ((EditText) a.findViewById(R.id.woyaojiuyuan_editzysm)).setText("拖拉机没油了");
        a.findViewById(R.id.woyaojiuyuan_fabuBu).performClick();
        assertEquals("农机位置不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(jiuYuan("拖拉机没油了"));
    }

    @Test
    public void meiDingWeiDaoHang() throws Exception {
        // 手机没有定位：附近监理部门取不到，点“导航”只提示
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        WoYaoJiuYuanActivity a = Robolectric.buildActivity(WoYaoJiuYuanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoYaoJiuYuanActivity.class)).setup().get();
        assertTrue(CeShi.dengDao(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast())));
        a.findViewById(R.id.woyaojiuyuan_bmwzbu).performClick();
        assertEquals("没有监理部门", ShadowToast.getTextOfLatestToast());
    }
}
