/*
 * Resets a password through an SMS code. The code button checks the phone field and the network,
 * then disables itself for a 60-second countdown. A worker thread requests a code for that phone
 * and keeps the server's "random" value in yzmStr. The submit button needs the typed code to equal
 * yzmStr, the phone field to still equal phoneStr and both new-password fields to match, and only
 * then posts the reset. Worker threads report each outcome through its own Handler field, and the
 * success handler closes the activity.
 */
package com.dalterix.wode;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

public class WangJiXiuGaiMiMaActivity extends BaseActivity implements OnClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private EditText edit_phone, edit_yzm;// 手机号码输入框或验证码
	private Button bu_yzm, bu_dl;// 获取验证码、登录
	/**
	 * A worker thread sets yzmStr and the UI thread reads it on submit; while it is empty, submit
	 * treats it as no code received yet.
	 */
	private String phoneStr = "", yzmStr = "";// 输入的手机号、服务器返回的验证码
	private EditText edit_xinmima, edit_xinmima2;
	private View blackView;
	private ProgressBar proBar;
	// 服务器url
	private String fuwuqi_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android needs window features requested before content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangjixiugaimima);
		CloseActivityClass.activityList.add(this);
		// Request paths such as "JiaoYan.do" are appended to this base directly, so it must
		// already end with a path separator.
		fuwuqi_url = new PublicClass().TDFUWUQI;// 初始化服务器地址
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("重置密码");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		edit_phone = (EditText) findViewById(R.id.duanxinyanzheng_editphone);
		edit_yzm = (EditText) findViewById(R.id.duanxinyanzheng_edityzm);
		bu_yzm = (Button) findViewById(R.id.duanxinyanzheng_hqyzmBu);
		edit_xinmima = (EditText) findViewById(R.id.duanxinyanzheng_editxinmima);
		edit_xinmima2 = (EditText) findViewById(R.id.duanxinyanzheng_editxinmima2);
		bu_dl = (Button) findViewById(R.id.duanxinyanzheng_dengluBu);
		blackView = findViewById(R.id.duanxinyanzheng_blackview);
		proBar = (ProgressBar) findViewById(R.id.duanxinyanzheng_probar);

		bu_yzm.setOnClickListener(this);
		bu_dl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.duanxinyanzheng_hqyzmBu:
			// 获取验证码，一分钟内不可点击
			if (edit_phone.getText().toString().length() == 0) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// 判断网络
			if (!isNetConnected(WangJiXiuGaiMiMaActivity.this)) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Disabling the button before the request starts stops repeated taps during the
			// countdown; onFinish re-enables it and restores its background.
			bu_yzm.setEnabled(false);
			bu_yzm.setText("(60s)");
			bu_yzm.setBackgroundColor(Color.parseColor("#9b9b9b"));
			new CountDownTimer(60000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division truncates: with 59,400 ms left this shows "(59s)".
					bu_yzm.setText("(" + millisUntilFinished / 1000 + "s)");

				}

				@Override
				public void onFinish() {
					bu_yzm.setEnabled(true);
					bu_yzm.setText("获取验证码");
					bu_yzm.setBackgroundResource(R.drawable.button_selector_qingse);
				}
			}.start();
			// The phone captured here is the one the submit check compares against and the reset
			// posts; clearing yzmStr voids any code from an earlier request until the new reply
			// arrives.
			phoneStr = edit_phone.getText().toString();// 网络请求使用的手机号
			yzmStr = "";
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 请求验证码，存入yzmStr中
					String url = fuwuqi_url + "JiaoYan.do?m=yanzhengma&phone=" + Uri.encode(phoneStr);
					// 实例化
					HttpGetRequest request_get = new HttpGetRequest(WangJiXiuGaiMiMaActivity.this);
					String result = request_get.httpGetRequest(url);
					MyLog.e("tag", "---" + result);
					// A null or empty reply goes to handler_yzmcxz, while parse problems and
					// refusals go to handler_yzmfail; the two differ only in their toast text.
					if (result == null || result.length() == 0) {
						handler_yzmcxz.sendEmptyMessage(2);
						return;
					}

					try {
						JSONObject jsonObject = new JSONObject(result);
						// Only a "msg" of exactly "false" is a refusal; any other msg, or none,
						// falls through to the "random" check, and a missing "random" is also
						// reported as failure with yzmStr left empty.
						if (jsonObject.has("msg")) {
							if (jsonObject.getString("msg").equals("false")) {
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
			break;
		// The checks run in a fixed order and stop at the first failure with a toast; the network
		// check comes first, so nothing else is checked while offline.
		case R.id.duanxinyanzheng_dengluBu:
			// 判断网络
			if (!isNetConnected(WangJiXiuGaiMiMaActivity.this)) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_phone.getText().toString().length() == 0) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// 验证验证码
			if (yzmStr.equals("")) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "请获取验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// 验证验证码
			if (edit_yzm.getText().toString().length() == 0) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// This is an exact string comparison, so a space typed before or after the code makes
			// it fail.
			if (!edit_yzm.getText().toString().equals(yzmStr)) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
				return;
			}
			// Example: a code is requested for phone A and the field is then changed to B. The
			// code still matches, but this check rejects the submit, because the reset would post
			// phoneStr (A) and not B.
			if (!edit_phone.getText().toString().equals(phoneStr)) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "手机号与获取验证码手机号不一致", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xinmima.getText().toString().length() == 0) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xinmima2.getText().toString().length() == 0) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!(edit_xinmima.getText().toString()).equals(edit_xinmima2.getText().toString())) {
				Toast.makeText(WangJiXiuGaiMiMaActivity.this, "两次密码需要一致", Toast.LENGTH_SHORT).show();
				return;
			}
			// 显示遮罩和进度条
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// 发送网络请求重设密码
			httpDengLu();
			break;
		default:
			break;
		}
	}

	// 重置密码网络请求
	private void httpDengLu() {
		// Posts phone (phoneStr), pwd (read from the first new-password field on this worker
		// thread) and m=forget. Only a "ztm" of exactly "0" counts as success; any other reply
		// that parses, and any parse error, goes to handler_wuu.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "JiaoYan.do";
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("phone", phoneStr));
				list.add(new BasicNameValuePair("pwd", edit_xinmima.getText().toString()));
				list.add(new BasicNameValuePair("m", "forget"));
				HttpPostRequest request_post = new HttpPostRequest(WangJiXiuGaiMiMaActivity.this);
				String resutl = request_post.httpPostRequest(url, list);
				MyLog.e("tag", "---" + resutl);
				if (resutl == null || resutl.length() == 0) {
					handler_null.sendEmptyMessage(1);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(resutl);
					if (jsonObject.has("ztm")) {
						if (jsonObject.getString("ztm").equals("0")) {
							// 密码修改成功
							handler_succ.sendEmptyMessage(3);
							return;
						}
					}
					handler_wuu.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
					handler_wuu.sendEmptyMessage(2);
				}
			}
		}).start();

	}

	/**
	 * 获取验证码错误
	 */
	private Handler handler_yzmfail = new Handler() {
		// Handlers created as field initializers bind to the looper of the thread that builds the
		// activity, the main thread, so these toasts run on the UI thread. The message's what
		// value is ignored.
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(WangJiXiuGaiMiMaActivity.this, "验证码发送失败,请重发", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * 获取验证码次数超过限制
	 */
	private Handler handler_yzmcxz = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(WangJiXiuGaiMiMaActivity.this, "验证码发送次数超过限制,稍后再试", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * 重置密码时服务器返回null
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// On failure the overlay is hidden and the activity stays open, so the user can submit
			// again.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WangJiXiuGaiMiMaActivity.this, "返回数据为null,请重试", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * 重置密码时ztm不为0
	 */
	private Handler handler_wuu = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WangJiXiuGaiMiMaActivity.this, "ztm不为0,请重试", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * 修改密码成功
	 */
	private Handler handler_succ = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WangJiXiuGaiMiMaActivity.this, "密码设置成功", Toast.LENGTH_SHORT).show();
			// The activity finishes only in this success handler.
			finish();
		};
	};

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetConnected(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		if (context != null) {
			// Returns true only for a non-null context with an active network that is both
			// connected and available; otherwise it returns false.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// 判断当前网络是否可用
				return info.isAvailable();
			}
		}
		return false;
	}
}
