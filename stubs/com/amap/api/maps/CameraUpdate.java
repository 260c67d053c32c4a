// 地图 SDK 的简易替身：一次镜头移动，只记下新的中心点和缩放级别（没给的为空）
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {

	final LatLng zhongXin;  // 为空时不改中心点
	final Float suoFang;    // 为空时不改缩放级别

	CameraUpdate(LatLng zhongXin, Float suoFang) {
		this.zhongXin = zhongXin;
		this.suoFang = suoFang;
	}
}
