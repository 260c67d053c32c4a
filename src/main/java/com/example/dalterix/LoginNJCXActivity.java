/*
 * Lets a user log in to a chosen query server, then fetches that account's settings and stores
 * them in SharedPreferences. The server entry is chosen in FuWuQiNewActivity and reloaded from the
 * "fuwuqi_name_url" preferences each time the screen resumes. A tap on the login button checks the
 * inputs and sends the request to Login.do with a hashed or RSA-encrypted password. If the
 * response has a status of "0" and a user id, a background thread calls Init.do and saves the
 * account's settings. Every outcome is passed to one of two main-thread Handlers: one saves the
 * login and returns result code 6, the other restores the form and shows an error toast.
 */
package com.example.dalterix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.Util;
import com.torrolor.shengnongji.FuWuQiNewActivity;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.RSAUtil;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is its own click listener, handling both the server field and the login button in
 * onClick.
 */
public class LoginNJCXActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText edit_fuwuqi, edit_user, edit_pwd;
	private Button login_button;
	private View back_view;
	private ProgressBar login_mbar;
	/**
	 * Both values come from the "fuwuqi_name_url" preferences in onResume. fuwuqi_url is used
	 * directly as the prefix of every request URL, with no separator added.
	 */
	private String fuwuqi_name, fuwuqi_url;
	private String permission;
	private String quanxian_str;
	private String dishi;
	private String dishid;
	private String id;
	private String minPassRate;
	private String xshgms;
	private String xzjb;
	private TextView biaotiText;
	private RadioGroup mRadioGroup;
	private RadioButton mRadio_all, mRadio_butie, mRadio_nobutie;
	/**
	 * Starts at "2", so that value is saved if the user never changes the radio group, because the
	 * listener runs only on a change.
	 */
	private String butie = "2";
	private ImageView blackImage;
	/**
	 * Static, so one map would be shared by every instance of this activity.
	 */
	private static HashMap<String, String> cookieContiner = new HashMap<String, String>();
	/**
	 * u is the user id from the login response; it goes into the Init.do URL and is saved under
	 * "userid". ztm holds the last login status code, which the error handler reads.
	 */
	private String u, ztm;
	private ArrayList<String> quanxianList = new ArrayList<String>();
	/**
	 * Defaults to empty and is reloaded in onResume. Only the exact value "appusenewlogin"
	 * switches getHttpLogin to the RSA password path.
	 */
	private String fuwuqi_usenewlogin = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_njcx);
		// Adds this activity to CloseActivityClass.activityList, a static list reached through the
		// class name.
		CloseActivityClass.activityList.add(this);
		// Only warns here. The real network check is repeated on every click in onClick.
		boolean isNetConnected = isNetConnected(LoginNJCXActivity.this);
		if (!isNetConnected) {
			Toast.makeText(LoginNJCXActivity.this, "无法连接网络", Toast.LENGTH_LONG)
					.show();
		}
		// 初始化控件
		initKongJians();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 重新显示服务器名称
		SharedPreferences fuwuqi_preferences = getSharedPreferences(
				"fuwuqi_name_url", Context.MODE_PRIVATE);
		// Read again on every resume rather than once in onCreate, so a server picked in
		// FuWuQiNewActivity shows up when the user comes back. A missing key gives null, which
		// onClick reports as "no server selected".
		fuwuqi_name = fuwuqi_preferences.getString("fuwuqi_name", null);
		fuwuqi_url = fuwuqi_preferences.getString("fuwuqi_url", null);
		fuwuqi_usenewlogin = fuwuqi_preferences.getString("fuwuqi_usenewlogin", "");
		// If no server has been saved, fuwuqi_name is null and the field is shown empty.
		edit_fuwuqi.setText(fuwuqi_name);
		// 显示登陆信息
		SharedPreferences sPreferences = getSharedPreferences("login_success",
				Context.MODE_PRIVATE);
		String userNameString01 = sPreferences.getString("user_name", null);
		String userPwdString01 = sPreferences.getString("user_pwd", null);
		// Fills the form from the last successful login. The values come from the "login_success"
		// file that quanxian_handler writes.
		if (userNameString01 != null) {
			edit_user.setText(userNameString01);
		}
		if (userPwdString01 != null) {
			edit_pwd.setText(userPwdString01);
		}
	}
	/**
	 * Created on the main thread with no Looper argument, so handleMessage runs on the main thread
	 * even when requestQuanxian posts to it from its worker thread. It is reached only after both
	 * Login.do and Init.do have succeeded. It saves the login, the user id and the subsidy choice,
	 * then closes the screen.
	 */
	private Handler quanxian_handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 保存服务器，用户名，密码
				SharedPreferences.Editor editor = getSharedPreferences(
						"login_success", MODE_PRIVATE).edit();
				editor.putString("user_name", edit_user.getText().toString());
				editor.putString("user_pwd", edit_pwd.getText().toString());
				// Saves the server name and user name joined by one space, for example "ServerA
				// alice".
				editor.putString("fuwuqianduname",
						fuwuqi_name
								+ " "
								+ edit_user.getText()
										.toString());
				// Keeps the login mode that was used, alongside the credentials.
				editor.putString("appuse_newlogin", fuwuqi_usenewlogin);
				editor.commit();
				SharedPreferences.Editor editor2 = getSharedPreferences(
						"userid", MODE_PRIVATE).edit();
				editor2.putString("userid", u);
				editor2.commit();
				// 保存补贴标志，1代表全部，2代表政府补贴，3代表非政府补贴
				SharedPreferences.Editor butie_editor = getSharedPreferences(
						"butie", MODE_PRIVATE).edit();
				butie_editor.putString("butie", butie);
				butie_editor.commit();
				// 可以重复点击按钮
				login_button.setClickable(true);
				back_view.setVisibility(View.GONE);
				login_mbar.setVisibility(View.GONE);
				// 把登陆成功后的返回标志
				Intent intent = new Intent();
				intent.putExtra("fuwuqiandname",
						fuwuqi_name
								+ " "
								+ edit_user.getText()
										.toString());				
				// Returns result code 6 to the caller. The same server-and-user label is sent
				// under the extra key "fuwuqiandname".
				LoginNJCXActivity.this.setResult(6, intent);
				LoginNJCXActivity.this.finish();
			}
		};
		/**
		 * The shared failure path for both requests. It re-enables the button, hides the progress
		 * overlay, and picks a message from the current ztm. When Init.do fails after a successful
		 * login, ztm is still "0", so the user sees the generic "log in again" toast.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 可以重复点击按钮
				login_button.setClickable(true);
				back_view.setVisibility(View.GONE);
				login_mbar.setVisibility(View.GONE);
				// Each known status code gets its own toast. Any other value, including null after
				// a JSON error, falls to the final else.
				if ("000104".equals(ztm)) {
					Toast.makeText(LoginNJCXActivity.this, "用户名或密码错误",
							Toast.LENGTH_SHORT).show();
				} else if ("000105".equals(ztm)) {
					Toast.makeText(LoginNJCXActivity.this, "用户已被禁用",
							Toast.LENGTH_SHORT).show();
				} else if ("001101".equals(ztm)) {
					Toast.makeText(LoginNJCXActivity.this, "登录超时,请重新登录",
							Toast.LENGTH_SHORT).show();
				} else if ("000106".equals(ztm)) {
					Toast.makeText(LoginNJCXActivity.this, "密码过于简单，需要先修改密码",
							Toast.LENGTH_LONG).show();
					// For code "000106", it opens ChangePasswordActivity with the user name, the
					// typed password and the server URL. It then clears the password field so the
					// old password is not sent again.
					Intent i = new Intent(LoginNJCXActivity.this,
							ChangePasswordActivity.class);
					i.putExtra("username", edit_user.getText().toString());
					i.putExtra("oldpwd", edit_pwd.getText().toString());
					i.putExtra("fuwuqi_url", fuwuqi_url);
					startActivity(i);
					edit_pwd.setText("");
				} else {
					Toast.makeText(LoginNJCXActivity.this, "请重新登录",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		private void initKongJians() {
			// 头标题设置
			biaotiText = (TextView) findViewById(R.id.biaoti_title);
			biaotiText.setText("农机查询账号");
			// 返回按钮
			blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
			blackImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 关闭当前界面
					LoginNJCXActivity.this.finish();
				}
			});
			back_view = findViewById(R.id.login_backview);
			login_mbar = (ProgressBar) findViewById(R.id.login_progressbar);
			edit_fuwuqi = (EditText) findViewById(R.id.edit_service);
			edit_user = (EditText) findViewById(R.id.edit_username);
			edit_pwd = (EditText) findViewById(R.id.edit_pwd);
			login_button = (Button) findViewById(R.id.button_login);
			mRadioGroup = (RadioGroup) findViewById(R.id.login_radiogroup);
			mRadio_all = (RadioButton) findViewById(R.id.login_radio_quanbu);
			mRadio_butie = (RadioButton) findViewById(R.id.login_radio_zhengfubutie);
			mRadio_nobutie = (RadioButton) findViewById(R.id.login_radio_feizhengfubutie);
			// TYPE_NULL stops the soft keyboard from opening. Tapping the field only triggers
			// onClick, which opens the server picker.
			edit_fuwuqi.setInputType(InputType.TYPE_NULL);
			edit_fuwuqi.setOnClickListener(this);
			login_button.setOnClickListener(this);
			mRadioGroup
							.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
										@Override
										public void onCheckedChanged(RadioGroup group,
												int checkedId) {
											// Maps the radio buttons to the subsidy flag: all
											// gives "1", government gives "2", non-government
											// gives "3". Any other id leaves butie unchanged.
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
		@Override
		public void onClick(View v) {
			// Runs before the switch, so opening the server picker also needs a network
			// connection.
			boolean isNetConnected = isNetConnected(this);
			if (!isNetConnected) {
				Toast.makeText(LoginNJCXActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			switch (v.getId()) {
			case R.id.edit_service:
				// 跳转到服务器设置界面
				Intent intent_fuwuqi = new Intent(this, FuWuQiNewActivity.class);
				startActivity(intent_fuwuqi);
				break;

			case R.id.button_login:
				// A user name or password is rejected if it is empty or contains a space or a
				// newline. The rejection toast says the item does not exist.
				if (edit_user.length() == 0
						|| edit_user.getText().toString().contains(" ")
						|| edit_user.getText().toString().contains("\n")) {
					Toast.makeText(LoginNJCXActivity.this, "用户名不存在",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_pwd.length() == 0 || edit_pwd.getText().toString().contains(" ") 
						|| edit_pwd.getText().toString().contains("\n")) {
					Toast.makeText(LoginNJCXActivity.this, "密码不存在",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Checks the empty string first and null second. Both stop the login before any
				// request is built from fuwuqi_url.
				if ("".equals(fuwuqi_url)) {
					Toast.makeText(LoginNJCXActivity.this, "服务器选择不正确",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (fuwuqi_url == null) {
					Toast.makeText(LoginNJCXActivity.this, "没有选择服务器",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 按钮不可在点击
				login_button.setClickable(false);
				back_view.setVisibility(View.VISIBLE);
				login_mbar.setVisibility(View.VISIBLE);
				// Returns as soon as the request is queued. The button stays disabled until a
				// handler or onError re-enables it, which blocks double submissions.
				getHttpLogin();
				break;
			}
		}

		private void getHttpLogin() {
			String userNameString01 = edit_user.getText().toString();
			String userPwdString01 = edit_pwd.getText().toString();

			HttpParams httpParams = new HttpParams();
			
				// In the new login mode, the request gets m=new and the password is encrypted with
				// RSAUtil's public key. In every other mode, the password is sent as an uppercase
				// MD5 hex string.
				if (!TextUtils.isEmpty(fuwuqi_usenewlogin) && fuwuqi_usenewlogin.equals("appusenewlogin")) {
					httpParams.put("m", "new");
					String encryptData = RSAUtil
					.encryptDataByPublicKey(userPwdString01);
					try {
						RSAUtil.decryptPassword(encryptData);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					httpParams.put("password", encryptData);
				} else {
					httpParams.put("password", getMD5(userPwdString01));
				}
			
			// The user name is sent as typed, with fixed values "1" for mobile and "1" for type.
			httpParams.put("userName", userNameString01);
			httpParams.put("mobile", "1");
			httpParams.put("type", "1");
			// The callback leaves the progress overlay showing until one of the paths below
			// finishes.
			OkGoUtils.normalRequest(fuwuqi_url + "Login.do", this, httpParams, new
                    onNormalRequestListener() {
                        @Override
                        public void onSuccess(Response<String> response) {
                        	try {
                				JSONObject obj=new JSONObject(response.body());
                				// A login counts as successful only when ztm is present, not null,
                				// and exactly "0", and "u" is also present. Every other case goes
                				// to handler.
                				if (obj.has("ztm")&&!(obj.isNull("ztm"))) {
    								ztm=obj.getString("ztm");
    								if(ztm.equals("0")){
    									if (obj.has("u")&&!(obj.isNull("u"))) {
    										u=obj.getString("u");
    										// 把权限存到sharePrefrence共享区中
        									requestQuanxian();
    									}else {
    										handler.sendEmptyMessage(0);
    									}
    								}else{
    									handler.sendEmptyMessage(0);
    								}
                				}else {
                					handler.sendEmptyMessage(0);
    							}
                			} catch (JSONException e) {
                				e.printStackTrace();
                				// Clears ztm so handler does not show a message for a stale status
                				// code from an earlier attempt.
                				ztm = null;
                				handler.sendEmptyMessage(0);
                			}                
                        }                   
                        @Override
                        public void onError(Response<String> response) {
                        	// This path resets the UI itself instead of going through handler, so
                        	// the user sees "server error" rather than a status-code message.
                        	Toast.makeText(LoginNJCXActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                        	login_button.setClickable(true);
                        	back_view.setVisibility(View.GONE);
                        	login_mbar.setVisibility(View.GONE);
	                    }
                    });
		}

		// MD5加密
		public static final String getMD5(String str) {
			// Hashes the default-charset bytes of str and writes each digest byte as two uppercase
			// hex characters, giving 32 characters for MD5's 16 bytes. It returns null if the
			// digest step throws.
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
					'9', 'A', 'B', 'C', 'D', 'E', 'F' };
			try {
				byte[] btInputString = str.getBytes();
				// 获得MD5摘要算法的 MessageDigest 对象
				MessageDigest mdInst = MessageDigest.getInstance("MD5");
				// 使用指定的字节更新摘要
				mdInst.update(btInputString);
				
				byte[] md = mdInst.digest();
				// 把密文转换成十六进制的字符串形式
				int j = md.length;
				char str2[] = new char[j * 2];
				int k = 0;
				for (int i = 0; i < j; i++) {
					byte byte0 = md[i];
					// The byte is widened to a signed int, and the mask keeps only 4 bits. For
					// example, byte -1 becomes 0xFFFFFFFF; shifted right by 4 and masked with 0xf
					// it gives 15, so "F", and the low nibble also gives "F", so the result is
					// "FF".
					str2[k++] = hexDigits[byte0 >>> 4 & 0xf];
					str2[k++] = hexDigits[byte0 & 0xf];
				}
				return new String(str2);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Joins the client's cookies into "name=value;" pairs, such as "a=1;b=2;", and stores the
		 * string through Util.savePreference under the key "cookie".
		 */
		private void getCookie(DefaultHttpClient bean) {
			List<Cookie> cookies = bean.getCookieStore().getCookies();
			MyLog.e("tag", "cookies:" + cookies.size());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cookies.size(); i++) {
				Cookie cookie = cookies.get(i);
				String name = cookie.getName();
				String value = cookie.getValue();
				// A cookie with an empty name or value is left out completely.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
					sb.append(name + "=");
					sb.append(value + ";");
				}
			}
			MyLog.e("che", "保存的cookie");
			Util.savePreference("cookie", sb.toString(), this);
		}

		/**
		 * HttpGetRequest returns its result directly, so the call runs on a new thread to keep it
		 * off the UI thread. The thread always ends by posting to exactly one of the two Handlers.
		 */
		private void requestQuanxian() {
		new Thread(new Runnable() {
			@Override
			public void run() {
					// The user id u set by the login callback must already be in place, which is
					// why this is called only from there.
					String url = fuwuqi_url + "Init.do?m=xinxi&u="+u;
					MyLog.e("tag", "权限的url:" + url);
					HttpGetRequest httpqz = new HttpGetRequest(LoginNJCXActivity.this);
					String str001 = httpqz.httpGetRequest(url);
					MyLog.e("tag", "init请求的结果:" + str001);
					// A null or empty response is treated as a failure and goes to handler.
					if (str001 == null || str001.length() == 0) {
						handler.sendEmptyMessage(0);
						return;
					} else {
						try {
							JSONObject obj=new JSONObject(str001);
							// getJSONObject throws if "data" is missing or is not an object; the
							// catch below routes that to handler.
							JSONObject data = obj.getJSONObject("data");
		        			// xzjb, xshgms, quanxian and dishi are required, and a missing one
		        			// aborts with handler. minPassRate, dishid, id and permission fall
		        			// back to "0", "空", "" and "".
		        			if(data.has("xzjb")&&!(data.isNull("xzjb"))){
		        				xzjb=data.getString("xzjb");
		        			}else {
		        				handler.sendEmptyMessage(0);
								return;
							}
		        			if(data.has("xshgms")&&!(data.isNull("xshgms"))){
		        				xshgms=data.getString("xshgms");
		        			}else {
		        				handler.sendEmptyMessage(0);
								return;
							}
		        			if(data.has("quanxian")&&!(data.isNull("quanxian"))){
		        				quanxian_str=data.getString("quanxian");
		        			}else {
		        				handler.sendEmptyMessage(0);
								return;
							}
		        			if(data.has("minPassRate")&&!(data.isNull("minPassRate"))){
		        				minPassRate=data.getString("minPassRate");
		        			}else {
		        				minPassRate="0";
							}
		        			if(data.has("dishi")&&!(data.isNull("dishi"))){
		        				dishi=data.getString("dishi");
		        			}else {
		        				handler.sendEmptyMessage(0);
								return;
							}
		        			if(data.has("dishid")&&!(data.isNull("dishid"))){
		        				dishid=data.getString("dishid");
		        			}else {
		        				dishid="空";
							}
		        			if(data.has("id")&&!(data.isNull("id"))){
		        				id=data.getString("id");
		        			}else {
		        				id="";
							}
		        			if(data.has("permission")&&!(data.isNull("permission"))){
		        				permission=data.getString("permission");
		        			}else {
		        				permission=""; 
							}
			        		MyLog.e("tag", "合格面积参数:"+xshgms+"权限字符串:"+quanxian_str+"合格率限制:"+minPassRate);
							// 把权限存入sharePrefrence共享区中
							SharedPreferences.Editor editor = getSharedPreferences("quanxian_xshgms", MODE_PRIVATE).edit();
							// Everything is committed together to "quanxian_xshgms" before success
							// is signalled. The commit is synchronous, so later readers see these
							// values.
							editor.putString("userId", id);
							editor.putString("permission", permission);
							editor.putString("xzjb", xzjb);
							editor.putString("xshgms", xshgms);
							editor.putString("quanxian", quanxian_str);
							editor.putString("minPassRate", minPassRate);
							editor.putString("dishi", dishi);
							editor.putString("dishid", dishid);
							editor.commit();
							// Sent only after the commit, so quanxian_handler runs once this
							// account's settings have been saved.
							quanxian_handler.sendEmptyMessage(1);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
					}
				}
		}).start();

	}

	/**
	 * Builds quanxianList from the comma-separated codes in quanxian_str, adding each label at
	 * most once. quanxian_str must be set first, which happens in requestQuanxian. The local u
	 * declared below hides the field u inside this method.
	 */
	private void judgeQuanXian() {
		quanxianList.clear();
		String[] split2 = quanxian_str.split(",");
		// 每个栏目只添加一次
		int a = 0, b = 0, c = 0, d = 0, e = 0, f = 0, g = 0, h = 0, i = 0, j = 0, k = 0, l = 0, m = 0, n = 0, o = 0, p = 0, t = 0, q = 0, r = 0, s = 0, u = 0, v = 0, w = 0, x = 0, y = 0, z = 0,bb=0;
		for (int ff = 0; ff < split2.length; ff++) {
			// 如果权限不为空
			if (!split2[ff].isEmpty()) {
				// Empty entries, such as those from ",," in the string, are skipped by the check
				// above.
				String string = split2[ff].toString();
				// In this else-if chain, each code is tested against the groups in order. A group
				// whose flag is already 1 is passed over, so a later code from the same group adds
				// nothing. For example, "243,250,253" adds "深松管理" for 243, nothing for 250, and
				// "农田施药" for 253.
				if (a == 0
						&& (string.equals("243") || string.equals("250")
								|| string.equals("251") || string.equals("252"))) {
					quanxianList.add("深松管理");
					a = 1;
				} else if (b == 0
						&& (string.equals("253") || string.equals("255")
								|| string.equals("256") || string.equals("257"))) {
					quanxianList.add("农田施药");
					b = 1;
				} else if (c == 0
						&& (string.equals("258") || string.equals("268")
								|| string.equals("269") || string.equals("270"))) {
					quanxianList.add("青贮管理");
					c = 1;
				} else if (d == 0
						&& (string.equals("259") || string.equals("272")
								|| string.equals("273") || string.equals("274"))) {
					quanxianList.add("收割管理");
					d = 1;
				} else if (e == 0
						&& (string.equals("260") || string.equals("276")
								|| string.equals("277") || string.equals("278"))) {
					quanxianList.add("播种管理");
					e = 1;
				} else if (f == 0
						&& (string.equals("262") || string.equals("284")
								|| string.equals("285") || string.equals("286"))) {
					quanxianList.add("秸秆还田");
					f = 1;
				} else if (g == 0
						&& (string.equals("263") || string.equals("288")
								|| string.equals("290") || string.equals("291"))) {
					quanxianList.add("深耕管理");
					g = 1;
				} else if (h == 0
						&& (string.equals("264") || string.equals("289")
								|| string.equals("292") || string.equals("293"))) {
					quanxianList.add("秸秆打捆");
					h = 1;
				} else if (i == 0 && (string.equals("119") || string.equals("120"))) {
					quanxianList.add("调度指挥");
					i = 1;
				} else if (j == 0
						&& (string.equals("265") || string.equals("294")
								|| string.equals("295") || string.equals("296"))) {
					quanxianList.add("马铃薯播种");
					j = 1;
				} else if (k == 0
						&& (string.equals("266") || string.equals("297")
								|| string.equals("298") || string.equals("279"))) {
					quanxianList.add("农田施肥");
					k = 1;
				} else if (l == 0
						&& (string.equals("280") || string.equals("281")
								|| string.equals("247") || string.equals("282"))) {
					quanxianList.add("中耕管理");
					l = 1;
				} else if (bb == 0
						&& (string.equals("200") || string.equals("201")
								|| string.equals("202") || string.equals("203") )) {
					quanxianList.add("通用计亩");
					bb = 1;
				}else if (m == 0
						&& (string.equals("190") || string.equals("191")
								|| string.equals("192") || string.equals("193") )) {
					quanxianList.add("玉米收割");
					m = 1;
				} else if (n == 0
						&& (string.equals("219") || string.equals("220")
								|| string.equals("221") || string.equals("222"))) {
					quanxianList.add("高标准35深松");
					n = 1;
				} else if (o == 0
						&& (string.equals("223") || string.equals("224")
								|| string.equals("225") || string.equals("226"))) {
					quanxianList.add("甘蔗种植");
					o = 1;
				} else if (p == 0
						&& (string.equals("227") || string.equals("228")
								|| string.equals("229") || string.equals("230"))) {
					quanxianList.add("甘蔗收获");
					p = 1;
				} else if (q == 0
						&& (string.equals("231") || string.equals("232")
								|| string.equals("233") || string.equals("234"))) {
					quanxianList.add("耕地作业");
					q = 1;
				} else if (r == 0
						&& (string.equals("235") || string.equals("236")
								|| string.equals("237") || string.equals("238"))) {
					quanxianList.add("马铃薯收获");
					r = 1;
				} else if (s == 0&& string.equals("239")) {
					quanxianList.add("烘干塔");
					s = 1;
				} else if (t == 0
						&& (string.equals("135") || string.equals("261") || string.equals("136"))) {
					quanxianList.add("残膜回收");
					t = 1;
				} else if (u == 0
						&& (string.equals("137") || string.equals("138") || string.equals("139"))) {
					quanxianList.add("播种机管理");
					u = 1;
				} else if (v == 0 && string.equals("140")) {
					quanxianList.add("农事管理");
					v = 1;
				} else if (w == 0
						&& (string.equals("150") || string.equals("151") || string.equals("152"))) {
					quanxianList.add("插秧管理");
					w = 1;
				} else if (x == 0
						&& (string.equals("156")||string.equals("157") )) {
					quanxianList.add("棉花收获");
					x = 1;
				} else if (y == 0
						&& (string.equals("173")||string.equals("175")||string.equals("176"))) {
					quanxianList.add("高粱收割");
					y = 1;
				} else if (z == 0
						&& (string.equals("162")||string.equals("163")||string.equals("164"))) {
					quanxianList.add("小麦镇压");
					z = 1;
				}
				
			}
		}
	}

	/**
	 * Returns false for a null context or when there is no active network. It returns true only
	 * when the active network is both connected and available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// 检查网络是否已连接
			if (networkInfo != null && networkInfo.isConnected()) {
				// Reached only when networkInfo is non-null and connected.
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

}
