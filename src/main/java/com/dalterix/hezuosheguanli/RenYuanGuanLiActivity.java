/*
 * Shows a paged list of people fetched from the server's HzsUser.do endpoint, lets the user open a
 * person's details or add a new person, and reloads the list when those screens return. httpData
 * posts one page request on a worker thread, then hands the parsed rows to the main thread. There
 * they are appended to dataList, which backs the adapter, together with a trailing marker row.
 * Tapping the marker asks for the next page, using lastid as the cursor. loadSeq discards replies
 * from superseded loads, and the Handler fields return error results to the main thread.
 */
package com.dalterix.hezuosheguanli;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.RenYuanGuanLiBaseAdapter;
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

public class RenYuanGuanLiActivity extends BaseActivity implements OnItemClickListener{

	private ImageView blackImage;
	private TextView biaotiText;
	private LinearLayout addLinear;
	private View blackView;
	private ProgressBar proBar;
	private ListView mListView;
	
	/**
	 * Adapter data: person rows of nine strings, always followed by one single-string marker row,
	 * "有" or "无", once a page has loaded.
	 */
	private List<List<String>> dataList;
	/**
	 * Rows of the current page only; it is cleared before each next-page or reset load, so the
	 * marker logic sees just the newest page's size.
	 */
	private List<List<String>> itemList;
	private RenYuanGuanLiBaseAdapter mAdapter;
	
