/*
 * Runs the fill-in form for one record: five text fields and up to six photo slots, loaded from
 * the server and from a cache kept per record in SharedPreferences, then saved back to the server.
 * On start, httpYTBData fetches the record on a worker thread, and handler_hqsuc fills the fields
 * and starts loading the server photos one at a time through httpImageBitMap. Saving first uploads
 * each slot that has a local photo path, one after another through uploadImage and handler_psucc,
 * and then posts the form with the returned names through upJiBenXinXi. Worker threads never
 * change views; they post to Handlers on the main thread, which share upindex, upimageindex,
 * imageArr and upImageArr with the click and camera callbacks.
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
 * Implements OnClickListener so that one onClick switch serves the back arrow, the save button,
 * the six photo slots and their six delete icons.
 */
public class WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity extends BaseActivity implements
	View.OnClickListener  {
private ImageView blackImage;
/**
 * Overlay shown with proBar while a request runs; the handlers that end a request hide both again.
 */
private View blackView;
private ProgressBar proBar;
/**
 * Each text field is mirrored into hcShare under its own key: sbh, ddh, ewm, ewmmc and bz, in the
 * order declared here.
 */
private EditText edit_sbh,edit_ddh,edit_ewm,edit_ewmmc,edit_bz;
private TextView text_ewm;
private Button bu_save;
/**
 * imageV1–imageV6 are the six photo slots and imageS1–imageS6 their delete icons, which are made
 * visible once a slot holds a picture.
 */
private ImageView imageV1,imageV2,imageV3,imageV4,imageV5,imageV6,imageS1,imageS2,imageS3,imageS4,imageS5,imageS6;
//数据接口地址
private String upload_url = "hcfCode.do";
//拍照回来文件路径
private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
//拍照的图片名字
private String photo_name;
//点的拍照按妞能区分是哪一个
private int index;
//本地照片路径，空表示该位置没有照片
private String[] imageArr = {"","","","","",""};
//传了后返回的图片名称
private String[] upImageArr = {"","","","","",""};
//上传列表里的位置0-5，6表示已全部传完
private int upindex = 0;
/**
 * uid comes from the login preferences, cid and chuan_code from the launching Intent, fuwuqi_url
 * is the API base, and gd_fuwuqi is that base cut down to scheme and host for photo URLs.
 */
private String uid,cid,chuan_code,fuwuqi_url,gd_fuwuqi;
private PublicClass publicC;
/**
 * Cache for the record's unsent input; its file name joins chuan_code and cid, so each record
 * keeps separate values.
 */
private SharedPreferences hcShare;
private SharedPreferences.Editor hcEditor;
/**
 * Filled by httpYTBData with exactly five server values in field order (device number, pond
 * number, QR code, QR name, remark); handler_hqsuc reads them by position 0–4.
 */
private List<String> ytbList;
//正在下载的后台照片位置
private int upimageindex;
/**
 * 上传文件方法
 */
private void uploadImage() {
	// Uploads only the slot at upindex; the next slot is picked by handler_psucc after this one
	// succeeds, so uploads run one at a time.
	new Thread(new Runnable() {

		@Override
		public void run() {
			String url = fuwuqi_url + "FileUploadServlet";
			// 调用工具类的方法上传文件
			String res = UploadImageUtil.uploadFile(new File(imageArr[upindex]), url);
			MyLog.e("tag", "res:"+res);
			// The exact text returned by UploadImageUtil on failure is compared here; any other
			// reply is then parsed as a comma-separated pair.
			if (res.equals("重新上传")) {
				// 上传失败
				handler_pfail.sendEmptyMessage(2);
			}
			else {		
				// A reply counts as success only when it splits into exactly two parts; for
				// example "a,b.jpg" gives two parts and "b.jpg" gives one, which is treated as a
				// failure.
				String[] array = res.split(",");
				int arra = array.length;
				if (arra ==2) {
					Message msg = new Message();
					msg.obj = res;
					handler_psucc.sendMessage(msg);
				}
				else {
					// 上传失败
					handler_pfail.sendEmptyMessage(2);
				}			
			}
		}
	}).start();
}

/**
 * upindex is left unchanged, so the next save press starts again from the slot that failed.
 */
private Handler handler_pfail = new Handler(){
	public void handleMessage(android.os.Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
	};
};

/**
 * Runs on the main thread after each successful upload and either starts the next upload or sends
 * the form.
 */
private Handler handler_psucc = new Handler(){
	public void handleMessage(android.os.Message msg) {
		String upstring = (String) msg.obj;
		String[] arraystring = upstring.split(",");
		// The second comma part is the name the server gave the file; it is what upJiBenXinXi
		// later sends in place of the local path.
		upImageArr[upindex] = arraystring[1];
		//找下一张要上传的照片，都传完了就上传基本信息
		int ii = 0;
		// Example: local photos in slots 0 and 3 with upindex 0. After slot 0 the loop stops at 3
		// and uploads it; after slot 3 it scans 4 and 5, finds none and ends with ii at 6.
		for (ii = upindex+1; ii < imageArr.length; ii++) {
			if (!imageArr[ii].equals("")) {
				upindex=ii;
				break;
			}
		}
		// ii reaches 6 only when no later slot has a local path; upindex 6 then marks every photo
		// as uploaded.
		if (ii==6) {
			upindex=6;			
			upJiBenXinXi();
		}
		else {
			uploadImage();
		}
	};
};

private Handler handler_null = new Handler(){
	public void handleMessage(android.os.Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		// Setting upindex to 6 means a later save skips the photos already uploaded and sends the form
		// again with the names held in upImageArr. A photo taken afterwards moves upindex back.
		upindex=6;
		Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "后台错误,未知异常", Toast.LENGTH_SHORT).show();
	};
};

