/*
 * Shows one category's records from the server as a paged list, with two tab labels that switch
 * the type parameter between "1" and "0". httpData posts form parameters on a background thread
 * and parses the JSON reply. For status "0" it hands the page to the main thread, which merges it
 * into dataList, the adapter's backing list, followed by a one-element marker row: "有" after a
 * full page and "无" otherwise. Tapping a "有" marker fetches the next page, and tapping an item row
 * opens its detail screen. Other statuses or an empty reply only show a toast. curPage, type,
 * itemList, dataList and loadSeq are changed on the main thread, and the worker thread reads
 * curPage and type when it builds its request.
 */
package com.dalterix.wangshangbangong;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.dalterix.adapter.WangShangBanGongDatatLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WangShangBanGongDataLieBiaoActivity extends BaseActivity implements OnClickListener, OnItemClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView wjsText1,wfbText1;
	private ListView mListView;
	private View blackView;
	private ProgressBar proBar;
	/**
	 * dataList is the same list object given to the adapter, so it is changed only on the main
	 * thread and then notifyDataSetChanged is called. Item rows hold title, timemark and id at
	 * indexes 0 to 2. itemList holds only the latest page, because it is cleared before each
	 * request.
	 */
	private List<List<String>> dataList,itemList;
	private WangShangBanGongDatatLieBiaoBaseAdapter mAdapter;
	private String chuan_bt;
	private String uid;
	private String fuwuqi_url;
	/**
	 * httpData appends one of these to fuwuqi_url based on chuan_bt: "文件下发" picks the first,
	 * "工作汇报" the second, and any other value this third one.
	 */
	private String wjxf_bufenurl="CdWenjianxiafa.do";
	private String gzhb_bufenurl="CdGongzuohuibao.do";
	private String fash_bufenurl="CdFanganshenhe.do";
	/**
	 * Stored as a string because it is sent as a form value; the merge parses it to compare a
	 * page's length, so a page of 15 items counts as full.
	 */
	private String pageSize="15";
	/**
	 * One-based page number sent as curPage. It advances only after a non-empty page is merged, so
	 * an empty reply leaves the same page to be requested again.
	 */
	private int curPage=1;
	private String zNum="0";
	private String type="1";
	// 只用最近一次 httpData 的回复（换页签后旧页签的回复丢掉）
	private int loadSeq = 0;
