// 地图 SDK 的简易替身：地图上的一条折线，只保存点、线宽和颜色，移除时从所属地图的折线表里拿掉
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

	private final AMap diTu;
	private List<LatLng> dianList;
	private final float kuanDu;
	private final int yanSe;

	public Polyline(AMap diTu, PolylineOptions options) {
		this.diTu = diTu;
		dianList = new ArrayList<LatLng>(options.dianList);
		kuanDu = options.kuanDu;
		yanSe = options.yanSe;
	}

	/** 返回折线自己的点表，调用方改动它就是改动折线 */
	public List<LatLng> getPoints() {
		return dianList;
	}

	public void setPoints(List<LatLng> points) {
		if (points != dianList) {
			dianList = new ArrayList<LatLng>(points);
		}
	}

	public void remove() {
		diTu.yiChu(this);
	}
}
