/*
 * Lets a user photograph up to 25 inspection slots, stamps each photo with the plot's coordinates,
 * then uploads the photos one at a time and finally posts a form with the collected results. The
 * list adapter calls paizhaoclickFun to start the camera for a slot and imageclickFun to show a
 * preview, and onActivityResult stores the stamped file's path in imageArr. Tapping the upload
 * text starts a chain: uploadImage sends one photo on a worker thread, handler_psucc moves upindex
 * to the next filled slot, and once the last slot is passed upJiBenXinXi posts the form. Handlers
 * bring each result back to the main thread to hide the progress overlay and show the outcome.
 */
package com.torrolor.shengnongji.zhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.ZhiChiZhiJianZhaoPianBaseAdapter;
import com.torrolor.adapter.ZhiChiZhiJianZhaoPianBaseAdapter.MyZhiChiZhiJianZhaoPianListener;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhiChiZhiJianActivity extends BaseActivity implements OnClickListener,MyZhiChiZhiJianZhaoPianListener{

	private TextView biaotiText;
	private ImageView blackImage;
	
	private String fuwuqi_url;
	
	private EditText edit_pjsd,edit_dbl;
	
	private ImageView bigImage;
	private String uStr;
	/**
	 * Appended to fuwuqi_url to form the address that upJiBenXinXi posts the form to.
	 */
	private String upxinxi_url = "DeepAreaCheck.do";//基本信息上传链接
	private String xZuoYeLeixing,xZJF;
	// 滑动listivew相关
	private List<String> upImageList;
	/**
	 * Slot whose photo is being uploaded now; the value 25 means every slot has been passed.
	 */
	private int upindex = 0;// 索引
	/**
	 * Slot chosen in the last paizhaoclickFun call; onActivityResult writes the new photo's path
	 * into this slot.
	 */
	private int index;//当前点击到的索引
	/**
	 * An empty string marks a slot with no photo; otherwise the entry holds the path of the
	 * stamped JPEG.
	 */
	private String[] imageArr = { "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "" };// 25个
	private ZhiChiZhiJianZhaoPianBaseAdapter mAdapter;
	private ListView mListView;
	private String camera_path = Environment.getExternalStorageDirectory()+ "/zj_image";
	/**
	 * Set by paizhaoclickFun and read back in onActivityResult to find the file the camera wrote.
	 */
	private String photo_name;
	private String chuan_dkid,chuan_biaozhi,chuan_deep,chuan_lat,chuan_lng;
	
	private View blackView;
	private ProgressBar proBar;
	private TextView rightText;
	@Override
	protected void onCreate(Bundle arg0) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.zhichizhijian);
		SharedPreferences fuSP = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		fuwuqi_url = fuSP.getString("fuwuqi_url","");
		SharedPreferences sharedPreferences = getSharedPreferences("userid", MODE_PRIVATE);
		uStr = sharedPreferences.getString("userid", "");
		SharedPreferences isChenSP =  getSharedPreferences("mokuai",MODE_PRIVATE);
		xZuoYeLeixing = isChenSP.getString("mokuai","");
		SharedPreferences zSP = getSharedPreferences("xuanZJF",MODE_PRIVATE);
		xZJF = zSP.getString("zjf","");
		MyLog.e("tag", "--"+xZuoYeLeixing+"--");
		
		//获取数据
		Intent intent = getIntent();
		chuan_dkid = intent.getStringExtra("dkid");//地块id
		chuan_biaozhi = intent.getStringExtra("biaozhi");//来源标志
		chuan_lat   =  intent.getStringExtra("lat");
		chuan_lng = intent.getStringExtra("lng");
		// Only the "renwu" source passes a depth extra, so chuan_deep stays null for the others.
		if(chuan_biaozhi.equals("renwu")){
			chuan_deep = intent.getStringExtra("deep");
		}
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("直尺五区五点质检");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("上传");
		rightText.setOnClickListener(this);
		
		initZhngTi();
	}
	private void initZhngTi() {
		proBar = (ProgressBar) findViewById(R.id.zhichizhijian_probar);
		blackView = findViewById(R.id.zhichizhijian_blackview);
		
		edit_pjsd = (EditText) findViewById(R.id.zhichizhijian_pjsd_edit);
		edit_dbl = (EditText) findViewById(R.id.zhichizhijian_dbl_edit);
		
		
		bigImage = (ImageView) findViewById(R.id.zhichizhijian_bigimage);
		bigImage.setOnClickListener(this);
		upImageList = new ArrayList<String>();
		mListView = (ListView) findViewById(R.id.zhichizhijian_listview);
		mAdapter = new ZhiChiZhiJianZhaoPianBaseAdapter(ZhiChiZhiJianActivity.this,imageArr,this);
		mListView.setAdapter(mAdapter);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.zhichizhijian_bigimage:
			bigImage.setImageResource(R.drawable.moren);
			System.gc();
			bigImage.setVisibility(View.GONE);
			break;
		case R.id.biaoti_title_right:
			boolean isDis = isNetConnected(ZhiChiZhiJianActivity.this);
			if(!isDis){
				Toast.makeText(ZhiChiZhiJianActivity.this, "请连接网络才能上传", Toast.LENGTH_SHORT).show();
				return;
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			upImageList.clear();//上次没传成功时留下的路径不再带上
			// a counts the empty slots before the first photo; upImageList gets one "" for each,
			// so list positions match slot numbers. Example: photos in slots 2 and 5 leave the
			// list as ["", ""] with upindex 2, and uploadImage starts with slot 2.
			int a = 0;
			for (int i = 0; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				} else {
					upImageList.add("");
					a++;
				}
			}
			// With no photo at all the chain is skipped and the form is posted with 25 empty
			// entries.
			if (a == 25 || upindex == 25) {
				upJiBenXinXi();
			} else {
				uploadImage();
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 if (resultCode == RESULT_OK){
			 if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		            Toast.makeText(ZhiChiZhiJianActivity.this, "sd卡不存在", Toast.LENGTH_SHORT).show();
		            return;
		        }
				Bitmap mzImage = compressImageFromFile(camera_path+"/"+photo_name);
				if (mzImage == null) {//页面重建后没有照片名，或照片读不出来
					return;
				}
				// The copy is mutable, which a Canvas needs to draw on, and uses RGB_565 to halve
				// memory compared with ARGB_8888.
				Bitmap mBitmap = mzImage.copy(Bitmap.Config.RGB_565, true);
	        	Canvas mCanvas = new Canvas(mBitmap);
	        	mCanvas.drawBitmap(mzImage, 0, 0, null);
	        	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG
	                    | Paint.DEV_KERN_TEXT_FLAG);
	            mPaint.setColor(Color.RED);//颜色
	            mPaint.setTextSize(26);//设置字体大小
	            Typeface mTypeFace = Typeface.create("宋体",Typeface.BOLD);//字体,加粗
	            mPaint.setTypeface(mTypeFace);
	            mPaint.setTextAlign(Align.LEFT);//设置文字放的位置
	            double jingdu = Double.parseDouble(chuan_lng);
	            double weidu = Double.parseDouble(chuan_lat);
	            String jwdu = String.format("%.4f", jingdu)+","+(String.format("%.4f", weidu));
	            String riQiTime = "坐标: "+jwdu;
	            // The text's baseline sits 20 px from the left edge and 30 px above the bottom,
	            // with longitude first and then latitude, each to four decimals.
	            mCanvas.drawText(riQiTime,20,mzImage.getHeight()-30,mPaint);
	            mCanvas.save();
	            mCanvas.restore();
	            // The source is freed as soon as the copy holds its pixels; the isRecycled checks
	            // further down stop a second recycle.
	            if(!mzImage.isRecycled()) {
	            	mzImage.recycle();
	            	System.gc();
	            }
				File file = new File(camera_path);
				if(!file.exists()){
					file.mkdir();
				}
				File imageFile = new File(file,photo_name);//设置文件名称
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(imageFile));
					// The stamped, downscaled JPEG at quality 70 replaces the camera's original
					// under the same name.
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);//压缩图片
					bos.flush();
					bos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				imageArr[index] = imageFile.getPath();
				mAdapter.notifyDataSetChanged();
				MyLog.e("tag", "照片的路径:"+imageFile.getPath() );
				//回收mBitmap和mzImage
				if(!mBitmap.isRecycled()){
					mBitmap.recycle();
					System.gc();
				}
				if(!mzImage.isRecycled()){
					mzImage.recycle();
					System.gc();
				}
		   }
	}
	private Bitmap compressImageFromFile(String srcPath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight, so
			// nothing is read into memory here.
			options.inJustDecodeBounds = true;//不去真的解析图片，只是获取图片的头部信息--宽高等，
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
			//分别计算图片宽高两个方向的压缩比，取较小的那个
			int ww,hh,be = 1;
			// The 640 by 480 target is turned to match the photo's orientation. Integer division
			// has already dropped the remainder, so ceil changes nothing. Example: 3000 wide by
			// 4000 high gives hh = 4000/640 = 6 and ww = 3000/480 = 6, so the sample size is 6.
			if(options.outHeight>options.outWidth){
				hh = (int) Math.ceil(options.outHeight/640);//压缩图片最大的高度
				ww = (int) Math.ceil(options.outWidth/480);//压缩图片最大的宽度
			}else{
				hh = (int) Math.ceil(options.outHeight/480);
				ww = (int) Math.ceil(options.outWidth/640);
			}
			be = hh<ww?hh:ww;//得到压缩比
			// An image smaller than the target gives a ratio of 0, and in that case the sample
			// size is set to 3.
			if(be>0){
				options.inSampleSize = be;
			}else {
				options.inSampleSize = 3;
			}
			options.inPreferredConfig = Bitmap.Config.RGB_565;//设置为565的位图
			options.inPurgeable = true;//同时设置才会有效
			options.inInputShareable = true;
			options.inJustDecodeBounds = false;//设置为false 以便加载图片
			FileInputStream is = new FileInputStream(srcPath);
			bitmap = BitmapFactory.decodeStream(is,null,options);
			is.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached when the file is missing or can't be read, which onActivityResult treats as no
		// photo.
		return null;
	}
	/*
     * 上传图片
     */
	private void uploadImage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = fuwuqi_url +"FileUploadServlet";
				File file = new File(imageArr[upindex]);
				String res = UploadImageUtil.uploadFile(file, path);
				MyLog.e("tag", "res:" + res);
				// A reply equal to this marker, or one that does not split into exactly two
				// comma-separated parts, ends the chain through handler_pfail.
				if (res.equals("重新上传")) {
					handler_pfail.sendEmptyMessage(2);
				} else {
					String[] a = res.split(",");
					if (a.length == 2) {
						Message msg = new Message();
						msg.obj = res;
						handler_psucc.sendMessage(msg);
					} else {
						// 重新上传
						handler_pfail.sendEmptyMessage(2);
					}
				}
			}
		}).start();
	}
	/*
     * 上次图片第一个handler 失败
     */
	private Handler handler_pfail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			blackView.setVisibility(View.GONE);
			Toast.makeText(ZhiChiZhiJianActivity.this, "照片上传失败,"+ "重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	/*
     * 上次图片第二个handler 成功
     */
	private Handler handler_psucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String string = (String) msg.obj;
			String[] res = string.split(",");
			// At this point upImageList holds exactly upindex entries, so the second part of the
			// reply lands at the position of the slot just uploaded.
			upImageList.add(res[1]);
			int i;
			// Pads one "" for each empty slot after the one just uploaded and stops at the next
			// photo.
			for (i = upindex + 1; i < imageArr.length; i++) {
				if (!imageArr[i].equals("")) {
					upindex = i;
					break;
				} else {
					upImageList.add("");
				}
			}
			// i reaches 25 only when no photo is left after upindex, so the list now has 25
			// entries and the form can be sent.
			if (i == 25) {
				upindex = 25;
				upJiBenXinXi();
			} else {
				uploadImage();
			}
		}
	};
	/*
     * 上传基本信息
     */
	private void upJiBenXinXi() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = "";
				// Joins the 25 entries with "&" and adds the two typed values after them. Example:
				// a reply part "u" for slot 0 only, with 90 and 25 typed, gives "u" followed by 24
				// "&" and then "&dabiaolv:90&wqpjdeep:25".
				for (int i = 0; i < upImageList.size(); i++) {
					if (i == 0) {
						str = upImageList.get(i);
					} else {
						str = str + "&" + upImageList.get(i);
					}
				}
				String biaoZhunStr = str+"&dabiaolv:"+edit_dbl.getText().toString()+
						"&wqpjdeep:"+edit_pjsd.getText().toString();
				String upUrl = fuwuqi_url + upxinxi_url;
				List<NameValuePair> infoList = new ArrayList<NameValuePair>();
				infoList.add(new BasicNameValuePair("zuoye", xZuoYeLeixing));
				infoList.add(new BasicNameValuePair("zjf", xZJF));
				infoList.add(new BasicNameValuePair("m", "check5"));
				infoList.add(new BasicNameValuePair("alias",chuan_dkid));
				infoList.add(new BasicNameValuePair("check_content5",biaoZhunStr));
				// Any source other than "bulu", including "renwu", is sent as "0".
				if(chuan_biaozhi.equals("bulu")){//补录
					infoList.add(new BasicNameValuePair("biaozhi","1"));//补录
				}else {//画线
					infoList.add(new BasicNameValuePair("biaozhi","0"));//画线
				}
				HttpPostRequest httpPostRequest = new HttpPostRequest(ZhiChiZhiJianActivity.this);
				String result = httpPostRequest.httpPostRequest(upUrl,infoList);
				MyLog.e("tag", "结果:" + result);
				// A null result is reported with its own message, apart from a reply that has no
				// status code.
				if (result == null) {
					handler_null.sendEmptyMessage(0);
				} else {
					try {
						JSONObject root = new JSONObject(result);
						// A reply without "ztm", or one that is not JSON, gets the "no ztm" message.
						if (root.has("ztm")) {
							String ztm = root.getString("ztm");
							Message msg = new Message();
							msg.obj = ztm;
							handler_data.sendMessage(msg);
						}else {
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_ztm.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhiChiZhiJianActivity.this, "返回数据为null,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_ztm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhiChiZhiJianActivity.this, "返回数据无ztm,请重新上传", Toast.LENGTH_SHORT).show();
		}
	};
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm = (String) msg.obj;
			// Each known status code shows its own message; only "0" counts as success and closes
			// the screen, and an unknown code is shown as it is.
			if (ztm.equals("099001")) {
				Toast.makeText(ZhiChiZhiJianActivity.this, "地块不存在", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("001101")) {
				Toast.makeText(ZhiChiZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (ztm.equals("000103")) {
				Toast.makeText(ZhiChiZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else if(ztm.equals("000102")){
				Toast.makeText(ZhiChiZhiJianActivity.this, "无效访问", Toast.LENGTH_SHORT).show();
			} else if(ztm.equals("0")){
				Toast.makeText(ZhiChiZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else{
				Toast.makeText(ZhiChiZhiJianActivity.this, "ztm为:"+ztm+",上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public void paizhaoclickFun(int index) {
		this.index = index;
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(camera_path);	//camera_path全局变量定义file下sd卡的路径
		if(!file.exists()){//文件不存在就创建文件
			file.mkdirs();
		}
		// Names have one-second precision, so two captures in the same second share a name and the
		// later file replaces the earlier one.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		//以日期.jpg作为图片的名称
		photo_name = "MT"+(formatter.format(new Date(System.currentTimeMillis()))+".jpg");
		File out = new File(file, photo_name);	//创建图片文件
		intentFromCapture.putExtra("orientation", 0);
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(out));//直接把得到的照片保存到一个文件上
		// onActivityResult does not check this request code; any RESULT_OK result is treated as
		// this capture.
		startActivityForResult(intentFromCapture,103);
	}
	@Override
	public void imageclickFun(Bitmap bitmap) {
		// Tapping bigImage swaps in the default drawable and hides it again.
		bigImage.setImageBitmap(bitmap);
		bigImage.setVisibility(View.VISIBLE);
	}
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			// Returns true only when an active network exists and is both connected and available;
			// a null context or no active network gives false.
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
