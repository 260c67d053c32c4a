/*
 * Lists second-hand farm machinery from a server and filters it by three header choices: publish
 * time, machine category and price order. Tapping a header fills the shared xzlxList and
 * xzlxbzList with that header's options and records the mode in xzlxbz. Picking an option in the
 * overlay ListView updates that header's check flags and query value, then reloads the list. The
 * category options start with "全部", and the names returned by the category request made in
 * onCreate are appended after it. httpData builds the query from the three values plus a saved
 * location and replaces the adapter data; it runs on every onResume and after every choice.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.dalterix.adapter.ErShouNongJiListAdapter;
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.bean.ErShouNongJiListBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.IdNameBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;
import com.dalterix.other.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 二手农机
 */
public class ErShouNongJiLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    /**
     * blackView and proBar cover the screen during a reload started by a filter choice and are
     * hidden when the request ends.
     */
    private View blackView;
    private ProgressBar proBar;
    /**
     * Dim layer behind the option overlay; tapping it closes the overlay and leaves the filters
     * unchanged.
     */
    private View blackView2;
    private RecyclerView mListView;
    private ErShouNongJiListAdapter mAdapter;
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
    /**
     * 当前选择类型：==1是发布时间，==2是机具品目，==3是价格排序
     */
    private int xzlxbz;
    /**
     * alertzhpxAdapter holds these same list objects, so they are cleared and refilled in place
     * instead of being replaced.
     */
    private List<String> xzlxList = new ArrayList<String>();
    private List<Boolean> xzlxbzList = new ArrayList<Boolean>();
    /**
     * Ids aligned by position with xzlxList; only the category header fills this list.
     */
    private List<String> xzlxbzIdList = new ArrayList<>();
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter alertzhpxAdapter;
    private String fuwuqi_url;


    /**
     * Publish time options and their flags; the position of the selected option is itself sent as
     * the time parameter.
     */
    private List<String> ztlbList = new ArrayList<String>();
    private List<Boolean> ztlbbzList = new ArrayList<Boolean>();
    /**
     * Category names, flags and ids, kept aligned by index; index 0 is "全部" with the empty id.
     */
    private List<String> hjList = new ArrayList<String>();
    private List<Boolean> hjbzList = new ArrayList<Boolean>();
    private List<String> hjbzidList = new ArrayList<>();
    /**
     * Price order options: position 0 is descending and position 1 is ascending, and that position
     * is sent as sort.
     */
    private List<String> ztjbList = new ArrayList<String>();
    private List<Boolean> ztjbbzList = new ArrayList<Boolean>();

    /**
     * An empty string means that filter is not applied; it is still sent as an empty parameter.
     */
    private String fabushijianStr = "";
    private String jijupinmuId = "";
    private String jiagepaixuStr = "";
    private int currentPage = 1;
    /**
     * With currentPage fixed at 1, which nothing in this class changes, a page size of 999 loads
     * the results in a single request.
     */
    private int pageSize = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huafeizhongzinongyaoliebiaonew);

        new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;
        biaotiText = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        biaotiText.setText("二手农机");
        blackImage = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        blackView2 = findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);

        mListView = (RecyclerView) findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ErShouNongJiListAdapter();
        mListView.setAdapter(mAdapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        mListView.addItemDecoration(decoration);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, which httpData replaces on each
                // load.
                ErShouNongJiListBean bean = mAdapter.getData().get(position);
                Intent intent = new Intent(ErShouNongJiLieBiaoActivity.this, ErShouNongJiLieBiaoXiangQingActivity.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });

        fbButton = (Button) findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton);
        fbButton.setText("发布\n农机");
        fbButton.setVisibility(View.VISIBLE);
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

        zhpxTextView.setText("发布时间");
        lxTextView.setText("机具品目");
        jjTextView.setText("价格排序");

        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);

        alertzhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        alertzhpxListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        alertzhpxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, xzlxList, xzlxbzList);
        alertzhpxListView.setAdapter(alertzhpxAdapter);
        alertzhpxListView.setOnItemClickListener(this);

        // The fixed option lists are built here with every flag false, so no option shows as
        // checked until the user picks one.
        ztlbList.add("全部");
        ztlbList.add("最近一天");
        ztlbList.add("最近两天");
        ztlbList.add("最近三天");
        ztlbList.add("最近一周");
        ztlbbzList.add(false);
        ztlbbzList.add(false);
        ztlbbzList.add(false);
        ztlbbzList.add(false);
        ztlbbzList.add(false);

        // The category list starts with only "全部"; getNongJiPinMu appends the server categories
        // after it.
        hjList.add("全部");
        hjbzList.add(false);
        hjbzidList.add("");

        ztjbList.add("降序排序");
        ztjbList.add("升序排序");
        ztjbbzList.add(false);
        ztjbbzList.add(false);

        // Loads only the categories; the machinery list itself first loads from onResume, which
        // runs after onCreate.
        getNongJiPinMu();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.blackview2:
                alertzhpxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                break;
            case R.id.huafeizhongzinongyaoliebiao_fabubutton:
                Intent intentfbzyxq = new Intent(ErShouNongJiLieBiaoActivity.this, FaBuErShouNongJiActivity.class);
                intentfbzyxq.putExtra("title", "二手农机");
                startActivity(intentfbzyxq);
                break;
            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;
            // Turns the tapped header green, turns the other two grey, and fills the overlay with
            // that header's options.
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
                xzlxbz = 1;
                xzlxList.clear();
                xzlxbzList.clear();
                // addAll copies the flag values, so a choice made in onItemClick appears in the
                // overlay only after a header refills these lists.
                xzlxList.addAll(ztlbList);
                xzlxbzList.addAll(ztlbbzList);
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
                xzlxbz = 2;
                xzlxList.clear();
                xzlxbzList.clear();
                // Only this case refreshes the id list, because only category choices need an id.
                xzlxbzIdList.clear();
                xzlxList.addAll(hjList);
                xzlxbzList.addAll(hjbzList);
                xzlxbzIdList.addAll(hjbzidList);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();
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
                xzlxbz = 3;
                xzlxList.clear();
                xzlxbzList.clear();
                xzlxList.addAll(ztjbList);
                xzlxbzList.addAll(ztjbbzList);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i1, long l) {
        // i1 is the clicked position within whichever option list the last tapped header loaded.
        if (adapterView.getId() == R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview) {
            // Clears every flag, then checks the picked one. Example: choosing 最近两天 (index 2)
            // sends time=2, and choosing 全部 sends time=0.
            if (xzlxbz == 1) {
                for (int i = 0; i < ztlbbzList.size(); i++) {
                    if (ztlbbzList.get(i)) {
                        ztlbbzList.set(i, false);
                    }
                }
                ztlbbzList.set(i1, true);
                fabushijianStr = i1 + "";
            } else if (xzlxbz == 2) {
                for (int i = 0; i < hjbzList.size(); i++) {
                    if (hjbzList.get(i)) {
                        hjbzList.set(i, false);
                    }
                }
                hjbzList.set(i1, true);
                // Index 0 gives the empty id, meaning all categories; index k gives the id of the
                // k-th category returned by the server.
                jijupinmuId = xzlxbzIdList.get(i1);
            } else if (xzlxbz == 3) {
                for (int i = 0; i < ztjbbzList.size(); i++) {
                    if (ztjbbzList.get(i)) {
                        ztjbbzList.set(i, false);
                    }
                }
                ztjbbzList.set(i1, true);
                jiagepaixuStr = i1 + "";
            }
            alertzhpxLinear.setVisibility(View.GONE);
            blackView2.setVisibility(View.GONE);
            // The loading layer stays visible until httpData's callback hides it.
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            httpData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return to this screen, so entries published or
        // changed elsewhere appear.
        httpData();
    }


    /**
     * Requests categories with type=2 and appends each name, a false flag and its id to the
     * aligned lists. If the response cannot be parsed, the exception is swallowed and the list
     * stays at "全部" only.
     */
    private void getNongJiPinMu() {
        LoadingUtil.show(this);
        OkGoUtils.normalRequestGet(PublicClass.NONGJI_PINMU + "?type=2", this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    if (object.optInt("code") == 200) {
                        // optString returns "" when the data field is absent, so a missing field
                        // also lands here.
                        if ("".equals(object.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            List<IdNameBean> list = new Gson().fromJson(object.optString("data"), new TypeToken<List<IdNameBean>>() {
                            }.getType());
                            for (int i = 0; i < list.size(); i++) {
                                IdNameBean bean = list.get(i);
                                hjList.add(bean.getName());
                                hjbzList.add(false);
                                hjbzidList.add(bean.getId());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after hideSuccess as well, and on a non-200 code or a parse failure.
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
            }
        });

    }

    private void httpData() {
        // Clears the old rows before the request, so a failed or empty response leaves the list
        // blank rather than stale.
        mAdapter.setNewData(new ArrayList<ErShouNongJiListBean>());
        // Example: no category, time 2 and sort 0 produce
        // "?category=&time=2&sort=0&currentPage=1&pageSize=999&param=" followed by the location
        // saved under PublicClass.LOCATION, or "" if none is saved.
        OkGoUtils.normalRequestGet(PublicClass.ERSHOUNONGJI_LIEBIAO + "?category=" + jijupinmuId + "&time=" + fabushijianStr + "&sort=" + jiagepaixuStr + "&currentPage=" + currentPage + "&pageSize=" + pageSize + "&param=" + SPUtils.get(this, PublicClass.LOCATION, ""), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    if (object.optInt("code") == 200) {
                        if ("".equals(object.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            // The rows sit under data.list; if data is not an object,
                            // getJSONObject throws, and the exception is caught below, leaving the
                            // list empty.
                            List<ErShouNongJiListBean> list = new Gson().fromJson(object.getJSONObject("data").getString("list"), new TypeToken<List<ErShouNongJiListBean>>() {
                            }.getType());
                            mAdapter.setNewData(list);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a success, a non-200 code or a parse failure, so the loading layer
                // always clears.
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response<String> response) {
                // Also clears the loading layer when the request itself fails.
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }
        });
    }

}
