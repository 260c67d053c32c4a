/*
 * Runs the phone-and-password login screen and returns the phone number and chosen identity to its
 * caller. The login button checks that network, number and password are present, shows an overlay,
 * and POSTs m=checkUser on a worker thread. The server's "ztm" status picks the Handler that
 * updates the UI: "0" stores the account and finishes with result code 1, "000104" shows a
 * bad-credentials toast, and any other value is shown as is. Two links open the forgot-password
 * screen or the SMS-code login. A successful SMS login is passed through unchanged.
 */
package com.dalterix.wode;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
 * Acts as its own click listener, routing the two text links, the login button and the back arrow
 * by view id.
 */
public class NongYouZhangHaoLoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText edit_phone, edit_mima;
	private TextView bu_wjmm, bu_yzmdl;
	private Button bu_dl;
	private TextView biaotiText;
	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	private RadioGroup mRadioGroup;
	/**
	 * Holds the same three-way identity choice as the SMS screen; sflxStr is what gets stored and
	 * returned.
	 */
	private int sflx = 1;
	private String sflxStr = "机手";

	private String fuwuqi_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongyouzhanghaomimalogin);

		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.TDFUWUQI;

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("登录");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		edit_phone = (EditText) findViewById(R.id.nongyouzhanghaologin_editphone);
		edit_mima = (EditText) findViewById(R.id.nongyouzhanghaologin_editmima);

		// Uses the same radio ids as the SMS screen, so the identity switch below matches its
		// mapping.
		mRadioGroup = (RadioGroup) findViewById(R.id.nongjiguanlitianjia_radiogroup);

		bu_wjmm = (TextView) findViewById(R.id.nongyoulogin_wangjimima);
		bu_yzmdl = (TextView) findViewById(R.id.nongyoulogin_yzmlogin);
		// The login button, overlay and spinner are looked up by ids named after the SMS screen.
		bu_dl = (Button) findViewById(R.id.duanxinyanzheng_dengluBu);

		blackView = (View) findViewById(R.id.duanxinyanzheng_blackview);
		proBar = (ProgressBar) findViewById(R.id.duanxinyanzheng_probar);

		bu_wjmm.setOnClickListener(this);
		bu_yzmdl.setOnClickListener(this);
		bu_dl.setOnClickListener(this);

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
		case R.id.nongyoulogin_wangjimima:
			Intent intent = new Intent(NongYouZhangHaoLoginActivity.this, WangJiXiuGaiMiMaActivity.class);
			startActivity(intent);
			break;
		case R.id.nongyoulogin_yzmlogin:
			Intent i = new Intent(NongYouZhangHaoLoginActivity.this, DuanXinYanZhengActivity.class);
			// Request code 10 is the value onActivityResult matches to recognise a reply from the
			// SMS screen.
			startActivityForResult(i, 10);
			break;
		case R.id.duanxinyanzheng_dengluBu:
			if (!isNetConnected(NongYouZhangHaoLoginActivity.this)) {
				Toast.makeText(NongYouZhangHaoLoginActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_phone.getText().toString().length() == 0) {
				Toast.makeText(NongYouZhangHaoLoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_mima.getText().toString().length() == 0) {
				Toast.makeText(NongYouZhangHaoLoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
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
	 * Acts only on request 10 with result 1, the code DuanXinYanZhengActivity sets together with
	 * its extras. It copies "phone" and "shenfen" into a new result and finishes, so the caller
	 * gets the same result as from a password login. Any other result, such as backing out of the
	 * SMS screen, leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == 1) {
				String phone = data.getStringExtra("phone");
				String shenfen = data.getStringExtra("shenfen");
				Intent i = new Intent();
				i.putExtra("phone", phone);
				i.putExtra("shenfen", shenfen);
				setResult(1, i);
				finish();
			}
		}
	}

	/**
	 * Reads the phone and password from the text fields when the request is built, then POSTs them
	 * with m=checkUser.
	 */
	private void httpDengLu() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "JiaoYan.do";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "checkUser"));
				params.add(new BasicNameValuePair("userName", edit_phone.getText().toString()));
				params.add(new BasicNameValuePair("password", edit_mima.getText().toString()));

				HttpPostRequest httpGetRequest = new HttpPostRequest(NongYouZhangHaoLoginActivity.this);
				String result = httpGetRequest.httpPostRequest(url, params);
				MyLog.e("tag", "---" + result);

				if (null == result || result.length() == 0) {
					handler_null.sendEmptyMessage(1);
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// A missing "ztm" makes getString throw; the catch then reports it through
						// handler_null, like an empty reply.
						String ztm = jsonObject.getString("ztm");
						if (ztm.equals("0")) {
							String userid = jsonObject.getString("u");
							String msn = jsonObject.getString("msn");
							SharedPreferences sharedPreferences = getSharedPreferences("zhuce_nongyou", MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("userid", userid);
							editor.putString("msn", msn);
							editor.putString("phone", edit_phone.getText().toString());
							// Stores the identity picked on this screen next to the returned "u"
							// and "msn".
							editor.putString("shenfen", sflxStr);
							editor.commit();

							SharedPreferences sharedPreferences2 = getSharedPreferences("txnstouxiang_path",
									MODE_PRIVATE);
							SharedPreferences.Editor editor2 = sharedPreferences2.edit();
							editor2.putString("phone_path", "");
							editor2.commit();

							handler_succ.sendEmptyMessage(3);
						} else if (ztm.equals("000104")) {
							handler_cu.sendEmptyMessage(2);
						} else {
							// The raw status string travels in msg.obj for handler_ztmother to
							// show as the toast text.
							Message msg_ztmother = new Message();
							msg_ztmother.obj = ztm;
							handler_ztmother.sendMessage(msg_ztmother);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_null.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * These handlers are built on the main thread, so the worker thread can hide the overlay and
	 * show toasts through them.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongYouZhangHaoLoginActivity.this, "返回数据为null,请重新登录", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_cu = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongYouZhangHaoLoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_ztmother = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztmStr = (String) msg.obj;
			Toast.makeText(NongYouZhangHaoLoginActivity.this, ztmStr, Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Returns result code 1 with the number currently in the phone field and the chosen identity,
	 * then finishes.
	 */
	private Handler handler_succ = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Intent i = new Intent();
			i.putExtra("phone", edit_phone.getText().toString());
			i.putExtra("shenfen", sflxStr);
			setResult(1, i);
			finish();
		};
	};

	/**
	 * Returns true only for a non-null context with an active network that is both connected and
	 * available.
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
