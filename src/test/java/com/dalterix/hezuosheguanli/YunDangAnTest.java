package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;

/** 合作社云档案：往“合同档案”里上传一份租赁合同，文件夹里列出它和它的合同类型，打开看图 */
@RunWith(RobolectricTestRunner.class)
public class YunDangAnTest {

    private static int hang(ListView lv, String biaoti) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (biaoti.equals(((List<?>) lv.getAdapter().getItem(i)).get(0))) {
                return i;
            }
        }
        return -1;
    }

    /** 多选面板里点第 i 行再按确定（面板的数据加载好之前反复打开） */
    private static void xuan(HeZuoSheYunDangAnShangChuanActivity s, int kaiGuan, int i) throws Exception {
        ListView mianban = s.findViewById(R.id.zsbgfabu_duoxuanlistView);
        assertTrue(CeShi.dengDao(() -> {
            s.findViewById(kaiGuan).performClick();
            return mianban.getAdapter().getCount() > i;
        }));
        mianban.performItemClick(null, i, i);
        s.findViewById(R.id.zsbgfabu_quedingBu).performClick();
    }

    @Test
    public void shangChuanHeTong() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        HeZuoSheYunDangAnLieBiaoActivity wenjianjia = Robolectric.buildActivity(HeZuoSheYunDangAnLieBiaoActivity.class).setup().get();
        ((ListView) wenjianjia.findViewById(R.id.yundanganliebiao_listview)).performItemClick(null, 1, 1);
        Intent heTong = shadowOf(wenjianjia).getNextStartedActivity();
        assertEquals("合同档案", heTong.getStringExtra("title"));
        HeZuoSheYunDangAnLieBiaoNextActivity a = Robolectric.buildActivity(HeZuoSheYunDangAnLieBiaoNextActivity.class, heTong).setup().get();
        a.findViewById(R.id.biaoti_title_right).performClick();
        HeZuoSheYunDangAnShangChuanActivity s = Robolectric.buildActivity(HeZuoSheYunDangAnShangChuanActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        xuan(s, R.id.hezuosheyundanganshanghcuan_xuanzewzedit, 1);    // 合同档案
        xuan(s, R.id.hezuosheyundanganshanghcuan_xuanzehtlxedit, 1);  // 租赁合同
        ((EditText) s.findViewById(R.id.hezuosheyundanganshanghcuan_titleedit)).setText("2024年收割机租赁合同");
        // 相机把图写到 app 给的文件再返回（有 SD 卡）
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShuRu.paiZhao(s, R.id.hezuosheyundanganshanghcuan_imagebutton);
        s.findViewById(R.id.nongjiguanlitianjia_tjbutton).performClick();
        assertTrue(CeShi.dengDao(s::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        // 再打开“合同档案”：新合同带着类型名列出来，原来的也在；点开看到图
        HeZuoSheYunDangAnLieBiaoNextActivity b = Robolectric.buildActivity(HeZuoSheYunDangAnLieBiaoNextActivity.class, heTong).setup().get();
        ListView lv = b.findViewById(R.id.yundanganliebiao_listview);
        assertTrue(CeShi.dengDao(() -> hang(lv, "2024年收割机租赁合同") >= 0));
        assertTrue(hang(lv, "合作社章程") >= 0);
        int i = hang(lv, "2024年收割机租赁合同");
        TextView leixing = lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_yundangannext_textView1);
        assertEquals("租赁合同", leixing.getText().toString());
        lv.performItemClick(null, i, i);
        HeZuoSheYunDangAnXiangQingActivity x = Robolectric.buildActivity(HeZuoSheYunDangAnXiangQingActivity.class,
                shadowOf(b).getNextStartedActivity()).setup().get();
        assertTrue(CeShi.dengDao(() -> x.findViewById(R.id.yundanganxiangqing_imageview).getBackground() != null));
    }

    /** 相机在前台时系统收回了上传页：拍完回到重建的页面，照片照样进附件框 */
    @Test
    public void paiZhaoShiYeMianChongJian() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<HeZuoSheYunDangAnShangChuanActivity> c =
                Robolectric.buildActivity(HeZuoSheYunDangAnShangChuanActivity.class).setup();
        c.get().findViewById(R.id.hezuosheyundanganshanghcuan_imagebutton).performClick();
        c.recreate();
        ShuRu.paiZhao(c.get());
        assertTrue(((ImageView) c.get().findViewById(R.id.zhangshangbangongfabu_image1)).getDrawable() != null);
    }
}
