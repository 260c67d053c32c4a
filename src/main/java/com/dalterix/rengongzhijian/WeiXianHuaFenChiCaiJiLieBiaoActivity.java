/*
 * Shows a paged, searchable list of records fetched by HTTP POST for the area code passed in by
 * the caller, and opens entry or detail screens from it. onCreate wires the views and starts the
 * first load. httpData parses each page on a worker thread, then merges it into the adapter's list
 * on the main thread. The merge skips replies from any request that is no longer the latest.
 * Searching and returning from a child screen both clear the list and reset the paging cursor
 * before loading again.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.WeiXianHuaFenChiCaiJiLieBiaoBaseAdapter;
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

//危险化粪池采集列表
public class WeiXianHuaFenChiCaiJiLieBiaoActivity extends BaseActivity implements OnClickListener,OnItemClickListener {
	private TextView biaotiText;
	private ImageView blackImage,rightImage;
	private View blackView;
	private ProgressBar proBar;
	private EditText edit_sousuo;
	private Button bu_sousuo;
	private ListView listView;
	private WeiXianHuaFenChiCaiJiLieBiaoBaseAdapter mAdapter;//适配器
	/**
	 * Base server URL from PublicClass; bufen_url is appended to it on each request.
	 */
	private String fuwuqi_url;
	private String bufen_url = "hcfCode.do";
	private String uid;
	/**
	 * Backing list of the adapter: one five-field list per record, plus one trailing marker row
	 * whose only element is "有" (more pages) or "无" (no more).
	 */
	private List<List<String>> dataList;
	/**
	 * Holds only the latest page; it is cleared before every request, so its size equals that
	 * page's row count when the merge runs.
	 */
	private List<List<String>> itemList;
	/**
	 * Paging cursor sent as lastID: the id of the last row received so far, with "0" meaning start
	 * from the first page.
	 */
	private String lastid = "0";//上一个id
	/**
	 * The merge compares page size with the literal 15, so a page is only marked "有" when it is
	 * exactly 15 rows.
	 */
	private String tiao = "15";//每次请求条数
	private String chuan_xiang;//传过来名称
	private String chuan_code;//传过来的code
	private int loadSeq = 0;//请求序号：再搜、连点“有”、返回重载后，只并最新一次请求回来的行
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hancegaizaoyslxzhijianliebiao);
		fuwuqi_url = new PublicClass().TDFUWUQI;
		SharedPreferences preferences = getSharedPreferences("rgzjzhlogin_success",MODE_PRIVATE);
		// Falls back to an empty user id if no login was saved under this preferences name.
		uid = preferences.getString("userid", "");
		Intent intent = getIntent();
		chuan_xiang = intent.getStringExtra("xiang");
		chuan_code = intent.getStringExtra("code");
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(chuan_xiang);
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
		rightImage.setImageResource(R.drawable.xialatu);
		rightImage.setOnClickListener(this);
		blackView = findViewById(R.id.hancegaizaozhijianliebiao_blackview);
		proBar = (ProgressBar) findViewById(R.id.hancegaizaozhijianliebiao_probar);
		edit_sousuo = (EditText) findViewById(R.id.hancegaizaoyslxliebiao_edit_sousuo);
		bu_sousuo = (Button) findViewById(R.id.hancegaizaoyslxliebiao_button);
		bu_sousuo.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.hancegaizaozhijianliebiao_listview);
		dataList = new ArrayList<List<String>>();
		itemList = new ArrayList<List<String>>();
		mAdapter = new WeiXianHuaFenChiCaiJiLieBiaoBaseAdapter(WeiXianHuaFenChiCaiJiLieBiaoActivity.this,
				dataList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// With no network, the overlay is hidden and no load starts, so the list stays empty until
		// a search or a return from a child screen.
		if(!isNetConnected(WeiXianHuaFenChiCaiJiLieBiaoActivity.this)){
			Toast.makeText(WeiXianHuaFenChiCaiJiLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			return;
		}
		httpData();
	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.biaoti_titleblack_image) {//返回
			WeiXianHuaFenChiCaiJiLieBiaoActivity.this.finish();
		} else if (i == R.id.biaoti_title_right) {//右上角
			Intent intent = new Intent(WeiXianHuaFenChiCaiJiLieBiaoActivity.this,
					WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.class);
			intent.putExtra("saoresult", "");
			intent.putExtra("code", chuan_code);
			startActivityForResult(intent,2);
		} else if (i == R.id.hancegaizaoyslxliebiao_button) {//搜索
			if(!isNetConnected(WeiXianHuaFenChiCaiJiLieBiaoActivity.this)){
				Toast.makeText(WeiXianHuaFenChiCaiJiLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			// A new search starts from the first page, so the rows, the page buffer and the cursor
			// are all reset before the request.
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();// 表清空了，列表跟着清，不留旧的行
			lastid = "0";
			httpData();
		}
	}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the last row can be a marker; its first element decides between "all loaded"
			// and loading the next page.
			if (position==(dataList.size()-1)&&dataList.get(position).get(0).equals("无")) {//没有更多数据
				Toast.makeText(WeiXianHuaFenChiCaiJiLieBiaoActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
			} else if(position==(dataList.size()-1)&&dataList.get(position).get(0).equals("有")){//有更多数据
				if(!isNetConnected(WeiXianHuaFenChiCaiJiLieBiaoActivity.this)){
					Toast.makeText(WeiXianHuaFenChiCaiJiLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
					return;
				}
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// dataList and lastid are kept, so the next page is appended after the current
				// rows.
				itemList.clear();
				httpData();
			}else {
				Intent intent = new Intent(WeiXianHuaFenChiCaiJiLieBiaoActivity.this,
						WeiXianHuaFenChiCaiJiTianBaoXiangQingActivity.class);
				// A record row holds its id at index 4.
				intent.putExtra("id", dataList.get(position).get(4));
				intent.putExtra("code", chuan_code);
				startActivityForResult(intent, 2);
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Handles scan results returned under request code 10: text containing "/", "==", a
			// space or ":" is rejected; anything else opens the entry screen with the scanned
			// text.
			if (requestCode == 10 && resultCode == 10) {
				String jg = data.getStringExtra("jg");
				MyLog.e("tag", "----"+jg+"---");
				if(jg.contains("/")||jg.contains("==")||jg.contains(" ")||jg.contains(":")){
					Toast.makeText(WeiXianHuaFenChiCaiJiLieBiaoActivity.this, "请扫描正确的化粪池二维码", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(WeiXianHuaFenChiCaiJiLieBiaoActivity.this,
						WeiXianHuaFenChiCaiJiTianBaoShuJuActivity.class);
				intent.putExtra("saoresult", jg);
				intent.putExtra("code", chuan_code);
				startActivityForResult(intent, 2);
			}
			// Every return under request code 2 reloads from the first page, whatever the result
			// code, so edits made in the child screen are shown.
			if (requestCode == 2) {
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				dataList.clear();
				itemList.clear();
				mAdapter.notifyDataSetChanged();// 表清空了，列表跟着清，不留旧的行
				lastid = "0";
				httpData();
			}
			
		}
		private void httpData(){
			// Each call takes a new sequence number; a later call makes the replies of every
			// earlier one stale.
			final int seq = ++loadSeq;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String url = fuwuqi_url + bufen_url;
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					param.add(new BasicNameValuePair("m", "findInfo"));
					param.add(new BasicNameValuePair("lastID", lastid));
					param.add(new BasicNameValuePair("tiao", tiao));
					param.add(new BasicNameValuePair("key", edit_sousuo.getText().toString()));
					param.add(new BasicNameValuePair("u", uid));
					param.add(new BasicNameValuePair("areacode", chuan_code));
					HttpPostRequest http = new HttpPostRequest(WeiXianHuaFenChiCaiJiLieBiaoActivity.this);
					String result = http.httpPostRequest(url, param);
					MyLog.e("tag", "结果:"+result);
					// A null or empty reply only hides the overlay and shows a message; the list
					// is not changed.
					if (result == null ||result.length() == 0 ){
						handler_null.sendEmptyMessage(0);
						return;
					}
					try {
						JSONObject obj = new JSONObject(result);
						// Only ztm "0" is treated as success; a missing or different ztm goes to
						// handler_ztm.
						if(obj.has("ztm")&&obj.getString("ztm").equals("0")){
							JSONArray aa = obj.getJSONArray("data");
							// 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
							final List<List<String>> pageList = new ArrayList<List<String>>();
							// Starts from the current cursor, so an empty page leaves lastid
							// unchanged.
							String pageLastid = lastid;
							for (int i = 0; i < aa.length(); i++) {
								JSONObject bb = aa.getJSONObject(i);
								List<String> list = new ArrayList<String>();
								list.add(bb.getString("imei"));//0
								list.add("t"+bb.getString("tanghao"));//1
								list.add(bb.getString("hfcmc"));//2
								list.add(bb.getString("operatortime"));//3
								list.add(bb.getInt("id")+"");//4
								pageList.add(list);
								if(i==aa.length()-1){//最后一个
									pageLastid = bb.getInt("id")+"";
								}
							}
							final String newLastid = pageLastid;
							// The merge is posted to the main thread, where the adapter's list and
							// the cursor are changed.
							handler_suc.post(new Runnable() {
								public void run() {
							// 再搜、又点了“有”或返回重载后，这个旧请求的回复不要
							if (seq != loadSeq) {
								return;
							}
							itemList.addAll(pageList);
							lastid = newLastid;
							// First page: for example, 15 rows give 15 records plus "有", and 7
							// rows give 7 records plus "无"; no rows gives just "无".
							if (dataList.size()==0) {
								if (itemList.size()==0) {
									List<String> l = new ArrayList<String>();
									l.add("无");
									dataList.add(l);
								} else if (itemList.size()==15) {
									dataList.addAll(itemList);
									List<String> l = new ArrayList<String>();
									l.add("有");
									dataList.add(l);
								} else if (itemList.size()<15) {
									dataList.addAll(itemList);
									List<String> l = new ArrayList<String>();
									l.add("无");
									dataList.add(l);
								} else {
									dataList.addAll(itemList);
									List<String> l = new ArrayList<String>();
									l.add("无");
									dataList.add(l);
								}
							} else {
								// Later pages first drop the old marker. Example: 15 records plus
								// "有" followed by a 7-row page become 22 records plus "无".
								if (itemList.size()==0) {
									dataList.remove(dataList.size()-1);
									List<String> l = new ArrayList<String>();
									l.add("无");
									dataList.add(l);
								} else if (itemList.size()==15) {
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> l = new ArrayList<String>();
									l.add("有");
									dataList.add(l);
								} else if (itemList.size()<15) {
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> l = new ArrayList<String>();
									l.add("无");
									dataList.add(l);
								} else {
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> l = new ArrayList<String>();
									l.add("无");
									dataList.add(l);
								}
							}
							//已在主线程：直接交给 handler_suc 收起遮罩、通知适配器
							handler_suc.handleMessage(handler_suc.obtainMessage(2));
								}
							});
						}else {
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler_ztm.sendEmptyMessage(1);// 解析不了也收起遮罩并提示
					}
				}
			}).start();
		}
		/**
		 * Hides the loading overlay and redraws the list after a merge; it is called directly from
		 * the posted runnable.
		 */
		private Handler handler_suc = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				if (dataList.size()==0) {
					Toast.makeText(WeiXianHuaFenChiCaiJiLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
				}
			};
		};
		/**
		 * Used both when ztm is not "0" and when the JSON cannot be parsed; the list is left as it
		 * was.
		 */
		private Handler handler_ztm = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(WeiXianHuaFenChiCaiJiLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
			};
		};
		/**
		 * Used when the POST returns null or an empty string.
		 */
		private Handler handler_null = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(WeiXianHuaFenChiCaiJiLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
			};
		};
		//判断网络是否连接
		public boolean isNetConnected(Context context) {
			// Returns true only when an active network exists and reports both connected and
			// available.
			if (context == null) {
				return false;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns null when there is no active network, which falls through to false.
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null) { // connected to the internet
				if (activeNetwork.isConnected()) {
					if (activeNetwork.isAvailable()) {
						return true;
					}
				}
			}
			return false;
		}
}