/**
 * Reached when the save reply has no ztm key; like handler_null it sets upindex to 6, so the next
 * save resends the form without uploading again.
 */
private Handler handler_ztm = new Handler(){
	public void handleMessage(android.os.Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		upindex=6;
		Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
	};
};

/**
 * Receives the msg text of a save reply that contained ztm; only the exact success message counts
 * as success, and any other text is shown longer while the form stays open.
 */
private Handler handler_data = new Handler(){
	public void handleMessage(android.os.Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		upindex=6;
		String resultmsg = (String) msg.obj;
		if (resultmsg.equals("操作成功!")) {
			//上传成功，清空缓存
			hcEditor.putString("ddh", "");
			hcEditor.putString("ewm", "");
			hcEditor.putString("ewmmc", "");
			hcEditor.putString("bz", "");
			hcEditor.putString("photos", "");
			hcEditor.commit();
			Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, resultmsg, Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			// Result code 1 with an empty Intent tells the calling screen the record was saved.
			WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this.setResult(1, data);
			WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this.finish();
		}
		else {
			Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, resultmsg, Toast.LENGTH_LONG).show();
		}
	};
};


/**
 * Load failed with an empty reply or unparsable JSON; the fields stay empty because ytbList was
 * never filled.
 */
private Handler handler_hqnull = new Handler(){
	public void handleMessage(android.os.Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "服务器异常,请稍后重新上传", Toast.LENGTH_LONG).show();
	};
};

/**
 * Used both when ztm is missing and when ztm is not "0".
 */
private Handler handler_hqztm = new Handler(){
	public void handleMessage(android.os.Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
	};
};


/**
 * Each field shows the cached value when one exists and the server value otherwise. Setting the
 * text fires the TextWatchers, so afterwards the cache holds whatever is shown.
 */
