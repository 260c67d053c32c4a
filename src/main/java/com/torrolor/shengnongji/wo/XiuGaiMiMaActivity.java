/*
 * Lets a logged-in user set a new password and sends it to the server. A click on the right-hand
 * title text checks connectivity and rejects blank input. It then asks for confirmation in a
 * non-cancellable dialog, and only the positive button starts httpChangmima. That worker thread
 * posts the new password together with the one stored at login. On a "ztm" of "0", it replaces the
 * stored password and then signals the success Handler, which toasts and closes the screen; other
 * outcomes toast a failure and keep the screen open.
 */
package com.torrolor.shengnongji.wo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 类描述：在该界面中修改应用的密码，并发送到服务器端
 *
 */
public class XiuGaiMiMaActivity extends BaseActivity implements OnClickListener{

	private TextView biaoti_title;
	private ImageView blackImage;
	private TextView rightButton;
	private EditText xiugaimima_edit; 
	/**
	 * Appended to the stored base URL; it already carries a query string, so the subsidy value
	 * follows with "&".
	 */
	private String mima_url="User.do?m=mima2";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_xiugaimima);
		CloseActivityClass.activityList.add(this);
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightButton=(TextView) findViewById(R.id.biaoti_title_right);
		rightButton.setText("发送");
		rightButton.setOnClickListener(this);
		biaoti_title=(TextView) findViewById(R.id.biaoti_title);
		xiugaimima_edit=(EditText) findViewById(R.id.wode_xiugaimima_edit);
		biaoti_title.setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			//如果用户没有连接网络
			if (!isNetConnected(XiuGaiMiMaActivity.this)) {
				Toast.makeText(XiuGaiMiMaActivity.this, "无法连接网络", Toast.LENGTH_SHORT).show();
				break;
			}
			sendNewMiMa();
			break;
		default:
			break;
		}
	}
	private void sendNewMiMa(){
		// Input of only spaces trims to "" and is refused before any dialog appears; non-blank
		// input is later sent exactly as typed, spaces included.
		if (xiugaimima_edit.getText().toString().isEmpty()||xiugaimima_edit.getText().toString().trim().isEmpty()) {
			Toast.makeText(XiuGaiMiMaActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else {
			//将新的密码发送到服务器端进行更新操作
			showAlertDialog();
		}
	}
	private void httpChangmima(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sp=getSharedPreferences("login_success", MODE_PRIVATE);
				// Password saved at login, sent as the "password" field; it defaults to null when
				// never saved.
				String primaryPassword=sp.getString("user_pwd", null);
				SharedPreferences sp_subsidy=getSharedPreferences("butie", MODE_PRIVATE);
				String butie=sp_subsidy.getString("butie", "1");
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				// Read once into a local, so the same string is both sent and, on success, stored.
				String newPassword=xiugaimima_edit.getText().toString();
				params.add(new BasicNameValuePair("newpassword", newPassword));
				params.add(new BasicNameValuePair("password", primaryPassword));
				SharedPreferences sharedPreference=getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
				String fuwuqi_url=sharedPreference.getString("fuwuqi_url", null);
				// For a base "X/" and butie "1" this gives "X/User.do?m=mima2&subsidy=1".
				String httpURL=fuwuqi_url+mima_url+"&subsidy="+butie;
				String result= new HttpPostRequest(XiuGaiMiMaActivity.this).httpPostRequest(httpURL, params);
				//对result进行解析
				try {
					JSONObject json=new JSONObject(result);
					String flag=json.getString("ztm");
					// Only a "ztm" of exactly "0" counts as success. Any other value shows the
					// failure toast, and so does a JSON error.
					if (flag.equals("0")) {
						// Storing the new password keeps the next change request's "password"
						// field equal to it; commit writes synchronously on this worker thread
						// before the UI is signalled.
						sp.edit().putString("user_pwd", newPassword).commit();
						handler_success.sendEmptyMessage(0);
					}else {
						handler_false.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_false.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	/**
	 * Created on the main thread with the activity, so the toast and finish() run there.
	 */
	private Handler handler_success=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(XiuGaiMiMaActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	};
	/**
	 * Leaves the screen open so the user can try again.
	 */
	private Handler handler_false=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(XiuGaiMiMaActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
		}
	};
	/**显示警告框*/
	private void showAlertDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(XiuGaiMiMaActivity.this);
		builder.setTitle("确定要修改密码吗");
		// Non-cancellable, so the back key cannot close the dialog; one of the two buttons must be
		// chosen.
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//将数据发送到服务器端
				httpChangmima();
			}
		});
		// The empty listener only lets the dialog close, so nothing is sent.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog=builder.create();
		dialog.show();	
	}
	/**
	 * Gives false for a null context or when there is no active network; otherwise it needs the
	 * network to be both connected and available.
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
