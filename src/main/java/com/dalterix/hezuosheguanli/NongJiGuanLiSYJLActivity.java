/*
 * Lists the usage records of one item, identified by the id passed in, in a ListView. onCreate
 * reads the server URL, uid and id from the launching Intent, binds an adapter to dataList, and,
 * if a network is up, starts a background POST to ShiYongJiLu.do with m=list, u and carid. The
 * thread parses the reply's data array into six-string rows, hands them to the main thread, and
 * then sends a success message that hides the loading overlay. The title's right icon opens the
 * add-record screen with the same three extras; when it returns result code 10, the list is
 * cleared and loaded again.
 */
package com.dalterix.hezuosheguanli;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.NongJiGuanLiSYJLBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongJiGuanLiSYJLActivity extends BaseActivity{
	private ListView mListView;
	private NongJiGuanLiSYJLBaseAdapter mAdapter;
	/**
	 * Shared with the adapter; each row is name, syr, begintime, endtime, zylxName and zwzlName,
	 * in that order.
	 */
	private List<List<String>> dataList;
	private ImageView blackImage, rightImage;
	private TextView biaotiText;
	private String chuan_uid;//传递过来的uid
	private String chuan_id;//传递过来的id
	private String chuan_fuwuqiurl;//传递过来的服务器
	private View blackView;
	private ProgressBar proBar;
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongjiguanlisyjl);
		// 获取从前一个界面传递过来的参数
		Intent getintent = getIntent();
		// All three values come from Intent extras and are used as they are in the request and in
		// the add-record Intent.
		chuan_fuwuqiurl = getintent.getStringExtra("url");
		chuan_uid = getintent.getStringExtra("uid");
		chuan_id = getintent.getStringExtra("id");
		// 顶部标题
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("使用记录");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NongJiGuanLiSYJLActivity.this.finish();
					}
				});
		rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
		rightImage.setImageResource(R.drawable.xialatu);
		rightImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NongJiGuanLiSYJLActivity.this, NongJiGuanSYJLXinZengActivity.class);
				intent.putExtra("url", chuan_fuwuqiurl);
				intent.putExtra("uid", chuan_uid);
				intent.putExtra("id", chuan_id);
				// Request code 10 is the one onActivityResult checks before reloading.
				startActivityForResult(intent, 10);
			}
		});
				
		dataList = new ArrayList<List<String>>();
		// 背景图
		blackView = findViewById(R.id.nongjiguanlisyjl_blackview);		
		// 进度条
		proBar = (ProgressBar) findViewById(R.id.nongjiguanlisyjl_probar);		
		// 接受服务器返回的数据的ListView
		mListView = (ListView) findViewById(R.id.nongjiguanlisyjl_listView);
		mAdapter = new NongJiGuanLiSYJLBaseAdapter(this,dataList);
		mListView.setAdapter(mAdapter);
		// 检查网络连接
		if (isNetConnected(this) == false) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			return;
		} else {
			// 连接http
			httpData();
		}
	}	
		
	// 子线程连接服务器
	private void httpData() {
		// 子线程
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 请求地址
				String HZS_HTTP = chuan_fuwuqiurl + "ShiYongJiLu.do";				
				// 传递的数据
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sent as form fields: m=list selects the list action, while u and carid carry the
				// passed uid and id.
				params.add(new BasicNameValuePair("m", "list"));	
				params.add(new BasicNameValuePair("u", chuan_uid));
				params.add(new BasicNameValuePair("carid", chuan_id));
				// 接受服务器传回的数据
				String getString = new HttpPostRequest(NongJiGuanLiSYJLActivity.this).httpPostRequest(HZS_HTTP, params);
				MyLog.e("tag", "--" + getString);
				// 验证返回的数据是否有效
				if (getString == null || getString.length() == 0) {
					handler_null.sendEmptyMessage(0);
					return;
				}
				// 解析数据
				JSONObject json;
				try {					
					json = new JSONObject(getString);					
					// 状态码
					String ztm = json.getString("ztm");					
					// 按状态码分类
					if (ztm.equals("0")) {						
						// 解析数据
						JSONArray jsonArray = json.getJSONArray("data");						
						// 后台线程只把行放进局部表，适配器的表在主线程改
						final List<List<String>> hangList = new ArrayList<List<String>>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);							
							List<String> data = new ArrayList<String>();
							data.add(jsonObject.getString("name"));
							data.add(jsonObject.getString("syr"));
							data.add(jsonObject.getString("begintime"));								
							data.add(jsonObject.getString("endtime"));								
							data.add(jsonObject.getString("zylxName"));								
							data.add(jsonObject.getString("zwzlName"));
							hangList.add(data);
						}	
						// Posted to the same Handler before the success message, so the main
						// thread runs this Runnable first and the message after it.
						handler_ztmzq.post(new Runnable() {
							@Override
							public void run() {
								dataList.addAll(hangList);
								mAdapter.notifyDataSetChanged();
							}
						});
						// 成功Handler
						handler_ztmzq.sendEmptyMessage(1);
					} else if(ztm.equals("000103")) {	
						//参数错误
						handler_ztmcanshu.sendEmptyMessage(2);													
					} else {
						//其他错误
						Message msg = new Message();
						// The status code travels in msg.obj, and handler_ztmother puts it into
						// its toast text.
						msg.obj = ztm;
						handler_ztmother.sendMessage(msg);						
					}
				} catch (JSONException e) {// 数据解析错误
					// A parse error is only printed; no Handler is messaged.
					e.printStackTrace();
				}
			}
		}).start();
	}	
	
		// Handler
		// 返回数据为null,提示
		private Handler handler_null = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Toast.makeText(NongJiGuanLiSYJLActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
			};
		};
	
		// ztm错误Handler
		private Handler handler_ztmother = new Handler() {
			public void handleMessage(android.os.Message msg) {
				String getstring_ztm = (String) msg.obj;
				// Example: a ztm of "5" shows the toast "ztm为5".
				Toast.makeText(NongJiGuanLiSYJLActivity.this, "ztm为" + getstring_ztm, Toast.LENGTH_SHORT).show();
			};
		};
	
		// ztm参数错误Handler
		private Handler handler_ztmcanshu = new Handler() {
			public void handleMessage(android.os.Message msg) {
				Toast.makeText(NongJiGuanLiSYJLActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			};
		};
		
		// 成功Handler
		private Handler handler_ztmzq = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Only the success path hides the overlay; the failure Handlers leave it as it is.
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				// The Runnable posted just before this message has already added the whole
				// reply to dataList and told the adapter.
				mAdapter.notifyDataSetChanged();	
			};
		};
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// 新增记录返回后刷新
			if (requestCode == 10 && resultCode == 10) {
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				//清除list
				dataList.clear();
				//连接http
				httpData();
			}
		}
	
		// 检查网络
		public boolean isNetConnected(Context context) {
			// Returns true only when there is an active network that is both connected and
			// available; a null context gives false.
			if (context != null) {
				ConnectivityManager mConnectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
					return mNetworkInfo.isAvailable();
				}
			}
			return false;
		}
}