private Handler handler_hqsuc = new Handler(){
	public void handleMessage(android.os.Message msg) {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		//第一  判断本地值有是没有  没有则显示网络
		if (hcShare.getString("sbh", "").equals("")) {
			//无记录
			edit_sbh.setText(ytbList.get(0));
		}
		else {
			//有记录
			edit_sbh.setText(hcShare.getString("sbh", ""));
		}
		// Server pond numbers arrive with a "t" prefix added in httpYTBData, so they pass the
		// prefix check in onClick.
		if (hcShare.getString("ddh", "").equals("")) {
			edit_ddh.setText(ytbList.get(1));
		}
		else {
			edit_ddh.setText(hcShare.getString("ddh", ""));
		}
		if (hcShare.getString("ewm", "").equals("")) {
			edit_ewm.setText(ytbList.get(2));
		}
		else {
			edit_ewm.setText(hcShare.getString("ewm", ""));
		}
		if (hcShare.getString("ewmmc", "").equals("")) {
			edit_ewmmc.setText(ytbList.get(3));
		}
		else {
			edit_ewmmc.setText(hcShare.getString("ewmmc", ""));
		}
		if (hcShare.getString("bz", "").equals("")) {
			edit_bz.setText(ytbList.get(4));
		}
		else {
			edit_bz.setText(hcShare.getString("bz", ""));
		}
		//第二  有后台照片就逐张下载显示  没有就显示本地记录的照片
		int hu =0;
		// The first slot with a server name starts the download chain and the loop stops; the
		// photos cached on the device are loaded at the end of that chain instead of here.
		for (hu = 0; hu < upImageArr.length; hu++) {
			if (!upImageArr[hu].equals("")) {
				upimageindex = hu;
				httpImageBitMap();
				break;
			}
			else {
				//到最后判断本地有没有  upImageArr都是空的没有后台记录  有本地记录 就显示本地
				if (hu==upImageArr.length-1&&!hcShare.getString("photos", "").equals("")) {
					//6个全为空 这时判断本地有没有记录  没有就上面直接不显示就ok了
					String[] imager = hcShare.getString("photos", "").split("[$]");
					// The cached string holds one entry per slot, where "0" means empty; for
					// example "p0$0$p2$0$0$0" fills slots 0 and 2 only.
					for(int iii=0;iii<imager.length;iii++){
						if (imager[iii].equals("0")) {
							imageArr[iii] = "";
						}
						else {
							imageArr[iii]=imager[iii];
							switch (iii) {
							case 0:
								imageV1.setImageBitmap(compressImageFromFile2(imageArr[iii]));
								imageS1.setVisibility(View.VISIBLE);
								break;
							case 1:
								imageV2.setImageBitmap(compressImageFromFile2(imageArr[iii]));
								imageS2.setVisibility(View.VISIBLE);
								break;
							case 2:
								imageV3.setImageBitmap(compressImageFromFile2(imageArr[iii]));
								imageS3.setVisibility(View.VISIBLE);
								break;
							case 3:
								imageV4.setImageBitmap(compressImageFromFile2(imageArr[iii]));
								imageS4.setVisibility(View.VISIBLE);
								break;
							case 4:
								imageV5.setImageBitmap(compressImageFromFile2(imageArr[iii]));
								imageS5.setVisibility(View.VISIBLE);
								break;
							case 5:
								imageV6.setImageBitmap(compressImageFromFile2(imageArr[iii]));
								imageS6.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						}
					}
				}
			}
		}
	};
};


/**
 * 请求基本信息上传接口---data数据请求后台
 */
private void upJiBenXinXi() {
	// Sends the form on a worker thread; it reads the EditText contents there and passes the reply
	// to a main-thread Handler.
	new Thread(new Runnable() {
		@Override
		public void run() {
			// Saving and loading post to the same endpoint and are told apart by the m parameter
			// ("save" here, "findInfo" when loading).
			String path = fuwuqi_url + upload_url;
			String imagepath = "";
			//首先拼接图片
			for(int i=0;i<upImageArr.length;i++){
				// Joins the six server names with "$" and writes "0" for an empty slot; for
				// example names only in slots 1 and 4 give "0$n1$0$0$n4$0".
				if (i==0) {
					if (upImageArr[i].equals("")) {
						imagepath = "0";
					}
					else {
						imagepath = upImageArr[i];
					}
				}
				else {
					//判断这个图片存在不，如果不存在 加$0 如果存在加$photo
					if (upImageArr[i].equals("")) {
						imagepath = imagepath+"$"+"0";
					}
					else {
						imagepath = imagepath+"$"+upImageArr[i];
					}
				}
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("m", "save"));
			params.add(new BasicNameValuePair("imei", edit_sbh.getText().toString()));
			// Drops the first character, which onClick has already checked to be "t" or "T"; this
			// needs a non-empty field, which onClick also ensures.
			params.add(new BasicNameValuePair("tanghao",edit_ddh.getText().toString().substring(1)));
			params.add(new BasicNameValuePair("qrcode", edit_ewm.getText().toString()));
			params.add(new BasicNameValuePair("hfcmc", edit_ewmmc.getText().toString()));
			params.add(new BasicNameValuePair("photos", imagepath));
			params.add(new BasicNameValuePair("remark", edit_bz.getText().toString()));
			params.add(new BasicNameValuePair("id", cid));
			params.add(new BasicNameValuePair("u", uid));
			
			String result = new HttpPostRequest(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this).httpPostRequest(path, params);
			MyLog.e("tag", "结果:"+result);
			// A null or empty reply and a JSON parse failure both go to handler_null.
			if (result==null||result.length()==0) {
				//null
				handler_null.sendEmptyMessage(0);
			}
			else {
				//有值
				JSONObject jsonob;
				try {
					jsonob = new JSONObject(result);				
					// Only the presence of ztm is checked here; whether the save worked is decided
					// from the msg text in handler_data.
					if (jsonob.has("ztm")) {
						String msg = jsonob.getString("msg");
						Message ms = new Message();
						ms.obj =msg;
						handler_data.sendMessage(ms);
					}
					else {
						//无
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
 * 请求后台数据
 */
private void httpYTBData() {
	// Loads the record on a worker thread; the results go into ytbList and upImageArr before
	// handler_hqsuc is posted.
	new Thread(new Runnable() {
		@Override
		public void run() {
			String path = fuwuqi_url + upload_url;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("m", "findInfo"));
			// lastID and tiao are sent as "0" together with the record id and user id.
			params.add(new BasicNameValuePair("lastID", "0"));
			params.add(new BasicNameValuePair("tiao", "0"));
			params.add(new BasicNameValuePair("id", cid));
			params.add(new BasicNameValuePair("u", uid));
			String result = new HttpPostRequest(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this).httpPostRequest(path, params);
			MyLog.e("tag", "结果:"+result);
			if (result==null||result.length()==0) {
				//null
				handler_hqnull.sendEmptyMessage(0);
			}
			else {
				//有值
				JSONObject jsonob;
				try {
					jsonob = new JSONObject(result);				
					if (jsonob.has("ztm")) {
						if (jsonob.getString("ztm").equals("0")) {
							// Only the first element of data is used; an empty array throws
							// JSONException and ends in handler_hqnull.
							JSONArray kk = jsonob.getJSONArray("data");
							JSONObject jj = kk.getJSONObject(0);
							ytbList.add(jj.getString("imei"));
							// Adds the "t" prefix that upJiBenXinXi strips off again when saving.
							ytbList.add("t"+jj.getString("tanghao"));
							ytbList.add(jj.getString("qrcode"));
							ytbList.add(jj.getString("hfcmc"));
							ytbList.add(jj.getString("remark"));
							String photos = jj.getString("photos");
							// The split pattern is "[$]" because a bare "$" is a regex end anchor;
							// the string is split on literal dollar signs.
							String[] photoname = photos.split("[$]");
							for (int j = 0; j < photoname.length; j++) {
								// "0" marks an empty slot and leaves that entry of upImageArr as
								// "".
								if (!photoname[j].equals("0")) {
									//有值才赋
									upImageArr[j]=photoname[j];
								}
							}
							// Posted only after ytbList has all five values and upImageArr is
							// filled, since handler_hqsuc reads both at once.
							handler_hqsuc.sendEmptyMessage(2);
						}
						else {
							handler_hqztm.sendEmptyMessage(1);
						}
					}
					else {
						//无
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
 * 在Activity创建时候执行（启动activity时候执行）
 */
@Override
protected void onCreate(Bundle arg0) {
	// Window features must be requested before any content is set, so this call comes before
	// setContentView.
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	super.onCreate(arg0);
	setContentView(R.layout.weixianhuafenchicaijitianbaoshuju);
	// Restores the pending photo name, the slot index and the local paths, so a camera result can
	// still be placed after the activity is recreated.
	if (arg0 != null) {
		photo_name = arg0.getString("photo_name");
		index = arg0.getInt("index");
		if (arg0.getStringArray("imageArr") != null) {
			imageArr = arg0.getStringArray("imageArr");
		}
	}
	publicC = new PublicClass();
	//服务器
	fuwuqi_url = publicC.TDFUWUQI;
	String[] spl = fuwuqi_url.split("//");
	String[] sp = spl[1].split("/");
	gd_fuwuqi = spl[0]+"//"+sp[0]+"/";
	//uid
	SharedPreferences userSP = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
	uid = userSP.getString("userid", "");
	//接收记录的id和code
	Intent intent = getIntent();
	cid = intent.getStringExtra("id");
	chuan_code = intent.getStringExtra("code");
	// Opened per record, so the TextWatchers below and the photo cache write to this record's own
	// file.
	hcShare = getSharedPreferences("weixianhuafenchicaiji"+chuan_code+cid, Context.MODE_PRIVATE);
	hcEditor = hcShare.edit();
	//找控件
	blackImage = (ImageView) findViewById(R.id.tianbaoshuju_fanhui);
	blackImage.setOnClickListener(this);
	blackView = (View) findViewById(R.id.blackview);
	proBar = (ProgressBar) findViewById(R.id.probar);	
	edit_sbh = (EditText) findViewById(R.id.tianbaoshuju_shebeihao);
	edit_ddh = (EditText) findViewById(R.id.tianbaoshuju_dadinahao);
	edit_ewm = (EditText) findViewById(R.id.tianbaoshuju_erweimaedit);
	text_ewm = (TextView) findViewById(R.id.tianbaoshuju_erweimatext);
	edit_ewmmc = (EditText) findViewById(R.id.tianbaoshuju_erweimamingcheng);
	imageV1 = (ImageView) findViewById(R.id.tianbaoshuju_image1);
	imageV2 = (ImageView) findViewById(R.id.tianbaoshuju_image2);
	imageV3 = (ImageView) findViewById(R.id.tianbaoshuju_image3);
	imageV4 = (ImageView) findViewById(R.id.tianbaoshuju_image4);
	imageV5 = (ImageView) findViewById(R.id.tianbaoshuju_image5);
	imageV6 = (ImageView) findViewById(R.id.tianbaoshuju_image6);
	imageS1 = (ImageView) findViewById(R.id.tianbaoshuju_image1_shan);
	imageS2 = (ImageView) findViewById(R.id.tianbaoshuju_image2_shan);
	imageS3 = (ImageView) findViewById(R.id.tianbaoshuju_image3_shan);
	imageS4 = (ImageView) findViewById(R.id.tianbaoshuju_image4_shan);
	imageS5 = (ImageView) findViewById(R.id.tianbaoshuju_image5_shan);
	imageS6 = (ImageView) findViewById(R.id.tianbaoshuju_image6_shan);
	edit_bz = (EditText) findViewById(R.id.tianbaoshuju_beizhuedit);
	bu_save = (Button) findViewById(R.id.tianbaoshuju_savebutton);
	
	//给控件加监听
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
	//控件添加监听
	edit_sbh.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Every edit is committed at once, so typed input survives leaving the screen before
			// saving.
			hcEditor.putString("sbh",edit_sbh.getText().toString());
			hcEditor.commit();
		}
	});
	edit_ddh.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			hcEditor.putString("ddh",edit_ddh.getText().toString());
			hcEditor.commit();
		}
	});
	edit_ewm.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			hcEditor.putString("ewm",edit_ewm.getText().toString());
			hcEditor.commit();
		}
	});
	edit_ewmmc.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			hcEditor.putString("ewmmc",edit_ewmmc.getText().toString());
			hcEditor.commit();
		}
	});
	edit_bz.addTextChangedListener(new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int arg2, int arg3) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			hcEditor.putString("bz",edit_bz.getText().toString());
			hcEditor.commit();
		}
	});
	//集合
	ytbList = new ArrayList<String>();
	//加载界面
	blackView.setVisibility(View.VISIBLE);
	// The overlay stays up until a handler from httpYTBData hides it; without a network it is
	// hidden here and nothing is loaded.
	proBar.setVisibility(View.VISIBLE);
	if(!isNetConnected(this)){
		Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
	}else{
		//请求后台数据
		httpYTBData();
	}
}

