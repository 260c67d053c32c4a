package com.dalterix.wode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalterix.zhihuinongji.SheHuiHuaChongZhiMiMaActivity;
import com.dalterix.zhihuinongji.SheHuiHuaDengLuActivity;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/**
 * 忘记密码（WangJiXiuGaiMiMaActivity：JiaoYan.do?m=yanzhengma 取验证码，JiaoYan.do m=forget 设新密码）；
 * 社会化服务的重置密码（SheHuiHuaChongZhiMiMaActivity：api/passport/send/code 取验证码，api/passport/change-password）
 */
@RunWith(RobolectricTestRunner.class)
public class ChongZhiMiMaTest {

    private static final String SHOUJI = "13800000007";

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private static String fuWuQi(String biao, String ziduan) {
        for (JsonElement e : PingTaiFuWuQi.duBiao(biao)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("phone") && SHOUJI.equals(o.get("phone").getAsString())
                    || o.has("mobile") && SHOUJI.equals(o.get("mobile").getAsString())) {
                return o.get(ziduan).getAsString();
            }
        }
        return null;
    }

    /** 这个页面取到的验证码（替身按手机号记下的新码） */
    private String ma;

    /** 从登录页点“忘记密码”，填手机号取验证码（等替身记下一个新码，即发来的短信） */
    private WangJiXiuGaiMiMaActivity quYanZhengMa() throws Exception {
        NongYouZhangHaoLoginActivity denglu = Robolectric.buildActivity(NongYouZhangHaoLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NongYouZhangHaoLoginActivity.class)).setup().get();
        denglu.findViewById(R.id.nongyoulogin_wangjimima).performClick();
        WangJiXiuGaiMiMaActivity a = Robolectric.buildActivity(WangJiXiuGaiMiMaActivity.class,
                shadowOf(denglu).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.duanxinyanzheng_editphone)).setText(SHOUJI);
        String jiu = DengLu.yanZhengMa(SHOUJI);
        a.findViewById(R.id.duanxinyanzheng_hqyzmBu).performClick();
        assertTrue(CeShi.dengDao(() -> DengLu.yanZhengMa(SHOUJI) != null && !DengLu.yanZhengMa(SHOUJI).equals(jiu)));
        ma = DengLu.yanZhengMa(SHOUJI);
        Thread.sleep(300);
        return a;
    }

    private static void tian(WangJiXiuGaiMiMaActivity a, String yzm, String xin) {
        ((EditText) a.findViewById(R.id.duanxinyanzheng_edityzm)).setText(yzm);
        ((EditText) a.findViewById(R.id.duanxinyanzheng_editxinmima)).setText(xin);
        ((EditText) a.findViewById(R.id.duanxinyanzheng_editxinmima2)).setText(xin);
        a.findViewById(R.id.duanxinyanzheng_dengluBu).performClick();
    }

    @Test
    public void yanZhengMaDuiSheXinMiMa() throws Exception {
        WangJiXiuGaiMiMaActivity a = quYanZhengMa();
        tian(a, ma, "xin2024");
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("xin2024", fuWuQi("yonghu", "mima"));
        // 用新密码做农友登录：登上，记下的是 wangji 自己的账号
        assertFalse(DengLu.nongYou(SHOUJI, "123456").isFinishing());
        assertTrue(DengLu.nongYou(SHOUJI, "xin2024").isFinishing());
        assertEquals("wangji", RuntimeEnvironment.getApplication().getSharedPreferences("zhuce_nongyou", 0).getString("msn", ""));
    }

    /** 两个页面各要一次码：各得各的码，拿另一次的码过不去，只有发给这个页面的码能过 */
    @Test
    public void yanZhengMaCuoBuGai() throws Exception {
        WangJiXiuGaiMiMaActivity a = quYanZhengMa();
        String maA = ma;
        WangJiXiuGaiMiMaActivity b = quYanZhengMa();
        assertFalse(maA.equals(ma));
        String yuanlai = fuWuQi("yonghu", "mima");
        tian(a, ma, "cuo2024");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        tian(b, maA, "cuo2024");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing() || b.isFinishing());
        assertEquals(yuanlai, fuWuQi("yonghu", "mima"));
        tian(a, maA, "dui2024");
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("dui2024", fuWuQi("yonghu", "mima"));
    }

    /** 别的账号登录着，从社会化服务登录页点“忘记密码”，给这个手机号取验证码、重置：改的是这个手机号的账号 */
    @Test
    public void sheHuiHuaChongZhiMiMa() throws Exception {
        DengLu.sheHuiHua();
        String jiu = fuWuQi("yonghu", "mima");
        SheHuiHuaDengLuActivity denglu = Robolectric.buildActivity(SheHuiHuaDengLuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SheHuiHuaDengLuActivity.class)).setup().get();
        denglu.findViewById(R.id.donghaidenglu_wangjimimatexview).performClick();
        SheHuiHuaChongZhiMiMaActivity a = Robolectric.buildActivity(SheHuiHuaChongZhiMiMaActivity.class,
                shadowOf(denglu).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.donghaizhuce_shoujihaoedit)).setText(SHOUJI);
        a.findViewById(R.id.donghaizhuce_yzmbutton).performClick();
        assertTrue(CeShi.dengDao(() -> DengLu.yanZhengMa(SHOUJI) != null));
        ((EditText) a.findViewById(R.id.donghaizhuce_yanzhengmaedit)).setText("0" + DengLu.yanZhengMa(SHOUJI));
        ((EditText) a.findViewById(R.id.donghaizhuce_mimaedit)).setText("shh2024");
        a.findViewById(R.id.donghaizhuce_zhucebutton).performClick();
        assertTrue(CeShi.dengDao(() -> a.findViewById(R.id.donghaizhuce_zhucebutton).isClickable()));
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.donghaizhuce_yanzhengmaedit)).setText(DengLu.yanZhengMa(SHOUJI));
        a.findViewById(R.id.donghaizhuce_zhucebutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertFalse(DengLu.sheHuiHua(SHOUJI, jiu).isFinishing());
        assertTrue(DengLu.sheHuiHua(SHOUJI, "shh2024").isFinishing());
        assertTrue(DengLu.sheHuiHua("13800000001", "123456").isFinishing());
    }
}
