/*
 * Shows the detail fields of one record, taken either from a string list in the launching Intent
 * (bz "lb") or from the server's JSON reply to the scanned code (bz "ewm"). For "ewm", onCreate
 * checks the network and starts httpYTBData, whose worker thread posts the code and parses the
 * reply into the *str fields. It then signals one of four Handlers, created on the main thread,
 * which hide the loading overlay and update the views. The *str fields are shared between the two
 * threads, so they are written before handler_hqsuc is signalled.
 */
package com.dalterix.mianbaosuyuan;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MianBaoSuYuanNewXiangQingActivity  extends BaseActivity implements OnClickListener{
	private ImageView blackImage;
	private View  blackView;//加载时背景
	private ProgressBar proBar;//加载时旋转图
	private LinearLayout tishiLinear;//提示的LInear
	private TextView tishierweimaText;//提示二维码
	private TextView tishiText;//提示文字
	
	/**
	 * Read by index: 0 code, 1 grower name, 2 variety, 3 area, 4 count, 5 total output, 6
	 * moisture, so a "lb" launch needs at least seven entries.
	 */
	private ArrayList<String> chuan_data;//传过来的列表数据
	private String chuan_bz="";
	private String uid;
	private String fuwuqi_url;//缓存在本地的服务器地址
	/**
	 * Appended to fuwuqi_url with no separator added, so the stored server address must already
	 * end where this path begins.
	 */
	private String bufen_url="caiMian.do";//接口连接的补位
	
	//获取数据
	private String erweimastr="";
	private String zzhnamestr="";
	private String pinzhongstr="";
	private String mianjistr="";
	private String mianbaonumstr="";
	private String zongchanliangstr="";
	private String shuifenstr="";
	
	/**
	 * 界面成员
	 */
	private TextView erweimaText;
	private TextView zzhnameText;
	private TextView pinzhongText;
	private TextView mianjiText;
	private TextView mianbaonumText;
	private TextView zongchanliangText;
	private TextView shuifenText;
	
	/**
	 * Set only for an "ewm" launch; it is sent as the qrcode parameter and shown in the not-bound
	 * panel.
	 */
	private String chuan_qrcode="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, which is
		// why it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mianbaosuyuanxiangqingnew);
		
		PublicClass publicClass=new PublicClass();
		fuwuqi_url=publicClass.MBSYFUWUQI;
		
		SharedPreferences sharedPreferences =getSharedPreferences("userid",Context.MODE_PRIVATE);
		// uid is null when no "userid" entry is stored, and that null is what gets sent as the "u"
		// parameter.
		uid= sharedPreferences.getString("userid", null);
		
		Intent fIntent=getIntent();
		chuan_bz=fIntent.getStringExtra("bz");
		// A bz value other than "lb" or "ewm" fills nothing and starts no request, so the screen
		// stays empty.
		if(chuan_bz.equals("lb")){//表示 数据 是列表点击 传过来的
			chuan_data=fIntent.getStringArrayListExtra("data");
		}else if(chuan_bz.equals("ewm")){
			chuan_qrcode=fIntent.getStringExtra("qrcode");
		}
		
		blackImage=(ImageView) this.findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		blackView=(View) this.findViewById(R.id.blackview);
		proBar=(ProgressBar) this.findViewById(R.id.probar);
		tishiLinear=(LinearLayout) this.findViewById(R.id.tianbaoshuju_tishilinear);
		tishierweimaText=(TextView) this.findViewById(R.id.tianbaoshuju_tishierweiamtextview);
		tishiText=(TextView) this.findViewById(R.id.tianbaoshuju_tishitextview);
		
		erweimaText=(TextView) this.findViewById(R.id.tianbaoshuju_erweimachuanmatext);
		zzhnameText=(TextView) this.findViewById(R.id.tianbaoshuju_zzhnametext);
		pinzhongText=(TextView) this.findViewById(R.id.tianbaoshuju_pinzhongtext);
		mianjiText=(TextView) this.findViewById(R.id.tianbaoshuju_mianjitext);
		mianbaonumText=(TextView) this.findViewById(R.id.tianbaoshuju_mianbaonumtext);
		zongchanliangText=(TextView) this.findViewById(R.id.tianbaoshuju_zongchanliangtext);
		shuifenText=(TextView) this.findViewById(R.id.tianbaoshuju_shuifentext);
		
		if(chuan_bz.equals("lb")){//通过列表进来的 直接 设置数据
			// Only the code line gets a label prefix; the other six values are shown as they are.
			erweimaText.setText("二维码串码: "+chuan_data.get(0));
			zzhnameText.setText(chuan_data.get(1));
			pinzhongText.setText(chuan_data.get(2));
			mianjiText.setText(chuan_data.get(3));
			mianbaonumText.setText(chuan_data.get(4));
			zongchanliangText.setText(chuan_data.get(5));
			shuifenText.setText(chuan_data.get(6));
		}else if(chuan_bz.equals("ewm")){
			// The overlay stays up until the success, not-bound or server-error handler hides it.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			
			// The check runs before the worker thread starts; on failure the overlay is hidden
			// again and no request is made.
			boolean canConnect=isNetConnected(MianBaoSuYuanNewXiangQingActivity.this);//判断是否能连接
			//获取网络状态
			if(!canConnect){
				Toast.makeText(MianBaoSuYuanNewXiangQingActivity.this, "请连接网络",Toast.LENGTH_LONG).show();
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				return;
			}
			httpYTBData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tianbaoshuju_fanhui:
			finish();
			break;
		}
	}
	
	/**
	 * 根据二维码获取数据
	 */
	private void httpYTBData(){
	
		// The POST runs on this worker thread, and results go back through Handlers because the
		// views are only updated on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlString = fuwuqi_url+bufen_url;// 获取二维码信息接口
				MyLog.e("tag", "获取url:"+urlString);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "findewm"));
				params.add(new BasicNameValuePair("qrcode", chuan_qrcode));
				params.add(new BasicNameValuePair("view", "1"));
				params.add(new BasicNameValuePair("u", uid));

				HttpPostRequest request = new HttpPostRequest(
						MianBaoSuYuanNewXiangQingActivity.this);
				String result = request.httpPostRequest(urlString, params);//获取返回数据
				MyLog.e("tag", "返回数据:" + result);
				
				// A null or empty reply is treated the same way as an unparseable one: both go to
				// handler_hqnull.
				if (result != null && result.length() != 0) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						// Only ztm "0" takes the success path, which reads the nested "data"
						// object.
						if (jsonObject.has("ztm")&&jsonObject.getString("ztm").equals("0")) {
							jsonObject=jsonObject.getJSONObject("data");//以下为获取数据业务
							if(jsonObject.has("qrcode")) erweimastr=jsonObject.getString("qrcode");//二维码串码
							if(jsonObject.has("name")) zzhnamestr=jsonObject.getString("name");//种植户名称
							if(jsonObject.has("areacode")) pinzhongstr=jsonObject.getString("areacode");//品种
							// Numbers are turned into strings through getDouble, so an area of 12
							// shows as "12.0". The count uses getInt, so 30 stays "30".
							if(jsonObject.has("area")) mianjistr=jsonObject.getDouble("area")+"";//面积
							if(jsonObject.has("mbsl")) mianbaonumstr=jsonObject.getInt("mbsl")+"";//面包数量
							if(jsonObject.has("zcl")) zongchanliangstr=jsonObject.getDouble("zcl")+"";//总产量
							if(jsonObject.has("shuifen")) shuifenstr=jsonObject.getDouble("shuifen")+"";//水分
							
							handler_hqsuc.sendEmptyMessage(2);
							
						}else if(jsonObject.getString("ztm").equals("000102")){
							handler_hqwbd.sendEmptyMessage(3);
						}else{//ztm 为 其他值时都是 获取数据 错误
							// The server's "msg" text rides in obj; if "msg" is missing, the throw
							// also lands in the catch.
							Message message = new Message();
							message.obj = jsonObject.getString("msg");
							handler_hqztm.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_hqnull.sendEmptyMessage(0);
					}
				} else {
					handler_hqnull.sendEmptyMessage(0);
				}
			}
		}).start();

	}
	
	/**
	 * 获取数据为空
	 */
	private Handler handler_hqnull = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// This is shown when the response is null, empty or unreadable.
			Toast.makeText(MianBaoSuYuanNewXiangQingActivity.this,
					"服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();

		}

	};
	
	/**
	 * 状态码不等于0
	 */
	private Handler handler_hqztm = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj holds the String set by the worker thread from the reply's "msg" field.
			String message = (String) msg.obj;
			Toast.makeText(MianBaoSuYuanNewXiangQingActivity.this, message, Toast.LENGTH_LONG)
					.show();// 显示的是服务器传回的msg

		}

	};
	
	/**
	 * 二维码未绑定
	 */
	private Handler handler_hqwbd= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			// Instead of filling the detail fields, the hint panel is shown with the code that was
			// scanned.
			tishiLinear.setVisibility(View.VISIBLE);
			tishierweimaText.setText(chuan_qrcode);
			tishiText.setText("此二维码非天下农事App提供");
		}			
	};
	
	/**
	 * 获取二维码数据 
	 */
	private Handler handler_hqsuc= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			// Reads the values the worker thread wrote before it sent message 2; the message's
			// what code itself is not read.
			erweimaText.setText("二维码串码: "+erweimastr);
			zzhnameText.setText(zzhnamestr);
			pinzhongText.setText(pinzhongstr);
			mianjiText.setText(mianjistr);
			mianbaonumText.setText(mianbaonumstr);
			zongchanliangText.setText(zongchanliangstr);
			shuifenText.setText(shuifenstr);
			
		}			
	};
	
	
	/** 
     * 判断网络是否连接 
     */  
    public boolean isNetConnected(Context context) {  
        // A null context returns false without querying the system service.
        if (context != null) {  
            ConnectivityManager connectivityManager = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
            if (networkInfo != null && networkInfo.isConnected()) {  
                // The active network has to report both connected and available for this to return
                // true.
                return networkInfo.isAvailable();  
            }  
        }  
        return false;  
    }  
}
