/*
 * Shows a page loaded from the saved server base URL in a WebView and answers the page's
 * JavaScript calls through a Jsjiaohu bridge registered as "jsjiaohu". When the page asks for data
 * through getAppFunction, a background thread sends a GET or a POST to the same base URL. The
 * reply goes back to the page's getAppData function on the UI thread, with the request's param as
 * the second argument. Other bridge methods give the page the "jsparam" extra this screen was
 * opened with, open a new copy of this screen, open a navigation chooser, or start the
 * quality-check screen. Every value put into a javascript: URL passes through jsString first.
 */
package com.torrolor.shengnongji.shouye;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.shengnongji.nongji.XuanZeSheBeiorZhiJianActivity;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShouYeTwoActivity extends BaseActivity {

	private TextView biaoti_title;
	private ImageView blackImage;
	private ProgressBar shouye_two_mbar;
	private WebView shouye_two_webView;
	/**
	 * Text of the latest HTTP reply, written by the worker thread while it holds mRequestLock.
	 */
	private String result;
	private String jsparam;
	/**
	 * Param of the request now running. It is set under the lock before the request helpers read
	 * it, so each reply carries the param of the call that produced it.
	 */
	private String mParam;
	/**
	 * Lets only one worker thread set mParam and result at a time. Calls that arrive together wait
	 * on this monitor, and Java gives no fixed order for which one runs next.
	 */
	private final Object mRequestLock = new Object();

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature can't be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shouye_two);

		CloseActivityClass.activityList.add(this);
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The screen must be started with extras. Without them, bundle is null and this line
		// throws.
		jsparam = bundle.getString("jsparam");

		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("详细数据");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.biaoti_titleblack_image) {
					ShouYeTwoActivity.this.finish();
				}
			}
		});

		shouye_two_mbar = (ProgressBar) findViewById(R.id.shouye_two_progressbar);
		shouye_two_webView = (WebView) findViewById(R.id.shouye_two_webView);
		shouye_two_webView.getSettings().setJavaScriptEnabled(true);
		shouye_two_webView.setWebViewClient(new JsWebViewClient());
		SharedPreferences sp = this.getSharedPreferences("fuwuqi_name_url",
				Context.MODE_PRIVATE);
		// The base URL is joined to paths with no separator, so it is expected to end in '/'. If
		// no URL was saved, the null turns into the text "null" at the front of the page address.
		String fuWuQiUrl = sp.getString("fuwuqi_url", null);
		String url = fuWuQiUrl + "ssxtApp/shouYe2.html";
		shouye_two_webView.loadUrl(url);
		shouye_two_webView.addJavascriptInterface(new Jsjiaohu(), "jsjiaohu");
	}

	private final class Jsjiaohu {

		@JavascriptInterface
		public void getAppFunction(final String url, final String param) {
			MyLog.e("che", "首页2传过来的url:" + url + ",参数:" + param);
			boolean isnet = ShouYeTwoActivity.this.isNetConnected(ShouYeTwoActivity.this);
			if (!isnet) {
				Toast.makeText(ShouYeTwoActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				return;
			}

			// Kept in a field and echoed back with the reply. Requests run one at a time, and
			// each reply captures its own result and param before it is posted.
			// Network requests may not run on the main thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (mRequestLock) {
					mParam = param;
					if (param.equals("getDateCL")) {
						needGetRequest(url);
					} else {
						needPostRequest(url);
					}
					}

				}
			}).start();
		}

		@JavascriptInterface
		public void getAppCanShuFun_shouYe2() {
			MyLog.e("che", "调用了shouye2传参数的函数");
			// WebView methods must be called on the UI thread, so the reply is posted there from
			// the bridge thread.
			shouye_two_webView.post(new Runnable() {
				@Override
				public void run() {
					// For example, a jsparam of it's is sent as appCanShuFunData_shouYe2('it\'s').
					shouye_two_webView.loadUrl("javascript:appCanShuFunData_shouYe2('" + jsString(jsparam) + "')");
				}
			});
		}

		@JavascriptInterface
		public void getAppFunction2(String param) {
			MyLog.e("che", "跳转页面");
			// Stacks a new copy of this screen, and param becomes its jsparam. Its page can then
			// read that value through getAppCanShuFun_shouYe2.
			Intent intent = new Intent(ShouYeTwoActivity.this, ShouYeTwoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jsparam", param);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@JavascriptInterface
		public void getAppFunctionDaohang2(String weidu, String jingdu) {
			MyLog.e("che", "跳转导航页面,纬度:" + weidu + ";经度:" + jingdu);
			// The arguments are latitude, then longitude, as the log labels them. Text that
			// parseDouble can't read throws before the dialog is built.
			new NavigationDialog(ShouYeTwoActivity.this, Double.parseDouble(weidu), Double.parseDouble(jingdu))
					.showNavigationAppChooser();
		}

		@JavascriptInterface
		public void getAppZhiJianFun(String Alias, String zjms, String deep, String lat, String lng) {
			MyLog.e("che", "跳转质检界面:" + Alias);
			// The selected check item and its id come from the "shebeifandzhijianf" preferences
			// and default to empty strings. The page supplies the other values, and all of them go
			// on as extras with the mode "zj-dkzj".
			SharedPreferences sp = getSharedPreferences("shebeifandzhijianf", Context.MODE_PRIVATE);
			String zhijian = sp.getString("zhijian", "");
			String zhijianid = sp.getString("zhijianid", "");
			Intent i = new Intent(ShouYeTwoActivity.this, XuanZeSheBeiorZhiJianActivity.class);
			i.putExtra("biaozhi", "zj-dkzj");
			i.putExtra("str", zhijian);
			i.putExtra("strid", zhijianid);
			i.putExtra("alias", Alias);
			i.putExtra("zjms", zjms);
			i.putExtra("deep", deep);
			i.putExtra("lat", lat);
			i.putExtra("lng", lng);
			startActivity(i);
		}

	}

	class JsWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Swaps the progress bar for the page each time a page finishes loading.
			shouye_two_mbar.setVisibility(View.GONE);
			shouye_two_webView.setVisibility(View.VISIBLE);
		}
	}

	private void needPostRequest(String url) {
		// Splits the url at each '?': part 0 is the path and part 1 is the query. For example,
		// "save.do?id=7&n=x" gives the path "save.do" and the pairs (id,7) and (n,x). A url with
		// no '?', or one ending in '?' (split drops the trailing empty part), takes the branch
		// with no query.
		String[] postShuZuUrl = url.split("[?]");
		if (postShuZuUrl.length < 2 || postShuZuUrl[1] == null) {
			// Nothing is sent. jsString turns the null into the text "null", so the page receives
			// getAppData('null', param).
			result = null;
			final String replyResult = result;
			final String replyParam = mParam;
			shouye_two_webView.post(new Runnable() {
				public void run() {
					shouye_two_webView.loadUrl("javascript:getAppData('" + jsString(replyResult) + "','" + jsString(replyParam) + "')");
				}
			});
		} else {
			// 需要传参数
			// 拼参
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			String[] canshuone = postShuZuUrl[1].split("&");
			for (int i1 = 0; i1 < canshuone.length; i1++) {
				// Each pair needs an '='; "x=" is sent with an empty value. From "x=a=b" only
				// "a" is kept.
				String[] cantwo = canshuone[i1].split("=", -1);
				// The name and value are used as written. This method does no percent-decoding.
				params.add(new BasicNameValuePair(cantwo[0], cantwo[1]));
			}

			SharedPreferences spurl = this.getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
			String url_must_fuwuqi = spurl.getString("fuwuqi_url", null);
			String url_end = url_must_fuwuqi + postShuZuUrl[0];
			// Blocks this worker thread, and the lock with it, until the POST returns.
			result = new HttpPostRequest(this).httpPostRequest(url_end, params);
			MyLog.e("che", "首页2post请求的result:" + result);
			final String replyResult = result;
			final String replyParam = mParam;
			shouye_two_webView.post(new Runnable() {
				public void run() {
					shouye_two_webView.loadUrl("javascript:getAppData('" + jsString(replyResult) + "','" + jsString(replyParam) + "')");
				}
			});
		}
	}

	private void needGetRequest(String url) {
		SharedPreferences spurl = this.getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		String url_must_fuwuqi = spurl.getString("fuwuqi_url", null);
		// For a GET, the whole url, query included, is added to the base URL unchanged.
		String url_end = url_must_fuwuqi + url;
		result = new HttpGetRequest(this).httpGetRequest(url_end);
		MyLog.e("che", "首页2get请求的result:" + result);
		final String replyResult = result;
		final String replyParam = mParam;
		shouye_two_webView.post(new Runnable() {
			public void run() {
				shouye_two_webView.loadUrl("javascript:getAppData('" + jsString(replyResult) + "','" + jsString(replyParam) + "')");
			}
		});
	}

	private static String jsString(String value) {
		String s = String.valueOf(value);
		// Leaves 16 characters of room for escapes before the builder has to grow.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c == '"') {
				sb.append("\\\"");
			} else if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns true only when there is an active network that is both connected and available. A
	 * null context, or no active network, gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				return activeNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
