/*
 * Shows the user's assigned tasks as a paged list, with one map marker per task. On start, if a
 * network is up, pages are fetched from the server on a background thread; otherwise rows are
 * rebuilt from a SharedPreferences cache. Each row is a list of strings at fixed indexes, and the
 * list always ends with a footer row holding "有" (more pages) or "无" (no more), so loops over
 * tasks stop one short of the end. Accepted pages are merged on the main thread, then handler4
 * redraws the list, rewrites the cache and redraws the markers. Tapping the footer loads the next
 * page, and tapping a task opens its detail screen.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dalterix.R;
import com.torrolor.adapter.RenWuZhiJianXinBaseAdapyer;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 任务质监新的界面显示 */
public class RenWuZhiJianXinActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RenWuZhiJianXinBaseAdapyer.MyRenWuClickListener {

	private TextView biaotiText; // 标题
	private ImageView blackImage; // 返回
	private TextView rightText; // 刷新任务
	private TextView rightText2;

	private ProgressBar proBar;
	private ListView mListView;
	private RenWuZhiJianXinBaseAdapyer mAdapter;
	/**
	 * Shared with the adapter. It holds task rows plus the trailing footer row, and is only
	 * changed on the main thread.
	 */
	private List<List<String>> mList;

	private String uStr; // 用户id
	private String fuwuqi_url; // 服务器
	private String renwu_url = "DeepAreaCheck.do?m=mypaidan"; // 任务接口
	/**
	 * "0" asks for the first page. After each accepted page it becomes the id of that page's last
	 * row.
	 */
	private String lastid = "0"; // 最后一条数据的id
	/**
	 * Page size sent as tiao. The returned count picks the footer: exactly 10 rows gives "有",
	 * fewer gives "无".
	 */
	private int tiao = 10;
	private int loadSeq = 0; // 请求序号：刷新、连点“有”后，只并最新一次请求回来的行

	/**
	 * Sent as gongsi, zuoye and zuowu in the task URL. This class only ever sets them to "0".
	 */
	private String xTigongshang = "0";
	private String xZuoYeLeixing = "0";
	private String xZhongZhiLeixing = "0";

