// 定位 SDK 的简易替身：定位报的是 Android 的 LocationManager 给的位置（GPS、网络的最近位置，坐标原样），
// 省、市、区县和地址由高德的逆地理编码得来（见 GaoDeWebFuWu），在主线程上交给监听；没有位置时报错误码 12
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.GaoDeWebFuWu;

import org.json.JSONObject;

import java.util.Locale;

public class AMapLocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption canShu = new AMapLocationClientOption();
	private AMapLocationListener jianTing;
	private boolean zhengZaiDingWei;
	private LocationListener weiZhiBianHua;

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		if (option != null) {
			canShu = option;
		}
	}

	public void setLocationListener(AMapLocationListener listener) {
		jianTing = listener;
	}

	/**
	 * 在主线程上随后报一次最近位置（先 GPS 再网络）；不是只定位一次时，
	 * 之后 LocationManager 每给一个新位置也报一次，直到 stopLocation。
	 */
	public void startLocation() {
		zhengZaiDingWei = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!zhengZaiDingWei) {
					return;
				}
				baoGao(zuiJinWeiZhi());
				if (zhengZaiDingWei && !canShu.isOnceLocation()) {
					tingWeiZhiBianHua();
				} else {
					zhengZaiDingWei = false;
				}
			}
		});
	}

	public void stopLocation() {
		zhengZaiDingWei = false;
		if (weiZhiBianHua != null) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {
				lm.removeUpdates(weiZhiBianHua);
			}
			weiZhiBianHua = null;
		}
	}

	public void onDestroy() {
		stopLocation();
		jianTing = null;
	}

	private Location zuiJinWeiZhi() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		for (String tiGongZhe : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location l = lm.getLastKnownLocation(tiGongZhe);
				if (l != null) {
					return l;
				}
			} catch (SecurityException e) {
				// 没有定位权限，当作没有位置
			} catch (IllegalArgumentException e) {
				// 设备没有这个定位方式
			}
		}
		return null;
	}

	private void tingWeiZhiBianHua() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return;
		}
		weiZhiBianHua = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (zhengZaiDingWei) {
					baoGao(location);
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

	/** 有位置时先在后台线程上逆地理编码填好省市区和地址，再回主线程交给监听 */
	private void baoGao(final Location weiZhi) {
		if (weiZhi == null) {
			AMapLocation jieGuo = new AMapLocation("lbs");
			jieGuo.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
			jieGuo.setErrorInfo("定位失败：没有可用的位置，请打开定位服务并允许定位权限");
			jiaoGei(jieGuo);
			return;
		}
		final AMapLocation jieGuo = new AMapLocation(weiZhi);
		jieGuo.setErrorCode(AMapLocation.LOCATION_SUCCESS);
		jieGuo.setErrorInfo("success");
		jieGuo.setAddress(zuoBiaoDiZhi(weiZhi.getLatitude(), weiZhi.getLongitude()));
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject dz = GaoDeWebFuWu.niDiLi(weiZhi.getLatitude(), weiZhi.getLongitude());
				if (dz != null) {
					JSONObject zuCheng = dz.optJSONObject("addressComponent");
					if (zuCheng != null) {
						jieGuo.setProvince(zuCheng.optString("province"));
						jieGuo.setCity(zuCheng.optString("city"));
						jieGuo.setDistrict(zuCheng.optString("district"));
					}
					if (dz.optString("formatted_address").length() > 0) {
						jieGuo.setAddress(dz.optString("formatted_address"));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						jiaoGei(jieGuo);
					}
				});
			}
		}, "dingwei-nidili").start();
	}

	private void jiaoGei(AMapLocation jieGuo) {
		if (jianTing != null) {
			jianTing.onLocationChanged(jieGuo);
		}
	}

	/** 由坐标写成的地址，如“北纬 38.0300 东经 114.4800”；逆地理编码问不到时用它 */
	public static String zuoBiaoDiZhi(double wei, double jing) {
		return String.format(Locale.US, "%s %.4f %s %.4f", wei >= 0 ? "北纬" : "南纬", Math.abs(wei),
				jing >= 0 ? "东经" : "西经", Math.abs(jing));
	}
}
