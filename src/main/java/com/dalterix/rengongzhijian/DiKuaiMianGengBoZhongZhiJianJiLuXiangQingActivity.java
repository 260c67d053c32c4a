/*
 * Runs a quality-inspection form for one record, chosen by the "id" intent extra. It loads the
 * record from the server, lets the user edit six text fields and take up to 13 photos stamped with
 * their coordinates, then uploads the photos one at a time and posts the form. The record arrives
 * through httpData on a worker thread and is applied by handler_hqsuc, where non-empty values
 * cached in SharedPreferences for this record win over server values. GPS fixes fill loc_lat and
 * loc_lng, which gate both photo taking and upload, and the first fix starts one reverse-geocode
 * lookup. Worker threads report back only through the Handler fields, which update the views on
 * the main thread.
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
import com.dalterix.adapter.DiKuaiMianGengBoZhongZhiJianJiLuXiangQingBaseAdapter;
import com.dalterix.adapter.DiKuaiMianGengBoZhongZhiJianJiLuXiangQingBaseAdapter.MyDiKuaiMGBZJLXQZhaoPianListener;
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

public class DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity extends BaseActivity implements OnClickListener,MyDiKuaiMGBZJLXQZhaoPianListener{
	
	//地块免耕播种质检
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText1,rightText2;
	/**
	 * Fetch and upload post to the same path under fuwuqi_url; the "m" parameter, "find" or
	 * "check", tells the two requests apart.
	 */
	private String huoqu_url = "NZhijian.do",upload_url = "NZhijian.do";
	
	/**
	 * uid comes from the login preferences and chuan_id from the intent. chuan_id also names the
	 * draft-cache file, so each record keeps its own draft.
	 */
	private String uid,fuwuqi_url,chuan_id;
	private TextView text_riqi,text_weizhi,text_weizhi2;
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_ccmj,edit_zjjl;
	private ListView mListView;
	private DiKuaiMianGengBoZhongZhiJianJiLuXiangQingBaseAdapter mAdapter;
	
	private View blackView;
	private ProgressBar proBar;
	
	private ImageView bigImage;
	
	/**
	 * Empty until the first GPS fix. onClick and paizhaoclickFun treat an empty loc_lat as "no fix
	 * yet" and refuse to go on.
	 */
	private String loc_lat = "",loc_lng = "";
	
	private LocationManager locManager;
	private LocationListener gpsListener;
	
	/**
	 * Set by the first fix so that fanbianmaFun runs at most once per activity instance.
	 */
	private boolean isFanMa = false;
	
	/**
	 * Both arrays have 13 slots, index-aligned. imageArr holds local file paths and upImageArr
	 * holds server-side photo names, with "" meaning no photo. The literal 13 in onClick and
	 * handler_psucc depends on this length.
	 */
	private String[] imageArr = {"","","","","","","","","","","","",""};
	private String[] upImageArr = {"","","","","","","","","","","","",""};
	
	/**
	 * upindex is the slot currently being uploaded. A failed photo upload leaves it unchanged, so
	 * the next tap resumes at that slot. Any reply to the form post sets it to 13, so a later tap
	 * sends the form again without re-uploading photos, unless a new photo moved it back.
	 */
	private int upindex=0,index;
	/**
	 * Set in onDestroy. httpData and upJiBenXinXi check it before starting a thread, but a thread
	 * that is already running still posts its result.
	 */
	private Boolean isStop = false;
	/**
	 * Folder for captured photos. The stamped copy overwrites the capture under the same
	 * photo_name.
	 */
	private String camera_path = Environment.getExternalStorageDirectory()+"/zj_image",photo_name;
	
	private GeocodeSearch geocodeSearch;//反编码
	
	/**
	 * Values fetched from the server, used in handler_hqsuc only for fields whose cached draft is
	 * empty.
	 */
	private String upXian,upHezuoshe,upXingming,upDianhua,upCCMJ,upZJJL;
	
	/**
	 * Draft cache with keys xian, hezuoshe, name, dianhua, ccmj, zjjl and photos. handler_data
	 * clears it after a successful upload.
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView adds content, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaimiangengbzandjieganfugaizhaopian);
		fuwuqi_url=new PublicClass().TDFUWUQI;
		uid = getSharedPreferences("rgzjzhlogin_success", Activity.MODE_PRIVATE).getString("userid", "");
		chuan_id = getIntent().getStringExtra("id");
		MyLog.e("tag", "传过来的id----"+chuan_id);
		// Restoring these lets a camera result that arrives after the activity is recreated find
		// its file and slot. It also keeps a fix that was already obtained.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		
		hcShare = this.getSharedPreferences("dkmiangengbozhongzjhc"+chuan_id, Activity.MODE_PRIVATE);//初始化SharedPreferences 类
		hcEditor = hcShare.edit();
		
		
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("质检地块");//设置标头
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText1 = (TextView)findViewById(R.id.biaoti_title_rightbutton2);
		rightText1.setText("上传");
		rightText1.setOnClickListener(this);
		rightText2 = (TextView)findViewById(R.id.biaoti_title_rightbutton1);
		rightText2.setVisibility(View.GONE);
		
		text_riqi = (TextView)findViewById(R.id.nongjichezhaopian_text_riqi);
		text_weizhi = (TextView)findViewById(R.id.nongjichezhaopian_text_weizhi);
		text_weizhi2 = (TextView)findViewById(R.id.nongjichezhaopian_text_weizhi2);
		
		edit_xiangmuqu = (EditText)findViewById(R.id.nongjichezhaopian_edit_xiangmuqu);
		edit_hezuoshe = (EditText)findViewById(R.id.nongjichezhaopian_edit_hezuoshe);
		edit_name = (EditText)findViewById(R.id.nongjichezhaopian_edit_jizhuname);
		edit_dianhua = (EditText)findViewById(R.id.nongjichezhaopian_edit_dianhua);
		edit_ccmj = (EditText)findViewById(R.id.nongjichezhaopian_edit_chouchamianji);
		edit_zjjl = (EditText)findViewById(R.id.nongjichezhaopian_edit_zhijianjielun);
		
		mListView = (ListView)findViewById(R.id.nongjichezhaopian_listview);
		// Both arrays are handed over as the same objects. This class only writes their elements
		// and never reassigns them, and after writing it calls notifyDataSetChanged.
		mAdapter = new DiKuaiMianGengBoZhongZhiJianJiLuXiangQingBaseAdapter(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, imageArr, upImageArr, this, fuwuqi_url);
		
		mListView.setAdapter(mAdapter);
		
		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar)findViewById(R.id.nongjichezhaopian_probar);
		
		bigImage = (ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		initGeocodeSearch();
		
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	       
       // 判断GPS模块是否开启，如果没有则提示
       if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
           Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
       }        
       
      //定位相关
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
 				// Locale.US keeps '.' as the decimal mark, so Double.parseDouble in fanbianmaFun
 				// and onActivityResult can read the strings back. For example, 39.9042 is stored
 				// as "39.904200".
 				loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
 				loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
 				text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
 				MyLog.e("tag", loc_lat+"--"+loc_lng);
 				// Every fix updates the coordinates, but only the first starts a reverse-geocode
 				// query.
 				if(!isFanMa){
 					isFanMa = true;
 					fanbianmaFun();
 				}
 			}
 		};	
 		
 		// When neither location permission is granted, it is requested, and GPS starts from
 		// onRequestPermissionsResult once it is granted.
 		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
 			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
 		}else{
 			// A 2000 ms minimum interval and a 0 m minimum distance deliver a fix at most every
 			// two seconds, however little the device has moved.
 			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
 		}
 		text_weizhi.setText("GPS定位中......");
		
 		// The date is shown only and is never sent with the form.
 		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd");
    	Date date=new Date(System.currentTimeMillis());
    	text_riqi.setText("日期:"+sDateFormat.format(date));
    	
    	// The overlay blocks input while the record loads; each of the three fetch handlers hides
    	// it again.
    	blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
    	
    	if(isNetConnected(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this)){
    		httpData();
    	}else{
    		blackView.setVisibility(View.GONE);
    		proBar.setVisibility(View.GONE);
    		Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
    	}
    	
    	// Each of the six watchers commits its field to the draft cache on every edit. setText in
    	// handler_hqsuc fires them too, so after loading, the cache holds whatever is shown,
    	// server values included.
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
				// commit writes synchronously, so every keystroke costs a preference-file write on
				// the main thread.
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
    	
    	edit_ccmj.addTextChangedListener(new TextWatcher() {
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
				hcEditor.putString("ccmj", edit_ccmj.getText().toString());
				hcEditor.commit();
			}
		});
    	
    	edit_zjjl.addTextChangedListener(new TextWatcher() {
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
				hcEditor.putString("zjjl", edit_zjjl.getText().toString());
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
		
		// This button is hidden in onCreate, so its case does nothing.
		case R.id.biaoti_title_rightbutton1:
			
			break;
			
		case R.id.biaoti_title_rightbutton2:
			// The checks run in this order: network, GPS fix, the four required identity fields,
			// area and conclusion, and then no '$' in any field. Only when all pass is the overlay
			// shown.
			if(isNetConnected(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this)){
				if(loc_lat.equals("")){
					Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				}else{
					if(edit_xiangmuqu.getText().toString().length()==0||edit_hezuoshe.getText().toString().length()==0||edit_name.getText().toString().length()==0||edit_dianhua.getText().toString().length()==0){
						Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
					}else if(edit_ccmj.getText().toString().length()==0||edit_zjjl.getText().toString().length()==0){
						Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "抽查面积、质检结论必填", Toast.LENGTH_SHORT).show();
					}else{
						// '$' is the separator this class uses to join the photos strings, and the
						// check covers all six text fields.
						if(edit_xiangmuqu.getText().toString().contains("$")||edit_hezuoshe.getText().toString().contains("$")||edit_name.getText().toString().contains("$")||edit_dianhua.getText().toString().contains("$")||edit_ccmj.getText().toString().contains("$")||edit_zjjl.getText().toString().contains("$")){
							Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
						}else{
							blackView.setVisibility(View.VISIBLE);
							proBar.setVisibility(View.VISIBLE);
							
							// Finds the first slot at or after upindex that has a local photo. For
							// example, with upindex 0 and a photo only in slot 3, upindex becomes
							// 3 and slot 3 is uploaded first.
							int i;
							for(i=upindex;i<imageArr.length;i++){
								if(!imageArr[i].equals("")){
									upindex = i;
									break;
								}
							}
							
							// i reaches 13 when no photo remains from upindex onward. If upindex
							// is already 13 the loop never runs and i is 13 too. Either way the
							// form is posted with the names already in upImageArr.
							if(i==13||upindex==13){
								upJiBenXinXi();
							}else{
								uploadImage();
							}
						}
					}
				}
			}else{
				Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
			
			
			
			break;
			
		case R.id.nongjichezhaopian_bigimage:
			// Swaps in the default drawable before hiding, so the preview no longer holds the
			// large bitmap.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Any photo failure ends the chain here, and no later slot is tried on this tap.
	 */
	private Handler handler_pfail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Uploads imageArr[upindex] on a worker thread. A reply of "重新上传", or one that does not split
	 * into exactly two comma-separated parts, counts as a failure. Otherwise the whole reply goes
	 * to handler_psucc.
	 */
	private void uploadImage(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uploadurl = fuwuqi_url+"FileUploadServlet";
				File fileimg = new File(imageArr[upindex]);
				String res=UploadImageUtil.uploadFile(fileimg,uploadurl);
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					if(res.split(",").length==2){
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}	
	
	/**
	 * Runs on the main thread. It stores the second comma part as the server name for the current
	 * slot, then moves to the next slot that has a local photo. With photos in slots 2 and 5, slot
	 * 5 follows slot 2, and after slot 5 the scan reaches 13 and the form is posted.
	 */
	private Handler handler_psucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String uparrstr = (String)msg.obj;
			String[] uparr = uparrstr.split(",");
			upImageArr[upindex] = uparr[1];
			int i=upindex;
			for(i++;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			if(i==13){
				upindex = 13;
				upJiBenXinXi();
			}else{
				uploadImage();
			}
		};
	};
	
	/**
	 * An empty reply to the form post. Setting upindex to 13 makes the next tap resend only the
	 * form.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Reached when the reply has no ztm or is not valid JSON.
	 */
	private Handler handler_ztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Handles the status code from the form post. Only "0" counts as success; the other known
	 * codes and any unknown code just show a message and keep the screen.
	 */
	private Handler handler_data = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=13;
			String ztm = (String)msg.obj;
			if(ztm.equals("001101")){
				Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000103")){
				Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("000102")){
				Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztm.equals("0")){
				// Clearing the draft makes the next visit to this record start from server values.
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("ccmj", "");
				hcEditor.putString("zjjl", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Posts the form on a worker thread. The text fields are read at send time, and photos comes
	 * from upImageArr.
	 */
	private void upJiBenXinXi(){
		if(!isStop){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String urlstr= fuwuqi_url+upload_url;
					String photos = "";
					// Joins all 13 slots with '$', writing "0" for an empty slot. With only slot 1
					// set to "a", the result is "0$a$0$0$0$0$0$0$0$0$0$0$0".
					for(int i=0;i<upImageArr.length;i++){
						if(i==0){
							if(upImageArr[i].equals("")){
								photos = "0";
							}else{
								photos = upImageArr[i];
							}
						}else{
							if(upImageArr[i].equals("")){
								photos +="$0";
							}else{
								photos +="$"+upImageArr[i];
							}
						}
					}
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("m", "check"));
					list.add(new BasicNameValuePair("id", chuan_id));
					list.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					list.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					list.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					list.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					list.add(new BasicNameValuePair("lng", loc_lng));
					list.add(new BasicNameValuePair("lat", loc_lat));
					list.add(new BasicNameValuePair("leixing", "2"));
					// The same string resource as in httpData, so fetch and upload name the same
					// kind of work.
					list.add(new BasicNameValuePair("zuoye", getString(R.string.miangengbozhongid)));
					list.add(new BasicNameValuePair("ccmj", edit_ccmj.getText().toString()));
					list.add(new BasicNameValuePair("zjjl", edit_zjjl.getText().toString()));
					list.add(new BasicNameValuePair("photos", photos));
					list.add(new BasicNameValuePair("u", uid));
					String res = new HttpPostRequest(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this).httpPostRequest(
							urlstr, list);
					MyLog.e("tag", "结果:"+res);
					// null and the empty string are treated alike and go to handler_null.
					if(null==res||res.length()==0){
						handler_null.sendEmptyMessage(0);
					}else{
						try {
							JSONObject obj = new JSONObject(res);
							// A parsed reply with ztm goes to handler_data. Anything else,
							// including a parse error, goes to handler_ztm.
							if(obj.has("ztm")){
								String ztm = obj.getString("ztm");
								Message msg = new Message();
								msg.obj = ztm;
								handler_data.sendMessage(msg);
							}else{
								handler_ztm.sendEmptyMessage(1);
							}
							
						} catch (JSONException e1) {
							e1.printStackTrace();
							handler_ztm.sendEmptyMessage(1);
						}
					}					
				}
			}).start();
		}
	}
	
	@Override
	public void paizhaoclickFun(int i) {

		if(loc_lat.equals("")){
			Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
		}else{
			// The slot is stored before any permission dialog, so the capture result, even one
			// launched from onRequestPermissionsResult, knows its slot.
			index = i;
			
			//相机权限动态申请
			if (Build.VERSION.SDK_INT >= 23 || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) { 
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},10086);
					return;
				}else{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File file = new File(camera_path);
			        if (!file.exists()) {
			        	file.mkdirs();
					}
			        String photo_sj = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
					// photo_name has one-second resolution. onActivityResult rebuilds the path
					// from camera_path and photo_name, so photo_name must survive recreation,
					// which onSaveInstanceState ensures.
					photo_name = "MT"+photo_sj+".jpg";
					File filePath = new File (file,photo_name);
			        intent.putExtra("orientation", 0);
			        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
			        startActivityForResult(intent, 102);
				}
			
			} 
		}
	}
	
	@Override  
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {  
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);  
        // Only the fine-location grant is checked before GPS updates start, and 10087 matches the
        // request made in onCreate.
        if (requestCode == 10087 && locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        // Repeats the camera launch from paizhaoclickFun; the two copies must stay in step.
        if (requestCode == 10086) {  
            if (grantResults.length > 0  
                       && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  
            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File file = new File(camera_path);
		        if (!file.exists()) {
		        	file.mkdirs();
				}
		        String photo_sj = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
				photo_name = "MT"+photo_sj+".jpg";
				File filePath = new File (file,photo_name);
		        intent.putExtra("orientation", 0);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filePath));
		        startActivityForResult(intent, 102);
            } else {  
                Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();  
            }  
        }  
    }  
	
	@Override
	public void imageclickFun(Bitmap bmp) {
		bigImage.setImageBitmap(bmp);
		bigImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String state = Environment.getExternalStorageState();
			String rukoufanhuidata = null;
			if(state.equals(Environment.MEDIA_MOUNTED))
			{ 

				// Decodes a downscaled copy; null means the file could not be read, and the slot
				// is left unchanged.
				Bitmap ys = compressImageFromFile(camera_path+"/"+photo_name);
				if(ys == null){
					Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				// The copy is mutable, which a Canvas needs in order to draw on it.
				Bitmap bfbm = ys.copy(Bitmap.Config.RGB_565, true);
				Canvas canvas = new Canvas (bfbm);
				canvas.drawBitmap(ys, 0, 0, null);
    	        	
				Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);// 画笔 
				textPaint.setColor(Color.RED); 
				textPaint.setTextSize(26);
				textPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
				textPaint.setTextAlign(Align.LEFT); 
				// Stamps longitude, then latitude, each to 4 decimals, in red at x=20 with the
				// baseline 30 px above the bottom, for example "坐标: 116.4074,39.9042".
				canvas.drawText("坐标: "+String.format("%.4f",Double.parseDouble(loc_lng))+","+String.format("%.4f",Double.parseDouble(loc_lat)), 20, ys.getHeight()-30, textPaint);
     	        	
				canvas.save(); 
				canvas.restore();
				// ys is recycled here, so the check after the file is saved finds it recycled and
				// skips it.
				if (!ys.isRecycled()) {
					ys.recycle();
					System.gc();
				}
					
				File file = new File(camera_path);
				if (!file.exists()) {
					file.mkdir();
				}
				// Overwrites the camera's file with the stamped JPEG at quality 70. A write
				// failure is only printed, and the slot is still recorded below.
				File photofile = new File(file, photo_name);
				try {
					FileOutputStream fos = null;
					fos = new FileOutputStream(photofile);
					BufferedOutputStream bos = new BufferedOutputStream(fos);
					try {
						bfbm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						bos.flush();
					} finally {
						bos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
						
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				// Records the local path. If the slot lies before upindex, upindex moves back to
				// it. After a finished upload with upindex at 13, retaking slot 4 makes the next
				// tap upload slot 4 and every later slot that has a photo.
				imageArr[index] = camera_path+"/"+photo_name;
				if(index<upindex){
					upindex = index;
				}
				mAdapter.notifyDataSetChanged();
				MyLog.e("tag", "照片的路径:"+imageArr[index]);
				
				rukoufanhuidata = "";
				// Caches the local paths in the same '$'-joined, "0"-for-empty format that
				// handler_hqsuc reads back.
				for(int i=0;i<imageArr.length;i++){
					if(i==0){
						if(imageArr[i].equals("")){
							rukoufanhuidata = "0";
						}else{
							rukoufanhuidata = imageArr[i];
						}
					}else{
						if(imageArr[i].equals("")){
							rukoufanhuidata +="$0";
						}else{
							rukoufanhuidata +="$"+imageArr[i];
						}
					}
					
				}
				hcEditor.putString("photos",rukoufanhuidata);
				hcEditor.commit();
				
				if (!bfbm.isRecycled()) {
					bfbm.recycle();
					System.gc();
				}
				if (!ys.isRecycled()) {
					ys.recycle();
					System.gc();
				}
			}else{ 
				Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();  
				return; 
			}
		}
	}
	
	/**
	 * Returns a bitmap decoded with a sample size chosen from the image bounds, or null when the
	 * file cannot be opened or decoded.
	 */
	private Bitmap compressImageFromFile(String srcPath){  
		Bitmap bitmap = null;
	     BitmapFactory.Options newOpts = new BitmapFactory.Options();  
	     newOpts.inJustDecodeBounds = true;
	     BitmapFactory.decodeFile(srcPath,newOpts); 
	     // w and h are doubles, but the divisions below use the int fields, so each ratio is
	     // truncated before Math.ceil sees it.
	     double w = newOpts.outWidth; 
	     double h = newOpts.outHeight;  
	       
	     int hh = 640; 
	     int ww = 480; 
	     int be = 1; 
	     // Portrait images compare height with 640 and width with 480, while landscape images swap
	     // the targets; be is the smaller of the two ratios. For 3000x4000 both give 6, and for a
	     // 1920x1080 landscape image min(1080/480, 1920/640) = min(2, 3) = 2.
	     if(h>w){
	    	 be = (int)Math.ceil(newOpts.outHeight/hh); 
		     w = newOpts.outWidth;
			 w =  Math.ceil(newOpts.outWidth/ww); 
			 if(be>w){
				 be = (int)w; 
			 }
	     }else{
	    	 be = (int)Math.ceil(newOpts.outHeight/ww); 
		     w = newOpts.outWidth;
			 w =  Math.ceil(newOpts.outWidth/hh); 
			 if(be>w){
				 be = (int)w; 
			 }
		 }
	     
	     MyLog.e("tag", "压缩比率:"+be);
	     
	     // be is 0 when either side is below its target, for example a height under 480 in
	     // landscape. The image is then decoded at full size.
	     if (be > 0) {
			newOpts.inSampleSize = be;  
		} else {  
            newOpts.inSampleSize = 1;  
       }  
	      // RGB_565 uses two bytes per pixel instead of four.
	      newOpts.inPreferredConfig = Bitmap.Config.RGB_565;  
       //设置系统垃圾回收机制 
	     newOpts.inPurgeable = true;
	     newOpts.inInputShareable = true;
	     newOpts.inJustDecodeBounds = false; 
	     try {
			// The stream is closed only when decodeStream returns normally. A missing file leaves
			// bitmap null.
			FileInputStream fis = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(fis, null, newOpts); 
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	     return bitmap;  
	}
	
	/**
	 * Fetches page 1 with size 30, but only the first element of "data" is used.
	 */
	private void httpData(){
		if(!isStop){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String urlstr= fuwuqi_url+huoqu_url;
					MyLog.e("tag", "获取url:"+urlstr);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("m", "find"));
					list.add(new BasicNameValuePair("leixing", "2"));
					list.add(new BasicNameValuePair("zuoye", getString(R.string.miangengbozhongid)));
					list.add(new BasicNameValuePair("id", chuan_id));
					list.add(new BasicNameValuePair("u", uid));
					list.add(new BasicNameValuePair("pageNo", "1"));
					list.add(new BasicNameValuePair("pageSize", "30"));
					
					String res = new HttpPostRequest(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this).httpPostRequest(
							urlstr, list);
					MyLog.e("tag", "返回数据:"+res);
					if(null==res||res.length()==0){
						handler_hqnull.sendEmptyMessage(0);
					}else{
						try {
							JSONObject obj = new JSONObject(res);
							if(obj.has("ztm")){
								String ztm = obj.getString("ztm");
								if(ztm.equals("0")){
									JSONArray moArr = obj.getJSONArray("data");//转成json数组
									// An empty "data" array makes getJSONObject(0) throw, which
									// ends in handler_hqztm.
									JSONObject dataObj = moArr.getJSONObject(0);
									upXian = dataObj.getString("xian");
									upHezuoshe = dataObj.getString("hezuoshe");
									upXingming = dataObj.getString("xingming");
									upDianhua = dataObj.getString("dianhua");
									upCCMJ = dataObj.getString("ccmj");
									upZJJL = dataObj.getString("zjjl");
									String photos = dataObj.getString("photos");
									// The regex "[$]" is needed because a bare '$' is an anchor.
									// Parts equal to "0" leave their slot as "", so "0$a$0" sets
									// only slot 1 to "a".
									String[] phoStr = photos.split("[$]");
									for(int i=0;i<phoStr.length;i++){
										if(!phoStr[i].equals("0")){
											upImageArr[i] = phoStr[i];
										}
									}
									handler_hqsuc.sendEmptyMessage(2);
								}else{
									handler_hqztm.sendEmptyMessage(1);
								}
							}else{
								handler_hqztm.sendEmptyMessage(1);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							handler_hqztm.sendEmptyMessage(1);
						}
					}					
				}
			}).start();
		}
	}
	
	/**
	 * An empty fetch reply leaves the form blank but still usable.
	 */
	private Handler handler_hqnull = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Reached for a non-zero ztm, a missing ztm or any JSON error in the fetch.
	 */
	private Handler handler_hqztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiMianGengBoZhongZhiJianJiLuXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_hqsuc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			mAdapter.notifyDataSetChanged();
			// A non-empty cached draft wins over the server value, field by field. An empty cached
			// value counts as absent.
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
			
			if(!hcShare.getString("ccmj", "").equals("")){
				edit_ccmj.setText(hcShare.getString("ccmj", ""));
			}else{
				edit_ccmj.setText(upCCMJ);
			}
			
			if(!hcShare.getString("zjjl", "").equals("")){
				edit_zjjl.setText(hcShare.getString("zjjl", ""));
			}else{
				edit_zjjl.setText(upZJJL);
			}
			
			// Cached local paths refill imageArr, where "0" clears a slot; server names stay only
			// in upImageArr.
			if(!hcShare.getString("photos", "").equals("")){
				String[] arr = hcShare.getString("photos", "").split("[$]");
				for(int i=0;i<arr.length;i++){
					if(arr[i].equals("0")){
						imageArr[i] = "";
					}else{
						imageArr[i] = arr[i];
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Returns false for a null context or when there is no active network, and true only if that
	 * network is both available and connected.
	 */
	public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable()
                        && mNetworkInfo.isConnected();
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
		// Stops new worker threads from starting and removes the GPS listener so no more fixes
		// arrive.
		isStop=true;
		if (locManager != null) {
			locManager.removeUpdates(gpsListener);
			locManager = null;
		}
		if (gpsListener != null) {
			gpsListener = null;
		}
		super.onDestroy();
	}
	
	private void fanbianmaFun(){
		// Reads back the strings written in onLocationChanged, which always contain a parseable
		// number at this point.
		double loc_lats = Double.parseDouble(loc_lat);
		double loc_lngs = Double.parseDouble(loc_lng);
		reverseGeocode(loc_lats, loc_lngs); // 反编码 
	}
	/**
	 * 初始化GeocodeSearch
	 * */
	private void initGeocodeSearch() {
		// If construction throws, the error is only printed and no listener is attached.
		try {
			geocodeSearch = new GeocodeSearch(this);
			// 设置回调监听
			geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
						// 根据经纬度回调的查询地址
						@Override
						public void onRegeocodeSearched(
								RegeocodeResult result, int rCode) {
							//解析result获取地址描述信息
							if (rCode == AMapException.CODE_AMAP_SUCCESS) {
								// On success with an address, shows the formatted address; every
								// other outcome shows the failure text.
								if (result != null&& result.getRegeocodeAddress() != null) {
									String addressName = result.getRegeocodeAddress().getFormatAddress();
									text_weizhi2.setText("位置描述:"+addressName);
								} else {
									text_weizhi2.setText("反编码失败!");
								}
							} else {
								text_weizhi2.setText("反编码失败!");
							}
						}
						// 根据地址回调的当前经纬度
						@Override
						public void onGeocodeSearched(
								GeocodeResult result, int rCode) {
						}
					});
		} catch (AMapException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 响应逆地理编码
	 */
	private void reverseGeocode(double Lat, double Lng) {
		// 将wgs84转换为gcj02
		LatLng gcCoord = CoordinateConverterUtil.wgs84ToGCJ02(Lat, Lng);//wgs84转换成火星坐标
		// GPS gives WGS-84 coordinates, while the AMap service works in GCJ-02, so the point is
		// converted first.
		LatLonPoint latLonPoint = new LatLonPoint(gcCoord.latitude, gcCoord.longitude);  
		// Searches within a 200 m radius and asks for the AMap coordinate type.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 设置查询参数
		// The query runs asynchronously, and its result arrives in onRegeocodeSearched.
		geocodeSearch.getFromLocationAsyn(query);// 设置异步查询逆地理编码请求
	}
	
}
