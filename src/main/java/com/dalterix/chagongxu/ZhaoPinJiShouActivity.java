/*
 * Lists recruiting posts for machine operators, fetched from the server in pages of 15. A trailing
 * marker row holds "有" when another page may exist, or "无" when none does. httpData sends the
 * request on a background thread and parses the JSON into a local page list. A runnable posted to
 * the main thread merges that page into the adapter's list, and a following message on the same
 * handler hides the loading overlay and refreshes the ListView. Tapping the "有" marker loads the
 * next page from the saved last id, and tapping a data row opens the detail screen with that row's
 * strings.
 */
package com.dalterix.chagongxu;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.CGXZhaoPinJiShouBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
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

public class ZhaoPinJiShouActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private TextView biaotiText;
	private ImageView blackImage;
	
	private String fuwuqi_url;
	/**
	 * tiao is the page size sent to the server. lastid is the id of the last row received, and it
	 * is "0" before the first page. The merge code compares page sizes with the literal 15, so
	 * changing tiao means changing those checks too.
	 */
	private String tiao = "15",lastid = "0";
	private ListView mListView;
	private CGXZhaoPinJiShouBaseAdapter mAdapter;
	/**
	 * dataList backs the adapter and holds every loaded row plus one marker row at the end.
	 * itemList holds only the newest page, because it is cleared before each load-more request.
	 */
	private List<List<String>> dataList, itemList;
	private ProgressBar proBar;
	/**
	 * Loading overlay. This class only ever hides it and the spinner, once a reply of any kind has
	 * been handled.
	 */
	private View blackView;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaononghuo);
		CloseActivityClass.activityList.add(this);

		fuwuqi_url = new PublicClass().TDFUWUQI;
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("招聘机手");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		blackView = (View) findViewById(R.id.zhaononghuo_blackview);
		proBar = (ProgressBar) findViewById(R.id.zhaononghuo_probar);

		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mListView = (ListView) findViewById(R.id.zhaononghuo_listView);
		mAdapter = new CGXZhaoPinJiShouBaseAdapter(ZhaoPinJiShouActivity.this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(ZhaoPinJiShouActivity.this);

		if (!isNetConnected(ZhaoPinJiShouActivity.this)) {
			Toast.makeText(ZhaoPinJiShouActivity.this, "请连接网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			httpData();
		}
		
	}
	
	/**
	 * Fetches the page after lastid on a new thread and routes the outcome to one of the four
	 * handlers according to the reply.
	 */
	private void httpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Posts m=list, the page size, the cursor and an empty key to the ZhaoPinJiShou.do
				// endpoint under the configured server address.
				String Path = fuwuqi_url + "ZhaoPinJiShou.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>(); // 请求参数
				NameValuePair pair1 = new BasicNameValuePair("m", "list");
				NameValuePair pair2 = new BasicNameValuePair("tiao", tiao);
				NameValuePair pair3 = new BasicNameValuePair("lastID", lastid);
				NameValuePair pair4 = new BasicNameValuePair("key", "");
				params.add(pair1);
				params.add(pair2);
				params.add(pair3);
				params.add(pair4);
				HttpPostRequest request = new HttpPostRequest(ZhaoPinJiShouActivity.this);
				String result = request.httpPostRequest(Path, params);
				MyLog.e("tag", "----" + result);
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(0);
				} else {
					try {
						JSONObject mJson = new JSONObject(result);
						// ztm is the reply status. "0" carries data, "000103" is reported as a
						// parameter error, and any other value is shown to the user as it is.
						String ztm = mJson.getString("ztm");
						if (ztm.equals("0")) {
							JSONArray mArray = mJson.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Starting from the current cursor keeps it unchanged when the page is
							// empty.
							String pageLastid = lastid;
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject itemObject = mArray.getJSONObject(i);
								// Each row is ten strings in a fixed order: 0 username, 1 contact,
								// 2 pay, 3 vehicle description, 4 work area, 5 remark, 6 publish
								// date, 7 longitude, 8 latitude, 9 id. The detail screen reads the
								// row by these same indexes.
								List<String> data = new ArrayList<String>();
								data.add(itemObject.getString("username"));
								data.add(itemObject.getString("lxfs"));
								data.add(itemObject.getString("baochou"));
								data.add(itemObject.getString("clms"));
								data.add(itemObject.getString("zyqy"));
								data.add(itemObject.getString("remark"));
								data.add(itemObject.getString("fbdate"));
								data.add(itemObject.getDouble("lng") + "");
								data.add(itemObject.getDouble("lat") + "");
								data.add(itemObject.getInt("id") + "");
								pageList.add(data);
								// The id of the last element becomes the cursor for the next
								// request, so the server's ordering decides where the next page
								// starts.
								if (i == mArray.length() - 1) {
									pageLastid = itemObject.getInt("id") + "";
								}
							}
							final String newLastid = pageLastid;
							handler_ztmzq.post(new Runnable() {
								public void run() {
							itemList.addAll(pageList);
							lastid = newLastid;
							// On the first load, the page is appended and then a marker is added.
							// For example, 15 rows give 16 entries ending in "有", 7 rows give 8
							// entries ending in "无", and no rows give only "无".
							if (dataList.size() == 0) {
								if (itemList.size() == 0) {
									List<String> list = new ArrayList<String>();
									list.add("无");
									dataList.add(list);
								} else if (itemList.size() == 15) {
									dataList.addAll(itemList);
									List<String> list = new ArrayList<String>();
									list.add("有");
									dataList.add(list);
								} else if (itemList.size() < 15) {
									dataList.addAll(itemList);
									List<String> list = new ArrayList<String>();
									list.add("无");
									dataList.add(list);
								} else {
									dataList.addAll(itemList);
									List<String> list = new ArrayList<String>();
									list.add("无");
									dataList.add(list);
								}
							} else {
								// Later loads first drop the old marker. For example, 16 entries
								// ending in "有" plus a new page of 7 rows become 15, then 22, then
								// 23 entries ending in "无".
								if (itemList.size() == 0) {
									dataList.remove(dataList.size() - 1);
									List<String> list = new ArrayList<String>();
									list.add("无");
									dataList.add(list);
								} else if (itemList.size() == 15) {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> list = new ArrayList<String>();
									list.add("有");
									dataList.add(list);
								} else if (itemList.size() < 15) {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> list = new ArrayList<String>();
									list.add("无");
									dataList.add(list);
								} else {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> list = new ArrayList<String>();
									list.add("无");
									dataList.add(list);
								}
							}
								}
							});
							// The overlay and progress bar are hidden here and by the empty,
							// error and unparsable-response handlers. The same handler
							// runs the merge above first, so the refresh follows it.
							handler_ztmzq.sendEmptyMessage(1);
						} else if (ztm.equals("000103")) {
							handler_ztmcanshu.sendEmptyMessage(2);
						} else {
							Message msg = new Message();
							msg.obj = ztm;
							handler_ztmother.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
						handler_null.sendEmptyMessage(0);
					}

				}

			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the last position can hold the marker, and its first string tells which kind it is.
		if (position == dataList.size() - 1
				&& dataList.get(position).get(0).equals("无")) {
			Toast.makeText(ZhaoPinJiShouActivity.this, "已全部加载完成",
					Toast.LENGTH_SHORT).show();
		} else if (position == dataList.size() - 1
				&& dataList.get(position).get(0).equals("有")) {
			if (!isNetConnected(ZhaoPinJiShouActivity.this)) {
				Toast.makeText(ZhaoPinJiShouActivity.this, "请连接网络",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Clearing first makes the merge see only the incoming page. Without it, the previous
			// page's rows would be appended to dataList again.
			itemList.clear();
			httpData();
		} else {
			Intent intent = new Intent(ZhaoPinJiShouActivity.this,
					ZhaoPinJiShouXiangQingActivity.class);
			// The cast holds because every row is built as an ArrayList in httpData.
			intent.putStringArrayListExtra("xinxi", (ArrayList<String>) dataList.get(position));
			startActivity(intent);
		}

	}
	
	/**
	 * These handlers are created with the activity on the main thread, so their handleMessage runs
	 * there and can touch views.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoPinJiShouActivity.this, "返回数据为null,请重新查看",
					Toast.LENGTH_SHORT).show();
		};
	};

	private Handler handler_ztmother = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm = (String) msg.obj;
			Toast.makeText(ZhaoPinJiShouActivity.this, "ztm为" + ztm,
					Toast.LENGTH_SHORT).show();
		};
	};

	private Handler handler_ztmcanshu = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoPinJiShouActivity.this, "参数错误",
					Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Handles message 1 after the merge runnable posted just before it, because both pass through
	 * this handler's queue in order. The adapter is therefore notified after dataList has changed.
	 */
	private Handler handler_ztmzq = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Returns true only for a non-null context whose active network exists, is connected and is
	 * available.
	 */
	public boolean isNetConnected(Context v) {
		if (v != null) {
			ConnectivityManager cm = (ConnectivityManager) v
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}

}
