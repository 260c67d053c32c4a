/*
 * Shows one machine quality-inspection record, looked up by the "id" extra, so the user can edit
 * its text fields, take up to 13 watermarked photos and send it all back to the server. On start
 * it requests GPS updates, reverse-geocodes the first fix through AMap and fetches the record on a
 * worker thread. It then fills the fields, preferring a local draft kept in SharedPreferences per
 * record. Work on worker threads reports back through Handler fields, so views change only in
 * handleMessage. Uploading sends the photos one at a time, led by the shared upindex, and then
 * posts the basic info with the server file names.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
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
import com.dalterix.adapter.NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter;
import com.dalterix.adapter.NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter.MyNongJiTFTZJLXQZhaoPianListener;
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

/***
 * 农机质检记录详情
 * */
public class NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity extends
		BaseActivity implements View.OnClickListener, MyNongJiTFTZJLXQZhaoPianListener {
	/**
	 * uid comes from the login preferences. chuan_id is the "id" extra and also names the draft
	 * preferences. photo_name is the file name of the capture in progress and is saved across
	 * recreation.
	 */
	private String fuwuqi_url,uid,chuan_id,photo_name;
	/**
	 * Fetch and upload post to the same path after fuwuqi_url; the "m" parameter ("find" or
	 * "check") picks the action.
	 */
	private String huoqu_url="NZhijian.do";//获取数据
	private String upload_url="NZhijian.do";//上传数据
	//控件
	// 标题
	private TextView biaotiText, rightText1, rightText2;
	private ImageView blackImage, bigImage;
	//主界面
	private ListView mListView;
	/**
	 * text_weizhi shows the raw GPS coordinates, text_weizhi2 the reverse-geocoded address.
	 */
	private TextView text_weizhi,text_weizhi2,text_riqi;
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_beizhu;
	private LocationManager locManager;
	private LocationListener gpsListener;
	/**
	 * Stays empty until the first GPS fix; the upload button and photo taking both refuse to act
	 * while loc_lat is "".
	 */
	private String loc_lat = "", loc_lng = "";// 纬度，经度
	private GeocodeSearch geocodeSearch;
	/**
	 * Set on the first fix so that reverse geocoding runs once per activity instance, however many
	 * fixes follow.
	 */
	private boolean isFanMa=false;
	/**
	 * Server values read in httpData; they fill a field only when the draft holds no text for it.
	 */
	private String upXian,upHezuoshe,upXingming,upDianhua,upBeizhu;
	private NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter mAdapter;
	/**
	 * Local file paths of the 13 photo slots, "" meaning no photo. This same array object is
	 * handed to the adapter in initContorl, so slot changes show after notifyDataSetChanged.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "",
		"", "", "" };
	/**
	 * Server-side file names per slot, filled by the fetch and by each successful image upload;
	 * upJiBenXinXi joins these, not the local paths.
	 */
	private String[] upImageArr={"","","","","","","","","","","","",""};
	/**
	 * Slot where the photo upload resumes. A failed image upload leaves it on the failed slot, so
	 * the next tap on the upload button retries from that photo. Every basic-info result sets it
	 * to 13, so after that, later taps send only the basic info until a photo is retaken.
	 */
	private int upindex=0;
	/**
	 * Overlay and spinner shown while a fetch or upload runs; each result handler hides them
	 * again.
	 */
	private View blackView;
	private ProgressBar proBar;
	/**
	 * Slot the current camera capture belongs to, set before the camera starts and read in
	 * onActivityResult; it is saved in onSaveInstanceState.
	 */
	private int index;//相机的下标
	//缓存
	private SharedPreferences hcShare;
	private Editor hcEditor;
	/**
	 * Set in onDestroy; httpData and upJiBenXinXi check it before starting a thread, but threads
	 * already running are not stopped.
	 */
	private Boolean isStop=false;
	//存在本地的路径
	private String camera_path = Environment.getExternalStorageDirectory()
					+ "/zj_image";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, so it runs ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// After recreation during a camera round trip, these values let onActivityResult find the
		// new file, its slot and the coordinates for the watermark.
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
		// fuwuqi_url has to be set before initContorl, because the adapter is built with it there.
		fuwuqi_url=new PublicClass().TDFUWUQI;
		SharedPreferences share=getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		uid=share.getString("userid", "");
		Intent intent=getIntent();
		chuan_id=intent.getStringExtra("id");
		MyLog.e("tag", "传过来的id----"+chuan_id);
		//缓存
		hcShare=getSharedPreferences("njtongfangtongzhizjhc"+chuan_id, Context.MODE_PRIVATE);
		hcEditor=hcShare.edit();
		// 初始化控件
		initContorl();
		//进来就开始定位
		//如果没有开启gps的
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener=new LocationListener() {		
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			
			@Override
			public void onProviderEnabled(String provider) {
			}
			
			@Override
			public void onProviderDisabled(String provider) {
			}
			
			// Coordinates are kept as six-decimal strings in Locale.US so Double.parseDouble can
			// read them back, e.g. 39.9042 becomes "39.904200". Each fix overwrites them.
			@Override
			public void onLocationChanged(Location location) {
				// 格式化纬度
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				// 格式化经度
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());	
				text_weizhi.setText("定位(GPS):"+loc_lat
						+ "---" + loc_lng);	
				MyLog.e("tag", loc_lat+"--"+loc_lng);
				if(!isFanMa){			
					isFanMa=true;
					fanbianmaFun();
				}
			}
		};
		
		// Without either location permission, it is requested, and GPS starts from
		// onRequestPermissionsResult once it is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
		} else {
			// Updates every 2000 ms with no minimum distance.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			//开始定位
			text_weizhi.setText("GPS定位中......");
		}
		// 设置日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		// The date is shown only and is not sent to the server.
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		text_riqi.setText("日期:" + str);
		
		//显示加载框
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		// Without a network the overlay is hidden and no fetch runs, so handler_hqsuc never fills
		// the fields from the draft.
		if (!isNetConnected(this)) {
			// 请检查网络
			Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_LONG)
					.show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else {	
			//获取数据
			httpData();
		}
		
		// Each edit commits the field to the draft at once. The setText calls in handler_hqsuc
		// fire these watchers too, so server values also end up in the draft.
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
	 * 经纬度信息得到地址信息
	 * 
	 */
	private void initGeocodeSearch() {
		// If the GeocodeSearch constructor throws AMapException, the trace is printed and
		// geocodeSearch stays null.
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch
					.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

						// Shows the formatted address only when rCode is 1000 and the result has
						// an address; any other outcome shows the failure text.
						@Override
						public void onRegeocodeSearched(RegeocodeResult result,
								int rCode) {
							// 解析result获取地址描述信息
							if (rCode == 1000) {
								if (result != null
										&& result.getRegeocodeAddress() != null) {
									String addressName = result
											.getRegeocodeAddress()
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
						public void onGeocodeSearched(GeocodeResult result,
								int rCode) {
						}
					});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 反编码
	 * 
	 * @param lat
	 *            纬度
	 * 
	 * @param lon
	 *            经度
	 * 
	 */
	private void reverseGeocode(double lat, double lon) {
		// LocationManager reports WGS-84, so the point is converted to GCJ-02 to match the AMAP
		// coordinate type set in the query. The answer arrives asynchronously in
		// onRegeocodeSearched.
		LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lon);
		// latLonPoint参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(
				latLng.latitude, latLng.longitude), 200, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * 控件初始化
	 */
	private void initContorl() {
		// 标题
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检农机");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		// rightbutton2 is the upload button; rightbutton1 is hidden and its click does nothing.
		rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);
		
		TextView name=(TextView)findViewById(R.id.nongjichezhaopian_text_name);
		name.setText("操作员姓名");
		text_riqi=(TextView)findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi);
		text_weizhi2=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi2);
		edit_xiangmuqu=(EditText)findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe=(EditText)findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name=(EditText)findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua=(EditText)findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_beizhu=(EditText)findViewById(R.id.nongjichezhaopian_edit_beizhu);

		mListView=(ListView)findViewById(R.id.nongjichezhaopian_listview);
		// The adapter gets both slot arrays and this activity as its listener, so paizhaoclickFun
		// and imageclickFun are called from the list rows.
		mAdapter=new NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter(this, imageArr,upImageArr, this,fuwuqi_url);
		mListView.setAdapter(mAdapter);
		
		blackView=findViewById(R.id.nongjichezhaopian_blackview);
		proBar=(ProgressBar)findViewById(R.id.nongjichezhaopian_probar);
		
		// Full-screen preview of a tapped photo; tapping it hides it again.
		bigImage=(ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		//定位 
		locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		
	}

	//获取数据
	private Handler handler_hqsuc=new Handler(){
		// Runs on the main thread after a good fetch, and also after a JSON parse error, so the
		// draft is still loaded when the server data could not be read.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			// Each field takes its draft text when non-empty, otherwise the server value.
			if(!hcShare.getString("xian", "").equals("")){
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			}else{
				edit_xiangmuqu.setText(upXian);
			}
			if(!hcShare.getString("hezuoshe", "").equals("")){
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			}else{
				edit_hezuoshe.setText(upHezuoshe);
			}
			if(!hcShare.getString("name", "").equals("")){
				edit_name.setText(hcShare.getString("name", ""));
			}else{
				edit_name.setText(upXingming);
			}
			if(!hcShare.getString("dianhua", "").equals("")){
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			}else{
				edit_dianhua.setText(upDianhua);
			}
			if(!hcShare.getString("beizhu", "").equals("")){
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			}else{
				edit_beizhu.setText(upBeizhu);
			}
			// Draft photos are "$"-joined local paths with "0" for an empty slot; the regex [$] is
			// needed because a bare $ is an anchor. For example "a.jpg$0$b.jpg" sets slots 0 and 2
			// and clears slot 1, and slots past the split length are left alone.
			if(!hcShare.getString("photos", "").equals("")){
				String photos_arr[]=hcShare.getString("photos", "").split("[$]");
				for(int i=0;i<photos_arr.length;i++){
					if(photos_arr[i].equals("0")){
						imageArr[i]="";
					}else{
						imageArr[i]=photos_arr[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Fetch reply whose ztm is missing or not "0".
	 */
	private Handler handler_hqztm=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Fetch returned null or an empty string.
	 */
	private Handler handler_hqnull=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Image upload failed; upindex is left on the failed slot.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 上传失败关闭旋转框
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"上传失败,请重新上传", Toast.LENGTH_SHORT).show();			
		};
	};

	/**
	 * msg.obj is the two-part "x,y" reply from uploadImage, and its second part becomes the server
	 * name of the current slot. The scan then looks for the next slot with a local photo. For
	 * example, with slots 0 and 4 filled, success at 0 moves upindex to 4 and uploads it. Success
	 * at 4 scans 5 to 12, ends with i at 13 and posts the basic info.
	 */
	private Handler handler_psucc = new Handler() {
		public void handleMessage(Message msg) {
			//成功后
			String obj=(String)msg.obj;
			//分割数组
			String res[]=obj.split(",");
			upImageArr[upindex]=res[1];
			int i;
			//从数组的下一个开始遍历,遇到图片就开始
			for(i=upindex+1;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex=i;
					break;
				}
			}
			//如果到最后了
			if(i==13){
				upindex=13;
				//上传基本信息
				upJiBenXinXi();
			}else{
				uploadImage();
			}
		};
	};
	
	//上传基本信息返回
	private Handler handler_data=new Handler(){
		// msg.obj is the ztm string from the upload reply. Only "0" counts as success.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			String ztm=(String)msg.obj;
			// On success the draft keys are overwritten with "" rather than removed, which
			// handler_hqsuc also reads as no draft; the activity then closes.
			if(ztm.equals("001101")){
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000103")){
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"参数错误", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000102")){
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("0")){
				//添加成功后就清空里面的
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Upload reply was null or empty.
	 */
	private Handler handler_null=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Upload reply had no ztm or was not valid JSON.
	 */
	private Handler handler_ztm=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this,"返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void onClick(View v) {
		// The upload button checks, in order: network, a location fix, the four required fields,
		// then no "$" in any text field. "$" is also the slot separator in the photos value.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton1:
			break;
		case R.id.biaoti_title_rightbutton2: //上传
			if (!isNetConnected(this)) {
				// 请检查网络
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if(loc_lat.equals("")){
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			//项目县、合作社、姓名、电话必填
			if(edit_xiangmuqu.getText().toString().length()==0||edit_hezuoshe.getText().toString().length()==0
					||edit_name.getText().toString().length()==0||edit_dianhua.getText().toString().length()==0){
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			//不能含有$符号
			if(edit_xiangmuqu.getText().toString().contains("$")||edit_hezuoshe.getText().toString().contains("$")||
					edit_name.getText().toString().contains("$")||edit_dianhua.getText().toString().contains("$")){
				// Remarks may be empty, but when present they are held to the same "$" rule.
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_beizhu.getText().toString().length()!=0){
				if(edit_beizhu.getText().toString().contains("$")){
					Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}		
			}
			//开启旋转框，上传图片
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			//判断从13张中的哪一张开始上传
			int i;
			// The scan starts at upindex and stops at the first slot with a local path. For
			// example, with upindex 0 and photos in slots 2 and 7, upindex becomes 2 and that
			// image goes first. With no photos left, or upindex already 13, the loop ends at 13
			// and only the basic info is sent.
			for(i=upindex;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex=i;
					break;
				}
			}
			//没有待上传的图片时直接上传基本信息
			if(i==13||upindex==13){
				upJiBenXinXi();
			}else{
				uploadImage();
			}
	
			break;
		case R.id.nongjichezhaopian_bigimage:
			// The placeholder replaces the previewed bitmap before the view is hidden, so the view
			// no longer references it.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	//上传图片
	private void uploadImage() {
		// Runs on a worker thread and reads imageArr[upindex] when the thread runs; the result
		// goes to handler_psucc or handler_pfail.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String singReportuploadcardUrl = fuwuqi_url + "FileUploadServlet";
				File file=new File(imageArr[upindex]);
				String res=UploadImageUtil.uploadFile(file, singReportuploadcardUrl);
				MyLog.e("tag", "res:"+res);
				// The literal "重新上传" reply and any reply that does not split into exactly two
				// comma parts both count as failure.
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					//分割数组
					String res_arr[]=res.split(",");
					if(res_arr.length==2){
						Message msg=new Message();
						msg.obj=res;
						handler_psucc.sendMessage(msg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}

	/**
	 * 上传服务器数据
	 *
	 */
	private void upJiBenXinXi() {
		// Posts the record with m=check on a worker thread. It reads the EditText contents and the
		// coordinates at that moment.
		if(!isStop){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String leixing="1";
					String zuoye="2";
					String url=fuwuqi_url+upload_url;
					String photos="";
					// Joins all 13 server names with "$", writing "0" for an empty slot. With only
					// slots 0 and 2 set, the value is n0$0$n2 followed by ten more "$0". Slots not
					// uploaded again keep the names from the fetch.
					for(int i=0;i<upImageArr.length;i++){
						if(i==0){
							if(upImageArr[i].equals("")){
								photos="0";
							}else{
								photos=upImageArr[i];
							}
						}else{
							if(upImageArr[i].equals("")){
								photos+="$"+"0";
							}else{
								photos+="$"+upImageArr[i];
							}
						}			
					}
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m","check"));
					params.add(new BasicNameValuePair("id",chuan_id));
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					params.add(new BasicNameValuePair("lng", loc_lng));
					params.add(new BasicNameValuePair("lat", loc_lat));
					params.add(new BasicNameValuePair("leixing",leixing));
					params.add(new BasicNameValuePair("zuoye",zuoye));
					// The key is "biezhu", the same key httpData reads the remarks from.
					params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
					params.add(new BasicNameValuePair("photos", photos));
					params.add(new BasicNameValuePair("u", uid));				
					HttpPostRequest req = new HttpPostRequest(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this);
					String jsonStr = req.httpPostRequest(url, params);
					MyLog.e("tag", "结果:"+jsonStr);
					// Null or empty goes to handler_null, a reply with ztm goes to handler_data,
					// and anything else, parse errors included, goes to handler_ztm.
					if (jsonStr == null || jsonStr.length() == 0) {
						handler_null.sendEmptyMessage(0);
						return;
					}				
					// 解析jsonStr
					try {
						JSONObject obj = new JSONObject(jsonStr);
						if(obj.has("ztm")){
							String ztm=obj.getString("ztm");
							//通知处理
							Message msg=new Message();
							msg.obj=ztm;
							handler_data.sendMessage(msg);
						}else{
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

	/**
	 * Called by the adapter with the tapped slot. A fix is required because onActivityResult
	 * parses loc_lat and loc_lng for the watermark, and parsing "" throws.
	 */
	@Override
	public void paizhaoclickFun(int index) {
		if(loc_lat.equals("")){
			Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
		}else{
			this.index=index;
			// The runtime CAMERA check applies only from API 23; a request with code 10086 resumes
			// in onRequestPermissionsResult, which uses the index stored just above.
			if (Build.VERSION.SDK_INT >=23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {//判断是否有拍照权限
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
			}else{
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 判断文件是否存在
					File out = new File(camera_path);
					if (!out.exists()) {
						out.mkdirs();
					}
					// 图片名称 时间命名
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					Date date = new Date(System.currentTimeMillis());
					// The file name is built from the capture time to the second, under
					// camera_path.
					photo_name = "MT" + formatter.format(date) + ".jpg";
					File f = new File(out, photo_name);
					// With EXTRA_OUTPUT the camera writes the full image to this file, which
					// onActivityResult then reads back by camera_path and photo_name.
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(f));
					cameraIntent.putExtra("orientation", 0);

					startActivityForResult(cameraIntent, 102);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 10086 repeats the camera launch from paizhaoclickFun once CAMERA is granted; a
		// denial only shows a toast.
		if(requestCode==10086){
			if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断文件是否存在
				File out = new File(camera_path);
				if (!out.exists()) {
					out.mkdirs();
				}
				// 图片名称 时间命名
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				Date date = new Date(System.currentTimeMillis());
				photo_name = "MT" + formatter.format(date) + ".jpg";
				File f = new File(out, photo_name);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));
				cameraIntent.putExtra("orientation", 0);

				startActivityForResult(cameraIntent, 102);
			}else{
				Toast.makeText(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==10010){
			// Code 10010 starts GPS updates only if fine location was granted; coarse alone starts
			// nothing. locManager may already be null after onDestroy.
			if (locManager!=null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
				text_weizhi.setText("GPS定位中......");
			}
		}
	}

	@Override
	public void imageclickFun(Bitmap bitmap) {
		// The adapter passes the bitmap of a tapped photo to show enlarged.
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap mScalePhoto;
		// Every RESULT_OK is handled as a capture, whatever the request code; a cancelled capture
		// leaves the slot as it was.
		if (resultCode == Activity.RESULT_OK) {// 拍照
			/*
			 * 创建带坐标水印的图片
			 */
			String sdStatus = Environment.getExternalStorageState();
			if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(this,
						"sd卡不存在", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// 加水印
			mScalePhoto = compressImageFromFile(camera_path + "/" + photo_name);
			// Null here means the file could not be opened or decoded.
			if (mScalePhoto == null) {
				Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			// A Canvas needs a mutable bitmap, so the decoded photo is copied as mutable RGB_565
			// before the watermark is drawn.
			Bitmap mBitmap = mScalePhoto.copy(Config.RGB_565, true);
			Canvas canvas = new Canvas(mBitmap);
			canvas.drawBitmap(mScalePhoto, 0, 0, null);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(26);
			textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			textPaint.setTextAlign(Align.LEFT);
			// Draws longitude then latitude to four decimals, e.g. "116.397128" gives 116.3971, in
			// red 26 px text, 20 px from the left and 30 px above the bottom.
			canvas.drawText(
					"坐标: "
							+ String.format("%.4f", Double.parseDouble(loc_lng))
							+ ","
							+ String.format("%.4f", Double.parseDouble(loc_lat)),20,  mScalePhoto.getHeight() - 30,
					textPaint);			
			canvas.save();
			canvas.restore();
			// The source bitmap is no longer needed once the copy holds the image and watermark.
			if (!mScalePhoto.isRecycled()) {
				mScalePhoto.recycle();
				System.gc();
			}
			File fil = new File(camera_path);
			if (!fil.exists()) {
				fil.mkdir();
			}
			// The watermarked image overwrites the camera's file under the same name, as JPEG at
			// quality 70.
			File file = new File(fil, photo_name);
			try {
				BufferedOutputStream b=new BufferedOutputStream(
						new FileOutputStream(file));
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, b);				
				try {
					b.flush();
				} finally {
					b.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// A retaken slot below upindex pulls upindex back. For example, after a basic-info
			// result left upindex at 13, retaking slot 5 sets it to 5, and the next upload sends
			// every photo slot from 5 on again.
			imageArr[index]=camera_path + "/" + photo_name;
			if(index<upindex){
				upindex=index;
			}
			mAdapter.notifyDataSetChanged();
			MyLog.e("tag","照片的路径:"+imageArr[index]);
			// Same "$"-joined format as in upJiBenXinXi, but with local paths, so handler_hqsuc
			// can restore the photos from the draft next time.
			String photos="";
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photos="0";
					}else{
						photos=imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photos+="$"+"0";
					}else{
						photos+="$"+imageArr[i];
					}
				}			
			}
			//缓存照片路径
			hcEditor.putString("photos", photos);
			hcEditor.commit();
			
			if (!mBitmap.isRecycled()) {
				mBitmap.recycle();
				System.gc();
			}

			if (!mScalePhoto.isRecycled()) {
				mScalePhoto.recycle();
				System.gc();
			}
		}
	}

	/**
	 * Decodes in two passes: first only the bounds, then a downsampled RGB_565 bitmap. It returns
	 * null when the file cannot be opened or read.
	 */
	private Bitmap compressImageFromFile(String camera_path2) {
		File file = null;
		Options options = null;
		Bitmap bmp_temp;
		try {
			options = new Options();
			options.inJustDecodeBounds = true;
			bmp_temp = BitmapFactory.decodeFile(camera_path2, options);
			double beHeight;// 图片高度缩放比例
			double beWidth;// 图片宽度缩放比例
			int be;
			//选择缩放比例
			if(options.outHeight>options.outWidth){
				// Targets are 480x640 for portrait and 640x480 for landscape. The division is
				// between ints, so it truncates before Math.ceil sees it: 3000/640 gives 4.
				beHeight=Math.ceil(options.outHeight / 640);
				beWidth=Math.ceil(options.outWidth / 480);
			}else{
				beHeight=Math.ceil(options.outHeight / 480);
				beWidth=Math.ceil(options.outWidth / 640);
			}
			// The smaller ratio wins, so neither side drops below its target. For example, a
			// 4000-wide, 2250-high landscape gives height 4 and width 6, so be is 4. The decoder
			// may round inSampleSize down to a power of two.
			if (beHeight >= beWidth) {
				be = (int) beWidth;
			} else {
				be = (int) beHeight;
			}
			MyLog.e("tag","压缩比率:"+be);
			// Images smaller than the target give 0 and are decoded at full size.
			if (be > 0) {
				options.inSampleSize = be;
			} else {
				options.inSampleSize = 1;
			}
			// RGB_565 uses two bytes per pixel instead of four, halving the bitmap's memory.
			options.inPreferredConfig = Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;
			file = new File(camera_path2);
			FileInputStream fs = new FileInputStream(file);
			bmp_temp = BitmapFactory.decodeStream(fs, null, options);
			fs.close();
			return bmp_temp;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Parses the coordinate strings written by the location listener; it runs only from the first
	 * fix.
	 */
	private void fanbianmaFun() {
		reverseGeocode(Double.parseDouble(loc_lat),
				Double.parseDouble(loc_lng));
	}

	/**
	 * Fetches the record with m=find, the same leixing and zuoye values as the upload, and the
	 * first page of 30. Results reach the main thread through the hq handlers.
	 */
	private void httpData() {
		if(!isStop){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url=fuwuqi_url+huoqu_url;
					MyLog.e("tag","获取url:"+url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m","find"));
					params.add(new BasicNameValuePair("leixing","1"));
					params.add(new BasicNameValuePair("zuoye","2"));
					params.add(new BasicNameValuePair("id",chuan_id));
					params.add(new BasicNameValuePair("u", uid));
					params.add(new BasicNameValuePair("pageNo","1"));
					params.add(new BasicNameValuePair("pageSize","30"));
					HttpPostRequest req = new HttpPostRequest(NongJiTongFangTongZhiZhiJianJiLuXiangQingActivity.this);
					String jsonStr = req.httpPostRequest(url, params);
					MyLog.e("tag", "返回数据:"+jsonStr);
					if (jsonStr == null || jsonStr.length() == 0) {
						handler_hqnull.sendEmptyMessage(0);
						return;
					}			
					try {
						JSONObject obj = new JSONObject(jsonStr);
						// Only ztm "0" is read as data; any other reply goes to handler_hqztm.
						if(obj.has("ztm")&&obj.getString("ztm").equals("0")){
							JSONArray jsonarr=obj.getJSONArray("data");
							// Only the first record of "data" is read. An empty array throws
							// JSONException, and the screen then shows the draft alone.
							JSONObject jsonobj=jsonarr.getJSONObject(0);
							upXian=jsonobj.getString("xian");
							upHezuoshe=jsonobj.getString("hezuoshe");
							upXingming=jsonobj.getString("xingming");
							upDianhua=jsonobj.getString("dianhua");
							upBeizhu=jsonobj.getString("biezhu");
							String photos=jsonobj.getString("photos");
							// Server photos use the same "$" and "0" format. Slots marked "0" stay
							// "", and the names kept here go back unchanged in upJiBenXinXi unless
							// a slot is uploaded again.
							String photos_arr[]=photos.split("[$]");
							for(int i=0;i<photos_arr.length;i++){
								if(!photos_arr[i].equals("0")){
									upImageArr[i]=photos_arr[i];
								}
							}						
							//通知处理
							handler_hqsuc.sendEmptyMessage(2);
						}else{
							handler_hqztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// On a parse error the up fields read before the failure keep their
						// values, the rest stay null, and handler_hqsuc still runs so the draft is
						// shown.
						handler_hqsuc.sendEmptyMessage(2);
					}
				}
			}).start();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves what the camera round trip needs: the pending file name, its slot, the coordinates
		// and the photo paths, which onCreate restores.
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
		outState.putStringArray("imageArr", imageArr);
	}
	
	@Override
	protected void onDestroy() {
		// isStop only blocks threads not yet started; fetch or upload threads already running
		// still post to their handlers.
		isStop=true;
		if (locManager != null) {
			// Updates are removed before the manager reference is cleared; a permission result
			// arriving later finds locManager null and skips GPS.
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if(gpsListener!=null)
			gpsListener=null;
		super.onDestroy();
	}
	
	/**
	 * True only when an active network exists and is both connected and available; a null context
	 * gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mnetWorkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mnetWorkInfo != null && mnetWorkInfo.isConnected()) {
				return mnetWorkInfo.isAvailable();
			}
		}
		return false;
	}
}