/**
 * 监听事件的触发看到方法里面
 */
@Override
public void onClick(View v) {
	// One listener serves every clickable view, dispatched by view id.
	switch (v.getId()) {
	case R.id.tianbaoshuju_fanhui:
		finish();
		break;
	case R.id.tianbaoshuju_savebutton:
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}else{	
			// The checks run in order: device number, pond number, pond number prefix, barcode,
			// name; the first failure shows its toast and nothing is sent.
			if (edit_sbh.getText().toString().length()==0) {
				Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "请输入设备号", Toast.LENGTH_LONG).show();
			}
			else {
				if (edit_ddh.getText().toString().length()==0) {
					Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "请输入塘号", Toast.LENGTH_LONG).show();
				}
				else {
					// indexOf(...)==0 means the pond number must start with "t" or "T"; the empty
					// branch lets the checks continue.
					if (edit_ddh.getText().toString().indexOf("t")==0||edit_ddh.getText().toString().indexOf("T")==0) {
						
					}
					else {
						Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "输入的塘号不对", Toast.LENGTH_LONG).show();
						// Returns early instead of nesting, so the later checks are skipped.
						return;
					}
					if (edit_ewm.getText().toString().length()==0) {
						Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "请输入条形码", Toast.LENGTH_LONG).show();
					}
					else {
						if (edit_ewmmc.getText().toString().length()==0) {
							Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "请输入化粪池名称", Toast.LENGTH_LONG).show();
						}
						else {
							//加载数据并且看图片情况
							blackView.setVisibility(View.VISIBLE);
							proBar.setVisibility(View.VISIBLE);
							//从当前上传位置起找下一张要上传的照片
							int i = upindex;
							// Starts at upindex, so slots before it count as already uploaded;
							// when upindex is 6 the loop does not run.
							for (; i < imageArr.length; i++) {
								if (!imageArr[i].equals("")) {
									//一张要要上传
									upindex=i;
									break;
								}
							}
							// Uploads are needed only if a local path was found at or after
							// upindex; otherwise the form is sent with the names already in
							// upImageArr.
							if (i!=6&&upindex!=6) {
								//走图片上传
								uploadImage();
							}
							else {
								//没有要上传的照片 直接上传基本信息
								upJiBenXinXi();
							}
						}
					}
				}
			}	
		}
		break;
	// index must be set before paizhaofun, because onActivityResult uses it to choose the slot for
	// the new photo.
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
		// Clears both the local path and the server name, so neither upload nor form includes this
		// slot; upindex is left as it is.
		imageArr[0] = "";
		upImageArr[0] = "";
		imageV1.setImageBitmap(null);
		//加入系统自动内存回收
		System.gc();
		imageV1.setImageResource(R.drawable.tupianjia3);
		imageS1.setVisibility(View.GONE);
		// Rebuilds the cached photos string from imageArr in the same "$"/"0" format, so a
		// reopened screen no longer shows the deleted photo.
		String imger = "";
		for (int i = 0; i < imageArr.length; i++) {
			if (i==0) {
				if (imageArr[i].equals("")) {
					imger = "0";
				}
				else {
					imger = imageArr[i];
				}
			}
			else {
				//判断这个图片存在不，如果不存在 加$0 如果存在加$photo
				if (imageArr[i].equals("")) {
					imger = imger+"$"+"0";
				}
				else {
					imger = imger+"$"+imageArr[i];
				}
			}
		}
		hcEditor.putString("photos", imger);
		hcEditor.commit();
		break;
	case R.id.tianbaoshuju_image2_shan:
		// Same steps as slot 0, applied to slot 1.
		imageArr[1] = "";
		upImageArr[1] = "";
		imageV2.setImageBitmap(null);
		//加入系统自动内存回收
		System.gc();
		imageV2.setImageResource(R.drawable.tupianjia3);
		imageS2.setVisibility(View.GONE);
		String imger2 = "";
		for (int i = 0; i < imageArr.length; i++) {
			if (i==0) {
				if (imageArr[i].equals("")) {
					imger2 = "0";
				}
				else {
					imger2 = imageArr[i];
				}
			}
			else {
				//判断这个图片存在不，如果不存在 加$0 如果存在加$photo
				if (imageArr[i].equals("")) {
					imger2 = imger2+"$"+"0";
				}
				else {
					imger2 = imger2+"$"+imageArr[i];
				}
			}
		}
		hcEditor.putString("photos", imger2);
		hcEditor.commit();
		break;
	case R.id.tianbaoshuju_image3_shan:
		// Same steps as slot 0, applied to slot 2.
		imageArr[2] = "";
		upImageArr[2] = "";
		imageV3.setImageBitmap(null);
		//加入系统自动内存回收
		System.gc();
		imageV3.setImageResource(R.drawable.tupianjia3);
		imageS3.setVisibility(View.GONE);
		String imger3 = "";
		for (int i = 0; i < imageArr.length; i++) {
			if (i==0) {
				if (imageArr[i].equals("")) {
					imger3 = "0";
				}
				else {
					imger3 = imageArr[i];
				}
			}
			else {
				//判断这个图片存在不，如果不存在 加$0 如果存在加$photo
				if (imageArr[i].equals("")) {
					imger3 = imger3+"$"+"0";
				}
				else {
					imger3 = imger3+"$"+imageArr[i];
				}
			}
		}
		hcEditor.putString("photos", imger3);
		hcEditor.commit();
		break;
	case R.id.tianbaoshuju_image4_shan:
		// Same steps as slot 0, applied to slot 3.
		imageArr[3] = "";
		upImageArr[3] = "";
		imageV4.setImageBitmap(null);
		//加入系统自动内存回收
		System.gc();
		imageV4.setImageResource(R.drawable.tupianjia3);
		imageS4.setVisibility(View.GONE);
		String imger4 = "";
		for (int i = 0; i < imageArr.length; i++) {
			if (i==0) {
				if (imageArr[i].equals("")) {
					imger4 = "0";
				}
				else {
					imger4 = imageArr[i];
				}
			}
			else {
				//判断这个图片存在不，如果不存在 加$0 如果存在加$photo
				if (imageArr[i].equals("")) {
					imger4 = imger4+"$"+"0";
				}
				else {
					imger4 = imger4+"$"+imageArr[i];
				}
			}
		}
		hcEditor.putString("photos", imger4);
		hcEditor.commit();
		break;
	case R.id.tianbaoshuju_image5_shan:
		// Same steps as slot 0, applied to slot 4.
		imageArr[4] = "";
		upImageArr[4] = "";
		imageV5.setImageBitmap(null);
		//加入系统自动内存回收
		System.gc();
		imageV5.setImageResource(R.drawable.tupianjia3);
		imageS5.setVisibility(View.GONE);
		String imger5 = "";
		for (int i = 0; i < imageArr.length; i++) {
			if (i==0) {
				if (imageArr[i].equals("")) {
					imger5 = "0";
				}
				else {
					imger5 = imageArr[i];
				}
			}
			else {
				//判断这个图片存在不，如果不存在 加$0 如果存在加$photo
				if (imageArr[i].equals("")) {
					imger5 = imger5+"$"+"0";
				}
				else {
					imger5 = imger5+"$"+imageArr[i];
				}
			}
		}
		hcEditor.putString("photos", imger5);
		hcEditor.commit();
		break;
	case R.id.tianbaoshuju_image6_shan:
		// Same steps as slot 0, applied to slot 5.
		imageArr[5] = "";
		upImageArr[5] = "";
		imageV6.setImageBitmap(null);
		//加入系统自动内存回收
		System.gc();
		imageV6.setImageResource(R.drawable.tupianjia3);
		imageS6.setVisibility(View.GONE);
		String imger6 = "";
		for (int i = 0; i < imageArr.length; i++) {
			if (i==0) {
				if (imageArr[i].equals("")) {
					imger6 = "0";
				}
				else {
					imger6 = imageArr[i];
				}
			}
			else {
				//判断这个图片存在不，如果不存在 加$0 如果存在加$photo
				if (imageArr[i].equals("")) {
					imger6 = imger6+"$"+"0";
				}
				else {
					imger6 = imger6+"$"+imageArr[i];
				}
			}
		}
		hcEditor.putString("photos", imger6);
		hcEditor.commit();
		break;
	}
}

