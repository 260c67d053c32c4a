/*
 * Runs a machinery monitoring screen that lists machines either as an organisation tree or as a
 * region-by-region list, depending on the "permission" value saved in the "quanxian_xshgms"
 * preferences. When that value is "2", getNongYeToken exchanges the saved user id for a token and
 * then calls getCheLiangZuZhiJiaGouShu. That method loads the tree, and setDatasLevel walks it to
 * fill the vehicle counts and the flat vehicle list that search filters. Any other value makes
 * getHttpRequest fetch a list on a worker thread and fill parallel name and vehicle lists, after
 * which http_handler builds the ListView on the main thread. Item clicks then read those same
 * lists by position to open a detail screen or the next region level.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.torrolor.adapter.NongjiBaseAdapter;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.torrolor.other.SerMap;
import com.torrolor.shengnongji.nongji.HongGanTaAnQuanShiShiXinXiActivity;
import com.torrolor.shengnongji.nongji.NongjiCheXinXiActivity;
import com.torrolor.shengnongji.nongji.NongjiNextActivity;
import com.torrolor.shengnongji.nongji.XuanZeSheBeiorZhiJianActivity;
import com.torrolor.shengnongji.nongji.adapter.NongJiRvPermission2Adapter;
import com.torrolor.shengnongji.nongji.adapter.NongJiRvPermission2DatasAdapter;
import com.torrolor.shengnongji.nongji.bean.NongJiRvPermissionBean;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//农机监控
public class NongJiJianKongListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Hidden while the progress bar spins during a request, and shown again when the token, tree
     * or list request finishes.
     */
    private LinearLayout ll_contents = null;
    /**
     * The search row is shown by http_handler only when the list level is hezuoshe or nongjishou,
     * because only those levels list single vehicles.
     */
    private LinearLayout ll_search = null;
    private EditText nongji_search_edit = null;
    private ImageView nongji_chaohaoimage = null;
    private TextView nongji_biaoti_rightBu;// 新增按钮，跳转到(新增界面)
    /**
     * Comes from the "shengshixian" intent extra in onCreate and is passed on unchanged to the
     * add-machine screen.
     */
    private SerMap sermap;
    private ImageView nongji_biaoti_blackImage;//返回按钮,返回到上一层
    /**
     * Refresh text button: in tree mode it reruns the token and tree chain, and at vehicle levels
     * of list mode it clears the names and calls getHttpRequest again.
     */
    private TextView biaoti_title_right_shuaxin = null;
    private ProgressBar mBar;
    private ListView nongji_listView = null;
    /**
     * Looked up only on the permission "2" path when the network is up, so it stays null in list
     * mode.
     */
    private RecyclerView nongji_rv_permission2 = null;
    private NongjiBaseAdapter nongji_adapter;
    /**
     * Row names for the ListView, appended by the worker thread; for vehicle levels, index i here
     * matches index i in the vid, cln, ischeck, sbcs, area, oil and county lists.
     */
    private List<String> nongji_list = null;//农机名称集合列表
    /**
     * The parallel per-vehicle lists below are recreated on each response only when jiBie is
     * hezuoshe or nongjishou; at other levels they keep whatever an earlier response left, or stay
     * null.
     */
    private List<String> nongji_listvid = null;//农机   vid  集合列表
    private List<String> nongji_listcln = null;//农机   cln  集合列表
    private List<String> nongji_listbz = null;//农机   ischeck  集合列表
    private List<String> nongji_listsbcs = null;//农机   sbcs  集合列表
    private List<String> nongji_jinrizuoyemianji = null;//农机   jinrizuoyemianji  集合列表
    private List<String> nongji_youliang = null;//农机   youliang  集合列表
    private List<String> nongji_xian = null;//农机   县  集合列表
    /**
     * Level of the current response; hezuoshe or nongjishou means the rows are vehicles, any other
     * value means they are groups to drill into.
     */
    private String nongji_jibie = null;
    /**
     * Level passed to NongjiNextActivity; in onItemClick it picks which of sheng, shi, xian, xiang
     * or hezuoshe receives the tapped name.
     */
    private String nongji_jibie2 = null;
    /**
     * Set in onDestroy; once true, getHttpRequest returns without starting a new request.
     */
    private boolean isStop = false;
    /**
     * Region path sent to the next screen: the response overwrites these fields when it carries
     * them, and a tap overwrites the field for the current level.
     */
    private String sheng = "";
    private String shi = "";
    private String xian = "";
    private String xiang = "";
    private String hezuoshe = "";
    /**
     * Vehicle counts keyed by organisation id, with "" as the key for top-level nodes; rebuilt by
     * setDatasLevel each time the tree loads.
     */
    private Map<String, Integer> cheNumberMaps;//底下车辆的数量
    /**
     * Parsed organisation tree from the last successful tree request; the clear button and an
     * empty search rebuild the grouped list from it without going back to the network.
     */
    private ArrayList<NongJiRvPermissionBean> mZuZhiJiaGouAllDatas;
    /**
     * Flat list of every vehicle found in any node of the tree; searches in tree mode filter this
     * list by plate.
     */
    private ArrayList<NongJiRvPermissionBean.DataBean> mZuZhiJiaGouCheDatas;//所有车辆信息

    /**
     * The intent must carry extras holding a SerMap under "shengshixian"; the window feature is
     * requested before setContentView because Android rejects it once content is set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nongjijiankong_list);
        Bundle b = this.getIntent().getExtras();
        sermap = (SerMap) b.get("shengshixian");
        nongjiViewInit();
    }

    /**
     * 初始化布局控件
     */
    private void nongjiViewInit() {
        ll_contents = findViewById(R.id.ll_contents);
        ll_search = findViewById(R.id.ll_search);
        TextView biaoti_title = findViewById(R.id.biaoti_title);
        biaoti_title.setText("农机监控");
        biaoti_title_right_shuaxin = findViewById(R.id.biaoti_title_right_shuaxin);
        biaoti_title_right_shuaxin.setText("刷新");
        nongji_chaohaoimage = findViewById(R.id.nongji_chaohaoimage);
        // Clear button: empties the search box and restores the full list, from cached tree data
        // in permission "2" mode or by fetching again in list mode.
        nongji_chaohaoimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nongji_search_edit.setText("");
                SharedPreferences quanxian_shared = getSharedPreferences("quanxian_xshgms", MODE_PRIVATE);
                String permission = quanxian_shared.getString("permission", "1");
                if ("2".equals(permission)) {
                    if (mZuZhiJiaGouAllDatas != null && mZuZhiJiaGouAllDatas.size() > 0) {
                        // A fresh adapter is built from the cached tree each time; tapping a group
                        // flips its expand flag and redraws only that row.
                        nongji_rv_permission2.setLayoutManager(new LinearLayoutManager(NongJiJianKongListActivity.this));
                        NongJiRvPermission2Adapter nongJiRvPermission2Adapter = new NongJiRvPermission2Adapter(cheNumberMaps);
                        nongji_rv_permission2.setAdapter(nongJiRvPermission2Adapter);
                        nongJiRvPermission2Adapter.setNewData(mZuZhiJiaGouAllDatas);
                        nongJiRvPermission2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                NongJiRvPermissionBean nongJiRvPermissionBean = (NongJiRvPermissionBean) nongJiRvPermission2Adapter.getData().get(position);
                                nongJiRvPermissionBean.setExpand(!nongJiRvPermissionBean.isExpand());
                                nongJiRvPermission2Adapter.notifyItemChanged(position);
                            }
                        });

                    }
                    // Refresh in tree mode repeats the whole token and tree chain, which rebuilds
                    // the counts and the flat vehicle list.
                    biaoti_title_right_shuaxin.setVisibility(View.VISIBLE);
                    biaoti_title_right_shuaxin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getNongYeToken();
                        }
                    });

                } else {
                    // The worker thread appends to nongji_list, so it is emptied first; without
                    // this, the names would appear twice after the fetch.
                    nongji_list.clear();
                    getHttpRequest();
                }
                hideKeyboard(nongji_search_edit);
            }
        });
        nongji_search_edit = findViewById(R.id.nongji_search_edit);
        nongji_chaohaoimage = findViewById(R.id.nongji_chaohaoimage);
        // Only the IME search action is handled; returning false in every case lets the editor
        // keep its default handling of the key.
        nongji_search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int keyCode, KeyEvent event) {
                if (keyCode == EditorInfo.IME_ACTION_SEARCH) {
                    String s = nongji_search_edit.getText().toString().trim();
                    SharedPreferences quanxian_shared = getSharedPreferences("quanxian_xshgms", MODE_PRIVATE);
                    String permission = quanxian_shared.getString("permission", "1");
                    // An empty query in tree mode brings back the grouped list; in list mode an
                    // empty query does nothing here and only the clear button refetches.
                    if (TextUtils.isEmpty(s)) {
                        if ("2".equals(permission)) {
                            //搜索内容为空时恢复组织分组列表
                            nongji_rv_permission2.setLayoutManager(new LinearLayoutManager(NongJiJianKongListActivity.this));
                            NongJiRvPermission2Adapter nongJiRvPermission2Adapter = new NongJiRvPermission2Adapter(cheNumberMaps);
                            nongji_rv_permission2.setAdapter(nongJiRvPermission2Adapter);
                            nongJiRvPermission2Adapter.setNewData(mZuZhiJiaGouAllDatas);
                            nongJiRvPermission2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    NongJiRvPermissionBean nongJiRvPermissionBean = (NongJiRvPermissionBean) nongJiRvPermission2Adapter.getData().get(position);
                                    nongJiRvPermissionBean.setExpand(!nongJiRvPermissionBean.isExpand());
                                    nongJiRvPermission2Adapter.notifyItemChanged(position);
                                }
                            });

                        }
                        return false;
                    }
                    // A non-empty query in tree mode is matched locally against the plates of
                    // every vehicle, with no request sent.
                    if ("2".equals(permission)) {
                        if (mZuZhiJiaGouCheDatas != null && mZuZhiJiaGouCheDatas.size() > 0) {
                            // A case-sensitive substring match on the plate: query "12" matches
                            // plates containing "12" anywhere, and no match leaves an empty list.
                            List<NongJiRvPermissionBean.DataBean> dataBeanList = new ArrayList<>();//组织分组中的车辆信息
                            for (NongJiRvPermissionBean.DataBean dataBean : mZuZhiJiaGouCheDatas
                            ) {
                                if (dataBean.getCphm().contains(s)) {
                                    dataBeanList.add(dataBean);
                                }
                            }
                            NongJiRvPermission2DatasAdapter nongJiRvPermission2DatasAdapter = new NongJiRvPermission2DatasAdapter(0);
                            nongji_rv_permission2.setLayoutManager(new LinearLayoutManager(NongJiJianKongListActivity.this));
                            nongji_rv_permission2.setAdapter(nongJiRvPermission2DatasAdapter);
                            nongJiRvPermission2DatasAdapter.setNewData(dataBeanList);
                            nongJiRvPermission2DatasAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    NongJiRvPermissionBean.DataBean dataBean = (NongJiRvPermissionBean.DataBean) adapter.getData().get(position);
                                    // A tapped search result opens the vehicle detail screen with
                                    // the plate as title, the id as vid and a fixed "sbcs" of "1",
                                    // since tree data carries no sbcs value.
                                    Intent stanPesActivity = new Intent(NongJiJianKongListActivity.this, NongjiCheXinXiActivity.class);
                                    Bundle b = new Bundle();
                                    b.putString("title_name", dataBean.getCphm());
                                    b.putString("vid", dataBean.getId());
                                    b.putString("biaozhi", "nongji");
                                    b.putString("sbcs", "1");
                                    stanPesActivity.putExtras(b);
                                    startActivity(stanPesActivity);
                                }
                            });
                        }

                    } else {
                        // In list mode the query is read from the edit box inside getHttpRequest
                        // and sent as the "vehcle" parameter, so the server does the filtering.
                        nongji_list.clear();
                        getHttpRequest();
                    }
                    hideKeyboard(nongji_search_edit);
                }
                return false;
            }
        });
        //返回按钮
        nongji_biaoti_blackImage = findViewById(R.id.biaoti_titleblack_image);
        nongji_biaoti_blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        //新增按钮
        nongji_biaoti_rightBu = findViewById(R.id.biaoti_title_right);
        // The add button is hidden, but its click listener is still set up below.
        nongji_biaoti_rightBu.setVisibility(View.GONE);//不显示
        nongji_biaoti_rightBu.setText("新增农机");
        nongji_biaoti_rightBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vendor name and id are read from the "shebeifandzhijianf" preferences, with ""
                // when missing, and passed to the selection screen together with sermap.
                SharedPreferences shebeifandzhijianf_xuanze = getSharedPreferences("shebeifandzhijianf", Context.MODE_PRIVATE);
                String changshang = shebeifandzhijianf_xuanze.getString("changshang", "");
                String changshangid = shebeifandzhijianf_xuanze.getString("changshangid", "");
                Intent nong = new Intent(NongJiJianKongListActivity.this, XuanZeSheBeiorZhiJianActivity.class);
                nong.putExtra("biaozhi", "zj-xz");
                nong.putExtra("str", changshang);
                nong.putExtra("strid", changshangid);
                Bundle b = new Bundle();
                b.putSerializable("shengshixian", sermap);
                nong.putExtras(b);
                startActivity(nong);// 跳转到新增界面
            }
        });

        // The name list must exist before the first request, because the worker thread adds to it
        // directly.
        nongji_list = null;
        nongji_list = new ArrayList<String>();

        mBar = findViewById(R.id.nongji_progressbar);
        // With no network, no request is made and the list stays empty until the user presses
        // clear or search.
        if (!isNetConnected(this)) {
            Toast.makeText(this, "无法连接网络", Toast.LENGTH_SHORT).show();
            mBar.setVisibility(View.GONE);
        } else {
            SharedPreferences quanxian_shared = getSharedPreferences("quanxian_xshgms", MODE_PRIVATE);
            String permission = quanxian_shared.getString("permission", "1");
            // A missing permission value defaults to "1", which means list mode; "2" hides the
            // ListView and shows the RecyclerView before loading the tree.
            if ("2".equals(permission)) {
                ListView listView = findViewById(R.id.nongji_listView);
                nongji_rv_permission2 = findViewById(R.id.nongji_rv_permission2);
                listView.setVisibility(View.GONE);
                nongji_rv_permission2.setVisibility(View.VISIBLE);
                getNongYeToken();
            } else {
                getHttpRequest();
            }
        }

    }

    /**
     * Posts {"uuid": savedUserId} as JSON, where userId falls back to "" when it is not saved. A
     * code of 200 hands the returned token to the tree request; any other code shows the server's
     * "msg".
     */
    private void getNongYeToken() {
        mBar.setVisibility(View.VISIBLE);
        ll_contents.setVisibility(View.GONE);
        SharedPreferences quanxian_shared = getSharedPreferences("quanxian_xshgms", MODE_PRIVATE);
        String userId = quanxian_shared.getString("userId", "");
        JSONObject jsonObject = new JSONObject();
        try {
            // put only throws here for a null key or a non-finite number, neither of which this
            // literal key and string value can produce.
            jsonObject.put("uuid", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.normalRequestUpJson(PublicClass.dizhi("http://service.example:89/prod-api/auth"), this, jsonObject.toString(), new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject1 = new JSONObject(body);
                    if (jsonObject1.has("code") && jsonObject1.getInt("code") == 200) {
                        String token = jsonObject1.getString("token");
                        getCheLiangZuZhiJiaGouShu(token);
                        // Returning early keeps the spinner visible; the tree request's callbacks
                        // hide it when that request ends.
                        return;
                    } else {
                        String msg = jsonObject1.optString("msg");
                        Toast.makeText(NongJiJianKongListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached on a non-200 code or unparsable body, so the spinner is removed and the
                // content shown again.
                mBar.setVisibility(View.GONE);
                ll_contents.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Response<String> response) {
                mBar.setVisibility(View.GONE);
                ll_contents.setVisibility(View.VISIBLE);
                Toast.makeText(NongJiJianKongListActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Sends a GET with the token and parses "data" with Gson into the organisation tree. The
     * counts map and flat vehicle list are replaced before setDatasLevel, so a refresh does not
     * add to the old totals.
     */
    private void getCheLiangZuZhiJiaGouShu(String token) {
        String url = PublicClass.dizhi("http://service.example:89/prod-api/agriculture/org/vehicle-tree");
        OkGoUtils.normalRequestGetWithToken(url, this, token, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                        Type listType = new TypeToken<List<NongJiRvPermissionBean>>() {
                        }.getType();
                        // Assigned before the empty check, so a missing or empty "data" also
                        // clears the cached tree that the clear button relies on.
                        mZuZhiJiaGouAllDatas = new Gson().fromJson(jsonObject.optString("data"), listType);
                        // With no tree data the adapter is left as it was, and only the spinner is
                        // hidden.
                        if (mZuZhiJiaGouAllDatas != null && mZuZhiJiaGouAllDatas.size() > 0) {
                            cheNumberMaps = new HashMap<>();
                            mZuZhiJiaGouCheDatas = new ArrayList<>();
                            setDatasLevel("", 0, mZuZhiJiaGouAllDatas);

                            nongji_rv_permission2.setLayoutManager(new LinearLayoutManager(NongJiJianKongListActivity.this));
                            NongJiRvPermission2Adapter nongJiRvPermission2Adapter = new NongJiRvPermission2Adapter(cheNumberMaps);
                            nongji_rv_permission2.setAdapter(nongJiRvPermission2Adapter);
                            nongJiRvPermission2Adapter.setNewData(mZuZhiJiaGouAllDatas);
                            nongJiRvPermission2Adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    NongJiRvPermissionBean nongJiRvPermissionBean = (NongJiRvPermissionBean) nongJiRvPermission2Adapter.getData().get(position);
                                    nongJiRvPermissionBean.setExpand(!nongJiRvPermissionBean.isExpand());
                                    nongJiRvPermission2Adapter.notifyItemChanged(position);
                                }
                            });

                        }
                    } else {
                        String msg = jsonObject.optString("msg");
                        Toast.makeText(NongJiJianKongListActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mBar.setVisibility(View.GONE);
                ll_contents.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError(Response<String> response) {
                mBar.setVisibility(View.GONE);
                ll_contents.setVisibility(View.VISIBLE);
                Toast.makeText(NongJiJianKongListActivity.this, "请求错误", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Depth-first walk that sets each node's depth and records counts. level is the parent's id
     * ("" at the top), and level_size is the depth. Example: root A (id "a", no vehicles) with
     * children B ("b", 3 vehicles) and C ("c", 2 vehicles) gives {a:5, b:3, c:2}; A adds nothing
     * under "" because its own data is empty.
     */
    private void setDatasLevel(String level, int level_size, List<NongJiRvPermissionBean> list) {
        for (int i = 0; i < list.size(); i++) {
            NongJiRvPermissionBean nongJiRvPermissionBean = list.get(i);
            nongJiRvPermissionBean.setLevel(level_size);
            if (nongJiRvPermissionBean.getChildren() != null && nongJiRvPermissionBean.getChildren().size() > 0) {
                //循环嵌套
                setDatasLevel(nongJiRvPermissionBean.getId(), nongJiRvPermissionBean.getLevel() + 1, nongJiRvPermissionBean.getChildren());
            }
            if (nongJiRvPermissionBean.getData() != null && nongJiRvPermissionBean.getData().size() > 0) {
                int num = 0;
                // The check is needed because get returns null for a new key, and unboxing that
                // null into int would throw.
                if (cheNumberMaps.containsKey(level)) {
                    num = cheNumberMaps.get(level);
                }
                // Adds this node's vehicle count to its parent's entry, so each parent sums the
                // counts of its direct children.
                cheNumberMaps.put(level, num + nongJiRvPermissionBean.getData().size());
                // This node's own entry is set to the size of its own vehicle list.
                cheNumberMaps.put(nongJiRvPermissionBean.getId(), nongJiRvPermissionBean.getData().size());
                // Collects every vehicle in tree order for the plate search.
                mZuZhiJiaGouCheDatas.addAll(nongJiRvPermissionBean.getData());
            }
        }
    }


    /**
     * 请求数据
     */
    private void getHttpRequest() {
        // Does nothing after onDestroy has set isStop. Otherwise it shows the spinner and runs the
        // blocking HTTP calls on a new thread, which reports back only through the two handlers so
        // views are touched on the main thread.
        if (!this.isStop) {
            mBar.setVisibility(View.VISIBLE);
            ll_contents.setVisibility(View.GONE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SharedPreferences name_url = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
                    // Base server address saved in the "fuwuqi_url" preference; the request path
                    // is appended to it directly.
                    String url = name_url.getString("fuwuqi_url", null);

                    SharedPreferences butie_one = getSharedPreferences("butie", MODE_PRIVATE);
                    String butie = butie_one.getString("butie", "1");

                    SharedPreferences mokuaisharePreferences = getSharedPreferences("mokuai",
                            MODE_PRIVATE);
                    String mokuai = mokuaisharePreferences.getString("mokuai",
                            "shensong");// shensong  honggantaanquan

                    String uri = "";
                    // The honggantaanquan module is sent as m=hongganta, while other modules send
                    // their saved name unchanged; the search text is URL-encoded into "vehcle" so
                    // spaces or Chinese characters survive.
                    if (mokuai.equals("honggantaanquan")) {
                        uri = url + "ReportAreaDeep.do?che=-1&che2=no&jiBie=all&jiBie2=all&sheng=no&shi=no&t=nongjinum&xian=no&xiang=no&hezuoshe=no&cun=no&region=no&type=4&subsidy=" + butie + "&m=" + "hongganta" + "&zhijian=1&vehcle="+Uri.encode(nongji_search_edit.getText().toString());
                    } else {
                        uri = url + "ReportAreaDeep.do?che=-1&che2=no&jiBie=all&jiBie2=all&sheng=no&shi=no&t=nongjinum&xian=no&xiang=no&hezuoshe=no&cun=no&region=no&type=4&subsidy=" + butie + "&m=" + mokuai + "&zhijian=1&vehcle="+Uri.encode(nongji_search_edit.getText().toString());
                    }
                    MyLog.e("tag", "农机url:" + uri);
                    HttpGetRequest httpGetRequest = new HttpGetRequest(NongJiJianKongListActivity.this);
                    String result = httpGetRequest.httpGetRequest(uri);
                    Log.e("tag", "result:" + result);
                    // A null result means the server could not be reached, and it is reported like
                    // any other failure.
                    if (result == null) {
                        //连不上服务器
                        http_fail_handler.sendEmptyMessage(0);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A "ztm" of "0" marks success; any other value goes to the failure
                        // handler.
                        if (jsonObject.getString("ztm").equals("0") && !jsonObject.isNull("ztm")) {

                            // data, jiBie and jiBie2 must all be present and non-null, because the
                            // list, the adapter choice and the drill-down all depend on them.
                            if (jsonObject.isNull("data") || jsonObject.isNull("jiBie") || jsonObject.isNull("jiBie2")) {
                                http_fail_handler.sendEmptyMessage(0);
                                return;
                            } else {
                                if (jsonObject.has("sheng") && !jsonObject.isNull("sheng")) {
                                    sheng = jsonObject.getString("sheng");
                                }
                                if (jsonObject.has("shi") && !jsonObject.isNull("shi")) {
                                    shi = jsonObject.getString("shi");
                                }
                                if (jsonObject.has("xian") && !jsonObject.isNull("xian")) {
                                    xian = jsonObject.getString("xian");
                                }
                                if (jsonObject.has("xiang") && !jsonObject.isNull("xiang")) {
                                    xiang = jsonObject.getString("xiang");
                                }
                                nongji_jibie = jsonObject.getString("jiBie");
                                nongji_jibie2 = jsonObject.getString("jiBie2");
                                // Only vehicle levels need per-vehicle data, so only then are the
                                // parallel lists replaced with empty ones.
                                if (nongji_jibie.equals("hezuoshe") || nongji_jibie.equals("nongjishou")) {
                                    nongji_listcln = new ArrayList<String>();
                                    nongji_listvid = new ArrayList<String>();
                                    nongji_listbz = new ArrayList<String>();
                                    nongji_listsbcs = new ArrayList<String>();
                                    nongji_jinrizuoyemianji = new ArrayList<String>();//今日作业面积
                                    nongji_youliang = new ArrayList<String>();//油量
                                    nongji_xian = new ArrayList<String>();//县
                                }
                                // Comma-joined vehicle ids for the status request, e.g. vids "v1",
                                // "v2", "v3" become "v1,v2,v3".
                                JSONArray data = jsonObject.getJSONArray("data");
                                String vids = "";//车辆们的id
                                for (int j = 0; j < data.length(); j++) {
                                    JSONObject one_name_obj = (JSONObject) data.get(j);
                                    // Every item must have a name; the first item with a null name
                                    // turns the whole response into a failure.
                                    if (!one_name_obj.isNull("name")) {
                                        String one_name_str = one_name_obj.getString("name");
                                        nongji_list.add(one_name_str);
                                        if (nongji_jibie.equals("hezuoshe") || nongji_jibie.equals("nongjishou")) {
                                            String vid = one_name_obj.getString("vid");
                                            nongji_listvid.add(vid);
                                            if (TextUtils.isEmpty(vids)) {
                                                vids = vid;
                                            } else {
                                                vids = vids + "," + vid;
                                            }
                                            // ischeck and sbcs are read as integers and stored as
                                            // strings, e.g. 1 becomes "1"; a missing key makes
                                            // getInt throw, which sends the response to the
                                            // failure handler.
                                            String ischeck = one_name_obj.getInt("ischeck") + "";
                                            nongji_listbz.add(ischeck);
                                            String cln = one_name_obj.getString("cln");
                                            nongji_listcln.add(cln);
                                            // A missing sbcs becomes "1", so the sbcs list stays
                                            // as long as the vid list.
                                            if (one_name_obj.has("sbcs")) {
                                                String sbcs = one_name_obj.getInt("sbcs") + "";
                                                nongji_listsbcs.add(sbcs);
                                            } else {
                                                nongji_listsbcs.add("1");
                                            }
                                        }
                                    } else {
                                        //名称为空时同请求失败
                                        http_fail_handler.sendEmptyMessage(0);
                                        return;
                                    }
                                }
                                //获取今日作业面积，油量
                                if (nongji_jibie.equals("hezuoshe") || nongji_jibie.equals("nongjishou")) {
                                    // Area, oil and county are fetched only in the
                                    // "xiashoukuaquzuoye" module; otherwise these lists stay empty
                                    // but are still passed to the adapter.
                                    if (mokuai.equals("xiashoukuaquzuoye")) {
                                        //获取个人信息
                                        SharedPreferences userid_shared = getSharedPreferences("userid", MODE_PRIVATE);
                                        String userid = userid_shared.getString("userid", "");
                                        //请求车辆状态
                                        String carsStatusUri = url + PublicClass.GET_CARS_STATUS + "&u=" + userid + "&m=" + mokuai + "&vids=" + vids;
                                        com.torrolor.other.HttpGetRequest httpGetKeyRequest = new com.torrolor.other.HttpGetRequest(NongJiJianKongListActivity.this);
                                        String carsStatusResult = httpGetKeyRequest.httpGetRequest(carsStatusUri);
                                        if (carsStatusResult == null) {
                                            //连不上服务器
                                            http_fail_handler.sendEmptyMessage(0);
                                            return;
                                        }
                                        JSONObject carsStatusObject = new JSONObject(carsStatusResult);
                                        int carsStatusZtm = carsStatusObject.getInt("ztm");
                                        if (carsStatusZtm == 0) {
                                            JSONObject dataObject = carsStatusObject.getJSONObject("data");
                                            // The loop runs in vid order so each area, oil and
                                            // county entry lines up with its name; a vid missing
                                            // from "data" throws and fails the whole response.
                                            for (int w = 0; w < nongji_listvid.size(); w++) {
                                                JSONObject statusObject = dataObject.getJSONObject(nongji_listvid.get(w));
                                                String area = statusObject.getString("area");//面积
                                                String oil1 = statusObject.getString("oil1");//油量
                                                String lng = statusObject.getString("lng");//经度
                                                String lat = statusObject.getString("lat");//纬度
                                                // One reverse-location request per vehicle, run one
                                                // after another on this thread, with longitude
                                                // placed before latitude.
                                                String gaoDeUrl = PublicClass.GET_LOCATION + lng + "," + lat;
                                                com.torrolor.other.HttpGetRequest httpGetKeyRequest2 = new com.torrolor.other.HttpGetRequest(NongJiJianKongListActivity.this);
                                                String gaodeResult = httpGetKeyRequest2.httpGetRequest(gaoDeUrl);
                                                JSONObject gaoDeResult = gaodeResult == null ? null : new JSONObject(gaodeResult);
                                                //连不上地址服务时同取不到地址：显示经纬度
                                                int gaoDeStatus = gaoDeResult == null ? 0 : gaoDeResult.getInt("status");
                                                if (gaoDeStatus == 1) {
                                                    String district = gaoDeResult.getJSONObject("regeocode").getJSONObject("addressComponent").getString("district");
                                                    // org.json returns an empty array value as the text
                                                    // "[]", which is shown as "未知" rather than printed.
                                                    if (district.contains("[]")) {
                                                        nongji_xian.add("未知");
                                                    } else {
                                                        nongji_xian.add(district);
                                                    }
                                                } else {
                                                    nongji_xian.add(lng + "," + lat);
                                                }
                                                nongji_jinrizuoyemianji.add(area);
                                                nongji_youliang.add(oil1);
                                                try {
                                                    // Waits 10 ms between per-vehicle lookups, so a list
                                                    // of n vehicles adds about n×10 ms on top of the
                                                    // requests.
                                                    Thread.sleep(10);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                                // Sent only after every list is filled, so http_handler always
                                // sees the full data.
                                http_handler.sendEmptyMessage(0);
                            }
                        } else {
                            http_fail_handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        // Any JSON error, whether from the list, status or location replies, is
                        // reported as a single failure.
                        e.printStackTrace();
                        http_fail_handler.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }

    //请求失败（在主线程）：收起转圈并提示，不在后台线程里一遍遍地重新请求
    private Handler http_fail_handler = new Handler() {
        public void handleMessage(Message msg) {
            mBar.setVisibility(View.GONE);
            Toast.makeText(NongJiJianKongListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Runs on the main thread after a successful fetch and builds a new adapter from the lists the
     * worker thread filled.
     */
    private Handler http_handler = new Handler() {
        public void handleMessage(Message msg) {
            nongji_listView = null;
            nongji_adapter = null;
            nongji_listView = findViewById(R.id.nongji_listView);

            // Vehicle levels get the refresh button and the full adapter with all parallel lists;
            // group levels get a names-only adapter and no refresh.
            if (nongji_jibie.equals("hezuoshe") || nongji_jibie.equals("nongjishou")) {
                biaoti_title_right_shuaxin.setVisibility(View.VISIBLE);
                biaoti_title_right_shuaxin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Emptied first because the fetch appends to this list; the parallel lists
                        // are recreated inside the fetch itself.
                        nongji_list.clear();
                        getHttpRequest();
                    }
                });
                nongji_adapter = new NongjiBaseAdapter(NongJiJianKongListActivity.this, nongji_list, nongji_jibie,
                        nongji_listbz, nongji_listvid, nongji_listsbcs, nongji_listcln,
                        nongji_jinrizuoyemianji, nongji_youliang, nongji_xian);
            } else {
                biaoti_title_right_shuaxin.setVisibility(View.GONE);
                nongji_adapter = new NongjiBaseAdapter(NongJiJianKongListActivity.this, nongji_list, nongji_jibie);
            }

            if (nongji_jibie.equals("hezuoshe") || nongji_jibie.equals("nongjishou")) {
                ll_search.setVisibility(View.VISIBLE);
            } else {
                ll_search.setVisibility(View.GONE);
            }

            nongji_listView.setAdapter(nongji_adapter);
            // The activity itself handles row taps, using the same level and lists this handler
            // just used.
            nongji_listView.setOnItemClickListener(NongJiJianKongListActivity.this);
            mBar.setVisibility(View.GONE);
            ll_contents.setVisibility(View.VISIBLE);
        }

        ;
    };

    /**
     * arg2 is the row position, used as the index into nongji_list and the parallel lists.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                            long arg3) {
        ListView listView = (ListView) arg0;
        if (listView == nongji_listView) {
            if (nongji_jibie.equals("hezuoshe") || nongji_jibie.equals("nongjishou")) {
                SharedPreferences mokuaisharePreferences = getSharedPreferences("mokuai",
                        MODE_PRIVATE);
                String mokuai = mokuaisharePreferences.getString("mokuai",
                        "shensong");// shensong  honggantaanquan
                // In the honggantaanquan module a vehicle opens the safety detail screen with only
                // its vid and name.
                if (mokuai.equals("honggantaanquan")) {
                    //当前农机名字
                    Intent yihang = new Intent(NongJiJianKongListActivity.this, HongGanTaAnQuanShiShiXinXiActivity.class);
                    yihang.putExtra("vid", nongji_listvid.get(arg2));
                    yihang.putExtra("title_name", nongji_list.get(arg2));
                    startActivity(yihang);
                } else {
                    //当前农机名字
                    Intent nong = new Intent(NongJiJianKongListActivity.this, NongjiCheXinXiActivity.class);
                    Bundle b = new Bundle();
                    b.putString("title_name", nongji_list.get(arg2));
                    b.putString("vid", nongji_listvid.get(arg2));
                    b.putString("biaozhi", "nongji");
                    // sbcs is the value from the response, or the "1" default, for this row.
                    b.putString("sbcs", nongji_listsbcs.get(arg2));
                    nong.putExtras(b);
                    startActivity(nong);
                }
            } else {
                // A group row opens the next level, sending the tapped name, the level and the
                // region path collected so far.
                Intent nongjiNextActivity = new Intent(NongJiJianKongListActivity.this, NongjiNextActivity.class);
                Bundle b = new Bundle();
                //分级的级别
                b.putString("jibie2", nongji_jibie2);
                b.putString("name", nongji_list.get(arg2));
                //记录是哪一级，把name赋值给哪一个变量
                if (nongji_jibie2.equals("sheng")) {
                    sheng = nongji_list.get(arg2);
                } else if (nongji_jibie2.equals("shi")) {
                    shi = nongji_list.get(arg2);
                } else if (nongji_jibie2.equals("xian")) {
                    xian = nongji_list.get(arg2);
                } else if (nongji_jibie2.equals("xiang")) {
                    xiang = nongji_list.get(arg2);
                } else if (nongji_jibie2.equals("hezuoshe")) {
                    hezuoshe = nongji_list.get(arg2);
                }
                b.putString("sheng", sheng);
                b.putString("shi", shi);
                b.putString("xian", xian);
                b.putString("xiang", xiang);
                b.putString("hezuoshe", hezuoshe);
                nongjiNextActivity.putExtras(b);
                startActivity(nongjiNextActivity);
            }
        }
    }

    //判断连接网络
    public boolean isNetConnected(Context context) {
        // Returns false for a null context or no active network; otherwise the result needs the
        // network to be both connected and available.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return ni.isAvailable();
            }
        }
        return false;
    }

    protected void onDestroy() {
        // Stops later calls to getHttpRequest from starting a request; a worker thread that has
        // already started keeps running to its end.
        this.isStop = true;
        super.onDestroy();
    }

}
