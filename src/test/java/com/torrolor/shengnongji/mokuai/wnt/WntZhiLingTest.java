package com.torrolor.shengnongji.mokuai.wnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.shengnongji.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.mokuai.MoKuaiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * wnt：在模块页进 wnt，按设备号查到农机（Vehicle.do?m=app_search，取口令 KouLing.action），
 * 在“农机指令”里选传输模式 X，输入口令，给这台农机下发指令（ZhiLing.do?m=fasong）。
 */
@RunWith(RobolectricTestRunner.class)
public class WntZhiLingTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        LoginActivity denglu = ZhangHao.pingTai("nongji", "123456", 0);
        while (shadowOf(denglu).getNextStartedActivity() != null) {
            // 登录打开的模块页不算这里的
        }
    }

    /** 从模块页进 wnt，查设备号，进这台农机的 wnt 页，等它的设备号加载 */
    private static WntNongJiActivity nongJiYe() throws Exception {
        MoKuaiActivity mokuai = Robolectric.buildActivity(MoKuaiActivity.class).setup().get();
        GridView gv = mokuai.findViewById(R.id.mokuai_gridView);
        int i = gv.getAdapter().getCount() - 1;
        assertEquals("wnt", gv.getAdapter().getItem(i));
        gv.performItemClick(null, i, i);
        assertTrue(CeShi.dengDao(() -> shadowOf(mokuai).peekNextStartedActivity() != null));   // 先取省市县
        WntActivity wnt = Robolectric.buildActivity(WntActivity.class, shadowOf(mokuai).getNextStartedActivity()).setup().get();
        ((EditText) wnt.findViewById(R.id.wnt_edit_shebeihao)).setText("860000000000101");
        wnt.findViewById(R.id.wnt_button_chazhao).performClick();
        assertTrue(CeShi.dengDao(() -> shadowOf(wnt).peekNextStartedActivity() != null));
        Intent nj = shadowOf(wnt).getNextStartedActivity();
        assertEquals("101", nj.getStringExtra("vid"));

        WntNongJiActivity a = Robolectric.buildActivity(WntNongJiActivity.class, nj).setup().get();
        assertTrue(CeShi.dengDao(() -> "860000000000101".equals(RuntimeEnvironment.getApplication()
                .getSharedPreferences("wnt_shebeihao", Context.MODE_PRIVATE).getString("wnt_sbh", ""))));
        return a;
    }

    /** 农机指令页：点“传输模式”，输入口令，点确定 */
    private static WntNongJiZhiLingActivity xiaFa(WntNongJiActivity nj, String kouling) {
        nj.findViewById(R.id.wntnongji_nongjizhiling).performClick();
        WntNongJiZhiLingActivity z = Robolectric.buildActivity(WntNongJiZhiLingActivity.class,
                shadowOf(nj).getNextStartedActivity()).setup().get();
        z.findViewById(R.id.wnt_nongjizhiling_chuanshumoshi).performClick();
        ((EditText) z.findViewById(R.id.wntbottom_edit)).setText(kouling);
        z.findViewById(R.id.wntbottom_button).performClick();
        return z;
    }

    private static JsonObject zhiLing(String imei, String zl) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("ZhiLing")) {
            JsonObject j = e.getAsJsonObject();
            if (j.has("imei") && imei.equals(j.get("imei").getAsString())
                    && j.has("command") && zl.equals(j.get("command").getAsString())) {
                return j;
            }
        }
        return null;
    }

    @Test
    public void xiaFaChuanShuMoShi() throws Exception {
        WntNongJiZhiLingActivity z = xiaFa(nongJiYe(), "8888");
        Intent jieguo = shadowOf(z).getNextStartedActivity();
        assertEquals("传输模式", jieguo.getStringExtra("biaoti"));
        assertEquals("qt_905", jieguo.getStringExtra("xinxi"));

        ActivityController<WntNongJiAndGengShenJieGuoActivity> kz =
                Robolectric.buildActivity(WntNongJiAndGengShenJieGuoActivity.class, jieguo).setup();
        TextView zhuangtai = kz.get().findViewById(R.id.wnt_nongjiandgengshenzhilingjieguo_zhuangtai);
        assertTrue(CeShi.dengDao(() -> "全部完成".equals(zhuangtai.getText().toString())));
        assertTrue(zhiLing("860000000000101", "qt_905") != null);
        kz.destroy();
    }

    /** 先点“传输模式”再点“安装方向”（两组都是第一项已选中），确定时下发的是安装方向的车头方向 */
    @Test
    public void huanZuHouXiaFaXinZuDeZhiLing() throws Exception {
        WntNongJiActivity nj = nongJiYe();
        nj.findViewById(R.id.wntnongji_nongjizhiling).performClick();
        WntNongJiZhiLingActivity z = Robolectric.buildActivity(WntNongJiZhiLingActivity.class,
                shadowOf(nj).getNextStartedActivity()).setup().get();
        z.findViewById(R.id.wnt_nongjizhiling_chuanshumoshi).performClick();
        z.findViewById(R.id.wnt_nongjizhiling_anzhuangfangxiang).performClick();
        ((EditText) z.findViewById(R.id.wntbottom_edit)).setText("8888");
        z.findViewById(R.id.wntbottom_button).performClick();
        Intent jieguo = shadowOf(z).getNextStartedActivity();
        assertEquals("安装方向", jieguo.getStringExtra("biaoti"));
        assertEquals("!D0000*", jieguo.getStringExtra("xinxi"));
    }

    /** 基本信息：手动输入一个省份表里没有的省，切回选择输入再点“市”，只给出“请切换输入” */
    @Test
    public void shouDongShengHouXuanShi() throws Exception {
        Map<String, Map<String, List<String>>> ssx = new HashMap<>();
        ssx.put("河北省", new HashMap<>());
        ssx.get("河北省").put("邢台市", Arrays.asList("威县"));
        SerMap sm = new SerMap();
        sm.setMap(ssx);
        Intent i = new Intent().putExtra("vhcid", "101").putExtra("shengshixian", sm);
        WntJiBenXinXiActivity a = Robolectric.buildActivity(WntJiBenXinXiActivity.class, i).setup().get();
        View jiazai = a.findViewById(R.id.wnt_jibenxinxi_progressbar);
        assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
        ListView lv = a.findViewById(R.id.wnt_jibenxinxi_listView);

        a.findViewById(R.id.biaoti_title_right).performClick();   // 手动输入
        View sheng = lv.getAdapter().getView(3, null, lv);
        ((EditText) sheng.findViewById(R.id.item_wntshuruedit)).setText("山东省");
        a.findViewById(R.id.biaoti_title_right).performClick();   // 选择输入
        View shi = lv.getAdapter().getView(4, null, lv);
        shi.findViewById(R.id.item_wntxuanzeedit).performClick();
        ListView xuan = a.findViewById(R.id.bottomlistview);
        assertEquals(1, xuan.getAdapter().getCount());
        assertEquals("请切换输入", xuan.getAdapter().getItem(0));
    }

    @Test
    public void kouLingBuDui() throws Exception {
        WntNongJiZhiLingActivity z = xiaFa(nongJiYe(), "1234");
        assertEquals("口令不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(z).getNextStartedActivity());
    }

    /** 本机起一个服务器：下发读参数指令（!C0000*）和 kongman 为真时的下发都回一页错误文字，别的下发回 id，查结果回 B */
    private static HttpServer cuoWuFuWuQi(boolean kongman) throws Exception {
        HttpServer fuwuqi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fuwuqi.createContext("/", jh -> {
            String q = jh.getRequestURI().getRawQuery();
            String h = q.contains("m=result") ? "{\"data\":[{\"message\":\"B\"}]}"
                    : (kongman || q.contains("C0000")) ? "<html>服务器出错</html>" : "{\"id\":7}";
            byte[] huifu = h.getBytes(StandardCharsets.UTF_8);
            jh.sendResponseHeaders(200, huifu.length);
            jh.getResponseBody().write(huifu);
            jh.close();
        });
        fuwuqi.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).edit()
                .putString("fuwuqi_url", "http://127.0.0.1:" + fuwuqi.getAddress().getPort() + "/").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("wnt_shebeihao", Context.MODE_PRIVATE).edit()
                .putString("wnt_sbh", "860000000000101").commit();
        return fuwuqi;
    }

    /** 空满值下发、农机指令（传输模式）下发：下发回的不是 JSON，提示发送失败，收起加载圈 */
    @Test
    public void kongManXiaFaHuiCuoWuYe() throws Exception {
        HttpServer fuwuqi = cuoWuFuWuQi(true);
        Intent i = new Intent().putExtra("biaozhistr", "a").putExtra("konga", "0120").putExtra("mana", "0340");
        Intent j = new Intent().putExtra("biaoti", "传输模式").putExtra("xinxi", "qt_905");
        ActivityController<WntKongManZhiJieGuoActivity> kz = Robolectric.buildActivity(WntKongManZhiJieGuoActivity.class, i).setup();
        ActivityController<WntNongJiAndGengShenJieGuoActivity> kz2 = Robolectric.buildActivity(WntNongJiAndGengShenJieGuoActivity.class, j).setup();
        try {
            for (Activity a : new Activity[] {kz.get(), kz2.get()}) {
                View jiazai = a.findViewById(R.id.wnt_nongjiandgengshenzhilingjieguo_probar);
                assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
                assertEquals("发送失败,请重新发送", ((TextView) a
                        .findViewById(R.id.wnt_nongjiandgengshenzhilingjieguo_zhuangtai)).getText().toString());
            }
        } finally {
            kz.destroy();
            kz2.destroy();
            fuwuqi.stop(0);
        }
    }

    /** 农具指令：犁具类型下发完成，读参数的回复不是 JSON，提示发送失败，收起加载圈 */
    @Test
    public void nongJuDuCanShuHuiCuoWuYe() throws Exception {
        HttpServer fuwuqi = cuoWuFuWuQi(false);
        Intent i = new Intent().putExtra("litype", "!T0001*").putExtra("liwid", "").putExtra("hegedeep", "");
        ActivityController<WntNongJuZhiLingJieGuoActivity> kz = Robolectric.buildActivity(WntNongJuZhiLingJieGuoActivity.class, i).setup();
        try {
            View jiazai = kz.get().findViewById(R.id.wnt_nongjuzhilingjieguo_probar);
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            assertEquals("发送失败,请重新发送", ((TextView) kz.get()
                    .findViewById(R.id.wnt_nongjuzhilingjieguo_zhuangtai)).getText().toString());
        } finally {
            kz.destroy();
            fuwuqi.stop(0);
        }
    }
}
