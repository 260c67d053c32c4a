/*
 * Shows a searchable list of machine-operator job postings fetched from the server, with three
 * filters: permitted machine type, years of experience and sex. onCreate loads the machine-type
 * and experience options in the background, and onResume loads the list. Each filter tab copies
 * its own option, flag and id lists into one shared popup list. It also records which tab is open
 * in xzlxbz, so that onItemClick knows which selection to update before reloading. Tapping a row
 * opens its detail screen by id, and the button opens the publish screen.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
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
import com.dalterix.adapter.FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter;
import com.dalterix.adapter.JiShouZhaoPinListAdapter;
import com.dalterix.bean.JiShouZhaoPinListBean;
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
 * 机手招聘列表
 */
public class JiShouZhaoPinLieBiaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private View blackView2;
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
     * Label list held by the popup adapter; each tab refills this same list object, so the adapter
     * keeps seeing the current tab's options.
     */
    private List<String> xzlxList = new ArrayList<>();
    /**
     * Check flags shown by the popup, one per entry of xzlxList at the same index, copied from the
     * open tab's own flag list.
     */
    private List<Boolean> xzlxbzList = new ArrayList<>();
    private int xzlxbz;//1-传递的是准驾机型列表；2-传递的是工作年限列表；3-传递的是性别列表
    private FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter alertzhpxAdapter;

    private List<String> xzlxbzIdList = new ArrayList<>();//传递的准驾机型id，工作年限id集合
    private RecyclerView mListView;
    private JiShouZhaoPinListAdapter mAdapter;
    private ProgressBar proBar;
    private View blackView;

    private List<String> ztlbList = new ArrayList<>();//准驾机型对应的数据集合
    /**
     * Selection flags for ztlbList, index for index; at most one is set to true by onItemClick.
     */
    private List<Boolean> ztlbbzList = new ArrayList<>();
    private List<String> ztlbbzIdList = new ArrayList<>();//传递准驾机型id集合

    private List<String> hjList = new ArrayList<>();//工作年限数据
    /**
     * Selection flags for hjList, index for index, kept single-choice the same way as the
     * machine-type flags.
     */
    private List<Boolean> hjbzList = new ArrayList<>();
    private List<String> hjbzIdList = new ArrayList<>();//传递工作年限id集合

    private List<String> ztjbList = new ArrayList<>();//性别给上值
    /**
     * Selection flags for the three sex options; unlike the other two filters there is no id list,
     * because the label text decides the value sent.
     */
    private List<Boolean> ztjbbzList = new ArrayList<>();

    private String fuwuqi_url;
    private String zhunJiaJiXingSelectId = "";//选择的准驾机型id
    private String jiaLingSelectId = "";//选择的工作年限id
    private String xingBieStr = "";//选择的性别

    /**
     * Handlers built without a Looper attach to the thread that constructs the activity, so their
     * toasts and refreshes run on the UI thread.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(JiShouZhaoPinLieBiaoActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects the message object to be the text to show; anything other than a String
            // would fail this cast.
            String ret = (String) msg.obj;
            Toast.makeText(JiShouZhaoPinLieBiaoActivity.this, ret, Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only tells the list adapter to redraw; it does not change the adapter's data.
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before the content view is set, because window features can no longer be
        // requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jishouzhaopin_list);
        new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;
        biaotiText = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_biaotitextview);
        biaotiText.setText("机手招聘");
        blackImage = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_fanhui);
        blackImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);
        proBar = findViewById(R.id.probar);
        blackView2 = findViewById(R.id.blackview2);
        blackView2.setOnClickListener(this);
        mListView = findViewById(R.id.huafeizhongzinongyaoliebiao_listView);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; rows arrive only when httpData gets a successful reply.
        mAdapter = new JiShouZhaoPinListAdapter();
        mListView.setAdapter(mAdapter);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.rv_divider_trans));
        mListView.addItemDecoration(divider);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which httpData replaces each
                // time it runs.
                JiShouZhaoPinListBean bean = mAdapter.getData().get(position);
                Intent intent = new Intent(JiShouZhaoPinLieBiaoActivity.this, JiShouZhaoPinLieBiaoXiangQingActivity.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }
        });
        fbButton = (Button) findViewById(R.id.huafeizhongzinongyaoliebiao_fabubutton);
        fbButton.setText("发布\n信息");
        fbButton.setVisibility(View.VISIBLE);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(JiShouZhaoPinLieBiaoActivity.this, JiShouZhaoPinFaBuActivity.class);
                startActivity(intent);
            }
        });
        zhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear);
        zhpxTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixutextview);
        zhpxImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_zonghepaixuimageview);
        lxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_leixinglinear);
        lxTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_leixingtextview);
        lxImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_leixingimageview);
        jjLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijielinear);
        jjTextView = (TextView) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijietextview);
        jjImageView = (ImageView) findViewById(R.id.huafeizhongzinongyaoliebiao_pinpaiorjijieimageview);
        zhpxTextView.setText("准驾机型");
        lxTextView.setText("工作年限");
        jjTextView.setText("性别");
        zhpxLinear.setOnClickListener(this);
        lxLinear.setOnClickListener(this);
        jjLinear.setOnClickListener(this);
        alertzhpxLinear = (LinearLayout) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlinearlayout);
        alertzhpxListView = (ListView) findViewById(R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview);
        alertzhpxAdapter = new FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(JiShouZhaoPinLieBiaoActivity.this, xzlxList, xzlxbzList);
        alertzhpxListView.setAdapter(alertzhpxAdapter);
        alertzhpxListView.setOnItemClickListener(this);
        //准驾机型对应
        ztlbList.add("全部");
        ztlbbzList.add(false);
        ztlbbzIdList.add("");
        //工作年限对应
        hjList.add("不限");
        hjbzList.add(false);
        hjbzIdList.add("");
        //性别对应
        ztjbList.add("不限");
        ztjbList.add("男");
        ztjbList.add("女");
        ztjbbzList.add(false);
        ztjbbzList.add(false);
        ztjbbzList.add(false);
        // Both option requests run at once and finish in any order. If a tab is opened before its
        // reply arrives, the popup shows only the leading entry. New options appear the next time
        // the tab is opened, since they are copied only then.
        getZhunJiaJiXing();
        getJiaLing();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first list load happens here rather than in onCreate, and returning from the detail
        // or publish screen reloads the list with the current filters.
        httpData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.huafeizhongzinongyaoliebiao_fanhui:
                finish();
                break;
            case R.id.huafeizhongzinongyaoliebiao_zonghepaixulinear:
                // Each tab case highlights its own title and arrow in green and resets the other
                // two to grey, so only the open filter looks active.
                zhpxTextView.setTextColor(getResources().getColor(R.color.qianlvse));
                zhpxImageView.setBackground(null);
                zhpxImageView.setBackgroundResource(R.drawable.lvsedaosanjiao);
                lxTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                lxImageView.setBackground(null);
                lxImageView.setBackgroundResource(R.drawable.daosanxiao);
                jjTextView.setTextColor(getResources().getColor(R.color.xinhuise));
                jjImageView.setBackground(null);
                jjImageView.setBackgroundResource(R.drawable.daosanxiao);
                // Recorded so that onItemClick knows which flag list and which selected value to
                // change.
                xzlxbz = 1;
                // The shared lists are cleared and refilled in place, not replaced, because the
                // popup adapter was built on these exact objects.
                xzlxList.clear();
                xzlxbzList.clear();
                xzlxbzIdList.clear();
                xzlxList.addAll(ztlbList);
                xzlxbzList.addAll(ztlbbzList);
                xzlxbzIdList.addAll(ztlbbzIdList);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                // Needed after the copy; without it the popup would keep showing the previous
                // tab's rows.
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
                xzlxbzIdList.clear();
                xzlxList.addAll(hjList);
                xzlxbzList.addAll(hjbzList);
                xzlxbzIdList.addAll(hjbzIdList);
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
                // This case leaves xzlxbzIdList as the previous tab left it, because the sex
                // choice is read from the label text in onItemClick, not from an id.
                xzlxbz = 3;
                xzlxList.clear();
                xzlxbzList.clear();
                xzlxList.addAll(ztjbList);
                xzlxbzList.addAll(ztjbbzList);
                blackView2.setVisibility(View.VISIBLE);
                alertzhpxLinear.setVisibility(View.VISIBLE);
                alertzhpxAdapter.notifyDataSetChanged();
                break;
            // Tapping the dim backdrop only closes the popup; no filter changes and no request is
            // made.
            case R.id.blackview2:
                alertzhpxLinear.setVisibility(View.GONE);
                blackView2.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only clicks from the filter popup are handled here.
        if (adapterView.getId() == R.id.huafeizhongzinongyaoliebiao_zhpxalertlistview) {
            if (xzlxbz == 1) {
                // Clears every flag of the machine-type list before setting one, so exactly one
                // option stays checked.
                for (int k = 0; k < ztlbbzList.size(); k++) {
                    if (ztlbbzList.get(k)) {
                        ztlbbzList.set(k, false);
                    }
                }
                // The popup position matches this list's index, because onClick copied the list in
                // the same order; the next popup opening copies these flags again.
                ztlbbzList.set(i, true);
                // For example, position 0 yields the empty id of "全部", which sends an empty model
                // parameter.
                zhunJiaJiXingSelectId = xzlxbzIdList.get(i);
            } else if (xzlxbz == 2) {
                for (int k = 0; k < hjbzList.size(); k++) {
                    if (hjbzList.get(k)) {
                        hjbzList.set(k, false);
                    }
                }
                // Same single-choice update as the machine-type branch, keeping the experience id
                // at the matching index.
                hjbzList.set(i, true);
                jiaLingSelectId = xzlxbzIdList.get(i);
            } else if (xzlxbz == 3) {
                for (int m = 0; m < ztjbbzList.size(); m++) {
                    if (ztjbbzList.get(m)) {
                        ztjbbzList.set(m, false);
                    }
                }
                ztjbbzList.set(i, true);
                // "男" sends "1", "女" sends "0", and "不限" sends an empty string, which leaves the
                // sex filter off.
                if (xzlxList.get(i).equals("男")) {
                    xingBieStr = "1";
                } else if (xzlxList.get(i).equals("女")) {
                    xingBieStr = "0";
                } else {
                    xingBieStr = "";
                }
            }
            // Closes the popup and shows the dim overlay and spinner before reloading. httpData
            // hides them again when its reply or error arrives.
            alertzhpxLinear.setVisibility(View.GONE);
            blackView2.setVisibility(View.GONE);
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            httpData();
        }
    }

    /*** * 获取准驾机型*/
    private void getZhunJiaJiXing() {
        // Uses the shared loading dialog, while getJiaLing uses the overlay and spinner, so the
        // two requests show progress in different ways.
        LoadingUtil.show(this);
        OkGoUtils.normalRequestGet(PublicClass.ZHUNJIAJIXING, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Invalid JSON throws here and goes to the catch below, so the option list
                    // stays with only its leading entry.
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String zhunjiajixingstring = jsonObject.optString("data");
                        // An absent data field also gives an empty string from optString, so it is
                        // treated like an empty reply.
                        if ("".equals(zhunjiajixingstring)) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            List<IdNameBean> list = new Gson().fromJson(jsonObject.optString("data"),
                                    new TypeToken<List<IdNameBean>>() {
                                    }.getType());
                            // Each option adds name, false flag and id together, which keeps the
                            // three lists the same length so one index reaches all three.
                            for (int i = 0; i < list.size(); i++) {
                                IdNameBean bean = list.get(i);
                                ztlbList.add(bean.getName());//准驾机型对应
                                ztlbbzList.add(false);
                                ztlbbzIdList.add(bean.getId());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the try on every successful reply, including after the "no data"
                // message and after a swallowed exception.
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
            }
        });
    }

    /**
     * 获取工作年限
     */
    private void getJiaLing() {
        // The overlay and spinner are shared with httpData, so whichever of the two requests
        // finishes first hides them.
        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);
        OkGoUtils.normalRequestGet(PublicClass.JIALING, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    // Any code other than 200 is ignored silently and leaves only the "不限" entry.
                    if (code == 200) {
                        String jialingstring = jsonObject.optString("data");
                        if ("".equals(jialingstring)) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            List<IdNameBean> list = new Gson().fromJson(jsonObject.optString("data"),
                                    new TypeToken<List<IdNameBean>>() {
                                    }.getType());
                            // Appends after the fixed "不限" entry, keeping name, flag and id at the
                            // same index.
                            for (int i = 0; i < list.size(); i++) {
                                IdNameBean bean = list.get(i);
                                hjList.add(bean.getName());//工作年限对应数据
                                hjbzList.add(false);
                                hjbzIdList.add(bean.getId());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached whether parsing worked or not, since exceptions are caught above.
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request hides the overlay and shows no message, and the options stay as
                // they were.
                blackView.setVisibility(View.GONE);
                proBar.setVisibility(View.GONE);
            }
        });
    }

    private void httpData() {
        // Clears the old rows before the request, so an error, a non-200 code or a parse failure
        // leaves the list empty rather than stale.
        mAdapter.setNewData(new ArrayList<JiShouZhaoPinListBean>());
        // Values are concatenated without URL encoding, and an empty value means no filter. For
        // example, with no model, sex "男" and no years, the query is "?model=&sex=1&years=&param="
        // followed by the stored location, or nothing if no location is saved.
        OkGoUtils.normalRequestGet(PublicClass.JISHOU_ZHAOPIN_LIST
                        + "?model=" + zhunJiaJiXingSelectId
                        + "&sex=" + xingBieStr
                        + "&years=" + jiaLingSelectId
                        + "&param=" + SPUtils.get(this, PublicClass.LOCATION, ""),
                this, new onNormalRequestListener() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A body that is not JSON throws and is caught below, leaving the list
                            // empty.
                            JSONObject jsonObject = new JSONObject(response.body());
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                String listString = jsonObject.optString("data");
                                // data is checked as a string only for emptiness. It is then read
                                // as an object holding a "list" array, and any other shape throws
                                // and is caught.
                                if ("".equals(listString)) {
                                    LoadingUtil.hideSuccess("暂无数据");
                                } else {
                                    //列表数据在data对象的list数组中
                                    List<JiShouZhaoPinListBean> list = new Gson().fromJson(jsonObject.getJSONObject("data").getString("list"),
                                            new TypeToken<List<JiShouZhaoPinListBean>>() {
                                            }.getType());
                                    // Replaces the adapter's whole data set with the parsed rows
                                    // instead of appending them.
                                    mAdapter.setNewData(list);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Hidden after every successful reply, whatever its code or content.
                        blackView.setVisibility(View.GONE);
                        proBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network error the overlay goes away with no message, and the list
                        // stays empty from the clear above.
                        blackView.setVisibility(View.GONE);
                        proBar.setVisibility(View.GONE);
                    }
                });
    }
}
