// 扫码界面的简易替身：不开相机，在相机的位置读系统属性 dalterix.saomiao 指定的图片文件，用 zxing 识别其中的码，把文字放在 "jg" 里返回（bz 为“棉包溯源cx”时结果码 7，“二维码采集”时 9，其余 RESULT_OK）；没有图片或没识别出码时 RESULT_CANCELED。
// 用 startActivity 打开扫码页的调用方（bz 为“合作社管理”“农机绑定”“安全监理”）不收返回值：扫码页带着文字（"saoresult"）和调用方给的其它参数（如 njid）打开对应的扫描结果页
package com.karics.library.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

	/** 系统属性名：它的值是要识别的图片文件路径，代替相机拍到的画面 */
	public static final String SAOMIAO_SHUXING = "dalterix.saomiao";
	/** 返回的 Intent 里放识别出的文字的键 */
	public static final String JIEGUO = "jg";

	private TextView zhuangTaiText;   // 状态文字
	private String bz;                // 调用方传来的标志

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String wenZi = (String) msg.obj;
			if (wenZi == null) {
				zhuangTaiText.setText("没有识别出二维码");
				setResult(RESULT_CANCELED);
			} else {
				zhuangTaiText.setText(wenZi);
				Toast.makeText(CaptureActivity.this, "扫描结果：" + wenZi, Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra(JIEGUO, wenZi);
				setResult(jieGuoMa(), data);
				String jieGuoYe = jieGuoYe();
				if (jieGuoYe != null) {
					Intent jieGuo = new Intent(getIntent()).setClassName(CaptureActivity.this, jieGuoYe);
					jieGuo.putExtra("saoresult", wenZi);
					startActivity(jieGuo);
				}
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bz = getIntent().getStringExtra("bz");

		LinearLayout genBuJu = new LinearLayout(this);
		genBuJu.setOrientation(LinearLayout.VERTICAL);
		genBuJu.setGravity(Gravity.CENTER);
		TextView biaoTiText = new TextView(this);
		biaoTiText.setText(bz != null ? bz : "扫一扫");
		biaoTiText.setTextSize(18);
		biaoTiText.setGravity(Gravity.CENTER);
		zhuangTaiText = new TextView(this);
		zhuangTaiText.setText("正在识别图片…");
		zhuangTaiText.setGravity(Gravity.CENTER);
		genBuJu.addView(biaoTiText);
		genBuJu.addView(zhuangTaiText);
		setContentView(genBuJu);

		final String lujing = System.getProperty(SAOMIAO_SHUXING);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String wenZi = null;
				try {
					wenZi = shiBie(lujing);
				} catch (RuntimeException e) {
					// 图片读不了，当作没有识别出码
					e.printStackTrace();
				}
				handler.obtainMessage(0, wenZi).sendToTarget();
			}
		}).start();
	}

	/** 调用方按各自的请求比较结果码：“棉包溯源cx”要 7，“二维码采集”要 9，其余要 RESULT_OK */
	private int jieGuoMa() {
		if ("棉包溯源cx".equals(bz)) {
			return 7;
		}
		if ("二维码采集".equals(bz)) {
			return 9;
		}
		return RESULT_OK;
	}

	/** 按 bz 找扫描结果页：合作社开车交车、农机绑定设备、安全监理扫码查看；其余由调用方收返回值 */
	private String jieGuoYe() {
		if ("合作社管理".equals(bz)) {
			return "com.dalterix.hezuosheguanli.HeZuoSheGuanLiSaoYiSaoActivity";
		}
		if ("农机绑定".equals(bz)) {
			return "com.dalterix.hezuosheguanli.NongJiGuanLiSaoYiSaoBangDingActivity";
		}
		if ("安全监理".equals(bz)) {
			return "com.dalterix.anquanjianli.SaoYiSaoActivity";
		}
		return null;
	}

	/** 识别图片里的码，没有图片或没有码时返回空 */
	private static String shiBie(String lujing) {
		if (lujing == null || !new File(lujing).isFile()) {
			return null;
		}
		Bitmap tuPian;
		try (FileInputStream liu = new FileInputStream(lujing)) {
			tuPian = BitmapFactory.decodeStream(liu);
		} catch (IOException e) {
			return null;
		}
		if (tuPian == null) {
			return null;
		}
		int kuan = tuPian.getWidth();
		int gao = tuPian.getHeight();
		int[] xiangSu = new int[kuan * gao];
		tuPian.getPixels(xiangSu, 0, kuan, 0, 0, kuan, gao);
		tuPian.recycle();
		Map<DecodeHintType, Object> tiShi = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		tiShi.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		tiShi.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			return new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(kuan, gao, xiangSu))), tiShi).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
