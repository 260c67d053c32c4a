/*
 * Shows the phone's GPS position on an AMap map and, when asked, draws nearby machines returned by
 * a server around that position. The location listener takes a single fix, unregisters itself and
 * calls addGPSMark, which places the phone marker and stores the query centre. The "nearby" button
 * clears old markers and starts httpGetRequest on a worker thread. That thread refills parallel
 * lists while holding a lock on fujinList, then signals fujinHandler, which draws one marker per
 * entry with a Bundle attached. Tapping a marker opens an info window whose button stores its data
 * in a tag and opens a dialog that launches the satellite view, navigation or the quality-check
 * screen.
 */
package com.torrolor.shengnongji.mokuai;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.LuXianDialog;
import com.torrolor.other.MyLog;
import com.torrolor.other.WeiXingOrLuXianOrZhiJianDialog;
import com.torrolor.shengnongji.GuGeWeiXingActivity;
import com.torrolor.shengnongji.xinzhijian.OneFuJinNongJiShenSongShenGengSelectActivity;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuJinNongJiActivity extends BaseActivity implements View.OnClickListener{
	public static final String ROUTE_PLAN_NODE = "routePlanNode";
	public static final String TAG = "NaviSDkDemo";
	
	// 存放Activity的List集合
	public static List<Activity> activityList = new LinkedList<Activity>();
	
	/**
	 * Mode chosen in the action dialog: "卫星", "语音" or "质检". It is static, so every instance shares
	 * it, and the info-window button resets it to "卫星" before each dialog opens.
	 */
	private static String WEIXINGORLUXIAN = "卫星";
	private static String LUXIANPOLICY = "dis";

	/**
	 * Holds the info-window button last pressed. Its tag is "lat,lng,gugelat,gugelng,vhcid,sbcs";
	 * jumpWeiXingActivity reads indices 2 and 3 and the 质检 branch reads index 4.
	 */
	private View clicked_vv;              //点击的泡泡上的按钮
	
	private TextView biaoti_title;
	private ImageView biaoti_blackImage;
	private TextView biaoti_rightBu;
	private ImageView dingweiImage;
	private ImageView fujinImage;
	
	private TextView juliTextView;
	private LocationManager locaManager;
	private Spinner juliSpinner = null;
	private Spinner numSpinner = null;
	private SimpleAdapter juliAdapter = null;
	private SimpleAdapter numAdapter = null;
	/**
	 * initSpinner loops over juliArr.length and indexes numArr with the same i, so both arrays
	 * must stay the same length (8 here). Each entry is a number followed by its unit, and the
	 * unit is split off to parse the number.
	 */
	private String[] juliArr = {"500米","1000米","1500米","2000米","2500米","3000米","4000米","5000米"};
	private String[] numArr = {"10辆","20辆","25辆","30辆","35辆","40辆","45辆","50辆"};
	private List<Map<String,Object>> juliList = new ArrayList<Map<String,Object>>();
	private List<Map<String,Object>> numList = new ArrayList<Map<String,Object>>();
	
	private MapView mapView = null;
	private AMap aMap = null;
	private Location location = null;
	private Marker marker = null;
	
	private String mSDCardPath = null;
	private static final String APP_FOLDER_NAME = "BNFuJinNongji";
	String authinfo = null;
	
	/**
	 * These five lists are parallel: index i in each describes the same machine. httpGetRequest
	 * refills them together and fujinHandler reads them by index, both while holding the lock on
	 * fujinList.
	 */
	private List<Map<String,Double>> fujinList = new ArrayList<Map<String, Double>>();//所有附近农机经纬度
	private List<String> fujinTitleList = new ArrayList<String>();//所有附近农机的车牌
	private List<String> vhcidList = new ArrayList<String>();//所有附件农机的vhcid
	private List<String> sbcsList = new ArrayList<String>();//所有附件农机上报次数
	private List<List<String>> otherDataList = new ArrayList<List<String>>();//其他所有数据,包括:所属县,合作社,状态,亩数
	/**
	 * Default radius in metres and default vehicle count. They match index 0 of the two spinners,
	 * which is the selection set at start.
	 */
	private int mi = 500;
	private int tiao = 10;
	private List<Marker> markerList = new ArrayList<Marker>();
	/**
	 * Centre of the nearby query, converted from the GPS fix. It is set only by addGPSMark and is
	 * null until the first fix; the nearby button checks location first, and location is assigned
	 * before addGPSMark runs.
	 */
	private LatLng baidu_lation;
	/**
	 * Navigation target, parsed from tag indices 0 and 1, which hold the machine marker's own
	 * position.
	 */
	private double mouche_baidu_lat;
	private double mouche_baidu_lng;
	
	private RadioGroup mRadioGroup;
	private LuXianDialog luxianDialog;
	private WeiXingOrLuXianOrZhiJianDialog weixingorluxianorzhijianDialog;
	private RadioGroup weixingorluxianorzhijianGroup;
	/**
	 * GPS定位返回对象
	 */
	public LocationListener mLocationListener = new LocationListener() {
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
		public void onLocationChanged(Location loca) {
			// Unregistering first keeps this to a single fix; the locate button registers the
			// listener again to get a new one.
			locaManager.removeUpdates(mLocationListener);
			location = loca;
			addGPSMark();
		}
	};
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView installs the layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongji_fujinnongji);
		// The activity is added to two lists here, and onDestroy removes it from both.
		CloseActivityClass.activityList.add(FuJinNongJiActivity.this);

		//将activity加入activitylist当中
		activityList.add(FuJinNongJiActivity.this);
		
		biaoti_title = (TextView)findViewById(R.id.biaoti_title);
		biaoti_title.setText("附近农机");
		biaoti_rightBu = (TextView)findViewById(R.id.biaoti_title_right);
		biaoti_rightBu.setVisibility(View.GONE);
		biaoti_blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		biaoti_blackImage.setOnClickListener(this);
		
		initSpinner();

		mapView = (MapView)findViewById(R.id.nongji_fujinnongji_mapview);
		// The map must get onCreate with the saved state before getMap is used. The other
		// lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		// Hides every direct child of the map view that is a ZoomControls or an ImageView.
		int childCount = mapView.getChildCount();  
	    for (int i = 0; i < childCount;i++) {  
	       View child = mapView.getChildAt(i);  
	       if (child instanceof ZoomControls || child instanceof ImageView) {  
	           child.setVisibility(View.INVISIBLE);  
	       }  
	    }  
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker ma) {
				// Only machine markers get an object (a Bundle set in fujinHandler); the phone
				// marker from addGPSMark has none, so null identifies it. Returning false leaves
				// the map's default handling, while true consumes the click after the info window
				// is shown.
				Object obj = ma.getObject();
				if(obj==null){
					Toast.makeText(FuJinNongJiActivity.this, "这是手机定位位置", Toast.LENGTH_LONG).show();
					return false;
				}else{
					ma.showInfoWindow();
					return true;
				}
			}
		});
		
		//泡泡
		aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
			@Override
			public View getInfoWindow(Marker mm) {
				View view = null;
				// Any exception while filling the window is printed, and the view built so far is
				// returned; that view is null if inflation itself failed.
				try {
			    	LayoutInflater lj = LayoutInflater.from(getApplicationContext());
			    	view = lj.inflate(R.layout.myqipao_njcx, null);
			    	Bundle bundleObj = (Bundle) mm.getObject();
	    			double lat = bundleObj.getDouble("lat");
	    			double lng = bundleObj.getDouble("lng");
	    			double gugelat = bundleObj.getDouble("gugelat");
	    			double gugelng = bundleObj.getDouble("gugelng");
	    			String cphm = bundleObj.getString("title");
	    			String xian = bundleObj.getString("xian");
	    			String hezuoshe = bundleObj.getString("hzs");
	    			String zhuangtai = bundleObj.getString("zt");
					String mushu = bundleObj.getString("ms");
					String vhcid = "";
					String sbcs = "";
					//如果vhcidList没有数据,说明给客户端之前没有更新
					if(vhcidList.size()!=0){
						vhcid = bundleObj.getString("vhcid");
						sbcs = bundleObj.getString("sbcs");
					}
			    	TextView chepaihao = (TextView)view.findViewById(R.id.myqipao_chepaihao);
			    	TextView suoshuxian = (TextView)view.findViewById(R.id.myqipao_xian);
			    	TextView hezuoshes = (TextView)view.findViewById(R.id.myqipao_hezuoshe);
			    	TextView zt = (TextView)view.findViewById(R.id.myqipao_zhuangtai);
			    	TextView ms = (TextView)view.findViewById(R.id.myqipao_mushu);
			    	chepaihao.setText("车牌号:" + cphm);
			    	suoshuxian.setText("所属县:" + xian);
			    	hezuoshes.setText("合作社:" + hezuoshe);
			    	zt.setText("状态:" + zhuangtai);
			    	ms.setText("亩数:" + mushu);
			    	
			    	Button bt = (Button)view.findViewById(R.id.myqipao_button);
			    	// Six comma-joined fields. String.split drops trailing empty strings, so with
			    	// empty vhcid and sbcs the split yields only 4 parts and index 4 does not
			    	// exist. The 质检 branch checks vhcidList before reading it. Example:
			    	// "30.002,120.1,29.999,120.1,15,3" splits so that split[0] is 30.002.
			    	bt.setTag(lat +","+ lng +","+ gugelat +","+ gugelng +","+ vhcid +","+ sbcs);
			    	bt.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String[] split = ((String)((Button)v).getTag()).split(",");
			    			mouche_baidu_lat = Double.parseDouble(split[0]);
			    			mouche_baidu_lng = Double.parseDouble(split[1]);
			    			// Each opening of the dialog starts in satellite mode, so confirming
			    			// without changing the choice opens the satellite view.
			    			WEIXINGORLUXIAN = "卫星";
			    			clicked_vv = v;
			    			weixingOrluxianDialog();
						}
					});
				}catch (Exception e) {
					e.printStackTrace();
				}
				return view;
			}
			
			@Override
			public View getInfoContents(Marker arg0) {
				return null;
			}
		});
		
		dingweiImage = (ImageView)findViewById(R.id.nongji_fujinnongji_dingwei);
		dingweiImage.setOnClickListener(this);
		fujinImage = (ImageView)findViewById(R.id.nongji_fujinnongji_fujin);
		fujinImage.setOnClickListener(this);
		
		juliTextView = (TextView)findViewById(R.id.nongji_fujinnongji_juli);

		locaManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		boolean isEnable = locaManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// GPS是否打开
		if (!isEnable) {
			Toast.makeText(FuJinNongJiActivity.this, "请打开GPS才能定位", Toast.LENGTH_LONG).show();
		} else {
			// Without either location permission, onCreate returns here, so the network check
			// below is skipped.
			if (ActivityCompat.checkSelfPermission(FuJinNongJiActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED 
					&& ActivityCompat.checkSelfPermission(FuJinNongJiActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			// Updates at most every 1000 ms or every 1 m. The listener removes itself after the
			// first fix.
			locaManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mLocationListener);
			// On a fresh instance location is still null here, so the "locating" toast shows and
			// the listener places the marker later.
			if (location == null) {
				Toast.makeText(FuJinNongJiActivity.this, "正在GPS定位", Toast.LENGTH_LONG).show();
			} else {
				addGPSMark();
			}
		}
		
		// getNetworkType returns only "connect" or "no".
		boolean netStatus = getNetworkType().equals("connect") ? true : false;
		if(!netStatus){
			Toast.makeText(FuJinNongJiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initSpinner() {
		juliSpinner = (Spinner)findViewById(R.id.nongji_fujinnongji_julispinner);
		numSpinner = (Spinner)findViewById(R.id.nongji_fujinnongji_numspinner);
		
		// Each spinner row is a one-entry map under "title", bound by SimpleAdapter to
		// item_spinner_textView.
		for(int i=0;i<juliArr.length;i++){
			Map<String,Object> juliMap = new HashMap<String, Object>();
			Map<String,Object> numMap = new HashMap<String, Object>();
			juliMap.put("title", juliArr[i]);
			numMap.put("title", numArr[i]);
			juliList.add(juliMap);
			numList.add(numMap);
		}
		
		juliAdapter = new SimpleAdapter(FuJinNongJiActivity.this, juliList, R.layout.item_spinner_njcx, new String[]{"title"}, new int[]{R.id.item_spinner_textView});
		numAdapter = new SimpleAdapter(FuJinNongJiActivity.this, numList, R.layout.item_spinner_njcx, new String[]{"title"}, new int[]{R.id.item_spinner_textView});
		
		juliSpinner.setAdapter(juliAdapter);
		numSpinner.setAdapter(numAdapter);
		
		juliSpinner.setSelection(0, true);
		numSpinner.setSelection(0, true);

		juliSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: "1500米".split("米") gives ["1500"], so mi becomes 1500. It is used as
				// the radius in the next request.
				String juli = juliArr[position];
				String[] split = juli.split("米");
				mi =  Integer.parseInt(split[0]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		numSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Example: "25辆" splits to ["25"], so tiao becomes 25. It is used as the count in
				// the next request.
				String num = numArr[position];
				String[] split = num.split("辆");
				tiao =  Integer.parseInt(split[0]);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * 卫星或路线对话框
	 */
	private void weixingOrluxianDialog(){
		// A new dialog is built on every call. Radio changes only update the static mode; the
		// positive button then acts on it.
		weixingorluxianorzhijianDialog = new WeiXingOrLuXianOrZhiJianDialog(FuJinNongJiActivity.this);
		weixingorluxianorzhijianGroup = weixingorluxianorzhijianDialog.getRadioGroup();
		weixingorluxianorzhijianGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.weixingorluxianorzhijiandialog_weixing){
					WEIXINGORLUXIAN = "卫星";
				}else if(checkedId==R.id.weixingorluxianorzhijiandialog_yuyin){
					WEIXINGORLUXIAN = "语音";
				}else if(checkedId==R.id.weixingorluxianorzhijiandialog_zhijian){
					WEIXINGORLUXIAN = "质检";
				}
			}
		});
		weixingorluxianorzhijianDialog.setOnPositiveListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These three tests are independent ifs on one string, so at most one of them
				// matches.
				if(WEIXINGORLUXIAN.equals("卫星")){
					jumpWeiXingActivity();
				}
				
				if(WEIXINGORLUXIAN.equals("语音")){
					// One converter serves two conversions. First it turns the phone's GPS fix
					// into map coordinates, then it is switched to BAIDU input for the machine
					// position. location is non-null here because machine markers exist only after
					// the nearby button, which requires a fix.
					CoordinateConverter converter = new CoordinateConverter(FuJinNongJiActivity.this);
					converter.from(CoordinateConverter.CoordType.GPS);
					converter.coord(new LatLng(location.getLatitude(),location.getLongitude()));
					LatLng myLatLng = converter.convert();
					
					converter.from(CoordinateConverter.CoordType.BAIDU);
					converter.coord(new LatLng(mouche_baidu_lat,mouche_baidu_lng));
					LatLng moucheLatLng = converter.convert();
					
					NavigationDialog navigationDialog = new NavigationDialog(FuJinNongJiActivity.this, myLatLng.latitude, myLatLng.longitude,
							moucheLatLng.latitude, moucheLatLng.longitude);
					navigationDialog.showNavigationAppChooser();
				}
				
				if(WEIXINGORLUXIAN.equals("质检")){
					// Quality check needs a vhcid in the tag; when the server sent none, the
					// dialog stays open after the toast.
					if(vhcidList.size()==0){
						Toast.makeText(FuJinNongJiActivity.this, "请联系负责人更新后台程序", Toast.LENGTH_SHORT).show();
						return;
					}
					//判断是否登陆人工质检账号
					SharedPreferences zhlogin_rgzjzh_sp = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
					String userid = zhlogin_rgzjzh_sp.getString("userid", "");
					if(userid.equals("")){
						Intent intent = new Intent(FuJinNongJiActivity.this, MainActivity.class);
						intent.putExtra("zhtype", "rgzjzh");
						startActivity(intent);
						Toast.makeText(FuJinNongJiActivity.this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
						return;
					}else{
						String tag = (String) clicked_vv.getTag();
						String[] datas = tag.split(",");
						String vhcid = datas[4];
						
						Intent intent = new Intent(FuJinNongJiActivity.this, OneFuJinNongJiShenSongShenGengSelectActivity.class);
						intent.putExtra("vhcid", vhcid);
						startActivity(intent);
					}
				}
				// Only the satellite path, the navigation path and a successful quality-check
				// launch reach this dismiss.
				weixingorluxianorzhijianDialog.dismiss();
			}
		});
		weixingorluxianorzhijianDialog.show();
	}
	
	/**
	 * 跳转卫星地图
	 */
	private void jumpWeiXingActivity(){
		// Indices 2 and 3 of the tag are the gugelat and gugelng values from the marker's Bundle,
		// sent on as Double extras.
		String tag = (String) clicked_vv.getTag();
		String[] datas = tag.split(",");
		
		Double gugelat = Double.parseDouble(datas[2]);
		Double gugelng = Double.parseDouble(datas[3]);
		MyLog.e("tag", "谷歌纬度:"+gugelat+";经度:"+gugelng);
		Intent intent = new Intent(FuJinNongJiActivity.this,GuGeWeiXingActivity.class);
		intent.putExtra("gugelat",gugelat);
		intent.putExtra("gugelng",gugelng);
		startActivity(intent);
	}

	private void addGPSMark() {
		// Turns the raw GPS fix into map coordinates. The result becomes baidu_lation, the centre
		// point sent in the nearby request. Each call replaces the previous phone marker.
		CoordinateConverter converter = new CoordinateConverter(FuJinNongJiActivity.this);
		converter.from(CoordinateConverter.CoordType.GPS);
		converter.coord(new LatLng(location.getLatitude(),location.getLongitude()));
		LatLng gps2baiduLatLng = converter.convert();

		baidu_lation = gps2baiduLatLng;
		
		if (marker != null) {
			marker.remove();
		}
		marker = aMap.addMarker(new MarkerOptions().position(gps2baiduLatLng)
				.title("my").snippet("")
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_marka))));
	}

	@Override
	public void onClick(View v) {
		// Handles three views: back, locate and nearby.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.nongji_fujinnongji_dingwei:
			// For locate, a missing network only triggers a toast; it does not stop the GPS
			// request.
			boolean netStatus = getNetworkType().equals("connect") ? true : false;
			if(!netStatus){
				Toast.makeText(FuJinNongJiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
			boolean isEnable1 = locaManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!isEnable1) {
				Toast.makeText(FuJinNongJiActivity.this, "请打开GPS才能定位", Toast.LENGTH_LONG).show();
			} else {
				if (ActivityCompat.checkSelfPermission(FuJinNongJiActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED 
						&& ActivityCompat.checkSelfPermission(FuJinNongJiActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				// Re-registers with 500 ms and 0 m, so the next fix arrives whether or not the
				// phone moved. If an older fix exists, the marker is redrawn at that position
				// right away.
				locaManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 0, mLocationListener);
				if (location == null) {
					Toast.makeText(FuJinNongJiActivity.this, "正在GPS定位", Toast.LENGTH_LONG).show();
				} else {
					addGPSMark();
				}
			}
			break;
		case R.id.nongji_fujinnongji_fujin:
			// The query centre comes from the fix, so no request is made until one exists.
			if(location==null){
				Toast.makeText(FuJinNongJiActivity.this, "正在GPS定位", Toast.LENGTH_LONG).show();
				return;
			}
			boolean isConnectNet = getNetworkType().equals("connect") ? true : false;
			if(!isConnectNet){
				Toast.makeText(FuJinNongJiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Takes old machine markers off the map before the new request. markerList itself is
			// emptied in fujinHandler.
			for(int i=0;i<markerList.size();i++){
				markerList.get(i).remove();
			}
			httpGetRequest();
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread. It
	 * locks fujinList like the worker does, so the lists cannot be rebuilt while markers are being
	 * drawn.
	 */
	private Handler fujinHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (fujinList) {
			if (fujinList.size() == 0) {
				Toast.makeText(FuJinNongJiActivity.this, "附近无农机", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(FuJinNongJiActivity.this, "附近有农机", Toast.LENGTH_LONG).show();
			}
			markerList.clear();
			for (int i = 0; i < fujinList.size(); i++) {
				Map<String, Double> map = fujinList.get(i);
				Double lat = map.get("lat");
				Double lng = map.get("lng");
				Double gugelat = map.get("gugelat");
				Double gugelng = map.get("gugelng");
				String xian = otherDataList.get(i).get(0);
				String hezuoshe = otherDataList.get(i).get(1);
				String zhuangtai = otherDataList.get(i).get(2);
				String mushu = otherDataList.get(i).get(3);
				// lat and lng here are the marker coordinates computed as base plus lat3 and lng3
				// in httpGetRequest.
				LatLng latLng = new LatLng(lat, lng);
				Marker marker = aMap.addMarker(new MarkerOptions()
						.position(latLng)
						.title(vhcidList.get(i))
						.snippet("")
						.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_marka))));

				// This Bundle is what the info-window adapter reads back. Its keys must match
				// those read there, such as "hzs", "zt" and "ms".
				Bundle bundle = new Bundle();
				bundle.putDouble("lat", lat);
				bundle.putDouble("lng", lng);
				bundle.putDouble("gugelat", gugelat);
				bundle.putDouble("gugelng", gugelng);
				bundle.putString("title", fujinTitleList.get(i));
				bundle.putString("xian", xian);
				bundle.putString("hzs", hezuoshe);
				bundle.putString("zt", zhuangtai);
				bundle.putString("ms", mushu);
				if(vhcidList.size()!=0){
					bundle.putString("vhcid", vhcidList.get(i));
					bundle.putString("sbcs", sbcsList.get(i));
				}
				marker.setObject(bundle);
				
				markerList.add(marker);
			}
			}
		}
	};
	
	/**
	 * Posted when the response body is null or empty.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(FuJinNongJiActivity.this, "服务器异常,请重新请求", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Posted with the server's non-"0" ztm value in msg.obj.
	 */
	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ztm = (String) msg.obj;
			Toast.makeText(FuJinNongJiActivity.this, "返回ztm为"+ztm+",返回数据不正确", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Posted when "data" is absent or an entry lacks any required key.
	 */
	private Handler handler_wucanshu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(FuJinNongJiActivity.this, "返回的数据不正确", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * 附近农机Url请求
	 */
	private void httpGetRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The subsidy flag defaults to "1" when nothing is stored. The base URL is stored
				// under fuwuqi_url, and the request path, radius, count and centre are appended to
				// it.
				SharedPreferences butieBlackSp = getSharedPreferences("butie", Context.MODE_PRIVATE);
				String butie = butieBlackSp.getString("butie", "1");
				//服务器url
				SharedPreferences furl = FuJinNongJiActivity.this.getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
				String url = furl.getString("fuwuqi_url", null);
				String fujinUrl = url + "Vehicle.do?m=near&lng="+baidu_lation.longitude+"&lat="+baidu_lation.latitude+"&mi="+mi+"&tiao="+tiao+"&ditu=baidu&subsidy="+butie;
				MyLog.e("tag", "请求附近农机的url:"+fujinUrl);
				String json = new HttpGetRequest(FuJinNongJiActivity.this).httpGetRequest(fujinUrl);
				MyLog.e("tag", "附近农机返回来的数据:"+json);
				if (json == null || json.length() == 0) {
					handler_null.sendEmptyMessage(1);
					return;
				}
				// Clearing inside the lock keeps a previous result from mixing with this one and
				// keeps the UI thread from reading half-filled lists.
				synchronized (fujinList) {
				fujinList.clear();
				fujinTitleList.clear();
				vhcidList.clear();
				sbcsList.clear();
				otherDataList.clear();
				try {
					JSONObject obj = new JSONObject(json);
					if(obj.has("ztm")){
						String ztm = obj.getString("ztm");
						if(ztm.equals("0")){
							if(obj.has("data")){
								JSONArray array = obj.getJSONArray("data");
								for(int i=0;i<array.length();i++){
									JSONObject fujinObj = array.getJSONObject(i);
									// Each entry needs all 13 keys. On the first incomplete entry
									// the thread returns: the lists keep only the earlier entries
									// and no draw message is sent, so the map stays empty of
									// machines.
									if(!fujinObj.has("lat") || !fujinObj.has("lng") || !fujinObj.has("lat3") || !fujinObj.has("lng3") || !fujinObj.has("lat2") || !fujinObj.has("lng2")
											|| !fujinObj.has("cphm") || !fujinObj.has("vhcid") || !fujinObj.has("sbcs") || !fujinObj.has("xian") || !fujinObj.has("hezuoshe")
											|| !fujinObj.has("ms") || !fujinObj.has("zt")){
										handler_wucanshu.sendEmptyMessage(2);
										return;
									}
									Double lat3 = fujinObj.getDouble("lat3");
									Double lng3 = fujinObj.getDouble("lng3");
									Double lat2 = fujinObj.getDouble("lat2");
									Double lng2 = fujinObj.getDouble("lng2");
									Double lat = fujinObj.getDouble("lat");
									Double lng = fujinObj.getDouble("lng");
									// 偏移量加基准坐标得到标注点和谷歌点
									lat3 = lat + lat3;
									lng3 = lng + lng3;
									lat2 = lat + lat2;
									lng2 = lng + lng2;
									Map<String, Double> map = new HashMap<String, Double>();
									map.put("lat", lat3);
									map.put("lng", lng3);
									map.put("gugelat", lat2);
									map.put("gugelng", lng2);
									fujinList.add(map);
									
									String cphm = fujinObj.getString("cphm");
									fujinTitleList.add(cphm);
									
									// Given the check above, this always holds, so vhcidList and
									// sbcsList grow in step with fujinList.
									if(fujinObj.has("vhcid")){
										String vhcid = fujinObj.getInt("vhcid") +"";
										String sbcs = fujinObj.getInt("sbcs") +"";
										
										vhcidList.add(vhcid);
										sbcsList.add(sbcs);
									}
									
									String xian = fujinObj.getString("xian");
									String hezuoshe = fujinObj.getString("hezuoshe");
									// ms is read as a double, so a value of 12 is shown as "12.0".
									String mushu = fujinObj.getDouble("ms") +"";
									String zhuangtai = fujinObj.getString("zt");
									
									List<String> other = new ArrayList<String>();
									other.add(xian);
									other.add(hezuoshe);
									other.add(zhuangtai);
									other.add(mushu);
									otherDataList.add(other);
								}
								// Sent only after every entry has parsed, so the handler draws a
								// complete list.
								fujinHandler.sendEmptyMessage(0);
							}else{
								handler_wucanshu.sendEmptyMessage(2);
								return;
							}
						}else{
							Message msg = new Message();
							msg.obj = obj.getString("ztm");
							handler_ztm.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
			}
		}).start();
	}
	
	@Override
    protected void onDestroy() {
        // Stops GPS updates so the listener no longer runs after the screen is gone, then undoes
        // both list registrations and destroys the map.
        locaManager.removeUpdates(mLocationListener);
        CloseActivityClass.activityList.remove(FuJinNongJiActivity.this);
        activityList.remove(FuJinNongJiActivity.this);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	//判断有无网络
	public String getNetworkType() {  
	    ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    String type = "no";  
	    NetworkInfo info = cm.getActiveNetworkInfo(); //获取可用的网络连接服务  
	    if (info != null && info.isConnected()) { //判断是否有可用的网络  
	        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {  
	            type = "connect";  
	        } else {  
	            type = "connect";  
	        }  
	    }  
	    return type;  
	}  
}
