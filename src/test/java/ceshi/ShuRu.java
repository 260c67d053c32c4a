package ceshi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.example.dalterix.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 测试共用：表单上用户的几种输入——相机拍照、地区选择页交回地名、下拉框和弹出列表里选一项、厕所采集填一户。
 * 相机和地区选择页是 app 用 startActivityForResult 打开的页，这里像它们一样把结果交回调用方。
 */
public final class ShuRu {
    private ShuRu() {
    }

    /** 调用方刚打开了相机：相机把一张图片写到调用方给的 EXTRA_OUTPUT 里，按“确定”回去；返回打开相机的 Intent */
    public static Intent paiZhao(Activity a) throws Exception {
        ShadowActivity.IntentForResult xiangji = shadowOf(a).getNextStartedActivityForResult();
        Uri chu = xiangji.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(chu.getPath()));
        shadowOf(a).receiveResult(xiangji.intent, Activity.RESULT_OK, new Intent());
        return xiangji.intent;
    }

    /** 点拍照按钮 anniu，相机拍一张交回 */
    public static Intent paiZhao(Activity a, int anniu) throws Exception {
        a.findViewById(anniu).performClick();
        return paiZhao(a);
    }

    /** 点照片框 zhaopian，在弹出的窗口里点“拍照”，相机拍一张交回 */
    public static Intent paiZhaoChuang(Activity a, int zhaopian) throws Exception {
        a.findViewById(zhaopian).performClick();
        PopupWindow chuang = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chuang.getContentView().findViewById(R.id.btn_take_photo).performClick();
        return paiZhao(a);
    }

    /** 点照片框 zhaopian，在弹出的窗口里点“从相册选”，相册交回 tu */
    public static void xiangCeChuang(Activity a, int zhaopian, Uri tu) {
        a.findViewById(zhaopian).performClick();
        PopupWindow chuang = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chuang.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult xiangce = shadowOf(a).getNextStartedActivityForResult();
        assertTrue(Intent.ACTION_PICK.equals(xiangce.intent.getAction()));
        shadowOf(a).receiveResult(xiangce.intent, Activity.RESULT_OK, new Intent().setData(tu));
    }

    /** 点地区框 kuang，地区选择页按结果码 12 交回五级地名（河北省邢台市威县下的乡、村） */
    public static void diQu(Activity a, int kuang, String xiang, String cun) {
        a.findViewById(kuang).performClick();
        ShadowActivity.IntentForResult diqu = shadowOf(a).getNextStartedActivityForResult();
        Intent huilai = new Intent();
        huilai.putExtra("sheng", "河北省");
        huilai.putExtra("shi", "邢台市");
        huilai.putExtra("xian", "威县");
        huilai.putExtra("xiang", xiang);
        huilai.putExtra("cun", cun);
        shadowOf(a).receiveResult(diqu.intent, 12, huilai);
    }

    /** 像用户一样在下拉框里选第 i 项 */
    public static void xuan(Spinner s, int i) {
        s.setSelection(i);
        s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
        ShadowLooper.idleMainLooper();
    }

    /** 等页面的加载圈（probar）收起（选项取到了），点选项框 kaiGuan，等弹出的列表 liebiao 有第 i 项，点它 */
    public static void xuan(Activity a, int kaiGuan, int liebiao, int i) throws Exception {
        View jiazai = a.findViewById(R.id.probar);
        assertTrue(CeShi.dengDao(() -> jiazai == null || jiazai.getVisibility() != View.VISIBLE));
        a.findViewById(kaiGuan).performClick();
        ListView lv = a.findViewById(liebiao);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > i));
        lv.performItemClick(null, i, i);
    }

    /** 点选项框 kuang，等底部弹出的列表（bottomalertrv）有第 i 行，点它 */
    public static void xuanDiBu(Activity a, int kuang, int i) throws Exception {
        a.findViewById(kuang).performClick();
        RecyclerView rv = a.findViewById(R.id.bottomalertrv);
        assertTrue(CeShi.dengDao(() -> rv.getAdapter().getItemCount() > i));
        LieBiao.dian(rv, i);
    }

    /**
     * 厕所改造采集的填报页（威县、商水用同一套控件）：填设备号、打点号、户号，点各个单选项 xuanxiang，
     * 勾存在问题 wenti，插上 SD 卡拍两张照片（还没点保存）
     */
    public static void ceSuoHu(Activity tb, String shebeihao, String dadianhao, String huhao, int wenti, int... xuanxiang)
            throws Exception {
        ((EditText) tb.findViewById(R.id.tianbaoshuju_shebeihao)).setText(shebeihao);
        ((EditText) tb.findViewById(R.id.tianbaoshuju_dadinahao)).setText(dadianhao);
        ((EditText) tb.findViewById(R.id.tianbaoshuju_yonghubianhao)).setText(huhao);
        for (int id : xuanxiang) {
            tb.findViewById(id).performClick();
        }
        ((CheckBox) tb.findViewById(wenti)).setChecked(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        paiZhao(tb, R.id.tianbaoshuju_image1);
        paiZhao(tb, R.id.tianbaoshuju_image2);
    }
}
