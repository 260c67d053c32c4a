// 搜索 SDK 的简易替身：逆地理编码的结果，保存地址
package com.amap.api.services.geocoder;

public class RegeocodeResult {

	private final RegeocodeAddress diZhi;

	public RegeocodeResult(RegeocodeAddress address) {
		diZhi = address;
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return diZhi;
	}
}
