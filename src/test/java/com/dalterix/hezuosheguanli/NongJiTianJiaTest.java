package com.dalterix.hezuosheguanli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 机务管理里添加一台农机：品牌、型号从 HzsVehicle.do?m=leixing 的下拉里选，添加后回到列表能看到它 */
@RunWith(RobolectricTestRunner.class)
public class NongJiTianJiaTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("hzszh", "hezuoshe", "654321");
    }

    private static boolean you(ListView lv, String mingcheng) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 2 && mingcheng.equals(h.get(2))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject jiLu(String mingcheng) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("HzsVehicle")) {
            if (mingcheng.equals(e.getAsJsonObject().get("mingcheng").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 等加载圈收起（选项取到了），点一个选择框，在弹出的多选列表里点第 hang 行，再点确定 */
    private static void xuan(NongJiGuanLiTianJiaActivity t, int kuang, int hang) throws Exception {
        View jiazai = t.findViewById(R.id.nongjiguanlitianjia_probar);
        assertTrue(CeShi.dengDao(() -> jiazai.getVisibility() == View.GONE));
        ListView lv = t.findViewById(R.id.fabunongshi_duoxuanlistView);
        t.findViewById(kuang).performClick();
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > hang));
        lv.performItemClick(null, hang, hang);
        t.findViewById(R.id.fabunongshi_quedingBu).performClick();
    }

    private static void riQi(NongJiGuanLiTianJiaActivity t, int anniu, int nian, int yue, int ri) {
        t.findViewById(anniu).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.getDatePicker().updateDate(nian, yue, ri);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 像机务管理页右上角“添加”那样打开添加页，填好名称、所有人、价格、经销商 */
    private NongJiGuanLiTianJiaActivity tianBiao(NongJiGuanLiActivity liebiao, String mingcheng) {
        liebiao.findViewById(R.id.biaoti_title_right).performClick();
        Intent tian = shadowOf(liebiao).getNextStartedActivity();
        NongJiGuanLiTianJiaActivity t = Robolectric.buildActivity(NongJiGuanLiTianJiaActivity.class, tian).setup().get();
        ((EditText) t.findViewById(R.id.nongjiguanlitianjia_editsyr)).setText("刘秀英");
        ((EditText) t.findViewById(R.id.nongjiguanlitianjia_editmc)).setText(mingcheng);
        ((EditText) t.findViewById(R.id.nongjiguanlitianjia_editjg)).setText("215000");
        ((EditText) t.findViewById(R.id.nongjiguanlitianjia_editjxs)).setText("邢台农机公司");
        return t;
    }

    @Test
    public void tianJiaHouLieBiaoLiYou() throws Exception {
        ActivityController<NongJiGuanLiActivity> kz = Robolectric.buildActivity(NongJiGuanLiActivity.class,
                new Intent().putExtra("bz", "hezuoshe")).setup();
        NongJiGuanLiActivity liebiao = kz.get();
        ListView lv = liebiao.findViewById(R.id.nongjiguanli_listView);
        assertTrue(CeShi.dengDao(() -> you(lv, "东方红LX1004拖拉机")));

        NongJiGuanLiTianJiaActivity t = tianBiao(liebiao, "雷沃M1204新车");
        xuan(t, R.id.nongjiguanlitianjia_xuanzeppedit, 1);   // 品牌：雷沃
        xuan(t, R.id.nongjiguanlitianjia_xuanzexhedit, 1);   // 型号：M1204
        xuan(t, R.id.nongjiguanlitianjia_xuanzedledit, 1);   // 动力：120马力
        assertEquals("雷沃", ((EditText) t.findViewById(R.id.nongjiguanlitianjia_xuanzeppedit)).getText().toString());
        assertEquals("M1204", ((EditText) t.findViewById(R.id.nongjiguanlitianjia_xuanzexhedit)).getText().toString());
        riQi(t, R.id.nongjiguanlitianjia_gmtimeBu, 2024, 2, 10);
        riQi(t, R.id.nongjiguanlitianjia_rstimeBu, 2024, 3, 1);
        t.findViewById(R.id.nongjiguanlitianjia_tjbutton).performClick();
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), CeShi.dengDao(t::isFinishing));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        JsonObject jl = jiLu("雷沃M1204新车");
        assertEquals("0", jl.get("leixing").getAsString());
        assertEquals("2", jl.get("ppid").getAsString());
        assertEquals("2", jl.get("xhid").getAsString());
        assertEquals("2024-3-10", jl.get("goumaishijian").getAsString());

        // 回到机务管理，它重新加载，动力机械里有这台新车
        kz.pause().resume();
        assertTrue(CeShi.dengDao(() -> you(lv, "雷沃M1204新车")));
    }

    @Test
    public void meiXuanGouMaiShiJian() throws Exception {
        NongJiGuanLiActivity liebiao = Robolectric.buildActivity(NongJiGuanLiActivity.class,
                new Intent().putExtra("bz", "hezuoshe")).setup().get();
        NongJiGuanLiTianJiaActivity t = tianBiao(liebiao, "没填时间的拖拉机");
        riQi(t, R.id.nongjiguanlitianjia_rstimeBu, 2024, 3, 1);
        t.findViewById(R.id.nongjiguanlitianjia_tjbutton).performClick();
        assertEquals("请选择购买时间", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertNull(jiLu("没填时间的拖拉机"));
    }
}
