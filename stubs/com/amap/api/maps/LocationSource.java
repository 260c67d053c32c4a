// 地图 SDK 的简易替身：地图的定位来源接口，地图打开定位层时调用 activate，关闭时调用 deactivate
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
