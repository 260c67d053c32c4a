/*
 * Shows a ledger report for one level of subjects and lets the user drill down by opening the same
 * screen one level deeper. The level, title and, below level 1, a parent subject id arrive as
 * intent extras; the user id comes from shared preferences. onCreate checks connectivity, then
 * httpData sends the query on a worker thread. It parses the JSON into rows of name, money,
 * quantity and unit price plus a matching id list, and hands the outcome to three main-thread
 * handlers, which hide the loading overlay and show the data or a message. Tapping a row opens
 * level + 1 until level 4, where rows are customers.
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
import com.dalterix.adapter.JiShiZhangBenBaoBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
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

/**
 * 合作社管理--账本报表界面
 *
 */
public class JiShiZhangBenBaoBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
		private TextView biaotiText;//标题文案
		private ImageView blackImage;//返回一层按钮
		private ListView mListView;//显示数据列表
		/**
		 * Shown together with proBar while loading; each handler hides both once the request ends,
		 * and onCreate hides them at once when offline.
		 */
		private View blackView;//返回数据中，黑色背景
		private ProgressBar proBar;//去服务器请求数据等待圈
		private JiShiZhangBenBaoBiaoBaseAdapter mAdapter;
		
		private String kemubiaoti;//科目标题
		private String kemuid;//科目id
		/**
		 * Holds "1" to "4"; sent as the request's "type" and parsed and incremented for the next
		 * page.
		 */
		private String jibie;//判断几级   1.一级    2.二级   3.三级   4.四级
		private String uid,fuwuqi_url;//存放个人用户id，及服务器地址
		/**
		 * Each inner list is [name, money, number, danjia], the numbers formatted to one decimal.
		 */
		private List<List<String>> dataList;//listview显示数据的集合
		/**
		 * Holds the kmid of the row at the same index in dataList; it stays empty at level 4.
		 */
		private List<String> iddataList;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.jishizhangbenbaobiao);
			SharedPreferences lsharedPreferences = getSharedPreferences("hzszhlogin_success",	Context.MODE_PRIVATE);
			// Falls back to an empty string when no user id is stored under "userid2".
			uid = lsharedPreferences.getString("userid2", ""); // 取出个人id
			fuwuqi_url = new PublicClass().TDFUWUQI; // 取出服务器地址
			
			Intent intent=getIntent();
			jibie=intent.getStringExtra("jibie");
			kemubiaoti=intent.getStringExtra("kemubiaoti");
			// Level 1 has no parent subject, so kemuid stays null there and httpData doesn't send
			// it.
			if(!jibie.equals("1")){
				kemuid=intent.getStringExtra("kemuid");
			}
			
			biaotiText= (TextView) findViewById(R.id.biaoti_title);
			biaotiText.setText(kemubiaoti);
			
			blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
			blackImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			blackView=findViewById(R.id.jizhangbenbaobiao_blackview);
			proBar=(ProgressBar) findViewById(R.id.jizhangbenbaobiao_probar);
			
			dataList=new ArrayList<List<String>>();
			iddataList=new ArrayList<String>();
			mListView=(ListView) findViewById(R.id.jizhangbenbaobiao_listView);
			mAdapter=new JiShiZhangBenBaoBiaoBaseAdapter(this, dataList);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(this);
			//在这里请求接口
			if (isNetConnected(this)) {
				httpData();
			}else{
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Level 4 rows are customers with no kmid, so iddataList is empty and drilling stops
			// here.
			if(jibie.equals("4")){
				Toast.makeText(JiShiZhangBenBaoBiaoActivity.this, "这是最后数据", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent=new Intent(JiShiZhangBenBaoBiaoActivity.this, JiShiZhangBenBaoBiaoActivity.class);
				// Index 0 is the row name, which becomes the child page's title; tapping a row on
				// a level "2" page opens level "3" with that row's kmid.
				intent.putExtra("kemubiaoti", dataList.get(position).get(0));
				intent.putExtra("kemuid",iddataList.get(position));
				intent.putExtra("jibie", ""+(Integer.parseInt(jibie)+1));
				startActivity(intent);
			}
		}
		
		/**
		 * 请求报表数据
		 */
		private void httpData(){
			// The network call runs off the main thread; jibie, kemuid and uid are only read here,
			// after onCreate has set them.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String url = fuwuqi_url + "JzbJiZhang.do";
					String str = "";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("m", "tongji"));
					params.add(new BasicNameValuePair("type",jibie));
					if(!jibie.equals("1")){
						params.add(new BasicNameValuePair("kmid",kemuid));
					}
					params.add(new BasicNameValuePair("u",uid));
					str = new HttpPostRequest(JiShiZhangBenBaoBiaoActivity.this).httpPostRequest(url, params);
					MyLog.e("tag", "结果:"+str);
					// A null or empty reply gets the same overlay-hiding toast as a failed parse.
					if(str==null||str.length()==0){
						handler_null.sendEmptyMessage(0);
						return;
					}
					//解析json
					JSONObject all;
					try {
						all = new JSONObject(str);
						String ztm=all.getString("ztm");
						// ztm "0" means success. Any other value hides the overlay and shows a toast.
						if(ztm.equals("0")){
							JSONArray dataJArray=all.getJSONArray("data");
							// 后台线程只把行放进局部表，适配器的表在主线程改
							final List<List<String>> hangList=new ArrayList<List<String>>();
							final List<String> idList=new ArrayList<String>();
							for (int i = 0; i < dataJArray.length(); i++) {
								JSONObject data_item=dataJArray.getJSONObject(i);
								// getDouble throws JSONException when a field is missing, which
								// sends the whole reply to the catch block.
								double money=data_item.getDouble("money");//金额
								double number=data_item.getDouble("number");//数量
								double danjia=data_item.getDouble("danjia");//单价
								String kemuName = "";
								if (jibie.equals("4")) {
									kemuName=data_item.getString("kehu");//客户名称
								}else{
									kemuName=data_item.getString("kmname");//科目名称
								}
								List<String> list0=new ArrayList<String>();//展示Listview每项的集合
								list0.add(kemuName);
								// "%.1f" keeps one decimal, e.g. 12.36 becomes "12.4".
								list0.add(String.format("%.1f", money));
								list0.add(String.format("%.1f", number));
								list0.add(String.format("%.1f", danjia));
								// Rows are collected here and moved into the list the adapter
								// holds on the main thread, which then tells the adapter.
								hangList.add(list0);
								if(!jibie.equals("4")){//当不等于4的时候就得存这个值了。反正等于4的时候也用不着 了。
									// Stored as a string so it can be passed on as the next page's
									// kemuid extra.
									int kmid=data_item.getInt("kmid");
									idList.add(""+kmid);
								}
							}
							// post and sendEmptyMessage queue on the same main-thread handler in
							// order, so this runnable fills dataList before handleMessage checks
							// its size.
							handler_ztm0.post(new Runnable() {
								@Override
								public void run() {
									dataList.addAll(hangList);
									iddataList.addAll(idList);
									mAdapter.notifyDataSetChanged();
								}
							});
							handler_ztm0.sendEmptyMessage(1);
						}else{
							handler_ztmno0.sendEmptyMessage(2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						//回复不是 JSON（如服务器出错的页）或缺字段：同回复为空，收起遮罩并提示
						handler_null.sendEmptyMessage(0);
					}
				}
			}).start();
		}
		
		/**
		 * 返回数据为空
		 */
		private Handler handler_null=new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(JiShiZhangBenBaoBiaoActivity.this, "返回数据为null", Toast.LENGTH_SHORT).show();
			};
		};
		
		/**
		 * 返回ztm不为0
		 */
		private Handler handler_ztmno0=new Handler(){
			public void handleMessage(Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(JiShiZhangBenBaoBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_SHORT).show();
			};
		};
		
		private Handler handler_ztm0=new Handler(){
			public void handleMessage(android.os.Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				// An empty "data" array adds no rows, so the user is told this subject has nothing
				// under it.
				if (dataList.size()==0) {
					Toast.makeText(JiShiZhangBenBaoBiaoActivity.this, "本科目下无数据", Toast.LENGTH_SHORT).show();
				}
			};
		};
		
		//求是否联网
		public boolean isNetConnected(Context context) {
			if (context != null) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info == null || !info.isConnected()) {
					return false;
				}
				return info.isAvailable();
			}
			return false;
		}
}
