package com.torrolor.other;

/**
 * GPS 坐标（WGS84）与国测局坐标（GCJ02，高德地图用）的互相转换，结果放在 XJson 的 "lat"、"lon" 里
 */
public class GpsConvert {
	/**克拉索夫斯基椭球长半轴*/
	private static final double A = 6378245.0;
	/**第一偏心率平方*/
	private static final double EE = 0.00669342162296594323;

	/**WGS84 转 GCJ02*/
	public static XJson gcj_encrypt(double wgsLat, double wgsLon) {
		XJson json = new XJson();
		if (outOfChina(wgsLat, wgsLon)) {
			json.put2("lat", wgsLat);
			json.put2("lon", wgsLon);
			return json;
		}
		double[] d = delta(wgsLat, wgsLon);
		json.put2("lat", wgsLat + d[0]);
		json.put2("lon", wgsLon + d[1]);
		return json;
	}

	/**GCJ02 转 WGS84（近似：减去按 GCJ02 点算出的偏移）*/
	public static XJson gcj_decrypt(double gcjLat, double gcjLon) {
		XJson json = new XJson();
		if (outOfChina(gcjLat, gcjLon)) {
			json.put2("lat", gcjLat);
			json.put2("lon", gcjLon);
			return json;
		}
		double[] d = delta(gcjLat, gcjLon);
		json.put2("lat", gcjLat - d[0]);
		json.put2("lon", gcjLon - d[1]);
		return json;
	}

	/**中国境外不偏移*/
	public static boolean outOfChina(double lat, double lon) {
		return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}

	/**纬度、经度的偏移量*/
	static double[] delta(double lat, double lon) {
		double dLat = transformLat(lon - 105.0, lat - 35.0);
		double dLon = transformLon(lon - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { dLat, dLon };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
