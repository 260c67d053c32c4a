/*
 * Shows the detail of one order and lets the user act on it according to its status. onCreate
 * reads the order id and a status hint from the Intent, binds the views and, when a network is up,
 * calls httpData. httpData fetches the order on a worker thread, flattens it into dataList by
 * fixed index and posts to handler_suc, which fills the views and wires the two bottom buttons for
 * the status. A button calls youceDDClick, which opens an overlay dialog and records the action in
 * clickCZ; onClick handles the dialog's confirm through httpQieHuanZhuangTai1, httpBaoJia or
 * deleteOrder.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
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

// 接手订单详情
public class JiShouDingDanXaingQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    private ImageView imageview;
    /**
     * Detail text views. handler_suc fills most of them from dataList indices 1 and 3 to 11,
     * appending units such as 亩, 元/亩 and 元 where needed.
     */
    private TextView zzhnameTextView, juliTextView, pingfenTextView, zuoyeleixingTextView,
            zuoyemianjiTextView, zuoyedanjiaTextView, dikuaifenbuTextView,
            wanchengshijianTextView, zuoyediquTextView, shoukuanfangshiTextView,
            shoukuanjineTextView, pingjiaTextView;

    private ImageView blackImage, xingImageView;
    private ImageView alertSKqxImageview, alertqxImageView, alertBJqxImageview;
    /**
     * Three overlay dialogs share blackView as their mask: alertLinear confirms reject, agree,
     * delete and call; alertSKLinear confirms receipt of payment; alertBJLinear takes a new price.
     */
    private LinearLayout alertLinear, alertSKLinear, alertSKxianjinLinear,
            alertSKweixinLinear, alertSKzhifubaoLinear, alertBJLinear;

    private TextView alertTextview, alertSKdanjiaTextview, alertSKmianjiTextview,
            alertSKyfjeTextview, alertSKsjskTextview;

    /**
     * button1 and button2 are the bottom action buttons; handler_suc sets their text, enabled
     * state, visibility and click listeners on every load from the status label at dataList index
     * 12.
     */
    private Button button1, button2, alertButton, qrskButton, alertBJButton;
    /**
     * handler_suc hides baojiaLinear only for 已完成, and pingjiaLinear is shown only in that case.
     */
    private LinearLayout jiageLinear, beizhuLinear, baojiaLinear, pingjiaLinear;

    /**
     * blackView is the mask behind the dialogs: youceDDClick shows it, and the handlers, the
     * dialog close images, httpQieHuanZhuangTai1 and deleteOrder hide it.
     */
    private View blackView;
    private ProgressBar proBar;
    private LinearLayout zuoyexuqiuLinear1, zuoyexuqiuLinear2,ll_skfangshi,ll_skjine;
    private EditText alertBJEdit;

    private TextView biaotiText;
    /**
     * Fixed layout filled by httpData: 0 id, 1 grower name, 2 score, 3 job type, 4 actual area, 5
     * unit price, 6 plot distribution, 7 completion time, 8 area requirement, 9 payment method
     * label, 10 amount received, 11 evaluation, 12 status label, 13 grower phone. httpData only
     * appends, so the list must be cleared before every reload or the indices would point at the
     * previous load.
     */
    private List<String> dataList = new ArrayList<>();

    /**
     * chuan_ddzt comes from the "ddzt" extra. Together with status 8 it decides only whether the
     * evaluation (index 11) is read from the response.
     */
    private String chuan_ddzt, chuan_ddid;
    /**
     * clickCZ records which action youceDDClick opened the shared alertLinear dialog for; the
     * dingdan_alertbutton case of onClick reads it: 0 reject, 1 agree, 5 delete, 7 call.
     */
    private int clickCZ, clickIndex;
    /**
     * The handlers are built with the no-argument constructor while the activity is created on the
     * main thread, so handleMessage runs there; the worker thread in httpData posts to them
     * instead of touching views. handler_null reports a null or empty response body.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(JiShouDingDanXaingQingActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * msg.obj carries the server's message text when the response holds no usable data object.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String errorText = (String) msg.obj;
            Toast.makeText(JiShouDingDanXaingQingActivity.this, errorText, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Posted only after httpData has appended all fourteen entries, so indices 0 to 13 exist when
     * it runs.
     */
    private Handler handler_suc = new Handler() {

        // This success path, handler_null, which also reports parse errors, and handler_fail hide
        // blackView and proBar.
        public void handleMessage(Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);

            // 赋值数据
            zzhnameTextView.setText(dataList.get(1));
            // 星级
            double xingdouble = Double.parseDouble(dataList.get(2));
            // The score is floored, e.g. 3.7 becomes 3 and shows wuxing3 with the text "3.0", so
            // the text gives the whole-star value, not the exact score. A value below 0 or from 6
            // up matches no case and leaves the image and text as they were.
            int x = (int) Math.floor(xingdouble);
            switch (x) {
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

            // Indices 4 and 5 hold "0" when the server sent null, so an unset area reads "0亩" and
            // an unset price "0元/亩".
            zuoyeleixingTextView.setText(dataList.get(3));
            zuoyemianjiTextView.setText(dataList.get(4) + "亩");
            zuoyedanjiaTextView.setText(dataList.get(5) + "元/亩");
            dikuaifenbuTextView.setText(dataList.get(6));
            wanchengshijianTextView.setText(dataList.get(7));
            zuoyediquTextView.setText(dataList.get(8));
            shoukuanfangshiTextView.setText(dataList.get(9));
            // Index 10 is empty for a null amount, which would show just "元"; the row is hidden
            // just below in that case.
            shoukuanjineTextView.setText(dataList.get(10) + "元");

            // Index 9 is empty when paymentMethod is not 1, 2 or 3. These rows are never made
            // visible again in this class, so once hidden they stay hidden for later reloads of
            // the same screen.
            if (TextUtils.isEmpty(dataList.get(9))) {
                ll_skfangshi.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(dataList.get(10))) {
                ll_skjine.setVisibility(View.GONE);
            }

            // Resets buttons and panels before the status branches, because a reload after a
            // status change reuses the same views; each branch then overrides only what it needs.
            button1.setEnabled(true);
            button2.setEnabled(true);
            button2.setVisibility(View.VISIBLE);
            pingjiaLinear.setVisibility(View.GONE);
            baojiaLinear.setVisibility(View.VISIBLE);

            // 订单状态 1-待签约，2-待作业，3-待收款一，4-待收款二，5-待评价，6-已取消二，7-已取消一，8-已完成
            if (dataList.get(12).equals("待签约")) {
                // The branches compare the labels written by httpData's status switch, not raw
                // codes; e.g. status 4 gives "待收款2". An empty label from an unknown code matches
                // no branch and keeps the defaults above. Reject confirms with clickCZ 0, which
                // sets status 7; agree uses clickCZ 1 and sets status 2.
                button1.setText("拒绝");
                button2.setText("同意");
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("拒绝");
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("确定");
                    }
                });
            } else if (dataList.get(12).equals("待作业")) {
                // 导航 only passes "导航" to youceDDClick, which hides the mask again and does nothing
                // more.
                button1.setText("导航");
                button2.setText("联系电话");
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("导航");
                    }
                });
            } else if (dataList.get(12).equals("待收款1")) {
                // In 待收款1 receipt cannot be confirmed yet, so button2 is disabled; in 待收款2 it
                // opens the receipt dialog, whose confirm sets status 5.
                button1.setText("联系电话");
                button2.setText("确认收款");
                button2.setEnabled(false);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
            } else if (dataList.get(12).equals("待收款2")) {
                button1.setText("联系电话");
                button2.setText("确认收款");
                button2.setEnabled(true);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("确认收款");
                    }
                });
            } else if (dataList.get(12).equals("待评价")) {
                // 评价 opens the rating screen with request code 10, and onActivityResult handles
                // what it returns.
                button1.setText("联系电话");
                button2.setText("评价");
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("联系电话");
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("评价");
                    }
                });
            } else if (dataList.get(12).equals("已完成")) {
                // This branch sets no button text or listener; it only hides baojiaLinear and
                // decides the evaluation panel.
                baojiaLinear.setVisibility(View.GONE);
                // The evaluation panel shows only when index 11 is non-empty. That happens when the
                // order was opened with ddzt "已完成" or has status 8. A literal "null" from the
                // server is shown as "暂无".
                if (TextUtils.isEmpty(dataList.get(11))) {
                    pingjiaLinear.setVisibility(View.GONE);
                } else {
                    pingjiaLinear.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(dataList.get(11))&&!"null".equals(dataList.get(11))){
                        pingjiaTextView.setText(dataList.get(11));
                    }else {
                        pingjiaTextView.setText("暂无");
                    }

                }
            } else if (dataList.get(12).equals("已取消1")) {
                // Both cancelled states offer only a new quote: button2 is hidden, and the quote
                // dialog's confirm calls httpBaoJia, which on success sets status 1.
                button1.setText("再次报价");
                button2.setVisibility(View.GONE);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("再次报价");
                    }
                });
            } else if (dataList.get(12).equals("已取消2")) {
                button1.setText("再次报价");
                button2.setVisibility(View.GONE);
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        youceDDClick("再次报价");
                    }
                });
            }
        }
    };

    /**
     * Set after a successful status change; the back image then returns result 11 so the caller
     * can reload. deleteOrder returns 11 on its own.
     */
    private boolean isNeedRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added to the window, so it
        // precedes super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_jishou_dingdan_xiangqing);

        Intent intent = getIntent();
        // ddid is appended to the detail URL in httpData; ddzt only affects whether the evaluation
        // is read.
        chuan_ddid = intent.getStringExtra("ddid");
        chuan_ddzt = intent.getStringExtra("ddzt");

        blackImage = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_fanhui);
        blackImage.setOnClickListener(this);

        blackView = findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        ll_skfangshi = (LinearLayout) findViewById(R.id.ll_skfangshi);
        ll_skjine = (LinearLayout) findViewById(R.id.ll_skjine);

        imageview = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_imageview);
        zzhnameTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_xingming);
        juliTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_juli);
        xingImageView = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_xingimage);
        pingfenTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_fenshu);
        jiageLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_jiagelinear);
        // The price, first requirement block and remark panels are always hidden here and the
        // second requirement block shown; nothing later in this class changes them.
        jiageLinear.setVisibility(View.GONE);

        zuoyexuqiuLinear1 = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_zuoyexuqiulinear1);
        zuoyexuqiuLinear1.setVisibility(View.GONE);
        zuoyexuqiuLinear2 = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_zuoyexuqiulinear2);
        zuoyexuqiuLinear2.setVisibility(View.VISIBLE);

        zuoyeleixingTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyeleixing2);
        zuoyemianjiTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyemianji2);
        zuoyedanjiaTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyedanjia);
        dikuaifenbuTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_dikuaifenbu2);
        wanchengshijianTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_wanchengshijian);
        zuoyediquTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyediquxuqiu);
        shoukuanfangshiTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_shoukuanfangshi);
        shoukuanjineTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_shoukuanjine);
        pingjiaLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_pingjialinear);
        pingjiaTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_pingjiatextview);
        beizhuLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_beizhulinear);
        beizhuLinear.setVisibility(View.GONE);

        baojiaLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_baojialinear);

        button1 = (Button) findViewById(R.id.btn_bottom1);
        button2 = (Button) findViewById(R.id.btn_bottom2);

        // 控制提醒显示的布局相关信息的赋值
        // 弹出框1（拒绝、同意、删除、拨打）
        alertLinear = (LinearLayout) findViewById(R.id.dingdan_alertlinearlayout);
        // onClick has no case for this id, so a tap on the dialog body falls through the switch
        // without effect.
        alertLinear.setOnClickListener(this);
        alertqxImageView = (ImageView) findViewById(R.id.dingdan_alertquxiaoimage);
        alertTextview = (TextView) findViewById(R.id.dingdan_alerttextview);
        alertButton = (Button) findViewById(R.id.dingdan_alertbutton);
        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);
        // 收款弹出框2（确认收款）
        alertSKLinear = (LinearLayout) findViewById(R.id.dingdan_alertsklinearlayout);
        alertSKqxImageview = (ImageView) findViewById(R.id.dingdan_alertskquxiaoimage);
        alertSKdanjiaTextview = (TextView) findViewById(R.id.dingdan_alertsk_danjiatext);
        alertSKmianjiTextview = (TextView) findViewById(R.id.dingdan_alertsk_mianjitext);
        alertSKyfjeTextview = (TextView) findViewById(R.id.dingdan_alertsk_yingfujinetext);
        alertSKxianjinLinear = (LinearLayout) findViewById(R.id.dingdan_alertsk_xianjinlinear);
        alertSKweixinLinear = (LinearLayout) findViewById(R.id.dingdan_alertsk_weixinlinear);
        alertSKzhifubaoLinear = (LinearLayout) findViewById(R.id.dingdan_alertsk_zhifubaolinear);
        alertSKsjskTextview = (TextView) findViewById(R.id.dingdan_alertsk_shijishoukuantext);
        qrskButton = (Button) findViewById(R.id.dingdan_alertskbutton);
        alertSKqxImageview.setOnClickListener(this);
        qrskButton.setOnClickListener(this);
        // 再次报价-弹出框3（报价）
        alertBJLinear = (LinearLayout) findViewById(R.id.dingdan_alertbjlinearlayout);
        alertBJqxImageview = (ImageView) findViewById(R.id.dingdan_alertbjquxiaoimage);
        alertBJEdit = (EditText) findViewById(R.id.dingdan_alertbjjiageedit);
        alertBJButton = (Button) findViewById(R.id.dingdan_alertbjbutton);
        alertBJqxImageview.setOnClickListener(this);
        alertBJButton.setOnClickListener(this);

        // Offline, only a toast appears: no load is attempted and nothing retries later, so the
        // screen keeps its layout values and the buttons get no listeners.
        if (!isNetConnected(this)) {
            Toast.makeText(JiShouDingDanXaingQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            httpData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaononghuoxiangqingnew_fanhui:
                // isNeedRefresh is true only after a status change succeeded; otherwise the
                // activity finishes with the default result.
                if(isNeedRefresh){
                    setResult(11);
                }
                finish();
                break;
            case R.id.dingdan_alertbutton:
                // clickCZ was set when youceDDClick opened the dialog. Cases 0 and 1 show proBar,
                // but httpQieHuanZhuangTai1 hides it and blackView at once and shows the
                // LoadingUtil dialog instead.
                switch (clickCZ) {
                    case 0:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(0), "7");
                        break;
                    case 1:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(0), "2");
                        break;
                    case 5:
                        alertLinear.setVisibility(View.GONE);
                        // deleteOrder finishes the activity with result 11 on success; on failure
                        // the detail stays open without the dialog.
                        deleteOrder(dataList.get(0));
                        break;
                    // If CALL_PHONE has not been granted, it is requested and the confirm dialog
                    // stays open, so the call is placed by tapping again.
                    case 7:
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                            return;
                        }
                        // Dials index 13, the grower's mobile, with ACTION_CALL; the dialog and
                        // mask are not closed here.
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(13))));
                        break;
                }
                break;
            case R.id.dingdan_alertquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertskquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertSKLinear.setVisibility(View.GONE);
                break;
            case R.id.dingdan_alertskbutton:
                // Confirming receipt moves the order to status 5, which httpData maps to 待评价.
                alertSKLinear.setVisibility(View.GONE);
                proBar.setVisibility(View.VISIBLE);
                httpQieHuanZhuangTai1(dataList.get(0), "5");
                break;
            case R.id.dingdan_alertbjbutton:
                // Only emptiness is checked; any other text is sent as the bid as typed.
                if (alertBJEdit.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入价格", Toast.LENGTH_LONG).show();
                } else {
                    alertBJLinear.setVisibility(View.GONE);
                    httpBaoJia(dataList.get(0),alertBJEdit.getText().toString());
                }
                break;
            case R.id.dingdan_alertbjquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertBJLinear.setVisibility(View.GONE);
                break;
        }
    }

    // 再报价接口
    private void httpBaoJia(final String orderId,final String bids) {
        // Sends bids, orderId and queryType "1" as a JSON body to PRICE_ORDERS. On code 200 it
        // shows success, then calls httpQieHuanZhuangTai1 with status 1 (待签约), which opens its own
        // loading dialog and reloads the detail.
        LoadingUtil.show(this);
        JSONObject json = new JSONObject();
        try {
            json.put("bids",bids);
            json.put("orderId",orderId);
            json.put("queryType","1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.normalRequestUpJson(PublicClass.PRICE_ORDERS, this, json.toString(), new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject sbOB = new JSONObject(response.body());
                    // A missing or non-200 code shows the server's message; a code that is not an
                    // integer makes getInt throw, which lands in the catch and shows 操作失败.
                    if (sbOB.has("code") && sbOB.getInt("code") == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // dataList.get(0) is the same id the onClick caller passed in as orderId.
                        httpQieHuanZhuangTai1(dataList.get(0), "1");
                    } else {
                        LoadingUtil.hideFaild(sbOB.optString("message"));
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

    // 删除订单
    private void deleteOrder(final String orderId) {
        // Hides the mask and proBar, then sends the id and queryType "1" as a JSON body to
        // DELETE_ORDER.
        LoadingUtil.show(this);
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        JSONObject json = new JSONObject();
        try {
            json.put("id",orderId);
            json.put("queryType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.deleteWithJsonStr(PublicClass.DELETE_ORDER, json.toString(), this,
                new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject sbOB = new JSONObject(response.body());
                    if (sbOB.has("code") && sbOB.getInt("code") == 200) {
                        LoadingUtil.hide();
                        // Result 11 tells the caller to refresh its list, as the back image does
                        // after a status change.
                        setResult(11);
                        finish();
                    } else {
                        LoadingUtil.hideFaild(sbOB.optString("message"));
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

    // 切换订单状态
    private void httpQieHuanZhuangTai1(final String orderId, final String status) {
        // Hides the mask and proBar before the request, so the LoadingUtil dialog is the only
        // progress indicator shown.
        LoadingUtil.show(this);
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);

        JSONObject json = new JSONObject();
        try {
            json.put("id", orderId);
            json.put("status", status);
            json.put("queryType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For example, id "42" and status "5" give a body holding id "42", status "5" and
        // queryType "1", sent with PUT to CHANGE_STATUS.
        String params = json.toString();

        OkGoUtils.putJsonStr(PublicClass.CHANGE_STATUS, params, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optInt yields 0 when code is missing or not numeric, so such a response
                    // takes the failure branch; mess + "" passes the message text to hideFaild.
                    int code = jsonObject.optInt("code");
                    String mess = jsonObject.optString("message");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // httpData only appends, so the list is cleared first to keep indices 0 to
                        // 13 for the new load.
                        dataList.clear();

                        httpData();
                        isNeedRefresh = true;
                    } else {
                        LoadingUtil.hideFaild(mess + "");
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
        super.onActivityResult(requestCode, resultCode, data);
        // 评价页没有评价就返回时只收起蒙版；评价成功后订单改为 8 已完成，再重新加载详情
        if (resultCode == RESULT_CANCELED) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            return;
        }
        // Request code 10 is the rating screen started by youceDDClick. Result 10 moves the order
        // to status 8 using the chuan_ddid extra of the returned Intent, which must then be
        // present; result 11 only reloads. Any other result code does nothing and the mask stays
        // up.
        if (requestCode == 10) {
            if (resultCode == 10) {
                httpQieHuanZhuangTai1(data.getStringExtra("chuan_ddid"), "8");
            } else if (resultCode == 11) {
                dataList.clear();
                httpData();
            }
        }
    }

    // 获取接手订单详情数据
    private void httpData() {
        // Runs the blocking GET off the main thread and reports only through the three handlers,
        // since views may be touched only on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = PublicClass.JISHOU_DINGDAN_XIANGQING + chuan_ddid;
                try {
                    HttpGetNewRequest request = new HttpGetNewRequest(JiShouDingDanXaingQingActivity.this);
                    String result = request.httpGetRequest(url);
                    MyLog.e("tag", "结果:" + result);
                    // A null or empty body goes to handler_null, which hides the progress views
                    // and shows 服务器异常.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or JSON-null data object sends the server's message to
                        // handler_fail; if message is missing too, getString throws and
                        // handler_null reports instead.
                        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                            JSONObject jojo = jsonObject.getJSONObject("data");
                            // The adds must stay in this exact order because handler_suc and the
                            // click code read by index. getInt and getString throw JSONException
                            // for a missing key, which ends the parse and reports through
                            // handler_null.
                            dataList.add(jojo.getInt("id") + "");//0  id
                            dataList.add(jojo.getString("growersName"));//1    农户名字
                            // The score is stored as text, e.g. 4.5 becomes "4.5", and handler_suc
                            // parses it back with Double.parseDouble.
                            dataList.add(jojo.getDouble("growersScore") + "");//2  农户星级
                            dataList.add(jojo.getString("jobType"));//3    作业类型
                            // Android's org.json getString returns the text "null" for a JSON
                            // null, hence the string comparison; area and unit price then fall
                            // back to "0".
                            if ("null".equals(jojo.getString("actualOperatingArea"))) {
                                dataList.add("0");
                            } else {
                                dataList.add(jojo.getString("actualOperatingArea") + "");//4 实际作业面积
                            }
                            if ("null".equals(jojo.getString("soldUnitPrice"))) {
                                dataList.add("0");
                            } else {
                                dataList.add(jojo.getString("soldUnitPrice") + "");//5 成交单价
                            }
                            dataList.add(jojo.getString("areaType"));//6 地块分布
                            dataList.add(jojo.getString("completeTime"));//完成时间
                            dataList.add(jojo.getString("operatingArea"));//作业地区需求
                            // getString turns a numeric 1 into "1", so a number or a string both
                            // match; any other value stores "", which hides the payment row in
                            // handler_suc.
                            switch (jojo.getString("paymentMethod")) {// 收款方式
                                case "1":
                                    dataList.add("现金");
                                    break;
                                case "2":
                                    dataList.add("支付宝");
                                    break;
                                case "3":
                                    dataList.add("微信");
                                    break;
                                default:
                                    dataList.add("");
                                    break;
                            }
                            // A null amount stores "" rather than "0", so handler_suc hides the
                            // amount row instead of showing "0元".
                            if ("null".equals(jojo.getString("amountReceived"))) {
                                dataList.add("");// 收款金额
                            } else {
                                dataList.add(jojo.getString("amountReceived"));
                            }
                            // The evaluation is read for orders opened as "已完成" or with status 8.
                            // Every other order stores "" so that index 11 still exists.
                            if ("已完成".equals(chuan_ddzt) || jojo.getInt("status") == 8) {
                                dataList.add(jojo.getString("evaluate"));
                            } else {
                                dataList.add("");
                            }
                            // Produces the labels handler_suc compares against; code 6 maps to
                            // 已取消2 and 7 to 已取消1. An unknown code stores "" so the phone still
                            // lands at index 13.
                            switch (jojo.getInt("status")) { // 订单状态 1，待签约，2，待作业，3，待收款一，4，待收款二，5，待评价，6，已取消二，7，已取消一，8，已完成
                                case 1:
                                    dataList.add("待签约");
                                    break;
                                case 2:
                                    dataList.add("待作业");
                                    break;
                                case 3:
                                    dataList.add("待收款1");
                                    break;
                                case 4:
                                    dataList.add("待收款2");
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
                                    break;
                            }
                            // Index 13 feeds the call prompt in youceDDClick and the tel: URI in
                            // onClick.
                            dataList.add(jojo.getString("growersMobile"));//13 农户手机号
                            handler_suc.sendEmptyMessage(0);
                        } else {
                            Message msg = new Message();
                            msg.obj = jsonObject.getString("message");
                            handler_fail.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is printed and reported through handler_null.
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public boolean isNetConnected(Context context) {
        // Returns true only when the context is non-null and the active network exists, is
        // connected and is available; a null context or no active network returns false.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni != null && ni.isConnected()) {
                return (ni.isAvailable());
            }
        }
        return false;
    }

    // 详情页底部按钮的弹出框和点击处理
    public void youceDDClick(String buttonName) {
        // Offline, only a toast appears and no dialog opens.
        if (!isNetConnected(JiShouDingDanXaingQingActivity.this)) {
            Toast.makeText(JiShouDingDanXaingQingActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        } else {
            // The mask is shown before the branch; 导航 and unrecognised names hide it again at
            // once, and 评价 leaves it up behind the rating screen until onActivityResult or a
            // reload hides it.
            blackView.setVisibility(View.VISIBLE);
            if (buttonName.equals("拒绝")) {
                clickCZ = 0;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否拒绝签约该农户");
                alertButton.setText("拒绝");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
            } else if (buttonName.equals("确定")) {
                clickCZ = 1;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否同意签约该农户");
                alertButton.setText("同意");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
            } else if (buttonName.equals("确认收款")) {
                // The receipt and quote dialogs have their own confirm buttons, handled by view id
                // in onClick, so clickCZ 2 and 6 select nothing in the alertbutton switch.
                clickCZ = 2;
                alertSKLinear.setVisibility(View.VISIBLE);
            } else if (buttonName.equals("删除")) {
                clickCZ = 5;
                alertLinear.setVisibility(View.VISIBLE);
                alertTextview.setText("您是否要删除该订单");
                alertButton.setText("删除");
                alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
            } else if (buttonName.equals("再次报价")) {
                clickCZ = 6;
                alertBJLinear.setVisibility(View.VISIBLE);
            } else if (buttonName.equals("联系电话")) {
                clickCZ = 7;
                alertLinear.setVisibility(View.VISIBLE);
                // The prompt includes the phone number from index 13, the same number the confirm
                // dials.
                alertTextview.setText("您是否要拨打" + dataList.get(13));
                alertButton.setText("拨打");
                alertButton.setBackgroundResource(R.drawable.button_qianlvse_biankuang_selector);
            } else if (buttonName.equals("评价")) {
                // Passes "农户" as bz, the grower name, the order id and type 1, and starts with
                // request code 10 so onActivityResult can recognise the result.
                Intent intent = new Intent(JiShouDingDanXaingQingActivity.this,
                        PingJiaNongHuOrNongJiActivity.class);
                intent.putExtra("bz", "农户");
                intent.putExtra("name", dataList.get(1));
                intent.putExtra("ddid", dataList.get(0));
                intent.putExtra("type", 1);
                startActivityForResult(intent, 10);
            } else if (buttonName.equals("导航")) {
                blackView.setVisibility(View.GONE);
            } else {
                blackView.setVisibility(View.GONE);
            }
        }
    }
}
