package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 掌上办公的通知列表、知识大讲堂：我发的通知、文章，发布回来后重新载入 */
@RunWith(RobolectricTestRunner.class)
public class ZhangShangBanGongTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
    }

    /** 列表里有没有这个标题的通知（最后一行是“有/无”的标记行） */
    private static boolean youTongZhi(ListView lv, String biaoti) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> hang = (List<?>) lv.getAdapter().getItem(i);
            if (hang.size() > 1 && biaoti.equals(hang.get(0))) {
                return true;
            }
        }
        return false;
    }

    /** 发布通知的页回来后重新载入：后台线程解析回复时不该直接改适配器的表 */
    @Test
    public void faBuHuiLaiHouTaiBuGaiHang() throws Exception {
        ZhangShangBanGongTongZhiActivity a = Robolectric.buildActivity(ZhangShangBanGongTongZhiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.nongshianpai_listView);
        assertTrue(CeShi.dengDao(() -> youTongZhi(lv, "本周作业安排")));

        a.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> shadowOf(a).receiveResult(qu.intent, 7, new Intent())));
        // 重新载入清空的表要通知到 ListView：回复交给主线程前，ListView 的行数同适配器一样
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> youTongZhi(lv, "本周作业安排")));
    }

    /** 知识大讲堂发布文章回来后重新载入：后台线程不动适配器的行，清空的表通知到 ListView */
    @Test
    public void zhiShiDaJiangTangHouTaiBuGaiHang() throws Exception {
        ZhangShangBanGongZhiShiDaJiangTangActivity a = Robolectric.buildActivity(ZhangShangBanGongZhiShiDaJiangTangActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.nongshianpai_listView);
        assertTrue(CeShi.dengDao(() -> youTongZhi(lv, "深松机保养知识")));

        a.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> shadowOf(a).receiveResult(qu.intent, 7, new Intent())));
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        assertTrue(CeShi.dengDao(() -> youTongZhi(lv, "深松机保养知识")));
    }

    /** 通知列表的回复不是 JSON（服务器出错的页）、发布后重载时连不上：都收起加载圈并提示，不一直挡着列表 */
    @Test
    public void tongZhiHuiFuBuShiJsonHuoLianBuShang() throws Exception {
        String yuan = System.getProperty("dalterix.fuwuqi");
        java.util.Map<String, String> huifu = new java.util.HashMap<>();
        huifu.put("HzsZskt.do", "<html><body>500</body></html>");
        com.sun.net.httpserver.HttpServer fu = CeShi.linShiFuWuQi(huifu);
        try {
            System.setProperty("dalterix.fuwuqi", "127.0.0.1:" + fu.getAddress().getPort());
            ZhangShangBanGongTongZhiActivity a = Robolectric.buildActivity(ZhangShangBanGongTongZhiActivity.class).setup().get();
            View jiazai = a.findViewById(R.id.nongshianpai_probar);
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            huifu.clear();
            a.findViewById(R.id.biaoti_title_right).performClick();
            ShadowActivity.IntentForResult qu = shadowOf(a).getNextStartedActivityForResult();
            shadowOf(a).receiveResult(qu.intent, 7, new Intent());
            assertEquals(View.VISIBLE, jiazai.getVisibility());
            assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
            assertEquals(View.GONE, a.findViewById(R.id.nongshianpai_blackview).getVisibility());

            // 知识大讲堂同样：打开时连不上、发布后重载时回复不是 JSON，都收起加载圈
            ZhangShangBanGongZhiShiDaJiangTangActivity d = Robolectric.buildActivity(ZhangShangBanGongZhiShiDaJiangTangActivity.class).setup().get();
            View dJiazai = d.findViewById(R.id.nongshianpai_probar);
            assertTrue(CeShi.dengDao(() -> dJiazai.getVisibility() == View.GONE));
            huifu.put("HzsZskt.do", "<html><body>500</body></html>");
            d.findViewById(R.id.biaoti_title_right).performClick();
            shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, 7, new Intent());
            assertEquals(View.VISIBLE, dJiazai.getVisibility());
            assertTrue(CeShi.dengDao(() -> dJiazai.getVisibility() == View.GONE));
        } finally {
            System.setProperty("dalterix.fuwuqi", yuan);
            fu.stop(0);
        }
    }
}
