/*
 * Shows one inspection record passed in as a ';'-separated intent string: three text values, up to
 * two pit photos and up to 25 point photos, each with a thumbnail that can be tapped to show the
 * photo full size in an overlay. onCreate fills the text views, splits the photo names into two
 * arrays and reduces a saved URL to the server root. If the network is up, it then starts a chain
 * of downloads. Downloads run one at a time on a background thread, and each posts to a success or
 * fail Handler on the main thread, which stores the bitmap and starts the next download. onClick
 * shows a photo only after its download has stored a bitmap, and onDestroy sets a flag that keeps
 * any later download from starting.
 */
package com.torrolor.shengnongji.zhijian;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//地块质检详情
public class DiKuaiZhiJianXiangQingTwo extends BaseActivity implements View.OnClickListener {
	
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView text_pmkdeep,text_zjypj,text_beizhu;
	/**
	 * imagePMK1 and imagePMK2 show the two pit photos and imageV1 to imageV25 show the point
	 * photos in order. bigImage is the overlay that onClick makes visible with a chosen bitmap and
	 * hides again when the overlay itself is tapped.
	 */
	private ImageView imagePMK1,imagePMK2,imageV1,imageV2,imageV3,imageV4,imageV5,imageV6,imageV7,imageV8,imageV9,imageV10,
	imageV11,imageV12,imageV13,imageV14,imageV15,imageV16,imageV17,imageV18,imageV19,imageV20,imageV21,imageV22,imageV23,
	imageV24,imageV25,bigImage;
	
	/**
	 * Each bitmap stays null until its download succeeds, and a failed download leaves it null as
	 * well. onClick treats null as "still loading" and shows the wait toast. Each stored bitmap is
	 * the same object set on its thumbnail, kept here so the overlay can show it later.
	 */
	private Bitmap bitmapPMK1=null,bitmapPMK2=null,
	bitmap1 = null,bitmap2 = null,bitmap3 = null,bitmap4 = null,bitmap5 = null,bitmap6 = null,bitmap7 = null,
	bitmap8 = null,bitmap9 = null,bitmap10 = null,bitmap11 = null,bitmap12 = null,bitmap13 = null,bitmap14 = null,
	bitmap15 = null,bitmap16 = null,bitmap17 = null,bitmap18 = null,bitmap19 = null,bitmap20 = null,bitmap21 = null,
	bitmap22 = null,bitmap23 = null,bitmap24 = null,bitmap25 = null;
	
	
	/**
	 * Only used for its SERVERPHOTO value, which sits between the server root and the file name in
	 * every photo URL.
	 */
	private PublicClass publicC;
	/**
	 * Photo file names split from fields 3 and 4 of the intent string. Null means the field was
	 * absent or, for pit photos, empty; onClick reports a null array with the "没有质检" toast.
	 */
	private String[] pmkpicArr,zhichipicArr;
	/**
	 * chuan_data is the raw intent string parsed in onCreate. gd_fuwuqi is the server root ending
	 * in '/', used as the prefix of every photo URL.
	 */
	private String chuan_data,gd_fuwuqi;
	/**
	 * The index of the pit or point photo being downloaded now. It is set on the main thread
	 * before each thread starts and read again by the handlers, because their messages carry only
	 * the bitmap or nothing. This works because only one download runs at a time.
	 */
	private int pmkindex,zhichiindex;
	/**
	 * Set once by onDestroy and checked before each download starts, so the chain stops at its
	 * next step after the screen is gone.
	 */
	private boolean isStop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before content is added, so this call
		// has to come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dikuaizhijianxiangqingtwo);
		// Registers this activity in the shared activityList held by CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		// The ';'-separated record parsed further down in this method.
		chuan_data = this.getIntent().getStringExtra("data");
		SharedPreferences fuwuqi_name_url = this.getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		String trimURL = fuwuqi_name_url.getString("fuwuqi_url", null);
		String[] split = trimURL.split("//");
		String[] split2 = split[1].split("/");
		gd_fuwuqi = split[0]+"//"+split2[0]+"/";
		publicC = new PublicClass();
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		text_pmkdeep = (TextView) findViewById(R.id.nongjizhijianjiluonexiangqing_pmkdeep);
		text_zjypj = (TextView) findViewById(R.id.nongjizhijianjiluonexiangqing_zjypj);
		text_beizhu = (TextView) findViewById(R.id.nongjizhijianjiluonexiangqing_beizhu);
		
