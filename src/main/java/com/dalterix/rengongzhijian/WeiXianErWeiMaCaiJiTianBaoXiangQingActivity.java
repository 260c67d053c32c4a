/*
 * Loads one record from the server, lets the user edit its text fields and up to six photos, and
 * saves it back. onCreate sends a findInfo request whose reply fills ytbList and upImageArr.
 * handler_hqsuc then fills the form, preferring non-empty draft values kept in a per-record
 * SharedPreferences file, and downloads server photos one slot at a time. Camera results go into
 * imageArr and the draft "photos" string. Saving uploads each local photo in slot order, storing
 * each returned server name in upImageArr, and then posts the text fields with the "$"-joined
 * names. Network work runs on new threads that report through Handlers created on the main thread.
 */
package com.dalterix.rengongzhijian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so one switch in onClick serves the back image, the six
 * photo slots, the six delete marks and the save button.
 */
public class WeiXianErWeiMaCaiJiTianBaoXiangQingActivity extends BaseActivity implements View.OnClickListener{
	private ImageView blackImage;
	/**
	 * blackView and proBar form a busy overlay. It is shown before a request and hidden by
	 * whichever handler ends that request chain.
	 */
	private View blackView;
	private ProgressBar proBar;
	private EditText edit_sbh,edit_ddh,edit_ewmmc,edit_bz;
	private TextView text_ewm;
	/**
	 * imageV1 to imageV6 are photo slots 0 to 5, and imageS1 to imageS6 are their delete marks. A
	 * mark is made visible whenever its slot shows a photo.
	 */
	private ImageView imageV1,imageV2,imageV3,imageV4,imageV5,imageV6,imageS1,imageS2,imageS3,imageS4,imageS5,imageS6;
	private Button bu_save;
	
	private PublicClass publicC;
	/**
	 * Appended to fuwuqi_url for both the findInfo and the save posts; the "m" parameter selects
	 * the action.
	 */
	private String upload_url = "hcgCode.do";
	/**
	 * Camera photos are written into this directory and later recompressed in place by
	 * onActivityResult.
	 */
	private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
	/**
	 * Set by paizhaofun before the camera starts and read in onActivityResult. It is kept in the
	 * saved instance state because the activity can be recreated while the camera is in front.
	 */
	private String photo_name;
	/**
	 * gd_fuwuqi is derived in onCreate as the scheme plus host of fuwuqi_url with a trailing
	 * slash, and photo download URLs are built on it.
	 */
	private String fuwuqi_url,gd_fuwuqi;//服务器地址
	private SharedPreferences hcShare;//暂时存储各项信息,当成功上传后数据清空。就算系统被毁退出activity再次进来恢复数据
	private SharedPreferences.Editor hcEditor;
	/**
	 * Local file paths for slots 0 to 5, where "" means the slot has no local photo. Save uploads
	 * only the non-empty entries.
	 */
	private String[] imageArr = new String[]{"","","","","",""};//暂时存储照片路径
	/**
	 * Server-side photo names for slots 0 to 5. They are filled from the findInfo reply and by
	 * each successful upload, then joined into the "photos" field of the save post.
	 */
	private String[] upImageArr = new String[]{"","","","","",""};//上传图片结束后下载显示到图片的路径
	private String xiang,cun,code,uid,cid;
	/**
	 * Slot chosen for the camera. It is set by the slot click before paizhaofun and is restored
	 * after recreation, so onActivityResult stores the photo in the right slot.
	 */
	private int index;//拍照标记
	/**
	 * Slot whose server photo is being downloaded. It is read by the download thread and advanced
	 * only in the download handlers.
	 */
	private int upimageindex;//上传图片请求下载图片
	/**
	 * Next slot to upload, from 0 to 6, where 6 means nothing is left from that point. The
	 * success, failure and text-save handlers move it, and onActivityResult lowers it when a photo
	 * is taken in an earlier slot.
	 */
	private int upindex = 0;//图片开始上传
	/**
	 * After a successful findInfo reply it holds five values in this order: imei, "d" plus dot,
	 * qrcode, codename, remark. Until then it is empty, and save is refused while it has fewer
	 * than three entries.
	 */
	private List<String> ytbList;//服务器填入的已知信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Restoring the camera file name, slot and local paths lets a camera result that arrives
		// after recreation still reach the right file and slot.
		if(savedInstanceState!=null){
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
			String[] saved = savedInstanceState.getStringArray("imageArr");
			if(saved!=null){
				imageArr = saved;
			}
		}
		setContentView(R.layout.weixianerweimacaijitianbaoshuju);
		
