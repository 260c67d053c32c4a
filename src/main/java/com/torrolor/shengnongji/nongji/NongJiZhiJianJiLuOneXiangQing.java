/*
 * Shows one inspection record: it fetches the record by the id passed in the intent, fills five
 * text views, then downloads up to sixteen photos into a grid, where tapping a photo enlarges it.
 * The text request and each photo download run on their own worker threads, and their results
 * return through four main-thread handlers. handler2 picks the first photo slot, and handler_succ
 * places each photo and starts the next one, so only one download runs at a time. The shared index
 * field carries the slot from the handler to the worker. dataArr has two layouts: image-only when
 * slot 0 holds a ".jpg" name, and otherwise text fields in slots 0 to 4 with photo names from slot
 * 5.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NongJiZhiJianJiLuOneXiangQing extends BaseActivity implements OnClickListener{
	private PublicClass publicC;
	/**
	 * fuwuqi_url (the stored server base with its path) prefixes the data request. gd_fuwuqi keeps
	 * only its scheme and host and prefixes photo URLs. bufen_url is completed by appending zjid.
	 */
	private String fuwuqi_url,gd_fuwuqi,bufen_url="NNongjiCheck.do?m=getOneById&id=";
	/**
	 * sfhybz is set only when the record uses the JSON content format, and it becomes the remark
	 * text in the image-only layout.
	 */
	private String vhcid,zjid,sfhybz="";
	private TextView biaotiText,text_xmq,text_hzs,text_jzxm,text_phone,text_beizhu;
	private ImageView blackImage,imageV1,imageV2,imageV3,imageV4,imageV5,imageV6,imageV7,imageV8,imageV9,imageV10,imageV11,imageV12,imageV13,
	imageV14,imageV15,imageV16,bigImage;
	private View blackView;
	private ProgressBar proBar;
	/**
	 * Slot in dataArr whose photo is being downloaded. The worker thread reads it to build the
	 * URL, and handler_succ reads it to choose the target view, so it may change only between
	 * downloads.
	 */
	private int index;
	/**
	 * 24 parsed fields; an empty string marks an absent value. Slots the reply does not fill keep
	 * their initial empty string.
	 */
	private String[] dataArr={"","","","","","","","","","","","","","","","","","","","","","","",""};
	/**
	 * bitmapN keeps the photo shown in imageVN so onClick can enlarge it later. While it is still
	 * null, a tap shows the wait toast instead.
	 */
	private Bitmap bitmap1=null,bitmap2=null,bitmap3=null,bitmap4=null,bitmap5=null,bitmap6=null,bitmap7=null,bitmap8=null,
	bitmap9=null,bitmap10=null,bitmap11=null,bitmap12=null,bitmap13=null,bitmap14=null,bitmap15=null,bitmap16=null;
	private boolean isStop=false;//用来控制子线程递归退出
	/**
	 * Error path for the record request. It is posted from httpData for an empty reply, a missing
	 * key, a ztm other than "0", or malformed JSON.
	 */
	private Handler handler1=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			// Shown for every failed or empty server reply; the message content is not used. The
			// loading overlay is hidden as well.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"数据错误,请重新获取",Toast.LENGTH_SHORT).show();
		}
		
	};
	/**
	 * Runs once after httpData has filled dataArr, then starts the photo chain in the matching
	 * layout.
	 */
	private Handler handler2=new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Image-only layout: labels are shown without values because slots 0 to 4 hold photo
			// names, and the first download starts at slot 0.
			if(dataArr[0].contains(".jpg")){
				text_xmq.setText("项目区:");
				text_hzs.setText("合作社:");
				text_jzxm.setText("机主姓名:");
				text_phone.setText("电话号码:");
				// sfhybz stays empty for '$'-separated content, so that case gets the fixed
				// remark.
				if(sfhybz.equals("")){
					text_beizhu.setText("备注:其他机具质检");
				}else{
					text_beizhu.setText("备注:"+sfhybz);
				}
				index=0;
				httpImageBitMap();
			}else{
				text_xmq.setText("项目区:"+dataArr[0]);
				text_hzs.setText("合作社:"+dataArr[1]);
				text_jzxm.setText("机主姓名:"+dataArr[2]);
				text_phone.setText("电话号码:"+dataArr[3]);
				text_beizhu.setText("备注:"+dataArr[4]);
				// Starts at the first slot from 5 that holds a ".jpg" name; later slots are chosen
				// by the ".jpg" scan in handler_succ.
				index=5;
				// Example: with slots 5 and 6 empty and slot 7 holding a ".jpg" name, index stops
				// at 7, and handler_succ later maps it to imageV3 (7 - 4).
				while(index<dataArr.length&&!dataArr[index].contains(".jpg")){
					index++;
				}
				// If no slot from 5 to 23 names a photo, no download starts and the grid keeps its
				// layout images.
				if(index<dataArr.length){
					httpImageBitMap();
				}
			}
		
		}
		
	};
	/**
	 * Receives one decoded photo per successful download and maps the current index to a view
	 * number. Image-only uses index + 1 (slot 0 → view 1). Otherwise it uses index - 4 (slot 5 →
	 * view 1).
	 */
	private Handler handler_succ=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			int num=0,i;
			Bitmap bitmap=(Bitmap) msg.obj;
			if(dataArr[0].contains(".jpg")){
				num=index+1;
			}else{
				num=index-4;
			}
			// A number outside 1 to 16 matches no case, so that photo is dropped, yet the loop
			// below still moves the chain on.
			switch(num){
			case 1:
				imageV1.setImageBitmap(bitmap);
				bitmap1=bitmap;
				break;
			case 2:
				imageV2.setImageBitmap(bitmap);
				bitmap2=bitmap;
				break;
			case 3:
				imageV3.setImageBitmap(bitmap);
				bitmap3=bitmap;
				break;
			case 4:
				imageV4.setImageBitmap(bitmap);
				bitmap4=bitmap;
				break;
			case 5:
				imageV5.setImageBitmap(bitmap);
				bitmap5=bitmap;
				break;
			case 6:
				imageV6.setImageBitmap(bitmap);
				bitmap6=bitmap;
				break;
			case 7:
				imageV7.setImageBitmap(bitmap);
				bitmap7=bitmap;
				break;
			case 8:
				imageV8.setImageBitmap(bitmap);
				bitmap8=bitmap;
				break;
			case 9:
				imageV9.setImageBitmap(bitmap);
				bitmap9=bitmap;
				break;
			case 10:
				imageV10.setImageBitmap(bitmap);
				bitmap10=bitmap;
				break;
			case 11:
				imageV11.setImageBitmap(bitmap);
				bitmap11=bitmap;
				break;
			case 12:
				imageV12.setImageBitmap(bitmap);
				bitmap12=bitmap;
				break;
			case 13:
				imageV13.setImageBitmap(bitmap);
				bitmap13=bitmap;
				break;
			case 14:
				imageV14.setImageBitmap(bitmap);
				bitmap14=bitmap;
				break;
			case 15:
				imageV15.setImageBitmap(bitmap);
				bitmap15=bitmap;
				break;
			case 16:
				imageV16.setImageBitmap(bitmap);
				bitmap16=bitmap;
				break;
			}
			// Finds the next slot after index naming a photo and starts its download. When none is
			// left, the chain ends, so each slot is requested once, in ascending order.
			for(i=index+1;i<dataArr.length;i++){
				if(!dataArr[i].equals("")&&dataArr[i].contains(".jpg")){//请求下一张图片
					index=i;
					httpImageBitMap();
					break;
				}
			}

		}
		
	};
	/**
	 * Posted for a non-200 photo response. index is unchanged, so the same slot is requested
	 * again, and this repeats until a 200 reply arrives or isStop is set.
	 */
	private Handler handler_fail=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			httpImageBitMap();
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since a window feature can only be requested before
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nongjizhijianjiluonexiangqing);
		CloseActivityClass.activityList.add(this);
		Intent mIntent = this.getIntent();  
		vhcid=mIntent.getStringExtra("vhcid");
		zjid=mIntent.getStringExtra("zjid");
		// Precondition: the preference holds a URL containing "//". A stored value "A//B/C/"
		// splits into "A" and "B/C/", whose first path segment is "B", so gd_fuwuqi becomes
		// "A//B/".
		SharedPreferences sp=getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_url=sp.getString("fuwuqi_url", null);
		String[] strarr=fuwuqi_url.split("//");
		String[] str2=strarr[1].split("/");
		gd_fuwuqi=strarr[0]+"//"+str2[0]+"/";
		publicC=new PublicClass();
		biaotiText=(TextView) this.findViewById(R.id.biaoti_title);
		biaotiText.setText("质检详情");
		blackImage=(ImageView) this.findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		text_xmq=(TextView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_xmq);
		text_hzs=(TextView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_hzs);
		text_jzxm=(TextView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_jzxm);
		text_phone=(TextView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_phone);
		text_beizhu=(TextView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_beizhu);
		imageV1=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image1);
		imageV2=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image2);
		imageV3=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image3);
		imageV4=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image4);
		imageV5=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image5);
		imageV6=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image6);
		imageV7=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image7);
		imageV8=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image8);
		imageV9=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image9);
		imageV10=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image10);
		imageV11=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image11);
		imageV12=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image12);
		imageV13=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image13);
		imageV14=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image14);
		imageV15=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image15);
		imageV16=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_image16);
		blackView=(View) this.findViewById(R.id.nongjizhijianjiluonexiangqing_blackview);
		proBar=(ProgressBar) this.findViewById(R.id.nongjizhijianjiluonexiangqing_probar);
		bigImage=(ImageView) this.findViewById(R.id.nongjizhijianjiluonexiangqing_bigimage);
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
		bigImage.setOnClickListener(this);
		// Without an active connection only a toast is shown, and nothing is requested, so the
		// text views and grid stay as laid out.
		if(!isNetConnected(NongJiZhiJianJiLuOneXiangQing.this)){
			Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"请连接网络",Toast.LENGTH_SHORT).show();
		}else{
			httpData();
		}
	}
	@SuppressWarnings("deprecation")
	private void httpData(){
		// Network work runs off the main thread. Results reach the views only through handler1 or
		// handler2.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url=fuwuqi_url+bufen_url+zjid;
				HttpGetRequest hgr = new HttpGetRequest(
						NongJiZhiJianJiLuOneXiangQing.this);
				String returnDataString=hgr.httpGetRequest(url);//返回数据
				MyLog.e("tag","返回数据:"+returnDataString);
				// An empty reply skips JSON parsing and goes straight to the error handler.
				if(returnDataString.length()==0){
					handler1.sendEmptyMessage(1);
					return;
				}
				try {
					JSONObject json1=new JSONObject(returnDataString);
					// The record is accepted only when ztm equals "0" and data.check_content
					// exists. Any other shape posts handler1.
					if(json1.has("ztm")){
						String ztm=json1.getString("ztm");
						if(ztm.equals("0")){
							if(json1.has("data")){
								JSONObject json2=json1.getJSONObject("data");
								if(json2.has("check_content")){
									String content=json2.getString("check_content");
									// '$'-separated content: split takes a regex where '$' is an
									// anchor, so it is bracketed. A field "0" is stored as empty,
									// so "X$Y$0$Z" fills slots 0 to 3 with "X", "Y", "" and "Z";
									// Java's split also drops trailing empty fields.
									if(content.contains("$")){//新数据
										String[] contentArr=content.split("[$]");
										for(int i=0;i<contentArr.length;i++){
											if(contentArr[i].equals("0")){
												dataArr[i]="";
											}else{
												dataArr[i]=contentArr[i];
											}
										}
									}else{//老数据
										// JSON content fills only slots 0 and 1 with two photo
										// names. When slot 0 holds ".jpg", handler2 takes the
										// image-only path and these photos go to views 1 and 2.
										JSONObject json3=new JSONObject(content);
										dataArr[0]=json3.getString("sfhyimage");
										dataArr[1]=json3.getString("jzztimage");
										sfhybz="四方合影和机组整体照";
									}
									// dataArr is fully written before this message is sent, so
									// handler2 reads the complete fields on the main thread.
									handler2.sendEmptyMessage(2);
								}else{
									handler1.sendEmptyMessage(1);
								}
							}else{
								handler1.sendEmptyMessage(1);
							}
						}else{
							handler1.sendEmptyMessage(1);
						}
					}else{
						handler1.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler1.sendEmptyMessage(1);
				}
				
			}
		}).start();
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Each thumbnail first checks its dataArr slot, showing a toast if the slot is empty. It
		// then checks its bitmap, showing the wait toast if it is null. Only with both present is
		// the photo shown in bigImage.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		// Views 1 to 7 use the same slot mapping as views 8 to 16, written out as if/else: view n
		// reads slot n-1 in the image-only layout and slot n+4 otherwise.
		case R.id.nongjizhijianjiluonexiangqing_image1:
			if(dataArr[0].contains(".jpg")){
				if(dataArr[0].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap1==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap1);
					}
				}
			}else{
				if(dataArr[5].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap1==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap1);
					}
				}
			}
			
			break;
		case R.id.nongjizhijianjiluonexiangqing_image2:
			if(dataArr[0].contains(".jpg")){
				if(dataArr[1].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap2==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap2);
					}
				}
			}else{
				if(dataArr[6].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap2==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap2);
					}
				}
			}
			
			break;
		case R.id.nongjizhijianjiluonexiangqing_image3:
			if(dataArr[0].contains(".jpg")){
				if(dataArr[2].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap3==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap3);
					}
				}
			}else{
				if(dataArr[7].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap3==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap3);
					}
				}
			}
			
			break;
		case R.id.nongjizhijianjiluonexiangqing_image4:
			if(dataArr[0].contains(".jpg")){
				if(dataArr[3].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap4==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap4);
					}
				}
			}else{
				if(dataArr[8].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap4==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap4);
					}
				}
			}
			
			break;
		case R.id.nongjizhijianjiluonexiangqing_image5:
			if(dataArr[0].contains(".jpg")){
				if(dataArr[4].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap5==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap5);
					}
				}
			}else{
				if(dataArr[9].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap5==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap5);
					}
				}
			}
			
			break;
		case R.id.nongjizhijianjiluonexiangqing_image6:
			if(dataArr[0].contains(".jpg")){
				if(dataArr[5].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap6==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap6);
					}
				}
			}else{
				if(dataArr[10].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap6==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap6);
					}
				}
			}
			
			break;
		case R.id.nongjizhijianjiluonexiangqing_image7:
			if(dataArr[0].contains(".jpg")){
				if(dataArr[6].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap7==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap7);
					}
				}
			}else{
				if(dataArr[11].equals("")){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
				}else{
					if(bitmap7==null){
						Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
					}else{
						bigImage.setVisibility(View.VISIBLE);
						bigImage.setImageBitmap(bitmap7);
					}
				}
			}
			
			break;
		// Views 8 to 16 read slot n-1 in the image-only layout and slot n+4 otherwise.
		case R.id.nongjizhijianjiluonexiangqing_image8:
			if(dataArr[dataArr[0].contains(".jpg")?7:12].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap8==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap8);
				}
			}
			break;
		case R.id.nongjizhijianjiluonexiangqing_image9:
			if(dataArr[dataArr[0].contains(".jpg")?8:13].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap9==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap9);
				}
			}
			break;
		case R.id.nongjizhijianjiluonexiangqing_image10:
			if(dataArr[dataArr[0].contains(".jpg")?9:14].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap10==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap10);
				}
			}
			break;
		case R.id.nongjizhijianjiluonexiangqing_image11:
			if(dataArr[dataArr[0].contains(".jpg")?10:15].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap11==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap11);
				}
			}
			break;
		case R.id.nongjizhijianjiluonexiangqing_image12:
			if(dataArr[dataArr[0].contains(".jpg")?11:16].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap12==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap12);
				}
			}
			break;
		case R.id.nongjizhijianjiluonexiangqing_image13:
			if(dataArr[dataArr[0].contains(".jpg")?12:17].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap13==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap13);
				}
			}
			break;
		case R.id.nongjizhijianjiluonexiangqing_image14:
			if(dataArr[dataArr[0].contains(".jpg")?13:18].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap14==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();

				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap14);
				}
			}
			break;
		case R.id.nongjizhijianjiluonexiangqing_image15:
			if(dataArr[dataArr[0].contains(".jpg")?14:19].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap15==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap15);
				}
			}
			break;
		case R.id.nongjizhijianjiluonexiangqing_image16:
			if(dataArr[dataArr[0].contains(".jpg")?15:20].equals("")){
				Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"没有拍照",Toast.LENGTH_SHORT).show();
			}else{
				if(bitmap16==null){
					Toast.makeText(NongJiZhiJianJiLuOneXiangQing.this,"稍等,还没有请求完成",Toast.LENGTH_SHORT).show();
				}else{
					bigImage.setVisibility(View.VISIBLE);
					bigImage.setImageBitmap(bitmap16);
				}
			}
			break;
		// Tapping the enlarged photo swaps in the default drawable before hiding it, so bigImage
		// drops its reference to the photo. The bitmapN field still holds it, so it can be
		// enlarged again.
		case R.id.nongjizhijianjiluonexiangqing_bigimage:
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		}
		
	}
	
	
	/**
	 *加载图片(非UI操作)
	 */
	private void httpImageBitMap() {
		// isStop is checked only when a download starts; one already running still finishes and
		// posts to its handler.
		if (!isStop) {
			new Thread(new Runnable() {
	
				@Override
				public void run() {
					try{
						 URL url=null;
						 // dataArr[index] is read when the worker runs, not when this method is
						 // called, which is why index must not move until handler_succ or
						 // handler_fail handles the reply.
						 String imageurl = gd_fuwuqi+ publicC.SERVERPHOTO+"/"+
					        		dataArr[index];
					        MyLog.e("tag","照片url:"+imageurl);
					        Bitmap bitmap=null;
					        url = new URL(imageurl);	        
					        HttpURLConnection mHttpURLConnection = (HttpURLConnection) url.openConnection();
							mHttpURLConnection.setConnectTimeout(8*1000);
							mHttpURLConnection.setRequestMethod("GET");
							MyLog.e("tag","状态码:"+mHttpURLConnection.getResponseCode());
							// Only a 200 reply is decoded. If decodeStream returns null,
							// handler_succ clears that view and the bitmap field stays null, so a
							// tap keeps showing the wait toast.
							if(mHttpURLConnection.getResponseCode()==200){
								InputStream mInputStream = mHttpURLConnection.getInputStream();
				                bitmap = BitmapFactory.decodeStream(mInputStream);
				                mInputStream.close();
				                Message msg=new Message();
				                msg.obj=bitmap;
				                handler_succ.sendMessage(msg);
							}else{
								handler_fail.sendEmptyMessage(0);
							}
							mHttpURLConnection.disconnect();
						}catch(Exception e){
						}
				}
			}).start();
		}
	}
	/**
	 * Returns true only when a context is given and the active network exists, is connected and is
	 * available; in any other case it returns false.
	 */
	public boolean isNetConnected(Context context) {

		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * 销毁时调用
	 */
	@Override
	protected void onDestroy() {
		// Stops further photo downloads from starting after the activity is gone, which also ends
		// the handler_fail retry loop.
		isStop=true;
		super.onDestroy();
	}
}
