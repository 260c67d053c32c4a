/*
 * Lists rescue requests that are fetched page by page from the server's XNongJiJiuYuan.do
 * endpoint, with one tab for state 0 (unfinished) and one for state 1 (finished). httpData posts
 * the paging values from a worker thread and turns each JSON item into a row of 14 strings. On the
 * main thread it appends the page to dataList, which after each loaded page ends in one sentinel
 * row holding 有 or 无. Tapping the sentinel loads the next page, and tapping an item opens the
 * detail screen. The adapter's completion callback asks for confirmation, then httpXiuGaiZhangTai
 * sets the item to state 1 and the list reloads from the start.
 */
package com.dalterix.anquanjianli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.dalterix.adapter.JiuYuanLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jiuYuanLieBiaoActivity extends BaseActivity implements View.OnClickListener,JiuYuanLieBiaoBaseAdapter.MyJiuYuanLieBiaoListener,AdapterView.OnItemClickListener { //救援列表

	private TextView biaotiText;
	private ImageView blackImage;
	
	private TextView wclText; //未处理
	private TextView yclText; //已处理
	private View blackView; 
	private ProgressBar proBar;
	
	private ListView mListView;
	private JiuYuanLieBiaoBaseAdapter mAdapter;
	/**
	 * Rows shown by the adapter, each built in httpData as 14 strings (index 12 the id, index 13
	 * the state), followed by one single-string sentinel row.
	 */
	private List<List<String>> dataList;
	/**
	 * Holds the most recently received page; it is refilled before being merged into dataList.
	 */
	private List<List<String>> itemList;
	
	private String fuwuqi_url; //服务器网址前段
	private String uid;
	
	/**
	 * Page size sent as tiao; the merge step compares page sizes against the literal 15, not
	 * against this field.
	 */
	private String tiao = "15"; //条数
	/**
	 * Id of the last item of the newest page, sent as lastID so the server returns the following
	 * page; "0" starts from the top.
	 */
	private String lastid = "0"; //ID
	/**
	 * Incremented by every httpData call so that the result of a superseded request is thrown
	 * away.
	 */
	private int requestId = 0; //当前请求
	/**
	 * Sent as state with each list request and copied into every row; the two tab handlers set it.
	 */
	private String state = "0"; //任务状态,0未完成,1已完成
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiuyuanliebiao);
		
		SharedPreferences sharedPreferences = this.getSharedPreferences("aqjlzhlogin_success",MODE_PRIVATE);
		uid = sharedPreferences.getString("userid", "");
		fuwuqi_url = sharedPreferences.getString("fuwuqi_url","");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("救援列表");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		wclText = (TextView) findViewById(R.id.jiuyuanliebiao_weichulitext);
		yclText = (TextView) findViewById(R.id.jiuyuanliebiao_yichulitext);
		wclText.setOnClickListener(this);
		yclText.setOnClickListener(this);
		
		blackView = findViewById(R.id.jiuyuanliebiao_blackview);
		proBar = (ProgressBar) findViewById(R.id.jiuyuanliebiao_probar);
		
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mListView = (ListView) findViewById(R.id.jiuyuanliebiao_listView);
		mAdapter = new JiuYuanLieBiaoBaseAdapter(this,this,dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// The first load uses the defaults, giving page one of the unfinished tab.
		if (!isNetConnected(this)) { //无网络
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		} else {
			httpData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image: // 返回
			finish();
			break;
		case R.id.jiuyuanliebiao_weichulitext: //未处理
			wclText.setTextColor(getResources().getColor(R.color.while_color));
			wclText.setBackgroundColor(Color.parseColor("#16A672"));
			yclText.setTextColor(getResources().getColor(R.color.marker_qingse));
			yclText.setBackgroundColor(Color.parseColor("#f9faf9"));
			if (!isNetConnected(this)) { //无网络
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// Switching tabs resets paging and empties both lists before loading page one of
				// the chosen state. The overlay shown just above is hidden by whichever handler
				// reports the result.
				lastid = "0";
				state = "0";
				dataList.clear();
				itemList.clear();
				httpData();
			}
			break;
		case R.id.jiuyuanliebiao_yichulitext: //已处理
			yclText.setTextColor(getResources().getColor(R.color.while_color));
			yclText.setBackgroundColor(Color.parseColor("#16A672"));
			wclText.setTextColor(getResources().getColor(R.color.marker_qingse));
			wclText.setBackgroundColor(Color.parseColor("#f9faf9"));
			if (!isNetConnected(this)) { //无网络
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				lastid = "0";
				state = "1";
				dataList.clear();
				itemList.clear();
				httpData();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 处理点击已完成
	 */
	@Override
	public void wanchengclickFun(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("确定完成任务后再修改!");
		builder.setCancelable(false);
		builder.setPositiveButton("已完成", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isNetConnected(jiuYuanLieBiaoActivity.this)) { //无网络
					Toast.makeText(jiuYuanLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				} else {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// position is read again on the worker thread, so the id sent is taken from
					// whatever row sits at that index when the request is built.
					httpXiuGaiZhangTai(position);
				}
			}
		});
		// The negative button does nothing beyond closing the dialog.
		builder.setNegativeButton("未完成", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Receives any ztm value other than "0" and "000103" as msg.obj and shows it in the error
	 * toast.
	 */
	private Handler handler_ztmother = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ztm = (String) msg.obj;
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(jiuYuanLieBiaoActivity.this, "错误,ztm为"+ztm,Toast.LENGTH_SHORT).show();
		}
	};
	
	private Handler handler_ztmcanshu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(jiuYuanLieBiaoActivity.this, "参数错误",Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Used for empty responses and JSON errors. Notifying the adapter redraws the list from
	 * dataList as it now stands.
	 */
	private Handler handler_fail = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			Toast.makeText(jiuYuanLieBiaoActivity.this, "请求失败",Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Reached after a page has been merged into dataList; it hides the overlay and refreshes the
	 * list.
	 */
	private Handler handler_ztmzq = new Handler() {
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * The overlay stays visible through the reload, which restarts at page one of the current tab;
	 * the reload's own handler hides it.
	 */
	private Handler handler_xgsucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(jiuYuanLieBiaoActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
			lastid = "0";
			dataList.clear();
			itemList.clear();
			httpData();
		};
	};
	
	/**
	 * 内容中的点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		MyLog.e("tag", "1111111");
		// The last row is the sentinel. 无 means the last page held fewer than 15 items, and 有
		// means exactly 15 came back and lastid already points past them. Example: after one full
		// page of 15 rows, tapping row 15 (the sentinel) fetches the next page.
		if ((position == dataList.size() - 1) && (dataList.get(position).get(0).equals("无"))) {
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		} else if ((position == dataList.size() - 1) && (dataList.get(position).get(0).equals("有"))) {
			if (!isNetConnected(this)) { //无网络
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				itemList.clear();
				httpData();
			}
		} else {
			Intent mIntent = new Intent(this, JiuYuanLieBiaoXiangQingActivity.class);
			// The cast holds because httpData builds every row as an ArrayList.
			ArrayList<String> mlist = (ArrayList<String>) dataList.get(position);
			mIntent.putStringArrayListExtra("xinxi", mlist);
			this.startActivity(mIntent);  
		}
	}

	/**
	 * 修改注点状态
	 * @param position
	 */
	private void httpXiuGaiZhangTai(final int position) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlString = fuwuqi_url+"XNongJiJiuYuan.do";
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("m","update"));
				// Index 12 of a row is the item id, stored as a string by httpData.
				parameters.add(new BasicNameValuePair("id", dataList.get(position).get(12)));
				parameters.add(new BasicNameValuePair("state", "1"));
				parameters.add(new BasicNameValuePair("u", uid));
				HttpPostRequest mhttp = new HttpPostRequest(jiuYuanLieBiaoActivity.this);
				String response = mhttp.httpPostRequest(urlString, parameters);
				MyLog.e("tag", "----" + response);
				// An empty or missing response hides the loading overlay and shows a message.
				if ((response == null) || (response.length() == 0)) { // 创建失败
					handler_fail.sendEmptyMessage(4);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String ztm = jsonObject.getString("ztm");
						// "0" reloads the list, "000103" shows the parameter-error toast, and any
						// other code is shown verbatim.
						if (ztm.equals("0")) { // 成功
							// 请求成功
							handler_xgsucc.sendEmptyMessage(3);
						} else if (ztm.equals("000103")) { //参数
							handler_ztmcanshu.sendEmptyMessage(2);
						} else {
							Message msg = new Message();
							msg.obj = ztm;
							handler_ztmother.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_fail.sendEmptyMessage(4);
					}
				}
			}
		}).start();
	}
	
	/**
	 * 请求数据
	 */
	private void httpData() {
		// Each request keeps its own paging values; only the latest request's page is applied.
		final int myId = ++requestId;
		// Copied now because a tab switch can change lastid and state before the worker thread
		// reads them.
		final String reqLastid = lastid;
		final String reqState = state;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String urlString = fuwuqi_url+"XNongJiJiuYuan.do";
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("m","list"));
				parameters.add(new BasicNameValuePair("tiao", tiao));
				parameters.add(new BasicNameValuePair("lastID", reqLastid));
				parameters.add(new BasicNameValuePair("state", reqState));
				parameters.add(new BasicNameValuePair("key", ""));
				parameters.add(new BasicNameValuePair("u", uid));
				HttpPostRequest mhttp = new HttpPostRequest(jiuYuanLieBiaoActivity.this);
				String response = mhttp.httpPostRequest(urlString, parameters);
				MyLog.e("tag", "----" + response);
				if ((response == null) || (response.length() == 0)) { // 请求失败
					handler_fail.sendEmptyMessage(4);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String ztm = jsonObject.getString("ztm");
						if (ztm.equals("0")) { // 成功
							// A missing field in any item throws JSONException, which drops the
							// whole page.
							JSONArray jsonArray = jsonObject.getJSONArray("data");
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Stays at the requested lastid when the page is empty, so a later
							// request asks for the same position again.
							String pageLastid = reqLastid;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject itemObject = jsonArray.getJSONObject(i);
								List<String> mlist = new ArrayList<String>();
								mlist.add((itemObject.getString("glbm")));
								mlist.add(itemObject.getString("telephone")); //电话
								mlist.add((itemObject.getString("fixedtel")));
								mlist.add((itemObject.getString("address"))); //地址
								mlist.add((itemObject.getString("publisher")));
								mlist.add((itemObject.getString("remark"))); //内容
								mlist.add((itemObject.getString("position"))); //定位地址
								mlist.add((itemObject.getString("photo"))); //图片地址
								// Numbers are turned into strings with +"", so every row holds
								// only strings.
								mlist.add((itemObject.getDouble("lng")+""));
								mlist.add((itemObject.getDouble("lat")+""));
								mlist.add((itemObject.getString("fbdate"))); //日期
								mlist.add((itemObject.getString("lxfs")));
								mlist.add((itemObject.getInt("id")+"")); //ID
								mlist.add(reqState); //状态
								pageList.add(mlist);
								if (i == jsonArray.length()-1) {
									// The id of the final item becomes the next lastID; e.g. items
									// with ids 40 down to 26 make the next request start after 26.
									pageLastid = itemObject.getInt("id")+"";
								}
							}
							final String newLastid = pageLastid;
							handler_ztmzq.post(new Runnable() {
								@Override
								public void run() {
									// Example: the user opens the finished tab while page one of
									// the unfinished tab is still loading. requestId has moved
									// from 1 to 2, so the answer to request 1 returns here and
									// changes nothing.
									if (myId != requestId) {
										return;
									}
									itemList.clear();
									itemList.addAll(pageList);
									lastid = newLastid;
							// First page: its rows, then a sentinel, which is 有 only when exactly
							// 15 rows came back. Example: 7 rows give 7 rows plus 无, and 0 rows
							// give just 无.
							if (dataList.size() == 0) {
								if (itemList.size() == 0) {
									List<String> lsitnull = new ArrayList<String>();
									lsitnull.add("无");
									dataList.add(lsitnull);
								} else if (itemList.size() == 15) {
									dataList.addAll(itemList);
									List<String> lsitnull = new ArrayList<String>();
									lsitnull.add("有");
									dataList.add(lsitnull);
								} else if (itemList.size() < 15) { //没有数据，加无
									dataList.addAll(itemList);
									List<String> lsitnull = new ArrayList<String>();
									lsitnull.add("无");
									dataList.add(lsitnull);
								} else {
									dataList.addAll(itemList);
									List<String> lsitnull = new ArrayList<String>();
									lsitnull.add("无");
									dataList.add(lsitnull);
								}
							} else if (itemList.size() == 0) { //没有数据，加无
								// Later pages: the old sentinel is removed first, then the new
								// rows and a fresh sentinel are appended. Example: 15 rows plus 有,
								// then a page of 4, become 19 rows plus 无.
								dataList.remove(dataList.size()-1);
								List<String> lsitnull = new ArrayList<String>();
								lsitnull.add("无");
								dataList.add(lsitnull);
							} else if (itemList.size() == 15) {
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> lsitnull = new ArrayList<String>();
								lsitnull.add("有");
								dataList.add(lsitnull);
							} else if (itemList.size() < 15) { //没有数据，加无
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> lsitnull = new ArrayList<String>();
								lsitnull.add("无");
								dataList.add(lsitnull);
							} else {
								dataList.remove(dataList.size()-1);
								dataList.addAll(itemList);
								List<String> lsitnull = new ArrayList<String>();
								lsitnull.add("无");
								dataList.add(lsitnull);
							}
							// dataList changes on the main thread, where the adapter is then
							// notified and the loading overlay hidden.
							mAdapter.notifyDataSetChanged();
							// The overlay is hidden through handler_ztmzq, which notifies the
							// adapter a second time.
							handler_ztmzq.sendEmptyMessage(1);
								}
							});
						} else if (ztm.equals("000103")) {
							// Parameter error from the server; the list stays as it was.
							handler_ztmcanshu.sendEmptyMessage(2);
						} else {
							Message msg = new Message();
							msg.obj = ztm;
							handler_ztmother.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_fail.sendEmptyMessage(4);
					}
				}
			}
		}).start();
	}
	
	/**
	 * 判断设备是否连接网络
	 * @param context
	 * @return
	 */
	public boolean isNetConnected(Context context) {
		// Same network check as in the scan screen: false unless an active network is connected,
		// and then isAvailable() decides.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