		publicC  =  new PublicClass();
		fuwuqi_url = publicC.TDFUWUQI;
		String url[] = fuwuqi_url.split("//");
		String url1[] = url[1].split("/");
		gd_fuwuqi = url[0]+"//"+url1[0]+"/";
		SharedPreferences share =  getSharedPreferences("rgzjzhlogin_success",MODE_PRIVATE);
		// User id from the login preferences. It is "" when no login value is stored, and it is
		// sent as "u" with each request.
		uid = share.getString("userid", "");
		
		Intent intent = getIntent();
		xiang = intent.getStringExtra("xiang");
		cun = intent.getStringExtra("cun");
		code = intent.getStringExtra("code");
		cid = intent.getStringExtra("id");
		
		// The draft file name joins code and cid, so each record keeps its own draft that survives
		// leaving and reopening the screen.
		hcShare = getSharedPreferences("weixianerweimacaiji"+code+cid,MODE_PRIVATE);
		hcEditor = hcShare.edit();
		
		blackImage  = (ImageView)findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		
		blackView  = findViewById(R.id.blackview);
		proBar = (ProgressBar)findViewById(R.id.probar);
		
		edit_sbh  = (EditText)findViewById(R.id.tianbaoshuju_shebeihao);
		edit_ddh  = (EditText)findViewById(R.id.tianbaoshuju_dadinahao);
		text_ewm  = (TextView)findViewById(R.id.tianbaoshuju_erweimatext);
		
		edit_ewmmc  = (EditText)findViewById(R.id.tianbaoshuju_erweimamingcheng);
		
		imageV1  = (ImageView)findViewById(R.id.tianbaoshuju_image1);
		imageV2  = (ImageView)findViewById(R.id.tianbaoshuju_image2);
		imageV3  = (ImageView)findViewById(R.id.tianbaoshuju_image3);
		imageV4  = (ImageView)findViewById(R.id.tianbaoshuju_image4);
		imageV5  = (ImageView)findViewById(R.id.tianbaoshuju_image5);
		imageV6  = (ImageView)findViewById(R.id.tianbaoshuju_image6);
		imageS1  = (ImageView)findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2  = (ImageView)findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3  = (ImageView)findViewById(R.id.tianbaoshuju_image3_shan);
		imageS4  = (ImageView)findViewById(R.id.tianbaoshuju_image4_shan);
		imageS5  = (ImageView)findViewById(R.id.tianbaoshuju_image5_shan);
		imageS6  = (ImageView)findViewById(R.id.tianbaoshuju_image6_shan);
		imageV1.setOnClickListener(this);
		imageV2.setOnClickListener(this);
		imageV3.setOnClickListener(this);
		imageV4.setOnClickListener(this);
		imageV5.setOnClickListener(this);
		imageV6.setOnClickListener(this);
		imageS1.setOnClickListener(this);
		imageS2.setOnClickListener(this);
		imageS3.setOnClickListener(this);
		imageS4.setOnClickListener(this);
		imageS5.setOnClickListener(this);
		imageS6.setOnClickListener(this);
		
		edit_bz  = (EditText)findViewById(R.id.tianbaoshuju_beizhuedit);
		bu_save  = (Button)findViewById(R.id.tianbaoshuju_savebutton);
		bu_save.setOnClickListener(this);
		
