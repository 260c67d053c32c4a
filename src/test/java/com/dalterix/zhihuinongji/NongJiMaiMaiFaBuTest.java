package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;
import ceshi.ShuRu;

/**
 * 二手农机（FaBuErShouNongJiActivity：api/user/nongji/new/release）和整机销售（FaBuZhengJiXiaoShouActivity：
 * api/nongji/new/release）：从列表点发布，填好发出，再在列表（.../list）和详情（.../detail/id）里看到品目、卖家、电话、位置。
 */
@RunWith(RobolectricTestRunner.class)
public class NongJiMaiMaiFaBuTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** 打开列表，点发布，在发布页选第 0 个农机品目，填品牌、型号、价格、发布人、电话、位置，拍一张照片 */
    private static Activity tianBiao(Activity liebiao, Class<? extends Activity> faBuLei) throws Exception {
        liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton).performClick();
        Activity a = Robolectric.buildActivity(faBuLei, shadowOf(liebiao).getNextStartedActivity()).setup().get();
        ShuRu.xuanDiBu(a, R.id.fabuzhongzidonghai_leixingtextview, 0);
        ((EditText) a.findViewById(R.id.et_pinpai)).setText("久保田");
        ((EditText) a.findViewById(R.id.et_guige_xinghao)).setText("PRO988Q");
        ((EditText) a.findViewById(R.id.et_jiage)).setText("12");
        ((EditText) a.findViewById(R.id.et_faburen)).setText("刘长顺");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13712345678");
        ShuRu.diQu(a, R.id.tv_cheliangweizhi, "洺州镇", "东关村");
        // 照片：弹窗里点拍照，相机把图写到 app 指定的文件再返回
        ShuRu.paiZhaoChuang(a, R.id.ll_photo);
        return a;
    }

    /** 发出后重开列表，找标题是 biaoti 的行，查它的位置，点开详情查卖家、电话、位置 */
    private static void duHui(Activity a, Class<? extends Activity> lieBiaoLei, Class<? extends Activity> xiangQingLei) throws Exception {
        a.findViewById(R.id.fabuzhongzidonghai_tijiaobutton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), CeShi.dengDao(a::isFinishing));
        Activity liebiao = Robolectric.buildActivity(lieBiaoLei, new Intent(RuntimeEnvironment.getApplication(), lieBiaoLei)).setup().get();
        RecyclerView rv = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        int[] hang = {-1};
        assertTrue(CeShi.dengDao(() -> {
            for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
                View h = LieBiao.hang(rv, i);
                if (h != null && "久保田PRO988Q拖拉机".equals(((TextView) h.findViewById(R.id.item_zhaonongjiliebiao1)).getText().toString())) {
                    hang[0] = i;
                    return true;
                }
            }
            return false;
        }));
        LieBiao.dian(rv, hang[0]);
        Activity xq = Robolectric.buildActivity(xiangQingLei, shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView dianhua = xq.findViewById(R.id.tv_dianhua);
        assertTrue(CeShi.dengDao(() -> "137****5678".equals(dianhua.getText().toString())));
        assertEquals("久保田PRO988Q拖拉机", ((TextView) xq.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("刘长顺", ((TextView) xq.findViewById(R.id.tv_maijia)).getText().toString());
        assertEquals("河北省邢台市威县洺州镇东关村", ((TextView) xq.findViewById(R.id.tv_weizhi)).getText().toString());
    }

    @Test
    public void erShouNongJiFaBuHouZaiLieBiaoHeXiangQingLi() throws Exception {
        Activity liebiao = Robolectric.buildActivity(ErShouNongJiLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ErShouNongJiLieBiaoActivity.class)).setup().get();
        Activity a = tianBiao(liebiao, FaBuErShouNongJiActivity.class);
        xuanShiChang(a);
        duHui(a, ErShouNongJiLieBiaoActivity.class, ErShouNongJiLieBiaoXiangQingActivity.class);
    }

    @Test
    public void zhengJiXiaoShouFaBuHouZaiLieBiaoHeXiangQingLi() throws Exception {
        Activity liebiao = Robolectric.buildActivity(ZhengjiXiaoShouLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ZhengjiXiaoShouLieBiaoActivity.class)).setup().get();
        Activity a = tianBiao(liebiao, FaBuZhengJiXiaoShouActivity.class);
        ((EditText) a.findViewById(R.id.et_butiejine)).setText("20000");
        ((EditText) a.findViewById(R.id.et_shengchanchangjia)).setText("久保田农业机械（苏州）有限公司");
        duHui(a, ZhengjiXiaoShouLieBiaoActivity.class, ZhengJiXiaoShouLieBiaoXiangQingActivity.class);
    }

    /** 二手农机另有购买时间和使用时长 */
    private static void xuanShiChang(Activity a) throws Exception {
        a.findViewById(R.id.tv_goumaishijian).performClick();
        DatePickerDialog rili = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rili.getDatePicker().updateDate(2020, 4, 6);
        rili.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.tv_shiyongshichang).performClick();
        LieBiao.dian(a.findViewById(R.id.bottomalertrv), 1);
    }
}
