/*
 * Collects a request for farm work through a form, checks it, and posts it as JSON to the server
 * along with coordinates. On creation it starts one AMap location fix, reverse-geocodes that fix
 * into the work-area text, and fetches a two-level list of work types and crop types on a
 * background thread. A second screen opened for a result can replace both the coordinates and the
 * area text. Three pickers share one popup list: xzlxbz records which source a tapped row belongs
 * to, and parallel Boolean lists hold the current selections. The worker threads write shared
 * fields and report back through Handlers, which hide the loading overlay and show a toast, or
 * finish the activity once publishing succeeds.
 */
package com.dalterix.zhihuinongji;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, list-item listener and geocode listener, so every wired
 * view and the popup ListView call back into onClick, onItemClick and onRegeocodeSearched below.
 */
public class FaBuZuoYeXuQiuActivity extends BaseWhiteStatusActivity implements View.OnClickListener,AdapterView.OnItemClickListener,GeocodeSearch.OnGeocodeSearchListener{

	private View blackView;
	private ProgressBar proBar;
	private ImageView blackImage;
	private EditText edit_lianxiren,edit_lianxidianhua,edit_zuoyemianji,edit_niyinjinnongjinum,edit_qiwangjiage,edit_beizhu;
	private TextView text_zuoyeleixing,text_zuoyezhonglei,text_dikuaifenbu,text_kaishitime,text_jieshutime,text_zuoyediqu;
	private ImageView image_zylxjt,image_zyzljt,image_dkfbjt,image_zydqjt;
	private Button bu_fabu;
	
	/**
	 * One popup (overlay, title, list and cancel image) serves all three pickers; onClick refills
	 * xzlbList and xzlbbzList from the chosen source before showing it.
	 */
	private LinearLayout xzlxLinear;
	private TextView xzlxTitleText;
	private ImageView xzlxqxImage;
	private ListView xzlxListView;
	private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
	private List<String> xzlbList=new ArrayList<String>();
	private List<Boolean> xzlbbzList=new ArrayList<Boolean>();
	private int xzlxbz;//1,作业类型；2，作业种类；3地块分布
	
	/**
	 * These three lists run in parallel: index i holds a type's name, its server id and whether it
	 * is selected; onItemClick keeps at most one flag true.
	 */
	private List<String> zylxList=new ArrayList<String>();//作业类型
	private List<Integer> zylxidList=new ArrayList<Integer>();//作业类型id
	private List<Boolean> zylxbzList=new ArrayList<Boolean>();
	
	/**
	 * The outer index matches the work-type index; an inner list is added even for a type without
	 * children, so zyzlList.get(t) always lines up with zylxList.get(t).
	 */
	private List<List<String>> zyzlList=new ArrayList<List<String>>();//作业种类
	private List<List<Integer>> zyzlidList=new ArrayList<List<Integer>>();//作业种类
	private List<List<Boolean>> zyzlbzList=new ArrayList<List<Boolean>>();
	/**
	 * Holds the crop view's initial text, shown again whenever the newly chosen work type has no
	 * crop selected.
	 */
	private String zyzlChuShiText;
	
	/**
	 * Fixed entries added in onCreate; onItemClick treats index 1 as the option that asks for a
	 * plot count.
	 */
	private List<String> dkfbList=new ArrayList<String>();//地块分布
	private List<Boolean> dkfbbzList=new ArrayList<Boolean>();
	
	/**
	 * Today's date, read once in onCreate, is where both date pickers start; mMonth is zero-based,
	 * as Calendar returns it.
	 */
	private Calendar cal;
	int mYear; 
	int mMonth; 
	int mDay;
	  
	//零星地块数
	private View blackView2;
	/**
	 * A second overlay and popup take a count of scattered plots; the count only changes the text
	 * of text_dikuaifenbu.
	 */
	private LinearLayout lxdksLinear;
	private ImageView lxdksquImage;
	private EditText lxdksEdit;
	private Button lxdksButton;
	
