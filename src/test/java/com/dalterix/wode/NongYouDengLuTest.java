package com.dalterix.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;

/**
 * 农友账号登录（NongYouZhangHaoLoginActivity：JiaoYan.do?m=checkUser，成功存 zhuce_nongyou，结果码 1 带手机号和身份）；
 * 在注册页（DongHaiZhuCeActivity：api/passport/send/code、api/passport/registered）新注册的账号也能登录
 */
@RunWith(RobolectricTestRunner.class)
public class NongYouDengLuTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private SharedPreferences nongyou() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE);
    }

    @Test
    public void dengLuChengGong() throws Exception {
        NongYouZhangHaoLoginActivity a = DengLu.nongYou("13800000001", "123456");
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("13800000001", shadowOf(a).getResultIntent().getStringExtra("phone"));
        assertEquals("机手", shadowOf(a).getResultIntent().getStringExtra("shenfen"));
        assertEquals("1", nongyou().getString("userid", ""));
        assertEquals("nongji", nongyou().getString("msn", ""));
    }

    @Test
    public void miMaCuoWu() throws Exception {
        NongYouZhangHaoLoginActivity a = DengLu.nongYou("13800000001", "000000");
        assertFalse(a.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", nongyou().getString("userid", ""));
    }

    @Test
    public void zhuCeHouDengLu() throws Exception {
        String shouji = "13912345678";
        assertTrue(DengLu.zhuCe(shouji, "zc2024", "王新农").isFinishing());
        NongYouZhangHaoLoginActivity d = DengLu.nongYou(shouji, "zc2024");
        assertTrue(d.isFinishing());
        assertEquals(shouji, shadowOf(d).getResultIntent().getStringExtra("phone"));
        assertEquals(shouji, nongyou().getString("msn", ""));
    }
}
