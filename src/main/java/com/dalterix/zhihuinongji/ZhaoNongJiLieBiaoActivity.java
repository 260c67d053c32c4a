/*
 * Shows a server list of farm machinery and lets the user narrow it by a sort choice, a two-level
 * type cascade, a three-state job-time toggle and a region screen. On creation it checks the
 * network, starts the type cascade request and an order check that can show a dot. The cascade
 * request posts to handler_lx on an empty reply, on success and on a JSON error alike, and that
 * handler makes the first list load, so the list is not requested before the cascade lists are
 * filled. Every reload goes through httpData, which reads zhpxNum, zysjNum, dlid, xlid and the
 * stored location, parses the reply on a worker thread and passes the result to one of three
 * handlers on the main thread. The filter panels share the dim layer blackView2, and saved flag
 * lists keep each panel's selection between openings.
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

import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.XuanZeNongJiLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;
import com.dalterix.other.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoNongJiLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Each of the four filter headers has a LinearLayout to tap, a TextView and an arrow
     * ImageView; onClick colours the tapped header green with a green arrow and sets the others
     * back to grey.
     */
    private ImageView blackImage, znpxImageView, zylxImageView, zysjImageView, dqImageView, renImageView;
    /**
     * Only httpAllOrderData makes view_order_point visible. blackView with proBar is the loading
     * overlay, and blackView2 is the dim layer behind an open filter panel, which closes the
     * panels when tapped.
     */
    private View view_order_point, blackView, blackView2;
    private TextView znpxTextView, zylxTextView, zysjTextView, dqTextView;
    private LinearLayout znpxLinear, zylxLinear, zysjLinear, dqLinear;

    /**
     * xzkLinear holds the single-column sort panel; xzlxLinear holds the two-column type and
     * subtype panel.
     */
    private LinearLayout xzkLinear, xzlxLinear;
    private ListView xzkListView, xzzylxListView, xzzyzlListView;
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter xzlbAdapter;//选择列表
    private ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter xzzylxAdapter;//作业类型选择列表
    private ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter xzzyzlAdapter;//作业种类选择列表
    /**
     * What the sort panel displays. These lists are refilled from znpxList and znpxbzList each
     * time that panel opens, so the znpx pair holds the lasting sort selection.
     */
    private List<String> xzkList = new ArrayList<>();
    private List<Boolean> xzkbzList = new ArrayList<>();
    private List<String> znpxList = new ArrayList<>();
    private List<Boolean> znpxbzList = new ArrayList<>();
    /**
     * Display copies for the type panel: the left column mirrors lxList and lxbzList, and the
     * right column holds the subtypes of whichever type is flagged.
     */
    private List<String> xzzylxList = new ArrayList<>();
    private List<Boolean> xzzylxbzList = new ArrayList<>();
    private List<String> xzzyzlList = new ArrayList<>();
    private List<Boolean> xzzyzlbzList = new ArrayList<>();
    /**
     * The cascade from the server, kept as parallel lists. Index i of lxList, lxidList and
     * lxbzList describes one type, and index i of xlList, xlidList and xlbzList holds that type's
     * subtype names, ids and flags, or empty lists when it has none. onItemClick indexes all of
     * them with one position, so all six must keep the same length.
     */
    private List<String> lxList = new ArrayList<>();
    private List<Integer> lxidList = new ArrayList<>();
    private List<Boolean> lxbzList = new ArrayList<>();
    private List<List<String>> xlList = new ArrayList<>();
    private List<List<Integer>> xlidList = new ArrayList<>();
    private List<List<Boolean>> xlbzList = new ArrayList<>();
    /**
     * Sent as cropType (xlid) and moduleId (dlid); both stay 0 until a subtype is picked.
     */
    private int xlid = 0, dlid = 0;
    private Button fbzyButton;
    /**
     * zhpxNum is the picked sort row, 0 by default, and is sent as zhpxNum - 1. xzlxbz becomes 1
     * when the sort panel opens. zysjNum cycles -1, 0, 1 on each tap of the job-time header and is
     * sent unchanged as sortJob.
     */
    private int zhpxNum, xzlxbz, zysjNum = -1;

    private ListView mListView;
    private ProgressBar proBar;
    private RefreshLayout mRefreshLayout;
    private XuanZeNongJiLieBiaoBaseAdapter mAdapter;
    /**
     * Each dataList row holds six strings in this order: brand joined to name, jobAbility,
     * jobWidth, photo, id and status; onItemClick reads index 4 as the id. bzList holds one flag
     * per row.
     */
    private List<List<String>> dataList;
    private List<Boolean> bzList;
    /**
     * Base server address; both request paths in httpData and httpDaLeiXiaoLei are appended
     * directly to it.
     */
    private String fuwuqi_url;

    /**
     * Fires when the type cascade request ends, including on an empty reply or a JSON parse
     * error, so the first list load waits for it.
     */
    private Handler handler_lx = new Handler() {
        // Runs once per cascade request, whatever its outcome, so the list loads with whatever
        // types were parsed.
        public void handleMessage(Message msg) {
            httpData();
        }
    };
    /**
     * Each no-argument Handler here binds to the looper of the thread that creates it, which is
     * the thread constructing the activity, so messages sent from the worker threads run where
     * views can be touched. This one clears the loading overlay and reports an empty or unparsable
     * list reply.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhaoNongJiLieBiaoActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Shows the server's message text, carried in msg.obj, when a list reply has no usable data.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String message = (String) msg.obj;
            Toast.makeText(ZhaoNongJiLieBiaoActivity.this, message, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Runs on the main thread with the rows httpData built in msg.obj. It puts them in dataList
     * with one bzList flag each, hides the loading overlay and redraws the list.
     */
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // The worker thread built this list and no longer touches it after sending, so copying
            // it here needs no locking.
            List<List<String>> rows = (List<List<String>>) msg.obj;
            // Cleared again even though httpData cleared it before the request: if two loads
            // overlap, each reply replaces the rows instead of adding to them.
            dataList.clear();
            bzList.clear();
            dataList.addAll(rows);
            for (int a = 0; a < rows.size(); a++) {
                bzList.add(false);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }
    };

    private int mPageIndex = 1, mPageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, so it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.zhaonongjiliebiao);
        new PublicClass();
        // Read once; the requests of this screen keep using this value for its whole life.
        fuwuqi_url = PublicClass.DHFUWUQI;
        blackImage = findViewById(R.id.zhaonongjiliebiao_fanhui);
        blackImage.setOnClickListener(this);
        renImageView = findViewById(R.id.zhaonongjiliebiao_ren);
        renImageView.setOnClickListener(this);
        view_order_point = findViewById(R.id.view_order_point);
        blackView = findViewById(R.id.blackview);
        proBar = findViewById(R.id.probar);

        blackView2 = findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);

        // The list and flag objects handed to the adapter below are only cleared and refilled
        // later, never replaced.
        dataList = new ArrayList<List<String>>();
        bzList = new ArrayList<Boolean>();
        mListView = findViewById(R.id.zhaonongjiliebiao_listView);
        mAdapter = new XuanZeNongJiLieBiaoBaseAdapter(ZhaoNongJiLieBiaoActivity.this, dataList, bzList, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        fbzyButton = findViewById(R.id.zhaonongjiliebiao_fabuzuoyebutton);
        fbzyButton.setOnClickListener(this);
        znpxLinear = findViewById(R.id.zhaonongjiliebiao_zhinengpaixulinear);
        znpxTextView = findViewById(R.id.zhaonongjiliebiao_zhinengpaixutextview);
        znpxImageView = findViewById(R.id.zhaonongjiliebiao_zhinengpaixuimageview);
        zylxLinear = findViewById(R.id.zhaonongjiliebiao_zuoyeleixinglinear);
        zylxTextView = findViewById(R.id.zhaonongjiliebiao_zuoyeleixingtextview);
        zylxImageView = findViewById(R.id.zhaonongjiliebiao_zuoyeleixingimageview);
        zysjLinear = findViewById(R.id.zhaonongjiliebiao_zuoyeshijianlinear);
        zysjTextView = findViewById(R.id.zhaonongjiliebiao_zuoyeshijiantextview);
        zysjImageView = findViewById(R.id.zhaonongjiliebiao_zuoyeshijianimageview);
        dqLinear = findViewById(R.id.zhaonongjiliebiao_diqulinear);
        dqTextView = findViewById(R.id.zhaonongjiliebiao_diqutextview);
        dqImageView = findViewById(R.id.zhaonongjiliebiao_diquimageview);
        znpxLinear.setOnClickListener(this);
        zylxLinear.setOnClickListener(this);
        zysjLinear.setOnClickListener(this);
        dqLinear.setOnClickListener(this);

        xzkLinear = findViewById(R.id.zhaonongjiliebiao_xuanzelinearlayout);
        xzkListView = findViewById(R.id.zhaonongjiliebiao_xuanzelistview);
        // Bound to xzkList, which stays empty until the sort header is tapped.
        xzlbAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, xzkList, xzkbzList);
        xzkListView.setAdapter(xzlbAdapter);
        xzkListView.setOnItemClickListener(this);
        // The row position becomes zhpxNum, so the first row sends sortBy=-1 and the second
        // sortBy=0; with no pick zhpxNum is 0, the same as the first row.
        znpxList.add("智能排序");
        znpxList.add("最新发布");
        znpxbzList.add(false);
        znpxbzList.add(false);

        xzlxLinear = findViewById(R.id.zhaonongjiliebiao_xuanzeleixinglinearlayout);
        xzzylxListView = findViewById(R.id.zhaonongjiliebiao_xuanzeleixinglistview1);
        xzzyzlListView = findViewById(R.id.zhaonongjiliebiao_xuanzeleixinglistview2);
        xzzylxAdapter = new ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(this, xzzylxList, xzzylxbzList);
        xzzyzlAdapter = new ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(this, xzzyzlList, xzzyzlbzList);
        xzzylxListView.setAdapter(xzzylxAdapter);
        xzzyzlListView.setAdapter(xzzyzlAdapter);
        xzzylxListView.setOnItemClickListener(this);
        xzzyzlListView.setOnItemClickListener(this);

        // Without a network neither request starts, handler_lx never fires, and the list stays
        // empty until a filter action calls httpData.
        if (!isNetConnected(ZhaoNongJiLieBiaoActivity.this)) {
            Toast.makeText(ZhaoNongJiLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // The list load is not started here; it follows from handler_lx once the cascade
            // request ends.
            httpDaLeiXiaoLei();
            httpAllOrderData();
        }
    }

    /**
     * Header cases recolour all four headers, then either open their panel or act at once; the
     * panel cases close the other panel first.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaonongjiliebiao_fanhui:
                finish();
                break;
            case R.id.zhaonongjiliebiao_ren://我的
                startActivity(new Intent(this, NongHuGeRenZhongXinActivity.class));
                break;
            case R.id.zhaonongjiliebiao_zhinengpaixulinear:
                // The sort panel is rebuilt from znpxList and its saved flags every time, and
                // xzlxbz marks it as the sort panel for onItemClick.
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
            case R.id.zhaonongjiliebiao_zuoyeleixinglinear:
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

                // The type panel shows lxList and, if a type was picked earlier, that type's
                // subtypes taken from the same index of xlList.
                xzkLinear.setVisibility(View.GONE);
                xzzylxList.clear();
                xzzylxbzList.clear();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzylxList.addAll(lxList);
                xzzylxbzList.addAll(lxbzList);
                // onItemClick sets at most one type flag true, so indexOf(true) finds the single
                // picked type.
                if (lxbzList.contains(true)) {
                    xzzyzlList.addAll(xlList.get(lxbzList.indexOf(true)));
                    xzzyzlbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
                }
                blackView2.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            case R.id.zhaonongjiliebiao_zuoyeshijianlinear:

                // Worked cycle: the first tap sets 0 with a green arrow, the second sets 1 and
                // turns the arrow 180 degrees, the third returns to -1 with the grey arrow. Every
                // tap reloads at once with the new sortJob, without showing the loading overlay.
                if (zysjNum == -1) {
                    zysjNum = 0;
                    zysjTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                    zysjImageView.setBackground(null);
                    zysjImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                    zysjImageView.setRotation(0);
                } else if (zysjNum == 0) {
                    zysjNum = 1;
                    zysjTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                    zysjImageView.setRotation(180);
                } else if (zysjNum == 1) {
                    zysjNum = -1;
                    zysjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                    zysjImageView.setBackground(null);
                    zysjImageView.setBackgroundResource(R.drawable.daosanxiao);
                    zysjImageView.setRotation(0);
                }
                httpData();
                znpxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                znpxImageView.setBackground(null);
                znpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                zylxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                zylxImageView.setBackground(null);
                zylxImageView.setBackgroundResource(R.drawable.daosanxiao);
                dqTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                dqImageView.setBackground(null);
                dqImageView.setBackgroundResource(R.drawable.daosanxiao);

                xzlxLinear.setVisibility(View.GONE);
                break;
            // Closes every panel and opens the region screen. Nothing reloads here; httpData reads
            // the saved location from SPUtils when it next runs.
            case R.id.zhaonongjiliebiao_diqulinear:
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
            // Tapping the dim layer closes both panels without reloading.
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzkLinear.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                break;
            case R.id.zhaonongjiliebiao_fabuzuoyebutton:
                startActivity(new Intent(this, FaBuZuoYeXuQiuActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // Opens the detail screen for the tapped row, passing its id (index 4) as "ddid"
            // together with a type marker in "bz".
            case R.id.zhaonongjiliebiao_listView:
                Intent intent = new Intent(this, ZhaoNongJiXaingQingActivity.class);
                intent.putExtra("ddid", dataList.get(position).get(4));
                intent.putExtra("bz", "农机");
                startActivity(intent);
                break;
            case R.id.zhaonongjiliebiao_xuanzelistview:
                // All flags are cleared first so exactly one sort row is flagged, and zhpxNum
                // takes the row position; any pick, even the current one, reloads the list.
                if (xzlxbz == 1) {
                    for (int a = 0; a < znpxbzList.size(); a++) {
                        if (znpxbzList.get(a)) {
                            znpxbzList.set(a, false);
                        }
                    }
                    znpxbzList.set(position, true);
                    zhpxNum = position;
                }

                xzkLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                // The overlay stays up until handler_suc, handler_null or handler_fail hides it.
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                bzList.clear();
                httpData();
                break;
            case R.id.zhaonongjiliebiao_xuanzeleixinglistview1:
                // Both the displayed flags and the kept lxbzList are set, so reopening the panel
                // shows the same type picked.
                for (int a = 0; a < xzzylxbzList.size(); a++) {
                    if (xzzylxbzList.get(a)) {
                        xzzylxbzList.set(a, false);
                    }
                }
                xzzylxbzList.set(position, true);
                for (int a = 0; a < lxbzList.size(); a++) {
                    lxbzList.set(a, false);
                }
                lxbzList.set(position, true);
                xzzylxAdapter.notifyDataSetChanged();
                // Choosing a type alone does not reload the list or change dlid; only a subtype
                // pick does.
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                // Shows the picked type's subtypes, which is an empty column for a type that came
                // without "child".
                xzzyzlList.addAll(xlList.get(position));
                xzzyzlbzList.addAll(xlbzList.get(position));
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            case R.id.zhaonongjiliebiao_xuanzeleixinglistview2:
                // The subtype list has rows only after a type is flagged, so indexOf(true) finds
                // that type and selects its id list. dlid is sent as moduleId, together with xlid.
                dlid = lxidList.get(xzzylxbzList.indexOf(true));
                xlid = xlidList.get(xzzylxbzList.indexOf(true)).get(position);
                blackView2.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                bzList.clear();
                httpData();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for orders with queryType=0 and status=0, and shows the dot when the reply has code 200
     * and a non-empty "data" array. Other codes, parse errors and request errors leave the dot as
     * it was; nothing here hides it.
     */
    private void httpAllOrderData() {
        int status = 0;
        String url = PublicClass.ORDER_LIST + "?queryType=" + 0 + "&status=" + status;
        OkGoUtils.normalRequestGet(url, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject data = new JSONObject(response.body());
                    int code = data.optInt("code");
                    if (code == 200) {
                        JSONArray jsonArray = data.getJSONArray("data");
                        if (jsonArray.length() > 0) {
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
     * Clears the shown rows at once so stale results vanish during loading. The worker reads the
     * filter fields when it runs; with defaults the query is
     * sortBy=-1&sortJob=-1&moduleId=0&cropType=0 plus the location.
     */
    private void httpData() {
        dataList.clear();
        bzList.clear();
        mAdapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            public void run() {
                // The location comes from SPUtils with "" as default and is appended as it is.
                String urlString = fuwuqi_url + "api/farmMachinery/list?sortBy=" + (zhpxNum - 1) + "&sortJob=" + zysjNum + "&moduleId=" + dlid + "&cropType=" + xlid + "&param=" + SPUtils.get(ZhaoNongJiLieBiaoActivity.this, PublicClass.LOCATION, "");
                HttpGetNewRequest request = new HttpGetNewRequest(ZhaoNongJiLieBiaoActivity.this);
                String result = request.httpGetRequest(urlString);
                MyLog.e("tag", "结果2:" + result);
                // A null or empty reply counts as a server error.
                if (result == null || result.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply with a non-null "data" array becomes rows; anything else goes to
                        // the server message branch.
                        if (json.has("data") && !json.isNull("data")) {
                            JSONArray datajsonarray = json.getJSONArray("data");
                            List<List<String>> rows = new ArrayList<List<String>>();
                            for (int a = 0; a < datajsonarray.length(); a++) {
                                JSONObject jsonObject = datajsonarray.getJSONObject(a);
                                List<String> jsonlist = new ArrayList<String>();
                                jsonlist.add(jsonObject.getString("brands") + jsonObject.getString("name"));
                                jsonlist.add(jsonObject.getString("jobAbility"));
                                // jobWidth is read as a double and turned into text, so a width of
                                // 2 shows as "2.0".
                                jsonlist.add(jsonObject.getDouble("jobWidth") + "");
                                jsonlist.add(jsonObject.getString("photo"));
                                // id and status are read as ints and stored as text; index 4 is
                                // what onItemClick passes on.
                                jsonlist.add(jsonObject.getInt("id") + "");
                                jsonlist.add(jsonObject.getInt("status") + "");
                                rows.add(jsonlist);
                            }
                            // Sent only after every item has parsed. A missing field throws, and
                            // then handler_null reports the error.
                            handler_suc.obtainMessage(0, rows).sendToTarget();
                        } else {
                            // A reply without usable "data" shows the server's "message". If that
                            // key is also missing, getString throws and handler_null reports it.
                            Message msg = new Message();
                            msg.obj = json.getString("message");
                            handler_fail.sendMessage(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_null.sendEmptyMessage(0);
                    }
                }
            }
        }).start();

    }

    /**
     * Fetches the type cascade on a worker thread and appends to the six parallel lists without
     * clearing them; onCreate calls it once.
     */
    private void httpDaLeiXiaoLei() {
        new Thread(new Runnable() {
            public void run() {
                String urlString = fuwuqi_url + "api/module/cascade";
                HttpGetNewRequest request = new HttpGetNewRequest(ZhaoNongJiLieBiaoActivity.this);
                String result = request.httpGetRequest(urlString);
                com.torrolor.other.MyLog.e("tag", "结果:" + result);
                if (result == null || result.length() == 0) {
                    handler_lx.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("data") && !json.isNull("data")) {
                            JSONArray datajsonarray = json.getJSONArray("data");
                            for (int a = 0; a < datajsonarray.length(); a++) {
                                JSONObject jsonObject = datajsonarray.getJSONObject(a);
                                lxList.add(jsonObject.getString("name"));
                                lxidList.add(jsonObject.getInt("id"));
                                lxbzList.add(false);
                                // A type without "child" still gets three empty lists, so its
                                // index stays aligned with lxList.
                                if (jsonObject.has("child")) {
                                    JSONArray xljsonarray = jsonObject.getJSONArray("child");
                                    List<String> xljsonlist = new ArrayList<String>();
                                    List<Integer> xlidjsonlist = new ArrayList<>();
                                    List<Boolean> xlbzjsonlist = new ArrayList<>();
                                    for (int b = 0; b < xljsonarray.length(); b++) {
                                        JSONObject xljsonObject = xljsonarray.getJSONObject(b);
                                        xljsonlist.add(xljsonObject.getString("name"));
                                        xlidjsonlist.add(xljsonObject.getInt("id"));
                                        xlbzjsonlist.add(false);
                                    }
                                    xlList.add(xljsonlist);
                                    xlidList.add(xlidjsonlist);
                                    xlbzList.add(xlbzjsonlist);
                                } else {
                                    List<String> xljsonlist = new ArrayList<String>();
                                    List<Integer> xlidjsonlist = new ArrayList<>();
                                    List<Boolean> xlbzjsonlist = new ArrayList<>();
                                    xlList.add(xljsonlist);
                                    xlidList.add(xlidjsonlist);
                                    xlbzList.add(xlbzjsonlist);
                                }
                            }
                            // Posted after every type is added, so httpData runs with the full
                            // cascade in place.
                            handler_lx.sendEmptyMessage(0);
                        } else {
                            // A reply without usable "data" still lets the list load, with no
                            // types to choose from.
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
                }
            }
        }).start();
    }

    /**
     * 判断网络连接
     */
    public boolean isNetConnected(Context context) {
        // A null context gives false; otherwise there must be an active network that is both
        // connected and available.
        if (context != null) {
            NetworkInfo info = ((ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return info.isAvailable();
            }
        }
        return false;
    }
}
