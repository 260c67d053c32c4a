/*
 * Shows a paged list of entries fetched from the server, `tiao` rows per request, using `lastid`
 * as the cursor. `onCreate` reads the user id and server base URL from shared preferences, binds
 * the adapter to `dataList` and calls `httpData` if a network is up. `httpData` fetches and parses
 * one page on a worker thread, then on the main thread appends it to `itemList`, advances `lastid`
 * and rebuilds the trailing marker row of `dataList`. Tapping the marker row loads the next page
 * or reports that all is loaded, and tapping any other row opens `DiaoDuXiangQingActivity` with
 * that row's fields.
 */
package com.dalterix.xiaoxi;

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
import com.dalterix.adapter.GongGaoDiaoDuBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiaoDuLieBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView mListView;
	private GongGaoDiaoDuBaseAdapter mAdapter;
	/**
	 * List the adapter renders. Once a page has been applied it ends with a one-element marker
	 * row, which each later page removes and then adds again after the new rows.
	 */
	private List<List<String>> dataList;
	/**
	 * Holds only the most recent page, because `onItemClick` clears it before each further load.
	 * Its size compared with `tiao` decides which marker goes last.
	 */
	private List<List<String>> itemList;
	private String fuwuqi_url;
	private String uid;
	/**
	 * Page size sent in the URL. It is also passed to `Integer.parseInt` when page sizes are
	 * compared, so it must stay numeric.
	 */
	private String tiao="15";
	/**
	 * Cursor for the next request: "0" for the first page, then the id of the last entry of the
	 * page just applied.
	 */
	private String lastid="0";
	// 只用最近一次 httpData 的回复（连点两次更多时丢掉前一次的回复）
	private int loadSeq = 0;
	private TextView biaotiText;
	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaononghuo);
		
		// Both values are written by another screen; missing keys fall back to empty strings.
		SharedPreferences sp=getSharedPreferences("njjkzhlogin_success",Context.MODE_PRIVATE);
		uid=sp.getString("userid", "");
		fuwuqi_url=sp.getString("fuwuqi_url", "");
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("调度");
		
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		blackView=findViewById(R.id.zhaononghuo_blackview);
		proBar=(ProgressBar)findViewById(R.id.zhaononghuo_probar);
		
		dataList=new ArrayList<List<String>>();
		itemList=new ArrayList<List<String>>();
		
		mListView=(ListView) findViewById(R.id.zhaononghuo_listView);
		mAdapter=new GongGaoDiaoDuBaseAdapter(DiaoDuLieBiaoActivity.this, dataList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(this);
		
		// Offline at start, only the overlay is hidden. No marker row is added, so the list stays
		// empty.
		if(isNetConnected(DiaoDuLieBiaoActivity.this)){
			httpData();
		}else{
			Toast.makeText(DiaoDuLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	}

	private void httpData(){
		// Each call takes a new sequence number, which the main-thread block compares with
		// `loadSeq` before applying its page.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url=fuwuqi_url+"NDiaodu.do?m=top&info_type=MANAGE&lastid="+lastid+"&tiao="+tiao+"&u="+uid;
				
				HttpGetRequest request=new HttpGetRequest(DiaoDuLieBiaoActivity.this);
				String result=request.httpGetRequest(url);
				
				MyLog.e("tag", "----"+result);
				
				if(result==null||result.length()==0){
					
				}else{
					try {
						JSONObject jsonObject=new JSONObject(result);
						String ztm=jsonObject.getString("ztm");
						
						if(ztm.equals("0")){
							
							JSONArray dataArray=jsonObject.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList=new ArrayList<List<String>>();
							// Starts from the current cursor so that an empty page leaves `lastid`
							// unchanged.
							String pageLastid=lastid;
							
								for(int i=0;i<dataArray.length();i++){
									JSONObject dataObject=dataArray.getJSONObject(i);
									
									List<String> itemString=new ArrayList<String>();
									itemString.add(dataObject.getString("send_user"));
									itemString.add(dataObject.getString("send_time"));
									itemString.add(dataObject.getString("title"));
									itemString.add(dataObject.getString("neirong"));
									// Row layout by index: 0 sender, 1 send time, 2 title, 3
									// content, 4 id, 5 reply count. The detail activity reads
									// indexes 0 to 4 by position.
									itemString.add(""+dataObject.getInt("id"));
									itemString.add(""+dataObject.getInt("reply_num"));
									
									pageList.add(itemString);
									
									// Only the last element's id becomes the new cursor, for
									// example ids 40 to 26 give lastid "26".
									if(i==dataArray.length()-1){
										pageLastid=""+dataObject.getInt("id");
									}
								}
							final String newLastid=pageLastid;
							handler_ztmzq.post(new Runnable() {
								public void run() {
							// 又点了更多后，这个旧请求的回复不要
							if(seq!=loadSeq){
								return;
							}
							itemList.addAll(pageList);
							lastid=newLastid;
							
							// With `tiao` 15, a first page of 15 gives 15 rows plus "有" (16 rows).
							// A first page of 7 gives 7 rows plus "无". An empty first page gives
							// only the "无" row.
							if(dataList.size()==0){//第一次刷新
								if(itemList.size()==0){//第一次刷新无数据
									List<String> item=new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}else if(itemList.size()==Integer.parseInt(tiao)){//第一次刷新有数据
									dataList.addAll(itemList);
									List<String> item=new ArrayList<String>();
									item.add("有");
									dataList.add(item);
								}else if(itemList.size()<Integer.parseInt(tiao)){//第一次刷新数据小于每次刷新的条数
									dataList.addAll(itemList);
									List<String> item=new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}else{//第一次刷新数据大于每次刷新的条数
									dataList.addAll(itemList);
									List<String> item=new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}
							}else{//非第一次刷新
								if(itemList.size()==0){//非第一次最后刷新无数据
									// The old marker is dropped before appending. For example 16
									// rows, then a page of 4: remove to 15, add 4 to get 19, then
									// "无" makes 20.
									dataList.remove(dataList.size()-1);
									List<String> item=new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}else if(itemList.size()==Integer.parseInt(tiao)){//非第一次最后刷新items数据为15
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> item=new ArrayList<String>();
									item.add("有");
									dataList.add(item);
								}else if(itemList.size()<Integer.parseInt(tiao)){//非第一次最后刷新items数据小于每次刷新的条数
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> item=new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}else{//非第一次最后刷新items数据大于每次刷新的条数
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> item=new ArrayList<String>();
									item.add("无");
									dataList.add(item);
								}
							}
							
							//已在主线程：直接交给 handler_ztmzq 收起遮罩、通知适配器
							handler_ztmzq.handleMessage(handler_ztmzq.obtainMessage(1));
								}
							});
						}else if(ztm.equals("000103")){
							// This status code is routed to `handler_ztmcanshu`'s toast, and the
							// list is left unchanged.
							handler_ztmcanshu.sendEmptyMessage(2);
						}else{
							// Any other status code is shown as raw text in a toast.
							Message message=new Message();
							message.obj=ztm;
							handler_ztmother.sendMessage(message);
						}
						
					} catch (JSONException e) {
						// Parse failures are only logged, and no handler is called.
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * Like the other handlers, it is created during field initialisation on the thread building
	 * the activity, so its messages run there.
	 */
	private Handler handler_ztmother=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String str=(String) msg.obj;
			
			Toast.makeText(DiaoDuLieBiaoActivity.this, "ztm为"+str, Toast.LENGTH_SHORT).show();
		};
	};
	
private Handler handler_ztmcanshu=new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(DiaoDuLieBiaoActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		};
	};
	
	private Handler handler_ztmzq=new Handler(){
	
		public void handleMessage(android.os.Message msg) {
			
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			mAdapter.notifyDataSetChanged();
		};
	};

	/**
	 * Position is compared with the last index of `dataList`, so only the trailing row acts as the
	 * marker. All other rows are treated as entries.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 最后一项为标记项："有"表示还可加载更多，"无"表示已全部加载
		if(position==dataList.size()-1 && dataList.get(position).get(0).equals("无")){
			Toast.makeText(DiaoDuLieBiaoActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if(position==dataList.size()-1 && dataList.get(position).get(0).equals("有")){
			if(isNetConnected(DiaoDuLieBiaoActivity.this)){
				// Clearing here makes `itemList`'s size equal to the next page alone when
				// `httpData` compares it with `tiao`.
				itemList.clear();
				httpData();
			}else{
				Toast.makeText(DiaoDuLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
		}else{
			Intent like_addgpsIntent=new Intent(DiaoDuLieBiaoActivity.this, DiaoDuXiangQingActivity.class);
			// This cast works because every row in `dataList` is built as an `ArrayList`.
			like_addgpsIntent.putStringArrayListExtra("xinxi", (ArrayList<String>)dataList.get(position));
			startActivity(like_addgpsIntent);
		}
	}
	
	/**
	 * Returns true only if the context is non-null and the active network is both connected and
	 * available, otherwise false.
	 */
	public boolean isNetConnected(Context context){
		if(context!=null){
			ConnectivityManager connectivityManager=(ConnectivityManager)
					context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
		
			if(networkInfo!=null){
				if(networkInfo.isConnected()){
					if(networkInfo.isAvailable()){
						return true;
					}else{
						return false;
					}
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
		
		return false;
	}
	
}
