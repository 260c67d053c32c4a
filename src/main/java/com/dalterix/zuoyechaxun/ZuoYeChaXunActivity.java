/*
 * Shows an H5 page in a WebView and supplies it with the device location. onCreate adds the
 * activity to CloseActivityClass.activityList, sets the title and refresh button, and configures
 * the WebView and Jsjiaohu bridge. It then loads a URL built from the zhddzhlogin_success
 * preferences and starts a single high-accuracy location fix, whose result is kept in dingwei_lat
 * and dingwei_lng. The bridge reads those fields: navigation uses them as the start point, and
 * getAppLocation either pushes them to the page or restarts the fix. onDestroy stops and releases
 * the location client.
 */
package com.dalterix.zuoyechaxun;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;

public class ZuoYeChaXunActivity extends BaseActivity {
    private ImageView blackImage;

    private WebView mWebView;
    private TextView biaotiText;
    private ProgressBar mProBar;
    private AMapLocationClient mLocationClient = null;
    /**
     * Zero doubles as "no fix yet": both bridge methods test dingwei_lat against 0 before using
     * the location.
     */
    private double dingwei_lat = 0;
    private double dingwei_lng = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kefudianhua);

        CloseActivityClass.activityList.add(this);
        biaotiText = findViewById(R.id.biaoti_title);
        biaotiText.setText("作业查询");
        blackImage = findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView view = findViewById(R.id.biaoti_title_right);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Only the HTTP cache is bypassed for this reload; web storage, history and form data
            // are kept.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.clearCache(true);
                mWebView.reload();
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        });



        mProBar = findViewById(R.id.kefudianhua_probar);
        mWebView = findViewById(R.id.kefudianhua_webview);
        WebSettings wSet = mWebView.getSettings();
        wSet.setJavaScriptEnabled(true);
        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setSupportZoom(true); // 支持缩放
        wSet.setBuiltInZoomControls(true);// 启用内置缩放装置

        wSet.setLoadsImagesAutomatically(true);
        wSet.setDomStorageEnabled(true);
        //使用缓存
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // A wide viewport together with overview mode scales the page to the screen width on first
        // load.
        wSet.setUseWideViewPort(true);
        wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wSet.setLoadWithOverviewMode(true);

        mWebView.addJavascriptInterface(new Jsjiaohu(), "jsjiaohu");//js调用java

        mWebView.setWebViewClient(new WebViewClient() {
            // Always returns true: same-server http or https pages load in place, and other URLs
            // go to openExternally.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (isServerPage(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProBar.setVisibility(View.GONE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        SharedPreferences loginSP = getSharedPreferences("zhddzhlogin_success", MODE_PRIVATE);
        String userId = loginSP.getString("userid", "");
        String serverUrl = loginSP.getString("fuwuqi_url", "");

        String webUrl = serverUrl + "aXiangShu/appH5/htm/index.html?u=" + userId ;
        MyLog.e("tag", "zuoye:" + webUrl);
        mWebView.loadUrl(webUrl);

        // If construction fails, the client stays null and the early return skips all location
        // setup while the page keeps loading; navigation then only shows the toast, and
        // getAppLocation does nothing.
        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocationClient == null) {
            return;
        }
        AMapLocationListener aMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 means success; other codes are ignored and leave the fields at
                    // 0. Stopping here ends the request after the first fix.
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        mLocationClient.stopLocation();
                        dingwei_lat = amapLocation.getLatitude();
                        dingwei_lng = amapLocation.getLongitude();
                    }
                }
            }
        };
        mLocationClient.setLocationListener(aMapLocationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode means each startLocation yields a single fix, which is why getAppLocation
        // calls startLocation again to retry.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    private boolean isServerPage(String url) {
        SharedPreferences loginSP = getSharedPreferences("zhddzhlogin_success", MODE_PRIVATE);
        // A missing server URL defaults to the empty string, whose parsed host is null, so every
        // link then goes outside.
        String serverUrl = loginSP.getString("fuwuqi_url", "");
        if (url == null) {
            return false;
        }
        Uri base = Uri.parse(serverUrl);
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort()
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    private void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the WebView history first and falls through to the default handling only
            // when there is none.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // The client is stopped and destroyed before super; nulling the field makes the null
            // checks in getAppLocation skip it afterwards.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }

    public final class Jsjiaohu {
        /**
         * 跳转导航页面
         *
         * @param latText 纬度
         * @param lngText 经度
         */
        @JavascriptInterface
        public void getAppFunctionDaohang2(String latText, String lngText) {
            MyLog.e("che", "跳转导航页面,纬度:" + latText + ";经度:" + lngText);
            // Without a fix only a toast appears; otherwise the device fix is the start point and
            // the page's coordinates are the destination.
            if (dingwei_lat == 0) {
                Toast.makeText(ZuoYeChaXunActivity.this, "未定位成功", Toast.LENGTH_LONG).show();
            } else {
                Double endLat = Double.parseDouble(latText);
                Double endLng = Double.parseDouble(lngText);

                NavigationDialog navigationDialog = new NavigationDialog(ZuoYeChaXunActivity.this, dingwei_lat, dingwei_lng, endLat, endLng);
                navigationDialog.showNavigationAppChooser();
            }
        }

        @JavascriptInterface
        public void getAppLocation() {
            MyLog.e("======", "获取经纬度成功后返回给H5");
            if (dingwei_lat != 0) {
                // Bridge calls run off the main thread, so loadUrl is posted to the WebView.
                // Example: lat 30.5 and lng 114.3 pass the single string 30.5,114.3 to the page
                // function.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        String dingwei_latlng = dingwei_lat + "," + dingwei_lng;
                        mWebView.loadUrl("javascript:xxxxxx('" + dingwei_latlng + "')");
                    }
                });
            } else if (mLocationClient != null) {

                // The listener only stores the new fix and does not push it to the page, so the
                // page has to call getAppLocation again to receive it.
                mLocationClient.startLocation();

            }
        }
    }
}
