/*
 * Shows a vehicle's live working-condition readings as a list of seventeen rows, each pairing a
 * fixed label and unit with a value fetched from the server. onCreate builds the label and unit
 * lists and starts the first fetch, and the refresh button empties the values and fetches again.
 * httpData posts on a worker thread and reports back through three main-thread handlers, one per
 * outcome. Only handler_succ changes the shared value list that backs the adapter.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.GongKuangChaXunBaseAdapter;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工况查询
 * 
 */
public class GongKuangChaXunActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView blackImage;
	private TextView biaotiText, rightText;

	private TextView imeiText;
	private ListView listView;
	private GongKuangChaXunBaseAdapter mAdapter;
	/**
	 * Row labels. Index i here, in dwList and in dataList describes the same reading, so the three
	 * lists must keep the same order and length (17).
	 */
	private List<String> wzList;
	private List<String> dwList;
	/**
	 * Values backing the adapter. onClick and handler_succ empty and refill this same list object
	 * in place, and never replace it.
	 */
	private List<String> dataList;// 数据

	private String imei, vid;// 是设备号、车辆id
	// 服务器
	private String fuwuqi_url;
	/**
	 * Path appended to the stored server base URL for the POST in httpData.
	 */
	private String bufen_url = "VehicleState.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, as Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongkuangchaxun);

		SharedPreferences fuwuqi_name_url = getSharedPreferences(
				"fuwuqi_name_url", Context.MODE_PRIVATE);
		// Holds null when nothing is stored under this key.
		fuwuqi_url = fuwuqi_name_url.getString("fuwuqi_url", null);

		Intent intent = getIntent();
		vid = intent.getStringExtra("vid");
		imei = intent.getStringExtra("imei");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("工况查询");

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("刷新");
		rightText.setOnClickListener(this);

		imeiText = (TextView) findViewById(R.id.gongkuangchaxun_imei);
		imeiText.setText(imei);

		wzList = new ArrayList<String>();
		wzList.add("转速");
		wzList.add("实际转矩");
		wzList.add("轮速度");
		wzList.add("短里程");
		wzList.add("总里程");
		wzList.add("燃料压力");
		wzList.add("机油油位");
		wzList.add("机油压力");
		wzList.add("冷却压力");
		wzList.add("冷却液位");
		wzList.add("冷却温度");
		wzList.add("发动机工作时长");
		wzList.add("燃料消耗总量");
		wzList.add("燃油液位");
		wzList.add("运动油耗");
		wzList.add("停驶油耗");
		wzList.add("怠速油耗");

		dwList = new ArrayList<String>();
		dwList.add("rpm");
		dwList.add("%");
		dwList.add("km/h");
		dwList.add("km");
		dwList.add("km");
		dwList.add("KPa");
		dwList.add("%");
		dwList.add("KPa");
		dwList.add("KPa");
		dwList.add("%");
		dwList.add("℃");
		dwList.add("h");
		dwList.add("L");
		dwList.add("%");
		dwList.add("L");
		dwList.add("L");
		dwList.add("L");

		dataList = new ArrayList<String>();

		listView = (ListView) findViewById(R.id.gongkuangchaxun_listView);
		mAdapter = new GongKuangChaXunBaseAdapter(this, wzList, dwList,
				dataList);
		listView.setAdapter(mAdapter);

		// Without a network no request is made, so dataList stays empty.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
		} else {
			httpData();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			} else {
				// Clearing first keeps stale readings off screen while the new request runs. If
				// the reply then carries an empty canstate, the list stays empty.
				dataList.clear();
				mAdapter.notifyDataSetChanged();
				httpData();
			}
			break;
		}
	}

	private void httpData() {
		// Network I/O runs off the main thread. Results cross back only through the handlers,
		// which ignore the message codes 0, 1 and 2.
		new Thread(new Runnable() {
			public void run() {
				String request_url = fuwuqi_url + bufen_url;
				List<NameValuePair> request_params = new ArrayList<NameValuePair>();
				request_params.add(new BasicNameValuePair("m", "canstate"));
				request_params.add(new BasicNameValuePair("vhcid", vid));
				HttpPostRequest httpPostRequest = new HttpPostRequest(
						GongKuangChaXunActivity.this);
				String jieguo = httpPostRequest.httpPostRequest(request_url,
						request_params);
				// A null or empty reply goes to handler_null. A missing canstate key, unparsable
				// JSON or a missing numeric field (getDouble throws JSONException) goes to
				// handler_wucanstate. An empty canstate string sends handler_succ with no list,
				// which only redraws.
				if (jieguo != null && jieguo.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(jieguo);
						if (jsonObject.has("canstate")) {
							String canstateResult = jsonObject
									.getString("canstate");
							if (canstateResult.length() != 0) {
								JSONObject csObject = new JSONObject(
										canstateResult);
								// Local list; handed to the main thread, which replaces the shown values.
								List<String> dataList = new ArrayList<String>();
								// The order here must match wzList and dwList. Each double becomes
								// text by concatenation, so a reading of 1500 shows as "1500.0".
								dataList.add("" + csObject.getDouble("rpm"));
								dataList.add(csObject.getDouble("torque") + "");
								dataList.add(csObject.getDouble("wheelspeed")
										+ "");
								dataList.add(csObject.getDouble("shortdis")
										+ "");
								dataList.add(csObject.getDouble("alldis") + "");
								dataList.add(csObject.getDouble("fuelkpa") + "");
								dataList.add(csObject.getDouble("motoroillevel")
										+ "");
								dataList.add(csObject.getDouble("motoroilkpa")
										+ "");
								dataList.add(csObject.getDouble("coolkpa") + "");
								dataList.add(csObject.getDouble("coollevel")
										+ "");
								dataList.add(csObject.getDouble("cooltemp") + "");
								dataList.add(csObject.getDouble("worktime") + "");
								dataList.add(csObject.getDouble("oilconsume")
										+ "");
								dataList.add(csObject.getDouble("oillevel") + "");
								dataList.add(csObject.getDouble("sportconsume")
										+ "");
								dataList.add(csObject.getDouble("runconsume")
										+ "");
								dataList.add(csObject.getDouble("idlingconsume")
										+ "");
								// The list travels as the message's obj, so the field of the same
								// name is not touched on this thread.
								handler_succ.obtainMessage(2, dataList).sendToTarget();
							} else {
								handler_succ.sendEmptyMessage(2);
							}
						} else {
							handler_wucanstate.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_wucanstate.sendEmptyMessage(1);
					}
				} else {
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * These handlers are created as fields, so they bind to the main looper that builds the
	 * activity, and their toasts and list changes run there.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(GongKuangChaXunActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};
	
	private Handler handler_wucanstate = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(GongKuangChaXunActivity.this, "没有canstate数据",Toast.LENGTH_LONG).show();
		};
	};
	
	private Handler handler_succ = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// obj is null in the empty-canstate case, so existing values stay and the adapter is
			// only notified.
			if (msg.obj != null) {
				dataList.clear();
				dataList.addAll((List<String>) msg.obj);
			}
			mAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Returns true only for a non-null context whose active network is both connected and
	 * available. Every other case yields false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();

			}

		}

		return false;
	}
}
