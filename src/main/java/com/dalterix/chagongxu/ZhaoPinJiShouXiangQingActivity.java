/*
 * Shows the details of one recruiting post handed over in the "xinxi" extra by
 * ZhaoPinJiShouActivity, with a confirmed phone call to its contact and navigation from the device
 * to the post's coordinates. onCreate fills the text views by fixed indexes, then starts a
 * one-shot high-accuracy AMap fix whose listener stores latitude and longitude in fields. The
 * navigation click needs that fix, and onDestroy stops and releases the location client.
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

public class ZhaoPinJiShouXiangQingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView text_faburen,text_baochou,text_lxdh,text_fbtime,text_zyqy,text_clms,text_shuoming;
	private ImageView image_dianhua,image_daohang;
	/**
	 * Indexes follow the row order built in ZhaoPinJiShouActivity.httpData: 0 name, 1 phone, 2
	 * daily pay, 3 vehicle description, 4 work area, 5 remark, 6 publish date, 7 longitude, 8
	 * latitude.
	 */
	private ArrayList<String> itemList;
	private AMapLocationClient mLocationClient = null;
	/**
	 * Current position. A value of 0 means no fix yet, and the navigation click tests for it.
	 */
	private double dingwei_lat = 0,dingwei_lng = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgxzhaopinjishouxiangqing);
		CloseActivityClass.activityList.add(this);
		
		Intent intent = getIntent();
		itemList = intent.getStringArrayListExtra("xinxi");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("招聘机手详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		text_faburen = (TextView) findViewById(R.id.cgxzhaopinjishouxiangqing_faburen);
		text_baochou = (TextView) findViewById(R.id.cgxzhaopinjishouxiangqing_baochou);
		text_lxdh = (TextView) findViewById(R.id.cgxzhaopinjishouxiangqing_lxdh);
		text_fbtime = (TextView) findViewById(R.id.cgxzhaopinjishouxiangqing_fabutime);
		text_zyqy = (TextView) findViewById(R.id.cgxzhaopinjishouxiangqing_zyqy);
		text_clms = (TextView) findViewById(R.id.cgxzhaopinjishouxiangqing_clms);
		text_shuoming = (TextView) findViewById(R.id.cgxzhaopinjishouxiangqing_shuoming);
		image_dianhua = (ImageView) findViewById(R.id.cgxzhaopinjishouxiangqing_dadianhuaBu);
		image_daohang = (ImageView) findViewById(R.id.cgxzhaopinjishouxiangqing_daohangBu);
		
		// Display needs at least seven entries and navigation needs nine. A missing extra leaves
		// itemList null, and these calls throw.
		text_faburen.setText(itemList.get(0));
		text_baochou.setText("报酬(天):" + itemList.get(2));
		text_lxdh.setText("联系方式:" + itemList.get(1));
		text_fbtime.setText("发布时间:" + itemList.get(6));
		text_zyqy.setText("作业区域:" + itemList.get(4));
		text_clms.setText("车辆描述:" + itemList.get(3));
		text_shuoming.setText("说明:" + itemList.get(5));
		
		image_dianhua.setOnClickListener(this);
		image_daohang.setOnClickListener(this);
		
		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the client could not be built, the screen still works but no fix is ever stored, so
		// navigation keeps reporting failure.
		if (mLocationClient == null) {
			return;
		}
		AMapLocationListener mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if (amapLocation != null) {
					// Only error code 0 counts as a fix, and the first such fix stops further
					// updates.
					if (amapLocation.getErrorCode() == 0) {
						mLocationClient.stopLocation();
						dingwei_lat = amapLocation.getLatitude();
						dingwei_lng = amapLocation.getLongitude();
					} 
				} 
			}
		};
		mLocationClient.setLocationListener(mLocationListener);
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// One fix is enough, because the position serves only as the navigation start.
		option.setOnceLocation(true);
		mLocationClient.setLocationOption(option);		
		mLocationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		// The client is null when construction failed in onCreate.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.cgxzhaopinjishouxiangqing_dadianhuaBu:
			AlertDialog.Builder builder = new AlertDialog.Builder(ZhaoPinJiShouXiangQingActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			// Index 1 is both shown in the title and dialed below.
			builder.setTitle("是否拨打" + itemList.get(1));
			builder.setCancelable(false);
			builder.setPositiveButton("拨打",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL dials without opening the dialer, which Android allows
							// only when the CALL_PHONE permission is granted.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
									+ itemList.get(1)));
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
			break;
		case R.id.cgxzhaopinjishouxiangqing_daohangBu:
			// Relies on the field default 0 as the no-fix sentinel.
			if (dingwei_lat == 0) {
				Toast.makeText(ZhaoPinJiShouXiangQingActivity.this, "未定位成功",
						Toast.LENGTH_LONG).show();
			} else {
				// Passes the post's stored latitude (index 8) and then its longitude (index 7)
				// after the current position. Double.parseDouble throws NumberFormatException on
				// non-numeric text.
				NavigationDialog dialog = new NavigationDialog(ZhaoPinJiShouXiangQingActivity.this, dingwei_lat,
						dingwei_lng, Double.parseDouble(itemList.get(8)),
						Double.parseDouble(itemList.get(7)));
				dialog.showNavigationAppChooser();
			}
			break;
		default:
			break;
		}
	}

}
