/*
 * Shows a filterable list of farm products for one product category, picked by the "title" extra,
 * with a sort dropdown and a two-level type dropdown. onCreate maps the title to typeId, wires the
 * views and adapters, and when online loads the category tree on a background thread and the
 * product list through OkGoUtils. The category tree fills parallel lists of names, ids, selection
 * flags and per-main-type sub-lists that share one index, and the type dropdown copies from them
 * when it opens. Each sort or type pick updates jiagepaixuNum or fenleiId and calls httpData,
 * which empties the list and requests it again with the current filter values.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.NongChanPinJiaoYiListAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter;
import com.dalterix.bean.NongChanPinListBean;
import com.dalterix.http.LoadingUtil;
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

/*
* 产品  农场产品聚合列表
* */
public class NongChanPinJiaoYiLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView blackImage;
    private TextView biaotiText;
    private String mTitle;
    private RecyclerView mListView;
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
    private LinearLayout alertzhpxLinear;
    private ListView alertzhpxListView;
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter alertzhpxAdapter;
    /**
     * Container of the two-column type dropdown: main types on the left, sub types of the selected
     * main type on the right.
     */
    private LinearLayout xzlxLinear; // 选择类型
    /**
     * Fed from xzzylxList and xzzylxbzList, which are working copies rebuilt from lxList and
     * lxbzList each time the type header is tapped.
     */
    private ListView xzzylxListView; // 主类型
    private ListView xzzyzlListView; // 小类型
    private ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter xzzylxAdapter;
    private ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter xzzyzlAdapter;
    /**
     * Working copies shown by the type dropdown adapters; the adapters hold these same list
     * objects, so they are cleared and refilled in place rather than replaced.
     */
    private List<String> xzzylxList = new ArrayList<>();
    private List<Boolean> xzzylxbzList = new ArrayList<>();
    private List<String> xzzyzlList = new ArrayList<>();
    private List<Boolean> xzzyzlbzList = new ArrayList<>();
    /**
     * Master category lists filled by httpDaLeiXiaoLei. lxList, lxidList and lxbzList hold one
     * entry per main type, and xlList, xlidList and xlbzList hold that main type's sub-list at the
     * same index, with index 0 being the "全部" entry whose id is 0.
     */
    private List<String> lxList = new ArrayList<>();// 类型集合
    private List<Integer> lxidList = new ArrayList<>();
    private List<Boolean> lxbzList = new ArrayList<>();
    private List<List<String>> xlList = new ArrayList<>();
    private List<List<Integer>> xlidList = new ArrayList<>();
    private List<List<Boolean>> xlbzList = new ArrayList<>();
    /**
     * proBar and blackView form the loading overlay shown while a filtered reload runs; httpData
     * hides both when the request finishes or fails.
     */
    private ProgressBar proBar;
    private View blackView;
    /**
     * Backdrop behind the open dropdowns; tapping it closes both panels.
     */
    private View blackView2;
    private String fuwuqi_url;
    /**
     * Sent as productTypes; set from the title in onCreate and left empty when the title matches
     * none of the four cases.
     */
    private String typeId = "";//大类别ID
    /**
     * Sent as twoId. Both the main-type and the sub-type lists write it, so it holds the id of
     * whichever was picked last, and 0 means "全部".
     */
    private int fenleiId = 0;//小类别id

    /**
     * Sent as sort. It is empty until a sort option is picked, then holds the option's position as
     * text: "0" for 降序排序 and "1" for 升序排序.
     */
    private String jiagepaixuNum = "";
    private int currentPage = 0;
    /**
     * The request always asks for page 0 with up to 999 rows, so the whole result arrives in a
     * single page.
     */
    private int pageSize = 999;

    private List<String> alertzhpxList = new ArrayList<>();
    private List<Boolean> alertzhpxbzList = new ArrayList<>();

    /**
     * Created on the main thread with the activity, so handleMessage runs there; the category
     * thread uses it to start httpData, which touches the adapter and views and therefore must run
     * on the UI thread.
     */
    private Handler handler_lx = new Handler() {//种类 、 类型
        public void handleMessage(Message msg) {
            httpData();
        }
    };

    /**
     * Shows a "no data" toast whenever a message reaches it.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(NongChanPinJiaoYiLieBiaoActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Expects msg.obj to be a String; any other type fails the cast.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(Message msg) {
            String obj = (String) msg.obj;
            Toast.makeText(NongChanPinJiaoYiLieBiaoActivity.this, obj, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Adapter of the product RecyclerView; httpData replaces its data on each load.
     */
    private NongChanPinJiaoYiListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before content is set, because Android rejects requestWindowFeature once the
        // window content exists.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nongchanpinjiaoyiliebiao);

        new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;

        Intent intent = getIntent();
        mTitle = intent.getStringExtra("title");
        biaotiText = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        biaotiText.setText(mTitle);
        blackImage = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);
        blackImage.setOnClickListener(this);

        // mTitle must be non-null here, because a switch on a null String throws
        // NullPointerException.
        switch (mTitle) {
            case "水果":
                typeId = "1";
                break;
            case "蔬菜":
                typeId = "2";
                break;
            case "禽畜肉蛋":
                typeId = "3";
                break;
            case "粮油米面":
                typeId = "4";
                break;
        }

        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        blackView2 = (View) findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);

        List<NongChanPinListBean> list = new ArrayList<>();

        mListView = (RecyclerView) findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        mListView.addItemDecoration(dividerItemDecoration);
        mAdapter = new NongChanPinJiaoYiListAdapter();
        mListView.setAdapter(mAdapter);
        // A tapped row opens the detail screen, passing the same title and the bean id taken from
        // the adapter's current data at that position.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NongChanPinListBean bean = mAdapter.getData().get(position);
                Intent intent1 = new Intent(NongChanPinJiaoYiLieBiaoActivity.this, NongChanPinXiangQingActivity.class);
                intent1.putExtra("title", mTitle);
                intent1.putExtra("id",bean.getId());
                startActivity(intent1);
            }
        });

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

        lxTextView.setText("类型");
        jjTextView.setText("播种季节");

        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);

        alertzhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        alertzhpxListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        alertzhpxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, alertzhpxList, alertzhpxbzList);
        alertzhpxListView.setAdapter(alertzhpxAdapter);
        alertzhpxListView.setOnItemClickListener(this);
        // Sort options; their positions become the sort value, so reordering them changes what the
        // server receives.
        alertzhpxList.add("降序排序");
        alertzhpxList.add("升序排序");
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);
        alertzhpxbzList.add(false);

        xzlxLinear = (LinearLayout) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglinearlayout);
        xzzylxListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview1);
        xzzyzlListView = (ListView) findViewById(R.id.zhaononghuoliebiao_xuanzeleixinglistview2);

        xzzylxAdapter = new ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(this, xzzylxList, xzzylxbzList);
        xzzyzlAdapter = new ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(this, xzzyzlList, xzzyzlbzList);

        xzzylxListView.setAdapter(xzzylxAdapter);
        xzzyzlListView.setAdapter(xzzyzlAdapter);

        xzzylxListView.setOnItemClickListener(this);
        xzzyzlListView.setOnItemClickListener(this);

        // Without a connection neither the categories nor the list are requested, and only a toast
        // is shown.
        if (!isNetConnected(NongChanPinJiaoYiLieBiaoActivity.this)) {
            Toast.makeText(NongChanPinJiaoYiLieBiaoActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // The category thread posts to handler_lx when it finishes, so httpData runs again
            // after this direct call.
            httpDaLeiXiaoLei();
            httpData();
        }
    }

    /*
    * onResume页面
    * */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including right after onCreate, so the list is also
        // re-requested after coming back from the publish or detail screens.
        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;
            case R.id.huafeizhongzinongyaoliebiao_fabubutton://发布
                Intent intent = new Intent(this, FaBuNongChanPinActivity.class);
                intent.putExtra("title", mTitle);
                startActivity(intent);
                break;
            // Sort header: highlights itself in green with the green arrow, greys the other two
            // headers, closes the type panel and opens the sort panel over the backdrop.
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
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();
                break;
            // Type header: highlights itself, closes the sort panel and rebuilds the working
            // copies from the master lists before showing the type panel.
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
                xzzylxList.clear();
                xzzylxbzList.clear();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzylxList.addAll(lxList);
                xzzylxbzList.addAll(lxbzList);

                // If a main type is flagged in lxbzList, its sub types are shown too.
                // indexOf(true) finds the first flagged index; with flags [false, true] that is 1,
                // so xlList.get(1) fills the right column.
                if (lxbzList.contains(true)) {
                    xzzyzlList.addAll(xlList.get(lxbzList.indexOf(true)));
                    xzzyzlbzList.addAll(xlbzList.get(lxbzList.indexOf(true)));
                }
                blackView2.setVisibility(View.VISIBLE);
                xzlxLinear.setVisibility(View.VISIBLE);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlAdapter.notifyDataSetChanged();
                break;
            case R.id.blackview2:
                blackView2.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                alertzhpxLinear.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // Clears every flag, marks the tapped option and stores its position as the sort
            // value. Tapping 升序排序 at position 1 sets jiagepaixuNum to "1", closes the panel and
            // reloads under the loading overlay.
            case R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview://ZONGHEPAIXU
                for (int i = 0; i < alertzhpxbzList.size(); i++) {
                    if (alertzhpxbzList.get(i)) {
                        alertzhpxbzList.set(i, false);
                    }
                }
                alertzhpxbzList.set(position, true);
                jiagepaixuNum = position + "";
                alertzhpxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);

                httpData();
                break;
            // Marks the tapped main type in the working flags, filters by its own id right away,
            // then fills the right column with its sub types. Tapping index 0 "全部" sets fenleiId
            // to 0; the panel stays open so a sub type can still be picked.
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview1://主类型
                for (int i = 0; i < xzzylxbzList.size(); i++) {
                    if (xzzylxbzList.get(i)) {
                        xzzylxbzList.set(i, false);
                    }
                }
                xzzylxbzList.set(position, true);
                fenleiId = lxidList.get(position);
                xzzylxAdapter.notifyDataSetChanged();
                xzzyzlList.clear();
                xzzyzlbzList.clear();
                xzzyzlList.addAll(xlList.get(position));
                xzzyzlbzList.addAll(xlbzList.get(position));
                xzzyzlAdapter.notifyDataSetChanged();
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                httpData();
                break;
            case R.id.zhaononghuoliebiao_xuanzeleixinglistview2://小类型
                // Looks up the sub type's id through the main type currently flagged in
                // xzzylxbzList, so a main type must have been tapped in this panel first. For
                // example, with main index 1 flagged and xlidList.get(1) equal to [9], position 0
                // gives 9.
                fenleiId = xlidList.get(xzzylxbzList.indexOf(true)).get(position);
                blackView2.setVisibility(View.GONE);
                xzlxLinear.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                httpData();
                break;
        }
    }

    /**
     * 解析农产品大类小类
     */
    private void httpDaLeiXiaoLei() {
        // The blocking GET runs on a background thread because Android forbids network calls on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String uri = PublicClass.PRODUCT_CATEGORY + "?productTypes=" + typeId;

                String result = new HttpGetNewRequest(NongChanPinJiaoYiLieBiaoActivity.this).httpGetRequest(uri);
                MyLog.e("tag", "结果:" + result);
                // An empty or failed response still posts to handler_lx, so the product list is
                // loaded even without categories.
                if (result == null || result.length() == 0) {
                    handler_lx.sendEmptyMessage(0);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("data") || jsonObject.isNull("data")) {
                        handler_lx.sendEmptyMessage(0);
                    } else {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Appends to the master lists without clearing them first; the only shown
                        // call is in onCreate.
                        lxList.add("全部");
                        lxidList.add(0);
                        lxbzList.add(false);
                        List<String> xxList1 = new ArrayList<>();
                        List<Integer> xxList2 = new ArrayList<>();
                        List<Boolean> xxList3 = new ArrayList<>();
                        // The "全部" entry gets a one-item sub-list of its own, so index 0 in the
                        // sub-lists lines up with index 0 in the main lists.
                        xxList1.add("全部");
                        xxList2.add(0);
                        xxList3.add(false);
                        xlList.add(xxList1);
                        xlidList.add(xxList2);
                        xlbzList.add(xxList3);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            lxList.add(object.getString("name"));
                            lxidList.add(object.getInt("id"));
                            lxbzList.add(false);

                            // Each main type adds exactly one sub-list, empty when there are no
                            // children, which keeps xlList, xlidList and xlbzList aligned with
                            // lxList. For data [{name A, id 7, children [{name B, id 9}]}],
                            // lxidList becomes [0, 7] and xlidList becomes [[0], [9]].
                            if (object.has("children")) {
                                JSONArray ja = object.getJSONArray("children");
                                List<String> xList1 = new ArrayList<>();
                                List<Integer> xList2 = new ArrayList<>();
                                List<Boolean> xList3 = new ArrayList<>();

                                for (int j = 0; j < ja.length(); j++) {
                                    JSONObject o = ja.getJSONObject(j);
                                    xList1.add(o.getString("name"));
                                    xList2.add(o.getInt("id"));
                                    xList3.add(false);
                                }
                                xlList.add(xList1);
                                xlidList.add(xList2);
                                xlbzList.add(xList3);
                            } else {
                                List<String> xList1 = new ArrayList<>();
                                List<Integer> xList2 = new ArrayList<>();
                                List<Boolean> xList3 = new ArrayList<>();
                                xlList.add(xList1);
                                xlidList.add(xList2);
                                xlbzList.add(xList3);
                            }
                        }
                        handler_lx.sendEmptyMessage(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 解析农产品列表
     */
    private void httpData() {
        // Empties the list before the request, so rows from the previous filter are not shown
        // while loading, and the list stays empty if the request fails.
        mAdapter.setNewData(new ArrayList());
        // Builds the query from the current filter state plus the location stored under
        // PublicClass.LOCATION, which defaults to "". For example, typeId "2", fenleiId 9 and sort
        // "1" give "?productTypes=2&twoId=9&sort=1&currentPage=0&pageSize=999&param=" followed by
        // that location.
        OkGoUtils.normalRequestGet(PublicClass.PRODUCT_LIST + "?productTypes=" + typeId + "&twoId=" + fenleiId + "&sort=" + jiagepaixuNum
                        + "&currentPage=" + currentPage + "&pageSize=" + pageSize + "&param=" + SPUtils.get(NongChanPinJiaoYiLieBiaoActivity
                        .this, PublicClass.LOCATION, ""),
                NongChanPinJiaoYiLieBiaoActivity.this, new onNormalRequestListener() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonO = new JSONObject(response.body());
                            int code = jsonO.optInt("code");
                            // Only code 200 fills the list. A missing or empty data field is
                            // reported as "暂无数据", and otherwise the array at data.list is parsed
                            // by Gson into NongChanPinListBean items.
                            if (code == 200) {
                                if ("".equals(jsonO.optString("data"))){
                                    LoadingUtil.hideSuccess("暂无数据");
                                }else {
                                    Gson gson = new Gson();
                                    List<NongChanPinListBean> mnongChanPinListBeanlist = gson.fromJson(jsonO.getJSONObject("data").getString("list"), new TypeToken<List<NongChanPinListBean>>(){}.getType());
                                    mAdapter.setNewData(mnongChanPinListBeanlist);
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        blackView.setVisibility(View.GONE);
                        proBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed request only hides the loading overlay, and the list stays as
                        // httpData left it.
                        blackView.setVisibility(View.GONE);
                        proBar.setVisibility(View.GONE);
                    }
                });
    }

    // 检查网络的方法
    public boolean isNetConnected(Context context) {
        // Returns true only when the context is non-null and an active network exists that reports
        // both connected and available; getActiveNetworkInfo returns null when there is no active
        // network.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }
}
