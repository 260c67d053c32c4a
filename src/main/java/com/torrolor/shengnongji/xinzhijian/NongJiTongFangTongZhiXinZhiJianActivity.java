/*
 * Records a quality inspection for the vehicle whose id arrives as the vhcid intent extra. It
 * fetches the owner details from one server, shows them in a form, takes a GPS fix, and lets the
 * user shoot up to 13 photos that are stamped with the coordinates. On upload it sends the photos
 * one at a time and then posts the form with the returned file names. Worker threads report back
 * through main-thread Handlers, and these share upindex and the two 13-slot arrays. The form text
 * and local photo paths are kept as a draft in SharedPreferences named per vehicle, so the draft
 * survives leaving the page.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.NongJiTongFangTongZhiZhiJianBaseAdapter;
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
import org.json.JSONException;
import org.json.JSONObject;

//上传农机的质检信息
public class NongJiTongFangTongZhiXinZhiJianActivity extends BaseActivity implements View.OnClickListener,
		NongJiTongFangTongZhiZhiJianBaseAdapter.MyNongJiTFTZZhaoPianListener {

	/**
	 * Built in initGeocodeSearch; its listener writes the reverse-geocoded address into
	 * text_weizhi2.
	 */
	private GeocodeSearch geocodeSearch;//坐标反编码的类
	private TextView biaotiText, rightText1, rightText2;
	private ImageView blackImage;
	private TextView text_riqi, text_weizhi, text_weizhi2;
	private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_beizhu;

	private ListView mListView;
	private NongJiTongFangTongZhiZhiJianBaseAdapter mAdapter;

	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;

	/**
	 * Read from preferences in onCreate; used in the vehicle GET and sent as host_u, next to
	 * host_url, in the form post.
	 */
	private String uid_qi;// 启平台的用户ID
	private String fuwuqi_qi_url;// 启平台服务器地址
	private LocationManager locManager; // 定位
	private LocationListener gpsListener; // 定位

	private SharedPreferences.Editor hcEditor;

	/**
	 * Base for both the photo servlet and upload_url; also handed to the adapter.
	 */
	private String fuwuqi_url;// 上传图片服务器地址
	private String uid_rgzj; // 人工质检登录的用户id
	// 上传基本信息要用的

	private String vhcid;// 车辆id
	/**
	 * Relative path appended to fuwuqi_url in upJiBenXinXi.
	 */
	private String upload_url = "NZhijian.do";// 上传农机质检

	/**
	 * Both stay empty until the first GPS fix; onClick and paizhaoclickFun refuse to go on while
	 * loc_lat is empty, and both are saved across recreation.
	 */
	private String loc_lat = "";
	private String loc_lng = "";

	/**
	 * Turned on by the first fix, so reverse geocoding runs once per activity instance.
	 */
	private boolean isFanMa = false;

	/**
	 * Thirteen photo slots holding local file paths, with "" for a slot without a photo; the slot
	 * number is the position the adapter passes to paizhaoclickFun.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "" }; // 上传照片的数组
	/**
	 * Parallel to imageArr: the server name returned for each slot after its upload, "" until
	 * then; joined into the photos parameter.
	 */
	private String[] upImageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "" }; // 上传结束照片的请求到的数据数组
	/**
	 * Slot of the next photo to upload; 13 means past the last slot. The form-post handlers also
	 * set 13, so the next click skips the photo loop and resends the form with the names already
	 * in upImageArr.
	 */
	private int upindex = 0;
	/**
	 * Slot that the pending camera result fills; saved in onSaveInstanceState because the camera
	 * can cause recreation.
	 */
	private int index;
	private SharedPreferences hcShare; // 缓存的xml
	/**
	 * Checked only before a new thread starts; a thread already running still posts to the
	 * handlers.
	 */
	private Boolean isStop = false; //如果页面已经退出了就不要接受网络数据了

	/**
	 * onActivityResult rebuilds the photo path from camera_path and photo_name, so it must match
	 * the file handed to the camera.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";// 农机
	private String photo_name; // 农机

	/******************** 处理上传照片请求 begin *********************************************************************/
	private Handler handler_pfail = new Handler() {
		// A photo upload failed. upindex is left as it was, so the next click resumes at the same
		// slot.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();

		};
	};
	private Handler handler_psucc = new Handler() {
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			// uploadImage only forwards replies that split into exactly two comma parts; the
			// second part is kept as the server name for the slot.
			String[] arr = res.split(",");

			upImageArr[upindex] = arr[1];
			// Scan for the next filled slot. Example: slots 2 and 5 hold photos and upindex is 2;
			// the name goes to upImageArr[2], the scan stops at 5, and slot 5 uploads next.
			int i = upindex + 1;
			for (; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}

			// The scan ran past slot 12 without a photo, so every photo has a server name and the
			// form post starts.
			if (i == 13) {
				upindex = 13;
				upJiBenXinXi();
			} else {
				uploadImage();
			}
		};
	};
	private Handler handler_null = new Handler() {
		// An empty or null reply to the form post; the overlay is hidden so the user can tap
		// upload again.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_ztm = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_data = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;

			String ztm = (String) msg.obj;
			// Only "0" counts as success; the other codes just show the message in their toast and
			// keep the page open.
			if (ztm.equals("001101")) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000103")) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000102")) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("0")) {

				// Clears the draft on success, so the next visit for this vehicle shows server
				// values and empty photo slots.
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/******************** 处理上传照片请求 end *********************************************************************/

	/************************* 处理获取基本信息的请求 begin ********************************/
	private Handler handler_chefail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			// 没有服务器数据时仍然恢复缓存的草稿
			Message draft = new Message();
			// Four empty strings, passed synchronously, so the fields are filled from the draft
			// alone; a field without a draft value ends up empty.
			draft.obj = new String[] { "", "", "", "" };
			handler_chesuccess.handleMessage(draft);
		};
	};
	private Handler handler_chesuccess = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The four server values arrive as an array, so positions 0 to 3 are xian,
			// hezuoshe, name and phone.
			String[] arr = (String[]) msg.obj;

			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			// A non-empty draft value wins over the server value. Since setText fires the
			// TextWatchers, whatever lands in the field is also written back into the draft.
			if (!hcShare.getString("xian", "").equals("")) {
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			} else {
				edit_xiangmuqu.setText(arr[0]);
			}

			if (!hcShare.getString("hezuoshe", "").equals("")) {
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			} else {
				edit_hezuoshe.setText(arr[1]);
			}

			if (!hcShare.getString("name", "").equals("")) {
				edit_name.setText(hcShare.getString("name", ""));
			} else {
				edit_name.setText(arr[2]);
			}

			if (!hcShare.getString("dianhua", "").equals("")) {
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			} else {
				edit_dianhua.setText(arr[3]);
			}

			// The remark has no server value and is restored only from the draft.
			if (!hcShare.getString("beizhu", "").equals("")) {
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			}

			if (!hcShare.getString("photos", "").equals("")) {
				// Reverse of the join in onActivityResult: splits on a literal $, and "0" marks an
				// empty slot. Example "0$/p/a.jpg$0" gives slot 1 = "/p/a.jpg" and slots 0 and 2
				// empty.
				String[] imgs = hcShare.getString("photos", "").split("[$]");
				for (int i = 0; i < imgs.length; i++) {
					if (imgs[i].equals("0")) {
						imageArr[i] = "";
					} else {
						imageArr[i] = imgs[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	};
	/************************ 处理获取基本信息的请求 end ********************************/

	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		// The activity may be recreated while the camera is open; these values let
		// onActivityResult find the file, the slot and the coordinates again.
		if (arg0 != null) {
			photo_name = arg0.getString("photo_name");
			index = arg0.getInt("index");
			loc_lat = arg0.getString("loc_lat", "");
			loc_lng = arg0.getString("loc_lng", "");
			// The photos taken so far, so that the draft written in onActivityResult keeps them.
			String[] jiuImageArr = arg0.getStringArray("imageArr");
			if (jiuImageArr != null) {
				imageArr = jiuImageArr;
			}
		}
		setContentView(R.layout.nongjicheshengengzhaopian);
		
		initGeocodeSearch();//坐标转化

		SharedPreferences share = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_qi_url = share.getString("fuwuqi_url", "");// 获取启平台服务器地址

		SharedPreferences share3 = getSharedPreferences("userid", Context.MODE_PRIVATE);// 保存平台的用户名
		uid_qi = share3.getString("userid", "");

		fuwuqi_url = new PublicClass().TDFUWUQI; // 业务上传地址
		SharedPreferences share2 = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);// 保存平台的用户名
		uid_rgzj = share2.getString("userid", ""); // 巡检上传平台需要用户名

		Intent intent = getIntent();
		vhcid = intent.getStringExtra("vhcid"); // 从主页面传过来的车辆id

		/***************** 用于缓存的SharedPreferences *************************************/
		hcShare = getSharedPreferences("qipingtainjtongfangtongzhizjhc" + vhcid, Activity.MODE_PRIVATE);
		// The preference file name includes vhcid, so each vehicle has its own draft. The
		// watchers, handler_data and onActivityResult all write through this one editor.
		hcEditor = hcShare.edit();

		/************************************ 控件初始化开始 *****************************************************/
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检农机");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);

		TextView text_name = (TextView) findViewById(R.id.nongjichezhaopian_text_name);
		text_name.setText("操作员姓名");
		text_riqi = (TextView) findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi);
		text_weizhi2 = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2);

		edit_xiangmuqu = (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe = (EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name = (EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua = (EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);

		mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
		// The adapter gets the photo array and this activity as the listener for paizhaoclickFun
		// and imageclickFun; notifyDataSetChanged follows each change to imageArr.
		mAdapter = new NongJiTongFangTongZhiZhiJianBaseAdapter(this, imageArr, this, fuwuqi_url);
		mListView.setAdapter(mAdapter);

		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);

		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		/************************************ 控件初始化结束 *****************************************************/

		// 定位开始
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only a toast; location updates are still requested below.
		if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener = new LocationListener() {
			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
			}

			@Override
			public void onProviderEnabled(String arg0) {
			}

			@Override
			public void onProviderDisabled(String arg0) {
			}

			@Override
			public void onLocationChanged(Location arg0) {
				// Locale.US keeps '.' as the decimal mark, so Double.parseDouble in fanbianmaFun
				// and onActivityResult can read the values back.
				loc_lat = String.format(Locale.US, "%.6f", arg0.getLatitude()); // 纬度
				loc_lng = String.format(Locale.US, "%.6f", arg0.getLongitude()); // 经度
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);

				if (!isFanMa) { //第一次定位成功后做反编码
					isFanMa = true;
					fanbianmaFun();
					
				}

			}
		};

		// Without fine location permission, it is requested, and GPS starts from
		// onRequestPermissionsResult once it is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Request code 10010 is matched in onRequestPermissionsResult, which starts GPS after
			// the user answers.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 10010);
		} else {
			// Minimum distance 0, so every fix is delivered regardless of movement.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener); // 2秒更新一次
			text_weizhi.setText("GPS定位中......");
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		text_riqi.setText("日期:" + str);

		if (!isNetConnected(NongJiTongFangTongZhiXinZhiJianActivity.this)) {
			Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
		} else {
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// handler_chesuccess or handler_chefail hides the overlay shown above.
			httpCheData();
		}

		// The five watchers each commit their field to the draft on every edit, under the keys
		// xian, hezuoshe, name, dianhua and beizhu that handler_chesuccess reads back.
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
	
	/**
	 * 用当前定位坐标做逆地理编码
	 */
	private void fanbianmaFun() {
		// Called only from the first fix, when both strings hold values formatted with Locale.US.
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
	}
	
	/**
	 * 逆地理编码查询示例
	 */
	private void reverseGeocode(double lat, double lon) {
		// 第一个参数表示一个LatLonPoint，第二参数表示范围多少米，第三个参数表示坐标系
		// GPS定位得到的是WGS84坐标，逆地理编码前需要转换为国测局坐标(GCJ02)
		LatLng wgs84=CoordinateConverterUtil.wgs84ToGCJ02(lat, lon);
		// Search radius of 200 metres around the converted point; GeocodeSearch.AMAP selects the
		// coordinate type of the query.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(wgs84.latitude, wgs84.longitude), 200, GeocodeSearch.AMAP);
		// Asynchronous; the answer arrives in onRegeocodeSearched of the listener set in
		// initGeocodeSearch.
		geocodeSearch.getFromLocationAsyn(query);
	}
	
	/**
	* 初始化逆地理编码及其监听
*/
	private void initGeocodeSearch() {

		try {
			// The constructor may throw AMapException; it is only printed.
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// rCode 1000 is handled as success; a null result or address shows the same
					// failure text as any other code.
					if (rCode == 1000) {
						if (result != null && result.getRegeocodeAddress() != null) {
							String addressName = result.getRegeocodeAddress().getFormatAddress();
							text_weizhi2.setText("位置描述:" + addressName);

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton1:
			break;
		case R.id.biaoti_title_rightbutton2: // 上传 判断网络连接
			if (!isNetConnected(NongJiTongFangTongZhiXinZhiJianActivity.this)) {//上传开始先判断网络是否连接
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (loc_lat.equals("")) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}

			// Checks run in this order, so the user sees only the first rule that fails: network,
			// then location, then the required fields, then the $ rules.
			if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0
					|| edit_dianhua.getText().toString().length() == 0) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$")
					|| edit_dianhua.getText().toString().contains("$")) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_beizhu.getText().toString().length() != 0 && edit_beizhu.getText().toString().contains("$")) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}

			// 至此上传的东西都有了 开始正式的上传过程
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// Start from upindex rather than 0, so slots uploaded in an earlier attempt are
			// skipped. A photo taken since moves upindex back.
			int i = upindex;
			// Example: upindex is 0 and only slots 3 and 7 hold photos; the loop stops at 3 and
			// the upload chain starts there.
			for (; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}

			// If a filled slot was found, the photo chain runs and ends in upJiBenXinXi through
			// handler_psucc; otherwise the form is posted at once.
			if ((i != 13) && (this.upindex != 13)) { // 还有未上传的照片
				uploadImage();
			} else {
				upJiBenXinXi();
			}

			break;
		case R.id.nongjichezhaopian_bigimage:
			// The default drawable replaces the bitmap shown by imageclickFun before the view is
			// hidden.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/************************************ 上传接口方法开始 ****************************************************/

	private void uploadImage() {

		// One thread per photo; the next one starts only from handler_psucc, so a single upload is
		// in flight at a time.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String path = fuwuqi_url + "FileUploadServlet";
				// upindex is read on the worker thread; it changes only after this upload reports
				// back through a handler.
				File file = new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(file, path);
				MyLog.e("tag", "res:" + res);

				// This marker string from UploadImageUtil means failure, and so does any reply
				// that does not split into exactly two comma parts.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] arr = res.split(",");
					if (arr.length == 2) {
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

	private void upJiBenXinXi() { //上传所有信息

		if (!isStop) { // 页面退出 网络数据不接受
			new Thread(new Runnable() {
				@Override
				public void run() {

					String path = fuwuqi_url + upload_url;

					// Joins the 13 server names with $, writing "0" for an empty slot. Example:
					// names only in slots 0 and 2 give "x$0$y" followed by ten more "$0".
					String photos = "";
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

					// The server names from upImageArr are sent, not the local paths; the text
					// fields are read from the views on this worker thread.
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("m", "check"));
					paramsList.add(new BasicNameValuePair("id", "0"));
					paramsList.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					paramsList.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					paramsList.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					paramsList.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					paramsList.add(new BasicNameValuePair("lng", loc_lng));
					paramsList.add(new BasicNameValuePair("lat", loc_lat));
					paramsList.add(new BasicNameValuePair("leixing", "1"));
					paramsList.add(new BasicNameValuePair("zuoye", "2"));
					paramsList.add(new BasicNameValuePair("vhcid", vhcid)); //上一个页面传过来的被检车辆编号
					paramsList.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
					paramsList.add(new BasicNameValuePair("host_u", uid_qi));
					paramsList.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
					paramsList.add(new BasicNameValuePair("photos", photos));
					paramsList.add(new BasicNameValuePair("u", uid_rgzj));
					// A blocking POST, which is why it runs off the main thread.
					String res = new HttpPostRequest(NongJiTongFangTongZhiXinZhiJianActivity.this).httpPostRequest(path, paramsList);
					MyLog.e("tag", "结果:" + res);
					if (res == null || res.length() == 0) {
						handler_null.sendEmptyMessage(0);
						return;
					}

					try {
						JSONObject jd = new JSONObject(res);
						// Any ztm value goes to handler_data for the decision; a reply without
						// ztm, or one that is not JSON, goes to handler_ztm.
						if (jd.has("ztm")) { // ok
							String ztm = jd.getString("ztm");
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
			}).start();
		}
	}

	/************************************ 上传接口方法结束 ****************************************************/

	@Override
	public void paizhaoclickFun(int index) {
		// onActivityResult parses loc_lat and loc_lng to stamp the photo, so shooting waits for
		// the first fix.
		if (loc_lat.equals("")) {
			Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}

		// Kept in a field because the camera result arrives later in onActivityResult.
		this.index = index;

		// Request code 10086 makes onRequestPermissionsResult run the same camera launch once the
		// permission is granted.
		if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) { // 23级以上的权限问题
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 10086);
		}else{

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File vDirPath = new File(camera_path);
			if (!vDirPath.exists()) {
				vDirPath.mkdirs();
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Name pattern MTyyyyMMddHHmmss.jpg, kept in photo_name so onActivityResult can open
			// the same file.
			photo_name = "MT" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";

			File rawOutputImage = new File(vDirPath, photo_name);// 照片文件
			// 操作系统保留的属性的key和value。
			intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			// 注意是根据照片的文件给与Uri
			Uri mUri = Uri.fromFile(rawOutputImage);

			// 指定图片输出地址给相机
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
			// The camera writes the full-size photo to mUri; onActivityResult then shrinks and
			// stamps it.
			startActivityForResult(intent, 102);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { //确定对话框的结果
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 10086 comes from paizhaoclickFun; the branch repeats its camera launch with a fresh
		// photo_name.
		if (requestCode == 10086) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File vDirPath = new File(camera_path);
				if (!vDirPath.exists()) {
					vDirPath.mkdirs();
				}

				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				photo_name = "MT" + sdf.format(new Date(System.currentTimeMillis())) + ".jpg";

				File rawOutputImage = new File(vDirPath, photo_name);// 照片文件
				// 操作系统保留的属性的key和value。
				intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// 注意是根据照片的文件给与Uri
				Uri mUri = Uri.fromFile(rawOutputImage);

				// 指定图片输出地址给相机
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				startActivityForResult(intent, 102);

			} else {
				Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();

			}
		} else if (requestCode == 10010) {
			// 10010 comes from onCreate. The fine permission is checked again instead of reading
			// grantResults, so granting only the coarse one starts no GPS.
			if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
				text_weizhi.setText("GPS定位中......");
			}
		}
	}
	
	@Override
	public void imageclickFun(Bitmap bp) {
		// Shows a bitmap handed over by the adapter; tapping bigImage hides it again in onClick.
		bigImage.setImageBitmap(bp);
		bigImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not looked at, so any successful result is handled as
		// the photo for slot index.
		if (resultCode == RESULT_OK) {

			// The photo lives under external storage, so nothing is done while it is unmounted.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}

			// 在内存中用bitmap对象将照片压缩到合适大小，比较次操作最关键，压缩如不合适则容易出现OOM异常。
			Bitmap bm = compressImageFromFile(camera_path + "/" + photo_name);
			if (bm == null) {
				Toast.makeText(NongJiTongFangTongZhiXinZhiJianActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}

			// 有了照片之后，可以进行编辑
			// 在此进行图片编辑处理
			Bitmap tmpbmp = bm.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(tmpbmp);

			canvas.drawBitmap(bm, 0, 0, null);
			// 抗锯齿
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			mPaint.setColor(Color.RED);
			mPaint.setTextSize(26);
			Typeface font = Typeface.create("宋体", Typeface.BOLD);// 宋体
			mPaint.setTypeface(font);
			mPaint.setTextAlign(Paint.Align.LEFT);

			// Longitude first, rounded to four places; for example 113.123456 becomes 113.1235.
			String string = "坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) + "," + String.format("%.4f", Double.parseDouble(loc_lat));

			// Text starts 20 px from the left edge with its baseline 30 px above the bottom.
			canvas.drawText(string, 20, bm.getHeight() - 30, mPaint);// 在image上画出自己的备注信息
			canvas.save();
			canvas.restore();
			// 在此结束图片编辑处理
			if (!bm.isRecycled()) { // 回收源文件
				bm.recycle();
				System.gc();
			}

			File dirPath = new File(camera_path);
			if (!dirPath.exists()) {
				dirPath.mkdir();
			}
			// Same file the camera wrote, overwritten with the stamped, shrunken version as JPEG
			// at quality 70.
			File file = new File(dirPath, photo_name);

			BufferedOutputStream bos;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				try {
					tmpbmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The slot's old server name is cleared so the new photo is uploaded. upindex moves
			// back to this slot, and filled slots after it are uploaded again as well, since
			// imageArr still holds their paths.
			imageArr[index] = camera_path + "/" + photo_name;
			upImageArr[index] = "";
			if (index < upindex) {
				upindex = index;
			}
			mAdapter.notifyDataSetChanged();

			MyLog.e("tag", "照片的路径:" + imageArr[index]);

			// Same $ join as in upJiBenXinXi, but over local paths; the draft is read back by
			// handler_chesuccess.
			String photos = "";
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

			if (!tmpbmp.isRecycled()) { // 回收源文件
				tmpbmp.recycle();
				System.gc();
			}

			if (!bm.isRecycled()) { // 回收源文件
				bm.recycle();
				System.gc();
			}

		}
	}

	/* 压缩图片 */
	private Bitmap compressImageFromFile(String srcPath) {
		// Two passes: the first reads only the dimensions, the second decodes with the chosen
		// sample size.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = null;
		FileInputStream is;
		try {
			BitmapFactory.decodeFile(srcPath, newOpts);
			int hh = 640;// 设置高度为640
			int ww = 480;// 设置宽度为480
			// 缩放比
			int be = 1;
			// Portrait example, 2448 wide by 3264 high: 3264/640 gives 5 and 2448/480 gives 5, so
			// be is 5. Landscape example, 4000 by 3000: 3000/480 gives 6 and 4000/640 gives 6. The
			// smaller of the two ratios is kept.
			if (newOpts.outHeight > newOpts.outWidth) {// 如果高度高的话根据高度固定大小，缩放比
				be = (int) Math.ceil(newOpts.outHeight / hh);
				double bed = (int) Math.ceil(newOpts.outWidth / ww);
				if (be >= bed) {
					be = (int) bed;
				}
			} else {// 如果宽度高的话根据宽度
				be = (int) Math.ceil(newOpts.outHeight / ww);
				double bed = (int) Math.ceil(newOpts.outWidth / hh);
				if (be >= bed) {
					be = (int) bed;
				}
			}

			MyLog.e("tag", "压缩比率:" + be);

			// A ratio of 0 means a side is below the target size, and the photo is decoded at full
			// size then.
			if (be <= 0) {
				newOpts.inSampleSize = 1;
			} else {
				newOpts.inSampleSize = be;// 设置压缩比率
			}

			// RGB_565 uses two bytes per pixel instead of four, halving the memory of the decoded
			// bitmap.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			// 与inPurgeable同时使用才有效
			newOpts.inInputShareable = true;
			// 设置解码位图的尺寸信息
			newOpts.inJustDecodeBounds = false;

			is = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the file is missing or reading fails; onActivityResult then asks for a new
		// photo.
		return null;
	}

	/************************* 获取基本信息 ****************************************************/

	private void httpCheData() { // 获取车辆的基本信息

		if (!isStop) { // 页面退出 网络数据不接受
			new Thread(new Runnable() {
				@Override
				public void run() {

					// The vehicle id and platform user id go in the query string of a GET to the
					// platform server.
					String path = fuwuqi_qi_url + "NongJiXinXi.do?m=getOne&vhcid=" + vhcid + "&u=" + uid_qi;
					String res = new HttpGetRequest(NongJiTongFangTongZhiXinZhiJianActivity.this).httpGetRequest(path);
					MyLog.e("tag", "结果:" + res);
					// An empty reply is a failure, so handler_chefail still restores the draft.
					if (res.length() == 0) {
						handler_chefail.sendEmptyMessage(5);
						return;
					}

					try {
						JSONObject jd = new JSONObject(res);
						// Success needs ztm "0", a data object and a chezhu field. A missing
						// phone, xian or hezuoshe makes getString throw, which ends in
						// handler_chefail.
						if (jd.has("ztm") && jd.getString("ztm").equals("0")) {// 请求数据成功
							if (jd.has("data")) {
								JSONObject data = jd.getJSONObject("data");
								if (data.has("chezhu")) { // 请求到了车主名字
									String xingming = data.getString("chezhu");
									String dianhua = data.getString("phone");
									String xian = data.getString("xian");
									String hezuoshe = data.getString("hezuoshe");

									Message msg = new Message();
									// The order here fixes the indexes 0 to 3 that
									// handler_chesuccess reads.
									msg.obj = new String[] { xian, hezuoshe, xingming, dianhua };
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
					} catch (JSONException e) {
						e.printStackTrace();
						handler_chefail.sendEmptyMessage(5);
					}
				}
			}).start();
		}

	}

	/************************************ 其他方法开始 ********************************************************/

	public boolean isNetConnected(Context context) { // 判断是否有网络连接
		// False for a null context or when there is no active network; otherwise true only when
		// the network is both connected and available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same keys onCreate reads back after recreation.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
		outState.putStringArray("imageArr", imageArr);
	}

	@Override
	protected void onDestroy() {
		// Stops httpCheData and upJiBenXinXi from starting new threads; replies from running
		// threads still reach the handlers.
		isStop = true;

		if (locManager != null) {
			// Detaches the listener before both references are dropped, so no further fixes reach
			// this activity.
			locManager.removeUpdates(gpsListener); // 停止GPS定位，节约电量
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}

		super.onDestroy();
	}

	/************************************ 其他方法结束 ********************************************************/

}
