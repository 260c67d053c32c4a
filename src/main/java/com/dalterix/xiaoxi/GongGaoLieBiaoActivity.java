/*
 * Shows a paged list of notices fetched from the server address and user id saved in the
 * "njjkzhlogin_success" preferences. httpData runs a GET on a worker thread, parses the JSON into
 * five-string rows in itemList, and posts them to the main thread, where they are appended to
 * dataList, which backs the adapter. Once a page has loaded, dataList ends with a one-element
 * marker row, and tapping that row requests the next page using lastid. The loading flag is set in
 * onItemClick and cleared by finishLoading on the main thread, so a second page request cannot
 * start while one is running.
 */
package com.dalterix.xiaoxi;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.dalterix.adapter.GongGaoDiaoDuBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongGaoLieBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private TextView biaotiText;
	private ImageView blackImage;
	private ListView mListView;
	private GongGaoDiaoDuBaseAdapter mAdapter;
	private List<List<String>> dataList,itemList;
	private String fuwuqi_url;
	private String uid;
	/**
	 * Page size sent to the server as a string; it is parsed to an int to compare with the number
	 * of rows received and decide whether more pages may exist.
	 */
	private String tiao = "15";
	/**
	 * Starts as "0" for the first request, then becomes the id of the last row of each page
	 * received.
	 */
	private String lastid = "0";
	private boolean loading = false;
	private View blackView;
	private ProgressBar proBar;
	
	/**
	 * Shows the raw ztm status code for any response other than "0" and "000103".
	 */
	private Handler handler_ztmother = new Handler(){
		public void handleMessage(Message msg) {
			String ztm = (String)msg.obj;
			Toast.makeText(GongGaoLieBiaoActivity.this, "ztm为"+ztm, Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_ztmcanshu = new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(GongGaoLieBiaoActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Receives message 1 after each successful page. The merge runnable is posted to this same
	 * queue first, so the adapter is notified only after dataList has changed.
	 */
	private Handler handler_ztmzq = new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaononghuo);
		
		SharedPreferences sp_user = getSharedPreferences("njjkzhlogin_success", MODE_PRIVATE);
		uid = sp_user.getString("userid", "");
		fuwuqi_url = sp_user.getString("fuwuqi_url","");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("公告");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		blackView = findViewById(R.id.zhaononghuo_blackview);
		proBar = (ProgressBar) findViewById(R.id.zhaononghuo_probar);
		dataList=new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mListView = (ListView) findViewById(R.id.zhaononghuo_listView);
		mAdapter = new GongGaoDiaoDuBaseAdapter(GongGaoLieBiaoActivity.this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// Without a network the first page is never requested, so dataList stays empty and there
		// is no marker row to tap.
		if(!isNetConnected(GongGaoLieBiaoActivity.this)){
			Toast.makeText(GongGaoLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		httpData();
	}
	
	private void httpData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The first request sends lastid "0" and tiao "15"; later requests send the id of
				// the last row already received.
				String url = fuwuqi_url+"NDiaodu.do?m=top&info_type=NOTICE&lastid="+lastid+"&tiao="+tiao+"&u="+uid;
				String netresult = new HttpGetRequest(GongGaoLieBiaoActivity.this).httpGetRequest(url);
				MyLog.e("tag", "----"+netresult);
				// A null or empty response only clears the loading flag and leaves the list
				// unchanged.
				if(netresult == null || netresult.length() == 0){
					finishLoading();
					return;
				}
				try {
					JSONObject ztmobject = new JSONObject(netresult);
					String ztm = ztmobject.getString("ztm");
					if(ztm.equals("0")){
						JSONArray array = ztmobject.getJSONArray("data");
						for(int i=0;i<array.length();i++){
							JSONObject dataObject = array.getJSONObject(i);
							// Each row holds, in order: sender, send time, title, content, and the
							// id as a string.
							List<String> dataItem = new ArrayList<String>();
							dataItem.add(dataObject.getString("send_user"));
							dataItem.add(dataObject.getString("send_time"));
							dataItem.add(dataObject.getString("title"));
							dataItem.add(dataObject.getString("neirong"));
							dataItem.add(dataObject.getInt("id")+"");
							itemList.add(dataItem);
							// Only the id of the final element is kept for the next request.
							if(i == array.length()-1){
								lastid = dataObject.getInt("id")+"";
							}
						}
						// The merge runs on the main thread because dataList backs the adapter.
						handler_ztmzq.post(new Runnable() {
							@Override
							public void run() {
								// The last row is a marker: "有" means more pages can be loaded, "无" means none left
								if(dataList.size() == 0){
									if(itemList.size() == 0){
										List<String> itemless = new ArrayList<String>();
										itemless.add("无");
										dataList.add(itemless);
									}else if(itemList.size() == Integer.parseInt(tiao)){
										dataList.addAll(itemList);
										List<String> itemless = new ArrayList<String>();
										itemless.add("有");
										dataList.add(itemless);
									}else if(itemList.size() < Integer.parseInt(tiao)){
										dataList.addAll(itemList);
										List<String> itemless = new ArrayList<String>();
										itemless.add("无");
										dataList.add(itemless);
									}else{
										dataList.addAll(itemList);
										List<String> itemless = new ArrayList<String>();
										itemless.add("无");
										dataList.add(itemless);
									}
								}else{
									if(itemList.size() == 0){
										dataList.remove(dataList.size()-1);
										List<String> itemless = new ArrayList<String>();
										itemless.add("无");
										dataList.add(itemless);
									}else if(itemList.size() == Integer.parseInt(tiao)){
										dataList.remove(dataList.size()-1);
										dataList.addAll(itemList);
										List<String> itemless = new ArrayList<String>();
										itemless.add("有");
										dataList.add(itemless);
									}else if(itemList.size() < Integer.parseInt(tiao)){
										dataList.remove(dataList.size()-1);
										dataList.addAll(itemList);
										List<String> itemless = new ArrayList<String>();
										itemless.add("无");
										dataList.add(itemless);
									}else{
										dataList.remove(dataList.size()-1);
										dataList.addAll(itemList);
										List<String> itemless = new ArrayList<String>();
										itemless.add("无");
										dataList.add(itemless);
									}
								}
							}
						});
						handler_ztmzq.sendEmptyMessage(1);
					}else if(ztm.equals("000103")){
						handler_ztmcanshu.sendEmptyMessage(2);
					}else{
						Message mmsg = new Message();
						mmsg.obj = ztm;
						handler_ztmother.sendMessage(mmsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				finishLoading();
				
			}
		}).start();
	}

	/**
	 * Posting to the main thread keeps every read and write of loading on that thread, where
	 * onItemClick also runs.
	 */
	private void finishLoading(){
		handler_ztmzq.post(new Runnable() {
			@Override
			public void run() {
				loading = false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only the last row can be the marker. Tapping "无" reports that everything is loaded,
		// tapping "有" fetches the next page, and tapping any other row shows "已全部显示".
		if(position == dataList.size()-1 && dataList.get(position).get(0).equals("无")){
			Toast.makeText(GongGaoLieBiaoActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if(position == dataList.size()-1 && dataList.get(position).get(0).equals("有")){
			if(!isNetConnected(GongGaoLieBiaoActivity.this)){
				Toast.makeText(GongGaoLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(loading){
				return;
			}
			loading = true;
			// Clearing itemList first means the merge appends only the rows of the new page.
			itemList.clear();
			httpData();
		}else{
			Toast.makeText(GongGaoLieBiaoActivity.this, "已全部显示", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns true only when an active network exists, is connected and is available; a null
	 * context gives false.
	 */
	public boolean isNetConnected(Context context) {
		  if (context != null) {
		  ConnectivityManager mConnectivityManager = (ConnectivityManager)context 
		  .getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		  if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
		  return mNetworkInfo.isAvailable();
		  }
		  }
		 return false;
		 }
}
