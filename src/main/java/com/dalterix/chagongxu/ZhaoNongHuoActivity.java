/*
 * Shows a paged list of open work orders from the server and lets a logged-in user act on one
 * through the jieDan, intoHzs or hoState requests. httpData runs the list query on a worker thread
 * and builds one page of six-field rows. It posts that page to the main thread, where the page is
 * merged into dataList behind a one-string footer row; "有" means another page may follow and "无"
 * means it won't. Row taps and the adapter's take and cancel callbacks start the other requests.
 * Each request reports through Handler fields that hide the loading overlay and toast. A
 * successful order action clears the list and reloads it from the first page.
 */
package com.dalterix.chagongxu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dalterix.adapter.ZhaoNongHuoBaseAdapter;
import com.dalterix.hezuosheguanli.HeZuoSheDingDanActivity;
import com.dalterix.hezuosheguanli.HeZuoSheDingDanXiangQingActivity;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.wode.NongYouZhangHaoLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找农活
 */
public class ZhaoNongHuoActivity extends BaseActivity implements AdapterView.OnItemClickListener,ZhaoNongHuoBaseAdapter.ZhaoNongHuoHuoListener{

	private ImageView blackImage;
	
	private TextView biaotiText,rightText;
	
	private ListView mListView;
	
	/**
	 * Server base address. Each request appends "XNongJiZuoYe.do" to it and picks the operation
	 * with its "m" parameter.
	 */
	private String fuwuqi_url;
	
	private ZhaoNongHuoBaseAdapter mAdapter;
	
	/**
	 * Logged-in user id, or the empty string when none is stored. It is assigned only in onCreate,
	 * so it keeps the value read when this screen was created.
	 */
	private String uid;
	