@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wangshangbangongdataliebiao);
		chuan_bt=getIntent().getStringExtra("bt");
		SharedPreferences share_ydbg=getSharedPreferences("wsbgzhlogin_success", Context.MODE_PRIVATE);
		uid=share_ydbg.getString("userid", "");
		fuwuqi_url=share_ydbg.getString("fuwuqi_url", "");
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(chuan_bt);
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		wjsText1=(TextView) findViewById(R.id.wsbgdataliebiao_xuqiubu);
		wfbText1=(TextView) findViewById(R.id.wsbgdataliebiao_gongyingbu);
		wjsText1.setOnClickListener(this);
		wfbText1.setOnClickListener(this);
		blackView=findViewById(R.id.wsbgdataliebiao_blackview);
		proBar=(ProgressBar) findViewById(R.id.wsbgdataliebiao_probar);
		dataList=new ArrayList<List<String>>();
		itemList=new ArrayList<List<String>>();
		mListView=(ListView) findViewById(R.id.wsbgdataliebiao_listView);
		mAdapter = new WangShangBanGongDatatLieBiaoBaseAdapter(this,dataList);
		//添加并且显示
		mListView.setAdapter(mAdapter);
		//添加点击
		mListView.setOnItemClickListener(this);
		// With no network, the overlay and progress bar are hidden and no request is made, so the
		// list stays empty.
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}else{
			httpData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.wsbgdataliebiao_xuqiubu:

			wjsText1.setTextColor(getResources().getColor(R.color.while_color));
			wjsText1.setBackgroundColor(Color.parseColor("#16A672"));
			wfbText1.setTextColor(getResources().getColor(R.color.marker_qingse));
			wfbText1.setBackgroundColor(Color.parseColor("#f9faf9"));
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// Resetting curPage and clearing dataList first means the new tab requests its page 1.
			// It also sends the merge down its first-load branch, so no row left from the old tab
			// is removed as though it were a marker.
			curPage=1;
			type="1";
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			itemList.clear();
			httpData();
			break;
		case R.id.wsbgdataliebiao_gongyingbu:

			wfbText1.setTextColor(getResources().getColor(R.color.while_color));
			wfbText1.setBackgroundColor(Color.parseColor("#16A672"));
			wjsText1.setTextColor(getResources().getColor(R.color.marker_qingse));
			wjsText1.setBackgroundColor(Color.parseColor("#f9faf9"));
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			curPage=1;
			type="0";
			dataList.clear();
			mAdapter.notifyDataSetChanged();
			itemList.clear();
			httpData();
			break;

		default:
			break;
		}
	}
	/**
	 * A Handler built with the no-argument constructor attaches to the looper of the thread that
	 * creates the activity, which is the main thread, so the worker thread can use these handlers
	 * to reach the UI.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler_ztmother=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String ztm=(String) msg.obj;
			Toast.makeText(WangShangBanGongDataLieBiaoActivity.this, "ztm为"+ztm, Toast.LENGTH_SHORT).show();
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler handler_ztmcanshu=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(WangShangBanGongDataLieBiaoActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler handler_null=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(WangShangBanGongDataLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_SHORT).show();
		};
	};
	@SuppressLint("HandlerLeak")
	private Handler handler_ztmzq=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// The adapter is notified only here, after dataList has been merged on the main
			// thread.
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
// After every merge the last row is a one-element marker, so checking at position
// dataList.size()-1 reads the marker rather than an item.
if(position==dataList.size() -1 && dataList.get(position).get(0).equals("无")){
			
			Toast.makeText(WangShangBanGongDataLieBiaoActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		
	}else if(position==dataList.size() -1 && dataList.get(position).get(0).equals("有")){
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		// itemList must be empty so the merge sees only the new page's rows. curPage already
		// points at the next page, because a "有" marker appears only after a full, non-empty page
		// advanced it.
		itemList.clear();
		httpData();
	}else{
		Intent intent=new Intent(this,WangShangBanGongXiangQingActivity.class);
		// Index 2 holds the id string that was added as the third field when the page was parsed.
		intent.putExtra("xwid", dataList.get(position).get(2));
		intent.putExtra("lx", chuan_bt);
		startActivity(intent);
	}
	}
private void httpData() {
	// Each call takes a new number. For example, a tab switch during load 3 starts load 4, so the
	// reply to load 3 compares seq 3 with loadSeq 4 and is dropped.
	final int seq = ++loadSeq;
	new Thread(new Runnable() {
		
		@Override
		public void run() {
			String httpURL = "";
			if(chuan_bt.equals("文件下发")){
				httpURL=fuwuqi_url+wjxf_bufenurl;
			}else if(chuan_bt.equals("工作汇报")){
				httpURL=fuwuqi_url+gzhb_bufenurl;
			}else{
				httpURL=fuwuqi_url+fash_bufenurl;
			}
			// m is always "list" and zNum always "0"; curPage and type are read from the fields at
			// the moment this thread runs.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("m", "list"));
			params.add(new BasicNameValuePair("pageSize",pageSize));
			params.add(new BasicNameValuePair("curPage", curPage+""));
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("zNum", zNum));
			params.add(new BasicNameValuePair("u", uid));
			MyLog.e("tag",httpURL+"?m=list"+"&pageSize"+pageSize+"&curPage="+curPage+"&type="+type+"&zNum="+zNum+"&u="+uid);
			HttpPostRequest httppost = new HttpPostRequest(
					WangShangBanGongDataLieBiaoActivity.this);
			String resultsStr =httppost.httpPostRequest(httpURL, params);
			MyLog.e("tag", "----"+resultsStr);
			if (resultsStr != null&&resultsStr.length()!=0) {				
				try {					
					JSONObject jsonobject1 = new JSONObject(resultsStr);
					// getString throws JSONException when ztm is missing; that lands in the catch
					// below, which only prints a stack trace.
					String ztmStr = jsonobject1.getString("ztm");
					if(ztmStr.equals("0")){
										
						JSONArray jsonarray2 = jsonobject1.getJSONArray("data");
						// 后台线程只把这一页放进局部的表，适配器的表和 curPage 到主线程再改
						final List<List<String>> pageList = new ArrayList<List<String>>();
						int pageCurPage = curPage;
						for (int i = 0; i <jsonarray2.length() ; i++) {
							JSONObject jsonobject2 = jsonarray2.getJSONObject(i);
							List<String> itemStr=new ArrayList<String>();
							itemStr.add(jsonobject2.getString("title"));
							itemStr.add(jsonobject2.getString("timemark"));
							itemStr.add(jsonobject2.getInt("id")+"");
							pageList.add(itemStr);
							// The counter rises once per non-empty page. For example, 15 items on
							// page 1 set newCurPage to 2, while an empty array leaves it at 1.
							if (i==jsonarray2.length()-1) {
								pageCurPage++;
							}
						}
						final int newCurPage = pageCurPage;
						handler_ztmzq.post(new Runnable() {
							public void run() {
						// 换过页签（或又点了更多）后，这个旧请求的回复不要
						if (seq != loadSeq) {
							return;
						}
						itemList.addAll(pageList);
						curPage = newCurPage;
						// On a first load, 15 items give 15 item rows plus "有" (16 rows), 7 items
						// give 7 rows plus "无", and no items give only "无".
						if (dataList.size()==0) {
							if (itemList.size()==0) {
								List<String> str1=new ArrayList<String>();
								str1.add("无");
								dataList.add(str1);
							}else if(itemList.size()==Integer.parseInt(pageSize)){
								dataList.addAll(itemList);
								List<String> str2=new ArrayList<String>();
								str2.add("有");
								dataList.add(str2);
							}else if(itemList.size()<Integer.parseInt(pageSize)){
								dataList.addAll(itemList);
								List<String> str3=new ArrayList<String>();
								str3.add("无");
								dataList.add(str3);
							}else{
								dataList.addAll(itemList);
								List<String> str3=new ArrayList<String>();
								str3.add("无");
								dataList.add(str3);
							}
						}else{
							// Later loads remove the trailing marker first. For example, 16 rows
							// plus a 7-item page become 15 + 7 item rows and "无", 23 rows in all.
							if (itemList.size()==0) {
								dataList.remove(dataList.size()-1);
								List<String> str1=new ArrayList<String>();
								str1.add("无");
								dataList.add(str1);
							}else if(itemList.size()==Integer.parseInt(pageSize)){
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> str2=new ArrayList<String>();
								str2.add("有");
								dataList.add(str2);
							}else if(itemList.size()<Integer.parseInt(pageSize)){
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> str3=new ArrayList<String>();
								str3.add("无");
								dataList.add(str3);
							}else{
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> str3=new ArrayList<String>();
								str3.add("无");
								dataList.add(str3);
							}
						}					
						//已在主线程：直接交给 handler_ztmzq 收起遮罩、通知适配器
						handler_ztmzq.handleMessage(handler_ztmzq.obtainMessage(1));
							}
						});
					}else if(ztmStr.equals("000103")){
						handler_ztmcanshu.sendEmptyMessage(2);
					}else{
						Message msg=new Message();
						msg.obj=ztmStr;
						handler_ztmother.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A null or empty body from httpPostRequest is reported only by this handler's
				// toast.
				handler_null.sendEmptyMessage(3);
			}
		}
	}).start();
}
/**
 * Returns true only when the context is non-null and the active network is both connected and
 * available; a null context or no active network gives false.
 */
public boolean isNetConnected(Context context) {  
      
    if(context!=null){  
        ConnectivityManager cm = (ConnectivityManager) context  
            .getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo info = cm.getActiveNetworkInfo();    
        if(info!=null){  
            if(info.isConnected()){  
                return info.isAvailable();  
            }  
        }  
    }  
    return false;  
  
} 
}
