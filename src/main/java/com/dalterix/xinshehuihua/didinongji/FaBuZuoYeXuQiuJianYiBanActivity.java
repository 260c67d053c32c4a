/*
 * Collects a farm-work request (contact, work type and kind, price, machine count, dates, land
 * plot) and posts it to the server. On start a background request loads a two-level catalogue of
 * types and kinds into parallel lists. One shared popup list shows types, kinds or the two
 * plot-distribution options, and xzlxbz tells onItemClick which source lists to update. A plot is
 * either picked from the plot list, which sets mLandId, or created first by httpFaBuDiKuai, which
 * on success stores the new id and then calls httpFaBu. Coordinates and address come from a
 * one-shot location fix plus reverse geocoding, the address picker, or the picked plot.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.bean.MyFarmlandBean;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;
import com.dalterix.zhihuinongji.SelectAddressAmapActivity;
import com.dalterix.zhihuinongji.WoDeFaBuNongHuActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布作业需求
 */
public class FaBuZuoYeXuQiuJianYiBanActivity extends BaseActivity implements OnClickListener ,OnItemClickListener ,
		OnGeocodeSearchListener {

	/** 服务器URL */
	private String fuwuqi_url;
	private Calendar cal;
	/**
	 * Seeded once from cal in onCreate, so both date pickers open on the day the screen was
	 * created. mMonth is zero-based as Calendar returns it.
	 */
	int mYear,mMonth,mDay;
	private ImageView blackImage;
	private EditText edit_lianxiren,edit_lianxidianhua,edit_niyinjinnongjinum,edit_qiwangjiage,edit_beizhu;
	/**
	 * Submit treats the exact texts "开始时间" and "结束时间" in the two time views as "not chosen yet",
	 * so those views must hold exactly these words until a date is picked.
	 */
	private TextView text_zuoyeleixing,text_zuoyezhonglei,text_dikuaifenbu,text_kaishitime,text_jieshutime,text_zuoyediqu;
	private ImageView image_zylxjt,image_zyzljt,image_dkfbjt,image_zydqjt;
	private Button bu_fabu;
	private ProgressBar proBar;
	/**
	 * blackView dims the screen behind both the choice popup and the progress bar; blackView2
	 * belongs only to the scattered-plot count dialog.
	 */
	private View blackView,blackView2;
	
	private LinearLayout xzlxLinear;
	private TextView xzlxTitleText;
	private ImageView xzlxqxImage;
	private ListView xzlxListView;
	/**
	 * Built over the xzlbList and xzlbbzList instances. Those lists are refilled in place with
	 * clear and addAll, never reassigned, so the adapter keeps showing the current contents.
	 */
	private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
	/**
	 * 选择类型标志，1，选择作业类型，2.选择作业种类，3.选择地块分布
	 */
	private int xzlxbz;
	
	/**
	 * Count dialog that opens when the second distribution option is picked; its button writes the
	 * count into text_dikuaifenbu.
	 */
	private LinearLayout lxdksLinear;
	private ImageView lxdksquImage;
	private EditText lxdksEdit;
	private Button lxdksButton;
	/**
	 * Empty means no plot is chosen. Picking a plot or creating one sets it, and iv_clear empties
	 * it; the select path of submit refuses to send while it is empty.
	 */
	private String mLandId = "";
	/**
	 * 是否选择（false）或创建（true）地块
	 */
	private boolean mSelectOrCreat = false;
	private Button btn_xuanzedikuai;
	private Button btn_xinzengdikuai;
	private LinearLayout ll_xuanzedikuai;
	private EditText et_dikuaimingcheng;
	private EditText et_dikuaimianji;
	private LinearLayout ll_dikuaixinxi;
	/**
	 * Stay 0.0 until a location fix, the address picker or a picked plot sets them; both the plot
	 * and the request bodies send them as they are.
	 */
	private double loc_lng,loc_lat;


	/**
	 * 当前弹窗中显示的选项列表
	 */
	private List<String> xzlbList=new ArrayList<String>();
	/**
	 * 当前弹窗中各选项的选中标志
	 */
	private List<Boolean> xzlbbzList=new ArrayList<Boolean>();
	
	/**
	 * Three parallel lists indexed by type position. onItemClick keeps at most one true in
	 * zylxbzList, and indexOf(true) on it gives the selected type everywhere else.
	 */
	private List<String> zylxList=new ArrayList<String>();
	private List<Integer> zylxidList=new ArrayList<Integer>();
	private List<Boolean> zylxbzList=new ArrayList<Boolean>();
	
	/**
	 * One inner list per type, at the same index as in the type lists. A type without "child" gets
	 * empty inner lists, so the indexes stay aligned.
	 */
	private List<List<String>> zyzlList=new ArrayList<List<String>>();
	private List<List<Integer>> zyzlidList=new ArrayList<List<Integer>>();
	private List<List<Boolean>> zyzlbzList=new ArrayList<List<Boolean>>();
	/**
	 * Kind text from the layout, read before any choice; shown again when the newly chosen type
	 * has no kind chosen yet.
	 */
	private String zyzlChuShiText;
	
	/**
	 * The two fixed distribution options and their flags; onItemClick relies on "零星分布" being at
	 * index 1.
	 */
	private List<String> dkfbList=new ArrayList<String>();
	private List<Boolean> dkfbbzList=new ArrayList<Boolean>();
	/**
	 * Stays null if construction fails; the code checks for null before starting or destroying it.
	 */
	private AMapLocationClient mLocationClient = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_didinongji_fabunongyexuqiu);
		PublicClass pub = new PublicClass();
		// Base URL used only by the catalogue request; the other two requests use full URLs from
		// PublicClass constants.
		fuwuqi_url=pub.DHFUWUQI;
		blackImage=(ImageView)findViewById(R.id.fabuzuoyexuqiu_fanhui);
		ImageView iv_clear = findViewById(R.id.iv_clear);
		iv_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// This returns to the select panel and empties the land text fields. mLandId is
				// emptied as well.
				mLandId = "";
				ll_xuanzedikuai.setVisibility(View.VISIBLE);
				ll_dikuaixinxi.setVisibility(View.GONE);
				et_dikuaimingcheng.setText("");
				et_dikuaimianji.setText("");
				text_zuoyediqu.setText("");text_dikuaifenbu.setText("");
			}
		});
		ll_xuanzedikuai = findViewById(R.id.ll_xuanzedikuai);
		et_dikuaimingcheng = findViewById(R.id.et_dikuaimingcheng);
		et_dikuaimianji = findViewById(R.id.et_dikuaimianji);
		ll_dikuaixinxi = findViewById(R.id.ll_dikuaixinxi);
		btn_xuanzedikuai = findViewById(R.id.btn_xuanzedikuai);
		btn_xinzengdikuai = findViewById(R.id.btn_xinzengdikuai);


		edit_lianxiren=(EditText)findViewById(R.id.fabuzuoyexuqiu_lianxirenedit);
		edit_lianxidianhua=(EditText)findViewById(R.id.fabuzuoyexuqiu_lianxidianhuaedit);
		text_zuoyeleixing=(TextView)findViewById(R.id.fabuzuoyexuqiu_zuoyeleixingtextview);
		image_zylxjt=(ImageView)findViewById(R.id.fabuzuoyexuqiu_zuoyeleixingimageview);
		text_zuoyezhonglei=(TextView)findViewById(R.id.fabuzuoyexuqiu_zuoyezhongleitextview);
		// Read before any selection so it holds the layout's original kind text.
		zyzlChuShiText=text_zuoyezhonglei.getText().toString();
		image_zyzljt=(ImageView)findViewById(R.id.fabuzuoyexuqiu_zuoyezhongleiimageview);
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
		xzlbAdapter=new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(FaBuZuoYeXuQiuJianYiBanActivity.this, xzlbList, xzlbbzList);
		xzlxListView.setAdapter(xzlbAdapter);
		xzlxListView.setOnItemClickListener(this);
		
		// Taken once, so the date pickers default to the creation day even if the screen stays
		// open past midnight.
		cal = Calendar.getInstance();
        mYear = cal.get(Calendar.YEAR);
        mMonth = cal.get(Calendar.MONTH);
        mDay = cal.get(Calendar.DAY_OF_MONTH);
        
        blackView2=(View)findViewById(R.id.blackview2);
		lxdksLinear=(LinearLayout)findViewById(R.id.fabuzuoyexuqiu_dklxlinearlayout);
		lxdksquImage=(ImageView)findViewById(R.id.fabuzuoyexuqiu_dklxalertquxiaoimage);
		lxdksEdit=(EditText)findViewById(R.id.fabuzuoyexuqiu_dklxnumedit);
		lxdksButton=(Button)findViewById(R.id.fabuzuoyexuqiu_dklxbutton);


		// All these views share onClick, which picks the branch by view id.
		btn_xuanzedikuai.setOnClickListener(this);
		btn_xinzengdikuai.setOnClickListener(this);
		blackImage.setOnClickListener(this);
		ll_xuanzedikuai.setOnClickListener(this);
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
		
		// Order matters: onItemClick opens the count dialog for position 1, the second entry.
		dkfbList.add("集中连片");
		dkfbList.add("零星分布");
		dkfbbzList.add(false);
		dkfbbzList.add(false);
		// Assigns the field declared further down; if the constructor throws, geoSearch stays null
		// and the location listener skips the reverse query.
		try {
			geoSearch = new GeocodeSearch(this);
			geoSearch.setOnGeocodeSearchListener(this);
		} catch (AMapException e) {
			e.printStackTrace();
		}


		//声明AMapLocationClient类对象
		try {
			mLocationClient = new AMapLocationClient(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
//声明定位回调监听器
		AMapLocationListener mLocationListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// Any fix whose error code is not 0 is ignored, so the address text stays empty
				// and the user must open the address picker.
				if (amapLocation != null && amapLocation.getErrorCode() == 0) {
					//定位成功后停止定位，并逆地理编码得到地址
					mLocationClient.stopLocation();
					loc_lng = amapLocation.getLongitude();// 获取经度
					loc_lat = amapLocation.getLatitude();// 获取纬度
					// LatLonPoint takes latitude first. The query's result arrives asynchronously
					// in onRegeocodeSearched, which fills text_zuoyediqu.
					LatLonPoint ll = new LatLonPoint(loc_lat,
							loc_lng);
					RegeocodeQuery mLocal = new RegeocodeQuery(ll, 100,
							GeocodeSearch.AMAP);
					if (geoSearch != null) {
						geoSearch.getFromLocationAsyn(mLocal);
					}
				}
			}
		};
