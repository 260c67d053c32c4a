// 搜索 SDK 的简易替身：逆地理编码在后台线程上问高德的 Web 服务（见 GaoDeWebFuWu），回主线程交给监听，结果码 1000；
// 问不到时地址由所问的坐标写成（如“北纬 38.0300 东经 114.4800”）
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GaoDeWebFuWu;
import com.amap.api.services.core.LatLonPoint;

import org.json.JSONObject;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener jianTing;

	public GeocodeSearch(Context context) throws AMapException {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		jianTing = listener;
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				LatLonPoint p = query.getPoint();
				JSONObject dz = GaoDeWebFuWu.niDiLi(p.getLatitude(), p.getLongitude());
				final String diZhi = dz != null && dz.optString("formatted_address").length() > 0
						? dz.optString("formatted_address")
						: AMapLocationClient.zuoBiaoDiZhi(p.getLatitude(), p.getLongitude());
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (jianTing != null) {
							jianTing.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(diZhi)),
									AMapException.CODE_AMAP_SUCCESS);
						}
					}
				});
			}
		}, "nidili").start();
	}
}
