/*
 * Runs a screen that builds one quality-check record for a plot: form fields, up to 13 photos, the
 * GPS position and an address lookup. onCreate reads the ids and base URLs, opens a draft store
 * for this plot, starts GPS and fetches vehicle details on a worker thread; the reply is applied
 * on the main thread through handler_chesuccess or handler_chefail, which fill the fields. Each
 * field edit is saved to the draft at once, and each photo taken is saved there as a "$"-joined
 * path list. On upload, photos are sent one at a time, with each Handler reply moving upindex
 * forward, and then upJiBenXinXi posts the form together with the server's photo references.
 * upindex, imageArr and upImageArr are the state shared by the click handler, the worker threads
 * and the Handlers.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.torrolor.shengnongji.nongji.CeMuCeJuActivity;
import com.dalterix.adapter.DiKuaiTongYongBanZhiJianBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the adapter's row listener: the list rows call paizhaoclickFun, cemuClickFun and
 * imageclickFun, and the adapter reads the same imageArr array this class fills in.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class DiKuaiTongYongBanXinZhiJianActivity extends BaseActivity implements OnClickListener,
		DiKuaiTongYongBanZhiJianBaseAdapter.MyDiKuaiTYBZhaoPianListener {

	private TextView biaotiText;// 标题
	private ImageView blackImage;// 返回
	private TextView rightText2;

	private TextView text_riqi;// 日期
	private TextView text_weizhi;// 位置
	// Shows the reverse-geocoded address, or the failure text, set by the listener registered in
	// initGeocodeSearch.
	private TextView text_weizhi2;
	private ListView mListView;
	private EditText edit_xiangmuqu;// 项目
	private EditText edit_hezuoshe;// 合作社
	private EditText edit_name;// 姓名
	private EditText edit_dianhua;// 电话
	private EditText edit_beizhu;// 备注
	private EditText edit_zjmj;// 质检面积
	private EditText edit_zjrq;// 质检日期
	private EditText edit_zysj;// 作业时间
	private TextView rightText1;// 上传

	private DiKuaiTongYongBanZhiJianBaseAdapter mAdapter;

	private ImageView bigImage;// 点击看照片时，显示
	// Base URL taken from PublicClass.TDFUWUQI. Both the photo upload (FileUploadServlet) and the
	// form post (upload_url) are built on it.
	private String fuwuqi_url = "";
	// Base URL read from the "fuwuqi_name_url" preferences. It is used for the vehicle lookup and
	// is also sent with the form as host_url.
	private String fuwuqi_qi_url = "";
	private String upload_url = "NZhijian.do";
	// Coordinates as six-decimal strings. Empty until the first GPS fix unless restored from saved
	// state, and while empty, photos and uploads are refused.
	private String loc_lat = "";
	private String loc_lng = "";
	private LocationManager locManager;
	private LocationListener gpsListener;

	// User id from the "userid" preferences. It goes into the vehicle lookup URL and is sent with
	// the form as host_u.
	private String uid_qi = "";
	// User id from the "rgzjzhlogin_success" preferences, sent with the form as u.
	private String uid_rgzj = "";

	// 存地块id
	private String dkid = "";
	// 存vhcid
	private String vhcid = "";
	// 存质检描述
	private String zjms = "";
	// 存标志
	private String biaozhi = "";
	// 作业类型
	private String zylx = "";

	// Overlay and spinner shown while a request runs. Every reply Handler hides them again.
	private View blackView;
	private ProgressBar proBar;

	// Draft store whose file name joins biaozhi, dkid and zylx, so each combination of plot and
	// work type keeps its own draft.
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;

	// Set on the first GPS fix so the address lookup runs once for each instance of this screen,
	// not on every location update.
	private boolean isFanMa = false;
	// One local file path per list row, 13 slots, with "" meaning no photo. A slot's position is
	// the adapter row position.
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
	// Parallel to imageArr: the reference the server returned for each uploaded photo, with "" for
	// slots not uploaded.
	private String[] upImageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
	// Next slot to upload. A value of 13, equal to imageArr.length, means no photo is pending, so
	// a tap only posts the form. A new photo in a lower slot pulls it back down.
	private int upindex = 0;
	// Set in onDestroy. httpCheData and upJiBenXinXi check it before starting a worker thread.
	private Boolean isStop = false;
	private GeocodeSearch geocodeSearch;
	// Row whose photo is being taken. It is kept in saved state because the camera result can
	// arrive in a recreated instance.
	private int index;
	private String photo_name;
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";

	@Override
	protected void onCreate(Bundle arg0) {
		// Must come before setContentView, because a window feature can no longer be requested
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.dikuaishengengzhaopian);
		// Restores the pending camera file name, the row and the last fix if the system recreated
		// this screen while the camera was open.
		if (arg0 != null) {
			photo_name = arg0.getString("photo_name");
			index = arg0.getInt("index");
			loc_lat = arg0.getString("loc_lat", "");
			loc_lng = arg0.getString("loc_lng", "");
		}
		initGeocodeSearch();// 初始化反编码

		SharedPreferences sharedPreferences = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_qi_url = sharedPreferences.getString("fuwuqi_url", "");
		uid_qi = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");

		PublicClass pc = new PublicClass();
		fuwuqi_url = pc.TDFUWUQI;
		uid_rgzj = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE).getString("userid", "");
		Intent intent = getIntent();
		vhcid = intent.getStringExtra("vhcid");
		dkid = intent.getStringExtra("dkid");
		zjms = intent.getStringExtra("zjms");
		biaozhi = intent.getStringExtra("bz");
		zylx = intent.getStringExtra("zylx");

		// Opened only after the intent extras are read, because the store's file name is built
		// from them. For example, biaozhi "1", dkid "55" and zylx "2" give
		// "qipingtaidktongyongbanzjhc155and2".
		hcShare = getSharedPreferences("qipingtaidktongyongbanzjhc" + biaozhi + dkid + "and" + zylx, MODE_PRIVATE);
		hcEditor = hcShare.edit();

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检地块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);

		text_riqi = (TextView) findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi);
		text_weizhi2 = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2);
		edit_xiangmuqu = (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe = (EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name = (EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua = (EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_zjmj = (EditText) findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
		edit_zjrq = (EditText) findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
		edit_zysj = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
		edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
		mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
		// The adapter is handed the imageArr array itself, so a write to a slot shows in the list
		// after notifyDataSetChanged.
		mAdapter = new DiKuaiTongYongBanZhiJianBaseAdapter(DiKuaiTongYongBanXinZhiJianActivity.this, imageArr,
				DiKuaiTongYongBanXinZhiJianActivity.this, fuwuqi_url, zylx);
		mListView.setAdapter(mAdapter);
		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// GPS being off only triggers a warning here. Location updates are still requested, and
		// the screen waits until a fix arrives.
		if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				// Locale.US keeps the decimal point a "." so that Double.parseDouble can read the
				// value back; for example, 30.1234567 becomes "30.123457".
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun();
				}
			}
		};

		// Without fine location permission (the GPS provider needs it) it is asked for, and
		// onRequestPermissionsResult starts the updates under 10087 once granted; the vehicle
		// request and draft watchers below are set up either way.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, 10087);
		} else {
			// Updates at most every 2000 ms, with a minimum distance of 0, so a device that does
			// not move still gets fixes.
			locManager
					.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, this.gpsListener);
		}
		text_weizhi.setText("GPS定位中......");
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str_time = df.format(curDate);
		text_riqi.setText("日期:" + str_time);

		// The vehicle request is the only path to handler_chesuccess, so without a network the
		// saved draft is not loaded back into the form either.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
		} else {
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpCheData();
		}

		// Each watcher commits its field to the draft on every change. setText calls in
		// handler_chesuccess also fire these watchers, so server-filled values end up in the draft
		// too.
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});

		edit_hezuoshe.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
				hcEditor.commit();
			}
		});
		edit_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit();
			}
		});
		edit_dianhua.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("dianhua", edit_dianhua.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zjmj.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zjmj", edit_zjmj.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zysj.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zysj", edit_zysj.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zjrq.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zjrq", edit_zjrq.getText().toString());
				hcEditor.commit();
			}
		});
		edit_beizhu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				hcEditor.commit();
			}
		});

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.biaoti_title_rightbutton2) {
			// Checks run in this order: network, then a GPS fix (lat and lng are sent with the
			// form), then the four required fields, then "$" in those fields and in the remark.
			if (!isNetConnected(DiKuaiTongYongBanXinZhiJianActivity.this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (loc_lat.equals("")) {
					Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_xiangmuqu.getText().toString().length() == 0
						|| edit_hezuoshe.getText().toString().length() == 0
						|| edit_name.getText().toString().length() == 0
						|| edit_dianhua.getText().toString().length() == 0) {
					Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (edit_xiangmuqu.getText().toString().contains("$")
						|| edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$")
						|| edit_dianhua.getText().toString().contains("$")) {
					Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_beizhu.getText().toString().length() != 0) {
					if (edit_beizhu.getText().toString().contains("$")) {
						Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
						return;
					}
				}

				// The overlay stays up across the whole chain of photo uploads and the form post.
				// Only a reply Handler hides it.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);

				// 找到下一张待上传的照片，没有则直接上传基本信息
				int i;
				// Finds the first filled slot from upindex onward. With slots 2 and 5 filled and
				// upindex 0, upindex becomes 2 and slot 2 is uploaded first. With no filled slot,
				// the loop ends with i at 13.
				for (i = upindex; i < imageArr.length; i++) {
					if (!imageArr[i].equals("")) {
						upindex = i;
						break;
					}
				}
				// When upindex is already 13 the loop body never runs and i is 13, so both cases
				// lead to a form-only post.
				if (i == 13 || upindex == 13) {
					upJiBenXinXi();
				} else {
					uploadImage();
				}

			}
		} else if (id == R.id.nongjichezhaopian_bigimage) {
			// Swaps in the placeholder drawable before hiding the view, so the view no longer
			// holds the full-size bitmap.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_pfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String url1 = (String) msg.obj;
			String[] str1 = url1.split(",");
			upImageArr[upindex] = str1[1];

			int i = 0;
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			if (i == 13) {
				upindex = 13;
				upJiBenXinXi();
			} else {
				uploadImage();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler handler_data = new Handler() {
		// Runs for any reply that carries ztm. upindex is set to 13 first, so whatever the result,
		// a later tap resends only the form, unless a photo has been taken since. Only "0" clears the draft and closes the screen.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			String str1 = (String) msg.obj;
			if (str1.equals("001101")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				return;
			}
			if (str1.equals("000103")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (str1.equals("000102")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only a "0" reply clears every draft key, photos included, and the clear is committed
			// before finish() closes the screen.
			if (str1.equals("0")) {

				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("zjmj", "");
				hcEditor.putString("zysj", "");
				hcEditor.putString("zjrq", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				
				Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "ztm为:" + str1 + ",上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	// Uploads the file in slot upindex on a new thread. The reply counts as success only if it is
	// not "重新上传" and splitting it on "," gives exactly two parts; any other reply goes to
	// handler_pfail.
	private void uploadImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String fileUrl = fuwuqi_url + "FileUploadServlet";

				File file = new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(file, fileUrl);
				MyLog.e("tag", "res:" + res);
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] str_la = res.split(",");
					if (str_la.length == 2) {
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();

	}

	// Posts the form on a new thread once no photo is pending. Each reply outcome is sent to one
	// of handler_null, handler_ztm or handler_data on the main thread.
	private void upJiBenXinXi() {
		if (!isStop) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = fuwuqi_url + upload_url;
					String upPhoto_url = "";
					// Builds a 13-entry "$"-joined list with "0" for each slot not uploaded. Only
					// slot 1 uploaded as "x" gives "0$x$0$0$0$0$0$0$0$0$0$0$0".
					for (int i = 0; i < upImageArr.length; i++) {
						if (i == 0) {
							if (upImageArr[i].equals("")) {
								upPhoto_url = "0";
							} else {
								upPhoto_url = upImageArr[i];
							}
						} else {
							if (upImageArr[i].equals("")) {
								upPhoto_url = upPhoto_url + "$" + "0";
							} else {
								upPhoto_url = upPhoto_url + "$" + upImageArr[i];
							}
						}
					}
					// Parameter names and the fixed values for m, id and leixing are the server's
					// contract and are sent exactly as written.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "check"));
					params.add(new BasicNameValuePair("id", "0"));
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					params.add(new BasicNameValuePair("lng", loc_lng));
					params.add(new BasicNameValuePair("lat", loc_lat));
					params.add(new BasicNameValuePair("leixing", "2"));
					params.add(new BasicNameValuePair("zuoye", zylx));
					params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
					params.add(new BasicNameValuePair("zjmj", edit_zjmj.getText().toString()));
					params.add(new BasicNameValuePair("zjrq", edit_zjrq.getText().toString()));
					params.add(new BasicNameValuePair("zysj", edit_zysj.getText().toString()));
					params.add(new BasicNameValuePair("photos", upPhoto_url));
					params.add(new BasicNameValuePair("alias", dkid));
					params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
					params.add(new BasicNameValuePair("host_u", uid_qi));
					params.add(new BasicNameValuePair("u", uid_rgzj));
					HttpPostRequest request = new HttpPostRequest(DiKuaiTongYongBanXinZhiJianActivity.this);
					String jsonData = request.httpPostRequest(url, params);
					MyLog.e("tag", "结果:" + jsonData);
					// A null or empty reply goes to handler_null, and a reply without ztm or not in
					// JSON goes to handler_ztm.
					if (jsonData == null || jsonData.length() == 0) {
						handler_null.sendEmptyMessage(0);
						return;
					} else {
						try {
							JSONObject object = new JSONObject(jsonData);
							if (object.has("ztm")) {
								String ztm = object.getString("ztm");
								Message msg = new Message();
								msg.obj = ztm;
								handler_data.sendMessage(msg);
							} else {
								handler_ztm.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_ztm.sendEmptyMessage(1);
						}
					}
				}
			}).start();

		}
	}

	@Override
	public void paizhaoclickFun(int position) {
		if (loc_lat.equals("")) {
			Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before any permission prompt, because the camera result, and the launch after a
		// granted prompt, both write to this row.
		this.index = position;

		// Runtime camera permission is checked only on Android M and later. After a grant,
		// onRequestPermissionsResult repeats the same camera launch under request code 10086.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			String[] arr = { Manifest.permission.CAMERA };
			ActivityCompat.requestPermissions(this, arr, 10086);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			File dir = new File(camera_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate1 = new Date(System.currentTimeMillis());
			String timeStr = df1.format(curDate1);
			// The file name comes from a timestamp down to the second, so two shots taken in the
			// same second share a name and the later one overwrites the earlier.
			photo_name = "MT" + timeStr + ".jpg";
			File photoDir1 = new File(dir, photo_name);
			int degree;
			degree = 0;
			intent.putExtra("orientation", degree);
			// The camera writes the full-size image to this file. onActivityResult finds it again
			// through camera_path and photo_name, not through the returned Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoDir1));
			startActivityForResult(intent, 102);
		}
	}

	@Override
	public void cemuClickFun(int position) {
		if (loc_lat.equals("")) {
			Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(DiKuaiTongYongBanXinZhiJianActivity.this, CeMuCeJuActivity.class);
		intent.putExtra("intentType", "zhijian");
		startActivityForResult(intent, 10010);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10086) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(camera_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
				Date curDate1 = new Date(System.currentTimeMillis());
				String timeStr = df1.format(curDate1);
				photo_name = "MT" + timeStr + ".jpg";
				File photoDir1 = new File(dir, photo_name);
				int degree;
				degree = 0;
				intent.putExtra("orientation", degree);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoDir1));
				startActivityForResult(intent, 102);
			} else {
				Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 10087) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager
						.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, this.gpsListener);
			}
		}

	}

	@Override
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 10010) {
				String imagePath = data.getStringExtra("imagepath");
				String mianji = data.getStringExtra("mianji");
				String zhouchang = data.getStringExtra("zhouchang");
				Bitmap photo = BitmapFactory.decodeFile(imagePath);
				int width = photo.getWidth();
				int height = photo.getHeight();
				// Draws onto a new ARGB_8888 bitmap, because a Canvas needs a mutable bitmap and
				// decodeFile returns an immutable one by default.
				Bitmap icon = Bitmap.createBitmap(width, height, Config.ARGB_8888);
				Canvas canvas = new Canvas(icon);
				canvas.drawBitmap(photo, 0, 0, null);
				Paint photoPaint = new Paint();
				photoPaint.setColor(Color.WHITE);
				photoPaint.setTextSize(50);
				photoPaint.setAntiAlias(true);
				photoPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
				// The area and perimeter texts start 100 px left of centre. On a 1000×800 image
				// they are drawn at x 400, on baselines y 320 and y 390.
				canvas.drawText(mianji, width / 2 - 100, height / 2 - 80, photoPaint);
				canvas.drawText(zhouchang, width / 2 - 100, height / 2 - 10, photoPaint);

				Paint weizhiPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				weizhiPaint.setColor(Color.RED);
				weizhiPaint.setTextSize(26);
				weizhiPaint.setAntiAlias(true);
				weizhiPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
				weizhiPaint.setTextAlign(Align.LEFT);
				// The coordinate stamp uses four decimals, so "120.123456" prints as 120.1235, and
				// it is drawn 30 px above the bottom edge.
				canvas.drawText(
						"坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) + ","
								+ String.format("%.4f", Double.parseDouble(loc_lat)), 20, photo.getHeight() - 30,
						weizhiPaint);
				canvas.save();
				canvas.restore();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(imagePath);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				// Writes PNG back over the measurement image's own path. PNG is lossless, so the
				// quality value 100 has no effect.
				boolean resBol = icon.compress(CompressFormat.PNG, 100, fos);
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (!icon.isRecycled()) {
					// 回收并且置为null
					icon.recycle();
					icon = null;
					System.gc();
				}
				if (!photo.isRecycled()) {
					// 回收并且置为null
					photo.recycle();
					photo = null;
					System.gc();
				}

				// The slot is filled only if the write succeeded. Unlike the camera branch, this
				// branch does not update the draft's photos entry.
				if (resBol) {
					imageArr[index] = imagePath;
					if (index < upindex) {
						upindex = index;
					}
					MyLog.e("tag", "照片的路径:" + imageArr[index]);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "保存照片失败", Toast.LENGTH_SHORT).show();
				}

			} else {
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
					return;
				}
				// Decodes the camera file downsampled, so a full-resolution photo is not loaded
				// into memory. A null result means the file is missing or could not be read.
				Bitmap photo = compressImageFromFile(camera_path + "/" + photo_name);
				if (photo == null) {
					Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "保存照片失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// A mutable RGB_565 copy to draw the stamp on. After this the source bitmap can be
				// recycled without affecting the copy.
				Bitmap icon = photo.copy(Bitmap.Config.RGB_565, true);
				Canvas canvas = new Canvas(icon);
				canvas.drawBitmap(photo, 0, 0, null);

				Paint weizhiPaint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				weizhiPaint.setColor(Color.RED);
				weizhiPaint.setTextSize(26);
				weizhiPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
				weizhiPaint.setTextAlign(Align.LEFT);
				canvas.drawText(
						"坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) + ","
								+ String.format("%.4f", Double.parseDouble(loc_lat)), 20, photo.getHeight() - 30,
						weizhiPaint);
				canvas.save();
				canvas.restore();
				if (!photo.isRecycled()) {
					photo.recycle();
					System.gc();
				}

				File dir = new File(camera_path);
				if (!dir.exists()) {
					dir.mkdir();
				}
				File photoDir = new File(dir, photo_name);
				try {
					// Overwrites the camera's original file with the stamped, downsampled JPEG at
					// quality 70, so the stored path now points to the smaller image.
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoDir));
					try {
						icon.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageArr[index] = camera_path + "/" + photo_name;
				// A photo taken after a form reply (upindex 13) is uploaded on the next tap too.
				if (index < upindex) {
					upindex = index;
				}
				mAdapter.notifyDataSetChanged();
				MyLog.e("tag", "照片的路径:" + imageArr[index]);

				// Saves all slots to the draft in the same "$"-joined format, with local paths and
				// "0" for empty slots. handler_chesuccess splits this back by position.
				String notePhoto = "";
				for (int i = 0; i < imageArr.length; i++) {
					if (i == 0) {
						if (imageArr[i].equals("")) {
							notePhoto = "0";
						} else {
							notePhoto = imageArr[i];
						}
					} else {
						if (imageArr[i].equals("")) {
							notePhoto = notePhoto + "$" + "0";
						} else {
							notePhoto = notePhoto + "$" + imageArr[i];
						}
					}
				}
				hcEditor.putString("photos", notePhoto);
				hcEditor.commit();
				if (!icon.isRecycled()) {
					// 回收并且置为null
					icon.recycle();
					icon = null;
					System.gc();
				}
				if (!photo.isRecycled()) {
					// 回收并且置为null
					photo.recycle();
					photo = null;
					System.gc();
				}

			}

		}

	}

	// Two-pass decode: the first pass reads only the size, which sets the sample size for the
	// second pass. Returns null on file or stream errors.
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap;
		try {
			BitmapFactory.decodeFile(srcPath, newOpts);

			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;

			int value1 = 0;
			int value2 = 0;
			// The long side is divided by 640 and the short side by 480, whichever way the photo
			// is turned. For 4000×3000, 3000/480 and 4000/640 both give 6 under integer division.
			if (h > w) {
				value1 = (int) Math.ceil(h / 640);
				value2 = (int) Math.ceil(w / 480);

			} else {
				value1 = (int) Math.ceil(h / 480);
				value2 = (int) Math.ceil(w / 640);

			}

			// The smaller ratio is used; for 2448×3264 both ratios are 5, and the decoder may
			// round this down to a power of two. A short side under 480 px or a long side under
			// 640 px gives 0, which decodes at full size.
			int be = (value1 < value2 ? value1 : value2);

			MyLog.e("tag", "压缩比率:" + be);
			if (be > 0) {
				newOpts.inSampleSize = be;
			} else {
				newOpts.inSampleSize = 1;
			}

			// RGB_565 uses two bytes per pixel, half the memory of ARGB_8888, at the cost of the
			// alpha channel.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;

			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;

			newOpts.inJustDecodeBounds = false;

			FileInputStream fis = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
			fis.close();

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 请求车辆信息
	private void httpCheData() {
		if (!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url = fuwuqi_qi_url + "NongJiXinXi.do?m=getOne&vhcid=" + vhcid + "&u=" + uid_qi;
					HttpGetRequest request = new HttpGetRequest(DiKuaiTongYongBanXinZhiJianActivity.this);
					String jsonData = request.httpGetRequest(url);
					MyLog.e("tag", "结果:" + jsonData);
					if (jsonData.length() == 0) {
						handler_chefail.sendEmptyMessage(5);
						return;
					}
					try {
						JSONObject object = new JSONObject(jsonData);
						if (object.has("ztm")) {
							String ztm = object.getString("ztm");
							if (ztm.equals("0")) {
								if (object.has("data")) {
									JSONObject object2 = object.getJSONObject("data");
									if (object2.has("chezhu")) {
										String chezhu = object2.getString("chezhu");
										// getString throws JSONException if phone, xian or
										// hezuoshe is missing, and that is caught below as a
										// failure.
										String phone = object2.getString("phone");
										String xian = object2.getString("xian");
										String hezuoshe = object2.getString("hezuoshe");
										Message msg = new Message();
										// Four values in this order. handler_chesuccess reads
										// them by position 0 to 3.
										msg.obj = new String[] { xian, hezuoshe, chezhu, phone };
										handler_chesuccess.sendMessage(msg);
									} else {
										handler_chefail.sendEmptyMessage(5);
									}
								} else {
									handler_chefail.sendEmptyMessage(5);
								}

							} else {
								handler_chefail.sendEmptyMessage(5);
							}
						} else {
							handler_chefail.sendEmptyMessage(5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_chefail.sendEmptyMessage(5);
					}

				}
			}).start();

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_chefail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiTongYongBanXinZhiJianActivity.this, "获取信息失败", Toast.LENGTH_LONG).show();
			// 没有服务器数据时仍然恢复缓存的草稿
			Message draft = new Message();
			draft.obj = new String[] { "", "", "", "" };
			// Calls handleMessage directly instead of sending a message, so the draft is restored
			// right away on the main thread, within this same call.
			handler_chesuccess.handleMessage(draft);
		}

	};

	@SuppressLint("HandlerLeak")
	private Handler handler_chesuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] str2 = (String[]) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			if (!hcShare.getString("xian", "").equals("")) {
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			} else {
				edit_xiangmuqu.setText(str2[0]);
			}

			if (!hcShare.getString("hezuoshe", "").equals("")) {
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			} else {
				edit_hezuoshe.setText(str2[1]);
			}

			if (!hcShare.getString("name", "").equals("")) {
				edit_name.setText(hcShare.getString("name", ""));
			} else {
				edit_name.setText(str2[2]);
			}

			if (!hcShare.getString("dianhua", "").equals("")) {
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			} else {
				edit_dianhua.setText(str2[3]);
			}
			if (!hcShare.getString("zjmj", "").equals("")) {
				edit_zjmj.setText(hcShare.getString("zjmj", ""));
			} else {
				edit_zjmj.setText(zjms);
			}
			if (!hcShare.getString("zysj", "").equals("")) {
				edit_zysj.setText(hcShare.getString("zysj", ""));
			}

			if (!hcShare.getString("zjrq", "").equals("")) {
				edit_zjrq.setText(hcShare.getString("zjrq", ""));
			}

			if (!hcShare.getString("beizhu", "").equals("")) {
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			}
			if (!hcShare.getString("photos", "").equals("")) {
				String photos = hcShare.getString("photos", "");
				// The "$" is inside a character class because split takes a regex, in which "$" is
				// an end anchor. "0$/a.jpg$0…" puts /a.jpg in slot 1, and since upindex starts at
				// 0, restored photos are uploaded on the next tap.
				String[] imageArrTemp = photos.split("[$]");
				for (int i = 0; i < imageArrTemp.length; i++) {
					if (imageArrTemp[i].equals("0")) {
						imageArr[i] = "";
					} else {
						imageArr[i] = imageArrTemp[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	// Returns true only when an active network exists and is both connected and available. A null
	// context gives false.
	public boolean isNetConnected(Context context) {
		if (null != context) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

	// Registers the listener that writes the address, or "反编码失败!", into text_weizhi2. If
	// construction throws, geocodeSearch stays null.
	private void initGeocodeSearch() {
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

				// 地址转换坐标不使用此方法
				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {

				}

				// 反编码
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {
						if (result != null && result.getRegeocodeAddress() != null) {
							// 地址
							String address = result.getRegeocodeAddress().getFormatAddress();
							text_weizhi2.setText("位置描述:" + address);
						} else {
							text_weizhi2.setText("反编码失败!");
						}
					} else {
						text_weizhi2.setText("反编码失败!");
					}
				}
			});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	// 请求反编码
	private void reverseGeocode(double latitude, double longitude) {
		LatLng loc = CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);
		LatLonPoint latLonPoint = new LatLonPoint(loc.latitude, loc.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);// 异步反地理编码请求
	}

	// Called only from the first GPS fix, when loc_lat and loc_lng hold formatted numbers that
	// parse back to doubles.
	private void fanbianmaFun() {
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}

	@Override
	protected void onDestroy() {
		this.isStop = true;
		if (locManager != null) {
			locManager.removeUpdates(gpsListener);// 停止定位更新
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}
		super.onDestroy();
	}

}
