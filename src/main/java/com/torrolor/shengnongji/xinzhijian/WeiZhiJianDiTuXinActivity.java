/*
 * Shows a web map page for one plot inside a WebView, feeds that page the phone's GPS position
 * when it asks, and starts the matching plot inspection screen on request. onCreate reads the
 * server address and user id from SharedPreferences and the plot, vehicle, mode and module values
 * from the launching Intent. It then derives zylx, rewrites numeric module codes, loads the page
 * and registers a GPS listener. The listener keeps raw and GpsConvert-converted coordinates in
 * fields that the JavaScript bridge "jsjiaohu" reads. The page must get a successful getAppLatLng
 * before getAppZhiJianFun will start anything, because only getAppLatLng fills the oneLat snapshot
 * that the latter checks.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.Manifest;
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

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.torrolor.other.GpsConvert;
import com.torrolor.other.OpenOrCloseDialog;
import com.torrolor.other.XJson;
import com.dalterix.lvsezhongyang.BaseActivity;

/**
 * 未质检地块地图 新质检
 *
 */

public class WeiZhiJianDiTuXinActivity extends BaseActivity implements View.OnClickListener {


    private TextView biaotiText;
    private ImageView blackImage;
    private TextView rightText;

    private WebView mWebview;
    private ProgressBar proBar;

    private RadioGroup radioGroup;

    private String fuwuqi_url; //服务器的地址
    /**
     * Relative page path appended directly after fuwuqi_url in loadWebView, so the stored server
     * address must supply its own trailing separator.
     */
    private String web_url = "ssxtApp/diKuaiZhiJian.html";


    private String dkid;
    private String uStr;
    private String biaozhi;
    private String biaozhiFS;
    private String vhcid;
    private String mokuai;//返回所属是哪个模块的地块
    private String zjms; //质检模式
    private String zylx;

    private OpenOrCloseDialog myDialog;
    private String result = null;
    private String deep = "0.0";
    private String deepResult;

    private LocationManager locManager;
    private LocationListener gpsLisenter;

