package com.torrolor.shengnongji.mokuai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.shengnongji.nongji.NongjiCheXinXiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 全部农机：服务器上的农机列表，打开一台农机的信息页 */
@RunWith(RobolectricTestRunner.class)
public class AllNongJiTest {

    /** 一个界面里所有文字连在一起 */
    private static String wenZi(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "\n";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(wenZi(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static int hang(ListView lv, String ming) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (ming.equals(lv.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void nongJiXinXi() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        // 县级账号从自己的县点到乡镇、合作社、车
        Intent xx = null;
        AllNongJiActivity a = Robolectric.buildActivity(AllNongJiActivity.class).setup().get();
        for (String ming : new String[]{"威县", "洺州镇", "威县丰收农机合作社", "冀E-A0101"}) {
            if (xx != null) {
                a = Robolectric.buildActivity(AllNongJiActivity.class, xx).setup().get();
            }
            ListView lv = a.findViewById(R.id.nongji_next_listView);
            assertTrue(ming, CeShi.dengDao(() -> hang(lv, ming) >= 0));
            int i = hang(lv, ming);
            lv.performItemClick(null, i, i);
            xx = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(NongjiCheXinXiActivity.class.getName(), xx.getComponent().getClassName());
        assertEquals("101", xx.getStringExtra("vid"));

        NongjiCheXinXiActivity x = Robolectric.buildActivity(NongjiCheXinXiActivity.class, xx).setup().get();
        ListView xlv = x.findViewById(R.id.nongji_chexinxi_listView);
        assertTrue(CeShi.dengDao(() -> wenZi(xlv.getAdapter().getView(0, null, xlv)).contains("13800001001")));

        // 全部农机里打开的信息页不能看质检记录
        View hang = xlv.getAdapter().getView(0, null, xlv);
        hang.findViewById(R.id.item_nongji_chexinxi_njzhijianjilu).performClick();
        assertEquals("全部农机里不能查看质检记录", ShadowToast.getTextOfLatestToast());
    }
}
