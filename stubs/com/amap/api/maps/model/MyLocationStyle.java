// 地图 SDK 的简易替身：定位蓝点的样式，只保存间隔、显示与否和定位类型
package com.amap.api.maps.model;

public class MyLocationStyle {

	public static final int LOCATION_TYPE_LOCATE = 1;

	private long jianGe = 1000;
	private boolean xianShi = true;
	private int leiXing = 4;

	public MyLocationStyle interval(long interval) {
		jianGe = interval;
		return this;
	}

	public MyLocationStyle showMyLocation(boolean show) {
		xianShi = show;
		return this;
	}

	public MyLocationStyle myLocationType(int type) {
		leiXing = type;
		return this;
	}
}
