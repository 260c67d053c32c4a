package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalterix.bean.NongChanPinListBean;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;
import ceshi.ShuRu;
import standin.PingTaiFuWuQi;

/**
 * 发布农产品（FaBuNongChanPinActivity：大类小类 api/product/category，照片 api/common/upload/image，
 * 发布 api/product/save），发布后在农产品列表（NongChanPinJiaoYiLieBiaoActivity：api/product/list）里。
 */
@RunWith(RobolectricTestRunner.class)
public class FaBuNongChanPinTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** 从“粮油米面”列表点发布，选大类小类、上市时间，填名称、起批量、单价 */
    private FaBuNongChanPinActivity tianBiao(NongChanPinJiaoYiLieBiaoActivity liebiao, String mingcheng) throws Exception {
        liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton).performClick();
        FaBuNongChanPinActivity a = Robolectric.buildActivity(FaBuNongChanPinActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_leixingtextview, R.id.alertlistview, 0);
        ShuRu.xuan(a, R.id.fabuzhongzidonghai_xiaoleitextview, R.id.alertlistview, 1);
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_mingchengedit)).setText(mingcheng);
        ((EditText) a.findViewById(R.id.et_qipiliang)).setText("5吨");
        ((EditText) a.findViewById(R.id.fabuzhongzidonghai_danjiaedit)).setText("1.12");
        ((EditText) a.findViewById(R.id.et_shangpinmiaoshu)).setText("当年新玉米，水分14%");
        a.findViewById(R.id.fabuzhongzidonghai_baozhuangfangshitextview).performClick();
        DatePickerDialog rili = (DatePickerDialog) ShadowDialog.getLatestDialog();
        rili.getDatePicker().updateDate(2024, 9, 8);
        rili.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static NongChanPinJiaoYiLieBiaoActivity daKaiLieBiao(ActivityController<NongChanPinJiaoYiLieBiaoActivity>[] kz) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NongChanPinJiaoYiLieBiaoActivity.class);
        i.putExtra("title", "粮油米面");
        kz[0] = Robolectric.buildActivity(NongChanPinJiaoYiLieBiaoActivity.class, i).setup();
        return kz[0].get();
    }

    private static JsonObject fuWuQiJiLu(String mingcheng) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/product")) {
            JsonObject jl = e.getAsJsonObject();
            if (mingcheng.equals(jl.get("name").getAsString())) {
                return jl;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void faBuHouZaiLieBiaoLi() throws Exception {
        ActivityController<NongChanPinJiaoYiLieBiaoActivity>[] kz = new ActivityController[1];
        NongChanPinJiaoYiLieBiaoActivity liebiao = daKaiLieBiao(kz);
        FaBuNongChanPinActivity a = tianBiao(liebiao, "新玉米");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ShuRu.paiZhaoChuang(a, R.id.tianbaoshuju_image1).getAction());
        a.findViewById(R.id.fabuzhongzidonghai_tijiaobutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        JsonObject jl = fuWuQiJiLu("新玉米");
        assertEquals("4", jl.get("productTypes").getAsString());
        assertEquals("12", jl.get("twoId").getAsString());
        assertEquals("2024-10-8", jl.get("timeToMarket").getAsString());
        assertTrue(jl.get("imgs").getAsString().matches("upload/.+;0;0"));

        // 回到列表，新发布的农产品在里面
        kz[0].pause().resume();
        RecyclerView rv = liebiao.findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        assertTrue(CeShi.dengDao(() -> {
            for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
                NongChanPinListBean b = (NongChanPinListBean) o;
                if ("新玉米".equals(b.getName())) {
                    return "5吨".equals(b.getStartBatch()) && "1.12".equals(String.valueOf(b.getUnitPrice()));
                }
            }
            return false;
        }));
        // 列表里这一行的上市时间，点开详情看到上市时间和发布人
        int hang = 0;
        while (!"新玉米".equals(((NongChanPinListBean) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().get(hang)).getName())) {
            hang++;
        }
        TextView shijian = LieBiao.hang(rv, hang).findViewById(R.id.tv_shangshishijian);
        assertEquals("上市时间：2024-10-8", shijian.getText().toString());
        LieBiao.dian(rv, hang);
        NongChanPinXiangQingActivity xq = Robolectric.buildActivity(NongChanPinXiangQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView xiangqing = xq.findViewById(R.id.nongchanpinxiangqing_xiangqing);
        assertTrue(CeShi.dengDao(() -> xiangqing.getText().toString().contains("上市时间: 2024-10-8")));
        assertTrue(xiangqing.getText().toString().contains("发布人: 张建国"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void meiYouZhaoPianBuFaBu() throws Exception {
        ActivityController<NongChanPinJiaoYiLieBiaoActivity>[] kz = new ActivityController[1];
        FaBuNongChanPinActivity a = tianBiao(daKaiLieBiao(kz), "陈小米");
        a.findViewById(R.id.fabuzhongzidonghai_tijiaobutton).performClick();
        assertEquals("请至少上传1张照片", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(fuWuQiJiLu("陈小米"));
    }
}
