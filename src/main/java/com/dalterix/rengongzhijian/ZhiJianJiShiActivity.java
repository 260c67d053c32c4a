/*
 * Lets the user write an inspection note and upload it with "m=add" and the stored user id. The
 * confirm button checks the network and the content, then shows an overlay and sends the request
 * on a worker thread. The reply is routed to handler1 on failure, which hides the overlay and asks
 * for a retry, or to handler2 on success, which hides it and closes the screen.
 */
package com.dalterix.rengongzhijian;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传质检记事的界面
 */
public class ZhiJianJiShiActivity extends BaseActivity implements View.OnClickListener {

	private ImageView blackImage;
	private TextView biaotiText;
	
	private String fuwuqi_url;
    private String upxinxi_url="NNotes.do";// 上传质检记事
    
    private EditText edittext;
    private Button bu_quxiao;
    private Button bu_queding;
    
    private View blackView;
    private ProgressBar proBar;
    
    /**
     * User id from the login preferences, or "" when none is stored.
     */
    private String uStr;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.zhijianjishi);
    	fuwuqi_url=new PublicClass().TDFUWUQI;
    	SharedPreferences loginsharedPre=getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
    	uStr=loginsharedPre.getString("userid", "");
    	
    	biaotiText=(TextView)findViewById(R.id.biaoti_title);
    	biaotiText.setText("质检记事");
    	blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
    	blackImage.setOnClickListener(this);
    	
    	edittext=(EditText)findViewById(R.id.zhijianjishi_edittext);
    	bu_quxiao=(Button)findViewById(R.id.zhijianjishi_quxiao);
    	bu_queding=(Button)findViewById(R.id.zhijianjishi_queding);
    	bu_quxiao.setOnClickListener(this);
    	bu_queding.setOnClickListener(this);
    	
    	blackView= findViewById(R.id.zhijianjishi_blackview);
		proBar= (ProgressBar) findViewById(R.id.zhijianjishi_probar);
    	
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image://返回的按钮 
			finish();
			break;
		case R.id.zhijianjishi_quxiao://取消的按钮 
			finish();
			break;
		// Checks run in order: network, empty text, a space character, a newline; the first
		// failure shows a toast and nothing is sent.
		case R.id.zhijianjishi_queding://确定的按钮 
			if(!isNetConnected(this)){
	    		Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
			if(edittext.getText().toString().length()==0){
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Only the ASCII space is tested, so other whitespace characters pass this check.
			if(edittext.getText().toString().contains(" ")){
				Toast.makeText(this, "内容不能含有空格", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edittext.getText().toString().contains("\n")){
				Toast.makeText(this, "内容不能含有空行", Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay stays visible until handler1 or handler2 hides it.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpUpData();
			break;
		}
		
	}
	
	//上传质检记事失败,返回的handler接口
	private Handler handler1=new Handler(){  
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhiJianJiShiActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	}; 
	
	//上传质检记事成功,返回的handler接口
	private Handler handler2=new Handler(){   
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhiJianJiShiActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
			// Closing the screen after success returns the user to the previous screen.
			ZhiJianJiShiActivity.this.finish();
		}
	}; 
	
	  /**
     * 向服务器上传质检记事
     */
    private void httpUpData(){
    	
       new Thread(new Runnable(){
        @Override
        public void run() {
        	
        	String url=fuwuqi_url+upxinxi_url;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("m", "add"));
			params.add(new BasicNameValuePair("u", uStr));
			// The note is read from the EditText on the worker thread at send time, not at the
			// moment of the click.
			params.add(new BasicNameValuePair("note", edittext.getText().toString()));
			
    		HttpPostRequest httpRequest=new HttpPostRequest(ZhiJianJiShiActivity.this);
    		String httprequestresult=httpRequest.httpPostRequest(url, params);
    		MyLog.e("tag",httprequestresult); 
    		if(httprequestresult==null||httprequestresult.length()==0){  //无返回数据视为上传失败
    			handler1.sendEmptyMessage(1);
    			return;
    		}
    		try {
    			JSONObject jsonobj=new JSONObject(httprequestresult);
    			if(jsonobj.has("ztm")){
    				// getString returns the value as text, so a numeric or string zero both count
    				// as success.
    				if(jsonobj.getString("ztm").equals("0")){  //上传成功
        				handler2.sendEmptyMessage(2); 
        			}else{
        				handler1.sendEmptyMessage(1);
        			}
    			}else{    //上传失败----不需要服务器返回的错误信息
    				handler1.sendEmptyMessage(1);
    			}	
    		} catch (JSONException e) {
    			e.printStackTrace();
    			handler1.sendEmptyMessage(1);
    		}
           }
      }).start(); 
    }  
    
    /**
	 * 检验网络连接的方法
	 */
	public boolean isNetConnected(Context context) {
		if (null == context) {
			return false;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		if (null != activeNetwork) {
			if (activeNetwork.isConnected()) {
				if (activeNetwork.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}    
	
}
