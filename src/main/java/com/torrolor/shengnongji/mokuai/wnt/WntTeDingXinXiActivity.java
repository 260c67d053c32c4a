/*
 * Shows one implement's details as a 19-row list, loaded from the server by the implement's
 * weiyima and cached in preferences. onCreate reads the intent extras, fills hasList with 19
 * blanks, shows the progress overlay, starts the background request and binds an adapter to the
 * blank list. The worker thread parses the JSON reply into hasList and posts message 0 to handler.
 * On the main thread, handler saves, restores or clears the cached copy, fills zhilingArr,
 * rebuilds the adapter and hides the overlay. isStop, set in onDestroy, stops further retries from
 * starting.
 */
package com.torrolor.shengnongji.mokuai.wnt;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.WntTeDingXinXiBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;
import com.torrolor.other.SerMapThree;
import com.torrolor.other.SerMapTwo;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is passed to the adapter twice, once as a Context and once as its MyClickListener.
 */
public class WntTeDingXinXiActivity extends BaseActivity implements View.OnClickListener, WntTeDingXinXiBaseAdapter.MyClickListener {
	
	private TextView biaoti_title,rightButton;
	private ImageView blackImage;
	private FrameLayout ll;
	private ListView mListView;
	private WntTeDingXinXiBaseAdapter mAdapter;
	private SerMap sermap;
	private SerMapTwo serMapTwo;
	private SerMapThree serMapThree;
	private SharedPreferences teding_share;
	
