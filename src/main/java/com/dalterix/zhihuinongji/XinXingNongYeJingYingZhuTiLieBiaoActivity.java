/*
 * Shows a filterable list of entities fetched from the server, with three filter tabs (category,
 * ring, level) that share one pop-up list. Start-up asks for a single location fix. On success it
 * loads the categories with their nested rings, and that load then triggers the first list
 * request, which carries the coordinates. A pick in the pop-up updates the parallel flag lists and
 * the selected filter values, clears the rows and reloads the list. Network work runs on plain
 * threads and reaches the UI through Handlers, and a sequence counter drops list replies that a
 * later pick has replaced.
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
import com.torrolor.other.MyLog;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.XinXingNongYeJingYingZhuTILieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.HttpGetRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新型农业经营主体列表
 */
public class XinXingNongYeJingYingZhuTiLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageView blackImage;
    private TextView biaotiText;

    private ListView mListView;
    /**
     * Rows for mAdapter, each a list of six strings in the slot order written by httpData. New
     * rows are added on the main thread, and onItemClick clears the list before each reload.
     */
    private List<List<String>> dataList;
    private XinXingNongYeJingYingZhuTILieBiaoBaseAdapter mAdapter;
    private Button fbButton;
    /**
     * Server base address; each request path is appended to it.
     */
    private String fuwuqi_url;
    private View blackView;
    private ProgressBar proBar;

    private LinearLayout zhpxLinear, lxLinear, jjLinear;// 主体类别，环节，主体级别的布局
    private TextView zhpxTextView, lxTextView, jjTextView; // 主体类别，环节，主体级别文字
    private ImageView zhpxImageView, lxImageView, jjImageView; // 主体类别，环节，主体级别文字后的图标
    private LinearLayout alertzhpxLinear;// 选择列表的弹框
    private ListView alertzhpxListView;
    /**
     * Dim layer behind the pop-up list, shown and hidden together with alertzhpxLinear.
     */
    private View blackView2;
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter alertzhpxAdapter;
    /**
     * Contents of the pop-up: a copy of the names and flags of whichever tab was opened last,
     * refilled on each tab tap. The master flags stay in ztlbbzList, hjbzList and ztjbbzList, so
     * this copy only drives the display.
     */
    private List<String> xzlxList = new ArrayList<>();
    private List<Boolean> xzlxbzList = new ArrayList<>();
    /**
     * Which tab filled the pop-up: 1 for category, 2 for ring, 3 for level. onItemClick uses it to
     * decide which master lists a pick updates.
     */
    private int xzlxbz;

    /**
     * Category names, ids and flags are parallel lists that httpLeiBieHuanJie fills in the same
     * order, so index i means the same category in all three.
     */
    private List<String> ztlbList = new ArrayList<>();
    private List<Integer> ztlbidList = new ArrayList<>();
    private List<Boolean> ztlbbzList = new ArrayList<>();
    /**
     * One inner list per category, at the same index as in ztlbList, holding that category's ring
     * names, ids and flags.
     */
    private List<List<String>> hjList = new ArrayList<>();
    private List<List<Integer>> hjidList = new ArrayList<>();
    private List<List<Boolean>> hjbzList = new ArrayList<>();
    /**
     * The four fixed level labels and their flags, filled in onCreate.
     */
    private List<String> ztjbList = new ArrayList<>();
    private List<Boolean> ztjbbzList = new ArrayList<>();
    // 选中的主体类别id以及环节id
    private int xzztlbid = 0, xzhjid = 0;
    /**
     * Level filter sent as mainBodyLevel; it holds the label text itself, not an index.
     */
    private String xzztjbStr = "";
    /**
     * Coordinates from the location fix, added to every list request.
     */
    private double loc_lng, loc_lat;
    // 声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    // 只用最近一次 httpData 的回复（连着换筛选时旧的回复丢掉）
    private int loadSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must come before super.onCreate and setContentView, because window features have to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.huafeizhongzinongyaoliebiao);
        // Only the DHFUWUQI base address is taken from PublicClass.
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.DHFUWUQI;
        biaotiText = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        blackImage = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);

        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        blackView2 = findViewById(R.id.blackview2);

        biaotiText.setText("新型农业经营主体");
        blackImage.setOnClickListener(this);

        dataList = new ArrayList<List<String>>();
        mListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        mAdapter = new XinXingNongYeJingYingZhuTILieBiaoBaseAdapter(XinXingNongYeJingYingZhuTiLieBiaoActivity.this,
                dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        fbButton = (Button) findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton);
        // The layout's fbButton stays hidden on this screen.
        fbButton.setVisibility(View.GONE);

        // 主体类别、环节、主体级别的筛选监听
        zhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear);
        zhpxTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixutextview);
        zhpxImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixuimageview);
        lxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_leixinglinear);
        lxTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_leixingtextview);
        lxImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_leixingimageview);
        jjLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear);
        jjTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijietextview);
        jjImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijieimageview);
        // 主体类别,环节，主体级别
        zhpxTextView.setText("主体类别");
        lxTextView.setText("环节");
        jjTextView.setText("主体级别");
        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);
        alertzhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        alertzhpxListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        // One adapter serves all three tabs. It reads xzlxList and xzlxbzList, which onClick
        // refills before each opening.
        alertzhpxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, xzlxList, xzlxbzList);
        alertzhpxListView.setAdapter(alertzhpxAdapter);
        // Both list views use this activity as item listener, and onItemClick tells them apart by
        // view id.
        alertzhpxListView.setOnItemClickListener(this);
        // Each of the four level labels is paired with a false flag, so ztjbList and ztjbbzList
        // start with four matching entries.
        ztjbList.add("国家级");
        ztjbList.add("省级");
        ztjbList.add("市级");
        ztjbList.add("其他");
        ztjbbzList.add(false);
        ztjbbzList.add(false);
        ztjbbzList.add(false);
        ztjbbzList.add(false);
        try {
            // If construction throws, the exception is only printed and mLocationClient stays
            // null.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        AMapLocationListener mLocationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Only a fix with error code 0 goes on; any other outcome leaves the screen
                    // without categories or list rows.
                    if (amapLocation.getErrorCode() == 0) {

                        // The fix is already in hand, so location updates are stopped.
                        mLocationClient.stopLocation();

                        loc_lat = amapLocation.getLatitude();
                        loc_lng = amapLocation.getLongitude();

                        // The category request goes out only when a connection exists; otherwise a
                        // toast asks the user to connect and nothing is loaded.
                        if (isNetConnected(XinXingNongYeJingYingZhuTiLieBiaoActivity.this)) {
                            httpLeiBieHuanJie();
                        } else {
                            Toast.makeText(XinXingNongYeJingYingZhuTiLieBiaoActivity.this, "请连接网络",
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        };

        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);

        AMapLocationClientOption mLocationOption = null;
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Only one fix is requested, and loc_lat and loc_lng keep that value for every later list
        // request.
        mLocationOption.setOnceLocation(true);

        mLocationClient.setLocationOption(mLocationOption);

        // Starts the load chain: location fix, then httpLeiBieHuanJie, then handler_lbhj, then
        // httpData.
        mLocationClient.startLocation();

    }

    /**
     * These Handlers are created while the activity is constructed on the main thread, so
     * handleMessage runs on the main looper; the worker threads use them to return to the UI.
     */
    private Handler handler_lbhj = new Handler() {
        public void handleMessage(Message msg) {
            // Starts the first list load after the category request has been handled.
            httpData();
        }
    };
    /**
     * Shown when the entity list request returns null, an empty body or a reply it cannot read.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(XinXingNongYeJingYingZhuTiLieBiaoActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Shows the server's message text passed in msg.obj, sent by httpData when a reply has no
     * usable data.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String message = (String) msg.obj;
            Toast.makeText(XinXingNongYeJingYingZhuTiLieBiaoActivity.this, message, Toast.LENGTH_LONG).show();

        }
    };

    /**
     * Hides the overlay and refreshes the rows. httpData calls handleMessage directly from a
     * posted Runnable after adding the rows.
     */
    private Handler handler_suc = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;

            case R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear:
                // 主体类别
                zhpxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                // 环节
                lxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                // 主体级别
                jjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);
                // Mode 1: the pop-up shows the categories with their current flags.
                xzlxbz = 1;
                xzlxList.clear();
                xzlxbzList.clear();
                xzlxList.addAll(ztlbList);
                xzlxbzList.addAll(ztlbbzList);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();

                break;

            case R.id.huafeizhongzinongyaoliebiao_leixinglinear:
                // 环节
                if (!ztlbbzList.contains(true)) {
                    Toast.makeText(XinXingNongYeJingYingZhuTiLieBiaoActivity.this, "请先选择主体类别", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                // 主体类别
                zhpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                // 环节
                lxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                // 主体级别
                jjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzlxbz = 2;
                xzlxList.clear();
                xzlxbzList.clear();
                // indexOf(true) finds the picked category. With categories A, B, C and B picked,
                // the flags are false, true, false, the index is 1, and the pop-up shows B's
                // rings.
                xzlxList.addAll(hjList.get(ztlbbzList.indexOf(true)));
                xzlxbzList.addAll(hjbzList.get(ztlbbzList.indexOf(true)));
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();

                break;

            case R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear:
                // 主体类别
                zhpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                // 环节
                lxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                // 主体级别
                jjTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                // Mode 3: the pop-up shows the fixed level labels.
                xzlxbz = 3;
                xzlxList.clear();
                xzlxbzList.clear();
                xzlxList.addAll(ztjbList);
                xzlxbzList.addAll(ztjbbzList);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();

                break;


        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {

            // 主体列表
            case R.id.huafeizhongzinongyaoliebiao_listView:
                Intent intent = new Intent(XinXingNongYeJingYingZhuTiLieBiaoActivity.this,
                        XinXingNongYeJingYingZhuTiXiangQingActivity.class);
                // Slot 4 of a row holds the id and slot 5 the photo, in the order httpData writes
                // them.
                intent.putExtra("id", dataList.get(position).get(4));
                intent.putExtra("photos", dataList.get(position).get(5));
                startActivity(intent);
                break;

            case R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview:
                if (xzlxbz == 1) {
                    // Clears every flag and then sets the picked one, so exactly one category is
                    // flagged; the ring tab relies on that single true flag.
                    for (int i = 0; i < ztlbbzList.size(); i++) {
                        if (ztlbbzList.get(i)) {
                            ztlbbzList.set(i, false);
                        }
                    }
                    ztlbbzList.set(position, true);
                    xzztlbid = ztlbidList.get(position);
                } else if (xzlxbz == 2) {
                    // Works on the ring flags of the category flagged in ztlbbzList, so each
                    // category keeps its own ring pick. xzhjid takes the id at the same position
                    // in that category's id list.
                    for (int i = 0; i < hjbzList.get(ztlbbzList.indexOf(true)).size(); i++) {
                        if (hjbzList.get(ztlbbzList.indexOf(true)).get(i)) {
                            hjbzList.get(ztlbbzList.indexOf(true)).set(i, false);
                        }
                    }
                    hjbzList.get(ztlbbzList.indexOf(true)).set(position, true);
                    xzhjid = hjidList.get(ztlbbzList.indexOf(true)).get(position);
                } else if(xzlxbz==3){
                    for (int i = 0; i < ztjbbzList.size(); i++) {
                        if (ztjbbzList.get(i)) {
                            ztjbbzList.set(i, false);
                        }
                    }
                    ztjbbzList.set(position, true);
                    // Here xzlxList holds the level labels, so the picked label text becomes the
                    // filter value; for example, position 1 gives 省级.
                    xzztjbStr = xzlxList.get(position);
                }

                // Closes the pop-up, shows the overlay and progress bar, and empties the rows
                // before reloading, so rows from the old filter do not mix with the new ones.
                // handler_suc, handler_fail or handler_null hides the overlay again.
                alertzhpxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                httpData();

                break;
        }
    }

    /**
     * Fetches the categories and their rings on a worker thread, appends them to the parallel
     * lists, and then signals handler_lbhj to load the list.
     */
    private void httpLeiBieHuanJie() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String path = fuwuqi_url + "api/agriculturalMainBody/mainBodyOrRing";
                String result = new HttpGetRequest(XinXingNongYeJingYingZhuTiLieBiaoActivity.this)
                        .httpGetRequest(path);
                MyLog.e("tag", "结果:" + result);
                // A null or empty reply still starts the list load, just without any categories.
                if (result == null || result.length() == 0) {
                    handler_lbhj.sendEmptyMessage(0);
                    return;
                }

                try {
                    JSONObject backData = new JSONObject(result);
                    // A reply without data also goes on to the list load with no categories.
                    if (backData.has("data") && !backData.isNull("data")) {

                        JSONArray dataArray = backData.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject lbData = dataArray.getJSONObject(i);
                            ztlbList.add(lbData.getString("name"));
                            ztlbidList.add(lbData.getInt("id"));
                            ztlbbzList.add(false);


                            // Both branches add one sublist to each of hjList, hjidList and
                            // hjbzList, so hjList.get(i) always belongs to ztlbList.get(i); a
                            // category without ringList gets empty sublists.
                            if (lbData.has("ringList")) {
                                JSONArray hjArray = lbData.getJSONArray("ringList");
                                List<String> hjListt = new ArrayList<>();
                                List<Integer> hjidListt = new ArrayList<>();
                                List<Boolean> hjbzListt = new ArrayList<>();
                                for (int j = 0; j < hjArray.length(); j++) {
                                    JSONObject hjData = hjArray.getJSONObject(j);
                                    hjListt.add(hjData.getString("name"));
                                    hjidListt.add(hjData.getInt("id"));
                                    hjbzListt.add(false);
                                }
                                hjList.add(hjListt);
                                hjidList.add(hjidListt);
                                hjbzList.add(hjbzListt);

                            } else {
                                List<String> hjListt = new ArrayList<>();
                                List<Integer> hjidListt = new ArrayList<>();
                                List<Boolean> hjbzListt = new ArrayList<>();
                                hjList.add(hjListt);
                                hjidList.add(hjidListt);
                                hjbzList.add(hjbzListt);
                            }
                        }

                        handler_lbhj.sendEmptyMessage(0);

                    } else {
                        handler_lbhj.sendEmptyMessage(0);

                    }
                } catch (JSONException e) {
                    // A JSONException is only printed, and handler_lbhj is not signalled in that
                    // case, so no list request follows.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void httpData() {

        // Each call takes a new number, and a reply is applied only if its number still equals
        // loadSeq. For example, two quick picks start requests 1 and 2; if reply 1 arrives after
        // pick 2, loadSeq is 2 and reply 1 is dropped.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The filter fields and coordinates are read when the worker runs, so the request
                // carries the selections current at that moment; before any pick, the fields'
                // initial values are sent.
                String path = fuwuqi_url + "api/agriculturalMainBody/list?mainCategoryId=" + xzztlbid + "&ringId="
                        + xzhjid + "&mainBodyLevel=" + xzztjbStr + "&lat=" + loc_lat + "&lng=" + loc_lng;

                try {
                    String result = new HttpGetNewRequest(XinXingNongYeJingYingZhuTiLieBiaoActivity.this)
                            .httpGetRequest(path);
                    com.torrolor.other.MyLog.e("tag", "结果2:" + result);
                    // A null or empty body goes to handler_null.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }

                    JSONObject backData = new JSONObject(result);
                    if (backData.has("data") && !backData.isNull("data")) {
                        JSONArray dataArray = backData.getJSONArray("data");
                        // 后台线程只把这一页放进局部的表，适配器的表到主线程再改
                        final List<List<String>> pageList = new ArrayList<List<String>>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject itemData = dataArray.getJSONObject(i);

                            // Slot order matters: 0 is the full name, 1 the category name, 2 the
                            // level, 3 the address, 4 the id and 5 the photo. The adapter and
                            // onItemClick read rows by index. A missing field throws
                            // JSONException, and then handler_null reports the failure.
                            List<String> dataListt = new ArrayList<>();
                            dataListt.add(itemData.getString("fullName"));
                            dataListt.add(itemData.getString("mainCategoryName"));
                            dataListt.add(itemData.getString("mainBodyLevel"));
                            dataListt.add(itemData.getString("address"));
                            dataListt.add(itemData.getInt("id") + "");
                            dataListt.add(itemData.getString("mainBodyPhoto"));

                            pageList.add(dataListt);
                        }

                        // post runs the Runnable on the main thread, where the sequence check and
                        // the change to dataList happen.
                        handler_suc.post(new Runnable() {
                            public void run() {
                                // 又换过筛选后，这个旧请求的回复不要
                                if (seq != loadSeq) {
                                    return;
                                }
                                // dataList was cleared before a filter reload and starts empty on
                                // the first load, so adding the page fills it.
                                dataList.addAll(pageList);
                                //已在主线程：直接交给 handler_suc 收起遮罩、通知适配器
                                handler_suc.handleMessage(handler_suc.obtainMessage(0));
                            }
                        });

                    } else {
                        // Without data, the reply's message text is shown. If that field is
                        // missing, getString throws and handler_null reports the failure instead.
                        Message message = new Message();
                        message.obj = backData.getString("message");
                        handler_fail.sendMessage(message);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse failure, including a missing row field, ends in the generic
                    // server-error toast.
                    handler_null.sendEmptyMessage(0);
                }

            }
        }).start();

    }

    // 判断网络状态的方法
    @SuppressWarnings("deprecation")
    public boolean isNetConnected(Context context) {
        // Returns true only when context is not null, an active network exists, and that network
        // is connected and available; every other case returns false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    return info.isAvailable();
                }
            }
        }
        return false;
    }
}
