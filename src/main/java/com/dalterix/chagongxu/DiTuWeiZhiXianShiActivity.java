/*
 * Shows a map centred on the latitude and longitude passed in the intent extras, at zoom 15, with
 * one red marker titled "发布位置". The activity forwards its create, resume, pause and destroy
 * callbacks to the `MapView`, as the map widget needs.
 */
package com.dalterix.chagongxu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

public class DiTuWeiZhiXianShiActivity extends BaseActivity{
	
	private TextView biaotiText;
	private ImageView blackImage;
	private MapView mapView;
	private AMap amap;
	/**
	 * Filled from `getDoubleExtra`; a missing extra becomes 0.
	 */
	private Double chuan_lat,chuan_lng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhoubianditu);
		
		//将Activity存入List
		CloseActivityClass.activityList.add(this);
		
		Intent intent = getIntent();
		chuan_lat = intent.getDoubleExtra("lat", 0);
		chuan_lng = intent.getDoubleExtra("lng", 0);
		
		//标题栏设置
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("地图");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
		
		//初始化Mapview
		mapView = (MapView) findViewById(R.id.zhoubianditu_mapview);
		// The map widget must get the activity's `onCreate` state before `getMap`; the other
		// lifecycle calls are forwarded below.
		mapView.onCreate(savedInstanceState);
		
		//初始化AMap对象
		amap = mapView.getMap();
		LatLng latlng = new LatLng(chuan_lat, chuan_lng);
		//参数1为缩放值
		amap.moveCamera(CameraUpdateFactory.zoomTo(15));
		amap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
		
		amap.addMarker(new MarkerOptions().position(latlng).title("发布位置").
				icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		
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
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

}
