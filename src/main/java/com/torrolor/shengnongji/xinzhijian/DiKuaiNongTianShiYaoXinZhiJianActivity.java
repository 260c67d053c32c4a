/*
 * Records one field inspection: up to 13 camera photos, each stamped with the GPS coordinates,
 * plus a set of text fields, and uploads them to a server. On start it reads server addresses and
 * user ids from preferences, starts GPS, and fetches the record for the intent's vhcid; the reply
 * prefills four fields, but a saved draft for the same bz and dkid wins over it. Every field edit
 * and every photo is written to that draft at once. Submit uploads the photos one at a time in
 * slot order through uploadImage and handler_psucc, gathering server paths in upImageArr, then
 * posts the whole record, with upindex carrying progress between attempts. Network calls run on
 * plain threads and report back through Handlers on the main thread; a successful post clears the
 * draft and closes the screen.
 */
package com.torrolor.shengnongji.xinzhijian;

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
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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
import com.dalterix.adapter.DiKuaiNongTianShiYaoZhiJianBaseAdapter;
import com.dalterix.adapter.DiKuaiNongTianShiYaoZhiJianBaseAdapter.MyDiKuaiNTSYZhaoPianListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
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
 * Also serves as the adapter's listener: the adapter calls paizhaoclickFun with a slot index to
 * take a photo and imageclickFun with a bitmap to show it enlarged.
 */
public class DiKuaiNongTianShiYaoXinZhiJianActivity extends BaseActivity implements OnClickListener,MyDiKuaiNTSYZhaoPianListener{
	
	
	//1.上传照片,2.上传基本信息
	private TextView biaotiText,rightText1,rightText2;
	private ImageView blackImage;
	private EditText edit_xiangmuqu,edit_hezuoshe,edit_name,edit_dianhua,edit_zjmj,edit_fzdx,edit_zwlx,edit_psnymc,edit_zysj,edit_beizhu;
	/**
	 * Endpoint name appended to fuwuqi_url, not to fuwuqi_qi_url, when upJiBenXinXi posts the
	 * record.
	 */
	private String upload_url = "NZhijian.do";//地块农田
	private TextView text_riqi,text_weizhi,text_weizhi2;
	private ListView mListView;
	
	/**
	 * Latest GPS fix as six-decimal strings. Both stay empty until the first fix, and that
	 * emptiness blocks both taking photos and submitting.
	 */
	private String loc_lat = "",loc_lng = "";

	/**
	 * All read once in onCreate. fuwuqi_qi_url and uid_qi come from two preference files and serve
	 * the prefill query and the host_url and host_u parameters. fuwuqi_url comes from PublicClass
	 * and serves the photo and record uploads. uid_rgzj is sent as parameter u of the record.
	 */
	private String uid_qi,fuwuqi_url,fuwuqi_qi_url,uid_rgzj;
	/**
	 * Intent extras. vhcid selects the prefill record, and dkid and biaozhi together name the
	 * draft file. dkid is also sent as alias, and zjms is the default for the area field.
	 */
	private String vhcid,dkid,zjms,biaozhi;
	/**
	 * blackView and proBar are shown together as a busy overlay during network work, and every
	 * result handler hides them.
	 */
	private View blackView;
	private ProgressBar proBar;
	private DiKuaiNongTianShiYaoZhiJianBaseAdapter mAdapter;
	/**
	 * Enlarged preview: imageclickFun fills it and a tap on it closes it.
	 */
	private ImageView bigImage;
	
	private GeocodeSearch geocodeSearch;
	
	
	/**
	 * Set on the first GPS fix, so the address lookup runs at most once per activity instance even
	 * though fixes keep arriving every two seconds.
	 */
	private boolean isFanMa = false;
	
