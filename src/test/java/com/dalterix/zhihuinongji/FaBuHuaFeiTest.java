package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.ShuRu;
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
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_leixingtextview, R.id.alertlistview, 1);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_pinpaitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_xingtaitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_feixiaotextview, R.id.alertlistview, 0);
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_mingchengedit)).setText("生物有机肥");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_guigeedit)).setText("50kg");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_danjiaedit)).setText("120");
        ShuRu.paiZhaoChuang(a, R.id.tianbaoshuju_image1);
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
    public void xiangCeChaBuDaoTuPianBuBengKui() throws Exception {
        FaBuHuaFeiDongHaiActivity a = Robolectric.buildActivity(FaBuHuaFeiDongHaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaBuHuaFeiDongHaiActivity.class)).setup().get();
        // 从相册选一张图，相册交回的地址查询不到（没有游标）：页面照常，这一格仍没有照片
        ShuRu.xiangCeChuang(a, R.id.tianbaoshuju_image1, Uri.parse("content://com.example.tuku/tupian/8"));
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_leixingtextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_pinpaitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_xingtaitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_feixiaotextview, R.id.alertlistview, 0);
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_mingchengedit)).setText("复合肥");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_guigeedit)).setText("40kg");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_danjiaedit)).setText("150");
        a.findViewById(R.id.fabuzhongzidonghai_tijiaobutton).performClick();
        assertEquals("请至少上传1张照片", ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void meiZhaoPianBuTiJiao() throws Exception {
        FaBuHuaFeiDongHaiActivity a = Robolectric.buildActivity(FaBuHuaFeiDongHaiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FaBuHuaFeiDongHaiActivity.class)).setup().get();
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_leixingtextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_pinpaitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_xingtaitextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_feixiaotextview, R.id.alertlistview, 0);
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_mingchengedit)).setText("无图化肥");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_guigeedit)).setText("50kg");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_danjiaedit)).setText("120");
        a.findViewById(R.id.fabuzhongzidonghai_tijiaobutton).performClick();
        assertEquals("请至少上传1张照片", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(!PingTaiFuWuQi.duBiao("api/commodity/fertilizer").toString().contains("无图化肥"));
    }
}
