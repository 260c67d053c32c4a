// 搜索 SDK 的简易替身：一个兴趣点，只保存名称和位置
package com.amap.api.services.core;

public class PoiItem {

	private final LatLonPoint weiZhi;
	private final String mingCheng;

	public PoiItem(LatLonPoint point, String title) {
		weiZhi = point;
		mingCheng = title;
	}

	public String getTitle() {
		return mingCheng;
	}

	public LatLonPoint getLatLonPoint() {
		return weiZhi;
	}
}
