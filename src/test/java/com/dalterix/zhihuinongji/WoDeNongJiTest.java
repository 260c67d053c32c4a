package com.dalterix.zhihuinongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.dalterix.http.bean.WoDeNongJiListBean;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import ceshi.CeShi;
import ceshi.DengLu;
import ceshi.LieBiao;
import ceshi.ShuRu;
import standin.PingTaiFuWuQi;

/** 我的农机（WoDeFaBuNongJiActivity：api/farmMachinery/my/list）和添加农机（JiShouTianJiaNongJiActivity：上传照片，api/easy/farmMachinery/add），详情里上线/下线 */
@RunWith(RobolectricTestRunner.class)
public class WoDeNongJiTest {

    @Before
    public void qiDong() throws Exception {
        CeShi.fuWuQi();
        DengLu.sheHuiHua();
    }

    private static List<String> mingCheng(WoDeFaBuNongJiActivity a) {
        RecyclerView rv = a.findViewById(R.id.rv_wodefabu);
        List<String> jg = new ArrayList<String>();
        for (Object o : ((BaseQuickAdapter) rv.getAdapter()).getData()) {
            jg.add(((WoDeNongJiListBean) o).getName());
        }
        return jg;
    }

    @Test
    public void woDeNongJiLieBiao() throws Exception {
        WoDeFaBuNongJiActivity a = Robolectric.buildActivity(WoDeFaBuNongJiActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongJiActivity.class)).setup().get();
        assertTrue(CeShi.dengDao(() -> !mingCheng(a).isEmpty()));
        assertTrue(mingCheng(a).contains("LX1004拖拉机"));
        // 别人的农机不在我的列表里
        assertFalse(mingCheng(a).contains("M1204拖拉机"));
    }

    @Test
    public void tianJiaNongJiHouZaiLieBiaoLi() throws Exception {
        // 像嘀嘀农机机手个人中心的“我的农机”那样打开（type 2，api/easy/farmMachinery/...）
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WoDeFaBuNongJiActivity.class);
        i.putExtra("type", 2);
        ActivityController<WoDeFaBuNongJiActivity> kz = Robolectric.buildActivity(WoDeFaBuNongJiActivity.class, i).setup();
        WoDeFaBuNongJiActivity liebiao = kz.get();
        CeShi.dengDao(() -> !mingCheng(liebiao).isEmpty());
        liebiao.findViewById(R.id.wodefabu_jiache).performClick();
        JiShouTianJiaNongJiActivity a = Robolectric.buildActivity(JiShouTianJiaNongJiActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        ((EditText) a.findViewById(R.id.tianjianongji_pinpaiedit)).setText("久保田");
        ((EditText) a.findViewById(R.id.tianjianongji_mingchengedit)).setText("PRO988收割机");
        ((EditText) a.findViewById(R.id.tianjianongji_fukuanedit)).setText("2.2");
        ((EditText) a.findViewById(R.id.tianjianongji_maliedit)).setText("98");
        // 拍照：相机把照片写到 app 给的文件里
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ShuRu.paiZhaoChuang(a, R.id.tianjianongji_nongjizhaopianimageview).getAction());
        // 作业能力：等加载圈收起（大类小类取到了），选第一个大类和它的第一个小类
        ListView dalei = a.findViewById(R.id.tianjianongji_alertlistview1);
        ListView xiaolei = a.findViewById(R.id.tianjianongji_alertlistview2);
        assertTrue(CeShi.dengDao(() -> a.findViewById(R.id.probar).getVisibility() == View.GONE));
        a.findViewById(R.id.tianjianongji_tianjiazuoyenenglilinear).performClick();
        assertTrue(CeShi.dengDao(() -> dalei.getAdapter().getCount() > 0));
        dalei.performItemClick(null, 0, 0);
        xiaolei.performItemClick(null, 0, 0);
        a.findViewById(R.id.tianjianongji_alertquedingimage).performClick();
        // 作业地区：地区选择页按结果码 12 交回五级地名
        ShuRu.diQu(a, R.id.tianjianongji_tianjiazuoyediqulinear, "洺州镇", "东关村");

        a.findViewById(R.id.tianjianongji_querenbutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("提交审核成功", ShadowToast.getTextOfLatestToast());
        kz.pause().resume();
        assertTrue(CeShi.dengDao(() -> mingCheng(liebiao).contains("PRO988收割机")));

        // 列表里这一行：已上线，作业能力是“大类/小类”
        RecyclerView rv = liebiao.findViewById(R.id.rv_wodefabu);
        int hang = mingCheng(liebiao).indexOf("PRO988收割机");
        View h = LieBiao.hang(rv, hang);
        assertEquals("已上线", ((TextView) h.findViewById(R.id.item_zhaonongjiliebiao4)).getText().toString());
        assertEquals("耕整地/深松", ((TextView) h.findViewById(R.id.item_zhaonongjiliebiao2)).getText().toString());
        // 详情：名称、作业能力，点下线后按钮变成上线
        h.performClick();
        WoDeFaBuNongJiXaingQingActivity xq = Robolectric.buildActivity(WoDeFaBuNongJiXaingQingActivity.class,
                shadowOf(liebiao).getNextStartedActivity()).setup().get();
        TextView mingcheng = xq.findViewById(R.id.zhaonongjixiangqingnew_mingcheng);
        assertTrue(CeShi.dengDao(() -> "PRO988收割机".equals(mingcheng.getText().toString())));
        assertEquals("耕整地/深松", ((TextView) xq.findViewById(R.id.zhaonongjixiangqingnew_zuoyenengli)).getText().toString());
        Button xiaxian = xq.findViewById(R.id.zhaonongjixiangqingnew_xiaxianbutton);
        assertEquals("下线", xiaxian.getText().toString());
        xiaxian.performClick();
        assertTrue(CeShi.dengDao(() -> "上线".equals(xiaxian.getText().toString())));
        kz.pause().resume();
        assertTrue(CeShi.dengDao(() -> LieBiao.hang(rv, hang) != null
                && "已下线".equals(((TextView) LieBiao.hang(rv, hang).findViewById(R.id.item_zhaonongjiliebiao4)).getText().toString())));
    }

    @Test
    public void shanDiaoDeZuoYeNengLiBuTiJiao() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JiShouTianJiaNongJiActivity.class);
        i.putExtra("type", 2);
        JiShouTianJiaNongJiActivity a = Robolectric.buildActivity(JiShouTianJiaNongJiActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.tianjianongji_pinpaiedit)).setText("约翰迪尔");
        ((EditText) a.findViewById(R.id.tianjianongji_mingchengedit)).setText("1204播种机");
        ((EditText) a.findViewById(R.id.tianjianongji_fukuanedit)).setText("3.0");
        ((EditText) a.findViewById(R.id.tianjianongji_maliedit)).setText("120");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShuRu.paiZhaoChuang(a, R.id.tianjianongji_nongjizhaopianimageview);
        // 先加“耕整地/深松”，再加“种植/小麦播种”，然后删掉第一行
        ListView dalei = a.findViewById(R.id.tianjianongji_alertlistview1);
        ListView xiaolei = a.findViewById(R.id.tianjianongji_alertlistview2);
        assertTrue(CeShi.dengDao(() -> a.findViewById(R.id.probar).getVisibility() == View.GONE));
        for (int lei = 0; lei < 2; lei++) {
            a.findViewById(R.id.tianjianongji_tianjiazuoyenenglilinear).performClick();
            assertTrue(CeShi.dengDao(() -> dalei.getAdapter().getCount() > 1));
            dalei.performItemClick(null, lei, lei);
            xiaolei.performItemClick(null, 0, 0);
            a.findViewById(R.id.tianjianongji_alertquedingimage).performClick();
        }
        ListView nengli = a.findViewById(R.id.tianjianongji_zuoyenenglilistview);
        assertEquals(2, nengli.getAdapter().getCount());
        nengli.getAdapter().getView(0, null, nengli).findViewById(R.id.iv_delete).performClick();
        assertEquals(1, nengli.getAdapter().getCount());
        ShuRu.diQu(a, R.id.tianjianongji_tianjiazuoyediqulinear, "洺州镇", "东关村");

        a.findViewById(R.id.tianjianongji_querenbutton).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        // 存下的农机只有留下的那一行作业能力
        String nengLi = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("api/easy/farmMachinery")) {
            if ("1204播种机".equals(e.getAsJsonObject().get("name").getAsString())) {
                nengLi = e.getAsJsonObject().get("jobAbility").getAsString();
            }
        }
        assertEquals("种植/小麦播种", nengLi);
    }

    @Test
    public void xiangCeChaBuDaoTuPianBuBengKui() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JiShouTianJiaNongJiActivity.class);
        i.putExtra("type", 2);
        JiShouTianJiaNongJiActivity a = Robolectric.buildActivity(JiShouTianJiaNongJiActivity.class, i).setup().get();
        // 从相册选农机照片，相册交回的地址查询不到（没有游标）：页面照常，仍没有农机照片
        ShuRu.xiangCeChuang(a, R.id.tianjianongji_nongjizhaopianimageview, Uri.parse("content://com.example.tuku/tupian/8"));
        ((EditText) a.findViewById(R.id.tianjianongji_pinpaiedit)).setText("雷沃");
        ((EditText) a.findViewById(R.id.tianjianongji_mingchengedit)).setText("M904拖拉机");
        ((EditText) a.findViewById(R.id.tianjianongji_fukuanedit)).setText("2.0");
        ((EditText) a.findViewById(R.id.tianjianongji_maliedit)).setText("90");
        a.findViewById(R.id.tianjianongji_querenbutton).performClick();
        assertEquals("请上传农机照片", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

}
