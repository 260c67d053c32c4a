/*
 * Measures a field by moving along its boundary. The trace client streams corrected GPS points
 * into a live track line. The finish button closes that track into a loop, computes its perimeter
 * and area, and draws a filled polygon. Location updates drive the map's blue dot and centre the
 * camera once, on the first fix. The finish, reset and save buttons share the track line, the
 * closed line, the polygon and the button states: reset clears them all and restarts tracing, and
 * save watermarks a map screenshot with the shown area and perimeter and writes it to the camera
 * folder.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceStatusListener;
import com.bean.MyLatLng;
import com.example.dalterix.R;
import com.torrolor.other.BitMapUtils;
import com.torrolor.other.MyLog;
import com.dalterix.http.LoadingUtil;
import com.dalterix.lvsezhongyang.BaseChenJinStatusActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CeMuCeJuYiDongActivity extends BaseChenJinStatusActivity implements LocationSource, AMapLocationListener, View.OnClickListener, TraceStatusListener {

	/**
	 * mLatLngs and markers grow together in addMarker, so index i in one matches index i in the
	 * other.
	 */
	private List<MyLatLng> mLatLngs = new ArrayList<>();
	private List<Marker> markers = new ArrayList<>();
	
	private TextView tv_yuzhi;   //放大级别显示文字
	
	private Button tv_chehui;    //撤回按钮
	private Button tv_wancheng;  //完成并测量按钮
	
	/**
	 * True only after a successful finish; setArea reads it to enable or disable the finish
	 * button.
	 */
	private boolean isEnd = false;
	
	private Button tv_baocun;    //保存按钮
	
	private TextView mPerimeterTv;
	private TextView mAreaTv;
	private Polygon polygon;
	private Button tv_dadian;    //打点按钮
	
    private AMap aMap;
    private MapView mMapView;
    private UiSettings mUiSettings;
   

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MyLocationStyle myLocationStyle;
    
    private LatLng mCurrentLatLng;
    /**
     * polylineGuiji is the latest corrected track from onTraceStatus; polyline is the closed copy
     * built on finish.
     */
    private Polyline polyline,polylineGuiji;
    private int checkPos;
    //标记自动吸附距离阈值(米)，随缩放级别变化
    private int yuzhi = 500;
    private Marker touchMark;
    private PolygonOptions polygonOptions = new PolygonOptions();
    
    /**
     * Makes the camera jump to the user only on the first good fix, so later fixes leave the
     * camera where the user moved it.
     */
    private boolean isFristLocation = true;
    
    //地图轨迹实时纠偏相关
  	private LBSTraceClient lbsTraceClient;
  	UiSettings uiSettings;
  	
  	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cemu_yidong);
		iniTile();
		mPerimeterTv = (TextView) findViewById(R.id.perimeter);
        mAreaTv = (TextView) findViewById(R.id.area);
        tv_yuzhi = (TextView) findViewById(R.id.tv_yuzhi);
        tv_chehui = (Button) findViewById(R.id.tv_chehui);
        tv_wancheng = (Button) findViewById(R.id.tv_wancheng);
        tv_dadian = (Button) findViewById(R.id.tv_dadian);
        tv_baocun =  (Button) findViewById(R.id.tv_baocun);
        tv_chehui.setOnClickListener(this);    //撤回
        tv_wancheng.setOnClickListener(this);   //完成并测量
        tv_baocun.setOnClickListener(this);    //保存
        tv_dadian.setOnClickListener(this);     //打点
        // Runs after the views are bound, because its camera listener writes to tv_yuzhi.
        initMap(savedInstanceState);
	}
	
	private void initMap(Bundle savedInstanceState) {
		mMapView = (MapView) findViewById(R.id.map_view);
        // MapView must get onCreate with the saved state before getMap; the lifecycle overrides
        // below forward resume, pause, save and destroy in the same way.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(true);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);
        
        myLocationStyle=new MyLocationStyle();
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true); 
        myLocationStyle.myLocationType(5);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        aMap.setTrafficEnabled(false);// 不显示实时交通状况
        // Zoom starts at the cap of 16, so the threshold set on camera change is never below 62 m
        // (1000/16 = 62.5, truncated).
        aMap.setMaxZoomLevel(16);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

        uiSettings=aMap.getUiSettings();
		uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
		// Tracing starts at once and results arrive in onTraceStatus; if getInstance throws,
		// lbsTraceClient stays null and the later null checks skip tracing.
		try {
			lbsTraceClient = LBSTraceClient.getInstance(this);
			lbsTraceClient.startTrace(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            	
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            	tv_yuzhi.setText(cameraPosition.zoom+"");
            	// The threshold shrinks as zoom grows: zoom 10 gives 100 m, zoom 16 gives 62 m.
            	yuzhi = (int) (1000/cameraPosition.zoom);
            }
        });
	}
	
	
	private void iniTile() {
		ImageView imageView = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CeMuCeJuYiDongActivity.this.onBackPressed();
			}
		});
	}
	
    /**
     * Averages each coordinate separately: (30, 120) and (32, 122) give (31, 121).
     */
    private LatLng getCenterLatlng(LatLng target,LatLng target1){
        double latDis = (target.latitude+target1.latitude)/2;
        double lgtDis = (target.longitude+target1.longitude)/2;
        return new LatLng(latDis,lgtDis);
    }
	
	//标记
	private void chageMarker(){
		// checkPos must be a valid index into both markers and mLatLngs.
		Marker marker = markers.get(checkPos);
		mLatLngs.get(checkPos).setState(1);
		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location100));
	}
	
	private void addMarker(com.amap.api.maps.model.LatLng latLng){
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng).draggable(false).visible(true);
		Marker marker = aMap.addMarker(markerOptions);
		// The tag is the new point's 1-based position, taken before the add: the first marker gets
		// 1 because the list is still empty.
		marker.setObject(mLatLngs.size()+1);
 		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));
 		marker.setAnchor(0.5f, 0.5f);
 		mLatLngs.add(new MyLatLng(latLng,1));
 		markers.add(marker);
	}
	
	
	private void setPerimeter() {
		// Sums the distances between consecutive points, so the closing point added on finish
		// counts the return leg: A, B, C, A gives AB + BC + CA. With "#.00", 0.5 m prints as
		// ".50".
		List<com.amap.api.maps.model.LatLng> points = polyline.getPoints();
		float perimeter = 0;
		for (int i = 0; i <points.size()-1;i++) {
			com.amap.api.maps.model.LatLng point1 = points.get(i);
			com.amap.api.maps.model.LatLng point2 = points.get(i+1);
			perimeter+=AMapUtils.calculateLineDistance(point1, point2);
		}
         DecimalFormat df = new DecimalFormat("#.00");
		mPerimeterTv.setText("周长:"+ df.format(perimeter)+"米");
	}
	
	private void setArea() {
		List<com.amap.api.maps.model.LatLng> points1 = new ArrayList<com.amap.api.maps.model.LatLng>();
		// Reads polygon, so drawRect must have created it before this runs.
		points1.addAll(polygon.getPoints());
		String area = calculateArea(points1);
		mAreaTv.setText("面积:"+area+"亩");
		if (isEnd) {
			tv_wancheng.setEnabled(true);
		} else {
			tv_wancheng.setEnabled(false);
		}
	}
	
	private void drawRect() {
		// The first call builds the polygon from the shared polygonOptions (styled by
		// createAreaStyle) with a white stroke; later calls only replace its points.
		if (polygon==null) {
			polygonOptions.addAll(polylineGuiji.getPoints());
			polygonOptions.strokeColor(getResources().getColor(R.color.while_color));
			polygon = aMap.addPolygon(polygonOptions);
		} else {
			polygon.setPoints(polylineGuiji.getPoints());
		}
		// Takes the white closed line off the map, leaving the polygon's own outline.
		if (polyline!=null) polyline.remove();
		setArea();
	}
	
	/**
	 * Shoelace sum over projected points: each point becomes x = k·longitude·cos(scaled latitude)
	 * and y = k·latitude, each term adds x_i·y_(i+1) − x_(i+1)·y_i, and the last-to-first pair
	 * after the loop closes the ring. Fewer than three points give 0. Dividing by 1000000 without
	 * a scale cannot throw, because a power of ten always gives a terminating result.
	 */
	private java.math.BigDecimal polygon_area(List<LatLng> latLngs){
        if(3 > latLngs.size()){
            return new java.math.BigDecimal(0);
        }
        double sum = 0;
        for(int i=0;i<latLngs.size()-1;i++){
        	LatLng pt1= latLngs.get(i);
        	LatLng pt2= latLngs.get(i+1);
            double xy1 = 111319.49079327357*pt1.longitude*Math.cos(pt1.latitude*0.017453292519943295);
            double xy2 = 111319.49079327357*pt1.latitude;
            double xy3 = 111319.49079327357*pt2.longitude*Math.cos(pt2.latitude*0.017453292519943295);
            double xy4 = 111319.49079327357*pt2.latitude;
            sum += xy1*xy4 - xy3*xy2;
        }
        LatLng pt1= latLngs.get(latLngs.size()-1);
        LatLng pt2= latLngs.get(0);
        double xy1 = 111319.49079327357*pt1.longitude*Math.cos(pt1.latitude*0.017453292519943295);
        double xy2 = 111319.49079327357*pt1.latitude;
        double xy3 = 111319.49079327357*pt2.longitude*Math.cos(pt2.latitude*0.017453292519943295);
        double xy4 = 111319.49079327357*pt2.latitude;
        sum = sum +(xy1*xy4 - xy3*xy2);

        java.math.BigDecimal bigDecimal = new java.math.BigDecimal(Math.abs(sum*0.5));
        return bigDecimal.divide(new java.math.BigDecimal(1000000));
    }
	
	
    public String calculateArea(List<com.amap.api.maps.model.LatLng> latLngs) {
        // Multiplies AMap's area by 0.0015 before formatting, so 10000 gives "15.00"; setArea
        // shows this number with the 亩 unit.
        float calculateArea = AMapUtils.calculateArea(latLngs);
        java.math.BigDecimal b1 = new java.math.BigDecimal(calculateArea);
        java.math.BigDecimal b2 = new java.math.BigDecimal(0.0015);
        b1 = b1.multiply(b2);
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(b1);

    }

	private void createAreaStyle() {
        // Alpha 0x80 makes the fill half transparent; these shared options must be set before
        // drawRect first uses them.
        int colorFU = Color.parseColor("#80639fd7");
        polygonOptions.strokeWidth(10);
        polygonOptions.strokeWidth(10);
        polygonOptions.fillColor(colorFU);
	}
	
	private int getNearestLatLng(LatLng mCurrentLatLng2) {
		// Returns the first stored point in insertion order whose distance, truncated to whole
		// metres, is under yuzhi, not the closest one; returns -1 when none qualifies or the list
		// is empty.
		for (int i = 0; i < mLatLngs.size(); i++) {
			if ((int)AMapUtils.calculateLineDistance(mCurrentLatLng2, mLatLngs.get(i).getLatLng())<yuzhi) {
				return i;
			}
		}
		return -1;
	}
	
	
    //生命周期方法
    @Override
    protected void onDestroy() {
        // Tracing is stopped before the activity and the map view are torn down.
        if (lbsTraceClient != null) lbsTraceClient.stopTrace();
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The client is built only once; if the constructor throws, the method returns with it
		// still null, so the next activate tries again. deactivate destroys and nulls it, so a
		// later activate builds a fresh one.
		if (mlocationClient == null) {
			try {
				mlocationClient = new AMapLocationClient(this);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			// 开启定位
	     	mlocationClient.startLocation();
		}
	}
	

	@Override
	public void deactivate() {
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (mListener != null && aMapLocation != null) {
				// Only error code 0 counts as a fix; mCurrentLatLng keeps the last good position.
				if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
					if(isFristLocation){
                        aMap.moveCamera(CameraUpdateFactory
                                .changeLatLng(new com.amap.api.maps.model.LatLng(
                                        aMapLocation.getLatitude(), aMapLocation
                                        .getLongitude())));
                        isFristLocation = false;
                    }
					mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
					String aMapLocationlat = "" + aMapLocation.getLatitude();
					String aMapLocationlon = "" + aMapLocation.getLongitude();
					mCurrentLatLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
					MyLog.e("CeMuCeJu", "当前gps经纬度:"+aMapLocationlat+"----"+aMapLocationlon);
				} else {
					String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
					// Code 12 also gets a toast asking the user to switch on location service;
					// every failure is logged.
					if(aMapLocation.getErrorCode()==12){
						Toast.makeText(this, "定位失败:定位服务没有开启，请在设置中打开定位服务开关", Toast.LENGTH_SHORT).show();
					}
					Log.e("AmapErr", errText);
				}
			}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_baocun:
			
			LoadingUtil.show(CeMuCeJuYiDongActivity.this);
			 // The loading dialog opened here is hidden in each path of the callback: saved,
			 // compress failed, or file not opened.
			 aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
		        	
		        	@Override
		        	public void onMapScreenShot(Bitmap bitmap) {
		        		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		        		// The watermark uses the current label text, so saving stamps whatever
		        		// area and perimeter are shown. The source bitmap is recycled once the
		        		// watermarked copy exists.
		        		Bitmap createWatermark = BitMapUtils.createWatermark(bitmap, mAreaTv.getText().toString(), mPerimeterTv.getText().toString());
		        		if (!bitmap.isRecycled()) {
		        			bitmap.recycle();
		        			System.gc();
		        		}
		        		FileOutputStream fos = null;
						try {
							String photoName = "/DCIM/Camera/map_"+format.format(new Date())+".png";
							fos = new FileOutputStream(Environment.getExternalStorageDirectory()+photoName);
							boolean result = createWatermark.compress(Bitmap.CompressFormat.PNG, 100,fos);
							try {
								fos.flush();
							} catch (IOException e) {
								e.printStackTrace();
							}
							try {
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if(result){
								LoadingUtil.hideSuccess("截屏已保存到本地相册");
								File file = new File(Environment.getExternalStorageDirectory(),photoName);
								if (file.exists()) {
									// 通知媒体库扫描新图片，使其出现在相册中
									Uri localUri = Uri.fromFile(file);
									// The scan broadcast adds the new file to the gallery's index.
									Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
									localIntent.setData(localUri);
									sendBroadcast(localIntent);
								}
							}else{
								LoadingUtil.hideFaild("截屏失败");
							}
							if (!createWatermark.isRecycled()) {
					            //Bitmap.recycle() 回收并释放一个bitmap
								createWatermark.recycle();
								System.gc();
					        }
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							LoadingUtil.hideFaild("截屏失败");
						}
		        	}
					@Override
					public void onMapScreenShot(Bitmap bitmap, int status) {
					}
				});
			
			break;
		case R.id.tv_chehui:
			// Reset clears every overlay, both lists and the polygon points, puts the buttons back
			// to the start state (only finish enabled), empties the labels and restarts tracing so
			// a new track can build up.
			isEnd = false;
			if (polyline!=null) {
				polyline.remove();
				polyline = null;
			}
			
			if (polylineGuiji!=null) {
				polylineGuiji.remove();
				polylineGuiji = null;
			}
			
			if (polygon!=null) {
				polygon.remove();
				polygon = null;
			}
			markers.clear();
			mLatLngs.clear();
			// drawRect reuses polygonOptions, so its old points must go or the next polygon would
			// include them.
			polygonOptions.getPoints().clear();
			aMap.clear();
			aMap.removecache();
			tv_chehui.setEnabled(false);
			tv_wancheng.setEnabled(true);
			tv_baocun.setEnabled(false);
			mAreaTv.setText("面积：");
			mPerimeterTv.setText("周长：");
			if (lbsTraceClient != null) lbsTraceClient.startTrace(this);
			break;
		case R.id.tv_wancheng:    //完成并测量
			
			// Finish needs at least 10 corrected points and a start-to-end gap under 20 m: 19.9 m
			// passes, 20 m is rejected.
			if (polylineGuiji==null || polylineGuiji.getPoints().size()<10) {
				Toast.makeText(this, "轨迹不足以支持测量，再走走试试吧", Toast.LENGTH_SHORT).show();
				return;
			}
			
			float dis = AMapUtils.calculateLineDistance(polylineGuiji.getPoints().get(0), polylineGuiji.getPoints().get(polylineGuiji.getPoints().size()-1));
			if (dis>=20) {
				Toast.makeText(this,"开始点结束点距离太远啦（需<20米），再走近点试试吧！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Tracing stops so no new callback replaces polylineGuiji while the loop is built;
			// appending the first point closes the loop.
			if (lbsTraceClient != null) lbsTraceClient.stopTrace();
			List<LatLng> guijiPoints = polylineGuiji.getPoints();
			guijiPoints.add(guijiPoints.get(0));
			polylineGuiji.remove();
			polyline = aMap.addPolyline(new PolylineOptions().
		             addAll(guijiPoints)
		             .width(10)
		             .color(Color.argb(255, 255, 255, 255)));
			
			// The perimeter is read from polyline here, before drawRect takes it off the map.
			setPerimeter();
			if (polyline.getPoints().size()>0) {
				tv_chehui.setEnabled(true);
			} else {
				tv_chehui.setEnabled(false);
			}
			// Set before drawRect so that setArea leaves the finish button enabled.
			isEnd = true;
			createAreaStyle();
			drawRect();
			tv_baocun.setEnabled(true);
			
			break;
		}
		
	}
	
	
  //请求行驶轨迹纠偏服务，轨迹回调
 	@Override
 	public void onTraceStatus(List<TraceLocation> traceLocations,
 			List<LatLng> locationList, String statusMessage) {
 		// Each callback draws a new blue line from the full corrected list and points
 		// polylineGuiji at it; earlier lines stay until reset calls aMap.clear().
 		Log.e("CeMuCeJu", "纠偏后轨迹点："+locationList.toString());
 		PolylineOptions options = new PolylineOptions();
 		options.width(5);
 		options.color(Color.argb(235, 1, 180, 247));
 		options.addAll(locationList);
 		polylineGuiji=aMap.addPolyline(options);
 	}
}
