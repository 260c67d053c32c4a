/*
 * Shows one dispatch message handed over by the previous screen, lists the replies fetched for it,
 * and lets the user send a new reply. onCreate adds the activity to
 * CloseActivityClass.activityList and reads the "mess" and "uid" extras and the server URL. It
 * then wires the title bar's back and reply actions and starts httpHuiFuData when a network is up.
 * httpHuiFuData fetches the message by id on a worker thread and hands the "msg" strings to
 * handler_get. uploadHuiFuMsg posts a reply and reports to handler_upsuccess or handler_upfail.
 * isStop, set in onDestroy, stops further fetch attempts.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.XiaoXiNextDiaoduTwoAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.DiaoDuHuiFuDialog;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调度消息二级页面---Activity
 *
 */
public class XiaoXiNextDiaoDuTwoActivity extends BaseActivity {

	/* 标题栏 */
	private TextView biaoti_title;
	private ImageView blackImage;
	private TextView rightText;
	/* 布局文件中的控件 */
	private TextView xiaoxi_nextdiaodu_two_sm;// 声明提示的TextView
	private ListView xiaoxi_nextdiaodu_two_listview;

	private TextView xiaoxi_nextdiaodu_two_textView;// 从上一个页面获取的内容
	private List<String> dataList;// 数据集合
	private XiaoXiNextDiaoduTwoAdapter adapter;// 适配器

	private String fuwuqi_url;// 服务器地址
	/**
	 * Read from the "uid" extra and sent as "id" in both the fetch and the reply upload.
	 */
	private String xxid;
	private DiaoDuHuiFuDialog hfDialog;
	private EditText hfEdit;

	/**
	 * Checked only when httpHuiFuData starts. A request already running still finishes and can
	 * still post to handler_get.
	 */
	private boolean isStop = false;// 结束网络请求的标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxi_nextdiaodu_two);
		CloseActivityClass.activityList.add(this);

		SharedPreferences sharedPreferences = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_url = sharedPreferences.getString("fuwuqi_url", null);

