/*
 * Lets the user outline a field on a satellite map and shows its perimeter in metres and its area
 * in mu. Taps add corner markers, with a midpoint marker between each pair of corners. Tapping the
 * first marker closes the ring and draws a filled polygon. Three parallel lists (mLatLngs,
 * mLatLngsWithLine, markers) and the polyline's points hold the same points in the same order, so
 * every edit updates all of them. Touch handling picks a point within a zoom-dependent distance,
 * turns a midpoint into a corner and drags it, recomputing neighbours, perimeter and area; the
 * clear button resets everything and the finish button, enabled only after closing, saves a map
 * screenshot.
 */
package com.torrolor.shengnongji.nongji;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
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
import com.bean.MyLatLng;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also acts as the map's location source, feeding AMap location fixes to the my-location layer.
 */
public class YiDongCeMuActivity extends BaseActivity implements LocationSource, AMapLocationListener, View.OnClickListener{

	private MapView mMapView;
	private AMap aMap;
	private TextView mPerimeterTv, mAreaTv;
	private LocationSource.OnLocationChangedListener mListener;//定位监听器
	private AMapLocationClient mlocationClient;//定位服务类
	private AMapLocationClientOption mLocationOption;//定位参数
	private MyLocationStyle myLocationStyle;
	
	/**
	 * Corners (state 1) and midpoints (state 0) in ring order, alternating from a corner at index
	 * 0, e.g. corner, mid, corner; closing appends one midpoint back toward the start.
	 */
	private List<MyLatLng> mLatLngs = new ArrayList<>();

	/**
	 * Same coordinates as mLatLngs, index for index; this plain list is what the polygon is built
	 * from.
	 */
	private List<LatLng> mLatLngsWithLine = new ArrayList<>();

	/**
	 * Map markers matching mLatLngs index for index.
	 */
	private List<Marker> markers = new ArrayList<>();

	/**
	 * Set once the first marker is tapped to close the ring; from then on taps add nothing and
	 * edits also redraw the polygon.
	 */
	private boolean isEnd = false;

	private int yuzhi = 500;// 触摸选点的距离阈值（米），随缩放级别变化
	private TextView tv_yuzhi;

