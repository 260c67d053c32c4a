/*
 * Shows one order's detail on the grower side. Each time the screen resumes, it fetches the order
 * by id on a worker thread, flattens the JSON into a 26-slot string list and fills the views and
 * bottom buttons from that list on the main thread. Slot positions tie the loader, the view
 * binder, the button actions and the payment box together, so slots 12 (order id), 15 (unit
 * price), 22 (status label) and 23 (phone) must keep their places. Status changes and payments go
 * out as OkGo JSON PUT calls, and each one reloads the detail when it succeeds. The evaluate
 * screen's result either sets status 3 or triggers a plain reload.
 */
package com.dalterix.xinshehuihua.didinongji;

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
import com.dalterix.zhihuinongji.PingJiaNongHuOrNongJiActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One OnClickListener serves the back arrow, the confirm dialog and the payment box; the bottom
 * buttons get their own listeners on every load.
 */
public class NongHuDingDanXaingQingJianYiBanActivity extends BaseWhiteStatusActivity implements
        android.view.View.OnClickListener {

    // 返回
    private ImageView blackImage;
    private TextView biaotiText;
    // 灰色页面
    private View blackView;
    private ProgressBar proBar;

    // 提示
    private LinearLayout alertLinear;
    private ImageView alertqxImageView;
    private TextView alertTextview;
    private Button alertButton;
    /**
     * Picks the action of the shared confirm button: 0 sends status 4 for the order in slot 12,
     * and 1 dials the number in slot 23. youceDDClick sets it before showing the dialog, and any
     * other value makes the button do nothing.
     */
    private int clickCZ;

    // 付款提示
    private LinearLayout alertFKLinear;
    private ImageView alertFKqxImageview;
    private TextView alertFKdanjiaTextview;
    private EditText alertFKmianjiEdit;
    private TextView alertFKyfjeTextview;
    private LinearLayout alertFKxianjinLinear;
    private ImageView alertFKxianjinImage;
    private LinearLayout alertFKweixinLinear;
    private ImageView alertFKweixinImage;
    private LinearLayout alertFKzhifubaoLinear;
    private ImageView alertFKzhifubaoImage;
    private EditText alertFKsjfkEdit;
    private Button qrfkButton;
    private LinearLayout ll_fkfangshi, ll_fkjine;

    /**
     * Starts at cash. confirmPayment sends the same codes as paymentMethod, and httpData turns
     * them back into labels.
     */
    private int fkfsbz = 1;// 1:现金 2:支付宝 3:微信

    // 机手信息

    private ImageView imageview;// 头像
    private TextView njnameTextView;// 农机名字
    private ImageView xingImageView;
    private TextView pingfenTextView;
    private TextView jishouxingmingTextView;// 姓名
    private TextView xingbieTextView;
    private TextView congyenianxianTextView;
    private TextView suoshuhezuosheTextView;
    private TextView fukuanTextView;
    private TextView maliTextView;
    // 服务信息
    private TextView zuoyenengliTextView;
    private LinearLayout zuoyexuqiuLinear;
    private TextView zuoyeleixingTextView;
    private TextView zuoyemianjiTextView;
    private TextView zuoyedanjiaTextView;
    private TextView dikuaifenbuTextView;
    private TextView wanchengshijianTextView;
    private LinearLayout zuoyediquLinear;
    private TextView zuoyediquTextView;
    private TextView fukuanfangshiTextView;
    private TextView fukuanjineTextView;
    // 评价
    private LinearLayout pingjiaLinear;
    private TextView pingjiaTextView;
    // 备注
    private LinearLayout beizhuLinear;

    // 底部
    private LinearLayout baojiaLinear;
    private Button button1;
    private Button button2;

    /**
     * Server base URL. The detail path and the "statics/" image path are appended to it.
     */
    private String fuwuqi_url;
    /**
     * Order id from the launching intent, used only to build the detail URL; later actions use the
     * id the server returns in slot 12.
     */
    private String chuan_ddid;
    private String chuan_ddzt;

    /**
     * Shared image loader, initialised in onCreate before handler_suc first calls displayImage.
     */
    private ImageLoader imageLoader;
    /**
     * Flattened order detail, one string per slot, in the order httpData appends them. It is
     * changed only on the main thread: cleared before each reload and refilled in one addAll by
     * the load that is still current.
     */
    private List<String> dataList = new ArrayList<String>();
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zhanweitu) // 设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.zhanweitu) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheOnDisk(true) // 设置下载的图片是否缓存在@SDcard中
            .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
            .build(); // 构建完成


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nonghudingdanxiangqing);
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.DHFUWUQI;

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));


        Intent intent = getIntent();
        chuan_ddid = intent.getStringExtra("ddid");
        // ddid goes into the detail URL. ddzt is the list's status label; whether the evaluation
        // is read follows the status in the detail itself.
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
        // The work-requirement block is always shown, while the region and remark blocks below
        // start hidden.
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


        baojiaLinear = (LinearLayout) findViewById(R.id.ll_bottom_btn);
        button1 = (Button) findViewById(R.id.btn_bottom1);
        button2 = (Button) findViewById(R.id.btn_bottom2);


        alertLinear = (LinearLayout) findViewById(R.id.dingdan_alertlinearlayout);
        // Registering a listener makes the dialog body clickable, so taps on it are consumed there
        // instead of reaching the views behind. onClick has no case for its id, so such taps fall
        // to default.
        alertLinear.setOnClickListener(this);
        alertqxImageView = (ImageView) findViewById(R.id.dingdan_alertquxiaoimage);
        alertTextview = (TextView) findViewById(R.id.dingdan_alerttextview);
        alertButton = (Button) findViewById(R.id.dingdan_alertbutton);
        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);

        // 确认付款框
        alertFKLinear = (LinearLayout) findViewById(R.id.dingdan_alertfklinearlayout);
        alertFKqxImageview = (ImageView) findViewById(R.id.dingdan_alertfkquxiaoimage);
        alertFKdanjiaTextview = (TextView) findViewById(R.id.dingdan_alertfk_danjiatext);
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


        alertFKmianjiEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Amount payable is the unit price from slot 15 times the entered area, e.g. price
                // 12.5 and area 3 give 37.5. Both strings go through Double.parseDouble, so they
                // must hold numbers by the time text changes.
                double m = Double.parseDouble(dataList.get(15)) * Double.parseDouble(alertFKmianjiEdit.getText().toString());

                // Rounded to one decimal half-up, e.g. 12.5 × 1.5 = 18.75 shows as "18.8". This
                // text is later sent as amountsPayable.
                String sMianji = String.format("%.1f", m);
                alertFKyfjeTextview.setText(sMianji);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first keeps the binder from ever seeing old slots mixed with new ones. The
        // reload runs on every return to the screen, including after the contract and evaluation
        // screens.
        dataList.clear();
        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaonongjixiangqingnew_fanhui:
                // isNeedRefresh becomes true only after a status change succeeds; result code 11
                // tells the caller to reload its list.
                if (isNeedRefresh) {
                    setResult(11);
                }
                finish();
                break;
            case R.id.dingdan_alertquxiaoimage:
                // Closing the dialog also hides the grey overlay that youceDDClick showed behind
                // it.
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertbutton:
                // Branches on the action chosen in youceDDClick.
                switch (clickCZ) {
                    case 0:
                        alertLinear.setVisibility(View.GONE);
                        // The progress bar shown here is hidden again at the start of
                        // httpQieHuanZhuangTai1, which shows LoadingUtil for the request instead.
                        proBar.setVisibility(View.VISIBLE);
                        // Status "4" comes back as 已取消 on the next load, which hides both bottom
                        // buttons.
                        httpQieHuanZhuangTai1(dataList.get(12), "4");
                        break;
                    case 1:
                        // Without the CALL_PHONE grant the click returns at once with the dialog
                        // still open, because ACTION_CALL needs that permission.
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // Dials slot 23 directly, using the number returned by the last load.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(23))));
                        break;

                    default:
                        break;
                }
                break;

            // 关闭付款框
            case R.id.dingdan_alertfkquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertFKLinear.setVisibility(View.GONE);
                break;

            // 付款方式
            case R.id.dingdan_alertfk_xianjinlinear:
                // Each payment choice sets fkfsbz, turns its own circle green and turns the other
                // two grey, so only the last one tapped shows as selected.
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
                // Checks the area field, then the actual-amount field. Only emptiness is tested,
                // and the text is sent as typed.
                if (alertFKmianjiEdit.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入作业面积", Toast.LENGTH_LONG).show();
                } else if (alertFKsjfkEdit.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入实际付款金额", Toast.LENGTH_LONG).show();
                } else {
                    // Only the payment box is hidden here; on success, confirmPayment's reload
                    // clears the grey overlay.
                    alertFKLinear.setVisibility(View.GONE);
                    // Passes the order id from slot 12, the typed actual amount, the computed
                    // payable text, the typed area, the method code and the unit price from slot
                    // 15.
                    confirmPayment(dataList.get(12),
                            alertFKsjfkEdit.getText().toString(),
                            alertFKyfjeTextview.getText().toString(),
                            alertFKmianjiEdit.getText().toString(),
                            fkfsbz,
                            dataList.get(15));
                }
                break;
            default:
                break;
        }
    }

    // 只用最近一次 httpData 的回复（评价页回来时 onActivityResult、onResume 都载入，旧的回复丢掉）
    private int loadSeq = 0;
    /**
     * Shows the overlay, then fetches and parses the detail on a new thread. A null or empty body
     * and any JSON error go to handler_null, and a body without usable data goes to handler_fail
     * with the server message. A complete parse is posted back to the main thread.
     */
    private void httpData() {
        // Captured per call. A later call raises loadSeq, which makes this request's seq stale, so
        // its result is dropped.
        final int seq = ++loadSeq;

        blackView.setVisibility(View.VISIBLE);
        proBar.setVisibility(View.VISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Detail endpoint keyed by the id passed in from the intent.
                String url = fuwuqi_url + "api/easy/order/growers/detail/" + chuan_ddid;
                try {
                    HttpGetNewRequest httpGetNewRequest = new HttpGetNewRequest(NongHuDingDanXaingQingJianYiBanActivity.this);
                    String result = httpGetNewRequest.httpGetRequest(url);
                    MyLog.e("tag", "结果:" + result);
                    // An empty or missing body counts as a failed request.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or JSON-null data field shows the server's message instead. If
                    // message itself is absent, getString throws and the catch routes to
                    // handler_null.
                    if (!jsonObject.has("data") || jsonObject.isNull("data")) {
                        Message message = new Message();
                        message.obj = jsonObject.getString("message");
                        handler_fail.sendMessage(message);
                        return;
                    }
                    JSONObject object = jsonObject.getJSONObject("data");
                    // 后台线程只填局部的表，dataList 到主线程再改
                    final List<String> newList = new ArrayList<String>();
                    // 头像
                    newList.add(object.getString("photo"));
                    // 农机名称
                    newList.add(object.getString("farmMachineryBrands") + object.getString("farmMachineryName"));

                    // 评分
                    newList.add(object.getDouble("score") + "");
                    // 师傅名称
                    newList.add(object.getString("name"));

                    // 性别
                    newList.add(object.getString("sex"));
                    // 从业年限
                    newList.add(object.getInt("experience") + "");

                    // 所属合作社
                    newList.add(object.getString("cooperatives"));
                    // 幅宽
                    newList.add(object.getDouble("jobWidth") + "");
                    // 马力
                    newList.add(object.getDouble("horsePower") + "");
                    // 作业能力
                    if (object.isNull("jobAbility")) {
                        // Slot 9 falls back to 暂无 when jobAbility is JSON null, so the ability row
                        // never shows the text "null".
                        newList.add("暂无");
                    } else {
                        newList.add(object.getString("jobAbility") + "");
                    }
                    // 作业地区
                    newList.add(object.getString("jobArea"));
                    // 备注
                    newList.add(object.getString("remark"));
                    // 订单ID
                    newList.add(object.getString("id") + "");
                    // 作业种类
                    newList.add(object.getString("jobType"));

                    // 作业面积
                    if (object.isNull("workArea")) {
                        // Slots 14 and 15 become empty strings for null values so that later slots
                        // keep their index. Non-null numbers use Double's text form, e.g. 3
                        // becomes "3.0".
                        newList.add("");
                    } else {
                        newList.add(object.getDouble("workArea") + "");
                    }
                    // 单价
                    if (object.isNull("price")) {
                        newList.add("");
                    } else {
                        newList.add(object.getDouble("price") + "");
                    }

                    // 地块分布
                    newList.add(object.getString("areaType"));
                    // 完成时间
                    String workStartTime = "";
                    // When a time holds a date and a time separated by a space, only the date part
                    // is kept. A value with no space leaves that side empty.
                    if (object.getString("workStartTime").contains(" ")) {
                        workStartTime = object.getString("workStartTime").split(" ")[0];
                    }
                    String workEndTime = "";
                    if (object.getString("workEndTime").contains(" ")) {
                        workEndTime = object.getString("workEndTime").split(" ")[0];
                    }
                    // Slot 17 is "start ~ end"; an empty side leaves just the separator on that
                    // side.
                    newList.add(workStartTime + " ~ " + workEndTime);
                    // 作业地区
                    newList.add(object.getString("operatingArea"));
                    // 付款方式
                    if (object.isNull("paymentMethod")) {
                        newList.add("");
                    } else {
                        // Codes 1 to 3 are the same codes fkfsbz sends. Any other code gives an
                        // empty label, and the binder then hides the payment-method row.
                        switch (object.getInt("paymentMethod")) {
                            case 1:
                                newList.add("现金");
                                break;
                            case 2:
                                newList.add("支付宝");
                                break;
                            case 3:
                                newList.add("微信");
                                break;
                            default:
                                newList.add("");
                                break;
                        }
                    }
                    // 付款所得
                    if (object.isNull("amountReceived")) {
                        // Slot 20 is the amount received, empty when null so that the binder hides
                        // its row.
                        newList.add("");
                    } else {
                        newList.add(object.getDouble("amountReceived") + "");
                    }

                    // 评价内容

                    if (object.getInt("status") == 3) {
                        // The evaluation is read only for status 3 (已评价). Other orders get an
                        // empty placeholder so index 21 stays aligned.
                        newList.add(object.getString("evaluate"));
                    } else {
                        newList.add("");
                    }

                    // 订单状态
                    switch (object.getInt("status")) {
                        case 1:
                            newList.add("待签约");// 待签约
                            break;
                        case 2:
                            newList.add("已签约");// 已签约
                            break;
                        case 3:
                            newList.add("已评价");// 已评价
                            break;
                        case 4:
                            newList.add("已取消");// 已取消
                            break;
                        default:
                            newList.add("");
                            break;
                    }

                    // 电话
                    newList.add(object.getString("mobile"));
                    //师傅编号
                    newList.add(object.getString("farmWorkId"));
                    //农机编号
                    newList.add(object.getString("farmMachineryId"));

                    // Sent only after all 26 entries are built. A JSONException part way
                    // through drops them, leaves dataList as it is and goes to handler_null.
                    handler_suc.post(new Runnable() {
                        @Override
                        public void run() {
                            // 又发过请求后，这个旧请求的回复不要
                            if (seq != loadSeq) {
                                return;
                            }
                            // The whole list arrives in one step, so the binder only ever sees all
                            // 26 slots from a single response.
                            dataList.addAll(newList);
                            // Calls handleMessage directly inside the posted runnable, so the
                            // views are filled right away on the main thread rather than through a
                            // second queued message.
                            handler_suc.handleMessage(handler_suc.obtainMessage(0));
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();

    }

    /**
     * The handlers are created while the activity is constructed on the main thread, so their code
     * runs there and may touch views. This one clears the overlay and bar and shows a fixed
     * failure toast.
     */
    private Handler handler_null = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(NongHuDingDanXaingQingJianYiBanActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Clears the overlay and bar and shows the server's message carried in msg.obj.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String result = (String) msg.obj;
            Toast.makeText(NongHuDingDanXaingQingJianYiBanActivity.this, result, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Binds the slots of dataList to the views and sets the bottom buttons. It must only run once
     * dataList holds a complete load, because it reads slots 0 to 22 by position.
     */
    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            // The photo slot is a path under the server's statics folder; options show the
            // placeholder for an empty URI or a failed load.
            imageLoader.displayImage(fuwuqi_url + "statics/" + dataList.get(0), imageview, options);
            njnameTextView.setText(dataList.get(1));
            // The score is floored to a whole star count, e.g. 4.7 gives 4, the four-star image
            // and the text "4.0". Values outside 0 to 5 match no case and leave the previous image
            // and text.
            switch ((int) Math.floor((Double.parseDouble(dataList.get(2))))) {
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
            // Width gets 米 and horsepower gets 匹, both in Double form, e.g. "2.0米".
            fukuanTextView.setText(dataList.get(7) + "米");
            maliTextView.setText(dataList.get(8) + "匹");

            zuoyenengliTextView.setText(dataList.get(9));
            zuoyeleixingTextView.setText(dataList.get(13));
            zuoyemianjiTextView.setText(dataList.get(14) + "亩");
            zuoyedanjiaTextView.setText(dataList.get(15) + "元/亩");
            dikuaifenbuTextView.setText(dataList.get(16));
            wanchengshijianTextView.setText(dataList.get(17));
            zuoyediquTextView.setText(dataList.get(18));

            // An empty payment label or amount hides its row. The text is still set, so a hidden
            // amount row would hold just "元".
            if (TextUtils.isEmpty(dataList.get(19))) {
                ll_fkfangshi.setVisibility(View.GONE);
            }
            fukuanfangshiTextView.setText(dataList.get(19));

            if (TextUtils.isEmpty(dataList.get(20))) {
                ll_fkjine.setVisibility(View.GONE);
            }
            fukuanjineTextView.setText(dataList.get(20) + "元");


            // Buttons are re-enabled, and each branch gives them fresh listeners that replace
            // those from the previous load.
            button1.setEnabled(true);
            button2.setEnabled(true);
            pingjiaLinear.setVisibility(View.GONE);
            baojiaLinear.setVisibility(View.VISIBLE);
            // 待签约: the left button cancels and the right one opens the contract for signing.
            if (dataList.get(22).equals("待签约")) {
                button1.setText("取消订单");
                button2.setText("签约");
                // 取消订单
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("取消订单");
                    }
                });
                // 签约
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("签约");
                    }
                });
            } else if (dataList.get(22).equals("已签约")) {
                button1.setText("查看合同");
                button2.setText("评价");
                // 查看合同
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("查看合同");
                    }
                });
                // 评价
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("评价");
                    }
                });
            } else if (dataList.get(22).equals("已评价")) {
                button1.setVisibility(View.INVISIBLE);
                button2.setText("查看合同");
                // 查看合同
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("查看合同");
                    }
                });
                if (TextUtils.isEmpty(dataList.get(21))) {
                    pingjiaLinear.setVisibility(View.GONE);
                } else {
                    pingjiaLinear.setVisibility(View.VISIBLE);
                    // getString on a JSON null yields the text "null", which is shown as 暂无.
                    if (TextUtils.isEmpty(dataList.get(21)) || "null".equals(dataList.get(21))) {
                        pingjiaTextView.setText("暂无");
                    } else {
                        pingjiaTextView.setText(dataList.get(21));
                    }

                }

            } else if (dataList.get(22).equals("已取消")) {
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Set only after a status change succeeds here; the back arrow reads it to return result code
     * 11.
     */
    private boolean isNeedRefresh = false;

    /**
     * 判断是否有网络连接
     */
    public boolean isNetConnected(Context context) {
        // A null context or no active network counts as offline, and an active network must be
        // both available and connected.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable() && mNetworkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * 订单详情点击判断
     */

    public void youceDDClick(String txt) {

        // Maps a bottom-button label to its action after an online check. The overlay goes up
        // first: the sign and contract branches hide it again, the two dialog branches keep it
        // behind the dialog, and onActivityResult clears it when the evaluate screen is cancelled.
        if (!isNetConnected(NongHuDingDanXaingQingJianYiBanActivity.this)) {
            Toast.makeText(NongHuDingDanXaingQingJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        blackView.setVisibility(View.VISIBLE);
        if (txt.equals("取消订单")) {
            // clickCZ 0 makes the shared confirm button send status 4 for this order.
            clickCZ = 0;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("确定取消此订单吗");
            alertButton.setText("确定");
            alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
        }
        // 签约
        else if (txt.equals("签约")) {
            blackView.setVisibility(View.GONE);
            Intent intent = new Intent(NongHuDingDanXaingQingJianYiBanActivity.this, HeTongActivity.class);
            // Signing passes type 1 with the order, worker and machinery ids from slots 12, 24 and
            // 25. Viewing passes type 3 and only the order id.
            intent.putExtra("type", 1);
            intent.putExtra("orderId", dataList.get(12));
            intent.putExtra("farmWorkId", dataList.get(24));
            intent.putExtra("farmMachineryId", dataList.get(25));
            startActivity(intent);

        }
        // 查看合同
        else if (txt.equals("查看合同")) {
            blackView.setVisibility(View.GONE);
            Intent intent = new Intent(NongHuDingDanXaingQingJianYiBanActivity.this, HeTongActivity.class);
            intent.putExtra("orderId", dataList.get(12));
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (txt.equals("评价")) {
            // Request code 10 is matched in onActivityResult. The evaluation screen gets the
            // machine name from slot 1 and the order id from slot 12.
            Intent intent = new Intent(NongHuDingDanXaingQingJianYiBanActivity.this, PingJiaNongHuOrNongJiActivity.class);
            intent.putExtra("bz", "农机");
            intent.putExtra("name", dataList.get(1));
            intent.putExtra("ddid", dataList.get(12));
            intent.putExtra("type", 2);
            startActivityForResult(intent, 10);
        }
        // 拨打电话
        else if (txt.equals("拨打电话")) {
            // The phone dialog shows the number from slot 23, and clickCZ 1 makes the confirm
            // button dial it.
            clickCZ = 1;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("确定拨打" + dataList.get(23) + "吗？");
            alertButton.setText("确定");
            alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
        } else {
            // Any other label just removes the overlay again.
            blackView.setVisibility(View.GONE);
        }
    }


    //删除订单
    private void deleteOrder(String id) {
        LoadingUtil.show(this);
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("queryType", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.deleteWithJsonStr(PublicClass.DELETE_ORDER, object.toString(), this, new onNormalRequestListener() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.has("code") && jsonObject.getInt("code") == 200) {
                        LoadingUtil.hide();
                        Toast.makeText(NongHuDingDanXaingQingJianYiBanActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                        setResult(11);
                        finish();
                    } else {
                        String msg = jsonObject.optString("message");
                        LoadingUtil.hideFaild(msg);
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

    //确认付款
    private void confirmPayment(String orderId, String actualCollection, String amountsPayable, String area, int paymentMethod, String unitPrice) {
        // Sends the payment as a JSON PUT with every value as a string; the method code is turned
        // into text with + "". On code 200 it reloads the detail so that the method and amount
        // rows show the payment; otherwise it shows the server message.
        LoadingUtil.show(this);
        JSONObject object = new JSONObject();
        try {
            object.put("actualCollection", actualCollection);//实收金额
            object.put("amountsPayable", amountsPayable);//应付金额
            object.put("area", area);//作业面积
            object.put("id", orderId);//订单id
            object.put("paymentMethod", paymentMethod + "");//付款方式（1 现金，2  支付宝，3 微信
            object.put("unitPrice", unitPrice);//作业单价
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = object.toString();
        OkGoUtils.putJsonStr(PublicClass.CONFIRM_PAYMENT, jsonStr, this, new onNormalRequestListener() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    // optInt gives 0 when code is missing, which takes the failure branch with
                    // whatever message text is present.
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // Clearing before the reload keeps the slot positions aligned, the same as
                        // in onResume.
                        dataList.clear();
                        httpData();
                    } else {
                        LoadingUtil.hideFaild(msg + "");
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


    //切换当前状态
    private void httpQieHuanZhuangTai1(String orderId, final String status) {
        // Replaces the page's own overlay and bar with LoadingUtil for the duration of the
        // request.
        LoadingUtil.show(this);
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        JSONObject object = new JSONObject();
        try {
            object.put("id", orderId);
            // status goes as a string: "4" from the cancel dialog, "3" after an evaluation.
            object.put("status", status);
            object.put("queryType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = object.toString();
        OkGoUtils.putJsonStr(PublicClass.CHANGE_STATUS_JIANYI, jsonStr, this, new onNormalRequestListener() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    int code = object.optInt("code");
                    String msg = object.optString("message");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        dataList.clear();
                        httpData();
                        // Marks the caller's list as out of date, so the back arrow returns result
                        // code 11.
                        isNeedRefresh = true;
                    } else {
                        LoadingUtil.hideFaild(msg + "");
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
        // Only request code 10 from the evaluation screen is handled: result 10 carries the order
        // id and sets status 3, and result 11 just reloads. Any cancel returns early after
        // clearing the page's own indicators.
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay left visible by the evaluate branch is cleared here.
        if (resultCode == RESULT_CANCELED) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        }
        if (requestCode == 10) {
            if (resultCode == 10) {
                // The order id comes back from the evaluation screen under the key chuan_ddid, not
                // from slot 12.
                String orderId = data.getStringExtra("chuan_ddid");
                httpQieHuanZhuangTai1(orderId, "3");
            } else if (resultCode == 11) {
                dataList.clear();
                httpData();
            }
        }
    }
}
