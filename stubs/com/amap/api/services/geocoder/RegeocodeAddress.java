// 搜索 SDK 的简易替身：逆地理编码得到的地址，只有格式化地址
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private final String geShiHuaDiZhi;

	public RegeocodeAddress(String formatAddress) {
		geShiHuaDiZhi = formatAddress;
	}

	public String getFormatAddress() {
		return geShiHuaDiZhi;
	}
}
