package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalterix.other.Util;
import com.dalterix.zhihuinongji.store.ShhfwShareStore;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;

/** 社会化服务账号登录（SheHuiHuaDengLuActivity：api/passport/login，成功存下 token，结果码 6 带手机号） */
@RunWith(RobolectricTestRunner.class)
public class SheHuiHuaDengLuTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private String token() {
        return Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), RuntimeEnvironment.getApplication());
    }

    @Test
    public void dengLuChengGong() throws Exception {
        SheHuiHuaDengLuActivity a = DengLu.sheHuiHua("13800000001", "123456");
        assertTrue(a.isFinishing());
        assertEquals(6, shadowOf(a).getResultCode());
        assertEquals("13800000001", shadowOf(a).getResultIntent().getStringExtra("phone"));
        assertFalse(token().isEmpty());
    }

    @Test
    public void miMaCuoWu() throws Exception {
        SheHuiHuaDengLuActivity a = DengLu.sheHuiHua("13800000001", "654321");
        assertFalse(a.isFinishing());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", token());
    }

    @Test
    public void meiGouXieYiBuDengLu() {
        SheHuiHuaDengLuActivity a = Robolectric.buildActivity(SheHuiHuaDengLuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SheHuiHuaDengLuActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.donghaidenglu_iphoneedit)).setText("13800000001");
        ((EditText) a.findViewById(R.id.donghaidenglu_mimaeedit)).setText("123456");
        a.findViewById(R.id.donghaidenglu_denglubutton).performClick();
        assertEquals("请勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
