/*
 * Records a harvest quality inspection for one plot and posts it to the server, in one of two
 * modes chosen by the "biaozhi" intent extra: "bulu" adds supplementary-entry fields (length,
 * width, phone, area, work time), while any other value sends only the inspection fields. onCreate
 * gathers the server URL, module, inspection method and the plot id and coordinates from
 * SharedPreferences and the intent. The upload button in onClick checks the network, validates the
 * fields in order and then calls uplodData. uplodData builds the JSON and posts it on a background
 * thread. One of three handlers then hides the progress overlay and reports the result.
 */
package com.torrolor.shengnongji.jixieshouhuozjhebulu;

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

public class ZXJiXieShouHuozjAndbulu extends BaseActivity implements View.OnClickListener{

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	private LinearLayout linearLay1,linearLay2,linearLay3,linearLay4;
	private TextView text_zuoyetime;
	private EditText edit_sunshilv,edit_liuchagaodu,edit_bcsm,edit_changdu,edit_kuandu,edit_phone,edit_mushu,edit_zuoyetime;
	/**
	 * Sent as the "alias" key of the upload JSON.
	 */
	private String chuan_dkid;			//地块的id
	private String chuan_lat=null;		//lat
	private String chuan_lng=null;		//lng
	private String uStr;
	/**
	 * Compared against "bulu" in onCreate, onClick and uplodData; the value "renwu" only changes
	 * the title text.
	 */
	private String chuan_biaozhi;			//是补录的话
	private String xZuoYeLeixing;		//xZuoYeLeixing
	private String xZJF;		//作业方式
	private String fuwuqi_url;
	/**
	 * Appended directly to fuwuqi_url with no separator, so the stored server URL must already end
	 * with one.
	 */
	private String upxinxi_url = "DeepAreaCheck.do";
	private View blackView;
	private ProgressBar proBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jixieshouhuozhijian);
		
		//获取服务器url
		SharedPreferences prefs2 = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		// With the empty default, the request URI becomes just "DeepAreaCheck.do".
		fuwuqi_url = prefs2.getString("fuwuqi_url", "");
		
		//获取userid
		SharedPreferences prefs3 = getSharedPreferences("userid", MODE_PRIVATE);
		uStr = prefs3.getString("userid", "");
		
		//获取xZuoYeLeixing
		SharedPreferences prefs4 = getSharedPreferences("mokuai", MODE_PRIVATE);
		xZuoYeLeixing = prefs4.getString("mokuai", "");
		SharedPreferences prefs5 = getSharedPreferences("xuanZJF", MODE_PRIVATE);
		xZJF = prefs5.getString("zjf", "");//详细数据采集的值
		//获得传过来的数据
		Intent intent =getIntent(); 
		chuan_lat=intent.getStringExtra("lat");
		chuan_lng=intent.getStringExtra("lng");
		chuan_dkid=intent.getStringExtra("dkid");
		chuan_biaozhi=intent.getStringExtra("biaozhi");
		
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		if (chuan_biaozhi.equals("renwu")) {
			biaotiText.setText("\u673a\u68b0\u6536\u83b7\u8d28\u68c0");
		}else {
			biaotiText.setText("\u673a\u68b0\u6536\u83b7\u8865\u5f55\u53ca\u8d28\u68c0");
		}
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(ZXJiXieShouHuozjAndbulu.this);
		rightText=(TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("\u4e0a\u4f20");
		rightText.setOnClickListener(ZXJiXieShouHuozjAndbulu.this);
		
		//初始化控件
		//补录
		if (chuan_biaozhi.equals("bulu")) {
			linearLay1=(LinearLayout) findViewById(R.id.jixieshouhuozhijian_layout_linear1);
			linearLay2=(LinearLayout) findViewById(R.id.jixieshouhuozhijian_layout_linear2);
			linearLay3=(LinearLayout) findViewById(R.id.jixieshouhuozhijian_layout_linear3);
			linearLay4=(LinearLayout) findViewById(R.id.jixieshouhuozhijian_layout_linear4);
			
			text_zuoyetime=(TextView) findViewById(R.id.jixieshouhuozhijian_text_zuoyetime);
			edit_zuoyetime=(EditText) findViewById(R.id.jixieshouhuozhijian_edit_zuoyetime);
			edit_changdu=(EditText) findViewById(R.id.jixieshouhuozhijian_edit_changdu);
			edit_kuandu=(EditText) findViewById(R.id.jixieshouhuozhijian_edit_kuandu);
			edit_phone=(EditText) findViewById(R.id.jixieshouhuozhijian_edit_phone);
			edit_mushu=(EditText) findViewById(R.id.jixieshouhuozhijian_edit_mushu);
			//设置显示
			linearLay1.setVisibility(View.VISIBLE);
			linearLay2.setVisibility(View.VISIBLE);
			linearLay3.setVisibility(View.VISIBLE);
			linearLay4.setVisibility(View.VISIBLE);
			
			text_zuoyetime.setVisibility(View.VISIBLE);
			edit_zuoyetime.setVisibility(View.VISIBLE);
			
		}		
		//质检
		edit_sunshilv=(EditText) findViewById(R.id.jixieshouhuozhijian_edit_sunshilv);
		edit_liuchagaodu=(EditText) findViewById(R.id.jixieshouhuozhijian_edit_liuchagaodu);
		edit_bcsm=(EditText) findViewById(R.id.jixieshouhuozhijian_edit_bcsm);
		blackView = (View)findViewById(R.id.jixieshouhuozhijian_blackview);
		proBar = (ProgressBar)findViewById(R.id.jixieshouhuozhijian_probar);
		
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The back arrow closes the screen without saving anything.
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.biaoti_title_right) {
			// 判断是否联网
					if (!isNetConnected(ZXJiXieShouHuozjAndbulu.this)) {
						Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u8bf7\u8fde\u63a5\u7f51\u7edc", Toast.LENGTH_SHORT)
								.show();
						return;
					} else {
						//判断补录，补录的话就有一些。。。
						if (chuan_biaozhi.equals("bulu")) {
							//长宽是否正常
							if (edit_changdu.getText().toString().length()==0||edit_changdu.getText().toString().contains(" ")||edit_changdu.getText().toString().contains("\n")) {
								Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u957f\u5ea6\u4e0d\u80fd\u4e3a\u7a7a\u3001\u6709\u7a7a\u683c\u3001\u6709\u7a7a\u884c", Toast.LENGTH_SHORT).show();
								return;
							}else if (edit_kuandu.getText().toString().length()==0||edit_kuandu.getText().toString().contains(" ")||edit_kuandu.getText().toString().contains("\n")) {
								Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u5bbd\u5ea6\u4e0d\u80fd\u4e3a\u7a7a\u3001\u6709\u7a7a\u683c\u3001\u6709\u7a7a\u884c", Toast.LENGTH_SHORT).show();
								return;
							}else if (edit_phone.getText().toString().length()==0||edit_phone.getText().toString().contains(" ")||edit_phone.getText().toString().contains("\n")) {
								Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a\u3001\u6709\u7a7a\u683c\u3001\u6709\u7a7a\u884c", Toast.LENGTH_SHORT).show();
								return;
							}else if (edit_mushu.getText().toString().length()==0||edit_mushu.getText().toString().contains(" ")||edit_mushu.getText().toString().contains("\n")) {
								Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u5b9e\u9645\u4ea9\u6570\u4e0d\u80fd\u4e3a\u7a7a\u3001\u6709\u7a7a\u683c\u3001\u6709\u7a7a\u884c", Toast.LENGTH_SHORT).show();
								return;
							}else if (edit_zuoyetime.getText().toString().length()==0||edit_zuoyetime.getText().toString().contains(" ")||edit_zuoyetime.getText().toString().contains("\n")) {
								Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u4f5c\u4e1a\u65f6\u95f4\u4e0d\u80fd\u4e3a\u7a7a\u3001\u6709\u7a7a\u683c\u3001\u6709\u7a7a\u884c", Toast.LENGTH_SHORT).show();
								return;
							}
							
						}
						//判断数据正常
						if (edit_sunshilv.getText().toString().contains(" ")||edit_sunshilv.getText().toString().contains("\n")) {
							Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u635f\u5931\u7387\u4e0d\u80fd\u6709\u7a7a\u683c\u3001\u6709\u7a7a\u884c", Toast.LENGTH_SHORT).show();
							return;
						}else if (edit_liuchagaodu.getText().toString().contains(" ")||edit_liuchagaodu.getText().toString().contains("\n")) {
							Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u7559\u832c\u9ad8\u5ea6\u4e0d\u80fd\u6709\u7a7a\u683c\u3001\u6709\u7a7a\u884c", Toast.LENGTH_SHORT).show();
							return;
						}
						// The overlay and spinner appear before the thread starts, and each result
						// handler hides them again.
						blackView.setVisibility(View.VISIBLE);
						proBar.setVisibility(View.VISIBLE);
						//上传数据					
						uplodData();
					}
		}
		
	}
	/**
	 * Handles a null result from the POST and asks the user to upload again.
	 */
	private Handler handler_null = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u8fd4\u56de\u6570\u636e\u4e3anull,\u8bf7\u91cd\u65b0\u4e0a\u4f20",
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Handles a response that is not valid JSON or has no "ztm" key.
	 */
	private Handler handler_ztm = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u8fd4\u56de\u6570\u636e\u65e0ztm,\u8bf7\u91cd\u65b0\u4e0a\u4f20",
					Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * msg.obj carries the "ztm" string. "0" is the only value that closes the screen; four other
	 * specific codes each get their own message, and any other code is shown inside the failure
	 * text.
	 */
	private Handler handler_data = new Handler()
	{
		
		public void handleMessage(Message msg)
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String s = (String) msg.obj;
			if (s.equals("099001")) {
				
				Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u5730\u5757\u4e0d\u5b58\u5728",
						Toast.LENGTH_SHORT).show();
				
			}else if (s.equals("001101")) {
				
				 Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u7528\u6237\u767b\u5f55\u8d85\u65f6",
						 Toast.LENGTH_SHORT).show();
			}else if (s.equals("000103")) {
				Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u53c2\u6570\u9519\u8bef",
						Toast.LENGTH_SHORT).show();
			}else if (s.equals("000102")) {
				Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u65e0\u6548\u8bbf\u95ee",
						Toast.LENGTH_SHORT).show();
			}else if (s.equals("0")) {
	            Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "\u4e0a\u4f20\u6210\u529f",
	                    Toast.LENGTH_SHORT).show();
	            finish();
			}else {
				Toast.makeText(ZXJiXieShouHuozjAndbulu.this, "ztm\u4e3a:"+s+",\u4e0a\u4f20\u5931\u8d25",
						Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	/**
	 * Runs the request off the main thread and hands the outcome to the handlers.
	 */
	private void uplodData() {
		// For example, a stored URL ending in a slash gives that URL followed by
		// "DeepAreaCheck.do".
		final String uriapi = fuwuqi_url + upxinxi_url ; 
        // 创建子线程上传数据
		new Thread(new Runnable() {

			public void run() {

		        //上传
		        JSONObject json=new JSONObject();
		        // Builds the top-level keys zuoye, zjf, bulu ("1" in supplementary mode, otherwise
		        // "0") and alias, plus a nested "zhijian" object with the field values.
		        try {
		            json.put("zuoye",xZuoYeLeixing );//作业类型
		            json.put("zjf", xZJF);//质检方法
		            if (chuan_biaozhi.equals("bulu"))
		            {
		                json.put("bulu", "1");//1或0 为补录或收获质检
		                
		            }else {
		                json.put("bulu", "0");//1或0 为补录或收获质检
		            }    
		            json.put("alias", chuan_dkid);//地块KEY
		            JSONObject inputJson=new JSONObject();
		            inputJson.put("sunshilv", edit_sunshilv.getText().toString());
		            inputJson.put("liuchaheight", edit_liuchagaodu.getText().toString());
		            // org.json's put removes the key when the value is null, so the lat and lng
		            // keys are omitted if the intent did not supply them.
		            inputJson.put("lat", chuan_lat);
		            inputJson.put("lng", chuan_lng);
		            inputJson.put("bcsm", edit_bcsm.getText().toString());
		            // The five supplementary values are added only in "bulu" mode, matching the
		            // fields that onCreate looked up.
		            if (chuan_biaozhi.equals("bulu"))
		            {
		                inputJson.put("bululength", edit_changdu.getText().toString());
		                inputJson.put("buluwidth", edit_kuandu.getText().toString());
		                inputJson.put("buluphone", edit_phone.getText().toString());
		                inputJson.put("buluarea", edit_mushu.getText().toString());
		                inputJson.put("buludotime", edit_zuoyetime.getText().toString());

		            }                     
		            json.put("zhijian", inputJson);//上传
		            
		        } catch (JSONException e) {
		            e.printStackTrace();
		        } 
		        
		        List<NameValuePair> param = new ArrayList<NameValuePair>();
		        // The request is sent as two form fields: "m" with the value "checkcommon", and
		        // "json" with the serialized object.
		        param.add(new BasicNameValuePair("m", "checkcommon"));
		        param.add(new BasicNameValuePair("json", json.toString()));
        	    HttpPostRequest httpPostRequest = new HttpPostRequest(
        				ZXJiXieShouHuozjAndbulu.this);
        		String doPostResult = httpPostRequest
        				.httpPostRequest(uriapi, param);
        		MyLog.e("tag", "\u7ed3\u679c:" + doPostResult);

        		// There are three outcomes: a null result, a missing or unparsable "ztm", or a
        		// "ztm" value that is passed on as the message object.
        		if (doPostResult == null) {
        			handler_null.sendEmptyMessage(0);
        		} else {

        			try {
        				JSONObject js_doPostResult = new JSONObject(doPostResult);

        				if (!js_doPostResult.has("ztm")) {
        					handler_ztm.sendEmptyMessage(1);
        				} else {
        					String ztm = js_doPostResult.getString("ztm");
        					Message msgz = new Message();
        					msgz.obj = ztm;
        					handler_data.sendMessage(msgz);
        				}

        			} catch (JSONException e) {

        				e.printStackTrace();
        				// A body that cannot be parsed gets the same "no ztm" message as a
        				// response without the key.
        				handler_ztm.sendEmptyMessage(1);
        			}

        		}

		    }

        }).start();
		
	}
	/*******************************************************************************
	 * 判断网络连接是否已开
	 * 
	 * @return true 已打开 false 未打开
	 * @param context
	 *            应用上下文对象context
	 * 
	 ******************************************************************************/
	public boolean isNetConnected(Context context) {
		// Returns true only when the context is non-null and an active network is both connected
		// and available; any other case, including a null context, returns false.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null) {
				if (networkInfo.isConnected()) {
					if (networkInfo.isAvailable()) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
