/*
 * Shows a screen titled "农机设置" whose WebView loads a page found under the server base URL. That
 * base URL is read from the "fuwuqi_name_url" preferences that LoginTXBDActivity writes in its
 * onCreate.
 */
package com.torrolor.shengnongji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.BaseActivity;

/**
 * 农机设置,跳到设置页面
 */
public class NongjiSheZhiActivity extends BaseActivity {

	private WebView webview;
	private TextView biaoti;
	
	/**
	 * Relative page path appended straight after the stored base URL.
	 */
	private String last_url = "ssxt/app/chaZhaoNongJi.html";
	private String url;
	
	private ImageView biaoti_blackImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiaoxi_next_web);
		// 将Activity添加到集合
		CloseActivityClass.activityList.add(this);
		// 标题
		initBiaoti();
		// 网页
		initWebView();
	}
	
	private void initBiaoti() {
		biaoti = (TextView) findViewById(R.id.biaoti_title);
		biaoti.setText("农机设置");
		biaoti_blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		biaoti_blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this screen and returns to the one that opened it.
				finish(); 
			}
		});
	}
	
	private void initWebView() {
		webview = (WebView) findViewById(R.id.xiaoxi_next_web_webView);
		SharedPreferences pref = this.getSharedPreferences("fuwuqi_name_url",
				Context.MODE_PRIVATE);
		// The key is written by LoginTXBDActivity, so this screen relies on the login screen
		// having run first.
		String url0 = pref.getString("fuwuqi_url", null);
		url = url0 + last_url;
		webview.loadUrl(url);

	}

}
