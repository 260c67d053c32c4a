package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 合作社内部培训：从合作社首页进培训列表（只有培训类的文章），打开一篇看内容 */
@RunWith(RobolectricTestRunner.class)
public class NeiBuPeiXunTest {

    private static int hang(ListView lv, String biaoti) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (biaoti.equals(((List<?>) lv.getAdapter().getItem(i)).get(1))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void peiXunWenZhang() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        HeZuoSheGuanLiActivity shouye = Robolectric.buildActivity(HeZuoSheGuanLiActivity.class).setup().get();
        ((ListView) shouye.findViewById(R.id.hezuosheguanli_listView)).performItemClick(null, 4, 4);
        Intent i1 = shadowOf(shouye).getNextStartedActivity();
        assertEquals(HeZuoSheNeiBuPeiXunActivity.class.getName(), i1.getComponent().getClassName());

        HeZuoSheNeiBuPeiXunActivity peixun = Robolectric.buildActivity(HeZuoSheNeiBuPeiXunActivity.class, i1).setup().get();
        ListView lv = peixun.findViewById(R.id.nongjiguanlisyjl_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "深松机具调整要点") >= 0));
        assertEquals(-1, hang(lv, "春耕动员会通知"));   // 通知公告不在培训里
        int i = hang(lv, "深松机具调整要点");
        lv.performItemClick(null, i, i);
        Intent i2 = shadowOf(peixun).getNextStartedActivity();

        HeZuoSheTongYongXiangQingActivity x = Robolectric.buildActivity(HeZuoSheTongYongXiangQingActivity.class, i2).setup().get();
        assertEquals("深松机具调整要点", ((TextView) x.findViewById(R.id.hezuoshetongyongxiangqing_title)).getText().toString());
    }
}
