/*
 * Shows a paged news list for the region given in the launching intent. onCreate wires the views
 * and, if a network is up, calls httpData. httpData posts the request on a worker thread, parses
 * one page into local rows, then posts them to the main thread through handler_ztmzq. There the
 * rows are appended to dataList, followed by one status row: "有" after a full page of 15, "无"
 * otherwise. onItemClick treats that last row as a load-more button or a done notice, and opens
 * the detail screen for any other row. lastid and loadSeq carry state from one request to the
 * next.
 */
package com.dalterix.xinwen;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.XinWenGengDuoLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinWenGengDuoLieBiaoActivity extends BaseActivity implements OnItemClickListener{

	private TextView biaotiText;//标题
	private ImageView blackImage;//返回按钮
	private View blackView;//背景遮样
	private ProgressBar proBar;//进度条
	private ListView mListView;//listview
	private XinWenGengDuoLieBiaoBaseAdapter mAdapter;//适配器
	/**
	 * Each data row holds [title, "author time", id as string]. The final entry is a one-element
	 * status row holding "有" or "无".
	 */
	private List<List<String>> dataList;//listview的数据集
	private String xinwenUrl = "XXinWenZiXun.do";//接口的url
	private String fuwuqi_url;
	/**
	 * The main-thread code compares page size with the literal 15, not with this value. If only
	 * this value changes, a full page falls through to the branches that add "无".
	 */
	private String tiao = "15";//每次加载的条数
	/**
	 * Changed only on the main thread, after a reply is accepted. An empty page leaves it
	 * unchanged.
	 */
	private String lastid = "0";//最后一条数据的ID,默认第一次为0
	/**
	 * Rows of the page being loaded. It is cleared before each "more" request and filled in the
	 * posted runnable.
	 */
	private List<List<String>> itemList;
	// 只用最近一次 httpData 的回复（连点两次“更多”时前一次的回复丢掉）
	private int loadSeq = 0;
	/**
	 * Filled from the "sheng", "shi" and "xian" extras and sent as request parameters of the same
	 * names.
	 */
	private String chuan_sheng,chuan_shi,chuan_xian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//绑定XML
		setContentView(R.layout.zhaononghuo);
		//加入退出容器
		CloseActivityClass.activityList.add(this);
		//接收参数
		Intent intent = getIntent();
		chuan_sheng = intent.getStringExtra("sheng");
		chuan_shi = intent.getStringExtra("shi");
		chuan_xian =intent.getStringExtra("xian");
		fuwuqi_url = new PublicClass().TDFUWUQI;
		//标题
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("新闻资讯");
		
		//返回键
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		//返回键监听器
		blackImage.setOnClickListener(new ImageView.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		blackView = findViewById(R.id.zhaononghuo_blackview);//遮样
		proBar = (ProgressBar)findViewById(R.id.zhaononghuo_probar);//进度条
		
		//数据源
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		//绑定控件
		mListView = (ListView)findViewById(R.id.zhaononghuo_listView);
		//创建适配器
		mAdapter = new XinWenGengDuoLieBiaoBaseAdapter(this,dataList);
		//设置适配器
		mListView.setAdapter(mAdapter);
		//设置监听器
		mListView.setOnItemClickListener(this);
		//判断是否有网络
		boolean networkisok = isNetConnected(this);
		// With no network no request starts and handler_ztmzq never runs, so the overlay and
		// progress bar are hidden here instead.
		if(networkisok)
		{
			//请求数据
			httpData();
		}else{
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts on a worker thread. On ztm "0" it hands the page to the main thread, which appends it
	 * to dataList, keeps exactly one status row at the end, and lets handler_ztmzq refresh the list.
	 */
	private void httpData()
	{
		// loadSeq is only incremented here, and both callers (onCreate, onItemClick) run on the
		// main thread, so the comparison in the posted runnable needs no locking.
		final int seq = ++loadSeq;
		new Thread(new Runnable(){
			@Override
			public void run() {
				//存储要发送的参数
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String url = fuwuqi_url + xinwenUrl;
				params.add(new BasicNameValuePair("m","getAll"));
				params.add(new BasicNameValuePair("tiao",tiao));
				params.add(new BasicNameValuePair("lastID",lastid));
				params.add(new BasicNameValuePair("sheng",chuan_sheng));
				params.add(new BasicNameValuePair("shi",chuan_shi));
				params.add(new BasicNameValuePair("xian",chuan_xian));
				//请求服务器数据
				String data = new HttpPostRequest(XinWenGengDuoLieBiaoActivity.this).httpPostRequest(url, params);
				MyLog.e("tag","----"+data);
				//是否有数据
				if(data!=null && data.length()!=0)
				{
					// A malformed reply is only printed; no handler is told, so nothing changes on
					// screen.
					try {
						//将数据转化为JSON对象
						JSONObject jsonObject = new JSONObject(data);
						//获取ztm
						String ztm = jsonObject.getString("ztm");
						if(ztm.equals("0"))
						{
							//访问成功了
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Starts from the current lastid so that an empty page keeps it.
							// Otherwise the loop leaves the id of the last element, e.g. ids 40
							// down to 26 give "26".
							String pageLastid = lastid;
							for(int i=0;i<jsonArray.length();i++)
							{
								jsonObject = jsonArray.getJSONObject(i);
								String biaoti = jsonObject.getString("title");
								String zuozhe = jsonObject.getString("author");
								String shijian = jsonObject.getString("time");
								int id = jsonObject.getInt("id");
								List<String> mlist = new ArrayList<String>();
								mlist.add(biaoti);
								mlist.add(zuozhe + " " + shijian);
								// Index 2 is what onItemClick passes on as "xwid".
								mlist.add(id + "");
								//将数据加入本页的表
								pageList.add(mlist);
								
								if(i==jsonArray.length()-1)
								{
									//是最后一个数据
									pageLastid = jsonObject.getInt("id")+"";
								}
							}
							final String newLastid = pageLastid;
							// handler_ztmzq is created with the activity on the main thread, so
							// this runnable runs where dataList and the adapter may be touched.
							handler_ztmzq.post(new Runnable() {
								public void run() {
							// 又点了“更多”后，这个旧请求的回复不要
							if (seq != loadSeq) {
								return;
							}
							itemList.addAll(pageList);
							lastid = newLastid;
							
							//判断dataList有没有数据,即是不是第一次加载
							if(dataList.size()==0)
							{
								//第一次加载
								//状态判断
								if(itemList.size()==0)
								{
									//意味着后台没有数据了
									List<String> bList = new ArrayList<String>();
									bList.add("无");
									//空间补齐
									dataList.add(bList);
								}else if(itemList.size()==15)
								{
									//说明后台还有数据
									//放入数据源中
									dataList.addAll(itemList);
									List<String> bList = new ArrayList<String>();
									bList.add("有");
									//空间补齐
									dataList.add(bList);
								}else if(itemList.size()<15)
								{
									//说明后台也没有数据了
									//放入数据源中
									dataList.addAll(itemList);
									List<String> bList = new ArrayList<String>();
									bList.add("无");
									//空间补齐
									dataList.add(bList);
								}else{
									//数据不为15也不小于15也不为0
									//放入数据源中
									dataList.addAll(itemList);
									List<String> bList = new ArrayList<String>();
									bList.add("无");
									//空间补齐
									dataList.add(bList);
								}
							}else{
								//不是第一次加载
								if(itemList.size()==0)
								{
									//移除最后一条数据
									dataList.remove(dataList.size()-1);
									List<String> bList = new ArrayList<String>();
									bList.add("无");
									//空间补齐
									dataList.add(bList);
								}else if(itemList.size()==15)
								{
									//移除最后一条数据
									dataList.remove(dataList.size()-1);
									//说明后台还有数据
									//放入数据源中
									dataList.addAll(itemList);
									List<String> bList = new ArrayList<String>();
									bList.add("有");
									//空间补齐
									dataList.add(bList);
								}else if(itemList.size()<15)
								{
									//移除最后一条数据
									dataList.remove(dataList.size()-1);
									//说明后台已经没有数据了
									//放入数据源中
									dataList.addAll(itemList);
									List<String> bList = new ArrayList<String>();
									bList.add("无");
									//空间补齐
									dataList.add(bList);
								}else{
									//数据不为15也不小于15也不为0
									//移除最后一条数据
									dataList.remove(dataList.size()-1);
									//放入数据源中
									dataList.addAll(itemList);
									List<String> bList = new ArrayList<String>();
									bList.add("无");
									//空间补齐
									dataList.add(bList);
								}
							}
							
							//已在主线程：直接交给 handler_ztmzq 收起遮罩、通知适配器
							handler_ztmzq.handleMessage(handler_ztmzq.obtainMessage(1));
								}
							});
						}else if(ztm.equals("000103")){
							//参数错误
							handler_ztmcanshu.sendEmptyMessage(2);
						}else{
							//其他
							Message msg = new Message();
							msg.obj = ztm;
							handler_ztmother.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//判断是否是最后一条,状态判断条
		if(position == dataList.size()-1 && dataList.get(position).get(0).equals("无"))
		{
			//说明是最后数据了
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if(position == dataList.size()-1 && dataList.get(position).get(0).equals("有"))
		{
			//说明还有数据
			boolean networkisok = isNetConnected(this);
			if(networkisok)
			{
				// Cleared before the request so that, when the reply lands, itemList holds only
				// the new page.
				itemList.clear();
				//请求数据
				httpData();
			}else{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
		}else{
			//说明是数据条,传新闻ID到详情页
			Intent intent = new Intent(XinWenGengDuoLieBiaoActivity.this,XinWenXiangQingActivity.class);
			intent.putExtra("xwid", dataList.get(position).get(2));
			startActivity(intent);
		}
	}
	
	//判断是否有网络
		public boolean isNetConnected(Context context) 
		{ 
			if (context != null) 
			{
				ConnectivityManager connectivity = (ConnectivityManager) context
		 		.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivity.getActiveNetworkInfo();
			    if (info != null && info.isConnected())
			    {
					return info.isAvailable();
			    }
			}
			return false; 
		}
		
		/**
		 * Created as a field while the activity is built on the main thread, so its messages are
		 * handled on the main looper.
		 */
		private Handler handler_ztmother = new Handler(){
			//其他错误
			public void handleMessage(Message msg) {
				String ztm = (String) msg.obj;
				Toast.makeText(XinWenGengDuoLieBiaoActivity.this, "ztm为" + ztm, Toast.LENGTH_SHORT).show();
			};
		};
		
		private Handler handler_ztmcanshu = new Handler(){
			//参数错误
			public void handleMessage(Message msg) {
				Toast.makeText(XinWenGengDuoLieBiaoActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
			};
		};

		private Handler handler_ztmzq = new Handler(){
			//正确
			public void handleMessage(Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			};
		};
}
