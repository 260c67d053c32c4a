package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import ceshi.CeShi;
import ceshi.SaoMa;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 合作社首页右上角“扫一扫”：扫农机上的二维码，在扫描结果页点“我要开车”，开车记录交到服务器 */
@RunWith(RobolectricTestRunner.class)
public class SaoMaKaiCheTest {

    private static boolean youJiLu(String imei, String flag) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("NUserVhcHistory")) {
            JsonObject j = e.getAsJsonObject();
            if (j.has("imei") && imei.equals(j.get("imei").getAsString())
                    && j.has("flag") && flag.equals(j.get("flag").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void saoMaKaiChe() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        HeZuoSheGuanLiActivity a = Robolectric.buildActivity(HeZuoSheGuanLiActivity.class).setup().get();
        a.findViewById(R.id.biaoti_title_right).performClick();
        PopupWindow caidan = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = caidan.getContentView().findViewById(R.id.xialaliebiaopopup_listview);
        SaoMa.fangErWeiMa("860000000000102");
        lv.performItemClick(null, 0, 0);   // 扫一扫
        Intent jieguo = SaoMa.saoYiSao(a);

        HeZuoSheGuanLiSaoYiSaoActivity s = Robolectric.buildActivity(HeZuoSheGuanLiSaoYiSaoActivity.class, jieguo).setup().get();
        assertEquals("860000000000102", ((TextView) s.findViewById(R.id.hezuosheguanlisaoyisao_textresult)).getText().toString());
        s.findViewById(R.id.hezuosheguanlisaoyisao_wokaiche).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CeShi.dengDao(() -> youJiLu("860000000000102", "1")));
    }
}
