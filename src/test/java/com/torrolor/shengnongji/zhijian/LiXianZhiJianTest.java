package com.torrolor.shengnongji.zhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;

/** 离线的亩数剖面坑质检：拍两张照片保存进缓存，在这块地的缓存列表里看到，有网时从那里上传；照片不全不保存 */
@RunWith(RobolectricTestRunner.class)
public class LiXianZhiJianTest {

    /** 离线质检地图页（LiXianZhiJianDiTuActivity，任务质检）这样打开质检页 */
    private static LiXianZhiJianActivity daKai(String dkid) {
        Intent intent = new Intent().putExtra("dkid", dkid).putExtra("biaozhi", "renwu")
                .putExtra("zjms", "35.6").putExtra("deep", "28.5")
                .putExtra("gpsLat", "36.9852").putExtra("gpsLng", "115.283");
        LiXianZhiJianActivity a = Robolectric.buildActivity(LiXianZhiJianActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_ptmushu)).setText("35.6");
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_ptdeep)).setText("28.5");
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_sjdeep)).setText("27");
        ((EditText) a.findViewById(R.id.dikuaizhijian_edit_sjhangju)).setText("29");
        return a;
    }

    @Test
    public void baoCunHouZaiHuanCunLieBiaoLiShangChuan() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.pingTai("nongji", "123456", 0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LiXianZhiJianActivity a = daKai("DK-LX-1");
        ShuRu.paiZhao(a, R.id.dikuaizhijian_button);
        Thread.sleep(1100);   // 照片按秒命名，隔一秒再拍第二张
        ShuRu.paiZhao(a, R.id.dikuaizhijian_button5);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // 任务选择页（OneRenWuSelectActivity）点“缓存列表”这样打开
        Intent intent = new Intent().putExtra("dkid", "DK-LX-1").putExtra("biaozhi", "renwu");
        HuanCunLieBiaoActivity huancun = Robolectric.buildActivity(HuanCunLieBiaoActivity.class, intent).setup().get();
        ListView lv = huancun.findViewById(R.id.fujindikuaidata_listview);
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(String.valueOf(lv.getAdapter().getItem(0)).startsWith("0$27$"));

        // 有网时点这一行的“上传”：两张照片和质检信息传到服务器，这一行记为已上传
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.item_huancun_button).performClick();
        assertTrue(CeShi.dengDao(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", huancun.getSharedPreferences("DK-LX-1", 0).getString("zjxx_biaozhi", ""));
    }

    @Test
    public void zhaoPianBuQuanBuBaoCun() throws Exception {
        CeShi.fuWuQi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LiXianZhiJianActivity a = daKai("DK-LX-2");
        ShuRu.paiZhao(a, R.id.dikuaizhijian_button);
        a.findViewById(R.id.biaoti_title_right).performClick();
        assertEquals("两张照片必须全拍", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.getSharedPreferences("DK-LX-2", 0).getString("zjxx", ""));
    }

    /** 手机语言用逗号作小数点（德语）时收到 GPS 定位：定位照常显示（点号），算出离地块的距离，不闪退 */
    @Test
    @Config(qualifiers = "de")
    public void douHaoXiaoShuDianDingWei() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent().putExtra("dkid", "DK-LX-3").putExtra("biaozhi", "renwu")
                .putExtra("dklat", "36.9852").putExtra("dklng", "115.283");
        LiXianZhiJianDiTuActivity d = Robolectric.buildActivity(LiXianZhiJianDiTuActivity.class, intent).setup().get();
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(36.9852);
        wz.setLongitude(115.283);
        shadowOf((LocationManager) d.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(wz);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位(GPS):36.985200--115.283000", ((TextView) d.findViewById(R.id.lixianzhijianditu_zijilatlng)).getText().toString());
        assertTrue(((TextView) d.findViewById(R.id.lixianzhijianditu_juli)).getText().toString().startsWith("距离(米):0"));
    }

    /** 低内存的手机上，开着相机时质检页被系统收回，拍完回来重建：照片照样记在点的那张上 */
    @Test
    public void xiangJiKaiZheShiYeMianChongJian() throws Exception {
        CeShi.fuWuQi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent().putExtra("dkid", "DK-LX-3").putExtra("biaozhi", "renwu")
                .putExtra("gpsLat", "36.9852").putExtra("gpsLng", "115.283");
        ActivityController<LiXianZhiJianActivity> c = Robolectric.buildActivity(LiXianZhiJianActivity.class, intent).setup();
        c.get().findViewById(R.id.dikuaizhijian_button).performClick();
        c.recreate();
        ShuRu.paiZhao(c.get());
        assertEquals("重拍", ((Button) c.get().findViewById(R.id.dikuaizhijian_button)).getText().toString());
    }
}
