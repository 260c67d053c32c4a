/*
 * Shows a server-hosted map page for a plot in a WebView and, from that page, starts the
 * inspection screen that fits the current work module. onCreate reads the server base URL and user
 * id from shared preferences and the plot id and task marker from the intent. It then loads the
 * page and starts GPS updates that keep raw and converted coordinates in fields. The page calls
 * back through the jsjiaohu bridge. getAppLatLng must succeed first, since it sets oneLat and
 * oneLng, which getAppZhiJianFun requires before opening any screen. onDestroy removes the GPS
 * listener.
 */
package com.torrolor.shengnongji.zhijian;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.GpsConvert;
import com.torrolor.other.OpenOrCloseDialog;
import com.torrolor.other.XJson;
import com.torrolor.shengnongji.bozhongzjhebulu.ZXBoZhongzhijianAndbuulu;
import com.torrolor.shengnongji.jieganhuantianzjhebulu.ZXJieGanHuanTianzjAndbulu;
import com.torrolor.shengnongji.jixieshouhuozjhebulu.ZXJiXieShouHuozjAndbulu;
import com.torrolor.shengnongji.tongzhizjhebulu.ZXTongzhizhijianAndbulu;
import com.dalterix.lvsezhongyang.BaseActivity;

public class WeiZhiJianDiTuActivity extends BaseActivity implements View.OnClickListener {
    private TextView biaotiText;
    private ImageView blackImage;
    private ProgressBar proBar;
    private WebView mWebview;
    private TextView rightText;
    private String dkid;//地块id
    private String fuwuqi_url;
    private String uStr;//用户id

    /**
     * Path relative to fuwuqi_url. loadWebView appends the plot id, task marker and user id to it
     * as query parameters.
     */
    private String web_url = "ssxtApp/diKuaiZhiJian.html";
    private String result = null;
    /**
     * Only the value renwu changes behaviour here: it makes onCreate read zjms and lets the page's
     * depth replace deep.
     */
    private String biaozhi;//标识：renwu=单任务
    private String biaozhiFS;//质检方式：mupao 为亩炮，zhichi 为直尺五区五点
    /**
     * Stays 0.0 unless biaozhi is renwu. In that case getAppZhiJianFun overwrites it with the
     * depth string from the page, and only then is it forwarded.
     */
    private String deep = "0.0"; //默认深度