	//数据
	private String url_fuwuqi,weiyima,vhcid,url_nongju="NongJuXinXi.do?m=getOne&wybm=",
					   shurumoshi="选择输入";
	private boolean isStop = false;
	/**
	 * Label i pairs with hasList index i and with the preference key "tedingxinxi"+i, so all three
	 * must stay 19 long and in the same order.
	 */
	private String[] titleArr = {"手机:","车主:","农具编号:","省:","市:","县:","乡镇:","合作社:","村:","补贴类型:","作业类别:","农具类型:","农具宽度:(米)","犁间距:(厘米)","地边距:(厘米)","合格深度:(厘米)","臂长:(厘米)","发送指令:","口令"};
	private List<String> hasList = new ArrayList<String>();
	/**
	 * Filled in handler from hasList slots 11, 12 and 15, but only when the server returned data.
	 */
	private String[] zhilingArr = {"","",""};
	
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wnt_tedingxinxi);
		
		//加入list
		CloseActivityClass.activityList.add(this);
		
		//获取农具编号
		Intent intent = this.getIntent();
		// The activity must be started with extras, because bundle is used without a null check.
		Bundle bundle = intent.getExtras();
		sermap = (SerMap) bundle.get("shengshixian");
		serMapTwo = (SerMapTwo) bundle.get("zuoyenongju");
		serMapThree = (SerMapThree) bundle.get("nongjubianhao");
		weiyima = bundle.getString("wnt_weiyima");
		vhcid = bundle.getString("vhcid");
		
		//初始化页面
		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("wnt农具信息");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.biaoti_title_right);
		rightButton.setText("切换输入");
		rightButton.setOnClickListener(this);
		
		url_fuwuqi = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE).getString("fuwuqi_url", null);
		
		//获取历史记录，注册历史
		teding_share = getSharedPreferences("TeDingXinXi", MODE_PRIVATE);
		// Preallocates the 19 slots so the worker thread can call set(i) and handler can read
		// every index.
		for(int i = 0;i < 19;i++){
			hasList.add("");
		}
		
		//获取数据
		blackView = findViewById(R.id.wnt_tedingxinxi_backview);
		proBar = (ProgressBar) findViewById(R.id.wnt_tedingxinxi_progressbar);
		// The overlay stays up until handler runs hideProgressBar.
		showProgressBar();
		httpNongJuData();
		
		//适配
		ll = (FrameLayout) findViewById(R.id.wnt_tedingxinxi_layout);
		mListView = (ListView) findViewById(R.id.wnt_tedingxinxi_listView);
		// Binds the blank list so the rows show while the request is running; handler replaces
		// this adapter.
		mAdapter = new WntTeDingXinXiBaseAdapter(ll,sermap,serMapTwo,serMapThree,WntTeDingXinXiActivity.this,titleArr,hasList,shurumoshi,weiyima,WntTeDingXinXiActivity.this,zhilingArr,vhcid);
		mListView.setAdapter(mAdapter);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			mAdapter.shuruClick();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取农具信息，没有数据时重新请求
	 */
	private void httpNongJuData() {
		// Each retry calls this method again, so this check stops new retries once onDestroy has
		// set isStop.
		if(isStop == false){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, weiyima "A1" requests the stored server base followed by
				// "NongJuXinXi.do?m=getOne&wybm=A1".
				final String httpUrl = url_fuwuqi+url_nongju+weiyima;
				HttpGetRequest getRe = new HttpGetRequest(WntTeDingXinXiActivity.this);
				String response = getRe.httpGetRequest(httpUrl);
				MyLog.e("tag", response);
				try {
					JSONObject json = new JSONObject(response);
					if(json.has("data") && !json.isNull("data")){
						JSONObject data = json.getJSONObject("data");
						// phone is required: without it a new request is started and no message is
						// posted, so the overlay stays up until a reply includes phone.
						if(data.has("phone") && !data.isNull("phone")){
							String phones = data.getString("phone");
							hasList.set(0, phones);
						}else{
							httpNongJuData();
							return;
						}
						if(data.has("chezhu") && !data.isNull("chezhu")){
							String chezhu = data.getString("chezhu");
							hasList.set(1, chezhu);
						}
						if(data.has("toolnum") && !data.isNull("toolnum")){
							String toolnum = data.getString("toolnum");
							hasList.set(2, toolnum);
						}
						if(data.has("sheng") && !data.isNull("sheng")){
							String sheng = data.getString("sheng");
							hasList.set(3, sheng);
						}
						if(data.has("shi") && !data.isNull("shi")){
							String shi = data.getString("shi");
							hasList.set(4, shi);
						}
						if(data.has("xian") && !data.isNull("xian")){
							String xian = data.getString("xian");
							hasList.set(5, xian);
						}
						if(data.has("xiang") && !data.isNull("xiang")){
							String xiang = data.getString("xiang");
							hasList.set(6, xiang);
						}
						if(data.has("hezuoshe") && !data.isNull("hezuoshe")){
							String hezuoshe = data.getString("hezuoshe");
							hasList.set(7, hezuoshe);
						}
						if(data.has("cun") && !data.isNull("cun")){
							String cun = data.getString("cun");
							hasList.set(8, cun);
						}
						if(data.has("type_butie") && !data.isNull("type_butie")){
							String type_butie = data.getString("type_butie");
							hasList.set(9, type_butie);
						}
						if(data.has("type_zuoye") && !data.isNull("type_zuoye")){
							String type_zuoye = data.getString("type_zuoye");
							hasList.set(10, type_zuoye);
						}
						if(data.has("type_nongju") && !data.isNull("type_nongju")){
							String nongju = data.getString("type_nongju");
							hasList.set(11, nongju);
						}
						if(data.has("toolwid") && !data.isNull("toolwid")){
							// Numbers are stored as text; toolwid 2.5 becomes "2.5".
							double toolwid = data.getDouble("toolwid");
							hasList.set(12,toolwid+"");
						}
						if(data.has("liwid") && !data.isNull("liwid")){
							// getInt keeps only the integer part of a decimal value, so liwid 30.7
							// becomes "30".
							int distance = data.getInt("liwid");
							hasList.set(13,distance+"");
						}
						if(data.has("diwid") && !data.isNull("diwid")){
							int diji = data.getInt("diwid");
							hasList.set(14,diji+"");
						}
						if(data.has("hegedeep") && !data.isNull("hegedeep")){
							int hegedeep = data.getInt("hegedeep");
							hasList.set(15,hegedeep+"");
						}
						if(data.has("bihei") && !data.isNull("bihei")){
							int bihei = data.getInt("bihei");
							hasList.set(16,bihei+"");
						}
						// Slots 17 and 18 are not set here, so they keep their earlier value.
						handler.sendEmptyMessage(0);
					}else{
						httpNongJuData();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed still posts the message, so handler falls back
					// to the cache and hides the overlay.
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
		}
	}
	/**
	 * Created during activity construction, so handleMessage runs on the main thread and can touch
	 * views.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//flag为1表示hasList中已有数据
			int flag = 0;
			// flag becomes 1 if any slot is non-empty, meaning the server filled at least one
			// field.
			for(int i = 0;i < 19;i++){
				String aa = hasList.get(i);
				if(!aa.equals("")){
					flag = 1;
					break;
				}
			}
			SharedPreferences root_share = getSharedPreferences("wntbeforejilu", MODE_PRIVATE);
			// before identifies the current record and nowTed identifies the owner of the cached
			// copy; both default to "无".
			String before = root_share.getString("wnt_before_jilu", "无");
			String nowTed = teding_share.getString("tedingxinxiWho", "无");
			SharedPreferences.Editor edit = teding_share.edit();
			//有数据的话，重新存储hasList
			if(flag == 1){
				// Tags the fresh cache with the current record so a later failed load can check it
				// belongs to the same record.
				edit.putString("tedingxinxiWho", before);
				for(int i = 0;i < 19;i++){
					edit.putString("tedingxinxi"+i, hasList.get(i));
				}
				edit.commit();
				zhilingArr[0]=hasList.get(11);
				zhilingArr[1]=hasList.get(12);
				zhilingArr[2]=hasList.get(15);
			}else{//没有数据的话
				// With an empty reply and the cache owned by the current record (for example both
				// "X"), the 19 cached values are copied back into hasList.
				if(nowTed.equals(before) && !nowTed.equals("无")){//记录属于同一个，取原来数据
					for(int i = 0;i < 19;i++){
						hasList.set(i, teding_share.getString("tedingxinxi"+i, ""));
					}
				}else if(!nowTed.equals(before) && !nowTed.equals("无")){//如果不相等，清空原来数据
					edit.putString("tedingxinxiWho", before);
					for(int i = 0;i < 19;i++){
						edit.putString("tedingxinxi"+i, "");
					}
					edit.commit();
				}else if(nowTed.equals("无") && !before.equals("无")){
					edit.putString("tedingxinxiWho", before);
					edit.commit();
				}
			}
			mAdapter=null;
			// Builds a new adapter from the current hasList, zhilingArr and other values, so the
			// list redraws with the loaded data.
			mAdapter = new WntTeDingXinXiBaseAdapter(ll,sermap,serMapTwo,serMapThree,WntTeDingXinXiActivity.this,titleArr,hasList,shurumoshi,weiyima,WntTeDingXinXiActivity.this,zhilingArr,vhcid);
			mListView.setAdapter(mAdapter);
			hideProgressBar();
		}
		
	};
	/**
	 * Overlay behind the progress bar; both are shown and hidden together.
	 */
	private View blackView;
	private ProgressBar proBar;
	/**
	 * 显示进度框
	 */
	public void showProgressBar() {
		blackView.setVisibility(View.VISIBLE);
		proBar.setVisibility(View.VISIBLE);
	}
	/**
	 * 隐藏进度框
	 */
	public void hideProgressBar() {
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
	}
	/**
	 * 销毁
	 */
	protected void onDestroy() {
		// Only stops later retries; a request that is already running still finishes and posts its
		// message.
		isStop = true;
		super.onDestroy();
	}
	
}
