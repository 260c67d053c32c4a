// 地图 SDK 的简易替身：屏幕点与经纬度互换，按当前镜头用网络墨卡托投影（256 像素的瓦片）真算，地图视图中心对准镜头中心
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {

	private final CameraPosition jingTou;
	private final int kuan;
	private final int gao;

	Projection(CameraPosition jingTou, int kuan, int gao) {
		this.jingTou = jingTou;
		this.kuan = kuan;
		this.gao = gao;
	}

	private double shiJieChiCun() {
		return 256.0 * Math.pow(2, jingTou.zoom);
	}

	private static double x(double jing, double chiCun) {
		return (jing + 180.0) / 360.0 * chiCun;
	}

	private static double y(double wei, double chiCun) {
		double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, wei))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * chiCun;
	}

	public Point toScreenLocation(LatLng latLng) {
		double c = shiJieChiCun();
		double px = x(latLng.longitude, c) - x(jingTou.target.longitude, c) + kuan / 2.0;
		double py = y(latLng.latitude, c) - y(jingTou.target.latitude, c) + gao / 2.0;
		return new Point((int) Math.round(px), (int) Math.round(py));
	}

	public LatLng fromScreenLocation(Point point) {
		double c = shiJieChiCun();
		double wx = x(jingTou.target.longitude, c) + point.x - kuan / 2.0;
		double wy = y(jingTou.target.latitude, c) + point.y - gao / 2.0;
		double jing = wx / c * 360.0 - 180.0;
		double wei = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / c))));
		return new LatLng(wei, jing);
	}
}
