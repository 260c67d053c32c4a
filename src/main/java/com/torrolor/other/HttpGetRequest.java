/*
 * Sends a blocking HTTP GET through Apache HttpClient after adding the user id saved under
 * "userid" to the URL, and returns the response body as text, or null on failure. Each call builds
 * its own client and shuts it down, so nothing carries over between requests.
 */
package com.torrolor.other;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpGetRequest {
	private String resultStr=null;
	
	private Context context;
	
	private static HashMap<String,String>  cookieContiner = new HashMap<String,String >(); 
	private static HashMap<String,String>  cookieContiner2 = new HashMap<String,String >(); 
	
	public HttpGetRequest(Context context){
		this.context=context;
	}
	
	public String httpGetRequest(String url){
	
		
		SharedPreferences sp_u=context.getSharedPreferences("userid", Context.MODE_PRIVATE);
		String u=sp_u.getString("userid", "");
		
		// With id 7, "/a?x=1" becomes "/a?x=1&u=7" and "/a" becomes "/a?u=7"; a URL already
		// holding "&u=" is left as it is, and a missing id gives an empty "u=".
		if(url.contains("?")){
			if(!url.contains("&u=")){
				url=url+"&u="+u;
			}
		}else{
			if(!url.contains("&u=")){
				url=url+"?u="+u;
			}
		}

		MyLog.e("tag","url:"+url);
		
		HttpGet httpGet = new HttpGet(url);
		// Failures are only printed, not thrown. The method then returns null, also when an
		// earlier request on this instance succeeded.
		resultStr = null;
		// The client is created per call and its connection manager is shut down in finally, on
		// success and failure alike.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse =httpClient.execute(httpGet);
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
