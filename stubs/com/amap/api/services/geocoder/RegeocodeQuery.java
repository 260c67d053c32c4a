// 搜索 SDK 的简易替身：逆地理编码的请求，只保存要查的点（范围和坐标类型不影响替身的回答）
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

	private final LatLonPoint dian;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		dian = point;
	}

	public LatLonPoint getPoint() {
		return dian;
	}
}
