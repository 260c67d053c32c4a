/*
 * Shows one order's details, loaded by the id passed in the starting intent, and sends that
 * order's status changes, payment confirmation and deletion. onCreate binds the views and, when a
 * network is up, calls httpData. httpData fetches the order on a worker thread, flattens the JSON
 * into dataList at fixed positions and posts to handler_suc. handler_suc fills the screen and
 * points the two bottom buttons at the actions the status label allows. A button tap goes through
 * youceDDClick, which records the action in clickCZ and opens the confirm dialog or the payment
 * dialog; onClick then sends the matching request. After a successful change dataList is cleared
 * and refetched, and result code 11 reports the change to the caller.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torrolor.other.MyLog;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农户订单详情
 */
public class NongHuDingDanXaingQingActivity extends BaseWhiteStatusActivity implements OnClickListener {
    /**
     * Server base address copied from PublicClass.DHFUWUQI in onCreate; handler_suc builds the
     * machine photo URL as this prefix, then "statics/", then the path stored at dataList index 0.
     */
    private String fuwuqi_url;
    /**
     * Values of the "ddid" and "ddzt" extras. chuan_ddid is appended to the detail URL. chuan_ddzt
     * only changes behaviour when it equals "已完成": httpData then reads the evaluation even if the
     * status code is not 8.
     */
    private String chuan_ddid, chuan_ddzt;
    /**
     * Singleton from ImageLoader.getInstance(); onCreate initialises it before httpData can post
     * to handler_suc, which is the only place that displays an image.
     */
    private ImageLoader imageLoader;

    private TextView biaotiText;
    private ImageView blackImage;
    /**
     * Dim overlay shown behind the dialogs by youceDDClick. The handlers, onActivityResult on
     * cancel and each request method hide it again, so the screen does not stay dimmed after a
     * request ends.
     */
    private View blackView;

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

    private LinearLayout zuoyexuqiuLinear;
    private TextView zuoyeleixingTextView;
    private TextView zuoyemianjiTextView;
    private TextView zuoyedanjiaTextView;
    private TextView dikuaifenbuTextView;
    private TextView wanchengshijianTextView;
    private TextView zuoyediquTextView;
    private TextView fukuanfangshiTextView;
    private TextView fukuanjineTextView;
    /**
     * Evaluation panel, shown only for a "已完成" order whose index 21 is not empty; every render
     * first hides it.
     */
    private LinearLayout pingjiaLinear;
    private TextView pingjiaTextView;

    private LinearLayout zuoyediquLinear;

    private LinearLayout beizhuLinear;

    /**
     * Bottom bar holding button1 and button2. handler_suc makes it visible and reassigns the
     * buttons' text and listeners on every render, because a refetch after a status change renders
     * again with a new status label.
     */
    private LinearLayout baojiaLinear;
    private Button button1, button2;

    /**
     * Inline spinner. Every handler hides it, and each request method hides it at once because
     * LoadingUtil shows its own progress during the request.
     */
    private ProgressBar proBar;
    /**
     * Rows for payment method and amount received; handler_suc hides each one when its dataList
     * value is empty.
     */
    private LinearLayout ll_fkfangshi, ll_fkjine;
//================================================================================================================================
//1、	收到弹框

    private LinearLayout alertLinear;
    /**
     * Confirm dialog parts: the close image dismisses it without a request, and alertButton runs
     * whichever action clickCZ holds.
     */
    private ImageView alertqxImageView;
    private TextView alertTextview;
    private Button alertButton;
//================================================================================================================================
//2、	确认成交

    private LinearLayout alertFKLinear;
    /**
     * Payment dialog parts. The unit price text comes from dataList index 15, and the area edit
     * drives the payable amount through the TextWatcher added in onCreate.
     */
    private ImageView alertFKqxImageview;
    private TextView alertFKdanjiaTextview;
    private EditText alertFKmianjiEdit;
    private TextView alertFKyfjeTextview;
    private LinearLayout alertFKxianjinLinear, alertFKweixinLinear, alertFKzhifubaoLinear;
    private ImageView alertFKxianjinImage, alertFKweixinImage, alertFKzhifubaoImage;
    private EditText alertFKsjfkEdit;
    private Button qrfkButton;
    /**
     * Starts at 1 and is changed only by the three option rows in onClick, so the last choice
     * stays when the dialog is reopened. confirmPayment sends it as a string.
     */
    private int fkfsbz = 1;//1是现金 2是支付宝 3是微信
//================================================================================================================================
//3、	全局变量

