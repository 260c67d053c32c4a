// 地图 SDK 的简易替身：标记的参数，只保存代码设的值
package com.amap.api.maps.model;

public class MarkerOptions {

	LatLng weiZhi;
	String biaoTi;
	String zhaiYao;
	BitmapDescriptor tuBiao;
	float maoDianX = 0.5F;
	float maoDianY = 1.0F;
	boolean keTuoDong;
	boolean keJian = true;
	float zIndex;

	public MarkerOptions position(LatLng position) {
		weiZhi = position;
		return this;
	}

	public MarkerOptions title(String title) {
		biaoTi = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		zhaiYao = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		tuBiao = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		maoDianX = u;
		maoDianY = v;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		keTuoDong = draggable;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		keJian = visible;
		return this;
	}

	public MarkerOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public LatLng getPosition() {
		return weiZhi;
	}

	public String getTitle() {
		return biaoTi;
	}
}