	/**
	 * The listener fills text_weizhi2 from a reverse geocode. Only result code 1000 with a
	 * non-null address counts as success; any other outcome shows the failure text. Forward
	 * geocoding results are ignored.
	 */
	private void initGeocodeSearch() {
		try {
			geocodeSearch = new GeocodeSearch(this);
			geocodeSearch.setOnGeocodeSearchListener(new OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                        if (rCode == 1000) {
                            if (result != null && result.getRegeocodeAddress() != null) {
                                String addressName = result.getRegeocodeAddress().getFormatAddress();

                                text_weizhi2.setText("位置描述:"+addressName);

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
     * 响应逆地理编码
     */
    private void reverseGeocode(double lat,double lng) {
         
    	   // GPS gives WGS-84 coordinates, so they are converted to GCJ-02 first because the query
    	   // is marked as the map's own coordinate type. The answer arrives asynchronously in the
    	   // listener set up by initGeocodeSearch.
    	   LatLng latLng = CoordinateConverterUtil.wgs84ToGCJ02(lat, lng);
          RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200,
                    GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(经纬度)，第二个参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
            geocodeSearch.getFromLocationAsyn(query);
    }

	/**
	 * Thirteen slots, one per photo position in the list, where an empty string marks a slot with
	 * no photo. The array is handed to the adapter in onCreate, and notifyDataSetChanged follows
	 * each change made to it here.
	 */
	private String[] imageArr = {"","","","","","","","","","","","","",};//存储本地的图片路径
	/**
	 * Server path of each uploaded photo, at the same index as in imageArr. handler_psucc fills
	 * it, and upJiBenXinXi joins it into the photos parameter.
	 */
	private String[] upImageArr = {"","","","","","","","","","","","","",};//存储后台路径
	
	/**
	 * upindex is the slot now being uploaded. The value 13 is a sentinel meaning "photos already
	 * uploaded": a later submit then skips photos and only resends the record. A new photo moves
	 * it back to that photo's slot.
	 */
	private int index,upindex = 0;
	
	/**
	 * Set in onDestroy. It keeps httpCheData and upJiBenXinXi from starting a new thread after
	 * that point, but a thread already running still finishes.
	 */
	private Boolean isStop = false;
	
	/**
	 * Folder on external storage where the camera writes its photos and where the stamped version
	 * later overwrites each one.
	 */
	private String camera_path;
	/**
	 * File the camera was told to write. It is kept in saved state because the activity may be
	 * recreated while the camera is open, and onActivityResult needs the name to find the file.
	 */
	private String photo_name;
	
	
	/**
	 * Draft store for this form. Each EditText watcher writes its field here on every change, and
	 * a successful upload blanks all keys.
	 */
	private SharedPreferences hcShare;
	private Editor hcEditor;
	
	/**
	 * Photo upload failure. upindex stays at the failed slot, so the next submit resumes there,
	 * and slots already uploaded keep their server paths.
	 */
	private Handler handler_pfail = new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Runs after each photo upload. The reply has the form a,b, and its second part is stored as
	 * the server path.
	 */
	private Handler handler_psucc = new Handler(){
		public void handleMessage(Message msg) {
			String res = (String) msg.obj;
			String[] resArr = res.split(",");
			upImageArr[upindex] = resArr[1];
			// Looks for the next filled slot after the one just uploaded. Example with photos in
			// slots 0 and 4: after slot 0 the loop stops at 4 and slot 4 uploads; after slot 4 the
			// loop runs out, i reaches 13, and the record is posted.
			int i = 0;
			for(i = upindex+1;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			// i equals 13 only when the loop ended without a break, that is, when no filled slot
			// remains.
			if(i == 13){
				upindex = 13;
				upJiBenXinXi();//所有图片上传完毕
			}else{
				uploadImage();
			}
			
		}
	};
	
	/**
	 * Null or empty reply to the record post. This handler, handler_ztm and handler_data all count
	 * the photos as done, because their server paths stay in upImageArr for the resend.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};

	/**
	 * Reply that is not JSON, or JSON without a ztm field.
	 */
	private Handler handler_ztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Carries the ztm string from the record post. Only "0" counts as success; every other value
	 * just shows a toast and keeps the form for another try.
	 */
	private Handler handler_data = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 13;
			String ztm = (String) msg.obj;
			if (ztm.equals("001101")) {
				Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if(ztm.equals("000103")){
				Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if(ztm.equals("000102")){
				Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if(ztm.equals("0")){
				
				//上传成功
				hcEditor.putString("xian", "");
				hcEditor.putString("hezuoshe", "");
				hcEditor.putString("name", "");
				hcEditor.putString("dianhua", "");
				hcEditor.putString("zjmj", "");
				hcEditor.putString("zysj", "");
				hcEditor.putString("fzdx", "");
				hcEditor.putString("zwlx", "");
				hcEditor.putString("psnymc", "");
				hcEditor.putString("beizhu", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				
				//上传成功
				Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Done before GPS starts, so geocodeSearch already exists when the first fix calls
		// fanbianmaFun.
		initGeocodeSearch();
		setContentView(R.layout.dikuainongtianshiyaozhaopian);
		// After recreation this restores the camera target, its slot and the last fix. A restored
		// fix also lets photos be taken again without waiting for GPS.
		if (savedInstanceState != null) {
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			loc_lat = savedInstanceState.getString("loc_lat", "");
			loc_lng = savedInstanceState.getString("loc_lng", "");
		}
		
		camera_path = Environment.getExternalStorageDirectory()+"/zj_image";
		
		SharedPreferences share = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE); 
		fuwuqi_qi_url = share.getString("fuwuqi_url", ""); 
		
		SharedPreferences shareuid = getSharedPreferences("userid", Context.MODE_PRIVATE); 
		uid_qi = shareuid.getString("userid", ""); 
		
		fuwuqi_url = new PublicClass().TDFUWUQI;
		
		SharedPreferences rgzjshareuid = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE); 
		uid_rgzj = rgzjshareuid.getString("userid", "");
		
		Intent intent = getIntent();
		vhcid = intent.getStringExtra("vhcid");
		dkid = intent.getStringExtra("dkid");
		zjms = intent.getStringExtra("zjms");
		biaozhi = intent.getStringExtra("bz");
		
		
		// The preferences file name ends with bz and dkid, so each pair of values gets its own
		// draft.
		hcShare = getSharedPreferences("qipingtaidknongtianshiyaozjhc"+biaozhi+dkid, Context.MODE_PRIVATE);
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
		edit_fzdx = (EditText) findViewById(R.id.nongjichezhaopian_edit_fangzhiduixiang);
		edit_zwlx = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuowuleixing);
		edit_psnymc = (EditText) findViewById(R.id.nongjichezhaopian_edit_nongyaomingcheng);
		edit_zysj = (EditText) findViewById(R.id.nongjichezhaopian_edit_zuoyeshijian);
		edit_beizhu = (EditText) findViewById(R.id.nongjichezhaopian_edit_beizhu);
		
		mListView = (ListView) findViewById(R.id.nongjichezhaopian_listview);
		// The activity serves as both the context and the listener for the adapter.
		mAdapter = new DiKuaiNongTianShiYaoZhiJianBaseAdapter(this, imageArr,this,fuwuqi_url);
		mListView.setAdapter(mAdapter);
		
		blackView = findViewById(R.id.nongjichezhaopian_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjichezhaopian_probar);
		bigImage = (ImageView) findViewById(R.id.nongjichezhaopian_bigimage);
		bigImage.setOnClickListener(this);
		
		locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // A disabled GPS provider only triggers a warning; updates are still requested below.
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }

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
            	// Locale.US keeps a dot as the decimal separator, so Double.parseDouble in
            	// fanbianmaFun and onActivityResult can read these strings back under any device
            	// locale.
            	loc_lat = String.format(Locale.US, "%.6f", location.getLatitude());
            	loc_lng = String.format(Locale.US, "%.6f", location.getLongitude());
            	text_weizhi.setText("定位(GPS):"+loc_lat+"---"+loc_lng);
            	MyLog.e("tag", loc_lat+"--"+loc_lng);
            	if(!isFanMa){
            		isFanMa = true;
            		fanbianmaFun();
            	}
            	
            }
        };

        // Without fine location permission (the GPS provider needs it), it is requested, and GPS
        // starts from onRequestPermissionsResult once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 10087);
        } else {
            // Fixes are requested every 2000 ms with no minimum distance, so loc_lat and loc_lng
            // keep following the device while the form is open.
            locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
        }
        text_weizhi.setText("GPS定位中......");
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date date = new Date(System.currentTimeMillis());
		text_riqi.setText("日期:"+sdf.format(date));
		
		// Without a network the prefill is skipped. The draft is then not restored either, since
		// only handler_chesuccess reads it back.
		if(!isNetConnected(DiKuaiNongTianShiYaoXinZhiJianActivity.this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
		}else{
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpCheData();
		}
		
		// Each watcher commits its field to the draft after every edit. The watchers are attached
		// after httpCheData starts, but its result is handled on the main thread after onCreate
		// returns. Text filled from the server or from the draft therefore also passes through
		// them and is stored.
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
	
	/**
	 * Called only from the first GPS fix. By then loc_lat and loc_lng hold Locale.US numbers, so
	 * parsing them succeeds.
	 */
	private void fanbianmaFun(){
		
		reverseGeocode(Double.parseDouble(loc_lat), Double.parseDouble(loc_lng));
	}
	
	/**
	 * Posts the form on a worker thread, reading the EditText contents and upImageArr as they are
	 * when the thread runs.
	 */
	private void upJiBenXinXi(){//点击上传后,先上传照片，上传成功后调用此方法
		if(!isStop){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String urlall = fuwuqi_url+upload_url;
					
					//photos,就是服务器返回的路径，无图片传0
					String photosStr = "";
					for(int i = 0;i<upImageArr.length;i++){
						if(i == 0){
							if(upImageArr[i].equals("")){
								photosStr = "0";
							}else{
								photosStr = upImageArr[i];
							}
						}else{
							if(upImageArr[i].equals("")){
								photosStr = photosStr+"$0";
							}else{
								photosStr = photosStr+"$"+upImageArr[i];
							}
						}
					}
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// m, id, leixing and zuoye are fixed values. lat and lng are the raw GPS
					// strings, not the converted coordinates used for geocoding.
					params.add(new BasicNameValuePair("m", "check"));
					params.add(new BasicNameValuePair("id", "0"));
					params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
					params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
					params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
					params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
					params.add(new BasicNameValuePair("lng", loc_lng));
					params.add(new BasicNameValuePair("lat", loc_lat));
					params.add(new BasicNameValuePair("leixing", "2"));
					params.add(new BasicNameValuePair("zuoye", "2"));
					params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
					params.add(new BasicNameValuePair("zjmj", edit_zjmj.getText().toString()));
					params.add(new BasicNameValuePair("fzdx", edit_fzdx.getText().toString()));
					params.add(new BasicNameValuePair("zwlx", edit_zwlx.getText().toString()));
					params.add(new BasicNameValuePair("psnymc", edit_psnymc.getText().toString()));
					params.add(new BasicNameValuePair("zysj", edit_zysj.getText().toString()));
					params.add(new BasicNameValuePair("photos", photosStr));
					params.add(new BasicNameValuePair("alias", dkid));
					params.add(new BasicNameValuePair("host_url", fuwuqi_qi_url));
					params.add(new BasicNameValuePair("host_u", uid_qi));
					params.add(new BasicNameValuePair("u", uid_rgzj));
					HttpPostRequest hpr = new HttpPostRequest(
							DiKuaiNongTianShiYaoXinZhiJianActivity.this);
					String res = hpr.httpPostRequest(urlall, params);
					
					MyLog.e("tag", "结果:"+res);
					
					// Each outcome goes to its own handler: nothing returned, JSON carrying ztm,
					// or anything else, including text that does not parse.
					if(res == null || res.length() == 0){
						handler_null.sendEmptyMessage(0);
					}else{
						try {
							JSONObject obj = new JSONObject(res);
							
							//判断是否有ztm
							if(obj.has("ztm")){
								String ztm = obj.getString("ztm");
								Message msg = new Message();
								msg.obj = ztm;
								handler_data.sendMessage(msg);
							}else{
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
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.biaoti_title_rightbutton2) {
			
			// The checks run in this order and stop at the first failure: network, a GPS fix, the
			// four required fields, $ in those fields, then $ in the remark.
			if(!isNetConnected(DiKuaiNongTianShiYaoXinZhiJianActivity.this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}else if(loc_lat.equals("")){
				Toast.makeText(this, "正在定位中,请稍等", Toast.LENGTH_SHORT).show();
			}else if(edit_xiangmuqu.getText().toString().length() == 0 || edit_hezuoshe.getText().toString().length() == 0 || edit_name.getText().toString().length() == 0 || edit_dianhua.getText().toString().length() == 0){
				Toast.makeText(this, "项目县、合作社、姓名、电话必填", Toast.LENGTH_SHORT).show();
			}else if(edit_xiangmuqu.getText().toString().contains("$") || edit_hezuoshe.getText().toString().contains("$") || edit_name.getText().toString().contains("$") || edit_dianhua.getText().toString().contains("$")){
				Toast.makeText(this, "不能含有$符号", Toast.LENGTH_SHORT).show();
			}else if(edit_beizhu.getText().toString().length() != 0 && edit_beizhu.getText().toString().contains("$")){
				Toast.makeText(this, "备注不能含有$符号", Toast.LENGTH_SHORT).show();
			}else{
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				//判断数组中是否有图片
				
				int i;
				for(i = upindex;i < imageArr.length;i++){
					if(!imageArr[i].equals("")){
						upindex = i;
						break;
					}
				}
				
				// Either case posts only the record, using whatever server paths upImageArr
				// already holds.
				if(i == 13 || upindex == 13){
					upJiBenXinXi();//一张图片都没有
					return;
				}
						
				// Starts the chain that handler_psucc continues slot by slot.
				uploadImage();
			}
			
		} else if (id == R.id.nongjichezhaopian_bigimage) {
			
			// Swapping in the placeholder drops the view's hold on the enlarged bitmap before the
			// view is hidden.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
		}
	}
	
	
	private LocationManager locManager;

    private LocationListener gpsListener;
    
    /**
     * Called by the adapter when the camera button of a slot is pressed.
     */
    @Override
	public void paizhaoclickFun(int index) {
    	
    	// A fix is required first because onActivityResult parses loc_lat and loc_lng to stamp the
    	// photo.
    	if(loc_lat.equals("")){
    		Toast.makeText(this, "定位成功后再拍照", Toast.LENGTH_SHORT).show();
			return;
		}
    	
		// Stored before any permission prompt, so the camera result still lands in this slot after
		// the permission round trip.
		this.index = index;
			//先判断有没有权限
			if (ContextCompat.checkSelfPermission(DiKuaiNongTianShiYaoXinZhiJianActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(DiKuaiNongTianShiYaoXinZhiJianActivity.this, new String[]{Manifest.permission.CAMERA}, 10086);
			} else {
				
				//有权限，直接拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        	File file_path = new File(camera_path);
	        	if(!file_path.exists()){
	        		file_path.mkdirs();
	        	}
	        	SimpleDateFormat sdf_date = new SimpleDateFormat("yyyyMMddHHmmss");
	        	Date d = new Date(System.currentTimeMillis());
	    		// Names are MT followed by a fourteen-digit timestamp to the second. EXTRA_OUTPUT
	    		// makes the camera write the full-size image to that file rather than return a
	    		// thumbnail.
	    		photo_name = "MT"+sdf_date.format(d)+".jpg";
	    		File f = new File(file_path, photo_name);
	    		intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
	    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
	    		startActivityForResult(intent, 102);
		        
			}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The location grant starts GPS here because onCreate skipped it. locManager is null after
		// onDestroy, so a late answer does nothing.
		if (requestCode == 10087 && locManager != null && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);
		}
		// Repeats the capture steps of paizhaoclickFun once the camera permission is granted,
		// using the slot stored there.
		if (requestCode == 10086) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//同意后拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        	File file_path = new File(camera_path);
	        	if(!file_path.exists()){
	        		file_path.mkdirs();
	        	}
	        	SimpleDateFormat sdf_date = new SimpleDateFormat("yyyyMMddHHmmss");
	        	Date d = new Date(System.currentTimeMillis());
	    		photo_name = "MT"+sdf_date.format(d)+".jpg";
	    		File f = new File(file_path, photo_name);
	    		intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
	    		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
	    		startActivityForResult(intent, 102);
			} else {
				Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "你拒绝了拍照权限，无法使用拍照功能", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	@Override
	public void imageclickFun(Bitmap bit) {
			bigImage.setImageBitmap(bit);
			bigImage.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves imageArr and the draft unchanged.
		if(resultCode == RESULT_OK){
			
				if(Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)){
					//压缩照片
					Bitmap image = compressImageFromFile(camera_path+"/"+photo_name);//压缩后
					if(image == null){
						Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
						return;
					}
					// The copy must be mutable because a Canvas can only draw into a mutable
					// bitmap.
					Bitmap image2 = image.copy(Bitmap.Config.RGB_565, true);
					Canvas canvas = new Canvas(image2);
			      	canvas.drawBitmap(image, 0, 0, null);
			      	Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			      	pen.setColor(Color.RED);
			      	pen.setTextSize(26);
			      	pen.setTypeface(Typeface.create("宋体", Typeface.BOLD));
			      	pen.setTextAlign(Paint.Align.LEFT);
			      	double dlat = Double.parseDouble(loc_lat);
			      	double dlng = Double.parseDouble(loc_lng);
					// The stamp shows longitude, then latitude, each with four decimals, drawn in
					// red 26 px text 20 px from the left and 30 px above the bottom edge.
					String timeStr = "坐标: "+String.format("%.4f", dlng)+","+String.format("%.4f", dlat);
					canvas.drawText(timeStr, 20, image.getHeight()-30, pen);
			    	canvas.save();
			    	canvas.restore();
					
					if (!image.isRecycled()) {
						image.recycle();
						System.gc();
					}
					
					File file_path = new File(camera_path);
					if (!file_path.exists()) {
						file_path.mkdir();
					}
					// Overwrites the camera's file with the stamped image as JPEG at quality 70,
					// so the slot's path keeps pointing to the same file name.
					File f = new File(file_path, photo_name);
					BufferedOutputStream bos;
					try {
						bos = new BufferedOutputStream(new FileOutputStream(f));
						try {
							image2.compress(CompressFormat.JPEG, 70, bos);
							bos.flush();
						} finally {
							bos.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					//把路径更新给适配器
					
					imageArr[index] = camera_path+"/"+photo_name;
					if(index < upindex){
						upindex = index;
					}
					mAdapter.notifyDataSetChanged();
					
					MyLog.e("tag", "照片的路径:"+imageArr[index]);
					
					
					//photos,就是本地的路径，无图片传0
					String photosStr = "";
					for(int i = 0;i<imageArr.length;i++){
						if(i == 0){
							if(imageArr[i].equals("")){
								photosStr = "0";
							}else{
								photosStr = imageArr[i];
							}
						}else{
							if(imageArr[i].equals("")){
								photosStr = photosStr+"$0";
							}else{
								photosStr = photosStr+"$"+imageArr[i];
							}
						}
					}
					
					hcEditor.putString("photos", photosStr);
					hcEditor.commit();
					
					if (!image2.isRecycled()) {
						image2.recycle();
						System.gc();
					}
					if (!image.isRecycled()) {
						image.recycle();
						System.gc();
					}
				}else{
					Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "sd卡不存在",
							Toast.LENGTH_SHORT).show();
				}
		}
		
	}
	
	/**
	 * Returns null when the file cannot be opened, and the caller then asks for a new photo.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;// 只读边,不读内容
            BitmapFactory.decodeFile(srcPath, opts);

            // The long side is divided by 640 and the short side by 480. Example: a portrait 3264
            // high and 2448 wide gives 3264/640 = 5 and 2448/480 = 5. A landscape 4000 wide and
            // 3000 high gives 3000/480 = 6 and 4000/640 = 6.
            int h = (opts.outHeight > opts.outWidth)?(int)Math.ceil((opts.outHeight / 640)):(int)Math.ceil((opts.outHeight / 480));
            int w = (opts.outHeight > opts.outWidth)?(int)Math.ceil((opts.outWidth / 480)):(int)Math.ceil((opts.outWidth / 640));
            // The smaller ratio is used, so neither side shrinks below its target more than
            // needed. A ratio of 0 happens when a side is under its target; then the image is
            // decoded at full size.
            int v = h > w ? w : h;

            MyLog.e("tag", "压缩比率:"+v);

            if(v>0){
                opts.inSampleSize = v;
            }else{
                opts.inSampleSize = 1;
            }

            // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inJustDecodeBounds = false;

            FileInputStream fis = new FileInputStream(srcPath);
            Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
            fis.close();
            return bitmap;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }



	
	/**
	 * Fetches the record for vhcid on a worker thread to prefill four fields. Any outcome other
	 * than ztm 0 with data.chezhu present goes to handler_chefail.
	 */
	private void httpCheData(){//录入质检车前判断车辆信息
		if(!isStop){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// This query uses fuwuqi_qi_url and uid_qi, while both uploads go to
					// fuwuqi_url.
					String url = (fuwuqi_qi_url+"NongJiXinXi.do?m=getOne&vhcid="+
							vhcid+"&u="+uid_qi);
					
					
					HttpGetRequest hgr = new HttpGetRequest(DiKuaiNongTianShiYaoXinZhiJianActivity.this);
					String res = hgr.httpGetRequest(url);
					MyLog.e("tag", "结果:"+res);
					
					if(res.length() == 0){
						handler_chefail.sendEmptyMessage(5);
					}else{
						try {
							JSONObject obj = new JSONObject(res);
							//判断是否有ztm
							if(obj.has("ztm") && obj.getString("ztm").equals("0")){
								//判断是否有data
								if(obj.has("data")){
									JSONObject objData = obj.getJSONObject("data");
									//判断是否有车主信息
									if(objData.has("chezhu")){
										String chezhu = objData.getString("chezhu");
										// Once chezhu is present, phone, xian and hezuoshe are
										// read too. If any of them is missing, getString throws
										// and the catch below reports failure.
										String phone = objData.getString("phone");
										String xian = objData.getString("xian");
										String hezuoshe = objData.getString("hezuoshe");
										
										Message msg = new Message();
										// Passed as an array for handler_chesuccess, which reads
										// positions 0 to 3.
										msg.obj = new String[]{xian, hezuoshe, chezhu, phone};
										handler_chesuccess.sendMessage(msg);
									}else{
										handler_chefail.sendEmptyMessage(5);
									}
								}else{
									handler_chefail.sendEmptyMessage(5);
								}
							}else{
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
	
	//获取车辆信息失败
	private Handler handler_chefail = new Handler(){
		// Even on failure the form is filled: four empty server values are passed, so
		// handler_chesuccess shows only the draft values. The call is made directly on the main
		// thread, not posted as a message.
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiKuaiNongTianShiYaoXinZhiJianActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			// 没有服务器数据时仍然恢复缓存的草稿
			Message draft = new Message();
			draft.obj = new String[] { "", "", "", "" };
			handler_chesuccess.handleMessage(draft);
		}
	};
	
	//获取车辆信息成功,缓存中有值时优先使用缓存
	private Handler handler_chesuccess = new Handler(){
		// Each field prefers a non-empty draft value. Only the first four fall back to the server
		// values, and zjmj falls back to the intent's zjms; the other fields keep what the layout
		// gave them.
		public void handleMessage(Message msg) {
			// Indices 0 to 3 follow the order httpCheData puts them in: xian, hezuoshe, chezhu,
			// phone.
			String[] resArr = (String[]) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			if(hcShare.getString("xian", "").equals("")){
				edit_xiangmuqu.setText(resArr[0]);
			}else{
				edit_xiangmuqu.setText(hcShare.getString("xian", ""));
			}
			
			if(hcShare.getString("hezuoshe", "").equals("")){
				edit_hezuoshe.setText(resArr[1]);
			}else{
				edit_hezuoshe.setText(hcShare.getString("hezuoshe", ""));
			}
			
			if(hcShare.getString("name", "").equals("")){
				edit_name.setText(resArr[2]);
			}else{
				edit_name.setText(hcShare.getString("name", ""));
			}
			
			if(hcShare.getString("dianhua", "").equals("")){
				edit_dianhua.setText(resArr[3]);
			}else{
				edit_dianhua.setText(hcShare.getString("dianhua", ""));
			}
			
			if(hcShare.getString("zjmj", "").equals("")){
				edit_zjmj.setText(zjms);
			}else{
				edit_zjmj.setText(hcShare.getString("zjmj", ""));
			}
			
			if(!hcShare.getString("zysj", "").equals("")){
				edit_zysj.setText(hcShare.getString("zysj", ""));
			}
			
			if(!hcShare.getString("fzdx", "").equals("")){
				edit_fzdx.setText(hcShare.getString("fzdx", ""));
			}
			
			if(!hcShare.getString("zwlx", "").equals("")){
				edit_zwlx.setText(hcShare.getString("zwlx", ""));
			}
			
			if(!hcShare.getString("psnymc", "").equals("")){
				edit_psnymc.setText(hcShare.getString("psnymc", ""));
			}
			
			if(!hcShare.getString("beizhu", "").equals("")){
				edit_beizhu.setText(hcShare.getString("beizhu", ""));
			}
			
			// An empty photos key means no draft photos, so imageArr keeps its current contents.
			if(!hcShare.getString("photos", "").equals("")){
				String photosStr = hcShare.getString("photos", "");
				// $ is a regex metacharacter, hence the character class. An entry of 0 becomes an
				// empty slot; for example, 0$/a.jpg$0 fills only slot 1.
				String[] phoArr = photosStr.split("[$]");
				for(int i = 0;i<phoArr.length;i++){
					if(phoArr[i].equals("0")){
						imageArr[i] = "";
					}else{
						imageArr[i] = phoArr[i];	
					}
				}
				mAdapter.notifyDataSetChanged();
			}
			
		}
	};
	
	/**
	 * Uploads the file of slot upindex on a worker thread. Success needs a reply of exactly two
	 * comma-separated parts; any other reply, including the literal 重新上传, sends handler_pfail.
	 */
	private void uploadImage() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = fuwuqi_url+"FileUploadServlet";
				String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);
				MyLog.e("tag", "res:"+res);
				if(res.equals("重新上传")){
    				handler_pfail.sendEmptyMessage(2);
    			}else{
    				String[] resArr = res.split(",");
    				if(resArr.length == 2){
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
	 * Returns false for a null context, no active network, or a network that is not connected;
	 * otherwise returns that network's availability.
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
	 * Keeps what a recreated activity needs to finish a pending capture and stamp it.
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
		isStop = true;
		// Removing the updates stops GPS callbacks, so the listener no longer writes into the
		// views of a destroyed activity.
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
