/*
 * Lists server records in pages, in one of two modes chosen by wlzt, and opens a detail screen for
 * a tapped record. Each load bumps loadSeq on the main thread; a worker thread then posts the
 * mode's method name, the lastid cursor, the page size and the search box text, parses the JSON
 * rows, and posts a merge back to the main thread. That merge is dropped if loadSeq has since
 * moved on. After each accepted page, dataList ends in a marker row holding "有" (tap to load more)
 * or "无" (nothing more).
 */
package com.dalterix.kengtangcaiji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.KengTangCaiJiShouYeBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：坑塘采集首页
 */
public class KengTangCaiJiShouYeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private TextView textV1;// 未填表
	private TextView textV2;// 已填表
	private ImageView shuaxinImage;// 刷新
	private View view1;// 未填表下的线
	private View view2;// 已填表下的线
	private View blackView;//遮罩图片
	private ProgressBar proBar;//加载
	private EditText edit_sousuo;//搜索EditText
	private Button bu_sousuo;//搜索按钮
	private ListView mlistView;//用户列表
	private KengTangCaiJiShouYeBaseAdapter adapter;//适配器
	private List<List<String>> dataList;//本地数据源
	/**
	 * Holds only the page currently being merged; every path that starts a request clears it
	 * first, so the merge code can treat its size as the new page's row count.
	 */
	private List<List<String>> itemList;//服务器返回的数据源
	private String url_wtb = "Ktzj.do";//获取未填表数据特定地址
	private String url_ytb = "Ktzj.do";//获取已填表数据特定地址
	private String fuwuqi_url;//服务器
	/**
	 * Set to the id of the last row of the latest accepted page and sent as the cursor for the
	 * next request; every reset path puts it back to "0" before requesting.
	 */
	private String lastid = "0";//用于服务器检索（0表示第一次检索）
	/**
	 * Sent as the page size, while the merge code compares page length against the literal 15, so
	 * a full page only shows the "有" marker while these agree.
	 */
	private String tiao = "15";//每次检索条数
	/**
	 * false sends loads through httpDataWTB and true through httpDataYTB; refresh, paging and
	 * reloads reuse whichever mode the last tab tap set.
	 */
	private boolean wlzt = false;//用于控制拉取未填表还是已填表
	/**
	 * Example: a tab tap takes seq 1 and a quick refresh takes seq 2; when the page for seq 1
	 * arrives, 1 != 2 so its rows are discarded and only the refresh's rows reach the list.
	 */
	private int loadSeq = 0;//请求序号，只并最新一次请求回来的行
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kengtangcaijishouye);
		fuwuqi_url = new PublicClass().KTFUWUQI;//获取服务器地址
		view1 = (View) findViewById(R.id.shouye_view1);//未填表下划线
		view2 = (View) findViewById(R.id.shouye_view2);//已填表下划线
		textV1 = (TextView) findViewById(R.id.shouye_weitianbaotext);//未填表字样
		textV2 = (TextView) findViewById(R.id.shouye_yitianbaotext);//已填表字样
		shuaxinImage = (ImageView) findViewById(R.id.shouye_shuaxin);//刷新按钮
		textV1.setOnClickListener(this);
		textV2.setOnClickListener(this);
		shuaxinImage.setOnClickListener(this);
		blackView = (View) findViewById(R.id.blackview);//遮罩图片
		proBar = (ProgressBar) findViewById(R.id.probar);//加载
		edit_sousuo = (EditText) findViewById(R.id.kengtangcaijishouye_edit_sousuo);//搜索EditText
		bu_sousuo = (Button) findViewById(R.id.kengtangcaijishouye_button);//搜索按钮
		bu_sousuo.setOnClickListener(this);
		dataList = new ArrayList<List<String>>();//本地数据源
		itemList = new ArrayList<List<String>>();//服务器返回的数据源
		mlistView = (ListView) findViewById(R.id.shouye_listView);
		adapter = new KengTangCaiJiShouYeBaseAdapter(KengTangCaiJiShouYeActivity.this, dataList);
		mlistView.setAdapter(adapter);
		mlistView.setOnItemClickListener(this);
		// When offline no request is made, so no handler will run to hide the mask and progress
		// bar; they are hidden here instead.
		if (!this.isNetConnected(KengTangCaiJiShouYeActivity.this)) 
		{
            Toast.makeText(KengTangCaiJiShouYeActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        }else 
        {
        	httpDataWTB();
        }
	}

	@Override
	public void onClick(View view)
	{
		// Every reloading case follows the same order: reset lastid, clear both lists, notify the
		// adapter, show the mask, then request, because the worker reads lastid only when it runs.
		switch (view.getId()) 
		{
			case R.id.shouye_weitianbaotext://未填表字样
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				textV1.setTextSize(20);
				textV2.setTextSize(14);
				// Set before the request so later refresh and paging taps keep loading the same
				// mode.
				wlzt = false;
				lastid = "0";
				dataList.clear();
				itemList.clear();
				adapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				httpDataWTB();
				break;
	
			case R.id.shouye_yitianbaotext://已填表字样
				view1.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);
				textV1.setTextSize(14);
				textV2.setTextSize(20);
				wlzt = true;
				lastid = "0";
				dataList.clear();
				itemList.clear();
				adapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				httpDataYTB();
				break;
				
			case R.id.shouye_shuaxin://刷新按钮
				lastid = "0";
				dataList.clear();
				itemList.clear();
				adapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				if (wlzt) 
				{
					httpDataYTB();
				}
				else {
					httpDataWTB();
				}
				break;
				
			case R.id.kengtangcaijishouye_button://搜索按钮
				
				// An empty box only shows a toast; a non-empty box needs no special parameter
				// because both request methods always send its text as imei, on tab switches and
				// refreshes too.
				if (edit_sousuo.getText().toString().length() == 0) //判断搜索框是否有数据
				{
					Toast.makeText(KengTangCaiJiShouYeActivity.this, "请输入设备号", Toast.LENGTH_LONG).show();
				}else 
				{
					lastid = "0";
					dataList.clear();
					itemList.clear();
					adapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					if (wlzt) 
					{
						httpDataYTB();
					}
					else {
						httpDataWTB();
					}
				}
				break;
				
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The last row is always the marker row, whose element 0 is "有" or "无"; record rows hold
		// the device number there instead. Example: a first page of 15 records gives 16 rows, with
		// the marker at position 15.
		if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("无")) 
		{
			Toast.makeText(this, "已全部加载完成", View.VISIBLE).show();
		}else if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("有"))
		{
			
			if (!this.isNetConnected(KengTangCaiJiShouYeActivity.this)) 
			{
	            Toast.makeText(KengTangCaiJiShouYeActivity.this, "请连接网络", View.VISIBLE).show();
	            return;
	        }else {
	        	blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// dataList and lastid are kept so the next page is appended after the current
				// rows; only itemList is emptied so it holds just the new page.
				itemList.clear();
				if (wlzt) 
				{
					httpDataYTB();
				}
				else {
					httpDataWTB();
				}
			}
			
		}else {
			Intent intent = new Intent(KengTangCaiJiShouYeActivity.this, KengTangCaiJiWeiLanBianKuangActivity.class);
			// Record rows use index 1 for the alias and index 4 for the id; the marker row is
			// never reached here because both marker cases were handled above.
			intent.putExtra("alias", dataList.get(position).get(1));//设备名
			intent.putExtra("wlzt", wlzt);//控制是否画围栏
			intent.putExtra("id", dataList.get(position).get(4));//请求围栏ID（点坑ID）
			// Request code 2 pairs with the check in onActivityResult, which reloads only when the
			// result code is also 2.
			startActivityForResult(intent, 2);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves the list untouched.
		if (requestCode == 2 && resultCode == 2) 
		{
			lastid = "0";
			dataList.clear();//本地数据源
			itemList.clear();//服务器返回的数据源
			adapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			if (wlzt) 
			{
				httpDataYTB();
			}else {
				httpDataWTB();
			}
		}
	}
	
	/**
	 * 功能描述：网络请求坑塘的数据
	 */
	private void httpDataWTB() 
	{
		 // Incremented on the main thread before the worker starts, so the newest request always
		 // holds the highest number.
		 final int seq = ++loadSeq;
		 new Thread(new Runnable() 
		 {
			 @Override
			 public void run() 
			 {
				 String url = fuwuqi_url + url_wtb;
				 List<NameValuePair> params = new ArrayList<NameValuePair>();
				 params.add(new BasicNameValuePair("m", "findweitianbao"));
				 // lastid is read when the worker runs, which is why callers reset it before
				 // calling.
				 params.add(new BasicNameValuePair("lastid", lastid));//最后一个ID
				 params.add(new BasicNameValuePair("tiao", tiao));//每次拉取条数
				 params.add(new BasicNameValuePair("imei", edit_sousuo.getText().toString()));//设备号（搜索框）
				 String result = new HttpPostRequest(KengTangCaiJiShouYeActivity.this).httpPostRequest(url, params);
				 MyLog.e("tag", "结果:" + result);
				 // A null or empty reply only hides the mask and shows a toast through
				 // handler_null; the list is not changed.
				 if (result == null || result.length() == 0) 
				 {
					 handler_null.sendEmptyMessage(0);
				 }else {
					 JSONObject jsonObject = null;
					 try {
						 jsonObject = new JSONObject(result);//根据返回结果解析数据
						 // The reply is accepted only when it has "ztm" equal to "0"; anything
						 // else goes to handler_ztm.
						 if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) 
						 {
							 JSONArray jsonArray = jsonObject.getJSONArray("data");
							 // Rows are gathered in a local list and handed to the main thread, so
							 // the shared lists are only changed there.
							 final List<List<String>> yeList = new ArrayList<List<String>>();//本页的行，交给主线程再并进表
							 String yeLastid = null;
							 for (int i = 0; i < jsonArray.length(); i++) 
							 {
								 JSONObject orderJsonObject = jsonArray.getJSONObject(i);
								 List<String> datalList = new ArrayList<String>();
								 // Each row is five strings in a fixed order: device number,
								 // alias, plot number, start time and id, with the two integer
								 // fields turned into text.
								 datalList.add(orderJsonObject.getString("imei")); 	 	//设备号                      0
								 datalList.add(orderJsonObject.getString("alias")); 	 	//名字                  	  1
								 datalList.add(orderJsonObject.getInt("dikuaihao") + ""); 	//地块号                      2
								 datalList.add(orderJsonObject.getString("start_time")); 	//时间                      3
								 datalList.add(orderJsonObject.getInt("id") + ""); 	//围栏ID                                4
								 yeList.add(datalList);
								 // The id of the last row in this page becomes lastid (set on the
								 // main thread below), so the next request starts after it.
								 if (i == jsonArray.length() - 1) 
								 {
									 yeLastid = orderJsonObject.getInt("id") + "";
								 }
							 }
							 // Stays null for an empty page, and in that case the merge keeps the
							 // old lastid.
							 final String zuihouid = yeLastid;
							 // 表只在主线程改：换页签、刷新、再搜后旧请求回来的行丢掉
							 handler_suc.post(new Runnable() {
							 @Override
							 public void run() {
							 // A newer load has started since this one, so this page belongs to an
							 // old tab, refresh or search and is dropped without touching the
							 // mask.
							 if (seq != loadSeq)
								 return;
							 itemList.addAll(yeList);
							 if (zuihouid != null)
								 lastid = zuihouid;
							 
							 
							 // First page, with dataList empty: 0 rows gives only a "无" marker,
							 // exactly 15 gives the rows plus "有", and any other count gives the
							 // rows plus "无". Example: 7 rows give 8 entries ending in "无".
							 if (dataList.size() == 0)//主要是第一次执行
							 {
								 if (itemList.size() == 0) 
								 {
									 List<String> datalList = new ArrayList<String>();
									 datalList.add("无"); // 有无
									 dataList.add(datalList);
								 }else if (itemList.size() == 15) 
								 {
									 dataList.addAll(itemList);
									 List<String> datalList = new ArrayList<String>();
									 datalList.add("有"); // 有无
									 dataList.add(datalList);
								 }else if (itemList.size() < 15) 
								 {
									 dataList.addAll(itemList);
									 List<String> datalList = new ArrayList<String>();
									 datalList.add("无"); // 有无
									 dataList.add(datalList);
								 }else {
									 dataList.addAll(itemList);
									 List<String> datalList = new ArrayList<String>();
									 datalList.add("无"); // 有无
									 dataList.add(datalList);
								 }
							 }else {
								 // A later page: the last entry is the old marker, which is
								 // removed before the new rows and a fresh marker are added.
								 // Example: 16 entries (15 plus "有") and a page of 4 become 15,
								 // then 19, then 20 ending in "无".
								 if (itemList.size() == 0)
								 {
									 dataList.remove(dataList.size() - 1);
									 List<String> datalList = new ArrayList<String>();
									 datalList.add("无"); // 有无
									 dataList.add(datalList);
								 }else if (itemList.size() == 15) 
								 {
									 dataList.remove(dataList.size() - 1);
									 dataList.addAll(itemList);
									 List<String> datalList = new ArrayList<String>();
									 datalList.add("有"); // 有无
									 dataList.add(datalList);
								 }else if (itemList.size() < 15) 
								 {
									 dataList.remove(dataList.size() - 1);
									 dataList.addAll(itemList);
									 List<String> datalList = new ArrayList<String>();
									 datalList.add("无"); // 有无
									 dataList.add(datalList);
								 }else {
									 dataList.remove(dataList.size() - 1);
									 dataList.addAll(itemList);
									 List<String> datalList = new ArrayList<String>();
									 datalList.add("无"); // 有无
									 dataList.add(datalList);
								 }
							 }
							 adapter.notifyDataSetChanged();
							 // Sent only after a page is accepted, so a dropped stale page leaves
							 // the mask up until the newer request answers.
							 handler_suc.sendEmptyMessage(2);
							 }
							 });
						 }else {
							 handler_ztm.sendEmptyMessage(1);
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 功能描述：发送请求坑塘的数据
	 */
	private void httpDataYTB() 
	{
		 final int seq = ++loadSeq;
		 new Thread(new Runnable() 
		 {
			@Override
			public void run() 
			{
				String url = fuwuqi_url + url_ytb;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Same flow as httpDataWTB; only the method name and the address field differ, and
				// the merge rules below must stay identical to keep paging consistent across
				// modes.
				params.add(new BasicNameValuePair("m", "yitianbao"));
				params.add(new BasicNameValuePair("lastid", lastid));//最后一个ID
				params.add(new BasicNameValuePair("tiao", tiao));//每次拉取条数
				params.add(new BasicNameValuePair("imei", edit_sousuo.getText().toString()));//设备号（搜索框）
				String result = new HttpPostRequest(KengTangCaiJiShouYeActivity.this).httpPostRequest(url, params);
				MyLog.e("tag", "结果:" + result);
				if (result == null || result.length() == 0) 
				{
					handler_null.sendEmptyMessage(0);
				}else {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);//根据返回结果解析数据
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) 
						{
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							final List<List<String>> yeList = new ArrayList<List<String>>();//本页的行，交给主线程再并进表
							String yeLastid = null;
							for (int i = 0; i < jsonArray.length(); i++) 
							{
								JSONObject orderJsonObject = jsonArray.getJSONObject(i);
								List<String> datalList = new ArrayList<String>();
								datalList.add(orderJsonObject.getString("imei")); 	 	//设备号                      0
								datalList.add(orderJsonObject.getString("alias")); 	 	//名字                  	  1
								datalList.add(orderJsonObject.getInt("dikuaihao") + ""); 	//地块号                      2
								datalList.add(orderJsonObject.getString("start_time")); 	//时间                      3
								datalList.add(orderJsonObject.getInt("id") + ""); 	//围栏ID                                4
								yeList.add(datalList);
								if (i == jsonArray.length() - 1) {
									yeLastid = orderJsonObject.getInt("id") + "";
								}
							}
							final String zuihouid = yeLastid;
							handler_suc.post(new Runnable() {
							@Override
							public void run() {
							// Same staleness check as in httpDataWTB: an answer from a superseded
							// request is discarded.
							if (seq != loadSeq)
								return;
							itemList.addAll(yeList);
							if (zuihouid != null)
								lastid = zuihouid;
							
							
							// Same first-page and later-page marker rules as in httpDataWTB.
							if (dataList.size() == 0)
							{
								if (itemList.size() == 0) 
								{
									List<String> datalList = new ArrayList<String>();
									datalList.add("无"); // 有无
									dataList.add(datalList);
								}else if (itemList.size() == 15) 
								{
									dataList.addAll(itemList);
									List<String> datalList = new ArrayList<String>();
									datalList.add("有"); // 有无
									dataList.add(datalList);
								}else if (itemList.size() < 15) 
								{
									dataList.addAll(itemList);
									List<String> datalList = new ArrayList<String>();
									datalList.add("无"); // 有无
									dataList.add(datalList);
								}else {
									dataList.addAll(itemList);
									List<String> datalList = new ArrayList<String>();
									datalList.add("无"); // 有无
									dataList.add(datalList);
								}
							}else {
								if (itemList.size() == 0) 
								{
									dataList.remove(dataList.size() - 1);
									List<String> datalList = new ArrayList<String>();
									datalList.add("无"); // 有无
									dataList.add(datalList);
								}else if (itemList.size() == 15) 
								{
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> datalList = new ArrayList<String>();
									datalList.add("有"); // 有无
									dataList.add(datalList);
								}else if (itemList.size() < 15) 
								{
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> datalList = new ArrayList<String>();
									datalList.add("无"); // 有无
									dataList.add(datalList);
								}else {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> datalList = new ArrayList<String>();
									datalList.add("无"); // 有无
									dataList.add(datalList);
								}
							}
							adapter.notifyDataSetChanged();
							handler_suc.sendEmptyMessage(2);
							}
							});
						}else {
							handler_ztm.sendEmptyMessage(1);
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 返回的结果异常
	 */
	private Handler handler_null = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Hides the loading state for an empty or null reply; whatever rows were already shown
			// stay as they were.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(KengTangCaiJiShouYeActivity.this, "服务器异常,请重新请求", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * 返回的ztm不为0
	 */
	private Handler handler_ztm = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Reached when the reply parsed but its ztm was missing or not "0"; the lists are left
			// unchanged.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(KengTangCaiJiShouYeActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * 返回成功，刷新数据
	 */
	private Handler handler_suc = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Runs after the merge runnable has already updated dataList, so the notify here sees
			// the merged rows.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
			if (dataList.size() == 0) 
			{
				Toast.makeText(KengTangCaiJiShouYeActivity.this, "无围栏数据", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * 功能描述：检测网络
	 */
	public boolean isNetConnected(Context context) {
        // A null context counts as not connected.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no active network, which the next
            // check treats as offline.
            NetworkInfo net = connectivity.getActiveNetworkInfo();
            // True only when the active network is both connected and available.
            if (net != null && net.isConnected()) {
                return net.isAvailable();
            }
        }
        return false;
    }
	
	
}
