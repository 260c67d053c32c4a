// 搜索 SDK 的简易替身：兴趣点搜索在后台线程上问高德的周边搜索（见 GaoDeWebFuWu：范围内关键字这一类的地点，近的在前），
// 回主线程交给监听，结果码 1000；没设范围或问不到时是空结果
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GaoDeWebFuWu;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	/** 搜索的关键字、类型和城市 */
	public static class Query {
		private final String guanJianZi;

		public Query(String query, String ctgr, String city) {
			guanJianZi = query;
		}
	}

	/** 搜索范围：中心点和半径（米） */
	public static class SearchBound {
		private final LatLonPoint zhongXin;
		private final int banJing;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			zhongXin = center;
			banJing = radiusInMeters;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query chaXun;
	private SearchBound fanWei;
	private OnPoiSearchListener jianTing;

	public PoiSearch(Context context, Query query) throws AMapException {
		chaXun = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		jianTing = listener;
	}

	public void setBound(SearchBound bound) {
		fanWei = bound;
	}

	public void searchPOIAsyn() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
				JSONObject h = fanWei == null ? null : GaoDeWebFuWu.zhouBian(chaXun.guanJianZi,
						fanWei.zhongXin.getLatitude(), fanWei.zhongXin.getLongitude(), fanWei.banJing);
				JSONArray a = h == null ? null : h.optJSONArray("pois");
				for (int i = 0; a != null && i < a.length(); i++) {
					JSONObject p = a.optJSONObject(i);
					String[] jw = p.optString("location").split(",");
					if (jw.length == 2) {
						pois.add(new PoiItem(new LatLonPoint(Double.parseDouble(jw[1]), Double.parseDouble(jw[0])),
								p.optString("name")));
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (jianTing != null) {
							jianTing.onPoiSearched(new PoiResult(pois), AMapException.CODE_AMAP_SUCCESS);
						}
					}
				});
			}
		}, "zhoubian-sousuo").start();
	}
}
