/*
 * Shows a single-choice list of entries fetched from the server for the logged-in user and, on
 * confirm, saves the chosen entry's name and id. onCreate builds the views and, when a network is
 * up, calls httpData, which downloads the rows on a worker thread and hands them to the main
 * thread. Three parallel lists back the screen: names, ids and selection flags, all indexed by
 * row. onItemClick keeps at most one flag true, and onClick writes the flagged row into the
 * "kemuid" preferences and finishes with result code 2.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.XuanZeKeMuListBaseAdapter;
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

public class XuanZeKeMuWangLaiKeHuActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	
	private TextView biaotiText;
	private ImageView blackImage;
	private ListView mListView;
	private XuanZeKeMuListBaseAdapter mAdapter;
	/**
	 * Row names shown by the adapter; the same index in iddataList and bzList refers to the same
	 * row.
	 */
	private List<String> dataList;
	/**
	 * Server id of each row as a string, read back on confirm by the selected index.
	 */
	private List<String> iddataList;
	
	private View blackView;
	private ProgressBar proBar;
	private LinearLayout addLinear;
	/**
	 * Editor for the "kemuid" preferences; onClick writes "kmname" and "kemuid4" through it.
	 */
	private SharedPreferences.Editor editorkmid;
	private SharedPreferences sharekmid;
	
	/**
	 * One flag per row; true marks the selected row.
	 */
	private List<Boolean> bzList;
	
	private TextView kemuallText;
	/**
	 * Prefix taken from the launching intent; an empty string hides the header label and saves the
	 * bare row name.
	 */
	private String kemujbStr;
	private String uid;
	private String  fuwuqi_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hzsxitongshezhi);
		CloseActivityClass.activityList.add(this);
		sharekmid = this.getSharedPreferences("kemuid", Context.MODE_PRIVATE);
		editorkmid = sharekmid.edit();
		
		// Falls back to an empty string when no user id is stored, and is then sent as an empty u
		// parameter.
		uid = this.getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE).getString("userid2", "");
        fuwuqi_url=new PublicClass().TDFUWUQI;
        
		kemujbStr = getIntent().getStringExtra("kemujbStr");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("往来客户");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		blackView = (View) findViewById(R.id.hzsxitongshezhi_blackview);
		proBar = (ProgressBar) findViewById(R.id.hzsxitongshezhi_probar);
		addLinear = (LinearLayout) findViewById(R.id.hzxxitongshezhi_addLinear);
		addLinear.setOnClickListener(this);
		
		ImageView imageaa = (ImageView) findViewById(R.id.hzxxitongshezhi_jiahaoimage);
		TextView texta = (TextView) findViewById(R.id.hzxxitongshezhi_jiatextview);
		imageaa.setVisibility(View.GONE);
		// The layout's add button is reused as the confirm button: its plus icon is hidden and its
		// label changed.
		texta.setText("确定");
		
		kemuallText = (TextView) findViewById(R.id.hzxxitongshezhi_kemuquancheng);
		if(kemujbStr.equals("")){
			kemuallText.setVisibility(View.GONE);
		}else{
			kemuallText.setVisibility(View.VISIBLE);
			kemuallText.setText(kemujbStr);
		}
		
		dataList = new ArrayList<String>();
		iddataList = new ArrayList<String>();
		bzList = new ArrayList<Boolean>();
		mListView = (ListView) findViewById(R.id.hzxxitongshezhi_listView);
		// The adapter gets these same list instances, so rows appended later show after
		// notifyDataSetChanged.
		mAdapter = new XuanZeKeMuListBaseAdapter(XuanZeKeMuWangLaiKeHuActivity.this, dataList,bzList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// With no network no request is made and the overlay is hidden, leaving an empty list.
		if (isNetConnected(this)) {
			httpData();
		} else {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			return;
		}
		
	}

	// Single selection: clear the previously selected item, then mark the clicked one
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Example: row 2 is selected and row 5 is clicked; row 2's flag is cleared and row 5's
		// set. Clicking the selected row clears and resets it, so it stays selected.
		if(bzList.contains(true)){
			int indexi = bzList.indexOf(true);
			bzList.set(indexi, false);
			bzList.set(arg2, true);
		}else{
			bzList.set(arg2, true);
		}
		mAdapter.notifyDataSetChanged();
	}

	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(XuanZeKeMuWangLaiKeHuActivity.this, "返回数据为null",
					Toast.LENGTH_SHORT).show();
		};
	};

	private Handler handler_ztmno0 = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(XuanZeKeMuWangLaiKeHuActivity.this, "返回ztm不为0",
					Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Runs on the main thread after the rows were appended. Of the reply handlers only this success
	 * path hides the overlay and progress bar; with no network at open onCreate hides them.
	 */
	private Handler handler_ztm0 = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * Builds the list URL from the server base and the user id; the request blocks, so it runs off
	 * the main thread.
	 */
	private void httpData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlPath = fuwuqi_url + "HzsXiTongSheZhi.do?method=kehu&m=list" 
						+"&u=" + uid;
				HttpGetRequest mHttpGetRequest = new HttpGetRequest(XuanZeKeMuWangLaiKeHuActivity.this);
				String result = mHttpGetRequest.httpGetRequest(urlPath);
				
				// A null or empty reply only raises a toast.
				if (null == result || result.length() == 0) {
					handler_null.sendEmptyMessage(0);
					return;
				}
				MyLog.e("tag", "结果:"+result);
				
				try {
					JSONObject json = new JSONObject(result);
					String ztmstr = json.getString("ztm");
					// The status is compared as the string "0"; any other value goes to
					// handler_ztmno0.
					if (ztmstr.equals("0")) {
						JSONArray jsonarray = json.getJSONArray("data");
						// 后台线程只把行放进局部的表，适配器的三张表在主线程里加
						final List<String> mcList = new ArrayList<String>();
						final List<String> idList = new ArrayList<String>();
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject json2 = jsonarray.getJSONObject(i);
							
							// The numeric id is stored as text, so 17 becomes "17".
							String tidstr = "" + json2.getInt("id");
							String mingcheng = json2.getString("mingcheng");
							
							mcList.add(mingcheng);
							idList.add(tidstr);
						}
						// handler_ztm0 was created on the main thread, so the posted code runs
						// there and the adapter's lists are changed only on that thread.
						handler_ztm0.post(new Runnable() {
							@Override
							public void run() {
						// Each row adds one entry to all three lists, keeping them the same
						// length; new flags start false, so no row is preselected.
						for (int i = 0; i < mcList.size(); i++) {
							dataList.add(mcList.get(i));
							iddataList.add(idList.get(i));
							bzList.add(false);
						}
						//已在主线程：直接交给 handler_ztm0 收起遮罩、通知适配器
						handler_ztm0.handleMessage(handler_ztm0.obtainMessage(1));
							}
						});
					}else{
						handler_ztmno0.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * True only when a context is given and the active network exists, is connected and is
	 * available.
	 */
	public boolean isNetConnected(Context context) {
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

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.hzxxitongshezhi_addLinear){
			// Without a selected row nothing is saved and the screen stays open.
			if(!bzList.contains(true)){
    			Toast.makeText(this, "请选择科目", Toast.LENGTH_LONG).show();
    			return;
    		}else{
    			int indexi = bzList.indexOf(true);
    			// The saved name is the prefix plus the row name, so prefix "A-" and row "B" give
    			// "A-B".
    			if(kemujbStr.equals("")){
    				editorkmid.putString("kmname", dataList.get(indexi));
    			}else{
    				editorkmid.putString("kmname", kemujbStr+dataList.get(indexi));
    			}
    			editorkmid.putString("kemuid4", iddataList.get(indexi));
                // commit writes synchronously, before setResult and finish run.
                editorkmid.commit();
                Intent intent = new Intent();
                // The intent carries no data; the chosen values are passed only through the
                // preferences.
                setResult(2,intent);
                finish();
    		}
		}
	}
	
}
