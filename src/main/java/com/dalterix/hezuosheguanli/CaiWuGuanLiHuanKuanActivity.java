/*
 * A repayment entry screen. On creation it loads a list of people and a list of reasons from the
 * server; the user picks a payer, a reason and a payee from one shared pick-one overlay, enters an
 * amount and a date, and may attach up to four camera photos. On submit it uploads the photos one
 * at a time, each upload started by the main-thread handler of the previous one, and joins the
 * returned paths with commas into upImagePathStr. It then posts the whole form. All network work
 * runs on plain threads, and results come back through Handler messages that hide the busy overlay
 * and show a toast. The picked ids, imageList, upImagePathStr and bzindex are fields shared
 * between click handling, the threads and the handlers.
 */
package com.dalterix.hezuosheguanli;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for every button and field, and as the item listener for the
 * selection list.
 */
public class CaiWuGuanLiHuanKuanActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private EditText hkrEdit, syEdit, jeEdit, qkccEdit;
	private Button timeBu;
	private ImageButton pzImageBu;
	private ImageView imageView1, imageView2, imageView3, imageView4;
	private ImageView bigImageView;
	private Bitmap bitmap1, bitmap2, bitmap3, bitmap4;
	private Button hkButton;
	private TextView biaotiText;
	private ImageView blackImage;
	private Calendar cal;
	/**
	 * Set once by getDate in onCreate and never updated afterwards, so the date picker always
	 * opens on the day the screen was created.
	 */
	int mYear, mMonth, mDay;
	private String uid;
	private View blackView;
	private ProgressBar proBar;

	// 多选框
	private LinearLayout duoxuanLayout;
	private ListView duoxuanListView;
	/**
	 * dataList and clickLsit are the same instances handed to the adapter, so they are only
	 * cleared and refilled in place; replacing them would leave the adapter showing stale lists.
	 */
	private List<String> dataList;
	private DuoXuanKuangBaseAdapter duoxuanAdapter;
	private List<Boolean> clickLsit;
	private Button quxiaoBu, quedingBu;
	/**
	 * Selects which list the overlay shows and which field the confirm button fills: 1 for the
	 * field whose id goes out as fromuid, 2 for the reason (shiyou), 3 for the field whose id goes
	 * out as touid.
	 */
	private int bzindex = 1;
	/**
	 * Names and ids arrive in the same order from httpXZData, so index j in one list always
	 * matches index j in the other; options 1 and 3 both draw on this pair.
	 */
	private List<String> jsrList = new ArrayList<String>();
	private List<String> jsridList = new ArrayList<String>();
	/**
	 * An empty string means nothing is chosen yet, and the submit button checks for exactly that.
	 */
	private String xzjsridStr = "", xzhkridStr = "";
	private String fuwuqi_url;
	private List<String> syList = new ArrayList<String>();
	private List<String> syidList = new ArrayList<String>();
	private String syidStr = "";
	// 拍照
	private String photo_name;
	private String camera_path = Environment.getExternalStorageDirectory()
			+ "/hzs_image";
	/**
	 * Absolute paths of the captured photos in capture order; its size picks the thumbnail slot
	 * and caps the count at four.
	 */
	private List<String> imageList = new ArrayList<String>();
	/**
	 * Comma-joined server paths built up by handler_psucc and sent as the photo parameter; it
	 * stays empty when no photo is attached.
	 */
	private String upImagePathStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caiwuguanlihuankuan);
		// Registers this screen in a shared static list held by CloseActivityClass.
		CloseActivityClass.activityList.add(this);

		// Reads the user id and server base URL saved in this preferences file; both default to an
		// empty string, which would then form the request URLs.
		SharedPreferences sharedPreferences = getSharedPreferences(
				"hzszhlogin_success", MODE_PRIVATE);
		uid = sharedPreferences.getString("userid", "");
		fuwuqi_url = sharedPreferences.getString("fuwuqi_url", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("还款");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		hkrEdit = (EditText) findViewById(R.id.cwgljiekuan_xuanzejbredit);
		syEdit = (EditText) findViewById(R.id.cwgljiekuan_xuanzesyedit);
		jeEdit = (EditText) findViewById(R.id.cwgljiekuan_jine);
		qkccEdit = (EditText) findViewById(R.id.cwgljiekuan_xuanzeqkccedit);
		timeBu = (Button) findViewById(R.id.cwgljiekuan_timeBu);
		pzImageBu = (ImageButton) findViewById(R.id.cwglhuankuan_paizhaoBu);
		imageView1 = (ImageView) findViewById(R.id.cwgljiekuan_image1);
		imageView2 = (ImageView) findViewById(R.id.cwgljiekuan_image2);
		imageView3 = (ImageView) findViewById(R.id.cwgljiekuan_image3);
		imageView4 = (ImageView) findViewById(R.id.cwgljiekuan_image4);
		bigImageView = (ImageView) findViewById(R.id.cwgljiekuan_bigimageview);
		hkButton = (Button) findViewById(R.id.cwglhuankuan_jkbutton);
		blackView = (View) findViewById(R.id.cwgljiekuan_blackview);
		proBar = (ProgressBar) findViewById(R.id.cwgljiekuan_probar);
		hkrEdit.setOnClickListener(this);
		syEdit.setOnClickListener(this);
		qkccEdit.setOnClickListener(this);
		timeBu.setOnClickListener(this);
		pzImageBu.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImageView.setOnClickListener(this);
		hkButton.setOnClickListener(this);

		getDate();

		// 多选框
		duoxuanLayout = (LinearLayout) findViewById(R.id.cwgljiekuan_duoxuanlinearlayout);
		duoxuanListView = (ListView) findViewById(R.id.cwgljiekuan_duoxuanlistView);
		quxiaoBu = (Button) findViewById(R.id.cwgljiekuan_quxiaoBu);
		quedingBu = (Button) findViewById(R.id.cwgljiekuan_quedingBu);
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		dataList = new ArrayList<String>();
		clickLsit = new ArrayList<Boolean>();
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, dataList, clickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);
		// Without a network the lists are never fetched, so the selection overlay opens empty.
		if (!isNetConnected(this)) {
			Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		httpXZData();
	}

	/**
	 * Captures the current year, zero-based month and day as the picker's starting values.
	 */
	private void getDate() {
		cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Options 1 and 3 both show the people list; every item starts unchecked, so earlier
		// choices are not shown as checked when the overlay reopens.
		case R.id.cwgljiekuan_xuanzeqkccedit:
			bzindex = 3;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int i = 0; i < jsrList.size(); i++) {
				dataList.add(jsrList.get(i));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.cwgljiekuan_xuanzejbredit:
			bzindex = 1;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int i = 0; i < jsrList.size(); i++) {
				dataList.add(jsrList.get(i));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.cwgljiekuan_xuanzesyedit:
			bzindex = 2;
			duoxuanLayout.setVisibility(View.VISIBLE);
			dataList.clear();
			clickLsit.clear();
			for (int i = 0; i < syList.size(); i++) {
				dataList.add(syList.get(i));
				clickLsit.add(false);
			}
			duoxuanAdapter.notifyDataSetChanged();
			break;
		case R.id.cwgljiekuan_quxiaoBu:
			duoxuanLayout.setVisibility(View.GONE);
			break;
		case R.id.cwgljiekuan_quedingBu:
			// Counts checked rows and rejects the choice as soon as a second one is found, leaving
			// the overlay open so the user can uncheck.
			int i1 = 0;
			for (int j = 0; j < clickLsit.size(); j++) {
				if (clickLsit.get(j) == true) {
					i1++;
					if (i1 >= 2) {
						Toast.makeText(this, "不能多选", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			duoxuanLayout.setVisibility(View.GONE);
			// If nothing is checked, the overlay still closes but the field and stored id keep
			// their earlier values.
			if (clickLsit.contains(true)) {
				String strString = "";
				switch (bzindex) {
				case 1:
					for (int j = 0; j < clickLsit.size(); j++) {
						if (clickLsit.get(j) == true) {
							strString = dataList.get(j);
							// The adapter's position j equals the index in the id list because
							// dataList was filled from the name list in the same order.
							xzhkridStr = jsridList.get(j);
							break;
						}
					}
					hkrEdit.setText(strString);
					break;
				case 2:
					for (int j = 0; j < clickLsit.size(); j++) {
						if (clickLsit.get(j) == true) {
							strString = dataList.get(j);
							syidStr = syidList.get(j);
							break;
						}
					}
					syEdit.setText(strString);
					break;
				case 3:
					for (int j = 0; j < clickLsit.size(); j++) {
						if (clickLsit.get(j) == true) {
							strString = dataList.get(j);
							xzjsridStr = jsridList.get(j);
							break;
						}
					}
					qkccEdit.setText(strString);
					break;

				}
			}
			break;

		// 日期
		case R.id.cwgljiekuan_timeBu:
			// 绑定监听器(How the parent is notified that the date is set.)
			DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
				// 绑定监听器
				@Override
				public void onDateSet(DatePicker datePicker, int year, int month,
						int day) {
					// The picker passes a zero-based month, so month index 0 is shown as 1; this
					// text is later sent unchanged as jksj.
					timeBu.setText(year + "-" + (month + 1) + "-" + day);
				}
			};
			// 参数依次为上下文，主题，监听器，年，月，日
			DatePickerDialog dialog = new DatePickerDialog(this, 0, listener,
					mYear, mMonth, mDay);
			dialog.show();
			break;
		case R.id.cwgljiekuan_image1:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap1);
			break;
		case R.id.cwgljiekuan_image2:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap2);
			break;
		case R.id.cwgljiekuan_image3:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap3);
			break;
		case R.id.cwgljiekuan_image4:
			bigImageView.setVisibility(View.VISIBLE);
			bigImageView.setImageBitmap(bitmap4);
			break;
		// Tapping the enlarged image releases its drawable and hides it again.
		case R.id.cwgljiekuan_bigimageview:
			bigImageView.setImageDrawable(null);
			System.gc();
			bigImageView.setVisibility(View.GONE);
			break;
		case R.id.cwglhuankuan_paizhaoBu:
			// Four is the number of thumbnail slots handled in onActivityResult.
			if (imageList.size() == 4) {
				Toast.makeText(this, "照片已达上限", Toast.LENGTH_LONG).show();
				return;
			}
			Intent intent;
			File file;
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 创建用来存储照片的文件夹
			file = new File(camera_path);
			if (!file.exists()) {
				file.mkdirs();// 创建文件夹
			}
			// 设置照片名，以当前系统时间（到秒级）命名
			photo_name = "MT"
					+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";
			// 创建具体的文件（这个文件就是我们想要存储的照片文件）
			File videoFile = new File(file, photo_name);
			// The EXTRA_OUTPUT URI below makes the camera app write the full photo to
			// camera_path/photo_name, which onActivityResult then reads back using the same
			// fields.
			intent.putExtra("orientation", 0);
			// 将File转换成Uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
			// 开启相机应用程序，获取并返回拍到的照片
			startActivityForResult(intent, 101);
			break;
		// 还款方法
		case R.id.cwglhuankuan_jkbutton:
			// Checks run in this order and stop at the first failure: network, payer id, reason
			// id, payee id, amount, then date.
			if (!isNetConnected(this)) {
				Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "请连接网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (xzhkridStr.equals("")) {
				Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "请选择还款人",
						Toast.LENGTH_LONG).show();
				return;
			}
			if (syidStr.equals("")) {
				Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "请选择事由", Toast.LENGTH_LONG)
						.show();
				return;
			}
			if (xzjsridStr.equals("")) {
				Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "请选择收款人",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (jeEdit.getText().toString().length() == 0) {
				Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "请填写金额", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// The button still showing its placeholder text means no date has been picked.
			if (timeBu.getText().toString().equals("选择时间")) {
				Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "请选择时间", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// The overlay and progress bar stay up until one of the result handlers hides them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// 照片上传接口
			if (imageList.size() == 0) {
				// With no photos the form is posted at once with an empty photo value; otherwise
				// the chain starts at the first photo and handler_psucc continues it.
				httpUpJiBenData();
			} else {
				uploadImage(imageList.get(0));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Uploads one photo on a background thread and reports the result to the main thread; a
	 * success carries the slot number 1 to 4 in arg1 so handler_psucc knows where the chain
	 * stands.
	 */
	private void uploadImage(final String zhaopianPath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uploadUrl = fuwuqi_url + "FileUploadServlet";
				File file = new File(zhaopianPath);
				String res = UploadImageUtil.uploadFile(file, uploadUrl);

				MyLog.e("tag", "res:" + res);
				// A reply equal to the retry text, or one that does not split into exactly two
				// comma-separated parts, counts as a failure and ends the chain.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] ss = res.split(",");
					if (ss.length == 2) {
						Message message = new Message();
						message.obj = res;
						// The slot is found by comparing the path with the list entries in order;
						// if two entries hold the same path, the first matching index wins.
						if (zhaopianPath.equals(imageList.get(0))) {
							message.arg1 = 1;
						} else if (zhaopianPath.equals(imageList.get(1))) {
							message.arg1 = 2;
						} else if (zhaopianPath.equals(imageList.get(2))) {
							message.arg1 = 3;
						} else if (zhaopianPath.equals(imageList.get(3))) {
							message.arg1 = 4;
						}
						handler_psucc.sendMessage(message);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * Posts the form on a background thread as a save request of type 2; amount and date are read
	 * straight from the views when the thread runs.
	 */
	private void httpUpJiBenData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = fuwuqi_url + "HzsCaiwu.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "save"));
				params.add(new BasicNameValuePair("fromuid", xzhkridStr));
				params.add(new BasicNameValuePair("shiyou", syidStr));
				params.add(new BasicNameValuePair("touid", xzjsridStr));
				params.add(new BasicNameValuePair("photo", upImagePathStr));
				params.add(new BasicNameValuePair("je", jeEdit.getText()
						.toString()));
				params.add(new BasicNameValuePair("jksj", timeBu.getText()
						.toString()));
				params.add(new BasicNameValuePair("u", uid));
				params.add(new BasicNameValuePair("type", "2"));

				MyLog.e("tag", "-----" + upImagePathStr);

				HttpPostRequest httpPostRequest = new HttpPostRequest(
						CaiWuGuanLiHuanKuanActivity.this);
				String res = httpPostRequest.httpPostRequest(path, params);
				MyLog.e("tag", "结果:" + res);
				// A null or empty reply, or unparseable JSON, goes to handler_pfail.
				if (res != null && res.length() != 0) {
					try {
						JSONObject jsob = new JSONObject(res);
						String ztm = jsob.getString("ztm");
						// A ztm of "0" means success; any other value is shown to the user in the
						// failure toast.
						if (ztm.equals("0")) {
							handler_xxsuccess.sendEmptyMessage(4);
						} else {
							Message message = new Message();
							message.obj = jsob.getString("ztm");
							handler_xxfail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_pfail.sendEmptyMessage(2);
					}
				} else {
					handler_pfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * The request code is not checked, so any OK result is treated as the photo just taken; a
	 * cancelled capture or an undecodable file adds nothing to imageList.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Shows a toast and stops if external storage is not mounted.
		if (resultCode == Activity.RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 如果未安装SD卡
				Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "sd卡不存在", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// Decodes a downsampled copy and then writes it back over the original file as JPEG
			// quality 70, so the smaller file is the one uploaded later.
			Bitmap mPhoto = compressImageFromFile(camera_path + "/" + photo_name);
			if (mPhoto == null) {
				return;
			}

			File file = new File(camera_path);// 保存的地址
			if (!file.exists()) {
				file.mkdir();// 创建文件夹
			}
			file = new File(file, photo_name);
			try {
				BufferedOutputStream out = new BufferedOutputStream(
						new FileOutputStream(file));
				mPhoto.compress(Bitmap.CompressFormat.JPEG, 70, out);
				out.flush();// 清空缓冲区
				out.close();// 关闭文件流
			} catch (FileNotFoundException e) {
				e.printStackTrace(); // 输出FileNotFoundException异常
			} catch (IOException e) {
				e.printStackTrace(); // 输出IOException异常
			}
			// The list size before adding chooses the slot: with two photos already taken, the new
			// one goes to the third view and bitmap3.
			switch (imageList.size()) {
			case 0:
				imageView1.setVisibility(View.VISIBLE);
				bitmap1 = mPhoto;
				imageView1.setImageBitmap(mPhoto);
				break;
			case 1:
				imageView2.setVisibility(View.VISIBLE);
				bitmap2 = mPhoto;
				imageView2.setImageBitmap(mPhoto);
				break;
			case 2:
				imageView3.setVisibility(View.VISIBLE);
				bitmap3 = mPhoto;
				imageView3.setImageBitmap(mPhoto);
				break;
			case 3:
				imageView4.setVisibility(View.VISIBLE);
				bitmap4 = mPhoto;
				imageView4.setImageBitmap(mPhoto);
				break;

			default:
				break;
			}
			// Added last, so the switch above still sees the old size.
			imageList.add(camera_path + "/" + photo_name);
		}
	}

	/**
	 * Fetches the selectable people and reasons once; the lists are appended to without clearing,
	 * so calling this again would duplicate entries.
	 */
	private void httpXZData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request is a GET to HzsCaiwu.do with m=xuanze and the stored user id.
				String path = fuwuqi_url + "HzsCaiwu.do?m=xuanze&u=" + uid;
				HttpGetRequest httpGetRequest = new HttpGetRequest(
						CaiWuGuanLiHuanKuanActivity.this);
				String res = httpGetRequest.httpGetRequest(path);
				MyLog.e("tag", "结果:" + res);
				if (res != null && res.length() != 0) {
					try {
						JSONObject jsob = new JSONObject(res);
						String ztm = jsob.getString("ztm");
						if (ztm.equals("0")) {
							JSONArray jsArray = jsob.getJSONArray("user");
							JSONArray jsArray2 = jsob.getJSONArray("shiyou");
							for (int i = 0; i < jsArray.length(); i++) {
								JSONObject jsob2 = jsArray.getJSONObject(i);
								// Ids are stored as strings because they are later sent as form
								// values.
								jsrList.add(jsob2.getString("name"));
								jsridList.add(jsob2.getInt("id") + "");
							}

							for (int i = 0; i < jsArray2.length(); i++) {
								JSONObject jsob2 = jsArray2.getJSONObject(i);
								syList.add(jsob2.getString("name"));
								syidList.add(jsob2.getInt("id") + "");
							}
							handler_xzsucc.sendEmptyMessage(0);
						} else {
							Message message = new Message();
							message.obj = ztm;
							handler_xzfail.sendMessage(message);
						}
					} catch (JSONException e) {
						// A JSON error, like an empty reply, posts no message, so the user sees no
						// toast.
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	/**
	 * Hides the busy overlay and progress bar once the lists have loaded.
	 */
	private Handler handler_xzsucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		};
	};

	/**
	 * Shows the non-zero ztm returned by the list request.
	 */
	private Handler handler_xzfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String ztmStr = (String) msg.obj;
			Toast.makeText(CaiWuGuanLiHuanKuanActivity.this,
					"请求失败,返回ztm为" + ztmStr, Toast.LENGTH_LONG).show();
		};
	};

	/**
	 * Shared by photo upload failures and form-post failures: it hides the busy state and ends the
	 * chain, and photos already uploaded are not sent.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT)
					.show();
		};
	};
	/**
	 * Appends the path part after the comma and then uploads the next photo or posts the form;
	 * slot 1 replaces the string, so a new submit starts fresh.
	 */
	private Handler handler_psucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String backString = (String) msg.obj;
			String[] ss = backString.split(",");
			int iInteger = msg.arg1;
			// With three photos: slot 1 sets "a" and uploads index 1, slot 2 makes "a,b" and
			// uploads index 2, slot 3 makes "a,b,c" and, since the size is not above 3, posts the
			// form.
			if (iInteger == 1) {
				upImagePathStr = ss[1];
			} else if (iInteger == 2) {
				upImagePathStr = upImagePathStr + "," + ss[1];
			} else if (iInteger == 3) {
				upImagePathStr = upImagePathStr + "," + ss[1];
			} else if (iInteger == 4) {
				// Slot 4 is always the last possible photo, so it posts without checking the list
				// size.
				upImagePathStr = upImagePathStr + "," + ss[1];
				httpUpJiBenData();
				return;
			} else {
				return;
			}
			if (iInteger == 1 && imageList.size() > 1) {
				uploadImage(imageList.get(1));
			} else if (iInteger == 2 && imageList.size() > 2) {
				uploadImage(imageList.get(2));
			} else if (iInteger == 3 && imageList.size() > 3) {
				uploadImage(imageList.get(3));
			} else {
				httpUpJiBenData();
			}

		};
	};

	/**
	 * Hides the busy state and shows the ztm returned by a rejected form post.
	 */
	private Handler handler_xxfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String string = (String) msg.obj;
			Toast.makeText(CaiWuGuanLiHuanKuanActivity.this,
					"上传失败,ztm为" + string, Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Hides the busy state and confirms the form was saved.
	 */
	private Handler handler_xxsuccess = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(CaiWuGuanLiHuanKuanActivity.this, "上传成功", Toast.LENGTH_LONG).show();

		};
	};

	/**
	 * Toggles the tapped row; more than one row may be checked here, and the confirm button
	 * enforces the single-choice rule.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		if (clickLsit.get(position) == true) {
			clickLsit.set(position, false);
		} else {
			clickLsit.set(position, true);
		}
		duoxuanAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the photo decoded at a reduced sample size, or null if the file cannot be opened.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		Bitmap bitmap = null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		BitmapFactory.decodeFile(srcPath, newOpts);
		int be;
		int be2;
		// Uses a 640-by-480 box for portrait and 480-by-640 for landscape; the divisions are
		// integer ones, so ceil gets a whole number and the factors are rounded down.
		if (newOpts.outHeight > newOpts.outWidth) {
			be = (int) Math.ceil(newOpts.outHeight / 640);
			be2 = (int) Math.ceil(newOpts.outWidth / 480);
		} else {
			be = (int) Math.ceil(newOpts.outHeight / 480);
			be2 = (int) Math.ceil(newOpts.outWidth / 640);
		}
		// 取两个方向中较小的缩放倍数
		if (be >= be2) {
			// Keeps the smaller factor: a portrait 1080-by-1920 photo gives 3 for height and 2 for
			// width, so 2 is used, decoding to about 540 by 960.
			be = be2;
		}
		// An image smaller than the target box in either direction gives a factor of 0, and the
		// sample size then falls back to 1.
		if (be <= 0) {
			be = 1;
		}
		// RGB_565 stores two bytes per pixel instead of four.
		newOpts.inSampleSize = be;// 设置采样率
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		newOpts.inJustDecodeBounds = false;
		try {
			FileInputStream fis = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it returns
	 * whether that network is connected and available.
	 */
	public boolean isNetConnected(Context con) {
		if (con != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
