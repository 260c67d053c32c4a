/*
 * Shows a list of farm machines fetched from the server and lets the user pick one, either to
 * submit a price quote (type 1) or to pass it on to the contract screen (any other type). dataList
 * and bzList run in parallel: row i of dataList is selected when bzList holds true at index i, and
 * onItemClick keeps at most one flag true. Network calls run on plain background threads and send
 * their results to Handlers created on the main thread, which update the lists, hide the overlay
 * and spinner, or show a toast. The list is reloaded on every onResume, so returning from another
 * screen refreshes it and clears the selection.
 */
package com.dalterix.zhihuinongji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.XuanZeNongJiLieBiaoBaseAdapter;
import com.dalterix.bean.HeTongBean;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;
import com.dalterix.xinshehuihua.didinongji.HeTongActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:选择农机界面
 */
@SuppressLint("HandlerLeak")
public class XuanZeNongJiActivity extends BaseWhiteStatusActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private String fuwuqi_url;
	private String chuan_nhid;
	private HeTongBean mHeTongBean;
	/**
	 * Defaults to 1 when the launching Intent carries no "type" extra; any value other than 1
	 * selects the signing flow, both here and when choosing the list URL in httpData.
	 */
	private int type = 1;// 1:报价 其他:签约

	private ImageView blackImage, jiacheImage;
	private Button baojiaButton;
	private View blackView;
	private ListView mListView;
	private ProgressBar proBar;
	/**
	 * Each row holds six strings built in httpData: 0 display name, 1 job ability, 2 width, 3
	 * photo, 4 machine id, 5 owner name.
	 */
	private List<List<String>> dataList = new ArrayList<List<String>>();
	/**
	 * Kept the same size as dataList by handler_suc, which adds one false flag per row.
	 */
	private List<Boolean> bzList = new ArrayList<Boolean>();
	private XuanZeNongJiLieBiaoBaseAdapter mAdapter;

	private LinearLayout alertLinear;
	private ImageView alertqxImageView;
	private EditText alertEdit;
	private Button alertButton;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuanzenongji);
		PublicClass _PublicClass = new PublicClass();
		fuwuqi_url = _PublicClass.DHFUWUQI;

		Intent intent = getIntent();
		chuan_nhid = intent.getStringExtra("nhid");
		type = intent.getIntExtra("type", 1);
		// The contract bean is read only for the signing flow, so with type 1 mHeTongBean stays
		// null; only the type != 1 branch of onClick uses it.
		if (type != 1) {
			mHeTongBean = (HeTongBean) intent.getSerializableExtra("HeTongBean");
		}

		blackImage = (ImageView) findViewById(R.id.xuanzenongji_fanhui);
		jiacheImage = (ImageView) findViewById(R.id.xuanzenongji_jiache);
		blackImage.setOnClickListener(this);
		jiacheImage.setOnClickListener(this);

		blackView = (View) findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);

		baojiaButton = (Button) findViewById(R.id.xuanzenongji_baojiabutton);
		baojiaButton.setOnClickListener(this);

		if (type != 1) {
			baojiaButton.setText("签约");
		} else {
			baojiaButton.setText("报价");
		}

		mListView = (ListView) findViewById(R.id.xuanzenongji_listView);
		// The adapter is given these exact list instances, which is why handler_suc clears and
		// refills them instead of assigning new lists.
		mAdapter = new XuanZeNongJiLieBiaoBaseAdapter(this, dataList, bzList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		alertLinear = (LinearLayout) findViewById(R.id.xuanzenongji_alertlinearlayout);
		alertqxImageView = (ImageView) findViewById(R.id.xuanzenongji_alertquxiaoimage);
		alertEdit = (EditText) findViewById(R.id.xuanzenongji_jiageedit);
		alertButton = (Button) findViewById(R.id.xuanzenongji_alertbutton);
		alertqxImageView.setOnClickListener(this);
		alertButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isNetConnected(this)) {
			httpData();
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xuanzenongji_fanhui:
			finish();
			break;
		case R.id.xuanzenongji_jiache:
			Intent intent = new Intent(this, JiShouTianJiaNongJiActivity.class);
			intent.putExtra("type", type);
			startActivity(intent);
			break;
		case R.id.xuanzenongji_baojiabutton:
			if (type != 1) {//签约
				// indexOf(true) gives the selected row, or -1 when no row has been tapped since
				// the last reload.
				int tag = bzList.indexOf(true);
				if (tag == -1) {
					Toast.makeText(this, "请先选择一台农机", Toast.LENGTH_SHORT).show();
				} else {
					// Party A becomes the selected row's owner name (index 5), and the row's
					// machine id (index 4) is passed as farmMachineryId.
					mHeTongBean.setPartyA(dataList.get(bzList.indexOf(true)).get(5) + "");
					Intent ofIntent = new Intent(this, HeTongActivity.class);
					ofIntent.putExtra("type", 2);
					ofIntent.putExtra("farmWorkId", chuan_nhid + "");
					ofIntent.putExtra("farmMachineryId", dataList.get(bzList.indexOf(true)).get(4) + "");
					ofIntent.putExtra("HeTongBean", mHeTongBean);
					startActivity(ofIntent);
				}
			} else if (bzList.indexOf(true) == -1) {
				Toast.makeText(this, "请先选择一台农机", Toast.LENGTH_SHORT).show();
			} else {//报价
				blackView.setVisibility(View.VISIBLE);
				alertLinear.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.xuanzenongji_alertquxiaoimage:
			blackView.setVisibility(View.GONE);
			alertLinear.setVisibility(View.GONE);
			break;
		case R.id.xuanzenongji_alertbutton:
			// Only emptiness is checked; any non-empty text is sent unchanged as "bids".
			if (alertEdit.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入价格", Toast.LENGTH_SHORT).show();
			} else {
				// The dim blackView stays visible behind the progress bar until one of the quote
				// handlers hides both.
				alertLinear.setVisibility(View.GONE);
				proBar.setVisibility(View.VISIBLE);
				httpBaoJia();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clears the old selection before setting the new one. Example: flags [false, true,
		// false], tap position 2, result [false, false, true]. Tapping the selected row again
		// clears it and sets it once more, so it stays selected.
		if (bzList.contains(true)) {
			int tag = bzList.indexOf(true);
			bzList.set(tag, false);
		}
		bzList.set(position, true);
		mAdapter.notifyDataSetChanged();
	}

	// 报价操作
	private void httpBaoJia() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Unlike httpData, this URL is formed by appending a path to the server base read
				// in onCreate.
				String url = fuwuqi_url + "api/farmWork/generateOrders";
				try {
					JSONObject json = new JSONObject();
					json.put("bids", alertEdit.getText().toString());
					// Uses the machine id (index 4) of the row whose flag is true; the button
					// handler opens the price dialog only after checking that such a row exists.
					json.put("farmMachineryId", dataList.get(bzList.indexOf(true)).get(4));
					json.put("farmWorkId", chuan_nhid);

					HttpPostNewRequest _HttpPostNewRequest = new HttpPostNewRequest(XuanZeNongJiActivity.this);
					String result = _HttpPostNewRequest.httpPostRequest(url, json);
					MyLog.e("tag", "结果:" + result);
					// An empty reply or a JSONException goes to handler_nullbj. code 200 goes to
					// handler_sucbj, which closes the screen. Any other reply shows its "message"
					// field.
					if (result == null || result.length() == 0) {
						handler_nullbj.sendEmptyMessage(0);
					} else {
						JSONObject _json = new JSONObject(result);
						if (_json.has("code") && _json.getInt("code") == 200) {
							handler_sucbj.sendEmptyMessage(1);
						} else {
							Message _Message = new Message();
							_Message.obj = _json.getString("message");
							handler_failbj.sendMessage(_Message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_nullbj.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private void httpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "";
				// Type 1 loads one list constant and every other type loads the other. Both are
				// used as full URLs, with no server base prepended.
				if (type == 1) {
					url = PublicClass.WODE_NONGJI_LIST;
				} else {
					url = PublicClass.WODE_NONGJI_JIANYIBAN_LIST;
				}
				try {
					HttpGetNewRequest _HttpRequest = new HttpGetNewRequest(XuanZeNongJiActivity.this);
					String result = _HttpRequest.httpGetRequest(url);
					MyLog.e("tag", "结果2:" + result);
					if (result == null || result.length() == 0) {
						handler_null.sendEmptyMessage(0);
					} else {
						JSONObject json = new JSONObject(result);
						if (json.has("data") && !json.isNull("data")) {
							// Rows are built on this thread and handed over in the Message, so
							// dataList and bzList are changed only on the main thread.
							List<List<String>> rows = new ArrayList<List<String>>();
							JSONArray json2 = json.getJSONArray("data");
							for (int i = 0; i < json2.length(); i++) {
								JSONObject json3 = json2.getJSONObject(i);
								List<String> _List = new ArrayList<String>();
								_List.add(json3.getString("brands") + json3.getString("name"));//名称
								_List.add(json3.getString("jobAbility"));//作业能力
								// The width is parsed as a double and then turned into text, so a
								// JSON value of 2 becomes "2.0".
								_List.add(json3.getDouble("jobWidth") + "");//幅宽
								_List.add(json3.getString("photo"));//图片
								_List.add(json3.getString("id") + "");//农机id
								_List.add(json3.getString("actualName") + "");//农机所属人
								rows.add(_List);
							}
							Message sucMsg = new Message();
							sucMsg.obj = rows;
							handler_suc.sendMessage(sucMsg);
						} else {
							Message _Message = new Message();
							_Message.obj = json.getString("message");
							handler_fail.sendMessage(_Message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Each Handler is built with the no-argument constructor while the activity is being
	 * constructed on the main thread, so it is bound to that thread's looper and its handleMessage
	 * can touch views.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(XuanZeNongJiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_fail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Message _Message = (Message) msg;
			String meString = (String) _Message.obj;
			Toast.makeText(XuanZeNongJiActivity.this, meString, Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_suc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 列表在主线程里换成新取到的行，每行一个未选的标记
			@SuppressWarnings("unchecked")
			List<List<String>> rows = (List<List<String>>) msg.obj;
			dataList.clear();
			bzList.clear();
			for (List<String> row : rows) {
				dataList.add(row);
				bzList.add(false);
			}
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Called only after both lists have been refilled, so the adapter sees them at equal
			// sizes.
			mAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * The quote handlers below mirror the load handlers. After a failure they leave the price
	 * dialog hidden, so the user must tap the button again to reopen it.
	 */
	private Handler handler_nullbj = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(XuanZeNongJiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_failbj = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Message _Message = (Message) msg;
			String meString = (String) _Message.obj;
			Toast.makeText(XuanZeNongJiActivity.this, meString, Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_sucbj = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// A successful quote closes this screen and returns to the previous one.
			finish();
		};
	};

	// 网络连接状态判断
	public boolean isNetConnected(Context context) {
		// A null context or a missing active network gives false; true needs the network to be
		// both connected and available.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
}
