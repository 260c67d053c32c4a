package com.dalterix.kengtangcaiji;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.other.PublicClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：坑塘围栏页面。显示首页点中的设备（别名、围栏ID、是否已填表）和采集人当前位置，
 * 已填表的按围栏ID向服务器请求围栏（KtWeiLan.do），在地图上画出围栏边框；
 * 未填表的进入填报数据，已填表的进入已填报数据修改；从填报页回来后以结果码2返回首页，首页重新拉取列表
 */
public class KengTangCaiJiWeiLanBianKuangActivity extends BaseActivity implements View.OnClickListener
{
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView xinxiText;//设备信息
	private Button tianbaoButton;//填报按钮
	private MapView mMapView;
	private AMap amap;
	private AMapLocationClient mLocationClient = null;

	private String alias;//设备名
	private String weilanId;//围栏ID（点坑ID）
	private boolean wlzt;//false未填表,true已填表（画围栏）
	private String fuwuqi_url;//服务器地址

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kengtangcaijiweilanbiankuang);
		CloseActivityClass.activityList.add(this);

		Intent intent = getIntent();
		alias = intent.getStringExtra("alias");
		weilanId = intent.getStringExtra("id");
		wlzt = intent.getBooleanExtra("wlzt", false);

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(alias);
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		xinxiText = (TextView) findViewById(R.id.kengtangcaijiweilanbiankuang_xinxi);
		xinxiText.setText("设备名:" + alias + "\n围栏ID:" + weilanId + "\n状态:" + (wlzt ? "已填表" : "未填表"));
		tianbaoButton = (Button) findViewById(R.id.kengtangcaijiweilanbiankuang_tianbao);
		tianbaoButton.setText(wlzt ? "查看/修改填报数据" : "填报数据");
		tianbaoButton.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.kengtangcaijiweilanbiankuang_mapview);
		mMapView.onCreate(savedInstanceState);
		amap = mMapView.getMap();

		// 单次定位，在地图上标出采集人当前位置
		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mLocationClient != null) {
			mLocationClient.setLocationListener(new AMapLocationListener() {
				@Override
				public void onLocationChanged(AMapLocation loc) {
					if (loc == null) {
						return;
					}
					if (loc.getErrorCode() == 0) {
						mLocationClient.stopLocation();
						LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
						amap.addMarker(new MarkerOptions().position(latLng)
								.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
						amap.moveCamera(CameraUpdateFactory.zoomTo(17f));
						amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
					} else {
						Toast.makeText(KengTangCaiJiWeiLanBianKuangActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setOnceLocation(true);
			mLocationClient.setLocationOption(option);
			mLocationClient.startLocation();
		}

		fuwuqi_url = new PublicClass().KTFUWUQI;
		if (wlzt) {
			httpWeiLan();
		}
	}

	/** 围栏取回：三个点以上就画出边框 */
	private Handler handler_weilan = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			List<LatLng> dianList = (List<LatLng>) msg.obj;
			if (dianList.size() < 3) {
				Toast.makeText(KengTangCaiJiWeiLanBianKuangActivity.this, "没有围栏数据", Toast.LENGTH_SHORT).show();
				return;
			}
			amap.addPolygon(new PolygonOptions().addAll(dianList).strokeWidth(4)
					.strokeColor(Color.RED).fillColor(Color.argb(40, 255, 0, 0)));
		}
	};

	/**
	 * 功能描述：按围栏ID请求围栏的点（zuobiao：[{lat,lng},...]），交给 handler_weilan 画出边框
	 */
	private void httpWeiLan()
	{
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "getOne"));
				params.add(new BasicNameValuePair("id", weilanId));
				String result = new HttpPostRequest(KengTangCaiJiWeiLanBianKuangActivity.this).httpPostRequest(fuwuqi_url + "KtWeiLan.do", params);
				MyLog.e("tag", "围栏:" + result);
				List<LatLng> dianList = new ArrayList<LatLng>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
						JSONArray zuobiao = jsonObject.getJSONObject("data").getJSONArray("zuobiao");
						for (int i = 0; i < zuobiao.length(); i++) {
							JSONObject dian = zuobiao.getJSONObject(i);
							dianList.add(new LatLng(dian.getDouble("lat"), dian.getDouble("lng")));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj = dianList;
				handler_weilan.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.biaoti_titleblack_image:
				finish();
				break;
			case R.id.kengtangcaijiweilanbiankuang_tianbao:
				Intent intent = new Intent(this, wlzt ? KengTangCaiJiYiTianBaoShuJuActivity.class : KengTangCaiJiTianBaoShuJuActivity.class);
				intent.putExtra("alias", alias);
				startActivityForResult(intent, 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 填报页关闭后回首页，结果码2让首页刷新列表
		if (requestCode == 1)
		{
			setResult(2);
			finish();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}
}
