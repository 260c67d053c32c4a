package com.dalterix.chagongxu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;

/** 找农活（ZhaoNongHuoActivity：XNongJiZuoYe.do m=gjznh 列出，接单 m=jieDan 成功后重新载入） */
@RunWith(RobolectricTestRunner.class)
public class ZhaoNongHuoTest {

    private ZhaoNongHuoActivity liebiao;
    private ListView lv;

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.nongYou();
        liebiao = Robolectric.buildActivity(ZhaoNongHuoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhaoNongHuoActivity.class)).setup().get();
        lv = liebiao.findViewById(R.id.zhaononghuo_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 1));
    }

    /** 第 i 行的订单编号 */
    private String dingDanHao(int i) {
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_nongjiguanliwxby_text1))
                .getText().toString();
    }

    /** 点第 0 行的“接单”，在弹框里点“直接接单” */
    private void jieDiYiHang() {
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_nongjiguanliwxby_wxwcbutton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** 接单成功后重新载入的是第一页：原来的订单都还在；重新载入的行由主线程接上，后台线程不动列表的行 */
    @Test
    public void jieDanHouZaiRuDiYiYe() throws Exception {
        int hangshu = lv.getAdapter().getCount();
        String diyi = dingDanHao(0);
        jieDiYiHang();
        // 这一步：等接单的回复回到主线程（它清空列表、开出重新载入的请求），一到就停
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> {
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if ("操作成功".equals(ShadowToast.getTextOfLatestToast())) {
                    return;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }));
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == hangshu));
        assertEquals(diyi, dingDanHao(0));
    }

    /** 再发 15 个没转入合作社的农活（id 301～315），一页放不下：连点两次“更多”，第二页只并进一次，没有重复的订单 */
    @Test
    public void lianDianLiangCiGengDuo() throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i = 301; i <= 315; i++) {
            CeShi.tiShen("/XNongJiZuoYe.do", "m=save&id=" + i + "&state=1&ishzs=0&module=1&zwlx=1&zydate=2024-07-01&fzr=钱" + i + "&fzrdh=13900002009"
                    + "&zygm=10&zyposition=威县洺州镇东关村&remark=");
            ids.append(i == 301 ? "" : ",").append(i);
        }
        try {
            ZhaoNongHuoActivity a = Robolectric.buildActivity(ZhaoNongHuoActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ZhaoNongHuoActivity.class)).setup().get();
            ListView l = a.findViewById(R.id.zhaononghuo_listView);
            assertTrue(CeShi.dengDao(() -> l.getAdapter().getCount() == 16));
            assertEquals("有", ((List<?>) l.getAdapter().getItem(15)).get(0));
            // 两次请求都在后台做完了再让主线程跑：两个回复一起排着
            CeShi.houTaiBuGaiHang(l.getAdapter(), () -> {
                l.performItemClick(null, 15, 15);
                l.performItemClick(null, 15, 15);
            });
            assertTrue(CeShi.dengDao(() -> l.getAdapter().getCount() > 16));
            Set<Object> dingdan = new HashSet<Object>();
            for (int i = 0; i < l.getAdapter().getCount() - 1; i++) {
                assertTrue(dingdan.add(((List<?>) l.getAdapter().getItem(i)).get(0)));
            }
        } finally {
            CeShi.tiShen("/XNongJiZuoYe.do", "m=del&ids=" + ids);
        }
    }

    /** 没联网时打开找农活：不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        assertTrue(CeShi.meiWangShouQiJiaZai(ZhaoNongHuoActivity.class, new Intent(), R.id.zhaononghuo_probar));
    }

    /** 本机服务器按请求的先后回：一行农活、取消订单回服务器出错的页、接单成功、重新载入 ztm 不为 0：两次都收起遮罩和加载圈，不一直挡着列表 */
    @Test
    public void huiFuShiBaiShouQiJiaZai() throws Exception {
        String yuan = System.getProperty("dalterix.fuwuqi");
        java.util.Queue<String> dui = new java.util.concurrent.ConcurrentLinkedQueue<>(java.util.Arrays.asList(
                "{\"ztm\":\"0\",\"data\":[{\"orderno\":\"DD301\",\"orderstatus\":\"1\",\"module\":\"1\",\"zydate\":\"2024-07-01\","
                        + "\"fzr\":\"钱一\",\"zyposition\":\"威县洺州镇东关村\",\"id\":301}]}",
                "<html><body>500</body></html>", "{\"ztm\":\"0\"}", "{\"ztm\":\"1\"}"));
        com.sun.net.httpserver.HttpServer fu = CeShi.linShiFuWuQi(new java.util.HashMap<String, String>() {
            @Override
            public String get(Object lujing) {
                return dui.poll();
            }
        });
        try {
            System.setProperty("dalterix.fuwuqi", "127.0.0.1:" + fu.getAddress().getPort());
            liebiao = Robolectric.buildActivity(ZhaoNongHuoActivity.class).setup().get();
            lv = liebiao.findViewById(R.id.zhaononghuo_listView);
            View jiazai = liebiao.findViewById(R.id.zhaononghuo_probar);
            assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 2 && jiazai.getVisibility() == View.GONE));
            lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_nongjiguanliwxby_qxbutton).performClick();
            assertEquals(View.VISIBLE, jiazai.getVisibility());
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            jieDiYiHang();
            assertTrue(CeShi.dengDao(() -> "ztm为1".equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(View.GONE, jiazai.getVisibility());
            assertEquals(View.GONE, liebiao.findViewById(R.id.zhaononghuo_blackview).getVisibility());
        } finally {
            System.setProperty("dalterix.fuwuqi", yuan);
            fu.stop(0);
        }
    }
}
