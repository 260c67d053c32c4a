package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterix.other.PublicClass;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/**
 * 农户订单（NongHuDingDanActivity：api/order/list 按状态分页签，签约改状态 api/order/updateStatus）；
 * 机手给农户的需求报价（XuanZeNongJiActivity：api/farmWork/generateOrders）后，订单在农户的待签约里
 */
@RunWith(RobolectricTestRunner.class)
public class NongHuDingDanTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
    }

    /** 像农户个人中心那样打开订单页的第 index 个页签 */
    private NongHuDingDanActivity daKai(int index) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NongHuDingDanActivity.class);
        i.putExtra("queryType", 0);
        i.putExtra("status", index);
        i.putExtra("index", index);
        return Robolectric.buildActivity(NongHuDingDanActivity.class, i).setup().get();
    }

    private static ListView lieBiao(NongHuDingDanActivity a) {
        ViewPager vp = a.findViewById(R.id.dingdan_viewpager);
        return (ListView) vp.getChildAt(0);
    }

    private static String zhuangTai(String id) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/order")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    private static String ziDuan(String id, String ming) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/order")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().get(ming).getAsString();
            }
        }
        return null;
    }

    /** 像订单列表那样打开一张订单的详情 */
    private static NongHuDingDanXaingQingActivity xiangQing(String id, String ddzt) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NongHuDingDanXaingQingActivity.class);
        i.putExtra("ddid", id);
        i.putExtra("ddzt", ddzt);
        return Robolectric.buildActivity(NongHuDingDanXaingQingActivity.class, i).setup().get();
    }

    @Test
    public void quanBuDingDan() throws Exception {
        NongHuDingDanActivity a = daKai(0);
        ListView lv = lieBiao(a);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() >= 2));
        View hang = lv.getAdapter().getView(0, null, lv);
        assertEquals("雷沃M1204拖拉机", ((TextView) hang.findViewById(R.id.item_nonghujishoudingdan_nongjitext1)).getText().toString());
    }

    @Test
    public void qianYueHouLiKaiDaiQianYue() throws Exception {
        NongHuDingDanActivity a = daKai(1);
        ListView lv = lieBiao(a);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        ListAdapter ad = lv.getAdapter();
        @SuppressWarnings("unchecked")
        String id = ((List<String>) ad.getItem(0)).get(0);
        Button qianyue = ad.getView(0, null, lv).findViewById(R.id.item_nonghujishoudingdan_button3);
        assertEquals("签约", qianyue.getText().toString());
        qianyue.performClick();
        a.findViewById(R.id.dingdan_alertbutton).performClick();
        assertTrue(CeShi.dengDao(() -> "2".equals(zhuangTai(id))));
        // 重新加载待签约页签，这张订单不在了
        assertTrue(CeShi.dengDao(() -> {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) {
                if (id.equals(((List<?>) lv.getAdapter().getItem(i)).get(0))) {
                    return false;
                }
            }
            return true;
        }));
    }

    @Test
    public void jiShouBaoJiaHouNongHuKanDao() throws Exception {
        // 机手李卫东从 1 号需求（农户的）的详情点报价，选自己的农机，报 40 元/亩
        DengLu.sheHuiHua("13800000002", "654321");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XuanZeNongJiActivity.class);
        i.putExtra("nhid", "1");
        i.putExtra("type", 1);
        XuanZeNongJiActivity xuan = Robolectric.buildActivity(XuanZeNongJiActivity.class, i).setup().get();
        ListView nlv = xuan.findViewById(R.id.xuanzenongji_listView);
        assertTrue(CeShi.dengDao(() -> nlv.getAdapter().getCount() > 0));
        nlv.performItemClick(null, 0, 0);
        xuan.findViewById(R.id.xuanzenongji_baojiabutton).performClick();
        ((EditText) xuan.findViewById(R.id.xuanzenongji_jiageedit)).setText("40");
        xuan.findViewById(R.id.xuanzenongji_alertbutton).performClick();
        assertTrue(CeShi.dengDao(xuan::isFinishing));

        // 农户的待签约订单最后一张是它：李卫东的农机、报价、农户的需求
        DengLu.sheHuiHua();
        NongHuDingDanActivity a = daKai(1);
        ListView lv = lieBiao(a);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 1));
        View hang = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals("雷沃M1204拖拉机", ((TextView) hang.findViewById(R.id.item_nonghujishoudingdan_nongjitext1)).getText().toString());
        assertEquals("40.0", ((TextView) hang.findViewById(R.id.item_nonghujishoudingdan_nongjitext2)).getText().toString());
        assertEquals("赵大海", ((TextView) hang.findViewById(R.id.item_nonghujishoudingdan_nonghuotext1)).getText().toString());

        // 点开它的详情：机手、作业由订单来，还没完成的订单完成时间空着
        hang.performClick();
        NongHuDingDanXaingQingActivity xq = Robolectric.buildActivity(NongHuDingDanXaingQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView jishou = xq.findViewById(R.id.zhaonongjixiangqingnew_zhenshixingming);
        assertTrue(CeShi.dengDao(() -> "李卫东".equals(jishou.getText().toString())));
        assertEquals("深松", ((TextView) xq.findViewById(R.id.zhaonongjixiangqingnew_zuoyeleixing)).getText().toString());
        assertEquals("", ((TextView) xq.findViewById(R.id.zhaonongjixiangqingnew_wanchengshijian)).getText().toString());
    }

    /** 机手报价时选农机页取“我的农机”，服务器回的不是 JSON（出错的页）：提示，收起加载圈和遮罩 */
    @Test
    public void xuanNongJiLieBiaoBuShiJsonShouQiJiaZai() throws Exception {
        HttpServer fu = CeShi.linShiFuWuQi(java.util.Collections.singletonMap("list", "<html><body>500</body></html>"));
        String yuan = PublicClass.WODE_NONGJI_LIST;
        try {
            PublicClass.WODE_NONGJI_LIST = "http://127.0.0.1:" + fu.getAddress().getPort() + "/api/farmMachinery/my/list";
            Intent i = new Intent(RuntimeEnvironment.getApplication(), XuanZeNongJiActivity.class);
            i.putExtra("nhid", "1");
            i.putExtra("type", 1);
            XuanZeNongJiActivity xuan = Robolectric.buildActivity(XuanZeNongJiActivity.class, i).setup().get();
            View jiazai = xuan.findViewById(R.id.probar);
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            assertEquals(View.GONE, xuan.findViewById(R.id.blackview).getVisibility());
            assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
        } finally {
            PublicClass.WODE_NONGJI_LIST = yuan;
            fu.stop(0);
        }
    }

    @Test
    public void xiangQingLiQianYue() throws Exception {
        // 农户的一张待签约订单：在详情里点签约、同意，订单进入待作业
        String id = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/order")) {
            String dd = e.getAsJsonObject().get("id").getAsString();
            if ("1".equals(ziDuan(dd, "userId")) && "1".equals(ziDuan(dd, "status"))) {
                id = dd;
            }
        }
        String ddid = id;
        NongHuDingDanXaingQingActivity xq = xiangQing(ddid, "待签约");
        Button qianyue = xq.findViewById(R.id.btn_bottom2);
        assertTrue(CeShi.dengDao(() -> "签约".equals(qianyue.getText().toString())));
        qianyue.performClick();
        assertEquals("同意", ((Button) xq.findViewById(R.id.dingdan_alertbutton)).getText().toString());
        xq.findViewById(R.id.dingdan_alertbutton).performClick();
        assertTrue(CeShi.dengDao(() -> "2".equals(zhuangTai(ddid))));
    }

    @Test
    public void xiangQingLiFuKuan() throws Exception {
        // 6 号订单待付款：在详情里点确认收款，付款框带着成交单价，付 50 亩 1750 元
        NongHuDingDanXaingQingActivity xq = xiangQing("6", "待付款1");
        Button fukuan = xq.findViewById(R.id.btn_bottom2);
        assertTrue(CeShi.dengDao(() -> "确认收款".equals(fukuan.getText().toString())));
        fukuan.performClick();
        assertEquals("35.0", ((TextView) xq.findViewById(R.id.dingdan_alertfk_danjiatext)).getText().toString());
        ((EditText) xq.findViewById(R.id.dingdan_alertfk_mianjiedit)).setText("50");
        assertEquals("1750.0", ((TextView) xq.findViewById(R.id.dingdan_alertfk_yingfujinetext)).getText().toString());
        ((EditText) xq.findViewById(R.id.dingdan_alertfk_shijifukuanedit)).setText("1750");
        xq.findViewById(R.id.dingdan_alertfkbutton).performClick();
        assertTrue(CeShi.dengDao(() -> "1750".equals(ziDuan("6", "actualCollection"))));
        assertEquals("50", ziDuan("6", "area"));
    }
}
