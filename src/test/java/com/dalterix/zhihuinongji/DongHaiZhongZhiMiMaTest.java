package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceshi.CeShi;
import ceshi.DengLu;

/** 登录页“忘记密码”打开的页（DongHaiZhongZhiMiMaActivity：api/passport/send/code 取验证码，api/passport/registered 提交） */
@RunWith(RobolectricTestRunner.class)
public class DongHaiZhongZhiMiMaTest {

    /** 填手机号取验证码，填上码和密码提交：三样都送到服务器，之后用这个手机号和密码能登录 */
    @Test
    public void shouJiHaoYanZhengMaMiMaDouSongDao() throws Exception {
        CeShi.fuWuQi();
        String shouji = "13912340091";
        DongHaiZhongZhiMiMaActivity a = Robolectric.buildActivity(DongHaiZhongZhiMiMaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DongHaiZhongZhiMiMaActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.donghaizhuce_shoujihaoedit)).setText(shouji);
        a.findViewById(R.id.donghaizhuce_yzmbutton).performClick();
        assertTrue(CeShi.dengDao(() -> DengLu.yanZhengMa(shouji) != null));
        ((EditText) a.findViewById(R.id.donghaizhuce_yanzhengmaedit)).setText(DengLu.yanZhengMa(shouji));
        ((EditText) a.findViewById(R.id.donghaizhuce_mimaedit)).setText("mm2024");
        a.findViewById(R.id.donghaizhuce_zhucebutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertTrue(DengLu.sheHuiHua(shouji, "mm2024").isFinishing());
    }
}
