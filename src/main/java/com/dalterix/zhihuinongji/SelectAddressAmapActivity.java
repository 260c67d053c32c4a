package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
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

/**
 * 地图选点：先用当前位置，点击地图可改选，地址由坐标反编码得到；点"确定"把地址"dizhi"和经纬度"lat"、"lng"
 * 以RESULT_OK返回给发布作业需求、添加地块的页面
 */
public class SelectAddressAmapActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMapClickListener, GeocodeSearch.OnGeocodeSearchListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private TextView quedingText;
    private TextView dizhiText;
    private MapView mMapView;
    private AMap amap;
    private Marker marker;
    private AMapLocationClient mLocationClient = null;
    private GeocodeSearch geoSearch = null;

    private double xuan_lat = 0, xuan_lng = 0; //选中的点
    private boolean yiXuan = false; //是否已有选中的点
    private boolean dizhiYiHuoQu = false; //选中点的地址是否已取到

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectaddressamap);
        CloseActivityClass.activityList.add(this);

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("选择地址");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        quedingText = (TextView) findViewById(R.id.selectaddressamap_queding);
        quedingText.setOnClickListener(this);
        dizhiText = (TextView) findViewById(R.id.selectaddressamap_dizhi);

        mMapView = (MapView) findViewById(R.id.selectaddressamap_mapview);
        mMapView.onCreate(savedInstanceState);
        amap = mMapView.getMap();
        amap.setOnMapClickListener(this);

        try {
            geoSearch = new GeocodeSearch(this);
            geoSearch.setOnGeocodeSearchListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }

        //单次定位，定位到的点作为默认选中的点
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocationClient != null) {
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation loc) {
                    if (loc == null) {
                        return;
                    }
                    if (loc.getErrorCode() == 0) {
                        mLocationClient.stopLocation();
                        // 定位回来之前已在地图上点了，就不覆盖
                        if (!yiXuan) {
                            xuanDian(new LatLng(loc.getLatitude(), loc.getLongitude()));
                            amap.moveCamera(CameraUpdateFactory.zoomTo(16f));
                            dizhiText.setText(loc.getAddress());
                            dizhiYiHuoQu = true;
                        }
                    } else {
                        Toast.makeText(SelectAddressAmapActivity.this, "定位失败,请点击地图选取位置", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            mLocationClient.setLocationOption(option);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.selectaddressamap_queding:
                if (!yiXuan) {
                    Toast.makeText(this, "请先选取位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!dizhiYiHuoQu) {
                    Toast.makeText(this, "地址未获取,请稍候或重新选取", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent data = new Intent();
                data.putExtra("dizhi", dizhiText.getText().toString());
                data.putExtra("lat", xuan_lat);
                data.putExtra("lng", xuan_lng);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /**
     * 在地图上标出选中的点
     */
    private void xuanDian(LatLng latLng) {
        if (marker != null) {
            marker.remove();
        }
        yiXuan = true;
        xuan_lat = latLng.latitude;
        xuan_lng = latLng.longitude;
        marker = amap.addMarker(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
    }

    @Override
    public void onMapClick(LatLng latLng) {
        xuanDian(latLng);
        dizhiYiHuoQu = false;
        dizhiText.setText("正在获取地址...");
        if (geoSearch != null) {
            // 100米范围内反编码，高德坐标
            geoSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(xuan_lat, xuan_lng), 100.0F, "autonavi"));
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // 1000是成功
        if (i == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
            dizhiText.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            dizhiYiHuoQu = true;
        } else {
            dizhiText.setText("获取失败,请重新选取");
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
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
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }
}
