/*
 * Shows a list of internal training entries. On create it checks connectivity, then posts a list
 * request on a worker thread and parses the JSON into rows. Those rows go to a main-thread
 * Handler, which fills dataList for the adapter. Thumbnails are then fetched one at a time; each
 * download reports to a success or failure handler that appends a bitmap or null to imageList and
 * starts the next download, so imageList index i matches row i. Tapping a row opens a detail
 * screen with that row's text and, once loaded, its photo.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalterix.adapter.HeZuoSheNeiBuPeiXunBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeZuoSheNeiBuPeiXunActivity extends BaseActivity implements
		OnItemClickListener {

	private View blackView;// 黑屏
	private ProgressBar proBar;
	private TextView biaotiText; // 标题名称
	private ImageView blackImage; // 返回图片
	private ImageView rightImage; // 右边图片

	private ListView mListView; // 数据列表
	private HeZuoSheNeiBuPeiXunBaseAdapter mAdapter;

	private String uid; // 用户id
	private String fuwuqi_url; // 接口访问地址前缀
	private String image_url; // 图片下载地址前缀

	private List<List<String>> dataList; // 数据源 0trainName
											// 1标题title,2内容text,3发布时间releasetime,4照片photo
	private List<Bitmap> imageList; // 图片源
	/**
	 * Row whose photo is fetched next; only handler_succ and handler_fail advance it, both on the
	 * main thread.
	 */
	private int imgindex = 0; // 下载图片角标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongjiguanlisyjl);

		SharedPreferences preferences = getSharedPreferences(
				"hzszhlogin_success", Context.MODE_PRIVATE);
		// Falls back to an empty string when no login id has been saved, and that value is still
		// sent as "u".
		uid = preferences.getString("userid2", "");
		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.TDFUWUQI;
		String[] ff = fuwuqi_url.split("//");
		String[] ff2 = ff[1].split("/");
		image_url = ff[0] + "//" + ff2[0] + "/";

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("内部培训");

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
		rightImage.setImageResource(R.drawable.xialatu);
		rightImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HeZuoSheNeiBuPeiXunActivity.this,
						HeZuoSheNeiBuPeiXunFaBuActivity.class);
				intent.putExtra("bz", "nbpx");
				startActivity(intent);
			}
		});

		dataList = new ArrayList<List<String>>();
		imageList = new ArrayList<Bitmap>();
		blackView = findViewById(R.id.nongjiguanlisyjl_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjiguanlisyjl_probar);
		mListView = (ListView) findViewById(R.id.nongjiguanlisyjl_listView);
		// The adapter is given the same dataList and imageList objects, so later additions plus
		// notifyDataSetChanged refresh the list.
		mAdapter = new HeZuoSheNeiBuPeiXunBaseAdapter(
				HeZuoSheNeiBuPeiXunActivity.this, dataList, imageList, "nbpx");
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// When offline, only a toast is shown; no request is made and the loading views are not
		// hidden here.
		if (!isNetConnected(HeZuoSheNeiBuPeiXunActivity.this)) {
			Toast.makeText(HeZuoSheNeiBuPeiXunActivity.this, "请连接网络",
					Toast.LENGTH_SHORT).show();
		} else {
			httpData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row fields 1, 2 and 3 are passed as title, text and time; field 0 and the photo name are
		// not sent.
		Intent intent = new Intent(HeZuoSheNeiBuPeiXunActivity.this,
				HeZuoSheTongYongXiangQingActivity.class); // 0trainName
															// 1标题title,2内容text,3发布时间releasetime,4照片photo
		intent.putExtra("title", dataList.get(position).get(1));
		intent.putExtra("text", dataList.get(position).get(2));
		intent.putExtra("time", dataList.get(position).get(3));
		// The photo is attached only if its download has already finished and produced a bitmap,
		// re-encoded as JPEG at quality 100.
		if (imageList.size() > position) {
			if (imageList.get(position) != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				imageList.get(position).compress(Bitmap.CompressFormat.JPEG,
						100, baos);
				byte[] img = baos.toByteArray();
				intent.putExtra("photo", img);
			}
		}

		startActivity(intent);
	}

	/**
	 * 访问网络获取数据
	 */
	private void httpData() {
		// Runs off the main thread and reports every outcome through a Handler, so views and
		// dataList are only touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String websrt = fuwuqi_url + "XinWen.do";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("u", uid));
				params.add(new BasicNameValuePair("m", "list"));
				params.add(new BasicNameValuePair("type", "1"));

				HttpPostRequest httpPostRequest = new HttpPostRequest(
						HeZuoSheNeiBuPeiXunActivity.this);
				String result = httpPostRequest.httpPostRequest(websrt, params);
				// An empty or null reply goes to handler_null with no parsing attempted.
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(1);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A missing "ztm" counts the same as a non-"0" value and goes to
					// handler_ztmfail.
					if (jsonObject.has("ztm")
							&& jsonObject.getString("ztm").equals("0")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// 解析data数据
						if (jsonArray.length() == 0) {
							handler_data0.sendEmptyMessage(2); // 暂无数据
						} else {
							// Rows are built in a local list and handed over whole, so dataList is
							// not changed from this thread.
							List<List<String>> rows = new ArrayList<List<String>>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								List<String> list = new ArrayList<String>();
								// getString throws if any of these keys is missing, which sends
								// the whole reply to handler_data0 through the catch below.
								list.add(jsonObject2.getString("trainName")); // 0trainName
								list.add(jsonObject2.getString("title")); // 1标题title
								list.add(jsonObject2.getString("text")); // 2内容text
								list.add(jsonObject2.getString("releasetime")); // 3发布时间releasetime
								list.add(jsonObject2.getString("photo")); // 4对应图片
								rows.add(list);
							}
							handler_data.sendMessage(handler_data.obtainMessage(3, rows));
						}
					} else {
						handler_ztmfail.sendEmptyMessage(4);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler_data0.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * All handlers are created when the activity is constructed on the main thread, so their
	 * handleMessage runs there.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(HeZuoSheNeiBuPeiXunActivity.this, "返回数据为null",
					Toast.LENGTH_LONG).show();
		}
	};

	private Handler handler_ztmfail = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(HeZuoSheNeiBuPeiXunActivity.this, "返回ztm不为0",
					Toast.LENGTH_LONG).show();
		}
	};

	private Handler handler_data0 = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheNeiBuPeiXunActivity.this, "没有数据",
					Toast.LENGTH_LONG).show();
		}
	};

	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Appends rather than replaces, so each load adds its rows after any already present.
			dataList.addAll((List<List<String>>) msg.obj);
			mAdapter.notifyDataSetChanged();
			if (dataList.size() > 0) {
				// Starts the image chain at the current imgindex, which is 0 on the first load.
				httpImage();
			}
		}
	};

	/**
	 * 循环访问下载图片
	 */
	private void httpImage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A row with an empty photo name is passed to handler_fail without a request,
				// which still appends a null and moves on.
				if (dataList.get(imgindex).get(4).equals("")) {
					handler_fail.sendEmptyMessage(0);
					return;
				}
				try {
					String http = image_url + "photos2/"
							+ dataList.get(imgindex).get(4);
					MyLog.e("tag", "--------" + http);
					URL u = new URL(http);
					HttpURLConnection http1 = (HttpURLConnection) u
							.openConnection();
					// Connect timeout in milliseconds.
					int time = 8000;
					http1.setConnectTimeout(time);
					http1.setRequestMethod("GET");// 请求方法
					// 请求结果返回200成功访问
					MyLog.e("tag", "状态码:" + http1.getResponseCode());
					if (http1.getResponseCode() == HttpStatus.SC_OK) {
						// decodeStream can return null for undecodable data; that null is stored
						// as-is and skipped by onItemClick.
						Bitmap bmp = BitmapFactory.decodeStream(http1
								.getInputStream());
						Message msg = new Message();
						msg.obj = bmp;
						handler_succ.sendMessage(msg);
					} else {
						handler_fail.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					handler_fail.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	private Handler handler_succ = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap img = (Bitmap) msg.obj;
			// Adding one entry per row, in row order, is what keeps imageList aligned with
			// dataList positions.
			imageList.add(img);
			mAdapter.notifyDataSetChanged();
			imgindex++;
			// Stops the chain after the last row; otherwise the next download starts only after
			// this one finishes.
			if (imgindex < dataList.size()) {
				httpImage();
			}
		}
	};

	private Handler handler_fail = new Handler() {
		public void handleMessage(Message msg) {
			// A null placeholder keeps later images at their rows' positions.
			imageList.add(null);
			imgindex++;
			if (imgindex < dataList.size()) {
				httpImage();
			}
		}
	};

	/**
	 * 判断是否有网络连接
	 */
	public boolean isNetConnected(Context context) {
		// Returns false for a null context, no active network, or a network not yet connected.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