		// Each watcher writes the field's whole text into the draft on every change. setText in
		// handler_hqsuc also fires these watchers, so server values loaded into the form are
		// written to the draft as well.
		edit_sbh.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// commit() writes synchronously, so the draft is on disk after each edit.
				hcEditor.putString("sbh", edit_sbh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_ddh.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ddh", edit_ddh.getText().toString());
				hcEditor.commit();
			}
		});
		edit_ewmmc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ewmmc", edit_ewmmc.getText().toString());
				hcEditor.commit();
			}
		});
		edit_bz.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();
			}
		});
		
		ytbList = new ArrayList<String>();
		// The overlay stays up until a findInfo handler hides it, which keeps the form blocked
		// while the record loads.
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
		// Without a network no findInfo request is sent, so ytbList stays empty and the save
		// button is refused by its size check.
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}else{
			httpYTBData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Leaving keeps the draft preferences, so edits reappear the next time this record is
		// opened.
		case R.id.tianbaoshuju_fanhui:
			finish();
		break;
		// Each slot click records its slot in index before paizhaofun starts the camera.
		case R.id.tianbaoshuju_image1:
			index = 0;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image2:
			index = 1;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image3:
			index = 2;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image4:
			index = 3;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image5:
			index = 4;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image6:
			index = 5;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image1_shan:
			// The local slot and its server name are cleared here. The draft "photos" string is then rebuilt from
			// all six slots in the same "$"-joined format that onActivityResult writes.
			imageArr[0] = "";
			upImageArr[0] = "";
			imageV1.setImageBitmap(null);
			// Clearing a slot also clears upImageArr, so the next save sends "0" for that slot to
			// the server.
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			// Example: if only slot 2 holds "/p/a.jpg", the loop yields "0$0$/p/a.jpg$0$0$0".
			String a3 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if(i==0){
					if(imageArr[i].equals("")){
						a3 = "0";
					}else{
						a3 = imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						a3 = a3 + "$0";
					}else{
						a3 = a3 + "$" +imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", a3);
			hcEditor.commit();
		break;
		case R.id.tianbaoshuju_image2_shan:
			// Same steps as the slot 0 delete, for slot 1.
			imageArr[1] = "";
			upImageArr[1] = "";
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			String a2 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if(i==0){
					if(imageArr[i].equals("")){
						a2 = "0";
					}else{
						a2 = imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						a2 = a2 + "$0";
					}else{
						a2 = a2 + "$" +imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", a2);
			hcEditor.commit();
		break;
		case R.id.tianbaoshuju_image3_shan:
			// Same steps as the slot 0 delete, for slot 2.
			imageArr[2] = "";
			upImageArr[2] = "";
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			String a1 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if(i==0){
					if(imageArr[i].equals("")){
						a1 = "0";
					}else{
						a1 = imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						a1 = a1 + "$0";
					}else{
						a1 = a1 + "$" +imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", a1);
			hcEditor.commit();
		break;
		case R.id.tianbaoshuju_image4_shan:
			// Same steps as the slot 0 delete, for slot 3.
			imageArr[3] = "";
			upImageArr[3] = "";
			imageV4.setImageBitmap(null);
			System.gc();
			imageV4.setImageResource(R.drawable.tupianjia3);
			imageS4.setVisibility(View.GONE);
			String a4 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if(i==0){
					if(imageArr[i].equals("")){
						a4 = "0";
					}else{
						a4 = imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						a4 = a4 + "$0";
					}else{
						a4 = a4 + "$" +imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", a4);
			hcEditor.commit();
		break;
		case R.id.tianbaoshuju_image5_shan:
			// Same steps as the slot 0 delete, for slot 4.
			imageArr[4] = "";
			upImageArr[4] = "";
			imageV5.setImageBitmap(null);
			System.gc();
			imageV5.setImageResource(R.drawable.tupianjia3);
			imageS5.setVisibility(View.GONE);
			String a5 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if(i==0){
					if(imageArr[i].equals("")){
						a5 = "0";
					}else{
						a5 = imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						a5 = a5 + "$0";
					}else{
						a5 = a5 + "$" +imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", a5);
			hcEditor.commit();
		break;
		case R.id.tianbaoshuju_image6_shan:
			// Same steps as the slot 0 delete, for slot 5.
			imageArr[5] = "";
			upImageArr[5] = "";
			imageV6.setImageBitmap(null);
			System.gc();
			imageV6.setImageResource(R.drawable.tupianjia3);
			imageS6.setVisibility(View.GONE);
			String a6 = "";
			for (int i = 0; i < imageArr.length; i++) {
				if(i==0){
					if(imageArr[i].equals("")){
						a6 = "0";
					}else{
						a6 = imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						a6 = a6 + "$0";
					}else{
						a6 = a6 + "$" +imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", a6);
			hcEditor.commit();
		break;
		case R.id.tianbaoshuju_savebutton://设备号,打点号,二维码名称不能为空
			// The checks run in order: network, a loaded record, then non-empty device number, dot
			// number starting with d or D, and code name. Only the first check that fails shows a
			// message.
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}else if(ytbList.size()<3){
				Toast.makeText(this, "服务器异常,请稍后重新上传", Toast.LENGTH_SHORT).show();
			}else{
				if(edit_sbh.getText().toString().length()==0){
					Toast.makeText(this, "请输入设备号", Toast.LENGTH_LONG).show();
				}else{
					if(edit_ddh.getText().toString().length()==0){
						Toast.makeText(this, "请输入打点号", Toast.LENGTH_LONG).show();
					}else{
						// indexOf equal to 0 means the first character is d or D. upJiBenXinXi
						// strips that character, so "d12" is sent as dot "12".
						if(edit_ddh.getText().toString().indexOf("d")==0||edit_ddh.getText().toString().indexOf("D")==0){
							if(edit_ewmmc.getText().toString().length()==0){
								Toast.makeText(this, "请输入二维码名称", Toast.LENGTH_LONG).show();
							}else{
								// The overlay is hidden only by a handler that ends the chain.
								// handler_psucc keeps it up while it moves to the next photo.
								blackView.setVisibility(View.VISIBLE);
								proBar.setVisibility(View.VISIBLE);
								// The search starts at upindex, not at 0. After a failed photo
								// upload the next save resumes at the failed slot, and after a
								// text-save reply (upindex 6) only photos taken since are sent.
								int pos = upindex;
								for (; pos < imageArr.length; pos++) {//获取点击上传的图片位置
									if(!imageArr[pos].equals("")){
										upindex = pos;
										break;
									}
								}
								// Either way no local photo is pending from upindex onward, so
								// only the text fields are posted.
								if(pos==6||this.upindex==6){//没有图片,直接先上传文本信息
									upJiBenXinXi();
								}else{
									uploadImage();
								}		
							}
						}else{
							Toast.makeText(this, "输入的打点号不对", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void paizhaofun() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");//设置时间
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//照相的Action
		File file = new File(camera_path);
		// The directory is created on first use so the camera has somewhere to write.
		if (!file.exists()) {
			file.mkdirs();
		}
		String date1 = sdf.format(new Date(System.currentTimeMillis()));//当前时间
		String name = "MT"+ date1 + ".jpg";
		photo_name = name;
		File photo = new File(file, name);
		intent.putExtra("orientation", 0);//设置旋转角度
		// With EXTRA_OUTPUT the camera writes to the file instead of returning the image.
		// onActivityResult therefore reads camera_path plus photo_name and ignores the result
		// intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));//设置地址
		// onActivityResult does not test this request code; it acts on any RESULT_OK result.
		startActivityForResult(intent, 102);
	}
	
	/**
	 * Uploads the single file imageArr[upindex] on a new thread. A successful reply goes to
	 * handler_psucc, which starts the next upload or the text save, so uploads run one at a time
	 * in slot order.
	 */
	private void uploadImage() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = fuwuqi_url+"FileUploadServlet";
				File file = new File(imageArr[upindex]);
				String pd = UploadImageUtil.uploadFile(file, url);
				MyLog.e("tag","res:"+pd);
				// This exact reply text is treated as a failed upload, as is any reply that does
				// not split into exactly two comma-separated parts.
				if(pd.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String res[] = pd.split(",");
					// A reply such as "x,name" splits into two parts, and handler_psucc keeps the
					// second part as the slot's server name.
					if(res.length==2){
						Message message = new Message();
						message.obj = pd;
						handler_psucc.sendMessage(message);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
				
			}
		}).start();
	}
	
	/**
	 * Posts the record with m=save on a new thread. The "photos" value joins upImageArr with "$",
	 * using "0" for empty slots, so it must run after the photo uploads have filled upImageArr.
	 */
	private void upJiBenXinXi(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = fuwuqi_url+upload_url;
				// Example: server names only in slots 0 and 3 give "a.jpg$0$0$b.jpg$0$0".
				String a3 = "";
				for (int i = 0; i < upImageArr.length; i++) {
					if(i==0){
						if(upImageArr[i].equals("")){
							a3 = "0";
						}else{
							a3 = upImageArr[i];
						}
					}else{
						if(upImageArr[i].equals("")){
							a3 = a3 + "$0";
						}else{
							a3 = a3 + "$" +upImageArr[i];
						}
					}
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "save"));
				params.add(new BasicNameValuePair("xian", "威县"));
				params.add(new BasicNameValuePair("xiang", xiang));
				params.add(new BasicNameValuePair("cun", cun));
				params.add(new BasicNameValuePair("areacode", code));
				params.add(new BasicNameValuePair("imei", edit_sbh.getText().toString()));
				// substring(1) drops the leading d or D that onClick required, so "D7" is sent as
				// "7".
				params.add(new BasicNameValuePair("dot", edit_ddh.getText().toString().substring(1)));
				// The save button only gets here once findInfo has filled ytbList.
				params.add(new BasicNameValuePair("qrcode", ytbList.get(2)));
				params.add(new BasicNameValuePair("codename", edit_ewmmc.getText().toString()));
				params.add(new BasicNameValuePair("photos", a3));
				params.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));
				params.add(new BasicNameValuePair("id", cid));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest httprequest = new HttpPostRequest(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this);
				String res = httprequest.httpPostRequest(url,params);
				MyLog.e("tag", "结果:"+res);
				// A null or empty reply is handled as a server error.
				if(res==null||res.length()==0){
					handler_null.sendEmptyMessage(0);
				}else{
					try {
						JSONObject json = new JSONObject(res);
						// When "ztm" is present the "msg" text is passed on whatever the ztm value
						// is, and handler_data decides by that text. A missing "msg" throws
						// JSONException and falls to handler_null.
						if(json.has("ztm")){
							String msg =  json.getString("msg");
							Message message = new Message();
							message.obj = msg;
							handler_data.sendMessage(message);
						}else{
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Fetches the record with m=findInfo on a new thread. Only the first element of the "data"
	 * array is used, and a reply is accepted only when "ztm" is the string "0".
	 */
	private void httpYTBData(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = fuwuqi_url+upload_url;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "findInfo"));
				params.add(new BasicNameValuePair("xian", "威县"));
				params.add(new BasicNameValuePair("xiang", xiang));
				params.add(new BasicNameValuePair("cun", cun));
				params.add(new BasicNameValuePair("areacode", code));
				params.add(new BasicNameValuePair("lastID", "0"));
				params.add(new BasicNameValuePair("tiao", "0"));
				params.add(new BasicNameValuePair("id", cid));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest httprequest = new HttpPostRequest(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this);
				String res = httprequest.httpPostRequest(url,params);
				MyLog.e("tag", "结果:"+res);
				if(res==null||res.length()==0){
					handler_hqnull.sendEmptyMessage(0);
				}else{
					try {
						JSONObject json = new JSONObject(res);
						if(json.has("ztm")&&json.getString("ztm").equals("0")){
							JSONArray array = json.getJSONArray("data");
							JSONObject obj = array.getJSONObject(0);
							// The add order fixes the indexes that handler_hqsuc and the save post
							// read: 0 imei, 1 dot, 2 qrcode, 3 codename, 4 remark.
							ytbList.add(obj.getString("imei"));//设备号
							// The dot is stored with a "d" prefix, so it passes the save check. A
							// dot of 12 becomes "d12".
							ytbList.add("d"+obj.getInt("dot"));//打点号
							ytbList.add(obj.getString("qrcode"));//二维码
							ytbList.add(obj.getString("codename"));//编码名称
							ytbList.add(obj.getString("remark"));//备注
							// The "$" is inside a character class because a bare "$" is a regex
							// anchor. Example: "0$a.jpg" fills slot 1 with "a.jpg" and leaves slot
							// 0 as "". The string must have at most six parts, one per slot.
							String photos[] = obj.getString("photos").split("[$]");
							for (int i = 0; i < photos.length; i++) {
								if(!photos[i].equals("0")){
									upImageArr[i] = photos[i];
								}
							}
							handler_hqsuc.sendEmptyMessage(2);
						}else{
							handler_hqztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_hqnull.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	/**
	 * Upload failure leaves upindex and the names already stored in upImageArr unchanged, so the
	 * next save retries from the failed slot.
	 */
	private Handler handler_pfail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Runs on the main thread after each successful upload. It stores the server name, then scans
	 * for the next non-empty local slot. Example: photos in slots 1 and 4 upload slot 1, then slot
	 * 4, then the scan reaches 6 and the text is posted.
	 */
	private Handler handler_psucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String str = (String)msg.obj;
			String s[] = str.split(",");
			upImageArr[upindex] = s[1];
			// This local index hides the field of the same name; the camera slot in the field is
			// not changed.
			int index = upindex+1;
			
			for (; index < imageArr.length; index++) {
				if(!imageArr[index].equals("")){
					upindex = index;
					break;
				}
			}
			if(index==6){
				upindex = 6;
				upJiBenXinXi();
			}else{
				uploadImage();
			}
		};
	};
	/**
	 * upindex becomes 6 on every text-save outcome. Names already uploaded stay in upImageArr, so
	 * a later save sends only the text unless a new photo lowers upindex.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this, "后台错误,未知异常", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_ztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Success is recognised only by this exact message text. Then the draft text fields except the
	 * device number and the draft photos are cleared, result code 1 is set and the screen closes.
	 * Any other text is shown and the form stays open.
	 */
	private Handler handler_data = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			String str = (String)msg.obj;
			if(str.equals("操作成功!")){
				hcEditor.putString("ddh", "");
				hcEditor.putString("ewmmc", "");
				hcEditor.putString("bz", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this, str, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
			}else{
				Toast.makeText(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this, str, Toast.LENGTH_LONG).show();
			}
		};
	};
	/**
	 * findInfo failed, so ytbList stays short and save is refused until the screen is reopened.
	 */
	private Handler handler_hqnull = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_hqztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Fills the form from the draft where the draft value is non-empty and from ytbList otherwise,
	 * then starts loading photos.
	 */
	private Handler handler_hqsuc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			if(hcShare.getString("sbh", "").equals("")){
				edit_sbh.setText(ytbList.get(0));
			}else{
				edit_sbh.setText(hcShare.getString("sbh", ""));
			}
			if(hcShare.getString("ddh", "").equals("")){
				edit_ddh.setText(ytbList.get(1));
			}else{
				edit_ddh.setText(hcShare.getString("ddh", ""));
			}
			// The qrcode is only displayed; save sends the value from ytbList, not from this view.
			text_ewm.setText(ytbList.get(2));
			if(hcShare.getString("ewmmc", "").equals("")){
				edit_ewmmc.setText(ytbList.get(3));
			}else{
				edit_ewmmc.setText(hcShare.getString("ewmmc", ""));
			}
			if(hcShare.getString("bz", "").equals("")){
				edit_bz.setText(ytbList.get(4));
			}else{
				edit_bz.setText(hcShare.getString("bz", ""));
			}
			
			// If any server name exists, the first one starts a download chain and the block is
			// left; the download handlers draw the draft photos when the chain ends. The draft
			// photos are drawn here only when all six server slots are empty.
			inner:{
				for (int i = 0; i < upImageArr.length; i++) {
					if(!upImageArr[i].equals("")){
						upimageindex = i;
						httpImageBitMap();
						break inner;
					}else if(i==upImageArr.length-1){
						if(!hcShare.getString("photos", "").equals("")){
							// Example: "0$/p/a.jpg" clears slot 0 and puts "/p/a.jpg" in slot 1.
							// Restoring imageArr here is what makes a later save upload these
							// draft photos.
							String ph[] = hcShare.getString("photos", "").split("[$]");
							for (int j = 0; j < ph.length; j++) {
								if(ph[j].equals("0")){
									imageArr[j] = "";
								}else{
									imageArr[j] = ph[j];
									if(j==0){
										imageV1.setImageBitmap(compressImageFromFile2(imageArr[j]));
										imageS1.setVisibility(View.VISIBLE);
									}else if(j==1){
										imageV2.setImageBitmap(compressImageFromFile2(imageArr[j]));
										imageS2.setVisibility(View.VISIBLE);
									}else if(j==2){
										imageV3.setImageBitmap(compressImageFromFile2(imageArr[j]));
										imageS3.setVisibility(View.VISIBLE);
									}else if(j==3){
										imageV4.setImageBitmap(compressImageFromFile2(imageArr[j]));
										imageS4.setVisibility(View.VISIBLE);
									}else if(j==4){
										imageV5.setImageBitmap(compressImageFromFile2(imageArr[j]));
										imageS5.setVisibility(View.VISIBLE);
									}else if(j==5){
										imageV6.setImageBitmap(compressImageFromFile2(imageArr[j]));
										imageS6.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
				}
			}
		};
	};
	
	/**
	 * Shows the downloaded bitmap in slot upimageindex, then starts the download for the next slot
	 * that has a server name.
	 */
	private Handler handler_upimgaesuc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bitmap bm = (Bitmap)msg.obj;
			if(upimageindex==0){
				imageV1.setImageBitmap(bm);
				imageS1.setVisibility(View.VISIBLE);
			}else if(upimageindex==1){
				imageV2.setImageBitmap(bm);
				imageS2.setVisibility(View.VISIBLE);
			}else if(upimageindex==2){
				imageV3.setImageBitmap(bm);
				imageS3.setVisibility(View.VISIBLE);
			}else if(upimageindex==3){
				imageV4.setImageBitmap(bm);
				imageS4.setVisibility(View.VISIBLE);
			}else if(upimageindex==4){
				imageV5.setImageBitmap(bm);
				imageS5.setVisibility(View.VISIBLE);
			}else if(upimageindex==5){
				imageV6.setImageBitmap(bm);
				imageS6.setVisibility(View.VISIBLE);
			}
			// shown records the current slot. If the scan finds no later server name, upimageindex
			// stays equal to it and the chain has ended.
			int shown = upimageindex;
			inner:{
				for (int i = upimageindex+1; i < upImageArr.length; i++) {
					if(!upImageArr[i].equals("")){
						upimageindex = i;
						httpImageBitMap();
						break inner;
					}
				}
			}
			// Local draft photos are drawn over the slots once no later server photo is left to download.
			if(upimageindex==shown){
				// Draft photos are drawn after the server photos, so a slot that has both ends up
				// showing the local draft photo.
				if(!hcShare.getString("photos", "").equals("")){
					String ph[] = hcShare.getString("photos", "").split("[$]");
					for (int j = 0; j < ph.length; j++) {
						if(ph[j].equals("0")){
							imageArr[j] = "";
						}else{
							imageArr[j] = ph[j];
							if(j==0){
								imageV1.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS1.setVisibility(View.VISIBLE);
							}else if(j==1){
								imageV2.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS2.setVisibility(View.VISIBLE);
							}else if(j==2){
								imageV3.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS3.setVisibility(View.VISIBLE);
							}else if(j==3){
								imageV4.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS4.setVisibility(View.VISIBLE);
							}else if(j==4){
								imageV5.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS5.setVisibility(View.VISIBLE);
							}else if(j==5){
								imageV6.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS6.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		};
	};
	/**
	 * A failed download leaves the slot image as it was but shows the delete mark, so the slot can
	 * still be cleared. The chain then continues exactly as on success.
	 */
	private Handler handler_upimgaefail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();
			if(upimageindex==0){
				imageS1.setVisibility(View.VISIBLE);
			}else if(upimageindex==1){
				imageS2.setVisibility(View.VISIBLE);
			}else if(upimageindex==2){
				imageS3.setVisibility(View.VISIBLE);
			}else if(upimageindex==3){
				imageS4.setVisibility(View.VISIBLE);
			}else if(upimageindex==4){
				imageS5.setVisibility(View.VISIBLE);
			}else if(upimageindex==5){
				imageS6.setVisibility(View.VISIBLE);
			}
			int shown = upimageindex;
			inner:{
				for (int i = upimageindex+1; i < upImageArr.length; i++) {
					if(!upImageArr[i].equals("")){
						upimageindex = i;
						httpImageBitMap();
						break inner;
					}
				}
			}
			if(upimageindex==shown){
				if(!hcShare.getString("photos", "").equals("")){
					String ph[] = hcShare.getString("photos", "").split("[$]");
					for (int j = 0; j < ph.length; j++) {
						if(ph[j].equals("0")){
							imageArr[j] = "";
						}else{
							imageArr[j] = ph[j];
							if(j==0){
								imageV1.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS1.setVisibility(View.VISIBLE);
							}else if(j==1){
								imageV2.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS2.setVisibility(View.VISIBLE);
							}else if(j==2){
								imageV3.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS3.setVisibility(View.VISIBLE);
							}else if(j==3){
								imageV4.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS4.setVisibility(View.VISIBLE);
							}else if(j==4){
								imageV5.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS5.setVisibility(View.VISIBLE);
							}else if(j==5){
								imageV6.setImageBitmap(compressImageFromFile2(imageArr[j]));
								imageS6.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		};
	};
	
	
	/**
	 * Downloads the server photo for upimageindex on a new thread. The next download is started
	 * only from the result handler, so at most one runs at a time.
	 */
	private void httpImageBitMap(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// upimageindex is not changed until this request's handler runs, so the thread
					// reads the slot it was started for.
					String photo_url = gd_fuwuqi+publicC.SERVERPHOTO+"/"+upImageArr[upimageindex];
					MyLog.e("tag","照片url:"+photo_url);
		            URL url = new URL(photo_url);
		            HttpURLConnection conn = (HttpURLConnection) url.openConnection();                     
		            // The connect timeout is 8000 ms. Only status 200 is decoded; any other status
		            // or any exception goes to the failure handler.
		            conn.setConnectTimeout(8000);
		            conn.setRequestMethod("GET");
		            MyLog.e("tag", "状态码:"+conn.getResponseCode());
		            if (conn.getResponseCode() == 200){
		            	InputStream is = conn.getInputStream();
		            	Bitmap bmpOut = BitmapFactory.decodeStream(is);
		            	is.close();
		            	conn.disconnect();
		            	Message message = new Message();
		            	message.obj = bmpOut;
		            	handler_upimgaesuc.sendMessage(message);
		            }else{
		            	conn.disconnect();
		            	handler_upimgaefail.sendEmptyMessage(0);
		            }
				} catch (Exception e) {
					handler_upimgaefail.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
		outState.putStringArray("imageArr", imageArr);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			// The photo is read back only while external storage is mounted, because camera_path
			// lies on it.
			boolean sdexist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
			if(sdexist){
				String imagepath = camera_path+"/"+photo_name;
				// A sampled decode keeps memory small. A null result, for a missing or unreadable
				// file, leaves the slot untouched.
				Bitmap bitmap = compressImageFromFile(imagepath);
				if(bitmap==null){
					Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
					return;
				}
				// The view keeps the RGB_565 copy, so the first decode can be recycled right away.
				Bitmap copyb = bitmap.copy(Bitmap.Config.RGB_565, true);
				//回收原图片
				if(!bitmap.isRecycled()){
					bitmap.recycle();
					System.gc();
				}
				String sd_path = camera_path;
				File temp = new File(sd_path);
				if (!temp.exists()) {
					temp.mkdir();
				}
				String sd_image = sd_path+"/"+photo_name;
				File sd_file = new File(sd_image);
				try {
					BufferedOutputStream bos;
						bos = new BufferedOutputStream(
								new FileOutputStream(sd_file));
						//压缩后覆盖原照片
						copyb.compress(Bitmap.CompressFormat.JPEG, 70, bos);
						// close() flushes first and closes the file even when that flush fails.
						bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The slot path is recorded after the file is rewritten, so an upload sends the
				// compressed file.
				imageArr[index] = camera_path+"/"+photo_name;
				// Example: after a text save upindex is 6. A new photo in slot 2 lowers it to 2,
				// so the next save starts uploading at slot 2. A photo in a slot after upindex is
				// still found by the scan in onClick.
				if(index<upindex){
					upindex = index;
				}
				if(index==0){
					imageV1.setImageBitmap(null);
					imageV1.setImageBitmap(copyb);
					imageS1.setVisibility(View.VISIBLE);
				}else if(index==1){
					imageV2.setImageBitmap(null);
					imageV2.setImageBitmap(copyb);
					imageS2.setVisibility(View.VISIBLE);
				}else if(index==2){
					imageV3.setImageBitmap(null);
					imageV3.setImageBitmap(copyb);
					imageS3.setVisibility(View.VISIBLE);
				}else if(index==3){
					imageV4.setImageBitmap(null);
					imageV4.setImageBitmap(copyb);
					imageS4.setVisibility(View.VISIBLE);
				}else if(index==4){
					imageV5.setImageBitmap(null);
					imageV5.setImageBitmap(copyb);
					imageS5.setVisibility(View.VISIBLE);
				}else if(index==5){
					imageV6.setImageBitmap(null);
					imageV6.setImageBitmap(copyb);
					imageS6.setVisibility(View.VISIBLE);
				}
				System.gc();
				MyLog.e("tag", "照片的路径:"+imageArr[index]);
				// The draft "photos" string is rebuilt in the same format the delete cases use, so
				// handler_hqsuc can restore the slots later.
				String str = "";
				for (int i = 0; i < imageArr.length; i++) {
					if(i==0){
						if(imageArr[i].equals("")){
							str = "0";
						}else{
							str = imageArr[i];
						}
					}else{
						if(imageArr[i].equals("")){
							str = str + "$0";
						}else{
							str = str + "$" +imageArr[i];
						}
					}
				}
				hcEditor.putString("photos", str);
				hcEditor.commit();
				//回收源文件
				if(!bitmap.isRecycled()){
					bitmap.recycle();
					System.gc();
				}
			}else{
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//按图片尺寸计算采样率后解码
	private Bitmap compressImageFromFile(String srcPath) {
		File file1;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inJustDecodeBounds = true;//只读取图片尺寸
			// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth
			// and outHeight.
			BitmapFactory.decodeFile(srcPath, newOpts);
			
			// The sample size is the smaller of the two ratios. Integer division happens before
			// Math.ceil, so each ratio is rounded down. Example: a 3000x4000 portrait gives
			// 4000/640 = 6 and 3000/480 = 6, so 6. A 4000x3000 landscape gives 3000/480 = 6 and
			// 4000/640 = 6, so 6.
			int inSampleSize = 1;
			if (newOpts.outHeight > newOpts.outWidth) {
				int a = (int) Math.ceil(newOpts.outHeight/640);
				double ar = Math.ceil(newOpts.outWidth/480);
				inSampleSize = (int)ar;
				if (a < (int)ar) {
					inSampleSize = a;
				}
			}else {
				int a = (int) Math.ceil(newOpts.outHeight/480);
				double ar = Math.ceil(newOpts.outWidth/640);
				inSampleSize = (int)ar;
				if (a < (int)ar) {
					inSampleSize = a;
				}
			}
			MyLog.e("tag", "压缩比率:"+inSampleSize);
			// A width or height below the divisor gives 0, and in that case the photo is decoded at
			// full size.
			if (inSampleSize > 0) {
				newOpts.inSampleSize = inSampleSize;
			}else {
				newOpts.inSampleSize = 1;
			}
			// RGB_565 uses 2 bytes per pixel instead of 4.
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			newOpts.inJustDecodeBounds = false;
			
			file1= new File(srcPath);
			FileInputStream fis= new FileInputStream(file1);
			Bitmap bmp = BitmapFactory.decodeStream(fis, null, newOpts);
			fis.close();
			fis = null;
			
			// The method returns null when the file cannot be opened or read.
			return bmp;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Decodes a saved draft photo at half width and height for a slot thumbnail. It returns null
	 * if the file is missing or cannot be read.
	 */
	private Bitmap compressImageFromFile2(String srcPath) {
		File file1;
		try {
			file1= new File(srcPath);
			FileInputStream fis= new FileInputStream(file1);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			newOpts.inSampleSize = 2;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			Bitmap bitmap = BitmapFactory.decodeStream(fis,null,newOpts);
			fis.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns true only for a non-null context whose active network is both connected and
	 * available. In every other case it returns false.
	 */
	public boolean isNetConnected(Context context){
		if(context != null){
			
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if(info!=null&&info.isConnected()){
				if(info.isAvailable()){
					return true;
				}
			}
		}
		return false;
	}
}
