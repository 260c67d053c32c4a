/*
 * Shows the user's farm work list so a plot can be chosen, then books a machine for the chosen
 * plot. onCreate binds the views and, if a network is up, runs httpData on a worker thread; its
 * parsed rows come back through handler_suc, which appends them to dataList and a matching false
 * flag to bzList. onItemClick keeps at most one flag true, and that index picks the row whose work
 * id httpYuYue posts along with the machine id from the starting intent. Worker threads never
 * touch views; they post to Handlers that hide the mask and progress bar, show a toast or finish
 * the activity.
 */
package com.dalterix.zhihuinongji;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.XuanZeDiKuaiLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 选择地块页面
 */
public class XuanZeDiKuaiActivity extends BaseWhiteStatusActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private ImageView blackImage;//返回
    private ImageView jiadikuaiImage;//添加地块
    private Button yuyueButton;//预约
    private ListView mListView;//列表
    private XuanZeDiKuaiLieBiaoBaseAdapter mAdapter;//列表适配器
    /**
     * Each row holds eight strings in a fixed order: nickname, an empty placeholder, price, module
     * plus crop name, work area, time range, operating area and work id, and httpYuYue reads index
     * 7. This same list object is passed to the adapter, and handler_suc appends to it before
     * calling notifyDataSetChanged.
     */
    private List<List<String>> dataList =new ArrayList<List<String>>();
    /**
     * Holds one flag per row of dataList at the same index; handler_suc appends a false for every
     * row it adds.
     */
    private List<Boolean> bzList =new ArrayList<Boolean>();
    private LinearLayout alertLinear;//预约确认弹窗
    private ImageView alertqxImageView;
    private Button alertButton;
    private View blackView;//黑色蒙版

    private String fuwuqi_url;//服务器网址
    /**
     * Read from the "njid" intent extra and sent as farmMachineryId; getStringExtra gives null
     * when the extra is absent.
     */
    private String chuan_njid;//机具id
    private ProgressBar proBar;//预约联网转圈
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xuanzedikuai);
        new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;
        chuan_njid = getIntent().getStringExtra("njid");
        blackImage = findViewById(R.id.xuanzedikuai_fanhui);
        jiadikuaiImage = findViewById(R.id.xuanzedikuai_chuangjiandikuai);
        blackImage.setOnClickListener(this);
        jiadikuaiImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);
        proBar = findViewById(R.id.probar);
        yuyueButton = findViewById(R.id.xuanzedikuai_yuyuebutton);
        yuyueButton.setOnClickListener(this);
        mListView = findViewById(R.id.xuanzedikuai_listView);
        mAdapter = new XuanZeDiKuaiLieBiaoBaseAdapter(XuanZeDiKuaiActivity.this,dataList,bzList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        alertLinear =findViewById(R.id.xuanzedikuai_alertlinearlayout);
        alertqxImageView =findViewById(R.id.xuanzedikuai_alertquxiaoimage);
        alertButton =findViewById(R.id.xuanzedikuai_alertbutton);
        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        // Without a network the method toasts and returns before httpData, so the list stays
        // empty; the listeners are already attached, so back and add-plot still work, and
        // confirming a booking reports that no plot is chosen.
        boolean m_bo = isNetConnected(this);
        if(!m_bo){
            Toast.makeText(XuanZeDiKuaiActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        httpData();//请求服务器获取作业列表信息

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.xuanzedikuai_fanhui://返回
                finish();
                break;
            case R.id.xuanzedikuai_chuangjiandikuai://创建地块
                intent = new Intent(XuanZeDiKuaiActivity.this, FaBuZuoYeXuQiuActivity.class);
                startActivity(intent);
                break;
            // Only opens the confirm dialog over the mask; nothing is sent until the dialog's
            // confirm button is pressed.
            case R.id.xuanzedikuai_yuyuebutton://预约
                blackView.setVisibility(View.VISIBLE);
                alertLinear.setVisibility(View.VISIBLE);
                break;
            case R.id.xuanzedikuai_alertquxiaoimage://预约弹窗取消按钮
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
            // The black mask stays visible under the progress bar to block the screen until one of
            // the bj handlers hides both.
            case R.id.xuanzedikuai_alertbutton://预约弹窗确认按钮
                alertLinear.setVisibility(View.GONE);
                proBar.setVisibility(View.VISIBLE);
                httpYuYue();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the old selection before setting the new one, so at most one flag is true.
        // Example: flags [false,true,false], tap row 2: index 1 becomes false, index 2 true,
        // giving [false,false,true]. Tapping the selected row again clears and resets it, so it
        // stays selected.
        if(bzList.contains(true)){
            int dinwei_int = bzList.indexOf(true);
            bzList.set(dinwei_int,false);
        }
        bzList.set(position,true);
        mAdapter.notifyDataSetChanged();
    }

    private void httpData(){
        //通讯结果处理
        Thread m_th =new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + "api/farmWork/my/list";
                try {
                        String response = new HttpGetNewRequest(XuanZeDiKuaiActivity.this).
                                httpGetRequest(url);//请求服务器获取相关数据
                        MyLog.e("tag", "结果2:" + response);
                        // A null or empty body only triggers the generic server-error toast; the
                        // list is left unchanged.
                        if(response==null||response.length()==0){
                            handler_null.sendEmptyMessage(0);
                            return;
                        }
                        JSONObject object = new JSONObject(response);//字符串转JSONObject
                        // When "data" is missing or JSON null, the server's "message" is shown
                        // instead; if "message" is also missing, getString throws and the catch
                        // sends handler_null.
                        if (object.has("data")&&!object.isNull("data")) {
                            JSONArray dataArr = object.getJSONArray("data");
                            // Rows are built in a local list on the worker thread and handed over
                            // in the message, so dataList and bzList only change on the UI thread
                            // inside handler_suc.
                            List<List<String>> rows = new ArrayList<List<String>>();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject dataObj = dataArr.getJSONObject(i);
                                List<String> dataItemList = new ArrayList<String>();
                                dataItemList.add(dataObj.getString("nickname"));//name  0
                                dataItemList.add("");//电话  1
                                // Numbers are stored as text through string concatenation, so a
                                // price of 35 becomes "35.0", and an id of 12 on the next lines
                                // becomes "12".
                                dataItemList.add(dataObj.getDouble("price")+"");//单价   2
                                dataItemList.add(dataObj.getString("moduleName")+dataObj.getString("cropName"));//作物  3
                                dataItemList.add(dataObj.getDouble("workArea")+"");//  面积  4
                                // Start and end are joined with a full-width tilde into one
                                // display string; a missing key in any field throws and the whole
                                // list falls back to handler_null.
                                dataItemList.add(dataObj.getString("workStartTime")+"～"+dataObj.getString("workEndTime"));//时间  5
                                dataItemList.add(dataObj.getString("operatingArea"));//作业区域  6
                                dataItemList.add(dataObj.getInt("id")+"");//作业id   7
                                rows.add(dataItemList);
                            }
                            Message sucMsg = new Message();
                            sucMsg.obj = rows;
                            handler_suc.sendMessage(sucMsg);
                        }
                        else{
                            Message msg = new Message();
                            msg.obj = object.getString("message");
                            handler_fail.sendMessage(msg);
                        }
                }catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        });
        m_th.start();//开始线程通讯
    }
    private void httpYuYue(){
        //通讯结果处理
        Thread m_th =new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + "api/farmMachinery/generateOrders";
                try {
                    JSONObject bodyObj = new JSONObject();
                    // Without a selection the request is skipped and handler_failbj shows the
                    // prompt, which also clears the mask and progress bar left by the confirm
                    // click.
                    int dinwei_int = bzList.indexOf(true);
                    if(dinwei_int<0){
                        Message noSel = new Message();
                        noSel.obj = "请选择地块";
                        handler_failbj.sendMessage(noSel);
                        return;
                    }
                    // The work id is sent as the string stored at row index 7, for example
                    // {"farmWorkId":"12","farmMachineryId":<njid>}.
                    bodyObj.put("farmWorkId",dataList.get(dinwei_int).get(7));
                    bodyObj.put("farmMachineryId",chuan_njid);

                    String response = new HttpPostNewRequest(XuanZeDiKuaiActivity.this).
                            httpPostRequest(url,bodyObj);//请求服务器获取相关数据
                    MyLog.e("tag", "结果:" + response);
                    if(response==null||response.length()==0){
                        handler_nullbj.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject object = new JSONObject(response);//字符串转JSONObject
                    // Only a "code" of exactly 200 counts as success; any other code shows the
                    // server's "message", and a missing "message" throws into the catch and ends
                    // in handler_nullbj.
                    if(object.has("code")&&object.getInt("code")==200){
                        handler_sucbj.sendEmptyMessage(1);
                    }
                    else{
                        Message msg = new Message();
                        msg.obj = object.getString("message");
                        handler_failbj.sendMessage(msg);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    handler_nullbj.sendEmptyMessage(0);
                }
            }
        });
        m_th.start();//开始线程通讯
    }
    /**
     * These Handlers are created in field initializers with the no-argument constructor, which
     * binds them to the looper of the thread building the activity, so handleMessage runs on the
     * UI thread where views may be changed.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(XuanZeDiKuaiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message arg0) {
            String string = (String) arg0.obj;
            Toast.makeText(XuanZeDiKuaiActivity.this, string, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Appends to the existing rows rather than replacing them, adding one false flag per row so
     * bzList and dataList keep equal sizes and matching indexes.
     */
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message arg0) {
            @SuppressWarnings("unchecked")
            List<List<String>> rows = (List<List<String>>) arg0.obj;
            for (List<String> row : rows) {
                dataList.add(row);
                bzList.add(false);
            }
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Handlers with the bj suffix serve the booking request; each one hides the mask and progress
     * bar shown by the confirm click.
     */
    private Handler handler_nullbj = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(XuanZeDiKuaiActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_failbj = new Handler() {
        @Override
        public void handleMessage(Message arg0) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String string = (String) arg0.obj;
            Toast.makeText(XuanZeDiKuaiActivity.this, string, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * A successful booking closes this screen and returns to whichever activity started it.
     */
    private Handler handler_sucbj = new Handler() {
        @Override
        public void handleMessage(Message arg0) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            finish();
        }
    };

    /**
     * Returns true only when the context is non-null, an active network exists, and it is both
     * connected and available; any missing step yields false.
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
