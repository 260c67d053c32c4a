/*
 * Shows a list of posted farm jobs fetched with filters for sort order, time window, job category
 * and subcategory, region and the device's position, and lets the user open a job, pick filters,
 * choose a region, reach the personal center, or go to certification or publishing. onCreate
 * starts one high-accuracy location fix. A good fix stores the coordinates and, when a network is
 * up, loads the category tree on a worker thread; its completion posts to handler_lx, which starts
 * the job request, whose outcome reaches handler_suc, handler_null or handler_fail on the main
 * thread. The filter fields zhpxNum, zysjNum, dlid and xlid are written by onItemClick and read by
 * every later httpData call. The certification status and an order marker are fetched in parallel
 * at startup, and the status is fetched again after certification returns RESULT_OK.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.app.Activity;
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
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.JiShouRenZhengXiangQingBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.SPUtils;
import com.dalterix.other.Util;
import com.dalterix.zhihuinongji.JiShouRenZhengActivity;
import com.dalterix.zhihuinongji.WoDeFaBuNongJiActivity;
import com.dalterix.zhihuinongji.XuanZeDiQuActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both click interfaces, so every button, tab and list view in the layout routes
 * through one onClick and one onItemClick, which branch on the view id.
 */
public class ZhaoNongHuoLieBiaoJianYiBanActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Marker that httpAllOrderData makes visible once it finds at least one order; nothing here
     * hides it again.
     */
    private View view_order_point;

    /**
     * Adapter over xzkList and xzkbzList, which the sort and time tabs share; each tab refills
     * both lists by copying from its own option and flag lists before the panel opens.
     */
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
    private List<String> xzkList = new ArrayList<String>(); // 选择框list
    private List<Boolean> xzkbzList = new ArrayList<Boolean>();  // 选择框选中 list
    private ListView mListView;
    private ZhaoNongHuoLieBiaoBaseAdapter mAdapter;
    /**
     * Rows of nine strings built by httpData: nickname, distance, price, category plus crop name,
     * work area, start~end time, operating area, job id, category name. It is the same instance
     * handed to mAdapter, so it is only cleared and refilled in place, never reassigned.
     */
    private List<List<String>> dataList;
    private ImageView blackImage;
    private ImageView renImageView;
    private Button jsrzButton;
    private View blackView;
    private ProgressBar proBar;
    private View blackView2;
    private LinearLayout dqLinear;
    private LinearLayout zysjLinear;
    private LinearLayout zylxLinear;
    private LinearLayout znpxLinear;
    private TextView znpxTextView;
    private TextView dqTextView;
    private ImageView znpxImageView;
    private ImageView dqImageView;
    private LinearLayout xzkLinear;
    private ListView xzkListView;
    private LinearLayout xzlxLinear;
    private ListView xzzylxListView;
    private ListView xzzyzlListView;
    private ImageView zysjImageView;
    private TextView zysjTextView;
    private int xzlxbz; // 1 为智能排序  2 为作业时间
    /**
     * Left column of the type panel, showing xzzylxList and xzzylxbzList, which are refilled from
     * lxList and lxbzList each time the panel opens.
     */
    private ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter xzzylxAdapter;
    /**
     * Right column of the type panel, showing the subcategories of the flagged category.
     */
    private ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter xzzyzlAdapter;
    /**
     * Sort option labels and their single-choice flags; a label's index is the code sent as
     * sortBy.
     */
    private List<String> znpxList = new ArrayList<String>();
    private List<Boolean> znpxbzList = new ArrayList<Boolean>();
    /**
     * Time option labels and flags; a label's index is the code sent as timeType.
     */
    private List<String> zysjList = new ArrayList<String>();
    private List<Boolean> zysjbzList = new ArrayList<Boolean>();
    private List<String> xzzylxList = new ArrayList<String>();
    private List<Boolean> xzzylxbzList = new ArrayList<Boolean>();
    private List<String> xzzyzlList = new ArrayList<String>();
    private List<Boolean> xzzyzlbzList = new ArrayList<Boolean>();
    private TextView zylxTextView;
    private ImageView zylxImageView;
    /**
     * Parallel per-category lists filled by httpDaLeiXiaoLei: name, server id, and a selection
     * flag that lasts between openings of the type panel. Index i in each of these matches index i
     * in xlList, xlidList and xlbzList below, which hold that category's subcategory names, ids
     * and flags.
     */
    private List<String> lxList = new ArrayList<String>() ;
    private List<Integer> lxidList = new ArrayList<Integer>() ;
    private List<Boolean> lxbzList = new ArrayList<Boolean>() ;
    private List<List<String>> xlList = new ArrayList<List<String>>();
    private List<List<Integer>> xlidList = new ArrayList<List<Integer>>();
    private List<List<Boolean>> xlbzList = new ArrayList<List<Boolean>>();
    private int zysjNum;  // 0是一周内  1是两周内  2是一个月内  3是一个月后
    private int zhpxNum;  //  0是智能排序  1最新发布  2距离最近  3评价最好
    /**
     * Category and subcategory ids sent as moduleId and cropType; they stay 0 until a
     * subcategory is picked in the type panel, and are then set together.
     */
    private int dlid = 0;
    private int xlid = 0;
    /**
     * Base address taken from PublicClass.DHFUWUQI; only the category request is built on it,
     * while the job and certification requests use full addresses from PublicClass.
     */
    private String fuwuqi_url;
    /**
     * Latitude and longitude from the location fix; they stay 0.0 until a fix with error code 0
     * arrives.
     */
    private double loc_lat;
    private double loc_lng;
    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;

    /**
     * Created with no Looper argument during construction, so it runs on the main thread. Its only
     * job is to chain the category load into the job list load, so httpData starts after the
     * category lists are in place.
     */
    private Handler handler_lx = new Handler() {
        public void handleMessage(android.os.Message msg) {
            httpData();
        }

        ;
    };


    /**
     * Reached when the job request returns null or an empty body; hides the loading overlay and
     * leaves the list as it was.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhaoNongHuoLieBiaoJianYiBanActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
        }

        ;
    };
    /**
     * msg.obj is always a String here, either the server's message field or the fixed parse-error
     * text from httpData.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String) msg.obj;
            Toast.makeText(ZhaoNongHuoLieBiaoJianYiBanActivity.this, str, Toast.LENGTH_LONG).show();
        }

        ;
    };
    /**
     * Rows built by httpData arrive in msg.obj and replace those in dataList here before the
     * overlay is hidden and the list redrawn.
     */
    private Handler handler_suc = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Rows are built off the main thread into a separate list and swapped in here, so the
            // adapter's list changes only on the main thread and repeated loads do not pile up.
            dataList.clear();
            dataList.addAll((List<List<String>>) msg.obj);
            mAdapter.notifyDataSetChanged();
        }

        ;
    };
    /**
     * Certification status; it stays "-1" until getRenZhengXiangQing succeeds. Only "1" sends the
     * publish button to the publishing screen.
     */
    private String mRenZhengZT = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaononghuoliebiao);
        PublicClass pc = new PublicClass();
        fuwuqi_url = pc.DHFUWUQI;
        blackImage = (ImageView) findViewById(R.id.zhaononghuoliebiao_fanhui);
        blackImage.setOnClickListener(this);
        renImageView = (ImageView) findViewById(R.id.zhaononghuoliebiao_ren);
        view_order_point = (View) findViewById(R.id.view_order_point);
        renImageView.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        blackView2 = findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);
        // The list is created before the adapter so both share one instance; handler_suc relies on
        // this when it refills it in place.
        dataList = new ArrayList<List<String>>();
        mListView = (ListView) findViewById(R.id.zhaononghuoliebiao_listView);
        mAdapter = new ZhaoNongHuoLieBiaoBaseAdapter(ZhaoNongHuoLieBiaoJianYiBanActivity.this, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        jsrzButton = (Button) findViewById(R.id.zhaononghuoliebiao_jishourenzhengbutton);
        jsrzButton.setOnClickListener(this);

        znpxLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_zhinengpaixulinear);
        znpxTextView = (TextView) findViewById(R.id.zhaononghuoliebiao_zhinengpaixutextview);
        znpxImageView = (ImageView) findViewById(R.id.zhaononghuoliebiao_zhinengpaixuimageview);
        zylxLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_zuoyeleixinglinear);
        zylxTextView = (TextView) findViewById(R.id.zhaononghuoliebiao_zuoyeleixingtextview);
        zylxImageView = (ImageView) findViewById(R.id.zhaononghuoliebiao_zuoyeleixingimageview);
        zysjLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_zuoyeshijianlinear);
        zysjTextView = (TextView) findViewById(R.id.zhaononghuoliebiao_zuoyeshijiantextview);
        zysjImageView = (ImageView) findViewById(R.id.zhaononghuoliebiao_zuoyeshijianimageview);
        dqLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_diqulinear);
        dqTextView = (TextView) findViewById(R.id.zhaononghuoliebiao_diqutextview);
        dqImageView = (ImageView) findViewById(R.id.zhaononghuoliebiao_diquimageview);

        znpxLinear.setOnClickListener(this);
        zylxLinear.setOnClickListener(this);
        zysjLinear.setOnClickListener(this);
        dqLinear.setOnClickListener(this);
        xzkLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_xuanzelinearlayout);
        xzkListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzelistview);
        xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(ZhaoNongHuoLieBiaoJianYiBanActivity.this, xzkList, xzkbzList);
        xzkListView.setAdapter(xzlbAdapter);
        // The same listener serves the job list, the sort/time list and both type columns;
        // onItemClick tells them apart by parent id.
        xzkListView.setOnItemClickListener(this);
        // Option order must match the server codes listed beside zhpxNum and zysjNum, because the
        // tapped position is sent as the code.
        znpxList.add("智能排序");
        znpxList.add("最新发布");
        znpxList.add("距离最近");
        znpxList.add("评价最好");
        znpxbzList.add(false);
        znpxbzList.add(false);
        znpxbzList.add(false);
        znpxbzList.add(false);
        zysjList.add("一周以内");
        zysjList.add("两周以内");
        zysjList.add("一个月内");
        zysjList.add("一个月以后");
        zysjbzList.add(false);
        zysjbzList.add(false);
        zysjbzList.add(false);
        zysjbzList.add(false);

        xzlxLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglinearlayout);
        xzzylxListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview1);
        xzzyzlListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview2);
        xzzylxAdapter = new ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(ZhaoNongHuoLieBiaoJianYiBanActivity.this, xzzylxList, xzzylxbzList);
        xzzyzlAdapter = new ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(ZhaoNongHuoLieBiaoJianYiBanActivity.this, xzzyzlList, xzzyzlbzList);
        xzzylxListView.setAdapter(xzzylxAdapter);
        xzzyzlListView.setAdapter(xzzyzlAdapter);
        xzzylxListView.setOnItemClickListener(this);
        xzzyzlListView.setOnItemClickListener(this);
        // If the client constructor throws, mLocationClient stays null and startLocation is
        // skipped. The location callback is the only caller of httpDaLeiXiaoLei, so the category
        // and job requests are never made in that case.
        try {
            //初始化client
            mLocationClient = new AMapLocationClient(this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //声明定位回调监听器
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // A fix with a non-zero error code is dropped, and nothing in this callback
                    // starts the load then.
                    if (aMapLocation.getErrorCode() == 0) {
                        // Stops the client on the first good fix so later fixes cannot run the
                        // category load again and append to the category lists a second time.
                        mLocationClient.stopLocation();
                        // 可在其中解析amapLocation获取相应内容。
                        loc_lng = aMapLocation.getLongitude();
                        loc_lat = aMapLocation.getLatitude();
                        // The network check gates only the category and job chain; the
                        // certification and order requests below run either way.
                        boolean netconnected = ZhaoNongHuoLieBiaoJianYiBanActivity.this.isNetConnected(ZhaoNongHuoLieBiaoJianYiBanActivity.this);
                        if (netconnected == true) {
                            httpDaLeiXiaoLei();
                        } else {
                            Toast.makeText(ZhaoNongHuoLieBiaoJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        if (mLocationClient != null) {
            //设置定位回调监听
            mLocationClient.setLocationListener(mLocationListener);

            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Asks for a single fix, matching the one-shot load chain started in the callback.
            mLocationOption.setOnceLocation(true);//单次定位
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
        }

        // Both requests start right away, alongside the location fix, and do not depend on it or
        // on each other.
        getRenZhengXiangQing();

        httpAllOrderData();
    }

    /**
     * GETs PublicClass.ORDER_JISHOU with "0" appended. When code is 200 and the data array has
     * entries, it shows view_order_point. A missing data array throws inside the try and is only
     * logged, and onError does nothing.
     */
    private void httpAllOrderData() {
        String address = PublicClass.ORDER_JISHOU + "0";
        OkGoUtils.normalRequestGet(address, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject root = new JSONObject(response.body());
                    int code = root.optInt("code");
                    if (code == 200) {
                        String data = root.getJSONArray("data").toString();
                        JSONArray array = new JSONArray(data);
                        if (array.length() > 0) {
                            view_order_point.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
            }
        });
    }

    /**
     * Sets the tab highlight and opens or closes the filter panels, which share the blackView2
     * backdrop; the job request itself is started from onItemClick.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaononghuoliebiao_jishourenzhengbutton:
                // 发布农机
                if ("1".equals(mRenZhengZT)) {
                    Intent mIntent = new Intent(ZhaoNongHuoLieBiaoJianYiBanActivity.this, WoDeFaBuNongJiActivity.class);
                    mIntent.putExtra("type", 2);
                    startActivity(mIntent);
                } else {
                    startActivityForResult(new Intent(ZhaoNongHuoLieBiaoJianYiBanActivity.this, JiShouRenZhengActivity.class).putExtra("type", 2), 10001);
                }
                break;
            case R.id.zhaononghuoliebiao_fanhui:
                finish();
                break;
            // A tap on the backdrop closes both panels and leaves every filter as it was.
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                break;
            case R.id.zhaononghuoliebiao_ren:
                startActivity(new Intent(this, JiShouGeRenZhongXinJianYiBanActivity.class));
                break;
            // Highlights the sort tab and greys the other three, closes the type panel, and sets
            // xzlxbz to 1 so that the next tap in the shared list is written to the sort fields.
            case R.id.zhaononghuoliebiao_zhinengpaixulinear:
                znpxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zysjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zysjImageView.setBackground(null);
                zysjImageView.setBackgroundResource(R.drawable.daosanxiao);
                dqTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzlxLinear.setVisibility(View.GONE);
                xzlxbz = 1;
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(znpxList);
                xzkbzList.addAll(znpxbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzlbAdapter.notifyDataSetChanged();
                break;
            // Opens the two-column type panel. If the category load has not finished or failed,
            // lxList is empty and the panel opens with nothing in it.
            case R.id.zhaononghuoliebiao_zuoyeleixinglinear:
                znpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                zysjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zysjImageView.setBackground(null);
                zysjImageView.setBackgroundResource(R.drawable.daosanxiao);
                dqTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzkLinear.setVisibility(View.GONE);
                xzzylxList.clear();
                xzzylxbzList.clear();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzylxList.addAll(lxList);
                xzzylxbzList.addAll(lxbzList);

                // A category picked earlier has its subcategory column restored. indexOf finds the
                // one true flag, because onItemClick sets at most one.
                if (lxbzList.contains(true)) {
                    xzzyzlList.addAll(xlList.get(lxbzList.indexOf(true)));
                    xzzyzlbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
                }
                blackView2.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            // Same as the sort tab, but sets xzlxbz to 2 so the next tap is written to the time
            // fields.
            case R.id.zhaononghuoliebiao_zuoyeshijianlinear:
                znpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zysjTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                zysjImageView.setBackground(null);
                zysjImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                dqTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzlxLinear.setVisibility(View.GONE);
                this.xzlxbz = 2;
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(zysjList);
                xzkbzList.addAll(zysjbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzlbAdapter.notifyDataSetChanged();
                break;
            // Closes any open panel and opens the region screen without waiting for a result.
            // httpData reads the region only from the saved PublicClass.LOCATION value, and only
            // when the next request is made.
            case R.id.zhaononghuoliebiao_diqulinear:
                znpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zysjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zysjImageView.setBackground(null);
                zysjImageView.setBackgroundResource(R.drawable.daosanxiao);
                dqTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                startActivity(new Intent(ZhaoNongHuoLieBiaoJianYiBanActivity.this, XuanZeDiQuActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            // 重新请求实名认证信息
            getRenZhengXiangQing();

        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.zhaononghuoliebiao_listView:
                Intent mIntent = new Intent(ZhaoNongHuoLieBiaoJianYiBanActivity.this, ZhaoNongHuoXaingQingJianYiBanActivity.class);
                // Index 7 is the job id string that httpData stored in each row.
                mIntent.putExtra("ddid", dataList.get(position).get(7));
                mIntent.putExtra("bz", "农活");
                startActivity(mIntent);
                break;
            case R.id.zhaononghuoliebiao_xuanzelistview:
                // xzlxbz records which tab last filled the shared list. Only that tab's flag list
                // and number change, and the other filter is left as set before.
                if (xzlxbz == 1) {
                    for (int i = 0; i < znpxbzList.size(); i++) {
                        if (znpxbzList.get(i)) {
                            znpxbzList.set(i, false);
                        }
                    }
                    // Single choice: all flags are cleared, then the tapped one is set. Tapping
                    // "距离最近" at position 2 makes zhpxNum 2, which is later sent as sortBy=2.
                    znpxbzList.set(position, true);
                    this.zhpxNum = position;
                } else {
                    for (int i = 0; i < zysjbzList.size(); i++) {
                        if (zysjbzList.get(i)) {
                            zysjbzList.set(i, false);
                        }
                    }
                    zysjbzList.set(position, true);
                    this.zysjNum = position;
                }
                xzkLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                // Shows the loading overlay until one of the three result handlers hides it.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                httpData();
                break;
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview1:
                // The flag is set both in the panel's copy and in lxbzList, so the choice is still
                // marked, with its subcategories, the next time the panel opens.
                for (int i = 0; i < xzzylxbzList.size(); i++) {
                    if (xzzylxbzList.get(i)) {
                        xzzylxbzList.set(i, false);
                    }
                }
                xzzylxbzList.set(position, true);
                for (int i = 0; i < lxbzList.size(); i++) {
                    lxbzList.set(i, false);
                }
                lxbzList.set(position, true);
                xzzylxAdapter.notifyDataSetChanged();
                // Choosing a category alone does not change dlid; only a subcategory pick does.
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                // A category that had no child array gets an empty list, so the right column is
                // then empty.
                xzzyzlList.addAll(xlList.get(position));
                xzzyzlbzList.addAll(xlbzList.get(position));
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview2:
                // Looks up the chosen category through its flag. indexOf returns -1 when no
                // category is flagged, and get(-1) would throw. lxidList and xzzylxList come from
                // the same server order, so the flagged position maps to the category id.
                this.dlid = lxidList.get(xzzylxbzList.indexOf(true));
                // Example: with lxidList [5, 8], the second category flagged and xlidList.get(1)
                // equal to [20, 21], tapping position 1 gives dlid 8 and xlid 21.
                this.xlid = xlidList.get(xzzylxbzList.indexOf(true)).get(position);
                blackView2.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                httpData();
                break;
        }
    }

    /**
     * 获取所有大类 和小类
     */
    private void httpDaLeiXiaoLei() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String url = fuwuqi_url + "api/module/cascade";
                HttpGetNewRequest httpGetRequest = new HttpGetNewRequest(ZhaoNongHuoLieBiaoJianYiBanActivity.this);
                String result = httpGetRequest.httpGetRequest(url);
                MyLog.e("tag", "结果:" + result);
                // A null or empty response still sends handler_lx, so the job list loads with dlid
                // and xlid at 0.
                if (result != null && result.length() != 0) {
                    try {
                        JSONObject root = new JSONObject(result);
                        if (root.has("data") && !root.isNull("data")) {
                            JSONArray dataArray = root.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataJson = dataArray.getJSONObject(i);
                                lxList.add(dataJson.getString("name"));
                                lxidList.add(dataJson.getInt("id"));
                                lxbzList.add(false);
                                // Categories without a child array still get three empty lists, so
                                // category index i always lines up with subcategory index i.
                                if (dataJson.has("child")) {
                                    JSONArray childJson = dataJson.getJSONArray("child");
                                    List<String> xzzyzlList = new ArrayList<String>();
                                    List<Integer> xzzyzlidList = new ArrayList<Integer>();
                                    List<Boolean> xzzyzlBzList = new ArrayList<Boolean>();
                                    for (int j = 0; j < childJson.length(); j++) {
                                        JSONObject itemjson = childJson.getJSONObject(j);
                                        xzzyzlList.add(itemjson.getString("name"));
                                        xzzyzlidList.add(itemjson.getInt("id"));
                                        xzzyzlBzList.add(false);
                                    }
                                    xlList.add(xzzyzlList);
                                    xlidList.add(xzzyzlidList);
                                    xlbzList.add(xzzyzlBzList);
                                } else {
                                    List<String> xzzyzlList = new ArrayList<String>();
                                    List<Integer> xzzyzlidList = new ArrayList<Integer>();
                                    List<Boolean> xzzyzlBzList = new ArrayList<Boolean>();
                                    xlList.add(xzzyzlList);
                                    xlidList.add(xzzyzlidList);
                                    xlbzList.add(xzzyzlBzList);
                                }
                            }
                            // Sent on every path, a JSONException included, so the job list is
                            // always requested.
                            handler_lx.sendEmptyMessage(0);
                        } else {
                            handler_lx.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 出错时去掉只读了一半的那一类，几个并列的表保持一样长
                        while (lxList.size() > xlList.size()) {
                            lxList.remove(lxList.size() - 1);
                        }
                        while (lxidList.size() > xlList.size()) {
                            lxidList.remove(lxidList.size() - 1);
                        }
                        while (lxbzList.size() > xlList.size()) {
                            lxbzList.remove(lxbzList.size() - 1);
                        }
                        handler_lx.sendEmptyMessage(0);
                    }
                } else {
                    handler_lx.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 获取数据
     */
    private void httpData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The request always asks for the first page of 15 (lastId=0, size=15). With sort
                // 2, one week, no type chosen and a fix at 116.4,39.9, the query is
                // "?sortBy=2&timeType=0&moduleId=0&cropType=0&lastId=0&size=15&lng=116.4&lat=39.9&param=".
                // The param value is whatever is saved under PublicClass.LOCATION, or an empty
                // string when nothing is saved.
                String url = PublicClass.ZHAONONGHUO_JIANYIBAN_LIST + "?sortBy=" + zhpxNum
                        + "&timeType=" + zysjNum + "&moduleId=" + dlid + "&cropType=" + xlid
                        + "&lastId=0&size=15&lng=" + loc_lng + "&lat=" + loc_lat
                        + "&param=" + SPUtils.get(ZhaoNongHuoLieBiaoJianYiBanActivity.this, PublicClass.LOCATION, "");



                try {
                    HttpGetNewRequest httpGetRequest = new HttpGetNewRequest(ZhaoNongHuoLieBiaoJianYiBanActivity.this);
                    String result = httpGetRequest.httpGetRequest(url);
                    com.torrolor.other.MyLog.e("tag", "结果2:" + result);
                    // Returns before any parsing, so handler_null is the only handler reached for
                    // an empty reply.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject root = new JSONObject(result);
                    // A missing or null data field shows the server's message. A JSONException
                    // anywhere in this block hides the overlay and shows a parse error.
                    if (root.has("data") && !root.isNull("data")) {
                        JSONArray dataArray = root.getJSONArray("data");
                        List<List<String>> rows = new ArrayList<List<String>>();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject data = dataArray.getJSONObject(i);
                            List<String> list = new ArrayList<String>();
                            // The row order here fixes the indexes that mAdapter and onItemClick
                            // read.
                            list.add(data.getString("nickname"));
                            list.add("" + data.getString("distance"));
                            // Numbers go through getDouble, so a price of 12 becomes "12.0"; the
                            // same happens to workArea.
                            list.add("" + data.getDouble("price"));
                            // Category and crop names are joined with no separator, so "A" and "B"
                            // become "AB"; index 8 repeats the category name alone.
                            list.add(data.getString("moduleName") + data.getString("cropName"));
                            list.add("" + data.getDouble("workArea"));
                            list.add(data.getString("workStartTime") + "~" + data.getString("workEndTime"));
                            list.add(data.getString("operatingArea"));
                            list.add(data.getInt("id") + "");
                            list.add(data.getString("moduleName"));
                            rows.add(list);
                        }


                        // The message carries the new rows as msg.obj; handler_suc replaces the
                        // list contents with them.
                        handler_suc.obtainMessage(0, rows).sendToTarget();
                    } else {
                        Message msg = new Message();
                        // getString throws when message is absent too, and that case ends in the
                        // parse-error branch below.
                        msg.obj = root.getString("message");
                        handler_fail.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_fail.obtainMessage(0, "解析错误").sendToTarget();
                }
            }
        }).start();
    }


    // 获取实名认证信息
    private void getRenZhengXiangQing() {
        LoadingUtil.show(this);
        String address = PublicClass.SHIMINGRENZHENG_XINXI;
        OkGoUtils.normalRequestGet(address, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject root = new JSONObject(response.body());
                    int code = root.optInt("code");
                    String message = root.optString("message");
                    if (code == 200) {
                        LoadingUtil.hide();
                        String data = root.optString("data");
                        JiShouRenZhengXiangQingBean mBean = new Gson().fromJson(data, JiShouRenZhengXiangQingBean.class);
                        mRenZhengZT = mBean.getStatus();
                        Util.savePreference("RenZhengZhuangTai", mRenZhengZT, ZhaoNongHuoLieBiaoJianYiBanActivity.this);
                        // The button label changes only for status "1" and is never set back here
                        // for other statuses.
                        if (mBean.getStatus().equals("1")) {
                            jsrzButton.setText("发布\n农机");
                        }

                    } else {
                        LoadingUtil.hideFaild("" + message);
                    }
                } catch (Exception e) {
                    LoadingUtil.hideFaild("解析错误");
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求失败");
            }
        });
    }

    /**
     * Returns true only for a non-null context whose active network exists, is connected and is
     * available; a null context or no active network returns false.
     */
    public boolean isNetConnected(Context context){
        if(context!=null){
            ConnectivityManager connectivityManager=(ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo=connectivityManager.getActiveNetworkInfo();
            if(networkInfo!=null && networkInfo.isConnected()){
                return networkInfo.isAvailable();
            }
        }
        return false;
    }


}
