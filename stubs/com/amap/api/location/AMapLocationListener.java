// 定位 SDK 的简易替身：定位结果的监听接口
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
