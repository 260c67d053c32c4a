package com.example.dalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalterix.chagongxu.GongXuLieBiaoActivity;
import com.dalterix.zhihuinongji.DongHaiZhiHuiNongJiShouYeActivity;
import com.dalterix.zuoyechaxun.ZuoYeChaXunActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 模块菜单（GongNengMoKuaiGengDuoActivity、DongHaiShouYeActivity）：点模块打开它的页面，要账号的模块先要登录 */
@RunWith(RobolectricTestRunner.class)
public class GongNengMoKuaiTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private GongNengMoKuaiGengDuoActivity gengDuo() {
        return Robolectric.buildActivity(GongNengMoKuaiGengDuoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GongNengMoKuaiGengDuoActivity.class)).setup().get();
    }

    @Test
    public void weiDengLuTiShiDengLu() {
        GongNengMoKuaiGengDuoActivity a = gengDuo();
        a.findViewById(R.id.btn_menu9).performClick();
        assertEquals("请登录作业查询账号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void dengLuHouDaKaiMoKuai() throws Exception {
        ZhangHao.dengLu("zhddzh", "nongji", "123456", 0);
        GongNengMoKuaiGengDuoActivity a = gengDuo();
        a.findViewById(R.id.btn_menu9).performClick();
        assertEquals(ZuoYeChaXunActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_menu1).performClick();
        assertEquals(GongXuLieBiaoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dongHaiShouYeDaKaiZhiHuiNongJi() {
        DongHaiShouYeActivity a = Robolectric.buildActivity(DongHaiShouYeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DongHaiShouYeActivity.class)).setup().get();
        a.findViewById(R.id.donghaishouye_zhihuinongjilinear).performClick();
        assertEquals(DongHaiZhiHuiNongJiShouYeActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