	/**
	 * Overlay and spinner shown while a request runs. The result handlers hide them.
	 */
	private View blackView;
	private ProgressBar proBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaononghuonew);
		// Adds this screen to the shared activity list kept by CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		
		fuwuqi_url = new PublicClass().TDFUWUQI;
		
		uid = getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE).getString("userid", "");

		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("找农活");
		
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		rightText = (TextView)findViewById(R.id.biaoti_title_right);
		rightText.setText("我的订单");
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty uid means no stored login, so the login screen opens instead of the
				// order list.
				if(uid.equals("")){
					Intent intent = new Intent(ZhaoNongHuoActivity.this,NongYouZhangHaoLoginActivity.class);
					startActivity(intent);
					Toast.makeText(ZhaoNongHuoActivity.this, "请登录农友账号", Toast.LENGTH_LONG).show();
				}else{
					Intent intent = new Intent(ZhaoNongHuoActivity.this,HeZuoSheDingDanActivity.class);
					intent.putExtra("uid", uid);
					intent.putExtra("bz", "nonghuo");
					startActivity(intent);
				}
			}
		});

		blackView = findViewById(R.id.zhaononghuo_blackview);
		proBar = (ProgressBar)findViewById(R.id.zhaononghuo_probar);
		
		// dataList is never reassigned after it is handed to the adapter. The code only changes
		// its contents and then calls notifyDataSetChanged.
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mListView = (ListView)findViewById(R.id.zhaononghuo_listView);
		mAdapter = new ZhaoNongHuoBaseAdapter(this, dataList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// Without a network the overlay is hidden and no request is sent, so the list stays empty
		// and has no footer row.
		if(!isNetConnected(this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();		
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}else{
			httpData();
		}
		
	}
	
	/**
	 * Page size sent to the server. The merge compares each page's row count against it, so a full
	 * 15-row page marks the footer "有".
	 */
	private String tiao = "15";
	/**
	 * Id of the last row loaded so far, sent as lastId to page through the results. "0" asks for
	 * the first page.
	 */
	private String lastid = "0";
	// 只用最近一次 httpData 的回复（又点了更多、接单后重新载入时旧请求的回复丢掉）
	private int loadSeq = 0;
	private void httpData() {
		// Each call takes a new number. The merge runnable compares it with loadSeq before
		// touching the lists.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			public void run() {
				String httpPathString = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends the gjznh operation with the page size, the cursor, ishzs fixed to 0 and
				// the user id; the id is the empty string when no login is stored.
				params.add(new BasicNameValuePair("m", "gjznh"));
				params.add(new BasicNameValuePair("tiao", tiao));
				params.add(new BasicNameValuePair("lastId", lastid));
				params.add(new BasicNameValuePair("ishzs", "0"));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest post = new HttpPostRequest(
						ZhaoNongHuoActivity.this);
				String httpResult = post.httpPostRequest(httpPathString, params);
				MyLog.e("tag", "----" + httpResult);
				try {
					// A null or empty reply goes to handler_null, which hides the overlay and asks
					// the user to look again.
					if (httpResult != null && httpResult.length() != 0) {
						JSONObject jsonObject = new JSONObject(httpResult);
						String ztm = jsonObject.getString("ztm");
						if(ztm.equals("0")){
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Starts from the current cursor, so an empty data array leaves lastid
							// unchanged.
							String pageLastid = lastid;
							for (int i = 0; i < jsonArray.length(); i++) {
								jsonObject = jsonArray.getJSONObject(i);
								List<String> list = new ArrayList<String>();
								// Each row keeps six strings in this fixed order. onItemClick and
								// the three order requests read the order number from index 0.
								list.add(jsonObject.getString("orderno")); // 0
								list.add(jsonObject.getString("orderstatus")); // 1
								list.add(jsonObject.getString("module")); // 2
								list.add(jsonObject.getString("zydate")); //3
								list.add(jsonObject.getString("fzr")); // 4
								list.add(jsonObject.getString("zyposition")); // 5
								pageList.add(list);
								// Only the last element's id becomes the next cursor. For example,
								// a page whose last row has id 26 makes the next request send
								// lastId=26.
								if(i==jsonArray.length()-1){
									pageLastid = jsonObject.getInt("id")+"";
								}
							}
							final String newLastid = pageLastid;
							// The merge is posted to the main thread, so itemList, dataList and
							// lastid are changed there and not on this worker.
							handler_ztmzq.post(new Runnable() {
								public void run() {
							// 又发过请求后，这个旧请求的回复不要
							if (seq != loadSeq) {
								return;
							}
							// Callers clear itemList before each later load, so after this line it
							// holds just this page, and its size picks the footer.
							itemList.addAll(pageList);
							lastid = newLastid;
							// First page, with dataList empty as onCreate or handler_czsucc left
							// it. For example, 15 rows give 15 rows plus a "有" footer (16
							// entries), 9 rows give 9 plus "无", and no rows give a lone "无" row.
							if(dataList.size()==0)  {
								//如果第一个是null
								if(itemList.size()==0){
									//如果加载过来的也是null
									List<String> manualList = new ArrayList<String>();
									manualList.add("无");
									dataList.add(manualList);
								}else if(itemList.size()==Integer.parseInt(tiao)){
									//如果加载过来的==15
									dataList.addAll(itemList);
									List<String> manualList = new ArrayList<String>();
									manualList.add("有");
									dataList.add(manualList);
								}else if(itemList.size()<Integer.parseInt(tiao)){
									//如果加载过来的<15
									dataList.addAll(itemList);
									List<String> manualList = new ArrayList<String>();
									manualList.add("无");
									dataList.add(manualList);
								}else{
									//如果加载过来的>15
									dataList.addAll(itemList);
									List<String> manualList = new ArrayList<String>();
									manualList.add("无");
									dataList.add(manualList);
								}
							}else{
								//如果第一个不是null
								if(itemList.size()==0){
									//如果加载过来的也是null
									dataList.remove(dataList.size()-1);
									List<String> manualList = new ArrayList<String>();
									manualList.add("无");
									dataList.add(manualList);
								}else if(itemList.size()==Integer.parseInt(tiao)){
									//如果加载过来的==15
									dataList.remove(dataList.size()-1);
									// In a later page the old footer is always the last entry and
									// was removed just above, before the new rows and a new footer
									// are appended. For example, 16 entries ending in "有" plus a
									// 7-row page become 22 rows and a "无" footer, 23 entries in
									// all.
									dataList.addAll(itemList);
									List<String> manualList = new ArrayList<String>();
									manualList.add("有");
									dataList.add(manualList);
								}else if(itemList.size()<Integer.parseInt(tiao)){
									//如果加载过来的<15
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> manualList = new ArrayList<String>();
									manualList.add("无");
									dataList.add(manualList);
								}else{
									//如果加载过来的>15
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> manualList = new ArrayList<String>();
									manualList.add("无");
									dataList.add(manualList);
								}
							}
								}
							});
							// These handlers were created on the main thread, so the merge above,
							// the adapter refresh and toasts run there rather than on this worker
							// thread. The same handler runs the merge first, then the refresh.
							handler_ztmzq.sendEmptyMessage(1);
						}else if(ztm.equals("000103")){
							// Status 000103 gets the fixed parameter-error toast. Any other
							// non-zero status is shown to the user as its raw code.
							handler_ztmcanshu.sendEmptyMessage(2);
						}else{
							Message msg = new Message();
							msg.obj = ztm;
							handler_ztmother.sendMessage(msg);
						}
					}else{
						handler_null.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * dataList holds the shown rows followed by one footer row of a single string. itemList holds
	 * the rows of the page being merged.
	 */
	private List<List<String>> dataList,itemList;
	
	/**
	 * 所有条目的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int tiaobiao, long arg3) {
		// After a merge, only the last position holds the footer. Its one string chooses between
		// the finished toast and loading the next page; any other position is a data row.
		if(tiaobiao==(dataList.size()-1) && dataList.get(tiaobiao).get(0).equals("无")){
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if(tiaobiao==(dataList.size()-1) && dataList.get(tiaobiao).get(0).equals("有")){
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();		
			}else{
				// itemList must be emptied before the request, because the merge adds the new page
				// to it and reads its size to choose the footer. No overlay is shown for this
				// load.
				itemList.clear();
				httpData();
			}
		}else{
			// Opens the order detail with the row's order number from index 0 as "ddbh".
			Intent intent = new Intent(this,HeZuoSheDingDanXiangQingActivity.class);
			intent.putExtra("ddbh", dataList.get(tiaobiao).get(0));
			intent.putExtra("uid", uid);
			intent.putExtra("bz", "nonghuo");
			startActivity(intent);
		}
	}
	
	/**
	 * 接单的点击事件
	 */
	@Override
	public void jiedanClick(final int num) {
		if(uid.equals("")){
			Intent intent = new Intent(this,NongYouZhangHaoLoginActivity.class);
			startActivity(intent);
			Toast.makeText(this, "请登录农友账号", Toast.LENGTH_LONG).show();
		}else{
			// Both buttons check the network and show the overlay first. 直接接单 sends jieDan and
			// 进行转入 sends intoHzs, each for the row at position num.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("要转入到合作社吗?");
			builder.setPositiveButton("直接接单",
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							if(!isNetConnected(ZhaoNongHuoActivity.this)){
								Toast.makeText(ZhaoNongHuoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
							}else{
								// The overlay stays up until a result handler hides it. On
								// success, handler_czsucc leaves it showing, and the reload's
								// reply handlers hide it.
								blackView.setVisibility(View.VISIBLE);
								proBar.setVisibility(View.VISIBLE);
								httpJieDan(num);
							}
						}
					});
			builder.setNegativeButton("进行转入", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if(!isNetConnected(ZhaoNongHuoActivity.this)){
						Toast.makeText(ZhaoNongHuoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
					}else{
						blackView.setVisibility(View.VISIBLE);
						proBar.setVisibility(View.VISIBLE);
						httpZhuanRu(num);
					}
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * 取消订单的点击事件
	 */
	@Override
	public void quxiaodingdanClick(int num) {
		if(uid.equals("")){
			Intent intent = new Intent(this,NongYouZhangHaoLoginActivity.class);
			startActivity(intent);
			Toast.makeText(this, "请登录农友账号", Toast.LENGTH_LONG).show();
		}else{
			if(!isNetConnected(this)){
				Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			}else{
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				httpQuXiaoDingDan(num);
			}
		}
	}
	
	/**
	 * 请求接单网络
	 * @param num
	 */
	private void httpJieDan(final int num) {
		new Thread(new Runnable() {
			public void run() {
				String httpPathString = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "jieDan"));
				// The order number is read from dataList on the worker thread when it runs, at the
				// position the adapter passed in.
				params.add(new BasicNameValuePair("orderno", dataList.get(num).get(0)));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest post = new HttpPostRequest(
						ZhaoNongHuoActivity.this);
				String httpResult = post.httpPostRequest(httpPathString, params);
				try {
					if (httpResult != null && httpResult.length() != 0) {
						JSONObject jsonObject = new JSONObject(httpResult);
						// has is checked first, so a reply without ztm goes to handler_czfail
						// instead of throwing.
						if(jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")){
							handler_czsucc.sendEmptyMessage(1);
						}else if(jsonObject.has("ztm") && jsonObject.getString("ztm").equals("130020")){
							// Status 130020 carries a server message that handler_czbnzr shows as
							// is. If msg is missing, getString throws and the catch sends
							// handler_null2.
							Message msg = new Message();
							msg.obj = jsonObject.getString("msg");
							handler_czbnzr.sendMessage(msg);
						}else{
							handler_czfail.sendEmptyMessage(2);
						}
					}else{
						handler_null2.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
					handler_null2.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * 请求转入网络
	 * @param num
	 */
	private void httpZhuanRu(final int num) {
		new Thread(new Runnable() {
			public void run() {
				String httpPathString = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "intoHzs"));
				params.add(new BasicNameValuePair("orderno", dataList.get(num).get(0)));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest post = new HttpPostRequest(
						ZhaoNongHuoActivity.this);
				String httpResult = post.httpPostRequest(httpPathString, params);
				try {
					if (httpResult != null && httpResult.length() != 0) {
						JSONObject jsonObject = new JSONObject(httpResult);
						if(jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")){
							handler_czsucc.sendEmptyMessage(1);
						}else if(jsonObject.has("ztm") && jsonObject.getString("ztm").equals("130014")){
							// Result handling matches httpJieDan, except that the status which
							// carries the server's message here is 130014.
							Message msg = new Message();
							msg.obj = jsonObject.getString("msg");
							handler_czbnzr.sendMessage(msg);
						}else{
							handler_czfail.sendEmptyMessage(2);
						}
					}else{
						handler_null2.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
					handler_null2.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * 请求取消订单网络
	 * @param num
	 */
	private void httpQuXiaoDingDan(final int num) {
		new Thread(new Runnable() {
			public void run() {
				String httpPathString = fuwuqi_url + "XNongJiZuoYe.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("m", "hoState"));
				params.add(new BasicNameValuePair("orderno", dataList.get(num).get(0)));
				// Cancelling is sent as the hoState operation with state fixed to 8. Only status 0
				// counts as success.
				params.add(new BasicNameValuePair("state", "8"));
				params.add(new BasicNameValuePair("u", uid));
				HttpPostRequest post = new HttpPostRequest(ZhaoNongHuoActivity.this);
				String httpResult = post.httpPostRequest(httpPathString, params);
				try {
					if (httpResult != null && httpResult.length() != 0) {
						JSONObject jsonObject = new JSONObject(httpResult);
						if(jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")){
							handler_czsucc.sendEmptyMessage(1);
						}else{
							handler_czfail.sendEmptyMessage(2);
						}
					}else{
						handler_null2.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
					handler_null2.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	/**
	 * 手机网络检测
	 */
	public boolean isNetConnected(Context context) {
		// Returns false for a null context or when there is no active network. Otherwise it is
		// true only if the active network is both connected and available.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	
	/**
	 * Used by httpData for an empty or unparsable reply. It hides the overlay and toasts.
	 */
	private Handler handler_null = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoNongHuoActivity.this, "返回数据为null,请重新查看", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Gets httpData's status codes other than 0 and 000103 in msg.obj and shows them in the toast.
	 */
	private Handler handler_ztmother = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String str = (String)msg.obj;
			Toast.makeText(ZhaoNongHuoActivity.this, "ztm为"+str, Toast.LENGTH_SHORT).show();
		};
	};
	
	private Handler handler_ztmcanshu = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoNongHuoActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Runs after the merge runnable posted to this same handler, so notifyDataSetChanged sees the
	 * merged dataList. It also runs for a reply whose merge was skipped as out of date, and it
	 * still hides the overlay then.
	 */
	private Handler handler_ztmzq = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Used by the three order requests for an empty or unparsable reply.
	 */
	private Handler handler_null2 = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoNongHuoActivity.this, "返回数据为null,请重试", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Shows the server's message text taken from msg.obj.
	 */
	private Handler handler_czbnzr = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String str = (String)msg.obj;
			Toast.makeText(ZhaoNongHuoActivity.this, str, Toast.LENGTH_SHORT).show();
		};
	};
	
	private Handler handler_czfail = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(ZhaoNongHuoActivity.this, "ztm不为0,操作失败", Toast.LENGTH_SHORT).show();
		};
	};
	
	/**
	 * Resets the list to its first-page state: both lists emptied and lastid back to "0". It then
	 * starts a fresh httpData, whose higher sequence number discards any page load still in
	 * flight.
	 */
	private Handler handler_czsucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(ZhaoNongHuoActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
			//重新加载一次数据（从第一页载起）
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			lastid = "0";
			httpData();
		};
	};
	
}
