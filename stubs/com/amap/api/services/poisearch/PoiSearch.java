// 搜索 SDK 的简易替身：兴趣点搜索不问服务器，在主线程上随后回答一个空结果，结果码 1000
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	/** 搜索的关键字、类型和城市 */
	public static class Query {
		public Query(String query, String ctgr, String city) {
		}
	}

	/** 搜索范围：中心点和半径（米） */
	public static class SearchBound {
		public SearchBound(LatLonPoint center, int radiusInMeters) {
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPoiSearchListener jianTing;

	public PoiSearch(Context context, Query query) throws AMapException {
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		jianTing = listener;
	}

	public void setBound(SearchBound bound) {
	}

	public void searchPOIAsyn() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (jianTing != null) {
					jianTing.onPoiSearched(new PoiResult(new ArrayList<PoiItem>()), AMapException.CODE_AMAP_SUCCESS);
				}
			}
		});
	}
}
