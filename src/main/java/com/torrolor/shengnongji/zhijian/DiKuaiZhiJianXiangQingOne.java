/*
 * Fetches the inspection records for one plot id from the server and lists the inspector and time
 * of each. A tap opens DiKuaiZhiJianXiangQingTwo with that record's details joined by semicolons.
 * onCreate reads the server base address and the inspector names and ids from preferences, binds
 * an adapter to zjfList and zjtimeList, and starts httpData only when a network is connected.
 * httpData runs on a background thread and fills zjfList, zjtimeList and zjxqList in step, so one
 * index means one record. It then reports through three handlers: 1 for an empty response, no
 * "checkinfo" or a parse error, 2 for an empty record array, and 3 to show the list.
 */
package com.torrolor.shengnongji.zhijian;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.NongJiZhiJianJiLuBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地块质检查看详情的页面一
 * */
public class DiKuaiZhiJianXiangQingOne extends BaseActivity implements AdapterView.OnItemClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText1;
	private TextView rightText2;
	private ListView mListView;
	private ProgressBar proBar;
	private NongJiZhiJianJiLuBaseAdapter mAdapter;
	//页面信息
	private String fuwuqi_url;//服务器地址
	/**
	 * The plot id is appended directly after "alias=" with no encoding, giving the request address
	 * base + this path + dkid.
	 */
	private String bufen_url = "DeepAreaCheck.do?m=getinfo&alias=";//获取质检信息和质检数据的的补充地址
	//页面数值
	private List<String> zjfList;//质检方
	private List<String> zjtimeList;//质检时间
	private List<String> zjxqList;
	private String dkid;//地块id
	//质检员信息
	private List<String> zhijianList;//饭质检员姓名
	/**
	 * Parallel to zhijianList: the id at index i belongs to the name at index i.
	 */
	private List<String> zhijianListid;//饭质检员id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		//加入活动列表
		CloseActivityClass.activityList.add(this);
		
		Intent getintent = this.getIntent();
		String data = getintent.getStringExtra("dkid");
		dkid= data;
		//获取路径
		SharedPreferences fuwuqi_url_preferences = getSharedPreferences("fuwuqi_name_url",Context.MODE_PRIVATE);
		fuwuqi_url=fuwuqi_url_preferences.getString("fuwuqi_url", null);
		
		//获取数据zhijianID
		SharedPreferences mpreferences = getSharedPreferences("shebeifandzhijianf", Context.MODE_PRIVATE);
		String onezhijianname=mpreferences.getString("zhijian", "");//饭质检员
		String onezhijianid=mpreferences.getString("zhijianid", "");
		//处理数据
		String[] zhData = onezhijianname.split(",");//质检员的名字
		String[] zhid = onezhijianid.split(",");//质检员的id
		zhijianList =Arrays.asList(zhData);
		zhijianListid = Arrays.asList(zhid);

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("质检记录列表");
		
		rightText1 = (TextView) findViewById(R.id.biaoti_title_rightbutton1);
		rightText1.setVisibility(View.GONE);
		rightText2 = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText2.setVisibility(View.GONE);
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		proBar = (ProgressBar)findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView)findViewById(R.id.fujindikuaidata_listview);
		
		zjfList =new ArrayList<String>();
		zjtimeList = new ArrayList<String>();
		zjxqList =new ArrayList<String>();
		//适配器
		mAdapter = new NongJiZhiJianJiLuBaseAdapter(DiKuaiZhiJianXiangQingOne.this, zjfList, zjtimeList);
		mListView.setAdapter(mAdapter);
		//监听
		mListView.setOnItemClickListener(this);

		if (isNetConnected(this)) {
			//数据
			httpData();
			
		}else {
			// Without a network no request is made, so the lists stay empty.
			Toast.makeText(this,"请连接网络", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	
	private void httpData(){//获取质检信息
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = fuwuqi_url + bufen_url + dkid;
				HttpGetRequest request = new HttpGetRequest(DiKuaiZhiJianXiangQingOne.this);
				String result = request.httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				// An empty response is treated as a failure and reported through handler1.
				if (!result.equals("")) {
					try {
						JSONObject jsonOBject =new JSONObject(result);
						if (jsonOBject.has("checkinfo")) {
							JSONArray arry = jsonOBject.getJSONArray("checkinfo");
							if (arry.length()==0) {//没有质检数据
								handler2.sendEmptyMessage(2);
							}else {//有质检记录
								for (int i = 0; i < arry.length(); i++) {//解析所有信息
									 JSONObject guoArry = arry.getJSONObject(i);
									 String zjtime = guoArry.getString("check_time");//质检时间
									 String zjf = guoArry.getString("zjf");	//质检方	
									 //查看质检员名字
									  if (zhijianListid.contains(zjf)) {
										  int index= zhijianListid.indexOf(zjf);
										  zjfList.add(zhijianList.get(index));
									  }else {
										zjfList.add("局方");
									}
									  //时间
									  zjtimeList.add(zjtime);
									  // getString throws JSONException when "check_content5" is
									  // missing. That skips straight to the catch block, and no
									  // record is shown.
									  String ganzhanshu = guoArry.getString("check_content5");
									//质检内容
									 String deep="";
									 String zjrpj ="";
									 String bcsm="";
									 String tupian="";
									 
									 JSONArray nodeArry = guoArry.getJSONArray("check_content");
									 // Only the last element of "check_content" is used. A "zjrpj"
									 // of 0 becomes "达标", 1 becomes "不达标", and any other number
									 // leaves it empty.
									 if (nodeArry.length()>0) {//数据不为空
										 //取最后一个;深度,达标,说明
										 JSONObject lastnode = nodeArry.getJSONObject(nodeArry.length()-1);
										 deep = lastnode.getString("deep");
										 int zhijian =lastnode.getInt("zjrpj");
										 if (zhijian==0) {//质检结果
											 zjrpj="达标";
										 }else if(zhijian==1){
											 zjrpj="不达标";
										 }
										 bcsm =lastnode.getString("bcsm");//质检说明
										 tupian = lastnode.getString("pic");//照片
									 }
									 // Fixed order deep;verdict;bcsm;pic;check_content5. For
									 // example, deep "30", zjrpj 0, bcsm "ok", an empty pic and
									 // "5" give "30;达标;ok;;5". An empty "check_content" array
									 // gives ";;;;" followed by check_content5.
									 String content = deep+";"+ zjrpj+";"+bcsm+";"+tupian+";"+ganzhanshu;
									 zjxqList.add(content);//存入
									
								}
								
								 handler3.sendEmptyMessage(3);
							}
						}else {//没有数据
							handler1.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// All three lists are cleared together so records parsed before the error
						// are dropped and the lists stay the same length.
						zjfList.clear();
						zjtimeList.clear();
						zjxqList.clear();
						handler1.sendEmptyMessage(1);
					}
				}else {
					handler1.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * Shows only a toast and leaves the progress bar and list visibility unchanged; handler3 is
	 * the only handler that swaps them.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(DiKuaiZhiJianXiangQingOne.this,"数据错误,请重新获取",Toast.LENGTH_SHORT).show();
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler handler2 =new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(DiKuaiZhiJianXiangQingOne.this,"没有质检信息",Toast.LENGTH_SHORT).show();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler3 =new Handler(){
		public void handleMessage(Message msg) {
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//传递值给详情
		Intent intent =new Intent(DiKuaiZhiJianXiangQingOne.this, DiKuaiZhiJianXiangQingTwo.class);
		// The position indexes zjxqList, which was filled in the same order as the displayed rows.
		intent.putExtra("data", zjxqList.get(position));
		startActivity(intent);
	}
	
	//判断网络连接
	public boolean isNetConnected(Context paramContext) {
		// Returns false for a null context or when there is no active network; for a connected
		// active network it returns that network's isAvailable().
		boolean bool = false;
		if (paramContext != null) // 检查网络连接
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net_wlan= connectivityManager.getActiveNetworkInfo();
			if ((net_wlan != null) && (net_wlan.isConnected()))
				bool = net_wlan.isAvailable();
			else
				bool = false;
		}
		return bool;

	}
	

}
