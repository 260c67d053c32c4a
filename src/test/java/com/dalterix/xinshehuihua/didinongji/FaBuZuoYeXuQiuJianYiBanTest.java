package com.dalterix.xinshehuihua.didinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalterix.http.bean.WoDeDiKuaiListBean;
import com.dalterix.zhihuinongji.FaBuZuoYeXuQiuTest;
import com.dalterix.zhihuinongji.WoDeFaBuNongHuActivity;
import com.dalterix.zhihuinongji.XuanZeNongJiActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.ShuRu;
import standin.PingTaiFuWuQi;

/**
 * 嘀嘀农机发布作业需求（FaBuZuoYeXuQiuJianYiBanActivity）：新增地块（api/easy/work/add，回地块 id），
 * 再发布需求（api/easy/farmWork/publish），发布后打开“我的发布”（WoDeFaBuNongHuActivity，type 2：
 * api/easy/farmWork/my/list）。机手在找农活列表（ZhaoNongHuoLieBiaoJianYiBanActivity）里看到它（带距离），
 * 详情里报价、选自己的农机签合同（HeTongActivity），订单归在发布的农户和农机的机手名下，机手订单里有它。
 * 发布的是新注册的农户（个人中心 NongHuGeRenZhongXinJianYiBanActivity 里 0 分），需求带着他的 0 分。
 */
