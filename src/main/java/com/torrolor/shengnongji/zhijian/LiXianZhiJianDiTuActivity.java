/*
 * Shows a map for offline quality inspection of one plot, marking the plot from the launching
 * intent and following the device's GPS fix. onCreate reads the intent extras, sets up the map and
 * starts GPS updates. The listener stores every fix in loc_lat/loc_lng, but only the first fix
 * fills the display fields xianshi_lat/xianshi_lng and draws the own-position marker. The locate
 * icon copies the newest fix into the display fields and redraws that marker. The title's right
 * text opens an inspection screen chosen by the "mokuai" preference and passes it the display
 * coordinates. Coordinates are kept as WGS84 strings and converted to GCJ02 only for drawing.
 */
package com.torrolor.shengnongji.zhijian;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import java.util.Locale;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dalterix.R;
import com.torrolor.other.CoordinateConverterUtil;
import com.torrolor.other.MyLog;
import com.torrolor.other.OpenOrCloseDialog;
import com.torrolor.shengnongji.bozhongzjhebulu.LXBoZhongzhijianAndbuulu;
import com.torrolor.shengnongji.jieganhuantianzjhebulu.LXJieGanHuanTianzjAndbulu;
import com.torrolor.shengnongji.jixieshouhuozjhebulu.LXJiXieShouHuozjAndbulu;
import com.torrolor.shengnongji.tongzhizjhebulu.LXTongzhizhijianAndbulu;
import com.dalterix.lvsezhongyang.BaseActivity;

public class LiXianZhiJianDiTuActivity extends BaseActivity implements OnClickListener{
	private MapView mapview;//地图
	private ImageView blackImage;//返回按钮
	private TextView biaotiText;//标题
	private TextView rightText;//标题右边
	private AMap baidumap;//地图管理
	/**
	 * Registered with the GPS provider at the end of onCreate and unregistered in onDestroy.
	 */
	private LocationListener gpsListener;
	private LocationManager locManager;
	/**
	 * Holds the newest fix formatted to six decimals. It stays "" until the first fix, and onClick
	 * uses that empty value to tell that no position exists yet.
	 */
	private String loc_lat;//定位的纬度
	private String loc_lng;//定位的经度
	/**
	 * Own-position marker, kept so the locate button can remove it before drawing a new one; the
	 * plot marker is never stored here.
	 */
	private Marker locMaker;
	private ImageView image_dingwei;
	private TextView text_dk,text_zj,text_juli;
	private String xianshi_lat,xianshi_lng;//显示的定位纬度经度,界面显示及传进下一个界面
	/**
	 * Stays 0 until the first fix has been drawn, then 1, so later fixes only refresh
	 * loc_lat/loc_lng.
	 */
	private int onceBiaoZhi;
	
