/*
 * Shows a paged, searchable list of quality-inspection video records from the server's
 * "NZhijian.do" endpoint. httpData posts type, job, keyword, user id and page number from a worker
 * thread and parses the returned rows. It then merges them into dataList on the main thread, so
 * after each successful load the list ends in a one-item marker row, "有" for more pages or "无" for
 * none. Tapping the marker loads the next page, while a search or a return from
 * LuZhiShiPinActivity clears the list and restarts from page 1. isLoading is set by httpData and
 * cleared by the three handlers, which keeps marker taps from starting overlapping loads.
 */
package com.dalterix.rengongzhijian;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.ZhiJianShiPinJiLuFenYeLieBiaoBaseAdapter;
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

public class ZhiJianShiPinJiLuLieBiaoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ZhiJianShiPinJiLuFenYeLieBiaoBaseAdapter.ZhiJianShiPinJiLuListener{
	/**
	 * Base server address; bufen_url is appended to it to form the request path.
	 */
	private String fuwuqi_url;
	private String bufen_url="NZhijian.do";
	private TextView biaotiText;
	private ImageView blackImage;
	/**
	 * chuan_lx and chuan_zuoye come from the intent and are sent as the "leixing" and "zuoye"
	 * parameters.
	 */
	private String chuan_lx;
	private String chuan_zuoye;
	/**
	 * Read from the "userid" preference and "" if it was never saved.
	 */
	private String uid;
	private EditText edit_sousuo;
	private Button bu_sousuo;;
	private ListView listView;
	private ZhiJianShiPinJiLuFenYeLieBiaoBaseAdapter mAdapter;
	/**
	 * Each record row is [timemark, "xian-->xingming", id, video_path or ""], followed by the
	 * single marker row. The adapter shares this list, so it is changed only on the main thread
	 * and then notified.
	 */
	private List<List<String>> dataList;//存储所有数据
	/**
	 * Holds only the rows parsed from the latest response, filled on the worker thread and read by
	 * the main-thread merge.
	 */
	private List<List<String>> itemList;//一行一行添加数据
	private View blackView;
	private ProgressBar proBar;
	
	/**
	 * Next page to request; it only advances when a full 15-row page arrives.
	 */
	private int pageNo=1;
	private boolean isLoading=false;
	/**
	 * Search keyword, "" until the first search. It is kept for later pages so that paging stays
	 * within the search results.
	 */
	private String sousuoStr = "";
	//无请求返回数据
	private Handler handler_null=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			isLoading=false;
			Toast.makeText(ZhiJianShiPinJiLuLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	//请求成功,但是ztm不为0
	private Handler handler_ztm=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			isLoading=false;
			Toast.makeText(ZhiJianShiPinJiLuLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	//json解析成功,数据整理成功
	private Handler handler_suc=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			isLoading=false;
			mAdapter.notifyDataSetChanged();
			// Size 1 means the list holds only the marker row, so there are no records.
			if(dataList.size()==1){
				Toast.makeText(ZhiJianShiPinJiLuLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhijianjiluliebiao);
		fuwuqi_url=new PublicClass().TDFUWUQI;
    	SharedPreferences mPre=getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
    	uid=mPre.getString("userid", "");
    	
    	Intent intent=getIntent();
		chuan_lx=intent.getStringExtra("lx");
		chuan_zuoye=intent.getStringExtra("zuoye");
		
    	//实例化标题栏
    	biaotiText=(TextView)findViewById(R.id.biaoti_title);
    	biaotiText.setText("质检视频");
    	blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
    	blackImage.setOnClickListener(this);
		
		blackView=findViewById(R.id.zhijianjiluliebiao_blackview);
		proBar=(ProgressBar)findViewById(R.id.zhijianjiluliebiao_probar);
		edit_sousuo=(EditText)findViewById(R.id.zhijianjiluliebiao_edit_sousuo);
		bu_sousuo=(Button)findViewById(R.id.zhijianjiluliebiao_button);
		bu_sousuo.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.zhijianjiluliebiao_listview);
		listView.setOnItemClickListener(this);
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		// The activity is passed as the listener so the adapter's luzhivideo callback lands here.
		mAdapter = new ZhiJianShiPinJiLuFenYeLieBiaoBaseAdapter(this, dataList,this);
		listView.setAdapter(mAdapter);
		//检测网络
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			return;
		}
		httpData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image://回退按钮
			finish();
			break;
			
		case R.id.zhijianjiluliebiao_button: //搜索按钮点击
			
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}
			if(edit_sousuo.getText().toString().length()==0){
				Toast.makeText(this, "请输入关键信息", Toast.LENGTH_LONG).show();
				return;
			}
			
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			//清空
			sousuoStr = edit_sousuo.getText().toString();
			// Emptying dataList makes the merge take its size()==0 branch and rebuild from page 1.
			dataList.clear();
			itemList.clear();
			pageNo=1;
			httpData();
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the last position, the marker row, is handled, and taps on record rows do nothing
		// here.
		if(position==dataList.size()-1&&dataList.get(position).get(0).equals("无")){
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if(position==dataList.size()-1&&dataList.get(position).get(0).equals("有")){
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Prevents a second request for the same pageNo, since pageNo only advances when the
			// merge runs.
			if(isLoading){
				return;
			}
			// Cleared so the new page's rows are not appended to the previous page's.
			itemList.clear();
			httpData();
		}
	}
	@Override
	public void luzhivideo(int str) {
		//录制视频
		Intent intent =new Intent(this,LuZhiShiPinActivity.class);
		// str is a dataList position, and index 2 of a record row is its id.
		intent.putExtra("id", dataList.get(str).get(2));//传递记录ID过去
		startActivityForResult(intent, 100);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//录制后的回调
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 and keeps the current search text.
		if(resultCode==100||requestCode==100){
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			//清空
			sousuoStr = edit_sousuo.getText().toString();
			dataList.clear();
			itemList.clear();
			pageNo=1;
			httpData();
		}
		
	}
	
