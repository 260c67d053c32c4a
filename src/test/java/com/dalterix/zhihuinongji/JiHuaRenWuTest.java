package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bean.JiHuaRenWuListBean;
import com.dalterix.adapter.JiHuaRenWuListAdapter;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ceshi.CeShi;
import ceshi.LieBiao;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 计划任务（RenWuJiHua.do）：县级账号创建任务，在分配页用选择框选“乡镇”并给洺州镇分面积，
 * 保存后任务列表里有它，打开任务详情（已完成 0 亩）；乡镇账号分配时只有本镇的合作社和农机。
 */
@RunWith(RobolectricTestRunner.class)
public class JiHuaRenWuTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    private static int hang(RecyclerView rv, String mingcheng) {
        java.util.List<JiHuaRenWuListBean> shuju = ((JiHuaRenWuListAdapter) rv.getAdapter()).getData();
        for (int i = 0; i < shuju.size(); i++) {
            if (mingcheng.equals(shuju.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static NumberPicker gunLun(View v) {
        if (v instanceof NumberPicker) {
            return (NumberPicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NumberPicker p = gunLun(((ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** 打开分配页，等数据加载完，点“新建分配”，把选择框的滚轮转到第 xiang 项再确定 */
    private static JiHuaRenWuFenPeiActivity fenPeiYe(Intent intent, int xiang) throws Exception {
        JiHuaRenWuFenPeiActivity f = Robolectric.buildActivity(JiHuaRenWuFenPeiActivity.class, intent).setup().get();
        Dialog jiazai = ShadowDialog.getLatestDialog();
        assertTrue(CeShi.dengDao(() -> !jiazai.isShowing()));
        xuan(f, xiang, "不分配,乡镇,合作社,农机");
        return f;
    }

    /** 点“新建分配”，选择框里是 xiangMu 这几项，滚轮转到第 xiang 项再确定 */
    private static void xuan(JiHuaRenWuFenPeiActivity f, int xiang, String xiangMu) {
        f.findViewById(R.id.tv_xinjianfenpei).performClick();
        Dialog xuanze = ShadowDialog.getLatestDialog();
        NumberPicker lun = gunLun(xuanze.getWindow().getDecorView());
        assertEquals(xiangMu, String.join(",", lun.getDisplayedValues()));
        ReflectionHelpers.callInstanceMethod(lun, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, xiang),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        ((ViewGroup) ((ViewGroup) lun.getParent()).getChildAt(0)).getChildAt(2).performClick();   // 确定
    }

    private static void riQi(View anniu, int nian, int yue, int ri) {
        anniu.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getDatePicker().updateDate(nian, yue, ri);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject renWu(String mingcheng) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("RenWuJiHua")) {
            if (mingcheng.equals(e.getAsJsonObject().get("title").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void chuangJianFenPeiKanXiangQing() throws Exception {
        ZhangHao.pingTai("nongji", "123456", 0);   // 行政级别：县
        ActivityController<JiHuaRenWuListActivity> kz = Robolectric.buildActivity(JiHuaRenWuListActivity.class).setup();
        JiHuaRenWuListActivity liebiao = kz.get();
        RecyclerView rv = liebiao.findViewById(R.id.rv_jihuarenwu_list);
        assertTrue(CeShi.dengDao(() -> hang(rv, "春季深松任务") >= 0));

        liebiao.findViewById(R.id.biaoti_title_right).performClick();   // 创建
        JiHuaRenWuChuangJianActivity c = Robolectric.buildActivity(JiHuaRenWuChuangJianActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        assertEquals("创建任务", ((TextView) c.findViewById(R.id.biaoti_title)).getText().toString());
        ((EditText) c.findViewById(R.id.et_renwu_mingcheng)).setText("夏季玉米播种");
        riQi(c.findViewById(R.id.tv_renwu_kaishishijian), 2024, 5, 1);
        riQi(c.findViewById(R.id.tv_renwu_jieshushijian), 2024, 5, 30);

        // 分配：选乡镇，给洺州镇 500 亩
        c.findViewById(R.id.tv_fenpei).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(c).getNextStartedActivityForResult();
        JiHuaRenWuFenPeiActivity f = fenPeiYe(qu.intent, 1);
        RecyclerView frv = f.findViewById(R.id.rv_fenpei);
        View mingzhou = LieBiao.hang(frv, 0);
        assertEquals("洺州镇", ((TextView) mingzhou.findViewById(R.id.tv_content)).getText().toString());
        EditText mianji = mingzhou.findViewById(R.id.et_mianji);
        mianji.requestFocus();
        mianji.setText("500");
        f.findViewById(R.id.biaoti_title_right).performClick();   // 完成
        assertTrue(f.isFinishing());
        shadowOf(c).receiveResult(qu.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
        TextView zong = c.findViewById(R.id.et_renwu_zongmianji);
        assertEquals("500", zong.getText().toString());
        assertFalse(zong.isEnabled());

        c.findViewById(R.id.tv_wancheng).performClick();
        assertTrue(CeShi.dengDao(c::isFinishing));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject jl = renWu("夏季玉米播种");
        assertEquals("1", jl.get("son").getAsString());   // 按乡镇分配
        assertTrue(jl.get("list").getAsString().contains("洺州镇"));
        assertTrue(jl.get("list").getAsString().contains("\"plan_area\":\"500\""));

        // 回到列表，新任务在“自己创建的任务”里，打开它的详情
        kz.pause().resume();
        assertTrue(CeShi.dengDao(() -> hang(rv, "夏季玉米播种") >= 0));
        rv.scrollToPosition(hang(rv, "夏季玉米播种"));   // 滚到这一行
        LieBiao.dian(rv, hang(rv, "夏季玉米播种"));
        Intent xq = shadowOf(liebiao).getNextStartedActivity();
        assertEquals(JiHuaRenWuXiangQingActivity.class.getName(), xq.getComponent().getClassName());
        JiHuaRenWuXiangQingActivity x = Robolectric.buildActivity(JiHuaRenWuXiangQingActivity.class, xq).setup().get();
        TextView ming = x.findViewById(R.id.tv_renwu_mingcheng);
        assertTrue(CeShi.dengDao(() -> "夏季玉米播种".equals(ming.getText().toString())));
        assertEquals("500亩", ((TextView) x.findViewById(R.id.tv_zongmianji)).getText().toString());
        assertEquals("0亩", ((TextView) x.findViewById(R.id.tv_wancheng_mianji)).getText().toString());
        assertEquals("威县", ((TextView) x.findViewById(R.id.tv_xingzhengqu)).getText().toString());
        assertEquals("2024-6-1", ((TextView) x.findViewById(R.id.tv_renwu_kaishishijian)).getText().toString());
        assertEquals(View.VISIBLE, x.findViewById(R.id.tv_xiugai).getVisibility());
    }

    /** 贺营镇的乡镇账号分配时只看到本镇农机的合作社和农机；选了没分面积 */
    @Test
    public void xuanLeXiangZhenMeiFenMianJi() throws Exception {
        ZhangHao.pingTai("hezuoshe", "654321", 0);   // 行政级别：乡镇（贺营镇）
        JiHuaRenWuFenPeiActivity f = Robolectric.buildActivity(JiHuaRenWuFenPeiActivity.class).setup().get();
        Dialog jiazai = ShadowDialog.getLatestDialog();
        assertTrue(CeShi.dengDao(() -> !jiazai.isShowing()));
        RecyclerView frv = f.findViewById(R.id.rv_fenpei);
        String[] xiang = {"", "威县丰收农机合作社", "冀E-A0102"};
        for (int i = 1; i <= 2; i++) {   // 合作社、农机
            xuan(f, i, "不分配,合作社,农机");
            assertEquals(1, frv.getAdapter().getItemCount());
            assertEquals(xiang[i], ((TextView) LieBiao.hang(frv, 0).findViewById(R.id.tv_content)).getText().toString());
        }
        f.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("请分配具体面积", ShadowToast.getTextOfLatestToast());
        assertFalse(f.isFinishing());
    }

    @Test
    public void meiTianRenWuMingCheng() throws Exception {
        ZhangHao.pingTai("nongji", "123456", 0);
        JiHuaRenWuChuangJianActivity c = Robolectric.buildActivity(JiHuaRenWuChuangJianActivity.class).setup().get();
        ((EditText) c.findViewById(R.id.et_renwu_zongmianji)).setText("100");
        int qian = PingTaiFuWuQi.duBiao("RenWuJiHua").size();
        c.findViewById(R.id.tv_wancheng).performClick();
        assertEquals("请输入任务名称", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(qian, PingTaiFuWuQi.duBiao("RenWuJiHua").size());
    }
}
