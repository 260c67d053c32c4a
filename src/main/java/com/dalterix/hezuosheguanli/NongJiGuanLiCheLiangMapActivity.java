/*
 * Shows the current positions of the user's vehicles as markers on an AMap map, each with a custom
 * info window of details. onCreate reads the user id and server address from shared preferences,
 * registers the activity as the map's click, marker-click and info-window handler, and starts a
 * background GET if a network is up. The thread parses the reply into four lists that share one
 * index per vehicle, then messages one of four Handlers on the main thread. On success, markers
 * are added, the camera centres on the first vehicle, and its info window opens.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.CoordinateConverter.CoordType;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements all three map callback interfaces, so onCreate passes this activity to the map as
 * marker-click, map-click and info-window listener.
 */
public class NongJiGuanLiCheLiangMapActivity extends BaseActivity implements OnMarkerClickListener, OnMapClickListener, InfoWindowAdapter{

	private String uid;
	private String fuwuqi_url;//请求地址
	private String tdfuwuqi_url;//通道服务器地址
	private TextView biaotiText;
	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	private MapView jiankong_mapview;
	private AMap jiankong_amap;
	/**
	 * Marker whose info window was last opened: the first vehicle's after loading, then whichever
	 * marker was clicked; a map click hides its window.
	 */
	private Marker qipao_marker;//气泡marker
	/**
	 * markerList, latArr, lngArr and qipaoList are filled together in httpData, so index i in each
	 * refers to the same vehicle.
	 */
	private List<String> markerList;//车的marker列表
	private List<Double> latArr;//车的纬度列表
	private List<Double> lngArr;//车的经度列表
	//检测经纬度的坐标转换
    private CoordinateConverter converter;//定义一个坐标转换
    /**
     * One row per vehicle of eight strings, in this order: plate, GPS time, speed, area, param2,
     * position text, longitude, latitude.
     */
    private List<List<String>> qipaoList;

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongjiguanlichaliangmap);
		//获取数据
		tdfuwuqi_url = new PublicClass().TDFUWUQI;		SharedPreferences firstpreferences = getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
		uid = firstpreferences.getString("userid2", "");
		fuwuqi_url = firstpreferences.getString("fuwuqi_url", "");
		//坐标转换，源坐标为GPS
		converter = new CoordinateConverter(this);
		converter.from(CoordType.GPS);
		//标题
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("车辆位置");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		//黑色背景和progressbar
		blackView = findViewById(R.id.nongjiguanlicheliangmap_blackview);
		proBar = (ProgressBar) findViewById(R.id.nongjiguanlicheliangmap_probar);
		//检测地图的mapview
		jiankong_mapview = (MapView) findViewById(R.id.nongjiguanlicheliangmap_mapview);
		// The MapView gets the saved state before getMap is called; onDestroy later passes the
		// destroy event on to it.
		jiankong_mapview.onCreate(savedInstanceState);
		jiankong_amap = jiankong_mapview.getMap();		
		jiankong_amap.setOnMapClickListener(this);//地图的点击事件
		jiankong_amap.setOnMarkerClickListener(this);//点击marker
		jiankong_amap.setInfoWindowAdapter(this);//自定义气泡
		//车辆图标marker列表
		markerList = new ArrayList<String>();
		//车辆纬度列表
		latArr = new ArrayList<Double>();
		//车辆经度列表
		lngArr = new ArrayList<Double>();
		//气泡list
		qipaoList = new ArrayList<List<String>>();
		//检查网络连接
		if (isNetConnected(this) == false) {
			// Without a network, the overlay is hidden and no request is started.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);			
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			return;
		} else {
			httpData();
		}
	}
	//坐标集合中循环添加marker
	private void xunhuanAddMarker() {
		
		// Loops over markerList's size and reads latArr and lngArr at the same index, so all three
		// lists must be the same length.
		for (int i = 0; i < markerList.size(); i++) {
			
			//定义一个gps经纬度信息实体类
	        LatLng sourceLatLng =  new LatLng(latArr.get(i), lngArr.get(i));
	        //将gps经纬度转换成自定义的经纬度
	        converter.coord(sourceLatLng);  
	        //转换完成的经纬度
	        LatLng desLatLng = converter.convert();
			
			// The title is the vehicle name; getInfoWindow later maps it back to the vehicle's
			// info row with markerList.indexOf.
			Marker yonghu_marker = jiankong_amap.addMarker(new MarkerOptions()                                                                                                      
                          .position(desLatLng)
                          .icon(myMarker(markerList.get(i)))
                          .title(markerList.get(i))//标题用于查找对应的气泡数据
                          .snippet("副标题")                                                                                                       
                          .draggable(true)
                          .zIndex(101)//设置多个Marker的叠加顺序                          
                          .anchor(0, 0.1f)//设置marker锚点
                          );
			// Keeps the first vehicle's marker so the success handler can open its info window.
			if (i == 0) {
				qipao_marker = yonghu_marker;
			}
        
		}
	}
	//自定义marker样式
	private BitmapDescriptor myMarker(String num) {
	    // Draws the name onto a marker layout; fromView turns the view into the bitmap used as the
	    // icon.
	    View views = getLayoutInflater().inflate(R.layout.mymarker2, null);
	    TextView detailtext = (TextView) views.findViewById(R.id.mymarker_textview);
	    detailtext.setText(num);
	    return BitmapDescriptorFactory.fromView(views);
	}
	//marker点击事件
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		this.qipao_marker = marker;
		// Returning false lets the map run its default marker-click handling as well.
		return false;
	}
	//地图的点击事件
	@Override
	public void onMapClick(LatLng latLng) {
		if (qipao_marker != null) {
			qipao_marker.hideInfoWindow();
		}
	}
	//气泡参数，自定义气泡样式
	@Override
	public View getInfoContents(Marker marker) {
		// Returns null here; getInfoWindow supplies the whole window instead.
		return null;
	}
	//气泡参数，自定义气泡样式
	@Override
	public View getInfoWindow(Marker marker) {
		
		// Each marker's title was taken from markerList, so the name is found. If two vehicles
		// share a name, indexOf returns the first one, and both markers show that vehicle's row.
		int qipaoNum = markerList.indexOf(marker.getTitle());
		
		View views = getLayoutInflater().inflate(R.layout.myqipao, null);//获得的自定义的layput
		//车牌号
		TextView chepaihao_text = (TextView) views.findViewById(R.id.myqipao_chepaihao);
		//时间
		TextView time_text = (TextView)views.findViewById(R.id.myqipao_shijian);
		//速度
		TextView sudu_text = (TextView)views.findViewById(R.id.myqipao_sudu);
		//今日面积
		TextView jinri_text = (TextView)views.findViewById(R.id.myqipao_jinriarea);
		//参数
		TextView canshu_text = (TextView)views.findViewById(R.id.myqipao_canshu);
		//位置
		TextView weizhi_text = (TextView)views.findViewById(R.id.myqipao_weizhi);
		//经度
		TextView lng_text = (TextView)views.findViewById(R.id.myqipao_lng);	
		//纬度
		TextView lat_text = (TextView)views.findViewById(R.id.myqipao_lat);
		
		// Indices 0 to 7 follow the order in which httpData adds fields to each row.
		chepaihao_text.setText("车牌号: " + qipaoList.get(qipaoNum).get(0));
		time_text.setText("时间: " + qipaoList.get(qipaoNum).get(1));
		sudu_text.setText("速度: " + qipaoList.get(qipaoNum).get(2));
		jinri_text.setText("今日作业面积: " + qipaoList.get(qipaoNum).get(3));
		canshu_text.setText("参数: " + qipaoList.get(qipaoNum).get(4));
		weizhi_text.setText("位置: " + qipaoList.get(qipaoNum).get(5));
		lng_text.setText("经度: " + qipaoList.get(qipaoNum).get(6));
		lat_text.setText("纬度: " + qipaoList.get(qipaoNum).get(7));
		
		return views;
	}
	
	private void httpData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//请求地址
				String HzsCamera_HTTP = tdfuwuqi_url + "HzsVehicle.do?m=vhcstate&u=" + uid + "&url=" + fuwuqi_url;
				String gpsString = new HttpGetRequest(NongJiGuanLiCheLiangMapActivity.this).httpGetRequest(HzsCamera_HTTP);
				MyLog.e("tag", "结果:" + gpsString);
				
				// A null or empty reply is reported through handler_null and nothing is parsed.
				if (gpsString == null || gpsString.length() == 0) {
					handler_null.sendEmptyMessage(0);
					return;
				}
				
				JSONObject json;
				try {
					json = new JSONObject(gpsString);
					
					String ztm = json.getString("ztm");
					
					// A ztm of "0" means success; any other value goes to handler_fail.
					if (ztm.equals("0")) {
						JSONArray dataJsonArr = json.getJSONArray("data");
						
						//直接判断数组长度是否为0；0则无设备
						if (dataJsonArr.length() == 0) {
							// An empty data array means there are no vehicles, so no markers are
							// added and the camera is not moved.
							handler_0.sendEmptyMessage(1);
							return;
						}
						
						for (int i = 0; i < dataJsonArr.length(); i++) {
							JSONObject jsonObject = dataJsonArr.getJSONObject(i);
							String mingcheng = jsonObject.getString("mingcheng");
							JSONObject vs = jsonObject.getJSONObject("vs");
							String cphm = vs.getString("cphm");//车牌号码
							String posinfo = vs.getString("posinfo");
							String param2 = vs.getString("param2");//参数
							String gps_timeString = vs.getString("gps_time");//时间
							double area = vs.getDouble("area");
							// "%.2f" rounds to two decimals, for example 3.456 becomes "3.46",
							// using the default locale.
							String areaString = String.format("%.2f", area);//作业面积保留两位小数
							double veo = vs.getDouble("veo");
							String veoString = String.format("%.2f", veo);//速度保留两位小数
							double vslatitude = vs.getDouble("lat");//纬度
							double vslongitude = vs.getDouble("lng");//经度
							
							// The name and both coordinates are added to the lists in the same
							// iteration, which keeps index i matched to the row added below.
							markerList.add(mingcheng);//车辆图标列表
							latArr.add(vslatitude );//纬度列表
							lngArr.add(vslongitude );//经度列表
							
							List<String> qipaoListChild = new ArrayList<String>();
							qipaoListChild.add(cphm);
							qipaoListChild.add(gps_timeString);
							qipaoListChild.add(veoString);
							qipaoListChild.add(areaString);
							qipaoListChild.add(param2);
							qipaoListChild.add(posinfo);
							// The info window shows the raw GPS coordinates, not the converted
							// ones used for the marker.
							qipaoListChild.add("" + vslongitude);
							qipaoListChild.add("" + vslatitude);
							
							qipaoList.add(qipaoListChild);
						}
						//ztm为0，请求成功
						handler_succ.sendEmptyMessage(3);
						
					} else {
						//ztm为其他，请求失败
						handler_fail.sendEmptyMessage(2);
					}
					
				} catch (JSONException e) {
					// A parse error goes to handler_fail. Lists may be
					// left partly filled.
					e.printStackTrace();
					handler_fail.sendEmptyMessage(2);
				}
				
			}
		}).start();
	}
	//返回数据为null
	private Handler handler_null = new Handler() {
		// Each failure Handler hides the overlay and shows a toast; the message's what value is
		// not read.
		public void handleMessage(Message msg) {	
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiGuanLiCheLiangMapActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
			
		};
	};
	//没有车辆Handler
	private Handler handler_0 = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);			
			Toast.makeText(NongJiGuanLiCheLiangMapActivity.this, "没有车辆", Toast.LENGTH_LONG).show();
		};
	};
	//返回数据失败
	private Handler handler_fail = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);			
			Toast.makeText(NongJiGuanLiCheLiangMapActivity.this, "返回数据失败", Toast.LENGTH_LONG).show();
		};
	};
	//请求成功Handler
	private Handler handler_succ = new Handler() {
		public void handleMessage(Message msg) {
			// onDestroy sets the map to null, so a success message that arrives late does nothing.
			if (jiankong_amap == null) {
				return;
			}
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			//添加车辆marker
			xunhuanAddMarker();
	        //将gps经纬度转换成自定义的经纬度		        
	        LatLng sourceLatLng =  new LatLng(latArr.get(0), lngArr.get(0));
	        converter.coord(sourceLatLng);  
	        LatLng desLatLng = converter.convert();
	        
	        // Sets zoom level 6 first, then moves the centre without changing the zoom.
	        jiankong_amap.moveCamera(CameraUpdateFactory.zoomTo(6));//改变缩放等级
	        jiankong_amap.moveCamera(CameraUpdateFactory.changeLatLng(desLatLng));//改变地图中心目标
			
			qipao_marker.showInfoWindow();
		};
	};	
	
	//检查网络
	public boolean isNetConnected(Context context) {  
	    // Returns true only when there is an active network that is both connected and available;
	    // a null context gives false.
	    if (context != null) {  
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
	        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {   
	            return mNetworkInfo.isAvailable();  
	        }  
	    }  
	    return false;  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any success message still queued for this Handler before the map reference is
		// cleared.
		handler_succ.removeCallbacksAndMessages(null);
		jiankong_amap = null;
		if (jiankong_mapview != null) {
			jiankong_mapview.onDestroy();
		}
	}
	
}