    /**
     * Position after GpsConvert.gcj_encrypt, which is what the page receives; it stays empty until
     * the first GPS fix arrives.
     */
    private String loc_lat = "";
    private String loc_lng = "";
    /**
     * Raw latitude and longitude exactly as the GPS provider reported them.
     */
    private String loc_gps_lat = "";
    private String loc_gps_lng = "";
    /**
     * Copy of the raw position taken when getAppLatLng succeeds; getAppZhiJianFun only checks it
     * for emptiness to tell whether the user has located yet.
     */
    private String oneLat = "";
    private String oneLng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weizhijianditu);

        //获取链接地址
        SharedPreferences fuwuqiSP = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        fuwuqi_url = fuwuqiSP.getString("fuwuqi_url", "");

        SharedPreferences shareP = getSharedPreferences("userid", MODE_PRIVATE);
        uStr = shareP.getString("userid", "");

        Intent myIntent = getIntent();
        dkid = myIntent.getStringExtra("dkid");
        biaozhi = myIntent.getStringExtra("biaozhi");
        // zjms is read only when the mark is not "bulu"; for "bulu" it stays null and is passed as
        // a null "zjms" extra to whichever inspection screen starts.
        if (!biaozhi.equals("bulu")) {
            zjms = myIntent.getStringExtra("zjms");
        }
        vhcid = myIntent.getStringExtra("vhcid");
        mokuai = myIntent.getStringExtra("mokuai");
        // Maps a named module key to a work-type id resource. A key not in this chain, including
        // the numeric codes handled next, leaves zylx null. Example: "yumishouhuo_shh" gives zylx
        // the yumishougeid string.
        if (mokuai.equals("shouge") || mokuai.equals("xiaomai_shh")) {
            zylx = getString(R.string.xiaomaishougeid);
        } else if (mokuai.equals("yumibozhong") || mokuai.equals("yumibozhong_shh")) {
            zylx = getString(R.string.yumibozhongid);
        } else if (mokuai.equals("guwubozhong") || mokuai.equals("xiaomaisfbz_shh") || mokuai.equals("gaoliangsfbz_shh")) {
            zylx = getString(R.string.guwubozhongid);
        } else if (mokuai.equals("yumishouge") || mokuai.equals("yumishouhuo_shh")) {
            zylx = getString(R.string.yumishougeid);
        } else if (mokuai.equals("gaoliangshouge") || mokuai.equals("gaoliangshouhuo_shh")) {
            zylx = getString(R.string.gaoliangshougeid);
        } else if (mokuai.equals("yumijieganhuantian") || mokuai.equals("yumijght_shh")) {
            zylx = getString(R.string.yumijieganhuantianid);
        } else if (mokuai.equals("gaoliangjieganhuantian") || mokuai.equals("gaoliangjght_shh")) {
            zylx = getString(R.string.gaoliangjieganhuantianid);
        } else if (mokuai.equals("dakun")) {
            zylx = getString(R.string.jiegandakunid);
        } else if (mokuai.equals("xuangengguanli") || mokuai.equals("xuangengguanli_shh")) {
            zylx = getString(R.string.xuangengid);
        } else if (mokuai.equals("youcai")) {
            zylx = getString(R.string.youcaijiboid);
        } else if (mokuai.equals("xiaomaibozhong")) {
            zylx = getString(R.string.xiaomaibozhongid);
        }else if (mokuai.equals("xiaomaibozhongzhenya_ssh")) {
            zylx = getString(R.string.xiaomaibozhongzhenyaid);
        }else if (mokuai.equals("dadoushouhuo_shh")) {
            zylx = getString(R.string.dadoushouhuo_shhid);
        }

        // Numeric module codes are replaced in mokuai itself by the matching resource string, so
        // the last dispatch branch in getAppZhiJianFun recognises them and sends mokuai as zylx.
        // Example: "62" becomes the yumishougeid string, and "59" and "60" both become the
        // guwubozhongid string.
        if (mokuai.equals("55")) {
            mokuai = getString(R.string.xiaomaishougeid);
        } else if (mokuai.equals("58")) {
            mokuai = getString(R.string.xuangengid);
        } else if (mokuai.equals("62")) {
            mokuai = getString(R.string.yumishougeid);
        } else if (mokuai.equals("63")) {
            mokuai = getString(R.string.gaoliangshougeid);
        } else if (mokuai.equals("64")) {
            mokuai = getString(R.string.yumijieganhuantianid);
        } else if (mokuai.equals("65")) {
            mokuai = getString(R.string.gaoliangjieganhuantianid);
        } else if (mokuai.equals("56")) {
            mokuai = getString(R.string.yumibozhongid);
        } else if (mokuai.equals("59") || mokuai.equals("60")) {
            mokuai = getString(R.string.guwubozhongid);
        }

        biaotiText = (TextView) this.findViewById(R.id.biaoti_title);
        biaotiText.setText("未质检地块地图");
        blackImage = (ImageView) this.findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        rightText = (TextView) this.findViewById(R.id.biaoti_title_right);
        rightText.setText("刷新");
        rightText.setOnClickListener(this);

        proBar = (ProgressBar) findViewById(R.id.weizhijianditu_probar);
        mWebview = (WebView) findViewById(R.id.weizhijianditu_webview);

        // The page starts loading before the GPS listener exists, so an early getAppLatLng call
        // only gets the waiting toast.
        loadWebView();

        //GPS开启
        locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // This is only a warning: the listener is still registered below while GPS is off, and
        // fixes begin once the user turns it on.
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(WeiZhiJianDiTuXinActivity.this, "请打开GPS定位", Toast.LENGTH_LONG).show();
        }
        gpsLisenter = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // 位置信息发生变更时触发该方法，一般用于更新UI界面
                loc_gps_lat = location.getLatitude() + "";
                loc_gps_lng = location.getLongitude() + "";
                // The converted pair is what the page is sent; the raw pair is kept for the
                // oneLat/oneLng snapshot.
                XJson xjson = GpsConvert.gcj_encrypt(location.getLatitude(), location.getLongitude());
                loc_lat = xjson.getDouble2("lat") + "";
                loc_lng = xjson.getDouble2("lon") + "";
            }

            @Override
            public void onProviderDisabled(String provider) {
                // 定位设备被用户禁用时触发
            }

            @Override
            public void onProviderEnabled(String provider) {
                // 用户启用某定位设备时触发
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                // 定位设备的相关状态发生变化时触发
            }
        };

        // Without either location permission the method ends here. No updates are requested,
        // loc_lat stays empty and the network check below is skipped.
        if (ActivityCompat.checkSelfPermission(WeiZhiJianDiTuXinActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(WeiZhiJianDiTuXinActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // At most one fix every 1000 ms with no minimum distance, so the fields keep refreshing
        // even when the device does not move.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsLisenter);
        //判断网络是否连接
        if (!isNetConnected(WeiZhiJianDiTuXinActivity.this)) {
            Toast.makeText(WeiZhiJianDiTuXinActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadWebView() {
        // Needed both for the page script to call the bridge and for the javascript: URL that runs
        // toWebLatLng.
        mWebview.getSettings().setJavaScriptEnabled(true); //支持js
        mWebview.addJavascriptInterface(new Object() {
            // Called by page script on the WebView's bridge thread, not on the UI thread.
            @JavascriptInterface
            public void getAppLatLng() {
                // Until the first fix loc_lat is empty, so the page gets only a wait toast and no
                // callback.
                if (loc_lat.equals("")) {
                    Toast.makeText(WeiZhiJianDiTuXinActivity.this, "请稍等,正在GPS定位", Toast.LENGTH_LONG).show();
                } else {
                    // Taking this snapshot is what later lets getAppZhiJianFun pass its location
                    // check.
                    oneLat = loc_gps_lat;
                    oneLng = loc_gps_lng;
                    // loadUrl must run on the UI thread, so the call into the page is posted to
                    // the WebView. Example: converted 30.1, 120.2 becomes
                    // javascript:toWebLatLng('30.1','120.2').
                    mWebview.post(new Runnable() {
                        @Override
                        public void run() {
                            mWebview.loadUrl("javascript:toWebLatLng('" + loc_lat + "','" + loc_lng + "')");
                        }
                    });

                }
            }

            @JavascriptInterface
            public void getAppZhiJianFun(String deepValue) {
                // An empty stored user id under "rgzjzhlogin_success" means no manual inspection
                // login. The login screen then opens with zhtype "rgzjzh" and no inspection screen
                // is started.
                SharedPreferences sharedPreferences_RenGongZJ = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
                String RenGongZJ_userid = sharedPreferences_RenGongZJ.getString("userid", "");
                if (RenGongZJ_userid.equals("")) {
                    Intent intent = new Intent(WeiZhiJianDiTuXinActivity.this, MainActivity.class);
                    intent.putExtra("zhtype", "rgzjzh");
                    startActivity(intent);
                    Toast.makeText(WeiZhiJianDiTuXinActivity.this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
                    return;
                }
                // Requires that getAppLatLng has succeeded at least once during this activity's
                // life.
                if (oneLat.equals("")) {
                    Toast.makeText(WeiZhiJianDiTuXinActivity.this, "请先点击定位按钮", Toast.LENGTH_LONG).show();
                    return;
                }
                // Keeps the value the page passed in deep.
                deep = deepValue;
                // The three Chinese module names each go to their own inspection screen, and no
                // zylx extra is sent.
                if (mokuai.equals("深松管理")) {
                    Intent sshenSongActivityIntent = new Intent(WeiZhiJianDiTuXinActivity.this, DiKuaiShenSongXinZhiJianActivity.class);
                    sshenSongActivityIntent.putExtra("vhcid", vhcid);
                    sshenSongActivityIntent.putExtra("dkid", dkid);
                    sshenSongActivityIntent.putExtra("zjms", zjms);
                    sshenSongActivityIntent.putExtra("bz", biaozhi);
                    startActivity(sshenSongActivityIntent);
                } else if (mokuai.equals("深耕管理")) {
                    Intent sgenActivityIntent = new Intent(WeiZhiJianDiTuXinActivity.this, DiKuaiShenGengXinZhiJianActivity.class);
                    sgenActivityIntent.putExtra("vhcid", vhcid);
                    sgenActivityIntent.putExtra("dkid", dkid);
                    sgenActivityIntent.putExtra("zjms", zjms);
                    sgenActivityIntent.putExtra("bz", biaozhi);
                    startActivity(sgenActivityIntent);
                } else if (mokuai.equals("农田施药")) {
                    Intent sgenActivityIntent = new Intent(WeiZhiJianDiTuXinActivity.this, DiKuaiNongTianShiYaoXinZhiJianActivity.class);
                    sgenActivityIntent.putExtra("vhcid", vhcid);
                    sgenActivityIntent.putExtra("dkid", dkid);
                    sgenActivityIntent.putExtra("zjms", zjms);
                    sgenActivityIntent.putExtra("bz", biaozhi);
                    startActivity(sgenActivityIntent);
                } else if (mokuai.equals("shouge") || mokuai.equals("yumibozhong") || mokuai.equals("guwubozhong") || mokuai.equals("yumishouge") || mokuai.equals("gaoliangshouge") || mokuai.equals("yumijieganhuantian") || mokuai.equals("gaoliangjieganhuantian") || mokuai.equals("dakun") || mokuai.equals("xuangengguanli") || mokuai.equals("youcai") || mokuai.equals("xiaomai_shh") || mokuai.equals("yumishouhuo_shh") || mokuai.equals("gaoliangshouhuo_shh") || mokuai.equals("yumijght_shh") || mokuai.equals("xuangengguanli_shh") || mokuai.equals("gaoliangjght_shh") || mokuai.equals("yumibozhong_shh") || mokuai.equals("xiaomaisfbz_shh") || mokuai.equals("gaoliangsfbz_shh")||mokuai.equals("xiaomaibozhong")||mokuai.equals("xiaomaibozhongzhenya_ssh")||mokuai.equals("dadoushouhuo_shh")) {
                    Intent sgenActivityIntent = new Intent(WeiZhiJianDiTuXinActivity.this, DiKuaiTongYongBanXinZhiJianActivity.class);
                    sgenActivityIntent.putExtra("vhcid", vhcid);
                    sgenActivityIntent.putExtra("dkid", dkid);
                    sgenActivityIntent.putExtra("zjms", zjms);
                    sgenActivityIntent.putExtra("bz", biaozhi);
                    sgenActivityIntent.putExtra("zylx", zylx);
                    startActivity(sgenActivityIntent);
                } else if (mokuai.equals(getString(R.string.xiaomaishougeid)) || mokuai.equals(getString(R.string.yumibozhongid)) || mokuai.equals(getString(R.string.guwubozhongid)) || mokuai.equals(getString(R.string.yumishougeid)) || mokuai.equals(getString(R.string.gaoliangshougeid)) || mokuai.equals(getString(R.string.yumijieganhuantianid)) || mokuai.equals(getString(R.string.gaoliangjieganhuantianid)) || mokuai.equals(getString(R.string.jiegandakunid)) || mokuai.equals(getString(R.string.xuangengid)) || mokuai.equals(getString(R.string.youcaijiboid))||mokuai.equals(getString(R.string.xiaomaibozhongzhenyaid))) {
                    Intent sgenActivityIntent = new Intent(WeiZhiJianDiTuXinActivity.this, DiKuaiTongYongBanXinZhiJianActivity.class);
                    sgenActivityIntent.putExtra("vhcid", vhcid);
                    sgenActivityIntent.putExtra("dkid", dkid);
                    sgenActivityIntent.putExtra("zjms", zjms);
                    sgenActivityIntent.putExtra("bz", biaozhi);
                    sgenActivityIntent.putExtra("zylx", mokuai);
                    startActivity(sgenActivityIntent);
                } else {
                    // Any other module value only shows this message.
                    Toast.makeText(WeiZhiJianDiTuXinActivity.this, "选择的模块没有质检操作", Toast.LENGTH_LONG).show();
                }
            }
        }, "jsjiaohu");
        // JsWebViewClient reveals the WebView when loading finishes.
        mWebview.setWebViewClient(new JsWebViewClient());
        // The query carries plot id, mark and user id. Example: dkid "12", biaozhi "x", uStr "u1"
        // gives ...diKuaiZhiJian.html?dkid=12&biaozhi=x&u=u1.
        mWebview.loadUrl(fuwuqi_url + web_url + "?dkid=" + dkid + "&biaozhi=" + biaozhi + "&u=" + uStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.biaoti_title_right:
                // Clears and bypasses the cache for this reload, then switches to
                // LOAD_CACHE_ELSE_NETWORK so later loads prefer cached content.
                mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebview.clearCache(true);
                mWebview.reload();
                mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                break;
        }
    }

    /**
     * Hides the progress bar and shows the WebView whenever a page finishes, including after each
     * refresh.
     */
    class JsWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            proBar.setVisibility(View.GONE);
            mWebview.setVisibility(View.VISIBLE);
        }
    }

    //判断网络连接是否打开
    public boolean isNetConnected(Context context) {
        // Returns true only when context is non-null and an active network exists, is connected
        // and is available. A missing active network yields false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.isConnected()) {
                    return networkInfo.isAvailable();
                }
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener before dropping the references, so GPS callbacks stop with the
        // activity. This also runs when onCreate returned before registering it.
        if (locManager != null) {
            //removes all location.
            locManager.removeUpdates(gpsLisenter);
            locManager = null;
        }
        if (gpsLisenter != null) {
            gpsLisenter = null;
        }
        super.onDestroy();
    }
}
