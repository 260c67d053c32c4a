package ceshi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.karics.library.zxing.android.CaptureActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 测试共用：把文字做成二维码图片放在“相机”前面（扫码替身读系统属性 dalterix.saomiao 指的图片）；
 * 跑一遍调用方用 startActivity 打开的扫码页，拿到扫码页接着打开的扫描结果页。
 */
public final class SaoMa {
    private SaoMa() {
    }

    public static void fangErWeiMa(String wenzi) throws Exception {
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

    /** 调用方刚打开了扫码页：扫码页识别完后打开的下一页（没有时为空） */
    public static Intent saoYiSao(Activity diaoyong) throws Exception {
        Intent sao = shadowOf(diaoyong).getNextStartedActivity();
        if (sao == null || !CaptureActivity.class.getName().equals(sao.getComponent().getClassName())) {
            throw new AssertionError("没有打开扫码页：" + sao);
        }
        CaptureActivity c = Robolectric.buildActivity(CaptureActivity.class, sao).setup().get();
        CeShi.dengDao(c::isFinishing);
        return shadowOf(c).getNextStartedActivity();
    }
}
