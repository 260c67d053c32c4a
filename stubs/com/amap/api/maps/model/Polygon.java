// 地图 SDK 的简易替身：地图上的一个多边形，只保存点和颜色，移除时从所属地图的多边形表里拿掉
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

	private final AMap diTu;
	private List<LatLng> dianList;
	private final float bianKuan;
	private final int bianSe;
	private final int tianChongSe;

	public Polygon(AMap diTu, PolygonOptions options) {
		this.diTu = diTu;
		dianList = new ArrayList<LatLng>(options.dianList);
		bianKuan = options.bianKuan;
		bianSe = options.bianSe;
		tianChongSe = options.tianChongSe;
	}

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
