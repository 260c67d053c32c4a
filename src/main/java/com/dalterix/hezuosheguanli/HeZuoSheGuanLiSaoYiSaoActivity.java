/*
 * Shows a scanned device code and lets the user record taking (1) or returning (2) a vehicle, each
 * through a confirmation dialog. A locally stored state in kcjczt blocks a second take while one
 * is open and a return when none is open. When there is no network, the record is appended to a
 * cached string in SharedPreferences and the state changes at once. Otherwise the fields flag and
 * sctime are set on the UI thread, a worker thread posts them, and the handler shows the server
 * message and saves the new state only when the status code is 0.
 */
package com.dalterix.hezuosheguanli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作社扫一扫界面
 */
public class HeZuoSheGuanLiSaoYiSaoActivity extends BaseActivity implements View.OnClickListener {

	/** 标题 **/
	private TextView biaotiText;
	/** 返回 **/
	private ImageView blackImage;
	/** imei码 **/
	private TextView imeiText;
	/** 我要开车 **/
	private TextView wkcText;
	/** 我要交车 **/
	private TextView wjcText;
	/** 黑色半透明的 **/
	private View blackView;
	/** ProgressBar **/
	private ProgressBar proBar;

	/**
	 * Filled from the login preferences in onCreate; the upload URL is fuwuqi_url with the
	 * endpoint name appended.
	 */
	private String uid;
	private String fuwuqi_url;
	private String sctime;
	/**
	 * Both point at the "hzssyskcjczt" preferences, which hold kcjczt, the last code scimei and
	 * the offline cache hcdata.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences sharebz;
	/** 扫出从上面参数的来的imei值 **/
	private String chuan_data;
	
