/*
 * Shows a paged list of nearby records in one of two modes, chosen by the "bz" intent extra, which
 * is also shown as the title. onCreate checks the network and asks for a single high-accuracy
 * location fix, and the fix callback starts the first page load. Each load runs an HTTP GET on a
 * worker thread and parses the JSON page into rows of four strings. It then posts back to the main
 * thread, which appends the rows to the adapter's list, followed by one marker row saying whether
 * another page may exist. Tapping that marker loads the next page from the lastid cursor; tapping
 * any data row offers to call the number in its second slot. dataList, itemList and lastid are
 * written only on the main thread, inside runnables posted to hansucc or in click handling.
 */
package com.dalterix.yaoyiyao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.dalterix.adapter.YaoYiYaoResultBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoYiYaoResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Mode label from the "bz" extra. A value equal to "附近农活" selects the farm-work endpoint; any
     * other value selects the machinery endpoint, both for the first load and for every "more"
     * load.
     */
    private String chuan_bz;
    private TextView biaotiText;
    private ImageView blackImage;
    /**
     * Loading overlay and spinner. They are hidden by hansucc after a page is applied, or at once
     * when there is no network at start.
     */
    private View blackView;
    private ProgressBar proBar;
    private ListView mListView;
    private YaoYiYaoResultBaseAdapter mAdapter;
    /**
     * Rows handed to the adapter. Once a page has loaded, this holds every data row received so
     * far plus exactly one trailing marker row, whose only string is "有" (another page may exist)
     * or "无" (no more). The marker is removed and re-added on each applied page.
     */
    private List<List<String>> dataList;
    /**
     * Rows of the most recent page only. It is cleared before each "more" load and filled on the
     * main thread, so its size alone decides which marker is appended.
     */
    private List<List<String>> itemList;
    private String fuwuqi_url;
    /**
     * Page size, sent to the server as tiao and parsed with Integer.parseInt when the page is
     * applied. A page of exactly 15 rows is taken to mean another page may follow.
     */
    private String tiao = "15";
    /**
     * Paging cursor sent as lastID. It holds the id of the last row of the last applied page,
     * starting at "0"; an empty page leaves it unchanged.
     */
    private String lastid = "0";
    // 只用最近一次请求的回复（连点两次“更多”时前一次的回复丢掉）
    private int loadSeq = 0;
    /**
     * Longitude and latitude of the fix, as decimal strings. They are null until the first
     * successful fix, and loads start only after that fix.
     */
    private String dwlng;
    private String dwlat;
    /**
     * Remains null when onCreate returns early for lack of network.
     */
    private AMapLocationClient mLocationClient = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaononghuo);
        chuan_bz =getIntent().getStringExtra("bz");
        PublicClass pulicClass = new PublicClass();
        fuwuqi_url = pulicClass.TDFUWUQI;//获取服务器地址
        biaotiText=(TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText(chuan_bz);
        blackImage = findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        blackView = findViewById(R.id.zhaononghuo_blackview);
        proBar = findViewById(R.id.zhaononghuo_probar);
        mListView = findViewById(R.id.zhaononghuo_listView);
        dataList = new ArrayList<List<String>>();
        itemList = new ArrayList<List<String>>();
        mAdapter = new YaoYiYaoResultBaseAdapter(this, dataList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        //获取网络不成功信息
        if(isNetConnected(this)==false) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            // No request runs on this path, so the overlay is hidden here rather than by hansucc.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        }
        //获取经纬度
        try {
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置定位回调监听
        AMapLocationListener mLocationListener = new AMapLocationListener(){
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        // Stops updates on the first fix whose error code is 0. A non-zero code
                        // only shows a toast, so no load starts and the overlay stays up.
                        mLocationClient.stopLocation();
                        //可在其中解析amapLocation获取相应内容。
                        dwlat = amapLocation.getLatitude() + "";
                        dwlng = amapLocation.getLongitude() + "";
                        // Same mode test as onItemClick, so the first page and every later page
                        // come from the same endpoint.
                        if(chuan_bz.equals("附近农活")) {
                            httpFuJinNongHuo();//解析数据
                        }else {
                            httpFuJinNongJi();//解析数据
                        }
                    } else {
                        //定位失败
                        Toast.makeText(YaoYiYaoResultActivity.this, "获取失败,请重新获取", Toast.LENGTH_LONG).show();
                    }
                }

            }

        };
        //设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        //设置定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // From here loading is asynchronous: the first page request is issued only from
        // onLocationChanged.
        mLocationClient.startLocation();


    }
    /**
     * Failure path for an empty reply or for a ztm other than "0". It only shows a toast, leaving
     * the overlay, the spinner and both lists as they are. A JSONException never reaches this
     * handler.
     */
    private Handler hanfail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(YaoYiYaoResultActivity.this, "返回数据有误", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Success path: hides the overlay and spinner and refreshes the list. It is created in a field
     * initializer, so it is bound to the main looper. The loaders call handleMessage directly from
     * a runnable already posted here, after dataList has been rebuilt; the message's what value is
     * not read.
     */
    private Handler hansucc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    };
    //解析附近农活数据
    private void httpFuJinNongHuo() {
        // Takes a new sequence number before the thread starts. If a newer load begins before this
        // reply is applied, the reply is dropped without advancing lastid, so the newer request
        // asks for the same page again.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // lastid is read on the worker thread but only changes when a page is applied on
                // the main thread.
                String urlString = fuwuqi_url +"NongJiZuoYe.do?m=fjnongshi&lastID="+lastid+"&tiao="+tiao+"&lng="+dwlng+"&lat="+dwlat;
                HttpGetRequest request = new HttpGetRequest(YaoYiYaoResultActivity.this);
                String result = request.httpGetRequest(urlString);
                MyLog.e("tag","结果:"+result);
                // A null or empty reply counts as failure.
                if(result == null || result.length() == 0) {
                    hanfail.sendEmptyMessage(0);
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // Only ztm "0" is parsed; any other code goes to hanfail. A missing key or a
                    // wrong type in any element throws JSONException, and the whole page is
                    // discarded without posting.
                    if(jsonObject.getString("ztm").equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
                        final List<List<String>> pageList = new ArrayList<List<String>>();
                        // Starts from the current cursor, so an empty data array keeps it.
                        // Otherwise it becomes the id of the last element; for example, a page
                        // whose last element has id 45 gives "45".
                        String pageLastid = lastid;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);
                            List<String> list = new ArrayList<String>();
                            // Each row keeps four strings in a fixed order: username, lxfs,
                            // module, zyposition. onItemClick reads index 1 as the number to dial.
                            list.add(jsonTemp.getString("username"));
                            list.add(jsonTemp.getString("lxfs"));
                            list.add(jsonTemp.getString("module"));
                            list.add(jsonTemp.getString("zyposition"));
                            pageList.add(list);
                            if(i==jsonArray.length()-1) {
                                pageLastid = jsonTemp.getInt("id")+"";
                            }
                        }
                        final String newLastid = pageLastid;
                        // Applies the page on the main thread: adds it to itemList, moves the
                        // cursor, rebuilds the marker and then refreshes through hansucc.
                        hansucc.post(new Runnable() {
                            public void run() {
                        // 又点了“更多”后，这个旧请求的回复不要
                        if (seq != loadSeq) {
                            // Stale reply: returns before touching itemList, lastid or dataList.
                            return;
                        }
                        itemList.addAll(pageList);
                        lastid = newLastid;
                        //判断遍历出来的数据是否小于每页的标准数
                        if(dataList.size()==0) {
                            if(itemList.size() == 0) {
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }else if(itemList.size() == Integer.parseInt(tiao)) {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("有");
                                dataList.add(list);
                            }else if(itemList.size() < Integer.parseInt(tiao)) {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }else {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }
                        }else {
                            if(itemList.size() == 0) {
                                // Removes the previous marker before appending, so exactly one
                                // marker stays at the end. For example, 15 rows plus "有", then a
                                // page of 7: remove the marker, add 7 rows, add "无", giving 23
                                // entries.
                                dataList.remove(dataList.size()-1);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }else if(itemList.size() == Integer.parseInt(tiao)) {
                                dataList.remove(dataList.size()-1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("有");
                                dataList.add(list);
                            }else if(itemList.size() < Integer.parseInt(tiao)) {
                                dataList.remove(dataList.size()-1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }else {
                                dataList.remove(dataList.size()-1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }
                        }

                        //已在主线程：直接交给 hansucc 收起遮罩、通知适配器
                        hansucc.handleMessage(hansucc.obtainMessage(1));
                            }
                        });
                    }else {
                        hanfail.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    // Parse errors are only printed: no toast is shown and the overlay stays
                    // visible.
                    e.printStackTrace();
                }

            }
        }).start();

    }
    //解析附近农机数据
    private void httpFuJinNongJi() {
        // Same flow as httpFuJinNongHuo against the machinery endpoint. It shares loadSeq, lastid
        // and both lists, so starting either loader makes any pending reply from the other stale.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlString = fuwuqi_url +"TxnsVehicle.do?m=fjnongji&lastID="+lastid+"&tiao="+tiao+"&lng="+dwlng+"&lat="+dwlat;
                HttpGetRequest request = new HttpGetRequest(YaoYiYaoResultActivity.this);
                String result = request.httpGetRequest(urlString);
                MyLog.e("tag","结果:"+result);
                if(result == null || result.length() == 0) {
                    hanfail.sendEmptyMessage(0);
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    if(jsonObject.getString("ztm").equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
                        final List<List<String>> pageList = new ArrayList<List<String>>();
                        String pageLastid = lastid;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonTemp = jsonArray.getJSONObject(i);
                            List<String> list = new ArrayList<String>();
                            // Same four-slot layout, with xingming, phone and module; onItemClick
                            // dials index 1, which here is the phone value.
                            list.add(jsonTemp.getString("xingming"));
                            list.add(jsonTemp.getString("phone"));
                            list.add(jsonTemp.getString("module"));
                            // Index 3 joins the numeric lng and lat with two spaces; for example,
                            // 113.25 and 23.1 give "113.25  23.1".
                            list.add(jsonTemp.getDouble("lng")+"  "+jsonTemp.getDouble("lat"));
                            pageList.add(list);
                            if(i==jsonArray.length()-1) {
                                pageLastid = jsonTemp.getInt("id")+"";
                            }
                        }
                        final String newLastid = pageLastid;
                        hansucc.post(new Runnable() {
                            public void run() {
                        // 又点了“更多”后，这个旧请求的回复不要
                        if (seq != loadSeq) {
                            return;
                        }
                        itemList.addAll(pageList);
                        lastid = newLastid;
                        //判断遍历出来的数据是否小于每页的标准数
                        if(dataList.size()==0) {
                            if(itemList.size() == 0) {
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }else if(itemList.size() == Integer.parseInt(tiao)) {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("有");
                                dataList.add(list);
                            }else if(itemList.size() < Integer.parseInt(tiao)) {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }else {
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }
                        }else {
                            if(itemList.size() == 0) {
                                dataList.remove(dataList.size()-1);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }else if(itemList.size() == Integer.parseInt(tiao)) {
                                dataList.remove(dataList.size()-1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("有");
                                dataList.add(list);
                            }else if(itemList.size() < Integer.parseInt(tiao)) {
                                dataList.remove(dataList.size()-1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }else {
                                dataList.remove(dataList.size()-1);
                                dataList.addAll(itemList);
                                List<String> list = new ArrayList<String>();
                                list.add("无");
                                dataList.add(list);
                            }
                        }

                        //已在主线程：直接交给 hansucc 收起遮罩、通知适配器
                        hansucc.handleMessage(hansucc.obtainMessage(1));
                            }
                        });
                    }else {
                        hanfail.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    // As in the other loader, a parse error is only printed and nothing is posted.
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
                            long arg3) {
        // After a load, the last position always holds the marker row. "无" only shows a toast, and
        // no further page is requested.
        if(position == dataList.size()-1&&dataList.get(position).get(0).equals("无")) {
            Toast.makeText(this, "已全部加载完成", Toast.LENGTH_SHORT).show();
        }else if(position == dataList.size()-1&&dataList.get(position).get(0).equals("有")) {
            if(isNetConnected(this)==false) {
                Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                return;
            }
            // Clearing here makes itemList hold only the next page, so its size compared with tiao
            // decides the new marker.
            itemList.clear();
            if(chuan_bz.equals("附近农活")) {
                httpFuJinNongHuo();//解析数据
            }else {
                httpFuJinNongJi();//解析数据
            }

        }else { //点击电话
            // Any other position is a data row. Its index 1 string is shown in the title and
            // dialed on confirm.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setTitle("是否拨打"+dataList.get(position).get(1));
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // ACTION_CALL places the call directly rather than opening the dialer, and
                    // Android requires the CALL_PHONE permission for it.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+dataList.get(position).get(1)));
                    startActivity(intent);
                }
            });
            // Cancel has no action of its own; pressing the button just dismisses the dialog.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            AlertDialog dialog =builder.create();
            dialog.show();
        }

    }
    /**
     * Returns true only when a context is given, an active network exists, it reports connected
     * and isAvailable() is true; a null context gives false.
     */
    public boolean isNetConnected(Context context) {
        //验证网络连接是否可用
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
    @Override
    protected void onDestroy() {
        //销毁定位客户端，无网络时未创建
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
