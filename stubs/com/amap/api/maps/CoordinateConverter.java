// 地图 SDK 的简易替身：坐标转换真算：GPS（WGS84）用公开的偏移公式转成地图用的 GCJ-02，百度坐标（BD-09）用公开公式转回 GCJ-02
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS, BAIDU
	}

	// 克拉索夫斯基椭球的长半轴和第一偏心率平方
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	private CoordType yuanLeiXing = CoordType.GPS;
	private LatLng yuanDian;

	public CoordinateConverter(Context context) {
	}

	public CoordinateConverter from(CoordType type) {
		yuanLeiXing = type;
		return this;
	}

	public CoordinateConverter coord(LatLng latLng) {
		yuanDian = latLng;
		return this;
	}

	public LatLng convert() {
		if (yuanDian == null) {
			return null;
		}
		if (yuanLeiXing == CoordType.BAIDU) {
			return baiDuZhuanGcj(yuanDian.latitude, yuanDian.longitude);
		}
		return wgsZhuanGcj(yuanDian.latitude, yuanDian.longitude);
	}

	/** 中国境外不加偏移，原样返回 */
	private static LatLng wgsZhuanGcj(double wei, double jing) {
		if (jing < 72.004 || jing > 137.8347 || wei < 0.8293 || wei > 55.8271) {
			return new LatLng(wei, jing);
		}
		double dWei = suanWei(jing - 105.0, wei - 35.0);
		double dJing = suanJing(jing - 105.0, wei - 35.0);
		double huDu = wei / 180.0 * Math.PI;
		double magic = Math.sin(huDu);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dWei = (dWei * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dJing = (dJing * 180.0) / (A / sqrtMagic * Math.cos(huDu) * Math.PI);
		return new LatLng(wei + dWei, jing + dJing);
	}

	private static double suanWei(double x, double y) {
		double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return r;
	}

	private static double suanJing(double x, double y) {
		double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return r;
	}

	private static LatLng baiDuZhuanGcj(double wei, double jing) {
		double x = jing - 0.0065;
		double y = wei - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}
}
