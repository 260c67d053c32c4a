/*
 * Runs an inspection form for one farm machine: county, cooperative, owner name, phone, remarks
 * and up to 15 photos stamped with the GPS position. At start it fetches the machine's stored
 * details over HTTP and fills each field, preferring a per-machine draft in SharedPreferences that
 * every edit and every photo updates. Network calls run on plain threads and report to Handler
 * fields on the UI thread. Upload is a chain driven by upindex: each filled photo slot is sent in
 * turn, each success starts the next, and after the last one the form is posted with the returned
 * image URLs.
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
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.adapter.NongJiTongYongBanZhiJianBaseAdapter;
import com.dalterix.adapter.NongJiTongYongBanZhiJianBaseAdapter.MyNongJiTYBZhaoPianListener;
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
 * Receives paizhaoclickFun and imageclickFun from the list adapter, which is given this activity
 * as its listener in onCreate.
 */
public class NongJiTongYongBanXinZhiJianActivity extends BaseActivity implements OnClickListener,MyNongJiTYBZhaoPianListener{
	private TextView text_riqi,text_weizhi,text_weizhi2;
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_beizhu;
	private ListView mListView;
	private LocationManager locManager;
	private LocationListener gpsListener;
	/**
	 * Receives imageArr in onCreate; the code then writes slots of that array in place and calls
	 * notifyDataSetChanged so the list shows new or restored photos.
	 */
	private NongJiTongYongBanZhiJianBaseAdapter mAdapter;
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;
	/**
	 * Created in initGeocodeSearch; its listener writes the address line into text_weizhi2 when a
	 * reverse-geocode reply arrives.
	 */
	private GeocodeSearch geocodeSearch;
	
	// 接口
			private String upload_url="NZhijian.do"; //提交车数据
	/**
	 * Empty until the first GPS fix, and photos and upload are refused while loc_lat is empty.
	 * They are formatted with six decimals and a '.' separator, so Double.parseDouble can read
	 * them back.
	 */
	private String loc_lat="",loc_lng="";
	/**
	 * Set on the first fix so reverse geocoding runs once per activity instance, not on every
	 * later fix.
	 */
	private boolean isFanMa=false;
	/**
	 * Slot chosen for the pending camera shot; onActivityResult stores the photo path there.
	 */
	private int index;
	/**
	 * Local file path per slot, "" meaning no photo; the length 15 is what the upload loops
	 * compare against.
	 */
	private String[] imageArr={"","","","","","","","","","","","","","",""};//15张图片url
	/**
	 * Same slots as imageArr, holding the server URL of each uploaded photo; empty slots are sent
	 * as "0".
	 */
	private String[] upImageArr={"","","","","","","","","","","","","","",""};//根据上面的url上传到图片服务器后返回的图片url
	/**
	 * Next slot to upload; 15 means no photo upload is pending.
	 */
	private int upindex=0;
	private String photo_name;
	/**
	 * Folder for camera output; each photo file is later overwritten in place by its watermarked
	 * version.
	 */
	private String camera_path=Environment.getExternalStorageDirectory()+"/zj_image";
	private ImageView blackImage;
	private TextView biaotiText;
	private TextView rightText1,rightText2;//右边按钮
	private String vhcid;//车id
	private String zylx;//作业列表id（该作业类型id与其他车不同）
	private String fuwuqi_url,fuwuqi_qi_url;//起平台服务器
	/**
	 * Set in onDestroy; httpCheData and upJiBenXinXi start no new thread once it is true.
	 */
	private Boolean isStop=false;
	private String uid_qi,uid_rgzj;//启平台登录id
	/**
	 * One store per vehicle id and work type, with the keys xian, hezuoshe, name, dianhua, beizhu
	 * and photos.
	 */
	private SharedPreferences hcShare;//存储上传失败信息
	private SharedPreferences.Editor hcEditor;
	 
