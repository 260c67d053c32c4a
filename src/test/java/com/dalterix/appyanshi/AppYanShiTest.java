package com.dalterix.appyanshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;

/** APP 演示（AppYanShiActivity：农机信息里点“app演示”，选入地、出地时间，查询这台车的地块 ReportAreaDeep.do t=dikuai） */
@RunWith(RobolectricTestRunner.class)
public class AppYanShiTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        // 服务器地址来自农机查询账号选的服务器
        DengLu.nongJiChaXun("nongji", "123456");
    }

    /** 像农机信息列表那样打开 */
    private static AppYanShiActivity daKai() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AppYanShiActivity.class);
        i.putExtra("vid", "101");
        i.putExtra("imei", "860000000000101");
        i.putExtra("likuan", "2.5");
        i.putExtra("litype", "1");
        i.putExtra("module", "深松");
        return Robolectric.buildActivity(AppYanShiActivity.class, i).setup().get();
    }

    /** 点时间框，在日期框里选日子、时间框里选钟点 */
    private static void xuanShiJian(AppYanShiActivity a, int id, int nian, int yue, int ri, int shi) {
        a.findViewById(id).performClick();
        DatePickerDialog rq = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rq.getDatePicker().updateDate(nian, yue - 1, ri);
        rq.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog sj = (TimePickerDialog) ShadowDialog.getLatestDialog();
        sj.updateTime(shi, 0);
        sj.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void chaXunDiKuai() throws Exception {
        AppYanShiActivity a = daKai();
        assertEquals("860000000000101", ((TextView) a.findViewById(R.id.tv_shebeihao)).getText().toString());
        // 先选出地时间：入地时间还是“点击选择”时也收下，查询只说入地时间为空
        xuanShiJian(a, R.id.tv_endtime, 2024, 5, 1, 18);
        assertEquals("2024-05-01 18:00:00", ((TextView) a.findViewById(R.id.tv_endtime)).getText().toString());
        a.findViewById(R.id.btn_chaxundikuai).performClick();
        assertEquals("入地时间不能为空", ShadowToast.getTextOfLatestToast());
        xuanShiJian(a, R.id.tv_starttime, 2024, 5, 1, 6);
        assertEquals("2024-05-01 06:00:00", ((TextView) a.findViewById(R.id.tv_starttime)).getText().toString());
        a.findViewById(R.id.btn_chaxundikuai).performClick();
        RecyclerView rv = a.findViewById(R.id.rv_data);
        assertTrue(CeShi.dengDao(() -> rv.getAdapter().getItemCount() > 0));
        TextView mianji = LieBiao.hang(rv, 0).findViewById(R.id.item_zuoyemianji);
        assertEquals("35.60亩", mianji.getText().toString());
    }

    @Test
    public void meiXuanShiJianBuChaXun() throws Exception {
        AppYanShiActivity a = daKai();
        a.findViewById(R.id.btn_chaxundikuai).performClick();
        assertEquals("入地时间不能为空", ShadowToast.getTextOfLatestToast());
    }
}
