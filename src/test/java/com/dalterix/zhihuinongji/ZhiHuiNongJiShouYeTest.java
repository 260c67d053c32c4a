package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceshi.CeShi;

/** 智慧农机首页：二手农机、机手招聘、整机销售三个列表从服务器来，点第一行打开它的详情 */
@RunWith(RobolectricTestRunner.class)
public class ZhiHuiNongJiShouYeTest {

    private static void lieBiao(DongHaiZhiHuiNongJiShouYeActivity shouye, int lan, Class<? extends Activity> lieBiaoLei,
                                Class<? extends Activity> xiangQingLei) throws Exception {
        shouye.findViewById(lan).performClick();
        Intent i = shadowOf(shouye).getNextStartedActivity();
        assertEquals(lieBiaoLei.getName(), i.getComponent().getClassName());
        Activity liebiao = Robolectric.buildActivity(lieBiaoLei, i).setup().get();
        RecyclerView rv = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        assertTrue(lieBiaoLei.getSimpleName(), CeShi.dengDao(() -> rv.getAdapter().getItemCount() > 0));
        BaseQuickAdapter<?, ?> sp = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        sp.getOnItemClickListener().onItemClick(sp, null, 0);
        Intent xq = shadowOf(liebiao).getNextStartedActivity();
        assertEquals(xiangQingLei.getName(), xq.getComponent().getClassName());
        assertNotNull(xq.getStringExtra("id"));
    }

    @Test
    public void sanGeLieBiao() throws Exception {
        CeShi.fuWuQi();
        DongHaiZhiHuiNongJiShouYeActivity shouye = Robolectric.buildActivity(DongHaiZhiHuiNongJiShouYeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DongHaiZhiHuiNongJiShouYeActivity.class)).setup().get();
        lieBiao(shouye, R.id.donghaizhihuishouye_ershounongjilinear, ErShouNongJiLieBiaoActivity.class, ErShouNongJiLieBiaoXiangQingActivity.class);
        lieBiao(shouye, R.id.donghaizhihuishouye_jishouzhaopinlinear, JiShouZhaoPinLieBiaoActivity.class, JiShouZhaoPinLieBiaoXiangQingActivity.class);
        lieBiao(shouye, R.id.donghaizhihuishouye_zhengjixiaoshoulinear, ZhengjiXiaoShouLieBiaoActivity.class, ZhengJiXiaoShouLieBiaoXiangQingActivity.class);
    }
}