	private MapView mapview = null; // 地图
	private AMap baidumap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renwuzhijianxin);

		// Read before any request because httpData builds its URL from the server base and user
		// id. A missing key yields "".
		SharedPreferences sp5 = getSharedPreferences("fuwuqi_name_url",
				Context.MODE_PRIVATE);
		fuwuqi_url = sp5.getString("fuwuqi_url", "");

		SharedPreferences sp3 = getSharedPreferences("userid",
				Context.MODE_PRIVATE);
		uStr = sp3.getString("userid", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("任务列表");

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("刷新任务");
		rightText.setOnClickListener(this);
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);

		proBar = (ProgressBar) findViewById(R.id.renwuliebiao_probar);
		mListView = (ListView) findViewById(R.id.renwuliebiao_listview);
		mListView.setOnItemClickListener(this);
		mList = new ArrayList<List<String>>();
		// The adapter gets this activity both as context and as its MyRenWuClickListener, so row
		// taps inside it reach yidongditu.
		mAdapter = new RenWuZhiJianXinBaseAdapyer(this, mList, this);
		mListView.setAdapter(mAdapter);

		mapview = (MapView) findViewById(R.id.renwuliebiao_mapview);
		baidumap = mapview.getMap();
		// Fixed starting centre at zoom 15, used until task markers move the camera.
		LatLng ll = new LatLng(38.03,114.48);
		 CameraUpdate u = CameraUpdateFactory.newLatLngZoom(ll, 15);
		 baidumap.moveCamera(u);
		// Hides any direct child of the map view that is a ZoomControls or an ImageView.
		int childCount = mapview.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = mapview.getChildAt(i);
			if (child instanceof ZoomControls || child instanceof ImageView) {
				child.setVisibility(View.INVISIBLE);
			}
		}

		boolean netConnected = isNetConnected(RenWuZhiJianXinActivity.this);
		if (netConnected) { // 有网络的时候才去请求数据
			httpData();
		} else { // 没有网络，显示地块的sp里面数据,地图定位数据
			SharedPreferences renwudikw = getSharedPreferences("renwudikaui",
					Context.MODE_PRIVATE);
			String renwudata = renwudikw.getString("renwudata", "");

			if (renwudata.equals("")) {
				Toast.makeText(RenWuZhiJianXinActivity.this, "没有数据,请联网重新请求数据",
						Toast.LENGTH_SHORT).show();
			} else {
				// Reads the format written by handler4: rows joined by ";" and fields by "$". "$"
				// is split with "[$]" because it is a regex metacharacter, so "a$b;c$d" gives the
				// rows [a,b] and [c,d].
				String[] renwudata2 = renwudata.split(";");
				for (int i = 0; i < renwudata2.length; i++) {
					List<String> llTemp = new ArrayList<String>();
					String[] rowFields = renwudata2[i].split("[$]");
					for (int j = 0; j < rowFields.length; j++) {
						llTemp.add(rowFields[j]);
					}
					mList.add(llTemp);
				}

				// The offline list always ends in "无", so the footer cannot page without a
				// network.
				List<String> llTemp2 = new ArrayList<String>(); // 底部刷新显示
				llTemp2.add("无");
				mList.add(llTemp2);
			}
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			baidumap.clear();
			// The bound skips the footer. With an empty list it is -1, so no marker is drawn. The
			// camera centres on the first task.
			for (int j = 0; j < mList.size() - 1; j++) { // 显示所有地块的位置地图
				 LatLng ll5 = new LatLng(Double.parseDouble(mList.get(j).get(7)), Double.parseDouble(mList.get(j).get(8)));
				 MarkerOptions markerOptions = new MarkerOptions()
					.position(ll5)
					.title("task")
					.snippet("")
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.icon_mark_nongji)));
				 baidumap.addMarker(markerOptions);

				if (j == 0) {
					CameraUpdate u6 = CameraUpdateFactory
							.newLatLngZoom(ll5, 15);
					baidumap.moveCamera(u6);
				}
			}
		}
	}
	//item点击定位事件,移动地图
		@Override
		public void yidongditu(int position) {
			// Indexes 7 and 8 hold latitude and longitude as written by httpData. The adapter
			// calls this through MyRenWuClickListener.
			LatLng ll5 = new LatLng(Double.parseDouble(mList.get(position).get(
					7)), Double.parseDouble(mList.get(position).get(8)));
			CameraUpdate u6 = CameraUpdateFactory.newLatLngZoom(ll5, 15);
			baidumap.moveCamera(u6);
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton2: // 刷新列表
			if (isNetConnected(RenWuZhiJianXinActivity.this) == false) {
				Toast.makeText(RenWuZhiJianXinActivity.this, "没有连接网络",
						Toast.LENGTH_SHORT).show();
				return;
			}
			proBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			// Clearing the list and resetting lastid makes the reply take the first-page branch.
			// httpData also bumps loadSeq, so replies from older requests still in flight are
			// dropped.
			mList.clear();
			lastid = "0";
			httpData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last position is always the footer. Only "有" starts another page; "无" does nothing.
		if (position == mList.size() - 1) {
			if (mList.get(position).get(0).equals("有")) { // 加载下一页
				httpData();
			}
		} else {
			Intent intent = new Intent(RenWuZhiJianXinActivity.this,
					OneRenWuSelectXinActivity.class);
			// Extras are taken by row index as laid out in httpData: 9 is alias, 0 area, 7 and 8
			// latitude and longitude, 10 module name and 14 vehicle id.
			intent.putExtra("dkid", mList.get(position).get(9));
			intent.putExtra("zjms", mList.get(position).get(0));
			intent.putExtra("lat", mList.get(position).get(7));
			intent.putExtra("lng", mList.get(position).get(8));
			intent.putExtra("mokuai", mList.get(position).get(10)); // 模块
			intent.putExtra("vhcid", mList.get(position).get(14)); // 车辆id

			startActivity(intent);
		}
	}

	/** 网络请求地块名和id等 */
	private void httpData() {
		// Taken on the main thread before the thread starts. For example, "有" sets seq 2 and a
		// refresh then sets 3, so the reply for 2 is discarded when it arrives.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// lastid is read here on the worker thread, at the moment the request is built.
				String url = fuwuqi_url + renwu_url // 服务器
						+ "&u=" + uStr + "&tiao=" + tiao + "&iszj=0&lastid="
						+ lastid // 从第几条开始
						+ "&gongsi=" + xTigongshang + "&zuoye="
						+ xZuoYeLeixing + "&zuowu=" + xZhongZhiLeixing;
				
				MyLog.e("tag", "任务url:" + url);
				HttpGetRequest httpGetRequest = new HttpGetRequest(
						RenWuZhiJianXinActivity.this);
				String geturl = httpGetRequest.httpGetRequest(url);
				MyLog.e("tag", geturl);

				// A null response only shows handler1's toast. The spinner and list stay as they
				// were.
				if (geturl == null) {
					handler1.sendEmptyMessage(1);
					return;
				}
				try {
					JSONObject object = new JSONObject(geturl);// ztm
					if (object.has("ztm")) {
						String ztm = object.getString("ztm");
						if (ztm.equals("0")) { // ztm==0,请求正常
							if (object.has("data")) {
								JSONArray array = object.getJSONArray("data");
								// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
								final List<List<String>> llTemp = new ArrayList<List<String>>();
								// Starts from the current lastid, so a page with no rows keeps the
								// paging position unchanged.
								String pageLastid = lastid;

								for (int i = 0; i < array.length(); i++) {
									JSONObject ob = array.getJSONObject(i);
									// Numbers become strings by concatenation, so a double area
									// shows in Java's form, for example "12.0".
									String sId = ob.getInt("id") + "";
									String sArea = ob.getDouble("area") + "";
									String sNjs = ob.getString("njs");
									String sAlias = ob.getString("alias");
									String sLat = ob.getDouble("lat") + "";
									String sLng = ob.getDouble("lng") + "";
									String sBaigong = ob
											.getString("paidanren_name");
									String sPaidshj = ob.getString("paidantime");
									String sPaidshsh = ob.getDouble("deep")
											+ "";
									int sMk = ob.getInt("module"); // 模块
									int sVhcid = ob.getInt("vhcid");
									String sStaTm = ob.getString("start_time");
									String sDianhua = ob.getString("dianhua");
									double d = ob.getDouble("pass_rate"); // 标准返回来的
									
									String sZb = "";
									// Threshold of 85: a pass_rate of 85 gives "已达标", while 84.9
									// gives "未达标".
									if (d >= 85) {
										sZb = "已达标";
									} else {
										sZb = "未达标";
									}

									// Maps module codes to names. Unknown codes keep their number
									// as text, so 5 becomes "5".
									String sMokuaiName = "";
									if (sMk == 1) {//深松管理
										sMokuaiName = "深松管理";
									} else if (sMk == 2 || sMk == 57 || sMk==61) { // 农田施药
										sMokuaiName = "农田施药";
									} else if (sMk == 8) { // 深耕管理
										sMokuaiName = "深耕管理";
									}else{
										sMokuaiName = sMk + ""; 
									}

									
									// 最后一条数据的Id
									if (i == array.length() - 1) {
										pageLastid = sId;
									}
									// Fixed row layout read by index elsewhere. Index 2 joins
									// latitude and longitude as "lat/lng".
									List<String> ll = new ArrayList<String>();
									ll.add(sArea); // 0
									ll.add(sNjs); // 1
									ll.add(sLat + "/" + sLng); // 2
									ll.add(sPaidshsh); // 3
									ll.add(sId); // 4
									ll.add(sBaigong); // 5
									ll.add(sPaidshj); // 6
									ll.add(sLat); // 7
									ll.add(sLng); // 8
									ll.add(sAlias); // 9
									ll.add(sMokuaiName);// 10 功能模块
									ll.add(sStaTm);// 11 开始时间
									ll.add(sDianhua);// 12 电话
									ll.add(sZb);// 13 未达标 达标
									ll.add(sVhcid + ""); // 14
									llTemp.add(ll);
								}
								final String newLastid = pageLastid;
								// handler4 was created on the main thread, so the merge runs there
								// and mList, lastid and the adapter change together.
								handler4.post(new Runnable() {
									public void run() {
								// 刷新或又点了“有”后，这个旧请求的回复不要
								if (seq != loadSeq) {
									return;
								}
								lastid = newLastid;
								// The first page fills the empty list. Later pages first remove
								// the old footer. Example: 10 rows plus "有", then a 4-row page:
								// the footer is removed, 4 rows are added and "无" is appended,
								// giving 15 rows.
								if (mList.size() == 0) { // 刚开始返回时
									if (llTemp.size() == 0) {
										List<String> ll = new ArrayList<String>();
										ll.add("无");
										mList.add(ll);
									} else if (llTemp.size() == tiao) {
										mList.addAll(llTemp);
										List<String> ll = new ArrayList<String>();
										ll.add("有");
										mList.add(ll);
									} else if (llTemp.size() < tiao) {
										mList.addAll(llTemp);
										List<String> ll = new ArrayList<String>();
										ll.add("无");
										mList.add(ll);
									} else {
										mList.addAll(llTemp);
										List<String> ll = new ArrayList<String>();
										ll.add("无");
										mList.add(ll);
									}
								} else {
									if (llTemp.size() == 0) { // 最后一页处理
										mList.remove(mList.size() - 1);
										List<String> ll = new ArrayList<String>();
										ll.add("无");
										mList.add(ll);
									} else if (llTemp.size() == tiao) {
										mList.remove(mList.size() - 1);
										mList.addAll(llTemp);
										List<String> ll = new ArrayList<String>();
										ll.add("有");
										mList.add(ll);
									} else if (llTemp.size() < tiao) {
										mList.remove(mList.size() - 1);
										mList.addAll(llTemp);
										List<String> ll = new ArrayList<String>();
										ll.add("无");
										mList.add(ll);
									} else {
										mList.remove(mList.size() - 1);
										mList.addAll(llTemp);
										List<String> ll = new ArrayList<String>();
										ll.add("无");
										mList.add(ll);
									}
								}
								// 已在主线程：直接交给 handler4 收起加载圈、通知适配器
								handler4.handleMessage(handler4.obtainMessage(4));
									}
								});
							} else {
								handler1.sendEmptyMessage(1);
							}
						} else { // 结果不为0
							// A non-zero ztm is passed as msg.obj so handler2 can show the code.
							Message msg = new Message();
							msg.obj = object.getString("ztm");
							handler2.sendMessage(msg);
						}
					} else {
						handler1.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Shared by three failures: a null response, a reply without ztm, and a reply without data.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(RenWuZhiJianXinActivity.this, "数据为null,重新刷新任务",
					Toast.LENGTH_SHORT).show();
		};
	};

	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			String ztm = (String) msg.obj;
			Toast.makeText(RenWuZhiJianXinActivity.this,
					"ztm为" + ztm + ",重新刷新任务", Toast.LENGTH_SHORT).show();
		};
	};

	
	/**
	 * Runs after every accepted page. It shows the list, caches the rows and redraws the markers.
	 */
	private Handler handler4 = new Handler() {
			public void handleMessage(Message msg) {
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			if (mList.size() == 0) {
				Toast.makeText(RenWuZhiJianXinActivity.this, "没有数据",
						Toast.LENGTH_SHORT).show();
			} else { // 缓存到sp
				SharedPreferences renwudikw = getSharedPreferences(
						"renwudikaui", Context.MODE_PRIVATE);
				String oldRenwudata = renwudikw.getString("renwudata", "");
				Editor edit = renwudikw.edit();

				// Serializes every row except the footer into the ";" and "$" format that onCreate
				// reads offline. The stored value is replaced whole, and commit writes it
				// synchronously.
				String renwudata = "";
				for (int i = 0; i < mList.size() - 1; i++) {
					String rowStr = "";
					List<String> row = mList.get(i);
					for (String string : row) {
						if (rowStr.equals("")) {
							rowStr = string;
						} else {
							rowStr = rowStr + "$" + string;
						}
					}
					if (renwudata.equals("")) {
						renwudata = rowStr;
					} else {
						renwudata = renwudata + ";" + rowStr;
					}
				}
				edit.putString("renwudata", renwudata);
				edit.commit();
			}

			// Clears all markers and redraws one per task, centring on the first, as the offline
			// path in onCreate does.
			baidumap.clear();
			for (int j = 0; j < mList.size() - 1; j++) { // 显示所有地块的位置地图
				LatLng ll5 = new LatLng(Double.parseDouble(mList.get(j).get(7)),
						Double.parseDouble(mList.get(j).get(8)));
				MarkerOptions markerOptions = new MarkerOptions()
						.position(ll5)
						.title("task")
						.snippet("")
						.icon(BitmapDescriptorFactory
								.fromBitmap(BitmapFactory.decodeResource(
										getResources(),
										R.drawable.icon_mark_nongji)));
				baidumap.addMarker(markerOptions);

				if (j == 0) {
					CameraUpdate u6 = CameraUpdateFactory
							.newLatLngZoom(ll5, 15);
					baidumap.moveCamera(u6);
				}
			}
		};
	};



	/** 判断是否连接网络 */
	public boolean isNetConnected(Context context) {
		// A null context gives false. The result is true only when an active network exists, is
		// connected and reports itself available.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connectivity.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return netInfo.isAvailable();
			}
		}
		return false;
	}
}
