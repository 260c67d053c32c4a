/*
 * Shows a scanned device code and, once the user confirms, posts it to the server to bind it to
 * one vehicle. onCreate reads the scan result and the vehicle id from the launching intent, and
 * the user id from the login preferences. The bind button checks connectivity, shows the overlay
 * and starts httpBangDing on a worker thread. The worker reports back only through the three
 * handlers. They were created on the main thread, so all widget and toast work happens there.
 */
package com.dalterix.hezuosheguanli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NongJiGuanLiSaoYiSaoBangDingActivity extends BaseActivity implements View.OnClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView imeiText;
	private TextView quxiaoText;
	private TextView njbdText;
	private View blackView;
	private ProgressBar proBar;


	private String chuan_data;// 二维码扫描结果(imei号)
	private String chuan_id;// 车辆ID
	private String uid;
	private String fuwuqi_url;
	
	/**
	 * Reached only when the server answers ztm "0". It closes the activity rather than hiding the
	 * overlay.
	 */
	private Handler handler_delsucc=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(NongJiGuanLiSaoYiSaoBangDingActivity.this, "操作成功",Toast.LENGTH_SHORT).show();
			finish();
		}

	};

	/**
	 * Carries the non-"0" status string in msg.obj. For example, ztm "2" hides the overlay and
	 * shows "操作失败,ztm为2", leaving the screen open for another try.
	 */
	private Handler handler_otherztm=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			String ztm=(String)msg.obj;
			Toast.makeText(NongJiGuanLiSaoYiSaoBangDingActivity.this, "操作失败,ztm为"+ztm,Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Used both for a null or empty reply and for any reply that fails JSON parsing, including one
	 * with no "ztm" field.
	 */
	private Handler handler_null=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			Toast.makeText(NongJiGuanLiSaoYiSaoBangDingActivity.this,"返回数据为null",Toast.LENGTH_LONG).show();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because requesting a window feature after content is
		// added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.hezuosheguanlisaoyisao);
		Intent inte=getIntent();
		chuan_data=inte.getStringExtra("saoresult");
		chuan_id=inte.getStringExtra("njid");

		// The user id sent as "u" comes from this preference file, not from the intent.
		SharedPreferences usersp=getSharedPreferences("hzszhlogin_success",Context.MODE_PRIVATE);
		uid=usersp.getString("userid2","");
		
		PublicClass pc=new PublicClass();
		fuwuqi_url=pc.TDFUWUQI;
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("扫描结果");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);

		blackView=(View)findViewById(R.id.hezuosheguanlisaoyisao_blackview);
		proBar=(ProgressBar)findViewById(R.id.hezuosheguanlisaoyisao_probar);
		
		imeiText=(TextView)findViewById(R.id.hezuosheguanlisaoyisao_textresult);
		imeiText.setText(chuan_data);
		quxiaoText=(TextView)findViewById(R.id.hezuosheguanlisaoyisao_wokaiche);
		njbdText=(TextView)findViewById(R.id.hezuosheguanlisaoyisao_wojiaoche);
		// The labels are set here, so cancel sits on the view with id ..._wokaiche and binding on
		// ..._wojiaoche.
		quxiaoText.setText("取消");
		njbdText.setText("绑定");
		quxiaoText.setOnClickListener(this);
		njbdText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.hezuosheguanlisaoyisao_wojiaoche:
			// Connectivity is checked before the overlay appears, so an offline tap only shows a
			// toast and the screen stays usable.
			boolean netzt=isNetConnected(NongJiGuanLiSaoYiSaoBangDingActivity.this);
			if(!netzt)
			{
				Toast.makeText(NongJiGuanLiSaoYiSaoBangDingActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}

			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);

			httpBangDing();
			break;
		case R.id.hezuosheguanlisaoyisao_wokaiche:
			finish();
			break;
		}

	}
	

	private void httpBangDing() {
		new Thread(new Runnable(){

			@Override
			public void run() {
				// Posts m=setimei with the scanned imei, the vehicle id and the user id.
				// httpPostRequest returns the reply body directly, which is why this runs off the
				// main thread.
				String url=fuwuqi_url+"HzsVehicle.do";
				List<NameValuePair> mparam = new ArrayList<NameValuePair>();
				mparam.add(new BasicNameValuePair("m","setimei"));
				mparam.add(new BasicNameValuePair("imei",chuan_data));
				mparam.add(new BasicNameValuePair("id",chuan_id));
				mparam.add(new BasicNameValuePair("u",uid));

				HttpPostRequest httpreq = new HttpPostRequest(NongJiGuanLiSaoYiSaoBangDingActivity.this);
				String msg = httpreq.httpPostRequest(url, mparam);
				MyLog.e("tag","结果:"+msg);
				if(msg==null||msg.length()==0)
				{
					handler_null.sendEmptyMessage(0);
					return;
				}
				
				try {
					JSONObject jb=new JSONObject(msg);
					// getString throws when "ztm" is absent, which sends control to the catch
					// block and then to handler_null.
					String ztm=jb.getString("ztm");
					
					if(ztm.equals("0"))
					{
						handler_delsucc.sendEmptyMessage(3);
					}
					else
					{
						Message mm=new Message();
						mm.obj=ztm;
						handler_otherztm.sendMessage(mm);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}

			}

		}).start();
	}

	/**
	 * Returns true only when a context is given and the active network exists, is connected and
	 * reports itself available. No active network gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);// 获取系统的连接服务
			NetworkInfo ni = cm.getActiveNetworkInfo();// 获取网络的连接情况
			if (ni != null && ni.isConnected()) {
				return ni.isAvailable();
			}
		}
		return false;
	}
}
