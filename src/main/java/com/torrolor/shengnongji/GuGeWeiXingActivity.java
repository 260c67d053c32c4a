/*
 * Shows a satellite map web page in a WebView and gives it the latitude and longitude passed in
 * the intent. The page calls getAppLatLngFun_weixing on the JavaScript object "jsjiaohu". The app
 * answers by calling the page's appLatLngFunData_weixing function with a "lat,lng" string. The
 * progress bar is hidden and the WebView shown once the page finishes loading.
 */
package com.torrolor.shengnongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

/**
 * 谷歌卫星地图
 */
public class GuGeWeiXingActivity extends BaseActivity {
    private TextView biaoti;
    private ImageView blackImage;

    private WebView mWebView;
    private ProgressBar mProBar;

    private String url = com.dalterix.other.PublicClass.dizhi("http://203.0.113.2:89/xxdz/ssxtApp/cheLiangDaoHang.html");
    /**
     * Missing extras default to 0, so the page would then receive "0.0,0.0".
     */
    private double guge_lat, guge_lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gugeweixing);

        biaoti = findViewById(R.id.biaoti_title);
        biaoti.setText("卫星地图");
        blackImage = findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        guge_lat = intent.getDoubleExtra("gugelat", 0);
        guge_lng = intent.getDoubleExtra("gugelng", 0);
        MyLog.e("tag", "cc谷歌纬度:" + guge_lat + ";经度:" + guge_lng);
        mProBar = findViewById(R.id.gugeweixing_probar);
        mWebView = findViewById(R.id.gugeweixing_webview);

        //支持JS
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Methods marked with JavascriptInterface are called on a WebView background thread, so
        // the reply is posted to the UI thread before loadUrl runs.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getAppLatLngFun_weixing() {
                MyLog.e("tag", "调用了我的方法");
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // For example, a latitude of 30.5 and a longitude of 114.3 produce
                        // javascript:appLatLngFunData_weixing('30.5,114.3').
                        String data = guge_lat + "," + guge_lng;
                        mWebView.loadUrl("javascript:appLatLngFunData_weixing('" + data + "')");
                    }
                });
            }
        }, "jsjiaohu");
        // The client is set before loadUrl so that onPageFinished also fires for this first page.
        mWebView.setWebViewClient(new JsWebViewClient());
        mWebView.loadUrl(url);
    }

    class JsWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The progress bar stays visible until onPageFinished runs for the loaded page.
            mProBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }
}
