package com.torrolor.other;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图片处理
 */
public class BitMapUtils {

	/**
	 * 在截图左下角画上面积和周长水印，返回新的图片（原图不变）
	 */
	public static Bitmap createWatermark(Bitmap src, String mianji, String zhouchang) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(src, 0, 0, null);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// 字号按图片宽度缩放
		float textSize = Math.max(w / 24f, 12f);
		paint.setTextSize(textSize);
		paint.setShadowLayer(2f, 1f, 1f, Color.WHITE);
		float x = textSize / 2;
		canvas.drawText(zhouchang, x, h - textSize, paint);
		canvas.drawText(mianji, x, h - textSize * 2.4f, paint);
		canvas.save();
		canvas.restore();
		return newBitmap;
	}
}
