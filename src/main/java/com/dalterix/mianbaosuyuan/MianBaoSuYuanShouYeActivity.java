/*
 * Runs the cotton-bale tracing home screen. On start it posts a vehicle-and-variety request on a
 * worker thread; once that succeeds, the main thread fills the plate spinner and posts the first
 * list-page request. List pages are fetched on worker threads and merged on the main thread into
 * dataList, whose data rows are followed by a one-element marker row: 有 when another page may
 * exist and 无 when not. The tab headers, the plate spinner, refresh and results from the scan,
 * bind, entry and detail screens each reset the paging cursor and the lists before reloading. A
 * sequence number, raised by every load and by switching to the pending tab, lets only the newest
 * response change the list.
 */
package com.dalterix.mianbaosuyuan;

import android.app.Activity;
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
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.karics.library.zxing.android.CaptureActivity;
import com.dalterix.adapter.MianBaoSuYuanShouYeBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 棉包溯源模块的首页，先请求车牌号的数据，然后请求列表数据
 * 按钮绑定OnClick方法
 * Spinner车牌号控件OnItemSelected方法
 * ListView列表控件OnItemClick方法
 * 设置ListView的Item的选项适配器
 * 适配器上的按钮点击接口，扫棉包条码绑定
 * 扫二维码接口
 * */
public class MianBaoSuYuanShouYeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener ,MianBaoSuYuanShouYeBaseAdapter.MyMianBaoSuYuanShouYeListener{
	/**
	 * Server base address taken from PublicClass; each request posts to it with bufen_url
	 * appended.
	 */
	private String fuwuqi_url;
	private String bufen_url = "cMianapp.do";
	/**
	 * Read from the userid preferences in onCreate and sent as u on each request; it is null when
	 * nothing was stored.
	 */
	private String uid;
	private ImageView blackImage,sysImage,tbImage,sxImage;
	private ProgressBar probar;
	// 车牌号码的适配器
	private SimpleAdapter cphmSpinnerAdapter = null;
	/**
	 * Spinner rows, each a map with a single title key. Index 0 is the 请选择 placeholder, so spinner
	 * position p maps to index p - 1 of the vehicle lists.
	 */
	private List<Map<String, Object>> cphmSpinnerList = new ArrayList<Map<String, Object>>();
	private Spinner cphmSpinner;
	/**
	 * Vehicle filter sent with each list request; it stays 0 until a real plate is chosen in the
	 * spinner.
	 */
	private String vhcid = "0";
	/**
	 * vhcidList, imeiList and cphmList are appended together for each vdata entry, so one index
	 * names the same vehicle in all three; mhtypeList and pinzhongList are paired the same way for
	 * each variety. Only httpMHCPHM adds to them.
	 */
	private List<String> vhcidList = new ArrayList<String>();
	private List<String> imeiList= new ArrayList<String>();
	private List<String> mhtypeList = new ArrayList<String>();
	private List<String> pinzhongList = new ArrayList<String>();

	// 未绑定、已绑定的选择部分
	private TextView wbdTextView,ybdTextView,dscTextView;
	private RelativeLayout dscReLativeLay;
	private View wbdLineView,ybdLineView,dscLineView,blackView;
	
