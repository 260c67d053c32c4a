/*
 * Sends a device command and polls the server until the command's result comes back, showing each
 * result as a row and, in one mode, returning a code extracted from it to the caller. A worker
 * thread repeats the send request until the reply has ztm "0" and an id, then posts to
 * chaxunHandler on the main thread, which starts result polling for that id. Each result poll also
 * runs on its own thread and delivers an eight-line row to handler, or asks errorHandler to poll
 * again. The isStop flag set in onDestroy ends every retry loop.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.WntZhiLingJieGuoBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WntZhiLingJieGuoActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Each row holds eight labelled strings in firstArr order. The list is shared with the adapter
	 * and is changed only from main-thread handlers.
	 */
	private List<List<String>> mList;
	private WntZhiLingJieGuoBaseAdapter mAdapter;
	private ListView mListView;
	private String url_fuwuqi;
	private TextView biaoti_title, rightText;
	private ImageView blackImage;
	private String url_format, imei_format, name_format;
	private ProgressBar proBar;
	private TextView text_zhuangtai;
	private String url_dukongmanzhi = "ZhiLing.do?m=fasong&nr=!B0000*&zl=qt_901&imei=";
	private String url_ducanshu = "ZhiLing.do?m=fasong&nr=!C0000*&zl=qt_901&imei=";
	private String url_all, firstUrl;
	private String url_bufen1 = "ZhiLing.do?m=result&command=all&imei=";
	private String url_bufen2 = "&id=";
	/**
	 * Written by the send thread and read when the result query URL is built, so it must be set
	 * before httpZhiLingResult runs.
	 */
	private int reId;
	/**
	 * Stays true until a matching result finishes the activity. It gates both capturing message
	 * and the success check.
	 */
	private boolean biaoZhi = true;
	/**
	 * Checked only before a new request thread starts, so a request already in flight still
	 * completes and posts its message.
	 */
	private boolean isStop = false;
	private String message;

	/**
	 * The handler reads rows by index, so this order is fixed: 5 is the receive result, 6 the
	 * command and 7 the message.
	 */
	private String[] firstArr = new String[] {
			"[发送指令结果]:", "时间:", "发送状态:", "发送结果:", "接收状态:", "接收结果:", "指令内容:", "消息内容:"
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_zhilingjieguo);
		CloseActivityClass.activityList.add(this);
		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("唯一码");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("清除结果");
		rightText.setOnClickListener(this);
		
		SharedPreferences sharedPreferences = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		// Base server address. It prefixes only the result query, while the send request uses the
		// caller's full URL as given.
		url_fuwuqi = sharedPreferences.getString("fuwuqi_url", null);
		Intent intent = getIntent();
		url_format = intent.getStringExtra("url");
		imei_format = intent.getStringExtra("imei");
		name_format = intent.getStringExtra("name");
		proBar = (ProgressBar) findViewById(R.id.wnt_zhilingjieguo_probar);
		text_zhuangtai = (TextView) findViewById(R.id.wnt_zhilingjieguo_zhuangtai);
		mListView = (ListView) findViewById(R.id.wnt_zhilingjieguo_listview);
		mList = new ArrayList<List<String>>();
		mAdapter = new WntZhiLingJieGuoBaseAdapter(WntZhiLingJieGuoActivity.this, mList);
		mListView.setAdapter(mAdapter);
		
		text_zhuangtai.setText("下发指令中");
		firstUrl = url_format;
		httpFirstUrlData();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.biaoti_title_right) {
			// Only the displayed rows are cleared. Polling and the biaoZhi state are unaffected.
			mList.clear();
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Retries start at once with no delay whenever the reply lacks ztm "0" or an id, or fails to
	 * parse. They go on until success or until isStop is set.
	 */
	private void httpFirstUrlData() {
		if (isStop == false) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					HttpGetRequest httpGetRequest = new HttpGetRequest(WntZhiLingJieGuoActivity.this);
					String arrSource = httpGetRequest.httpGetRequest(firstUrl);
					try {
						JSONObject jsonObject = new JSONObject(arrSource);
						if (jsonObject.has("ztm") && !jsonObject.isNull("ztm")) {
							if (jsonObject.getString("ztm").equals("0")) {
								if (jsonObject.has("id") && !jsonObject.isNull("id")) {
									reId = jsonObject.getInt("id");
									// Moves to the main thread, where the status is updated and
									// result polling begins.
									chaxunHandler.sendEmptyMessage(1);
								} else {
									httpFirstUrlData();
								}
							} else {
								httpFirstUrlData();
							}
						} else {
							httpFirstUrlData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						httpFirstUrlData();
					}
				}
			}).start();
		}
	}
	
	private void httpZhiLingResult() {
		if (isStop == false) {
			// For example, with imei 123 and id 45 this gives base +
			// "ZhiLing.do?m=result&command=all&imei=123&id=45".
			url_all = url_fuwuqi + url_bufen1 + imei_format + url_bufen2 + reId;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					HttpGetRequest httpGetRequest = new HttpGetRequest(WntZhiLingJieGuoActivity.this);
					String arrSource = httpGetRequest.httpGetRequest(url_all);
					MyLog.e("tag", arrSource);
					try {
						JSONObject jsonObject = new JSONObject(arrSource);
						if (jsonObject.has("ztm") && !jsonObject.isNull("ztm")) {
							if (jsonObject.getString("ztm").equals("0")) {
								if (jsonObject.has("data") && !jsonObject.isNull("data")) {
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									if (jsonArray.length() != 0) {
										// Only the first entry of data is used.
										JSONObject jsonObject2 = jsonArray.getJSONObject(0);
										if (jsonObject2.has("createtime") && !jsonObject2.isNull("createtime")) {
											List<String> mThisList = new ArrayList<String>();
											mThisList.add(firstArr[0]);
											mThisList.add(firstArr[1] + jsonObject2.getString("createtime"));
											mThisList.add(firstArr[2] + jsonObject2.getString("flag"));
											mThisList.add(firstArr[3] + jsonObject2.getString("result"));
											mThisList.add(firstArr[4] + jsonObject2.getString("recvflag"));
											mThisList.add(firstArr[5] + jsonObject2.getString("recvresult"));
											mThisList.add(firstArr[6] + jsonObject2.getString("command"));
											mThisList.add(firstArr[7] + jsonObject2.getString("message"));
											// The row travels as msg.obj. The what value 0 is not
											// read by the handler.
											handler.sendMessage(handler.obtainMessage(0, mThisList));
										} else {
											// An empty data array, a missing createtime or a parse
											// error goes through errorHandler, which updates the
											// status before polling again. Missing ztm or data
											// instead retries straight from this thread.
											errorHandler.sendEmptyMessage(2);
										}
									} else {
										errorHandler.sendEmptyMessage(2);
									}
								} else {
									httpZhiLingResult();
								}
							} else {
								httpZhiLingResult();
							}
						} else {
							httpZhiLingResult();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						errorHandler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}
	
	/**
	 * All three handlers are built during construction on the main thread, so their handleMessage
	 * code may touch views.
	 */
	private Handler chaxunHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			text_zhuangtai.setText("下发指令完成,进行查询指令");
			httpZhiLingResult();
		}
		
	};
	
	private Handler errorHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			text_zhuangtai.setText("查询结果为空,继续查询中");
			httpZhiLingResult();
		}
	};
	
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// The progress bar is hidden once the first row arrives.
			proBar.setVisibility(View.GONE);
			mList.add((List<String>) msg.obj);
			mAdapter.notifyDataSetChanged();
			if (biaoZhi == true) {
				int size = mList.size();
				List<String> list = mList.get(size -1);
				message = list.get(7);
			}
			// Further queries happen only in this mode. For any other name the row is just shown
			// and polling stops.
			if (name_format.equals("唯一码") && biaoZhi == true) {
				int size = mList.size();
				List<String> list = mList.get(size -1);
				String message_format = list.get(6);
				
				// Success means the message line is "消息内容:I" or the command line is "指令内容:I2".
				if (message.equals("消息内容:I") || message_format.equals("指令内容:I2")) {
					text_zhuangtai.setText("下发成功");
					biaoZhi = false;
					// strip the "接收结果:" label, then any leading "5A-49-49-" or "49-" prefix
					String name_youxiao = list.get(5).substring(5);
					String raw;
					if (name_youxiao.startsWith("5A-49-49-")) {
						raw = name_youxiao.substring(9);
					} else if (name_youxiao.startsWith("49-")) {
						raw = name_youxiao.substring(3);
					} else {
						raw = name_youxiao;
					}
					// For example, "接收结果:5A-49-49-AB-CD" becomes "AB-CD" and then "ABCD".
					String newRaw = raw.replaceAll("-", "");
					String realCode;
					// Codes longer than 24 characters keep their first 24. Shorter ones are left
					// as they are.
					if (newRaw.length() > 24) {
						realCode = newRaw.substring(0, 24);
					} else{
						realCode = newRaw;
					}
					Intent intent = new Intent();
					intent.putExtra("weiyima", realCode);
					// The caller receives result code 2 with the code under the "weiyima" extra.
					WntZhiLingJieGuoActivity.this.setResult(2, intent);
					WntZhiLingJieGuoActivity.this.finish();
				} else {
					text_zhuangtai.setText("再次查询");
					httpZhiLingResult();
				}
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// Set before teardown so that no retry thread starts after the activity is gone.
		isStop = true;
		super.onDestroy();
	}
}
