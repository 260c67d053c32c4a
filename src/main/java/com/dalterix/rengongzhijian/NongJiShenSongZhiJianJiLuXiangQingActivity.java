/*
 * Shows one machine quality-inspection record and lets the user edit its text fields, take up to
 * 16 photos and send the result back to the server. On open, a background thread fetches the
 * record through httpData, and handler_hqsuc fills the form, giving non-empty local draft values
 * priority over server values. GPS fixes feed a reverse-geocoded address and are drawn as a
 * watermark on each photo. Upload is a chain: uploadImage sends one local photo at a time through
 * handler_psucc until no slot is left, then upJiBenXinXi posts the form with the collected server
 * file names. The draft lives in a SharedPreferences file per record id, written by the text
 * watchers and after each photo.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.NongJiShenSongZhiJianJiLuXiangQingBaseAdapter;
import com.dalterix.adapter.NongJiShenSongZhiJianJiLuXiangQingBaseAdapter.MyNongJiSSJLXQZhaoPianListener;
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
 * 农机审送质检记录详情界面
 */
public class NongJiShenSongZhiJianJiLuXiangQingActivity extends BaseActivity implements OnClickListener, MyNongJiSSJLXQZhaoPianListener {
	private ListView mListView;
	private TextView biaotiText, rightText1, rightText2, text_riqi, text_weizhi, text_weizhi2;
	private ImageView blackImage, bigImage;
	private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua, edit_beizhu;
	private View blackView;
	private ProgressBar proBar;

	/**
	 * Both requests go to the same endpoint; the "m" parameter ("find" or "check") selects the
	 * operation.
	 */
	private String huoqu_url = "NZhijian.do",
			upload_url = "NZhijian.do";
	private String uid, fuwuqi_url, loc_lat = "", loc_lng = "";
	private LocationManager locManager;
	private LocationListener gpsListener;
	private boolean isFanMa = false;
	private GeocodeSearch geocodeSearch;

