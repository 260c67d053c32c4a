// 地图 SDK 的简易替身：标记图标工厂，只把给的资源、位图或视图包成 BitmapDescriptor
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptorFactory {

	public static final float HUE_RED = 0.0F;

	public static BitmapDescriptor fromResource(int resId) {
		BitmapDescriptor d = new BitmapDescriptor();
		d.ziYuanId = resId;
		return d;
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		BitmapDescriptor d = new BitmapDescriptor();
		d.weiTu = bitmap;
		return d;
	}

	public static BitmapDescriptor fromView(View view) {
		BitmapDescriptor d = new BitmapDescriptor();
		d.shiTu = view;
		return d;
	}

	public static BitmapDescriptor defaultMarker() {
		return defaultMarker(HUE_RED);
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		BitmapDescriptor d = new BitmapDescriptor();
		d.seXiang = hue;
		return d;
	}
}
