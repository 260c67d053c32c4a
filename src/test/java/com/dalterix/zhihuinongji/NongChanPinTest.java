package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceshi.CeShi;
import ceshi.LieBiao;

/** 农产品交易：首页点大类进农产品列表（api/product/list），点一行看详情（api/product/detail/id） */
@RunWith(RobolectricTestRunner.class)
public class NongChanPinTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    @Test
    public void lieBiaoHeXiangQing() throws Exception {
        NongChanPinJiaoYiShouYeActivity shouye = Robolectric.buildActivity(NongChanPinJiaoYiShouYeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NongChanPinJiaoYiShouYeActivity.class)).setup().get();
        shouye.findViewById(R.id.nongchanpinjiaoyishouye_liangyoumimian).performClick();
        NongChanPinJiaoYiLieBiaoActivity liebiao = Robolectric.buildActivity(NongChanPinJiaoYiLieBiaoActivity.class,
                shadowOf(shouye).getNextStartedActivity()).setup().get();
        RecyclerView rv = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        assertTrue(CeShi.dengDao(() -> rv.getAdapter().getItemCount() > 0));
        TextView mingcheng = LieBiao.hang(rv, 0).findViewById(R.id.item_name_qipiliang);
        assertEquals("优质小麦 1吨起批", mingcheng.getText().toString());

        LieBiao.dian(rv, 0);
        NongChanPinXiangQingActivity xiangqing = Robolectric.buildActivity(NongChanPinXiangQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView ming = xiangqing.findViewById(R.id.nongchanpinxiangqing_mingcheng);
        assertTrue(CeShi.dengDao(() -> ming.getText().length() > 0));
        assertEquals("优质小麦", ming.getText().toString());
        TextView xq = xiangqing.findViewById(R.id.nongchanpinxiangqing_xiangqing);
        assertTrue(xq.getText().toString().contains("起批量: 1吨"));
    }
}
