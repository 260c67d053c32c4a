/*
 * Shows a pesticide product list that can be sorted and filtered, with data fetched from the
 * server. onCreate wires the views and, if a network is up, httpNongYaoLeiXing loads the type and
 * brand options on a worker thread. It then posts handler_zzlx, which starts httpData for the
 * product list on each outcome shown. The header tabs open either a four-entry sort list or a
 * shared check-box dialog, and xzkbz (1 for types, 2 for brands) decides which option lists that
 * dialog reads and writes. Picking a sort entry or pressing the dialog's done button stores the
 * choice in zhpxNum, xzzzArr or xzjjArr and reloads through httpData. That result reaches the
 * screen only through handler_suc, handler_null or handler_fail on the main thread.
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
import com.dalterix.adapter.HuaFeiZhongZiNongYaoShaiXuanBaseAdapter;
import com.dalterix.adapter.NongYaoLieBiaoBaseAdapter;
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
 * 农药列表
 */
public class NongYaoLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener, HuaFeiZhongZiNongYaoShaiXuanBaseAdapter.HuaFeiZhongZiNongYaoShaiXuanListener {

    /**
     * Server base address. Request paths such as "api/common/confPesticides" are appended to it
     * directly, with no separator added between them.
     */
    private String fuwuqi_url;
    private TextView biaotiText;
    private ImageView blackImage;


    /**
     * blackView and proBar together form the loading overlay shown while httpData runs. blackView2
     * is the dim layer behind the sort and filter dialogs, and tapping it closes both.
     */
    private View blackView;
    private View blackView2;
    private ProgressBar proBar;


    /**
     * Holds one row per product, each with nine strings in a fixed order: title, type, toxicity,
     * dosage form, unit price, creation time, shop name, photos, id. onItemClick reads indices 7
     * and 8, so this order must stay in step with httpData.
     */
    private List<List<String>> dataList;
    private ListView mListView;
    private NongYaoLieBiaoBaseAdapter mAdapter;
    private Button fbButton;

    private LinearLayout zhpxLinear;
    private TextView zhpxTextView;
    private ImageView zhpxImageView;
    private LinearLayout lxLinear;
    private TextView lxTextView;
    private ImageView lxImageView;
    private LinearLayout jjLinear;
    private TextView jjTextView;
    private ImageView jjImageView;


    /**
     * These are the backing lists of the shared filter dialog. Opening a tab refills their outer
     * lists from the type or brand lists, but the inner lists stay the same objects. So a toggle
     * here also changes zzlxbzList or bzjjbzList.
     */
    private List<List<String>> xzkList = new ArrayList<>();
    private List<List<Boolean>> xzkbzList = new ArrayList<>();
    /**
     * Type options in rows of up to three, kept as names, ids and check flags. All three lists
     * have the same shape, so one (group, child) pair indexes each of them. The bzjj lists hold
     * brands the same way.
     */
    private List<List<String>> zzlxList = new ArrayList<>();
    private List<List<Integer>> zzlxidList = new ArrayList<>();
    private List<List<Boolean>> zzlxbzList = new ArrayList<>();
    private List<List<String>> bzjjList = new ArrayList<>();
    private List<List<Integer>> bzjjidList = new ArrayList<>();
    private List<List<Boolean>> bzjjbzList = new ArrayList<>();

    /**
     * Ids of the checked types and brands that httpData sends, rebuilt only when the done button
     * is pressed. xzkbz is 0 until a tab is opened, then 1 for types or 2 for brands.
     */
    private List<Integer> xzzzArr = new ArrayList<>();
    private List<Integer> xzjjArr = new ArrayList<>();
    private int xzkbz;

    private HuaFeiZhongZiNongYaoShaiXuanBaseAdapter xzkAdapter;

    private LinearLayout xzkLinear;
    private ListView xzkListView;

    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter alertzhpxAdapter;
    private LinearLayout alertzhpxLinear;
    private ListView alertzhpxListView;
    private Button xzkczbutton;
    private Button xzkwcbutton;

