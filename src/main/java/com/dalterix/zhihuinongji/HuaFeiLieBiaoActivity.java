/*
 * Shows a fertilizer product list with a sort tab and two multi-select filter tabs, type and
 * brand, whose options and results come from the server. onCreate checks connectivity and calls
 * httpHuaFeiLeiXing, which loads the filter options on a worker thread and then, through
 * handler_zzlx, starts httpData. httpData posts the current sort index and selected ids and passes
 * parsed rows, or a failure, to one of three handlers on the main thread. The type and brand
 * popups share xzkList and xzkbzList, and xzkbz records which backing lists are being shown.
 * Choosing a sort, or pressing 完成 in a filter, clears the list, shows the loading overlay and runs
 * httpData again.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.example.dalterix.R;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.HuaFeiLieBiaoBaseAdapter;
import com.dalterix.adapter.HuaFeiZhongZiNongYaoShaiXuanBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.other.SPUtils;
import com.dalterix.other.Util;
import com.dalterix.zhihuinongji.store.ShhfwShareStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for views and list items, and as the filter adapter's listener,
 * so every user action is routed through onClick, onItemClick or hfzznySXClick.
 */
public class HuaFeiLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HuaFeiZhongZiNongYaoShaiXuanBaseAdapter.HuaFeiZhongZiNongYaoShaiXuanListener { //化肥列表

    /**
     * Base server address taken from PublicClass.DHFUWUQI; both requests append an endpoint path
     * to it.
     */
    private String fuwuqi_url;
    private TextView biaotiText; //标题的文本
    private ImageView blackImage; //返回的图片
    private View blackView; // 阴影
    private ProgressBar proBar; //进度条
    private Button fbButton; //发布的按钮



    private LinearLayout zhpxLinear; //综合排序的线性布局
    private TextView zhpxTextView; //综合排序按钮的文本
    private ImageView zhpxImageView; //综合排序按钮的图片

    private LinearLayout lxLinear; //类型的线性布局
    private TextView lxTextView; //类型按钮的文本
    private ImageView lxImageView; //类型按钮的图片
    private LinearLayout jjLinear; //品牌的线性布局
    private TextView jjTextView; //品牌按钮的文本
    private ImageView jjImageView; //品牌按钮的图片

    private ListView mListView; //显示数据的列表
    private List<List<String>>dataList; //存放数据
    private HuaFeiLieBiaoBaseAdapter mAdapter; //数据适配器

    private View blackView2; //第二个阴影
    private LinearLayout xzkLinear; //蒙在阴影上的线性布局，类型选择框/品牌选择框
    private ListView xzkListView; //类型选择框,品牌选择框
    private List<List<String>> xzkList = new ArrayList<>(); //存放要显示的数据
    private List<List<Boolean>>xzkbzList = new ArrayList<>(); //存放要显示的数据是否被选中
    private HuaFeiZhongZiNongYaoShaiXuanBaseAdapter xzkAdapter; //数据适配器
    /**
     * Stays 0 until a filter tab is opened, then is 1 for the type popup and 2 for the brand
     * popup; reset, 完成 and toggles use it to pick the backing lists.
     */
    private int xzkbz; //标记是类型选择框还是品牌选择框
    private Button xzkczbutton; //重置按钮
    private Button xzkwcbutton; //完成按钮
    /**
     * The type options are grouped three per row; zzlxList, zzlxidList and zzlxbzList run in
     * parallel, so position [row][col] gives the same option's name, id and selected flag in each.
     */
    private List<List<String>> zzlxList = new ArrayList<>();
    private List<List<Integer>> zzlxidList = new ArrayList<>();
    private List<List<Boolean>>zzlxbzList = new ArrayList<>();
    /**
     * Same three-per-row parallel layout as the type lists, here for brands.
     */
    private List<List<String>> bzjjList = new ArrayList<>();
    private List<List<Integer>> bzjjidList = new ArrayList<>();
    private List<List<Boolean>>bzjjbzList = new ArrayList<>();
    /**
     * Filled only when 完成 is pressed with the type popup open, and sent as ferTypeIdArray; it
     * stays empty, and is sent as [], until then.
     */
    private List<Integer>xzzzArr = new ArrayList<>(); //选中的化肥类型
    /**
     * Filled only when 完成 is pressed with the brand popup open, and sent as brandIdArray.
     */
    private List<Integer>xzjjArr = new ArrayList<>(); //选中的品牌

