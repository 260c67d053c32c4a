/*
 * Shows a paged list of inspection records for one township and village passed in by Intent,
 * fetched by POST from the server base URL plus a fixed path. httpData runs the request on a
 * worker thread and builds one page of rows locally. It then posts to the main thread, where those
 * rows are merged into dataList ahead of a trailing "有" or "无" marker row; that marker tells
 * onItemClick whether tapping the last row loads the next page. Paging state is lastid, the id of
 * the last row received, and loadSeq, which discards replies from superseded requests. The first
 * load, a search, and returning from either launched screen all start from lastid "0" and rebuild
 * the list.
 */
package com.dalterix.rengongzhijian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.WeiXianCeSuoZhiJianLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXianCeSuoZhiJianLieBiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView blackImage;
    private ImageView rightImage;
    private TextView biaotiText;
    private View blackView;
    private ProgressBar proBar;
    private EditText edit_sousuo;
    private Button bu_sousuo;
    private ListView listView;
    private WeiXianCeSuoZhiJianLieBiaoBaseAdapter mAdapter;

    private String fuwuqi_url;
    /**
     * Appended to the base URL taken from PublicClass to form the POST endpoint.
     */
    private String bufen_url = "wxCgXinxi.do";
    private String uid;
    /**
     * Paging cursor sent as lastID: "0" for a first page, then the id of the last row of the
     * newest accepted page.
     */
    private String lastid = "0";
    /**
     * Page size sent as tiao; the merge in httpData compares the page size against a literal 15,
     * so both must change together.
     */
    private String tiao = "15";

    /**
     * Rows the adapter shows; each data row is [imei, "d"+dot, "h"+user_id, operator_time, id],
     * and after each accepted reply the last entry is a one-element marker row, "有" for more pages
     * or "无" for none.
     */
    private List<List<String>> dataList;
    /**
     * Holds the rows of the page just received; it is cleared before each request, so it equals
     * one page when merged.
     */
    private List<List<String>> itemList;

    /**
     * Township, village and area code from the launching Intent; all three are sent with every
     * request and forwarded to both screens this one opens.
     */
    private String chuan_xiang;
    private String chuan_cun;
    private String chuan_code;
    // 请求序号：再搜、连点“有”、返回重载后，只并最新一次请求回来的行
    private int loadSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView; requesting a window feature after content is added
        // makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hancegaizaoyslxzhijianliebiao);

        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.TDFUWUQI;
        SharedPreferences sp2 = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE);
        // Empty string when no login data is stored; the value is sent as-is as the u parameter.
        uid = sp2.getString("userid", "");

        Intent intent = getIntent();
        chuan_xiang = intent.getStringExtra("xiang");
        chuan_cun = intent.getStringExtra("cun");
        chuan_code = intent.getStringExtra("code");

        biaotiText = findViewById(R.id.biaoti_title);
        biaotiText.setText(chuan_xiang + chuan_cun);
        blackImage = findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightImage = findViewById(R.id.biaoti_title_right);
        rightImage.setImageResource(R.drawable.xialatu);
        rightImage.setOnClickListener(this);
        blackView = findViewById(R.id.hancegaizaozhijianliebiao_blackview);
        proBar = findViewById(R.id.hancegaizaozhijianliebiao_probar);

        edit_sousuo = findViewById(R.id.hancegaizaoyslxliebiao_edit_sousuo);
        bu_sousuo = findViewById(R.id.hancegaizaoyslxliebiao_button);
        bu_sousuo.setOnClickListener(this);

        listView = findViewById(R.id.hancegaizaozhijianliebiao_listview);
        dataList = new ArrayList<>();
        itemList = new ArrayList<>();
        // The adapter holds dataList itself, so later edits to that list appear once
        // notifyDataSetChanged is called.
        mAdapter = new WeiXianCeSuoZhiJianLieBiaoBaseAdapter(this, dataList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        // Without a network the overlay and spinner are hidden and no request is made; the list
        // stays empty until a search succeeds.
        if (!isNetConnected(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else {
            httpData();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_right:
                // Request code 2 is shared with the detail screen, so returning from either one
                // triggers the same full reload in onActivityResult.
                Intent intent = new Intent(this, WeiXianCeSuoTianBaoShuJuActivity.class);
                intent.putExtra("xiang", chuan_xiang);
                intent.putExtra("cun", chuan_cun);
                intent.putExtra("code", chuan_code);
                startActivityForResult(intent, 2);
                break;
            // A new search restarts paging: it clears both lists, resets lastid to "0" and sends
            // the typed text as key.
            case R.id.hancegaizaoyslxliebiao_button:
                if (!isNetConnected(this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
                } else {
                    blackView.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);
                    dataList.clear();
                    itemList.clear();
                    mAdapter.notifyDataSetChanged();// 表清空了，列表跟着清，不留旧的行
                    lastid = "0";
                    httpData();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last row is the marker appended by httpData; "无" means the last page had other than
        // 15 rows, so nothing is requested.
        if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("无")) {
            Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
        } else if (position == dataList.size() - 1 && dataList.get(position).get(0).equals("有")) {
            if (!isNetConnected(this)) {
                Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            } else {
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                itemList.clear();
                httpData();
            }
        } else {
            Intent intent = new Intent(this, WeiXianCeSuoTianBaoXiangQingActivity.class);
            intent.putExtra("xiang", chuan_xiang);
            intent.putExtra("cun", chuan_cun);
            intent.putExtra("code", chuan_code);
            // Index 4 of a data row is the record id, stored as a string.
            intent.putExtra("id", dataList.get(position).get(4));
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 2 resets paging the same way a search does, rebuilding the
        // list from the first page with the current search text.
        switch (requestCode) {
            case 2:
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                dataList.clear();
                itemList.clear();
                mAdapter.notifyDataSetChanged();// 表清空了，列表跟着清，不留旧的行
                lastid = "0";
                httpData();
                break;
        }
    }

    private void httpData() {
        // Incremented on the main thread before the worker starts; a reply is applied only if no
        // later httpData call has run. Example: tap "有" (seq 3), then search (seq 4), and the
        // seq-3 reply is dropped.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // lastid and the search box text are read when the worker runs, not when httpData
                // is called.
                String senURL = fuwuqi_url + bufen_url;
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("m", "findInfo"));
                pairs.add(new BasicNameValuePair("xian", "威县"));
                pairs.add(new BasicNameValuePair("xiang", chuan_xiang));
                pairs.add(new BasicNameValuePair("cun", chuan_cun));
                pairs.add(new BasicNameValuePair("area_code", chuan_code));
                pairs.add(new BasicNameValuePair("lastID", lastid));
                pairs.add(new BasicNameValuePair("tiao", tiao));
                pairs.add(new BasicNameValuePair("key", edit_sousuo.getText().toString()));
                pairs.add(new BasicNameValuePair("u", uid));
                HttpPostRequest httpRequest = new HttpPostRequest(WeiXianCeSuoZhiJianLieBiaoActivity.this);
                String httpResult = httpRequest.httpPostRequest(senURL, pairs);
                MyLog.e("tag", "结果:" + httpResult);
                // A null or empty reply only hides the overlay and shows a toast; both lists and
                // lastid are left unchanged.
                if (httpResult == null || httpResult.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(httpResult);
                    // Only ztm equal to "0" counts as success; a different or missing ztm goes to
                    // handler_ztm.
                    if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
                        final List<List<String>> pageList = new ArrayList<>();
                        String pageLastid = lastid;
                        for (int i=0; i< jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            List<String> list = new ArrayList<>();
                            list.add(jsonObject2.getString("imei"));
                            // Numbers are turned into strings here, dot and user_id with a d or h
                            // prefix; the id stays bare at index 4 for onItemClick.
                            list.add("d" + jsonObject2.getInt("dot"));
                            list.add("h" + jsonObject2.getInt("user_id"));
                            list.add(jsonObject2.getString("operator_time"));
                            list.add("" + jsonObject2.getInt("id"));
                            pageList.add(list);
                            // The next lastid is the id of the final array entry, so ids 101 to
                            // 115 give "115"; an empty array leaves lastid as it was.
                            if (i == jsonArray.length() - 1) {
                                pageLastid = "" + jsonObject2.getInt("id");
                            }
                        }
                        final String newLastid = pageLastid;
                        handler_suc.post(new Runnable() {
                            public void run() {
                        // 再搜、又点了“有”或返回重载后，这个旧请求的回复不要
                        if (seq != loadSeq) {
                            return;
                        }
                        itemList.addAll(pageList);
                        lastid = newLastid;
                        // An empty dataList means a first page after a reset; otherwise the old
                        // marker row is removed before the new rows are appended.
                        if (dataList.size() == 0) {
                            if (itemList.size() == 0) {
                                List<String> list = new ArrayList<>();
                                list.add("无");
                                dataList.add(list);
                            } else if (itemList.size() == 15) {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<>();
                                list.add("有");
                                dataList.add(list);
                            } else if (itemList.size() < 15) {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<>();
                                list.add("无");
                                dataList.add(list);
                            } else {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<>();
                                list.add("无");
                                dataList.add(list);
                            }
                        } else {
                            // An empty follow-up page simply replaces the "有" marker with "无".
                            if (itemList.size() == 0) {
                                dataList.remove(dataList.size() - 1);
                                List<String> list = new ArrayList<>();
                                list.add("无");
                                dataList.add(list);
                            } else if (itemList.size() == 15) {
                                dataList.remove(dataList.size() - 1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<>();
                                list.add("有");
                                dataList.add(list);
                            } else if (itemList.size() < 15) {
                                dataList.remove(dataList.size() - 1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<>();
                                list.add("无");
                                dataList.add(list);
                            } else {
                                dataList.remove(dataList.size() - 1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<>();
                                list.add("无");
                                dataList.add(list);
                            }
                        }
                        //已在主线程：直接交给 handler_suc 收起遮罩、通知适配器
                        handler_suc.handleMessage(handler_suc.obtainMessage(2));
                            }
                        });
                    } else {
                        handler_ztm.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON error in any row drops the whole page; the parsed rows lived only in
                    // pageList, so none reach dataList.
                    handler_ztm.sendEmptyMessage(1);// 解析不了也收起遮罩并提示
                }
            }
        }).start();
    }

    /**
     * These handlers are created with the activity on the main thread and bound to its looper, so
     * their handleMessage runs where views may be touched.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WeiXianCeSuoZhiJianLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_ztm = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WeiXianCeSuoZhiJianLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            // Shown only when the list holds no row at all, not even a marker row.
            if (dataList.size() == 0) {
                Toast.makeText(WeiXianCeSuoZhiJianLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Returns false for a null context, no active network, or one that is not connected; otherwise
     * it returns the active network's availability flag.
     */
    public boolean isNetConnected(Context context) {
        boolean netstate = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                netstate = info.isAvailable();
            }
        }
        return netstate;
    }
}