    private LocationManager locManager;
    private LocationListener gpsLisenter;
    /**
     * loc_lat and loc_lng hold the converted position sent to the page, and loc_gps_* hold the raw
     * fix. oneLat and oneLng hold the raw fix captured when the page last asked for the location.
     * An empty string means no value yet.
     */
    private String loc_lat = "";
    private String loc_lng = "";
    private String loc_gps_lat = "";
    private String loc_gps_lng = "";
    private String oneLat = "";
    private String oneLng = "";
    private String zjms;
    /******************** 选择质检方式的对话框 *****************/
    private OpenOrCloseDialog myDialog;
    private String deepResult;
    private RadioGroup radioGroup;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weizhijianditu);
        // 获取服务器路径
        SharedPreferences fuwuqi_url_name = getSharedPreferences("fuwuqi_name_url", Context.MODE_PRIVATE);
        fuwuqi_url = fuwuqi_url_name.getString("fuwuqi_url", "");
        // 获取用户id
        SharedPreferences preferenceUser = getSharedPreferences("userid", Context.MODE_PRIVATE);
        uStr = preferenceUser.getString("userid", "");
        // 获取地块id和标识
        Intent intent = getIntent();
        dkid = intent.getStringExtra("dkid");
        biaozhi = intent.getStringExtra("biaozhi");
        // biaozhi must be present in the intent, since equals is called on it here and in the
        // bridge methods.
        if (biaozhi.equals("renwu")) {
            zjms = intent.getStringExtra("zjms");
        }
        /**************** 自定义标题栏 *****************/
        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("未质检地块地图");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText = (TextView) findViewById(R.id.biaoti_title_right);
        rightText.setText("刷新");
        rightText.setOnClickListener(this);
        /**************** 下载网页数据不用ProgressDialog **************** */
        proBar = (ProgressBar) findViewById(R.id.weizhijianditu_probar);
        mWebview = (WebView) findViewById(R.id.weizhijianditu_webview);
        // The page loads before GPS starts, so it can appear while no fix exists. Until
        // onLocationChanged fills loc_lat, the page's location requests get only a wait toast.
        loadWebView();
        // GPS 获取经纬度
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // This is only a warning: updates are still requested below even when the GPS provider is
        // off.
        if (!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        gpsLisenter = new LocationListener() {

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                // Each fix overwrites both the raw coordinates and the pair converted by
                // GpsConvert.gcj_encrypt. The converted pair is read back under the keys lat and
                // lon.
                loc_gps_lat = location.getLatitude() + "";
                loc_gps_lng = location.getLongitude() + "";
                XJson json = GpsConvert.gcj_encrypt(location.getLatitude(), location.getLongitude());
                loc_lat = json.getDouble2("lat") + "";
                loc_lng = json.getDouble2("lon") + "";
            }
        };
        // 检查定位权限，未授权则直接返回
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Requests GPS fixes with a 1000 ms minimum interval and no minimum distance, so the
        // fields follow every reported position.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsLisenter);
        // 网络
        boolean net_if = isNetConnected(this);
        if (!net_if) {
            Toast.makeText(this, "请连接网络", android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    private void loadWebView() {
        // JavaScript must be enabled both for the page to call the bridge registered as jsjiaohu
        // and for the javascript: URL used to call back into the page.
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void getAppLatLng() {
                if (loc_lat.equals("")) {
                    Toast.makeText(WeiZhiJianDiTuActivity.this, "请稍等,正在GPS定位", Toast.LENGTH_LONG).show();
                } else {
                    oneLat = loc_gps_lat;
                    oneLng = loc_gps_lng;
                    // JavascriptInterface methods run off the UI thread, so loadUrl is posted to
                    // the WebView's thread.
                    mWebview.post(new Runnable() {

                        @Override
                        public void run() {
                            // 调用js中的函数toWebLatLng，传递经纬度
                            mWebview.loadUrl("javascript:toWebLatLng('" + loc_lat + "','" + loc_lng + "')");
                        }
                    });
                }
            }

            @JavascriptInterface
            public void getAppZhiJianFun(String depth) {
                if (oneLat.equals("")) {
                    Toast.makeText(WeiZhiJianDiTuActivity.this, "请先点击定位按钮", Toast.LENGTH_LONG).show();
                } else {
                    if (biaozhi.equals("renwu")) {// 单任务时使用网页传来的深度
                        deep = depth;
                    }
                    // 按模块选择质检界面
                    SharedPreferences sMokuai = getSharedPreferences("mokuai", Context.MODE_PRIVATE);
                    String mokuaiStr = sMokuai.getString("mokuai", "");
                    if (mokuaiStr.equals("shensong") || mokuaiStr.equals("shengen") || mokuaiStr.equals("padizuoye") || mokuaiStr.equals("gaobiaozhunshensong") || mokuaiStr.equals("zhonggeng")) {
                        // 弹出对话框选择质检方式
                        biaozhiFS = "mupao";
                        myDialog = new OpenOrCloseDialog(WeiZhiJianDiTuActivity.this);
                        // The final copy lets the listeners dismiss this exact dialog even if
                        // another call from the page reassigns myDialog.
                        final OpenOrCloseDialog dialog = myDialog;
                        radioGroup = myDialog.getRadioGroup();
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                if (checkedId == R.id.openorclosedialog_open) {
                                    biaozhiFS = "mupao";
                                } else if (checkedId == R.id.openorclosedialog_close) {
                                    biaozhiFS = "zhichi";
                                }
                            }
                        });
                        myDialog.setOnPositiveListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The mupao screen also gets the inspection mode for single tasks,
                                // while the zhichi screen gets only the depth.
                                if (biaozhiFS.equals("mupao")) {
                                    Intent intent5 = new Intent(WeiZhiJianDiTuActivity.this, DiKuaiZhiJianActivity.class);
                                    intent5.putExtra("lat", oneLat);
                                    intent5.putExtra("lng", oneLng);
                                    intent5.putExtra("dkid", dkid);// 地块id
                                    intent5.putExtra("biaozhi", biaozhi);// 功能标识
                                    if (biaozhi.equals("renwu")) {// 单任务
                                        intent5.putExtra("zjms", zjms);// 质检模式
                                        intent5.putExtra("deep", deep);// 深度
                                    }
                                    startActivity(intent5);
                                } else if (biaozhiFS.equals("zhichi")) {
                                    Intent intent4 = new Intent(WeiZhiJianDiTuActivity.this, ZhiChiZhiJianActivity.class);
                                    intent4.putExtra("dkid", dkid);// 传地块id
                                    intent4.putExtra("biaozhi", biaozhi);// 传功能标识
                                    // 传经纬度
                                    intent4.putExtra("lat", oneLat);
                                    intent4.putExtra("lng", oneLng);
                                    if (biaozhi.equals("renwu")) {
                                        intent4.putExtra("deep", deep);
                                    }
                                    startActivity(intent4);
                                }
                                dialog.dismiss();
                                // The fields are cleared only while they still point to this
                                // dialog, so a newer dialog opened in the meantime keeps its
                                // references.
                                if (myDialog == dialog) {
                                    myDialog = null;
                                    radioGroup = null;
                                }
                            }
                        });
                        myDialog.setOnNegativeListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                if (myDialog == dialog) {
                                    myDialog = null;
                                    radioGroup = null;
                                }
                            }
                        });
                        myDialog.show();
                    } else if (mokuaiStr.equals("bozhong") || mokuaiStr.equals("tudoubozhong") || mokuaiStr.equals("ganzhezhongzhi")) {
                        Intent intent = new Intent(WeiZhiJianDiTuActivity.this, ZXBoZhongzhijianAndbuulu.class);
                        intent.putExtra("lat", oneLat);
                        intent.putExtra("lng", oneLng);
                        intent.putExtra("dkid", dkid);// 地块id
                        intent.putExtra("biaozhi", biaozhi);// 功能标识
                        startActivity(intent);
                    } else if (mokuaiStr.equals("penyao")) {
                        Intent intent2 = new Intent(WeiZhiJianDiTuActivity.this, ZXTongzhizhijianAndbulu.class);
                        intent2.putExtra("lat", oneLat);
                        intent2.putExtra("lng", oneLng);
                        intent2.putExtra("dkid", dkid);// 地块id
                        intent2.putExtra("biaozhi", biaozhi);// 功能标识
                        startActivity(intent2);
                    } else if (mokuaiStr.equals("shouge") || mokuaiStr.equals("yumishouge") || mokuaiStr.equals("ganzheshouhuo") || mokuaiStr.equals("tudoushouhuo")) {
                        Intent intent3 = new Intent(WeiZhiJianDiTuActivity.this, ZXJiXieShouHuozjAndbulu.class);
                        intent3.putExtra("lat", oneLat);
                        intent3.putExtra("lng", oneLng);
                        intent3.putExtra("dkid", dkid);// 地块id
                        intent3.putExtra("biaozhi", biaozhi);// 功能标识
                        startActivity(intent3);
                    } else if (mokuaiStr.equals("jiegan")) {
                        Intent intent4 = new Intent(WeiZhiJianDiTuActivity.this, ZXJieGanHuanTianzjAndbulu.class);
                        intent4.putExtra("lat", oneLat);
                        intent4.putExtra("lng", oneLng);
                        intent4.putExtra("dkid", dkid);// 地块id
                        intent4.putExtra("biaozhi", biaozhi);// 功能标识
                        startActivity(intent4);
                    }
                }
            }
        }, "jsjiaohu");
        WebViewClient jsWebViewClient = new JsWebViewClient();
        mWebview.setWebViewClient(jsWebViewClient);
        // web_url has no leading slash, so the stored server URL must end with one for the path to
        // join correctly.
        mWebview.loadUrl(fuwuqi_url + web_url + "?dkid=" + dkid + "&biaozhi=" + biaozhi + "&u=" + uStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_right:
                // 清空缓存
                mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebview.clearCache(true);
                mWebview.reload();
                mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
        }
    }

    // 判断网络是否可用
    public boolean isNetConnected(Context context) {
        // Returns true only when a context is given and the active network exists, is connected
        // and reports itself available. Otherwise it returns false.
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Hides the progress bar and shows the WebView each time a page finishes loading.
     */
    class JsWebViewClient extends WebViewClient {
        // 网页加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            proBar.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops GPS updates reaching this activity after it is destroyed.
        // Nulling the fields drops the references to the manager and the listener.
        if (locManager != null) {
            locManager.removeUpdates(gpsLisenter);
            locManager = null;
        }
        if (gpsLisenter != null) {
            gpsLisenter = null;
        }
        super.onDestroy();
    }
}
