package com.dalterix.rengongzhijian;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用版质检：填写项目、县、合作社、村、机主、电话、施工单位等，带当前位置新建一条通用版质检记录
 * （leixing 3、zuoye 0，质检记录列表里"通用版质检"的记录），照片在记录详情里补拍上传
 */
public class TongYongBanZhiJianActivity extends BaseActivity implements View.OnClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView shangchuanText;
	private TextView weizhiText;
	private ProgressBar proBar;
	private EditText edit_xiangmumc, edit_xiangmuqu, edit_hezuoshe, edit_cun, edit_name, edit_dianhua,
			edit_shigongdanwei, edit_shigongfuzeren, edit_beizhu;

	private AMapLocationClient mLocationClient = null;
	private String uid, fuwuqi_url, upload_url = "NZhijian.do";
	private String loc_lat = "", loc_lng = "";
	private boolean zhengZaiShangChuan = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyongbanzhijian);
		CloseActivityClass.activityList.add(this);

		fuwuqi_url = new PublicClass().TDFUWUQI;
		uid = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE).getString("userid", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("通用版质检");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		shangchuanText = (TextView) findViewById(R.id.tongyongbanzhijian_shangchuan);
		shangchuanText.setOnClickListener(this);
		weizhiText = (TextView) findViewById(R.id.tongyongbanzhijian_weizhi);
		proBar = (ProgressBar) findViewById(R.id.tongyongbanzhijian_probar);
		edit_xiangmumc = (EditText) findViewById(R.id.tongyongbanzhijian_edit_xiangmumingcheng);
		edit_xiangmuqu = (EditText) findViewById(R.id.tongyongbanzhijian_edit_xiangmuqu);
		edit_hezuoshe = (EditText) findViewById(R.id.tongyongbanzhijian_edit_hezuoshe);
		edit_cun = (EditText) findViewById(R.id.tongyongbanzhijian_edit_cun);
		edit_name = (EditText) findViewById(R.id.tongyongbanzhijian_edit_jizhuname);
		edit_dianhua = (EditText) findViewById(R.id.tongyongbanzhijian_edit_dianhua);
		edit_shigongdanwei = (EditText) findViewById(R.id.tongyongbanzhijian_edit_shigongdanwei);
		edit_shigongfuzeren = (EditText) findViewById(R.id.tongyongbanzhijian_edit_shigongfuzeren);
		edit_beizhu = (EditText) findViewById(R.id.tongyongbanzhijian_edit_beizhu);

		// 定位，质检记录要带经纬度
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
						loc_lat = String.format(Locale.US, "%.6f", loc.getLatitude());
						loc_lng = String.format(Locale.US, "%.6f", loc.getLongitude());
						weizhiText.setText("定位:" + loc_lat + "---" + loc_lng + "\n" + loc.getAddress());
					} else {
						weizhiText.setText("定位失败");
					}
				}
			});
			AMapLocationClientOption option = new AMapLocationClientOption();
			option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			option.setOnceLocation(true);
			mLocationClient.setLocationOption(option);
			mLocationClient.startLocation();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.tongyongbanzhijian_shangchuan:
			if (zhengZaiShangChuan) {
				return;
			}
			if (loc_lat.equals("")) {
				Toast.makeText(this, "定位成功后再上传", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_xiangmumc.getText().length() == 0 || edit_xiangmuqu.getText().length() == 0
					|| edit_hezuoshe.getText().length() == 0 || edit_cun.getText().length() == 0
					|| edit_name.getText().length() == 0 || edit_dianhua.getText().length() == 0) {
				Toast.makeText(this, "项目、县、合作社、村、姓名、电话必填", Toast.LENGTH_SHORT).show();
				return;
			}
			zhengZaiShangChuan = true;
			proBar.setVisibility(View.VISIBLE);
			upJiBenXinXi();
			break;
		}
	}

	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			zhengZaiShangChuan = false;
			proBar.setVisibility(View.GONE);
			String daima = (String) msg.obj;
			if (daima.equals("0")) {
				Toast.makeText(TongYongBanZhiJianActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				finish();
			} else if (daima.equals("001101")) {
				Toast.makeText(TongYongBanZhiJianActivity.this, "用户登录超时", Toast.LENGTH_SHORT).show();
			} else if (daima.equals("000103")) {
				Toast.makeText(TongYongBanZhiJianActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(TongYongBanZhiJianActivity.this, "上传失败:" + daima, Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 上传基本信息，新建记录id为0
	private void upJiBenXinXi() {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", "check"));
		params.add(new BasicNameValuePair("id", "0"));
		params.add(new BasicNameValuePair("xian", edit_xiangmuqu.getText().toString()));
		params.add(new BasicNameValuePair("hezuoshe", edit_hezuoshe.getText().toString()));
		params.add(new BasicNameValuePair("xingming", edit_name.getText().toString()));
		params.add(new BasicNameValuePair("dianhua", edit_dianhua.getText().toString()));
		params.add(new BasicNameValuePair("xiangmu", edit_xiangmumc.getText().toString()));
		params.add(new BasicNameValuePair("cun", edit_cun.getText().toString()));
		params.add(new BasicNameValuePair("sgdw", edit_shigongdanwei.getText().toString()));
		params.add(new BasicNameValuePair("sgfzr", edit_shigongfuzeren.getText().toString()));
		params.add(new BasicNameValuePair("lng", loc_lng));
		params.add(new BasicNameValuePair("lat", loc_lat));
		params.add(new BasicNameValuePair("leixing", "3"));
		params.add(new BasicNameValuePair("zuoye", "0"));
		params.add(new BasicNameValuePair("biezhu", edit_beizhu.getText().toString()));
		// 还没有照片，"0"表示空位
		params.add(new BasicNameValuePair("photos", "0"));
		params.add(new BasicNameValuePair("u", uid));
		new Thread(new Runnable() {
			public void run() {
				String content = new HttpPostRequest(TongYongBanZhiJianActivity.this).httpPostRequest(fuwuqi_url + upload_url, params);
				MyLog.e("tag", "结果:" + content);
				Message msg = new Message();
				if (content == null || content.length() == 0) {
					msg.obj = "服务器异常";
					handler_data.sendMessage(msg);
					return;
				}
				try {
					JSONObject json = new JSONObject(content);
					msg.obj = json.has("ztm") ? json.getString("ztm") : "没有ztm";
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = "数据解析错误";
				}
				handler_data.sendMessage(msg);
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
