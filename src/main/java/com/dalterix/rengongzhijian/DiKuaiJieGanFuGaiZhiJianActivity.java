/*
 * Runs a field quality-check form for one plot. It tracks GPS position, turns the first fix into
 * an address, lets the user take up to 13 photos stamped with coordinates through the list
 * adapter's callbacks, and sends everything to the server. Form text and local photo paths are
 * cached in the "dkjieganfugaizjhc" preferences on every change and restored in onCreate, so an
 * unfinished form survives leaving the screen. A server answer of "0" clears that cache.
 * Submission is a chain: onClick validates, uploadImage sends one photo per worker thread,
 * handler_psucc moves to the next filled slot, and upJiBenXinXi posts the form, with each worker
 * reporting back through a Handler field.
 */
package com.dalterix.rengongzhijian;

import android.Manifest;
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
import android.widget.LinearLayout;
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
import com.dalterix.adapter.DiKuaiJieGanFuGaiZhiJianBaseAdapter;
import com.dalterix.adapter.DiKuaiJieGanFuGaiZhiJianBaseAdapter.MyDiKuaiJGFGZhaoPianListener;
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
 * The activity is also the adapter's photo listener: paizhaoclickFun starts a capture for a slot
 * and imageclickFun shows a preview in bigImage.
 */
public class DiKuaiJieGanFuGaiZhiJianActivity extends BaseActivity implements OnClickListener,MyDiKuaiJGFGZhaoPianListener{

	private TextView biaotiText,rightText1,rightText2;
	private ImageView blackImage,bigImage;
	
	private TextView text_weizhi,text_weizhi2,text_riqi;
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_ccmj,edit_zjjl,edit_tdjyz,edit_jyzdh,edit_nzw,edit_jsms;
	private LinearLayout linearlayout1,linearlayout2;
	
	private ListView mListView;
	private DiKuaiJieGanFuGaiZhiJianBaseAdapter mAdapter;
	
