package com.torrolor.shengnongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.example.dalterix.R;
import com.torrolor.shengnongji.mokuai.MoKuaiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 农机监控平台登录：选服务器（FuWuQiNewActivity），Login.do 发 MD5 密码，取权限后进模块页 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private static SharedPreferences sp(String ming) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ming, Context.MODE_PRIVATE);
    }

    @Test
    public void dengLuJinMoKuai() throws Exception {
        LoginActivity denglu = ZhangHao.pingTai("nongji", "123456", 0);
        Intent mokuai = shadowOf(denglu).getNextStartedActivity();
        assertEquals(MoKuaiActivity.class.getName(), mokuai.getComponent().getClassName());
        assertTrue(mokuai.getStringArrayListExtra("quanxian") != null);
        assertEquals("1", sp("userid").getString("userid", ""));
        assertEquals("县", sp("quanxian_xshgms").getString("xzjb", ""));
        assertEquals("127.0.0.1", sp("fuwuqi_name_url").getString("fuwuqi_ip", ""));
        assertTrue(sp("fuwuqi_name_url").getString("fuwuqi_url", "").endsWith("/nj/"));
    }

    @Test
    public void miMaCuoWu() throws Exception {
        LoginActivity denglu = ZhangHao.pingTai("nongji", "654321", 0);
        assertEquals("用户名或密码不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(denglu).getNextStartedActivity());
        assertEquals("", sp("userid").getString("userid", ""));
    }

    @Test
    public void yongHuTingYong() throws Exception {
        LoginActivity denglu = ZhangHao.pingTai("tingyong", "123456", 0);
        assertEquals("用户已被禁用", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(denglu).getNextStartedActivity());
    }

    @Test
    public void meiYouQuanXianKeZaiDian() throws Exception {
        // weixian 能登录，但平台上没有他的权限信息：提示后按钮能再点、遮罩收起
        LoginActivity denglu = ZhangHao.pingTai("weixian", "123456", 0);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(denglu).getNextStartedActivity());
        assertTrue(denglu.findViewById(R.id.button_login).isClickable());
        assertEquals(android.view.View.GONE, denglu.findViewById(R.id.login_progressbar).getVisibility());
    }

    @Test
    public void tingYongDeFuWuQi() throws Exception {
        FuWuQiNewActivity liebiao = Robolectric.buildActivity(FuWuQiNewActivity.class).setup().get();
        ListView lv = liebiao.findViewById(R.id.fuwuqi_listview);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 3));
        lv.performItemClick(null, 3, 3);   // 没有地址的服务器
        assertEquals("此服务器不能使用", ShadowToast.getTextOfLatestToast());
        assertFalse(liebiao.isFinishing());
        assertNull(sp("fuwuqi_name_url").getString("fuwuqi_url", null));
    }
}
