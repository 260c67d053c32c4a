/*
 * Lets the user pick products and quantities and then record a sale. On creation it fetches the
 * product list on a worker thread, and handler_suc appends the parsed rows on the main thread.
 * Three parallel lists share one index per row: dataList holds the row, bzList the selection flag
 * and numList the quantity. Row clicks toggle selection and the adapter's minus/plus callbacks
 * change quantities, each keeping totalqian and jsnum in step with the selected rows only. The
 * confirm button opens an overlay form whose submit posts the selected ids and quantities with
 * buyer details; result handlers then clear the overlay and progress bar.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.XuanZeXiaoShouJiZhangLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoDeDianPuXiaoShouJiZhangActivity extends BaseWhiteStatusActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XuanZeXiaoShouJiZhangLieBiaoBaseAdapter.MyDianPuXiaoShouJiZhangListener{
    // 返回按钮
    private ImageView blackImage ;
    /**
     * Dimming layer behind the submit form; submitting hides only the form, so this stays visible
     * until a result handler hides it.
     */
    private View blackView ;
    private ProgressBar proBar ;
    private Button qdButton ;
    
    private TextView hejiTexView ;
    private TextView jianshuTextView ;
    private ListView mListView ;
    private XuanZeXiaoShouJiZhangLieBiaoBaseAdapter mAdapter ;
    
    /**
     * One row per product: index 0 title, 1 unit price as text, 2 photo field, 3 product id as
     * text. The activity changes this list and then calls notifyDataSetChanged on the adapter it
     * was given to.
     */
    private List<List<String>> dataList = new ArrayList<>();
    /**
     * Quantity per row, starting at 1; jianshujia never lowers it below 1 and jiashujia has no
     * upper limit.
     */
    private List<Integer> numList = new ArrayList<>() ;
    /**
     * Selection flag per row; only rows flagged true count toward the totals and are sent on
     * submit.
     */
    private List<Boolean> bzList = new ArrayList<>() ;
    
    /**
     * Sum of price × quantity over selected rows, recomputed with BigDecimal at 2 decimals on each
     * change and stored back as a double, so the label shows ¥37.5 rather than ¥37.50.
     */
    private double totalqian = 0 ;
    /**
     * Total quantity over selected rows; its displayed text, not this field, is what gets posted
     * as goodsNumber.
     */
    private int jsnum = 0 ;
    
    private LinearLayout alertLinear ;
    private ImageView alertqxImageView ;
    private EditText alertgmrnameEdit ;
    private EditText alertgmrdhEdit ;
    private EditText alertsfjeEdit ;
    private EditText alertbzEdit ;
    private Button alertButton ;
    
    /**
     * Server base URL; endpoint paths are appended to it without a leading slash.
     */
    private String fuwuqi_url ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodedianpuxiaoshoujizhang);
        // Must run before httpData, whose thread builds its request path from fuwuqi_url.
        getfuqiquUrl() ;
        findView() ;
        // Without a connection only a toast is shown and nothing is fetched, so the list stays
        // empty.
        if(isNetConnected(WoDeDianPuXiaoShouJiZhangActivity.this) == false){
            Toast.makeText(WoDeDianPuXiaoShouJiZhangActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        }else{
            httpData() ;
        }
    }
    
    private void getfuqiquUrl() {
        PublicClass mPublicClass = new PublicClass() ;
        fuwuqi_url = mPublicClass.DHFUWUQI ;
    }
    
    private void findView() {
        blackImage = (ImageView) findViewById(R.id.wodedianpujizhang_fanhui) ;
        blackImage.setOnClickListener(WoDeDianPuXiaoShouJiZhangActivity.this) ;
        blackView = findViewById(R.id.blackview) ;
        proBar = (ProgressBar) findViewById(R.id.probar) ;
        qdButton =(Button) findViewById(R.id.wodedianpujizhang_quedingbutton) ;
        qdButton.setOnClickListener(WoDeDianPuXiaoShouJiZhangActivity.this) ;
        
        hejiTexView = (TextView) findViewById(R.id.wodedianpujizhang_jiaqiantextview) ;
        jianshuTextView = (TextView) findViewById(R.id.wodedianpujizhang_jianshutextview) ;
        mListView = (ListView) findViewById(R.id.wodedianpujizhang_listView) ;
        
        mAdapter = new XuanZeXiaoShouJiZhangLieBiaoBaseAdapter(WoDeDianPuXiaoShouJiZhangActivity.this, dataList, bzList, numList, WoDeDianPuXiaoShouJiZhangActivity.this) ;
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(WoDeDianPuXiaoShouJiZhangActivity.this) ;
        
        alertLinear = (LinearLayout) findViewById(R.id.alertlinearlayout) ;
        alertqxImageView = (ImageView) findViewById(R.id.alertquxiaoimage) ;
        alertgmrnameEdit = (EditText) findViewById(R.id.alert_gmrnameedit) ;
        alertgmrdhEdit = (EditText) findViewById(R.id.alert_gmrdianhuaedit) ;
        alertsfjeEdit = (EditText) findViewById(R.id.alert_shifujineedit) ;
        alertbzEdit = (EditText) findViewById(R.id.alert_beizhuedit) ;
        alertButton = (Button) findViewById(R.id.alertbutton) ;
        
        alertqxImageView. setOnClickListener(WoDeDianPuXiaoShouJiZhangActivity.this) ;
        alertButton.setOnClickListener(WoDeDianPuXiaoShouJiZhangActivity.this) ;
        
    }

    /**
     * Handles the back image, the confirm button (opens the form), the form's close image and the
     * form's submit button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wodedianpujizhang_fanhui:
            finish();
            break;
        case R.id.wodedianpujizhang_quedingbutton:
            blackView.setVisibility(View.VISIBLE);
            alertLinear.setVisibility(View.VISIBLE);
            break ;
        case R.id.alertquxiaoimage:
            blackView.setVisibility(View.GONE);
            alertLinear.setVisibility(View.GONE);
            break ;
        case R.id.alertbutton:
            // Only the amount is required; buyer name, phone and remark may be left empty and are
            // then sent as empty strings.
            if(alertsfjeEdit.getText().toString().length() == 0){
                Toast.makeText(WoDeDianPuXiaoShouJiZhangActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
            }else{
                alertLinear.setVisibility(View.GONE);
                proBar.setVisibility(View.VISIBLE);
                httpTiJiao() ;
            }
            break ;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Toggles the row and moves its whole line amount, price × quantity, into or out of the
        // totals. Example: price 12.5 and quantity 3 give "37.50"; added to a total of 0.0 this
        // yields 37.5 and jsnum grows by 3, and a second click subtracts the same amount back to
        // 0.0.
        if(bzList.get(position) == true){
            // 之前添加 就移除
            bzList.set(position, false) ;
            String jiage = dataList.get(position).get(1) ;
            String shuliang = String.valueOf(numList.get(position)) ;
            String jianqiu = multiply(jiage,shuliang,2) ;
            totalqian = Double.parseDouble(subtract(String.valueOf(totalqian),jianqiu,2)) ;
            hejiTexView.setText("¥"+totalqian);
            jsnum -= numList.get(position) ;
            jianshuTextView.setText(""+jsnum) ;
        }else{
            // 之前移除 就添加
            bzList.set(position, true) ;
            String jiage = dataList.get(position).get(1) ;
            String shuliang = String.valueOf(numList.get(position)) ;
            String jianqiu = multiply(jiage,shuliang,2) ;
            totalqian = Double.parseDouble(add(String.valueOf(totalqian),jianqiu,2)) ;
            hejiTexView.setText("¥"+totalqian);
            jsnum +=numList.get(position) ;
            jianshuTextView.setText(""+jsnum) ;
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Minus callback from the adapter. A quantity of 1 is left unchanged; otherwise it drops by
     * one and, only for a selected row, the totals drop by one unit. Example: price 12.5 at
     * quantity 3 with total 37.5 becomes quantity 2, total 25.0.
     */
    @Override
    public void jianshujia(int index) {
        int sl = numList.get(index) ;
        if(sl ==1){
            return ;
        }else{
            numList.set(index, numList.get(index)-1) ;
            mAdapter.notifyDataSetChanged();
            if(bzList.get(index) == true){
                jsnum-- ;
                jianshuTextView.setText(""+jsnum) ;
                totalqian = Double.parseDouble(subtract(totalqian+"", dataList.get(index).get(1), 2)) ;
                hejiTexView.setText("¥"+totalqian);
            }
        }
    }

    /**
     * Plus callback: always raises the quantity by one, and for a selected row adds one unit price
     * to the total and one to jsnum.
     */
    @Override
    public void jiashujia(int index) {
        numList.set(index, numList.get(index)+1) ;
        mAdapter.notifyDataSetChanged();
        if(bzList.get(index) == true){
            jsnum++ ;
            jianshuTextView.setText(""+jsnum) ;
            totalqian = Double.parseDouble(add(totalqian+"", dataList.get(index).get(1), 2)) ;
            hejiTexView.setText("¥"+totalqian);
        }
        
    }

    /**
     * Loads products on a worker thread and reports back through handlers, because views may only
     * be changed on the main thread.
     */
    private void httpData() {
        new Thread(new Runnable() {
            public void run() {
                String pathHttp = fuwuqi_url + "api/commodity/app/all/products?productTypes=0&status=1" ;
                try {
                    HttpGetNewRequest mHttpGetNewRequest = new HttpGetNewRequest(WoDeDianPuXiaoShouJiZhangActivity.this);
                    String result = mHttpGetNewRequest.httpGetRequest(pathHttp);
                    MyLog.e("tag", "结果2:" + result);
                    // An empty or null reply is reported the same way as a parse failure, as a
                    // server error.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        JSONObject mJsonObject = new JSONObject(result);
                        // A missing or null data field counts as a rejection and the server's
                        // message is shown; if message is absent too, getString throws and the
                        // catch reports a server error.
                        if (mJsonObject.has("data") && mJsonObject.isNull("data") == false){
                            JSONArray mJsonArray = mJsonObject.getJSONArray("data") ;
                            List<List<String>> rows = new ArrayList<>() ;
                            for(int i=0;i<mJsonArray.length();i++){
                                JSONObject mm = mJsonArray.getJSONObject(i) ;
                                List<String> ll = new ArrayList<>() ;
                                ll.add(mm.getString("title")) ;
                                // The price is kept as text so it can be passed straight to the
                                // BigDecimal helpers.
                                ll.add(""+mm.getDouble("unitPrice")) ;
                                ll.add(mm.getString("photos")) ;
                                ll.add(""+mm.getInt("id")) ;
                                // Rows are collected here; handler_suc appends each to all three
                                // lists together so their indexes stay aligned. New rows start
                                // unselected with quantity 1.
                                rows.add(ll) ;
                            }
                            // The whole batch is handed to handler_suc, so the rows are appended
                            // to the shared lists on the main thread.
                            Message sm = new Message() ;
                            sm.obj = rows ;
                            handler_suc.sendMessage(sm) ;
                        }else{
                            Message mm = new Message() ;
                            mm.obj = mJsonObject.getString("message") ;
                            handler_fail.sendMessage(mm) ;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    
    /**
     * Posts the sale built from the form fields and a ledgerNumber array with one entry for each
     * selected row, such as {proId:"7", proNumber:2}.
     */
    private void httpTiJiao(){
        new Thread(new Runnable() {
            public void run() {
                String pathHttp = fuwuqi_url + "api/ledger/bookkeeping" ;
                try {
                    JSONObject mJSONObject = new JSONObject() ;
                    mJSONObject.put("buyerName", alertgmrnameEdit.getText().toString()) ;
                    mJSONObject.put("buyerMobile", alertgmrdhEdit.getText().toString()) ;
                    mJSONObject.put("money", alertsfjeEdit.getText().toString()) ;
                    mJSONObject.put("remark", alertbzEdit.getText().toString()) ;
                    // goodsNumber comes from the label's text rather than from jsnum.
                    mJSONObject.put("goodsNumber", jianshuTextView.getText().toString()) ;
                    JSONArray mArray = new JSONArray() ;
                    for(int i=0;i<bzList.size();i++){
                        if(bzList.get(i) == true){
                            JSONObject cc = new JSONObject() ;
                            cc.put("proId", dataList.get(i).get(3)) ;
                            cc.put("proNumber", numList.get(i)) ;
                            mArray.put(cc) ;
                        }
                    }
                    mJSONObject.put("ledgerNumber", mArray) ;
                    HttpPostNewRequest mHttpPostNewRequest = new HttpPostNewRequest(WoDeDianPuXiaoShouJiZhangActivity.this);
                    String result = mHttpPostNewRequest.httpPostRequest(pathHttp, mJSONObject);
                    MyLog.e("tag", "结果:" + result);
                    if (result == null || result.length() == 0) {
                        handler_nullbj.sendEmptyMessage(0);
                    } else {
                        JSONObject mJsonObject = new JSONObject(result);
                        // Success requires a code field equal to 200; any other reply has its
                        // message field shown.
                        if (mJsonObject.has("code") && mJsonObject.getInt("code") == 200) {
                            handler_sucbj.sendEmptyMessage(1) ;
                        } else {
                            Message mm = new Message() ;
                            mm.obj = mJsonObject.getString("message") ;
                            handler_failbj.sendMessage(mm) ;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_nullbj.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    
    /**
     * Handlers are created with the activity on the main thread, so handleMessage runs there; this
     * one reports empty load replies and parse errors.
     */
    private Handler handler_null = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WoDeDianPuXiaoShouJiZhangActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    } ;
    
    private Handler handler_fail = new Handler(){
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String result = (String) msg.obj ;
            Toast.makeText(WoDeDianPuXiaoShouJiZhangActivity.this, result, Toast.LENGTH_LONG).show();
        }
    } ;
    
    /**
     * Receives the row batch from httpData and hides the loading views before filling the lists.
     */
    private Handler handler_suc = new Handler(){
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            //获取数据成功
            @SuppressWarnings("unchecked")
            List<List<String>> rows = (List<List<String>>) msg.obj ;
            for(List<String> ll : rows){
                dataList.add(ll) ;
                bzList.add(false) ;
                numList.add(1) ;
            }
            mAdapter.notifyDataSetChanged();
        }
    } ;
    
    /**
     * The bj handlers report the outcome of httpTiJiao and mirror the load handlers.
     */
    private Handler handler_nullbj = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WoDeDianPuXiaoShouJiZhangActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    } ;
    
    private Handler handler_failbj = new Handler(){
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String result = (String) msg.obj ;
            Toast.makeText(WoDeDianPuXiaoShouJiZhangActivity.this, result, Toast.LENGTH_LONG).show();
        }
    } ;
    
    /**
     * After a successful submit, only the overlay and progress bar are cleared; selections,
     * quantities and totals stay as they were.
     */
    private Handler handler_sucbj = new Handler(){
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WoDeDianPuXiaoShouJiZhangActivity.this, "提交成功", Toast.LENGTH_LONG).show();
        }
    } ;
    
    // 两个数字相乘
    public static String multiply(String v1, String v2, int scale) {
        // Both inputs must be decimal text that BigDecimal can parse, otherwise
        // NumberFormatException is thrown; the product is rounded half up, so "12.5" × "3" at
        // scale 2 gives "37.50".
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP)
                .toString();
    }
    
    // 两个数字相加
    public static String add(String v1, String v2, int scale) {
        // Rounding half up to scale places makes add("0.1", "0.2", 2) give exactly "0.30", unlike
        // double addition.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.add(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }
    
    // 两个数字相减
    public static String subtract(String v1, String v2, int scale) {
        // Same parsing and rounding as add; used to take amounts back out of totalqian.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.subtract(b2).setScale(scale, BigDecimal.ROUND_HALF_UP)
                .toString();
    }
    
    /**
     * 判断网络是否可用
     */
    public boolean isNetConnected(Context context) {
        // True only when context is non-null and the active network is both connected and
        // available; no active network gives false.
        boolean netstate = false;
        if (null != context) {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (null != info) {
                if (info.isConnected() && info.isAvailable()) {
                    netstate = true;
                }
            }
        }
        return netstate;
    }
}