	private NongJiShenSongZhiJianJiLuXiangQingBaseAdapter mAdapter;
	private String chuan_id;
	/**
	 * Local file paths of photos taken on this device, one per slot (16 slots); "" marks an empty
	 * slot. The adapter gets this array, and later code changes its entries in place and then
	 * calls notifyDataSetChanged.
	 */
	private String[] imageArr = {"", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""};
	/**
	 * Server-side file names per slot, filled from the fetched record or from each successful
	 * photo upload; "" means the slot has no server file.
	 */
	private String[] upImageArr = {"", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", ""};
	/**
	 * Next slot the photo upload chain starts from; 16, the slot count, means no photo is pending
	 * and only the form needs sending.
	 */
	private int upindex = 0;
	private Boolean isStop = false;

	/**
	 * Folder where the camera writes full-size photos and where the watermarked JPEG replaces
	 * them.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
	private String photo_name;
	private int index;

	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;

	private String upXian, upHezuoshe, upXingming, upDianhua, upBeizhu;

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// After recreation (for example while the camera app was in front) the pending photo name,
		// slot, last fix and taken photos are restored, so onActivityResult can still find the
		// file.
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

		fuwuqi_url = new PublicClass().TDFUWUQI;

		SharedPreferences share = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
		uid = share.getString("userid", "");

		chuan_id = getIntent().getStringExtra("id");
		MyLog.e("tag", "传过来的id----" + chuan_id);

		// The draft file name ends with the record id, so each record keeps its own draft.
		hcShare = getSharedPreferences("njshensongzjhc" + chuan_id, MODE_PRIVATE);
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
		mAdapter = new NongJiShenSongZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr, this, fuwuqi_url);
		mListView.setAdapter(mAdapter);

		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);

		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A disabled GPS provider only produces a toast; listening for updates is still set up
		// below.
		boolean isOpen = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!isOpen) {
			Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		initGeocodeSearch();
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
				// Locale.US keeps a dot as decimal separator, which Double.parseDouble in the
				// watermark and reverse geocoding needs.
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);
				// Reverse geocoding runs once per screen, on the first fix only; later fixes just
				// update the coordinate text.
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun();
				}
			}
		};
		// Without either location permission the permission is requested, and GPS starts from
		// onRequestPermissionsResult once it is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
		} else {
			// Asks for a GPS fix every 2000 ms with no minimum distance.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			text_weizhi.setText("GPS定位中......");
		}
		SimpleDateFormat sd = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date(System.currentTimeMillis());
		text_riqi.setText("日期:" + sd.format(date));
		// The overlay stays up until one of the fetch handlers hides it, or is hidden at once
		// without a network.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		if (!isNetConnected(NongJiShenSongZhiJianJiLuXiangQingActivity.this)) {
			Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else {
			httpData();
		}

		//项目区
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit is committed at once, so the draft survives the screen being closed
				// before upload.
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
		//合作社
		edit_hezuoshe.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
				hcEditor.commit();
			}
		});
		//机主名字
		edit_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
		//电话
		edit_dianhua.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
		//备注
		edit_beizhu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.biaoti_titleblack_image:
				finish();
				break;
			case R.id.biaoti_title_rightbutton2:
				if (!isNetConnected(NongJiShenSongZhiJianJiLuXiangQingActivity.this)) {
					Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					return;
				}

				// An upload needs a fix because the location is sent with the form.
				if (loc_lat.equals("")) {
					Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
					return;
				}

				// The remark field is optional; the other four must be non-empty and free of "$".
				if (edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0
						|| edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0) {
					Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$")
						|| edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")) {
					Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
				if (edit_beizhu.getText().toString().length() != 0 && edit_beizhu.getText().toString().contains("$")) {
					Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
				// The overlay is hidden again by whichever handler ends the chain.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				//找到需要上传的图片下标
				int i;
				// Skips empty slots from upindex on; for example with photos in slots 2 and 5 and
				// upindex 0, upindex becomes 2. If no slot is found, i reaches 16.
				for (i = upindex; i < imageArr.length; i++) {
					if (!imageArr[i].equals("")) {
						upindex = i;
						break;
					}
				}

				// Either no photo is pending (i is 16) or an earlier run already moved upindex to
				// 16, so only the form is sent.
				if (i == 16 || upindex == 16) {
					upJiBenXinXi();
				} else {
					uploadImage();
				}

				break;

			case R.id.nongjichezhaopian_bigimage:
				bigImage.setImageResource(R.drawable.moren);
				System.gc();
				bigImage.setVisibility(View.GONE);
				break;

		}

	}

	/**
	 * 上传图片返回的名字
	 */
	private void uploadImage() {
		// Runs on a worker thread; the result reaches the main thread only through the two
		// handlers.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = fuwuqi_url + "FileUploadServlet";
				String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);
				MyLog.e("tag", "res:" + res);
				// A reply of "重新上传" or anything not split into exactly two comma parts counts as
				// failure.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] resArr = res.split(",");
					if (resArr.length == 2) {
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

	private Handler handler_pfail = new Handler() {

		// upindex is left on the failed slot, so the next click retries from that photo.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_psucc = new Handler() {

		public void handleMessage(android.os.Message msg) {
			String res = (String) msg.obj;
			String[] resArr = res.split(",");
			// The second comma part is kept as the server name; for a reply "a,b.jpg" the slot
			// gets "b.jpg".
			upImageArr[upindex] = resArr[1];
			int i;
			// Moves to the next non-empty slot after the one just uploaded and uploads it,
			// recursing through this handler until no photo is left.
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// Past the last slot, upindex is pinned to 16 before the form is sent.
			if (i == 16) {
				upindex = 16;
				upJiBenXinXi();
			} else {
				uploadImage();
			}

		}
	};

	/**
	 * 上传数据
	 */
	private void upJiBenXinXi() {
		// isStop is only checked before starting the thread; a request already running still posts
		// to the handlers.
		if (!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url = fuwuqi_url + upload_url;
					String tupian = "";
					// Joins all 16 server names with "$", using "0" for an empty slot; for example
					// only slot 0 holding "x.jpg" gives "x.jpg" followed by fifteen "$0".
					for (int i = 0; i < upImageArr.length; i++) {
						if (i == 0) {
							if (upImageArr[i].equals("")) {
								tupian = "0";
							} else {
								tupian = upImageArr[i];
							}
						} else {
							if (upImageArr[i].equals("")) {
								tupian += "$0";
							} else {
								tupian += "$" + upImageArr[i];
							}
						}
					}

					List<NameValuePair> paramList = new ArrayList<NameValuePair>();
					paramList.add(new BasicNameValuePair("m", "check"));
					paramList.add(new BasicNameValuePair("id", chuan_id));
					paramList.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					//合作社
					paramList.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					paramList.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					paramList.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					paramList.add(new BasicNameValuePair("lng", loc_lng));
					paramList.add(new BasicNameValuePair("lat", loc_lat));
					paramList.add(new BasicNameValuePair("leixing", "1"));
					paramList.add(new BasicNameValuePair("zuoye", "1"));

					paramList.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
					paramList.add(new BasicNameValuePair("photos", tupian));
					paramList.add(new BasicNameValuePair("u", uid));


					HttpPostRequest request = new HttpPostRequest(NongJiShenSongZhiJianJiLuXiangQingActivity.this);
					String result = request.httpPostRequest(url, paramList);
					MyLog.e("tag", "结果:" + result);

					// An empty or null reply and a reply without "ztm" or not parsable as JSON go
					// to separate handlers.
					if (result == null || result.length() == 0) {
						handler_null.sendEmptyMessage(0);
					} else {
						try {
							JSONObject json = new JSONObject(result);
							if (json.has("ztm")) {
								String ztm = json.getString("ztm");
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

	private Handler handler_null = new Handler() {

		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// All photos are already on the server at this point, so a retry click resends only
			// the form unless a new photo lowers upindex.
			upindex = 16;
			Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_ztm = new Handler() {

		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 16;
			Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler_data = new Handler() {

		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 16;
			String ztm = (String) msg.obj;
			// Only "0" counts as success: it clears the draft and closes the screen. The three
			// other listed codes get their own toast, and any other value shows the raw code.
			if (ztm.equals("001101")) {
				Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000103")) {
				Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000102")) {
				Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("0")) {
				// Blanking "photos" means the next open of this record fills imageArr from
				// nothing.
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "ztm为:" + ztm + ",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void paizhaoclickFun(int index) {
		// Called by the adapter with the tapped slot; a fix is needed because the watermark parses
		// loc_lat and loc_lng.
		if (loc_lat.equals("")) {
			Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// Kept in a field (and saved in onSaveInstanceState) because the photo comes back later in
		// onActivityResult.
		this.index = index;
		// On Android 6 and up without the camera permission, the permission is requested and the
		// camera starts from onRequestPermissionsResult instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.CAMERA}, 10086);

			} else {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File out = new File(camera_path);
				if (!out.exists()) {
					out.mkdirs();
				}
				SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date(System.currentTimeMillis());
				// The timestamp to the second makes each photo file name distinct.
				photo_name = "MT" + sd.format(date) + ".jpg";
				File out1 = new File(out, photo_name);
				intent.putExtra("orientation", 0);
				// The camera writes the full-size image to this file; onActivityResult reads it
				// back by camera_path and photo_name.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out1));
				startActivityForResult(intent, 102);
			}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 10086) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File out = new File(camera_path);
				if (!out.exists()) {
					out.mkdirs();
				}
				SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date(System.currentTimeMillis());
				photo_name = "MT" + sd.format(date) + ".jpg";
				File out1 = new File(out, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out1));
				startActivityForResult(intent, 102);
			} else {
				Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 10010) {
			// Updates restart only if fine location was granted; a grant of coarse location alone
			// leaves GPS off.
			if (locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
				text_weizhi.setText("GPS定位中......");
			}
		}
	}

	@Override
	public void imageclickFun(Bitmap v) {
		bigImage.setImageBitmap(v);
		bigImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the slot and the draft unchanged.
		if (resultCode == RESULT_OK) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// Reads the file at reduced size; null means it could not be opened.
				Bitmap myBitmap = compressImageFromFile(camera_path + "/" + photo_name);
				if (myBitmap == null) {
					Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				// Canvas needs a mutable bitmap, so a mutable RGB_565 copy is drawn on.
				Bitmap myBitmap1 = myBitmap.copy(Config.RGB_565, true);
				Canvas canvas = new Canvas(myBitmap1);
				canvas.drawBitmap(myBitmap, 0, 0, null);
				Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
				myPaint.setColor(Color.RED);
				myPaint.setTextSize(26);
				Typeface typeface = Typeface.create("宋体", Typeface.BOLD);
				myPaint.setTypeface(typeface);
				myPaint.setTextAlign(Align.LEFT);
				// Writes longitude then latitude with four decimals in red 26 px text, 20 px from
				// the left and 30 px above the bottom edge.
				canvas.drawText("坐标: " + String.format("%.4f", Double.parseDouble(loc_lng)) + ","
						+ String.format("%.4f", Double.parseDouble(loc_lat)), 20, myBitmap.getHeight() - 30, myPaint);
				canvas.save();
				canvas.restore();

				if (!myBitmap.isRecycled()) {
					myBitmap.recycle();
					System.gc();
				}

				// The watermarked copy replaces the camera's file under the same name, as JPEG at
				// quality 70.
				File out = new File(camera_path);
				if (!out.exists()) {
					out.mkdir();
				}
				File out1 = new File(out, photo_name);
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(out1));
					try {
						myBitmap1.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				//"/" + photo_name; 是文件的名字
				imageArr[index] = camera_path + "/" + photo_name;
				// A new photo in a slot before the resume point pulls upindex back; for example
				// upindex 16 and a photo in slot 3 gives 3, so that slot is uploaded next time.
				upindex = Math.min(upindex, index);
				mAdapter.notifyDataSetChanged();
				MyLog.e("tag", "照片的路径:" + imageArr[index]);

				// The draft stores local paths, not server names, in the same "$"-joined form with
				// "0" for empty slots.
				String tupian = "";
				for (int i = 0; i < imageArr.length; i++) {
					if (i == 0) {
						if (imageArr[i].equals("")) {
							tupian = "0";
						} else {
							tupian = imageArr[i];
						}
					} else {
						if (imageArr[i].equals("")) {
							tupian += "$0";
						} else {
							tupian += "$" + imageArr[i];
						}
					}
				}

				hcEditor.putString("photos", tupian);
				hcEditor.commit();

				if (!myBitmap1.isRecycled()) {
					myBitmap1.recycle();
					System.gc();
				}
				if (!myBitmap.isRecycled()) {
					myBitmap.recycle();
					System.gc();
				}
			} else {
				Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 把原始图片进行合理的压缩，防止OOM 然后返回bitmap
	 */
	@SuppressWarnings("deprecation")
	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			// This first pass reads only the width and height into outWidth and outHeight, without
			// pixels.
			BitmapFactory.decodeFile(srcPath, newOpts);

			int heightRatio;
			int widthRatio;
			// Targets are 480 by 640 along the short and long sides; a 3000 by 4000 portrait gives
			// 4000/640 = 6 and 3000/480 = 6. The divisions are integer ones, so the fraction is
			// already dropped before Math.ceil.
			if (newOpts.outHeight > newOpts.outWidth) {
				heightRatio = (int) Math.ceil(newOpts.outHeight / 640);
				widthRatio = (int) Math.ceil(newOpts.outWidth / 480);
			} else {
				heightRatio = (int) Math.ceil(newOpts.outHeight / 480);
				widthRatio = (int) Math.ceil(newOpts.outWidth / 640);
			}

			// 取两个方向中较小的缩放比例
			int ratio = heightRatio;
			// Keeps the smaller of the two ratios, so neither side shrinks below its target.
			if (ratio >= widthRatio) {
				ratio = widthRatio;
			}

			MyLog.e("tag", "压缩比率:" + ratio);

			// The ratio is 0 when either side is under its target (for example a 400 px short
			// side); then the picture is decoded at full size.
			if (ratio > 0) {
				// BitmapFactory rounds inSampleSize down to a power of two, so a ratio of 6
				// decodes at one quarter per side.
				newOpts.inSampleSize = ratio;
			} else {
				newOpts.inSampleSize = 1;
			}

			// RGB_565 uses 2 bytes per pixel instead of 4.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收

			newOpts.inJustDecodeBounds = false;

			// The second pass decodes the pixels with the chosen sample size.
			FileInputStream is = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
			is.close();

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returned when the file is missing or unreadable; the caller then asks for a new photo.
		return null;
	}

	/**
	 * 获取数据
	 */
	private void httpData() {
		if (!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url = fuwuqi_url + huoqu_url;

					MyLog.e("tag", "获取url:" + url);

					List<NameValuePair> paramList = new ArrayList<NameValuePair>();

					// Fetches the record with the passed id, with the same fixed "leixing" and
					// "zuoye" values the upload sends.
					paramList.add(new BasicNameValuePair("m", "find"));
					paramList.add(new BasicNameValuePair("leixing", "1"));
					paramList.add(new BasicNameValuePair("zuoye", "1"));
					paramList.add(new BasicNameValuePair("id", chuan_id));

					paramList.add(new BasicNameValuePair("u", uid));
					paramList.add(new BasicNameValuePair("pageNo", "1"));
					paramList.add(new BasicNameValuePair("pageSize", "30"));

					HttpPostRequest request = new HttpPostRequest(
							NongJiShenSongZhiJianJiLuXiangQingActivity.this);
					String result = request.httpPostRequest(url, paramList);
					MyLog.e("tag", "返回数据:" + result);

					if (result == null || result.length() == 0) {
						handler_hqnull.sendEmptyMessage(0);
					} else {
						try {
							JSONObject json = new JSONObject(result);
							// Only a "ztm" of "0" fills the form; any other reply or a JSON error
							// goes to handler_hqztm.
							if (json.has("ztm") && json.getString("ztm").equals("0")) {
								JSONArray resArray = json.getJSONArray("data");
								// Only the first element of "data" is used.
								JSONObject res = resArray.getJSONObject(0);
								upXian = res.getString("xian");
								upHezuoshe = res.getString("hezuoshe");
								upXingming = res.getString("xingming");
								upDianhua = res.getString("dianhua");
								upBeizhu = res.getString("biezhu");
								String tupian = res.getString("photos");
								// "$" is put in a character class because on its own it is a regex
								// anchor; "a.jpg$0$b.jpg" puts "a.jpg" in slot 0 and "b.jpg" in
								// slot 2 and leaves slot 1 as it was.
								String[] tupianArr = tupian.split("[$]");
								for (int i = 0; i < tupianArr.length; i++) {
									if (!tupianArr[i].equals("0")) {
										upImageArr[i] = tupianArr[i];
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

				}
			}).start();
		}
	}

	private Handler handler_hqnull = new Handler() {

		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};

	private Handler handler_hqztm = new Handler() {

		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiShenSongZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};

	private Handler handler_hqsuc = new Handler() {

		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Redraws the list with the server names just copied into upImageArr.
			mAdapter.notifyDataSetChanged();

			// A non-empty draft value wins over the server's. Each setText fires the text
			// watchers, so afterwards the draft holds whatever the form shows.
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

			// Restores draft photo paths into imageArr, turning "0" back into an empty slot.
			if (!hcShare.getString("photos", "").equals("")) {
				String tupian = hcShare.getString("photos", "");
				String[] tupianArr = tupian.split("[$]");
				for (int i = 0; i < tupianArr.length; i++) {
					if (tupianArr[i].equals("0")) {
						imageArr[i] = "";
					} else {
						imageArr[i] = tupianArr[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	public boolean isNetConnected(Context context) {
		// A null context, no active network, or a network that is not connected or not available
		// all give false.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 逆编码
	 */
	@SuppressLint("StringFormatInvalid")
	private void fanbianmaFun() {
		// Coordinates are parsed back from the Locale.US strings set in onLocationChanged.
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
	}

	/**
	 * 初始化逆编码
	 */
	private void initGeocodeSearch() {
		try {
			geocodeSearch = new GeocodeSearch(NongJiShenSongZhiJianJiLuXiangQingActivity.this);
			geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
				@SuppressLint("StringFormatInvalid")
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// Only rCode 1000 with a non-null address is shown as an address; every other
					// outcome shows the failure text.
					if (rCode == 1000) {
						if (result != null && result.getRegeocodeAddress() != null) {
							String addressName = result.getRegeocodeAddress().getFormatAddress();
							text_weizhi2.setText("位置描述:" + addressName);
						} else {
							text_weizhi2.setText(String.format("反编码失败!"));
						}
					} else {
						text_weizhi2.setText(String.format("反编码失败!"));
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
	 * 拿到gps定位的坐标去逆向编码
	 *
	 * @param lat 纬度
	 * @param lon 经度
	 */
	@SuppressLint("StringFormatInvalid")
	private void reverseGeocode(double lat, double lon) {
		// The GPS coordinates go through CoordinateConverterUtil.wgs84ToGCJ02 before the query,
		// which is built in GeocodeSearch.AMAP coordinates.
		LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lon);
		LatLonPoint point = new LatLonPoint(latLng.latitude, latLng.longitude);
		// Searches within 200 metres of the point; the answer arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These fields are read back in onCreate; the photo name and slot let a capture finished
		// during recreation be stored in the right slot.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
		outState.putStringArray("imageArr", imageArr);
	}

	@Override
	protected void onDestroy() {
		// Blocks httpData and upJiBenXinXi from starting new threads after the screen is gone.
		isStop = true;
		if (locManager != null) {
			// Stops GPS updates so the listener no longer holds this activity.
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}

		super.onDestroy();
	}
}
