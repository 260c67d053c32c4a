/*
 * Shows one entry passed in the "xinxi" extra, lists its replies and lets the user post a new
 * reply. `onCreate` fills the header from indexes 0 to 3 of that list and calls `httpHuiFuData`.
 * That method fetches replies for the id at index 4 on a worker thread and passes the parsed rows
 * to `handler_rehfsucc` or `handler_rehffail` on the main thread. The header's right text opens a
 * dialog whose confirm button sets `hfUrl` and `hfparams` and starts `httpUpdateHuiFu`. When the
 * post succeeds, the reply list is cleared and fetched again.
 */
package com.dalterix.xiaoxi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DiaoDuXiangQingHuiFuAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.ZuoYeLeiBieAddDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaoDuXiangQingActivity extends BaseActivity implements View.OnClickListener {
	private TextView biaotiText;
	private ImageView blackImage;
	/**
	 * Row from the list screen: 0 sender, 1 time, 2 title, 3 content, 4 entry id. Indexes 0 to 4
	 * are read, so the extra must carry at least five elements.
	 */
	private ArrayList<String> itemList;
	private String fuwuqi_url;
	private String uid;
	/**
	 * Written by the dialog's confirm listener just before `httpUpdateHuiFu` starts, then read by
	 * its worker thread.
	 */
	private String hfUrl;
	private TextView ddtitleText;
	private TextView ddneirongText;
	private TextView ddsendrenText;
	private TextView ddsendtimeText;
	private View blackView;
	private ProgressBar proBar;
	
	private TextView rightText;
	private ZuoYeLeiBieAddDialog zylbDialog;
	private ListView mListView;
	private DiaoDuXiangQingHuiFuAdapter mAdapter;
	private List<List<String>> hfDataList;
	/**
	 * Form fields for the reply POST. They are cleared each time the dialog is opened, so a post
	 * carries only the latest "msg" pair.
	 */
	private List<NameValuePair> hfparams=new ArrayList<NameValuePair>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaoduxiangqing);
	
		SharedPreferences sp=getSharedPreferences("njjkzhlogin_success",Context.MODE_PRIVATE);
		uid=sp.getString("userid", "");
		fuwuqi_url=sp.getString("fuwuqi_url", "");
		
		Intent like_addgpsIntent=getIntent();
		
		itemList=like_addgpsIntent.getStringArrayListExtra("xinxi");
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("调度详情");
		
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		rightText=(TextView)findViewById(R.id.biaoti_title_right);
		rightText.setText("回复");
		rightText.setOnClickListener(this);
		
		blackView=findViewById(R.id.diaoduxiangqing_blackview);
		proBar=(ProgressBar)findViewById(R.id.diaoduxiangqing_probar);
		ddtitleText=(TextView)findViewById(R.id.diaoduxiangqing_title);
		ddneirongText=(TextView)findViewById(R.id.diaoduxiangqing_conent);
		ddsendrenText=(TextView)findViewById(R.id.diaoduxiangqing_ren);
		ddsendtimeText=(TextView)findViewById(R.id.diaoduxiangqing_time);
		
		hfDataList=new ArrayList<List<String>>();
		mListView=(ListView) findViewById(R.id.diaoduxiangqing_listView);
		mAdapter=new DiaoDuXiangQingHuiFuAdapter(DiaoDuXiangQingActivity.this, hfDataList);
		mListView.setAdapter(mAdapter);
		
		ddsendrenText.setText(itemList.get(0));
		ddsendtimeText.setText(itemList.get(1));
		ddtitleText.setText(itemList.get(2));
		ddneirongText.setText(itemList.get(3));
		
		// The overlay stays up until one of the reply handlers hides it.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		
		httpHuiFuData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			DiaoDuXiangQingActivity.this.finish();
			break;
		
		case R.id.biaoti_title_right:
			hfparams.clear();
			
			zylbDialog=null;
			// A new dialog is built on every tap, and both listeners refer to this field.
			zylbDialog=new ZuoYeLeiBieAddDialog(DiaoDuXiangQingActivity.this, "回复:");
			zylbDialog.setOnPositiveListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EditText edit_kouling=zylbDialog.getEditKouLing();
					// The URL is built at confirm time from the entry id at index 4 and the stored
					// user id.
					hfUrl=fuwuqi_url+"NDiaodu.do?m=huifu&id="+itemList.get(4)+"&u="+uid;
					hfparams.add(new BasicNameValuePair("msg",edit_kouling.getText().toString()));
					
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					
					httpUpdateHuiFu();
					
					// Dismissing does not stop the post, which continues on its own thread.
					zylbDialog.dismiss();
				}
			});
			zylbDialog.setOnNegativeListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					zylbDialog.dismiss();
				}
			});
			zylbDialog.show();
			
			break;
		default:
			break;
		}
	}
	
	private void httpHuiFuData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This fetch uses a GET to the same endpoint as the post, with a different `m`
				// value, keyed by the entry id.
				String url=fuwuqi_url+"NDiaodu.do?m=huifuxinxi&id="+itemList.get(4)+"&u="+uid;
				
				MyLog.e("tag", "请求回复信息链接:"+url);
				
				HttpGetRequest request=new HttpGetRequest(DiaoDuXiangQingActivity.this);
				String result=request.httpGetRequest(url);
				
				MyLog.e("tag", "结果:"+result);
				
				// Empty replies, a non-zero status and parse errors all end in `handler_rehffail`.
				if(result==null||result.length()==0){
					handler_rehffail.sendEmptyMessage(4);
					
				}else{
					try {
						JSONObject jsonObject=new JSONObject(result);
						String ztm=jsonObject.getString("ztm");
						
						if(ztm.equals("0")){
							
							JSONArray dataArray=jsonObject.getJSONArray("data");
							List<List<String>> newList=new ArrayList<List<String>>();

							for(int i=0;i<dataArray.length();i++){
								JSONObject dataObject=dataArray.getJSONObject(i);
								
								List<String> itemString=new ArrayList<String>();
								// Each reply row is [message, timemark], the order the reply
								// adapter receives.
								itemString.add(dataObject.getString("msg"));
								itemString.add(dataObject.getString("timemark"));
								
								newList.add(itemString);
							}
							
							// The replies are parsed on the worker thread, and the adapter's list is
							// filled and refreshed on the main thread through the handler.
							handler_rehfsucc.obtainMessage(3, newList).sendToTarget();
						}else{
							handler_rehffail.sendEmptyMessage(4);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						handler_rehffail.sendEmptyMessage(4);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Appends rather than replaces, so a refetch shows each reply once only because
	 * `handler_hfsucc` clears the list first.
	 */
	private Handler handler_rehfsucc=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			@SuppressWarnings("unchecked")
			List<List<String>> newList=(List<List<String>>) msg.obj;
			hfDataList.addAll(newList);
			mAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Hides the overlay so the screen is usable again after any failed fetch.
	 */
	private Handler handler_rehffail=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiaoDuXiangQingActivity.this, "获取回复信息失败", Toast.LENGTH_LONG).show();
		};
	};
	
	/**
	 * Posts the reply using `hfUrl` and `hfparams` as set by the confirm listener. The reply
	 * counts as success only when the JSON "ztm" is "0".
	 */
	private void httpUpdateHuiFu(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpPostRequest request=new HttpPostRequest(DiaoDuXiangQingActivity.this);
				String result=request.httpPostRequest(hfUrl, hfparams);
				
				if(result==null || result.length()==0){
					handler_hffail.sendEmptyMessage(2);
					
				}else{
					try {
						JSONObject jsonObject=new JSONObject(result);
						String ztm=jsonObject.getString("ztm");
						
						if(ztm.equals("0")){
							
							handler_hfsucc.sendEmptyMessage(1);
						}else{
							handler_hffail.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_hffail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	/**
	 * The overlay stays visible here, and the following `httpHuiFuData` call hides it through
	 * `handler_rehfsucc` or `handler_rehffail`.
	 */
	private Handler handler_hfsucc=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(DiaoDuXiangQingActivity.this, "添加成功", Toast.LENGTH_LONG).show();
			hfDataList.clear();
			mAdapter.notifyDataSetChanged();
			httpHuiFuData();
		};
	};
	
	/**
	 * An empty response, a non-zero status or a parse error all lead here, and the overlay shown
	 * at confirm time is hidden.
	 */
	private Handler handler_hffail=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiaoDuXiangQingActivity.this, "添加失败", Toast.LENGTH_LONG).show();
		};
	};

}
