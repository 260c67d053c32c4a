/*
 * Shows one record, picked by the intent extras "id" and "vhcid", for editing and upload. On open,
 * a background thread fetches the record's text fields and server photo paths. The handler then
 * fills the edit fields, preferring non-empty values from a per-record SharedPreferences draft
 * that each keystroke and each new photo rewrites. GPS fixes fill loc_lat and loc_lng, and the
 * first fix is also reverse-geocoded into a place description; both taking a photo and uploading
 * refuse to start until a fix exists. Uploading is a chain: uploadImage sends the photo slot at
 * upindex, handler_psucc stores the returned server path and moves to the next filled slot, and
 * when none remain upJiBenXinXi posts the fields, coordinates and '$'-joined server paths. Worker
 * threads touch the screen only by sending messages to the Handler fields, which run on the main
 * thread.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.dalterix.adapter.NongJiShenSongZhiJianJiLuXiangQingBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling its own clicks, the activity is the adapter's listener: the list rows call
 * paizhaoclickFun to take a photo for a slot and imageclickFun to show a bitmap full screen.
 */
public class NongJiShenSongXinZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener,
		NongJiShenSongZhiJianJiLuXiangQingBaseAdapter.MyNongJiSSJLXQZhaoPianListener {
	private TextView biaotiText, rightText1, rightText2, text_riqi, text_weizhi, text_weizhi2; // text_weizhi2显示位置描述；
	/**
	 * huoqu_url and upload_url name the same endpoint; the "m" parameter ("find" in httpData,
	 * "check" in upJiBenXinXi) tells the two requests apart. loc_lat and loc_lng stay "" until the
	 * first GPS fix, and several methods test for "" to mean "no location yet".
	 */
	private String huoqu_url = "NZhijian.do", chuan_id, upload_url = "NZhijian.do", fuwuqi_url, fuwuqi_qi_url, uid_qi,
			uid_rgzj, loc_lat = "", loc_lng = "", chuan_vhcid, upXian, upHezuoshe, upXingming, upDianhua, upBeizhu,
			photo_name;
	private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_beizhu;
	private ListView mListView;
	private LocationManager locManager;
	private GeocodeSearch geocodeSearch; // 反编码
	private NongJiShenSongZhiJianJiLuXiangQingBaseAdapter mAdapter;
	private LocationListener gpsListener;
	private View blackView;
	private ProgressBar proBar;
	private ImageView blackImage, bigImage;

	/**
	 * Set before the camera is launched and read in onActivityResult, so it is saved in
	 * onSaveInstanceState in case the activity is recreated while the camera app is in front.
	 */
	private int index; // 点击获取点击的是第几个，也就是要给第几个赋值;
	private boolean isFanMa = false;
	/**
	 * Local file paths of the photos, one per slot; "" marks an empty slot. The adapter is handed
	 * this array, so every change is followed by notifyDataSetChanged.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" }; // 存储拍摄照片的路径；
	/**
	 * Server-side paths by slot: filled from the fetched record in httpData and by handler_psucc
	 * after each upload, then joined into the "photos" parameter by upJiBenXinXi.
	 */
	private String[] upImageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };// 上传照片的路径；
	/**
	 * Slot the upload chain is working on; 16 (the slot count) means no photo is pending.
	 * handler_pfail leaves it unchanged so a retry resumes at the failed slot, while
	 * onActivityResult can lower it when a photo is taken in an earlier slot.
	 */
	private int upindex = 0; // 用于上传照片记录;
	/**
	 * Set in onDestroy; httpData and upJiBenXinXi then start no new thread, but a thread already
	 * running still posts to its handler.
	 */
	private Boolean isStop = false;
	/**
	 * Draft storage for this record, with the keys xian, hezuoshe, name, dianhua, beizhu and
	 * photos; an empty string counts as "no draft value".
	 */
	private SharedPreferences hcShare; // 缓存设置;
	private SharedPreferences.Editor hcEditor; // 缓存设置;
	// SD卡路径
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";

	/** 上传用Handler **/
	private Handler handler_pfail = new Handler() {
		// Photo upload failed: only the overlay is hidden, and upindex keeps pointing at the
		// failed slot, so the next tap on the upload button sends it again without resending
		// earlier slots.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();

		}
	};
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// uploadImage only sends this message when the response splits into exactly two
			// comma-separated parts; the second part is kept as the server path of the current
			// slot.
			String res = (String) msg.obj;
			String[] reArr = res.split(",");
			upImageArr[upindex] = reArr[1];

			// 判断还有没有未上传的照片
			int i;
			// Looks for the next filled slot after the one just sent. Example: with photos in
			// slots 0 and 3, the first success stops the scan at i = 3 and uploads slot 3; the
			// second scans 4 to 15 without a match and leaves i at 16.
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// 16 equals imageArr.length, so the scan found nothing. upindex becomes 16 so that a
			// later retry skips photos unless a new one is taken, and the basic info is posted
			// next.
			if (i == 16) {
				upindex = 16;
				upJiBenXinXi();
			} else {
				uploadImage();
			}

		}
	};
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Reached only from upJiBenXinXi, after all photos are sent, so upindex 16 makes the
			// next tap post only the basic info.
			upindex = 16;
			Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();

		}
	};
	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 16;
			Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT)
					.show();

		}
	};
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 16;
			// The status string from the basic-info response. Only "0" clears the draft and closes
			// the screen; every other value leaves the entered data in place for another try.
			String ztm = (String) msg.obj;
			if (ztm.equals("001101")) {
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000103")) {
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000102")) {
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("0")) {
				// The draft keys are overwritten with "" rather than removed; handler_hqsuc treats
				// "" as absent, so a later visit shows the server's values again.
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				// Leaving only after the draft commit means a reopened screen starts from the
				// server data.
				finish();

			} else {
				// Any status not matched above is shown raw so the user can report it.
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "ztm为:" + ztm + ",上传失败",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

	/** 获取数据用Handler **/
	private Handler handler_hqnull = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On a failed load the draft is not applied either, because only handler_hqsuc copies
			// draft values into the edit fields.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();

		}
	};
	private Handler handler_hqztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Also used when the response is not valid JSON or lacks the expected "data" entries,
			// since httpData sends this message from its JSONException branch.
			Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_hqsuc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// upImageArr was filled on the worker thread, so the list is refreshed here on the
			// main thread.
			mAdapter.notifyDataSetChanged();

			// 文本显示，缓存是否为空，如果空显示接口数据；
			if (!hcShare.getString("xian", "").equals("")) {
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			} else {
				edit_xiangmuqu.setText(upXian);
			}
			if (!hcShare.getString("hezuoshe", "").equals("")) {
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			} else {
				edit_hezuoshe.setText(upHezuoshe);
			}
			if (!hcShare.getString("name", "").equals("")) {
				edit_name.setText(hcShare.getString("name", ""));
			} else {
				edit_name.setText(upXingming);
			}
			if (!hcShare.getString("dianhua", "").equals("")) {
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			} else {
				edit_dianhua.setText(upDianhua);
			}
			if (!hcShare.getString("beizhu", "").equals("")) {
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			} else {
				edit_beizhu.setText(upBeizhu);
			}

			// 照片
			if (!hcShare.getString("photos", "").equals("")) {
				String huancun = hcShare.getString("photos", "");
				// The character class makes '$' literal, since a bare "$" in a regex matches end
				// of input. Example: "/p/a.jpg$0$/p/b.jpg" gives slot 0 "/p/a.jpg", slot 1 "" and
				// slot 2 "/p/b.jpg"; onActivityResult always writes all 16 parts, using "0" for
				// empty slots.
				String[] images = huancun.split("[$]");
				for (int i = 0; i < images.length; i++) {
					if (images[i].equals("0")) {
						imageArr[i] = "";
					} else {
						imageArr[i] = images[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}

		}
	};

	/**
	 * 根据定位的经纬度反编码
	 */
	private void fanbianmaFun() {

		// Only called from onLocationChanged after both fields have been set, so parseDouble gets
		// formatted numbers rather than "".
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng)); // 根据经纬度进行反编码；

	}

	/**
	 * 初始化高德逆地理编码
	 */
	private void initGeocodeSearch() {
		// The listener only handles reverse lookups, writing either the address or a failure text
		// into text_weizhi2.
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

				// 返回GPS反编码结果
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// Only result code 1000 together with a non-null address shows the address;
					// any other code or an empty result shows the failure text.
					if (rCode == 1000) {
						if (result != null && result.getRegeocodeAddress() != null) {
							String formatAddress = result.getRegeocodeAddress().getFormatAddress();
							text_weizhi2.setText("位置描述:" + formatAddress);
						} else {
							text_weizhi2.setText("反编码失败!");
						}
					} else {
						text_weizhi2.setText("反编码失败!");
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult result, int rCode) {

				}
			});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 逆地理编码，先把WGS84坐标转换为GCJ02坐标
	 */
	private void reverseGeocode(double lat, double lon) {
		// Only the query uses converted coordinates; loc_lat and loc_lng stay as GPS reported them
		// for the upload and the photo watermark.
		LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lon);
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200,
				GeocodeSearch.AMAP);// 逆编码第一个参数表示一个Latlng，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocodeSearch.getFromLocationAsyn(query);// 异步获得结果
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores what onActivityResult needs (photo_name, index, the slot paths) and the last
		// fix, so a result arriving after recreation still lands in the right slot with a usable
		// watermark.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
			// The photos taken so far, so that the draft written in onActivityResult keeps them.
			String[] jiuImageArr = savedInstanceState.getStringArray("imageArr");
			if (jiuImageArr != null) {
				imageArr = jiuImageArr;
			}
		}
		setContentView(R.layout.nongjicheshengengzhaopian);
		initGeocodeSearch();
		// Both values default to "" when absent and are sent as host_url and host_u with the
		// requests.
		fuwuqi_qi_url = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", "");
		uid_qi = getSharedPreferences("userid", Context.MODE_PRIVATE).getString("userid", "");

		PublicClass publicc = new PublicClass();
		fuwuqi_url = publicc.TDFUWUQI;
		uid_rgzj = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE).getString("userid", "");

		Intent intent = getIntent();
		chuan_id = intent.getStringExtra("id");
		chuan_vhcid = intent.getStringExtra("vhcid");
		MyLog.e("tag", "传过来的id----" + chuan_id);
		// Appending id and vhcid to the file name gives each record its own draft.
		hcShare = getSharedPreferences("pipingtainjshensongzjhc" + chuan_id + chuan_vhcid, Context.MODE_PRIVATE);
		hcEditor = hcShare.edit();

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检农机");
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
		edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);

		mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
		// The activity is passed both as the context and as the listener for the row callbacks,
		// together with the server base URL.
		mAdapter = new NongJiShenSongZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr,
				NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, fuwuqi_url);
		mListView.setAdapter(mAdapter);

		blackView = findViewById(R.id.nongjichezhaopian_blackview);// 黑色透明背景
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);// 网络请求条
		// 鼠标点击大图显示控件
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A disabled GPS only triggers a hint; updates are still requested below and start
		// arriving once GPS is switched on.
		boolean gpsEnagle = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER); // 判断GPS是否可用
		if (!gpsEnagle) { // 不可用则提示打开
			Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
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
				// Locale.US keeps '.' as the decimal separator, so the six-decimal strings (for
				// example "30.123456") parse back with Double.parseDouble and are sent in one
				// form.
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);
				// isFanMa is never reset, so only the first fix is reverse-geocoded; later fixes
				// only refresh text_weizhi and the stored coordinates.
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun();
				}
			}
		};

		// If fine location permission (the GPS provider needs it) is not granted, it is requested,
		// and GPS starts from onRequestPermissionsResult once it is granted.
		if (android.support.v4.app.ActivityCompat.checkSelfPermission(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// 10010 is matched in onRequestPermissionsResult, which starts GPS once permission is
			// granted.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 10010);
		} else {
			// At most one fix every 2000 ms, with no minimum distance, so fixes keep coming even
			// when the device stands still.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			text_weizhi.setText("GPS定位中......");
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sdf.format(curDate);
		text_riqi.setText("日期:" + str);
		// The overlay blocks input during the load and is hidden by one of the three load
		// handlers. When offline, no load runs, so the draft is not shown in the fields.
		blackView.setVisibility(View.VISIBLE);// 显示黑色透明框
		proBar.setVisibility(View.VISIBLE);
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else {
			httpData();
		}

		/**
		 * 文本编辑输入的监听类，注意其方法顺序依次为 1.beforeTextChanged(CharSequence s, int start, int
		 * count, int after) 2.onTextChanged(CharSequence s, int start, int
		 * before, int count) 3.afterTextChanged(Editable s)
		 */
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 存储下来 输入的项目县，待用
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				// commit writes synchronously on every change, so the draft survives the process
				// being killed, for example while the camera app is open.
				hcEditor.commit();

			}
		});
		edit_hezuoshe.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 存储下来 输入的合作社，待用
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
				hcEditor.commit();

			}
		});
		edit_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 存储下来 输入的姓名 待用
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit();

			}
		});
		edit_dianhua.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 存储下来 输入的电话 待用
				hcEditor.putString("dianhua", edit_dianhua.getText().toString());
				hcEditor.commit();

			}
		});
		edit_beizhu.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 存储下来 输入的备注 待用
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				// The note field is optional at upload time, but it is drafted the same way as the
				// required fields.
				hcEditor.commit();

			}
		});

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) { // 左上角返回键
			finish();
		} else if (id == R.id.nongjichezhaopian_bigimage) { // 查看大图
			// The full-screen view is given the default drawable before it is hidden, so it stops
			// holding the large bitmap it was showing.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
		} else if (id == R.id.biaoti_title_rightbutton2) { // 右上角上传

			// Checks run in order: network, GPS fix, the four required fields, then the '$'
			// checks, and the first failure returns with a toast before anything is sent.
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Coordinates are sent as lat and lng, so nothing is uploaded before the first fix.
			if (loc_lat.equals("")) {
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 判断数据是否填写和是否含有$符号；
			if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0
					|| edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "项目县、合作社、姓名、电话必填",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$")
					|| edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")) {
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "不能含有$符号", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The note may be empty, but a non-empty note gets the same '$' check as the required
			// fields.
			if (edit_beizhu.getText().toString().length() != 0) {
				if (edit_beizhu.getText().toString().contains("$")) {
					Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "备注不能含有$符号",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The overlay stays visible through the whole chain and is hidden by whichever handler
			// ends it.
			blackView.setVisibility(View.VISIBLE);// 显示黑色透明框
			proBar.setVisibility(View.VISIBLE);
			int i = 0;
			// The scan resumes at upindex, so a retry after handler_pfail starts again from the
			// photo that failed, or from a photo taken since. If upindex is already 16, the loop
			// body never runs, i stays 16, and only the basic info is posted.
			for (i = upindex; i < imageArr.length; i++) { // 从upindex开始查找下一张待上传的照片
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			if (i != 16) { // 如果有照片，则先传照片；
				if (upindex != 16) {
					uploadImage();
				} else {
					upJiBenXinXi();
				}
			} else { // 如果没有照片，则直接传基本信息
				upJiBenXinXi();

			}
		}

	}

	/**
	 * 上传照片
	 */
	private void uploadImage() {

		// The network call runs off the main thread, and its result goes back through the
		// handlers, which were created on the main thread with the activity.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlPath = fuwuqi_url + "FileUploadServlet";
				// upindex is set before the thread starts and is not changed again until
				// handler_psucc runs, so the thread reads the intended slot.
				File file = new File(imageArr[upindex]);// 获取要上传的文件
				String res = UploadImageUtil.uploadFile(file, urlPath); // 上传
				MyLog.e("tag", "res:" + res);
				// That text from UploadImageUtil marks a failure. Any other response must split
				// into exactly two comma parts: "a,b" succeeds, while "a" or "a,b,c" is treated as
				// a failure.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] reArr = res.split(",");
					if (reArr.length == 2) {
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

	/**
	 * 上传基本信息
	 */
	private void upJiBenXinXi() {
		if (!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// 重新拼接照片路径；
					String photos = "";
					// Joins the 16 slots with '$', using "0" for empty ones. Example: paths only
					// in slots 0 and 2 give "/p/a.jpg$0$/p/b.jpg" followed by thirteen "$0", for
					// 16 parts in all.
					for (int i = 0; i < upImageArr.length; i++) {
						if (i == 0) {
							if (upImageArr[i].equals("")) {
								photos = "0";
							} else {
								photos = upImageArr[i];
							}
						} else {
							if (upImageArr[i].equals("")) {
								photos = photos + "$" + "0";
							} else {
								photos = photos + "$" + upImageArr[i];
							}
						}
					}
					String urlPath = fuwuqi_url + upload_url;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "check")); // m
					params.add(new BasicNameValuePair("id", chuan_id));
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString())); // 项目县
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString())); // 合作社
					params.add(new BasicNameValuePair("xingming", edit_name.getText().toString())); // 姓名
					params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString())); // 电话
					params.add(new BasicNameValuePair("lng", loc_lng)); // 经度
					params.add(new BasicNameValuePair("lat", loc_lat)); // 纬度
					params.add(new BasicNameValuePair("leixing", "1")); // 类型
					params.add(new BasicNameValuePair("zuoye", "1")); // 作业
					params.add(new BasicNameValuePair("vhcid", chuan_vhcid));
					params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url)); // 服务器
					params.add(new BasicNameValuePair("host_u", uid_qi));
					// The note goes out under "biezhu", the same key httpData reads it back from.
					params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString())); // 备注
					params.add(new BasicNameValuePair("photos", photos)); // 照片路径
					params.add(new BasicNameValuePair("u", uid_rgzj)); // 用户id
					HttpPostRequest httpPostRequest = new HttpPostRequest(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this);
					String responseMsg = httpPostRequest.httpPostRequest(urlPath, params);
					MyLog.e("tag", "结果:" + responseMsg);
					// A null or empty reply goes to handler_null, JSON without "ztm" or unparsable
					// text goes to handler_ztm, and anything else passes its ztm to handler_data.
					if (responseMsg == null || responseMsg.length() == 0) {
						handler_null.sendEmptyMessage(0);
						return;
					}

					try {
						JSONObject jsData = new JSONObject(responseMsg);
						if (!jsData.has("ztm")) {
							handler_ztm.sendEmptyMessage(1);
							return;
						}
						String ztm = jsData.getString("ztm");
						Message msg = new Message();
						msg.obj = ztm;
						handler_data.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						handler_ztm.sendEmptyMessage(1);
					}

				}

			}).start();
		}
	}

	/**
	 * 拍照点击的方法
	 */
	@Override
	public void paizhaoclickFun(int position) {
		// The watermark in onActivityResult parses loc_lat and loc_lng, and Double.parseDouble("")
		// throws NumberFormatException, so no photo is allowed before a fix.
		if (loc_lat.equals("")) {
			Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before any permission request, so the capture launched from
		// onRequestPermissionsResult still fills the slot that was tapped.
		index = position;

		// Below API 23 the camera permission is granted at install, so only newer versions ask at
		// runtime; 10086 is matched in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this,
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 先判断有没有权限 ，没有就在这里进行权限的申请
			ActivityCompat.requestPermissions(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this,
					new String[] { Manifest.permission.CAMERA }, 10086);

		} else {
			// 拍照
			// 调用系统的拍照功能
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(camera_path);
			if (!file.exists()) {
				file.mkdirs();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			Date curDate = new Date(System.currentTimeMillis());
			// The name is "MT", fourteen timestamp digits and ".jpg"; two captures within the same
			// second get the same name, and the second overwrites the first file.
			photo_name = "MT" + sdf.format(curDate) + ".jpg";
			File fileN = new File(file, photo_name);
			intent.putExtra("orientation", 0);
			// EXTRA_OUTPUT makes the camera app write the full-size image to this file, which
			// onActivityResult reads back through photo_name.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileN));
			startActivityForResult(intent, 102);
		}
	}

	// 权限申请回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Repeats the capture launch from paizhaoclickFun once the camera permission is granted; a
		// denial only shows a toast.
		if (requestCode == 10086) { // 相机权限
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 说明同意了权限申请
				// 拍照
				// 调用系统的拍照功能
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(camera_path);
				if (!file.exists()) {
					file.mkdirs();
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());
				photo_name = "MT" + sdf.format(curDate) + ".jpg";
				File fileN = new File(file, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileN));
				startActivityForResult(intent, 102);
			} else {
				Toast.makeText(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this, "你拒绝了拍照权限，无法使用拍照功能",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 10010) { // 定位权限
			// Fine location is checked again because the user may have granted only part of the
			// request.
			if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
				text_weizhi.setText("GPS定位中......");
			}
		}
	}

	@Override
	public void imageclickFun(Bitmap bitmap) {
		// Stays visible until the user taps it, which runs the bigimage branch of onClick.
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the slot unchanged.
		if (resultCode == RESULT_OK) {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) { // 是否有SD卡
				// The path is rebuilt from camera_path and photo_name, the same parts used to name
				// the capture file.
				Bitmap bmp = compressImageFromFile(camera_path + "/" + photo_name);
				if (bmp == null) {
					Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				// A Canvas can only draw into a mutable bitmap, so the decoded image is copied
				// into a mutable RGB_565 one before the watermark is drawn.
				Bitmap bmp2 = bmp.copy(Bitmap.Config.RGB_565, true);
				Canvas canvas2 = new Canvas(bmp2);
				canvas2.drawBitmap(bmp, 0, 0, null);
				// 画笔
				Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
				p2.setColor(Color.RED);
				p2.setTextSize(26);
				// 加粗
				Typeface font2 = Typeface.create("宋体", Typeface.BOLD);
				p2.setTypeface(font2);
				// The text is drawn at x = 20 on a baseline 30 pixels above the bottom edge,
				// longitude first, both to four decimals.
				p2.setTextAlign(Paint.Align.LEFT);
				// 在照片左下角绘制坐标水印
				canvas2.drawText(
						"坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) + ","
								+ String.format("%.4f", Double.parseDouble(loc_lat)),
						20, bmp.getHeight() - 30, p2);
				canvas2.save();
				canvas2.restore();
				// bmp is not needed after drawing, so it is freed here; the later check on it then
				// finds it already recycled and does nothing.
				if (!bmp.isRecycled()) { // 回收bitmap
					bmp.recycle();
					System.gc(); // 提醒系统及时回收
				}

				File file = new File(camera_path);
				if (!file.exists()) { // 判断是否存在该文件夹
					file.mkdir();
				}
				File fileN = new File(file, photo_name);
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(fileN));
					try {
						// Writes the scaled, watermarked image over the camera's original file at
						// JPEG quality 70, so the file uploaded later is this version.
						bmp2.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Lowering upindex lets a photo taken in an earlier slot, or after a finished
				// chain (upindex 16), be picked up by the next upload. Example: upindex 16 and a
				// new photo in slot 5 give upindex 5.
				imageArr[index] = camera_path + "/" + photo_name;
				if (index < upindex) {
					upindex = index;
				}
				mAdapter.notifyDataSetChanged();
				MyLog.e("tag", "照片的路径:" + imageArr[index]);

				// 获取照片路径存储缓存；
				String photos = "";
				// Builds the same 16-part '$' string as the upload, but from local paths, so
				// handler_hqsuc can restore the slots from the draft.
				for (int i = 0; i < imageArr.length; i++) {
					if (i == 0) {
						if (imageArr[i].equals("")) {
							photos = "0";
						} else {
							photos = imageArr[i];
						}
					} else {
						if (imageArr[i].equals("")) {
							photos = photos + "$" + "0";
						} else {
							photos = photos + "$" + imageArr[i];
						}
					}
				}
				hcEditor.putString("photos", photos);
				hcEditor.commit();

				// bmp2 is freed only after the file is written and the list is refreshed.
				if (!bmp2.isRecycled()) { // 回收bitmap
					bmp2.recycle();
					System.gc(); // 提醒系统及时回收
				}
				if (!bmp.isRecycled()) { // 回收bitmap
					bmp.recycle();
					System.gc(); // 提醒系统及时回收
				}

			} else {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 压缩照片
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		// Decodes in two passes: the first reads only the width and height, the second decodes a
		// subsampled RGB_565 bitmap.
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			BitmapFactory.decodeFile(srcPath, newOpts);

			// 缩放比：竖图按640*480、横图按480*640计算，取两个方向中较小的比例
			int be;
			int beW;
			// The divisions are done on ints, so Math.ceil gets an already truncated value.
			// Example: a 2448 × 3264 portrait gives 3264 / 640 = 5 and 2448 / 480 = 5, so the
			// ratio is 5; a 4000 × 3000 landscape gives 3000 / 480 = 6 and 4000 / 640 = 6.
			if (newOpts.outHeight > newOpts.outWidth) {
				be = (int) Math.ceil(newOpts.outHeight / 640);
				beW = (int) Math.ceil(newOpts.outWidth / 480);
			} else {
				be = (int) Math.ceil(newOpts.outHeight / 480);
				beW = (int) Math.ceil(newOpts.outWidth / 640);
			}
			// The smaller of the two ratios is used, so neither side is shrunk further than its
			// own limit allows.
			if (be >= beW) {
				be = beW;
			}
			MyLog.e("tag", "压缩比率:" + be);
			// A photo smaller than 480 on a side gives a ratio of 0, and is then decoded at full
			// size. The decoder may round any sample size down to a power of two.
			if (be > 0) {
				newOpts.inSampleSize = be;
			} else {
				newOpts.inSampleSize = 1;
			}
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;// 降低图片从ARGB888到RGB565
			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			newOpts.inJustDecodeBounds = false;

			// decode it again
			FileInputStream is = new FileInputStream(srcPath);
			// Returns null when the data cannot be decoded, and the catch blocks below also lead
			// to null; onActivityResult answers null with a "take the photo again" toast.
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 请求服务器，获取该条质检记录的详情
	 */
	private void httpData() {
		// Asks for page 1 with up to 30 entries, but only the first entry of "data" is read.
		if (!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String urlPath = fuwuqi_url + huoqu_url;
					MyLog.e("tag", "获取url:" + urlPath);
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("m", "find")); // m
					params.add(new BasicNameValuePair("leixing", "1")); // 类型
					params.add(new BasicNameValuePair("zuoye", "1")); // 作业
					params.add(new BasicNameValuePair("id", chuan_id));
					params.add(new BasicNameValuePair("vhcid", chuan_vhcid));
					params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url)); // 服务器
					params.add(new BasicNameValuePair("pageNo", "1")); // 页码
					params.add(new BasicNameValuePair("pageSize", "30")); // 页面大小
					params.add(new BasicNameValuePair("u", uid_rgzj)); // 用户
					HttpPostRequest httpPostRequest = new HttpPostRequest(NongJiShenSongXinZhiJianJiLuXiangQingActivity.this);
					String responseMsg = httpPostRequest.httpPostRequest(urlPath, params);
					MyLog.e("tag", "返回数据:" + responseMsg);
					if (responseMsg == null || responseMsg.length() == 0) {
						handler_hqnull.sendEmptyMessage(0);
						return;
					}
					try {
						JSONObject jsData = new JSONObject(responseMsg);
						// Anything but ztm "0" goes to handler_hqztm. An empty "data" array or a
						// missing key makes the org.json getters throw JSONException, which goes
						// there too.
						if (jsData.has("ztm") && jsData.getString("ztm").equals("0")) {
							JSONArray jsArr = jsData.getJSONArray("data");
							JSONObject jsonOb = jsArr.getJSONObject(0);

							upXian = jsonOb.getString("xian"); // 项目县
							upHezuoshe = jsonOb.getString("hezuoshe"); // 合作社
							upXingming = jsonOb.getString("xingming"); // 姓名
							upDianhua = jsonOb.getString("dianhua"); // 电话
							upBeizhu = jsonOb.getString("biezhu");

							// 照片
							String photos = jsonOb.getString("photos");
							// Slots marked "0" are left as "" in upImageArr; the other parts are
							// server paths that keep their slot position.
							String[] images = photos.split("[$]");
							for (int i = 0; i < images.length; i++) {
								if (!images[i].equals("0")) {
									upImageArr[i] = images[i];
								}
							}
							handler_hqsuc.sendEmptyMessage(2);

						} else {
							handler_hqztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_hqztm.sendEmptyMessage(1);
					}

				}
			}).start();
		}
	}

	/**************************** 判断网络连接情况 *************************************/

	public boolean isNetConnected(Context pContext) {
		// A null context, no active network, or a network that is not both connected and available
		// all give false.
		if (pContext != null) {
			// 获取手机所有连接管理对象（包括对wi-fi,net,connection等的管理）

			ConnectivityManager connectManager = (ConnectivityManager) pContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取网络连接管理的对象

			NetworkInfo netWorkInfo = connectManager.getActiveNetworkInfo();
			if (netWorkInfo != null && netWorkInfo.isConnected()) {
				// 判断当前网络是否已经连接

				if (netWorkInfo.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The values onCreate restores after recreation; the camera result needs photo_name, index
		// and the coordinates.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
		outState.putStringArray("imageArr", imageArr);
	}

	@Override
	protected void onDestroy() {
		// Set first, so no new load or upload thread starts once teardown has begun.
		isStop = true;
		// 关闭GPS
		if (null != locManager) {
			// Stops the GPS callbacks, so onLocationChanged no longer writes to views of a
			// destroyed activity.
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;

		}
		super.onDestroy();
	}

}
