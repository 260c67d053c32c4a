/*
 * Shows one farm vehicle's details: static facts such as phone and counters, live state such as
 * depth, area, speed, position and implement data, plus extra panels chosen by the module key.
 * Pre-sized string lists, filled with placeholders by firstData, are handed to
 * NongjiCheXinXiBaseAdapter in onCreate. Two worker threads then overwrite slots in place from the
 * server's JSON and post to http_handler, which refreshes the list on the UI thread. The live
 * request repeats every 5 seconds until onDestroy and also runs from the refresh button, while the
 * static request runs only at start and on refresh. The adapter calls back into fanbianmaFun for a
 * place name and callIphone to dial.
 */
package com.torrolor.shengnongji.nongji;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.TongYongCanMoHuiShouBean;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.torrolor.Entity.ALeTaiXiaoMaiBoZhongParamEntity;
import com.torrolor.Entity.CanMoHuiShouParamEntity;
import com.torrolor.Entity.JieGanTanHuaParamEntity;
import com.torrolor.Entity.MianHuaShouHuoEntity;
import com.torrolor.adapter.NongjiCheXinXiBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the adapter's listener, so row buttons in the list can ask this activity to resolve a place
 * name or dial a phone number.
 */
public class NongjiCheXinXiActivity extends BaseActivity implements View.OnClickListener,NongjiCheXinXiBaseAdapter.MyNongJiCheXinXiListener {
	/**
	 * Each outer list holds exactly one row, index 0, whose slots are replaced by position with
	 * set(); the slot meaning is fixed by the order firstData adds them and the set(n) calls in
	 * the two request methods.
	 */
	private List<List<String>> nongjichejingtai_list,nongjichedongtai_list;//农机静态信息集合数据  动态信息数据
	/**
	 * Ten slots, all written only when mokuai is penyao; otherwise they keep their "0"
	 * placeholders.
	 */
	private List<String> pyList;  //喷药的状态管理信息
	/**
	 * Four display strings, written only when mokuai is jintianchengzy.
	 */
	private List<String> jtczyList;//金天成作业的状态管理信息
	/**
	 * Six display strings, written for the mianhuasuyuan, mianhuashouhuo and caimiansuyuan
	 * modules.
	 */
	private List<String> mhsymkList;//棉花溯源模块信息
	/**
	 * Slot order is lat, lat3, lng, lng3, lat2, lng2 (see the writes at the end of
	 * getHttpDongTaiRequest); fanbianmaFun reads slots 0 to 3.
	 */
	private List<String> che_latlng;//车的多种坐标信息
	private ListView nongjiche_listView;//农机车信息集合的listview
	private TextView biaoti_title,rightButton;  //标题textview   标题右边的按钮
	private ImageView blackImage;//返回按钮
	private NongjiCheXinXiBaseAdapter nongjiche_adapter;  //车信息的适配器
	private String sbcs;//车信息的设备参数类型
	private String title_name=null;    //标题名称
	/**
	 * Last non-zero values seen for depth, area and speed, kept as strings; "0" means no non-zero
	 * value has arrived yet, which changes how the hold-over logic treats an empty or zero
	 * reading.
	 */
	private String lasttime_dangqianshendu="0",lasttime_jinrimushu="0",lasttime_sudu="0";//上一次的深度，今日亩数，速度
	/**
	 * Count of back-to-back zero or empty readings for depth and speed; once a count reaches 3 the
	 * display drops to "0", and it resets only when a non-zero value arrives. Area has no counter
	 * and holds its last value indefinitely.
	 */
	private int shendu_zeronum=0,mushu_zeronum=0,sudu_zeronum=0;//深度，亩数，速度连续为0的次数
	/**
	 * Expected to be nongji or allnongji; with any other value mokuai stays null and is sent as
	 * the text null in the live URL.
	 */
	private String biaoZhi;	   //从农机目录列表中传过来的标志
	private String vid=null;							//车的vid
	private JieGanTanHuaParamEntity jieGanTanHuaParamEntity;
	private CanMoHuiShouParamEntity canMoHuiShouParamEntity;
	private MianHuaShouHuoEntity mianHuaShouHuoEntity;
	/**
	 * Module key sent as the m parameter of the live request and compared against fixed strings to
	 * decide which extra panels are parsed.
	 */
	private String mokuai;//车信息模块
	/**
	 * Reads the vehicle id, title, flag and device parameter from the intent extras, so the caller
	 * must supply a Bundle with these keys.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  //标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongji_chexinxi);
		// Registers the activity in a shared static list, presumably so another part of the app
		// can finish every open screen together.
		CloseActivityClass.activityList.add(this);
		Bundle bundle=getIntent().getExtras();
		title_name=bundle.getString("title_name");
	    vid=bundle.getString("vid");
	    biaoZhi=bundle.getString("biaozhi");
	    sbcs=bundle.getString("sbcs");
		MyLog.e("tag", "sbcs----"+sbcs);
	    // The nongji flag reads the module key saved in preferences, defaulting to shensong;
	    // allnongji forces all so the server returns every field.
	    if (biaoZhi.equals("nongji")) {
	    	SharedPreferences mokuai_preferences=getSharedPreferences("mokuai", Context.MODE_PRIVATE);
	    	mokuai=mokuai_preferences.getString("mokuai", "shensong");
		}else if (biaoZhi.equals("allnongji")) {//所有车的信息，模块为all
			mokuai="all";
		}
	    biaoti_title=(TextView) findViewById(R.id.biaoti_title);
	  	biaoti_title.setText(title_name);
	  	blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
	  	blackImage.setOnClickListener(this);
		rightButton=(TextView) findViewById(R.id.biaoti_title_right);
		rightButton.setText("刷新");
		rightButton.setOnClickListener(this);
		// All lists are built before the worker threads start, because those threads update fixed
		// indices with set() and would fail on an empty list.
		nongjichejingtai_list=new ArrayList<List<String>>();
		nongjichedongtai_list=new ArrayList<List<String>>();
		pyList=new ArrayList<>();
		jtczyList=new ArrayList<>();
		mhsymkList=new ArrayList<>();
		che_latlng=new ArrayList<>();
		canMoHuiShouParamEntity=new CanMoHuiShouParamEntity();
		mianHuaShouHuoEntity=new MianHuaShouHuoEntity();
		// Fills every slot with a placeholder so the adapter can index row 0 safely before any
		// network data arrives.
		firstData();				 //将车信息中的静态的，动态的数据全部写死
		nongjiche_listView=(ListView) findViewById(R.id.nongji_chexinxi_listView);
		// With no network the screen keeps the placeholders and the 5-second timer below is still
		// scheduled.
		if (!isNetConnected(this)) {   				   
			Toast.makeText(this,"无法连接网络",Toast.LENGTH_SHORT).show();
		}else{
			getHttpDongTaiRequest();						//得到动态数据
			getHttpJingTaiRequest();						//得到静态数据
		}
		// The adapter gets references to these same list objects, so in-place set() calls from the
		// worker threads become visible after notifyDataSetChanged.
		nongjiche_adapter=new NongjiCheXinXiBaseAdapter(nongjichejingtai_list, nongjichedongtai_list,che_latlng, this, vid,sbcs,biaoZhi,this,pyList,jtczyList,mhsymkList,canMoHuiShouParamEntity,mianHuaShouHuoEntity);
		nongjiche_listView.setAdapter(nongjiche_adapter);
		// First tick comes 5 seconds after creation; the runnable re-posts itself, so it repeats
		// until onDestroy removes it.
		timer_handler.postDelayed(timer_runNable,5*1000);//每隔5秒刷新
	}
	  //农机车信息对应的数据先写死，主要解决列表中不能正常显示的问题
	 private void firstData(){
		 // Static row slots: 0 phone, 1 shendu25 count, 2 lispan count, 3 dispan count, 4 imei, 5
		 // never written by this class.
		 List<String> reasonString1=new ArrayList<>();
		 reasonString1.add("无");   //静态电话
		 reasonString1.add("0");   //静态深度数据
		 reasonString1.add("0");             //静态里程数据
		 reasonString1.add("0");        //静态定位数据
		 reasonString1.add("");//静态imei数据
		 reasonString1.add("");
		 nongjichejingtai_list.add(reasonString1);
		 // Twenty live slots, overwritten in order by the set(0..19) calls near the end of
		 // getHttpDongTaiRequest; defaults read as offline, ACC off, no plough and no position.
		 List<String> reasonString=new ArrayList<>();
		 reasonString.add("0");
		 reasonString.add("0");
		 reasonString.add("不在线");
		reasonString.add("无");
		reasonString.add("0");
		reasonString.add("ACC关闭");
		reasonString.add("无");
		reasonString.add("否");
		reasonString.add("无犁");
		reasonString.add("无");
		reasonString.add("0");
		reasonString.add("0");
		reasonString.add("0");
		reasonString.add("");
		reasonString.add("");
		reasonString.add("");
		reasonString.add("");
		reasonString.add("0");
		reasonString.add("");
		reasonString.add("");
		nongjichedongtai_list.add(reasonString);
		// Six coordinate slots start at "0" so Double.parseDouble in fanbianmaFun has a number
		// even before the first response.
		che_latlng.add("0");
		che_latlng.add("0");
		che_latlng.add("0");
		che_latlng.add("0");
		che_latlng.add("0");
		che_latlng.add("0");
		// Ten spraying slots, indices 0 to 9 matching veo_52 through area_52 in the live parser.
		pyList.add("0");
		pyList.add("0");
		pyList.add("0");
		pyList.add("0");
		pyList.add("0");
		pyList.add("0");
		pyList.add("0");
		pyList.add("0");
		pyList.add("0");
		pyList.add("0");
		// Four empty strings for the jintianchengzy panel, written at indices 0 to 3.
		jtczyList.add("");
		jtczyList.add("");
		jtczyList.add("");
		jtczyList.add("");
		// Six empty strings for the cotton panels, written at indices 0 to 5.
		mhsymkList.add("");
		mhsymkList.add("");
		mhsymkList.add("");
		mhsymkList.add("");
		mhsymkList.add("");
		mhsymkList.add("");
	}
	/**
	 * 获取静态数据
	 */
	private void getHttpJingTaiRequest() {
		// The request runs on a new thread because the HTTP call blocks; results go back to the UI
		// thread through http_handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences fuwuqiNameUrlPreferences=getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
				String urlString=fuwuqiNameUrlPreferences.getString("fuwuqi_url", null);    //得到服务器的地址
				SharedPreferences preferences=getSharedPreferences("butie", Context.MODE_PRIVATE);
		    	String butie=preferences.getString("butie", "1");
				// Builds base + Vehicle.do with vids and subsidy; if no server address is saved,
				// the base is null and concatenation yields the text null at the start of the URL.
				String httpUrl=urlString+"Vehicle.do?m=xiangxi&vids="+vid+"&subsidy="+butie;
				Log.e("tag", "车的静态url:"+httpUrl);
				String result = new HttpGetRequest(NongjiCheXinXiActivity.this).httpGetRequest(httpUrl);
								MyLog.e("tag", "静态数据result:"+result);
					// A null or empty reply changes nothing, and the placeholders or the previous
					// values stay on screen.
					if (result!=null&&result.length()!=0) {
						try {
							JSONObject jsonObject=new JSONObject(result);
							// The reply is an object keyed by vehicle id whose value has an njxx
							// object; if either is missing the thread returns without notifying
							// the list.
							if (!jsonObject.has(vid)) {
								return ;
							}
							JSONObject Obeject=jsonObject.getJSONObject(vid);
							if (!Obeject.has("njxx")) {
								return ;
							}
							JSONObject njxx_Object=Obeject.getJSONObject("njxx");
							/**
							 * 静态数据的电话
							 */
							String dianhuaString="";
							// Absent counters stay 0 and are shown as "0", so a missing field and
							// a real zero look the same.
							int dispanInt=0,lispanInt=0,shendu25Int=0;
							String state_s="";
							if (njxx_Object.has("dianhua")) {
								dianhuaString=njxx_Object.getString("dianhua");
							}
							if (njxx_Object.has("dispan")) {
								dispanInt=njxx_Object.getInt("dispan");
							}
							if (njxx_Object.has("lispan")) {
								lispanInt=njxx_Object.getInt("lispan");
							}
							if (njxx_Object.has("shendu25")) {
								shendu25Int=njxx_Object.getInt("shendu25");
							}
							if (Obeject.has("imei")) {
								state_s=Obeject.getString("imei");
							}
							String shenduString="";
							String lichengString="";
							String dingweiString="";//定位
							String stateString="";
							// An empty phone is shown as 无, matching the firstData placeholder.
							if (dianhuaString.isEmpty()) {
								dianhuaString="无";
							}
							shenduString=shendu25Int+"";
							lichengString=lispanInt+"";
							dingweiString=dispanInt+"";
							stateString=state_s;
							// The list is written from this worker thread and read by the adapter
							// on the UI thread; only the message below triggers a redraw.
							nongjichejingtai_list.get(0).set(0, dianhuaString);
							nongjichejingtai_list.get(0).set(1, shenduString);
							nongjichejingtai_list.get(0).set(2, lichengString);
							nongjichejingtai_list.get(0).set(3, dingweiString);
							nongjichejingtai_list.get(0).set(4, stateString);
							// Sent only after a full successful parse; a JSONException skips it
							// and leaves any slots already set in place until the next redraw.
							http_handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
			}
		}).start();
	}

	/**
	 * Fetches live state for the one vehicle, cleans each field with defaults and zero hold-over,
	 * fills the extra panel for the current module, then writes the shared lists and posts a
	 * redraw. It is called by onCreate, the refresh button and the 5-second timer, so several
	 * threads can run it at once and they share the hold-over fields and counters.
	 */
	private void getHttpDongTaiRequest(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				SharedPreferences fuwuqiNameUrlPreferences=getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
				String urlString=fuwuqiNameUrlPreferences.getString("fuwuqi_url", null);    //得到服务器的地址
				SharedPreferences preferences=getSharedPreferences("butie", Context.MODE_PRIVATE);
		    	String butie=preferences.getString("butie", "1");
				// Unlike the static request, this URL carries the module key, which selects what
				// the server puts in params.
				String httpUrl=urlString+"VehicleState.do?vids="+vid+"&m="+mokuai+"&subsidy="+butie;
				String result = new HttpGetRequest(NongjiCheXinXiActivity.this).httpGetRequest(httpUrl);
				MyLog.e("tag", "动态数据result:"+result);
				// An empty or null reply leaves everything unchanged, including the zero counters.
				if (result!=null&&result.length()!=0) {
					try {
						JSONObject jsonObject=new JSONObject(result);
						// Expects data then the vehicle id as nested keys; a missing key returns
						// without a redraw.
						if (!jsonObject.has("data")) {
							return ;
						}
						JSONObject data_json=jsonObject.getJSONObject("data");
						if (!data_json.has(vid)) {
							return;
						}
						JSONObject vehicle_json=data_json.getJSONObject(vid);//获取每辆车
						// Each local starts at the value shown when the server omits that field,
						// so a missing key and a default look the same on screen.
						String veoLimitString="0";
						String state_s="不在线";
						String gpsTime_s="";
						String jjxh="";
						String jjpp="";
						String work_longs="0";//深度
						String m_area="0";//地亩
						String gpsSpeed_s="";
						String accState_s="ACC关闭";
						String posinfo_s="无";
						String type_s="";
						String lat="0";
						String lng="0";
						String lat3="0";
						String lng3="0";
						String lat2="0";
						String lng2="0";
						String mall_s="";
						String cfStr="";
						String GSM="" ; //信号强度
						int battery=0;
						int analog2=0;
						String w_con="";
						if (vehicle_json.has("jjxh")) {     //拖拉机型号
							jjxh=vehicle_json.getString("jjxh");
						}
						if (vehicle_json.has("jjpp")) {     //拖拉机品牌
							jjpp=vehicle_json.getString("jjpp");
						}
						// Depth and area stay strings until the final String.format, so "0" and
						// empty can be tested as text by the hold-over rules below.
						if (vehicle_json.has("deep")) {     //深度
							work_longs=vehicle_json.getString("deep");
						}else{
							work_longs="0";
						}
						if (vehicle_json.has("area")) {          //今日耕地亩数
							m_area=vehicle_json.getString("area");
						}else{
							m_area="0";
						}
						if (vehicle_json.has("cstate")) {                 //是否在线
							state_s=vehicle_json.getString("cstate");
						}
						if (vehicle_json.has("gps_time")) {         //最后时间
							gpsTime_s=vehicle_json.getString("gps_time");
						}
						if (vehicle_json.has("veo")) {       //速度
							gpsSpeed_s=vehicle_json.getString("veo");
						}else{
							gpsSpeed_s="";
						}
						if (vehicle_json.has("acc_state")) {          //acc状态
							accState_s=vehicle_json.getString("acc_state");
						}
						if (vehicle_json.has("posinfo")) {          //位置
							posinfo_s=vehicle_json.getString("posinfo");
						}
						if (vehicle_json.has("param2")) { //农机的作业状态信息
							type_s=vehicle_json.getString("param2");
						}
						if (vehicle_json.has("lat")) {
							lat=vehicle_json.getString("lat");
						}else{
							lat="0";
						}
						if (vehicle_json.has("lng")) {
							lng=vehicle_json.getString("lng");
						}else{
							lng="0";
						}
						if (vehicle_json.has("lat3")) {
							lat3=vehicle_json.getString("lat3");
						}else{
							lat3="0";
						}
						if (vehicle_json.has("lng3")) {
							lng3=vehicle_json.getString("lng3");  
						}else{
							lng3="0";
						}
						if (vehicle_json.has("lat2")) {
							lat2=vehicle_json.getString("lat2");
						}else{
							lat2="0";
						}
						if (vehicle_json.has("lng2")) {
							lng2=vehicle_json.getString("lng2");
						}else{
							lng2="0";
						}
						if (vehicle_json.has("mall")) {
							mall_s=vehicle_json.getDouble("mall")+"";
						}
						if (vehicle_json.has("cfStr")) {
							cfStr=vehicle_json.getString("cfStr");
						}
						// vhc_pra is a string containing JSON, not a nested object, so it is
						// parsed a second time; an empty string is skipped because new
						// JSONObject("") would throw.
						if (vehicle_json.has("vhc_pra")&&vehicle_json.getString("vhc_pra").length()!=0) {
							JSONObject vhc_pra=new JSONObject(vehicle_json.getString("vhc_pra"));
							if (vhc_pra.has("w_con")) {
								w_con=vhc_pra.getInt("w_con")+"";
							}
							if (vhc_pra.has("GSM")) {
								GSM=vhc_pra.getInt("GSM")+"";
							}
						}
						if (vehicle_json.has("battery")) {
							battery=vehicle_json.getInt("battery");
						}
						if (vehicle_json.has("analog2")) {
							analog2=vehicle_json.getInt("analog2");
						}
						// Own try block so a non-numeric veoLimit falls back to "0" instead of
						// ending the whole parse in the outer catch.
						try {
							if (vehicle_json.has("veoLimit")) {//限速
								veoLimitString=vehicle_json.getDouble("veoLimit")+"";
							}
						} catch (Exception e) {
							e.printStackTrace();
							veoLimitString="0";
						}
						// Empty coordinates become "0" so fanbianmaFun can parse them as doubles.
						if (lat.isEmpty()) {
							lat="0";
						}
						if (lng.isEmpty()) {
							lng="0";
						}
						if (lat3.isEmpty()) {
							lat3="0";
						}
						if (lng3.isEmpty()) {
							lng3="0";
						}
						if (lat2.isEmpty()) {
							lat2="0";
						}
						if (lng2.isEmpty()) {
							lng2="0";
						}
						//深度为空或0时：上一次也为0则显示0，否则连续3次以内沿用上一次的数据
						if ((work_longs.isEmpty()||work_longs.equals("0"))&&(lasttime_dangqianshendu.equals("0"))) {
							work_longs="0";
						}else if (work_longs.equals("0")||work_longs.isEmpty()) {
							shendu_zeronum++;
							if (shendu_zeronum>=3) {
								work_longs="0";
							}else{
								work_longs=lasttime_dangqianshendu;
							}
						}else{
							if (shendu_zeronum>0) {
								shendu_zeronum=0;
							}
							lasttime_dangqianshendu=work_longs;
						}
						//今日亩数为空或0时，沿用上一次不为0的数据
						if ((m_area.isEmpty()||m_area.equals("0"))&&(lasttime_jinrimushu.equals("0"))) {
							m_area="0";
						}else if (m_area.equals("0")||m_area.isEmpty()) {
							//是空的，或者为0
							m_area=lasttime_jinrimushu;
						}else{
							//不为空不为0
							lasttime_jinrimushu=m_area;
						}
						//判断速度是否为空
						if ((gpsSpeed_s.isEmpty()||gpsSpeed_s.equals("0"))&&(lasttime_sudu.equals("0"))) {
							gpsSpeed_s="0";
						}else if (gpsSpeed_s.equals("0")||gpsSpeed_s.isEmpty()) {
							sudu_zeronum++;
							if (sudu_zeronum>=3) {
								gpsSpeed_s="0";
							}else{
								gpsSpeed_s=lasttime_sudu;
							}
						}else{
							if (sudu_zeronum>0) {
								sudu_zeronum=0;
							}
							lasttime_sudu=gpsSpeed_s;
						}
						//判断是否在线数据是为空，如果为空，则设为不在线
						if (state_s.isEmpty()) {
							state_s="不在线";
						}
						//判断最后时间是否为空
						if (gpsTime_s.isEmpty()) {
							gpsTime_s="无";
						}
						//判断acc状态是否为空
						if (accState_s.isEmpty()) {
							accState_s="ACC关闭";
						}
						//判断位置是否为空
						if (posinfo_s.isEmpty()) {
							posinfo_s="无";
						}
							// Defaults for implement type, width, area-counting flag and plough
							// flag, used when param2 is empty or lacks a key.
							String spil_type="无",shen="0",guan="否",chu="无犁";
							boolean isAletai=false;
							if (type_s.length()!=0) {//type字符串不为空，接着放到下面循环中去处理
								// Full-width colons are replaced with ASCII colons so key and
								// value always split on the same character.
								type_s=type_s.replace("：", ":");
								String[] type_temp=type_s.split(",");
								// param2 of exactly "0" is skipped as if empty.
								if(type_s.length()!=0&&!type_s.isEmpty()&&!type_s.equals("0")){
									for (int i = 0; i < type_temp.length; i++) {
										if (!type_temp[i].isEmpty()) {
											String[] liu=type_temp[i].split(":");
											// Only parts with exactly one colon are used. Example:
											// "机具类型:[6],机具宽度:2.5,计亩:1,犁具:1" gives type 深松播种机,
											// width 2.5, 计亩 是 and 犁具 有犁; a part like "a:b:c" is
											// ignored.
											if (liu.length==2) {
												if ((liu[0].equals("犁类型")||liu[0].equals("机具类型"))&&!liu[1].isEmpty()) {
													// A type of 393, bare or bracketed, also turns on
													// the isAletai branch further down, in addition to
													// being named by judgeLiJuLei.
													if ("393".equals(liu[1])||"[393]".equals(liu[1])) {
														isAletai=true;
													}
													spil_type=judgeLiJuLei(liu[1]);
												}
												if ((liu[0].equals("犁宽")||liu[0].equals("机具宽度"))&&!liu[1].isEmpty()) {
													shen=liu[1];
												}
												if (liu[0].equals("计亩")&&!liu[1].isEmpty()&&liu[1].equals("1")) {
													guan="是";
												}
												if (liu[0].equals("犁具")&&!liu[1].isEmpty()&&liu[1].equals("1")) {
													chu="有犁";
												}
											}
										}
									}
								}
							}
						// Each value is stored as its Java double or int text, so 1.5 shows as
						// "1.5" and 2 from getDouble shows as "2.0"; a missing key writes "0". If
						// params is absent, getJSONObject throws and the outer catch ends this
						// pass before any later writes.
						if (mokuai.equals("penyao")) {//喷药的状态管理解析
							JSONObject params=vehicle_json.getJSONObject("params");
							if (params.has("veo_52")) {
								double up_s=params.getDouble("veo_52");
								pyList.set(0, up_s+"");
							}else{
								pyList.set(0, "0");
							}
							if (params.has("set_p")) {
								double p_s=params.getDouble("set_p");
								pyList.set(1, p_s+"");
							}else{
								pyList.set(1, "0");
							}
							if (params.has("liu_52")) {
								double low_s=params.getDouble("liu_52");
								pyList.set(2, low_s+"");
							}else{
								pyList.set(2, "0");
							}
							if (params.has("liu_veo")) {
								double mlow_s=params.getDouble("liu_veo");
								pyList.set(3, mlow_s+"");
							}else{
								pyList.set(3, "0");
							}
							if (params.has("liu_all")) {
								double all_s=params.getDouble("liu_all");
								pyList.set(4, all_s+"");
							}else{
								pyList.set(4, "0");
							}
							if (params.has("kuandu_52")) {
								int width_s=params.getInt("kuandu_52");
								pyList.set(5, width_s+"");
							}else{
								pyList.set(5, "0");
							}
							if (params.has("set_zj")) {
								double set_zj=params.getDouble("set_zj");
								pyList.set(6, set_zj+"");
							}else{
								pyList.set(6, "0");
							}
							if (params.has("set_mz")) {
								int set_mz=params.getInt("set_mz");
								pyList.set(7, set_mz+"");
							}else{
								pyList.set(7, "0");
							}
							if (params.has("set_ms")) {
								int set_ms=params.getInt("set_ms");
								pyList.set(8, set_ms+"");
							}else{
								pyList.set(8, "0");
							}
							if (params.has("area_52")) {
								double area_52=params.getDouble("area_52");
								pyList.set(9, area_52+"");
							}else{
								pyList.set(9, "0");
							}
						}
						// Slot 2 joins jt4 and jt7 with a space and slot 3 adds r/min after jt2,
						// so jt2 = 1800 with jt8 = x gives "1800r/min x"; the suffixes are dropped
						// when jt7 or jt8 is missing.
						if (mokuai.equals("jintianchengzy")) {//金天成作业的状态管理解析
							JSONObject params=vehicle_json.getJSONObject("params");
							if (params.has("jt5")) {
								String jt5=params.getString("jt5");
								jtczyList.set(0, jt5);
							}else{
								jtczyList.set(0, "");
							}
							if (params.has("jt6")) {
								String jt6=params.getString("jt6");
								jtczyList.set(1, jt6);
							}else{
								jtczyList.set(1, "");
							}
							// getInt throws if jt4 is not numeric, which aborts the rest of this
							// pass through the outer catch.
							if (params.has("jt4")) {
								int jt4=params.getInt("jt4");
								if (params.has("jt7")) {
									String jt7=params.getString("jt7");
									jtczyList.set(2, jt4+" "+jt7);
								}else{
									jtczyList.set(2, jt4+"");
								}
							}else{
								jtczyList.set(2, "");
							}
							// Same pattern as slot 2, with the unit placed between the number and
							// the optional suffix.
							if (params.has("jt2")) {//转速
								int jt2=params.getInt("jt2");
								if (params.has("jt8")) {
									String jt8=params.getString("jt8");
									jtczyList.set(3, jt2+"r/min "+jt8);
								}else{
									jtczyList.set(3, jt2+"r/min");
								}
							}else{
								jtczyList.set(3, "");
							}
						}
						//耕耘残膜回收机模块
						if (mokuai.equals("gengyuncanmohuishou")) {
							// Gson maps the whole params object into a fresh entity, which
							// replaces the field and is pushed to the adapter; a mapping failure
							// is logged and the adapter keeps its previous entity.
							JSONObject params=vehicle_json.getJSONObject("params");
							try {
								Gson gson=new Gson();
								canMoHuiShouParamEntity=gson.fromJson(params.toString(), CanMoHuiShouParamEntity.class);
								nongjiche_adapter.setCanMoHuiShouParamEntity(canMoHuiShouParamEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						//秸秆炭化模块
						if (mokuai.equals("jiegantanhua")) {
							// Same Gson mapping as the module above, into the entity for the
							// jiegantanhua panel.
							JSONObject params=vehicle_json.getJSONObject("params");
							try {
								Gson gson=new Gson();
								jieGanTanHuaParamEntity=gson.fromJson(params.toString(), JieGanTanHuaParamEntity.class);
								nongjiche_adapter.setJieGanTanHuaParamEntity(jieGanTanHuaParamEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Three cotton module keys share this six-slot panel; mbsl, work_time,
						// count_stop and wt come from the vehicle object itself, while cs21, cs22
						// and cs34 come from params.
						if (mokuai.equals("mianhuasuyuan")||mokuai.equals("mianhuashouhuo")||mokuai.equals("caimiansuyuan")) {
							JSONObject params=vehicle_json.getJSONObject("params");
							if (vehicle_json.has("mbsl")) {
								String mbsl=vehicle_json.getString("mbsl");
								mhsymkList.set(0, ""+mbsl);
							}else{
								mhsymkList.set(0, "无");
							}
							if (params.has("cs21")) {
								int cs21=params.getInt("cs21");
								mhsymkList.set(1, ""+cs21);
							}else{
								mhsymkList.set(1, "");
							}
							if (vehicle_json.has("work_time")) {//换算为小时
								// work_time is divided by 60 with two decimals, rounded half up:
								// 135 becomes "2.25" and 100 becomes "1.67".
								String work_time=divide(vehicle_json.getDouble("work_time"), 60, 2);
								mhsymkList.set(2, work_time);
							}else{
								mhsymkList.set(2, "");
							}
							if (vehicle_json.has("count_stop")) {
								int count_stop=vehicle_json.getInt("count_stop");
								mhsymkList.set(3, count_stop+"");
							}else{
								mhsymkList.set(3, "");
							}
							if (vehicle_json.has("wt")) {
								// wt goes double, then string, then double again before formatting
								// to two decimals, so 3.456 shows as "3.46".
								String wtString=vehicle_json.getDouble("wt")+"";
								double value=Double.parseDouble(wtString);
								mhsymkList.set(4, String.format("%.2f", value));
							}else{
								mhsymkList.set(4, "");
							}
							// cs22 wins over cs34; with neither, the slot shows 无.
							if (params.has("cs22")) {
								String cs22=params.getString("cs22");
								mhsymkList.set(5, ""+cs22);
							}else if(params.has("cs34")){
								String cs34=params.getString("cs34");
								mhsymkList.set(5, ""+cs34);
							}else{
								mhsymkList.set(5, "无");
							}
						}
						// The same entity object is updated and pushed again each pass; optString
						// gives an empty string for a missing key.
						if (mokuai.equals("mianhuashouhuo")) {
							try {
								String jk=vehicle_json.optString("jk");
								String vehicle_users=vehicle_json.optString("vehicle_users");
								mianHuaShouHuoEntity.setJk(jk);
								mianHuaShouHuoEntity.setVehicle_users(TextUtils.isEmpty("vehicle_users")?"":vehicle_users);
								nongjiche_adapter.setMianHuaShouHuoEntity(mianHuaShouHuoEntity);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						

						//阿勒泰小麦播种参数
						if (isAletai) {
							// Builds a new entity each pass from bz1 to bz5 and bz7, with missing
							// keys stored as empty strings.
							Log.e("======初始化数据", "isAletaiXiaoMaiBoZhong:"+isAletai);
							ALeTaiXiaoMaiBoZhongParamEntity paramEntity=new ALeTaiXiaoMaiBoZhongParamEntity();
							JSONObject params=vehicle_json.getJSONObject("params");
							if (params.has("bz1")) {
								paramEntity.setBz1(params.getString("bz1"));
							}else{
								paramEntity.setBz1("");
							}
							if (params.has("bz2")) {
								paramEntity.setBz2(params.getString("bz2"));
							}else{
								paramEntity.setBz2("");
							}
							if (params.has("bz3")) {
								paramEntity.setBz3(params.getString("bz3"));
							}else{
								paramEntity.setBz3("");
							}
							if (params.has("bz4")) {
								paramEntity.setBz4(params.getString("bz4"));
							}else{
								paramEntity.setBz4("");
							}
							if (params.has("bz5")) {
								paramEntity.setBz5(params.getString("bz5"));
							}else{
								paramEntity.setBz5("");
							}
							if (params.has("bz7")) {
								// bz7 of "0" or missing is stored as "1", so the stored value is
								// never "0".
								String bz7=params.getString("bz7").equals("0")?"1":params.getString("bz7");
								paramEntity.setBz7(bz7);
							}else{
								paramEntity.setBz7("1");
							}
							// Uses the speed after the zero hold-over rule, so it matches what the
							// main row shows.
							paramEntity.setVeo(gpsSpeed_s);//速度
							nongjiche_adapter.setAletaiXiaomaibozhongParamEntity(paramEntity);
						}
						
						// Read again for every module; without a params object this throws and the
						// outer catch skips the list writes and redraw below.
						JSONObject params=vehicle_json.getJSONObject("params");
						// The device list is rebuilt and pushed only when devices is present and
						// non-empty; otherwise the adapter keeps the previous list.
						if (params.has("devices")&&!TextUtils.isEmpty(params.getString("devices"))) {
							List<TongYongCanMoHuiShouBean> list=new ArrayList<>();
							JSONArray devices=params.getJSONArray("devices");
							// One bean per device: getString and getJSONArray throw when a device
							// lacks name or parameters, ending the pass.
							for (int i = 0; i < devices.length(); i++) {
								TongYongCanMoHuiShouBean mTongYongCanMoHuiShouBean=new TongYongCanMoHuiShouBean();
								mTongYongCanMoHuiShouBean.setName(devices.getJSONObject(i).getString("name"));
								JSONArray parameters=devices.getJSONObject(i).getJSONArray("parameters");
								for (int j = 0; j < parameters.length(); j++) {
									JSONObject mJsonObject=parameters.getJSONObject(j);
									// A parameter with statuses sets the status, and a later one
									// overwrites an earlier one; other parameters count only if
									// they have a value.
									if (mJsonObject.has("statuses")) {
										mTongYongCanMoHuiShouBean.setStatus(mJsonObject.getString("statuses"));
									}else{
										if (mJsonObject.has("value")) {
											// Parameters whose name contains 阈值 are joined into
											// one alarm text. Example: A = 5 kg then B = 3 with no
											// unit gives "A:5kg/B:3".
											if (mJsonObject.getString("name").contains("阈值")) {
												StringBuffer stringBuffer=new StringBuffer();
												if (TextUtils.isEmpty(mTongYongCanMoHuiShouBean.getAlarmValue())) {
													stringBuffer.append(mJsonObject.getString("name"));
													stringBuffer.append(":");
													stringBuffer.append(mJsonObject.getString("value"));
													stringBuffer.append(mJsonObject.has("unit")?mJsonObject.getString("unit"):"");
													mTongYongCanMoHuiShouBean.setAlarmValue(stringBuffer.toString());
												}else{
													// Later thresholds add "/name:value" plus the unit,
													// and each part is added only when non-empty.
													stringBuffer.append(mTongYongCanMoHuiShouBean.getAlarmValue());
													if (mJsonObject.has("name")&&!TextUtils.isEmpty(mJsonObject.getString("name"))) {
														stringBuffer.append("/"+mJsonObject.getString("name"));
													}
													if (mJsonObject.has("value")&&!TextUtils.isEmpty(mJsonObject.getString("value"))) {
														stringBuffer.append(":"+mJsonObject.getString("value"));
													}
													if (mJsonObject.has("unit")&&!TextUtils.isEmpty(mJsonObject.getString("unit"))) {
														stringBuffer.append(mJsonObject.getString("unit"));
													}
													mTongYongCanMoHuiShouBean.setAlarmValue(stringBuffer.toString());
												}
											}else{
												// A plain value parameter overwrites the current
												// value, so with several only the last one is shown.
												mTongYongCanMoHuiShouBean.setCurrentValueName(mJsonObject.getString("name"));
												mTongYongCanMoHuiShouBean.setCurrentValue(mJsonObject.getString("value")+(mJsonObject.has("unit")?mJsonObject.getString("unit"):""));
											}
										}
									}
									
								}
								// Each device gets one bean in the order of the array.
								list.add(mTongYongCanMoHuiShouBean);
							}
							// The adapter receives a brand new list each pass rather than one it
							// already holds.
							nongjiche_adapter.setTongYongCanMoHuiShouBeans(list);
						}
							
						// Depth and area are formatted to two decimals here, after the hold-over
						// rules, so "5.5" shows as "5.50".
						nongjichedongtai_list.get(0).set(0, String.format("%.2f", Double.parseDouble(work_longs)));//保留两位小数
						nongjichedongtai_list.get(0).set(1, String.format("%.2f", Double.parseDouble(m_area)));
						nongjichedongtai_list.get(0).set(2, state_s);
						nongjichedongtai_list.get(0).set(3, gpsTime_s);
						nongjichedongtai_list.get(0).set(4, gpsSpeed_s);
						nongjichedongtai_list.get(0).set(5, accState_s);
						nongjichedongtai_list.get(0).set(6, posinfo_s);
						nongjichedongtai_list.get(0).set(7, guan);
						nongjichedongtai_list.get(0).set(8, chu);
						nongjichedongtai_list.get(0).set(9, spil_type);
						nongjichedongtai_list.get(0).set(10, shen);
						nongjichedongtai_list.get(0).set(11, battery+"");
						nongjichedongtai_list.get(0).set(12, analog2+"");
						// Slot 13 stays empty when mall was missing; otherwise it has two
						// decimals.
						if (mall_s.equals("")) {
							nongjichedongtai_list.get(0).set(13, "");
						}else{
							nongjichedongtai_list.get(0).set(13, String.format("%.2f", Double.parseDouble(mall_s)));
						}
						nongjichedongtai_list.get(0).set(14, cfStr);
						nongjichedongtai_list.get(0).set(15, w_con);
						nongjichedongtai_list.get(0).set(16, GSM);//信号
						nongjichedongtai_list.get(0).set(17, veoLimitString);
						nongjichedongtai_list.get(0).set(18, jjpp);//品牌
						nongjichedongtai_list.get(0).set(19, jjxh);//型号
						// Coordinate order must match the reads in fanbianmaFun: lat, lat3, lng,
						// lng3, then lat2, lng2.
						che_latlng.set(0, lat);
						che_latlng.set(1, lat3);
						che_latlng.set(2, lng);
						che_latlng.set(3, lng3);
						che_latlng.set(4, lat2);
						che_latlng.set(5, lng2);
						// Only this message makes the new values appear; the list objects
						// themselves were changed on this worker thread.
						http_handler.sendEmptyMessage(0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	
	}
	/**
	 * Created when the activity is built on the main thread, so handleMessage runs there and can
	 * touch the ListView; every message just redraws, whatever its what value.
	 */
	private Handler http_handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			nongjiche_adapter.notifyDataSetChanged();//实现列表的刷新
		};
	};
	/**
	 * Refresh runs both requests at once, in addition to the 5-second live timer.
	 */
	@Override
	public void onClick(View view) {
		 // Back finishes the activity, and onDestroy then stops the timer.
		 if(view.getId()==R.id.biaoti_titleblack_image){
			 finish();
	     }
		 if (view.getId()==R.id.biaoti_title_right) {
			 getHttpDongTaiRequest();
			 getHttpJingTaiRequest();
		}
	}

	//根据机具类型编号得到机具名称，没有对应的则原样返回
	 private String judgeLiJuLei(String type){
	        // Maps an implement type code, bare or in square brackets such as "6" or "[6]", to a
	        // display name by exact string match down the else-if chain. The first branch that
	        // matches wins, so a code listed twice takes the earlier name. Unknown codes come back
	        // unchanged, so "999" shows as "999". Input must be non-null; the only caller passes a
	        // non-empty value.
	        String string;
	        if (type.equals("1")||type.equals("[1]")) {
	            string="单一深松犁";
	        }else if (type.equals("2")||type.equals("[2]")) {
	            string="深松旋耕机";
	        }else if (type.equals("3")||type.equals("[3]")) {
	            string="秸秆还田机22000(小麦)";
	        }else if (type.equals("4")||type.equals("[4]")) {
	            string="喷药机";
	        }else if (type.equals("5")||type.equals("[5]")) {
	            string="单一深松犁";
	        }else if (type.equals("6")||type.equals("[6]")) {
	            string="深松播种机";
	        }else if (type.equals("8")||type.equals("[8]")) {
	            string="液压翻转犁";
	        }else if (type.equals("9")||type.equals("[9]")) {
	            string="角度收割机(小麦)";
	        }else if (type.equals("10")||type.equals("[10]")) {
	            string="青贮机";
	        }else if (type.equals("11")||type.equals("[11]")) {
	            string="打捆机(只计数)转速角度通用";
	        }else if (type.equals("12")||type.equals("[12]")) {
	            string="秸秆切碎机";
	        }else if (type.equals("13")||type.equals("[13]")) {
	            string="播种机(漏子)";
	        }else if (type.equals("14")||type.equals("[14]")) {
	            string="深松浅翻犁";
	        }else if (type.equals("15")||type.equals("[15]")) {
	            string="插秧机";
	        }else if (type.equals("16")||type.equals("[16]")) {
	            string="转速收割机(小麦)";
	        }else if (type.equals("17")||type.equals("[17]")) {
	            string="秸秆还田25000";
	        }else if (type.equals("18")||type.equals("[18]")) {
	            string="旋耕犁";
	        }else if (type.equals("19")||type.equals("[19]")) {
	            string="播种机(小麦角度)";
	        }else if (type.equals("20")||type.equals("[20]")) {
	            string="流量计喷药机";
	        }else if (type.equals("21")||type.equals("[21]")) {
	            string="打捆机(计数计亩)角度开关";
	        }else if (type.equals("22")||type.equals("[22]")) {
	            string="秸秆还田机22000(玉米)";
	        }else if (type.equals("23")||type.equals("[23]")) {
	            string="深松联合整地机";
	        }else if (type.equals("24")||type.equals("[24]")) {
	            string="马铃薯播种机";
	        }else if (type.equals("25")||type.equals("[25]")) {
	            string="喷药机(角度)";
	        }else if (type.equals("26")||type.equals("[26]")) {
	            string="厩肥抛撒机";
	        }else if (type.equals("27")||type.equals("[27]")) {
	            string="培土机";
	        }else if (type.equals("28")||type.equals("[28]")) {
	            string="马铃薯收获机";
	        }else if (type.equals("29")||type.equals("[29]")) {
	            string="角度+转速收割机(小麦)";
	        }else if (type.equals("30")||type.equals("[30]")) {
	            string="秸秆还田(角度+转速)";
	        }else if (type.equals("31")||type.equals("[31]")) {
	            string="收割机(玉米转速)";
	        }else if (type.equals("32")||type.equals("[32]")) {
	            string="收割机(玉米角度)";
	        }else if (type.equals("33")||type.equals("[33]")) {
	            string="35厘米深松机";
	        }else if (type.equals("34")||type.equals("[34]")) {
	            string="甘蔗种植机";
	        }else if (type.equals("35")||type.equals("[35]")) {
	            string="甘蔗收获机";
	        }else if (type.equals("36")||type.equals("[36]")) {
	            string="花生收获机";
	        }else if (type.equals("37")||type.equals("[37]")) {
	            string="耙地机";
	        }else if (type.equals("38")||type.equals("[38]")) {
	            string="塔式烘干塔";
	        }else if (type.equals("39")||type.equals("[39]")) {
	            string="循环式烘干塔";
	        }else if (type.equals("40")||type.equals("[40]")) {
	            string="残膜回收机";
	        }else if (type.equals("41")||type.equals("[41]")) {
	            string="通用计亩";
	        }else if (type.equals("42")||type.equals("[42]")) {
	            string="播种机(玉米角度)";
	        }else if (type.equals("43")||type.equals("[43]")) {
	            string="播种机";
	        }else if (type.equals("44")||type.equals("[44]")) {
	            string="封土机";
	        }else if (type.equals("45")||type.equals("[45]")) {
	            string="定位工牌";
	        }else if (type.equals("46")||type.equals("[46]")) {
	            string="油菜机播";
	        }else if (type.equals("47")||type.equals("[47]")) {
	            string="小麦秸秆粉碎还田联合收割机(角度+转速)";
	        }else if (type.equals("48")||type.equals("[48]")) {
	            string="打捆机(计数计亩)转速开关";
	        }else if (type.equals("49")||type.equals("[49]")) {
	            string="打捆机计数(角度开关)";
	        }else if (type.equals("50")||type.equals("[50]")) {
	            string="小麦秸秆粉碎还田联合收割机(角度)";
	        }else if (type.equals("51")||type.equals("[51]")) {
	            string="灌溉设备";
	        }else if (type.equals("52")||type.equals("[52]")) {
	            string="精准定量喷药机";
	        }else if (type.equals("54")||type.equals("[54]")) {
	            string="收割机";
	        }else if (type.equals("56")||type.equals("[56]")) {
	            string="玉米收割秸秆还田";
	        }else if (type.equals("57")||type.equals("[57]")) {
	            string="青贮机";
	        }else if (type.equals("58")||type.equals("[58]")) {
	            string="烘干塔监控报警";
	        }else if (type.equals("59")||type.equals("[59]")) {
	            string="采棉机(信号采集)";
	        }else if (type.equals("61")||type.equals("[61]")) {
	            string="高粱收割";
	        }else if (type.equals("62")||type.equals("[62]")) {
	            string="打捆记录仪";
	        }else if (type.equals("63")||type.equals("[63]")) {
	            string="设备计亩";
	        }else if (type.equals("66")||type.equals("[66]")||type.equals("67")||type.equals("[67]")) {
	            string="飞防流量计";
	        }else if (type.equals("68")||type.equals("[68]")) {
	            string="喷药机";
	        }else if (type.equals("69")||type.equals("[69]")) {
	            string="水稻收割机";
	        }else if (type.equals("70")||type.equals("[70]")) {
	            string="油菜收割机";
	        }else if (type.equals("71")||type.equals("[71]")) {
	            string="水稻收割机";
	        }else if (type.equals("72")||type.equals("[72]")) {
	            string="油菜收割机";
	        }else if (type.equals("74")||type.equals("[74]")) {
	            string="角度收割机(谷物)";
	        }else if (type.equals("75")||type.equals("[75]")) {
	            string="转速收割机(谷物)";
	        }else if (type.equals("76")||type.equals("[76]")) {
	            string="角度加转速收割机(谷物)";
	        }else if (type.equals("80")||type.equals("[80]")) {
	            string="小麦秸秆还田(角度)";
	        }else if (type.equals("81")||type.equals("[81]")) {
	            string="秸秆还田(玉米转速)";
	        }else if (type.equals("82")||type.equals("[82]")) {
	            string="秸秆还田(玉米角度)";
	        }else if (type.equals("83")||type.equals("[83]")) {
	            string="秸秆还田(玉米角度+转速)";
	        }else if (type.equals("84")||type.equals("[84]")) {
	            string="秸秆还田(玉米角度22000)";
	        }else if (type.equals("85")||type.equals("[85]")) {
	            string="土壤墒情";
	        }else if (type.equals("86")||type.equals("[86]")) {
	            string="小麦镇压机";
	        }else if (type.equals("89")||type.equals("[89]")) {
	            string="旋耕机";
	        }else if (type.equals("90")||type.equals("[90]")) {
	            string="地磅计重";
	        }else if (type.equals("91")||type.equals("[91]")) {
	            string="花生捡拾收获机";
	        }else if (type.equals("95")||type.equals("[95]")) {
	            string="播种同步施肥同步犁田";
	        }else if (type.equals("96")||type.equals("[96]")) {
	            string="秸秆粉碎打捆机";
	        }else if (type.equals("97")||type.equals("[97]")) {
	            string="播种机-36路精准漏播设备";
	        }else if (type.equals("99")||type.equals("[99]")) {
	            string="棉花播种机";
	        }else if (type.equals("100")||type.equals("[100]")) {
	            string="玉米播种机";
	        }else if (type.equals("101")||type.equals("[101]")) {
	            string="抛秧机";
	        }else if (type.equals("102")||type.equals("[102]")) {
	            string="抛秧机";
	        }else if (type.equals("103")||type.equals("[103]")) {
	            string="保护性耕作";
	        }else if (type.equals("104")||type.equals("[104]")) {
	            string="保护性耕作(其他作物)";
	        }else if (type.equals("106")||type.equals("[106]")) {
	            string="保护性耕作(玉米部分)";
	        }else if (type.equals("107")||type.equals("[107]")) {
	            string="施肥机";
	        }else if (type.equals("110")||type.equals("[110]")) {
	            string="起垄机";
	        }else if (type.equals("111")||type.equals("[111]")) {
	            string="深松犁";
	        }else if (type.equals("112")||type.equals("[112]")) {
	            string="翻转犁";
	        }else if (type.equals("113")||type.equals("[113]")) {
	            string="药材收获机";
	        }else if (type.equals("115")||type.equals("[115]")) {
	            string="无墒犁";
	        }else if (type.equals("116")||type.equals("[116]")) {
	            string="插秧机";
	        }else if (type.equals("117")||type.equals("[117]")) {
	            string="精准施肥机";
	        }else if (type.equals("118")||type.equals("[118]")) {
	            string="采棉机";
	        }else if (type.equals("119")||type.equals("[119]")) {
	            string="采棉溯源";
	        }else if (type.equals("122")||type.equals("[122]")) {
	            string="平地机";
	        }else if (type.equals("123")||type.equals("[123]")) {
	            string="同步施肥播种机";
	        }else if (type.equals("132")||type.equals("[132]")) {
	            string="采棉机";
	        }else if (type.equals("135")||type.equals("[135]")) {
	            string="金天城残膜回收机";
	        }else if (type.equals("136")||type.equals("[136]")) {
	            string="光大残膜回收机";
	        }else if (type.equals("137")||type.equals("[137]")) {
	            string="光大残膜回收机";
	        }else if (type.equals("139")||type.equals("[139]")) {
	            string="腐熟剂抛洒";
	        }else if (type.equals("140")||type.equals("[140]")) {
	            string="双轴旋耕机";
	        }else if (type.equals("141")||type.equals("[141]")) {
	            string="打捆机";
	        }else if (type.equals("144")||type.equals("[144]")) {
	            string="水稻收割机";
	        }else if (type.equals("146")||type.equals("[146]")) {
	            string="水稻收割";
	        }else if (type.equals("149")||type.equals("[149]")) {
	            string="残膜回收";
	        }else if (type.equals("160")||type.equals("[160]")) {
	            string="旋耕机";
	        }else if (type.equals("161")||type.equals("[161]")) {
	            string="智能灌溉";
	        }else if (type.equals("162")||type.equals("[162]")) {
	            string="土壤墒情";
	        }else if (type.equals("163")||type.equals("[163]")) {
	            string="旋耕机";
	        }else if (type.equals("169")||type.equals("[169]")) {
	            string="起垄机";
	        }else if (type.equals("171")||type.equals("[171]")) {
	            string="水稻收割";
	        }else if (type.equals("172")||type.equals("[172]")) {
	            string="小麦测产";
	        }else if (type.equals("175")||type.equals("[175]")) {
	            string="喷药机";
	        }else if (type.equals("176")||type.equals("[176]")) {
	            string="侧深施肥机";
	        }else if (type.equals("177")||type.equals("[177]")) {
	            string="插秧机";
	        }else if (type.equals("178")||type.equals("[178]")) {
	            string="多路喷药机";
	        }else if (type.equals("1000")||type.equals("[1000]")||type.equals("1001")||type.equals("[1001]")||type.equals("1002")||type.equals("[1002]")) {
	            string="小麦收获机262";
	        }else if(type.equals("1003")||type.equals("[1003]")||type.equals("1004")||type.equals("[1004]")||type.equals("1005")||type.equals("[1005]")||type.equals("1015")||type.equals("[1015]")||type.equals("1016")||type.equals("[1016]")){
	            string="播种机262";
	        }else if(type.equals("1006")||type.equals("[1006]")||type.equals("1008")||type.equals("[1008]")||type.equals("1010")||type.equals("[1010]")||type.equals("1012")||type.equals("[1012]")){
	            string="飞防流量计";
	        }else if(type.equals("1007")||type.equals("[1007]")||type.equals("1009")||type.equals("[1009]")||type.equals("1011")||type.equals("[1011]")||type.equals("1013")||type.equals("[1013]")||type.equals("1017")||type.equals("[1017]")){
	            string="喷药机262";
	        }else if(type.equals("1014")||type.equals("[1014]")){
	            string="旋耕机262";
	        }else if(type.equals("1018")||type.equals("[1018]")){
	            string="飞防流量计";
	        }else if(type.equals("1019")||type.equals("[1019]")){
	            string="玉米收获机262";
	        }else if(type.equals("1020")||type.equals("[1020]")){
	            string="高粱收获机262";
	        }else if(type.equals("1021")||type.equals("[1021]")||type.equals("1022")||type.equals("[1022]")){
	            string="秸秆还田机262";
	        }else if (type.equals("124")||type.equals("[124]")) {
	            string="大豆收获机264(接近开关)";
	        }else if (type.equals("125")||type.equals("[125]")) {
	            string="马铃薯收获机299(角度)";
	        }else if (type.equals("126")||type.equals("[126]")) {
	            string="水稻收割机(角度+转速)";
	        }else if (type.equals("129")||type.equals("[129]")) {
	            string="秸秆还田机";
	        }else if (type.equals("130")||type.equals("[130]")) {
	            string="旋耕机";
	        }else if (type.equals("131")||type.equals("[131]")) {
	            string="旋耕除草";
	        }else if (type.equals("132")||type.equals("[132]")) {
	            string="采棉机(角度)";
	        }else if (type.equals("1023")||type.equals("[1023]")) {
	            string="玉米收获还田角度";
	        }else if (type.equals("138")||type.equals("[138]")) {
	            string="收割机(角度)";
	        }else if (type.equals("139")||type.equals("[139]")) {
	            string="腐熟剂抛洒(信号采集)";
	        }else if (type.equals("142")||type.equals("[142]")) {
	            string="葵花收割(转速)";
	        }else if (type.equals("145")||type.equals("[145]")) {
	            string="青贮收草(角度)";
	        }else if (type.equals("147")||type.equals("[147]")) {
	            string="搂草机";
	        }else if (type.equals("157")||type.equals("[157]")) {
	            string="秸秆粉碎机";
	        }else if (type.equals("158")||type.equals("[158]")) {
	            string="石灰抛洒机";
	        }else if (type.equals("159")||type.equals("[159]")) {
	            string="旋耕机+石灰抛洒机";
	        }else if (type.equals("1024")||type.equals("[1024]")) {
	            string="液压翻转犁";
	        }else if (type.equals("1025")||type.equals("[1025]")) {
	            string="深松旋耕机";
	        }else if (type.equals("1026")||type.equals("[1026]")) {
	            string="无墒犁";
	        }else if (type.equals("163")||type.equals("[163]")) {
	            string="玉米同步施肥播种机";
	        }else if (type.equals("166")||type.equals("[166]")) {
	            string="6路同步施播种";
	        }else if (type.equals("167")||type.equals("[167]")) {
	            string="自动退膜残膜回收机";
	        }else if (type.equals("172")||type.equals("[172]")) {
	            string="小麦测产";
	        }else if (type.equals("173")||type.equals("[173]")) {
	            string="燕麦播种";
	        }else if (type.equals("174")||type.equals("[174]")) {
	            string="油麦播种";
	        }else if (type.equals("195")||type.equals("[195]")) {
	            string="采棉溯源(设备计亩)";
	        }else if (type.equals("210")||type.equals("[210]")) {
	            string="棉花溯源";
	        }else if (type.equals("211")||type.equals("[211]")) {
	            string="棉花溯源(设备计亩)";
	        }else if (type.equals("219")||type.equals("[219]")) {
	            string="小麦精量播种";
	        }else if (type.equals("224")||type.equals("[224]")) {
	            string="精准定量喷药机";
	        }else if (type.equals("229")||type.equals("[229]")) {
	            string="碎混还田机";
	        }else if (type.equals("245")||type.equals("[245]")) {
	            string="粪肥还田(平台计亩)";
	        }else if (type.equals("246")||type.equals("[246]")) {
	            string="粪肥还田(转速)";
	        }else if (type.equals("143")||type.equals("[143]")) {
	            string="玉米精量播种";
	        }else if (type.equals("144")||type.equals("[144]")) {
	            string="智能喷控";
	        }else if (type.equals("253")||type.equals("[253]")) {
	            string="玉米精量播种";
	        }else if (type.equals("254")||type.equals("[254]")) {
				string="智能喷控";
			}else if (type.equals("177")||type.equals("[177]")) {
				string="插秧机";
			}else if (type.equals("178")||type.equals("[178]")) {
				string="红薯杀秧收获";
			}else if (type.equals("179")||type.equals("[179]")) {
				string="油莎豆收获";
			}else if (type.equals("180")||type.equals("[180]")) {
				string="秸秆炭化";
			}else if (type.equals("181")||type.equals("[181]")) {
				string="花生收获";
			}else if (type.equals("184")||type.equals("[184]")) {
				string="深耕作业";
			}else if (type.equals("186")||type.equals("[186]")) {
				string="农机监控";
			}else if (type.equals("187")||type.equals("[187]")) {
				string="白云石粉撒施";
			}else if (type.equals("185")||type.equals("[185]")) {
				string="小杂粮收割";
			}else if (type.equals("194")||type.equals("[194]")) {
				string="辣椒收获";
			}else if (type.equals("195")||type.equals("[195]")) {
				string="滴灌带作业";
			}else if (type.equals("196")||type.equals("[196]")) {
				string="灌溉作业";
			}else if (type.equals("188")||type.equals("[188]")) {
				string="果园开沟";
			}else if (type.equals("190")||type.equals("[190]")) {
				string="水稻直播";
			}else if (type.equals("191")||type.equals("[191]")) {
				string="筑埂管理";
			}else if (type.equals("192")||type.equals("[192]")) {
				string="起隆管理";
			}else if (type.equals("193")||type.equals("[193]")) {
				string="旱田旋耕";
			}else if (type.equals("197")||type.equals("[197]")) {
				string="孜然播种";
			}else if (type.equals("198")||type.equals("[198]")) {
				string="沃得水稻收获";
			}else if (type.equals("201")||type.equals("[201]")) {
				string="捡拾作业";
			}else if (type.equals("202")||type.equals("[202]")) {
				string="黍子收获";
			}else if (type.equals("203")||type.equals("[203]")) {
				string="有机肥施用";
			}else if (type.equals("258")||type.equals("[258]")) {
				string="搂草作业";
			}else if (type.equals("259")||type.equals("[259]")) {
				string="水田旋耕";
			}else if (type.equals("260")||type.equals("[260]")) {
				string="水田旋耕";
			}else if (type.equals("261")||type.equals("[261]")) {
				string="覆膜作业";
			}else if (type.equals("262")||type.equals("[262]")) {
				string="覆播作业";
			}else if (type.equals("267")||type.equals("[267]")) {
				string="精量施肥播种";
			}else if (type.equals("268")||type.equals("[268]")) {
				string="免耕播种";
			}else if (type.equals("269")||type.equals("[269]")) {
				string="烘干能耗监测";
			}else if (type.equals("270")||type.equals("[270]")) {
				string="浅埋滴灌";
			}else if (type.equals("274")||type.equals("[274]")) {
				string="液压翻转犁";
			}else if (type.equals("275")||type.equals("[275]")) {
				string="耙地机";
			}else if (type.equals("276")||type.equals("[276]")) {
				string="小麦播种机";
			}else if (type.equals("277")||type.equals("[277]")) {
				string="小麦收获机";
			}else if (type.equals("278")||type.equals("[278]")) {
				string="方捆打捆机";
			}else if (type.equals("279")||type.equals("[279]")) {
				string="方捆打捆机";
			}else if (type.equals("280")||type.equals("[280]")) {
				string="烘干塔";
			}else if (type.equals("281")||type.equals("[281]")) {
				string="烘干塔";
			}else if (type.equals("282")||type.equals("[282]")) {
				string="单一深松犁";
			}else if (type.equals("283")||type.equals("[283]")||type.equals("284")||type.equals("[284]")||type.equals("284")||type.equals("[284]")) {
				string="圆捆打捆机";
			}else if (type.equals("285")||type.equals("[285]")) {
				string="玉米大豆播种";
			}else if (type.equals("286")||type.equals("[286]")) {
				string="玉米大豆施肥播种机";
			}else if (type.equals("287")||type.equals("[287]")) {
				string="施肥播种机";
			}else if (type.equals("288")||type.equals("[288]")) {
				string="辣椒铺膜播种";
			}else if (type.equals("289")||type.equals("[289]")) {
				string="运输车";
			}else if (type.equals("290")||type.equals("[290]")||type.equals("291")||type.equals("[291]")) {
				string="耕耘残膜回收";
			}else if (type.equals("292")||type.equals("[292]")) {
				string="高粱播种机";
			}else if (type.equals("293")||type.equals("[293]")) {
				string="小黑麦播种机";
			}else if (type.equals("294")||type.equals("[294]")) {
				string="小麦收割机";
			}else if (type.equals("295")||type.equals("[295]")) {
				string="玉米播种机";
			}else if (type.equals("296")||type.equals("[296]")) {
				string="小麦收割机";
			}else if (type.equals("297")||type.equals("[297]")) {
				string="玉米播种机";
			}else if (type.equals("298")||type.equals("[298]")||type.equals("299")||type.equals("[299]")) {
				string="小麦播种机";
			}else if (type.equals("300")||type.equals("[300]")||type.equals("301")||type.equals("[301]")) {
				string="玉米收割";
			}else if (type.equals("302")||type.equals("[302]")||type.equals("303")||type.equals("[303]")) {
				string="秸秆打捆";
			}else if (type.equals("304")||type.equals("[304]")||type.equals("305")||type.equals("[305]")) {
				string="秸秆还田";
			}else if (type.equals("306")||type.equals("[306]")||type.equals("307")||type.equals("[307]")) {
				string="旋耕管理";
			}else if (type.equals("308")||type.equals("[308]")) {
				string="小麦收割";
			}else if (type.equals("309")||type.equals("[309]")) {
				string="玉米播种";
			}else if (type.equals("310")||type.equals("[310]")) {
				string="小麦播种";
			}else if (type.equals("311")||type.equals("[311]")) {
				string="玉米收割";
			}else if (type.equals("312")||type.equals("[312]")) {
				string="秸秆打捆";
			}else if (type.equals("313")||type.equals("[313]")) {
				string="秸秆还田";
			}else if (type.equals("314")||type.equals("[314]")) {
				string="旋耕管理";
			}else if (type.equals("290")||type.equals("[290]")||type.equals("291")||type.equals("[291]")) {
				string="耕耘残膜回收";
			}else if (type.equals("331")||type.equals("[331]")) {
				string="圣和残膜回收";
			}else if (type.equals("332")||type.equals("[332]")) {
				string="圣和残膜回收";
			}else if (type.equals("333")||type.equals("[333]")) {
				string="锐益达残膜回收";
			}else if (type.equals("334")||type.equals("[334]")) {
				string="锐益达残膜回收";
			}else if (type.equals("335")||type.equals("[335]")) {
				string="鸿耘宝残膜回收打捆型";
			}else if (type.equals("336")||type.equals("[336]")) {
				string="鸿耘宝残膜回收打捆型";
			}else if (type.equals("337")||type.equals("[337]")) {
				string="鸿耘宝残膜回收膜箱型";
			}else if (type.equals("338")||type.equals("[338]")) {
				string="鸿耘宝残膜回收膜箱型";
			}else if (type.equals("339")||type.equals("[339]")) {
				string="秸秆炭化";
			}else if (type.equals("342")||type.equals("[342]")) {
				string="花生收获";
			}else if (type.equals("351")||type.equals("[351]")) {
				string="复合玉米收获";
			}else if (type.equals("352")||type.equals("[352]")) {
				string="复合玉米收获";
			}else if (type.equals("353")||type.equals("[353]")||type.equals("354")||type.equals("[354]")||type.equals("354")||type.equals("[354]")) {
				string="复合大豆收获";
			}
			
			else if (type.equals("372")||type.equals("[372]")) {
				string="薯类收获";
			}
			else if (type.equals("373")||type.equals("[373]")) {
				string="薯类收获";
			}
			else if (type.equals("374")||type.equals("[374]")) {
				string="旋耕施肥播种机";
			}
			else if (type.equals("379")||type.equals("[379]")) {
				string="农科院残膜回收";
			}
			else if (type.equals("380")||type.equals("[380]")) {
				string="农科院残膜回收";
			}
			else if (type.equals("393")||type.equals("[393]")) {
				string="小麦播种";
			}
			else if (type.equals("399")||type.equals("[399]")) {
				string="锐益达打捆机";
			}
			else if (type.equals("400")||type.equals("[400]")) {
				string="锐益达打捆机";
			}
			
			else if (type.equals("401")||type.equals("[401]")) {
				string="残膜回收机";
			}
			else if (type.equals("402")||type.equals("[402]")) {
				string="残膜回收机(设备计亩)";
			}
			else if (type.equals("403")||type.equals("[403]")) {
				string="大豆播种";
			}
			else if (type.equals("404")||type.equals("[404]")) {
				string="大豆播种";
			}else if (type.equals("406")||type.equals("[406]")) {
				string="小麦收获（夏收跨区）";
			}else if (type.equals("405")||type.equals("[405]")) {
				string="碎土作业";
			}
			else if (type.equals("407")||type.equals("[407]")) {
				string="翻晒机作业";
			}else if (type.equals("408")||type.equals("[408]")) {
				string="烟草采摘";
			}else if(type.equals("215")||type.equals("[215]")){
	            string="小麦播种镇压";
	        }else if (type.equals("216")||type.equals("[216]")) {
	            string="莜麦收获";
	        }else if (type.equals("217")||type.equals("[217]")) {
	            string="藜麦收获";
	        }else if (type.equals("218")||type.equals("[218]")) {
	            string="马铃薯杀秧收获";
	        }else if (type.equals("219")||type.equals("[219]")) {
	            string="藜麦耕地";
	        }else if (type.equals("220")||type.equals("[220]")) {
	            string="莜麦耕地";
	        }else if (type.equals("221")||type.equals("[221]")) {
	            string="小麦镇压";
	        }else if (type.equals("222")||type.equals("[222]")) {
	            string="喷灌管理";
	        }else if (type.equals("223")||type.equals("[223]")) {
	            string="激光平地";
	        }else if (type.equals("224")||type.equals("[224]")) {
	            string="油菜镇压";
	        }else if (type.equals("225")||type.equals("[225]")) {
	            string="燕麦收获";
	        }else if (type.equals("226")||type.equals("[226]")) {
	            string="花生播种";
	        }else if (type.equals("227")||type.equals("[227]")) {
	            string="燕麦播种";
	        }else if (type.equals("228")||type.equals("[228]")) {
	            string="大豆收割";
	        }else if (type.equals("229")||type.equals("[229]")) {
	            string="藜麦收获";
	        }else if (type.equals("230")||type.equals("[230]")) {
	            string="莜麦籽粒收获";
	        }else if (type.equals("231")||type.equals("[231]")) {
	            string="燕麦籽粒收获";
	        }else if (type.equals("232")||type.equals("[232]")) {
	            string="藜麦播种";
	        }else if (type.equals("233")||type.equals("[233]")) {
	            string="莜麦播种";
	        }else if (type.equals("234")||type.equals("[234]")) {
	            string="灭茬作业";
	        }else if (type.equals("235")||type.equals("[235]")) {
	        	string="承重管理";
			}else if (type.equals("236")||type.equals("[236]")) {
				string="深松(社会化服务)";
			}else if (type.equals("237")||type.equals("[237]")) {
				string="小麦旋耕播种";
			}else if (type.equals("238")||type.equals("[238]")) {
				string="青贮打捆";
			}else if (type.equals("239")||type.equals("[239]")) {
				string="秸秆回收";
			}else if (type.equals("459")||type.equals("[459]")) {
				string="烟叶移栽";
			}else if (type.equals("460")||type.equals("[460]")) {
				string="烟地施肥";
			}else if (type.equals("462")||type.equals("[462]")) {
				string="马铃薯耕地";
			}
	        else{
	            string=type;
	        }
	        return string;
	    }

	 /**
     * 判断是否有网络连接
     */
    public boolean isNetConnected(Context context) {
        // Returns true only when there is an active network that reports both connected and
        // available; a null context or no active network gives false.
        if (context!=null) {
            ConnectivityManager connectivityManager=(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
            if (networkInfo!=null&&networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

	/**
	 * Adapter callback: on a worker thread it sums slots 0 and 1, then 2 and 3, of che_latlng as
	 * doubles and sends them as "a,b" to an external lookup over HTTP. A non-empty reply goes to
	 * handler1 as message 1001 and replaces the position slot. Any failure, including an
	 * unparseable number, is logged only.
	 */
	@Override
	public void fanbianmaFun() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String gaodeBiao=che_latlng.get(0);
				String gaodeJing=che_latlng.get(1);
				String baiduBiao=che_latlng.get(2);
				String baiduJing=che_latlng.get(3);
				double gaodeBiao_double=Double.parseDouble(gaodeBiao)+Double.parseDouble(gaodeJing);
				double gaodeJing_double=Double.parseDouble(baiduBiao)+Double.parseDouble(baiduJing);
				// With the untouched "0" placeholders this sends "0.0,0.0", because a double
				// always prints with a decimal point.
				String httpUrl="http://g.gpsoo.net/o.jsp?i="+gaodeBiao_double+","+gaodeJing_double;//纬度、经度之间用逗号隔开
				HttpClient httpClient=new DefaultHttpClient();
				HttpGet httpGet=new HttpGet(httpUrl);
				try {
					HttpResponse httpResponse=httpClient.execute(httpGet);
					String result=EntityUtils.toString(httpResponse.getEntity());
					MyLog.e("tag", "位置结果:"+result);
					if (!TextUtils.isEmpty(result)) {
						Message hander_msg=new Message();
						hander_msg.what=1001;
						hander_msg.obj=result;
						handler1.sendMessage(hander_msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	/**
	 * Asks for confirmation before dialing; the dialog can be closed only with its buttons.
	 */
	@Override
	public void callIphone(final String phone) {
		AlertDialog.Builder builder=new AlertDialog.Builder(NongjiCheXinXiActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("是否拨打"+phone);
		builder.setCancelable(false);
		builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Without CALL_PHONE already granted, pressing 拨打 does nothing; this code never
				// asks for the permission.
				if (ActivityCompat.checkSelfPermission(NongjiCheXinXiActivity.this, Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED) {
					return;
				}
				Intent intent = new Intent(
						Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				startActivity(intent);
			}
		});
		// Cancel has an empty handler, and the button's default behaviour closes the dialog.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	/**
	 * Writes the lookup result into live slot 6, the position text; the next live refresh
	 * overwrites it with posinfo.
	 */
	private Handler handler1=new Handler(){
		public void handleMessage(android.os.Message msg) {
			String result=msg.obj.toString();
			nongjichedongtai_list.get(0).set(6, result);
			nongjiche_adapter.notifyDataSetChanged();
		};
	};
	//定义handler和runNable，开启runNable
	private Handler timer_handler=new Handler();
	/**
	 * Each run starts a new live request thread and reposts itself, so ticks come every 5 seconds
	 * whether or not the last request has finished.
	 */
	private Runnable timer_runNable=new Runnable() {
		
		@Override
		public void run() {
			update();
			timer_handler.postDelayed(this, 5*1000);//每隔5秒重复执行runNable
		}
		/**
		 * 刷新动态数据
		 */
		void update(){
			MyLog.e("tag","进行刷新啦");
			getHttpDongTaiRequest();						//获取动态数据
		}
	};
	
	/**
	 * Removing the callbacks stops the repeat; without this the runnable, which holds the
	 * activity, would keep posting after it is gone.
	 */
	@Override
	protected void onDestroy() {
		timer_handler.removeCallbacks(timer_runNable);//移除定时
		super.onDestroy();
	}
	
  /**
   * Inner class of string constants whose names are the same as their values.
   */
  public class JiJuName{
	  public static final String 金天成残膜回收="金天成残膜回收";
	  public static final String 圣和残膜回收="圣和残膜回收";
	  public static final String 耕耘残膜回收="耕耘残膜回收";
	  public static final String 农科院残膜回收="农科院残膜回收";
	  public static final String 锐益达残膜回收="锐益达残膜回收";
	  public static final String 鸿耘宝残膜回收膜箱型="鸿耘宝残膜回收膜箱型";
	  public static final String 鸿耘宝残膜回收打捆型="鸿耘宝残膜回收打捆型";	  
  }
  
  /**
   * Converts both doubles through Double.toString before BigDecimal so the decimal text is divided
   * rather than the binary value; the result has exactly scale digits, rounded half up.
   * divide(100, 60, 2) gives "1.67", and a d2 of 0 throws ArithmeticException.
   */
  public static String divide(double d1,double d2,int scale){
	  BigDecimal bigDecimal1=new BigDecimal(Double.toString(d1));
	  BigDecimal bigDecimal2=new BigDecimal(Double.toString(d2));
	  return bigDecimal1.divide(bigDecimal2, scale, BigDecimal.ROUND_HALF_UP).toString();
  }
}