		imagePMK1 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_paomiankeng1);
		imagePMK2 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_paomiankeng2);
		imageV1 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image1);
		imageV2 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image2);
		imageV3 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image3);
		imageV4 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image4);
		imageV5 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image5);
		imageV6 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image6);
		imageV7 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image7);
		imageV8 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image8);
		imageV9 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image9);
		imageV10 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image10);
		imageV11 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image11);
		imageV12 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image12);
		imageV13 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image13);
		imageV14 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image14);
		imageV15 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image15);
		imageV16 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image16);
		imageV17 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image17);
		imageV18 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image18);
		imageV19 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image19);
		imageV20 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image20);
		imageV21 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image21);
		imageV22 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image22);
		imageV23 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image23);
		imageV24 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image24);
		imageV25 = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_image25);
		
		bigImage = (ImageView) findViewById(R.id.nongjizhijianjiluonexiangqing_bigimage);
		
		// Every thumbnail and the overlay send clicks to this activity's onClick, which dispatches
		// on the view id.
		imagePMK1.setOnClickListener(this);
		imagePMK2.setOnClickListener(this);
		imageV1.setOnClickListener(this);
		imageV2.setOnClickListener(this);
		imageV3.setOnClickListener(this);
		imageV4.setOnClickListener(this);
		imageV5.setOnClickListener(this);
		imageV6.setOnClickListener(this);
		imageV7.setOnClickListener(this);
		imageV8.setOnClickListener(this);
		imageV9.setOnClickListener(this);
		imageV10.setOnClickListener(this);
		imageV11.setOnClickListener(this);
		imageV12.setOnClickListener(this);
		imageV13.setOnClickListener(this);
		imageV14.setOnClickListener(this);
		imageV15.setOnClickListener(this);
		imageV16.setOnClickListener(this);
		imageV17.setOnClickListener(this);
		imageV18.setOnClickListener(this);
		imageV19.setOnClickListener(this);
		imageV20.setOnClickListener(this);
		imageV21.setOnClickListener(this);
		imageV22.setOnClickListener(this);
		imageV23.setOnClickListener(this);
		imageV24.setOnClickListener(this);
		imageV25.setOnClickListener(this);
		
		bigImage.setOnClickListener(this);
		
		// The incoming data is ';'-separated. Field 0 is pit depth, 1 is the inspector's
		// evaluation and 2 is the extra note. Field 3 holds '&'-separated pit photo names and may
		// be empty, or missing when split drops it. Field 4, when present, holds '&'-separated
		// point photo names.
		String[] valArr = chuan_data.split(";");
		text_pmkdeep.setText("剖面坑深度:"+valArr[0]);
		text_zjypj.setText("质检员评价:"+valArr[1]);
		text_beizhu.setText("补充说明:"+valArr[2]);
		// String.split drops trailing empty strings, so "d;e;n;" yields only three fields and
		// takes the length branch. "d;e;n;;x" keeps an empty fourth field and takes the equals
		// branch. Both leave pmkpicArr null.
		if(valArr.length < 4 || valArr[3].equals("")){
			pmkpicArr = null;
		}else{
			// "[&]" is a regex class that matches a literal '&'. "p1.jpg&p2.jpg" gives two names.
			// A trailing '&' adds no empty entry, so "p1.jpg&" gives an array of length 1.
			pmkpicArr = valArr[3].split("[&]");
		}
		// A fifth field exists only when something non-empty follows the fourth ';', because
		// trailing empty fields are dropped.
		if(valArr.length > 4){
			MyLog.e("tag", "五区五点："+valArr[4]);
			// The last entry of this array chooses the layout used in onClick, nextPMKImage and
			// handler_succ. If it contains "wqpjdeep", point photos 1 to 25 are at indices 0 to
			// 24; otherwise they are at 25 to 49.
			zhichipicArr = valArr[4].split("[&]");
		}else{
			zhichipicArr = null;
		}
		// Without a network nothing is fetched. The texts stay shown, but every bitmap stays null,
		// so each thumbnail tap ends in a toast.
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// Point photos are started once the pit photos have been handled. When the fourth
		// field is empty, they are started directly.
		if(pmkpicArr != null){
			// Starting at 0 fetches the first pit photo. nextPMKImage later moves pmkindex to 1
			// only if a second name exists.
			pmkindex = 0;
			httpPMKImageBitMap();
		}else{
			// With no pit names, nextPMKImage skips its first branch and goes straight to the
			// point photos. If zhichipicArr is null as well, nothing is fetched.
			nextPMKImage();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each photo branch checks in the same order: that the name array exists, that this photo
		// has a non-empty name, and that its bitmap has arrived. Only then does it show the
		// overlay, and each failed check returns with its own toast.
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.nongjizhijianjiluonexiangqing_paomiankeng1) {
			//剖面坑第一张照片
			if(pmkpicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			// The first name can be empty when field 3 starts with '&'. For example, "&p2.jpg"
			// splits into "" and "p2.jpg".
			if(pmkpicArr[0].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmapPMK1 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmapPMK1);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_paomiankeng2) {
			//剖面坑第二张照片
			if(pmkpicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			// The length check is needed because a single pit name gives a one-element array, and
			// reading index 1 would throw.
			if(pmkpicArr.length < 2 || pmkpicArr[1].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmapPMK2 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmapPMK2);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image1) {
			//第一点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in1;
			// For point photo 1 with a 26-entry array whose last entry contains the marker, the
			// index is 0. Without the marker, the array must be longer than 25. For example, 50
			// entries give index 25, while 20 entries end in the "没有拍照" toast.
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in1 = 0;
			}else{
				if(zhichipicArr.length > 25){
					in1 = 25;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in1].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap1 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap1);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image2) {
			//第二点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in2;
			// Each later branch repeats this rule shifted by one. Point photo k uses index k-1
			// when the marker is present, otherwise index 24+k, which needs a length above 24+k.
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in2 = 1;
			}else{
				if(zhichipicArr.length > 26){
					in2 = 26;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in2].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap2 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap2);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image3) {
			//第三点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in3;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in3 = 2;
			}else{
				if(zhichipicArr.length > 27){
					in3 = 27;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in3].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap3 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap3);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image4) {
			//第四点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in4;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in4 = 3;
			}else{
				if(zhichipicArr.length > 28){
					in4 = 28;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in4].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap4 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap4);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image5) {
			//第五点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in5;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in5 = 4;
			}else{
				if(zhichipicArr.length > 29){
					in5 = 29;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in5].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap5 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap5);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image6) {
			//第六点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in6;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in6 = 5;
			}else{
				if(zhichipicArr.length > 30){
					in6 = 30;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in6].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap6 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap6);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image7) {
			//第七点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in7;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in7 = 6;
			}else{
				if(zhichipicArr.length > 31){
					in7 = 31;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in7].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap7 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap7);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image8) {
			//第八点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in8;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in8 = 7;
			}else{
				if(zhichipicArr.length > 32){
					in8 = 32;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in8].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap8 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap8);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image9) {
			//第九点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in9;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in9 = 8;
			}else{
				if(zhichipicArr.length > 33){
					in9 = 33;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in9].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap9 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap9);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image10) {
			//第十点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in10;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in10 = 9;
			}else{
				if(zhichipicArr.length > 34){
					in10 = 34;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in10].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap10 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap10);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image11) {
			//第十一点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in11;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in11 = 10;
			}else{
				if(zhichipicArr.length > 35){
					in11 = 35;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in11].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap11 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap11);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image12) {
			//第十二点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in12;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in12 = 11;
			}else{
				if(zhichipicArr.length > 36){
					in12 = 36;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in12].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap12 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap12);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image13) {
			//第十三点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in13;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in13 = 12;
			}else{
				if(zhichipicArr.length > 37){
					in13 = 37;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in13].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap13 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap13);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image14) {
			//第十四点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in14;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in14 = 13;
			}else{
				if(zhichipicArr.length > 38){
					in14 = 38;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in14].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap14 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap14);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image15) {
			//第十五点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in15;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in15 = 14;
			}else{
				if(zhichipicArr.length > 39){
					in15 = 39;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in15].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap15 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap15);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image16) {
			//第十六点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in16;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in16 = 15;
			}else{
				if(zhichipicArr.length > 40){
					in16 = 40;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in16].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap16 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap16);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image17) {
			//第十七点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in17;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in17 = 16;
			}else{
				if(zhichipicArr.length > 41){
					in17 = 41;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in17].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap17 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap17);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image18) {
			//第十八点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in18;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in18 = 17;
			}else{
				if(zhichipicArr.length > 42){
					in18 = 42;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in18].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap18 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap18);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image19) {
			//第十九点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in19;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in19 = 18;
			}else{
				if(zhichipicArr.length > 43){
					in19 = 43;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in19].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap19 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap19);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image20) {
			//第二十点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in20;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in20 = 19;
			}else{
				if(zhichipicArr.length > 44){
					in20 = 44;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in20].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap20 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap20);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image21) {
			//第二十一点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in21;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in21 = 20;
			}else{
				if(zhichipicArr.length > 45){
					in21 = 45;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in21].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap21 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap21);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image22) {
			//第二十二点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in22;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in22 = 21;
			}else{
				if(zhichipicArr.length > 46){
					in22 = 46;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in22].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap22 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap22);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image23) {
			//第二十三点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in23;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in23 = 22;
			}else{
				if(zhichipicArr.length > 47){
					in23 = 47;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in23].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap23 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap23);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image24) {
			//第二十四点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in24;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in24 = 23;
			}else{
				if(zhichipicArr.length > 48){
					in24 = 48;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in24].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap24 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap24);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_image25) {
			//第二十五点照片
			if(zhichipicArr == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有质检", Toast.LENGTH_SHORT).show();
				return;
			}
			int in25;
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in25 = 24;
			}else{
				if(zhichipicArr.length > 49){
					in25 = 49;
				}else{
					Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			if(zhichipicArr[in25].equals("")){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "没有拍照", Toast.LENGTH_SHORT).show();
				return;
			}
			if(bitmap25 == null){
				Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "稍等,还没有请求完成", Toast.LENGTH_SHORT).show();
				return;
			}
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap25);
		} else if (id == R.id.nongjizhijianjiluonexiangqing_bigimage) {
			//大图
			bigImage.setImageResource(R.drawable.moren);
			// Setting the default drawable first makes the overlay drop its reference to the
			// photo, and gc is only a request to the VM. The bitmap fields still hold the photo,
			// so tapping the thumbnail again shows it without a new download.
			System.gc();
			bigImage.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * This Handler is built during construction on the main thread, so its messages run there,
	 * where views can be changed. The photo slot comes from pmkindex because the message carries
	 * only the bitmap. decodeStream can yield null for data that is not an image, which leaves the
	 * thumbnail empty and the field null.
	 */
	private Handler handler_pmk_succ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			// nextPMKImage never sets pmkindex above 1, so these two cases cover every value that
			// can reach this point.
			switch(pmkindex){
			case 0://第一张照片
				imagePMK1.setImageBitmap(bitmap);
				bitmapPMK1 = bitmap;
				// Continues the chain: the second pit photo if a second name exists, otherwise the
				// point photos.
				nextPMKImage();
			break;
			case 1://第二张照片
				imagePMK2.setImageBitmap(bitmap);
				bitmapPMK2 = bitmap;
				// With no point photos the chain ends after the two pit photos.
				//开始加载质检详情图片
				nextPMKImage();
			break;
			}
		}
	};
	
	/**
	 * A non-200 response or an error lands here. The user is told, and the chain moves on
	 * without this photo.
	 */
	private Handler handler_pmk_fail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// No bitmap is stored, so the matching field stays null and tapping that thumbnail
			// keeps showing the wait toast.
			Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "照片加载失败", Toast.LENGTH_SHORT).show();
			nextPMKImage();
		}
	};
	
	/**
	 * Chooses the next download. With two pit names: after index 0 it sets 1 and fetches, and
	 * after index 1 the first test fails and it moves to the point photos. With one name, or none,
	 * it moves to the point photos at once. With no point names either, the chain ends here.
	 */
	private void nextPMKImage() {
		if(pmkpicArr != null && pmkindex == 0 && pmkpicArr.length > 1){
			pmkindex = 1;
			httpPMKImageBitMap();
		}else if(zhichipicArr != null){
			// Starts the point-photo scan at index 0 or 25, following the marker rule.
			// httpNextZhiChi then skips forward to the first usable name.
			httpNextZhiChi(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep") ? 0 : 25);
		}
	}
	
	private void httpPMKImageBitMap() {
		// Checked before the thread is created, so once the activity is destroyed the pit-photo
		// step of the chain starts nothing.
		if (isStop) {
			return;
		}
		// Android does not allow network calls on the main thread, so the request runs on a new
		// thread. It reports back only through the two handlers, which run on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String strURL = gd_fuwuqi+publicC.SERVERPHOTO+"/"+pmkpicArr[pmkindex];
					MyLog.e("tag", "照片url:"+strURL);
					URL url = new URL(strURL);
					conn = (HttpURLConnection) url.openConnection();
					// An 8000 ms limit on opening the connection only; no read timeout is set
					// here.
					conn.setConnectTimeout(8 * 1000);
					conn.setRequestMethod("GET");
					// getResponseCode sends the GET and blocks until the status line arrives or an
					// exception is thrown.
					int respond = conn.getResponseCode();
					MyLog.e("tag", "状态码:"+respond);
					// Only status 200 is decoded. Any other status, and any exception, posts to
					// the fail handler, which moves the chain on to the next photo.
					if (respond == 200) {
						InputStream in = conn.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						// The stream is closed after decoding. The finally block disconnects on
						// every path, including errors.
						in.close();
						Message msg = new Message();
						msg.obj = bitmap;
						// A new Message carries the bitmap to the main thread. Its what field
						// stays 0 because the handler ignores it.
						handler_pmk_succ.sendMessage(msg);
					} else {
						handler_pmk_fail.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					// Any exception, such as a malformed URL, a timeout or an I/O error, goes to
					// the fail handler so the chain continues instead of stalling.
					handler_pmk_fail.sendEmptyMessage(0);
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Maps zhichiindex to a slot from 0 to 24 by the marker rule. For example, with no marker and
	 * index 30, the slot is 5 and the photo goes to imageV6. A slot outside 0 to 24 matches no
	 * case: nothing is shown or stored, but the chain still advances.
	 */
	private Handler handler_succ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			int in2;
			// zhichipicArr is non-null here because a point-photo download starts only from
			// httpNextZhiChi, which reads this array.
			if(zhichipicArr[zhichipicArr.length-1].contains("wqpjdeep")){
				in2 = zhichiindex;
			}else{
				in2 = zhichiindex-25;
			}
			switch(in2){
			case 0://第一点照片
				imageV1.setImageBitmap(bitmap);
				bitmap1 = bitmap;
				break;
			case 1://第二点照片
				imageV2.setImageBitmap(bitmap);
				bitmap2 = bitmap;
				break;
			case 2://第三点照片
				imageV3.setImageBitmap(bitmap);
				bitmap3 = bitmap;
				break;
			case 3://第四点照片
				imageV4.setImageBitmap(bitmap);
				bitmap4 = bitmap;
			break;
			case 4://第五点照片
				imageV5.setImageBitmap(bitmap);
				bitmap5 = bitmap;
				break;
			case 5://第六点照片
				imageV6.setImageBitmap(bitmap);
				bitmap6 = bitmap;
			break;
			case 6://第七点照片
				imageV7.setImageBitmap(bitmap);
				bitmap7 = bitmap;
				break;
			case 7://第八点照片
				imageV8.setImageBitmap(bitmap);
				bitmap8 = bitmap;
				break;
			case 8://第九点照片
				imageV9.setImageBitmap(bitmap);
				bitmap9 = bitmap;
			break;
			case 9://第十点照片
				imageV10.setImageBitmap(bitmap);
				bitmap10 = bitmap;
				break;
			case 10://第十一点照片
				imageV11.setImageBitmap(bitmap);
				bitmap11 = bitmap;
				break;
			case 11://第十二点照片
				imageV12.setImageBitmap(bitmap);
				bitmap12 = bitmap;
			break;
			case 12://第十三点照片
				imageV13.setImageBitmap(bitmap);
				bitmap13 = bitmap;
				break;
			case 13://第十四点照片
				imageV14.setImageBitmap(bitmap);
				bitmap14 = bitmap;
				break;
			case 14://第十五点照片
				imageV15.setImageBitmap(bitmap);
				bitmap15 = bitmap;
			break;
			case 15://第十六点照片
				imageV16.setImageBitmap(bitmap);
				bitmap16 = bitmap;
				break;
			case 16://第十七点照片
				imageV17.setImageBitmap(bitmap);
				bitmap17 = bitmap;
				break;
			case 17://第十八点照片
				imageV18.setImageBitmap(bitmap);
				bitmap18 = bitmap;
			break;
			case 18://第十九点照片
				imageV19.setImageBitmap(bitmap);
				bitmap19 = bitmap;
				break;
			case 19://第二十点照片
				imageV20.setImageBitmap(bitmap);
				bitmap20 = bitmap;
				break;
			case 20://第二十一点照片
				imageV21.setImageBitmap(bitmap);
				bitmap21 = bitmap;
			break;
			case 21://第二十二点照片
				imageV22.setImageBitmap(bitmap);
				bitmap22 = bitmap;
				break;
			case 22://第二十三点照片
				imageV23.setImageBitmap(bitmap);
				bitmap23 = bitmap;
				break;
			case 23://第二十四点照片
				imageV24.setImageBitmap(bitmap);
				bitmap24 = bitmap;
			break;
			case 24://第二十五点照片
				imageV25.setImageBitmap(bitmap);
				bitmap25 = bitmap;
				break;
			}
			
			// Resumes the scan just after this photo, so each usable name is fetched once, in
			// ascending index order.
			httpNextZhiChi(zhichiindex+1);
		}
	};
	
	/**
	 * A non-200 response or an error lands here. The user is told, and the chain moves on
	 * to the next point photo.
	 */
	private Handler handler_fail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(DiKuaiZhiJianXiangQingTwo.this, "照片加载失败", Toast.LENGTH_SHORT).show();
			// Advances exactly as the success path does, so one failed photo does not stop the
			// ones after it.
			httpNextZhiChi(zhichiindex+1);
		}
	};
	
	/**
	 * Scans forward from `from` for the first entry that contains ".jpg", records it in
	 * zhichiindex and starts that download, then returns. If no such entry remains, the loop ends
	 * and the chain stops. For example, with entries "", "x", "c.jpg" and from 0, index 2 is
	 * fetched. The scan is bounded only by the array length, not by the 25 slots.
	 */
	private void httpNextZhiChi(int from) {
		for(int i=from;i<zhichipicArr.length;i++){
			if(!zhichipicArr[i].equals("") && zhichipicArr[i].contains(".jpg")){
				zhichiindex = i;
				httpZhiChiImageBitMap();
				return;
			}
		}
	}
	
	/**
	 * Each call fetches just the single photo named by zhichiindex. The next step starts only
	 * after handler_succ or handler_fail runs.
	 */
	private void httpZhiChiImageBitMap() {
		// The same stop check as for the pit photos. It ends the point-photo chain, including the
		// requests started from handler_fail, after destruction.
		if (isStop) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
					HttpURLConnection conn = null;
					try {
						// zhichiindex is written on the main thread before Thread.start, so this
						// worker thread sees that value. No other download changes it while this
						// one runs, because the chain is strictly sequential.
						String strURL = gd_fuwuqi+publicC.SERVERPHOTO+"/"+zhichipicArr[zhichiindex];
						MyLog.e("tag", "照片url:"+strURL);
						URL url = new URL(strURL);
						conn = (HttpURLConnection) url.openConnection();
						// The same 8000 ms connect limit as for the pit photos, again without a
						// read timeout.
						conn.setConnectTimeout(8 * 1000);
						conn.setRequestMethod("GET");
						int respond = conn.getResponseCode();
						MyLog.e("tag", "状态码:"+respond);
						if (respond == 200) {
							InputStream in = conn.getInputStream();
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							Message msg = new Message();
							msg.obj = bitmap;
							handler_succ.sendMessage(msg);
						} else {
							// A status other than 200 is treated like an exception: the user is
							// told and the scan continues.
							handler_fail.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						handler_fail.sendEmptyMessage(0);
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
		}).start();
	}
	
	/**
	 * Returns false for a null context, for no active network, or for a network that is not
	 * connected. Otherwise it returns whether that network is available. getActiveNetworkInfo
	 * reports only the default network.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// The flag only blocks downloads that have not yet started. A request already running
		// still finishes and posts to its handler, and that handler's next download call then
		// returns at the isStop check.
		isStop = true;
		super.onDestroy();
	}
}
