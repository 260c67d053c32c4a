/*
 * Shows the user's articles from the server as a paged list, with 15 rows asked for per request.
 * The list always ends in a one-field marker row: "有" means more can be loaded and "无" means
 * nothing more. httpData fetches a page on a worker thread, using lastid as the cursor, and builds
 * the rows in a local list. It then posts to the main thread, where the rows are merged into
 * dataList, the adapter's list, and the marker is replaced. Tapping the marker loads the next
 * page, and tapping an article opens its detail screen. A successful return from the publish
 * screen clears everything and reloads from the first page.
 */
package com.dalterix.hezuosheguanli;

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
import com.dalterix.adapter.ZhangShangBnaGongZSDJTBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**掌上办公>知识大讲堂
 */
public class ZhangShangBanGongZhiShiDaJiangTangActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	private View blackView;
	private ProgressBar proBar;
	
	private ListView mListView;
	private ZhangShangBnaGongZSDJTBaseAdapter mAdapter;
	/**
	 * Rows the adapter draws: each article row is [title, fbdate, id], and the last entry is the
	 * one-field marker row.
	 */
	private List<List<String>> dataList;
	
	/**
	 * Rows of the page being merged; it is cleared before each next-page load and on reload, so
	 * its size equals the size of the latest page.
	 */
	private List<List<String>> itemList;
	
	private String uid;
	private String fuwuqi_url;
	
	/**
	 * Page size sent to the server; the merge code compares page sizes with the literal 15, not
	 * with this field.
	 */
	private String tiao="15";
	/**
	 * Paging cursor: "0" asks for the first page, and after each non-empty page it becomes that
	 * page's last id.
	 */
	private String lastid="0";
	private String type="2";
	private int loadSeq=0;//只用最近一次 httpData 的回复，重新载入后旧的回复丢掉
	

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongshianpai);
		CloseActivityClass.activityList.add(this);
		SharedPreferences sp=getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
		uid=sp.getString("userid2", "");
		PublicClass pub=new PublicClass();
		fuwuqi_url=pub.TDFUWUQI;
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("知识大讲堂");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		rightText=(TextView)findViewById(R.id.biaoti_title_right);
		rightText.setText("发布文章");
		blackImage.setOnClickListener(this);
		rightText.setOnClickListener(this);
		
		blackView=findViewById(R.id.nongshianpai_blackview);
		proBar=(ProgressBar)findViewById(R.id.nongshianpai_probar);
		
		dataList=new ArrayList<List<String>>();
		itemList=new ArrayList<List<String>>();
		
		mListView=(ListView)findViewById(R.id.nongshianpai_listView);
		mAdapter=new ZhangShangBnaGongZSDJTBaseAdapter(this,dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// Only warns; the request below is still sent and reports its own failure.
		if(!isNetConnected(this)){
			Toast.makeText(ZhangShangBanGongZhiShiDaJiangTangActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
		
		httpData();
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		
		case R.id.biaoti_title_right:
			Intent intent_right=new Intent(ZhangShangBanGongZhiShiDaJiangTangActivity.this,ZhangShangBanGongFaBuActivity.class);
			intent_right.putExtra("bz", "zsdjt");
			// onActivityResult reacts only to this request code 8 together with result code 7.
			startActivityForResult(intent_right, 8);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==8&&resultCode==7){
			// The overlay and progress bar stay up until either result handler hides them.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			lastid="0";
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
			httpData();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last index is always the marker row. For example, 15 articles plus the marker give
		// size 16, so position 15 is the marker.
		if(position==(dataList.size()-1)&&(dataList.get(position).get(0).equals("无"))){
			Toast.makeText(ZhangShangBanGongZhiShiDaJiangTangActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if(position==(dataList.size()-1)&&(dataList.get(position).get(0).equals("有"))){
			if(!isNetConnected(this)){
				Toast.makeText(ZhangShangBanGongZhiShiDaJiangTangActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Cleared so the merge sees only the rows of the page about to load.
			itemList.clear();
			httpData();
		}else{
			Intent intent=new Intent(ZhangShangBanGongZhiShiDaJiangTangActivity.this,ZhangShangBanGongZSDJTXQActivity.class);
			// Index 2 of an article row holds its id as a string.
			intent.putExtra("wzid", dataList.get(position).get(2));
			startActivity(intent);
		}
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so its messages and
	 * posted Runnables run on that thread.
	 */
	private Handler handler_requstsucc=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	private Handler handler_requestfail=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String data=(String)msg.obj;
			// For a non-zero status msg.obj carries ztm; the empty-message paths leave it null.
			Toast.makeText(ZhangShangBanGongZhiShiDaJiangTangActivity.this, "返回失败,返回ztm为"+data, Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Runs on a worker thread. The list is redrawn only through handler_requstsucc, and a failure
	 * status, an empty reply or one that cannot be parsed goes through handler_requestfail.
	 */
	private void httpData() {
		// Each call takes a new number; the reply is applied only if no later call has started
		// meanwhile.
		final int seq=++loadSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpGetRequest mGet=new HttpGetRequest(ZhangShangBanGongZhiShiDaJiangTangActivity.this);
				// tiao, lastid, type and uid are read on the worker thread at the moment of the
				// request.
				String urlString=fuwuqi_url+"HzsZskt.do?m=listByMe&tiao="+tiao+"&lastId="+lastid+"&type="+type+"&u="+uid;
				String str=mGet.httpGetRequest(urlString);
				MyLog.e("tag", "结果:"+str);
				if(str==null||str.length()==0){
					handler_requestfail.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(str);
					String ztm=jsonObject.getString("ztm");
					// Status "0" means success; any other status is forwarded to the failure
					// handler.
					if(ztm.equals("0")){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						//后台线程只把行放进这张局部的表，适配器的表在主线程里改
						final List<List<String>> pageList=new ArrayList<List<String>>();
						String pageLastid=null;
						for(int i=0;i<jsonArray.length();i++){
							JSONObject childJObject=jsonArray.getJSONObject(i);
							String title=childJObject.getString("title");
							String fbdate=childJObject.getString("fbdate");
							String id=childJObject.getInt("id")+"";
							List<String> cList=new ArrayList<String>();
							cList.add(title);
							cList.add(fbdate);
							cList.add(id);
							pageList.add(cList);
							// The id of the page's last element becomes the next cursor; an empty
							// page leaves pageLastid null, so lastid keeps its value.
							if(i==(jsonArray.length()-1)){
								pageLastid=""+jsonArray.getJSONObject(i).getInt("id");
							}
						}
						final String newLastid=pageLastid;
						// post runs this block on the main thread, so dataList, itemList and
						// lastid are changed only there.
						handler_requstsucc.post(new Runnable() {
							@Override
							public void run() {
						//已被新的载入取代的回复丢掉；lastid 同行一起在主线程改
						if(seq!=loadSeq)
							return;
						itemList.addAll(pageList);
						if(newLastid!=null)
							lastid=newLastid;
						
						// First page, so there is no marker yet. For example, 15 rows give 15 rows
						// plus "有", 7 rows give 7 plus "无", and 0 rows give a lone "无".
						if(dataList.size()==0){
							if(itemList.size()==0){
								List<String> rList=new ArrayList<String>();
								rList.add("无");
								dataList.add(rList);
							}else if(itemList.size()==15){
								
								dataList.addAll(itemList);
								
								List<String> rList=new ArrayList<String>();
								rList.add("有");
								dataList.add(rList);
							}else if(itemList.size()<15){
								dataList.addAll(itemList);
								
								List<String> rList=new ArrayList<String>();
								rList.add("无");
								dataList.add(rList);
							}else{
								dataList.addAll(itemList);
								
								List<String> rList=new ArrayList<String>();
								rList.add("无");
								dataList.add(rList);
							}
						}else{
							// Later pages first drop the old marker. For example, 16 entries (15
							// plus "有") and a page of 4 give 15, then 19, then 20 with "无" at the
							// end.
							if(itemList.size()==0){
								
								dataList.remove((dataList.size()-1));
								
								List<String> rList=new ArrayList<String>();
								rList.add("无");
								dataList.add(rList);
							}else if(itemList.size()==15){
								
								dataList.remove((dataList.size()-1));
								dataList.addAll(itemList);
								
								List<String> rList=new ArrayList<String>();
								rList.add("有");
								dataList.add(rList);
							}else if(itemList.size()<15){
								
								dataList.remove((dataList.size()-1));
								dataList.addAll(itemList);
								
								List<String> rList=new ArrayList<String>();
								rList.add("无");
								dataList.add(rList);
							}else{
								
								dataList.remove((dataList.size()-1));
								dataList.addAll(itemList);
								
								List<String> rList=new ArrayList<String>();
								rList.add("无");
								dataList.add(rList);
							}
							
						}
						
						//已在主线程：直接交给 handler_requstsucc 收起遮罩、通知适配器
						handler_requstsucc.handleMessage(handler_requstsucc.obtainMessage(0));
							}
						});
					}else{
						// The status string rides in msg.obj to the failure toast.
						Message msg=new Message();
						msg.obj=ztm;
						handler_requestfail.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//回复不是 JSON（如服务器出错的文字）或缺字段：同请求失败，收起遮罩并提示
					handler_requestfail.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * Returns true only when the context is non-null, an active network exists, and it is both
	 * connected and available; every other case returns false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				if (info.isConnected()) {
					if (info.isAvailable()) {
						return true;
					}
					return false;
				}
				return false;
			}
			return false;
		}
		return false;
	}

}
