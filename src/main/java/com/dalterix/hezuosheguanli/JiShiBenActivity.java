/*
 * Lists notebook entries of the signed-in user one page at a time, filtered by one of three states
 * chosen through tabs. httpData builds a request from curPage, pageSize, zhangtai and uid, and
 * parses the JSON on a worker thread. It then posts the page to the main thread, where it is
 * merged into dataList ahead of one trailing marker row: "有" means more can be loaded, "无" means
 * none remain. Tab clicks, refresh and any return from a screen started with request code 4 reset
 * dataList, itemList and curPage to 1 before loading again.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.JiShiBenBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiShiBenActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener  {

	private ImageView blackImage;
	private ImageView jiahaoImage;
	private ImageView shuaxinImage;
	
	private LinearLayout wjzLinear;
	private LinearLayout yjzLinear;
	private LinearLayout yshLinear;
	
	private TextView wjzTextView;//未记账
	private TextView yjzTextView;//已记账
	private TextView yshTextView;//已审核
	
	private View wjzView;
	private View yjzView;
	private View yshView;
	
	/**
	 * zhangtai is sent as "state" and set by the tabs to "0", "1" or "2". The merge logic compares
	 * page sizes with the literal 15, so pageSize has to match it.
	 */
	private String uid,fuwuqi_url,bufen_url="JzbJiShi.do",zhangtai="0",pageSize="15",zNum="0";
	/**
	 * The page is 1-based; it is reset to 1 on every reload and advanced once per applied
	 * non-empty page.
	 */
	private int curPage=1;
	// Only the response to the latest httpData call is applied.
	private int loadSeq=0;
	
	private View blackView;
	private ProgressBar proBar;
	
	/**
	 * A data row is [uname, state label, jieshouren, id as text]; the marker row holds one
	 * element.
	 */
	private List<List<String>> dataList,itemList;//dataList数组主要用于显示，每次加载完之后将数据加到itemList里面，dataList最后一条数据用于标志是否全部加载完成
	private JiShiBenBaseAdapter mAdapter;
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jishiben);

		SharedPreferences share=getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
		uid=share.getString("userid2", "");
		
		PublicClass publicClass=new PublicClass();
		fuwuqi_url=publicClass.TDFUWUQI;
		
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		jiahaoImage=(ImageView) findViewById(R.id.biaoti_title_right);
		shuaxinImage=(ImageView) findViewById(R.id.biaoti_title_right2);
		
		blackImage.setOnClickListener(this);
		jiahaoImage.setOnClickListener(this);
		shuaxinImage.setOnClickListener(this);
		
		wjzLinear=(LinearLayout) findViewById(R.id.jishiben_weijizhanglinear);
		yjzLinear=(LinearLayout) findViewById(R.id.jishiben_yijizhanglinear);
		yshLinear=(LinearLayout) findViewById(R.id.jishiben_yishenhelinear);
		
		
		wjzTextView=(TextView) findViewById(R.id.jishiben_weijizhangtext);
		wjzView=findViewById(R.id.jishiben_weijizhangview);
		yjzTextView=(TextView) findViewById(R.id.jishiben_yijizhangtext);
		yjzView=findViewById(R.id.jishiben_yijizhangview);
		yshTextView=(TextView) findViewById(R.id.jishiben_yishenhetext);
		yshView=findViewById(R.id.jishiben_yishenheview);
		

		wjzLinear.setOnClickListener(this);
		yjzLinear.setOnClickListener(this);
		yshLinear.setOnClickListener(this);
		
		blackView=findViewById(R.id.jishiben_blackview);
		proBar=(ProgressBar) findViewById(R.id.jishiben_probar);
		
		dataList=new ArrayList<List<String>>();
		itemList=new ArrayList<List<String>>();
		
		mListView=(ListView) findViewById(R.id.jishiben_listview);
		
		// dataList is handed to the adapter once and afterwards only mutated, never replaced, with
		// notifyDataSetChanged called after changes.
		mAdapter=new JiShiBenBaseAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// The first load is skipped when offline.
		if (!isNetConnected(this)) 
		{
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			return;
		}
		
		httpData();
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) 
		{	
		case R.id.biaoti_titleblack_image://返回
			
			finish();
			break;
			
		// biaoti_title_right reloads page 1 of the current state; the overlay shown here is hidden
		// once the response is handled.
		case R.id.biaoti_title_right://刷新
			if (!isNetConnected(this)) 
			{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			dataList.clear();
			itemList.clear();
			curPage=1;
			httpData();
			break;
			
			
		// Opens FaBuJiShiActivity with request code 4, so onActivityResult reloads the list when
		// it returns.
		case R.id.biaoti_title_right2://加号
			
			intent=new Intent(this,FaBuJiShiActivity.class);
			startActivityForResult(intent, 4);
			
			break;
			
		// Each tab first highlights itself and greys the other two, then, if online, sets zhangtai
		// and reloads from page 1.
		case R.id.jishiben_weijizhanglinear://未记账
			
			wjzTextView.setTextColor(getResources().getColor(R.color.heise_color));
			wjzView.setBackgroundResource(R.color.qianlanse);
			yjzTextView.setTextColor(getResources().getColor(R.color.zhongshanghuise));
			yjzView.setBackgroundResource(R.color.zhonghuise);
			yshTextView.setTextColor(getResources().getColor(R.color.zhongshanghuise));
			yshView.setBackgroundResource(R.color.zhonghuise);
			
			if (!isNetConnected(this)) 
			{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			zhangtai="0";
			dataList.clear();
			itemList.clear();
			curPage=1;
			httpData();
			break;
			
		case R.id.jishiben_yijizhanglinear://已记账
			
			yjzTextView.setTextColor(getResources().getColor(R.color.heise_color));
			yjzView.setBackgroundResource(R.color.qianlanse);
			wjzTextView.setTextColor(getResources().getColor(R.color.zhongshanghuise));
			wjzView.setBackgroundResource(R.color.zhonghuise);
			yshTextView.setTextColor(getResources().getColor(R.color.zhongshanghuise));
			yshView.setBackgroundResource(R.color.zhonghuise);
			
			if (!isNetConnected(this)) 
			{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			zhangtai="1";
			dataList.clear();
			itemList.clear();
			curPage=1;
			httpData();
			break;
			
		case R.id.jishiben_yishenhelinear://已审核
			
			yshTextView.setTextColor(getResources().getColor(R.color.heise_color));
			yshView.setBackgroundResource(R.color.qianlanse);
			yjzTextView.setTextColor(getResources().getColor(R.color.zhongshanghuise));
			yjzView.setBackgroundResource(R.color.zhonghuise);
			wjzTextView.setTextColor(getResources().getColor(R.color.zhongshanghuise));
			wjzView.setBackgroundResource(R.color.zhonghuise);
			
			if (!isNetConnected(this)) 
			{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			zhangtai="2";
			dataList.clear();
			itemList.clear();
			curPage=1;
			httpData();
			break;
			
			
		default:
			break;
		}
		
	}

	/**
	 * Only the last row can be the marker. Tapping "无" just reports that everything is loaded,
	 * tapping "有" fetches the next page, and any other row opens the detail screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
		if(position==dataList.size()-1&&dataList.get(position).get(0).equals("无"))		//说明已经全部加载完成
		{
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}
		else if(position==dataList.size()-1&&dataList.get(position).get(0).equals("有"))		//单击“点击加载更多”项，能执行到这里
		{
			if (!isNetConnected(this)) 
			{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// itemList is emptied so that the merge sees only the incoming page; curPage already
			// points past the last applied page.
			itemList.clear();
			httpData();
		}
		else{
			Intent intent=new Intent(this,JiShiBenXiangQingActivity.class);
			intent.putExtra("zt", zhangtai);
			// Index 3 is the id stored as text by httpData.
			intent.putExtra("jsid", dataList.get(position).get(3));
			startActivityForResult(intent, 4);
		}
		
	}
	
	
	
	private void httpData() {

		// Each call takes a new sequence number. Example: two quick tab clicks start loads 1 and
		// 2; if load 1 answers after load 2 has started, seq 1 differs from loadSeq 2 and its rows
		// are dropped.
		final int seq=++loadSeq;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// curPage, zhangtai and uid are read when the worker runs, not when httpData is
				// called.
				String requestUrl=fuwuqi_url+bufen_url+"?m=list&zNum=0&curPage="+curPage+"&pageSize="+pageSize+"&state="+zhangtai+"&u="+uid;
				HttpGetRequest httpGetRequest=new HttpGetRequest(JiShiBenActivity.this);
				String result=httpGetRequest.httpGetRequest(requestUrl);
				MyLog.e("tag","结果:"+result);
				
				// A null or empty response is treated as failure.
				if(result==null||result.length()==0)
				{
					handler_fail.sendEmptyMessage(0);
					return;
				}
				
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					
					// "ztm" equal to "0" marks success; any other value is a failure. A missing
					// key throws JSONException and takes the catch path.
					if (jsonObject.getString("ztm").equals("0")) 
					{
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						
						// An empty array leaves dataList and curPage unchanged and only shows a
						// notice.
						if(jsonArray.length()==0)//没有记事
						{
							handler_0.sendEmptyMessage(1);
						}
						else 
						{
							final List<List<String>> pageList=new ArrayList<List<String>>();
							for (int i = 0; i < jsonArray.length(); i++) 
							{
								JSONObject data= jsonArray.getJSONObject(i);
								
								List<String> item =new ArrayList<String>();
								item.add(data.getString("uname"));
								// jstype codes 0 to 3 map to the labels shown in the list.
								int jstype=data.getInt("jstype");
								if(jstype==0)
									item.add("未记账");
								else if(jstype==1)
									item.add("已记账");
								else if(jstype==2)
									item.add("审核通过");
								else if(jstype==3)
									item.add("审核不通过");
								item.add(data.getString("jieshouren"));
								item.add(""+data.getInt("id"));
								pageList.add(item);
								
							}
							
							// handler_succ belongs to the main thread, so the merge below runs
							// there; no data list is touched on the worker thread.
							handler_succ.post(new Runnable() {
								@Override
								public void run() {
								// Responses to superseded loads are dropped. curPage advances
								// once per applied non-empty page, so the next call asks for
								// the following page.
								if(seq!=loadSeq)
									return;
								itemList.addAll(pageList);
								curPage++;
							
								// itemList holds only the new page here. Example: a first page of
								// 15 rows makes dataList 15 rows plus "有", 16 in all. Tapping "有"
								// fetches 7 rows, which removes the marker, appends them and adds
								// "无", giving 22 rows plus the marker. Exactly 15 rows means more
								// may exist; fewer than 15, or more than 15, ends the list.
								if((dataList.size()==0)&&(itemList.size()==0))//开始加载获取到的数据量为0（没有数据）
								{
									List<String> zz =new ArrayList<String>();
									zz.add("无");
									dataList.add(zz);
								}
								else if(dataList.size()==0&&itemList.size()==15)//开始加载获取到的数据量为15（一次加载量）
								{
									dataList.addAll(itemList);
									List<String> zz =new ArrayList<String>();
									zz.add("有");
									dataList.add(zz);
								}
								else if(dataList.size()==0&&itemList.size()<15)//开始加载获取到的数据量大于0且小于15（一次加载量），肯定没有更多数据可获取
								{
									dataList.addAll(itemList);
									List<String> zz =new ArrayList<String>();
									zz.add("无");
									dataList.add(zz);
									
								}
								else if(dataList.size()==0&&itemList.size()>15)//开始加载获取到的数据量大于15（一次加载量），属于异常数据
								{
									dataList.addAll(itemList);
									List<String> zz =new ArrayList<String>();
									zz.add("无");
									dataList.add(zz);
								}
								else if((dataList.size()!=0)&&(itemList.size()==0))//开始加载获取到的数据量不为0且新加载到的数据量为0
								{
									// The old marker is removed before appending, so dataList
									// always ends with exactly one marker.
									dataList.remove(dataList.size()-1);
									List<String> zz =new ArrayList<String>();
									zz.add("无");
									dataList.add(zz);
								}
								else if((dataList.size()!=0)&&(itemList.size()==15))//开始加载获取到的数据量不为0且新加载到的数据量等于15（一次加载量）
								{
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> zz =new ArrayList<String>();
									zz.add("有");
									dataList.add(zz);
								}
								else if((dataList.size()!=0)&&(itemList.size()<15))//开始加载获取到的数据量不为0且新加载到的数据量小于15（一次加载量）
								{
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> zz =new ArrayList<String>();
									zz.add("无");
									dataList.add(zz);
								}
								else//开始加载获取到的数据量不为0且新加载到的数据量大于15（一次加载量）
								{
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> zz =new ArrayList<String>();
									zz.add("无");
									dataList.add(zz);
								}
									
							
								// The overlay is hidden and the adapter refreshed only after the
								// merge, so the view sees the finished list.
								blackView.setVisibility(View.GONE);
								proBar.setVisibility(View.GONE);
								mAdapter.notifyDataSetChanged();
								}
							});
						}
						
					}
					else
					{
						handler_fail.sendEmptyMessage(0);
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
					// The overlay-hiding runnable and the failure message are queued on the main
					// thread in that order, so the overlay goes before the toast appears.
					handler_fail.post(new Runnable() {
						@Override
						public void run() {
							blackView.setVisibility(View.GONE);
							proBar.setVisibility(View.GONE);
						}
					});
					handler_fail.sendEmptyMessage(0);
				}
				
			}
		}).start();
		
	}
	
	/**
	 * Handles a successful response with no rows: it hides the overlay and refreshes the view
	 * without changing dataList.
	 */
	private Handler handler_0=new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			
			mAdapter.notifyDataSetChanged();
			
			Toast.makeText(JiShiBenActivity.this, "没有记事数据", Toast.LENGTH_LONG).show();
		};
	};
	
	/**
	 * The main-thread queue that httpData posts merged pages to.
	 */
	private Handler handler_succ=new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Reports a failed, empty or rejected response with a toast after refreshing the adapter.
	 */
	private Handler handler_fail=new Handler(){
		public void handleMessage(android.os.Message msg) 
		{
			mAdapter.notifyDataSetChanged();
			Toast.makeText(JiShiBenActivity.this, "返回数据失败", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Request code 4 is used both for the new-entry screen and for the detail screen. A return
	 * from either reloads page 1, whatever the result code, without checking the network.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==4)
		{
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			dataList.clear();
			itemList.clear();
			curPage=1;
			httpData();
		}
		
	}
	/**
	 * Returns true only when an active network is connected and available; a null context or no
	 * active network returns false.
	 */
	public boolean isNetConnected(Context context) 
	{
		if (context != null) 
		{
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) 
			{
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	
	
}