    /**
     * Sort entries and their one-of flags. The chosen position becomes zhpxNum and is sent as
     * sortingRules.
     */
    private List<String> alertzhpxList = new ArrayList<>();
    private List<Boolean> alertzhpxbzList = new ArrayList<>();
    private int zhpxNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView; calling it afterwards makes
        // Android throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huafeizhongzinongyaoliebiao);

        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.DHFUWUQI;
        biaotiText = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        biaotiText.setText("农药");

        blackImage = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);
        blackImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        blackView2 = findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);

        // dataList is cleared and refilled in place and never reassigned. Every change to it is
        // followed by mAdapter.notifyDataSetChanged.
        dataList = new ArrayList<>();
        List<String> imgPaths = new ArrayList<>();

        mListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        mAdapter = new NongYaoLieBiaoBaseAdapter(this, dataList);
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
        lxTextView.setText("农药类型");
        jjTextView.setText("品牌");


        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);

        alertzhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        alertzhpxListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        alertzhpxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, alertzhpxList, alertzhpxbzList);
        alertzhpxListView.setAdapter(alertzhpxAdapter);
        alertzhpxListView.setOnItemClickListener(this);

        // The positions 0 to 3 of these entries are exactly what zhpxNum and sortingRules carry.
        // Reordering them changes the value the server receives for each label.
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

        // The activity is passed as this adapter's HuaFeiZhongZiNongYaoShaiXuanListener.
        // onItemClick has no case for this list's id, so plain item clicks on it do nothing.
        xzkAdapter = new HuaFeiZhongZiNongYaoShaiXuanBaseAdapter(this, xzkList, xzkbzList, this);
        xzkListView.setAdapter(xzkAdapter);
        xzkListView.setOnItemClickListener(this);
        xzkczbutton = (Button) findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertchongzhibutton);
        xzkwcbutton = (Button) findViewById(R.id.huafeizhongzinongyaoliebiao_lxalertwanchengbutton);
        xzkczbutton.setOnClickListener(this);
        xzkwcbutton.setOnClickListener(this);


        // With no network, neither request starts and the list stays empty. With one, the option
        // load chains into the first product load.
        if (!isNetConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            httpNongYaoLeiXing();//农药类型
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;

            // Closes whichever dialog is open without applying it. Boxes toggled meanwhile keep
            // their state, but the id lists are not rebuilt and the list is not reloaded.
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                alertzhpxLinear.setVisibility(View.GONE);
                break;

            // A null or empty saved token opens the login screen; any other value opens the
            // publishing screen.
            case R.id.huafeizhongzinongyaoliebiao_fabubutton://发布
                String stokenid = Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), this);
                if (TextUtils.isEmpty(stokenid)) {
                    startActivity(new Intent(this, SheHuiHuaDengLuActivity.class));
                } else {
                    startActivity(new Intent(this, FaBuNongYaoDongHaiActivity.class));

                }
                break;


            // Colours this tab green with the green arrow and greys the other two. It also closes
            // the filter dialog and shows the sort list over the dim layer.
            case R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear://综合排序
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

            case R.id.huafeizhongzinongyaoliebiao_leixinglinear://类型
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

                // Tells reset, done and hfzznySXClick to work on the zzlx lists while the dialog
                // shows types.
                xzkbz = 1;

                // Only the outer lists are replaced, so checks already stored in zzlxbzList appear
                // ticked when the dialog opens.
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(zzlxList);
                xzkbzList.addAll(zzlxbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzkAdapter.notifyDataSetChanged();
                break;

            case R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear://品牌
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

                // Tells reset, done and hfzznySXClick to work on the bzjj lists while the dialog
                // shows brands.
                xzkbz = 2;

                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(bzjjList);
                xzkbzList.addAll(bzjjbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzkAdapter.notifyDataSetChanged();
                break;

            case R.id.huafeizhongzinongyaoliebiao_lxalertchongzhibutton://农药类型重置
                // Unticks every box in the current category, then re-adds the same inner lists so
                // the dialog redraws them. xzzzArr, xzjjArr and the product list stay as they are
                // until done is pressed.
                xzkbzList.clear();


                if (xzkbz == 1) {
                    for (int i = 0; i < zzlxbzList.size(); i++) {
                        for (int j = 0; j < zzlxbzList.get(i).size(); j++) {
                            if (zzlxbzList.get(i).get(j)) { //被选中了
                                zzlxbzList.get(i).set(j, false);
                            }

                        }
                    }
                    xzkbzList.addAll(zzlxbzList);
                } else if (xzkbz == 2) {//品牌
                    for (int i = 0; i < bzjjbzList.size(); i++) {
                        for (int j = 0; j < bzjjbzList.get(i).size(); j++) {
                            if (bzjjbzList.get(i).get(j)) { //被选中了
                                bzjjbzList.get(i).set(j, false);
                            }
                        }
                    }
                    xzkbzList.addAll(bzjjbzList);
                }
                xzkAdapter.notifyDataSetChanged();

                break;

            // The dialog is closed before the request, and the full-screen spinner stays up until
            // handler_suc, handler_null or handler_fail hides it.
            case R.id.huafeizhongzinongyaoliebiao_lxalertwanchengbutton://农药类型完成
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);

                // Rebuilds the id list from the flags using the same (group, child) indices.
                // Ticking the third box of the second row, for example, adds
                // zzlxidList.get(1).get(2), the sixth entry of typeList. Only the shown category
                // is rebuilt; httpData still sends the other category's last ids as well.
                if (xzkbz == 1) {
                    xzzzArr.clear();
                    for (int i = 0; i < zzlxbzList.size(); i++) {
                        for (int j = 0; j < zzlxbzList.get(i).size(); j++) {
                            if (zzlxbzList.get(i).get(j)) { //被选中了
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

                } else if (xzkbz == 2) {//品牌完成
                    // Same rebuild for brands, reading bzjjidList with the flags of bzjjbzList.
                    xzjjArr.clear();
                    for (int i = 0; i < bzjjbzList.size(); i++) {
                        for (int j = 0; j < bzjjbzList.get(i).size(); j++) {
                            if (bzjjbzList.get(i).get(j)) { //被选中了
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
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Both the sort list and the product list report clicks here and are told apart by the
        // view id.
        switch (adapterView.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview:
                // Clears the previous mark so only one sort entry is set, then reloads with the
                // new position. Position 2, for instance, is sent as sortingRules "2".
                for (int j = 0; j < alertzhpxbzList.size(); j++) {
                    if (alertzhpxbzList.get(j)) {
                        alertzhpxbzList.set(j, false);
                    }
                }

                alertzhpxbzList.set(i, true);
                zhpxNum = i;
                alertzhpxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                httpData();
                break;

            // Passes the id from row index 8 and the photos string from index 7 to the detail
            // screen, with the fixed value "列表" under "bz".
            case R.id.huafeizhongzinongyaoliebiao_listView:
                Intent intent = new Intent(this, NongYaoLieBiaoXiangQingActivity.class);
                intent.putExtra("id", dataList.get(i).get(8));
                intent.putExtra("bz", "列表");
                intent.putExtra("photos", dataList.get(i).get(7));
                startActivity(intent);
                break;
        }

    }

    /**
     * Flips the check at (group, child) in the dialog list and copies the new value into the type
     * or brand flags chosen by xzkbz. Because the inner lists are shared, both writes land on the
     * same Boolean list. Nothing is requested until the done button is pressed.
     */
    @Override
    public void hfzznySXClick(int group, int child) {
        if (xzkbzList.get(group).get(child)) {
            xzkbzList.get(group).set(child, false);
            if (xzkbz == 1) {
                zzlxbzList.get(group).set(child, false);
            } else if (xzkbz == 2) {
                bzjjbzList.get(group).set(child, false);
            }
        } else {
            xzkbzList.get(group).set(child, true);
            if (xzkbz == 1) {
                zzlxbzList.get(group).set(child, true);
            } else if (xzkbz == 2) {
                bzjjbzList.get(group).set(child, true);
            }
        }
        xzkAdapter.notifyDataSetChanged();

    }


    /**
     * httpNongYaoLeiXing posts this on success, on an empty reply, when data is missing and on a
     * parse error. So the product list loads even when the options fail. It is created with the
     * activity on the main thread, and httpData then starts its own worker.
     */
    private Handler handler_zzlx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            httpData();
        }
    };

    /**
     * Posted when the product request returns nothing or cannot be read.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the overlay is hidden; the rows were cleared before the request, so the list
            // stays empty.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongYaoLieBiaoActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * msg.obj carries the server's own message text, sent when the reply parses but has no data.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String sfail = (String) msg.obj;
            Toast.makeText(NongYaoLieBiaoActivity.this, sfail, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * The only place where the rows are put into the list and the adapter is refreshed after a
     * load.
     */
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Each success replaces the whole list with the rows built in httpData, so if loads
            // overlap, the reply handled last is what shows.
            dataList.clear();
            dataList.addAll((List<List<String>>) msg.obj);
            mAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 网络请求2种类型
     */
    private void httpNongYaoLeiXing() {
        // The request blocks, so it runs on a worker thread. Its results go only into the option
        // lists, which the main thread reads after handler_zzlx arrives.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String spath = fuwuqi_url + "api/common/confPesticides";

                HttpGetRequest httpGetRequest = new HttpGetRequest(NongYaoLieBiaoActivity.this);
                String sresult = httpGetRequest.httpGetRequest(spath);
                MyLog.e("tag", "结果:" + sresult);

                // A null or empty reply still posts handler_zzlx, so the product load goes ahead
                // with empty dialogs.
                if (sresult == null || sresult.length() == 0) {
                    handler_zzlx.sendEmptyMessage(0);//网络请求失败
                } else {
                    try {
                        JSONObject jb = new JSONObject(sresult);
                        if (jb.has("data") && !jb.isNull("data")) {
                            JSONObject jbdata = jb.getJSONObject("data");
                            if (jbdata.has("typeList") && !jbdata.isNull("typeList")) {
                                JSONArray jaSpeciesList = jbdata.getJSONArray("typeList");
                                // Groups types into rows of three, where j ends each slice and is
                                // capped at the array length. With seven entries the slices are
                                // 0-3, 3-6 and 6-7, giving rows of 3, 3 and 1. Names, ids and
                                // false flags are added in step, so the three lists keep one
                                // shape.
                                for (int i = 0; i < jaSpeciesList.length(); ) {
                                    int j = 0;
                                    j = i + 3;
                                    if (j >= jaSpeciesList.length()) {
                                        j = jaSpeciesList.length();
                                    }

                                    List<String> ls = new ArrayList<>();
                                    List<Integer> li = new ArrayList<>();
                                    List<Boolean> lb = new ArrayList<>();
                                    for (int z = i; z < j; z++) {
                                        JSONObject j_things = jaSpeciesList.getJSONObject(z);
                                        ls.add(j_things.getString("name"));
                                        li.add(j_things.getInt("id"));
                                        lb.add(false);
                                    }

                                    // These lists are appended and never cleared. This method is
                                    // only called from onCreate.
                                    zzlxList.add(ls);
                                    zzlxidList.add(li);
                                    zzlxbzList.add(lb);

                                    i = j;
                                }
                            }

                            // Brands are split into rows of three the same way. A missing typeList
                            // or brandList just leaves that dialog empty.
                            if (jbdata.has("brandList") && !jbdata.isNull("brandList")) {
                                JSONArray jaSpeciesList = jbdata.getJSONArray("brandList");
                                for (int i = 0; i < jaSpeciesList.length(); ) {
                                    int j = 0;
                                    j = i + 3;
                                    if (j >= jaSpeciesList.length()) {
                                        j = jaSpeciesList.length();
                                    }

                                    List<String> ls = new ArrayList<>();
                                    List<Integer> li = new ArrayList<>();
                                    List<Boolean> lb = new ArrayList<>();
                                    for (int z = i; z < j; z++) {
                                        JSONObject j_things = jaSpeciesList.getJSONObject(z);
                                        ls.add(j_things.getString("name"));
                                        li.add(j_things.getInt("id"));
                                        lb.add(false);
                                    }

                                    bzjjList.add(ls);
                                    bzjjidList.add(li);
                                    bzjjbzList.add(lb);

                                    i = j;
                                }
                            }
                            handler_zzlx.sendEmptyMessage(0);


                        } else {//没有data
                            handler_zzlx.sendEmptyMessage(0);
                        }


                    } catch (JSONException e) {
                        // A malformed reply, or an entry with no name or id, ends up here. Rows
                        // completed before the error stay in the lists, and the row being built is
                        // dropped.
                        e.printStackTrace();
                        handler_zzlx.sendEmptyMessage(0);
                    }

                }
            }
        }).start();
    }


    /**
     * 网络请求
     */
    private void httpData() {
        // zhpxNum, xzzzArr and xzjjArr are read on the worker thread when it runs, so each caller
        // sets them before calling this method.
        new Thread(new Runnable() {

            @Override
            public void run() {

                String spath = fuwuqi_url + "api/commodity/app/pesticides/list";

                try {
                    // The body holds the sort position as text, the two id arrays (empty when
                    // nothing is ticked) and the saved location under "param", with "" passed as
                    // the default.
                    JSONObject jHttp = new JSONObject();
                    jHttp.put("sortingRules", zhpxNum + "");//排序规则:排序列表的选中位置

                    JSONArray jaary_yw = new JSONArray(xzzzArr);
                    jHttp.put("pestTypeIdArray", jaary_yw);//农药类型:集合

                    JSONArray jaary_jj = new JSONArray(xzjjArr);
                    jHttp.put("brandIdArray", jaary_jj);//品牌:集合
                    jHttp.put("param", SPUtils.get(NongYaoLieBiaoActivity.this, PublicClass.LOCATION, ""));
                    HttpPostNewRequest httpPostNewRequest = new HttpPostNewRequest(NongYaoLieBiaoActivity.this);
                    String sresult = httpPostNewRequest.httpPostRequest(spath, jHttp);
                    MyLog.e("tag", "结果:" + sresult);
                    // A null or empty reply ends in handler_null, as a parse failure below does.
                    if (sresult == null || sresult.length() == 0) {
                        handler_null.sendEmptyMessage(0);//网络请求失败
                    } else {
                        JSONObject jb = new JSONObject(sresult);
                        if (jb.has("data") && !jb.isNull("data")) {
                            JSONArray jaSpeciesList = jb.getJSONArray("data");
                            List<List<String>> rows = new ArrayList<>();
                            for (int i = 0; i < jaSpeciesList.length(); i++) {
                                JSONObject j_things = jaSpeciesList.getJSONObject(i);
                                List<String> things = new ArrayList<>();
                                things.add(j_things.getString("title"));//标题
                                things.add(j_things.getString("pestType"));//农药类型
                                things.add(j_things.getString("toxicity"));//毒性
                                things.add(j_things.getString("dosageForm"));//剂型

                                // The price is read as a double and concatenated into text, so 12
                                // becomes "12.0" and 12.5 stays "12.5".
                                double d = j_things.getDouble("unitPrice");//单价
                                things.add(d + "");
                                things.add(j_things.getString("createTime"));//创建时间
                                things.add(j_things.getString("shopName"));//店铺名称
                                things.add(j_things.getString("photos"));//照片
                                things.add(j_things.getInt("id") + "");//农药id
                                // Rows are collected on the worker thread and put into dataList
                                // only in handler_suc.
                                rows.add(things);
                            }
                            // The rows go over whole in msg.obj. An empty data array still counts
                            // as success and leaves the list empty.
                            Message sucMsg = new Message();
                            sucMsg.obj = rows;
                            handler_suc.sendMessage(sucMsg);

                        } else {//没有data
                            Message msg = new Message();
                            // The server's message text becomes the toast. If the key is absent,
                            // getString throws and the catch below handles it with the server
                            // error toast.
                            msg.obj = jb.getString("message");
                            handler_fail.sendMessage(msg);
                        }


                    }

                } catch (JSONException e) {
                    // A JSONException while building the body, parsing the reply or reading any
                    // field of any item drops the whole reply, so no rows from it are shown.
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 判断网络连接是否已开
     * true 已打开  false 未打开
     */
    public boolean isNetConnected(Context context) {
        // Returns true only when a context is given and the active network is both connected and
        // available. A null context or no active network gives false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return ni.isAvailable();
            }
        }
        return false;
    }

}
