/*
 * Shows the detail page for one farm machine record. onCreate reads a record id and a mode label
 * from the Intent, binds the views and, when a network is up, calls httpData, which fetches the
 * record on a background thread. The worker parses the JSON into dataList in a fixed order of
 * thirteen entries. It then posts to one of three handlers, which run on the UI thread and either
 * fill the views or show a toast. The booking button later reads the id at index 12 to start
 * XuanZeDiKuaiActivity.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoNongJiXaingQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
	private View blackView;
	private ProgressBar proBar;
	private TextView biaotiText;
	private ImageView blackImage;
	private ImageView imageview;// 头像
	private TextView njnameTextView;// 农机名称
	private ImageView xingImageView;// 评分星
	private TextView pingfenTextView;// 评分
	private TextView jishouxingmingTextView;// 机手姓名
	private TextView xingbieTextView;// 性别
	private TextView congyenianxianTextView;// 从业年限
	private TextView suoshuhezuosheTextView;// 所属合作社
	private TextView fukuanTextView;// 幅宽
	private TextView maliTextView;//马力
	private TextView zuoyenengliTextView;// 作业能力
	private TextView zuoyediquTextView;// 作业地区
	private TextView beizhuTextView;// 备注
	private Button yuyueButton;
	private LinearLayout yuyueLinear;
	/**
	 * Written only by the worker in httpData and read by handler_suc and onClick. The index order
	 * is photo, brand plus name, score, operator name, sex, experience, cooperative, job width,
	 * horse power, job ability, job area, remark and id, so a full load gives 13 entries.
	 */
	private List<String> dataList = new ArrayList<String>();
	private String fuwuqi_url;
	private String chuan_ddid;
	private String chuan_bz;
	private ImageLoader imageLoader;
	/**
	 * Used for the header image: RGB_565 takes two bytes per pixel, and IN_SAMPLE_INT shrinks the
	 * image by a whole-number factor while decoding.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zhanweitu)
			// 设置图片Uri为空或是错误的时候显示的图片，可以正常显示
			.showImageOnFail(R.drawable.zhanweitu)
			// 设置图片加载或解码过程中发生错误显示的图片
			.cacheOnDisk(true)
			// 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 设置图片以如何的编码方式显示

	/**
	 * These handlers are created on the main thread, so the worker thread's messages are handled
	 * on the UI thread. handler_suc and handler_null
	 * hide the overlay and progress bar.
	 */
	private Handler handler_null = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reached for a null or empty response body and for any JSONException, including one
			// raised by a field missing from data.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoNongJiXaingQingActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		}
	};
	// 请求不成功返回数据
	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the server's message string, set in httpData when the response has
			// no usable data object.
			String str = (String) msg.obj;
			Toast.makeText(ZhaoNongJiXaingQingActivity.this, str, Toast.LENGTH_LONG).show();

		}
	};

	// 请求成功返回
	private Handler handler_suc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Index 0 may hold several file names joined by ';' and only the first is shown; for
			// example "a.jpg;b.jpg" loads fuwuqi_url + "statics/a.jpg".
			if (dataList.get(0).contains(";")) {
				String tupian_str = dataList.get(0);
				String[] dataStrings = tupian_str.split(";");
				imageLoader.displayImage(fuwuqi_url + "statics/" + dataStrings[0], imageview, options);
			} else {
				imageLoader.displayImage(fuwuqi_url + "statics/" + dataList.get(0), imageview, options);
			}
			njnameTextView.setText(dataList.get(1));
			// The score is floored to pick a star image, so 3.7 becomes 3 and shows wuxing3 with
			// the text "3.0"; a value outside 0 to 5 matches no case and leaves both views as they
			// were.
			double xingshu_double = Double.parseDouble(dataList.get(2));
			int xingshu_int = (int) Math.floor(xingshu_double);
			switch (xingshu_int) {
			case 0:
				xingImageView.setImageResource(R.drawable.wuxing0);
				pingfenTextView.setText("0.0");
				break;
			case 1:
				xingImageView.setImageResource(R.drawable.wuxing1);
				pingfenTextView.setText("1.0");
				break;
			case 2:
				xingImageView.setImageResource(R.drawable.wuxing2);
				pingfenTextView.setText("2.0");
				break;
			case 3:
				xingImageView.setImageResource(R.drawable.wuxing3);
				pingfenTextView.setText("3.0");
				break;
			case 4:
				xingImageView.setImageResource(R.drawable.wuxing4);
				pingfenTextView.setText("4.0");
				break;
			case 5:
				xingImageView.setImageResource(R.drawable.wuxing5);
				pingfenTextView.setText("5.0");
				break;
			}
			jishouxingmingTextView.setText(dataList.get(3));
			xingbieTextView.setText(dataList.get(4));
			congyenianxianTextView.setText(dataList.get(5));
			suoshuhezuosheTextView.setText(dataList.get(6));
			// Width was stored through getDouble, so 2.5 shows as "2.5米" and 2 shows as "2.0米".
			fukuanTextView.setText(dataList.get(7)+"米");
			maliTextView.setText(dataList.get(8));
			zuoyenengliTextView.setText(dataList.get(9));
			zuoyediquTextView.setText(dataList.get(10));
			beizhuTextView.setText(dataList.get(11));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because a window feature cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaonongjixiangqingnew);
		PublicClass pClass = new PublicClass();
		fuwuqi_url = pClass.DHFUWUQI;

		// ImageLoader is a process-wide singleton, and it has to be initialised here before
		// handler_suc calls displayImage.
		imageLoader = ImageLoader.getInstance();
		// 初始化
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		imageLoader.init(configuration);

		Intent intent = getIntent();
		chuan_ddid = intent.getStringExtra("ddid");
		chuan_bz = intent.getStringExtra("bz");

		biaotiText = (TextView) findViewById(R.id.zhaonongjixiangqing_biaotitext);
		// For example, a bz of "订单" gives the title "订单详情".
		biaotiText.setText(chuan_bz + "详情");

		blackImage = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_fanhui);
		blackImage.setOnClickListener(this);

		blackView = (View) this.findViewById(R.id.blackview);
		proBar = (ProgressBar) this.findViewById(R.id.probar);
		imageview = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_imageview);
		njnameTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_nongjiname);
		xingImageView = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_xingimage);
		pingfenTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_fenshu);
		jishouxingmingTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zhenshixingming);
		xingbieTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_xingbie);
		congyenianxianTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_congyenianxian);
		suoshuhezuosheTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_suoshuhezuoshe);
		fukuanTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_fukuan);
		maliTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_mali);
		zuoyenengliTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyenengli);
		zuoyediquTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyediqu);
		beizhuTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_beizhutextview);
		yuyueLinear = (LinearLayout) findViewById(R.id.zhaonongjixiangqingnew_yuyuelinear);
		yuyueButton = (Button) findViewById(R.id.zhaonongjixiangqingnew_yuyuebutton);
		yuyueButton.setOnClickListener(this);
		// In the "订单" mode the booking row is hidden, so the booking branch of onClick cannot be
		// reached from this screen.
		if (chuan_bz.equals("订单")) {
			yuyueLinear.setVisibility(View.GONE);
		}
		// 请求数据
		if (isNetConnected(ZhaoNongJiXaingQingActivity.this)) {
			httpData();
		} else {
			Toast.makeText(ZhaoNongJiXaingQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zhaonongjixiangqingnew_fanhui:
			this.finish();
			break;
		case R.id.zhaonongjixiangqingnew_yuyuebutton:
			Intent intent = new Intent(this, XuanZeDiKuaiActivity.class);
			// Covers a tap before the load finishes or after a failed one; XuanZeDiKuaiActivity is
			// started with njid only once all 13 entries exist.
			if (dataList.size() < 13) {
				break;
			}
			intent.putExtra("njid", dataList.get(12));
			startActivity(intent);
			break;
		}
	}

	// 找农机详情数据
	private void httpData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The record id passed in the Intent is appended as the last path segment of the
				// detail endpoint.
				String url = fuwuqi_url + "api/farmMachinery/detail/" + chuan_ddid;
				try {
					HttpGetNewRequest get = new HttpGetNewRequest(ZhaoNongJiXaingQingActivity.this);
					String result2 = get.httpGetRequest(url);
					MyLog.e("tag", "结果2:" + result2);
					// A null or empty body is treated the same way as unparseable JSON:
					// handler_null shows the server error toast.
					if (result2 == null || result2.length() == 0) {
						handler_null.sendEmptyMessage(0);
						return;
					}
					JSONObject messageJSONObject = new JSONObject(result2);
					// A present, non-null data object counts as success. Otherwise message is
					// read; if it is absent, getString throws and the catch sends handler_null
					// instead.
					if (messageJSONObject.has("data") && !messageJSONObject.isNull("data")) {
						JSONObject dataJsonObject = messageJSONObject.getJSONObject("data");
						// The order of these adds defines the indexes that handler_suc reads. If
						// any getter throws, the entries added before it stay in dataList and
						// handler_suc is skipped.
						dataList.add(dataJsonObject.getString("photo"));
						dataList.add(dataJsonObject.getString("brands") + dataJsonObject.getString("farmMachineryName"));
						dataList.add(dataJsonObject.getDouble("score") + "");
						dataList.add(dataJsonObject.getString("actualName"));
						dataList.add(dataJsonObject.getString("sex"));
						dataList.add(dataJsonObject.getInt("experience") + "");
						dataList.add(dataJsonObject.getString("cooperatives"));
						dataList.add(dataJsonObject.getDouble("jobWidth") + "");
						dataList.add(dataJsonObject.getDouble("horsePower") + "");
						dataList.add(dataJsonObject.getString("jobAbility"));
						dataList.add(dataJsonObject.getString("jobArea"));
						dataList.add(dataJsonObject.getString("remark"));
						dataList.add(dataJsonObject.getInt("id")+"");
						// Sent only after all 13 adds, so handler_suc can read indexes 0 to 11 and
						// onClick can read index 12.
						handler_suc.sendEmptyMessage(0);
					} else {
						// 请求失败
						String message = messageJSONObject.getString("message");
						Message mse = new Message();
						mse.obj = message;
						handler_fail.sendMessage(mse);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Returns true only when a non-null context yields an active network that is both connected
	 * and available; every other case gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}
}
