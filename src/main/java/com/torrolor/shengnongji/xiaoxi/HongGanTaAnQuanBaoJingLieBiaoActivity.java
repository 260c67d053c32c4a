/*
 * Lists alerts fetched from the server for a time window that the user sets with four date and
 * time buttons. onCreate reads a mode flag and an optional vehicle id from the Intent, and the
 * server base URL from shared preferences. It fills the buttons with today from 00:00 to 23:59 and
 * starts a first request if a network is up. httpData posts the query from a worker thread and
 * parses the JSON "data" array into rows of five strings. Three Handlers receive the outcome on
 * the main thread, and the query button clears the list and repeats the request using the buttons'
 * current text.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.HongGanTaAnQuanBaoJingLieBiaoAdapter;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 烘干塔安全报警列表---Activity
 */
public class HongGanTaAnQuanBaoJingLieBiaoActivity extends BaseActivity implements OnClickListener {

	// 顶部
	private TextView biaotiText;
	private ImageView blackImage;

	// 中间查询条件
	private Button chaxunBu;
	private Button startRiQi;
	private Button startShiJian;
	private Button endRiQi;
	private Button endShiJian;

	// 列表中的
	private ProgressBar mProBar;
	private ListView mListView;

	/**
	 * Each row holds five strings in the order cph, alert_type2, alert_time, end_time,
	 * alert_content. The adapter is built on this same list object, so it must be changed in place
	 * (clear, addAll) and never reassigned, or the ListView would stop seeing updates.
	 */
	private List<List<String>> dataList;// 数据集合
	private HongGanTaAnQuanBaoJingLieBiaoAdapter mAdapter;

	/**
	 * Only the value "one" selects a single vehicle; any other value makes httpData ask for "all".
	 */
	private String chuan_biaozhi;// 传过来的标志
	private String chuan_vid;// 车辆id
	private String fuwuqi_url;// 服务器地址

