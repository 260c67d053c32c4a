package com.torrolor.shengnongji.xiaoxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.db.DbmOAmessage;
import com.torrolor.db.OAmessage;
import com.torrolor.other.MyApplication;
import com.torrolor.other.MyService;
import com.torrolor.shengnongji.diaoduzhihui.DiaoDuZhiHuiSendXinXiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 消息：登录后后台服务连上消息 socket（SocketConnect），服务器推来的公告存进本地消息库（DbmOAmessage），
 * 在“公告”列表里看到；调度指挥发的公告也这样推回来。报警、农业技术列表里的消息也能看到、点开。
 */
@RunWith(RobolectricTestRunner.class)
public class XiaoXiTest {

    @Before
    public void dengLuLianSocket() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        // 定时器每分钟这样启动消息服务
        Intent fuwu = new Intent(RuntimeEnvironment.getApplication(), MyService.class).putExtra("HBD_userName", "nongji");
        Robolectric.buildService(MyService.class, fuwu).create().startCommand(0, 1);
    }

    /** 本地消息库里有没有发给 nongji 的这条内容 */
    private static boolean kuLiYou(String neirong) {
        for (OAmessage m : new DbmOAmessage(RuntimeEnvironment.getApplication()).GetOAmsgList("nongji")) {
            if (neirong.equals(m.getContent())) {
                return true;
            }
        }
        return false;
    }

    private static boolean gongGaoYou(String neirong) {
        XiaoxiNextActivity a = Robolectric.buildActivity(XiaoxiNextActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.xiaoxi_next_listView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (neirong.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("xiaoxi_contect"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void shouDaoGongGao() throws Exception {
        String neirong = "本周对各合作社深松地块抽检,请保持设备在线。";
        assertTrue(CeShi.dengDao(() -> kuLiYou(neirong)));
        assertTrue(gongGaoYou(neirong));
    }

    @Test
    public void diaoDuFaGongGao() throws Exception {
        Intent intent = new Intent()
                .putExtra("biaoti", "发公告")
                .putStringArrayListExtra("vidList", new ArrayList<>(Arrays.asList("101", "102")));
        DiaoDuZhiHuiSendXinXiActivity fa = Robolectric.buildActivity(DiaoDuZhiHuiSendXinXiActivity.class, intent).setup().get();
        ((EditText) fa.findViewById(R.id.diaoduzhihuisendxinxi_biaotiedit)).setText("防汛通知");
        ((EditText) fa.findViewById(R.id.diaoduzhihuisendxinxi_neirongedit)).setText("今晚有大雨,农机入库。");
        fa.findViewById(R.id.diaoduzhihuisendxinxi_button).performClick();
        assertTrue(CeShi.dengDao(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(PingTaiFuWuQi.duBiao("xiaoxi").toString().contains("防汛通知"));

        assertTrue(CeShi.dengDao(() -> kuLiYou("今晚有大雨,农机入库。")));
        assertTrue(gongGaoYou("今晚有大雨,农机入库。"));
    }

    /** 发给 nongji 的一条消息（报警、技术消息的库由测试直接写进） */
    private static OAmessage xiaoXi(String uid, String laizi, String neirong) {
        OAmessage m = new OAmessage();
        m.setUid(uid);
        m.setMsgFrom(laizi);
        m.setMsgTo("nongji");
        m.setContent(neirong);
        m.owner = "nongji";
        return m;
    }

    /** 农业技术列表里点一条：打开消息详情页，显示这条的内容 */
    @Test
    public void dianJiShuXiaoXi() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).dbmMsgJishu.insert(xiaoXi("js1", "县农机中心", "小麦播前深松要过30厘米。"));
        XiaoxiNextJishuActivity a = Robolectric.buildActivity(XiaoxiNextJishuActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.xiaoxi_next_listView);
        lv.performItemClick(null, 0, 0);
        Intent dao = shadowOf(a).getNextStartedActivity();
        assertEquals(XiaoxiNextTwoActivity.class.getName(), dao.getComponent().getClassName());
        XiaoxiNextTwoActivity xq = Robolectric.buildActivity(XiaoxiNextTwoActivity.class, dao).setup().get();
        assertTrue(((TextView) xq.findViewById(R.id.xiaoxi_next_two_textView)).getText().toString().contains("小麦播前深松要过30厘米。"));
    }

    /** 报警列表里有一条：列表照常显示它（不因行里缺角标状态而崩溃） */
    @Test
    public void baoJingLieBiao() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).dbmMsgBaojing.insert(xiaoXi("bj1", "平台", "冀E12345 离开作业区域。"));
        XiaoxiNextBaojingActivity a = Robolectric.buildActivity(XiaoxiNextBaojingActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.xiaoxi_next_listView);
        assertEquals("冀E12345 离开作业区域。", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("xiaoxi_contect"));
    }

    @Test
    public void biaoTiYouKongGe() throws Exception {
        Intent intent = new Intent()
                .putExtra("biaoti", "发调度")
                .putStringArrayListExtra("vidList", new ArrayList<>(Arrays.asList("101")));
        DiaoDuZhiHuiSendXinXiActivity fa = Robolectric.buildActivity(DiaoDuZhiHuiSendXinXiActivity.class, intent).setup().get();
        ((EditText) fa.findViewById(R.id.diaoduzhihuisendxinxi_biaotiedit)).setText("紧急 调度");
        ((EditText) fa.findViewById(R.id.diaoduzhihuisendxinxi_neirongedit)).setText("去东关村");
        fa.findViewById(R.id.diaoduzhihuisendxinxi_button).performClick();
        assertEquals("标题不能为空、有空格、有空行", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(!PingTaiFuWuQi.duBiao("xiaoxi").toString().contains("去东关村"));
    }
}
