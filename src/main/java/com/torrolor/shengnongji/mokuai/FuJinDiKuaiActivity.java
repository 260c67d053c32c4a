/*
 * Hosts a web page of nearby plots and serves it the device position and its data requests through
 * a JavaScript bridge named jsjiaohu. onCreate starts a single AMap location fix and loads the
 * page from the stored server base URL; the listener writes the coordinates into two volatile
 * fields. The page's position call waits on those fields and then calls appLatLngFunData_dikuai;
 * its data calls run a POST on a new thread and hand the escaped body back through getAppData; its
 * alert call asks the user before calling appFunAlert. The relocate button clears the fix,
 * restarts location and reloads the page without cache.
 */
package com.torrolor.shengnongji.mokuai;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SetJavaScriptEnabled")
public class FuJinDiKuaiActivity extends BaseActivity {
	private TextView biaoti;
	private ImageView blackImage;
	private TextView rightTextview;
	private WebView mWebView;
	private ProgressBar mProBar;

	private String all_url;
	/**
	 * Page path, appended to the stored server base URL.
	 */
	private String url = "ssxtApp/chaZhaoDiKuai.html";

	/**
	 * The page's param for the request in progress; written only inside the activity lock.
	 */
	private String mParam;

	/**
	 * 0 means no fix yet, Double.MIN_VALUE a failed fix. The page's position request waits on it,
	 * and the relocate button sets both back to 0.
	 */
	private volatile double baidu_gps_lat = 0D;
	private volatile double baidu_gps_lng = 0D;
	private String result;
	private String u;
	/**
	 * Permission flag passed to the page; "0" when nothing is stored.
	 */
	private String xshgms;
	private AMapLocationClient mLocationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuai);
		CloseActivityClass.activityList.add(this);
		biaoti = findViewById(R.id.biaoti_title);
		biaoti.setText("附近地块");
		blackImage = findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightTextview = findViewById(R.id.biaoti_title_right);
		rightTextview.setText("重新定位");
		rightTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the fix makes the next position call from the reloaded page wait for
				// the new result.
				baidu_gps_lat = 0D;
				baidu_gps_lng = 0D;
				if (mLocationClient != null)
					mLocationClient.startLocation();
				// The reload is requested with no-cache set and the cache cleared;
				// cache-else-network is restored for later loads.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				mWebView.clearCache(true);
				mWebView.reload();
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
		});
		// If the client can't be created it stays null, and the null checks below skip location
		// entirely.
		try {
			mLocationClient = new AMapLocationClient(this.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 单次定位
		mOption.setOnceLocation(true);
		if (mLocationClient != null) {
			mLocationClient.setLocationOption(mOption);
			mLocationClient.setLocationListener(locationListener);
			mLocationClient.startLocation();
		}
		mProBar = findViewById(R.id.fujindikuai_probar);
		SharedPreferences read1 = getSharedPreferences("userid", MODE_PRIVATE);
		u = read1.getString("userid", null);
		MyLog.e("tag", "u:" + u);
		SharedPreferences read2 = getSharedPreferences("quanxian_xshgms", MODE_PRIVATE);
		xshgms = read2.getString("xshgms", "0");
		SharedPreferences read3 = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		String ymname = read3.getString("fuwuqi_url", null);
		all_url = ymname + url;
		loadWebView();
	}

	// 定位监听
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			if (null != location) {
				// Longitude is written before latitude because the waiting bridge call watches
				// only latitude, so once it leaves its loop the longitude is already set.
				baidu_gps_lng = location.getLongitude();
				// 定位失败记为 Double.MIN_VALUE，网页的取位置请求就不再等
				baidu_gps_lat = location.getErrorCode() == 0 ? location.getLatitude() : Double.MIN_VALUE;
				location.getAddress();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
	}
	
	private void loadWebView() {
		mWebView = findViewById(R.id.fujindikuai_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Bridge methods are called on a WebView background thread, so sleeping here does not
		// block the UI, and page calls go through mWebView.post.
		mWebView.addJavascriptInterface(new Object() {
			// 把定位结果传给网页
			@JavascriptInterface
			public void getAppLatLngFun_dikuai() {
				// 等定位结果，每 100 毫秒看一次
				while (baidu_gps_lat == 0D) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				if (baidu_gps_lat == Double.MIN_VALUE)
					Toast.makeText(FuJinDiKuaiActivity.this, "定位失败,请查看网络", Toast.LENGTH_SHORT).show();
				else {
					mWebView.post(new Runnable() {
						@Override
						public void run() {
							// The doubles become text by concatenation, e.g. 30.5 gives "30.5".
							String mLat = baidu_gps_lat + "";
							String mLng = baidu_gps_lng + "";
							mWebView.loadUrl("javascript:appLatLngFunData_dikuai('" + mLat + "','" + mLng + "','" + xshgms + "','" + u + "')");
						}
					});
					mLocationClient.stopLocation();
				}
			}

			@JavascriptInterface
			public void getAppFunction(final String url, final String param) {
				// mParam is a single field, so requests run one at a time and each response is
				// echoed back with its own param.
				new Thread(new Runnable() {
					@Override
					public void run() {
						MyLog.e("tag", "调了请求数据的方法url:" + url);
						// The lock spans both the assignment and the whole HTTP round trip, so a
						// second call waits until the first has captured its param.
						synchronized (FuJinDiKuaiActivity.this) {
							mParam = param;
							needPostRequest(url);
						}
					}
				}).start();
			}

			@JavascriptInterface
			public void getAppAlert() {
				showAlertDialog();
			}
		}, "jsjiaohu");

		// 如果不设置WebViewClient，请求会跳转系统浏览器
		mWebView.setWebViewClient(new JsWebViewClient());
		mWebView.loadUrl(all_url);
	}

	// 设置回退
	// 覆盖Activity类的onKeyDown(int keyCode, KeyEvent event)方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first; on the first page it finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack(); // goBack()表示返回WebView的上一页面
				return true;
			} else
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 后台请求数据
	private void needPostRequest(String url) {
		String newUrl[] = url.split("[?]");
		if (newUrl.length < 2 || newUrl[1] == null) {
			handler2.sendEmptyMessage(2);
			return;
		}
		List<NameValuePair> params = new ArrayList<>();
		String newUrl2[] = newUrl[1].split("&");
		for (int i = 0; i < newUrl2.length; i++) {
			// For a pair like "k=v=w" only "v", the text between the first and second "=", is kept
			// as the value.
			String newUrl3[] = newUrl2[i].split("=");
			params.add(new BasicNameValuePair(newUrl3[0], newUrl3.length > 1 ? newUrl3[1] : ""));
		}
		SharedPreferences read = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		String ymname = read.getString("fuwuqi_url", null);
		String all_url = ymname + newUrl[0];
		// 创建HttpPost对象
		HttpPostRequest httpRequest = new HttpPostRequest(this);
		// 执行请求操作，并拿到结果（返回值）
		final String result = httpRequest.httpPostRequest(all_url, params);
		// Captured while still holding the lock, so the posted script sends this request's param
		// even if a later call changes mParam.
		final String param = mParam;
		MyLog.e("che", "请求的result:" + result);
		// A null or empty response shows a toast through handler1 and sends nothing to the page.
		if (result == null || result.length() == 0) {
			handler1.sendEmptyMessage(1);
		} else
			// 把请求到到数据渲染到界面上
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					// Both strings sit inside single-quoted JavaScript literals, so they are
					// escaped first.
					mWebView.loadUrl("javascript:getAppData('" + jsString(result) + "','" + jsString(param) + "')");
				}
			});
	}

	// 转义为JavaScript单引号字符串内容
	private static String jsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '%' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// 请求网络失败
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(FuJinDiKuaiActivity.this, "请求数据为null", Toast.LENGTH_SHORT).show();
		}
	};

	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(FuJinDiKuaiActivity.this, "链接不全", Toast.LENGTH_SHORT).show();
		}
	};

	// 询问是否查看附近地块
	private void showAlertDialog() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(FuJinDiKuaiActivity.this);
		localBuilder.setTitle("是否查看附近地块?");
		// Not cancelable, so the user must press a button; only confirming calls appFunAlert with
		// xshgms, cancelling does nothing.
		localBuilder.setCancelable(false);
		localBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mWebView.post(new Runnable() {
					@Override
					public void run() {
						mWebView.loadUrl("javascript:appFunAlert('" + xshgms + "')");
					}
				});
			}
		});
		localBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		localBuilder.create().show();
	}

	/**
	 * Runs after every finished page load, including reloads, hiding the progress bar and showing
	 * the page.
	 */
	class JsWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProBar.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}
}
