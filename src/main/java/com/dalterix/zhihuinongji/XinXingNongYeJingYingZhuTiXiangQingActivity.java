/*
 * Shows one record's detail page: a photo banner built from the semicolon-separated "photos"
 * Intent extra, twelve detail fields fetched by the "id" extra, a licence photo and a tap-to-call
 * contact number. onCreate binds the views and, when a network is active, starts httpData on a
 * worker thread. That thread fills dataList in a fixed order and posts to Handler fields, which
 * were created on the main thread, so views are updated there. handler_suc copies dataList into
 * the text views and, if the last entry is non-empty, starts httpImageBitMap for the licence
 * picture. Dialing reads the number from dataList, so it works only after a successful load.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XinXingNongYeJingYingZhuTiXiangQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener{
    private ImageView blackImage;
    private View blackView;
    private ProgressBar proBar;
    private TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7,textView9,textView8,textView10,textView11;
    private ImageView callImageView;
    /**
     * Base URL prefix that request paths are appended to directly, such as
     * "api/agriculturalMainBody/detail/" plus the id, or "statics/" plus a file name, so any
     * separator must already be at its end.
     */
    private String fuwuqi_url;
    /**
     * Written by the httpData worker in a fixed order (0 fullName through 7 contactPhone to 11
     * businessLicensePhoto) and read by handler_suc, onClick and httpImageBitMap; these index
     * positions are the only link between writer and readers.
     */
    private List<String> dataList = new ArrayList<>();
    private Banner mBanner;
    /**
     * Record id from the launching Intent, appended to the detail request URL.
     */
    private String chuan_id;

    /**
     * Handlers built with the no-argument constructor attach to the Looper of the thread that
     * creates the activity, so messages sent from worker threads run on that thread; this one
     * handles an empty response and any JSON parsing failure.
     */
    private Handler handler_null = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 解析中途出错时丢掉已加进去的字段，免得拨号读到半截的数据
            dataList.clear();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(XinXingNongYeJingYingZhuTiXiangQingActivity.this,"服务器异常",Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Shows the server-supplied "message" text when the code is not 200 or there is no "data"
     * object.
     */
    private Handler handler_fail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String data = (String) msg.obj;
            Toast.makeText(XinXingNongYeJingYingZhuTiXiangQingActivity.this,data,Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Relies on httpData adding all twelve entries before it posts here, so indexes 0 to 11 are
     * present.
     */
    private Handler handler_suc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            textView1.setText(dataList.get(0));
            textView2.setText(dataList.get(1));
            textView3.setText(dataList.get(2));
            textView4.setText(dataList.get(3));
            textView5.setText(dataList.get(4));
            textView6.setText(dataList.get(5));
            textView7.setText(dataList.get(6));
            textView8.setText(dataList.get(7));
            textView9.setText(dataList.get(8));
            textView10.setText(dataList.get(9));
            textView11.setText(dataList.get(10));
            String logoUrl = dataList.get(11);
            // An empty licence photo name skips the image request, so imageView keeps whatever the
            // layout gives it.
            if(logoUrl.length()!=0){
                httpImageBitMap();
            }
        }
    };
    /**
     * Semicolon-separated file names from the Intent, each turned into a banner URL under
     * "statics/".
     */
    private String chuan_ptotos;
    private ImageView imageView;
    /**
     * Shown for a non-200 photo response or any exception while fetching or decoding it.
     */
    private Handler handler_upimgaefail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(XinXingNongYeJingYingZhuTiXiangQingActivity.this,"请求照片失败",Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_upimgaesuc = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // BitmapFactory returns null for data it cannot decode, and a null bitmap clears the
            // view.
            Bitmap bmp = (Bitmap)msg.obj;
            imageView.setImageBitmap(bmp);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xinxingnongyejingyingzhutibiaoxiangqing);
        new PublicClass();
        fuwuqi_url = PublicClass.DHFUWUQI;
        Intent intent = getIntent();
        chuan_id = intent.getStringExtra("id");
        chuan_ptotos = intent.getStringExtra("photos");
        blackImage = (ImageView)findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
        blackImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        mBanner = (Banner) findViewById(R.id.mBanner);
        // Example: "a.jpg;b.jpg" gives fuwuqi_url+"statics/a.jpg" and fuwuqi_url+"statics/b.jpg";
        // an empty string still gives one element, so one URL ending in "statics/".
        String[] split = chuan_ptotos.split(";");
        List<String> imageUrls = new ArrayList<>();
        // imageUrls is shared across iterations, so the last start() runs with every path added.
        for (int i = 0; i < split.length; i++) {
            imageUrls.add(fuwuqi_url+"statics/"+split[i]);
            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(XinXingNongYeJingYingZhuTiXiangQingActivity.this)
                            .load(path)
                            .fitCenter()
                            .into(imageView);
                }
            });
            mBanner.setBannerAnimation(Transformer.Default);
            mBanner.setImages(imageUrls);
            // number indicator, aligned right
            mBanner.setBannerStyle(2);
            mBanner.setIndicatorGravity(7);
            mBanner.setDelayTime(4000);
            mBanner.start();
        }
        textView1 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview1);
        textView2 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview2);
        textView3 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview3);
        textView4 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview4);
        textView5 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview5);
        textView6 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview6);
        textView7 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview7);
        callImageView = (ImageView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_callimage);
        textView8 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview8);
        textView9 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview9);
        textView10 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview10);
        // textView11 is bound to the layout's textview12 id.
        textView11 = (TextView) findViewById(R.id.xinxingnongyejingyingzhutixiangqing_textview12);
        imageView = (ImageView) findViewById(R.id.zhongziliebiaoxiangqingnew_imageview2);
        callImageView.setOnClickListener(this);
        // The call icon and the phone number text both open the same dial dialog in onClick.
        textView8.setOnClickListener(this);
        // Without a connection the overlay and progress bar stay visible, because no request is
        // made and so no handler hides them.
        if(!isNetConnected(this)) {
            Toast.makeText(XinXingNongYeJingYingZhuTiXiangQingActivity.this,"请连接网络",Toast.LENGTH_SHORT).show();
        }else {
            httpData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zhongziliebiaoxiangqingnew_fanhui:
                finish();
                break;
            case R.id.xinxingnongyejingyingzhutixiangqing_callimage:
            case R.id.xinxingnongyejingyingzhutixiangqing_textview8:
                // details not loaded yet, no phone number to call
                if (dataList.size() <= 7) {
                    break;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(XinXingNongYeJingYingZhuTiXiangQingActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                // Index 7 is contactPhone, the same value shown in textView8.
                builder.setTitle("是否拨打"+dataList.get(7));
                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);
                builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without the CALL_PHONE grant nothing is dialed; the permission is
                        // requested, so a later tap can dial.
                        if (ActivityCompat.checkSelfPermission(XinXingNongYeJingYingZhuTiXiangQingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            // Request code 1 only tags the permission result callback.
                            ActivityCompat.requestPermissions(XinXingNongYeJingYingZhuTiXiangQingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        // ACTION_CALL places the call without further user input, which is why the
                        // CALL_PHONE check above is required.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(7)));
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                break;
        }
    }

    private void httpData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: id "42" requests fuwuqi_url + "api/agriculturalMainBody/detail/42"; a
                // null id becomes the text "null" through string concatenation.
                String strUrl = fuwuqi_url+"api/agriculturalMainBody/detail/"+chuan_id;
                HttpGetRequest httpGetRequest = new HttpGetRequest(XinXingNongYeJingYingZhuTiXiangQingActivity.this);
                String result = httpGetRequest.httpGetRequest(strUrl);
                MyLog.e("tag","结果:"+result);
                // A null or empty result from HttpGetRequest is treated as a server error.
                if(result==null||result.length()==0){
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // A missing or non-numeric "code" throws JSONException and ends in the catch
                    // as a server error.
                    int code = jsonObject.getInt("code");
                    if(code==200&&jsonObject.has("data")){
                        // Every key must be present. getString throws JSONException on a missing
                        // one, and the catch below reports it as a server error, which hides the
                        // loading overlay.
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        dataList.add(dataObject.getString("fullName"));
                        dataList.add(dataObject.getString("abbreviation"));
                        dataList.add(dataObject.getString("mainCategory"));
                        dataList.add(dataObject.getString("mainBodyRing"));
                        dataList.add(dataObject.getString("mainBodyLevel"));
                        dataList.add(dataObject.getString("setupTime"));
                        dataList.add(dataObject.getString("contactName"));
                        dataList.add(dataObject.getString("contactPhone"));
                        dataList.add(dataObject.getString("legalName"));
                        dataList.add(dataObject.getString("address"));
                        dataList.add(dataObject.getString("remake"));
                        dataList.add(dataObject.getString("businessLicensePhoto"));
                        // Sent only after all twelve adds succeed, so handler_suc never sees a
                        // partly filled list from this path.
                        handler_suc.sendEmptyMessage(1);
                    }else {
                        Message message = new Message();
                        // If the failed response has no "message" key, getString throws and the
                        // catch shows the generic server error instead.
                        message.obj = jsonObject.getString("message");
                        handler_fail.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    /**
     * Fetches the licence photo named by dataList index 11 with a plain HttpURLConnection on a
     * worker thread, then posts either the Bitmap or a failure to the UI handlers; it is started
     * only from handler_suc, after the list is full.
     */
    private void httpImageBitMap() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String path = fuwuqi_url+"statics/"+dataList.get(11);
                    MyLog.e("tag","照片url:"+path);
                    URL url = new URL(path);
                    HttpURLConnection httpURLCon = (HttpURLConnection) url.openConnection();
                    try {
                        // A connection attempt longer than 8000 ms throws, reaching the outer
                        // catch and the failure toast.
                        httpURLCon.setConnectTimeout(8000);
                        httpURLCon.setRequestMethod("GET");
                        int code = httpURLCon.getResponseCode();
                        MyLog.e("tag","状态码:"+code);
                        // Only status 200 is decoded; any other status reports failure.
                        if (code == 200) {
                            InputStream is = httpURLCon.getInputStream();
                            Bitmap bmp;
                            try {
                                bmp = BitmapFactory.decodeStream(is);
                            } finally {
                                // Closed in finally so the stream is released even if decoding
                                // throws.
                                is.close();
                            }
                            Message message = new Message();
                            message.obj = bmp;
                            handler_upimgaesuc.sendMessage(message);
                        }else{
                            handler_upimgaefail.sendEmptyMessage(0);
                        }
                    } finally {
                        // Disconnects on every path, including exceptions from getResponseCode or
                        // decoding.
                        httpURLCon.disconnect();
                    }
                } catch (Exception e) {
                    handler_upimgaefail.sendEmptyMessage(0);
                }
            }
        }).start();
    }
    /**
     * 网络连接是否连通
     */
    public boolean isNetConnected(Context context) {
        // Returns true only when an active network exists and reports both connected and
        // available; a null context or no active network gives false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isConnected() && mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
