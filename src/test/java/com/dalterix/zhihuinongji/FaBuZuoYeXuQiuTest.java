package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalterix.chagongxu.GongXuLieBiaoActivity;
import com.dalterix.http.bean.WoDeDiKuaiListBean;
import com.dalterix.other.Util;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;
import ceshi.ShuRu;
import standin.PingTaiFuWuQi;

/**
 * 发布农活（FaBuZuoYeXuQiuActivity：作业类型和种类 api/module/cascade，手机定位后逆地理编码填作业地区（离定位最近的地方），
 * 发布 api/farmWork/publish），发布后在“我的发布”（WoDeFaBuNongHuActivity：api/farmWork/my/list）里。
 * 发布的是新注册的农户；机手从逛街 → 找农活（ZhaoNongHuoLieBiaoActivity）打开它的详情（ZhaoNongHuoXaingQingActivity）、
 * 报价（XuanZeNongJiActivity），农户的待签约订单（NongHuDingDanActivity）里有这个价格。
 */
@RunWith(RobolectricTestRunner.class)
public class FaBuZuoYeXuQiuTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
        // 手机报出一个位置（商水县城关乡，不在威县）
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location weizhi = new Location(LocationManager.GPS_PROVIDER);
        weizhi.setLatitude(33.5405);
        weizhi.setLongitude(114.6085);
        weizhi.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(weizhi);
    }

    private static List<?> hangShuJu(WoDeFaBuNongHuActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_wodefabu);
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    /** 列表里 id 这一行的位置，没有时 -1 */
    private static int weiZhi(WoDeFaBuNongHuActivity a, String id) {
        List<?> hang = hangShuJu(a);
        for (int i = 0; i < hang.size(); i++) {
            if (id.equals(((WoDeDiKuaiListBean) hang.get(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    private static void riQi(View kaiGuan, int nian, int yue, int ri) {
        kaiGuan.performClick();
        DatePickerDialog rili = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rili.getDatePicker().updateDate(nian, yue, ri);
        rili.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 从“我的发布”点加号打开发布页，等作业类型加载、定位填好作业地区，填好联系人、面积、价格和日期 */
    private FaBuZuoYeXuQiuActivity tianBiao(WoDeFaBuNongHuActivity liebiao, String lianxiren) throws Exception {
        liebiao.findViewById(R.id.wodefabu_jiache).performClick();
        FaBuZuoYeXuQiuActivity a = Robolectric.buildActivity(FaBuZuoYeXuQiuActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView diqu = a.findViewById(R.id.fabuzuoyexuqiu_zuoyediqutextview);
        assertTrue(CeShi.dengDao(() -> diqu.getText().toString().equals("河南省周口市商水县城关乡")));
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_lianxirenedit)).setText(lianxiren);
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_lianxidianhuaedit)).setText("13800000001");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_zuoyemianjiedit)).setText("88");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_nongjishuliangedit)).setText("2");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_qiwangjiageedit)).setText("40");
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyeleixingtextview, R.id.fabuzuoyexuqiu_alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_dikuaifenbutextview, R.id.fabuzuoyexuqiu_alertlistview, 0);
        riQi(a.findViewById(R.id.fabuzuoyexuqiu_zuoyekaishitimetextview), 2024, 5, 1);
        riQi(a.findViewById(R.id.fabuzuoyexuqiu_zuoyejieshutimetextview), 2024, 5, 3);
        return a;
    }

    private static String fuWuQiZiDuan(String lianxiren, String ziduan) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/farmWork")) {
            JsonObject jl = e.getAsJsonObject();
            if (jl.has("contactPerson") && lianxiren.equals(jl.get("contactPerson").getAsString())) {
                return jl.get(ziduan).getAsString();
            }
        }
        return null;
    }

    @Test
    public void faBuHouZaiWoDeFaBuLi() throws Exception {
        // 发布的是新注册的农户周新田（还没有评价）
        assertTrue(DengLu.zhuCe("13912340003", "zx2024", "周新田").isFinishing());
        DengLu.sheHuiHua("13912340003", "zx2024");
        ActivityController<WoDeFaBuNongHuActivity> kz = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class)).setup();
        WoDeFaBuNongHuActivity liebiao = kz.get();

        FaBuZuoYeXuQiuActivity a = tianBiao(liebiao, "周立新");
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyezhongleitextview, R.id.fabuzuoyexuqiu_alertlistview, 1);
        assertEquals("旋耕", ((TextView) a.findViewById(R.id.fabuzuoyexuqiu_zuoyezhongleitextview)).getText().toString());
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("12", fuWuQiZiDuan("周立新", "cropType"));
        assertEquals("2024-6-1", fuWuQiZiDuan("周立新", "workStartTime"));

        // 回到“我的发布”，新发布的农活在列表里
        String id = fuWuQiZiDuan("周立新", "id");
        kz.pause().resume();
        assertTrue(CeShi.dengDao(() -> weiZhi(liebiao, id) >= 0));
        int i = weiZhi(liebiao, id);
        assertEquals("耕整地", ((WoDeDiKuaiListBean) hangShuJu(liebiao).get(i)).getModuleName());
        RecyclerView rv = liebiao.findViewById(R.id.rv_wodefabu);
        rv.scrollToPosition(i);
        View hang = LieBiao.hang(rv, i);
        assertEquals("已发布", ((TextView) hang.findViewById(R.id.item_zhaononghuoliebiao2)).getText().toString());
        assertEquals("88亩", ((TextView) hang.findViewById(R.id.item_zhaononghuoliebiao5)).getText().toString());
        assertEquals("2024-6-1 ~ 2024-6-3", ((TextView) hang.findViewById(R.id.item_zhaononghuoliebiao6)).getText().toString());
        assertEquals("河南省周口市商水县城关乡", ((TextView) hang.findViewById(R.id.item_zhaononghuoliebiao7)).getText().toString());

        // 机手李卫东从逛街 → 找农活打开它（最后一行）：详情完整，发布人周新田 0 分；报价选自己的农机报 45 元/亩
        DengLu.sheHuiHua("13800000002", "654321");
        GongXuLieBiaoActivity gj = Robolectric.buildActivity(GongXuLieBiaoActivity.class).setup().get();
        ((ListView) gj.findViewById(R.id.gongxuliebiao_listView)).performItemClick(null, 0, 0);
        ZhaoNongHuoLieBiaoActivity zhao = Robolectric.buildActivity(ZhaoNongHuoLieBiaoActivity.class,
                shadowOf(gj).getNextStartedActivity()).setup().get();
        ListView zlv = zhao.findViewById(R.id.zhaononghuoliebiao_listView);
        assertTrue(CeShi.dengDao(() -> zlv.getAdapter() != null && zlv.getAdapter().getCount() > 2));
        int n = zlv.getAdapter().getCount() - 1;
        zlv.performItemClick(zlv.getAdapter().getView(n, null, zlv), n, n);
        ZhaoNongHuoXaingQingActivity xq = Robolectric.buildActivity(ZhaoNongHuoXaingQingActivity.class,
                shadowOf(zhao).getNextStartedActivity()).setup().get();
        TextView xingming = xq.findViewById(R.id.zhaononghuoxiangqingnew_xingming);
        assertTrue(CeShi.dengDao(() -> "周新田".equals(xingming.getText().toString())));
        assertEquals("0.0", ((TextView) xq.findViewById(R.id.zhaononghuoxiangqingnew_fenshu)).getText().toString());
        assertEquals("耕整地旋耕", ((TextView) xq.findViewById(R.id.zhaononghuoxiangqingnew_zuoyeleixing)).getText().toString());
        xq.findViewById(R.id.zhaononghuoxiangqingnew_baojiabutton).performClick();
        XuanZeNongJiActivity xuan = Robolectric.buildActivity(XuanZeNongJiActivity.class, shadowOf(xq).getNextStartedActivity()).setup().get();
        ListView nlv = xuan.findViewById(R.id.xuanzenongji_listView);
        assertTrue(CeShi.dengDao(() -> nlv.getAdapter().getCount() > 0));
        nlv.performItemClick(null, 0, 0);
        xuan.findViewById(R.id.xuanzenongji_baojiabutton).performClick();
        ((EditText) xuan.findViewById(R.id.xuanzenongji_jiageedit)).setText("45");
        xuan.findViewById(R.id.xuanzenongji_alertbutton).performClick();
        assertTrue(CeShi.dengDao(xuan::isFinishing));

        // 周新田的待签约订单里有这个报价
        DengLu.sheHuiHua("13912340003", "zx2024");
        Intent dd = new Intent(RuntimeEnvironment.getApplication(), NongHuDingDanActivity.class);
        dd.putExtra("queryType", 0);
        dd.putExtra("status", 1);
        dd.putExtra("index", 1);
        NongHuDingDanActivity dingdan = Robolectric.buildActivity(NongHuDingDanActivity.class, dd).setup().get();
        ListView dlv = (ListView) ((ViewPager) dingdan.findViewById(R.id.dingdan_viewpager)).getChildAt(0);
        assertTrue(CeShi.dengDao(() -> dlv.getAdapter().getCount() == 1));
        View d = dlv.getAdapter().getView(0, null, dlv);
        assertEquals("45.0", ((TextView) d.findViewById(R.id.item_nonghujishoudingdan_nongjitext2)).getText().toString());
        assertEquals("周立新", ((TextView) d.findViewById(R.id.item_nonghujishoudingdan_nonghuotext1)).getText().toString());
    }

    @Test
    public void nongHuoXiangQingMeiZaiRuDianBaoJia() throws Exception {
        // 已通过实名认证的 1 号用户从逛街 → 找农活进来，找农活记下他的认证状态
        DengLu.sheHuiHua();
        GongXuLieBiaoActivity gj = Robolectric.buildActivity(GongXuLieBiaoActivity.class).setup().get();
        ((ListView) gj.findViewById(R.id.gongxuliebiao_listView)).performItemClick(null, 0, 0);
        ZhaoNongHuoLieBiaoActivity zhao = Robolectric.buildActivity(ZhaoNongHuoLieBiaoActivity.class,
                shadowOf(gj).getNextStartedActivity()).setup().get();
        assertTrue(CeShi.dengDao(() -> "1".equals(Util.getPreference("RenZhengZhuangTai", zhao))));

        // 点开的农活已不在了（服务器回“没有找到记录”），这时点报价：不崩，也不去选农机
        Intent i = new Intent(zhao, ZhaoNongHuoXaingQingActivity.class);
        i.putExtra("ddid", "99999");
        i.putExtra("bz", "农活");
        ZhaoNongHuoXaingQingActivity xq = Robolectric.buildActivity(ZhaoNongHuoXaingQingActivity.class, i).setup().get();
        assertTrue(CeShi.dengDao(() -> "没有找到记录".equals(ShadowToast.getTextOfLatestToast())));
        Button baojia = xq.findViewById(R.id.zhaononghuoxiangqingnew_baojiabutton);
        assertEquals("报价", baojia.getText().toString());
        baojia.performClick();
        assertNull(shadowOf(xq).getNextStartedActivity());
    }

    /** 找农活列表里有没有 id 这一行（每行第 8 项是农活 id） */
    public static boolean youHang(ListView lv, String id) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (id.equals(((List<?>) lv.getAdapter().getItem(i)).get(7))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void zhaoNongHuoAnZuoYeLeiXingShaiXuan() throws Exception {
        // 发布一条耕整地/旋耕的农活
        WoDeFaBuNongHuActivity liebiao = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class)).setup().get();
        FaBuZuoYeXuQiuActivity a = tianBiao(liebiao, "郑秋生");
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyezhongleitextview, R.id.fabuzuoyexuqiu_alertlistview, 1);
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        String id = fuWuQiZiDuan("郑秋生", "id");

        // 机手在找农活里选作业类型：耕整地、旋耕，列表里有这条
        DengLu.sheHuiHua("13800000002", "654321");
        ZhaoNongHuoLieBiaoActivity zhao = Robolectric.buildActivity(ZhaoNongHuoLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoNongHuoLieBiaoActivity.class)).setup().get();
        ListView zlv = zhao.findViewById(R.id.zhaononghuoliebiao_listView);
        assertTrue(CeShi.dengDao(() -> zlv.getAdapter().getCount() > 0));
        ListView dalei = zhao.findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview1);
        ListView xiaolei = zhao.findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview2);
        zhao.findViewById(R.id.zhaononghuoliebiao_zuoyeleixinglinear).performClick();
        dalei.performItemClick(null, 0, 0);
        xiaolei.performItemClick(null, 1, 1);
        assertTrue(CeShi.dengDao(() -> youHang(zlv, id)));

        // 再打开作业类型：右边是耕整地的两个小类；点一下“种植”不选小类就关掉
        zhao.findViewById(R.id.zhaononghuoliebiao_zuoyeleixinglinear).performClick();
        assertEquals(2, xiaolei.getAdapter().getCount());
        dalei.performItemClick(null, 1, 1);
        zhao.findViewById(R.id.blackview2).performClick();

        // 换排序后仍按耕整地/旋耕筛选
        zhao.findViewById(R.id.zhaononghuoliebiao_zhinengpaixulinear).performClick();
        ((ListView) zhao.findViewById(R.id.zhaononghuoliebiao_xuanzelistview)).performItemClick(null, 1, 1);
        assertTrue(CeShi.dengDao(() -> youHang(zlv, id)));
    }

    @Test
    public void huanZuoYeLeiXingHouZhongLeiGenZheHuan() throws Exception {
        WoDeFaBuNongHuActivity liebiao = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class)).setup().get();
        FaBuZuoYeXuQiuActivity a = tianBiao(liebiao, "孙秋菊");
        TextView zhonglei = a.findViewById(R.id.fabuzuoyexuqiu_zuoyezhongleitextview);
        // 耕整地选旋耕，换到种植选小麦播种，再换回耕整地：显示的是耕整地下选的旋耕，发出的也是它
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyezhongleitextview, R.id.fabuzuoyexuqiu_alertlistview, 1);
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyeleixingtextview, R.id.fabuzuoyexuqiu_alertlistview, 1);
        assertFalse("旋耕".equals(zhonglei.getText().toString()));
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyezhongleitextview, R.id.fabuzuoyexuqiu_alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzuoyexuqiu_zuoyeleixingtextview, R.id.fabuzuoyexuqiu_alertlistview, 0);
        assertEquals("旋耕", zhonglei.getText().toString());
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("12", fuWuQiZiDuan("孙秋菊", "cropType"));
    }

    @Test
    public void woDeFaBuXiangQingXiaJiaZaiShangJia() throws Exception {
        // 从“我的发布”打开自己的一号地：已上架，按钮是“下架”；下架后再上架，按钮回到“下架”
        WoDeFaBuNongHuActivity liebiao = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class)).setup().get();
        assertTrue(CeShi.dengDao(() -> weiZhi(liebiao, "1") >= 0));
        RecyclerView rv = liebiao.findViewById(R.id.rv_wodefabu);
        BaseQuickAdapter<?, ?> sp = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        sp.getOnItemClickListener().onItemClick(sp, null, weiZhi(liebiao, "1"));
        WoDeFaBuDiKuaiXaingQingActivity xq = Robolectric.buildActivity(WoDeFaBuDiKuaiXaingQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView anniu = xq.findViewById(R.id.zhaononghuoxiangqingnew_baojiabutton);
        assertTrue(CeShi.dengDao(() -> "下架".equals(anniu.getText().toString())));
        anniu.performClick();
        assertTrue(CeShi.dengDao(() -> "上架".equals(anniu.getText().toString())));
        anniu.performClick();
        assertTrue(CeShi.dengDao(() -> "下架".equals(anniu.getText().toString())));
    }

    @Test
    public void meiXuanZuoYeZhongLeiBuFaBu() throws Exception {
        WoDeFaBuNongHuActivity liebiao = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class)).setup().get();
        FaBuZuoYeXuQiuActivity a = tianBiao(liebiao, "吴秀英");
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertEquals("请选择作业种类", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fuWuQiZiDuan("吴秀英", "id"));
    }

    /** 没联网时打开农活详情：不发请求，遮罩和加载圈也收起 */
    @Test
    public void meiWangNongHuoXiangQingShouQiJiaZai() throws Exception {
        Intent i = new Intent().putExtra("ddid", "1").putExtra("bz", "农活");
        assertTrue(CeShi.meiWangShouQiJiaZai(ZhaoNongHuoXaingQingActivity.class, i, R.id.probar));
    }
}
