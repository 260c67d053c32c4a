package com.example.dalterix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ceshi.CeShi;

/** 应用从清单的启动页走到首页 */
@RunWith(RobolectricTestRunner.class)
public class QiDongTest {
    @Test
    public void qiDongDaoShouYe() throws Exception {
        Activity shouye = QiDong.daoShouYe();
        assertEquals(TotalsActivity.class, shouye.getClass());
        // 启动页把替身的轮播图标题交给首页
        String[] biaoti = shouye.getIntent().getStringArrayExtra("lbttitle");
        assertEquals("春耕深松作业开始", biaoti[0]);
        assertEquals("秸秆还田质检培训", biaoti[2]);
    }

    /** 换到别的页再一次次点回首页，轮播图照常翻页，不崩溃 */
    @Test
    public void zaiDianShouYe() throws Exception {
        Activity shouye = QiDong.daoShouYe();
        for (int i = 0; i < 3; i++) {
            shouye.findViewById(R.id.tabbar_text_third).performClick();
            shouye.findViewById(R.id.tabbar_text_first).performClick();
            long kaishi = System.currentTimeMillis();
            CeShi.dengDao(() -> System.currentTimeMillis() - kaishi > 4000);
        }
        assertEquals("首页", ((android.widget.TextView) shouye.findViewById(R.id.biaoti_title)).getText().toString());
    }
}
