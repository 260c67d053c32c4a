package com.dalterix.shengshixiansanjiliandong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.dalterix.DongHaiShouYeActivity;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import ceshi.CeShi;

/** 选择地市（City_cnActivity：省、市、县三级联动，确定后按结果码 7 交回首页，首页显示选的县） */
@RunWith(RobolectricTestRunner.class)
public class XuanDiShiTest {

    @Before
    public void qiDong() {
        CeShi.fuWuQi();
    }

    /** 在下拉框里选名为 ming 的一项 */
    private static void xuan(Spinner s, String ming) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (ming.equals(((MyListItem) s.getAdapter().getItem(i)).getName())) {
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("下拉框里没有" + ming);
    }

    @Test
    public void xuanXianHuiShouYe() {
        DongHaiShouYeActivity shouye = Robolectric.buildActivity(DongHaiShouYeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DongHaiShouYeActivity.class)).setup().get();
        shouye.findViewById(R.id.tv_location).performClick();
        ShadowActivity.IntentForResult qu = shadowOf(shouye).getNextStartedActivityForResult();
        City_cnActivity a = Robolectric.buildActivity(City_cnActivity.class, qu.intent).setup().get();
        xuan(a.findViewById(R.id.spinner1), "河北");
        xuan(a.findViewById(R.id.spinner2), "保定");
        xuan(a.findViewById(R.id.spinner3), "易县");
        a.findViewById(R.id.city_quedingbu).performClick();
        assertEquals(7, shadowOf(a).getResultCode());
        Intent jg = shadowOf(a).getResultIntent();
        assertEquals("河北", jg.getStringExtra("sheng"));
        assertEquals("保定", jg.getStringExtra("shi"));
        assertEquals("130633", jg.getStringExtra("code"));

        shadowOf(shouye).receiveResult(qu.intent, 7, jg);
        assertEquals("易县", ((TextView) shouye.findViewById(R.id.tv_location)).getText().toString());
    }
}
