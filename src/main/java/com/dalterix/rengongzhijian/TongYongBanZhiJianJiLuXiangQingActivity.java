/*
 * Shows an editable form for one record, whose id comes in the launching intent. It fetches that
 * record's values and photo names from the server and lets the user retake up to 15 photos, each
 * stamped with the GPS position, before sending everything back. Every field edit and every photo
 * is saved at once as a per-record draft in SharedPreferences, and when the form is filled the
 * draft wins over the server values. Sending is a chain driven by upindex: uploadImage posts one
 * local photo per background thread, handler_psucc stores the returned name in upImageArr and
 * starts the next upload, and when no photo is left upJiBenXinXi posts the form. Background
 * threads never touch the views; they post to the Handler fields, which show toasts, hide the
 * progress overlay and move the chain on.
 */
package com.dalterix.rengongzhijian;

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
import com.dalterix.adapter.TongYongBanZhiJianJiLuXiangQingBaseAdapter;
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
 * The adapter calls paizhaoclickFun with a slot number when a photo is requested, and
 * imageclickFun with a bitmap to enlarge. onClick handles the title bar buttons and the enlarged
 * image.
 */
public class TongYongBanZhiJianJiLuXiangQingActivity extends BaseActivity
		implements View.OnClickListener,TongYongBanZhiJianJiLuXiangQingBaseAdapter.MyTYBJLXQZhaoPianListener {
	private ImageView blackImage;
	private TextView biaotiText, rightText1, rightText2;
	private TextView text_riqi, text_weizhi,text_weizhi2;
	private EditText edit_xiangmumc, edit_xiangmuqu, edit_hezuoshe, edit_cun, edit_name, edit_dianhua,
			edit_shigongdanwei, edit_shigongfuzeren, edit_beizhu;
	private ListView mListView;
	private TongYongBanZhiJianJiLuXiangQingBaseAdapter mAdapter;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;
	/**
	 * Both requests go to the same endpoint and differ only in the "m" parameter: "find" in
	 * httpData and "check" in upJiBenXinXi.
	 */
	private String uid, fuwuqi_url, huoqu_url = "NZhijian.do", upload_url = "NZhijian.do";
	private LocationManager locManager;
	private LocationListener gpsListener;
	/**
	 * These stay empty until the first GPS fix and then hold six-decimal strings. An empty loc_lat
	 * blocks both taking photos and sending, so onActivityResult only parses these values after a
	 * fix.
	 */
	private String loc_lat = "", loc_lng = "";
	private GeocodeSearch geocodeSearch;
	/**
	 * Set on the first fix, so only one reverse-geocode request is made per activity instance;
	 * later fixes update the coordinate line but not the address line.
	 */
	private boolean isFanMa = false;
	/**
	 * Holds the local file path of the photo taken on this device for each slot, with "" meaning
	 * the slot has no local photo. The slot count of 15 is also the end marker that upindex and
	 * the loops compare against.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Holds the name the server knows for each slot. It is filled from the fetched record and
	 * overwritten as each local photo is uploaded, and "" slots are sent as "0". Both arrays are
	 * changed element by element and are never reassigned.
	 */
	private String[] upImageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * index is the slot the camera result goes into. upindex is the next slot to upload, and 15
	 * means every local photo is uploaded, so only the form remains to send.
	 */
	private int index, upindex = 0;
	/**
	 * Set in onDestroy. httpData and upJiBenXinXi check it before starting a thread, so no new
	 * request begins after the activity is destroyed.
	 */
	private Boolean isStop = false;
	/**
	 * Each photo is written into this folder under photo_name, which is chosen just before the
	 * camera starts and read back in onActivityResult.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image", photo_name;
	/**
	 * The record id from the intent. It names the draft preferences file and is sent as "id" in
	 * both requests.
	 */
	private String chuan_id;
	/**
	 * Values from the fetched record. Each one fills its field only when the draft holds nothing
	 * for that field.
	 */
	private String upXiangmu, upXian, upHezuoshe, upCun, upXingming, upDianhua, upSgdw, upSgfzr, upBeizhu;

	// 上传失败
	private Handler handler_pfail = new Handler() {
		// upindex stays on the slot that failed, so the next tap on the send button retries that
		// same photo and carries on from there.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	// 上传成功
	private Handler handler_psucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The upload reply has two comma-separated parts and the second is the stored name, so
			// a reply of "x,a.jpg" puts "a.jpg" into the current slot of upImageArr.
			String[] mess = msg.obj.toString().split(",");
			upImageArr[upindex] = mess[1];
			// Then looks for the next non-empty slot after the current one. Example: with photos
			// in slots 2 and 5 and upindex at 2, the loop stops at 5 after slot 2 succeeds and
			// uploads it. After slot 5 it runs out with i at 15, so upindex becomes 15 and the
			// form is sent.
			int i;
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			if (i == 15) {
				upindex = 15;
				upJiBenXinXi();
			} else {
				uploadImage();
			}
		}
	};
	// 返回数据null
	private Handler handler_null = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Setting upindex to 15 means a retry resends only the form, reusing the photo names
			// already in upImageArr, unless a photo is taken first.
			upindex = 15;
			Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	// 返回数据没有ztm
	private Handler handler_ztm = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 15;
			Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	// 返回数据
	private Handler handler_data = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// The photos are already uploaded, so whatever the result, a later tap sends only the
			// form again, unless a photo is taken first.
			upindex = 15;
			// The "ztm" status code from the form reply. "0" means success and the three listed
			// codes get their own messages; any other code is shown as a failure together with the
			// code.
			String daima = msg.obj.toString();
			if (daima.equals("001101")) {
				Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (daima.equals("000103")) {
				Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (daima.equals("000102")) {
				Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if (daima.equals("0")) {
				// Clears the draft by writing "" rather than removing the keys. handler_hqsuc and
				// onCreate already treat "" as no draft value, so the next visit to this record
				// starts from server data.
				hcEditor.putString("xiangmu", "");
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("cun", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("sgdw", "");
				hcEditor.putString("sgfzr", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "ztm为:" + daima + ",上传失败", Toast.LENGTH_SHORT).show();
			}

		};
	};
	// 获取数据null
	private Handler handler_hqnull = new Handler() {
		// Used not only for an empty reply but also when the fetch reply cannot be parsed or lacks
		// an expected key.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};
	// 获取数据ztm
	private Handler handler_hqztm = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Reached when the fetch reply has no "ztm" or its value is not "0".
			Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};
	// 获取数据成功
	private Handler handler_hqsuc = new Handler() {
		// Each field takes the draft value if it is non-empty and the server value otherwise. The
		// text watchers are added at the end of onCreate, before this message can run, so every
		// setText here also writes the shown value back into the draft.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			if (!hcShare.getString("xiangmu", "").equals("")) {
				edit_xiangmumc.setText(hcShare.getString("xiangmu", ""));
			} else {
				edit_xiangmumc.setText(upXiangmu);
			}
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
			if (!hcShare.getString("cun", "").equals("")) {
				edit_cun.setText(hcShare.getString("cun", ""));
			} else {
				edit_cun.setText(upCun);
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
			if (!hcShare.getString("sgdw", "").equals("")) {
				edit_shigongdanwei.setText(hcShare.getString("sgdw", ""));
			} else {
				edit_shigongdanwei.setText(upSgdw);
			}
			if (!hcShare.getString("sgfzr", "").equals("")) {
				edit_shigongfuzeren.setText(hcShare.getString("sgfzr", ""));
			} else {
				edit_shigongfuzeren.setText(upSgfzr);
			}
			if (!hcShare.getString("beizhu", "").equals("")) {
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			} else {
				edit_beizhu.setText(upBeizhu);
			}
			if (!hcShare.getString("photos", "").equals("")) {
				// The draft photo string holds one field per slot joined by "$", which the regex
				// matches literally, with "0" for an empty slot. A "0" field clears the slot and
				// any other field becomes that slot's local path.
				String[] strs = hcShare.getString("photos", "").split("[$]");
				for (int i = 0; i < strs.length; i++) {
					if (strs[i].equals("0")) {
						imageArr[i] = "";
					} else {
						imageArr[i] = strs[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	};

	/**
	 * Called only from the first GPS fix. The strings were formatted with Locale.US, so they parse
	 * back to numbers.
	 */
	private void fanbianmaFun() {
		double mLat = Double.parseDouble(loc_lat);
		double mLng = Double.parseDouble(loc_lng);
		reverseGeocode(mLat, mLng);
	}

	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;

	/**
	 * The listener writes the formatted address to the second position line. It writes a failure
	 * text when the call fails or returns no address. Forward geocoding is not used.
	 */
	private void initGeocodeSearch() {
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
					// 解析result获取地址描述信息
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {
						if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
							String addressName = regeocodeResult.getRegeocodeAddress().getFormatAddress();
							text_weizhi2.setText("位置描述:"+addressName);
						} else {
							text_weizhi2.setText("反编码失败!");
						}
					} else {
						text_weizhi2.setText("反编码失败!");
					}
				}

				public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
				}
			});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 响应逆地理编码
	 */
	private void reverseGeocode(double mLat, double mLng) {
		// The fix is run through CoordinateConverterUtil.wgs84ToGCJ02 before the query, and the
		// query names the AMAP coordinate type. The answer arrives later on the listener set in
		// initGeocodeSearch.
		LatLng mLatLng = CoordinateConverterUtil.wgs84ToGCJ02(mLat, mLng);
		// 第一个参数表示查询的经纬度点
		// 第二个参数表示查询范围，单位米
		// 第三个参数表示坐标系类型
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mLatLng.latitude, mLatLng.longitude), 200,
				GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// These four values survive the activity being recreated while the camera app is in front.
		// Without photo_name and index, onActivityResult could not find the new file or know which
		// slot it fills.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		setContentView(R.layout.tongyongbanzhijianzhaopian);
		initGeocodeSearch();
		fuwuqi_url = new PublicClass().TDFUWUQI;
		SharedPreferences share = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
		// The user id from the login preferences, sent as "u" with every request; it is "" if none
		// is stored.
		uid = share.getString("userid", "");
		chuan_id=getIntent().getStringExtra("id");
		MyLog.e("tag", "传过来的id----"+chuan_id);
		// Each record id gets its own draft file, so the drafts of different records never mix.
		hcShare = getSharedPreferences("tongyongbanzjhc"+chuan_id, MODE_PRIVATE);
		hcEditor = hcShare.edit();
		// Draft photos go into imageArr here too, so a photo taken while the fetch runs or after it
		// fails does not drop them from the draft.
		if (!hcShare.getString("photos", "").equals("")) {
			String[] strs = hcShare.getString("photos", "").split("[$]");
			for (int i = 0; i < strs.length; i++) {
				if (!strs[i].equals("0")) {
					imageArr[i] = strs[i];
				}
			}
		}
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("通用版质检");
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
		edit_xiangmumc = (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmumingcheng);
		edit_xiangmuqu = (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe = (EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_cun = (EditText) findViewById(R.id.nongjichezhaopian_edit_cun);
		edit_name = (EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua = (EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_shigongdanwei = (EditText) findViewById(R.id.nongjichezhaopian_edit_shigongdanwei);
		edit_shigongfuzeren = (EditText) findViewById(R.id.nongjichezhaopian_edit_shigongfuzeren);
		edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
		mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
		mAdapter = new TongYongBanZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr,
				this, fuwuqi_url);
		mListView.setAdapter(mAdapter);
		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener = new LocationListener() {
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
				// Locale.US keeps a dot as the decimal separator, so these strings can be parsed
				// with Double.parseDouble and sent as they are.
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);
				// isFanMa is not saved with the instance state, so a recreated activity looks up
				// the address again on its next fix.
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun();
				}
			}
		};
		// Location is requested only if a location permission is granted. The date, the server
		// fetch and the draft watchers are set up either way.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Asks for a GPS update at most every 2000 ms with no minimum distance. The listener
			// is removed in onDestroy.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			text_weizhi.setText("GPS定位中......");
		}
		// 设置数据
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date d = new Date(System.currentTimeMillis());
		text_riqi.setText("日期:" + sdf.format(d));
		// The overlay stays up while httpData runs and is hidden by whichever fetch handler
		// answers. When there is no network it is hidden at once instead.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else {
			httpData();
		}
		// 编辑框监听
		edit_xiangmumc.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("xiangmu", edit_xiangmumc.getText().toString());
				hcEditor.commit();
			}
		});
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
		edit_hezuoshe.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
				hcEditor.commit();
			}
		});
		edit_cun.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("cun", edit_cun.getText().toString());
				hcEditor.commit();
			}
		});
		edit_name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit();
			}
		});
		edit_dianhua.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("dianhua", edit_dianhua.getText().toString());
				hcEditor.commit();
			}
		});
		edit_shigongdanwei.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("sgdw", edit_shigongdanwei.getText().toString());
				hcEditor.commit();
			}
		});
		edit_shigongfuzeren.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("sgfzr", edit_shigongfuzeren.getText().toString());
				hcEditor.commit();
			}
		});
		edit_beizhu.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				hcEditor.commit();
			}
		});
	}

	// 点击监听
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton1:
			break;
		case R.id.biaoti_title_rightbutton2:
			// 判断网
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else if (loc_lat.equals("")) {
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
			} else if (edit_xiangmumc.getText().toString().length() != 0
					&& edit_xiangmuqu.getText().toString().length() != 0
					&& edit_hezuoshe.getText().toString().length() != 0
					&& edit_cun.getText().toString().length() != 0
					&& edit_name.getText().toString().length() != 0
					&& edit_dianhua.getText().toString().length() != 0) {
				if (edit_xiangmumc.getText().toString().contains("$")
						|| edit_xiangmuqu.getText().toString().contains("$")
						|| edit_hezuoshe.getText().toString().contains("$")
						|| edit_name.getText().toString().contains("$")
						|| edit_dianhua.getText().toString().contains("$")
						|| edit_cun.getText().toString().contains("$")) {
					Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				} else if (edit_beizhu.getText().toString().length() != 0
						&& edit_beizhu.getText().toString().contains("$")) {
					Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
				} else {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// 从当前位置找下一张待上传的照片
					int i = upindex;
					for (; i < imageArr.length; i++) {
						if (!imageArr[i].equals("")) {
							upindex = i;
							break;
						}
					}
					// i reaches 15 when no non-empty slot is left at or after upindex, and an
					// upindex already at 15 skips the loop entirely; either way only the form is
					// sent. Example: with no photos taken and upindex at 0, the loop ends with i
					// at 15.
					if (i == 15 || upindex == 15) {
						upJiBenXinXi();
					} else {
						uploadImage();
					}
				}
			} else {
				Toast.makeText(this, "项目、县、合作社、村、姓名、电话必填", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.nongjichezhaopian_bigimage:
			// Swaps in the placeholder before hiding the view, so the enlarged bitmap is no longer
			// held by it.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		}
	}

	// 上传图片
	private void uploadImage() {
		// Each call uploads only the slot at upindex, and handler_psucc starts the next call, so
		// uploads run one at a time in slot order.
		new Thread(new Runnable() {
			public void run() {
				String mUrl = fuwuqi_url + "FileUploadServlet";
				// upindex is read on the background thread; nothing changes it again until this
				// thread's result reaches a handler.
				File uploadFile = new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(uploadFile, mUrl);
				MyLog.e("tag", "res:" + res);
				// A reply of "重新上传" from UploadImageUtil counts as a failure, and so does any
				// reply that does not split into exactly two comma-separated parts.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] strArr = res.split(",");
					if (strArr.length == 2) {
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

	// 上传基本信息
	private void upJiBenXinXi() {
		if (!isStop) {
			new Thread(new Runnable() {
				public void run() {
					String urlString = fuwuqi_url + upload_url;
					String fuwuqi_photo = "";
					// Builds one field per slot joined by "$", with "0" for an empty slot.
					// Example: if only slot 0 holds "a.jpg", the result is "a.jpg$0$0…", with 15
					// fields and 14 separators.
					for (int i = 0; i < upImageArr.length; i++) {
						if (i == 0) {
							if (upImageArr[i].equals("")) {
								fuwuqi_photo = "0";
							} else {
								fuwuqi_photo = upImageArr[i];
							}
						} else {
							if (upImageArr[i].equals("")) {
								fuwuqi_photo = fuwuqi_photo + "$" + 0;
							} else {
								fuwuqi_photo = fuwuqi_photo + "$" + upImageArr[i];
							}
						}
					}
					// "leixing" 3 and "zuoye" 0 match the values httpData sends. The remark goes
					// out under "biezhu", the same key the fetch reads it from.
					List<NameValuePair> params = new ArrayList<NameValuePair>();  
					params.add(new BasicNameValuePair("m", "check"));
					params.add(new BasicNameValuePair("id", chuan_id));
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					params.add(new BasicNameValuePair("xiangmu", edit_xiangmumc.getText().toString()));
					params.add(new BasicNameValuePair("cun", edit_cun.getText().toString()));
					params.add(new BasicNameValuePair("sgdw", edit_shigongdanwei.getText().toString()));
					params.add(new BasicNameValuePair("sgfzr", edit_shigongfuzeren.getText().toString()));
					params.add(new BasicNameValuePair("lng", loc_lng));
					params.add(new BasicNameValuePair("lat", loc_lat));
					params.add(new BasicNameValuePair("leixing", 3+""));
					params.add(new BasicNameValuePair("zuoye", 0+""));
					params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
					params.add(new BasicNameValuePair("photos", fuwuqi_photo));
					params.add(new BasicNameValuePair("u", uid));
					
					HttpPostRequest request = new HttpPostRequest(TongYongBanZhiJianJiLuXiangQingActivity.this);
					String content = request.httpPostRequest(urlString, params);
					MyLog.e("tag", "结果:" + content);
					// A null or empty reply goes to handler_null, and a reply without "ztm" or one
					// that is not JSON goes to handler_ztm. Any "ztm" value goes to handler_data.
					// All three handlers end the chain with upindex at 15.
					if (content == null || content.length() == 0) {
						handler_null.sendEmptyMessage(0);
					} else {
						try {
							JSONObject json = new JSONObject(content);
							if (json.has("ztm")) {
								String async_ztm = json.getString("ztm");
								Message async_msg = new Message();
								async_msg.obj = async_ztm;
								handler_data.sendMessage(async_msg);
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

	// 拍照接口
	@Override
	public void paizhaoclickFun(int i) {
		// A fix is required first, because onActivityResult stamps the picture with loc_lng and
		// loc_lat.
		if (loc_lat.equals("")) {
			Toast.makeText(TongYongBanZhiJianJiLuXiangQingActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
		} else {
			// Stored before any permission request, so a capture started from
			// onRequestPermissionsResult fills the same slot.
			index = i;
			if (Build.VERSION.SDK_INT >= 23
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED) {
					// 未获得权限
					// 第一个参数当前activity,第二个参数string的权限数组
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
				} else {
					// The camera writes straight into camera_path/photo_name, where photo_name is
					// "MT" followed by the current time to the second.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File files = new File(camera_path);
					if (!files.exists()) {
						files.mkdirs();
					}
					SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
					Date d = new Date(System.currentTimeMillis());
					photo_name = "MT" + time.format(d) + ".jpg";
					File file_p = new File(files, photo_name);
					intent.putExtra("orientation", 0);
					Uri uri = Uri.fromFile(file_p);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, 102);
				}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 10086 is the code paizhaoclickFun uses for the camera permission request. When
		// permission is granted, the same capture as there is started, still using the slot saved
		// in index.
		if (requestCode == 10086) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 允许拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File files = new File(camera_path);
				if (!files.exists()) {
					files.mkdirs();
				}
				SimpleDateFormat time = new SimpleDateFormat("yyyyMMddHHmmss");
				Date d = new Date(System.currentTimeMillis());
				photo_name = "MT" + time.format(d) + ".jpg";
				File file_p = new File(files, photo_name);
				intent.putExtra("orientation", 0);
				Uri uri = Uri.fromFile(file_p);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				startActivityForResult(intent, 102);
			} else {
				Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 图片点击接口
	@Override
	public void imageclickFun(Bitmap bit) {
		// Shown over the form until it is tapped, which onClick handles.
		bigImage.setImageBitmap(bit);
		bigImage.setVisibility(View.VISIBLE);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is processed; a cancelled one leaves the slot and the draft
        // untouched.
        if(resultCode == RESULT_OK) {
            boolean sdCardExist = Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
            if(sdCardExist) {
                // The photo is decoded scaled down. A null result means the file could not be
                // read, and the slot is left as it was.
                Bitmap bitmap = compressImageFromFile(camera_path + "/" + photo_name);
                if (bitmap == null) {
                    Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
                    return;
                }
                int hei =bitmap.getHeight();
                // Text can only be drawn on a mutable bitmap, so a mutable RGB_565 copy is made.
                // Drawing the source onto it first repeats the same pixels.
                Bitmap m_bit = bitmap.copy(Bitmap.Config.RGB_565, true);
                Canvas cs = new Canvas(m_bit);
                // 加载背景图
                cs.drawBitmap(bitmap, 0, 0, null);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG
                        | Paint.DEV_KERN_TEXT_FLAG);
                // 加载颜色
                p.setColor(Color.RED);
                p.setTextSize(26.0f);// 字体大小
                p.setTypeface(Typeface.create("宋体", Typeface.BOLD));// 粗体
                // 设置文字位置
                p.setTextAlign(Paint.Align.LEFT);
                // 显示内容
                double longi = Double.parseDouble(loc_lng);
                String lngStr = String.format("%.4f", longi);
                double milo = Double.parseDouble(loc_lat);
                String latStr = String.format("%.4f", milo);

                String showStr = "坐标: " + lngStr + ","
                        + latStr;
                // Draws red 26 px text "坐标: lng,lat" with four decimals, starting 20 px from the
                // left, with its baseline 30 px above the bottom edge. Example: a bitmap 480
                // pixels high puts the baseline at y = 450.
                cs.drawText(showStr, 20, hei - 30, p);
                cs.save();
                cs.restore();
                // The source is no longer needed once it is copied; the later isRecycled check
                // then finds it already recycled.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
                File files = new File(camera_path);
                if (!files.exists()) {// 判断是否存在目录
                    files.mkdir();// 创建文件夹
                }
                File file_p = new File(files, photo_name);
                try {
                    // Overwrites the camera's file with the stamped picture at JPEG quality 70, so
                    // the stored path now points to the stamped image. close() flushes first and
                    // closes the file even when that flush fails.
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file_p));
                    m_bit.compress(Bitmap.CompressFormat.JPEG,70, bos);
                    bos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The slot now points at the stamped file. If the slot comes before upindex,
                // upindex moves back so the next send starts there, and every later non-empty slot
                // is then uploaded again as well. Example: after a form failure upindex is 15, and
                // a new photo in slot 3 sets it to 3.
                imageArr[index] = camera_path + "/" + photo_name;
                if (index < upindex) {
                    upindex = index;
                }
                mAdapter.notifyDataSetChanged();
                MyLog.e("tag","照片的路径:"+imageArr[index]);
                String fuwuqi_photo = "";
                // Uses the same format as the form's photo string but holds local paths. onCreate
                // and handler_hqsuc read it back.
                for (int i = 0; i < imageArr.length; i++) {
                    if (i == 0) {
                        if (imageArr[i].equals("")) {
                            fuwuqi_photo = "0";
                        } else {
                            fuwuqi_photo = imageArr[i];
                        }
                    } else {
                        if (imageArr[i].equals("")) {
                            fuwuqi_photo = fuwuqi_photo + "$0";
                        } else {
                            fuwuqi_photo = fuwuqi_photo + "$" + imageArr[i];
                        }
                    }
                }
                hcEditor.putString("photos", fuwuqi_photo);
                hcEditor.commit();
                // m_bit is recycled only after it has been written to the file and the draft has
                // been saved.
                if (!m_bit.isRecycled()) {
                    m_bit.recycle();
                    System.gc();
                }
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
            } else {
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }
	private Bitmap compressImageFromFile(String imageFile) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, only the size is read into outWidth and outHeight, and
			// no pixels are decoded.
			BitmapFactory.decodeFile(imageFile, op); // 获取尺寸信息
			int wRatio = 0, hRatio = 0, ratio = 2;
			// Portrait images are measured against 640 high by 480 wide, and landscape ones
			// against 480 high by 640 wide. The int division already drops any remainder, so each
			// ratio is the whole number of times the limit fits. Example: a portrait image 2448
			// wide and 3264 high gives 3264/640 = 5 and 2448/480 = 5.
			if (op.outHeight > op.outWidth) {
				hRatio = (int) Math.ceil(op.outHeight / 640);
				wRatio = (int) Math.ceil(op.outWidth / 480);
			} else {
				hRatio = (int) Math.ceil(op.outHeight / 480);
				wRatio = (int) Math.ceil(op.outWidth / 640);
			}
			// The smaller ratio is used so that neither side ends up below its limit.
			// BitmapFactory may round the sample size down to a power of two, so a ratio of 5
			// decodes like 4.
			ratio = hRatio < wRatio ? hRatio : wRatio;
			// 判断是否最佳分辨率为负数
			MyLog.e("tag", "压缩比率:" + ratio);
			if (ratio > 0) {
				op.inSampleSize = ratio;
			} else {
				// A ratio of 0 (an image under 640x480 on either side) is decoded at full size.
				op.inSampleSize = 1;
			}
			op.inPreferredConfig = Bitmap.Config.RGB_565;
			op.inPurgeable = true;
			op.inInputShareable = true;
			op.inJustDecodeBounds = false;// 注意这里一定要设置为false，因为上面我们将其设置为true了
			// If the file is missing, opening the stream throws, the exception is printed, and
			// null is returned.
			FileInputStream fis = new FileInputStream(imageFile);// 读取图片内容
			// Decodes with the sample size and the RGB_565 config set above, which uses two bytes
			// per pixel.
			bitmap = BitmapFactory.decodeStream(fis, null, op); // 按照前面设定的要求压缩图片
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 获取服务器数据
	private void httpData() {
		// Skipped once the activity has been destroyed.
		if (!isStop) {
			new Thread(new Runnable() {
				public void run() {
					String urlstring = fuwuqi_url + huoqu_url;
					MyLog.e("tag", "获取url:" + urlstring);
					List<NameValuePair> params = new ArrayList<NameValuePair>();  
					params.add(new BasicNameValuePair("m", "find"));
					params.add(new BasicNameValuePair("leixing", 3+""));
					params.add(new BasicNameValuePair("zuoye", 0+""));
					params.add(new BasicNameValuePair("id", chuan_id));
					params.add(new BasicNameValuePair("u", uid));
					params.add(new BasicNameValuePair("pageNo", 1+""));
					params.add(new BasicNameValuePair("pageSize", 30+""));
					HttpPostRequest request = new HttpPostRequest(TongYongBanZhiJianJiLuXiangQingActivity.this);
					String content = request.httpPostRequest(urlstring, params);
					MyLog.e("tag", "返回数据:" + content);
					if (content == null || content.length() == 0) {
						handler_hqnull.sendEmptyMessage(0);
					} else {
						try {
							JSONObject json = new JSONObject(content);
							// Only data[0] is read. An empty array or a missing key throws
							// JSONException, which is reported through handler_hqnull.
							if (json.has("ztm") && json.getString("ztm").equals("0")) {
								JSONArray array = json.getJSONArray("data");
								JSONObject items_json = array.getJSONObject(0);
								upXiangmu = items_json.getString("xiangmu");
								upXian = items_json.getString("xian");
								upHezuoshe = items_json.getString("hezuoshe");
								upCun = items_json.getString("cun");
								upXingming = items_json.getString("xingming");
								upDianhua = items_json.getString("dianhua");
								upSgdw = items_json.getString("sgdw");
								upSgfzr = items_json.getString("sgfzr");
								upBeizhu = items_json.getString("biezhu");
								// Server slots marked "0" leave upImageArr at "", so they go out
								// as "0" again unless a photo is uploaded for them.
								String[] strs = items_json.getString("photos").split("[$]");
								for (int i = 0; i < strs.length; i++) {
									if (!strs[i].equals("0")) {
										upImageArr[i] = strs[i];
									}
								}
								handler_hqsuc.sendEmptyMessage(2);
							} else {
								handler_hqztm.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_hqnull.sendEmptyMessage(0);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * 判断是否联网
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetConnected(Context context) {
		// Returns true only when a network is both connected and available. A null context or no
		// active network gives false.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore at the top of onCreate; the photo paths themselves come back from
		// the draft instead.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}

	protected void onDestroy() {
		// Threads that are already running still finish and post to their handlers; isStop only
		// stops new ones from starting.
		isStop = true;
		if (locManager != null) {
			// Updates are removed before the reference is dropped, so the listener stops receiving
			// fixes.
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}
		super.onDestroy();
	}
}
