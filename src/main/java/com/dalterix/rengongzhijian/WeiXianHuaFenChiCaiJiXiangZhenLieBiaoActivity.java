/*
 * Shows a searchable list of township names fetched from a server and opens a follow-up list for
 * the one the user taps. onCreate builds the views. If the network is up, it calls httpData, which
 * sends the request on a background thread. Results go back to the UI thread through handler_suc:
 * its posted runnable fills the lists, then its message hides the loading overlay. The text
 * watcher and onItemClick share four lists: all names and codes, and the filtered names and codes
 * that the list shows.
 */
package com.dalterix.rengongzhijian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.HanCeGaiZaoXiangCunLieBiaoBaseAdapter;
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

public class WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage; // 黑色标题的返回按钮
	private EditText edit_sousuo;
	private Button bu_sousuo;
	private ListView listView;
	private HanCeGaiZaoXiangCunLieBiaoBaseAdapter mAdapter;
	private ProgressBar proBar;
	private View blackView;

	/**
	 * xiangList and xiangcodeList hold every township and its code at the same index. dataList and
	 * datacodeList hold the filtered subset, also index-aligned. They are only changed on the UI
	 * thread.
	 */
	private List<String> xiangList;
	private List<String> xiangcodeList;
	private List<String> dataList;
	private List<String> datacodeList;

	private String fuwuqi_url;
	/**
	 * Appended to the server base taken from PublicClass to form the request URL.
	 */
	private String bufen_url = "wxCgXinxi.do";
	private String uid;

	@Override
	protected void onCreate(Bundle arg0) {

		// Window features must be requested before content is set, so this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);

		this.setContentView(R.layout.zhijianjiluliebiao);

		PublicClass pc = new PublicClass();
		fuwuqi_url = pc.TDFUWUQI;

		SharedPreferences preferencess = WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this.getSharedPreferences("rgzjzhlogin_success",
				Activity.MODE_PRIVATE);
		// Holds an empty string when no login was saved, and is still sent as the u parameter.
		uid = preferencess.getString("userid", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("威县乡镇");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		blackView = findViewById(R.id.zhijianjiluliebiao_blackview);
		proBar = (ProgressBar) findViewById(R.id.zhijianjiluliebiao_probar);

		edit_sousuo = (EditText) findViewById(R.id.zhijianjiluliebiao_edit_sousuo);

		bu_sousuo = (Button) findViewById(R.id.zhijianjiluliebiao_button);
		// Filtering runs live from the text watcher, so the search button is hidden.
		bu_sousuo.setVisibility(View.GONE);

		xiangList = new ArrayList<String>();
		xiangcodeList = new ArrayList<String>();
		dataList = new ArrayList<String>();
		datacodeList = new ArrayList<String>();

		listView = (ListView) findViewById(R.id.zhijianjiluliebiao_listview);
		// The adapter keeps the dataList reference, so dataList is filled on the UI thread and
		// handler_suc only needs notifyDataSetChanged.
		mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		edit_sousuo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {// 搜索查找内容

				// Empty text restores the full lists. Both branches set a new adapter over the
				// same dataList object.
				if (edit_sousuo.getText().toString().length() == 0) {
					dataList.clear();
					datacodeList.clear();
					dataList.addAll(xiangList);
					datacodeList.addAll(xiangcodeList);

					mAdapter = null;
					mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				} else {
					dataList.clear();
					datacodeList.clear();
					for (int i = 0; i < xiangList.size(); i++) {
						// This is a case-sensitive substring match that copies each name and code
						// at the same index. For example, with names [AB, BC] and codes [1, 2],
						// typing B keeps both, while typing C keeps only BC with code 2.
						if (xiangList.get(i).contains(edit_sousuo.getText().toString())) {
							dataList.add(xiangList.get(i));
							datacodeList.add(xiangcodeList.get(i));
						}
					}

					mAdapter = null;
					mAdapter = new HanCeGaiZaoXiangCunLieBiaoBaseAdapter(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this, dataList);
					listView.setAdapter(mAdapter);
				}
			}
		});

		boolean checkNet = WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this.isNetConnected(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this);

		// When offline, only a toast is shown and no request is made, so the lists stay empty.
		if (!checkNet) {

			Toast.makeText(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
		} else {

			httpData();
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:

			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {// 选择了哪个乡

		Intent intent = new Intent(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this,
				WeiXianHuaFenChiCaiJiLieBiaoActivity.class);
		// position indexes the currently shown dataList, and the code is read from datacodeList at
		// the same index. This relies on both filtered lists always being rebuilt together.
		intent.putExtra("xiang", dataList.get(position));
		intent.putExtra("code", datacodeList.get(position));
		startActivity(intent);
	}

	private Handler handler_ztm = new Handler() {
		public void handleMessage(Message msg) {
			String ss = (String) msg.obj;
			Toast.makeText(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this, ss, Toast.LENGTH_LONG).show();
		};
	};

	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};

	/**
	 * Runs on the UI thread. This is the only path that hides the overlay and progress bar, and it
	 * toasts the server's msg text.
	 */
	private Handler handler_suc = new Handler() {// 接收乡镇列表
		public void handleMessage(Message msg) {
			String ss = (String) msg.obj;
			Toast.makeText(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this, ss, Toast.LENGTH_LONG).show();

			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			// The runnable posted just before this message has already filled the lists, so the
			// adapter picks up the new rows.
			mAdapter.notifyDataSetChanged();
		};
	};

	// 获取服务器数据
	public void httpData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = fuwuqi_url + bufen_url;

				List<NameValuePair> parame = new ArrayList<NameValuePair>();
				parame.add(new BasicNameValuePair("m", "getArea"));// 定义接口
				parame.add(new BasicNameValuePair("code", ""));// code，如乡镇、村不一样
				parame.add(new BasicNameValuePair("u", uid));// 用户id
				HttpPostRequest httpPostRequest = new HttpPostRequest(WeiXianHuaFenChiCaiJiXiangZhenLieBiaoActivity.this);
				String result = httpPostRequest.httpPostRequest(url, parame);// 获得的结果
				MyLog.e("tag", "结果:" + result);

				// A null or empty response leads only to the handler_null toast.
				if (result != null && result.length() != 0)// 返回数据不为null
				{
					try {
						JSONObject jsonObject = new JSONObject(result);

						// Only a ztm of exactly "0" counts as success. Any other value, or a
						// missing ztm, shows the server's msg through handler_ztm.
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0"))// 成功
						{
							JSONArray jsonArray = jsonObject.getJSONArray("data");

							// Parsing goes into local lists on the worker thread, so the shared
							// lists are never touched off the UI thread.
							final List<String> names = new ArrayList<String>();
							final List<String> codes = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.getJSONObject(i);
								names.add(obj.getString("name"));
								codes.add(obj.getString("code"));
							}

							Message msg = new Message();
							msg.obj = jsonObject.getString("msg");
							// The runnable is posted before sendMessage on the same handler, so
							// the queue runs it first. The lists are therefore filled before
							// handleMessage calls notifyDataSetChanged.
							handler_suc.post(new Runnable() {
								@Override
								public void run() {
									xiangList.addAll(names);// 未筛选时
									// 的数据和筛选后数据一样了
									dataList.addAll(names);
									xiangcodeList.addAll(codes);
									datacodeList.addAll(codes);
								}
							});
							handler_suc.sendMessage(msg);

						} else {
							Message msg = new Message();
							msg.obj = jsonObject.getString("msg");
							handler_ztm.sendMessage(msg);
						}

					} catch (JSONException e) {
						// Malformed JSON, or a missing data, name, code or msg field, is only
						// printed here, and no handler is notified.
						e.printStackTrace();
					}
				} else {
					handler_null.sendEmptyMessage(0);
				}

			}
		}).start();

	}

	/**
	 * Returns true only when the context is non-null and an active network exists that is both
	 * connected and available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				return ni.isAvailable();
			}
		}
		return false;
	}
}
