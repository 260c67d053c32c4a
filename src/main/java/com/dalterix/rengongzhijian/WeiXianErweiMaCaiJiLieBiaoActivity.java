/*
 * Shows a paged list of QR-code collection records for one township and village, and lets the user
 * search, load more, open a record or scan a new code. onCreate reads the server base, the user id
 * and the xiang/cun/code extras, wires the views and calls httpData. httpData sends a request on a
 * worker thread and hands each parsed page back to the main thread, where it is merged into
 * dataList ahead of a one-entry footer row. lastid is the paging cursor, itemList holds only the
 * latest page, and loadSeq lets only the newest request change the list. Every path that restarts
 * from the first page clears both lists and resets lastid to "0" before calling httpData.
 */
package com.dalterix.rengongzhijian;

import android.app.Activity;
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
import com.karics.library.zxing.android.CaptureActivity;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.WeiXianErWeiMaCaiJiLieBiaoBaseAdapter;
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

/**
 * 描    述：威县二维码采集列表
 */
public class WeiXianErweiMaCaiJiLieBiaoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * fuwuqi_url is set in onCreate from PublicClass, and bufen_url is appended to it to form the
     * request path.
     */
    private String fuwuqi_url, bufen_url="hcgCode.do";
    /**
     * uid comes from the saved login preferences. The chuan_* values are intent extras passed
     * unchanged to each request and to the screens this one opens.
     */
    private String uid, chuan_xiang, chuan_cun, chuan_code;
    private TextView biaotiText;
    private ImageView blackImage, rightImage;
    private View blackView;
    private ProgressBar proBar;
    private EditText edit_sousuo;
    private Button bu_sousuo;
    private ListView listView;
    /**
     * dataList backs the adapter and holds record rows followed by one footer row. itemList holds
     * just the page most recently received.
     */
    private List<List<String>> dataList, itemList;
    /**
     * lastid is the id of the last row received and is sent as the cursor, with "0" meaning the
     * first page. tiao is the page size and must stay equal to the literal 15 that the merge code
     * compares against.
     */
    private String lastid="0", tiao="15";
    private WeiXianErWeiMaCaiJiLieBiaoBaseAdapter mAdapter;
    // 请求序号：再搜、连点“有”、返回重载后，只并最新一次请求回来的行
    private int loadSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, because a window feature can't be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hancegaizaoyslxzhijianliebiao);
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.TDFUWUQI;
        // If userid is absent it becomes "" and is still sent as "u".
        SharedPreferences sharedPreferences = getSharedPreferences("rgzjzhlogin_success", Activity.MODE_PRIVATE);
        uid = sharedPreferences.getString("userid", "");
        Intent intent = getIntent();
        chuan_xiang = intent.getStringExtra("xiang");
        chuan_cun = intent.getStringExtra("cun");
        chuan_code = intent.getStringExtra("code");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText(chuan_xiang+chuan_cun);
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
        rightImage.setImageResource(R.drawable.xialatu);
        rightImage.setOnClickListener(this);

        blackView = (View) findViewById(R.id.hancegaizaozhijianliebiao_blackview);
        proBar = (ProgressBar) findViewById(R.id.hancegaizaozhijianliebiao_probar);
        edit_sousuo = (EditText) findViewById(R.id.hancegaizaoyslxliebiao_edit_sousuo);
        bu_sousuo = (Button) findViewById(R.id.hancegaizaoyslxliebiao_button);
        bu_sousuo.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.hancegaizaozhijianliebiao_listview);
        dataList = new ArrayList<>();
        itemList = new ArrayList<>();
        mAdapter = new WeiXianErWeiMaCaiJiLieBiaoBaseAdapter(this, dataList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Without a network no request is made and the overlay is hidden, leaving an empty list.
        // With a network, the overlay stays up until one of the handlers hides it.
        if(!isNetConnected(this)){
            Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else {
            httpData();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            // The right image opens the scanner with request code 9, and its answer arrives in
            // onActivityResult.
            case R.id.biaoti_title_right:
                Intent i6 = new Intent(this, CaptureActivity.class);
                i6.putExtra("bz", "二维码采集");
                startActivityForResult(i6, 9);
                break;
            case R.id.hancegaizaoyslxliebiao_button:
                if(!isNetConnected(this)){
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_LONG).show();
                } else {
                    blackView.setVisibility(View.VISIBLE);
                    proBar.setVisibility(View.VISIBLE);
                    // A new search starts from the first page. Both lists are emptied and lastid
                    // is reset, so the request's cursor is "0" and the new key is read from the
                    // box.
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the last row can be the footer, and its first field marks whether more pages exist.
        // Tapping "无" just reports that the end was reached.
        if(i==dataList.size()-1 && dataList.get(i).get(0).equals("无")){
            Toast.makeText(WeiXianErweiMaCaiJiLieBiaoActivity.this, "已全部加载完成", Toast.LENGTH_SHORT).show();
        } else if(i==dataList.size()-1 && dataList.get(i).get(0).equals("有")){
            if(!isNetConnected(this)){
                Toast.makeText(this, "请连接网络",Toast.LENGTH_SHORT).show();
            } else {
                blackView.setVisibility(View.VISIBLE);
                proBar.setVisibility(View.VISIBLE);
                // itemList is cleared but dataList is kept, so the next page, fetched with the
                // current lastid as cursor, is appended after the existing rows.
                itemList.clear();
                httpData();
            }
        } else {
            // Any other row is a record, and field 4 is its id. Request code 2 makes the return
            // from the detail screen reload the list.
            Intent intent = new Intent(this, WeiXianErWeiMaCaiJiTianBaoXiangQingActivity.class);
            intent.putExtra("xiang", chuan_xiang);
            intent.putExtra("cun", chuan_cun);
            intent.putExtra("code", chuan_code);
            intent.putExtra("id",dataList.get(i).get(4));
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a scanner answer with result code 9 is read. Other results for request code 9 are
        // ignored.
        if(requestCode==9&&resultCode==9) {
            String sao = data.getStringExtra("jg");
            if(!sao.contains("http://qrcode.example/index.html?qrcode=")){
                Toast.makeText(this, "请扫描正确的厕改管护二维码",Toast.LENGTH_LONG).show();
            } else {
                // Splitting on "=" and taking element 1 keeps the text between the first and
                // second "=". For example, text ending in "qrcode=ABC" gives "ABC".
                String[] sao1 = sao.split("=");
                Intent intent = new Intent(WeiXianErweiMaCaiJiLieBiaoActivity.this, WeiXianErWeiMaCaiJiTianBaoShuJuActivity.class);
                intent.putExtra("xiang", chuan_xiang);
                intent.putExtra("cun", chuan_cun);
                intent.putExtra("code", chuan_code);
                intent.putExtra("saoresult", sao1[1]);
                // Opened with request code 2, so returning from the entry screen also falls into
                // the reload below.
                startActivityForResult(intent, 2);
            }
        }
        // Any return with request code 2 reloads from the first page, whether it comes from the
        // detail or the entry screen and whatever its result code.
        if(requestCode==2){
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            dataList.clear();
            itemList.clear();
            mAdapter.notifyDataSetChanged();// 表清空了，列表跟着清，不留旧的行
            lastid="0";
            httpData();
        }
    }

    /**
     * Loads one page on a worker thread. The request sends lastid as the cursor and tiao as the
     * page size; the search box text is sent as "key" and may be empty. Results are parsed into
     * a local page list; on the main thread it goes into itemList, is merged into dataList and the
     * list is refreshed through handler_suc.
     */
    private void httpData() {
        // Runs on the main thread, so each caller bumps loadSeq before the worker starts. The
        // posted merge later compares seq against loadSeq.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = fuwuqi_url+bufen_url;
                List<NameValuePair> pairs = new ArrayList<>();
                pairs.add(new BasicNameValuePair("m", "findInfo"));
                pairs.add(new BasicNameValuePair("xian","威县"));
                pairs.add(new BasicNameValuePair("xiang", chuan_xiang));
                pairs.add(new BasicNameValuePair("cun", chuan_cun));
                pairs.add(new BasicNameValuePair("areacode",chuan_code));
                pairs.add(new BasicNameValuePair("lastID", lastid));
                pairs.add(new BasicNameValuePair("tiao", tiao));
                // The search text is read here on the worker thread, when the request is built.
                pairs.add(new BasicNameValuePair("key", edit_sousuo.getText().toString()));
                pairs.add(new BasicNameValuePair("u", uid));
                MyLog.e("tag", "-------" +pairs.toString());
                HttpPostRequest request = new HttpPostRequest(WeiXianErweiMaCaiJiLieBiaoActivity.this);
                String result = request.httpPostRequest(path, pairs);
                MyLog.e("tag", "结果:" + result);
                // A null or empty response goes to handler_null. A missing or non-"0" ztm goes to
                // handler_ztm. A JSONException is printed and also goes to handler_ztm.
                if (result == null || result.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.has("ztm")) {
                            if (object.getString("ztm").equals("0")) {
                                JSONArray array = object.getJSONArray("data");
                                // 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
                                final List<List<String>> pageList = new ArrayList<>();
                                // Starts at the current cursor, so an empty page leaves lastid
                                // unchanged.
                                String pageLastid = lastid;
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    List<String> item = new ArrayList<String>();
                                    item.add(jsonObject.getString("imei"));
                                    // Each row has five fields: imei, "d" plus dot, codename,
                                    // operatortime and id. A missing key or a non-integer dot or
                                    // id throws JSONException, and the whole page then goes to
                                    // handler_ztm.
                                    item.add("d"+jsonObject.getInt("dot"));
                                    item.add(jsonObject.getString("codename"));
                                    item.add(jsonObject.getString("operatortime"));
                                    item.add(jsonObject.getInt("id")+"");
                                    pageList.add(item);
                                    // Only the final element's id becomes the next cursor sent as
                                    // lastID.
                                    if (i == array.length() - 1) {
                                        pageLastid = jsonObject.getInt("id")+"";
                                    }
                                }
                                final String newLastid = pageLastid;
                                // The merge is posted to handler_suc, which belongs to the main
                                // thread, so dataList, itemList and lastid change only on the
                                // adapter's thread. At its end handleMessage is called directly,
                                // which runs the refresh at once instead of queueing another
                                // message.
                                handler_suc.post(new Runnable() {
                                    public void run() {
                                // 再搜、又点了“有”或返回重载后，这个旧请求的回复不要
                                if (seq != loadSeq) {
                                    return;
                                }
                                // Example: a first page of 15 rows gives 15 rows plus "有", 16
                                // entries. Tapping index 15 fetches again, and a second page of 7
                                // rows replaces the footer, giving 22 rows plus "无", 23 entries.
                                itemList.addAll(pageList);
                                lastid = newLastid;

                                // The last entry of dataList is a footer: "有" = more pages, "无" = no more
                                if (dataList.size() == 0) {
                                    // An empty first page leaves only the "无" footer, so dataList
                                    // has one entry.
                                    if (itemList.size() == 0) {
                                        List<String> item = new ArrayList<String>();
                                        item.add("无");
                                        dataList.add(item);
                                    } else if (itemList.size() == 15) {
                                        // Exactly a full page means more may follow, so the footer
                                        // is "有". Any other size, whether fewer or more than 15,
                                        // ends the list with "无".
                                        dataList.addAll(itemList);
                                        List<String> item = new ArrayList<String>();
                                        item.add("有");
                                        dataList.add(item);
                                    } else if (itemList.size() < 15) {
                                        dataList.addAll(itemList);
                                        List<String> item = new ArrayList<String>();
                                        item.add("无");
                                        dataList.add(item);
                                    } else {
                                        dataList.addAll(itemList);
                                        List<String> item = new ArrayList<String>();
                                        item.add("无");
                                        dataList.add(item);
                                    }
                                } else {
                                    if (itemList.size() == 0) {
                                        // On later pages the old footer is removed first, so
                                        // exactly one footer stays last whatever the page size.
                                        dataList.remove(dataList.size() - 1);
                                        List<String> item = new ArrayList<String>();
                                        item.add("无");
                                        dataList.add(item);
                                    } else if (itemList.size() == 15) {
                                        dataList.remove(dataList.size() - 1);
                                        dataList.addAll(itemList);
                                        List<String> item = new ArrayList<String>();
                                        item.add("有");
                                        dataList.add(item);
                                    } else if (itemList.size() < 15) {
                                        dataList.remove(dataList.size() - 1);
                                        dataList.addAll(itemList);
                                        List<String> item = new ArrayList<String>();
                                        item.add("无");
                                        dataList.add(item);
                                    } else {
                                        dataList.remove(dataList.size() - 1);
                                        dataList.addAll(itemList);
                                        List<String> item = new ArrayList<String>();
                                        item.add("无");
                                        dataList.add(item);
                                    }
                                }
                                //已在主线程：直接交给 handler_suc 收起遮罩、通知适配器
                                handler_suc.handleMessage(handler_suc.obtainMessage(2));
                                    }
                                });
                            } else {
                                // A ztm other than "0" and a missing ztm send the same message.
                                handler_ztm.sendEmptyMessage(1);
                            }
                        } else {
                            handler_ztm.sendEmptyMessage(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_ztm.sendEmptyMessage(1);// 解析不了也收起遮罩并提示
                    }
                }
            }
        }).start();
    }
    /**
     * The three handlers are created with the activity on the main thread, so their handleMessage
     * runs there and may touch views. Each one hides the overlay, and handler_null and handler_ztm
     * also show an error toast.
     */
    private Handler handler_null = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WeiXianErweiMaCaiJiLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_ztm = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WeiXianErweiMaCaiJiLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Hides the overlay and refreshes the adapter after dataList has changed.
     */
    private Handler handler_suc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            if(dataList.size()==0){
                Toast.makeText(WeiXianErweiMaCaiJiLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Returns true only when there is an active network that is both connected and available. A
     * null context or no active network gives false.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.isConnected()) {
                    return mNetworkInfo.isAvailable();
                }
            }
        }
        return false;
    }
}