	/** 开车(1)  交车(2)标志 **/
	private String flag;
	/** 是否处于开车交车状态 2交车 1开车 0刚开始 **/
	private String kcjczt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hezuosheguanlisaoyisao);

		Intent i = getIntent();
		chuan_data = i.getStringExtra("saoresult"); // 扫出的imei值

		// 获取保存的userid
		SharedPreferences preuser = getSharedPreferences("hzszhlogin_success",
				Context.MODE_PRIVATE);
		uid = preuser.getString("userid", "");
		fuwuqi_url = preuser.getString("fuwuqi_url", "");

		// 保存本地的开车交车状态
		sharebz = getSharedPreferences("hzssyskcjczt", Context.MODE_PRIVATE);
		editor = sharebz.edit();

		// "0" means no action recorded yet; showDialogmess treats it like "2", so the first
		// allowed action is a take.
		kcjczt = sharebz.getString("kcjczt", "0"); // 0为初始化

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("扫描结果");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		imeiText = (TextView) findViewById(R.id.hezuosheguanlisaoyisao_textresult);
		imeiText.setText(chuan_data);
		wkcText = (TextView) findViewById(R.id.hezuosheguanlisaoyisao_wokaiche);
		wjcText = (TextView) findViewById(R.id.hezuosheguanlisaoyisao_wojiaoche);
		blackView = (View) findViewById(R.id.hezuosheguanlisaoyisao_blackview);
		proBar = (ProgressBar) findViewById(R.id.hezuosheguanlisaoyisao_probar);

		wkcText.setOnClickListener(this);
		wjcText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.hezuosheguanlisaoyisao_wokaiche:
			// Neither button records anything until the dialog's positive button is pressed.
			showDialogmess("1");

			break;
		case R.id.hezuosheguanlisaoyisao_wojiaoche:
			showDialogmess("2");
			
			break;
		}

	}

	/**
	 * 信息确定
	 * 
	 * @param ss
	 *            1:开车 2:交车
	 */
	private void showDialogmess(final String ss) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		if (ss.equals("1")) {
			builder.setTitle("确定要开车?");
		} else {
			builder.setTitle("确定要交车?");
		}
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				// The overlay is shown first and hidden again in every branch except the upload
				// branch, where the handler hides it.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);

				// 分为开车和交车
				if (ss.equals("1") && kcjczt.equals("1")) { // 开车过程中再经开车
					blackView.setVisibility(View.GONE);
					proBar.setVisibility(View.GONE);
					jiandanTiShiKuang("您有一辆车在开,请先交车");
				} else if (ss.equals("2")
						&& (kcjczt.equals("2") || kcjczt.equals("0"))) { // 交车过程中再经交车

					blackView.setVisibility(View.GONE);
					proBar.setVisibility(View.GONE);
					jiandanTiShiKuang("您没有车在开,无需交车");
				} else {

					// The timestamp is taken at confirmation and used by both the cache record and
					// the upload.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date dates = new Date(System.currentTimeMillis());
					sctime = sdf.format(dates);

					/////////// 无网络
					if (!isNetConnected(HeZuoSheGuanLiSaoYiSaoActivity.this)) {

							// Each cached record is code,time,action,未上传 and records are joined
							// with ';', so an existing "A,t1,1,未上传" plus a new return becomes
							// "A,t1,1,未上传;B,t2,2,未上传".
							String savedata = chuan_data
									+ ","
									+ sctime
									+ ","
									+ ss + ",未上传";
							String data = sharebz.getString("hcdata", "");
							if (data.equals("")) {
								editor.putString("hcdata", savedata);
							} else {
								data = data + ";" + savedata;
								editor.putString("hcdata", data);
							}
							// Offline, the state moves at once, so the next check already reflects
							// the cached action.
							editor.putString("kcjczt", ss);// 1,2
							editor.putString("scimei", chuan_data);
							editor.commit();
							kcjczt = ss;

							blackView.setVisibility(View.GONE);
							proBar.setVisibility(View.GONE);
							jiandanTiShiKuang("已缓存");

					} else {
						// 上传数据
						flag = ss;
						httpUploadData();

					}
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();

	}

	/**
	 * 数据上传
	 */
	private void httpUploadData() {
		// 开启一个子线程，进行网络请求
		new Thread(new Runnable() {

			public void run() {

				// Runs on the worker thread; results reach the views only through handler
				// messages.
				String url = fuwuqi_url + "NUserVhcHistory.do";

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("m", "save"));
				params.add(new BasicNameValuePair("imei", chuan_data));
				params.add(new BasicNameValuePair("flag", flag));
				params.add(new BasicNameValuePair("time", sctime));
				params.add(new BasicNameValuePair("u", uid));

				HttpPostRequest request = new HttpPostRequest(
						HeZuoSheGuanLiSaoYiSaoActivity.this);
				String result = request.httpPostRequest(url, params);
				MyLog.e("tag", "结果:" + result);

				// arg1 carries -1 for local failures and the server's ztm otherwise; obj always
				// carries the text to show.
				if (result == null || result.length() == 0) {
					Message msg = new Message();
					msg.arg1 = -1;
					msg.obj = "上传失败,返回数据为null";
					handler.sendMessage(msg);
				} else {
					if (result == null || result.length() == 0) {
						Message msg = new Message();
						msg.arg1 = -1;
						msg.obj = "上传失败,返回数据为null";
						handler.sendMessage(msg);
					} else {
						try {
							JSONObject jobj = new JSONObject(result);
							// The reply must be a JSON object with ztm and msg; a missing key or a
							// non-JSON body throws JSONException and becomes the format-error
							// message.
							String ztm = jobj.getString("ztm");
							String msg = jobj.getString("msg");
							Message message = new Message();
							message.arg1 = Integer.parseInt(ztm);
							message.obj = msg;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							Message message = new Message();
							message.arg1 = -1;
							message.obj = "上传失败,返回数据格式错误";
							handler.sendMessage(message);
						}
					}
				}

			}
		}).start();

	}

	/**
	 * 简单提示框
	 * 
	 * @param mess
	 */
	private void jiandanTiShiKuang(String mess) {
		// Used for local refusals and the cache notice; it only informs and changes no state.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示:" + mess);
		builder.setCancelable(false);
		builder.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String mess = (String) msg.obj;
			int ztm = msg.arg1;

			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					HeZuoSheGuanLiSaoYiSaoActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("提示:" + mess);
			builder.setCancelable(false);
			builder.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();

			// Only code 0 counts as success: the state then becomes the uploaded flag, while any
			// other code leaves kcjczt unchanged so the same action can be tried again.
			if (ztm == 0) {

					editor.putString("kcjczt", flag);// 1,2
					editor.putString("scimei", chuan_data);
					editor.commit();
					kcjczt = flag;
				

			}

		}
	};

	/**
	 * 判断网络状态
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetConnected(Context context) {
		// Returns false for a null context, no active network, or a network that is connected but
		// reports itself unavailable.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return false;
			} else {
				return info.isAvailable();
			}
		}
		return false;
	}

}
