package com.example.dalterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torrolor.db.DbmOAmessageDiaoDu;
import com.torrolor.db.OAmessage;
import com.torrolor.other.MyService;
import com.torrolor.shengnongji.diaoduzhihui.DiaoDuZhiHuiSendXinXiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 应用从清单的启动页走到首页；首页按 GPS 的位置显示所在的县，取这个地方的新闻；再点首页不崩；首页的公告、调度通知（NDiaodu.do?m=realtime） */
@RunWith(RobolectricTestRunner.class)
public class QiDongTest {
    @Test
    public void qiDongDaoShouYe() throws Exception {
        Activity shouye = QiDong.daoShouYe();
        assertEquals(TotalsActivity.class, shouye.getClass());
        // 启动页把替身的轮播图标题交给首页
        String[] biaoti = shouye.getIntent().getStringArrayExtra("lbttitle");
        assertEquals("春耕深松作业开始", biaoti[0]);
        assertEquals("秸秆还田质检培训", biaoti[2]);

        // 定位在威县：标题栏左边是县名，新闻是威县的（没有别的县的）
        TextView dingwei = shouye.findViewById(R.id.biaoti_titleleft_textview);
        assertEquals("威县", dingwei.getText().toString());
        ListView xinwen = shouye.findViewById(R.id.shouye_listView);
        assertTrue(CeShi.dengDao(() -> xinwen.getAdapter().getCount() == 4));
        assertEquals("玉米机收减损技术指导意见", xinwen.getAdapter().getItem(0));
        // “更多”也带上定位的省市县
        shouye.findViewById(R.id.shouye_xinwengengduo).performClick();
        Intent gengduo = shadowOf(shouye).getNextStartedActivity();
        assertEquals("河北省", gengduo.getStringExtra("sheng"));
        assertEquals("邢台市", gengduo.getStringExtra("shi"));
        assertEquals("威县", gengduo.getStringExtra("xian"));
    }

    /** 换到别的页再一次次点回首页，轮播图照常翻页，不崩溃 */
    @Test
    public void zaiDianShouYe() throws Exception {
        Activity shouye = QiDong.daoShouYe();
        for (int i = 0; i < 3; i++) {
            shouye.findViewById(R.id.tabbar_text_third).performClick();
            shouye.findViewById(R.id.tabbar_text_first).performClick();
            long kaishi = System.currentTimeMillis();
            CeShi.dengDao(() -> System.currentTimeMillis() - kaishi > 4000);
        }
        assertEquals("首页", ((android.widget.TextView) shouye.findViewById(R.id.biaoti_title)).getText().toString());
    }

    /** 通知栏最新的一条通知的文字 */
    private static String tongZhi() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> ns = shadowOf(nm).getAllNotifications();
        return ns.isEmpty() ? "" : String.valueOf(ns.get(ns.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * 首页的公告、调度通知；调度指挥发一条调度，消息服务收到它（回执已收到）后，
     * 首页每 10 秒刷新的通知又回到发之前的数（只数还没收到的）
     */
    @Test
    public void shouDaoDiaoDuHouTongZhiShuHuiLuo() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ZhangHao.dengLu("njjkzh", "nongji", "123456", 0);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // 登录打开过的页不算
        }
        QiDong.daoShouYe();
        assertTrue(CeShi.dengDao(() -> tongZhi().startsWith("接收到")));
        String qian = tongZhi();

        Intent fa = new Intent().putExtra("biaoti", "发调度").putStringArrayListExtra("vidList", new ArrayList<>(Arrays.asList("101")));
        DiaoDuZhiHuiSendXinXiActivity s = Robolectric.buildActivity(DiaoDuZhiHuiSendXinXiActivity.class, fa).setup().get();
        ((EditText) s.findViewById(R.id.diaoduzhihuisendxinxi_biaotiedit)).setText("洺州镇西片调度");
        ((EditText) s.findViewById(R.id.diaoduzhihuisendxinxi_neirongedit)).setText("下午两点到东关村集合。");
        s.findViewById(R.id.diaoduzhihuisendxinxi_button).performClick();
        assertTrue(CeShi.dengDao(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        Intent fuwu = new Intent(RuntimeEnvironment.getApplication(), MyService.class).putExtra("HBD_userName", "nongji");
        Robolectric.buildService(MyService.class, fuwu).create().startCommand(0, 1);
        assertTrue(CeShi.dengDao(() -> {
            for (OAmessage m : new DbmOAmessageDiaoDu(RuntimeEnvironment.getApplication()).GetOAmsgList("nongji")) {
                if (m.getContent().endsWith("下午两点到东关村集合。")) {
                    return true;
                }
            }
            return false;
        }));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        assertTrue(tongZhi(), CeShi.dengDao(() -> qian.equals(tongZhi())));
    }
}