/**
 * 调用照相
 */
private void paizhaofun() {
	// 跳转到系统的拍照页面
	Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	// Creates the photo folder if needed so the camera app has a place to write the file.
	File file = new File(camera_path);
	if (!file.exists()) {
		file.mkdirs();
	}
	// The name has a timestamp to the second, so two photos taken in the same second get the same
	// name and the later one replaces the earlier file.
	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	String date = sdf.format(new Date(System.currentTimeMillis()));
	photo_name = "MT" + date + ".jpg";				
	// 路径和文件名
	File filef = new File(file, photo_name);	
	// Passes the target file to the camera app; the photo is read back from that path in
	// onActivityResult, not from the returned Intent.
	intent1.putExtra("orientation", 0);
	// 这地址要拿去保存
	intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(filef));
	
	startActivityForResult(intent1, 102);
}

@Override
protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString("photo_name", photo_name);
	outState.putInt("index", index);
	// Saves photo_name, index and imageArr for onCreate to restore; upImageArr and upindex are not
	// saved here.
	outState.putStringArray("imageArr", imageArr);
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// A cancelled capture returns another result code and changes nothing.
	if (resultCode == RESULT_OK) {
		// 回来时判断sd卡存在不
		boolean issd = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (issd) {
			// sd卡存在 照片路径
			String photopath = camera_path + "/" + photo_name;
			
			// Decodes a reduced copy first, so the full camera image is never loaded into memory.
			Bitmap bitm = compressImageFromFile(photopath);
			if (bitm == null) {
				Toast.makeText(this, "照片读取失败,请重新拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			// A mutable RGB_565 copy is kept for display and re-encoding, so the decoded original
			// can be recycled right away.
			Bitmap imgg = bitm.copy(Bitmap.Config.RGB_565, true);
			
			if (!bitm.isRecycled()) {
				bitm.recycle();
				System.gc();
			}
			
			File dirPath = new File(camera_path);
			if (!dirPath.exists()) {
				dirPath.mkdir();
			}
			File photofile = new File(dirPath, photo_name);
			BufferedOutputStream bos;
			try {
				// Writes the reduced image back over the camera file as JPEG at quality 70, so the
				// later upload sends this smaller file.
				bos = new BufferedOutputStream(new FileOutputStream(photofile));
				imgg.compress(Bitmap.CompressFormat.JPEG, 70, bos);
				// close() flushes first and closes the file even when that flush fails.
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			//显示照片
			imageArr[index] = camera_path + "/" + photo_name;	
			// Moves upindex back so the next save uploads this slot; for example with upindex 6
			// after a full save, a new photo in slot 2 makes upindex 2, and uploads then continue
			// through every later slot with a local path.
			if (index < upindex) {
				upindex = index;
			}
			// Clears the old bitmap first, then shows the new one in the slot chosen by index and
			// reveals its delete icon.
			switch (index) {
			case 0:
				imageV1.setImageBitmap(null);
				imageV1.setImageBitmap(imgg);
				imageS1.setVisibility(View.VISIBLE);
				break;
			case 1:
				imageV2.setImageBitmap(null);
				imageV2.setImageBitmap(imgg);
				imageS2.setVisibility(View.VISIBLE);
				break;
			case 2:
				imageV3.setImageBitmap(null);
				imageV3.setImageBitmap(imgg);
				imageS3.setVisibility(View.VISIBLE);
				break;
			case 3:
				imageV4.setImageBitmap(null);
				imageV4.setImageBitmap(imgg);
				imageS4.setVisibility(View.VISIBLE);
				break;
			case 4:
				imageV5.setImageBitmap(null);
				imageV5.setImageBitmap(imgg);
				imageS5.setVisibility(View.VISIBLE);
				break;
			case 5:
				imageV6.setImageBitmap(null);
				imageV6.setImageBitmap(imgg);
				imageS6.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			//加入系统自动内存回收
			System.gc();
			MyLog.e("tag", "照片的路径:"+imageArr[index]);

			// Stores all six local paths in the "$"/"0" format read by handler_hqsuc and the
			// download handlers.
			String imger = "";
			for (int i = 0; i < imageArr.length; i++) {
				if (i==0) {
					if (imageArr[i].equals("")) {
						imger = "0";
					}
					else {
						imger = imageArr[i];
					}
				}
				else {
					//判断这个图片存在不，如果不存在 加$0 如果存在加$photo
					if (imageArr[i].equals("")) {
						imger = imger+"$"+"0";
					}
					else {
						imger = imger+"$"+imageArr[i];
					}
				}
			}
			hcEditor.putString("photos", imger);
			hcEditor.commit();
			
			//回收原始图片
			if (!bitm.isRecycled()) {
				bitm.recycle();
				System.gc();
			}
		} else {
			// sd卡不存在
			Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this,
					"sd卡不存在", Toast.LENGTH_SHORT).show();
		}
	}
}

/**
 * 有些图像压缩方法是将图像缩放,这个方法不仅将图像缩放,还将其压缩了
 * @param filePath   照片保存地址
 * @return
 */
private Bitmap compressImageFromFile(String filePath) {
    // Returns null when the file is missing or cannot be decoded; onActivityResult checks for
    // that.
    Bitmap bitmap = null;

    try {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the width and height into options and
        // returns no pixels.
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(filePath, options);
        double x = 0d;
        double y = 0d;
        // The limit is 640 on the long side and 480 on the short side; both divisions are integer,
        // so ceil gets a whole number.
        if (options.outHeight > options.outWidth) {
            y = Math.ceil(options.outHeight / 640);
            x = Math.ceil(options.outWidth / 480);
        } else {
            y = Math.ceil(options.outHeight / 480);
            x = Math.ceil(options.outWidth / 640);
        }

        // Take the smaller ratio
        if (y >= x) {
            // Example: 3264×2448 portrait gives y = 3264/640 = 5 and x = 2448/480 = 5, so
            // inSampleSize is 5; BitmapFactory may round this down to a power of two.
            options.inSampleSize = (int) x;
        } else {
            options.inSampleSize = (int) y;
        }
        MyLog.e("tag","压缩比率:"+options.inSampleSize);
        if (options.inSampleSize > 0){
        	 options.inSampleSize = options.inSampleSize;
		}else {
        	 // A ratio of 0 happens when either side is below 640 or 480. In that case the photo
        	 // is decoded at full size.
        	 options.inSampleSize = 1;
		}
       
        // RGB_565 uses two bytes per pixel instead of four, halving memory for the displayed
        // bitmap.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;

        // The size read above consumed nothing, so the full decode opens the file again.
        FileInputStream inputStream = new FileInputStream(filePath);
        
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.close();
    } catch (FileNotFoundException e) {
        e.printStackTrace();
    } catch (IOException e) {
        e.printStackTrace();
    }

    return bitmap;
}

/**
 * 这个方法只是将图像缩放,并没有其压缩功能
 * @param filePath
 * @return
 */
private Bitmap compressImageFromFile2(String filePath) {
    // Loads cached local photos for display at a fixed scale of one half in each dimension; a
    // missing file returns null and the slot is shown empty.
    Bitmap bitmap = null;
    java.io.InputStream inputStream = null;

    try {
        inputStream = new FileInputStream(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    } catch (FileNotFoundException e) {
        e.printStackTrace();
    }

    return bitmap;
}

//ImageView显示网络图片
private void httpImageBitMap(){
	// Downloads the one server photo named by upimageindex; the result handlers pick the next
	// slot, so downloads run one at a time.
	new Thread(new Runnable() {
		@Override
		public void run() {
			try {
				// Photo URLs use gd_fuwuqi, the scheme and host only, not the API base in
				// fuwuqi_url.
				String url = gd_fuwuqi+publicC.SERVERPHOTO+"/"+upImageArr[upimageindex];//图片地址
				MyLog.e("tag", "照片url:"+url);
				URL urlimg = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) urlimg.openConnection();
				// Waits at most 8 seconds to connect; a timeout or any other exception ends in
				// handler_upimgaefail.
				conn.setConnectTimeout(8000);
				conn.setRequestMethod("GET");
				MyLog.e("tag", "状态码:"+conn.getResponseCode());
				// Only HTTP 200 is decoded; every other status goes to the failure handler.
				if (conn.getResponseCode() == 200) {
					InputStream inputStr = conn.getInputStream();
					Bitmap bm = BitmapFactory.decodeStream(inputStr);
					inputStr.close();
					conn.disconnect();
					Message msg = new Message();
					msg.obj = bm;
					handler_upimgaesuc.sendMessage(msg);
				}else {
					conn.disconnect();
					handler_upimgaefail.sendEmptyMessage(0);
				}	
			 } catch (Exception e) {
				// Every exception goes to the failure handler, so the download chain still moves
				// on to the next slot.
				handler_upimgaefail.sendEmptyMessage(0);
				
			 }
		}
	}).start();
}

/**
 * Shows the downloaded bitmap in the slot given by upimageindex, then starts the next download or,
 * after the last one, loads the cached local photos.
 */
private Handler handler_upimgaesuc = new Handler(){
	public void handleMessage(android.os.Message msg) {
		Bitmap bitm = (Bitmap) msg.obj;
		switch (upimageindex) {
		case 0:
			imageV1.setImageBitmap(bitm);
			imageS1.setVisibility(View.VISIBLE);
			break;
		case 1:
			imageV2.setImageBitmap(bitm);
			imageS2.setVisibility(View.VISIBLE);
			break;
		case 2:
			imageV3.setImageBitmap(bitm);
			imageS3.setVisibility(View.VISIBLE);
			break;
		case 3:
			imageV4.setImageBitmap(bitm);
			imageS4.setVisibility(View.VISIBLE);
			break;
		case 4:
			imageV5.setImageBitmap(bitm);
			imageS5.setVisibility(View.VISIBLE);
			break;
		case 5:
			imageV6.setImageBitmap(bitm);
			imageS6.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		int hu =0;
		// Finds the next slot with a server name after the one just shown; if one is found, hu
		// stays below 6 and the local load below is skipped.
		for (hu = upimageindex+1; hu < upImageArr.length; hu++) {
			if (!upImageArr[hu].equals("")) {
				upimageindex = hu;
				httpImageBitMap();
				break;
			}
		}
		//如果都要显示完了  本地存在还得显示一下
		if (hu==upImageArr.length&&!hcShare.getString("photos", "").equals("")) {
			//6个全为空 这时判断本地有没有记录  没有就上面直接不显示就ok了
			String[] imager = hcShare.getString("photos", "").split("[$]");
			// Runs once, after the last download; cached local photos replace whatever is shown in
			// their slots and refill imageArr for uploading.
			for(int iii=0;iii<imager.length;iii++){
				if (imager[iii].equals("0")) {
					imageArr[iii] = "";
				}
				else {
					imageArr[iii]=imager[iii];
					switch (iii) {
					case 0:
						imageV1.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS1.setVisibility(View.VISIBLE);
						break;
					case 1:
						imageV2.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS2.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageV3.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS3.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageV4.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS4.setVisibility(View.VISIBLE);
						break;
					case 4:
						imageV5.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS5.setVisibility(View.VISIBLE);
						break;
					case 5:
						imageV6.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS6.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
		}
	};
};


/**
 * A failed slot keeps its placeholder but still shows its delete icon, and the chain goes on as on
 * success.
 */
private Handler handler_upimgaefail = new Handler(){
	public void handleMessage(android.os.Message msg) {
		Toast.makeText(WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();
		switch (upimageindex) {
		case 0:
			imageS1.setVisibility(View.VISIBLE);
			break;
		case 1:
			imageS2.setVisibility(View.VISIBLE);
			break;
		case 2:
			imageS3.setVisibility(View.VISIBLE);
			break;
		case 3:
			imageS4.setVisibility(View.VISIBLE);
			break;
		case 4:
			imageS5.setVisibility(View.VISIBLE);
			break;
		case 5:
			imageS6.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		int aa = 0;
		// Same next-slot scan as in handler_upimgaesuc, so one failed photo does not stop the
		// remaining downloads.
		for (aa = upimageindex+1; aa < upImageArr.length; aa++) {
			if (!upImageArr[aa].equals("")) {
				upimageindex = aa;
				httpImageBitMap();
				break;
			}
		}
		//如果都要显示完了  本地存在还得显示一下
		if (aa==upImageArr.length&&!hcShare.getString("photos", "").equals("")) {
			//6个全为空 这时判断本地有没有记录  没有就上面直接不显示就ok了
			String[] imager = hcShare.getString("photos", "").split("[$]");
			// Loads the cached local photos after the last attempt, the same way as in
			// handler_upimgaesuc.
			for(int iii=0;iii<imager.length;iii++){
				if (imager[iii].equals("0")) {
					imageArr[iii] = "";
				}
				else {
					imageArr[iii]=imager[iii];
					switch (iii) {
					case 0:
						imageV1.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS1.setVisibility(View.VISIBLE);
						break;
					case 1:
						imageV2.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS2.setVisibility(View.VISIBLE);
						break;
					case 2:
						imageV3.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS3.setVisibility(View.VISIBLE);
						break;
					case 3:
						imageV4.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS4.setVisibility(View.VISIBLE);
						break;
					case 4:
						imageV5.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS5.setVisibility(View.VISIBLE);
						break;
					case 5:
						imageV6.setImageBitmap(compressImageFromFile2(imageArr[iii]));
						imageS6.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				}
			}
		}
	};
};


/**
 * 进行网络连接的判断
 * @param context
 * @return
 */
public  boolean isNetConnected(Context context) {
    // A null context, no active network or a network that is not connected all return false.
    if (null != context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {

            // A connected network is reported as usable only if it is also available.
            return info.isAvailable();

        }
    }

    return false;
}
}
