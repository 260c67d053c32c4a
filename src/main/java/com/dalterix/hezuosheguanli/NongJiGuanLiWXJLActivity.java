/*
 * Loads the repair records for one vehicle and lists them. onCreate takes the server URL, user id
 * and vehicle id from the intent, binds dataList to the adapter and, if online, starts httpData.
 * The worker posts to WeiXiuJiLu.do, turns each record into a two-string row and sends the result
 * back through one of four handlers by status. Only handler_ztmzq touches dataList, and it does so
 * on the main thread, so the list the adapter reads is never changed by the worker.
 */
package com.dalterix.hezuosheguanli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.dalterix.adapter.NongJiGuanLiWXBYBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongJiGuanLiWXJLActivity extends BaseActivity implements OnClickListener,
		NongJiGuanLiWXBYBaseAdapter.NongJiGuanLiWXBYListener, OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private ImageView rightImage;
	private View blackView;
	private ProgressBar proBar;

	private String chuan_fuwuqiurl;
	private String chuan_uid;
	private String chuan_id;
	
	private ListView mListView;
	private NongJiGuanLiWXBYBaseAdapter mAdapter;
	/**
	 * Each inner list is one record: index 0 holds jzkm2Name and index 1 holds wxtime, in the
	 * order the worker adds them.
	 */
	private List<List<String>> dataList;

	private Handler handler_null=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(NongJiGuanLiWXJLActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
		}
		
	};

	/**
	 * Handles any status other than "0" and "000103". For example, ztm "7" shows "ztm为7".
	 */
	private Handler handler_ztmother=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String ztm=(String)msg.obj;
			
			Toast.makeText(NongJiGuanLiWXJLActivity.this, "ztm为"+ztm, Toast.LENGTH_SHORT).show();
		}
		
	};

	/**
	 * Handles the server status "000103" with a toast only.
	 */
	private Handler handler_ztmcanshu=new Handler(){

		@Override
		public void handleMessage(Message msg) {

			Toast.makeText(NongJiGuanLiWXJLActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		}
		
	};

	/**
	 * The only handler that hides the overlay and refreshes the list. It is sent with the rows the
	 * worker parsed and appends them on the main thread.
	 */
	private Handler handler_ztmzq=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			//请求成功后完成的操作
			if(msg.obj!=null)
			{
				// Appends rather than replaces, so each delivery adds to what the list already
				// holds. The unchecked cast relies on the worker sending a List<List<String>>.
				dataList.addAll((List<List<String>>)msg.obj);
			}
			blackView.setVisibility(View.GONE); 
			proBar.setVisibility(View.GONE); 
			// The adapter holds this same dataList, so it must be told about the append before the
			// ListView redraws.
			mAdapter.notifyDataSetChanged();
		}
		
	};

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		
		setContentView(R.layout.nongjiguanliwxby);
		
		Intent inte=getIntent();
		chuan_fuwuqiurl=inte.getStringExtra("url");
		chuan_uid=inte.getStringExtra("uid");
		chuan_id=inte.getStringExtra("id");
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("维修保养");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
		rightImage=(ImageView)findViewById(R.id.biaoti_title_right);
		rightImage.setVisibility(View.GONE);
		
		blackView=(View)findViewById(R.id.nongjiguanliwxby_blackview);
		proBar=(ProgressBar)findViewById(R.id.nongjiguanliwxby_probar);
		
		dataList = new ArrayList<List<String>>();
		mListView = (ListView) findViewById(R.id.nongjiguanliwxby_listView);
		mAdapter = new NongJiGuanLiWXBYBaseAdapter(this, dataList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// When offline, onCreate returns before httpData, so the list stays empty and nothing is
		// requested.
		boolean netzt=isNetConnected(NongJiGuanLiWXJLActivity.this);
		if(!netzt)
		{
			Toast.makeText(NongJiGuanLiWXJLActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			return;
		}
		
		
		httpData();
	}

	@Override
	public void onClick(View v) {
	}
	
	private void httpData() {
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Sends m=list, the user id as "u" and the vehicle id as "cheid". The call blocks,
				// which is why it runs on this thread.
				String url=chuan_fuwuqiurl+"WeiXiuJiLu.do";
				List<NameValuePair> mparam = new ArrayList<NameValuePair>();
				mparam.add(new BasicNameValuePair("m", "list"));
				mparam.add(new BasicNameValuePair("u", chuan_uid));
				mparam.add(new BasicNameValuePair("cheid", chuan_id));

				HttpPostRequest httpreq = new HttpPostRequest(NongJiGuanLiWXJLActivity.this);
				String msg = httpreq.httpPostRequest(url, mparam);

				if(msg==null||msg.length()==0)
				{
					handler_null.sendEmptyMessage(0);
					return;
				}
				
				// Rows are built here and handed over whole in the message, so dataList is never
				// modified off the main thread.
				List<List<String>> rows=new ArrayList<List<String>>();
				try {
					JSONObject jb=new JSONObject(msg);
					String ztm=jb.getString("ztm");
					
					if(ztm.equals("0"))
					{
						JSONArray ja=jb.getJSONArray("data");
						for(int i=0;i<ja.length();i++)
						{
							// A missing field throws JSONException, which ends the loop; the
							// catch then sends the rows parsed so far.
							JSONObject j=ja.getJSONObject(i);
							
							List<String> data=new ArrayList<String>();
							data.add(j.getString("jzkm2Name"));
							data.add(j.getString("wxtime"));
							rows.add(data);
						}
						// Sent once, after every row is parsed. An empty "data" array still hides
						// the overlay and adds no rows.
						handler_ztmzq.obtainMessage(1, rows).sendToTarget();
					}
					else if(ztm.equals("000103"))
					{
						handler_ztmcanshu.sendEmptyMessage(2);
					}
					else
					{
						Message mm=new Message();
						mm.obj=ztm;
						handler_ztmother.sendMessage(mm);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					// Example: three records where the third lacks "wxtime" give two appended rows
					// and a refresh, then the null-data toast. The refresh is queued first, so it
					// runs before the toast.
					handler_ztmzq.obtainMessage(1, rows).sendToTarget();
					handler_null.sendEmptyMessage(0);
				}

			}

		}).start();

		
		
	}

	@Override
	public void clickButton(int position, int buttonPosition) {
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	
	/**
	 * Returns true only for a non-null context whose active network exists, is connected and
	 * reports itself available. In every other case it returns false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);// 获取系统的连接服务
			NetworkInfo ni = cm.getActiveNetworkInfo();// 获取网络的连接情况
			if (ni != null && ni.isConnected()) {
				return ni.isAvailable();
			}
		}
		return false;
	}

}
