package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ceshi.CeShi;

/** 机手招聘发布：点“性别”，底部的选择框把选项一行一行列出来 */
@RunWith(RobolectricTestRunner.class)
public class JiShouZhaoPinFaBuTest {

    @Test
    public void xuanXiangLieChuLai() throws Exception {
        CeShi.fuWuQi();
        JiShouZhaoPinFaBuActivity a = Robolectric.buildActivity(JiShouZhaoPinFaBuActivity.class).setup().get();
        a.findViewById(R.id.tv_xingbie).performClick();
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        RecyclerView rv = a.findViewById(R.id.bottomalertrv);
        assertEquals(3, rv.getChildCount());   // 男、女、不限
    }
}
