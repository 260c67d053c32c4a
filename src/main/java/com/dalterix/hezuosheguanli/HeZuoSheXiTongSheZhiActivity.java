/*
 * Shows and edits one server-side settings list picked by the int extra bz: clients (1), projects
 * (4), users holding one of three qx permissions (3, 5, 6) or module entries of type 4 (7). Every
 * request runs on a new thread, reads a JSON reply whose ztm field is "0" on success, and reports
 * back through Handler fields bound to the main thread, which hide the overlay (blackView,
 * proBar), show a toast and refresh the ListView. For the user kinds, all users are fetched first
 * to fill the multi-select pane, and only then is the list itself fetched; adding users means
 * ticking names in that pane and posting their ids. For the other kinds the add row opens a form
 * dialog whose fields become POST parameters. A long press deletes a row after two confirmations,
 * and each successful add or delete clears the list and fetches it again.
 */
package com.dalterix.hezuosheguanli;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.DuoXuanKuangBaseAdapter;
import com.dalterix.adapter.XiTongSheZhiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.WangLaiKeHuAddDialog;
import com.dalterix.other.XiangMuSheZhiAddDialog;
import com.dalterix.other.ZhangHuXinXiAddDialog;
import com.dalterix.other.ZuoYeLeiBieAddDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for three roles: onClick serves the back image, the add row and
 * the pane's two buttons; onItemLongClick serves the main list; onItemClick serves only the
 * multi-select list.
 */
public class HeZuoSheXiTongSheZhiActivity extends BaseActivity implements OnClickListener,OnItemLongClickListener,OnItemClickListener{
	private ImageView blackImage;
	private View blackView;
	private ProgressBar proBar;
	/**
	 * uid is appended to every URL; all_url is the list URL chosen by bz in onCreate and reused by
	 * every later refetch.
	 */
	private String uid,fuwuqi_url,all_url;
	private ListView mListView;
	private TextView biaotiText;
	private XiTongSheZhiBaseAdapter mAdapter;
	/**
	 * Parallel lists: dataList holds the names shown by mAdapter, and iddataList holds the server
	 * id at the same index, which a delete reads by row position.
	 */
	private List<String> dataList,iddataList;
	/**
	 * Chooses the kind of list; a value other than 1, 3, 4, 5, 6 or 7 matches no case, so no list,
	 * save or delete URL gets set.
	 */
	private int bz;
	/**
	 * The delete URL is built in twoTiShiDialog and the save URL just before each httpUpdateBaocun
	 * call; worker threads read these fields, so each must be set before its thread starts.
	 */
	private String all_scurl,all_bcurl;
	/**
	 * Position of the long-pressed row, kept for the second confirmation dialog.
	 */
	private int scindex;
	private LinearLayout addLinear,duoxuanLayout;
	private ListView duoxuanListView;
	private Button quxiaoBu,quedingBu;
	/**
	 * duoXuanList, dxclickLsit and duoxuanidList are parallel: name, ticked flag and user id at
	 * each index, always added to together on the main thread.
	 */
	private List<String> duoXuanList;
	private List<Boolean> dxclickLsit;
	private DuoXuanKuangBaseAdapter duoxuanAdapter;
	
