/*
 * Lets the user write a title and body and posts them, with the vehicle ids passed in by the
 * launching screen, to the server's SendMsg.do endpoint as either a notice or a dispatch message.
 * onCreate copies the intent extras and stored preferences into fields. onClick checks the input
 * and shows the progress overlay, then httpSendXinXi posts on a worker thread. One of two handlers
 * then hides the overlay and shows the result on the main thread.
 */
package com.torrolor.shengnongji.diaoduzhihui;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.torrolor.other.HttpPostRequest;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调度指挥--->发送公告或调度信息
 */
public class DiaoDuZhiHuiSendXinXiActivity extends BaseActivity implements View.OnClickListener{

	private TextView biaotiText;// 标题
	private ImageView blackImage;
	private EditText edit_biaoti;
	private EditText edit_neirong;
	private Button bu_send;
	private View blackView;
	private ProgressBar proBar;
	
	private String fuwuqi_url;
	private String u;
	private ArrayList<String> vidList;
	/**
	 * Joined once in onCreate, so ["a1","b2"] is sent as "a1,b2".
	 */
	private String vidsStr;
	private String biaoti;
	private String type;//发送信息类型（"NOTICE"：公告、"MANAGE"：调度）
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaoduzhihuisendxinxi);
		
		Intent intent = getIntent();
		biaoti = intent.getStringExtra("biaoti");
		vidList = intent.getStringArrayListExtra("vidList");
		vidsStr = StringUtils.join(vidList, ",");		
		SharedPreferences shaosn = this
				.getSharedPreferences("userid", MODE_PRIVATE);
		// Falls back to an empty string when no user id has been stored.
		u = shaosn.getString("userid", "");
		String fuwuqi_name_url = "fuwuqi_name_url";
		SharedPreferences shares = getSharedPreferences(fuwuqi_name_url,
				MODE_PRIVATE);
		fuwuqi_url = shares.getString("fuwuqi_url", null);
		// The message type comes from the header label the caller passed; any other label leaves
		// type null, and null is still sent as the type parameter.
		if(biaoti.equals("发公告")){
			type="NOTICE";
		}else if(biaoti.equals("发调度")){
			type="MANAGE";
		}
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(biaoti);
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		edit_biaoti = (EditText)findViewById(R.id.diaoduzhihuisendxinxi_biaotiedit);
		edit_neirong = (EditText)findViewById(R.id.diaoduzhihuisendxinxi_neirongedit);
		bu_send = (Button)findViewById(R.id.diaoduzhihuisendxinxi_button);
		bu_send.setOnClickListener(this);
		blackView = findViewById(R.id.diaoduzhihuisendxinxi_backview);
		proBar = (ProgressBar)findViewById(R.id.diaoduzhihuisendxinxi_progressbar);
		
	}

	

	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		if (id == R.id.biaoti_titleblack_image) {
			DiaoDuZhiHuiSendXinXiActivity.this.finish();
		} else if (id == R.id.diaoduzhihuisendxinxi_button) {
				String biaoti = edit_biaoti.getText().toString();
				String neirong = edit_neirong.getText().toString();
				// The body is checked only after the title passes, so at most one toast appears
				// per tap. Any space or line break is rejected, so "a b" fails as well as an empty
				// field.
				if(biaoti.length()==0||biaoti.contains(" ")||
						biaoti.contains("\n")){
					Toast.makeText(DiaoDuZhiHuiSendXinXiActivity.this,
							"标题不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
				}else{
					if(neirong.length()==0||neirong.contains(" ")||
							neirong.contains("\n")){
						Toast.makeText(DiaoDuZhiHuiSendXinXiActivity.this,
								"内容不能为空、有空格、有空行", Toast.LENGTH_SHORT).show();
					}else{
						// The overlay stays visible until handler1 or handler2 runs at the end of
						// the request.
						blackView.setVisibility(View.VISIBLE);
						proBar.setVisibility(View.VISIBLE);
						httpSendXinXi();
					}
				}
		}
	}
	
	
	/**
	 * Runs on the main thread, where the views may be touched; the message's what value is not
	 * read.
	 */
	private Handler handler1 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiaoDuZhiHuiSendXinXiActivity.this,
					"发送成功", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Reached for every outcome other than ztm "0", including a missing ztm and an unparsable
	 * response.
	 */
	private Handler handler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(DiaoDuZhiHuiSendXinXiActivity.this,
					"发送失败", Toast.LENGTH_SHORT).show();
		};
	};
	
	private void httpSendXinXi(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {

				// The stored base address is joined directly to the endpoint name, so it must
				// already end with a path separator.
				String url = fuwuqi_url + "SendMsg.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The fields are read again on the worker thread, not taken from the values
				// checked in onClick.
				params.add(new BasicNameValuePair("title", edit_biaoti.getText().toString()));
				params.add(new BasicNameValuePair("content", edit_neirong.getText().toString()));
				params.add(new BasicNameValuePair("ids", vidsStr));
				params.add(new BasicNameValuePair("type", type));
				params.add(new BasicNameValuePair("u", u));
				
				HttpPostRequest post = new HttpPostRequest(DiaoDuZhiHuiSendXinXiActivity.this);
				String res = post.httpPostRequest(url, params);
				
				try {
					JSONObject json = new JSONObject(res);
					// A send counts as successful only when ztm is present, not JSON null, and
					// equal to the string "0".
					if(json.has("ztm") && !json.isNull("ztm")){
						
						String ztm = json.getString("ztm");
						if(ztm.equals("0")){
							handler1.sendEmptyMessage(1);
						}else{
							handler2.sendEmptyMessage(2);
						}
					}else{
						handler2.sendEmptyMessage(2);
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler2.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	

}