	private OpenOrCloseDialog myDialog;//弹框
	private RadioGroup radioGroup;//弹框里面的单选器
	/**
	 * Either "mupao" or "zhichi": which of the two screens the dialog's confirm button opens.
	 */
	private String biaozhiFS;//保存两种弹框内容的标志
	/**
	 * zjms, deep, dklat and dklng are read only when biaozhi is "renwu"; for any other source they
	 * stay null.
	 */
	private String chuan_dkid,chuan_biaozhi,chuan_zjms,chuan_deep,chuan_lat,chuan_lng;//接收上一个界面传过来的数据
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lixianzhijianditu);
		
		loc_lat="";
		loc_lng="";
		locMaker = null ;
		onceBiaoZhi=0;//0定位没获取到,1,已获取得定位
		
		Intent intent = getIntent();
		chuan_dkid = intent.getStringExtra("dkid");//地块ID
		chuan_biaozhi = intent.getStringExtra("biaozhi");//地快来源标志
		if(chuan_biaozhi.equals("renwu")){
			chuan_zjms = intent.getStringExtra("zjms");//质监模式
			chuan_deep = intent.getStringExtra("deep");//深度
			chuan_lat = intent.getStringExtra("dklat");//地块纬度
			chuan_lng = intent.getStringExtra("dklng");//地块经度
		}
		
		
		
		 
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("离线质检地图");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("离线质检");
		rightText.setOnClickListener(this);
		
		mapview = (MapView) findViewById(R.id.lixianzhijianditu_mapview);
		// The saved state goes to the map view before getMap is called; the map's lifecycle is
		// then forwarded in onResume, onPause and onDestroy.
		mapview.onCreate(savedInstanceState);
		baidumap = mapview.getMap();
		// Fixed starting camera at zoom 15, replaced below when plot coordinates were passed in.
		LatLng p = new LatLng(38.03, 114.48);
		baidumap.moveCamera(CameraUpdateFactory.newLatLngZoom(p, 15));
		//先隐藏地图下方的缩放设置
		int childCount = mapview.getChildCount();  
		View zoom = null;  
		// Every direct child of the map view that is a ZoomControls or an ImageView is hidden, so
		// image children other than zoom buttons are hidden too.
		for (int i = 0; i < childCount; i++) {  
			View child = mapview.getChildAt(i);  
			if (child instanceof ZoomControls || child instanceof ImageView) {  
					zoom = child;  
					zoom.setVisibility(View.INVISIBLE);    //不可见，但是会占用屏幕空间
			}  
		}
		
		// Only the latitude is tested; the longitude is parsed alongside it. The plot marker is
		// not kept in a field, so relocating never removes it.
		if(chuan_lat != null){
				//显示在地图中地块位置
			   //转换成GCJ02的经纬度
			    LatLng  centerPoint = CoordinateConverterUtil.wgs84ToGCJ02(Double.parseDouble(chuan_lat),Double.parseDouble(chuan_lng));
				MarkerOptions ooA = new MarkerOptions().position(centerPoint).title("my").snippet("");  
				ooA.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_marka))); 
				baidumap.addMarker(ooA);
				//将中心点移动到地图中心
				baidumap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 15));
		}else{
				Toast.makeText(this, "没有地块经纬度", Toast.LENGTH_SHORT).show();
		}
		
		
		image_dingwei = (ImageView) findViewById(R.id.lixianzhijianditu_dingwei);
		image_dingwei.setOnClickListener(this);
		//地块纬度经度， 重新定位的纬度经度，离地块的位置
		text_dk = (TextView) findViewById(R.id.lixianzhijianditu_dklatlng);
		text_zj = (TextView) findViewById(R.id.lixianzhijianditu_zijilatlng);
		text_juli = (TextView) findViewById(R.id.lixianzhijianditu_juli);
		
		
		if(chuan_biaozhi.equals("renwu")){//从任务进来显示具体的地块的经纬度，离地块的距离
			text_dk.setText("地块(GPS):"+chuan_lat+"--"+chuan_lng);
			
		}else{//其他来源不显示地块的经纬度
			text_dk.setText("地块(GPS):");
		}
			text_zj.setText("定位(GPS):gps定位中...请稍等!");
			text_juli.setText("距离(米):");
		
			locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// Only warns; updates are still requested below while GPS is off, and fixes arrive
			// once it is turned on.
			boolean enabled = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			   // 判断GPS模块是否开启，如果没有则提示
			if(!enabled){
				 Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
			}
		
		gpsListener = new LocationListener() {
			
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			
			@Override
			public void onProviderEnabled(String provider) {
			}
			
			@Override
			public void onProviderDisabled(String provider) {
				
			}
			
			@Override
			public void onLocationChanged(Location location) {
				//直接从 location 获取到的是84的位置偏差，需要转换为02的位置偏差
				double wgsLat = location.getLatitude();//纬度
				double wgsLng = location.getLongitude();//经度
				    
		     	// Locale.US keeps a dot as the decimal separator so Double.parseDouble can read
		     	// these strings back later; for example 38.03 becomes "38.030000".
		     	loc_lat = String.format(Locale.US, "%.6f", wgsLat);
		     	loc_lng = String.format(Locale.US, "%.6f",wgsLng);
		     	MyLog.e("tag", loc_lat+"--"+loc_lng);
		     	// Fixes keep arriving, but only the first one updates the screen automatically;
		     	// later ones wait for the locate button.
		     	if(onceBiaoZhi==0){//code执行一次,但location一直执行
		     		xianshi_lat=loc_lat;
		     		xianshi_lng=loc_lng;
		     		text_zj.setText("定位(GPS):"+xianshi_lat+"--"+xianshi_lng);
		     		// Both positions are WGS84 and unconverted here, so the distance is measured
		     		// on the same datum; the result is in metres and shown with four decimals.
		     		if(chuan_biaozhi.equals("renwu") && chuan_lat != null){//从任务进来显示具体的地块的经纬度，离地块的距离
		     			LatLng zijiPosition = new LatLng(Double.parseDouble(xianshi_lat),Double.parseDouble(xianshi_lng));
		     			LatLng dkPosition = new LatLng(Double.parseDouble(chuan_lat),Double.parseDouble(chuan_lng));
		     			double juli = AMapUtils.calculateLineDistance(zijiPosition, dkPosition);
		     			text_juli.setText("距离(米):"+String.format("%.4f",juli));
		     			
		     		}
		     		//转换成GCJ02的经纬度
					LatLng  centerPoint = CoordinateConverterUtil.wgs84ToGCJ02(Double.parseDouble(xianshi_lat),Double.parseDouble(xianshi_lng));
					//画新的位置
					MarkerOptions ooA = new MarkerOptions().position(centerPoint).title("my").snippet("");  
					ooA.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_marka))); 
					locMaker = baidumap.addMarker(ooA);
					
					//将中心点移动到地图中心
					baidumap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 15));
		     		
					// Set only after the marker is drawn and the camera moved, so later fixes skip
					// all of this.
					onceBiaoZhi=1;
			    }  
			}
		};
		
		// Without fine or coarse location permission onCreate returns before requesting updates,
		// so loc_lat stays "" and both buttons only show the waiting toast.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		// A fix at most every 1500 ms and a 0 m minimum distance, so each new fix reaches
		// onLocationChanged even when the device stands still.
		locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1500, 0.0f, gpsListener);
			
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Handles the back arrow, the right-hand title text and the locate icon.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			// Nothing opens before the first fix. Later screens get xianshi_lat/xianshi_lng, the
			// position last shown, which may be older than loc_lat.
			if(loc_lat.equals("")){
				Toast.makeText(LiXianZhiJianDiTuActivity.this, "请稍等,正在GPS定位", Toast.LENGTH_SHORT).show();
			}else{
			// The stored module name picks the follow-up screen; a value that matches no branch
			// does nothing.
			String gongneng = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "");
			if(gongneng.equals("shensong")||gongneng.equals("shengen")||gongneng.equals("padizuoye")||gongneng.equals("gaobiaozhunshensong")||gongneng.equals("zhonggeng")){
				// Set before the dialog is shown, so confirming without touching the radio buttons
				// opens LiXianZhiJianActivity.
				biaozhiFS = "mupao";
				myDialog = new OpenOrCloseDialog(LiXianZhiJianDiTuActivity.this);
				// A final copy lets both listeners dismiss the dialog they belong to. The identity
				// check then clears the fields only if no newer dialog has replaced this one.
				final OpenOrCloseDialog dialog = myDialog;
				radioGroup = myDialog.getRadioGroup();
				radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == R.id.openorclosedialog_open) {
							biaozhiFS = "mupao";
						} else if (checkedId == R.id.openorclosedialog_close) {
							biaozhiFS = "zhichi";
						}
					}
				});
				myDialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (biaozhiFS.equals("mupao")) {
							Intent intent = new Intent(LiXianZhiJianDiTuActivity.this, LiXianZhiJianActivity.class);
							intent.putExtra("dkid", chuan_dkid);
							// zjms and deep go only with a task; the "zhichi" screen gets deep but
							// never zjms.
							if(chuan_biaozhi.equals("renwu")){
								intent.putExtra("zjms", chuan_zjms);
								intent.putExtra("deep", chuan_deep);
							}
							// These two screens read the position as "gpsLat"/"gpsLng", while the
							// other screens below use "lat"/"lng".
							intent.putExtra("gpsLat", xianshi_lat);
							intent.putExtra("gpsLng", xianshi_lng);
							intent.putExtra("biaozhi", chuan_biaozhi);
							startActivity(intent);
						} else if (biaozhiFS.equals("zhichi")) {
							Intent intent = new Intent(LiXianZhiJianDiTuActivity.this, LiXianZhiChiZhiJianActivity.class);
							intent.putExtra("dkid", chuan_dkid);
							
							if(chuan_biaozhi.equals("renwu")){
								intent.putExtra("deep", chuan_deep);
							}
							intent.putExtra("gpsLat", xianshi_lat);
							intent.putExtra("gpsLng", xianshi_lng);
							intent.putExtra("biaozhi", chuan_biaozhi);
							startActivity(intent);
						}
						// 关闭弹窗
						dialog.dismiss();
						if (myDialog == dialog) {
							myDialog = null;
							radioGroup = null;
						}
					}
				});
				myDialog.setOnNegativeListener(new OnClickListener() {// 设置"否"按钮的点击事件
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (myDialog == dialog) {
							myDialog = null;
							radioGroup = null;
						}
						
					}
				});
				myDialog.show();
			}else if(gongneng.equals("bozhong")||gongneng.equals("tudoubozhong")||gongneng.equals("ganzhezhongzhi")){
				// Sowing-type modules.
				Intent intent = new Intent(LiXianZhiJianDiTuActivity.this, LXBoZhongzhijianAndbuulu.class);
				intent.putExtra("lat", xianshi_lat);
				intent.putExtra("lng", xianshi_lng);
				intent.putExtra("dkid", chuan_dkid);
				intent.putExtra("biaozhi", chuan_biaozhi);
				startActivity(intent);
			}else if(gongneng.equals("penyao")){
				// Spraying module.
				Intent intent = new Intent(LiXianZhiJianDiTuActivity.this, LXTongzhizhijianAndbulu.class);
				intent.putExtra("lat", xianshi_lat);
				intent.putExtra("lng", xianshi_lng);
				intent.putExtra("dkid", chuan_dkid);
				intent.putExtra("biaozhi", chuan_biaozhi);
				startActivity(intent);
			}else if(gongneng.equals("shouge")||gongneng.equals("yumishouge")||gongneng.equals("ganzheshouhuo")||gongneng.equals("tudoushouhuo")){
				// Harvest-type modules.
				Intent intent = new Intent(LiXianZhiJianDiTuActivity.this, LXJiXieShouHuozjAndbulu.class);
				intent.putExtra("lat", xianshi_lat);
				intent.putExtra("lng", xianshi_lng);
				intent.putExtra("dkid", chuan_dkid);
				intent.putExtra("biaozhi", chuan_biaozhi);
				startActivity(intent);
			}else if(gongneng.equals("jiegan")){
				// Straw module.
				Intent intent = new Intent(LiXianZhiJianDiTuActivity.this, LXJieGanHuanTianzjAndbulu.class);
				intent.putExtra("lat", xianshi_lat);
				intent.putExtra("lng", xianshi_lng);
				intent.putExtra("dkid", chuan_dkid);
				intent.putExtra("biaozhi", chuan_biaozhi);
				startActivity(intent);
			}
			
			}
			break;
		case R.id.lixianzhijianditu_dingwei:
			if(loc_lat.equals("")){
				Toast.makeText(LiXianZhiJianDiTuActivity.this, "请稍等,正在GPS定位", Toast.LENGTH_SHORT).show();
			}else{
				// Makes the newest fix the displayed one, refreshes its text and the plot
				// distance, then swaps the own-position marker and recentres the map.
				xianshi_lat = loc_lat;
				xianshi_lng = loc_lng;
				//更新定位
				text_zj.setText("定位(GPS):"+xianshi_lat+"--"+xianshi_lng);
				if(chuan_biaozhi.equals("renwu") && chuan_lat != null){//只有任务进来的才显示距离
					//更新距离
				LatLng zijiPosition = new LatLng(Double.parseDouble(xianshi_lat),Double.parseDouble(xianshi_lng));
				LatLng dkPosition = new LatLng(Double.parseDouble(chuan_lat),Double.parseDouble(chuan_lng));
     			double juli = AMapUtils.calculateLineDistance(zijiPosition, dkPosition);
     			text_juli.setText("距离(米):"+String.format("%.4f",juli));
				}
				
				//删除原来的点，再加入新的位置
				if(locMaker != null){
					// Only the previous own-position marker is removed, so exactly one own marker
					// remains; the plot marker stays.
					locMaker.remove();
				}
				//转换成GCJ02的经纬度
			    LatLng  centerPoint = CoordinateConverterUtil.wgs84ToGCJ02(Double.parseDouble(xianshi_lat),Double.parseDouble(xianshi_lng));
				//画新的位置
				MarkerOptions ooA = new MarkerOptions().position(centerPoint).title("my").snippet("");  
				ooA.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_marka))); 
				locMaker = baidumap.addMarker(ooA);
				//将中心点移动到地图中心
				baidumap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint, 15));
			}
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// The map view needs these lifecycle calls forwarded to pause and resume its rendering.
		mapview.onResume();
	}
	
	@Override
	protected void onPause() {
		mapview.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mapview.onDestroy();
		//关闭定位监控
	    if(locManager!=null){ 
	    	 // Stops GPS callbacks to this activity before the listener reference is dropped; the
	    	 // order matters because removeUpdates needs the same listener object.
	    	 locManager.removeUpdates(gpsListener);
	    	 locManager = null;
	    }
	    //销毁listener
	    if(gpsListener!=null){
	    	 gpsListener = null;
	    }
	    
		super.onDestroy();
	}
}