//设置定位回调监听
		if (mLocationClient != null) {
		mLocationClient.setLocationListener(mLocationListener);

//声明AMapLocationClientOption对象
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// One fix per startLocation call; the listener also stops the client after a good fix.
		mLocationOption.setOnceLocation(true);
//设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		}
		//网络处理
		if (!isNetConnected(FaBuZuoYeXuQiuJianYiBanActivity.this)) {
			Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
		else {
			//发送请求  获取作业类型与种类
			httpZuoYeLeiXingAndZhongzLei();
			
		}
	}



	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.fabuzuoyexuqiu_fanhui:
			finish();
			break;
		// Request code 1301 is matched in onActivityResult, which reads a MyFarmlandBean from the
		// "myFarmlandBean" extra.
		case R.id.ll_xuanzedikuai:
			//弹出地块列表
			intent = new Intent(FaBuZuoYeXuQiuJianYiBanActivity.this,MyFarmlandListActivity.class);
			intent.putExtra("isSelect",true);
			startActivityForResult(intent,1301);
			break;
		// Select mode: mSelectOrCreat false makes submit require mLandId instead of the new-plot
		// fields.
		case R.id.btn_xuanzedikuai:
			btn_xuanzedikuai.setBackgroundResource(R.drawable.yuanjiao_zuoshangxia_qianlvse);
			btn_xinzengdikuai.setBackgroundResource(R.drawable.yuanjiao_youshangxia_while);
			btn_xuanzedikuai.setTextColor(getResources().getColor(R.color.while_color));
			btn_xinzengdikuai.setTextColor(getResources().getColor(R.color.title_luse));
			ll_xuanzedikuai.setVisibility(View.VISIBLE);
			ll_dikuaixinxi.setVisibility(View.GONE);
			mSelectOrCreat = false;
			break;
		case R.id.btn_xinzengdikuai:
			// Locates only while the address is empty, so an address from the picker or an earlier
			// fix is not overwritten by a new reverse-geocode result.
			if (TextUtils.isEmpty(text_zuoyediqu.getText().toString()) && mLocationClient != null) {
				mLocationClient.startLocation();
			}
			btn_xuanzedikuai.setBackgroundResource(R.drawable.yuanjiao_zuoshangxia_while);
			btn_xinzengdikuai.setBackgroundResource(R.drawable.yuanjiao_youshangxia_qianlvse);
			btn_xuanzedikuai.setBackgroundResource(R.drawable.yuanjiao_zuoshangxia_while);
			btn_xuanzedikuai.setTextColor(getResources().getColor(R.color.title_luse));
			btn_xinzengdikuai.setTextColor(getResources().getColor(R.color.while_color));
			ll_xuanzedikuai.setVisibility(View.GONE);
			ll_dikuaixinxi.setVisibility(View.VISIBLE);
			// Undoes the disabling done in onActivityResult for a picked plot, so copied values
			// can be edited as a new plot.
			et_dikuaimingcheng.setEnabled(true);
			et_dikuaimianji.setEnabled(true);
			text_dikuaifenbu.setEnabled(true);
			text_zuoyediqu.setEnabled(true);
			mSelectOrCreat = true;
			break;
		// Request code 12 is matched in onActivityResult, which reads "dizhi", "lat" and "lng".
		case R.id.fabuzuoyexuqiu_zuoyediquimageview:
		case R.id.fabuzuoyexuqiu_zuoyediqutextview:
			intent = new Intent(FaBuZuoYeXuQiuJianYiBanActivity.this, SelectAddressAmapActivity.class);
			startActivityForResult(intent, 12);
			break;
		case R.id.fabuzuoyexuqiu_zuoyeleixingtextview:
		case R.id.fabuzuoyexuqiu_zuoyeleixingimageview:
			// The popup shows copies of the type names and flags; the selection itself is written
			// back into zylxbzList by onItemClick.
			xzlxbz=1;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(zylxList);
			xzlbbzList.addAll(zylxbzList);
			xzlxTitleText.setText("请选择作业类型");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzuoyexuqiu_zuoyezhongleitextview:
		case R.id.fabuzuoyexuqiu_zuoyezhongleiimageview:
			// Kinds depend on the chosen type. With type index 2 selected, indexOf(true) is 2 and
			// the popup shows zyzlList.get(2).
			if (!zylxbzList.contains(true)) {
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请先选择作业类型", Toast.LENGTH_SHORT).show();
				break;
			}
			xzlxbz=2;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(zyzlList.get(zylxbzList.indexOf(true)));
			xzlbbzList.addAll(zyzlbzList.get(zylxbzList.indexOf(true)));
			xzlxTitleText.setText("请选择作业种类");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzuoyexuqiu_dikuaifenbutextview:
		case R.id.fabuzuoyexuqiu_dikuaifenbuimageview:
			// Code 3 makes onItemClick write into dkfbbzList and text_dikuaifenbu.
			xzlxbz=3;
			xzlbList.clear();
			xzlbbzList.clear();
			xzlbList.addAll(dkfbList);
			xzlbbzList.addAll(dkfbbzList);
			xzlxTitleText.setText("请选择地块分布");
			xzlbAdapter.notifyDataSetChanged();
			blackView.setVisibility(View.VISIBLE);
			xzlxLinear.setVisibility(View.VISIBLE);
			break;
		case R.id.fabuzuoyexuqiu_zuoyekaishitimetextview:
			OnDateSetListener vuDateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, hence the +1: year y, monthOfYear 2, day 5
					// is written as "y-3-5", with no zero padding.
					text_kaishitime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			};
			// Theme 0 uses the default dialog theme; the initial date is the creation day, not the
			// date already shown.
			DatePickerDialog dv = new DatePickerDialog(FaBuZuoYeXuQiuJianYiBanActivity.this, 0, vuDateListener, mYear, mMonth, mDay);
			dv.show();
			break;
		case R.id.fabuzuoyexuqiu_zuoyejieshutimetextview:
			OnDateSetListener vuDateListener2 = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					text_jieshutime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
				}
			};
			DatePickerDialog dv2 = new DatePickerDialog(FaBuZuoYeXuQiuJianYiBanActivity.this, 0, vuDateListener2, mYear, mMonth, mDay);
			dv2.show();
			break;
		case R.id.fabuzuoyexuqiu_fabubutton:
			// Checks run in order and the first failure toasts and breaks, so the overlay and
			// progress bar below are shown only once a request has started.
			if (!isNetConnected(FaBuZuoYeXuQiuJianYiBanActivity.this)) {
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				break;
			}
			if(edit_lianxiren.getText().toString().length()==0){
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请输入联系人", Toast.LENGTH_SHORT).show();
				break;
			}
			if(edit_lianxidianhua.getText().toString().length()==0){
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请输入联系电话", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!zylxbzList.contains(true)){
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请选择作业类型", Toast.LENGTH_SHORT).show();
				break;
			}
			// Reached only when a type is selected, so indexOf(true) is a valid index into
			// zyzlbzList.
			if(!zyzlbzList.get(zylxbzList.indexOf(true)).contains(true)){
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请选择作业种类", Toast.LENGTH_SHORT).show();
				break;
			}
			//输入了期望价格
			if (edit_qiwangjiage.getText().toString().length() == 0) {
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请输入期望价格", Toast.LENGTH_SHORT).show();
				break;
			}
			//输入拟引进农机数量
			if (edit_niyinjinnongjinum.getText().toString().length() == 0) {
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请输入拟引进农机量", Toast.LENGTH_SHORT).show();
				break;
			}
			// Compared against the placeholder text, not parsed, so any picked date passes,
			// including an end date before the start date.
			if (text_kaishitime.getText().toString().equals("开始时间")) {
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
				break;
			}
			if (text_jieshutime.getText().toString().equals("结束时间")) {
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
				break;
			}
			//期望价格必须大于0
			BigDecimal dingwei;
			try {
				// BigDecimal rejects text such as "abc" with NumberFormatException, which is
				// caught here.
				dingwei=new BigDecimal(edit_qiwangjiage.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请输入有效的期望价格", Toast.LENGTH_SHORT).show();
				break;
			}
			// compareTo ignores scale, so "0.00" equals ZERO and is rejected; "12.5" passes and
			// "-3" fails.
			if (dingwei.compareTo(BigDecimal.ZERO)<=0) {
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "期望价格必须大于0", Toast.LENGTH_SHORT).show();
				break;
			}

			if (mSelectOrCreat) {

				// Create path: name, area, distribution and address must all be filled before the
				// plot request is sent.
				if (TextUtils.isEmpty(et_dikuaimingcheng.getText().toString())) {
					Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请输入地块名称", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(et_dikuaimianji.getText().toString())) {
					Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请输入地块面积", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(text_dikuaifenbu.getText().toString())) {
					Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请选择地块分布", Toast.LENGTH_SHORT).show();
					break;
				}
				// The second text is the exact failure message written by onRegeocodeSearched, so
				// a failed lookup counts as no address.
				if (TextUtils.isEmpty(text_zuoyediqu.getText().toString())||text_zuoyediqu.getText().toString().equals("获取失败,点击手动选择")) {
					Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请选择地块位置", Toast.LENGTH_SHORT).show();
					break;
				}
				//添加地块
				httpFaBuDiKuai();
			} else {
				// Select path: a plot id must already come from the plot list.
				if (TextUtils.isEmpty(mLandId)) {
					Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请先选择地块", Toast.LENGTH_SHORT).show();
					break;
				}
				//直接发布作业需求
				httpFaBu();
			}

			// Hidden again by the handlers or by the plot request callbacks when the chain ends.
			blackView.setVisibility(View.VISIBLE);
			proBar.setVisibility(View.VISIBLE);
			break;
		// Closing the popup without a pick leaves earlier selections and texts unchanged.
		case R.id.fabuzuoyexuqiu_alertquxiaoimage:
			xzlxLinear.setVisibility(View.GONE);
			blackView.setVisibility(View.GONE);
			break;
		case R.id.fabuzuoyexuqiu_dklxalertquxiaoimage:
			blackView2.setVisibility(View.GONE);
			lxdksLinear.setVisibility(View.GONE);
			break;
		case R.id.fabuzuoyexuqiu_dklxbutton:
			// A count of 3 gives "零星分布-3". Closing this dialog instead keeps the plain "零星分布" that
			// onItemClick already wrote.
			if(lxdksEdit.getText().toString().length()==0){
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "请输入土地数", Toast.LENGTH_SHORT).show();
				break;
			}else{
				text_dikuaifenbu.setText("零星分布-"+lxdksEdit.getText().toString());
				blackView2.setVisibility(View.GONE);
				lxdksLinear.setVisibility(View.GONE);
			}
			break;
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes xzlbList, which mirrors the source list chosen by xzlbz, so the same
		// index is used in that source list.
		switch (xzlxbz) {
		case 1:
			text_zuoyeleixing.setText(xzlbList.get(position));
			// Clearing every flag before setting one keeps a single true value, which
			// indexOf(true) relies on elsewhere.
			for(int i=0;i<zylxbzList.size();i++){
				if(zylxbzList.get(i)){
					zylxbzList.set(i, false);
				}
			}
			zylxbzList.set(position, true);
			// Brings back an earlier kind choice for the new type: if type 0 had kind 1 chosen
			// before, switching back to type 0 shows zyzlList.get(0).get(1); otherwise the initial
			// text.
			int zl=zyzlbzList.get(position).indexOf(true);
			text_zuoyezhonglei.setText(zl==-1?zyzlChuShiText:zyzlList.get(position).get(zl));
			break;
		case 2:
			text_zuoyezhonglei.setText(xzlbList.get(position));
			// indexOf(true) is recomputed on each use but always names the same selected type
			// while this loop runs.
			for(int i=0;i<zyzlbzList.get(zylxbzList.indexOf(true)).size();i++){
				if(zyzlbzList.get(zylxbzList.indexOf(true)).get(i)){
					zyzlbzList.get(zylxbzList.indexOf(true)).set(i, false);
				}
			}
			zyzlbzList.get(zylxbzList.indexOf(true)).set(position, true);
			break;
		case 3:
			text_dikuaifenbu.setText(xzlbList.get(position));
			for(int i=0;i<dkfbbzList.size();i++){
				if(dkfbbzList.get(i)){
					dkfbbzList.set(i, false);
				}
			}
			dkfbbzList.set(position, true);
			// Position 1 is "零星分布", which also needs a count, so the count dialog opens after the
			// popup closes.
			if (position == 1) {
				blackView2.setVisibility(View.VISIBLE);
				lxdksLinear.setVisibility(View.VISIBLE);
			}
			break;

		}
		// Every pick closes the popup and its dimming view.
		xzlxLinear.setVisibility(View.GONE);
		blackView.setVisibility(View.GONE);
	}
	
	//====================================================================================================
	//以下是http请求的方法
	//====================================================================================================

	/**
	 * 作业类型与种类
	 */
	private void httpZuoYeLeiXingAndZhongzLei() {
		// The blocking GET runs on a worker thread; results reach the UI only through handler_lx.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The code reads a "data" array whose items carry "name", "id" and an optional
				// "child" array of the same shape.
				String url = fuwuqi_url+"api/module/cascade";


				//进行get方式网络请求
				HttpGetNewRequest get = new HttpGetNewRequest(FaBuZuoYeXuQiuJianYiBanActivity.this);
				String resultGet = get.httpGetRequest(url);

				MyLog.e("tag", "结果:" + resultGet);

				//对服务器返回错误信息进行处理
				if (resultGet == null || resultGet.length() == 0) {
					// The empty-response and success paths both send the same message. handler_lx
					// only hides the overlay and does not tell them apart. A JSONException empties
					// the lists and sends it too.
					handler_lx.sendEmptyMessage(0);
					return;
				}

				try {
					JSONObject jb_root = new JSONObject(resultGet);
					//如果返回的data有信息表示成功
					if (!jb_root.has("data") || jb_root.isNull("data")) {
						handler_lx.sendEmptyMessage(0);
					} else {
						JSONArray ja = jb_root.getJSONArray("data");
						// Each item appends one entry to the three type lists and one inner list
						// to each of the three kind lists, keeping indexes aligned.
						for (int i=0;i<ja.length();i++) {
							JSONObject jbxq = ja.getJSONObject(i);
							zylxList.add(jbxq.getString("name"));
							zylxidList.add(jbxq.getInt("id"));
							zylxbzList.add(false);
							if (jbxq.has("child")) {
								JSONArray jachild = jbxq.getJSONArray("child");
								List<String> zylxList2=new ArrayList<String>();
								List<Integer> zylxidList2=new ArrayList<Integer>();
								List<Boolean> zylxbzList2=new ArrayList<Boolean>();
								for (int j=0;j<jachild.length();j++) {
									JSONObject jbxq2=jachild.getJSONObject(j);
									zylxList2.add(jbxq2.getString("name"));
									zylxidList2.add(jbxq2.getInt("id"));
									zylxbzList2.add(false);
								}
								
								zyzlList.add(zylxList2);
								zyzlidList.add(zylxidList2);
								zyzlbzList.add(zylxbzList2);
							} else {
								// With empty inner lists, this type's kind popup is empty and
								// submit stops at the work-kind check.
								zyzlList.add(new ArrayList<String>());
								zyzlidList.add(new ArrayList<Integer>());
								zyzlbzList.add(new ArrayList<Boolean>());
							}
						}
						handler_lx.sendEmptyMessage(0);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					// Items added before the failing one are dropped from all six lists, so type
					// and kind indexes never fall out of step.
					zylxList.clear();
					zylxidList.clear();
					zylxbzList.clear();
					zyzlList.clear();
					zyzlidList.clear();
					zyzlbzList.clear();
					handler_lx.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler_lx=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
		}
	};

	/**
	 * 发布作业需求
	 */
	private void httpFaBu() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Full request URL comes from a PublicClass constant rather than fuwuqi_url.
				String url = PublicClass.FABU_ZUOYEXUQIU;
				try {
					JSONObject jOjb = new JSONObject();
					jOjb.put("landId", mLandId);
					jOjb.put("contactPerson",edit_lianxiren.getText().toString());
					jOjb.put("mobile",edit_lianxidianhua.getText().toString());
					// moduleId is the selected type's id. cropType is the selected kind's id
					// within that type: with type 1 and kind 0 selected, it is
					// zyzlidList.get(1).get(0).
					jOjb.put("moduleId",zylxidList.get(zylxbzList.indexOf(true)));
					jOjb.put("cropType",zyzlidList.get(zylxbzList.indexOf(true)).get(zyzlbzList.get(zylxbzList.indexOf(true)).indexOf(true)));
					// Area and distribution come from the plot fields whether the plot was picked
					// or just created.
					jOjb.put("workArea",et_dikuaimianji.getText().toString());
					jOjb.put("areaType",text_dikuaifenbu.getText().toString());
					jOjb.put("requiredNumber",edit_niyinjinnongjinum.getText().toString());
					jOjb.put("price", edit_qiwangjiage.getText().toString());
					jOjb.put("workStartTime",text_kaishitime.getText().toString());
					jOjb.put("workEndTime",text_jieshutime.getText().toString());
					jOjb.put("operatingArea",text_zuoyediqu.getText().toString());
					jOjb.put("remark",edit_beizhu.getText().toString());
					jOjb.put("lng", loc_lng);
					jOjb.put("lat", loc_lat);
					//进行post方式网络请求
					HttpPostNewRequest post = new HttpPostNewRequest(FaBuZuoYeXuQiuJianYiBanActivity.this);
					String resultPost = post.httpPostRequest(url, jOjb);

					MyLog.e("tag", "结果:" + resultPost);

					//对服务器返回错误信息进行处理
					if (resultPost == null || resultPost.length() == 0) {
						handler_null.sendEmptyMessage(0);
						return;
					}


					JSONObject jb_root = new JSONObject(resultPost);
					//如果返回的code是200表示成功
					if (jb_root.has("code") && jb_root.getInt("code") == 200) {
						handler_suc.sendEmptyMessage(1);
					} else {
						Message msg = new Message();
						msg.obj = jb_root.getString("message");
						handler_fail.sendMessage(msg);
					}


				} catch (JSONException e) {
					// A failure while building or parsing JSON is reported through handler_null
					// with the same toast as an empty reply.
					e.printStackTrace();
					handler_null.sendEmptyMessage(0);
				}
			}
		}).start();
	}

	/**
	 * 创建地块
	 */
	private void httpFaBuDiKuai() {
		// Built from the form before the request starts; a put failure is only printed and the
		// body is still sent.
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("area",et_dikuaimianji.getText().toString());
			jsonObject.put("name",et_dikuaimingcheng.getText().toString());
			jsonObject.put("position",text_zuoyediqu.getText().toString());
			jsonObject.put("areaType",text_dikuaifenbu.getText().toString());

			jsonObject.put("lat",loc_lat);
			jsonObject.put("lng",loc_lng);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		OkGoUtils.normalRequestUpJson(PublicClass.FABU_DIKUAI, this, jsonObject.toString(), new onNormalRequestListener() {
			@Override
			public void onSuccess(Response<String> response) {
				try {
					JSONObject jsonObject1 = new JSONObject(response.body());
					// optString turns a numeric 200 into "200", so a number or a string code both
					// match.
					if (jsonObject1.optString("code").equals("200")) {
						// The new plot's id from "data" becomes landId for the work request that
						// follows.
						mLandId = jsonObject1.optString("data");
						//地块创建成功，发布作业需求；
						httpFaBu();
					} else {
						blackView.setVisibility(View.GONE);
						proBar.setVisibility(View.GONE);
						Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "创建地块失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A reply that cannot be parsed hides the overlay without showing a message.
					blackView.setVisibility(View.GONE);
					proBar.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Response<String> response) {
				blackView.setVisibility(View.GONE);
				proBar.setVisibility(View.GONE);
				Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Used for an empty reply or a JSON failure from httpFaBu.
	 */
	private Handler handler_null=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this,"服务器异常",Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Shows the server's own message text from msg.obj.
	 */
	private Handler handler_fail=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			String msgxx = (String) msg.obj;
			Toast.makeText(FaBuZuoYeXuQiuJianYiBanActivity.this,msgxx,Toast.LENGTH_LONG).show();
		}
	};
	private Handler handler_suc=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			blackView.setVisibility(View.GONE);
			proBar.setVisibility(View.GONE);
			// Opens the published-list screen with type 2 and finishes, so Back does not return to
			// the filled form.
			Intent in = new Intent(FaBuZuoYeXuQiuJianYiBanActivity.this,WoDeFaBuNongHuActivity.class);
		    in.putExtra("type", 2);
			startActivity(in);
			finish();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves address and coordinates untouched.
		if (requestCode == 12 && resultCode == RESULT_OK) {
			// Coordinates fall back to 0 when the picker leaves out an extra.
			String dizhi = data.getStringExtra("dizhi");
			loc_lat = data.getDoubleExtra("lat",0);
			loc_lng = data.getDoubleExtra("lng",0);
			text_zuoyediqu.setText(dizhi);
		} else if (requestCode == 1301 && resultCode == RESULT_OK) {
			MyFarmlandBean myFarmlandBean;
			// A result without a bean leaves the form unchanged.
			if ((myFarmlandBean = (MyFarmlandBean) data.getSerializableExtra("myFarmlandBean")) != null) {
				ll_xuanzedikuai.setVisibility(View.GONE);
				ll_dikuaixinxi.setVisibility(View.VISIBLE);
				et_dikuaimingcheng.setEnabled(false);
				et_dikuaimianji.setEnabled(false);
				mLandId = myFarmlandBean.getId();
				et_dikuaimingcheng.setText(myFarmlandBean.getName());
				et_dikuaimianji.setText(myFarmlandBean.getArea());
				text_dikuaifenbu.setText(myFarmlandBean.getAreaType());
				text_zuoyediqu.setText(myFarmlandBean.getPosition());
				loc_lat = myFarmlandBean.getLat();
				loc_lng = myFarmlandBean.getLng();
			}
		}

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
		// Only code 1000 shows the address; any other code writes the failure text that submit
		// rejects as no address.
		if (i == 1000) {
			text_zuoyediqu.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
		} else {
			text_zuoyediqu.setText("获取失败,点击手动选择");
		}
	}

	/**
	 * Set in onCreate; null if the GeocodeSearch constructor throws.
	 */
	private GeocodeSearch geoSearch = null;
	/**
	 * Only reverse queries are issued, so this callback has nothing to handle.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

	}

	@Override
	protected void onDestroy() {
		// Releasing and nulling the client means no further location callbacks can use it after
		// the screen closes.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * True only when an active network exists and is both connected and available; a null context
	 * gives false.
	 */
	public boolean isNetConnected(Context mContext) {
		if (mContext != null) {
			ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService
					(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = cm.getActiveNetworkInfo();
			if (network != null && network.isConnected()) {
				if (network.isAvailable()) {
					return true;
				}
			}
		}
		return false;
	}
}
