/*
 * Runs the app's main screen: a four-tab shell that swaps whole inflated layouts in with
 * setContentView and re-binds the tab bar after each swap. At creation it builds the first tab: a
 * carousel fed by intent extras, a three-page tile pager, and a news list. A one-shot AMap
 * location fix supplies the region that a background news request sends, and the result comes back
 * through handler1, handler2 or handler3 on the main thread. Once news has returned and a
 * monitoring-account userid is stored, a 10-second poll for announcement and dispatch counts
 * starts, guarded by isDS. Tiles and account rows check per-account SharedPreferences and open
 * either a login screen under a request code or the feature screen, and onActivityResult writes
 * returned names back into the account list by index.
 */
package com.example.dalterix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.example.lunbotu.ADBean;
import com.example.lunbotu.TuTu;
import com.karics.library.zxing.android.CaptureActivity;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.torrolor.other.MyApplication;
import com.torrolor.other.SelectPicPopupWindow;
import com.torrolor.shengnongji.mokuai.MoKuaiSSHActivity;
import com.torrolor.shengnongji.nongji.CemuSelectActivity;
import com.dalterix.adapter.FaBuViewBaseAdapter;
import com.dalterix.adapter.ShouYeViewBaseAdapter;
import com.dalterix.adapter.ViewPagerAdapter;
import com.dalterix.adapter.WoDeViewBaseAdapter;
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
import com.dalterix.hezuosheguanli.HeZuoSheNongTianBiaoJiActivity;
import com.dalterix.hezuosheguanli.NongJiGuanLiActivity;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.jishoufuwu.JiShouFuWuLieBiaoActivity;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.lvsezhongyang.LoginLszyActivity;
import com.dalterix.lvsezhongyang.LszyGongNengActivity;
import com.dalterix.lvsezhongyang.Store.LszyShareStore;
import com.dalterix.lvsezhongyang.http.TokenUtil;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PermissionUtil;
import com.dalterix.other.PublicClass;
import com.dalterix.other.QieHuanShenFenDialog;
import com.dalterix.other.RSAUtil;
import com.dalterix.other.SPUtils;
import com.dalterix.other.UpdateInfo;
import com.dalterix.other.UpdateInfoService;
import com.dalterix.other.Util;
import com.dalterix.other.eventbus.EventMessage;
import com.dalterix.rengongzhijian.RenGongZhiJianXuanZeZuoYeLeiXingActivity;
import com.dalterix.wangshangbangong.WangShangBanGongActivity;
import com.dalterix.wode.NongYouZhangHaoLoginActivity;
import com.dalterix.xiandainongfu.TianKuaiGuanLiActivity;
import com.dalterix.xiaoxi.DiaoDuLieBiaoActivity;
import com.dalterix.xiaoxi.GongGaoLieBiaoActivity;
import com.dalterix.xinshehuihua.didinongji.DidiNongjiSelectActivity;
import com.dalterix.xinwen.XinWenGengDuoLieBiaoActivity;
import com.dalterix.xinwen.XinWenXiangQingActivity;
import com.dalterix.zhangshangketang.ZhangShangKeTangLieBiaoActivity;
import com.dalterix.zhihuinongji.DongHaiDiaoDuJiuYuanActivity;
import com.dalterix.zhihuinongji.DongHaiNongZiChaoShiShouYeActivity;
import com.dalterix.zhihuinongji.ErShouNongJiLieBiaoActivity;
import com.dalterix.zhihuinongji.JiShouZhaoPinLieBiaoActivity;
import com.dalterix.zhihuinongji.NongChanPinJiaoYiShouYeActivity;
import com.dalterix.zhihuinongji.SheHuiHuaDengLuActivity;
import com.dalterix.zhihuinongji.XuanZeDiQuShouYeActivity;
import com.dalterix.zhihuinongji.ZhengjiXiaoShouLieBiaoActivity;
import com.dalterix.zhihuinongji.ZhiBaoGongXuActivity;
import com.dalterix.zhihuinongji.ZhiHuiDiaoDuActivity;
import com.dalterix.zhihuinongji.store.ShhfwShareStore;
import com.dalterix.zuoyechaxun.ZuoYeChaXunActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for view clicks, list item clicks, tile-pager page changes
 * and the account adapter's button callback, so every registration below passes this and the
 * callbacks branch on view id or list identity.
 */
public class TotalsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener, WoDeViewBaseAdapter.WoDeViewListener {
    /**
     * A field with this simple name obscures any type called Environment inside this class, so the
     * storage check in showUpdateDialog has to spell out android.os.Environment in full.
     */
    protected static final String Environment = null;

    /**
     * 新闻接口
     */
    private String xinwenUrl="XXinWenZiXun.do";
    /**
     * Base server address, copied from PublicClass.TDFUWUQI in onCreate; the news request appends
     * its endpoint to it, and the nearby-page tile picks a screen by comparing against it.
     */
    private String fuwuqi_url;
    /**
     * Scheme plus host part of fuwuqi_url with a trailing slash, derived in onCreate by splitting
     * on the double slash and then on the first single slash after the host.
     */
    private String imagehttp_url;

    /**
     * 全局参数
     */
    private PermissionUtil permissionUtil;
    /**
     * Created on the worker thread in onCreate, so it stays null until that thread has run;
     * showUpdateDialog and downFile depend on it having been set.
     */
    private UpdateInfoService updateInfoService;
    /**
     * Update description fetched alongside updateInfoService; showUpdateDialog reads its download
     * url and force flag.
     */
    private UpdateInfo info;
    private ProgressDialog progressDialog;

    /**
     * Inflater used once in onCreate to build the four tab layouts that judgeClickTabbars later
     * swaps in.
     */
    private LayoutInflater flater;
    /**
     * One layout per tab, inflated once and reused, so a tab keeps its bound lists across
     * switches; shouyeView is a second inflation of the same layout that onCreate first sets as
     * content.
     */
    private View shouyeView, fabuView, xinxiView, gerenView;
    //标题
    private TextView biaoti_title;
    /**
     * Tab bar widgets are looked up again after every setContentView, because each of the four
     * layouts has its own copy of the bar.
     */
    private ImageButton tabbar_image_first, tabbar_image_second, tabbar_image_third, tabbar_image_four;
    private Button tabbar_text_first, tabbar_text_second, tabbar_text_third, tabbar_text_four;

    //个人
    private ListView wode_listView = null;
    /**
     * Rows of the account list: index 0 holds "phone;shenfen", index 1 is a blank spacer, and
     * indices 2 to 12 are the eleven account-type labels that onItemClick matches by position.
     */
    private List<String> wodeLsit;
    /**
     * Eleven logged-in names or the "点击添加账号" placeholder; entry i belongs to row i + 2 of
     * wodeLsit, which is why onActivityResult writes index requestCode - 1 for request codes 2 to
     * 11.
     */
    private List<String> wodezhanghaoList;
    /**
     * Built lazily the first time the fourth tab opens; onActivityResult checks it for null before
     * notifying.
     */
    private WoDeViewBaseAdapter wodeAdapter;    //自定义adapter

    /**
     * Exists only while the identity dialog is showing; both dialog buttons dismiss it and reset
     * it and qhsfRadioGroup to null.
     */
    private QieHuanShenFenDialog qhsfDialog;
    private RadioGroup qhsfRadioGroup;
    /**
     * Identity chosen in the dialog and saved on confirm; reset to "机手" each time the dialog
     * opens, so an unchanged selection saves that value.
     */
    private String mrShenfen="机手";
    private SelectPicPopupWindow menuWindow;

    //消息
    private XinXiViewBaseAdapter xinxiAdapter;
    /**
     * Stays null until the third tab opens; xinxiViewInit and onItemClick both use the null test
     * and the reference to recognise this list.
     */
    private ListView xinxi_listView = null;

    //发布
    private FaBuViewBaseAdapter fabuAdapter;
    /**
     * Eight labels whose positions match onItemClick's cases 0 to 7; the two blank entries sit at
     * positions 1 and 6, where the click handler does nothing.
     */
    private String fabuviewArr[] = {"发布农活","","农机购买","二手农机","农资供需","农产品","","招聘机手"};
    private ListView fabu_listView = null;
    /**
     * 0 until the first tab has been reselected once; the first reselect runs shouyeViewInit on
     * shouyeView's layout and sets it to 1, and later reselects only refresh the badge.
     */
    private int num=0;   //计数器

    //首页新闻相关
    private String dw_sheng="";
    private String dw_shi="";
    private String dw_xian="";
    private TextView sydwTextView;
    private ImageView sydwImageView;
    private ImageView sysImageView;
    /**
     * Set to true in onDestroy.
     */
    private boolean isStop=false;

    private ListView shouye_listView = null;
    /**
     * Adapter built over shouyeBTList and shouyeFBTList; handler3 appends to those same list
     * objects and then notifies it.
     */
    private ShouYeViewBaseAdapter shouyeAdapter;    //自定义adapter
    private NestedScrollView shouyeScrollview;
    /**
     * Parallel lists for the news rows, where the same index means the same item; shouyeXWIDList
     * holds the matching ids that onItemClick reads by position.
     */
    private List<String> shouyeBTList,shouyeFBTList;  //标题、发布时间
    private List<String> shouyeXWIDList;  //新闻 id
    /**
     * Hand-off lists that handler3 unpacks from the worker thread's message, copies from, and then
     * clears and nulls.
     */
    private List<String> btList,fbtList;
    private List<String> xwidList;
    private LinearLayout xwgengduoLinear;

    //首页轮播图
    private ViewPager ad_viewPage;
    /**
     * Carousel entries, rebuilt from des and urls by each initAD call.
     */
    List<ADBean> listADbeans;
    private TextView tv_msg, tv_point_num;
    private LinearLayout ll_dian;
    /**
     * Carousel controller; initAD destroys any previous one before building the next, and
     * onDestroy destroys the current one.
     */
    private TuTu tu;

