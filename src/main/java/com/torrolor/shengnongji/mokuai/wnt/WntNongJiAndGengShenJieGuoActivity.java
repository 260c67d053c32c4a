/*
 * Sends one device command over HTTP, polls the server for its result and, for some titles, chains
 * follow-up commands before reporting completion. The title extra picks the first command URL in
 * onCreate. httpZhiLing posts url_now on a worker thread and keeps the returned id in fhid, then
 * httpChaJieGuo polls for the result by imei and that id. Results reach the main thread through
 * three handlers: handler1 sets url_now to the next command and posts it, handler2 shows
 * completion, and handler3 shows failure. For the depth change, handler2 decodes two values from
 * the reply and returns them to the caller with result code 4.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

/**
 * 农机指令、耕深修改、安装方向结果Activity
 */
public class WntNongJiAndGengShenJieGuoActivity extends BaseActivity {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView text_zhuangtai;
	private ProgressBar proBar;
	
	/**
	 * xinxi is the nr payload of the first command; xinxi2 is read only for the depth-change
	 * title, and handler1 sends it as the second command.
	 */
	private String biaotiStr, xinxi, xinxi2;
	
	/**
	 * url_fuwuqi is the base URL put in front of every request; fhid holds the id of the last
	 * accepted command and is used by the result query.
	 */
	private String url_fuwuqi, imei, fhid;
	/**
	 * Fixed read commands: handler1 sends the !B0000* one as the last step for every chained title
	 * except 安装方向, which gets the !C0000* one.
	 */
	private String url_kongmanzhi = "ZhiLing.do?m=fasong&nr=!B0000*&zl=qt_901&imei=",
			url_canshu = "ZhiLing.do?m=fasong&nr=!C0000*&zl=qt_901&imei=";

	/**
	 * The result query is url_chaxun1 + imei + url_chaxun2 + fhid.
	 */
	private String url_chaxun1 = "ZhiLing.do?m=result&imei=", url_chaxun2 = "&command=all&id=";

	private String url_paizhao1 = "ZhiLing.do?m=fasong&nr=", url_paizhao2 = "&zl=qt_910&imei=";
	/**
	 * For the transfer mode the payload xinxi goes into the zl parameter, and nr stays empty.
	 */
	private String url_chuanshu1 = "ZhiLing.do?m=fasong&nr=&zl=", url_chuanshu2 = "&imei=";

	private String url_pubian1 = "ZhiLing.do?m=fasong&nr=", url_pubian2 = "&zl=qt_901&imei=";

	/**
	 * Written on the main thread in onCreate and handler1, and read by the worker thread that
	 * httpZhiLing starts.
	 */
	private String url_now;
	/**
	 * Counts depth-change steps: 1 means the correction command xinxi2 has not been sent yet.
	 */
	private int flag = 1;
	
