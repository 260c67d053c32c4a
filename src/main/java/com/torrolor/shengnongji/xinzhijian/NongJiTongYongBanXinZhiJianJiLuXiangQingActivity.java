/*
 * Shows one machine inspection record with fifteen photo slots and a form (county, cooperative,
 * name, phone, remark), lets the user take geotagged photos, and submits photos and form to the
 * server. On start it waits for a GPS fix, turns the first fix into an address, and fetches the
 * record's saved values with a "find" request. A SharedPreferences draft for this record takes
 * priority over those values wherever it is non-empty, and each field edit and each new photo is
 * written back to it. Uploading is a chain driven by the upindex cursor: each slot with a local
 * photo is sent in turn on a background thread, its server name goes into the matching upload
 * slot, and when no slot is left a "check" request posts the form with the "$"-joined photo list.
 * Background threads report only through Handlers created on the main thread, which hide the
 * loading overlay and update the views.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	通用版农机质检记录照片
 *
 */
public class NongJiTongYongBanXinZhiJianJiLuXiangQingActivity extends BaseActivity implements View.OnClickListener,NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter.MyNongJiTYBJLXQZhaoPianListener{

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText1;//上传
	private TextView rightText2;//隐藏
	private ListView mListView;
	private TextView text_riqi,text_weizhi,text_weizhi2;
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_beizhu;
	private LocationManager locManager;  // 定位

	private String uid_qi;				//取出的手机登录账号
	private String fuwuqi_url;			//取出的服务器地址
	private String uid_rgzj;
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	private String chuan_id;					//传过来的id
	private String chuan_vhcid;					//传过来的vhcid
	private String chuan_zylx;					//传过来的作业
	private String fuwuqi_qi_url;				//传给其他准备的服务器地址
	/**
	 * Both requests go to the same endpoint; the "m" parameter picks the action, "find" in
	 * httpData and "check" in upJiBenXinXi.
	 */
	private String huoqu_url="NZhijian.do";
	private String upload_url="NZhijian.do";
	/**
	 * Empty until the first GPS fix; upload and photo taking both refuse to start while it is
	 * empty. Values are written with Locale.US, so they always use a dot and can be read back with
	 * Double.parseDouble.
	 */
	private String loc_lat="";			//经纬度
	private String loc_lng="";		
	/**
	 * Set on the first fix so that only that fix is reverse-geocoded; later fixes only refresh the
	 * coordinate text.
	 */
	private boolean isFanMa=false;//是否反编码了
	
	/**
	 * Filled by the httpData thread from the server's record and read on the main thread by
	 * handler_hqsuc, which uses each one only where the draft has no value.
	 */
	private String upXian;
	private String upHezuoshe;
	private String upXingming;
	private String upDianhua;
	private String upBeizhu;
	
	
	private ProgressBar proBar;//加载条
	/**
	 * Dark overlay shown together with proBar while a request or upload chain runs; each result
	 * handler hides both.
	 */
	private View blackView;
	
	private ImageView bigImage;//放大的图片
	private NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter mAdapter;
	
	private String photo_name;//照片名称
	/**
	 * Folder where captured photos are saved; the stamped copy overwrites the original file in the
	 * same place.
	 */
	private String camera_path=Environment.getExternalStorageDirectory()+"/zj_image";//照片路径
	/**
	 * Local file path of the photo in each of the fifteen slots, "" for an empty slot; slot
	 * position matches the position in the server's "$" list.
	 */
	private String[] imageArr={"","","","","","","","","","","","","","",""};//图片路径
	/**
	 * Server-side name for each slot: set from the "find" reply or from each successful image
	 * upload, "" when unknown.
	 */
	private String[] upImageArr={"","","","","","","","","","","","","","",""};//上传的图片路径
	/**
	 * Cursor of the upload chain, 0 to 15; 15 means no photo is waiting, so the next upload tap
	 * only posts the form.
	 */
	private int upindex=0;//正在上传的图片位置
	/**
	 * Slot the current camera capture belongs to; kept across recreation so onActivityResult
	 * stores the photo in the right slot.
	 */
	private int index;//点击的第几个位置的照片
	
	/**
	 * Set in onDestroy so that httpData and upJiBenXinXi start no new request threads.
	 */
	private Boolean isStop=false;
	
