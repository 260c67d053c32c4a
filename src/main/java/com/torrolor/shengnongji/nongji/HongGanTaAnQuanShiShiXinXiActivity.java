/*
 * Shows live temperature, current and voltage readings for one device, identified by the vid in
 * the launching intent, and opens that device's alarm list. httpData fetches the readings with a
 * GET on a worker thread, stores them in the double fields, then signals handler2, which formats
 * those fields into the TextViews on the main thread. handler1 reports a reply without params. The
 * double fields are the only state the worker and handler2 share, so handler2 must run only after
 * the worker has written them.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.shengnongji.xiaoxi.HongGanTaAnQuanBaoJingLieBiaoActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 烘干塔安全实时信息
 * 
 */
public class HongGanTaAnQuanShiShiXinXiActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView blackImage;
	private TextView biaoti_title, rightButton;
	/**
	 * Title text and device id from the launching intent. chuan_vid is also the key of this
	 * device's object inside the reply.
	 */
	private String chuan_biaoti, chuan_vid;

	private TextView wenduText1, wenduText2;
	private TextView dianliuText1, dianliuText2, dianliuText3;
	private TextView dianyaText1, dianyaText2, dianyaText3;

	private TextView baojingBu;// 报警列表按钮

	/**
	 * Written by the worker thread and read by handler2. They stay 0.0 only until the first
	 * complete reply.
	 */
	private double wendu1 = 0.0, wendu2 = 0.0;// 温度
	private double dianliu1 = 0.0, dianliu2 = 0.0, dianliu3 = 0.0;// 电流
	private double dianya1 = 0.0, dianya2 = 0.0, dianya3 = 0.0;// 电压

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.honggantaanquan_shishixinxi);

		Intent intent = getIntent();
		chuan_biaoti = intent.getStringExtra("title_name");
		chuan_vid = intent.getStringExtra("vid");

		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText(chuan_biaoti);

		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.biaoti_title_right);
		rightButton.setText("刷新");
		rightButton.setOnClickListener(this);

		wenduText1 = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_wendu1);
		wenduText2 = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_wendu2);

		dianliuText1 = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_dianliu1);
		dianliuText2 = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_dianliu2);
		dianliuText3 = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_dianliu3);

		dianyaText1 = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_dianya1);
		dianyaText2 = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_dianya2);
		dianyaText3 = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_dianya3);

		baojingBu = (TextView) findViewById(R.id.honggantaanquan_shishixinxi_baojingbu);
		baojingBu.setOnClickListener(this);

		// Only this first request checks connectivity, and the refresh button requests without
		// checking.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "正请求数据", Toast.LENGTH_SHORT).show();
			httpData();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			Toast.makeText(this, "正请求数据", Toast.LENGTH_SHORT).show();
			httpData();
			break;
		case R.id.honggantaanquan_shishixinxi_baojingbu:
			Intent intent = new Intent(
					HongGanTaAnQuanShiShiXinXiActivity.this,
					HongGanTaAnQuanBaoJingLieBiaoActivity.class);
			// The alarm list screen receives the marker "one" and the same device id.
			intent.putExtra("biaozhi", "one");
			intent.putExtra("vid", chuan_vid);
			startActivity(intent);
			break;
		}
	}

	private void httpData() {
		new Thread(new Runnable() {
			public void run() {
				// Preferences are read on every request, so a changed server URL or butie value
				// applies at the next refresh.
				SharedPreferences fuwuqi_name_url = getSharedPreferences(
						"fuwuqi_name_url", Context.MODE_PRIVATE);
				String fuwuqi_url = fuwuqi_name_url
						.getString("fuwuqi_url", null);
				SharedPreferences preferences = getSharedPreferences("butie",
						MODE_PRIVATE);
				String butie = preferences.getString("butie", "1");
				// For example, vid "12" with no stored butie gives base +
				// "VehicleState.do?vids=12&m=hongganta&subsidy=1".
				String request_url = fuwuqi_url
						+ "VehicleState.do?vids="
						+ chuan_vid
						+ "&m=hongganta&subsidy=" + butie;
				MyLog.e("tag", "车的动态url:" + request_url);
				HttpGetRequest httpRequest = new HttpGetRequest(
						HongGanTaAnQuanShiShiXinXiActivity.this);
				String jieguo = httpRequest.httpGetRequest(request_url);
				MyLog.e("tag", "结果:" + jieguo);
				JSONObject jsonObject;
				try {
					// The expected shape is {"data": {"<vid>": {"params": {t_one, t_two, liu1..3,
					// vol1..3}}}}. A missing data or vid key throws JSONException, which is only
					// printed, so the screen shows no message.
					jsonObject = new JSONObject(jieguo);
					JSONObject dataObject = jsonObject.getJSONObject("data");
					JSONObject chuan_chepaiObject = dataObject.getJSONObject(chuan_vid);
					if (chuan_chepaiObject.has("params")) {
						String params = chuan_chepaiObject.getString("params");
						// An empty-string params ends the request silently, and the values already
						// shown stay.
						if (params.equals("")) {

						} else {
							JSONObject paramsObject = chuan_chepaiObject
									.getJSONObject("params");
							// Fields are overwritten one by one. If a later key is missing,
							// getDouble throws, the earlier fields keep their new values, and
							// handler2 is not signalled.
							wendu1 = paramsObject.getDouble("t_one");
							wendu2 = paramsObject.getDouble("t_two");
							dianliu1 = paramsObject.getDouble("liu1");
							dianliu2 = paramsObject.getDouble("liu2");
							dianliu3 = paramsObject.getDouble("liu3");
							dianya1 = paramsObject.getDouble("vol1");
							dianya2 = paramsObject.getDouble("vol2");
							dianya3 = paramsObject.getDouble("vol3");
							// Sent only after all eight fields are set, so handler2 displays one
							// complete reply.
							handler2.sendEmptyMessage(2);
						}
					} else {
						handler1.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(HongGanTaAnQuanShiShiXinXiActivity.this, "没有params参数", Toast.LENGTH_LONG)
					.show();
		};
	};

	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Two decimal places in the default locale, so 36.456 shows as "36.46".
			wenduText1.setText(String.format("%.2f", wendu1) );
			wenduText2.setText(String.format("%.2f", wendu2) );
			dianliuText1.setText(String.format("%.2f", dianliu1) );
			dianliuText2.setText(String.format("%.2f", dianliu2) );
			dianliuText3.setText(String.format("%.2f", dianliu3) );
			dianyaText1.setText(String.format("%.2f", dianya1) );
			dianyaText2.setText(String.format("%.2f", dianya2) );
			dianyaText3.setText(String.format("%.2f", dianya3) );
			Toast.makeText(HongGanTaAnQuanShiShiXinXiActivity.this, "请求完成", Toast.LENGTH_LONG)
					.show();
		};
	};

	/**
	 * Returns true only when the context is non-null and its active network is both connected and
	 * available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();

			}

		}

		return false;
	}
}
