/*
 * Shows a list of farm jobs from the server that the user can filter by sort order, time range and
 * a two-level class and subclass choice. onCreate wires the views and starts a one-shot location
 * request. A successful fix leads to httpDaLeiXiaoLei, which fills the class lists on a worker
 * thread and then, through handler_lx, starts httpData. httpData builds its query from zhpxNum,
 * zysjNum, dlid, xlid, the coordinates and a saved location string, and posts the parsed rows to
 * handler_suc, handler_fail or handler_null on the main thread. Picking a filter in onItemClick
 * updates those fields and calls httpData again. Separately, getRenZhengXiangQing reads the
 * certification status that decides where jsrzButton leads, and httpAllOrderData shows a dot when
 * orders exist.
 */
package com.dalterix.zhihuinongji;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click and item-click listener; onClick and onItemClick both dispatch on
 * the id of the view or list that fired.
 */
public class ZhaoNongHuoLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 黑色半透明view遮罩层
    private View blackView, blackView2;
    // 数据list
    private List<List<String>> dataList;
    // listView
    private ListView mListView;
    // listView的适配器
    private ZhaoNongHuoLieBiaoBaseAdapter mAdapter;
    // 加载框
    private ProgressBar proBar;
    // 显示认证情况
    private Button jsrzButton;
    // 服务器url
    private String fuwuqi_url;
    // 智能排序
    private LinearLayout znpxLinear;
    private TextView znpxTextView;
    private ImageView znpxImageView;
    // 作业类型
    private LinearLayout zylxLinear;
    private TextView zylxTextView;
    private ImageView zylxImageView;
    // 作业时间
    private LinearLayout zysjLinear;
    private TextView zysjTextView;
    private ImageView zysjImageView;
    // 地区
    private LinearLayout dqLinear;
    private TextView dqTextView;
    private ImageView dqImageView;
    // 选择框
    private LinearLayout xzkLinear;
    /**
     * Working copy shown by xzkListView. onClick refills it in place from znpxList or zysjList,
     * and xzlxbz records which of the two it currently holds.
     */
    private List<String> xzkList = new ArrayList<>();
    private List<Boolean> xzkbzList = new ArrayList<>();
    private ListView xzkListView;
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
    // 智能智能排序
    private List<String> znpxList = new ArrayList<>();
    private List<Boolean> znpxbzList = new ArrayList<>();
    // 作业时间
    private List<String> zysjList = new ArrayList<>();
    private List<Boolean> zysjbzList = new ArrayList<>();
    /**
     * Index of the chosen time option, sent as timeType. It starts at 0, so requests made before
     * any pick already use the first option.
     */
    private int zysjNum;
    // 选择类型
    private LinearLayout xzlxLinear;
    /**
     * The two picker columns show copies: the class column copies lxList and lxbzList, and the
     * subclass column copies the subclass lists of the checked class.
     */
    private ListView xzzylxListView, xzzyzlListView;
    private List<String> xzzylxList = new ArrayList<>(), xzzyzlList = new ArrayList<>();
    private List<Boolean> xzzylxbzList = new ArrayList<>(), xzzyzlbzList = new ArrayList<>();
    private ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter xzzylxAdapter;
    private ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter xzzyzlAdapter;
    // 大类小类数据
    private List<String> lxList = new ArrayList<>();
    private List<Integer> lxidList = new ArrayList<>();
    private List<Boolean> lxbzList = new ArrayList<>();
    private List<List<String>> xlList = new ArrayList<>();
    private List<List<Integer>> xlidList = new ArrayList<>();
    private List<List<Boolean>> xlbzList = new ArrayList<>();

    /**
     * 1 means xzkListView holds the sort options and 2 the time options. onItemClick treats any
     * value other than 1 as the time picker.
     */
    private int xzlxbz;
    /**
     * Index of the chosen sort option, sent as sortBy; it starts at 0.
     */
    private int zhpxNum;
    private ImageView renImageView;

    /**
     * Made visible by httpAllOrderData when the order list is non-empty. Nothing in this class
     * hides it again.
     */
    private View view_order_point;

    /**
     * Id of the chosen class, sent as moduleId. It stays 0 until a subclass row is picked.
     */
    private int dlid = 0;

    /**
     * Id of the chosen subclass, sent as cropType. It is set together with dlid.
     */
    private int xlid = 0;
    /**
     * Set from the first successful fix and 0.0 until then, so a request made earlier sends
     * lng=0.0 and lat=0.0.
     */
    private double loc_lng, loc_lat;
    private AMapLocationClient mLocationClient = null;
    /**
     * Runs on the main thread once the class lists are parsed, or the class request came back
     * empty or unreadable, and then loads the job list.
     */
    private Handler handler_lx = new Handler() {
        // msg is ignored. httpData returns at once and does its own work on a new thread.
        public void handleMessage(android.os.Message msg) {
            httpData();
        }

        ;
    };

    /**
     * Posted when the job list request returns null, an empty body or an unreadable one.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhaoNongHuoLieBiaoActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }

        ;
    };
    // 服务器返回失败
    private Handler handler_fail = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // obj is the server's "message" string, which httpData sets when the response has no
            // data.
            String message = (String) msg.obj;
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhaoNongHuoLieBiaoActivity.this, message, Toast.LENGTH_LONG).show();
        }

        ;
    };
    // 数据请求成功
    private Handler handler_suc = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Hides the loading mask and spinner after a reload.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            // Rows replace the old contents instead of being appended, so each request shows only
            // its own first page.
            dataList.clear();
            dataList.addAll((List<List<String>>) msg.obj);
            mAdapter.notifyDataSetChanged();
        }

        ;
    };

    /**
     * "-1" until getRenZhengXiangQing succeeds. onClick compares it with "1" to choose which
     * activity the certification button opens.
     */
    private String mRenZhengZT = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaononghuoliebiao);
        new PublicClass();
        // Base for the class request only; httpData and the OkGo requests use their own
        // PublicClass constants.
        fuwuqi_url = PublicClass.DHFUWUQI;

        ImageView blackImage = (ImageView) findViewById(R.id.zhaononghuoliebiao_fanhui);
        blackImage.setOnClickListener(this);

        renImageView = (ImageView) findViewById(R.id.zhaononghuoliebiao_ren);

        view_order_point = findViewById(R.id.view_order_point);

        renImageView.setOnClickListener(this);

        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        blackView2 = findViewById(R.id.blackview2);
        // Tapping this second mask closes whichever picker is open, through the blackview2 case in
        // onClick.
        blackView2.setOnClickListener(this);

        dataList = new ArrayList<>();
        // 找农活列表
        mListView = (ListView) findViewById(R.id.zhaononghuoliebiao_listView);
        mAdapter = new ZhaoNongHuoLieBiaoBaseAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // 机手认证情况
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
        // The adapter keeps references to xzkList and xzkbzList, so these lists are always
        // refilled with clear and addAll rather than reassigned.
        xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, xzkList, xzkbzList);
        xzkListView.setAdapter(xzlbAdapter);
        xzkListView.setOnItemClickListener(this);
        // 智能排序
        znpxList.add("智能排序");
        znpxList.add("最新发布");
        znpxList.add("距离最近");
        znpxList.add("评价最好");
        // All flags start false, so nothing is shown checked until the user picks a row.
        znpxbzList.add(false);
        znpxbzList.add(false);
        znpxbzList.add(false);
        znpxbzList.add(false);
        // 作业时间
        zysjList.add("一周以内");
        zysjList.add("两周以内");
        zysjList.add("一个月内");
        zysjList.add("一个月以后");
        zysjbzList.add(false);
        zysjbzList.add(false);
        zysjbzList.add(false);
        zysjbzList.add(false);
        // 类型选择框
        xzlxLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglinearlayout);
        xzzylxListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview1);
        xzzyzlListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview2);
        // Both adapters hold the xzzy lists by reference, and onClick and onItemClick refill those
        // lists in place.
        xzzylxAdapter = new ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(this, xzzylxList, xzzylxbzList);
        xzzyzlAdapter = new ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(this, xzzyzlList, xzzyzlbzList);
        xzzylxListView.setAdapter(xzzylxAdapter);
        xzzyzlListView.setAdapter(xzzyzlAdapter);
        xzzylxListView.setOnItemClickListener(this);
        xzzyzlListView.setOnItemClickListener(this);

        // Proceeds only on a fix with error code 0. It stops location after that first fix and,
        // without a network, shows a toast and returns, so neither the class lists nor the job
        // list are loaded on that path.
        AMapLocationListener mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        mLocationClient.stopLocation();
                        loc_lng = amapLocation.getLongitude();
                        loc_lat = amapLocation.getLatitude();

                        // Checked only after the fix, because the next step is a network request.
                        boolean ret = isNetConnected(ZhaoNongHuoLieBiaoActivity.this);

                        if (!ret) {
                            Toast.makeText(ZhaoNongHuoLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();

                            return;
                        }

                        // The job list is loaded only after this call finishes, through
                        // handler_lx, so the first list request already carries the fix
                        // coordinates.
                        httpDaLeiXiaoLei();

                    }
                }
            }
        };

        try {
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLocationClient.setLocationListener(mLocationListener);

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为Hight_Accuracy高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 只获取一次最新的定位
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

        // This and the order request below run independently of the location chain, so their
        // answers can arrive in any order relative to the job list.
        getRenZhengXiangQing();

        httpAllOrderData();
    }

    /**
     * Asks for orders with queryType 1 and status 0, and shows view_order_point if code is 200 and
     * data holds at least one entry. Parse errors are only printed, and onError does nothing.
     */
    private void httpAllOrderData() {
        OkGoUtils.normalRequestGet(PublicClass.ORDER_LIST + "?queryType=1" + "&status=0", ZhaoNongHuoLieBiaoActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");

                    if (code == 200) {
                        // getJSONArray throws if "data" is missing or not an array, and the catch
                        // below swallows it, leaving the dot hidden.
                        JSONArray array = jsonObject.getJSONArray("data");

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

    @Override
    public void onClick(View v) {
        // Each filter tab recolors all four headers: the tapped one gets qianlvse and
        // lvsedaosanjiao, and the other three get xinhuise and daosanxiao.
        switch (v.getId()) {
            case R.id.zhaononghuoliebiao_ren:
                startActivity(new Intent(this, JiShouGeRenZhongXinActivity.class));
                break;
            case R.id.zhaononghuoliebiao_jishourenzhengbutton:
                // Status "1" opens WoDeFaBuNongJiActivity. Any other value, including the initial
                // "-1", opens the certification screen.
                if (mRenZhengZT.equals("1")) {
                    //认证通过
                    startActivity(new Intent(this, WoDeFaBuNongJiActivity.class));
                } else {
                    // Request code 10001 is matched in onActivityResult to re-read the status.
                    startActivityForResult(new Intent(this, JiShouRenZhengActivity.class), 10001);
                }
                break;
            case R.id.zhaononghuoliebiao_fanhui:
                this.finish();
                break;
            // Closes both pickers and their mask, then opens XuanZeDiQuActivity without a request
            // code, so onActivityResult never sees its result.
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

                startActivity(new Intent(this, XuanZeDiQuActivity.class));
                break;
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
                // Set before the copy so onItemClick knows the rows are sort options. The flags
                // are copied as well, so the last pick shows checked.
                xzlxbz = 1;
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(znpxList);
                xzkbzList.addAll(znpxbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzlbAdapter.notifyDataSetChanged();
                break;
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
                // Only the class picker stays; the single-list picker is hidden first so the two
                // never show together.
                xzkLinear.setVisibility(View.GONE);
                xzzylxList.clear();
                xzzylxbzList.clear();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzylxList.addAll(lxList);
                xzzylxbzList.addAll(lxbzList);
                // indexOf(true) finds the class saved by the last subclass pick. Before any pick,
                // or if the class request failed, the subclass column is left empty.
                if (lxbzList.contains(true)) {
                    xzzyzlList.addAll(xlList.get(lxbzList.indexOf(true)));
                    xzzyzlbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
                }
                blackView2.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlAdapter.notifyDataSetChanged();
                break;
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
                // Marks the rows as time options for onItemClick.
                xzlxbz = 2;
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(zysjList);
                xzkbzList.addAll(zysjbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzlbAdapter.notifyDataSetChanged();
                break;
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return re-reads the status; a cancel keeps the current button state.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            getRenZhengXiangQing();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.zhaononghuoliebiao_listView: {
                Intent intent = new Intent(this, ZhaoNongHuoXaingQingActivity.class);
                // Index 7 of a row is the job id, as laid out in httpData.
                intent.putExtra("ddid", dataList.get(position).get(7));
                intent.putExtra("bz", "农活");
                startActivity(intent);
                break;
            }
            case R.id.zhaononghuoliebiao_xuanzelistview: {
                // Clears every flag and sets one, so at most one option is checked. The position
                // indexes znpxList directly because xzkList is a copy of it, e.g. the third row
                // gives position 2, zhpxNum 2 and sortBy=2.
                if (xzlxbz == 1) {
                    for (int i = 0; i < znpxbzList.size(); i++) {
                        if (znpxbzList.get(i)) {
                            znpxbzList.set(i, false);
                        }
                    }
                    // Only the master flags change here; xzkbzList is refreshed from them the next
                    // time the tab is opened.
                    znpxbzList.set(position, true);
                    zhpxNum = position;
                } else {
                    for (int i = 0; i < zysjbzList.size(); i++) {
                        if (zysjbzList.get(i)) {
                            zysjbzList.set(i, false);
                        }
                    }
                    zysjbzList.set(position, true);
                    zysjNum = position;
                }
                xzkLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                // Mask and spinner stay up until a job list handler hides them.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // Old rows are dropped before the reload; handler_suc fills the list and notifies
                // the adapter.
                dataList.clear();
                httpData();
                break;
            }
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview1: {
                // Marks the class only in the picker copy. lxbzList is left unchanged, so closing
                // the picker without choosing a subclass discards the class choice.
                for (int i = 0; i < xzzylxbzList.size(); i++) {
                    if (xzzylxbzList.get(i)) {
                        xzzylxbzList.set(i, false);
                    }
                }
                xzzylxbzList.set(position, true);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                // position in the class column equals the index in lxList because xzzylxList is a
                // copy of it, so xlList.get(position) is that class's subclass list.
                xzzyzlList.addAll(xlList.get(position));
                xzzyzlbzList.addAll(xlbzList.get(position));
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview2: {
                // A subclass row can only exist when some class is checked in the copy, so dlPos
                // is at least 0 here.
                int dlPos = xzzylxbzList.indexOf(true);
                // Example: with the second class checked and its first subclass tapped, dlPos is 1
                // and position is 0, so dlid = lxidList.get(1) and xlid = xlidList.get(1).get(0).
                dlid = lxidList.get(dlPos);
                xlid = xlidList.get(dlPos).get(position);
                // Keep the choice in the master flags so the tab shows it when reopened.
                for (int i = 0; i < lxbzList.size(); i++) {
                    lxbzList.set(i, i == dlPos);
                    for (int h = 0; h < xlbzList.get(i).size(); h++) {
                        xlbzList.get(i).set(h, i == dlPos && h == position);
                    }
                }
                blackView2.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                httpData();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取大类小类
     */
    private void httpDaLeiXiaoLei() {
        // Appends to the six class lists on a worker thread without clearing them, so it expects
        // to run once, from the one-shot location callback. Every path ends by posting to
        // handler_lx, so the job list is requested whether or not the classes load.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String baseUrl = fuwuqi_url + "api/module/cascade";
                HttpGetNewRequest mHttpGetNewRequest = new HttpGetNewRequest(ZhaoNongHuoLieBiaoActivity.this);
                String result = mHttpGetNewRequest.httpGetRequest(baseUrl);
                MyLog.e("tag", "结果:" + result);
                // A null or empty answer still goes on to the job list, with no classes to pick.
                if (result == null || result.length() == 0) {
                    handler_lx.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Example: data [{"id":3,"name":"A","child":[{"id":7,"name":"B"}]}] gives
                        // lxList [A], lxidList [3], lxbzList [false], xlList [[B]], xlidList [[7]]
                        // and xlbzList [[false]].
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            lxList.add(obj.getString("name"));
                            lxidList.add(obj.getInt("id"));
                            lxbzList.add(false);
                            // A class without "child" still gets three empty inner lists, so index
                            // i of xlList keeps matching index i of lxList.
                            if (obj.has("child")) {
                                JSONArray array1 = obj.getJSONArray("child");
                                List<String> list = new ArrayList<>();
                                List<Integer> list2 = new ArrayList<>();
                                List<Boolean> list3 = new ArrayList<>();
                                for (int h = 0; h < array1.length(); h++) {
                                    JSONObject ob = array1.getJSONObject(h);
                                    list.add(ob.getString("name"));
                                    list2.add(ob.getInt("id"));
                                    list3.add(false);
                                }
                                xlList.add(list);
                                xlidList.add(list2);
                                xlbzList.add(list3);
                            } else {
                                List<String> list = new ArrayList<>();
                                List<Integer> list2 = new ArrayList<>();
                                List<Boolean> list3 = new ArrayList<>();
                                xlList.add(list);
                                xlidList.add(list2);
                                xlbzList.add(list3);
                            }
                        }
                        handler_lx.sendEmptyMessage(0);
                    } else {
                        handler_lx.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    // On a JSON error the job list is still requested, with the classes read so far.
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
            }
        }).start();

    }

    /**
     * 请求数据
     */
    private void httpData() {
        // Reads the filter fields and coordinates when the thread runs, and always asks for the
        // first page (lastId 0, size 15). Every outcome posts exactly one message to handler_suc,
        // handler_fail or handler_null, and each of them hides the loading mask.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example with no filters and no fix:
                // sortBy=0&timeType=0&moduleId=0&cropType=0&lastId=0&size=15&lng=0.0&lat=0.0,
                // followed by param set to the string saved under PublicClass.LOCATION, or "" if
                // none is saved.
                String baseUrl = PublicClass.ZHAONONGHUO_LIST + "?sortBy=" + zhpxNum + "&timeType=" + zysjNum + "&moduleId=" + dlid + "&cropType=" + xlid + "&lastId=" + "0" + "&size=" + "15" + "&lng=" + loc_lng + "&lat=" + loc_lat + "&param=" + SPUtils.get(ZhaoNongHuoLieBiaoActivity.this, PublicClass.LOCATION, "");

                try {
                    String result = new HttpGetNewRequest(ZhaoNongHuoLieBiaoActivity.this).httpGetRequest(baseUrl);
                    com.torrolor.other.MyLog.e("tag", "结果2:" + result);
                    // Null or empty answers are reported as a server error through handler_null.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // Each job becomes one row of 9 strings. Rows are collected on this worker
                    // thread and handed to handler_suc, which puts them into the adapter's list.
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {

                        JSONArray array = jsonObject.getJSONArray("data");
                        List<List<String>> rows = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Any job missing one of these keys throws, and the whole page is
                            // dropped through the catch rather than shown in part.
                            JSONObject ob = array.getJSONObject(i);
                            List<String> list = new ArrayList<>();
                            // Row layout: 0 nickname, 1 distance, 2 price, 3 module plus crop
                            // name, 4 work area, 5 start~end time, 6 operating area, 7 id, 8
                            // module name.
                            list.add(ob.getString("nickname"));
                            list.add("" + ob.getString("distance"));
                            // Numbers go through double, so a price of 12 is shown as "12.0".
                            list.add("" + ob.getDouble("price"));
                            list.add(ob.getString("moduleName") + ob.getString("cropName"));
                            list.add("" + ob.getDouble("workArea"));
                            list.add(ob.getString("workStartTime") + "~" + ob.getString("workEndTime"));
                            list.add(ob.getString("operatingArea"));
                            list.add(ob.getInt("id") + "");
                            list.add(ob.getString("moduleName"));
                            rows.add(list);
                        }
                        // The rows travel as the message's obj and are copied into dataList on the
                        // main thread.
                        handler_suc.sendMessage(handler_suc.obtainMessage(0, rows));
                    } else {
                        Message message = new Message();
                        // Throws if "message" is absent, which ends in the catch below.
                        message.obj = jsonObject.getString("message");
                        handler_fail.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // Parse errors are reported like an empty answer, which hides the mask and spinner.
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 获取认证信息
     */
    private void getRenZhengXiangQing() {

        // Each path through the callbacks closes this dialog: hide on code 200, and hideFaild on
        // any other code, a parse error or a request error.
        LoadingUtil.show(ZhaoNongHuoLieBiaoActivity.this);

        OkGoUtils.normalRequestGet(PublicClass.SHIMINGRENZHENG_XINXI, this, new onNormalRequestListener() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.body());
                            int code = jsonObject.optInt("code");
                            String message = jsonObject.optString("message");

                            if (code == 200) {
                                LoadingUtil.hide();

                                // optString returns "" when "data" is absent; Gson then gives
                                // null, and the getStatus call throws into the catch, which
                                // reports a parse error.
                                String data = jsonObject.optString("data");
                                Gson gson = new Gson();
                                JiShouRenZhengXiangQingBean bean = gson.fromJson(data, JiShouRenZhengXiangQingBean.class);

                                mRenZhengZT = bean.getStatus();
                                // Saved under "RenZhengZhuangTai" so other screens can read the
                                // status without repeating this request.
                                Util.savePreference("RenZhengZhuangTai", mRenZhengZT, ZhaoNongHuoLieBiaoActivity.this);

                                // Only the certified case changes the label; for any other status
                                // the button keeps its layout text.
                                if (bean.getStatus().equals("1")) {
                                    //认证通过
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
                }

        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is null if its constructor threw, so it is released only when it was created.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * 判断是否联网
     */
    public boolean isNetConnected(Context context) {
        // A null context or no active network gives false. Otherwise the result is true only when
        // the active network is both connected and available.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active = cm.getActiveNetworkInfo();
            if (active != null) {
                return active.isConnected() && active.isAvailable();
            }
        }
        return false;
    }

}
