/*
 * Shows and submits one farm-machinery inspection record, chosen by the "id" and "zylx" extras.
 * onCreate fetches the record on a worker thread (m=find), and handler_hqsuc fills the form,
 * preferring non-empty draft values from a per-record SharedPreferences file that the text
 * watchers and the camera result keep up to date. Photos fill 15 list slots: each is taken with
 * the camera, downsampled, stamped with the GPS fix, and its local path is kept in imageArr.
 * Upload sends the local photos one at a time through uploadImage and handler_psucc, collecting
 * server paths in upImageArr, then upJiBenXinXi posts the form (m=check). Work runs on plain
 * threads that post their outcome back to the UI through the Handler fields.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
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
import com.dalterix.adapter.NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter;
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

//-------通用版的质检记录详情界面----
public class NongJiTongYongBanZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener, NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter.MyNongJiTYBJLXQZhaoPianListener {

	private TextView biaotiText;
	private ImageView blackImage;
	/**
	 * rightText1 is bound to the view biaoti_title_rightbutton2 and acts as the upload button; the
	 * view biaoti_title_rightbutton1 (rightText2) is hidden.
	 */
	private TextView rightText2, rightText1;
	
	private TextView text_riqi;//日期
	private TextView text_weizhi;//位置
    private TextView text_weizhi2;//位置
	private EditText edit_xiangmuqu;//项目县
	private EditText edit_hezuoshe;//合作社
	private EditText edit_name;//姓名
	private EditText edit_dianhua;//电话
	private EditText edit_beizhu;//备注
	private ListView mListView;//listview
	private NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter mAdapter;
	
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;

    /**
     * Draft store for this record only. Its file name includes chuan_id and chuan_zylx, so drafts
     * of different records never mix. It holds the keys xian, hezuoshe, name, dianhua, beizhu and
     * photos.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;

    /**
     * Both requests go to the same endpoint; the "m" parameter selects find or check.
     */
    private String huoqu_url = "NZhijian.do";
    private String upload_url = "NZhijian.do";
    private String fuwuqi_url;
    private String chuan_id, chuan_zylx;
    
    /**
     * Empty until the first GPS fix. Upload and photo taking both refuse to start while loc_lat is
     * empty.
     */
    private String loc_lat = "";
    private String loc_lng = "";
    
    /**
     * Values of the fetched record, written by the worker thread in httpData and read in
     * handler_hqsuc after the success message.
     */
    private String upXian, upHezuoshe, upXingming, upDianhua, upBeizhu;//----服务器返回的数据
    
    /**
     * Set on the first fix, so reverse geocoding runs once per activity instance even though fixes
     * keep arriving every 2 seconds.
     */
    private boolean isFanMa = false;
    
    /**
     * One local file path per list slot (15 slots). "" means the slot has no new photo to upload.
     */
    private String[] imageArr = {"","","","","","","","","","","","","","",""};//---拍照获取照片地址存储数组
    /**
     * Server-side path for each slot, filled by the fetch for existing photos and by each
     * successful photo upload; this array, not imageArr, is what the form sends.
     */
    private String[] upImageArr = {"","","","","","","","","","","","","","",""};//---上传照片地址存储数组
    
    /**
     * Slot of the photo being taken. It is saved in the instance state because the activity can be
     * recreated while the camera is open.
     */
    private int index;
    /**
     * Next slot to upload, or 15 once all pending photos are sent. Taking a photo in a lower slot
     * moves it back down.
     */
    private int upindex = 0;
    
    /**
     * Set in onDestroy; httpData and upJiBenXinXi check it before starting a thread, so a photo
     * chain still running stops before the form step.
     */
    private Boolean isStop = false;
    
    private LocationManager locManager;
	private LocationListener gpsListener;
	
	/**
	 * Folder for camera output. The same file is later overwritten with the stamped, compressed
	 * version.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
	/**
	 * Kept across recreation so onActivityResult can find the file the camera wrote.
	 */
	private String photo_name;
	
	private String uid;
	
	/**
	 * The Handlers are created on the main thread while the activity is built, so their
	 * handleMessage runs on the UI thread and may touch views. This one handles a failed photo
	 * upload and keeps upindex, so a retry resumes at the failed slot.
	 */
	private Handler handler_pfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// uploadImage passes this on only when the reply splits into exactly two
			// comma-separated parts; the second part is the server path.
			String wenhou = (String)msg.obj;
			String[] my_wenhou = wenhou.split(",");
			upImageArr[upindex] = my_wenhou[1];
			int a;
			// Searches for the next slot with a local photo after the one just uploaded. Example:
			// photos in slots 0 and 3 upload 0, then 3; after 3 the loop runs to 15 and the form
			// is sent.
			for (a=upindex+1; a<imageArr.length; a++) {
				if (!imageArr[a].equals("")) {
					upindex = a;
					break;
				}
			}
			// The loop reaches 15 only when no further photo was found, because a found slot
			// breaks out earlier.
			if (a==15) {
				upindex = 15;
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
			// Every form reply sets upindex to 15, so a retry resends only the form with the
			// photos already uploaded, unless a photo has been taken since.
			upindex = 15;
			Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Reached when the form reply lacks ztm or is not valid JSON.
	 */
	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 15;
			Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Handles the ztm status of the form reply. Only "0" counts as success.
	 */
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 15;
			String ztm = (String)msg.obj;
			if (ztm.equals("001101")) {
				Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000103")) {
				Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000102")) {
				Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("0")) {
				// On success the draft is cleared so the next visit to this record starts from the
				// server data.
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * The three hq handlers finish the initial fetch started in onCreate; the two failure handlers
	 * only hide the overlay and leave the form empty.
	 */
	private Handler handler_hqnull = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	
	private Handler handler_hqztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Fills the form after a successful fetch. Each field shows the draft value when it is
	 * non-empty, otherwise the server value.
	 */
	private Handler handler_hqsuc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			// setText fires the watchers added in onCreate, so whichever value is shown is also
			// written back into the draft.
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
			if (!hcShare.getString("photos", "").equals("")) {
				// Photos are stored as 15 entries joined by "$", with "0" for an empty slot, e.g.
				// "a.jpg$0$b.jpg$0$…". "[$]" matches a literal dollar sign in the regex passed to
				// split. The "0" placeholders keep every entry non-empty, so split keeps all 15
				// positions.
				String[] arr_photos = hcShare.getString("photos", "").split("[$]");
				for (int a=0; a<arr_photos.length; a++) {
					if (arr_photos[a].equals("0")) {
						imageArr[a] = "";
					} else {
						imageArr[a] = arr_photos[a];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Expects loc_lat and loc_lng to hold numbers; it is called only from the location listener
	 * right after they are set.
	 */
	private void fanbianmaFun() {
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
	}
	
	private GeocodeSearch geocodeSearch;
	
	/**
	 * Sets up the reverse geocoder used once per screen for the location text. If the constructor
	 * throws, the exception is printed and geocodeSearch stays unset.
	 */
	private void initGeocodeSearch() {
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// Only rCode 1000 with a non-null address fills the description; any other
					// outcome shows a failure text.
					if (rCode == 1000) {
						if (result != null && result.getRegeocodeAddress() != null) {
							String addressName = result.getRegeocodeAddress().getFormatAddress();// 返回的是一个指定点的格式化地址
							text_weizhi2.setText("位置描述:"+addressName);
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
	
	private void reverseGeocode(double lat, double lon) {
		// GPS gives WGS-84 coordinates; they are converted to GCJ-02 before the AMap query.
		LatLng mylatlng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lon);
		// Searches within 200 metres of the point. The answer arrives asynchronously in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(mylatlng.latitude, mylatlng.longitude), 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nongjicheshengengzhaopian);

		PublicClass publicc = new PublicClass();
        fuwuqi_url = publicc.TDFUWUQI;
		
		SharedPreferences share = getSharedPreferences("rgzjzhlogin_success",
				Activity.MODE_PRIVATE);
		// User id from the login preferences, sent as "u" with both requests; "" if none is saved.
		uid = share.getString("userid", "");

		Intent intent = getIntent();
		chuan_id = intent.getStringExtra("id");
		chuan_zylx = intent.getStringExtra("zylx");
		
		MyLog.e("tag", "传过来的id----"+chuan_id);

		hcShare = getSharedPreferences("njtongyongbanzjhc" + chuan_id + "and" + chuan_zylx, Activity.MODE_PRIVATE);
		hcEditor = hcShare.edit();
		// Restores state lost when the activity is recreated, for example while the camera is in
		// front, so the pending photo and the GPS fix survive.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		// Restores cached photo paths before the adapter is built; "0" entries leave the slot as
		// "".
		if (!hcShare.getString("photos", "").equals("")) {
			String[] arr_photos = hcShare.getString("photos", "").split("[$]");
			for (int a=0; a<arr_photos.length; a++) {
				if (!arr_photos[a].equals("0")) {
					imageArr[a] = arr_photos[a];
				}
			}
		}
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检农机");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);
		
		text_riqi = (TextView)findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi = (TextView)findViewById(R.id.nongjichezhaopian_text_weizhi);
        text_weizhi2 = (TextView)findViewById(R.id.nongjichezhaopian_text_weizhi2);
		edit_xiangmuqu = (EditText)findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe = (EditText)findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name = (EditText)findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua = (EditText)findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_beizhu = (EditText)findViewById(R.id.nongjichezhaopian_edit_beizhu);
		mListView = (ListView)findViewById(R.id.nongjichezhaopian_listview);
		
		// The adapter receives both photo arrays and calls back into this activity for taking and
		// enlarging photos.
		mAdapter = new NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr, this, fuwuqi_url,chuan_zylx);
		mListView.setAdapter(mAdapter);
		
		blackView = (View)findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar)findViewById(R.id.nongjichezhaopian_probar);
		
		bigImage = (ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		locManager = ( LocationManager ) this.getSystemService(Context.LOCATION_SERVICE);
		
		if(!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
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
				// Locale.US keeps a dot as decimal separator, so the later Double.parseDouble
				// calls on these strings succeed in any device locale. Six decimals, e.g.
				// "31.234567".
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
				MyLog.e("tag", loc_lat+"--"+loc_lng);
				// The fix is shown on every update, but the reverse geocode runs only for the
				// first.
				if (!isFanMa) {
					isFanMa = true;
					fanbianmaFun();
				}
			}
		};
		
		// Location is requested only with a location permission. The date, the server fetch and
		// the draft watchers below are set up either way.
		if (ActivityCompat.checkSelfPermission(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// Updates at most every 2000 ms with no minimum distance.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			text_weizhi.setText("GPS定位中......");
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());
		text_riqi.setText("日期:" + dateFormat.format(curDate));
		
		// The overlay is hidden by whichever handler receives the fetch result, or at once
		// without a network.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		if (!isNetConnected(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this)) {
			Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else {
			httpData();
		}
		
		// Each watcher saves its field to the draft after every edit, so text survives leaving the
		// screen without uploading.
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
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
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
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton1:
			
			break;
		case R.id.biaoti_title_rightbutton2:
			if (!isNetConnected(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this)) {
				Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				// An empty loc_lat means no GPS fix yet; the form sends lat and lng, so upload
				// waits for the first fix.
				if (loc_lat.equals("")) {
					Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				} else {
					// County, cooperative, name and phone are required; the remark is optional.
					if (!edit_xiangmuqu.getText().toString().equals("") && !edit_hezuoshe.getText().toString().equals("") && !edit_name.getText().toString().equals("") && !edit_dianhua.getText().toString().equals("")) {//---必填信息不能为空-----
						// Any required field containing "$" is rejected, and the remark is checked
						// separately only when it is non-empty.
						if (!edit_xiangmuqu.getText().toString().contains("$") && !edit_hezuoshe.getText().toString().contains("$") && !edit_name.getText().toString().contains("$") && !edit_dianhua.getText().toString().contains("$")) {
							if (edit_beizhu.getText().toString().length()!=0) {
								if (edit_beizhu.getText().toString().contains("$")) {
									Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
									return;
								}
							}
			            	//开始上传
							blackView.setVisibility(View.VISIBLE);
							proBar.setVisibility(View.VISIBLE);
		            		//-----第一步先找出有没有选中的照片
							int i;
		            		// Starts at upindex, so after a failed photo upload only that slot and
		            		// later ones are sent again. If no slot holds a photo, i ends at 15.
		            		for (i=upindex; i<imageArr.length; i++) {
		        				if (!imageArr[i].equals("")) {//---照片不为空说明是有之前选择的
		        					upindex = i;
		        					break;
		        				}
		        			}
		            		//-----第二步看是否需要上传照片
		            		if (i==15 || upindex==15) {//------说明没照片直接上传基本信息
		            			upJiBenXinXi();
		            		} else {//------说明有照片先上传照片
		            			uploadImage();
		            		}
						} else {
							Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.nongjichezhaopian_bigimage:
			// Tapping the enlarged photo swaps in the default drawable before hiding it, so the
			// shown bitmap is no longer held by the view.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Uploads the photo in slot upindex on a worker thread. Success continues in handler_psucc,
	 * which starts the next photo or the form, so uploads run strictly one after another.
	 */
	private void uploadImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = fuwuqi_url + "FileUploadServlet";
				
				String wenhou = UploadImageUtil.uploadFile(new File(imageArr[upindex]), str);
				MyLog.e("tag", "res:"+wenhou);
				// UploadImageUtil reports failure with this exact text; a reply that does not
				// split into two comma-separated parts is treated as failure as well.
				if (wenhou.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] wen = wenhou.split(",");
					if (wen.length==2) {
						Message msg = new Message();
						msg.obj = wenhou;
						handler_psucc.sendMessage(msg);
					} else {
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	//------上传照片成功后调用上传其他信息-----
	private void upJiBenXinXi() {
		// Posts the form on a worker thread. It is called either directly from the upload button
		// or after the last photo upload succeeded.
		if (!isStop) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String str = fuwuqi_url + upload_url;
					String photos = "";
					// Builds the same "$"-joined 15-entry format as the draft, but from server
					// paths. Example: only slot 1 uploaded gives "0$p1$0$…$0".
					for (int i=0; i<upImageArr.length; i++) {
						if (i==0) {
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
					// The form values are read from the EditTexts on this worker thread at send
					// time.
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "check"));//---m
					params.add(new BasicNameValuePair("id", chuan_id));//---id
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));//---xian
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));//---hezuoshe
					params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));//---xingming
					params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));//---dianhua
					params.add(new BasicNameValuePair("lng", loc_lng));//---lng
					params.add(new BasicNameValuePair("lat", loc_lat));//---lat
					params.add(new BasicNameValuePair("leixing", "1"));//---leixing
					params.add(new BasicNameValuePair("zuoye", chuan_zylx));//------zuoye---作业
					params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));//---biezhu---备注
					params.add(new BasicNameValuePair("photos", photos));//---photos---图片
					params.add(new BasicNameValuePair("u", uid));//---u
					HttpPostRequest http = new HttpPostRequest(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this);
					String data = http.httpPostRequest(str, params);
					
					MyLog.e("tag", "结果:"+data);
					
					// An empty or null reply goes to handler_null; a reply without ztm or not
					// parseable as JSON goes to handler_ztm.
					if (data != null && data.length() != 0) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							if (jsonObject.has("ztm")) {
								String ztm = jsonObject.getString("ztm");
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

	@Override
	public void paizhaoclickFun(int position) {
		// The photo is stamped with the fix, so no photo can be taken before the first GPS fix.
		if (loc_lat.equals("")) {
			Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
		} else {
			// index is set before the permission request, so the camera result still lands in the
			// tapped slot if permission is granted later.
			index = position;
			// The runtime camera permission is requested only on API 23 and above; code 10086 is
			// matched in onRequestPermissionsResult.
			if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
	                    != PackageManager.PERMISSION_GRANTED) {  
	            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},  
	                    10086); 
	        } else {
	        	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				File path = new File(camera_path);
				if (!path.exists()) {
					path.mkdirs();
				}
				// Names the file after the current time to the second, e.g. MT20240101120000.jpg
				// (format yyyyMMddHHmmss).
				photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";
				File picture = new File(path, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture)); 
				startActivityForResult(intent, 102);
	        }
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                            int[] grantResults) {  
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
        // Repeats the camera launch from paizhaoclickFun once the user grants the permission.
        if (requestCode == 10086) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {  
            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
				File path = new File(camera_path);
				if (!path.exists()) {
					path.mkdirs();
				}
				photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";
				File picture = new File(path, photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture)); 
				startActivityForResult(intent, 102);
            } else {  
               Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();  
            }  
        }
    }

	@Override
	public void imageclickFun(Bitmap bm) {
		// Shows the bitmap passed by the adapter in the full-screen overlay; tapping it closes it
		// in onClick.
		bigImage.setImageBitmap(bm);
		bigImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera leaves the slot unchanged.
		if (resultCode == Activity.RESULT_OK) {
			boolean sdCardExist = Environment.getExternalStorageState().
					equals(Environment.MEDIA_MOUNTED);
			if (sdCardExist) {
				// Reads the file the camera wrote, downsampled so a full-size photo need not be
				// decoded into memory.
				Bitmap bmp = compressImageFromFile(camera_path+"/"+photo_name);
				if (bmp == null) {
					Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
					return;
				}
				// A mutable RGB_565 copy is needed because Canvas can draw only onto a mutable
				// bitmap.
				Bitmap newbitmap = bmp.copy(Bitmap.Config.RGB_565, true);
				Canvas canvas = new Canvas(newbitmap);
				canvas.drawBitmap(bmp, 0, 0, null);
				Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
				photoPaint.setColor(Color.RED);
				photoPaint.setTextSize(26);
				photoPaint.setTypeface(Typeface.create("宋体",Typeface.BOLD));
				photoPaint.setTextAlign(Paint.Align.LEFT);
				// Stamps longitude then latitude, four decimals, in red 26-pixel text at x 20 and
				// 30 pixels above the bottom edge.
				canvas.drawText("坐标: "+String.format("%.4f", Double.parseDouble(loc_lng))
				   +","+String.format("%.4f", Double.parseDouble(loc_lat)), 20, bmp.getHeight()-30, photoPaint);
				canvas.save();
				canvas.restore();
				// The source bitmap is freed once the stamp is drawn; only the copy is written
				// out.
				if(!bmp.isRecycled()){
					bmp.recycle();
					System.gc();
				}
				File path = new File(camera_path);
				if (!path.exists()) {
					path.mkdir();
				}
				File picture = new File(path, photo_name);
				try {
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(picture));
					// JPEG at quality 70 replaces the camera's original file. close() flushes first and
					// closes the file even when that flush fails.
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					bos.close();
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The slot now points to the stamped file, so a later upload sends this version.
				imageArr[index] = camera_path+"/"+photo_name;
				// If the new photo sits before the upload position (for example upindex is 15
				// after a form reply), upindex moves back so the next upload includes it.
				if (index < upindex) {
					upindex = index;
				}
				mAdapter.notifyDataSetChanged();
				MyLog.e("tag", "照片的路径:"+imageArr[index]);
				//-----存入缓存------
				String photos = "";
				// Saves all 15 slots to the draft as "$"-joined entries with "0" for empty ones,
				// the format onCreate and handler_hqsuc read back.
				for (int a=0; a<imageArr.length; a++) {
					if (a==0) {
						if (imageArr[a].equals("")) {
							photos = "0";
						} else {
							photos = imageArr[a];
						}
					} else {
						if (imageArr[a].equals("")) {
							photos = photos + "$" + "0";
						} else {
							photos = photos + "$" + imageArr[a];
						}
					}
				}
				hcEditor.putString("photos", photos);
				hcEditor.commit();
				if (!newbitmap.isRecycled()) {
					newbitmap.recycle();
					System.gc();
				}
				if(!bmp.isRecycled()){
					bmp.recycle();
					System.gc();
				}
			} else {
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Returns a downsampled RGB_565 bitmap of the file, or null when the file cannot be opened or
	 * read.
	 */
	private Bitmap compressImageFromFile(String srcPath) {  
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();  
			newOpts.inJustDecodeBounds = true;//只读边,不读内容  
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are decoded.
			BitmapFactory.decodeFile(srcPath,newOpts);
			int height = newOpts.outHeight;  
			int width = newOpts.outWidth;
			//缩放
			int sampleSize, sampleSizeW;
			// The target box is 480x640, turned to match the photo's orientation. Both divisions
			// are integer, so each ratio is rounded down before Math.ceil sees it. Example: height
			// 2000, width 1000 gives 3 and 2.
			if (height>width) {
				sampleSize = (int) Math.ceil(height / 640);
				sampleSizeW = (int) Math.ceil(width / 480);
			} else {
				sampleSize = (int) Math.ceil(height / 480);
				sampleSizeW = (int) Math.ceil(width / 640);
			}
			// Keeps the smaller ratio, 2 in the example above, so neither side shrinks below its
			// target.
			if (sampleSize >= sampleSizeW) {
				sampleSize = sampleSizeW;
			}
			MyLog.e("tag", "压缩比率:"+sampleSize);
			// A ratio of 0 means one side is below its target, e.g. width 400 / 480 = 0; then the
			// image is decoded at full size. The decoder applies powers of two only, so 6 decodes
			// like 4.
			if (sampleSize > 0) {
				newOpts.inSampleSize = sampleSize;
			} else {
				newOpts.inSampleSize = 1;
			}
			// RGB_565 uses two bytes per pixel instead of four for ARGB_8888.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;//不再只读边
			FileInputStream stream = new FileInputStream(srcPath);
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, newOpts);  
			stream.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    return null;
	}  
	
	/**
	 * Fetches this record (first page, 30 per page) on a worker thread. The result is posted to
	 * handler_hqsuc, handler_hqztm or handler_hqnull.
	 */
	private void httpData() {
		if (!isStop) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String str = fuwuqi_url + huoqu_url;//----接口
					MyLog.e("tag", "获取url:" + str);
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					params.add(new BasicNameValuePair("m", "find"));// -----m
					params.add(new BasicNameValuePair("leixing", "1"));// ---leixing
					params.add(new BasicNameValuePair("zuoye", chuan_zylx));// ----zuoye
					params.add(new BasicNameValuePair("id", chuan_id));// ----id
					params.add(new BasicNameValuePair("u", uid));// ----u
					params.add(new BasicNameValuePair("pageNo", "1"));// -----pageNo--当前页数
					params.add(new BasicNameValuePair("pageSize", "30"));// -----pageSize--每页数量

					HttpPostRequest http = new HttpPostRequest(NongJiTongYongBanZhiJianJiLuXiangQingActivity.this);
					String data = http.httpPostRequest(str, params);
					MyLog.e("tag", "返回数据:" + data);
					if (data != null && data.length() != 0) {
						try {
							JSONObject jsonObject = new JSONObject(data);
							// A missing ztm and a ztm other than "0" are both reported as the same
							// failure.
							if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
								JSONArray arr = jsonObject.getJSONArray("data");
								// Only the first entry of "data" is used; an empty array or a
								// missing field throws JSONException and is treated like a failed
								// status.
								JSONObject obj = arr.getJSONObject(0);
								//--------请求成功按要求赋值--------
								upXian = obj.getString("xian");
								upHezuoshe = obj.getString("hezuoshe");
								upXingming = obj.getString("xingming");
								upDianhua = obj.getString("dianhua");
								upBeizhu = obj.getString("biezhu");
								//----将照片的值存储到数组----
								String[] arr_photos = obj.getString("photos").split("[$]");
								for (int a=0; a<arr_photos.length; a++) {
									if (!arr_photos[a].equals("0")) {
										upImageArr[a] = arr_photos[a];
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
					} else {
						handler_hqnull.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}
	
	/**
	 * True only when the context is non-null and the active network is both connected and
	 * available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four values are read back at the top of onCreate when the activity is recreated.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}
	
	@Override
	protected void onDestroy() {
		// isStop blocks any later fetch or form upload; location updates are removed so the
		// listener no longer receives fixes.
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
