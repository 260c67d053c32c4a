package com.torrolor.shengnongji.shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 首页的“详细数据”页：打开所选服务器上的首页2，页面脚本能让它再开一页 */
@RunWith(RobolectricTestRunner.class)
public class ShouYeTwoTest {

    @Test
    public void daKaiXiangXiShuJuYe() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        Intent intent = new Intent().putExtra("jsparam", "{\"xian\":\"威县\"}");
        ShouYeTwoActivity a = Robolectric.buildActivity(ShouYeTwoActivity.class, intent).setup().get();
        WebView wv = a.findViewById(R.id.shouye_two_webView);
        String dizhi = shadowOf(wv).getLastLoadedUrl();
        String fuwuqi = a.getSharedPreferences("fuwuqi_name_url", 0).getString("fuwuqi_url", "");
        assertTrue(fuwuqi.startsWith("http"));
        assertEquals(fuwuqi + "ssxtApp/shouYe2.html", dizhi);

        // 页面脚本调 jsjiaohu.getAppFunction2(参数)：再开一个详细数据页，带上参数
        Object js = shadowOf(wv).getJavascriptInterface("jsjiaohu");
        java.lang.reflect.Method m = js.getClass().getMethod("getAppFunction2", String.class);
        m.setAccessible(true);
        m.invoke(js, "{\"xiang\":\"洺州镇\"}");
        Intent dao = shadowOf(a).getNextStartedActivity();
        assertEquals(ShouYeTwoActivity.class.getName(), dao.getComponent().getClassName());
        assertEquals("{\"xiang\":\"洺州镇\"}", dao.getExtras().getString("jsparam"));
    }

    @Test
    public void canShuKongZhiYeFa() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        Intent intent = new Intent().putExtra("jsparam", "{\"xian\":\"威县\"}");
        ShouYeTwoActivity a = Robolectric.buildActivity(ShouYeTwoActivity.class, intent).setup().get();
        WebView wv = a.findViewById(R.id.shouye_two_webView);
        // 页面脚本调 jsjiaohu.getAppFunction(地址, 参数)，查询串里有一个参数的值是空的：照样发出，回复交给页面
        Object js = shadowOf(wv).getJavascriptInterface("jsjiaohu");
        java.lang.reflect.Method m = js.getClass().getMethod("getAppFunction", String.class, String.class);
        m.setAccessible(true);
        m.invoke(js, "NongJi.do?m=getAll&cph=", "getNongJi");
        assertTrue(CeShi.dengDao(() -> String.valueOf(shadowOf(wv).getLastLoadedUrl()).startsWith("javascript:getAppData(")));
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("','getNongJi')"));
    }
}