    private int clickCZ;// 0：拒绝 1：签约 2：取消 3:确认作业 4：支付 5:删除订单 6：再次报价 7：联系电话

    /**
     * Order record filled by httpData in a fixed order and read by index in handler_suc, onClick
     * and youceDDClick: 0 photo path, 1 brand plus machine name, 2 score, 3 name, 4 sex, 5
     * experience, 6 cooperative, 7 job width, 8 horse power, 9 job ability, 10 job area, 11
     * remark, 12 order id, 13 job type, 14 actual area, 15 unit price, 16 area type, 17 completion
     * time, 18 operating area, 19 payment label, 20 amount received, 21 evaluation, 22 status
     * label, 23 phone. httpData only appends, so each refetch must clear the list first.
     */
    private List<String> dataList = new ArrayList<>();
    //================================================================================================================================
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zhanweitu)
            .showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    // 1、	handler

    private Handler handler_null = new Handler() {
        // Posted when the response is null or empty, or when the JSON fails to parse. The Handler
        // is created while the activity is constructed on the main thread, so this body runs on
        // the main thread and may touch views.
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            LoadingUtil.hideFaild("加载失败");
        }

        ;
    };

    /**
     * Posted when the response parses but "data" is missing or JSON null; msg.obj carries the
     * server's "message" text, which hideFaild shows.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            LoadingUtil.hideFaild((String) msg.obj);
        }

        ;
    };

    /**
     * Renders the screen once httpData has appended all 24 entries. The post happens only after
     * the last append, so every index read below exists.
     */
    private Handler handler_suc = new Handler() {
        public void handleMessage(Message msg) {
            LoadingUtil.hide();
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            // Base URL + "statics/" + photo path; the options show the placeholder drawable when
            // the URI is empty or the load fails.
            imageLoader.displayImage(fuwuqi_url + "statics/" + dataList.get(0), imageview, options);
            njnameTextView.setText(dataList.get(1));
            // The score is shown as whole stars. For example "3.7" parses to 3.7, floors to 3 and
            // selects wuxing3 with text "3.0". A score below 0, or 6 and above, matches no case,
            // and the star image and text keep what they showed before.
            double num = Double.parseDouble(dataList.get(2));
            int xing = (int) Math.floor(num);
            switch (xing) {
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
            congyenianxianTextView.setText(dataList.get(5));
            suoshuhezuosheTextView.setText(dataList.get(6));
            // Width and area were stored through getDouble, so a whole value keeps a trailing
            // ".0", e.g. 2 becomes "2.0米".
            fukuanTextView.setText(dataList.get(7) + "米");
            maliTextView.setText(dataList.get(8));
            zuoyenengliTextView.setText(dataList.get(9));

            zuoyeleixingTextView.setText(dataList.get(13));
            zuoyemianjiTextView.setText(dataList.get(14) + "亩");
            zuoyedanjiaTextView.setText(dataList.get(15) + "元/亩");
            dikuaifenbuTextView.setText(dataList.get(16));
            wanchengshijianTextView.setText(dataList.get(17));
            zuoyediquTextView.setText(dataList.get(18));
            // An empty payment label, from a null or unknown paymentMethod, hides the whole row
            // instead of showing an empty value.
            if (TextUtils.isEmpty(dataList.get(19))) {
                ll_fkfangshi.setVisibility(View.GONE);
            } else {
                ll_fkfangshi.setVisibility(View.VISIBLE);
            }
            fukuanfangshiTextView.setText(dataList.get(19));
            if (TextUtils.isEmpty(dataList.get(20))) {
                ll_fkjine.setVisibility(View.GONE);
            } else {
                ll_fkjine.setVisibility(View.VISIBLE);
            }
            // When the amount is empty the text becomes just "元", but the row was hidden above, so
            // it is not seen.
            fukuanjineTextView.setText(dataList.get(20) + "元");

            // Reset before the status branches because an earlier render may have disabled button2
            // or shown the evaluation panel.
            button1.setEnabled(true);
            button2.setEnabled(true);
            pingjiaLinear.setVisibility(View.GONE);
            baojiaLinear.setVisibility(View.VISIBLE);
            // One branch per status label that httpData produces. An empty label, from an unknown
            // status code, matches no branch, so the buttons keep their current text and
            // listeners.
            if (dataList.get(22).equals("待签约")) {
                button1.setText("拒绝");
                button2.setText("签约");
                button1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the confirm dialog with clickCZ 0; confirming sends status "7",
                        // which httpData later shows as "已取消1".
                        youceDDClick("拒绝");
                    }
                });
                button2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens the confirm dialog with clickCZ 1; confirming sends status "2",
                        // the "待作业" state.
                        youceDDClick("签约");
                    }
                });
            } else if (dataList.get(22).equals("待作业")) {
                button1.setText("导航");
                button2.setText("联系电话");
                button2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
                button1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youceDDClick("导航");
                    }
                });
            } else if (dataList.get(22).equals("待付款1")) {
                button1.setText("联系电话");
                button2.setText("确认收款");
                button1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
                button2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The "确认收款" button goes through the "支付" action, which opens the payment
                        // dialog rather than the confirm dialog.
                        youceDDClick("支付");
                    }
                });
            } else if (dataList.get(22).equals("待付款2")) {
                button1.setText("联系电话");
                button2.setText("确认收款");
                // Status 4 keeps the confirm-receipt button visible but disabled, so only the
                // phone action can be used.
                button2.setEnabled(false);
                button1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
            } else if (dataList.get(22).equals("待评价")) {
                button1.setText("联系电话");
                // "评价" starts the evaluation screen with request code 10; onActivityResult handles
                // what it returns.
                button2.setText("评价");
                button1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
                button2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youceDDClick("评价");
                    }
                });
            } else if (dataList.get(22).equals("已完成")) {
                // A finished order has no actions, so the bottom bar is hidden and only the
                // evaluation panel may show.
                baojiaLinear.setVisibility(View.GONE);
                if (TextUtils.isEmpty(dataList.get(21))) {
                    pingjiaLinear.setVisibility(View.GONE);
                } else {
                    pingjiaLinear.setVisibility(View.VISIBLE);
                    // org.json getString returns the text "null" for a JSON null value, so that
                    // case shows "暂无" instead of the word null.
                    if (!TextUtils.isEmpty(dataList.get(21)) && !"null".equals(dataList.get(21))) {
                        pingjiaTextView.setText(dataList.get(21));
                    } else {
                        pingjiaTextView.setText("暂无");
                    }
                }
            } else if (dataList.get(22).equals("已取消1")) {
                // Status 7, the state that rejecting produces, hides the bottom bar entirely.
                baojiaLinear.setVisibility(View.GONE);
            } else if (dataList.get(22).equals("已取消2")) {
                button1.setText("联系电话");
                // Status 6, the state that cancelling produces, leaves only the phone action, on
                // button1.
                button2.setVisibility(View.GONE);
                button1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
            }
        }
    };

    //	2、	onCreate方法及点击事件
    @Override
    protected void onCreate(Bundle arg0) {
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        super.onCreate(arg0);
        setContentView(R.layout.activity_nonghudingdanxiangqing);

        new PublicClass();
        // The prefix for photo URLs in handler_suc.
        fuwuqi_url = PublicClass.DHFUWUQI;

        imageLoader = ImageLoader.getInstance();
        // Must run before the first displayImage call, which happens in handler_suc after the
        // fetch.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        Intent intent = getIntent();
        // Either extra may be absent. A missing "ddid" ends up as the text "null" in the detail
        // URL, because httpData joins it with string concatenation.
        chuan_ddid = intent.getStringExtra("ddid");
        chuan_ddzt = intent.getStringExtra("ddzt");

        biaotiText = (TextView) findViewById(R.id.zhaonongjixiangqing_biaotitext);
        biaotiText.setText("订单详情");
        blackImage = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_fanhui);
        blackImage.setOnClickListener(this);
        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);

        ll_fkfangshi = (LinearLayout) findViewById(R.id.ll_fkfangshi);
        ll_fkjine = (LinearLayout) findViewById(R.id.ll_fkjine);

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

        zuoyexuqiuLinear = (LinearLayout) findViewById(R.id.zhaonongjixiangqingnew_zuoyexuqiulinear);
        // These three section visibilities are set only here and never changed elsewhere: the job
        // request section always shows, and the job area and remark sections never do.
        zuoyexuqiuLinear.setVisibility(View.VISIBLE);
        zuoyeleixingTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyeleixing);
        zuoyemianjiTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyemianji);
        zuoyedanjiaTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyedanjia);
        dikuaifenbuTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_dikuaifenbu);
        wanchengshijianTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_wanchengshijian);
        zuoyediquTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyediquxuqiu);
        fukuanfangshiTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_fukuanfangshi);
        fukuanjineTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_fukuanjine);
        pingjiaLinear = (LinearLayout) findViewById(R.id.zhaonongjixiangqingnew_pingjialinear);
        pingjiaTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_pingjiatextview);

        zuoyediquLinear = (LinearLayout) findViewById(R.id.zhaonongjixiangqingnew_zuoyediqulinear);
        zuoyediquLinear.setVisibility(View.GONE);

        beizhuLinear = (LinearLayout) findViewById(R.id.zhaonongjixiangqingnew_beizhulinear);
        beizhuLinear.setVisibility(View.GONE);

        // The bottom buttons get their text and listeners only when handler_suc runs, not here.
        baojiaLinear = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        button1 = (Button) findViewById(R.id.btn_bottom1);
        button2 = (Button) findViewById(R.id.btn_bottom2);
