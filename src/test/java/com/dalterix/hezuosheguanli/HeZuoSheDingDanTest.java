package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 合作社订单：从合作社首页进“订单”，“全部”里是合作社的订单（没有个人的），“待分配”里只有待分配的，打开一张看详情 */
@RunWith(RobolectricTestRunner.class)
public class HeZuoSheDingDanTest {

    private static int hang(ListAdapter ad, String dingdanhao) {
        for (int i = 0; i < ad.getCount(); i++) {
            if (dingdanhao.equals(((List<?>) ad.getItem(i)).get(0))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void heZuoSheDingDan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        HeZuoSheGuanLiActivity shouye = Robolectric.buildActivity(HeZuoSheGuanLiActivity.class).setup().get();
        ((ListView) shouye.findViewById(R.id.hezuosheguanli_listView)).performItemClick(null, 2, 2);
        HeZuoSheDingDanActivity a = Robolectric.buildActivity(HeZuoSheDingDanActivity.class,
                shadowOf(shouye).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) ((ViewPager) a.findViewById(R.id.dingdan_viewpager)).getChildAt(0);
        ListAdapter ad = lv.getAdapter();
        assertTrue(CeShi.dengDao(() -> hang(ad, "DD20240503001") >= 0 && hang(ad, "DD20240505001") >= 0));
        assertEquals(-1, hang(ad, "DD20240501001"));   // 个人的订单

        ((TabLayout) a.findViewById(R.id.dingdan_tablayout)).getTabAt(3).select();   // 待分配
        assertTrue(CeShi.dengDao(() -> hang(ad, "DD20240503001") >= 0 && hang(ad, "DD20240505001") < 0));
        int i = hang(ad, "DD20240503001");
        assertEquals("待分配", ((List<?>) ad.getItem(i)).get(1));
        lv.performItemClick(null, i, i);
        HeZuoSheDingDanXiangQingActivity x = Robolectric.buildActivity(HeZuoSheDingDanXiangQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView zhuangtai = x.findViewById(R.id.item_nongjiguanliwxby_text2);
        assertTrue(CeShi.dengDao(() -> "待分配".equals(zhuangtai.getText().toString())));
        assertEquals("周建民 13900002003", ((TextView) x.findViewById(R.id.item_nongjiguanliwxby_text8)).getText().toString());
    }
}
