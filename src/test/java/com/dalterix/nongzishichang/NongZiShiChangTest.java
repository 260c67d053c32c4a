package com.dalterix.nongzishichang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceshi.CeShi;

/** 农资市场（还没连服务器的样板页）：详情点电话进发布页，保存后进农资列表 */
@RunWith(RobolectricTestRunner.class)
public class NongZiShiChangTest {

    @Test
    public void xiangQingFaBuLieBiao() {
        CeShi.fuWuQi();
        NongZiXiangQingActivity xq = Robolectric.buildActivity(NongZiXiangQingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NongZiXiangQingActivity.class)).setup().get();
        xq.findViewById(R.id.nongzixiangqing_dianhualinear).performClick();
        NongZiFaBuActivity fabu = Robolectric.buildActivity(NongZiFaBuActivity.class,
                shadowOf(xq).getNextStartedActivity()).setup().get();
        fabu.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        NongZiLieBiaoActivity liebiao = Robolectric.buildActivity(NongZiLieBiaoActivity.class,
                shadowOf(fabu).getNextStartedActivity()).setup().get();
        ListView lv = liebiao.findViewById(R.id.nongziliebiao_listview);
        assertEquals(5, lv.getAdapter().getCount());
    }
}
