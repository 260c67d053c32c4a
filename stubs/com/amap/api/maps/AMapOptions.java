// 地图 SDK 的简易替身：地图参数里调用方用到的 Logo 位置常量
package com.amap.api.maps;

public class AMapOptions {

	public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
