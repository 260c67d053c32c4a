// 地图 SDK 的简易替身：地图视图只记下代码加上的标记、线和面，不绘制地图；点按由它交给 AMap 的触摸、标记点击和地图点击监听
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private AMap diTu;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AMap getMap() {
		if (diTu == null) {
			diTu = new AMap(this);
		}
		return diTu;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** 销毁地图时关掉定位层，定位来源收到 deactivate */
	public void onDestroy() {
		if (diTu != null) {
			diTu.setMyLocationEnabled(false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		getMap().chuLiChuMo(event);
		return true;
	}
}
