/*
 * Shows the current user's notices as a paged list, fetched from the server and appended one page
 * at a time. onCreate reads the user id and server base URL, binds the adapter to dataList, then
 * starts the first load. httpData fetches and parses a page on a worker thread, then applies it on
 * the main thread. The apply step adds the rows to dataList and ends the list with one marker row,
 * "有" when more may exist and "无" when not. Tapping "有" loads the next page, tapping a notice
 * opens its detail, and returning from the publish screen reloads from the start.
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
import com.dalterix.adapter.ZSBGTongZhiBaseAdapter;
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

public class ZhangShangBanGongTongZhiActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView biaotiText;//标题
	private ImageView blackImage;//返回按钮
	private TextView rightText;//右上角按钮
	//请求数据
	private String uid;//存储的id
	private String tiao="15";//请求条数
	/**
	 * Paging cursor sent as lastId: the id of the last row of the most recently applied page; "0"
	 * requests the first page.
	 */
	private String lastid="0";//上一次的id
	private String type="1";
	private int loadSeq=0;//只用最近一次 httpData 的回复
	//黑色背景
	private View blackView;
	private ProgressBar proBar;

	/**
	 * Once a load has been applied, holds every notice row plus exactly one trailing marker row
	 * whose only element is "有" or "无".
	 */
	private List<List<String>> dataList;//列表所有数据
	/**
	 * Only the rows applied since the last clear; the page-size tests read its size, so it must be
	 * emptied before each new page.
	 */
	private List<List<String>> itemList;//每一条数据
	
	private ListView mListView;
	private ZSBGTongZhiBaseAdapter mAdapter;
	
	private String fuwuqi_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongshianpai);
		CloseActivityClass.activityList.add(ZhangShangBanGongTongZhiActivity.this);
		SharedPreferences share=getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
		// Defaults to "" when no id was stored, and is sent as the u parameter either way.
		uid=share.getString("userid2", "");
		PublicClass publicclass=new PublicClass();
        fuwuqi_url=publicclass.TDFUWUQI;
        
        biaotiText=(TextView)findViewById(R.id.biaoti_title);
        biaotiText.setText("通知");
        blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
        rightText=(TextView)findViewById(R.id.biaoti_title_right);
        rightText.setText("发布通知");
        
        blackImage.setOnClickListener(this);
        rightText.setOnClickListener(this);
        blackView=(View)findViewById(R.id.nongshianpai_blackview);
        proBar=(ProgressBar)findViewById(R.id.nongshianpai_probar);
        
        dataList=new ArrayList<List<String>>();
        itemList=new ArrayList<List<String>>();
        mListView=(ListView)findViewById(R.id.nongshianpai_listView);
		mAdapter=new ZSBGTongZhiBaseAdapter(ZhangShangBanGongTongZhiActivity.this,dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(ZhangShangBanGongTongZhiActivity.this);
		
		// Only warns; the load below still runs, and its failure path hides the overlay.
		if(!isNetConnected(ZhangShangBanGongTongZhiActivity.this)){
			 Toast.makeText(ZhangShangBanGongTongZhiActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
		 }
		//接收数据
		httpData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_right:
			Intent i=new Intent(ZhangShangBanGongTongZhiActivity.this,ZhangShangBanGongFaBuActivity.class);
			i.putExtra("bz", "tongzhi");
			// Request code 7 is the one onActivityResult checks.
			startActivityForResult(i,7);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Resetting lastid and both lists makes the next reply take the first-load branch, so the
		// list is rebuilt from the first page.
		if(requestCode==7&&resultCode==7){
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			lastid="0";
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
			//接收数据
			httpData();
		}
	}

	//接收服务器数据
	private void httpData(){
		// Each load takes a new number; a reply whose number is no longer loadSeq is dropped, so
		// two quick taps on "有" apply only the later reply.
		final int seq=++loadSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url=fuwuqi_url+"HzsZskt.do?m=listByMe&tiao="+tiao+"&lastId="+lastid+"&type="+type+"&u="+uid;
				HttpGetRequest request=new HttpGetRequest(ZhangShangBanGongTongZhiActivity.this);
				String result=request.httpGetRequest(url);
				MyLog.e("tag","结果:"+ result);
				// An empty response (no connection) and a JSONException below go to handler_requestfail,
				// which hides the overlay.
				if(result==null||result.length()==0){
					handler_requestfail.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject object=new JSONObject(result);
					String ztm=object.getString("ztm");
					if(ztm.equals("0")){//成功
						JSONArray array=object.getJSONArray("data");
						JSONObject objectnew=null;
						//后台线程只把行放进这张局部的表，适配器的表在主线程里改
						final List<List<String>> pageList=new ArrayList<List<String>>();
						// Stays null for an empty page, which leaves lastid unchanged.
						String pageLastid=null;
						for(int i=0;i<array.length();i++){
							objectnew=array.getJSONObject(i);
							String title=objectnew.getString("title");//标题
							String fbrname=objectnew.getString("fbrname");//发布人
							String jieshouren=objectnew.getString("jieshouren");//接收人
							String fbdate=objectnew.getString("fbdate");//发布时间
							// The id is kept as a string at index 4, where onItemClick reads it
							// for the detail screen.
							String id=""+objectnew.getInt("id");//获取这个id
							List<String> oneitem=new ArrayList<String>();
							oneitem.add(title);
							oneitem.add(fbrname);
							oneitem.add(jieshouren);
							oneitem.add(fbdate);
							oneitem.add(id);
							pageList.add(oneitem);
							if(i==array.length()-1){
								pageLastid=""+objectnew.getInt("id");
							}
						}
						final String newLastid=pageLastid;
						// The handler was created on the main thread, so this Runnable runs there
						// and the lists and lastid are changed on one thread only.
						handler_requstsucc.post(new Runnable() {
							@Override
							public void run() {
						//已被新的载入取代的回复丢掉；lastid 同行一起在主线程改
						if(seq!=loadSeq)
							return;
						itemList.addAll(pageList);
						if(newLastid!=null)
							lastid=newLastid;
						// Example: a first page of 15 rows gives 15 rows plus "有" (16 entries); a
						// first page of 4 gives 4 rows plus "无"; an empty page gives only "无".
						if(dataList.size()==0){//首次加载
							if(itemList.size()==0){//空界面
								List<String> oneitem=new ArrayList<String>();
								oneitem.add("无");
								dataList.add(oneitem);
							}else if(itemList.size()==15){//加载更多
								dataList.addAll(itemList);
								//加最后一个加载更多item
								List<String> oneitem=new ArrayList<String>();
								oneitem.add("有");
								dataList.add(oneitem);
							}else if(itemList.size()<15){//非空
								dataList.addAll(itemList);
								//最后一个没有更多
								List<String> oneitem=new ArrayList<String>();
								oneitem.add("无");
								dataList.add(oneitem);
							}else{//超过请求条数
								dataList.addAll(itemList);
								//最后一个没有更多
								List<String> oneitem=new ArrayList<String>();
								oneitem.add("无");
								dataList.add(oneitem);
							}
						}else{//加载更多
							// Here the last entry is the marker from the previous page; it is
							// removed before appending. Example: 16 entries, next page of 7,
							// remove "有", add 7, add "无", giving 23.
							if(itemList.size()==0){
								//移除最后一个标记item
								dataList.remove(dataList.size()-1);
								List<String> oneitem=new ArrayList<String>();
								oneitem.add("无");
								dataList.add(oneitem);
							}else if(itemList.size()==15){//加载更多
								//先移除最后一个"有"
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								//加最后一个加载更多item
								List<String> oneitem=new ArrayList<String>();
								oneitem.add("有");
								dataList.add(oneitem);
								
								
							}else if(itemList.size()<15){//非空
								//移除最后一个标记item
								dataList.remove(dataList.size()-1);
								//加载完成
								dataList.addAll(itemList);
								//最后一个没有更多
								List<String> oneitem=new ArrayList<String>();
								oneitem.add("无");
								dataList.add(oneitem);
							}else{//超过请求条数
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								//最后一个没有更多
								List<String> oneitem=new ArrayList<String>();
								oneitem.add("无");
								dataList.add(oneitem);
							}
						}
						//已在主线程：直接交给 handler_requstsucc 收起遮罩、通知适配器
						handler_requstsucc.handleMessage(handler_requstsucc.obtainMessage(0));
							}
						});
					}else{//错误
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The lone "无" row shown for an empty list is also the last entry, so tapping it gives
		// this toast instead of opening a detail.
		if(position==dataList.size()-1&&dataList.get(position).get(0).equals("无")){
			Toast.makeText(ZhangShangBanGongTongZhiActivity.this,"已全部加载完成",Toast.LENGTH_SHORT).show();
		}else if(position==dataList.size()-1&&dataList.get(position).get(0).equals("有")){
			//网络
			if(!isNetConnected(ZhangShangBanGongTongZhiActivity.this)){
				 Toast.makeText(ZhangShangBanGongTongZhiActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
				 return;
			 }
			// Without this, itemList would still hold the previous page and its size would not
			// reflect the new page.
			itemList.clear();
			httpData();
		}else{
			Intent i=new Intent(ZhangShangBanGongTongZhiActivity.this,ZhangShangBanGongTongZhiXQActivity.class);
			i.putExtra("tzid", dataList.get(position).get(4));
			startActivity(i);
		}
	}
	/**
	 * Created while the activity is built on the main thread, so both handlers run their work on
	 * the main looper even when messaged from the worker thread.
	 */
	private Handler handler_requstsucc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			 mAdapter.notifyDataSetChanged();
		};
	};
	private Handler handler_requestfail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// The empty-response and JSON-error paths send no obj, so tm is null and the toast
			// text ends in "null".
			String tm=(String) msg.obj;
			Toast.makeText(ZhangShangBanGongTongZhiActivity.this,"返回失败,返回ztm为"+tm,Toast.LENGTH_LONG).show();
		};
	};
	
	//检查网络
	public boolean isNetConnected(Context context){
		// Returns false for a null context or when there is no active network; otherwise it
		// returns whether the connected network is available.
		if(context!=null){
			ConnectivityManager conn=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info=conn.getActiveNetworkInfo();
			if(info!=null&&info.isConnected()){
				return info.isAvailable();
			}
		}
		return false;
	}
}
