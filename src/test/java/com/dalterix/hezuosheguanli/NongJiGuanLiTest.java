package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 合作社机务管理：动力机械列表，切到机具 */
@RunWith(RobolectricTestRunner.class)
public class NongJiGuanLiTest {

    private static boolean you(ListView lv, String mingcheng) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 2 && mingcheng.equals(h.get(2))) {
                return true;
            }
        }
        return false;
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
}
