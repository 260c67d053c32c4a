package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterix.hezuosheguanli.nongshiweituo.NongShiAnPaiXQNeiBuLingLiaoActivity;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 合作社账目明细：账目明细项里打开应收款（HzsCaiwu.do?m=list&type=2）、库存表（HzsKucun.do?m=kucunbiao）；
 * 入库表单（HzsKucun.do m=save）交上去后库存表里有这一笔。
 */
@RunWith(RobolectricTestRunner.class)
public class ZhangMuKuCunTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
    }

    /** 在账目明细项里点第 hang 行，打开它的明细页 */
    private static CaiWuGuanLiZhangMuMingXiFirstActivity daKai(int hang) {
        CaiWuGuanLiZhangMuMingXiZiCaiDanActivity caidan = Robolectric.buildActivity(CaiWuGuanLiZhangMuMingXiZiCaiDanActivity.class).setup().get();
        ((ListView) caidan.findViewById(R.id.gongxuliebiao_listView)).performItemClick(null, hang, hang);
        Intent i = shadowOf(caidan).getNextStartedActivity();
        return Robolectric.buildActivity(CaiWuGuanLiZhangMuMingXiFirstActivity.class, i).setup().get();
    }

    /** 列表里日期是 riqi 的那一行，没有时 null */
    private static List<?> hang(ListView lv, String riqi) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 4 && riqi.equals(h.get(0))) {
                return h;
            }
        }
        return null;
    }

    @Test
    public void yingShouKuan() throws Exception {
        CaiWuGuanLiZhangMuMingXiFirstActivity a = daKai(1);
        assertEquals("应收款", ((TextView) a.findViewById(R.id.biaoti_title)).getText().toString());
        ListView lv = a.findViewById(R.id.gongxuliebiao_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "2024-04-20") != null));
        assertEquals("还款", hang(lv, "2024-04-20").get(2));
        assertEquals("2000.0", hang(lv, "2024-04-20").get(4));
        assertNull(hang(lv, "2024-04-02"));   // 借款是应付款
        // 最后一行是“无”：全部加载完
        lv.performItemClick(null, lv.getAdapter().getCount() - 1, 0);
        assertEquals("已全部加载完成", ShadowToast.getTextOfLatestToast());
    }

    /** 再记 15 笔应收款（id 101～115），应收款一共 16 笔，一页 15 条放不下 */
    private static void duoJiYingShou() throws Exception {
        for (int i = 101; i <= 115; i++) {
            CeShi.tiShen("/HzsCaiwu.do", "m=save&id=" + i + "&type=2&date=2024-05-" + (i - 100) + "&jingbanren=张建国&leibie=还款&zengjia=0&jianshao=100&heji=100");
        }
    }

    private static void shanYingShou() throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 101; i <= 115; i++) {
            ids.append(i == 101 ? "" : ",").append(i);
        }
        CeShi.tiShen("/HzsCaiwu.do", "m=del&ids=" + ids);
    }

    /** 点“加载更多”取的是下一页：16 笔应收款 + “无”，没有重复的行 */
    @Test
    public void yingShouKuanXiaYiYe() throws Exception {
        duoJiYingShou();
        try {
            CaiWuGuanLiZhangMuMingXiFirstActivity a = daKai(1);
            ListView lv = a.findViewById(R.id.gongxuliebiao_listView);
            assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 16));
            assertEquals("有", ((List<?>) lv.getAdapter().getItem(15)).get(0));
            // 新的一页由主线程接上，后台线程不动列表的行；回复回来前连点两次，下一页只接一次
            assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> {
                lv.performItemClick(null, 15, 0);
                lv.performItemClick(null, 15, 0);
            }));
            assertTrue(CeShi.dengDao(() -> hang(lv, "2024-05-15") != null));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(17, lv.getAdapter().getCount());
            assertEquals("无", ((List<?>) lv.getAdapter().getItem(16)).get(0));
        } finally {
            shanYingShou();
        }
    }

    @Test
    public void liuShuiZhangZanBuNengChaKan() throws Exception {
        CaiWuGuanLiZhangMuMingXiZiCaiDanActivity caidan = Robolectric.buildActivity(CaiWuGuanLiZhangMuMingXiZiCaiDanActivity.class).setup().get();
        ((ListView) caidan.findViewById(R.id.gongxuliebiao_listView)).performItemClick(null, 3, 3);
        assertEquals("暂不能查看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(caidan).getNextStartedActivity());
    }

    /** 入库表单的多选框：等加载圈收起（人员、类别取到了），点输入框，在弹出的列表里点第 hang 行，再点确定 */
    private static void xuan(NongShiAnPaiXQNeiBuLingLiaoActivity a, int kuang, int hang) throws Exception {
        View jiazai = a.findViewById(R.id.nongshianpaixqneibulingliao_probar);
        assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
        ListView lv = a.findViewById(R.id.nsapxqnbll_duoxuanlistView);
        a.findViewById(kuang).performClick();
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > hang));
        lv.performItemClick(null, hang, hang);
        a.findViewById(R.id.nsapxqnbll_quedingBu).performClick();
    }

    private static JsonObject kuCunJiLu(String riqi) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("HzsKucun")) {
            if (riqi.equals(e.getAsJsonObject().get("date").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void ruKuHouKuCunBiaoLiYou() throws Exception {
        NongShiAnPaiXQNeiBuLingLiaoActivity a = Robolectric.buildActivity(NongShiAnPaiXQNeiBuLingLiaoActivity.class,
                new Intent().putExtra("bz", "rk")).setup().get();
        assertEquals("入库表单", ((TextView) a.findViewById(R.id.nongshianpaixqneibulingliao_bdtitletext)).getText().toString());
        xuan(a, R.id.nongshianpaixqneibulingliao_xuanzejbredit, 0);   // 入库人：张建国
        xuan(a, R.id.nongshianpaixqneibulingliao__xuanzehflbedit, 1); // 类别：化肥
        assertEquals("张建国", ((EditText) a.findViewById(R.id.nongshianpaixqneibulingliao_xuanzejbredit)).getText().toString());
        assertEquals("化肥", ((EditText) a.findViewById(R.id.nongshianpaixqneibulingliao__xuanzehflbedit)).getText().toString());
        ((EditText) a.findViewById(R.id.nongshianpaixqneibulingliao_shuliangedit)).setText("300");
        a.findViewById(R.id.nongshianpaixqneibulingliao_timeBu).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getDatePicker().updateDate(2024, 5, 18);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.nongshianpaixqneibulingliao_tijiaobu).performClick();
        assertTrue(CeShi.dengDao(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

        JsonObject jl = kuCunJiLu("2024-6-18");
        assertEquals("2", jl.get("type").getAsString());   // 2 为入库
        assertEquals("1", jl.get("zhixingren").getAsString());
        assertEquals("2", jl.get("leibie").getAsString());
        assertEquals("300", jl.get("shuliang").getAsString());

        CaiWuGuanLiZhangMuMingXiFirstActivity kucun = daKai(0);
        assertEquals("库存表", ((TextView) kucun.findViewById(R.id.biaoti_title)).getText().toString());
        ListView lv = kucun.findViewById(R.id.gongxuliebiao_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "2024-6-18") != null));
        assertEquals("刘秀英", hang(lv, "2024-04-01").get(1));
    }

    /** 存的服务器地址连不上：取人员、类别的回复为空，加载圈要收起，不一直挡着表单 */
    @Test
    public void lianBuShangShouQiJiaZai() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE)
                .edit().putString("fuwuqi_url", "http://127.0.0.1:1/txns/").commit();
        NongShiAnPaiXQNeiBuLingLiaoActivity a = Robolectric.buildActivity(NongShiAnPaiXQNeiBuLingLiaoActivity.class,
                new Intent().putExtra("bz", "rk")).setup().get();
        View jiazai = a.findViewById(R.id.nongshianpaixqneibulingliao_probar);
        assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));

        // 服务器回出错的页（不是 JSON）：同样收起
        com.sun.net.httpserver.HttpServer fu = CeShi.linShiFuWuQi(java.util.Collections.singletonMap("HzsKucun.do", "<html><body>500</body></html>"));
        try {
            RuntimeEnvironment.getApplication().getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE)
                    .edit().putString("fuwuqi_url", "http://127.0.0.1:" + fu.getAddress().getPort() + "/txns/").commit();
            NongShiAnPaiXQNeiBuLingLiaoActivity b = Robolectric.buildActivity(NongShiAnPaiXQNeiBuLingLiaoActivity.class,
                    new Intent().putExtra("bz", "rk")).setup().get();
            assertTrue(CeShi.dengDao(() -> b.findViewById(R.id.nongshianpaixqneibulingliao_probar).getVisibility() == View.GONE));
        } finally {
            fu.stop(0);
        }
    }

    @Test
    public void meiXuanRuKuRen() throws Exception {
        NongShiAnPaiXQNeiBuLingLiaoActivity a = Robolectric.buildActivity(NongShiAnPaiXQNeiBuLingLiaoActivity.class,
                new Intent().putExtra("bz", "rk")).setup().get();
        ((EditText) a.findViewById(R.id.nongshianpaixqneibulingliao_shuliangedit)).setText("77");
        a.findViewById(R.id.nongshianpaixqneibulingliao_tijiaobu).performClick();
        assertEquals("请选择入库人", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(!PingTaiFuWuQi.duBiao("HzsKucun").toString().contains("\"77\""));
    }

    /** 没联网时打开应收款明细、入库表单：加载圈收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        assertTrue(CeShi.meiWangShouQiJiaZai(CaiWuGuanLiZhangMuMingXiFirstActivity.class, new Intent().putExtra("title", "应收款"),
                R.id.caiwuguanlizmmxfirstactivity_probar));
        assertTrue(CeShi.meiWangShouQiJiaZai(NongShiAnPaiXQNeiBuLingLiaoActivity.class, new Intent().putExtra("bz", "rk"),
                R.id.nongshianpaixqneibulingliao_probar));
    }
}
