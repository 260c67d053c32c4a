/*
 * Shows the inspection form for one task, whose id arrives in the launching Intent, and uploads it
 * with up to 13 photos stamped with GPS coordinates. On start it asks for GPS fixes and turns the
 * first fix into an address. On a background thread it loads the task's stored record, and
 * handler_hqsuc merges that record with a per-task SharedPreferences draft, which every text field
 * rewrites on each edit. Camera shots get the coordinates drawn on them and are kept as local
 * paths in imageArr. The upload button sends the photos one at a time through uploadImage and
 * handler_psucc, keeping each returned id in upImageArr, and then posts the form with those ids
 * through upJiBenXinXi. All network work runs on plain threads and reports back through the
 * Handler fields, which update views on the main thread.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import com.dalterix.adapter.DiKuaiNongTianShiYaoZhiJianJiLuXiangQingBaseAdapter;
import com.dalterix.adapter.DiKuaiNongTianShiYaoZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiNTSYJLXQZhaoPianListener;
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
 * Implements MyDiKuaiNTSYJLXQZhaoPianListener so the photo list adapter can call paizhaoclickFun
 * with a slot position and imageclickFun with a bitmap.
 */
public class DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity extends BaseActivity implements OnClickListener,MyDiKuaiNTSYJLXQZhaoPianListener{

