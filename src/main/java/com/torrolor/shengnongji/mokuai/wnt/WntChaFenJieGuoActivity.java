/*
 * Sends a fixed differential command to the device named by the imei extra and shows whether it
 * was carried out. httpXiaFaZhiLing requests the send and keeps the returned id in fhid, then
 * httpChaXunZhiLing polls the result for that id until the first data entry holds a message. Each
 * missing field triggers an immediate retry on a new thread, with no delay or limit. Only a
 * message or a JSON parse error ends the chain, and isStop, set in onDestroy, halts it before the
 * next request. The outcome text goes to handler, which shows it and hides the progress bar.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

/**
 * WNT界面的差分指令
 */
public class WntChaFenJieGuoActivity extends BaseActivity {

	private String imei;
	/** 服务器URL */
	private String fuwuqi_url;

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView text_zhuangtai;
	private ProgressBar proBar;

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.wnt_nongjuzhilingjieguo);

		imei = this.getIntent().getStringExtra("imei");

		SharedPreferences share = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_url = share.getString("fuwuqi_url", null);// 取出服务器的URL

		biaotiText = (TextView) this.findViewById(R.id.biaoti_title);
		biaotiText.setText("差分指令");
		blackImage = (ImageView) this
				.findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		text_zhuangtai = (TextView) this
				.findViewById(R.id.wnt_nongjuzhilingjieguo_zhuangtai);
		proBar = (ProgressBar) this
				.findViewById(R.id.wnt_nongjuzhilingjieguo_probar);

		text_zhuangtai.setText("下发差分指令中");
		httpXiaFaZhiLing();
	}

	/** 下发指令的URL */
	private String bufen_url = "ZhiLing.do?m=fasong&nr=!f0000*&zl=qt_901&imei=";
	private String fhid;// 返回信息中的ID

	/** 下发指令的方法，指令为差分指令 */
	private void httpXiaFaZhiLing() {
		// Checked once before each attempt; a request already started still completes.
		if (isStop)// 跳出
			return;

		new Thread(new Runnable() {
			@Override
			public void run() {

				// The imei is appended as the last query value of the send request.
				String url_all = fuwuqi_url + bufen_url + imei;

				HttpGetRequest httpGet = new HttpGetRequest(
						WntChaFenJieGuoActivity.this);
				String doPost = httpGet.httpGetRequest(url_all);
				try {
					JSONObject mJson = new JSONObject(doPost);
					// A non-null id moves on to polling; a missing or null id sends the same
					// command again.
					if (mJson.has("id")) {// 如果ID存在
						if (!mJson.isNull("id")) {
							fhid = mJson.getInt("id") + "";
							httpChaXunZhiLing();// 执行下一步相应的方法
						} else
							httpXiaFaZhiLing();
					} else
						httpXiaFaZhiLing();

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "下发失败,返回数据异常";
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/** 查询结果的URL */
	private String chaxun_url1 = "ZhiLing.do?m=result&imei=";
	/** 查询结果URL中的id参数部分 */
	private String chaxun_url2 = "&command=all&id=";

	/** 查询结果的方法 */
	private void httpChaXunZhiLing() {
		if (isStop)// 跳出
			return;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: with fhid "42" the URL ends in "&command=all&id=42", after the imei.
				String url_all = fuwuqi_url + chaxun_url1 + imei + chaxun_url2
						+ fhid;
				HttpGetRequest httpGet = new HttpGetRequest(
						WntChaFenJieGuoActivity.this);
				String doPost = httpGet.httpGetRequest(url_all);
				MyLog.e("tag", doPost);
				try {
					JSONObject mJson = new JSONObject(doPost);
					if (mJson.has("data")) {// 如果数据存在
						if (!mJson.isNull("data")) {

							JSONArray mArray = mJson.getJSONArray("data");
							// Only the first entry of data is read. An empty array, or a missing
							// or null message, means no result yet and triggers another poll.
							if (mArray.length() != 0) {

								JSONObject mJson_message = mArray
										.getJSONObject(0);
								if (mJson_message.has("message")) {
									if (!mJson_message.isNull("message")) {

										String message = mJson_message
												.getString("message");

										// The message "f" counts as success; any other non-null
										// message is reported as a failure, and the text is shown
										// either way.
										if (message.equals("f")) {// 说明成功了
											Message msg = new Message();
											msg.obj = "下发成功,message:" + message;
											handler.sendMessage(msg);
										} else {// 否则下发失败
											Message msg = new Message();
											msg.obj = "下发失败,message:" + message;
											handler.sendMessage(msg);
										}
									} else
										httpChaXunZhiLing();
								} else
									httpChaXunZhiLing();

							} else// 长度为0
								httpChaXunZhiLing();

						} else
							httpChaXunZhiLing();
					} else
						httpChaXunZhiLing();

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "下发失败,返回数据异常";
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Built during activity creation, so it runs on the main thread and is the only place this
	 * screen's views change after onCreate.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			text_zhuangtai.setText(message);
			proBar.setVisibility(View.GONE);
		}
	};

	private boolean isStop = false;

	/**
	 * Stops the send and poll chains at their next isStop check.
	 */
	protected void onDestroy() {
		isStop = true;
		super.onDestroy();
	}
}