    //首页模块
    private ViewPager mokuai_vp;
    private LinearLayout mLlDot;
    private View viewOne, viewTwo, viewThree;
    private List<View> viewsList;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Carousel target urls, titles and image urls; onCreate replaces all three arrays with the
     * launching intent's extras, so their initial size of three has no effect.
     */
    private String[] tzUrls = new String[3];
    private String[] des = new String[3];
    private String[] urls = new String[3];
    /**
     * Index of the highlighted tile page; onPageSelected uses it to clear the old dot before
     * marking the new one.
     */
    private int vpcurIndex = 0;

    /**
     * Tile containers, each found in whichever of the three page views actually holds its id; the
     * page a tile is searched in must match the layout, or the lookup returns null and registering
     * its listener fails.
     */
    private LinearLayout mk_hzsLinear, mk_gjLinear, mk_yglLinear, mk_zycxLinear,mk_llcemuceju;
    private LinearLayout mk_zsktLinear, mk_zbgxLinear,mk_lszyLinear;

    private LinearLayout mk_aqjlLinear, mk_wsbgLinear, mk_tqhbLinear,mk_zfjgLinear,mk_llclgl;
    private LinearLayout mk_jszpLinear, mk_rgzjLinear,mk_djbLinear;

    private LinearLayout shouyemokuai_two_nongzichaoshi;    //工单——农资超市
    private LinearLayout shouyemokuai_two_zhengjixiaoshou;  //工单——整机销售
    private LinearLayout shouyemokuai_two_nongchanpinjiaoyi;    //工单——农产品交易
    private LinearLayout shouyemokuai_two_ershounongji; //工单——二手农机
    private LinearLayout shouyemokuai_three_diaodujiuyuan;  //第三个东海调度救援
    /**
     * The one tile whose container is a RelativeLayout, so it is cast differently from the others.
     */
    private RelativeLayout mk_ddnjLinear;   //第一个第一个嘀嘀农机
    private LinearLayout mk_tkglLinear ;//第一个 天块管理

    /**
     * True once the announcement and dispatch poll has been started; nothing in the activity sets
     * it back to false, so the poll is started at most once per instance.
     */
    private boolean isDS=false;
    /**
     * 定位
     */
    private AMapLocationClient mLocationClient = null;

