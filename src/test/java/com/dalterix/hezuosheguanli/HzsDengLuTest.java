package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.dalterix.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 合作社账号登录（hzsLogin.do，密码发大写 MD5） */
@RunWith(RobolectricTestRunner.class)
public class HzsDengLuTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private SharedPreferences denglu() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
    }

    @Test
    public void dengLuChengGong() throws Exception {
        MainActivity m = ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        assertTrue(m.isFinishing());
        assertEquals(6, shadowOf(m).getResultCode());
        assertEquals("2", denglu().getString("userid2", ""));
        assertEquals("1", denglu().getString("hzsid", ""));
        assertTrue(denglu().getString("fuwuqi_url", "").endsWith("/txns/"));
    }

    @Test
    public void miMaCuoWu() throws Exception {
        MainActivity m = ZhangHao.dengLu("hzszh", "hezuoshe", "111111");
        assertFalse(m.isFinishing());
        assertEquals("用户名或密码不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", denglu().getString("userid2", ""));
    }

    @Test
    public void yongHuMingKong() throws Exception {
        MainActivity m = ZhangHao.dengLu("hzszh", "", "654321");
        assertFalse(m.isFinishing());
        assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
    }
}
