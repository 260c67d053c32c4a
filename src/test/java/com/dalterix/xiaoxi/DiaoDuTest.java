package com.dalterix.xiaoxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 消息：调度和公告（NDiaodu.do?m=top 按 info_type 分），调度详情里看回复、发回复（m=huifuxinxi、m=huifu） */
@RunWith(RobolectricTestRunner.class)
public class DiaoDuTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        // 调度和公告用农机监控账号的服务器和用户
        ZhangHao.dengLu("njjkzh", "nongji", "123456", 0);
    }

    private static String hangWenZi(ListView lv, int i, int id) {
        View hang = lv.getAdapter().getView(i, null, lv);
        return ((TextView) hang.findViewById(id)).getText().toString();
    }

    @Test
    public void gongGaoLieBiao() throws Exception {
        GongGaoLieBiaoActivity a = Robolectric.buildActivity(GongGaoLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GongGaoLieBiaoActivity.class)).setup().get();
        ListView lv = a.findViewById(R.id.zhaononghuo_listView);
        // 种子里的公告（调度指挥发出的公告也列在这里，最新的在前），末尾是“已全部加载”的标记行
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() >= 2));
        assertEquals("深松作业质量检查通知", hangWenZi(lv, lv.getAdapter().getCount() - 2, R.id.item_gonggaodiaodu_title));
    }

    /** 调度列表：打开时载入的那一页交给主线程再加进适配器的表 */
    @Test
    public void diaoDuLieBiaoHouTaiBuGaiHang() throws Exception {
        ActivityController<DiaoDuLieBiaoActivity> kz = Robolectric.buildActivity(DiaoDuLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaoDuLieBiaoActivity.class));
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.zhaononghuo_listView));
        kz.start().postCreate(null).resume().visible();
        ListView lv = kz.get().findViewById(R.id.zhaononghuo_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() >= 2));
    }

    /** 没联网时打开调度列表：提示后加载圈收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        assertTrue(CeShi.meiWangShouQiJiaZai(DiaoDuLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaoDuLieBiaoActivity.class), R.id.zhaononghuo_probar));
    }

    @Test
    public void diaoDuXiangQingHuiFu() throws Exception {
        DiaoDuLieBiaoActivity liebiao = Robolectric.buildActivity(DiaoDuLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiaoDuLieBiaoActivity.class)).setup().get();
        ListView lv = liebiao.findViewById(R.id.zhaononghuo_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() >= 2));
        // 调度指挥发出的调度也在这里（最新的在前），点种子里的那条
        int hang = 0;
        while (!"贺营镇东片深松调度".equals(hangWenZi(lv, hang, R.id.item_gonggaodiaodu_title))) {
            hang++;
        }
        lv.performItemClick(null, hang, hang);
        DiaoDuXiangQingActivity xq = Robolectric.buildActivity(DiaoDuXiangQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        assertEquals("贺营镇东片深松调度", ((TextView) xq.findViewById(R.id.diaoduxiangqing_title)).getText().toString());
        ListView huifu = xq.findViewById(R.id.diaoduxiangqing_listView);
        assertTrue(CeShi.dengDao(() -> huifu.getAdapter().getCount() >= 1));

        xq.findViewById(R.id.biaoti_title_right).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.wntkoulingdialog_editkouling)).setText("已到达贺营镇东片");
        d.findViewById(R.id.wntkoulingdialog_button_queding).performClick();
        assertTrue(CeShi.dengDao(() -> {
            for (int i = 0; i < huifu.getAdapter().getCount(); i++) {
                if ("已到达贺营镇东片".equals(((List<?>) huifu.getAdapter().getItem(i)).get(0))) {
                    return true;
                }
            }
            return false;
        }));
    }
}
