/*
 * Shows one level of a drill-down list of names and, at the vehicle level, per-vehicle details,
 * all fetched from a server whose base URL is read from shared preferences. onCreate reads the
 * level and region values from the intent extras, then getHttpRequest starts one background thread
 * that posts those values and parses the JSON reply into parallel lists. The thread then sends a
 * message to http_handler, which builds the adapter on the main thread. Tapping a row either opens
 * a vehicle detail screen or starts another instance of this activity one level further down.
 * canLoad and isStop decide when a new load may begin.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.NongjiBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongjiNextActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView nongjinext_listView;
	private TextView biaoti_title, biaoti_title_right_shuaxin;
	private ImageView blackImage;
	/**
	 * Parallel lists indexed by row position. Only nongjinext_list is always created; the other
	 * three here and the four below exist only when the incoming jibie2 is "hezuoshe", which is
	 * why getHttpRequest null-checks each one before clearing it.
	 */
	private List<String> nongjinext_list, nongji_listbz, nongjinext_list_vid ,nongji_listcln;
	private NongjiBaseAdapter nongninext_adapter;
	private ProgressBar mBar;
	private String sheng, shi, xian, xiang ,hezuoshe;
	private LinearLayout  ll_contents = null,ll_search =null;
	private EditText  nongji_search_edit = null;
	private ImageView nongji_chaohaoimage = null;
	/**
	 * http_jibie is the level of the rows in the current reply, and it chooses the adapter form
	 * and the click behaviour. http_jibie2 is the level passed on to the next screen on a
	 * drill-down.
	 */
	private String http_jibie = null, http_jibie2 = null;
	 private List<String> nongji_listsbcs = null,nongji_jinrizuoyemianji = null,nongji_youliang = null,nongji_xian = null;
	private boolean isStop = false;
	/**
	 * The thread of the most recent load. canLoad compares against it to allow only one load at a
	 * time.
	 */
	private Thread loadThread = null;

	
	
	
	
	
	
	
	private String nongji_name = null, nongji_jibie2 = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongji_next);
		//将当前Activity放入CloseActivityClass活动主页类中便于退出
		CloseActivityClass.activityList.add(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The "jibie2" extra is required, because the check below calls equals on it. The other
		// extras may be absent and are then sent as null form values.
		nongji_jibie2 = bundle.getString("jibie2");
		nongji_name = bundle.getString("name");
		sheng = bundle.getString("sheng");
		shi = bundle.getString("shi");
		xian = bundle.getString("xian");
		xiang = bundle.getString("xiang");
		// At the "hezuoshe" level, the incoming name becomes the hezuoshe value posted to the
		// server, and the per-vehicle lists are allocated.
		if (nongji_jibie2.equals("hezuoshe")) {
			hezuoshe = nongji_name;
			nongji_listcln = new ArrayList<String>();
			nongjinext_list_vid = new ArrayList<String>();
           nongji_listbz = new ArrayList<String>();
           nongji_listsbcs = new ArrayList<String>();
           nongji_jinrizuoyemianji = new ArrayList<String>();
   		    nongji_youliang = new ArrayList<String>();
   		  nongji_xian = new ArrayList<String>();
		}
		ll_contents = (LinearLayout)findViewById(R.id.ll_contents);
		ll_search = (LinearLayout)findViewById(R.id.ll_search);
		nongji_chaohaoimage = (ImageView)findViewById(R.id.nongji_chaohaoimage);
		// The clear button empties the search text before reloading, so the request goes out with
		// an empty vehcle parameter and returns the unfiltered list.
		nongji_chaohaoimage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				nongji_search_edit.setText("");
				getHttpRequest();
				
				hideKeyboard(nongji_search_edit);
			}
		});
		nongji_search_edit = (EditText)findViewById(R.id.nongji_search_edit);
		nongji_chaohaoimage = (ImageView)findViewById(R.id.nongji_chaohaoimage);
		// A search action with blank or whitespace-only text does nothing. Returning false in
		// every case leaves the editor's default handling in place.
		nongji_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (TextUtils.isEmpty(nongji_search_edit.getText().toString().trim())) {
						return false;
					}
					getHttpRequest();
					
					hideKeyboard(nongji_search_edit);
				}
				return false;
			}
			
			
		});
		biaoti_title = (TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("农机");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		biaoti_title_right_shuaxin = (TextView) findViewById(R.id.biaoti_title_right);
		biaoti_title_right_shuaxin.setText("刷新");
		biaoti_title_right_shuaxin.setOnClickListener(this);
		blackImage.setOnClickListener(this);
		mBar = (ProgressBar) findViewById(R.id.nongji_next_progressBar);
		nongjinext_listView = (ListView) findViewById(R.id.nongji_next_listView);
		
		nongjinext_list = new ArrayList<String>();
		
		// When there is no network, only a toast is shown and nothing loads. The refresh button
		// can still start a load later.
		if (!isNetConnected(this)) {
			Toast.makeText(this,"无法连接网络", Toast.LENGTH_SHORT).show();
		}else {
			getHttpRequest();
		}
		
		
		
	}
	//进行http请求
	private synchronized void getHttpRequest() {
		// Once the activity is destroyed, no new request starts, but a thread already running
		// still finishes. While a load is running, only that load's own thread may start another.
		if (!isStop && canLoad()) {
			// All lists are emptied before refilling. This also covers a load restarted from
			// inside the loader thread, so its rows are not appended to a partial earlier set.
			if (nongjinext_list != null) {
				nongjinext_list.clear();
			}
			if (nongjinext_list_vid != null) {
				nongjinext_list_vid.clear();
			}
			if (nongji_listbz != null) {
				nongji_listbz.clear();
			}
			if (nongji_listcln != null) {
				nongji_listcln.clear();
			}
			if (nongji_listsbcs != null) {
				nongji_listsbcs.clear();
			}
		    if (nongji_jinrizuoyemianji != null) {
		    	nongji_jinrizuoyemianji.clear();
			}
		    if (nongji_youliang != null) {
		    	nongji_youliang.clear();
			}
		    if (nongji_xian != null) {
		    	nongji_xian.clear();
			}
			// The content stays hidden until http_handler shows the new rows. On a JSON error only
			// the progress bar is hidden again.
			mBar.setVisibility(View.VISIBLE);
			ll_contents.setVisibility(View.GONE);
			loadThread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					//获取用户的服务器地址
					SharedPreferences fuwuqi_name = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
					final String fuwuqi_url = fuwuqi_name.getString("fuwuqi_url", null);
					//获取模块、补贴信息
					SharedPreferences butie_mokuai = getSharedPreferences("butie", Context.MODE_PRIVATE);
					// The defaults apply when the preferences were never written: butie "1" and
					// mokuai "shensong".
					String butie = butie_mokuai.getString("butie", "1");
					String mokuai = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "shensong");
					
					String url = null;
					// The two URLs differ only in the m parameter: mokuai "honggantaanquan" is
					// sent as m=hongganta. The search text is read from the EditText on this
					// background thread and escaped with Uri.encode.
					if (mokuai.equals("honggantaanquan")) {//按模块拼接不同的请求参数
						url = fuwuqi_url+"ReportAreaDeep.do?che=-1&che2=no&jiBie=all&&jiBie2=all&t=nongjinum&cun=no&region=no&type=4&m=hongganta&subsidy="+butie+"&zhijian=1&vehcle="+Uri.encode(nongji_search_edit.getText().toString());
						
					}else {
						url = fuwuqi_url+"ReportAreaDeep.do?che=-1&che2=no&jiBie=all&&jiBie2=all&t=nongjinum&cun=no&region=no&type=4&m="+mokuai+"&subsidy="+butie+"&zhijian=1&vehcle="+Uri.encode(nongji_search_edit.getText().toString());
					}
					MyLog.e("tag","农机2url:"+url+"&sheng="+sheng+"&shi="+shi+"&xian="+xian+"&xiang="+xiang+"&hezuoshe="+hezuoshe);	
					//添加需要提交的数据
					List<NameValuePair> list =new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("sheng", sheng));
					list.add(new BasicNameValuePair("shi", shi));
					list.add(new BasicNameValuePair("xian", xian));
					list.add(new BasicNameValuePair("xiang", xiang));
					list.add(new BasicNameValuePair("hezuoshe", hezuoshe));
					HttpPostRequest httppost = new HttpPostRequest(NongjiNextActivity.this);
					String result = httppost.httpPostRequest(url, list);
					try {
						JSONObject str_obj = new JSONObject(result);
						MyLog.e("tag","result:"+result);

						
						// Any ztm other than "0" starts a fresh request from this same thread.
						// canLoad allows this because loadThread is the current thread. This
						// thread then ends without notifying the handler.
						if (!str_obj.getString("ztm").equals("0") || str_obj.isNull("ztm")) {	
						getHttpRequest();
						}
						
						else {
							
					
							if (str_obj.isNull("data") || str_obj.isNull("jiBie") || str_obj.isNull("jiBie2")) {
								getHttpRequest();
								return;
							}
							// Region values in the reply overwrite the fields, so later requests
							// and drill-down extras carry the server's values.
							if (str_obj.has("sheng") && !str_obj.isNull("sheng")) {//防止服务器没有这个键而出错，代码继续运行
									sheng = str_obj.getString("sheng");
							}
							if (str_obj.has("shi") && !str_obj.isNull("shi")) {//防止服务器没有这个键而出错，代码继续运行
								shi = str_obj.getString("shi");
							}
							if (str_obj.has("xian") && !str_obj.isNull("xian")) {//防止服务器没有这个键而出错，代码继续运行
								xian = str_obj.getString("xian");
							}
							if (str_obj.has("xiang") && !str_obj.isNull("xiang")) {//防止服务器没有这个键而出错，代码继续运行
								xiang = str_obj.getString("xiang");
							}
							if (str_obj.has("hezuoshe") && !str_obj.isNull("hezuoshe")) {//防止服务器没有这个键而出错，代码继续运行
								hezuoshe = str_obj.getString("hezuoshe");
							}
							
							http_jibie = str_obj.getString("jiBie");
							http_jibie2 = str_obj.getString("jiBie2");
							
							JSONArray str_obj_array = str_obj.getJSONArray("data");
							String vids= "";
							// Every element of data needs a name. One null name restarts the whole
							// load, and the partial lists are cleared at its start.
							for (int i = 0; i < str_obj_array.length(); i++) {
								JSONObject object = (JSONObject) str_obj_array.get(i);
								if(object.isNull("name")){//如果出现name为空，则重新请求
									getHttpRequest();
									return;
								}
								String name = object.getString("name");
								nongjinext_list.add(name);
								// Vehicle fields are read only when hezuoshe is non-empty and not
								// "no". In that case vid, ischeck and cln are required, and sbcs
								// falls back to "1". vids joins the ids with commas: ids "7" then
								// "9" give "7,9".
								if (TextUtils.isEmpty(hezuoshe)||hezuoshe.equals("no")) {//当合作社为空或者为没有的时候说明不需要车辆信息	
								}else {//如果含有合作社信息添加车辆信息
									String vid = object.getString("vid");
									nongjinext_list_vid.add(vid);
									if (TextUtils.isEmpty(vids)) {
										vids = vid;
										
									}else {
										vids = vids+","+vid;
									}
									String ischeck = object.getInt("ischeck")+"";
									nongji_listbz.add(ischeck);
									String cln = object.getString("cln")+"";
									nongji_listcln.add(cln);
									if (object.has("sbcs")) {//防止没有sbcs键出错
									String sbcs = "";
									sbcs = object.getInt("sbcs")+"";
									nongji_listsbcs.add(sbcs);
								}else {
									nongji_listsbcs.add("1");			
								}
								}
							}
							
							// The status lookup runs only at the "hezuoshe" or "nongjishou" level
							// and only in the "xiashoukuaquzuoye" module. Otherwise the area, oil
							// and county lists stay empty.
							if (http_jibie.equals("hezuoshe")||http_jibie.equals("nongjishou")) {//添加车辆信息
							
							if (mokuai.equals("xiashoukuaquzuoye")) {//获取车辆状态及所在区县

									SharedPreferences sitter = getSharedPreferences("userid", Context.MODE_PRIVATE);
									String UserId = sitter.getString("userid", "");
									
									// The user id comes from preferences and defaults to "". All
									// collected vids go in one request.
									String urlget = fuwuqi_url + PublicClass.GET_CARS_STATUS + "&u=" + UserId
											+ "&m=" + mokuai + "&vids=" + vids;
									HttpGetRequest httpgetrequest = new HttpGetRequest(NongjiNextActivity.this);
									String str = httpgetrequest.httpGetRequest(urlget);
									JSONObject obj = new JSONObject(str);
									// data is an object keyed by vid. Each listed vid must have an
									// entry with area, oil1, lng and lat, or the JSONException
									// handler ends the load.
									if (obj.getInt("ztm") == 0) {
										JSONObject dataObject = obj.getJSONObject("data");
										
									for (int i = 0; i < nongjinext_list_vid.size(); i++) {
										JSONObject allobj = dataObject.getJSONObject(nongjinext_list_vid.get(i));										
										String area = allobj.getString("area");	
									
										String oil1 = allobj.getString("oil1");
										String jing = allobj.getString("lng");
										String wei = allobj.getString("lat");
										// A reverse lookup with "lng,lat" gives the district when
										// status is 1. A district containing "[]" is stored as the
										// fixed placeholder, and any other status stores the raw
										// coordinates. Exactly one entry is added per vid, which
										// keeps nongji_xian aligned with the other lists.
										String url2 = PublicClass.GET_LOCATION + jing + "," + wei;
										HttpGetRequest getRequest = new HttpGetRequest(NongjiNextActivity.this);
										String str2 = getRequest.httpGetRequest(url2);
										JSONObject obj2 = new JSONObject(str2);
										if(obj2.getInt("status") == 1){
											String std2 = obj2.getJSONObject("regeocode").getJSONObject("addressComponent").getString("district");
										
																				
											if (std2.contains("[]")) {
												nongji_xian.add("未知");
											}
											else {
												
										nongji_xian.add(std2);
											}
										}
										else {
											nongji_xian.add(jing+","+wei);
										}
										nongji_jinrizuoyemianji.add(area);										
										nongji_youliang.add(oil1);
										try {
											// Waits 10 ms between per-vehicle location requests.
											Thread.sleep(10L);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
							
							// Reached only on the ztm "0" path after all rows were parsed. The
							// handler then builds the UI on the main thread.
							http_handler.sendEmptyMessage(0);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply ends this load; the progress bar is hidden again.
						http_handler.post(new Runnable() {
							@Override
							public void run() {
								mBar.setVisibility(View.GONE);
								Toast.makeText(NongjiNextActivity.this, "数据错误,请刷新", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			});
			loadThread.start();
		}
	}
	//handler传送消息进行UI界面处理
	private Handler http_handler = new Handler() {
		public void handleMessage(Message msg) {
			// The "hezuoshe" and "nongjishou" levels get the full adapter with all parallel lists
			// and a visible refresh button. Other levels get a names-only adapter.
			if (http_jibie.equals("hezuoshe")||http_jibie.equals("nongjishou")) {//合作社或农机手级别显示刷新按钮
				biaoti_title_right_shuaxin.setVisibility(View.VISIBLE);
				nongninext_adapter = new NongjiBaseAdapter(NongjiNextActivity.this, nongjinext_list, http_jibie,
						nongji_listbz,nongjinext_list_vid,nongji_listsbcs,nongji_listcln,nongji_jinrizuoyemianji,nongji_youliang,nongji_xian);
			}else {
				
			
			biaoti_title_right_shuaxin.setVisibility(View.GONE);
			nongninext_adapter = new NongjiBaseAdapter(NongjiNextActivity.this, nongjinext_list, http_jibie);
			}
			if (http_jibie.equals("hezuoshe")) {//合作社显示搜索框界面
				ll_search.setVisibility(View.VISIBLE);
			}else {
				ll_search.setVisibility(View.GONE);
			}
			// A new adapter replaces the old one on every completed load.
			nongjinext_listView.setAdapter(nongninext_adapter);
			nongjinext_listView.setOnItemClickListener(NongjiNextActivity.this);
			
			mBar.setVisibility(View.GONE);
			ll_contents.setVisibility(View.VISIBLE);
		}
	};
	@Override
	public void onClick(View arg0) {
		if (arg0.getId() == R.id.biaoti_titleblack_image) {//返回
			finish();
		}
		
		else if (arg0.getId() == R.id.biaoti_title_right) {//刷新
			// The name list is cleared only when no load is running. getHttpRequest itself also
			// does nothing while another thread is loading.
			if (canLoad()) {
				nongjinext_list.clear();
			}
			getHttpRequest();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		// arg2 is the row position and indexes the parallel lists. At the "hezuoshe" level,
		// nongjinext_list_vid holds one vid per name.
		if (http_jibie.equals("hezuoshe")) {		
			String mokuai = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "shensong");
			//点击进入车辆信息界面		
			if (mokuai.equals("honggantaanquan")) {
				// In the "honggantaanquan" module the other detail screen receives only vid and
				// title. The default screen also gets biaozhi "nongji" and the row's sbcs.
				Intent intent2 = new Intent(NongjiNextActivity.this, HongGanTaAnQuanShiShiXinXiActivity.class);
				intent2.putExtra("vid", nongjinext_list_vid.get(arg2));
				intent2.putExtra("title_name", nongjinext_list.get(arg2));
				startActivity(intent2);
			}else {
				Intent intent1 = new Intent(NongjiNextActivity.this, NongjiCheXinXiActivity.class);
			Bundle bundle1 = new Bundle();
			bundle1.putString("title_name", nongjinext_list.get(arg2));
			bundle1.putString("vid", nongjinext_list_vid.get(arg2));
			bundle1.putString("biaozhi", "nongji");
			bundle1.putString("sbcs", nongji_listsbcs.get(arg2));
			intent1.putExtras(bundle1);
			startActivity(intent1);
			}
			
		}else {
			// Drill-down: the next instance gets http_jibie2 as its level and the clicked name.
			// The name is also stored in the region field that matches http_jibie2 before the
			// fields are passed on. For example, with http_jibie2 "xian" and a tap on "A", xian
			// becomes "A" while sheng and shi are kept. hezuoshe is not put in the bundle; the
			// next instance takes the name as hezuoshe when its level is "hezuoshe".
			Intent intent = new Intent(NongjiNextActivity.this, NongjiNextActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("jibie2", http_jibie2);//将下一级的级别传给下一个界面
			bundle.putString("name", nongjinext_list.get(arg2));
			if (http_jibie2.equals("sheng")) {	
				sheng = nongjinext_list.get(arg2);
			}else if (http_jibie2.equals("shi")) {
			shi = nongjinext_list.get(arg2);
		}else if (http_jibie2.equals("xian")) {
			xian = nongjinext_list.get(arg2);
		}else if (http_jibie2.equals("xiang")) {
			xiang = nongjinext_list.get(arg2);
		}else if (http_jibie2.equals("hezuoshe")) {	
			hezuoshe = nongjinext_list.get(arg2);
		}
			bundle.putString("sheng", sheng);
			bundle.putString("shi", shi);
			bundle.putString("xian", xian);
			bundle.putString("xiang", xiang);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		
	}
	/**
	 * True when no load has started, the last loader has finished, or the caller is the loader
	 * thread itself, which is how a restart from inside run passes. It locks the same monitor as
	 * getHttpRequest.
	 */
	private synchronized boolean canLoad() {
		return loadThread == null || !loadThread.isAlive() || loadThread == Thread.currentThread();
	}
	// 判断是否有网络
		public boolean isNetConnected(Context context) {
			if (context != null) {
				ConnectivityManager connectivity = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					// 判断当前网络是否已经连接
					return networkInfo.isAvailable();
				}
			}
			return false;
		}
		@Override
		protected void onDestroy() {
			// After this flag is set, getHttpRequest starts no new load.
			isStop  = true;
			super.onDestroy();
		}
	
	
}
