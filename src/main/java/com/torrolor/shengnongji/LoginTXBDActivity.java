/*
 * Runs the login screen: it checks the typed user name and password, sends the name and an MD5
 * hash of the password to the server's Login.do, and on status "0" asks Init.do for the user's
 * permission and area settings. Both requests run on background threads that store their results
 * in shared fields and then post to one of two Handlers on the main thread. quanxian_handler turns
 * the permission codes into module names, saves the login and subsidy choice to SharedPreferences
 * and opens MoKuaiActivity. handler restores the UI and shows a message chosen from the last
 * status code.
 */
package com.torrolor.shengnongji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.PermissionUtil;
import com.torrolor.other.Util;
import com.torrolor.shengnongji.mokuai.MoKuaiActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginTXBDActivity extends BaseActivity implements View.OnClickListener {
	
	private static HashMap<String, String> cookieContiner = new HashMap<String, String>();
	private ProgressBar login_mbar;
	private EditText edit_user, edit_pwd;
	private Button login_button;
	private View back_view;
	private RadioGroup mRadioGroup;
	private RadioButton mRadio_all, mRadio_butie, mRadio_nobutie;
	/**
	 * fuwuqi_url is set in onCreate and is the prefix for every request URL; userId is set by the
	 * login thread and read by requestQuanxian and quanxian_handler.
	 */
	private String fuwuqi_url, userId;
	/**
	 * Filled by judgeQuanXian with module names and passed to MoKuaiActivity; the same list
	 * instance is reused on each login.
	 */
	private ArrayList<String> quanxianList = new ArrayList<String>();
	private PermissionUtil permissionUtil;
	/**
	 * Subsidy filter sent on to later screens: "1", "2" or "3" depending on the checked radio
	 * button; it stays "2" until the group reports a change.
	 */
	private String butie = "2";
	// 登陆及权限接口返回的数据
	private String ztm, xzjb, xshgms, quanxian_str, minPassRate, dishi, dishid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to run before setContentView, or Android rejects the
		// feature request.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_txbd);
		// 将Activity添加到集合
		CloseActivityClass.activityList.add(this);

		// The server name, URL, IP and port are rewritten on every launch, so older values in this
		// file are overwritten; NongjiSheZhiActivity reads fuwuqi_url from this same file.
		SharedPreferences sharedPreferences = this
				.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("fuwuqi_name", "77号服务器");
		editor.putString("fuwuqi_url", com.dalterix.other.PublicClass.dizhi("http://203.0.113.10:89/nj/"));
		editor.putString("fuwuqi_ip", com.dalterix.other.PublicClass.dizhi("203.0.113.10"));
		editor.putString("fuwuqi_post", "89");
		editor.commit();

		fuwuqi_url = com.dalterix.other.PublicClass.dizhi("http://203.0.113.10:89/nj/");


		// Only a warning here; onClick checks the network again and refuses to log in while
		// offline.
		if (!isNetConnected(this)) {
			Toast.makeText(LoginTXBDActivity.this, "无法连接网络",
					Toast.LENGTH_LONG).show();
		}

		initKongJians();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// login_success is written only after a full successful login (see quanxian_handler), so
		// these fields are filled only when a previous login succeeded.
		SharedPreferences login_sh = this.getSharedPreferences(
				"login_success", Context.MODE_PRIVATE);
		String read_user = login_sh.getString("user_name", null);
		String read_pwd = login_sh.getString("user_pwd", null);
		if (read_user != null) {
			edit_user.setText(read_user);
		}
		if (read_pwd != null) {
			edit_pwd.setText(read_pwd);
		}
	}

	private void initKongJians() {
		back_view = findViewById(R.id.login_backview);
		login_mbar = (ProgressBar) findViewById(R.id.login_progressbar);
		edit_user = (EditText) findViewById(R.id.edit_username);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);

		login_button = (Button) findViewById(R.id.button_login);
		mRadioGroup = (RadioGroup) findViewById(R.id.login_radiogroup);
		mRadio_all = (RadioButton) findViewById(R.id.login_radio_quanbu);
		mRadio_butie = (RadioButton) findViewById(R.id.login_radio_zhengfubutie);
		mRadio_nobutie = (RadioButton) findViewById(R.id.login_radio_feizhengfubutie);

		// 添加监听事件
		login_button.setOnClickListener(LoginTXBDActivity.this);
		// Maps each radio id to a subsidy code; an id that matches none of the three leaves butie
		// unchanged.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.login_radio_quanbu) {
							butie = "1";
						}
						if (checkedId == R.id.login_radio_zhengfubutie) {
							butie = "2";
						}
						if (checkedId == R.id.login_radio_feizhengfubutie) {
							butie = "3";
						}
					}
				});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Checked before the switch, so every click is ignored while there is no usable network.
		if (!isNetConnected(this)) {
			Toast.makeText(LoginTXBDActivity.this, "请连接网络",
					Toast.LENGTH_SHORT).show();
			return;
		}
		switch (v.getId()) {

		case R.id.edit_service:
			Intent intent_fuwuqi = new Intent(LoginTXBDActivity.this,
					FuWuQiNewActivity.class);
			startActivity(intent_fuwuqi);
			break;
		// Rejects an empty name or password, and any that contains a space or a newline; only
		// input that passes both checks starts the request.
		case R.id.button_login:
			// 获取登陆信息
			if (edit_user.length() == 0
					|| edit_user.getText().toString().contains(" ")
					|| edit_user.getText().toString().contains("\n")) {
				Toast.makeText(LoginTXBDActivity.this, "用户名不能为空或不正确",
						Toast.LENGTH_SHORT).show();
			} else if (edit_pwd.length() == 0
					|| edit_pwd.getText().toString().contains(" ")
					|| edit_pwd.getText().toString().contains("\n")) {
				Toast.makeText(LoginTXBDActivity.this, "密码不能为空或不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				// 设置成不可重复点击,遮住屏幕
				login_button.setClickable(false);
				// The overlay and progress bar stay visible until handler or quanxian_handler
				// hides them again and makes the button clickable.
				back_view.setVisibility(View.VISIBLE);
				login_mbar.setVisibility(View.VISIBLE);
				getHttpLogin();
			}
			break;
		}
	}

	// 从HTTP获取数据
	private void getHttpLogin() {
		// The HTTP call runs off the main thread because Android does not allow network access on
		// the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String username = edit_user.getText().toString();
				// The hash is uppercase hex, which needs no URL encoding, while the user name is
				// encoded with Uri.encode.
				String password = getMD5(edit_pwd.getText().toString());
				String url = fuwuqi_url + "Login.do?userName=" + Uri.encode(username)
						+ "&password=" + password + "&mobile=1";
				// 日志中不输出密码
				MyLog.e("tag", "登陆url:" + fuwuqi_url + "Login.do?userName=" + username);
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response;
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					response = client.execute(httpGet);
					// Cookies are stored before the body is parsed, so they are kept even when the
					// status code turns out to be a failure.
					getCookie(client);
					String str = EntityUtils.toString(response.getEntity());
					JSONObject object = new JSONObject(str);
					MyLog.e("tag", "请求回来的数据:" + object);
					// Only ztm "0" with a non-null "u" goes on to the permission request; any
					// other ztm stays in the field so handler can choose its message.
					if (object.has("ztm") && !object.isNull("ztm")) {
						ztm = object.getString("ztm");
						if (ztm.equals("0")) {
							if (object.has("u") && !object.isNull("u")) {
								userId = object.getString("u");
								requestQuanxian();
							} else {
								handler.sendEmptyMessage(0);
							}
						} else {
							handler.sendEmptyMessage(0);
						}
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Clearing ztm makes handler fall through to the generic "请重新登录" message
					// instead of repeating an older status.
					ztm = null;
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					ztm = null;
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					ztm = null;
					handler.sendEmptyMessage(0);
				} finally {
					// Runs on both success and failure, releasing the client's connections after
					// each attempt.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	
	// 计算MD5,输出大写十六进制字符串
	public static final String getMD5(String input) {
        char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            // getBytes uses the platform default charset, so the hash of non-ASCII passwords
            // depends on that charset.
            byte[] inputBytes = input.getBytes();

            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(inputBytes);

            byte[] md = mdTemp.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];

                // Each byte becomes two hex chars, high nibble first; for the byte 0xA5, (0xA5 >>>
                // 4) & 15 = 10 gives 'A' and 0xA5 & 15 = 5 gives '5', so the 16-byte digest yields
                // 32 chars.
                str[(k++)] = hexDigits[(byte0 >>> 4 & 15)];
                str[(k++)] = hexDigits[(byte0 & 15)];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the digest or the encoding throws.
        return null;
    }
	
	//获取cookie
	private void getCookie(DefaultHttpClient client){
		// Joins every cookie with a non-empty name and value as "name=value;"; cookies a=1 and b=2
		// give "a=1;b=2;", and no usable cookies give "".
		List<Cookie> cookies = client.getCookieStore().getCookies();
		// 日志中不输出cookie内容
		MyLog.e("tag", "cookies:" + cookies.size());
		StringBuffer tmpcookies = new StringBuffer();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			String cookieValue = cookie.getValue();
			if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
				tmpcookies.append(cookieName + "=");
				tmpcookies.append(cookieValue + ";");
			}
		}
		MyLog.e("che", "保存的cookie长度:" + tmpcookies.length());
		Util.savePreference("cookie", tmpcookies.toString(), LoginTXBDActivity.this);
	}
	

	private void requestQuanxian() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 先得到权限字符串,以及规格面积
				// 组装参数
				String url = fuwuqi_url + "Init.do?m=xinxi&u=" + userId;
				MyLog.e("tag", "权限的url:" + url);
				HttpGetRequest httpGetRequest = new HttpGetRequest(LoginTXBDActivity.this);
				// A null result is treated as failure; ztm is still "0" here, so handler shows the
				// generic message.
				String result = httpGetRequest.httpGetRequest(url);
				MyLog.e("tag", "init请求的结果:" + result);
				if (result == null) {
					handler.sendEmptyMessage(0);
					return;
				}
				JSONObject jsonObject = null;
				try {
					// A missing or non-object "data" key throws JSONException, which the catch
					// below turns into a failure message.
					jsonObject = new JSONObject(result).getJSONObject("data");
					if (jsonObject.has("xzjb") && !jsonObject.isNull("xzjb")) {
						xzjb = jsonObject.getString("xzjb");
					} else {
						handler.sendEmptyMessage(0);
						return;
					}
					if (jsonObject.has("xshgms") && !jsonObject.isNull("xshgms")) {
						xshgms = jsonObject.getString("xshgms");
					} else {
						handler.sendEmptyMessage(0);
						return;
					}
					if (jsonObject.has("quanxian")
							&& !jsonObject.isNull("quanxian")) {
						quanxian_str = jsonObject.getString("quanxian");
					} else {
						handler.sendEmptyMessage(0);
						return;
					}
					// minPassRate and dishid are optional and default to "0" and "空"; xzjb,
					// xshgms, quanxian and dishi are required, and if any is missing the login
					// fails.
					if (jsonObject.has("minPassRate")
							&& !jsonObject.isNull("minPassRate")) {
						minPassRate = jsonObject.getString("minPassRate");
					} else {
						minPassRate = "0";
					}
					if (jsonObject.has("dishi")
							&& !jsonObject.isNull("dishi")) {
						dishi = jsonObject.getString("dishi");
					} else {
						handler.sendEmptyMessage(0);
						return;
					}
					if (jsonObject.has("dishid")
							&& !jsonObject.isNull("dishid")) {
						dishid = jsonObject.getString("dishid");
					} else {
						dishid = "空";
					}
					MyLog.e("tag", "合格面积参数:" + xshgms + "权限字符串:" + quanxian_str + "合格率限制:" + minPassRate);
					// Saved before the handler is notified, so the next screens can read these
					// values as soon as MoKuaiActivity starts.
					SharedPreferences sharedPreferences = LoginTXBDActivity.this.getSharedPreferences("quanxian_xshgms", Context.MODE_PRIVATE);
					Editor editor = sharedPreferences.edit();
					editor.putString("xzjb", xzjb);
					editor.putString("xshgms", xshgms);
					editor.putString("quanxian", quanxian_str);
					editor.putString("minPassRate", minPassRate);
					editor.putString("dishi", dishi);
					editor.putString("dishid", dishid);
					editor.commit();
					// The message hands control back to the main thread, where the UI can be
					// changed.
					quanxian_handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * Created with no Looper argument while the activity is being built on the main thread, so
	 * handleMessage runs on the UI thread.
	 */
	private Handler quanxian_handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//先生成集合保存,再对比权限,生成一个数组,然后依次将判断后的权限放进去,当界面不同模块时,可根据权限数组判断
			judgeQuanXian();
			// Saves the name and password as typed; onResume reads them back to prefill the
			// fields.
			SharedPreferences sh_loginSuccess = LoginTXBDActivity.this
					.getSharedPreferences("login_success", Context.MODE_PRIVATE);
			Editor edit_loginS = sh_loginSuccess.edit();
			// 保存登陆成功的信息
			edit_loginS.putString("user_name", edit_user.getText()
					.toString());
			edit_loginS.putString("user_pwd", edit_pwd.getText().toString());
			edit_loginS.commit();
			// 保存id
			SharedPreferences sh_loginSuccess_id = LoginTXBDActivity.this
					.getSharedPreferences("userid", Context.MODE_PRIVATE);
			Editor edit_loginS_id = sh_loginSuccess_id.edit();
			edit_loginS_id.putString("userid", userId);
			edit_loginS_id.commit();
			
			//保存补贴标识
			SharedPreferences sh_loginSuccess_butie = LoginTXBDActivity.this
					.getSharedPreferences("butie", Context.MODE_PRIVATE);
			Editor edit_loginS_butie = sh_loginSuccess_butie.edit();
			edit_loginS_butie.putString("butie", butie);
			edit_loginS_butie.commit();
			// 设置成可重复点击,去遮住屏幕
			login_button.setClickable(true);
			back_view.setVisibility(View.GONE);
			login_mbar.setVisibility(View.GONE);

			// 设置完毕,跳到下个页面
			Intent intent_per = new Intent(LoginTXBDActivity.this,
					MoKuaiActivity.class);
			// judgeQuanXian must have run first, so the list matches the latest quanxian string.
			intent_per.putStringArrayListExtra("quanxian", quanxianList);
			startActivity(intent_per);
			MyLog.e("tag", "包含的权限:" + quanxianList + ";补贴:" + butie);
		}
	};

	// 用户认证失败
	private Handler handler = new Handler() {
		// Used for every failure path of both requests, so it always unlocks the button and hides
		// the overlay first.
		@Override
		public void handleMessage(Message msg) {
			// 设置可重复点击,去遮住屏幕
			login_button.setClickable(true);
			back_view.setVisibility(View.GONE);
			login_mbar.setVisibility(View.GONE);
			// ztm holds the server's code when Login.do answered with a non-zero status; null and
			// "0" both lead to the generic message.
			if ("000104".equals(ztm)) {
				Toast.makeText(LoginTXBDActivity.this, "用户名或密码不存在",
						Toast.LENGTH_SHORT).show();
			} else if ("000105".equals(ztm)) {
				Toast.makeText(LoginTXBDActivity.this, "用户已被禁用",
						Toast.LENGTH_SHORT).show();
			} else if ("001101".equals(ztm)) {
				Toast.makeText(LoginTXBDActivity.this, "登录超时,请重新登录",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(LoginTXBDActivity.this, "请重新登录",
						Toast.LENGTH_SHORT).show();
			}
			
		}
	};

	// 判断权限
	private void judgeQuanXian() {
		// Cleared so a second login does not add module names to those from the first.
		quanxianList.clear();
		// Empty pieces from leading, trailing or doubled commas are skipped in the loop.
		String[] quanxian_arr = quanxian_str.split(",");
		// 每个模块只添加一次
		boolean bool1 = false, bool2 = false, bool3 = false, bool4 = false, bool5 = false, bool6 = false, bool7 = false, bool8 = false, bool9 = false, bool10 =false, 
		bool11=false, bool12 = false, bool13 = false, bool14 = false, bool15 = false, bool16 = false, bool17 = false, bool18=false, bool19 = false, bool20 = false, 
		bool21=false, bool22 = false, bool23 = false, bool24 = false, bool25 = false, bool26 = false, bool27 = false;
		// Modules are added in the order their first code appears; "119,243,250" gives ["调度指挥",
		// "深松管理"], because after 243 the flag stops 250 from matching again.
		for (int i = 0; i < quanxian_arr.length; i++) {
			if (!quanxian_arr[i].isEmpty()) {
				String quan = quanxian_arr[i];
				// In the else-if chain each code can match at most one module, and a code that
				// matches no module is ignored.
				if (!bool15 && (quan.equals("243") || quan.equals("250") || quan.equals("251") || quan.equals("252"))) {
					// 深松管理:243,250,251,252
					quanxianList.add("深松管理");
					bool15 = true;
				} else if (!bool16 && (quan.equals("253") || quan.equals("255") || quan.equals("256") || quan.equals("257"))) {
					// 农田施药:253,255,256,257
					quanxianList.add("农田施药");
					bool16 = true;
				} else if (!bool17 && (quan.equals("258") || quan.equals("268") || quan.equals("269") || quan.equals("270"))) {
					// 青贮管理:258,268,269,270
					quanxianList.add("青贮管理");
					bool17  = true;
				} else if (!bool18 && (quan.equals("259") || quan.equals("272") || quan.equals("273") || quan.equals("274"))) {
					// 收割管理:259,272,273,274
					quanxianList.add("收割管理");
					bool18 = true;
				} else if (!bool19 && (quan.equals("260") || quan.equals("276") || quan.equals("277") || quan.equals("278"))) {
					// 播种管理:260,276,277,278
					quanxianList.add("播种管理");
					bool19 = true;
				} else if (!bool21 && (quan.equals("262") || quan.equals("284") || quan.equals("285") || quan.equals("286"))) {
					// 秸秆还田:262,284,285,286
					quanxianList.add("秸秆还田");
					bool21 = true;
				} else if (!bool22 && (quan.equals("263") || quan.equals("288") || quan.equals("290") || quan.equals("291"))) {
					// 深耕管理:263,288,290,291
					quanxianList.add("深耕管理");
					bool22 = true;
				} else if (!bool23 && (quan.equals("264") || quan.equals("289") || quan.equals("292") || quan.equals("293"))) {
					// 秸秆打捆:264,289,292,293
					quanxianList.add("秸秆打捆");
					bool23 = true;
				} else if (!bool24 && (quan.equals("119") || quan.equals("120"))) {
					// 调度指挥:119,120
					quanxianList.add("调度指挥");
					bool24 = true;
				} else if (!bool25 && (quan.equals("265") || quan.equals("294") || quan.equals("295") || quan.equals("296"))) {
					// 马铃薯播种:265,294,295,296
					quanxianList.add("马铃薯播种");
					bool25 = true;
				} else if (!bool26 && (quan.equals("266") || quan.equals("297") || quan.equals("298") || quan.equals("279"))) {
					// 农田施肥:266,297,298,279
					quanxianList.add("农田施肥");
					bool26 = true;
				} else if (!bool27 && (quan.equals("280") || quan.equals("281") || quan.equals("247") || quan.equals("282"))) {
					// 中耕管理:280,281,247,282
					quanxianList.add("中耕管理");
					bool27 = true;
				} else if (!bool10 && (quan.equals("200") || quan.equals("201") || quan.equals("202") || quan.equals("203"))) {
					// 通用计亩:200,201,202,203
					quanxianList.add("通用计亩");
					bool10 = true;
				}  else if (!bool1 && (quan.equals("190") || quan.equals("191") || quan.equals("192") || quan.equals("193"))) {
					// 玉米收割:190,191,192,193
					quanxianList.add("玉米收割");
					bool1 = true;
				} else if (!bool2 && (quan.equals("219") || quan.equals("220") || quan.equals("221") || quan.equals("222"))) {
					// 高标准35深松:219,220,221,222
					quanxianList.add("高标准35深松");
					bool2 = true;
				} else if (!bool3 && (quan.equals("223") || quan.equals("224") || quan.equals("225") || quan.equals("226"))) {
					// 甘蔗种植:223,224,225,226
					quanxianList.add("甘蔗种植");
					bool3 = true;
				}else if (!bool4 && (quan.equals("227") || quan.equals("228") || quan.equals("229") || quan.equals("230"))) {
					// 甘蔗收获:227,228,229,230
					quanxianList.add("甘蔗收获");
					bool4 = true;
				} else if (!bool5 && (quan.equals("231") || quan.equals("232") || quan.equals("233") || quan.equals("234"))) {
					// 耕地作业:231,232,233,234
					quanxianList.add("耕地作业");
					bool5 = true;
				} else if (!bool6 && (quan.equals("235") || quan.equals("236") || quan.equals("237") || quan.equals("238"))) {
					// 马铃薯收获:235,236,237,238
					quanxianList.add("马铃薯收获");
					bool6 = true;
				} else if (!bool7 && quan.equals("239")) {
					// 烘干塔:239
					quanxianList.add("烘干塔");
					bool7 = true;
				} else if (!bool8 && (quan.equals("135") || quan.equals("261") || quan.equals("136"))) {
					// 残膜回收:135,261,136
					quanxianList.add("残膜回收");
					bool8 = true;
				} else if (!bool9 && (quan.equals("137") || quan.equals("138") || quan.equals("139"))) {
					// 播种机管理:137,138,139
					quanxianList.add("播种机管理");
					bool9 = true;
				} else if (!bool20 && quan.equals("140")) {
					// 农事管理:140
					quanxianList.add("农事管理");
					bool20 = true;
				} else if (!bool11 && (quan.equals("150") || quan.equals("151") || quan.equals("152"))) {
					// 插秧管理:150,151,152
					quanxianList.add("插秧管理");
					bool11 = true;
				} else if (!bool12 && (quan.equals("156") || quan.equals("157"))) {
					// 棉花收获:156,157
					quanxianList.add("棉花收获");
					bool12 = true;
				} else if (!bool13 && (quan.equals("173") || quan.equals("175") || quan.equals("176"))) {
					// 高粱收割:173,175,176
					quanxianList.add("高粱收割");
					bool13 = true;
				} else if (!bool14 && (quan.equals("162") || quan.equals("163") || quan.equals("164"))) {
					// 小麦镇压:162,163,164
					quanxianList.add("小麦镇压");
					bool14 = true;
				} 
			}
		}
	}

	/**
	 * Returns false for a null context or no active network; otherwise true only when the active
	 * network is both connected and available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = conMan.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				return activeNetInfo.isAvailable();
			}
		}
		return false;
	}

}
