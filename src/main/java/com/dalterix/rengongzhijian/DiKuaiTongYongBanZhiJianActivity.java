/*
 * Runs a plot quality-check form: it collects text fields, a GPS fix and up to 13 photos, then
 * sends them to the server. A GPS listener fills loc_lat and loc_lng, and the first fix starts one
 * AMap reverse geocode that shows an address. Photos come from the camera or from
 * CeMuCeJuActivity; each gets a coordinate stamp drawn on it and is written back to its file, and
 * its path goes into imageArr, which the list adapter displays. Pressing upload sends the photo
 * slots one at a time on background threads; each success handler stores the server-side name in
 * upImageArr and starts the next slot, and the last step posts the form with all names joined by
 * '$'. Every field edit and every new photo is saved to a SharedPreferences draft keyed by zylx,
 * which onCreate restores and a successful upload clears.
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
import com.amap.api.services.geocoder.RegeocodeAddress;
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
 * 地块通用版质检
 */
public class DiKuaiTongYongBanZhiJianActivity extends BaseActivity implements
		View.OnClickListener,
		DiKuaiTongYongBanZhiJianBaseAdapter.MyDiKuaiTYBZhaoPianListener {

	/**
	 * text_weizhi shows the raw GPS coordinates and text_weizhi2 shows the address text from the
	 * reverse geocode.
	 */
	private TextView biaotiText, rightText1, rightText2, text_riqi, text_weizhi,
			text_weizhi2;
	private GeocodeSearch geocodeSearch;
	private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua,
			edit_zjmj, edit_zjrq, edit_zysj, edit_beizhu;
	private ListView mListView;
	private ImageView blackImage, bigImage;
	private View blackView;
	private ProgressBar proBar;

	/**
	 * The adapter is built over imageArr and this activity as its listener, so photo, measure and
	 * enlarge taps on a row come back through paizhaoclickFun, cemuClickFun and imageclickFun.
	 */
	private DiKuaiTongYongBanZhiJianBaseAdapter mAdapter;
	private LocationManager locManager;
	private LocationListener gpsListener;
	/**
	 * Draft store for one zylx value: the form fields plus a "photos" string of local paths. It is
	 * written on each edit and each photo, and it is emptied only when the server answers "0".
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	/**
	 * loc_lat and loc_lng stay "" until the first GPS fix. Upload, photo taking and measuring all
	 * check loc_lat for "" first, because the stamping code parses both values as doubles.
	 */
	private String uid, upload_url = "NZhijian.do", loc_lat = "", loc_lng = "",
			fuwuqi_url, zylx;
	/**
	 * Set on the first fix so that the reverse geocode runs once per activity instance, not every
	 * two seconds with each update.
	 */
	private boolean isFanMa = false;

	// 记录图片路径
	private String[] imageArr = new String[] { "", "", "", "", "", "", "", "",
			"", "", "", "", "" };
	/**
	 * Parallel to imageArr: slot i holds the server-side name returned for photo i, or "" when
	 * that photo has not been uploaded yet. It is never saved to the draft, so after a restart
	 * every restored photo is uploaded again.
	 */
	private String[] upImageArr = new String[] { "", "", "", "", "", "", "",
			"", "", "", "", "", "" };
	/**
	 * Slot currently being uploaded. The value 13 (the array length) means no photo is pending,
	 * and the handlers set it to 13 after each text upload reply.
	 */
	private int upindex = 0;

	/**
	 * Set in onDestroy so that a photo upload finishing after the screen closed does not start the
	 * text upload.
	 */
	private Boolean isStop = false;

	/**
	 * Slot that the next camera or measuring result is written into. It is kept across process
	 * death through onSaveInstanceState, because the camera activity may outlive this one.
	 */
	private int index;
	// 记录拍照保存在本地的图片名字
	private String photo_name;
	/**
	 * Camera photos are saved here under photo_name, and the same file is later overwritten with
	 * the stamped copy.
	 */
	private String camera_path = Environment.getExternalStorageDirectory()
			+ "/zj_image";

	// 故障
	private Handler handler_pfail = new Handler() {
		// Runs on the main thread, because the Handler was created there, so it may hide the
		// progress overlay. upindex is left at the failed slot, and the next press searches again
		// from slot 0.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiTongYongBanZhiJianActivity.this,
					"上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	// 图片上传成功,继续上传下一张
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A photo reply has the form "a,b" (uploadImage checks for two parts), and the second
			// part is kept as that slot's server-side name.
			String str = (String) msg.obj;
			String[] split = str.split(",");
			upImageArr[upindex] = split[1];
			// Moves to the next slot that holds a local path without a server-side name and skips
			// the rest. Example: paths in slots 0 and 4 only; after slot 0 succeeds, upindex goes
			// 1, 2, 3 and stops at 4.
			for (upindex = upindex + 1; upindex < imageArr.length; upindex++) {
				if (!imageArr[upindex].equals("") && upImageArr[upindex].equals("")) {
					break;
				}
			}
			// 没有要上传的图片
			if (upindex == 13) {
				upindex = 13;
				upJiBenXinXi();
			} else {
				uploadImage();
			}
		}
	};
	// 故障
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// The text upload replies set upindex to 13; a later press uploads only photos without a
			// server-side name, then the text, reusing the names already in upImageArr.
			upindex = 13;
			Toast.makeText(DiKuaiTongYongBanZhiJianActivity.this,
					"返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	// 故障
	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiTongYongBanZhiJianActivity.this,
					"返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	// 上传结果
	private Handler handler_data = new Handler() {
		// Gets the "ztm" string from a JSON reply. Only "0" counts as success; the three codes
		// checked first each show their own message, and any other value is shown as it is.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			String ztm = (String) msg.obj;
			if (ztm.equals("001101")) {
				Toast.makeText(DiKuaiTongYongBanZhiJianActivity.this, "用户登录超时",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (ztm.equals("000103")) {
				Toast.makeText(DiKuaiTongYongBanZhiJianActivity.this, "参数错误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (ztm.equals("000102")) {
				Toast.makeText(DiKuaiTongYongBanZhiJianActivity.this, "无效访问",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// On success the draft keys are blanked before finish(), so the next form opened for
			// this zylx starts empty.
			if (ztm.equals("0")) {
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
				Toast.makeText(DiKuaiTongYongBanZhiJianActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();
				DiKuaiTongYongBanZhiJianActivity.this.finish();
			} else {
				Toast.makeText(DiKuaiTongYongBanZhiJianActivity.this,
						"ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 反编码
	 */
	private void fanbianmaFun() {
		// loc_lat and loc_lng were formatted with Locale.US, so parseDouble reads the '.'
		// separator on any device locale.
		double double_lat = Double.parseDouble(loc_lat);
		double double_lng = Double.parseDouble(loc_lng);
		reverseGeocode(double_lat, double_lng);// 逆编码
	}

	private void initGeocodeSearch() {
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch
					.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
						// 逆编码
						@Override
						public void onRegeocodeSearched(RegeocodeResult result,
								int rcode) {
							// Any result code other than 1000, or a result without an address,
							// shows the failure text in text_weizhi2 instead of an address.
							if (rcode == 1000) {
								if (result != null
										&& result.getRegeocodeAddress() != null) {
									RegeocodeAddress geocodeAddress = result
											.getRegeocodeAddress();
									String addressName = geocodeAddress
											.getFormatAddress();
									text_weizhi2.setText("位置描述:"
											+ addressName);
								} else {
									text_weizhi2.setText("反编码失败!");
								}
							} else {
								text_weizhi2.setText("反编码失败!");
							}
						}

						@Override
						public void onGeocodeSearched(GeocodeResult geocodeResult,
								int i) {

						}
					});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 逆编码
	 * 
	 * @param lat
	 * @param lng
	 */
	private void reverseGeocode(double lat, double lng) {
		// The GPS fix is WGS-84, so it is converted to GCJ-02 before the AMap query. The query
		// searches within 200 metres and passes the AMap coordinate type, and the answer arrives
		// in onRegeocodeSearched.
		LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lng);
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
				latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaishengengzhaopian);
		// The camera may cause this process to be killed. photo_name and index are restored here
		// so that onActivityResult can still find the file and its slot, and the location is
		// restored so the stamping code has numbers to parse.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		// Must run before GPS updates start, because the first fix calls reverseGeocode, which
		// uses geocodeSearch.
		initGeocodeSearch();

		PublicClass mPublicClass = new PublicClass();
		fuwuqi_url = mPublicClass.TDFUWUQI;
		SharedPreferences sPreferences = getSharedPreferences(
				"rgzjzhlogin_success", Context.MODE_PRIVATE);
		uid = sPreferences.getString("userid", "");

		zylx = this.getIntent().getStringExtra("zylx");
		// Each zylx gets its own preferences file, so drafts for different operation types do not
		// overwrite each other.
		hcShare = getSharedPreferences("dktongyongbanzjhc" + zylx, Context.MODE_PRIVATE);
		hcEditor = hcShare.edit();

		// 页面控件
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
		mAdapter = new DiKuaiTongYongBanZhiJianBaseAdapter(
				DiKuaiTongYongBanZhiJianActivity.this, imageArr, this,
				fuwuqi_url, zylx);
		mListView.setAdapter(mAdapter);

		blackView = (View) findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		// 定位初始化
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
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
				// Six decimals with Locale.US keep a '.' separator. An example value is
				// "31.230416", and the server and parseDouble both receive this form.
				loc_lat = String
						.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String
						.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun();
				}
			}
		};
		// Without either location permission it is asked for, and onRequestPermissionsResult starts
		// GPS under 10087 once granted; the draft watchers and restore below run either way.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat
						.checkSelfPermission(this,
								Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, 10087);
		} else {
			// Updates come at most every 2000 ms with no minimum distance, so the shown
			// coordinates keep refreshing while the user stays still.
			locManager.requestLocationUpdates(
					android.location.LocationManager.GPS_PROVIDER, 2000, 0,
					gpsListener);
		}
		text_weizhi.setText("GPS定位中......");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		text_riqi.setText("日期:" + str);

		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke commits the draft at once. The restore code below calls setText,
				// which fires these watchers and writes the same value back.
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
		edit_hezuoshe.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText()
						.toString());
				hcEditor.commit();
			}
		});
		edit_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit();
			}
		});
		edit_dianhua.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("dianhua", edit_dianhua.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zjmj.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zjmj", edit_zjmj.getText().toString());
				hcEditor.commit();
			}
		});

		edit_zysj.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zysj", edit_zysj.getText().toString());
				hcEditor.commit();
			}
		});

		edit_zjrq.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zjrq", edit_zjrq.getText().toString());
				hcEditor.commit();
			}
		});

		edit_beizhu.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				hcEditor.commit();
			}
		});
		// 初始化页面内容
		if (!hcShare.getString("xian", "").equals("")) {
			edit_xiangmuqu.setText(hcShare.getString("xian", ""));
		}
		if (!hcShare.getString("hezuoshe", "").equals("")) {
			edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
		}
		if (!hcShare.getString("name", "").equals("")) {
			edit_name.setText(hcShare.getString("name", ""));
		}
		if (!hcShare.getString("dianhua", "").equals("")) {
			edit_dianhua.setText(hcShare.getString("dianhua", ""));
		}

		if (!hcShare.getString("zjmj", "").equals("")) {
			edit_zjmj.setText(hcShare.getString("zjmj", ""));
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
		
		// The draft "photos" string has one entry per slot, joined by '$', with "0" for an empty
		// slot. For example, "/a.jpg$0$/c.jpg" fills slots 0 and 2.
		if(!hcShare.getString("photos", "").equals("")){
			String photos = hcShare.getString("photos", "");
			// '$' is a regex metacharacter, so it is put in a character class to split on the
			// literal sign.
			String[] photo_str = photos.split("[$]");
			for(int x=0;x<photo_str.length;x++){
				if(photo_str[x].equals("0")){
					imageArr[x] = "";
				}else{
					imageArr[x] = photo_str[x];
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			this.finish();
			break;
		case R.id.biaoti_title_rightbutton1:

			break;
		// Upload order: first every filled photo slot not yet uploaded, one at a time through
		// handler_psucc, then the text form.
		case R.id.biaoti_title_rightbutton2:
			// Checks run in order: network, then the GPS fix, then the four required fields, then
			// '$' in those fields and in the remark. Photos are optional, and with no photos only
			// the form is posted.
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (loc_lat.equals("")) {
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmuqu.getText().toString().length() == 0
					|| edit_hezuoshe.getText().toString().length() == 0
					|| edit_name.getText().toString().length() == 0
					|| edit_dianhua.getText().toString().length() == 0) {
				Toast.makeText(this, "项目县、合作社、姓名、电话必填",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmuqu.getText().toString().contains("$")
					|| edit_hezuoshe.getText().toString().contains("$")
					|| edit_name.getText().toString().contains("$")
					|| edit_dianhua.getText().toString().contains("$")) {
				Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_beizhu.getText().toString().length() != 0
					&& edit_beizhu.getText().toString().contains("$")) {
				Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay and progress bar stay up until one of the handlers hides them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			int x;
			// Starts at 0 and skips slots that already have a server-side name, so photos already
			// uploaded in an earlier attempt are not sent again.
			for (x = 0; x < imageArr.length; x++) {
				if (!imageArr[x].equals("") && upImageArr[x].equals("")) {
					upindex = x;
					break;
				}
			}
			// 没有要上传的图片
			if (x == 13 || this.upindex == 13) {
				// 上传基本信息
				upJiBenXinXi();
			} else {
				// 上传图片
				uploadImage();
			}
			break;
		case R.id.nongjichezhaopian_bigimage:
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void uploadImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread and reads imageArr[upindex] as it stands when the
				// thread starts. The result is posted back to handler_psucc or handler_pfail, so
				// the chain moves forward only from the main thread.
				String requestURL = fuwuqi_url + "FileUploadServlet";
				String resStr = UploadImageUtil.uploadFile(new File(
						imageArr[upindex]), requestURL);
				MyLog.e("tag", "res:" + resStr);
				// The util's retry text, or a reply that does not split into exactly two comma
				// parts, counts as failure.
				if (resStr.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] split = resStr.split(",");
					if (split.length == 2) {
						Message msg = new Message();
						msg.obj = resStr;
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
					// 图片信息拼接
					String photos = "";
					// Builds a 13-entry '$'-joined list of server-side names, with "0" for slots
					// without a name. For example, names "p1" in slot 0 and "p3" in slot 2 give
					// "p1$0$p3$0$0$0$0$0$0$0$0$0$0".
					for (int x = 0; x < upImageArr.length; x++) {
						if (x == 0) {
							if (upImageArr[x].equals("")) {
								photos = "0";
							} else {
								photos = upImageArr[x];
							}
						} else {
							if (upImageArr[x].equals("")) {
								photos += "$0";
							} else {
								photos += "$" + upImageArr[x];
							}
						}
					}
					// The form goes to fuwuqi_url plus "NZhijian.do". Besides the fields, it sends
					// fixed values m=check, id=0 and leixing=2, the zylx as "zuoye", and the user
					// id from the login preferences as "u".
					String urlPath = fuwuqi_url + upload_url;
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					nvps.add(new BasicNameValuePair("m", "check"));
					nvps.add(new BasicNameValuePair("id",
							"0"));
					nvps.add(new BasicNameValuePair("xian", edit_xiangmuqu
							.getText().toString()));
					nvps.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe
							.getText().toString()));
					nvps.add(new BasicNameValuePair("xingming", edit_name
							.getText().toString()));
					nvps.add(new BasicNameValuePair("dianhua", edit_dianhua
							.getText().toString()));
					nvps.add(new BasicNameValuePair("lng", loc_lng));
					nvps.add(new BasicNameValuePair("lat", loc_lat));
					nvps.add(new BasicNameValuePair("leixing", "2"));
					nvps.add(new BasicNameValuePair("zuoye", zylx));

					nvps.add(new BasicNameValuePair("biezhu", edit_beizhu
							.getText().toString()));

					nvps.add(new BasicNameValuePair("zjmj", edit_zjmj.getText()
							.toString()));
					nvps.add(new BasicNameValuePair("zjrq", edit_zjrq.getText()
							.toString()));
					nvps.add(new BasicNameValuePair("zysj", edit_zysj.getText()
							.toString()));
					nvps.add(new BasicNameValuePair("photos", photos));
					nvps.add(new BasicNameValuePair("u", uid));
					HttpPostRequest http = new HttpPostRequest(
							DiKuaiTongYongBanZhiJianActivity.this);
					// The reply is sorted in order: null or empty goes to handler_null, JSON
					// without "ztm" to handler_ztm, JSON with it to handler_data, and a
					// JSONException to handler_pfail.
					String result = http.httpPostRequest(urlPath, nvps);
					MyLog.e("tag", "结果:" + result);
					// null or empty replies and replies without "ztm" each get their own message;
					// a reply that is not JSON is reported as a failed upload.
					if (result == null || result.length() == 0) {
						handler_null.sendEmptyMessage(0);
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (!jsonObject.has("ztm")) {
							handler_ztm.sendEmptyMessage(1);
						} else {
							String ztm = jsonObject.getString("ztm");
							Message msg = new Message();
							msg.obj = ztm;
							handler_data.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}

	@Override
	public void paizhaoclickFun(int index) {
		if (loc_lat.equals("")) {
			Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// The slot is stored before the permission check, so the 10086 callback and the later
		// camera result both write into the slot that was tapped.
		this.index = index;
		// Below Android M, or with the permission already granted, the camera starts at once.
		// Otherwise onRequestPermissionsResult starts it after the user grants access.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[] { Manifest.permission.CAMERA }, 10086);
			} else {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(camera_path);
				if (!file.exists()) {
					file.mkdirs();
				}
				// 用当前时间给取得的图片命名
				photo_name = "MT"
						+ new SimpleDateFormat("yyyyMMddHHmmss")
								.format(new Date(System.currentTimeMillis()))
						+ ".jpg";
				// The file name has one-second precision, and EXTRA_OUTPUT makes the camera write
				// the full photo there. The result comes back under request code 102.
				File saveFile = new File(file, photo_name);
				i.putExtra("orientation", 0);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
				startActivityForResult(i, 102);
		}
	}

	@Override
	public void cemuClickFun(int index) {
		if (loc_lat.equals("")) {
			Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// The measuring screen returns an image path plus area and perimeter texts under request
		// code 10010, handled in onActivityResult.
		Intent i = new Intent(DiKuaiTongYongBanZhiJianActivity.this,
				CeMuCeJuActivity.class);
		i.putExtra("intentType", "zhijian");
		startActivityForResult(i, 10010);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This branch repeats the camera launch from paizhaoclickFun, so a change to the file
		// naming must be made in both places.
		if (requestCode == 10086) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(camera_path);
				if (!file.exists()) {
					file.mkdirs();
				}
				photo_name = "MT"
						+ new SimpleDateFormat("yyyyMMddHHmmss")
								.format(new Date(System.currentTimeMillis()))
						+ ".jpg";
				File saveFile = new File(file, photo_name);
				i.putExtra("orientation", 0);
				i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(saveFile));
				startActivityForResult(i, 102);
			} else {
				Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 10087) {
			// Location updates start only if fine location was granted; with coarse access alone
			// GPS is not started here.
			if (ActivityCompat.checkSelfPermission(this,
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(
						android.location.LocationManager.GPS_PROVIDER, 2000, 0,
						gpsListener);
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
		// A cancelled camera or measuring screen leaves the slot and the draft unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Every request code except 10010 is handled as a camera result.
		if (requestCode != 10010) {
			if (!Environment.getExternalStorageState().equals("mounted")) {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// The photo is decoded downsampled and as RGB_565 to limit memory. If null comes back,
			// nothing is written and the slot is not changed.
			Bitmap bmp = compressImageFromFile(camera_path + "/" + photo_name);
			if (bmp == null) {
				Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
				return;
			}

			// The copy is mutable, so the Canvas can draw the coordinate text onto it; the decoded
			// original is not mutable.
			Bitmap bmp2 = bmp.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(bmp2);
			canvas.drawBitmap(bmp, 0, 0, null);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			paint.setColor(Color.RED);// 定义画笔颜色
			paint.setTextSize(26f); // 字体大小
			paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			paint.setTextAlign(Paint.Align.LEFT);// 默认为LEFT
			String newlat = String.format("%.4f", Double.parseDouble(loc_lng));// 格式化小数
			String newlng = String.format("%.4f", Double.parseDouble(loc_lat));
			String location = "坐标: " + newlat + "," + newlng;

			// The stamp is drawn in red at x=20, 30 pixels above the bottom edge. For a
			// 480-pixel-high bitmap the text baseline is at y=450.
			canvas.drawText(location, 20, bmp.getHeight() - 30, paint);

			canvas.save();
			canvas.restore();
			
			// The original is recycled after the stamped copy exists. The isRecycled checks let
			// the cleanup further down run a second time without error.
			if (!bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}

			File file = new File(camera_path);
			if (!file.exists()) {
				file.mkdir();
			}
			// 保存截取的图片
			File file2 = new File(file, photo_name);
			// The stamped copy replaces the camera file under the same name as JPEG quality 70.
			// finally closes the stream even if compress or flush throws.
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(file2));

				try {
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

			// The slot is updated even if the write above failed. Its server-side name is cleared
			// so that a retaken photo is uploaded again and not replaced by an earlier name.
			imageArr[index] = camera_path + "/" + photo_name;
			upImageArr[index] = "";
			mAdapter.notifyDataSetChanged();
			MyLog.e("tag", "照片的路径:" + imageArr[index]);

			// 文本信息
			String photos = "";
			// Same format as the restore in onCreate: local paths joined by '$', with "0" for
			// empty slots.
			for (int x = 0; x < imageArr.length; x++) {
				if (x == 0) {
					if (imageArr[x].equals("")) {
						photos = "0";
					} else {
						photos = imageArr[x];
					}
				} else {
					if (imageArr[x].equals("")) {
						photos += "$0";
					} else {
						photos += "$" + imageArr[x];
					}
				}
			}

			hcEditor.putString("photos", photos);
			hcEditor.commit();
			if (!bmp2.isRecycled()) {
				bmp2.recycle();
				System.gc();
			}
			if (!bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}
		} else {
			// The measured image is changed in place at its own path, and the area and perimeter
			// texts are drawn on it.
			String path = data.getStringExtra("imagepath");
			String mianji = data.getStringExtra("mianji");
			String zhouchang = data.getStringExtra("zhouchang");

			Bitmap btBitmap = BitmapFactory.decodeFile(path);
			int width = btBitmap.getWidth();
			int height = btBitmap.getHeight();

			// A new ARGB_8888 bitmap of the same size gives a mutable surface, because a bitmap
			// from decodeFile is not mutable.
			Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(b);
			canvas.drawBitmap(btBitmap, 0, 0, null);
			Paint textPaint = new Paint();
			textPaint.setColor(Color.WHITE);
			textPaint.setTextSize(50f);
			textPaint.setAntiAlias(true);
			textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));

			// Both texts start 100 pixels left of centre, 80 and 10 pixels above the middle. For a
			// 1080x1920 image they are drawn at (440, 880) and (440, 950).
			canvas.drawText(mianji, width / 2 - 100, height / 2 - 80, textPaint);
			canvas.drawText(zhouchang, width / 2 - 100, height / 2 - 10,
					textPaint);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			paint.setColor(Color.RED);// 定义画笔颜色
			paint.setTextSize(26f); // 字体大小
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			paint.setTextAlign(Paint.Align.LEFT);// 默认为LEFT
			String newlat = String.format("%.4f", Double.parseDouble(loc_lng));// 格式化小数
			String newlng = String.format("%.4f", Double.parseDouble(loc_lat));
			String location = "坐标: " + newlat + "," + newlng;

			canvas.drawText(location, 20, btBitmap.getHeight() - 30, paint);
			canvas.save();
			canvas.restore();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(path);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			// The stamped image overwrites the file as PNG. The slot is updated only when compress
			// reports success; otherwise a toast is shown.
			boolean tag = b.compress(Bitmap.CompressFormat.PNG, 100, fos);

			try {
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (!b.isRecycled()) {
				b.recycle();
				System.gc();
			}

			if (!btBitmap.isRecycled()) {
				btBitmap.recycle();
				System.gc();
			}

			if (tag) {
				imageArr[index] = path;
				upImageArr[index] = "";
				MyLog.e("tag", "照片的路径:" + imageArr[index]);
				mAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			BitmapFactory.decodeFile(srcPath, newOpts);
			int heightRatio, widthRatio, ratio;
			// The box is 640x480 oriented like the photo: height against 640 when portrait,
			// against 480 when landscape.
			if (newOpts.outHeight > newOpts.outWidth) {
				heightRatio = (int) Math.ceil(newOpts.outHeight / 640);
				widthRatio = (int) Math.ceil(newOpts.outWidth / 480);
			} else {
				heightRatio = (int) Math.ceil(newOpts.outHeight / 480);
				widthRatio = (int) Math.ceil(newOpts.outWidth / 640);
			}
			// The smaller ratio is kept, so the decoded image stays at least the box size on its
			// tighter side. For 3000x4000 both ratios are 6, and the decoder takes that as 4.
			if (heightRatio >= widthRatio) {
				ratio = widthRatio;
			} else {
				ratio = heightRatio;
			}
			MyLog.e("tag", "压缩比率:" + ratio);
			// An image smaller than the box gives ratio 0, and it is decoded at full size instead;
			// for example 400x300 gives 400/640 = 0. The decoder also rounds inSampleSize down to a
			// power of two, so 6 samples as 4.
			if (ratio > 0) {
				newOpts.inSampleSize = ratio;
			} else {
				newOpts.inSampleSize = 1;
			}

			// 降低图片从ARGB888到RGB565
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			// These flags take effect only when both are set. Decoding goes through a
			// FileInputStream, which is closed after the decode.
			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

			// The first decode read only the bounds; this flag must be false for the second pass
			// to produce pixels.
			newOpts.inJustDecodeBounds = false;
			FileInputStream fs = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(fs, null, newOpts);
			fs.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 检查网络
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetConnected(Context context) {
		// Returns false for a null context or when there is no active network. Otherwise it needs
		// the network to be both connected and available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected()
						&& mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four values are read back in onCreate; photo_name may be null when no photo has
		// been taken yet.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}

	@Override
	protected void onDestroy() {
		// isStop is set before teardown, so a photo upload reply that arrives afterwards cannot
		// start the text upload.
		isStop = true;
		if (locManager != null) {
			// Stops GPS callbacks, so onLocationChanged no longer touches views of the destroyed
			// activity.
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null)
			gpsListener = null;
		super.onDestroy();
	}
}