	// 棉包溯源的主界面
	private MianBaoSuYuanShouYeBaseAdapter mAdapter;
	private ListView mListView;
	/**
	 * Paging cursor: 0 asks for the first page, otherwise it holds the id of the last row already
	 * merged.
	 */
	private String lastid = "0";// 加载的条目id
	/**
	 * Page size sent to the server; the merge in httpData compares row counts against a literal 15
	 * rather than this field.
	 */
	private String tiao = "15";// 加载的条目条数
	private String bdid = "0";// 0为未绑定的，1为已绑定的，2为待上传的
	/**
	 * Each httpData call takes the next value and captures it, and a response whose captured value
	 * differs is dropped. It is read and written only on the main thread.
	 */
	private int loadSeq = 0;//请求序号，只并最新一次请求回来的行
	/**
	 * One-element list handed to the adapter and changed in place with set(0, ...), never
	 * reassigned, so the adapter keeps holding the list that carries the current tab flag.
	 */
	private List<String> bzList = new ArrayList<String>();
	/**
	 * Rows shared with the adapter. Each data row holds imei, phototime, cphm, ymmzj, jlr and id
	 * at indexes 0 to 5; after a merge the final row is a one-element 有 or 无 marker.
	 */
	private List<List<String>> dataList = new ArrayList<List<String>>();
	/**
	 * Rows of the most recent page only: it is cleared before every load, then receives exactly
	 * one page in the merge.
	 */
	private List<List<String>> itemList = new ArrayList<List<String>>();
	private List<String> cphmList = new ArrayList<String>();

	
	/**
	 * Row index saved when a row's bind button is tapped, read back when the request-code-4 scan
	 * result returns.
	 */
	private int bdindex;// 绑定的条目所在的位置下标
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mianbaosuyuanshouye);

		PublicClass publicClass = new PublicClass();
		fuwuqi_url = publicClass.MBSYFUWUQI;// 获取服务器的接口
		SharedPreferences sharedPreferences = getSharedPreferences("userid", Context.MODE_PRIVATE);
		uid = sharedPreferences.getString("userid", null);

		blackImage = (ImageView) findViewById(R.id.shouye_fanhui);
		sysImage = (ImageView) findViewById(R.id.shouye_saoyisao);
		tbImage = (ImageView) findViewById(R.id.shouye_tianxieshuju);
		sxImage = (ImageView) findViewById(R.id.shouye_shuaxin);
		cphmSpinner = (Spinner) findViewById(R.id.mianbaosuyuanshouye_chespinner);

		blackImage.setOnClickListener(this);
		sysImage.setOnClickListener(this);
		tbImage.setOnClickListener(this);
		sxImage.setOnClickListener(this);
		
		blackView = findViewById(R.id.blackview);
		probar = (ProgressBar) findViewById(R.id.probar);
		
		wbdTextView = (TextView) findViewById(R.id.mianbaosuyuanshouye_weibangdingtext);
		ybdTextView = (TextView) findViewById(R.id.mianbaosuyuanshouye_yibangdingtext);
		dscReLativeLay = (RelativeLayout) findViewById(R.id.mianbaosuyuanshouye_daishangchuanrelative);
		dscTextView = (TextView) findViewById(R.id.mianbaosuyuanshouye_daishangchuantext);

		wbdLineView = findViewById(R.id.mianbaosuyuanshouye_weibangdingxian);
		ybdLineView = findViewById(R.id.mianbaosuyuanshouye_yibangdingxian);
		dscLineView = findViewById(R.id.mianbaosuyuanshouye_daishangchuanxian);

		mListView = (ListView) findViewById(R.id.mianbaosuyuanshouye_listView);
		// Seeds index 0 with the unbound flag so the tab handlers can overwrite it with set(0,
		// ...).
		bzList.add("0");// 未绑定、已绑定、待上传的标识，传给适配器
		mAdapter = new MianBaoSuYuanShouYeBaseAdapter(this, dataList, bzList, this);// 条目适配器
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);// Item点击接口
		wbdTextView.setOnClickListener(this);
		ybdTextView.setOnClickListener(this);
		dscReLativeLay.setOnClickListener(this);

		// Without a network the mask is hidden and nothing is requested, so the spinner gets no
		// adapter and the list stays empty unless a tab, refresh or another action starts a load.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			probar.setVisibility(View.GONE);
			return;
		} else {
			// Only the vehicle request starts here; the first list page follows from handler_suc
			// after it succeeds.
			httpMHCPHM();// 获取车牌号码和棉花品种的网络请求
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouye_fanhui:
			finish();
			break;
		case R.id.shouye_saoyisao:
			// Request code 7 opens the scanner in query mode; onActivityResult acts only when it
			// answers with result code 7.
			Intent intent_sys = new Intent(this, CaptureActivity.class);
			intent_sys.putExtra("bz", "棉包溯源cx");
			startActivityForResult(intent_sys, 7);
			break;
		case R.id.shouye_tianxieshuju:
			// Request code 6 opens data entry with the five vehicle and variety lists; result code
			// 6 sends this screen back to the unbound tab and reloads it.
			Intent intent_tx = new Intent(this,MianBaoSuYuanJiaShiYuanLuRuActivity.class);
			intent_tx.putStringArrayListExtra("cphm", (ArrayList<String>) cphmList);
			intent_tx.putStringArrayListExtra("imei", (ArrayList<String>) imeiList);
			intent_tx.putStringArrayListExtra("vhcid", (ArrayList<String>) vhcidList);
			intent_tx.putStringArrayListExtra("mhtype", (ArrayList<String>) mhtypeList);
			intent_tx.putStringArrayListExtra("pinzhong", (ArrayList<String>) pinzhongList);
			startActivityForResult(intent_tx, 6);
			break;
		case R.id.shouye_shuaxin:
			// The pending tab has no server list, so refresh does nothing there.
			if (bdid.equals("2")) {//待上传
				return;
			}
			blackView.setVisibility(View.VISIBLE);
			probar.setVisibility(View.VISIBLE);
			// Resetting lastid to 0 and clearing both lists restarts paging from the first page of
			// the current tab and vehicle.
			lastid = "0";
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			httpData();
			break;
		case R.id.mianbaosuyuanshouye_weibangdingtext://未绑定的
			wbdTextView.setTextColor(getResources().getColor(R.color.title_luse));
			wbdLineView.setBackgroundColor(getResources().getColor(R.color.title_luse));
			ybdTextView.setTextColor(getResources().getColor(R.color.ziti_color));
			ybdLineView.setBackgroundColor(getResources().getColor(R.color.zhonghuise));
			dscTextView.setTextColor(getResources().getColor(R.color.ziti_color));
			dscLineView.setBackgroundColor(getResources().getColor(R.color.zhonghuise));
			blackView.setVisibility(View.VISIBLE);
			probar.setVisibility(View.VISIBLE);
			// bdid selects which list the server returns and is also passed to the detail screen
			// as bz; bzList mirrors it for the adapter.
			bdid = "0";
			lastid = "0";
			bzList.set(0, "0");
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			httpData();
			break;
		case R.id.mianbaosuyuanshouye_yibangdingtext://已绑定的
			ybdTextView.setTextColor(getResources().getColor(R.color.title_luse));
			ybdLineView.setBackgroundColor(getResources().getColor(R.color.title_luse));
			wbdTextView.setTextColor(getResources().getColor(R.color.ziti_color));
			wbdLineView.setBackgroundColor(getResources().getColor(R.color.zhonghuise));
			dscTextView.setTextColor(getResources().getColor(R.color.ziti_color));
			dscLineView.setBackgroundColor(getResources().getColor(R.color.zhonghuise));
			blackView.setVisibility(View.VISIBLE);
			probar.setVisibility(View.VISIBLE);
			bdid = "1";
			lastid = "0";
			bzList.set(0, "1");
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			httpData();
			break;
		case R.id.mianbaosuyuanshouye_daishangchuanrelative://待上传的
			dscTextView.setTextColor(getResources().getColor(R.color.title_luse));
			dscLineView.setBackgroundColor(getResources().getColor(R.color.title_luse));
			wbdTextView.setTextColor(getResources().getColor(R.color.ziti_color));
			wbdLineView.setBackgroundColor(getResources().getColor(R.color.zhonghuise));
			ybdTextView.setTextColor(getResources().getColor(R.color.ziti_color));
			ybdLineView.setBackgroundColor(getResources().getColor(R.color.zhonghuise));
			bdid = "2";
			// It is raised here directly because no httpData call follows to raise it.
			loadSeq++;//还在路上的未绑定、已绑定请求回来的行丢掉
			bzList.set(0, "2");
			dataList.clear();
			itemList.clear();
			// The pending tab shows only a 无 marker, so tapping that row gives the all-loaded
			// toast.
			List<String> list_dsc = new ArrayList<String>();
			list_dsc.add("无");
			dataList.add(list_dsc);
			mAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Called by the adapter when a row's bind button is tapped: it remembers the row and opens the
	 * scanner in bind mode under request code 4.
	 */
	@Override
	public void bangdingclick(int position) {
		bdindex = position;
		Intent intent = new Intent(this, CaptureActivity.class);
		intent.putExtra("bz", "棉包溯源bd");
		startActivityForResult(intent, 4);
	}
	/**
	 * Each request-code and result-code pair is checked on its own; any other combination does
	 * nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == Activity.RESULT_OK) {//扫码绑定棉包编号
			// The scanned text comes back as jg and is forwarded with the saved row's six fields
			// to the bind screen under request code 5.
			String jg = data.getStringExtra("jg");
			Intent intent = new Intent(this, MianBaoSuYuanBangDingActivity.class);
			intent.putExtra("saoresult", jg);
			intent.putStringArrayListExtra("data", (ArrayList<String>)dataList.get(bdindex));
			startActivityForResult(intent, 5);
		}
		// Result code 5 from either the bind screen or the detail screen reloads the current tab
		// from its first page, keeping bdid and vhcid.
		if (requestCode == 5 && resultCode == 5) {//在绑定界面有更新数据操作时重新加载列表
			blackView.setVisibility(View.VISIBLE);
			probar.setVisibility(View.VISIBLE);
			lastid = "0";
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			httpData();
		}
		// Same steps as tapping the unbound tab header, so a newly entered record shows up in the
		// unbound list.
		if (requestCode == 6 && resultCode == 6) {//在加一条数据界面有更新数据操作时重新刷新未绑定
			wbdTextView.setTextColor(getResources().getColor(R.color.title_luse));
			wbdLineView.setBackgroundColor(getResources().getColor(R.color.title_luse));
			ybdTextView.setTextColor(getResources().getColor(R.color.ziti_color));
			ybdLineView.setBackgroundColor(getResources().getColor(R.color.zhonghuise));
			dscTextView.setTextColor(getResources().getColor(R.color.ziti_color));
			dscLineView.setBackgroundColor(getResources().getColor(R.color.zhonghuise));
			blackView.setVisibility(View.VISIBLE);
			probar.setVisibility(View.VISIBLE);
			bdid = "0";
			lastid = "0";
			bzList.set(0, "0");
			dataList.clear();
			itemList.clear();
			mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
			httpData();
		}
		if (requestCode == 7 && resultCode == 7) {//二维码查看界面
			// The query scan result opens the QR view together with the variety lists; that screen
			// is started without a request code, so nothing comes back here.
			String jg = data.getStringExtra("jg");
			Intent intent = new Intent(this, MianBaoSuYuanErWeiMaChaKanActivity.class);
			intent.putExtra("qrcode", jg);
			intent.putStringArrayListExtra("mhtype", (ArrayList<String>) mhtypeList);
			intent.putStringArrayListExtra("pinzhong", (ArrayList<String>) pinzhongList);
			startActivity(intent);
		}
	}
	/**
	 * Only the last row can be a marker. 无 means nothing more to load, 有 fetches the next page
	 * after lastid, and any other row opens its detail using the id at index 5. Example: 15 rows
	 * plus 有 gives size 16, so tapping position 15 loads more.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (position == (dataList.size() - 1) && dataList.get(position).get(0).equals("无")) {
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		} else if (position == (dataList.size() - 1)&& dataList.get(position).get(0).equals("有")) {
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			} else {
				blackView.setVisibility(View.VISIBLE);
				probar.setVisibility(View.VISIBLE);
				// itemList is cleared but dataList is kept, so the merge takes its non-empty
				// branch and replaces the 有 marker with the new rows.
				itemList.clear();
				httpData();
			}
		} else {
			Intent intent = new Intent(this, MianBaoSuYuanXiangQingActivity.class);
			intent.putExtra("bz", bdid);
			intent.putExtra("id", dataList.get(position).get(5));
			intent.putStringArrayListExtra("cphm", (ArrayList<String>) cphmList);
			intent.putStringArrayListExtra("imei", (ArrayList<String>)imeiList);
			intent.putStringArrayListExtra("vhcid", (ArrayList<String>)vhcidList);
			intent.putStringArrayListExtra("mhtype", (ArrayList<String>) mhtypeList);
			intent.putStringArrayListExtra("pinzhong", (ArrayList<String>) pinzhongList);
			startActivityForResult(intent, 5);
		}

	}
	/**
	 * Posts m=list on a worker thread. On ztm 0 it appends each vdata entry to the vehicle lists
	 * and each mhpzdata entry to the variety lists, then signals handler_suc. An empty reply goes
	 * to handler_null and another ztm goes to handler_ztm with the code as obj. A JSONException is
	 * only printed and signals no handler.
	 */
	private void httpMHCPHM() {//获取车牌号的网络请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + bufen_url;
				List<NameValuePair> parameterlist = new ArrayList<NameValuePair>();
				parameterlist.add(new BasicNameValuePair("m", "list"));
				parameterlist.add(new BasicNameValuePair("u", uid));
				String result = new HttpPostRequest(MianBaoSuYuanShouYeActivity.this).httpPostRequest(url, parameterlist);
				MyLog.e("tag", "--结果:" + result);
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
							JSONArray vdataArray = jsonObject.getJSONArray("vdata");
							for (int i = 0; i < vdataArray.length(); i++) {
								JSONObject vdataObject = vdataArray.getJSONObject(i);
								imeiList.add(vdataObject.getString("imei"));
								cphmList.add(vdataObject.getString("cphm"));
								// vhcid arrives as an integer and is kept as text so it can be
								// sent directly as a request parameter.
								vhcidList.add("" + vdataObject.getInt("vhcid"));
							}
							JSONArray mhpzdataArray = jsonObject.getJSONArray("mhpzdata");
							for (int i = 0; i < mhpzdataArray.length(); i++) {
								JSONObject mhpzdataObject = mhpzdataArray.getJSONObject(i);
								pinzhongList.add(mhpzdataObject.getString("pinzhong"));
								mhtypeList.add(""+mhpzdataObject.getInt("mhtype"));
							}
							handler_suc.sendEmptyMessage(2);
						} else {
							Message msg = new Message();
							msg.obj = jsonObject.getString("ztm");
							handler_ztm.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	//加载列表数据
	private void httpData() {
		// Taken on the calling thread, which is the main thread for every caller, before the
		// worker starts; the worker keeps this value for the staleness check.
		final int seq = ++loadSeq;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = fuwuqi_url + bufen_url;
				List<NameValuePair> parameterlist = new ArrayList<NameValuePair>();
				parameterlist.add(new BasicNameValuePair("m", "bdlist"));
				// bdid, vhcid and lastid are read when the worker runs, so they carry the values
				// set just before httpData was called.
				parameterlist.add(new BasicNameValuePair("bdid", bdid));
				parameterlist.add(new BasicNameValuePair("vhcid", vhcid));
				parameterlist.add(new BasicNameValuePair("lastID", lastid));
				parameterlist.add(new BasicNameValuePair("tiao", tiao));
				parameterlist.add(new BasicNameValuePair("u", uid));
				String result = new HttpPostRequest(MianBaoSuYuanShouYeActivity.this).httpPostRequest(url, parameterlist);
				MyLog.e("tag", "结果--:" + result);
				if (result == null || result.length() == 0) {
					handler_null.sendEmptyMessage(0);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
							JSONArray dataArray = jsonObject.getJSONArray("data");
							final List<List<String>> yeList = new ArrayList<List<String>>();//本页的行，交给主线程再并进表
							String yeLastid = null;
							for (int i = 0; i < dataArray.length(); i++) {
								JSONObject weibangdingObject = dataArray.getJSONObject(i);
								List<String> list_child = new ArrayList<String>();
								list_child.add(weibangdingObject.getString("imei"));
								list_child.add(weibangdingObject.getString("phototime"));
								list_child.add(weibangdingObject.getString("cphm"));
								// ymmzj and id are integers in the reply, stored as text so every
								// field of a row is a String.
								list_child.add("" + weibangdingObject.getInt("ymmzj"));
								list_child.add(weibangdingObject.getString("jlr"));
								list_child.add("" + weibangdingObject.getInt("id"));
								yeList.add(list_child);
								// lastid becomes the id of this page's last row (set on the main
								// thread below) and is sent as lastID on the next request; an
								// empty page leaves it unchanged.
								if (i == dataArray.length() - 1) {
									yeLastid = "" + weibangdingObject.getInt("id");
								}
							}
							final String zuihouid = yeLastid;
							// 表只在主线程改：换页签、换车、刷新、绑定或录入后重载时旧请求回来的行丢掉
							handler_lbsuc.post(new Runnable() {
							@Override
							public void run() {
							if (seq != loadSeq)
								return;
							// itemList was cleared before this load, so after this call its size
							// is this page's row count.
							itemList.addAll(yeList);
							if (zuihouid != null)
								lastid = zuihouid;

							// First page: dataList holds no marker yet. Example: 15 rows give 15
							// rows plus 有, 7 rows give 7 rows plus 无, and no rows give just 无.
							if (dataList.size() == 0) {
								if (itemList.size() == 0) {
									List<String> list_child = new ArrayList<String>();
									list_child.add("无");
									dataList.add(list_child);
								} else if (itemList.size() == 15) {
									dataList.addAll(itemList);
									List<String> list_child = new ArrayList<String>();
									list_child.add("有");
									dataList.add(list_child);
								} else if (itemList.size() < 15) {
									dataList.addAll(itemList);
									List<String> list_child = new ArrayList<String>();
									list_child.add("无");
									dataList.add(list_child);
								} else {
									dataList.addAll(itemList);
									List<String> list_child = new ArrayList<String>();
									list_child.add("无");
									dataList.add(list_child);
								}
							} else {
								// Later page: the previous 有 marker is the last row, so it is
								// removed before the page and a new marker are appended. Example:
								// 15 rows plus 有, followed by a 4-row page, becomes 19 rows plus
								// 无.
								if (itemList.size() == 0) {
									dataList.remove(dataList.size() - 1);
									List<String> list_child = new ArrayList<String>();
									list_child.add("无");
									dataList.add(list_child);
								} else if (itemList.size() == 15) {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> list_child = new ArrayList<String>();
									list_child.add("有");
									dataList.add(list_child);
								} else if (itemList.size() < 15) {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> list_child = new ArrayList<String>();
									list_child.add("无");
									dataList.add(list_child);
								} else {
									dataList.remove(dataList.size() - 1);
									dataList.addAll(itemList);
									List<String> list_child = new ArrayList<String>();
									list_child.add("无");
									dataList.add(list_child);
								}
							}
							//已在主线程：直接交给 handler_lbsuc 收起遮罩、通知适配器
							handler_lbsuc.handleMessage(handler_lbsuc.obtainMessage(2));
							}
							});
						} else {
							handler_ztm.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Created during construction on the main thread, so its messages run there; it only shows a
	 * toast and leaves the mask as it is.
	 */
	private Handler handler_null = new Handler() {//服务器的异常
		@Override
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(MianBaoSuYuanShouYeActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Shows the value carried in msg.obj as the status code.
	 */
	private Handler handler_ztm = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String ztm = (String) msg.obj;
			Toast.makeText(MianBaoSuYuanShouYeActivity.this, "ztm为" + ztm,Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Runs on the main thread after httpMHCPHM has filled the lists. It builds the spinner rows,
	 * placeholder first and then one per plate, and starts the first list load.
	 */
	private Handler handler_suc = new Handler() {//获取到车牌号码的服务器的结果正常
		public void handleMessage(android.os.Message msg) {
			Map<String, Object> item = new HashMap<String, Object>();//Spinner车牌号码的选择适配器
			item.put("title", "请选择");
			cphmSpinnerList.add(item);
			for (int i = 0; i < cphmList.size(); i++) {
				Map<String, Object> item1 = new HashMap<String, Object>();
				item1.put("title",cphmList.get(i));
				cphmSpinnerList.add(item1);
			}
			cphmSpinnerAdapter = new SimpleAdapter(MianBaoSuYuanShouYeActivity.this, cphmSpinnerList,
					R.layout.item_spinner_baizi, new String[] { "title" },
					new int[] { R.id.spinner_item });
			cphmSpinner.setAdapter(cphmSpinnerAdapter);
			cphmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//Spinner车牌号码的选择接口
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
					// Position 0 is the placeholder and never triggers a load; the first page
					// comes from the httpData call after this listener is set.
					if (position == 0) {
						return;
					}
					// On the pending tab a selection is ignored entirely, vhcid included, so the
					// chosen plate is not stored for the other tabs.
					if (!bdid.equals("2")) {
						blackView.setVisibility(View.VISIBLE);
						probar.setVisibility(View.VISIBLE);
						lastid = "0";
						// Example: position 2 is the second plate, so its id is read from
						// vhcidList index 1.
						vhcid = vhcidList.get(position - 1);
						dataList.clear();
						itemList.clear();
						mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
						httpData();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			httpData();//获取到车牌号码，再请求列表数据
		};
	};
	/**
	 * Only the merge in httpData calls this, directly on the main thread, after changing dataList.
	 */
	private Handler handler_lbsuc = new Handler() {//加载列表数据handler方法
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			probar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	
	/**
	 * Returns true only when the context is non-null and its active network is both connected and
	 * available; no active network gives false.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				return activeNetInfo.isAvailable();
			}
		}
		return false;
	}
}
