/*
 * Collects a person's name, sex, birthday, phone, address and up to four camera photos, then saves
 * them to the server as a new record or as an edit of an existing one. Photos are taken with the
 * system camera into a folder on external storage, downscaled and rewritten in place, shown as
 * thumbnails, and their paths are queued in imageList. On submit, the form is checked and a
 * blocking overlay is shown. The photos are then uploaded one at a time on background threads:
 * each success reaches handler_psucc on the main thread, which starts the next upload or, after
 * the last one, posts the form. The outcome handlers hide the overlay and either report the error
 * or close the screen with result code 3.
 */
package com.dalterix.hezuosheguanli;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.torrolor.other.UploadImageUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick dispatches on the view id for the birthday button,
 * the camera button, submit, the four thumbnails and the enlarged preview.
 */
public class RenShiGuanLiAddPeopleActivity extends BaseActivity implements View.OnClickListener{
	private TextView biaotiText ;
	private ImageView blackImage;
	private EditText nameEdit;//姓名
	private RadioGroup mRadioGroup;//女 男单选框
	private RadioButton mRadio_nv,mRadio_nan;
	private Button birtimeBu;//生日
	private EditText phoneEdit;//电话
	private EditText zhuzhiEdit;//住址
	/**
	 * Camera shots are written here and overwritten later with a smaller JPEG, so the files that
	 * get uploaded are the reduced versions.
	 */
	private String camera_path = Environment.getExternalStorageDirectory()+"/hzs_image";
	private ImageButton pzImageButton;
	private String photo_name ;
	/**
	 * Holds up to four photo paths. The order is the thumbnail slot order and also the upload
	 * order, and the limit is enforced by the camera button.
	 */
	private List<String> imageList = new ArrayList<String>();
	private ImageView imageView1,imageView2,imageView3,imageView4;//图片展示
	private Button zengjiaBu;
	/**
	 * chuan_ryid comes from the "id" extra: "0" means a new person, and any other value is sent
	 * back as the id of the record being edited.
	 */
	private String chuan_ryid,fuwuqi_url,uid;
	/**
	 * Sent as the "sex" parameter. It starts at 0, so it stays 0 until the user picks the second
	 * radio button.
	 */
	private int xingbie=0;//0.女  1.男
	private View blackView;
	private ProgressBar proBar;
	private ImageView bigImage;
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renyuanguanliaddpeople);
		// Registers this screen in a shared static list of activities, presumably so they can all
		// be closed together.
		CloseActivityClass.activityList.add(this);
		chuan_ryid = getIntent().getStringExtra("id");//0添加  其他编辑人员
		// The user id is read from the saved login preferences. It defaults to an empty string
		// when no login was stored, and it is sent as parameter "u".
		SharedPreferences sp = getSharedPreferences("hzszhlogin_success", Activity.MODE_PRIVATE);
		uid = sp.getString("userid2", "");
		PublicClass fuwuqi = new PublicClass();
		fuwuqi_url = fuwuqi.TDFUWUQI;	
		
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		// This calls equals on chuan_ryid, so the starting Intent must supply the "id" extra.
		if (chuan_ryid.equals("0")) {
			biaotiText.setText("添加人员");
		}else{
			biaotiText.setText("重新编辑");
		}
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		nameEdit = (EditText)findViewById(R.id.renyuanguanliaddpeople_name);
		mRadioGroup = (RadioGroup)findViewById(R.id.renyuanguanliaddpeople_radiogroup);
		mRadio_nv = (RadioButton)findViewById(R.id.renyuanguanliaddpeople_radio1);
		mRadio_nan = (RadioButton)findViewById(R.id.renyuanguanliaddpeople_radio2);
		birtimeBu = (Button)findViewById(R.id.renyuanguanliaddpeople_birtimeBu);
		phoneEdit = (EditText)findViewById(R.id.renyuanguanliaddpeople_dianhua);
		zhuzhiEdit = (EditText)findViewById(R.id.renyuanguanliaddpeople_zhuzhi);
		pzImageButton = (ImageButton)findViewById(R.id.renyuanguanliaddpeople_paizhaoBu);
		imageView1 = (ImageView)findViewById(R.id.renyuanguanliaddpeople_image1);
		imageView2 = (ImageView)findViewById(R.id.renyuanguanliaddpeople_image2);
		imageView3 = (ImageView)findViewById(R.id.renyuanguanliaddpeople_image3);
		imageView4 = (ImageView)findViewById(R.id.renyuanguanliaddpeople_image4);
		zengjiaBu = (Button)findViewById(R.id.renyuanguanliaddpeople_zengjia);
		blackView = (View)findViewById(R.id.renyuanguanliaddpeople_blackview);
		proBar = (ProgressBar)findViewById(R.id.renyuanguanliaddpeople_probar);
		bigImage = (ImageView)findViewById(R.id.renyuanguanliaddpeople_bigimageview);
		birtimeBu.setOnClickListener(this);
		pzImageButton.setOnClickListener(this);
		zengjiaBu.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImage.setOnClickListener(this);
		
		if(chuan_ryid.equals("0")){
			zengjiaBu.setText("增加");
		}else{
			zengjiaBu.setText("上传");
		}
		
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.renyuanguanliaddpeople_radio1:xingbie = 0;break;
				case R.id.renyuanguanliaddpeople_radio2:xingbie = 1;break;
				}
			}
		});
		// Captures today's date, which the birthday picker opens on.
		getDate();
	}
	private Calendar cal;
	int mDay,mMonth,mYear;
	/**
	 * Stores year, zero-based month and day of month for the DatePickerDialog constructor, which
	 * expects the month in that form.
	 */
	private  void getDate(){
        cal=Calendar.getInstance();  
        mYear=cal.get(Calendar.YEAR); 
        mMonth=cal.get(Calendar.MONTH);   
        mDay=cal.get(Calendar.DAY_OF_MONTH);  
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renyuanguanliaddpeople_birtimeBu://生日
			DatePickerDialog datedialog;
			DatePickerDialog.OnDateSetListener pDateSetListener = new  DatePickerDialog.OnDateSetListener(){
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				// The picker's month is zero-based, so 1 is added. A month index of 2 with day 5
				// shows as "year-3-5", and that label text becomes the birthday value that is
				// submitted.
				birtimeBu.setText(year+"-"+(month+1)+"-"+day);
			}
			};
			datedialog=new DatePickerDialog(this,0,pDateSetListener,mYear, mMonth, mDay);
			datedialog.show();
			break;
		case R.id.renyuanguanliaddpeople_paizhaoBu://拍照
			// Four is the number of thumbnail slots, so a fifth shot is refused before the camera
			// opens.
			if (imageList.size() == 4) {
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "照片已达上限", Toast.LENGTH_LONG).show();	
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File filePath = new File(camera_path);
    		if(!filePath.exists()){
    			filePath.mkdirs();
    		}
    		// The file name is built from the current time down to the second, and
    		// onActivityResult reuses this field to find the same file.
    		photo_name = "MT" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())) + ".jpg";  
            File fs = new File(filePath, photo_name); 
            intent.putExtra("orientation", 0);
            // Asking the camera to write to a file URI means the full-size picture lands at
            // camera_path/photo_name, not in the returned Intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fs)); 
            // Request code 101 is not checked in onActivityResult, which treats every RESULT_OK as
            // a finished photo.
            startActivityForResult(intent, 101);
			break;
		case R.id.renyuanguanliaddpeople_zengjia://增加
			if (!isNetConnected(RenShiGuanLiAddPeopleActivity.this)) {
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			if (nameEdit.getText().toString().length() == 0) {
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// The button keeps its initial label until onDateSet replaces it, so an unchanged
			// label means no birthday was picked.
			if (birtimeBu.getText().toString().equals("选择时间")) {
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "请选择生日时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (phoneEdit.getText().toString().length() == 0) {
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "请输入电话", Toast.LENGTH_SHORT).show();
				return;
			}
			if (zhuzhiEdit.getText().toString().length() == 0) {
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "请输入住址", Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay and spinner stay visible until one of the outcome handlers hides them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// Without photos the form is posted at once. Otherwise only the first upload starts
			// here, and handler_psucc chains the rest.
			if (imageList.size() ==  0) {
				httpUpJiBenData();
			}else{
				uploadImage(imageList.get(0));
			}			
			break;case R.id.renyuanguanliaddpeople_image1:
				bigImage.setVisibility(View.VISIBLE);				
				// Shows the bitmap already decoded for that slot in the full-size overlay, so
				// nothing is reloaded from disk.
				bigImage.setImageBitmap(bitmap1);
				break;
			case R.id.renyuanguanliaddpeople_image2:
				bigImage.setVisibility(View.VISIBLE);		
				bigImage.setImageBitmap(bitmap2);
				break;
			case R.id.renyuanguanliaddpeople_image3:
				bigImage.setVisibility(View.VISIBLE);				
				bigImage.setImageBitmap(bitmap3);
				break;
			case R.id.renyuanguanliaddpeople_image4:
				bigImage.setVisibility(View.VISIBLE);				
				bigImage.setImageBitmap(bitmap4);
				break;
			case R.id.renyuanguanliaddpeople_bigimageview:
				// Tapping the enlarged image clears it and hides it again. The thumbnail bitmaps
				// remain referenced by their fields.
				bigImage.setImageDrawable(null);
				System.gc();
				bigImage.setVisibility(View.GONE);
				break;
		}
	}
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
	/**
	 * Runs on the main thread with the upload reply "x,y" in obj and the photo's 1-based position
	 * in arg1. The text after the comma is collected into upImagePathStr. Position 1 assigns
	 * instead of appending, so each new submit starts a fresh list. For three photos this gives
	 * "p1", then "p1,p2", then "p1,p2,p3", and after the third the form is posted.
	 */
	private Handler handler_psucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String upImageInfo =  (String)msg.obj;
			String[] spString = upImageInfo.split(",");
			int what = msg.arg1;
			if (what ==1) {
				upImagePathStr = spString[1];
				if (imageList.size() > 1) {
					uploadImage(imageList.get(1));
				}else{
					httpUpJiBenData();
				}
			}else if(what == 2){
				upImagePathStr = upImagePathStr + "," + spString[1];
				if (imageList.size() > 2) {
					uploadImage(imageList.get(2));
				}else{					
					httpUpJiBenData();				}
			}else if(what == 3){
				upImagePathStr = upImagePathStr + "," + spString[1];
				if (imageList.size() > 3) {
					uploadImage(imageList.get(3));
				}else{
					httpUpJiBenData();
				}
			}else if(what == 4){
				upImagePathStr = upImagePathStr + "," + spString[1];
				httpUpJiBenData();
			}
			
		}
	};
	/**
	 * Comma-separated server paths of the uploaded photos, sent as "cardphoto". It is empty when
	 * no photo was taken.
	 */
	private String upImagePathStr = "";
	/**
	 * Used for both upload failure cases: the "重新上传" reply and a reply that does not split into
	 * exactly two parts. In both cases the overlay is removed and the chain stops.
	 */
	private Handler handler_pfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	private void uploadImage(final String zhaopianPath) {
		new Thread(new Runnable() {	
			@Override
			public void run() {					
				// The upload uses the server base URL plus the servlet name. It runs off the main
				// thread, and results go back only through the handlers.
				String UPLOAD_URL = fuwuqi_url + "FileUploadServlet";
				String res = UploadImageUtil.uploadFile(new File(zhaopianPath), UPLOAD_URL);
				MyLog.e("tag", "res:" + res);
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				}else{
					// A usable reply has exactly two comma-separated parts. The second part is the
					// stored path that handler_psucc keeps.
					if ((res.split(",")).length == 2) {
						Message msg = new Message();
						msg.obj = res;
						// The photo's position is found by comparing its path with the list
						// entries in order, and that position tells handler_psucc what to do next.
						if (zhaopianPath.equals(imageList.get(0))) {
							msg.arg1 = 1;
						}else if(zhaopianPath.equals(imageList.get(1))){
							msg.arg1 = 2;
						}else if(zhaopianPath.equals(imageList.get(2))){
							msg.arg1 = 3;
						}else if(zhaopianPath.equals(imageList.get(3))){
							msg.arg1 = 4;
						}
						handler_psucc.sendMessage(msg);
					}else{
						handler_pfail.sendEmptyMessage(2);
					}
					
				}
			}
		}).start();
	}
	
	/**
	 * Posts the whole form with m=save to HzsUser.do on a worker thread. It reads the widget texts
	 * from that thread, so it must only run after every photo upload has finished.
	 */
	private void httpUpJiBenData(){
		new Thread(new Runnable() {
			public void run() {
				String httpUrl = fuwuqi_url + "HzsUser.do";
				List<NameValuePair> parms = new ArrayList<NameValuePair>();
				parms.add(new BasicNameValuePair("m", "save"));
				parms.add(new BasicNameValuePair("id", chuan_ryid));
				parms.add(new BasicNameValuePair("name", nameEdit.getText().toString()));
				parms.add(new BasicNameValuePair("sex", xingbie+""));
				parms.add(new BasicNameValuePair("birthday", birtimeBu.getText().toString()));
				parms.add(new BasicNameValuePair("phone", phoneEdit.getText().toString()));
				parms.add(new BasicNameValuePair("address", zhuzhiEdit.getText().toString()));
				parms.add(new BasicNameValuePair("cardphoto", upImagePathStr));
				parms.add(new BasicNameValuePair("u", uid));
				MyLog.e("tag", "-----"+upImagePathStr);
				String res = new HttpPostRequest(RenShiGuanLiAddPeopleActivity.this).httpPostRequest(httpUrl, parms);	
				MyLog.e("tag", "结果:"+res);
				// A null or empty reply is treated the same as a failed save.
				if (res == null || res.length() == 0) {
					handler_xxfail.sendEmptyMessage(3);
					return;
				}
				try {
					JSONObject json = new JSONObject(res);
					// ztm "0" means saved, and "111105" means the phone number already exists. Any
					// other code counts as failure. A reply that is not JSON also counts as failure.
					if (json.getString("ztm").equals("0")) {
						handler_xxsuccess.sendEmptyMessage(4);
					}else if(json.getString("ztm").equals("111105")){
						handler_xxcf.sendEmptyMessage(5);
					}else{
						handler_xxfail.sendEmptyMessage(3);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_xxfail.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	private Handler handler_xxfail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_xxcf = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "人员已存在(电话号码重复)", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * On success the screen finishes with result code 3 and an empty Intent, and the toast text
	 * depends on whether this was an add or an edit.
	 */
	private Handler handler_xxsuccess = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			if (chuan_ryid.equals("0")) {
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "添加成功", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "上传成功", Toast.LENGTH_LONG).show();
			}
			Intent intentt = new Intent();
			setResult(3, intentt);
			finish();
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture does nothing, so the photo count and slots are unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Toast.makeText(RenShiGuanLiAddPeopleActivity.this, "sd卡不存在", Toast.LENGTH_LONG).show();
				return;
			}
			// Decodes a reduced copy of the shot. A null result, such as a missing file, leaves
			// the list unchanged.
			Bitmap bitmap = compressImageFromFile(camera_path+"/"+photo_name);
			if (bitmap == null) {
				return;
			}
			File filePath = new File(camera_path);
    		if(!filePath.exists()){
    			filePath.mkdir();
    		}
    		File fs = new File(filePath,photo_name);
    		BufferedOutputStream bos;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(fs));
				// Writes the reduced bitmap over the original file at JPEG quality 70. This
				// replaces the full camera image with the smaller upload copy.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
	            bos.flush();
	            bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
            // The current list size picks the next free slot (0 to 3), and the path is added
            // afterwards, so the slot index and the list index match.
            int stringSize = imageList.size();
            switch (stringSize) {
			case 0:imageView1.setVisibility(View.VISIBLE);bitmap1=bitmap;imageView1.setImageBitmap(bitmap);break;
			case 1:imageView2.setVisibility(View.VISIBLE);bitmap2=bitmap;imageView2.setImageBitmap(bitmap);break;
			case 2:imageView3.setVisibility(View.VISIBLE);bitmap3=bitmap;imageView3.setImageBitmap(bitmap);break;
			case 3:imageView4.setVisibility(View.VISIBLE);bitmap4=bitmap;imageView4.setImageBitmap(bitmap);break;}                     
            imageList.add(camera_path+"/"+photo_name);
		}
	}
	/**
	 * First reads only the image size, then decodes it again with a sample size taken from the
	 * smaller of the height and width ratios against a 640x480 frame (swapped for landscape).
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();  
	        newOpts.inJustDecodeBounds = true;  
	        Bitmap bitmap = BitmapFactory.decodeFile(srcPath,newOpts);
	        int outHeight = newOpts.outHeight;
	        int outWidth = newOpts.outWidth;
	        double hsx;
	        double wsx;
	        if (outHeight > outWidth) {
	        	// These are int divisions, so the result is already whole before the ceil. A
	        	// 2448-wide, 3264-tall shot gives 3264/640=5 and 2448/480=5, so the sample size is
	        	// 5.
	        	hsx = outHeight / 640;
	        	wsx = outWidth / 480;
			}else{
				hsx = outHeight / 480;
				wsx = outWidth / 640;
			}
	        int jianqu= (int)Math.ceil(hsx);
	        int jianqu1= (int)Math.ceil(wsx);
	        if (jianqu >= jianqu1) {
	        	jianqu = jianqu1;
			}
	        // When the image is smaller than the frame, both ratios are 0 and a fixed sample size
	        // of 3 is used.
	        if (jianqu >0) {
	        	newOpts.inSampleSize=jianqu;//设置缩放比例  
			}else{
				newOpts.inSampleSize=3;//设置缩放比例  
			}
	        // RGB_565 uses two bytes per pixel, half of ARGB_8888, and needs no alpha channel for
	        // camera photos.
	        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	        newOpts.inPurgeable = true;  
	        newOpts.inInputShareable = true;  
	        newOpts.inJustDecodeBounds = false;
	        FileInputStream in = new FileInputStream(srcPath);
	        bitmap = BitmapFactory.decodeStream(in, null, newOpts);
			in.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns false for a null context or when there is no active network. Otherwise it returns
	 * whether the connected network is reported as available.
	 */
	public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()){
            	return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
