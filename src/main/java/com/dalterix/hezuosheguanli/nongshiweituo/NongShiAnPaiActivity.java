/*
 * Shows the user's farm-work orders in a paged list with two tabs, open (state "0") and closed
 * (state "1"). httpData fetches up to tiao rows after lastid on a worker thread and builds them
 * into a local list. It then posts them to the main thread, which appends them to dataList and
 * ends the list with a one-element marker row, "有" for more or "无" for the end. Tab clicks and a
 * publish result reset lastid, clear both lists and reload. loadSeq lets only the newest request's
 * reply change the list.
 */
package com.dalterix.hezuosheguanli.nongshiweituo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.dalterix.adapter.NongShiAnPaiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongShiAnPaiActivity extends BaseActivity implements
		 View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView biaotiText,rightText,dqText,dqlText,ygbText,ygblText;
	private ImageView blackImage;
	
	private String fuwuqi_url,uid;
	/**
	 * dataList backs the adapter; a data row is [zuoyeleibie, faburen, daiduiren, fbdate, id] and
	 * the last entry is the marker, while itemList holds only the rows of the page just fetched.
	 */
	private List<List<String>> dataList,itemList;
	private ListView mListView;
	private NongShiAnPaiBaseAdapter mAdapter;
	private View blackView;
	private ProgressBar proBar;
	
	/**
	 * Kept as a string for the URL, but parsed with Integer.parseInt when sizing pages, so it must
	 * stay a whole number.
	 */
	private String tiao = "15";//每次加载多少条	
	private String lastid = "0";//已加载的最后一条的id
	private String state = "0";//0未关闭,1已关闭
	private int loadSeq = 0;//只用最近一次 httpData 的回复，换页签后旧页签的回复丢掉
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongshianpai_new);
		CloseActivityClass.activityList.add(this);
		SharedPreferences login_sharedPreferences = getSharedPreferences("hzszhlogin_success", Activity.MODE_PRIVATE);
		// uid is sent as the u parameter of each list request built in httpData.
		uid = login_sharedPreferences.getString("userid2", "");
		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.TDFUWUQI;
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("订单");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("发布农事");
		blackImage.setOnClickListener(this);
		rightText.setOnClickListener(this);
		
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mListView = (ListView) findViewById(R.id.nongshianpai_listView);
		mAdapter = new NongShiAnPaiBaseAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		dqText = (TextView) findViewById(R.id.nongshianpai_new_dangqian);
		dqlText = (TextView) findViewById(R.id.nongshianpai_new_dangqianline);
		ygbText = (TextView) findViewById(R.id.nongshianpai_new_yiguanbi);
		ygblText = (TextView) findViewById(R.id.nongshianpai_new_yiguanbiline);
		blackView = (View) findViewById(R.id.nongshianpai_new_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongshianpai_new_probar);
		dqText.setOnClickListener(this);
		ygbText.setOnClickListener(this);
		// The toast is only a warning; httpData still runs, and an empty reply ends in
		// handler_requestfail, which hides the overlay.
		if(isNetConnected(this) != true){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
		httpData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			this.finish();
			break;
		case R.id.biaoti_title_right:
			Intent intent_faburongshi = new Intent(this, FaBuNongShiActvity.class);
			// Request code 6 pairs with onActivityResult, which reloads only when the publish
			// screen returns result code 6 too.
			startActivityForResult(intent_faburongshi, 6);
			break;
			
		case R.id.nongshianpai_new_dangqian://当前
			// Selected tab gets dark text and the blue underline, the other grey; the yiguanbi
			// case mirrors this.
			dqText.setTextColor(getResources().getColor(R.color.heise_color));
			dqlText.setBackgroundColor(Color.parseColor("#639fd7"));
			ygbText.setTextColor(getResources().getColor(R.color.tabbar_huisecolor));
			ygblText.setBackgroundColor(Color.parseColor("#6a6a6a"));
			if(isNetConnected(this) != true){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// Resetting lastid to "0" and emptying dataList makes the next reply take the
			// first-page branch of the marker logic.
			lastid = "0";
			state = "0";
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
			httpData();
			break;
		case R.id.nongshianpai_new_yiguanbi://已关闭
			dqText.setTextColor(getResources().getColor(R.color.tabbar_huisecolor));
			dqlText.setBackgroundColor(Color.parseColor("#6a6a6a"));
			ygbText.setTextColor(getResources().getColor(R.color.heise_color));
			ygblText.setBackgroundColor(Color.parseColor("#639fd7"));
			if(isNetConnected(this) != true){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			lastid = "0";
			state = "1";
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
			httpData();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 6 && resultCode == 6){
			// Only the open tab is reloaded; on the closed tab the list is left as it was.
			if(state.equals("0")){
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				lastid = "0";
				dataList.clear();
				itemList.clear();
				mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
				httpData();
			}
		}
	}
	
	/**
	 * Both handlers are created with the activity on the main thread, so their messages and posts
	 * run there and may touch views.
	 */
	private Handler handler_requstsucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	private Handler handler_requestfail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// obj is the non-zero ztm for a status failure but null for an empty reply or a JSON
			// error, so the toast then ends in "null".
			String ztmStr = (String) msg.obj;
			Toast.makeText(NongShiAnPaiActivity.this, "返回失败,返回ztm为"+ztmStr, Toast.LENGTH_LONG).show();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The marker is the last row: "无" only reports the end, "有" fetches the next page with the
		// current lastid, and any other row opens its detail screen.
		if(position == dataList.size()-1 && dataList.get(position).get(0).equals("无")){
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if(position == dataList.size() -1 && dataList.get(position).get(0).equals("有")){
			if(isNetConnected(this) != true){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Clearing itemList first means the reply's page-size check counts only the new page's
			// rows.
			itemList.clear();
			httpData();
		}else {
			Intent intent_xiangqing = new Intent(this, NongShiAnPaiXiangQingActivity.class);
			intent_xiangqing.putExtra("state", state);
			// Index 4 of a data row is the record id from the server.
			intent_xiangqing.putExtra("nsid", dataList.get(position).get(4));
			startActivity(intent_xiangqing);
		}
	}
	
	private void httpData(){
		// loadSeq is only changed and read on the main thread; the worker keeps its own seq to
		// compare when its reply arrives.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// lastid and state are read when the thread runs; if a tab switch changes them
				// first, it also bumps loadSeq, so this reply is dropped.
				String url = fuwuqi_url+"HzsNsxinxi.do?m=listByMe&tiao="+tiao+
						"&lastId="+lastid+"&state="+state+"&u="+uid;
				HttpGetRequest httpGetRequest = new HttpGetRequest(NongShiAnPaiActivity.this);
				String HttpResult = httpGetRequest.httpGetRequest(url);
				MyLog.e("tag", "结果:"+HttpResult);
				// An empty or null response (no connection) goes to the failure handler, which hides the overlay.
				if(HttpResult == null || HttpResult.length() == 0 ){
					handler_requestfail.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject mGetObject = new JSONObject(HttpResult);
					String ztm = mGetObject.getString("ztm");
					if(ztm.equals("0")){
						JSONArray mArray = mGetObject.getJSONArray("data");
						//后台线程只把行放进这张局部的表，适配器的表在主线程里改
						final List<List<String>> pageList = new ArrayList<List<String>>();
						// Stays null for an empty data array, so lastid is then left unchanged.
						String pageLastid = null;
						for(int i = 0; i < mArray.length(); i++){
							JSONObject mJsonObject = mArray.getJSONObject(i);
							String zuoyeleibie = mJsonObject.getString("zuoyeleibie");
							String faburen = mJsonObject.getString("faburen");
							String daiduiren = mJsonObject.getString("daiduiren");
							String fbdate = mJsonObject.getString("fbdate");
							String id = mJsonObject.getInt("id")+"";
							List<String> list = new ArrayList<String>();
							list.add(zuoyeleibie);
							list.add(faburen);
							list.add(daiduiren);
							list.add(fbdate);
							list.add(id);
							pageList.add(list);
							// After the loop pageLastid is the id of the last array element, e.g.
							// ids 40…26 give "26" for the next lastId.
							if(i == mArray.length()-1){
								pageLastid = mJsonObject.getInt("id")+"";
							}
						}
						final String newLastid = pageLastid;
						// Runs on the main thread, so dataList, itemList and lastid are only
						// changed there, in step with the adapter.
						handler_requstsucc.post(new Runnable() {
							@Override
							public void run() {
						//已被新的载入取代的回复丢掉；lastid 同行一起在主线程改
						if(seq != loadSeq)
							return;
						itemList.addAll(pageList);
						if(newLastid != null)
							lastid = newLastid;
						
						// 列表末尾的标记项:"有"表示还可加载更多,"无"表示已全部加载
						if(dataList.size() == 0){
							// An empty first page leaves just the "无" row, so tapping it reports
							// that all is loaded.
							if(itemList.size() == 0){
								List<String> listStrings = new ArrayList<String>();
								listStrings.add("无");
								dataList.add(listStrings);
							}else if(itemList.size() == Integer.parseInt(tiao)){
								dataList.addAll(itemList);
								List<String> listStrings = new ArrayList<String>();
								listStrings.add("有");
								dataList.add(listStrings);
							}else if(itemList.size() < Integer.parseInt(tiao)){
								dataList.addAll(itemList);
								List<String> listStrings = new ArrayList<String>();
								listStrings.add("无");
								dataList.add(listStrings);
							}else {
								dataList.addAll(itemList);
								List<String> listStrings = new ArrayList<String>();
								listStrings.add("无");
								dataList.add(listStrings);
							}
						}else {
							if(itemList.size() == 0){
								// This branch relies on dataList ending with a marker row, which
								// each earlier load added, so removing the last entry drops only
								// that marker.
								dataList.remove(dataList.size()-1);
								List<String> listStrings = new ArrayList<String>();
								listStrings.add("无");
								dataList.add(listStrings);
							}else if(itemList.size() == Integer.parseInt(tiao)){
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> listStrings = new ArrayList<String>();
								listStrings.add("有");
								dataList.add(listStrings);
							}else if(itemList.size() < Integer.parseInt(tiao)){
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> listStrings = new ArrayList<String>();
								listStrings.add("无");
								dataList.add(listStrings);
							}else {
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> listStrings = new ArrayList<String>();
								listStrings.add("无");
								dataList.add(listStrings);
							}
						}
						
						//已在主线程：直接交给 handler_requstsucc 收起遮罩、通知适配器
						handler_requstsucc.handleMessage(handler_requstsucc.obtainMessage(0));
							}
						});
					}else{
						// A ztm other than "0" is passed to the failure handler, which shows it in
						// the toast.
						Message msg = new Message();
						msg.obj = ztm;
						handler_requestfail.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//回复不是 JSON（如服务器出错的文字）或缺字段：同请求失败，收起遮罩并提示
					handler_requestfail.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * Returns true only when a context is given and the active network is both connected and
	 * available; otherwise false.
	 */
	public boolean isNetConnected(Context context) {
        if (context != null) {
        	ConnectivityManager  connectivity = (ConnectivityManager) context   
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }
}
