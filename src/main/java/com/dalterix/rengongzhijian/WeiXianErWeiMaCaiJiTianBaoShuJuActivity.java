/*
 * Android form for recording one scanned QR code: a device number, a dot number that must start
 * with d or D, a code name, a remark and up to six camera photos. Every field edit and photo
 * change is committed at once to a SharedPreferences file named after the scanned code, and
 * onCreate reads it back, so a half-filled form survives leaving the screen. Saving runs a chain:
 * uploadImage sends one photo on a worker thread, handler_psucc stores the returned id and moves
 * upindex to the next filled slot, and when upindex reaches 6, upJiBenXinXi posts all fields with
 * the ids joined by "$". The handlers are created on the main thread, so their results touch the
 * views there, and every ending path hides the progress overlay.
 */
package com.dalterix.rengongzhijian;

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
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXianErWeiMaCaiJiTianBaoShuJuActivity extends BaseActivity implements View.OnClickListener{

	private ImageView blackImage;//返回按钮
	private View blackView;//黑幕
	private ProgressBar proBar;//进度条
	private EditText edit_sbh;//设备号
	private EditText edit_ddh;//打点号
	private TextView text_ewm;//二维码
	private EditText edit_ewmmc;//二维码名称
	private ImageView imageV1,imageV2,imageV3,imageV4,imageV5,imageV6;//图片
	private ImageView imageS1,imageS2,imageS3,imageS4,imageS5,imageS6;//删除
	private EditText edit_bz;//备注
	private Button bu_save;//保存按钮
	
	/**
	 * Set by paizhaofun just before the camera starts and read by onActivityResult to find the
	 * file the camera wrote into camera_path.
	 */
	private String photo_name;//照片名称
	private String camera_path=Environment.getExternalStorageDirectory()+"/zj_image";
	/**
	 * Photo slot 0 to 5 that the pending camera result belongs to; the image clicks in onClick set
	 * it before paizhaofun runs.
	 */
	private int index;
	private String cun;
	private String code;
	private String xiang;
	private String erweima;
	
	/**
	 * Server base address; both upload URLs are built by appending a path to it.
	 */
	private String fuwuqi_url;
	private String upload_url="hcgCode.do";
	private String uid;
	
	/**
	 * Each entry is a local file path, or "" for an empty slot; the six slots match imageV1 to
	 * imageV6.
	 */
	private String[] imageArr={"","","","","",""};//图片路径数组
	/**
	 * Server ids for the photos, by the same slot index as imageArr; filled one by one by
	 * handler_psucc and sent by upJiBenXinXi.
	 */
	private String[] upImageArr={"","","","","",""};
	/**
	 * Upload cursor into the photo slots: 0 to 5 is the next slot to send, and 6 means no photo is
	 * left and only the field post remains.
	 */
	private int upindex=0;
	
	/**
	 * Per-code draft store: its name is "weixianerweimacaiji" plus the scanned code, so each code
	 * keeps its own unsent form.
	 */
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	
	//图片上传失败
	private Handler handler_pfail=new Handler(){
		public void handleMessage(Message msg){
			// upindex is left as it was, so pressing save again resumes from the photo that failed
			// instead of resending earlier ones.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoShuJuActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	//图片上传成功
	private Handler handler_psucc=new Handler(){
		public void handleMessage(Message msg){
			String result=(String)msg.obj;
			// uploadImage only posts here when the reply splits into exactly two comma parts, so
			// index 1 always exists; a reply "a,b" stores "b".
			String[] resultArr=result.split(",");
			upImageArr[upindex]=resultArr[1];
			// Searches for the next filled slot after the current one; with paths only in slots 0
			// and 2, a success at 0 moves upindex to 2, and a success at 2 leaves j at 6.
			int j=upindex+1;
			for(;j<imageArr.length;j++){
				if(!imageArr[j].equals("")){
					upindex=j;
					break;
				}
			}
			// j reaches 6 only when no later slot held a path, so all photos are sent and the form
			// fields are posted next.
			if(j==6){
				upindex=6;
				upJiBenXinXi();
			}else{
				uploadImage();
			}
		}
	};
	
	//后台出错handler
	private Handler handler_null=new Handler(){
		public void handleMessage(Message msg){
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Setting upindex to 6 makes a later save skip photo uploads and post the fields again
			// with the ids already in upImageArr; only a new camera photo in onActivityResult
			// resets the cursor to 0.
			upindex=6;
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoShuJuActivity.this, "后台错误,未知异常", Toast.LENGTH_SHORT).show();
		}
	};
	
	//ztm错误handler
	private Handler handler_ztm=new Handler(){
		public void handleMessage(Message msg){
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=6;
			Toast.makeText(WeiXianErWeiMaCaiJiTianBaoShuJuActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	
	//基本信息handler_data
	private Handler handler_data=new Handler(){
		public void handleMessage(Message msg){
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex=6;
			String result=(String) msg.obj;
			// Success is recognised only by this exact server message; any other text is shown for
			// longer and the form stays open.
			if(result.equals("操作成功!")){
				// The draft is cleared except for the device number "sbh", which stays filled in
				// for the next code.
				hcEditor.putString("ddh", "");
				hcEditor.putString("ewmmc", "");
				hcEditor.putString("bz", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(WeiXianErWeiMaCaiJiTianBaoShuJuActivity.this, result, Toast.LENGTH_SHORT).show();
				Intent intent=new Intent();
				// Result code 1 with an empty intent tells the calling screen that the record was
				// saved.
				setResult(1, intent);
				finish();
			}else{
				Toast.makeText(WeiXianErWeiMaCaiJiTianBaoShuJuActivity.this, result, Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixianerweimacaijitianbaoshuju);
		// photo_name and index must survive if the activity is recreated while the camera app is
		// open, or onActivityResult would lose the file name and slot.
		if(savedInstanceState!=null){
			photo_name=savedInstanceState.getString("photo_name");
			index=savedInstanceState.getInt("index");
		}
		
		PublicClass pp=new PublicClass();
		fuwuqi_url=pp.TDFUWUQI;
		// uid is sent as "u" with every field post; a missing login gives "".
		SharedPreferences share_albino_loginsuccess=getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
		uid=share_albino_loginsuccess.getString("userid", "");
		
		Intent intent=getIntent();
		xiang=intent.getStringExtra("xiang");
		cun=intent.getStringExtra("cun");
		code=intent.getStringExtra("code");
		erweima=intent.getStringExtra("saoresult");
		// If the intent carries no "saoresult", erweima is null and string concatenation makes the
		// store name end in "null".
		hcShare=getSharedPreferences("weixianerweimacaiji"+erweima, MODE_PRIVATE);
		hcEditor=hcShare.edit();
		
		//控件初始化
		blackImage=(ImageView) findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);
		blackView=findViewById(R.id.blackview);
		proBar=(ProgressBar) findViewById(R.id.probar);
		edit_sbh=(EditText) findViewById(R.id.tianbaoshuju_shebeihao);
		edit_ddh=(EditText) findViewById(R.id.tianbaoshuju_dadinahao);
		text_ewm=(TextView) findViewById(R.id.tianbaoshuju_erweimatext);
		edit_ewmmc=(EditText) findViewById(R.id.tianbaoshuju_erweimamingcheng);
		imageV1=(ImageView) findViewById(R.id.tianbaoshuju_image1);
		imageV2=(ImageView) findViewById(R.id.tianbaoshuju_image2);
		imageV3=(ImageView) findViewById(R.id.tianbaoshuju_image3);
		imageV4=(ImageView) findViewById(R.id.tianbaoshuju_image4);
		imageV5=(ImageView) findViewById(R.id.tianbaoshuju_image5);
		imageV6=(ImageView) findViewById(R.id.tianbaoshuju_image6);
		imageS1=(ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2=(ImageView) findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3=(ImageView) findViewById(R.id.tianbaoshuju_image3_shan);
		imageS4=(ImageView) findViewById(R.id.tianbaoshuju_image4_shan);
		imageS5=(ImageView) findViewById(R.id.tianbaoshuju_image5_shan);
		imageS6=(ImageView) findViewById(R.id.tianbaoshuju_image6_shan);
		edit_bz=(EditText) findViewById(R.id.tianbaoshuju_beizhuedit);
		bu_save=(Button) findViewById(R.id.tianbaoshuju_savebutton);
		
		//监听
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
		bu_save.setOnClickListener(this);
		
		//设备号
		edit_sbh.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Each keystroke commits the whole field at once, so the draft is never more than
				// one edit behind.
				hcEditor.putString("sbh", edit_sbh.getText().toString());
				hcEditor.commit();
			}
		});
		
		//打点号
		edit_ddh.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ddh", edit_ddh.getText().toString());
				hcEditor.commit();
			}
		});
		//二维码名称
		edit_ewmmc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ewmmc", edit_ewmmc.getText().toString());
				hcEditor.commit();
			}
		});
		//备注
		edit_bz.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();
			}
		});
		
		// The watchers are already attached, so the setText calls below write the same saved
		// values straight back; an empty saved value leaves the field untouched.
		text_ewm.setText(erweima);
		if(!hcShare.getString("sbh", "").equals("")){
			edit_sbh.setText(hcShare.getString("sbh", ""));
		}
		if(!hcShare.getString("ddh", "").equals("")){
			edit_ddh.setText(hcShare.getString("ddh", ""));
		}
		if(!hcShare.getString("ewmmc", "").equals("")){
			edit_ewmmc.setText(hcShare.getString("ewmmc", ""));
		}
		if(!hcShare.getString("bz", "").equals("")){
			edit_bz.setText(hcShare.getString("bz", ""));
		}
		if(!hcShare.getString("photos", "").equals("")){
			// The "$" is a regex anchor, so it is bracketed to be split on literally;
			// "0$/p/a.jpg$0$0$0$0" gives six parts with a path only in slot 1.
			String[] photoimage=hcShare.getString("photos", "").split("[$]");
			for(int i=0;i<photoimage.length;i++){
				// "0" marks an empty slot in the stored string, the same form the delete buttons
				// and onActivityResult write.
				if(photoimage[i].equals("0")){
					imageArr[i]="";
				}else{
					imageArr[i]=photoimage[i];
					switch(i){
					case 0:
						// compressImageFromFile2 returns null when the saved file is gone, leaving
						// the view empty while the path stays in imageArr.
						imageV1.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS1.setVisibility(View.VISIBLE);
						break;
					case 1:
						imageV2.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS2.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageV3.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS3.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageV4.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS4.setVisibility(View.VISIBLE);
						break;
					case 4:
						imageV5.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS5.setVisibility(View.VISIBLE);
						break;
					case 5:
						imageV6.setImageBitmap(compressImageFromFile2(imageArr[i]));
						imageS6.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tianbaoshuju_fanhui:
			finish();
			break;
		case R.id.tianbaoshuju_image1://图1
			index=0;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image2://图2
			index=1;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image3://图3
			index=2;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image4://图4
			index=3;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image5://图5
			index=4;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image6://图6
			index=5;
			paizhaofun();
			break;
		// Each delete case clears both the local path and any server id for its slot, puts back
		// the placeholder and rewrites the whole "photos" draft string; upindex is not changed.
		case R.id.tianbaoshuju_image1_shan://删除图1
			imageArr[0]="";
			upImageArr[0]="";
			imageV1.setImageBitmap(null);
			System.gc();
			imageV1.setImageResource(R.drawable.tupianjia3);
			imageS1.setVisibility(View.GONE);
			String photos1="";
			// Joins the six slots with "$", writing "0" for an empty slot; with only slot 2 filled
			// the result is "0$0$/p/c.jpg$0$0$0".
			for(int i1=0;i1<imageArr.length;i1++){
				if(i1==0){
					if(imageArr[i1].equals("")){
						photos1="0";
					}else{
						photos1=imageArr[i1];
					}
				}else{
					if(imageArr[i1].equals("")){
						photos1=photos1+"$0";
					}else{
						photos1=photos1+"$"+imageArr[i1];
					}
				}
			}
			hcEditor.putString("photos", photos1);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image2_shan://删除图2
			imageArr[1]="";
			upImageArr[1]="";
			imageV2.setImageBitmap(null);
			System.gc();
			imageV2.setImageResource(R.drawable.tupianjia3);
			imageS2.setVisibility(View.GONE);
			String photos2="";
			for(int i2=0;i2<imageArr.length;i2++){
				if(i2==0){
					if(imageArr[i2].equals("")){
						photos2="0";
					}else{
						photos2=imageArr[i2];
					}
				}else{
					if(imageArr[i2].equals("")){
						photos2=photos2+"$0";
					}else{
						photos2=photos2+"$"+imageArr[i2];
					}
				}
			}
			hcEditor.putString("photos", photos2);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image3_shan://删除图3
			imageArr[2]="";
			upImageArr[2]="";
			imageV3.setImageBitmap(null);
			System.gc();
			imageV3.setImageResource(R.drawable.tupianjia3);
			imageS3.setVisibility(View.GONE);
			String photos3="";
			for(int i3=0;i3<imageArr.length;i3++){
				if(i3==0){
					if(imageArr[i3].equals("")){
						photos3="0";
					}else{
						photos3=imageArr[i3];
					}
				}else{
					if(imageArr[i3].equals("")){
						photos3=photos3+"$0";
					}else{
						photos3=photos3+"$"+imageArr[i3];
					}
				}
			}
			hcEditor.putString("photos", photos3);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image4_shan://删除图4
			imageArr[3]="";
			upImageArr[3]="";
			imageV4.setImageBitmap(null);
			System.gc();
			imageV4.setImageResource(R.drawable.tupianjia3);
			imageS4.setVisibility(View.GONE);
			String photos4="";
			for(int i4=0;i4<imageArr.length;i4++){
				if(i4==0){
					if(imageArr[i4].equals("")){
						photos4="0";
					}else{
						photos4=imageArr[i4];
					}
				}else{
					if(imageArr[i4].equals("")){
						photos4=photos4+"$0";
					}else{
						photos4=photos4+"$"+imageArr[i4];
					}
				}
			}
			hcEditor.putString("photos", photos4);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image5_shan://删除图5
			imageArr[4]="";
			upImageArr[4]="";
			imageV5.setImageBitmap(null);
			System.gc();
			imageV5.setImageResource(R.drawable.tupianjia3);
			imageS5.setVisibility(View.GONE);
			String photos5="";
			for(int i5=0;i5<imageArr.length;i5++){
				if(i5==0){
					if(imageArr[i5].equals("")){
						photos5="0";
					}else{
						photos5=imageArr[i5];
					}
				}else{
					if(imageArr[i5].equals("")){
						photos5=photos5+"$0";
					}else{
						photos5=photos5+"$"+imageArr[i5];
					}
				}
			}
			hcEditor.putString("photos", photos5);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image6_shan://删除图6
			imageArr[5]="";
			upImageArr[5]="";
			imageV6.setImageBitmap(null);
			System.gc();
			imageV6.setImageResource(R.drawable.tupianjia3);
			imageS6.setVisibility(View.GONE);
			String photos6="";
			for(int i6=0;i6<imageArr.length;i6++){
				if(i6==0){
					if(imageArr[i6].equals("")){
						photos6="0";
					}else{
						photos6=imageArr[i6];
					}
				}else{
					if(imageArr[i6].equals("")){
						photos6=photos6+"$0";
					}else{
						photos6=photos6+"$"+imageArr[i6];
					}
				}
			}
			hcEditor.putString("photos", photos6);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_savebutton://保存按钮
			// The checks run in order and the first failure only shows a toast, so no upload
			// starts and upindex keeps its value.
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				break;
			}
			if(edit_sbh.getText().toString().length()==0){
				Toast.makeText(this, "请输入设备号", Toast.LENGTH_LONG).show();
				break;
			}
			if(edit_ddh.getText().toString().length()==0){
				Toast.makeText(this, "请输入打点号", Toast.LENGTH_LONG).show();
				break;
			}
			// indexOf returning 0 means the text begins with that letter, so "D12" and "d12" pass
			// while "12" or "xD12" fail; upJiBenXinXi later drops this first letter.
			if(edit_ddh.getText().toString().indexOf("d")!=0 && edit_ddh.getText().toString().indexOf("D")!=0){
				Toast.makeText(this, "输入的打点号不对", Toast.LENGTH_LONG).show();
				break;
			}
			if(edit_ewmmc.getText().toString().length()==0){
				Toast.makeText(this, "请输入二维码名称", Toast.LENGTH_LONG).show();
				break;
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			int i7;
			// Searches from the current cursor for the first filled slot; when every remaining
			// slot is empty the loop runs out with i7 at 6.
			for(i7=upindex;i7<imageArr.length;i7++){
				if(!imageArr[i7].equals("")){
					upindex=i7;
					break;
				}
			}
			// upindex already at 6 means photos were handled by an earlier attempt, so only the
			// fields are posted.
			if(i7==6||upindex==6){
				upJiBenXinXi();
			}else{
				uploadImage();
			}
			break;
		}
	}
	
	//照相函数
	private void paizhaofun(){
		// The camera app writes the full-size photo straight to file2 through EXTRA_OUTPUT; the
		// result intent is not read.
		Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file=new File(camera_path);
		if(!file.exists()){
			file.mkdirs();
		}
		Format formatter=new SimpleDateFormat("yyyyMMddHHmmss");
		// The name is "MT" plus the time to the second plus ".jpg", so two shots within the same
		// second get the same name and the second overwrites the first file.
		photo_name="MT"+formatter.format(new Date(System.currentTimeMillis()))+".jpg";
		File file2=new File(file,photo_name);
		intent.putExtra(MediaStore.Images.ImageColumns.ORIENTATION, 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
		// onActivityResult checks only the result code, not this request code 102.
		startActivityForResult(intent, 102);
	}
	
	//图片上传线程 +  方法
	private void uploadImage() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"FileUploadServlet";
				String res;
				// upindex is read on the worker thread when it starts; it must not change until a
				// handler answers, which the shown overlay is there to ensure.
				File file1=new File(imageArr[upindex]);
				res=UploadImageUtil.uploadFile(file1,url);
				MyLog.e("tag", "res:" + res);
				// "重新上传" and any reply that does not split into exactly two comma parts both count
				// as failure.
				if(res.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] resultArr=res.split(",");
					if(resultArr.length==2){
						Message msg=new Message();
						msg.obj=res;
						handler_psucc.sendMessage(msg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	//基本信息上传
	private void upJiBenXinXi(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+upload_url;
				String photos="";
				// Builds the same six-entry "$" string as the draft, but from server ids; a slot
				// with no id is sent as "0".
				for(int i=0;i<upImageArr.length;i++){
					if(i==0){
						if(upImageArr[i].equals("")){
							photos="0";
						}else{
							photos=upImageArr[i];
						}
					}else{
						if(upImageArr[i].equals("")){
							photos=photos+"$0";
						}else{
							photos=photos+"$"+upImageArr[i];
						}
					}
				}
				List<NameValuePair> list=new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("m","save"));
				list.add(new BasicNameValuePair("xian","威县"));
				list.add(new BasicNameValuePair("xiang",xiang));
				list.add(new BasicNameValuePair("cun",cun));
				list.add(new BasicNameValuePair("areacode",code));
				list.add(new BasicNameValuePair("imei",edit_sbh.getText().toString()));
				// substring(1) drops the d or D prefix that onClick required, so "D12" is sent as
				// "12".
				list.add(new BasicNameValuePair("dot",edit_ddh.getText().toString().substring(1)));
				list.add(new BasicNameValuePair("qrcode",erweima));
				list.add(new BasicNameValuePair("codename",edit_ewmmc.getText().toString()));
				list.add(new BasicNameValuePair("photos",photos));
				list.add(new BasicNameValuePair("remark",edit_bz.getText().toString()));
				list.add(new BasicNameValuePair("id","0"));
				list.add(new BasicNameValuePair("u",uid));
				HttpPostRequest httppost=new HttpPostRequest(WeiXianErWeiMaCaiJiTianBaoShuJuActivity.this);
				String result=httppost.httpPostRequest(url,list);
				MyLog.e("tag", "结果:"+result);
				// An empty or null reply and a reply that is not JSON both end in handler_null;
				// getString also throws when "msg" is missing, which goes the same way.
				if(result==null||result.length()==0){
					handler_null.sendEmptyMessage(0);
				}else{
					try {
						JSONObject obj1=new JSONObject(result);
						// Only the presence of "ztm" is checked, not its value; the "msg" text is
						// then passed on and handler_data decides by its wording.
						if(obj1.has("ztm")){
							String msg=obj1.getString("msg");
							Message msg2=new Message();
							msg2.obj=msg;
							handler_data.sendMessage(msg2);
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
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled or failed camera run leaves the slot and draft unchanged.
		if(resultCode==RESULT_OK){
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// The photo is decoded at a reduced size; a missing or unreadable file gives null and
			// stops here.
			Bitmap bitmap=compressImageFromFile(camera_path+"/"+photo_name);
			if(bitmap==null){
				Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			// A mutable RGB_565 copy is kept for display and saving so that the decoded bitmap can
			// be recycled at once.
			Bitmap writeBit=bitmap.copy(Bitmap.Config.RGB_565, true);
			if(!bitmap.isRecycled()){
				bitmap.recycle();
				System.gc();
			}
			File filewrite=new File(camera_path);
			if(!filewrite.exists()){
				filewrite.mkdir();
			}
			File file=new File(filewrite,photo_name);
			try {
				// Writes over the camera's full-size file with the reduced JPEG at quality 70, so
				// later uploads send the smaller image; write errors are only logged and the path
				// is still recorded.
				BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(file));
				writeBit.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				// close() flushes first and closes the file even when that flush fails.
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageArr[index]=camera_path+"/"+photo_name;
			// A changed photo makes the earlier ids stale, so the next save uploads all photos again.
			upindex=0;
			upImageArr=new String[]{"","","","","",""};
			switch(index){
			case 0:
				imageV1.setImageBitmap(null);
				imageV1.setImageBitmap(writeBit);
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(null);
				imageV2.setImageBitmap(writeBit);
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(null);
				imageV3.setImageBitmap(writeBit);
				imageS3.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageV4.setImageBitmap(null);
				imageV4.setImageBitmap(writeBit);
				imageS4.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageV5.setImageBitmap(null);
				imageV5.setImageBitmap(writeBit);
				imageS5.setVisibility(View.VISIBLE);
				break;
			case 5:
				imageV6.setImageBitmap(null);
				imageV6.setImageBitmap(writeBit);
				imageS6.setVisibility(View.VISIBLE);
				break;
			}
			System.gc();
			MyLog.e("tag", "照片的路径:"+imageArr[index]);
			String photos="";
			// Rewrites the draft from local paths so the new photo is restored on the next
			// onCreate.
			for(int i=0;i<imageArr.length;i++){
				if(i==0){
					if(imageArr[i].equals("")){
						photos="0";
					}else{
						photos=imageArr[i];
					}
				}else{
					if(imageArr[i].equals("")){
						photos=photos+"$0";
					}else{
						photos=photos+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", photos);
			hcEditor.commit();
			if(!bitmap.isRecycled()){
				bitmap.recycle();
				System.gc();
			}
		}
	}
	
	/**
	 * Decodes a photo scaled down toward 640 by 480 on its longer and shorter sides, returning
	 * null if the file can't be opened.
	 */
	private Bitmap compressImageFromFile(String srcPath){
		try {
			BitmapFactory.Options newOpts=new BitmapFactory.Options();
			// This first pass only reads the image size into newOpts; no pixels are decoded.
			newOpts.inJustDecodeBounds=true;
			Bitmap bitmap=BitmapFactory.decodeFile(srcPath, newOpts);
			int intScaleSize=1;
			int scaleH=0;
			int scaleW=0;
			// The longer side is compared with 640 and the shorter with 480; the integer division
			// runs before ceil, so a 1920 by 1080 portrait gives scaleH 3 and scaleW 2.
			if(newOpts.outHeight>newOpts.outWidth){
				scaleH=(int)Math.ceil(newOpts.outHeight/640);
				scaleW=(int)Math.ceil(newOpts.outWidth/480);
			}else{
				scaleH=(int)Math.ceil(newOpts.outHeight/480);
				scaleW=(int)Math.ceil(newOpts.outWidth/640);
			}
			// The smaller ratio is used so neither side drops below its target; in the example
			// above the sample size is 2, about 960 by 540.
			intScaleSize=(scaleH>scaleW)?scaleW:scaleH;
			MyLog.e("tag", "压缩比率:"+intScaleSize);
			
			// A side smaller than the target gives a ratio of 0; in that case the photo is decoded
			// at full size.
			if(intScaleSize>0){
				newOpts.inSampleSize=intScaleSize;
			}else{
				newOpts.inSampleSize=1;
			}
			newOpts.inPreferredConfig=Bitmap.Config.RGB_565;
			newOpts.inPurgeable=true;
			newOpts.inInputShareable=true;
			newOpts.inJustDecodeBounds=false;
			
			FileInputStream fip;
			// A missing file gives size -1 and a ratio of 0 above, then throws here and returns
			// null.
			fip = new FileInputStream(srcPath);
			bitmap=BitmapFactory.decodeStream(fip, null, newOpts);
			fip.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Decodes a saved photo at half size per side with no size check, for the thumbnails restored
	 * in onCreate; returns null if the file can't be opened.
	 */
	private Bitmap compressImageFromFile2(String srcPath){
		try {
			FileInputStream fip;
			fip = new FileInputStream(srcPath);
			BitmapFactory.Options newOpts=new BitmapFactory.Options();
			newOpts.inSampleSize=2;
			newOpts.inPreferredConfig=Bitmap.Config.RGB_565;
			newOpts.inPurgeable=true;
			newOpts.inInputShareable=true;
			Bitmap bitmap=BitmapFactory.decodeStream(fip, null, newOpts);
			fip.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * True only when a context is given and there is an active network that is both connected and
	 * available.
	 */
	public boolean isNetConnected(Context context) {  
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo activeNetworkInfo = connectivityManager  
                    .getActiveNetworkInfo();  
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {  
                return activeNetworkInfo.isAvailable();  
            }  
        }  
        return false;  
    } 
}
