/*
 * Shows a paged list of produce listings fetched from the server, with two tabs that send `state`
 * "1" (demand) or "0" (supply). `httpData` posts the request on a background thread and parses one
 * page into a local list. It then posts back to the main thread, which drops the reply unless its
 * sequence number is still the newest. A newer reply is appended to `itemList`, advances the
 * `lastid` cursor and rebuilds `dataList` with a one-string marker row at the end. Tapping a "有"
 * marker loads the next page, tapping "无" only shows a toast, and tapping any other row opens the
 * detail screen with that row. Error replies go to separate handlers, which hide the overlay and
 * show a toast.
 */
package com.dalterix.chagongxu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.dalterix.adapter.CGXNongChanPinBaseAdapter;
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

public class CGXNongChanPinActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView xuqiuText1,gongyingText1;
	private View blackView;
	private ProgressBar proBar;
	private CGXNongChanPinBaseAdapter mAdapter;
	private ListView mListView;
	
	private String fuwuqi_url;
	/**
	 * Rows shown by the adapter; each listing row holds ten strings in fixed order (username,
	 * contact, kind, name, remark, position, date, lng, lat, id), and after a successful load the
	 * last row is the single-string marker "有" or "无".
	 */
	private List<List<String>> dataList;
	/**
	 * Holds only the most recent page: it is cleared before every request except the first, so
	 * after `addAll` its size equals the page size.
	 */
	private List<List<String>> itemList;
	/**
	 * Page size sent to the server; the success branch compares the page size against the literal
	 * 15, which matches this value.
	 */
	private String tiao = "15";
	/**
	 * Paging cursor, the id of the last row received; "0" requests the first page.
	 */
	private String lastid = "0";
	private String state = "1";       //state=1为需求方 ，0为供应方
	// 只用最近一次 httpData 的回复（换页签后旧页签的回复丢掉）
	private int loadSeq = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cgxnongchanpin);
		
		//将Activity存入list
		CloseActivityClass.activityList.add(this);
		
		// Base server address; `httpData` appends the endpoint name to it.
		fuwuqi_url = new PublicClass().TDFUWUQI;
		
		//标题栏设置
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("农产品");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		//获得controls
		xuqiuText1 = (TextView) findViewById(R.id.cgxnongchanpin_xuqiubu);
		gongyingText1 = (TextView) findViewById(R.id.cgxnongchanpin_gongyingbu);
		xuqiuText1.setOnClickListener(this);
		gongyingText1.setOnClickListener(this);
		blackView = (View) findViewById(R.id.cgxnongchanpin_blackview);
		proBar = (ProgressBar) findViewById(R.id.cgxnongchanpin_probar);
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mListView = (ListView) findViewById(R.id.cgxnongchanpin_listView);
		mAdapter = new CGXNongChanPinBaseAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		//加载数据
		if (!isNetConnected(this))
		{
		    // Offline at start: no request is sent and the list stays empty, with no marker row.
		    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		    blackView.setVisibility(View.GONE);
		    proBar.setVisibility(View.GONE);
		}else
		{
			httpData();
		}
	}
	
	//获取网络数据
	private void httpData() {
		
		// Every call increments `loadSeq`, so only the reply of the newest call passes the check
		// on the main thread.
		final int seq = ++loadSeq;
		//异步
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				String url = fuwuqi_url+"NongZiGongXu.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "list"));
				params.add(new BasicNameValuePair("tiao", tiao));
				params.add(new BasicNameValuePair("lastID", lastid));
				params.add(new BasicNameValuePair("state", state));
				params.add(new BasicNameValuePair("type", "1"));
				params.add(new BasicNameValuePair("key", ""));
				HttpPostRequest mhttp = new HttpPostRequest(CGXNongChanPinActivity.this);
				// Blocking POST, which is why it runs on this background thread.
				String ResultData = mhttp.httpPostRequest(url, params);
				MyLog.e("tag", "----"+ResultData);
				// A null or empty response hides the overlay and shows a toast; the lists are left unchanged.
				if (ResultData != null && ResultData.length() != 0) {
					try {
						JSONObject jsonobj = new JSONObject(ResultData);
						// Status code: "0" is success, "000103" gives the parameter-error toast,
						// and any other value is shown in a toast.
						String ztm = jsonobj.getString("ztm");
						if (ztm.equals("0")) {
							JSONArray dataArray = jsonobj.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Starts from the current cursor, so an empty page leaves `lastid`
							// unchanged.
							String pageLastid = lastid;
							for(int i = 0; i < dataArray.length(); i++){
								JSONObject item = dataArray.getJSONObject(i);
								
								List<String> itemList1 = new ArrayList<String>();
								itemList1.add(item.getString("username"));      //发布人用户昵称
								itemList1.add(item.getString("lxfs"));      //联系方式
								itemList1.add(item.getString("spzl"));      //商品种类
								itemList1.add(item.getString("spmc"));      //商品名称
								itemList1.add(item.getString("remark"));    //说明
								itemList1.add(item.getString("position"));  //交易位置
								itemList1.add(item.getString("fbdate"));    //发布时间
								// Longitude goes in at index 7 and latitude at index 8; the detail
								// screen reads them at these positions.
								itemList1.add(item.getDouble("lng")+"");
								itemList1.add(item.getDouble("lat")+"");
								itemList1.add(item.getInt("id")+"");
								pageList.add(itemList1);
								
								// The last item's id becomes the new cursor, for example ids 5, 9,
								// 12 give "12".
								if (i == dataArray.length()-1) {
									pageLastid = item.getInt("id")+"";
								}
							}
							final String newLastid = pageLastid;
							// `handler_ztmzq` was created on the main thread, so this Runnable
							// runs there and the lists are only changed on that thread.
							handler_ztmzq.post(new Runnable() {
								public void run() {
							// 换过页签（或又点了更多）后，这个旧请求的回复不要
							if (seq != loadSeq) {
								return;
							}
							// `itemList` was cleared before the request, so after this it holds
							// just this page.
							itemList.addAll(pageList);
							lastid = newLastid;
							// An empty `dataList` means a first page (fresh screen or tab just
							// switched). For example, 15 rows give 15 rows plus "有" (16 rows), 7
							// rows give 7 plus "无", and 0 rows give only "无".
							if (dataList.size() == 0) {
								if (itemList.size() == 0) {
									
									List<String> othList = new ArrayList<String>();
										
										othList.add("无");
										dataList.add(othList);
										
								}else if (itemList.size() == 15) {
									
									// A full page of exactly 15 suggests more may follow, so the
									// marker is "有" and tapping it loads the next page.
									dataList.addAll(itemList);
									
									List<String> othList = new ArrayList<String>();
									
										othList.add("有");
										dataList.add(othList);
										
								}else if (itemList.size() < 15) {
									
									dataList.addAll(itemList);
									
									List<String> othList = new ArrayList<String>();
									
										othList.add("无");
										dataList.add(othList);
										
								}else {
									
									// More than 15 rows is handled like a short page and ends with
									// "无".
									dataList.addAll(itemList);
									
									List<String> othList = new ArrayList<String>();
									
										othList.add("无");
										dataList.add(othList);
										
								}
							}else {
								
								// Later page: the old marker row is removed first. For example, 16
								// rows (15 plus "有") and a 4-row page become 15, then 19, then 20
								// with "无".
								if (itemList.size() == 0) {
									
									dataList.remove(dataList.size()-1);
									List<String> othList = new ArrayList<String>();
									
										othList.add("无");
									    dataList.add(othList);
									
								}else if (itemList.size() == 15) {
									
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									
									List<String> othList = new ArrayList<String>();
									
										othList.add("有");
										dataList.add(othList);
									
								}else if (itemList.size() < 15) {
									
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									
									List<String> othList = new ArrayList<String>();
									
										othList.add("无");
										dataList.add(othList);
										
								}else {
									
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									
									List<String> othList = new ArrayList<String>();
									
										othList.add("无");
										dataList.add(othList);
										
								}
							}
							//已在主线程：直接交给 handler_ztmzq 收起遮罩、通知适配器
							handler_ztmzq.handleMessage(handler_ztmzq.obtainMessage(1));
								}
							});
						} else if (ztm.equals("000103")) {
							// Parameter-error code: the overlay is hidden and a fixed toast is
							// shown.
							handler_ztmcanshu.sendEmptyMessage(2);
						} else {
							// Any other code is carried in `obj` so the handler can show it.
							Message msg = new Message();
							msg.obj = ztm;
							handler_ztmother.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
						handler_null.sendEmptyMessage(0);
					}
				}else {
					
					handler_null.sendEmptyMessage(0);
					
				}
			}
		}).start();
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			
			this.finish();
			break;
			
		case R.id.cgxnongchanpin_xuqiubu:
			
			// Styles the demand tab as selected and the supply tab as unselected.
			xuqiuText1.setTextColor(getResources().getColor(R.color.while_color));
			xuqiuText1.setBackgroundColor(Color.parseColor("#16A672"));
			gongyingText1.setTextColor(getResources().getColor(R.color.marker_qingse));
			gongyingText1.setBackgroundColor(Color.parseColor("#f9faf9"));
			
			// The offline check only shows a toast; the reset and the request below run either
			// way.
			if (!isNetConnected(this))
		    {
		        Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		    }
			//设置progressbar
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// Resets the cursor and selects the demand side. Clearing both lists makes the reply
			// take the first-page branch.
			lastid = "0";
			state = "1";       //state=1为需求方 ，0为供应方
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			// Bumps `loadSeq`, so a reply still pending from the other tab is discarded.
			httpData();
			
			break;
		case R.id.cgxnongchanpin_gongyingbu:
			
			gongyingText1.setTextColor(getResources().getColor(R.color.while_color));
			gongyingText1.setBackgroundColor(Color.parseColor("#16A672"));
			xuqiuText1.setTextColor(getResources().getColor(R.color.marker_qingse));
			xuqiuText1.setBackgroundColor(Color.parseColor("#f9faf9"));
			
			if (!isNetConnected(this))
		    {
		        Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		    }
			//设置progressbar
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			lastid = "0";
			// Same reset as the demand tab, but with `state` "0" for the supply side.
			state = "0";       //state=1为需求方 ，0为供应方
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			httpData();
			
			break;

		default:
			break;
		}
		
	}
	
	//listview Item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Only the last row can be a marker; its first string tells whether more pages exist.
		if (position == dataList.size()-1 && dataList.get(position).get(0).equals("无")) {
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if (position == dataList.size()-1 && dataList.get(position).get(0).equals("有")) {
			
			if (!isNetConnected(this))
		    {
		        Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		    }else
		    {
				// `dataList` is kept so the reply takes the append branch. `itemList` is cleared
				// so it holds only the next page. No overlay is shown for this load.
				itemList.clear();
		    	httpData();
		    }
			
		}else {
			
			Intent intent = new Intent(this,CGXNongChanPinXiangQingActivity.class);
			// The cast holds because every row is built as an `ArrayList`; the detail screen reads
			// the ten strings by index.
			intent.putStringArrayListExtra("xinxi", (ArrayList<String>) dataList.get(position));
			startActivity(intent);
			
		}
		
	}
	
	//判断网络是否连接
	public boolean isNetConnected(Context context) {
		// Returns true only with a non-null context and an active network that is connected and
		// available; otherwise it returns false.
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return info.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * Used for null or empty replies and for JSON parse errors; the lists are left as they were.
	 */
	private Handler handler_null = new Handler() {
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(CGXNongChanPinActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Shows the unexpected status code that arrives in `msg.obj`.
	 */
	private Handler handler_ztmother = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm = (String) msg.obj;
			Toast.makeText(CGXNongChanPinActivity.this, "ztm为" + ztm,Toast.LENGTH_SHORT).show();
		};
	};

	private Handler handler_ztmcanshu = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(CGXNongChanPinActivity.this, "参数错误",Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Called directly on the main thread at the end of a successful load: it hides the overlay and
	 * redraws the list from `dataList`.
	 */
	private Handler handler_ztmzq = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};

}
