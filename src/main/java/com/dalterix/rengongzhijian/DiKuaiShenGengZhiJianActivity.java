/*
 * Collects one field inspection record: form text, up to 13 photos and a GPS position, then
 * uploads it in two stages. Photos go first, one per background thread, each success handler
 * starting the next. Then the form is posted with the photo IDs the server returned. Three fields
 * tie the stages together: imageArr holds local paths, upImageArr holds server IDs and upindex
 * marks the next slot to send. Form text and photo paths are cached in preferences on every
 * change, restored on creation and cleared only after a successful upload. The first GPS fix
 * enables photos and upload and triggers a single reverse-geocode lookup.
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
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.DiKuaiShenGengZhiJianBaseAdapter;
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
 * Also serves as the photo list adapter's listener, which calls back into paizhaoclickFun to take
 * a photo and imageclickFun to preview one.
 */
public class DiKuaiShenGengZhiJianActivity extends BaseActivity implements OnClickListener,DiKuaiShenGengZhiJianBaseAdapter.MyDiKuaiSGZhaoPianListener
{
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText1;
	private TextView rightText2;
	private String uid;
	private String fuwuqi_url;
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	/**
	 * Relative path appended to fuwuqi_url to form the address the form is posted to in
	 * upJiBenXinXi.
	 */
	private String upload_url="NZhijian.do";

	private TextView text_riqi,text_weizhi,text_weizhi2;
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_zjmj,edit_zjrq,edit_zysj,edit_beizhu;
	private ListView mListView;
	private DiKuaiShenGengZhiJianBaseAdapter mAdapter;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;		//大图片

	/**
	 * Stays an empty string until the first fix; both the upload button and the photo button treat
	 * empty as "no fix yet" and refuse to continue.
	 */
	private String loc_lat="";		//纬度
	private String loc_lng="";		//经度

	private LocationListener gpsListener;		//gps监视器
	private LocationManager locManager;		//gps定位管理器

	/**
	 * Slot the pending camera capture belongs to; it is saved in instance state because the
	 * activity may be recreated while the camera is open.
	 */
	private int index;

	private GeocodeSearch geocodeSearch;
	/**
	 * Ensures the geocoder is created and queried only once per activity instance, on the first
	 * fix.
	 */
	private boolean isFanMa=false;
	
	/**
	 * Local file path for each of the 13 photo slots, "" for an empty slot; the adapter is built
	 * with this array and refreshed after each write.
	 */
	private String[] imageArr={"","","","","","","","","","","","",""};
	/**
	 * Server ID for each slot, "" until that slot's photo has uploaded; a retaken photo clears its
	 * slot's entry.
	 */
	private String [] upImageArr={"","","","","","","","","","","","",""};
	/**
	 * Next slot the upload chain sends; 13 means no photo is left and only the form needs posting.
	 */
	private int upindex=0;

	/**
	 * Set in onDestroy; upJiBenXinXi checks it before starting its thread.
	 */
	private Boolean isStop=false;

	/**
	 * File name of the capture in progress, read back in onActivityResult, so it is saved and
	 * restored with the instance state.
	 */
	private String photo_name;
	private String camera_path= Environment.getExternalStorageDirectory()+"/zj_image";

