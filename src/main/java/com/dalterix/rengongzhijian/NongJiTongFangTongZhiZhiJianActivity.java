/*
 * Collects a farm-machinery inspection record and uploads it. The record has cached form text, up
 * to 13 photos stamped with GPS coordinates, and a location fix. GPS updates fill loc_lat and
 * loc_lng, and the first fix also starts an AMap reverse geocode that shows an address. Each photo
 * slot picked in the adapter goes through the camera, is downscaled, watermarked, rewritten as
 * JPEG and stored in imageArr, and the path list is mirrored into SharedPreferences so the text
 * and photos survive a restart. Uploading runs on background threads that report through Handlers
 * on the main thread: upindex walks imageArr, each success stores the server name in upImageArr
 * and starts the next image, and after the last one the form is posted with all names.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

/**
 * 农机统访-通知质检
 *
 */
public class NongJiTongFangTongZhiZhiJianActivity extends BaseActivity implements View.OnClickListener,
		NongJiTongFangTongZhiZhiJianBaseAdapter.MyNongJiTFTZZhaoPianListener {

	private TextView biaotiText, rightText1, rightText2, text_riqi, text_weizhi,text_weizhi2;
	private ImageView bigImage, blackImage;

	private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_beizhu;
	private ListView mListView;
	private NongJiTongFangTongZhiZhiJianBaseAdapter mAdapter;
	private LocationManager locManager;
	private LocationListener gpsListener;

	private String fuwuqi_url, uid;// 服务器地址、用户id
	private String upload_url = "NZhijian.do";// 质检上传地址
	private String loc_lat = "", loc_lng = "";// 定位坐标
	/**
	 * Set on the first GPS fix so the reverse geocode runs once per activity instance; it is not
	 * saved in the instance state, so a recreated screen geocodes again.
	 */
	private boolean isFanMa = false;
	/**
	 * An empty string marks a free slot. The adapter is given this same array, so writes here show
	 * up after notifyDataSetChanged.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "" };// 13个图片地址
	/**
	 * Parallel to imageArr: slot i receives the server's name for photo i after its upload
	 * succeeds, and is reset to empty when that slot is photographed again so the new picture is
	 * sent.
	 */
	private String[] upImageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "" };// 13个上传好的图片名

	/**
	 * Ranges from 0 to 13, where 13 means no image is left to send and the upload button posts the
	 * form straight away. An image failure leaves it unchanged, so a retry resumes at the failed
	 * photo.
	 */
	private int upindex = 0;// 当前上传图片下标
	/**
	 * Slot that the pending camera result belongs to; it is saved in onSaveInstanceState because
	 * the camera may outlive this instance.
	 */
	private int index;//监听中接收到的图片下标

	/**
	 * Set in onDestroy. upJiBenXinXi checks it only before starting its thread, so a request that
	 * is already running goes on.
	 */
	private Boolean isStop = false;

	/**
	 * Draft cache with keys xian, hezuoshe, name, dianhua, beizhu and photos; it is written on
	 * every change and cleared only after a successful upload.
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;// 缓存用的类

	/**
	 * The camera writes this file under camera_path, and onActivityResult reads and then
	 * overwrites the same file.
	 */
	private String photo_name;// 照片名字;
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";

	// 显示小黑遮罩、进度条加载动画
	private View blackView;
	private ProgressBar proBar;

	//高德地图反编码类
	private GeocodeSearch geocodeSearch;

	/**
	 * Called only after the first fix, when both strings hold Locale.US "%.6f" text, so
	 * parseDouble sees a dot decimal such as "31.230416".
	 */
	private void fanbianmaFun() {
		double lat1 = Double.parseDouble(loc_lat);
		double lng1 = Double.parseDouble(loc_lng);
		reverseGeocode(lat1, lng1);
	}

	/**
	 * 初始化逆地理编码搜索
	 */
	private void initGeocodeSearch() {
		// If construction throws, geocodeSearch stays null and only the stack trace is printed.
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
					// Results arrive asynchronously here; a non-success code or a missing address
					// shows the same failure text in text_weizhi2.
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {
						if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
							String formatAddr = regeocodeResult.getRegeocodeAddress().getFormatAddress();
							text_weizhi2.setText("位置描述:" + formatAddr);
						} else {
							text_weizhi2.setText("反编码失败!");
						}
					} else {
						text_weizhi2.setText("反编码失败!");
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

				}
			});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 逆地理编码
	 */
	private void reverseGeocode(double lat, double lng) {
		// GPS yields WGS-84 coordinates, and the AMap query is built from the converted GCJ-02
		// point; 200 is the search radius passed to RegeocodeQuery.
		LatLng point = CoordinateConverterUtil.wgs84ToGCJ02(lat, lng);
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(point.latitude, point.longitude), 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores the pending photo name, slot and last fix after recreation, for example when
		// the process was killed while the camera was open; the photo paths come back from the
		// photos cache further down.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		setContentView(R.layout.nongjicheshengengzhaopian);
		initGeocodeSearch();
		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.TDFUWUQI;
		// uid comes from the login preferences, and an empty string is sent if none is stored.
		SharedPreferences share = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		uid = share.getString("userid", "");

		// 获取缓存的shareperfrence
		hcShare = getSharedPreferences("njtongfangtongzhizjhc", Context.MODE_PRIVATE);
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

		TextView text_name = (TextView) findViewById(R.id.nongjichezhaopian_text_name);// 身份姓名
		text_name.setText("操作员姓名");

		text_riqi = (TextView) findViewById(R.id.nongjichezhaopian_text_riqi);// 日期
		text_weizhi = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi);// 位置
		text_weizhi2 = (TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2);

		edit_xiangmuqu = (EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe = (EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name = (EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);

		edit_dianhua = (EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);

		mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
		// The adapter receives the imageArr reference and this activity as its listener, and calls
		// paizhaoclickFun and imageclickFun back.
		mAdapter = new NongJiTongFangTongZhiZhiJianBaseAdapter(this, imageArr, NongJiTongFangTongZhiZhiJianActivity.this, fuwuqi_url);
		mListView.setAdapter(mAdapter);

		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);

		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		//GPS 定位
		locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// Only warns when GPS is off; updates are still requested and produce no fix until GPS is
		// switched on.
		boolean gps = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gps) {
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}

		//位置监听
		gpsListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Locale.US keeps the decimal point a dot for the later parseDouble calls; six
				// decimals turn 31.2304161 into 31.230416.
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());

				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat+"--"+loc_lng);
				// 首次定位成功后反编码一次
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun();
				}
			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}
		};

		// If neither location permission is granted, it is requested, and GPS starts from
		// onRequestPermissionsResult once it is granted.
		if (ActivityCompat.checkSelfPermission(NongJiTongFangTongZhiZhiJianActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(NongJiTongFangTongZhiZhiJianActivity.this,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Updates come every 2000 ms with no minimum distance, and each one overwrites loc_lat
			// and loc_lng, so later photos and the upload use the newest fix.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 10010);
		}
		text_weizhi.setText("GPS定位中......");

		// Shown on screen only in the yyyy.MM.dd pattern; the date is not among the upload
		// parameters.
		SimpleDateFormat f1 = new SimpleDateFormat("yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());
		String time = f1.format(curDate);

		text_riqi.setText("日期:" + time);

		// 监听文本变化，然后保存到缓存中
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke commits synchronously, so the cache always matches the field's
				// current text.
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

		// 获取缓存数据
		if (!hcShare.getString("xian", "").equals("")) {
			// setText here fires the watchers added above, which write the same value back to the
			// cache.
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
		if (!hcShare.getString("beizhu", "").equals("")) {
			edit_beizhu.setText(hcShare.getString("beizhu", ""));
		}
		// photos holds 13 entries joined with $, with "0" for an empty slot; "[$]" makes split
		// treat $ literally, since a bare $ is a regex anchor. For example "0$/p/a.jpg$0…" fills
		// only imageArr[1].
		if (!hcShare.getString("photos", "").equals("")) {

			String[] photosArr = hcShare.getString("photos", "").split("[$]");

			for (int i = 0; i < photosArr.length; i++) {
				// Turning "0" back into an empty string restores the rule that an empty string
				// marks a free slot.
				if (photosArr[i].equals("0")) {
					imageArr[i] = "";
				} else {
					imageArr[i] = photosArr[i];
				}

			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:// 返回
			finish();
			break;
		case R.id.biaoti_title_rightbutton1:
			break;
		case R.id.biaoti_title_rightbutton2:// 上传
			// The checks run in this order, and each failure ends the click with a toast: network,
			// GPS fix, the four required fields, then a $ in any field.
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (loc_lat.equals("")) {
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
				Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")) {
				Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_beizhu.getText().toString().length() != 0 && edit_beizhu.getText().toString().contains("$")) {
				Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}

			// The overlay and spinner stay until a failure handler or handler_data hides them;
			// handler_psucc leaves them visible while the chain goes on.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			int i;
			// Finds the first photo at or after upindex; when upindex is already 13 the loop body
			// never runs and i is 13. With photos in slots 2 and 5 and upindex 0, the chain starts
			// at 2.
			for (i = upindex; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// Either test means no photo is left to send, so only the form is posted with the
			// names upImageArr already holds.
			if (i == 13 || this.upindex == 13) {// 如果没有图片 则直接上传数据
				upJiBenXinXi();
			} else {

				uploadImage();
			}
			break;
		case R.id.nongjichezhaopian_bigimage:// 隐藏
			// Swapping in the default drawable drops the view's reference to the large bitmap
			// before the view is hidden.
			bigImage.setImageResource(R.drawable.moren);// 恢复默认图片
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the single file imageArr[upindex] to FileUploadServlet on a new thread, and the reply
	 * text decides which handler runs.
	 */
	private void uploadImage() {
		new Thread(new Runnable() {// 无返回值
			@Override
			public void run() {
				String url = fuwuqi_url + "FileUploadServlet";
				String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);

				MyLog.e("tag", "res:" + res);
				// "重新上传", or any reply that does not split into exactly two comma parts, counts as
				// failure; "x,abc.jpg" counts as success and the whole text goes to handler_psucc.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else if (res.split(",").length == 2) {
					Message msg = new Message();
					msg.obj = res;
					handler_psucc.sendMessage(msg);
				} else {
					handler_pfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	/**
	 * Posts the form fields, location, uid and photo names to fuwuqi_url plus upload_url on a new
	 * thread, and routes the reply to handler_data, handler_ztm or handler_null.
	 */
	private void upJiBenXinXi() {
		if (!isStop) {

			new Thread(new Runnable() {

				@Override
				public void run() {

					String uploadimage_url = fuwuqi_url + upload_url;

					// 图片名连成String 如11$111$1111$11111
					String pathStr = "";
					// Always 13 tokens joined by 12 $ signs, with "0" for slots that have no
					// uploaded name; names only in slots 0 and 2 give "a$0$b$0$0$0$0$0$0$0$0$0$0".
					for (int i = 0; i < upImageArr.length; i++) {
						if (i == 0) {
							if (upImageArr[i].equals("")) {
								pathStr = "0";
							} else {
								pathStr = upImageArr[i];
							}
						} else {
							if (upImageArr[i].equals("")) {
								pathStr += ("$" + "0");
							} else {
								pathStr += ("$" + upImageArr[i]);
							}
						}
					}
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "check"));// 事件名方法
					params.add(new BasicNameValuePair("id", 0 + ""));// id
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));// 项目县
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));// 合作社
					params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));// 姓名
					params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));// 电话
					params.add(new BasicNameValuePair("lng", loc_lng));// 经度
					params.add(new BasicNameValuePair("lat", loc_lat));// 纬度
					params.add(new BasicNameValuePair("leixing", "1"));
					params.add(new BasicNameValuePair("zuoye", "2"));
					params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));// 备注
					params.add(new BasicNameValuePair("photos", pathStr));// 图片名
					params.add(new BasicNameValuePair("u", uid));// 用户id
					// The request runs on this worker thread, and results go back through Handlers
					// because views may only be touched on the main thread.
					HttpPostRequest httpPostRequest = new HttpPostRequest(NongJiTongFangTongZhiZhiJianActivity.this);
					String res = httpPostRequest.httpPostRequest(uploadimage_url, params);

					MyLog.e("tag", "结果:" + res);

					// A null or empty reply goes to handler_null, a JSON object with ztm goes to
					// handler_data, and unparsable JSON or a missing ztm goes to handler_ztm.
					if (res != null && res.length() != 0) {
						try {
							JSONObject jo = new JSONObject(res);
							if (jo.has("ztm")) {
								String ztm = jo.getString("ztm");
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

					} else {
						handler_null.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler_pfail = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongFangTongZhiZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			String res = (String) msg.obj;
			String[] resArr = res.split(",");
			upImageArr[upindex] = resArr[1];

			int i;
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// No filled slot remains, so upindex becomes 13 and a later retry skips every photo;
			// then the form is posted.
			if (i == 13) {
				upindex = 13;
				upJiBenXinXi();
			} else {
				uploadImage();
			}
		}
	};
	@SuppressLint("HandlerLeak")
	// 返回的res为null
	private Handler handler_null = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;// 不再上传照片，直接上传基本信息
			Toast.makeText(NongJiTongFangTongZhiZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}

	};
	@SuppressLint("HandlerLeak")
	// 返回数据中没有ztm
	private Handler handler_ztm = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;// 不再上传照片，直接上传基本信息
			Toast.makeText(NongJiTongFangTongZhiZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}

	};
	@SuppressLint("HandlerLeak")
	private Handler handler_data = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;// 不再上传照片，直接上传基本信息
			String ztm = (String) msg.obj;
			// The three listed codes only show a message, "0" is the only success case, and any
			// other code is shown as-is in the failure toast.
			if (ztm.equals("001101")) {
				Toast.makeText(NongJiTongFangTongZhiZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000103")) {
				Toast.makeText(NongJiTongFangTongZhiZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000102")) {
				Toast.makeText(NongJiTongFangTongZhiZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else {

				// Because the cache is cleared only here, the draft and photo list stay available
				// for another try after any failure.
				if (ztm.equals("0")) {
					// 上传成功后清空缓存
					hcEditor.putString("xian", "");
					hcEditor.putString("hezuoshe", "");
					hcEditor.putString("name", "");
					hcEditor.putString("dianhua", "");
					hcEditor.putString("beizhu", "");
					hcEditor.putString("photos", "");
					hcEditor.commit();

					Toast.makeText(NongJiTongFangTongZhiZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(NongJiTongFangTongZhiZhiJianActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * Called by the adapter for a slot. A fix is required first because onActivityResult parses
	 * loc_lat and loc_lng for the watermark, and parseDouble rejects an empty string.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void paizhaoclickFun(int index) {
		if (loc_lat.equals("")) {
			Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		this.index = index;
		//激活相机权限
		if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 10086);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File filed = new File(camera_path);
			if (!filed.exists()) {
				filed.mkdirs();
			}
			// The name is MT plus a 14-digit yyyyMMddHHmmss timestamp and .jpg.
			photo_name = "MT"+getDataTime("yyyyMMddHHmmss") + ".jpg";
			File file = new File(filed, photo_name);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 102);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10086) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File filed = new File(camera_path);
				if (!filed.exists()) {
					filed.mkdirs();
				}
				photo_name = "MT"+getDataTime("yyyyMMddHHmmss") + ".jpg";
				File file = new File(filed, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 102);
			} else {
				Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 10010) {
			// Only the fine permission is checked here, so updates start only when that one was
			// granted.
			if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			}
		}
	}


	private String getDataTime(String format) {
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = new Date(System.currentTimeMillis());
		return df.format(date).toString();
	}

	/**
	 * 显示大图
	 */
	@Override
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}

	// 回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// requestCode is not checked, so any RESULT_OK is taken as the photo for index; a
		// cancelled camera leaves the slot untouched.
		if (resultCode == RESULT_OK) {

			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// A null bitmap, for example when no file was written, ends here without changing the
			// slot.
			Bitmap bitmap = compressImageFromFile(camera_path +"/"+ photo_name);
			if (bitmap == null) {
				Toast.makeText(this, "拍照失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			// copy returns a mutable RGB_565 bitmap, which a Canvas needs to draw on.
			Bitmap newbit = bitmap.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(newbit);
			//把原来的图片绘制到现在这张图片上
			canvas.drawBitmap(bitmap, 0, 0, null);
			Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			paint.setColor(Color.RED);//设置画笔颜色
			paint.setTextSize(26);//设置字体大小
			Typeface font = Typeface.create("宋体", Typeface.BOLD);//BOLD加粗   NORMAL正常   BOLD_ITALIC 斜体
			paint.setTypeface(font);//设置字体
			paint.setTextAlign(Paint.Align.LEFT);//绘制时相对于的位置
			// Stamps longitude, then latitude, at four decimals, 20 px from the left and 30 px
			// above the bottom, for example "坐标: 121.4737,31.2304".
			canvas.drawText("坐标: "+String.format("%.4f",Double.parseDouble(loc_lng))+","+String.format("%.4f",Double.parseDouble(loc_lat)), 20, bitmap.getHeight() - 30, paint);
			canvas.save();
			canvas.restore();

			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}

			//把绘制好的图写入sd卡中
			File filed = new File(camera_path);
			if (!filed.exists()) {
				filed.mkdir();
			}
			// The stamped image overwrites the camera's file under the same name at JPEG quality
			// 70; write errors are only logged, and the slot is still filled below.
			File file = new File(filed, photo_name);
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				newbit.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				bos.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Clearing upImageArr[index] makes this photo upload again, and pulling upindex back
			// makes the next run start no later than this slot; after a finished run (upindex 13),
			// a new shot in slot 4 sets upindex to 4.
			imageArr[index] = camera_path +"/"+ photo_name;
			upImageArr[index] = "";
			if (index < upindex) {
				upindex = index;
			}

			mAdapter.notifyDataSetChanged();
			MyLog.e("tag", "照片的路径:" + imageArr[index]);
			// 保存到缓存中
			String pathStr = "";
			// Uses the same 13-token $ format as the upload string, but with local paths, which
			// onCreate reads back.
			for (int i = 0; i < imageArr.length; i++) {
				if (i == 0) {
					if (imageArr[i].equals("")) {
						pathStr = "0";
					} else {
						pathStr = imageArr[i];
					}
				} else {
					if (imageArr[i].equals("")) {
						pathStr += ("$" + "0");
					} else {
						pathStr += ("$" + imageArr[i]);
					}
				}
			}
			hcEditor.putString("photos", pathStr);
			hcEditor.commit();

			if (!newbit.isRecycled()) {
				newbit.recycle();
				System.gc();
			}
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
	};

	/**
	 * 将路径转化为位图
	 */
	private Bitmap compressImageFromFile(String imgPath) {
		// The first decode with inJustDecodeBounds reads only the size; the second decodes pixels
		// with the chosen sample size.
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imgPath, newOpts);
			int heightRatio;
			int widthRatio;
			// Targets are 640 by 480 for portrait and 480 by 640 for landscape. The divisions are
			// between ints, so a 3000×4000 portrait gives 4000/640 = 6 and 3000/480 = 6, a sample
			// size of 6.
			if (newOpts.outHeight > newOpts.outWidth) {
				heightRatio = (int) Math.ceil(newOpts.outHeight / 640);
				widthRatio = (int) Math.ceil(newOpts.outWidth / 480);
			} else {
				heightRatio = (int) Math.ceil(newOpts.outHeight / 480);
				widthRatio = (int) Math.ceil(newOpts.outWidth / 640);
			}

			// 取两个比率中较小的一个
			int inSimpleSize = heightRatio;
			// For example, ratios 5 and 4 give 4.
			if (inSimpleSize >= widthRatio) {
				inSimpleSize = widthRatio;
			}

			MyLog.e("tag", "压缩比率:" + inSimpleSize);

			// A ratio of 0 occurs when a side is below its target size. In that case the picture
			// is decoded at full size.
			if (inSimpleSize > 0) {
				newOpts.inSampleSize = inSimpleSize;
			} else {
				newOpts.inSampleSize = 1;
			}
			// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;
			FileInputStream inputStream = new FileInputStream(imgPath);
			Bitmap mBitmap = BitmapFactory.decodeStream(inputStream, null, newOpts);
			inputStream.close();
			return mBitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns true only when a context is given and the active network exists, is connected and is
	 * available; every other case returns false.
	 */
	public boolean isNetConnected(Context context) {

		if (context != null) {

			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

			if (mNetworkInfo != null) {

				if (mNetworkInfo.isConnected()) {

					return mNetworkInfo.isAvailable();
				}
			}
		}

		return false;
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
		// 关闭定位功能
		isStop = true;
		// removeUpdates stops GPS callbacks before the listener reference is dropped.
		if (locManager != null) {
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}
		super.onDestroy();
	}
}