	//刷新界面放置在ui线程中：
		private Handler handler_pfail=new Handler(){
			// A failed photo upload leaves upindex where it was, so the next click resumes at the
			// slot that failed.
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
	      		proBar.setVisibility(View.GONE);
	      		Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
			};
		};
		private Handler handler_psucc=new Handler(){
			public void handleMessage(android.os.Message msg) {
				// msg.obj is the whole two-part reply from uploadImage, and the part after the
				// comma is kept as this slot's URL.
				String url=(String) msg.obj;
				String[] ss=url.split(",");
				upImageArr[upindex]=ss[1];
				// Finds the next filled slot after the one just sent. E.g. photos in slots 0 and
				// 3: after slot 0, upindex moves to 3 and uploadImage runs; after slot 3 nothing
				// is found, the loop ends with i at 15 and the form is posted.
				int i;
				for(i=(upindex+1);i<imageArr.length;i++){
					if(!imageArr[i].equals("")){
						upindex=i;
						break;
					}
				}
				if(i==15){//15为传图片结束
					upindex=15;
					upJiBenXinXi();
				}else{
					uploadImage();
				}
			};
		};
		private Handler handler_null=new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
	      		proBar.setVisibility(View.GONE);
				// Setting 15 marks photo uploading as done, so a retry click goes straight to
				// upJiBenXinXi and reuses the URLs already in upImageArr.
				upindex=15;
				Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
			};
		};
		private Handler handler_ztm=new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
	      		proBar.setVisibility(View.GONE);
				upindex=15;
				Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
			};
		};
		private Handler handler_data=new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
	      		proBar.setVisibility(View.GONE);
				upindex=15;
				String ztm=(String) msg.obj;
				// Three codes get their own message; "0" means success and any other code is shown
				// as it came.
				if(ztm.equals("001101")){
					Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				}else if(ztm.equals("000103")){
					Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				}else if(ztm.equals("000102")){
					Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				}else{
					if(ztm.equals("0")){
						// Success empties every draft key, so a later visit for this vehicle and
						// work type starts from the server data alone.
						hcEditor.putString("xian", "");
						hcEditor.putString("hezuoshe", "");
						hcEditor.putString("name", "");
						hcEditor.putString("dianhua", "");
						hcEditor.putString("beizhu", "");
						hcEditor.putString("photos", "");
						hcEditor.commit();
						
						Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
					Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
					}
				}
			};
		};
		
		/**
		 * Runs for an empty reply, a JSON error or any reply without ztm "0" and the expected
		 * data.
		 */
		private Handler handler_chefail = new Handler() {
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
	      		proBar.setVisibility(View.GONE);
				Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this,
						"获取信息失败", Toast.LENGTH_SHORT).show();
				// 没有服务器数据时仍然恢复缓存的草稿
				Message m = new Message();
				// Four empty values make the success path fill each field from the draft only, or
				// leave it empty.
				m.obj = new String[]{"", "", "", ""};
				// handleMessage is called directly on the UI thread here, not posted to the queue.
				handler_chesuccess.handleMessage(m);
			}

		};

		private Handler handler_chesuccess = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// msg.obj is {xian, hezuoshe, chezhu, phone} as built in httpCheData, so ss[0..3] map
				// to county, cooperative, name and phone. Remarks come only from the cache.
				String[] ss = (String[]) msg.obj;
				blackView.setVisibility(View.GONE);
	      		proBar.setVisibility(View.GONE);
	      		
			// For each of the four fields a non-empty draft value wins over the server value. The
			// TextWatchers are attached by now, so setText here also writes the shown value back
			// into the draft.
			if (!hcShare.getString("xian", "").equals("")) {
					edit_xiangmuqu.setText(hcShare.getString("xian", ""));
				}else{
					edit_xiangmuqu.setText(ss[0]);
				}
				if (!hcShare.getString("hezuoshe", "").equals("")) {
					edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
				}else{
					edit_hezuoshe.setText(ss[1]);
				}
				if (!hcShare.getString("name", "").equals("")) {
					edit_name.setText(hcShare.getString("name", ""));
				}else{
					edit_name.setText(ss[2]);
				}
				if (!hcShare.getString("dianhua", "").equals("")) {
					edit_dianhua.setText(hcShare.getString("dianhua", ""));
				}else{
					edit_dianhua.setText(ss[3]);
				}
				if (!hcShare.getString("beizhu", "").equals("")) {
					edit_beizhu.setText(hcShare.getString("beizhu", ""));
				}
				if (!hcShare.getString("photos", "").equals("")) {
					// The draft holds the 15 slots joined by "$" with "0" for an empty slot; "[$]"
					// is a regex character class, so the dollar is matched literally. E.g.
					// "0$/x/a.jpg$0" clears slot 0, sets slot 1 and clears slot 2.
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
			}

		};

	//初始化-反编码
		private void initGeocodeSearch(){
			// A failure to create the search object is only logged, which leaves geocodeSearch
			// null.
			try {
				geocodeSearch = new GeocodeSearch(this);
				geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
		            
		            @Override
		            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		                // Only rCode 1000 with an address in the result shows the formatted
		                // address; every other outcome shows the failure text.
		                if (rCode == 1000) {
		                    if (result != null && result.getRegeocodeAddress() != null) {
		                        String formatAddres = result.getRegeocodeAddress()
		                                .getFormatAddress();
		                        text_weizhi2.setText("位置描述:"+formatAddres);
		                    } else {
		                    	text_weizhi2.setText("反编码失败!");
		                    }
		                } else {
		                	text_weizhi2.setText("反编码失败!");
		                }
		            }
					@Override
					public void onGeocodeSearched(GeocodeResult result, int rCode) {
						//地理编码回调
					}
		        });
			} catch (AMapException e) {
				e.printStackTrace();
			} 
		}
		//反编码
		private void reverseGeocode(double dlat,double dlng){
			// The GPS fix is WGS-84 and is converted to GCJ-02 before querying; the query uses
			// radius 200 and the AMAP coordinate type.
			LatLng latLng=CoordinateConverterUtil.wgs84ToGCJ02(dlat, dlng);
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 
					200,GeocodeSearch.AMAP);
			geocodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求

		}

	// 反编码函数
		private void fanbianmaFun() {
			// Parses the strings written by the GPS listener; it is called only from that
			// listener, after both values are set.
			double lng=Double.parseDouble(loc_lng);
			double lat=Double.parseDouble(loc_lat);
			
			reverseGeocode(lat,lng);
		}
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restores what must survive the activity being recreated while the camera app is in
		// front: the pending file name, its slot and the last fix.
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
		//初始化-反编码
		initGeocodeSearch();
		// 服务器
		SharedPreferences share2 = getSharedPreferences("fuwuqi_name_url",MODE_PRIVATE);
		// fuwuqi_qi_url is the base for the vehicle lookup and is also sent with the form as
		// host_url; fuwuqi_url from PublicClass is the base for photo and form upload.
		fuwuqi_qi_url = share2.getString("fuwuqi_url", "");
		
		SharedPreferences share1 = getSharedPreferences("userid",MODE_PRIVATE);
		uid_qi = share1.getString("userid", "");
		
		PublicClass pc=new PublicClass();
		fuwuqi_url=pc.TDFUWUQI;
		
		SharedPreferences share4 = getSharedPreferences("rgzjzhlogin_success",MODE_PRIVATE);
		uid_rgzj = share4.getString("userid", "");
		
		//下个页面传值过来
		Intent intent = getIntent();
		vhcid = intent.getStringExtra("vhcid");
		zylx = intent.getStringExtra("zylx");
		
		// The store name joins vehicle id and work type, so each pair keeps its own draft.
		hcShare = getSharedPreferences("qipingtainjtongyongbanzjhc"+vhcid+"and"+zylx,MODE_PRIVATE);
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
		mAdapter = new NongJiTongYongBanZhiJianBaseAdapter(this, imageArr,this,fuwuqi_url,zylx);
		mListView.setAdapter(mAdapter);
		
		blackView = (View) findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE); 
		// A disabled GPS provider only gets a toast; updates are still requested below.
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { 
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		
		// Each fix rewrites loc_lat and loc_lng, so watermarks and the form use the latest
		// position, while the address line comes from the first fix only.
		gpsListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				loc_lat=String.format(Locale.US, "%.6f", location.getLatitude());
				loc_lng=String.format(Locale.US, "%.6f", location.getLongitude());
				text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
				
				MyLog.e("tag", loc_lat+"--"+loc_lng);
				if(!isFanMa){
					isFanMa=true;
					fanbianmaFun();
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
		
		// Without fine location permission it is requested here, and GPS starts in
		// onRequestPermissionsResult once it is granted; the rest of onCreate runs either way.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10010);
        }else{
		// A fix at most every 2000 ms, with no minimum distance.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000,
				  0, gpsListener); 
		text_weizhi.setText("GPS定位中......");
		}
		
		SimpleDateFormat sdf   =   new SimpleDateFormat("yyyy.MM.dd");  
		Date date = new Date(System.currentTimeMillis());
		text_riqi.setText("日期:"+sdf.format(date));
		// Offline, httpCheData is not started; the draft is restored only by its handlers, so the
		// fields stay empty here.
		if(!isNetConnected(this)){
			Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
		}else{
			// The overlay stays until handler_chesuccess or handler_chefail hides it.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpCheData();
		}
		
		// 输入内容即时缓存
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
				// Each watcher commits on every change, so the draft is on disk even if the
				// activity is killed mid-edit.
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
			
			// Checks run in order: network, a GPS fix, the four required fields, then no "$" in
			// any field.
			if(!isNetConnected(this)){
				Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(loc_lat.equals("")){
				Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_xiangmuqu.getText().toString().length()==0||edit_hezuoshe.getText().toString().length()==0||edit_name.getText().toString().length()==0||edit_dianhua.getText().toString().length()==0){
				Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}else{
				//验证
				if(edit_xiangmuqu.getText().toString().contains("$")||edit_hezuoshe.getText().toString().contains("$")||edit_name.getText().toString().contains("$")||edit_dianhua.getText().toString().contains("$")){
					Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(edit_beizhu.getText().toString().length()!=0){
				//验证
				if(edit_beizhu.getText().toString().contains("$")){
					Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			blackView.setVisibility(View.VISIBLE);
	      	proBar.setVisibility(View.VISIBLE);
			//先提交图片
	      	int xu=upindex;
	      	//找出有无有图片,从upindex开始遍历：
			for(;xu<imageArr.length;xu++){
				if(!imageArr[xu].equals("")){
					upindex=xu;
					break;
				}
			}
			// xu reaches 15 when no filled slot remains from upindex on. upindex is 15 when every
			// image was already uploaded on an earlier click.
			if(xu==15||upindex==15){//没有待上传的图片,直接上传基本信息
				upJiBenXinXi();
			}else{
				uploadImage();
			}
			break;
			
		// Puts the default drawable back so the full-size bitmap is no longer held, then hides the
		// preview.
		case R.id.nongjichezhaopian_bigimage:
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	/**
	 * Uploads the file in slot upindex on a new thread. The reply "重新上传", or any reply that does
	 * not split into exactly two comma parts, goes to handler_pfail; otherwise the whole reply
	 * goes to handler_psucc, which starts the next slot or the form.
	 */
	private void uploadImage() {
		//upindex是imageArr数组的下标,其实质是上传第upindex张图片,最后返回url存到upImageArr数组的相同下标中,upImageArr数组中的值是作为
		//上传基本信息的参数进行上传
		new Thread(new Runnable() {
			public void run() {
				
				String actionUrl=fuwuqi_url+"FileUploadServlet";
				String res=UploadImageUtil.uploadFile(new File(imageArr[upindex]), actionUrl);
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] ss=res.split(",");
					if(ss.length==2){//正确长度应为2
						Message msg = new Message();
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
	 * Posts the form fields, position, ids and photo URLs on a new thread and routes the reply to
	 * one of three handlers.
	 */
	private void upJiBenXinXi() {
		if(!isStop){
			new Thread(new Runnable() {
				public void run() {
					String actionUrl=fuwuqi_url+upload_url;
					
					// Joins all 15 slots with "$", writing "0" for an empty one. E.g. URLs only in
					// slots 0 and 2 give "u0$0$u2$0$..." with 15 entries in all.
					String params="";
					for(int i=0;i<upImageArr.length;i++){
						if(i==0){
							if(upImageArr[i].equals("")){
								params="0";
							}else{
								params=upImageArr[i];
							}
						}else{
							if(upImageArr[i].equals("")){
								params=params+"$"+"0";
							}else{
								params=params+"$"+upImageArr[i];
							}
						}
					}
					
					List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
					paramsList.add(new BasicNameValuePair("m", "check"));
					paramsList.add(new BasicNameValuePair("id", "0"));
					paramsList.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					paramsList.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					paramsList.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					paramsList.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					paramsList.add(new BasicNameValuePair("lng", loc_lng));
					paramsList.add(new BasicNameValuePair("lat", loc_lat));
					paramsList.add(new BasicNameValuePair("leixing", "1"));
					paramsList.add(new BasicNameValuePair("zuoye", zylx));//作业类型id
					paramsList.add(new BasicNameValuePair("vhcid", vhcid));//车id
					paramsList.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
					paramsList.add(new BasicNameValuePair("host_u", uid_qi));
					paramsList.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
					paramsList.add(new BasicNameValuePair("photos", params));
					paramsList.add(new BasicNameValuePair("u", uid_rgzj));
					
					// An empty or null reply goes to handler_null, a JSON reply with ztm to
					// handler_data, and JSON without ztm or unparsable text to handler_ztm.
					String strRequestResult = new HttpPostRequest(NongJiTongYongBanXinZhiJianActivity.this).httpPostRequest(actionUrl,paramsList);
				     MyLog.e("tag", "结果:"+strRequestResult);
				     if(strRequestResult!=null&&strRequestResult.length()!=0){//返回数据不为null
				    	 try {
							JSONObject jsonOBJ=new JSONObject(strRequestResult);
							if(jsonOBJ.has("ztm")){//返回数据有ztm
								String ztm=jsonOBJ.getString("ztm");//返回状态码
								Message msg = new Message();
						     	msg.obj=ztm;
						     	handler_data.sendMessage(msg);
							}else{
								//"返回数据无ztm"
								handler_ztm.sendEmptyMessage(1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_ztm.sendEmptyMessage(1);
						}
				     }else{
				    	//"返回数据为null"
				    	 handler_null.sendEmptyMessage(0);
				     }
				}
			}).start();
		 }
		
	}
	
	/**
	 * The watermark needs a position, so no photo is taken before the first fix.
	 */
	@Override
	public void paizhaoclickFun(int position) {
		if(loc_lat.equals("")){
			Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Kept for onActivityResult, which runs after the camera app returns. Below API 23 the
		// camera opens without a check; otherwise a missing permission triggers a request whose
		// grant opens the camera in onRequestPermissionsResult.
		index=position;
		// 版本判断。当手机系统不低于 23 时，才有必要去判断权限是否获取
        {
            // 检查该权限是否已经获取
            int i = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && i != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10086);
            }else {
            	//拍照
            	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        		File path=new File(camera_path);
    			if(!path.exists()){
    				path.mkdirs();
    			}
    			// The name is "MT" plus the time as yyyyMMddHHmmss plus ".jpg", and it is the only
    			// link onActivityResult has to the file.
    			photo_name="MT"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";
    		    File file=new File(path,photo_name);
    			intent.putExtra("orientation", 0);
    		    // The camera writes the full image straight to this file, which onActivityResult
    		    // then reads and overwrites.
    		    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    		    startActivityForResult(intent, 102);
			}
        }
	}
	//查看用户手机权限的回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		    // 10086 is the camera request from paizhaoclickFun; a grant opens the camera the same
		    // way, for the slot already stored in index.
		    if(requestCode==10086){
			    // 通过requestCode来识别是否同一个请求
			    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    			File path=new File(camera_path);
    			if(!path.exists()){
    				//如果文件夹不存在
    				path.mkdirs();
    			}
    			photo_name="MT"+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()))+".jpg";
    		    File file=new File(path,photo_name);
    			intent.putExtra("orientation", 0);
    		    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 102);
			    } else {
			    	Toast.makeText(this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			    }
		    }else if(requestCode==10010){
			    if (locManager!=null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				    locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
				    text_weizhi.setText("GPS定位中......");
			    }
		    }
		
	}
	/**
	 * Shows the bitmap the adapter passes in the full-size overlay; clicking the overlay clears
	 * and hides it.
	 */
	@Override
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode only; 102 is the only request code this class starts.
		switch (resultCode) {
		case RESULT_OK:
			// The photo is read and rewritten on external storage, so nothing is done when it is
			// not mounted.
			boolean ka=android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if(ka){
					//找到原来的图片
					Bitmap bmp = compressImageFromFile(camera_path+"/"+photo_name);
					if(bmp==null){
						Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
						return;
					}

		            // The decoded bitmap may be immutable, so the text is drawn on a mutable
		            // RGB_565 copy.
		            Bitmap icon = bmp.copy(Bitmap.Config.RGB_565, true);
					Canvas canvas = new Canvas(icon);

					canvas.drawBitmap(bmp, 0, 0, null);
					
					// 坐标水印画笔
					Paint applyTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);

					applyTextPaint.setColor(Color.RED); // 颜色
					applyTextPaint.setTextSize(26); // 大小
					applyTextPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD)); // 字体
					applyTextPaint.setTextAlign(Paint.Align.LEFT);// 文字位置
					
					// E.g. a fix of 116.397128, 39.916527 is stamped as "坐标: 116.3971,39.9165", 20
					// px from the left and 30 px above the bottom edge.
					double lng=Double.parseDouble(loc_lng);
					double lat=Double.parseDouble(loc_lat);
					canvas.drawText("坐标: "+ String.format("%.4f",lng)+ ","+ String.format("%.4f",lat),20,bmp.getHeight() - 30, applyTextPaint);

					canvas.save();
					canvas.restore();

					// bmp is freed once drawn; the check at the end finds it recycled and skips
					// it.
					if (!bmp.isRecycled()) {
						bmp.recycle();
						System.gc();
					}

					// 文件夹
					File path = new File(camera_path);
					if (!path.exists()) {
						// 如果文件夹不存在
						path.mkdir();
					}
					// Same name as the camera output, so the watermarked JPEG at quality 70
					// replaces the original file.
					File file = new File(path, photo_name);

					try {
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
						try {
							icon.compress(Bitmap.CompressFormat.JPEG, 70, bos);
							bos.flush();
						} finally {
							bos.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Lowering upindex makes the next click start at this slot. E.g. after a form
					// reply set upindex to 15, a photo in slot 4 sets it to 4, and the upload then
					// runs from slot 4 through every later filled slot.
					imageArr[index]=camera_path + "/" + photo_name;
					// A photo taken after a form reply (upindex 15) is uploaded on the next click too.
					if(index<upindex){
						upindex=index;
					}
					mAdapter.notifyDataSetChanged();
					MyLog.e("tag", "照片的路径:"+imageArr[index]);
					
					// Same "$"-joined format as the upload's photos parameter, but with local
					// paths; handler_chesuccess reads it back.
					String photosStr="";
					for(int i=0;i<imageArr.length;i++){
						if(i==0){
							if(imageArr[i].equals("")){
								photosStr="0";
							}else{
								photosStr=imageArr[i];
							}
						}else{
							if(imageArr[i].equals("")){
								photosStr=photosStr+"$"+"0";
							}else{
								photosStr=photosStr+"$"+imageArr[i];
							}
						}
					}
					hcEditor.putString("photos", photosStr);
					hcEditor.commit();

					if (!icon.isRecycled()) {
						icon.recycle();
						System.gc();
					}
					if (!bmp.isRecycled()) {
						bmp.recycle();
						System.gc();
					}
	        }else{
	        	Toast.makeText(NongJiTongYongBanXinZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
	        }
			break;
		case RESULT_CANCELED:
			break;

		default:
			break;
		}
	}
	/**
	 * Returns a downscaled RGB_565 bitmap, or null when the file cannot be opened or read.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;// 只读边,不读内容
			BitmapFactory.decodeFile(srcPath, newOpts);

			int n1x, n2y;
			int sb1, sb2;
			// Ratios are integer quotients against 640 by 480, oriented to the image. E.g. a
			// 2448x3264 portrait gives 3264/640=5 and 2448/480=5, so 5; a 4000x3000 landscape
			// gives 3000/480=6 and 4000/640=6, so 6.
			if (newOpts.outHeight > newOpts.outWidth) {
				n1x = (int) Math.ceil(newOpts.outHeight / 640);// y
				n2y = (int) Math.ceil(newOpts.outWidth / 480);// x
			} else {
				n1x = (int) Math.ceil(newOpts.outHeight / 480);
				n2y = (int) Math.ceil(newOpts.outWidth / 640);
			}
			// The smaller ratio is kept, so neither side of the decoded image falls below its
			// target size.
			sb1 = n1x;
			if (n1x >= n2y) {
				sb1 = n2y;
			}
			MyLog.e("tag", "压缩比率:"+sb1);
			// A ratio of 0 means a side was smaller than 640 or 480 (e.g. 400x300), and the image
			// is decoded at full size instead. The decoder may round inSampleSize down to a power
			// of two.
			if (sb1 > 0) {
				sb2 = sb1;
			} else {
				sb2 = 1;
			}
			newOpts.inSampleSize = sb2;// 设置缩放比例
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;// 同时设置才会有效
			newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
			newOpts.inJustDecodeBounds = false;

			FileInputStream fis = new FileInputStream(srcPath);
			Bitmap bit = BitmapFactory.decodeStream(fis, null, newOpts);
			fis.close();
			return bit;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fetches the machine's record on a new thread. Only a reply with ztm "0" and a data object
	 * holding chezhu reaches handler_chesuccess; other replies go to handler_chefail.
	 */
	private void httpCheData() {
		if(!isStop){
			new Thread(new Runnable() {
				public void run() {
					// The lookup uses fuwuqi_qi_url and uid_qi, not the upload server and its user
					// id.
					String url=fuwuqi_qi_url+"NongJiXinXi.do?m=getOne&vhcid="+vhcid+"&u="+uid_qi;
					String result=new HttpGetRequest(NongJiTongYongBanXinZhiJianActivity.this).httpGetRequest(url);
		     		MyLog.e("tag", "结果:"+result);
		     		if(result.length()==0){
		     			handler_chefail.sendEmptyMessage(5);
		     		}else{
		     			try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.has("ztm")) {// 请求成功
								String ztm = jsonObject.getString("ztm");
								if (ztm.equals("0")) {
									// 有无数据
									if (jsonObject.has("data")) {
										JSONObject jsonObject2 = jsonObject.getJSONObject("data");
										if (jsonObject2.has("chezhu")) {
											String chezhu = jsonObject2.getString("chezhu");
											// phone, xian and hezuoshe must also be present, since
											// getString throws JSONException for a missing key,
											// which leads to handler_chefail.
											String phone=jsonObject2.getString("phone");
											String xian=jsonObject2.getString("xian");
											String hezuoshe=jsonObject2.getString("hezuoshe");
											Message msg = new Message();
									     	// Packs the four values into one array
									     	// in the order handler_chesuccess reads them.
									     	msg.obj=new String[]{xian,hezuoshe,chezhu,phone};
									     	handler_chesuccess.sendMessage(msg);
										} else {
											handler_chefail.sendEmptyMessage(5);
										}
									} else {
										handler_chefail.sendEmptyMessage(5);
									}
								} else {
									handler_chefail.sendEmptyMessage(5);
								}
							} else {
								handler_chefail.sendEmptyMessage(5);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							handler_chefail.sendEmptyMessage(5);
						}
		     		}
				}
			}).start();
		 }
	}
	/**
	 * Returns false for a null context or no active network; otherwise the network's isAvailable
	 * value when it is connected.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * photo_name and index tie a camera result to its file and slot after recreation; imageArr
	 * keeps the earlier photos so the draft written next still holds them.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putString("loc_lat", loc_lat);
		outState.putString("loc_lng", loc_lng);
		outState.putStringArray("imageArr", imageArr);
	}
	@Override
	protected void onDestroy() {
		// Threads already running finish, but the flag keeps later calls from starting new
		// requests; removing the listener stops GPS callbacks.
		isStop=true;
		if(locManager!=null){
			locManager.removeUpdates(gpsListener);
			locManager=null;
		}
		if(gpsListener!=null){
			gpsListener=null;
		}
		super.onDestroy();
	}
	
}
