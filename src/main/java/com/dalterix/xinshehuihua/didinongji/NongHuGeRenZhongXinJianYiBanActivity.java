/*
 * Shows a user's profile screen with their name, avatar and star score, plus badge counts for
 * their orders by status. Profile data is fetched once in onCreate, only when a network is
 * connected, on a worker thread. The worker puts the fields into dataList by position and signals
 * one of three Handlers, which update the views on the main thread. Order counts are re-fetched
 * through OkGoUtils on every onResume. Each tappable row opens another screen, passing extras that
 * tell it which list or mode to show.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.zhihuinongji.ChaKanPingJiaActivity;
import com.dalterix.zhihuinongji.WoDeFaBuNongHuActivity;
import com.dalterix.zhihuinongji.WoDeZhiChuOrShouRuActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable view it registers, so one onClick dispatches on
 * the view ID.
 */
public class NongHuGeRenZhongXinJianYiBanActivity  extends BaseActivity implements View.OnClickListener{

	private ImageView blackImage;
	private View blackView;
	
	private TextView grzxnameTextView;
	private ImageView grzxxImageView;
	private TextView grzxfenshuTextView;
	private TextView qbddTextView;
	private RelativeLayout dqyLinear; // 待签约
	private RelativeLayout yqyLinear; // 已签约 
	private RelativeLayout ypjLinear; // 已评价
	private RelativeLayout yqxLinear; // 已取消
	
	private LinearLayout wdfbLinear;
	private LinearLayout wdzcLinear;
	private LinearLayout ckpjLinear;
	
	private LinearLayout wddkLimear; // 我的地块
	
	private ImageLoader imageLoader; //异步加载实例
	private DisplayImageOptions options;//配制属性
	private String fuwuqi_url;//服务器地址

	private ProgressBar proBar;

	private ImageView gerenzhongxin_imageview;
	
	/**
	 * Holds the profile by position: name at 0, avatar path at 1, score text at 2. The worker in
	 * httpData writes it, and handler_suc reads it.
	 */
	private List<String> dataList = new ArrayList<String>();
	
