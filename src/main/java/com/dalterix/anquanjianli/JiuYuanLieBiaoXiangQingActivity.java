/*
 * Shows the detail of one entry passed in as a string list and loads up to four of its photos from
 * the server. It also gets a single location fix, which the user needs before navigation can open.
 * Photos load one at a time: httpImageBitMap downloads the name at imageindex on a worker thread
 * and posts the result to handler_succ. The handler fills the matching image view and, if more
 * names remain, raises imageindex and starts the next download. imageindex is the only link
 * between a download and its slot. isStop, set in onDestroy, keeps new downloads from starting.
 */
package com.dalterix.anquanjianli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.MyLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class JiuYuanLieBiaoXiangQingActivity extends BaseActivity implements View.OnClickListener{
	private ArrayList<String> data;
	private ImageView blackImage,telImageV,dhImageV,imageView1,imageView2,imageView3,imageView4,bigImage;
	private TextView biaotiText,fbrText,glbmText,lxdhText,gddhText,fbdhText,fbsjText,sgwzText,zysmText;
	private SharedPreferences sharedPreferences;
	private String uid,fuwuqi_url,imageUrl = "photos2",imageFuwuqi_url;
	private String[] imageArr;
	private boolean isStop = false;
	/**
	 * Only the main thread changes this, in onCreate and handler_succ. A worker thread reads it
	 * when building its URL, before the next change.
	 */
	private int imageindex;//网络图片的下标
	private Bitmap bitmap1,bitmap2,bitmap3,bitmap4;
	private AMapLocationClient mLocationClient = null;// 声明AMapLocationClient类对象
	/**
	 * Zero means no fix yet, and the navigation button refuses to open while dingwei_lat is zero.
	 */
	private double dingwei_lat = 0,dingwei_lng = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiuyuanliebiaoxiangqing);
		// Slots 0, 1, 2, 4, 5, 6, 10 and 11 fill text views. Slot 7 holds comma-separated photo
		// names, and slots 9 and 8 are parsed as doubles for navigation. A shorter list throws
		// here or later.
		data = getIntent().getStringArrayListExtra("xinxi");
		sharedPreferences = getSharedPreferences("aqjlzhlogin_success",MODE_PRIVATE);
		uid = sharedPreferences.getString("userid", "");
		fuwuqi_url = sharedPreferences.getString("fuwuqi_url","");
		// Keeps only the scheme and host of the saved server address. For a value shaped
		// scheme//host/app/api, urlArr is [scheme, host/app/api] and urlArr2[0] is host, so the
		// result is scheme//host/. A value without "//" makes urlArr[1] throw.
		String[] urlArr = fuwuqi_url.split("//");
		String[] urlArr2 = urlArr[1].split("/");	
		imageFuwuqi_url = urlArr[0] + "//" + urlArr2[0] + "/";
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("救援列表详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		fbrText = (TextView) findViewById(R.id.jiuyuanliebiaoxiangqing_faburen);
		
		telImageV = (ImageView) findViewById(R.id.jiuyuanliebiaoxiangqing_dadianhuaBu);
		dhImageV = (ImageView) findViewById(R.id.jiuyuanliebiaoxiangqing_daohangBu);
		
		glbmText = (TextView) findViewById(R.id.jiuyuanliebiaoxiangqing_glbm);
		lxdhText = (TextView) findViewById(R.id.jiuyuanliebiaoxiangqing_lxdh);
		
		gddhText = (TextView) findViewById(R.id.jiuyuanliebiaoxiangqing_gddh);
		fbsjText = (TextView) findViewById(R.id.jiuyuanliebiaoxiangqing_fbtime);
		
		fbdhText = (TextView) findViewById(R.id.jiuyuanliebiaoxiangqing_fbdh);
		sgwzText = (TextView) findViewById(R.id.jiuyuanliebiaoxiangqing_sgwz);
		
		zysmText = (TextView) findViewById(R.id.jiuyuanliebiaoxiangqing_zysm);
		imageView1 = (ImageView) findViewById(R.id.jiuyuanliebiaoxiangqing_image1);
		imageView2 = (ImageView) findViewById(R.id.jiuyuanliebiaoxiangqing_image2);
		imageView3 = (ImageView) findViewById(R.id.jiuyuanliebiaoxiangqing_image3);
		imageView4 = (ImageView) findViewById(R.id.jiuyuanliebiaoxiangqing_image4);
		
		bigImage = (ImageView) findViewById(R.id.jiuyuanliebiaoxiangqing_bigimageview);
		
		
		telImageV.setOnClickListener(this);
		dhImageV.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		bigImage.setOnClickListener(this);
		
		fbrText.setText(data.get(4));
		
		glbmText.setText("管理部门:" + data.get(0));
		lxdhText.setText("联系电话:" + data.get(1));
		gddhText.setText("固定电话:" + data.get(2));
		fbsjText.setText("发布时间:" + data.get(10));
		fbdhText.setText("发布电话:" + data.get(11));
		sgwzText.setText("事故位置:" + data.get(6));
		zysmText.setText("主要说明:" + data.get(5));
		// Without photos, the screen goes straight on to location. With photos but no network, it
		// shows a toast and skips the photos; location still starts.
		if(data.get(7).equals("")){  //图片路径为空
			
		}else{
			if(isNetConnected(this)){
				// With names "a,b,c", imageArr has length 3 and the chain fills image views 1 to
				// 3. Names past the fourth are never fetched.
				imageArr = data.get(7).split(",");
				imageindex = 0;
				httpImageBitMap();
			}else{
				Toast.makeText(JiuYuanLieBiaoXiangQingActivity.this, "请连接网络才能查看照片", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		// If construction fails, the client stays null and the setLocationListener call below
		// throws.
		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AMapLocationListener mLocationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// 用于接收异步返回的定位结果，参数是AMapLocation类型。
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					// The first fix without an error stops further updates. A failed fix leaves
					// both coordinates at zero.
					mLocationClient.stopLocation();     //停止定位
					dingwei_lat = amapLocation.getLatitude();  //获取纬度
					dingwei_lng = amapLocation.getLongitude();  //获取经度
				}
			}
		}
		};
		// 设置定位监听
		mLocationClient.setLocationListener(mLocationListener);
		// 设置定位模式为高精度模式
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// 设置定位参数
		option.setOnceLocation(true);
		mLocationClient.setLocationOption(option);
		// 启动定位
		mLocationClient.startLocation();
	}
	@Override
	public void onClick(View v) {
		// Each thumbnail shows its stored bitmap in the full-size view. A slot not yet loaded, or
		// one that got a non-200 reply, passes null.
		switch(v.getId())
		{
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.jiuyuanliebiaoxiangqing_image1:    //显示大的image
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap1);
			break;
		case R.id.jiuyuanliebiaoxiangqing_image2:    //显示大的image
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap2);
			break;
		case R.id.jiuyuanliebiaoxiangqing_image3:    //显示大的image
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap3);
			break;
		case R.id.jiuyuanliebiaoxiangqing_image4:    //显示大的image
			bigImage.setVisibility(View.VISIBLE);
			bigImage.setImageBitmap(bitmap4);
			break;
		case R.id.jiuyuanliebiaoxiangqing_bigimageview:  //隐藏大的image
			// Tapping the enlarged image drops its bitmap before hiding it, while the thumbnails
			// keep their own bitmaps.
			bigImage.setImageDrawable(null);
			System.gc();
			bigImage.setVisibility(View.GONE);
			
			break;
		case R.id.jiuyuanliebiaoxiangqing_dadianhuaBu:   ///拨打电话
			AlertDialog.Builder builder = new AlertDialog.Builder(JiuYuanLieBiaoXiangQingActivity.this);//新建Builder对象
			builder.setIcon(android.R.drawable.ic_dialog_info);	//设置图片
			builder.setTitle("是否拨打" + data.get(11));	//设置标题
			// Because the dialog cannot be cancelled, only its two buttons close it.
			builder.setCancelable(false);	//设置是否可以返回键
			//确定按钮的点击事件
			builder.setPositiveButton("拨打",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL dials slot 11 directly instead of opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse ("tel:" + data.get(11)));
					startActivity(intent);
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			//创建出来并显示
			AlertDialog dialogatop = builder.create();
			dialogatop.show();
			break;
		case R.id.jiuyuanliebiaoxiangqing_daohangBu:
			// Only dingwei_lat is checked, because a zero latitude is read as no fix.
			if(dingwei_lat == 0){
				Toast.makeText(JiuYuanLieBiaoXiangQingActivity.this, "未定位成功", Toast.LENGTH_LONG).show();
				return;
			}
			NavigationDialog navigationDialog = new NavigationDialog(JiuYuanLieBiaoXiangQingActivity.this,
					dingwei_lat,dingwei_lng,Double.parseDouble(data.get(9)),Double.parseDouble(data.get(8)));
			navigationDialog.showNavigationAppChooser();
			break;
		
		}
	}
	
	
	
	private void httpImageBitMap()
	{
		// Once onDestroy has set isStop, no further download starts, but one already running still
		// posts its result.
		if(isStop == false)
		{
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Joins the host root, imageUrl and the current name, for example
						// scheme//host/ + photos2 + / + a.jpg.
						String str = imageFuwuqi_url + imageUrl + "/" + (imageArr[imageindex]);
						MyLog.e("tag","照片url:" + str);
						URL url = new URL(str);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(8000);
						connection.setRequestMethod("GET");
						MyLog.e("tag","状态码:" + connection.getResponseCode());
						if(connection.getResponseCode() == 200)
						{
							InputStream inputStream = connection.getInputStream();
							Bitmap bitmap;
							try {
								bitmap = BitmapFactory.decodeStream(inputStream);
							} finally {
								inputStream.close();
								connection.disconnect();
							}
							Message message = new Message();
							message.obj = bitmap;
							// The message carries only the bitmap, and the handler takes the slot
							// from imageindex.
							handler_succ.sendMessage(message);
						}
						else
						{			
							connection.disconnect();
							// A non-200 reply leaves this slot empty and moves on to the
							// next index.
							handler_succ.sendEmptyMessage(0);
						}
					} catch (Exception e) {

					}
					
				}
			}).start();
		}
	}
	
	//图片
	private Handler handler_succ = new Handler()
	{
		// The Handler is created with the activity on the main thread, so this runs there and may
		// touch views. Each case fills one slot and starts the next download only if imageArr has
		// a name for it. Case 3 never chains, which caps the photos at four. For example, length 2
		// fills slot 0, chains to 1, fills slot 1, then stops because 2 > 2 is false.
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			switch(imageindex)
			{
			case 0:
				imageView1.setVisibility(View.VISIBLE);
				imageView1.setImageBitmap(bitmap);
				bitmap1 = bitmap;
				if(imageArr.length>1)
				{
					imageindex = 1;
					httpImageBitMap();
				}
				break;
			case 1:
				imageView2.setVisibility(View.VISIBLE);
				imageView2.setImageBitmap(bitmap);
				bitmap2 = bitmap;
				if(imageArr.length>2)
				{
					imageindex = 2;
					httpImageBitMap();
				}
				break;
			case 2:
				imageView3.setVisibility(View.VISIBLE);
				imageView3.setImageBitmap(bitmap);
				bitmap3 = bitmap;
				if(imageArr.length>3)
				{
					imageindex = 3;
					httpImageBitMap();
				}
				break;
			case 3:
				imageView4.setVisibility(View.VISIBLE);
				imageView4.setImageBitmap(bitmap);
				bitmap4 = bitmap;
				break;
			}		
		};
	};
	
	/**
	 * Returns true only when the context is non-null and an active network exists, is connected
	 * and is available.
	 */
	public boolean isNetConnected(Context context)
	{
		if(context!=null)
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if(networkInfo!=null&&networkInfo.isConnected())
			{
				return networkInfo.isAvailable();
			}
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Set before releasing the location client, so handler callbacks that arrive afterward
		// start no new downloads.
		isStop = true;
		if(mLocationClient != null){
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
}
