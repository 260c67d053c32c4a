/*
 * An Android screen that collects a plot quality-check form and, in "bulu" mode, extra plot
 * measurements, then posts them as JSON to the server and reports the reply. onCreate reads the
 * stored server address, user and module settings plus the intent extras, shows the extra rows
 * only in "bulu" mode, and wires three radio groups to the flag strings. Pressing the right title
 * text checks the network, validates the "bulu" fields, shows a progress overlay and calls
 * uplodData, which posts on a worker thread. The reply goes to one of three Handlers that hide the
 * overlay and show the outcome; a "0" status also closes the screen.
 */
package com.torrolor.shengnongji.tongzhizjhebulu;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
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

public class ZXTongzhizhijianAndbulu extends BaseActivity implements OnClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	
	/**
	 * Bound only when chuan_biaozhi is "bulu"; in other modes these stay null, so every use sits
	 * behind the same "bulu" check.
	 */
	private LinearLayout linearLay1,linearLay2,linearLay3,linearLay4;
	private TextView text_zuoyetime;
	private EditText edit_zuoyetime;
	private EditText edit_changdu;
	private EditText edit_kuandu;
	private EditText edit_phone;
	private EditText edit_mushu;
	private EditText edit_bcsm;
	private RadioGroup radiogroup1,radiogroup2,radiogroup3;
	
	private View blackView;
	private ProgressBar proBar;
	
	/**
	 * Sent as the "m" form parameter with every upload.
	 */
	private String ac="checkcommon"; 
	
	private String fuwuqi_url; //服务器地址
	/**
	 * Appended to fuwuqi_url by plain concatenation with no separator added, so the stored server
	 * address must supply any trailing slash.
	 */
	private String upxinxi_url="DeepAreaCheck.do";
	private String xZuoYeLeixing; //作业分区里的作业类型
	private String xZJF; //作业分区
	private String uStr; //用户id
	
	/**
	 * These stay null if the intent has no "lat" or "lng" extra; org.json's put with a null value
	 * removes the key, so the field is then left out of the payload.
	 */
	private String chuan_lat=null,chuan_lng=null;
	private String chuan_dkid;
	private String chuan_biaozhi;
	
	/**
	 * Each flag starts as "1" and changes only through its radio group's listener, so a group the
	 * user never touches is uploaded as "1".
	 */
	private String isJiShi="1",isJunYun="1",isLouPin="1";
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongzhitongzhizhijian);
		
		// Each missing preference gives an empty string, not null, so the later concatenation and
		// JSON puts still work.
		fuwuqi_url=getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE).getString("fuwuqi_url", "");
		uStr=getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "");
		xZuoYeLeixing=getSharedPreferences("mokuai", MODE_PRIVATE).getString("mokuai", ""); //菜单名
		xZJF=getSharedPreferences("xuanZJF", MODE_PRIVATE).getString("zjf", "");
		
		Intent intent1=getIntent();
		chuan_lat=intent1.getStringExtra("lat");
		chuan_lng=intent1.getStringExtra("lng");
		chuan_dkid=intent1.getStringExtra("dkid");
		chuan_biaozhi=intent1.getStringExtra("biaozhi");
		
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		// The extra is compared with equals on chuan_biaozhi itself, so the activity expects
		// "biaozhi" to be present; "renwu" gets one title and every other value gets the other.
		if(chuan_biaozhi.equals("renwu")){
			biaotiText.setText("通防统治质检");
		}else{
			biaotiText.setText("通防统治补录及质检");
		}
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText=(TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("上传");
		rightText.setOnClickListener(this);
		
		// Only "bulu" mode binds and reveals the four measurement rows and the work-time label and
		// field.
		if(chuan_biaozhi.equals("bulu")){
			linearLay1=(LinearLayout) findViewById(R.id.tongzhitongzhizhijian_layout_linear1);
			linearLay2=(LinearLayout) findViewById(R.id.tongzhitongzhizhijian_layout_linear2);
			linearLay3=(LinearLayout) findViewById(R.id.tongzhitongzhizhijian_layout_linear3);
			linearLay4=(LinearLayout) findViewById(R.id.tongzhitongzhizhijian_layout_linear4);
			text_zuoyetime=(TextView) findViewById(R.id.tongzhitongzhizhijian_text_zuoyetime);
			edit_zuoyetime=(EditText) findViewById(R.id.tongzhitongzhizhijian_edit_zuoyetime);
			edit_changdu=(EditText) findViewById(R.id.tongzhitongzhizhijian_edit_changdu);
			edit_kuandu=(EditText) findViewById(R.id.tongzhitongzhizhijian_edit_kuandu);
			edit_phone=(EditText) findViewById(R.id.tongzhitongzhizhijian_edit_phone);
			edit_mushu=(EditText) findViewById(R.id.tongzhitongzhizhijian_edit_mushu);
			
			linearLay1.setVisibility(View.VISIBLE);
			linearLay2.setVisibility(View.VISIBLE);
			linearLay3.setVisibility(View.VISIBLE);
			linearLay4.setVisibility(View.VISIBLE);
			text_zuoyetime.setVisibility(View.VISIBLE);
			edit_zuoyetime.setVisibility(View.VISIBLE);
		}
		// The note field and the three radio groups are bound in every mode because both modes
		// upload them.
		edit_bcsm=(EditText) findViewById(R.id.tongzhitongzhizhijian_edit_bcsm);
		radiogroup1=(RadioGroup) findViewById(R.id.tongzhitongzhizhijian_radiogroup1);
		radiogroup2=(RadioGroup) findViewById(R.id.tongzhitongzhizhijian_radiogroup2);
		radiogroup3=(RadioGroup) findViewById(R.id.tongzhitongzhizhijian_radiogroup3);
		
		blackView=findViewById(R.id.tongzhitongzhizhijian_blackview);
		proBar=(ProgressBar) findViewById(R.id.tongzhitongzhizhijian_probar);
		
		// A checkedId matching neither button, such as -1 when the group is cleared, leaves the
		// flag at its last value.
		radiogroup1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.tongzhitongzhizhijian_group1_shi){
					isJiShi="1";
				}else if(checkedId==R.id.tongzhitongzhizhijian_group1_fou){
					isJiShi="0";
				}
			}
		});
		radiogroup2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.tongzhitongzhizhijian_group2_shi){
					isJunYun="1";
				}else if(checkedId==R.id.tongzhitongzhizhijian_group2_fou){
					isJunYun="0";
				}
			}
		});
		radiogroup3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.tongzhitongzhizhijian_group3_shi){
					isLouPin="1";
				}else if(checkedId==R.id.tongzhitongzhizhijian_group3_fou){
					isLouPin="0";
				}
			}
		});
		
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.biaoti_titleblack_image){
			finish();
		}else if(id==R.id.biaoti_title_right){
				
				// The connectivity check comes first, so no field validation happens while
				// offline; only the network toast is shown.
				if(isNetConnected(ZXTongzhizhijianAndbulu.this)){
					// In "bulu" mode the five fields are checked in order: length, width, phone,
					// area, work time. A field fails if it is empty or contains a space or
					// newline, e.g. a length of "12 5" fails. The first failure shows its toast
					// and returns, so only one message appears per press.
					if(chuan_biaozhi.equals("bulu")){
						if((edit_changdu.getText().toString().length())==0||edit_changdu.getText().toString().contains(" ")||edit_changdu.getText().toString().contains("\n")){
							Toast.makeText(ZXTongzhizhijianAndbulu.this, "长度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
							return;
						}
						if((edit_kuandu.getText().toString().length())==0||edit_kuandu.getText().toString().contains(" ")||edit_kuandu.getText().toString().contains("\n")){
							Toast.makeText(ZXTongzhizhijianAndbulu.this, "宽度不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
							return;
						}
						if((edit_phone.getText().toString().length())==0||edit_phone.getText().toString().contains(" ")||edit_phone.getText().toString().contains("\n")){
							Toast.makeText(ZXTongzhizhijianAndbulu.this, "手机号不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
							return;
						}
						if((edit_mushu.getText().toString().length())==0||edit_mushu.getText().toString().contains(" ")||edit_mushu.getText().toString().contains("\n")){
							Toast.makeText(ZXTongzhizhijianAndbulu.this, "实际亩数不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
							return;
						}
						if((edit_zuoyetime.getText().toString().length())==0||edit_zuoyetime.getText().toString().contains(" ")||edit_zuoyetime.getText().toString().contains("\n")){
							Toast.makeText(ZXTongzhizhijianAndbulu.this, "作业时间不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The overlay is shown before the worker starts and is hidden only by one of
					// the three Handlers.
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					uplodData();
				}else{
					Toast.makeText(ZXTongzhizhijianAndbulu.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}
				
		}
	}
	
	/**
	 * Created while the activity is constructed, so it is bound to that thread's Looper and its
	 * handleMessage may touch the views. It runs when the POST returns null.
	 */
	private Handler handler_null=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZXTongzhizhijianAndbulu.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Used both when the reply parses but has no "ztm" key and when the reply is not valid JSON,
	 * so both cases show the same message.
	 */
	private Handler handler_ztm=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZXTongzhizhijianAndbulu.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Receives the "ztm" string in msg.obj and turns it into a message for the user.
	 */
	private Handler handler_data=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			String shuju=(String) msg.obj;
			// Four listed codes each get a fixed message and the screen stays open. "0" counts as
			// success and finishes the activity. Any other value is shown inside the failure
			// toast, e.g. a ztm of "5" shows a message containing 5 and the form stays open for
			// another try.
			if(shuju.equals("099001")){
        		Toast.makeText(ZXTongzhizhijianAndbulu.this, "地块不存在", Toast.LENGTH_SHORT).show();
            	return;
            }else if(shuju.equals("001101")){
        		Toast.makeText(ZXTongzhizhijianAndbulu.this, "用户登录超时", Toast.LENGTH_SHORT).show();
            	return;
            }else if(shuju.equals("000103")){
        		Toast.makeText(ZXTongzhizhijianAndbulu.this, "参数错误", Toast.LENGTH_SHORT).show();
            	return;
            }else if(shuju.equals("000102")){
        		Toast.makeText(ZXTongzhizhijianAndbulu.this, "无效访问", Toast.LENGTH_SHORT).show();
            	return;
            }else{
            	if(shuju.equals("0")){
	        		Toast.makeText(ZXTongzhizhijianAndbulu.this, "上传成功", Toast.LENGTH_SHORT).show();
	        		ZXTongzhizhijianAndbulu.this.finish();
	        	}else{
	        		Toast.makeText(ZXTongzhizhijianAndbulu.this, "ztm为:"+shuju+",上传失败", Toast.LENGTH_SHORT).show();
	        	}
            }
			
		}
	};
	/**
	 * Builds {zuoye, zjf, bulu, alias, zhijian:{...}} from the current flags, intent extras and
	 * field text, posts it, and passes the result to the Handlers, which run on the Looper they
	 * were bound to.
	 */
	private void uplodData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=fuwuqi_url+upxinxi_url; 
					
				JSONObject json_parten=new JSONObject();
				try {
					json_parten.put("zuoye", xZuoYeLeixing); //作业类型
					json_parten.put("zjf", xZJF); //作业分区下的名称
					// "1" marks a "bulu" record and "0" a quality check; the server reads the mode
					// from this field.
					if(chuan_biaozhi.equals("bulu")){ //补录
						json_parten.put("bulu", "1");
					}else{ //质检
						json_parten.put("bulu", "0");
					}
					json_parten.put("alias", chuan_dkid); //地块id
					
					JSONObject js_zhijian=new JSONObject();
					js_zhijian.put("isjishi", isJiShi);
					js_zhijian.put("isjunyun", isJunYun);
					js_zhijian.put("isloupin", isLouPin);
					js_zhijian.put("lat", chuan_lat);
					js_zhijian.put("lng", chuan_lng);
					js_zhijian.put("bcsm", edit_bcsm.getText().toString());
					
					// The measurement keys are added only in "bulu" mode, where those EditTexts
					// were bound in onCreate.
					if(chuan_biaozhi.equals("bulu")){
						js_zhijian.put("bululength", edit_changdu.getText().toString()); //补录长
						js_zhijian.put("buluwidth", edit_kuandu.getText().toString()); //补录宽
						js_zhijian.put("buluphone", edit_phone.getText().toString()); //补录电话
						js_zhijian.put("buluarea", edit_mushu.getText().toString()); //补录面积
						js_zhijian.put("buludotime", edit_zuoyetime.getText().toString()); //补录作业时间
					}
					json_parten.put("zhijian", js_zhijian);
					
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// The payload goes as the form field "json", next to the "m" action name, instead
				// of as a raw request body.
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m",ac));
				params.add(new BasicNameValuePair("json", json_parten.toString()));
				
				HttpPostRequest httpPO=new HttpPostRequest(ZXTongzhizhijianAndbulu.this);
				String result=httpPO.httpPostRequest(url, params);
				MyLog.e("tag", "结果:"+result);
				// A null result goes to handler_null; any non-null string goes on to JSON parsing.
				if(result==null){
					handler_null.sendEmptyMessage(0);
				}else{
					try {
						// A JSONException here is caught and also sent to handler_ztm, so the
						// overlay is hidden even when the body cannot be parsed.
						JSONObject js=new JSONObject(result);
						if(!js.has("ztm")){
							handler_ztm.sendEmptyMessage(1);
						}else{
							String ztm=js.getString("ztm");
							// Only the "ztm" value is passed on; the rest of the reply is not
							// used.
							Message msg=new Message();
							msg.obj=ztm;
							handler_data.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_ztm.sendEmptyMessage(1);
					}
				}
				
			}
		}).start();
	}
	/**
	 * Returns true only when the context is non-null, an active network exists, and that network
	 * is both connected and available; any other case returns false.
	 */
	public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected()
                        && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


}
