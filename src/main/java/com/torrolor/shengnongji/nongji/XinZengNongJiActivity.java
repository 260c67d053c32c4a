/*
 * Collects a new record from seven text fields and posts it to a server, with the sheng, shi and
 * xian fields filled only by picking from a pop-up bottom list instead of typing. The picker data
 * comes from the SerMap passed in the intent: a nested map whose outer keys feed the first list,
 * whose inner keys for the chosen sheng feed the second, and whose string lists feed the third.
 * onClick sets ssxBZ before calling makeBottomView, and onItemClick reads ssxBZ to decide which
 * field receives the tapped row, then removeBottomview hides the list. Uploading runs on a worker
 * thread and reports back through one of two Handlers, which hide the progress overlay and show a
 * toast.
 */
package com.torrolor.shengnongji.nongji;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.BottomListViewBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XinZengNongJiActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	private ListView bottomListView;
	private EditText edit_name;
	private EditText edit_phone;
	private EditText edit_cphm;
	private EditText edit_sheng;
	private EditText edit_shi;
	private EditText edit_xian;
	private EditText edit_hzs;

	private BottomListViewBaseAdapter bottomAdapter;
	private List<String> bottomList;

	/**
	 * Received from the previous screen and sent unchanged as the "sbcs" request parameter.
	 */
	private String sbcsid;
	private SerMap sermap;
	/**
	 * Server base address from the "fuwuqi_name_url" preferences; bufen_url is appended to it to
	 * form the request URL.
	 */
	private String fuwuqi_url;
	private String bufen_url = "NVehicleOther.do";

	private List<String> shengList = new ArrayList<String>();
	private List<String> shiList = new ArrayList<String>();
	private List<String> xianList = new ArrayList<String>();

	/**
	 * Marks which level the open bottom list belongs to; it is always set in onClick before
	 * makeBottomView, so onItemClick never sees it unset.
	 */
	private String ssxBZ;

	private View blaView;
	private ProgressBar proBar;

	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xinzengnongji);

		CloseActivityClass.activityList.add(this);

		Intent get = getIntent();
		sbcsid = get.getStringExtra("sbcsid");
		// The loop at the end of onCreate calls getMap on this value, so the intent must carry a
		// SerMap under "shengshixian".
		sermap = (SerMap) get.getExtras().get("shengshixian");

		SharedPreferences sp = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_url = sp.getString("fuwuqi_url", null);

		biaotiText = (TextView) this.findViewById(R.id.biaoti_title);
		biaotiText.setText("新增农机");

		blackImage = (ImageView) this
				.findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		rightText = (TextView) this.findViewById(R.id.biaoti_title_right);
		rightText.setText("上传");
		rightText.setOnClickListener(this);

		bottomListView = (ListView) this
				.findViewById(R.id.xinzengnongji_bottomlistview);

		edit_name = (EditText) this.findViewById(R.id.xinzengnongji_edit1);
		edit_phone = (EditText) this.findViewById(R.id.xinzengnongji_edit7);
		edit_cphm = (EditText) this.findViewById(R.id.xinzengnongji_edit2);
		edit_sheng = (EditText) this.findViewById(R.id.xinzengnongji_edit3);
		edit_shi = (EditText) this.findViewById(R.id.xinzengnongji_edit4);
		edit_xian = (EditText) this.findViewById(R.id.xinzengnongji_edit5);
		edit_hzs = (EditText) this.findViewById(R.id.xinzengnongji_edit6);

		blaView = this.findViewById(R.id.xinzengnongji_blackview);
		proBar = (ProgressBar) this.findViewById(R.id.xinzengnongji_probar);

		edit_sheng.setOnClickListener(this);
		edit_shi.setOnClickListener(this);
		edit_xian.setOnClickListener(this);

		// Only the top-level keys are collected here; the second and third lists are rebuilt on
		// each tap from the current field values.
		Iterator<Map.Entry<String, Map<String, List<String>>>> it = sermap.getMap()
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Map<String, List<String>>> entry = it
					.next();
			shengList.add(entry.getKey());

		}
		MyLog.e("tag", shengList.toString());

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.biaoti_titleblack_image) {
			XinZengNongJiActivity.this.finish();
		} else if (v.getId() == R.id.biaoti_title_right) {
			if (!isNetConnected(XinZengNongJiActivity.this)) {
				Toast.makeText(XinZengNongJiActivity.this, "请连接网络",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// Every field must be non-empty; a field holding only spaces still passes this check.
			if (edit_name.getText().toString().length() == 0
					|| edit_phone.getText().toString().length() == 0
					|| edit_cphm.getText().toString().length() == 0
					|| edit_sheng.getText().toString().length() == 0
					|| edit_shi.getText().toString().length() == 0
					|| edit_xian.getText().toString().length() == 0
					|| edit_hzs.getText().toString().length() == 0) {
				Toast.makeText(XinZengNongJiActivity.this, "请填写所有数据",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The overlay and spinner stay visible until one of the Handlers in httpUploadData
			// hides them.
			blaView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			httpUploadData();

		} else if (v.getId() == R.id.xinzengnongji_edit3) {
			ssxBZ = "省";
			if (shengList.size() == 0) {
				Toast.makeText(XinZengNongJiActivity.this, "无数据,请联系负责人",
						Toast.LENGTH_SHORT).show();
				return;
			}
			makeBottomView(shengList);
		} else if (v.getId() == R.id.xinzengnongji_edit4) {
			ssxBZ = "市";
			// Cleared before rebuilding so entries from a previously chosen sheng do not pile up.
			shiList.clear();
			if (edit_sheng.getText().toString().length() == 0) {
				Toast.makeText(XinZengNongJiActivity.this, "请先选择省",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Looks up the inner map using the exact text now in edit_sheng, which the picker
			// fills with one of the outer keys.
			for (Map.Entry<String, List<String>> entry : sermap.getMap()
					.get(edit_sheng.getText().toString()).entrySet()) {
				shiList.add(entry.getKey());
			}
			if (shiList.size() == 0) {
				Toast.makeText(XinZengNongJiActivity.this, "无数据,请联系负责人",
						Toast.LENGTH_SHORT).show();
				return;
			}
			makeBottomView(shiList);
		} else if (v.getId() == R.id.xinzengnongji_edit5) {
			ssxBZ = "县";
			xianList.clear();
			// Only shi is checked, because choosing a sheng clears shi and xian, so a non-empty
			// shi always belongs to the current sheng.
			if (edit_shi.getText().length() == 0) {
				Toast.makeText(XinZengNongJiActivity.this, "请先选择省市",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Copies each string from the list stored under the chosen sheng and then the chosen
			// shi.
			for (int i = 0; i < sermap.getMap().get(edit_sheng.getText().toString())
					.get(edit_shi.getText().toString()).size(); i++) {
				xianList.add((sermap.getMap().get(edit_sheng.getText()
						.toString())).get(edit_shi.getText().toString()).get(i));
			}
			if (xianList.size() == 0) {
				Toast.makeText(XinZengNongJiActivity.this, "无数据,请联系负责人",
						Toast.LENGTH_SHORT).show();
				return;
			}
			makeBottomView(xianList);
		}
	}

	private void httpUploadData() {
		// A Handler built with no arguments binds to the calling thread's Looper; since this runs
		// from onClick on the main thread, both handleMessage methods can safely change views.
		final Handler handler1 = new Handler() {
			public void handleMessage(Message msg) {
				blaView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(XinZengNongJiActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();
			}
		};
		final Handler handler2 = new Handler() {
			public void handleMessage(Message msg) {
				blaView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(XinZengNongJiActivity.this, "上传失败,请重新上传",
						Toast.LENGTH_SHORT).show();
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + bufen_url;
				MyLog.e("tag", url);

				// Seven form values plus sbcsid, a fixed "ischeck" of "0" and "m" set to "save"
				// make up the POST body.
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				pairs.add(new BasicNameValuePair("xingming", edit_name.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("dianhua", edit_phone
						.getText().toString()));
				pairs.add(new BasicNameValuePair("cphm", edit_cphm.getText().toString()));
				pairs.add(new BasicNameValuePair("sheng", edit_sheng.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("shi", edit_shi.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("xian", edit_xian.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("hezuoshe", edit_hzs.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("sbcs", sbcsid));
				pairs.add(new BasicNameValuePair("ischeck", "0"));
				pairs.add(new BasicNameValuePair("m", "save"));
				HttpPostRequest post = new HttpPostRequest(
						XinZengNongJiActivity.this);
				String result = post.httpPostRequest(url, pairs);
				MyLog.e("tag", "返回:" + result);
				// An empty response counts as failure and goes to handler2.
				if (result.equals("")) {
					handler2.sendEmptyMessage(2);
				} else {
					JSONObject object;
					try {
						object = new JSONObject(result);
						// Success needs a "ztm" key equal to "0"; for example {"ztm":"0"} reaches
						// handler1, while {"ztm":"1"} or a body without "ztm" reaches handler2.
						if (object.has("ztm")
								&& object.getString("ztm").equals("0")) {
							handler1.sendEmptyMessage(1);
						} else {
							handler2.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler2.sendEmptyMessage(2);
					}
				}
			}
		}).start();

	}

	/**
	 * Shows the given list as a selectable list; after the assignment bottomList is the very list
	 * passed in, for example shengList, so onItemClick reads rows straight from it.
	 */
	private void makeBottomView(List<String> list) {
		bottomListView.setVisibility(View.VISIBLE);

		bottomList = new ArrayList<String>();
		bottomList = list;
		bottomAdapter = new BottomListViewBaseAdapter(
				XinZengNongJiActivity.this, bottomList);
		bottomListView.setAdapter(bottomAdapter);
		bottomListView.setOnItemClickListener(XinZengNongJiActivity.this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (ssxBZ.equals("省")) {
			edit_sheng.setText(bottomList.get(position));
			// Picking a sheng empties shi and xian, so they cannot keep values from another sheng.
			edit_shi.setText("");
			edit_xian.setText("");

		} else if (ssxBZ.equals("市")) {
			edit_shi.setText(bottomList.get(position));

		} else if (ssxBZ.equals("县")) {
			edit_xian.setText(bottomList.get(position));

		}
		removeBottomview();
	}

	/**
	 * Hides the list and drops the references; the next tap on a field builds a fresh adapter.
	 */
	private void removeBottomview() {
		bottomListView.setVisibility(View.GONE);
		bottomList = null;
		bottomAdapter = null;
	}

	/**
	 * Returns true only when an active network exists and reports both connected and available; a
	 * null context or no active network gives false.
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