	//定位监听
	private LocationListener gpsListener = new LocationListener() {
		
		public void onStatusChanged(String provider, int status, Bundle extras) {
			//状态改变的时候

		}
		
		public void onProviderEnabled(String provider) {
			
		}
		
		public void onProviderDisabled(String provider) {

		}
		
		public void onLocationChanged(Location location) {
			//当地点改变时会触发这个函数，如果地点变化不明显，可能不会触发
			loc_lat=String.format(Locale.US, "%.6f", location.getLatitude());
			loc_lng=String.format(Locale.US, "%.6f", location.getLongitude());
			text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
			MyLog.e("tag", loc_lat+"--"+loc_lng);
			// Only the first fix starts a reverse-geocode; isFanMa is never cleared, so the
			// address text is not updated as the device moves.
			if(!isFanMa){
				isFanMa=true;
				fanbianmaFun();
			}
			
		}
	};

	private GeocodeSearch geocodeSearch;

	/**
	 * 	反编码
	 */
	private void fanbianmaFun() {
		// Parses the Locale.US strings written by onLocationChanged back into doubles.
		reverseGeocode(Double.parseDouble(loc_lat),Double.parseDouble(loc_lng));
	}

	/**
	 * 	初始化反编码
	 */
	private void initGeocodeSearch(){
		// If the geocoder cannot be constructed the exception is only printed and geocodeSearch
		// stays null.
		try {
			geocodeSearch=new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// Success with a non-null address shows its formatted text; any other code or
					// an empty result shows the failure message.
					if (rCode == AMapException.CODE_AMAP_SUCCESS) {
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
	/**
	 * Sends an asynchronous reverse-geocode query; the answer arrives in the listener set up in
	 * initGeocodeSearch.
	 */
	private void reverseGeocode(double latitude, double longitude) {
		// 坐标转换    ---地图GPS 转成高德坐标系 再定位
		LatLng latLng=CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);
		// The point is already converted to GCJ-02, so it is tagged as the geocoder's own
		// coordinate type, with a 200-metre search radius.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200,GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores the capture state saved in onSaveInstanceState, which the camera round-trip
		// needs if this activity was recreated meanwhile; it runs before imageArr is given to the
		// adapter.
		if(savedInstanceState!=null){
			photo_name=savedInstanceState.getString("photo_name");
			index=savedInstanceState.getInt("index");
			loc_lat=savedInstanceState.getString("loc_lat", "");
			loc_lng=savedInstanceState.getString("loc_lng", "");
			// The photos taken so far, so that the draft written in onActivityResult keeps them.
			String[] jiuImageArr=savedInstanceState.getStringArray("imageArr");
			if(jiuImageArr!=null){
				imageArr=jiuImageArr;
			}
		}
		setContentView(R.layout.nongjicheshengengzhaopian);
		initGeocodeSearch();//初始化反编码
		
		// Server address and phone account, sent as host_url and host_u; uid_rgzj from the login
		// store is sent as "u" on both requests.
		SharedPreferences mshare1 = getSharedPreferences("fuwuqi_name_url",Context.MODE_PRIVATE);
		fuwuqi_qi_url=mshare1.getString("fuwuqi_url", "");
		SharedPreferences mshare2 = getSharedPreferences("userid",Context.MODE_PRIVATE);
		uid_qi=mshare2.getString("userid", "");
		PublicClass publicClass = new PublicClass();
		// Base URL for every request this screen makes, image uploads included.
		fuwuqi_url=publicClass.TDFUWUQI;				//通用版本服务器
		
		SharedPreferences mshare4=getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		uid_rgzj=mshare4.getString("userid", "");
		
		
		Intent mintent=getIntent();
		chuan_id=mintent.getStringExtra("id");//传过来的id
		chuan_vhcid=mintent.getStringExtra("vhcid");//传过来的vhcid
		chuan_zylx=mintent.getStringExtra("zylx");//传过来的作业类型
		MyLog.e("tag", "传过来的id----"+chuan_id);
		// Draft store unique to this record: its name joins id, vhcid and the job type, so
		// different records never share cached fields or photos.
		hcShare=getSharedPreferences("pipingtainjtongyongbanzjhc"+chuan_id+chuan_vhcid+"and"+chuan_zylx, Context.MODE_PRIVATE);
		hcEditor=hcShare.edit();
		
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检农机");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText1=(TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		rightText2=(TextView) findViewById(R.id.biaoti_title_rightbutton1);
		
		// The second title button is hidden and its click case does nothing.
		rightText2.setVisibility(View.GONE);
		
		text_riqi=(TextView) findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi=(TextView) findViewById(R.id.nongjichezhaopian_text_weizhi);
		text_weizhi2=(TextView) findViewById(R.id.nongjichezhaopian_text_weizhi2);
		edit_xiangmuqu=(EditText) findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe=(EditText) findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name=(EditText) findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua=(EditText) findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_beizhu=(EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
		mListView=(ListView) findViewById(R.id.nongjichezhaopian_listview);
		// The adapter receives both path arrays and this activity as listener, so taps on a slot
		// call paizhaoclickFun or imageclickFun here.
		mAdapter=new NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter(this, imageArr, upImageArr, this, fuwuqi_url, chuan_zylx);
		mListView.setAdapter(mAdapter);
		blackView=(View) findViewById(R.id.nongjichezhaopian_blackview);
		proBar=(ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		bigImage=(ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		//定位到当前位置
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// A disabled GPS only triggers a warning; updates are still requested below.
		if(locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
			// 如果gps打开的  即可定位了
		}else{
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		// Without fine location permission it is requested here, and location updates start in
		// onRequestPermissionsResult once it is granted; the rest of onCreate runs either way.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Request code 10010 is matched in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
		}else{
		//注册监听函数
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
		text_weizhi.setText("GPS定位中......");	
		}
		
		//获取系统日期和时间
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy.MM.dd");
		Date curDate=new Date(System.currentTimeMillis());//获取当前时间
		String daystr=formatter.format(curDate);
		text_riqi.setText("日期:"+daystr);
		
		
		// Overlay stays up until one of the httpData handlers hides it.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		// The overlay is shown before the connectivity check and hidden at once with no network.
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();		
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}else{
			httpData();
		}
		
		//项目区输入监听
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each watcher commits its field to the draft on every change, including text set
				// by handler_hqsuc, so loaded server values also end up in the draft.
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
		//合作社输入监听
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
		//姓名输入监听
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
		//电话输入监听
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
		//备注输入监听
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
	@Override
	public void onClick(View v) {
		// Handles back, the upload button and closing the enlarged photo.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:		//返回键
			this.finish();
			break;
		case R.id.biaoti_title_rightbutton1:
			
			break;
		case R.id.biaoti_title_rightbutton2:	//上传
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();	
				return;
			}
			// Coordinates are sent with the form, so upload waits for a fix.
			if(loc_lat.equals("")){
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			// County, cooperative, name and phone are required; the remark may be empty.
			if(edit_xiangmuqu.getText().toString().length()==0 || edit_hezuoshe.getText().toString().length()==0 || edit_name.getText().toString().length()==0 || edit_dianhua.getText().toString().length()==0){
				Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			// "$" is rejected in every field; the same character separates the entries of the
			// photos list.
			if(edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")){
				Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_beizhu.getText().toString().length()!=0 && edit_beizhu.getText().toString().contains("$")){
				Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
			
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			
			//查找下一张有路径的照片
			int i;
			// Looks for the first slot with a local photo, starting at the cursor; if none is
			// found upindex keeps its old value and i ends at 15.
			for(i=upindex;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex=i;
					break;
				}
			}
			// Example: cursor 0 and only slot 3 filled gives i=3, upindex=3, and slot 3 is
			// uploaded first. With no photos i is 15, and with cursor 15 the loop never runs, so
			// both cases post the form directly.
			if(i!=15 && upindex!=15){
				uploadImage();
			}else{
				upJiBenXinXi();
			}
			
			break;
		case R.id.nongjichezhaopian_bigimage:		//放大的图片
			// Drops the large bitmap by swapping in the default drawable before hiding the view.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * 	上传图片
	 */
	private void uploadImage()
	{
		new Thread(){
			public void run() 
			{
				// Runs on a worker thread and sends the photo at the current cursor slot; the
				// result goes to one of two Handlers so the UI is touched only on the main thread.
				String url=fuwuqi_url+"FileUploadServlet";
				//提交图片
				String res=UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);
				MyLog.e("tag", "res:"+res);
				// This exact reply string marks a failed upload.
				if(res.equals("重新上传"))
				{
					handler_pfail.sendEmptyMessage(2);
				}
				else
				{
					// Success needs a reply of exactly two comma-separated parts; handler_psucc
					// stores the second part as the slot's server name, and any other shape counts
					// as failure.
					String[] fsstr=res.split(",");
					if(fsstr.length==2)
					{
						Message mess=new Message();
						mess.obj=res;
						handler_psucc.sendMessage(mess);
					}else
					{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			};
		}.start();
	}

	//上传失败
	private Handler handler_pfail=new Handler(){
		// upindex is left on the failed slot and earlier server names stay in upImageArr, so the
		// next upload tap resumes at that slot.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	
	
	//上传成功
	private Handler handler_psucc=new Handler(){
		// Records the uploaded slot's server name, then moves the cursor to the next slot with a
		// photo.
		public void handleMessage(android.os.Message msg) {
			String sstr=(String) msg.obj;
			String[] fsstr=sstr.split(",");
			upImageArr[upindex]=fsstr[1];
			int i;
			// Example: after slot 3, with the next photo in slot 7, upindex becomes 7 and
			// uploadImage runs again; with none left the loop ends with i at 15.
			for(i=upindex+1;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex=i;
					break;
				}
			}

			// The chain ends by posting the form, and the cursor is parked at 15 so a repeated tap
			// does not resend photos.
			if(i==15){
				upindex=15;
				upJiBenXinXi();
			}else{
				uploadImage();//再次上传图片
			}
			
		};
	};
	
	/**
	 * 	上传基本信息
	 */
	private void upJiBenXinXi()
	{
		// Skipped once the activity is destroyed.
		if(!isStop){
			new Thread(new Runnable() {
				public void run() {
					String url=fuwuqi_url+upload_url;
					String photos="";
					// Builds fifteen "$"-separated entries from the server names, "0" for an empty
					// slot. Example: slot 0 named x and slot 2 named y give "x$0$y$0$..." with
					// twelve more "$0" after y.
					for(int i=0;i<upImageArr.length;i++){
						if(i==0){
							if(upImageArr[i].equals("")){
								photos="0";
							}else{
								photos=upImageArr[i];
							}
						}else{
							if(upImageArr[i].equals("")){
								photos=photos+"$"+"0";
							}else{
								photos=photos+"$"+upImageArr[i];
							}
						}
						
					}
					
					List<NameValuePair> paramsStr = new ArrayList<NameValuePair>();
					// "check" submits the inspection; id, vhcid and zuoye identify the same record
					// that httpData fetched.
					paramsStr.add(new BasicNameValuePair("m", "check"));		
					paramsStr.add(new BasicNameValuePair("id", chuan_id));		
					paramsStr.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					paramsStr.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					paramsStr.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					paramsStr.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					paramsStr.add(new BasicNameValuePair("lng", loc_lng));
					paramsStr.add(new BasicNameValuePair("lat", loc_lat));
					paramsStr.add(new BasicNameValuePair("leixing", "1"));
					paramsStr.add(new BasicNameValuePair("zuoye", chuan_zylx));
					paramsStr.add(new BasicNameValuePair("vhcid", chuan_vhcid));
					paramsStr.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
					paramsStr.add(new BasicNameValuePair("host_u", uid_qi));
					// The remark goes under the key "biezhu", the same spelling httpData reads
					// back.
					paramsStr.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));		//备注
					paramsStr.add(new BasicNameValuePair("photos", photos));
					paramsStr.add(new BasicNameValuePair("u",uid_rgzj));
					
					HttpPostRequest request = new HttpPostRequest(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this);
					String result = request.httpPostRequest(url, paramsStr);
					MyLog.e("tag", "结果:"+result+"");
					// A null or empty reply goes to handler_null, a reply that is not JSON or
					// lacks "ztm" to handler_ztm, and any "ztm" value to handler_data.
					if(result==null || result.length()==0){
						handler_null.sendEmptyMessage(0);
					}else{
						try {
							JSONObject object=new JSONObject(result);
							if(!object.has("ztm")){
								handler_ztm.sendEmptyMessage(1);
							}else{
								String staString = object.getString("ztm");
								Message message=new Message();
								message.obj=staString;
								handler_data.sendMessage(message);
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
	
	/**
	 * These three form-result handlers set upindex to 15, so after any reply the next tap posts
	 * the form again without resending photos unless a new photo is taken.
	 */
	private Handler handler_null=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=15;
			Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_ztm=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=15;
			Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_data=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=15;
			String ztmstr = (String) msg.obj;
			// Known error codes get their own message; "0" is success and any other value is shown
			// as it is.
			if(ztmstr.equals("001101")){
				Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(ztmstr.equals("000103")){
				Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(ztmstr.equals("000102")){
				Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztmstr.equals("0")){
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "ztm为:"+ztmstr+",上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	//监控回调摄像头权限
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 10086 is the camera request from paizhaoclickFun; when granted it runs the same capture
		// steps as there, using the index saved before the request.
		if(requestCode==10086){
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
				//有权限
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //调起摄像头
				File file = new File(camera_path); // 定义File类对象
				// 判断目录是否存在
				if (!file.exists()) {
					file.mkdirs();
				}
				SimpleDateFormat data=new SimpleDateFormat("yyyyMMddHHmmss");
				long time=System.currentTimeMillis();
				// The name holds the time to the second, so two captures within one second get the
				// same file name.
				photo_name="MT"+data.format(new Date(time))+".jpg";
				
				File file1 = new File(file, photo_name);// 定义File对象(包括文件夹和名称)
				// 设置拍照后图片保存到文件中
				openCameraIntent.putExtra("orientation", 0);
				// The camera writes the full-size image to this file; only photo_name is kept, and
				// onActivityResult rebuilds the path from camera_path.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
				startActivityForResult(openCameraIntent, 102);
			}else{
				Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		}else if(requestCode==10010){
			if(locManager!=null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED){
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
				text_weizhi.setText("GPS定位中......");
			}
		}
	}
	
	@Override
	public void paizhaoclickFun(int position) {
		// The coordinate stamp drawn on the photo needs a fix, so capture is refused until loc_lat
		// is set.
		if(loc_lat.equals("")){
			Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// Recorded before any permission prompt so the permission callback and onActivityResult
		// know the slot.
		index=position;
		//申请摄像头模式权限
		{
			int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			// Below API 23 permissions are granted at install, so the camera opens directly.
			if(Build.VERSION.SDK_INT >= 23 && check!= PackageManager.PERMISSION_GRANTED){//android6.0的Camera权限
				ActivityCompat.requestPermissions(this,new String[] { Manifest.permission.CAMERA }, 10086);
			}else{
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); //调起摄像头
				File file = new File(camera_path); // 定义File类对象
				// 判断目录是否存在
				if (!file.exists()) {
					file.mkdirs();
				}
				SimpleDateFormat data=new SimpleDateFormat("yyyyMMddHHmmss");
				long time=System.currentTimeMillis();
				photo_name="MT"+data.format(new Date(time))+".jpg";
				
				File file1 = new File(file, photo_name);// 定义File对象(包括文件夹和名称)
				// 设置拍照后图片保存到文件中
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file1));
				startActivityForResult(openCameraIntent, 102);
			}
		}
	}
	@Override
	public void imageclickFun(Bitmap bitmap) {
		// Shows the tapped slot's bitmap full-screen; a tap on it hides it again in onClick.
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// A cancelled capture leaves the slot and cache unchanged. requestCode is
		// not checked.
		if (resultCode != RESULT_OK)
			return;
		// Reading and rewriting the photo needs mounted external storage.
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		// Loads a downsampled copy of the captured file; null means it could not be read.
		Bitmap bitmap =compressImageFromFile(camera_path+"/"+ photo_name);// 通过路径转化成图片
		if(bitmap==null){
			Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		// A mutable copy is needed because text can only be drawn on a mutable bitmap.
		Bitmap bitmap2= bitmap.copy(Bitmap.Config.RGB_565, true);
		Canvas canvas=new Canvas(bitmap2);
		canvas.drawBitmap(bitmap, 0, 0, null);
		
		Paint p=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		p.setColor(Color.RED);
		p.setTextSize(26f);//设置字体尺寸
		//设定字体样式，常见的有Typeface.DEFAULT(默认)、Typeface.DEFAULT_BOLD(默认-粗体)、Typeface.SANS_SERIF(sans serif字型)、Typeface.SERIF (serif字型)
		p.setTypeface(Typeface.create("宋体", Typeface.BOLD));
		p.setTextAlign(Paint.Align.LEFT);//设定文字出现位置。 
		// Longitude comes before latitude, each to 4 decimals, drawn in red with the baseline 30
		// px above the bottom edge and 20 px from the left.
		String zuoBiao="坐标: "+String.format("%.4f", Double.parseDouble(loc_lng))+","+String.format("%.4f", Double.parseDouble(loc_lat));//要写的文字
		canvas.drawText(zuoBiao, 20, bitmap.getHeight()-30, p);
		
		canvas.save();
		canvas.restore();
		if(bitmap!=null){
			if (!bitmap.isRecycled()) {
				// The decoded original is no longer needed once it has been copied and drawn.
				bitmap.recycle();
				System.gc();
			}
		}
		File file = new File(camera_path);
		if (!file.exists()) {
			file.mkdir();
		}
		// Overwrites the captured file with the stamped, downsampled image, so the slot path
		// points to the stamped version.
		File file2 = new File(file, photo_name);
		try {
			// 将bitmap压缩之后的图片存储到指定路径
			BufferedOutputStream stream = new BufferedOutputStream(
					new FileOutputStream(file2));
			try {
				// JPEG at quality 70.
				bitmap2.compress(Bitmap.CompressFormat.JPEG, 70, stream);
				stream.flush();
			} finally {
				stream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		imageArr[index]=camera_path+"/"+photo_name;
		// A photo taken after a form reply (upindex 15) is uploaded on the next tap too.
		if(index<upindex){
			upindex=index;
		}
		// Refreshes the slot thumbnails after the path is stored.
		mAdapter.notifyDataSetChanged();
		
		MyLog.e("tag", "照片的路径:"+imageArr[index]);
		
		// Draft copy of the slots in the same "$" layout as the upload list but with local paths;
		// handler_hqsuc reads it back into imageArr.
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
					photos=photos+"$"+"0";
				}else{
					photos=photos+"$"+imageArr[i];
				}
			}
			
		}
		hcEditor.putString("photos", photos);
		hcEditor.commit();
		
		if(bitmap2!=null){
			if (!bitmap2.isRecycled()) {
				bitmap2.recycle();
				System.gc();
			}
		}
		// The original was recycled earlier; the isRecycled guard makes this second pass do
		// nothing.
		if(bitmap!=null){
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		}
	}
	
	
	/**
	 * Returns the photo decoded with a sample size chosen for a 640x480 target, oriented by the
	 * longer side, or null when the file cannot be opened.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		Bitmap bmp = null;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;//只读边,不读内容
			// With inJustDecodeBounds no pixels are decoded; only outWidth and outHeight are
			// filled in.
			BitmapFactory.decodeFile(srcPath, newOpts);
			int sampleSize = 1;
			double wh_b,wh_s;
				if (newOpts.outHeight > newOpts.outWidth) {
					// Both operands are int, so the quotient is truncated before Math.ceil.
					// Example: 4000 wide by 3000 high is landscape, giving 3000/480=6 and
					// 4000/640=6.
					wh_b=Math.ceil(newOpts.outHeight / 640);
					wh_s=Math.ceil(newOpts.outWidth/480);
				}else {
					wh_b=Math.ceil(newOpts.outHeight / 480);
					wh_s=Math.ceil(newOpts.outWidth/640);
				}
			// Takes the smaller ratio so neither side drops below its target; the decoder may
			// round the value down to a power of two, so 6 acts as 4.
			sampleSize=(int) ((wh_b>=wh_s)?wh_s:wh_b);
			MyLog.e("tag", "压缩比率:"+sampleSize);
			// An image smaller than the target on one side gives 0, for example 600x400 gives
			// 600/480=1 and 400/640=0. It is then decoded at full size.
			if (sampleSize > 0) {
				newOpts.inSampleSize = sampleSize;
			} else {
				newOpts.inSampleSize = 1;//不压缩,按原图大小读取
			}
			// RGB_565 uses 2 bytes per pixel, half of the default ARGB_8888.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true; 
			newOpts.inJustDecodeBounds = false;
			FileInputStream is=new FileInputStream(srcPath);
			bmp=BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Stays null if opening or reading the file threw.
		return bmp;
	}
	
	/**
	 * 	获取上次设置的值
	 */
	private void httpData(){
		// Fetches this record's last saved values; skipped once the activity is destroyed.
		if(!isStop){
			new Thread(new Runnable() {
				public void run() {
					String url = fuwuqi_url + huoqu_url;
					MyLog.e("tag", "获取url:"+url);
					List<NameValuePair> paramsStr = new ArrayList<NameValuePair>();
					paramsStr.add(new BasicNameValuePair("m","find"));			//查 
					paramsStr.add(new BasicNameValuePair("leixing","1"));
					paramsStr.add(new BasicNameValuePair("zuoye",chuan_zylx));			
					paramsStr.add(new BasicNameValuePair("id",chuan_id));
					paramsStr.add(new BasicNameValuePair("vhcid",chuan_vhcid));		
					paramsStr.add(new BasicNameValuePair("host_url",fuwuqi_qi_url));				//服务器
					// Asks for the first page with up to 30 items, but only the first item of
					// "data" is used.
					paramsStr.add(new BasicNameValuePair("pageNo","1"));		//页数
					paramsStr.add(new BasicNameValuePair("pageSize","30"));		//每页条数
					paramsStr.add(new BasicNameValuePair("u",uid_rgzj));
					HttpPostRequest postRequest = new HttpPostRequest(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this);
					String resultdata = postRequest.httpPostRequest(url, paramsStr);
					MyLog.e("tag", "返回数据:"+resultdata);
					
					if(resultdata==null || resultdata.length()==0){
						handler_hqnull.sendEmptyMessage(0);
					}else{
						try {
							JSONObject object=new JSONObject(resultdata);
							// Only "ztm" equal to "0" is read as data; any other value, or a reply
							// that fails to parse, goes to handler_hqztm.
							if(object.has("ztm") && object.getString("ztm").equals("0")){
								JSONObject dataObj=object.getJSONArray("data").getJSONObject(0);
								upXian=dataObj.getString("xian");
								upHezuoshe=dataObj.getString("hezuoshe");
								upXingming=dataObj.getString("xingming");
								upDianhua=dataObj.getString("dianhua");
								upBeizhu=dataObj.getString("biezhu");
								// "$" is a regex metacharacter, so it is split as a character
								// class. Position i in the list is slot i.
								String[] photoArr=dataObj.getString("photos").split("[$]");
								for(int i=0;i<photoArr.length;i++){
									// A "0" entry means no photo on the server, and that slot
									// keeps "".
									if(!photoArr[i].equals("0")){
										upImageArr[i]=photoArr[i];
									}
								}
								// Handlers run on the main thread, so the form fields are filled
								// there.
								handler_hqsuc.sendEmptyMessage(2);
							}else{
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
	/**
	 * On an empty reply or a non-zero status the overlay is removed and the form is left as it is
	 * for manual entry.
	 */
	private Handler handler_hqnull=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_hqztm=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiTongYongBanXinZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * For each field the non-empty draft value wins over the server value; setting the text also
	 * commits it back through the watchers.
	 */
	private Handler handler_hqsuc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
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
			// Local paths come only from the draft; "0" entries clear their slot, and entries
			// beyond the draft's list leave the slot unchanged.
			if(!hcShare.getString("photos", "").equals("")){
				String[] photoArr=hcShare.getString("photos", "").split("[$]");
				for(int i=0;i<photoArr.length;i++){
					if(photoArr[i].equals("0")){
						imageArr[i]="";
					}else{
						imageArr[i]=photoArr[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
	};
	/*
	 * 判断网络状态
	 */
	public boolean isNetConnected(Context context) {
		// Returns true only when there is an active network that is both connected and available;
		// a null context gives false.
		boolean isNetConnected = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo == null) {
				isNetConnected = false;
			} else {
				isNetConnected = mNetworkInfo.isConnected();// 是否通畅
				if (isNetConnected) {
					isNetConnected = mNetworkInfo.isAvailable();// 是否可用
				}
			}
		}
		return isNetConnected;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may cause this activity to be recreated, and onActivityResult needs the
		// file name, slot and coordinates to stamp and store the photo.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
		outState.putStringArray("imageArr", imageArr);
	}
	
	@Override
	protected void onDestroy() {
			// Set first so that no new request thread starts while the activity is being torn
			// down.
			isStop=true;
		//取消定位
		if(locManager!=null){
			// Stops GPS updates so the listener no longer updates views after destruction.
			locManager.removeUpdates(gpsListener);
			locManager=null;
		}
		if(gpsListener!=null){
			gpsListener=null;
		}
		super.onDestroy();
	}
}
