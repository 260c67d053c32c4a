/*
 * Shows the detail page for one farm machine and its driver, fetched by the id passed in the
 * launching intent. onCreate wires the views and, if a network is connected, calls httpData.
 * httpData requests the record on a worker thread, parses its fields into dataList in a fixed
 * order and reports through one of three main-thread handlers. handler_suc copies the list into
 * the views, while handler_null and handler_fail hide the loading overlay and toast an error. The
 * call icon and the booking button read dataList by index, so they act only after a successful
 * load has filled it.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torrolor.other.MyLog;
import com.dalterix.bean.HeTongBean;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找农机详情
 */
public class ZhaoNongJiXaingQingJianYiBanActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private ImageView blackImage;
    private TextView biaotiText;

    private ImageLoader imageLoader;

    private String fuwuqi_url;

    /**
     * Filled by the worker thread in httpData and read on the main thread, hence the synchronized
     * wrapper. Index order: 0 photo names, 1 brand plus machine name, 2 score, 3 driver's real
     * name, 4 sex, 5 years of experience, 6 cooperative, 7 working width, 8 horsepower, 9 working
     * capacity, 10 working area, 11 remark, 12 machine id, 13 mobile.
     */
    private List<String> dataList = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Id of the record to fetch; httpData appends it to the detail URL.
     */
    private String chuan_ddid;
    /**
     * Label from the launching intent: it forms the title, and when it is "订单" the booking row is
     * hidden.
     */
    private String chuan_bz;
    /**
     * Used by handler_suc when loading the machine photo into imageview.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zhanweitu) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.zhanweitu) // 设置图片加载/解码过程中错误时候显示的图片
            .cacheOnDisk(true)   // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)  //设置为RGB565比起默认的ARGB_8888要节省大量的内存
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)           //设置图片以如何的编码方式显示
            .build();   //构建完成

    private View blackView;
    private ProgressBar proBar;

    private ImageView imageview;
    private TextView njnameTextView;
    private ImageView xingImageView;
    private TextView pingfenTextView;
    private TextView jishouxingmingTextView;
    private TextView xingbieTextView;
    private TextView congyenianxianTextView;
    private TextView suoshuhezuosheTextView;
    private TextView fukuanTextView;
    private TextView maliTextView;
    private TextView zuoyenengliTextView;
    private TextView zuoyediquTextView;
    private TextView beizhuTextView;


    private LinearLayout yuyueLinear;
    private Button yuyueButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhaonongjixiangqingnew);

        new PublicClass();
        // Base server address; handler_suc joins it with "statics/" and a file name to build the
        // photo URL.
        fuwuqi_url = PublicClass.DHFUWUQI;

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(ZhaoNongJiXaingQingJianYiBanActivity.this));

        Intent intent = getIntent();
        chuan_ddid = intent.getStringExtra("ddid");
        chuan_bz = intent.getStringExtra("bz");

        biaotiText = (TextView) findViewById(R.id.zhaonongjixiangqing_biaotitext);
        biaotiText.setText(chuan_bz + "详情");

        blackImage = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_fanhui);
        blackImage.setOnClickListener(this);

        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        ImageView iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
        iv_dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A list of all 14 entries stands for loaded details here; index 13 is the driver's
                // mobile, the last entry httpData adds.
                if (dataList.size() > 13) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ZhaoNongJiXaingQingJianYiBanActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle("是否拨打" + dataList.get(13));
                    builder.setCancelable(false);
                    builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_CALL places the call straight away instead of opening the
                            // dialer, and it needs the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(13)));
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }
        });


        imageview = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_imageview);
        njnameTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_nongjiname);
        xingImageView = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_xingimage);
        pingfenTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_fenshu);
        jishouxingmingTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zhenshixingming);
        xingbieTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_xingbie);
        congyenianxianTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_congyenianxian);
        suoshuhezuosheTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_suoshuhezuoshe);
        fukuanTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_fukuan);
        maliTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_mali);
        zuoyenengliTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyenengli);
        zuoyediquTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyediqu);
        beizhuTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_beizhutextview);

        yuyueLinear = (LinearLayout) findViewById(R.id.zhaonongjixiangqingnew_yuyuelinear);
        yuyueButton = (Button) findViewById(R.id.zhaonongjixiangqingnew_yuyuebutton);
        yuyueButton.setOnClickListener(this);

        // When the page is opened from an order, it only shows details and offers no booking.
        if (chuan_bz.equals("订单")) {
            yuyueLinear.setVisibility(View.GONE);
        }


        // Without a connection no request is made and only a toast is shown. dataList then stays
        // empty, so the call icon and the booking button do nothing.
        if (isNetConnected(this)) {


            httpData();

        } else {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaonongjixiangqingnew_fanhui:
                finish();
                break;
            case R.id.zhaonongjixiangqingnew_yuyuebutton:
                // 详情数据尚未加载时不能预约
                if (dataList.size() <= 12) {
                    break;
                }
                // Party A of the contract is the driver's real name (index 3), and the machine id
                // (index 12) is passed along as njid for choosing the work requirement.
                HeTongBean hetongBean = new HeTongBean();
                hetongBean.setPartyA(dataList.get(3));
                Intent intent = new Intent(ZhaoNongJiXaingQingJianYiBanActivity.this, XuanZeZuoYeXuQiuiActivity.class);
                intent.putExtra("njid", dataList.get(12));
                intent.putExtra("HeTongBean", hetongBean);
                startActivity(intent);
                break;
        }
    }


    private void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The detail URL is the fixed endpoint followed directly by the id, with no
                // separator added here.
                String urlster = PublicClass.ZHAONONGJI_JIANYIBAN_XIANGQING + chuan_ddid;
                String responseResult = null;
                HttpGetNewRequest httpGetRequest = new HttpGetNewRequest(ZhaoNongJiXaingQingJianYiBanActivity.this);
                try {
                    responseResult = httpGetRequest.httpGetRequest(urlster);
                    MyLog.e("tag", "结果2:" + responseResult);
                    // An empty or missing body is handled like a parse failure and shows the
                    // server error toast.
                    if (responseResult == null || responseResult.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        JSONObject jsonObject = new JSONObject(responseResult);
                        // A missing or null "data" shows the server's "message" text. If "message"
                        // is absent too, getString throws, and a server error is reported.
                        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            dataList.add(dataObject.getString("photo"));//农机车头照片
                            dataList.add(dataObject.getString("brands") + dataObject.getString("farmMachineryName"));//农机名称
                            // The score is stored as the text of a double, e.g. 4 becomes "4.0",
                            // and handler_suc parses it back.
                            dataList.add(dataObject.getDouble("score") + "");//星级评分
                            dataList.add(dataObject.getString("actualName"));//真实姓名
                            dataList.add(dataObject.getString("sex"));//性别
                            dataList.add(dataObject.getString("experience") + "");//从业年限
                            dataList.add(dataObject.getString("cooperatives"));//所属合作社
                            // Width and horsepower also become text such as "3.0" and "120.0"
                            // before handler_suc adds their units.
                            dataList.add(dataObject.getDouble("jobWidth") + "");//作业最大幅宽
                            dataList.add(dataObject.getDouble("horsePower") + "");//马力
                            dataList.add(dataObject.getString("jobAbility"));//作业能力
                            dataList.add(dataObject.getString("jobArea"));//作业地区
                            dataList.add(dataObject.getString("remark"));//备注
                            dataList.add(dataObject.getString("id") + "");//农机id
                            dataList.add(dataObject.getString("mobile") + "");//机手电话

                            // Sent only after all fourteen entries are added, so handler_suc can
                            // read up to index 11 and the click handlers up to index 13.
                            handler_suc.sendEmptyMessage(0);
                        } else {
                            Message message = new Message();
                            // The server's text travels in obj, and handler_fail shows it
                            // unchanged.
                            message.obj = jsonObject.getString("message");
                            handler_fail.sendMessage(message);
                        }
                    }
                } catch (JSONException e) {

                    // A missing or mistyped field inside "data" also lands here and shows the
                    // generic server error.
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * The three handlers are created with the activity on the main thread and bound to its looper.
     * Their handleMessage therefore runs there and may touch views, while the worker thread in
     * httpData only sends messages. This one handles empty responses and JSON errors.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(ZhaoNongJiXaingQingJianYiBanActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Handles responses without data and shows the server's own message.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String message = (String) msg.obj;
            Toast.makeText(ZhaoNongJiXaingQingJianYiBanActivity.this, message, Toast.LENGTH_LONG).show();
        }
    };
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // handler_null and handler_fail hide the overlay and progress bar too, so empty,
            // failed or unparsable responses do not leave them showing.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            // The photo entry may list several file names separated by semicolons, and only the
            // first is shown. For "a.jpg;b.jpg" the URL is fuwuqi_url + "statics/a.jpg".
            if (dataList.get(0).contains(";")) {
                String[] texiao = dataList.get(0).split(";");
                imageLoader.displayImage(fuwuqi_url + "statics/" + texiao[0], imageview, options);
            } else {
                imageLoader.displayImage(fuwuqi_url + "statics/" + dataList.get(0), imageview, options);
            }
            njnameTextView.setText(dataList.get(1));
            // The score is rounded down to pick a star image, and the text shows that whole
            // number, e.g. 3.7 gives wuxing3 and "3.0". A value below 0, or 6 and above, matches
            // no case and leaves both views as they were.
            switch ((int) Math.floor(Double.parseDouble(dataList.get(2)))) {
                case 0:
                    xingImageView.setImageResource(R.drawable.wuxing0);
                    pingfenTextView.setText("0.0");
                    break;
                case 1:
                    xingImageView.setImageResource(R.drawable.wuxing1);
                    pingfenTextView.setText("1.0");
                    break;
                case 2:
                    xingImageView.setImageResource(R.drawable.wuxing2);
                    pingfenTextView.setText("2.0");
                    break;
                case 3:
                    xingImageView.setImageResource(R.drawable.wuxing3);
                    pingfenTextView.setText("3.0");
                    break;
                case 4:
                    xingImageView.setImageResource(R.drawable.wuxing4);
                    pingfenTextView.setText("4.0");
                    break;
                case 5:
                    xingImageView.setImageResource(R.drawable.wuxing5);
                    pingfenTextView.setText("5.0");
                    break;
            }
            jishouxingmingTextView.setText(dataList.get(3));
            xingbieTextView.setText(dataList.get(4));
            // Appends the year unit only when the server text lacks it: "5" shows as "5年", and
            // "5年" stays as it is.
            congyenianxianTextView.setText(dataList.get(5).contains("年") ? dataList.get(5) : dataList.get(5) + "年");
            suoshuhezuosheTextView.setText(dataList.get(6));
            // The width always gets a meters suffix, e.g. "3.0" shows as "3.0米".
            fukuanTextView.setText(dataList.get(7) + "米");
            // Horsepower gets "匹" unless it is already present, e.g. "120.0" becomes "120.0匹".
            maliTextView.setText(dataList.get(8).contains("匹") ? dataList.get(8) : dataList.get(8) + "匹");
            zuoyenengliTextView.setText(dataList.get(9));
            zuoyediquTextView.setText(dataList.get(10));
            beizhuTextView.setText(dataList.get(11));

        }
    };

    /**
     * 判断网络是否连接
     */
    public boolean isNetConnected(Context context) {
        // A null context gives false. The result is true only when an active network exists,
        // reports connected and is available.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
