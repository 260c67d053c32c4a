// 地图 SDK 的简易替身：地图上的一个标记，只保存位置、标题、图标等值，移除时从所属地图的标记表里拿掉
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {

	private final AMap diTu;
	private LatLng weiZhi;
	private String biaoTi;
	private String zhaiYao;
	private BitmapDescriptor tuBiao;
	private float maoDianX;
	private float maoDianY;
	private boolean keJian;
	private Object duiXiang;

	public Marker(AMap diTu, MarkerOptions options) {
		this.diTu = diTu;
		weiZhi = options.weiZhi;
		biaoTi = options.biaoTi;
		zhaiYao = options.zhaiYao;
		tuBiao = options.tuBiao;
		maoDianX = options.maoDianX;
		maoDianY = options.maoDianY;
		keJian = options.keJian;
	}

	public LatLng getPosition() {
		return weiZhi;
	}

	public void setPosition(LatLng position) {
		weiZhi = position;
	}

	public String getTitle() {
		return biaoTi;
	}

	public void setTitle(String title) {
		biaoTi = title;
	}

	public void setIcon(BitmapDescriptor icon) {
		tuBiao = icon;
	}

	public void setAnchor(float u, float v) {
		maoDianX = u;
		maoDianY = v;
	}

	public boolean isVisible() {
		return keJian;
	}

	public Object getObject() {
		return duiXiang;
	}

	public void setObject(Object object) {
		duiXiang = object;
	}

	/** 信息窗口交给地图的 InfoWindowAdapter 生成视图，只记下显示与否 */
	public void showInfoWindow() {
		diTu.xianShiXinXiChuangKou(this);
	}

	public void hideInfoWindow() {
		diTu.yinCangXinXiChuangKou(this);
	}

	public void remove() {
		diTu.yiChu(this);
	}
}
