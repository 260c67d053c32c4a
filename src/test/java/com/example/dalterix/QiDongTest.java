package com.example.dalterix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 应用从清单的启动页走到首页 */
@RunWith(RobolectricTestRunner.class)
public class QiDongTest {
    @Test
    public void qiDongDaoShouYe() throws Exception {
        Activity shouye = QiDong.daoShouYe();
        assertEquals(TotalsActivity.class, shouye.getClass());
    }
}
