/*
 * Collects a form of five text fields and up to six camera photos and submits it to a server in
 * two stages. Each edit and each photo change is written at once to a SharedPreferences draft
 * named after the intent's "code" extra, and onCreate reloads that draft, so unfinished input
 * survives leaving the screen. Saving first uploads the non-empty photo slots one at a time:
 * uploadImage runs on a worker thread, and handler_psucc stores the returned name and either
 * starts the next upload or calls upJiBenXinXi. upJiBenXinXi posts the form with those names, and
 * the result handlers hide the progress overlay and, on success, clear the draft and finish.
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXianHuaFenChiCaiJiTianBaoShuJuActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Back button in the title area; tapping it finishes without saving, though the draft is
	 * already persisted.
	 */
	private ImageView blackImage;
	/**
	 * Overlay shown with proBar while an upload chain runs; every failure or final handler hides
	 * both again.
	 */
	private View blackView;
	private ProgressBar proBar;
	
	private EditText edit_sbh;//设备号
	private EditText edit_ddh;//塘号
	private EditText edit_ewm;//二维码编号
	private TextView text_ewm;//二维码扫描结果
	private EditText edit_ewmmc;//二维码名称
	/**
	 * Six photo previews; tapping one starts the camera for that slot (index 0 to 5).
	 */
	private ImageView imageV1,imageV2,imageV3,imageV4,imageV5,imageV6;
	/**
	 * Delete buttons for the six slots; each is shown only while its slot holds a photo.
	 */
	private ImageView imageS1,imageS2,imageS3,imageS4,imageS5,imageS6;
	private EditText edit_bz;//备注
	private Button bu_save;//保存
	
	/**
	 * Folder on external storage where captured photos are written and later recompressed in
	 * place.
	 */
	private String camera_path = Environment.getExternalStorageDirectory()+"/zj_image";
	/**
	 * Name of the file the camera is writing into; it is kept in the saved instance state so
	 * onActivityResult can find the file after the activity is recreated.
	 */
	private String photo_name;
	/**
	 * Slot (0 to 5) that the pending camera capture belongs to.
	 */
	private int index;
	/**
	 * Relative path appended to fuwuqi_url for the final form post.
	 */
	private String upload_url = "hcfCode.do";
	private String fuwuqi_url;
	private String erweima;
	private String uid;
	private String chuan_code;
	
	private SharedPreferences hcShare;
	private SharedPreferences.Editor hcEditor;
	
	/**
	 * Local file paths per slot; "" marks an empty slot. These are what the draft's "photos" entry
	 * stores.
	 */
	private String[] imageArr = {"","","","","",""};
	/**
	 * Server-side names returned by the photo uploads, per slot; "" means not uploaded. They are
	 * sent as the "photos" form field.
	 */
	private String[] upImageArr = {"","","","","",""};
	/**
	 * Slot of the next photo to upload; 6 means there is nothing left to upload. A failed upload
	 * leaves it in place, so the next save resumes at that slot.
	 */
	private int upindex = 0;
	
	
	
	
	/**
	 * Called when a photo upload fails; it only hides the overlay, and upindex is kept so a retry
	 * continues from the failed photo.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		}
    };
    /**
     * Handlers created here are bound to the main thread, so the worker threads report through
     * them and the UI is touched only in handleMessage.
     */
    private Handler handler_psucc = new Handler() {
		public void handleMessage(Message msg) {
			String result = (String)msg.obj;
			// An upload reply is "x,name"; uploadImage forwards only replies with exactly two
			// parts, so index 1 always exists here.
			String[] itemArr = result.split(",");
			upImageArr[upindex] = itemArr[1];
			int i=0;
			// Looks for the next filled slot after the one just uploaded. Example: slots 0 and 3
			// filled, upindex 0 → loop stops at 3 and uploads it; after slot 3 the loop runs out
			// with i == 6.
			for(i=upindex+1;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			if(i==6){//图片上传完成
				upindex = 6;
				upJiBenXinXi();
			}else{
				uploadImage();
			}
			
		}
    };
    /**
     * Empty reply or unparseable JSON from the form post. Setting upindex to 6 means the next save
     * skips the photos and posts the form again with the names already collected.
     */
    private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "后台错误,未知异常", Toast.LENGTH_SHORT).show();
		}
    };
    /**
     * Reply parsed as JSON but carries no "ztm" key.
     */
    private Handler handler_ztm = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
    };
    /**
     * Receives the server's "msg" text. Only an exact match with the success text counts as
     * success; any other text is shown as a long toast and the screen stays open.
     */
    private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			upindex = 6;
			String result = (String)msg.obj;
			if(result.equals("操作成功!")){
				// Success clears every draft field except "sbh", so the device number is prefilled
				// for the next record.
				hcEditor.putString("ddh", "");
				hcEditor.putString("ewm", "");
				hcEditor.putString("ewmmc", "");
				hcEditor.putString("bz", "");
				hcEditor.putString("photos", "");
				hcEditor.commit();
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, result, Toast.LENGTH_SHORT)
				.show();
				Intent it = new Intent();
				// Result code 1 tells the calling activity that a record was saved.
				setResult(1, it);
				finish();
			}else{
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, result, Toast.LENGTH_LONG)
				.show();
			}
		}  
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weixianhuafenchicaijitianbaoshuju);
		// Restores the pending capture's file name and slot when the activity was recreated while
		// the camera was in front.
		if(savedInstanceState != null){
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
		}
		fuwuqi_url = new PublicClass().TDFUWUQI;
		SharedPreferences shares = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
		uid = shares.getString("userid", "");
		Intent it = getIntent();
		erweima = it.getStringExtra("saoresult");
		chuan_code = it.getStringExtra("code");
		// One draft file per area code, so drafts for different codes do not overwrite each other.
		hcShare = getSharedPreferences("weixianhuafenchicaiji"+chuan_code, Context.MODE_PRIVATE);
		hcEditor = hcShare.edit();
		
		blackImage = (ImageView)findViewById(R.id.tianbaoshuju_fanhui);
		blackImage.setOnClickListener(this);		
		
		blackView = (View)findViewById(R.id.blackview);
		proBar = (ProgressBar)findViewById(R.id.probar);
		
		edit_sbh = (EditText)findViewById(R.id.tianbaoshuju_shebeihao);
		edit_ddh = (EditText)findViewById(R.id.tianbaoshuju_dadinahao);
		edit_ewm = (EditText)findViewById(R.id.tianbaoshuju_erweimaedit);
		text_ewm = (TextView)findViewById(R.id.tianbaoshuju_erweimatext);
		edit_ewmmc = (EditText)findViewById(R.id.tianbaoshuju_erweimamingcheng);
		imageV1 = (ImageView)findViewById(R.id.tianbaoshuju_image1);
		imageV2 = (ImageView)findViewById(R.id.tianbaoshuju_image2);
		imageV3 = (ImageView)findViewById(R.id.tianbaoshuju_image3);
		imageV4 = (ImageView)findViewById(R.id.tianbaoshuju_image4);
		imageV5 = (ImageView)findViewById(R.id.tianbaoshuju_image5);
		imageV6 = (ImageView)findViewById(R.id.tianbaoshuju_image6);
		imageS1 = (ImageView)findViewById(R.id.tianbaoshuju_image1_shan);
		imageS2 = (ImageView)findViewById(R.id.tianbaoshuju_image2_shan);
		imageS3 = (ImageView)findViewById(R.id.tianbaoshuju_image3_shan);
		imageS4 = (ImageView)findViewById(R.id.tianbaoshuju_image4_shan);
		imageS5 = (ImageView)findViewById(R.id.tianbaoshuju_image5_shan);
		imageS6 = (ImageView)findViewById(R.id.tianbaoshuju_image6_shan);
		edit_bz = (EditText)findViewById(R.id.tianbaoshuju_beizhuedit);
		bu_save = (Button)findViewById(R.id.tianbaoshuju_savebutton);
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
		
		// Each watcher commits its field to the draft on every keystroke; setText in the restore
		// step below also fires them, rewriting the same values.
		edit_sbh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("sbh", edit_sbh.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		edit_ddh.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ddh", edit_ddh.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		
		edit_ewm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ewm", edit_ewm.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		edit_ewmmc.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("ewmmc", edit_ewmmc.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		
		
		edit_bz.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				hcEditor.putString("bz", edit_bz.getText().toString());
				hcEditor.commit();
			}
		});
		
		
		
		
		// Restores only non-empty draft values, leaving the layout's defaults otherwise.
		text_ewm.setText(erweima);
		if(!hcShare.getString("sbh", "").equals("")){
			edit_sbh.setText(hcShare.getString("sbh", ""));
		}
		if(!hcShare.getString("ddh", "").equals("")){
			edit_ddh.setText(hcShare.getString("ddh", ""));
		}
		if(!hcShare.getString("ewm", "").equals("")){
			edit_ewm.setText(hcShare.getString("ewm", ""));
		}
		if(!hcShare.getString("ewmmc", "").equals("")){
			edit_ewmmc.setText(hcShare.getString("ewmmc", ""));
		}
		if(!hcShare.getString("bz", "").equals("")){
			edit_bz.setText(hcShare.getString("bz", ""));
		}
		if(!hcShare.getString("photos", "").equals("")){
			String phstr = hcShare.getString("photos", "");
			// The draft holds six entries joined by "$", with "0" for an empty slot, e.g.
			// "/p/a.jpg$0$/p/c.jpg$0$0$0". "[$]" is a regex character class, so the "$" is matched
			// literally instead of as end-of-input.
			String[] phArr = phstr.split("[$]");
			for(int i=0;i<phArr.length;i++){
				if(!phArr[i].equals("0")){
					imageArr[i] = phArr[i];
					switch (i) {
					case 0:
						// Previews are decoded at half size; if the file is gone the decode
						// returns null and the view is left blank.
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

					default:
						break;
					}
				}else{
					imageArr[i] = "";
				}
			}
		}
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the capture state is saved; form text comes back from the draft file in onCreate.
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tianbaoshuju_fanhui://返回键
			finish();
			break;
		case R.id.tianbaoshuju_savebutton://保存
			// Checks run in a fixed order and the first failure shows a toast and stops, so at
			// most one message appears per tap.
			if(!isNetConnected(this)){
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if(edit_sbh.getText().toString().length()==0){
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "请输入设备号", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_ddh.getText().toString().length()==0){
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "请输入塘号", Toast.LENGTH_LONG).show();
				return;
			}
			// The pond number must start with "t" or "T": "T12" and "t05" pass, "12T" fails.
			// upJiBenXinXi later strips this first character, sending "12" for "T12".
			if(edit_ddh.getText().toString().indexOf("t")!=0&&edit_ddh.getText().toString().indexOf("T")!=0){
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "输入的塘号不对", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_ewm.getText().toString().length()==0){
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "请输入条形码", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_ewmmc.getText().toString().length()==0){
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "请输入化粪池名称", Toast.LENGTH_LONG).show();
				return;
			}
			// The overlay stays visible until one of the handlers ends the upload chain.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			//先传图片
			int i;
			// Starts from upindex, not 0, so photos already uploaded by an earlier, interrupted
			// save are not sent again.
			for(i=upindex;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){
					upindex = i;
					break;
				}
			}
			// When no filled slot remains at or after upindex, i reaches 6 and only the form is
			// posted.
			if(i==6||upindex==6){//没有待上传的照片
				upJiBenXinXi();//去上传基本信息
			}else{
				uploadImage();
			}
			
			
			break;
		case R.id.tianbaoshuju_image1://图片1
			index = 0;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image2://图片2
			index = 1;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image3://图片3
			index = 2;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image4://图片4
			index = 3;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image5://图片5
			index = 4;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image6://图片6
			index = 5;
			paizhaofun();
			break;
		case R.id.tianbaoshuju_image1_shan://图片1的删除
			// Clears both the local path and any uploaded name for this slot, restores the
			// placeholder, then rewrites the whole "photos" draft string in the same "$"-joined
			// format; the other five delete cases do the same for their own slot. upindex is left
			// unchanged.
			imageArr[0] = ""; upImageArr[0] = ""; imageV1.setImageBitmap(null);System.gc();imageV1.setImageResource(R.drawable.tupianjia3); imageS1.setVisibility(View.GONE);
			String ph1 = "";//缓存的照片字符串
			for(int l=0;l<imageArr.length;l++){
				if(l==0){
					if(imageArr[l].equals("")){
						ph1 = "0";
					}else{
						ph1 = imageArr[l];
					}
				}else{
					if(imageArr[l].equals("")){
						ph1 = ph1+"$0";
					}else{
						ph1 = ph1 +"$"+imageArr[l];
					}
				}
			}
			hcEditor.putString("photos", ph1);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image2_shan://图片2的删除
			imageArr[1] = ""; upImageArr[1] = ""; imageV2.setImageBitmap(null);System.gc();imageV2.setImageResource(R.drawable.tupianjia3); imageS2.setVisibility(View.GONE);
			String ph2 = "";//缓存的照片字符串
			for(int l=0;l<imageArr.length;l++){
				if(l==0){
					if(imageArr[l].equals("")){
						ph2 = "0";
					}else{
						ph2 = imageArr[l];
					}
				}else{
					if(imageArr[l].equals("")){
						ph2 = ph2+"$0";
					}else{
						ph2 = ph2 +"$"+imageArr[l];
					}
				}
			}
			hcEditor.putString("photos", ph2);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image3_shan://图片3的删除
			imageArr[2] = ""; upImageArr[2] = ""; imageV3.setImageBitmap(null);System.gc();imageV3.setImageResource(R.drawable.tupianjia3); imageS3.setVisibility(View.GONE);
			String ph3 = "";//缓存的照片字符串
			for(int l=0;l<imageArr.length;l++){
				if(l==0){
					if(imageArr[l].equals("")){
						ph3 = "0";
					}else{
						ph3 = imageArr[l];
					}
				}else{
					if(imageArr[l].equals("")){
						ph3 = ph3+"$0";
					}else{
						ph3 = ph3 +"$"+imageArr[l];
					}
				}
			}
			hcEditor.putString("photos", ph3);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image4_shan://图片4的删除
			imageArr[3] = ""; upImageArr[3] = ""; imageV4.setImageBitmap(null);System.gc();imageV4.setImageResource(R.drawable.tupianjia3); imageS4.setVisibility(View.GONE);
			String ph4 = "";//缓存的照片字符串
			for(int l=0;l<imageArr.length;l++){
				if(l==0){
					if(imageArr[l].equals("")){
						ph4 = "0";
					}else{
						ph4 = imageArr[l];
					}
				}else{
					if(imageArr[l].equals("")){
						ph4 = ph4+"$0";
					}else{
						ph4 = ph4 +"$"+imageArr[l];
					}
				}
			}
			hcEditor.putString("photos", ph4);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image5_shan://图片5的删除
			imageArr[4] = ""; upImageArr[4] = ""; imageV5.setImageBitmap(null);System.gc();imageV5.setImageResource(R.drawable.tupianjia3); imageS5.setVisibility(View.GONE);
			String ph5 = "";//缓存的照片字符串
			for(int l=0;l<imageArr.length;l++){
				if(l==0){
					if(imageArr[l].equals("")){
						ph5 = "0";
					}else{
						ph5 = imageArr[l];
					}
				}else{
					if(imageArr[l].equals("")){
						ph5 = ph5+"$0";
					}else{
						ph5 = ph5 +"$"+imageArr[l];
					}
				}
			}
			hcEditor.putString("photos", ph5);
			hcEditor.commit();
			break;
		case R.id.tianbaoshuju_image6_shan://图片6的删除
			imageArr[5] = ""; upImageArr[5] = ""; imageV6.setImageBitmap(null);System.gc();imageV6.setImageResource(R.drawable.tupianjia3); imageS6.setVisibility(View.GONE);
			String ph6 = "";//缓存的照片字符串
			for(int l=0;l<imageArr.length;l++){
				if(l==0){
					if(imageArr[l].equals("")){
						ph6 = "0";
					}else{
						ph6 = imageArr[l];
					}
				}else{
					if(imageArr[l].equals("")){
						ph6 = ph6+"$0";
					}else{
						ph6 = ph6 +"$"+imageArr[l];
					}
				}
			}
			hcEditor.putString("photos", ph6);
			hcEditor.commit();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Fixes the output file before launching the camera so the full-size photo lands at
	 * camera_path/photo_name, where onActivityResult reads it. The name is "MT" plus the current
	 * time to the second.
	 */
	private void paizhaofun(){
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File root=new File(camera_path);
		if(!root.exists())
			root.mkdirs();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		photo_name = "MT"+sdf.format(new Date(System.currentTimeMillis()))+".jpg";
		File paths = new File(root, photo_name);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(paths));
		startActivityForResult(intent, 102);
	}
	
	/**
	 * Uploads the file of slot upindex on a new thread; the reply either is the failure text or is
	 * split on "," and accepted only with exactly two parts.
	 */
	private void uploadImage(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String postUrl = fuwuqi_url+"FileUploadServlet";
				File file = new File(imageArr[upindex]);
				String result = UploadImageUtil.uploadFile(file, postUrl);
				MyLog.e("tag", "res:"+result);
				if(result.equals("重新上传")){
					handler_pfail.sendEmptyMessage(2);
				}else{
					String[] resArr = result.split(",");
					if(resArr.length==2){
						Message msg = new Message();
						msg.obj = result;
						handler_psucc.sendMessage(msg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	
	
	/**
	 * Posts the form on a worker thread. The "photos" field uses the "$"/"0" format of the draft
	 * but with server names from upImageArr, e.g. "n1$0$n3$0$0$0".
	 */
	private void upJiBenXinXi(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String posturl = fuwuqi_url + upload_url;
				String ph1 = "";//上传的照片字符串
				for(int l=0;l<upImageArr.length;l++){
					if(l==0){
						if(upImageArr[l].equals("")){
							ph1 = "0";
						}else{
							ph1 = upImageArr[l];
						}
					}else{
						if(upImageArr[l].equals("")){
							ph1 = ph1+"$0";
						}else{
							ph1 = ph1 +"$"+upImageArr[l];
						}
					}
				}
				List<NameValuePair> pairList = new ArrayList<NameValuePair>();
				pairList.add(new BasicNameValuePair("m", "save"));
				pairList.add(new BasicNameValuePair("imei", edit_sbh.getText().toString()));
				// substring(1) drops the leading t/T that onClick required.
				pairList.add(new BasicNameValuePair("tanghao", edit_ddh.getText().toString().substring(1)));
				pairList.add(new BasicNameValuePair("qrcode", edit_ewm.getText().toString()));
				pairList.add(new BasicNameValuePair("hfcmc", edit_ewmmc.getText().toString()));
				pairList.add(new BasicNameValuePair("photos", ph1));
				pairList.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));
				// "id" 0 and "m" save mark the request as a new record, per the server contract
				// this code follows.
				pairList.add(new BasicNameValuePair("id", "0"));
				pairList.add(new BasicNameValuePair("u", uid));
				pairList.add(new BasicNameValuePair("areacode", chuan_code));
				HttpPostRequest httpre = new HttpPostRequest(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this);
				String result = httpre.httpPostRequest(posturl, pairList);
				MyLog.e("tag", "结果:"+result);
				// Outcomes: empty or null reply → handler_null; JSON with "ztm" → its "msg" goes
				// to handler_data; JSON without "ztm" → handler_ztm; invalid JSON → handler_null.
				// A JSON reply with "ztm" but no "msg" also lands in the catch.
				if(result==null||result.length()==0){
					handler_null.sendEmptyMessage(0);
				}else{
					try {
						JSONObject resje = new JSONObject(result);
						if(resje.has("ztm")){
							String msg = resje.getString("msg");
							Message rmsg =  new Message();
							rmsg.obj = msg;
							handler_data.sendMessage(rmsg);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the slot unchanged.
		if (resultCode == RESULT_OK){
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
				return;
			}
			// Reads the camera's full-size file downsampled by compressImageFromFile before it is
			// shown or stored.
			Bitmap bmd = compressImageFromFile(camera_path + "/" + photo_name);
			if(bmd == null){
				Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			// An RGB_565 mutable copy is kept for display and re-encoding, so the decoded original
			// can be recycled at once to free memory.
			Bitmap bmd_ = bmd.copy(Bitmap.Config.RGB_565, true);
			if(!bmd.isRecycled()){
				bmd.recycle();
				System.gc();
			}
			File path = new File(camera_path);
			if (!path.exists()) {
				path.mkdir();
			}
			File jpg = new File(path, photo_name);
			try {
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(jpg));
				// Overwrites the camera's file with this smaller JPEG at quality 70, so later
				// previews and the upload use the reduced image.
				bmd_.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				// close() flushes first and closes the file even when that flush fails.
				bos.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			imageArr[index] = camera_path + "/" + photo_name;
			// Moving upindex back to this slot makes the next save upload the new photo even if
			// later slots were already sent.
			if(index<upindex){
				upindex = index;
			}
			switch (index) {
			case 0:
				imageV1.setImageBitmap(null); imageV1.setImageBitmap(bmd_); imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(null); imageV2.setImageBitmap(bmd_); imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(null); imageV3.setImageBitmap(bmd_); imageS3.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageV4.setImageBitmap(null); imageV4.setImageBitmap(bmd_); imageS4.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageV5.setImageBitmap(null); imageV5.setImageBitmap(bmd_); imageS5.setVisibility(View.VISIBLE);
				break;
			case 5:
				imageV6.setImageBitmap(null); imageV6.setImageBitmap(bmd_); imageS6.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			System.gc();
			MyLog.e("tag", "照片的路径:"+imageArr[index]);
			// Rebuilds the draft's "photos" string from all six slots so a restart restores this
			// capture too.
			String ph1 = "";//缓存的照片字符串
			for(int l=0;l<imageArr.length;l++){
				if(l==0){
					if(imageArr[l].equals("")){
						ph1 = "0";
					}else{
						ph1 = imageArr[l];
					}
				}else{
					if(imageArr[l].equals("")){
						ph1 = ph1+"$0";
					}else{
						ph1 = ph1 +"$"+imageArr[l];
					}
				}
			}
			hcEditor.putString("photos", ph1);
			hcEditor.commit();
			
			if(!bmd.isRecycled()){
				bmd.recycle();
				System.gc();
			}
		}
	}
	
	
	/**
	 * First reads only the dimensions, then decodes with an inSampleSize fitted to a 640x480 box
	 * (portrait or landscape). The divisions are on ints, so each ratio is already whole. Example:
	 * 4000 tall, 3000 wide → 4000/640 = 6 and 3000/480 = 6, sample 6. The smaller ratio is used so
	 * neither side falls under its bound. Returns null if the file cannot be opened.
	 */
	private Bitmap compressImageFromFile(String srcPath) {  
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;// 只读边,不读内容  
			bitmap = BitmapFactory.decodeFile(srcPath, opts);

			int h = 0;//采样比例
			int wa = 0;
			int ha = 0;
			if(opts.outHeight>opts.outWidth){
				wa = (int) Math.ceil(opts.outHeight/640);
				ha = (int) Math.ceil(opts.outWidth/480);
			}else{
				wa = (int) Math.ceil(opts.outHeight/480);
				ha = (int) Math.ceil(opts.outWidth/640);
			}
			
			if(wa>=ha){
				h = ha;
			}else{
				h = wa;
			}
			MyLog.e("tag", "压缩比率:"+h);

			// A ratio of 0 means one side is below its bound. The photo is then decoded at full
			// size.
			if(h>0){
				opts.inSampleSize = h;
			}else{   
				opts.inSampleSize = 1;  
			}
			// RGB_565 halves memory per pixel compared with ARGB_8888; the photos carry no
			// transparency.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inJustDecodeBounds = false;
			FileInputStream in = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;


	}
	
	
	/**
	 * Fixed half-size decode for previews restored from the draft, without measuring the image
	 * first.
	 */
	private Bitmap compressImageFromFile2(String srcPath) {  
		Bitmap bitmap = null;

		try {
			FileInputStream in = new FileInputStream(srcPath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;

	}
	
	
	/**
	 * True only when a context is given, an active network exists and it is both connected and
	 * available.
	 */
	public boolean isNetConnected(Context context) {  
		if (context != null) {  
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
					.getSystemService(CONNECTIVITY_SERVICE);  
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {  
				return mNetworkInfo.isAvailable();  
			}  
		}  
		return false;  
	}  

}
