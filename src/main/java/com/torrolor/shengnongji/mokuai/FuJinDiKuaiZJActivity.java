/*
 * Shows a server-hosted web page of nearby plots in a WebView and joins it to native code through
 * a JavaScript bridge named "jsjiaohu". At creation the activity reads the server address and user
 * id from preferences, starts GPS updates, and loads the page only if location permission is
 * granted and the network is up. The page pulls the last GPS fix, asks native code to run HTTP
 * requests on worker threads, and has the results pushed back through javascript: URLs. The page
 * can also open the quality-inspection map or record list. Those two screens first require a
 * stored inspection-account login.
 */
package com.torrolor.shengnongji.mokuai;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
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
import android.widget.Toast;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.shengnongji.xinzhijian.WeiZhiJianDiTuXinActivity;
import com.torrolor.shengnongji.xinzhijian.ZhiJianXinJiLuLieBiaoActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuJinDiKuaiZJActivity extends BaseActivity implements OnClickListener {

	private TextView biaoti, rightText1;
	private ImageView blackImage;

	private String url = "ssxtApp/fuJinDiKuaiZJ.html";// 每个页面连接的部分网址配置

	private ProgressBar mProBar;
	private String fuwuqi_url;//获取服务器地址

	private String all_url;//整个网页完整网址
	private WebView mWebView;

	private ImageView image_jianjuli, image_jiajuli, image_ssdk;

	private LocationManager locManager;
	private LocationListener gpsListener;

	/**
	 * These stay "0" until the first GPS fix arrives, so the page can receive "0","0" if it asks
	 * for coordinates before then.
	 */
	private String loc_lat = "0", loc_lng = "0";//appAndroid经纬度
	private String mParam;//回传给网页的参数
	private String result;//请求的结果

	/**
	 * Nothing in this class reassigns it; it is sent unchanged to the page both with the
	 * coordinates and after the dialog is confirmed.
	 */
	private String xshgms = "0";

	private String uStr;//用户的ID
	
	/**
	 * The radius in metres sent to the page changes only in steps of 50 from 500. Because
	 * decreasing stops once it reaches 50, it stays a positive multiple of 50.
	 */
	private int r=500;//附近地块的距离默认值

	private String njPara = "all";//显示所有的地块
	
	//当返回的数据有问题的时候触发
	private Handler handler1 = new Handler(){
	    // Handler() binds to the looper of the thread that builds the activity, the main thread,
	    // so this toast can be triggered from the worker thread in needPostRequest.
	    public void handleMessage(android.os.Message msg) {
	    	Toast.makeText(FuJinDiKuaiZJActivity.this, "请求数据为null", Toast.LENGTH_SHORT).show();
	    };
	};
	
	//当网址有问题的时候触发
	private Handler handler2 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(FuJinDiKuaiZJActivity.this, "链接不全", Toast.LENGTH_SHORT).show();
		};
	};
	
	//当返回没有数据的时候触发
	private Handler handler3 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(FuJinDiKuaiZJActivity.this, "没有地块数据", Toast.LENGTH_SHORT).show();
		};
	};
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaizj);
		
		SharedPreferences shared = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		// An empty default makes all_url and every request path relative, with no server part.
		fuwuqi_url = shared.getString("fuwuqi_url", "");
		
		SharedPreferences sp = getSharedPreferences("userid", Context.MODE_PRIVATE);
		uStr=sp.getString("userid", "");//获取用户的ID

		biaoti = (TextView) findViewById(R.id.biaoti_title);
		biaoti.setText("附近地块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText1 = (TextView) findViewById(R.id.biaoti_title_right);
		rightText1.setText("重新定位");
		rightText1.setOnClickListener(this);

		// 获取当前权限的地理位置
		locManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// This only warns; updates are still requested below, and fixes arrive once GPS is turned
		// on.
		if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
		}
		gpsListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				loc_lat = "" + location.getLatitude();
				loc_lng = "" + location.getLongitude();
				
				MyLog.e("tag", "gps经纬度:" + loc_lat + "----" + loc_lng);
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}
		};
		// 得到经纬度
		if (ActivityCompat.checkSelfPermission(FuJinDiKuaiZJActivity.this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(FuJinDiKuaiZJActivity.this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Without either location permission, onCreate ends here. The page is not loaded,
			// mProBar stays unset and the three image buttons get no listeners.
			return ;
		}
		// A fix is delivered at most every 2000 ms, with no minimum distance, so even a stationary
		// device keeps refreshing loc_lat and loc_lng.
		locManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 2000, 0.0f, gpsListener);

		mProBar = (ProgressBar) findViewById(R.id.fujindikuai_probar);
		// The two parts are joined directly, so the stored server address must supply its own
		// trailing separator.
		all_url = fuwuqi_url + url;
		
		// When offline, onCreate returns before the image buttons are wired, and mWebView stays
		// null.
		if(!isNetConnected(FuJinDiKuaiZJActivity.this)){
			Toast.makeText(FuJinDiKuaiZJActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}else{
			loadWebView();
		}
		
		image_jianjuli = (ImageView)findViewById(R.id.fujindikuai_jianjuliImag);
		image_jiajuli = (ImageView)findViewById(R.id.fujindikuai_jiajuliImag);
		image_ssdk = (ImageView)findViewById(R.id.fujindikuai_ssdkImag);
		image_jianjuli.setOnClickListener(this);
		image_jiajuli.setOnClickListener(this);
		image_ssdk.setOnClickListener(this);

		// All three buttons start hidden, so their onClick cases can only run once they are made
		// visible.
		image_jianjuli.setVisibility(View.GONE);
		image_jiajuli.setVisibility(View.GONE);
		image_ssdk.setVisibility(View.GONE);
	}

	// 加载webView
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	private void loadWebView() {
		mWebView = (WebView) findViewById(R.id.fujindikuai_webview);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// 与js交互 当返回到网页上触发方法时执行
		mWebView.addJavascriptInterface(new Object() {

			//返回android调用网页上的方法  android获取经纬度(此地址是安卓获取的高精度的经纬度) 之后返回到网页上
			@JavascriptInterface
			public void getAppLatLngFun_dikuai(){
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						// Coordinates and xshgms are numeric strings inserted unescaped. Only the
						// user id is escaped, since it is free text inside a single-quoted
						// literal.
						mWebView.loadUrl("javascript:appLatLngFunData_dikuai('"+loc_lat+"','"+loc_lng+"','"+xshgms+"','"+escapeJsString(uStr)+"')");
					}
				});
			}
			
			//网页请求数据, 在子线程中访问网址并把结果传回网页
			@JavascriptInterface
			public void getAppFunction(String url, String param) {
				// The param is echoed back to the page together with the response. mParam is a
				// single field, so requests run one at a time and each keeps its own param.
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						MyLog.e("tag","调了请求数据的方法url:" + url);
						// The lock on the activity serialises requests. Concurrent calls each
						// block here until the previous needPostRequest, including its blocking
						// HTTP call, returns.
						synchronized (FuJinDiKuaiZJActivity.this) {
							mParam = param;
							needPostRequest(url);
						}
					}
				}).start();
			}

			// 调用显示是否显示地块的对话框
			@JavascriptInterface
			public void getAppAlert() {
				showAlertDialog();
			}
			
			//android跳转到质检地图上的  调程序的参数(dkid,zjms,vhcid,inspectioncode)
			@JavascriptInterface
			public void getAppZhiJianFun(String dkid,String zjms,String vhcid,String inspectioncode){
				
				// An empty stored id means no inspection-account login. The user is sent to
				// MainActivity with zhtype "rgzjzh" instead of the map.
				SharedPreferences shared = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
				String success = shared.getString("userid", "");
				if (success.equals("")) {
					Intent intent=new Intent(FuJinDiKuaiZJActivity.this, MainActivity.class);
					intent.putExtra("zhtype", "rgzjzh");
				    startActivity(intent);
				    Toast.makeText(FuJinDiKuaiZJActivity.this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
				} else {
					// Known numeric codes become module names, for example "8" becomes 深耕管理 and
					// "57" becomes 农田施药. Any other code, such as "5", is passed on unchanged.
					if(inspectioncode.equals("1")){
						inspectioncode = "深松管理";
					}else if(inspectioncode.equals("8")){
						inspectioncode = "深耕管理";
					}else if(inspectioncode.equals("2") || inspectioncode.equals("57") || inspectioncode.equals("61")){
						inspectioncode = "农田施药";
					}
					
					Intent intent = new Intent(FuJinDiKuaiZJActivity.this, WeiZhiJianDiTuXinActivity.class);
					intent.putExtra("dkid", dkid);
					intent.putExtra("zjms", zjms);
					intent.putExtra("biaozhi","fujindikuai");
					intent.putExtra("vhcid", vhcid);
					intent.putExtra("mokuai", inspectioncode);
					startActivity(intent);
				}
			}
			
			//android跳转到质检列表上的
			@JavascriptInterface
			public void getAppZhiJianXiangQingFun(String dkid,String vhcid,String inspectionCode){
					
				SharedPreferences shared = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
				String success = shared.getString("userid", "");
				if (success.equals("")) {
					Intent intent=new Intent(FuJinDiKuaiZJActivity.this, MainActivity.class);
					intent.putExtra("zhtype", "rgzjzh");
				    startActivity(intent);
				    Toast.makeText(FuJinDiKuaiZJActivity.this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent(FuJinDiKuaiZJActivity.this, ZhiJianXinJiLuLieBiaoActivity.class);
					intent.putExtra("alias", dkid);
					intent.putExtra("biaozhi","fujindikuai");
					intent.putExtra("lx","2");
					
					// Codes are translated into ids from string resources. "59" and "60" share one
					// id, and an unlisted code is forwarded as given.
					if(inspectionCode.equals("55")){
						intent.putExtra("zuoye", getString(R.string.xiaomaishougeid));
					}else if(inspectionCode.equals("58")){
						intent.putExtra("zuoye", getString(R.string.xuangengid));
					}else if(inspectionCode.equals("62")){
						intent.putExtra("zuoye", getString(R.string.yumishougeid));
					}else if(inspectionCode.equals("63")){
						intent.putExtra("zuoye", getString(R.string.gaoliangshougeid));
					}else if(inspectionCode.equals("64")){
						intent.putExtra("zuoye", getString(R.string.yumijieganhuantianid));
					}else if(inspectionCode.equals("65")){
						intent.putExtra("zuoye", getString(R.string.gaoliangjieganhuantianid));
					}else if(inspectionCode.equals("56")){
						intent.putExtra("zuoye", getString(R.string.yumibozhongid));
					}else if(inspectionCode.equals("59") || inspectionCode.equals("60")){
						intent.putExtra("zuoye", getString(R.string.guwubozhongid));
					}else{
						intent.putExtra("zuoye", inspectionCode);
					}
					
			    	startActivity(intent);
				}
			}
		}, "jsjiaohu");

		// webViewClient将会在网页加载时触发事件
		mWebView.setWebViewClient(new JsWebViewClient());
		// 加载网址
		mWebView.loadUrl(all_url);
		
	}
	/**
	 * onPageFinished also runs after reloads and back navigation, so it can run repeatedly; hiding
	 * and showing the views again is harmless.
	 */
	class JsWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// 页面加载完成后
			super.onPageFinished(view, url);
			mProBar.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}
	// 获得Keycode
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history. With none left, the activity finishes, and the key
		// still falls through to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (mWebView != null && mWebView.canGoBack() == true) {
				mWebView.goBack();// 返回前一个页面
				return true;
			} else
				finish();
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
			
		case R.id.biaoti_title_right:
			if (mWebView == null) break;
			// Clearing the cache and disabling it forces this reload from the network. The mode is
			// then set to prefer cache for later loads.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.clearCache(true);
			mWebView.reload();
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			break;
		case R.id.biaoti_title_rightbutton2:
		case R.id.fujindikuai_jianjuliImag:
			// Starting at 500, each tap takes 50 off: 500→450→…→50. At 50 only the toast appears
			// and the page is not refreshed.
			if (r <= 50) {
				Toast.makeText(FuJinDiKuaiZJActivity.this, "现在是最小距离50米", Toast.LENGTH_SHORT).show();
			}else if(r > 50) {
				r = r - 50;
				
				mWebView.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:appHttpDiKuaiData('"+r+"','"+njPara+"')");
					}
				});
			}
			
			break;

		case R.id.fujindikuai_jiajuliImag: {
			
			// Each tap adds 50, for example 500→550, and the page is re-queried with the new
			// radius.
			r = r + 50;
			
			mWebView.post(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:appHttpDiKuaiData('"+r+"','"+njPara+"')");
				}
			});
			
		}
			break;
			
		case R.id.fujindikuai_ssdkImag: {
			
			// Re-sends the current radius and filter unchanged, so the page refetches the plots.
			mWebView.post(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:appHttpDiKuaiData('"+r+"','"+njPara+"')");
				}
			});
			
		}
			break;
			
		default:
			break;
		}
	}
	
	// 访问有参数的网址
	private void needPostRequest(String url) {
		// Splitting on "?" separates path and query, for example "a/b.do?x=1&y=2" gives
		// strs[0]="a/b.do" and strs[1]="x=1&y=2". A URL without "?" yields one element and
		// triggers the "incomplete link" toast.
		String[] strs = url.split(("[?]"));
		if (strs.length < 2 || strs[1] == null) {
			handler2.sendEmptyMessage(2);
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String[] a = strs[1].split("&");
			for (int i = 0; i < a.length; i++) {
				// A pair without "=" such as "k" becomes k="". In "k=1=2" only "1" is kept,
				// because the split's extra parts are ignored.
				String[] s1 = a[i].split("=");
				params.add(new BasicNameValuePair(s1[0], s1.length > 1 ? s1[1] : ""));
			}
			
			// Only the path before "?" is appended to the server address; the query values travel
			// as POST parameters.
			url = fuwuqi_url + strs[0];
			result = new HttpPostRequest(this).httpPostRequest(url,params);
			
			MyLog.e("che", "参数:" + mParam + "请求的result:" + result);
			
			// A null or empty response shows a toast and returns without calling the page, so
			// getAppData is never invoked for that request.
			if (result == null || result.length() == 0) {
				handler1.sendEmptyMessage(1);
				return;
			} else {
				try {
					// The response is parsed only to detect an empty "data" array for a toast. A
					// parse error is just printed, and the raw result is still passed to the page
					// below.
					JSONObject js = new JSONObject(result);
					JSONArray arr = js.getJSONArray("data");
					
					if(arr.length() == 0){
						handler3.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Both values go into single-quoted literals in a javascript: URL, so they are
				// escaped on this thread before being posted.
				final String jsResult = escapeJsString(result);
				final String jsParam = escapeJsString(mParam);
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:getAppData('"+ jsResult + "','" + jsParam + "')");
					}
				});
			}
		}
		
	}

	// 将文本转为单引号JavaScript字符串字面量中的内容
	private static String escapeJsString(String value) {
		// String.valueOf turns null into the text "null", so a missing value reaches the page as
		// that word.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			// Percent signs and angle brackets are written as hex escapes, which JavaScript reads
			// back as the same characters, so none of them appears raw in the URL. For example
			// "5%<b>" becomes "5\x25\x3cb\x3e".
			case '%': sb.append("\\x25"); break;
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029') {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
	
	// 是否显示附近地块
    private void showAlertDialog() {  
        // The dialog cannot be dismissed by tapping outside. Only "确定" acts, calling appFunAlert
        // with xshgms, while "取消" just closes it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(FuJinDiKuaiZJActivity.this);
        dialog.setTitle("是否查看附近地块?");  
        dialog.setCancelable(false);//点其他不好使 
        dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mWebView.post(new Runnable() {
					public void run() {
						mWebView.loadUrl("javascript:appFunAlert('"+xshgms+"')");
					}
				});
			}
        });
         
        dialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	
                    }
                });
        
        dialog.create().show();  
    }

    // 判断网络是否连接
    public boolean isNetConnected(Context context) {
		// A null context, or no active network, gives false. Otherwise the active network must be
		// both connected and available.
		if (null != context) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (null != mNetworkInfo) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		
		return false;
	}
    
	// 当销毁时关闭定位
 	protected void onDestroy() {
 		if(locManager != null){
 			// Removing updates before dropping the references stops GPS callbacks from writing
 			// loc_lat and loc_lng after the activity is destroyed.
 			locManager.removeUpdates(gpsListener);
 			locManager = null ;
 		}
 		
 		if (gpsListener != null) {
 			gpsListener = null ;
 		}
 		
 		super.onDestroy();
 	};
}