	private String fuwuqi_url;
	private String uid;
	/**
	 * Page size sent to the server; the main-thread code compares page sizes against the literal
	 * 15, which matches this value.
	 */
	private String tiao = "15";
	/**
	 * "0" asks for the first page; afterwards it holds the id of the last row received.
	 */
	private String lastid = "0";
	// 只用最近一次 httpData 的回复
	private int loadSeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, so this call comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renyuanguanli);
		// Registers the activity in the shared list held by CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		
		SharedPreferences sp = getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
		uid = sp.getString("userid2", "");
		fuwuqi_url = new PublicClass().TDFUWUQI;
		
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("人员管理");
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		blackView = findViewById(R.id.renyuanguanli_blackview);
		proBar = (ProgressBar)findViewById(R.id.renyuanguanli_probar);
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mListView = (ListView)findViewById(R.id.renyuanguanli_listView);
		mAdapter = new RenYuanGuanLiBaseAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		addLinear = (LinearLayout)findViewById(R.id.renyuanguanli_addLinear);
		addLinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(RenYuanGuanLiActivity.this, RenShiGuanLiAddPeopleActivity.class);
				intent.putExtra("id", "0");
				// onActivityResult reacts to the result code, not to this request code.
				startActivityForResult(intent, 3);
			}
		});
		
		// Without a network nothing is requested, so the overlay and progress bar stay as laid
		// out.
		if (isNetConnected(this) == false) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		httpData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The last row is a marker: "无" means nothing more to load, "有" means another page exists
		if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("无")) {
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}
		else if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("有")) {
			if (isNetConnected(this) == false) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Keeps itemList to the coming page, so its size decides the new marker.
			itemList.clear();
			httpData();
		}
		else {
			Intent intent = new Intent(RenYuanGuanLiActivity.this, RenYuanGuanLiXiangQingActivity.class);
			// The cast holds because every row built in httpData is an ArrayList; the detail
			// screen gets all nine fields, in order.
			intent.putStringArrayListExtra("data", (ArrayList<String>)dataList.get(position));
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 2 and 3 are taken as "data changed": the overlay is shown and paging
		// restarts from lastid "0" with empty lists.
		if (resultCode == 2 || resultCode == 3) {
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			dataList.clear();
			itemList.clear();
			lastid = "0";
			httpData();
		}
	}
	
	private void httpData() {
		// loadSeq is only read and written on the main thread, so this value identifies the newest
		// load.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = fuwuqi_url + "HzsUser.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "list"));
				params.add(new BasicNameValuePair("tiao", tiao));
				params.add(new BasicNameValuePair("lastId", lastid));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest mHttpPostRequest = new HttpPostRequest(RenYuanGuanLiActivity.this);
				String result = mHttpPostRequest.httpPostRequest(url, params);
				MyLog.e("tag", "结果:" + result);
				// An empty reply ends the load silently, and the overlay stays visible.
				if (result == null || result.length() == 0) {
					return;
				}
				JSONObject rootJO = null;
				try {
					rootJO = new JSONObject(result);
					String ztmString = rootJO.getString("ztm");
					if (ztmString.equals("0")) {
						JSONArray dataJA = rootJO.getJSONArray("data");
						// 后台线程只把行放进这张局部的表，适配器的表在主线程里改
						final List<List<String>> pageList = new ArrayList<List<String>>();
						String pageLastid = null;
						for (int i = 0; i < dataJA.length(); i++) {
							JSONObject subDataJO = dataJA.getJSONObject(i);
							List<String> subList = new ArrayList<String>();
							// Field order matters: index 0 is bianhao and index 7 is the id used
							// as the paging cursor.
							subList.add("" + subDataJO.getInt("bianhao"));
							subList.add(subDataJO.getString("name"));
							subList.add("" + subDataJO.getInt("sex"));
							subList.add(subDataJO.getString("birthday"));
							subList.add(subDataJO.getString("phone"));
							subList.add(subDataJO.getString("address"));
							subList.add(subDataJO.getString("cardphoto"));
							subList.add("" + subDataJO.getInt("id"));
							subList.add("" + subDataJO.getInt("age"));
							pageList.add(subList);
							// Only the last row's id becomes the cursor; on an empty page
							// pageLastid stays null and lastid keeps its old value.
							if (i == dataJA.length() - 1) {
								pageLastid = "" + subDataJO.getInt("id");
							}
						}
						final String newLastid = pageLastid;
						handler_ztmzq.post(new Runnable() {
							@Override
							public void run() {
						// 已被新的载入取代的回复丢掉；lastid 同行一起在主线程改
						if (seq != loadSeq)
							return;
						itemList.addAll(pageList);
						if (newLastid != null)
							lastid = newLastid;
						// First page, for example: 15 rows become 15 rows plus "有"; 7 rows become
						// 7 rows plus "无"; 0 rows leave only "无".
						if (dataList.size() == 0) {
							if (itemList.size() == 0) {
								List<String> subList = new ArrayList<String>();
								subList.add("无");
								dataList.add(subList);
							}
							else if (itemList.size() == 15) {
								dataList.addAll(itemList);
								List<String> subList = new ArrayList<String>();
								subList.add("有");
								dataList.add(subList);
							}
							else if (itemList.size() < 15) {
								dataList.addAll(itemList);
								List<String> subList = new ArrayList<String>();
								subList.add("无");
								dataList.add(subList);
							}
							else {
								dataList.addAll(itemList);
								List<String> subList = new ArrayList<String>();
								subList.add("无");
								dataList.add(subList);
							}
						}
						else {
							if (itemList.size() == 0) {
								// A later page first drops the old marker. For example, 15 rows
								// plus "有", followed by a 7-row page, become 22 rows plus "无".
								dataList.remove(dataList.size()-1);
								List<String> subList = new ArrayList<String>();
								subList.add("无");
								dataList.add(subList);
							}
							else if (itemList.size() == 15) {
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> subList = new ArrayList<String>();
								subList.add("有");
								dataList.add(subList);
							}
							else if (itemList.size() < 15) {
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> subList = new ArrayList<String>();
								subList.add("无");
								dataList.add(subList);
							}
							else {
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> subList = new ArrayList<String>();
								subList.add("无");
								dataList.add(subList);
							}
						}
						//已在主线程：直接交给 handler_ztmzq 收起遮罩、通知适配器
						handler_ztmzq.handleMessage(handler_ztmzq.obtainMessage(1));
							}
						});
					}
					else if (ztmString.equals("000103")) {
						// Code "000103" is shown as a parameter error.
						handler_ztmcanshu.sendEmptyMessage(2);
					}
					else {
						// Any other status code is shown to the user as-is.
						Message message = new Message();
						message.obj = ztmString;
						handler_ztmother.sendMessage(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * These Handlers are created with the activity on the main thread, so messages sent from the
	 * worker thread are handled on the main thread, where Toasts and views can be used.
	 */
	private Handler handler_ztmother = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String ztmString = (String)msg.obj;
			Toast.makeText(RenYuanGuanLiActivity.this, "ztm为" + ztmString, Toast.LENGTH_SHORT).show();
		}
	};
	
	private Handler handler_ztmcanshu = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(RenYuanGuanLiActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Hides the loading overlay and redraws the list; httpData calls handleMessage directly
	 * because it is already running on the main thread.
	 */
	private Handler handler_ztmzq = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Returns true only when there is an active network that is both connected and available; a
	 * null context gives false.
	 */
	public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }
	
}
