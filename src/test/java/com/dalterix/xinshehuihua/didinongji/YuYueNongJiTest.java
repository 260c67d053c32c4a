package com.dalterix.xinshehuihua.didinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/**
 * 农户向一台农机下单：农机详情点“预约”，选自己发布的作业需求（XuanZeZuoYeXuQiuiActivity：
 * api/easy/farmWork/my/list），看合同、签字（HeTongActivity），生成待签约的订单（api/easy/farmMachinery/generateOrders），
 * 订单在农户的待签约订单（NongHuDingDanJianYiBanActivity）和它的详情里。
 */
@RunWith(RobolectricTestRunner.class)
public class YuYueNongJiTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 像农机列表那样打开 2 号农机（李卫东的）的详情，点“预约” */
    private static XuanZeZuoYeXuQiuiActivity yuYue() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ZhaoNongJiXaingQingJianYiBanActivity.class);
        i.putExtra("ddid", "2");
        i.putExtra("bz", "农机");
        ZhaoNongJiXaingQingJianYiBanActivity xq = Robolectric.buildActivity(ZhaoNongJiXaingQingJianYiBanActivity.class, i).setup().get();
        TextView ming = xq.findViewById(R.id.zhaonongjixiangqingnew_nongjiname);
        assertTrue(CeShi.dengDao(() -> ming.getText().length() > 0));
        xq.findViewById(R.id.zhaonongjixiangqingnew_yuyuebutton).performClick();
        ActivityController<XuanZeZuoYeXuQiuiActivity> kz = Robolectric.buildActivity(XuanZeZuoYeXuQiuiActivity.class,
                shadowOf(xq).getNextStartedActivity()).create().start().postCreate(null);
        // 需求列表在 onResume 里取，后台线程不动适配器的行
        ListView lv = kz.get().findViewById(R.id.xuanzedikuai_listView);
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), kz::resume));
        return kz.visible().get();
    }

    @Test
    public void xuanXuQiuQianHeTongShengChengDingDan() throws Exception {
        XuanZeZuoYeXuQiuiActivity xuan = yuYue();
        ListView lv = xuan.findViewById(R.id.xuanzedikuai_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        lv.performItemClick(null, 0, 0);
        xuan.findViewById(R.id.xuanzedikuai_yuyuebutton).performClick();
        xuan.findViewById(R.id.xuanzedikuai_alertbutton).performClick();

        // 合同由农机和选的需求拼成，发布需求的农户是需求方
        Intent dakai = shadowOf(xuan).getNextStartedActivity();
        assertEquals(1, dakai.getIntExtra("type", 0));
        HeTongActivity hetong = Robolectric.buildActivity(HeTongActivity.class, dakai).setup().get();
        assertEquals("李卫东", ((TextView) hetong.findViewById(R.id.tv_fuwufang)).getText().toString());
        assertEquals("赵大海", ((TextView) hetong.findViewById(R.id.tv_xuqiufang)).getText().toString());
        assertEquals("50.0亩", ((TextView) hetong.findViewById(R.id.tv_zuoyemianji)).getText().toString());
        assertEquals("35.0元/亩", ((TextView) hetong.findViewById(R.id.tv_hetongjiakuan)).getText().toString());
        assertEquals("2024-05-10 ~ 2024-05-12", ((TextView) hetong.findViewById(R.id.tv_zuoyeshijian)).getText().toString());

        hetong.findViewById(R.id.btn_xuqiufang_qianzi).performClick();
        ShadowActivity.IntentForResult ban = shadowOf(hetong).getNextStartedActivityForResult();
        ShadowActivity jieguo = HeTongTest.qianMing(ban.intent);
        shadowOf(hetong).receiveResult(ban.intent, jieguo.getResultCode(), jieguo.getResultIntent());
        View qianzi = hetong.findViewById(R.id.btn_xuqiufang_qianzi);
        assertTrue(CeShi.dengDao(() -> qianzi.getVisibility() == View.GONE));

        // 服务器上多了一张这位农户的订单，等机手签约
        JsonObject dd = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/easy/order")) {
            JsonObject jl = e.getAsJsonObject();
            if (jl.has("farmWorkSign") && !jl.has("orderId")) {
                dd = jl;
            }
        }
        assertNotNull(dd);
        assertEquals("1", dd.get("userId").getAsString());
        assertEquals("1", dd.get("farmWorkId").getAsString());
        assertEquals("2", dd.get("farmMachineryId").getAsString());
        assertEquals("1", dd.get("status").getAsString());
        assertEquals("2", dd.get("farmMachineryUserId").getAsString());

        // 农户的待签约订单列出它（农机、需求），点开详情是李卫东的农机
        Intent liebiao = new Intent(RuntimeEnvironment.getApplication(), NongHuDingDanJianYiBanActivity.class);
        liebiao.putExtra("index", 1);
        NongHuDingDanJianYiBanActivity dingdan = Robolectric.buildActivity(NongHuDingDanJianYiBanActivity.class, liebiao).setup().get();
        ListView dlv = (ListView) ((ViewPager) dingdan.findViewById(R.id.dingdan_viewpager)).getChildAt(0);
        String id = dd.get("id").getAsString();
        assertTrue(CeShi.dengDao(() -> dlv.getAdapter().getCount() > 0
                && id.equals(((java.util.List<?>) dlv.getAdapter().getItem(dlv.getAdapter().getCount() - 1)).get(0))));
        int hang = dlv.getAdapter().getCount() - 1;
        View h = dlv.getAdapter().getView(hang, null, dlv);
        assertEquals("雷沃M1204拖拉机", ((TextView) h.findViewById(R.id.item_nonghujishoudingdan_nongjitext1)).getText().toString());
        assertEquals("赵大海", ((TextView) h.findViewById(R.id.item_nonghujishoudingdan_nonghuotext1)).getText().toString());
        assertEquals("深松小麦", ((TextView) h.findViewById(R.id.item_nonghujishoudingdan_nonghuotext2)).getText().toString());
        dlv.performItemClick(h, hang, hang);
        NongHuDingDanXaingQingJianYiBanActivity xq = Robolectric.buildActivity(NongHuDingDanXaingQingJianYiBanActivity.class,
                shadowOf(dingdan).getNextStartedActivity()).setup().get();
        TextView shifu = xq.findViewById(R.id.zhaonongjixiangqingnew_zhenshixingming);
        assertTrue(CeShi.dengDao(() -> "李卫东".equals(shifu.getText().toString())));
        assertEquals("雷沃M1204拖拉机", ((TextView) xq.findViewById(R.id.zhaonongjixiangqingnew_nongjiname)).getText().toString());
        assertEquals("河北省邢台市威县洺州镇", ((TextView) xq.findViewById(R.id.zhaonongjixiangqingnew_zuoyediquxuqiu)).getText().toString());

        // 详情里点“签约”，合同（api/easy/order/sign/订单号）由这张订单来，农户已签，记着签约日期
        xq.findViewById(R.id.btn_bottom2).performClick();
        HeTongActivity ht = Robolectric.buildActivity(HeTongActivity.class, shadowOf(xq).getNextStartedActivity()).setup().get();
        TextView fuwu = ht.findViewById(R.id.tv_fuwufang);
        assertTrue(CeShi.dengDao(() -> "李卫东".equals(fuwu.getText().toString())));
        assertEquals("赵大海", ((TextView) ht.findViewById(R.id.tv_xuqiufang)).getText().toString());
        assertEquals("50亩", ((TextView) ht.findViewById(R.id.tv_zuoyemianji)).getText().toString());
        assertEquals("35元/亩", ((TextView) ht.findViewById(R.id.tv_hetongjiakuan)).getText().toString());
        assertTrue(((TextView) ht.findViewById(R.id.tv_xuqiufang_riqi)).getText().toString().startsWith("20"));
    }

    @Test
    public void meiXuanXuQiuBuYuYue() throws Exception {
        XuanZeZuoYeXuQiuiActivity xuan = yuYue();
        ListView lv = xuan.findViewById(R.id.xuanzedikuai_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        xuan.findViewById(R.id.xuanzedikuai_yuyuebutton).performClick();
        xuan.findViewById(R.id.xuanzedikuai_alertbutton).performClick();
        assertEquals("请先选择一个作业需求", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(xuan).getNextStartedActivity());
    }

    /** 没联网时打开选需求页：提示“请连接网络”，加载圈收起 */
    @Test
    public void meiWangXuanXuQiuShouQiJiaZai() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), XuanZeZuoYeXuQiuiActivity.class).putExtra("njid", "2");
        assertTrue(CeShi.meiWangShouQiJiaZai(XuanZeZuoYeXuQiuiActivity.class, i, R.id.probar));
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }
}
