package com.dalterix.mianbaosuyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karics.library.zxing.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import ceshi.CeShi;
import ceshi.ZhangHao;

/** 棉包溯源：棉包列表；扫棉包上的二维码查这个棉包的信息，扫到不是棉包的码时提示 */
@RunWith(RobolectricTestRunner.class)
public class MianBaoChaXunTest {

    @Before
    public void dengLu() throws Exception {
        CeShi.fuWuQi();
        // xiaoli 这个账号有棉包溯源的 app1（列表）、app2（扫码查询）权限
        ZhangHao.pingTai("xiaoli", "111111", 0);
    }

    /** 把文字做成二维码图片，放在“相机”前面（扫码替身读系统属性 dalterix.saomiao 指的图片） */
    private static void fangErWeiMa(String wenzi) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(wenzi, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage tu = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                tu.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File f = File.createTempFile("erweima", ".png");
        f.deleteOnExit();
        ImageIO.write(tu, "png", f);
        System.setProperty(CaptureActivity.SAOMIAO_SHUXING, f.getAbsolutePath());
    }

    /** 在首页点扫一扫，扫码页识别完把结果交回首页 */
    private static void saoYiSao(MianBaoSuYuanNewShouYeActivity shouye) throws Exception {
        shouye.findViewById(R.id.shouye_saoyisao).performClick();
        ShadowActivity.IntentForResult sao = shadowOf(shouye).getNextStartedActivityForResult();
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, sao.intent).setup().get();
        assertTrue(CeShi.dengDao(c::isFinishing));
        shadowOf(shouye).receiveResult(sao.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    @Test
    public void saoMaChaMianBao() throws Exception {
        MianBaoSuYuanNewShouYeActivity shouye = Robolectric.buildActivity(MianBaoSuYuanNewShouYeActivity.class).setup().get();
        ListView lv = shouye.findViewById(R.id.mianbaosuyuanshouye_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0
                && ((List<?>) lv.getAdapter().getItem(0)).contains("CM0001")));

        fangErWeiMa("CM0001");
        saoYiSao(shouye);
        Intent xq = shadowOf(shouye).getNextStartedActivity();
        assertEquals("CM0001", xq.getStringExtra("qrcode"));
        MianBaoSuYuanNewXiangQingActivity x = Robolectric.buildActivity(MianBaoSuYuanNewXiangQingActivity.class, xq).setup().get();
        TextView zzh = x.findViewById(R.id.tianbaoshuju_zzhnametext);
        assertTrue(CeShi.dengDao(() -> "张建国".equals(zzh.getText().toString())));
    }

    @Test
    public void buShiMianBaoMa() throws Exception {
        MianBaoSuYuanNewShouYeActivity shouye = Robolectric.buildActivity(MianBaoSuYuanNewShouYeActivity.class).setup().get();
        fangErWeiMa("http://example.com/a");
        saoYiSao(shouye);
        assertEquals("请扫描正确的棉包二维码", ShadowToast.getTextOfLatestToast());
        Intent i;
        while ((i = shadowOf(shouye).getNextStartedActivity()) != null) {
            assertTrue(!MianBaoSuYuanNewXiangQingActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    /** 棉包列表载完后点刷新：请求在后台跑完时列表的行还没变（行交给主线程再并进表），随后棉包又显示出来 */
    @Test
    public void shuaXinZhuXianChengBingHang() throws Exception {
        MianBaoSuYuanNewShouYeActivity shouye = Robolectric.buildActivity(MianBaoSuYuanNewShouYeActivity.class).setup().get();
        ListView lv = shouye.findViewById(R.id.mianbaosuyuanshouye_listView);
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0));
        assertTrue(CeShi.houTaiBuGaiHang(lv.getAdapter(), () -> shouye.findViewById(R.id.shouye_shuaxin).performClick()));
        assertTrue(CeShi.dengDao(() -> lv.getAdapter().getCount() > 0
                && ((List<?>) lv.getAdapter().getItem(0)).contains("CM0001")));
    }
}
