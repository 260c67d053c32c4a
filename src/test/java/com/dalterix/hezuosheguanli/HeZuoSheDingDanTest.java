package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalterix.fabu.FaBuNongHuoActivity;
import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/**
 * 合作社订单：从合作社首页进“订单”，“全部”里是合作社的订单（没有个人的），“待分配”里只有待分配的，打开一张看详情；
 * 右上角“发布”一张新订单，它在“待接受”里，详情里是它的作业类型和负责人；接单后它在“待分配”里
 */
@RunWith(RobolectricTestRunner.class)
public class HeZuoSheDingDanTest {

    /** 第 lie 项（0 订单号、4 负责人）是 zhi 的那行 */
    private static int hang(ListAdapter ad, int lie, String zhi) {
        for (int i = 0; i < ad.getCount(); i++) {
            if (zhi.equals(((List<?>) ad.getItem(i)).get(lie))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void heZuoSheDingDan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        HeZuoSheGuanLiActivity shouye = Robolectric.buildActivity(HeZuoSheGuanLiActivity.class).setup().get();
        ((ListView) shouye.findViewById(R.id.hezuosheguanli_listView)).performItemClick(null, 2, 2);
        HeZuoSheDingDanActivity a = Robolectric.buildActivity(HeZuoSheDingDanActivity.class,
                shadowOf(shouye).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) ((ViewPager) a.findViewById(R.id.dingdan_viewpager)).getChildAt(0);
        ListAdapter ad = lv.getAdapter();
        assertTrue(CeShi.dengDao(() -> hang(ad, 0, "DD20240503001") >= 0 && hang(ad, 0, "DD20240505001") >= 0));
        assertEquals(-1, hang(ad, 0, "DD20240501001"));   // 个人的订单

        ((TabLayout) a.findViewById(R.id.dingdan_tablayout)).getTabAt(3).select();   // 待分配
        assertTrue(CeShi.dengDao(() -> hang(ad, 0, "DD20240503001") >= 0 && hang(ad, 0, "DD20240505001") < 0));
        int i = hang(ad, 0, "DD20240503001");
        assertEquals("待分配", ((List<?>) ad.getItem(i)).get(1));
        lv.performItemClick(null, i, i);
        HeZuoSheDingDanXiangQingActivity x = Robolectric.buildActivity(HeZuoSheDingDanXiangQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView zhuangtai = x.findViewById(R.id.item_nongjiguanliwxby_text2);
        assertTrue(CeShi.dengDao(() -> "待分配".equals(zhuangtai.getText().toString())));
        assertEquals("周建民 13900002003", ((TextView) x.findViewById(R.id.item_nongjiguanliwxby_text8)).getText().toString());

        a.findViewById(R.id.biaoti_title_right).performClick();
        FaBuNongHuoActivity fb = Robolectric.buildActivity(FaBuNongHuoActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        Spinner zuoye = fb.findViewById(R.id.fabu_fabunonghuo_spinnerzylx);
        assertTrue(CeShi.dengDao(() -> zuoye.getAdapter().getCount() == 4));
        zuoye.setSelection(2);   // 收获
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editfzrlname)).setText("韩立平");
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editfzrldianhua)).setText("13900002009");
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editzygm)).setText("66");
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editzywz)).setText("威县洺州镇东关村");
        ((EditText) fb.findViewById(R.id.fabu_fabunonghuo_editzysm)).setText("小麦机收");
        for (int id : new int[]{R.id.fabu_fabunonghuo_starttimeBu, R.id.fabu_fabunonghuo_endtimeBu}) {
            fb.findViewById(id).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        fb.findViewById(R.id.fabu_fabunonghuo_fabuBu).performClick();
        assertTrue(CeShi.dengDao(() -> "发布成功,可在首页查看".equals(ShadowToast.getTextOfLatestToast())));
        ((TabLayout) a.findViewById(R.id.dingdan_tablayout)).getTabAt(2).select();   // 待接受
        assertTrue(CeShi.dengDao(() -> hang(ad, 4, "韩立平") >= 0));
        List<?> xin = (List<?>) ad.getItem(hang(ad, 4, "韩立平"));
        assertEquals(List.of("待接受", "收获", "威县洺州镇东关村"), List.of(xin.get(1), xin.get(2), xin.get(5)));
        lv.performItemClick(null, hang(ad, 4, "韩立平"), 0);
        HeZuoSheDingDanXiangQingActivity x2 = Robolectric.buildActivity(HeZuoSheDingDanXiangQingActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        TextView zt2 = x2.findViewById(R.id.item_nongjiguanliwxby_text2);
        assertTrue(CeShi.dengDao(() -> "待接受".equals(zt2.getText().toString())));
        assertEquals("韩立平 13900002009", ((TextView) x2.findViewById(R.id.item_nongjiguanliwxby_text8)).getText().toString());

        // 这一行右边的“待接单”：接单后重取的“待接受”里没有它（等列表的通知，免得重取和换页签的两次取数拼在一起），它在“待分配”里
        int[] tz = {0};
        ad.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                tz[0]++;
            }
        });
        ad.getView(hang(ad, 4, "韩立平"), null, lv).findViewById(R.id.item_nongjiguanliwxby_wxwcbutton).performClick();
        assertTrue(CeShi.dengDao(() -> tz[0] > 0));
        assertEquals(-1, hang(ad, 4, "韩立平"));
        ((TabLayout) a.findViewById(R.id.dingdan_tablayout)).getTabAt(3).select();
        assertTrue(CeShi.dengDao(() -> hang(ad, 4, "韩立平") >= 0 && hang(ad, 0, "DD20240503001") >= 0));
    }
}
