/*
 * Shows a profile screen with the user's name, avatar, star rating and four order-count badges,
 * and opens other screens from its rows. onCreate binds the views, registers this activity as the
 * click listener for every tappable row, then starts two independent requests. httpData fetches
 * the profile on a raw worker thread, fills the shared dataList in a fixed order and reports back
 * through handler_null, handler_fail or handler_suc. httpAllOrderData fetches the order list
 * through OkGoUtils and counts orders per status into the badges. onClick routes each row to a
 * target activity, passing extras that the target reads.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiShouGeRenZhongXinActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ckpjLinear;
    private RelativeLayout dpjLinear;
    private RelativeLayout dqyLinear;
    private RelativeLayout dskLinear;
    private RelativeLayout dzyLinear;
    private ImageView gerenzhongxin_imageview;
    private TextView grzxfenshuTextView;
    private TextView grzxnameTextView;
    private ImageView grzxxImageView;
    private ImageLoader imageLoader;
    private TextView qbddTextView;
    private LinearLayout smrzLinear;
    private TextView tv_point_num_daifukuan;
    private TextView tv_point_num_daipingjia;
    private TextView tv_point_num_daiqianyue;
    private TextView tv_point_num_daizuoye;
    private LinearLayout wdnjLinear;
    private LinearLayout wdsrLinear;
    private RelativeLayout yqxLinear;
    /**
     * Holds the profile fields by position: index 0 is nickname, 1 is face and 2 is
     * farmMachineryScore. httpData adds them in that order and handler_suc reads them by index, so
     * reordering the adds swaps what is displayed.
     */
    private List<String> dataList = new ArrayList();
    /**
     * An empty URI or a failed load shows the zhanweitu placeholder. RGB_565 stores 2 bytes per
     * pixel and IN_SAMPLE_INT downsamples by an integer factor, which keeps avatar bitmaps small.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zhanweitu)
            .showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    /**
     * Created on the main thread, so these handlers deliver on it even when the worker thread in
     * httpData sends the message.
     */
    private Handler handler_null = new Handler() {
        // Reached when the response is null or empty, or when any JSONException is thrown while
        // parsing, including a missing "message" on the failure path.
        public void handleMessage(Message msg) {
            Toast.makeText(JiShouGeRenZhongXinActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_fail = new Handler() {
        // msg.obj carries the server's "message" string, sent when "data" is absent or JSON null.
        public void handleMessage(Message msg) {
            Toast.makeText(JiShouGeRenZhongXinActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };
    private ImageView blackImage;
    private Handler handler_suc = new Handler() {
        public void handleMessage(Message msg) {
            // face may hold several paths joined by ";" and only the first is shown. For example,
            // "a.jpg;b.jpg" loads IMAGE_URL_NO_END + "a.jpg". The prefix is concatenated as is, so
            // the stored path must fit directly after it.
            if (JiShouGeRenZhongXinActivity.this.dataList.get(1).contains(";")) {
                String[] imagestring = JiShouGeRenZhongXinActivity.this.dataList.get(1).split(";");
                JiShouGeRenZhongXinActivity.this.imageLoader.displayImage(PublicClass.IMAGE_URL_NO_END + imagestring[0], JiShouGeRenZhongXinActivity.this.gerenzhongxin_imageview, JiShouGeRenZhongXinActivity.this.options);
            } else {
                JiShouGeRenZhongXinActivity.this.imageLoader.displayImage(PublicClass.IMAGE_URL_NO_END + JiShouGeRenZhongXinActivity.this.dataList.get(1), JiShouGeRenZhongXinActivity.this.gerenzhongxin_imageview, JiShouGeRenZhongXinActivity.this.options);
            }
            // The name is set before the switch, so it is shown even when the score falls into
            // default.
            JiShouGeRenZhongXinActivity.this.grzxnameTextView.setText(JiShouGeRenZhongXinActivity.this.dataList.get(0));
            // The score is floored to a whole star count, so "4.7" shows the wuxing4 image and the
            // text "4.0". A value below 0 or of 6 and above hits default, which leaves the image
            // and text unchanged. A non-numeric score, as for a user not yet rated, is shown as 0.
            double xingxing = 0;
            try {
                xingxing = Double.parseDouble(JiShouGeRenZhongXinActivity.this.dataList.get(2));
            } catch (NumberFormatException e) {
                xingxing = 0;
            }
            switch ((int) Math.floor(xingxing)) {
                case 0:
                    JiShouGeRenZhongXinActivity.this.grzxxImageView.setImageResource(R.drawable.wuxing0);
                    JiShouGeRenZhongXinActivity.this.grzxfenshuTextView.setText("0.0");
                    return;
                case 1:
                    JiShouGeRenZhongXinActivity.this.grzxxImageView.setImageResource(R.drawable.wuxing1);
                    JiShouGeRenZhongXinActivity.this.grzxfenshuTextView.setText("1.0");
                    return;
                case 2:
                    JiShouGeRenZhongXinActivity.this.grzxxImageView.setImageResource(R.drawable.wuxing2);
                    JiShouGeRenZhongXinActivity.this.grzxfenshuTextView.setText("2.0");
                    return;
                case 3:
                    JiShouGeRenZhongXinActivity.this.grzxxImageView.setImageResource(R.drawable.wuxing3);
                    JiShouGeRenZhongXinActivity.this.grzxfenshuTextView.setText("3.0");
                    return;
                case 4:
                    JiShouGeRenZhongXinActivity.this.grzxxImageView.setImageResource(R.drawable.wuxing4);
                    JiShouGeRenZhongXinActivity.this.grzxfenshuTextView.setText("4.0");
                    return;
                case 5:
                    JiShouGeRenZhongXinActivity.this.grzxxImageView.setImageResource(R.drawable.wuxing5);
                    JiShouGeRenZhongXinActivity.this.grzxfenshuTextView.setText("5.0");
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * requestWindowFeature(1) is Window.FEATURE_NO_TITLE. It has to run before setContentView,
     * because Android rejects window features requested after content is set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jishougerenzhongxin);
        this.blackImage = (ImageView) findViewById(R.id.gerenzhongxin_fanhui);
        this.blackImage.setOnClickListener(this);
        this.imageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton must be initialised before handler_suc calls displayImage on
        // it. Doing it here, before httpData starts, ensures that order.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        this.qbddTextView = (TextView) findViewById(R.id.gerenzhongxin_quanbudingdan);
        this.dqyLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daiqianyuelinear);
        this.dzyLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daizuoyelinear);
        this.dskLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daishoulinear);
        this.dpjLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_daipingjialinear);
        this.yqxLinear = (RelativeLayout) findViewById(R.id.gerenzhongxin_yiquxiaolinear);
        this.gerenzhongxin_imageview = (ImageView) findViewById(R.id.gerenzhongxin_imageview);
        this.grzxnameTextView = (TextView) findViewById(R.id.gerenzhongxin_name);
        this.grzxxImageView = (ImageView) findViewById(R.id.gerenzhongxin_xingimage);
        this.grzxfenshuTextView = (TextView) findViewById(R.id.gerenzhongxin_fenshu);
        this.wdnjLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodenongji);
        this.wdsrLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_wodeshouru);
        this.smrzLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_shimingrenzheng);
        this.ckpjLinear = (LinearLayout) findViewById(R.id.gerenzhongxin_chakanpingjialinear);
        this.tv_point_num_daiqianyue = (TextView) findViewById(R.id.tv_point_num_daiqianyue);
        this.tv_point_num_daizuoye = (TextView) findViewById(R.id.tv_point_num_daizuoye);
        this.tv_point_num_daifukuan = (TextView) findViewById(R.id.tv_point_num_daifukuan);
        this.tv_point_num_daipingjia = (TextView) findViewById(R.id.tv_point_num_daipingjia);
        // The same listener is attached to every row and to the back image, and onClick tells them
        // apart by view id. A new row needs both a registration here and a case there.
        this.qbddTextView.setOnClickListener(this);
        this.dqyLinear.setOnClickListener(this);
        this.dzyLinear.setOnClickListener(this);
        this.dskLinear.setOnClickListener(this);
        this.dpjLinear.setOnClickListener(this);
        this.yqxLinear.setOnClickListener(this);
        this.wdnjLinear.setOnClickListener(this);
        this.wdsrLinear.setOnClickListener(this);
        this.smrzLinear.setOnClickListener(this);
        this.ckpjLinear.setOnClickListener(this);
        // Both requests start together and neither waits for the other, so the profile and the
        // badges can fill in either order. They run only on creation, so coming back from a child
        // screen does not refresh the counts.
        httpData();
        httpAllOrderData();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // userType is put as a String and type as an int. The receiving screen must read each
            // with the getter of the matching type, or it gets the default value.
            case R.id.gerenzhongxin_chakanpingjialinear:
                Intent intent = new Intent(this, ChaKanPingJiaActivity.class);
                intent.putExtra("userType", "0");
                intent.putExtra("type", 1);
                startActivity(intent);
                return;
            case R.id.gerenzhongxin_daipingjialinear:
                Intent intentdpj = new Intent(this, JiShouDingDanActivity.class);
                // The index values passed to JiShouDingDanActivity are 0, 1, 2, 3, 4 and 6; that
                // screen decides what each one selects.
                intentdpj.putExtra("index", 4);
                startActivity(intentdpj);
                return;
            case R.id.gerenzhongxin_daiqianyuelinear:
                Intent intentdqy = new Intent(this, JiShouDingDanActivity.class);
                intentdqy.putExtra("index", 1);
                startActivity(intentdqy);
                return;
            case R.id.gerenzhongxin_daishoulinear:
                Intent intentdsk = new Intent(this, JiShouDingDanActivity.class);
                intentdsk.putExtra("index", 3);
                startActivity(intentdsk);
                return;
            case R.id.gerenzhongxin_daizuoyelinear:
                Intent intentdzy = new Intent(this, JiShouDingDanActivity.class);
                intentdzy.putExtra("index", 2);
                startActivity(intentdzy);
                return;
            case R.id.gerenzhongxin_fanhui:
                // The back image only finishes this activity, returning to whatever screen started
                // it.
                finish();
                return;
            case R.id.gerenzhongxin_quanbudingdan:
                Intent intentqb = new Intent(this, JiShouDingDanActivity.class);
                intentqb.putExtra("index", 0);
                startActivity(intentqb);
                return;
            case R.id.gerenzhongxin_shimingrenzheng:
                startActivity(new Intent(this, JiShouRenZhengActivity.class));
                return;
            case R.id.gerenzhongxin_wodenongji:
                startActivity(new Intent(this, WoDeFaBuNongJiActivity.class));
                return;
            case R.id.gerenzhongxin_wodeshouru:
                Intent intentzhichu = new Intent(this, WoDeZhiChuOrShouRuActivity.class);
                // bz is passed as the literal "收入", so the receiving screen has to compare against
                // exactly this string.
                intentzhichu.putExtra("bz", "收入");
                startActivity(intentzhichu);
                return;
            case R.id.gerenzhongxin_yiquxiaolinear:
                Intent intentyqx = new Intent(this, JiShouDingDanActivity.class);
                intentyqx.putExtra("index", 6);
                startActivity(intentyqx);
                return;
            default:
                return;
        }
    }

    /**
     * dataList is cleared on the calling thread before the worker starts, so the worker always
     * appends from index 0. The GET runs synchronously on its own thread, and each outcome goes to
     * exactly one handler, which then runs on the main thread.
     */
    private void httpData() {
        this.dataList.clear();
        new Thread(new Runnable() {
            public void run() {
                String strResult = new HttpGetNewRequest(JiShouGeRenZhongXinActivity.this).httpGetRequest(PublicClass.GERENXINXI);
                MyLog.e("tag", "结果:" + strResult);
                // A null or empty body gives only the generic server-error toast, with no retry.
                if (strResult == null || strResult.length() == 0) {
                    JiShouGeRenZhongXinActivity.this.handler_null.sendEmptyMessage(0);
                    return;
                }
                try {
                    JSONObject succes = new JSONObject(strResult);
                    // A body with no "data", or with "data": null, counts as a server-side
                    // failure. If "message" is also missing, getString throws and the catch below
                    // sends handler_null instead.
                    if (!succes.has("data") || succes.isNull("data")) {
                        Message msg = new Message();
                        msg.obj = succes.getString("message");
                        JiShouGeRenZhongXinActivity.this.handler_fail.sendMessage(msg);
                        return;
                    }
                    // getString throws JSONException for any missing key. In that case dataList
                    // stays partly filled, handler_suc is never sent, and handler_null shows the
                    // generic error.
                    JSONObject datas = (JSONObject) succes.get("data");
                    JiShouGeRenZhongXinActivity.this.dataList.add(datas.getString("nickname"));
                    JiShouGeRenZhongXinActivity.this.dataList.add(datas.getString("face"));
                    JiShouGeRenZhongXinActivity.this.dataList.add(datas.getString("farmMachineryScore"));
                    // This message is sent only after all three fields have been added, so
                    // handler_suc can rely on indices 0 to 2 existing.
                    JiShouGeRenZhongXinActivity.this.handler_suc.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    JiShouGeRenZhongXinActivity.this.handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Requests the order list with queryType=1 and status=0, then tallies the returned orders by
     * their status field into the four badges.
     */
    private void httpAllOrderData() {
        OkGoUtils.normalRequestGet(PublicClass.ORDER_LIST + "?queryType=1&status=0", this, new onNormalRequestListener() {
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    // optInt returns 0 when "code" is absent, so a missing code is treated like
                    // any non-200 code and silently changes nothing.
                    if (obj.optInt("code") == 200) {
                        JSONArray result = obj.getJSONArray("data");
                        // An empty array skips all badge updates, leaving the badges as the layout
                        // defines them.
                        if (result.length() > 0) {
                            int i;
                            int daiqianyue = 0;
                            int daizuoye = 0;
                            int daifukuan = 0;
                            int daipingjia = 0;
                            for (i = 0; i < result.length(); i++) {
                                JSONObject dataValue = result.getJSONObject(i);
                                // Statuses 3 and 4 both count toward daifukuan, and any other
                                // value is counted nowhere. For example, statuses [1, 3, 4, 5, 7]
                                // give daiqianyue 1, daizuoye 0, daifukuan 2 and daipingjia 1, so
                                // only the daizuoye badge is hidden.
                                switch (dataValue.getInt("status")) {
                                    case 1:
                                        daiqianyue++;
                                        break;
                                    case 2:
                                        daizuoye++;
                                        break;
                                    case 3:
                                    case 4:
                                        daifukuan++;
                                        break;
                                    case 5:
                                        daipingjia++;
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Badges are only ever hidden here, never
                            // shown again. The text below is still set on hidden badges.
                            if (daiqianyue == 0) {
                                JiShouGeRenZhongXinActivity.this.tv_point_num_daiqianyue.setVisibility(View.GONE);
                            }
                            if (daizuoye == 0) {
                                JiShouGeRenZhongXinActivity.this.tv_point_num_daizuoye.setVisibility(View.GONE);
                            }
                            if (daifukuan == 0) {
                                JiShouGeRenZhongXinActivity.this.tv_point_num_daifukuan.setVisibility(View.GONE);
                            }
                            if (daipingjia == 0) {
                                JiShouGeRenZhongXinActivity.this.tv_point_num_daipingjia.setVisibility(View.GONE);
                            }
                            // Texts are set only after the whole array is counted. If an item
                            // without an int "status" throws midway, the partial counts are
                            // discarded and no badge changes.
                            JiShouGeRenZhongXinActivity.this.tv_point_num_daiqianyue.setText(daiqianyue + "");
                            JiShouGeRenZhongXinActivity.this.tv_point_num_daizuoye.setText(daizuoye + "");
                            JiShouGeRenZhongXinActivity.this.tv_point_num_daifukuan.setText(daifukuan + "");
                            JiShouGeRenZhongXinActivity.this.tv_point_num_daipingjia.setText(daipingjia + "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed request is ignored, so the badges keep their layout state and the user sees
            // no error.
            public void onError(Response<String> response) {
            }
        });
    }
}
