package com.example.dalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterix.bean.FuwuQiBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 服务器列表（FuWuQiActivity，由模块账号的登录页 MainActivity 打开，选中的服务器交回登录页，登录成功后存下） */
@RunWith(RobolectricTestRunner.class)
public class FuWuQiLieBiaoTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    @Test
    public void lieChuFuWuQi() throws Exception {
        FuWuQiActivity a = Robolectric.buildActivity(FuWuQiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FuWuQiActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.fuwuqi_listview);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 5));
        assertEquals("本机农机服务器", ((FuwuQiBean) lv.getAdapter().getItem(0)).getFuwuqiName());
        // 没有地址的服务器不能选
        lv.performItemClick(null, 3, 3);
        assertEquals("此服务器不能使用", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    /** 连点两下刷新：两次取回的列表不叠在一起，还是 5 个服务器 */
    @Test
    public void lianDianShuaXinBuChongFu() throws Exception {
        FuWuQiActivity a = Robolectric.buildActivity(FuWuQiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FuWuQiActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.fuwuqi_listview);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 5));
        TextView shuaXin = a.findViewById(R.id.biaoti_title_right);
        shuaXin.performClick();
        shuaXin.performClick();
        View quan = a.findViewById(R.id.fuwuqi_probar);
        assertTrue(CeShi.dengDao(() -> quan.getVisibility() == View.GONE));
        // 等后一次刷新也回来
        Thread.sleep(1000);
        CeShi.dengDao(() -> true);
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals(View.VISIBLE, lv.getVisibility());
    }

    /** 用加密登录的服务器（第 4 行，Login.do m=new 发 RSA 加密的密码）：错的密码登不上，对的登上 */
    @Test
    public void jiaMiDengLuHeDuiMiMa() throws Exception {
        MainActivity cuo = ZhangHao.dengLu("njjkzh", "nongji", "654321", 4);
        assertEquals("用户名或密码不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(cuo.isFinishing());
        assertTrue(ZhangHao.dengLu("njjkzh", "nongji", "123456", 4).isFinishing());
    }

    @Test
    public void xuanZhongHouDengLuCunXia() throws Exception {
        MainActivity m = ZhangHao.dengLu("njjkzh", "nongji", "123456", 0);
        assertTrue(m.isFinishing());
        assertEquals(6, shadowOf(m).getResultCode());
        assertEquals("本机农机服务器 nongji", shadowOf(m).getResultIntent().getStringExtra("fuwuqiandname"));
        android.content.SharedPreferences sp = RuntimeEnvironment.getApplication()
                .getSharedPreferences("njjkzhlogin_success", Context.MODE_PRIVATE);
        assertEquals(standin.PingTaiFuWuQi.getDiZhi() + "/nj/", sp.getString("fuwuqi_url", ""));
        assertEquals("1", sp.getString("userid", ""));
    }
}
