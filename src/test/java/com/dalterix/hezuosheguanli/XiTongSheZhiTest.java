package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 合作社系统设置：往来客户里添加一个客户，服务器上存的名称、联系人、电话、地址、备注各在各的字段 */
@RunWith(RobolectricTestRunner.class)
public class XiTongSheZhiTest {

    private static JsonObject keHu(String mingcheng) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("HzsXiTongSheZhi/kehu")) {
            if (mingcheng.equals(e.getAsJsonObject().get("mingcheng").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 替身上删掉这个客户，不留给别的测试 */
    private static void shanKeHu(String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PingTaiFuWuQi.getDiZhi() + "/HzsXiTongSheZhi.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("method=kehu&m=del&ids=" + id).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void tianJiaWangLaiKeHu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        HeZuoSheXiTongSheZhiActivity a = Robolectric.buildActivity(HeZuoSheXiTongSheZhiActivity.class,
                new Intent().putExtra("bz", 1)).setup().get();
        a.findViewById(R.id.hzxxitongshezhi_addLinear).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.duogeedittextdialog_edit1)).setText("洺州农资店");
        ((EditText) d.findViewById(R.id.duogeedittextdialog_edit2)).setText("孙经理");
        ((EditText) d.findViewById(R.id.duogeedittextdialog_edit3)).setText("13700003003");
        ((EditText) d.findViewById(R.id.duogeedittextdialog_edit4)).setText("月底结账");   // 备注
        ((EditText) d.findViewById(R.id.duogeedittextdialog_edit5)).setText("威县洺州镇");   // 地址
        d.findViewById(R.id.wntkoulingdialog_button_queding).performClick();
        assertTrue(CeShi.dengDao(() -> keHu("洺州农资店") != null));
        JsonObject kh = keHu("洺州农资店");
        assertNotNull(kh);
        try {
            assertEquals("孙经理", kh.get("name").getAsString());
            assertEquals("13700003003", kh.get("phone").getAsString());
            assertEquals("威县洺州镇", kh.get("address").getAsString());
            assertEquals("月底结账", kh.get("remark").getAsString());
        } finally {
            shanKeHu(kh.get("id").getAsString());
        }
    }

    /** 机手设置：载入的全部人员由主线程放进多选框的列表，后台线程不动它的行；点添加时多选框里有人 */
    @Test
    public void jiShouRenYuanHouTaiBuGaiHang() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        ActivityController<HeZuoSheXiTongSheZhiActivity> kz = Robolectric.buildActivity(HeZuoSheXiTongSheZhiActivity.class,
                new Intent().putExtra("bz", 3));
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(kz, R.id.cwgljiekuan_duoxuanlistView));
        kz.start().resume().visible();
        ListView lv = kz.get().findViewById(R.id.cwgljiekuan_duoxuanlistView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        kz.get().findViewById(R.id.hzxxitongshezhi_addLinear).performClick();
        assertEquals("张建国", lv.getAdapter().getItem(0));
    }
}
