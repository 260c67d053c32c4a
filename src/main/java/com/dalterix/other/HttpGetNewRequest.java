package com.dalterix.other;

import android.content.Context;
import android.text.TextUtils;

import com.dalterix.zhihuinongji.store.ShhfwShareStore;
import com.torrolor.other.MyLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 平台接口（DHFUWUQI，返回 {"code":..,"msg":..,"data":..}）的 GET 请求，带登录后保存的 token 和 cookie。
 * 在调用线程上阻塞到返回，不能在主线程调用；失败返回 null。
 */
public class HttpGetNewRequest {
	private Context context;

	public HttpGetNewRequest(Context context) {
		this.context = context;
	}

	public String httpGetRequest(String url) {
		MyLog.e("tag", "url:" + url);
		HttpGet httpGet = new HttpGet(url);
		addLoginHeaders(context, httpGet);
		String resultStr = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			resultStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return resultStr;
	}

	/**登录时保存的 token（先取社会化登录的，没有再取东海登录的）*/
	public static String getToken(Context context) {
		String token = Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), context);
		if (TextUtils.isEmpty(token)) {
			token = Util.getPreference("token", context);
		}
		return token;
	}

	/**请求头加上 token 和 cookie*/
	static void addLoginHeaders(Context context, org.apache.http.HttpRequest request) {
		String token = getToken(context);
		if (!TextUtils.isEmpty(token)) {
			request.setHeader("Authorization", token);
		}
		String cookie = Util.getPreference("cookie", context);
		if (!TextUtils.isEmpty(cookie)) {
			request.setHeader("Cookie", cookie);
		}
	}
}
