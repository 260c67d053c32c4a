package com.torrolor.shengnongji.diaoduzhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.example.dalterix.R;
import com.torrolor.shengnongji.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrolor.db.DbmOAmessageDiaoDu;
import com.torrolor.db.OAmessage;
import com.torrolor.other.MyService;
import com.torrolor.shengnongji.xiaoxi.XiaoXiNextDiaoDuTwoActivity;
import com.torrolor.shengnongji.xiaoxi.XiaoxiNextDiaoduActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 调度指挥（DiaoDuZhiHuiShiXianListActivity 列出账号的县）选车（DiaoDuZhiHuiXuanCheActivity）：县里的车按乡镇分组（ReportAreaDeep.do t2=cljk），
 * 点一个乡镇选上它的车，发调度给这些车（SendMsg.do），调度经消息 socket 推回到调度消息里；
 * 在调度消息里回复这条调度（NDiaodu.do?m=huifu），再打开时回复在它下面（m=getone）。
 */
@RunWith(RobolectricTestRunner.class)
public class DiaoDuXuanCheTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        LoginActivity denglu = ZhangHao.pingTai("nongji", "123456", 0);
        while (shadowOf(denglu).getNextStartedActivity() != null) {
            // 登录打开的模块页不算这里的
        }
    }

    /** 模块页打开调度指挥，县级账号看到自己的县，点“威县”打开选车页，等分组加载完 */
    private static DiaoDuZhiHuiXuanCheActivity xuanCheYe() throws Exception {
        DiaoDuZhiHuiShiXianListActivity xian = Robolectric.buildActivity(DiaoDuZhiHuiShiXianListActivity.class,
                new Intent().putExtra("jibie", "").putExtra("name", "")).setup().get();
        ListView xlv = xian.findViewById(R.id.diaoduzhihuishixianlist_listview);
        assertTrue(CeShi.dengDao(() -> xlv.getAdapter().getCount() == 1));
        assertEquals("威县", xlv.getAdapter().getItem(0));
        xlv.performItemClick(null, 0, 0);
        Intent intent = shadowOf(xian).getNextStartedActivity();
        DiaoDuZhiHuiXuanCheActivity a = Robolectric.buildActivity(DiaoDuZhiHuiXuanCheActivity.class, intent).setup().get();
        ExpandableListView lv = a.findViewById(R.id.diaoduzhihuixuanche_listview);
        assertTrue(CeShi.dengDao(() -> lv.getExpandableListAdapter().getGroupCount() == 3));
        return a;
    }

    @Test
    public void xuanXiangZhenFaDiaoDu() throws Exception {
        DiaoDuZhiHuiXuanCheActivity a = xuanCheYe();
        ExpandableListView lv = a.findViewById(R.id.diaoduzhihuixuanche_listview);
        assertEquals("贺营镇", lv.getExpandableListAdapter().getGroup(1));
        lv.performItemClick(null, 1, 1);   // 点“贺营镇”：选上这个镇的车
        a.findViewById(R.id.diaoduzhihuixuanche_bu_diaodu).performClick();
        Intent fa = shadowOf(a).getNextStartedActivity();
        assertEquals(DiaoDuZhiHuiSendXinXiActivity.class.getName(), fa.getComponent().getClassName());
        assertEquals("发调度", fa.getStringExtra("biaoti"));
        assertEquals(Arrays.asList("102"), fa.getStringArrayListExtra("vidList"));

        DiaoDuZhiHuiSendXinXiActivity s = Robolectric.buildActivity(DiaoDuZhiHuiSendXinXiActivity.class, fa).setup().get();
        ((EditText) s.findViewById(R.id.diaoduzhihuisendxinxi_biaotiedit)).setText("贺营镇东片调度");
        ((EditText) s.findViewById(R.id.diaoduzhihuisendxinxi_neirongedit)).setText("明早七点到贺营村集合深松。");
        s.findViewById(R.id.diaoduzhihuisendxinxi_button).performClick();
        assertTrue(CeShi.dengDao(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject jl = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("xiaoxi")) {
            if (e.getAsJsonObject().has("title") && "贺营镇东片调度".equals(e.getAsJsonObject().get("title").getAsString())) {
                jl = e.getAsJsonObject();
            }
        }
        assertEquals("102", jl.get("ids").getAsString());

        // 消息服务连上消息 socket 后，调度推到调度消息库里（内容前面是调度的 id）
        Intent fuwu = new Intent(RuntimeEnvironment.getApplication(), MyService.class).putExtra("HBD_userName", "nongji");
        Robolectric.buildService(MyService.class, fuwu).create().startCommand(0, 1);
        assertTrue(CeShi.dengDao(() -> {
            for (OAmessage m : new DbmOAmessageDiaoDu(RuntimeEnvironment.getApplication()).GetOAmsgList("nongji")) {
                if (m.getContent().endsWith("明早七点到贺营村集合深松。")) {
                    return m.getContent().startsWith("【贺营镇东片调度】");
                }
            }
            return false;
        }));

        // 调度消息里点开这条调度，回复；再打开时回复还在这条调度下，没有别的调度的文字
        XiaoxiNextDiaoduActivity liebiao = Robolectric.buildActivity(XiaoxiNextDiaoduActivity.class).setup().get();
        ListView xlv = liebiao.findViewById(R.id.xiaoxi_next_listView);
        for (int i = 0; i < xlv.getAdapter().getCount(); i++) {
            if (String.valueOf(((Map<?, ?>) xlv.getAdapter().getItem(i)).get("xiaoxi_contect")).startsWith("【贺营镇东片调度】")) {
                xlv.performItemClick(null, i, i);
            }
        }
        Intent xq = shadowOf(liebiao).getNextStartedActivity();
        XiaoXiNextDiaoDuTwoActivity x = Robolectric.buildActivity(XiaoXiNextDiaoDuTwoActivity.class, xq).setup().get();
        x.findViewById(R.id.biaoti_title_right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.diaoduhuifudialog_edithuifu)).setText("收到，七点到");
        d.findViewById(R.id.diaoduhuifudialog_button_queding).performClick();
        assertTrue(CeShi.dengDao(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        XiaoXiNextDiaoDuTwoActivity x2 = Robolectric.buildActivity(XiaoXiNextDiaoDuTwoActivity.class, xq).setup().get();
        ListView huifu = x2.findViewById(R.id.xiaoxi_nextdiaodu_two_listview);
        assertTrue(CeShi.dengDao(() -> huifu.getAdapter().getCount() > 0));
        assertEquals(1, huifu.getAdapter().getCount());
        assertEquals("收到，七点到", huifu.getAdapter().getItem(0));
    }

    /** 回复上传还没回来时又点了“回复”（新框是空的）：列表里添上的仍是发出去的那句 */
    @Test
    public void huiFuShangChuanShiZaiDaKaiHuiFuKuang() throws Exception {
        Intent xq = new Intent().putExtra("mess", "请冀E-A0102前往贺营镇东片作业。").putExtra("uid", "2");
        XiaoXiNextDiaoDuTwoActivity x = Robolectric.buildActivity(XiaoXiNextDiaoDuTwoActivity.class, xq).setup().get();
        ListView huifu = x.findViewById(R.id.xiaoxi_nextdiaodu_two_listview);
        assertTrue(CeShi.dengDao(() -> huifu.getAdapter().getCount() > 0));
        int n = huifu.getAdapter().getCount();
        x.findViewById(R.id.biaoti_title_right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.diaoduhuifudialog_edithuifu)).setText("冀E-A0102已出发");
        d.findViewById(R.id.diaoduhuifudialog_button_queding).performClick();
        x.findViewById(R.id.biaoti_title_right).performClick();
        assertTrue(CeShi.dengDao(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(n + 1, huifu.getAdapter().getCount());
        assertEquals("冀E-A0102已出发", huifu.getAdapter().getItem(n));
    }

    @Test
    public void meiXuanCheBuFa() throws Exception {
        DiaoDuZhiHuiXuanCheActivity a = xuanCheYe();
        a.findViewById(R.id.diaoduzhihuixuanche_bu_gonggao).performClick();
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
