/*
 * Shows a web page for a scanned code. The scanned URL tail arrives as an intent extra, and the
 * server prefix, user id and user name come from the login preferences. A single high-accuracy
 * AMap location fix supplies coordinates and an address. When the fix succeeds, the location
 * callback builds the full URL, checks that it has the same scheme, host and port as the stored
 * server prefix, and loads it in the WebView. The location client is created only when a network
 * is present, and onDestroy releases it.
 */
package com.dalterix.anquanjianli;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;

/**
 * Scan result screen, which reuses the kefudianhua layout for its title bar, progress bar and
 * WebView.
 */
public class SaoYiSaoActivity extends BaseActivity { //扫一扫
	
	//定位.............
	//声明mLocationClient对象  
	private AMapLocationClient mLocationClient=null; 
	//----------------

	private TextView biaotiText;
	private ImageView blackImage;
	
	private WebView mWebView;
	private ProgressBar mProBar;
	
	private String fuwuqi_url; //服务器网址前段
	/**
	 * Read from the login preferences, empty when missing, and sent URL-encoded as u and
	 * presenter.
	 */
	private String uid;
	private String name;
	
	private String chuan_saoresult; //网址后段
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kefudianhua);
		
		CloseActivityClass.activityList.add(this);
		
		// Null when the intent has no saoresult extra; it is appended directly after the server
		// prefix with no separator added.
		chuan_saoresult = this.getIntent().getStringExtra("saoresult");
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("aqjlzhlogin_success",MODE_PRIVATE);
		uid = sharedPreferences.getString("userid", "");
		fuwuqi_url = sharedPreferences.getString("fuwuqi_url","");
		name = sharedPreferences.getString("user_name","");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("扫一扫");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mProBar = (ProgressBar) findViewById(R.id.kefudianhua_probar);
		
		mWebView = (WebView) findViewById(R.id.kefudianhua_webview);
		WebSettings webSettings = mWebView.getSettings();
	    webSettings.setJavaScriptEnabled(true);  
	    webSettings.setDefaultTextEncodingName("utf-8") ;  
	    webSettings.setSupportZoom(true);//支持缩放，默认为true
	    webSettings.setBuiltInZoomControls(true);  //设置内置的缩放控件。若为false，则该WebView不可缩放
	    webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
	    webSettings.setDomStorageEnabled(true);  //设置DOM Storage可用
        // Cached resources are used whenever present, even if expired, and the network is used
        // only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
        mWebView.setWebViewClient(new WebViewClient(){
            @Override  
             public boolean shouldOverrideUrlLoading(WebView view, String url) {  
                //跳转在本WebView加载
                 view.loadUrl(url);  
                   // Returning true after loading the link here keeps every followed link inside
                   // this WebView instead of handing it to another app.
                   return true;  
             }  
            @Override
             public void onPageFinished(WebView view, String url) { //网页加载结束
                 super.onPageFinished(view, url);
                 // Nothing in this class shows the progress bar again, so later page loads run
                 // without it.
                 mProBar.setVisibility(View.GONE);
             }
 			@Override
 			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
 				super.onReceivedError(view, errorCode, description, failingUrl);
 			}

         }); 
        // Without a network no location is requested, so the WebView stays empty and
        // mLocationClient stays null.
        if (!isNetConnected(this)) { //无网络
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			// -----------------------------------初始化定位
			try {
				mLocationClient = new AMapLocationClient(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
				// Returning here leaves mLocationClient null, which onDestroy checks before
				// releasing it.
				return;
			}
			AMapLocationListener locationListener=new AMapLocationListener() {//异步获取定位结果
				@Override
				public void onLocationChanged(AMapLocation aMapLocation) {
					// A null result is ignored silently; a non-zero error code shows the failure
					// toast instead.
					if (aMapLocation != null) {
						if (aMapLocation.getErrorCode() == 0) {// 定位成功回调信息，设置相关消息 sb 位置信息
							// Stopping after the first good fix ends further callbacks, on top of
							// the once-location option set below.
							mLocationClient.stopLocation();//停止定位
							MyLog.e("tag", "定位经纬度:"+aMapLocation.getLatitude()+"---"+aMapLocation.getLongitude());
							String urlString = fuwuqi_url+chuan_saoresult+"&u="+Uri.encode(uid)+"&presenter="+Uri.encode(name)+"&lat="+aMapLocation.getLatitude()+"&lng="+aMapLocation.getLongitude()+"&position="+Uri.encode(aMapLocation.getAddress());
							MyLog.e("tag", "-----"+urlString);
							// Only a URL whose scheme, host and port match the stored server
							// prefix is loaded; any other URL only produces the toast.
							if (isServerUrl(urlString)) {
								mWebView.loadUrl(urlString);
							} else {
								Toast.makeText(SaoYiSaoActivity.this,"无效的二维码", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(SaoYiSaoActivity.this,"定位失败", Toast.LENGTH_SHORT).show();
						}
					}
				}
			};
			//声明AMapLocationClientOption对象
			/*
			 * AMapLocationClientOption.AMapLocationMode.Hight_Accuracy 高精度模式
			 * AMapLocationClientOption.AMapLocationMode.Battery_Saving 低功耗模式
			 * AMapLocationClientOption.AMapLocationMode.Device_Sensors 仅设备模式
			 */
			AMapLocationClientOption mLocationOption=new AMapLocationClientOption();
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationClient.setLocationListener(locationListener);//设置定位回调监听
			/**
			 * 设置为单次定位
			 */
			mLocationOption.setOnceLocation(true);
			//设置定位参数  
			mLocationClient.setLocationOption(mLocationOption);
			// Started after the listener and options are set, so the single fix uses high accuracy
			// and reaches the listener above.
			mLocationClient.startLocation();//启动定位			
			// -----------------------------------初始化定位
		}
	}

	/**
	 * 判断网址是否指向服务器
	 */
	private boolean isServerUrl(String url) {
		Uri base = Uri.parse(fuwuqi_url);
		Uri target = Uri.parse(url);
		return base.getHost() != null && base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

	/**
	 * 判断设备是否连接网络
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetConnected(Context context) {
		// A null context, no active network, or a network that is not connected all give false;
		// otherwise the result is isAvailable().
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) { //无网络时未创建
			mLocationClient.onDestroy();//销毁定位客户端
		}
		super.onDestroy();
	}
}
