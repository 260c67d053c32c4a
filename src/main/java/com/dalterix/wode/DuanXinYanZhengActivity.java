/*
 * Runs the login-by-SMS-code screen, which sends the user's identity choice back to the screen
 * that started it. The get-code button starts a 60-second lockout and a background GET for the
 * typed phone number. It saves the returned "random" value in yzmStr and the number in phoneStr.
 * The login button compares the typed code and number with those saved values on the device, then
 * POSTs a login for phoneStr. On success it stores the account in preferences and finishes with
 * result code 1. Worker threads report back through Handler fields, so toasts and view changes
 * happen on the UI thread.
 */
package com.dalterix.wode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick handles the get-code button, the login button and
 * the title back arrow by view id.
 */
public class DuanXinYanZhengActivity extends BaseActivity implements View.OnClickListener {

	private EditText edit_phone, edit_yzm;
	private Button bu_yzm, bu_dl;
	private TextView biaotiText;
	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	/**
	 * yzmStr is cleared on every code request, so an empty value means no code has arrived yet.
	 * phoneStr keeps the number the code was sent to.
	 */
	private String phoneStr = "", yzmStr = "";
	private RadioGroup mRadioGroup;
	/**
	 * The identity starts at the first option; sflxStr is the value later stored and returned.
	 */
	private int sflx = 1;
	private String sflxStr = "机手";