	private Button tv_chehui;
	private Button tv_wancheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
		setContentView(R.layout.activity_cemu_ceju);//加载布局
		initTile();//点击顶部左侧关闭当前界面
		mPerimeterTv = (TextView) findViewById(R.id.perimeter);
		mAreaTv = (TextView) findViewById(R.id.area);
		tv_yuzhi = (TextView) findViewById(R.id.tv_yuzhi);
		tv_chehui = (Button) findViewById(R.id.tv_chehui);
		tv_wancheng = (Button) findViewById(R.id.tv_wancheng);
		tv_chehui.setOnClickListener(this);
		tv_wancheng.setOnClickListener(this);
		initMap(savedInstanceState);//初始化地图，并设置事件


	}

	private void initMap(Bundle bundle) {
		//获取地图控件引用
		mMapView = (MapView) findViewById(R.id.map_view);
		//在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，
		//创建地图
		mMapView.onCreate(bundle);
		aMap = mMapView.getMap();

		mUiSettings = aMap.getUiSettings();//实例化UiSettings类对象
		mUiSettings.setMyLocationButtonEnabled(true); //显示默认的定位按钮
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		myLocationStyle = new MyLocationStyle();
		myLocationStyle.interval(2000);
		myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星地图模式
		aMap.setTrafficEnabled(false);// 关闭实时交通状况
		aMap.setMaxZoomLevel(16F);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16F));
		//设置Logo显示位置
		uiSettings = aMap.getUiSettings();
		uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
		//设置点击事件
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				// After closing, the shape changes only by dragging points.
				if (!isEnd) {
					addMarker(latLng);
				}
			}
		});

		aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition cameraPosition) {
			}

			@Override
			public void onCameraChangeFinish(CameraPosition cameraPosition) {
				tv_yuzhi.setText(cameraPosition.zoom + "");
				// At the capped zoom of 16 this gives 1000 / 16 = 62 m, at zoom 10 it gives 100 m,
				// so zooming in narrows the pick radius.
				yuzhi = (int) (1000 / (cameraPosition.zoom));
			}
		});
		//地图上的点击事件
		aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// isEnd is set first so addMarker takes its closing branch, and createAreaStyle
				// runs before drawRect builds the polygon from polygonOptions.
				if (!isEnd && markers.get(0).equals(marker)) {
					isEnd = true;
					createAreaStyle();
					addMarker(marker.getPosition());
					drawRect();

					return true;
				}
				return false;
			}
		});
		//工作区点击触摸事件
		aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent motionEvent) {
				switch (motionEvent.getAction()){
					case MotionEvent.ACTION_DOWN :
						float x = motionEvent.getX();// 获得水平坐标
						float y = motionEvent.getY();// 获得垂直坐标

						Point point = new Point();
						point.set((int) x, (int) y);
						// Converts the touch pixel into a coordinate so it can be compared in
						// metres with the stored points.
						LatLng latLng = aMap.getProjection().fromScreenLocation(point);
						checkPos = getNearestLatLng(latLng);

						if(checkPos > -1){
							// A grabbed midpoint becomes a corner and gets new midpoints on both
							// sides. Example: V0 M1 V2 with M1 touched (checkPos 1) becomes V0 N
							// M1 N V2, moving the grabbed point to index 2, hence the increment
							// below.
							if(mLatLngs.get(checkPos).getState() == 0){
								chageMarker();
								// The closing midpoint sits last in the list, so its next
								// neighbour is the first point rather than checkPos + 1.
								if(isEnd && checkPos == mLatLngs.size() - 1){
									LatLng latLngNew1 = getCenterLatlng(mLatLngs.get(checkPos).getLatLng(), mLatLngs.get(checkPos - 1).getLatLng());
									LatLng latLngNew2 = getCenterLatlng(mLatLngs.get(checkPos).getLatLng(), mLatLngs.get(0).getLatLng());
									addTwoMarker(latLngNew1, latLngNew2);
								}else {
									LatLng latLngNew1 = getCenterLatlng(mLatLngs.get(checkPos).getLatLng(), mLatLngs.get(checkPos - 1).getLatLng());
									LatLng latLngNew2 = getCenterLatlng(mLatLngs.get(checkPos).getLatLng(), mLatLngs.get(checkPos + 1).getLatLng());
									addTwoMarker(latLngNew1, latLngNew2);
								}
								checkPos++;
							}
							touchMark = markers.get(checkPos);
							// Panning is switched off so the finger moves the marker instead of
							// the map; ACTION_UP turns it back on.
							uiSettings.setScrollGesturesEnabled(false);
						}
						break;
					case MotionEvent.ACTION_MOVE :
						// Moves that did not start on a point are left to the map.
						if(touchMark == null){
							break;
						}
						float xx = motionEvent.getX();
						float yy = motionEvent.getY();
						Point pointMove = new Point();
						pointMove.set((int) xx, (int) yy);
						// 实时移动
						LatLng latLngMove = aMap.getProjection().fromScreenLocation(pointMove);
						touchMark.setPosition(latLngMove);
						if(polyline != null) {
							List<LatLng> latlngList = polyline.getPoints();
							// The dragged point is written at the same index in the polyline
							// points and both lists so they stay aligned.
							latlngList.set(checkPos, latLngMove);
							mLatLngs.get(checkPos).setLatLng(latLngMove);
							mLatLngsWithLine.set(checkPos, latLngMove);
							if(checkPos == 0 && markers.size() == 1){
								//只有一个点
							}else if(checkPos == 0){
								//最开始
								Marker markerTemp = markers.get(checkPos + 1);
								// Dragging the first corner moves the midpoint after it to halfway
								// toward the corner at index 2.
								LatLng latLngNew = getCenterLatlng(latLngMove, mLatLngs.get(checkPos + 2).getLatLng());
								markerTemp.setPosition(latLngNew);
								latlngList.set(checkPos + 1, latLngNew);
								mLatLngs.get(checkPos + 1).setLatLng(latLngNew);
								mLatLngsWithLine.set(checkPos+1, latLngNew);
								// When closed, the first corner also ends the closing edge: the
								// last midpoint is recomputed against the corner before it, and
								// the polyline's final point, which repeats the start, follows the
								// drag.
								if(isEnd){
									Marker markerTemp1 = markers.get(markers.size() - 1);
									LatLng latLngNew1 = getCenterLatlng(latLngMove, mLatLngs.get(markers.size() - 2).getLatLng());
									markerTemp1.setPosition(latLngNew1);
									latlngList.set(latlngList.size() - 1, latLngMove);
									latlngList.set(latlngList.size() - 2, latLngNew1);
									mLatLngs.get(markers.size() - 1).setLatLng(latLngNew1);
									mLatLngsWithLine.set(markers.size() - 1, latLngNew1);
								}
							}else if(checkPos == markers.size() - 2 || checkPos == markers.size() - 1){
								//结尾的两个点
								Marker markerTemp = markers.get(checkPos - 1);
								// The last corner updates the midpoint before it from the corner
								// two steps back; when closed, the closing midpoint after it is
								// moved halfway toward the first point.
								LatLng latLngNew = getCenterLatlng(latLngMove, mLatLngs.get(checkPos - 2).getLatLng());
								markerTemp.setPosition(latLngNew);
								latlngList.set(checkPos - 1, latLngNew);
								mLatLngs.get(checkPos - 1).setLatLng(latLngNew);
								mLatLngsWithLine.set(checkPos - 1, latLngNew);
								if(isEnd){
									Marker markerTemp1 = markers.get(checkPos + 1);
									LatLng latLngNew1 = getCenterLatlng(latLngMove, mLatLngs.get(0).getLatLng());
									markerTemp1.setPosition(latLngNew1);
									latlngList.set(checkPos + 1, latLngNew1);
									mLatLngs.get(checkPos + 1).setLatLng(latLngNew1);
									mLatLngsWithLine.set(checkPos + 1, latLngNew1);
								}
							}else{
								//中间
								Marker markerTemp = markers.get(checkPos + 1);
								// An inner corner recomputes both neighbouring midpoints from the
								// corners two steps away on either side.
								LatLng latLngNew = getCenterLatlng(latLngMove, mLatLngs.get(checkPos + 2).getLatLng());
								markerTemp.setPosition(latLngNew);
								mLatLngs.get(checkPos + 1).setLatLng(latLngNew);
								mLatLngsWithLine.set(checkPos + 1, latLngNew);

								Marker markerTemp1 = markers.get(checkPos - 1);
								LatLng latLngNew1 = getCenterLatlng(latLngMove, mLatLngs.get(checkPos - 2).getLatLng());
								markerTemp1.setPosition(latLngNew1);
								mLatLngs.get(checkPos - 1).setLatLng(latLngNew1);
								mLatLngsWithLine.set(checkPos - 1, latLngNew1);

								latlngList.set(checkPos + 1, latLngNew);
								latlngList.set(checkPos - 1, latLngNew1);
							}

							// The line, perimeter and, once closed, the polygon and area are
							// refreshed on every move step.
							polyline.setPoints(latlngList);
							setPerimeter();
							if(isEnd){
								drawRect();
							}
						}

						break;

					case MotionEvent.ACTION_UP :
						// 停止移动
						if(touchMark != null){
							touchMark = null;
							uiSettings.setScrollGesturesEnabled(true);
						}
						break;


				}
			}
		});
	}

	/**
	 * Plain average of latitudes and longitudes, e.g. (30, 120) and (32, 122) give (31, 121).
	 */
	private LatLng getCenterLatlng(LatLng latLngStart, LatLng latLngEnd) {
		return new LatLng((latLngStart.latitude + latLngEnd.latitude) / 2, (latLngStart.longitude + latLngEnd.longitude) / 2);
	}

	/**
	 * Promotes the midpoint at checkPos to a corner by setting state 1 and the corner icon; relies
	 * on checkPos set by the touch handler.
	 */
	private void chageMarker() {
		Marker changeMarker = markers.get(checkPos);
		mLatLngs.get(checkPos).setState(1);
		changeMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location100));
	}

	/**
	 * Marker being dragged; null when no drag is active.
	 */
	private Marker touchMark;
	/**
	 * Index of the touched point in the three parallel lists.
	 */
	private int checkPos;


	private UiSettings mUiSettings;
	/**
	 * Holds the same UiSettings as mUiSettings; the touch handler uses it to toggle panning.
	 */
	UiSettings uiSettings;

	/**
	 * Inserts latLngNew2 after checkPos first, so checkPos still names the promoted point, then
	 * latLngNew1 before it. For the closing midpoint the list entries are appended, while the
	 * polyline insert still goes at checkPos + 1, ahead of the polyline's repeated start point.
	 */
	private void addTwoMarker(LatLng latLngNew1, LatLng latLngNew2) {
		List<LatLng> latLngs = polyline.getPoints();
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLngNew2).draggable(false).visible(true);
		Marker marker_center1 = aMap.addMarker(markerOption);
		marker_center1.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));
		marker_center1.setAnchor(0.5f, 0.5f);
		if(isEnd && checkPos == mLatLngs.size() - 1){
			mLatLngs.add(new MyLatLng(latLngNew2, 0));
			mLatLngsWithLine.add(latLngNew2);
			markers.add(marker_center1);
		}else{
			mLatLngs.add(checkPos + 1, new MyLatLng(latLngNew2, 0));
			mLatLngsWithLine.add(checkPos + 1, latLngNew2);
			markers.add(checkPos + 1, marker_center1);
		}
		latLngs.add(checkPos + 1, latLngNew2);

		MarkerOptions markerOption2 = new MarkerOptions();
		markerOption2.position(latLngNew1).draggable(false).visible(true);
		Marker marker_center2 = aMap.addMarker(markerOption2);
		marker_center2.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));
		marker_center2.setAnchor(0.5f, 0.5f);
		mLatLngs.add(checkPos, new MyLatLng(latLngNew1, 0));
		mLatLngsWithLine.add(checkPos, latLngNew1);
		markers.add(checkPos, marker_center2);
		latLngs.add(checkPos, latLngNew1);

		polyline.setPoints(latLngs);
	}

	/**
	 * The first point is a lone corner that starts the line; later open taps add a midpoint toward
	 * the previous corner and then the corner; the closing call adds only the midpoint between the
	 * last corner and the start.
	 */
	private void addMarker(LatLng latLng) {

		if(mLatLngs.size() == 0){
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(latLng).draggable(false).visible(true);
			Marker marker = aMap.addMarker(markerOption);
			marker.setObject(mLatLngs.size() + 1);
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location100));
			marker.setAnchor(0.5f, 0.5f);
			mLatLngs.add(new MyLatLng(latLng, 1));
			mLatLngsWithLine.add(latLng);
			markers.add(marker);
			drawLine(latLng, null);
		}else {
			if(isEnd){
				MarkerOptions markerOption_end = new MarkerOptions();
				LatLng latLng_center = new LatLng((latLng.latitude + mLatLngs.get(mLatLngs.size() - 1).getLatLng().latitude) / 2, (latLng.longitude + mLatLngs.get(mLatLngs.size() - 1).getLatLng().longitude) / 2);
				markerOption_end.position(latLng_center).draggable(false).visible(true);
				Marker marker_end = aMap.addMarker(markerOption_end);
				marker_end.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));
				marker_end.setAnchor(0.5f, 0.5f);
				mLatLngs.add(new MyLatLng(latLng_center, 0));
				mLatLngsWithLine.add(latLng_center);
				markers.add(marker_end);
				drawLine(mLatLngsWithLine.get(mLatLngsWithLine.size() - 1), mLatLngsWithLine.get(0));
			}else {
				// i == 0 adds the midpoint and i == 1 the corner, keeping the alternating order.
				for (int i = 0; i < 2; i++) {
					MarkerOptions markerOption = new MarkerOptions();

					if(i == 0){
						LatLng latLng_center = new LatLng((latLng.latitude + mLatLngs.get(mLatLngs.size() - 1).getLatLng().latitude) / 2, (latLng.longitude + mLatLngs.get(mLatLngs.size() - 1).getLatLng().longitude) / 2);
						markerOption.position(latLng_center).draggable(false).visible(true);
						mLatLngs.add(new MyLatLng(latLng_center, 0));
						mLatLngsWithLine.add(latLng_center);
					}else{
						markerOption.position(latLng).draggable(false).visible(true);
						mLatLngs.add(new MyLatLng(latLng, 1));
						mLatLngsWithLine.add(latLng);
					}
					Marker marker = aMap.addMarker(markerOption);
					marker.setAnchor(0.5f, 0.5f);
					if (i == 1) {
						marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location100));
					} else {
						marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhong));
					}
					markers.add(marker);
				}
				// Extends the line with the new midpoint and corner; the previous corner is
				// already on it.
				drawLine(mLatLngsWithLine.get(mLatLngsWithLine.size() - 2), mLatLngsWithLine.get(mLatLngsWithLine.size() - 1));
			}
		}
	}

	/**
	 * Sums metre distances between consecutive line points; midpoints lie on their edges, so they
	 * leave the total unchanged. Once closed the line ends on the start point, so the closing edge
	 * is counted.
	 */
	private void setPerimeter() {
		List<LatLng> latLngs = polyline.getPoints();

		float lengh = 0;
		for (int i = 0; i < latLngs.size() - 1; i++) {
			lengh += AMapUtils.calculateLineDistance(latLngs.get(i), latLngs.get(i + 1));
		}
		// Two decimals, e.g. 123.456 m shows as 123.46.
		DecimalFormat decimalFormat=new DecimalFormat("#.00");
		String perimeter = decimalFormat.format(lengh);// 保留两位小数
		mPerimeterTv.setText("周长:" + perimeter + "米");
	}

	/**
	 * Reads the polygon's current points, so drawRect must have created or updated the polygon
	 * first.
	 */
	private void setArea() {
		List<LatLng> latLngs =	new ArrayList<>();
		latLngs.addAll( polygon.getPoints());

		String area = calculateArea(latLngs);
		mAreaTv.setText("面积:" + area + "亩");
	}

	/**
	 * Outline while drawing; its point list is also read and edited by the drag and perimeter
	 * code.
	 */
	private Polyline polyline;

	/**
	 * While open, points already on the line are skipped so the shared corner is not doubled; when
	 * closing, both points are appended so the start repeats and the ring shuts. Undo is enabled
	 * once any point exists, finish only after closing.
	 */
	private void drawLine(LatLng latLng, LatLng latLngcloes) {
		if(polyline == null){
			polyline = aMap.addPolyline(new PolylineOptions().add(latLng).width(10).color(Color.argb(255, 255, 255, 255)));
		}else{
			List<LatLng> latLngs = polyline.getPoints();
			if(isEnd){
				latLngs.add(latLng);
				latLngs.add(latLngcloes);
			}else {
				if(!latLngs.contains(latLng))
					latLngs.add(latLng);
				if(!latLngs.contains(latLngcloes))
					latLngs.add(latLngcloes);
			}
			// The old line is removed and a new one is drawn from the extended point list.
			polyline.remove();
			polyline = aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(10).color(Color.argb(255, 255, 255, 255)));
			setPerimeter();
		}
		if(mLatLngs.size() > 0){
			tv_chehui.setEnabled(true);
		}else {
			tv_chehui.setEnabled(false);
		}
		if(isEnd){
			tv_wancheng.setEnabled(true);
		}else {
			tv_wancheng.setEnabled(false);
		}
	}


	/**
	 * Holds the fill style from createAreaStyle and, after the first drawRect, the points; the
	 * clear button empties those points.
	 */
	private PolygonOptions polygonOptions = new PolygonOptions();
	private Polygon polygon;
	/**
	 * 画多边形并计算面积
	 */
	private void drawRect() {
		// The first call builds the polygon from the shared options and later calls only replace
		// its points; the line is removed because the polygon stroke now draws the edges.
		if(polygon==null){
			polygonOptions.addAll(mLatLngsWithLine);
			polygonOptions.strokeColor(getResources().getColor(R.color.while_color));
			polygon = aMap.addPolygon(polygonOptions);

		}else {
			polygon.setPoints(mLatLngsWithLine);
		}
		polyline.remove();
		setArea();
	}


	//圈线面积计算
	private BigDecimal polygon_area(List<LatLng> latLngs) {
		// Fewer than three vertices enclose no area, so zero is returned.
		if(3 > latLngs.size()){
			//至少三个顶点时才生成区域面积
			return new BigDecimal(0);
		}
		// Shoelace sum over each vertex pair, including the wrap from last to first, with
		// coordinates scaled by the constant and longitudes by the cosine of their latitude.
		double polygon_area = 0;
		for (int i = 0; i < latLngs.size() - 1; i++) {
			LatLng referenceSelectLatLgn = latLngs.get(i );
			LatLng referenceSelectLatLgn1 = latLngs.get(i + 1);
			polygon_area += referenceSelectLatLgn.longitude*111319.49079327357*Math.cos(referenceSelectLatLgn.latitude*(Math.PI/180))*referenceSelectLatLgn1.latitude*111319.49079327357-referenceSelectLatLgn1.longitude*111319.49079327357*Math.cos(referenceSelectLatLgn1.latitude*(Math.PI/180))*(referenceSelectLatLgn.latitude*111319.49079327357);
		}
		LatLng referenceSelectLatLgn = latLngs.get(latLngs.size() - 1 );
		LatLng referenceSelectLatLgn1 = latLngs.get(0);
		polygon_area += referenceSelectLatLgn.longitude*111319.49079327357*Math.cos(referenceSelectLatLgn.latitude*(Math.PI/180))*referenceSelectLatLgn1.latitude*111319.49079327357-referenceSelectLatLgn1.longitude*111319.49079327357*Math.cos(referenceSelectLatLgn1.latitude*(Math.PI/180))*(referenceSelectLatLgn.latitude*111319.49079327357);
		// Half the absolute sum, divided by 1,000,000.
		return new BigDecimal(Math.abs(polygon_area) * 0.5).divide(new BigDecimal("1000000"));
	}

	/**
	 * 计算面积，单位为亩
	 */
	public String calculateArea(List<LatLng> latLngs) {
		// AMapUtils.calculateArea returns square metres; multiplying by 0.0015 gives mu, e.g.
		// 10000 m² gives 15, shown as "15.00".
		float area = AMapUtils.calculateArea(latLngs);
		BigDecimal areaBig = new BigDecimal(area);
		BigDecimal mu =new BigDecimal( 0.0015);
		DecimalFormat decimalFormat=new DecimalFormat("#.00");
		return decimalFormat.format(areaBig.multiply(mu));
	}



	/**
	 * 创建面的样式
	 */
	private void createAreaStyle() {
		//具体可参考api中的样式
		//填充颜色
		int color = Color.parseColor("#80639fd7");
		// Outline width and a fill with alpha 0x80, about half transparent; must be set before
		// drawRect first builds the polygon.
		polygonOptions.strokeWidth(10);
		polygonOptions.strokeWidth(10);
		polygonOptions.fillColor(color);
	}


	/**
	 * Returns the first point in list order closer than yuzhi metres, not necessarily the closest;
	 * the distance is truncated, so 61.9 m matches a 62 m threshold; -1 means none.
	 */
	private int getNearestLatLng(LatLng latLng){
		for(int i  = 0; i < mLatLngs.size(); i++){
			if(((int)AMapUtils.calculateLineDistance(latLng, mLatLngs.get(i).getLatLng())) < yuzhi){
				return i;
			}
		}
		return -1;
	}


	@Override
	protected void onDestroy() {
		// The map view needs each lifecycle call to create, pause, resume, save and release its
		// state.
		super.onDestroy();
		//销毁地图
		mMapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//在activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态
		mMapView.onSaveInstanceState(outState);
	}
	
	
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// Called by the map once the my-location layer is enabled; the client is built once and
		// reused until deactivate.
		mListener = listener;
		if (mlocationClient == null) {
			try {
				mlocationClient = new AMapLocationClient(this);
			} catch (Exception e) {
				e.printStackTrace();
				// If the client cannot be built, no updates start and mlocationClient stays null,
				// so a later activate tries again.
				return;
			}
			mLocationOption = new AMapLocationClientOption();
			//设置定位监听
			mlocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置定位参数
			mlocationClient.setLocationOption(mLocationOption);
			mlocationClient.startLocation();
		}
	}


	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Stops and destroys the client and nulls it so the next activate builds a new one.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	/**
	 * 定位回调
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			// Only fixes with error code 0 reach the map; failures are logged with their code and
			// message.
			if (amapLocation != null
					&& amapLocation.getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			} else {
				String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
				Log.e("AmapErr",errText);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Resets map objects, the three lists, the shared polygon options and the labels; both
			// buttons stay disabled until new points are added.
			case R.id.tv_chehui:// 删除所有
				isEnd = false;
				if (polyline != null) {
					polyline.remove();
				}
				if (polygon != null) {
					polygon.remove();
				}
				polyline = null;
				polygon = null;
				markers.clear();
				mLatLngs.clear();
				mLatLngsWithLine.clear();
				// Needed because drawRect adds all points to these reused options on first use;
				// without clearing, the next polygon would include the old ring.
				polygonOptions.getPoints().clear();
				// Removes the markers from the map; markers.clear only dropped the references.
				aMap.clear();
				aMap.removecache();
				tv_chehui.setEnabled(false);
				tv_wancheng.setEnabled(false);
				mAreaTv.setText("面积：");
				mPerimeterTv.setText("周长：");
				break;
			case R.id.tv_wancheng:// 截屏保存
				// The screenshot arrives in a callback and is written as a PNG named with the
				// current time under DCIM/Camera on external storage; a toast reports whether
				// compression succeeded.
				aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
					@Override
					public void onMapScreenShot(Bitmap bitmap) {
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");

						try {
						FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory()+ "/DCIM/Camera/test_"+ dateFormat.format(new Date())+".png");
							boolean stats= bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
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

							if(stats){
							Toast.makeText(YiDongCeMuActivity.this, "截屏成功", Toast.LENGTH_SHORT).show();
}else{
	Toast.makeText(YiDongCeMuActivity.this, "截屏失败", Toast.LENGTH_SHORT).show();
}

						} catch (FileNotFoundException e) {
							// A file that cannot be opened is reported as a failed screenshot.
							e.printStackTrace();
							Toast.makeText(YiDongCeMuActivity.this, "截屏失败", Toast.LENGTH_SHORT).show();
						}
					}
					// This overload is left empty; results are handled by the one-argument
					// version.
					@Override
					public void onMapScreenShot(Bitmap bitmap, int status) {
					}
				});

				break;
		}
	}

	/**
	 * The title bar's back image behaves like the back key.
	 */
	private void initTile() {
		ImageView img_back= (ImageView) findViewById(R.id.biaoti_titleblack_image);
		//点击返回
		img_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
	}
}
