/*
 * Edits and uploads one plot inspection record. It fetches the stored record from the server,
 * fills the form from a per-record draft cache or from that reply, and reverse-geocodes the first
 * GPS fix for display. The user can take up to 13 photos, each stamped with the coordinates. Every
 * network call runs on a new thread and reports back through its own Handler, which updates the
 * views on the main thread. Uploading is a chain: each non-empty photo slot is posted in turn and
 * its returned name is kept in upImageArr; only when no slot remains is the record posted, with
 * those names joined by "$". Text edits and photo paths are committed to SharedPreferences as they
 * happen and cleared only when the server answers ztm "0".
 */
package com.torrolor.shengnongji.xinzhijian;

import android.app.Activity;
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
import com.dalterix.adapter.DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter;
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
 * Also serves as the adapter's listener: the adapter calls paizhaoclickFun with a row position to
 * take a photo, and imageclickFun with a bitmap to show it enlarged.
 */
public class DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener,
		DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiTYBJLXQZhaoPianListener {

	// 标题
	private TextView biaotiText;
	private ImageView blackImage; // 返回按钮

	private TextView rightText1, rightText2; // 右边按钮

	private TextView text_riqi, text_weizhi, text_weizhi2; // 顶部文本
	private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua,
			edit_zjmj, edit_zjrq, edit_zysj;
	private EditText edit_beizhu;

	private ListView mListView;
	private DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter mAdapter;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;

	/**
	 * Both requests go to the same endpoint; the "m" parameter tells them apart, "find" in
	 * httpData and "check" in upJiBenXinXi.
	 */
	private String huoqu_url = "NZhijian.do";
	private String upload_url = "NZhijian.do";

	// 服务器地址、服务器名称、设备编号、用户id
	private String fuwuqi_url, fuwuqi_qi_url, uid_qi, uid_rgzj;

	private LocationManager locManager;
	private LocationListener gpsListener;
	/**
	 * Both stay "" until the first GPS fix; the upload button and the camera button refuse to act
	 * while loc_lat is empty.
	 */
	private String loc_lat = "", loc_lng = "";
	/**
	 * Set on the first fix so that only that fix is reverse-geocoded; later fixes only refresh the
	 * coordinate text.
	 */
	private boolean isFanMa = false;

	/**
	 * Filled from the intent extras id, dkid, bz and zylx; the four together also name the draft
	 * cache file.
	 */
	private String chuan_id, chuan_alias, chuan_bz, chuan_zylx; // 传递过来的数据
	private String upXian, upHezuoshe, upXingming, upDianhua, upZJMJ, upZYSJ,
			upZJRQ, upBeizhu;
	
	 private GeocodeSearch geocodeSearch;

	/**
	 * One entry per photo row, 13 in all, holding the local path of the photo taken for that row,
	 * or "" for none. The literal 13 used in the upload code equals this length.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "",
			"", "" };

	/**
	 * Per row, the name the server knows for that photo: filled by httpData from the fetched
	 * record or by handler_psucc after an upload, "" for none; upJiBenXinXi sends these as
	 * "photos".
	 */
	private String[] upImageArr = { "", "", "", "", "", "", "", "", "", "", "",
			"", "" };
	/**
	 * upindex is the next row to upload, with 13 meaning nothing is pending so the next click
	 * posts only the record. index is the row the camera is shooting for, kept across recreation
	 * in onSaveInstanceState.
	 */
	private int upindex = 0, index; // 上传第几个
	/**
	 * Set in onDestroy; httpData and upJiBenXinXi return at once when it is true, so neither
	 * starts a request thread after the activity is gone.
	 */
	private Boolean isStop = false; // 全局变量，是否停止运行

	private SharedPreferences hcShare; // 缓存的文件
	private SharedPreferences.Editor hcEditor; // 缓存文件编辑器

	/**
	 * Camera output and the stamped, downscaled copy both live here under the same file name.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image"; // 图片存放的路径
	private String photo_name; // 照片的名称

	// 上传失败
	private Handler handler_pfail = new Handler() {
		// upindex is left at the row that failed, so the next upload click resumes from that row;
		// rows already sent keep their names in upImageArr and are not sent again.
		public void handleMessage(Message mss) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show(); 
		}
	};

	// 上传成功
	private Handler handler_psucc = new Handler() {
		public void handleMessage(Message mss) {
			// uploadImage posts here only when the reply splits into exactly two comma parts, so
			// restt[1] exists and is taken as the stored photo name.
			String res = (String) mss.obj;
			String[] restt = res.split(",");
			upImageArr[upindex] = restt[1]; // 把上传后的图片的名称添加到upImageArr数组中
			int i;
			// Looks for the next row with a photo after the one just sent. Example: photos in rows
			// 2 and 5; after row 2 the loop stops at 5 and uploads it. After row 5 the loop runs
			// out with i == 13, so upindex becomes 13 and the record is posted.
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}
			// 没有剩余照片代表上传完毕
			if (i == 13) {
				upindex = 13;
				upJiBenXinXi();
			} else {
				uploadImage();
			}
		}
	};
	
	// 上传返回data为null
	private Handler handler_null = new Handler() {
		public void handleMessage(Message mss) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Setting 13 makes the next upload click skip all photo uploads and resend only the
			// record, unless a photo has been taken since.
			upindex = 13;
			Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	// 上传返回没有ztm
	private Handler handler_ztm = new Handler() {
		// Reached when the record reply has no ztm or is not valid JSON; as in the null case,
		// upindex 13 makes a retry resend only the record.
		public void handleMessage(Message mss) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

	// 上传数据
	private Handler handler_data = new Handler() {
		public void handleMessage(Message mss) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Every ztm answer ends the photo chain, so a later click resends only the record
			// unless a new photo lowers upindex.
			upindex = 13;
			String res = (String) mss.obj;
			if (res.equals("001101")) { // 用户登录超时
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (res.equals("000103")) { // 参数错误
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (res.equals("000102")) { // 无效访问
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT)
						.show();
			} else if (res.equals("0")) {
				// On ztm "0" every draft key for this record is emptied before finishing, so
				// reopening the record shows the server's values instead of an old draft.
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
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();

				finish();
				
			} else {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"ztm为:" + res + ",上传失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 获取返回null
	private Handler handler_hqnull = new Handler() {
		public void handleMessage(Message mss) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
					"返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	
	// 获取ztm不为0
	private Handler handler_hqztm = new Handler() {
		public void handleMessage(Message mss) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
					"返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};

	// 获取网络成功
	private Handler handler_hqsuc = new Handler() {
		// Runs after httpData has filled the up* fields and upImageArr. For each field a non-empty
		// cached draft wins over the server value. Calling setText here fires the TextWatchers
		// added in onCreate, so whatever is shown is also written into the cache.
		public void handleMessage(Message mss) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			mAdapter.notifyDataSetChanged(); // 刷新界面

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

			if (!hcShare.getString("zjmj", "").equals("")) {
				edit_zjmj.setText(hcShare.getString("zjmj", ""));
			} else {
				edit_zjmj.setText(upZJMJ);
			}

			if (!hcShare.getString("zysj", "").equals("")) {
				edit_zysj.setText(hcShare.getString("zysj", ""));
			} else {
				edit_zysj.setText(upZYSJ);
			}

			if (!hcShare.getString("zjrq", "").equals("")) {
				edit_zjrq.setText(hcShare.getString("zjrq", ""));
			} else {
				edit_zjrq.setText(upZJRQ);
			}

			if (!hcShare.getString("beizhu", "").equals("")) {
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			} else {
				edit_beizhu.setText(upBeizhu);
			}

			// 照片
			if (!hcShare.getString("photos", "").equals("")) {
				// 拆分数据
				String[] resssrr = hcShare.getString("photos", "").split("[$]");
				// The cached string holds local paths in row order, with "0" for an empty row, as
				// written by onActivityResult; for example "0$p$0" clears row 0, puts p in row 1
				// and clears row 2. Only as many rows as there are entries are touched.
				for (int i = 0; i < resssrr.length; i++) {
					if (resssrr[i].equals("0")) {
						imageArr[i] = "";
					} else {
						imageArr[i] = resssrr[i];
					}
				}
				mAdapter.notifyDataSetChanged(); // 刷新照片
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before any content view is set, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaishengengzhaopian);
		
		 // Created before location updates start, so geocodeSearch is ready when the first fix
		 // calls reverseGeocode.
		 initGeocodeSearch();

		SharedPreferences share = getSharedPreferences("fuwuqi_name_url",
				Context.MODE_PRIVATE);
		fuwuqi_qi_url = share.getString("fuwuqi_url", ""); // 获取服务器名称
		SharedPreferences a_share = getSharedPreferences("userid",
				Context.MODE_PRIVATE);
		uid_qi = a_share.getString("userid", ""); // 获取手机的设备编号
		PublicClass pClassa = new PublicClass();
		// Base URL to which both the endpoint and the upload servlet name are appended.
		fuwuqi_url = pClassa.TDFUWUQI;

		SharedPreferences nongji_share = getSharedPreferences(
				"rgzjzhlogin_success", Context.MODE_PRIVATE);
		uid_rgzj = nongji_share.getString("userid", ""); // 获取用户id

		// 接收数据
		Intent in = getIntent();
		chuan_id = in.getStringExtra("id");
		chuan_alias = in.getStringExtra("dkid");
		// The camera app can run long enough for this activity to be recreated; onActivityResult
		// then needs photo_name and index to find the file and its row. The fix is kept too, so
		// taking photos and uploading need not wait for GPS again.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		chuan_bz = in.getStringExtra("bz");
		chuan_zylx = in.getStringExtra("zylx");

		MyLog.e("tag", "传过来的id----" + chuan_id);

		// One cache per record, named from bz, id, alias and zylx; a missing extra is concatenated
		// as the text "null".
		hcShare = getSharedPreferences("pipingtaidktongyongbanzjhc" + chuan_bz + chuan_id+ chuan_alias + "and" + chuan_zylx,
				Context.MODE_PRIVATE);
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
		// Receives both photo arrays and this activity as its click listener. The arrays are
		// changed in place here, and each change is followed by notifyDataSetChanged.
		mAdapter = new DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter(
				DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, imageArr,
				upImageArr, DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, fuwuqi_url,chuan_zylx);
		mListView.setAdapter(mAdapter);

		blackView = (View) findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		// 获取地理位置
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				// Locale.US forces a "." decimal separator, so these strings parse back with
				// Double.parseDouble in fanbianmaFun and onActivityResult; six decimals give
				// values such as 30.123456.
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):" + loc_lat + "---" + loc_lng);
				MyLog.e("tag", loc_lat + "--" + loc_lng);
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun(); // 反编码
					return;
				}
			}

			@Override
			public void onProviderDisabled(String arg0) {

			}

			@Override
			public void onProviderEnabled(String arg0) {

			}

			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

			}
		};

		// If fine location permission (the GPS provider needs it) is not granted, it is asked for,
		// and onRequestPermissionsResult starts the GPS updates under 10087 once granted; the
		// fetch and text watchers below are set up either way.
		if (ActivityCompat.checkSelfPermission(this,
				android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// 检查权限
			ActivityCompat.requestPermissions(this, new String[] {
					android.Manifest.permission.ACCESS_FINE_LOCATION,
					android.Manifest.permission.ACCESS_COARSE_LOCATION }, 10087);
		} else {
			// Asks for a fix at most every 2000 ms with no minimum distance.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000,
					0, gpsListener);
		}
		text_weizhi.setText("GPS定位中......");

		SimpleDateFormat sdfdata = new SimpleDateFormat("yyyy.MM.dd");
		Date data_date = new Date(System.currentTimeMillis());
		text_riqi.setText("日期:" + sdfdata.format(data_date));

		// The overlay and spinner stay up until one of the fetch handlers hides them, or at once
		// if there is no network.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);

		if (!isNetConnected(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this)) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
					"请连接网络", Toast.LENGTH_LONG).show();
		} else {
			httpData();
		}

		// Each watcher commits on every change so a draft survives leaving the screen; the keys
		// match those read in handler_hqsuc and cleared in handler_data.
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("xian",
						edit_xiangmuqu.getText().toString());
				hcEditor.commit(); 
			}
		});

		edit_hezuoshe.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText()
						.toString());
				hcEditor.commit(); 
			}
		});

		edit_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit(); 
			}
		});

		edit_dianhua.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("dianhua", edit_dianhua.getText()
						.toString());
				hcEditor.commit();
			}
		});

		edit_zjmj.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("zjmj", edit_zjmj.getText().toString());
				hcEditor.commit();
			}
		});

		edit_zysj.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("zysj", edit_zysj.getText().toString());
				hcEditor.commit(); 
			}
		});

		edit_zjrq.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("zjrq", edit_zjrq.getText().toString());
				hcEditor.commit(); 
			}
		});

		edit_beizhu.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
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

			// 如果没有网络，提示网络未连接
			if (!isNetConnected(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this)) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "请连接网络",
						Toast.LENGTH_SHORT).show();
				return;
			}

			// The record carries lat and lng, so uploading waits for a fix.
			if (loc_lat.equals("")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}

			// Only county, cooperative, name and phone are required; area, dates and note may be
			// empty.
			if (edit_xiangmuqu.getText().toString().length() == 0
					|| edit_hezuoshe.getText().toString().length() == 0
					|| edit_name.getText().toString().length() == 0
					|| edit_dianhua.getText().toString().length() == 0) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}

			// "$" is refused in these fields; the same character separates entries in the photo
			// lists.
			if (edit_xiangmuqu.getText().toString().contains("$")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			} else if (edit_hezuoshe.getText().toString().contains("$")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			} else if (edit_name.getText().toString().contains("$")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			} else if (edit_dianhua.getText().toString().contains("$")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			} else if (edit_beizhu.getText().toString().length() != 0
					&& edit_beizhu.getText().toString().contains("$")) {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"备注不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}

			// On the photo path the overlay stays visible across the whole chain; only a failure
			// handler or a record reply hides it.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			// 从当前位置查找下一张待上传的照片
			int i;
			// Scans from upindex for the first row with a photo. Example: upindex 0 with photos
			// only in rows 3 and 7 sets upindex to 3. When upindex is already 13 the loop does not
			// run and i is 13.
			for (i = upindex; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				}
			}

			if (i == 13) {
				upJiBenXinXi();
				return;
			} else if (upindex == 13) {
				upJiBenXinXi();
				return;
			}

			uploadImage();

			break;

		case R.id.nongjichezhaopian_bigimage:
			// Swaps in the default drawable before hiding, so the view no longer holds the
			// enlarged bitmap.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		}
	}

	// 上传照片
	private void uploadImage() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Sends the file of row upindex to the upload servlet. A reply of "重新上传", or any
				// reply that does not split into exactly two comma parts, counts as failure.
				String url = fuwuqi_url + "FileUploadServlet";
				File fle = new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(fle, url);
				MyLog.e("tag", "res:" + res);

				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] restt = res.split(",");
					if (restt.length == 2) {
						Message mss = new Message();
						mss.obj = res;
						handler_psucc.sendMessage(mss);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	// 上传基本信息
	private void upJiBenXinXi() {
		if (isStop) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				String url = fuwuqi_url + upload_url;

				// Joins upImageArr with "$", writing "0" for an empty row. Example: names a in row
				// 0 and b in row 2 give "a$0$b" followed by ten "$0" entries, 13 entries in all.
				String imagestring = "";
				for (int i = 0; i < upImageArr.length; i++) {
					if (i == 0) {
						if (upImageArr[i].equals("")) {
							imagestring = "0";
						} else {
							imagestring = upImageArr[i];
						}
					} else {
						if (upImageArr[i].equals("")) {
							imagestring = imagestring + "$0";
						} else {
							imagestring = imagestring + "$" + upImageArr[i];
						}
					}
				}
				// leixing "2" and zuoye match the values sent by httpData, and id and alias
				// identify the same record.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "check"));
				params.add(new BasicNameValuePair("id", chuan_id));
				params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText()
						.toString()));
				params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe
						.getText().toString()));
				params.add(new BasicNameValuePair("xingming", edit_name.getText()
						.toString()));
				params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText()
						.toString()));

				params.add(new BasicNameValuePair("lng", loc_lng));
				params.add(new BasicNameValuePair("lat", loc_lat));
				params.add(new BasicNameValuePair("leixing", "2"));
				params.add(new BasicNameValuePair("zuoye", chuan_zylx));
				
				params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText()
						.toString()));
				params.add(new BasicNameValuePair("zjmj", edit_zjmj.getText()
						.toString()));
				params.add(new BasicNameValuePair("zjrq", edit_zjrq.getText()
						.toString()));
				params.add(new BasicNameValuePair("zysj", edit_zysj.getText()
						.toString()));

				params.add(new BasicNameValuePair("photos", imagestring));
				params.add(new BasicNameValuePair("alias", chuan_alias));

				params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
				params.add(new BasicNameValuePair("host_u", uid_qi));
				params.add(new BasicNameValuePair("u", uid_rgzj));

				HttpPostRequest request = new HttpPostRequest(
						DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this);
				String result = request.httpPostRequest(url, params);
				MyLog.e("tag", "结果:" + result);
				// An empty reply goes to handler_null; a JSON object without ztm, or unparsable
				// text, goes to handler_ztm; otherwise ztm goes to handler_data as a string.
				if (null == result || result.length() == 0) {
					handler_null.sendEmptyMessage(0);
				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm")) {
							String text = jsonObject.getString("ztm");
							Message msg = new Message();
							msg.obj = text;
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

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		switch (requestCode) {
		// Camera permission granted: repeats the capture set-up of paizhaoclickFun, using the row
		// index stored there.
		case 10086:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE); // 启动摄像头
				File file = new File(camera_path); // 创建文件，存放图片的文件名
				// 如果目录不存在就创建
				if (!file.exists()) {
					file.mkdirs();
				}
				SimpleDateFormat sdftime = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date time_date = new Date(System.currentTimeMillis());
				photo_name = "MT" + sdftime.format(time_date) + ".jpg";
				File file_time = new File(file, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_time));
				startActivityForResult(intent, 102);
			} else {
				Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
			break;
		case 10087:
			// Checks the fine location permission again instead of reading grantResults, then
			// starts the same 2000 ms GPS updates as onCreate.
			if (ActivityCompat.checkSelfPermission(this,
					android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000,
						0, gpsListener);
			}
			break;
		}
	}

	// 拍照按钮
	@Override
	public void paizhaoclickFun(int position) {
		// Photos are stamped with the coordinates, so shooting waits for a fix.
		if (loc_lat.equals("")) {
			Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
					"定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}

		index = position;

		// 版本大于等于6.0,检查是否有camera权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& ContextCompat.checkSelfPermission(this,
					android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

			// Only from Android 6.0 up is the camera permission requested at run time; its answer
			// arrives under 10086.
			ActivityCompat.requestPermissions(this,
					new String[] { android.Manifest.permission.CAMERA },
					10086);
		} else {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE); // 启动摄像头
			File file = new File(camera_path); // 创建文件，存放图片的文件名
			// 如果目录不存在就创建
			if (!file.exists()) {
				file.mkdirs();
			}
			SimpleDateFormat sdftime = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			Date time_date = new Date(System.currentTimeMillis());
			// Name is "MT" plus a yyyyMMddHHmmss timestamp plus ".jpg"; it is kept in photo_name
			// for onActivityResult.
			photo_name = "MT" + sdftime.format(time_date) + ".jpg";
			File file_time = new File(file, photo_name);
			intent.putExtra("orientation", 0);
			// EXTRA_OUTPUT makes the camera write the full image to this file; onActivityResult
			// reads it back from camera_path and photo_name.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file_time));
			startActivityForResult(intent, 102);
		}
	}

	// 显示大图片
	@Override
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}

	// 拍照成功后调用此方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled; the request code is not checked, and 102 is the only code
		// this class starts an activity with.
		if (resultCode == Activity.RESULT_OK) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) { // 判断sd是否存在
				// Null when the file is missing or cannot be decoded; the row is then left
				// unchanged.
				Bitmap capturedImage = compressImageFromFile(camera_path + "/"
						+ photo_name);
				if (capturedImage == null) {
					Toast.makeText(DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
							"照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				// Canvas draws only on a mutable bitmap, so a mutable RGB_565 copy is made and the
				// decoded image is drawn onto it.
				Bitmap bitmap = capturedImage.copy(Bitmap.Config.RGB_565, true);
				Canvas canvas = new Canvas(bitmap);// 得到画布对象
				canvas.drawBitmap(capturedImage, 0, 0, null);// 绘制原图
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
				// Red bold 26 px text, 20 px from the left and 30 px above the bottom edge, shows
				// longitude then latitude to four decimals.
				paint.setColor(Color.RED);
				paint.setTextSize(26);
				paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
				paint.setTextAlign(Paint.Align.LEFT);

				// 经纬度
				canvas.drawText(
						"坐标: " + String.format("%.4f", Double.parseDouble(loc_lng))
								+ "," + String.format("%.4f", Double.parseDouble(loc_lat)),
						20, capturedImage.getHeight() - 30, paint);

				canvas.save();
				canvas.restore();

				if (!capturedImage.isRecycled()) {
					capturedImage.recycle();
					System.gc();
				}

				// 获取的转换后Bitmap存放的文件夹
				File dir = new File(camera_path);
				if (!dir.exists()) {
					dir.mkdir();
				}
				// Overwrites the camera file with the stamped, downscaled image as a quality-70
				// JPEG; write errors are only printed, and the path is recorded anyway.
				File file = new File(dir, photo_name);
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(file));
					// 把数据写入到file中
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						bos.flush(); // 将缓存中的数据全部写出到输出流中
					} finally {
						bos.close(); // 释放资源
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The row now points at the local file, and the adapter redraws it after
				// notifyDataSetChanged.
				imageArr[index] = camera_path + "/" + photo_name;
				// A photo taken after a record reply (upindex 13) is uploaded on the next click too.
				if (index < upindex) {
					upindex = index;
				}
				mAdapter.notifyDataSetChanged();
				MyLog.e("tag", "照片的路径:" + imageArr[index]);

				// Same "$"/"0" layout as in upJiBenXinXi but holding local paths; handler_hqsuc
				// reads it back into imageArr when the screen reopens.
				String imagestring = "";
				for (int i = 0; i < imageArr.length; i++) {
					if (i == 0) {
						if (imageArr[i].equals("")) {
							imagestring = "0";
						} else {
							imagestring = imageArr[i];
						}
					} else {
						if (imageArr[i].equals("")) {
							imagestring = imagestring + "$0";
						} else {
							imagestring = imagestring + "$" + imageArr[i];
						}
					}
				}
				hcEditor.putString("photos", imagestring); 
				hcEditor.commit(); 

				if (!bitmap.isRecycled()) {
					bitmap.recycle();
					System.gc();
				}
				if (!capturedImage.isRecycled()) {
					capturedImage.recycle();
					System.gc();
				}
			} else {
				Toast.makeText(
						DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this,
						"sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
		}
	}

	// 把图片进行压缩
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();

		// A bounds-only decode returns no bitmap but fills outWidth and outHeight.
		newOpts.inJustDecodeBounds = true;// 只读边,不读内容
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		int h = 0, w = 0,hb,wb;
		
		// Target is 480 wide by 640 high for portrait shots and 640 by 480 otherwise.
		if (newOpts.outHeight > newOpts.outWidth) {// 如果高>宽
			h = 640;// 设置高度
			w = 480;// 设置宽度
		} else {
			h = 480;// 设置高度
			w = 640;// 设置宽度
		}

		// Integer division happens before ceil, so each ratio is rounded down, and the smaller one
		// is kept so that neither side falls below its target. Example: 4000x1000 landscape gives
		// 1000/480 = 2 and 4000/640 = 6, so the sample size is 2.
		hb = (int) Math.ceil(newOpts.outHeight / h);
		wb = (int) Math.ceil(newOpts.outWidth / w);
		
		if(hb>=wb){
			hb=wb;
		}
	
		MyLog.e("tag", "压缩比率:"+hb);
		// The ratio is 0 when the photo is smaller than the target on some side; it is then
		// decoded at full size.
		if (hb > 0) {
			newOpts.inSampleSize = hb;// 设置缩放比例
		} else {
			newOpts.inSampleSize = 1;// 按原图大小解码
		}

		// 降低图片从ARGB888到RGB565
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;// 同时设置才会有效
		newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
		newOpts.inJustDecodeBounds = false; //重新读入图片
		try {
			
			FileInputStream fis = new FileInputStream(srcPath);
			
			// If opening or decoding fails, bitmap still holds the null from the bounds-only
			// decode, which the caller checks.
			bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
			
			fis.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
		
	}

	// 服务器连接
	private void httpData() {
		if (isStop) {
			return;
		}

		new Thread(new Runnable() {

			@Override
			public void run() {

				String url = fuwuqi_url + huoqu_url;
				MyLog.e("tag", "获取url:" + url);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "find"));
				params.add(new BasicNameValuePair("leixing", "2"));
				params.add(new BasicNameValuePair("zuoye", chuan_zylx));

				params.add(new BasicNameValuePair("id", chuan_id));
				params.add(new BasicNameValuePair("alias", chuan_alias));
				params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
				params.add(new BasicNameValuePair("u", uid_rgzj));
				// Only the first object of the returned data array is used.
				params.add(new BasicNameValuePair("pageNo", "1"));
				params.add(new BasicNameValuePair("pageSize", "30"));

				HttpPostRequest request = new HttpPostRequest(
						DiKuaiTongYongBanXinZhiJianJiLuXiangQingActivity.this);
				String result = request.httpPostRequest(url, params);
				MyLog.e("tag", "返回数据:" + result);
				if (null == result || result.length() == 0) {

					handler_hqnull.sendEmptyMessage(0);

				} else {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// Only ztm "0" is accepted. A missing data array or field throws
						// JSONException and also ends in handler_hqztm.
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
							JSONObject jsonjisi = jsonObject
									.getJSONArray("data").getJSONObject(0);
							upXian = jsonjisi.getString("xian");
							upHezuoshe = jsonjisi.getString("hezuoshe"); 
							upXingming = jsonjisi.getString("xingming"); 
							upDianhua = jsonjisi.getString("dianhua"); 
							upZJMJ = jsonjisi.getString("zjmj");
							upZYSJ = jsonjisi.getString("zysj");
							upZJRQ = jsonjisi.getString("zjrq");
							upBeizhu = jsonjisi.getString("biezhu");

							String imageqf_url = jsonjisi.getString("photos");
							// 拆分数据
							String[] resssrr = imageqf_url.split("[$]");
							// Server photo names, split on "$"; a non-"0" entry is stored in the
							// same row of upImageArr, and "0" leaves that row as it was.
							for (int i = 0; i < resssrr.length; i++) {
								if (resssrr[i].equals("0")) {
									continue;
								} else {
									upImageArr[i] = resssrr[i];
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

	// 判断网络是否连接
	public boolean isNetConnected(Context context) {
		boolean isNetConnected = false;
		// Returns true only for a non-null context whose active network is connected and
		// available.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkinfo = cm.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isConnected()) {
				isNetConnected = networkinfo.isAvailable();
			}
		}
		return isNetConnected;
	}

  //方法:坐标（纬度、经度）转地址
   private void fanbianmaFun() {
    	// Parses the Locale.US strings written by the GPS listener.
    	reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
    }

   
    
    /**
     * 初始化GeocodeSearch对象
     */
    private void initGeocodeSearch() {
        try {
			// If construction throws, the error is only printed and geocodeSearch stays null.
			geocodeSearch = new GeocodeSearch(this);
	        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
	            @Override
	            public void onGeocodeSearched(GeocodeResult result, int rCode) {
	            }
	            @Override
	            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	                // Only rCode 1000 with an address shows that address; every other outcome
	                // shows the failure text.
	                if(rCode == 1000){
	                    if(result !=null &&result.getRegeocodeAddress()!=null){
	                        String addressName = result.getRegeocodeAddress().getFormatAddress();
	                        text_weizhi2.setText("位置描述:" + addressName);
	                    }else{
	                    	text_weizhi2.setText("反编码失败!");
	                    }
	                }else{
	                	text_weizhi2.setText("反编码失败!");
	                }
	            }
	        });
		} catch (AMapException e) {
			e.printStackTrace();
		}
    }
    /**
     * 坐标转地址（逆地理编码）
     */
    private void reverseGeocode(double travelLatitude, double travelLongitude) {
    	//将84坐标系转化成amap坐标系
        LatLng wgs84ToGCJ02 = CoordinateConverterUtil.wgs84ToGCJ02( travelLatitude,travelLongitude);
        // The GPS fix is converted with CoordinateConverterUtil.wgs84ToGCJ02 before being queried
        // in the AMAP coordinate type with a 200 radius. The answer arrives asynchronously at the
        // listener set in initGeocodeSearch.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(wgs84ToGCJ02.latitude, wgs84ToGCJ02.longitude),
                200f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four values are read back in onCreate when the activity is recreated.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}

	@Override
	protected void onDestroy() {
		// Set first so that httpData and upJiBenXinXi start no new request thread; threads already
		// running still post to the handlers. Removing the updates stops the GPS listener from
		// being called.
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
