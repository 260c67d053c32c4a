/*
 * Shows the detail of one sales ledger entry, identified by the "id" intent extra. onCreate binds
 * the views and, when a network is connected, calls httpData, which issues a GET on a worker
 * thread. The worker parses the JSON reply into string fields and a list of product rows, then
 * posts to one of three Handlers created on the main thread. handler_suc copies those fields into
 * the TextViews, appends the rows to the list shared with the adapter, and stretches the ListView
 * so every row shows. The str_ fields are written on the worker before the message is sent and are
 * read only in handler_suc.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.XiaoShouTaiZhangXiangQingBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoDeDianPuXiaoShouXiangQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    private ListView pjListView;
    private XiaoShouTaiZhangXiangQingBaseAdapter pjAdapter;

    //布局
    private ImageView blackImage;

    private View blackView;
    private ProgressBar proBar;

    private String fuwuqi_url;//服务器地址
    /**
     * Value of the "id" intent extra, appended to the detail path; if the extra is absent, string
     * concatenation puts "null" into the URL.
     */
    private String chuan_id;

    //获取供给详细信息解析相关
    private String str_spgj;//商品供给
    private String str_pthj;//平台合计
    private String str_ssje;//实收金额
    private String str_gmrxm;//购买人姓名
    private String str_gmrdh;//购买人电话
    private String str_sfje;//实付金额
    private String str_bz;//备注

    //布局
    private TextView text_spgj;
    private TextView text_pthj;
    private TextView text_ssje;
    private TextView text_gmrxm;
    private TextView text_gmrdh;
    private TextView text_sfje;
    private TextView text_bz;
    /**
     * Handed to the adapter in onCreate and changed only by handler_suc on the main thread, which
     * adds rows and then notifies the adapter.
     */
    private List<List<String>> pjList=new ArrayList<List<String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiaoshoutaizhangxiangqingnew);
        new PublicClass();
        // The endpoint path is concatenated directly onto this address with no separator added.
        fuwuqi_url=PublicClass.DHFUWUQI;
        chuan_id=getIntent().getStringExtra("id");

        blackImage=(ImageView)findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
        blackImage.setOnClickListener(this);

        blackView=(View)findViewById(R.id.blackview);
        proBar=(ProgressBar)findViewById(R.id.probar);

        text_spgj=(TextView)findViewById(R.id.xiaoshoutaizhangxiangqing_shangpingongjitext);
        text_pthj=(TextView)findViewById(R.id.xiaoshoutaizhangxiangqing_pingtaihejitext);
        text_ssje=(TextView)findViewById(R.id.xiaoshoutaizhangxiangqing_shishoujinetext);
        text_gmrxm=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_goumeirenxingmingtextview);
        text_gmrdh=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_goumeirendianhuatextview);
        text_sfje=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_shifujinetextview);
        text_bz=(TextView)findViewById(R.id.zhongziliebiaoxiangqingnew_beizhutextview);

        pjListView=(ListView)findViewById(R.id.zhongziliebiaoxiangqingnew_pingjialistview);
        pjAdapter=new XiaoShouTaiZhangXiangQingBaseAdapter(WoDeDianPuXiaoShouXiangQingActivity.this,pjList);
        pjListView.setAdapter(pjAdapter);


        //判断设备是否连接网络
        if(!isNetConnected(WoDeDianPuXiaoShouXiangQingActivity.this)){
            // Offline, only a toast is shown: no request is made and nothing hides blackView or
            // proBar.
            Toast.makeText(WoDeDianPuXiaoShouXiangQingActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
        }else{
            httpData();

        }

    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so other ids are ignored.
        switch (v.getId()){
            case R.id.zhongziliebiaoxiangqingnew_fanhui:
                finish();
                break;
        }
    }


    /**
     * Runs the blocking HTTP call off the main thread; results reach the UI only through the three
     * Handlers.
     */
    private void httpData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String picUrl = fuwuqi_url + "api/ledger/app/detail/" + chuan_id;
                HttpGetNewRequest request = new HttpGetNewRequest(WoDeDianPuXiaoShouXiangQingActivity.this);
                String result = request.httpGetRequest(picUrl);

                MyLog.e("tag", "结果:" + result);
                // A null or empty reply counts as a server error. handler_suc and handler_null
                // hide the overlay and progress bar; on the failure path they stay visible.
                if (result == null || result.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Success needs both code 200 and a "data" key. Otherwise the server's
                        // "message" text is shown; if that key is missing, getString throws and
                        // the server error message is shown instead.
                        if (jsonObject.getInt("code") == 200 && jsonObject.has("data")) {
                            //获取信息成功
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            str_spgj=jsonObjectData.getInt("goodsNumber")+"件";
                            double pingtaiheji = jsonObjectData.getDouble("totalPlatform");
                            // Formats to two decimals in the default locale, e.g. totalPlatform
                            // 12.5 becomes " ¥12.50"; the parse of the concatenated double returns
                            // the same value.
                            str_pthj = " ¥" + String.format("%.2f",Double.parseDouble(pingtaiheji+""));
                            double ssje = jsonObjectData.getDouble("money");
                            str_ssje = " ¥" + String.format("%.2f",Double.parseDouble(ssje+""));
                            str_gmrxm=jsonObjectData.getString("buyerName");
                            str_gmrdh=jsonObjectData.getString("buyerMobile");
                            // Reads the same "money" key as str_ssje, but is formatted without the
                            // " ¥" prefix, e.g. 8 becomes "8.00".
                            double sfje = jsonObjectData.getDouble("money");
                            str_sfje =String .format("%.2f",Double.parseDouble(sfje+""));
                            str_bz=jsonObjectData.getString("remark");

                            JSONArray jsonArrayListPic=jsonObjectData.getJSONArray("proList");
                            List<List<String>> newRows=new ArrayList<List<String>>();
                            for (int i = 0; i <jsonArrayListPic.length() ; i++) {
                                JSONObject everyJsonObject=jsonArrayListPic.getJSONObject(i);
                                List<String> tempList=new ArrayList<String>();
                                // Each row keeps the index order title, unit price, photos,
                                // product count.
                                tempList.add(everyJsonObject.getString("title"));
                                // Double-to-string conversion, so a price of 3 is stored as "3.0".
                                tempList.add(everyJsonObject.getDouble("unitPrice")+"");
                                tempList.add(everyJsonObject.getString("photos"));
                                tempList.add(everyJsonObject.getInt("proNumber")+"");
                                // Rows are collected here; handler_suc appends them to the
                                // adapter's list and then calls notifyDataSetChanged.
                                newRows.add(tempList);
                            }
                            // The what value is not inspected by handler_suc; only obj, the parsed
                            // rows, is used.
                            Message sucMsg = new Message();
                            sucMsg.what = 1;
                            sucMsg.obj = newRows;
                            handler_suc.sendMessage(sucMsg);
                        }else{
                            //获取信息失败
                            Message msg = new Message();
                            msg.obj = jsonObject.getString("message");
                            handler_fail.sendMessage(msg);
                        }

                    }catch (JSONException e) {
                    e.printStackTrace();
                    // Any missing key or malformed JSON, including a missing "message" on the
                    // failure path, ends here and shows the server error toast.
                    handler_null.sendEmptyMessage(0);
                    }
                }
            }
        }).start();
    }


    //2 获取数据失败信息
    private Handler handler_null = new Handler(){
        // Hides the loading overlay and progress bar before reporting a server error.
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WoDeDianPuXiaoShouXiangQingActivity.this,"服务器异常", Toast.LENGTH_LONG).show();
        };
    };
    //2 获取数据失败信息
    private Handler handler_fail = new Handler(){
        // Shows the server's message text but leaves blackView and proBar as they were.
        public void handleMessage(android.os.Message msg) {
            String str1 = (String) msg.obj;
            Toast.makeText(WoDeDianPuXiaoShouXiangQingActivity.this,str1, Toast.LENGTH_LONG).show();

        };
    };
    private Handler handler_suc = new Handler(){
        // Runs on the main thread, so views and pjList are changed only here.
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            text_spgj.setText(str_spgj);
            text_pthj.setText(str_pthj);
            text_ssje.setText(str_ssje);
            text_gmrxm.setText(str_gmrxm);
            text_gmrdh.setText(str_gmrdh);
            text_sfje.setText(str_sfje);
            text_bz.setText(str_bz);
            // Appends rather than replaces, so each success message adds its rows after those
            // already present; httpData is called once per onCreate.
            pjList.addAll((List<List<String>>) msg.obj);
            pjAdapter.notifyDataSetChanged();
            // Resized after the adapter has the new rows, since the height is measured from the
            // adapter's current views.
            setListViewHeightBasedOnChildren(pjListView);
        };
    };

    /**
     * Sets the ListView height to the total height of all its rows plus dividers, so it shows
     * every row at once instead of scrolling within itself.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // A fresh view is built for every position because no convertView is passed.
            View listItem = listAdapter.getView(i, null, listView);

            // 计算子项View 的宽高
            listItem.measure(0, 0);

            // 计算所有子项的高度
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

        }

        MyLog.e("tag","----shouyelistviewheight---"+totalHeight);
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // Example: 3 rows of 100 px with a 2 px divider gives 300 + 2 × 2 = 304; with no rows the
        // formula yields minus one divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * 判断设备是否连接网络
     */
    public boolean isNetConnected(Context context) {

        // A null context returns false without querying the system service.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // Both isConnected and isAvailable must be true to count as online.
                return mNetworkInfo.isConnected()&&mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


}
