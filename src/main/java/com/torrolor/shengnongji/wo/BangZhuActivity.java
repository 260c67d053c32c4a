/*
 * Collects free-text feedback and posts it to a server, reporting the result with a toast. A click
 * on the title's right-hand text first checks connectivity; then sendyijian validates the text and
 * starts a worker thread. The thread builds the URL from two SharedPreferences values, posts the
 * content and parses the JSON reply. Because the worker cannot touch the UI, it signals one of two
 * main-thread Handlers: the success one toasts and closes the screen, and the failure one toasts
 * and leaves the text in place for another try.
 */
package com.torrolor.shengnongji.wo;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类描述：帮助反馈界面，将用户的反馈信息提交到服务器端
 *
 */
public class BangZhuActivity extends BaseActivity implements OnClickListener{

	private TextView biaoti_title;
	private ImageView blackImage;
	private TextView rightButton;
	/**
	 * Path and query appended to the stored server base URL; it already holds a query string, so
	 * the subsidy value is joined with "&" rather than "?".
	 */
	private String bangzhu_url="User.do?m=yijian";
	private EditText myEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is set, so it comes ahead of
		// setContentView; the layout supplies its own title bar views instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_bangzhu);
		// Adds this instance to the static CloseActivityClass.activityList shared by the screens
		// of this package.
		CloseActivityClass.activityList.add(this);
		myEdit=(EditText) findViewById(R.id.wo_bangzhu_edit);
		biaoti_title=(TextView) findViewById(R.id.biaoti_title);
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		rightButton=(TextView) findViewById(R.id.biaoti_title_right);
		biaoti_title.setText("帮助与反馈");
		rightButton.setText("发送");
		blackImage.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id: the back image closes the screen, the right-hand
		// text starts a send, and other ids are ignored.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			//如果用户没有连接网络
			if (!isNetConnected(BangZhuActivity.this)) {
				Toast.makeText(BangZhuActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				break;
			}
			sendyijian();
			break;
		default:
			break;
		}
	}
	private void sendyijian(){
		// Text of only spaces, such as "   ", trims to "" and is rejected here, so no thread or
		// request is started.
		if (myEdit.getText().toString().isEmpty()||myEdit.getText().toString().trim().isEmpty()) {
			Toast.makeText(this, "信息不能为空", Toast.LENGTH_SHORT).show();
		}else {
			//将意见发送到服务器端
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread because the HTTP post blocks; if the butie
					// preference was never saved, "1" is used.
					SharedPreferences sp_subsidy=getSharedPreferences("butie", MODE_PRIVATE);
					String butie=sp_subsidy.getString("butie", "1");
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("content", myEdit.getText().toString()));
					SharedPreferences sp=getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
					// Base server URL read from the fuwuqi_name_url preferences; it defaults to
					// null when never saved.
					String fuwuqi_url=sp.getString("fuwuqi_url", null);
					// For a base "X/" and butie "1" this gives "X/User.do?m=yijian&subsidy=1".
					String httpURL=fuwuqi_url+bangzhu_url+"&subsidy="+butie;
					// The feedback text travels as the POST form field "content", while subsidy
					// rides in the URL query.
					String result= new HttpPostRequest(BangZhuActivity.this).httpPostRequest(httpURL, params);
					//将result解析
					try {
						JSONObject json=new JSONObject(result);
						// getString throws JSONException when the key is absent, which lands in
						// the catch below.
						String ztm=json.getString("ztm");
						Log.e("tag", "ztm:"+ztm);
						// Only a "ztm" of exactly "0" counts as success. Any other value shows the
						// failure toast, and so does a JSON error.
						if (ztm.equals("0")) {
							hand_success.sendEmptyMessage(0);
						}else {
							hand_fasle.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hand_fasle.sendEmptyMessage(0);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may show toasts and call finish(); the message's contents are ignored.
	 */
	private Handler hand_success=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(BangZhuActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	};
	/**
	 * Does not finish, so the typed text stays and the user can resend.
	 */
	private Handler hand_fasle=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(BangZhuActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Returns true only for a non-null context whose active network is both connected and
	 * available; a null context or no active network gives false.
	 */
	public boolean isNetConnected(Context context) {  
        if (context != null) {  
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {  
                return mNetworkInfo.isAvailable();  
            }  
        }  
        return false;  
    }  
}