	private View blackView;
	private ProgressBar proBar;
	/**
	 * fuwuqi_url is the server base. Photos go to it plus "FileUploadServlet" and the form goes to
	 * it plus upload_url.
	 */
	private String uid,fuwuqi_url,upload_url = "NZhijian.do";
	/**
	 * photo_name is the file name of the capture in progress, needed again in onActivityResult.
	 * loc_lat and loc_lng stay "" until the first GPS fix, and the upload and capture checks read
	 * "" as not located yet.
	 */
	private String photo_name,loc_lng = "",loc_lat = "";
	/**
	 * isFanMa is not saved in instance state, so a recreated activity reverse-geocodes again on
	 * its next fix.
	 */
	private boolean isFanMa = false;  //是否已经反码
	/**
	 * Slot number of the capture in progress. It is set before the camera starts and read when the
	 * result comes back.
	 */
	private int index;
	/**
	 * Both arrays have 13 slots with the same meaning per index, and "" marks an empty slot.
	 * handler_psucc and onClick use 13 as the end of the slots.
	 */
	private String[] imageArr = { "","","","","","","","","","","","","" };//本地照片路径
	private String[] upImageArr = { "","","","","","","","","","","","","" };//上传后的照片url
	/**
	 * Index of the next photo slot to upload; 13 means all photo uploads are done. A failed photo
	 * upload leaves it unchanged, so the next upload click resumes from that slot instead of
	 * re-sending earlier photos. A new photo in an earlier slot moves it back to that slot.
	 */
	private int upindex = 0;
	/**
	 * Set by onDestroy so upJiBenXinXi starts no form post for a destroyed activity. A photo
	 * upload thread that is already running is not stopped.
	 */
	private Boolean isStop = false;
	/**
	 * Folder where each capture is written and later overwritten with its stamped copy.
	 */
	private String camera_path = Environment.getExternalStorageDirectory()+ "/zj_image";
	/**
	 * Photo upload failed. Hiding the overlay lets the user press upload again.
	 */
	private Handler handler_pfail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Runs after each photo uploads successfully, then either sends the next photo or moves on to
	 * the form.
	 */
	private Handler handler_psucc = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// uploadImage only sends this message when the reply splits into exactly two
			// comma-separated parts. The second part is kept as the slot's server URL.
			String[] result = ((String)msg.obj).split(",");
			upImageArr[upindex] = result[1];
			int i;
			// Example: slots 0 and 4 filled, upindex 0. After slot 0's reply the loop stops at i=4
			// and slot 4 is sent. After slot 4's reply the loop runs out at i=13, so upindex
			// becomes 13 and the form is posted.
			for(i = upindex + 1;i < imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			if(i == 13){
				upindex = 13;
				upJiBenXinXi();
			}else{
				uploadImage();
			}
		}
	};
	/**
	 * The form post returned null or an empty body. With upindex at 13, the next click posts the
	 * form alone, reusing the URLs already in upImageArr instead of sending the photos again.
	 */
	private Handler handler_null = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * The reply had no "ztm" key or was not JSON. upindex is set the same way as in handler_null.
	 */
	private Handler handler_ztm = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Receives the ztm string of a parsed reply. Every branch sets upindex to 13, so a retry posts
	 * only the form. Only "0" counts as success.
	 */
	private Handler handler_data = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			String ztmResult = (String)msg.obj;
			if(ztmResult.equals("001101")){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(ztmResult.equals("000103")){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(ztmResult.equals("000102")){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(ztmResult.equals("0")){

				// On success each cached field and the photo list are overwritten with "", which
				// onCreate treats as nothing to restore. The activity then finishes.
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("ccmj", "");
				hcEditor.putString("zjjl", "");
				hcEditor.putString("tdjyz", "");
				hcEditor.putString("jyzdh", "");
				hcEditor.putString("nzw", "");
				hcEditor.putString("jsms", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			
			}else{
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "ztm为:"+ztmResult+",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
    /**
     * locManager and gpsListener are both set to null in onDestroy once updates are removed.
     */
    private LocationManager locManager;
    private LocationListener gpsListener;
    
    private GeocodeSearch geocodeSearch;
    /**
     * hcEditor is shared by all the field watchers, onActivityResult and handler_data. Each writer
     * commits right away.
     */
    private SharedPreferences hcShare;
    private SharedPreferences.Editor hcEditor;
    
	/**
	 * Builds the GeocodeSearch that reverseGeocode uses. Only reverse results are handled. If the
	 * constructor throws AMapException, the exception is only printed.
	 */
	private void initGeocodeSearch(){ 
	    try {
	        geocodeSearch = new GeocodeSearch(this);
	        geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
	            @Override
	            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
	                // 1000 is the only result code accepted as success here. Any other code, or a
	                // result without an address, shows "反编码失败!".
	                if (rCode == 1000) {
	                    if (result != null && result.getRegeocodeAddress() != null) {
	                        String cityName = result.getRegeocodeAddress().getFormatAddress();
	                        text_weizhi2.setText("位置描述:"+cityName);
	                    } 
	                    else {
	                    	text_weizhi2.setText("反编码失败!");
	                    }
	                }
	                else {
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
     * The query is tagged GeocodeSearch.AMAP, so the raw GPS reading first goes through
     * CoordinateConverterUtil.wgs84ToGCJ02. The search uses a 200-unit radius and answers
     * asynchronously in the listener set by initGeocodeSearch.
     */
    private void reverseGeocode(double lat, double lng){
    	
    	LatLng latlng = CoordinateConverterUtil.wgs84ToGCJ02(lat,lng);
        LatLonPoint latLng = new LatLonPoint(latlng.latitude,latlng.longitude);
        RegeocodeQuery query = new RegeocodeQuery(latLng,200f,GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query); 
    	
    	
    }
	
	/**
	 * loc_lat and loc_lng are written with Locale.US, so their decimal separator is always "." and
	 * Double.parseDouble accepts them.
	 */
	private void fanbianmaFun(){
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaimiangengbzandjieganfugaizhaopian);
		
		fuwuqi_url = new PublicClass().TDFUWUQI;
		// The user id comes from the login preferences and is "" if none was saved. It is sent as
		// "u" with the form.
		uid = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE).getString("userid", "");
		hcShare = getSharedPreferences("dkjieganfugaizjhc", Context.MODE_PRIVATE);
		hcEditor = hcShare.edit();
		// The camera app may run while this activity is destroyed. Restoring the capture slot,
		// file name and last fix lets onActivityResult stamp and record the photo without waiting
		// for a new fix.
		if(savedInstanceState != null){
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("质检地块");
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
		linearlayout1 = (LinearLayout)findViewById(R.id.nongjichezhaopian_linearlayout1);
		linearlayout2 = (LinearLayout)findViewById(R.id.nongjichezhaopian_linearlayout2);
		linearlayout1.setVisibility(View.VISIBLE);
		linearlayout2.setVisibility(View.VISIBLE);
		edit_tdjyz = (EditText)findViewById(R.id.nongjichezhaopian_edit_tudijingyingzhe);
		edit_jyzdh = (EditText)findViewById(R.id.nongjichezhaopian_edit_jyzdianhua);
		edit_nzw = (EditText)findViewById(R.id.nongjichezhaopian_edit_nongzuowu);
		edit_jsms = (EditText)findViewById(R.id.nongjichezhaopian_edit_jishumoshi);
		
		
		mListView = (ListView)findViewById(R.id.nongjichezhaopian_listview);
		// imageArr itself is passed, and every later slot write is followed by
		// notifyDataSetChanged.
		mAdapter = new DiKuaiJieGanFuGaiZhiJianBaseAdapter(DiKuaiJieGanFuGaiZhiJianActivity.this,imageArr,DiKuaiJieGanFuGaiZhiJianActivity.this,fuwuqi_url);
		mListView.setAdapter(mAdapter);
		
		blackView = (View)findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar)findViewById(R.id.nongjichezhaopian_probar);
		
		bigImage = (ImageView)findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		
		// When GPS is off only a toast warns; updates are still requested below. initGeocodeSearch
		// runs before any update is requested, because the first fix calls fanbianmaFun, which
		// needs geocodeSearch.
		locManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE); // 获取LocationManager对象
        // 判断GPS是否打开，如果未打开，提示打开GPS
        if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        // 初始化反地理编码，首次定位后使用
        initGeocodeSearch();
        /*
         * 声明一个位置监听器，监听器中的四个方法对应着四种状态的判断。
         */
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
                // Each fix overwrites the stored coordinates with six decimals. For example,
                // latitude 39.6543219 becomes "39.654322".
                loc_lat = String.format(Locale.US, "%.6f",(location.getLatitude()));
		    	 loc_lng = String.format(Locale.US, "%.6f",(location.getLongitude()));
                text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
                MyLog.e("tag",loc_lat+"--"+loc_lng);
                
                // The flag is set before the call, so only the first fix in this instance starts a
                // reverse geocode. Later fixes only update the coordinates shown.
                if(!isFanMa){
            		isFanMa = true;
            		fanbianmaFun();
            	}
            	
            }
        };
        /*
         * 没有定位权限时先申请，授予后在onRequestPermissionsResult中开始定位
         */
        if (ActivityCompat.checkSelfPermission(DiKuaiJieGanFuGaiZhiJianActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(DiKuaiJieGanFuGaiZhiJianActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 10087 is handled in onRequestPermissionsResult, which starts updates
            // only once fine location is granted. Updates come from GPS every 2000 ms with no
            // minimum distance.
            ActivityCompat.requestPermissions(DiKuaiJieGanFuGaiZhiJianActivity.this,
                    new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION }, 10087);
        } else {
            locManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        // Shown until the first fix replaces it in onLocationChanged.
        text_weizhi.setText("GPS定位中......");
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		Date curDate = new Date(System.currentTimeMillis());
		String  str    =  formatter.format(curDate);
		text_riqi.setText("日期:"+str);
		
		
		
		
		// Each watcher commits its field under its own key on every edit. The keys match those
		// restored below and those cleared by handler_data.
		edit_xiangmuqu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("xian", edit_xiangmuqu.getText().toString());
				hcEditor.commit();
			}
		});
		edit_hezuoshe.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("hezuoshe", edit_hezuoshe.getText().toString());
				hcEditor.commit();
			}
		});
		edit_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("name", edit_name.getText().toString());
				hcEditor.commit();
			}
		});
		edit_dianhua.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("dianhua", edit_dianhua.getText().toString());
				hcEditor.commit();
			}
		});
		edit_ccmj.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("ccmj", edit_ccmj.getText().toString());
				hcEditor.commit();
			}
		});
		edit_zjjl.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("zjjl", edit_zjjl.getText().toString());
				hcEditor.commit();
			}
		});
		edit_tdjyz.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("tdjyz", edit_tdjyz.getText().toString());
				hcEditor.commit();
			}
		});
		edit_jyzdh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("jyzdh", edit_jyzdh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_nzw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("nzw", edit_nzw.getText().toString());
				hcEditor.commit();
			}
		});
		edit_jsms.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				hcEditor.putString("jsms", edit_jsms.getText().toString());
				hcEditor.commit();

			}
		});
	
	
		// Restoring runs after the watchers are attached, so each setText commits the same value
		// again. Empty cached values are skipped and the field keeps its layout text.
		if(!hcShare.getString("xian", "").equals("")){
			edit_xiangmuqu.setText(hcShare.getString("xian", ""));
		}
		if(!hcShare.getString("hezuoshe", "").equals("")){
			edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
		}
		if(!hcShare.getString("name", "").equals("")){
			edit_name.setText(hcShare.getString("name", ""));
		}
		if(!hcShare.getString("dianhua", "").equals("")){
			edit_dianhua.setText(hcShare.getString("dianhua", ""));
		}
		if(!hcShare.getString("ccmj", "").equals("")){
			edit_ccmj.setText(hcShare.getString("ccmj", ""));
		}
		if(!hcShare.getString("zjjl", "").equals("")){
			edit_zjjl.setText(hcShare.getString("zjjl", ""));
		}
		if(!hcShare.getString("tdjyz", "").equals("")){
			edit_tdjyz.setText(hcShare.getString("tdjyz", ""));
		}
		if(!hcShare.getString("jyzdh", "").equals("")){
			edit_jyzdh.setText(hcShare.getString("jyzdh", ""));
		}
		if(!hcShare.getString("nzw", "").equals("")){
			edit_nzw.setText(hcShare.getString("nzw", ""));
		}
		if(!hcShare.getString("jsms", "").equals("")){
			edit_jsms.setText(hcShare.getString("jsms", ""));
		}
		
		if(!hcShare.getString("photos", "").equals("")){
			// The cached string holds 13 entries joined by "$", with "0" for an empty slot. "[$]"
			// is a character class because a bare $ is a regex anchor. Example:
			// "/p/a.jpg$0$/p/c.jpg$0…" restores slots 0 and 2. Only local paths come back;
			// upImageArr starts empty, so every restored photo is uploaded again.
			String[] photosArr = hcShare.getString("photos", "").split("[$]");
			for(int i = 0;i<photosArr.length;i++){
				if(photosArr[i].equals("0")){
					imageArr[i] = "";
				}else{
					imageArr[i] = photosArr[i];
				}
			}
			mAdapter.notifyDataSetChanged();
		}
		
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		// The default drawable replaces the shown bitmap before the preview is hidden.
		case R.id.nongjichezhaopian_bigimage:
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		case R.id.biaoti_title_rightbutton1:
			

			break;
		case R.id.biaoti_title_rightbutton2:
		
			// Checks run in order: network, location, required fields, then "$". The first failure
			// shows a toast and returns before the overlay appears.
			if(!isNetConnected(DiKuaiJieGanFuGaiZhiJianActivity.this)){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(loc_lat.equals("")){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_xiangmuqu.getText().toString().length() == 0||edit_hezuoshe.getText().toString().length() == 0||
					edit_name.getText().toString().length() == 0||edit_dianhua.getText().toString().length() == 0){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_ccmj.getText().toString().length() == 0||edit_zjjl.getText().toString().length() == 0){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "抽查面积、质检结论必填", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_tdjyz.getText().toString().length() == 0||edit_jyzdh.getText().toString().length() == 0){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "土地经营者、经营者电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_nzw.getText().toString().length() == 0||edit_jsms.getText().toString().length() == 0){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "农作物、技术模式必填", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Any of the ten fields containing "$" blocks the upload.
			if(edit_xiangmuqu.getText().toString().contains("$")||edit_hezuoshe.getText().toString().contains("$")||
					edit_name.getText().toString().contains("$")||edit_dianhua.getText().toString().contains("$")||
					edit_ccmj.getText().toString().contains("$")||edit_zjjl.getText().toString().contains("$")||
					edit_tdjyz.getText().toString().contains("$")||edit_jyzdh.getText().toString().contains("$")||
					edit_nzw.getText().toString().contains("$")||edit_jsms.getText().toString().contains("$")){
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
				return;
			}
		
			
			// The overlay stays up until a handler hides it or a successful post finishes the
			// activity.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			
			int i;
			// Finds the first filled slot at or after upindex. Example: after a failed upload of
			// slot 4, the next click starts again at 4. With no filled slot left, the loop ends
			// with i at 13.
			for(i = upindex;i < imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			
			// When upindex is already 13 the loop does not run, so i is 13 too.
			if(i == 13 ||this.upindex == 13){
				upJiBenXinXi();//没有待上传的照片，直接上传基本信息
			}else{
				uploadImage();//上传照片
			}
			
			
			break;
			
		
		default:
			break;
		}
	}
		/**
		 * Sends imageArr[upindex] on a new thread, so callers set upindex to a filled slot first.
		 * A reply of "重新上传", or one that is not exactly two comma-separated parts, goes to
		 * handler_pfail. Any other reply is passed whole to handler_psucc.
		 */
		private void uploadImage() {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String upImageUrl = fuwuqi_url + "FileUploadServlet";
					
					String result = UploadImageUtil.uploadFile(new File(imageArr[upindex]), upImageUrl);		
					MyLog.e("tag", "res:"+result);
					if(result.equals("重新上传")){
						handler_pfail.sendEmptyMessage(2);
					}else{
						String[] strArr = result.split(",");
						if(strArr.length == 2){
							Message msg = new Message();
							msg.obj = result;
							handler_psucc.sendMessage(msg);
						}else{
							handler_pfail.sendEmptyMessage(2);
						}
					}
				}
			}).start();
		}
	
	
	/**
	 * Posts the form on a worker thread and routes the outcome to handler_null, handler_ztm or
	 * handler_data.
	 */
	private void upJiBenXinXi(){
		if(isStop){
			return;
		}else{
		new Thread(new Runnable() {
			@Override
			public void run() {
				String Url = fuwuqi_url + upload_url;
				
				
				// Built from server URLs, not local paths: 13 entries joined by "$", with "0" for
				// a slot without a URL. Example: only slot 1 has URL U gives
				// "0$U$0$0$0$0$0$0$0$0$0$0$0".
				String img = "";
				for(int i = 0;i < upImageArr.length;i++){
					if(i==0){
						if(upImageArr[i].equals("")){
							img = "0";
						}else{
							img = upImageArr[i];
						}
					}else{
						if(upImageArr[i].equals("")){
							img = img+"$0";
						}else{
							img = img+"$"+upImageArr[i];
						}
					}
				}
				
				
				// m, id, leixing and the zuoye string resource are fixed on every post. They go
				// along with the ten fields, the last fix and the user id.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "check"));
				params.add(new BasicNameValuePair("id", "0"));
				params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
				params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
				params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
				params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
				params.add(new BasicNameValuePair("lng", loc_lng));
				params.add(new BasicNameValuePair("lat", loc_lat));
				params.add(new BasicNameValuePair("leixing", "2"));
				params.add(new BasicNameValuePair("zuoye", getString(R.string.jieganfugaiid)));
				params.add(new BasicNameValuePair("ccmj", edit_ccmj.getText().toString()));
				params.add(new BasicNameValuePair("zjjl", edit_zjjl.getText().toString()));
				params.add(new BasicNameValuePair("tdjyz", edit_tdjyz.getText().toString()));
				params.add(new BasicNameValuePair("tdjyzDh", edit_jyzdh.getText().toString()));
				params.add(new BasicNameValuePair("nzw", edit_nzw.getText().toString()));
				params.add(new BasicNameValuePair("jsms", edit_jsms.getText().toString()));
				
				params.add(new BasicNameValuePair("photos", img));
				params.add(new BasicNameValuePair("u", uid));

				HttpPostRequest mHttpPostRequest = new HttpPostRequest(DiKuaiJieGanFuGaiZhiJianActivity.this);
				String result = mHttpPostRequest.httpPostRequest(Url, params);

				MyLog.e("tag", "结果:"+result);
					
				// A null or empty body goes to handler_null. A JSON body with "ztm" sends that
				// value to handler_data. Any other body goes to handler_ztm.
				if(result==null||result.length()==0){
					handler_null.sendEmptyMessage(0);
				}else{
					try {
						JSONObject jb = new JSONObject(result);
						if(jb.has("ztm")){
							String ztmResult = jb.getString("ztm");
							Message msg = new Message();
							msg.obj = ztmResult;
							handler_data.sendMessage(msg);
						}else{
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						// A body that is not valid JSON is handled like a reply without "ztm".
						e.printStackTrace();
						handler_ztm.sendEmptyMessage(1);
					}
					
					
				}
			}
		}).start();
		}
	}
	/**
	 * A capture needs a fix because onActivityResult stamps the coordinates onto the photo. The
	 * slot is stored in index before any permission prompt, so the camera started after a grant
	 * still fills the right slot.
	 */
	@Override
	public void paizhaoclickFun(int i) {
		if(loc_lat.equals("")){
			Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
		}else{
			index = i;
			//调用系统方法拍照
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			    //检查运行时权限是否已经被授权，若没有授权，向用户发起请求。
				if (ContextCompat.checkSelfPermission(
						DiKuaiJieGanFuGaiZhiJianActivity.this,
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					// Request code 10086 is answered in onRequestPermissionsResult, which starts
					// the camera when permission is granted.
					ActivityCompat.requestPermissions(
							DiKuaiJieGanFuGaiZhiJianActivity.this,
							new String[] { Manifest.permission.CAMERA },
							10086);
				} else {
			        /**
			         * 调用系统方法拍照
			         */
					Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					//照片保存路径
					File f = new File(camera_path);
					if (!f.exists())
						f.mkdirs();

					// The file name is "MT" plus a 14-digit timestamp plus ".jpg" inside
					// camera_path. The camera writes the full-size photo there through
					// EXTRA_OUTPUT, and request code 102 marks the capture.
					SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
					String filename = timeStampFormat.format(new Date(System.currentTimeMillis()));
					photo_name = "MT" + filename + ".jpg";
					File out = new File(f, photo_name);
					getImageByCamera.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);//照片方向
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
					startActivityForResult(getImageByCamera, 102);
				}
			} else {
				// Below Android M no runtime grant is needed, so the result callback is called
				// directly with a granted result to reuse its camera launch code.
				onRequestPermissionsResult(10086, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });
			}
			
		}
		
	}
	/**
	 * Handles both request codes: 10087 starts GPS updates, and 10086 starts the same camera
	 * capture as paizhaoclickFun or shows a refusal toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Location updates start here only when fine location was granted. Coarse location alone
		// starts nothing.
		if (requestCode == 10087 && locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
		}
		if (requestCode == 10086) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				/**
				 * 调用系统方法拍照
				 */
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//照片保存路径
				File f = new File(camera_path);
				if (!f.exists())
					f.mkdirs();

				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String filename = timeStampFormat.format(new Date(System.currentTimeMillis()));
				photo_name = "MT" + filename + ".jpg";
				File out = new File(f, photo_name);
				getImageByCamera.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);//照片方向
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
				startActivityForResult(getImageByCamera, 102);
			} else {
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this,
						"你拒绝了拍照权限，无法使用拍照功能",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * The adapter supplies the bitmap to preview. Tapping bigImage closes it through onClick.
	 */
	@Override
	public void imageclickFun(Bitmap bt) {
		bigImage.setImageBitmap(bt);
		bigImage.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		// Only resultCode is checked, so any RESULT_OK is handled as the return of the capture
		// named by photo_name and index.
		switch (resultCode) {
		case RESULT_OK:
			boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if (sdCardExist){
			// Reads back the file the camera wrote, downsampled by compressImageFromFile. It
			// returns null when the file can't be read.
			Bitmap bitmap = compressImageFromFile(camera_path + "/" + photo_name);  //照片比例压缩之后的是640*480
			if (bitmap == null) {
				Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				break;
			}
			// The copy is mutable so the coordinate text can be drawn on it.
			Bitmap bmp = bitmap.copy(Config.RGB_565, true);
			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// 设置画笔格式（颜色为红色，抗锯齿）
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			paint.setColor(Color.RED);
			paint.setTextSize(26);
			paint.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			paint.setTextAlign(Align.LEFT);

			
			// Longitude comes first, then latitude, each with four decimals. For example, lng
			// "116.123456" and lat "39.654321" give "坐标: 116.1235,39.6543", drawn 20 px from the
			// left with its baseline 30 px above the bottom.
			String text = "坐标: "+String.format("%.4f",Double.parseDouble(loc_lng)) + "," +String.format("%.4f", Double.parseDouble(loc_lat));
			
			canvas.drawText(text, 20, bitmap.getHeight() - 30, paint);

			canvas.save();
			canvas.restore();
			// Once the copy has been drawn, only bmp is needed.
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}

			File f = new File(camera_path);
			if(!f.exists())
				f.mkdir();
			
			// The stamped image overwrites the camera's file at JPEG quality 70. Write errors are
			// only printed, and the path is still recorded below.
			File out = new File(f, photo_name);
			// 输出流
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(out);
				// 将合成后的图片存入JPG文件
				BufferedOutputStream bos = new BufferedOutputStream(outStream);
				try {
					bmp.compress(Bitmap.CompressFormat.JPEG, 70, bos);
					bos.flush();
				} finally {
					bos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			

			// The slot is filled only after the stamped file has been written, and the list is
			// refreshed so the adapter shows it.
			imageArr[index] = camera_path + "/" + photo_name;
			if(index < upindex){
				upindex = index;
			}
			mAdapter.notifyDataSetChanged();
			
			MyLog.e("tag", "照片的路径:"+imageArr[index]);
					
			// Caches the local paths in the same 13-entry "$" format with "0" for empty slots,
			// which onCreate parses back.
			String img = "";
			for(int i = 0;i < imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						img = "0";
					}else{
						img = imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						img = img+"$0";
					}else{
						img = img+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", img);
			hcEditor.commit();
			
			if (!bmp.isRecycled()) {
				bmp.recycle();
				System.gc();
			}
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		} else {
			Toast.makeText(DiKuaiJieGanFuGaiZhiJianActivity.this, "sd卡不存在",
					Toast.LENGTH_SHORT).show();
		}
			break;

		default:
			break;
		}
		
		
	}
	/**
	 * Decodes twice: first only the size, then the pixels with a sample size. The target is
	 * 640x480, or 480x640 when the photo is taller than wide. It returns null when the file can't
	 * be opened or read.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		try {

			BitmapFactory.Options newOpts = new BitmapFactory.Options(); // 新建BitmapFactory的内联参数配置对象
			newOpts.inJustDecodeBounds = true; // 设置newOpts.inJustDecodeBounds的值为true只读图片，不加载到内存中
			BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

			int w = newOpts.outWidth; // 得到照片的原分比率
			int h = newOpts.outHeight;

			int ww = 640; // 设置的宽分比率
			int hh = 480; // 设置的高分比率
			if(h>w){		//竖屏情况处理
				ww = 480;
				hh = 640;
			}
			// Each side is divided by its target with integer division, so the ratio is already
			// rounded down, and the smaller ratio is used. Example: 4000x3000 gives 3000/480=6 and
			// 4000/640=6, so 6. Example: 2000x1000 gives 1000/480=2 and 2000/640=3, so 2.
			int be = (int) Math.ceil(h / hh);
			int temp = (int) Math.ceil(w / ww);
			be = be > temp ? temp : be;
			
			MyLog.e("tag", "压缩比率:"+be);
			// When either side is smaller than its target, the ratio is 0, and the photo is decoded
			// at full size instead.
			if (be > 0) {
				newOpts.inSampleSize = be;
			} else {
				newOpts.inSampleSize = 1;
			}

			// RGB_565 uses two bytes per pixel, half of ARGB_8888, which keeps the full-size
			// fallback decode smaller.
			newOpts.inPreferredConfig = Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;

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
	 * Returns true only when a context is given and the active network exists, is connected and is
	 * available.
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
	 * Saves what onCreate reads back after recreation: the capture slot and file name and the last
	 * fix.
	 */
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
		
		// Set first, so a form post not yet started is skipped once the activity is going away.
		isStop = true;
		
        // Removing the listener stops fixes from reaching a destroyed activity.
        if (locManager != null) {
            // 关闭程序时将监听器移除
            locManager.removeUpdates(gpsListener);
            locManager = null;
        }
        if (gpsListener != null) {
        	gpsListener = null;
        }
        
		super.onDestroy();
	}
	
}