	/**
	 * Runs the request on a new thread, then changes dataList on the main thread and has handler_suc
	 * refresh the adapter. With 30 records, pages return 15, 15 and 0 rows. The first two end with
	 * "有", and the third replaces it with "无".
	 */
	private void httpData() {
		isLoading=true;
		//开启子线程请求数据
		new Thread(new Runnable() {
			public void run() {
				String path = fuwuqi_url+bufen_url;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m","find"));
				params.add(new BasicNameValuePair("leixing",chuan_lx)); 
				params.add(new BasicNameValuePair("zuoye", chuan_zuoye));
				params.add(new BasicNameValuePair("key", sousuoStr)); //搜索关键字
				params.add(new BasicNameValuePair("u",uid));

				// pageNo is read on the worker thread when the request is built.
				params.add(new BasicNameValuePair("pageNo",""+pageNo));//页码;从1开始
				params.add(new BasicNameValuePair("pageSize","15"));
				
				HttpPostRequest hRequest = new HttpPostRequest(ZhiJianShiPinJiLuLieBiaoActivity.this);
				String result = hRequest.httpPostRequest(path, params);
				MyLog.e("tag", "结果:"+result);
				// A null or empty response goes to handler_null, which hides the overlay and
				// clears isLoading.
				if(result==null||result.length()==0){
					//请求失败
					handler_null.sendEmptyMessage(0);
					return;
				}
				// 解析json数据
				try {
					JSONObject Jobj = new JSONObject(result);
					// ztm "0" marks success, and a missing or different ztm goes to handler_ztm.
					if(Jobj.has("ztm")&&Jobj.getString("ztm").equals("0")){
						//请求成功,数据整理
						JSONArray dataArr=Jobj.getJSONArray("data");
						for (int i = 0; i < dataArr.length(); i++) {
							JSONObject temObject = dataArr.getJSONObject(i);
							List<String> rowList = new ArrayList<String>();
							rowList.add(temObject.getString("timemark"));
							rowList.add(temObject.getString("xian")+"-->"+temObject.getString("xingming"));
							rowList.add(""+temObject.getInt("id"));
							//将视频数据放在第四项
							if(!temObject.has("video_path")||temObject.isNull("video_path")){
								rowList.add("");
							}else{
								rowList.add(temObject.getString("video_path"));
							}
							itemList.add(rowList);
						}
						//数据整理完成
						handler_suc.post(new Runnable() {
						public void run() {
						// Example: a first page of 15 rows gives 15 records plus "有" and pageNo 2.
						// A second page of 7 rows then drops "有", appends the 7 and adds "無" style
						// marker "无", for 23 entries in all.
						if(dataList.size() == 0){
							if(itemList.size() == 0){
								List<String> rowList = new ArrayList<String>();
								rowList.add("无");
								dataList.add(rowList);
							}else if(itemList.size() == 15){
								dataList.addAll(itemList);
								List<String> rowList = new ArrayList<String>();
								rowList.add("有");
								dataList.add(rowList);
								pageNo++;
							}else if(itemList.size() < 15){
								dataList.addAll(itemList);
								List<String> rowList = new ArrayList<String>();
								rowList.add("无");
								dataList.add(rowList);
							}else{
								dataList.addAll(itemList);
								List<String> rowList = new ArrayList<String>();
								rowList.add("无");
								dataList.add(rowList);
							}
						}else{
							// Later pages first drop the old marker before adding rows and a fresh
							// marker.
							if(itemList.size() == 0){
								dataList.remove(dataList.size()-1);
								List<String> rowList = new ArrayList<String>();
								rowList.add("无");
								dataList.add(rowList);
							}else if(itemList.size() == 15){
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> rowList = new ArrayList<String>();
								rowList.add("有");
								dataList.add(rowList);
								pageNo++;
							}else if(itemList.size() < 15){
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> rowList = new ArrayList<String>();
								rowList.add("无");
								dataList.add(rowList);
							}else{
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> rowList = new ArrayList<String>();
								rowList.add("无");
								dataList.add(rowList);
							}
						}
						//调用handler
						handler_suc.dispatchMessage(handler_suc.obtainMessage(2));
						}
						});
						
						
					}else{
						//请求成功，但是ztm不为0
						handler_ztm.sendEmptyMessage(1);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	/***
	 * 检测网络链接
	 */
	public boolean isNetConnected(Context context) {
		// A null context yields false.
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			// Returns true only when the active network is both connected and available.
			if (info != null && info.isConnected()) {
				if (info.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
	

}
