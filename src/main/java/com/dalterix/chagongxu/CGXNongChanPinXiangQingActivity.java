/*
 * Shows one listing from the ten-string list passed as "xinxi", reading each field by its index.
 * At start it asks the location client for a single high-accuracy fix and keeps the user's own
 * latitude and longitude. The call button asks for confirmation, then dials the contact at index
 * 1. The navigation button passes the user's position and the listing's latitude (index 8) and
 * longitude (index 7) to `NavigationDialog`. The location client is stopped and released in
 * `onDestroy`.
 */
package com.dalterix.chagongxu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;

public class CGXNongChanPinXiangQingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView text_faburen,text_spzl,text_spmc,text_lxdh,text_fbtime,text_jywz,text_shuoming;
	private ImageView image_dianhua,image_daohang;
	
	/**
	 * Index order is set by the list screen: 0 username, 1 contact, 2 kind, 3 name, 4 remark, 5
	 * position, 6 date, 7 lng, 8 lat, 9 id.
	 */
	private ArrayList<String> itemList;
	private AMapLocationClient mLocationClient = null;
	/**
	 * These stay 0 until a fix succeeds; the navigation button treats a latitude of 0 as "not
	 * located".
	 */
	private double dingwei_lat=0,dingwei_lng=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgxnongchanpinxiangqing);
		
		//将Activity存入list
		CloseActivityClass.activityList.add(this);
		
		Intent intent = getIntent();
		// Filled by `CGXNongChanPinActivity` from the row the user tapped.
		itemList = intent.getStringArrayListExtra("xinxi");
		
		//标题栏设置
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("农产品详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		//获得controls
		text_faburen = (TextView) findViewById(R.id.cgxnongchanpinxiangqing_faburen);
		text_spzl = (TextView) findViewById(R.id.cgxnongchanpinxiangqing_spzl);
		text_spmc = (TextView) findViewById(R.id.cgxnongchanpinxiangqing_spmc);
		text_lxdh = (TextView) findViewById(R.id.cgxnongchanpinxiangqing_lxdh);
		text_fbtime = (TextView) findViewById(R.id.cgxnongchanpinxiangqing_fabutime);
		text_jywz = (TextView) findViewById(R.id.cgxnongchanpinxiangqing_jywz);
		text_shuoming = (TextView) findViewById(R.id.cgxnongchanpinxiangqing_shuoming);
		image_dianhua = (ImageView) findViewById(R.id.cgxnongchanpinxiangqing_dadianhuaBu);
		image_daohang = (ImageView) findViewById(R.id.cgxnongchanpinxiangqing_daohangBu);
		
		text_faburen.setText(itemList.get(0));
		text_spzl.setText("商品种类:"+itemList.get(2));
		text_spmc.setText("商品名称:"+itemList.get(3));
		text_lxdh.setText("联系方式:"+itemList.get(1));
		text_fbtime.setText("发布日期:"+itemList.get(6));
		text_jywz.setText("交易位置:"+itemList.get(5));
		text_shuoming.setText("说明:"+itemList.get(4));
		
		image_dianhua.setOnClickListener(this);
		image_daohang.setOnClickListener(this);
		
		//定位程序
		try {
			// The constructor can throw; the exception is only printed.
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AMapLocationListener mLocationListener = new AMapLocationListener() {
			
			@Override
			public void onLocationChanged(AMapLocation location) {
				if (location != null) {  
					if (location.getErrorCode() == 0) {
						//定位成功回调信息，设置相关信息  
					    mLocationClient.stopLocation();
					    dingwei_lat = location.getLatitude();//获取纬度  
					    dingwei_lng = location.getLongitude();//获取经度  
					}
				}
			}
		};
		mLocationClient.setLocationListener(mLocationListener);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Requests a single fix rather than continuous updates.
		mLocationOption.setOnceLocation(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}
	
	@Override
	protected void onDestroy() {
		// The null check allows for a client that was never created; setting it to null drops the
		// released client.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			
			this.finish();
			break;
			
		case R.id.cgxnongchanpinxiangqing_dadianhuaBu:
			
			AlertDialog.Builder builder = new AlertDialog.Builder(CGXNongChanPinXiangQingActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("是否拨打"+itemList.get(1));  
			builder.setCancelable(false);  
			builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
				@Override  
				public void onClick(DialogInterface dialog, int which)  
				{ 
					// `ACTION_CALL` dials without opening the dialer first, so this dialog is the
					// only confirmation; Android requires the CALL_PHONE permission for it.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + itemList.get(1)));//直接拨打电话
					startActivity(intent);
				}  
			});  
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener()  
			{  
			    @Override  
			    public void onClick(DialogInterface dialog, int which)  
			    {  
			  
			    }  
			});  
			AlertDialog dlg = builder.create();  
			dlg.show();
			
			break;
		case R.id.cgxnongchanpinxiangqing_daohangBu:
			
			// A latitude of exactly 0 means no fix has arrived yet.
			if (dingwei_lat == 0) {
				Toast.makeText(this, "未定位成功", Toast.LENGTH_LONG).show();
			}else {
				// Argument order is the user's latitude and longitude, then the listing's latitude
				// (index 8) and longitude (index 7).
				new NavigationDialog(CGXNongChanPinXiangQingActivity.this, dingwei_lat, dingwei_lng, 
						Double.parseDouble(itemList.get(8)), Double.parseDouble(itemList.get(7))).showNavigationAppChooser();
			}
			
			break;

		default:
			break;
		}
		
	}

}
