/*
 * Shows the current user's farmland plots and lets the caller open a plot's page or pick a plot.
 * onCreate reads the user id from one of two preference files, chosen by the "bz" extra. It then
 * builds the list and, when a network is available, calls httpData. httpData posts on a worker
 * thread and hands the parsed rows, or an error case, to one of five Handlers on the UI thread.
 * The add page is started with request code 9, and a result of 9 from it clears and reloads the
 * list.
 */
package com.dalterix.hezuosheguanli;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.HeZuoSheNongTianBiaoJiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeZuoSheNongTianBiaoJiActivity extends BaseActivity implements OnItemClickListener, HeZuoSheNongTianBiaoJiBaseAdapter.NongTianBiaoJiListener {

	private ImageView blackImage;
	private TextView biaotiText;
	private ImageView rightImage;

	private View blackView;
	private ProgressBar proBar;
	private ListView mListView;
	private HeZuoSheNongTianBiaoJiBaseAdapter mAdapter;

	/**
	 * Mode from the "bz" extra. It chooses where uid is read from and whether leaving returns
	 * result 8. It must not be null, since onCreate, the back image and onKeyDown call equals on
	 * it.
	 */
	private String chuan_bz;
	/**
	 * Each inner list is one plot row in fixed order: 0 name, 1 area, 2 NZWName, 3 statename, 4
	 * ower, 5 phone, 6 remark, 7 id. The adapter holds this same instance, so it is only changed
	 * in place and then followed by notifyDataSetChanged.
	 */
	private List<List<String>> dataList;
	private String uid;
	private String fuwuqi_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongjiguanlisyjl);

		Intent intent = getIntent();
		chuan_bz = intent.getStringExtra("bz");

		// "hezuoshe" and "hzsfabu" read "userid2" from "hzszhlogin_success"; every other mode
		// reads "userid" from "zhuce_nongyou". A missing value gives an empty uid.
		if (chuan_bz.equals("hezuoshe") || chuan_bz.equals("hzsfabu")) {
			SharedPreferences preferences = getSharedPreferences("hzszhlogin_success",
					Activity.MODE_PRIVATE);
			uid = preferences.getString("userid2", "");
		} else {
			SharedPreferences preferences = getSharedPreferences("zhuce_nongyou",
					Activity.MODE_PRIVATE);
			uid = preferences.getString("userid", "");
		}

		PublicClass myClass = new PublicClass();
		fuwuqi_url = myClass.TDFUWUQI;
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("农田标记");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result 8 here carries no extras, unlike the one from xuanqudikuaiClick, which
				// carries the chosen plot.
				if (chuan_bz.equals("nyfabu") || chuan_bz.equals("hzsfabu")) {
					Intent intent = new Intent();
					setResult(8, intent);
					finish();
				} else {
					finish();
				}
			}
		});
		rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
		rightImage.setImageResource(R.drawable.xialatu);
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HeZuoSheNongTianBiaoJiActivity.this,
						HeZuoSheNongTianBiaoJiAddActivity.class);
				intent.putExtra("u", uid);
				// "-1" is passed in place of a row id. Request code 9 lets onActivityResult reload
				// the list when that page returns result 9.
				intent.putExtra("dkid", "-1");
				startActivityForResult(intent, 9);
			}
		});

		blackView = findViewById(R.id.nongjiguanlisyjl_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjiguanlisyjl_probar);

		dataList = new ArrayList<>();
		mListView = (ListView) findViewById(R.id.nongjiguanlisyjl_listView);
		mAdapter = new HeZuoSheNongTianBiaoJiBaseAdapter(
				HeZuoSheNongTianBiaoJiActivity.this,
				dataList, chuan_bz,this );
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		boolean wangluozhuangtai = isNetConnected(HeZuoSheNongTianBiaoJiActivity.this);
		if (!wangluozhuangtai) {
			Toast.makeText(HeZuoSheNongTianBiaoJiActivity.this, "请连接网络",
					Toast.LENGTH_SHORT).show();
			return;
		}

		httpData();
	}

	// 请求并解析农田标记列表
	private void httpData() {

		// The blocking POST runs on a new thread, and its outcome reaches the views only through
		// the Handlers below.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String requestUrl = fuwuqi_url + "NNong.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "list"));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest request = new HttpPostRequest(
						HeZuoSheNongTianBiaoJiActivity.this);
				String resultString = request.httpPostRequest(requestUrl, params);
				MyLog.e("tag", "---" + resultString);

				// A null or empty body goes to handler_null. A body that is not the expected JSON,
				// or lacks any field read below, throws JSONException and goes to handler_jiexi.
				if (null != resultString && resultString.length() != 0) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(resultString);
						String zTMString = jsonObject.getString("ztm");
						// "0" carries the rows, "000103" shows the parameter-error toast, and any
						// other ztm is shown as is by handler_ztmother.
						if (zTMString.equals("0")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// Rows are built in a separate list and only added to dataList on the
							// UI thread in handler_ztmzq.
							List<List<String>> newList = new ArrayList<List<String>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject object = jsonArray.getJSONObject(i);
								List<String> mlist = new ArrayList<String>();
								mlist.add(object.getString("name"));
								// The area is read as a double and turned to text, so an area of
								// 12 becomes "12.0".
								mlist.add(object.getDouble("area") + "");
								mlist.add(object.getString("NZWName"));
								mlist.add(object.getString("statename"));
								mlist.add(object.getString("ower"));
								mlist.add(object.getString("phone"));
								mlist.add(object.getString("remark"));
								int id = object.getInt("id");
								mlist.add("" + id);
								newList.add(mlist);
							}
							Message zqMessage = new Message();
							zqMessage.what = 1;
							zqMessage.obj = newList;
							handler_ztmzq.sendMessage(zqMessage);
						}else if (zTMString.equals("000103")) {
							handler_ztmcanshu.sendEmptyMessage(2);
						}else {
							Message message = new Message();
							message.obj = zTMString;
							handler_ztmother.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_jiexi.sendEmptyMessage(3);
					}

				}else {
					handler_null.sendEmptyMessage(0);
				}

			}
		}).start();
	}

	/**
	 * These Handlers are created with the activity on the main thread, so handleMessage runs on
	 * the UI thread. Each one hides the overlay and progress bar before showing its outcome.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheNongTianBiaoJiActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_jiexi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheNongTianBiaoJiActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_ztmother = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strztm = (String) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheNongTianBiaoJiActivity.this, "ztm为"+strztm, Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_ztmcanshu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheNongTianBiaoJiActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler_ztmzq = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Appends rather than replaces; a reload relies on onActivityResult clearing dataList
			// first.
			dataList.addAll((List<List<String>>) msg.obj);
			mAdapter.notifyDataSetChanged();
		}
	};

	// 回调函数(标注地块界面返回成功后刷新列表)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 9 for request 9 reloads. The overlay is shown again and the list is emptied
		// before the new request, so the append in handler_ztmzq does not duplicate old rows.
		if (requestCode == 9 && resultCode == 9) {
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			httpData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(HeZuoSheNongTianBiaoJiActivity.this,
				HeZuoSheNongTianBiaoJiAddActivity.class);
		intent.putExtra("u", uid);
		// Opens the tapped plot by its id at index 7. It is started without a request code, so
		// returning from it does not reload the list.
		intent.putExtra("dkid", dataList.get(position).get(7));
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the two publishing modes, Back returns result 8 just as the back image does; other
		// keys and modes keep the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (chuan_bz.equals("nyfabu") || chuan_bz.equals("hzsfabu"))) {
			Intent intent = new Intent();
			setResult(8, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The adapter calls this with a row position. It returns that row's name as "xqzydk" and its
	 * id as "zydkid" with result 8, then closes.
	 */
	@Override
	public void xuanqudikuaiClick(int position) {
		Intent intent = new Intent();
		intent.putExtra("xqzydk", dataList.get(position).get(0));
		intent.putExtra("zydkid", dataList.get(position).get(7));
		setResult(8, intent);
		finish();
	}

	// 判断是否连接网络
		public boolean isNetConnected(Context context) {
			// Returns true only when an active network is both connected and available; a null
			// context gives false.
			if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
					return mNetworkInfo.isAvailable();
				}
			}
			return false;
		}
}
