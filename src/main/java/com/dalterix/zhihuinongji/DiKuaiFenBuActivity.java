/*
 * Shows a server-hosted page of plots in a WebView and connects it to device GPS, stored
 * preferences and native screens. onCreate reads the server base URL and user id from shared
 * preferences and starts GPS updates that overwrite loc_lat and loc_lng. If location permission
 * and a network are both present, it loads the page and registers a JavaScript bridge named
 * jsjiaohu. Through the bridge the page pulls the coordinates, has the app POST requests on
 * background threads and receives each response through getAppData, and opens inspection screens
 * after a separate login check. Title-bar and radius buttons reload the page or call its
 * appHttpDiKuaiData function.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.torrolor.other.HttpPostRequest;
import com.torrolor.other.MyLog;
import com.torrolor.shengnongji.xinzhijian.WeiZhiJianDiTuXinActivity;
import com.torrolor.shengnongji.xinzhijian.ZhiJianXinJiLuLieBiaoActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DiKuaiFenBuActivity extends BaseActivity implements View.OnClickListener{
    /**
     * User id read from the "userid" preferences; empty string when none is stored. It is passed
     * to the page as the fourth argument of appLatLngFunData_dikuai.
     */
    private String uStr;
    private LocationManager locManager;
    private TextView biaoti;
    private ImageView blackImage;
    private TextView rightText1;
    /**
     * Kept as strings because they are only concatenated into JavaScript calls. They stay "0"
     * until the first GPS fix arrives.
     */
    private String loc_lat = "0";   //gps纬度
    private String loc_lng = "0";   //gps经度
    private LocationListener gpsListener;
    /**
     * Base server address from preferences. Both the page URL and every bridged POST path are
     * built by appending a relative path to it, so it must end where that path can follow
     * directly.
     */
    private String fuwuqi_url;
    private WebView mWebView;
    private ProgressBar mProBar ;
    private String url = "ssxtApp/dikuaifenbu.html";
    private String all_url ;
    private String mParam;
    private String result;
    /**
     * Sent unchanged to appLatLngFunData_dikuai and appFunAlert; nothing in this class reassigns
     * it.
     */
    private String xshgms = "0";
    private ImageView image_jianjuli,image_jiajuli,image_ssdk;
    /**
     * Search radius sent to appHttpDiKuaiData, changed in steps of 50 with a floor of 50 (meters,
     * per the toast). Example: 500 becomes 450 after one decrease.
     */
    private int r = 500;
    /**
     * Second argument of every appHttpDiKuaiData call; it never changes here.
     */
    private String njPara = "all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fujindikuaizj);

        SharedPreferences preferencesService = getSharedPreferences("fuwuqi_name_url",Context.MODE_PRIVATE);
        //取出:服务器
        fuwuqi_url = preferencesService.getString("fuwuqi_url","");

        SharedPreferences preferences_uid = getSharedPreferences("userid",Context.MODE_PRIVATE);
        uStr = preferences_uid.getString("userid","");

        biaoti = (TextView) findViewById(R.id.biaoti_title);
        biaoti.setText("地块分布");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText1 = (TextView) findViewById(R.id.biaoti_title_right);
        rightText1.setText("重新定位");
        rightText1.setOnClickListener(this);

        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Only warns; updates are still requested below, and coordinates stay "0" until the
        // provider delivers a fix.
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }

        gpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                loc_lat = location.getLatitude() + "";
                loc_lng = location.getLongitude() + "";
                MyLog.e("tag","gps经纬度:" + loc_lat +"----"+loc_lng);
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}
            @Override
            public void onProviderEnabled(String provider) {}
            @Override
            public void onProviderDisabled(String provider) {}
        };
        // Without either location permission, onCreate stops here: no updates are requested, the
        // page is never loaded and mWebView stays null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A minimum distance of 0 means any movement may produce a fix, limited only by the 2000
        // ms interval.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 0, gpsListener);//2000为刷新的毫秒数

        mProBar = (ProgressBar)findViewById(R.id.fujindikuai_probar);
        all_url = fuwuqi_url + url;

        // Without a network the page and image buttons are never set up, so mWebView also stays
        // null on this path.
        if(!isNetConnected(this)) {
            Toast.makeText(DiKuaiFenBuActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        loadWebView();
        image_jianjuli = (ImageView) findViewById(R.id.fujindikuai_jianjuliImag);
        image_jiajuli = (ImageView) findViewById(R.id.fujindikuai_jiajuliImag);
        image_ssdk = (ImageView) findViewById(R.id.fujindikuai_ssdkImag);

        image_jianjuli.setOnClickListener(this);
        image_jiajuli.setOnClickListener(this);
        image_ssdk.setOnClickListener(this);

        // The three radius and search images get listeners but start hidden; nothing in this class
        // makes them visible.
        image_jianjuli.setVisibility(View.GONE);
        image_jiajuli.setVisibility(View.GONE);
        image_ssdk.setVisibility(View.GONE);
    }

    private void loadWebView(){
        mWebView = (WebView) findViewById(R.id.fujindikuai_webview);
        mWebView.getSettings().setJavaScriptEnabled(true); // 设置WebView可以访问JavaScript
        // The object is exposed to the page as window.jsjiaohu. Bridge methods run on a WebView
        // background thread, not the UI thread, which is why every call into the page goes through
        // mWebView.post.
        mWebView.addJavascriptInterface(new Object(){ // 设置供JavaScript调用的Java方法
            @JavascriptInterface //必须增加的Annotation，否则JS调用不起作用
            public void getAppLatLngFun_dikuai(){
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each value is escaped before being placed inside single quotes, so a
                        // quote or backslash in the user id cannot end the JavaScript string
                        // early.
                        mWebView.loadUrl("javascript:appLatLngFunData_dikuai('"+escapeJs(loc_lat)+"','"+escapeJs(loc_lng)+"','"+escapeJs(xshgms)+"','"+escapeJs(uStr)+"')");
                    }
                });
            }
            @JavascriptInterface //必须增加的Annotation，否则JS调用不起作用
            public void getAppFunction(final String url,final String param){
                // mParam is a single field, so requests run one at a time and each response is
                // echoed back with its own param.
                // Network I/O cannot run on the main thread, so each request gets its own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MyLog.e("tag","调了请求数据的方法url:" + url);
                        // Locking on the activity keeps mParam unchanged from the assignment until
                        // needPostRequest copies it, even when the page starts several requests at
                        // once.
                        synchronized (DiKuaiFenBuActivity.this) {
                            mParam = param;
                            needPostRequest(url); //开启子线程发送请求
                        }
                    }
                }).start();
            }

            @JavascriptInterface //必须增加的Annotation，否则JS调用不起作用
            public void getAppAlert() {
                showAlertDialog();
            }

            @JavascriptInterface //必须增加的Annotation，否则JS调用不起作用
            public void getAppZhiJianFun(String dkid,String zjms,String vhcid,String mokuai) {

                // This login is separate from the "userid" preferences read in onCreate; an empty
                // id sends the user to MainActivity with zhtype "rgzjzh" instead of opening the
                // inspection map.
                SharedPreferences preference_loginsuccess = getSharedPreferences("rgzjzhlogin_success",Context.MODE_PRIVATE);
                String iid = preference_loginsuccess.getString("userid","");
                if(iid.equals("")){
                    Intent intent = new Intent(DiKuaiFenBuActivity.this, MainActivity.class);
                    intent.putExtra("zhtype","rgzjzh");
                    startActivity(intent);
                    Toast.makeText(DiKuaiFenBuActivity.this,"请登录人工质检账号",Toast.LENGTH_LONG).show();
                    return;
                }else {

                    // Module codes become display names: "1" and "8" map to their own names, and
                    // "2", "57" and "61" share one name; any other value is passed on as given.
                    if(mokuai.equals("1")){
                        mokuai="深松管理";
                    }else if(mokuai.equals("8")){
                        mokuai="深耕管理";
                    }else if(mokuai.equals("2") || mokuai.equals("57") || mokuai.equals("61")){
                        mokuai = "农田施药";
                    }

                    Intent intent = new Intent(DiKuaiFenBuActivity.this,WeiZhiJianDiTuXinActivity.class);
                    intent.putExtra("dkid",dkid);
                    intent.putExtra("zjms",zjms);
                    intent.putExtra("biaozhi","fujindikuai");
                    intent.putExtra("vhcid",vhcid);
                    intent.putExtra("mokuai",mokuai);
                    startActivity(intent);
                }
            }

            @JavascriptInterface //必须增加的Annotation，否则JS调用不起作用
            public void getAppZhiJianXiangQingFun(final String alias,String extra,String zuoyeId) {

                SharedPreferences preference_loginsuccess = getSharedPreferences("rgzjzhlogin_success",Context.MODE_PRIVATE);
                String iid = preference_loginsuccess.getString("userid","");
                if(iid.equals("")){
                    Intent intent = new Intent(DiKuaiFenBuActivity.this, MainActivity.class);
                    intent.putExtra("zhtype","rgzjzh");
                    startActivity(intent);
                    Toast.makeText(DiKuaiFenBuActivity.this,"请登录人工质检账号",Toast.LENGTH_LONG).show();
                    return;
                }else {
                    Intent intent = new Intent(DiKuaiFenBuActivity.this, ZhiJianXinJiLuLieBiaoActivity.class);
                    intent.putExtra("alias", alias);
                    intent.putExtra("biaozhi", "fujindikuai");
                    intent.putExtra("lx", "2");
                    // Operation ids become string-resource values, with "59" and "60" sharing one
                    // resource; an id with no match is forwarded unchanged.
                    if (zuoyeId.equals("55")) {
                        intent.putExtra("zuoye", getString(R.string.xiaomaishougeid));
                    } else if (zuoyeId.equals("58")) {
                        intent.putExtra("zuoye", getString(R.string.xuangengid));
                    } else if (zuoyeId.equals("62")) {
                        intent.putExtra("zuoye", getString(R.string.yumishougeid));
                    } else if (zuoyeId.equals("63")) {
                        intent.putExtra("zuoye", getString(R.string.gaoliangshougeid));
                    } else if (zuoyeId.equals("64")) {
                        intent.putExtra("zuoye", getString(R.string.yumijieganhuantianid));
                    } else if (zuoyeId.equals("65")) {
                        intent.putExtra("zuoye", getString(R.string.gaoliangjieganhuantianid));
                    } else if (zuoyeId.equals("56")) {
                        intent.putExtra("zuoye", getString(R.string.yumibozhongid));
                    } else if (zuoyeId.equals("59") || zuoyeId.equals("60")) {
                        intent.putExtra("zuoye", getString(R.string.guwubozhongid));
                    } else if (zuoyeId.equals("xiaomaibozhongzhenya_ssh")) {
                        intent.putExtra("zuoye", getString(R.string.xiaomaibozhongzhenyaid));
                    } else {
                        intent.putExtra("zuoye", zuoyeId);
                    }
                    startActivity(intent);
                }
            }
        }, "jsjiaohu");
        // Installed before loadUrl, so the first page load already reaches onPageFinished.
        mWebView.setWebViewClient(new JsWebViewClient());
        mWebView.loadUrl(all_url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the WebView's history; with none left it finishes the activity
        // and still hands the event to super.
        if ( keyCode == KeyEvent.KEYCODE_BACK) {
            if(mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_right: //重新定位
            // mWebView is null when onCreate returned early, so the refresh is skipped in that
            // case.
            if (mWebView == null) break;
            // Caching is turned off and cleared before reload so the page is fetched from the
            // server, then set back to prefer cached copies for later loads.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不读取缓存
            mWebView.clearCache(true);
            mWebView.reload(); // 刷新网页
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先读取缓存
            break;
            case R.id.biaoti_title_rightbutton2: //半径减小
            case R.id.fujindikuai_jianjuliImag: //半径减小
                // Example: at 100 one press gives 50; at 50 only the toast is shown and the page
                // is not called.
                if(r<=50){
                    Toast.makeText(this,"现在是最小距离50米",Toast.LENGTH_SHORT).show();
                }else if(r >50) {
                    r = r - 50;
                    mWebView.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.loadUrl("javascript:appHttpDiKuaiData('"+r+"','"+njPara+"')");
                        }
                    });
                }
                break;
            case R.id.fujindikuai_jiajuliImag: //半径加大
                // No upper limit is applied; each press adds 50 and sends the new radius to the
                // page.
                r = r + 50;
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:appHttpDiKuaiData('"+r+"','"+njPara+"')");
                    }
                });
                break;
            case R.id.fujindikuai_ssdkImag: //搜索
                // Sends the current radius unchanged, repeating the last query.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:appHttpDiKuaiData('"+r+"','"+njPara+"')");
                    }
                });
                break;
        }
    }

    /**
     * Runs on a bridge-started worker thread while holding the activity lock. It splits the page's
     * relative URL at '?', turns the query into form pairs and POSTs them to fuwuqi_url plus the
     * path. Example: "a/b.php?x=1&y" posts x="1" and y="" to base + "a/b.php".
     */
    private void needPostRequest(String url){
        String[] split1 = url.split("[?]");
        // A URL with no '?' splits into one element; a toast is shown on the UI thread and no
        // request is sent.
        if (split1.length < 2 || split1[1] == null) {
            handler2.sendEmptyMessage(2);
            return;
        }
        List<NameValuePair> parmas1 = new ArrayList<NameValuePair>();
        //把查询串里的每个 key=value 拆成键值对
        String[] split2 = split1[1].split("&");
        for (int i = 0; i < split2.length; i++) {
            // Each pair has the form key=value; a pair without a value gets an empty one. Only
            // the text between the first and second '=' is used as the value.
            String[] split3 = split2[i].split("=");
            parmas1.add(new BasicNameValuePair(split3[0], split3.length > 1 ? split3[1] : ""));
        }
        String path = fuwuqi_url + split1[0];
        HttpPostRequest httpPostRequest = new HttpPostRequest(DiKuaiFenBuActivity.this);
        final String result = httpPostRequest.httpPostRequest(path, parmas1);
        // Copied while the lock is still held, so the param sent back matches this request and not
        // a later one.
        final String param = mParam;
        MyLog.e("che","参数:" + mParam +"请求的result:"+result);
        // Null or empty responses only show a toast; the page receives nothing for this request.
        if(result == null || result.length() == 0 ) { //json为null 或为空
            handler1.sendEmptyMessage(1);
        }else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
                // An empty "data" array shows a toast but does not stop delivery: the response is
                // still posted to the page below, and so is one that fails to parse as JSON.
                if(jsonObject.getJSONArray("data").length() == 0){//空的data
                    handler3.sendEmptyMessage(3);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // loadUrl must run on the UI thread, so the call is posted; result and param
                    // are captured as finals because this runs after the method returns.
                    mWebView.loadUrl("javascript:getAppData('"+escapeJs(result)+"','"+escapeJs(param)+"')");
                }
            });
        }
    }

    private static String escapeJs(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    // '%' is escaped because loadUrl may percent-decode a javascript: URL. U+2028
                    // and U+2029 end a line in older JavaScript string literals.
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Handlers created with no Looper bind to the thread that builds the activity, the main
     * thread, so worker threads can show toasts by sending them empty messages.
     */
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Toast.makeText(DiKuaiFenBuActivity.this, "请求数据为null", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(DiKuaiFenBuActivity.this, "链接不全", Toast.LENGTH_SHORT).show();
        }
    };
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(DiKuaiFenBuActivity.this, "没有地块数据", Toast.LENGTH_SHORT).show();
        }
    };

    private void showAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("是否查看附近地块?");
        // Back cannot dismiss the dialog; only one of its two buttons closes it.
        builder.setCancelable(false); //按返回键  alertDialog不消失

        builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the confirm button calls back into the page; cancel just closes the dialog.
                mWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:appFunAlert('"+xshgms+"')");
                    }
                });
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise the network
     * must be both connected and available.
     */
    public boolean isNetConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (locManager != null) {
            // Stops GPS delivery so the listener is no longer called for this destroyed activity.
            locManager.removeUpdates(gpsListener); // 当activity销毁时，LocationListener移除
            locManager = null;
        }
        if (gpsListener != null) {
            gpsListener = null;
        }
        super.onDestroy();
    }

    /** Hides the progress bar and shows the WebView once the page has loaded. */
    final class JsWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // mProBar is assigned in onCreate before loadWebView installs this client, so it is
            // set by the time a page finishes.
            mProBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE); //加载完成
        }
    }

}
