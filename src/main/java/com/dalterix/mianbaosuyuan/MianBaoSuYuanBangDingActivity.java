/*
 * Shows a scanned code with five values from a string list passed in by the caller, and binds the
 * code on the server when the bind button is pressed. The request runs on a worker thread, which
 * posts to one of three handlers built on the main thread. The "ztm" field of the JSON reply
 * chooses the handler. On "0" the screen returns result code 5 and closes; any other reply hides
 * the overlay and shows a toast.
 */
package com.dalterix.mianbaosuyuan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MianBaoSuYuanBangDingActivity extends BaseActivity implements OnClickListener{
	
	private TextView biaotiText, jgText,cphmText,sbhText,jlrText,dbtimeText,ymmzjText;
	private ImageView blackImage;
	/**
	 * uid comes from the "userid" preference and is null when nothing was stored there; it is then
	 * sent as the "u" parameter as it stands.
	 */
	private String uid,chuan_data,fuwuqi_url;
	/**
	 * Indices 0 to 4 fill the five text views and index 5 is posted as "id", so the list must hold
	 * at least six entries.
	 */
	private ArrayList<String> chuan_arrlist;
	private Button qxButton,bdButton;
	private View blackView;
	private ProgressBar proBar;//菊花
	
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mianbaosuyuanbangding);
		
		Intent intent = getIntent();
		chuan_data = intent.getStringExtra("saoresult");
		chuan_arrlist = intent.getStringArrayListExtra("data");
		
		PublicClass pc = new PublicClass();
		fuwuqi_url = pc.MBSYFUWUQI;

		SharedPreferences shared_uid = getSharedPreferences("userid", MODE_PRIVATE);
		uid = shared_uid.getString("userid", null);
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("扫描绑定");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(MianBaoSuYuanBangDingActivity.this);
		blackView = (View) findViewById(R.id.hezuosheguanlisaoyisao_blackview);
		proBar = (ProgressBar) findViewById(R.id.hezuosheguanlisaoyisao_probar);
		
		jgText = (TextView) findViewById(R.id.mianbaosuyuanbangding_jieguotext);
		jgText.setText(chuan_data);
		cphmText = (TextView) findViewById(R.id.mianbaosuyuanbangding_cphmtext);
		sbhText = (TextView) findViewById(R.id.mianbaosuyuanbangding_shebeihaotext);
		jlrText = (TextView) findViewById(R.id.mianbaosuyuanbangding_jilurentext);
		dbtimeText = (TextView) findViewById(R.id.mianbaosuyuanbangding_dabaoshijiantext);
		ymmzjText = (TextView) findViewById(R.id.mianbaosuyuanbangding_yuanmianmozongjitext);
		
		qxButton = (Button) findViewById(R.id.mianbaosuyuanbangding_qxbutton);
		bdButton = (Button) findViewById(R.id.mianbaosuyuanbangding_bdbutton);
		
		qxButton.setOnClickListener(MianBaoSuYuanBangDingActivity.this);
		bdButton.setOnClickListener(MianBaoSuYuanBangDingActivity.this);
		
		
		// The list order differs from the on-screen order, for example index 2 goes to the first
		// field and index 0 to the second.
		cphmText.setText(chuan_arrlist.get(2));
		sbhText.setText(chuan_arrlist.get(0));
		jlrText.setText(chuan_arrlist.get(4));
		dbtimeText.setText(chuan_arrlist.get(1));
		ymmzjText.setText(chuan_arrlist.get(3));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mianbaosuyuanbangding_bdbutton:
			boolean isnet = isNetConnected(MianBaoSuYuanBangDingActivity.this);
			if(isnet){
				// The overlay and spinner stay visible until a handler hides them, and the success
				// path never hides them because the activity finishes.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				httpBangDing();
			}else {
				Toast.makeText(MianBaoSuYuanBangDingActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.mianbaosuyuanbangding_qxbutton:
			finish();
			break;
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		}
	}
	
	/**
	 * Networking runs off the main thread because Android forbids it there; results come back only
	 * through the handlers, since views may only be touched on the main thread.
	 */
	private void httpBangDing() {
		new Thread(new Runnable() {
			
			public void run() {
				String url = fuwuqi_url+"cMianapp.do";
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("m", "bdxx"));
				param.add(new BasicNameValuePair("qrcode", chuan_data));
				param.add(new BasicNameValuePair("id", chuan_arrlist.get(5)));
				param.add(new BasicNameValuePair("u", uid));
				HttpPostRequest httppost = new HttpPostRequest(MianBaoSuYuanBangDingActivity.this);
				String result = httppost.httpPostRequest(url, param);
				MyLog.e("tag", "结果:"+result);
				// A null or empty body is treated the same as a malformed reply, and the message's
				// what value is not read by any handler.
				if(result ==null || result.length()==0){
					handler_null.sendEmptyMessage(0);
				}else {
					JSONObject object;
					try {
						object = new JSONObject(result);
						// getString throws JSONException when "ztm" is missing, so a reply without
						// it also lands in handler_null.
						String ztm = object.getString("ztm");
						if(ztm.equals("0")){
							handler_delsucc.sendEmptyMessage(3);
						}else {
							// The status text rides in msg.obj so handler_otherztm can pick a
							// toast for it.
							Message msg = new Message();
							msg.obj = ztm;
							handler_otherztm.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	
	}
	
	/**
	 * Created during construction on the main thread, so its messages run on the main looper;
	 * result code 5 is what the calling screen receives in onActivityResult.
	 */
	private android.os.Handler handler_delsucc = new android.os.Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(MianBaoSuYuanBangDingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			MianBaoSuYuanBangDingActivity.this.setResult(5, intent);
			MianBaoSuYuanBangDingActivity.this.finish();
		};
	}; 
	private android.os.Handler handler_otherztm = new android.os.Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm = (String) msg.obj;
			// Three known status codes get their own text; any other code falls through to the
			// last branch, which appends the raw code to the toast.
			if(ztm.equals("101401")){
				Toast.makeText(MianBaoSuYuanBangDingActivity.this, "此二维码已被绑定", Toast.LENGTH_LONG).show();
			} else if(ztm.equals("000103")){
				Toast.makeText(MianBaoSuYuanBangDingActivity.this, "绑定异常", Toast.LENGTH_LONG).show();
			} else if(ztm.equals("000104")){
				Toast.makeText(MianBaoSuYuanBangDingActivity.this, "无效二维码", Toast.LENGTH_LONG).show();
			} else {Toast.makeText(MianBaoSuYuanBangDingActivity.this, "绑定失败,ztm为"+ztm, Toast.LENGTH_LONG).show();}
		};
	};
	/**
	 * Used both when the body is empty and when JSON parsing fails, so the user sees the same
	 * retry message in both cases.
	 */
	private android.os.Handler handler_null = new android.os.Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(MianBaoSuYuanBangDingActivity.this, "服务器异常,请重新绑定", Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Returns false for a null context or when there is no active network, and true only if the
	 * active network is both connected and available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
