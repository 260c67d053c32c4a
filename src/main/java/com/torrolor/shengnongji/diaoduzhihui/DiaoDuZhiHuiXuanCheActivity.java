/*
 * Loads vehicles from the server, shows them in an expandable list where groups and single
 * vehicles can be checked, and passes the vids of the checked vehicles to
 * DiaoDuZhiHuiSendXinXiActivity as an announcement or a dispatch. onCreate reads the server base
 * URL and subsidy flag from preferences, wires the list, then picks httpData1 or httpData2 from
 * the "biaozhi" extra. Both loaders run on worker threads and retry on empty or incomplete
 * replies. They hand the parsed lists to handler1, which appends them on the main thread and
 * refreshes the adapter; the click listeners and sendXinXi then read the same per-group selection
 * lists.
 */
package com.torrolor.shengnongji.diaoduzhihui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.DiaoDuZhiHuiXuanCheAdapter;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaoDuZhiHuiXuanCheActivity extends BaseActivity implements View.OnClickListener {

	private TextView biaotiText;
	
	private ImageView blackImage;
	
	private Button bu_gonggao;
	private Button bu_diaodu;
	
	/**
	 * Base URL that both request URLs are appended to.
	 */
	private String fuwuqi_url;
	private String butie;
	
	/**
	 * Sent as the POST parameter "xian": "no" for the default modes, or the "name" extra in the
	 * "xiantwo" mode.
	 */
	private String xian;
	private String biaozhi;
	
	private String mokuai;
	
	private ExpandableListView mListView;
	private DiaoDuZhiHuiXuanCheAdapter mAdapter;
	
	/**
	 * These five lists are parallel and indexed by group: every loader adds one entry to each for
	 * every group, and childListClick.get(i) has the same length as childList.get(i).
	 */
	private List<String> groupList;
	private List<List<String>> childList;
	private List<Boolean> groupListClick;
	private List<List<Boolean>> childListClick;
	private List<Boolean> isOpenList;
	
	private ArrayList<String> xuanCheVidList;
	/**
	 * duozuVidList.get(i).get(j) is the vid of child j in group i, so it shares the shape of
	 * childList and childListClick.
	 */
	private List<List<String>> duozuVidList;
	
	private View blackView;
	private ProgressBar proBar;
	
	/**
	 * Set in onDestroy and checked at the start of each load, which stops the retry loop once the
	 * screen is gone.
	 */
	private boolean isStop = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diaoduzhihuixuanche);
		SharedPreferences sharedPreferences = this.getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
		fuwuqi_url = sharedPreferences.getString("fuwuqi_url", null);
		//读取补贴模块
		SharedPreferences sharedPreferences2 = this.getSharedPreferences("butie", Context.MODE_PRIVATE);
		butie = sharedPreferences2.getString("butie", "1");
		
		SharedPreferences sharedPreferences3 = this.getSharedPreferences("mokuai", Context.MODE_PRIVATE);
		mokuai = sharedPreferences3.getString("mokuai", "shensong");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("调度指挥");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		blackView = (View) findViewById(R.id.diaoduzhihuixuanche_backview);
		proBar = (ProgressBar) findViewById(R.id.diaoduzhihuixuanche_progressbar);
		
		bu_gonggao = (Button) findViewById(R.id.diaoduzhihuixuanche_bu_gonggao);
		bu_diaodu = (Button) findViewById(R.id.diaoduzhihuixuanche_bu_diaodu);
		
		bu_gonggao.setOnClickListener(this);
		bu_diaodu.setOnClickListener(this);
		
		xuanCheVidList = new ArrayList<String>();
		isOpenList = new ArrayList<Boolean>();
		duozuVidList = new ArrayList<List<String>>();
		
		groupListClick = new ArrayList<Boolean>();
		childListClick = new ArrayList<List<Boolean>>();
		groupList = new ArrayList<String>();
		childList = new ArrayList<List<String>>();
		mListView = (ExpandableListView) findViewById(R.id.diaoduzhihuixuanche_listview);
		// The adapter gets the same list objects, so later appends plus notifyDataSetChanged are
		// enough to update the view.
		mAdapter = new DiaoDuZhiHuiXuanCheAdapter(DiaoDuZhiHuiXuanCheActivity.this, groupList, childList, groupListClick, childListClick);
		mListView.setAdapter(mAdapter);
		
		
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				
				// Tapping a group flips its open state and sets the group and all its children to
				// match, so opening a closed group with three vehicles checks all three and
				// closing it unchecks them.
				if (isOpenList.get(groupPosition) == false) {
					isOpenList.set(groupPosition, true);
					groupListClick.set(groupPosition, true);
					for (int i2 = 0; i2 < childListClick.get(groupPosition).size(); i2++) {
						childListClick.get(groupPosition).set(i2, true);
					}
				} else {
					isOpenList.set(groupPosition, false);
					groupListClick.set(groupPosition, false);
					for (int i2 = 0; i2 < childListClick.get(groupPosition).size(); i2++) {
						childListClick.get(groupPosition).set(i2, false);
					}
				}
				
				mAdapter.notifyDataSetChanged();
				// Returning false lets ExpandableListView still expand or collapse the group,
				// which keeps isOpenList in step with what is shown.
				return false;
			}
		});
		
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (childListClick.get(groupPosition).get(childPosition) == true) {
					childListClick.get(groupPosition).set(childPosition, false);
				} else {
					childListClick.get(groupPosition).set(childPosition, true);
				}
				
				// The group flag is recomputed as true exactly when at least one child is checked;
				// sendXinXi relies on this to skip groups.
				if (!childListClick.get(groupPosition).contains(true)) {
					groupListClick.set(groupPosition, false);
				} else {
					groupListClick.set(groupPosition, true);
				}
				mAdapter.notifyDataSetChanged();
				// Returning true consumes the child click so no default handling follows.
				return true;
			}
		});
		
		Intent intent = getIntent();
		biaozhi = intent.getStringExtra("biaozhi");
		
		// Only these three values start a load; any other value leaves the list empty and the
		// loading overlay visible.
		if (biaozhi.equals("xianmo")) {
			xian = "no";
			httpData2();
		} else if (biaozhi.equals("xiantwo")) {
			xian = intent.getStringExtra("name");
			httpData2();
		} else if (biaozhi.equals("chemo")) {
			xian = "no";
			httpData1();
		} 
		
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.diaoduzhihuixuanche_bu_gonggao) {
			sendXinXi("发公告");
		} else if (id == R.id.diaoduzhihuixuanche_bu_diaodu) {
			sendXinXi("发调度");
		}
	}
	
	private void sendXinXi(String biaoti) {
		xuanCheVidList.clear();
		// Groups stand in for their children here, since a group is flagged only while some child
		// is checked.
		if (!groupListClick.contains(true)) {
			Toast.makeText(DiaoDuZhiHuiXuanCheActivity.this, "请选择车辆", Toast.LENGTH_SHORT).show();
		} else {
			xuanCheVidList = new ArrayList<String>();
			// Example: groupListClick [true, false] with childListClick.get(0) [false, true] sends
			// only duozuVidList.get(0).get(1).
			for (int i = 0; i < groupListClick.size(); i++) {
				if (groupListClick.get(i) == true) {
					for (int j = 0; j < childListClick.get(i).size(); j++) {
						if (childListClick.get(i).get(j) == true) {
							xuanCheVidList.add(duozuVidList.get(i).get(j));
						}
					}
				}
			}
			Intent intent = new Intent(DiaoDuZhiHuiXuanCheActivity.this, DiaoDuZhiHuiSendXinXiActivity.class);
			intent.putExtra("biaoti", biaoti);
			intent.putStringArrayListExtra("vidList", xuanCheVidList);
			startActivity(intent);
		}
	}
	
	private void httpData1() {
		if (!isStop) {
			
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This request adds type=4 and has no time range, unlike httpData2.
				String type = "4";
				
				SharedPreferences sharedPreferences = DiaoDuZhiHuiXuanCheActivity.this.getSharedPreferences("userid", Context.MODE_PRIVATE);
				String userid = sharedPreferences.getString("userid", "");
				
				String reqUrl = fuwuqi_url+"ReportAreaDeep.do?che=-1&che2=no" +
						"&jiBie=all&jiBie2=all&sheng=no&shi=no" +
						"&t=nongjinum&xiang=no" +
						"&hezuoshe=no&cun=no&region=no&type="+type+"" +
								"&subsidy="+butie+"&m=all&u="+userid;
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();  
	            params.add(new BasicNameValuePair("xian", xian));
				String resStr = new HttpPostRequest(DiaoDuZhiHuiXuanCheActivity.this).httpPostRequest(reqUrl, params);
	            try {
					JSONObject object = new JSONObject(resStr);
					// A missing or null "data" field starts a fresh request on a new thread,
					// repeating until a non-empty reply arrives or isStop is set.
					if (!object.has("data") || object.isNull("data")) {
						httpData1();
					} else {
						JSONArray array = object.getJSONArray("data");
						if (array.length() == 0) {
							httpData1();
						} else {
							final List<String> childGroupList = new ArrayList<String>();
							final List<Boolean> childGroupClick = new ArrayList<Boolean>();
							final List<String> duozuList = new ArrayList<String>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object2 = array.getJSONObject(i);
								// One entry without "name" throws away the whole reply and
								// retries.
								if (!object2.has("name")) {
									httpData1();
									return ;
								}
								childGroupList.add(object2.getString("name"));
								childGroupClick.add(false);
								duozuList.add(object2.getString("vid"));
							}
							// The lists are filled on the main thread through handler1, which
							// then notifies the adapter.
							handler1.post(new Runnable() {
								@Override
								public void run() {
									// Every vehicle from this reply goes under one group labelled
									// "全部".
									groupList.add("全部");
									groupListClick.add(false);
									isOpenList.add(false);
									childList.add(childGroupList);
									childListClick.add(childGroupClick);
									duozuVidList.add(duozuList);
								}
							});
							// The runnable and this message go through the same Handler queue in
							// order, so the lists are filled before handleMessage refreshes the
							// adapter.
							handler1.sendEmptyMessage(1);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	            
			}
		}).start();
		}
	}
	private void httpData2() {
		if (!isStop) {
			
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences sharedPreferences = DiaoDuZhiHuiXuanCheActivity.this.getSharedPreferences("userid", Context.MODE_PRIVATE);
				String userid = sharedPreferences.getString("userid", "");
				
				// Today's date in yyyy-MM-dd form; bt and et cover today from 00:00:00 to
				// 23:59:59.
				String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
				String reqUrl = fuwuqi_url+"ReportAreaDeep.do?che=-1&che2=no&jiBie=all&jiBie2=all&sheng=no&shi=no&t=nongjinum&xiang=no&hezuoshe=no&cun=no&region=no&t2=cljk&tj=1&bt="+day+"T00:00:00&et="+day+"T23:59:59&subsidy="+butie+"&m=all&u="+userid;
				MyLog.e("tag", "url:"+reqUrl);
				List<NameValuePair> params = new ArrayList<NameValuePair>();  
	            params.add(new BasicNameValuePair("xian", xian));
				String resStr = new HttpPostRequest(DiaoDuZhiHuiXuanCheActivity.this).httpPostRequest(reqUrl, params);
	            MyLog.e("tag", "结果:"+resStr);
	            try {
					JSONObject object = new JSONObject(resStr);
					if (object.has("data") && !object.isNull("data")) {
						JSONArray array = object.getJSONArray("data");
						if (array.length() == 0) {
							httpData2();
						} else {
							final List<String> gList = new ArrayList<String>();
							final List<List<String>> cList = new ArrayList<List<String>>();
							final List<List<Boolean>> cClick = new ArrayList<List<Boolean>>();
							final List<List<String>> vList = new ArrayList<List<String>>();
							for (int i = 0; i < array.length(); i++) {
								JSONObject object2 = array.getJSONObject(i);
								if (!object2.has("name")) {
									httpData2();
									return ;
								}
								gList.add(object2.getString("name"));
								// Each outer entry becomes a group and its nested "data" array
								// becomes that group's children; vid is read as an int and stored
								// as a string.
								JSONArray array2 = object2.getJSONArray("data");
								List<String> childGroupList = new ArrayList<String>();
								List<Boolean> childGroupClick = new ArrayList<Boolean>();
								List<String> duozuList = new ArrayList<String>();
								for (int j = 0; j < array2.length(); j++) {
									JSONObject object3 = array2.getJSONObject(j);
									childGroupList.add(object3.getString("name"));
									childGroupClick.add(false);
									duozuList.add(object3.getInt("vid")+"");
								}
								cList.add(childGroupList);
								cClick.add(childGroupClick);
								vList.add(duozuList);
							}
							// The new groups are appended to whatever the lists already hold
							// rather than replacing them.
							handler1.post(new Runnable() {
								@Override
								public void run() {
									for (int k = 0; k < gList.size(); k++) {
										groupList.add(gList.get(k));
										groupListClick.add(false);
										isOpenList.add(false);
									}
									childList.addAll(cList);
									childListClick.addAll(cClick);
									duozuVidList.addAll(vList);
								}
							});
							handler1.sendEmptyMessage(1);
						}
					} else {
						httpData2();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse error the overlay is still hidden, leaving the list as it was.
					handler1.sendEmptyMessage(1);
				}
			}
		}).start();
		
		}
	}
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread; every message,
	 * whatever its what value, refreshes the list and hides the overlay and progress bar.
	 */
	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Only stops new retries; a request already in flight still finishes and posts its
		// results.
		this.isStop = true;
		super.onDestroy();
	}
}
