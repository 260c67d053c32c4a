/*
 * Runs the app's home screen, which has four bottom tabs: home, publish, messages and mine. Each
 * tab is a pre-inflated layout swapped in with setContentView. After each swap, initWithButton
 * re-binds the header and tab controls, because findViewById only searches the current content
 * view. Every click (tabs, home modules, "mine" rows, avatar) goes through onClick into
 * judgeClickTabbars, and list taps go to onItemClick. Most modules check a login id in their own
 * SharedPreferences file before starting their activity. The home setup starts a one-shot location
 * request that fills the district label. When handler1, handler2 or handler3 receives a message,
 * it starts a 10-second poll for notice and dispatch counts, which are shown through handler_ggdd.
 */
package com.example.dalterix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.torrolor.other.MyApplication;
import com.torrolor.shengnongji.mokuai.MoKuaiActivity;
import com.torrolor.shengnongji.mokuai.MoKuaiSSHActivity;
import com.dalterix.adapter.FaBuViewBaseAdapter;
import com.dalterix.adapter.XinXiViewBaseAdapter;
import com.dalterix.anquanjianli.AnQuanJianLiLieBiaoActivity;
import com.dalterix.chagongxu.GongXuLieBiaoActivity;
import com.dalterix.chazhoubian.ChaZhouBianNewActivity;
import com.dalterix.chazhoubian.ZhouBianLieBiaoActivity;
import com.dalterix.fabu.ErShouNongJiActivity;
import com.dalterix.fabu.FaBuNongHuoActivity;
import com.dalterix.fabu.NongChanPinActivity;
import com.dalterix.fabu.ZhaoPinJiShouActivity;
import com.dalterix.hezuosheguanli.HeZuoSheGuanLiActivity;
import com.dalterix.jishoufuwu.JiShouFuWuLieBiaoActivity;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PermissionUtil;
import com.dalterix.other.PublicClass;
import com.dalterix.other.UpdateInfo;
import com.dalterix.other.UpdateInfoService;
import com.dalterix.rengongzhijian.RenGongZhiJianXuanZeZuoYeLeiXingActivity;
import com.dalterix.shengshixiansanjiliandong.City_cnActivity;
import com.dalterix.wangshangbangong.WangShangBanGongActivity;
import com.dalterix.xiaoxi.DiaoDuLieBiaoActivity;
import com.dalterix.xiaoxi.GongGaoLieBiaoActivity;
import com.dalterix.zhihuinongji.DongHaiNongZiChaoShiShouYeActivity;
import com.dalterix.zhihuinongji.DongHaiZhiHuiNongJiShouYeActivity;
import com.dalterix.zhihuinongji.NongChanPinJiaoYiShouYeActivity;
import com.dalterix.zhihuinongji.NongYeKeJiShouYeActivity;
import com.dalterix.zhihuinongji.SheHuiHuaDengLuActivity;
import com.dalterix.zhihuinongji.WoDeNongZiDianPuActivity;
import com.dalterix.zhihuinongji.WoDeXinXingNongYeZhuTiActivity;
import com.dalterix.zhihuinongji.XinXingNongYeJingYingZhuTiLieBiaoActivity;
import com.dalterix.zhihuinongji.ZhaoNongJiLieBiaoActivity;
import com.dalterix.zuoyechaxun.ZuoYeChaXunActivity;

import org.json.JSONException;
import org.json.JSONObject;

