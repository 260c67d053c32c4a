/*
 * Loads a page from the configured server in a WebView and lets the user step back through its
 * page history or force a fresh reload. onCreate builds the URL from four preferences: the server
 * base, the user id, a subsidy flag that defaults to "1" and a module name that defaults to
 * "shensong". The module name also picks one of two page paths. Links open inside the view, the
 * progress bar gives way to the page when loading ends, and both the title back image and the Back
 * key walk the history before closing.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

public class XiaoxiNextWebActivity extends BaseActivity{
	private TextView biaoti_title;
	private ImageView blackImage;
	private WebView webView;
	private WebSettings settings;
	private ProgressBar mBar;
	private String url;
	private TextView rightButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xiaoxi_next_web);
		CloseActivityClass.activityList.add(this);
		// The base is joined straight to "ssxtApp/...", so it has to end with a slash; if the
		// preference is missing, Java string joining starts the URL with "null".
		String fuwuurl = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE).getString("fuwuqi_url", null);
		String userid = getSharedPreferences("userid", Context.MODE_PRIVATE).getString("userid", null);
		String btString = getSharedPreferences("butie", Context.MODE_PRIVATE).getString("butie", "1");
		String mokuai = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "shensong");
		// Only "canmo" selects canMoBaoJing.html; every other value, including the default,
		// selects nongJiBaoJing.html. Example: base plus userid "7", default butie and mokuai
		// "canmo" give "ssxtApp/canMoBaoJing.html?u=7&subsidy=1&m=canmo" after the base.
		if(mokuai.equals("canmo")){
			url = fuwuurl+"ssxtApp/canMoBaoJing.html?u="+userid+"&subsidy="+btString+"&m="+mokuai;
		}else {
			url = fuwuurl+"ssxtApp/nongJiBaoJing.html?u="+userid+"&subsidy="+btString+"&m="+mokuai;
		}
		MyLog.e("tag", url);
		biaoti_title = (TextView)findViewById(R.id.biaoti_title);
		biaoti_title.setText("报警");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// webView is assigned further down in onCreate, and clicks only arrive after
				// onCreate returns, by which time it is set.
				if(webView.canGoBack())
					webView.goBack();
				else	
					finish();
			}
		});

		rightButton = (TextView)findViewById(R.id.biaoti_title_right);
		rightButton.setText("刷新");
		rightButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With the cache disabled and cleared, the reload has to come from the network;
				// cache-first mode is set back right after for later loads.
				settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.clearCache(true);
				webView.reload();
				settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		});
		mBar = (ProgressBar) findViewById(R.id.xiaoxi_next_web_progressbar);
		webView = (WebView) findViewById(R.id.xiaoxi_next_web_webView);

		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);// 显示放大缩小 SettingzoomControl按钮
		settings.setLoadsImagesAutomatically(true);//支持自动加载图片
		settings.setDomStorageEnabled(true);//打开本地DOM存储
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
		webView.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前的webview中跳转到新的url
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the progress bar and shows the WebView once a page finishes loading.
				mBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Toast.makeText(XiaoxiNextWebActivity.this, "网速不佳，请重试", Toast.LENGTH_LONG).show();
			}

		});

		webView.loadUrl(url);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and consumes the key; with no history it finishes
		// and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {// 当网页中有上页面
				webView.goBack();// goBack()表示返回webView的上一页面
				return true;
			}
			finish();// 当网页中没有上页面，退出该页面
		}
		return super.onKeyDown(keyCode, event);
	}
}