    /**
     * 新闻接口数据
     * 获取失败handler
     */
    private Handler handler1=new Handler(){
        // Runs on the main thread when the news response is null or empty; it still refreshes the
        // adapter and the list height so the list shows whatever the shared lists hold.
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(TotalsActivity.this,"返回新闻数据为null",Toast.LENGTH_SHORT).show();
            shouyeAdapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(shouye_listView);

            // The poll below starts only when the monitoring-account preferences hold a non-empty
            // userid, and only on the first such response, because isDS is then set to true.
            SharedPreferences sharedPreferences_njjkh=getSharedPreferences("njjkzhlogin_success",MODE_PRIVATE);
            String userid=sharedPreferences_njjkh.getString("userid","");
            if(userid.equals("")){
                //未登录
            }else{
                //已登录
                if(isDS){
                    //已调用过
                }else{
                    //未调用过
                    isDS=true;
                    // One immediate poll, then the timer runnable repeats it; 1000*10 is the same
                    // 10000 ms delay that the runnable uses for itself.
                    httpGongGaoDiaoDuData();
                    timer_handler.postDelayed(timer_runNable,1000*10);
                }
            }
        }
    };

    /**
     * 获取新闻个数为0的
     */
    private Handler handler2=new Handler(){
        // Runs when the response had a "data" array with no entries; apart from the toast it
        // behaves like handler1, including the one-time poll start.
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(TotalsActivity.this,"返回新闻个数为0",Toast.LENGTH_SHORT).show();
            shouyeAdapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(shouye_listView);

            SharedPreferences sharedPreferences_njjkh = getSharedPreferences("njjkzhlogin_success", MODE_PRIVATE);
            String userid = sharedPreferences_njjkh.getString("userid", "");
            if (userid.equals("")) {

            } else {
                if (isDS) {

                } else {
                    isDS = true;
                    httpGongGaoDiaoDuData();
                    timer_handler.postDelayed(timer_runNable, 10000);
                }
            }
        }
    };

    /**
     * 获取新闻成功
     */
    private Handler handler3=new Handler(){
        // Runs when httpXinWenData parsed at least one item; msg.obj is an Object[] holding
        // titles, times and ids, in that order.
        @Override
        public void handleMessage(Message msg) {
            Object[] lists=(Object[])msg.obj;
            btList=(List<String>)lists[0];
            fbtList=(List<String>)lists[1];
            xwidList=(List<String>)lists[2];
            // Appends rather than replaces, so two responses in a row stack their items; the
            // region-picker branch of onActivityResult clears the lists before it requests again.
            shouyeBTList.addAll(btList);
            shouyeFBTList.addAll(fbtList);
            shouyeXWIDList.addAll(xwidList);

            shouyeAdapter.notifyDataSetChanged();
            // The list sits inside the scroll view, so its height is recomputed after every data
            // change to show all rows.
            setListViewHeightBasedOnChildren(shouye_listView);

            MyLog.e("tag", shouyeBTList.size() + "---新闻个数");
            // The worker's lists were only carriers; their contents now live in the shouye lists,
            // so the fields are emptied and dropped.
            btList.clear();
            fbtList.clear();
            xwidList.clear();
            btList=null;
            fbtList=null;
            xwidList=null;

            SharedPreferences sharedPreferences_njjkh = getSharedPreferences("njjkzhlogin_success", MODE_PRIVATE);
            String userid = sharedPreferences_njjkh.getString("userid", "");
            if (userid.equals("")) {

            } else {
                if (isDS) {

                } else {
                    isDS = true;
                    httpGongGaoDiaoDuData();
                    timer_handler.postDelayed(timer_runNable, 10000);
                }
            }
        }
    };


    /**
     * Used when the login reply has no usable "ztm" field.
     */
    private Handler handler_loginfail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(TotalsActivity.this,"请重新点击使用",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Which protected screen a tile asked for: 1 work query, 2 the module screen, 3 manual quality
     * check. The tile sets it before calling getAgainLogin, which reads credentials by it, and
     * handler_loginsuc opens the screen by it.
     */
    private int isClicknjOrzyOrrgzj=0;   //第一个（包括五个）模块点击调用（农机）、（作业）、（人工质检）
    private Handler handler_loginsuc=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the reply's ztm string; "0" opens the screen chosen by
            // isClicknjOrzyOrrgzj, three known error codes get their own toast, and any other
            // value gets a generic re-login toast.
            String strType=(String)msg.obj;
            if(strType.equals("0")){
                switch (isClicknjOrzyOrrgzj){
                    case 1:
                        Intent intent1=new Intent(TotalsActivity.this, ZuoYeChaXunActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2=new Intent(TotalsActivity.this, MoKuaiSSHActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3=new Intent(TotalsActivity.this, RenGongZhiJianXuanZeZuoYeLeiXingActivity.class);    //人工作业质检
                        startActivity(intent3);
                        break;
                }
            }else if(strType.equals("000104")){
                Toast.makeText(TotalsActivity.this,"账号或密码不对,请重新登陆",Toast.LENGTH_SHORT).show();
            }else if(strType.equals("000105")){
                Toast.makeText(TotalsActivity.this,"用户已被禁用",Toast.LENGTH_SHORT).show();
            }else if(strType.equals("001101")){
                Toast.makeText(TotalsActivity.this,"登录超时,请重新登录",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(TotalsActivity.this,"请重新登录",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Main-thread handler that carries the repeating poll; onDestroy removes the runnable from it.
     */
    private Handler timer_handler=new Handler();
    /**
     * Re-posts itself at the end of each run, so once started it fires every 10 seconds until
     * onDestroy removes it; each run only starts a background thread, so the main thread is not
     * held.
     */
    private Runnable timer_runNable = new Runnable() {
        @Override
        public void run() {
            update();
            timer_handler.postDelayed(this, 1000*10);// 每10秒执行一次runnable.
        }
        void update(){
            httpGongGaoDiaoDuData();
        }
    };

    /**
     * Receives the announcement or dispatch summary text built in httpGongGaoDiaoDuData and hands
     * it to the application object to show as a notification.
     */
    private Handler handler_ggdd = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String str = (String) msg.obj;
            ((MyApplication) getApplicationContext()).showNotification(str);
        }
    };

    /**
     * what 0 opens the green-farming screen, 1 sends the user to that account's login, 2 reports
     * an account error; the tile sends 1 or 2 itself and passes this handler to
     * TokenUtil.getToken.
     */
    private Handler handler_lzsy=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    Intent intent=new Intent(TotalsActivity.this,LszyGongNengActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent=new Intent(TotalsActivity.this, LoginLszyActivity.class);
                    startActivity(intent);
                    Toast.makeText(TotalsActivity.this,"请登录绿色种养账号",Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(TotalsActivity.this,"账号异常，请重新登陆绿色种养账号",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title request comes before super.onCreate and setContentView because Android
        // rejects window features requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.totals);
        // Registers the activity in a shared list defined in CloseActivityClass.
        CloseActivityClass.activityList.add(this);

        permissionUtil=new PermissionUtil(TotalsActivity.this);
        permissionUtil.applyPermission();

        // When a monitoring-account userid is stored, the application object gets a fixed user
        // name and its alarm setup is run.
        SharedPreferences sharedPreferences_njjkh=getSharedPreferences("njjkzhlogin_success",MODE_PRIVATE);
        String userid=sharedPreferences_njjkh.getString("userid","");
        if(userid.equals("")){

        }else{
            MyApplication myApplication=(MyApplication)getApplication();
            myApplication.userName="dalterix";
            myApplication.alarmApplitation();
        }

        fuwuqi_url =new PublicClass().TDFUWUQI;

        // Example: a base of the form scheme, double slash, "h:89/nj/" splits first into the
        // scheme and "h:89/nj/", then data2[0] is "h:89", which gives scheme, double slash,
        // "h:89/" as imagehttp_url.
        String[] data1=fuwuqi_url.split("//");
        String[] data2=data1[1].split("/");

        imagehttp_url=data1[0]+"//"+data2[0]+"/";

        Intent intent = getIntent();
        // The carousel arrays come only from the launching intent; initAD loops over lbturl's
        // length and reads lbttitle at the same indices, so the caller must supply both, and the
        // title array must be at least as long.
        String lbttitle[]=intent.getStringArrayExtra("lbttitle");
        String lbturl[]=intent.getStringArrayExtra("lbturl");
        String lbttzurl[]=intent.getStringArrayExtra("lbttzurl");

        flater = getLayoutInflater();
        // Separate from the layout already set as content; the first reselection of the first tab
        // swaps this copy in and binds it again through shouyeViewInit.
        shouyeView = flater.inflate(R.layout.totals, null);
        fabuView = flater.inflate(R.layout.fabuview, null);
        xinxiView = flater.inflate(R.layout.xinxiview, null);
        gerenView = flater.inflate(R.layout.gerenview, null);

        // Binds the tab bar in the layout set just above; each later setContentView calls it
        // again.
        initWithButton();

        // These assignments must come before shouyeViewInit, because initAD inside it reads urls
        // and des.
        des = lbttitle;
        urls = lbturl;
        tzUrls = lbttzurl;
        shouyeViewInit();
        // The account lists are built here so onActivityResult can write into them even before the
        // fourth tab has ever been opened.
        initWodeZhangHao();


        // With no network the method returns here, so the update check and the EventBus
        // registration below are skipped for this instance.
        if(!isNetConnected(TotalsActivity.this)){
            Toast.makeText(TotalsActivity.this,"请连接网络",Toast.LENGTH_LONG).show();
            return;
        }
        else{
            // Created on the main thread before the worker starts so the worker can post to it;
            // every message, whatever its what, re-checks isNeedUpdate, and the same handler is
            // also given to downLoadFile.
            banben_handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (updateInfoService.isNeedUpdate())
                        showUpdateDialog();
                }
            };
            // Fetches the update info off the main thread; if anything throws, the trace is
            // printed and no message is sent, so no dialog appears.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        updateInfoService = new UpdateInfoService(TotalsActivity.this);
                        info = updateInfoService.getUpDateInfo();
                        banben_handler.sendEmptyMessage(8);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        EventBus.getDefault().register(this);	//注册消息接收器

    }

    //更新弹出框
    private void showUpdateDialog()
    {
        // The dialog cannot be dismissed with Back or an outside tap; without a negative button,
        // the only way out is to update.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("有新版本");
        builder.setCancelable(false);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The download starts only when external storage reports mounted; otherwise the
                // user only gets a toast.
                if(android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
                    downFile(info.getUrl());
                else
                    Toast.makeText(TotalsActivity.this, "SD卡不可用,请插入SD卡",Toast.LENGTH_SHORT).show();
            }
        });

        // The "暂不更新" button is added only for a non-forced update, so a forced update shows "立即更新"
        // alone.
        if(info.getIsForce()==false){
            builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {}
            });
        }
        builder.create().show();
    }

    //下载文件
    private Handler banben_handler;
    /**
     * Shows a non-cancelable horizontal progress dialog starting at 0 and hands it, with
     * banben_handler, to updateInfoService, which performs the download.
     */
    private void downFile(final String url)
    {
        progressDialog = new ProgressDialog(this);    //进度条，在下载的时候实时更新进度，提高用户友好度
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressNumberFormat("");
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍等...");
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
        progressDialog.show();
        updateInfoService.downLoadFile(url,progressDialog,banben_handler);
    }

    //界面跳转标题部分
    private void initWithButton()
    {
        // findViewById searches the current content view, so after each setContentView these
        // fields must be re-read; the old references would point to widgets in a detached layout.
        biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        biaoti_title.setText("首页");

        tabbar_image_first = (ImageButton) findViewById(R.id.tabbar_image_first);
        tabbar_image_second = (ImageButton) findViewById(R.id.tabbar_image_second);
        tabbar_image_third = (ImageButton) findViewById(R.id.tabbar_image_third);
        tabbar_image_four = (ImageButton) findViewById(R.id.tabbar_image_four);

        tabbar_text_first = (Button) findViewById(R.id.tabbar_text_first);
        tabbar_text_second = (Button) findViewById(R.id.tabbar_text_second);
        tabbar_text_third = (Button) findViewById(R.id.tabbar_text_third);
        tabbar_text_four = (Button) findViewById(R.id.tabbar_text_four);

        tabbar_image_first.setOnClickListener(this);
        tabbar_image_second.setOnClickListener(this);
        tabbar_image_third.setOnClickListener(this);
        tabbar_image_four.setOnClickListener(this);

        tabbar_text_first.setOnClickListener(this);
        tabbar_text_second.setOnClickListener(this);
        tabbar_text_third.setOnClickListener(this);
        tabbar_text_four.setOnClickListener(this);
    }

    //事件点击
    public void onClick(View v) {
        judgeClickTabbars(v);
    }

    //我的列表赋初始值方法
    private void initWodeZhangHao() {

        // The "农友登录" default also marks a logged-out user in wodeclickButton, which compares the
        // stored phone against that same string.
        SharedPreferences sharedPreferences = getSharedPreferences("zhuce_nongyou", MODE_PRIVATE);
        String phone = sharedPreferences.getString("phone", "农友登录");
        String shenfen = sharedPreferences.getString("shenfen", "--");

        // Each account reads its own preferences file, and a missing name becomes the "点击添加账号"
        // placeholder; the eleven names are collected in the same order as the labels below.
        SharedPreferences share_shhfw= getSharedPreferences(ShhfwShareStore.用户登录信息.getValue(), MODE_PRIVATE);
        String shhfw_zh=share_shhfw.getString(ShhfwShareStore.用户登录信息展示.getValue(), "点击添加账号");

        SharedPreferences sharedPreferences_hzs = getSharedPreferences("hzszhlogin_success", MODE_PRIVATE);
        String username_hzs = sharedPreferences_hzs.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_njjkh = getSharedPreferences("njjkzhlogin_success", MODE_PRIVATE);
        String username_njjkh = sharedPreferences_njjkh.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_zhddh = getSharedPreferences("zhddzhlogin_success", MODE_PRIVATE);
        String username_zhddh = sharedPreferences_zhddh.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_aqjlh = getSharedPreferences("aqjlzhlogin_success", MODE_PRIVATE);
        String username_aqjlh = sharedPreferences_aqjlh.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_wsbgh = getSharedPreferences("wsbgzhlogin_success", MODE_PRIVATE);
        String username_wsbgh = sharedPreferences_wsbgh.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_njjl = getSharedPreferences("login_success", MODE_PRIVATE);
        String username_njjl = sharedPreferences_njjl.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_rgzjh = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
        String username_rgzjh = sharedPreferences_rgzjh.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_ktcjh = getSharedPreferences("ktcjzhlogin_success", MODE_PRIVATE);
        String username_ktcjh = sharedPreferences_ktcjh.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_sscjh = getSharedPreferences("sscjzhlogin_success", MODE_PRIVATE);
        String username_sscjh = sharedPreferences_sscjh.getString("fuwuqianduname", "点击添加账号");

        SharedPreferences sharedPreferences_lzsy = getSharedPreferences(LszyShareStore.用户登录信息.getValue(), MODE_PRIVATE);
        String username_lzsyh = sharedPreferences_lzsy.getString(LszyShareStore.用户登录信息展示.getValue(), "点击添加账号");


        // Thirteen rows in total: profile, spacer, then eleven account labels at positions 2 to
        // 12, matching the cases in onItemClick.
        wodeLsit = new ArrayList<String>();
        wodeLsit.add(phone + ";" + shenfen);
        wodeLsit.add(" ");

        wodeLsit.add("社会化服务账号");
        wodeLsit.add("合作社账号");
        wodeLsit.add("农机监控账号");
        wodeLsit.add("作业查询账号");
        wodeLsit.add("安全监理账号");
        wodeLsit.add("网上办公账号");
        wodeLsit.add("农机查询账号");
        wodeLsit.add("人工质检账号");
        wodeLsit.add("坑塘采集账号");
        wodeLsit.add("商水厩采账号");
        wodeLsit.add("绿色种养账号");

        // Index 0 is the social-service account and index 10 the green-farming account; each index
        // corresponds to label row index + 2.
        wodezhanghaoList = new ArrayList<String>();
        wodezhanghaoList.add(shhfw_zh);
        wodezhanghaoList.add(username_hzs);
        wodezhanghaoList.add(username_njjkh);
        wodezhanghaoList.add(username_zhddh);
        wodezhanghaoList.add(username_aqjlh);
        wodezhanghaoList.add(username_wsbgh);
        wodezhanghaoList.add(username_njjl);
        wodezhanghaoList.add(username_rgzjh);
        wodezhanghaoList.add(username_ktcjh);
        wodezhanghaoList.add(username_sscjh);
        wodezhanghaoList.add(username_lzsyh);
    }



    //消息内容
    private void xinxiViewInit() {
        // Must run after setContentView(xinxiView), because the list is looked up in the current
        // content; the null check makes sure the adapter is built only once.
        if (xinxi_listView == null) {
            xinxi_listView = (ListView) findViewById(R.id.xinxi_listview);        //在给出的View中搜索并返回给定ID的子级。
            xinxiAdapter = new XinXiViewBaseAdapter(TotalsActivity.this);        //自定义adapter
            xinxi_listView.setAdapter(xinxiAdapter);    //设定适配器
            xinxi_listView.setOnItemClickListener(this);
        }
    }

    /**
     * Same pattern as xinxiViewInit, for the second tab's list over fabuviewArr.
     */
    private void fabuViewInit() {
        if (fabu_listView == null) {
            fabu_listView = (ListView) findViewById(R.id.fabuview_listView);
            fabuAdapter = new FaBuViewBaseAdapter(TotalsActivity.this, fabuviewArr);
            fabu_listView.setAdapter(fabuAdapter);
            fabu_listView.setOnItemClickListener(this);  //当点击时候调用
        }
    }

    /**
     * 首页
     */

    private void shouyeViewInit() {
        // Both the icon and the text open the region picker under request code 7; onActivityResult
        // tells it apart from the login that also uses code 7 by result code 12 rather than 6.
        sydwImageView = (ImageView) findViewById(R.id.biaoti_titleleft_image);
        sydwTextView = (TextView) findViewById(R.id.biaoti_titleleft_textview);
        sydwImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TotalsActivity.this, XuanZeDiQuShouYeActivity.class);
                startActivityForResult(intent, 7);
            }
        });

        sydwTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TotalsActivity.this, XuanZeDiQuShouYeActivity.class);
                startActivityForResult(intent, 7);
            }
        });

        // When this runs again on a freshly swapped-in layout, the district already chosen is
        // shown instead of the layout's default text.
        if(!dw_xian.equals("")){
            sydwTextView.setText(dw_xian);
        }

        sysImageView = (ImageView) findViewById(R.id.biaoti_titleright_image);
        sysImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner with a "bz" extra naming the scan action.
                Intent intent = new Intent(TotalsActivity.this, CaptureActivity.class);
                intent.putExtra("bz","扫一扫");
                startActivity(intent);
            }
        });
        ad_viewPage = (ViewPager) findViewById(R.id.shouye_viewPage);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        ll_dian = (LinearLayout) findViewById(R.id.ll_dian);
        //调用轮播图初始化方法
        initAD();

        //导航面板、新闻列表部分代码
        shouyeScrollview = (NestedScrollView) findViewById(R.id.total_scrollview);
        mokuai_vp = (ViewPager) findViewById(R.id.shouye_mokuaiviewpager);
        mLlDot = (LinearLayout) findViewById(R.id.shouye_mokuai_ll_dot);
        // A fresh page list for each run, because each run binds a different layout.
        viewsList = null;
        viewsList = new ArrayList<View>();

        viewOne = LayoutInflater.from(this).inflate(R.layout.shouyemokuai_one, null);
        viewTwo = LayoutInflater.from(this).inflate(R.layout.shouyemokuai_two, null);
        viewThree= LayoutInflater.from(this).inflate(R.layout.shouyemokuai_three, null);
        viewsList.add(viewOne);
        viewsList.add(viewTwo);
        viewsList.add(viewThree);

        pagerAdapter = new ViewPagerAdapter(viewsList);
        mokuai_vp.setAdapter(pagerAdapter);
        mokuai_vp.setCurrentItem(vpcurIndex);
        mokuai_vp.setOnPageChangeListener(this);
        // Adds one dot per tile page, three in total, and highlights the first; onPageSelected
        // moves the highlight afterwards.
        for (int i = 0; i < viewsList.size(); i++) {
            mLlDot.addView(LayoutInflater.from(this).inflate(R.layout.dot, null));
        }
        mLlDot.getChildAt(0).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.vp_dot_select);


        /**
         *第1个模块
         */
        mk_hzsLinear = (LinearLayout) viewOne.findViewById(R.id.shouyemokuai_one_hezuoshe);
        mk_gjLinear = (LinearLayout) viewOne.findViewById(R.id.shouyemokuai_one_guangjie);
        mk_yglLinear = (LinearLayout) viewOne.findViewById(R.id.shouyemokuai_one_yigongli);
        mk_zycxLinear = (LinearLayout) viewOne.findViewById(R.id.shouyemokuai_one_zuoyechaxun);
        mk_ddnjLinear = (RelativeLayout) viewOne.findViewById(R.id.shouyemokuai_one_didinongji);
        mk_tkglLinear = (LinearLayout) viewOne.findViewById(R.id.shouyemokuai_one_tiankuaiguanli);
        // The unread badge sits on the first tile page; initMsgNum returns early while this is
        // still null.
        tv_point_num = viewOne.findViewById(R.id.tv_point_num);

        /** 绿色种养 */
        mk_lszyLinear = (LinearLayout) viewTwo.findViewById(R.id.shouyemokuai_one_lszy);

        mk_zfjgLinear = (LinearLayout) viewOne.findViewById(R.id.shouyemokuai_one_anquanjianli);//第一个 安全监理
        /**
         * 第2个模块（前五个）
         */
        mk_wsbgLinear = (LinearLayout) viewTwo.findViewById(R.id.shouyemokuai_two_wangshangbangong);  //第1个首页 网上办公
        mk_tqhbLinear = (LinearLayout) viewThree.findViewById(R.id.shouyemokuai_two_tianqihoubao); //第2个首页 天气后报
        mk_aqjlLinear = (LinearLayout) viewTwo.findViewById(R.id.shouyemokuai_two_nongjichaxun);   //第3个首页 农机查询
        mk_rgzjLinear = (LinearLayout) viewOne.findViewById(R.id.shouyemokuai_two_rengongzhijian); //第4个首页 人工质检
        mk_jszpLinear = (LinearLayout) viewTwo.findViewById(R.id.shouyemokuai_three_jishouzhaopin); //第5个首页 机手招聘

        shouyemokuai_two_nongzichaoshi = (LinearLayout)viewTwo.findViewById(R.id.shouyemokuai_two_nongzichaoshi);  //第6个首页 农资超市（工单）
        shouyemokuai_two_zhengjixiaoshou = (LinearLayout)viewTwo.findViewById(R.id.shouyemokuai_two_zhengjixiaoshou); //第7个首页 整机销售（工单）
        shouyemokuai_two_nongchanpinjiaoyi = (LinearLayout)viewTwo.findViewById(R.id.shouyemokuai_two_nongchanpinjiaoyi); //第8个首页 农产品交易（工单）
        shouyemokuai_two_ershounongji = (LinearLayout)viewTwo.findViewById(R.id.shouyemokuai_two_ershounongji);  //第9个首页二手农机（工单）
        shouyemokuai_three_diaodujiuyuan = (LinearLayout) viewThree.findViewById(R.id.shouyemokuai_three_diaodujiuyuan); //第10个首页 东海调度救援（工单）

        mk_llcemuceju=(LinearLayout)viewOne.findViewById(R.id.shouyemokuai_three_cemu);

        mk_zsktLinear = (LinearLayout) viewThree.findViewById(R.id.shouyemokuai_one_zhanghsdangketang);
        mk_zbgxLinear = (LinearLayout) viewThree.findViewById(R.id.shouyemokuai_three_zhibaogongxu);    //整备工序

        // Every tile routes to this activity's onClick, and judgeClickTabbars then branches on the
        // tile's id.
        shouyemokuai_two_nongzichaoshi.setOnClickListener(this);
        shouyemokuai_two_zhengjixiaoshou.setOnClickListener(this);
        shouyemokuai_two_nongchanpinjiaoyi.setOnClickListener(this);
        shouyemokuai_two_ershounongji.setOnClickListener(this);
        shouyemokuai_three_diaodujiuyuan.setOnClickListener(this);

        mk_tkglLinear.setOnClickListener(this);
        mk_ddnjLinear.setOnClickListener(this);

        mk_hzsLinear.setOnClickListener(this);
        mk_gjLinear.setOnClickListener(this);
        mk_yglLinear.setOnClickListener(this);
        mk_zycxLinear.setOnClickListener(this);
        mk_djbLinear=(LinearLayout)viewTwo.findViewById(R.id.shouyemokuai_three_dajiabang);
        mk_djbLinear.setOnClickListener(this);
        mk_llcemuceju.setOnClickListener(this);
        mk_zsktLinear.setOnClickListener(this);
        mk_zbgxLinear.setOnClickListener(this);
        mk_zfjgLinear.setOnClickListener(this);
        mk_wsbgLinear.setOnClickListener(this);
        mk_tqhbLinear.setOnClickListener(this);
        mk_aqjlLinear.setOnClickListener(this);
        mk_rgzjLinear.setOnClickListener(this);
        mk_jszpLinear.setOnClickListener(this);
        mk_lszyLinear.setOnClickListener(this);

        // The more-news screen receives the current region as extras, so it filters the same way
        // the home list does.
        xwgengduoLinear = (LinearLayout) findViewById(R.id.shouye_xinwengengduo);
        xwgengduoLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TotalsActivity.this, XinWenGengDuoLieBiaoActivity.class);
                intent.putExtra("sheng", dw_sheng);
                intent.putExtra("shi", dw_shi);
                intent.putExtra("xian", dw_xian);
                startActivity(intent);
            }
        });


        // Runs after tv_point_num has been found, so the badge shows the application's current
        // count.
        initMsgNum();

        // New lists are created for each run and handed straight to the new adapter; handler3
        // appends to whichever lists these fields point to, so the adapter and the fields must
        // stay in step.
        shouyeBTList = null;
        shouyeFBTList = null;
        shouyeXWIDList = null;
        shouyeBTList = new ArrayList<String>();
        shouyeFBTList = new ArrayList<String>();
        shouyeXWIDList = new ArrayList<String>();
        shouye_listView = (ListView) findViewById(R.id.shouye_listView);
        shouyeAdapter = new ShouYeViewBaseAdapter(TotalsActivity.this, shouyeBTList, shouyeFBTList);
        shouye_listView.setAdapter(shouyeAdapter);
        shouye_listView.setOnItemClickListener(this);
        // Sizes the empty list once before any news arrives.
        setListViewHeightBasedOnChildren(shouye_listView);
        if(!isNetConnected(TotalsActivity.this)){
            Toast.makeText(TotalsActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
        }
        else{
            // The AMap privacy flags are set before the location client is constructed.
            MapsInitializer.updatePrivacyShow(this,true,true);
            MapsInitializer.updatePrivacyAgree(this,true);

            // If construction throws, the trace is printed and mLocationClient stays null.
            try {
                //初始化定位
                mLocationClient = new AMapLocationClient(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //设置定位回调监听
            AMapLocationListener mLocationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (amapLocation != null) {
                        if (amapLocation.getErrorCode() == 0) {
                            mLocationClient.stopLocation();
                            // The fix fills the region only when district and city are both still
                            // empty, so a region chosen in the picker is not overwritten.
                            if(dw_xian.equals("") && dw_shi.equals("")){
                                dw_sheng = amapLocation.getProvince();
                                dw_shi = amapLocation.getCity();
                                dw_xian = amapLocation.getDistrict();
                                // Spaces are stripped from the stored province + city, so "A 省"
                                // with "B市" is saved as "A省B市".
                                String strLocation = (dw_sheng + dw_shi).replaceAll(" ", "");
                                SPUtils.put(TotalsActivity.this, PublicClass.LOCATION, strLocation);
                                sydwTextView.setText(dw_xian);
                            }
                            httpXinWenData();
                        }
                    }
                }
            };
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);
            //声明AMapLocationClientOption对象
            AMapLocationClientOption mLocationOption = null;
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置为单次定位
            mLocationOption.setOnceLocation(true);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }
    }

    /**
     * Reads the unread count from the application; 150 shows "99+", 5 shows "5", and 0 sets the
     * text to "0" and makes the badge INVISIBLE, which keeps its space in the layout.
     */
    private void initMsgNum() {
        if (tv_point_num == null) {
            return;
        }
        if (MyApplication.getInstance().getMsgNum() > 0) {
            tv_point_num.setText(MyApplication.getInstance().getMsgNum() > 99 ? "99+" : "" + MyApplication.getInstance().getMsgNum());
            tv_point_num.setVisibility(View.VISIBLE);
        } else {
            tv_point_num.setText("0");
            tv_point_num.setVisibility(View.INVISIBLE);
        }
    }

    //动态刷新ListView的高度，进而避免ListView和ScrollView嵌套带来的视图问题
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, so the list keeps its current height.
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural height;
        // for example, three 100 px rows with a 2 px divider give 300 + 2 * 2 = 304.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        MyLog.e("tag", "----shouyelistviewheight---" + totalHeight);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    // 轮播图广告初始化接口
    private void initAD() {
        // Destroying the previous controller first keeps an old carousel from running alongside
        // the new one when the home layout is bound again.
        if(tu!=null){
            tu.destroyView();
            tu=null;
        }
        if(listADbeans!=null){
            listADbeans.clear();
            listADbeans=null;
        }
        listADbeans = new ArrayList<>();

        // Each entry's id is its index as a string, and its title is des at the same index, so des
        // needs at least urls.length items.
        for (int i = 0; i < urls.length; i++) {
            ADBean adBean = new ADBean();
            adBean.setAdName(des[i]);
            adBean.setId("" + i);
            adBean.setImgUrl(urls[i]);
            listADbeans.add(adBean);
        }

        // The controller receives the pager, the caption and dot views, the entries and the target
        // urls, and then scrolls automatically every 3000 ms.
        tu = new TuTu(ad_viewPage, tv_msg, ll_dian, TotalsActivity.this, listADbeans, tzUrls);
        // 设置自动轮播，时间间隔为`3000`毫秒
        tu.startViewPager(3000);
    }

    //判断点击Tab状态及首页模块点击
    private void judgeClickTabbars(View v) {
        // Tab ids swap in that tab's layout, re-bind the tab bar and recolour the tabs; tile ids
        // check the relevant login state and open either a login screen (with a request code for
        // onActivityResult) or the feature screen.
        Intent intent;
        switch (v.getId()) {
            case R.id.tabbar_image_first:   //首页
            case R.id.tabbar_text_first:   //首页文字部分
                // shouyeView is a separate inflation from the layout set in onCreate, so on the
                // first reselect all of its widgets still need binding; num makes sure that
                // happens only once.
                setContentView(shouyeView);
                initWithButton();
                biaoti_title.setText("首页");
                //首次进入首页时重新加载首页
                if (num == 0) {
                    shouyeViewInit();
                    num = 1;
                } else {
                    //只需要刷新消息数
                    initMsgNum();
                }
                tabbar_image_second.setImageResource(R.drawable.fabu_huise);
                tabbar_text_second.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                tabbar_image_first.setImageResource(R.drawable.shouye_caise);
                tabbar_text_first.setTextColor(getResources().getColor(R.color.title_luse));
                tabbar_image_third.setImageResource(R.drawable.xiaoxi_huise);
                tabbar_text_third.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                tabbar_image_four.setImageResource(R.drawable.wode_huise);
                tabbar_text_four.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                // Each return to the home tab starts scrolled to the top.
                shouyeScrollview.scrollTo(0, 0);

                break;
            case R.id.tabbar_image_second:   //发布(com.dalterix.fabu)
            case R.id.tabbar_text_second:
                setContentView(fabuView);
                initWithButton();
                biaoti_title.setText("发布");
                // fabuView is reused, so once its list is bound, later visits keep the same list
                // and adapter.
                if (fabu_listView == null) {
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
            case R.id.tabbar_image_third:  //消息（com.dalterix.xiaoxi）
            case R.id.tabbar_text_third:
                setContentView(xinxiView);
                initWithButton();
                biaoti_title.setText("消息");
                if (xinxi_listView == null) {
                    xinxiViewInit();
                }
                tabbar_image_second.setImageResource(R.drawable.fabu_huise);
                tabbar_text_second.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                tabbar_image_first.setImageResource(R.drawable.shouye_huise);
                tabbar_text_first.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                tabbar_image_third.setImageResource(R.drawable.xiaoxi_caise);
                tabbar_text_third.setTextColor(getResources().getColor(R.color.title_luse));
                tabbar_image_four.setImageResource(R.drawable.wode_huise);
                tabbar_text_four.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                break;
            case R.id.tabbar_image_four: //我的（com.dalterix.wode）
            case R.id.tabbar_text_four:
                setContentView(gerenView);
                initWithButton();
                biaoti_title.setText("我的");
                // The saved account lists are re-read just before the adapter is first built, so
                // the list reflects the stored logins at the moment the tab is first opened.
                if (wode_listView == null) {
                    initWodeZhangHao();
                    wode_listView = (ListView) findViewById(R.id.geren_listview);
                    wodeAdapter = new WoDeViewBaseAdapter(TotalsActivity.this, wodeLsit, wodezhanghaoList, this);
                    wode_listView.setAdapter(wodeAdapter);
                    wode_listView.setOnItemClickListener(this);
                }

                tabbar_image_second.setImageResource(R.drawable.fabu_huise);
                tabbar_text_second.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                tabbar_image_first.setImageResource(R.drawable.shouye_huise);
                tabbar_text_first.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                tabbar_image_third.setImageResource(R.drawable.xiaoxi_huise);
                tabbar_text_third.setTextColor(getResources().getColor(R.color.tabbar_huisexin));
                tabbar_image_four.setImageResource(R.drawable.wode_caise);
                tabbar_text_four.setTextColor(getResources().getColor(R.color.title_luse));
                // Puts the app version name in the title bar's right text; any exception from the
                // lookup is only printed.
                try {
                    TextView tv_answer_num=(TextView)findViewById(R.id.biaoti_title_right);
                    tv_answer_num.setText(PublicClass.getVersionName(TotalsActivity.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // This tile checks the "userid" preferences file; with no id it opens the login under
            // code 7, otherwise it logs in again in the background and opens the module screen
            // (mode 2) on success.
            case R.id.shouyemokuai_one_anquanjianli:    //安全监理
                if (getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, LoginNJCXActivity.class);
                    startActivityForResult(intent, 7);
                    Toast.makeText(TotalsActivity.this, "请登录农机查询账号", Toast.LENGTH_SHORT).show();
                } else {
                    isClicknjOrzyOrrgzj = 2;
                    getAgainLogin();
                }
                break;
            // Requires the social-service token; when it is present, the unread count is reset to
            // 0 and the badge refreshed before the screen opens.
            case R.id.shouyemokuai_one_didinongji:  //嘀嘀农机
                if (TextUtils.isEmpty(Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), TotalsActivity.this))) {
                    intent = new Intent(TotalsActivity.this, SheHuiHuaDengLuActivity.class);
                    startActivityForResult(intent, 12);
                    Toast.makeText(TotalsActivity.this, "请登录社会化服务账号", Toast.LENGTH_SHORT).show();
                } else {
                    MyApplication.getInstance().setMsgNum(0);
                    initMsgNum();
                    intent = new Intent(TotalsActivity.this, DidiNongjiSelectActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_one_guangjie:
                intent = new Intent(TotalsActivity.this, GongXuLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.shouyemokuai_one_hezuoshe:    //合作社管理
                // Checks the "userid2" key in the cooperative-account file; a missing id starts
                // that account's login with request code 2.
                if (getSharedPreferences("hzszhlogin_success", MODE_PRIVATE).getString("userid2", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype", "hzszh");
                    startActivityForResult(intent, 2);
                    Toast.makeText(TotalsActivity.this, "请登录合作社管理账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, HeZuoSheGuanLiActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_one_lszy:    //绿色种养
                // An empty green-farming token goes straight to the login path (message 1); if
                // TokenUtil throws, message 2 reports the error.
                if (getSharedPreferences(LszyShareStore.用户登录信息.getValue(), MODE_PRIVATE)
                        .getString(LszyShareStore.用户登录信息token.getValue(), "").equals("")) {
                    handler_lzsy.sendEmptyMessage(1);
                } else {
                    try {
                        TokenUtil.getToken(TotalsActivity.this, LszyShareStore.服务器信息.getValue(), handler_lzsy);
                    } catch (Exception e) {
                        handler_lzsy.sendEmptyMessage(2);
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.shouyemokuai_one_tiankuaiguanli:  //田块管理
                if (getSharedPreferences("userid", MODE_PRIVATE).getString("userid", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, LoginNJCXActivity.class);
                    startActivityForResult(intent, 7);
                    Toast.makeText(TotalsActivity.this, "请登录农机查询账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, TianKuaiGuanLiActivity.class);
                    startActivity(intent);
                }
                break;
            // Three particular server bases, compared after PublicClass.dizhi, open the new
            // nearby-page screen; any other base opens the list screen.
            case R.id.shouyemokuai_one_yigongli:
                //指定服务器使用新版周边页面
                if (!fuwuqi_url.equals(PublicClass.dizhi("http://203.0.113.10:89/nj/"))
                        && !fuwuqi_url.equals(PublicClass.dizhi("http://192.168.7.171:8080/xxdz/"))
                        && !fuwuqi_url.equals(PublicClass.dizhi("http://203.0.113.11:89/nj/"))) {
                    intent = new Intent(TotalsActivity.this, ZhouBianLieBiaoActivity.class);
                } else {
                    intent = new Intent(TotalsActivity.this, ChaZhouBianNewActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.shouyemokuai_one_zhanghsdangketang:
                intent = new Intent(TotalsActivity.this, ZhangShangKeTangLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.shouyemokuai_one_zuoyechaxun: //作业查询
                // Logged-in users trigger a silent re-login through getAgainLogin with mode 1, and
                // the screen opens only after the server answers ztm "0".
                if (getSharedPreferences("zhddzhlogin_success", MODE_PRIVATE).getString("userid", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype", "zhddzh");
                    startActivityForResult(intent, 4);
                    Toast.makeText(TotalsActivity.this, "请登录作业查询账号", Toast.LENGTH_SHORT).show();
                } else {
                    isClicknjOrzyOrrgzj = 1;
                    getAgainLogin();
                }
                break;
            case R.id.shouyemokuai_three_cemu:
                intent = new Intent(TotalsActivity.this, CemuSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.shouyemokuai_three_dajiabang:
                // This tile and the one at the zhibaogongxu id both require the farmer account's
                // userid and send a logged-out user to its login under request code 1.
                if (getSharedPreferences("zhuce_nongyou", MODE_PRIVATE).getString("userid", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, NongYouZhangHaoLoginActivity.class);
                    startActivityForResult(intent, 1);
                    Toast.makeText(TotalsActivity.this, "请登录农友账号", Toast.LENGTH_LONG).show();
                } else {
                    intent = new Intent(TotalsActivity.this, JiShouFuWuLieBiaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_three_diaodujiuyuan:
                intent = new Intent(TotalsActivity.this, DongHaiDiaoDuJiuYuanActivity.class);
                startActivity(intent);
                break;
            case R.id.shouyemokuai_three_jishouzhaopin:
                // This tile and the four work-order tiles below share one gate: an empty
                // social-service token opens that login under request code 12.
                if (TextUtils.isEmpty(Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), TotalsActivity.this))) {
                    intent = new Intent(TotalsActivity.this, SheHuiHuaDengLuActivity.class);
                    startActivityForResult(intent, 12);
                    Toast.makeText(TotalsActivity.this, "请登录社会化服务账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, JiShouZhaoPinLieBiaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_three_zhibaogongxu:
                if (getSharedPreferences("zhuce_nongyou", MODE_PRIVATE).getString("userid", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, NongYouZhangHaoLoginActivity.class);
                    startActivityForResult(intent, 1);
                    Toast.makeText(TotalsActivity.this, "请登录农友账号", Toast.LENGTH_LONG).show();
                } else {
                    intent = new Intent(TotalsActivity.this, ZhiBaoGongXuActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_two_ershounongji:
                if (TextUtils.isEmpty(Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), TotalsActivity.this))) {
                    intent = new Intent(TotalsActivity.this, SheHuiHuaDengLuActivity.class);
                    startActivityForResult(intent, 12);
                    Toast.makeText(TotalsActivity.this, "请登录社会化服务账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, ErShouNongJiLieBiaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_two_nongchanpinjiaoyi:
                if (TextUtils.isEmpty(Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), TotalsActivity.this))) {
                    intent = new Intent(TotalsActivity.this, SheHuiHuaDengLuActivity.class);
                    startActivityForResult(intent, 12);
                    Toast.makeText(TotalsActivity.this, "请登录社会化服务账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, NongChanPinJiaoYiShouYeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_two_nongjichaxun:
                // Uses the safety-supervision account file and request code 5, the same code its
                // row in the account list uses.
                if (getSharedPreferences("aqjlzhlogin_success", MODE_PRIVATE).getString("userid", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype", "aqjlzh");
                    startActivityForResult(intent, 5);
                    Toast.makeText(TotalsActivity.this, "请登录安全监理账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, AnQuanJianLiLieBiaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_two_nongzichaoshi:
                if (TextUtils.isEmpty(Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), TotalsActivity.this))) {
                    intent = new Intent(TotalsActivity.this, SheHuiHuaDengLuActivity.class);
                    startActivityForResult(intent, 12);
                    Toast.makeText(TotalsActivity.this, "请登录社会化服务账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, DongHaiNongZiChaoShiShouYeActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_two_rengongzhijian:
                // Mode 3 makes getAgainLogin read this account's saved credentials and use the
                // fixed PublicClass server base.
                if (getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE).getString("userid", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype", "rgzjzh");
                    startActivityForResult(intent, 8);
                    Toast.makeText(TotalsActivity.this, "请登录人工质检账号", Toast.LENGTH_SHORT).show();
                } else {
                    isClicknjOrzyOrrgzj = 3;
                    getAgainLogin();
                }
                break;
            case R.id.shouyemokuai_two_tianqihoubao:
                // Opens a web screen with a fixed url and a title extra.
                intent = new Intent(TotalsActivity.this, TianQiHouBaoActivity.class);
                intent.putExtra("url", "http://www.tianqihoubao.com");
                intent.putExtra("title", "天气后报");
                startActivity(intent);
                break;
            case R.id.shouyemokuai_two_wangshangbangong:
                // Missing office-account id opens its login under request code 6, which
                // onActivityResult maps to name index 5.
                if (getSharedPreferences("wsbgzhlogin_success", MODE_PRIVATE).getString("userid", "").equals("")) {
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype", "wsbgzh");
                    startActivityForResult(intent, 6);
                    Toast.makeText(TotalsActivity.this, "请登录网上办公账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, WangShangBanGongActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.shouyemokuai_two_zhengjixiaoshou:
                if (TextUtils.isEmpty(Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), TotalsActivity.this))) {
                    intent = new Intent(TotalsActivity.this, SheHuiHuaDengLuActivity.class);
                    startActivityForResult(intent, 12);
                    Toast.makeText(TotalsActivity.this, "请登录社会化服务账号", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(TotalsActivity.this, ZhengjiXiaoShouLieBiaoActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The branches compare the parent against the stored list references, so they work only
        // for lists bound through these fields.
        ListView listView = (ListView) parent;
        if (listView == fabu_listView) {
            SharedPreferences sharedPreferences = getSharedPreferences("zhuce_nongyou", MODE_PRIVATE);
            String zhuceusername = sharedPreferences.getString("userid", "");
            // Every action in the second tab requires a farmer-account userid; otherwise only a
            // toast is shown.
            if (zhuceusername.equals("")) {
                Toast.makeText(TotalsActivity.this, "请登录农友账号", Toast.LENGTH_SHORT).show();
            } else {
                switch (position) {
                    case 0:     //发布农活
                        Intent intent = new Intent(TotalsActivity.this, FaBuNongHuoActivity.class);
                        intent.putExtra("ishzs","0");
                        startActivity(intent);
                        break;
                    // Positions 1 and 6 are the blank labels in fabuviewArr, and positions 2 and 4
                    // only show a toast.
                    case 1:

                        break;
                    case 2:     //农机购买
                        Toast.makeText(TotalsActivity.this, "请联系客服", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:     //二手农机
                        intent = new Intent(TotalsActivity.this, ErShouNongJiActivity.class);
                        startActivity(intent);
                        break;
                    case 4:     //农资供需
                        Toast.makeText(TotalsActivity.this, "请联系客服", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:     //农产品
                        intent = new Intent(TotalsActivity.this, NongChanPinActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        break;
                    case 7:     //招聘机手
                        intent = new Intent(TotalsActivity.this, ZhaoPinJiShouActivity.class);
                        startActivity(intent);
                        break;
                }
            }

        }
        if (listView == shouye_listView) {
            //点击新闻，进行相关数据的传递→
            Intent intent = new Intent(TotalsActivity.this, XinWenXiangQingActivity.class);
            // The tapped row's position indexes straight into the id list, which relies on the
            // three news lists staying parallel.
            intent.putExtra("xwid", shouyeXWIDList.get(position));
            startActivity(intent);
        }
        if (listView == xinxi_listView) {
            SharedPreferences sharedPreferences = getSharedPreferences("njjkzhlogin_success", MODE_PRIVATE);
            String username = sharedPreferences.getString("userid", "");
            // Without a monitoring-account id, any row starts that login under request code 3,
            // whose result can also start the poll.
            if (username.equals("")) {
                Intent intent = new Intent(TotalsActivity.this, MainActivity.class);
                intent.putExtra("zhtype","njjkzh");
                startActivityForResult(intent, 3);
                Toast.makeText(TotalsActivity.this, "请登录农机监控账号", Toast.LENGTH_SHORT).show();
            } else {
                // Only positions 0, 2, 4 and 6 open something; every other position does nothing.
                switch (position) {
                    case 0:
                        //公告列表
                        Intent intent = new Intent(TotalsActivity.this, GongGaoLieBiaoActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        Toast.makeText(TotalsActivity.this, "稍后开发", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        //调度列表
                        intent = new Intent(TotalsActivity.this, DiaoDuLieBiaoActivity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        //指挥调度
                        intent = new Intent(TotalsActivity.this, ZhiHuiDiaoDuActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        }


        if (listView == wode_listView) {
            // Row p from 3 to 12 uses request code p - 1, and onActivityResult stores the returned
            // name at index code - 1 = p - 2. For example, row 5 uses code 4, which writes index
            // 3, the work-query account.
            switch (position) {
                case 0:     //农友账号
                    break;
                case 1:

                    break;
                // Row 2 is the social-service login under code 12, whose result goes to name index
                // 0.
                case 2:     //社会化服务账号
                    Intent intent=new Intent(TotalsActivity.this, SheHuiHuaDengLuActivity.class);
                    startActivityForResult(intent,12);
                    break;
                case 3:     //合作社账号
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype","hzszh");
                    startActivityForResult(intent,2);
                    break;
                case 4:     //农机监控账号
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype","njjkzh");
                    startActivityForResult(intent, 3);
                    break;
                case 5:     //作业查询账号
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype","zhddzh");
                    startActivityForResult(intent, 4);
                    break;
                case 6:     //安全监理账号
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype","aqjlzh");
                    startActivityForResult(intent, 5);
                    break;
                case 7:     //网上办公账号
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype","wsbgzh");
                    startActivityForResult(intent, 6);
                    break;
                case 8:     //农机查询账号
                    intent = new Intent(TotalsActivity.this, LoginNJCXActivity.class);
                    startActivityForResult(intent,7);
                    break;
                case 9:     //人工质检账号
                    intent = new Intent(TotalsActivity.this, MainActivity.class);
                    intent.putExtra("zhtype","rgzjzh");
                    startActivityForResult(intent, 8);
                    break;
                case 10:    //坑塘采集
                    intent=new Intent(TotalsActivity.this,MainActivity.class);
                    intent.putExtra("zhtype","ktcjzh");
                    startActivityForResult(intent,9);
                    break;
                case 11:    //商水厩采
                    intent=new Intent(TotalsActivity.this,MainActivity.class);
                    intent.putExtra("zhtype","sscjzh");
                    startActivityForResult(intent,10);
                    break;
                case 12:    //绿色种养
                    intent=new Intent(TotalsActivity.this,LoginLszyActivity.class);
                    startActivityForResult(intent,11);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Login results arrive with result code 6 and carry the name in "fuwuqiandname"; the list
        // is updated first, and the adapter is notified only if the fourth tab has been built.
        super.onActivityResult(requestCode, resultCode, data);

        // The farmer-account login returns result code 1 with phone and identity, which rebuild
        // row 0 as "phone;shenfen".
        if (requestCode == 1 && resultCode == 1) {
            String phone = data.getStringExtra("phone");
            String shenfen = data.getStringExtra("shenfen");
            wodeLsit.set(0, phone + ";" + shenfen);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();
        }
        else if(requestCode==12 && resultCode==6){
            String phone=data.getStringExtra("phone");
            wodezhanghaoList.set(0, phone);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();
        }
        else if (requestCode == 2 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(1, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();
        }
        else if (requestCode == 3 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(2, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();
            // The poll start here comes after the adapter null check, so it is reached only when
            // the account list has already been built.
            if(isDS){
                //已调用过
            }else{
                //未调用过
                isDS=true;
                httpGongGaoDiaoDuData();
                timer_handler.postDelayed(timer_runNable,1000*10);
            }
        }
        else if (requestCode == 4 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(3, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();

        } else if (requestCode == 5 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(4, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();

        } else if (requestCode == 6 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(5, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();

        } else if (requestCode == 7 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(6, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();

        } else if (requestCode == 8 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(7, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();

        } else if (requestCode == 9 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(8, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();

        } else if (requestCode == 10 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(9, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();

        } else if (requestCode == 11 && resultCode == 6) {
            String username = data.getStringExtra("fuwuqiandname");
            wodezhanghaoList.set(10, username);
            if (wodeAdapter == null) {
                return;
            }
            wodeAdapter.notifyDataSetChanged();
        }  else if (requestCode == 7 && resultCode == 12) {
            dw_sheng = data.getStringExtra("sheng");
            dw_shi = data.getStringExtra("shi");
            dw_xian = data.getStringExtra("xian");
            SPUtils.put(TotalsActivity.this, PublicClass.LOCATION, dw_sheng + dw_shi);
            sydwTextView.setText(dw_xian);
            shouyeBTList.clear();
            shouyeFBTList.clear();
            shouyeXWIDList.clear();
            httpXinWenData();
        }
        else if(requestCode==100 || requestCode==101){
            // Code 100 is the camera: with no output uri set, the capture intent returns a
            // thumbnail bitmap under "data", which is saved as a JPEG at quality 30.
            if (requestCode == 100) {
                //取消拍照时没有返回数据
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle != null && bundle.get("data") != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");//类型转化
                    FileOutputStream b = null;
                    String file_path_head="/sdcard/myImage";

                    File path_dir = new File(file_path_head);
                    path_dir.mkdirs();
                    SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMddHHmmss");
                    String file_name = df1.format(new Date(System.currentTimeMillis()));
                    String filename = file_path_head + file_name;

                    try {
                        b = new FileOutputStream(filename);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, b);// 压缩位数
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        return;
                    } finally {
                        // The flush and close run in finally, and any error there is swallowed.
                        try {
                            b.flush();
                            b.close();
                        } catch (Exception e) {
                        }
                    }
                    // The saved file path is stored under "phone_path" in the avatar preferences.
                    SharedPreferences.Editor editor = getSharedPreferences("txnstouxiang_path", MODE_PRIVATE).edit();
                    editor.putString("phone_path", filename);
                    editor.commit();
                }
            }else if(requestCode==101){
                getContentResolver();
                //照片的原始资源地址
                if(data==null){
                    return;
                }
                Uri originalUri = data.getData();
                getPhoneImagePath(originalUri);
            }
            // Redraws the account list so its rows pick up the new avatar path.
            wodeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the MediaStore DATA column of the first row; a missing column (index -1) or an empty
     * cursor leaves the stored path unchanged, and the cursor is closed in both cases.
     */
    private void getPhoneImagePath(Uri imageUri){
        Cursor cursor = getContentResolver().query(imageUri,null,null,null,null);
        if(cursor!=null){
            int lie = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (lie != -1 && cursor.moveToFirst()) {
            String path = cursor.getString(lie);
            com.torrolor.other.MyLog.e("tag","path:" + path);

            SharedPreferences.Editor editor = getSharedPreferences("txnstouxiang_path",MODE_PRIVATE).edit();
            editor.putString("phone_path",path);
            editor.commit();
            }
            cursor.close();
        }
    }

    /**
     * 网络请求
     */
    //获取新闻数据
    private void httpXinWenData() {

        // Runs the network call off the main thread and reports back only through handler1,
        // handler2 or handler3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query asks for all items starting from id 0 and passes "tiao=6"; the region
                // goes in the POST body.
                String url = fuwuqi_url + xinwenUrl + "?m=getAll&lastID=0&tiao=6";
                MyLog.e("tag", "xinwen---" + url);
                List<NameValuePair> rest = new ArrayList<>();
                rest.add(new BasicNameValuePair("sheng", dw_sheng));
                rest.add(new BasicNameValuePair("shi", dw_shi));
                rest.add(new BasicNameValuePair("xian", dw_xian));
                HttpPostRequest request = new HttpPostRequest(TotalsActivity.this);
                String response = request.httpPostRequest(url, rest);
                MyLog.e("tag", "新闻结果:" + response);
                if (response == null || response.length() == 0) {
                    handler1.sendEmptyMessage(1);
                }
                else{
                    JSONObject jsonObject= null;
                    try {
                        jsonObject = new JSONObject(response);
                        // A reply without a "data" key sends no message at all, so no handler runs
                        // and the poll is not started from this reply.
                        if(jsonObject.has("data")){
                            JSONArray jsonArray=jsonObject.getJSONArray("data");
                            if(jsonArray.length()==0){
                                handler2.sendEmptyMessage(2);
                            }
                            else{
                                List<String> btList=new ArrayList<>();
                                List<String> fbtList=new ArrayList<>();
                                List<String> xwidList=new ArrayList<>();

                                // Every item must have title, time and id; a missing key throws
                                // JSONException, and the whole batch is dropped with no message
                                // sent.
                                for(int i=0;i<jsonArray.length();i++){
                                    JSONObject json=jsonArray.getJSONObject(i);
                                    String title=json.getString("title");
                                    String time=json.getString("time");
                                    int id=json.getInt("id");

                                    btList.add(title);
                                    fbtList.add(time);
                                    xwidList.add(""+id);
                                }
                                handler3.sendMessage(handler3.obtainMessage(3, new Object[]{btList, fbtList, xwidList}));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    //公告、调度
    private void httpGongGaoDiaoDuData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Account id and server base come from the monitoring-account preferences; the
                // local fuwuqi_url hides the field of the same name.
                SharedPreferences sharedPreferences_njjkh = getSharedPreferences("njjkzhlogin_success", MODE_PRIVATE);
                String userid = sharedPreferences_njjkh.getString("userid", "");
                String fuwuqi_url = sharedPreferences_njjkh.getString("fuwuqi_url", "");
                String url = fuwuqi_url+"NDiaodu.do?m=realtime&u="+userid;

                HttpGetRequest request = new HttpGetRequest(TotalsActivity.this);
                String result = request.httpGetRequest(url);
                MyLog.e("tag", "结果:" + result);
                if (result == null || result.length() == 0) {

                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String ztm=jsonObject.getString("ztm");
                        // Only ztm "0" is handled; NOTICE and MANAGE default to 0 when absent.
                        if(ztm.equals("0")){
                            int iGonggao=0;
                            int iDiaodu=0;
                            if(jsonObject.has("NOTICE")){
                                iGonggao=jsonObject.getInt("NOTICE");
                            }
                            if(jsonObject.has("MANAGE")){
                                iDiaodu=jsonObject.getInt("MANAGE");
                            }
                            // Both counts 0 sends nothing; otherwise the text names the non-zero
                            // counts, so NOTICE 2 with MANAGE 0 gives "接收到公告2个".
                            if(iGonggao==0 && iDiaodu==0){
                                return;
                            }
                            else if(iGonggao!=0 && iDiaodu==0){
                                String strShow="接收到公告"+iGonggao+"个";
                                Message msg = new Message();
                                msg.obj = strShow;
                                handler_ggdd.sendMessage(msg);
                            }else if(iGonggao==0 && iDiaodu!=0){
                                String strShow="接收到调度"+iDiaodu+"个";
                                Message msg = new Message();
                                msg.obj = strShow;
                                handler_ggdd.sendMessage(msg);
                            }else if(iGonggao!=0 && iDiaodu!=0){
                                String strShow="接收到公告"+iGonggao+"个,调度"+iDiaodu+"个";
                                Message msg = new Message();
                                msg.obj = strShow;
                                handler_ggdd.sendMessage(msg);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    private void getAgainLogin() {
        // With a mode other than 1, 2 or 3 all credentials stay empty; each tile sets the mode
        // before calling this.
        String fuwuqi_url="";
        String user_name="", user_pwd="", user_newlogin="";
        switch (isClicknjOrzyOrrgzj){
            case 1:
                SharedPreferences sharedPreferences_zhddh=getSharedPreferences("zhddzhlogin_success",MODE_PRIVATE);
                fuwuqi_url=sharedPreferences_zhddh.getString("fuwuqi_url","");
                user_name=sharedPreferences_zhddh.getString("user_name","");
                user_pwd=sharedPreferences_zhddh.getString("user_pwd","");
                user_newlogin=sharedPreferences_zhddh.getString("appuse_newlogin","");
                break;
            case 2:
                // Mode 2 reads its server base from a separate "fuwuqi_name_url" file, while modes
                // 1 and 3 use their own account file and the fixed base.
                fuwuqi_url=getSharedPreferences("fuwuqi_name_url",MODE_PRIVATE).getString("fuwuqi_url","");
                SharedPreferences sharedPreferences_njjlh=getSharedPreferences("login_success",MODE_PRIVATE);
                user_name=sharedPreferences_njjlh.getString("user_name","");
                user_pwd=sharedPreferences_njjlh.getString("user_pwd","");
                user_newlogin=sharedPreferences_njjlh.getString("appuse_newlogin","");
                break;
            case 3:
                SharedPreferences sharedPreferences_rgzjh=getSharedPreferences("rgzjzhlogin_success",MODE_PRIVATE);
                fuwuqi_url=new PublicClass().TDFUWUQI;
                user_name=sharedPreferences_rgzjh.getString("user_name","");
                user_pwd=sharedPreferences_rgzjh.getString("user_pwd","");
                user_newlogin=sharedPreferences_rgzjh.getString("appuse_newlogin","");
                break;
        }
        HttpParams params = new HttpParams();
        // When the saved flag equals "appusenewlogin", the request adds m=new and sends the
        // password encrypted with RSAUtil; otherwise the password is sent as an uppercase MD5 hex
        // string.
        if (!TextUtils.isEmpty(user_newlogin)) {
            if (user_newlogin.equals("appusenewlogin")) {
                params.put("m", "new");

                String miwen= RSAUtil.encryptDataByPublicKey(user_pwd);
                try {
                    RSAUtil.decryptPassword(miwen);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("password", miwen);
            } else {
                params.put("password", getMD5(user_pwd));
            }
        } else {
            params.put("password", getMD5(user_pwd));
        }
        // Every login request also sends mobile=1 and type=1 and is posted to the base +
        // "Login.do".
        params.put("userName", user_name);
        params.put("mobile","1");
        params.put("type","1");
        OkGoUtils.normalRequest(fuwuqi_url + "Login.do", TotalsActivity.this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject json = null;
                try {
                    json = new JSONObject(response.body());
                    // A present, non-null ztm goes to handler_loginsuc whatever its value; a
                    // missing or null ztm goes to handler_loginfail, and unparsable bodies are
                    // only printed.
                    if (json.has("ztm") && json.isNull("ztm") == false) {
                        String ztm = json.getString("ztm");

                        Message msg = new Message();
                        msg.obj = ztm;
                        handler_loginsuc.sendMessage(msg);
                    } else {
                        handler_loginfail.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(TotalsActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hashes the string's bytes in the platform default charset; the 16-byte digest becomes 32
     * uppercase hex characters, and null is returned if anything throws.
     */
    public static final String getMD5(String inputString) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // 将字符串转换成字节数组
            byte[] btInput = inputString.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before the shift, but masking with 0xf keeps
                // just the high nibble: for byte -1 (0xFF), >>> 4 then & 0xf gives 15, so it
                // writes "F", and the next line writes "F" too.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     *   isNetConnected()
     *   @param context
     *   @return boolean
     *   功能描述 ： 判断网络状态是否连接
     *   返回值     : 返回真表示网络可用；返回假表示网络不可用或网络尚未连接
     */
    public boolean isNetConnected(Context context) {
        // A null context, no active network, or a network that is not connected all return false;
        // otherwise the result is the network's isAvailable.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     *首页轮播图部分
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    protected void onDestroy() {
        // Stops the repeating poll, destroys the carousel controller and unregisters from EventBus
        // before the activity goes away.
        isStop=true;
        timer_handler.removeCallbacks(timer_runNable);
        tu.destroyView();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the dot of the previously selected page and marks the new one; moving from page 0
        // to 2 resets dot 0 and highlights dot 2.
        mLlDot.getChildAt(vpcurIndex).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.vp_dot_normal);//变为未选择状态
        mLlDot.getChildAt(position).findViewById(R.id.v_dot).setBackgroundResource(R.drawable.vp_dot_select);
        vpcurIndex=position;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void wodeclickButton(int position) {
        // A stored phone equal to the "农友登录" default counts as logged out and opens the farmer
        // login under code 1, whose result updates row 0.
        SharedPreferences sharedPreferences_nongyou = getSharedPreferences("zhuce_nongyou", MODE_PRIVATE);
        String username = sharedPreferences_nongyou.getString("phone", "农友登录");
        if (username.equals("农友登录")) {
            Intent intent = new Intent(TotalsActivity.this, NongYouZhangHaoLoginActivity.class);
            startActivityForResult(intent, 1);
            Toast.makeText(TotalsActivity.this, "请先登录农友账号", Toast.LENGTH_LONG).show();
        } else {
            Intent intent;
            switch (position) {
                // -1 opens the shop list; 0 to 3 are identity switch, machine management, field
                // records and avatar.
                case -1:
                    intent=new Intent(TotalsActivity.this,WoDeDianPuListActivity.class);
                    startActivity(intent);
                    break;
                case 0:     //切换身份
                    // Resets the pending identity so reopening the dialog starts from "机手"; radio
                    // changes overwrite it, and only the confirm button saves it.
                    mrShenfen="机手";
                    qhsfDialog = new QieHuanShenFenDialog(this, "切换身份");
                    qhsfRadioGroup = qhsfDialog.getRadioGroup();
                    qhsfRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.qiehuanshenfendialog_jishou:
                                    mrShenfen = "机手";
                                    break;
                                case R.id.qiehuanshenfendialog_dizhu:
                                    mrShenfen = "地主";
                                    break;
                                case R.id.qiehuanshenfendialog_all:
                                    mrShenfen = "机手兼地主";
                                    break;
                            }
                        }
                    });
                    qhsfDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Saves the identity, then rebuilds row 0 from the stored phone and
                            // the new identity and refreshes the adapter.
                            SharedPreferences sharedPreferences = getSharedPreferences("zhuce_nongyou", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("shenfen", mrShenfen);
                            editor.commit();

                            String username = sharedPreferences.getString("phone", "农友短信登录");
                            wodeLsit.set(0, username + ";" + mrShenfen);
                            wodeAdapter.notifyDataSetChanged();

                            qhsfDialog.dismiss();
                            qhsfDialog = null;
                            qhsfRadioGroup = null;
                        }
                    });

                    qhsfDialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            qhsfDialog.dismiss();
                            qhsfDialog = null;
                            qhsfRadioGroup = null;
                        }
                    });

                    qhsfDialog.show();
                    break;
                case 1:     //农机管理
                    intent = new Intent(TotalsActivity.this, NongJiGuanLiActivity.class);
                    intent.putExtra("bz","nongyou");
                    startActivity(intent);
                    break;
                case 2:     //农事管理

                    intent = new Intent(TotalsActivity.this, HeZuoSheNongTianBiaoJiActivity.class);
                    intent.putExtra("bz","nongyou");
                    startActivity(intent);
                    break;
                case 3:     //头像

                    // The photo-source popup is anchored to the bottom centre of the fourth tab's
                    // layout, and its buttons are handled by itemsOnClick.
                    menuWindow = new SelectPicPopupWindow(TotalsActivity.this, itemsOnClick);
                    menuWindow.showAtLocation(gerenView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
            }
        }
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The popup is dismissed first; the camera uses request code 100 and the gallery,
        // restricted to image/jpeg, uses 101, and both results are handled in onActivityResult.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // 拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 100);
                    break;
                case R.id.btn_pick_photo:
                    // 相册选择图片
                    intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/jpeg");
                    startActivityForResult(intent, 101);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sticky delivery means the last posted EventMessage arrives as soon as onCreate registers, so
     * the badge can update immediately; delivery runs on the main thread, as the view update
     * requires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onReceiveMsg(EventMessage eventMessage){
        initMsgNum();
    }
}
