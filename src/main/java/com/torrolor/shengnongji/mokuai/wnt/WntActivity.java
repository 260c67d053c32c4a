/*
 * Looks up a device number typed by the user and, if the server knows it, opens WntNongJiActivity
 * for that vehicle. A search click checks the input, then a worker thread fetches the lookup JSON.
 * A found vehicle id is kept in mVid, and a second worker thread fetches the kouling value and
 * saves it to preferences. The worker threads never touch views: they post to alertHandler1,
 * alertHandler2 or handler, which reset the search button and progress bar on the main thread. The
 * three serializable extras received at creation are forwarded unchanged to the next screen.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;
import com.torrolor.other.SerMapThree;
import com.torrolor.other.SerMapTwo;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;

public class WntActivity extends BaseActivity implements View.OnClickListener {

	private TextView biaoti_title;
	private ImageView blackIamge;

	private EditText shebeihao_edit;
	private Button chazhao_button, jilu_button;
	private ProgressBar mProBar;
	/** 记录获取的服务器的URL */
	private String url_fuwuqi;

	/** 存储记录的一些变量 */
	private SharedPreferences jiluShare;

	/**
	 * Relative paths appended to url_fuwuqi; the lookup path ends with key= so the typed device
	 * number becomes its value.
	 */
	private String url_kouling = "KouLing.action",
			// 服务器URL的一部分
			url_bufen = "Vehicle.do?m=app_search&key=";
	/** 全部的URL */
	private String url_all;

	private SerMap sermap;
	private SerMapTwo serMapTwo;
	private SerMapThree serMapThree;

	/** 车号，为连接服务器准备 */
	private String mVid;

	@Override
	protected void onCreate(Bundle arg0) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.wnt);

		CloseActivityClass.activityList.add(this);

		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("wnt");
		blackIamge = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackIamge.setOnClickListener(this);

		SharedPreferences share = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		// Base for every request URL built in this class.
		url_fuwuqi = share.getString("fuwuqi_url", null);// 取出服务器的URL

		shebeihao_edit = (EditText) findViewById(R.id.wnt_edit_shebeihao);
		chazhao_button = (Button) findViewById(R.id.wnt_button_chazhao);
		chazhao_button.setOnClickListener(this);
		mProBar = (ProgressBar) findViewById(R.id.wnt_progressBar);

		jilu_button = (Button) findViewById(R.id.wnt_beforejiluBu);
		jiluShare = getSharedPreferences("wntbeforejilu", Context.MODE_PRIVATE);
		// The last device number that led to a successful lookup, saved in handler; "无" is the
		// default when nothing has been saved yet.
		String jilu = jiluShare.getString("wnt_before_jilu", "无");
		jilu_button.setText(jilu);
		jilu_button.setOnClickListener(this);

		if(jilu.equals("无"))// 还没有记录，则该按钮不能使用
			jilu_button.setEnabled(false);
		else
			jilu_button.setEnabled(true);


		// The launching intent is expected to carry these three keys; the objects are only held
		// here and forwarded to WntNongJiActivity in handler.
		Bundle getMap = getIntent().getExtras();
		sermap = (SerMap) getMap.get("shengshixian");
		serMapTwo = (SerMapTwo) getMap.get("zuoyenongju");
		serMapThree = (SerMapThree) getMap.get("nongjubianhao");
	}

	/**
	 * Built during activity creation, so it runs on the main thread. It undoes the busy state set
	 * by a search: the button style comes back, clicks work again and the progress bar hides. It
	 * is used for every failure except an unknown device.
	 */
	private Handler alertHandler1 = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(WntActivity.this, "请重新查询", Toast.LENGTH_SHORT)
					.show();
			chazhao_button
					.setBackgroundResource(R.drawable.login_button_selector);
			chazhao_button.setClickable(true);
			mProBar.setVisibility(View.GONE);
		}
	};
	/**
	 * Same reset as alertHandler1, but the toast says the device number does not exist; sent only
	 * when the server returns vid 0.
	 */
	private Handler alertHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(WntActivity.this, "没有此设备号", Toast.LENGTH_SHORT)
					.show();
			chazhao_button
					.setBackgroundResource(R.drawable.login_button_selector);
			chazhao_button.setClickable(true);
			mProBar.setVisibility(View.GONE);
		}
	};
	/**
	 * Success path, reached only after httpKouLing has saved the kouling value and mVid has been
	 * set by the lookup thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			chazhao_button
					.setBackgroundResource(R.drawable.login_button_selector);
			chazhao_button.setClickable(true);
			mProBar.setVisibility(View.GONE);

			// Remembers the device number now in the edit box so the shortcut button can offer it
			// on the next visit.
			SharedPreferences.Editor jilu = jiluShare.edit();
			jilu.putString("wnt_before_jilu", shebeihao_edit.getText()
					.toString());// 记录输入的设备号
			jilu.commit();

			Intent mIntent = new Intent(WntActivity.this,
					WntNongJiActivity.class);// 准备跳转
			mIntent.putExtra("vid", mVid);// 把车号放到下一个界面

			// 把省市县、作业类型和农机编号放到下一个界面
			Bundle arg = new Bundle();
			arg.putSerializable("shengshixian", sermap);
			arg.putSerializable("zuoyenongju", serMapTwo);
			arg.putSerializable("nongjubianhao", serMapThree);
			mIntent.putExtras(arg);
			startActivity(mIntent);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.biaoti_titleblack_image:
				WntActivity.this.finish();
				break;

			// Copies the remembered device number into the input; the button is disabled when
			// nothing has been saved.
			case R.id.wnt_beforejiluBu:
				shebeihao_edit.setText(jilu_button.getText().toString());
				break;

			case R.id.wnt_button_chazhao:// 尝试查找

				// Rejects empty input and any input containing a space or line break before the
				// digit check runs.
				if (shebeihao_edit.length() == 0
						|| shebeihao_edit.getText().toString().contains(" ")
						|| shebeihao_edit.getText().toString().contains("\n")) {
					Toast.makeText(WntActivity.this, "设备号不正确",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// matches() requires the whole text to be digits: "1234" passes, while "12a4"
				// falls through to the toast below. Empty text would match [0-9]* but has already
				// been stopped above.
				Pattern pattern = Pattern.compile("[0-9]*"); // 判断是否是数字
				Matcher matcher = pattern.matcher(shebeihao_edit.getText()
						.toString());

				if(matcher.matches()) {// 是字符串匹配的正则表达式

					// Greys out the button and blocks clicks so only one search runs until a
					// handler resets it.
					chazhao_button
							.setBackgroundColor(Color.parseColor("#8f8f8f"));
					chazhao_button.setClickable(false);
					mProBar.setVisibility(View.VISIBLE);

					url_all = url_fuwuqi
							+ url_bufen
							+ shebeihao_edit.getText().toString();// 拼接URL

					new Thread(new Runnable() {
						@Override
						public void run() {
							HttpGetRequest http = new HttpGetRequest(
									WntActivity.this);
							String doPost1 = http.httpGetRequest(url_all);
							MyLog.e("tag", doPost1);
							try {
								JSONObject mJson = new JSONObject(doPost1);
								// Success needs a non-null ztm equal to "0" and a non-null vid.
								// Any other shape, or text that does not parse, ends with
								// alertHandler1. Example: {"ztm":"0","vid":57} sets mVid to "57"
								// and continues, while {"ztm":"0","vid":0} reports an unknown
								// device.
								if (mJson.has("ztm")) {
									if (mJson.isNull("ztm")) {// 如果为空
										alertHandler1.sendEmptyMessage(0);
										return;
									}

									String ztm = mJson.getString("ztm");
									if (ztm.equals("0")) {// 需要处理

										if (mJson.has("vid")) {

											if (mJson.isNull("vid")) {// 也为空
												alertHandler1.sendEmptyMessage(0);
												return;
											}

											int vid = mJson.getInt("vid");
											if (vid == 0)// 查询不到相应的设备号
												alertHandler2.sendEmptyMessage(1);
											else {
												mVid = vid + "";
												httpKouLing();// 执行下一步
											}

										} else// 查询不到数据
											alertHandler1.sendEmptyMessage(0);

									} else
										// 查询不到相应的数据
										alertHandler1.sendEmptyMessage(0);

								} else
									// 查询不到数据
									alertHandler1.sendEmptyMessage(0);

							} catch (JSONException e) {
								e.printStackTrace();
								alertHandler1.sendEmptyMessage(0);
							}
						}
					}).start();

				} else
					Toast.makeText(WntActivity.this, "设备号不正确",
							Toast.LENGTH_SHORT).show();

				break;
		}
	}

	/** 获取口令的方法 */
	private void httpKouLing() {
		// Called from the lookup thread and starts another worker. The kouling response is used as
		// raw text, not JSON, and null or empty text counts as failure.
		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpGetRequest httpKouling = new HttpGetRequest(
						WntActivity.this);
				String mKouling = httpKouling.httpGetRequest(url_fuwuqi
						+ url_kouling);
				// Logs only whether a value came back, masking its content.
				MyLog.e("tag", "口令:" + (mKouling == null ? "null" : "***"));

				if (mKouling == null || mKouling.equals("")) {// 如果失败或为空
					alertHandler1.sendEmptyMessage(0);
				} else {// 如果执行成功了

					/** 把口令保存以便使用 */
					SharedPreferences.Editor kouling = getSharedPreferences(
							"wnt_kouling", Context.MODE_PRIVATE).edit();
					// Committed before handler is signalled, so the value is stored before the
					// next screen starts.
					kouling.putString("kouling", mKouling);
					kouling.commit();

					/** 回到主线程，进入下一个页面 */
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}
}
