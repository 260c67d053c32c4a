// 定位 SDK 的简易替身：一次定位结果，是 Android 的 Location 加上错误码、错误信息、地址和省市区（逆地理编码得来，没有时为空串）
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public static final int LOCATION_SUCCESS = 0;
	// 缺少定位权限，或 GPS 与网络定位都给不出位置（定位服务没有开启）
	public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

	private int cuoWuMa;
	private String cuoWuXinXi = "success";
	private String diZhi = "";
	private String sheng = "";
	private String shi = "";
	private String quXian = "";

	public AMapLocation(String provider) {
		super(provider);
	}

	public AMapLocation(Location location) {
		super(location);
	}

	public int getErrorCode() {
		return cuoWuMa;
	}

	public void setErrorCode(int errorCode) {
		cuoWuMa = errorCode;
	}

	public String getErrorInfo() {
		return cuoWuXinXi;
	}

	public void setErrorInfo(String errorInfo) {
		cuoWuXinXi = errorInfo;
	}

	public String getAddress() {
		return diZhi;
	}

	public void setAddress(String address) {
		diZhi = address;
	}

	public String getProvince() {
		return sheng;
	}

	public void setProvince(String province) {
		sheng = province;
	}

	public String getCity() {
		return shi;
	}

	public void setCity(String city) {
		shi = city;
	}

	public String getDistrict() {
		return quXian;
	}

	public void setDistrict(String district) {
		quXian = district;
	}

}
