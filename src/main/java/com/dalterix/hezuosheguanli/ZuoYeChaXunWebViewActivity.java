/*
 * Shows the job-lookup web page, whose address is built from the server URL and user id stored in
 * the "hzszhlogin_success" preferences. The page can call back into the app through a JavaScript
 * bridge named jsjiaohu. At creation the activity also starts a single high-accuracy AMap location
 * request, and the first successful fix is stored in dingwei_lat and dingwei_lng. When the page
 * calls getAppFunctionDaohang2 with a destination, the bridge opens a NavigationDialog from the
 * stored position to that point, or shows a toast if no fix has arrived yet. The back key walks
 * back through web history before leaving, and onDestroy releases the location client.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ZuoYeChaXunWebViewActivity extends BaseActivity {
	
	private TextView biaotiText;
	private ImageView blackImage;
	private ProgressBar mProBar;
	private WebView mWebView;
	
	//声明mlocationClient对象
	private AMapLocationClient mLocationClient = null;
	/**
	 * 0 stands for "no fix yet"; the bridge checks dingwei_lat against 0 before navigating.
	 */
	private double dingwei_lat=0;
	private double dingwei_lng=0;

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kefudianhua);
		CloseActivityClass.activityList.add(this);
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("作业查询");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mProBar=(ProgressBar)findViewById(R.id.kefudianhua_probar);
		mWebView=(WebView)findViewById(R.id.kefudianhua_webview);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setDomStorageEnabled(true);
		// Cached pages are used whenever present, even if stale, and the network is used only when
		// nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
		
		//将一个Java对象绑定到一个Javascript对象中
		mWebView.addJavascriptInterface(new Jsjiaohu(), "jsjiaohu");
		
		mWebView.setWebViewClient(new WebViewClient(){
			// Loading the link in this same view and returning true keeps all navigation inside
			// the WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			};
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The progress bar is hidden after the first page finishes and is never shown
				// again.
				mProBar.setVisibility(View.GONE);
			};
			
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			};
			
		});
		
		SharedPreferences sp = getSharedPreferences("hzszhlogin_success",Context.MODE_PRIVATE);
		String uid=sp.getString("userid", "");
		String url_cpurl=sp.getString("fuwuqi_url", "");
		String url_qx=url_cpurl+"aXiangShu/appH5/htm/index.html?u="+uid;
		MyLog.e("tag", "zuoye:"+url_qx);
		mWebView.loadUrl(url_qx);
		
		
		//初始化定位
		try {
			// The client constructor may throw; in that case the page still loads, but no location
			// is ever taken.
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mLocationClient == null) {
			return;
		}
		//设置定位回调监听
		AMapLocationListener mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if (amapLocation != null) {
					if (amapLocation.getErrorCode() == 0) {
						//可在其中解析amapLocation获取相应内容。
						mLocationClient.stopLocation();
						
						dingwei_lat=amapLocation.getLatitude();
						dingwei_lng=amapLocation.getLongitude();
						
					}
				}
			}
		};
		//设置定位回调监听
		mLocationClient.setLocationListener(mLocationListener);
		//初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Asks the client for a single fix rather than continuous updates.
		mLocationOption.setOnceLocation(true);
		//设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
		mLocationClient.startLocation();
		
	}
	
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			// Null when the constructor failed, which is why this check is needed.
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous web page while there is one; otherwise the default handling
		// closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { // 表示按返回键时的操作
			mWebView.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * 功能描述：定义一个类对js暴露定义的方法，供js调用  <br/>
	 */
	public final class Jsjiaohu {
		/**
		 * Called from page script with two numeric strings; text that is not a number makes
		 * parseDouble throw.
		 */
		@JavascriptInterface
		public void getAppFunctionDaohang2(String weidu,String jingdu){
			
			MyLog.e("che", "跳转导航页面,纬度:"+weidu+";"+"经度:"+jingdu);
			if(dingwei_lat==0){
				Toast.makeText(ZuoYeChaXunWebViewActivity.this, "未定位成功", Toast.LENGTH_LONG).show();
				return;
			}
			// The first argument is parsed into jd and the second into wd. They are passed after
			// the current latitude and longitude, in that order.
			Double jd=Double.parseDouble(weidu);
			Double wd=Double.parseDouble(jingdu);
			
			new NavigationDialog(ZuoYeChaXunWebViewActivity.this, dingwei_lat, dingwei_lng, jd, wd).showNavigationAppChooser();
			
		}
	}

}
