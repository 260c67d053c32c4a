package com.example.dalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterix.zhihuinongji.WoDeDianPuXiaoShouJiZhangActivity;
import com.dalterix.zhihuinongji.WoDeDianPuXiaoShouTaiZhangActivity;
import com.dalterix.zhihuinongji.WoDeDianPuXiaoShouXiangQingActivity;
import com.dalterix.zhihuinongji.WoDeNongZiDianPuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;

/** 我的店铺（WoDeDianPuListActivity）：登录社会化服务账号后点农资店铺打开店铺页；记一笔账，台账里按月看到它和它的详情 */
@RunWith(RobolectricTestRunner.class)
public class WoDeDianPuTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private WoDeDianPuListActivity daKai() {
        return Robolectric.buildActivity(WoDeDianPuListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeDianPuListActivity.class)).setup().get();
    }

    @Test
    public void dengLuHouDaKaiNongZiDianPu() throws Exception {
        DengLu.sheHuiHua();
        WoDeDianPuListActivity a = daKai();
        a.findViewById(R.id.wode_nongzidianpulinear).performClick();
        assertEquals(WoDeNongZiDianPuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static String wenZi(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void jiZhangHouTaiZhangAnYueKanDao() throws Exception {
        DengLu.sheHuiHua();
        WoDeDianPuListActivity a = daKai();
        a.findViewById(R.id.wode_nongzidianpulinear).performClick();
        WoDeNongZiDianPuActivity dp = Robolectric.buildActivity(WoDeNongZiDianPuActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        dp.findViewById(R.id.wodenongzidianpu_jizhanglinear).performClick();
        WoDeDianPuXiaoShouJiZhangActivity jz = Robolectric.buildActivity(WoDeDianPuXiaoShouJiZhangActivity.class, shadowOf(dp).getNextStartedActivity()).setup().get();
        ListView sp = jz.findViewById(R.id.wodedianpujizhang_listView);
        assertTrue(CeShi.dengDao(() -> sp.getAdapter().getCount() > 0));
        sp.performItemClick(null, 0, 0);
        jz.findViewById(R.id.wodedianpujizhang_quedingbutton).performClick();
        ((EditText) jz.findViewById(R.id.alert_gmrnameedit)).setText("周晓明");
        ((EditText) jz.findViewById(R.id.alert_gmrdianhuaedit)).setText("13700008888");
        ((EditText) jz.findViewById(R.id.alert_shifujineedit)).setText("95");
        ((EditText) jz.findViewById(R.id.alert_beizhuedit)).setText("现金");
        jz.findViewById(R.id.alertbutton).performClick();
        assertTrue(CeShi.dengDao(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));

        dp.findViewById(R.id.wodenongzidianpu_taizhanglinear).performClick();
        WoDeDianPuXiaoShouTaiZhangActivity tz = Robolectric.buildActivity(WoDeDianPuXiaoShouTaiZhangActivity.class, shadowOf(dp).getNextStartedActivity()).setup().get();
        ExpandableListView lv = tz.findViewById(R.id.wodedianputaizhang_listView);
        assertTrue(CeShi.dengDao(() -> lv.getExpandableListAdapter().getGroupCount() > 0));
        String yue = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date());
        View zu = lv.getExpandableListAdapter().getGroupView(0, true, null, lv);
        assertEquals(yue, wenZi(zu, R.id.item_taizhangliebiaozu_titletextview));
        assertEquals("共计 1 条，收入 ¥95.0", wenZi(zu, R.id.item_taizhangliebiaozu_hejitextview));
        View hang = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
        assertEquals("周晓明", wenZi(hang, R.id.item_taizhangliebiaoyuan_titletextview));
        lv.expandGroup(0);
        lv.performItemClick(hang, 1, 0);
        WoDeDianPuXiaoShouXiangQingActivity xq = Robolectric.buildActivity(WoDeDianPuXiaoShouXiangQingActivity.class, shadowOf(tz).getNextStartedActivity()).setup().get();
        assertTrue(CeShi.dengDao(() -> wenZi(xq.getWindow().getDecorView(), R.id.zhongziliebiaoxiangqingnew_goumeirenxingmingtextview).equals("周晓明")));
        assertEquals("13700008888", wenZi(xq.getWindow().getDecorView(), R.id.zhongziliebiaoxiangqingnew_goumeirendianhuatextview));
        assertEquals(" ¥98.00", wenZi(xq.getWindow().getDecorView(), R.id.xiaoshoutaizhangxiangqing_pingtaihejitext));
        assertEquals(1, ((ListView) xq.findViewById(R.id.zhongziliebiaoxiangqingnew_pingjialistview)).getAdapter().getCount());
    }
}
