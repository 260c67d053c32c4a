package com.dalterix.wangshangbangong;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网上办公详情：按列表传来的"lx"（文件下发、工作汇报、方案审核）选接口，按"xwid"取这条记录，显示标题、时间和内容
 */
public class WangShangBanGongXiangQingActivity extends BaseActivity {
	private TextView biaotiText;
	private ImageView blackImage;
	private ProgressBar proBar;
	private TextView xqbiaotiText, shijianText, neirongText;

	private String chuan_xwid, chuan_lx;
	private String uid;
	private String fuwuqi_url;
	/**
	 * 和列表页同样的接口，按lx选
	 */
	private String wjxf_bufenurl = "CdWenjianxiafa.do";
	private String gzhb_bufenurl = "CdGongzuohuibao.do";
	private String fash_bufenurl = "CdFanganshenhe.do";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangshangbangongxiangqing);
		CloseActivityClass.activityList.add(this);

		chuan_xwid = getIntent().getStringExtra("xwid");
		chuan_lx = getIntent().getStringExtra("lx");
		SharedPreferences share_ydbg = getSharedPreferences("wsbgzhlogin_success", Context.MODE_PRIVATE);
		uid = share_ydbg.getString("userid", "");
		fuwuqi_url = share_ydbg.getString("fuwuqi_url", "");

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(chuan_lx + "详情");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		proBar = (ProgressBar) findViewById(R.id.wangshangbangongxiangqing_probar);
		xqbiaotiText = (TextView) findViewById(R.id.wangshangbangongxiangqing_biaoti);
		shijianText = (TextView) findViewById(R.id.wangshangbangongxiangqing_shijian);
		neirongText = (TextView) findViewById(R.id.wangshangbangongxiangqing_neirong);

		httpXiangQing();
	}

	private Handler handler_suc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			JSONObject jilu = (JSONObject) msg.obj;
			xqbiaotiText.setText(jilu.optString("title"));
			shijianText.setText(jilu.optString("timemark"));
			if (jilu.has("content")) {
				neirongText.setText(jilu.optString("content"));
			} else {
				// 没有content字段时，把其余字段都列出来
				StringBuilder builder = new StringBuilder();
				Iterator<String> keys = jilu.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (!key.equals("title") && !key.equals("timemark") && !key.equals("id")) {
						builder.append(key).append(": ").append(jilu.optString(key)).append("\n");
					}
				}
				neirongText.setText(builder.toString());
			}
		}
	};

	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			Toast.makeText(WangShangBanGongXiangQingActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 请求这条记录
	 */
	private void httpXiangQing() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpURL;
				if ("文件下发".equals(chuan_lx)) {
					httpURL = fuwuqi_url + wjxf_bufenurl;
				} else if ("工作汇报".equals(chuan_lx)) {
					httpURL = fuwuqi_url + gzhb_bufenurl;
				} else {
					httpURL = fuwuqi_url + fash_bufenurl;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "getOne"));
				params.add(new BasicNameValuePair("id", chuan_xwid));
				params.add(new BasicNameValuePair("u", uid));
				String resultsStr = new HttpPostRequest(WangShangBanGongXiangQingActivity.this).httpPostRequest(httpURL, params);
				MyLog.e("tag", "网上办公详情----" + resultsStr);
				Message msg = new Message();
				if (resultsStr == null || resultsStr.length() == 0) {
					msg.obj = "返回数据为null";
					handler_fail.sendMessage(msg);
					return;
				}
				try {
					JSONObject jsonobject = new JSONObject(resultsStr);
					String ztmStr = jsonobject.getString("ztm");
					if (ztmStr.equals("000103")) {
						msg.obj = "参数错误";
						handler_fail.sendMessage(msg);
						return;
					} else if (!ztmStr.equals("0")) {
						msg.obj = "ztm为" + ztmStr;
						handler_fail.sendMessage(msg);
						return;
					}
					// data 是这条记录，也可能是只有一条的数组
					JSONObject jilu = jsonobject.optJSONObject("data");
					JSONArray jsonArray = jsonobject.optJSONArray("data");
					if (jilu == null && jsonArray != null && jsonArray.length() > 0) {
						jilu = jsonArray.getJSONObject(0);
					}
					if (jilu == null) {
						msg.obj = "没有这条记录";
						handler_fail.sendMessage(msg);
						return;
					}
					msg.obj = jilu;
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
