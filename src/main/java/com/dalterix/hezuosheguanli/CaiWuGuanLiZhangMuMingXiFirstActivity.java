/*
 * Shows one ledger list, chosen by the "title" extra, as pages fetched from the server whose
 * address and user id come from the "hzszhlogin_success" preferences. onCreate picks the base URL
 * for the title and calls httpData. httpData fetches one page on a worker thread, using lastid as
 * the cursor, and posts the parsed rows back to the UI thread. There the rows go into itemList and
 * then dataList, and after each applied page dataList ends in exactly one marker row: "有" when the
 * page held exactly tiao rows, "无" otherwise. Tapping the "有" row clears itemList and fetches the
 * next page; tapping "无" only shows a toast.
 */
package com.dalterix.hezuosheguanli;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.CaiWuGuanLiZhangMuMingXiFirstActivityAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaiWuGuanLiZhangMuMingXiFirstActivity extends BaseActivity implements OnItemClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private String chuan_title;
	private ListView mListView;
	private CaiWuGuanLiZhangMuMingXiFirstActivityAdapter mAdapter;
	/**
	 * Rows handed to the adapter: every fetched row of five strings, followed by a one-element
	 * marker row. Written only on the UI thread.
	 */
	private List<List<String>> dataList;
	/**
	 * Rows of the page being applied. onItemClick clears it before each next-page request, so it
	 * holds one page when the merge code reads its size.
	 */
	private List<List<String>> itemList;
	private String uid,fuwuqi_url;
	private TextView yueText;
	/**
	 * Text of "heji" from the latest ztm "0" reply, or "---". Written on the worker thread and
	 * shown by handler_resucc.
	 */
	private String yueStr;
	/**
	 * Base request URL without the cursor; httpData appends "&lastId=" on every call.
	 */
	private String all_url;
	/**
	 * Page size: sent to the server and compared with each page's row count to choose the marker
	 * row. For example, 15 rows gives "有" and 9 rows gives "无".
	 */
	private String tiao = "15";
	/**
	 * Cursor sent as lastId. It is "0" before the first page, then the id of the last row of the
	 * newest applied page; an empty page leaves it unchanged.
	 */
	private String lastid = "0";
	private int loadSeq = 0;//只用最近一次 httpData 的回复，连点两次“有”时前一次的回复丢掉
	private View blackView;
	private ProgressBar proBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above has to stay before setContentView, because Android throws if
		// a window feature is requested after the content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caiwuguanlizmmxfirstactivity);
		// Registers this instance in the static activityList of CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		
		chuan_title = getIntent().getStringExtra("title");
		
		// Either value is an empty string when nothing has been stored under its key.
		SharedPreferences pre=getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
		uid = pre.getString("userid", "");
		fuwuqi_url = pre.getString("fuwuqi_url", "");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(chuan_title);
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CaiWuGuanLiZhangMuMingXiFirstActivity.this.finish();
			}
		});
		
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		
		mListView = (ListView) findViewById(R.id.gongxuliebiao_listView);
		mAdapter = new CaiWuGuanLiZhangMuMingXiFirstActivityAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		yueText = (TextView) findViewById(R.id.caiwuguanlizmmxfirstactivity_yuetext);
		blackView = (View) findViewById(R.id.caiwuguanlizmmxfirstactivity_blackview);
		proBar = (ProgressBar) findViewById(R.id.caiwuguanlizmmxfirstactivity_probar);
		// Without a network no request is made, so the overlay and spinner are hidden here instead
		// of by handler_resucc, and the list stays empty.
		if(!isNetConnected(CaiWuGuanLiZhangMuMingXiFirstActivity.this)){
			Toast.makeText(CaiWuGuanLiZhangMuMingXiFirstActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}else {
			// For any title not listed here, all_url stays null. lastId is added by httpData, so
			// each request carries the cursor left by the previous page.
			if(chuan_title.equals("库存表")){
				all_url = fuwuqi_url + "HzsKucun.do?m=kucunbiao&tiao="+tiao+"&all=1&u=" + uid;
			}else if(chuan_title.equals("应收款")){
				all_url = fuwuqi_url + "HzsCaiwu.do?m=list&type=2&tiao="+tiao+"&u=" + uid;
			}else if(chuan_title.equals("应付款")){
				all_url = fuwuqi_url + "HzsCaiwu.do?m=list&type=1&tiao="+tiao+"&u=" + uid;
			}else if(chuan_title.equals("钱款流水账")){
				// These two titles build the URL from the server address and user id alone,
				// without the query parameters the other titles send.
				all_url = fuwuqi_url + uid;
			}else if(chuan_title.equals("成本明细账")){
				all_url = fuwuqi_url + uid;
			}
			
			httpData();
		}
	}
	
	/**
	 * Runs the request off the UI thread. A ztm of "0" posts the page to handler_resucc, which
	 * merges the rows on the UI thread unless a later httpData call has superseded it;
	 * any other ztm posts to handler_refail. An empty or null result, or a JSONException, posts
	 * nothing, so the overlay and spinner stay visible.
	 */
	private void httpData(){
		// The cursor is read on the UI thread when the call starts, so the request carries the
		// lastid left by the last applied page.
		final String url = all_url + "&lastId=" + lastid;
		// Each call takes a new sequence number, and the posted merge compares it with loadSeq so
		// that only the newest call's page is applied.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpGetRequest request = new HttpGetRequest(CaiWuGuanLiZhangMuMingXiFirstActivity.this);
				String result = request.httpGetRequest(url);
				MyLog.e("tag", "结果:" + result);
				if(result != null && result.length() != 0){
					try {
						JSONObject object = new JSONObject(result);
						String ztm = object.getString("ztm");
						if(ztm.equals("0")){
							JSONArray mArray = object.getJSONArray("data");
							// 后台线程只把这一页放进局部表，适配器的表在主线程改
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Starts from the current cursor, so an empty data array keeps it;
							// otherwise the loop overwrites it with the last row's id.
							String pageLastid = lastid;
							for (int i = 0; i < mArray.length(); i++) {
								JSONObject temObject = mArray.getJSONObject(i);
								// Columns in fixed order: date, jingbanren, leibie, zengjia,
								// jianshao, each "---" when absent. Numbers pass through
								// getDouble, so 12 becomes "12.0".
								List templist = new ArrayList<String>();
								if(temObject.has("date")){
									templist.add(temObject.getString("date"));
								}else {
									templist.add("---");
								}
								if(temObject.has("jingbanren")){
									templist.add(temObject.getString("jingbanren"));
								}else {
									templist.add("---");
								}
								if(temObject.has("leibie")){
									templist.add(temObject.getString("leibie"));
								}else {
									templist.add("---");
								}
								if(temObject.has("zengjia")){
									templist.add(temObject.getDouble("zengjia")+"");
								}else {
									templist.add("---");
								}
								if(temObject.has("jianshao")){
									templist.add(temObject.getDouble("jianshao")+"");
								}else {
									templist.add("---");
								}
								// A last row without an integer "id" throws JSONException, and the
								// whole page is dropped.
								if(i == mArray.length() - 1){
									pageLastid = temObject.getInt("id") + "";
								}
								pageList.add(templist);
							}
							if(object.has("heji")){
								yueStr = object.getDouble("heji") + "";
							}else {
								yueStr = "---";
							}
							final String xinLastid = pageLastid;
							// The Runnable and the empty message below go to the same Handler
							// queue in that order, so the merge runs before handleMessage hides
							// the overlay and shows the total.
							handler_resucc.post(new Runnable() {
								@Override
								public void run() {
							//已被新的载入取代的回复丢掉
							if(seq != loadSeq)
								return;
							// Worked example with tiao 15: a first page of 15 rows gives 15 rows
							// plus "有" (16 entries). After a tap, a second page of 7 rows removes
							// "有" and leaves 22 rows plus "无" (23 entries).
							itemList.addAll(pageList);
							lastid = xinLastid;
							// An empty dataList means no page has been applied yet, so there is no
							// marker row to remove; an empty first page shows only the "无" row.
							if(dataList.size() == 0){
								if(itemList.size() == 0){
									List temp = new ArrayList<String>();
									temp.add("无");
									dataList.add(temp);
								}else if(itemList.size() == Integer.parseInt(tiao)){
									dataList.addAll(itemList);
									List temp = new ArrayList<String>();
									temp.add("有");
									dataList.add(temp);
								}else if(itemList.size() < Integer.parseInt(tiao)){
									dataList.addAll(itemList);
									List temp = new ArrayList<String>();
									temp.add("无");
									dataList.add(temp);
								}else {
									dataList.addAll(itemList);
									List temp = new ArrayList<String>();
									temp.add("无");
									dataList.add(temp);
								}
							}else {
								if(itemList.size() == 0){
									// Drops the old marker row, which is the last entry, before
									// appending the new rows and the new marker.
									dataList.remove(dataList.size() - 1);
									List temp = new ArrayList<String>();
									temp.add("无");
									dataList.add(temp);
								}else if(itemList.size() == Integer.parseInt(tiao)){
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List temp = new ArrayList<String>();
									temp.add("有");
									dataList.add(temp);
								}else if(itemList.size() < Integer.parseInt(tiao)){
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List temp = new ArrayList<String>();
									temp.add("无");
									dataList.add(temp);
								}else {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List temp = new ArrayList<String>();
									temp.add("无");
									dataList.add(temp);
								}
							}
							mAdapter.notifyDataSetChanged();
								}
							});
							handler_resucc.sendEmptyMessage(0);
						}else {
							// Any ztm other than "0" ends here with the code as message.obj, and
							// no rows are read.
							Message message = new Message();
							message.obj = ztm;
							handler_refail.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Created during construction on the UI thread, so both the posted merge and this message run
	 * there. handleMessage does not check loadSeq.
	 */
	private Handler handler_resucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			yueText.setText(yueStr);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Shows the server's ztm in a long toast; the overlay and spinner are left visible.
	 */
	private Handler handler_refail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ztm = (String)msg.obj;
			Toast.makeText(CaiWuGuanLiZhangMuMingXiFirstActivity.this, "请求失败,返回ztm为" + ztm, Toast.LENGTH_LONG).show();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		// arg2 is the tapped position. Only the last entry, the marker row, reacts, and taps on
		// data rows do nothing.
		if(arg2 == dataList.size() - 1 && dataList.get(arg2).get(0).equals("无")){
			Toast.makeText(CaiWuGuanLiZhangMuMingXiFirstActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if(arg2 == dataList.size() - 1 && dataList.get(arg2).get(0).equals("有")){
			if(!isNetConnected(CaiWuGuanLiZhangMuMingXiFirstActivity.this)){
				Toast.makeText(CaiWuGuanLiZhangMuMingXiFirstActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			}else {
				// Cleared before the request, so the merge counts only the new page's rows when it
				// chooses the marker.
				itemList.clear();
				httpData();
			}
		}
	}
	
	/**
	 * 网络可用状态。包含是否连接，以及是否可用.(true->可用；false->不可用)
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns false for a null context, for no active network, or for a network that is
			// not both connected and available.
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

}
