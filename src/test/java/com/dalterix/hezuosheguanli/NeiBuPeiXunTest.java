package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 合作社内部培训：从合作社首页进培训列表（只有培训类的文章），打开一篇看内容；发布一篇后在列表和详情里看到它 */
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

    @Test
    public void faBuPeiXun() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        HeZuoSheNeiBuPeiXunActivity peixun = Robolectric.buildActivity(HeZuoSheNeiBuPeiXunActivity.class).setup().get();
        peixun.findViewById(R.id.biaoti_title_right).performClick();
        HeZuoSheNeiBuPeiXunFaBuActivity f = Robolectric.buildActivity(HeZuoSheNeiBuPeiXunFaBuActivity.class,
                shadowOf(peixun).getNextStartedActivity()).setup().get();
        assertTrue(CeShi.dengDao(() -> f.findViewById(R.id.zsbgfabu_blackview).getVisibility() == View.GONE));
        // 培训板块选“安全生产”
        f.findViewById(R.id.hezuoshetongyongfabu_xuanzeedit).performClick();
        ((ListView) f.findViewById(R.id.zsbgfabu_duoxuanlistView)).performItemClick(null, 1, 1);
        f.findViewById(R.id.zsbgfabu_quedingBu).performClick();
        ((EditText) f.findViewById(R.id.hezuoshetongyongfabu_titleedit)).setText("夏收防火须知");
        ((EditText) f.findViewById(R.id.hezuoshetongyongfabu_textedit)).setText("收获机作业时随车带灭火器。");
        f.findViewById(R.id.nongjiguanlitianjia_tjbutton).performClick();
        assertTrue(CeShi.dengDao(f::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // 再进培训列表：新的一篇带着板块名和今天的发布时间，旧的也还在
        HeZuoSheNeiBuPeiXunActivity liebiao = Robolectric.buildActivity(HeZuoSheNeiBuPeiXunActivity.class).setup().get();
        ListView lv = liebiao.findViewById(R.id.nongjiguanlisyjl_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "夏收防火须知") >= 0));
        assertTrue(hang(lv, "深松机具调整要点") >= 0);
        int i = hang(lv, "夏收防火须知");
        List<?> h = (List<?>) lv.getAdapter().getItem(i);
        assertEquals("安全生产", h.get(0));
        String jintian = LocalDate.now().toString();
        assertTrue(h.get(3).toString().startsWith(jintian));
        lv.performItemClick(null, i, i);
        HeZuoSheTongYongXiangQingActivity x = Robolectric.buildActivity(HeZuoSheTongYongXiangQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        assertEquals("收获机作业时随车带灭火器。", ((TextView) x.findViewById(R.id.hezuoshetongyongxiangqing_text)).getText().toString());
        assertTrue(((TextView) x.findViewById(R.id.hezuoshetongyongxiangqing_time)).getText().toString().startsWith(jintian));
    }
}