    private LinearLayout alertzhpxLinear; //综合排序选择框的线性布局
    private ListView alertzhpxListView; //综合排序选择框
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter alertzhpxAdapter; //综合排序选择框的适配器
    private List<String> alertzhpxList = new ArrayList<>(); //综合排序数据
    private List<Boolean>alertzhpxbzList = new ArrayList<>(); //综合排序数据是否被选中
    /**
     * Index of the chosen entry in alertzhpxList, sent as sortingRules; it is 0, the first option,
     * until the user picks one.
     */
    private int zhpxNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature to be called before setContentView, so this call
        // stays above the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huafeizhongzinongyaoliebiao);
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.DHFUWUQI;
        biaotiText = (TextView)findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        biaotiText.setText("化肥");
        blackImage = (ImageView)findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);
        blackImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar)findViewById(R.id.probar);
        blackView2 = findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);

        // This same list object is later cleared and refilled, never reassigned, and each change
        // is followed by notifyDataSetChanged so the list view redraws.
        dataList = new ArrayList<>();
        List<String>arr = new ArrayList<>();
        mListView = (ListView)findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        mAdapter= new HuaFeiLieBiaoBaseAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        fbButton = (Button)findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton);
        fbButton.setOnClickListener(this);

        zhpxLinear = (LinearLayout)findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear);
        zhpxTextView = (TextView)findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixutextview);
        zhpxImageView = (ImageView)findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixuimageview);
        lxLinear = (LinearLayout)findViewById(R.id.huafeizhongzinongyaoliebiao_leixinglinear);
        lxTextView = (TextView)findViewById(R.id.huafeizhongzinongyaoliebiao_leixingtextview);
        lxImageView = (ImageView)findViewById(R.id.huafeizhongzinongyaoliebiao_leixingimageview);
        jjLinear = (LinearLayout)findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear);
        jjTextView = (TextView)findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijietextview);
        jjImageView = (ImageView)findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijieimageview);

        lxTextView.setText("化肥类型");
        jjTextView.setText("品牌");

        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);

        alertzhpxLinear = (LinearLayout)findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        alertzhpxListView = (ListView)findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        // The sort popup shows alertzhpxList and highlights entries from alertzhpxbzList, so both
        // lists must stay the same length.
        alertzhpxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, alertzhpxList, alertzhpxbzList);
        alertzhpxListView.setAdapter(alertzhpxAdapter);
        alertzhpxListView.setOnItemClickListener(this);
        // The position of each label is the value sent as sortingRules, so reordering these labels
        // changes what the server is asked for.
        alertzhpxList.add("综合排序");
        alertzhpxList.add("价格升序");
        alertzhpxList.add("价格降序");
        alertzhpxList.add("店铺星级排序");
        // One flag per sort label, all false at first, so no option is highlighted before the user
        // picks one.
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);

        xzkLinear = (LinearLayout)findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertlinearlayout);
        xzkListView = (ListView)findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertlistview);
        // Passing this activity as the listener routes taps on individual filter cells to
        // hfzznySXClick.
        xzkAdapter = new HuaFeiZhongZiNongYaoShaiXuanBaseAdapter(this, xzkList, xzkbzList, this);
        xzkListView.setAdapter(xzkAdapter);
        xzkListView.setOnItemClickListener(this);
        xzkczbutton = (Button)findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertchongzhibutton);
        xzkwcbutton = (Button)findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertwanchengbutton);
        xzkczbutton.setOnClickListener(this);
        xzkwcbutton.setOnClickListener(this);

        // Without a connection neither request runs, so the filter popups stay empty and no
        // products are loaded until the screen is opened again.
        if (isNetConnected(this)){
            httpHuaFeiLeiXing();
        }else {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;
            case R.id.huafeizhongzinongyaoliebiao_fabubutton:
                // Publishing needs a stored login token; an empty or absent token sends the user
                // to the login screen instead.
                if (TextUtils.isEmpty(Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(),this))){
                    startActivity(new Intent(this, SheHuiHuaDengLuActivity.class));
                }else {
                    startActivity(new Intent(this, FaBuHuaFeiDongHaiActivity.class));
                }
                break;
            case R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear:
                // The tapped tab turns green with a green arrow, and the other two are reset to
                // gray before the sort popup is shown over the second shade.
                zhpxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                lxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                jjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzkLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();
                break;
            case R.id.huafeizhongzinongyaoliebiao_leixinglinear:
                // Highlights the type tab, grays the other two, and hides the sort popup so only
                // one popup is open at a time.
                zhpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                lxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                jjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);

                alertzhpxLinear.setVisibility(View.GONE);

                // Loads the type groups into the shared popup lists. addAll copies references to
                // the inner lists, so the popup's rows are the very lists inside zzlxbzList.
                xzkbz=1;
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(zzlxList);
                xzkbzList.addAll(zzlxbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);

                xzkAdapter.notifyDataSetChanged();
                break;
            case R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear:
                zhpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                lxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                jjTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);

                alertzhpxLinear.setVisibility(View.GONE);

                // Same as the type tab, but the popup now holds the brand groups and flags.
                xzkbz=2;
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(bzjjList);
                xzkbzList.addAll(bzjjbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzkAdapter.notifyDataSetChanged();
                break;
            case R.id.huafeizhongzinongyaoliebiao_lxalertchongzhibutton:
                // Reset sets every flag in the active backing list to false and rebuilds xzkbzList
                // from it. It does not touch xzzzArr or xzjjArr, so the filter already applied to
                // the results stays until 完成 is pressed.
                xzkbzList.clear();
                if (xzkbz == 1){
                    for (int i = 0; i < zzlxbzList.size(); i++) {
                        for (int j = 0; j < zzlxbzList.get(i).size(); j++) {
                            if (zzlxbzList.get(i).get(j)){
                                zzlxbzList.get(i).set(j, false);
                            }
                        }
                    }
                    xzkbzList.addAll(zzlxbzList);
                }else if (xzkbz == 2){
                    for (int i = 0; i < bzjjbzList.size(); i++) {
                        for (int j = 0; j < bzjjbzList.get(i).size(); j++) {
                            if (bzjjbzList.get(i).get(j)){
                                bzjjbzList.get(i).set(j, false);
                            }
                        }
                    }
                    xzkbzList.addAll(bzjjbzList);
                }
                xzkAdapter.notifyDataSetChanged();
                break;
            // 完成 closes the popup and turns the flags into ids by walking every row and column.
            // For example, flags [[false,true,false],[true]] with ids [[3,5,7],[9]] give [5,9].
            // Only the active mode's id list is rebuilt, so a brand selection survives a later
            // type change and the reverse.
            case R.id.huafeizhongzinongyaoliebiao_lxalertwanchengbutton:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                if (xzkbz == 1){
                    xzzzArr.clear();
                    for (int i = 0; i < zzlxbzList.size(); i++) {
                        for (int j = 0; j < zzlxbzList.get(i).size(); j++) {
                            if (zzlxbzList.get(i).get(j)){
                                xzzzArr.add(zzlxidList.get(i).get(j));
                            }
                        }
                    }
                    blackView.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);

                    // Cleared before the request so old rows are not shown while loading.
                    dataList.clear();
                    mAdapter.notifyDataSetChanged();
                    httpData();
                }else if (xzkbz == 2){
                    xzjjArr.clear();
                    for (int i = 0; i < bzjjbzList.size(); i++) {
                        for (int j = 0; j < bzjjbzList.get(i).size(); j++) {
                            if (bzjjbzList.get(i).get(j)){
                                xzjjArr.add(bzjjidList.get(i).get(j));
                            }
                        }
                    }
                    blackView.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);

                    dataList.clear();
                    mAdapter.notifyDataSetChanged();
                    httpData();
                }
                break;
            // Tapping the shade closes every popup without reloading. Toggles already made stay in
            // the backing flag lists and take effect at the next 完成.
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                alertzhpxLinear.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Both the product list and the sort popup report here and are told apart by view id.
        // Clicks from the filter list match no case, because filter taps arrive through
        // hfzznySXClick instead.
        int id = adapterView.getId();
        switch (id) {
            case R.id.huafeizhongzinongyaoliebiao_listView: //化肥列表点击
                Intent intent = new Intent(this, HuaFeiLieBiaoXiangQingActivity.class);
                // Row positions follow httpData's layout: index 5 holds the product id as text and
                // index 4 the photos string.
                intent.putExtra("id", dataList.get(i).get(5));
                intent.putExtra("bz", "列表");
                intent.putExtra("photos", dataList.get(i).get(4));
                startActivity(intent);
                break;
            case R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview:
                // The sort popup is single-choice, so every flag is cleared before the tapped one
                // is set.
                for (int j = 0; j < alertzhpxbzList.size(); j++) {
                    if (alertzhpxbzList.get(j)){
                        alertzhpxbzList.set(j, false);
                    }
                }
                alertzhpxbzList.set(i, true);
                // For example, tapping 价格降序 stores 2, which httpData sends as "2".
                zhpxNum=i;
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

    @Override
    public void hfzznySXClick(int zu, int zi) {
        if (xzkbzList.get(zu).get(zi)){
            xzkbzList.get(zu).set(zi, false);
            if (xzkbz == 1){
                zzlxbzList.get(zu).set(zi, false);
            }else if (xzkbz == 2){
                bzjjbzList.get(zu).set(zi, false);
            }
        }else {
            xzkbzList.get(zu).set(zi, true);
            if (xzkbz == 1){
                zzlxbzList.get(zu).set(zi, true);
            }else if (xzkbz == 2){
                bzjjbzList.get(zu).set(zi, true);
            }
        }
        xzkAdapter.notifyDataSetChanged();
    }

    /**
     * 查询化肥类型/品牌
     */
    private void httpHuaFeiLeiXing() {
        // The request runs on its own thread, and results go back through handler_zzlx, which was
        // created with the activity on the main thread, so its handleMessage runs there.
        new Thread(new Runnable(){
            @Override
            public void run() {
                String sname_password = fuwuqi_url + "api/common/confFertilizer";
                HttpGetRequest httpGetRequest = new HttpGetRequest(HuaFeiLieBiaoActivity.this);
                String result = httpGetRequest.httpGetRequest(sname_password);
                MyLog.e("tag", "结果:" + result);
                if (result != null&&result.length()!=0) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(result);
                        if (jsonObject1.has("data")&&!jsonObject1.isNull("data")) {
                            JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
                            if (jsonObject2.has("typeList")&&!jsonObject2.isNull("typeList")) {
                                JSONArray jsonArray1 = jsonObject2.getJSONArray("typeList");
                                //每3个一组
                                for (int i = 0; i < jsonArray1.length(); i = i + 3) {
                                    int end = i + 3;
                                    if (end >= jsonArray1.length()) {
                                        end = jsonArray1.length();
                                    }
                                    List<String>strList = new ArrayList<>();
                                    List<Integer>intList = new ArrayList<>();
                                    List<Boolean>booList = new ArrayList<>();
                                    for (int j = i; j < end; j++) {
                                        JSONObject jsonObject3 = jsonArray1.getJSONObject(j);
                                        strList.add(jsonObject3.getString("name"));
                                        intList.add(jsonObject3.getInt("id"));
                                        // Every option starts unselected, so a fresh screen sends
                                        // no type or brand filter.
                                        booList.add(false);
                                    }
                                    zzlxList.add(strList);
                                    zzlxidList.add(intList);
                                    zzlxbzList.add(booList);
                                }
                            }
                            // Brands get the same three-per-row grouping into bzjjList, bzjjidList
                            // and bzjjbzList.
                            if (jsonObject2.has("brandList")&&!jsonObject2.isNull("brandList")) {
                                JSONArray jsonArray2 = jsonObject2.getJSONArray("brandList");
                                //每3个一组
                                for (int i = 0; i < jsonArray2.length(); i = i + 3) {
                                    int end = i + 3;
                                    if (end >= jsonArray2.length()) {
                                        end = jsonArray2.length();
                                    }
                                    List<String>strList = new ArrayList<>();
                                    List<Integer>intList = new ArrayList<>();
                                    List<Boolean>booList = new ArrayList<>();
                                    for (int j = i; j < end; j++) {
                                        JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
                                        strList.add(jsonObject3.getString("name"));
                                        intList.add(jsonObject3.getInt("id"));
                                        booList.add(false);
                                    }
                                    bzjjList.add(strList);
                                    bzjjidList.add(intList);
                                    bzjjbzList.add(booList);
                                }
                            }
                            // httpData runs in every case, including a JSONException, an empty
                            // response or a missing data field, and then the list loads with
                            // no or partial filter options.
                            handler_zzlx.sendEmptyMessage(0);
                        }else {
                            handler_zzlx.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_zzlx.sendEmptyMessage(0);
                    }
                } else {
                    handler_zzlx.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Runs on the main thread once option loading ends and starts the product request; the
     * message's content is not read.
     */
    private Handler handler_zzlx = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            httpData();
        }
    };

    /**
     * 获取数据
     */
    private void httpData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + "api/commodity/app/fertilizer/list";
                try {
                    JSONObject jsonObject1 = new JSONObject();
                    // The sort index is sent as a string, such as "0" for 综合排序.
                    jsonObject1.put("sortingRules", zhpxNum + "");
                    // The selected ids are wrapped as JSON arrays; with nothing chosen they are
                    // sent as empty arrays.
                    jsonObject1.put("ferTypeIdArray", new JSONArray(xzzzArr));
                    jsonObject1.put("brandIdArray", new JSONArray(xzjjArr));
                    // Adds the location saved in SPUtils under PublicClass.LOCATION, or "" when
                    // none is stored.
                    jsonObject1.put("param", SPUtils.get(HuaFeiLieBiaoActivity.this,PublicClass.LOCATION,""));
                    HttpPostNewRequest httpPostRequest = new HttpPostNewRequest(HuaFeiLieBiaoActivity.this);
                    String json = httpPostRequest.httpPostRequest(url, jsonObject1);
                    MyLog.e("tag", "结果:" + json);
                    if (json != null && json.length() != 0) {
                        JSONObject jsonObject2 = new JSONObject(json);
                        if (jsonObject2.has("data")&&!jsonObject2.isNull("data")) {
                            // "data" must be an array here; any other type makes getJSONArray
                            // throw, and the catch below shows the no-data toast.
                            JSONArray jsonArray = jsonObject2.getJSONArray("data");
                            List<List<String>> rows = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsObj = jsonArray.getJSONObject(i);
                                List<String>newList = new ArrayList<>();
                                newList.add(jsObj.getString("title"));
                                // The price is stored as a Java double string, so a price of 12
                                // becomes "12.0".
                                newList.add(jsObj.getDouble("unitPrice") + "");
                                newList.add(jsObj.getString("createTime"));
                                newList.add(jsObj.getString("shopName"));
                                newList.add(jsObj.getString("photos"));
                                // The numeric id is kept as text at index 5, where onItemClick
                                // reads it for the detail screen.
                                newList.add(jsObj.getInt("id") + "");
                                // Rows are collected on this worker thread and put into dataList
                                // only in handler_suc.
                                rows.add(newList);
                            }
                            // The finished rows travel as the message object, so dataList is
                            // touched only on the main thread.
                            Message sucMsg = new Message();
                            sucMsg.obj = rows;
                            handler_suc.sendMessage(sucMsg);
                        }else {
                            Message message = new Message();
                            // If the response has no "message" field, getString throws a
                            // JSONException that is caught below, and the no-data toast appears.
                            message.obj = jsonObject2.getString("message");
                            handler_fail.sendMessage(message);
                        }
                    } else {
                        // An empty or null response body shows the same no-data toast as a parse
                        // failure.
                        handler_null.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Used for an empty response or any JSONException. It only hides the overlay and shows a
     * toast; dataList was already cleared by the caller, so the list stays empty.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HuaFeiLieBiaoActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Shows the server's "message" text when the response has no usable "data" field.
     */
    private Handler handler_fail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String)msg.obj;
            Toast.makeText(HuaFeiLieBiaoActivity.this, str, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * The overlay and progress bar are hidden here and in the other result handlers.
     */
    private Handler handler_suc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            // The cast matches the List of rows that httpData puts in sucMsg.obj; the list is
            // replaced whole, so an empty "data" array leaves it empty without a toast.
            List<List<String>> rows = (List<List<String>>) msg.obj;
            dataList.clear();
            dataList.addAll(rows);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 判断网络是否连接
     * @param context
     * @return
     */
    public boolean isNetConnected(Context context) {
        // Returns true only when the context is non-null, an active network exists, and that
        // network reports both connected and available.
        if(context != null){
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if(info != null){
                if(info.isConnected()){
                    return info.isAvailable();
                }
            }
        }
        return false;
    }
}