		Intent mIntent = getIntent();
		Bundle bundle = mIntent.getExtras();
		String mess = bundle.getString("mess");// 获取上一个页面传过来的信息
		xxid = bundle.getString("uid");

		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("调度详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XiaoXiNextDiaoDuTwoActivity.this.finish();
			}
		});
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("回复");
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh dialog is built on each tap, and hfEdit is repointed to its field, so
				// the listeners below always read the dialog that is currently shown.
				hfDialog = new DiaoDuHuiFuDialog(XiaoXiNextDiaoDuTwoActivity.this);
				hfEdit = hfDialog.getEditHuiFu();

				hfDialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						boolean flag = isNetConnected(XiaoXiNextDiaoDuTwoActivity.this);

						if (!flag) {
							Toast.makeText(XiaoXiNextDiaoDuTwoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
						} else {

							// Only an empty field is rejected; text made only of spaces passes and
							// is uploaded.
							if (hfEdit.getText().length() == 0) {
								Toast.makeText(XiaoXiNextDiaoDuTwoActivity.this, "回复信息不能为空", Toast.LENGTH_SHORT).show();
							} else {
								// Dismissed before the upload. The text is read here, so a dialog
								// opened again meanwhile does not change what is sent.
								hfDialog.dismiss();
								uploadHuiFuMsg(hfEdit.getText().toString());
							}
						}
					}
				});
				hfDialog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						hfDialog.dismiss();
					}
				});
				hfDialog.show();
			}
		});

		xiaoxi_nextdiaodu_two_sm = (TextView) findViewById(R.id.xiaoxi_nextdiaodu_two_text2);
		xiaoxi_nextdiaodu_two_textView = (TextView) findViewById(R.id.xiaoxi_nextdiaodu_two_textView);
		// The two leading full-width spaces indent the first line of the message text.
		xiaoxi_nextdiaodu_two_textView.setText("　　" + mess);
		xiaoxi_nextdiaodu_two_listview = (ListView) findViewById(R.id.xiaoxi_nextdiaodu_two_listview);
		dataList = new ArrayList<String>();
		adapter = new XiaoXiNextDiaoduTwoAdapter(XiaoXiNextDiaoDuTwoActivity.this, dataList);
		xiaoxi_nextdiaodu_two_listview.setAdapter(adapter);

		boolean flag = isNetConnected(XiaoXiNextDiaoDuTwoActivity.this);

		if (!flag) {
			Toast.makeText(XiaoXiNextDiaoDuTwoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			// 传id
			httpHuiFuData();
		}
	}

	private void httpHuiFuData() {

		if (!isStop) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The id is appended to the query string as is, without URL encoding.
					String urlString = fuwuqi_url + "NDiaodu.do?m=getone&id=" + xxid;
					HttpGetRequest getRequest = new HttpGetRequest(XiaoXiNextDiaoDuTwoActivity.this);

					String result = getRequest.httpGetRequest(urlString);
					Log.e("tag", result);
					try {
						JSONObject mJsonObject = new JSONObject(result);
						String ztm = mJsonObject.getString("ztm");
						// A ztm of "0" means success. Any other value calls httpHuiFuData again
						// from this worker thread, which starts yet another thread with no delay.
						// This repeats until a "0" reply arrives, parsing fails, or isStop is set.
						if (ztm.equals("0")) {
							JSONArray mArray = mJsonObject.getJSONArray("data");
							List<String> msgList = new ArrayList<String>();
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject tempObject = mArray.getJSONObject(i);
								String msg = tempObject.getString("msg");
								msgList.add(msg);
							}
							handler_get.obtainMessage(0, msgList).sendToTarget();
						} else {
							httpHuiFuData();
						}
					} catch (JSONException e) {
						// A parse failure ends the retry chain without a message, and the list
						// stays as it was.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	private Handler handler_get = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Replies are appended rather than replacing the list; each successful fetch adds its
			// whole batch.
			dataList.addAll((List<String>) msg.obj);
			adapter.notifyDataSetChanged();
			// The hint label is shown only once at least one reply exists; for an empty result it
			// keeps its layout state.
			if (dataList.size() != 0) {
				xiaoxi_nextdiaodu_two_sm.setVisibility(View.VISIBLE);// 设置提示可见
			}
		}
	};

	// 上传回复
	private void uploadHuiFuMsg(final String msg) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlString = fuwuqi_url + "NDiaodu.do";
				HttpPostRequest httppost = new HttpPostRequest(XiaoXiNextDiaoDuTwoActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "huifu"));
				params.add(new BasicNameValuePair("id", xxid));
				params.add(new BasicNameValuePair("msg", msg));
				String result = httppost.httpPostRequest(urlString, params);
				MyLog.e("tag", result + "---" + xxid);
				try {
					JSONObject object = new JSONObject(result);
					String ztm = object.getString("ztm");
					if (ztm.equals("0")) {
						// The sent text travels as the message object, so the success handler
						// appends exactly what was uploaded without fetching again.
						handler_upsuccess.obtainMessage(1, msg).sendToTarget();
					} else {
						handler_upfail.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A non-"0" status and an unparsable reply both end in the same failure toast,
					// and the list is left unchanged.
					handler_upfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	private Handler handler_upsuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			xiaoxi_nextdiaodu_two_sm.setVisibility(View.VISIBLE);// 设置提示可见
			Toast.makeText(XiaoXiNextDiaoDuTwoActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
			// The sent text is appended locally rather than refetched. It is the text that was
			// read for the upload.
			dataList.add((String) msg.obj);
			adapter.notifyDataSetChanged();
		}
	};

	private Handler handler_upfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(XiaoXiNextDiaoDuTwoActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	// 判断是否连接网络
	public boolean isNetConnected(Context context) {
		if (context != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// 判断当前网络是否可用
				if (info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Setting the flag here stops any later retry in httpHuiFuData from starting a new thread.
		isStop = true;
		super.onDestroy();
	}
}
