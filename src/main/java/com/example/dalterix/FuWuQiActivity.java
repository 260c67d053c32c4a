/*
 * Downloads a JSON list of servers on a background thread, shows it in a ListView and returns the
 * tapped server to the caller as an activity result. httpData does the blocking request off the
 * main thread and reports through two Handlers: handler1 for an empty or failed reply, and
 * handler2 with the parsed list in msg.obj. mDataBeans backs the adapter and is changed only on
 * the main thread, each change followed by notifyDataSetChanged.
 */
package com.example.dalterix;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalterix.adapter.FuWuQiBaseAdapter;
import com.dalterix.bean.FuwuQiBean;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FuWuQiActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView biaotiText, rightText;
	private ImageView blackImage;

	private ProgressBar proBar;
	private ListView mListView;
	private FuWuQiBaseAdapter mAdapter;
	private List<FuwuQiBean> mDataBeans;

	/**
	 * Built once per instance through PublicClass.dizhi and reused by every refresh.
	 */
	private String fuwuqiurl = com.dalterix.other.PublicClass.dizhi("http://203.0.113.10:89/ServerInfo/serversurlnew.properties");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView, after which Android rejects window feature requests.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuwuqi);
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("服务器列表");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		rightText= (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("刷新");
		blackImage.setOnClickListener(this);
		rightText.setOnClickListener(this);
		proBar = (ProgressBar) findViewById(R.id.fuwuqi_probar);
		mListView = (ListView) findViewById(R.id.fuwuqi_listview);
		mListView.setOnItemClickListener(this);
		mDataBeans = new ArrayList<>();
		mAdapter = new FuWuQiBaseAdapter(this, mDataBeans);
		mListView.setAdapter(mAdapter);
		// Without a connection nothing is fetched, and the list stays empty until the refresh
		// action succeeds.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			httpData();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// The list is emptied and hidden while loading; handler1 or handler2 shows it
				// again.
				mDataBeans.clear();
				proBar.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				httpData();
			}
			break;
		default:
			break;
		}
	}


	private void httpData() {
		new Thread(new Runnable() {
			public void run() {
				HttpClient httpClient=new DefaultHttpClient();
				try {
					HttpGet httpGet=new HttpGet(fuwuqiurl);
					HttpResponse httpResponse=httpClient.execute(httpGet);
					HttpEntity entity=httpResponse.getEntity();
					String jsonString=EntityUtils.toString(entity,"UTF-8");
					if (jsonString == null||jsonString.length()==0) {
						FuWuQiActivity.this.handler1.sendEmptyMessage(1);
					}else {
						//把json转化为实体类 如果是集合就带上  [] 中括号
						Gson gson = new Gson();
						List<FuwuQiBean> fuwuQiBeans=gson.fromJson(jsonString, new TypeToken<List<FuwuQiBean>>(){}.getType());
						// Gson gives null for an empty or blank body, which is handled like no
						// data; a body that isn't a JSON array of server objects throws and
						// reaches the catch, which also sends message 1.
						if (fuwuQiBeans == null) {//空白的回复解析出 null,同没有数据
							FuWuQiActivity.this.handler1.sendEmptyMessage(1);
						} else {
							handler2.obtainMessage(2, fuwuQiBeans).sendToTarget();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					FuWuQiActivity.this.handler1.sendEmptyMessage(1);

				} finally {
					// Runs on every path, so each request's client releases its connections.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * Both handlers are built with the no-argument constructor during activity construction on the
	 * main thread, so handleMessage runs there and may touch views. handler1 ignores the message
	 * and redisplays whatever mDataBeans holds, which is empty after a refresh.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			Toast.makeText(FuWuQiActivity.this, "数据为空,请刷新", Toast.LENGTH_SHORT)
					.show();
		}
	};

	private Handler handler2 = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			mDataBeans.clear();
			mDataBeans.addAll((List<FuwuQiBean>) msg.obj);
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// A server with an empty URL can't be chosen; otherwise the caller receives result code 5
		// with the fuwuqi_name, fuwuqi_url and fuwuqi_usenewlogin extras.
		if (mDataBeans.get(position).getFuwuqiUrl().equals("")) {
			Toast.makeText(FuWuQiActivity.this, "此服务器不能使用", Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent();
			intent.putExtra("fuwuqi_name", mDataBeans.get(position).getFuwuqiName());
			intent.putExtra("fuwuqi_url", mDataBeans.get(position).getFuwuqiUrl());
			intent.putExtra("fuwuqi_usenewlogin", mDataBeans.get(position).getAppUseNewLogin());
			setResult(5, intent);
			finish();
		}

	}

	/**
	 * True only for a non-null context whose active network exists, is connected and is available;
	 * otherwise false.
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
}
