package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import ceshi.CeShi;
import ceshi.DengLu;
import standin.PingTaiFuWuQi;

/** 发布化肥（FaBuHuaFeiDongHaiActivity：选项 api/common/confFertilizer，照片 api/common/upload/image，保存 api/commodity/save/fertilizer），发布后在化肥列表里 */
@RunWith(RobolectricTestRunner.class)
public class FaBuHuaFeiTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void xuan(Activity a, int kaiGuan, int i) throws Exception {
        a.findViewById(kaiGuan).performClick();
        ListView lv = a.findViewById(R.id.alertlistview);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > i));
        lv.performItemClick(null, i, i);
    }

    /** 点第一张照片，弹窗里点拍照，相机把图写到 app 指定的文件再返回 */
    private static void paiZhao(Activity a) throws Exception {
        a.findViewById(R.id.tianbaoshuju_image1).performClick();
        PopupWindow chuang = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chuang.getContentView().findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult xiangji = shadowOf(a).getNextStartedActivityForResult();
        Uri chu = xiangji.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(chu.getPath()))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(xiangji.intent, Activity.RESULT_OK, null);
    }

    private static boolean zaiLieBiao(ListView lv, String mingcheng) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((List<?>) lv.getAdapter().getItem(i)).get(0).toString().contains(mingcheng)) {
                return true;
            }
        }
        return false;
    }

    private static HuaFeiLieBiaoActivity lieBiao() {
        return Robolectric.buildActivity(HuaFeiLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HuaFeiLieBiaoActivity.class)).setup().get();
    }

    @Test
    public void faBuHouZaiLieBiaoLi() throws Exception {
        HuaFeiLieBiaoActivity liebiao = lieBiao();
        liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton).performClick();
        FaBuHuaFeiDongHaiActivity a = Robolectric.buildActivity(FaBuHuaFeiDongHaiActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        xuan(a, R.id.fabuzhongzidonghai_leixingtextview, 1);
        xuan(a, R.id.fabuzhongzidonghai_pinpaitextview, 0);
        xuan(a, R.id.fabuzhongzidonghai_xingtaitextview, 0);
        xuan(a, R.id.fabuzhongzidonghai_feixiaotextview, 0);
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_mingchengedit)).setText("生物有机肥");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_guigeedit)).setText("50kg");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_danjiaedit)).setText("120");
        paiZhao(a);
        a.findViewById(R.id.fabuzhongzidonghai_tijiaobutton).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), CeShi.dengDao(a::isFinishing));

        JsonObject jl = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/commodity/fertilizer")) {
            if ("生物有机肥".equals(e.getAsJsonObject().get("name").getAsString())) {
                jl = e.getAsJsonObject();
            }
        }
        assertNotNull(jl);
        assertEquals("2", jl.get("ferTypeId").getAsString());

        ListView lv = lieBiao().findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        assertTrue(CeShi.dengDao(() -> zaiLieBiao(lv, "生物有机肥")));
    }

    @Test
    public void meiZhaoPianBuTiJiao() throws Exception {
        FaBuHuaFeiDongHaiActivity a = Robolectric.buildActivity(FaBuHuaFeiDongHaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaBuHuaFeiDongHaiActivity.class)).setup().get();
        xuan(a, R.id.fabuzhongzidonghai_leixingtextview, 0);
        xuan(a, R.id.fabuzhongzidonghai_pinpaitextview, 0);
        xuan(a, R.id.fabuzhongzidonghai_xingtaitextview, 0);
        xuan(a, R.id.fabuzhongzidonghai_feixiaotextview, 0);
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_mingchengedit)).setText("无图化肥");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_guigeedit)).setText("50kg");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_danjiaedit)).setText("120");
        a.findViewById(R.id.fabuzhongzidonghai_tijiaobutton).performClick();
        assertEquals("请至少上传1张照片", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(!PingTaiFuWuQi.duBiao("api/commodity/fertilizer").toString().contains("无图化肥"));
    }
}
