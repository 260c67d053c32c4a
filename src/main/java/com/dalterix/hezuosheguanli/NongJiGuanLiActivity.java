/*
 * Shows a paged list of the user's farm machines from the server and offers per-machine actions on
 * it. httpData fetches 15 rows at a time for the tab-selected leixing on a worker thread. The page
 * is merged into dataList on the main thread, with one trailing 有/无 marker row. httpImage then
 * walks that page one image at a time, filling imageBitList in the same order as the rows. A long
 * press stores the row index in caxb, and the overlay menu's actions read the machine id from
 * column 9 of that row. Results come back through main-thread Handlers that hide the overlay, show
 * a toast, or reload from lastid "0" after a successful change.
 */
package com.dalterix.hezuosheguanli;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.karics.library.zxing.android.CaptureActivity;
import com.dalterix.adapter.NongJiGuanLiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.ZuoYeLeiBieAddDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NongJiGuanLiActivity extends BaseActivity implements OnItemClickListener,OnItemLongClickListener,OnClickListener{

	/**
	 * Position in dataList of the row last long-pressed. Every menu action reads
	 * dataList.get(caxb).get(9) as the machine id, so it must be set before the menu opens.
	 */
	private int caxb;
	/**
	 * Holds the intent extra "bz". The value "nongyou" selects the other preferences file for the
	 * user id and disables the long-press menu. The value is also passed on to the add screen.
	 */
	private String chuan_bz;
	/**
	 * Base URL; endpoint names such as "HzsVehicle.do" are appended to it directly.
	 */
	private String fuwuqi_url;
	private String uid;
	/**
	 * Scheme and host of fuwuqi_url plus "/", used as the root for photo downloads.
	 */
	private String imagehttp_url;
	private ImageView blackImage;
	private TextView biaotiText;
	private TextView rightText;
	private ProgressBar proBar;
	private ListView mListView;
	private View blackView;
	private NongJiGuanLiBaseAdapter mAdapter;
	private RadioGroup mRadioGroup;
	private RadioButton mRadio_dongli;
	private RadioButton mRadio_jiju;
	private RadioButton mRadio_jijubiaoqian;
	private View dialogBlackView;
	private LinearLayout dialogLinear;
	private TextView spzbText;
	private TextView wxbyText;
	private TextView syjlText;
	private TextView zycxText;
	private TextView sysbdText;
	private TextView sdsrbdText;
	private TextView shanchuText;
	private ZuoYeLeiBieAddDialog zylbDialog;
	/**
	 * Page size sent to the server. The merge in httpData compares page sizes with the literal 15,
	 * so the two must change together.
	 */
	private String tiao="15";
	/**
	 * Id of the last row already loaded, sent as lastId; "0" asks for the first page.
	 */
	private String lastid="0";
	/**
	 * Tab selector sent to the server: "0", "1" or "2" for the three radio buttons.
	 */
	private String leixing="0";
	// Only the response to the latest httpData call is applied.
	private int loadSeq=0;
	/**
	 * Holds one entry per loaded machine row, in row order, with null where an image failed; the
	 * list is shared with the adapter.
	 */
	private List<Bitmap> imageBitList;
	/**
	 * Index into itemList of the image that httpImage fetches next.
	 */
	private int imgindex=0;
	/**
	 * Rows shown by the adapter: all loaded machine rows, followed by exactly one marker row once
	 * a load finishes.
	 */
	private List<List<String>> dataList;
	/**
	 * Holds only the rows of the latest page. Callers clear it before each load, so the image
	 * chain covers just that page.
	 */
	private List<List<String>> itemList;
	/**
	 * When nonzero, onResume reloads from the first page. It is set when leaving for the add or
	 * scan screens and cleared when opening the map.
	 */
	private int sxbz=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, which would otherwise make it
		// throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongjiguanli);
		CloseActivityClass.activityList.add(this);
		Intent mIntent=getIntent();
		chuan_bz=mIntent.getStringExtra("bz");
		// equals is called on chuan_bz here, so callers must supply the "bz" extra. If the userid
		// key is absent, uid stays empty.
		if (chuan_bz.equals("nongyou")) {
			SharedPreferences spf=getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE);
			uid=spf.getString("userid", "");
		}else {
			SharedPreferences spf=getSharedPreferences("hzszhlogin_success", Context.MODE_PRIVATE);
			uid=spf.getString("userid2", "");
		}
		PublicClass mpublic=new PublicClass();
		fuwuqi_url=mpublic.TDFUWUQI;
		String[] strarr=fuwuqi_url.split("//");
		String[] imagestrarr=strarr[1].split("/");
		imagehttp_url=strarr[0]+"//"+imagestrarr[0]+"/";
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("机务管理");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightText=(TextView) findViewById(R.id.biaoti_title_right);
		rightText.setText("添加");
		rightText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Makes onResume reload, so a machine added on the next screen shows up.
				sxbz=1;
				Intent mIntent=new Intent(NongJiGuanLiActivity.this, NongJiGuanLiTianJiaActivity.class);
				mIntent.putExtra("bz", chuan_bz);
				startActivity(mIntent);
			}
		});
		blackView=findViewById(R.id.nongjiguanli_blackview);
		proBar=(ProgressBar) findViewById(R.id.nongjiguanli_probar);
		mRadioGroup=(RadioGroup) findViewById(R.id.nongjiguanli_radiogroup);
		mRadio_dongli=(RadioButton) findViewById(R.id.nongjiguanli_radio_dongli);
		mRadio_jiju=(RadioButton) findViewById(R.id.nongjiguanli_radio_jiju);
		mRadio_jijubiaoqian=(RadioButton) findViewById(R.id.nongjiguanli__radio_jijubiaoqian);
		mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// All three tabs take the same steps: check the network, show the overlay, set
				// leixing, restart from lastid "0", and clear all three lists before loading.
				switch (checkedId) {
				case R.id.nongjiguanli_radio_dongli:
					if (!isNetConnected(NongJiGuanLiActivity.this)) {
						Toast.makeText(NongJiGuanLiActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
						return;
					}
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					leixing="0";
					lastid="0";
					// imageBitList is cleared together with the rows so that images stay aligned
					// with their rows.
					imageBitList.clear();
					dataList.clear();
					itemList.clear();
					mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
					// httpData bumps loadSeq, so a reply still pending from the previous tab is
					// discarded.
					httpData();
					break;
				case R.id.nongjiguanli_radio_jiju:
					if (!isNetConnected(NongJiGuanLiActivity.this)) {
						Toast.makeText(NongJiGuanLiActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
						return;
					}
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					leixing="1";
					lastid="0";
					imageBitList.clear();
					dataList.clear();
					itemList.clear();
					mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
					httpData();
					break;
				case R.id.nongjiguanli__radio_jijubiaoqian:
					if (!isNetConnected(NongJiGuanLiActivity.this)) {
						Toast.makeText(NongJiGuanLiActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
						return;
					}
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					leixing="2";
					lastid="0";
					imageBitList.clear();
					dataList.clear();
					itemList.clear();
					mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
					httpData();
					break;
				}
			}
		});
		dialogBlackView=findViewById(R.id.nongjiguanli_dialogblackview);
		dialogLinear=(LinearLayout) findViewById(R.id.nongjiguanli_dialogLinear);
		spzbText=(TextView) findViewById(R.id.nongjiguanli_shipinzhibo);
		wxbyText=(TextView) findViewById(R.id.nongjiguanli_weixiubaoyang);
		syjlText=(TextView) findViewById(R.id.nongjiguanli_shiyongjilu);
		zycxText=(TextView) findViewById(R.id.nongjiguanli_zuoyechaxun);
		sysbdText=(TextView) findViewById(R.id.nongjiguanli_sysnjbd);
		sdsrbdText=(TextView) findViewById(R.id.nongjiguanli_srsbhnjbd);
		shanchuText=(TextView) findViewById(R.id.nongjiguanli_shanchu);
		dialogBlackView.setOnClickListener(this);
		spzbText.setOnClickListener(this);
		wxbyText.setOnClickListener(this);
		syjlText.setOnClickListener(this);
		zycxText.setOnClickListener(this);
		sysbdText.setOnClickListener(this);
		sdsrbdText.setOnClickListener(this);
		shanchuText.setOnClickListener(this);
		imageBitList=new ArrayList<Bitmap>();
		dataList=new ArrayList<>();
		itemList=new ArrayList<>();
		mListView=(ListView) findViewById(R.id.nongjiguanli_listView);
		// The adapter holds these same list objects. Later code therefore changes them in place
		// and calls notifyDataSetChanged, and never replaces them.
		mAdapter=new NongJiGuanLiBaseAdapter(this,dataList,imageBitList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		// Without a network the overlay is hidden, and nothing loads until a tab change, a resume
		// reload or a row tap.
		if (!isNetConnected(this)) {
			Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			return;
		}
		httpData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, where sxbz is still 0, so the first load is not
		// repeated.
		if (sxbz!=0) {
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			lastid="0";
			dataList.clear();
			itemList.clear();
			imageBitList.clear();
			mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
			httpData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the dimmed backdrop closes the menu without taking an action.
		case R.id.nongjiguanli_dialogblackview:
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			break;
			
		case R.id.nongjiguanli_shipinzhibo:
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			Toast.makeText(NongJiGuanLiActivity.this, "暂停无直播", Toast.LENGTH_SHORT).show();
			break;
			
		case R.id.nongjiguanli_weixiubaoyang:
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			Intent wxJlIntent=new Intent(NongJiGuanLiActivity.this,NongJiGuanLiWXJLActivity.class);
			wxJlIntent.putExtra("url", fuwuqi_url);
			wxJlIntent.putExtra("uid", uid);
			wxJlIntent.putExtra("id", dataList.get(caxb).get(9));
			startActivity(wxJlIntent);
			break;
			
		case R.id.nongjiguanli_shiyongjilu:
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			Intent syJlIntent=new Intent(NongJiGuanLiActivity.this,NongJiGuanLiSYJLActivity.class);
			syJlIntent.putExtra("url", fuwuqi_url);
			syJlIntent.putExtra("uid", uid);
			syJlIntent.putExtra("id", dataList.get(caxb).get(9));
			startActivity(syJlIntent);
			break;
			
		case R.id.nongjiguanli_zuoyechaxun:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}
			Intent zyIntent=new Intent(NongJiGuanLiActivity.this,ZuoYeChaXunWebViewActivity.class);
			startActivity(zyIntent);
			break;
			
		case R.id.nongjiguanli_sysnjbd:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}
			// Set so that returning from the scanner reloads the list with the new binding.
			sxbz=1;
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			Intent scIntent=new Intent(NongJiGuanLiActivity.this,CaptureActivity.class);
			scIntent.putExtra("bz", "农机绑定");
			scIntent.putExtra("njid",dataList.get(caxb).get(9));
			startActivity(scIntent);
			break;
			
		case R.id.nongjiguanli_srsbhnjbd:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			// A new dialog is built each time, and the listeners below reach this instance through
			// the field.
			zylbDialog=null;
			zylbDialog=new ZuoYeLeiBieAddDialog(this,"输入设备号");
			zylbDialog.setOnPositiveListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					EditText kouLingEidt=zylbDialog.getEditKouLing();
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// The entered text is sent as typed; an empty entry still goes to the server.
					httpNongJiBangDing(kouLingEidt.getText().toString());
					zylbDialog.dismiss();
				}
			});
			
			zylbDialog.setOnNegativeListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					zylbDialog.dismiss();
				}
			});
			zylbDialog.show();
			break;
			
		case R.id.nongjiguanli_shanchu:
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
				return;
			}
			dialogBlackView.setVisibility(View.GONE);
			dialogLinear.setVisibility(View.GONE);
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("确定要删除?");
			builder.setCancelable(false);
			builder.setPositiveButton("删除",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletion needs a second confirmation, and only that dialog's positive button
					// sends the request.
					twoTiShiDialog();
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			builder.create().show();
			break;
		}
	}
	
	/**
	 * Posts m=setimei with the entered device number, the machine id from row caxb and uid. ztm
	 * "0" goes to handler_delsucc, which reloads the list. Any other ztm goes to handler_otherztm,
	 * and an empty or non-JSON reply goes to handler_null.
	 */
	private void httpNongJiBangDing(final String imei) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String suburl=fuwuqi_url+"HzsVehicle.do";
				List<NameValuePair> paramarr=new ArrayList<>();
				paramarr.add(new BasicNameValuePair("m", "setimei"));
				paramarr.add(new BasicNameValuePair("imei", imei));
				// dataList is read from the worker thread, so caxb must still point at the chosen
				// row when this runs.
				paramarr.add(new BasicNameValuePair("id", dataList.get(caxb).get(9)));
				paramarr.add(new BasicNameValuePair("u", uid));
				HttpPostRequest mPostRequest=new HttpPostRequest(NongJiGuanLiActivity.this);
				String httpReString=mPostRequest.httpPostRequest(suburl, paramarr);
				MyLog.e("tag", "结果:"+httpReString);
				if (httpReString==null||httpReString.length()==0) {
					handler_null.sendEmptyMessage(0);
				}else {
					try {
						JSONObject mJsonObject=new JSONObject(httpReString);
						String ztmstring=mJsonObject.getString("ztm");
						if (ztmstring.equals("0")) {
							handler_delsucc.sendEmptyMessage(3);
						}else {
							Message ztmMessage=new Message();
							ztmMessage.obj=ztmstring;
							handler_otherztm.sendMessage(ztmMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	/**
	 * Requests one page on a worker thread and parses it into a local list. It then hands the
	 * merge to the main thread through handler_ztmzq.post. After the merge, message 1 to the same
	 * handler starts the image chain.
	 */
	private void httpData() {
		// Captured per call so the main-thread part can compare it with loadSeq. For example, a
		// tab switch during a load leaves seq 1 against loadSeq 2, and the first reply is dropped.
		final int seq=++loadSeq;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// lastid and leixing are read here, on the worker thread, when the request is
				// built.
				String suburl=fuwuqi_url+"HzsVehicle.do?m=list&tiao="+tiao+"&lastId="+lastid+"&leixing="+leixing+"&u="+uid;
				HttpGetRequest mGetRequest=new HttpGetRequest(NongJiGuanLiActivity.this);
				String httpReString=mGetRequest.httpGetRequest(suburl);
				MyLog.e("tag", "结果:"+httpReString);
				if (httpReString==null||httpReString.length()==0) {
					handler_null.sendEmptyMessage(0);
				}else {
					try {
						JSONObject mJsonObject=new JSONObject(httpReString);
						String ztmstring=mJsonObject.getString("ztm");
						if (ztmstring.equals("0")) {
							JSONArray mJsonArray=mJsonObject.getJSONArray("data");
							// 后台线程只把这一页放进局部表，适配器的表和 lastid 在主线程改
							final List<List<String>> pageList=new ArrayList<>();
							// Starts from the current lastid, so an empty page leaves the cursor
							// unchanged.
							String pageLastid=lastid;
							for (int i = 0; i < mJsonArray.length(); i++) {
								JSONObject itemJsonObject=mJsonArray.getJSONObject(i);
								List<String> itemStringList=new ArrayList<>();
								// Columns are in fixed order: 0 imei, 1 suoyouren, 2 mingcheng, 3
								// goumaishijian, 4 rusheshijian, 5 xh, 6 jiage, 7 jingxiaoshang, 8
								// photo, 9 id. httpImage reads column 8 and the menu actions read
								// column 9.
								itemStringList.add(itemJsonObject.getString("imei"));
								itemStringList.add(itemJsonObject.getString("suoyouren"));
								itemStringList.add(itemJsonObject.getString("mingcheng"));
								itemStringList.add(itemJsonObject.getString("goumaishijian"));
								itemStringList.add(itemJsonObject.getString("rusheshijian"));
								itemStringList.add(itemJsonObject.getString("xh"));
								// jiage is stored as the text of a double, so 1200 becomes
								// "1200.0".
								itemStringList.add(""+itemJsonObject.getDouble("jiage"));
								itemStringList.add(itemJsonObject.getString("jingxiaoshang"));
								itemStringList.add(itemJsonObject.getString("photo"));
								itemStringList.add(""+itemJsonObject.getInt("id"));
								pageList.add(itemStringList);
								// The id of the final element becomes the cursor for the next
								// page.
								if (i==mJsonArray.length()-1) {
									pageLastid=itemJsonObject.getInt("id")+"";
								}
							}
							final String xinLastid=pageLastid;
							handler_ztmzq.post(new Runnable() {
								@Override
								public void run() {
							// A reply to a request made before a tab switch or reload is dropped.
							if (seq!=loadSeq) {
								return;
							}
							// Every caller clears itemList before httpData, so after this line it
							// holds just this page.
							itemList.addAll(pageList);
							lastid=xinLastid;
							// the last row marks whether more pages can be loaded ("有") or not ("无")
							if (dataList.size()==0) {
								if (itemList.size()==0) {
									List<String> whList=new ArrayList<>();
									whList.add("无");
									dataList.add(whList);
								}else if (itemList.size()==15) {
									dataList.addAll(itemList);
									List<String> whList=new ArrayList<>();
									whList.add("有");
									dataList.add(whList);
								}else if (itemList.size()<15) {
									dataList.addAll(itemList);
									List<String> whList=new ArrayList<>();
									whList.add("无");
									dataList.add(whList);
								}else {
									dataList.addAll(itemList);
									List<String> whList=new ArrayList<>();
									whList.add("无");
									dataList.add(whList);
								}
							}else {
								if (itemList.size()==0) {
									// The previous marker is always the last element, so removing
									// index size-1 drops it before the new rows are appended.
									dataList.remove(dataList.size()-1);
									List<String> whList=new ArrayList<>();
									whList.add("无");
									dataList.add(whList);
								}else if (itemList.size()==15) {
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> whList=new ArrayList<>();
									whList.add("有");
									dataList.add(whList);
								}else if (itemList.size()<15) {
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> whList=new ArrayList<>();
									whList.add("无");
									dataList.add(whList);
								}else {
									dataList.remove(dataList.size()-1);
									dataList.addAll(itemList);
									List<String> whList=new ArrayList<>();
									whList.add("无");
									dataList.add(whList);
								}
							}
							mAdapter.notifyDataSetChanged();
							// This message is queued behind the current runnable, so handleMessage
							// sees the merged lists.
							handler_ztmzq.sendEmptyMessage(1);
								}
							});
						}else if (ztmstring.equals("000103")) {
							handler_ztmcanshu.sendEmptyMessage(2);
						}else {
							Message ztmMessage=new Message();
							ztmMessage.obj=ztmstring;
							handler_ztmother.sendMessage(ztmMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Fetches the photo for itemList.get(imgindex) on a worker thread. A blank photo field, a
	 * non-200 status or an exception sends handler_fail; a 200 reply sends the decoded bitmap to
	 * handler_succ. Both handlers advance imgindex and call this method again, so images load one
	 * at a time in row order.
	 */
	private void httpImage() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (itemList.get(imgindex).get(8).equals("")) {
					handler_fail.sendEmptyMessage(0);
				}else {
					try {
						// The photo field may list several comma-separated names. Only the first
						// is loaded, from photos2/ under the host root.
						String[] strarr=itemList.get(imgindex).get(8).split(",");
						String imgsuburl="photos2/"+strarr[0];
						String urlString=imagehttp_url+imgsuburl;
						MyLog.e("tag", "--------"+urlString);
						URL url=new URL(urlString);
						HttpURLConnection connection=(HttpURLConnection) url.openConnection();
						connection.setConnectTimeout(8000);
						connection.setRequestMethod("GET");
						MyLog.e("tag", "状态码:"+connection.getResponseCode());
						if (connection.getResponseCode()==200) {
							InputStream inputStream=connection.getInputStream();
							// decodeStream returns null for data it cannot decode, and that null
							// is added the same way as a failed image.
							Bitmap bitmap=BitmapFactory.decodeStream(inputStream);
							Message succMessage=new Message();
							succMessage.obj=bitmap;
							handler_succ.sendMessage(succMessage);
						}else {
							handler_fail.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						//连不上、超时：同取不到图，放空位接着取下一张，最后收起遮罩
						handler_fail.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only the last row can be a marker. "无" shows a toast, and "有" loads the next page. Any
		// other row opens the map screen.
		if (position==dataList.size()-1&&dataList.get(position).get(0).equals("无")) {
			Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
		}else if (position==dataList.size()-1&&dataList.get(position).get(0).equals("有")) {
			if (!isNetConnected(this)) {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Clearing itemList leaves it holding only the next page, which the image chain then
			// walks; dataList keeps the earlier pages.
			itemList.clear();
			httpData();
		}else {
			// Clears the reload flag, so returning from the map keeps the pages already loaded.
			sxbz=0;
			Intent mIntent=new Intent(this, NongJiGuanLiCheLiangMapActivity.class);
			startActivity(mIntent);
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// For this user kind the menu is never shown. Returning true still consumes the press, so
		// no item click follows.
		// 最后一行是“有”/“无”的标记行，没有农机（没有 id），也不弹菜单
		if (chuan_bz.equals("nongyou")||position==dataList.size()-1) {
			return true;
		}
		// Stored for the menu actions, which run later from onClick.
		caxb=position;
		dialogBlackView.setVisibility(View.VISIBLE);
		dialogLinear.setVisibility(View.VISIBLE);
		return true;
	}
	
	private void twoTiShiDialog() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("二次确认，真的要删除?");
		builder.setCancelable(false);
		builder.setPositiveButton("删除",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The network is checked again at the moment of deleting, since time may have
				// passed since the first dialog.
				if (!isNetConnected(NongJiGuanLiActivity.this)) {
					Toast.makeText(NongJiGuanLiActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
					return;
				}
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				httpShanChuData();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}

	private void httpShanChuData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Deletes the machine in row caxb with GET m=del. Its results go to the same
				// handlers as binding.
				String suburl=fuwuqi_url+"HzsVehicle.do?m=del&id="+dataList.get(caxb).get(9)+"&u="+uid;
				HttpGetRequest mGetRequest=new HttpGetRequest(NongJiGuanLiActivity.this);
				String httpReString=mGetRequest.httpGetRequest(suburl);
				MyLog.e("tag", "结果:"+httpReString);
				if (httpReString==null||httpReString.length()==0) {
					handler_null.sendEmptyMessage(0);
				}else {
					try {
						JSONObject mJsonObject=new JSONObject(httpReString);
						String ztmstring=mJsonObject.getString("ztm");
						if (ztmstring.equals("0")) {
							handler_delsucc.sendEmptyMessage(3);
						}else {
							Message ztmMessage=new Message();
							ztmMessage.obj=ztmstring;
							handler_otherztm.sendMessage(ztmMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						//回复不是 JSON（如服务器出错的文字）或缺字段：同回复为空，收起遮罩并提示
						handler_null.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}
	
	/**
	 * Returns false for a null context or when there is no active network. Otherwise the network
	 * must be both connected and available.
	 */
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * These field Handlers are created without a Looper, so they bind to the thread that builds
	 * the activity, the main thread. Worker threads use them to reach the UI.
	 */
	private Handler handler_ztmother=new Handler(){
		public void handleMessage(Message msg) {
			String ztmString=(String) msg.obj;
			Toast.makeText(NongJiGuanLiActivity.this, "ztm为"+ztmString, Toast.LENGTH_SHORT).show();
		};
	};
	private Handler handler_ztmcanshu=new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(NongJiGuanLiActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * Runs after a page merge. If dataList holds only the marker row, there are no images, so the
	 * overlay is hidden here. Otherwise the image chain starts at index 0 and hides the overlay
	 * when it ends.
	 */
	private Handler handler_ztmzq=new Handler(){
		public void handleMessage(Message msg) {
			mAdapter.notifyDataSetChanged();
			if (dataList.size()==1) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}else {
				if (itemList.size()>0) {
					imgindex=0;
					httpImage();
				}
			}
		};
	};
	private Handler handler_succ=new Handler(){
		public void handleMessage(Message msg) {
			Bitmap mBitmap=(Bitmap) msg.obj;
			// Appending keeps imageBitList aligned with dataList, because each page's images
			// arrive in itemList order after those of all earlier pages.
			imageBitList.add(mBitmap);
			mAdapter.notifyDataSetChanged();
			imgindex++;
			// Example: for a page of 7, the chain stops once imgindex reaches 7, and the overlay
			// is hidden.
			if (imgindex<itemList.size()) {
				httpImage();
			}else {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
		};
	};
	private Handler handler_fail=new Handler(){
		public void handleMessage(Message msg) {
			// The null placeholder keeps later images at their correct row positions.
			imageBitList.add(null);
			imgindex++;
			if (imgindex<itemList.size()) {
				httpImage();
			}else {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
			}
		};
	};
	/**
	 * Shared success path for binding and deleting. It resets to the first page of the current tab
	 * and reloads, and the overlay stays up until that load ends.
	 */
	private Handler handler_delsucc=new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(NongJiGuanLiActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
			lastid="0";
			dataList.clear();
			itemList.clear();
			imageBitList.clear();
			mAdapter.notifyDataSetChanged();//表清空了，ListView 的行数跟着改
			httpData();
		};
	};
	/**
	 * Failure path for binding and deleting. It hides the overlay and shows the server's ztm.
	 */
	private Handler handler_otherztm=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztmString=(String) msg.obj;
			Toast.makeText(NongJiGuanLiActivity.this, "操作失败,ztm为"+ztmString, Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * Receives empty or unparseable replies from all three request methods.
	 */
	private Handler handler_null=new Handler(){
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(NongJiGuanLiActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
		};
	};
}
