package com.example.dalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;

/** 农机查询账号登录（LoginNJCXActivity：选服务器，Login.do 发大写 MD5，再取 Init.do?m=xinxi 的权限） */
@RunWith(RobolectricTestRunner.class)
public class NongJiChaXunDengLuTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private SharedPreferences sp(String ming) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ming, Context.MODE_PRIVATE);
    }

    @Test
    public void dengLuChengGong() throws Exception {
        LoginNJCXActivity a = DengLu.nongJiChaXun("nongji", "123456");
        assertTrue(a.isFinishing());
        assertEquals(6, shadowOf(a).getResultCode());
        assertEquals("本机农机服务器 nongji", shadowOf(a).getResultIntent().getStringExtra("fuwuqiandname"));
        assertEquals("1", sp("userid").getString("userid", ""));
        assertEquals("nongji", sp("login_success").getString("user_name", ""));
        assertEquals("邢台市", sp("quanxian_xshgms").getString("dishi", ""));
        assertTrue(sp("quanxian_xshgms").getString("quanxian", "").contains("243"));
    }

    @Test
    public void miMaCuoWu() throws Exception {
        LoginNJCXActivity a = DengLu.nongJiChaXun("nongji", "111111");
        assertFalse(a.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", sp("userid").getString("userid", ""));
        // 按钮和补贴的单选写的是用途，不是自己的 id
        assertEquals("登录", ((TextView) a.findViewById(R.id.button_login)).getText().toString());
        assertEquals("政府补贴", ((TextView) a.findViewById(R.id.login_radio_zhengfubutie)).getText().toString());
    }
}
