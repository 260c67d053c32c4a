/*
 * Searches the map around the user for the keyword passed in the biaozhi extra, which also becomes
 * the screen title. onCreate starts a single high-accuracy fix from the AMap location client. Its
 * listener stops the client, centres the map at zoom 14 and starts an asynchronous POI search
 * bounded around the fix. onPoiSearched, called back on this activity, then adds one red marker
 * per result, titled with its name. Markers are never cleared, but only one search runs because
 * the location is requested once.
 */
package com.dalterix.chazhoubian;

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
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

public class ZhouBianDiTuActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    private TextView biaotiText;   // 标题
    private ImageView blackImage;   // 标题黑色图片

    private String chuan_str;   // 传递过来的字符串
    private MapView mapView;
    private AMap amap;
    /**
     * Stays null if the constructor in onCreate throws; onDestroy checks for that.
     */
    private AMapLocationClient mLocationClient = null;  // 声明AMapLocationClient类对象

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhoubianditu);

        CloseActivityClass.activityList.add(this);

        chuan_str = getIntent().getStringExtra("biaozhi");

        // 顶部标题栏
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText(chuan_str);

        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mapView = (MapView) findViewById(R.id.zhoubianditu_mapview);
        mapView.onCreate(savedInstanceState);
        amap = mapView.getMap();

        try {// 初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 定位回调监听
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) { //0代表定位成功
                        // Stopped right after the first good fix so the search starts only once;
                        // setOnceLocation below also limits the client to one fix.
                        mLocationClient.stopLocation(); // 停止定位后，本地定位服务并不会被销毁
                        LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                        amap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        amap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
                        // 开始搜索
                        PoiSearch.Query query = new PoiSearch.Query(chuan_str, "", "");
                        PoiSearch poiSearch=null;
                        try {
                            poiSearch = new PoiSearch(ZhouBianDiTuActivity.this, query);
                        } catch (AMapException e) {
                            e.printStackTrace();
                        }
                        poiSearch.setOnPoiSearchListener(ZhouBianDiTuActivity.this); // 设置数据返回的监听器

                        // The bound is centred on the fix's own coordinates with a 4000 m radius,
                        // so results beyond that distance are not returned.
                        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()), 4000);

                        poiSearch.setBound(bound);
                        poiSearch.searchPOIAsyn();// 开始搜索
                    } else {
                        // A non-zero error code only shows a toast; with a single fix requested,
                        // no retry follows.
                        Toast.makeText(ZhouBianDiTuActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
        mLocationClient.setLocationListener(mLocationListener);// 设置定位回调监听

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 使用高精度定位模式
        mLocationOption.setOnceLocation(true); // 只定位一次
        mLocationClient.setLocationOption(mLocationOption);// 设置定位参数
        // The listener and options are set before this call, so the one fix uses high-accuracy
        // mode and reaches the callback above.
        mLocationClient.startLocation();// 启动定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.onDestroy(); // 销毁定位客户端
        }
        mapView.onDestroy();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A non-success code, a null result or a null list ends with a failure toast. An empty
        // list is handled below: it shows its own toast and the loop adds no markers.
        if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null) {
            Toast.makeText(ZhouBianDiTuActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (poiResult.getPois().size() == 0) {
            Toast.makeText(ZhouBianDiTuActivity.this, "附近没有搜索到", Toast.LENGTH_SHORT).show();
        }
        for (int j = 0; j < poiResult.getPois().size(); j++) {
            PoiItem poiItem = poiResult.getPois().get(j);
            String pTitle = poiItem.getTitle(); // 名称
            Double pLatitude = poiItem.getLatLonPoint().getLatitude(); // 纬度
            Double pLongitude = poiItem.getLatLonPoint().getLongitude(); // 经度

            // Result coordinates are placed as returned by the search, with no conversion step.
            LatLng latlng = new LatLng(pLatitude, pLongitude);

            amap.addMarker(new MarkerOptions()
                    .position(latlng).title(pTitle)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
