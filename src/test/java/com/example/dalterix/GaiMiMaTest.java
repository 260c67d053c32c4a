package com.example.dalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 修改密码（ChangePasswordActivity：登录页在密码过于简单时（Login.do 回 000106）打开，带上用户名、原密码和服务器；mima3.do?m=new） */
@RunWith(RobolectricTestRunner.class)
public class GaiMiMaTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    /** 像登录页那样打开改密码页（替身的 gaimima 账号，原密码 123456） */
    private ChangePasswordActivity daKai() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class);
        i.putExtra("username", "gaimima");
        i.putExtra("oldpwd", "123456");
        i.putExtra("fuwuqi_url", PingTaiFuWuQi.getDiZhi() + "/nj/");
        return Robolectric.buildActivity(ChangePasswordActivity.class, i).setup().get();
    }

    private void tian(ChangePasswordActivity a, String yuan, String xin, String queren) {
        ((EditText) a.findViewById(R.id.et_yuanmima)).setText(yuan);
        ((EditText) a.findViewById(R.id.et_xinmima)).setText(xin);
        ((EditText) a.findViewById(R.id.et_querenxinmima)).setText(queren);
        a.findViewById(R.id.tv_queren).performClick();
    }

    private String fuWuQiMiMa() {
        for (JsonElement e : PingTaiFuWuQi.duBiao("yonghu")) {
            if ("gaimima".equals(e.getAsJsonObject().get("userName").getAsString())) {
                return e.getAsJsonObject().get("mima").getAsString();
            }
        }
        return null;
    }

    /** gaimima 账号登录时被领去改密码，改好后用新密码登录成功 */
    @Test
    public void gaiMiMaChengGong() throws Exception {
        MainActivity denglu = ZhangHao.dengLu("njjkzh", "gaimima", "123456", 0);
        assertEquals("密码过于简单，需要先修改密码", ShadowToast.getTextOfLatestToast());
        assertFalse(denglu.isFinishing());
        Intent gai = shadowOf(denglu).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), gai.getComponent().getClassName());
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, gai).setup().get();
        tian(a, "123456", "Nongji#2024", "Nongji#2024");
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("Nongji#2024", fuWuQiMiMa());
        assertTrue(ZhangHao.dengLu("njjkzh", "gaimima", "Nongji#2024", 0).isFinishing());
    }

    @Test
    public void liangCiBuYiZhiBuFaQingQiu() throws Exception {
        ChangePasswordActivity a = daKai();
        String yuanlai = fuWuQiMiMa();
        tian(a, "123456", "Nongji#2024", "Nongji#2025");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(yuanlai, fuWuQiMiMa());
    }
}
