/*
 * Password-reset screen: the user enters a phone number, requests a verification code, then
 * submits the phone number, the new password and the code. onClick checks the fields. It then
 * either calls httpHuoQuYanZhengMa, which runs a GET on a worker thread and passes the text to
 * show to handler_yzm, or calls changePassword, which sends a JSON PUT through OkGoUtils and
 * reacts in listener callbacks. A 60-second CountDownTimer locks the code button after each
 * request and is cancelled in onDestroy. The submit button stays unclickable while a reset is in
 * flight and is re-enabled on every failure path.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SheHuiHuaChongZhiMiMaActivity extends BaseWhiteStatusActivity
		implements View.OnClickListener
{
	private ImageView blackImage;
	
	private EditText edit_iphone, edit_yzm, edit_mima;
	private Button bu_yzm, bu_zc;
	private View blackView;
	private ProgressBar proBar;
	
	private PublicClass pc;
	
	private String teding_fuwuqi;
	
	/**
	 * Holds the latest countdown so onDestroy can cancel it; a new one is only created once the
	 * button is enabled again after onFinish.
	 */
	private CountDownTimer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// 取消标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before setContentView, because Android rejects window
		// feature requests once content has been added.
		super.onCreate(savedInstanceState);
		// 加载主屏幕
		setContentView(R.layout.donghaiwangjimima);

		pc = new PublicClass();
		
		teding_fuwuqi = pc.TDFUWUQI;
		
		
		blackImage = (ImageView) findViewById(R.id.donghaiwangjimima_fanhui);

		blackImage.setOnClickListener(this);
		
		blackView = findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);

		edit_iphone = (EditText) findViewById(R.id.donghaizhuce_shoujihaoedit);
		edit_yzm = (EditText) findViewById(R.id.donghaizhuce_yanzhengmaedit);
		bu_yzm = (Button) findViewById(R.id.donghaizhuce_yzmbutton);
		edit_mima = (EditText) findViewById(R.id.donghaizhuce_mimaedit);
		bu_zc = (Button) findViewById(R.id.donghaizhuce_zhucebutton);

		bu_yzm.setOnClickListener(this);
		bu_zc.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Null when the user never got past the phone-number checks, because the timer is only
		// created on a valid code request.
		if(timer != null)
		{
			timer.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.donghaiwangjimima_fanhui:
			finish();
			break;
			
		case R.id.donghaizhuce_yzmbutton:
			// Only the length is checked, so any 11 characters are sent to the server as the phone
			// number.
			if(edit_iphone.getText().toString().length() == 0){
				Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_iphone.getText().toString().length() != 11){
				Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
			
			// The button is locked and the countdown starts before the request goes out, so it
			// stays disabled for the full 60 seconds whether or not the code is sent.
			bu_yzm.setEnabled(false);
			bu_yzm.setText("60s");
			timer = new CountDownTimer(60000, 1000){

				@Override
				public void onTick(long millisUntilFinished)
				{
					// Integer division truncates, e.g. 59400 ms remaining shows "59s".
					bu_yzm.setText(millisUntilFinished/1000 + "s");
				}

				@Override
				public void onFinish()
				{
					bu_yzm.setEnabled(true);
					bu_yzm.setText("获取验证码");
				}
			};
			timer.start();
			
			//请求验证码
			httpHuoQuYanZhengMa();
			
			break;
		case R.id.donghaizhuce_zhucebutton:
			if(edit_iphone.getText().toString().length() == 0){
				Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_iphone.getText().toString().length() != 11){
				Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_yzm.getText().toString().length() == 0){
				Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_mima.getText().toString().length() == 0){
				Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
				return;
			}
			
			// Blocks repeat submits; changePassword makes it clickable again on each failure
			// branch, and on success the activity finishes.
			bu_zc.setClickable(false);
			
			changePassword();
			
			break;
		}
	}

	/**
	 * Returns false for any length other than 11, then requires a known prefix plus eight digits,
	 * e.g. 13812345678 matches while 12012345678 does not.
	 */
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
	 * Created on the UI thread during construction, so its messages run there and the worker
	 * thread never touches views; msg.obj is always the text to toast.
	 */
	private Handler handler_yzm = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
			String mobil = (String) msg.obj;
			Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, mobil, Toast.LENGTH_LONG).show();
		}
		
	};
	
	
	private void httpHuoQuYanZhengMa()
	{
		// The request runs on a new thread because Android forbids network calls on the main
		// thread.
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				String path = PublicClass.DHFUWUQI + "api/passport/send/code?phoneNumber=" + edit_iphone.getText().toString();
				MyLog.e("tag", path);
				String data = new HttpGetRequest(
						SheHuiHuaChongZhiMiMaActivity.this)
						.httpGetRequest(path);
				MyLog.e("tag", "返回的结果:" + data);
				// A null or empty body, a body with no non-null "message", and a parse error all
				// show the same retry prompt; otherwise the server's message is shown as-is,
				// whatever the outcome.
				if(data == null || data.length() == 0){
					Message msg = new Message();
					msg.obj = "验证码发送失败,请重发";

					handler_yzm.sendMessage(msg);
					return;
				}
				try
				{
					JSONObject jsObj = new JSONObject(data);
					if(jsObj.has("message") && !jsObj.isNull("message")){
						String message = jsObj.getString("message");
						Message msg = new Message();
						msg.obj = message;
						handler_yzm.sendMessage(msg);
					}else{
						Message msg = new Message();
						msg.obj = "验证码发送失败,请重发";
						handler_yzm.sendMessage(msg);
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "验证码发送失败,请重发";
					handler_yzm.sendMessage(msg);
				}

			}
		}).start();
	}
	
	/**
	 * Failure path: restores the submit button, hides the overlay and progress bar, then shows a
	 * generic server error.
	 */
	private Handler handler_null = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
			bu_zc.setClickable(true);
			
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, "服务器异常,请重试", Toast.LENGTH_LONG).show();
		}
		
	};
	
	/**
	 * arg1 carries the server code and obj its message; only 200 counts as success and closes the
	 * screen.
	 */
	private Handler handler_login = new Handler(){

		@Override
		public void handleMessage(Message msg)
		{
			bu_zc.setClickable(true);
			
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			String mes = (String) msg.obj;
			if(msg.arg1 == 200){
				Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, "提交成功", Toast.LENGTH_LONG).show();
				finish();
			}else{
				Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this, mes, Toast.LENGTH_LONG).show();
			}
			
		}
		
	};
	
	private void changePassword()
	{
		// Every callback path below ends by hiding this loader: hide() on success, hideFaild with
		// a message otherwise.
		LoadingUtil.show(this);
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("mobile",edit_iphone.getText().toString());
			jsonObject.put("password",edit_mima.getText().toString());
			jsonObject.put("code",edit_yzm.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkGoUtils.putJsonStr(PublicClass.CHANGE_PASSWORD, jsonObject.toString(), this, new onNormalRequestListener() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					JSONObject jsonObject=new JSONObject(response.body());
					// optInt yields 0 when "code" is missing, so such a body is treated as a
					// failure; only exactly 200 finishes the screen.
					int code=jsonObject.optInt("code");
					if (code==200){
						Toast.makeText(SheHuiHuaChongZhiMiMaActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
						LoadingUtil.hide();
						finish();
					}else {
						LoadingUtil.hideFaild(jsonObject.optString("message"));
						bu_zc.setClickable(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					LoadingUtil.hideFaild("请求错误");
					bu_zc.setClickable(true);
				}
			}

			@Override
			public void onError(Response<String> response) {
				LoadingUtil.hideFaild("请求错误");
				bu_zc.setClickable(true);
			}
		});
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
