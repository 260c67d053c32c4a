package com.dalterix.lvsezhongyang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.dalterix.lvsezhongyang.Entity.VhcPositionVo;
import com.dalterix.lvsezhongyang.other.TimeDialog;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ceshi.CeShi;
import ceshi.DengLu;

/** 绿色种养：功能页的粪肥运输（运输车）和田间施肥（施肥机，车型4）按车型列车辆（api/vhc/tree），点车进轨迹回放 */
@RunWith(RobolectricTestRunner.class)
public class CheLiangLieBiaoTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        assertTrue(DengLu.lvSeZhongYang("nongji", "123456").isFinishing());
    }

    /** 功能页点第 ge 格，等车辆列表有车 */
    private static FenFeiYunShuActivity lieBiao(int ge) throws Exception {
        LszyGongNengActivity gn = Robolectric.buildActivity(LszyGongNengActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LszyGongNengActivity.class)).setup().get();
        ((GridView) gn.findViewById(R.id.lszy_gongneng_gridView)).performItemClick(null, ge, ge);
        Intent i = shadowOf(gn).getNextStartedActivity();
        FenFeiYunShuActivity a = ge == 1 ? Robolectric.buildActivity(FenFeiYunShuActivity.class, i).setup().get()
                : Robolectric.buildActivity(TianJianShiFeiActivity.class, i).setup().get();
        ListView lv = a.findViewById(R.id.lszycheliang_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        return a;
    }

    /** 在选时间页点开始或结束时间，选 2024-05-07 的 shi:fen（车有轨迹的那天） */
    static void xuanShiJian(JianKongGuiJiTimeActivity a, int id, int shi, int fen) {
        a.findViewById(id).performClick();
        TimeDialog d = (TimeDialog) ShadowDialog.getLatestDialog();
        d.getDatePicker().updateDate(2024, 4, 7);
        d.getTimePicker().setHour(shi);
        d.getTimePicker().setMinute(fen);
        d.findViewById(R.id.timedialog_button_queding).performClick();
    }

    @Test
    public void fenFeiYunShuGuiJi() throws Exception {
        FenFeiYunShuActivity a = lieBiao(1);
        ListView lv = a.findViewById(R.id.lszycheliang_listView);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("冀E-A0103", ((VhcPositionVo) lv.getAdapter().getItem(0)).getCphm());
        lv.performItemClick(null, 0, 0);
        JianKongGuiJiTimeActivity shijian = Robolectric.buildActivity(JianKongGuiJiTimeActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // 默认查今天：今天没有轨迹
        shijian.findViewById(R.id.jiankongguijitime_button).performClick();
        Robolectric.buildActivity(JianKongGuiJiHuiFangActivity.class, shadowOf(shijian).getNextStartedActivity()).setup();
        assertTrue(CeShi.dengDao(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "该车未查询到轨迹...".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString())));
        xuanShiJian(shijian, R.id.jiankongguijitime_starttime, 0, 0);
        xuanShiJian(shijian, R.id.jiankongguijitime_endtime, 23, 59);
        shijian.findViewById(R.id.jiankongguijitime_button).performClick();
        JianKongGuiJiHuiFangActivity huifang = Robolectric.buildActivity(JianKongGuiJiHuiFangActivity.class,
                shadowOf(shijian).getNextStartedActivity()).setup().get();
        AMap guiji = ((MapView) huifang.findViewById(R.id.jiankongguijihuifang_mapview)).getMap();
        assertTrue(CeShi.dengDao(() -> !guiji.getZheXianList().isEmpty()));
        // 回放的是这辆车（103）的轨迹
        assertEquals(36.9962, guiji.getZheXianList().get(0).getPoints().get(0).latitude, 0.003);
    }

    @Test
    public void tianJianShiFeiZhiLieShiFeiJi() throws Exception {
        ListView lv = lieBiao(2).findViewById(R.id.lszycheliang_listView);
        assertEquals(2, lv.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(4, (int) ((VhcPositionVo) lv.getAdapter().getItem(i)).getVhcTypeId());
        }
    }
}
