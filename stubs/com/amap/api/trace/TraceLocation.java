// 轨迹纠偏 SDK 的简易替身：一个轨迹点（纬度、经度、时间），只保存值
package com.amap.api.trace;

public class TraceLocation {

	private final double latitude;
	private final double longitude;
	private final long time;

	public TraceLocation(double latitude, double longitude, long time) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.time = time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getTime() {
		return time;
	}
}