	//定位经纬度
    private double loc_lat;
    private double loc_lng;
    private AMapLocationClient mLocationClient = null;
	
	/**
	 * Endpoint paths are appended with no separator, so this base value has to end with one.
	 */
	private String fuwuqi_url;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabunongyexuqiu);

		new PublicClass();
		fuwuqi_url=PublicClass.DHFUWUQI;
		blackImage=(ImageView)findViewById(R.id.fabuzuoyexuqiu_fanhui);
		edit_lianxiren=(EditText)findViewById(R.id.fabuzuoyexuqiu_lianxirenedit);
		edit_lianxidianhua=(EditText)findViewById(R.id.fabuzuoyexuqiu_lianxidianhuaedit);
		text_zuoyeleixing=(TextView)findViewById(R.id.fabuzuoyexuqiu_zuoyeleixingtextview);
		image_zylxjt=(ImageView)findViewById(R.id.fabuzuoyexuqiu_zuoyeleixingimageview);
		text_zuoyezhonglei=(TextView)findViewById(R.id.fabuzuoyexuqiu_zuoyezhongleitextview);
		// Read before any selection changes the view, so this captures the layout's initial text.
		zyzlChuShiText=text_zuoyezhonglei.getText().toString();
		image_zyzljt=(ImageView)findViewById(R.id.fabuzuoyexuqiu_zuoyezhongleiimageview);
		edit_zuoyemianji=(EditText)findViewById(R.id.fabuzuoyexuqiu_zuoyemianjiedit);
		text_dikuaifenbu=(TextView)findViewById(R.id.fabuzuoyexuqiu_dikuaifenbutextview);
		image_dkfbjt=(ImageView)findViewById(R.id.fabuzuoyexuqiu_dikuaifenbuimageview);
		edit_niyinjinnongjinum=(EditText)findViewById(R.id.fabuzuoyexuqiu_nongjishuliangedit);
		edit_qiwangjiage=(EditText)findViewById(R.id.fabuzuoyexuqiu_qiwangjiageedit);
		text_kaishitime=(TextView)findViewById(R.id.fabuzuoyexuqiu_zuoyekaishitimetextview);
		text_jieshutime=(TextView)findViewById(R.id.fabuzuoyexuqiu_zuoyejieshutimetextview);
		text_zuoyediqu=(TextView)findViewById(R.id.fabuzuoyexuqiu_zuoyediqutextview);
		image_zydqjt=(ImageView)findViewById(R.id.fabuzuoyexuqiu_zuoyediquimageview);
		edit_beizhu=(EditText)findViewById(R.id.fabuzuoyexuqiu_beizhuedit);
		bu_fabu=(Button)findViewById(R.id.fabuzuoyexuqiu_fabubutton);
		blackView=(View)findViewById(R.id.blackview);
		proBar=(ProgressBar)findViewById(R.id.probar);
		xzlxLinear=(LinearLayout)findViewById(R.id.fabuzuoyexuqiu_xuanzeleixinglinearlayout);
		xzlxTitleText=(TextView)findViewById(R.id.fabuzuoyexuqiu_alerttitletext);
		xzlxqxImage=(ImageView)findViewById(R.id.fabuzuoyexuqiu_alertquxiaoimage);
		xzlxListView=(ListView)findViewById(R.id.fabuzuoyexuqiu_alertlistview);
		// The adapter keeps these two list objects; onClick therefore refills them in place with
		// clear and addAll instead of replacing them.
		xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(FaBuZuoYeXuQiuActivity.this, xzlbList,xzlbbzList);
		xzlxListView.setAdapter(xzlbAdapter);
		xzlxListView.setOnItemClickListener(this);

		cal = Calendar.getInstance(); 
		mYear = cal.get(Calendar.YEAR); 
		mMonth = cal.get(Calendar.MONTH); 
		mDay = cal.get(Calendar.DAY_OF_MONTH); 

		
		blackView2=(View)findViewById(R.id.blackview2);
		lxdksLinear=(LinearLayout)findViewById(R.id.fabuzuoyexuqiu_dklxlinearlayout);
		lxdksquImage=(ImageView)findViewById(R.id.fabuzuoyexuqiu_dklxalertquxiaoimage);
		lxdksEdit=(EditText)findViewById(R.id.fabuzuoyexuqiu_dklxnumedit);
		lxdksButton=(Button)findViewById(R.id.fabuzuoyexuqiu_dklxbutton);
		
		blackImage.setOnClickListener(this);
		text_zuoyeleixing.setOnClickListener(this);
		image_zylxjt.setOnClickListener(this);
		text_zuoyezhonglei.setOnClickListener(this);
		image_zyzljt.setOnClickListener(this);
		text_dikuaifenbu.setOnClickListener(this);
		image_dkfbjt.setOnClickListener(this);
		text_kaishitime.setOnClickListener(this);
		text_jieshutime.setOnClickListener(this);
		text_zuoyediqu.setOnClickListener(this);
		image_zydqjt.setOnClickListener(this);
		bu_fabu.setOnClickListener(this);
		xzlxqxImage.setOnClickListener(this);
		lxdksquImage.setOnClickListener(this);
		lxdksButton.setOnClickListener(this);
		
		
		
		// The order matters: position 1 opens the plot-count popup in onItemClick, and publishing
		// sends the selected entry's text.
		dkfbList.add("集中连片");
		dkfbList.add("零星分布");
		dkfbbzList.add(false);
		dkfbbzList.add(false);
		
		//通过经纬度，获取地址
		 try {
			// If construction throws, geoSearch stays null and the location callback skips reverse
			// geocoding.
			geoSearch = new GeocodeSearch(this);
			geoSearch.setOnGeocodeSearchListener(this);
				} catch (AMapException e) {
				e.printStackTrace();
				}
		 
		 // If the client can't be created it stays null, and the block below never sets a listener
		 // or starts locating.
		 try {
			// 初始化定位
			mLocationClient = new AMapLocationClient(getApplicationContext());
		
		} catch (Exception e2) {
			e2.printStackTrace();
		
		}
		// 设置定位回调监听
		AMapLocationListener mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				if (amapLocation != null) {
				// Error code 0 means a valid fix; any other code leaves the coordinates at 0.
				// After a fix the client stops, and a reverse-geocode query with radius 100 is
				// sent, whose answer comes to onRegeocodeSearched.
				if (amapLocation.getErrorCode() == 0) {
					mLocationClient.stopLocation();
					loc_lng=amapLocation.getLongitude();
					loc_lat=amapLocation.getLatitude();
					LatLonPoint latLonPoint = new LatLonPoint(loc_lat, loc_lng);
					RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100,
							GeocodeSearch.AMAP);
					if (geoSearch != null) {
						geoSearch.getFromLocationAsyn(query);
					}
				} 
				}
				}
				};
				if (mLocationClient != null) {
				mLocationClient.setLocationListener(mLocationListener);
				
				// 设置定位参数
				AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
				// Once-location mode delivers a single fix per start, so with the stop above, at
				// most one query runs.
				mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);  
				mLocationOption.setOnceLocation(true);
				mLocationClient.setLocationOption(mLocationOption);
		 
		 mLocationClient.startLocation();
				}
		 
			// When offline the list fetch never runs, so the type picker opens empty and
			// publishing stops at the work-type check.
			if (!isNetConnected(FaBuZuoYeXuQiuActivity.this)) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			httpZuoYeLeiXingAndZhongzLei();//获取作业类型和种类
		 
	}
	/**
	 * Created on the main thread, so handleMessage runs there; the worker fills the lists
	 * directly, and this message only hides the overlay and progress bar.
	 */
	private Handler handler_lx=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		};
	};
	
	// 作业类型与种类
	private void httpZuoYeLeiXingAndZhongzLei(){
		// Network calls can't run on the main thread, so the fetch runs here and writes the shared
		// type and crop lists from this worker thread.
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				String url=fuwuqi_url+"api/module/cascade";
				HttpGetNewRequest ht=new HttpGetNewRequest(FaBuZuoYeXuQiuActivity.this);
				String result=ht.httpGetRequest(url);
				MyLog.e("tag", "结果:"+result);
				// A null or empty reply leaves every list empty and only hides the progress views.
				if (result==null||result.length()==0) {
					handler_lx.sendEmptyMessage(0);
					return;
				}
				try {
					JSONObject json=new JSONObject(result);
						// Each element of "data" carries name, id and an optional "child" array of
						// {name, id}. For example, [{A,3,[{a1,7}]},{B,4}] gives zylxList [A,B],
						// zylxidList [3,4], zyzlList [[a1],[]] and zyzlidList [[7],[]].
						if (json.has("data")&&!json.isNull("data")) {
							JSONArray jsonArray=json.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json2=jsonArray.getJSONObject(i);
								zylxList.add(json2.getString("name"));
								zylxidList.add(json2.getInt("id"));
								zylxbzList.add(false);
								if (json2.has("child")) {
									JSONArray jsonArray2=json2.getJSONArray("child");
									List<String> zyzlList2=new ArrayList<String>();
									List<Integer> zyzlidList2=new ArrayList<Integer>();
									List<Boolean> zyzlbzList2=new ArrayList<Boolean>();
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject json3=jsonArray2.getJSONObject(j);
										zyzlList2.add(json3.getString("name"));
										zyzlidList2.add(json3.getInt("id"));
										zyzlbzList2.add(false);
									}
									zyzlList.add(zyzlList2);
									zyzlidList.add(zyzlidList2);
									zyzlbzList.add(zyzlbzList2);
								}else{
									List<String> zyzlList2=new ArrayList<String>();
									List<Integer> zyzlidList2=new ArrayList<Integer>();
									List<Boolean> zyzlbzList2=new ArrayList<Boolean>();
									zyzlList.add(zyzlList2);
									zyzlidList.add(zyzlidList2);
									zyzlbzList.add(zyzlbzList2);
								}
							}
							handler_lx.sendEmptyMessage(0);
						}else {
							handler_lx.sendEmptyMessage(0);
						}
				} catch (JSONException e) {
					e.printStackTrace();
					zylxList.clear();
					zylxidList.clear();
					zylxbzList.clear();
					zyzlList.clear();
					zyzlidList.clear();
					zyzlbzList.clear();
					handler_lx.sendEmptyMessage(0);
				}
				
			}
		});
		thread.start();
	}
	
	
	/**
	 * Builds the request from view text and selection flags. onClick calls this only after its
	 * checks, so each indexOf(true) below is at least 0; a -1 there would make get throw.
	 */
	private void httpFaBu(){
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				String url=fuwuqi_url+"api/farmWork/publish";
				
				try {
					JSONObject json=new JSONObject();
					json.put("contactPerson", edit_lianxiren.getText().toString());
					json.put("mobile", edit_lianxidianhua.getText().toString());
					// moduleId is the id at the selected type index t = zylxbzList.indexOf(true).
					json.put("moduleId", zylxidList.get(zylxbzList.indexOf(true)));
					// Within type t, the selected crop index c comes from zyzlbzList.get(t), and
					// the id is zyzlidList.get(t).get(c); in the example above, t=0 and c=0 give
					// 7.
					json.put("cropType", zyzlidList.get(zylxbzList.indexOf(true)).get(zyzlbzList.get(zylxbzList.indexOf(true)).indexOf(true)));
					json.put("workArea", edit_zuoyemianji.getText().toString());
					// Sends the list entry at the selected index, the plain option text, rather
					// than the view text.
					json.put("areaType", ""+dkfbList.get(dkfbbzList.indexOf(true)));
					json.put("requiredNumber", ""+edit_niyinjinnongjinum.getText().toString());
					json.put("price", ""+edit_qiwangjiage.getText().toString());
					json.put("workStartTime", text_kaishitime.getText().toString());
					json.put("workEndTime", text_jieshutime.getText().toString());
					json.put("operatingArea", text_zuoyediqu.getText().toString());
					json.put("remark", edit_beizhu.getText().toString());

					// These are the last fix's coordinates, or the ones returned by the address
					// screen if that ran later.
					json.put("lng", loc_lng);
					json.put("lat", loc_lat);
					
					HttpPostNewRequest ht=new HttpPostNewRequest(FaBuZuoYeXuQiuActivity.this);
					String result=ht.httpPostRequest(url, json);
					MyLog.e("tag", "结果:"+result);
					// A null or empty reply is reported as a server error.
					if (result==null||result.length()==0) {
						handler_null.sendEmptyMessage(0);
						return;
					}
					JSONObject json1=new JSONObject(result);
					// Only code 200 counts as success. Any other reply must carry "message", or
					// getString throws and the reply is treated as a server error.
					if (json1.has("code")&&json1.getInt("code")==200) {
						handler_suc.sendEmptyMessage(1);
					}else {
						// The server's message travels in obj, and handler_fail shows it as the
						// toast text.
						Message msg=new Message();
						msg.obj=json1.getString("message");
						handler_fail.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Every outcome hides the overlay and progress bar that onClick showed before calling
	 * httpFaBu; this handler shows a generic server-error toast.
	 */
	private Handler handler_null=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuZuoYeXuQiuActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
		};
	};
	private Handler handler_fail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String str=(String)msg.obj;
			Toast.makeText(FaBuZuoYeXuQiuActivity.this, str, Toast.LENGTH_LONG).show();
		};
	};
	/**
	 * On success the activity closes without setting a result.
	 */
	private Handler handler_suc=new Handler(){
		public void handleMessage(android.os.Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			finish();
		};
	};
	//通过经纬度反向地理编码，获取地址定位
		private GeocodeSearch geoSearch = null; 
		/**
		 * Only reverse geocoding is requested, so forward results are ignored.
		 */
		@Override
		public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		// 1000 is the success code for this search. On failure the area text changes to a hint,
		// which the publish check rejects like the placeholder.
		if (rCode == 1000) {
			//获取地址成功，返回
			String xiangxidizhi=result.getRegeocodeAddress().getFormatAddress();
			// The formatted address replaces the area text, so the publish checks accept it as a
			// chosen area.
			text_zuoyediqu.setText(xiangxidizhi);
		}else{
			//获取地址失败，提示手动选择
			text_zuoyediqu.setText("获取失败,点击手动选择");
		}
			
		}
		
	/**
	 * Each text view and its arrow image share a case, so both open the same picker.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fabuzuoyexuqiu_fanhui:
			finish();
			break;
		case R.id.fabuzuoyexuqiu_zuoyeleixingtextview:
		case R.id.fabuzuoyexuqiu_zuoyeleixingimageview:
			// The popup shows copies of the selection flags; onItemClick updates the source lists,
			// so each opening copies them again.
			xzlxbz=1;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(zylxList);
			xzlbbzList.addAll(zylxbzList);
			xzlxTitleText.setText("请选择作业类型");
			xzlbAdapter.notifyDataSetChanged();;
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzuoyexuqiu_zuoyezhongleitextview:
		case R.id.fabuzuoyexuqiu_zuoyezhongleiimageview:
			// Crop lists are indexed by work type, so no crop list exists until a type is chosen.
			if (!zylxbzList.contains(true)) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请先选择作业类型", Toast.LENGTH_SHORT).show();
				return;
			}
			xzlxbz=2;
			xzlbList.clear();
			xzlbbzList.clear();
			// Shows the crop names and flags of the selected type t, so the popup reflects that
			// type's earlier crop choice.
			xzlbList.addAll(zyzlList.get(zylxbzList.indexOf(true)));
			xzlbbzList.addAll(zyzlbzList.get(zylxbzList.indexOf(true)));
			xzlxTitleText.setText("请选择作业种类");
			xzlbAdapter.notifyDataSetChanged();;
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzuoyexuqiu_dikuaifenbutextview:
		case R.id.fabuzuoyexuqiu_dikuaifenbuimageview:
			xzlxbz=3;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(dkfbList);
			xzlbbzList.addAll(dkfbbzList);
			xzlxTitleText.setText("请选择地块分布");
			xzlbAdapter.notifyDataSetChanged();;
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzuoyexuqiu_zuoyekaishitimetextview:
			android.app.DatePickerDialog.OnDateSetListener dp=new android.app.DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// monthOfYear is zero-based, so 1 is added, and nothing is zero-padded: year
					// Y, monthOfYear 2 and day 5 give "Y-3-5".
					text_kaishitime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			};
			// Theme 0 uses the default dialog theme; the picker always starts at the creation
			// date, not at an earlier choice.
			new DatePickerDialog(FaBuZuoYeXuQiuActivity.this, 0, dp, mYear, mMonth, mDay).show();
			break;
		case R.id.fabuzuoyexuqiu_zuoyejieshutimetextview:
			android.app.DatePickerDialog.OnDateSetListener dp2=new android.app.DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					text_jieshutime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			};
			new DatePickerDialog(FaBuZuoYeXuQiuActivity.this, 0, dp2, mYear, mMonth, mDay).show();
			break;
		case R.id.fabuzuoyexuqiu_zuoyediqutextview:
		case R.id.fabuzuoyexuqiu_zuoyediquimageview:
			Intent intent=new Intent(FaBuZuoYeXuQiuActivity.this,SelectAddressAmapActivity.class);
			// Request code 12 is matched in onActivityResult, which reads the chosen address and
			// coordinates.
			startActivityForResult(intent, 12);
			break;
		case R.id.fabuzuoyexuqiu_alertquxiaoimage:
			xzlxLinear.setVisibility(View.GONE);
			blackView.setVisibility(View.GONE);
			break;
		case R.id.fabuzuoyexuqiu_dklxalertquxiaoimage:
			blackView2.setVisibility(View.GONE);
			lxdksLinear.setVisibility(View.GONE);
			break;
		case R.id.fabuzuoyexuqiu_dklxbutton:
			// An empty count keeps the popup open and leaves the displayed text unchanged.
			if (lxdksEdit.getText().toString().length()==0) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请输入土地数", Toast.LENGTH_SHORT).show();
				return;
			}
			text_dikuaifenbu.setText("零星分布-"+lxdksEdit.getText().toString());
			blackView2.setVisibility(View.GONE);
			lxdksLinear.setVisibility(View.GONE);
			break;
		case R.id.fabuzuoyexuqiu_fabubutton:
			// The checks run in order, and the first failure shows its toast and stops publishing;
			// together they ensure every index httpFaBu looks up exists.
			if (!isNetConnected(FaBuZuoYeXuQiuActivity.this)) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				return;
			}
			// Exact coordinates 0,0 are taken to mean no fix or pick has happened yet.
			if (loc_lng==0&&loc_lat==0) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请打开定位权限或等待定位成功再发布", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_lianxiren.getText().toString().length()==0) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_lianxidianhua.getText().toString().length()==0) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!zylxbzList.contains(true)) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请选择作业类型", Toast.LENGTH_SHORT).show();
				return;
			}
			// Runs only after the work-type check, so indexOf(true) is a valid index into
			// zyzlbzList here.
			if (!zyzlbzList.get(zylxbzList.indexOf(true)).contains(true)) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请选择作业种类", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_zuoyemianji.getText().toString().length()==0) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请输入作业面积", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!dkfbbzList.contains(true)) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请选择地块分布", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_qiwangjiage.getText().toString().length()==0) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请输入期望价格", Toast.LENGTH_SHORT).show();
				return;
			}
			if (edit_niyinjinnongjinum.getText().toString().length()==0) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请输入拟引进农机量", Toast.LENGTH_SHORT).show();
				return;
			}
			// The picker output is in "year-month-day" form and never equals these literal
			// placeholder texts, which is how an unchosen date is detected.
			if (text_kaishitime.getText().toString().equals("开始时间")) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (text_jieshutime.getText().toString().equals("结束时间")) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
				return;
			}
			// Besides the placeholder, the failure hint that onRegeocodeSearched writes also
			// counts as no area chosen.
			if (text_zuoyediqu.getText().toString().equals("选择作业地区")||text_zuoyediqu.getText().toString().equals("获取失败,点击手动选择")) {
				Toast.makeText(FaBuZuoYeXuQiuActivity.this, "请选择作业地区", Toast.LENGTH_SHORT).show();
				return;
			}
			// The overlay and progress bar appear before the thread starts, and whichever result
			// handler runs hides them again.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			httpFaBu();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// xzlxbz tells which source list position indexes; positions match because onClick copied
		// xzlbList from that list in the same order.
		switch (xzlxbz) {
		case 1:
			text_zuoyeleixing.setText(xzlbList.get(position));
			// Clearing every flag first keeps at most one work type selected.
			for (int i = 0; i < zylxbzList.size(); i++) {
				if (zylxbzList.get(i)) {
					zylxbzList.set(i, false);
				}
			}
			zylxbzList.set(position, true);
			// Crop flags are kept per type, so switching types brings back that type's crop. For
			// example, if type 0 had crop 1 chosen, switching to an unchosen type 1 shows the
			// placeholder, and returning to type 0 shows crop 1 again.
			int zl=zyzlbzList.get(position).indexOf(true);
			text_zuoyezhonglei.setText(zl==-1?zyzlChuShiText:zyzlList.get(position).get(zl));
			break;
		case 2:
			text_zuoyezhonglei.setText(xzlbList.get(position));
			// Only the crop flags of the currently selected type are cleared and set; the other
			// types keep theirs.
			for (int i = 0; i < zyzlbzList.get(zylxbzList.indexOf(true)).size(); i++) {
				if (zyzlbzList.get(zylxbzList.indexOf(true)).get(i)) {
					zyzlbzList.get(zylxbzList.indexOf(true)).set(i, false);
				}
			}
			zyzlbzList.get(zylxbzList.indexOf(true)).set(position, true);
			break;
		case 3:
			text_dikuaifenbu.setText(xzlbList.get(position));
			for (int i = 0; i < dkfbbzList.size(); i++) {
				if (dkfbbzList.get(i)) {
					dkfbbzList.set(i, false);
				}
			}
			dkfbbzList.set(position, true);
			// Position 1 opens the count popup over the form; if it is cancelled, the view keeps
			// the plain option text.
			if (position==1) {
				blackView2.setVisibility(View.VISIBLE);
				lxdksLinear.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		// Every pick closes the shared popup, while the count popup opened above can stay visible.
		xzlxLinear.setVisibility(View.GONE);
		blackView.setVisibility(View.GONE);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 12:
			if (resultCode == RESULT_OK) {
				String dizhiStr=data.getStringExtra("dizhi");
				loc_lat=data.getDoubleExtra("lat", 0);
				loc_lng=data.getDoubleExtra("lng", 0);
				text_zuoyediqu.setText(dizhiStr);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
	
	//----判断网络
	public boolean isNetConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				if (mNetworkInfo.isConnected()) {
					return mNetworkInfo.isAvailable();
				}
			}
		}

		return false;
	}
}