	/**
	 * Badges on the order rows; each is hidden when its count is 0 and shown otherwise.
	 */
	private TextView tv_point_num_daiqianyue; //带签约
	private TextView tv_point_num_yiqianyue; //已签约
	private TextView tv_point_num_yipingjia; //已评价
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView; Android throws if a window feature is requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nonghugerenzhongxin_jianyiban);
		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.DHFUWUQI;
		
		// Shows the placeholder when the avatar URI is empty or fails to load. RGB_565 uses 2
		// bytes per pixel instead of 4 for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.zhanweitu) //设置图片路径为空时显示的图片
				.showImageOnFail(R.drawable.zhanweitu) //设置图片加载失败时显示的图片
				.cacheOnDisk(true)// 加载的图片缓存在sdcard里
				.bitmapConfig(Bitmap.Config.RGB_565)  // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		
		blackImage = (ImageView) findViewById(R.id.gerenzhongxin_fanhui);
		blackImage.setOnClickListener(this);
		
		blackView = (View) findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);
		
		//获取异步实例
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		grzxnameTextView = (TextView) findViewById(R.id.gerenzhongxin_name);
		
		grzxxImageView = (ImageView) findViewById(R.id.gerenzhongxin_xingimage);
		grzxfenshuTextView = (TextView) findViewById(R.id.gerenzhongxin_fenshu);
		
		qbddTextView = (TextView) findViewById(R.id.gerenzhongxin_quanbudingdan); //全部订单
		dqyLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daiqianyuelinear);
		
		yqyLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_yiqianyue);
		ypjLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_yipingjia);
		yqxLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_yiquxiaolinear);
		
		gerenzhongxin_imageview = (ImageView) findViewById(R.id.gerenzhongxin_imageview); // 头像
		wdfbLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodefabu);
		wdzcLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodezhichu);
		
		ckpjLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_chakanpingjialinear);
		wddkLimear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodedikuailinear);

		tv_point_num_daiqianyue = (TextView) findViewById(R.id.tv_point_num_daiqianyue);
		tv_point_num_yiqianyue = (TextView) findViewById(R.id.tv_point_num_yiqianyue);
		tv_point_num_yipingjia = (TextView) findViewById(R.id.tv_point_num_yipingjia);

		qbddTextView.setOnClickListener(this);
		dqyLinear.setOnClickListener(this);
		yqyLinear.setOnClickListener(this);
		ypjLinear.setOnClickListener(this);
		yqxLinear.setOnClickListener(this);
		
		wdfbLinear.setOnClickListener(this);
		wddkLimear.setOnClickListener(this);
		wdzcLinear.setOnClickListener(this);
		
		ckpjLinear.setOnClickListener(this);
		
		// Only the profile request depends on this check. The badge request in onResume runs
		// either way.
		if (!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}else{
			httpData();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate on first display. Counts are therefore refreshed on entry
		// and each time the user returns from a screen opened in onClick.
		httpAllOrderData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gerenzhongxin_fanhui:
			finish();
			break;
		// The five order rows open the same activity and differ only in the "index" extra: 0 for
		// the all-orders text, then 1 to 4 for the pending, signed, rated and cancelled rows by
		// view ID.
		case R.id.gerenzhongxin_quanbudingdan: // 全部订单
			Intent quanbuIntent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this, NongHuDingDanJianYiBanActivity.class);
			quanbuIntent.putExtra("index", 0);
			startActivity(quanbuIntent);
			break;
		case R.id.gerenzhongxin_daiqianyuelinear: //代签约
			Intent daiQianIntent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this, NongHuDingDanJianYiBanActivity.class);
			daiQianIntent.putExtra("index", 1);
			startActivity(daiQianIntent);
			break;
		case R.id.gerenzhongxin_yiqianyue://已签约 
			Intent yiqianIntent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this, NongHuDingDanJianYiBanActivity.class);
			yiqianIntent.putExtra("index", 2);
			startActivity(yiqianIntent);
			break;
		case R.id.gerenzhongxin_yipingjia://已评价 
			Intent yiipingjiaIntent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this, NongHuDingDanJianYiBanActivity.class);
			yiipingjiaIntent.putExtra("index", 3);
			startActivity(yiipingjiaIntent);
			break;
		case R.id.gerenzhongxin_yiquxiaolinear://已取消
			Intent yiquxiaoIntent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this, NongHuDingDanJianYiBanActivity.class);
			yiquxiaoIntent.putExtra("index", 4);
			startActivity(yiquxiaoIntent);
			break;
		case R.id.gerenzhongxin_wodefabu: //我的发部
			Intent intent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this, WoDeFaBuNongHuActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.gerenzhongxin_wodedikuailinear://我的地块
			Intent wodedikuanIntent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this, MyFarmlandListActivity.class);
			startActivity(wodedikuanIntent);
			break;
		case R.id.gerenzhongxin_wodezhichu: //我的支出
			Intent zhifuIntent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this,WoDeZhiChuOrShouRuActivity.class);
			// "bz" carries a text value, so the receiver must read it as a String.
			zhifuIntent.putExtra("bz", "支出");
			startActivity(zhifuIntent);
			break;
		case R.id.gerenzhongxin_chakanpingjialinear: //查看评价
			Intent chakanPingjiaIntent = new Intent(NongHuGeRenZhongXinJianYiBanActivity.this, ChaKanPingJiaActivity.class);
			// "userType" is put as the String "1" but "type" as the int 2, so the receiver must
			// use getStringExtra and getIntExtra to match.
			chakanPingjiaIntent.putExtra("userType", "1");
			chakanPingjiaIntent.putExtra("type", 2);
			startActivity(chakanPingjiaIntent);
			break;
		default:
			break;
		}
	}
	//http:  获取个人信息
	private void httpData(){
		// Cleared on the main thread before the worker starts, so a repeat call refills indexes 0
		// to 2 instead of appending after old entries.
		dataList.clear();
		// The request runs off the main thread because Android throws NetworkOnMainThreadException
		// for network calls made there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGetNewRequest request = new HttpGetNewRequest(NongHuGeRenZhongXinJianYiBanActivity.this);
				String result = request.httpGetRequest(PublicClass.GERENXINXI);
				MyLog.e("tag", "结果:"+result);
				// A null or empty body means no usable reply. The loading overlay is hidden in this
				// case and on every other failure path.
				if (result == null || result.length() ==0) {
					handler_null.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject dataJSONObject = new JSONObject(result);
					// A missing or null "data" shows the server's "message" instead. If that key
					// is also absent, the server error toast is shown.
					if (dataJSONObject.has("data") && !dataJSONObject.isNull("data")) {
						JSONObject grzxJsonObject = (JSONObject) dataJSONObject.get("data");
						dataList.add(grzxJsonObject.getString("nickname")); // 昵称 、账号
						dataList.add(grzxJsonObject.getString("face")); // 头像
						dataList.add(grzxJsonObject.getString("farmWorkScore")); // 评分
						// Sent only after all three keys were read; one missing key throws before
						// this line and the server error toast is shown. The message hand-off also
						// makes the worker's writes to dataList visible to the main thread.
						handler_suc.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						// getString throws if "message" is absent, which lands in the catch below.
						msg.obj = dataJSONObject.getString("message");
						handler_fail.sendMessage(msg);
					}
				} catch (JSONException js) {
					js.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * 请求所有订单
	 */
	private void httpAllOrderData(){
		// status 订单状态 ：1：待确认=未签约 2：已签约 3：已评价
		OkGoUtils.normalRequestGet(PublicClass.ORDER_NONGHU+0, NongHuGeRenZhongXinJianYiBanActivity.this, new onNormalRequestListener() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					JSONObject jsonObject = new JSONObject(response.body());
					// Only code 200 is processed. Other codes, and any call to onError, leave the
					// badges as they were.
					if (jsonObject.optInt("code")==200){

						JSONArray dataArray = jsonObject.getJSONArray("data");
						// An empty list gives three zero counts, so all badges are hidden.
						if (dataArray != null){
							
							int wqy_num = 0;
							int yyp_num = 0;
							int yqy_num = 0;
							// Tallies each order by status. For example, statuses [1, 1, 3, 4]
							// give pending 2, signed 0 and rated 1.
							for (int i=0;i<dataArray.length();i++){
								JSONObject object = dataArray.getJSONObject(i);
								int status = object.getInt("status");
								// Statuses other than 1, 2 and 3 match no case and are not
								// counted.
								switch (status){
									case 1: //待确认=未签约
										wqy_num++;
										break;
									case 2: //已签约
										yqy_num++;
										break;
									case 3: // 已评价
										yyp_num++;
										break;
								}
							}
							
							if (wqy_num==0){
								tv_point_num_daiqianyue.setVisibility(View.GONE);
							}else{
								tv_point_num_daiqianyue.setVisibility(View.VISIBLE);
							}
							
							if (yyp_num==0){
								tv_point_num_yipingjia.setVisibility(View.GONE);
							}else{
								tv_point_num_yipingjia.setVisibility(View.VISIBLE);
							}
							
							if (yqy_num==0){
								tv_point_num_yiqianyue.setVisibility(View.GONE);
							}else{
								tv_point_num_yiqianyue.setVisibility(View.VISIBLE);
							}
							
							// Text is set even on hidden badges, so each badge always holds the
							// latest count.
							tv_point_num_daiqianyue.setText(""+wqy_num);
							tv_point_num_yiqianyue.setText(""+yqy_num);
							tv_point_num_yipingjia.setText(""+yyp_num);
						}
					}
				} catch (Exception e) {
					// A parse failure, such as an order without "status", skips all badge updates,
					// so the badges keep their previous state.
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
			}
		});
	}
	
	/**
	 * Runs httpData again on any message, which clears dataList and starts a new worker thread.
	 */
	private Handler handler_lx = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			httpData();
		}
	};
	/**
	 * These Handlers are created during construction on the main thread, so they bind to its
	 * Looper. Their handleMessage runs there even though the worker sends the messages.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongHuGeRenZhongXinJianYiBanActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String data = (String) msg.obj;
			Toast.makeText(NongHuGeRenZhongXinJianYiBanActivity.this, data,
					Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_suc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			// The avatar field may hold several paths joined by ";", and only the first is shown.
			// For example, "a.jpg;b.jpg" loads IMAGE_URL_NO_END + "a.jpg".
			if (dataList.get(1).contains(";")) {
				String[] paths = dataList.get(1).split(";");
				imageLoader.displayImage(PublicClass.IMAGE_URL_NO_END + paths[0],
						gerenzhongxin_imageview, options);
			}else{
				imageLoader.displayImage(PublicClass.IMAGE_URL_NO_END + dataList.get(1),
						gerenzhongxin_imageview, options);
			}
			grzxnameTextView.setText(dataList.get(0));
			// 判断分数
			// A score that is not a number, as for a user not yet rated, is shown as 0.
			double fenshu = 0;
			try {
				fenshu = Double.parseDouble(dataList.get(2));
			} catch (NumberFormatException e) {
				fenshu = 0;
			}
			// Rounds the score down to a whole star count. For example, 4.6 becomes 4, which shows
			// wuxing4 and the text "4.0", so the label shows the rounded-down value, not the raw
			// score.
			int f = (int) Math.floor(fenshu);
			// A floored value outside 0 to 5 matches no case and leaves the star image and score
			// text unchanged.
			switch (f) {
			case 0:
				grzxxImageView.setImageResource(R.drawable.wuxing0);
				grzxfenshuTextView.setText("0.0");
				
				break;
			case 1:
				grzxxImageView.setImageResource(R.drawable.wuxing1);
				grzxfenshuTextView.setText("1.0");
				break;
			case 2:
				grzxxImageView.setImageResource(R.drawable.wuxing2);
				grzxfenshuTextView.setText("2.0");
				break;
			case 3:
				grzxxImageView.setImageResource(R.drawable.wuxing3);
				grzxfenshuTextView.setText("3.0");
				break;
			case 4:
				grzxxImageView.setImageResource(R.drawable.wuxing4);
				grzxfenshuTextView.setText("4.0");
				break;
			case 5:
				grzxxImageView.setImageResource(R.drawable.wuxing5);
				grzxfenshuTextView.setText("5.0");
				break;
			}

		}
	};

	/**
	 * 判断网络
	 * */
	public boolean isNetConnected(Context context) {
		// A null context gives false without querying the system.
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager
					.getActiveNetworkInfo();
			// Gives true only when an active network exists, is connected and reports itself
			// available.
			if (null != networkInfo && networkInfo.isConnected()) {
				/** 判断网络是否可用 */
				return networkInfo.isAvailable();
			}
			return false;
		}
		return false;
	}
	
}
