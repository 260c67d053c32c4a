package com.dalterix.rengongzhijian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.dalterix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ceshi.CeShi;
import ceshi.ShuRu;
import ceshi.ZhangHao;
import standin.PingTaiFuWuQi;

/**
 * 旱厕改造质检：功能模块里进任丘市的乡镇、村，看这个村的厕所质检（Ncsgz.do?m=find，带各验收类型的数目），
 * 打开一户的质检详情；再上报一户（m=save），它在这个村的列表里、数目跟着变，整改的户里有它，详情里是填的。
 */
@RunWith(RobolectricTestRunner.class)
public class HanCeGaiZaoTest {

    private static int hang(ListView lv, String ming) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (ming.equals(lv.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    private static Intent dian(android.app.Activity a, ListView lv, String ming) {
        int i = hang(lv, ming);
        assertTrue(ming, i >= 0);
        lv.performItemClick(null, i, i);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void cunLiDeCeSuoZhiJian() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("rgzjzh", "nongji", "123456");
        RenGongZhiJianMoKuaiActivity mokuai = Robolectric.buildActivity(RenGongZhiJianMoKuaiActivity.class,
                new Intent().putExtra("zylx", "0")).setup().get();
        ((GridView) mokuai.findViewById(R.id.rengongzhijianmokuai_gridView)).performItemClick(null, 5, 5);   // 旱厕改造质检

        HanCeGaiZaoXiangZhenLieBiaoActivity xiang = Robolectric.buildActivity(HanCeGaiZaoXiangZhenLieBiaoActivity.class,
                shadowOf(mokuai).getNextStartedActivity()).setup().get();
        Intent i1 = dian(xiang, xiang.findViewById(R.id.zhijianjiluliebiao_listview), "出岸镇");
        HanCeGaiZaoCunLieBiaoActivity cun = Robolectric.buildActivity(HanCeGaiZaoCunLieBiaoActivity.class, i1).setup().get();
        assertEquals("任丘市出岸镇", ((TextView) cun.findViewById(R.id.biaoti_title)).getText().toString());
        Intent i2 = dian(cun, cun.findViewById(R.id.zhijianjiluliebiao_listview), "出岸一村");

        // 村的质检列表在 onCreate 里发请求：后台线程不动适配器的行，回到主线程才合并
        ActivityController<HanCeGaiZaoCunZhiJianLieBiaoActivity> zk = Robolectric.buildActivity(HanCeGaiZaoCunZhiJianLieBiaoActivity.class, i2);
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(zk, R.id.hancegaizaozhijianliebiao_listview));
        zk.start().postCreate(null).resume().visible();
        HanCeGaiZaoCunZhiJianLieBiaoActivity zj = zk.get();
        ListView lv = zj.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 1));
        assertEquals("钱永福", ((List<?>) lv.getAdapter().getItem(0)).get(0));
        assertEquals("1", ((TextView) zj.findViewById(R.id.hancegaizaozhijianliebiao_tongguotext)).getText().toString());
        lv.performItemClick(null, 0, 0);
        Intent i3 = shadowOf(zj).getNextStartedActivity();

        HanCeGaiZaoZhiJianXiangQingActivity x = Robolectric.buildActivity(HanCeGaiZaoZhiJianXiangQingActivity.class, i3).setup().get();
        assertEquals("钱永福", ((EditText) x.findViewById(R.id.hancegaizaotianbao_huzhuxingming)).getText().toString());
        assertEquals("CS-001", ((EditText) x.findViewById(R.id.hancegaizaotianbao_cesuobianhao)).getText().toString());

