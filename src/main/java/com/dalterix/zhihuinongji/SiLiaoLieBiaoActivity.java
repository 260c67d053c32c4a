/*
 * Shows a filterable list of feed products loaded from a server, with a publish button that sends
 * the user to login or to a publish screen. After a connectivity check, onCreate starts a chain of
 * worker-thread requests: raw material types, then major and minor categories, then the product
 * list, each step started by the previous step's handler. Three filter bars open either a
 * single-column pop-up, whose meaning is chosen by xzlxbz (sort order or raw material type), or a
 * two-column category picker. Each pick stores an id and calls httpData again, which sends all
 * four ids together. Results come back through Handler messages so that views and dataList are
 * updated on the main thread. Selection state lives in Boolean lists kept parallel by index to the
 * label and id lists.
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
import com.dalterix.adapter.SiLiaoLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.HttpGetRequest;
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
 * Every click, for the back arrow, the dim layer, the publish button and the three filter bars,
 * goes through onClick. Every item click, for the product list and the three picker lists, goes
 * through onItemClick. Both dispatch on the view id.
 */
public class SiLiaoLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private View blackView, blackView2;
    private ProgressBar proBar;//进度条

    private ListView mListView;
    private Button fbButton;
    /**
     * Each row holds six strings built in httpData: 0 title, 1 unit price, 2 create time, 3 shop
     * name, 4 photos, 5 id. onItemClick reads indexes 4 and 5.
     */
    private List<List<String>> dataList;
    private SiLiaoLieBiaoBaseAdapter mAdapter;

    private LinearLayout zhpxLinear, jjLinear, lxLinear;
    private ImageView zhpxImageView, jjImageView, lxImageView;
    private TextView zhpxTextView, jjTextView, lxTextView;

    private LinearLayout xzkLinear;//选择框
    private ListView xzkListView;//选择框内的exwListView
    /**
     * xzkList and xzkbzList back the single-column pop-up and are refilled on each open, from
     * znpxList/znpxbzList or from zysjList/zysjbzList, so the pop-up shows a copy of the flags as
     * they were when it opened.
     */
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;
    private List<String> xzkList = new ArrayList<>();
    private List<Boolean> xzkbzList = new ArrayList<>();

    /**
     * The index of a label in this list becomes zhpxid and is sent as sortingRules.
     */
    private List<String> znpxList = new ArrayList<>();
    private List<Boolean> znpxbzList = new ArrayList<>();
    /**
     * zysjList, zysjidList and zysjbzList are parallel by index and are filled from
     * rawMaterialTypeList.
     */
    private List<String> zysjList = new ArrayList<>();//原料种类
    private List<Integer> zysjidList = new ArrayList<>();
    private List<Boolean> zysjbzList = new ArrayList<>();

    private String fuwuqi_url;
    /**
     * Only the pop-up item click reads this value, and any value other than 1 is handled as the
     * raw material branch.
     */
    private int xzlxbz;//当此编号==1时，为综合排序下的列表；2为原料种类下的列表
    /**
     * All four ids start at 0, the same id the "全部" entries carry, so the first request and any
     * "全部" pick send 0 for that filter.
     */
    private int zhpxid = 0;//排序
    private int ylzlid = 0;//原料种类id
    private int dlid = 0;//大类id
    private int xlid = 0;//小类id

    private LinearLayout xzlxLinear;//大类小类
    private ListView xzzylxListView;//大类
    private ListView xzzyzlListView;//小类
    private ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter xzzylxAdapter;
    private ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter xzzyzlAdapter;

    /**
     * These four lists back the two columns of the category picker and are refilled from lxList
     * and xlList whenever the type bar is clicked.
     */
    private List<String> xzzylxList = new ArrayList<>();
    private List<Boolean> xzzylxbzList = new ArrayList<>();
    private List<String> xzzyzlList = new ArrayList<>();
    private List<Boolean> xzzyzlbzList = new ArrayList<>();
    /**
     * lxList, lxidList and lxbzList hold major categories. xlList, xlidList and xlbzList hold one
     * inner list per major category at the same index, and each inner list starts with "全部" and id
     * 0.
     */
    private List<String> lxList = new ArrayList<>();
    private List<Integer> lxidList = new ArrayList<>();
    private List<Boolean> lxbzList = new ArrayList<>();
    private List<List<String>> xlList = new ArrayList<>();
    private List<List<Integer>> xlidList = new ArrayList<>();
    private List<List<Boolean>> xlbzList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huafeizhongzinongyaoliebiao);

        PublicClass pub = new PublicClass();
        // The three endpoints requested by this screen are all appended to this base address.
        fuwuqi_url = pub.DHFUWUQI;

        biaotiText = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        biaotiText.setText("饲料");

        blackImage = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        blackView2 = findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);

        // dataList is only changed in place, with clear or addAll followed by
        // notifyDataSetChanged, and is never reassigned after the adapter receives it.
        dataList = new ArrayList<List<String>>();
        mListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        mAdapter = new SiLiaoLieBiaoBaseAdapter(this, dataList);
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

        // The shared layout is relabelled here: the middle bar becomes feed type and opens the
        // category picker, and the right bar becomes raw material type and opens the pop-up.
        lxTextView.setText("饲料类型");
        jjTextView.setText("原料种类");
        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);

        xzkLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        xzkListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        // Rows clicked in this pop-up mean a sort order or a raw material type, depending on
        // xzlxbz at the time of the click.
        xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, xzkList, xzkbzList);
        xzkListView.setAdapter(xzlbAdapter);
        xzkListView.setOnItemClickListener(this);

        // There are four labels and four false flags. The counts must match, because onItemClick
        // sets znpxbzList at the clicked position.
        znpxList.add("智能排序");
        znpxList.add("价格升序");
        znpxList.add("价格降序");
        znpxList.add("店铺星级排序");
        znpxbzList.add(false);
        znpxbzList.add(false);
        znpxbzList.add(false);
        znpxbzList.add(false);

        xzlxLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglinearlayout);
        xzzylxListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview1);
        xzzyzlListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview2);
        xzzylxAdapter = new ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(this, xzzylxList, xzzylxbzList);
        xzzyzlAdapter = new ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(this, xzzyzlList, xzzyzlbzList);
        xzzylxListView.setAdapter(xzzylxAdapter);
        xzzyzlListView.setAdapter(xzzyzlAdapter);
        xzzylxListView.setOnItemClickListener(this);
        xzzyzlListView.setOnItemClickListener(this);

        // Without a network a toast is shown and no request starts. The product list, the category
        // lists and the raw material lists then all stay empty.
        boolean is = isNetConnected(SiLiaoLieBiaoActivity.this);
        if (!is) {
            Toast.makeText(SiLiaoLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Each step's handler launches the next request, so the category and material lists are
        // filled before the first product request is sent.
        httpYuanLiaoZhongLei();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;
            // Tapping the dim layer closes both pickers without changing any filter or sending a
            // request.
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                break;
            case R.id.huafeizhongzinongyaoliebiao_fabubutton:
                //发布饲料
                String token = Util.getPreference(ShhfwShareStore.用户登录信息token.getValue(), SiLiaoLieBiaoActivity.this);
                if (TextUtils.isEmpty(token)) {
                    startActivity(new Intent(SiLiaoLieBiaoActivity.this, SheHuiHuaDengLuActivity.class));
                } else {
                    startActivity(new Intent(SiLiaoLieBiaoActivity.this, FaBuSiLiaoDongHaiActivity.class));
                }
                break;
            // The clicked bar turns green with a green arrow and the other two turn gray. Setting
            // xzlxbz to 1 makes pop-up clicks update the sort order.
            case R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear:
                zhpxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                lxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                jjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);
                xzlxLinear.setVisibility(View.GONE);
                xzlxbz = 1;
                // The pop-up lists are cleared before copying, so labels from the raw material
                // mode never remain mixed in.
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(znpxList);
                xzkbzList.addAll(znpxbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzlbAdapter.notifyDataSetChanged();
                break;
            // This bar closes the single-column pop-up and opens the two-column category picker
            // instead.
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

                xzkLinear.setVisibility(View.GONE);
                xzzylxList.clear();
                xzzylxbzList.clear();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzylxList.addAll(lxList);
                xzzylxbzList.addAll(lxbzList);
                // If a major category was flagged earlier, the first true index in lxbzList
                // reopens its subcategory column. For example, lxbzList [false, true, false] loads
                // xlList.get(1). With no flag set, the right column stays empty.
                if (lxbzList.contains(true)) {
                    xzzyzlList.addAll(xlList.get(lxbzList.indexOf(true)));
                    xzzyzlbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
                }
                blackView2.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            // Setting xzlxbz to 2 makes the next pop-up click set ylzlid instead of zhpxid.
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
                xzlxLinear.setVisibility(View.GONE);
                xzlxbz = 2;
                xzkList.clear();
                xzkbzList.clear();
                xzkList.addAll(zysjList);
                xzkbzList.addAll(zysjbzList);
                blackView2.setVisibility(View.VISIBLE);
                xzkLinear.setVisibility(View.VISIBLE);
                xzlbAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // A product row opens the detail screen, passing row index 5 as "id", index 4 as
            // "photos" and the fixed "bz" value.
            case R.id.huafeizhongzinongyaoliebiao_listView:
                Intent intent1 = new Intent(SiLiaoLieBiaoActivity.this, SiLiaoLieBiaoXiangQingActivity.class);
                intent1.putExtra("id", dataList.get(position).get(5));
                intent1.putExtra("bz", "列表");
                intent1.putExtra("photos", dataList.get(position).get(4));
                startActivity(intent1);
                break;
            case R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview:
                // Every flag is cleared before the picked one is set, so exactly one is true.
                // zhpxid is the row position: picking "价格降序" at position 2 sends sortingRules=2.
                if (xzlxbz == 1) {
                    for (int i = 0; i < znpxbzList.size(); i++) {
                        if (znpxbzList.get(i)) {
                            znpxbzList.set(i, false);
                        }
                    }
                    znpxbzList.set(position, true);
                    zhpxid = position;
                } else {
                    // The pop-up rows are a same-order copy of zysjList, so the position indexes
                    // zysjidList directly. Position 0 gives the id of the first material returned
                    // by the server.
                    for (int i = 0; i < zysjbzList.size(); i++) {
                        if (zysjbzList.get(i)) {
                            zysjbzList.set(i, false);
                        }
                    }
                    zysjbzList.set(position, true);
                    ylzlid = zysjidList.get(position);
                }
                xzkLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                // The dim layer and spinner stay up until handler_suc, handler_null or handler_fail
                // hides them.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // Rows from the previous filter are dropped before httpData loads the new
                // results.
                dataList.clear();
                mAdapter.notifyDataSetChanged();
                // The other three ids keep their earlier values, so a new sort order is combined
                // with any category or material already chosen.
                httpData();
                break;
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview1:
                // Flags in the left column are cleared so only the newly picked major category is
                // highlighted.
                for (int i = 0; i < xzzylxbzList.size(); i++) {
                    if (xzzylxbzList.get(i)) {
                        xzzylxbzList.set(i, false);
                    }
                }
                // Picking a major category refills the subcategory column and keeps the flag in
                // lxbzList. No request is sent, and dlid is not changed, until a subcategory is
                // picked.
                xzzylxbzList.set(position, true);
                for (int i = 0; i < lxbzList.size(); i++) {
                    lxbzList.set(i, i == position);
                }
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzyzlList.addAll(xlList.get(position));
                xzzyzlbzList.addAll(xlbzList.get(position));
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            // The right column only has rows once a major category is flagged, so indexOf finds
            // one. For example, with the major category at index 2 and position 0, xlid becomes 0
            // ("全部") and dlid becomes lxidList.get(2).
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview2:
                xlid = xlidList.get(xzzylxbzList.indexOf(true)).get(position);
                dlid = lxidList.get(xzzylxbzList.indexOf(true));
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


    /**
     * First step of the start-up chain: raw material types, then categories via handler_ylzl, then
     * the list via handler_lx. A reply that is empty or has no "data" still moves the chain on, and
     * so does a JSONException.
     */
    private void httpYuanLiaoZhongLei() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply is expected to have a "data" array whose elements each have "name" and
                // "id".
                String myUrl = fuwuqi_url + "api/commodity/rawMaterialTypeList";
                HttpGetRequest mHttpGetRequest = new HttpGetRequest(SiLiaoLieBiaoActivity.this);
                String result = mHttpGetRequest.httpGetRequest(myUrl);
                MyLog.e("tag", "结果:" + result);
                if (result == null || result.length() == 0) {
                    handler_ylzl.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(result);
                    if (responseJson.has("data") && !responseJson.isNull("data")) {
                        JSONArray data1 = responseJson.getJSONArray("data");
                        // A missing key throws JSONException partway through the loop. Entries
                        // added before it stay in the lists, and the chain still moves on through
                        // the catch.
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject jsi = data1.getJSONObject(i);
                            String name = jsi.getString("name");
                            int id = jsi.getInt("id");
                            zysjList.add(name);
                            zysjidList.add(id);
                            zysjbzList.add(false);
                        }
                        handler_ylzl.sendEmptyMessage(0);
                    } else {
                        //如果这里没有数据就不弄了
                        handler_ylzl.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_ylzl.sendEmptyMessage(0);
                    return;
                }

            }

        }).start();
    }

    /**
     * Second step of the start-up chain. It fills the major and minor category lists in lockstep,
     * then signals handler_lx whether the reply was empty, had no "data" or failed to parse, so
     * the first product request is always sent.
     */
    private void httpDaLeiXiaoLei() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String myUrl = fuwuqi_url + "api/commodity/feedCategoriesList";
                HttpGetRequest mHttpGetRequest = new HttpGetRequest(SiLiaoLieBiaoActivity.this);
                String result = mHttpGetRequest.httpGetRequest(myUrl);
                MyLog.e("tag", "结果:" + result);
                if (result == null || result.length() == 0) {
                    handler_lx.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject responseJson = new JSONObject(result);
                    if (responseJson.has("data") && !responseJson.isNull("data")) {
                        JSONArray data1 = responseJson.getJSONArray("data");
                        // A "全部" entry with id 0 is placed at index 0 of both levels, keeping
                        // lxList and xlList aligned. For example, if the server returns A(id 5,
                        // child a1 id 7) and B(id 6, no child), the result is lxList [全部, A, B],
                        // lxidList [0, 5, 6], xlList [[全部], [全部, a1], [全部]] and xlidList [[0], [0,
                        // 7], [0]].
                        lxList.add("全部");
                        lxidList.add(0);
                        lxbzList.add(false);
                        List<String> list = new ArrayList<>();
                        List<Integer> list2 = new ArrayList<>();
                        List<Boolean> list3 = new ArrayList<>();
                        list.add("全部");
                        list2.add(0);
                        list3.add(false);
                        xlList.add(list);
                        xlidList.add(list2);
                        xlbzList.add(list3);
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject jsi = data1.getJSONObject(i);
                            String name = jsi.getString("name");
                            int id = jsi.getInt("id");
                            // A category without "child" still gets a one-entry "全部" list, so
                            // every lxList index has a matching xlList entry.
                            if (jsi.has("child")) {
                                JSONArray data2 = jsi.getJSONArray("child");
                                List<String> xllist = new ArrayList<>();
                                List<Integer> xlidlist = new ArrayList<>();
                                List<Boolean> xlbzlist = new ArrayList<>();
                                xllist.add("全部");
                                xlidlist.add(0);
                                xlbzlist.add(false);
                                for (int j = 0; j < data2.length(); j++) {
                                    JSONObject jsij = data2.getJSONObject(j);
                                    String xlname = jsij.getString("name");
                                    xllist.add(xlname);
                                    xlidlist.add(jsij.getInt("id"));
                                    xlbzlist.add(false);
                                }
                                xlList.add(xllist);
                                xlidList.add(xlidlist);
                                xlbzList.add(xlbzlist);
                            } else {
                                List<String> xllist = new ArrayList<>();
                                List<Integer> xlidlist = new ArrayList<>();
                                List<Boolean> xlbzlist = new ArrayList<>();
                                xllist.add("全部");
                                xlidlist.add(0);
                                xlbzlist.add(false);
                                xlList.add(xllist);
                                xlidList.add(xlidlist);
                                xlbzList.add(xlbzlist);
                            }
                            lxList.add(name);
                            lxidList.add(id);
                            lxbzList.add(false);
                        }
                        handler_lx.sendEmptyMessage(0);
                    } else {
                        handler_lx.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_lx.sendEmptyMessage(0);
                    return;
                }
            }

        }).start();
    }

    /**
     * The request uses the current sort, material, major and minor ids plus the location string
     * stored under PublicClass.LOCATION, which defaults to "". A "data" array goes to handler_suc.
     * A reply without "data" goes to handler_fail with its "message" text. An empty reply or a
     * JSONException goes to handler_null.
     */
    private void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                String myUrl = fuwuqi_url + "api/commodity/app/feed/list?sortingRules="+zhpxid + "&rawMaterialType=" + ylzlid + "&majorCategories=" + dlid + "&minorCategories=" + xlid + "&param="+SPUtils.get(SiLiaoLieBiaoActivity.this, PublicClass.LOCATION, "");

                try {
                    HttpGetNewRequest mHttpGetRequest = new HttpGetNewRequest(SiLiaoLieBiaoActivity.this);
                    String result = mHttpGetRequest.httpGetRequest(myUrl);
                    MyLog.e("tag", "结果2:" + result);
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }

                    JSONObject responseJson = new JSONObject(result);
                    if (responseJson.has("data") && !responseJson.isNull("data")) {
                        JSONArray data1 = responseJson.getJSONArray("data");
                        // Rows are built in a local list and handed over in the Message, so
                        // dataList itself is only changed by handler_suc on the main thread.
                        List<List<String>> rows = new ArrayList<>();
                        for (int i = 0; i < data1.length(); i++) {
                            JSONObject jsi = data1.getJSONObject(i);
                            List<String> idlist = new ArrayList<>();
                            String brand = jsi.getString("brand");
                            String minorCategories = jsi.getString("minorCategories");
                            String name = jsi.getString("name");
                            String netContent = jsi.getString("netContent");
                            // The title joins brand, minor category, name and net content with
                            // single spaces.
                            idlist.add(brand + " " + minorCategories + " " + name + " " + netContent);
                            // The price is read as a double, so a unit price of 12 is shown as
                            // "12.0".
                            idlist.add("" + jsi.getDouble("unitPrice"));
                            idlist.add(jsi.getString("createTime"));
                            idlist.add(jsi.getString("shopName"));
                            idlist.add(jsi.getString("photos"));
                            idlist.add("" + jsi.getInt("id"));
                            rows.add(idlist);
                        }
                        Message message = new Message();
                        message.obj = rows;
                        handler_suc.sendMessage(message);
                    } else {
                        Message message = new Message();
                        // If "message" is also missing, getString throws and the catch sends
                        // handler_null, which shows the generic server error instead.
                        message.obj = responseJson.getString("message");
                        handler_fail.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }

        }).start();
    }

    /**
     * Returns true only when a non-null context yields an active network that reports both
     * connected and available. A null context or no active network gives false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * The message content is ignored. Arrival alone starts the category request.
     */
    private Handler handler_ylzl = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            httpDaLeiXiaoLei();
        }
    };
    /**
     * On the first load this sends all four ids as 0, so no filter is applied.
     */
    private Handler handler_lx = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            httpData();
        }
    };
    /**
     * Hides the loading layer and shows a generic server error. Rows already cleared by the filter
     * click stay cleared.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(SiLiaoLieBiaoActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Shows the server's own "message" text after hiding the loading layer.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(SiLiaoLieBiaoActivity.this, message, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Success hides the loading layer, replaces the rows and refreshes the product list.
     */
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            dataList.clear();
            // msg.obj is set only by httpData, always to its rows list, so this cast holds.
            dataList.addAll((List<List<String>>) msg.obj);
            mAdapter.notifyDataSetChanged();
        }
    };
}
