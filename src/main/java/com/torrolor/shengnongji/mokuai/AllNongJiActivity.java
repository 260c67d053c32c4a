/*
 * Shows one level of a drill-down list of machine groups fetched from the server, one activity
 * instance per level. onCreate reads the parent level and name from the Intent, turns them into
 * the shi/xian/xiang/hezuoshe POST fields, and starts a background thread that posts the request
 * and appends rows to mList, nongjinext_list_vid and nongji_listsbcs. When the request ends, with
 * or without rows, the handler refreshes the adapter and swaps the progress bar for the contents.
 * A tap opens the detail screen when the rows are the last level, or starts another instance of
 * this activity one level deeper with the level name the server returned.
 */
package com.torrolor.shengnongji.mokuai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.AllNongJiOneBaseAdapter;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.shengnongji.nongji.NongjiCheXinXiActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllNongJiActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private TextView biaotiText;
	private ImageView blackImage;
	private AllNongJiOneBaseAdapter mAdapter;
	/**
	 * Shared with the adapter, so adding names here and then notifying the adapter is what fills
	 * the list on screen.
	 */
	private List<String> mList;
	private ListView mListView;
	private LinearLayout ll_contents;
	private ProgressBar proBar;
	private String fuwuqi_url,butie;

	private String shi;
	private String xian;
	private String xiang;
	private String hezuoshe;
	/**
	 * Set from the response: jibie1 is the level of the returned rows and decides what a tap does;
	 * jibie2 is handed to the next level as its parent level.
	 */
	private String jibie1,jibie2;
	
	//把农机的最后一级的vid存起来
	private List<String> nongjinext_list_vid;
	//把农机的最后一级的是否是可以监控的农机存起来
	private List<String> nongji_listsbcs = null;
	
	private String nongji_name = null;
	private String nongji_jibie2 = null;
	
	/**
	 * Created on the main thread, so the worker thread's messages land there; the message content
	 * is ignored and every message does the same refresh.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			mAdapter.notifyDataSetChanged();
			proBar.setVisibility(View.GONE);
			ll_contents.setVisibility(View.VISIBLE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, or the window refuses the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongji_next);
		Intent intent0 = getIntent();
		Bundle extras0 = intent0.getExtras();
		// Without extras this is the top level: nongji_jibie2 stays null and all four area fields
		// become "no".
		if(extras0 != null){
			nongji_jibie2 = extras0.getString("jibie2");//父亲级别
			nongji_name = extras0.getString("name");
		}
		biaotiText = findViewById(R.id.biaoti_title);
		biaotiText.setText("全部农机");
		blackImage = findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		mList = new ArrayList<String>();
		nongjinext_list_vid = new ArrayList<>();
		nongji_listsbcs = new ArrayList<>();
		ll_contents = findViewById(R.id.ll_contents);
		LinearLayout ll_search = findViewById(R.id.ll_search);
		ll_search.setVisibility(View.GONE);
		proBar = findViewById(R.id.nongji_next_progressBar);
		mListView = findViewById(R.id.nongji_next_listView);
		mListView.setOnItemClickListener(this);
		mAdapter = new AllNongJiOneBaseAdapter(AllNongJiActivity.this, mList);
		mListView.setAdapter(mAdapter);
		SharedPreferences read1 = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
		// Server base URL saved under fuwuqi_name_url; the request path is appended to it.
		fuwuqi_url = read1.getString("fuwuqi_url", null);
		SharedPreferences read = getSharedPreferences("butie", MODE_PRIVATE);
		// Falls back to "1" when nothing is stored, and is sent as the subsidy query parameter.
		butie = read.getString("butie", "1");
		// Only the matching field gets the name, e.g. jibie2 "xian" with name "A" sends shi=no,
		// xian=A, xiang=no, hezuoshe=no; a jibie2 value other than these four leaves all four
		// fields null.
		if(nongji_jibie2 == null){
			shi = "no";
			xian = "no";
			xiang = "no";
			hezuoshe = "no";
		}
		else{
			if(nongji_jibie2.equals("shi")){
				shi = nongji_name;
				xian = "no";
				xiang = "no";
				hezuoshe = "no";
			}
			else if(nongji_jibie2.equals("xian")){
				shi = "no";
				xian = nongji_name;
				xiang = "no";
				hezuoshe = "no";
			}
			else if(nongji_jibie2.equals("xiang")){
				shi = "no";
				xian = "no";
				xiang = nongji_name;
				hezuoshe = "no";
			}else 
				if(nongji_jibie2.equals("hezuoshe")){
				shi = "no";
				xian = "no";
				xiang = "no";
				hezuoshe = nongji_name;
			}
		}
		// The request runs once per instance; nothing here reloads it.
		httpNongJiData();
	}

	// 后台HTTP传数据DATA
	private void httpNongJiData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The query string holds the fixed report options plus the subsidy flag; the area
				// fields go in the POST body instead.
				String all_url = fuwuqi_url + "ReportAreaDeep.do?che=-1&che2=no&jiBie=all&&jiBie2=all&sheng=no&&t=nongjinum&cun=no&region=no&type=4&m=all"+"&subsidy="+butie;
				HttpPostRequest httpRequest = new HttpPostRequest(AllNongJiActivity.this);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("shi", shi));
				params.add(new BasicNameValuePair("xian", xian));
				params.add(new BasicNameValuePair("xiang", xiang));
				params.add(new BasicNameValuePair("hezuoshe", hezuoshe));
				String result = httpRequest.httpPostRequest(all_url, params);
				try
				{
					if (TextUtils.isEmpty(result))
						handler.sendEmptyMessage(0);
					else
					{
						JSONObject mainJson = new JSONObject(result);
						String ztm = mainJson.getString("ztm");
						// A status other than "0", a null data, jiBie or jiBie2, an empty array,
						// or a row without name ends the request and shows the list as it
						// stands.
						if (!ztm.equals("0") || mainJson.isNull("ztm"))
							handler.sendEmptyMessage(0);
						else
						{
							if (mainJson.isNull("data") || mainJson.isNull("jiBie")||mainJson.isNull("jiBie2"))
							{
								handler.sendEmptyMessage(0);
							} else
							{
								jibie1 = mainJson.getString("jiBie");
								jibie2 = mainJson.getString("jiBie2");
								JSONArray jsonarray = mainJson.getJSONArray("data");
								if (jsonarray.length() == 0)
									handler.sendEmptyMessage(0);
								else
								{
									// Rows are added in server order, so position i on screen is
									// row i of the response.
									for (int i = 0; i < jsonarray.length(); i++)
									{
										JSONObject item = (JSONObject) jsonarray.get(i);
										if (item.isNull("name"))
										{
											handler.sendEmptyMessage(0);
											return;
										}
										else
										{
											String name = item.getString("name");
											// Only for the last levels does each row carry vid and
											// sbcs; they are appended once per row so their
											// indexes line up with mList, and at other levels both
											// lists stay empty. A missing vid throws and ends the
											// loop through the catch below.
											if(jibie1.equals("hezuoshe") || jibie1.equals("nongjishou")){
												String vid = item.getString("vid");
												nongjinext_list_vid.add(vid);
												if(item.has("sbcs")){
													int sbcs = item.getInt("sbcs");
													// The int is stored as its decimal text, e.g. 0
													// becomes "0".
													String sbcs_string = ""+sbcs;
													nongji_listsbcs.add(sbcs_string);
												}else {
													nongji_listsbcs.add("1");//默认是可以监控
												}
												
											}
											mList.add(name);
										}
									}
									handler.sendEmptyMessage(0); // 提示更新ListView
								}
							}
						}
					}
				} catch (JSONException e)
				{
					// Any JSON error, such as a missing ztm or a non-object row, still sends the
					// message so the progress bar is hidden and rows already added are shown.
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	// ListVIew的item点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// 1、判断点击是为最后一层的，如果是，跳到车辆信息展示。
		// 2、如果不是，则继续递归，直到递归到最后一层
		if(jibie1.equals("hezuoshe") || jibie1.equals("nongjishou")){
			// Last level: the tapped name, its vid and its sbcs are read at the same position and
			// passed on, with "allnongji" as the origin flag.
			Intent intent = new Intent(AllNongJiActivity.this, NongjiCheXinXiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title_name", mList.get(position));
			bundle.putString("vid", nongjinext_list_vid.get(position));
			bundle.putString("biaozhi", "allnongji");
			bundle.putString("sbcs", nongji_listsbcs.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}else{
			// Not the last level: the new instance gets the server's jibie2 as its parent level,
			// e.g. jibie2 "xiang" and a tap on "B" make its request send xiang=B.
			Intent intent = new Intent(AllNongJiActivity.this, AllNongJiActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jibie2", jibie2);
			bundle.putString("name", mList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
}
