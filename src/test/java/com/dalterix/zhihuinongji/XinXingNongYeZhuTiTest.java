package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterix.other.PublicClass;
import com.example.dalterix.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ceshi.CeShi;

/** 新型农业经营主体：列表（api/agriculturalMainBody/list），点一行进详情（api/agriculturalMainBody/detail/id） */
@RunWith(RobolectricTestRunner.class)
public class XinXingNongYeZhuTiTest {

    /** 手机定位开着，在威县 */
    private static void dingWeiKaiZhe() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(36.9852);
        wz.setLongitude(115.283);
        wz.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(wz);
    }

    @Test
    public void lieBiaoHeXiangQing() throws Exception {
        CeShi.fuWuQi();
        dingWeiKaiZhe();
        XinXingNongYeJingYingZhuTiLieBiaoActivity liebiao = Robolectric.buildActivity(XinXingNongYeJingYingZhuTiLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XinXingNongYeJingYingZhuTiLieBiaoActivity.class)).setup().get();
        ListView lv = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        assertEquals("威县丰收农机合作社", ((List<?>) lv.getAdapter().getItem(0)).get(0));
        lv.performItemClick(null, 0, 0);
        XinXingNongYeJingYingZhuTiXiangQingActivity xq = Robolectric.buildActivity(XinXingNongYeJingYingZhuTiXiangQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView lianxiren = xq.findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview7);
        TextView mingcheng = xq.findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview1);
        assertTrue(CeShi.dengDao(() -> mingcheng.getText().toString().contains("威县丰收农机合作社")));
        assertTrue(lianxiren.getText().toString(), lianxiren.getText().toString().contains("张建国"));

        // 选主体类别“农民合作社”：后台线程不改适配器的表，回到主线程后列出这一类的
        liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear).performClick();
        ListView leibie = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> leibie.performItemClick(null, 0, 0)));
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        assertEquals("威县丰收农机合作社", ((List<?>) lv.getAdapter().getItem(0)).get(0));
    }

    /** 选了筛选后服务器回的没有 data：收起选时显示的遮罩和加载圈并提示，清空的列表通知到 ListView */
    @Test
    public void shaiXuanHouMeiShuJuShouQiZheZhao() throws Exception {
        CeShi.fuWuQi();
        dingWeiKaiZhe();
        Map<String, String> huifu = new HashMap<>();
        huifu.put("mainBodyOrRing", "{\"code\":200,\"data\":[{\"id\":1,\"name\":\"农民合作社\",\"ringList\":[]}]}");
        huifu.put("list", "{\"code\":200,\"data\":[{\"id\":1,\"fullName\":\"威县丰收农机合作社\",\"mainCategoryName\":\"农民合作社\","
                + "\"mainBodyLevel\":\"省级\",\"address\":\"威县\",\"mainBodyPhoto\":\"\"}]}");
        HttpServer fu = CeShi.linShiFuWuQi(huifu);
        String yuan = PublicClass.DHFUWUQI;
        try {
            PublicClass.DHFUWUQI = "http://127.0.0.1:" + fu.getAddress().getPort() + "/";
            XinXingNongYeJingYingZhuTiLieBiaoActivity liebiao = Robolectric.buildActivity(XinXingNongYeJingYingZhuTiLieBiaoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), XinXingNongYeJingYingZhuTiLieBiaoActivity.class)).setup().get();
            ListView lv = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
            assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));

            huifu.put("list", "{\"code\":500,\"message\":\"服务器繁忙\"}");
            liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear).performClick();
            ((ListView) liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview)).performItemClick(null, 0, 0);
            View jiazai = liebiao.findViewById(R.id.probar);
            assertEquals(lv.getAdapter().getCount(), lv.getCount());
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            assertEquals(View.GONE, liebiao.findViewById(R.id.blackview).getVisibility());
            assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        } finally {
            PublicClass.DHFUWUQI = yuan;
            fu.stop(0);
        }
    }

    /** “我的”里的新型农业经营主体网页：定位好后网页要导航到一处，出选导航软件的框 */
    @Test
    public void wangYeDaoHang() throws Exception {
        CeShi.fuWuQi();
        dingWeiKaiZhe();
        WoDeXinXingNongYeZhuTiActivity a = Robolectric.buildActivity(WoDeXinXingNongYeZhuTiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeXinXingNongYeZhuTiActivity.class)).setup().get();
        WebView wv = a.findViewById(R.id.kefudianhua_webview);
        WoDeXinXingNongYeZhuTiActivity.Jsjiaohu jsjiaohu = (WoDeXinXingNongYeZhuTiActivity.Jsjiaohu) shadowOf(wv).getJavascriptInterface("jsjiaohu");
        // 像用户那样等定位好了再点导航
        assertTrue(CeShi.dengDao(() -> {
            jsjiaohu.getAppFunctionDaohang2("36.9672", "115.291");
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }));
    }
}
