/*
 * Shows the user's personal centre: a profile header with avatar, nickname, star score and
 * cooperative, count badges on the order-status entries, and entries that open other screens. The
 * profile is fetched once per creation on a worker thread, which fills dataList and reports
 * through three handlers that update the UI on the main thread. The order badges are fetched
 * through OkGoUtils on every onResume, so they refresh each time the screen returns to the front.
 * onClick sends every tap to its target screen, with extras that choose the tab or mode there.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;
import com.dalterix.zhihuinongji.ChaKanPingJiaActivity;
import com.dalterix.zhihuinongji.JiShouRenZhengActivity;
import com.dalterix.zhihuinongji.WoDeFaBuNongJiActivity;
import com.dalterix.zhihuinongji.WoDeZhiChuOrShouRuActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so the one onClick below serves the back button and the
 * nine entries registered in onCreate.
 */
public class JiShouGeRenZhongXinJianYiBanActivity extends BaseActivity
        implements View.OnClickListener {

    private ImageView blackImage;//返回
    private ImageLoader imageLoader;
    private LinearLayout wdnjLinear, wdsrLinear, smrzLinear, ckpjLinear; // 我的农机/我的支出或收入/实名认证/查看评价
    private RelativeLayout dqyLinear, yqyLinear, ypjLinear, yqxLinear;    // 待签约/已签约/已评价/已取消
    private TextView qbddTextView;                 //全部订单
    /**
     * Written by the worker thread in httpData and read by handler_suc. The order is fixed: 0
     * nickname, 1 avatar path(s), 2 score, 3 cooperative name.
     */
    private List<String> dataList = new ArrayList<>();
    private ImageView gerenzhongxin_imageview; //头像
    private TextView grzxnameTextView;             //个人信息名字
    private ImageView grzxxImageView;             //个人信息星
    private TextView grzxfenshuTextView;           //个人信息分数
    private TextView tv_point_num_daiqianyue;      //待签约人数
    private TextView tv_point_num_yiqianyue;       //已签约人数
    private TextView tv_point_num_yipingjia;       //已评价人数
    private TextView tv_point_num_yiquxiao;        //已取消人数

    private TextView tv_hezuoshe;                  //合作社
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this line stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jishougerenzhongxin_jianyiban);
        blackImage = (ImageView) findViewById(R.id.gerenzhongxin_fanhui);
        blackImage.setOnClickListener(this);

        imageLoader = ImageLoader.getInstance();
        // The shared ImageLoader must be initialised before handler_suc calls displayImage on it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this)); // 加载图片
        // 实例化控件
        tv_hezuoshe = (TextView) findViewById(R.id.tv_hezuoshe);

        qbddTextView = (TextView) findViewById(R.id.gerenzhongxin_quanbudingdan);
        // The view is hidden, so the click listener registered on it below gets no taps while it
        // stays hidden.
        qbddTextView.setVisibility(View.GONE);
        dqyLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daiqianyuelinear);
        yqyLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_yiqianyue);
        ypjLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_yipingjia);
        yqxLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_yiquxiaolinear);

        gerenzhongxin_imageview = (ImageView) findViewById(R.id.gerenzhongxin_imageview);
        grzxnameTextView = (TextView) findViewById(R.id.gerenzhongxin_name);
        grzxxImageView = (ImageView) findViewById(R.id.gerenzhongxin_xingimage);
        grzxfenshuTextView = (TextView) findViewById(R.id.gerenzhongxin_fenshu);
        wdnjLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodenongji);
        wdsrLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodeshouru);
        smrzLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_shimingrenzheng);
        ckpjLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_chakanpingjialinear);
        tv_point_num_daiqianyue = (TextView) findViewById(R.id.tv_point_num_daiqianyue);
        tv_point_num_yiqianyue = (TextView) findViewById(R.id.tv_point_num_yiqianyue);
        tv_point_num_yipingjia = (TextView) findViewById(R.id.tv_point_num_yipingjia);
        tv_point_num_yiquxiao = (TextView) findViewById(R.id.tv_point_num_yiquxiao);

        // 监听事件
        qbddTextView.setOnClickListener(this);
        dqyLinear.setOnClickListener(this);
        yqyLinear.setOnClickListener(this);
        ypjLinear.setOnClickListener(this);
        yqxLinear.setOnClickListener(this);
        wdnjLinear.setOnClickListener(this);
        wdsrLinear.setOnClickListener(this);
        smrzLinear.setOnClickListener(this);
        ckpjLinear.setOnClickListener(this);

        // The profile loads only once per creation. The badges load in onResume instead.
        httpData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first showing loads the badges too. It
        // runs again on return from the order screens opened in onClick, so changed counts show
        // up.
        httpAllOrderData();
    }

    @Override
    public void onClick(View view) {
        // The five order entries all open the same order screen. Only "index" differs: 0 for all
        // orders, then 1 to 4 for awaiting signing, signed, rated and cancelled.
        switch (view.getId()) {
            // 返回
            case R.id.gerenzhongxin_fanhui:
                finish();
                break;
            // 全部订单
            case R.id.gerenzhongxin_quanbudingdan:
                Intent intent10 = new Intent(this, JiShouDingDanJianYiBanActivity.class);
                intent10.putExtra("index", 0);
                startActivity(intent10);
                break;
            // 待签约
            case R.id.gerenzhongxin_daiqianyuelinear:
                Intent intent20 = new Intent(this, JiShouDingDanJianYiBanActivity.class);
                intent20.putExtra("index", 1);
                startActivity(intent20);
                break;
            // 已签约
            case R.id.gerenzhongxin_yiqianyue:
                Intent intent30 = new Intent(this, JiShouDingDanJianYiBanActivity.class);
                intent30.putExtra("index", 2);
                startActivity(intent30);
                break;
            // 已评价
            case R.id.gerenzhongxin_yipingjia:
                Intent intent40 = new Intent(this, JiShouDingDanJianYiBanActivity.class);
                intent40.putExtra("index", 3);
                startActivity(intent40);
                break;
            // 已取消
            case R.id.gerenzhongxin_yiquxiaolinear:
                Intent intent50 = new Intent(this, JiShouDingDanJianYiBanActivity.class);
                intent50.putExtra("index", 4);
                startActivity(intent50);
                break;
            // 我的农机
            case R.id.gerenzhongxin_wodenongji:
                // These screens get a "type" of 2, and the review screen also gets a "userType" of
                // "0", to select their mode.
                Intent intent60 = new Intent(this, WoDeFaBuNongJiActivity.class);
                intent60.putExtra("type", 2);
                startActivity(intent60);
                break;
            // 我的收入
            case R.id.gerenzhongxin_wodeshouru:
                Intent intent70 = new Intent(this, WoDeZhiChuOrShouRuActivity.class);
                intent70.putExtra("bz", "收入");
                startActivity(intent70);
                break;
            // 实名认证
            case R.id.gerenzhongxin_shimingrenzheng:
                Intent intent80 = new Intent(this, JiShouRenZhengActivity.class);
                intent80.putExtra("type", 2);
                startActivity(intent80);
                break;
            // 查看评价
            case R.id.gerenzhongxin_chakanpingjialinear:
                Intent intent90 = new Intent(this, ChaKanPingJiaActivity.class);
                intent90.putExtra("userType", "0");
                intent90.putExtra("type", 2);
                startActivity(intent90);
                break;
        }
    }

    /**
     * These handlers are built with no Looper, so they bind to the thread that constructs the
     * activity, the main thread. The worker thread in httpData can therefore touch views only by
     * sending them messages.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(JiShouGeRenZhongXinJianYiBanActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };

    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a String here, as httpData sends it.
            String result = (String) msg.obj;
            Toast.makeText(JiShouGeRenZhongXinJianYiBanActivity.this, result, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * A placeholder is shown when the URI is empty or loading fails. Bitmaps are decoded as
     * RGB_565, two bytes per pixel, and downsampled by an integer factor.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zhanweitu) // resource or drawable
            .showImageOnFail(R.drawable.zhanweitu) // resource or drawable
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs only after httpData has added all four entries, so indexes 0 to 3 exist.
            // The avatar field can hold several paths joined by ";". Only the first is shown:
            // "a.jpg;b.jpg" gives the URL IMAGE_URL_NO_END + "a.jpg".
            if (dataList.get(1).contains(";")) {
                String[] strings = dataList.get(1).split(";");
                imageLoader.displayImage(PublicClass.IMAGE_URL_NO_END + strings[0],
                        gerenzhongxin_imageview, options);
            } else {
                imageLoader.displayImage(PublicClass.IMAGE_URL_NO_END + dataList.get(1),
                        gerenzhongxin_imageview, options);
            }
            grzxnameTextView.setText(dataList.get(0));

            // 显示星
            // A score that is not a number, as for a user not yet rated, is shown as 0.
            double xingxing = 0;
            try {
                xingxing = Double.parseDouble(dataList.get(2));
            } catch (NumberFormatException e) {
                xingxing = 0;
            }
            // The score is floored to whole stars. For example, "3.7" gives 3, which shows the
            // wuxing3 image and the text "3.0", so the fraction is not displayed.
            int xingxing_1 = (int) Math.floor(xingxing);
            // A floored value below 0 or above 5 matches no case, so the star image and score text
            // keep their current contents.
            switch (xingxing_1) {
                // 0星
                case 0:
                    grzxxImageView.setImageResource(R.drawable.wuxing0);
                    grzxfenshuTextView.setText("0.0");
                    break;
                // 1星
                case 1:
                    grzxxImageView.setImageResource(R.drawable.wuxing1);
                    grzxfenshuTextView.setText("1.0");
                    break;
                // 2星
                case 2:
                    grzxxImageView.setImageResource(R.drawable.wuxing2);
                    grzxfenshuTextView.setText("2.0");
                    break;
                // 3星
                case 3:
                    grzxxImageView.setImageResource(R.drawable.wuxing3);
                    grzxfenshuTextView.setText("3.0");
                    break;
                // 4星
                case 4:
                    grzxxImageView.setImageResource(R.drawable.wuxing4);
                    grzxfenshuTextView.setText("4.0");
                    break;
                // 5星
                case 5:
                    grzxxImageView.setImageResource(R.drawable.wuxing5);
                    grzxfenshuTextView.setText("5.0");
                    break;
            }

            // This already holds "暂无" when the server sent an empty name.
            tv_hezuoshe.setText(dataList.get(3));
        }
    };

    private void httpData() {
        // The list is cleared on the calling thread before the worker starts, so the new data does
        // not pile up after old entries.
        dataList.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpGetNewRequest httpGetRequest = new HttpGetNewRequest(JiShouGeRenZhongXinJianYiBanActivity.this);
                String path = PublicClass.GERENXINXI;
                // The GET request blocks, which is why it runs on this worker thread rather than
                // the main thread.
                String result = httpGetRequest.httpGetRequest(path);
                MyLog.e("tag", "结果:" + result);
                // A null or empty body shows the generic server error toast, and nothing is
                // parsed.
                if (result == null || result.length() == 0) {
                    handler_null.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A "data" key that is missing or JSON null counts as a failure. The server's
                    // "message" text is then shown instead.
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        JSONObject dataObject = (JSONObject) jsonObject.get("data");
                        dataList.add(dataObject.getString("nickname"));
                        dataList.add(dataObject.getString("face"));
                        dataList.add(dataObject.getString("farmMachineryScore"));
                        String hzs = dataObject.getString("cooperatives");
                        // An empty cooperatives value is shown as "暂无". A missing key in data
                        // throws JSONException, which shows the generic server error toast.
                        hzs = TextUtils.isEmpty(hzs) ? "暂无" : dataObject.getString("cooperatives");
                        dataList.add(hzs);
                        handler_suc.sendEmptyMessage(0);
                    } else {
                        Message message = new Message();
                        // If the failure body has no "message" key, getString throws, and the
                        // catch below shows the generic server error toast instead.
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

    private void httpAllOrderData() {
        // The order list is requested with "0" appended to the order URL.
        OkGoUtils.normalRequestGet(PublicClass.ORDER_JISHOU + "0", this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optInt gives 0 when "code" is missing. Any code other than 200 leaves the
                    // badges exactly as they were.
                    if (jsonObject.optInt("code") == 200) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // An empty array hides the badges.
                        if (array.length() > 0) {
                            // Statuses other than 1, 2 and 3 are skipped. For example, statuses
                            // [1, 1, 3, 5] give one = 2, two = 0, three = 1. The awaiting-signing
                            // badge then shows "2", the signed badge is hidden, and the rated
                            // badge shows "1".
                            int one = 0, two = 0, three = 0;
                            //status 1: 待签约 2: 已签约 3: 已评价
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                int status = object.getInt("status");
                                switch (status) {
                                    case 1:
                                        one++;
                                        break;
                                    case 2:
                                        two++;
                                        break;
                                    case 3:
                                        three++;
                                        break;
                                }
                            }

                            // A badge is shown only when its count is above zero, so an empty
                            // status leaves no "0" bubble.
                            if (one == 0) {
                                tv_point_num_daiqianyue.setVisibility(View.GONE);
                            } else {
                                tv_point_num_daiqianyue.setVisibility(View.VISIBLE);
                            }

                            if (two == 0) {
                                tv_point_num_yiqianyue.setVisibility(View.GONE);
                            } else {
                                tv_point_num_yiqianyue.setVisibility(View.VISIBLE);
                            }

                            if (three == 0) {
                                tv_point_num_yipingjia.setVisibility(View.GONE);
                            } else {
                                tv_point_num_yipingjia.setVisibility(View.VISIBLE);
                            }

                            // The text is set even on hidden badges, so a badge that becomes
                            // visible later never shows a stale count.
                            tv_point_num_daiqianyue.setText("" + one);
                            tv_point_num_yiqianyue.setText("" + two);
                            tv_point_num_yipingjia.setText("" + three);
                        } else {
                            // All three badges are hidden and reset to "0", so counts from an
                            // earlier resume do not linger once the list is empty.
                            tv_point_num_daiqianyue.setVisibility(View.GONE);
                            tv_point_num_yiqianyue.setVisibility(View.GONE);
                            tv_point_num_yipingjia.setVisibility(View.GONE);
                            tv_point_num_daiqianyue.setText("0");
                            tv_point_num_yiqianyue.setText("0");
                            tv_point_num_yipingjia.setText("0");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {

            }
        });
    }
}
