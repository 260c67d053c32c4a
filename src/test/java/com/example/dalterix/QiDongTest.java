package com.example.dalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ceshi.CeShi;

/** 应用从清单的启动页走到首页；首页按 GPS 的位置显示所在的县，取这个地方的新闻；再点首页不崩 */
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

        // 定位在威县：标题栏左边是县名，新闻是威县的（没有别的县的）
        TextView dingwei = shouye.findViewById(R.id.biaoti_titleleft_textview);
        assertEquals("威县", dingwei.getText().toString());
        ListView xinwen = shouye.findViewById(R.id.shouye_listView);
        assertTrue(CeShi.dengDao(() -> xinwen.getAdapter().getCount() == 4));
        assertEquals("玉米机收减损技术指导意见", xinwen.getAdapter().getItem(0));
        // “更多”也带上定位的省市县
        shouye.findViewById(R.id.shouye_xinwengengduo).performClick();
        Intent gengduo = shadowOf(shouye).getNextStartedActivity();
        assertEquals("河北省", gengduo.getStringExtra("sheng"));
        assertEquals("邢台市", gengduo.getStringExtra("shi"));
        assertEquals("威县", gengduo.getStringExtra("xian"));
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
