// 地图 SDK 的简易替身：多边形的参数，只保存点、边线宽、边线色和填充色
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

	final List<LatLng> dianList = new ArrayList<LatLng>();
	float bianKuan = 10F;
	int bianSe = 0xFF000000;
	int tianChongSe = 0xFF000000;

	public PolygonOptions add(LatLng... points) {
		for (LatLng p : points) {
			dianList.add(p);
		}
		return this;
	}

	public PolygonOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points) {
			dianList.add(p);
		}
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		bianKuan = width;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		bianSe = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		tianChongSe = color;
		return this;
	}

	/** 返回参数自己的点表，调用方清空它就是清空参数里的点 */
	public List<LatLng> getPoints() {
		return dianList;
	}
}
