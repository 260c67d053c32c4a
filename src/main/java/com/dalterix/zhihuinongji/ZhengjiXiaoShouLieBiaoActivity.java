/*
 * Shows a list fetched from PublicClass.ZHENGJIXIAOSHOU_LIEBIAO that the user can filter by
 * publish time, category and price order. Tapping a row opens
 * ZhengJiXiaoShouLieBiaoXiangQingActivity, and the button opens FaBuZhengJiXiaoShouActivity. The
 * three header bars share one popup ListView. Tapping a header copies that filter's labels and
 * flags into the popup's backing lists and records which filter is open in xzlxbz. Picking a popup
 * row updates that filter's own flags and query value, then reloads through httpData, which also
 * runs on every onResume. Category options come from one request in onCreate and are appended
 * after a fixed "全部" entry.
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
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.ZhengJiXiaoShouListAdapter;
import com.dalterix.bean.ZhengJiXiaoShouListBean;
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
 * onClick handles the back icon, the three filter headers, the popup backdrop and the publish
 * button; onItemClick handles picks in the popup list.
 */
public class ZhengjiXiaoShouLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView blackImage;
    private TextView biaotiText;
    private View blackView, blackView2;
    private ProgressBar proBar;
    private LinearLayout zhpxLinear, lxLinear, jjLinear, alertzhpxLinear;
    private TextView zhpxTextView, lxTextView, jjTextView;
    private ImageView zhpxImageView, lxImageView, jjImageView;
    private RecyclerView mListView;
    private Button fbButton;
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter alertzhpxAdapter;
    private ListView alertzhpxListView;
    private ZhengJiXiaoShouListAdapter mAdapter;

    /**
     * Says which filter the popup shows: 1 is publish time, 2 is category and 3 is price order. It
     * stays 0 until a header is tapped, and onItemClick acts only on 1, 2 or 3.
     */
    private int xzlxbz;
    /**
     * Backing lists of the shared popup, with labels in xzlxList and selection flags at the same
     * indices in xzlxbzList. Each header tap refills them from one filter's lists, so they are
     * only a display copy.
     */
    private List<String> xzlxList = new ArrayList<>();
    private List<Boolean> xzlxbzList = new ArrayList<>();
    /**
     * Category ids aligned with the labels in xzlxList. They are filled only when the category
     * filter is opened, and onItemClick reads the id at the picked row.
     */
    private List<String> xzlxbzIdList = new ArrayList<>();

    /**
     * Publish-time labels and their flags; the picked row index itself becomes the time query
     * value.
     */
    private List<String> ztlbList = new ArrayList<>();
    private List<Boolean> ztlbbzList = new ArrayList<>();

    /**
     * Category labels, flags and ids kept at matching indices. Index 0 is "全部" with an empty id,
     * and later entries come from getNongJiPinMu.
     */
    private List<String> hjList = new ArrayList<>();
    private List<Boolean> hjbzList = new ArrayList<>();
    private List<String> hjbzidList = new ArrayList<>();

    /**
     * Price-order labels and flags; the row index (0 for "降序排序", 1 for "升序排序") becomes the sort
     * query value.
     */
    private List<String> ztjbList = new ArrayList<>();
    private List<Boolean> ztjbbzList = new ArrayList<>();
    /**
     * Current query values for time, category and sort. They start empty, so the first request
     * sends each parameter with no value.
     */
    private String fabushijianStr = "";
    private String jijupinmuId = "";
    private String jiagepaixuStr = "";

    /**
     * currentPage never changes in this class. Every request asks for page 1 with up to 999 items,
     * and the list is replaced rather than appended.
     */
    private int currentPage = 1;
    private int pageSize = 999;
    private String fuwuqi_url;

    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huafeizhongzinongyaoliebiaonew);
        new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;
        biaotiText = (TextView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        biaotiText.setText("整机销售");
        blackImage = (ImageView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);
        blackImage.setOnClickListener(this);
        blackView = this.findViewById(R.id.blackview);
        proBar = (ProgressBar) this.findViewById(R.id.probar);
        blackView2 = this.findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);
        mListView = (RecyclerView) findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter=new ZhengJiXiaoShouListAdapter();
        mListView.setAdapter(mAdapter);
        DividerItemDecoration divide=new DividerItemDecoration(this,LinearLayout.VERTICAL);
        divide.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        mListView.addItemDecoration(divide);
        // Reads the bean at the tapped position from the adapter's current data and passes its id
        // as the "id" extra.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZhengJiXiaoShouListBean bean = (ZhengJiXiaoShouListBean) mAdapter.getData().get(position);
                Intent i = new Intent(ZhengjiXiaoShouLieBiaoActivity.this, ZhengJiXiaoShouLieBiaoXiangQingActivity.class);
                i.putExtra("id", bean.getId());
                startActivity(i);
            }
        });
        fbButton = (Button) this.findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton);
        fbButton.setText("发布\n农机");
        fbButton.setVisibility(View.VISIBLE);
        fbButton.setOnClickListener(this);

        zhpxLinear = (LinearLayout) this.findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear);
        zhpxTextView = (TextView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixutextview);
        zhpxImageView = (ImageView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixuimageview);
        lxLinear = (LinearLayout) this.findViewById(R.id.huafeizhongzinongyaoliebiao_leixinglinear);
        lxTextView = (TextView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_leixingtextview);
        lxImageView = (ImageView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_leixingimageview);
        jjLinear = (LinearLayout) this.findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear);
        jjTextView = (TextView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijietextview);
        jjImageView = (ImageView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijieimageview);

        zhpxTextView.setText("发布时间");
        lxTextView.setText("机具品目");
        jjTextView.setText("价格排序");

        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);
        // Seeds the category filter with a "全部" row before the server list arrives. Its empty id
        // sets jijupinmuId back to its empty starting value.
        hjList.add("全部");
        hjbzList.add(false);
        hjbzidList.add("");

        alertzhpxLinear = (LinearLayout) this.findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        alertzhpxListView = (ListView) this.findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        // The popup adapter is built over xzlxList and xzlxbzList themselves, so onClick refills
        // those same list objects in place instead of assigning new ones.
        alertzhpxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(this, xzlxList, xzlxbzList);
        alertzhpxListView.setAdapter(alertzhpxAdapter);
        alertzhpxListView.setOnItemClickListener(this);

        // Five publish-time rows whose flags all start false, so no row is marked until the user
        // picks one.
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

        ztjbList.add("降序排序");
        ztjbList.add("升序排序");
        ztjbbzList.add(false);
        ztjbbzList.add(false);
        // Fetches category options once. The listings are first loaded by onResume, which runs
        // after onCreate, and the two requests complete independently.
        getNongJiPinMu();

    }


    /**
     * Reloads the listings with the current filter values each time the screen returns to the
     * foreground, for example after coming back from another activity.
     */
    protected void onResume() {
        super.onResume();
        httpData();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;
            // Highlights the tapped header with the green colour and green triangle and greys the
            // other two; the next two cases repeat this pattern for their own header.
            case R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear:
                zhpxTextView.setTextColor(this.getResources().getColor(R.color.qianlvse));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                lxTextView.setTextColor(this.getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                jjTextView.setTextColor(this.getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);

                // Marks the popup as showing publish time and swaps that filter's labels and flags
                // into the popup lists. It then shows the backdrop and popup and tells the adapter
                // to redraw.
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
                zhpxTextView.setTextColor(this.getResources().getColor(R.color.xinhuise));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                lxTextView.setTextColor(this.getResources().getColor(R.color.qianlvse));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                jjTextView.setTextColor(this.getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);

                xzlxbz = 2;
                xzlxList.clear();
                xzlxbzList.clear();
                // Only the category case refills the id list, because only this filter needs a
                // server id per row; the other two use the row index.
                xzlxbzIdList.clear();
                xzlxList.addAll(hjList);
                xzlxbzList.addAll(hjbzList);
                xzlxbzIdList.addAll(hjbzidList);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();
                break;
            case R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear:
                zhpxTextView.setTextColor(this.getResources().getColor(R.color.xinhuise));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.daosanxiao);
                lxTextView.setTextColor(this.getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                jjTextView.setTextColor(this.getResources().getColor(R.color.qianlvse));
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
            // Tapping the dimmed backdrop closes the popup without changing any filter.
            case R.id.blackview2:
                alertzhpxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                break;
            case R.id.huafeizhongzinongyaoliebiao_fabubutton:
                Intent chaxunIntent = new Intent(this, FaBuZhengJiXiaoShouActivity.class);
                chaxunIntent.putExtra("title", "农机");
                startActivity(chaxunIntent);
                break;
        }

    }


    /**
     * Applies a popup pick to the filter that xzlxbz names. It clears that filter's flags, sets
     * the picked row's flag and stores the query value. It then hides the popup and shows the
     * loading overlay before reloading.
     */
    public void onItemClick(AdapterView<?> av, View view, int i, long l) {
        switch (av.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview:
                if (xzlxbz == 1) {
                    // Clears any earlier pick so that at most one flag in the filter is true.
                    for (int j = 0; j < ztlbbzList.size(); j++) {
                        if (ztlbbzList.get(j)) {
                            ztlbbzList.set(j, false);
                        }
                    }
                    // The flag is set in the filter's own list, not in the popup copy, so the mark
                    // shows the next time the header is tapped and the flags are copied again.
                    ztlbbzList.set(i, true);
                    // The row index is the query value: picking "最近两天" at index 2 sends time=2,
                    // and "全部" sends time=0.
                    fabushijianStr = i + "";
                } else if (xzlxbz == 2) {
                    for (int j = 0; j < hjbzList.size(); j++) {
                        if (hjbzList.get(j)) {
                            hjbzList.set(j, false);
                        }
                    }
                    hjbzList.set(i, true);
                    // Reads the id at the same index. With server categories A (id "5") and B (id
                    // "7"), the list is ["全部", A, B], so picking row 1 sets jijupinmuId to "5".
                    jijupinmuId = xzlxbzIdList.get(i);
                } else if (xzlxbz == 3) {
                    for (int j = 0; j < ztjbbzList.size(); j++) {
                        if (ztjbbzList.get(j)) {
                            ztjbbzList.set(j, false);
                        }
                    }
                    ztjbbzList.set(i, true);
                    jiagepaixuStr = i + "";
                }
                // Hides the popup and backdrop; blackView and the progress bar then cover the list
                // until httpData's callback hides them.
                alertzhpxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                httpData();
                break;
        }

    }

    /**
     * Loads the category options and appends each name, a false flag and its id to the three
     * category lists in the same order, keeping them aligned. On a non-200 code, empty data, a
     * parse failure or a request error, only "全部" remains.
     */
    private void getNongJiPinMu() {
        LoadingUtil.show(this);
        OkGoUtils.normalRequestGet(PublicClass.NONGJI_PINMU + "?type=1", this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    if (object.optInt("code") == 200) {
                        // An empty data string shows "暂无数据" and adds no categories.
                        if ("".equals(object.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            List<IdNameBean> leiXingBeanList = new Gson().fromJson(object.optString("data"), new TypeToken<List<IdNameBean>>() {
                            }.getType());
                            for (int i = 0; i < leiXingBeanList.size(); i++) {
                                IdNameBean leiXingBean = leiXingBeanList.get(i);
                                hjList.add(leiXingBean.getName());
                                hjbzList.add(false);
                                hjbzidList.add(leiXingBean.getId());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hides the loading dialog after both success and a parse failure, since the catch
                // falls through to here.
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
            }
        });
    }

    /**
     * Replaces the listings with the server's result for the current category, time and sort
     * values and the page fields. It also sends the location string saved under
     * PublicClass.LOCATION, or an empty string if none is saved.
     */
    private void httpData() {
        // Clears the list first so old rows are not shown while waiting. If the response is not
        // code 200, has empty data or fails to parse, the list stays empty.
        mAdapter.setNewData(new ArrayList<ZhengJiXiaoShouListBean>());
        OkGoUtils.normalRequestGet(PublicClass.ZHENGJIXIAOSHOU_LIEBIAO + "?category=" + jijupinmuId + "&time=" + fabushijianStr + "&sort=" + jiagepaixuStr + "&currentPage=" + currentPage
                + "&pageSize=" + pageSize + "&param=" + SPUtils.get(this, PublicClass.LOCATION, ""), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    // Only code 200 with non-empty data reaches the parse, and the rows are read
                    // from the "list" field inside the data object.
                    if (object.optInt("code") == 200) {
                        if ("".equals(object.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            JSONObject dataJSON = object.getJSONObject("data");
                            List<ZhengJiXiaoShouListBean> zhengJiXiaoShouListBeanList = new Gson().fromJson(dataJSON.getString("list"), new TypeToken<List<ZhengJiXiaoShouListBean>>() {
                            }.getType());
                            mAdapter.setNewData(zhengJiXiaoShouListBeanList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hides the loading overlay on every success path, including the caught parse
                // failures, and onError below does the same.
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response<String> response) {
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }
        });
    }

}
