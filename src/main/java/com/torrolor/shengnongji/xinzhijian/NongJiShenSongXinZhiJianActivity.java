/*
 * Runs one inspection form for the vehicle whose id arrives in the "vhcid" extra: five text
 * fields, up to 16 photo slots and a GPS fix, which gates both photo taking and upload. On start
 * it fetches default field values over HTTP, then overlays any draft kept in a per-vehicle
 * SharedPreferences file; each keystroke and each photo is written back to that draft. Each photo
 * is downscaled, stamped with its coordinates and saved over the camera file. On upload, filled
 * slots are sent one by one through a chain of background threads and main-thread Handlers, with
 * upindex as the shared cursor and upImageArr collecting server names. The form post then sends
 * those names joined by '$', and a ztm of "0" clears the draft and closes the screen.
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
import android.support.annotation.NonNull;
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
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.NongJiShenSongZhiJianBaseAdapter;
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
 * The adapter calls back through paizhaoclickFun to take a photo for a slot and through
 * imageclickFun to enlarge one.
 */
public class NongJiShenSongXinZhiJianActivity extends BaseActivity
		implements View.OnClickListener, NongJiShenSongZhiJianBaseAdapter.MyNongJiSSZhaoPianListener {

	private TextView biaotiText, rightText1, rightText2;
	private ImageView blackImage;
	private TextView text_riqi, text_weizhi, text_weizhi2;
	private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_beizhu;
	private ListView mListView;
	private NongJiShenSongZhiJianBaseAdapter mAdapter;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;
	private String fuwuqi_qi_url;
	private String uid_qi;
	private String fuwuqi_url;// 服务器
	private String uid_rgzj;
	private String vhcid;
	/**
	 * Appended to fuwuqi_url to form the address of the form post.
	 */
	private String upload_url = "NZhijian.do";
	/**
	 * Both stay empty until the first GPS fix, and an empty loc_lat blocks photo taking and
	 * upload.
	 */
	private String loc_lat = "", loc_lng = "";
	private LocationManager locManager;
	private LocationListener gpsListener;
	/**
	 * Set on the first fix, so reverse geocoding runs once per activity instance.
	 */
	private boolean isFanMa = false;// 是否反编码

	/**
	 * Local file paths of the 16 photo slots, with "" meaning empty; passed to the adapter, and
	 * the code changes its elements in place before calling notifyDataSetChanged.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Server-side names for the same 16 slots, filled by handler_psucc; "" means the slot has not
	 * been uploaded since it was last shot.
	 */
	private String[] upImageArr = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
	/**
	 * Next slot to upload; 16 means the photo chain has finished and the form was posted. It is
	 * not saved in instance state, so it starts at 0 after recreation.
	 */
	private int upindex = 0;

	/**
	 * Set in onDestroy; httpCheData and upJiBenXinXi start no new thread once it is true.
	 */
	private Boolean isStop = false;
	/**
	 * Draft store for this vehicle, with keys xian, hezuoshe, name, dianhua, beizhu and photos,
	 * where "" counts as absent.
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	/**
	 * Slot the pending camera capture belongs to; read in onActivityResult.
	 */
	private int index;// 记录拍照位置
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";// 拍照图片路径
	private String photo_name;// 照片名字
	private GeocodeSearch geocodeSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, which is why it comes ahead of everything else.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// onActivityResult may run on a recreated instance, and it needs the slot, file name and
		// coordinates of the capture, so they come back from the bundle here.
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

		// Set up before the location listener can call reverseGeocode through fanbianmaFun.
		initGeocodeSearch();

		// fuwuqi_qi_url and uid_qi build the fetch URL and are also posted as host_url and host_u;
		// fuwuqi_url serves uploads and the form post; uid_rgzj is posted as "u".
		SharedPreferences sharedPreferences = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_qi_url = sharedPreferences.getString("fuwuqi_url", "");
		SharedPreferences pref = getSharedPreferences("userid", Context.MODE_PRIVATE);
		uid_qi = pref.getString("userid", "");
		PublicClass pc = new PublicClass();
		fuwuqi_url = pc.TDFUWUQI;
		SharedPreferences pref1 = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		uid_rgzj = pref1.getString("userid", "");

		Intent intent = getIntent();
		vhcid = intent.getStringExtra("vhcid");
		// The file name carries vhcid, so each vehicle keeps its own draft; a missing extra yields
		// a name ending in "null".
		hcShare = getSharedPreferences("qipingtainjshensongzjhc" + vhcid, Context.MODE_PRIVATE);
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
		// The adapter gets this activity as its listener for the two photo callbacks.
		mAdapter = new NongJiShenSongZhiJianBaseAdapter(NongJiShenSongXinZhiJianActivity.this, imageArr, this,
				fuwuqi_url);
		mListView.setAdapter(mAdapter);
		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		// Only warns; updates are still requested below, and they arrive once the provider is
		// switched on.
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);// 判断GPS模块是否开启，未开启则提示
		if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener = new LocationListener() {

			// 位置发生改变后调用
			public void onLocationChanged(Location location) {
				// Locale.US keeps '.' as the decimal separator so Double.parseDouble can read the
				// value later; a latitude of 34.7466 becomes "34.746600".
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());// 维度
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());// 经度
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun();
				}
			}

			// provider 被用户关闭后调用
			public void onProviderDisabled(String provider) {
			}

			// provider 被用户开启后调用
			public void onProviderEnabled(String provider) {
			}

			// provider 状态变化时调用
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
		// 没有定位权限时先申请，授权后在 onRequestPermissionsResult 里开始定位
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Request code 10010 is matched in onRequestPermissionsResult, which starts the same
			// updates after a grant.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 10010);
		} else {
			// Updates every 2000 ms with a minimum distance of 0, so each fix refreshes loc_lat
			// and loc_lng.
			locManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			text_weizhi.setText("GPS定位中......");
		}

		// The date is only displayed and is not part of the posted form.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());
		text_riqi.setText("日期:" + simpleDateFormat.format(curDate));

		// The cached draft is applied only from handler_chesuccess, which only the fetch reaches,
		// so without a network the draft is not loaded into the fields.
		if (!isNetConnected(this)) {
			Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
		} else {
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpCheData();
		}

		// Each change is committed at once. setText in handler_chesuccess fires these watchers
		// too, so loaded server values are written into the draft.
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

	// 反编码
	private void fanbianmaFun() {
		// Parses the strings the location listener just formatted, so it must only run after a
		// fix.
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
	}

	// 初始化
	private void initGeocodeSearch() {
		// If the constructor throws, the exception is only printed and geocodeSearch stays null.
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// rCode: 1000 成功
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {
						if (result != null && result.getRegeocodeAddress() != null) {
							RegeocodeAddress address = result.getRegeocodeAddress();
							String bianma = address.getFormatAddress();
							text_weizhi2.setText("位置描述:" + bianma);
						} else {
							text_weizhi2.setText("反编码失败!");
						}
					} else {
						text_weizhi2.setText("反编码失败!");
					}
				}

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

				}
			});

		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	// 执行
	private void reverseGeocode(double latitude, double longitude) {
		// The GPS fix is WGS-84, while the query is tagged GeocodeSearch.AMAP, so the point is
		// converted to GCJ-02 first; the search radius is 200.
		LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);
		RegeocodeQuery query = new RegeocodeQuery(
				new LatLonPoint(latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
		// Asynchronous; the result arrives in the listener set in initGeocodeSearch.
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onClick(View v) {
		// The upload button checks in order: network, GPS fix, the four required fields, then '$'
		// in those fields and in the remark. Each failed check shows a toast and returns before
		// the overlay appears.
		switch (v.getId()) {
			case R.id.biaoti_titleblack_image:
				finish();
				break;
			case R.id.biaoti_title_rightbutton1:
				break;
			case R.id.biaoti_title_rightbutton2:
				if (!isNetConnected(this)) {
					Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if (loc_lat.equals("")) {
					Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
					Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")) {
					Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_beizhu.getText().toString().length() != 0) {
					if (edit_beizhu.getText().toString().contains("$")) {
						Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				int i;
				// Finds the first filled slot from upindex on; with upindex 0 and photos in slots
				// 2 and 5, i and upindex become 2 and slot 2 is sent first.
				for (i = upindex; i < imageArr.length; i++) {
					if (!imageArr[i].equals("")) {
						upindex = i;
						break;
					}
				}
				// The loop leaves i at 16 when no slot from upindex onward holds a photo. upindex
				// is already 16 after any earlier reply from the form post, so a later press skips
				// photo upload and posts the form again with the names already in upImageArr,
				// unless a photo taken since has moved upindex back.
				if (i == 16 || this.upindex == 16) {
					upJiBenXinXi();// 没有照片时或者列表循环完照片时,上传基本信息
				} else {
					uploadImage();// 上传图片
				}
				break;
			case R.id.nongjichezhaopian_bigimage:
				// Swaps in a placeholder before hiding, so the enlarged bitmap is no longer
				// referenced by the view.
				bigImage.setImageResource(R.drawable.moren);
				System.gc();
				bigImage.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Runs on a worker thread and sends imageArr[upindex]. A reply equal to the literal checked
	 * below, or one that does not split into exactly two comma-separated parts, counts as a
	 * failure.
	 */
	private void uploadImage() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "FileUploadServlet";
				String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);
				MyLog.e("tag", "res:" + res);
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] restr = res.split(",");
					if (restr.length == 2) {
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		});
		thread.start();
	}

	/**
	 * Leaves upindex on the failed slot, so the next press of upload resumes from that slot.
	 */
	private Handler handler_pfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Runs on the main thread. A reply "a,b" stores "b" as the server name of the current slot. It
	 * then moves upindex to the next filled slot and uploads it, or, when none remain, sets 16 and
	 * posts the form.
	 */
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			String[] restr = res.split(",");
			upImageArr[upindex] = restr[1];
			int i = 0;
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			if (i == 16) {
				upindex = 16;
				upJiBenXinXi();// 上传基本信息
			} else {
				uploadImage();
			}
		}
	};

	/**
	 * Builds the photo field as 16 entries joined by '$', with "0" for each slot lacking a server
	 * name; if only slot 1 holds "x.jpg", the value is "0$x.jpg" followed by fourteen "$0". The
	 * remark is sent under the key biezhu, and m, id, leixing and zuoye are fixed values.
	 */
	private void upJiBenXinXi() {
		if (!isStop) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String url = fuwuqi_url + upload_url;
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
								photos = photos + "$0";
							} else {
								photos = photos + "$" + upImageArr[i];
							}
						}
					}
					final List<NameValuePair> params = new ArrayList<>();
					params.add(new BasicNameValuePair("m", "check"));
					params.add(new BasicNameValuePair("id", "0"));
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					params.add(new BasicNameValuePair("lng", loc_lng));
					params.add(new BasicNameValuePair("lat", loc_lat));
					params.add(new BasicNameValuePair("leixing", "1"));
					params.add(new BasicNameValuePair("zuoye", "1"));
					params.add(new BasicNameValuePair("vhcid", vhcid));
					params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
					params.add(new BasicNameValuePair("host_u", uid_qi));
					params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
					params.add(new BasicNameValuePair("photos", photos));
					params.add(new BasicNameValuePair("u", uid_rgzj));

					HttpPostRequest post = new HttpPostRequest(NongJiShenSongXinZhiJianActivity.this);
					String res = post.httpPostRequest(url, params);
					MyLog.e("tag", "结果:" + res + "--params---" + params.toString());
					// Empty or null means no usable reply. A reply that is not JSON counts as one
					// without ztm.
					if (res == null || res.length() == 0) {
						handler_null.sendEmptyMessage(0);
					} else {
						try {
							JSONObject json = new JSONObject(res);
							if (!json.has("ztm")) {
								handler_ztm.sendEmptyMessage(1);
							} else {
								String ztm = json.getString("ztm");
								Message msg = new Message();
								msg.obj = ztm;
								handler_data.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_ztm.sendEmptyMessage(1);
						}
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Like handler_ztm and handler_data, sets upindex to 16, so a retry posts the form again
	 * without resending photos that already have server names.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 16;
			Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 16;
			Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Only ztm "0" counts as success: the draft keys are set to "", which handler_chesuccess
	 * treats as absent, and finish leads to onDestroy, which stops GPS. The three listed codes get
	 * fixed messages, and any other value is shown as is.
	 */
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 16;
			String ztm = (String) msg.obj;
			if (ztm.equals("001101")) {
				Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				return;
			}
			if (ztm.equals("000103")) {
				Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if (ztm.equals("000102")) {
				Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				return;
			}
			if (ztm.equals("0")) {
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void paizhaoclickFun(int i) {
		// onActivityResult stamps the photo with loc_lat and loc_lng, so a fix is required first.
		if (loc_lat.equals("")) {
			Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// Recorded before the permission prompt, so the launch in onRequestPermissionsResult still
		// targets this slot.
		index = i;
		// 检查该权限是否已经获取（23 以下安装时已授予）
		if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 如果没有授予该权限，就去提示用户请求
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.CAMERA }, 10086);
		} else {
			Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File fileDir = new File(camera_path);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// A second-resolution timestamp gives names of the form MT plus 14 digits plus .jpg.
			photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(
					new Date(System.currentTimeMillis())) + ".jpg";
			File file = new File(fileDir, photo_name);

			in.putExtra("orientation", 0);
			// The camera writes its full image to this file; request code 102 is the capture, and
			// onActivityResult reads the file by camera_path and photo_name.
			in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(in, 102);
		}
	}

	@Override
	public void imageclickFun(Bitmap img) {
		bigImage.setImageBitmap(img);
		bigImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 用户权限 申请 的回调方法
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 10086 is the camera request from paizhaoclickFun; a grant repeats the same capture
		// launch for the stored index.
		if (requestCode == 10086) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent in = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File fileDir = new File(camera_path);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(
						new Date(System.currentTimeMillis())) + ".jpg";
				File file = new File(fileDir, photo_name);

				in.putExtra("orientation", 0);
				in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(in, 102);
			} else {
				Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 10010) {
			// After a denial, loc_lat stays empty, so photo taking and upload remain blocked.
			if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
				text_weizhi.setText("GPS定位中......");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any OK result is handled as the camera
		// return for photo_name and index.
		if (resultCode == RESULT_OK) {
			// The photo lives in external storage, so nothing is read when that storage is not
			// mounted.
			String status = Environment.getExternalStorageState();
			if (!status.equals(android.os.Environment.MEDIA_MOUNTED)) {
				Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			String str = camera_path + "/" + photo_name;
			// Decodes a downscaled copy; null means the capture file was missing or unreadable.
			Bitmap bm = compressImageFromFile(str);
			if (bm == null) {
				Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			Bitmap backupBitmap = bm;
			// A mutable RGB_565 copy is needed to draw on; the text goes at x 20, 30 pixels above
			// the bottom, with longitude first and four decimals, so 116.397428 becomes
			// "116.3974".
			Bitmap bitmap = bm.copy(Bitmap.Config.RGB_565, true);
			try {
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(bm, 0, 0, null);//对原图进行画图
				Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
				photoPaint.setColor(Color.RED);
				photoPaint.setTextSize(26);
				photoPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
				photoPaint.setTextAlign(Paint.Align.LEFT);//图片上的文字对齐方式

				String lng = String.format("%.4f", Double.parseDouble(loc_lng));
				String lat = String.format("%.4f", Double.parseDouble(loc_lat));
				String address = "坐标: " + lng + "," + lat;
				canvas.drawText(address, 20, bm.getHeight() - 30, photoPaint);
				canvas.save();
				canvas.restore();
			} catch (Exception e) {
				Toast.makeText(this, "坐标水印失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
			// backupBitmap refers to this same object, so its check further down finds it recycled
			// and skips it.
			if (!bm.isRecycled()) {
				bm.recycle();
				System.gc();
			}

			File fileDir = new File(camera_path);
			if (!fileDir.exists()) {
				fileDir.mkdir();
			}
			// Overwrites the camera's file with the stamped, downscaled JPEG at quality 70, which
			// is the file later uploaded; write errors are only printed and the path is still
			// recorded.
			File tempFile = new File(fileDir, photo_name);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Clearing the server name makes this slot upload again; moving upindex back means
			// that after a post (upindex 16), re-shooting slot 3 restarts uploads at slot 3.
			imageArr[index] = camera_path + "/" + photo_name;
			upImageArr[index] = "";
			if (index < upindex) {
				upindex = index;
			}
			mAdapter.notifyDataSetChanged();
			MyLog.e("tag", "照片的路径:" + imageArr[index]);

			// The draft stores local paths in the same '$' and "0" form as the posted field;
			// handler_chesuccess reads it back.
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
						photos = photos + "$0";
					} else {
						photos = photos + "$" + imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photos);
			hcEditor.commit();

			if (!bitmap.isRecycled()) {
				bitmap.recycle();//回收图片所占的内存
				System.gc();//提醒系统及时回收
			}
			if (!backupBitmap.isRecycled()) {
				backupBitmap.recycle();
				System.gc();
			}
		}
	}

	/**
	 * 通过文件路径压缩图片
	 *
	 * @param srcPath 原文件路径
	 * @return 压缩后的图片,读取失败时为null
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		// Reads only the dimensions first, to pick a sample size before decoding the pixels.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;//只读边,不读内容
		try {
			BitmapFactory.decodeFile(srcPath, newOpts);
			int heightRatio = 0;
			int widthRatio = 0;
			if (newOpts.outHeight > newOpts.outWidth) {
				// The division is integer, so each ratio is rounded down before Math.ceil.
				// Portrait images aim at 480 by 640 and landscape at 640 by 480; for 4000 by 3000,
				// both ratios are 6.
				heightRatio = (int) Math.ceil(newOpts.outHeight / 640);
				widthRatio = (int) Math.ceil(newOpts.outWidth / 480);
			} else {
				heightRatio = (int) Math.ceil(newOpts.outHeight / 480);
				widthRatio = (int) Math.ceil(newOpts.outWidth / 640);
			}

			// The smaller ratio shrinks the image less, so for ratios 6 and 5, 5 is used.
			int be = heightRatio < widthRatio ? heightRatio : widthRatio; // 取较小的值
			MyLog.e("tag", "压缩比率:" + be);

			if (be > 0) {
				newOpts.inSampleSize = be;
			} else {
				// Used when both ratios are 0, either because the image is under 640x480 or
				// because the bounds could not be read; the image is then decoded at full size.
				newOpts.inSampleSize = 1;//设置缩放比例
			}

			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;//降低图片从ARGB888到RGB565
			//内存不够时系统自动回收
			newOpts.inPurgeable = true;
			// 下面两个字段需要组合使用
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;

			// Decodes with the computed options; a null result from an unreadable file is returned
			// as is, and the caller shows a retake toast.
			FileInputStream is = new FileInputStream(srcPath);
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
	 * GETs the vehicle record from fuwuqi_qi_url. Only ztm "0" with a data object holding chezhu
	 * counts as success. The four values go out in the order xian, hezuoshe, chezhu, phone, which
	 * handler_chesuccess maps to the four fields; any other outcome, including a missing key
	 * thrown as JSONException, goes to handler_chefail.
	 */
	private void httpCheData() {
		if (!isStop) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String url = fuwuqi_qi_url + "NongJiXinXi.do?m=getOne&vhcid=" + vhcid + "&u=" + uid_qi;
					HttpGetRequest get = new HttpGetRequest(NongJiShenSongXinZhiJianActivity.this);
					String result = get.httpGetRequest(url);
					MyLog.e("tag", "结果:" + result);
					if (result.length() == 0) {
						handler_chefail.sendEmptyMessage(5);
					} else {
						try {
							JSONObject json = new JSONObject(result);
							if (json.has("ztm")) {
								String ztm = json.getString("ztm");
								if (ztm.equals("0")) {
									if (json.has("data")) {
										JSONObject obj = json.getJSONObject("data");
										if (obj.has("chezhu")) {
											String chezhu = obj.getString("chezhu");
											String phone = obj.getString("phone");
											String xian = obj.getString("xian");
											String hezuoshe = obj.getString("hezuoshe");
											Message msg = new Message();
											msg.obj = new String[] { xian, hezuoshe, chezhu, phone };
											handler_chesuccess.sendMessage(msg);
										} else {
											handler_chefail.sendEmptyMessage(5);
										}
									} else {
										handler_chefail.sendEmptyMessage(5);
									}
								} else {
									handler_chefail.sendEmptyMessage(5);// 返回错误
								}
							} else {
								handler_chefail.sendEmptyMessage(5);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_chefail.sendEmptyMessage(5);
						}
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * Calls handler_chesuccess.handleMessage directly instead of sending a message, so the draft
	 * is restored at once with four blank server values.
	 */
	private Handler handler_chefail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiShenSongXinZhiJianActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			// 没有服务器数据时仍然恢复缓存的草稿
			Message draft = new Message();
			draft.obj = new String[] { "", "", "", "" };
			handler_chesuccess.handleMessage(draft);
		}
	};
	/**
	 * Each of the four fields prefers a non-empty draft value over the server value. The remark
	 * and the photos come only from the draft, and the restored paths replace whatever imageArr
	 * held.
	 */
	private Handler handler_chesuccess = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] str = (String[]) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			if (!hcShare.getString("xian", "").equals("")) {
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			} else {
				edit_xiangmuqu.setText(str[0]);
			}
			if (!hcShare.getString("hezuoshe", "").equals("")) {
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			} else {
				edit_hezuoshe.setText(str[1]);
			}
			if (!hcShare.getString("name", "").equals("")) {
				edit_name.setText(hcShare.getString("name", ""));
			} else {
				edit_name.setText(str[2]);
			}
			if (!hcShare.getString("dianhua", "").equals("")) {
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			} else {
				edit_dianhua.setText(str[3]);
			}
			if (!hcShare.getString("beizhu", "").equals("")) {
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			}
			if (!hcShare.getString("photos", "").equals("")) {
				// split takes a regex, and a bare "$" would match end of input, so it is
				// bracketed. A "0" entry restores an empty slot.
				String[] pic = hcShare.getString("photos", "").split("[$]");
				for (int i = 0; i < pic.length; i++) {
					if (pic[i].equals("0")) {
						imageArr[i] = "";
					} else {
						imageArr[i] = pic[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Returns false for a null context or when there is no connected active network; otherwise it
	 * returns that network's availability.
	 */
	public boolean isNetConnected(Context context) {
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

	/**
	 * Saves exactly what onCreate restores; upImageArr and upindex are not saved, so after
	 * recreation every photo counts as not uploaded.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
		outState.putStringArray("imageArr", imageArr);
	}

	@Override
	protected void onDestroy() {
		// Stops new fetch and post threads from starting; threads already running still post their
		// results to the handlers.
		isStop = true;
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
