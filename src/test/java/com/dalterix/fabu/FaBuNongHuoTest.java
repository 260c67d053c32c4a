package com.dalterix.fabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/** 发布农活（fabu.FaBuNongHuoActivity：作业类型和农作物 Nong.do?m=get，发布 XNongJiZuoYe.do m=save） */
@RunWith(RobolectricTestRunner.class)
public class FaBuNongHuoTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.nongYou();
    }

    private static void riQi(Button kaiGuan, int nian, int yue, int ri) {
        kaiGuan.performClick();
        DatePickerDialog rili = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rili.getDatePicker().updateDate(nian, yue, ri);
        rili.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 像首页“发布”页签那样打开（ishzs 0），等两个下拉框加载，填好除作业位置外的各项 */
    private FaBuNongHuoActivity tianBiao(String fuzeren) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FaBuNongHuoActivity.class);
        i.putExtra("ishzs", "0");
        FaBuNongHuoActivity a = Robolectric.buildActivity(FaBuNongHuoActivity.class, i).setup().get();
        Spinner zuoye = a.findViewById(R.id.fabu_fabunonghuo_spinnerzylx);
        Spinner zuowu = a.findViewById(R.id.fabu_fabunonghuo_spinnerzwzl);
        assertTrue(CeShi.dengDao(() -> zuoye.getAdapter().getCount() == 4 && zuowu.getAdapter().getCount() == 3));
        zuoye.setSelection(2);
        zuowu.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.fabu_fabunonghuo_editfzrlname)).setText(fuzeren);
        ((EditText) a.findViewById(R.id.fabu_fabunonghuo_editfzrldianhua)).setText("13800000001");
        ((EditText) a.findViewById(R.id.fabu_fabunonghuo_editzygm)).setText("120");
        ((EditText) a.findViewById(R.id.fabu_fabunonghuo_editzysm)).setText("玉米机收，地头好进");
        riQi(a.findViewById(R.id.fabu_fabunonghuo_starttimeBu), 2024, 8, 28);
        riQi(a.findViewById(R.id.fabu_fabunonghuo_endtimeBu), 2024, 9, 2);
        return a;
    }

    private static JsonObject fuWuQiJiLu(String fuzeren) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("XNongJiZuoYe")) {
            JsonObject jl = e.getAsJsonObject();
            if (fuzeren.equals(jl.get("fzr").getAsString())) {
                return jl;
            }
        }
        return null;
    }

    @Test
    public void faBuChengGong() throws Exception {
        FaBuNongHuoActivity a = tianBiao("冯志刚");
        // 选取位置：地图选点页按结果码 7 交回经纬度和地名
        a.findViewById(R.id.fabu_fabunonghuo_xwzbu).performClick();
        ShadowActivity.IntentForResult xuan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(XuanQuWeiZhiActivity.class.getName(), xuan.intent.getComponent().getClassName());
        Intent weizhi = new Intent();
        weizhi.putExtra("xqlat", 36.9752);
        weizhi.putExtra("xqlng", 115.271);
        weizhi.putExtra("xqwzstr", "河北省邢台市威县洺州镇");
        shadowOf(a).receiveResult(xuan.intent, 7, weizhi);

        a.findViewById(R.id.fabu_fabunonghuo_fabuBu).performClick();
        assertTrue(CeShi.dengDao(() -> "发布成功,可在首页查看".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject jl = fuWuQiJiLu("冯志刚");
        assertEquals("1", jl.get("u").getAsString());
        assertEquals("1", jl.get("state").getAsString());
        assertEquals("收获", jl.get("module").getAsString());
        assertEquals("玉米", jl.get("zwlx").getAsString());
        assertEquals("2024-9-28至2024-10-2", jl.get("zydate").getAsString());
        assertEquals("河北省邢台市威县洺州镇", jl.get("zyposition").getAsString());
    }

    @Test
    public void meiYouWeiZhiHeDiKuaiBuFaBuXuanDiKuaiCunCaoGao() throws Exception {
        FaBuNongHuoActivity a = tianBiao("褚红");
        a.findViewById(R.id.fabu_fabunonghuo_fabuBu).performClick();
        assertEquals("作业位置和作业地块至少选择一个", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fuWuQiJiLu("褚红"));
        // 选作业地块：地块页按请求码 8 交回地块 id 和名字；再按字找到“保存草稿”存成草稿
        a.findViewById(R.id.fabu_fabunonghuo_tzbu).performClick();
        Intent dikuai = new Intent().putExtra("zydkid", "2").putExtra("xqzydk", "贺营村三号地");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, -1, dikuai);
        ArrayList<View> caogao = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(caogao, "保存草稿", View.FIND_VIEWS_WITH_TEXT);
        caogao.get(0).performClick();
        assertTrue(CeShi.dengDao(() -> "保存草稿成功,可在首页查看".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject jl = fuWuQiJiLu("褚红");
        assertEquals("1", jl.get("orderstatus").getAsString());
        assertEquals("贺营村三号地", jl.get("zydkName").getAsString());
    }

    /** 地图选点页：定位还没回来时先在地图上点了一处，按返回键交回的是点的那一处，不被随后到的定位盖掉 */
    @Test
    public void dingWeiQianDianDiTu() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.9752);
        weizhi.setLongitude(115.271);
        weizhi.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(weizhi);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FaBuNongHuoActivity.class);
        i.putExtra("ishzs", "0");
        FaBuNongHuoActivity a = Robolectric.buildActivity(FaBuNongHuoActivity.class, i).setup().get();
        a.findViewById(R.id.fabu_fabunonghuo_xwzbu).performClick();
        ShadowActivity.IntentForResult xuan = shadowOf(a).getNextStartedActivityForResult();
        XuanQuWeiZhiActivity x = Robolectric.buildActivity(XuanQuWeiZhiActivity.class, xuan.intent).setup().get();
        MapView ditu = x.findViewById(R.id.xuanquweizhi_mapview);
        AMap amap = ditu.getMap();
        LatLng dian = amap.getProjection().fromScreenLocation(new Point(60, 80));
        long t = SystemClock.uptimeMillis();
        ditu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 80, 0));
        ditu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, 80, 0));
        // 等定位和点选处的逆地理编码都做完、交回主线程
        assertTrue(CeShi.dengDao(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(th -> th.getName().endsWith("nidili"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, amap.getMapScreenMarkers().size());

        x.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent huilai = shadowOf(x).getResultIntent();
        assertEquals(dian.latitude, huilai.getDoubleExtra("xqlat", 0), 1e-9);
        assertEquals(dian.longitude, huilai.getDoubleExtra("xqlng", 0), 1e-9);
        shadowOf(a).receiveResult(xuan.intent, shadowOf(x).getResultCode(), huilai);
        String dizhi = ((TextView) x.findViewById(R.id.xuanquweizhi_textview)).getText().toString();
        assertEquals(dizhi, ((EditText) a.findViewById(R.id.fabu_fabunonghuo_editzywz)).getText().toString());
    }
}