	/**
	 * Request paths such as "JiaoYan.do" are appended to this base URL with no separator in
	 * between.
	 */
	private String fuwuqi_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.duanxianyanzheng);

		// 把当前activity存入集合中，在需要的时候关闭
		CloseActivityClass.activityList.add(this);

		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.TDFUWUQI;

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("短信验证登录");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		edit_phone = (EditText) findViewById(R.id.duanxinyanzheng_editphone);
		edit_yzm = (EditText) findViewById(R.id.duanxinyanzheng_edityzm);
		bu_yzm = (Button) findViewById(R.id.duanxinyanzheng_hqyzmBu);
		bu_dl = (Button) findViewById(R.id.duanxinyanzheng_dengluBu);

		blackView = (View) findViewById(R.id.duanxinyanzheng_blackview);
		proBar = (ProgressBar) findViewById(R.id.duanxinyanzheng_probar);

		mRadioGroup = (RadioGroup) findViewById(R.id.nongjiguanlitianjia_radiogroup);

		bu_yzm.setOnClickListener(this);
		bu_dl.setOnClickListener(this);

		// Maps each of the three radio ids to a numeric and text identity; any other id keeps the
		// previous choice.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.nongjiguanlitianjia_radio1:
					sflx = 1;
					sflxStr = "机手";
					break;
				case R.id.nongjiguanlitianjia_radio2:
					sflx = 2;
					sflxStr = "地主";
					break;
				case R.id.nongjiguanlitianjia_radio3:
					sflx = 3;
					sflxStr = "机手兼地主";
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.duanxinyanzheng_hqyzmBu:
			// Only emptiness is checked here; the number's format is left to the server.
			if (edit_phone.getText().toString().length() == 0) {
				Toast.makeText(DuanXinYanZhengActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (!isNetConnected(DuanXinYanZhengActivity.this)) {
					Toast.makeText(DuanXinYanZhengActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					return;
				}
				// The button is locked before the request starts, so repeated taps cannot send
				// more requests, and the 60 s countdown runs whatever the server replies.
				bu_yzm.setEnabled(false);
				bu_yzm.setText("(60s)");
				bu_yzm.setBackgroundColor(Color.parseColor("#9b9b9b"));
				new CountDownTimer(60000, 1000) {
					public void onTick(long millisUntilFinished) {
						// Integer division truncates, so a tick with 42,700 ms left shows "(42s)".
						bu_yzm.setText("(" + (millisUntilFinished / 1000) + "s)");
					}

					public void onFinish() {
						bu_yzm.setEnabled(true);
						bu_yzm.setText("获取验证码");
						// setBackgroundColor replaced the drawable, so onFinish restores the
						// selector background.
						bu_yzm.setBackgroundResource(R.drawable.button_lvseandtouming_biankuang_selector);
					}
				}.start();

				// Clearing the old code first means a code from an earlier request can't pass
				// login while the new one is pending.
				yzmStr = "";
				phoneStr = edit_phone.getText().toString();

				new Thread(new Runnable() {
					@Override
					public void run() {
						// Uri.encode percent-encodes the number, so characters such as + or &
						// cannot change the query.
						String url = fuwuqi_url + "JiaoYan.do?m=yanzhengma&phone=" + Uri.encode(phoneStr);

						HttpGetRequest httpGetRequest = new HttpGetRequest(DuanXinYanZhengActivity.this);
						String result = httpGetRequest.httpGetRequest(url);
						// the response carries the verification code, so only its length is logged
						MyLog.e("tag", "---" + (result == null ? 0 : result.length()));

						// A null or empty reply gets the send-limit toast; no handler here reads
						// the message's what value.
						if (null == result || result.length() == 0) {
							handler_yzmcxz.sendEmptyMessage(2);
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(result);
							// The request fails if "msg" is "false", if "random" is missing, or if
							// the JSON cannot be parsed; yzmStr then stays empty.
							if (jsonObject.has("msg")) {
								String msg = jsonObject.getString("msg");
								if (msg.equals("false")) {
									handler_yzmfail.sendEmptyMessage(1);
									return;
								}
							}
							if (jsonObject.has("random")) {
								yzmStr = jsonObject.getString("random");
							} else {
								handler_yzmfail.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							handler_yzmfail.sendEmptyMessage(1);
						}
					}
				}).start();
			}
			break;
		// Checks run in order: network, number, code fetched, code typed, code matches, number
		// unchanged. The first failure shows a toast and stops.
		case R.id.duanxinyanzheng_dengluBu:
			if (!isNetConnected(DuanXinYanZhengActivity.this)) {
				Toast.makeText(DuanXinYanZhengActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_phone.getText().toString().length() == 0) {
				Toast.makeText(DuanXinYanZhengActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (yzmStr.equals("")) {
				Toast.makeText(DuanXinYanZhengActivity.this, "请获取验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_yzm.getText().toString().length() == 0) {
				Toast.makeText(DuanXinYanZhengActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// This is an exact string comparison, so a typed code with extra spaces counts as
			// wrong.
			if (!edit_yzm.getText().toString().equals(yzmStr)) {
				Toast.makeText(DuanXinYanZhengActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// If a code was requested for one number and the field was then edited, login is
			// refused.
			if (!edit_phone.getText().toString().equals(phoneStr)) {
				Toast.makeText(DuanXinYanZhengActivity.this, "手机号与获取验证码手机号不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay and spinner stay until handler_null, handler_wuu or handler_succ hides
			// them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpDengLu();
			break;
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * POSTs m=login and userName=phoneStr, the number the code was sent to. A reply containing "u"
	 * counts as success.
	 */
	private void httpDengLu() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "JiaoYan.do";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userName", phoneStr));
				params.add(new BasicNameValuePair("m", "login"));

				HttpPostRequest httpGetRequest = new HttpPostRequest(DuanXinYanZhengActivity.this);
				String result = httpGetRequest.httpPostRequest(url, params);
				MyLog.e("tag", "---" + result);

				if (null == result || result.length() == 0) {
					handler_null.sendEmptyMessage(1);
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.has("u")) {
							String userid = jsonObject.getString("u");
							// If "u" is present but "msn" is missing, getString throws, and the
							// catch reports it through handler_wuu.
							String msn = jsonObject.getString("msn");
							SharedPreferences sharedPreferences = getSharedPreferences("zhuce_nongyou", MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("userid", userid);
							editor.putString("msn", msn);
							editor.putString("phone", phoneStr);
							editor.putString("shenfen", sflxStr);
							// commit writes synchronously before handler_succ is signalled, so
							// whoever gets the result can already read these values.
							editor.commit();

							SharedPreferences sharedPreferences2 = getSharedPreferences("txnstouxiang_path",
									MODE_PRIVATE);
							SharedPreferences.Editor editor2 = sharedPreferences2.edit();
							// Resets the stored "phone_path" to an empty string for the newly
							// logged-in account.
							editor2.putString("phone_path", "");
							editor2.commit();

							handler_succ.sendEmptyMessage(3);
						} else {
							handler_wuu.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_wuu.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * These handlers are built during activity construction on the main thread and use its looper,
	 * so handleMessage runs on the UI thread.
	 */
	private Handler handler_yzmfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(DuanXinYanZhengActivity.this, "验证码发送失败,请重发", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_yzmcxz = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(DuanXinYanZhengActivity.this, "验证码发送次数超过限制,稍后再试", Toast.LENGTH_SHORT).show();
		};
	};

	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DuanXinYanZhengActivity.this, "返回数据为null,请重新登录", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_wuu = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DuanXinYanZhengActivity.this, "返回数据无u,请重新登录", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Returns result code 1 with "phone" and "shenfen" extras, which NongYouZhangHaoLoginActivity
	 * forwards to its own caller.
	 */
	private Handler handler_succ = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Intent i = new Intent();
			i.putExtra("phone", phoneStr);
			i.putExtra("shenfen", sflxStr);
			setResult(1, i);
			finish();
		};
	};
	
	/**
	 * Returns true only when there is an active network that is both connected and available; a
	 * null context or no active network gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isConnected()) {
					if (mNetworkInfo.isAvailable()) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
