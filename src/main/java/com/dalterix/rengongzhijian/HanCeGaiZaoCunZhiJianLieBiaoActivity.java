/*
 * Shows one village's inspection records as a paged list, with five category counts above it,
 * loaded from the server one page at a time. httpData posts the village, the last loaded id and
 * the page size on a worker thread and parses the JSON reply into a local page. On the main thread
 * it appends that page to dataList, which the adapter displays, and ends the list with a one-field
 * marker row: "有" when more may follow, "无" when loading is done. Tapping the marker fetches the
 * next page, and tapping a record opens its detail screen. A result code of 1 from that screen or
 * from the title-bar screen clears everything and reloads from id 0, and loadSeq numbers each
 * request so that a late success reply from an older request is dropped.
 */
package com.dalterix.rengongzhijian;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.HanCeGaiZaoZhiJianLieBiaoBaseAdapter;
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

public class HanCeGaiZaoCunZhiJianLieBiaoActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

    /**
     * Five tappable count areas; each opens the filtered list screen with its own yslx value from
     * 1 to 5, while this screen itself always requests yslx 0.
     */
    private LinearLayout tgLinear,zgLinear,xxbqLinear,wrLinear,bhgLinear;
    private TextView biaotiText,tgText,zgText,xxbqText,wrText,bhgText;
    private ImageView blackImage,rightImage;
    private ListView listView;
    private HanCeGaiZaoZhiJianLieBiaoBaseAdapter mAdapter;
    private View blackView;
    //返回的数据的列表
    private List<List<String>> dataList;
    //刷新时的数据列表
    private List<List<String>> itemList;
    /**
     * Shown together with blackView while a request is running; each handler and the offline
     * branch in onCreate hide both again.
     */
    private ProgressBar proBar;
    //标题接收的信息
    private String chuan_xiang,chuan_cun;

    /**
     * Server base address; the request URL is this followed by bufen_url.
     */
    private String fuwuqi_url;
    private String bufen_url = "Ncsgz.do";
    /**
     * Logged-in user id from the rgzjzhlogin_success preferences, sent as parameter u; it is the
     * empty string when no id was stored.
     */
    private String uid;

    //需要用到的变量
    private String lastid = "0";
    /**
     * Page size sent as tiao; the marker logic in httpData compares page sizes with the literal
     * 15, so the two must change together.
     */
    private String tiao = "15";
    //统计
    private String tgcount,zgcount,xxbqcount,wrcount,bhgcount;
    // 只用最近一次 httpData 的回复（重新载入后旧请求的回复丢掉）
    private int loadSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, or the window feature can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hancegaizaozhijianliebiao);

        fuwuqi_url = new PublicClass().TDFUWUQI;
        uid = getSharedPreferences("rgzjzhlogin_success", Context.MODE_PRIVATE).getString(
                "userid", "");

        // Township and village from the launching intent; both are sent with every request and
        // passed on to every screen opened from here.
        Intent intent = getIntent();
        chuan_xiang = intent.getStringExtra("xiang");
        chuan_cun = intent.getStringExtra("cun");
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        // Title is the two names joined with no separator; a missing extra shows as the text null
        // because of Java string concatenation.
        biaotiText.setText(chuan_xiang + chuan_cun);
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightImage = (ImageView) findViewById(R.id.biaoti_title_right);
        // The right title image becomes a drop-down icon; tapping it opens
        // HanCeGaiZaoTainBaoActivity for this village.
        rightImage.setImageResource(R.drawable.xialatu);
        rightImage.setOnClickListener(this);
        blackView = (View) findViewById(R.id.hancegaizaozhijianliebiao_blackview);
        proBar = (ProgressBar) findViewById(R.id.hancegaizaozhijianliebiao_probar);

        tgLinear = (LinearLayout) findViewById(R.id.hancegaizaozhijianliebiao_tongguolinear);
        zgLinear = (LinearLayout) findViewById(R.id.hancegaizaozhijianliebiao_zhenggailinear);
        xxbqLinear = (LinearLayout) findViewById(R.id.hancegaizaozhijianliebiao_xinxibuquanlinear);
        wrLinear = (LinearLayout) findViewById(R.id.hancegaizaozhijianliebiao_wurenlinear);
        bhgLinear = (LinearLayout) findViewById(R.id.hancegaizaozhijianliebiao_buhegelinear);
        tgText = (TextView) findViewById(R.id.hancegaizaozhijianliebiao_tongguotext);
        zgText = (TextView) findViewById(R.id.hancegaizaozhijianliebiao_zhenggaitext);
        xxbqText = (TextView) findViewById(R.id.hancegaizaozhijianliebiao_xinxibuquantext);
        wrText = (TextView) findViewById(R.id.hancegaizaozhijianliebiao_wurentext);
        bhgText = (TextView) findViewById(R.id.hancegaizaozhijianliebiao_buhegetext);
        listView = (ListView) findViewById(R.id.hancegaizaozhijianliebiao_listview);

        tgLinear.setOnClickListener(this);
        zgLinear.setOnClickListener(this);
        xxbqLinear.setOnClickListener(this);
        wrLinear.setOnClickListener(this);
        bhgLinear.setOnClickListener(this);

        dataList = new ArrayList<List<String>>();
        itemList = new ArrayList<List<String>>();
        // The adapter is given dataList itself, so each later change to dataList must be followed
        // by notifyDataSetChanged on the main thread.
        mAdapter = new HanCeGaiZaoZhiJianLieBiaoBaseAdapter(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, dataList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Offline at start: hide the overlay and leave the list empty; nothing in this class
        // retries the load later.
        if(!isNetConnected(HanCeGaiZaoCunZhiJianLieBiaoActivity.this)){
            Toast.makeText(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        }else{
            httpData();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_right:
                intent = new Intent(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, HanCeGaiZaoTainBaoActivity.class);
                intent.putExtra("xiang", chuan_xiang);
                intent.putExtra("cun", chuan_cun);
                // Request code 1 is shared with the detail screen opened from a row, so a result
                // code of 1 from either leads to the same full reload in onActivityResult.
                startActivityForResult(intent, 1);
                break;
            // The five tab cases differ only in the yslx extra, 1 through 5.
            case R.id.hancegaizaozhijianliebiao_tongguolinear:
                intent = new Intent(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, HanCeGaiZaoYSLXZhiJianLieBiaoActivity.class);
                intent.putExtra("xiang", chuan_xiang);
                intent.putExtra("cun", chuan_cun);
                intent.putExtra("yslx", "1");
                startActivity(intent);
                break;
            case R.id.hancegaizaozhijianliebiao_zhenggailinear:
                intent = new Intent(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, HanCeGaiZaoYSLXZhiJianLieBiaoActivity.class);
                intent.putExtra("xiang", chuan_xiang);
                intent.putExtra("cun", chuan_cun);
                intent.putExtra("yslx", "2");
                startActivity(intent);
                break;
            case R.id.hancegaizaozhijianliebiao_xinxibuquanlinear:
                intent = new Intent(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, HanCeGaiZaoYSLXZhiJianLieBiaoActivity.class);
                intent.putExtra("xiang", chuan_xiang);
                intent.putExtra("cun", chuan_cun);
                intent.putExtra("yslx", "3");
                startActivity(intent);
                break;
            case R.id.hancegaizaozhijianliebiao_wurenlinear:
                intent = new Intent(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, HanCeGaiZaoYSLXZhiJianLieBiaoActivity.class);
                intent.putExtra("xiang", chuan_xiang);
                intent.putExtra("cun", chuan_cun);
                intent.putExtra("yslx", "4");
                startActivity(intent);
                break;
            case R.id.hancegaizaozhijianliebiao_buhegelinear:
                intent = new Intent(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, HanCeGaiZaoYSLXZhiJianLieBiaoActivity.class);
                intent.putExtra("xiang", chuan_xiang);
                intent.putExtra("cun", chuan_cun);
                intent.putExtra("yslx", "5");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    // Result code 1 means reload: the list, the pending page and the cursor are
                    // reset, so httpData starts again from id 0 and the first-page branch adds a
                    // fresh marker row.
                    case 1:
                        blackView.setVisibility(View.VISIBLE);
                        proBar.setVisibility(View.VISIBLE);
                        dataList.clear();
                        mAdapter.notifyDataSetChanged();//清空了就告诉列表，不然排版、点行时还按旧的行数
                        itemList.clear();
                        lastid = "0";
                        httpData();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the last row can be the one-field marker row, and its single value decides whether
        // a tap reports completion or fetches the next page; for example, after a first page of 15
        // records dataList has 16 entries and position 15 is the "有" marker.
        if(position == dataList.size() - 1 && dataList.get(position).get(0).equals("无")){
            Toast.makeText(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, "已全部加载完成",Toast.LENGTH_SHORT).show();
        }else if(position == dataList.size() - 1 && dataList.get(position).get(0).equals("有")){
            if(!isNetConnected(HanCeGaiZaoCunZhiJianLieBiaoActivity.this)){
                Toast.makeText(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, "请连接网络",Toast.LENGTH_SHORT).show();
                return;
            }
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            // itemList holds only the page being loaded, so it is emptied before each fetch;
            // lastid keeps the value set by the previous page so the server continues after it.
            itemList.clear();
            httpData();
        }else{
            // Any other row is a record; its eleven fields, in the order built in httpData, go to
            // the detail screen as the data extra.
            Intent intent = new Intent(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, HanCeGaiZaoZhiJianXiangQingActivity.class);
            intent.putExtra("xiang", chuan_xiang);
            intent.putExtra("cun", chuan_cun);
            // The cast holds because httpData builds each record as an ArrayList.
            intent.putStringArrayListExtra("data", (ArrayList<String>) dataList.get(position));
            startActivityForResult(intent, 1);
        }
    }

    private void httpData() {
        // The new number is taken here on the main thread before the worker starts, which makes
        // the success reply of any earlier request stale.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + bufen_url;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("m", "find"));
                nameValuePairs.add(new BasicNameValuePair("xiang", chuan_xiang));
                nameValuePairs.add(new BasicNameValuePair("cun", chuan_cun));
                // lastid is read when the worker runs: "0" asks for the first page, otherwise it
                // is the id of the last record already shown.
                nameValuePairs.add(new BasicNameValuePair("lastID", lastid));
                nameValuePairs.add(new BasicNameValuePair("tiao", tiao));
                nameValuePairs.add(new BasicNameValuePair("yslx", "0"));
                nameValuePairs.add(new BasicNameValuePair("u", uid));
                // Blocking network call, which is why the request runs on its own thread and not
                // on the main thread.
                String result = new HttpPostRequest(HanCeGaiZaoCunZhiJianLieBiaoActivity.this).httpPostRequest(url, nameValuePairs);
                MyLog.e("tag", "结果:" + result);
                // Null or empty reply: handler_null hides the overlay and shows a toast, and the
                // list and cursor stay unchanged.
                if(result == null || result.length() == 0){
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a ztm of "0" counts as success; any other or missing ztm goes to
                    // handler_ztm. The five counts are kept as strings in fields for handler_suc
                    // to show.
                    if(object.has("ztm") && object.getString("ztm").equals("0")){
                        //各类质检结果的统计数量
                        tgcount = object.getInt("tgnum") + "";
                        zgcount = object.getInt("zgnum") + "";
                        xxbqcount = object.getInt("xxbqnum") + "";
                        wrcount = object.getInt("wrnum") + "";
                        bhgcount = object.getInt("bhgnum") + "";
                        // A missing count, data array or record field throws JSONException, so the
                        // whole page is discarded and handler_ztm reports it.
                        JSONArray jsonArray = object.getJSONArray("data");
                        // 后台线程只把这一页放进局部的表，适配器的表和 lastid 到主线程再改
                        final List<List<String>> pageList = new ArrayList<List<String>>();
                        // If the page is empty, the cursor keeps its previous value.
                        String pageLastid = lastid;
                        for(int i = 0; i < jsonArray.length(); i ++){
                            JSONObject object_item = jsonArray.getJSONObject(i);
                            List<String> str_list = new ArrayList<String>();
                            //从网络获得的字段
                            str_list.add(object_item.getString("hzxm"));
                            str_list.add(object_item.getString("idcard"));
                            str_list.add(object_item.getString("lxfs"));
                            str_list.add(object_item.getString("sgdw"));
                            str_list.add(object_item.getString("sgfzr"));
                            str_list.add(object_item.getString("csbh"));
                            // yslx and id arrive as integers and are stored as text, so each
                            // record is a list of eleven strings in which index 6 is yslx and
                            // index 10 is id.
                            str_list.add(object_item.getInt("yslx") + "");
                            str_list.add(object_item.getString("remark"));
                            str_list.add(object_item.getString("cscontent"));
                            str_list.add(object_item.getString("createtime"));
                            str_list.add(object_item.getInt("id") + "");
                            pageList.add(str_list);
                            // The id of the last record in the page becomes the next cursor; for
                            // example, a page whose last id is 482 makes the next request send
                            // lastID 482.
                            if(i == jsonArray.length() - 1){
                                pageLastid = object_item.getInt("id") + "";
                            }
                        }
                        final String newLastid = pageLastid;
                        // handler_suc was created on the main thread, so this runnable runs there
                        // and may change dataList and itemList.
                        handler_suc.post(new Runnable() {
                            public void run() {
                        // 重新载入过（或又点了更多）后，这个旧请求的回复不要
                        if (seq != loadSeq) {
                            // Stale reply: its page and cursor are dropped, and the overlay stays
                            // up for the newer request to hide.
                            return;
                        }
                        // itemList was emptied before this request, so after this step it holds
                        // just this page.
                        itemList.addAll(pageList);
                        lastid = newLastid;

                        //末尾追加标记项："有"表示还可加载更多，"无"表示已全部加载
                        if(dataList.size() == 0 && itemList.size() == 0){
                            // First load with no records: the list is only the "无" marker.
                            List<String> str_item = new ArrayList<String>();
                            str_item.add("无");
                            dataList.add(str_item);
                        }else if(dataList.size() == 0 && itemList.size() == 15){
                            // A full first page of 15 may have more behind it, so the marker is
                            // "有"; 15 records give 16 rows with the marker at position 15.
                            dataList.addAll(itemList);
                            List<String> str_item = new ArrayList<String>();
                            str_item.add("有");
                            dataList.add(str_item);
                        }else if(dataList.size() == 0 && itemList.size() < 15){
                            // Fewer than 15 records on the first page ends the list with "无".
                            dataList.addAll(itemList);
                            List<String> str_item = new ArrayList<String>();
                            str_item.add("无");
                            dataList.add(str_item);
                        }else if(dataList.size() == 0 && itemList.size() > 15){
                            dataList.addAll(itemList);
                            List<String> str_item = new ArrayList<String>();
                            str_item.add("无");
                            dataList.add(str_item);
                        }else if(dataList.size() != 0 && itemList.size() == 0 ){
                            // Later pages first remove the old marker row, then add the new
                            // records and a fresh marker; here the page was empty, so only the
                            // marker changes to "无".
                            dataList.remove(dataList.size() - 1);
                            List<String> str_item = new ArrayList<String>();
                            str_item.add("无");
                            dataList.add(str_item);
                        }else if(dataList.size() != 0 && itemList.size() == 15 ){
                            // For example, 15 rows plus "有" become 30 rows plus "有" after another
                            // full page.
                            dataList.remove(dataList.size() - 1);
                            dataList.addAll(itemList);
                            List<String> str_item = new ArrayList<String>();
                            str_item.add("有");
                            dataList.add(str_item);
                        }else if(dataList.size() != 0 && itemList.size() < 15 ){
                            // For example, 15 rows plus "有" and a page of 7 become 22 rows plus
                            // "无".
                            dataList.remove(dataList.size() - 1);
                            dataList.addAll(itemList);
                            List<String> str_item = new ArrayList<String>();
                            str_item.add("无");
                            dataList.add(str_item);
                        }else if(dataList.size() != 0 && itemList.size() > 15 ){
                            dataList.remove(dataList.size() - 1);
                            dataList.addAll(itemList);
                            List<String> str_item = new ArrayList<String>();
                            str_item.add("无");
                            dataList.add(str_item);
                        }
                        //已在主线程：直接交给 handler_suc 收起遮罩、通知适配器
                        handler_suc.handleMessage(handler_suc.obtainMessage(2));
                            }
                        });
                    }else{
                        // The reply parsed as JSON, but ztm is missing or not "0".
                        handler_ztm.sendEmptyMessage(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 回复不是 JSON（如服务器出错的文字）或缺字段，也收起遮罩并提示
                    handler_ztm.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    /**
     * Created on the main thread, so a message sent from the worker runs here on the main thread;
     * unlike the success path, it does not check loadSeq.
     */
    private Handler handler_null = new Handler(){
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, "返回数据为null", Toast.LENGTH_LONG).show();
        };
    };

    /**
     * Handles both a non-"0" ztm and a JSON parse failure, so the user sees the same toast for
     * either case.
     */
    private Handler handler_ztm = new Handler(){
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, "返回ztm不为0", Toast.LENGTH_LONG).show();
        };
    };

    /**
     * Called directly from the runnable posted in httpData with message code 2, which it does not
     * read; it shows the counts saved by the worker and refreshes the list after dataList has
     * changed.
     */
    private Handler handler_suc = new Handler(){
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            tgText.setText(tgcount);
            zgText.setText(zgcount);
            xxbqText.setText(xxbqcount);
            wrText.setText(wrcount);
            bhgText.setText(bhgcount);
            if(dataList.size() == 0){
                Toast.makeText(HanCeGaiZaoCunZhiJianLieBiaoActivity.this, "无质检记录", Toast.LENGTH_LONG).show();
            }
        };
    };

    /**
     * 有网络返回true，无网络返回false
     */
    public boolean isNetConnected(Context context) {
        // Returns false when the context is null or there is no active network; otherwise the
        // network must be both connected and available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
