// 轨迹纠偏 SDK 的简易替身：不纠偏，startTrace 之后 Android 的 LocationManager 每给一个位置（GPS 或网络，坐标原样），就把到目前为止的全部点在主线程上交给监听
package com.amap.api.trace;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

	private final Context context;
	private final List<TraceLocation> guiJiDian = new ArrayList<TraceLocation>();
	private final List<LatLng> jingWeiDu = new ArrayList<LatLng>();
	private TraceStatusListener jianTing;
	private LocationListener weiZhiBianHua;

	private LBSTraceClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** 每次给一个新的客户端，不留住旧的 Context */
	public static LBSTraceClient getInstance(Context context) {
		return new LBSTraceClient(context);
	}

	/** 每次开始都是一条新轨迹 */
	public void startTrace(TraceStatusListener listener) {
		stopTrace();
		jianTing = listener;
		guiJiDian.clear();
		jingWeiDu.clear();
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		weiZhiBianHua = new LocationListener() {
			@Override
			public void onLocationChanged(Location l) {
				guiJiDian.add(new TraceLocation(l.getLatitude(), l.getLongitude(), l.getTime()));
				jingWeiDu.add(new LatLng(l.getLatitude(), l.getLongitude()));
				if (jianTing != null) {
					jianTing.onTraceStatus(new ArrayList<TraceLocation>(guiJiDian), new ArrayList<LatLng>(jingWeiDu), "定位成功");
				}
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String tiGongZhe : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				lm.requestLocationUpdates(tiGongZhe, 2000, 0, weiZhiBianHua, Looper.getMainLooper());
			} catch (SecurityException e) {
				// 没有定位权限
			} catch (IllegalArgumentException e) {
				// 设备没有这个定位方式
			}
		}
	}

	public void stopTrace() {
		jianTing = null;
		if (weiZhiBianHua != null) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				lm.removeUpdates(weiZhiBianHua);
			}
			weiZhiBianHua = null;
		}
	}
}
