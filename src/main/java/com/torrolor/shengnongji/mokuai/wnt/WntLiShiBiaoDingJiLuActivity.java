/*
 * Shows the calibration history list for the device code passed in the "weiyima" extra. onCreate
 * reads the server base URL from preferences, binds an adapter to mList, and starts httpData.
 * httpData fetches and parses the JSON on a worker thread, builds rows of seven strings, and hands
 * them to the main-thread handler. The handler appends the rows, refreshes the list and hides the
 * loading overlay. onDestroy sets isStop so that no further request threads are started.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.WntLiShiBiaoDingJiLuBaseAdapter;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.IntShort;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WntLiShiBiaoDingJiLuActivity extends BaseActivity{

	private TextView biaotiText;
	private ImageView blackImage;
	private ProgressBar proBar;
	private View blackView;
	
	private ListView mListView;
	
	private WntLiShiBiaoDingJiLuBaseAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it is only changed inside handleMessage, so the adapter
	 * sees updates on the main thread.
	 */
	private List<List<String>> mList;
	private String url_fuwuqi;
	/**
	 * Path and query appended to the server base URL; the device code is appended after "wybm=".
	 */
	private String url_bufen = "NongJuXinXi.do?m=getOneHistory&wybm=";
	private String weiyima;
	/**
	 * Checked only when httpData starts, so a request already running still finishes and may post
	 * to the handler.
	 */
	private boolean isStop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_lishibiaodingjilu);
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("历史标定记录");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		blackView = findViewById(R.id.wnt_lishibiaodingjilu_backview);
		proBar = (ProgressBar) findViewById(R.id.wnt_lishibiaodingjilu_progressbar);
		
		// Base URL saved elsewhere under this preferences file and key; the default is null when
		// nothing was stored.
		SharedPreferences sp = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		url_fuwuqi = sp.getString("fuwuqi_url", null);
		
		Intent intent = getIntent();
		weiyima = intent.getStringExtra("weiyima");
		
		mList = new ArrayList<List<String>>();
		mListView = (ListView) findViewById(R.id.wnt_lishibiaodingjilu_listview);
		mAdapter = new WntLiShiBiaoDingJiLuBaseAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		
		httpData();
	}
	
	/**
	 * Requests run on a new thread. A missing or empty "data" array starts another request at
	 * once, with no delay, until rows arrive or isStop is set. A JSONException ends the loop,
	 * hides the progress overlay and shows a short message.
	 */
	private void httpData(){
		if(!isStop){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = url_fuwuqi + url_bufen + weiyima;
					HttpGetRequest mRequest = new HttpGetRequest(WntLiShiBiaoDingJiLuActivity.this);
					String reString = mRequest.httpGetRequest(url);
					MyLog.e("tag", reString);
					try {
						JSONObject jsonObject = new JSONObject(reString);
						if(jsonObject.has("data") && !jsonObject.isNull("data")){
							JSONArray dataArray = jsonObject.getJSONArray("data");
							if(dataArray.length() != 0){
								// Rows go into a local list and travel in the message, so mList is
								// never touched off the main thread.
								List<List<String>> rows = new ArrayList<List<String>>();
								for(int i=0; i<dataArray.length(); i++){
									JSONObject jsonObject2 = dataArray.getJSONObject(i);
									// Elements whose "manA" is missing or null are skipped; if
									// every element is skipped, an empty list is still sent and
									// the overlay closes on an empty screen.
									if(jsonObject2.has("manA") && !jsonObject2.isNull("manA")){
										List<String> mList2 = new ArrayList<String>();
										
										// Row layout: time, kongA, manA, kongA minus manA, kongB,
										// manB, kongB minus manB. The differences use the
										// converted values, so converted kongA 120 and manA 80
										// give "40".
										mList2.add(jsonObject2.getString("gps_time"));
										mList2.add(IntShort.int2Short(jsonObject2.getInt("kongA")) + "");
										mList2.add(IntShort.int2Short(jsonObject2.getInt("manA")) + "");
										mList2.add((IntShort.int2Short(jsonObject2.getInt("kongA")) - IntShort.int2Short(jsonObject2.getInt("manA"))) + "");
										mList2.add(IntShort.int2Short(jsonObject2.getInt("kongB")) + "");
										mList2.add(IntShort.int2Short(jsonObject2.getInt("manB")) + "");
										mList2.add((IntShort.int2Short(jsonObject2.getInt("kongB")) - IntShort.int2Short(jsonObject2.getInt("manB"))) + "");
										
										rows.add(mList2);
									}
								}
								// Sent once, after the whole array is parsed. The handler then
								// adds the rows, refreshes the list and hides the overlay.
								handler.obtainMessage(0, rows).sendToTarget();
							}else{
								httpData();
							}
						}else{
							httpData();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
		
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Message 0
	 * carries the parsed rows; message 1 reports a parse error.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				mList.addAll((List<List<String>>) msg.obj);
				mAdapter.notifyDataSetChanged();
			}else{
				Toast.makeText(WntLiShiBiaoDingJiLuActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
			}
			// The overlay is hidden for both the success and the parse-error messages.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		};
	};
	
	@Override
	protected void onDestroy() {
		isStop = true;
		super.onDestroy();
	}
}
