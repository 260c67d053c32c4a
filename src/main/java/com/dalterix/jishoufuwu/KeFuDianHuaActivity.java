package com.dalterix.jishoufuwu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.other.PublicClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找客服：定位后取附近的监理部门（和"我要救援"同一个接口），列出部门和电话，点击选一个号码拨号
 */
public class KeFuDianHuaActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private ProgressBar proBar;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private List<String> xianshiList = new ArrayList<String>();
	/**
	 * 每个部门：0名称 1联系电话 2固定电话 3位置
	 */
	private List<List<String>> bumenList = new ArrayList<List<String>>();

	private AMapLocationClient mLocationClient = null;
	private String fuwuqi_url;
	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kefudianhualiebiao);
		CloseActivityClass.activityList.add(this);

		fuwuqi_url = new PublicClass().TDFUWUQI;
		uid = getSharedPreferences("zhuce_nongyou", MODE_PRIVATE).getString("userid", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("找客服");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		proBar = (ProgressBar) findViewById(R.id.kefudianhualiebiao_probar);
		mListView = (ListView) findViewById(R.id.kefudianhualiebiao_listView);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, xianshiList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// 单次定位，定位成功后请求附近监理部门
		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mLocationClient == null) {
			proBar.setVisibility(View.GONE);
			return;
		}
		mLocationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if (amapLocation == null) {
					return;
				}
				if (amapLocation.getErrorCode() == 0) {
					mLocationClient.stopLocation();
					httpFuJinBuMen(amapLocation.getLatitude() + "", amapLocation.getLongitude() + "");
				} else {
					proBar.setVisibility(View.GONE);
					Toast.makeText(KeFuDianHuaActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setOnceLocation(true);
		mLocationClient.setLocationOption(locationOption);
		mLocationClient.startLocation();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 联系电话和固定电话里有的列出来选
		final List<String> haomaList = new ArrayList<String>();
		for (int i = 1; i <= 2; i++) {
			String haoma = bumenList.get(position).get(i);
			if (haoma.length() > 0 && !haoma.equals("null")) {
				haomaList.add(haoma);
			}
		}
		if (haomaList.size() == 0) {
			Toast.makeText(this, "该部门没有电话", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this).setTitle(bumenList.get(position).get(0))
				.setItems(haomaList.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + haomaList.get(which))));
					}
				}).setNegativeButton("取消", null).show();
	}

	private Handler handler_succ = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			@SuppressWarnings("unchecked")
			List<List<String>> list = (List<List<String>>) msg.obj;
			bumenList.clear();
			bumenList.addAll(list);
			xianshiList.clear();
			for (List<String> bumen : bumenList) {
				xianshiList.add(bumen.get(0) + "\n电话:" + bumen.get(1) + "  固话:" + bumen.get(2) + "\n" + bumen.get(3));
			}
			mAdapter.notifyDataSetChanged();
			if (bumenList.size() == 0) {
				Toast.makeText(KeFuDianHuaActivity.this, "附近没有监理部门", Toast.LENGTH_LONG).show();
			}
		}
	};

	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			Toast.makeText(KeFuDianHuaActivity.this, "请求附近监理部门失败", Toast.LENGTH_LONG).show();
		}
	};

	// 联网获取附近监理部门
	private void httpFuJinBuMen(final String dwlat, final String dwlng) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + "User.do?m=xget&u=" + uid + "&lat=" + dwlat + "&lng=" + dwlng;
				String result = new HttpGetRequest(KeFuDianHuaActivity.this).httpGetRequest(url);
				MyLog.e("tag", "结果:" + result);
				if (result == null || result.length() == 0) {
					handler_fail.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (!jsonObject.getString("ztm").equals("0") || !jsonObject.has("data")) {
						handler_fail.sendEmptyMessage(0);
						return;
					}
					List<List<String>> list = new ArrayList<List<String>>();
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject obj = jsonArray.getJSONObject(i);
						List<String> bumen = new ArrayList<String>();
						bumen.add(obj.optString("companyname"));
						bumen.add(obj.optString("phone"));
						bumen.add(obj.optString("fixedtel"));
						bumen.add(obj.optString("workplace"));
						list.add(bumen);
					}
					Message msg = new Message();
					msg.obj = list;
					handler_succ.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler_fail.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
}
