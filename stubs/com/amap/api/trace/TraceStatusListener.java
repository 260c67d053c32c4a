// 轨迹纠偏 SDK 的简易替身：轨迹回调接口，给出到目前为止的轨迹点和对应的经纬度
package com.amap.api.trace;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public interface TraceStatusListener {
	void onTraceStatus(List<TraceLocation> locations, List<LatLng> rectifications, String errorInfo);
}
