/*
 * Lets the user pick a point on a map and sends its latitude, longitude and address text back to
 * the caller with result code 7. On creation it asks for a single high-accuracy location fix. A
 * successful fix places a red marker, zooms to level 16 and shows that fix's address, unless a map
 * click has already placed a marker. Each map click replaces the marker, stores the point and
 * starts an asynchronous reverse geocode whose callback rewrites the address text. The title back
 * image and the back key both return the current fields and finish.
 */
package com.dalterix.fabu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

public class XuanQuWeiZhiActivity extends BaseActivity implements
		AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {
	private MapView mMapView;
	private AMap amap;
	private Marker marker;
	private TextView wzTextView;
	private ImageView blackImage;
	private TextView biaotiText;
	/**
	 * Coordinates returned as the result; they stay 0.0 until a location fix or a map click sets
	 * them.
	 */
	private double xqlat, xqlng;
	private AMapLocationClient mLocaClient = null;
	private GeocodeSearch geoSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuanquweizhi);
		CloseActivityClass.activityList.add(this);
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("选取位置");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("xqlat", xqlat);
				i.putExtra("xqlng", xqlng);
				i.putExtra("xqwzstr", wzTextView.getText().toString());
				setResult(7, i);
				finish();
			}
		});
		wzTextView = (TextView) findViewById(R.id.xuanquweizhi_textview);
		mMapView = (MapView) findViewById(R.id.xuanquweizhi_mapview);
		// The MapView must get this lifecycle call with the saved state before getMap is used;
		// onDestroy below makes the matching call.
		mMapView.onCreate(savedInstanceState);
		amap = mMapView.getMap();
		amap.setOnMapClickListener(this);
		// If creating the client throws, mLocaClient stays null, no fix is requested, and a marker
		// appears only after a map click.
		try {
			mLocaClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AMapLocationListener mLocListener = new AMapLocationListener() {
			public void onLocationChanged(AMapLocation loc) {
				if (loc != null) {
					if (loc.getErrorCode() == 0) {
						mLocaClient.stopLocation();
						// A point already picked by a map click is kept.
						if (marker != null) {
							return;
						}
						LatLng newpos = new LatLng(loc.getLatitude(),
								loc.getLongitude());
						xqlat = loc.getLatitude();
						xqlng = loc.getLongitude();
						marker = amap.addMarker(new MarkerOptions().position(
								newpos).icon(
								BitmapDescriptorFactory
										.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
						amap.moveCamera(CameraUpdateFactory.zoomTo(16f));
						amap.moveCamera(CameraUpdateFactory.changeLatLng(newpos));
						wzTextView.setText(loc.getAddress());
					} else {
						Toast.makeText(XuanQuWeiZhiActivity.this, "定位失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		};
		if (mLocaClient != null) {
			mLocaClient.setLocationListener(mLocListener);
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// One-shot mode delivers a single fix to the listener, so a later update cannot move
			// the chosen point.
			option.setOnceLocation(true);
			mLocaClient.setLocationOption(option);
			mLocaClient.startLocation();
		}

		// If this throws, geoSearch stays null: clicks still move the marker and coordinates, but
		// the address text is not refreshed.
		try {
			geoSearch = new GeocodeSearch(this);
		} catch (AMapException e) {
			e.printStackTrace();
		}
		if (geoSearch != null) {
			geoSearch.setOnGeocodeSearchListener(this);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same extras as the title back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent();
			i.putExtra("xqlat", xqlat);
			i.putExtra("xqlng", xqlng);
			i.putExtra("xqwzstr", wzTextView.getText().toString());
			setResult(7, i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onMapClick(LatLng latLng) {
		// no marker exists yet when locating failed
		if (marker != null) {
			marker.remove();
		}
		xqlat = latLng.latitude;
		xqlng = latLng.longitude;
		marker = amap.addMarker(new MarkerOptions().position(latLng).icon(
				BitmapDescriptorFactory
						.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		// Recentres on the clicked point without changing the zoom level.
		amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		LatLonPoint latLonPoint = new LatLonPoint(xqlat, xqlng);
		// Reverse-geocodes within a 100-metre radius of the clicked point; the answer arrives in
		// onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100.0F,
				"autonavi");
		if (geoSearch != null) {
			geoSearch.getFromLocationAsyn(query);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		this.mMapView.onDestroy();
		if (mLocaClient != null) {
			mLocaClient.onDestroy();
		}
	}

	/**
	 * No forward geocode is ever requested here, so this callback is left empty.
	 */
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	/**
	 * Only code 1000 shows the formatted address. Any other code puts a retry prompt in the text
	 * view, and that prompt is what gets returned as the address string.
	 */
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		if (i == 1000)
			wzTextView.setText(regeocodeResult.getRegeocodeAddress()
					.getFormatAddress());
		else
			wzTextView.setText("获取失败,请重新选取");
	}
}
