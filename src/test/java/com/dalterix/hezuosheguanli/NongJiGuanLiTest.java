package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ceshi.CeShi;
import ceshi.SaoMa;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 合作社机务管理：动力机械列表，切到机具；长按一台农机扫设备上的二维码给它绑定设备 */
@RunWith(RobolectricTestRunner.class)
public class NongJiGuanLiTest {

    private static int hang(ListView lv, String mingcheng) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 2 && mingcheng.equals(h.get(2))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean you(ListView lv, String mingcheng) {
        return hang(lv, mingcheng) >= 0;
    }

    @Test
    public void dongLiHeJiJu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        // 合作社首页“机务管理”这样打开它
        Intent intent = new Intent().putExtra("bz", "hezuoshe");
        NongJiGuanLiActivity a = Robolectric.buildActivity(NongJiGuanLiActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.nongjiguanli_listView);
        assertTrue(CeShi.dengDao(() -> you(lv, "东方红LX1004拖拉机")));
        assertTrue(!you(lv, "农哈哈深松机"));

        a.findViewById(R.id.nongjiguanli_radio_jiju).performClick();
        assertTrue(CeShi.dengDao(() -> you(lv, "农哈哈深松机")));
        assertTrue(!you(lv, "东方红LX1004拖拉机"));
    }

    @Test
    public void saoMaBangDing() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        Intent intent = new Intent().putExtra("bz", "hezuoshe");
        NongJiGuanLiActivity a = Robolectric.buildActivity(NongJiGuanLiActivity.class, intent).setup().get();
        ListView lv = a.findViewById(R.id.nongjiguanli_listView);
        a.findViewById(R.id.nongjiguanli_radio_jiju).performClick();
        assertTrue(CeShi.dengDao(() -> you(lv, "农哈哈深松机")));
        int i = hang(lv, "农哈哈深松机");
        // 长按这台农机，在弹出的菜单里点“扫码农机绑定”，扫设备上的二维码
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
        a.findViewById(R.id.nongjiguanli_sysnjbd).performClick();
        SaoMa.fangErWeiMa("860000000000103");
        Intent jieguo = SaoMa.saoYiSao(a);

        NongJiGuanLiSaoYiSaoBangDingActivity b = Robolectric.buildActivity(NongJiGuanLiSaoYiSaoBangDingActivity.class, jieguo).setup().get();
        assertEquals("860000000000103", ((TextView) b.findViewById(R.id.hezuosheguanlisaoyisao_textresult)).getText().toString());
        b.findViewById(R.id.hezuosheguanlisaoyisao_wojiaoche).performClick();   // “绑定”
        assertTrue(CeShi.dengDao(b::isFinishing));
        String imei = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("HzsVehicle")) {
            if ("3".equals(e.getAsJsonObject().get("id").getAsString())) {
                imei = e.getAsJsonObject().get("imei").getAsString();
            }
        }
        assertEquals("860000000000103", imei);
    }
}
