package com.torrolor.other;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpPostRequest {
	private String resultStr=null;
	private Context context;
	
	private static HashMap<String,String>  cookieContiner = new HashMap<String,String >(); 
	
	public HttpPostRequest(Context context){
		this.context=context;
	}
	
	/**
	 * Blocks the calling thread. Failures are only printed, not thrown; the method then returns null,
	 * also when an earlier request on this instance succeeded.
	 */
	public String httpPostRequest(String url, List<? extends NameValuePair> params){
		
		
		SharedPreferences sp_u=context.getSharedPreferences("userid", Context.MODE_PRIVATE);
		String u=sp_u.getString("userid", "");
		// This adds to the caller's list itself, so the list must be mutable. Passing the same
		// list again adds a second "u".
		// 调用方也会传 List<BasicNameValuePair>，加入的也是 BasicNameValuePair
		((List<NameValuePair>) params).add(new BasicNameValuePair("u", u));
		
		HttpPost httpPost = new HttpPost(url);
		resultStr = null;//失败时回 null，不回这个实例上次的回复
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			// The form body is encoded as UTF-8 so non-ASCII values keep their characters.
			HttpEntity httpEntity = new UrlEncodedFormEntity(params,"UTF-8");
			httpPost.setEntity(httpEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			resultStr = EntityUtils.toString(httpResponse.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return resultStr;
	}
	
	
}
