package com.torrolor.shengnongji.diaoduzhihui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 调度指挥（DiaoDuZhiHuiShiXianListActivity 列出账号的县）选车（DiaoDuZhiHuiXuanCheActivity）：县里的车按乡镇分组（ReportAreaDeep.do t2=cljk），
 * 点一个乡镇选上它的车，发调度给这些车（SendMsg.do），调度经消息 socket 推回到调度消息里。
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
    }

    @Test
    public void meiXuanCheBuFa() throws Exception {
        DiaoDuZhiHuiXuanCheActivity a = xuanCheYe();
        a.findViewById(R.id.diaoduzhihuixuanche_bu_gonggao).performClick();
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
