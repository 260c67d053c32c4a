package com.dalterix.kengtangcaiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 坑塘采集：登录（ktLogin.do），未填表的坑塘列表，填报一个坑塘后它到“已填表”里，它的围栏页画出围栏，
 * 也在这个村的坑塘数据列表（Ktzj.do?m=infoList）和详情里
 */
@RunWith(RobolectricTestRunner.class)
public class KengTangCaiJiTest {

    /** 列表里设备名是这个的那一行，没有时 -1 */
    static int hang(ListView lv, String alias) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 4 && alias.equals(h.get(1))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        MainActivity m = ZhangHao.dengLu("ktcjzh", "nongji", "123456");
        assertTrue(m.isFinishing());
        assertEquals("1", RuntimeEnvironment.getApplication()
                .getSharedPreferences("ktcjzhlogin_success", Context.MODE_PRIVATE).getString("userid", ""));
    }

    @Test
    public void tianBaoHouDaoYiTianBiao() throws Exception {
        CeShi.fuWuQi();
        KengTangCaiJiShouYeActivity shouye = Robolectric.buildActivity(KengTangCaiJiShouYeActivity.class).setup().get();
        ListView lv = shouye.findViewById(R.id.shouye_listView);
        assertTrue(CeShi.dengDao(() -> hang(lv, "KT0002") >= 0));
        assertEquals(-1, hang(lv, "KT0001"));    // 已填过的不在未填表里

        int i = hang(lv, "KT0002");
        lv.performItemClick(null, i, i);
        Intent weilan = shadowOf(shouye).getNextStartedActivity();
        KengTangCaiJiWeiLanBianKuangActivity wl = Robolectric.buildActivity(KengTangCaiJiWeiLanBianKuangActivity.class, weilan).setup().get();
        wl.findViewById(R.id.kengtangcaijiweilanbiankuang_tianbao).performClick();
        Intent tianbao = shadowOf(wl).getNextStartedActivity();

        KengTangCaiJiTianBaoShuJuActivity tb = Robolectric.buildActivity(KengTangCaiJiTianBaoShuJuActivity.class, tianbao).setup().get();
        ShuRu.xuan(tb.findViewById(R.id.tianbaoshuju_xiangspinner), 1);   // 洺州镇
        ShuRu.xuan(tb.findViewById(R.id.tianbaoshuju_cunspinner), 1);
        ((EditText) tb.findViewById(R.id.tianbaoshuju_ktbianhao)).setText("KT-02");
        ((EditText) tb.findViewById(R.id.tianbaoshuju_ktquanshu)).setText("西关村集体");
        for (int id : new int[]{R.id.tianbaoshuju_xushuifou, R.id.tianbaoshuju_wushui, R.id.tianbaoshuju_guimo3, R.id.tianbaoshuju_yijiaofou}) {
            tb.findViewById(id).performClick();   // 用户点的单选
        }
        tb.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(tb::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        JsonObject jl = null;
        for (JsonElement e : PingTaiFuWuQi.duBiao("Ktzj")) {
            if ("KT0002".equals(e.getAsJsonObject().get("alias").getAsString())) {
                jl = e.getAsJsonObject();
            }
        }
        assertEquals("洺州镇", jl.get("xiang").getAsString());
        assertEquals("KT-02", jl.get("ktbh").getAsString());
        assertEquals("1", jl.get("isxskt").getAsString());
        assertEquals("1", jl.get("isys").getAsString());
        assertEquals("规模三", jl.get("ktgm").getAsString());
        assertEquals("1", jl.get("isyj").getAsString());

        shouye.findViewById(R.id.shouye_yitianbaotext).performClick();
        assertTrue(CeShi.dengDao(() -> hang(lv, "KT0002") >= 0));

        // 已填表的坑塘：围栏页按围栏ID取围栏，在地图上画出边框
        int j = hang(lv, "KT0002");
        lv.performItemClick(null, j, j);
        KengTangCaiJiWeiLanBianKuangActivity wl2 = Robolectric.buildActivity(KengTangCaiJiWeiLanBianKuangActivity.class,
                shadowOf(shouye).getNextStartedActivity()).setup().get();
        AMap amap = ((MapView) wl2.findViewById(R.id.kengtangcaijiweilanbiankuang_mapview)).getMap();
        assertTrue(CeShi.dengDao(() -> !amap.getDuoBianXingList().isEmpty()));
        List<LatLng> bian = amap.getDuoBianXingList().get(0).getPoints();
        assertEquals(4, bian.size());
        assertEquals(36.9763, bian.get(0).latitude, 1e-9);
        assertEquals(115.2598, bian.get(0).longitude, 1e-9);
        // 村列表点了洺州一村那样打开这个村的坑塘数据：只有这个村的，点开是填报的
        Intent cun = new Intent().putExtra("xiang", "洺州镇").putExtra("cun", "洺州一村").putExtra("code", "130533100002");
        KengTangShuJuLieBiaoActivity sj = Robolectric.buildActivity(KengTangShuJuLieBiaoActivity.class, cun).setup().get();
        ListView slv = sj.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> slv.getAdapter().getCount() == 2));   // 一个坑塘加“已全部加载”
        assertEquals("西关村坑塘", ((List<?>) slv.getAdapter().getItem(0)).get(0));
        slv.performItemClick(null, 0, 0);
        KengTangShuJuXiangQingActivity xq = Robolectric.buildActivity(KengTangShuJuXiangQingActivity.class,
                shadowOf(sj).getNextStartedActivityForResult().intent).setup().get();
        EditText bianhao = xq.findViewById(R.id.tianbaoshuju_ktbianhao);
        assertTrue(CeShi.dengDao(() -> "KT-02".equals(bianhao.getText().toString())));
        assertEquals("西关村集体", ((EditText) xq.findViewById(R.id.tianbaoshuju_ktquanshujiti)).getText().toString());
    }

    @Test
    public void meiXuanXiangZhen() throws Exception {
        CeShi.fuWuQi();
        Intent intent = new Intent().putExtra("alias", "KT0009");
        KengTangCaiJiTianBaoShuJuActivity tb = Robolectric.buildActivity(KengTangCaiJiTianBaoShuJuActivity.class, intent).setup().get();
        ((EditText) tb.findViewById(R.id.tianbaoshuju_ktbianhao)).setText("KT-09");
        tb.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertEquals("请选择乡镇", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        assertTrue(!PingTaiFuWuQi.duBiao("Ktzj").toString().contains("KT-09"));
    }

    /** 东关村的坑塘数据点开详情：水深带出记录里的 1.5（保存时原样发回），不截成 1 */
    @Test
    public void xiangQingShuiShenYuanYang() throws Exception {
        CeShi.fuWuQi();
        Intent cun = new Intent().putExtra("xiang", "洺州镇").putExtra("cun", "东关村").putExtra("code", "130533100001");
        KengTangShuJuLieBiaoActivity sj = Robolectric.buildActivity(KengTangShuJuLieBiaoActivity.class, cun).setup().get();
        ListView slv = sj.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> slv.getAdapter().getCount() == 2));
        slv.performItemClick(null, 0, 0);
        KengTangShuJuXiangQingActivity xq = Robolectric.buildActivity(KengTangShuJuXiangQingActivity.class,
                shadowOf(sj).getNextStartedActivityForResult().intent).setup().get();
        EditText bianhao = xq.findViewById(R.id.tianbaoshuju_ktbianhao);
        assertTrue(CeShi.dengDao(() -> "KT-01".equals(bianhao.getText().toString())));
        assertEquals("1.5", ((EditText) xq.findViewById(R.id.tianbaoshuju_ktshuishen)).getText().toString());
    }

    /** 坑塘数据详情里点照片框，相机交回“拍好了”却没写出照片：提示重拍，不闪退 */
    @Test
    public void xiangQingZhaoPianDuBuChu() throws Exception {
        CeShi.fuWuQi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent cun = new Intent().putExtra("xiang", "洺州镇").putExtra("cun", "东关村").putExtra("code", "130533100001");
        KengTangShuJuLieBiaoActivity sj = Robolectric.buildActivity(KengTangShuJuLieBiaoActivity.class, cun).setup().get();
        ListView slv = sj.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> slv.getAdapter().getCount() == 2));
        slv.performItemClick(null, 0, 0);
        KengTangShuJuXiangQingActivity xq = Robolectric.buildActivity(KengTangShuJuXiangQingActivity.class,
                shadowOf(sj).getNextStartedActivityForResult().intent).setup().get();
        EditText bianhao = xq.findViewById(R.id.tianbaoshuju_ktbianhao);
        assertTrue(CeShi.dengDao(() -> "KT-01".equals(bianhao.getText().toString())));
        xq.findViewById(R.id.tianbaoshuju_image1).performClick();
        shadowOf(xq).receiveResult(shadowOf(xq).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        assertEquals("照片读取失败,请重新拍照", ShadowToast.getTextOfLatestToast());
    }

    /** 村的坑塘数据载完后再点搜索：请求在后台跑完时列表的行还没变（行交给主线程再并进表），清空的表已告诉 ListView，随后结果显示出来 */
    @Test
    public void shuJuLieBiaoSouSuoZhuXianChengBingHang() throws Exception {
        CeShi.fuWuQi();
        Intent cun = new Intent().putExtra("xiang", "洺州镇").putExtra("cun", "东关村").putExtra("code", "130533100001");
        KengTangShuJuLieBiaoActivity sj = Robolectric.buildActivity(KengTangShuJuLieBiaoActivity.class, cun).setup().get();
        ListView slv = sj.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> slv.getAdapter().getCount() == 2));
        assertTrue(CeShi.houTaiBuGaiHang(slv.getAdapter(), () -> sj.findViewById(R.id.hancegaizaoyslxliebiao_button).performClick()));
        // 回复还没处理：列表清空了，ListView 也该知道（不然排版、点行时按旧的行数）
        assertEquals(slv.getAdapter().getCount(), slv.getCount());
        assertTrue(CeShi.dengDao(() -> slv.getAdapter().getCount() == 2));
    }

    /** 没联网时打开坑塘采集首页、村的坑塘数据列表：不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        assertTrue(CeShi.meiWangShouQiJiaZai(KengTangCaiJiShouYeActivity.class, new Intent(), R.id.probar));
        Intent cun = new Intent().putExtra("xiang", "洺州镇").putExtra("cun", "东关村").putExtra("code", "130533100001");
        assertTrue(CeShi.meiWangShouQiJiaZai(KengTangShuJuLieBiaoActivity.class, cun, R.id.hancegaizaozhijianliebiao_probar));
    }
}
