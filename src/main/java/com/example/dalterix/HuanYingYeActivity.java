/*
 * Shows a splash screen, then opens TotalsActivity carrying up to three carousel titles, image
 * URLs and jump links. When the device is offline, it waits 0.8 s and passes the arrays unfilled.
 * Otherwise a background thread fetches the carousel list from the server, fills the three shared
 * arrays and signals one of two main-thread handlers, each of which waits 0.5 s before the same
 * navigation. The arrays are written on the worker thread before the message is sent and read
 * after it arrives, so the message orders the write before the read.
 */
package com.example.dalterix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.dalterix.lvsezhongyang.BaseChenJinStatusActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页
 */
public class HuanYingYeActivity extends BaseChenJinStatusActivity{
    /**
     * Fixed at three slots to match num=3 in the request; slots the server does not fill stay null
     * when passed on.
     */
    private String[] titleArr = new String[3];//轮播图标题数组
    private String[] urlsArr = new String[3];//轮播图地址数组
    private String [] tzUrlArr = new String[3];//跳转地址数组

    /**
     * Server base URL from PublicClass; the carousel request path is appended to it directly.
     */
    private String fuwuqi_url;
    /**
     * Scheme plus host of fuwuqi_url with a trailing slash; image file names are resolved under
     * its photos/ folder.
     */
    private String imagehttp_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, hence before setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huanyingye);
        CloseActivityClass.activityList.add(this);//添加到activityList中,然后退出的时候全部关闭

        fuwuqi_url = new PublicClass().TDFUWUQI;
        String[] image_arr = fuwuqi_url.split("//");
        String[] image_arr1 = image_arr[1].split("/");
        imagehttp_url = image_arr[0]+"//"+image_arr1[0]+"/";

        // When offline, the request is skipped and navigation happens with every array slot still
        // null.
        if(!isNetConnected(HuanYingYeActivity.this)){//判断网络是否连接
            //没有网络打开totalsActivity
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Intent intent = new Intent(HuanYingYeActivity.this,TotalsActivity.class);
                    intent.putExtra("lbttitle", titleArr);//传递的值
                    intent.putExtra("lbturl", urlsArr);//传递的值
                    intent.putExtra("lbttzurl", tzUrlArr);//传递的值
                    startActivity(intent);//打开相应的Activity
                    finish();//关闭该Activity
                }
            }, 800);//0.8s后跳转
        }else{
            httpLunBoTuData();
        }
    }
    /**
     * 从服务器获取轮播图片
     * */
    private void httpLunBoTuData(){
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // num=3 asks for three entries, matching the array length.
                String path = fuwuqi_url + "XLunBoTu.do?m=get&num=3";
                HttpGetRequest getRequest = new HttpGetRequest(HuanYingYeActivity.this);
                String requestDate_str = getRequest.httpGetRequest(path);//得到从服务器返回的字符串
                MyLog.e("tag","轮播图:"+requestDate_str);
                // A null or empty response counts as failure; navigation still happens, just with
                // the arrays unfilled.
                if(requestDate_str==null||requestDate_str.length()==0){
                    handler_lbtfail.sendEmptyMessage(7);
                }else{
                    try {
                        JSONObject jsonObject = new JSONObject(requestDate_str);
                        // Only ztm equal to "0" together with a non-empty data array is treated as
                        // success.
                        if(jsonObject.getString("ztm").equals("0")){//获取数据成功
                            if(jsonObject.has("data")){
                                JSONArray array = jsonObject.getJSONArray("data");
                                if(array.length()==0){//数据为空
                                    handler_lbtfail.sendEmptyMessage(7);
                                }else {//有数据
                                    // Each entry's sildimg becomes a full image URL under photos/,
                                    // while imglink is kept as given. If a later entry lacks a
                                    // key, the JSONException path still navigates with the earlier
                                    // slots already filled.
                                    for(int i=0;i<array.length();i++){
                                        JSONObject jsonObject1 = array.getJSONObject(i);
                                        String imglink = jsonObject1.getString("imglink");
                                        String sildimg = jsonObject1.getString("sildimg");
                                        String title = jsonObject1.getString("title");
                                        titleArr[i] = title;
                                        urlsArr[i] = imagehttp_url+"photos/"+sildimg;
                                        tzUrlArr[i] = imglink;
                                    }
                                    // The what codes 6 and 7 are never inspected; which handler
                                    // receives the message alone carries the outcome.
                                    handler_lbtsucc.sendEmptyMessage(6);
                                }
                            }else{
                                handler_lbtfail.sendEmptyMessage(7);
                            }

                        }else{
                            handler_lbtfail.sendEmptyMessage(7);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler_lbtfail.sendEmptyMessage(7);
                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Created during field initialization on the main thread, so this and the failure handler run
     * their callbacks on the main looper even though messages come from the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_lbtsucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fresh Handler delays the switch by half a second; the finish afterwards removes
            // the splash screen from the back stack.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HuanYingYeActivity.this,TotalsActivity.class);
                    intent.putExtra("lbttitle", titleArr);//传递的值
                    intent.putExtra("lbturl", urlsArr);//传递的值
                    intent.putExtra("lbttzurl", tzUrlArr);//传递的值
                    startActivity(intent);//打开相应的Activity
                    finish();//关闭该Activity
                }
            }, 500);//半秒后跳转
        }
    };	// 轮播图成功

    /**
     * Same navigation as the success handler; the target activity receives whatever the arrays
     * hold, possibly nulls.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_lbtfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(HuanYingYeActivity.this,TotalsActivity.class);
                    intent.putExtra("lbttitle", titleArr);//传递的值
                    intent.putExtra("lbturl", urlsArr);//传递的值
                    intent.putExtra("lbttzurl", tzUrlArr);//传递的值
                    startActivity(intent);//打开相应的Activity
                    finish();//关闭该Activity
                }
            }, 500);//半秒后跳转
        }
    };	// 轮播图失败

    /**
     * 检测当前是否有网络连接
     *
     * @param context 上下文
     * @return 网络已连接且可用时返回true
     */
    public boolean isNetConnected(Context context) {

        // A null context, no active network, or a network that is not both connected and available
        // all give false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.isConnected()) {
                    if (mNetworkInfo.isAvailable()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


}