//================================================================================================================================
//2、	收到弹框的点击按钮

        alertLinear = (LinearLayout) findViewById(R.id.dingdan_alertlinearlayout);
        // The dialog root has no case in onClick, so taps on it fall to default and do nothing.
        // The listener makes it clickable, so those taps are consumed instead of reaching the
        // views behind it.
        alertLinear.setOnClickListener(this);
        alertqxImageView = (ImageView) findViewById(R.id.dingdan_alertquxiaoimage);
        alertTextview = (TextView) findViewById(R.id.dingdan_alerttextview);
        alertButton = (Button) findViewById(R.id.dingdan_alertbutton);
        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);
//================================================================================================================================
//3、	确认成交的点击按钮

        alertFKLinear = (LinearLayout) findViewById(R.id.dingdan_alertfklinearlayout);
        alertFKqxImageview = (ImageView) findViewById(R.id.dingdan_alertfkquxiaoimage);
        alertFKdanjiaTextview = (TextView) findViewById(R.id.dingdan_alertfk_danjiatext);
        // Area input for the payment dialog; the watcher below recomputes the payable amount from
        // it.
        alertFKmianjiEdit = (EditText) findViewById(R.id.dingdan_alertfk_mianjiedit);
        alertFKyfjeTextview = (TextView) findViewById(R.id.dingdan_alertfk_yingfujinetext);
        alertFKxianjinLinear = (LinearLayout) findViewById(R.id.dingdan_alertfk_xianjinlinear);
        alertFKxianjinImage = (ImageView) findViewById(R.id.dingdan_alertfk_xianjinimage);
        alertFKweixinLinear = (LinearLayout) findViewById(R.id.dingdan_alertfk_weixinlinear);
        alertFKweixinImage = (ImageView) findViewById(R.id.dingdan_alertfk_weixinimage);
        alertFKzhifubaoLinear = (LinearLayout) findViewById(R.id.dingdan_alertfk_zhifubaolinear);
        alertFKzhifubaoImage = (ImageView) findViewById(R.id.dingdan_alertfk_zhifubaoimage);
        alertFKsjfkEdit = (EditText) findViewById(R.id.dingdan_alertfk_shijifukuanedit);
        qrfkButton = (Button) findViewById(R.id.dingdan_alertfkbutton);
        alertFKqxImageview.setOnClickListener(this);
        alertFKxianjinLinear.setOnClickListener(this);
        alertFKweixinLinear.setOnClickListener(this);
        alertFKzhifubaoLinear.setOnClickListener(this);
        qrfkButton.setOnClickListener(this);
