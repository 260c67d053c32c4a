package com.dalterix.fabu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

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

/** 发布二手农机（fabu.ErShouNongJiActivity：农机种类 XLeiXingPeiZhi.do，发布 XNongJiJiaoYi.do m=save） */
@RunWith(RobolectricTestRunner.class)
public class FaBuErShouNongJiTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.nongYou();
    }

    /** 像首页“发布”页签那样打开，等农机种类加载，填好除购买时间外的各项 */
    private ErShouNongJiActivity tianBiao(String guige) throws Exception {
        ErShouNongJiActivity a = Robolectric.buildActivity(ErShouNongJiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ErShouNongJiActivity.class)).setup().get();
        Spinner zhonglei = a.findViewById(R.id.fabu_ershounongji_spinnernjzl);
        assertTrue(CeShi.dengDao(() -> zhonglei.getAdapter().getCount() == 2));
        ((EditText) a.findViewById(R.id.fabu_ershounongji_editname)).setText("张建国");
        ((EditText) a.findViewById(R.id.fabu_ershounongji_editphone)).setText("13800000001");
        ((EditText) a.findViewById(R.id.fabu_ershounongji_editgglx)).setText(guige);
        ((EditText) a.findViewById(R.id.fabu_ershounongji_editnjpp)).setText("东方红");
        ((EditText) a.findViewById(R.id.fabu_ershounongji_editcsjg)).setText("5.8万");
        ((EditText) a.findViewById(R.id.fabu_ershounongji_editzysm)).setText("一手车，年审齐全");
        // 选取位置：地图选点页按结果码 7 交回经纬度和地名
        a.findViewById(R.id.fabu_ershounongji_xwzbu).performClick();
        ShadowActivity.IntentForResult xuan = shadowOf(a).getNextStartedActivityForResult();
        Intent weizhi = new Intent();
        weizhi.putExtra("xqlat", 36.9752);
        weizhi.putExtra("xqlng", 115.271);
        weizhi.putExtra("xqwzstr", "河北省邢台市威县洺州镇");
        shadowOf(a).receiveResult(xuan.intent, 7, weizhi);
        return a;
    }

    private static JsonObject fuWuQiJiLu(String guige) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("XNongJiJiaoYi")) {
            if (guige.equals(e.getAsJsonObject().get("ggxh").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void faBuChengGong() throws Exception {
        ErShouNongJiActivity a = tianBiao("LX1204");
        a.findViewById(R.id.fabu_ershounongji_gmtimeBu).performClick();
        DatePickerDialog rili = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rili.getDatePicker().updateDate(2019, 2, 15);
        rili.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2019-3-15", ((Button) a.findViewById(R.id.fabu_ershounongji_gmtimeBu)).getText().toString());
        a.findViewById(R.id.fabu_ershounongji_fabuBu).performClick();
        assertTrue(CeShi.dengDao(() -> "发布成功,可在首页查看".equals(ShadowToast.getTextOfLatestToast())));
        JsonObject jl = fuWuQiJiLu("LX1204");
        assertEquals("1", jl.get("u").getAsString());
        assertEquals("2019-3-15", jl.get("gmsj").getAsString());
        assertEquals("河北省邢台市威县洺州镇", jl.get("position").getAsString());
    }

    @Test
    public void meiXuanGouMaiShiJianBuFaBu() throws Exception {
        ErShouNongJiActivity a = tianBiao("M904");
        a.findViewById(R.id.fabu_ershounongji_fabuBu).performClick();
        assertEquals("请选择购买时间", ShadowToast.getTextOfLatestToast());
        assertNull(fuWuQiJiLu("M904"));
    }
}
