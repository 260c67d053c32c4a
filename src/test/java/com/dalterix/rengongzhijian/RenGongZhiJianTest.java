package com.dalterix.rengongzhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import ceshi.CeShi;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/** 人工质检：登录、选作业类型和功能模块进质检记录；农机深松质检提交后在质检记录里 */
@RunWith(RobolectricTestRunner.class)
public class RenGongZhiJianTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        MainActivity m = ZhangHao.dengLu("rgzjzh", "nongji", "123456");
        assertTrue(m.isFinishing());
    }

    private static boolean you(ListView lv, String hang) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 2 && hang.equals(h.get(1))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void xuanMoKuaiKanZhiJianJiLu() throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        assertEquals("1", sp.getString("userid", ""));
        assertEquals("1", sp.getString("fuwuqi_url", ""));   // 登录回的 bmid

        RenGongZhiJianXuanZeZuoYeLeiXingActivity xuan = Robolectric.buildActivity(RenGongZhiJianXuanZeZuoYeLeiXingActivity.class).setup().get();
        ListView leixing = xuan.findViewById(R.id.rengongzhijianxuanzezuoyeleixing_listView);
        leixing.performItemClick(null, 1, 1);   // 深松管理
        Intent i1 = shadowOf(xuan).getNextStartedActivity();

        RenGongZhiJianMoKuaiActivity mokuai = Robolectric.buildActivity(RenGongZhiJianMoKuaiActivity.class, i1).setup().get();
        GridView gv = mokuai.findViewById(R.id.rengongzhijianmokuai_gridView);
        assertEquals(5, gv.getAdapter().getCount());
        gv.performItemClick(null, 1, 1);   // 农机照片质检
        Dialog d = ShadowDialog.getLatestDialog();
        ((RadioButton) d.findViewById(R.id.nongjizhijianxuanzedialog_zjjl)).setChecked(true);
        d.findViewById(R.id.nongjizhijianxuanzedialog_button_queding).performClick();
        Intent i2 = shadowOf(mokuai).getNextStartedActivity();
        assertEquals(ZhiJianJiLuLieBiaoActivity.class.getName(), i2.getComponent().getClassName());

        ZhiJianJiLuLieBiaoActivity jilu = Robolectric.buildActivity(ZhiJianJiLuLieBiaoActivity.class, i2).setup().get();
        ListView lv = jilu.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> you(lv, "威县-->张建国")));
    }

    @Test
    public void tongYongBanBuNengZuoDiKuaiZhiJian() throws Exception {
        Intent intent = new Intent().putExtra("zylx", "0");
        RenGongZhiJianMoKuaiActivity mokuai = Robolectric.buildActivity(RenGongZhiJianMoKuaiActivity.class, intent).setup().get();
        GridView gv = mokuai.findViewById(R.id.rengongzhijianmokuai_gridView);
        gv.performItemClick(null, 0, 0);
        assertEquals("请使用通用版质检模块", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mokuai).getNextStartedActivity());
    }

    /** 打开深松农机质检页，给上 GPS 权限和一次定位 */
    private NongJiShenSongZhiJianActivity zhiJianYe(boolean dingwei) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        NongJiShenSongZhiJianActivity a = Robolectric.buildActivity(NongJiShenSongZhiJianActivity.class).setup().get();
        if (dingwei) {
            Location wz = new Location(LocationManager.GPS_PROVIDER);
            wz.setLatitude(36.9852);
            wz.setLongitude(115.283);
            wz.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(wz);
            CeShi.dengDao(() -> true);
        }
        ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_xiangmuqu)).setText("威县");
        ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_hezuoshe)).setText("威县丰收农机合作社");
        ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_jizhuname)).setText("孙志刚");
        ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_dianhua)).setText("13700009001");
        return a;
    }

    @Test
    public void tiJiaoNongJiZhiJian() throws Exception {
        NongJiShenSongZhiJianActivity a = zhiJianYe(true);
        a.findViewById(R.id.biaoti_title_rightbutton2).performClick();
        assertTrue(CeShi.dengDao(a::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent().putExtra("lx", "1").putExtra("zuoye", "1");
        ZhiJianJiLuLieBiaoActivity jilu = Robolectric.buildActivity(ZhiJianJiLuLieBiaoActivity.class, intent).setup().get();
        ListView lv = jilu.findViewById(R.id.zhijianjiluliebiao_listview);
        assertTrue(CeShi.dengDao(() -> you(lv, "威县-->孙志刚")));
    }

    @Test
    public void meiDingWeiBuTiJiao() throws Exception {
        NongJiShenSongZhiJianActivity a = zhiJianYe(false);
        ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_jizhuname)).setText("周未定");
        a.findViewById(R.id.biaoti_title_rightbutton2).performClick();
        assertEquals("正在定位中,请稍等", ShadowToast.getTextOfLatestToast());
        Thread.sleep(300);
        for (com.google.gson.JsonElement e : PingTaiFuWuQi.duBiao("NZhijian")) {
            assertTrue(!e.toString().contains("周未定"));
        }
    }

    /** 逗号作小数点的手机上：秸秆覆盖地块质检定位后照样提交，记录里的坐标用小数点 */
    @Test
    public void douHaoXiaoShuDianTiJiaoDiKuaiZhiJian() throws Exception {
        Locale yuan = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            DiKuaiJieGanFuGaiZhiJianActivity a = Robolectric.buildActivity(DiKuaiJieGanFuGaiZhiJianActivity.class).setup().get();
            Location wz = new Location(LocationManager.GPS_PROVIDER);
            wz.setLatitude(36.9852);
            wz.setLongitude(115.283);
            wz.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(wz);
            CeShi.dengDao(() -> true);
            int[] kuang = {R.id.nongjichezhaopian_edit_xiangmuqu, R.id.nongjichezhaopian_edit_hezuoshe,
                    R.id.nongjichezhaopian_edit_jizhuname, R.id.nongjichezhaopian_edit_dianhua,
                    R.id.nongjichezhaopian_edit_chouchamianji, R.id.nongjichezhaopian_edit_zhijianjielun,
                    R.id.nongjichezhaopian_edit_tudijingyingzhe, R.id.nongjichezhaopian_edit_jyzdianhua,
                    R.id.nongjichezhaopian_edit_nongzuowu, R.id.nongjichezhaopian_edit_jishumoshi};
            String[] zhi = {"威县", "威县丰收农机合作社", "钱覆盖", "13700009002", "20", "合格", "赵大海", "13900002001", "玉米", "秸秆覆盖还田"};
            for (int i = 0; i < kuang.length; i++) {
                ((EditText) a.findViewById(kuang[i])).setText(zhi[i]);
            }
            a.findViewById(R.id.biaoti_title_rightbutton2).performClick();
            assertTrue(CeShi.dengDao(a::isFinishing));
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
            boolean you = false;
            for (com.google.gson.JsonElement e : PingTaiFuWuQi.duBiao("NZhijian")) {
                if (e.getAsJsonObject().get("xingming").getAsString().equals("钱覆盖")) {
                    assertEquals("36.985200", e.getAsJsonObject().get("lat").getAsString());
                    you = true;
                }
            }
            assertTrue(you);
        } finally {
            Locale.setDefault(yuan);
        }
    }

    /** 还没给定位权限时打开地块深耕质检页：填的项目县照样存进草稿，再打开时还在 */
    @Test
    public void meiDingWeiQuanXianYeCunCaoGao() throws Exception {
        DiKuaiShenGengZhiJianActivity a = Robolectric.buildActivity(DiKuaiShenGengZhiJianActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.nongjichezhaopian_edit_xiangmuqu)).setText("威县");
        DiKuaiShenGengZhiJianActivity b = Robolectric.buildActivity(DiKuaiShenGengZhiJianActivity.class).setup().get();
        assertEquals("威县", ((EditText) b.findViewById(R.id.nongjichezhaopian_edit_xiangmuqu)).getText().toString());
    }

    /** 深耕农机质检页：相机开着时系统收回了这一页，照片拍好回来时这一页重建，照片还放进点的那一栏 */
    @Test
    public void xiangJiKaiZheYeChongJianZhaoPianHaiZai() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<NongJiShenGengZhiJianActivity> c = Robolectric.buildActivity(NongJiShenGengZhiJianActivity.class).setup();
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(36.9852);
        wz.setLongitude(115.283);
        wz.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(wz);
        CeShi.dengDao(() -> true);

        ListView lv = c.get().findViewById(R.id.nongjichezhaopian_listview);
        lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_nongjizhaopian_button).performClick();
        ShadowActivity.IntentForResult xiangji = shadowOf(c.get()).getNextStartedActivityForResult();
        Uri chu = xiangji.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(chu.getPath()));
        c.recreate();
        shadowOf(c.get()).callOnActivityResult(xiangji.requestCode, Activity.RESULT_OK, new Intent());

        ListView lv2 = c.get().findViewById(R.id.nongjichezhaopian_listview);
        assertEquals("重拍", ((TextView) lv2.getAdapter().getView(2, null, lv2).findViewById(R.id.item_nongjizhaopian_button)).getText().toString());
        SharedPreferences hc = RuntimeEnvironment.getApplication().getSharedPreferences("njshengengzjhc", Context.MODE_PRIVATE);
        assertTrue(hc.getString("photos", "").contains(chu.getPath()));
    }
}
