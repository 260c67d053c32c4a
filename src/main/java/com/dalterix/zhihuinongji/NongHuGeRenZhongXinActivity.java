/*
 * Shows the user's personal center: nickname, avatar and rating stars, plus counts of orders in
 * each status, and opens other screens when rows are tapped. onCreate binds the views and starts
 * two independent loads, but only when a network is connected. httpData runs a blocking GET on a
 * new thread, fills dataList in a fixed order and then signals one of the Handlers, which update
 * views or show a toast on the thread that created the activity. httpAllOrderData fetches every
 * order through an OkGoUtils callback, counts them by status and writes the badge numbers.
 */
package com.dalterix.zhihuinongji;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongHuGeRenZhongXinActivity extends BaseActivity implements View.OnClickListener {
	private ImageView blackImage;
	private ProgressBar proBar;
	private TextView grzxnameTextView, grzxfenshuTextView, qbddTextView;
	private ImageView grzxxImageView, gerenzhongxin_imageview;
	private RelativeLayout dqyLinear, dzyLinear, dfkLinear, dpjLinear, yqxLinear;
	private LinearLayout wdfbLinear, wdzcLinear, ckpjLinear, wddkLimear;
	private View blackView;
	private String fuwuqi_url;

	private ImageLoader imageLoader;
	/**
	 * Both an empty URI and a failed load show the same placeholder, and images are cached on
	 * disk. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, and IN_SAMPLE_INT shrinks
	 * large images by a whole-number factor while decoding.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zhanweitu)
			.showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	/**
	 * Filled by the worker thread in httpData as index 0 nickname, 1 face, 2 farmWorkScore, and
	 * read by position in handler_suc, so the order of the add calls and the get indexes must stay
	 * in step.
	 */
	private List<String> dataList = new ArrayList<String>();

	/**
	 * Badge counts for four of the order rows, filled by httpAllOrderData; the cancelled row has
	 * none.
	 */
	private TextView tv_point_num_daiqianyue;
	private TextView tv_point_num_daizuoye;
	private TextView tv_point_num_daifukuan;
	private TextView tv_point_num_daipingjia;

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added, so it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nonghugerenzhongxin);

		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.DHFUWUQI;

		blackImage = (ImageView) findViewById(R.id.gerenzhongxin_fanhui);
		blackImage.setOnClickListener(this);
		blackView = (View) findViewById(R.id.blackview);
		proBar = (ProgressBar) findViewById(R.id.probar);

		imageLoader = ImageLoader.getInstance();
		// The loader has to be initialised here, before handler_suc calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		grzxnameTextView = (TextView) findViewById(R.id.gerenzhongxin_name);
		grzxxImageView = (ImageView) findViewById(R.id.gerenzhongxin_xingimage);
		grzxfenshuTextView = (TextView) findViewById(R.id.gerenzhongxin_fenshu);
		qbddTextView = (TextView) findViewById(R.id.gerenzhongxin_quanbudingdan);
		dqyLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daiqianyuelinear);
		dzyLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daizuoyelinear);
		dfkLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daifukuanlinear);
		dpjLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daipingjialinear);
		yqxLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_yiquxiaolinear);
		gerenzhongxin_imageview = (ImageView) findViewById(R.id.gerenzhongxin_imageview);
		wdfbLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodefabu);
		wdzcLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodezhichu);
		ckpjLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_chakanpingjialinear);

		wddkLimear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodedikuailinear);

		// The land row is always hidden on this screen, so it gets no click listener.
		wddkLimear.setVisibility(View.GONE);

		tv_point_num_daiqianyue = (TextView) findViewById(R.id.tv_point_num_daiqianyue);
		tv_point_num_daizuoye = (TextView) findViewById(R.id.tv_point_num_daizuoye);
		tv_point_num_daifukuan = (TextView) findViewById(R.id.tv_point_num_daifukuan);
		tv_point_num_daipingjia = (TextView) findViewById(R.id.tv_point_num_daipingjia);


		qbddTextView.setOnClickListener(this);
		dqyLinear.setOnClickListener(this);
		dzyLinear.setOnClickListener(this);
		dfkLinear.setOnClickListener(this);
		dpjLinear.setOnClickListener(this);
		yqxLinear.setOnClickListener(this);
		wdfbLinear.setOnClickListener(this);
		wdzcLinear.setOnClickListener(this);
		ckpjLinear.setOnClickListener(this);
		// When offline, only a toast is shown and nothing retries, so the profile and badges keep
		// their layout defaults.
		if (!isNetConnected(this)) {
			Toast.makeText(NongHuGeRenZhongXinActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {

			httpData();
			httpAllOrderData();
		}

	}

	private Handler handler_lx = new Handler() {
		public void handleMessage(android.os.Message msg) {
			httpData();
		};
	};
	private Handler handler_null = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongHuGeRenZhongXinActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		};
	};

	private Handler handler_fail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String outStr = (String) msg.obj;
			Toast.makeText(NongHuGeRenZhongXinActivity.this, outStr, Toast.LENGTH_LONG).show();
		};
	};

	private Handler handler_suc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The success path hides the loading overlay here. The null, fail and parse-error
			// paths hide it in handler_null and handler_fail.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);

			// face may hold several paths joined by ";", and only the first is shown;
			// "a.jpg;b.jpg" loads IMAGE_URL_NO_END + "a.jpg".
			if (dataList.get(1).contains(";")) {
				String[] str1 = dataList.get(1).split(";");
				imageLoader.displayImage(PublicClass.IMAGE_URL_NO_END + str1[0], gerenzhongxin_imageview, options);
			} else {
				imageLoader.displayImage(PublicClass.IMAGE_URL_NO_END + dataList.get(1), gerenzhongxin_imageview,
						options);
			}

			grzxnameTextView.setText(dataList.get(0));

			// The score is floored, so "4.7" shows four stars and "4.0". Values below 0 or above 5
			// match no case and leave the star image and text unchanged. A non-numeric score
			// matches no case either.
			int xing = -1;
			try {
				xing =(int)Math.floor(Double.parseDouble(dataList.get(2)));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			switch (xing) {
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

		};
	};

	/**
	 * Every order row opens the same order list with queryType 0, but status and index are not
	 * always equal (status 4 goes with index 3, status 5 with index 4), so change them as a pair
	 * per row.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gerenzhongxin_fanhui:
			finish();
			break;
		case R.id.gerenzhongxin_quanbudingdan:
			Intent i7 = new Intent(this, NongHuDingDanActivity.class);
			i7.putExtra("queryType", 0);
			i7.putExtra("status", 0);
			i7.putExtra("index", 0);
			startActivity(i7);
			break;
		case R.id.gerenzhongxin_daiqianyuelinear:
			Intent i8 = new Intent(this, NongHuDingDanActivity.class);
			i8.putExtra("queryType", 0);
			i8.putExtra("status", 1);
			i8.putExtra("index", 1);
			startActivity(i8);
			break;
		case R.id.gerenzhongxin_daizuoyelinear: // 待作业 status = 2
			Intent i1 = new Intent(this, NongHuDingDanActivity.class);
			i1.putExtra("queryType", 0);
			i1.putExtra("status", 2);
			i1.putExtra("index", 2);
			startActivity(i1);
			break;
		case R.id.gerenzhongxin_daifukuanlinear: //待付款 status = 4
			Intent i2 = new Intent(this, NongHuDingDanActivity.class);
			i2.putExtra("queryType", 0);
			i2.putExtra("status", 4);
			i2.putExtra("index", 3);
			startActivity(i2);
			break;
		case R.id.gerenzhongxin_daipingjialinear: // 待评价 status = 5
			Intent i3 = new Intent(this, NongHuDingDanActivity.class);
			i3.putExtra("queryType", 0);
			i3.putExtra("status", 5);
			i3.putExtra("index", 4);
			startActivity(i3);
			break;
		case R.id.gerenzhongxin_yiquxiaolinear:
			Intent i9 = new Intent(this, NongHuDingDanActivity.class);
			i9.putExtra("queryType", 0);
			i9.putExtra("status", 6);
			i9.putExtra("index", 6);
			startActivity(i9);
			break;
		case R.id.gerenzhongxin_wodefabu:
			Intent i4 = new Intent(this, WoDeFaBuNongHuActivity.class);
			startActivity(i4);
			break;
		case R.id.gerenzhongxin_wodezhichu:
			Intent i5 = new Intent(this, WoDeZhiChuOrShouRuActivity.class);
			i5.putExtra("bz", "支出");
			startActivity(i5);
			break;
		case R.id.gerenzhongxin_chakanpingjialinear:
			Intent i6 = new Intent(this, ChaKanPingJiaActivity.class);
			i6.putExtra("userType", "1");
			i6.putExtra("type", 1);
			startActivity(i6);
			break;
		}
	}

	//查询用户的个人信息数据
	private void httpData() {
		// The list is cleared on the calling thread before the worker starts and appends the three
		// fresh values.
		dataList.clear();
		new Thread(new Runnable() {
			public void run() {
				HttpGetNewRequest hgr = new HttpGetNewRequest(NongHuGeRenZhongXinActivity.this);
				// httpGetRequest blocks until the response arrives, which is why it runs on this
				// worker thread rather than on the UI thread.
				String result = hgr.httpGetRequest(PublicClass.GERENXINXI);
				MyLog.e("tag", "结果:" + result);
				if (result != null && result.length() != 0) {
					try {
						JSONObject json = new JSONObject(result);
						if (json.has("data") && !json.isNull("data")) {
							JSONObject json1 = (JSONObject) json.get("data");
							// getString throws if any of the three keys is absent. That goes to
							// the catch, which reports a server error.
							dataList.add(json1.getString("nickname"));
							dataList.add(json1.getString("face"));
							dataList.add(json1.getString("farmWorkScore"));
							
							// The success message is sent only after all three values are added,
							// so handler_suc can read indexes 0 to 2.
							handler_suc.sendEmptyMessage(0);
						} else {
							Message msg = new Message();
							// If the body has no "message" key, getString throws, and the catch
							// below reports a server error instead.
							msg.obj = json.getString("message");
							handler_fail.sendMessage(msg);
						}
					} catch (JSONException e) {
						// Parse failures are logged and reported as a server error.
						e.printStackTrace();
						handler_null.sendEmptyMessage(0);
					}
				} else {
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	private void httpAllOrderData() {
		// Asks for all orders (status=0) in one call and splits them by status on the client
		// instead of making one request per badge.
		OkGoUtils.normalRequestGet(PublicClass.ORDER_LIST + "?queryType=0&status=0", this, new onNormalRequestListener() {
			
			@Override
			public void onSuccess(Response<String> response) {
				try {
					JSONObject obj = new JSONObject(response.body());
					// Any code other than 200 leaves the badges as the layout defines them.
					if(obj.optInt("code") == 200){
						JSONArray orderList = obj.getJSONArray("data");
						// An empty order list skips the counting and leaves every badge untouched.
						if (orderList.length() > 0) {
							int daiqianyue = 0; 
							int daizuoye = 0; 
							int daifukuan = 0; 
							int daipingjia = 0;
							//不同状态下订单数量
							for (int i = 0; i < orderList.length(); i++) {
								JSONObject obj_k = orderList.getJSONObject(i);
								switch (obj_k.getInt("status")){
									case 1:
										daiqianyue++;
										break;
									case 2:
										daizuoye++;
										break;
									// Statuses 3 and 4 both count toward the same badge. For
									// statuses [1, 3, 4, 5, 7] the counts are 1, 0, 2 and 1, and 7
									// is ignored by default.
									case 3:
									case 4:
										daifukuan++;
										break;
									case 5:
										daipingjia++;
										break;
									default:
										break;
								}
							}
							// A zero count hides its badge. A nonzero count does not change
							// visibility, so a badge shows only if the layout makes it visible.
							if(daiqianyue==0){
								tv_point_num_daiqianyue.setVisibility(View.GONE);
							}
							if(daizuoye==0){
								tv_point_num_daizuoye.setVisibility(View.GONE);
							}
							if(daifukuan==0){
								tv_point_num_daifukuan.setVisibility(View.GONE);
							}
							if(daipingjia==0){
								tv_point_num_daipingjia.setVisibility(View.GONE);
							}
							tv_point_num_daiqianyue.setText(daiqianyue+"");
							tv_point_num_daizuoye.setText(daizuoye+"");
							tv_point_num_daifukuan.setText(daifukuan+"");
							tv_point_num_daipingjia.setText(daipingjia+"");
						}
					}
				} catch (Exception e) {
					// Any failure here, such as an order with no "status" key, stops the loop
					// before any badge is written.
					e.printStackTrace();
				}

			}
			
			@Override
			public void onError(Response<String> response) {
				
			}
		});
	}

	/**
	 * Returns true only when there is an active network that is both connected and available; a
	 * null context or no active network gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				return activeNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
