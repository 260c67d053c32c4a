// 搜索 SDK 的简易替身：兴趣点搜索的结果，保存找到的兴趣点（近的在前）
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

	private final ArrayList<PoiItem> poiList;

	public PoiResult(ArrayList<PoiItem> pois) {
		poiList = pois;
	}

	public ArrayList<PoiItem> getPois() {
		return poiList;
	}
}