	/**
	 * Set in onDestroy so that no further request threads start.
	 */
	private boolean isStop = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_nongjiandgengshenzhilingjieguo);
		
		Intent intent = getIntent();
		biaotiStr = intent.getStringExtra("biaoti");
		xinxi = intent.getStringExtra("xinxi");
		// The biaoti extra is required: it is compared here, in both request methods and in the
		// handlers.
		if (biaotiStr.equals("修改耕深")) {
			xinxi2 = intent.getStringExtra("xinxi2");
		}
		
		SharedPreferences preferences = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		url_fuwuqi = preferences.getString("fuwuqi_url", null);
		
		SharedPreferences preferences2 = getSharedPreferences("wnt_shebeihao", Context.MODE_PRIVATE);
		imei = preferences2.getString("wnt_sbh", "");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(biaotiStr);
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		text_zhuangtai = (TextView) findViewById(R.id.wnt_nongjiandgengshenzhilingjieguo_zhuangtai);
		proBar = (ProgressBar) findViewById(R.id.wnt_nongjiandgengshenzhilingjieguo_probar);
		
		text_zhuangtai.setText("正在下发指令");
		// For example, 农机指令 with payload P gives server +
		// "ZhiLing.do?m=fasong&nr=P&zl=qt_901&imei=" + imei. Any title not listed sends nothing
		// and leaves the status text as set.
		if (biaotiStr.equals("农机指令") || biaotiStr.equals("安装方向") || biaotiStr.equals("修改耕深")) {
			url_now = url_fuwuqi + url_pubian1 + xinxi + url_pubian2 + imei;
			
			httpZhiLing();
		}else if (biaotiStr.equals("传输模式")) {
			url_now = url_fuwuqi + url_chuanshu1 + xinxi + url_chuanshu2 + imei;
			
			httpZhiLing();
		}else if (biaotiStr.equals("拍照指令")) {
			url_now = url_fuwuqi + url_paizhao1 + xinxi + url_paizhao2 + imei;
			
			httpZhiLing();
		}
	}
	
	//http添加指令任务
	private void httpZhiLing() {
		// Each call, retries included, runs one GET on a new thread. A reply without an id is
		// retried at once by calling this method again from that thread.
		if (!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpGetRequest request = new HttpGetRequest(WntNongJiAndGengShenJieGuoActivity.this);
					String strData = request.httpGetRequest(url_now);
					
					try {
						JSONObject jsonObject = new JSONObject(strData);
						if (jsonObject.has("id") && !jsonObject.isNull("id")) {
							fhid = "" + jsonObject.getInt("id");
							// Transfer-mode and photo commands count as done once the server
							// accepts them; the others wait for the device result.
							if (biaotiStr.equals("传输模式") || biaotiStr.equals("拍照指令")) {
								handler2.sendEmptyMessage(2);
							}else {
								httpChaJieGuo();
							}
						}else {
							httpZhiLing();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, including an unparseable reply, ends the chain with the
						// failure message.
						handler3.sendEmptyMessage(3);
					}
					
				}
			}).start();
		}
	}
	
	//http查询指令结果
	private void httpChaJieGuo() {
		if (!isStop) {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// fhid was set before this thread was started, so its value is visible here.
					String strUrl = url_fuwuqi + url_chaxun1 + imei + url_chaxun2 + fhid;
					
					HttpGetRequest request = new HttpGetRequest(WntNongJiAndGengShenJieGuoActivity.this);
					String strData = request.httpGetRequest(strUrl);
					MyLog.e("tag", strData);
					if (strData == null) {
						//连不上服务器，回复为空：提示失败
						handler3.sendEmptyMessage(3);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(strData);
						// Missing data, an empty array, a missing message or unparseable JSON all
						// poll again at once on a new thread, with no delay or limit.
						if (jsonObject.has("data") && !jsonObject.isNull("data")) {
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							if (jsonArray.length() != 0) {
								JSONObject jsonObject2 = jsonArray.getJSONObject(0);
								if (jsonObject2.has("message") && !jsonObject2.isNull("message")) {
									String message = jsonObject2.getString("message");
									// B or C ends the chain. Any other message means the current
									// command is done, and handler1 sends the next one.
									if (message.equals("B") || message.equals("C")) {
										if (biaotiStr.equals("修改耕深")) {
											String zr5a42 = jsonObject2.getString("recvresult");
											// The reply must be at least 35 characters long and
											// start with 5A-42-. Otherwise no message is sent and
											// polling stops.
											String newzr = zr5a42.length() >= 35 ? zr5a42.substring(0, 6) : "";
											if (newzr.equals("5A-42-")) {
												// Characters 24 to 34 hold four two-digit hex bytes
												// such as "01-F4-02-58", which are passed to
												// handler2 as msg.obj.
												String genshenxinxi = zr5a42.substring(24, 35);
												
												Message message2 = new Message();
												message2.obj = genshenxinxi;
												handler2.sendMessage(message2);
												
											}
										}else {
											handler2.sendEmptyMessage(2);
										}
									}else {
										handler1.sendEmptyMessage(1);
									}
								}else {
									httpChaJieGuo();
								}
							}else {
								httpChaJieGuo();
							}
						}else {
							httpChaJieGuo();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						httpChaJieGuo();
					}
				}
			}).start();
		}
	}
	
	/**
	 * The handlers are created with the activity on the main thread, so the network threads
	 * update the views only through them.
	 */
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (biaotiStr.equals("安装方向")) {
				text_zhuangtai.setText("下发" + biaotiStr + "指令完成,正在读参数");
				url_now = url_fuwuqi + url_canshu + imei;
			}else if (biaotiStr.equals("修改耕深")) {
				// The depth change takes three commands: xinxi first, then xinxi2 on the first
				// call here, then the !B0000* read on the second call.
				if (flag == 1) {
					text_zhuangtai.setText("下发" + biaotiStr + "指令完成,正在下发校正指令");
					url_now = url_fuwuqi + url_pubian1 + xinxi2 + url_pubian2 + imei;
					
					flag = flag + 1;
				}else {
					text_zhuangtai.setText("下发校正指令完成,正在读空满值");
					url_now = url_fuwuqi + url_kongmanzhi + imei;
				}
			}else {
				text_zhuangtai.setText("下发" + biaotiStr + "指令完成,正在读空满值");
				url_now = url_fuwuqi + url_kongmanzhi + imei;
			}
			
			// Posts the new url_now; its result comes back through httpChaJieGuo again.
			httpZhiLing();
		}
		
	};

	/**
	 * 下发指令的回复不是 JSON（如错误页、空回复），或下发、查结果时连不上服务器（回复为空）时到这里，提示失败。
	 */
	private Handler handler3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			text_zhuangtai.setText("发送失败,请重新发送");
			proBar.setVisibility(View.GONE);
		}
	};

	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			text_zhuangtai.setText("全部完成");
			proBar.setVisibility(View.GONE);
			// Only the depth change closes the screen; other titles stay open and show completion.
			if (biaotiStr.equals("修改耕深")) {
				String genshenxinxi = (String) msg.obj;
				
				// Expects four hyphen-separated two-character hex bytes. A is built from the first
				// pair and B from the second.
				String[] genshenArry = genshenxinxi.split("-");
				int newxinmanzhiA = manzhuanshiJinZhi(genshenArry[0], genshenArry[1]);
				int newxinmanzhiB = manzhuanshiJinZhi(genshenArry[2], genshenArry[3]);
				
				String zhi = "新满A:" + newxinmanzhiA + " 新满B:" + newxinmanzhiB;
				
				Intent intent = new Intent();
				intent.putExtra("wnt_xinmanzhi", zhi);
				// Result code 4 with the extra wnt_xinmanzhi, e.g. "新满A:500 新满B:600" for
				// "01-F4-02-58".
				setResult(4, intent);
				finish();
				
			}
			
		}
		
	};
	
	//两个十六进制字节(高字节在前)转成十进制
	private int manzhuanshiJinZhi(String duanA, String duanB) {
		// The first character of each string is the high digit and the rest is the low digit. The
		// digits are folded as ((d1*16+d2)*16+d3)*16+d4, so "01" and "F4" give 0, 1, 15, 4 and
		// ((0+1)*16+15)*16+4 = 500.
		String zheng1A = duanA.substring(0, 1);
		String zheng1B = duanA.substring(1);
		String zheng2A = duanB.substring(0, 1);
		String zheng2B = duanB.substring(1);
		
		int jinzhi = 0;
		if (judgeShuZiData(zheng1A)) {
			jinzhi = jinzhi + Integer.parseInt(zheng1A);
		}else {
			jinzhi = jinzhi + shiliuzhaunshi(zheng1A);
		}
		jinzhi = jinzhi * 16;
		
		if (judgeShuZiData(zheng1B)) {
			jinzhi = jinzhi + Integer.parseInt(zheng1B);
		}else {
			jinzhi = jinzhi + shiliuzhaunshi(zheng1B);
		}
		jinzhi = jinzhi * 16;
		
		if (judgeShuZiData(zheng2A)) {
			jinzhi = jinzhi + Integer.parseInt(zheng2A);
		}else {
			jinzhi = jinzhi + shiliuzhaunshi(zheng2A);
		}
		jinzhi = jinzhi * 16;
		
		if (judgeShuZiData(zheng2B)) {
			jinzhi = jinzhi + Integer.parseInt(zheng2B);
		}else {
			jinzhi = jinzhi + shiliuzhaunshi(zheng2B);
		}
		
		return jinzhi;
	}
	//判断字符串为数字还是字母
	private boolean judgeShuZiData(String str) {
		// Matches text made only of decimal digits; the pattern also matches an empty string.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	//十六进制转换
	private int shiliuzhaunshi(String str) {
		// Only uppercase A to F are mapped; any other text, lowercase letters included, counts as
		// 0.
		if (str.equals("A")) {
			return 10;
		}else if (str.equals("B")) {
			return 11;
		}else if (str.equals("C")) {
			return 12;
		}else if (str.equals("D")) {
			return 13;
		}else if (str.equals("E")) {
			return 14;
		}else if (str.equals("F")) {
			return 15;
		}else {
			return 0;
		}
	}

	@Override
	protected void onDestroy() {
		// Requests already in flight still finish and may post to the handlers; only new threads
		// are blocked.
		isStop = true;
		super.onDestroy();
	}
}
