package com.torrolor.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import ceshi.CeShi;

/** 同一个 HttpPostRequest 先成功发一次，再发时连不上：回 null（调用方据此提示失败），不回上一次的回复 */
@RunWith(RobolectricTestRunner.class)
public class HttpPostRequestTest {

    @Test
    public void zaiFaShiBaiHuiKong() throws Exception {
        HttpServer fu = CeShi.linShiFuWuQi(Collections.singletonMap("a.do", "{\"ztm\":\"0\"}"));
        try {
            String dizhi = "http://127.0.0.1:" + fu.getAddress().getPort() + "/";
            HttpPostRequest post = new HttpPostRequest(RuntimeEnvironment.getApplication());
            assertEquals("{\"ztm\":\"0\"}", post.httpPostRequest(dizhi + "a.do", new ArrayList<NameValuePair>()));
            assertNull(post.httpPostRequest(dizhi + "b.do", new ArrayList<NameValuePair>()));   // 服务器断开
        } finally {
            fu.stop(0);
        }
    }
}
