/*
 * Shows a paged list of records for the township and village passed in by the launching Intent,
 * fetched by POST and shown through a list adapter. httpData builds each request on a worker
 * thread, parses the JSON reply, and hands the page to the main thread, where it is merged into
 * dataList only if no newer request has started. After each merged load, dataList ends with a
 * one-element marker row: "有" means a full page arrived and tapping it fetches the next page from
 * lastid, and "无" means there is nothing more. Searching, or coming back from the detail screen,
 * clears both lists, resets lastid to "0" and reloads from the start.
 */
package com.dalterix.kengtangcaiji;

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
import com.dalterix.adapter.KengTangShuJuLieBiaoBaseAdapter;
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

public class KengTangShuJuLieBiaoActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener 
{

	/**
	 * Rows bound to the adapter, which holds this same list, so every change needs
	 * notifyDataSetChanged. Each data row is [name, operateTime, completeness, id] as strings, and
	 * the list is followed by one marker row holding only "有" or "无".
	 */
	private List<List<String>> dataList;
	/**
	 * Rows of the most recently merged page only; it is cleared before each request so its size
	 * shows whether that page was full.
	 */
	private List<List<String>> itemList;
	/**
	 * lastid is the paging cursor sent as lastID: "0" for the first page, then the id of the last
	 * row received. tiao is the page size sent to the server and matches the literal 15 used when
	 * merging.
	 */
	private String fuwuqi_url,bufen_url="Ktzj.do",uid,chuan_xiang,chuan_cun,chuan_code,lastid="0",tiao="15";
	private TextView biaotiText;
	private ImageView blackImage;
	private EditText edit_sousuo;
	private Button bu_sousuo;
	private ListView listView;
	private KengTangShuJuLieBiaoBaseAdapter mAdapter;
	private View blackView;
	private ProgressBar proBar;
	private int loadSeq=0;//请求序号，只并最新一次请求回来的行
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Must run before setContentView, otherwise the window feature can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hancegaizaoyslxzhijianliebiao);
		fuwuqi_url=new PublicClass().TDFUWUQI;
		SharedPreferences settings = getSharedPreferences("ktcjzhlogin_success", Context.MODE_PRIVATE);
		// Empty string when no user id has been saved; it is still sent as u.
		uid=settings.getString("userid","");
		Intent intent=getIntent();
		chuan_xiang=intent.getStringExtra("xiang");
		chuan_cun=intent.getStringExtra("cun");
		chuan_code=intent.getStringExtra("code");
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(chuan_xiang+chuan_cun);
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		blackView=findViewById(R.id.hancegaizaozhijianliebiao_blackview);
		proBar=(ProgressBar) findViewById(R.id.hancegaizaozhijianliebiao_probar);
		edit_sousuo=(EditText) findViewById(R.id.hancegaizaoyslxliebiao_edit_sousuo);
		bu_sousuo=(Button) findViewById(R.id.hancegaizaoyslxliebiao_button);
		bu_sousuo.setOnClickListener(this);
		listView=(ListView) findViewById(R.id.hancegaizaozhijianliebiao_listview);
		dataList=new ArrayList<List<String>>();
		itemList=new ArrayList<List<String>>();
		mAdapter=new KengTangShuJuLieBiaoBaseAdapter(this, dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// When offline at start, the overlay and spinner are hidden and the method returns,
		// leaving the list empty with no marker row, so only the search button can start a load.
		if(!isNetConnected(KengTangShuJuLieBiaoActivity.this))
		{
			Toast.makeText(KengTangShuJuLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);proBar.setVisibility(View.GONE);
			return;
		}
		httpData();
	}
	
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.biaoti_titleblack_image:
			
			KengTangShuJuLieBiaoActivity.this.finish();
			
			break;
		case R.id.hancegaizaoyslxliebiao_button:
			if(!isNetConnected(KengTangShuJuLieBiaoActivity.this))
			{
				Toast.makeText(KengTangShuJuLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}
			blackView.setVisibility(View.VISIBLE);proBar.setVisibility(View.VISIBLE);
			// Both lists are emptied before the new request so the merge takes the first-page
			// branch.
			dataList.clear();itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			// Restarts paging; the search text itself is read from the edit box when the request
			// is built.
			lastid="0";
			httpData();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * All three handlers are created on the main thread during construction, so their messages and
	 * posted runnables run there. This one is reached when the reply is null or empty.
	 */
	private Handler handler_null=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			blackView.setVisibility(View.GONE);proBar.setVisibility(View.GONE);
			Toast.makeText(KengTangShuJuLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		}
	};
	
	private Handler handler_ztm=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			blackView.setVisibility(View.GONE);proBar.setVisibility(View.GONE);
			Toast.makeText(KengTangShuJuLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Its message is sent from inside the merge runnable after the merge, so the spinner is hidden
	 * only once the new rows are in dataList.
	 */
	private Handler handler_suc=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			blackView.setVisibility(View.GONE);proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			if(dataList.size()==0)
			{
				Toast.makeText(KengTangShuJuLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		// The marker row is always last. For example, with 15 rows plus "有", position 15 is the
		// marker and triggers the next page.
		if(position==dataList.size()-1&&dataList.get(position).get(0).equals("无"))
		{
			Toast.makeText(KengTangShuJuLieBiaoActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}
		else if(position==dataList.size()-1&&dataList.get(position).get(0).equals("有"))
		{
			if(!isNetConnected(KengTangShuJuLieBiaoActivity.this))
			{
				Toast.makeText(KengTangShuJuLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			blackView.setVisibility(View.VISIBLE);proBar.setVisibility(View.VISIBLE);
			// dataList is kept so the next page is appended; lastid already holds the id of the
			// last row shown.
			itemList.clear();
			httpData();			
		}
		else
		{
			Intent intent=new Intent(this, KengTangShuJuXiangQingActivity.class);
			intent.putExtra("xiang", chuan_xiang);
			intent.putExtra("cun", chuan_cun);
			intent.putExtra("code", chuan_code);
			// Index 3 holds the record id, passed as a string to the detail screen.
			intent.putExtra("id", dataList.get(position).get(3));
			startActivityForResult(intent, 3);
		}
		
	}
	
	protected void onActivityResult(int requestCode, int resultCode,Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the detail screen; the list is reloaded from the first page whatever
		// resultCode it returns.
		switch (requestCode) 
		{
		case 3:
			blackView.setVisibility(View.VISIBLE);proBar.setVisibility(View.VISIBLE);
			dataList.clear();itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			lastid="0";
			httpData();
            break;
		default:
			break;
		}
	}
	
	private void httpData()
	{
		// Each call, whether for the first or the next page, takes a new sequence number. The
		// merge runnable compares it with loadSeq so only rows from the latest call are used.
		final int seq=++loadSeq;
		new Thread(new Runnable() 
		{
			public void run() 
			{
				String QueryPutHttp=fuwuqi_url+bufen_url;
				List<NameValuePair> QuestPutValue=new ArrayList<NameValuePair>();
				QuestPutValue.add(new BasicNameValuePair("m", "infoList"));
				QuestPutValue.add(new BasicNameValuePair("xian", "威县"));
				QuestPutValue.add(new BasicNameValuePair("xiang", chuan_xiang));
				QuestPutValue.add(new BasicNameValuePair("cun", chuan_cun));
				QuestPutValue.add(new BasicNameValuePair("area_code", chuan_code));
				QuestPutValue.add(new BasicNameValuePair("lastID", lastid));
				QuestPutValue.add(new BasicNameValuePair("tiao", tiao));
				// Read from the box for every request, including next-page ones.
				QuestPutValue.add(new BasicNameValuePair("key", edit_sousuo.getText().toString()));
				QuestPutValue.add(new BasicNameValuePair("u", uid));
				HttpPostRequest mPostRequest= new HttpPostRequest(KengTangShuJuLieBiaoActivity.this);
	            String result=mPostRequest.httpPostRequest(QueryPutHttp, QuestPutValue);
	            MyLog.e("tag", "结果:"+result);
	            if(result==null||result.length()==0)
	            {
	            	handler_null.sendEmptyMessage(0);
	            	return;
	            }
	            else
	            {
	            	try 
	            	{
	            		JSONObject ob=new JSONObject(result);
	            		// A reply without ztm, or with any ztm other than "0", goes to
	            		// handler_ztm.
	            		if(ob.has("ztm")&&ob.getString("ztm").equals("0"))
	            		{
	            			JSONArray  mArray=ob.getJSONArray("data");
	            			final List<List<String>> yeList=new ArrayList<List<String>>();//本页的行，交给主线程再并进表
	            			String yeLastid=null;
	            			for(int i=0;i<mArray.length();i++)
	            			{
	            				JSONObject mObject=mArray.getJSONObject(i);
	            				List<String> item=new ArrayList<String>();
	            				item.add(mObject.getString("name"));
	            				item.add(mObject.getString("operateTime"));
	            				// completeness and id must be JSON ints; getInt throws
	            				// JSONException otherwise, and the whole page is dropped.
	            				item.add(""+mObject.getInt("completeness"));
	            				item.add(""+mObject.getInt("id"));
	            				yeList.add(item);
	            				if(i==mArray.length()-1)
	            				{
	            					// The last element's id becomes the cursor for the next page
	            					// (set on the main thread below). An empty page leaves lastid
	            					// unchanged.
	            					yeLastid=""+mObject.getInt("id");
	            				}
	            			}
	            			final String zuihouid=yeLastid;
	            			// 表只在主线程改：再搜、返回重载后旧请求回来的行丢掉
	            			handler_suc.post(new Runnable() {
	            			public void run() {
	            			// A stale reply is dropped without touching the lists or hiding the
	            			// spinner, since the newer request will do that.
	            			if(seq!=loadSeq)
	            				return;
	            			itemList.addAll(yeList);
	            			if(zuihouid!=null)
	            				lastid=zuihouid;
	            			// Empty dataList means this is the first page, so rows and a marker
	            			// are simply appended.
	            			if(dataList.size()==0)
	            			{
	            				if(itemList.size()==0)
	            				{
	            					List<String> item=new ArrayList<String>();
		            				item.add("无");
		            				dataList.add(item);
	            				}
	            				else if(itemList.size()==15)
	            				{
	            					dataList.addAll(itemList);
	            					List<String> item=new ArrayList<String>();
		            				item.add("有");
		            				dataList.add(item);
	            				}
	            				else if(itemList.size()<15)
	            				{
	            					dataList.addAll(itemList);
	            					List<String> item=new ArrayList<String>();
		            				item.add("无");
		            				dataList.add(item);
	            				}
	            				else
	            				{
	            					dataList.addAll(itemList);
	            					List<String> item=new ArrayList<String>();
		            				item.add("无");
		            				dataList.add(item);
	            				}
	            			}
	            			else
	            			{
	            				if(itemList.size()==0)//没数据，去掉有，加上无
	            				{
	            					dataList.remove(dataList.size()-1);
	            					List<String> item=new ArrayList<String>();
		            				item.add("无");
		            				dataList.add(item);
	            				}
	            				else if(itemList.size()==15)//加数据有
	            				{
	            					dataList.remove(dataList.size()-1);
	            					dataList.addAll(itemList);
	            					List<String> item=new ArrayList<String>();
		            				item.add("有");
		            				dataList.add(item);
	            				}
	            				else if(itemList.size()<15)//加数据无
	            				{
	            					dataList.remove(dataList.size()-1);
	            					dataList.addAll(itemList);
	            					List<String> item=new ArrayList<String>();
		            				item.add("无");
		            				dataList.add(item);
	            				}
	            				else//加数据无
	            				{
	            					dataList.remove(dataList.size()-1);
	            					dataList.addAll(itemList);
	            					List<String> item=new ArrayList<String>();
		            				item.add("无");
		            				dataList.add(item);
	            				}
	            			}
	            			mAdapter.notifyDataSetChanged();
	            			handler_suc.sendEmptyMessage(2);
	            			}
	            			});
	            		}
	            		else
	            		{
	            			handler_ztm.sendEmptyMessage(1);
	            		}
					} 
	            	catch (JSONException e) 
					{
						e.printStackTrace();
					}
	            }
	            
	            
			}
		}).start();
	}

	//检测手机网络是否连接
	public boolean isNetConnected(Context context) 
	{   
		// Returns true only when context is non-null and the active network exists, is connected
		// and is available.
		if (context != null) 
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);      
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) 
			{
				if (info.isAvailable()) 
				{
					return true;
				}
			}
		}  
		return false;
	}
}
