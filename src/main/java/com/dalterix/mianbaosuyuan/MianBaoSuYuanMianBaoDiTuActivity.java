/*
 * Opens a server web page showing where one bale is, in an in-app WebView. The page URL combines
 * the server address, a hash route, the saved user id and the "xxid" intent extra. The activity
 * adds itself to CloseActivityClass.activityList on create and removes itself on destroy. The back
 * key first steps back through the WebView's history before closing.
 */
package com.dalterix.mianbaosuyuan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

/**
 * 棉包位置网页
 */
public class MianBaoSuYuanMianBaoDiTuActivity extends BaseActivity {

    private TextView biaotiText;
    private ImageView blackImage;
    private WebView mWebView;
    private ProgressBar mProBar;

    private String fuwuqi_url;
    private String uid ,xxid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kefudianhua);

        // Must stay paired with the removal in onDestroy, or the shared list keeps a reference to
        // the finished activity.
        CloseActivityClass.activityList.add(this);

        new PublicClass();
        fuwuqi_url = PublicClass.MBSYFUWUQI;
        SharedPreferences preferences = getSharedPreferences("userid", Context.MODE_PRIVATE);
        uid = preferences.getString("userid", null);

        Intent intent = MianBaoSuYuanMianBaoDiTuActivity.this.getIntent();
        xxid = intent.getStringExtra("xxid");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("棉包位置");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() { //返回
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mProBar = (ProgressBar) findViewById(R.id.kefudianhua_probar);
        mWebView = (WebView) findViewById(R.id.kefudianhua_webview);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置Web视图支持Javascript
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setDomStorageEnabled(true);
        // Always fetches from the network rather than showing a cached copy.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //缩放操作
        mWebSettings.setUseWideViewPort(true); //支持viewport
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //自适应屏幕
        mWebSettings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads followed links in this same WebView rather than handing them to another
                // app; returning true marks the URL as handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden after the first page finishes and never shown again for later navigation.
                mProBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        String url =  fuwuqi_url + "ajkzx/index.html#/alone/mianHuaDaBaoDian?u=" + uid + "&xxid=" + xxid;
        MyLog.e("tag", "zuoye:" + url);
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through page history first; only when there is none does the activity handle
        // it normally.
        if(keyCode==KeyEvent.KEYCODE_BACK&&mWebView.canGoBack()){
            mWebView.goBack();
            return  true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        CloseActivityClass.activityList.remove(this);
        super.onDestroy();
    }
}
