/*
 * Shows the details of one farm-work request, fetched by the id passed in the intent, and lets a
 * certified user go on to quote for it. onCreate binds the views and hides the quote area for
 * orders. It then checks connectivity and, if connected, starts a background request and sets the
 * quote button from the stored certification state. The worker thread parses the JSON "data"
 * object into dataList in a fixed order and posts to one of three handlers created on the main
 * thread. handler_suc fills the views from fixed indexes of that list, and onClick reads index 11
 * from it, so the order in which entries are added is a shared contract.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;
import com.dalterix.other.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoNongHuoXaingQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	private ImageView image;
	private ImageView imageview;
	private TextView zzhnameTextView;
	private TextView juliTextView;
	private ImageView xingImageView; 
	private TextView pingfenTextView;
	private TextView jiageTextView;
	private TextView zuoyeleixingTextView;
	private TextView zuoyemianjiTextView;
	private TextView dikuaifenbuTextView;
	private TextView niyinnongjishuTextView;
	private TextView zuoyeshijianTextView;
	private TextView zuoyediquTextView;
	private TextView beizhuTextView;
	private LinearLayout baojiaLinear;
	private Button baojiaButton;
	
	//服务器地址
	private String fuwuqi_url;
	//传入的数据
	private String chuan_ddid;
	/**
	 * Second intent extra; its text prefixes the title, and the value 订单 hides the quote layout.
	 */
	private String chuan_bz;
	
	//存放请求回来的数据
	private List<String> dataList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//去掉应用程序标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.zhaononghuoxiangqingnew);
		PublicClass publicClass = new PublicClass();
		//服务器地址
		fuwuqi_url = publicClass.DHFUWUQI;
		
		//接收传入的数据
		Intent intent = this.getIntent();
		chuan_ddid = intent.getStringExtra("ddid");
		chuan_bz = intent.getStringExtra("bz");
		
		//标题文本
		biaotiText = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_biaotitext);
		// For example, a "bz" of 订单 gives the title 订单详情.
		biaotiText.setText(chuan_bz+"详情");
		//返回button
		blackImage = (ImageView)this.findViewById(R.id.zhaononghuoxiangqingnew_fanhui);
		blackImage.setOnClickListener(this);
		//遮罩黑色view
		blackView = this.findViewById(R.id.blackview);
		//进度条
		proBar = (ProgressBar)this.findViewById(R.id.probar);
		// imageview and image are bound to the same view id; only image is later loaded with the
		// work-type icon.
		imageview = (ImageView)this.findViewById(R.id.zhaononghuoxiangqingnew_imageview);
		//作业类型图标
		image = (ImageView)this.findViewById(R.id.zhaononghuoxiangqingnew_imageview);
		//姓名
		zzhnameTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_xingming);
		//距离
		juliTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_juli);
		//星
		xingImageView = (ImageView)this.findViewById(R.id.zhaononghuoxiangqingnew_xingimage);
		//星得分
		pingfenTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_fenshu);
		//价格
		jiageTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_jiage);
		//作业类型
		zuoyeleixingTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_zuoyeleixing);
		//作业面积
		zuoyemianjiTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_zuoyemianji);
		//地块分布
		dikuaifenbuTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_dikuaifenbu);
		//所需农机数量
		niyinnongjishuTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_niyinjinnongjishuliang);
		//作业时间
		zuoyeshijianTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_zuoyeshijian);
		//作业地区
		zuoyediquTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_zuoyediqu);
		//备注
		beizhuTextView = (TextView)this.findViewById(R.id.zhaononghuoxiangqingnew_beizhutextview);
		//报价布局，订单详情时隐藏
		baojiaLinear = (LinearLayout)this.findViewById(R.id.zhaononghuoxiangqingnew_beizhulinear);
		//报价
		baojiaButton = (Button)this.findViewById(R.id.zhaononghuoxiangqingnew_baojiabutton);
		baojiaButton.setOnClickListener(this);
		
		// Hiding the quote layout here does not stop the request, so order details still load.
		if(chuan_bz.equals("订单"))
		{
			baojiaLinear.setVisibility(View.GONE);
		}
		// Without a network neither the request nor the certification check runs; the mask and
		// progress bar are hidden.
		if (!isNetConnected(ZhaoNongHuoXaingQingActivity.this)) {
			Toast.makeText(ZhaoNongHuoXaingQingActivity.this, "请连接网络",Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		} else {
			httpData();
			// Only the stored value "1" enables quoting; an empty value or any other value
			// disables the button with a message. The button state is set before the request
			// finishes, so onClick separately checks that the data has arrived.
			String sta = Util.getPreference("RenZhengZhuangTai",this);
			if(TextUtils.isEmpty(sta))
			{
				baojiaButton.setText("未认证，不能报价");
				baojiaButton.setEnabled(false);
			}
			else
			{
				if(sta.equals("1"))
				{
					baojiaButton.setText("报价");
					baojiaButton.setEnabled(true);
				}
				else
				{
					baojiaButton.setText("未认证，不能报价");
					baojiaButton.setEnabled(false);
				}
			}
		}
	}
	
	/**
	 * Runs the request on a new thread because Android does not allow network calls on the main
	 * thread. Results reach the views only through the handlers. The id is appended to the query
	 * string as it is, without encoding.
	 */
	private void httpData() {
		Thread thread = new Thread(new Runnable() {	
			@Override
			public void run() {
				String url = PublicClass.DIKUAI_XIANGQING + "?id="+chuan_ddid;
 
				HttpGetNewRequest getNewRequestData = new HttpGetNewRequest(ZhaoNongHuoXaingQingActivity.this);
				try {
					String result = getNewRequestData.httpGetRequest(url);
					MyLog.e("tag", "结果:" + result);
					// A null or empty body is treated like a parse error and goes to handler_null.
					if(result == null || result.length() == 0) {
						handler_null.sendEmptyMessage(0);
					} else {
						//解析字符串
						JSONObject jsonObject = new JSONObject(result);
						// When "data" is missing or null, the server's "message" text goes to
						// handler_fail. If "message" is also missing, getString throws and
						// handler_null runs instead.
						if(jsonObject.has("data") && !jsonObject.isNull("data")){
							JSONObject object = jsonObject.getJSONObject("data");
							// Index map: 0 nickname, 1 empty placeholder, 2 score, 3 price, 4
							// module plus crop name, 5 work area, 6 area type, 7 required number,
							// 8 start~end time, 9 operating area, 10 remark, 11 id, 12 module
							// name. A missing key throws partway through and leaves fewer than 13
							// entries, which keeps the quote button inert.
							dataList.add(object.getString("nickname"));
							dataList.add("");
							// Doubles become text via concatenation, so a score of 4 is stored as
							// "4.0".
							dataList.add(object.getDouble("score") + "");
							dataList.add(object.getDouble("price") + "");
							dataList.add(object.getString("moduleName")+object.getString("cropName"));
							dataList.add(object.getDouble("workArea") + "");
							dataList.add(object.getString("areaType"));
							dataList.add(object.getInt("requiredNumber") + "");
							dataList.add(object.getString("workStartTime")+"~"+object.getString("workEndTime"));
							dataList.add(object.getString("operatingArea"));
							dataList.add(object.getString("remark"));
							dataList.add(object.getInt("id") + "");
							dataList.add(object.getString("moduleName"));
							handler_suc.sendEmptyMessage(0);
						}else{
							Message message = new Message();
							message.obj = jsonObject.getString("message");
							handler_fail.sendMessage(message);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Used for an empty response or any JSONException; it only clears the loading mask and shows a
	 * generic server error.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoNongHuoXaingQingActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		};
	};
	
	
	/**
	 * msg.obj carries the server's message string from the worker thread.
	 */
	private Handler handler_fail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String result = (String)msg.obj;
			Toast.makeText(ZhaoNongHuoXaingQingActivity.this, result,Toast.LENGTH_LONG).show();
		};
	};
	
	
	private Handler handler_suc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			zzhnameTextView.setText(dataList.get(0));
			// The distance field is always hidden on this screen.
			juliTextView.setVisibility(View.GONE);
			// The score is floored to pick a star image; for example, 4.7 becomes 4, giving
			// wuxing4 and the text "4.0". The floored value is shown, not the raw score. A floor
			// outside 0 to 5 leaves the star image and text as the layout defines them.
			double aDouble = Double.parseDouble(dataList.get(2));
			int fenshu = (int) Math.floor(aDouble);
			switch (fenshu) {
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
			default:
				break;
			}
			jiageTextView.setText(dataList.get(3));
			zuoyeleixingTextView.setText(dataList.get(4));
			zuoyemianjiTextView.setText(dataList.get(5));
			dikuaifenbuTextView.setText(dataList.get(6));
			niyinnongjishuTextView.setText(dataList.get(7));
			zuoyeshijianTextView.setText(dataList.get(8));
			zuoyediquTextView.setText(dataList.get(9));
			beizhuTextView.setText(dataList.get(10));
			// The generic icon stays when the module name matches none of the cases below.
			int functiontype = R.drawable.nonghuoicon;
			//按作业类型选择图标
			switch (dataList.get(12)) {
				case "深松":
					functiontype = R.drawable.icon_shh_shensong;
					break;
				case "深耕":
					functiontype = R.drawable.icon_shh_shengeng;
					break;
				case "机播":
					functiontype = R.drawable.icon_shh_jibo;
					break;
				case "喷药":
					functiontype = R.drawable.icon_shh_penyao;
					break;
				case "灌溉":
					functiontype = R.drawable.icon_shh_guangai;
					break;
				case "施肥":
					functiontype = R.drawable.icon_shh_shifei;
					break;
				case "机收":
					functiontype = R.drawable.icon_shh_jishou;
					break;
				case "秸秆还田":
					functiontype = R.drawable.icon_shh_jiegan;
					break;
				case "其他":
					functiontype = R.drawable.icon_shh_qita;
					break;
				default:
					break;
			}

			// Glide loads the chosen drawable resource id into image, the same view that imageview
			// refers to.
			Glide.with(ZhaoNongHuoXaingQingActivity.this)
					.load(functiontype)
					.into(image);
		};
	};
	
	//判断有无网络链接
	public boolean isNetConnected(Context context) {
		// A null context counts as no network.
		if (context == null) {
			return false;
		}

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// The active network must be both connected and available; having no active network
		// returns false.
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			return activeNetworkInfo.isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.zhaononghuoxiangqingnew_fanhui:
			ZhaoNongHuoXaingQingActivity.this.finish();
			break;
		case R.id.zhaononghuoxiangqingnew_baojiabutton:
			// 详情数据尚未加载完时不能报价
			if (dataList.size() < 13) {
				break;
			}
			//报价
			//跳转到选择农机页面
			Intent intent = new Intent(ZhaoNongHuoXaingQingActivity.this,XuanZeNongJiActivity.class);
			// Index 11 is the request id from the response, not the "ddid" extra. It is passed as
			// "nhid", with type 1, to the machine selection screen.
			intent.putExtra("nhid",dataList.get(11));
			intent.putExtra("type",1);
			startActivity(intent);
			break;
		}
	}
	
	
}
