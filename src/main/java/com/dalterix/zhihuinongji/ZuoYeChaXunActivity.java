/*
 * Hosts a server H5 home page in a WebView and bridges it to native screens. onCreate reads the
 * title extra, initTitle sets up the back and refresh controls, and initData configures the
 * WebView, registers the Jsjiaohu bridge as jsjiaohu and calls initUrl, which builds the page URL
 * from four SharedPreferences files. Links stay inside the WebView only for http or https pages on
 * the saved server's host and port; any other link is handed to another app. A module chosen
 * through selectMoKuaiSSH comes back in onActivityResult, which retitles the screen and calls
 * initUrl again.
 */
package com.dalterix.zhihuinongji;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.MainActivity;
import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.torrolor.shengnongji.mokuai.MoKuaiSSHActivity;
import com.torrolor.shengnongji.xinzhijian.OneShouYeSelectXinActivity;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

public class ZuoYeChaXunActivity extends BaseActivity {
    private ImageView blackImage;
    private TextView shouye_biaoti_right;
    private ProgressBar shouye_mbar;
    private WebView shouye_webView;
    private int num = 0;
    private String result = null;
    private String intentTitle = "";
    private String webUrl = "";
    private TextView biaotiText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zuoyechaxun);
        intentTitle = getIntent().getStringExtra("title");
        initTitle();
        initData();

    }

    private void initTitle() {
        biaotiText = findViewById(R.id.biaoti_title);
        blackImage = findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed does not pass through onKeyDown, so this button skips the page's
                // backCall handler that the hardware back key uses.
                onBackPressed();
            }
        });
        biaotiText.setText(intentTitle);


        shouye_biaoti_right = findViewById(R.id.biaoti_title_right);
        shouye_biaoti_right.setText("刷新");
        shouye_biaoti_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //先清除再加载
                WebStorage.getInstance().deleteAllData();
                // Switching to LOAD_NO_CACHE just around reload makes this load go to the network;
                // the mode is then put back so later loads use the cache again.
                shouye_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                shouye_webView.clearCache(true);
                shouye_webView.clearHistory();
                shouye_webView.clearFormData();
                shouye_webView.reload();
                shouye_webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
        });
    }

    private void initData() {
        shouye_webView = findViewById(R.id.shouye_webview);
        shouye_mbar = (ProgressBar) findViewById(R.id.shouye_progressbar);
        shouye_webView = findViewById(R.id.shouye_webview);
        WebSettings wSet = shouye_webView.getSettings();
        // JavaScript is required both for the jsjiaohu bridge and for the javascript: URL sent by
        // onKeyDown.
        wSet.setJavaScriptEnabled(true);
        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setSupportZoom(true); // 支持缩放
        wSet.setBuiltInZoomControls(true);// 启用内置缩放装置

        wSet.setLoadsImagesAutomatically(true);
        wSet.setDomStorageEnabled(true);
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used even when stale, which is why the
        // refresh button bypasses the cache for one reload.
        wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        wSet.setLoadsImagesAutomatically(true);
        wSet.setAllowFileAccess(true);

        // Only the @JavascriptInterface methods of Jsjiaohu are callable from the page, and they
        // run on a WebView background thread, not the main thread.
        shouye_webView.addJavascriptInterface(new Jsjiaohu(), "jsjiaohu");//js调用java

        shouye_webView.setWebViewClient(new WebViewClient() {
            // Returning true in every case stops the WebView from navigating on its own:
            // same-server http or https links are loaded explicitly, and anything else, such as a
            // tel: link or another host, goes to openExternally.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isServerPage(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                shouye_mbar.setVisibility(View.GONE);
                shouye_webView.setVisibility(View.VISIBLE);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        initUrl();
    }

    private void initUrl() {
        SharedPreferences server = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        SharedPreferences subsidy = getSharedPreferences("butie", MODE_PRIVATE);
        SharedPreferences user = getSharedPreferences("userid", MODE_PRIVATE);
        SharedPreferences mokuaiName = getSharedPreferences("mokuai", MODE_PRIVATE);
        // Defaults apply when a key is absent: subsidy 1, an empty user id and module shensong.
        String subsidyIndex = subsidy.getString("butie", "1");
        String urla = server.getString("fuwuqi_url", null);
        String userId = user.getString("userid", "");
        String ssxtName = mokuaiName.getString("mokuai", "shensong");

        // honggantaanquan is sent with the same ssxt value as hongganta.
        if (ssxtName.equals("honggantaanquan")) {
            ssxtName = "hongganta";
        }
        String webUrl = urla + "zhny/appH5/htm/shouYe.html?u=" + userId + "&ssxt=" + ssxtName + "&subsidy=" + subsidyIndex;



        MyLog.e("tag", "shouye:" + webUrl);
        shouye_webView.loadUrl(webUrl);
    }

    private boolean isServerPage(String url) {
        SharedPreferences server = getSharedPreferences("fuwuqi_name_url", MODE_PRIVATE);
        String serverUrl = server.getString("fuwuqi_url", null);
        if (serverUrl == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(serverUrl);
        Uri target = Uri.parse(url);
        String scheme = target.getScheme();
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getPort() == target.getPort()
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * If no installed app handles the URI, the exception is only logged, so the tap has no visible
     * effect.
     */
    private void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // XUANZE_MOKUAI is the request code selectMoKuaiSSH starts with; initUrl rereads every
            // preference, so the reloaded page uses whatever module value is stored at that
            // moment.
            if (requestCode == PublicClass.XUANZE_MOKUAI) {
                String mokuaiName = data.getStringExtra("mokuaiName");
                //切换以后更新标题
                biaotiText.setText(mokuaiName);
                initUrl();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed and passed to the page's backCall function; from
            // here the activity closes through the bridge's androidBackPageCall or through the
            // title image's onBackPressed.
            shouye_webView.loadUrl("javascript:backCall()");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * JS 调用安卓的方法
     */
    public final class Jsjiaohu {

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void androidBackPageCall() {
            finish();
        }

        /**
         * 跳转导航页面
         *
         * @param lat 纬度
         * @param lng 经度
         */
        @JavascriptInterface
        public void getAppFunctionDaohang2(String lat, String lng) {
            MyLog.e("che", "跳转导航页面,纬度:" + lat + ";经度:" + lng);
            // Double.parseDouble throws for null or non-numeric text, in which case no dialog is
            // shown.
            Double endLat = Double.parseDouble(lat);
            Double endLng = Double.parseDouble(lng);

            // Only the destination is passed; this screen supplies no start point.
            NavigationDialog navigationDialog = new NavigationDialog(ZuoYeChaXunActivity.this, endLat, endLng);
            navigationDialog.showNavigationAppChooser();
        }

        /**
         * 跳转人工质检，未登录人工质检账号时先跳转登录
         */
        @JavascriptInterface
        public void getAppZhiJianFun(String dkid, String zjms, String extra, String extra2, String extra3, String vhcid) {
            MyLog.e("che", "跳转质检界面:" + dkid);
            //判断登录状态
            SharedPreferences userSP = getSharedPreferences("rgzjzhlogin_success", MODE_PRIVATE);
            String userId = userSP.getString("userid", "");
            // An empty userid in rgzjzhlogin_success counts as not logged in, and the login screen
            // is then started with the extra zhtype=rgzjzh.
            if (userId.equals("")) {
                Toast.makeText(ZuoYeChaXunActivity.this, "请登录人工质检账号", Toast.LENGTH_LONG).show();
                Intent loginActivity = new Intent(ZuoYeChaXunActivity.this, MainActivity.class);
                loginActivity.putExtra("zhtype","rgzjzh");
                startActivity(loginActivity);
            } else {
                Intent intent = new Intent(ZuoYeChaXunActivity.this, OneShouYeSelectXinActivity.class);
                intent.putExtra("dkid", dkid);
                intent.putExtra("zjms", zjms);
                intent.putExtra("vhcid", vhcid);
                startActivity(intent);
            }
        }

        /**
         * 跳转选择各种子系统
         */
        @JavascriptInterface
        public void selectMoKuaiSSH() {
            Intent mokuaiIntent = new Intent(ZuoYeChaXunActivity.this, MoKuaiSSHActivity.class);
            mokuaiIntent.putExtra("isReSelect", true);
            // Started for a result under XUANZE_MOKUAI so onActivityResult can update the title
            // and reload.
            startActivityForResult(mokuaiIntent, PublicClass.XUANZE_MOKUAI);
        }
    }
}
