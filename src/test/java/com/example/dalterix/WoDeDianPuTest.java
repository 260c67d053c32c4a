package com.example.dalterix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalterix.zhihuinongji.WoDeNongZiDianPuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceshi.CeShi;
import ceshi.DengLu;

/** 我的店铺（WoDeDianPuListActivity）：登录社会化服务账号后点农资店铺打开店铺页 */
@RunWith(RobolectricTestRunner.class)
public class WoDeDianPuTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private WoDeDianPuListActivity daKai() {
        return Robolectric.buildActivity(WoDeDianPuListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeDianPuListActivity.class)).setup().get();
    }

    @Test
    public void dengLuHouDaKaiNongZiDianPu() throws Exception {
        DengLu.sheHuiHua();
        WoDeDianPuListActivity a = daKai();
        a.findViewById(R.id.wode_nongzidianpulinear).performClick();
        assertEquals(WoDeNongZiDianPuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
