// 地图 SDK 的简易替身：折线的参数，只保存点、线宽和颜色
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

	final List<LatLng> dianList = new ArrayList<LatLng>();
	float kuanDu = 10F;
	int yanSe = 0xFF000000;

	public PolylineOptions add(LatLng... points) {
		for (LatLng p : points) {
			dianList.add(p);
		}
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points) {
			dianList.add(p);
		}
		return this;
	}

	public PolylineOptions width(float width) {
		kuanDu = width;
		return this;
	}

	public PolylineOptions color(int color) {
		yanSe = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return dianList;
	}
}
