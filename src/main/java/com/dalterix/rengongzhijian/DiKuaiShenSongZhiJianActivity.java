/*
 * Runs a plot quality-inspection form: it takes a GPS fix, reverse-geocodes the fix through AMap,
 * and lets the user take up to 13 photos stamped with the coordinates. Form fields and local photo
 * paths are cached in SharedPreferences as they change, so an unfinished entry comes back when the
 * screen reopens. On upload, photos go to the server one at a time on background threads, and each
 * handler on the main thread starts the next one. Once the photos are done, the form is posted
 * with the server-side photo names joined by "$". The arrays imageArr and upImageArr and the
 * cursor upindex are the shared state that ties the camera result, the photo chain and the form
 * post together.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.DiKuaiShenSongZhiJianBaseAdapter;
import com.dalterix.adapter.DiKuaiShenSongZhiJianBaseAdapter.MyDiKuaiSSZhaoPianListener;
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
 * Acts as the adapter's photo listener: the list adapter calls paizhaoclickFun when a slot's
 * take-photo control is used, and imageclickFun to show a bitmap full-screen.
 */
public class DiKuaiShenSongZhiJianActivity extends BaseActivity implements OnClickListener, MyDiKuaiSSZhaoPianListener{

	private TextView biaotiText,rightText1,rightText2;
	private ImageView blackImage;

	private TextView text_riqi,text_weizhi,text_weizhi2;
	private EditText edit_xiangmuqu, edit_hezuoshe, edit_name, edit_dianhua,edit_zjmj,edit_zjrq,edit_zysj,edit_beizhu;
	private ImageView bigImage;
	private ListView mListView;
	private DiKuaiShenSongZhiJianBaseAdapter mAdapter;

	/**
	 * fuwuqi_url is the server base; endpoint names such as upload_url and "FileUploadServlet" are
	 * appended to it. uid comes from the login preferences and is sent as "u".
	 */
	private String fuwuqi_url,uid;
	private String upload_url="NZhijian.do";
	/**
	 * Both stay empty until the first GPS fix arrives. While they are empty, upload and photo
	 * taking are refused, so every later Double.parseDouble gets a formatted number.
	 */
	private String loc_lat = "",loc_lng = "";
	private LocationListener gpsListener;
	private LocationManager locManager;

	private View blackView;
	private ProgressBar proBar;

	private String photo_name;
	/**
	 * Slot number of the photo being taken. It is set before the camera opens and read in
	 * onActivityResult, so it is saved across recreation along with photo_name.
	 */
	private int index;

	/**
	 * Thirteen local file paths, one per photo slot, where "" means the slot is empty. The array
	 * is given to the adapter at construction, and every change is followed by
	 * notifyDataSetChanged.
	 */
	private String []imageArr={"","","","","","","","","","","","",""};
	/**
	 * Parallel to imageArr: each slot holds the name the upload server returned for that slot's
	 * photo, or "" if that slot has not been uploaded.
	 */
	private String []upImageArr={"","","","","","","","","","","","",""};
	/**
	 * Next slot to upload. Slots below it count as uploaded, and 13 means every photo is done and
	 * only the form remains to post.
	 */
	private int upindex=0;

	private GeocodeSearch geocodeSearch; //地理编码检索类

	/**
	 * Set in onDestroy. upJiBenXinXi checks it, so a photo chain that finishes after the screen
	 * closes posts no form.
	 */
	private Boolean isStop=false;

	private SharedPreferences hcShare; //保存缓存数据
	private Editor hcEditor;

