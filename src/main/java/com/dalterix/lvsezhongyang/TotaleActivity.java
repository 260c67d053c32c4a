/*
 * Drives a two-screen Android activity that shows a fleet of vehicles on an AMap map and, on a
 * second screen, a list of vehicle groups with car counts. One POST request, started by a
 * 15-second timer and by several buttons, returns a tree of groups and cars; vhcTreeVoParse
 * flattens it into parallel lists (markerList, latArr, lngArr, heightVeoList, vhcidList,
 * qipaoList) that share one index per car, and can also fill the group lists. jiankongHandler then
 * redraws the markers and moves the camera according to how the activity was entered. Marker
 * icons, the info-window bubble, the search box and the drop-down picker all find a car by its
 * plate's position in markerList, so those lists must be rebuilt together and stay in step. The
 * isRequest flag lets only one request run at a time.
 */
package com.dalterix.lvsezhongyang;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.dalterix.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.dalterix.lvsezhongyang.Entity.LszyBaseResponse;
import com.dalterix.lvsezhongyang.Entity.VhcPositionVo;
import com.dalterix.lvsezhongyang.Entity.VhcTreeVo;
import com.dalterix.lvsezhongyang.Store.LszyShareStore;
import com.dalterix.lvsezhongyang.baseadapter.FenZuBaseAdapter;
import com.dalterix.lvsezhongyang.baseadapter.JianKongSearchListBaseAdapter;
import com.dalterix.lvsezhongyang.http.Urls;
import com.torrolor.shengnongji.mokuai.ActionItem;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.other.GongGongClass;
import com.dalterix.lvsezhongyang.other.PublicXinXi;
import com.torrolor.shengnongji.mokuai.XiaLaLieBiaoPopup;
import com.dalterix.util.okgo.HttpCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class TotaleActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,LocationSource,AMapLocationListener,AMap.InfoWindowAdapter,AMap.OnMapClickListener,AMap.OnMarkerClickListener,SearchView.OnQueryTextListener{

    private static final int REQUEST_CODE = 1;

    private String fenzu_url = "MyGroups.do"; //车辆分组



    /**
     * Base server address read in onCreate; httpDiTuCheData concatenates the endpoint path from
     * Urls onto it.
     */
    private String fuwuqi_url;
    /**
     * Read in onCreate; httpDiTuCheData reads the same preference again for its Authorization
     * header instead of using this copy.
     */
    private String token;

    //分组标题
    private TextView fenzu_rightText;
    private ImageView fenzu_back;

    //tabbar
    private ImageButton tab_image2,tab_image5;
    private Button tab_text2,tab_text5;

    //地图
    private TextView jiankong_rightText,jiankong_leftText;
    private MapView jiankong_mapview ;
    private AMap jiankong_amap ;
    private ImageView jiankong_back , jiankong_dingwei , jiankong_fujinche ;
    private Button jiankong_dibuBiaoZhun , jiankong_dituWeiXing , jiankong_dituLuKuang , jiankong_banlvbaojing ;

    //    分组界面
    private LayoutInflater flater;
    // 地图界面
    private List<String> markerList ;  	//存放所有车辆hm的表
    /**
     * Filled by onQueryTextChange with the plates from markerList that contain the typed text; the
     * search adapter holds this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    private List<String> searchList ;  	//存放搜索到的车辆hm的表
    /**
     * markerList, latArr, lngArr, heightVeoList, vhcidList and qipaoList are parallel: index i in
     * each describes the same car. vhcTreeVoParse appends to all of them together and
     * httpDiTuCheData clears them together.
     */
    private List<Double> latArr ;		//标示维度的数组
    /**
     * Each coordinate is the sum of two server values, getLat() + getLat2() and getLng() +
     * getLng2().
     */
    private List<Double> lngArr ;		//标示经度的数组
    /**
     * Holds getVeo() formatted with %.2f; judgeCheStatusImage parses it back as the overspeed
     * threshold, so a speed of 43.454 is stored as "43.45" and compared against 43.45.
     */
    private List<String> heightVeoList ;	//标示速度的数组（保留两位小数）
    /**
     * Holds getId() as text; the track-playback button in the bubble does nothing when the entry
     * is "0".
     */
    private List<String> vhcidList ;		//标示ID的数组
    /**
     * After xunhuanAddMarker runs, addMarkerList.get(i) is the marker drawn for markerList.get(i).
     */
    private List<Marker> addMarkerList ;	//所有的Marker数组  给addMarker 当循环
    /**
     * Built anew each time the right title text is tapped.
     */
    private XiaLaLieBiaoPopup xiala_popup;
    /**
     * Keeps the whole VhcPositionVo per car; the bubble text and the icon rules read from it.
     */
    private List<VhcPositionVo> qipaoList ; //所有的气泡json数组

    /**
     * Comes from the "biaozhi" intent extra; jiankongHandler calls equals on it, so it must be
     * non-null by the time a response arrives.
     */
    private String chuan_biaozhi; 	//区分从哪个界面进入: denglu 或 tongzhi


    /**
     * The marker whose bubble was opened last; onMapClick hides that bubble.
     */
    private Marker qipao_marker;	//气泡
    /**
     * The user's own position marker, replaced on each fix that follows a tap on the locate
     * button.
     */
    private Marker dingwei_marker; //定位


    //	定义fenzu全局变量
    private List<String> fenzu_list;
    /**
     * fenzu_list holds group names and fenzu2_list the matching "(zx/zs)" count labels, index for
     * index; both are handed to FenZuBaseAdapter.
     */
    private List<String> fenzu2_list;
    private ListView fenzu_listView;
    private FenZuBaseAdapter fenzu_adapter;
    /**
     * Keyed by a child group's name; onItemClick looks the tapped row up by its name from
     * fenzu_list, so two groups with the same name overwrite each other here.
     */
    private Map<String, List<VhcPositionVo>> car_group_list ; //父级目录  map

    //搜索
    private SearchView jkSearchV;
    /**
     * Hidden until the search text matches at least one plate.
     */
    private ListView jksListV;
    private JianKongSearchListBaseAdapter jksearchLAdapter;




    //    全局对象
    private PublicXinXi pp;
    /**
     * Filled in onCreate from the last ";"-separated entry of the cached alert string, split on
     * ","; jiankongHandler centres on the first plate when the activity was entered with
     * "tongzhi".
     */
    private String[] baojingArr = {};  //报警车辆的牌号
    /**
     * Saved state from onCreate, kept so MapView.onCreate can receive it when initJianKong first
     * finds the map view.
     */
    private  Bundle finalBundle ;


    /**
     * Both screens are inflated once in onCreate and swapped with setContentView, so their views
     * and contents persist across tab switches.
     */
    private View jiankongView = null ;
    private View fenzuView = null ;

    /**
     * Set in httpDiTuCheData before the request and cleared in onSuccess and onError; while it is
     * true, new refreshes return at once and the car picker and bubble buttons do nothing.
     */
    boolean isRequest = false;	//标示是否正在请求

    /**
     * Plate chosen through search or methodB; on the "denglu" path each refresh re-centres on it.
     * Marker taps and the drop-down picker reset it to "" so later refreshes leave the camera
     * alone.
     */
    private String clickCphm ="";

    /**
     * Incremented in onSuccess before the handler message is sent, so the handler sees 1 for the
     * first response that parsed.
     */
    private int firstHttp = 0 ;        //请求次数，只在第一次请求成功后移动地图

    private boolean clickDingWeiButton = false ; //点定位button 为真   其他地方为假 判断是否在全局点击定位 地图移动到自己的地方

    /**
     * Both stay 0 until a successful fix; the navigation button treats a latitude of 0 as no fix
     * yet.
     */
    private double dingwei_lat =0; //自己定位的纬度和经度
    private double dingwei_lng =0;

    private String str_che = "";

    /**
     * Set when the error dialog opens and cleared by its only button; the dialog is not
     * cancelable, so that button is the way it closes.
     */
    private Boolean isShowDialog = false; //防止弹出很多的 提示

    // 请求成功后刷新地图上的车辆，并按进入方式移动地图
    private Handler jiankongHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message code is not read. An empty markerList here means the last parse produced
            // no cars.
            if (markerList.size() == 0) {
                Toast.makeText(TotaleActivity.this, "没有车辆", Toast.LENGTH_SHORT).show();
            } else {
                // Markers must be rebuilt before the addMarkerList.get calls below, because
                // xunhuanAddMarker clears that list and refills it in markerList order.
                xunhuanAddMarker();
                // On the "denglu" path with no chosen plate, only the first successful response
                // moves the camera to the first car at zoom 14 and opens its bubble, and timer
                // refreshes leave the view alone. With a chosen plate, every refresh re-centres on
                // it without changing the zoom and reopens its bubble.
                if (chuan_biaozhi.equals("denglu")) {
                    if (clickCphm.equals("")) {
                        if (firstHttp == 1) {
                            LatLng latLng = new LatLng(latArr.get(0), lngArr.get(0));
                            jiankong_amap.moveCamera(CameraUpdateFactory.zoomTo(14));
                            jiankong_amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                            Marker marker = addMarkerList.get(0);
                            marker.showInfoWindow();
                            qipao_marker = marker;
                        }
                    } else {
                        int biaozhi = markerList.indexOf(clickCphm);
                        // A chosen plate that is missing from the new data leaves the camera where
                        // it is.
                        if (biaozhi < 0) return;
                        LatLng latLng = new LatLng(latArr.get(biaozhi), lngArr.get(biaozhi));
                        jiankong_amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        Marker marker = addMarkerList.get(biaozhi);
                        marker.showInfoWindow();
                        qipao_marker = marker;
                    }
                } else if (chuan_biaozhi.equals("tongzhi") && firstHttp == 1 && baojingArr.length > 0) {
                    //移动到报警车辆的位置
                    int biaozhi = markerList.indexOf(baojingArr[0]);
                    // Only the first plate in baojingArr is used, only on the first successful
                    // response, and no bubble is opened; if that plate is absent nothing moves.
                    if (biaozhi < 0) return;
                    LatLng latLng = new LatLng(latArr.get(biaozhi), lngArr.get(biaozhi));
                    jiankong_amap.moveCamera(CameraUpdateFactory.zoomTo(14));
                    jiankong_amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                }
            }
        }
    };

    // 解析数据失败
    private Handler jiankongHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent when reading or parsing the response throws, for example on a null body or null
            // data.
            Toast.makeText(TotaleActivity.this, "请重新获取", Toast.LENGTH_LONG).show();
        }
    };

    // 定时刷新车辆数据，每15秒一次
    private Handler timer_handler = new Handler();
    /**
     * Reschedules itself after each run, so refreshes repeat every 15000 ms until onDestroy
     * removes the callback. A run that lands while a request is in flight is dropped by the
     * isRequest check, not queued.
     */
    private Runnable timer_runNable = new Runnable() {
        @Override
        public void run() {
            update();
            timer_handler.postDelayed(this, 15000L);
        }

        // Passes false, so timer refreshes leave the group screen's lists untouched.
        void update() {
            httpDiTuCheData(false);
        }
    };

    private boolean isExit = false;


    // 从其他界面传入车牌号，切换到监控界面并定位到该车辆
    public void methodB(String cphmfacha) {
        // onCreate stores this instance in GongGongClass.totalAc, which lets code outside this
        // class call this method with a plate.
        clickCphm = cphmfacha;
        // Shows the map screen and binds its tab bar again, as the tab click does. The camera
        // moves here only if cars are already loaded; otherwise, on the "denglu" path, the handler
        // centres on clickCphm after the next response.
        setContentView(jiankongView);
        initTabbar();
        initJianKong();
        tab_image2.setImageResource(R.drawable.tab2_caise);
        tab_text2.setTextColor(getResources().getColor(R.color.tabbar_color));

        tab_image5.setImageResource(R.drawable.tab5_huise);
        tab_text5.setTextColor(getResources().getColor(R.color.tabbar_huisecolor));

        if(markerList.size()!=0){
            int biaozhi = markerList.indexOf(clickCphm);
            if (biaozhi < 0) return;
            LatLng latLng = new LatLng(latArr.get(biaozhi),lngArr.get(biaozhi));
            jiankong_amap.moveCamera(CameraUpdateFactory.zoomTo(14));
            jiankong_amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            Marker marker = addMarkerList.get(biaozhi);
            marker.showInfoWindow();
            qipao_marker = marker;
        }
    }





    /**
     * requestWindowFeature has to run before any setContentView, which is why it comes first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        this.finalBundle = savedInstanceState;
        pp = new PublicXinXi();
        // Stores this instance in a static field of GongGongClass.
        GongGongClass.totalAc = this;
        // 区分是从哪个界面来的
        Intent intent = getIntent();
        // "denglu" or "tongzhi" decides how jiankongHandler moves the camera.
        chuan_biaozhi = intent.getStringExtra("biaozhi");
        //报警界面缓存的车辆的牌号
        SharedPreferences paiHaoShared = getSharedPreferences("shishibaojing", Context.MODE_PRIVATE);
        // Worked example: "A1,A2;B1,B2" splits on ";" into two entries, the last entry "B1,B2"
        // splits on ",", and baojingArr becomes {"B1","B2"}. An empty string leaves baojingArr
        // empty.
        String ccprr = paiHaoShared.getString("baojingxinxi", "");
        if(!ccprr.equals("")){
            String[] baojingByJR = ccprr.split(";");
            String[] newbaojingArr = baojingByJR[baojingByJR.length-1].split(",");
            baojingArr = newbaojingArr;
        }


        // The volume keys then adjust the media stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        flater = LayoutInflater.from(this);
        // Inflated without a parent so each can later be set as the whole content view.
        jiankongView = flater.inflate(R.layout.jiankong, null);
        fenzuView = flater.inflate(R.layout.fenzu, null);

        // initTabbar and initJianKong look up their views in the current content view, so the map
        // screen must be set before they run.
        setContentView(jiankongView);

        //加入多个Activity，在这里进行统一添加和管理
        CloseActivityClass.activityList.add(this);


        // The server address and token are read before initJianKong, which may send the first
        // request.
        SharedPreferences sharedPreferences =getSharedPreferences(LszyShareStore.服务器信息.getValue(), Context.MODE_PRIVATE);
        //获取保存在手机里面地址
        fuwuqi_url = sharedPreferences.getString(LszyShareStore.服务器信息地址.getValue(), null);

        SharedPreferences shareTokenPreferences =getSharedPreferences(LszyShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE);
        //获取保存在手机里面的token
        token = shareTokenPreferences.getString(LszyShareStore.用户登录信息token.getValue(),null);

        initTabbar();
        initShouYe(); //判断网络
        initFenZu(fenzuView);
        initJianKong();
        // The first timer refresh comes 15 s after creation, in addition to the request started by
        // initJianKong.
        timer_handler.postDelayed(timer_runNable, 15000L);


    }

    // 上面tabbar
    private void initTabbar() {
        // findViewById searches the current content view, so this is called again after each
        // setContentView to bind the tab bar of the screen now shown.
        tab_image2 = (ImageButton)findViewById(R.id.tabbar_image_second_lszy);
        tab_image5 = (ImageButton)findViewById(R.id.tabbar_image_five_lszy);
        tab_text2 = (Button)findViewById(R.id.tabbar_text_second_lszy);
        tab_text5 = (Button)findViewById(R.id.tabbar_text_five_lszy);

        tab_image2.setOnClickListener(this);
        tab_image5.setOnClickListener(this);
        tab_text2.setOnClickListener(this);
        tab_text5.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        try {		//隐藏虚拟键盘
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One listener serves the tab bar, both title bars and the map buttons; the view id tells
        // them apart.
        switch (view.getId()) {


            case R.id.tabbar_image_second_lszy:
            case R.id.tabbar_text_second_lszy:
                // initJianKong binds views and starts loading only once because it checks its
                // fields for null; on later switches only the tab colours change.
                setContentView(jiankongView);
                initTabbar();
                initJianKong();
                tab_image2.setImageResource(R.drawable.tab2_caise);
                tab_text2.setTextColor(getResources().getColor(R.color.tabbar_color));

                tab_image5.setImageResource(R.drawable.tab5_huise);
                tab_text5.setTextColor(getResources().getColor(R.color.tabbar_huisecolor));
                break;



            case R.id.tabbar_image_five_lszy:
            case R.id.tabbar_text_five_lszy:
                // Opening the group tab requests the tree with ispost true; if a request is
                // already running this one is dropped and the group list keeps its current rows.
                setContentView(fenzuView);
                initTabbar();
                initFenZu(fenzuView);
                tab_image2.setImageResource(R.drawable.tab2_huise);
                tab_text2.setTextColor(getResources().getColor(R.color.tabbar_huisecolor));


                tab_image5.setImageResource(R.drawable.tab5_caise);
                tab_text5.setTextColor(getResources().getColor(R.color.tabbar_color));

                //分组按钮点击,调用获取车辆树形图接口
                httpDiTuCheData(true);
                break;


            //	分组
            case R.id.fenzu_biaoti_titleblack_image:
                finish(); //回到主界面
                break;
            case R.id.fenzu_biaoti_right:
                // Same refresh as opening the group tab, but only when a network is available.
                if(!pp.isNetConnected(this)){
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                }else{
                    httpDiTuCheData(true);
                }
                break;

            case R.id.biaoti_titleblack_image:
                finish();
                break;

            case R.id.jiankong_biaotilefttext:
                // Manual refresh of the map data only.
                httpDiTuCheData(false);
                break;
            case R.id.jiankong_biaotirighttext:
                jkSearchV.clearFocus();
                if (isRequest) {       //正在请求中不能点击
                    Toast.makeText(this, "数据更新中,稍后重试", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (markerList.size() == 0) {
                    Toast.makeText(this, "没有车辆", Toast.LENGTH_SHORT).show();
                    return;
                }
//监控界面点击某辆车实现
                xiala_popup = null;
                xiala_popup = new XiaLaLieBiaoPopup(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                // One entry per car in markerList order, each with its status icon, so the clicked
                // position indexes straight into latArr, lngArr and addMarkerList.
                for (int h = 0; h < markerList.size(); h++) {
                    xiala_popup.addAction(new ActionItem(this, markerList.get(h), judgeCheStatusImage(markerList.get(h))));
                }
                xiala_popup.setItemOnClickListener(new XiaLaLieBiaoPopup.OnItemOnClickListener() {
                    @Override
                    public void onItemClick(ActionItem item, int position) {
                        LatLng latLng = new LatLng(latArr.get(position),lngArr.get(position));
                        jiankong_amap.moveCamera(CameraUpdateFactory.zoomTo(14));
                        jiankong_amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
                        Marker marker = addMarkerList.get(position);
                        marker.showInfoWindow();
                        qipao_marker = marker ;
                        // Clearing clickCphm lets later refreshes leave the camera where the user
                        // put it.
                        clickCphm = "" ;
                    }
                });
                xiala_popup.show(jiankong_rightText);
                break;

            case R.id.jiankong_ditubutton3:   //地图标准
                // In the three map-type buttons the network check only shows a message; the map
                // type changes either way.
                if(!pp.isNetConnected(this)){
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                }
                jiankong_amap.setTrafficEnabled(false);
                jiankong_amap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式
                break;


            case R.id.jiankong_ditubutton2://卫星
                if(!pp.isNetConnected(this)){
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                }
                jiankong_amap.setTrafficEnabled(false);
                jiankong_amap.setMapType(AMap.MAP_TYPE_SATELLITE);//卫星
                break;


            // Traffic mode is the normal map with the traffic layer on; the other two map-type
            // buttons switch the layer off.
            case R.id.jiankong_ditubutton1: //路况
                if(!pp.isNetConnected(this)){
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                }
                jiankong_amap.setMapType(AMap.MAP_TYPE_NORMAL);
                jiankong_amap.setTrafficEnabled(true);
                break;


            //  自己当前的位置,定位
            case R.id.jiankong_dingweiBu:
                // clickDingWeiButton tells onLocationChanged to move the camera and drop a marker
                // for the fix this call starts.
                if(!pp.isNetConnected(this)){
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                clickDingWeiButton = true ;
                mLocationClient.startLocation();
                break;


            case R.id.jiankong_fujincheBu:
//附近车
                if(!pp.isNetConnected(this)){
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(this, "请稍等", Toast.LENGTH_SHORT).show();
                // Reloads the map data, as the left title text does.
                httpDiTuCheData(false);

                break;


            default:
                break;
        }
    }


    /**
     * Only warns when offline; it sends no request.
     */
    private void initShouYe() {
        if(!pp.isNetConnected(this)){
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 地图界面初始化
     */
    private void initJianKong() {
        // jiankong_rightText acts as a first-run flag: the title views, the parallel lists and the
        // search box are set up once.
        if (jiankong_rightText == null) {

            jiankong_rightText = (TextView) findViewById(R.id.jiankong_biaotirighttext);
            jiankong_rightText.setOnClickListener(this);

            jiankong_leftText = (TextView) findViewById(R.id.jiankong_biaotilefttext);
            jiankong_leftText.setOnClickListener(this);

            jiankong_back = (ImageView) findViewById(R.id.biaoti_titleblack_image);
            jiankong_back.setOnClickListener(this);

            jiankong_dibuBiaoZhun = (Button) findViewById(R.id.jiankong_ditubutton3);
            jiankong_dituWeiXing  = (Button) findViewById(R.id.jiankong_ditubutton2);
            jiankong_dituLuKuang = (Button) findViewById(R.id.jiankong_ditubutton1);

            jiankong_banlvbaojing = (Button) findViewById(R.id.jiankong_youxiangbanlv);

            jiankong_dingwei = (ImageView) findViewById(R.id.jiankong_dingweiBu);
            jiankong_fujinche = (ImageView) findViewById(R.id.jiankong_fujincheBu);

            jiankong_dibuBiaoZhun.setOnClickListener(this);
            jiankong_dituWeiXing.setOnClickListener(this);
            jiankong_dituLuKuang.setOnClickListener(this);
            jiankong_banlvbaojing.setOnClickListener(this);
            jiankong_dingwei.setOnClickListener(this);
            jiankong_fujinche.setOnClickListener(this);

            // These lists are created here once and afterwards only cleared; searchList is handed
            // to the search adapter, so it must remain the same object.
            markerList = new ArrayList<String>();
            searchList = new ArrayList<String>();
            latArr = new ArrayList<Double>();
            lngArr = new ArrayList<Double>();
            qipaoList = new ArrayList<VhcPositionVo>();
            addMarkerList = new ArrayList<Marker>();
            heightVeoList = new ArrayList<String>();
            vhcidList = new ArrayList<String>();

            //			初始化搜索框
            jkSearchV = (SearchView)findViewById(R.id.jiankong_searchview);
            jkSearchV.setIconifiedByDefault(false);
            jkSearchV.setSubmitButtonEnabled(false);
            jkSearchV.setQueryHint("查找");
            jkSearchV.setFocusable(false);		//针对第一次打开app的时候，SearVie会获取焦点
            jkSearchV.setOnQueryTextListener(this);
            jksListV = (ListView) findViewById(R.id.jiankong_searchListView);
            jksearchLAdapter = new JianKongSearchListBaseAdapter(this, searchList);
            jksListV.setAdapter(jksearchLAdapter);		//搜索结果列表
            jksListV.setOnItemClickListener(this);

        }

        // MapView.onCreate runs once with the saved state before getMap is used.
        if (jiankong_mapview == null) {
            jiankong_mapview = (MapView)findViewById(R.id.jiankong_mapview);
            jiankong_mapview.onCreate(finalBundle);
        }

        if (jiankong_amap == null) {
            jiankong_amap = jiankong_mapview.getMap();
            jiankong_amap.getUiSettings().setLogoBottomMargin(-50);
            jiankong_amap.setLocationSource(this);// 设置定位监听
            jiankong_amap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            // 设置定位的类型为定位模式
            jiankong_amap.setMyLocationType(1);

            //设置监听
            jiankong_amap.setOnMarkerClickListener(this);
            jiankong_amap.setOnMapClickListener(this);
            //设置气泡 Adapter
            jiankong_amap.setInfoWindowAdapter(this);

            // When offline at first set-up, the first request is skipped; the timer still tries
            // again every 15 s.
            if(!pp.isNetConnected(this)) { //判断网络
                Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                return;
            }
            // startLocation relies on activate having already created mLocationClient, since
            // activate is the one place that creates it.
            mLocationClient.startLocation();    //先启动定位，再请求车辆数据
            Toast.makeText(this, "请稍等", Toast.LENGTH_SHORT).show();
            httpDiTuCheData(false );
        }
    }


    /**
     * fenzu_listView acts as a first-run flag. The parameter is the inflated group screen, so its
     * views are found whether or not that screen is shown.
     */
    private void initFenZu(View fenzuView2) {
        if (fenzu_listView == null) {

            fenzu_rightText = (TextView) fenzuView2.findViewById(R.id.fenzu_biaoti_right);
            fenzu_rightText.setOnClickListener(this);

            fenzu_back = (ImageView) fenzuView2.findViewById(R.id.fenzu_biaoti_titleblack_image);
            fenzu_back.setOnClickListener(this);

            fenzu_list = new ArrayList<String>();
            fenzu2_list = new ArrayList<String>();
            car_group_list = new HashMap<String, List<VhcPositionVo>>();
            fenzu_listView = (ListView) fenzuView2.findViewById(R.id.fenzu_listview);

            fenzu_listView.setOnItemClickListener(this);

            // The adapter keeps references to fenzu_list and fenzu2_list, which httpDiTuCheData
            // clears and vhcTreeVoParse refills before notifyDataSetChanged.
            fenzu_adapter = new FenZuBaseAdapter(this, fenzu_list, fenzu2_list);
            fenzu_listView.setAdapter(fenzu_adapter);
            if(!pp.isNetConnected(this)) { //判断网络
                Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                return;
            }
        }

    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Both lists share this listener; the cast holds because only ListViews register it, and
        // the two are told apart by identity.
        ListView listView = (ListView) parent;
        if (listView == fenzu_listView) {
            //进入分组下的车辆列表
            Intent fenzuCheLiangItemIntent = new Intent(this,FenZuItemCheActivity.class);
            Bundle fenZuShareBundle = new Bundle();
            // The group's cars are looked up by its name; a name with no entry in car_group_list
            // puts null into the bundle.
            List<VhcPositionVo> vhcGroupLists = car_group_list.get(fenzu_list.get(position));
            fenZuShareBundle.putSerializable("carlist", (Serializable) vhcGroupLists);
            fenzuCheLiangItemIntent.putExtras(fenZuShareBundle);
            fenzuCheLiangItemIntent.putExtra("biaoti", fenzu_list.get(position));
            startActivity(fenzuCheLiangItemIntent);
        }



        if (listView == jksListV) {
            // Picking a result fills the box without submitting, hides the list and stores the
            // plate so later refreshes keep centring on it.
            String SVstr = searchList.get(position);
            jkSearchV.setQuery(SVstr, false);
            jksListV.setVisibility(View.GONE);

            clickCphm = SVstr;

            // Markers are found by position in markerList, so a plate no longer present is
            // ignored.
            int indexcp = markerList.indexOf(SVstr);
            if (indexcp < 0) return;
            LatLng latLng = new LatLng(latArr.get(indexcp), lngArr.get(indexcp));
            jiankong_amap.moveCamera(CameraUpdateFactory.zoomTo(14)); //缩放 14
            jiankong_amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            Marker marker = addMarkerList.get(indexcp) ;
            marker.showInfoWindow();
            qipao_marker = marker ;
        }
    }



    /** *******************************************************
     * 实现监听 用接口  要定位瞬间就需要onLocationChanged()实现
     ********************************************************* **/
    private OnLocationChangedListener mListener;
    /**
     * mListener is set in activate and cleared in deactivate; onLocationChanged ignores fixes
     * while it is null.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;


    @Override
    public void activate(OnLocationChangedListener listener) {
        // The client is created only when none exists; setOnceLocation(true) makes each
        // startLocation deliver a single fix, so the locate button starts it again on every tap.
        mListener = listener;
        if (mLocationClient == null) {
            try {
                mLocationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mLocationOption.setOnceLocation(true);
            mLocationClient.setLocationOption(mLocationOption);
        }
    }


    @Override
    public void deactivate() {
        // Stops and destroys the client and drops the reference, so the next activate builds a new
        // one.
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Needs both a listener and a fix with error code 0; any other fix shows a failure
        // message.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {

                // Every successful fix updates the stored position, even when the camera does not
                // move.
                dingwei_lat = amapLocation.getLatitude();
                dingwei_lng = amapLocation.getLongitude();

                if(clickDingWeiButton){ //只有点击定位这个button 就定位一次
                    LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()); //移动到自身定位的位置
                    jiankong_amap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    jiankong_amap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

                    // The previous own-position marker is removed first so only one stays on the
                    // map.
                    if (dingwei_marker != null) {
                        dingwei_marker.remove();
                        dingwei_marker = null;
                    }
                    dingwei_marker = jiankong_amap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.defaultMarker(0)));
                // Reset so that later fixes, such as the one initJianKong starts, do not move the
                // camera.
                clickDingWeiButton = false ;
                }

            } else {
                Toast.makeText(this, "定位失败,请重新定位", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Removes every old marker, then adds one per car from the parallel lists in index order. The
     * title carries the plate because getInfoWindow finds the car by marker title.
     */
    private void xunhuanAddMarker() {
        for (int i = 0; i < addMarkerList.size(); i++) {     //遍历所有的Marker  移除
            addMarkerList.get(i).remove();
        }
        addMarkerList.clear();
        for (int i = 0; i < markerList.size(); i++) {
            LatLng latLng = new LatLng(latArr.get(i), lngArr.get(i));
            Marker marker = jiankong_amap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(myMarker(markerList.get(i)))//这个图标有带车牌标题   图标 判断
                    .title(markerList.get(i))
                    .snippet("副标题")
                    .draggable(true)//设置Marker可拖动
                    .zIndex(101.0f)
                    .anchor(0, 0.1f));//覆盖物与点位置关系
            addMarkerList.add(marker);
        }

    }


    /** cphm
     * 显示自定义View的覆盖物   橙色（定位无效） 停车(灰色) 点火(速度为0 灰色车)
     *
     * **/
    private BitmapDescriptor myMarker(String cphmxx) {
        // Each call inflates a fresh layout and renders it to a bitmap carrying the plate text and
        // the icon chosen by judgeCheStatusImage.
        View myMarker = getLayoutInflater().inflate(R.layout.mymarker_lszy,null);
        TextView cpTextView = (TextView) myMarker.findViewById(R.id.mymarker_textview);
        cpTextView.setText(cphmxx);
        ImageView chezhuangImageView = (ImageView) myMarker.findViewById(R.id.mymarker_imageview);
        chezhuangImageView.setImageResource(judgeCheStatusImage(cphmxx));
        return BitmapDescriptorFactory.fromView(myMarker);
    }



    //	点击之后显示气泡信息
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker-click handling as well.
        marker.showInfoWindow();
        qipao_marker = marker ;
        clickCphm = "" ;    //是点击marker 而不是点击下拉列表
        return false;
    }



    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }


    //	自定义气泡显示 window
    @Override
    public View getInfoWindow(Marker arg0) {
        // The bubble is built for the marker passed in (each caller opens the bubble before it
        // sets qipao_marker), and the car is matched by the marker's title. Markers therefore keep
        // the plate number as title.
        final int index = markerList.indexOf(arg0.getTitle());
        // A marker whose title is not a plate in markerList gets null back here.
        if (index < 0) return null;

        View qipaoView = getLayoutInflater().inflate(R.layout.myqipao_lszy,null);

        TextView cphm = (TextView) qipaoView.findViewById(R.id.myqipao_chepaihao);
        TextView sijixingming = (TextView) qipaoView.findViewById(R.id.myqipao_sijixingming);
        TextView sijidianhua = (TextView) qipaoView.findViewById(R.id.myqipao_sijidianhua);
        TextView sudu = (TextView) qipaoView.findViewById(R.id.myqipao_sudu);
        TextView dingweishijian = (TextView) qipaoView.findViewById(R.id.myqipao_dingweishijian);
        TextView fuwuqishijian = (TextView) qipaoView.findViewById(R.id.myqipao_fuwuqishijian);
        TextView cheliangzhuangtai = (TextView) qipaoView.findViewById(R.id.myqipao_cheliangzhuangtai);
        TextView dangqianzaizhong = (TextView) qipaoView.findViewById(R.id.myqipao_dangqianzaizhong);
        TextView dangtianxieliao = (TextView) qipaoView.findViewById(R.id.myqipao_dangtianxieliao);
        TextView yunshutangci = (TextView) qipaoView.findViewById(R.id.myqipao_yunshutangci);
        TextView chuanganqizhuangtai = (TextView) qipaoView.findViewById(R.id.myqipao_chuanganqizhuangtai);
        TextView weizhi = (TextView) qipaoView.findViewById(R.id.myqipao_weizhi);
        TextView mushu = (TextView) qipaoView.findViewById(R.id.myqipao_jinrimushu);

        ImageView daohangButton = (ImageView) qipaoView.findViewById(R.id.myqipao_daohangImage);

        daohangButton.setVisibility(View.GONE);

        //导航按钮
        daohangButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dingwei_lat == 0) {
                    Toast.makeText(TotaleActivity.this, "需要先定位自己的位置才能导航", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isRequest) {       //正在请求中不能点击  不包括定位请求
                    return;
                }


            }
        });

        //轨迹回放按钮
        ImageView guijihuifangImageView = (ImageView) qipaoView.findViewById(R.id.myqipao_guijihuifangImage);
        guijihuifangImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A vehicle id of "0" disables playback for that car.
                if (vhcidList.get(index).equals("0")) { // 车辆id 为0 没有 id  不能点击这个 轨迹回访
                    return;
                }
                if (isRequest) {       //正在请求中不能点击
                    return;
                }


            // Passes the id, the formatted speed, the plate and the vehicle type to the track time
            // screen.
            Intent intentByJian = new Intent(TotaleActivity.this,JianKongGuiJiTimeActivity.class);
            intentByJian.putExtra("vhcid", vhcidList.get(index));	//id
            intentByJian.putExtra("hei_veo", heightVeoList.get(index));
            intentByJian.putExtra("cphm", markerList.get(index));
            intentByJian.putExtra("cartype",qipaoList.get(index).getVhcTypeId());
            startActivity(intentByJian);


            }
        });


        cphm.setText("车牌号: " + qipaoList.get(index).getCphm());
        sijixingming.setText("司机姓名: " + qipaoList.get(index).getXingming());
        sijidianhua.setText("司机电话: " + qipaoList.get(index).getDianhua());

        sudu.setText("速度: " + qipaoList.get(index).getVeo() +"km/h");
        dingweishijian.setText("定位时间: " + qipaoList.get(index).getGps_time());
        fuwuqishijian.setText("服务器时间: " + qipaoList.get(index).getServer_time());

        cheliangzhuangtai.setText("车辆状态: " + qipaoList.get(index).getCstate());


        //类型不是4的车辆显示载重信息，否则显示今日亩数
        if(qipaoList.get(index).getVhcTypeId() !=4) {
            dangqianzaizhong.setText("当前载重量: " + qipaoList.get(index).getOil1() +"吨");
            dangtianxieliao.setText("当天卸料量: " + qipaoList.get(index).getStartWeightSum() +"吨");
            yunshutangci.setText("运输趟次: " + qipaoList.get(index).getTangCount() +"次");
            mushu.setVisibility(View.GONE);
        }else{
            // The area is shown to two decimals, so 3.456 is shown as "3.46".
            mushu.setText("今日亩数: " + String.format("%.2f", qipaoList.get(index).getDayArea()) +"亩");
            dangqianzaizhong.setVisibility(View.GONE);
            dangtianxieliao.setVisibility(View.GONE);
            yunshutangci.setVisibility(View.GONE);
        }


        chuanganqizhuangtai.setText("传感器状态: " + qipaoList.get(index).getAlert());
        // Only the first "." in the position text becomes a line break, so "A.B.C" is shown as "A"
        // and then "B.C".
        StringBuilder stringBuilder = new StringBuilder(qipaoList.get(index).getPosinfo());
        int dian = stringBuilder.indexOf(".");
        if (dian > -1) stringBuilder.replace(dian, dian + 1, "\r\n");
        weizhi.setText("位置: " + stringBuilder);

        return qipaoView;
    }


    @Override
    public void onMapClick(LatLng latLng) {
        // Tapping empty map closes the bubble that was opened last.
        if (qipao_marker != null) {
            qipao_marker.hideInfoWindow();
        }
    }

    //根据cphm 在 自己数组里面的角标  判断车辆状态和方向，返回对应图标
    private int judgeCheStatusImage(String cphwei) {
        // Reads the same index from qipaoList and heightVeoList, so those lists must hold an entry
        // for this plate; if a plate appears twice, the first match is used.
        final int biaozhi = markerList.indexOf(cphwei);

        String zhuangtai = qipaoList.get(biaozhi).getCstate();
        int fangxiang = qipaoList.get(biaozhi).getDirect() ;        //方向值
        double suduNow = qipaoList.get(biaozhi).getVeo();            //当前速度
        double suduShangxian = Double.parseDouble(heightVeoList.get(biaozhi));        //保留两位小数的速度

        // A missing, empty or "不在线" status takes precedence over speed and direction.
        if (zhuangtai ==null || zhuangtai.isEmpty() ||  zhuangtai.indexOf("不在线")>-1 ) {	//不在线的情况   车辆故障

            return R.drawable.notonline;
        }else if (suduNow == (double)0) {//停车的情况
            if (zhuangtai.indexOf("定位无效") > -1) {
                return R.drawable.orange_stopg;
            }
            if (zhuangtai.indexOf("反转") > -1) {
                return R.drawable.reverse;
            }

            if (zhuangtai.indexOf("点火")>-1) {
                return R.drawable.stopg;
            }else {
                return R.drawable.stop;
            }
        } else {	//有速度时候的车辆状态
            // A moving car gets one of eight icons by direction band, with the first band wrapping
            // round to cover 0–27 and 333–360; a direction of 100 falls in 63–117. Each band
            // checks "定位无效", then "反转", then overspeed for red, else green.
            if ((fangxiang >=0 && fangxiang<28) || (fangxiang >=333 && fangxiang <=360)) {
                if (zhuangtai.indexOf("定位无效") > -1) {
                    return R.drawable.orange_0;
                }
                if (zhuangtai.indexOf("反转") > -1) {
                    return R.drawable.blue_0;
                }
                // suduShangxian is this speed rounded to two decimals, so the test is true only
                // when rounding went down: 50.004 is stored as "50.00" and shows red, 50.006
                // becomes "50.01" and shows green.
                if (suduNow >suduShangxian) {	//超速比较，不是超速就是正常车辆
                    return R.drawable.red_0;
                }else {
                    return R.drawable.green_0;
                }
            }else if (fangxiang >=28 && fangxiang<63) {
                if (zhuangtai.indexOf("定位无效") > -1) {
                    return R.drawable.orange_45;
                }
                if (zhuangtai.indexOf("反转") > -1) {
                    return R.drawable.blue_45;
                }
                if (suduNow >suduShangxian) {	//超速比较
                    return R.drawable.red_45;
                }else {
                    return R.drawable.green_45;
                }
            }else if (fangxiang >=63 && fangxiang<118) {
                if (zhuangtai.indexOf("定位无效") > -1) {
                    return R.drawable.orange_90;
                }
                if (zhuangtai.indexOf("反转") > -1) {
                    return R.drawable.blue_90;
                }
                if (suduNow >suduShangxian) {	//超速比较
                    return R.drawable.red_90;
                }else {
                    return R.drawable.green_90;
                }
            }else if (fangxiang >=118 && fangxiang<153) {
                if (zhuangtai.indexOf("定位无效") > -1) {
                    return R.drawable.orange_135;
                }
                if (zhuangtai.indexOf("反转") > -1) {
                    return R.drawable.blue_135;
                }
                if (suduNow >suduShangxian) {	//超速比较
                    return R.drawable.red_135;
                }else {
                    return R.drawable.green_135;
                }
            }else if (fangxiang >=153 && fangxiang<208) {
                if (zhuangtai.indexOf("定位无效") > -1) {
                    return R.drawable.orange_180;
                }
                if (zhuangtai.indexOf("反转") > -1) {
                    return R.drawable.blue_180;
                }
                if (suduNow >suduShangxian) {	//超速比较
                    return R.drawable.red_180;
                }else {
                    return R.drawable.green_180;
                }
            }else if (fangxiang >=208 && fangxiang<243) {
                if (zhuangtai.indexOf("定位无效") > -1) {
                    return R.drawable.orange_225;
                }
                if (zhuangtai.indexOf("反转") > -1) {
                    return R.drawable.blue_225;
                }
                if (suduNow >suduShangxian) {	//超速比较
                    return R.drawable.red_225;
                }else {
                    return R.drawable.green_225;
                }
            }else if (fangxiang >=243 && fangxiang<288) {
                if (zhuangtai.indexOf("定位无效") > -1) {
                    return R.drawable.orange_270;
                }
                if (zhuangtai.indexOf("反转") > -1) {
                    return R.drawable.blue_270;
                }
                if (suduNow >suduShangxian) {	//超速比较
                    return R.drawable.red_270;
                }else {
                    return R.drawable.green_270;
                }
            }else if (fangxiang >=288 && fangxiang<333) {
                if (zhuangtai.indexOf("定位无效") > -1) {
                    return R.drawable.orange_315;
                }
                if (zhuangtai.indexOf("反转") > -1) {
                    return R.drawable.blue_315;
                }
                if (suduNow >suduShangxian) {	//超速比较
                    return R.drawable.red_315;
                }else {
                    return R.drawable.green_315;
                }
            }
        }
        // Reached when a moving car's direction lies outside 0–360, for example a negative value.
        return R.drawable.notonline;  //返回  车辆不在线
    }




    /** 销毁地图和定位 **/
    @Override
    protected void onDestroy() {
        // Removes the timer callback so no refresh runs after destruction, then releases the map
        // view and the location client.
        super.onDestroy();
        timer_handler.removeCallbacks(timer_runNable);
        if (jiankong_mapview != null) {
            jiankong_mapview.onDestroy();
        }
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }


    /**
     * 递归解析车辆树，填充地图数据，isShow 为 true 时同时填充分组数据
     * */
    public List<VhcPositionVo> vhcTreeVoParse(VhcTreeVo vhcTreeVo, boolean isShow){

        // zx, zs and zuming are fields shared by every level of the recursion, so each call
        // resets them on entry and again after its children, before counting its own cars.
        zx = 0;
        zs = 0;
        zuming = vhcTreeVo.getName();
        // Children are parsed depth-first before this node's own cars, so in markerList a child
        // group's cars come before its parent's.
        if(vhcTreeVo.getChildren() != null){
            for(VhcTreeVo vhc : vhcTreeVo.getChildren()){
                zuming = vhc.getName();
                List<VhcPositionVo> vpv = vhcTreeVoParse(vhc,isShow);
                if(vpv !=null ) {
                    // Only child nodes go into car_group_list, keyed by name; the root's own cars
                    // can get a row in fenzu_list but no entry here. A child with a null car list
                    // returns null and adds nothing, though its own children are still recorded.
                    if(isShow)car_group_list.put(vhc.getName(),vpv);
                }
            }
        }
        zx = 0;
        zs = 0;
        zuming = vhcTreeVo.getName();
        if(vhcTreeVo.getCarlist() != null){
            try {
                //按服务器时间倒序
                Collections.sort(vhcTreeVo.getCarlist(), new Comparator<VhcPositionVo>() {
                    @Override
                    public int compare(VhcPositionVo o1, VhcPositionVo o2) {
                        String time1 = o1.getServer_time();
                        String time2 = o2.getServer_time();

                        if (time1.compareTo(time2) == 0) return 0;
                        if (time1.compareTo(time2) > 0) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                });
            }catch (Exception e){
                e.printStackTrace();;
            }
            for(VhcPositionVo vpv1 : vhcTreeVo.getCarlist()){
                markerList.add(vpv1.getCphm());
                //目标填充数据   比如markerList的第一个填入了vhcTreeVo的车牌号码
                latArr.add(vpv1.getLat() +vpv1.getLat2());
                lngArr.add(vpv1.getLng() +vpv1.getLng2());
                // Two decimals; judgeCheStatusImage later parses this text back into a number.
                heightVeoList.add(String.format("%.2f",vpv1.getVeo()));
                vhcidList.add(vpv1.getId()+"");

                // zx counts cars whose getVhcstate() is not 1 and zs counts all of this node's
                // cars; states 1, 0 and 2 give the label "(2/3)".
                if(vpv1.getVhcstate() != 1){
                    zx++;
                }
                zs++;
                qipaoList.add(vpv1);
            }

            // A node gets a group row only when its car list is non-null, and the label counts its
            // own cars only, not those of its children.
            if(isShow){
                fenzu_list.add(zuming);
                fenzu2_list.add(  "(" + zx + "/" + zs + ")" );
            }
            // Returns the same list object, now sorted, which becomes the group's entry in
            // car_group_list.
            return vhcTreeVo.getCarlist();
        }
        return null;
    }
    /**
     * Working counters and group name for vhcTreeVoParse, meaningful only between its second reset
     * and the row it adds.
     */
    int zx = 0;
    int zs = 0;

    String zuming = "";



    // 如果为true 同时刷新分组界面的数据
    private void httpDiTuCheData(Boolean ispost) {

        if (isRequest) {	//正在请求中不能点击
            return ;
        }



        // Set before the lists are cleared; onSuccess and onError both clear it again.
        isRequest = true;

        // The lists are emptied now, not on success, so while the request runs searches find no
        // cars, and after an error they stay empty while the markers drawn earlier remain on the
        // map.
        markerList.clear();
        latArr.clear();
        lngArr.clear();
        qipaoList.clear();
        heightVeoList.clear();
        vhcidList.clear();

        // With ispost true the group lists are emptied too, so the tree rebuilds them.
        if(ispost) {
            fenzu_list.clear();
            fenzu2_list.clear();
            car_group_list.clear();
        }
        // The request body is {"type":0}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences =getSharedPreferences(LszyShareStore.用户登录信息.getValue(), Context.MODE_PRIVATE);
        HttpHeaders headers = new HttpHeaders();
        // The token is read from preferences on every call and sent as the Authorization header
        // unchanged.
        headers.put("Authorization", sharedPreferences.getString(LszyShareStore.用户登录信息token.getValue(), null));
        // NO_CACHE makes every call go to the server; execute sends the request asynchronously and
        // reports through the callback below.
        PostRequest<LszyBaseResponse<VhcTreeVo>> postRequest = OkGo.<LszyBaseResponse<VhcTreeVo>>post(fuwuqi_url+ Urls.车辆分组详情列表.getUrl())
                .cacheMode(CacheMode.NO_CACHE)   //不使用缓存
                .headers(headers)
                .upRequestBody(RequestBody.create(MediaType.parse("application/json"), jsonObject.toString()));

        postRequest.execute(new HttpCallback<LszyBaseResponse<VhcTreeVo>>() {
            @Override
            public void onSuccess(Response<LszyBaseResponse<VhcTreeVo>> response) {
                try {
                    VhcTreeVo vtv = response.body().getData();
                    // Appends to the lists cleared above; firstHttp counts only responses that
                    // parsed without throwing.
                    vhcTreeVoParse(vtv,ispost);
                    firstHttp++;
                    // The handler redraws the markers and moves the camera.
                    jiankongHandler.sendEmptyMessage(1);
                }catch(Exception e){
                    e.printStackTrace();
                    jiankongHandler2.sendEmptyMessage(2);
                }
                // Runs whether or not parsing threw, so the group list shows whatever rows were
                // added before a failure.
                if(ispost) fenzu_adapter.notifyDataSetChanged();
                isRequest = false ;
            }
            @Override
            public void onStart(Request<LszyBaseResponse<VhcTreeVo>, ? extends Request> request) {
                super.onStart(request);
            }
            @Override
            public void onError(Response<LszyBaseResponse<VhcTreeVo>> response) {
                super.onError(response);
                // Only one error dialog is shown at a time; failures while it is open add no more.
                if (!isShowDialog) {
                    isShowDialog = true;
                    AlertDialog alertDialog = new AlertDialog.Builder(TotaleActivity.this).create();
                    alertDialog.setTitle("提示");
                    alertDialog.setMessage("车辆监控信息获取失败...");
                    alertDialog.setButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isShowDialog = false;
                        }
                    });
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
                // Cleared here too so the next timer run can try again.
                isRequest = false;
            }
        });
    }


    /**
     * 返回 方位
     *
     * @param speed 车速
     * @param zhuantai  车辆状态
     * @param fangxiang 当前方位
     * @return  朝向方位
     **/
    private String getFangXiang(double speed, String zhuantai, int fangxiang) {
        // Status text is checked first, then speed rounded to one decimal: 0.04 formats as "0.0"
        // and counts as stopped, while 0.05 formats as "0.1" and does not. Directions use the same
        // bands as judgeCheStatusImage, and any value outside 0–360 gives the "无 " label.
        if (zhuantai.contains("停车")) {
            return "停车 ";
        }
        if (zhuantai.contains("不在线")) {
            return "无 ";
        }
        if (String.format("%.1f", speed).equals("0.0")) {
            return "停车 ";
        }
        if ((fangxiang>=0 && fangxiang<28) || (fangxiang>=333 && fangxiang<=360)) {
            return "正北 ";
        }else if (fangxiang>=28 && fangxiang<63) {
            return "东北 ";
        }else if (fangxiang>=63 && fangxiang<118) {
            return "正东 ";
        }else if (fangxiang>=118 && fangxiang<153) {
            return "东南 ";
        }else if (fangxiang>=153 && fangxiang<208) {
            return "正南 ";
        }else if (fangxiang>=208 && fangxiang<243) {
            return "西南";
        }else if (fangxiang>=243 && fangxiang<288) {
            return "正西 ";
        }else if (fangxiang>=288 && fangxiang<333) {
            return "西北 ";
        }else {
            return "无 ";
        }
    }





    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Keeps every plate that contains the typed text, in markerList order; typing "12" matches
        // both "A123" and "B512".
        if (!newText.isEmpty()) {	//内容
            searchList.clear();
            for (int i = 0; i < markerList.size(); i++) {
                if (markerList.get(i).contains(newText)) {	//包含车牌号相同的数据，加入
                    searchList.add(markerList.get(i));
                }
            }
            if (searchList.size() == 0) {	//没有车辆
                jksListV.setVisibility(View.GONE);
            }else {
                jksListV.setVisibility(View.VISIBLE);
                jksearchLAdapter.notifyDataSetChanged();
            }
        }else {
            jksListV.setVisibility(View.GONE);
        }
        // Returning true marks the change as handled.
        return true;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
        return super.onKeyDown(keyCode, event);
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
