// 地图 SDK 的简易替身：标记图标，只记下来源（资源 id、位图、视图或默认标记的色相），不绘制
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public class BitmapDescriptor {

	int ziYuanId;       // fromResource 的资源 id，没有时为 0
	Bitmap weiTu;       // fromBitmap 的位图
	View shiTu;         // fromView 的视图
	float seXiang = -1; // defaultMarker 的色相，没有时为 -1

	BitmapDescriptor() {
	}
}
