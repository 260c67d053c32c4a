package com.dalterix.anquanjianli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 安全监理：登录后进救援列表，看一条救援的详情，把它标成已完成后到“已处理”里 */
@RunWith(RobolectricTestRunner.class)
public class JiuYuanTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        MainActivity m = ZhangHao.dengLu("aqjlzh", "nongji", "123456", 0);
        assertTrue(m.isFinishing());
    }

    private static int hang(ListView lv, String bumen) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 12 && bumen.equals(h.get(0))) {
                return i;
            }
        }
        return -1;
    }

    /** 安全监理菜单第 4 项进救援列表 */
    private jiuYuanLieBiaoActivity jiuYuanLieBiao() {
        AnQuanJianLiLieBiaoActivity caidan = Robolectric.buildActivity(AnQuanJianLiLieBiaoActivity.class).setup().get();
        ListView lv = caidan.findViewById(R.id.gongxuliebiao_listView);
        lv.performItemClick(null, 4, 4);
        Intent intent = shadowOf(caidan).getNextStartedActivity();
        return Robolectric.buildActivity(jiuYuanLieBiaoActivity.class, intent).setup().get();
    }

    @Test
    public void jiuYuanXiangQing() throws Exception {
        jiuYuanLieBiaoActivity a = jiuYuanLieBiao();
        ListView lv = a.findViewById(R.id.jiuyuanliebiao_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "威县农机监理站") >= 0));
        int i = hang(lv, "威县农机监理站");
        lv.performItemClick(null, i, i);
        Intent intent = shadowOf(a).getNextStartedActivity();

        JiuYuanLieBiaoXiangQingActivity x = Robolectric.buildActivity(JiuYuanLieBiaoXiangQingActivity.class, intent).setup().get();
        TextView zysm = x.findViewById(R.id.jiuyuanliebiaoxiangqing_zysm);
        assertEquals("主要说明:拖拉机抛锚需拖车", zysm.getText().toString());
    }

    @Test
    public void biaoChengYiWanCheng() throws Exception {
        jiuYuanLieBiaoActivity a = jiuYuanLieBiao();
        ListView lv = a.findViewById(R.id.jiuyuanliebiao_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "威县农机安全协会") >= 0));
        int i = hang(lv, "威县农机安全协会");
        View hangView = lv.getAdapter().getView(i, null, lv);
        hangView.findViewById(R.id.item_jiuyuanliebiao_wcbutton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(CeShi.dengDao(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0 && hang(lv, "威县农机安全协会") < 0));

        a.findViewById(R.id.jiuyuanliebiao_yichulitext).performClick();
        assertTrue(CeShi.dengDao(() -> hang(lv, "威县农机安全协会") >= 0));
    }
}
