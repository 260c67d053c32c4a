/*
 * Shows one person's details passed in by the caller as a string list, loads up to four photos
 * from the server one after another, and lets the user enlarge a photo, edit the person or delete
 * them. Photo loading is a chain: each background fetch hands its bitmap, or null on failure, to
 * handler_succ, which fills the slot chosen by imageindex and only then starts the next fetch, so
 * one request runs at a time. Deletion passes two confirmation dialogs, then a background GET
 * whose status code is routed to one of three handlers that hide the overlay. A successful delete
 * and a finished edit both return result code 2 to the caller.
 */
package com.dalterix.hezuosheguanli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//人员详情
public class RenYuanGuanLiXiangQingActivity extends BaseActivity implements View.OnClickListener{
	private TextView biaotiText,bianmaText,nameText,sexText,birthText,phoneText,zhuzhiText;
	private ImageView blackImage,imageView1,imageView2,imageView3,imageView4,bigImage;
	/**
	 * List from the caller: positions 0 to 5 are code, name, sex flag, birthday, phone and
	 * address, 6 is the comma-separated photo names and 7 the person id, so onCreate needs at
	 * least eight entries.
	 */
	private ArrayList<String> data;
	private String fuwuqi_url,imageFuwuqi_url;   //后台url
	private String[] imageArr;//图片路径数组,,,,分割	
	private int imageindex;   //图片标识:第几个
	/**
	 * Each stays null until its fetch returns, and a failed fetch stores null as well.
	 */
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;  //相册图
	private String uid;//用户id
	private Button shanchuBu,xiugaiBu;	
	private View blackView;  
	private ProgressBar proBar;		
	private String ryid;   //人员id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renyuanguanlixiangqing);
		data=getIntent().getStringArrayListExtra("data");
		SharedPreferences sharedPreferences = getSharedPreferences(
				"hzszhlogin_success", Context.MODE_PRIVATE);
		// Empty string when no id is stored; it is then sent as an empty u parameter on delete.
		uid = sharedPreferences.getString("userid2", "");
		PublicClass publicClass=new PublicClass();
		fuwuqi_url=publicClass.TDFUWUQI;
		String[] a=fuwuqi_url.split("//");
		String[] b=a[1].split("/");
		imageFuwuqi_url=a[0]+"//"+b[0]+"/";
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("人员详情");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		bianmaText=(TextView)findViewById(R.id.renyuanguanlixiangqing_nbbh);
		nameText=(TextView)findViewById(R.id.renyuanguanlixiangqing_xingming);
		sexText=(TextView)findViewById(R.id.renyuanguanlixiangqing_sex);
		birthText=(TextView)findViewById(R.id.renyuanguanlixiangqing_birth);
		phoneText=(TextView)findViewById(R.id.renyuanguanlixiangqing_phone);
		zhuzhiText=(TextView)findViewById(R.id.renyuanguanlixiangqing_zhuzhi);
		imageView1=(ImageView)findViewById(R.id.renyuanguanlixiangqing_image1);
		imageView2=(ImageView)findViewById(R.id.renyuanguanlixiangqing_image2);
		imageView3=(ImageView)findViewById(R.id.renyuanguanlixiangqing_image3);
		imageView4=(ImageView)findViewById(R.id.renyuanguanlixiangqing_image4);
		bigImage=(ImageView)findViewById(R.id.renyuanguanlixiangqing_bigimageview);
		blackView=(View)findViewById(R.id.renyuanguanlixiangqing_blackview);
		proBar=(ProgressBar)findViewById(R.id.renyuanguanlixiangqing_probar);
		shanchuBu=(Button)findViewById(R.id.renyuanguanlixiangqing_shanchu);
		xiugaiBu=(Button)findViewById(R.id.renyuanguanlixiangqing_xiugaibu);
		shanchuBu.setOnClickListener(this);
		xiugaiBu.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImage.setOnClickListener(this);
		bianmaText.setText("内部编码:"+data.get(0));
		nameText.setText("姓名:"+data.get(1));
		// Only the exact string "0" shows female; any other value, including empty, shows male.
		if(data.get(2).equals("0")){
			sexText.setText("性别:女");
		}else{
			sexText.setText("性别:男");
		}
		birthText.setText("生日:"+data.get(3));
		phoneText.setText("电话:"+data.get(4));
		zhuzhiText.setText("住址:"+data.get(5));
		// Used as the id parameter of the delete request.
		ryid=data.get(7);
		// An empty photo field starts no fetch; without a network only a toast is shown and this
		// code makes no thumbnail visible.
		if(!data.get(6).equals("")){
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络才能查看照片", Toast.LENGTH_SHORT).show();
			}else{
				// String.split drops trailing empty strings, so "a,b," gives two names; only the
				// first four are ever shown because handler_succ stops after index 3.
				imageArr=data.get(6).split(",");
				imageindex=0;
				httpImageBitMap();
			}			
		}
	}
	
	//图片请求
	private void httpImageBitMap(){
		// Only gates starting a new thread; a fetch already running still reports to handler_succ
		// after onDestroy.
		if (!isStop) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try {
						// imageindex is set on the main thread before this thread starts and is
						// not changed until handler_succ runs, so this read sees the index of the
						// photo being fetched.
						String url=imageFuwuqi_url+imageUrl+"/"+imageArr[imageindex];
						MyLog.e("tag","照片url:"+url);
						URL url2 = new URL(url);  
		                conn = (HttpURLConnection) url2.openConnection();  
		                conn.setConnectTimeout(8000);  
		                conn.setRequestMethod("GET");  
		                MyLog.e("tag","状态码:"+conn.getResponseCode());
		                // HttpURLConnection caches the response code, so the log call above does
		                // not send a second request.
		                if (conn.getResponseCode() == 200) {
		                	InputStream inputStream=conn.getInputStream();
		                	// decodeStream returns null for data it cannot decode; that null is
		                	// passed on and stored like a failed load.
		                	Bitmap pic = BitmapFactory.decodeStream(inputStream);  
		                	inputStream.close();
		                	Message message=new Message();
		                	message.obj=pic;
		                	handler_succ.sendMessage(message);
		                }else{
		                	// Any status other than 200 leaves this photo empty and moves on to
		                	// the next index.
		                	imageLoadFailed();
		                }		                
					} catch (Exception e) {
						// Bad URLs and I/O errors take the same path as a non-200 status, so the
						// chain never stalls on one photo.
						imageLoadFailed();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}
	}
	/**
	 * Folder name placed between the host root and each photo name; as a field initializer it is
	 * set before onCreate runs.
	 */
	private String imageUrl="photos2";
	/**
	 * Both the toast and the empty message go to the main thread; the empty message has a null
	 * obj, which handler_succ stores as the current slot's bitmap before moving on.
	 */
	private void imageLoadFailed(){
		handler_succ.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(RenYuanGuanLiXiangQingActivity.this, "照片加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		handler_succ.sendMessage(new Message());
	}
	/**
	 * Created without a looper argument while the activity is constructed, so it handles messages
	 * on the main thread, where views may be touched.
	 */
	private Handler handler_succ = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			// Each case fills the slot for the current index and advances only if the array holds
			// another name; with three names, index 2 fills the third view and stops since length
			// is not above 3, and case 3 never advances.
			switch (imageindex) {
			case 0:
				imageView1.setVisibility(View.VISIBLE);
				imageView1.setImageBitmap(bitmap);
				bitmap1=bitmap;
				if (imageArr.length>1) {
					imageindex=1;
					httpImageBitMap();
				}
				break;
			case 1:
				imageView2.setVisibility(View.VISIBLE);
				imageView2.setImageBitmap(bitmap);
				bitmap2=bitmap;
				if (imageArr.length>2) {
					imageindex=2;
					httpImageBitMap();
				}
				break;
			case 2:
				imageView3.setVisibility(View.VISIBLE);
				imageView3.setImageBitmap(bitmap);
				bitmap3=bitmap;
				if (imageArr.length>3) {
					imageindex=3;
					httpImageBitMap();
				}
				break;
			case 3:
				imageView4.setVisibility(View.VISIBLE);
				imageView4.setImageBitmap(bitmap);
				bitmap4=bitmap;
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.renyuanguanlixiangqing_image1:
			// Before its fetch finishes or after it fails the stored bitmap is null, and the
			// enlarged view shows no image.
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap1);
			break;
		case R.id.renyuanguanlixiangqing_image2:
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap2);
			break;
		case R.id.renyuanguanlixiangqing_image3:
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap3);
			break;
		case R.id.renyuanguanlixiangqing_image4:
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap4);
			break;
		case R.id.renyuanguanlixiangqing_bigimageview:
			// Clears the reference before hiding, so the enlarged view no longer holds the bitmap;
			// the thumbnail fields still keep theirs.
			bigImage.setImageDrawable(null);
			System.gc();//回收垃圾
			bigImage.setVisibility(View.GONE);
			
			break;
		case R.id.renyuanguanlixiangqing_shanchu:
			// The network is checked only here, before the first dialog, not again before the
			// request is sent.
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("确定要删除?");
				// 禁止关闭对话框
				builder.setCancelable(false);
				builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						twoTiShiDialog();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				builder.create().show(); 
			}
			break;
		case R.id.renyuanguanlixiangqing_xiugaibu:
			Intent intent=new Intent(this, RenYuanGuanLiXiuGaiActivity.class);
			intent.putStringArrayListExtra("data", data);
			// Request code 3 is not checked on return; onActivityResult reacts to result code 3
			// alone.
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Second confirmation; only its positive button starts the request, so deletion needs two
	 * confirmations.
	 */
	private void twoTiShiDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("删除不可恢复,确定要删除?");
		// 禁止关闭对话框
		builder.setCancelable(false);
		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// The overlay and progress bar are hidden again only by the three delete handlers.
				// An empty result posts no message to them.
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				httpShanChu();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.create().show();
	}
	private void httpShanChu(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Uses the full server address, unlike photo fetches, which use only its scheme
				// and authority.
				String urlString = fuwuqi_url+ "HzsUser.do?m=del&id="+ryid+"&u=" + uid;
				String result = new HttpGetRequest(RenYuanGuanLiXiangQingActivity.this).httpGetRequest(urlString);
				if (null != result && 0 != result.length()) {
					try {
						JSONObject object = new JSONObject(result);
						// getString throws JSONException when ztm is missing, which lands in the
						// catch below like invalid JSON.
						String ztm = object.getString("ztm");
						/**
						 * 0	删除成功
						 * 111104	该用户账号下有板车，不能删除
						 */
						if(ztm.equals("0")){
							// The what codes 1 and 2 are not read by the handlers; which handler
							// receives the message selects the outcome.
							handler_delsucc.sendEmptyMessage(1);
						}else if(ztm.equals("111104")){
							handler_notdel.sendEmptyMessage(2);
						}else{
							Message message=new Message();
							message.obj=ztm;
							handler_otherztm.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An empty obj makes the failure toast end with no code after its prefix.
						Message message=new Message();
						message.obj="";
						handler_otherztm.sendMessage(message);
					}
				}
			}
		}).start();
	}	
	private Handler handler_delsucc=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(RenYuanGuanLiXiangQingActivity.this,
					"删除成功", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent();
			// Result code 2 tells the caller the person changed; the edit path sends the same
			// code.
			setResult(2,intent);
			finish();
		};
	};
	private Handler handler_notdel=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(RenYuanGuanLiXiangQingActivity.this, "账号下有车,不允许删除", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_otherztm=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm=(String)msg.obj;
			Toast.makeText(RenYuanGuanLiXiangQingActivity.this, "删除失败,ztm为"+ztm, Toast.LENGTH_LONG).show();
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result code 3 closes this screen with result 2, whatever the request code.
		if(resultCode==3){
			Intent intent=new Intent();
			setResult(2,intent);
			finish();
		}
	}
	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetConnected(Context context) {
		// Returns false for a null context, no active network or one not connected; otherwise the
		// network's isAvailable decides.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	private boolean isStop=false;  //停止开线程
	@Override
	protected void onDestroy() {
		// Set before super so no new photo thread is started from here on.
		isStop=true;
		super.onDestroy();
	}
}
