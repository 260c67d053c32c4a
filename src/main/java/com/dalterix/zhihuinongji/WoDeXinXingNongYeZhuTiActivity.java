/*
 * Shows a web page for new agricultural business entities in a WebView and lets the page call into
 * the app through a JavaScript bridge named "jsjiaohu". At creation the page starts loading and a
 * single location fix is requested, and its coordinates are stored in fields. When the page later
 * asks for navigation, the bridge opens a navigation chooser from that stored position to the
 * coordinates the page passes. onActivityResult turns a picked image into a file path in
 * photo_path, which uploadImage sends on a worker thread. The outcome comes back through two
 * main-thread handlers, and both hide the progress bar.
 */
package com.dalterix.zhihuinongji;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.dalterix.R;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.dialog.NavigationDialog;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 新型农业经营主体
 */
public class WoDeXinXingNongYeZhuTiActivity extends BaseActivity {
    private TextView biaotiText;
    private ImageView blackImage;
    private ProgressBar mProBar;
    private WebView mWebView;
    private AMapLocationClient mLocationClient = null;
    /**
     * Both coordinates stay 0 until the first successful fix, and getAppFunctionDaohang2 treats a
     * latitude of 0 as meaning there is no fix yet.
     */
    private double dingwei_lat = 0;
    private double dingwei_lng = 0;
    private String camera_path = Environment.getExternalStorageDirectory() + "/zj_image";
    /**
     * Holds the file path of the last picked image, set in onActivityResult and read by
     * uploadImage; it is null until an image has been picked.
     */
    private String photo_path;
    /**
     * Base server address copied from PublicClass in onCreate; uploadImage appends
     * "api/common/upload/image" to it with no separator added in between.
     */
    private String fuwuqi_url;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which
     * lets uploadImage's worker thread reach the UI; any message here, whatever its what value,
     * hides the spinner and shows a toast saying the upload failed.
     */
    private Handler handler_pfail = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mProBar.setVisibility(View.GONE);
            Toast.makeText(WoDeXinXingNongYeZhuTiActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The message object is the server reply split on commas, and the second part is taken as the
     * photo address; for example "ok,img/a.jpg" gives "img/a.jpg".
     */
    private Handler handler_psucc = new Handler() {
        public void handleMessage(android.os.Message msg) {
            mProBar.setVisibility(View.GONE);
            String photo_url = ((String) msg.obj).split(",")[1];
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes ahead of
        // setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kefudianhua);
        CloseActivityClass.activityList.add(this);
        PublicClass pclass = new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("新型农业经营主体");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WoDeXinXingNongYeZhuTiActivity.this.finish();
            }
        });
        mProBar = (ProgressBar) findViewById(R.id.kefudianhua_probar);
        mWebView = (WebView) findViewById(R.id.kefudianhua_webview);
        //页面渲染WebSettings
        final WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setDefaultTextEncodingName("utf-8");//设置字符编码
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);//显示缩放按钮
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale, so the network is
        // reached only for resources that are not cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存模式
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.setLoadWithOverviewMode(true);//缩放至屏幕的大小

        // Page JavaScript reaches Jsjiaohu as window.jsjiaohu, and only its methods marked
        // @JavascriptInterface can be called.
        mWebView.addJavascriptInterface(new Jsjiaohu(), "jsjiaohu");

        //设置拦截，可以监听网页状态以及进行页面跳转
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens in this same WebView instead of an outside browser; returning
                // true tells the WebView the load has been handled.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        //加载网页
        String zhuti_url = PublicClass.dizhi("http://203.0.113.10:89/dhns/index.html#/app/enterpriSedeclare");
        MyLog.e("tag", "zhuti:" + zhuti_url);
        mWebView.loadUrl(zhuti_url);

        //定位一次，导航时当前位置作起点
        try {
            // If the client cannot be built, onCreate returns here; the page still loads, but the
            // coordinates stay 0, so navigation requests report that no location was found.
            mLocationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    // An error code of 0 means success. The client stops after the first good fix,
                    // and failed callbacks are ignored.
                    mLocationClient.stopLocation();
                    dingwei_lat = amapLocation.getLatitude();
                    dingwei_lng = amapLocation.getLongitude();
                }
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    //设置返回键结束
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack(); //goBack()表示返回webView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Its methods are called by the WebView on a background thread, not the main thread, which is
     * why zhaoPianPath posts its work to the WebView.
     */
    public final class Jsjiaohu {
        @JavascriptInterface
        public void getAppFunctionDaohang2(String lat, String lng) {
            MyLog.e("che", "跳转导航页面,纬度:" + lat + ";经度:" + lng);
            if (dingwei_lat == 0) {
                Toast.makeText(WoDeXinXingNongYeZhuTiActivity.this, "未定位成功", Toast.LENGTH_LONG).show();
            } else {
                // The page passes coordinates as text, such as "30.5"; a string that is not a
                // number makes parseDouble throw NumberFormatException.
                Double lat22 = Double.parseDouble(lat);
                Double lng22 = Double.parseDouble(lng);
                // The arguments go in this order: start latitude, start longitude, destination
                // latitude, destination longitude, with the start taken from the stored fix.
                NavigationDialog navigationdialog = new NavigationDialog(WoDeXinXingNongYeZhuTiActivity.this, dingwei_lat, dingwei_lng, lat22, lng22);
                navigationdialog.showNavigationAppChooser();
            }
        }

        @JavascriptInterface
        public void zhaoPianPath(String bz) {
            // WebView methods must run on the UI thread, so the call is posted. A "javascript:"
            // URL runs its text as script in the current page.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the page function appToH5CallFun with a fixed image path and the
                    // caller's bz value as its two string arguments.
                    mWebView.loadUrl("javascript:appToH5CallFun('" + "2021/09/14/" + "523e161b-5169-42cc-af97-8f6a5dc514ca.jpg" + "','" + bz + "')");
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any result that comes back with RESULT_OK is handled as
        // an image pick.
        if (resultCode == RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            Uri uri = data.getData();
            // A content URI is queried so that its MediaStore DATA column gives the file's path on
            // disk.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            Bitmap bitmap = null;
            if (cursor != null) {
                //读取图片的真实路径
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String p = cursor.getString(column_index);
                cursor.close();
                // Decodes a downsampled bitmap from that path; the bitmap is recycled just below,
                // and only the path is kept in photo_path.
                bitmap = compressImageFromFile(p);
                if (bitmap != null) {
                    bitmap.copy(Bitmap.Config.RGB_565, true);
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();// 回收
                }
                photo_path = p;
                com.torrolor.other.MyLog.e("tag", "照片的路径:" + p);
            }
            // Once the first recycle has run, the isRecycled check makes this block do nothing.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();// 回收
            }
        }
    }

    //压缩图片
    private Bitmap compressImageFromFile(String imageFile) {
        int be;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the first decode only fills in outWidth and outHeight and
        // returns no pixels.
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile, options);
        // The sample size aims for a 640 by 480 frame in the picture's own orientation and keeps
        // the smaller of the two ceilings. A 4000 by 3000 landscape gives ceil(3000/480)=7 and
        // ceil(4000/640)=7, so 7; 1000 by 200 gives min(1, 2)=1.
        if (options.outHeight > options.outWidth) {
            be = (int) Math.ceil(options.outHeight / 640.0);
            double be2 = Math.ceil(options.outWidth / 480.0);
            if (be > be2) {
                be = (int) be2;
            }
        } else {
            be = (int) Math.ceil(options.outHeight / 480.0);
            double be2 = Math.ceil(options.outWidth / 640.0);
            if (be > be2) {
                be = (int) be2;
            }
        }
        com.torrolor.other.MyLog.e("tag", "压缩比率:" + be);
        // If the bounds could not be read, both sizes are -1, each ceiling comes out 0, and the
        // fallback of 3 is used. The decoder rounds inSampleSize down to a power of two, so 7 acts
        // as 4.
        if (be > 0) {
            options.inSampleSize = be;
        } else {
            options.inSampleSize = 3;
        }
        // RGB_565 uses 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // This flag must be cleared, or the second decode would again return only bounds and no
        // bitmap.
        options.inJustDecodeBounds = false;
        bitmap = null;
        // If the file is missing or reading fails, the exception is printed and null is returned.
        try {
            FileInputStream is = new FileInputStream(imageFile);
            bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * The upload runs on a new thread because network calls on the main thread throw
     * NetworkOnMainThreadException.
     */
    private void uploadImage() {
        new Thread(new Runnable() {
            public void run() {
                String u = fuwuqi_url + "api/common/upload/image";
                File file = new File(photo_path);
                String res = UploadImageUtil.uploadFile(file, u);
                com.torrolor.other.MyLog.e("tag", "res:" + res);
                // The reply "重新上传" counts as failure. Any other reply counts as success only if it
                // splits into exactly two comma parts: "a,b" succeeds, while "a" or "a,b,c" fails.
                if (res.equals("重新上传")) {
                    handler_pfail.sendEmptyMessage(2);
                } else {
                    if (res.split(",").length == 2) {
                        Message _msg = new Message();
                        _msg.obj = res;
                        handler_psucc.sendMessage(_msg);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }
}
