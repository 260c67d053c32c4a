/*
 * Login screen with a phone number, a password, an agreement toggle and links to registration and
 * password reset. onClick checks input, agreement and connectivity, shows the overlay and calls
 * httpDengLu. httpDengLu POSTs JSON on a worker thread with a DefaultHttpClient, saves cookies and
 * any token to preferences, and hands the outcome to handler_login or handler_null on the UI
 * thread. On success the phone number is stored and used as the push alias. The activity then
 * returns result code 6, with the number in the "phone" extra, to its caller.
 */
package com.dalterix.zhihuinongji;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.dalterix.R;
import com.torrolor.other.MyApplication;
import com.dalterix.lvsezhongyang.BaseChenJinStatusActivity;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.Util;
import com.dalterix.zhihuinongji.store.ShhfwShareStore;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SheHuiHuaDengLuActivity extends BaseChenJinStatusActivity
		implements View.OnClickListener
{
	private LinearLayout yuanLinear;
	private ImageView image_yanjing, image_chahao, yuanImage;
	private EditText edit_iphone, edit_mima;
	private Button bu_dl;
	private TextView text_zhuce, text_wangjimima;
	private PublicClass pc;
	private ProgressBar proBar;
	private View blackView;

	/**
	 * isMiMaShow tracks whether the password is shown in plain text, and isTongYi whether the
	 * agreement is ticked; both start false, so the password is masked and login is blocked until
	 * the box is ticked.
	 */
	private Boolean isMiMaShow = false, isTongYi = false;

	/**
	 * Base URL taken from PublicClass.DHFUWUQI and prefixed to the login path.
	 */
	private String teding_fuwuqi;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 加载主屏幕
		setContentView(R.layout.shehuihua_denglu);

		pc = new PublicClass();
		teding_fuwuqi = pc.DHFUWUQI;

		blackView = findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);

		edit_iphone = (EditText) findViewById(R.id.donghaidenglu_iphoneedit);
		edit_mima = (EditText) findViewById(R.id.donghaidenglu_mimaeedit);
		image_chahao = (ImageView) findViewById(R.id.donghaidenglu_chaohaoimage);
		image_yanjing = (ImageView) findViewById(R.id.donghaidenglu_mimaimage);
		bu_dl = (Button) findViewById(R.id.donghaidenglu_denglubutton);
		text_zhuce = (TextView) findViewById(R.id.donghaidenglu_zhucetexview);
		text_wangjimima = (TextView) findViewById(R.id.donghaidenglu_wangjimimatexview);
		yuanLinear = (LinearLayout) findViewById(R.id.donghaidenglu_xieyilinear);
		yuanImage = (ImageView) findViewById(R.id.donghaidenglu_imageview);

		image_chahao.setOnClickListener(this);
		image_yanjing.setOnClickListener(this);
		yuanLinear.setOnClickListener(this);
		bu_dl.setOnClickListener(this);
		text_zhuce.setOnClickListener(this);
		text_wangjimima.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.donghaidenglu_chaohaoimage:
				// 清空
				edit_iphone.setText("");
				break;
			case R.id.donghaidenglu_mimaimage:
				// 判断密码是否显示 显示：true
				if(isMiMaShow)
				{
					isMiMaShow = false;
					// Text class combined with the password variation masks the characters again;
					// the eye icon is swapped to match the state.
					edit_mima
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					image_yanjing
							.setBackgroundResource(R.drawable.yanjing_while);
				}
				else
				{
					isMiMaShow = true;
					edit_mima
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					image_yanjing
							.setBackgroundResource(R.drawable.yanjing2);
				}
				break;
			case R.id.donghaidenglu_xieyilinear:
				// 判断是否同意协议 同意：true
				if(isTongYi)
				{
					yuanImage
							.setBackgroundResource(R.drawable.yuanquan_baise_noselect);
					isTongYi = false;
				}
				else
				{
					yuanImage
							.setBackgroundResource(R.drawable.yuanquan_lvse_select);
					isTongYi = true;
				}
				break;
			case R.id.donghaidenglu_denglubutton:
				// Checks run in order and stop at the first failure: empty phone, length not 11,
				// empty password, agreement unticked, no network; only after all pass is the
				// overlay shown.
				if(edit_iphone.getText().toString().length() == 0)
				{
					Toast.makeText(SheHuiHuaDengLuActivity.this, "请输入手机号码",
							Toast.LENGTH_LONG).show();
					return;
				}
				if(edit_iphone.getText().toString().length() != 11)
				{
					Toast.makeText(SheHuiHuaDengLuActivity.this, "手机号码格式不正确",
							Toast.LENGTH_LONG).show();
					return;
				}
				if(edit_mima.getText().toString().length() == 0)
				{
					Toast.makeText(SheHuiHuaDengLuActivity.this, "请输入验证码密码",
							Toast.LENGTH_LONG).show();
					return;
				}
				if(!isTongYi)
				{
					Toast.makeText(SheHuiHuaDengLuActivity.this,
							"请勾选同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
					return;
				}

				if(!isNetConnected(SheHuiHuaDengLuActivity.this))
				{
					Toast.makeText(SheHuiHuaDengLuActivity.this, "请连接网络",
							Toast.LENGTH_LONG).show();
					return;
				}

				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// Stays unclickable until handler_login or handler_null restores it, which
				// prevents duplicate login requests.
				bu_dl.setClickable(false);

				httpDengLu();
				break;
			case R.id.donghaidenglu_zhucetexview:
				// 跳到注册页面
				Intent intent = new Intent(SheHuiHuaDengLuActivity.this,
						DongHaiZhuCeActivity.class);
				startActivity(intent);

				break;
			case R.id.donghaidenglu_wangjimimatexview:
				// 跳到重置密码页面
				Intent intent2 = new Intent(SheHuiHuaDengLuActivity.this,
						SheHuiHuaChongZhiMiMaActivity.class);
				startActivity(intent2);
				
				break;
		}
	}

	public boolean isMobilPhone(String str)
	{
		if(str.length() != 11)
		{
			return false;
		}
		Pattern p = Pattern.compile("^((13[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(17[013678])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(str);
		return m.matches();
	}

	/**
	 * Shared failure path for an empty body, an unparsable body or missing fields, and network or
	 * protocol errors.
	 */
	private Handler handler_null = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			bu_dl.setClickable(true);

			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Toast.makeText(SheHuiHuaDengLuActivity.this, "服务器异常,请重试",
					Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * arg1 holds the server's "code" and obj its "message"; 200 is the only value treated as
	 * success.
	 */
	private Handler handler_login = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			bu_dl.setClickable(true);

			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			String mes = (String) msg.obj;
			if(msg.arg1 == 200)
			{
				// The phone number is saved under the login-info key; commit writes synchronously
				// before the screen closes.
				SharedPreferences sp_denglu = getSharedPreferences(
						ShhfwShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp_denglu.edit();
				editor.putString(
						ShhfwShareStore.用户登录信息展示.getValue(),
						edit_iphone.getText().toString());
				editor.commit();
				//登录成功得到手机号，对极光推送的别名进行设置（手机号为别名）
				if(!TextUtils.isEmpty(edit_iphone.getText().toString())){
					MyApplication.setAllasToServer(edit_iphone.getText().toString());
					JPushInterface.setAlias(SheHuiHuaDengLuActivity.this, 1, edit_iphone.getText().toString());
				}

				Intent intent = new Intent();
				intent.putExtra("phone", edit_iphone.getText().toString());
				// Result code 6 plus the "phone" extra is how the launching activity learns the
				// login succeeded.
				setResult(6, intent);
				finish();
			}
			else
			{
				Toast.makeText(SheHuiHuaDengLuActivity.this, mes,
						Toast.LENGTH_LONG).show();
			}

		}

	};

	private void httpDengLu()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String path = teding_fuwuqi + "api/passport/login";
				MyLog.e("tag", path);
				HttpPost httpPost = new HttpPost(path);
				DefaultHttpClient client = new DefaultHttpClient();
				try
				{
					JSONObject param = new JSONObject();
					param.put("username", edit_iphone.getText().toString());
					param.put("password", edit_mima.getText().toString());

					// The body is {"username": phone, "password": password}, sent as UTF-8 JSON.
					httpPost.setHeader("Content-Type", "application/json");
					httpPost.setEntity(new StringEntity(param.toString(),
							"UTF-8"));
					HttpResponse httpResponse = client.execute(httpPost);

					// Cookies are read right after execute, when the client's store holds those
					// set by the login response.
					getCookie(client);

					String json = EntityUtils.toString(httpResponse
							.getEntity());

					if(json == null || json.length() == 0)
					{
						handler_null.sendEmptyMessage(0);
						return;
					}
					else
					{
						try
						{
							JSONObject jsObj = new JSONObject(json);
							// The token is saved whenever it is present and non-null, even if the
							// code is not 200.
							if(jsObj.has("token") && !jsObj.isNull("token"))
							{
								String token2 = jsObj.getString("token");
								Util.savePreference(
										ShhfwShareStore.用户登录信息token
												.getValue(), token2,
										SheHuiHuaDengLuActivity.this);
							}
							// getInt and getString throw when "code" or "message" is missing,
							// which routes the response to handler_null instead of handler_login.
							int code = jsObj.getInt("code");
							String message = jsObj.getString("message");

							Message msg = new Message();
							msg.arg1 = code;
							msg.obj = message;

							handler_login.sendMessage(msg);

						}
						catch(JSONException e)
						{
							e.printStackTrace();
							handler_null.sendEmptyMessage(0);
						}
					}

					

				}
				catch(ClientProtocolException e)
				{
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
				catch(IOException e)
				{
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				finally
				{
					// Runs on every path, so each login's client releases its connections once the
					// response has been handled.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	/**
	 * Joins cookies as name=value; pairs, e.g. a=1 and b=2 give "a=1;b=2;". Cookies with an empty
	 * name or value are skipped. The result overwrites the "cookie" preference, and an empty store
	 * saves an empty string.
	 */
	private void getCookie(DefaultHttpClient client)
	{
		// 得到cookie
		List<Cookie> cookies = client.getCookieStore().getCookies();
		StringBuffer cookieBuf = new StringBuffer();
		for(int i = 0; i < cookies.size(); i++)
		{
			Cookie cookie = cookies.get(i);
			String cookie_name = cookie.getName();
			String cookie_value = cookie.getValue();
			if(!TextUtils.isEmpty(cookie_name)
					&& !TextUtils.isEmpty(cookie_value))
			{
				cookieBuf.append(cookie_name + "=");
				cookieBuf.append(cookie_value + ";");
			}
		}
		Util.savePreference("cookie", cookieBuf.toString(),
				SheHuiHuaDengLuActivity.this);
	}

	/**
	 * 判断网络是否有效
	 * 
	 * @param context
	 *            上下文
	 * @return true：有效 false：无效
	 */
	public boolean isNetConnected(Context context)
	{
		// False for a null context or no active network; true only when the active network is both
		// connected and available.
		if(context != null)
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if(mNetworkInfo != null)
			{
				return mNetworkInfo.isConnected()
						&& mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