//		添加面积改变的监听器
        alertFKmianjiEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes the payable amount on every edit as unit price times area, rounded to one
            // decimal. For example, unit price "35.0" and area "2.5" give 87.5, shown as "87.5".
            public void afterTextChanged(Editable s) {
                try {
                    // Index 15 is "" when soldUnitPrice was null. Parsing it, or an empty or
                    // partial area such as ".", throws NumberFormatException, and the payable text
                    // is cleared.
                    double a = Double.parseDouble(dataList.get(15));
                    double b = Double.parseDouble(alertFKmianjiEdit.getText().toString());
                    String c = String.format("%.1f", a * b);
                    alertFKyfjeTextview.setText(c);
                } catch (NumberFormatException e) {
                    // 面积或单价不是有效数字时清空应付金额
                    alertFKyfjeTextview.setText("");
                }
            }
        });

//	    5、	程序入口
        if (isNetConnected(this) == false) {
            Toast.makeText(NongHuDingDanXaingQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts the single initial load; later loads only come after a successful request or an
        // evaluation result.
        httpData();
    }

    @Override
    public void onClick(View v) {
        // Handles the back image, both dialogs' controls and the payment option rows; any other
        // view, the dialog root included, reaches default.
        switch (v.getId()) {
            case R.id.zhaonongjixiangqingnew_fanhui:
                // isNeedRefresh is set only by a successful status change, so the caller receives
                // result 11 only if the order changed here.
                if (isNeedRefresh) {
                    setResult(11);
                }
                finish();
                break;
//================================================================================================================================
//3.1	签约拒绝确定取消点击事件

            case R.id.dingdan_alertquxiaoimage:// 点击了弹框的x
                // Closes the confirm dialog without sending anything; clickCZ keeps its value
                // until the next youceDDClick.
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertbutton:
                // clickCZ values map to the status codes that httpData decodes: 0 sends "7"
                // (已取消1), 1 sends "2" (待作业), 2 sends "6" (已取消2), 3 sends "3" (待付款1). Each uses the
                // order id at index 12.
                switch (clickCZ) {
                    case 0:
                        alertLinear.setVisibility(View.GONE);
                        // httpQieHuanZhuangTai1 hides this spinner again at once and shows
                        // LoadingUtil instead, so the spinner only covers the moment before the
                        // call.
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(12), "7");
                        break;
                    case 1:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(12), "2");
                        break;
                    case 2:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(12), "6");
                        break;
                    case 3:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(12), "3");
                        break;
                    case 4:
                        break;
                    case 5:
                        alertLinear.setVisibility(View.GONE);
                        // Deleting shows no inline spinner; deleteOrder shows LoadingUtil itself.
                        deleteOrder(dataList.get(12));
                        break;
                    case 6:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        break;
                    case 7:
                        // ACTION_CALL requires CALL_PHONE. Without the grant it is requested and
                        // the dialog stays open, so the call is placed by tapping again.
                        if (ActivityCompat.checkSelfPermission(NongHuDingDanXaingQingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        // Dials the phone number at index 23, the value the dialog text showed.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(23))));
                        break;
                }
                break;
//================================================================================================================================
//3.2	确认成交的点击事件

            case R.id.dingdan_alertfkquxiaoimage:
                // Closes the payment dialog without a request; the entered area, the amount and
                // fkfsbz stay for the next opening.
                blackView.setVisibility(View.GONE);
                alertFKLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertfk_xianjinlinear:
                // Each option row sets fkfsbz and marks only its own image as selected, so exactly
                // one method appears chosen after any tap.
                fkfsbz = 1;
                alertFKxianjinImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                break;
            case R.id.dingdan_alertfk_weixinlinear:
                fkfsbz = 3;
                alertFKxianjinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                break;
            case R.id.dingdan_alertfk_zhifubaolinear:
                fkfsbz = 2;
                alertFKxianjinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKweixinImage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
                alertFKzhifubaoImage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
                break;
            case R.id.dingdan_alertfkbutton:
                // Only emptiness is checked here. The payable amount sent is whatever the watcher
                // last wrote, which is "" if the area did not parse as a number.
                if (alertFKmianjiEdit.getText().toString().length() == 0) {
                    Toast.makeText(NongHuDingDanXaingQingActivity.this, "请输入作业面积", Toast.LENGTH_LONG).show();
                    return;
                }
                if (alertFKsjfkEdit.getText().toString().length() == 0) {
                    Toast.makeText(NongHuDingDanXaingQingActivity.this, "请输入实际付款金额", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog is hidden before the request; confirmPayment then hides the overlay
                // and shows LoadingUtil.
                alertFKLinear.setVisibility(View.GONE);
                // Sends the order id, the typed actual amount, the computed payable text, the
                // typed area, the method code and the raw unit price at index 15.
                confirmPayment(dataList.get(12), alertFKsjfkEdit.getText().toString(),
                        alertFKyfjeTextview.getText().toString(), alertFKmianjiEdit.getText().toString(), fkfsbz, dataList.get(15));
                break;

            default:
                break;
        }
    }

    //================================================================================================================================
//4、	用传过来的ID去服务器请求数据
    private boolean isNeedRefresh = false;

    /**
     * Shows LoadingUtil on the calling thread, then fetches and parses on a new thread. Every
     * outcome posts to one of the three handlers, so no view is touched off the main thread. The
     * caller must clear dataList first, because this only appends.
     */
    private void httpData() {
        LoadingUtil.show(this);
        new Thread(new Runnable() {
            public void run() {
                // Detail URL is the fixed endpoint with the order id appended directly.
                String path = PublicClass.ORDER_DETAIL_NONGHU + chuan_ddid;
                HttpGetNewRequest http = new HttpGetNewRequest(NongHuDingDanXaingQingActivity.this);
                try {
                    String result = http.httpGetRequest(path);
                    MyLog.e("tag", "结果:" + result);
                    // A null or empty body counts as a load failure, with no server message to
                    // show.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject jsonAllObject = new JSONObject(result);
                    // A missing or null "data" shows the server's "message". If "message" is
                    // absent too, getString throws, and the catch posts handler_null instead.
                    if (!jsonAllObject.has("data") || jsonAllObject.isNull("data")) {
                        Message message = new Message();
                        message.obj = jsonAllObject.getString("message");
                        handler_fail.sendMessage(message);
                        return;
                    }
                    JSONObject jsonDataObject = jsonAllObject.getJSONObject("data");
                    // The order of these adds defines the indexes that other code reads. A
                    // required key missing partway throws JSONException, which leaves dataList
                    // partly filled and posts handler_null.
                    dataList.add(jsonDataObject.getString("photo"));
                    dataList.add(jsonDataObject.getString("farmMachineryBrands")
                            + jsonDataObject.getString("farmMachineryName"));
                    // Stored as a double's text, e.g. 4 becomes "4.0"; handler_suc parses it back
                    // to choose the stars.
                    dataList.add("" + jsonDataObject.getDouble("score"));
                    dataList.add(jsonDataObject.getString("name"));
                    dataList.add(jsonDataObject.getString("sex"));
                    dataList.add("" + jsonDataObject.getInt("experience"));
                    dataList.add(jsonDataObject.getString("cooperatives"));
                    dataList.add("" + jsonDataObject.getDouble("jobWidth"));
                    dataList.add("" + jsonDataObject.getDouble("horsePower"));
                    // A null job ability is stored as "暂无" rather than being skipped, so later
                    // indexes do not shift.
                    if (jsonDataObject.isNull("jobAbility")) {
                        dataList.add("暂无");
                    } else {
                        dataList.add("" + jsonDataObject.getString("jobAbility"));
                    }
                    dataList.add(jsonDataObject.getString("jobArea"));
                    dataList.add(jsonDataObject.getString("remark"));
                    dataList.add("" + jsonDataObject.getString("id"));
                    dataList.add(jsonDataObject.getString("jobType"));

                    // Nullable numbers are stored as "" when null so every later entry keeps its
                    // index; an empty unit price at 15 makes the payment dialog's calculation
                    // clear its result.
                    if (jsonDataObject.isNull("actualOperatingArea")) {
                        dataList.add("");
                    } else {
                        dataList.add("" + jsonDataObject.getDouble("actualOperatingArea"));
                    }
                    if (jsonDataObject.isNull("soldUnitPrice")) {
                        dataList.add("");
                    } else {
                        dataList.add("" + jsonDataObject.getDouble("soldUnitPrice"));
                    }
                    dataList.add(jsonDataObject.getString("areaType"));
                    dataList.add(jsonDataObject.getString("completeTime"));
                    dataList.add(jsonDataObject.getString("operatingArea"));

                    // Payment codes 1, 2 and 3 give the same cash, Alipay and WeChat meanings as
                    // fkfsbz; any other code stores "" and hides the row.
                    if (jsonDataObject.isNull("paymentMethod")) {
                        dataList.add("");
                    } else {
                        switch (jsonDataObject.getInt("paymentMethod")) {
                            case 1:
                                dataList.add("现金");
                                break;
                            case 2:
                                dataList.add("支付宝");
                                break;
                            case 3:
                                dataList.add("微信");
                                break;
                            default:
                                dataList.add("");
                        }
                    }

                    if (jsonDataObject.isNull("amountReceived")) {
                        dataList.add("");
                    } else {
                        dataList.add("" + jsonDataObject.getDouble("amountReceived"));
                    }
                    // The evaluation is read when the caller passed "已完成" as ddzt or the status is
                    // 8. Otherwise index 21 is "" and the evaluation panel stays hidden.
                    if ("已完成".equals(chuan_ddzt) || jsonDataObject.getInt("status") == 8) {
                        dataList.add(jsonDataObject.getString("evaluate"));
                    } else {
                        dataList.add("");
                    }
                    // Codes 3 and 4 and codes 6 and 7 get labels that differ only by a digit,
                    // because handler_suc compares labels exactly and shows different buttons for
                    // each. An unknown code stores "".
                    switch (jsonDataObject.getInt("status")) {
                        case 1:
                            dataList.add("待签约");
                            break;
                        case 2:
                            dataList.add("待作业");
                            break;
                        case 3:
                            dataList.add("待付款1");
                            break;
                        case 4:
                            dataList.add("待付款2");
                            break;
                        case 5:
                            dataList.add("待评价");
                            break;
                        case 6:
                            dataList.add("已取消2");
                            break;
                        case 7:
                            dataList.add("已取消1");
                            break;
                        case 8:
                            dataList.add("已完成");
                            break;
                        default:
                            dataList.add("");
                    }

                    // The phone number goes last, at index 23, where the phone action and the call
                    // read it.
                    dataList.add(jsonDataObject.getString("mobile"));// 机手的电话
                    // Posted only after all 24 appends, which is what lets handler_suc read every
                    // index without checks.
                    handler_suc.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON error, including a wrong type for getDouble or getInt, ends as the
                    // generic failure message.
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /** 判断网络是否连接 */
    public boolean isNetConnected(Context context) {
        // Returns true only when a context is given and the active network exists, is connected
        // and is available; a null context or no active network gives false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    //12、	点击订单列表项的响应
    public void youceDDClick(String ddzt) {
        // Every action, even the ones that only open a dialog, is refused with a toast while the
        // network is down.
        if (isNetConnected(this) == false) {
            Toast.makeText(NongHuDingDanXaingQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // Opens a new detail screen for the same order. It passes the status label as "ddzt", so
        // "已完成" makes the new screen read the evaluation.
        if (ddzt.equals("订单详情页")) {
            Intent intent = new Intent(NongHuDingDanXaingQingActivity.this, NongHuDingDanXaingQingActivity.class);
            intent.putExtra("ddid", dataList.get(12));
            intent.putExtra("ddzt", dataList.get(22));
            startActivity(intent);
        } else {
            // The overlay is shown first for every action and hidden again by the final else when
            // the action is not recognised.
            blackView.setVisibility(View.VISIBLE);
            if (ddzt.equals("拒绝")) {
                clickCZ = 0;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否拒绝签约该农机");
                alertButton.setText("拒绝");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
            } else if (ddzt.equals("签约")) {
                clickCZ = 1;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否同意签约该农机");
                alertButton.setText("同意");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
            } else if (ddzt.equals("取消订单")) {
                clickCZ = 2;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要取消该订单");
                alertButton.setText("取消");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
            } else if (ddzt.equals("确认作业")) {
                clickCZ = 3;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要确认作业");
                alertButton.setText("确定");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
            } else if (ddzt.equals("支付")) {
                // Opens the payment dialog rather than the confirm dialog, showing the raw unit
                // price; an empty price shows blank.
                clickCZ = 4;
                alertFKLinear.setVisibility(View.VISIBLE);
                alertFKdanjiaTextview.setText(dataList.get(15));
            } else if (ddzt.equals("删除")) {
                clickCZ = 5;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要删除该订单");
                alertButton.setText("删除");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
            } else if (ddzt.equals("再次报价")) {
                clickCZ = 6;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要再次预约机手作业");
                alertButton.setText("确定");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
            } else if (ddzt.equals("联系电话")) {
                clickCZ = 7;
                alertLinear.setVisibility(View.VISIBLE);
                // The dialog names the same number that clickCZ 7 dials.
                alertTextview.setText("您是否要拨打" + dataList.get(23));
                alertButton.setText("拨打");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
            } else if (ddzt.equals("评价")) {
                // Request code 10 is the value onActivityResult checks; the order id and the
                // machine name at index 1 go to the evaluation screen.
                Intent intent = new Intent(NongHuDingDanXaingQingActivity.this, PingJiaNongHuOrNongJiActivity.class);
                intent.putExtra("bz", "农机");
                intent.putExtra("name", dataList.get(1));
                intent.putExtra("ddid", dataList.get(12));
                intent.putExtra("type", 1);
                startActivityForResult(intent, 10);
            } else {
                // An action with no branch here leaves no dialog open, so the overlay is removed
                // again.
                blackView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 删除订单 @param Id 订单id *
     */
    private void deleteOrder(String Id) {
        // Shows LoadingUtil and clears the overlay and spinner before the request, so only
        // LoadingUtil shows progress.
        LoadingUtil.show(this);
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            // put only throws for invalid keys or values, so the catch does not change the body
            // that is sent.
            jsonObject.put("id", Id);
            jsonObject.put("queryType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends a DELETE with the id and queryType "0" as a JSON body.
        OkGoUtils.deleteWithJsonStr(PublicClass.DELETE_ORDER, jsonObject.toString(), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    // Success needs a "code" key equal to 200; the screen then closes with result
                    // 11 so the caller can see that the order is gone.
                    if (object.has("code") && object.getInt("code") == 200) {
                        LoadingUtil.hide();
                        Toast.makeText(NongHuDingDanXaingQingActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        setResult(11);
                        finish();
                    } else {
                        // optString gives "" when "message" is missing, so the failure toast may
                        // be empty.
                        String message = object.optString("message");
                        LoadingUtil.hideFaild(message);
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("操作失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }

    /**
     * 确认付款 @param id 订单id *
     */
    private void confirmPayment(String id, String actualCollection, String amountsPayable, String area, int paymentMethod, String unitPrice) {
        // Sends the payment confirmation as a PUT. On code 200 the record is cleared and reloaded
        // so the new status and amounts render; on any other code LoadingUtil shows the server
        // message.
        LoadingUtil.show(this);
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("actualCollection", actualCollection);
            jsonObject.put("amountsPayable", amountsPayable);
            jsonObject.put("area", area);
            jsonObject.put("id", id);
            // The method code is sent as text, e.g. 3 becomes "3".
            jsonObject.put("paymentMethod", "" + paymentMethod);
            jsonObject.put("unitPrice", unitPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        OkGoUtils.putJsonStr(PublicClass.CONFIRM_PAYMENT, json, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // Clearing before httpData keeps the indexes aligned, because httpData
                        // appends 24 new entries. isNeedRefresh is left as it is here.
                        dataList.clear();
                        httpData();
                    } else {
                        LoadingUtil.hideFaild(message + "");
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("操作失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }

    /** 确定和取消按钮 */

    private void httpQieHuanZhuangTai1(String Id, String status) {
        // Sends a status change as a PUT with the id, the status code as text and queryType "0".
        LoadingUtil.show(this);
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", Id);
            jsonObject.put("status", status);
            jsonObject.put("queryType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        OkGoUtils.putJsonStr(PublicClass.CHANGE_STATUS, json, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // The clear must come before httpData so the new entries start at index 0.
                        dataList.clear();
                        httpData();
                        // A successful change makes the back button return result 11 to the
                        // caller.
                        isNeedRefresh = true;
                    } else {
                        LoadingUtil.hideFaild(message + "");
                    }
                } catch (JSONException e) {
                    LoadingUtil.hideFaild("操作失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 comes from the "评价" action in youceDDClick.
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay that youceDDClick showed before starting the
        // evaluation screen is hidden again.
        if (resultCode == RESULT_CANCELED) {
            // The overlay that youceDDClick showed before starting the evaluation screen is hidden
            // again.
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        }
        // Result 10 marks the order finished by sending status "8" for the id in the "chuan_ddid"
        // extra. Result 11 only reloads the record, clearing it first as httpData requires.
        if (requestCode == 10) {
            if (resultCode == 10) {
                httpQieHuanZhuangTai1(data.getStringExtra("chuan_ddid"), "8");
            } else if (resultCode == 11) {
                dataList.clear();
                httpData();
            }
        }
    }

}