	private ZuoYeLeiBieAddDialog zylbDialog;
	private WangLaiKeHuAddDialog wlkhDialog;
	private XiangMuSheZhiAddDialog xmszDialog;
	private ZhangHuXinXiAddDialog zhxxDialog;
	private List<String> duoxuanidList;
	/**
	 * POST parameters for the next save; cleared when the add row is tapped and then filled by the
	 * dialog or pane that follows.
	 */
	private List<NameValuePair> bcparams = new ArrayList<NameValuePair>();//保存参数
	private int bzindex = 1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView for the no-title feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hzsxitongshezhi);
		CloseActivityClass.activityList.add(this);
		// An empty default leaves uid empty in every URL when no login id was saved.
		SharedPreferences preferences = this.getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
		uid = preferences.getString("userid2", "");
		// Base server address; every URL in this class is built on it.
		fuwuqi_url = new PublicClass().TDFUWUQI;
		
		Intent intent = getIntent();
		// A missing extra gives 0, which matches no case below.
		bz = intent.getIntExtra("bz", 0);
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackView = findViewById(R.id.hzsxitongshezhi_blackview);
		proBar = (ProgressBar)findViewById(R.id.hzsxitongshezhi_probar);
		
		addLinear = (LinearLayout)findViewById(R.id.hzxxitongshezhi_addLinear);
		addLinear.setOnClickListener(this);
		
		biaotiText.setText("系统设置");
		
		blackImage.setOnClickListener(this);
		dataList = new ArrayList<String>();
		iddataList = new ArrayList<String>();
		mListView = (ListView)findViewById(R.id.hzxxitongshezhi_listView);
		// Code below only changes dataList in place, never replaces it, and then calls
		// notifyDataSetChanged on this adapter.
		mAdapter = new XiTongSheZhiBaseAdapter(this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemLongClickListener(this);
		
		// Without a connection no download starts and all_url stays unset; the multi-select
		// views and lists below are still initialised.
		if(!isNetConnected(HeZuoSheXiTongSheZhiActivity.this)){
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}else {
			// 3, 5 and 6 use the same server call and differ only in the qx value.
			switch (bz) {
			case 1:
				all_url = fuwuqi_url+"HzsXiTongSheZhi.do?method=kehu&m=list&u="+uid;
				break;
			case 4:
				all_url = fuwuqi_url+"HzsXiTongSheZhi.do?method=xiangmu&m=list&u="+uid;
				break;
			case 5:
				all_url = fuwuqi_url+"HzsXiTongSheZhi.do?method=user&m=listByQx&qx=2000_2&u="+uid;
				break;
			case 6:
				all_url = fuwuqi_url+"HzsXiTongSheZhi.do?method=user&m=listByQx&qx=2000_3&u="+uid;
				break;
			case 3:
				all_url = fuwuqi_url+"HzsXiTongSheZhi.do?method=user&m=listByQx&qx=2000_4&u="+uid;
				break;
			case 7:
				all_url = fuwuqi_url+"HzsXiTongSheZhi.do?method=module&m=list&type=4&u="+uid;
				break;
			default:
				break;
			}
			// User kinds load all users for the pane first; handler_peoplesucc then starts
			// httpData, so all_url is fetched second.
			if(bz == 3||bz == 5||bz == 6){
				httpPeopleListData();//所有人员下载
			}else {
				httpData();
			}
		}
		// Sets the default date for the pickers.
		getDate();//获取日期
		//初始化多选框
		duoxuanLayout = (LinearLayout)findViewById(R.id.cwgljiekuan_duoxuanlinearlayout);
		// The pane lists are created after the downloads start, which is still in time: results
		// are applied by runnables posted to the main thread, and those cannot run until onCreate
		// returns.
		duoxuanListView = (ListView)findViewById(R.id.cwgljiekuan_duoxuanlistView);
		quxiaoBu = (Button)findViewById(R.id.cwgljiekuan_quxiaoBu);
		quedingBu = (Button)findViewById(R.id.cwgljiekuan_quedingBu);
		quxiaoBu.setOnClickListener(this);
		quedingBu.setOnClickListener(this);
		//初始化多选框
		duoXuanList = new ArrayList<String>();
		dxclickLsit = new ArrayList<Boolean>();
		duoxuanidList = new ArrayList<String>();
		duoxuanAdapter = new DuoXuanKuangBaseAdapter(this, duoXuanList, dxclickLsit);
		duoxuanListView.setAdapter(duoxuanAdapter);
		duoxuanListView.setOnItemClickListener(this);
	}
	//获取日期、月
	private Calendar cal;
	int mYear;
	int mMonth;
	int mDay;
	/**
	 * Captures today's date once; the project dialog's pickers always open at it, not at the last
	 * date chosen.
	 */
	private void getDate() {
		cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.hzxxitongshezhi_addLinear:
			//添加
			bcparams.clear();
			switch (bz) {
			case 7:
				//事由类别
				zylbDialog = null;
				// A fresh dialog per tap; the listeners below read the zylbDialog field, so they
				// act on this instance.
				zylbDialog = new ZuoYeLeiBieAddDialog(this, "事由");
				zylbDialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EditText KouLingText = zylbDialog.getEditKouLing();
						// Every add URL in this method sends id=0.
						all_bcurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=module&m=save&id=0&type=4&u=" + uid;
						bcparams.add(new BasicNameValuePair("name", KouLingText.getText().toString()));
						//保存
						blackView.setVisibility(View.VISIBLE);
						proBar.setVisibility(View.VISIBLE);
						// The overlay stays up until a handler hides it; after a successful save
						// it is hidden by the handler the refetch reaches.
						httpUpdateBaocun();
						zylbDialog.dismiss();
					}
				});
				zylbDialog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						zylbDialog.dismiss();
					}
				});
				zylbDialog.show();
				break;
			case 1:
				//往来客户
				wlkhDialog = null;
				wlkhDialog = new WangLaiKeHuAddDialog(this);
				wlkhDialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						EditText MingChengText = wlkhDialog.getEdit1();
						EditText LianxirenText = wlkhDialog.getEdit2();
						EditText DianhuaText = wlkhDialog.getEdit3();
						EditText BeizhuText = wlkhDialog.getEdit4();
						EditText DizhiText = wlkhDialog.getEdit5();
						all_bcurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=kehu&m=save&id=0&u=" + uid;
						bcparams.add(new BasicNameValuePair("mingcheng", MingChengText.getText().toString()));
						bcparams.add(new BasicNameValuePair("name", LianxirenText.getText().toString()));
						bcparams.add(new BasicNameValuePair("phone", DianhuaText.getText().toString()));
						bcparams.add(new BasicNameValuePair("address", DizhiText.getText().toString()));
						bcparams.add(new BasicNameValuePair("remark", BeizhuText.getText().toString()));
						//保存到服务器
						blackView.setVisibility(View.VISIBLE);
						proBar.setVisibility(View.VISIBLE);
						httpUpdateBaocun();
						wlkhDialog.dismiss();
					}
				});
				wlkhDialog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						wlkhDialog.dismiss();
					}
				});
				wlkhDialog.show();
				break;
			case 4:
				//项目管理
				xmszDialog = null;
				xmszDialog = new XiangMuSheZhiAddDialog(this);
				// startB and endB are captured by the listeners below and hold the chosen dates as
				// text, which becomes the bt and et parameters.
				Button startB = xmszDialog.getButton1();
				Button endB = xmszDialog.getButton2();
				startB.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DatePickerDialog.OnDateSetListener o = new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
								// DatePicker months are 0-based, so month index 2 is written as 3;
								// the text is year-month-day without zero padding.
								startB.setText(arg1+"-"+(arg2+1)+"-"+arg3);
							}
						};
						// Opens at the date captured by getDate in onCreate.
						DatePickerDialog dp = new DatePickerDialog(HeZuoSheXiTongSheZhiActivity.this,0, o,mYear,mMonth,mDay);
						dp.show();
					}
				});
				endB.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						DatePickerDialog.OnDateSetListener o = new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker arg0, int arg1, int arg2, int arg3) {
								endB.setText(arg1+"-"+(arg2+1)+"-"+arg3);
							}
						};
						DatePickerDialog dp = new DatePickerDialog(HeZuoSheXiTongSheZhiActivity.this,0, o,mYear,mMonth,mDay);
						dp.show();
					}
				});
				xmszDialog.setOnPositiveListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						EditText MingCehngText = xmszDialog.getEdit1();
						EditText FeiYongText = xmszDialog.getEdit2();
						EditText BeiZhuText = xmszDialog.getEdit3();
						all_bcurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=xiangmu&m=save&id=0&u=" + uid;
						bcparams.add(new BasicNameValuePair("mingcheng", MingCehngText.getText().toString()));
						bcparams.add(new BasicNameValuePair("feiyong", FeiYongText.getText().toString()));
						bcparams.add(new BasicNameValuePair("bt", startB.getText().toString()));
						bcparams.add(new BasicNameValuePair("et", endB.getText().toString()));
						bcparams.add(new BasicNameValuePair("remark", BeiZhuText.getText().toString()));
						//保存
						blackView.setVisibility(View.VISIBLE);
						proBar.setVisibility(View.VISIBLE);
						httpUpdateBaocun();
						xmszDialog.dismiss();
					}
				});
				xmszDialog.setOnNegativeListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						xmszDialog.dismiss();
					}
				});
				xmszDialog.show();
				break;
			case 3:
				// For the user kinds the add row only reveals the pane already filled by
				// httpPeopleListData; nothing is sent until the confirm button.
				duoxuanLayout.setVisibility(View.VISIBLE);
				duoxuanAdapter.notifyDataSetChanged();
				break;
			case 6:
				duoxuanLayout.setVisibility(View.VISIBLE);
				duoxuanAdapter.notifyDataSetChanged();
				break;
			case 5:
				duoxuanLayout.setVisibility(View.VISIBLE);
				duoxuanAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			break;
		case R.id.cwgljiekuan_quxiaoBu:
			// Cancel hides the pane but keeps the ticks for the next opening.
			duoxuanLayout.setVisibility(View.GONE);
			break;
		case R.id.cwgljiekuan_quedingBu:
			duoxuanLayout.setVisibility(View.GONE);
			//保存
			if(dxclickLsit.contains(true)){
				String ids = "";
				// Joins ticked ids in list order with commas; e.g. flags [true, false, true] with
				// ids [7, 8, 9] give 7,9.
				for (int i = 0; i < dxclickLsit.size(); i++) {
					if(dxclickLsit.get(i)){
						if(ids.equals("")){
							ids = duoxuanidList.get(i);
						}else {
							ids = ids + "," +duoxuanidList.get(i);
						}
					}
				}
				blackView.setVisibility(View.VISIBLE);
				proBar.setVisibility(View.VISIBLE);
				// The update URL carries the same qx as this bz's list URL.
				switch (bz) {
				case 3:
					all_bcurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=user&m=update&qx=2000_4&u="+uid;
					break;
				case 5:
					all_bcurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=user&m=update&qx=2000_2&u="+uid;
					break;
				case 6:
					all_bcurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=user&m=update&qx=2000_3&u="+uid;
					break;
				default:
					break;
				}
				// bcparams was cleared when the add row opened the pane, so ids is its only
				// parameter.
				bcparams.add(new BasicNameValuePair("ids", ids));
				//保存
				httpUpdateBaocun();
			}
			break;
			default:
			break;
		}
	}
	/**
	 * 保存到服务器
	 */
	private void httpUpdateBaocun(){
		// Runs the POST off the main thread; results reach the UI only through the handlers.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpPostRequest httpPostRequest = new HttpPostRequest(HeZuoSheXiTongSheZhiActivity.this);
				String result = httpPostRequest.httpPostRequest(all_bcurl,bcparams);
				MyLog.e("tag", "结果:"+result);
				// An empty or null reply is reported as a failure.
				if(result!=null && result.length()!=0){
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						// ztm "0" means saved; "000105" comes with a server msg that is shown as
						// is; any other code is reported as a failed add.
						if(ztm.equals("0")){
							//保存finish
							handler_bczywpcbsucc.sendEmptyMessage(4);
						}else if (ztm.equals("000105")) {
							Message message = new Message();
							message.obj = jsonObject.getString("msg");
							handler_bczywpcbnoquanxian.sendMessage(message);
						}else {
							//保存失败
							handler_bczywpcbfail.sendEmptyMessage(5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					handler_bczywpcbfail.sendEmptyMessage(5);
				}
			}
		}).start();
	}
	/**
	 * 长按事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Stored for twoTiShiDialog, which reads iddataList at this index once the delete is
		// confirmed.
		scindex = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("确定要删除?");
		// Not cancelable, so only the two buttons close it.
		builder.setCancelable(false);
	 	builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) {
				twoTiShiDialog();
			}
		});
	 	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog ad = builder.create();
		ad.show();

		// Returning true consumes the long press.
		return true;
	}
	/**
	 * 二次提示框
	 */
	private void twoTiShiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("二次确认，真的要删除?");
		builder.setCancelable(false);
	 	builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) {
				// The network is checked only at the final confirm, just before the request.
				if(!isNetConnected(HeZuoSheXiTongSheZhiActivity.this)){
					Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}else {
					blackView.setVisibility(View.VISIBLE);
					proBar.setVisibility(View.VISIBLE);
					// The id comes from iddataList at the same index as the pressed row's name.
					String id = iddataList.get(scindex);
					switch (bz) {
					case 1:
						all_scurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=kehu&m=del&u="+uid+"&id="+id;
						break;
					case 4:
						all_scurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=xiangmu&m=del&u="+uid+"&id="+id;
						break;
					case 5:
						all_scurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=user&m=delByQx&qx=2000_2&u="+uid+"&id="+id;
						break;
					case 6:
						all_scurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=user&m=delByQx&qx=2000_3&u="+uid+"&id="+id;
						break;
					case 3:
						all_scurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=user&m=delByQx&qx=2000_4&u="+uid+"&id="+id;
						break;
					case 7:
						all_scurl = fuwuqi_url + "HzsXiTongSheZhi.do?method=module&m=del&type=4&u="+uid+"&id="+id;
						break;
					default:
						break;
					}
					//删除
					httpShanChuData();
				}
			}
		});
	 	builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	 		@Override
	 		public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog ad = builder.create();
		ad.show();
	}
	
	/**
	 * 多选框点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the ticked flag of the tapped row; the adapter redraws from dxclickLsit.
		if(dxclickLsit.get(position)){
			dxclickLsit.set(position, false);
		}else {
			dxclickLsit.set(position, true);
		}
		duoxuanAdapter.notifyDataSetChanged();
	}
	/**
	 * 人员列表
	 */
	private void httpPeopleListData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Fetches every user whatever bz is; the bz-specific list is fetched afterwards by
				// httpData.
				String peopleAllUrl = fuwuqi_url + "HzsXiTongSheZhi.do?method=user&m=all&u="+uid;
				HttpGetRequest httpGetRequest = new HttpGetRequest(HeZuoSheXiTongSheZhiActivity.this);
				String result = httpGetRequest.httpGetRequest(peopleAllUrl);
				MyLog.e("tag", "结果:"+result);
				if(result!=null && result.length()!=0){
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						if(ztm.equals("0")){
							JSONArray ja = jsonObject.getJSONArray("data");
							// 后台线程只把人员放进局部表，多选框适配器的表在主线程改
							final List<String> mingList = new ArrayList<String>();
							final List<String> idList = new ArrayList<String>();
							for (int i = 0; i < ja.length(); i++) {
								JSONObject j = ja.getJSONObject(i);
								mingList.add(j.getString("name"));
								idList.add(j.getInt("id")+"");
							}
							// The runnable is posted before message 6 on the same handler, so the
							// pane lists are filled before handleMessage starts httpData.
							handler_peoplesucc.post(new Runnable() {
								@Override
								public void run() {
									for (int i = 0; i < mingList.size(); i++) {
										duoXuanList.add(mingList.get(i));
										duoxuanidList.add(idList.get(i));
										dxclickLsit.add(false);
									}
									duoxuanAdapter.notifyDataSetChanged();
								}
							});
							//人员下载成功handler
							handler_peoplesucc.sendEmptyMessage(6);
						}else {
							//人员下载成功handler
							handler_peoplesucc.sendEmptyMessage(6);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					//人员下载成功handler
					handler_peoplesucc.sendEmptyMessage(6);
				}
			}
		}).start();
	}
	/**
	 * 数据下载
	 */
	private void httpData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGetRequest httpGetRequest = new HttpGetRequest(HeZuoSheXiTongSheZhiActivity.this);
				String result = httpGetRequest.httpGetRequest(all_url);
				MyLog.e("tag", "结果:"+result);
				if(result!=null && result.length()!=0){
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						if(ztm.equals("0")){
							JSONArray ja = jsonObject.getJSONArray("data");
							// An empty data array still goes through handler_ztmzq, which hides
							// the overlay and redraws, so the list stays empty.
							if(ja.length()==0){
								//数据为0
								handler_ztmzq.sendEmptyMessage(1);
								return;
							}
							final List<String> mingchengList = new ArrayList<String>();
							final List<String> idList = new ArrayList<String>();
							for (int i = 0; i < ja.length(); i++) {
								JSONObject j = ja.getJSONObject(i);
								String idString = j.getInt("id")+"";
								String mingcheng = "";
								// Clients and projects carry the label in mingcheng; user and
								// module entries carry it in name.
								switch (bz) {
								case 1:
									mingcheng = j.getString("mingcheng");
									break;
								case 4:
									mingcheng = j.getString("mingcheng");
									break;
								case 5:
									mingcheng = j.getString("name")+"";
									break;
								case 6:
									mingcheng = j.getString("name")+"";
									break;
								case 3:
									mingcheng = j.getString("name")+"";
									break;
								case 7:
									mingcheng = j.getString("name")+"";
									break;
								default:
									break;
								}
								// Collected on the worker thread; the adapter lists are filled and
								// the adapter told of the change on the main thread.
								mingchengList.add(mingcheng);
								idList.add(idString);
							}
							// Same ordering as in httpPeopleListData: the posted runnable adds the
							// rows before message 1 makes handler_ztmzq notify the adapter.
							handler_ztmzq.post(new Runnable() {
								@Override
								public void run() {
									dataList.addAll(mingchengList);
									iddataList.addAll(idList);
								}
							});
							//handler数据加入完成，执行添加事件
							handler_ztmzq.sendEmptyMessage(1);
						}else if (ztm.equals("000103")) {
							handler_ztmcanshu.sendEmptyMessage(2);
						}else {
							//其他ztm
							Message message = new Message();
							message.obj = ztm+"";
							handler_ztmother.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					//返回数据为null
					handler_null.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	
	/**
	 * 删除服务端数据
	 */
	private void httpShanChuData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpGetRequest httpGetRequest = new HttpGetRequest(HeZuoSheXiTongSheZhiActivity.this);
				String result = httpGetRequest.httpGetRequest(all_scurl);
				MyLog.e("tag", "结果:"+result);
				if(result!=null && result.length()!=0){
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(result);
						String ztm = jsonObject.getString("ztm");
						if(ztm.equals("0")){
							handler_delsucc.sendEmptyMessage(3);
						}else if (ztm.equals("000105")) {
							Message message = new Message();
							message.obj = jsonObject.getString("msg");
							handler_bczywpcbnoquanxian.sendMessage(message);
						}else {
							Message message = new Message();
							message.obj = ztm+"";
							handler_delotherztm.sendMessage(message);
						}
					} catch (JSONException e) {
						// A parse error and an empty reply both send message 3 with no obj, so the
						// toast reads ztm为null.
						e.printStackTrace();
						handler_delotherztm.sendEmptyMessage(3);
					}
				}else {
					handler_delotherztm.sendEmptyMessage(3);
				}
			}
		}).start();
	}
	/**
	 * 判断网络是否可用，若可用，则返回true
	 */
	public boolean isNetConnected(Context context) {
		// A null context gives false.
		if (context != null) 
		{
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				// True only when an active network exists, is connected and reports itself
				// available.
				return activeNetwork.isAvailable();
			}
		}
		return false;
	}
	/**
	 * 人员下载
	 */
	private Handler handler_peoplesucc = new Handler(){
		// Sent after a successful, non-zero or empty user reply alike, so the bz list is fetched
		// even when the user list did not load.
		public void handleMessage(android.os.Message msg) {
			httpData();
		};
	};
	/**
	 * ztm为
	 */
	private Handler handler_ztmother = new Handler(){
		// The fetch ended with a ztm other than 0 or 000103; the raw code is shown.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm = (String) msg.obj;
			Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, "ztm为"+ztm, Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * 数据为null
	 */
	private Handler handler_null = new Handler(){
		// The fetch got a null or empty reply.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, "返回数据为null", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * 参数错误
	 */
	private Handler handler_ztmcanshu = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * ztm为0，handler数据加入完成，执行添加事件
	 */
	private Handler handler_ztmzq = new Handler(){
		// Message 1 from httpData; the rows were already added by the runnable posted just before
		// it.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
		};
	};
	/**
	 * 删除成功
	 */
	private Handler handler_delsucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
			// Both parallel lists are cleared together so names and ids stay aligned, then
			// refetched; the overlay stays up until the refetch's handler hides it.
			dataList.clear();
			iddataList.clear();
			mAdapter.notifyDataSetChanged();
			//重新下载数据
			httpData();
		};
	};
	/**
	 * 删除失败,其他ztm码
	 */
	private Handler handler_delotherztm = new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String ztm = (String) msg.obj;
			Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, "删除失败,ztm为"+ztm, Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * 保存成功
	 */
	private Handler handler_bczywpcbsucc = new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, "添加成功", Toast.LENGTH_LONG).show();
			// Same clear-and-refetch as after a delete; the overlay, shown since the save began,
			// is hidden by whichever handler the refetch reaches.
			dataList.clear();
			iddataList.clear();
			mAdapter.notifyDataSetChanged();
			//重新下载数据
			httpData();
		};
	};
	/**
	 * 保存失败
	 */
	private Handler handler_bczywpcbfail = new Handler(){
		// The save got an empty reply or a ztm other than 0 and 000105.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, "添加失败", Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * 失败消息
	 */
	private Handler handler_bczywpcbnoquanxian = new Handler(){
		// Shows the server's msg text for ztm 000105, from saves and deletes alike.
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String s = (String) msg.obj;
			Toast.makeText(HeZuoSheXiTongSheZhiActivity.this, s, Toast.LENGTH_LONG).show();
		};
	};
}