@RunWith(RobolectricTestRunner.class)
public class FaBuZuoYeXuQiuJianYiBanTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
    }

    private static void riQi(Activity a, int kaiGuan, int nian, int yue, int ri) {
        a.findViewById(kaiGuan).performClick();
        DatePickerDialog rili = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rili.getDatePicker().updateDate(nian, yue, ri);
        rili.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 像农户个人中心“我的发布”（type 2）那样打开列表（i 为空时自己建这个 Intent），点加号进发布页，选“新增地块”，填好各项（价格另填） */
    private FaBuZuoYeXuQiuJianYiBanActivity tianBiao(Intent i, String dikuai) throws Exception {
        if (i == null) {
            i = new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class);
            i.putExtra("type", 2);
        }
        WoDeFaBuNongHuActivity liebiao = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class, i).setup().get();
        liebiao.findViewById(R.id.wodefabu_jiache).performClick();
        FaBuZuoYeXuQiuJianYiBanActivity a = Robolectric.buildActivity(FaBuZuoYeXuQiuJianYiBanActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.btn_xinzengdikuai).performClick();
        ((EditText) a.findViewById(R.id.et_dikuaimingcheng)).setText(dikuai);
        ((EditText) a.findViewById(R.id.et_dikuaimianji)).setText("26");
        // 地块分布选“零星分布”，再输入地块数
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_dikuaifenbutextview, R.id.fabuzuoyexuqiu_alertlistview, 1);
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_dklxnumedit)).setText("3");
        a.findViewById(R.id.fabuzuoyexuqiu_dklxbutton).performClick();
        // 地块位置：地图选点页按 RESULT_OK 交回地址和经纬度
        a.findViewById(R.id.fabuzuoyexuqiu_zuoyediqutextview).performClick();
        ShadowActivity.IntentForResult ditu = shadowOf(a).getNextStartedActivityForResult();
        Intent weizhi = new Intent();
        weizhi.putExtra("dizhi", "河北省邢台市威县常屯乡");
        weizhi.putExtra("lat", 36.95);
        weizhi.putExtra("lng", 115.22);
        shadowOf(a).receiveResult(ditu.intent, Activity.RESULT_OK, weizhi);
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_lianxirenedit)).setText("郑红梅");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_lianxidianhuaedit)).setText("13800000001");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_nongjishuliangedit)).setText("1");
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyeleixingtextview, R.id.fabuzuoyexuqiu_alertlistview, 2);
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyezhongleitextview, R.id.fabuzuoyexuqiu_alertlistview, 1);
        riQi(a, R.id.fabuzuoyexuqiu_zuoyekaishitimetextview, 2024, 9, 20);
        riQi(a, R.id.fabuzuoyexuqiu_zuoyejieshutimetextview, 2024, 9, 25);
        return a;
    }

    private static JsonObject jiLu(String biao, String ziduan, String zhi) {
        for (JsonElement e : PingTaiFuWuQi.duBiao(biao)) {
            JsonObject jl = e.getAsJsonObject();
            if (jl.has(ziduan) && zhi.equals(jl.get(ziduan).getAsString())) {
                return jl;
            }
        }
        return null;
    }

    @Test
    public void xinZengDiKuaiFaBuHouZaiWoDeFaBuLi() throws Exception {
        // 新注册的农户王新农（还没有评价，0 分）从个人中心点“我的发布”
        assertTrue(DengLu.zhuCe("13912340002", "xn2024", "王新农").isFinishing());
        DengLu.sheHuiHua("13912340002", "xn2024");
        String nonghu = jiLu("yonghu", "mobile", "13912340002").get("id").getAsString();
        NongHuGeRenZhongXinJianYiBanActivity zx = Robolectric.buildActivity(NongHuGeRenZhongXinJianYiBanActivity.class).setup().get();
        TextView zxMing = zx.findViewById(R.id.gerenzhongxin_name);
        assertTrue(CeShi.dengDao(() -> "王新农".equals(zxMing.getText().toString())));
        assertEquals("0.0", ((TextView) zx.findViewById(R.id.gerenzhongxin_fenshu)).getText().toString());
        zx.findViewById(R.id.gerenzhongxin_wodefabu).performClick();
        FaBuZuoYeXuQiuJianYiBanActivity a = tianBiao(shadowOf(zx).getNextStartedActivity(), "常屯四号地");
        assertEquals("零星分布-3", ((TextView) a.findViewById(R.id.fabuzuoyexuqiu_dikuaifenbutextview)).getText().toString());
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_qiwangjiageedit)).setText("60");
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));

        // 地块先建好，需求带着新地块的 id 发布
        JsonObject dikuai = jiLu("api/easy/work", "name", "常屯四号地");
        assertEquals(nonghu, dikuai.get("userId").getAsString());
        JsonObject xuqiu = jiLu("api/easy/farmWork", "contactPerson", "郑红梅");
        assertEquals(dikuai.get("id").getAsString(), xuqiu.get("landId").getAsString());
        assertEquals("32", xuqiu.get("cropType").getAsString());

        // 发布成功后打开的“我的发布”列出这条需求
        Intent xia = shadowOf(a).getNextStartedActivity();
        assertEquals(2, xia.getIntExtra("type", 0));
        WoDeFaBuNongHuActivity liebiao = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class, xia).setup().get();
        RecyclerView rv = liebiao.findViewById(R.id.rv_wodefabu);
        assertTrue(CeShi.dengDao(() -> {
            for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
                WoDeDiKuaiListBean b = (WoDeDiKuaiListBean) o;
                if (xuqiu.get("id").getAsString().equals(b.getId())) {
                    return "收获".equals(b.getModuleName()) && "26".equals(b.getWorkArea())
                            && "河北省邢台市威县常屯乡".equals(b.getOperatingArea());
                }
            }
            return false;
        }));

        // 机手李卫东在威县看找农活列表：新需求在里面，距离按他的位置算
        DengLu.sheHuiHua("13800000002", "654321");
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.9752);
        weizhi.setLongitude(115.271);
        weizhi.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(weizhi);
        ZhaoNongHuoLieBiaoJianYiBanActivity zhao = Robolectric.buildActivity(ZhaoNongHuoLieBiaoJianYiBanActivity.class).setup().get();
        ListView zlv = zhao.findViewById(R.id.zhaononghuoliebiao_listView);
        String xid = xuqiu.get("id").getAsString();
        assertTrue(CeShi.dengDao(() -> zlv.getAdapter().getCount() > 2));
        int hang = zlv.getAdapter().getCount() - 1;
        View h = zlv.getAdapter().getView(hang, null, zlv);
        assertEquals("王新农", ((TextView) h.findViewById(R.id.item_zhaononghuoliebiao1)).getText().toString());
        assertEquals("距您5.33公里", ((TextView) h.findViewById(R.id.item_zhaononghuoliebiao2)).getText().toString());
        zlv.performItemClick(h, hang, hang);
        ZhaoNongHuoXaingQingJianYiBanActivity xq = Robolectric.buildActivity(ZhaoNongHuoXaingQingJianYiBanActivity.class,
                shadowOf(zhao).getNextStartedActivity()).setup().get();
        TextView xingming = xq.findViewById(R.id.zhaononghuoxiangqingnew_xingming);
        assertTrue(CeShi.dengDao(() -> "王新农".equals(xingming.getText().toString())));
        assertEquals("0.0", ((TextView) xq.findViewById(R.id.zhaononghuoxiangqingnew_fenshu)).getText().toString());

        // 报价：选自己的农机，合同的需求方是发布的农户，机手签服务方
        xq.findViewById(R.id.zhaononghuoxiangqingnew_baojiabutton).performClick();
        XuanZeNongJiActivity xuan = Robolectric.buildActivity(XuanZeNongJiActivity.class, shadowOf(xq).getNextStartedActivity()).setup().get();
        ListView nlv = xuan.findViewById(R.id.xuanzenongji_listView);
        assertTrue(CeShi.dengDao(() -> nlv.getAdapter().getCount() > 0));
        nlv.performItemClick(null, 0, 0);
        xuan.findViewById(R.id.xuanzenongji_baojiabutton).performClick();
        HeTongActivity hetong = Robolectric.buildActivity(HeTongActivity.class, shadowOf(xuan).getNextStartedActivity()).setup().get();
        assertEquals("王新农", ((TextView) hetong.findViewById(R.id.tv_xuqiufang)).getText().toString());
        hetong.findViewById(R.id.btn_fuwufang_qianzi).performClick();
        ShadowActivity.IntentForResult ban = shadowOf(hetong).getNextStartedActivityForResult();
        ShadowActivity jieguo = HeTongTest.qianMing(ban.intent);
        shadowOf(hetong).receiveResult(ban.intent, jieguo.getResultCode(), jieguo.getResultIntent());
        assertTrue(CeShi.dengDao(() -> jiLu("api/easy/order", "farmWorkId", xid) != null));
        assertEquals(nonghu, jiLu("api/easy/order", "farmWorkId", xid).get("userId").getAsString());

        // 机手的待签约订单里有它：他的农机，农户的需求
        Intent ji = new Intent(RuntimeEnvironment.getApplication(), JiShouDingDanJianYiBanActivity.class);
        ji.putExtra("index", 1);
        ActivityController<JiShouDingDanJianYiBanActivity> jkz = Robolectric.buildActivity(JiShouDingDanJianYiBanActivity.class, ji).setup();
        JiShouDingDanJianYiBanActivity dingdan = jkz.get();
        ListView dlv = (ListView) ((ViewPager) dingdan.findViewById(R.id.dingdan_viewpager)).getChildAt(0);
        assertTrue(CeShi.dengDao(() -> dlv.getAdapter().getCount() > 0));
        View d = dlv.getAdapter().getView(dlv.getAdapter().getCount() - 1, null, dlv);
        assertEquals("雷沃M1204拖拉机", ((TextView) d.findViewById(R.id.item_nonghujishoudingdan_nongjitext1)).getText().toString());
        assertEquals("郑红梅", ((TextView) d.findViewById(R.id.item_nonghujishoudingdan_nonghuotext1)).getText().toString());

        // 点开订单详情，回来时又取待签约，回复到了还没处理就点了“已签约”：待签约的回复不再放进列表、收起加载圈
        shadowOf(Looper.getMainLooper()).idle();
        dlv.performItemClick(d, dlv.getAdapter().getCount() - 1, 0);
        ShadowActivity.IntentForResult xiangqing = shadowOf(dingdan).getNextStartedActivityForResult();
        assertTrue(CeShi.houTaiBuGaiHang(dlv.getAdapter(), () -> shadowOf(dingdan).receiveResult(xiangqing.intent,
                Activity.RESULT_OK, new Intent().putExtra("status", 1))));
        ((TabLayout) dingdan.findViewById(R.id.dingdan_tablayout)).getTabAt(1).select();
        View quan = dingdan.findViewById(R.id.probar);
        for (int n = 0; n < 1000 && !shadowOf(Looper.getMainLooper()).isIdle(); n++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue(quan.getVisibility() == View.VISIBLE || !youDaiQianYue(dlv));
        }
        assertTrue(CeShi.dengDao(() -> quan.getVisibility() == View.GONE));
        assertFalse(youDaiQianYue(dlv));
    }

    private static boolean youDaiQianYue(ListView lv) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("待签约".equals(((java.util.List<?>) lv.getAdapter().getItem(i)).get(1))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void zaiDaKaiZuoYeLeiXingHaiShiXuanDeDaLei() throws Exception {
        // 机手李卫东在威县看找农活列表，作业类型里点“种植”，关上面板再打开：“种植”的小类还在
        ZhaoNongHuoLieBiaoJianYiBanActivity zhao = zhaoNongHuo();
        ListView dalei = zhao.findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview1);
        ListView xiaolei = zhao.findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview2);
        zhao.findViewById(R.id.zhaononghuoliebiao_zuoyeleixinglinear).performClick();
        assertEquals("种植", dalei.getAdapter().getItem(1));
        dalei.performItemClick(null, 1, 1);
        assertEquals(2, xiaolei.getAdapter().getCount());
        zhao.findViewById(R.id.blackview2).performClick();

        zhao.findViewById(R.id.zhaononghuoliebiao_zuoyeleixinglinear).performClick();
        assertEquals(2, xiaolei.getAdapter().getCount());
        assertEquals("小麦播种", xiaolei.getAdapter().getItem(0));
        assertEquals("玉米播种", xiaolei.getAdapter().getItem(1));
    }

    /** 机手李卫东在威县打开找农活列表，等列表有行（列表在作业类型取回之后才取，有了行也就有了作业类型） */
    private static ZhaoNongHuoLieBiaoJianYiBanActivity zhaoNongHuo() throws Exception {
        DengLu.sheHuiHua("13800000002", "654321");
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(36.9752);
        weizhi.setLongitude(115.271);
        weizhi.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(weizhi);
        ZhaoNongHuoLieBiaoJianYiBanActivity zhao = Robolectric.buildActivity(ZhaoNongHuoLieBiaoJianYiBanActivity.class).setup().get();
        ListView zlv = zhao.findViewById(R.id.zhaononghuoliebiao_listView);
        assertTrue(CeShi.dengDao(() -> zlv.getAdapter().getCount() > 0));
        return zhao;
    }

    @Test
    public void zhiDianBieDeDaLeiGuanDiaoHouRengAnSuoXuanLeiXing() throws Exception {
        // 农户发布一条收获/玉米收获的需求
        FaBuZuoYeXuQiuJianYiBanActivity a = tianBiao(null, "常屯六号地");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_qiwangjiageedit)).setText("60");
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        String xid = jiLu("api/easy/farmWork", "contactPerson", "郑红梅").get("id").getAsString();

        // 机手李卫东在找农活里选作业类型：收获、玉米收获，列表里有这条
        ZhaoNongHuoLieBiaoJianYiBanActivity zhao = zhaoNongHuo();
        ListView zlv = zhao.findViewById(R.id.zhaononghuoliebiao_listView);
        ListView dalei = zhao.findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview1);
        ListView xiaolei = zhao.findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview2);
        zhao.findViewById(R.id.zhaononghuoliebiao_zuoyeleixinglinear).performClick();
        dalei.performItemClick(null, 2, 2);
        xiaolei.performItemClick(null, 1, 1);
        assertTrue(CeShi.dengDao(() -> FaBuZuoYeXuQiuTest.youHang(zlv, xid)));

        // 再打开作业类型，点一下“种植”不选小类就关掉
        zhao.findViewById(R.id.zhaononghuoliebiao_zuoyeleixinglinear).performClick();
        dalei.performItemClick(null, 1, 1);
        zhao.findViewById(R.id.blackview2).performClick();

        // 换排序后仍按收获/玉米收获筛选
        zhao.findViewById(R.id.zhaononghuoliebiao_zhinengpaixulinear).performClick();
        ((ListView) zhao.findViewById(R.id.zhaononghuoliebiao_xuanzelistview)).performItemClick(null, 1, 1);
        assertTrue(CeShi.dengDao(() -> FaBuZuoYeXuQiuTest.youHang(zlv, xid)));
    }

    @Test
    public void qiWangJiaGeWeiLingBuFaBu() throws Exception {
        FaBuZuoYeXuQiuJianYiBanActivity a = tianBiao(null, "常屯五号地");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_qiwangjiageedit)).setText("0");
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertEquals("期望价格必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(jiLu("api/easy/work", "name", "常屯五号地"));
    }
}
