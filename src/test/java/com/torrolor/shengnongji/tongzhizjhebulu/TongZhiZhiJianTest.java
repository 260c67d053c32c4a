package com.torrolor.shengnongji.tongzhizjhebulu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 统防统治质检及补录：在线上传到服务器；离线存进缓存，在补录地块和缓存列表里看到 */
@RunWith(RobolectricTestRunner.class)
public class TongZhiZhiJianTest {

    /** 地图页（WeiZhiJianDiTuActivity / LiXianZhiJianDiTuActivity）这样打开质检页 */
    private static Intent yiTu(Class<?> c, String dkid) {
        return new Intent().setClassName("com.example.dalterix", c.getName())
                .putExtra("lat", "36.98").putExtra("lng", "115.28").putExtra("dkid", dkid).putExtra("biaozhi", "bulu");
    }

    private static void tianBuLu(Activity a) {
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_changdu)).setText("120");
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_kuandu)).setText("80");
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_phone)).setText("13800001001");
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_mushu)).setText("14.4");
        ((EditText) a.findViewById(R.id.tongzhitongzhizhijian_edit_zuoyetime)).setText("2024-05-01");
    }

    @Test
    public void zaiXianShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ZXTongzhizhijianAndbulu a = Robolectric.buildActivity(ZXTongzhizhijianAndbulu.class,
                yiTu(ZXTongzhizhijianAndbulu.class, "DK-TZ-ZX")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        boolean you = false;
        for (JsonElement e : PingTaiFuWuQi.duBiao("DeepAreaCheck")) {
            String json = e.getAsJsonObject().has("json") ? e.getAsJsonObject().get("json").getAsString() : "";
            you |= json.contains("DK-TZ-ZX");
        }
        assertTrue(you);
    }

    @Test
    public void liXianBaoCunHouZaiHuanCunLi() throws Exception {
        CeShi.fuWuQi();
        LXTongzhizhijianAndbulu a = Robolectric.buildActivity(LXTongzhizhijianAndbulu.class,
                yiTu(LXTongzhizhijianAndbulu.class, "DK-TZ-LX")).setup().get();
        tianBuLu(a);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        TongZhiBuLuXuanIDActivity xuan = Robolectric.buildActivity(TongZhiBuLuXuanIDActivity.class).setup().get();
        ListView lv = xuan.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Intent dao = shadowOf(xuan).getNextStartedActivity();
        assertEquals("DK-TZ-LX", dao.getStringExtra("dkid"));

        TongZhiHuanCunActivity huancun = Robolectric.buildActivity(TongZhiHuanCunActivity.class, dao).setup().get();
        ListView hl = huancun.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, hl.getAdapter().getCount());
        assertTrue(String.valueOf(hl.getAdapter().getItem(0)).startsWith("120$80$13800001001$14.4$2024-05-01$"));
    }

    @Test
    public void buLuChangDuKongBuShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZXTongzhizhijianAndbulu a = Robolectric.buildActivity(ZXTongzhizhijianAndbulu.class,
                yiTu(ZXTongzhizhijianAndbulu.class, "DK-TZ-KONG")).setup().get();
        int qian = PingTaiFuWuQi.duBiao("DeepAreaCheck").size();
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("长度不能为空、有空格、有空行", ShadowToast.getTextOfLatestToast());
        Thread.sleep(500);
        assertEquals(qian, PingTaiFuWuQi.duBiao("DeepAreaCheck").size());
    }

    /** 缓存页一条正在上传时点“全部清除”并确定：不清空（否则回来的结果改旧下标的标志会越界崩溃），上传结果照常记下 */
    @Test
    public void shangChuanShiQuanBuQingChu() throws Exception {
        CeShi.fuWuQi();
        Context app = RuntimeEnvironment.getApplication();
        // 本机临时开一个端口当服务器：先不回复，让上传停在半路
        try (ServerSocket fu = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            fu.setSoTimeout(10000);
            app.getSharedPreferences("fuwuqi_name_url", 0).edit()
                    .putString("fuwuqi_url", "http://127.0.0.1:" + fu.getLocalPort() + "/").commit();
            app.getSharedPreferences("tongzhiDK-TZ-HC", 0).edit()
                    .putString("tongzhizjxx", "1$1$0$36.98$115.28$2024-05-01 10:00:00")
                    .putString("tongzhizjxx_biaozhi", "0").commit();
            Intent intent = new Intent().putExtra("dkid", "DK-TZ-HC").putExtra("biaozhi", "renwu");
            TongZhiHuanCunActivity huancun = Robolectric.buildActivity(TongZhiHuanCunActivity.class, intent).setup().get();
            ListView hl = huancun.findViewById(R.id.fujindikuaidata_listview);
            hl.getAdapter().getView(0, null, hl).findViewById(R.id.item_huancun_button).performClick();
            huancun.findViewById(R.id.biaoti_title_rightbutton2).performClick();
            AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
            if (dlg != null && dlg.isShowing()) {
                dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            try (Socket s = fu.accept()) {
                byte[] ti = "{\"ztm\":\"099001\"}".getBytes(StandardCharsets.UTF_8);
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + ti.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                s.getOutputStream().write(ti);
                s.getOutputStream().flush();
                assertTrue(CeShi.dengDao(() -> hl.getVisibility() == View.VISIBLE));
            }
            assertEquals("地块不存在", ShadowToast.getTextOfLatestToast());
            assertEquals(1, hl.getAdapter().getCount());
            assertEquals("2", app.getSharedPreferences("tongzhiDK-TZ-HC", 0).getString("tongzhizjxx_biaozhi", ""));
        }
    }
}
