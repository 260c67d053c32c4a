package com.dalterix.xinshehuihua.didinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ceshi.CeShi;
import ceshi.DengLu;

/** 嘀嘀农机（简易版）：选“找农机”，列出农机（api/easy/farmMachinery/list），点一台看详情（detail/id） */
@RunWith(RobolectricTestRunner.class)
public class ZhaoNongJiTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        // 首页进嘀嘀农机要先登录社会化服务账号
        DengLu.sheHuiHua();
    }

    @Test
    public void zhaoNongJiKanXiangQing() throws Exception {
        DidiNongjiSelectActivity xuan = Robolectric.buildActivity(DidiNongjiSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DidiNongjiSelectActivity.class)).setup().get();
        xuan.findViewById(R.id.ll_zhaonongji).performClick();
        ZhaoNongJiLieBiaoJianYiBanActivity liebiao = Robolectric.buildActivity(ZhaoNongJiLieBiaoJianYiBanActivity.class,
                shadowOf(xuan).getNextStartedActivity()).setup().get();
        ListView lv = liebiao.findViewById(R.id.zhaonongjiliebiao_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() >= 2));
        TextView ming = lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_zhaonongjiliebiao1);
        assertEquals("雷沃M1204拖拉机", ming.getText().toString());

        lv.performItemClick(null, 1, 1);
        ZhaoNongJiXaingQingJianYiBanActivity xq = Robolectric.buildActivity(ZhaoNongJiXaingQingJianYiBanActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView njming = xq.findViewById(R.id.zhaonongjixiangqingnew_nongjiname);
        assertTrue(CeShi.dengDao(() -> njming.getText().length() > 0));
        assertEquals("雷沃M1204拖拉机", njming.getText().toString());
        assertEquals("李卫东", ((TextView) xq.findViewById(R.id.zhaonongjixiangqingnew_zhenshixingming)).getText().toString());
    }
}
