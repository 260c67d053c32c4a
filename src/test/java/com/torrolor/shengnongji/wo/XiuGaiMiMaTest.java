package com.torrolor.shengnongji.wo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.example.dalterix.R;
import com.torrolor.shengnongji.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** “我”里修改密码：改后用新密码能登录 */
@RunWith(RobolectricTestRunner.class)
public class XiuGaiMiMaTest {

    private static void gaiMiMa(String xin) throws Exception {
        XiuGaiMiMaActivity a = Robolectric.buildActivity(XiuGaiMiMaActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.wode_xiugaimima_edit)).setText(xin);
        a.findViewById(R.id.biaoti_title_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gaiHouYongXinMiMaDengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("xiaoli", "111111", 0);
        gaiMiMa("222222");
        LoginActivity xin = ZhangHao.pingTai("xiaoli", "222222", 0);
        assertNotNull(shadowOf(xin).getNextStartedActivity());
        gaiMiMa("111111");   // 改回去，替身的用户表在整个测试进程里共用
    }

    @Test
    public void lianXuGaiLiangCi() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("xiaoli", "111111", 0);
        gaiMiMa("222222");
        gaiMiMa("111111");   // 不重新登录再改一次：原密码要用刚改的，也把密码改回去
    }

    @Test
    public void miMaKong() throws Exception {
        CeShi.fuWuQi();
        XiuGaiMiMaActivity a = Robolectric.buildActivity(XiuGaiMiMaActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.wode_xiugaimima_edit)).setText("   ");
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }
}
