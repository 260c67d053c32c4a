/*
 * Fetches the quality-inspection records for one machine, identified by the "vhcid" intent extra,
 * and shows them as a list. onCreate reads the server base URL and the paired inspector names and
 * ids from shared preferences, then binds an adapter to the row lists. If a network is present, it
 * calls httpData. A worker thread fetches the JSON, fills the lists and signals one of three
 * handlers: error, empty or refresh. Tapping a row opens the detail screen for that record's id.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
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

public class NongJiZhiJianJiLu extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView mListView ;
	private ProgressBar proBar;
	private TextView biaotiText,rightText1,rightText2;
	private ImageView blackImage;
	private NongJiZhiJianJiLuBaseAdapter mAdapter ;
	private String fuwuqi_url ;
	private List<String> zjfList ;//质检方
	private List<String> zjtimeList ;//质检时间
	/**
	 * Record ids, kept in row order so onItemClick can look one up by position.
	 */
	private List<String> zjidList ;//质检id
	/**
	 * Inspector names and their ids from preferences; the two lists are matched by index.
	 */
	private List<String> zhijianList ;//质检方名称
	private List<String> zhijianListid ;//质检方名称id
	/**
	 * Path appended to the stored server URL, with vhcid concatenated after it in httpData.
	 */
	private String bufen_url="NNongjiCheck.do?m=list&vhcid=";
	private String vhcid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		CloseActivityClass.activityList.add(this);
		vhcid=getIntent().getStringExtra("vhcid");
		SharedPreferences sp=getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_url=sp.getString("fuwuqi_url", null);
		SharedPreferences sp1=getSharedPreferences("shebeifandzhijianf", Context.MODE_PRIVATE);
		String zhijianStr=sp1.getString("zhijian", "");
		String zhijianStrid=sp1.getString("zhijianid", "");
		// Both strings are split on commas so the i-th name pairs with the i-th id: "A,B" with
		// "3,7" maps id 7 to B; an empty string yields one empty entry.
		String [] regionIdStrs = zhijianStr.split(",");
		String [] regionId = zhijianStrid.split(",");
		zhijianList = Arrays.asList(regionIdStrs);
		zhijianListid = Arrays.asList(regionId);
		// 初始化赋值
        biaotiText=(TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("质检记录列表");
        rightText1=(TextView) findViewById(R.id.biaoti_title_rightbutton1);
        rightText1.setVisibility(View.GONE);
        rightText2=(TextView) findViewById(R.id.biaoti_title_rightbutton2);
        rightText2.setVisibility(View.GONE);
        blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NongJiZhiJianJiLu.this.finish();
			}
		});
		proBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);
		zjfList = new ArrayList<String>();
		zjtimeList = new ArrayList<String>();
		zjidList = new ArrayList<String>();
		// The adapter shares these list instances, so httpData fills them in place and handler3
		// only has to call notifyDataSetChanged.
		mAdapter = new NongJiZhiJianJiLuBaseAdapter(NongJiZhiJianJiLu.this,zjfList, zjtimeList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Without a connection no request is made and the list stays empty.
		if (!isNetConnected(NongJiZhiJianJiLu.this)) {
			Toast.makeText(NongJiZhiJianJiLu.this, "请连接网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			httpData();
		}
	}
	private void httpData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The network call runs off the UI thread; results come back only through the
				// handlers.
				String URL_quest = fuwuqi_url + bufen_url+vhcid;
				HttpGetRequest mRequest = new HttpGetRequest(NongJiZhiJianJiLu.this);
				String jsondata = mRequest.httpGetRequest(URL_quest);
				MyLog.e("tag", "结果:"+jsondata);
				// An empty response, a missing "data" key or unparsable JSON each end at handler1.
				if (!jsondata.equals("")) {
					try {
						JSONObject oj = new JSONObject(jsondata);
						if (oj.has("data")) {
								JSONArray jsonarrayShuzu=oj.getJSONArray("data");
								if(jsonarrayShuzu.length()==0){
									handler2.sendEmptyMessage(2);
								}else{
									for (int i = 0; i < jsonarrayShuzu.length(); i++) {
										JSONObject objectShuzu=jsonarrayShuzu.getJSONObject(i);
										int zjid=objectShuzu.getInt("id");
										String time=objectShuzu.getString("check_time");
										int fang=objectShuzu.getInt("zjf");
										// The inspector id is compared as text because the
										// preference lists hold strings; an id not found is shown
										// as "局方".
										if(zhijianListid.contains(fang+"")){
											int fangid=zhijianListid.indexOf(fang+"");
											zjfList.add(zhijianList.get(fangid));
										}else{
											zjfList.add("局方");
										}
										// Each record adds one entry to each of the three lists,
										// so positions stay aligned across them.
										zjidList.add(zjid+"");
										zjtimeList.add(time);
									}	
									handler3.sendEmptyMessage(3);
								}
						} else {
							handler1.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler1.sendEmptyMessage(1);
					}

				} else {
					handler1.sendEmptyMessage(1);
				}
			}

		}).start();
	}

	/**
	 * The handlers are field initializers, so each binds to the looper of the thread that
	 * constructs the activity rather than the worker; this one reports any failure.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiZhiJianJiLu.this, "数据错误,请重新获取",
					Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Reports an empty data array with a toast only.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(NongJiZhiJianJiLu.this, "没有质检信息",
					Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Reveals the list after every record has been added.
	 */
	private Handler handler3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		};
	};

	
	/**
	 * Returns true only when an active network exists and reports both connected and available; a
	 * null context gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes zjidList, which follows the row order built in httpData.
		Intent intent=new Intent(NongJiZhiJianJiLu.this, NongJiZhiJianJiLuOneXiangQing.class);
		intent.putExtra("vhcid", vhcid);
		intent.putExtra("zjid", zjidList.get(position));
		startActivity(intent);
	}

}
