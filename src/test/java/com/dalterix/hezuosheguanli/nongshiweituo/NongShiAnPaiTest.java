package com.dalterix.hezuosheguanli.nongshiweituo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 农事委托：当前农事列表，打开详情，结束后在“已关闭”里；发布时没选开始时间 */
@RunWith(RobolectricTestRunner.class)
public class NongShiAnPaiTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
    }

    /** 列表里作业类型是这个的那一行，没有时 -1 */
    private static int hang(ListView lv, String zuoye) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 4 && zuoye.equals(h.get(0))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void xiangQingJieShu() throws Exception {
        NongShiAnPaiActivity a = Robolectric.buildActivity(NongShiAnPaiActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.nongshianpai_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "深松") >= 0));
        int i = hang(lv, "深松");
        lv.performItemClick(null, i, i);
        Intent xq = shadowOf(a).getNextStartedActivity();

        NongShiAnPaiXiangQingActivity x = Robolectric.buildActivity(NongShiAnPaiXiangQingActivity.class, xq).setup().get();
        TextView zylx = x.findViewById(R.id.nongshianpaixiangqing_zylx);
        assertTrue(CeShi.dengDao(() -> "作业类型:深松".equals(zylx.getText().toString())));
        TextView jieshu = x.findViewById(R.id.biaoti_title_right);
        assertEquals("结束", jieshu.getText().toString());
        jieshu.performClick();
        assertTrue(CeShi.dengDao(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));

        a.findViewById(R.id.nongshianpai_new_yiguanbi).performClick();
        assertTrue(CeShi.dengDao(() -> hang(lv, "深松") >= 0));
    }

    @Test
    public void faBuMeiXuanKaiShiShiJian() throws Exception {
        FaBuNongShiActvity f = Robolectric.buildActivity(FaBuNongShiActvity.class).setup().get();
        int qian = PingTaiFuWuQi.duBiao("HzsNsxinxi").size();
        f.findViewById(R.id.fabunongshi_fabubu).performClick();
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertEquals(qian, PingTaiFuWuQi.duBiao("HzsNsxinxi").size());
    }
}
