// 地图 SDK 的简易替身：在球面上真算两点距离（半正矢公式）和多边形面积（球面多边形面积公式），单位米、平方米
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class AMapUtils {

	// 地球平均半径（米）
	private static final double DIQIU_BANJING = 6371008.8;

	public static float calculateLineDistance(LatLng p1, LatLng p2) {
		if (p1 == null || p2 == null) {
			return 0;
		}
		double wei1 = Math.toRadians(p1.latitude);
		double wei2 = Math.toRadians(p2.latitude);
		double dWei = wei2 - wei1;
		double dJing = Math.toRadians(p2.longitude - p1.longitude);
		double h = Math.sin(dWei / 2) * Math.sin(dWei / 2)
				+ Math.cos(wei1) * Math.cos(wei2) * Math.sin(dJing / 2) * Math.sin(dJing / 2);
		return (float) (2 * DIQIU_BANJING * Math.asin(Math.min(1, Math.sqrt(h))));
	}

	/** 多边形按点的顺序首尾相连，不需要重复首点；少于 3 个点时面积为 0 */
	public static float calculateArea(List<LatLng> points) {
		if (points == null || points.size() < 3) {
			return 0;
		}
		double he = 0;
		int n = points.size();
		for (int i = 0; i < n; i++) {
			LatLng a = points.get(i);
			LatLng b = points.get((i + 1) % n);
			double dJing = Math.toRadians(b.longitude - a.longitude);
			// 跨 180 度经线时取短的一边
			if (dJing > Math.PI) {
				dJing -= 2 * Math.PI;
			} else if (dJing < -Math.PI) {
				dJing += 2 * Math.PI;
			}
			he += dJing * (2 + Math.sin(Math.toRadians(a.latitude)) + Math.sin(Math.toRadians(b.latitude)));
		}
		return (float) Math.abs(he * DIQIU_BANJING * DIQIU_BANJING / 2);
	}
}
