package com.dalterix.xinwen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.other.PublicClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情：按列表传来的新闻ID"xwid"向新闻资讯接口取这条新闻，标题、作者时间显示在上面，正文（网页内容）在WebView里显示
 */
public class XinWenXiangQingActivity extends BaseActivity {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView xwbiaotiText, zuozheshijianText;
	private ProgressBar proBar;
	private WebView mWebView;

	private String fuwuqi_url;
	private String xinwenUrl = "XXinWenZiXun.do"; //接口的url
	private String chuan_xwid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinwenxiangqing);
		CloseActivityClass.activityList.add(this);

		fuwuqi_url = new PublicClass().TDFUWUQI;
		chuan_xwid = getIntent().getStringExtra("xwid");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("新闻详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xwbiaotiText = (TextView) findViewById(R.id.xinwenxiangqing_biaoti);
		zuozheshijianText = (TextView) findViewById(R.id.xinwenxiangqing_zuozheshijian);
		proBar = (ProgressBar) findViewById(R.id.xinwenxiangqing_probar);
		mWebView = (WebView) findViewById(R.id.xinwenxiangqing_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);

		httpXiangQing();
	}

	private Handler handler_suc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			JSONObject xinwen = (JSONObject) msg.obj;
			xwbiaotiText.setText(xinwen.optString("title"));
			zuozheshijianText.setText(xinwen.optString("author") + " " + xinwen.optString("time"));
			// 正文里的图片多是服务器上的相对路径，以服务器地址为基准
			mWebView.loadDataWithBaseURL(fuwuqi_url, xinwen.optString("content"), "text/html", "utf-8", null);
		}
	};

	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			Toast.makeText(XinWenXiangQingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 请求一条新闻
	 */
	private void httpXiangQing() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "getOne"));
				params.add(new BasicNameValuePair("id", chuan_xwid));
				String data = new HttpPostRequest(XinWenXiangQingActivity.this).httpPostRequest(fuwuqi_url + xinwenUrl, params);
				MyLog.e("tag", "新闻详情----" + data);
				Message msg = new Message();
				if (data == null || data.length() == 0) {
					msg.obj = "服务器异常";
					handler_fail.sendMessage(msg);
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(data);
					String ztm = jsonObject.getString("ztm");
					if (!ztm.equals("0")) {
						msg.obj = "错误,ztm为" + ztm;
						handler_fail.sendMessage(msg);
						return;
					}
					// data 是这条新闻，也可能是只有一条的数组
					JSONObject xinwen = jsonObject.optJSONObject("data");
					JSONArray jsonArray = jsonObject.optJSONArray("data");
					if (xinwen == null && jsonArray != null && jsonArray.length() > 0) {
						xinwen = jsonArray.getJSONObject(0);
					}
					if (xinwen == null) {
						msg.obj = "没有这条新闻";
						handler_fail.sendMessage(msg);
						return;
					}
					msg.obj = xinwen;
					handler_suc.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					msg.obj = "数据解析错误";
					handler_fail.sendMessage(msg);
				}
			}
		}).start();
	}
}
