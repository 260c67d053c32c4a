// 定位 SDK 的简易替身：定位参数，只记下是否只定位一次（定位模式不影响替身）
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private boolean zhiDingWeiYiCi;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		zhiDingWeiYiCi = once;
		return this;
	}

	public boolean isOnceLocation() {
		return zhiDingWeiYiCi;
	}
}
