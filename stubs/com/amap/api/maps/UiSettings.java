// 地图 SDK 的简易替身：地图的界面开关，只记下调用方设的值
package com.amap.api.maps;

public class UiSettings {

	private boolean dingWeiAnNiu;
	private boolean huaDongShouShi = true;
	private int logoWeiZhi = AMapOptions.LOGO_POSITION_BOTTOM_LEFT;
	private int logoDiBianJu;

	public void setMyLocationButtonEnabled(boolean enabled) {
		dingWeiAnNiu = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		huaDongShouShi = enabled;
	}

	public void setLogoPosition(int position) {
		logoWeiZhi = position;
	}

	public void setLogoBottomMargin(int margin) {
		logoDiBianJu = margin;
	}
}
