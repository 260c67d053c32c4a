/*
 * Shows a server-hosted field page in a WebView and passes it the device position and the saved
 * login. The page URL is the server base from SharedPreferences, plus a fixed path and the user
 * id. A single high-accuracy AMap fix is stored in dingwei_lat and dingwei_lng, then pushed to the
 * page through javascript:setLatLng. Through the "jsjiaohu" bridge the page can ask for that
 * position again, open a navigation chooser or request the saved name and password. The back key
 * walks the WebView's history before closing.
 */
package com.dalterix.xiandainongfu;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;

import org.json.JSONObject;

public class TianKuaiGuanLiActivity extends BaseActivity {

	private TextView biaotiText;
	private ImageView blackImage;

	private WebView mWebView;
	private ProgressBar mProBar;

	private AMapLocationClient mLocationClient = null;// 定位
	/**
	 * A value of 0 means no fix yet: the bridge methods test dingwei_lat against 0.
	 */
	private double dingwei_lat = 0, dingwei_lng = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kefudianhua);
		CloseActivityClass.activityList.add(this);
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("田块查询");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView bar_shuaxin = (TextView) findViewById(R.id.biaoti_title_right);
		bar_shuaxin.setVisibility(View.VISIBLE);
		bar_shuaxin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh turns the cache off, clears it and reloads, then restores cache-first
				// mode for later loads.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWebView.clearCache(true);
				mWebView.reload();
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		});

		mProBar = (ProgressBar) findViewById(R.id.kefudianhua_probar);
		mWebView = (WebView) findViewById(R.id.kefudianhua_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 设置可以支持js
		webSettings.setDefaultTextEncodingName("utf-8");// 设置网页编码
		webSettings.setSupportZoom(true);// 设置可以支持缩放
		webSettings.setBuiltInZoomControls(true);// 设置出现缩放工具
		webSettings.setLoadsImagesAutomatically(true);// 自动加载图片
		webSettings.setDomStorageEnabled(true);// 设置打开网站dom缓存
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 优先使用缓存
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// 设置与JS交互的权限
		mWebView.addJavascriptInterface(new Jsjiaohu(), "jsjiaohu");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading links in this same view keeps them in its history, which onKeyDown
				// depends on.
				view.loadUrl(url);// 使用当前WebView处理跳转
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The bar is hidden after the first page finishes, and nothing in this class shows
				// it again.
				mProBar.setVisibility(View.GONE);// 隐藏进度条
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		// 打开页面。
		String userid = getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
		// Both preferences default to empty, so a missing server base leaves only the relative
		// path and an empty u parameter.
		String url = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE).getString("fuwuqi_url", "")
				+ "zhny/appH5/htm/shouYe_ltmjxx.html?u=" + userid;

		MyLog.e("======", "tiankuai:" + url);
		mWebView.loadUrl(url);
		// 定位
		try {
			mLocationClient = new AMapLocationClient(this.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AMapLocationListener myListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// An error code of 0 means success. Location stops after the first good fix, and
				// the JavaScript call is posted so it runs on the view's UI thread. Example: 30.5,
				// 114.3 gives javascript:setLatLng('30.5','114.3').
				if (null != location && location.getErrorCode() == 0) {
					mLocationClient.stopLocation();
					dingwei_lat = location.getLatitude();// 纬度
					dingwei_lng = location.getLongitude();// 经度
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							mWebView.loadUrl("javascript:setLatLng('" + dingwei_lat + "','" + dingwei_lng + "')");
						}
					});
				}
			}
		};
		mLocationClient.setLocationListener(myListener);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// This asks for a single fix; getAppLocation restarts location when no fix has arrived
		// yet.
		option.setOnceLocation(true);
		mLocationClient.setLocationOption(option);
		mLocationClient.startLocation();
	}

	/**
	 * 按下返回键时由WebView回退加载过的页面，直到最顶级才finish当前的Activity。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stopping and destroying the client releases location updates; the null check covers a
		// failed construction.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}

	private boolean isServerPage(String url) {
		String base = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE).getString("fuwuqi_url", "");
		if (url == null || base.length() == 0) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri server = Uri.parse(base);
		return page.getHost() != null && page.getHost().equalsIgnoreCase(server.getHost())
				&& page.getPort() == server.getPort()
				&& page.getScheme() != null && page.getScheme().equalsIgnoreCase(server.getScheme());
	}

	/**
	 * Bridge methods are called on a WebView thread other than the UI thread, so their WebView
	 * calls are posted to the view.
	 */
	public final class Jsjiaohu {
		/**
		 * 跳转导航页
		 * 
		 * @param str_lat
		 *            纬度
		 * @param str_lng
		 *            经度
		 */
		@JavascriptInterface
		public void getAppFunctionDaohang2(String str_lat, String str_lng) {
			MyLog.e("che", "跳转导航页面,纬度:" + str_lat + ";经度:" + str_lng);
			if (dingwei_lat == 0) {
				Toast.makeText(TianKuaiGuanLiActivity.this, "未定位成功", Toast.LENGTH_LONG).show();
				return;
			}
			// A string that is not numeric makes parseDouble throw NumberFormatException here.
			Double des_lat = Double.parseDouble(str_lat);
			Double des_lng = Double.parseDouble(str_lng);
			new NavigationDialog(TianKuaiGuanLiActivity.this, dingwei_lat, dingwei_lng, des_lat, des_lng)
					.showNavigationAppChooser();
		}

		/**
		 * 获取经度和纬度
		 */
		@JavascriptInterface
		public void getAppLocation() {
			MyLog.e("======", "获取经纬度成功后返回给H5");
			if (dingwei_lat != 0) {
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:setLatLng('" + dingwei_lat + "','" + dingwei_lng + "')");
					}
				});
			} else {
				// With no fix yet this restarts the single fix; when it arrives, the listener
				// pushes setLatLng to the page, so the page gets its answer later either way.
				mLocationClient.startLocation();
			}
		}

		/**
		 * 向H5页面传登录名和密码
		 */
		@JavascriptInterface
		public void getNamePwd() {
			SharedPreferences sharedPreferences = getSharedPreferences("login_success", MODE_PRIVATE);
			final String user_name = sharedPreferences.getString("user_name", "");
			final String user_pwd = sharedPreferences.getString("user_pwd", "");
			// getUrl must be called on the UI thread, so the origin check runs inside the posted
			// Runnable and not in the bridge call.
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					if (!isServerPage(mWebView.getUrl())) {
						return;
					}
					// 转义后作为JS字符串参数传入
					mWebView.loadUrl("javascript:setNamePwd(" + JSONObject.quote(user_name) + ","
							+ JSONObject.quote(user_pwd) + ")");
				}
			});
		}
	}

}
