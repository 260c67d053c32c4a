/*
 * Fetches the file list for one cloud-archive category from the server and shows it. onCreate
 * reads the category title from the intent and the user id from the "hzszhlogin_success"
 * preferences. It then builds the adapter over two empty lists and, if a network is connected,
 * calls httpData. httpData posts to YunDangAn.do on a worker thread, parses the JSON reply and
 * reports one of four outcomes through separate handlers: null reply, a ztm other than "0", no
 * usable data, or rows. Rows are appended to the shared lists on the UI thread before the adapter
 * refreshes. Tapping a row opens the detail screen with that row's file path.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.YunDangAnLBNextBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeZuoSheYunDangAnLieBiaoNextActivity extends BaseActivity implements OnItemClickListener {
	private ImageView blackImage;
	private TextView biaotiText,rightText;
	private ListView mListView;
	private YunDangAnLBNextBaseAdapter mAdapter;
	private List<List<String>> dataList;
	private List<String> datalxList;
	private String chuan_title,uid;
	private String fuwuqi_url;

	private View blackView;
	private ProgressBar proBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yundanganliebiao);
		chuan_title=getIntent().getStringExtra("title");
		SharedPreferences mySharedPreferences_hzszh2=getSharedPreferences("hzszhlogin_success",MODE_PRIVATE);
		// If no user id is stored, the empty string is sent as the "u" parameter unchanged.
		uid=mySharedPreferences_hzszh2.getString("userid2", "");
		// httpData appends "YunDangAn.do" directly to this base string.
		fuwuqi_url=new PublicClass().TDFUWUQI;
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText(chuan_title);
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightText=(TextView)findViewById(R.id.biaoti_title_right);
		rightText.setText("上传");
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HeZuoSheYunDangAnLieBiaoNextActivity.this,HeZuoSheYunDangAnShangChuanActivity.class);
				startActivity(intent);
			}
		});
		blackView=findViewById(R.id.nongjiguanlisyjl_blackview);
		proBar=(ProgressBar)findViewById(R.id.nongjiguanlisyjl_probar);
		// Rows read by the worker thread are added to these same lists on the UI thread before
		// handler_data calls notifyDataSetChanged. Replacing them with new instances would leave
		// the adapter showing the old ones.
		dataList=new ArrayList<List<String>>();
		datalxList=new ArrayList<String>();
		mListView=(ListView)findViewById(R.id.yundanganliebiao_listview);
		mAdapter=new YunDangAnLBNextBaseAdapter(HeZuoSheYunDangAnLieBiaoNextActivity.this,chuan_title, dataList,datalxList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Without a connection no request is made, and the list stays empty.
		if(isNetConnected(HeZuoSheYunDangAnLieBiaoNextActivity.this)){
			httpData();
		}else{
			Toast.makeText(HeZuoSheYunDangAnLieBiaoNextActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent=new Intent(HeZuoSheYunDangAnLieBiaoNextActivity.this,HeZuoSheYunDangAnXiangQingActivity.class);
		// arg2 indexes dataList. Each row holds [title, filepath], so get(1) is the file path.
		List<String> list=dataList.get(arg2);
		intent.putExtra("path", list.get(1));
		startActivity(intent);
	}
	/**
	 * These handlers are created as field initializers while the activity is built on the main
	 * thread, so handleMessage runs on the UI thread and may touch views. The message codes 1 to 4
	 * are never read; the handler that receives the message decides the outcome.
	 */
	private Handler handler_null=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheYunDangAnLieBiaoNextActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_ztmfail=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheYunDangAnLieBiaoNextActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_data0=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheYunDangAnLieBiaoNextActivity.this, "没有数据", Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * The only outcome that refreshes the list. The rows are already in dataList by the time this
	 * runs, because of the order of the post and send below.
	 */
	private Handler handler_data=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	};
	private void httpData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String URL=fuwuqi_url+"YunDangAn.do";
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("u", uid));
				params.add(new BasicNameValuePair("m", "list"));
				// The category number comes from the title text. "主管渠道档案" maps to 1, "合同档案" to 2,
				// and anything else, including "其他档案", to 3.
				if(chuan_title.equals("主管渠道档案")){
					params.add(new BasicNameValuePair("name", "1"));
				}else if(chuan_title.equals("合同档案")){
					params.add(new BasicNameValuePair("name", "2"));
				}else{
					params.add(new BasicNameValuePair("name", "3"));
				}
				
				HttpPostRequest httppost=new HttpPostRequest(HeZuoSheYunDangAnLieBiaoNextActivity.this); 
				String jiexiString=httppost.httpPostRequest(URL, params);
				// A null or empty reply reports "返回数据为null". A reply that is not valid JSON is
				// logged and reports "没有数据".
				if(jiexiString!=null&&jiexiString.length()!=0){
					try {
						JSONObject jsonObject=new JSONObject(jiexiString);
						// A missing "ztm" or any value other than "0" is reported through
						// handler_ztmfail, and no rows are read.
						if(jsonObject.has("ztm")&&jsonObject.getString("ztm").equals("0")){
							// If "data" is missing or is not an array, getJSONArray throws, and
							// the catch below reports "没有数据".
							JSONArray jsonArray=jsonObject.getJSONArray("data");
							if(jsonArray.length()==0){
								handler_data0.sendEmptyMessage(2);
							}else{
								// Rows are gathered in local lists on the worker thread, so the
								// lists the adapter reads are changed only on the UI thread.
								final List<List<String>> rows=new ArrayList<List<String>>();
								final List<String> lxRows=new ArrayList<String>();
								for(int i=0;i<jsonArray.length();i++){
									// If title, filepath or HeTongType is missing, getString
									// throws and ends the loop. Rows read before that are
									// dropped and handler_data0 is sent.
									JSONObject jsonObject2=jsonArray.getJSONObject(i);
									List<String> list=new ArrayList<String>();
									list.add(jsonObject2.getString("title"));
									list.add(jsonObject2.getString("filepath"));
									rows.add(list);
									// HeTongType is read only for contracts, so datalxList stays
									// empty for the other categories. For contracts, its index i
									// matches row i in dataList.
									if(chuan_title.equals("合同档案")){
										lxRows.add(jsonObject2.getString("HeTongType"));
									}
								}
								// The runnable and the message go to the same handler and queue in
								// order, so the append runs before handleMessage calls
								// notifyDataSetChanged.
								handler_data.post(new Runnable() {
									@Override
									public void run() {
										dataList.addAll(rows);
										datalxList.addAll(lxRows);
									}
								});
								handler_data.sendEmptyMessage(3);
							}
						}else{
							handler_ztmfail.sendEmptyMessage(4);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_data0.sendEmptyMessage(2);
					}
				}else{
					handler_null.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	//判断网络是否连接
	public boolean isNetConnected(Context context) {  
        // A null context gives false.
        if (context != null) {  
            ConnectivityManager connectivityManager = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
            // With no active network, or one that is not connected, the result is false. Otherwise
            // it is the network's isAvailable value.
            if (networkInfo != null && networkInfo.isConnected()) {  
                return networkInfo.isAvailable();  
            }  
        }  
        return false;  
    }
	
}