	private String camera_path=Environment.getExternalStorageDirectory()+"/zj_image"; //拍照照片保存路径

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaishengengzhaopian);
		// The camera app can cause this activity to be recreated. Restoring the pending file name,
		// the slot and the last fix lets onActivityResult find the new photo and stamp it.
		if(savedInstanceState!=null)
		{
			photo_name=savedInstanceState.getString("photo_name");
			index=savedInstanceState.getInt("index");
			loc_lat=savedInstanceState.getString("loc_lat", "");
			loc_lng=savedInstanceState.getString("loc_lng", "");
		}

		initGeocodeSearch();

		fuwuqi_url=new PublicClass().TDFUWUQI;

		SharedPreferences shareP;
		shareP=getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
		uid=shareP.getString("userid", "");

		// Cache keys used in this file: xian, hezuoshe, name, dianhua, zjmj, zysj, zjrq, beizhu,
		// and photos, which holds the 13 paths joined by "$".
		hcShare=getSharedPreferences("dkshensongzjhc", MODE_PRIVATE);
		hcEditor=hcShare.edit();

		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("质检地块");

		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		//rightText1上传，rightText2不显示 
		rightText1=(TextView)findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);

		rightText2=(TextView)findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);

		text_riqi=(TextView)findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi);
		text_weizhi2=(TextView)findViewById(R.id.nongjichezhaopian_text_weizhi2);

		edit_xiangmuqu=(EditText)findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe=(EditText)findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name=(EditText)findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua=(EditText)findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_zjmj=(EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianmianji);
		edit_zjrq=(EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianriqi);
		edit_zysj=(EditText)findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
		edit_beizhu=(EditText)findViewById(R.id.nongjichezhaopian_edit_beizhu);

		mListView=(ListView)findViewById(R.id.nongjichezhaopian_listview);

		// The adapter gets imageArr and calls back into this activity through
		// MyDiKuaiSSZhaoPianListener.
		mAdapter=new DiKuaiShenSongZhiJianBaseAdapter(this, imageArr, DiKuaiShenSongZhiJianActivity.this, fuwuqi_url);
		mListView.setAdapter(mAdapter);

		blackView=findViewById(R.id.nongjichezhaopian_blackview);
		proBar=(ProgressBar)findViewById(R.id.nongjichezhaopian_probar);

		bigImage=(ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);

		//定位
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);  
		//判断是否开启GPS
		if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {  
			//提示帮用户打开GPS
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();  
		}  
		//第2个参数:表示监听器被调用的时间间隔，如果为0则每次位置变化都调用一次
		//第3个参数：表示距离变化超过该值才调用一次
		//第4个参数：表示位置监听器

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

			// Each fix overwrites the coordinates, formatted with Locale.US to six decimals so the
			// separator is always a dot for later parsing; for example, 39.9087243 becomes
			// "39.908724". isFanMa is switched on before the first lookup, so the address is
			// fetched only once per activity instance.
			@Override
			public void onLocationChanged(Location location) {
				//设置定位相关信息
				loc_lat=String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng=String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
				MyLog.e("tag", loc_lat+"--"+loc_lng);

				//获取位置描述
				if(isFanMa==false)
				{
					isFanMa=true;
					fanbianmaFun();
				}
			}

		}; 

		//检查定位权限，没有则申请，同意后在权限回调（10087）里开始定位
		if(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED)
		{
			// The answer arrives in onRequestPermissionsResult under 10087, which starts updates
			// if fine location was granted.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
		}
		else
		{
			// Minimum interval 2000 ms and minimum distance 0 m, so fixes arrive about every two
			// seconds even when standing still.
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
		}
		text_weizhi.setText("GPS定位中......");

		//设置日期
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");     
		Date curDate = new Date(System.currentTimeMillis());//获取当前日期  
		String str = formatter.format(curDate);
		text_riqi.setText("日期:"+str);

		// Each watcher writes its field to the cache on every edit with a synchronous commit. They
		// are registered before the restore below, so the restoring setText calls fire them and
		// write the same values back.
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
				//保存缓存数据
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
				//保存缓存数据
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
				//保存缓存数据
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
				//保存缓存数据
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
				//保存缓存数据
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
				//保存缓存数据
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
				//保存缓存数据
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
				//保存缓存数据
				hcEditor.putString("beizhu", edit_beizhu.getText().toString());
				hcEditor.commit();
			}
		});



		//判断缓存数据
		if(!hcShare.getString("xian", "").equals(""))
		{
			edit_xiangmuqu.setText(hcShare.getString("xian", ""));
		}

		if(!hcShare.getString("hezuoshe", "").equals(""))
		{
			edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
		}

		if(!hcShare.getString("name", "").equals(""))
		{
			edit_name.setText(hcShare.getString("name", ""));
		}

		if(!hcShare.getString("dianhua", "").equals(""))
		{
			edit_dianhua.setText(hcShare.getString("dianhua", ""));
		}

		if(!hcShare.getString("zjmj", "").equals(""))
		{
			edit_zjmj.setText(hcShare.getString("zjmj", ""));
		}

		if(!hcShare.getString("zysj", "").equals(""))
		{
			edit_zysj.setText(hcShare.getString("zysj", ""));
		}

		if(!hcShare.getString("zjrq", "").equals(""))
		{
			edit_zjrq.setText(hcShare.getString("zjrq", ""));
		}

		if(!hcShare.getString("beizhu", "").equals(""))
		{
			edit_beizhu.setText(hcShare.getString("beizhu", ""));
		}

		if(!hcShare.getString("photos", "").equals(""))
		{
			String cacstr=hcShare.getString("photos", "");
			// The regex "[$]" matches a literal dollar sign, since a bare "$" would be an end
			// anchor. "0" marks an empty slot, so "a.jpg$0$b.jpg" yields slot 0 = "a.jpg", slot 1
			// = "", and slot 2 = "b.jpg".
			String []caphotoarr=cacstr.split("[$]");

			for(int i=0;i<caphotoarr.length;i++)
			{
				if(caphotoarr[i].equals("0"))
				{
					imageArr[i]="";
				}
				else
				{
					imageArr[i]=caphotoarr[i];
				}
			}

			//刷新照片
			mAdapter.notifyDataSetChanged();	

		}
	}

	//初始化地理位置反编码检索类
	private void initGeocodeSearch()
	{
		// GeocodeSearch's constructor can throw AMapException; in that case the exception is only
		// printed.
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
				@Override
				public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
					// 1000 is the result code treated as success here. Any other code, a null
					// result or a missing address all show the same failure text.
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

	//反编码转换地理位置
	private boolean isFanMa=false;
	private void fanbianmaFun()
	{
		// Called only from the location listener after loc_lat and loc_lng are set, so both
		// strings hold numbers.
		reverseGeocode(Double.parseDouble(loc_lat),Double.parseDouble(loc_lng));
	}
	//根据经纬度获取位置描述
	private void reverseGeocode(double latitude, double longitude) {
		//将参数从GPS转换为高德坐标
		LatLng cdt=CoordinateConverterUtil.wgs84ToGCJ02(latitude, longitude);
		LatLonPoint latLonPoint = new LatLonPoint(cdt.latitude, cdt.longitude);
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
		geocodeSearch.getFromLocationAsyn(query);
	}

	//所有点击事件
	@Override
	public void onClick(View v) {
		// The upload checks run in a fixed order and each failure returns with a toast: network,
		// then GPS fix, then the four required fields, then "$" in those fields, then "$" in the
		// remark.
		switch(v.getId())
		{
		//列表左边返回按钮
		case R.id.biaoti_titleblack_image:
			this.finish();
			break;
			//上传数据（上传照片信息与基本信息）
		case R.id.biaoti_title_rightbutton2:
			//判断网络
			if(!isNetConnected(DiKuaiShenSongZhiJianActivity.this))
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}

			if(loc_lat.equals(""))
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}

			if(edit_xiangmuqu.getText().toString().length()==0 || edit_hezuoshe.getText().toString().length()==0 ||
					edit_name.getText().toString().length()==0 || edit_dianhua.getText().toString().length()==0)
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}

			if(edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || 
					edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$") )
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}

			if(edit_beizhu.getText().toString().length()!=0)
			{
				if(edit_beizhu.getText().toString().contains("$"))
				{
					Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			//开始上传
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			//查询照片是否上传完
			int i;
			// Finds the first filled slot at or after upindex. For example, with upindex 0 and
			// photos in slots 2 and 5, upindex becomes 2 and uploading starts there. With no
			// filled slot left, the loop ends at i = 13.
			for(i=upindex;i<imageArr.length;i++)
			{
				if(imageArr[i].equals(""))
				{
					continue;
				}
				else
				{
					upindex=i;
					break;
				}
			}

			//如果查到13，则照片全部上传完
			if(i==13 || this.upindex==13)
			{
				upJiBenXinXi();
			}
			else
			{
				uploadImage();
			}

			break;
		case R.id.nongjichezhaopian_bigimage:
			// Replacing the displayed bitmap with the default drawable drops this view's reference
			// to the full-screen photo before hiding it.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		}
	}	

	//上传照片
	private void uploadImage()
	{
		// Runs off the main thread and reads imageArr[upindex] when it starts. A usable reply has
		// exactly two comma-separated parts, and the second is the stored name. The reply "重新上传"
		// or any other shape goes to handler_pfail.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlPath=fuwuqi_url+"FileUploadServlet";
				File uploadFile=new File(imageArr[upindex]);
				String res=UploadImageUtil.uploadFile(uploadFile, urlPath);
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传"))
				{
					handler_pfail.sendEmptyMessage(2);
					return;
				}

				//检测返回结果是否有，
				String []res1=res.split(",");
				if(res1.length==2)
				{
					Message msg=new Message();
					msg.obj=res;
					handler_psucc.sendMessage(msg);
				}
				else
				{
					handler_pfail.sendEmptyMessage(2);
					return;
				}
			}
		}).start();
	}

	//上传照片成功
	private Handler handler_psucc=new Handler()
	{
		// Runs on the main thread. It records the returned name, then moves to the next filled
		// slot. With photos in slots 2 and 5: after slot 2 it uploads 5; after slot 5 the loop
		// reaches 13, upindex becomes 13, and the form is posted. Only one photo upload is in
		// flight at a time.
		public void handleMessage(android.os.Message msg)
		{
			String []resarr=((String) msg.obj).split(",");
			upImageArr[upindex]=resarr[1];

			int i=0;
			//查找下一张待上传的照片
			for(i=upindex+1;i<imageArr.length;i++)
			{
				if(!imageArr[i].equals(""))
				{
					upindex=i;
					break;
				}
			}

			if(i==13)
			{
				upindex=13;
				upJiBenXinXi();
			}
			else
			{
				uploadImage();
			}

		};
	};

	//上传照片失败
	private Handler handler_pfail=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			// upindex is left at the failed slot and earlier names in upImageArr are kept, so the
			// next tap resumes from the photo that failed.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
			return;
		};
	};

	//上传基本信息
	private void upJiBenXinXi()
	{
		// If the activity was destroyed, nothing is posted.
		if(isStop==true)
		{
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {

				String urlPath=fuwuqi_url+upload_url;

				//--1.处理photo照片路径，多张照片之间用$分割
				String photos="";
				// Joins all 13 slots, writing "0" for empty ones. With only slot 1 uploaded as
				// "p1", the result is "0$p1$0$0$0$0$0$0$0$0$0$0$0".
				for(int i=0;i<upImageArr.length;i++)
				{
					if(i==0)
					{
						if(upImageArr[i].equals(""))
						{
							photos="0";
						}
						else
						{
							photos=upImageArr[i];
						}
					}
					else
					{
						if(upImageArr[i].equals(""))
						{
							photos=photos+"$0";
						}
						else
						{
							photos=photos+"$"+upImageArr[i];
						}
					}
				}

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// m, id, leixing and zuoye are sent with the same fixed values on every
				// submission; the remaining values come from the form, the fix and the login.
				params.add(new BasicNameValuePair("m", "check"));
				params.add(new BasicNameValuePair("id", "0"));
				params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText()+""));
				params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText()+""));
				params.add(new BasicNameValuePair("xingming", edit_name.getText()+""));
				params.add(new BasicNameValuePair("dianhua",edit_dianhua.getText()+""));
				params.add(new BasicNameValuePair("lng", loc_lng));
				params.add(new BasicNameValuePair("lat", loc_lat));
				params.add(new BasicNameValuePair("leixing", "2"));
				params.add(new BasicNameValuePair("zuoye", "1"));
				params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText()+""));
				params.add(new BasicNameValuePair("zjmj", edit_zjmj.getText()+""));
				params.add(new BasicNameValuePair("zjrq", edit_zjrq.getText()+""));
				params.add(new BasicNameValuePair("zysj", edit_zysj.getText()+""));
				params.add(new BasicNameValuePair("photos", photos));
				params.add(new BasicNameValuePair("u", uid));

				String res=new HttpPostRequest(DiKuaiShenSongZhiJianActivity.this).httpPostRequest(urlPath, params);
				MyLog.e("tag", "结果:"+res);

				//判断返回结果是否有，
				if(res==null || res.length()==0)
				{
					handler_null.sendEmptyMessage(0);
					return;
				}

				try {
					//解析数据
					JSONObject jsonObject=new JSONObject(res);
					if(!jsonObject.has("ztm"))
					{
						handler_ztm.sendEmptyMessage(1);
					}
					else
					{
						String ztm=jsonObject.getString("ztm");

						Message msg=new Message();
						msg.obj=ztm;
						handler_data.sendMessage(msg);
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
					handler_ztm.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	//返回ztm数据为null
	private Handler handler_null=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Marks the photos as done, so the next tap posts only the form again, unless a photo
			// taken since has moved upindex back in onActivityResult.
			upindex=13;
			Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
			return;
		};
	};

	//返回的数据中没有ztm
	private Handler handler_ztm=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Same reset as handler_null: photos stay marked as uploaded, so a retry posts only
			// the form.
			upindex=13;
			Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
			return;
		};
	};

	//返回data中的数据
	private Handler handler_data=new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Whatever the code, photos count as uploaded from here on. Codes 001101, 000103 and
			// 000102 each get their own message; "0" clears the cache and closes the screen;
			// anything else shows the raw code.
			upindex=13;
			String ztm=(String) msg.obj;
			if(ztm.equals("001101"))
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(ztm.equals("000103"))
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(ztm.equals("000102"))
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(ztm.equals("0"))
			{
				//清空缓存数据
				hcEditor.putString("xian","");
				hcEditor.putString("hezuoshe","");
				hcEditor.putString("name","");
				hcEditor.putString("dianhua","");
				hcEditor.putString("zjmj","");
				hcEditor.putString("zysj","");
				hcEditor.putString("zjrq","");
				hcEditor.putString("beizhu","");
				hcEditor.putString("photos","");
				hcEditor.commit();

				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				DiKuaiShenSongZhiJianActivity.this.finish();
			}
			else
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	//*******************响应从DiKuaiShenSongZhiJianBaseAdapter适配器中传过来拍照的接口********************
	@Override
	public void paizhaoclickFun(int position) {

		//若果没有获取经纬度就拍照提示
		if(loc_lat.equals(""))
		{
			Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}

		// The slot is recorded before any permission prompt, so the camera started from
		// onRequestPermissionsResult and the result in onActivityResult both write to this slot.
		index=position;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if (ContextCompat.checkSelfPermission(this,Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
			} 
			else {
				Intent camerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

				File camera_file=new File(camera_path);
				if(!camera_file.exists())
				{
					camera_file.mkdirs();
				}
				// The file name is "MT" plus a 14-digit timestamp down to the second plus ".jpg".
				// The name is kept in photo_name because the camera result does not carry it back.
				SimpleDateFormat mySimpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
				photo_name="MT"+mySimpleDate.format(new Date(System.currentTimeMillis()))+".jpg";
				File file=new File(camera_file,photo_name);

				camerIntent.putExtra("orientation", 0); 
				// EXTRA_OUTPUT tells the camera app to write the full-size image to this file;
				// onActivityResult later rebuilds the same path from camera_path and photo_name.
				camerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); 
				DiKuaiShenSongZhiJianActivity.this.startActivityForResult(camerIntent, 0x66); 
			}
		}
		else
		{
			// Below Android M there are no runtime permissions, so the callback is called directly
			// with a granted result, which reuses its camera launch code.
			onRequestPermissionsResult(10086, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
		}
	}
	//申请权限回调结果，同意了就去拍照
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		// 10086 is the camera request from paizhaoclickFun; 10087 is the location request from
		// onCreate.
		if(requestCode==10086)
		{
			if(grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
			{
				Intent camerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

				File camera_file=new File(camera_path);
				if(!camera_file.exists())
				{
					camera_file.mkdirs();
				}
				SimpleDateFormat mySimpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
				photo_name="MT"+mySimpleDate.format(new Date(System.currentTimeMillis()))+".jpg";
				File file=new File(camera_file,photo_name);

				camerIntent.putExtra("orientation", 0); 
				camerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)); 
				DiKuaiShenSongZhiJianActivity.this.startActivityForResult(camerIntent, 0x66); 
			}
			else
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		}
		else if(requestCode==10087)
		{
			// Location updates start only if fine location was granted; a grant of coarse location
			// alone starts nothing.
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED)
			{
				locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
			}
		}
	}
	@Override
	public void imageclickFun(Bitmap bitmap) {
		// The bitmap from the adapter stays on screen until the big image is tapped, which the
		// click handler resets and hides.
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}


	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any OK result is treated
		// as a photo for slot index.
		if(resultCode==RESULT_OK)
		{
			// The photo lives on external storage, so without mounted media nothing is read,
			// stamped or recorded for the slot.
			boolean sdCardcunzai=Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if(!sdCardcunzai)
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			} 

			//加载照片进行等比例压缩显示
			Bitmap yuanimage=compressImageFromFile(camera_path+"/"+photo_name);
			if(yuanimage==null)
			{
				Toast.makeText(DiKuaiShenSongZhiJianActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}

			//添加坐标水印
			Bitmap finalimage=yuanimage.copy(Bitmap.Config.RGB_565, true);
			Canvas canvas=new Canvas(finalimage);
			canvas.drawBitmap(yuanimage, 0, 0,null);
			Paint imagePaint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
			imagePaint.setColor(Color.RED);  
			imagePaint.setTextSize(26f);  
			imagePaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));  
			imagePaint.setTextAlign(Align.LEFT); 
			// The watermark uses four decimals in longitude,latitude order; for example,
			// "116.397128" becomes "116.3971". It is drawn in red bold 26 px text, 20 px from the
			// left edge, with its baseline 30 px above the bottom.
			String jing=String.format("%.4f",Double.parseDouble(loc_lng));
			String wei=String.format("%.4f", Double.parseDouble(loc_lat));
			String locstr="坐标: "+jing+","+wei;
			canvas.drawText(locstr, 20, yuanimage.getHeight()-30, imagePaint);
			canvas.save();
			canvas.restore();

			//release recycle the original Bitmap
			if(!yuanimage.isRecycled()){
				yuanimage.recycle();
				System.gc();
			}

			//保存照片
			File file_image=new File(camera_path);
			if(!file_image.exists())
			{
				file_image.mkdir();
			}
			// The stamped, downscaled image overwrites the camera's file at the same path at JPEG
			// quality 70. Write errors are only printed, and the path is still recorded below.
			File savefile=new File(file_image, photo_name);
			try {
				BufferedOutputStream outstream=new BufferedOutputStream(new FileOutputStream(savefile));
				try {
					finalimage.compress(Bitmap.CompressFormat.JPEG, 70, outstream);
					outstream.flush();
				} finally {
					outstream.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			//拍照后路径
			imageArr[index]=camera_path+"/"+photo_name;
			// Retaking a slot below upindex moves the cursor back. For example, after a full
			// upload (upindex 13), retaking slot 4 sets upindex to 4, and the next tap re-uploads
			// slot 4 and every later filled slot.
			if(index<upindex)
			{
				upindex=index;
			}
			mAdapter.notifyDataSetChanged();
			MyLog.e("tag", "照片的路径:"+imageArr[index]);

			//保存缓存数据
			String photos="";
			// Same "$" and "0" encoding as the form post, but with local paths; onCreate splits
			// this string back into imageArr.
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
			hcEditor.putString("photos", photos);
			hcEditor.commit();

			//release recycle the final processed image
			if(!finalimage.isRecycled()){
				finalimage.recycle();
				System.gc();
			}
			if(!yuanimage.isRecycled()){
				yuanimage.recycle();
				System.gc();
			}
		}
	}

	//等比例压缩照片
	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so this decode returns no pixels and only
			// fills outWidth and outHeight.
			newOpts.inJustDecodeBounds = true;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);

			int rateWid=1,rateHig=1;
			if(newOpts.outHeight>newOpts.outWidth)
			{
				// Integer division runs before Math.ceil. For a 3000×4000 portrait photo, 4000/640
				// = 6 and 3000/480 = 6; for a 4000×3000 landscape photo, 3000/480 = 6 and 4000/640
				// = 6. Either way the sample size is 6.
				rateWid=(int) Math.ceil(newOpts.outHeight / 640);
				rateHig=(int) Math.ceil(newOpts.outWidth / 480);
			}
			else
			{
				rateWid=(int) Math.ceil(newOpts.outHeight / 480);
				rateHig=(int) Math.ceil(newOpts.outWidth / 640);
			}
			// Takes the smaller of the two ratios. If either side is under 480 or 640 it becomes
			// 0, and the photo is decoded at full size below.
			int be=0;
			if(rateWid>=rateHig)
			{
				be=rateHig;
			}
			else
			{
				be=rateWid;
			}
			MyLog.e("tag", "压缩比率:"+be);

			if (be > 0) 
			{
				newOpts.inSampleSize = be;
			}else
			{
				newOpts.inSampleSize = 1;
			}
			// RGB_565 uses two bytes per pixel instead of four, halving the memory of the decoded
			// photo.
			newOpts.inPreferredConfig= Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true; // 同时设置才会有效
			newOpts.inInputShareable = true; // 当系统内存不够时候图片自动被回收
			newOpts.inJustDecodeBounds = false;
			FileInputStream is=new FileInputStream(srcPath);
			// The second pass decodes the pixels at the chosen sample size. A missing or
			// unreadable file returns null, and the caller then asks for a retake.
			bitmap=BitmapFactory.decodeStream(is, null, newOpts);
			is.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	//判断网络是否连接
	public boolean isNetConnected(Context context) {  
		// Returns false for a null context or when no network is active; otherwise the active
		// network must be both connected and available.
		if (context != null) {                        
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo(); 
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These four values are read back at the top of onCreate.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
	}

	@Override
	protected void onDestroy() {

		// Stops any pending form post and removes the GPS listener, so no more fixes reach views
		// that are being torn down.
		isStop=true;

		if(locManager!=null){
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if(gpsListener!=null){
			gpsListener = null;
		}
		super.onDestroy();
	}
}