	/**
	 * Only called from the location listener after loc_lat and loc_lng were set, so both strings
	 * hold numbers when parsed.
	 */
	private void fanbianmaFun()
	{
		double tvLatitude=Double.parseDouble(loc_lat);
		double tvLongitude= Double.parseDouble(loc_lng);
		reverseGeocode(tvLatitude,tvLongitude);
	}
	/**
	 * 初始化geocodeSearch，并调用响应监听的接口
	 */
	private void initGeocodeSearch() {
		// If construction throws, the exception is only logged.
		try {
			geocodeSearch = new GeocodeSearch(this);

			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) { // 响应逆地理编码
					// Only rCode 1000 with a non-null address shows the formatted address; every
					// other outcome shows the failure text.
					if ( rCode == 1000) {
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

				@Override
				public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) { // 响应地理编码
				}

			});
		} catch (AMapException e) {
			e.printStackTrace();
		}

	}


	/**
	 * tvlat、tvlng 要转换的坐标
	 */
	private void reverseGeocode(double tvlat,double tvlng) {
		// GPS gives WGS-84 coordinates, while the query below uses the library's own coordinate
		// type, so the point is converted to GCJ-02 first.
		LatLng latlng= CoordinateConverterUtil.wgs84ToGCJ02(tvlat,tvlng);

		LatLonPoint latLonPoint = new LatLonPoint(latlng.latitude,latlng.longitude);

		RegeocodeQuery query = new RegeocodeQuery(latLonPoint,200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		// Asynchronous; the address arrives later in onRegeocodeSearched set up in
		// initGeocodeSearch.
		geocodeSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaishengengzhaopian);
		// Restoring the pending photo name and slot lets onActivityResult store a capture in the
		// right slot after the activity was recreated.
		if(savedInstanceState!=null)
		{
			photo_name=savedInstanceState.getString("photo_name");
			index=savedInstanceState.getInt("index");
			loc_lat=savedInstanceState.getString("loc_lat","");
			loc_lng=savedInstanceState.getString("loc_lng","");
		}
		
		PublicClass pubcls=new PublicClass();
		fuwuqi_url=pubcls.TDFUWUQI;
		
		SharedPreferences sPreferences = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		// Empty when no login was stored; sent as the "u" parameter with the form.
		uid = sPreferences.getString("userid", "");
		
		// Draft cache: one key per form field plus "photos"; the text watchers below write to it.
		hcShare=getSharedPreferences("dkshengengzjhc",Context.MODE_PRIVATE);
		hcEditor=hcShare.edit();
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检地块");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		
		rightText1=(TextView)findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		
		rightText2=(TextView)findViewById(R.id.biaoti_title_rightbutton1);
		// The left title button is hidden, and its onClick case does nothing.
		rightText2.setVisibility(View.GONE);
		
		text_riqi=(TextView)findViewById(R.id.nongjichezhaopian_text_riqi);		//日期
		text_weizhi=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi);		//GPS定位
		text_weizhi2=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi2);		//位置描述
		
		edit_xiangmuqu=(EditText)findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe=(EditText)findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name=(EditText)findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua=(EditText)findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_zjmj=(EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
		edit_zjrq=(EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
		edit_zysj=(EditText)findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
		edit_beizhu=(EditText)findViewById(R.id.nongjichezhaopian_edit_beizhu);
		
		mListView=(ListView)findViewById(R.id.nongjichezhaopian_listview);
		// This activity is passed both as context and as the callback listener.
		mAdapter=new DiKuaiShenGengZhiJianBaseAdapter(this,imageArr,this,fuwuqi_url);
		mListView.setAdapter(mAdapter);
		
		blackView=findViewById(R.id.nongjichezhaopian_blackview);
		proBar=(ProgressBar)findViewById(R.id.nongjichezhaopian_probar);
		
		bigImage=(ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		//获得位置信息服务
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		//判断GPS模块是否开启，如果没有则提示
		if ( !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
		{
			// Only a warning; location updates are still requested below.
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		//gps监视器
		gpsListener = new LocationListener()
		{
			@Override
			public void onLocationChanged(Location location)
			{
				// 位置改变的时候，记录经纬度
				double smLat=location.getLatitude();
				double smLog=location.getLongitude();
				// Locale.US keeps a dot as decimal separator, so Double.parseDouble can read these
				// strings back; six decimals, e.g. 39.908823.
				loc_lat=String.format(Locale.US,"%.6f",smLat);
				loc_lng=String.format(Locale.US,"%.6f",smLog);
				text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
				MyLog.e("tag",loc_lat+"--"+loc_lng);

				//初始化逆地理变量
				if(!isFanMa)
				{
					isFanMa=true;
					initGeocodeSearch();
					fanbianmaFun();
				}

			}
			//重写其他的状态相应的函数，保持默认即可
			public void onProviderDisabled(String provider)
			{
			}
			public void onProviderEnabled(String provider)
			{
			}
			public void onStatusChanged(String provider, int status,Bundle extras)
				{
		   }
		};
		
		//进行权限的判定
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			// Asked only when neither fine nor coarse location is granted; the answer arrives in
			// onRequestPermissionsResult with code 10087.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION},10087);
		}
		else
		{
			// Updates at most every 2000 ms with no minimum distance; the date line is shown only
			// on this path or after the permission is granted.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);		//开始定位
			text_weizhi.setText("GPS定位中......");
			SimpleDateFormat   formatter= new   SimpleDateFormat("yyyy.MM.dd");
			Date curDate= new Date(System.currentTimeMillis());//获取当前时间
			String locDate= formatter.format(curDate);
			text_riqi.setText("日期:"+locDate);				//显示日期
		}
		
		
		// Each watcher commits its field to the cache on every edit, so an unsent draft survives
		// closing the screen; the restore code below also triggers them, rewriting the same
		// values.
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
		edit_hezuoshe.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
				hcEditor.commit();
			}
		});
		edit_name.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit();
			}
		});
		edit_dianhua.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("dianhua", edit_dianhua.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zjmj.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zjmj", edit_zjmj.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zysj.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zysj", edit_zysj.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zjrq.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("zjrq", edit_zjrq.getText().toString());
				hcEditor.commit();
			}
		});
		edit_beizhu.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}
			public void afterTextChanged(Editable s) {
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				hcEditor.commit();
			}
		});

		//预存数据加载
		if(!hcShare.getString("xian","").equals(""))
		{
			edit_xiangmuqu.setText(hcShare.getString("xian",""));
		}
		if(!hcShare.getString("hezuoshe","").equals(""))
		{
			edit_hezuoshe.setText(hcShare.getString("hezuoshe",""));
		}
		if(!hcShare.getString("name","").equals(""))
		{
			edit_name.setText(hcShare.getString("name",""));
		}
		if(!hcShare.getString("dianhua","").equals(""))
		{
			edit_dianhua.setText(hcShare.getString("dianhua",""));
		}
		if(!hcShare.getString("zjmj","").equals(""))
		{
			edit_zjmj.setText(hcShare.getString("zjmj",""));
		}
		if(!hcShare.getString("zysj","").equals(""))
		{
			edit_zysj.setText(hcShare.getString("zysj",""));
		}
		if(!hcShare.getString("zjrq","").equals(""))
		{
			edit_zjrq.setText(hcShare.getString("zjrq",""));
		}
		if(!hcShare.getString("beizhu","").equals(""))
		{
			edit_beizhu.setText(hcShare.getString("beizhu",""));
		}

		if(!hcShare.getString("photos","").equals(""))
		{
			// The cache holds 13 entries joined by "$", with "0" for an empty slot, e.g.
			// "0$/sd/zj_image/a.jpg$0..." fills only slot 1; "$" sits in brackets because it is a
			// regex anchor.
			String [] arr=hcShare.getString("photos","").split("[$]");
			for(int i=0;i<arr.length;i++)
			{
				if(arr[i].equals("0"))
				{
					imageArr[i]="";
				}
				else
				{
					imageArr[i]=arr[i];
				}
			}
			mAdapter.notifyDataSetChanged();
		}


		
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
			case R.id.biaoti_titleblack_image:		
				finish();
				break;
			case R.id.biaoti_title_rightbutton1:		
				break;
				
			case R.id.biaoti_title_rightbutton2:
				// Checks run in this order, and the first failing one stops the upload with a
				// message.
				if(!isNetConnected(this))
				{
					Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
					return;
				}
				if(loc_lat.equals(""))
				{
					Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_xiangmuqu.getText().toString().length()==0||edit_hezuoshe.getText().toString().length()==0
						||edit_name.getText().toString().length()==0||edit_dianhua.getText().toString().length()==0)
				{
					Toast.makeText(this,"项目县、合作社、姓名、电话必填",Toast.LENGTH_SHORT).show();
					return;
				}
				// "$" is rejected in these four fields and, below, in the remark field.
				if(edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$")
						||edit_name.getText().toString().contains("$")||edit_dianhua.getText().toString().contains("$"))
				{
					Toast.makeText(this,"不能含有$符号",Toast.LENGTH_SHORT).show();
					return;
				}
				if(edit_beizhu.getText().toString().length()!=0 &&edit_beizhu.getText().toString().contains("$"))
				{
					Toast.makeText(this,"备注不能含有$符号",Toast.LENGTH_SHORT).show();
					return;
				}
				// The overlay and spinner stay up until a result handler hides them or the
				// activity finishes.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);

				//循环出有照片的
				int i=upindex;
				// Finds the first photo at or after upindex; on the first press upindex is 0.
				for(;i<imageArr.length;i++)
				{
					if(!imageArr[i].equals(""))
					{
						upindex=i;
						break;
					}
				}
				// There are 13 slots, so i==13 means no photo is left from upindex on. upindex==13
				// is the mark left after a form attempt. Either way only the form is sent, and
				// because upImageArr is reset only for a retaken slot, a retry reuses the other IDs.
				if(i==13||upindex==13)
				{
					upJiBenXinXi();
				}
				else
				{
					uploadImage();
				}
				break;
			
			case R.id.nongjichezhaopian_bigimage:
				// Resetting to the default drawable before hiding drops the preview's reference to
				// the large bitmap.
				bigImage.setImageResource(R.drawable.moren);
				System.gc();
				bigImage.setVisibility(View.GONE);
				break;

		}
	}
	
	/**
	 * Sends imageArr[upindex] on a new thread and reports back through handlers, so the UI work
	 * happens on the main thread.
	 */
	private void uploadImage()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// 上传文件
	    		String actionUrl = fuwuqi_url+"FileUploadServlet";
	    		String res=UploadImageUtil.uploadFile(new File(imageArr[upindex]),actionUrl);
	    		MyLog.e("tag","res:"+res);
	    		// This exact reply counts as failure; any other reply must split into exactly two
	    		// comma-separated parts to count as success.
	    		if(res.equals("重新上传"))
	    		{
	    			handler_pfail.sendEmptyMessage(2);
	    		}
	    		else
	    		{
	    			//成功时res为逗号分隔的两段，第二段为照片ID
	    			String [] arr=res.split(",");
	    			if(arr.length==2)
	    			{
	    				    Message msg=new Message();
							msg.obj=res;
							handler_psucc.sendMessage(msg);
	    			}
	    			else
	    			{
	    				handler_pfail.sendEmptyMessage(2);
	    			}
	    		}
    		}
       }).start();
	 }
	 
	 /**
	  * upindex is left on the failed slot, so the next press resumes there and keeps IDs already
	  * received for earlier slots.
	  */
	 private Handler handler_pfail=new Handler()
	    {
			@Override
			public void handleMessage(Message msg) 
			{
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(DiKuaiShenGengZhiJianActivity.this,"上传失败,请重新上传",Toast.LENGTH_SHORT).show();
			}
	    };

	 /**
	  * Chains the uploads: stores the ID, then looks for the next photo. Example: photos in slots
	  * 0 and 4; slot 0 succeeds, the scan stops at 4 and uploads it; after that the scan runs past
	  * 12, j reaches 13, and the form is posted.
	  */
	 private Handler handler_psucc=new Handler()
	 {
		 		@Override
				public void handleMessage(Message msg) 
				{
		 			String res=(String)msg.obj;
		 			String[] idArr=res.split(",");
		 			//把ID存入upImageArr
			 			upImageArr[upindex]=idArr[1];
			 			//循环判断下一个是否有照片
			 			int j=upindex+1;
			 			for(;j<imageArr.length;j++)
			 			{
			 				if(!imageArr[j].equals(""))
			 				{
			 					upindex=j;
			 					break;
			 				}
			 			}
			 			if(j==13)
			 			{
			 				upindex=13;
			 				upJiBenXinXi();
			 			}
			 			else
			 			{
			 				uploadImage();
			 			}
				}
	 };

	 /**
	  * Setting upindex to 13 makes the next press skip photos and post the form again with the IDs
	  * already held.
	  */
	 private Handler handler_null=new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg)
		 {
		 	blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			Toast.makeText(DiKuaiShenGengZhiJianActivity.this,"返回数据为null,请重新上传",Toast.LENGTH_SHORT).show();
		 }
	 };

	 /**
	  * Same recovery as handler_null, for a reply that was not JSON or had no ztm field.
	  */
	 private Handler handler_ztm=new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg)
		 {
		 	blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			Toast.makeText(DiKuaiShenGengZhiJianActivity.this,"返回数据无ztm,请重新上传",Toast.LENGTH_SHORT).show();
		 }
	 };

	 /**
	  * Receives the server's ztm status; each known code shows its own message and any unknown
	  * code is shown as it is, all with upindex set to 13.
	  */
	 private Handler handler_data=new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg)
		 {
		 	blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			String ztm=(String)msg.obj;
			if(ztm.equals("001101"))
			{
				Toast.makeText(DiKuaiShenGengZhiJianActivity.this,"用户登录超时",Toast.LENGTH_SHORT).show();
			}
			else if(ztm.equals("000103"))
			{
				Toast.makeText(DiKuaiShenGengZhiJianActivity.this,"参数错误",Toast.LENGTH_SHORT).show();
			}
			else if(ztm.equals("000102"))
			{
				Toast.makeText(DiKuaiShenGengZhiJianActivity.this,"无效访问",Toast.LENGTH_SHORT).show();
			}
			else if(ztm.equals("0"))
			{
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe","");
				hcEditor.putString("name","");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("zjmj","");
				hcEditor.putString("zysj","");
				hcEditor.putString("zjrq","");
				hcEditor.putString("beizhu","");
				hcEditor.putString("photos","");
				hcEditor.commit();
				Toast.makeText(DiKuaiShenGengZhiJianActivity.this,"上传成功",Toast.LENGTH_SHORT).show();
				finish();
			}
			else
			{
				Toast.makeText(DiKuaiShenGengZhiJianActivity.this,"ztm为:"+ztm+",上传失败",Toast.LENGTH_SHORT).show();
			}

		 }
	 };
	 
	 
	 
	 
	 /**
	  * 上传基本信息
	  */
	 private void upJiBenXinXi()
	 {
		 // No new form thread starts once onDestroy has set isStop.
		 if(!isStop)
		 {
	        	new Thread(new Runnable() {
	     			@Override
	     			public void run() 
	     			{
	     				String url=fuwuqi_url+upload_url;
	     				String photoArr="";
						// Same 13-entry "$" format as the cache, but with server IDs; IDs a and b
						// in slots 0 and 2 give "a$0$b$0$0$0$0$0$0$0$0$0$0".
						for(int i=0;i<upImageArr.length;i++)
						{
							if(i==0)
							{
								if(upImageArr[i].equals(""))
								{
									photoArr="0";
								}
								else
								{
									photoArr=upImageArr[i];
								}
							}
							else
							{
								if(upImageArr[i].equals(""))
								{
									photoArr=photoArr+"$0";
								}
								else
								{
									photoArr=photoArr+"$"+upImageArr[i];
								}
							}
						}
						
								List<NameValuePair> paramList = new ArrayList<NameValuePair>();
							      paramList.add(new BasicNameValuePair("m", "check"));
							      // id, leixing and zuoye are fixed values; the remark text is
							      // sent under the key "biezhu".
							      paramList.add(new BasicNameValuePair("id","0"));
							      paramList.add(new BasicNameValuePair("xian",edit_xiangmuqu.getText().toString()));
								  paramList.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
								  paramList.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
								  paramList.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
								  paramList.add(new BasicNameValuePair("lng",loc_lng));
								  paramList.add(new BasicNameValuePair("lat",loc_lat));
								  paramList.add(new BasicNameValuePair("leixing","2"));
								  paramList.add(new BasicNameValuePair("zuoye","8"));
								  paramList.add(new BasicNameValuePair("biezhu",edit_beizhu.getText().toString()));
								  paramList.add(new BasicNameValuePair("zjmj",edit_zjmj.getText().toString()));
								  paramList.add(new BasicNameValuePair("zjrq",edit_zjrq.getText().toString()));
								  paramList.add(new BasicNameValuePair("zysj",edit_zysj.getText().toString()));
								  paramList.add(new BasicNameValuePair("photos",photoArr));
								  paramList.add(new BasicNameValuePair("u", uid));

									
									
									HttpPostRequest httpPostRequest = new HttpPostRequest(DiKuaiShenGengZhiJianActivity.this);
									String result = httpPostRequest.httpPostRequest(url, paramList);
									MyLog.e("tag", "结果:"+result);
									// Null or empty reply goes to handler_null, JSON without ztm
									// or failed parsing to handler_ztm, and anything else passes
									// ztm to handler_data.
									if(result!=null&&result.length()!=0)
									{
										try
											{
												JSONObject jsonObj=new JSONObject(result);
												if(jsonObj.has("ztm"))
												{
													String ztm=jsonObj.getString("ztm");
													Message msg=new Message();
													msg.obj=ztm;
													handler_data.sendMessage(msg);
												}
												else
												{
													handler_ztm.sendEmptyMessage(1);
												}
											}
											catch (JSONException e)
											{
												e.printStackTrace();
												handler_ztm.sendEmptyMessage(1);
											}
									}
									else
									{
										handler_null.sendEmptyMessage(0);
									}
	     			}
     		
           }).start();
		 }
	 }


	@Override
	public void paizhaoclickFun(int index)
	{
		// A fix is required because onActivityResult stamps the coordinates onto the photo by
		// parsing loc_lat and loc_lng.
		if(loc_lat.equals(""))
		{
			Toast.makeText(this, "定位成功后再拍照",Toast.LENGTH_SHORT).show();
			return;
		}

		// Stored before the permission check so the grant callback can still place the photo in
		// this slot.
		this.index=index;
		if(Build.VERSION.SDK_INT>=23 && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},10086);
			}
			else
			{
				Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				final File path = new File(camera_path);
				if (!path.exists())
				{
					path.mkdirs();
				}
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());
				// The timestamp is to the second, so two captures in the same second share one
				// file name.
				photo_name = "MT"+formatter.format(curDate)+".jpg";
				File tpath=new File(path,photo_name);
				camera_intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION,0);
				// EXTRA_OUTPUT makes the camera write the full image to this file, which
				// onActivityResult then reads back.
				camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tpath));
				startActivityForResult(camera_intent,102);
			}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			// Code 10086 is the camera request from paizhaoclickFun; on grant it repeats the same
			// capture launch using the stored index.
			case 10086:
				if(grantResults.length>0 &&grantResults[0]== PackageManager.PERMISSION_GRANTED)
				{
					Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					final File path = new File(camera_path);
					if (!path.exists())
					{
						path.mkdirs();
					}
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
					Date curDate = new Date(System.currentTimeMillis());
					photo_name = "MT"+formatter.format(curDate)+".jpg";
					File tpath=new File(path,photo_name);
					camera_intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION,0);
					camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tpath));
					startActivityForResult(camera_intent,102);

				}
				else
				{
					Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
				}
				break;
			case 10087:
				// Only fine location is checked here, so updates start only when that permission
				// was granted.
				if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED)
				{
					locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
					text_weizhi.setText("GPS定位中......");
					SimpleDateFormat formatter= new SimpleDateFormat("yyyy.MM.dd");
					text_riqi.setText("日期:"+formatter.format(new Date(System.currentTimeMillis())));
				}
				break;
		}

	}

	@Override
	public void imageclickFun(Bitmap bitmap)
	{
		// The preview covers the screen until it is tapped, which the onClick bigimage case
		// handles.
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so a cancelled capture leaves the slot unchanged.
		switch (resultCode) {
			case RESULT_OK:
				boolean sdCardExist = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				if (sdCardExist) {
					// Reads the full-size capture back in downsampled form; null means decoding
					// failed and the slot is left unchanged.
					Bitmap old_bitmap=compressImageFromFile(camera_path+"/"+photo_name);
					if(old_bitmap==null)
					{
						Toast.makeText(this, "照片读取失败", Toast.LENGTH_SHORT).show();
						break;
					}

					//在拍照后图片上进行画点，写字等处理
					Bitmap newBitmap=old_bitmap.copy(Bitmap.Config.RGB_565,true);
					Canvas canvas=new Canvas(newBitmap);
					canvas.drawBitmap(old_bitmap,0,0,null);
					Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
					paint.setColor(Color.RED);
					paint.setTextSize(26);
					paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
					paint.setTextAlign(Paint.Align.LEFT);

					// Longitude first, four decimals, e.g. loc_lng "116.397128" becomes
					// "116.3971"; drawn 20 px from the left and 30 px above the bottom edge.
					String text="坐标: "+String.format("%.4f",Double.parseDouble(loc_lng))+","+String.format("%.4f",Double.parseDouble(loc_lat));
					canvas.drawText(text,20,old_bitmap.getHeight()-30,paint);
					canvas.save();
					canvas.restore();


					if(!old_bitmap.isRecycled()){
						old_bitmap.recycle();
						System.gc();
					}

					final File path = new File(camera_path);
					if (!path.exists()) {
						path.mkdir();
					}
					// Overwrites the original capture with the stamped JPEG at quality 70; write
					// failures are only logged and the slot is still recorded.
					File file = new File(path, photo_name);
					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(file));
						try {
							newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
							bos.flush();
						} finally {
							bos.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}


					imageArr[index]=camera_path+"/"+photo_name;
					// Clearing the ID marks the slot for upload again; pulling upindex back makes
					// the next press restart the chain here. From there the chain sends each
					// non-empty slot in order, e.g. upindex 13 and a retake of slot 3 gives
					// upindex 3.
					upImageArr[index]="";
					if(index<upindex)
					{
						upindex=index;
					}
					mAdapter.notifyDataSetChanged();
					MyLog.e("tag", "照片的路径:"+imageArr[index]);

					// Rebuilds the cached "photos" string in the same 13-entry format that
					// onCreate parses.
					String photos="";
					for(int i=0;i<imageArr.length;i++)
					{
						if(i==0)
						{
							if(imageArr[i].equals(""))
							{
								photos="0";
							}
							else
							{
								photos=imageArr[i];
							}
						}
						else
						{
							if(imageArr[i].equals(""))
							{
								photos=photos+"$0";
							}
							else
							{
								photos=photos+"$"+imageArr[i];
							}
						}
					}
					hcEditor.putString("photos",photos);
					hcEditor.commit();



					if(!newBitmap.isRecycled()){
						newBitmap.recycle();
						System.gc();
					}

					// old_bitmap was recycled earlier, so the isRecycled guard skips a second
					// recycle.
					if(!old_bitmap.isRecycled()){
						old_bitmap.recycle();
						System.gc();
					}
				} else {
					Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;


		}
	}

	//显示照片，压缩原图
	private Bitmap compressImageFromFile(String srcPath)
	{

		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;//只读边,不读内容
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			int ww;
			int hh;
			if(h>w)
			{
				ww = 480;
				hh = 640;
			}
			else {
				ww = 640;
				hh = 480;
			}

			int f;
			int wf = (int) Math.ceil(w / ww);
			int hf = (int) Math.ceil(h / hh);
			if(hf>=wf)
			{
				f=wf;
			}
			else
			{
				f=hf;
			}
			MyLog.e("tag", "压缩比率:" + f);
			// A factor of 0 means one side is under its target, and the photo is decoded at full size.
			// BitmapFactory treats inSampleSize as a hint and may round it down to a power of two.
			if (f > 0)
				newOpts.inSampleSize = f;
			else
				newOpts.inSampleSize = 1;

			// RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;                 // 同时设置才会有效
			newOpts.inInputShareable = true;            // 当系统内存不够时候图片自动被回收
			newOpts.inJustDecodeBounds = false;

			FileInputStream fis = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
			fis.close();

			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only on file errors; the caller treats null as a failed read.
		return null;
	}

	/**
	 * 判断是否有网络
	 */
	public boolean isNetConnected(Context context)
	{
		// True only when an active network exists and is both connected and available; a null
		// context gives false.
		boolean netstate = false;
		if (context != null)
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null)
			{
				if (info.isConnected())
				{
					// 当前网络是连接的
					if (info.isAvailable())
					{
						// 当前所连接的网络可用
						netstate = true;
					}
				}
			}
		}
		return netstate;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Keys match those read back in onCreate.
		outState.putString("photo_name",photo_name);
		outState.putInt("index",index);
		outState.putString("loc_lat",loc_lat);
		outState.putString("loc_lng",loc_lng);
	}


	@Override
	protected void onDestroy()
	{
		// Only blocks a new form thread; threads already running still finish and post to the
		// handlers.
		isStop=true;
		if(locManager!=null)
		{
			// Updates are removed before the references are dropped so the listener gets no more
			// fixes.
			locManager.removeUpdates(gpsListener);//停止监听
			locManager=null;
		}
		if(gpsListener!=null)
		{
			gpsListener=null;
		}
		super.onDestroy();
	}
	 
}
