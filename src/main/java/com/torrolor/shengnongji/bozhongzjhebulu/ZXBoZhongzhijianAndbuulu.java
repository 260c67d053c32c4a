/*
 * Lets the user upload a quality check for a sowing plot, and in "bulu" mode also supplementary
 * plot data, to a server. onCreate reads the server base URL, work type and zjf from
 * SharedPreferences, and the plot coordinates, plot id and mode from the Intent. It shows the
 * extra input rows only in "bulu" mode. Tapping "上传" checks the network, validates the inputs,
 * shows a progress overlay and posts JSON on a background thread. The server's "ztm" code, or a
 * failure, goes to one of three Handlers, which hide the overlay and toast the outcome.
 */
package com.torrolor.shengnongji.bozhongzjhebulu;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播种质检及补录界面
 */
public class ZXBoZhongzhijianAndbuulu extends BaseActivity implements View.OnClickListener{
	//标题
	private TextView biaotiText;
	//标题右侧文字(上传)
	private TextView rightText;
	/**
	 * Back arrow in the title bar; tapping it finishes the activity without uploading.
	 */
	private ImageView blackImage;
	//请求服务器地址
	private String fuwuqi_url;
	//本地保存的用户id、作业类型、zjf
	private String uStr,xZuoYeLeixing,xZJF;
	//传过来的纬度、经度、地块id、标识
	private String chuan_lat=null,chuan_lng=null,chuan_dkid,chuan_biaozhi;
	//质检及播种补录时的控件
	private TextView  text_zuoyetime;
	/**
	 * Except edit_bozhongshendu and edit_bcsm, these are bound only when chuan_biaozhi is "bulu"
	 * and stay null otherwise, so any use must sit under the same check.
	 */
	private EditText edit_bozhongshendu,edit_bcsm,edit_zuoyetime,edit_changdu,edit_kuandu,edit_phone,edit_mushu;
	/**
	 * Overlay shown with proBar while an upload runs; each of the three handlers hides both again.
	 */
	private View blackView;
	//请求的URL
	private String upxinxi_url = "DeepAreaCheck.do";
	private ProgressBar proBar;
	private LinearLayout linearLay1,linearLay2,linearLay3,linearLay4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this call stays ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bozhongzhijian);
		// Each preference defaults to "" when absent; with no stored server URL the request goes
		// to just "DeepAreaCheck.do".
		SharedPreferences sp = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);  
		fuwuqi_url = sp.getString("fuwuqi_url", "");
		SharedPreferences sp3 = getSharedPreferences("userid", Context.MODE_PRIVATE);
		uStr = sp3.getString("userid", "");
		SharedPreferences sp2 = getSharedPreferences("mokuai", Context.MODE_PRIVATE); 
		xZuoYeLeixing = sp2.getString("mokuai", "");
		SharedPreferences sp4 = getSharedPreferences("xuanZJF", Context.MODE_PRIVATE); 
		xZJF = sp4.getString("zjf", "");
		// The caller must supply "biaozhi", because it is compared with equals at once and again
		// on every upload.
		Intent intent=getIntent();
		chuan_lat=intent.getStringExtra("lat");
		chuan_lng=intent.getStringExtra("lng");
		chuan_dkid=intent.getStringExtra("dkid");
		chuan_biaozhi=intent.getStringExtra("biaozhi");//biaozhi为renwu时只质检,为bulu时补录及质检
		biaotiText= (TextView) findViewById(R.id.biaoti_title);
		// Any value other than "renwu" gets the supplement title, but only exactly "bulu" binds
		// and shows the extra fields below.
		if(chuan_biaozhi.equals("renwu")){
			biaotiText.setText("播种地块质检");	
		}else{
			biaotiText.setText("播种地块补录及质检");	
		}
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText=(TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("上传");
		rightText.setOnClickListener(this);
		if(chuan_biaozhi.equals("bulu")){
			linearLay1=(LinearLayout) findViewById(R.id.bozhongzhijian_layout_linear1);
			linearLay2=(LinearLayout) findViewById(R.id.bozhongzhijian_layout_linear2);
			linearLay3=(LinearLayout) findViewById(R.id.bozhongzhijian_layout_linear3);
			linearLay4=(LinearLayout) findViewById(R.id.bozhongzhijian_layout_linear4);
			text_zuoyetime=(TextView) findViewById(R.id.bozhongzhijian_text_zuoyetime);
			edit_zuoyetime=(EditText) findViewById(R.id.bozhongzhijian_edit_zuoyetime);
			edit_changdu=(EditText) findViewById(R.id.bozhongzhijian_edit_changdu);
			edit_kuandu=(EditText) findViewById(R.id.bozhongzhijian_edit_kuandu);
			edit_phone=(EditText) findViewById(R.id.bozhongzhijian_edit_phone);
			edit_mushu=(EditText) findViewById(R.id.bozhongzhijian_edit_mushu);
			linearLay1.setVisibility(View.VISIBLE);
			linearLay2.setVisibility(View.VISIBLE);
			linearLay3.setVisibility(View.VISIBLE);
			linearLay4.setVisibility(View.VISIBLE);
			text_zuoyetime.setVisibility(View.VISIBLE);
			edit_zuoyetime.setVisibility(View.VISIBLE);
		}
		// The sowing depth and remarks fields are bound in both modes.
		edit_bozhongshendu=(EditText) findViewById(R.id.bozhongzhijian_edit_shendu);
		edit_bcsm=(EditText) findViewById(R.id.bozhongzhijian_edit_bcsm);
		blackView =findViewById(R.id.bozhongzhijian_blackview);
		proBar=(ProgressBar) findViewById(R.id.bozhongzhijian_probar);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			// The network check runs before validation, so an offline user sees only the network
			// message.
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
				//判断不能为空
				if(chuan_biaozhi.equals("bulu")){
					if(edit_changdu.getText().toString().length()==0||
							edit_changdu.getText().toString().contains(" ")||
							edit_changdu.getText().toString().contains("\n")){
						Toast.makeText(this, "长度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
					if(edit_kuandu.getText().toString().length()==0||
							edit_kuandu.getText().toString().contains(" ")||
							edit_kuandu.getText().toString().contains("\n")){
						Toast.makeText(this, "宽度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
					if(edit_phone.getText().toString().length()==0||
							edit_phone.getText().toString().contains(" ")||
							edit_phone.getText().toString().contains("\n")){
						Toast.makeText(this, "手机号不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
					if(edit_mushu.getText().toString().length()==0||
							edit_mushu.getText().toString().contains(" ")||
							edit_mushu.getText().toString().contains("\n")){
						Toast.makeText(this, "实际亩数不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
					if(edit_zuoyetime.getText().toString().length()==0||
							edit_zuoyetime.getText().toString().contains(" ")||
							edit_zuoyetime.getText().toString().contains("\n")){
						Toast.makeText(this, "作业时间不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// Sowing depth may be left empty but must not contain a space or newline; the
				// remarks field is not checked.
				if(edit_bozhongshendu.getText().toString().contains(" ")||
						edit_bozhongshendu.getText().toString().contains("\n")){
					Toast.makeText(this, "播种深度不能有空格、有空行", Toast.LENGTH_SHORT).show();
					return;
				}
				// The overlay is raised before the thread starts and is lowered only by a handler,
				// once the request finishes.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				uplodData();				
			break;
		}
	}
	private void uplodData() {

		// The HTTP call runs off the main thread. Results return through Handlers so that views
		// are touched only on the main thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = fuwuqi_url+ upxinxi_url;
				JSONObject j_obj = new JSONObject();
				JSONObject j_obj1;
				try {
					// Payload shape: {"zuoye", "zjf", "bulu":"1" or "0", "alias":plot id,
					// "zhijian":{check fields}}.
					j_obj.put("zuoye", xZuoYeLeixing);
					j_obj.put("zjf", xZJF);
					if(chuan_biaozhi.equals("bulu")){
						j_obj.put("bulu", "1");
					}else{
						j_obj.put("bulu", "0");
					}
					j_obj.put("alias", chuan_dkid);
					j_obj1=new JSONObject();
					j_obj1.put("bozhongdeep", edit_bozhongshendu.getText().toString());
					// org.json drops a key whose value is put as null, so a missing lat or lng
					// leaves that key out of "zhijian".
					j_obj1.put("lat", chuan_lat);
					j_obj1.put("lng", chuan_lng);
					j_obj1.put("bcsm", edit_bcsm.getText().toString());
					if(chuan_biaozhi.equals("bulu")){
						// The five supplement fields are added only in "bulu" mode, matching the
						// validation in onClick.
						j_obj1.put("bululength", edit_changdu.getText().toString());
						j_obj1.put("buluwidth", edit_kuandu.getText().toString());
						j_obj1.put("buluphone", edit_phone.getText().toString());
						j_obj1.put("buluarea", edit_mushu.getText().toString());
						j_obj1.put("buludotime", edit_zuoyetime.getText().toString());
						
					}
					j_obj.put("zhijian", j_obj1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The server receives two form fields: "m" set to "checkcommon", and "json"
				// holding the payload text.
				params.add(new BasicNameValuePair("m", "checkcommon"));
				params.add(new BasicNameValuePair("json", j_obj.toString()));
				HttpPostRequest httpPostRequest = new HttpPostRequest(ZXBoZhongzhijianAndbuulu.this);
				String httpresult = httpPostRequest.httpPostRequest(url, params);
				MyLog.e("tag","结果:" + httpresult);
				// A null result from HttpPostRequest goes to handler_null, which tells the user to
				// upload again.
				if (httpresult == null) {
					handler_null.sendEmptyMessage(0);
					return;
				}

				try {
					JSONObject myjsonobject = new JSONObject(httpresult);
					// A reply that is not JSON, or that has no "ztm" key, goes to handler_ztm. Its
					// what value of 1 is not read.
					if (!myjsonobject.has("ztm")) {
						handler_ztm.sendEmptyMessage(1);
						return;
					}
					String str = myjsonobject.getString("ztm");
					// The "ztm" string travels in msg.obj to handler_data, which compares it with
					// known codes.
					Message msg = new Message();
					msg.obj = str;
					handler_data.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler_ztm.sendEmptyMessage(1);

				}




			}
		}).start();	
		
	}
	// 判断网络是否关联可用
	public boolean isNetConnected(final Context context) {
		// A null context, no active network, or one that is not connected all give false.
		// Otherwise the result is the network's isAvailable().
		if (context != null) {
			final ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = connectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	/**
	 * Created as a field while the activity is built on the main thread, so it uses the main
	 * Looper. Code "0" toasts success and closes the screen. "099001", "001101", "000103" and
	 * "000102" get specific messages, and any other code is shown in a generic failure toast, e.g.
	 * "ztm为:5,上传失败".
	 */
	private Handler handler_data=new Handler(){
		public void handleMessage(Message msg){
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String resultStr=(String) msg.obj;
			
			if(resultStr.equals("099001")){
				Toast.makeText(ZXBoZhongzhijianAndbuulu.this, "地块不存在", Toast.LENGTH_SHORT).show();
			}else if(resultStr.equals("001101")){
				Toast.makeText(ZXBoZhongzhijianAndbuulu.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			}else if(resultStr.equals("000103")){
				Toast.makeText(ZXBoZhongzhijianAndbuulu.this, "参数错误", Toast.LENGTH_SHORT).show();
			}else if(resultStr.equals("000102")){
				Toast.makeText(ZXBoZhongzhijianAndbuulu.this, "无效访问", Toast.LENGTH_SHORT).show();
			}else if(resultStr.equals("0")){
				Toast.makeText(ZXBoZhongzhijianAndbuulu.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(ZXBoZhongzhijianAndbuulu.this, "ztm为:"+resultStr+",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Handles a null HTTP result: hides the overlay and asks the user to upload again, leaving the
	 * screen open.
	 */
	private Handler handler_null=new Handler(){
		public void handleMessage(Message msg){
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZXBoZhongzhijianAndbuulu.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Handles a reply with no usable "ztm": hides the overlay and leaves the inputs in place for
	 * another try.
	 */
	private Handler handler_ztm=new Handler(){
		public void handleMessage(Message msg){
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZXBoZhongzhijianAndbuulu.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};

}