	/**
	 * Captured once in onCreate, so both pickers always open at the moment the screen was created,
	 * not at the value a button currently shows.
	 */
	private Calendar calender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.honggantaanquanbaojingliebiao);

		Intent mIntent = getIntent();
		chuan_biaozhi = mIntent.getStringExtra("biaozhi");
		if (chuan_biaozhi.equals("one")) {
			// In any other mode chuan_vid stays null, but httpData then sends "all" instead of it.
			chuan_vid = mIntent.getStringExtra("vid");
		}

		SharedPreferences sharedPreferences = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_url = sharedPreferences.getString("fuwuqi_url", null);

		int year;
		int month;
		int day;
		calender = Calendar.getInstance();
		year = calender.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, which is why the button text adds 1: for example, 2 is
		// shown as 3.
		month = calender.get(Calendar.MONTH);
		day = calender.get(Calendar.DAY_OF_MONTH);
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("报警列表");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		chaxunBu = (Button) findViewById(R.id.honggantaanquanbaojingliebiao_chaxunBu);
		startRiQi = (Button) findViewById(R.id.honggantaanquanbaojingliebiao_startriqi);
		startShiJian = (Button) findViewById(R.id.honggantaanquanbaojingliebiao_startshijian);
		endRiQi = (Button) findViewById(R.id.honggantaanquanbaojingliebiao_endriqi);
		endShiJian = (Button) findViewById(R.id.honggantaanquanbaojingliebiao_endshijian);

		// The date is not zero padded, so a day such as the 7th shows as "7", and that exact text
		// later goes into the request.
		startRiQi.setText(year + "-" + (month + 1) + "-" + day);
		startShiJian.setText("00:00");
		endRiQi.setText(year + "-" + (month + 1) + "-" + day);
		endShiJian.setText("23:59");

		startRiQi.setOnClickListener(this);
		startShiJian.setOnClickListener(this);
		endRiQi.setOnClickListener(this);
		endShiJian.setOnClickListener(this);
		chaxunBu.setOnClickListener(this);

		mProBar = (ProgressBar) findViewById(R.id.honggantaanquanbaojingliebiao_progressBar);
		mListView = (ListView) findViewById(R.id.honggantaanquanbaojingliebiao_listView);
		dataList = new ArrayList<List<String>>();
		mAdapter = new HongGanTaAnQuanBaoJingLieBiaoAdapter(HongGanTaAnQuanBaoJingLieBiaoActivity.this, dataList);
		mListView.setAdapter(mAdapter);

		boolean flag = isNetConnected(HongGanTaAnQuanBaoJingLieBiaoActivity.this);
		if (!flag) {
			Toast.makeText(HongGanTaAnQuanBaoJingLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
		} else {
			// With no network only a toast is shown and no request starts; the query button can
			// start one later.
			httpData();
		}
	}

	// 不传参 请求所有 传vid 请求一个
	private void httpData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlString = fuwuqi_url + "nBaoJing.do";
				HttpPostRequest httppost = new HttpPostRequest(HongGanTaAnQuanBaoJingLieBiaoActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "list"));
				if (chuan_biaozhi.equals("one")) {
					params.add(new BasicNameValuePair("vhcids", chuan_vid));
				} else {
					params.add(new BasicNameValuePair("vhcids", "all"));
				}
				params.add(new BasicNameValuePair("tiao", "30"));
				// The bounds are built from the button texts. The defaults give "00:00:00" and
				// "23:59:59", so the whole end minute is included. A time picked as 9:05 reads
				// "9:5" and is sent as "9:5:00".
				params.add(new BasicNameValuePair("bt", startRiQi.getText().toString() + " " + startShiJian.getText().toString() + ":00"));
				params.add(new BasicNameValuePair("et", endRiQi.getText().toString() + " " + endShiJian.getText().toString() + ":59"));
				params.add(new BasicNameValuePair("alertType", "烘干塔"));

				String result = httppost.httpPostRequest(urlString, params);
				MyLog.e("tag", "结果:" + result);

				try {
					JSONObject mjsonObject = new JSONObject(result);
					if (mjsonObject.has("data")) {
						JSONArray mArray = mjsonObject.getJSONArray("data");
						// Outcomes map to message codes: an empty array goes to handler2 (code 2),
						// rows go to handler3 (code 3), a reply without "data" goes to handler1
						// with code 1, and a JSON failure goes to handler1 with code 4.
						if (mArray.length() == 0) {
							handler2.sendEmptyMessage(2);
						} else {
							List<List<String>> rows = new ArrayList<List<String>>();
							for (int i = 0; i < mArray.length(); i++) {
								List<String> tempList = new ArrayList<String>();
								JSONObject tempObject = mArray.getJSONObject(i);
								tempList.add(tempObject.getString("cph"));
								tempList.add(tempObject.getString("alert_type2"));
								tempList.add(tempObject.getString("alert_time"));
								tempList.add(tempObject.getString("end_time"));
								tempList.add(tempObject.getString("alert_content"));
								// Rows are collected on this worker thread and handed to handler3,
								// which puts them into dataList on the main thread.
								rows.add(tempList);
							}
							// The rows are passed as the message object and are complete before
							// sending, so the main thread never sees a partly filled list.
							handler3.sendMessage(handler3.obtainMessage(3, rows));
						}
					} else {
						handler1.sendEmptyMessage(1);
					}

				} catch (JSONException e) {
					// A parse failure ends the loading state and shows an error.
					e.printStackTrace();
					handler1.sendEmptyMessage(4);
				}
			}
		}).start();
	}

	/**
	 * Shows the error toast for codes 1 and 4. Only code 4 also hides the progress bar and shows
	 * the list again.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				mProBar.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			Toast.makeText(HongGanTaAnQuanBaoJingLieBiaoActivity.this, "返回数据错误", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mProBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(HongGanTaAnQuanBaoJingLieBiaoActivity.this, "暂无报警信息", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			mProBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			@SuppressWarnings("unchecked")
			List<List<String>> rows = (List<List<String>>) msg.obj;
			// Clearing first makes a new result replace the old rows instead of being appended to
			// them.
			dataList.clear();
			dataList.addAll(rows);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			HongGanTaAnQuanBaoJingLieBiaoActivity.this.finish();
		} else if (id == R.id.honggantaanquanbaojingliebiao_startriqi) {
			showDatePickerDialog(HongGanTaAnQuanBaoJingLieBiaoActivity.this, 3, startRiQi, calender);
		} else if (id == R.id.honggantaanquanbaojingliebiao_startshijian) {
			showTimePickerDialog(HongGanTaAnQuanBaoJingLieBiaoActivity.this, 3, startShiJian, calender);
		} else if (id == R.id.honggantaanquanbaojingliebiao_endriqi) {
			showDatePickerDialog(HongGanTaAnQuanBaoJingLieBiaoActivity.this, 3, endRiQi, calender);
		} else if (id == R.id.honggantaanquanbaojingliebiao_endshijian) {
			showTimePickerDialog(HongGanTaAnQuanBaoJingLieBiaoActivity.this, 3, endShiJian, calender);
		} else if (id == R.id.honggantaanquanbaojingliebiao_chaxunBu) {
			// The old rows are removed and the progress bar is shown before the request, so stale
			// alerts are not visible while the new query runs.
			mProBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			httpData();
		}
	}

	// 日期控件
	public static void showDatePickerDialog(Activity activity, int themeResId, final Button tv, Calendar calendar) {

		DatePickerDialog dialog = new DatePickerDialog(activity, themeResId, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

				tv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);

			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		dialog.show();

	}

	// 时间控件
	public static void showTimePickerDialog(Activity activity, int themeResId, final Button tv, Calendar calendar) {

		TimePickerDialog dialog = new TimePickerDialog(activity, themeResId, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

				// Neither part is zero padded, so 9:05 becomes "9:5".
				tv.setText(hourOfDay + ":" + minute);

			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		dialog.show();

	}

	// 判断是否连接网络
	public boolean isNetConnected(Context context) {
		if (context != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// 判断当前网络是否可用
				if (info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

}
