/*
 * Shows a web-based work query page in a WebView and lets that page open a navigation chooser that
 * routes from the device's position to a destination the page supplies. onCreate configures the
 * WebView, registers the Jsjiaohu bridge under the name "jsjiaohu", loads the start page, and then
 * requests a single high-accuracy location fix. The fix is stored in two fields that the bridge
 * reads later, so navigation works only after a fix has arrived; before that the bridge shows a
 * toast. Links with the start page's scheme, host and port stay in the WebView, and all other
 * links go to an external viewer.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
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

/**
 * 作业查询
 */
public class DongHaiZuoYeChaXunActivity extends BaseActivity {
    /**
     * Start page address, passed through PublicClass.dizhi; its scheme, host and port also decide
     * which links isZuoYePage keeps inside the WebView.
     */
    private static final String ZUOYE_URL = com.dalterix.other.PublicClass.dizhi("http://203.0.113.10:89/xxdz/aXiangShu/appH5/htm/login.html");

    private TextView biaotiText;
    private ImageView blackImage;

    //webview
    private WebView mWebView;
    //进度条
    private ProgressBar mProBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kefudianhua);
        CloseActivityClass.activityList.add(this);
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("作业查询");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mProBar = (ProgressBar) findViewById(R.id.kefudianhua_probar);
        mWebView = (WebView) findViewById(R.id.kefudianhua_webview);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //自动加载网页的图片
        webSettings.setLoadsImagesAutomatically(true);
        //开启DOM缓存
        webSettings.setDomStorageEnabled(true);
        // Uses cached copies whenever they exist, even expired ones, and goes to the network only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //它的内容将自动缩放到页面上
        webSettings.setUseWideViewPort(true);
        //使用此WebSettings支持溢出列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //加载完就全屏显示
        webSettings.setLoadWithOverviewMode(true);

        // Page scripts can call the Jsjiaohu methods through window.jsjiaohu; only methods marked
        // @JavascriptInterface are reachable.
        mWebView.addJavascriptInterface(new Jsjiaohu(), "jsjiaohu");
        //重写WebViewClient
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below tells the WebView that this method has handled the URL in
                // both branches, either by reloading it here or by passing it to another app.
                if (isZuoYePage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        // Other hosts or schemes, such as tel: links, go to whichever app handles
                        // ACTION_VIEW; if no app does, the exception is caught and the tap does
                        // nothing.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载完页面后，就让加载webview的progressBar消失就行
                mProBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });


        MyLog.e("tag", "zuoye:" + ZUOYE_URL);
        mWebView.loadUrl(ZUOYE_URL);

        // Construction can throw; if it does, mLocationClient stays null and onCreate returns
        // early, so the page still works but no fix is ever stored.
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mLocationClient == null) {
            return;
        }
        AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {

                if (amapLocation != null) {
                    // Error code 0 means the fix is valid; stopping the client here keeps only the
                    // first good fix.
                    if (amapLocation.getErrorCode() == 0) {
                        //停止定位
                        mLocationClient.stopLocation();
                        dingwei_lat = amapLocation.getLatitude();
                        dingwei_lng = amapLocation.getLongitude();

                    }
                }
            }
        };
        mLocationClient.setLocationListener(mAMapLocationListener);
        AMapLocationClientOption mLocationClientOption = new AMapLocationClientOption();
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClientOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationClientOption);
        mLocationClient.startLocation();
    }


    /**
     * Compares scheme and host without regard to case, plus port, and ignores the path. Example:
     * the start host with path /list.html gives true, the same host on another port gives false,
     * and null gives false.
     */
    private boolean isZuoYePage(String url) {
        if (url == null) {
            return false;
        }
        Uri home = Uri.parse(ZUOYE_URL);
        Uri target = Uri.parse(url);
        return home.getScheme().equalsIgnoreCase(target.getScheme())
                && home.getHost().equalsIgnoreCase(target.getHost())
                && home.getPort() == target.getPort();
    }

    //触摸屏幕返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first; the default handling, which finishes the screen,
        // runs only when there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The client is null when its construction failed in onCreate.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    private AMapLocationClient mLocationClient = null;
    /**
     * Position of the stored fix; a latitude of 0 is read by the bridge as "no fix yet".
     */
    private double dingwei_lat=0;
    private double dingwei_lng=0;
    public final class Jsjiaohu {
        /**
         * 跳转导航页面
         *
         * @param lat1 目的地纬度
         * @param lng1 目的地经度
         */
        @JavascriptInterface
        public void getAppFunctionDaohang2(String lat1, String lng1) {
            MyLog.e("che", "跳转导航页面,纬度:" + lat1 + ";经度:" + lng1);
            // Example: getAppFunctionDaohang2("31.2","121.5") called after a fix opens a chooser
            // routing from (dingwei_lat, dingwei_lng) to (31.2, 121.5).
            if (dingwei_lat==0) {
                Toast.makeText(DongHaiZuoYeChaXunActivity.this, "未定位成功", Toast.LENGTH_LONG).show();
            }else{
                // A string that is not numeric makes parseDouble throw NumberFormatException out
                // of this call.
                Double lat=Double.parseDouble(lat1);
                Double lng=Double.parseDouble(lng1);

                NavigationDialog navigationDialog = new NavigationDialog(DongHaiZuoYeChaXunActivity.this,
                        dingwei_lat,
                        dingwei_lng,
                        lat,
                        lng);
                navigationDialog.showNavigationAppChooser();
            }
        }
    }

}