	private TextView text_riqi,text_weizhi,text_weizhi2;     //日期、位置
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,
	edit_zjmj,edit_zysj,edit_fzdx,edit_zwlx,edit_psnymc,edit_beizhu;//项目区县、合作社、姓名、电话等输入框
	private ListView mListView;  //列表	
	private DiKuaiNongTianShiYaoZhiJianJiLuXiangQingBaseAdapter mAdapter;
	private TextView biaotiText,rightText1,rightText2;//标题，右侧第一个按钮，右侧第二个按钮
	private ImageView blackImage,bigImage;//返回，大图
	private View blackView;//半透明层
	private ProgressBar proBar;//进度条
	private GeocodeSearch geocodeSearch;//逆地编码
	/**
	 * Fetch and upload use the same endpoint; the m parameter picks the action, find in httpData
	 * and check in upJiBenXinXi.
	 */
	private String huoqu_url = "NZhijian.do";//数据的URL
	private String upload_url = "NZhijian.do";//上传数据的URL
	private String fuwuqi_url,uid;
	/**
	 * Kept as strings with six decimals. An empty string means there is no fix yet, and that
	 * blocks both shooting photos and uploading.
	 */
	private String loc_lat="",loc_lng="";
	private LocationManager locManager;
	private LocationListener gpsListener;
	/**
	 * Limits reverse geocoding to the first fix; later fixes only refresh the coordinate text.
	 */
	private boolean isFanMa = false;//是否已经反编码过
	/**
	 * One entry per photo slot, 13 in all, holding a local file path, or "" when the slot has no
	 * photo; handler_hqsuc can also refill it from the cached photos string.
	 */
	private String[] imageArr = new String[]{"","","","","","","","","","","","",""};
	/**
	 * Runs parallel to imageArr and holds the server id of each slot's photo. httpData fills it
	 * from the stored record, and handler_psucc adds to it after each upload. An entry of "" is
	 * sent as 0.
	 */
	private String[] upImageArr = new String[]{"","","","","","","","","","","","",""};//保存上传之后的图片id
	/**
	 * Next slot to upload. The value 13, one past the last slot, means no photo is pending, and
	 * onActivityResult lowers it to a new photo's slot.
	 */
	private int upindex =0;//需要上传图片的下标
	/**
	 * Slot being photographed; it is saved across recreation so onActivityResult fills the right
	 * entry.
	 */
	private int index;//点击的照片的位置（0--12）    
	/**
	 * Directory on external storage for shots; it is created on demand before each shot and again
	 * before the stamped file is written.
	 */
	private String  camera_path = Environment.getExternalStorageDirectory()+"/zj_image";//设置拍摄的照片保存的目录
	private String  photo_name;
	private String chuan_id;//任务id
	/**
	 * Draft cache holding the keys xian, hezuoshe, name, dianhua, zjmj, zysj, fzdx, zwlx, psnymc,
	 * beizhu and photos.
	 */
	private SharedPreferences hcShare;
	private Editor hcEditor;
	/**
	 * Set in onDestroy; httpData and upJiBenXinXi check it on entry and start no thread once it is
	 * true.
	 */
	private Boolean isStop = false;
	/**
	 * Values of the fetched record. The httpData thread writes them before it signals
	 * handler_hqsuc, which shows each one where the draft has no value.
	 */
	private String upXian;//区县
	private String upHezuoshe;//合作社
	private String upXingming;//姓名
	private String upDianhua;//电话
	private String upZJMJ;//质检面积
	private String upZYSJ;//作业时间
	private String upFZDX;//防治对象
	private String upZWLX;//作物类型
	private String upPSNYMC;//喷施农药名称
	private String upBeizhu;//备注
	/**
	 * Sets up views, GPS, today's date and the draft autosave, then starts the record fetch.
	 * Without a network connection it skips the fetch and shows a toast.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuainongtianshiyaozhaopian);
		initGeocodeSearch();//初始化逆地编码监听
		fuwuqi_url = new PublicClass().TDFUWUQI;
		// User id from the login preferences; it is "" if none was stored.
		uid = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE).getString("userid", "");

		/************************缓存数据***************************/
		chuan_id = getIntent().getStringExtra("id");
		MyLog.e("tag","传过来的id----"+chuan_id);
		// Restores state for a camera result that arrives after the activity was recreated.
		// photo_name and index locate the shot, and the coordinates are needed to stamp it.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		// The preferences file name includes the task id, so drafts for different tasks stay
		// apart.
		hcShare = getSharedPreferences("dknongtianshiyaozjhc"+chuan_id, Context.MODE_PRIVATE);
		hcEditor = hcShare.edit();
		/*************************绑定控件***************************/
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
		edit_fzdx = (EditText) findViewById(R.id.nongjichezhaopian_edit_fangzhiduixiang);
		edit_zwlx = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuowuleixing);
		edit_psnymc = (EditText) findViewById(R.id.nongjichezhaopian_edit_nongyaomingcheng);
		edit_zysj = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
		edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);

		mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
		// The adapter is given both arrays; after they change, notifyDataSetChanged is called so
		// the list shows the new entries.
		mAdapter = new DiKuaiNongTianShiYaoZhiJianJiLuXiangQingBaseAdapter(this, imageArr,upImageArr, this, fuwuqi_url);
		mListView.setAdapter(mAdapter);

		blackView = (View) findViewById(R.id.nongjichezhaopian_blackview);//半透明页面
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);//进度条

		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		/*****************************定位使用**************************************/
		locManager = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);
		// Only a hint: location updates are requested below whether or not GPS is on.
		if (!locManager.isProviderEnabled( LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		// Only onLocationChanged does any work; provider and status changes are ignored.
		gpsListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Locale.US keeps a dot as the decimal mark, which the Double.parseDouble calls in
				// fanbianmaFun and onActivityResult rely on.
				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
				MyLog.e("tag", loc_lat+"--"+loc_lng);
				if(isFanMa==false){
					isFanMa = true;
					fanbianmaFun();//得到纬度、经度后编码地址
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

		// Without either location permission, it is requested, and GPS starts from
		// onRequestPermissionsResult once it is granted.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
		}else{
			// Asks for fixes at most every 2000 ms, with no minimum distance.
			locManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 2000, 0,gpsListener);
		}
		// Shown until the first fix replaces it in onLocationChanged.
		text_weizhi.setText("GPS定位中......");//GPS定位开始
		// The date, formatted as year.month.day, is for display only and is not sent with the
		// upload.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);//显示当前时间
		text_riqi.setText("日期:"+str);
		/*****************************网络数据**************************************/
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		if (!isNetConnected(this)) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
		}else{
			httpData();//解析网络数据
		}
		// Each TextWatcher below writes its field to the draft cache under its own key after every
		// edit. The setText calls in handler_hqsuc fire them too, so fetched values also end up in
		// the cache.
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
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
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
		edit_zjmj.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
		edit_fzdx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("fzdx", edit_fzdx.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zwlx.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zwlx", edit_zwlx.getText().toString());
				hcEditor.commit();
			}
		});
		edit_psnymc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("psnymc", edit_psnymc.getText().toString());
				hcEditor.commit();
			}
		});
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
	/***********************
	 * 逆地编码
	 ******************************/
	private void fanbianmaFun() {
		// Runs once, from the first GPS fix, with the raw provider values; reverseGeocode converts
		// them before building the query.
		double lat = Double.parseDouble(loc_lat);
		double lng = Double.parseDouble(loc_lng);
		reverseGeocode(lat, lng); //逆地编码
	}
	/***********************
	 * 逆地编码初始化
	 ******************************/
	private void initGeocodeSearch() {
		// If GeocodeSearch construction throws AMapException, the exception is only logged and
		// geocodeSearch stays null.
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {

				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// The formatted address is shown only for result code 1000 with a non-null
					// address; any other code or an empty result shows the failure text.
					if (rCode == 1000) {
						if (result != null && result.getRegeocodeAddress() != null) {
							String address = result.getRegeocodeAddress().getFormatAddress();
							text_weizhi2.setText("位置描述:"+address);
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
	private void reverseGeocode(double lat, double lng) {
		LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lng);
		LatLonPoint mLatLonPoint = new LatLonPoint(latLng.latitude ,latLng.longitude);
		// Search radius of 200. The answer arrives asynchronously in onRegeocodeSearched, which
		// initGeocodeSearch registered.
		RegeocodeQuery query = new RegeocodeQuery(mLatLonPoint, 200,GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}
	/********************
	 * 点击事件
	 ****************************/
	@Override
	public void onClick(View v) {
		// Back closes the screen, the upload button validates the form and starts the upload
		// chain, and a tap on the big image hides it.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image: //返回
			DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this.finish();
			break;
		case R.id.biaoti_title_rightbutton2:  //上传
			
			// Checks run in this order, and the first failure stops with a toast: network, a GPS
			// fix, the four required fields, then no $ in those fields or in the remark. $ is the
			// separator used in the photos value.
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(loc_lat.equals("")){
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_xiangmuqu.getText().toString().length() == 0
					||edit_hezuoshe.getText().toString().length() == 0
					||edit_name.getText().toString().length() == 0
					||edit_dianhua.getText().toString().length() == 0){
				Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_xiangmuqu.getText().toString().contains("$")
					||edit_hezuoshe.getText().toString().contains("$")
					||edit_name.getText().toString().contains("$")
					||edit_dianhua.getText().toString().contains("$")){
				Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_beizhu.getText().toString().length() != 0){
				if(edit_beizhu.getText().toString().contains("$")){
					Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
			}	
			// The overlay stays up for the whole chain, which ends in handler_pfail, handler_null,
			// handler_ztm or handler_data; each of these hides it.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			// The scan resumes at upindex. After a photo upload fails, handler_pfail leaves
			// upindex unchanged, so the next press retries the same slot. The form-result handlers
			// set it to 13, so a later press skips every photo. It then sends only the form, with
			// the ids already held in upImageArr. A new photo moves upindex back to its slot.
			int i=upindex;
			// Example: with photos in slots 0 and 4 and upindex 0, the loop stops at 0. With
			// upindex 13 the body never runs and i stays 13.
			for(;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			if(i == 13 || this.upindex == 13){//没有待上传的照片时直接上传基本信息
				upJiBenXinXi();
			}else{
				uploadImage();//上传图片
			}
			break;
		case R.id.nongjichezhaopian_bigimage://大图
			// Setting the default drawable before hiding the view drops its reference to the
			// bitmap it was showing.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();//增加内存释放
			bigImage.setVisibility(View.GONE);
			break;
		}
	}
	/*********************
	 * 上传图片
	 *****************************/
	private void uploadImage() {
		// Sends the photo at imageArr[upindex] on a new thread. The reply 重新上传, or any reply that
		// does not split into exactly two comma parts, goes to handler_pfail. A two-part reply
		// goes to handler_psucc, which uses the second part as the id.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlstr = fuwuqi_url+"FileUploadServlet";
				String res =UploadImageUtil.uploadFile(new File(imageArr[upindex]), urlstr);
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] resArr = res.split(",");
					if(resArr.length==2){
						Message msg = new Message();
						msg.obj= res;
						handler_psucc.sendMessage(msg);
					}else{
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
			// Builds the photos value from upImageArr as 13 entries joined by $, with 0 for each
			// empty slot, and posts it with the form fields. For example, id a in slot 0 and id c
			// in slot 2 give a$0$c$0$0$0$0$0$0$0$0$0$0.
			if(!isStop){
				new Thread(new Runnable() {
					@Override
					public void run() {
						String path = fuwuqi_url+upload_url;
						String photos = "";
						for(int i=0;i<upImageArr.length;i++){
							if(i==0){
								if(upImageArr[i].equals("")){
									photos = "0";
								}else{
									photos = upImageArr[i];
								}
							}else{
								if(upImageArr[i].equals("")){
									photos = photos + "$0";
								}else{
									photos = photos + "$"+upImageArr[i];
								}
							}
						}
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("m","check"));//方法
						params.add(new BasicNameValuePair("id",chuan_id));//任务id
						params.add(new BasicNameValuePair("xian",edit_xiangmuqu.getText().toString()));//项目县
						params.add(new BasicNameValuePair("hezuoshe",edit_hezuoshe.getText().toString()));//合作社
						params.add(new BasicNameValuePair("xingming",edit_name.getText().toString()));//姓名
						params.add(new BasicNameValuePair("dianhua",edit_dianhua.getText().toString()));//电话	
						params.add(new BasicNameValuePair("lng",loc_lng));//经度
						params.add(new BasicNameValuePair("lat",loc_lat));//纬度
						params.add(new BasicNameValuePair("leixing","2"));//数据类型
						params.add(new BasicNameValuePair("zuoye","2"));//作业方式
						// The remark is sent under the key biezhu, the same key httpData reads it
						// back from.
						params.add(new BasicNameValuePair("biezhu",edit_beizhu.getText().toString()));//备注
						params.add(new BasicNameValuePair("zjmj",edit_zjmj.getText().toString()));//质检面积
						params.add(new BasicNameValuePair("fzdx",edit_fzdx.getText().toString()));//防治对象
						params.add(new BasicNameValuePair("zwlx",edit_zwlx.getText().toString()));//作物类型
						params.add(new BasicNameValuePair("psnymc",edit_psnymc.getText().toString()));//喷施农药名称	
						params.add(new BasicNameValuePair("zysj",edit_zysj.getText().toString()));//作业时间
						params.add(new BasicNameValuePair("photos",photos));//上传照片名
						params.add(new BasicNameValuePair("u",uid));//用户id
						HttpPostRequest request=new HttpPostRequest(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this);
						String strResult = request.httpPostRequest(path, params);
						MyLog.e("tag","结果:"+strResult);
						// A null or empty reply goes to handler_null; a reply that has ztm goes to
						// handler_data with that value.
						if(strResult!=null && strResult.length()!=0){
							try {
								JSONObject jsObj = new JSONObject(strResult);
								// A response without ztm, or malformed JSON, goes to
								// handler_ztm.
								if(!jsObj.has("ztm")){
									handler_ztm.sendEmptyMessage(1);
									return;
								}
								String ztm = jsObj.getString("ztm");
								Message msg = new Message();
								msg.obj= ztm;
								handler_data.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								handler_ztm.sendEmptyMessage(1);
							}
						}else{
							handler_null.sendEmptyMessage(0);
						}
					}
				}).start();
			}
	}
	/****************************
	 * 拍照功能
	 ***********************************/
	@Override
	public void paizhaoclickFun(int index) {
		// A fix is needed before shooting because onActivityResult parses loc_lng and loc_lat to
		// stamp the photo, and "" would not parse.
		if(loc_lat.equals("")){
			Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
		}else{
			this.index = index;
			//6.0以上需要判断权限
			if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				String[] mPermissionList = new String[] { Manifest.permission.CAMERA };
				ActivityCompat.requestPermissions(this, mPermissionList, 10086);
			}else{
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(camera_path);
				if(!dir.exists()){
					dir.mkdirs();
				}
				// The name is MT, then the time to the second, then .jpg. photo_name is kept so
				// onActivityResult opens the same file.
				photo_name = "MT"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";
				File file = new File(dir,photo_name);
				intent.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the image to that file, so the result
				// Intent's data is not read.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 102);
			}	
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Location updates start here only if fine location is now granted. The 10086 branch
		// repeats the camera launch from paizhaoclickFun.
		if(requestCode == 10087 && locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
		}
		if(requestCode == 10086) { 
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File dir = new File(camera_path);
				if(!dir.exists()){
					dir.mkdirs();
				}
				photo_name = "MT"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";
				File file = new File(dir,photo_name);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 102);
			} else { 
				Toast.makeText(this,"你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			} 
		}
	}
	/********************************
	 * 大图显示功能
	 ************************************/
	@Override
	public void imageclickFun(Bitmap bmp) {
		// Called by the adapter with a slot's bitmap; tapping the view hides it again through
		// onClick.
		bigImage.setImageBitmap(bmp);
		bigImage.setVisibility(View.VISIBLE);
	}
	/*************摄像头返回=================*/		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so a cancelled shot leaves the slot
		// unchanged. requestCode is not checked.
		if(resultCode==RESULT_OK){
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// Decodes the shot scaled down toward 640x480; the result is null when the file is
			// missing or cannot be decoded.
			Bitmap bitpp = compressImageFromFile(camera_path+"/"+photo_name);
			if(bitpp == null){
				Toast.makeText(this, "拍照失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}

			// 在照片上绘制坐标
			Bitmap bitmap = bitpp.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(bitpp, 0, 0, null);
			Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG
					| Paint.DEV_KERN_TEXT_FLAG);
			textPaint.setColor(Color.RED);
			textPaint.setTextSize(26);
			Typeface font = Typeface.create("宋体", Typeface.BOLD);
			textPaint.setTypeface(font);
			textPaint.setTextAlign(Align.LEFT);
			double jin1 = Double.parseDouble(loc_lng);//经度
			double wei1 = Double.parseDouble(loc_lat);//纬度
			// Stamps longitude then latitude to four decimals, 20 px from the left and 30 px above
			// the bottom. For example, 120.123456 and 30.654321 print as 坐标: 120.1235,30.6543.
			canvas.drawText("坐标: " + String.format("%.4f", jin1) + "," + String.format("%.4f", wei1), 20, bitpp.getHeight()-30, textPaint);
			canvas.save();
			canvas.restore();
			if(!bitpp.isRecycled()){
				bitpp.recycle();
				System.gc();//增加内存释放
			}

			// The stamped image replaces the camera's file under the same name, saved as JPEG at
			// quality 70.
			File dir = new File(camera_path);
			if(!dir.exists()){
				dir.mkdir();
			}
			File file = new File(dir,photo_name);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				try {
					bitmap.compress(CompressFormat.JPEG, 70, bos);//70是压缩质量
					bos.flush();
				} finally {
					bos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Lowering upindex makes the next upload press start at this slot, even after a form
			// upload set upindex to 13.
			imageArr[index] = camera_path+"/"+photo_name;
			if(index < upindex){
				upindex = index;
			}
			mAdapter.notifyDataSetChanged();

			MyLog.e("tag", "照片的路径:"+imageArr[index]);
			// The cached photos value holds local file paths, not server ids, in the same 13-entry
			// $-joined form with 0 for empty slots; handler_hqsuc reads it back into imageArr.
			String photos = "";
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photos = "0";
					}else{
						photos = imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photos = photos + "$0";
					}else{
						photos = photos + "$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photos);
			hcEditor.commit();

			if(!bitmap.isRecycled()){
				bitmap.recycle();
				System.gc();//增加内存释放
			}
			if(!bitpp.isRecycled()){
				bitpp.recycle();
				System.gc();//增加内存释放
			}
		}
	}
	/*********************************
	 * 压缩图片
	 * @param srcPath
	 * @return
	 *********************************/
	private Bitmap compressImageFromFile(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first pass reads only the size into outWidth and outHeight, and decodeFile returns
		// null.
		opts.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		try {
			int width = 640, height = 480;
			bitmap = BitmapFactory.decodeFile(srcPath, opts);
			int hh = height;
			int ww = width;
			// 缩放比，取高、宽两个方向中较小的比例
			int be = 0;
			// The divisions are on ints and truncate before Math.ceil. A 3264x2448 landscape shot
			// gives 2448/480 = 5 and 3264/640 = 5, so be is 5. A portrait shot divides its height
			// by 640 and its width by 480 instead, and be is the smaller of the two results.
			if (opts.outHeight > opts.outWidth) {
				be = (int) Math.ceil(opts.outHeight / ww);
				int bb = (int) Math.ceil(opts.outWidth / hh);
				be = be < bb ? be : bb;
			} else {
				be = (int) Math.ceil(opts.outHeight / hh);
				int bb = (int) Math.ceil(opts.outWidth / ww);
				be = be < bb ? be : bb;
			}
			MyLog.e("tag", "压缩比率:" + be);
			// be is 0 when either side is smaller than the 640x480 target. The photo is then
			// decoded at full size.
			if (be > 0) {
				// The decoder rounds inSampleSize down to a power of two, so a be of 5 decodes at
				// a quarter per side, for example 816x612.
				opts.inSampleSize = be;// 设置缩放比例
			} else {
				opts.inSampleSize = 1;
			}
			// RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
			// memory.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inJustDecodeBounds = false;
			// 重新读入图片，注意这次要把options.inJustDecodeBounds 设为 false
			FileInputStream is = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(is, null, opts);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**************网络请求数据解析************************/
	private void httpData() {
		// Requests page 1 of the task's records, up to 30, on a new thread. ztm 0 fills the up*
		// fields and upImageArr and signals handler_hqsuc. A different ztm, or none, signals
		// handler_hqztm. An empty reply or a JSON error signals handler_hqnull.
		if(!isStop){
			new Thread(new Runnable() {
				@Override
				public void run() {
					String path = fuwuqi_url+huoqu_url;
					MyLog.e("tag", "获取url:"+path);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m","find"));//方法
					params.add(new BasicNameValuePair("leixing","2"));//数据类型
					params.add(new BasicNameValuePair("zuoye","2"));//作业方式
					params.add(new BasicNameValuePair("id",chuan_id));//任务id
					params.add(new BasicNameValuePair("u",uid));//用户id
					params.add(new BasicNameValuePair("pageNo","1"));//页数
					params.add(new BasicNameValuePair("pageSize","30"));//个数	

					HttpPostRequest request=new HttpPostRequest(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this);
					String strResult = request.httpPostRequest(path, params);
					MyLog.e("tag", "返回数据:"+strResult);
					if(strResult!=null && strResult.length()!=0){
						try {
							JSONObject jsObj = new JSONObject(strResult);
							if(jsObj.has("ztm")){
								String ztm = jsObj.getString("ztm");
								if(ztm.equals("0")){
									JSONArray jsArr = jsObj.getJSONArray("data");
									// Only the first record is used. An empty data array throws
									// JSONException, which is caught and passed to handler_hqnull.
									JSONObject jsData = jsArr.getJSONObject(0);
									// getString throws JSONException when a key is missing, and
									// that also ends in handler_hqnull.
									upXian = jsData.getString("xian");
									upHezuoshe = jsData.getString("hezuoshe");
									upXingming = jsData.getString("xingming");
									upDianhua = jsData.getString("dianhua");
									upZJMJ = jsData.getString("zjmj");
									upZYSJ = jsData.getString("zysj");
									upFZDX = jsData.getString("fzdx");
									upZWLX = jsData.getString("zwlx");
									upPSNYMC = jsData.getString("psnymc");
									upBeizhu = jsData.getString("biezhu");
									String photos2 = jsData.getString("photos");
									// split takes a regex, so [$] matches a literal $. An entry of
									// 0 leaves its slot as "", and any other entry becomes that
									// slot's server id; for example, a$0$c sets slots 0 and 2.
									String[] photoArr2 = photos2.split("[$]");
									for(int i=0;i<photoArr2.length;i++){
										if(!photoArr2[i].equals("0")){
											upImageArr[i] = photoArr2[i];
										}
									}
									handler_hqsuc.sendEmptyMessage(2);
								}else{
									handler_hqztm.sendEmptyMessage(1);
								}
							}else{
								handler_hqztm.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_hqnull.sendEmptyMessage(0);
						}
					}else{
						handler_hqnull.sendEmptyMessage(0);
					}
				}
			}).start();
		}

	}
	/*****************************
	 * 判断网络连接是否可用
	 * @param context
	 * @return
	 ******************************/
	public boolean isNetConnected(Context context) {
		// Returns true only for a non-null context whose active network is both connected and
		// available.
		if (context != null) {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				if (networkInfo.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
	/*****************************图片上传********************************/
	/*********************
	 * 上传失败的handler
	 ************************/
	private Handler handler_pfail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);//隐藏半透明层
			proBar.setVisibility(View.GONE);//隐藏进度条
			Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/*********************
	 * 上传成功的handler
	 ************************/
	private Handler handler_psucc = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// uploadImage has already checked for exactly two comma parts, so resArr[1] exists.
			String res = (String)msg.obj;
			String[] resArr = res.split(",");
			upImageArr[upindex] = resArr[1];

			// Example: with photos in slots 2 and 5, after slot 2 succeeds the scan from 3 stops
			// at 5. After slot 5 it runs to 13, so upindex becomes 13 and the form is sent.
			int i = upindex+1;
			for(;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			if(i == 13){//后面没有待上传的照片，上传基本信息
				upindex=13;
				upJiBenXinXi();
			}else{//继续上传
				uploadImage();
			}
		};
	};
	/*********************
	 * 网络返回数据为空
	 ************************/
	private Handler handler_null = new Handler(){
		// Used only by the form upload, for a null or empty reply; the photo ids already in
		// upImageArr are kept for the next press.
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);//隐藏半透明层
			proBar.setVisibility(View.GONE);//隐藏进度条
			upindex = 13;
			Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/*********************
	 * 网络返回数据没有ztm
	 ************************/
	private Handler handler_ztm = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);//隐藏半透明层
			proBar.setVisibility(View.GONE);//隐藏进度条
			upindex = 13;
			Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/*********************
	 * 网络返回数据
	 ************************/
	private Handler handler_data = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);//隐藏半透明层
			proBar.setVisibility(View.GONE);//隐藏进度条
			upindex = 13;
			String ztm = (String)msg.obj;
			// Only ztm 0 counts as success: it blanks every cache key and then finishes, so
			// reopening the task shows the server's record. 001101, 000103 and 000102 get their
			// own messages, and any other value is shown as it is.
			if(ztm.equals("001101")){
				Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000103")){
				Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000102")){
				Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("0")){
				/********************清除缓存***********************/
				hcEditor.putString("xian", "");//项目区县
				hcEditor.putString("hezuoshe", "");//合作社	
				hcEditor.putString("name", "");//姓名
				hcEditor.putString("dianhua", "");//电话
				hcEditor.putString("zjmj", "");//质检面积
				hcEditor.putString("zysj", "");//作业时间
				hcEditor.putString("fzdx", "");//防治对象
				hcEditor.putString("zwlx", "");//作物类型
				hcEditor.putString("psnymc", "");//喷施农药名称
				hcEditor.putString("beizhu", "");//备注
				hcEditor.putString("photos", "");//上传照片名
				hcEditor.commit();
				Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this.finish();
			}else{
				Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/*********************
	 * 获取网络数据为空
	 ************************/
	private Handler handler_hqnull = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);//隐藏半透明层
			proBar.setVisibility(View.GONE);//隐藏进度条
			Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};
	/*********************
	 * 获取网络数据ztm不为0
	 ************************/
	private Handler handler_hqztm = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);//隐藏半透明层
			proBar.setVisibility(View.GONE);//隐藏进度条
			Toast.makeText(DiKuaiNongTianShiYaoZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};
	/*********************
	 * 获取网络成功
	 ************************/
	private Handler handler_hqsuc = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);//隐藏半透明层
			proBar.setVisibility(View.GONE);//隐藏进度条
			// The fetch thread has filled upImageArr by now, so the list is refreshed before the
			// fields are set.
			mAdapter.notifyDataSetChanged();
			// For each field, a non-empty draft value wins over the fetched one, and an empty
			// draft falls back to the server value.
			if(!hcShare.getString("xian", "").equals("")){//项目区县
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			}else{
				edit_xiangmuqu.setText(upXian);
			}
			if(!hcShare.getString("hezuoshe", "").equals("")){//合作社
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			}else{
				edit_hezuoshe.setText(upHezuoshe);
			}
			if(!hcShare.getString("name", "").equals("")){//姓名
				edit_name.setText(hcShare.getString("name", ""));
			}else{
				edit_name.setText(upXingming);
			}
			if(!hcShare.getString("dianhua", "").equals("")){//电话
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			}else{
				edit_dianhua.setText(upDianhua);
			}
			if(!hcShare.getString("zjmj", "").equals("")){//质检面积
				edit_zjmj.setText(hcShare.getString("zjmj", ""));
			}else{
				edit_zjmj.setText(upZJMJ);
			}
			if(!hcShare.getString("zysj", "").equals("")){//作业时间
				edit_zysj.setText(hcShare.getString("zysj", ""));
			}else{
				edit_zysj.setText(upZYSJ);
			}
			if(!hcShare.getString("fzdx", "").equals("")){//防治对象
				edit_fzdx.setText(hcShare.getString("fzdx", ""));
			}else{
				edit_fzdx.setText(upFZDX);
			}
			if(!hcShare.getString("zwlx", "").equals("")){//作物类型
				edit_zwlx.setText(hcShare.getString("zwlx", ""));
			}else{
				edit_zwlx.setText(upZWLX);
			}
				if(!hcShare.getString("psnymc", "").equals("")){//喷施农药名称
				edit_psnymc.setText(hcShare.getString("psnymc", ""));
			}else{
				edit_psnymc.setText(upPSNYMC);
			}
			if(!hcShare.getString("beizhu", "").equals("")){//备注
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			}else{
				edit_beizhu.setText(upBeizhu);
			}
			// Cached photos are local paths from onActivityResult; restoring them into imageArr
			// lets unsent photos survive leaving the screen. Entries of 0 clear their slot.
			if(!hcShare.getString("photos", "").equals("")){
				String photos = hcShare.getString("photos", "");
				String[] photoArr = photos.split("[$]");
				for(int i=0;i<photoArr.length;i++){
					if(photoArr[i].equals("0")){
						imageArr[i] = "";
					}else{
						imageArr[i] = photoArr[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	};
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
		// Set first so that later calls to httpData or upJiBenXinXi, for example from a pending
		// handler_psucc, start no thread.
		isStop = true;
		/************************定位停止**********************/
		if (locManager != null) {
			// Stops the GPS updates registered in onCreate or onRequestPermissionsResult.
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}
		super.onDestroy();
	}
}