        // 右上角上报一户“整改”的
        zj.findViewById(R.id.biaoti_title_right).performClick();
        ShadowActivity.IntentForResult sb = shadowOf(zj).getNextStartedActivityForResult();
        HanCeGaiZaoTainBaoActivity tb = Robolectric.buildActivity(HanCeGaiZaoTainBaoActivity.class, sb.intent).setup().get();
        ((EditText) tb.findViewById(R.id.hancegaizaotianbao_huzhuxingming)).setText("周海涛");
        ((EditText) tb.findViewById(R.id.hancegaizaotianbao_cesuobianhao)).setText("CS-017");
        ((RadioButton) tb.findViewById(R.id.hancegaizaotianbao_zhenggai)).setChecked(true);
        tb.findViewById(R.id.biaoti_title_rightbutton2).performClick();
        assertTrue(CeShi.dengDao(tb::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // 上报回来重新载入：后台线程同样不动适配器的行
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(),
                () -> shadowOf(zj).receiveResult(sb.intent, shadowOf(tb).getResultCode(), shadowOf(tb).getResultIntent())));
        assertEquals(lv.getAdapter().getCount(), lv.getCount());   // 清空的表也告诉了 ListView
        TextView zhenggai = zj.findViewById(R.id.hancegaizaozhijianliebiao_zhenggaitext);
        // 两户加“已全部加载”，别的村的不在（列表在后台线程里填，等到整改数也到了再读）
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 3 && "1".equals(zhenggai.getText().toString())));
        assertEquals("周海涛", ((List<?>) lv.getAdapter().getItem(1)).get(0));
        assertEquals("1", ((TextView) zj.findViewById(R.id.hancegaizaozhijianliebiao_tongguotext)).getText().toString());
        zj.findViewById(R.id.hancegaizaozhijianliebiao_zhenggailinear).performClick();   // 整改的户
        ActivityController<HanCeGaiZaoYSLXZhiJianLieBiaoActivity> gk = Robolectric.buildActivity(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.class,
                shadowOf(zj).getNextStartedActivity());
        assertTrue(CeShi.chuangJianHouTaiBuGaiHang(gk, R.id.hancegaizaozhijianliebiao_listview));
        gk.start().postCreate(null).resume().visible();
        HanCeGaiZaoYSLXZhiJianLieBiaoActivity zg = gk.get();
        ListView zlv = zg.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> zlv.getCount() == 2));   // 这一户加“已全部加载”
        assertEquals("周海涛", ((List<?>) zlv.getAdapter().getItem(0)).get(0));
        // 再搜一次：清空的表也告诉了 ListView，后台线程不动适配器的行
        assertTrue(CeShi.houTaiBuGaiHang(zlv.getAdapter(), () -> zg.findViewById(R.id.hancegaizaoyslxliebiao_button).performClick()));
        assertEquals(zlv.getAdapter().getCount(), zlv.getCount());
        assertTrue(CeShi.dengDao(() -> zlv.getCount() == 2));
        lv.performItemClick(null, 1, 1);
        HanCeGaiZaoZhiJianXiangQingActivity x2 = Robolectric.buildActivity(HanCeGaiZaoZhiJianXiangQingActivity.class,
                shadowOf(zj).getNextStartedActivity()).setup().get();
        assertEquals("CS-017", ((EditText) x2.findViewById(R.id.hancegaizaotianbao_cesuobianhao)).getText().toString());
        assertTrue(((RadioButton) x2.findViewById(R.id.hancegaizaotianbao_zhenggai)).isChecked());
    }

    /** 已有一张照片（tu1.png）的一户：在第二项拍一张，离开再进来上报，记录里原来那张还在，新的也在 */
    @Test
    public void caoGaoLiPaiZhaoBuDiuYuanZhaoPian() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("rgzjzh", "nongji", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Intent cunIntent = new Intent().putExtra("xiang", "出岸镇").putExtra("cun", "出岸一村");
        HanCeGaiZaoCunZhiJianLieBiaoActivity zj = Robolectric.buildActivity(HanCeGaiZaoCunZhiJianLieBiaoActivity.class, cunIntent).setup().get();
        ListView lv = zj.findViewById(R.id.hancegaizaozhijianliebiao_listview);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 1));
        assertEquals("钱永福", ((List<?>) lv.getAdapter().getItem(0)).get(0));
        lv.performItemClick(null, 0, 0);
        Intent xq = shadowOf(zj).getNextStartedActivity();

        ActivityController<HanCeGaiZaoZhiJianXiangQingActivity> k = Robolectric.buildActivity(HanCeGaiZaoZhiJianXiangQingActivity.class, xq).setup();
        Location wz = new Location(LocationManager.GPS_PROVIDER);
        wz.setLatitude(38.7112);
        wz.setLongitude(116.0995);
        wz.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(wz);
        CeShi.dengDao(() -> true);
        ListView zp = k.get().findViewById(R.id.hancegaizaotianbao_listview);
        zp.getAdapter().getView(1, null, zp).findViewById(R.id.item_nongjizhaopian_button).performClick();
        ShuRu.paiZhao(k.get());
        k.pause().stop().destroy();   // 离开，照片留在草稿里

        HanCeGaiZaoZhiJianXiangQingActivity x = Robolectric.buildActivity(HanCeGaiZaoZhiJianXiangQingActivity.class, xq).setup().get();
        x.findViewById(R.id.biaoti_title_rightbutton2).performClick();   // 上报
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), CeShi.dengDao(x::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String[] zhaopian = null;
        for (com.google.gson.JsonElement e : PingTaiFuWuQi.duBiao("Ncsgz")) {
            if ("1".equals(e.getAsJsonObject().get("id").getAsString())) {
                zhaopian = e.getAsJsonObject().get("cscontent").getAsString().split("\\$");
            }
        }
        assertEquals("tu1.png", zhaopian[0]);
        assertTrue(zhaopian[1], zhaopian[1].endsWith(".jpg"));
    }

    /** 没联网时打开村的质检列表、按验收类型的质检列表：不发请求，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        CeShi.fuWuQi();
        ZhangHao.dengLu("rgzjzh", "nongji", "123456");
        Intent i = new Intent().putExtra("xiang", "出岸镇").putExtra("cun", "出岸一村").putExtra("code", "130982104");
        assertTrue(CeShi.meiWangShouQiJiaZai(HanCeGaiZaoCunZhiJianLieBiaoActivity.class, i, R.id.hancegaizaozhijianliebiao_probar));
        assertTrue(CeShi.meiWangShouQiJiaZai(HanCeGaiZaoYSLXZhiJianLieBiaoActivity.class, i, R.id.hancegaizaozhijianliebiao_probar));
    }
}
