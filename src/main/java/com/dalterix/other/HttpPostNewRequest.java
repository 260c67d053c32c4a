package com.dalterix.other;

import android.content.Context;

import com.torrolor.other.MyLog;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 平台接口的 POST 请求：请求体为 JSON，带登录后保存的 token 和 cookie。
 * 在调用线程上阻塞到返回，不能在主线程调用；失败返回 null。
 */
public class HttpPostNewRequest {
	private Context context;

	public HttpPostNewRequest(Context context) {
		this.context = context;
	}

	public String httpPostRequest(String url, JSONObject json) {
		MyLog.e("tag", "url:" + url + " 参数:" + json);
		HttpPost httpPost = new HttpPost(url);
		HttpGetNewRequest.addLoginHeaders(context, httpPost);
		String resultStr = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpPost.setHeader("Content-Type", "application/json");
			httpPost.setEntity(new StringEntity(json == null ? "{}" : json.toString(), "UTF-8"));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			resultStr = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return resultStr;
	}
}
