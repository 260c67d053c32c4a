package com.dalterix.xinshehuihua.didinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalterix.http.bean.WoDeDiKuaiListBean;
import com.dalterix.zhihuinongji.WoDeFaBuNongHuActivity;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/**
 * 嘀嘀农机发布作业需求（FaBuZuoYeXuQiuJianYiBanActivity）：新增地块（api/easy/work/add，回地块 id），
 * 再发布需求（api/easy/farmWork/publish），发布后打开“我的发布”（WoDeFaBuNongHuActivity，type 2：
 * api/easy/farmWork/my/list）。
 */
@RunWith(RobolectricTestRunner.class)
public class FaBuZuoYeXuQiuJianYiBanTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
    }

    /** 在弹出的选择框里点第 i 项 */
    private static void xuan(Activity a, int kaiGuan, int i) throws Exception {
        a.findViewById(kaiGuan).performClick();
        ListView lv = a.findViewById(R.id.fabuzuoyexuqiu_alertlistview);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > i));
        lv.performItemClick(null, i, i);
    }

    private static void riQi(Activity a, int kaiGuan, int nian, int yue, int ri) {
        a.findViewById(kaiGuan).performClick();
        DatePickerDialog rili = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rili.getDatePicker().updateDate(nian, yue, ri);
        rili.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 像农户个人中心“我的发布”（type 2）那样打开列表，点加号进发布页，选“新增地块”，填好各项（价格另填） */
    private FaBuZuoYeXuQiuJianYiBanActivity tianBiao(String dikuai) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongHuActivity.class);
        i.putExtra("type", 2);
        WoDeFaBuNongHuActivity liebiao = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class, i).setup().get();
        liebiao.findViewById(R.id.wodefabu_jiache).performClick();
        FaBuZuoYeXuQiuJianYiBanActivity a = Robolectric.buildActivity(FaBuZuoYeXuQiuJianYiBanActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        a.findViewById(R.id.btn_xinzengdikuai).performClick();
        ((EditText) a.findViewById(R.id.et_dikuaimingcheng)).setText(dikuai);
        ((EditText) a.findViewById(R.id.et_dikuaimianji)).setText("26");
        // 地块分布选“零星分布”，再输入地块数
        xuan(a, R.id.fabuzuoyexuqiu_dikuaifenbutextview, 1);
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_dklxnumedit)).setText("3");
        a.findViewById(R.id.fabuzuoyexuqiu_dklxbutton).performClick();
        // 地块位置：地图选点页按 RESULT_OK 交回地址和经纬度
        a.findViewById(R.id.fabuzuoyexuqiu_zuoyediqutextview).performClick();
        ShadowActivity.IntentForResult ditu = shadowOf(a).getNextStartedActivityForResult();
        Intent weizhi = new Intent();
        weizhi.putExtra("dizhi", "河北省邢台市威县常屯乡");
        weizhi.putExtra("lat", 36.95);
        weizhi.putExtra("lng", 115.22);
        shadowOf(a).receiveResult(ditu.intent, Activity.RESULT_OK, weizhi);
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_lianxirenedit)).setText("郑红梅");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_lianxidianhuaedit)).setText("13800000001");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_nongjishuliangedit)).setText("1");
        xuan(a, R.id.fabuzuoyexuqiu_zuoyeleixingtextview, 2);
        xuan(a, R.id.fabuzuoyexuqiu_zuoyezhongleitextview, 1);
        riQi(a, R.id.fabuzuoyexuqiu_zuoyekaishitimetextview, 2024, 9, 20);
        riQi(a, R.id.fabuzuoyexuqiu_zuoyejieshutimetextview, 2024, 9, 25);
        return a;
    }

    private static JsonObject jiLu(String biao, String ziduan, String zhi) {
        for (JsonElement e : PingTaiFuWuQi.duBiao(biao)) {
            JsonObject jl = e.getAsJsonObject();
            if (jl.has(ziduan) && zhi.equals(jl.get(ziduan).getAsString())) {
                return jl;
            }
        }
        return null;
    }

    @Test
    public void xinZengDiKuaiFaBuHouZaiWoDeFaBuLi() throws Exception {
        FaBuZuoYeXuQiuJianYiBanActivity a = tianBiao("常屯四号地");
        assertEquals("零星分布-3", ((TextView) a.findViewById(R.id.fabuzuoyexuqiu_dikuaifenbutextview)).getText().toString());
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_qiwangjiageedit)).setText("60");
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));

        // 地块先建好，需求带着新地块的 id 发布
        JsonObject dikuai = jiLu("api/easy/work", "name", "常屯四号地");
        assertEquals("1", dikuai.get("userId").getAsString());
        JsonObject xuqiu = jiLu("api/easy/farmWork", "contactPerson", "郑红梅");
        assertEquals(dikuai.get("id").getAsString(), xuqiu.get("landId").getAsString());
        assertEquals("32", xuqiu.get("cropType").getAsString());

        // 发布成功后打开的“我的发布”列出这条需求
        Intent xia = shadowOf(a).getNextStartedActivity();
        assertEquals(2, xia.getIntExtra("type", 0));
        WoDeFaBuNongHuActivity liebiao = Robolectric.buildActivity(WoDeFaBuNongHuActivity.class, xia).setup().get();
        RecyclerView rv = liebiao.findViewById(R.id.rv_wodefabu);
        assertTrue(CeShi.dengDao(() -> {
            for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
                WoDeDiKuaiListBean b = (WoDeDiKuaiListBean) o;
                if (xuqiu.get("id").getAsString().equals(b.getId())) {
                    return "收获".equals(b.getModuleName()) && "26".equals(b.getWorkArea())
                            && "河北省邢台市威县常屯乡".equals(b.getOperatingArea());
                }
            }
            return false;
        }));
    }

    @Test
    public void qiWangJiaGeWeiLingBuFaBu() throws Exception {
        FaBuZuoYeXuQiuJianYiBanActivity a = tianBiao("常屯五号地");
        ((EditText) a.findViewById(R.id.fabuzuoyexuqiu_qiwangjiageedit)).setText("0");
        a.findViewById(R.id.fabuzuoyexuqiu_fabubutton).performClick();
        assertEquals("期望价格必须大于0", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(jiLu("api/easy/work", "name", "常屯五号地"));
    }
}
