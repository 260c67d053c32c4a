package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.nongji.NongjiCheXinXiActivity;
import com.torrolor.shengnongji.nongji.NongjiNextActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;

/**
 * 农机监控的列表（NongJiJianKongListActivity）：权限 2 的账号按组织架构看车（prod-api/auth 换令牌，
 * 再取 prod-api/agriculture/org/vehicle-tree），其他账号从账号的级别一级一级地列到车（ReportAreaDeep.do?t=nongjinum，下一级在 NongjiNextActivity），可按车牌搜。
 */
@RunWith(RobolectricTestRunner.class)
public class NongJiJianKongListTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    /** 农机查询账号登录，等登录页把权限存下 */
    private static void dengLu(String yonghu) throws Exception {
        DengLu.nongJiChaXun(yonghu, "123456");
        assertTrue(CeShi.dengDao(() -> !RuntimeEnvironment.getApplication()
                .getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE).getString("permission", "").isEmpty()));
    }

    /** 像农机监控页的“查看列表”那样带上省市县打开 */
    private static NongJiJianKongListActivity daKai() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NongJiJianKongListActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("shengshixian", new SerMap());
        i.putExtras(b);
        return Robolectric.buildActivity(NongJiJianKongListActivity.class, i).setup().get();
    }

    @Test
    public void zuZhiJiaGouShu() throws Exception {
        dengLu("jianguan");
        NongJiJianKongListActivity a = daKai();
        RecyclerView rv = a.findViewById(R.id.nongji_rv_permission2);
        assertTrue(CeShi.dengDao(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1));
        View gen = LieBiao.hang(rv, 0);
        assertEquals("威县农业农村局", ((TextView) gen.findViewById(R.id.tv_title)).getText().toString());
        // 局下面两个合作社共三台车
        assertEquals("3", ((TextView) gen.findViewById(R.id.tv_number)).getText().toString());

        // 点开，列出两个合作社和各自的车数
        gen.performClick();
        View gen2 = LieBiao.hang(rv, 0);
        RecyclerView xia = gen2.findViewById(R.id.rv_children);
        assertEquals(2, xia.getAdapter().getItemCount());
        View hezuoshe = LieBiao.hang(xia, 0);
        assertEquals("威县丰收农机合作社", ((TextView) hezuoshe.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2", ((TextView) hezuoshe.findViewById(R.id.tv_number)).getText().toString());

        // 按车牌搜，点搜到的车看车辆信息
        EditText sou = a.findViewById(R.id.nongji_search_edit);
        sou.setText("0103");
        sou.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, rv.getAdapter().getItemCount());
        LieBiao.dian(rv, 0);
        Intent che = shadowOf(a).getNextStartedActivity();
        assertEquals(NongjiCheXinXiActivity.class.getName(), che.getComponent().getClassName());
        assertEquals("103", che.getStringExtra("vid"));
        assertEquals("冀E-A0103", che.getStringExtra("title_name"));
    }

    /** 登录后服务器地址换成 url，打开列表，等加载圈收起（请求失败时不在后台线程里一遍遍地重新请求） */
    private static void shiBaiShouQiJiaZai(String url) throws Exception {
        dengLu("nongji");
        RuntimeEnvironment.getApplication().getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE)
                .edit().putString("fuwuqi_url", url).commit();
        NongJiJianKongListActivity a = daKai();
        View jiazai = a.findViewById(R.id.nongji_progressbar);
        assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }

    /** 服务器回的状态码不是 0：提示失败，收起加载圈 */
    @Test
    public void zhuangTaiMaBuShiLingShouQiJiaZai() throws Exception {
        HttpServer fuwuqi = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fuwuqi.createContext("/", jh -> {
            byte[] huifu = "{\"ztm\":\"1\"}".getBytes(StandardCharsets.UTF_8);
            jh.sendResponseHeaders(200, huifu.length);
            jh.getResponseBody().write(huifu);
            jh.close();
        });
        fuwuqi.start();
        try {
            shiBaiShouQiJiaZai("http://127.0.0.1:" + fuwuqi.getAddress().getPort() + "/");
        } finally {
            fuwuqi.stop(0);
        }
    }

    /** 存的服务器地址连不上：回复为空，提示失败，收起加载圈 */
    @Test
    public void lianBuShangShouQiJiaZai() throws Exception {
        shiBaiShouQiJiaZai("http://127.0.0.1:1/");
    }

    /** 等列表里出现 ming 这一行，点它，返回它打开的页 */
    private static Intent dian(android.app.Activity a, ListView lv, String ming) throws Exception {
        assertTrue(ming, CeShi.dengDao(() -> {
            for (int i = 0; lv.isShown() && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                if (ming.equals(lv.getAdapter().getItem(i))) {
                    lv.performItemClick(null, i, i);
                    return true;
                }
            }
            return false;
        }));
        return shadowOf(a).getNextStartedActivity();
    }

    /** 县级账号从自己的县一级一级地走到乡镇、合作社、车，在合作社里按车牌搜 */
    @Test
    public void xianJiZhangHaoZhuJiZouDaoChe() throws Exception {
        dengLu("nongji");
        NongJiJianKongListActivity a = daKai();
        ListView lv = a.findViewById(R.id.nongji_listView);
        Intent xian = dian(a, lv, "威县");
        assertEquals(NongjiNextActivity.class.getName(), xian.getComponent().getClassName());
        NongjiNextActivity x = Robolectric.buildActivity(NongjiNextActivity.class, xian).setup().get();
        NongjiNextActivity z = Robolectric.buildActivity(NongjiNextActivity.class,
                dian(x, x.findViewById(R.id.nongji_next_listView), "贺营镇")).setup().get();
        NongjiNextActivity h = Robolectric.buildActivity(NongjiNextActivity.class,
                dian(z, z.findViewById(R.id.nongji_next_listView), "威县丰收农机合作社")).setup().get();
        ListView clv = h.findViewById(R.id.nongji_next_listView);
        assertTrue(CeShi.dengDao(() -> clv.getAdapter() != null && "冀E-A0102".equals(clv.getAdapter().getItem(0))));
        assertEquals(View.VISIBLE, h.findViewById(R.id.ll_search).getVisibility());

        EditText sou = h.findViewById(R.id.nongji_search_edit);
        sou.setText("0102");
        sou.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent che = dian(h, clv, "冀E-A0102");
        assertEquals(NongjiCheXinXiActivity.class.getName(), che.getComponent().getClassName());
        assertEquals("102", che.getStringExtra("vid"));
    }

    /** 没联网时打开农机列表：不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        dengLu("nongji");
        Bundle b = new Bundle();
        b.putSerializable("shengshixian", new SerMap());
        assertTrue(CeShi.meiWangShouQiJiaZai(NongJiJianKongListActivity.class, new Intent().putExtras(b), R.id.nongji_progressbar));
    }
}