//东海农业信息化主页
public class DongHaiShouYeActivity extends BaseActivity implements View.OnClickListener,
AdapterView.OnItemClickListener,ViewPager.OnPageChangeListener
{
	private String xinwenUrl="XXinWenZiXun.do";
	
	/**
	 * Set true the first time handler1, handler2 or handler3 starts the polling loop, so later
	 * messages to any of them do not post a second timer_runNable.
	 */
	private boolean isDS=false;//判断是否定时
	
	private TextView biaoti_title;//标题标签的title
	/**
	 * Inflated once in onCreate and reused on every tab switch, so each tab keeps its views and
	 * adapters, and fields bound inside it stay valid between visits.
	 */
	private View shouyeView,fabuView,xinxiView,gerenView;//主页面上除去头部和尾部，各个模块的布局
	private LinearLayout mk_zhnjLinear,mk_zzLinear,mk_hfLinear,mk_nyLinear,mk_ncpjyLinear;//首页模块
	private LinearLayout xxnyztLinear,esnjLinear,jszpLinear,szLinear,grzlLinear;//我的页面模块
	private LayoutInflater flater;
	//底部的四个tab的ImageButton和Button字符标签
	private ImageButton tabbar_image_first,tabbar_image_second,tabbar_image_third,tabbar_image_four;
	
	//底部的四个tab的ImageButton和Button字符标签
	private Button tabbar_text_first,tabbar_text_second,tabbar_text_third,tabbar_text_four;
	private ImageView imageView;//我的头像
	private TextView text_zhanghao;//我的账号
	
	/**
	 * Both adapters are created on the first visit to their tab only; the list fields below double
	 * as "already initialized" flags.
	 */
	private FaBuViewBaseAdapter fabuAdapter;
	private XinXiViewBaseAdapter xinxiAdapter;
	
	private UpdateInfoService updateInfoService;
	private UpdateInfo info;
	private ProgressDialog progressDialog;
	
	private Handler banben_handler;
	
	
	//照片的网址
	private String imagehttp_url,fuwuqi_url;
	
	private ImageView iv_location;//定位ImageView
	private TextView tv_location;//定位
	
	/**
	 * Recreated on every shouyeViewInit call and destroyed in onDestroy.
	 */
	private AMapLocationClient mLocationClient=null;
	/**
	 * Empty until a location fix or the city picker fills them. While dw_xian and dw_shi are
	 * empty, the location callback may write them; once set, the callback leaves them alone.
	 */
	private String dw_sheng="",dw_shi="",dw_xian="",dw_code="";
	
	
	protected static final String Environment = null;
	
	private boolean isStop=false;
	
	/**
	 * These stay null until their tab is first shown; judgeClickTabbars tests them to decide
	 * whether a tab still needs its one-time setup.
	 */
	private LinearLayout nzdpLinear=null;
	private ListView xinxi_listView=null;
	private ListView fabu_listView=null;
	
	private PermissionUtil permissionUtil;
	
	
	/**
	 * Indices match the positions handled in onItemClick: 0, 3, 5 and 7 open screens, 2 and 4 show
	 * a toast, and the blank entries 1 and 6 have no case, so tapping them does nothing.
	 */
	private String[] fabuviewArr={"发布农活","","农机购买","二手农机","农资供需","农产品","","招聘机手"};
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before any content is set, so this has to precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donghaishouye);
		CloseActivityClass.activityList.add(this);
		permissionUtil=new PermissionUtil(this);
		permissionUtil.applyPermission();
		
		// Only a non-empty monitoring-account id triggers the application-level setup below; with
		// no stored id nothing is configured here.
		SharedPreferences sharedPreferences=getSharedPreferences("njjkzhlogin_success", Context.MODE_PRIVATE); 
		String userid=sharedPreferences.getString("userid", "");//用户账号
		if (!userid.equals("")) 
		{
		    MyApplication	application = (MyApplication) getApplication();//获取该全局变量（上下文）
			application.userName="dalterix";
			application.alarmApplitation();
		}
		
		PublicClass publicClass=new PublicClass();
		fuwuqi_url=publicClass.TDFUWUQI;
		String[] strs=fuwuqi_url.split("//");
		String[] strs1=strs[1].split("/");
		imagehttp_url=strs[0]+"//"+strs1[0]+"/";//图片地址
		
		flater=getLayoutInflater();
		// This is a second copy of the layout already set as content. The first tap on the home
		// tab swaps it in, and shouyeViewInit must then bind its widgets again; the num counter
		// ensures that happens.
		shouyeView=flater.inflate(R.layout.donghaishouye, null);
		fabuView=flater.inflate(R.layout.fabuview, null);
		xinxiView=flater.inflate(R.layout.xinxiview, null);
		gerenView=flater.inflate(R.layout.donghaiwode, null);
		
		// Order matters: both calls look up widgets in the currently set layout, so they must run
		// after setContentView.
		initWithButton();//初始化底部按钮
		shouyeViewInit();//一开始默认进入第一个界面
	}
	
	
	/**
	 * 显示版本升级的对话框
	 * */
	private void showUpdateDialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("有新版本");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The download starts only while external storage is mounted; otherwise the user
				// just sees a toast and nothing is fetched.
				if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
				{
					downFile(info.getUrl());
					
				}
				else
				{
					Toast.makeText(DongHaiShouYeActivity.this, "SD卡不可用,请插入SD卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				
			}
		});
		builder.create().show();
	}
	
	/**
	 * 下载新版本并显示进度
	 * */
	private void downFile(String url)
	{
		progressDialog= new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置成一个长形的水平进度条
		progressDialog.setProgressNumberFormat("");   //  不显示下载的大小
		progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍等...");
        
    	progressDialog.setProgress(0);
    	progressDialog.show();
        // The dialog and banben_handler are handed to the download call so it can report progress
        // and completion back to this activity.
        updateInfoService.downLoadFile(url,progressDialog,banben_handler);
    	
	}


	/**
	 * 初始化底部按钮
	 * */
	private void initWithButton()
	{
		// Called again after every setContentView: each tab layout has its own header and tab
		// buttons, so these fields must be re-pointed and their listeners re-attached.
		biaoti_title=(TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("您好!");
		
		tabbar_image_first=(ImageButton) findViewById(R.id.tabbar_image_first);
		tabbar_image_second=(ImageButton) findViewById(R.id.tabbar_image_second);
		tabbar_image_third=(ImageButton) findViewById(R.id.tabbar_image_third);
		tabbar_image_four=(ImageButton) findViewById(R.id.tabbar_image_four);
		
		tabbar_text_first=(Button) findViewById(R.id.tabbar_text_first);
		tabbar_text_second=(Button) findViewById(R.id.tabbar_text_second);
		tabbar_text_third=(Button) findViewById(R.id.tabbar_text_third);
		tabbar_text_four=(Button) findViewById(R.id.tabbar_text_four);
		
		tabbar_image_first.setOnClickListener(this);
		tabbar_image_second.setOnClickListener(this);
		tabbar_image_third.setOnClickListener(this);
		tabbar_image_four.setOnClickListener(this);
		
		tabbar_text_first.setOnClickListener(this);
		tabbar_text_second.setOnClickListener(this);
		tabbar_text_third.setOnClickListener(this);
		tabbar_text_four.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view)
	{
		// Tabs, home modules, "mine" rows and the avatar all register this activity as listener;
		// the view id alone decides the action.
		judgeClickTabbars(view);
	}
	
	
	
	/**
	 * 我的页面的初始化
	 * */
	private void wodeViewInit()
	{
		// Must run while gerenView is the content view, since these ids are looked up in the
		// current layout.
		imageView=(ImageView) findViewById(R.id.donghaiwode_imageview);
		imageView.setOnClickListener(this);
		
		text_zhanghao=(TextView) findViewById(R.id.donghaiwode_zhanghaotextview);
		SharedPreferences sharedPreferences=getSharedPreferences("login_success", Context.MODE_PRIVATE);
		String text=sharedPreferences.getString("iphone", "");
		// The account label keeps its layout text when the stored phone value is empty.
		if (text.length()!=0) 
		{
			text_zhanghao.setText(text);
		}
		
		
		nzdpLinear=(LinearLayout) findViewById(R.id.donghaiwode_nongzidianpulinear);
		xxnyztLinear=(LinearLayout) findViewById(R.id.donghaiwode_xinxingnongyezhutilinear);
		esnjLinear=(LinearLayout) findViewById(R.id.donghaiwode_ershounongjilinear);
		jszpLinear=(LinearLayout) findViewById(R.id.donghaiwode_jishouzhaopinlinear);
		szLinear=(LinearLayout) findViewById(R.id.donghaiwode_shezhilinear);
		grzlLinear=(LinearLayout) findViewById(R.id.donghaiwode_gerenziliaolinear);
		
		nzdpLinear.setOnClickListener(this);
		xxnyztLinear.setOnClickListener(this);
		esnjLinear.setOnClickListener(this);
		jszpLinear.setOnClickListener(this);
		szLinear.setOnClickListener(this);
		grzlLinear.setOnClickListener(this);
	}
	
	
	/**
	 * 消息页面的初始化
	 * */
	private void xinxiViewInit()
	{
		// The null check makes list and adapter creation happen once; later visits reuse the same
		// list inside xinxiView.
		if (xinxi_listView==null) 
		{
			xinxi_listView=(ListView) findViewById(R.id.xinxi_listview);
			
			xinxiAdapter=new XinXiViewBaseAdapter(this);
			xinxi_listView.setAdapter(xinxiAdapter);
			xinxi_listView.setOnItemClickListener(this);
		}
		
	}
	
	/**
	 * 发布页面的初始化
	 * */
	private void fabuViewInit()
	{
		// Same once-only pattern as the messages list; the adapter gets fabuviewArr, whose indices
		// onItemClick relies on.
		if (fabu_listView==null) 
		{
			fabu_listView=(ListView) findViewById(R.id.fabuview_listView);
			
			fabuAdapter=new FaBuViewBaseAdapter(this, fabuviewArr);
			fabu_listView.setAdapter(fabuAdapter);
			fabu_listView.setOnItemClickListener(this);
		}
	}
	
	/**
	 * 首页的初始化
	 * */
	private void shouyeViewInit()
	{
		
		
		iv_location=(ImageView) findViewById(R.id.iv_location);
		tv_location=(TextView) findViewById(R.id.tv_location);
		// The icon and the label both open the city picker with request code 7, which
		// onActivityResult matches.
		iv_location.setOnClickListener(new View.OnClickListener()
		{//定位城市
			
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(DongHaiShouYeActivity.this, City_cnActivity.class);
				startActivityForResult(intent, 7);
			}
		});
		tv_location.setOnClickListener(new View.OnClickListener()
		{//定位城市
			
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(DongHaiShouYeActivity.this, City_cnActivity.class);
				startActivityForResult(intent, 7);
			}
		});
		
		// Restores the district on a re-bound copy of the layout, so a previously found or chosen
		// district is shown again.
		if (!dw_xian.equals("")) 
		{
			tv_location.setText(dw_xian);
		}
		mk_zhnjLinear=(LinearLayout) findViewById(R.id.donghaishouye_zhihuinongjilinear);
		mk_zzLinear=(LinearLayout) findViewById(R.id.donghaishouye_zhongzilinear);
		mk_hfLinear=(LinearLayout) findViewById(R.id.donghaishouye_huafeilinear);
		mk_nyLinear=(LinearLayout) findViewById(R.id.donghaishouye_nongyaolinear);
		mk_ncpjyLinear=(LinearLayout) findViewById(R.id.donghaishouye_zhihuinongjilinear5);
		
		mk_zhnjLinear.setOnClickListener(this);
		mk_zzLinear.setOnClickListener(this);
		mk_hfLinear.setOnClickListener(this);
		mk_nyLinear.setOnClickListener(this);
		mk_ncpjyLinear.setOnClickListener(this);
		
		
		// Location is only requested with a connection. Without one, the module listeners above
		// are still bound and only a toast is shown.
		if (!isNetConnected(this)) 
		{//判断网络是否连接
			Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
		}
		else //判断有网的情况下才去定位
		{
			try 
			{
				// Any client from an earlier call is destroyed first, so repeated calls leave only
				// one client alive.
				if (mLocationClient!=null)
				{
					mLocationClient.onDestroy();
					mLocationClient=null;
				}
				mLocationClient=new AMapLocationClient(getApplicationContext());//定位服务
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// If construction threw, setup stops here and the location label is left as it was.
			if (mLocationClient==null)
			{
				return;
			}
			//设置定位回调监听
			AMapLocationListener mAMapLocationListener = new AMapLocationListener() 
			{
			    @Override
			    public void onLocationChanged(AMapLocation amapLocation) {
			        if (amapLocation != null)
			        {
			            if (amapLocation.getErrorCode() == 0)
			            {
			                //定位成功回调信息，设置相关消息
			            	mLocationClient.stopLocation();
							// A district already chosen through the city picker sets dw_xian and
							// dw_shi, so a later fix does not overwrite the user's choice.
							if (dw_xian.equals("")&&dw_shi.equals("")) 
							{
			            	dw_sheng=amapLocation.getProvince();//获取省
			            	dw_shi=amapLocation.getCity();//获取市
			            	dw_xian=amapLocation.getDistrict();//获取区县
			            	tv_location.setText(dw_xian);
							}
			            }
			        }
			    }
			};
			//赋值定位
			mLocationClient.setLocationListener(mAMapLocationListener);
			//初始化定位参数
			AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
			//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式  
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// Single-shot mode plus the stopLocation in the callback means at most one fix updates
			// the label per request.
			mLocationOption.setOnceLocation(true);	//使用单次定位
			mLocationClient.setLocationOption(mLocationOption);	//赋值定位参数
			mLocationClient.startLocation();	//启动
			}
		
	}
	
	

	
	/**
	 * 根据所有子项的高度设置ListView的高度
	 */
	public void setListViewHeightBasedOnChildren(ListView listView)
	{
		// Adds up the measured height of every row and the dividers between them. For 3 rows of
		// 100 px with 2 px dividers: 300 + 2 × (3 − 1) = 304. Without an adapter the list is left
		// unchanged.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++)
		{ // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 has mode UNSPECIFIED, so each row reports its natural height
			// regardless of the list's width.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		MyLog.e("tag", "----shouyelistviewheight---"+totalHeight);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
	
	/**
	 * 底部按钮和各模块的点击处理事件
	 * @param v 被点击的控件
	 * */
	private void judgeClickTabbars(View v)
	{
		Intent intent;
	    switch (v.getId()) 
		{
		case R.id.tabbar_image_first://底部的第一个图片标签
		case R.id.tabbar_text_first://底部的第一个文字标签
			// Swap the layout first, then re-bind header and tab buttons; otherwise the fields
			// would still point at the previous layout's widgets.
			setContentView(shouyeView);
			initWithButton();
			biaoti_title.setText("您好!");
			// num starts at 0 even though onCreate already ran shouyeViewInit on the first layout,
			// so the first home-tab tap binds the widgets of shouyeView once and sets num to 1.
			if (num==0) 
			{
				shouyeViewInit();
				num=1;
			}
			
			// These hide the publish tab buttons inside the home layout only; the publish and mine
			// layouts have their own buttons, which stay visible.
			tabbar_text_second.setVisibility(View.GONE);
			tabbar_image_second.setVisibility(View.GONE);
			
			tabbar_image_second.setImageResource(R.drawable.fabu_huise);
			tabbar_text_second.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_first.setImageResource(R.drawable.shouye_caise);
			tabbar_text_first.setTextColor(getResources().getColor(R.color.title_luse));
			
			tabbar_image_third.setImageResource(R.drawable.xiaoxi_huise);
			tabbar_text_third.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_four.setImageResource(R.drawable.wode_huise);
			tabbar_text_four.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			break;
		case R.id.tabbar_image_second://底部的第二个图片标签
		case R.id.tabbar_text_second://底部的第二个文字标签
			setContentView(fabuView);
			initWithButton();
			biaoti_title.setText("发布");
			if (fabu_listView==null) 
			{
				fabuViewInit();
			}
			tabbar_image_second.setImageResource(R.drawable.fabu_caise);
			tabbar_text_second.setTextColor(getResources().getColor(R.color.title_luse));
			
			tabbar_image_first.setImageResource(R.drawable.shouye_huise);
			tabbar_text_first.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_third.setImageResource(R.drawable.xiaoxi_huise);
			tabbar_text_third.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_four.setImageResource(R.drawable.wode_huise);
			tabbar_text_four.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			break;
		case R.id.tabbar_image_third://底部的第三个图片标签
		case R.id.tabbar_text_third://底部的第三个文字标签
			setContentView(xinxiView);
			initWithButton();
			biaoti_title.setText("消息");
			if (xinxi_listView==null) 
			{
				xinxiViewInit();
			}
			
			tabbar_text_second.setVisibility(View.GONE);
			tabbar_image_second.setVisibility(View.GONE);
			
			tabbar_image_second.setImageResource(R.drawable.fabu_huise);
			tabbar_text_second.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_first.setImageResource(R.drawable.shouye_huise);
			tabbar_text_first.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_third.setImageResource(R.drawable.xiaoxi_caise);
			tabbar_text_third.setTextColor(getResources().getColor(R.color.title_luse));
			
			tabbar_image_four.setImageResource(R.drawable.wode_huise);
			tabbar_text_four.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			break;
		case R.id.tabbar_image_four://底部的第四个图片标签
		case R.id.tabbar_text_four://底部的第四个文字标签
			setContentView(gerenView);
			initWithButton();
			biaoti_title.setText("我的");
			// A null nzdpLinear means the mine tab was never set up. Later visits only refresh the
			// account label, so a login made meanwhile shows up.
			if (nzdpLinear==null) 
			{
				wodeViewInit();
			}
			else
			{
				SharedPreferences sharedPreferences=getSharedPreferences("login_success", Context.MODE_PRIVATE);
				String text=sharedPreferences.getString("iphone", "");
				if (text.length()!=0) 
				{
					text_zhanghao.setText(text);
				}
			}
			
			tabbar_image_second.setImageResource(R.drawable.fabu_huise);
			tabbar_text_second.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_first.setImageResource(R.drawable.shouye_huise);
			tabbar_text_first.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_third.setImageResource(R.drawable.xiaoxi_huise);
			tabbar_text_third.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
			
			tabbar_image_four.setImageResource(R.drawable.wode_caise);
			tabbar_text_four.setTextColor(getResources().getColor(R.color.title_luse));
			break;
		
		case R.id.shouyemokuai_one_zuoyechaxun://作业查询
			// Each module checks its own preferences file for a stored id. An empty id shows a
			// login toast and starts nothing.
			if (getSharedPreferences("zhddzhlogin_success", MODE_PRIVATE).getString("userid", "").equals("")) 
			{
				Toast.makeText(this, "请登录作业查询账号", Toast.LENGTH_SHORT).show();
			}
			else 
			{
				intent=new Intent(this, ZuoYeChaXunActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shouyemokuai_one_hezuoshe://合作社
			// This module reads key "userid2", not "userid".
			if (getSharedPreferences("hzszhlogin_success", MODE_PRIVATE).getString("userid2", "").equals("")) 
			{
				Toast.makeText(this, "请登录合作社管理账号", Toast.LENGTH_SHORT).show();
			}
			else 
			{
				intent=new Intent(this,HeZuoSheGuanLiActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shouyemokuai_one_yigongli://一公里
			// The three addresses are passed through PublicClass.dizhi before comparison. A match
			// opens ChaZhouBianNewActivity, and any other server opens ZhouBianLieBiaoActivity.
			if (fuwuqi_url.equals(PublicClass.dizhi("http://203.0.113.1:89/nj/"))||fuwuqi_url.equals(PublicClass.dizhi("http://192.168.7.171:8080/xxdz/"))||fuwuqi_url.equals(PublicClass.dizhi("http://203.0.113.2:89/nj/"))) {
				intent=new Intent(this, ChaZhouBianNewActivity.class);
			}else{
				intent=new Intent(this, ZhouBianLieBiaoActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.shouyemokuai_one_guangjie://广捷
			intent=new Intent(this, GongXuLieBiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.shouyemokuai_one_zhanghsdangketang://掌上党课堂
			intent=new Intent(this, ZhaoNongJiLieBiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.shouyemokuai_one_anquanjianli://安全监理
			// Here the preferences file itself is named "userid".
			if (getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "").equals(""))
			{
				Toast.makeText(this, "请登录农机查询账号", Toast.LENGTH_SHORT).show();
			}
			else
			{
				String fuwuqi_Name=getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE).getString("fuwuqi_name", null);
				// The two named servers get MoKuaiSSHActivity; every other stored name gets
				// MoKuaiActivity.
				if (fuwuqi_Name.equals("16号服务器")||fuwuqi_Name.equals("新7号服务器")) 
				{
					intent=new Intent(this, MoKuaiSSHActivity.class);
					startActivity(intent);
				}
				else
				{
					intent=new Intent(this, MoKuaiActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.shouyemokuai_two_nongjichaxun://安全监理
			if (getSharedPreferences("aqjlzhlogin_success", MODE_PRIVATE).getString("userid", "").equals("")) 
			{
				Toast.makeText(this, "请登录安全监理账号", Toast.LENGTH_SHORT).show();
			}
			else
			{
				intent=new Intent(this, AnQuanJianLiLieBiaoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shouyemokuai_two_rengongzhijian://人工质检
			if (getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE).getString("userid", "").equals("")) 
			{
				Toast.makeText(this, "请登录人工质检账号", Toast.LENGTH_SHORT).show();
			}
			else
			{
				intent=new Intent(this, RenGongZhiJianXuanZeZuoYeLeiXingActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shouyemokuai_two_tianqihoubao://天气后报
			// The page to show and its title are passed as "url" and "title" extras.
			intent=new Intent(this, TianQiHouBaoActivity.class);
			intent.putExtra("url", "http://www.tianqihoubao.com");
			intent.putExtra("title", "天气后报");
			startActivity(intent);
			break;
		case R.id.shouyemokuai_two_wangshangbangong://网上办公
			if (getSharedPreferences("wsbgzhlogin_success", MODE_PRIVATE).getString("userid", "").equals("")) 
			{
				Toast.makeText(this, "请登录网上办公账号", Toast.LENGTH_SHORT).show();
			}
			else
			{
				intent=new Intent(this,WangShangBanGongActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.shouyemokuai_three_dajiabang://大家帮
			// The same account check also gates every item of the publish list in onItemClick.
			if (getSharedPreferences("zhuce_nongyou", MODE_PRIVATE).getString("userid", "").equals("")) 
			{
				Toast.makeText(this, "请登录农友账号", Toast.LENGTH_LONG).show();
			}
			else
			{
				intent=new Intent(this, JiShouFuWuLieBiaoActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.donghaishouye_zhihuinongjilinear://智慧农机
			intent=new Intent(this, DongHaiZhiHuiNongJiShouYeActivity.class);
			startActivity(intent);
			break;
		case R.id.donghaishouye_zhongzilinear://种子
			intent=new Intent(this, DongHaiNongZiChaoShiShouYeActivity.class);
			startActivity(intent);
			break;
		case R.id.donghaishouye_huafeilinear://化肥
			intent=new Intent(this, NongYeKeJiShouYeActivity.class);
			startActivity(intent);
			break;
		case R.id.donghaishouye_nongyaolinear://农药
			intent=new Intent(this, XinXingNongYeJingYingZhuTiLieBiaoActivity.class);
			startActivity(intent);
			break;
			
		case R.id.donghaishouye_zhihuinongjilinear5://农产品交易
			intent=new Intent(this, NongChanPinJiaoYiShouYeActivity.class);
			startActivity(intent);
			break;
		case R.id.donghaiwode_imageview://我的页面的头像
			intent=new Intent(this, SheHuiHuaDengLuActivity.class);
			startActivity(intent);
			break;
			
		case R.id.donghaiwode_nongzidianpulinear://农资店铺
			intent=new Intent(this, WoDeNongZiDianPuActivity.class);
			startActivity(intent);
			break;
		case R.id.donghaiwode_xinxingnongyezhutilinear://新型农业主体
			intent=new Intent(this, WoDeXinXingNongYeZhuTiActivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Read and set only by the home-tab case of judgeClickTabbars.
	 */
	int num=0;//为了只初始化一次
	
	/**
	 * List的点击事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		Intent intent;
		// The lists are told apart by reference, which works because each list is created once and
		// kept in its field.
		ListView listView=(ListView) parent;
		
		if (listView==fabu_listView) //发布模块
		{
			// No publish item opens without a stored account id in "zhuce_nongyou"; the toast is
			// shown whichever row was tapped.
			if (getSharedPreferences("zhuce_nongyou", MODE_PRIVATE).getString("userid", "").equals("")) 
			{
				Toast.makeText(this, "请登录农友账号", Toast.LENGTH_SHORT).show();
				return;
			}
			else
			{
				switch (position) 
				{
				case 0:
					intent=new Intent(this,FaBuNongHuoActivity.class);
					// The "ishzs" extra is passed as the string "0".
					intent.putExtra("ishzs", "0");
					startActivity(intent);
					break;
				case 2:
					Toast.makeText(this, "请联系客服", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					intent=new Intent(this,ErShouNongJiActivity.class);
					startActivity(intent);
					break;
				case 4:
					Toast.makeText(this, "请联系客服", Toast.LENGTH_SHORT).show();
					break;
				case 5:
					intent=new Intent(this,NongChanPinActivity.class);
					startActivity(intent);
					break;
				case 7:
					intent=new Intent(this, ZhaoPinJiShouActivity.class);
					startActivity(intent);
					break;
					 
				default:
					break;
				}
			}
		}
		if (listView==xinxi_listView) //消息模块
		{
			// The messages list requires the same monitoring-account id that the polling handlers
			// check.
			if (getSharedPreferences("njjkzhlogin_success", Context.MODE_PRIVATE).getString("userid", "").equals("")) 
			{
				Toast.makeText(this, "请登录农机监控账号", Toast.LENGTH_SHORT).show();
			}
			else
			{
				switch (position) 
				{
				// Only positions 0 and 4 open screens; position 2 shows a toast and any other row
				// does nothing.
				case 0:
					intent=new Intent(this,GongGaoLieBiaoActivity.class);
					startActivity(intent);
					break;
				case 2:
					Toast.makeText(this, "稍后开发", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					intent=new Intent(this,DiaoDuLieBiaoActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		//城市选择的回调
		switch (requestCode)
		{
		
		case 7:
		  // Both the request code and the result code must be 7. Any other result, such as backing
		  // out of the picker, leaves the location values untouched.
		  if (resultCode==7) 
			{
			  	dw_sheng=data.getStringExtra("sheng");
				dw_shi=data.getStringExtra("shi");
				dw_xian=data.getStringExtra("xian");
				
				// Because dw_xian and dw_shi are now non-empty, a location fix arriving later will
				// not replace this choice.
				tv_location.setText(dw_xian);
				httpXinWenData();
			
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * 获取图片路径 响应startActivityForResult
	 * */
	private void getPhoneImagePath(Uri uri)
	{
		ContentResolver contentResolver = getContentResolver();
		// Reads the "_data" column of the first row and saves it as "phone_path" in
		// "txnstouxiang_path"; a null cursor stores nothing.
		Cursor cursor = contentResolver.query(uri, null,
				null, null, null);
		if (cursor != null)
		{
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex("_data"));
			com.torrolor.other.MyLog.e("tag", "path:"+path);
	    	
	    	//将路径保存
	    	SharedPreferences sharedPreferences=getSharedPreferences("txnstouxiang_path", MODE_PRIVATE);
	    	SharedPreferences.Editor editor=sharedPreferences.edit();
	    	editor.putString("phone_path", path);
	    	editor.commit();
			cursor.close();
		}
  }
	
	
	
	
	/**
	 * 定时更新--农机公告调度
	 * */
	private Handler handler1=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			 SharedPreferences sharedPreferences=getSharedPreferences("njjkzhlogin_success",Context.MODE_PRIVATE); 
			 String nongjiname=sharedPreferences.getString("userid", "");//用户账号
			// The poll starts only once an account id exists and no loop is running. It fetches
			// once right away, then every 10 s through timer_runNable.
			if (!nongjiname.equals("") && !isDS) 
			{//有账号登陆和没有启动定时器的情况下
				isDS=true;
				httpGongGaoDiaoDuData();
				timer_handler.postDelayed(timer_runNable, 10*1000);// 10S刷新一次
			}
		}
	};
	
	/**
	 * 定时更新--农机公告调度
	 * */
	private Handler handler2=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			 SharedPreferences sharedPreferences=getSharedPreferences("njjkzhlogin_success",Context.MODE_PRIVATE); 
			 String nongjiname=sharedPreferences.getString("userid", "");//用户账号
			if (!nongjiname.equals("") && !isDS) 
			{//有账号登陆和没有启动定时器的情况下
				isDS=true;
				httpGongGaoDiaoDuData();
				timer_handler.postDelayed(timer_runNable, 10*1000);// 10S刷新一次
			}
		}
	};
	
	/**
	 * 定时更新--农机公告调度
	 * */
	private Handler handler3=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			 SharedPreferences sharedPreferences=getSharedPreferences("njjkzhlogin_success",Context.MODE_PRIVATE); 
			 String nongjiname=sharedPreferences.getString("userid", "");//用户账号
			if (!nongjiname.equals("") && !isDS) 
			{//有账号登陆和没有启动定时器的情况下
				isDS=true;
				httpGongGaoDiaoDuData();
				timer_handler.postDelayed(timer_runNable, 10*1000);// 10S刷新一次
			}
		}
	};
	/**
	 * Created on the thread that builds the activity, so timer_runNable runs on the UI thread; the
	 * network work itself is moved off it in httpGongGaoDiaoDuData.
	 */
	private Handler timer_handler=new Handler();
	private Runnable timer_runNable=new Runnable()
	{
		@Override
		public void run() 
		{
			update();
			// Re-posts itself every 10 * 1000 = 10000 ms. Each run starts a new background
			// request; onDestroy removes the callback.
			timer_handler.postDelayed(this, 10*1000);// 10秒
		}

		void update() 
		{
			httpGongGaoDiaoDuData();
		}
	};
	
	/**
	 * 农机公告调度数据交互
	 * */
	private void httpGongGaoDiaoDuData()
	{
		
		// Each call starts a new thread because the platform forbids network access on the main
		// thread.
		new Thread(new Runnable() 
		{
			@Override
			public void run()
			{
				SharedPreferences sharedPreferences=getSharedPreferences("njjkzhlogin_success", MODE_PRIVATE);
				String nongji_userid=sharedPreferences.getString("userid", "");
				
				// This local server base comes from the monitoring-login preferences and shadows
				// the fuwuqi_url field. With base "B" and id "42" the query is
				// "BNDiaodu.do?m=realtime&u=42".
				String fuwuqi_url=sharedPreferences.getString("fuwuqi_url", "");
				String QUERY_URL=fuwuqi_url+"NDiaodu.do?m=realtime&u="+nongji_userid;
				
				HttpGetRequest httpGetRequest=new HttpGetRequest(DongHaiShouYeActivity.this);
				String result =httpGetRequest.httpGetRequest(QUERY_URL);
				MyLog.e("tag", "结果:"+result);
				
				try 
				{
					// A null or empty reply ends this poll silently; the next run of
					// timer_runNable tries again.
					if (result==null||result.length()==0) {
						return;
					}
					JSONObject jsonObject=new JSONObject(result);
					// Only status "0" is processed. A reply without "ztm", or with non-numeric
					// counts, throws JSONException, which is caught and logged below. Missing
					// NOTICE or MANAGE counts as 0.
					if (jsonObject.getString("ztm").equals("0")) {
						
						int number1=0,number2=0;
						if (jsonObject.has("NOTICE")) {
							number1=jsonObject.getInt("NOTICE");
						}
						if (jsonObject.has("MANAGE")) {
							number2=jsonObject.getInt("MANAGE");
						}
						
						
						//0和0 的情况下
						if (number1==0&&number2==0) 
						{
							return;
						}
						//只有公告
						if (number1!=0&&number2==0)
						{
							String s="接收到公告"+number1+"个";
							
							Message message=new Message();
							message.obj=s;
							
							// The text is handed to handler_ggdd, whose Looper is the UI thread,
							// so the notification is shown there and not on this worker thread.
							handler_ggdd.sendMessage(message);
						}
						//只有调度
						if (number1==0&&number2!=0)
						{
							String s="接收到调度"+number2+"个";
							
							Message message=new Message();
							message.obj=s;
							handler_ggdd.sendMessage(message);
						}
						//公告和调度都有
						if (number1!=0&&number2!=0)
						{
							String s="接收到公告"+number1+"个,调度"+number2+"个";
							
							Message message=new Message();
							message.obj=s;
							handler_ggdd.sendMessage(message);
						}
						
						
					}
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	//展示通知信息的Handler
	private Handler handler_ggdd=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
        // msg.obj always holds the String built in httpGongGaoDiaoDuData.
        String info=(String) msg.obj;
			//展示通知
			MyApplication application =(MyApplication) getApplicationContext();
			application.showNotification(info);
		}
	};
	
	/**
	 * 判断当前网络是否可用 ,可用返回true,否则返回false
	 */
	public boolean isNetConnected(Context context)
	{
		boolean isNetConn=false;
		// Returns false for a null context, for no active network, or for one that is not
		// connected; otherwise it returns isAvailable().
		if(context!=null)
		{
			ConnectivityManager connManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo=connManager.getActiveNetworkInfo();
			if((networkInfo!=null)&&(networkInfo.isConnected()))
			{
				isNetConn=networkInfo.isAvailable();
			}
		}
		return isNetConn;
	}
	
	@Override
	protected void onDestroy()
	{
		isStop=true;
		// Removing the callback stops the 10-second re-posting; a request thread already started
		// still runs to its end.
		timer_handler.removeCallbacks(timer_runNable);
		if (mLocationClient!=null)
		{
			// Stops and releases the client created by the most recent shouyeViewInit.
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 信息的数据交互
	 * */
	private void httpXinWenData()
	{
		
	}

	private void initAD()
	{
		
	}


	/**
	 * Required by ViewPager.OnPageChangeListener, which this class implements.
	 */
	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}


	@Override
	public void onPageSelected(int position)
	{
		
	}



	
}
