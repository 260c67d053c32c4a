/*
 * Shows a list of seed products from the server and lets the user narrow it with three filter
 * popups: sort order, a two-column major/minor seed type picker, and a grid of sowing seasons. On
 * start, loading runs as a chain, each step on a worker thread and each handing off through a
 * main-thread Handler: sowing seasons (httpBoZhongJiJie), then seed categories (httpDaLeiXiaoLei),
 * then the list itself (httpData). The filter popups write their choices into shared fields:
 * zhpxNum, dlid, xlid and xzjjArr. Each time it runs, httpData reads those fields to build its
 * POST body. Results reach dataList only through handler_suc, and tapping a row opens its detail
 * screen.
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
import com.torrolor.other.MyLog;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.HuaFeiZhongZiNongYaoShaiXuanBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhongZiLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.dalterix.other.HttpPostNewRequest;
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
 * One instance takes three roles. It handles clicks on the buttons and tab bars, handles item taps
 * from four ListViews (told apart by the parent's id), and receives the season-grid cell taps from
 * the HuaFeiZhongZiNongYaoShaiXuanBaseAdapter.
 */
public class ZhongZiLieBiaoActivity extends BaseWhiteStatusActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        HuaFeiZhongZiNongYaoShaiXuanBaseAdapter.HuaFeiZhongZiNongYaoShaiXuanListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private View blackView;
    private View blackView2;
    private ProgressBar proBar;
    /**
     * Each row holds 8 strings in the fixed order that httpData adds them: title, livespan,
     * packageMethod, unitPrice, createTime, shopName, photos, id. onItemClick reads index 6 and
     * index 7. mAdapter keeps this same list object, so the code clears and refills it in place
     * and never reassigns it.
     */
    private List<List<String>> dataList;
    private ListView mListView;
    private ZhongZiLieBiaoBaseAdapter mAdapter;
    private Button fbButton;
    private LinearLayout zhpxLinear;
    private LinearLayout lxLinear;
    private LinearLayout jjLinear;
    private TextView zhpxTextView;
    private TextView jjTextView;
    private TextView lxTextView;
    private ImageView zhpxImageView;
    private ImageView jjImageView;
    private ImageView lxImageView;
    private LinearLayout alertzhpxLinear;
    private ListView alertzhpxListView;
    /**
     * Built over alertzhpxList and alertzhpxbzList. Changes to those two lists show up once
     * notifyDataSetChanged is called.
     */
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter alertzhpxAdapter;
    private LinearLayout xzkLinear;
    private ListView xzkListView;
    /**
     * Shows whatever grid rows are currently in xzkList and xzkbzList. It reports cell taps back
     * through hfzznySXClick.
     */
    private HuaFeiZhongZiNongYaoShaiXuanBaseAdapter xzkAdapter;
    private Button xzkczbutton;
    private Button xzkwcbutton;
    private LinearLayout xzlxLinear;
    private ListView xzzylxListView;
    private ListView xzzyzlListView;
    /**
     * The left column (major types) and right column (minor types) of the type popup. Each adapter
     * keeps its own pair of name and flag lists, and the code refills those lists when the popup
     * opens or when a major type is tapped.
     */
    private ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter xzzylxAdapter;
    private ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter xzzyzlAdapter;

    /**
     * Base server address. Each request appends its own endpoint path to it.
     */
    private String fuwuqi_url;

    /**
     * httpData sends this as the "sortingRules" string. It starts at 0. For example, tapping
     * "价格降序", the third option, sets it to 2 and sends "2".
     */
    private int zhpxNum;//排序规则：排序弹框中选中项的下标
    /**
     * Rows shown in the season grid popup. On opening, they are copied from bzjjList.
     */
    private List<List<String>> xzkList = new ArrayList<>();//选择框数据
    /**
     * Selection flags parallel to xzkList. The inner lists are the same objects as those in the
     * source flag list they were copied from, so flipping a cell here also flips it there.
     */
    private List<List<Boolean>> xzkbzList = new ArrayList<>();
    private List<List<String>> zzlxList = new ArrayList<>();//类型列表
    private List<List<Boolean>> zzlxbzList = new ArrayList<>();//类型标志
    private List<List<String>> bzjjList = new ArrayList<>();//播种季节列表
    /**
     * Season ids in the same row/column layout as bzjjList. The done button reads ids from here
     * for the cells flagged in bzjjbzList.
     */
    private List<List<Integer>> bzjjidList = new ArrayList<>();
    private List<List<Boolean>> bzjjbzList = new ArrayList<>();//播种季节标志
    private String xzzzStr = "";//已选类型字符串
    /**
     * Sent as "sowingSeasonIdList". While empty, the request carries an empty JSON array.
     */
    private List<Integer> xzjjArr = new ArrayList<>();//播种季节id list
    private List<String> xzzylxList = new ArrayList<>();//选择种子大类
    private List<Boolean> xzzylxbzList = new ArrayList<>();//选择种子大类标志
    private List<String> xzzyzlList = new ArrayList<>();//选择种子小类
    private List<Boolean> xzzyzlbzList = new ArrayList<>();//选择种子小类标志
    /**
     * Index 0 is always "全部" with id 0, added before the server entries. Index i here matches
     * index i in xlList, xlidList and xlbzList.
     */
    private List<String> lxList = new ArrayList<>();//种子大类
    private List<Integer> lxidList = new ArrayList<>();
    private List<Boolean> lxbzList = new ArrayList<>();//种子大类标志
    /**
     * xlList.get(i) holds the minor types under lxList.get(i). Every inner list starts with "全部"
     * and id 0, so picking that row sends a minor id of 0.
     */
    private List<List<String>> xlList = new ArrayList<>();//种子小类
    private List<List<Integer>> xlidList = new ArrayList<>();
    private List<List<Boolean>> xlbzList = new ArrayList<>();//种子小类标志
    /**
     * Tells the done, reset and grid-tap handlers which source lists the grid is editing. The
     * season tab sets it to 2.
     */
    private int xzkbz;//选择库标志。1：类型；2：播种季节
    /**
     * Sent as "majorCategories" and "minorCategories". Both start at 0, the id given to every "全部"
     * entry. They change only when a minor type row is tapped.
     */
    private int dlid = 0;
    private int xlid = 0;

    /**
     * The four sort option labels, with single-select flags kept in alertzhpxbzList at the same
     * indexes.
     */
    private List<String> alertzhpxList = new ArrayList<>();
    private List<Boolean> alertzhpxbzList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting a window feature is only accepted before content is added, so this call comes
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huafeizhongzinongyaoliebiao);

        new PublicClass();
        // Every request URL in this class is built from this value.
        fuwuqi_url = PublicClass.DHFUWUQI;

        biaotiText = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        biaotiText.setText("种子");
        blackImage = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);
        blackImage.setOnClickListener(this);
        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        blackView2 = (View) findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);
        dataList = new ArrayList<>();
        mListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_listView);

        // The adapter is handed dataList itself, so list refreshes only need notifyDataSetChanged.
        mAdapter = new ZhongZiLieBiaoBaseAdapter(ZhongZiLieBiaoActivity.this, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        fbButton = (Button) findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton);
        fbButton.setOnClickListener(this);

        zhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear);
        zhpxTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixutextview);
        zhpxImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixuimageview);
        lxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_leixinglinear);
        lxTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_leixingtextview);
        lxImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_leixingimageview);
        jjLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear);
        jjTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijietextview);
        jjImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijieimageview);

        lxTextView.setText("种子类型");
        jjTextView.setText("播种季节");
        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);

        alertzhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        alertzhpxListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        alertzhpxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(ZhongZiLieBiaoActivity.this,
                alertzhpxList, alertzhpxbzList);
        alertzhpxListView.setAdapter(alertzhpxAdapter);
        alertzhpxListView.setOnItemClickListener(this);
        // The order of these four labels sets the index that becomes zhpxNum and is sent as
        // "sortingRules".
        alertzhpxList.add("综合排序");
        alertzhpxList.add("价格升序");
        alertzhpxList.add("价格降序");
        alertzhpxList.add("店铺星级排序");
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);

        xzkLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertlinearlayout);
        xzkListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertlistview);
        // The last argument registers this activity as the receiver of hfzznySXClick for grid cell
        // taps.
        xzkAdapter = new HuaFeiZhongZiNongYaoShaiXuanBaseAdapter(ZhongZiLieBiaoActivity.this,
                xzkList, xzkbzList, ZhongZiLieBiaoActivity.this);
        xzkListView.setAdapter(xzkAdapter);
        xzkListView.setOnItemClickListener(this);
        xzkczbutton = (Button) findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertchongzhibutton);
        xzkwcbutton = (Button) findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertwanchengbutton);
        xzkczbutton.setOnClickListener(this);
        xzkwcbutton.setOnClickListener(this);

        xzlxLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglinearlayout);
        xzzylxListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview1);
        xzzyzlListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview2);
        xzzylxAdapter = new ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(ZhongZiLieBiaoActivity.this,
                xzzylxList, xzzylxbzList);
        xzzyzlAdapter = new ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(ZhongZiLieBiaoActivity.this,
                xzzyzlList, xzzyzlbzList);
        xzzylxListView.setAdapter(xzzylxAdapter);
        xzzyzlListView.setAdapter(xzzyzlAdapter);
        xzzylxListView.setOnItemClickListener(this);
        xzzyzlListView.setOnItemClickListener(this);

        // This starts the whole loading chain. Without a connection only a toast is shown, and the
        // list and every filter source stay empty.
        if (isNetConnected(ZhongZiLieBiaoActivity.this)) {
            httpBoZhongJiJie();
        } else {
            Toast.makeText(ZhongZiLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;
            case R.id.huafeizhongzinongyaoliebiao_fabubutton:
                // A non-empty stored login token opens the publish screen. Otherwise the user is
                // sent to the login screen first.
                String token = Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), ZhongZiLieBiaoActivity.this);
                if (!TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(ZhongZiLieBiaoActivity.this, FaBuZhongZiDongHaiActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(ZhongZiLieBiaoActivity.this, SheHuiHuaDengLuActivity.class));
                }
                break;
            case R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear:
                // Each tab branch paints its own tab green with a green triangle and resets the
                // other two tabs to grey, so exactly one tab looks active.
                zhpxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                lxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                jjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);

                // Only one popup is shown at a time. blackView2 acts as a dimming layer behind it
                // and closes it when tapped.
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();
                break;
            case R.id.huafeizhongzinongyaoliebiao_leixinglinear:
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
                xzkLinear.setVisibility(View.GONE);

                // The popup columns are rebuilt from the loaded type lists each time it opens.
                // Boolean values are copied; a major type tapped in the popup is also flagged in
                // lxbzList.
                xzzylxList.clear();
                xzzylxbzList.clear();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzylxList.addAll(lxList);
                xzzylxbzList.addAll(lxbzList);
                // Reopens with the first major type flagged in lxbzList and its minor types
                // loaded. If none is flagged, the right column stays empty until a major type is
                // tapped.
                if (lxbzList.contains(true)) {
                    int xz = lxbzList.indexOf(true);
                    xzzyzlList.addAll(xlList.get(xz));
                    xzzyzlbzList.addAll(xlbzList.get(xz));
                }

                blackView2.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlAdapter.notifyDataSetChanged();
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
                xzlxLinear.setVisibility(View.GONE);

                // Setting 2 makes the done, reset and grid-tap handlers work on the season lists.
                xzkbz = 2;
                xzkList.clear();
                xzkbzList.clear();
                // addAll copies references to the inner row lists, so a cell toggled through
                // xzkbzList changes bzjjbzList as well.
                xzkList.addAll(bzjjList);
                xzkbzList.addAll(bzjjbzList);

                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzkAdapter.notifyDataSetChanged();
                break;
            // Closes the grid and turns the current flags into request filters. It then clears the
            // visible list, shows the loading overlay, and fetches again.
            case R.id.huafeizhongzinongyaoliebiao_lxalertwanchengbutton:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                if (xzkbz == 1) {
                    // Flagged names are joined in row-major order with a comma before every name
                    // except the first. For example, flags on "a" and "c" give "a,c".
                    xzzzStr = "";
                    for (int i = 0; i < zzlxbzList.size(); i++) {
                        for (int j = 0; j < zzlxbzList.get(i).size(); j++) {
                            if (zzlxbzList.get(i).get(j)) {
                                if (xzzzStr.equals("")) {
                                    xzzzStr = zzlxList.get(i).get(j);
                                } else {
                                    xzzzStr += "," + zzlxList.get(i).get(j);
                                }
                            }
                        }
                    }
                    blackView.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);
                    // Clearing before the request keeps stale rows from showing under the overlay
                    // while the new page loads.
                    dataList.clear();
                    mAdapter.notifyDataSetChanged();
                    httpData();
                } else if (xzkbz == 2) {
                    xzjjArr.clear();
                    // Walks the grid row by row. For example, rows [[s1,s2,s3],[s4]] with flags
                    // [[F,T,F],[T]] give xzjjArr = [id of s2, id of s4].
                    for (int i = 0; i < bzjjbzList.size(); i++) {
                        for (int j = 0; j < bzjjbzList.get(i).size(); j++) {
                            if (bzjjbzList.get(i).get(j)) {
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
            // Reset only clears the flags and redraws the grid. The filter fields that get sent,
            // such as xzjjArr, stay as they were until done is pressed.
            case R.id.huafeizhongzinongyaoliebiao_lxalertchongzhibutton:
                xzkbzList.clear();
                if (xzkbz == 1) {
                    for (int i = 0; i < zzlxbzList.size(); i++) {
                        for (int j = 0; j < zzlxbzList.get(i).size(); j++) {
                            if (zzlxbzList.get(i).get(j)) {
                                zzlxbzList.get(i).set(j, false);
                            }
                        }
                    }
                    // Puts the now-cleared flag rows back into the list the adapter shows, since
                    // xzkbzList was emptied above.
                    xzkbzList.addAll(zzlxbzList);
                } else if (xzkbz == 2) {
                    for (int i = 0; i < bzjjbzList.size(); i++) {
                        for (int j = 0; j < bzjjbzList.get(i).size(); j++) {
                            if (bzjjbzList.get(i).get(j)) {
                                bzjjbzList.get(i).set(j, false);
                            }
                        }
                    }
                    xzkbzList.addAll(bzjjbzList);
                }
                xzkAdapter.notifyDataSetChanged();
                break;
            // Tapping the dimming layer closes whichever popup is open without changing filters or
            // reloading.
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                alertzhpxLinear.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The four ListViews share this listener, so the parent's id decides which branch runs.
        switch (parent.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_listView:
                intent = new Intent(ZhongZiLieBiaoActivity.this,
                        ZhongZiLieBiaoXiangQingActivity.class);
                // Index 7 is the product id and index 6 the photos string, both as text. "bz" is
                // set to "列表".
                intent.putExtra("id", dataList.get(position).get(7));
                intent.putExtra("bz", "列表");
                intent.putExtra("photos", dataList.get(position).get(6));
                startActivity(intent);
                break;
            case R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview:
                // Single selection: every flag is cleared before the tapped one is set. The chosen
                // sort applies at once with a fresh request.
                for (int i = 0; i < alertzhpxbzList.size(); i++) {
                    if (alertzhpxbzList.get(i)) {
                        alertzhpxbzList.set(i, false);
                    }
                }
                alertzhpxbzList.set(position, true);
                zhpxNum = position;
                alertzhpxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                httpData();
                break;
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview1:
                for (int i = 0; i < xzzylxbzList.size(); i++) {
                    if (xzzylxbzList.get(i)) {
                        xzzylxbzList.set(i, false);
                    }
                }
                // Both the popup's flag copy and lxbzList are updated, so reopening the popup
                // shows the same major type and its minor list.
                xzzylxbzList.set(position, true);
                for (int i = 0; i < lxbzList.size(); i++) {
                    lxbzList.set(i, i == position);
                }
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                // The right column is replaced with the minor types of the tapped major type,
                // using the same index as in xlList.
                xzzyzlList.addAll(xlList.get(position));
                xzzyzlbzList.addAll(xlbzList.get(position));
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview2:
                // Uses the flagged major type's index to look up both ids. For example, if major
                // type 2 has minor ids [0, 15, 16] and row 1 is tapped, xlid becomes 15 and dlid
                // becomes lxidList.get(2).
                int z = xzzylxbzList.indexOf(true);
                xlid = xlidList.get(z).get(position);
                dlid = lxidList.get(z);

                blackView2.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                httpData();
                break;
        }
    }

    @Override
    public void hfzznySXClick(int pos, int pos2) {
        if (xzkbzList.get(pos).get(pos2)) {//已选中，取消选中
            xzkbzList.get(pos).set(pos2, false);
            if (xzkbz == 1) {
                zzlxbzList.get(pos).set(pos2, false);
            } else if (xzkbz == 2) {
                bzjjbzList.get(pos).set(pos2, false);
            }
        } else {//未选中，设为选中
            xzkbzList.get(pos).set(pos2, true);
            if (xzkbz == 1) {
                zzlxbzList.get(pos).set(pos2, true);
            } else if (xzkbz == 2) {
                bzjjbzList.get(pos).set(pos2, true);
            }
        }

        xzkAdapter.notifyDataSetChanged();

    }

    //种子类型
    private void httpDaLeiXiaoLei() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = "";
                String page_url = fuwuqi_url + "api/commodity/seedsCategoriesList";
                HttpGetRequest getRequest = new HttpGetRequest(ZhongZiLieBiaoActivity.this);
                resultStr = getRequest.httpGetRequest(page_url);

                MyLog.e("tag", "结果:" + resultStr);
                if (resultStr == null || resultStr.length() == 0) {
                    handler_lx.sendEmptyMessage(0);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        JSONArray dataArr = jsonObject.getJSONArray("data");
                        // The leading "全部" major type gets its own one-entry minor list, so index
                        // 0 lines up across all four lists.
                        lxList.add("全部");
                        lxidList.add(0);
                        lxbzList.add(false);
                        List<String> tlStr = new ArrayList<>();
                        List<Integer> tlID = new ArrayList<>();
                        List<Boolean> tlbz = new ArrayList<>();
                        tlStr.add("全部");
                        tlID.add(0);
                        tlbz.add(false);
                        xlList.add(tlStr);
                        xlidList.add(tlID);
                        xlbzList.add(tlbz);
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject aObject = dataArr.getJSONObject(i);
                            String name = aObject.getString("name");
                            int id = aObject.getInt("id");
                            // A category without "child" still gets a minor list holding just
                            // "全部". This keeps xlList the same length as lxList.
                            if (aObject.has("child")) {
                                JSONArray chiArr = aObject.getJSONArray("child");
                                tlStr = new ArrayList<>();
                                tlID = new ArrayList<>();
                                tlbz = new ArrayList<>();
                                tlStr.add("全部");
                                tlID.add(0);
                                tlbz.add(false);
                                for (int j = 0; j < chiArr.length(); j++) {
                                    JSONObject bbObject = chiArr.getJSONObject(j);
                                    tlStr.add(bbObject.getString("name"));
                                    tlID.add(bbObject.getInt("id"));
                                    tlbz.add(false);
                                }
                                xlList.add(tlStr);
                                xlidList.add(tlID);
                                xlbzList.add(tlbz);
                            } else {
                                tlStr = new ArrayList<>();
                                tlID = new ArrayList<>();
                                tlbz = new ArrayList<>();
                                tlStr.add("全部");
                                tlID.add(0);
                                tlbz.add(false);
                                xlList.add(tlStr);
                                xlidList.add(tlID);
                                xlbzList.add(tlbz);
                            }
                            lxList.add(name);
                            lxidList.add(id);
                            lxbzList.add(false);
                        }
                        // Both branches move on to the list request, and so does a JSONException.
                        handler_lx.sendEmptyMessage(0);
                    } else {
                        handler_lx.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_lx.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Both Handlers are created while the activity's fields are set up on the main thread, so
     * their handleMessage runs there. handler_bzjj moves the chain on to the category request.
     */
    private Handler handler_bzjj = new Handler() {
        public void handleMessage(android.os.Message msg) {
            httpDaLeiXiaoLei();
        }
    };
    /**
     * The last link in the startup chain: once categories are handled, the list is fetched with
     * the default filters.
     */
    private Handler handler_lx = new Handler() {
        public void handleMessage(android.os.Message msg) {
            httpData();
        }
    };

    //播种季节
    private void httpBoZhongJiJie() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = "";
                String page_url = fuwuqi_url + "api/common/confSeeds";
                HttpGetRequest getRequest = new HttpGetRequest(ZhongZiLieBiaoActivity.this);
                resultStr = getRequest.httpGetRequest(page_url);

                com.torrolor.other.MyLog.e("tag", "结果:" + resultStr);
                if (resultStr == null || resultStr.length() == 0) {
                    handler_bzjj.sendEmptyMessage(0);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        if (dataObj.has("sowingSeasonList") && !dataObj.isNull("sowingSeasonList")) {
                            JSONArray listArr = dataObj.getJSONArray("sowingSeasonList");
                            // 每行三个季节
                            for (int i = 0; i < listArr.length(); ) {
                                // The inner loop advances i, so the outer loop needs no step. For
                                // example, 7 seasons give bounds 3, 6, then 9 capped to 7, which
                                // makes rows of 3, 3 and 1.
                                int ir = i + 3;
                                if (ir >= listArr.length()) ir = listArr.length();
                                List<String> bzjList = new ArrayList<>();
                                // These locals share names with the fields, which is why the adds
                                // below qualify the fields with ZhongZiLieBiaoActivity.this.
                                List<Integer> bzjjidList = new ArrayList<>();
                                List<Boolean> bzjjbzList = new ArrayList<>();
                                for (; i < ir; i++) {
                                    JSONObject aObject = listArr.getJSONObject(i);
                                    bzjList.add(aObject.getString("name"));
                                    bzjjidList.add(aObject.getInt("id"));
                                    bzjjbzList.add(false);
                                }
                                ZhongZiLieBiaoActivity.this.bzjjList.add(bzjList);
                                ZhongZiLieBiaoActivity.this.bzjjidList.add(bzjjidList);
                                ZhongZiLieBiaoActivity.this.bzjjbzList.add(bzjjbzList);
                            }
                        }
                        handler_bzjj.sendEmptyMessage(0);
                    } else {
                        handler_bzjj.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_bzjj.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 联网查询列表数据
     */
    private void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = "";
                String page_url = fuwuqi_url + "api/commodity/app/seeds/list";

                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("sortingRules", zhpxNum + "");
                    jsonBody.put("majorCategories", dlid);
                    jsonBody.put("minorCategories", xlid);
                    // A JSONArray is built from the id list, so the server receives a JSON array
                    // of numbers.
                    jsonBody.put("sowingSeasonIdList", new JSONArray(xzjjArr));
                    // The saved location string is read through SPUtils, with "" as the default
                    // when nothing is stored.
                    jsonBody.put("param", SPUtils.get(ZhongZiLieBiaoActivity.this, PublicClass.LOCATION, ""));

                    HttpPostNewRequest postRequest = new HttpPostNewRequest(ZhongZiLieBiaoActivity.this);
                    resultStr = postRequest.httpPostRequest(page_url, jsonBody);

                    com.torrolor.other.MyLog.e("tag", "结果2:" + resultStr);

                    if (resultStr == null || resultStr.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(resultStr);
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        JSONArray dataArr = jsonObject.getJSONArray("data");
                        List<List<String>> rows = new ArrayList<>();
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject listObject = dataArr.getJSONObject(i);
                            List<String> list = new ArrayList<>();
                            list.add(listObject.getString("title"));
                            list.add(listObject.getString("livespan"));
                            list.add(listObject.getString("packageMethod"));
                            // The price is read as a double and turned into text, so a price of 12
                            // shows as "12.0".
                            list.add(listObject.getDouble("unitPrice") + "");
                            list.add(listObject.getString("createTime"));
                            list.add(listObject.getString("shopName"));
                            list.add(listObject.getString("photos"));
                            list.add(listObject.getInt("id") + "");
                            // Rows are collected on this worker thread. handler_suc puts them into
                            // dataList and notifies the adapter on the main thread.
                            rows.add(list);
                        }

                        Message sucMsg = new Message();
                        // The parsed rows travel as the message object. They are kept apart from
                        // dataList until handler_suc runs on the main thread.
                        sucMsg.obj = rows;
                        handler_suc.sendMessage(sucMsg);
                    } else {
                        Message msg = new Message();
                        // A reply without "message" makes getString throw. That exception is
                        // caught below, where the server error toast is shown instead.
                        msg.obj = jsonObject.getString("message");
                        handler_fail.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Empty or unreadable server reply: toast and hide the loading overlay.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhongZiLieBiaoActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Hides the loading overlay and shows the server's own message text as a toast.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String) msg.obj;
            Toast.makeText(ZhongZiLieBiaoActivity.this, str, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * This is the only place the list is refilled and redrawn.
     */
    private Handler handler_suc = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            dataList.clear();
            // The cast matches the List<List<String>> that httpData puts in msg.obj. Clearing
            // first replaces the old rows instead of adding to them.
            dataList.addAll((List<List<String>>) msg.obj);
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 判断是否有网络连接
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
