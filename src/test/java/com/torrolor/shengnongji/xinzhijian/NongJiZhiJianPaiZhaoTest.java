package com.torrolor.shengnongji.xinzhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.dalterix.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torrolor.shengnongji.LoginActivity;
import com.torrolor.shengnongji.nongji.NongjiCheXinXiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 新质检：在农机信息页点“农机质检”，深松农机质检页定位、带出车主信息，拍一张照片，上传
 * （照片 FileUploadServlet，记录 NZhijian.do?m=check），这台农机的质检记录里有这一条。
 */
@RunWith(RobolectricTestRunner.class)
public class NongJiZhiJianPaiZhaoTest {

    private LocationManager lm;

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        LoginActivity d = ZhangHao.pingTai("nongji", "123456", 0);
        while (shadowOf(d).getNextStartedActivityForResult() != null) {
            // 登录打开的模块页不算这里的
        }
        ZhangHao.dengLu("rgzjzh", "nongji", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** 像级别列表点了冀E-A0101那样打开农机信息页，点“农机质检” */
    private static Intent zhiJianYe() {
        Bundle b = new Bundle();
        b.putString("title_name", "冀E-A0101");
        b.putString("vid", "101");
        b.putString("biaozhi", "nongji");
        b.putString("sbcs", "1");
        NongjiCheXinXiActivity x = Robolectric.buildActivity(NongjiCheXinXiActivity.class, new Intent().putExtras(b)).setup().get();
        ListView lv = x.findViewById(R.id.nongji_chexinxi_listView);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_nongji_chexinxi_njzhijian).performClick();
        Intent zj = shadowOf(x).getNextStartedActivity();
        assertEquals(NongJiShenSongXinZhiJianActivity.class.getName(), zj.getComponent().getClassName());
        return zj;
    }

    private static JsonObject jiLu(String xingming) {
        for (JsonElement e : PingTaiFuWuQi.duBiao("NZhijian")) {
            JsonObject j = e.getAsJsonObject();
            if (j.has("xingming") && xingming.equals(j.get("xingming").getAsString())) {
                return j;
            }
        }
        return null;
    }

    @Test
    public void paiZhaoShangChuanZaiJiLuLi() throws Exception {
        NongJiShenSongXinZhiJianActivity a = Robolectric.buildActivity(NongJiShenSongXinZhiJianActivity.class, zhiJianYe()).setup().get();
        EditText xian = a.findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
        assertTrue(CeShi.dengDao(() -> xian.getText().length() > 0));   // 车主信息带出来了
        assertEquals("13800001001", ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_dianhua)).getText().toString());
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(36.9852);
        wz.setLongitude(115.283);
        wz.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(wz);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_jizhuname)).setText("赵新检");

        // 第一项照片：点它的拍照按钮
        ListView lv = a.findViewById(R.id.nongjichezhaopian_listview);
        View hang = lv.getAdapter().getView(0, null, lv);
        hang.findViewById(R.id.item_nongjizhaopian_button).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ShuRu.paiZhao(a).getAction());

        a.findViewById(R.id.biaoti_title_rightbutton2).performClick();   // 上传
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        JsonObject jl = jiLu("赵新检");
        assertEquals("101", jl.get("vhcid").getAsString());
        String[] zhaopian = jl.get("photos").getAsString().split("\\$");
        assertEquals(16, zhaopian.length);
        assertTrue(zhaopian[0], new File(System.getProperty("java.io.tmpdir"), "pingtai-shangchuan/" + zhaopian[0]).isFile());
        assertEquals("0", zhaopian[1]);

        // 这台农机的质检记录
        Intent intent = new Intent().putExtra("lx", "1").putExtra("zuoye", "1").putExtra("vhcid", "101");
        ZhiJianXinJiLuLieBiaoActivity jilu = Robolectric.buildActivity(ZhiJianXinJiLuLieBiaoActivity.class, intent).setup().get();
        ListView jlv = jilu.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> {
            for (int i = 0; i < jlv.getAdapter().getCount(); i++) {
                if (((List<?>) jlv.getAdapter().getItem(i)).contains("赵新检")) {
                    return true;
                }
            }
            return false;
        }));
    }

    @Test
    public void quXinXiShiBaiCaoGaoHaiZai() throws Exception {
        // 这台农机在通用版质检页上次没传完的草稿；替身里没有这台农机，取车主信息失败
        RuntimeEnvironment.getApplication().getSharedPreferences("qipingtainjtongyongbanzjhc198and54", Context.MODE_PRIVATE)
                .edit().putString("xian", "广宗县").putString("name", "孙草稿").commit();
        NongJiTongYongBanXinZhiJianActivity a = Robolectric.buildActivity(NongJiTongYongBanXinZhiJianActivity.class,
                new Intent().putExtra("vhcid", "198").putExtra("zylx", "54")).setup().get();
        assertTrue(CeShi.dengDao(() -> "获取信息失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, a.findViewById(R.id.nongjichezhaopian_blackview).getVisibility());
        assertEquals("广宗县", ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_xiangmuqu)).getText().toString());
        assertEquals("孙草稿", ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_jizhuname)).getText().toString());
    }

    @Test
    public void meiDingWeiBuNengPaiZhao() throws Exception {
        NongJiShenSongXinZhiJianActivity a = Robolectric.buildActivity(NongJiShenSongXinZhiJianActivity.class,
                new Intent().putExtra("vhcid", "101")).setup().get();
        ListView lv = a.findViewById(R.id.nongjichezhaopian_listview);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_nongjizhaopian_button).performClick();
        assertEquals("定位成功后再拍照", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
    }

    /** 替身里改一台农机车主的电话（像服务器那边改了车主信息） */
    private static void gaiDianHua(String id, String phone) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PingTaiFuWuQi.getDiZhi() + "/NongJiXinXi.do").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("m=update&id=" + id + "&phone=" + phone).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** 地块深耕质检页：车主没留电话，带出的车主信息照样填上，电话空着 */
    @Test
    public void cheZhuMeiDianHua() throws Exception {
        gaiDianHua("3", "");   // 冀E-A0103
        try {
            Intent intent = new Intent().putExtra("vhcid", "103").putExtra("dkid", "DK20240501002").putExtra("zjms", "22.0");
            DiKuaiShenGengXinZhiJianActivity a = Robolectric.buildActivity(DiKuaiShenGengXinZhiJianActivity.class, intent).setup().get();
            EditText xian = a.findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
            assertTrue(CeShi.dengDao(() -> xian.getText().length() > 0));
            assertEquals("王志强", ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_jizhuname)).getText().toString());
            assertEquals("", ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_dianhua)).getText().toString());
            assertEquals(View.GONE, a.findViewById(R.id.nongjichezhaopian_blackview).getVisibility());
        } finally {
            gaiDianHua("3", "13800001003");
        }
    }
}
