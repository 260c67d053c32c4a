/*
 * Opens a server web page for a plot, passing the user id, the plot id and the device's position
 * in its query. onCreate sets up the WebView and its JavaScript bridge, then asks for one
 * high-accuracy location fix. loadPage runs once a fix arrives, or at once with 0.0 coordinates if
 * the location client cannot be created. The page closes this screen through the bridge, which
 * returns result 9 so the list screen reloads.
 */
package com.dalterix.hezuosheguanli;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

public class HeZuoSheNongTianBiaoJiAddActivity extends BaseActivity {

	private TextView biaotiText;
	private ImageView blackImage;
	private WebView mWebView;
	private ProgressBar mProBar;

	private String chuan_uid;
	private String chuan_dkid;
	
	private AMapLocationClient mLocationClient = null;
	/**
	 * These stay 0.0 when no fix succeeds, and the page then receives lat=0.0 and lng=0.0.
	 */
	private double dingwei_lat = 0.00;
	private double dingwei_lng = 0.00;

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kefudianhua);

		CloseActivityClass.activityList.add(this);

		Intent intent = getIntent();
		chuan_uid = intent.getStringExtra("u");
		chuan_dkid = intent.getStringExtra("dkid");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("标注地块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mProBar = (ProgressBar) findViewById(R.id.kefudianhua_probar);
		mWebView = (WebView) findViewById(R.id.kefudianhua_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true); // 设置每个网页加载的缩放
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);// 加载网页是缩放到屏幕的大小
		mWebView.addJavascriptInterface(new Jsjiaohu(), "jsjiaohu");
		// Every link loads inside this WebView rather than being handed off. The progress bar
		// hides when any page finishes.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a location client the page still loads, only without coordinates.
		if (mLocationClient == null) {
			loadPage();
			return;
		}

		AMapLocationListener mLocationListener = new AMapLocationListener() {

			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location != null) {
					// A failed fix, with a nonzero error code, keeps the 0.0 coordinates but still
					// loads the page. A null location loads nothing.
					if (location.getErrorCode() == 0) {
						mLocationClient.stopLocation();
						dingwei_lat = location.getLatitude();
						dingwei_lng = location.getLongitude();
					}
					loadPage();
				}
			}
		};

		mLocationClient.setLocationListener(mLocationListener);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// Asks for a single fix, so in this path the listener above is the only caller of
		// loadPage.
		mLocationOption.setOnceLocation(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();

	}

	private void loadPage() {
		PublicClass myClass = new PublicClass();
		// Example: uid "abc", dkid "-1" and no fix give TDFUWUQI +
		// "vues/apps/dikuaitianjia.html?u=abc&id=-1&lat=0.0&lng=0.0". Values are appended without
		// escaping.
		String loadurl = myClass.TDFUWUQI + "vues/apps/dikuaitianjia.html?u="
				+ chuan_uid + "&id=" + chuan_dkid + "&lat=" + dingwei_lat + "&lng="
				+ dingwei_lng;
		MyLog.e("tag", "----:" + loadurl);
		mWebView.loadUrl(loadurl);
	}

	@Override
	protected void onDestroy() {
		// mLocationClient is null when its creation failed, so this check avoids calling into a
		// client that does not exist.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}

	// JS交互类开始
	public final class Jsjiaohu {
		/**
		 * Page script calls this as jsjiaohu.getAppFunctionFanHui(). Result 9 matches what
		 * HeZuoSheNongTianBiaoJiActivity waits for on request 9 before it reloads its list.
		 */
		@JavascriptInterface
		public void getAppFunctionFanHui() {
			Intent intent = new Intent();
			setResult(9, intent);
			finish();
		}
	}
	// JS交互类结束

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's own history and only closes the screen when none
		// is left.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
