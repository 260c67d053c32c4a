/*
 * Shows the detail page for one seed product: the banner pages come from the "photos" intent
 * extra, and everything else is fetched from the server on a worker thread. The worker parses the
 * JSON into the positional dataList and a list of reviews, then posts to one of three main-thread
 * handlers: success fills the views, fail shows the server's message, and null shows a generic
 * error. Taps on the call button and the review icon are ignored until dataList holds all 16
 * fields. When the review screen returns result code 10, both lists are cleared and the same
 * request runs again, and only the review list is redrawn.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;
import com.dalterix.adapter.HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click listener for the back arrow, the call button, the review icon and both
 * controls of the confirm-call overlay, so onClick tells them apart by view id.
 */
public class ZhongZiLieBiaoXiangQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    /**
     * Server base URL taken from PublicClass; "api/commodity/detail/seeds/" plus the id is
     * appended for the detail request, and "statics/" plus a file name for each image.
     */
    private String fuwuqi_url;
    /**
     * Product id from the "id" extra; it becomes the last path segment of the detail URL.
     */
    private String chuan_id;
    private String chuan_bz;
    private String chuan_ptotos;//图片
    private Banner mBanner;
    //返回键
    private ImageView blackImage;
    private TextView text_qian;
    private TextView text_title;
    private TextView text_dianpuname;
    private ImageView image_dpxing;
    private TextView text_weizhi;
    private TextView text_pinzhong;
    private TextView text_pinpai;
    private TextView text_mingcheng;
    private TextView text_baozhuangfangshi;
    private TextView text_guige;
    private TextView text_chunji;
    private TextView text_xiaji;
    private TextView text_qiuji;
    private TextView text_dongji;
    private TextView text_yiniansheng;
    private TextView text_liangniansheng;
    private TextView text_duoniansheng;
    private ImageView image_pingjia;
    private ListView pjListView;
    private HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter pjAdapter;
    private Button bu_lxdh;
    private LinearLayout alertLinear;
    private ImageView alertImage;
    private TextView alertTextview;
    private Button alertButton;

    /**
     * Review rows, each holding name, createTime, score and content in that order. The adapter is
     * given this same list object, so it must only be changed on the main thread and each change
     * must be followed by notifyDataSetChanged.
     */
    private List<List<String>> pjList = new ArrayList<>();
    /**
     * Positional product fields filled by httpData: 0 photos, 1 unitPrice, 2 title, 3 shopName, 4
     * shopScore, 5 shopAddress, 6 minorCategories, 7 brand, 8 name, 9 packageMethod, 10
     * netContent, 11 comma-joined sowing seasons, 12 livespan, 13 mobile, 14 id, 15 shopId.
     * Readers rely on these indexes, so a new field must be appended or every reader's index
     * shifted.
     */
    private List<String> dataList = new ArrayList<>();
    private View blackView;
    private ProgressBar proBar;
    /**
     * True until the first successful load; later reloads triggered by onActivityResult only
     * refresh the reviews and leave the header views as they are.
     */
    private boolean isFrist = true;//第一次加载

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds content, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhongziliebiaoxiangqingnew);
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.DHFUWUQI;
        Intent intent = getIntent();
        chuan_id = intent.getStringExtra("id");
        chuan_bz = intent.getStringExtra("bz");
        chuan_ptotos = intent.getStringExtra("photos");

        blackImage = (ImageView) findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        mBanner = (Banner) findViewById(R.id.mBanner);
        // The "photos" extra must be non-null. It is split on ";" and each name becomes fuwuqi_url
        // + "statics/" + name, so "a.jpg;b.jpg" yields two banner pages.
        String[] suzuList = chuan_ptotos.split(";");
        List<Object> objectList = new ArrayList<>();
        for (int i = 0; i < suzuList.length; i++) {
            objectList.add(fuwuqi_url + "statics/" + suzuList[i]);
            // The loader, images and style are set and start is called on every pass with the list
            // built so far, so after the last pass the banner holds one URL per segment. Glide
            // loads each path into its page, scaled to fit inside the view.
            mBanner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    imageView.setAdjustViewBounds(true);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(ZhongZiLieBiaoXiangQingActivity.this).load(path).fitCenter().into(imageView);
                }
            });
            mBanner.setBannerAnimation(Transformer.Default);
            mBanner.setImages(objectList);
            mBanner.setBannerStyle(2);
            mBanner.setIndicatorGravity(7);
            mBanner.setDelayTime(4000);
            mBanner.start();
        }

        text_qian = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_qiantextview);
        text_title = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_titletextview);
        text_dianpuname = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_dianpunametextview);
        image_dpxing = (ImageView) findViewById(R.id.zhongziliebiaoxiangqingnew_xingimage);
        text_weizhi = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_weizhitextview);
        text_pinzhong = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_pinzhongtextview);
        text_pinpai = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_pinpaigtextview);
        text_mingcheng = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_mingchengtextview);
        text_baozhuangfangshi = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_baozhuangfangshitextview);
        text_guige = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_guigetextview);
        text_chunji = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_chunjitextview);
        text_xiaji = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_xiajitextview);
        text_qiuji = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_qiujitextview);
        text_dongji = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_dongjitextview);
        text_yiniansheng = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_yinianshengtextview);
        text_liangniansheng = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_liangnianshengtextview);
        text_duoniansheng = (TextView) findViewById(R.id.zhongziliebiaoxiangqingnew_duonianshengtextview);
        image_pingjia = (ImageView) findViewById(R.id.zhongziliebiaoxiangqingnew_pingjiaimageview);
        pjListView = (ListView) findViewById(R.id.zhongziliebiaoxiangqingnew_pingjialistview);
        // The adapter holds pjList itself, so later addAll and clear calls on that list are what
        // the ListView shows.
        pjAdapter = new HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter(this, pjList);
        pjListView.setAdapter(pjAdapter);
        bu_lxdh = (Button) findViewById(R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton);
        image_pingjia.setOnClickListener(this);
        bu_lxdh.setOnClickListener(this);

        alertLinear = (LinearLayout) findViewById(R.id.alertlinearlayout);
        alertImage = (ImageView) findViewById(R.id.alertquxiaoimage);
        alertTextview = (TextView) findViewById(R.id.alerttextview);
        alertButton = (Button) findViewById(R.id.alertbutton);
        alertImage.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        // The request only starts when a connected, available network exists. Otherwise a toast
        // asks for a connection, no data is ever loaded, and the size guards in onClick stay
        // closed.
        boolean netConnected = isNetConnected(ZhongZiLieBiaoXiangQingActivity.this);
        if (netConnected) {
            httpData();
        } else {
            Toast.makeText(ZhongZiLieBiaoXiangQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhongziliebiaoxiangqingnew_fanhui:
                finish();
                break;
            case R.id.zhongziliebiaoxiangqingnew_lianxidianhuabutton:
                // Fewer than 16 entries means the load has not finished or stopped part way, so
                // the tap is ignored instead of reading a missing index; index 13 is the shop's
                // mobile number.
                if (dataList.size() < 16) {
                    break;
                }
                alertLinear.setVisibility(View.VISIBLE);
                blackView.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要拨打" + dataList.get(13));
                break;
            case R.id.zhongziliebiaoxiangqingnew_pingjiaimageview:
                // Same guard; indexes 14 and 15 are the product id and the shop id, and 2 and 3
                // are the title and the shop name.
                if (dataList.size() < 16) {
                    break;
                }

                Intent intent = new Intent(ZhongZiLieBiaoXiangQingActivity.this, PingJiaHuaFeiZhongZiNongYaoActivity.class);
                intent.putExtra("bz", "1");
                intent.putExtra("id", dataList.get(14));
                intent.putExtra("spid", dataList.get(15));
                intent.putExtra("title", dataList.get(2));
                intent.putExtra("name", dataList.get(3));
                // Request code 10. onActivityResult reloads when the review screen finishes with
                // result code 10; it does not check the request code.
                startActivityForResult(intent, 10);
                break;
            case R.id.alertquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
            case R.id.alertbutton:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                // ACTION_CALL needs CALL_PHONE. If it is not granted, the dialog closes and the
                // permission is requested, so a later tap can dial.
                if (ActivityCompat.checkSelfPermission(ZhongZiLieBiaoXiangQingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ZhongZiLieBiaoXiangQingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                    return;
                }
                // The number is read again from index 13 here, so it is the same one shown in the
                // dialog text.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(13))));
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //开始轮播
        mBanner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束轮播
        mBanner.stopAutoPlay();
    }

    //网络请求数据
    @SuppressLint("HandlerLeak")
    private void httpData() {
        // dataList is filled on this worker thread and read on the main thread only after
        // handler_suc is posted. Reviews are passed in that message and added to pjList on the
        // main thread. The UI must not touch dataList while a load is running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Example: with id "42" the request goes to fuwuqi_url +
                // "api/commodity/detail/seeds/42".
                String url = fuwuqi_url + "api/commodity/detail/seeds/" + chuan_id;
                HttpGetRequest httpget = new HttpGetRequest(ZhongZiLieBiaoXiangQingActivity.this);
                // The call runs on this worker thread because Android does not allow network I/O
                // on the main thread.
                String httpResponse = httpget.httpGetRequest(url);
                MyLog.e("tag", "结果:" + httpResponse);
                // A null or empty body shows a toast and hides the progress overlay.
                if (httpResponse == null || httpResponse.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject json = new JSONObject(httpResponse);
                    // A JSONObject get call throws JSONException when its key is missing. The
                    // catch below then prints the trace and posts handler_null, so dataList may
                    // be left partly filled.
                    if (json.getInt("code") == 200 && json.has("data")) {
                        // The add calls follow the index order documented on dataList; any
                        // reordering here must be matched in handler_suc and onClick.
                        JSONObject jsons = json.getJSONObject("data");
                        dataList.add(jsons.getString("photos"));
                        // Numbers are stored as text: a unitPrice of 12 becomes "12.0" and 12.5
                        // becomes "12.5", and that text is shown as the price.
                        dataList.add(jsons.getDouble("unitPrice") + "");
                        dataList.add(jsons.getString("title"));
                        dataList.add(jsons.getString("shopName"));
                        dataList.add(jsons.getDouble("shopScore") + "");
                        dataList.add(jsons.getString("shopAddress"));
                        dataList.add(jsons.getString("minorCategories"));
                        dataList.add(jsons.getString("brand"));
                        dataList.add(jsons.getString("name"));
                        dataList.add(jsons.getString("packageMethod"));
                        dataList.add(jsons.getString("netContent"));
                        JSONArray sowingArray = jsons.getJSONArray("sowingSeasonList");
                        // Season names are joined with commas: the names "春" and "夏" give "春,夏",
                        // and an empty array gives "". handler_suc splits this string again to
                        // fill up to four views.
                        String chunji = "";
                        for (int i = 0; i < sowingArray.length(); i++) {
                            JSONObject sowingJson = sowingArray.getJSONObject(i);
                            if (i == 0) {
                                chunji = sowingJson.getString("name");
                            } else {
                                chunji = chunji + "," + sowingJson.getString("name");
                            }
                        }
                        dataList.add(chunji);
                        dataList.add(jsons.getString("livespan"));
                        dataList.add(jsons.getString("mobile"));
                        dataList.add(jsons.getInt("id") + "");
                        dataList.add(jsons.getInt("shopId") + "");

                        JSONArray pingjiaArray = jsons.getJSONArray("productReviewsList");
                        // Each review becomes a four-string row in name, createTime, score,
                        // content order; an int score of 4 is stored as "4". An empty
                        // productReviewsList gives an empty list, and the success path still runs.
                        List<List<String>> newPjList = new ArrayList<>();
                        for (int i = 0; i < pingjiaArray.length(); i++) {
                            JSONObject pingjiaJson = pingjiaArray.getJSONObject(i);
                            List<String> pingjiaList = new ArrayList<>();
                            pingjiaList.add(pingjiaJson.getString("name"));
                            pingjiaList.add(pingjiaJson.getString("createTime"));
                            pingjiaList.add(pingjiaJson.getInt("score") + "");
                            pingjiaList.add(pingjiaJson.getString("content"));
                            newPjList.add(pingjiaList);
                        }
                        // Posted only after index 15 has been added, so handler_suc can read
                        // indexes 0 to 15 without bounds checks.
                        handler_suc.sendMessage(handler_suc.obtainMessage(1, newPjList));
                    } else {//请求错误
                        // A code other than 200, or a missing "data", sends the server's "message"
                        // text to handler_fail. If "message" is also missing, getString throws and
                        // the catch posts handler_null instead.
                        Message msg = new Message();
                        msg.obj = json.getString("message");
                        handler_fail.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }

            }
        }).start();
    }

    /**
     * Handlers created as fields are bound to the main looper when the activity is constructed, so
     * their handleMessage bodies may touch views. This handler covers empty bodies and JSON parse
     * failures.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhongZiLieBiaoXiangQingActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Shows the server-supplied text from msg.obj after hiding the overlay.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String message = (String) msg.obj;
            Toast.makeText(ZhongZiLieBiaoXiangQingActivity.this, message, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Hides the overlay, fills the header views on the first load only, then appends the posted
     * reviews and resizes the list.
     */
    private Handler handler_suc = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            if (isFrist) {
                text_qian.setText(dataList.get(1));
                text_title.setText(dataList.get(2));
                text_dianpuname.setText(dataList.get(3));
                // The shop score is floored to pick a star image: 3.7 gives 3 and wuxing3. A
                // floored value below 0 or above 5 hits default and keeps the current background.
                int xingnum = (int) Math.floor(Double.parseDouble(dataList.get(4)));
                switch (xingnum) {
                    case 0:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing0);
                        break;
                    case 1:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing1);
                        break;
                    case 2:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing2);
                        break;
                    case 3:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing3);
                        break;
                    case 4:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing4);
                        break;
                    case 5:
                        image_dpxing.setBackgroundResource(R.drawable.wuxing5);
                        break;
                    default:
                        break;
                }
                text_weizhi.setText(dataList.get(5));
                text_pinzhong.setText(dataList.get(6));
                text_pinpai.setText(dataList.get(7));
                text_mingcheng.setText(dataList.get(8));
                text_baozhuangfangshi.setText(dataList.get(9));
                text_guige.setText(dataList.get(10));
                String chunji = dataList.get(11);
                // With no comma, the whole string, even an empty one, goes to the first season
                // view. A split into 2, 3 or 4 parts fills that many views in order; any other
                // count leaves the season views unchanged.
                if (!chunji.contains(",")) {//不包含
                    text_chunji.setText(chunji);
                    text_chunji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                } else {
                    String chunjis[] = chunji.split(",");
                    switch (chunjis.length) {
                        case 2:
                            text_chunji.setText(chunjis[0]);
                            text_xiaji.setText(chunjis[1]);
                            text_chunji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_xiaji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            break;
                        case 3:
                            text_chunji.setText(chunjis[0]);
                            text_xiaji.setText(chunjis[1]);
                            text_qiuji.setText(chunjis[2]);
                            text_chunji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_xiaji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_qiuji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            break;
                        case 4:
                            text_chunji.setText(chunjis[0]);
                            text_xiaji.setText(chunjis[1]);
                            text_qiuji.setText(chunjis[2]);
                            text_dongji.setText(chunjis[3]);
                            text_chunji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_xiaji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_qiuji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_dongji.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            break;
                    }
                }
                String shengzhangqi = dataList.get(12);
                // Lifespan follows the same rule with up to three views; a split into any count
                // other than 2 or 3 parts sets nothing.
                if (!shengzhangqi.contains(",")) {//不包含
                    text_yiniansheng.setText(shengzhangqi);
                    text_yiniansheng.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                } else {
                    String shengzhangqis[] = shengzhangqi.split(",");
                    switch (shengzhangqis.length) {
                        case 2:
                            text_yiniansheng.setText(shengzhangqis[0]);
                            text_liangniansheng.setText(shengzhangqis[1]);
                            text_yiniansheng.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_liangniansheng.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            break;
                        case 3:
                            text_yiniansheng.setText(shengzhangqis[0]);
                            text_liangniansheng.setText(shengzhangqis[1]);
                            text_duoniansheng.setText(shengzhangqis[2]);
                            text_yiniansheng.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_liangniansheng.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            text_duoniansheng.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                            break;
                    }
                }
            }
            // msg.obj is the review list built in httpData. Appending works on a reload because
            // onActivityResult clears pjList first. The height is recomputed after
            // notifyDataSetChanged so the new rows are counted.
            pjList.addAll((List<List<String>>) msg.obj);
            pjAdapter.notifyDataSetChanged();
            setListViewHeightBasedOnChildren(pjListView);
        }
    };

    /**
     * Downloads the file named at index 0 with an 8 second connect timeout and decodes it into a
     * Bitmap. It reads dataList, so it only has a value to use after a load completes. A 200
     * response posts the bitmap to handler_upimgaesuc, any other status posts handler_upimgaefail,
     * and an exception ends the thread without posting either.
     */
    private void httpImageBitMap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String photo_url = fuwuqi_url + "statics/" + dataList.get(0);
                    MyLog.e("tag", "照片url:" + photo_url);
                    HttpURLConnection conn = (HttpURLConnection) new URL(photo_url).openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setRequestMethod("GET");
                    MyLog.e("tag", "状态码:" + conn.getResponseCode());
                    if (conn.getResponseCode() == 200) {
                        Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                        Message msg = new Message();
                        msg.obj = bitmap;
                        handler_upimgaesuc.sendMessage(msg);
                    } else {
                        handler_upimgaefail.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Shows a toast when the photo request gets a non-200 status.
     */
    private Handler handler_upimgaefail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(ZhongZiLieBiaoXiangQingActivity.this, "请求照片失败", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_upimgaesuc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @SuppressLint("HandlerLeak")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10 from the review screen reloads the page: the overlay is shown, isFrist is
        // cleared so handler_suc skips the header, and both lists are emptied before httpData
        // refills them. Clearing dataList first matters because httpData appends, and leftover
        // entries would shift every index.
        if (resultCode == 10) {
            blackView.setVisibility(View.VISIBLE);
            proBar.setVisibility(View.VISIBLE);
            isFrist = false;
            dataList.clear();
            pjList.clear();
            pjAdapter.notifyDataSetChanged();
            httpData();
        }
    }

    //listview嵌套listview
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Gives the ListView a fixed height equal to all of its rows, so it can sit inside a
        // scrolling parent without scrolling itself. Each row is built and measured with
        // measure(0, 0), which passes UNSPECIFIED specs so each row reports its natural size.
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        MyLog.e("tag", "----shouyelistviewheight---" + totalHeight);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. Math.max keeps
        // an empty list at height 0 instead of subtracting one divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    //判断网络
    public boolean isNetConnected(Context context) {
        // A null context returns false. Otherwise an active network must exist, be connected and
        // report available. getActiveNetworkInfo returns null when there is no active network, and
        // that also gives false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isConnected()) {
                return netWorkInfo.isAvailable();
            }
        }
        return false;
    }
}
