package com.torrolor.shengnongji.nongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.NongjiCheXinXiBaseAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 按级别看农机（NongjiNextActivity，ReportAreaDeep.do?t=nongjinum）：乡镇下的合作社，合作社里的车，
 * 点一辆车看它的信息页（NongjiCheXinXiActivity），动态数据（VehicleState.do）显示车的实时状态；
 * 在信息页上结束这辆车当前的地块（outPutArea.do?m=outPut）。
 */
@RunWith(RobolectricTestRunner.class)
public class NongJiZhuangTaiTest {

    private static String wenZi(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(wenZi(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static int hang(ListView lv, String ming) {
        if (lv.getAdapter() == null) {
            return -1;
        }
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (ming.equals(lv.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void xiangZhenHeZuoSheCheZhuangTai() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        // 农机监控的级别列表点了“洺州镇”这样打开下一级
        Bundle b = new Bundle();
        b.putString("jibie2", "xiang");
        b.putString("name", "洺州镇");
        b.putString("sheng", "河北省");
        b.putString("shi", "邢台市");
        b.putString("xian", "威县");
        b.putString("xiang", "洺州镇");
        NongjiNextActivity xiang = Robolectric.buildActivity(NongjiNextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NongjiNextActivity.class).putExtras(b)).setup().get();
        ListView xlv = xiang.findViewById(R.id.nongji_next_listView);
        assertTrue(CeShi.dengDao(() -> hang(xlv, "威县丰收农机合作社") >= 0));
        int i = hang(xlv, "威县丰收农机合作社");
        xlv.performItemClick(null, i, i);
        Intent hzs = shadowOf(xiang).getNextStartedActivity();
        assertEquals("hezuoshe", hzs.getStringExtra("jibie2"));

        NongjiNextActivity he = Robolectric.buildActivity(NongjiNextActivity.class, hzs).setup().get();
        ListView clv = he.findViewById(R.id.nongji_next_listView);
        assertTrue(CeShi.dengDao(() -> hang(clv, "冀E-A0101") >= 0));
        assertEquals(-1, hang(clv, "冀E-A0102"));   // 贺营镇的车不在洺州镇
        int j = hang(clv, "冀E-A0101");
        clv.performItemClick(null, j, j);
        Intent xx = shadowOf(he).getNextStartedActivity();
        assertEquals(NongjiCheXinXiActivity.class.getName(), xx.getComponent().getClassName());
        assertEquals("nongji", xx.getStringExtra("biaozhi"));

        NongjiCheXinXiActivity x = Robolectric.buildActivity(NongjiCheXinXiActivity.class, xx).setup().get();
        assertEquals("冀E-A0101", ((TextView) x.findViewById(R.id.biaoti_title)).getText().toString());
        ListView lv = x.findViewById(R.id.nongji_chexinxi_listView);
        assertTrue(CeShi.dengDao(() -> wenZi(lv.getAdapter().getView(0, null, lv)).contains("作业")));
        String wz = wenZi(lv.getAdapter().getView(0, null, lv));
        assertTrue(wz, wz.contains("35.60"));          // 今日亩数
        assertTrue(wz, wz.contains("河北省邢台市威县洺州镇"));   // 位置

        // 导航（装了高德）：终点是车的纬度、经度（36.9852, 115.283）
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_nongji_chexinxi_daohang).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        String dh = shadowOf(x).getNextStartedActivity().getDataString();
        assertTrue(dh, dh.contains("lat=36.9852&lon=115.283&"));
    }

    @Test
    public void diKuaiJieShu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        Bundle b = new Bundle();
        b.putString("title_name", "冀E-A0102");
        b.putString("vid", "102");
        b.putString("biaozhi", "nongji");
        b.putString("sbcs", "1");
        NongjiCheXinXiActivity x = Robolectric.buildActivity(NongjiCheXinXiActivity.class, new Intent().putExtras(b)).setup().get();
        ListView lv = x.findViewById(R.id.nongji_chexinxi_listView);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_nongji_dikuai_finish).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CeShi.dengDao(() -> PingTaiFuWuQi.duBiao("outPutArea").toString().contains("\"102\"")));
        JsonArray jl = PingTaiFuWuQi.duBiao("outPutArea");
        assertEquals("1", jl.get(jl.size() - 1).getAsJsonObject().get("u").getAsString());   // 登录的用户

        // 通用参数里带 (F) 的一项：第一栏填报警阈值 300，第二栏填计亩阈值 20，各下发到各自的指令
        assertTrue(CeShi.dengDao(() -> "860000000000102".equals(((java.util.List<?>) lv.getAdapter().getItem(0)).get(4))));
        ((NongjiCheXinXiBaseAdapter) lv.getAdapter()).showDialogEdit("流量计(F)", "报警阈值:1/计亩阈值:1", 0);
        AlertDialog dk = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dk.findViewById(R.id.et_yuzhi)).setText("300");
        ((EditText) dk.findViewById(R.id.et_yuzhi_baojing)).setText("20");
        dk.findViewById(R.id.btn_ok).performClick();
        assertTrue(CeShi.dengDao(() -> PingTaiFuWuQi.duBiao("ZhiLing").toString().contains("5459534458660D0000012C2A")));   // 报警 300
        assertTrue(PingTaiFuWuQi.duBiao("ZhiLing").toString().contains("54595344586608000000142A"));   // 计亩 20
    }

    /** 合作社里按车牌搜，搜索的文字后面多打了一个空格：照样列出那辆车 */
    @Test
    public void souSuoDaiKongGe() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        Bundle b = new Bundle();
        b.putString("jibie2", "hezuoshe");
        b.putString("name", "威县丰收农机合作社");
        b.putString("sheng", "河北省");
        b.putString("shi", "邢台市");
        b.putString("xian", "威县");
        b.putString("xiang", "洺州镇");
        NongjiNextActivity he = Robolectric.buildActivity(NongjiNextActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NongjiNextActivity.class).putExtras(b)).setup().get();
        ListView clv = he.findViewById(R.id.nongji_next_listView);
        assertTrue(CeShi.dengDao(() -> he.findViewById(R.id.ll_contents).getVisibility() == View.VISIBLE && hang(clv, "冀E-A0101") >= 0));
        EditText sou = he.findViewById(R.id.nongji_search_edit);
        sou.setText("0101 ");
        sou.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(View.GONE, he.findViewById(R.id.ll_contents).getVisibility());   // 正在重取
        assertTrue(CeShi.dengDao(() -> he.findViewById(R.id.ll_contents).getVisibility() == View.VISIBLE));
        assertTrue(hang(clv, "冀E-A0101") >= 0);
    }
}
