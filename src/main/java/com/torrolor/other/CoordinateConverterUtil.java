package com.torrolor.other;

import com.amap.api.maps.model.LatLng;

/**
 * GPS 得到的 WGS84 坐标转成高德地图用的 GCJ02 坐标
 */
public class CoordinateConverterUtil {

	public static LatLng wgs84ToGCJ02(double latitude, double longitude) {
		XJson json = GpsConvert.gcj_encrypt(latitude, longitude);
		return new LatLng(json.getDouble2("lat"), json.getDouble2("lon"));
	}
}
