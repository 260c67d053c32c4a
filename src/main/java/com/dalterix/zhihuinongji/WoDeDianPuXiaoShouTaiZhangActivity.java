/*
 * Shows the sales ledger grouped by month in an expandable list and opens a sale's detail screen
 * when one is tapped. onCreate fetches the ledger on a worker thread by posting an empty JSON
 * object. Each month is parsed into a group row plus a list of sale rows, and both lists go to
 * handler_suc, which appends them on the main thread. zuList and yuanList stay parallel: the
 * children of group i are yuanList.get(i). A child click reads the sale id from its row and starts
 * the detail activity with it.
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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.adapter.WoDeDianPuXiaoShouTaiZhangLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpPostNewRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoDeDianPuXiaoShouTaiZhangActivity extends BaseWhiteStatusActivity{
    // 返回按钮
    private ImageView blackImage ;
    private ExpandableListView lbListView ;
    private WoDeDianPuXiaoShouTaiZhangLieBiaoBaseAdapter mAdapter ;
    
    private View blackView ;
    private ProgressBar proBar ;
    
    /**
     * One row per month: index 0 the month text, index 1 the summary line built from the count and
     * total.
     */
    private List<List<String>> zuList = new ArrayList<>() ;
    /**
     * For each month, its sales; each sale row holds buyer name, money as text, creation time and
     * id as text at indexes 0 to 3.
     */
    private List<List<List<String>>> yuanList = new ArrayList<>() ;
    
    private String fuwuqi_url ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodedianpuxiaoshoutaizhang);
        getfuqiquUrl() ;
        findView() ;
        // Without a network only a toast is shown and the ledger stays empty.
        if(isNetConnected(WoDeDianPuXiaoShouTaiZhangActivity.this) == false){
            Toast.makeText(WoDeDianPuXiaoShouTaiZhangActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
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
        blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		}) ;
        blackView = findViewById(R.id.blackview) ;
        proBar = (ProgressBar) findViewById(R.id.probar) ;
        
        lbListView = (ExpandableListView) findViewById(R.id.wodedianputaizhang_listView) ;
        mAdapter = new WoDeDianPuXiaoShouTaiZhangLieBiaoBaseAdapter(WoDeDianPuXiaoShouTaiZhangActivity.this, zuList, yuanList) ;
        lbListView.setAdapter(mAdapter);
        // Consumes child clicks: the sale id at index 3 goes in the "id" extra and the detail
        // screen is started for result with request code 1.
        lbListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                Intent mIntent = new Intent(WoDeDianPuXiaoShouTaiZhangActivity.this, WoDeDianPuXiaoShouXiangQingActivity.class) ;
                List<String> mm = yuanList.get(groupPosition).get(childPosition) ;
                mIntent.putExtra("id", mm.get(3)) ;
                startActivityForResult(mIntent, 1) ;
                return true ;
            }
        }) ;
    }
    
    private void httpData() {
        new Thread(new Runnable() {
            public void run() {
                String pathHttp = fuwuqi_url + "api/ledger/app/salesLedger" ;
                try {
                	// No filter fields are sent; the request body is an empty JSON object.
                	JSONObject params = new JSONObject() ;
                    HttpPostNewRequest mHttpGetRequest = new HttpPostNewRequest(WoDeDianPuXiaoShouTaiZhangActivity.this);
                    String result = mHttpGetRequest.httpPostRequest(pathHttp,params);
                    MyLog.e("tag", "结果:" + result);
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        JSONObject mJsonObject = new JSONObject(result);
                        // Missing or null data shows the server's message; if message is missing
                        // as well, getString throws and the catch shows the server-error toast.
                        if (mJsonObject.has("data") && mJsonObject.isNull("data") == false){
                            JSONArray mJsonArray = mJsonObject.getJSONArray("data") ;
                            List<List<String>> newZu = new ArrayList<>() ;
                            List<List<List<String>>> newYuan = new ArrayList<>() ;
                            for(int i=0;i<mJsonArray.length();i++){
                                JSONObject mJSONObject = mJsonArray.getJSONObject(i) ;
                                // Every month object must have a salesLedger array; if one is
                                // missing, the whole load fails through the catch.
                                JSONArray sBar = mJSONObject.getJSONArray("salesLedger") ;
                                List<List<String>> yuan1 = new ArrayList<>() ;
                                for(int j=0;j<sBar.length();j++){
                                    JSONObject ll = sBar.getJSONObject(j) ;
                                    List<String> yuan2 = new ArrayList<>() ;
                                    yuan2.add(ll.getString("buyerName")) ;
                                    yuan2.add(""+ll.getDouble("money")) ;
                                    yuan2.add(ll.getString("createTime")) ;
                                    yuan2.add(""+ll.getInt("id")) ;
                                    yuan1.add(yuan2) ;
                                }
                                newYuan.add(yuan1) ;
                                
                                List<String> zu1 = new ArrayList<>() ;
                                zu1.add(mJSONObject.getString("month")) ;
                                // The summary is built from numberOf and total. Since total is
                                // read as a double, numberOf 3 and total 250 give "共计 3 条，收入
                                // ¥250.0".
                                zu1.add("共计 "+mJSONObject.getInt("numberOf")+" 条，收入 ¥"+mJSONObject.getDouble("total")) ;
                                newZu.add(zu1) ;
                            }
                            // Both lists travel in one Object[] so groups and children are
                            // appended together and stay aligned.
                            Message ms = new Message() ;
                            ms.obj = new Object[]{newZu, newYuan} ;
                            handler_suc.sendMessage(ms) ;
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
     * Created with the activity on the main thread; reports empty replies and parse errors as a
     * server error.
     */
    private Handler handler_null = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(WoDeDianPuXiaoShouTaiZhangActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    } ;
    
    private Handler handler_fail = new Handler(){
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String result = (String) msg.obj ;
            Toast.makeText(WoDeDianPuXiaoShouTaiZhangActivity.this, result, Toast.LENGTH_LONG).show();
        }
    } ;
    
    /**
     * Appends rather than replaces, so a second load would add its months after the existing ones.
     */
    private Handler handler_suc = new Handler(){
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Object[] data = (Object[]) msg.obj ;
            zuList.addAll((List<List<String>>) data[0]) ;
            yuanList.addAll((List<List<List<String>>>) data[1]) ;
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            //获取数据成功
            mAdapter.notifyDataSetChanged();
        }
    } ;
    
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
