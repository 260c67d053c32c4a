/*
 * Collects the values and photos for a seven-slot implement check of one vehicle and sends them to
 * the server. The adapter's callbacks let the user take a photo for a slot or enlarge one. Each
 * captured photo is shrunk, stamped with the coordinates passed in the intent, and saved back over
 * its own file. The upload button checks the first four slots, then sends each photo in imageArr
 * one at a time on a background thread and stores each server reference in upImageArr. Finally it
 * posts all seven slots joined with "$", together with vhcid, zjf and sbcs. Worker threads report
 * back only through the Handler fields, which run on the main thread and switch between the
 * progress bar and the list.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.NongJiQiTaLiJuZhaoPianBaseAdapter;
import com.torrolor.adapter.NongJiQiTaLiJuZhaoPianBaseAdapter.MyNongJiQiTaLiJuZhaoPianListener;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NongJiQiTaLiJuZhaoPianActivity extends BaseActivity implements OnClickListener,MyNongJiQiTaLiJuZhaoPianListener{
	private TextView biaotiText,rightText1,rightText2;
	private ImageView blackImage,bigImage;
	/**
	 * fuwuqi_url is the server base from shared preferences, and every request URL is built by
	 * appending a path to it; vhcid, zjf and sbcs are sent as they came in the intent.
	 */
	private String fuwuqi_url,vhcid,chuan_lat,chuan_lng,sbcs,zjf;
	private String huoqu_url = "NNongjiCheck.do?m=getOne&vhcid=";
	private String upload_url = "NNongjiCheck.do";
	private NongJiQiTaLiJuZhaoPianBaseAdapter mAdapter;
	private ListView mListView;
	private ProgressBar mProBar;
	/**
	 * The three arrays are parallel and indexed by slot 0 to 6, with an empty string marking an
	 * empty slot; the value 7 used elsewhere equals their length.
	 */
	private String[] dataArr = {"","","","","","","",};  //存储数据
	private String[] imageArr = {"","","","","","","",};//存储图片的地址
	private String[] upImageArr = {"","","","","","","",};//存储上传图片服务器后返回的字符串
	/**
	 * upindex is the cursor of the upload chain: the slot being sent now, or 7 when no photo is
	 * left to send.
	 */
	private int upindex = 0;
	private int index;
	/**
	 * isStop is set in onDestroy and stops upJiBenXinXi and httpData from starting new threads;
	 * threads already running are not affected.
	 */
	private Boolean isStop = false;
    private String photo_name;
    private String camera_path = Environment.getExternalStorageDirectory()+"/zj_image";
	
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// After a recreation, restoring these lets a camera result still find the written file and
		// the slot it belongs to.
		if(savedInstanceState != null){
			photo_name = savedInstanceState.getString("photo_name");
			index = savedInstanceState.getInt("index");
		}
		setContentView(R.layout.fujindikuaidata);
		fuwuqi_url = getSharedPreferences("fuwuqi_name_url",Context.MODE_PRIVATE).getString("fuwuqi_url", "");
		Intent i = getIntent();
		vhcid = i.getStringExtra("vhcid");
		chuan_lat = i.getStringExtra("lat");
		chuan_lng = i.getStringExtra("lng");
		sbcs = i.getStringExtra("sbcs");
		zjf = i.getStringExtra("zjf");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("其他机具质检");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText1.setVisibility(View.GONE);
		
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText2.setText("上传");
		rightText2.setOnClickListener(this);
		
		mProBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mProBar.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);
		mListView.setVisibility(View.VISIBLE);
		bigImage = (ImageView) findViewById(R.id.fujindikuai_bigimage);
		bigImage.setOnClickListener(this);
		
		// The adapter receives the data and image arrays and this activity as the listener for
		// photo and enlarge taps.
		mAdapter = new NongJiQiTaLiJuZhaoPianBaseAdapter(this, dataArr, imageArr,this,fuwuqi_url);
		mListView.setAdapter(mAdapter);
		
		
		// This only warns; the screen stays usable, and the upload tap checks the network again.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.fujindikuai_bigimage:
			// The enlarged view is reset to the default drawable before it is hidden, so it no
			// longer holds the shown bitmap.
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		case R.id.biaoti_title_rightbutton2:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Slots 0 to 3 each need either a typed value or a photo; slots 4 to 6 may stay empty.
			if(dataArr[0].equals("")&&imageArr[0].equals("")){
				Toast.makeText(this, "机具识别器位置无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[1].equals("")&&imageArr[1].equals("")){
				Toast.makeText(this, "铲间距无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[2].equals("")&&imageArr[2].equals("")){
				Toast.makeText(this, "拖拉机和深松机整体照无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			if(dataArr[3].equals("")&&imageArr[3].equals("")){
				Toast.makeText(this, "铅封代表照无照片", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//先上传图片，后上传基本信息
			mProBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			// The search starts at upindex, not at 0, so a retry after a failed image upload
			// resumes at the slot that failed and skips the slots already sent.
			int i = upindex;
			for (; i < imageArr.length; i++) {
				if(!imageArr[i].equals("")){  //找出图片不为空的
					upindex = i;
					break;
				}
			}
			// Index 7 equals the slot count and means no picture is left to send. Handlers also
			// park upindex at 7 after a basic-info reply, so a later tap resends only the basic
			// info and reuses references already in upImageArr, unless a photo was taken since.
			if(i==7||upindex==7){  //没有待上传的图片，直接上传基本信息
				upJiBenXinXi();
			}else{
			   uploadImage();
			}
			
			break;
		}
		
	}
	/**
	 * handler_pfail leaves upindex unchanged, so the next tap starts again at the same slot and
	 * keeps the references already in upImageArr.
	 */
	private Handler handler_pfail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			mProBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "上传失败,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Sends imageArr[upindex] on a new thread. A reply of "重新上传", or one that does not split into
	 * exactly two comma-separated parts, counts as a failure. Each success starts the next upload,
	 * so only one image upload runs at a time.
	 */
	private void uploadImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlstr = fuwuqi_url+"FileUploadServlet";  // 服务器的地址
				String res; 
				 File file = new File(imageArr[upindex]); 
				 res = UploadImageUtil.uploadFile(file, urlstr);
				 MyLog.e("tag", "res:" + res);
				 
				 
				 if(res.equals("重新上传")){
					 handler_pfail.sendEmptyMessage(2);
				     return;
				 }else{
				     if(res.split(",").length==2){
						 Message msg = new Message();
						 msg.obj = res;
						 handler_psucc.sendMessage(msg);
					 }else{
						 handler_pfail.sendEmptyMessage(2);
					 }
				 }
			}
		}).start();
	}

	/**
	 * For example, a reply of "a,b" stores "b" for the current slot. With photos in slots 0, 2 and
	 * 5, the chain goes 0 to 2 to 5. After slot 5 the scan runs out with i at 7, upindex is parked
	 * at 7, and the basic info is sent.
	 */
	private Handler handler_psucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String dateStr = (String)msg.obj;
			String[] dateArr = dateStr.split(",");  //以逗号分隔
			upImageArr[upindex] = dateArr[1];  //存储上传后服务器返回的字符串
			
			int i;
			
			for(i=upindex+1;i<imageArr.length;i++){
				if(!imageArr[i].equals("")){  //找出图片不为空的
					upindex = i;
					break;
				}
			}
			if(i == 7){
				upindex = 7;
				upJiBenXinXi();  //数组图片已不再有照片再上传，即上传基本信息,保存图片参数
			}else{
				uploadImage();  //上传图片
			}
		};
	};
	
	private Handler handler_null = new Handler(){
		public void handleMessage(Message msg) {
			mProBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			// Parking upindex at 7 means the next upload tap sends only the basic info, unless a photo is taken first.
			upindex = 7;  //不再上传信息
			Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * The post succeeded but the JSON had no "ztm" key.
	 */
	private Handler handler_ztm = new Handler(){
		public void handleMessage(Message msg) {
			mProBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			upindex = 7;  //不再上传信息
			Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Every reply parks upindex at 7. Only "0" finishes the activity; the three known codes and
	 * any other value show a toast and keep the screen open for another try.
	 */
	private Handler handler_data = new Handler(){
		public void handleMessage(Message msg) {
			mProBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			upindex = 7;  //不再上传信息
			String ztm = (String)msg.obj;
			if(ztm.equals("001101")){
				Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
				return;
			}
			if(ztm.equals("000103")){
				Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
				return;
			}
			if(ztm.equals("000102")){
				Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
				return;
			}
			if(ztm.equals("0")){
				Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * Each slot sends its typed value if one exists, else its uploaded photo reference; an empty
	 * slot from 1 to 6 becomes "0". For example, dataArr[0]="5", upImageArr[1]="p" and the rest
	 * empty give "5$p$0$0$0$0$0".
	 */
	private void upJiBenXinXi(){
		if(isStop){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + upload_url;
				
				String check_content = null;
				for(int i=0; i<dataArr.length;i++){
					if(i==0){
						if(!dataArr[i].equals("")){
							check_content = dataArr[i];
						}else{
							if(!upImageArr[i].equals("")){
								check_content = upImageArr[i];
							}
						}
					}else{
						if(!dataArr[i].equals("")){
							check_content = check_content+"$"+dataArr[i];
						}else{
							if(!upImageArr[i].equals("")){
								check_content = check_content+"$"+upImageArr[i];
							}else{
								check_content = check_content+ "$"+0;
							}
						}
					}
				}
				List<NameValuePair> lan_list = new ArrayList<NameValuePair>();
			    lan_list.add(new BasicNameValuePair("m", "check"));
			    lan_list.add(new BasicNameValuePair("vhcid", vhcid));
			    lan_list.add(new BasicNameValuePair("check_content", check_content));
			    lan_list.add(new BasicNameValuePair("zjf", zjf));
			    lan_list.add(new BasicNameValuePair("sbcs", sbcs));
			   
			    // The post runs on this worker thread, and its result is passed only to the
			    // handlers below.
			    HttpPostRequest post = new HttpPostRequest(NongJiQiTaLiJuZhaoPianActivity.this);
				String result = post.httpPostRequest(url, lan_list);
				MyLog.e("tag", "结果:"+result);
				// A null reply and a reply without "ztm" get separate messages. A reply that is
				// not JSON is logged and reported as a failed upload.
				if(result==null){
					handler_null.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject job = new JSONObject(result);
					
					if(job.has("ztm")){
						String ztm = job.getString("ztm");
						Message msg = new Message();
						msg.obj = ztm;	
						handler_data.sendMessage(msg);
					}else{
						handler_ztm.sendEmptyMessage(1);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					handler_pfail.sendEmptyMessage(2);
				}
			}
		}).start();
	}
	/**
	 * httpData got a reply whose ztm is not "0".
	 */
	private Handler handler1 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			String ztm = (String)msg.obj;
			Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "ztm为"+ztm+",返回有误", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * The stored check_content did not split into exactly seven parts.
	 */
	private Handler handler2 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "填写的数据不合格", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * httpData has already filled dataArr in place, so the list is redrawn from the new values.
	 */
	private Handler handler3 = new Handler(){
		public void handleMessage(Message msg) {
			mProBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			mAdapter.huiDiaoFun();
		};
	};
	/**
	 * The stored record exists but its check_content is empty.
	 */
	private Handler handler4 = new Handler(){
		public void handleMessage(Message msg) {
			mProBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Toast.makeText(NongJiQiTaLiJuZhaoPianActivity.this, "没有上传信息", Toast.LENGTH_SHORT).show();
		};
	};
	@Override
	public void paizhaoclickFun(int index) {  //拍照
		this.index = index;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		File file = new File(camera_path);  
		if (!file.exists()) {  
            file.mkdirs();  
        }  
		SimpleDateFormat sd = new SimpleDateFormat("yyyyMMddHHmmss");
        long time = System.currentTimeMillis();
        Date mDate = new Date(time);
        String fileName = "MT"+sd.format(mDate)+".jpg";
        photo_name = fileName;
        File file2 = new File(file, fileName);  
        intent.putExtra("orientation", 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file2));
  
        startActivityForResult(intent, 103); 
		
	}
	@Override
	public void imageclickFun(Bitmap bitmap) {
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture leaves the arrays unchanged.
		if (resultCode == RESULT_OK) {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
                Toast.makeText(this, "sd卡不存在", Toast.LENGTH_SHORT).show();  
                return;  
            }  
	       	  
			// The path is rebuilt from photo_name, which survives recreation through
			// onSaveInstanceState.
			String path = camera_path+"/"+photo_name;
			Bitmap bitmap1 = compressImageFromFile(path);
			if (bitmap1 == null) {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			
			 // A Canvas needs a mutable bitmap, so the decoded image is copied as a mutable
			 // RGB_565 bitmap before the text is drawn on it.
			 Bitmap msrcBitmap = bitmap1.copy(Bitmap.Config.RGB_565, true);
			 Canvas canvas = new Canvas(msrcBitmap);
	        // 重新绘制的图片
			 canvas.drawBitmap(bitmap1, 0, 0, null);
			 Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
			 mPaint.setColor(Color.RED);
			 mPaint.setTextSize(26);
			 mPaint.setTypeface(Typeface.create("宋体", Typeface.BOLD));  //字体类型
			 mPaint.setTextAlign(Paint.Align.LEFT);  //字体对齐方式
			 // For example, a longitude of "116.123456" becomes "116.1235". The text is drawn
			 // longitude first, 20 px from the left, with its baseline 30 px above the bottom
			 // edge.
			 String lonstr = String.format("%.4f",Double.parseDouble(chuan_lng));
			 String latstr = String.format("%.4f",Double.parseDouble(chuan_lat));
			 canvas.drawText("坐标: "+lonstr+","+latstr, 20, bitmap1.getHeight()-30, mPaint);
			
			 canvas.save();
			 canvas.restore();
			 
			
			// The decoded source can be freed once the copy holds its pixels.
			if (!bitmap1.isRecycled()) {
				bitmap1.recycle();
				System.gc();
			}
			
			File file = new File(camera_path);  
			if (!file.exists()) {  
	            file.mkdir();  
	        }  
			File file2 = new File(file, photo_name);
		 	
			// saved stays true only if compress reports success and neither flush nor close
			// throws. The stamped image overwrites the camera's file as JPEG at quality 70.
			boolean saved = false;
			BufferedOutputStream bos = null;
	        try {
	            // 在指定的绝对路径中创建一个文件   
	            bos = new BufferedOutputStream(new FileOutputStream(file2));
	            // 压缩图片
	            saved = msrcBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
	            bos.flush();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            saved = false;
	            e.printStackTrace();
	        } finally {
	        	if (bos != null) {
	        		try {
	        			bos.close();
	        		} catch (IOException e) {
	        			saved = false;
	        			e.printStackTrace();
	        		}
	        	}
	        }
	        if (!saved) {
	        	msrcBitmap.recycle();
	        	Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
	        	return;
	        }
			
	        // The path is recorded and any older reference for the slot is cleared so a stale one
	        // is not posted. upindex is pulled back to this slot. For example, if upindex is 7 and
	        // slot 3 is retaken, it becomes 3, and the next tap re-uploads slot 3 and every later
	        // slot that has a photo.
	        imageArr[index] = camera_path+"/"+photo_name;
	        upImageArr[index] = "";
	        if(index < upindex){
	        	upindex = index;
	        }
			mAdapter.notifyDataSetChanged();
			
			MyLog.e("tag", "照片的路径:"+imageArr[index]);
			
			if(!msrcBitmap.isRecycled()){
				msrcBitmap.recycle();
				System.gc();
			}
			if(!bitmap1.isRecycled()){
				bitmap1.recycle();
				System.gc();
			}
		}
		
	}
	/**
	 * 从本地文件中加载Bitmap,失败则返回null
	 * 
	 * @param path
	 * @return Bitmap
	 */
	private Bitmap compressImageFromFile(String path) {
		// The first decode reads only the dimensions into opts, without allocating pixels.
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, opts);
			int scale = 1;
			// Portrait images divide height by 640 and width by 480, landscape the reverse, and
			// the smaller factor is kept. The division is on ints, so a 3264x2448 image gives
			// 3264/640=5 and 2448/480=5, a factor of 5. Anything below 480 on the short side gives
			// 0, which falls back to a factor of 3.
			if (opts.outHeight > opts.outWidth) {
				scale = (int) Math.ceil(opts.outHeight / 640);
				
				int scale2 = (int) Math.ceil(opts.outWidth / 480);
				scale = scale < scale2 ? scale : scale2;
			} else {
				scale = (int) Math.ceil(opts.outHeight / 480);
				int scale2 = (int) Math.ceil(opts.outWidth / 640);
				scale = scale < scale2 ? scale : scale2;
			}
			if (scale > 0) {
				opts.inSampleSize = scale;
			} else {
				opts.inSampleSize = 3;
			}
			// RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, at the cost of alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			 opts.inPurgeable = true;
			 opts.inInputShareable = true;
			 
			opts.inJustDecodeBounds = false;
			InputStream fs = new FileInputStream(path);
			Bitmap bmp = BitmapFactory.decodeStream(fs, null, opts);

			fs.close();
			return bmp;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Fetches the stored check for vhcid. An empty reply, or one missing ztm, data or
	 * check_content, calls httpData again, and each call starts a fresh thread; only isStop or
	 * another outcome ends the repeats.
	 */
	private void httpData() {
		if(isStop){
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + huoqu_url+vhcid;
				MyLog.e("tag", "获取url:"+url);
				HttpGetRequest get = new HttpGetRequest(NongJiQiTaLiJuZhaoPianActivity.this);
				String result = get.httpGetRequest(url);
				MyLog.e("tag", "返回数据:"+result);
				if(result.length()==0){
					httpData();
					return;
				}
				try {
					JSONObject job = new JSONObject(result);
					if(job.has("ztm")){
						String ztm = job.getString("ztm");
						
						if(ztm.equals("0")){  //编号0为正确
							if(job.has("data")){
								JSONObject job2 = job.getJSONObject("data");
								if(job2.has("check_content")){
									String check_content = job2.getString("check_content");
									if(check_content.equals("")||check_content==null||check_content.length()==0){
										handler4.sendEmptyMessage(4);
										return;
									}
									// "[$]" matches a literal dollar sign, because a bare "$" is a
									// regex anchor. Trailing empty fields are dropped by split, so
									// the count must come out exactly 7 to match dataArr.
									String[] arr = check_content.split("[$]");
									if(arr.length==dataArr.length){
										for(int i=0; i<arr.length;i++){  //把数据赋值给数据集合
											// "0" turns back into an empty slot, the reverse of
											// the filler upJiBenXinXi writes.
											if(arr[i].equals("0")){
												dataArr[i] ="";
											}else{
												dataArr[i] = arr[i];
											}
										}
										StringBuilder buffer = new StringBuilder();
										for(int i=0; i<dataArr.length;i++){
											if(i==dataArr.length-1){
												buffer.append(dataArr[i]);
											}else{
												buffer.append(dataArr[i]+"--");
											}
										}
										MyLog.e("tag", "获取的数据:"+buffer.toString());
										handler3.sendEmptyMessage(3);
									}else{
										handler2.sendEmptyMessage(2);
                                        return;
									} 
								}else{
									httpData();
								}
							}else{
								httpData();
							}
						}else{
							Message msg = new Message();
							msg.obj = ztm;
							handler1.sendMessage(msg);
						}
					}else{
						httpData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 验证网络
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo_name", photo_name);
		outState.putInt("index", index);
	}
	
	@Override
	protected void onDestroy() {
		isStop = true;
		mAdapter.stopHttp();
		super.onDestroy();
	}
}
