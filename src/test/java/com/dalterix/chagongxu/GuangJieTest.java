package com.dalterix.chagongxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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

    /** 农产品先等需求方载完，再点“供应方”：后台线程不改适配器的表，清空的表已告诉 ListView，供应方的行（至少“无”一行）到主线程才加 */
    @Test
    public void nongChanPinHuanYeQianHouTaiBuGaiHang() throws Exception {
        CGXNongChanPinActivity liebiao = Robolectric.buildActivity(CGXNongChanPinActivity.class,
                dianHang("农产品")).setup().get();
        ListView lv = liebiao.findViewById(R.id.cgxnongchanpin_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(),
                () -> liebiao.findViewById(R.id.cgxnongchanpin_gongyingbu).performClick()));
        assertEquals(lv.getAdapter().getCount(), lv.getCount());   // 换页签清空的表也告诉了 ListView
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
    }

    /** 再发 15 台二手农机（id 201～215），一共至少 16 台：第一页的图还在下载时点“更多”，图链不在清空的表上跑，每一行各有一项图 */
    @Test
    public void erShouNongJiTuHaiZaiXiaZaiShiGengDuo() throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 201; i <= 215; i++) {
            CeShi.tiShen("/NongJiJiaoYi.do", "m=save&id=" + i + "&type=1&username=钱" + i + "&lxfs=13900002009&njzl=拖拉机&ggxh=LX904"
                    + "&njpp=东方红&csjg=5万&gmsj=2019-04&remark=&position=威县洺州镇&photo=tu2.png&fbdate=2024-05-01"
                    + "&lng=115.271&lat=36.9752");
            ids.append(i == 201 ? "" : ",").append(i);
        }
        try {
            ActivityController<CGXErShouNongJiActivity> kz = Robolectric.buildActivity(CGXErShouNongJiActivity.class, dianHang("二手农机"));
            // 等第一页的请求做完（主线程这时不跑消息），再让主线程一条一条地跑：并进第一页、开始下第一张图，马上点“更多”
            assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.cgxershounongji_listView));
            CGXErShouNongJiActivity liebiao = kz.get();
            ListView lv = liebiao.findViewById(R.id.cgxershounongji_listView);
            while (lv.getAdapter().getCount() < 16) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertEquals("有", ((List<?>) lv.getAdapter().getItem(15)).get(0));
            lv.performItemClick(null, 15, 15);
            List<?> tu = ReflectionHelpers.getField(liebiao, "dataImgList");
            assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 16 && tu.size() == lv.getAdapter().getCount() - 1));
        } finally {
            CeShi.tiShen("/NongJiJiaoYi.do", "m=del&ids=" + ids);
        }
    }

    /** 再发 15 台二手农机（id 201～215），一共至少 16 台：第一页载完后连点两次“更多”，第二页只并进一次（没有重复的行） */
    @Test
    public void erShouNongJiLianDianLiangCiGengDuo() throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 201; i <= 215; i++) {
            CeShi.tiShen("/NongJiJiaoYi.do", "m=save&id=" + i + "&type=1&username=钱" + i + "&lxfs=13900002009&njzl=拖拉机&ggxh=LX904"
                    + "&njpp=东方红&csjg=5万&gmsj=2019-04&remark=&position=威县洺州镇&photo=无&fbdate=2024-05-01"
                    + "&lng=115.271&lat=36.9752");
            ids.append(i == 201 ? "" : ",").append(i);
        }
        try {
            CGXErShouNongJiActivity liebiao = Robolectric.buildActivity(CGXErShouNongJiActivity.class,
                    dianHang("二手农机")).setup().get();
            ListView lv = liebiao.findViewById(R.id.cgxershounongji_listView);
            assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 16));
            // 两次请求都在后台做完了再让主线程跑：两个回复一起排着
            CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> {
                lv.performItemClick(null, 15, 15);
                lv.performItemClick(null, 15, 15);
            });
            assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 16));
            Set<Object> hang = new HashSet<Object>();
            for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
                assertTrue(hang.add(lv.getAdapter().getItem(i)));
            }
        } finally {
            CeShi.tiShen("/NongJiJiaoYi.do", "m=del&ids=" + ids);
        }
    }

    /** 没联网时打开二手农机、农产品：不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        assertTrue(CeShi.meiWangShouQiJiaZai(CGXErShouNongJiActivity.class, new Intent(), R.id.cgxershounongji_probar));
        assertTrue(CeShi.meiWangShouQiJiaZai(CGXNongChanPinActivity.class, new Intent(), R.id.cgxnongchanpin_probar));
    }

    /** 本机服务器回农产品参数错误、换页签时回服务器出错的页、再换时连不上，二手农机 ztm 不为 0、招聘机手回服务器出错的页：
     *  都收起遮罩和加载圈，不一直挡着列表 */
    @Test
    public void huiFuShiBaiShouQiJiaZai() throws Exception {
        String yuan = System.getProperty("dalterix.fuwuqi");
        java.util.Map<String, String> huifu = new java.util.HashMap<>();
        huifu.put("NongZiGongXu.do", "{\"ztm\":\"000103\"}");
        huifu.put("NongJiJiaoYi.do", "{\"ztm\":\"1\"}");
        huifu.put("ZhaoPinJiShou.do", "<html><body>500</body></html>");
        com.sun.net.httpserver.HttpServer fu = CeShi.linShiFuWuQi(huifu);
        try {
            System.setProperty("dalterix.fuwuqi", "127.0.0.1:" + fu.getAddress().getPort());
            CGXNongChanPinActivity a = Robolectric.buildActivity(CGXNongChanPinActivity.class).setup().get();
            View jiazai = a.findViewById(R.id.cgxnongchanpin_probar);
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            huifu.put("NongZiGongXu.do", "<html><body>500</body></html>");
            a.findViewById(R.id.cgxnongchanpin_gongyingbu).performClick();
            assertEquals(View.VISIBLE, jiazai.getVisibility());
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            huifu.remove("NongZiGongXu.do");
            a.findViewById(R.id.cgxnongchanpin_xuqiubu).performClick();
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            assertEquals(View.GONE, a.findViewById(R.id.cgxnongchanpin_blackview).getVisibility());
            View es = Robolectric.buildActivity(CGXErShouNongJiActivity.class).setup().get().findViewById(R.id.cgxershounongji_probar);
            View zp = Robolectric.buildActivity(ZhaoPinJiShouActivity.class).setup().get().findViewById(R.id.zhaononghuo_probar);
            assertTrue(CeShi.dengDao(() -> es.getVisibility() == View.GONE && zp.getVisibility() == View.GONE));
        } finally {
            System.setProperty("dalterix.fuwuqi", yuan);
            fu.stop(0);
        }
    }
}
