/*
 * Shows a paged list of records fetched from a server, and launches QR scanning that leads either
 * to a detail screen or to an entry screen. onCreate reads the user id and a permission string
 * from SharedPreferences, hides the buttons those permissions do not cover, binds an adapter to
 * dataList and starts the first load. httpData posts lastid and tiao from a worker thread, turns
 * each JSON row into a list of strings, and hands the page to the main thread. There the page is
 * merged into dataList, which always ends in a one-element sentinel row saying whether another
 * page may follow. Refresh, returning from the entry screen and tapping the "有" sentinel all lead
 * back into httpData, and loadSeq ensures that only the newest request's page is merged.
 */
package com.dalterix.mianbaosuyuan;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.dalterix.R;
import com.karics.library.zxing.android.CaptureActivity;
import com.dalterix.adapter.MianBaoSuYuanNewShouYeBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MianBaoSuYuanNewShouYeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ListView mListView;
    private View blackView;
    private ProgressBar probar;

    private MianBaoSuYuanNewShouYeBaseAdapter mAdapter;

    private ImageView blackImage;
    private ImageView sysImage;
    private ImageView tbImage;
    private ImageView sxImage;

    private String fuwuqi_url;
    private String bufen_url = "caiMian.do";
    private String uid;
    /**
     * Paging cursor sent to the server: "0" on every full reload, then replaced by the id of the
     * last row of each non-empty page.
     */
    private String lastid = "0";
    /**
     * Page size, kept as a string because it is sent as a request parameter; the merge parses it
     * to compare against the page length, and a full page of 15 rows is taken to mean more may
     * exist.
     */
    private String tiao = "15";
    private int loadSeq = 0;//请求序号，只并最新一次请求回来的行

    /**
     * Shared by reference with the adapter, so it is mutated in place and never reassigned,
     * followed by notifyDataSetChanged; only the main thread changes it.
     */
    private List<List<String>> dataList = new ArrayList<>();

    /**
     * Holds the rows of one page just before the merge; every caller of httpData clears it first
     * or finds it already empty, so its size at merge time is the size of the newest page.
     */
    private List<List<String>> itemList = new ArrayList<>();//临时

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mianbaosuyuanshouyenew);

        new PublicClass();
        fuwuqi_url = PublicClass.MBSYFUWUQI;

        SharedPreferences preferences = getSharedPreferences("userid", MODE_PRIVATE);
        // Defaults to null when no user id has been stored; the value is sent as the "u"
        // parameter.
        uid = preferences.getString("userid",null);

        //权限
        SharedPreferences preferences3 = getSharedPreferences("quanxian_xshgms", MODE_PRIVATE);
        // With the default "" neither "app1" nor "app2" matches, so both buttons are hidden and no
        // list is loaded. The checks are substring tests, so any stored text containing "app1"
        // counts as having it.
        String quanxian = preferences3.getString("quanxian", "");

        blackImage = (ImageView) findViewById(R.id.shouye_fanhui);
        sysImage = (ImageView) findViewById(R.id.shouye_saoyisao);
        tbImage = (ImageView) findViewById(R.id.shouye_tianxieshuju);
        sxImage = (ImageView) findViewById(R.id.shouye_shuaxin);
        blackImage.setOnClickListener(this);
        sysImage.setOnClickListener(this);
        tbImage.setOnClickListener(this);
        sxImage.setOnClickListener(this);
        if (quanxian.contains("app1") == false) {
            tbImage.setVisibility(View.GONE);
        }

        if (quanxian.contains("app2") == false) {
            sysImage.setVisibility(View.GONE);
        }

        blackView = findViewById(R.id.blackview);
        probar = (ProgressBar) findViewById(R.id.probar);

        mListView = (ListView) findViewById(R.id.mianbaosuyuanshouye_listView);
        mAdapter = new MianBaoSuYuanNewShouYeBaseAdapter(MianBaoSuYuanNewShouYeActivity.this,dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Loading depends on "app1"; without it the refresh button is hidden as well, so the list
        // stays empty. When offline, the overlay is hidden and nothing loads until refresh is
        // tapped.
        if (quanxian.contains("app1")) {
            boolean b = isNetConnected(MianBaoSuYuanNewShouYeActivity.this);
            if (b == false) {
                Toast.makeText(MianBaoSuYuanNewShouYeActivity.this,"请连接网络",Toast.LENGTH_LONG).show();
                blackView.setVisibility(View.GONE);
                probar.setVisibility(View.GONE);
            }else {

                httpData();
            }
        }else {
            blackView.setVisibility(View.GONE);
            probar.setVisibility(View.GONE);

            sxImage.setVisibility(View.GONE);
        }
    }

    /**
     * Both scan buttons open the same scanner with a different "bz" extra and request code (7 for
     * lookup, 4 for entry), and onActivityResult tells the results apart by that code.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shouye_fanhui:
                finish();
                break;

            case R.id.shouye_saoyisao:

                Intent intent = new Intent(MianBaoSuYuanNewShouYeActivity.this, CaptureActivity.class);
                intent.putExtra("bz","棉包溯源cx");
                startActivityForResult(intent, 7);

                break;

            case R.id.shouye_tianxieshuju:

                Intent intent2 = new Intent(MianBaoSuYuanNewShouYeActivity.this, CaptureActivity.class);
                intent2.putExtra("bz","棉包溯源bd");
                startActivityForResult(intent2, 4);


                break;

            case R.id.shouye_shuaxin:
                //刷新
                blackView.setVisibility(View.VISIBLE);
                probar.setVisibility(View.VISIBLE);

                // Resetting the cursor and emptying dataList sends the merge into its first-page
                // branch; itemList must also be emptied, or the previous page's rows would be
                // merged a second time.
                lastid = "0";
                dataList.clear();
                itemList.clear();

                httpData();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4 expects RESULT_OK, while requests 6 and 7 expect result codes equal to their
        // request codes.
        if(requestCode==4 &&resultCode==RESULT_OK){
            //如果需要回传
            String jg =data.getStringExtra("jg");
            if (jg.contains("/")|| jg.contains("==")|| jg.contains(" ") || jg.contains(":")) {
                Toast.makeText(MianBaoSuYuanNewShouYeActivity.this,"请扫描正确的棉包二维码",Toast.LENGTH_LONG).show();
            }else {
                Intent intent = new Intent(MianBaoSuYuanNewShouYeActivity.this,MianBaoSuYuanNewLuRuActivity.class);
                intent.putExtra("qrcode",jg);
                startActivityForResult(intent,6);
            }

        }

        // Coming back from the entry screen with result 6 reloads from the first page, exactly as
        // the refresh button does.
        if(requestCode==6 &&resultCode==6){
            //如果需要回传
            //刷新下列表
            blackView.setVisibility(View.VISIBLE);
            probar.setVisibility(View.VISIBLE);

            lastid = "0";
            dataList.clear();
            itemList.clear();

            httpData();
        }

        if(requestCode==7 &&resultCode==7){
            //扫码查询详情
            String jg =data.getStringExtra("jg");
            if (jg.contains("/")|| jg.contains("==")|| jg.contains(" ") || jg.contains(":")) {
                Toast.makeText(MianBaoSuYuanNewShouYeActivity.this,"请扫描正确的棉包二维码",Toast.LENGTH_LONG).show();
            }else {
                // Scan lookups pass "bz" = "ewm" plus the scanned code, whereas list taps pass
                // "lb" plus the whole row.
                Intent intent = new Intent(MianBaoSuYuanNewShouYeActivity.this,MianBaoSuYuanNewXiangQingActivity.class);
                intent.putExtra("bz","ewm");
                intent.putExtra("qrcode",jg);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The last position is always the sentinel, whose only element is the marker: "无" only
        // shows a toast, "有" loads the next page, and any other position opens that row's details.
        if (i == dataList.size()-1 && dataList.get(i).get(0).equals("无")) {
            Toast.makeText(MianBaoSuYuanNewShouYeActivity.this,"已全部加载完成",Toast.LENGTH_SHORT).show();
        }else if (i == dataList.size()-1 && dataList.get(i).get(0).equals("有")) {
            boolean FjAndroidPhoneNetWorkStatu = isNetConnected(MianBaoSuYuanNewShouYeActivity.this);
            if (FjAndroidPhoneNetWorkStatu == true) {
                blackView.setVisibility(View.VISIBLE);
                probar.setVisibility(View.VISIBLE);
                // dataList and lastid are kept, so the server continues after the last shown id
                // and the merge appends rather than replaces.
                itemList.clear();
                httpData();
            }else {
                Toast.makeText(MianBaoSuYuanNewShouYeActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
            }
        }else {
            //跳转到详情界面
            Intent intent = new Intent(MianBaoSuYuanNewShouYeActivity.this,MianBaoSuYuanNewXiangQingActivity.class);
            intent.putExtra("bz","lb");
            // The cast holds because httpData builds every row as an ArrayList; the detail screen
            // receives the fields in the index order built there.
            intent.putStringArrayListExtra("data", (ArrayList<String>) dataList.get(i));
            startActivity(intent);
        }
    }

    //请求网络数据
    private void httpData() {

        // Each call takes a new number. If refresh is tapped twice, the first request gets 1 and
        // the second 2, so when page 1 arrives loadSeq is already 2 and that page is dropped.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {

                String httpurl = fuwuqi_url + bufen_url;
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                pairs.add(new BasicNameValuePair("m","findXinXi"));
                pairs.add(new BasicNameValuePair("lastid",lastid));
                pairs.add(new BasicNameValuePair("tiao",tiao));
                pairs.add(new BasicNameValuePair("u",uid));
                HttpPostRequest postRequest = new HttpPostRequest(MianBaoSuYuanNewShouYeActivity.this);
                // Blocking call, which is why it runs off the main thread; a null or empty result
                // only triggers the "服务器异常" toast.
                String result = postRequest.httpPostRequest(httpurl, pairs);
                MyLog.e("tag", "结果--:" + result);
                if (result == null || result.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                }else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only a "ztm" of "0" counts as success; any other code shows the server's
                        // "msg" text, and a JSONException anywhere is printed and the page is not
                        // merged.
                        if (jsonObject.has("ztm") && jsonObject.getString("ztm").equals("0")) {
                            //请求成功

                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            final List<List<String>> yeList = new ArrayList<>();//本页的行，交给主线程再并进表
                            String yeLastid = null;
                            for (int i=0;i<dataArray.length();i++) {
                                JSONObject jsonObject2 = dataArray.getJSONObject(i);
                                List<String> arrays = new ArrayList<>();
                                // Fixed row layout: 0 qrcode, 1 name, 2 areacode, 3 area, 4 mbsl,
                                // 5 zcl, 6 shuifen, 7 id. Index 0 is also where onItemClick looks
                                // for the sentinel marker.
                                arrays.add(jsonObject2.getString("qrcode"));
                                arrays.add(jsonObject2.getString("name"));
                                arrays.add(jsonObject2.getString("areacode"));
                                // Formatted through a double, so an area of 3 becomes "3.0".
                                arrays.add(jsonObject2.getDouble("area")+"");

                                // The three optional counts default to "0" when absent, so every
                                // row still has eight elements.
                                if (jsonObject2.has("mbsl")) {
                                    arrays.add(jsonObject2.getInt("mbsl")+"");
                                }else {
                                    arrays.add("0");
                                }

                                if (jsonObject2.has("zcl")) {
                                    arrays.add(jsonObject2.getInt("zcl")+"");
                                }else {
                                    arrays.add("0");
                                }

                                if (jsonObject2.has("shuifen")) {
                                    arrays.add(jsonObject2.getInt("shuifen")+"");
                                }else {
                                    arrays.add("0");
                                }
                                // id is required; a row without it throws and the whole page is
                                // discarded.
                                arrays.add(jsonObject2.getInt("id")+"");
                                yeList.add(arrays);

                                // The id of the last row in this page becomes the cursor for the
                                // next request (set on the main thread below). If the page is
                                // empty, the previous cursor is kept.
                                if (i==dataArray.length()-1) {
                                    yeLastid = jsonObject2.getInt("id")+"";
                                }
                            }
                            // Copied into a final local so the Runnable can capture it; it stays
                            // null when the page has no rows.
                            final String zuihouid = yeLastid;
                            // 表只在主线程改：刷新、录入后重载时旧请求回来的行丢掉
                            handler_lbsuc.post(new Runnable() {
                            @Override
                            public void run() {
                            // Drops a page whose request was superseded by a later httpData call,
                            // so a reload never mixes in rows from an older request.
                            if (seq != loadSeq)
                                return;
                            itemList.addAll(yeList);
                            // An empty page leaves the cursor unchanged, so tapping the sentinel
                            // again would ask for the same position.
                            if (zuihouid != null)
                                lastid = zuihouid;

                            // First page: e.g. with tiao 15, 15 rows give 15 rows plus "有" (16
                            // entries), 7 rows give 7 plus "无", and 0 rows give only "无".
                            if (dataList.size() == 0) {
                                if (itemList.size() == 0) {
                                    List<String> arrays2 = new ArrayList<>();
                                    arrays2.add("无");
                                    dataList.add(arrays2);
                                }else if (itemList.size() == Integer.parseInt(tiao)) {

                                    dataList.addAll(itemList);
                                    List<String> arrays2 = new ArrayList<>();
                                    arrays2.add("有");
                                    dataList.add(arrays2);
                                }else if (itemList.size() < Integer.parseInt(tiao)) {
                                    dataList.addAll(itemList);
                                    List<String> arrays2 = new ArrayList<>();
                                    arrays2.add("无");
                                    dataList.add(arrays2);
                                }else {
                                    dataList.addAll(itemList);
                                    List<String> arrays2 = new ArrayList<>();
                                    arrays2.add("无");
                                    dataList.add(arrays2);
                                }

                            }else {
                                // Appending: the old sentinel is always the last element, because
                                // every merge ends by adding one, so it is removed first. E.g. 16
                                // entries plus a 7-row page gives 15 rows, 7 rows and "无", 23
                                // entries in total.
                                if (itemList.size() == 0) {
                                    dataList.remove(dataList.size()-1);
                                    List<String> arrays2 = new ArrayList<>();
                                    arrays2.add("无");
                                    dataList.add(arrays2);
                                }else if (itemList.size() == Integer.parseInt(tiao)) {
                                    dataList.remove(dataList.size()-1);
                                    dataList.addAll(itemList);
                                    List<String> arrays2 = new ArrayList<>();
                                    arrays2.add("有");
                                    dataList.add(arrays2);
                                }else if (itemList.size() < Integer.parseInt(tiao)) {
                                    dataList.remove(dataList.size()-1);
                                    dataList.addAll(itemList);
                                    List<String> arrays2 = new ArrayList<>();
                                    arrays2.add("无");
                                    dataList.add(arrays2);
                                }else {
                                    dataList.remove(dataList.size()-1);
                                    dataList.addAll(itemList);
                                    List<String> arrays2 = new ArrayList<>();
                                    arrays2.add("无");
                                    dataList.add(arrays2);
                                }
                            }

                            // Message 2 reaches handler_lbsuc, which hides the overlay and
                            // notifies again; its "what" value is not checked.
                            mAdapter.notifyDataSetChanged();
                            handler_lbsuc.sendEmptyMessage(2);
                            }
                            });

                        }else {
                            // Error path: only a toast is shown.
                            Message message = new Message();
                            message.obj = jsonObject.getString("msg");
                            handler_ztm.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //浏览列表成功
    private Handler handler_lbsuc = new Handler() {
        // Created during field initialisation on the main thread, so both the posted merge
        // Runnable and its messages run on the main thread.
        @Override
        public void handleMessage(Message msg) {
            //listview适配器
            blackView.setVisibility(View.GONE);
            probar.setVisibility(View.GONE);

            mAdapter.notifyDataSetChanged();
        };
    };

    //状态码错误提示
    private Handler handler_ztm = new Handler() {
        // Shows the server's "msg" text for a non-zero "ztm".
        @Override
        public void handleMessage(Message msg) {
            String str = (String) msg.obj;
            Toast.makeText(MianBaoSuYuanNewShouYeActivity.this,str,Toast.LENGTH_LONG).show();
        };
    };

    private Handler handler_null = new Handler() {
        // Used when the POST returns null or an empty string.
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(MianBaoSuYuanNewShouYeActivity.this,"服务器异常",Toast.LENGTH_LONG).show();
        };
    };


    /**
     * True only when the context is non-null and an active network exists that is both connected
     * and available; with no active network it returns false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
