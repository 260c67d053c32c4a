package com.dalterix.mianbaosuyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.karics.library.zxing.android.CaptureActivity;
import com.torrolor.shengnongji.LoginActivity;

import org.junit.Before;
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
import ceshi.SaoMa;
import ceshi.ShuRu;
import ceshi.ZhangHao;

/**
 * 棉包溯源（驾驶员）：首页“填写数据”录一个棉包（cMianapp.do?m=save），它在“未绑定”里；
 * 扫棉包上的码绑定（m=bdxx）后它只在“已绑定”里，点开详情（m=findone）是录的。
 */
@RunWith(RobolectricTestRunner.class)
public class MianBaoBangDingTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        LoginActivity d = ZhangHao.pingTai("xiaoli", "111111", 0);
        while (shadowOf(d).getNextStartedActivityForResult() != null) {
            // 登录打开的模块页不算这里的
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** 列表里录入人是 jlr 的那一行，没有时 -1 */
    private static int hang(ListView lv, String jlr) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            List<?> h = (List<?>) lv.getAdapter().getItem(i);
            if (h.size() > 4 && jlr.equals(h.get(4))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void luRuBangDingKanXiangQing() throws Exception {
        MianBaoSuYuanShouYeActivity shouye = Robolectric.buildActivity(MianBaoSuYuanShouYeActivity.class).setup().get();
        ListView lv = shouye.findViewById(R.id.mianbaosuyuanshouye_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 1));   // 未绑定的还没有

        // 填写数据：选车、地号，拍一张照片
        shouye.findViewById(R.id.shouye_tianxieshuju).performClick();
        ShadowActivity.IntentForResult lri = shadowOf(shouye).getNextStartedActivityForResult();
        MianBaoSuYuanJiaShiYuanLuRuActivity lr = Robolectric.buildActivity(MianBaoSuYuanJiaShiYuanLuRuActivity.class, lri.intent).setup().get();
        ShuRu.xuan(lr.findViewById(R.id.tianbaoshuju_cphmspinner), 1);
        ShuRu.xuan(lr.findViewById(R.id.tianbaoshuju_dhspinner), 2);
        ((EditText) lr.findViewById(R.id.tianbaoshuju_jiluren)).setText("赵春生");
        ((EditText) lr.findViewById(R.id.tianbaoshuju_yuanmianmozongji)).setText("96");
        ((EditText) lr.findViewById(R.id.tianbaoshuju_yuanmianmojishuqi)).setText("3");
        ((EditText) lr.findViewById(R.id.tianbaoshuju_rmshiqi)).setText("8");
        ((EditText) lr.findViewById(R.id.tianbaoshuju_rmzhongliang)).setText("210");
        ShuRu.paiZhao(lr, R.id.tianbaoshuju_image1);
        lr.findViewById(R.id.tianbaoshuju_savebutton).performClick();
        assertTrue(CeShi.dengDao(lr::isFinishing));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        shadowOf(shouye).receiveResult(lri.intent, shadowOf(lr).getResultCode(), shadowOf(lr).getResultIntent());
        assertTrue(CeShi.dengDao(() -> hang(lv, "赵春生") >= 0));

        // 点这一行的“绑定”，扫棉包上的码，确认绑定
        SaoMa.fangErWeiMa("MB0002");
        int i = hang(lv, "赵春生");
        lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_mianbaosuyuanshouye1_bdbutton).performClick();
        ShadowActivity.IntentForResult sao = shadowOf(shouye).getNextStartedActivityForResult();
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, sao.intent).setup().get();
        assertTrue(CeShi.dengDao(c::isFinishing));
        shadowOf(shouye).receiveResult(sao.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        ShadowActivity.IntentForResult bdi = shadowOf(shouye).getNextStartedActivityForResult();
        MianBaoSuYuanBangDingActivity bd = Robolectric.buildActivity(MianBaoSuYuanBangDingActivity.class, bdi.intent).setup().get();
        bd.findViewById(R.id.mianbaosuyuanbangding_bdbutton).performClick();
        assertTrue(CeShi.dengDao(bd::isFinishing));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        shadowOf(shouye).receiveResult(bdi.intent, shadowOf(bd).getResultCode(), shadowOf(bd).getResultIntent());
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 1 && hang(lv, "赵春生") < 0));   // 不在未绑定里了

        // 换到已绑定：后台线程不改适配器的表，行交给主线程再并进去
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(),
                () -> shouye.findViewById(R.id.mianbaosuyuanshouye_yibangdingtext).performClick()));
        assertEquals(lv.getAdapter().getCount(), lv.getCount());   // 换页签清空的表也告诉了 ListView
        assertTrue(CeShi.dengDao(() -> hang(lv, "赵春生") >= 0));
        int j = hang(lv, "赵春生");
        lv.performItemClick(null, j, j);
        MianBaoSuYuanXiangQingActivity xq = Robolectric.buildActivity(MianBaoSuYuanXiangQingActivity.class,
                shadowOf(shouye).getNextStartedActivityForResult().intent).setup().get();
        EditText jlr = xq.findViewById(R.id.tianbaoshuju_jiluren);
        assertTrue(CeShi.dengDao(() -> "赵春生".equals(jlr.getText().toString())));
        assertEquals("二维码:MB0002", ((TextView) xq.findViewById(R.id.tianbaoshuju_erweimatext)).getText().toString());
        assertEquals("3", ((EditText) xq.findViewById(R.id.tianbaoshuju_yuanmianmojishuqi)).getText().toString());
    }

    /** 点了“已绑定”、它的棉包还没回来就换到“待上传”：回来的已绑定的行不并进待上传，只剩“无”一行 */
    @Test
    public void daiShangChuanBuBingJiuQingQiu() throws Exception {
        MianBaoSuYuanShouYeActivity shouye = Robolectric.buildActivity(MianBaoSuYuanShouYeActivity.class).setup().get();
        ListView lv = shouye.findViewById(R.id.mianbaosuyuanshouye_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() >= 1));
        CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> {
            shouye.findViewById(R.id.mianbaosuyuanshouye_yibangdingtext).performClick();
            shouye.findViewById(R.id.mianbaosuyuanshouye_daishangchuanrelative).performClick();
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("无", ((List<?>) lv.getAdapter().getItem(0)).get(0));
    }

    /** 录入页点拍照，相机在前面时系统收回了录入页：回来重建后，拍好的照片照样放进照片框 */
    @Test
    public void paiZhaoShiLuRuYeChongJian() throws Exception {
        MianBaoSuYuanShouYeActivity shouye = Robolectric.buildActivity(MianBaoSuYuanShouYeActivity.class).setup().get();
        ListView lv = shouye.findViewById(R.id.mianbaosuyuanshouye_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() == 1));
        shouye.findViewById(R.id.shouye_tianxieshuju).performClick();
        ActivityController<MianBaoSuYuanJiaShiYuanLuRuActivity> lr = Robolectric.buildActivity(
                MianBaoSuYuanJiaShiYuanLuRuActivity.class, shadowOf(shouye).getNextStartedActivityForResult().intent).setup();
        lr.get().findViewById(R.id.tianbaoshuju_image1).performClick();
        lr.recreate();
        ShuRu.paiZhao(lr.get());
        assertEquals(View.VISIBLE, lr.get().findViewById(R.id.tianbaoshuju_image1_shan).getVisibility());
    }

    /** 没联网时打开棉包溯源首页：不取车牌和列表，加载圈也收起 */
    @Test
    public void meiWangShouQiJiaZai() throws Exception {
        assertTrue(CeShi.meiWangShouQiJiaZai(MianBaoSuYuanShouYeActivity.class, new Intent(), R.id.probar));
    }
}
