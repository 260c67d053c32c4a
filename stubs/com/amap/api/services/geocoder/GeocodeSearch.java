// 搜索 SDK 的简易替身：逆地理编码不问服务器，在主线程上随后用所问的坐标写成地址（如“北纬 38.0300 东经 114.4800”）回答，结果码 1000
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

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
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (jianTing == null) {
					return;
				}
				LatLonPoint p = query.getPoint();
				String diZhi = AMapLocationClient.zuoBiaoDiZhi(p.getLatitude(), p.getLongitude());
				jianTing.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(diZhi)),
						AMapException.CODE_AMAP_SUCCESS);
			}
		});
	}
}
