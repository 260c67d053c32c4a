package com.dalterix.chagongxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ceshi.CeShi;

/** 逛街（GongXuLieBiaoActivity）：点一行打开它的列表——招聘机手（ZhaoPinJiShou.do）看详情，二手农机（NongJiJiaoYi.do） */
@RunWith(RobolectricTestRunner.class)
public class GuangJieTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    /** 打开逛街页，点写着 mingcheng 的那一行，返回它打开的页面的 Intent */
    private static Intent dianHang(String mingcheng) {
        GongXuLieBiaoActivity a = Robolectric.buildActivity(GongXuLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GongXuLieBiaoActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.gongxuliebiao_listView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView t = lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_fabuview_list_textView);
            if (t != null && mingcheng.equals(t.getText().toString())) {
                lv.performItemClick(null, i, i);
                return shadowOf(a).getNextStartedActivity();
            }
        }
        throw new AssertionError("逛街页没有“" + mingcheng + "”");
    }

    private static String wenZi(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void zhaoPinJiShouKanXiangQing() throws Exception {
        Intent qu = dianHang("招聘机手");
        assertEquals(ZhaoPinJiShouActivity.class.getName(), qu.getComponent().getClassName());
        ZhaoPinJiShouActivity liebiao = Robolectric.buildActivity(ZhaoPinJiShouActivity.class, qu).setup().get();
        ListView lv = liebiao.findViewById(R.id.zhaononghuo_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 2));
        assertEquals("赵大海", wenZi(lv.getAdapter().getView(0, null, lv), R.id.item_cgx_zhaopinjishou_name));
        lv.performItemClick(null, 0, 0);
        ZhaoPinJiShouXiangQingActivity xq = Robolectric.buildActivity(ZhaoPinJiShouXiangQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        assertEquals("报酬(天):300元/天", wenZi(xq.getWindow().getDecorView(), R.id.cgxzhaopinjishouxiangqing_baochou));
    }

    @Test
    public void erShouNongJiLieBiao() throws Exception {
        CGXErShouNongJiActivity liebiao = Robolectric.buildActivity(CGXErShouNongJiActivity.class,
                dianHang("二手农机")).setup().get();
        ListView lv = liebiao.findViewById(R.id.cgxershounongji_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 2));
        assertEquals("出售价格:6.5万", wenZi(lv.getAdapter().getView(0, null, lv), R.id.item_cgx_ershounongji_csjg));
    }

    /** 打开招聘机手：后台线程不改适配器的表，行到主线程才加 */
    @Test
    public void zhaoPinJiShouHouTaiBuGaiHang() throws Exception {
        ActivityController<ZhaoPinJiShouActivity> kz = Robolectric.buildActivity(ZhaoPinJiShouActivity.class, dianHang("招聘机手"));
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.zhaononghuo_listView));
        kz.start().resume().visible();
        ListView lv = kz.get().findViewById(R.id.zhaononghuo_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
    }

    /** 打开二手农机：后台线程不改适配器的表，行到主线程才加 */
    @Test
    public void erShouNongJiHouTaiBuGaiHang() throws Exception {
        ActivityController<CGXErShouNongJiActivity> kz = Robolectric.buildActivity(CGXErShouNongJiActivity.class, dianHang("二手农机"));
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.cgxershounongji_listView));
        kz.start().resume().visible();
        ListView lv = kz.get().findViewById(R.id.cgxershounongji_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
    }

    /** 农产品先等需求方载完，再点“供应方”：后台线程不改适配器的表，供应方的行（至少“无”一行）到主线程才加 */
    @Test
    public void nongChanPinHuanYeQianHouTaiBuGaiHang() throws Exception {
        CGXNongChanPinActivity liebiao = Robolectric.buildActivity(CGXNongChanPinActivity.class,
                dianHang("农产品")).setup().get();
        ListView lv = liebiao.findViewById(R.id.cgxnongchanpin_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(),
                () -> liebiao.findViewById(R.id.cgxnongchanpin_gongyingbu).performClick()));
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
    }
}
