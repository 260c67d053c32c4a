package com.dalterix.zuoyechaxun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 作业查询：登录作业查询账号（选服务器）后打开服务器上这个用户的作业查询网页；别的网站的链接交给浏览器 */
@RunWith(RobolectricTestRunner.class)
public class ZuoYeChaXunTest {

    @Test
    public void daKaiZuoYeWangYe() throws Exception {
        CeShi.fuWuQi();
        MainActivity m = ZhangHao.dengLu("zhddzh", "nongji", "123456", 0);
        assertTrue(m.isFinishing());
        String fuwuqi = RuntimeEnvironment.getApplication()
                .getSharedPreferences("zhddzhlogin_success", Context.MODE_PRIVATE).getString("fuwuqi_url", "");
        assertTrue(fuwuqi.endsWith("/nj/"));

        ZuoYeChaXunActivity a = Robolectric.buildActivity(ZuoYeChaXunActivity.class).setup().get();
        WebView wv = a.findViewById(R.id.kefudianhua_webview);
        assertEquals(fuwuqi + "aXiangShu/appH5/htm/index.html?u=1", shadowOf(wv).getLastLoadedUrl());

        WebViewClient kehu = shadowOf(wv).getWebViewClient();
        kehu.shouldOverrideUrlLoading(wv, fuwuqi + "aXiangShu/appH5/htm/detail.html?id=3");
        assertEquals(fuwuqi + "aXiangShu/appH5/htm/detail.html?id=3", shadowOf(wv).getLastLoadedUrl());
        kehu.shouldOverrideUrlLoading(wv, "http://map.example.org/daohang");
        Intent waibu = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, waibu.getAction());
        assertEquals("http://map.example.org/daohang", waibu.getDataString());
    }
}
