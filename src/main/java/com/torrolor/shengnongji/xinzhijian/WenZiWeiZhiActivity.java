/*
 * Shows a written address for a coordinate passed in the launching Intent. onCreate prepares an
 * AMap GeocodeSearch with a listener; reverseGeocode converts the "lat"/"lng" extras with
 * CoordinateConverterUtil.wgs84ToGCJ02 and starts an asynchronous reverse-geocode query. When the
 * answer arrives, the listener writes the formatted address or a failure message into weizhiText.
 * The refresh button repeats the same lookup from the same extras.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.dalterix.lvsezhongyang.BaseActivity;

public class WenZiWeiZhiActivity extends BaseActivity implements View.OnClickListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private TextView rightText;

    private TextView weizhiText;

    private GeocodeSearch geocodeSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenziweizhi);

        //初始化地图类
        initGeocodeSearch();

        biaotiText = (TextView) this.findViewById(R.id.biaoti_title);
        biaotiText.setText("文字位置信息");
        blackImage = (ImageView) this.findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText = (TextView) this.findViewById(R.id.biaoti_title_right);
        rightText.setText("刷新");
        rightText.setOnClickListener(this);
        weizhiText = (TextView) findViewById(R.id.wenziweizhi_textview);

        Intent myintent = getIntent();
        String latStr = myintent.getStringExtra("lat");
        String lngStr = myintent.getStringExtra("lng");
        // Both extras must be decimal number strings; a missing or non-numeric value makes
        // Double.parseDouble throw.
        double lat = Double.parseDouble(latStr);
        double lng = Double.parseDouble(lngStr);
        //反编码
        reverseGeocode(lat, lng);
    }

    private void initGeocodeSearch() {
        try {
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                    // Only result code 1000 with a non-null address shows an address. Any other
                    // code, or an empty result, shows the failure text.
                    if (i == 1000) {
                        if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                            // getFormatAddress returns the full formatted address text, which is
                            // shown as is.
                            String cityCode = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                            weizhiText.setText("位置描述:" + cityCode);
                        } else {
                            weizhiText.setText("反编码失败!");
                        }
                    } else {
                        weizhiText.setText("反编码失败!");
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                }
            });
        } catch (AMapException e) {
            // If construction fails, geocodeSearch stays null. reverseGeocode then retries once
            // and shows the failure text.
            e.printStackTrace();
        }
    }

    private void reverseGeocode(double lat, double lng) {
        if (geocodeSearch == null) {
            initGeocodeSearch();
            if (geocodeSearch == null) {
                weizhiText.setText("反编码失败!");
                return;
            }
        }
        // The input is converted because the query below declares the GeocodeSearch.AMAP
        // coordinate type.
        LatLng ll = CoordinateConverterUtil.wgs84ToGCJ02(lat, lng);

        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(ll.latitude, ll.longitude), 200, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng(传入 "纬度,经度")，第二参数表示范围多少米，第三个参数表示是火系坐标系还是 GPS原生坐标系
        // Returns at once; the result comes back later through onRegeocodeSearched.
        geocodeSearch.getFromLocationAsyn(query);// 设置异步解析

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_right:
                // Re-reads the original extras, so refresh queries the same position again.
                Intent myintent = getIntent();
                String latStr = myintent.getStringExtra("lat");
                String lngStr = myintent.getStringExtra("lng");
                double lat = Double.parseDouble(latStr);
                double lng = Double.parseDouble(lngStr);
                //反编码
                reverseGeocode(lat, lng);
                break;
        }
    }
}
