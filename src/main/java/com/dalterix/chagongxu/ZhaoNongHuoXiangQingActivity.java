/*
 * Shows the details of one farm-work listing handed over as a string list in the "xinxi" extra,
 * and offers a confirmed phone call to its contact and navigation to its position. onCreate fills
 * the text views from fixed list indexes, then starts a one-shot high-accuracy AMap location
 * request whose listener writes the device's latitude and longitude into two fields. onClick reads
 * those fields, so the navigation button works only once a fix has arrived. onDestroy stops and
 * releases the location client.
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

public class ZhaoNongHuoXiangQingActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView text_faburen,text_zygm,text_zytime,text_zylx,text_zwzl,text_lxfs,text_fabutime,text_zywz,text_shuoming;
	private ImageView image_dianhua,image_daohang;
	/**
	 * Row data from the caller, read by position: 0 publisher, 1 phone number, 2 work type, 3
	 * crop, 4 scale, 5 publish time, 6 work time, 7 notes, 8 location text. Indexes 9 and 10 must
	 * hold numeric text for navigation, so the list needs at least 11 entries.
	 */
	private ArrayList<String> itemList;
	private AMapLocationClient mLocationClient = null;
	/**
	 * Current device position. A value of 0 means no successful fix yet, and the navigation click
	 * checks only the latitude.
	 */
	private double dingwei_lat = 0,dingwei_lng = 0;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features can't be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaononghuoxiangqing);
		CloseActivityClass.activityList.add(this);
		
		Intent intent = getIntent();
		itemList = intent.getStringArrayListExtra("xinxi");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("找农活详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		text_faburen = (TextView) findViewById(R.id.zhaononghuoxiangqing_faburen);
		text_zygm = (TextView) findViewById(R.id.zhaononghuoxiangqing_zygm);
		text_zytime = (TextView) findViewById(R.id.zhaononghuoxiangqing_zytime);
		text_zylx = (TextView) findViewById(R.id.zhaononghuoxiangqing_zylx);
		text_zwzl = (TextView) findViewById(R.id.zhaononghuoxiangqing_zwzl);
		text_lxfs = (TextView) findViewById(R.id.zhaononghuoxiangqing_lxfs);
		text_fabutime = (TextView) findViewById(R.id.zhaononghuoxiangqing_fbtime);
		text_zywz = (TextView) findViewById(R.id.zhaononghuoxiangqing_zywz);
		text_shuoming = (TextView) findViewById(R.id.zhaononghuoxiangqing_shuoming);
		image_dianhua = (ImageView) findViewById(R.id.zhaononghuoxiangqing_dadianhuaBu);
		image_daohang = (ImageView) findViewById(R.id.zhaononghuoxiangqing_daohangBu);
		
		// A missing extra leaves itemList null and these calls throw. Fewer than nine entries
		// throws IndexOutOfBoundsException.
		text_faburen.setText(itemList.get(0));
		text_zygm.setText("作业规模:" + itemList.get(4));
		text_zytime.setText("作业时间:" + itemList.get(6));
		text_zylx.setText("作业类型:" + itemList.get(2));
		text_zwzl.setText("作物种类:" + itemList.get(3));
		text_lxfs.setText("联系方式:" + itemList.get(1));
		text_fabutime.setText("发布时间:" + itemList.get(5));
		text_zywz.setText("作业位置:" + itemList.get(8));
		text_shuoming.setText("说明:" + itemList.get(7));
		
		image_dianhua.setOnClickListener(this);
		image_daohang.setOnClickListener(this);
		
		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		AMapLocationListener mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if (amapLocation != null) {
					// Error code 0 is a successful fix. On any other code the fields stay 0, and
					// navigation reports that no fix exists.
					if (amapLocation.getErrorCode() == 0) {
						// Stopping here ends updates after the first good fix, in addition to the
						// once-only option set below.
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
		option.setOnceLocation(true);
		mLocationClient.setLocationOption(option);		
		mLocationClient.startLocation();		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.zhaononghuoxiangqing_dadianhuaBu:
			AlertDialog.Builder builder = new AlertDialog.Builder(ZhaoNongHuoXiangQingActivity.this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			// Index 1 is both shown in the title and dialed below.
			builder.setTitle("是否拨打" + itemList.get(1));
			builder.setCancelable(false);
			builder.setPositiveButton("拨打",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which Android allows only when the CALL_PHONE permission is granted.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
									+ itemList.get(1)));
							startActivity(intent);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
			break;
		case R.id.zhaononghuoxiangqing_daohangBu:
			// Uses the field default 0 as the no-fix sentinel.
			if (dingwei_lat == 0) {
				Toast.makeText(ZhaoNongHuoXiangQingActivity.this, "未定位成功",
						Toast.LENGTH_LONG).show();
			} else {
				// Index 10 goes in the slot after the current longitude and index 9 goes last.
				// Double.parseDouble throws NumberFormatException on non-numeric text.
				NavigationDialog dialog = new NavigationDialog(ZhaoNongHuoXiangQingActivity.this, dingwei_lat,
						dingwei_lng, Double.parseDouble(itemList.get(10)),
						Double.parseDouble(itemList.get(9)));
				dialog.showNavigationAppChooser();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The client is null when it could not be built. Clearing the field afterwards leaves
		// later code with no client.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}

}
