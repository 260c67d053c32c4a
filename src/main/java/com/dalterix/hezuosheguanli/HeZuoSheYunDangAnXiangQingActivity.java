/*
 * Shows one archived picture from the server. onCreate reads a relative path from the launching
 * Intent and reduces the shared server URL to its root address. If a network is up, httpImage
 * downloads and decodes the picture on a worker thread. The worker hands the result to
 * handler_succ or signals handler_fail; both run on the main thread and hide the loading overlay.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HeZuoSheYunDangAnXiangQingActivity extends BaseActivity {

	private TextView biaotiText;
	private ImageView blackImage;
	/**
	 * image_url is the scheme and authority of the server address with a trailing slash; httpImage
	 * appends "photos2/" and the passed path to it.
	 */
	private String fuwuqi_url,image_url;
	private View blackView;
	private ProgressBar proBar;
	
	private String chuan_path;
	private ImageView imageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yundanganxiangqing);



		Intent tran=getIntent();
		chuan_path=tran.getStringExtra("path");//传过来的链接
		
		PublicClass publicClass=new PublicClass();
		fuwuqi_url=publicClass.TDFUWUQI;
		String [] httpUrl=fuwuqi_url.split("//");//用//分隔开
		String [] httpUrl2=httpUrl[1].split("/");//用/分隔开
		image_url=httpUrl[0]+"//"+httpUrl2[0]+"/";
		
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("详情");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		
		blackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		blackView =findViewById(R.id.nongjiguanlisyjl_blackview);
		proBar =(ProgressBar) findViewById(R.id.nongjiguanlisyjl_probar);
		imageView=(ImageView) findViewById(R.id.yundanganxiangqing_imageview);
		
		// Without a network the download is never started.
		if (!isNetConnected(this)) 
		{
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}

		httpImage();
		
	}

	/**
	 * Network access runs on a new thread because Android rejects it on the main thread. Any
	 * exception, such as a bad URL or a timeout, ends in handler_fail, and the connection is
	 * disconnected in finally on every path.
	 */
	private void httpImage() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try
				{
					String	 requestUrl;
					requestUrl =image_url+"photos2/"+chuan_path;
					MyLog.e("tag", "--------"+requestUrl); 
					URL url = new URL(requestUrl);
					conn = (HttpURLConnection) url.openConnection();
					// 8000 ms bounds only the connect phase; no read timeout is set here.
					conn.setConnectTimeout(1000*8);
					conn.setRequestMethod("GET");
					MyLog.e("tag", "状态码:"+conn.getResponseCode());
					// Only status 200 counts as success; any other code, for example 404, goes to
					// handler_fail.
					if(conn.getResponseCode() == 200)
					{
						InputStream is = conn.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						// The Bitmap travels in msg.obj so that the view is touched only on the
						// main thread.
						Message msg = new Message();
						msg.obj = bitmap;
						handler_succ.sendMessage(msg);
					}
					else
					{
						handler_fail.sendEmptyMessage(0);
					}
				}catch (Exception e) 
				{
					handler_fail.sendEmptyMessage(0);
				}finally
				{
					if (conn != null)
					{
						conn.disconnect();
					}
				}
			}
		}).start();;
		
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may change views.
	 */
	private Handler handler_succ = new Handler(){
		public void handleMessage(Message msg) 
		{
			Bitmap bitmap = (Bitmap)msg.obj;
			imageView.setBackground(new BitmapDrawable(bitmap));
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		};
	};
	
	/**
	 * Shows a toast and hides the overlay and progress bar.
	 */
	private Handler handler_fail = new Handler(){
		public void handleMessage(Message msg) 
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheYunDangAnXiangQingActivity.this, "请求附件失败,请重试", Toast.LENGTH_LONG).show();
		};
	};
	
	/**
	 * Returns true only when an active network exists and is both connected and available; a null
	 * context or no active network gives false.
	 */
	public boolean isNetConnected(Context context) 
	{
		if (context != null) 
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) 
			{
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
}
