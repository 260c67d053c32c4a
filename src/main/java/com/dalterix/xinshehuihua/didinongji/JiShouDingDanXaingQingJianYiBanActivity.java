/*
 * Shows the details of one accepted order on the operator side and offers actions that depend on
 * its status. Each time the screen resumes, httpData fetches the order named by the "ddid" extra
 * on a worker thread and flattens it into the 16-entry dataList. handler_suc then fills the views
 * and wires the two bottom buttons from the status text at index 12. The buttons go through
 * youceDDClick, which either opens an in-page overlay whose confirm button is handled in onClick,
 * or starts the contract or rating screens. Status changes, quotes and deletions are sent as JSON
 * through OkGoUtils, and a successful status change closes the screen with the new status as its
 * result.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.Manifest;
import android.app.AlertDialog;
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
import com.dalterix.zhihuinongji.PingJiaNongHuOrNongJiActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接手订单详情  status: 1待签约 2已签约 3已评价 4已取消
 */
public class JiShouDingDanXaingQingJianYiBanActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private Button button1, button2;
    private Button alertBJButton, alertButton, qrskButton;              //弹出框的按钮
    /**
     * Set by youceDDClick before the shared confirm overlay opens and read by that overlay's
     * confirm button in onClick: 0 sends status "4", 1 places a call.
     */
    private int clickCZ;    //记录点击的操作:1打电话，0取消订单
    private int clickIndex;
    private ImageView blackImage, imageview, xingImageView, alertqxImageView, alertSKqxImageview, alertBJqxImageview;   //大图片    星图片         弹出框取消图片
    private EditText alertBJEdit;  //弹出框的编辑框
    private LinearLayout jiageLinear, zuoyexuqiuLinear1, zuoyexuqiuLinear2, pingjiaLinear, beizhuLinear, baojiaLinear,
            alertLinear, alertSKLinear, alertBJLinear, alertSKxianjinLinear, alertSKweixinLinear, alertSKzhifubaoLinear, ll_skfangshi, ll_skjine;
    private TextView zzhnameTextView, juliTextView, pingfenTextView, biaotiText, zuoyeleixingTextView, zuoyemianjiTextView,
            zuoyedanjiaTextView, dikuaifenbuTextView, zuoyeshijianTextView, zuoyediquTextView,
            shoukuanfangshiTextView, shoukuanjineTextView, pingjiaTextView, alertTextview,
            alertSKdanjiaTextview, alertSKmianjiTextview, alertSKyfjeTextview, alertSKsjskTextview;      //弹出框文字
    /**
     * Order id taken from the launching intent and appended directly to the detail URL, so a
     * missing extra makes the path end in the text "null".
     */
    private String chuan_ddid;
    private ProgressBar proBar;
    private View blackView;
    /**
     * Order fields filled by httpData at fixed positions: 0 id, 1 grower name, 2 score, 3 job
     * type, 4 area, 5 unit price, 6 plot type, 7 date range, 8 region, 9 payment text, 10 amount,
     * 11 evaluation, 12 status text, 13 mobile, 14 farmWorkId, 15 farmMachineryId. Every reader
     * except the phone dialog indexes it directly, so those paths expect a completed load.
     */
    private List<String> dataList = new ArrayList<String>();
    /**
     * Used for an empty reply body and for any JSON parse failure, including a key missing from
     * "data". It hides the backdrop and spinner before showing the generic server-error toast.
     */
    private Handler handler_null = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            Toast.makeText(JiShouDingDanXaingQingJianYiBanActivity.this, "服务器异常", Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Receives the server's "message" text as msg.obj when the reply has no usable "data" object.
     */
    private Handler handler_fail = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            String str = (String) msg.obj;
            Toast.makeText(JiShouDingDanXaingQingJianYiBanActivity.this, str, Toast.LENGTH_LONG).show();
        }
    };
    /**
     * Runs on the main thread, called directly from the runnable that httpData posts once the
     * fresh 16 entries are in dataList. It rebuilds everything shown from the list, including
     * which bottom buttons exist and what they do.
     */
    private Handler handler_suc = new Handler() {
        public void handleMessage(android.os.Message msg) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
            zzhnameTextView.setText(dataList.get(1));     //姓名
            // The score is floored, so 4.6 becomes 4 and shows the four-star image with the text
            // "4.0"; the decimal part is never displayed. A score below 0, or of 6 and above,
            // matches no case and leaves the image and text as they were.
            int xingInt = (int) Math.floor(Double.parseDouble(dataList.get(2)));  //向下取整函数，列表索引2代表分数
            switch (xingInt) {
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
            zuoyeleixingTextView.setText(dataList.get(3));           //作业类型
            zuoyemianjiTextView.setText(dataList.get(4) + "亩");       //作业面积
            zuoyedanjiaTextView.setText(dataList.get(5) + "元/亩");      //作业单价
            dikuaifenbuTextView.setText(dataList.get(6));              //地块分布
            zuoyeshijianTextView.setText(dataList.get(7));             //作业时间
            zuoyediquTextView.setText(dataList.get(8));                //作业地区
            shoukuanfangshiTextView.setText(dataList.get(9));          //收款方式
            shoukuanjineTextView.setText(dataList.get(10) + "元");       //收款金额

            // httpData stores empty text for an unknown payment code and for a JSON-null amount,
            // so either row is removed rather than showing a bare label or just "元".
            if (TextUtils.isEmpty(dataList.get(9))) {
                ll_skfangshi.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(dataList.get(10))) {
                ll_skjine.setVisibility(View.GONE);
            }
            // Every load re-enables both buttons, hides the evaluation row and shows the quote
            // area. The status branch below then decides text, visibility and listeners.
            button1.setEnabled(true);
            button2.setEnabled(true);
            pingjiaLinear.setVisibility(View.GONE);
            baojiaLinear.setVisibility(View.VISIBLE);
            // Each setOnClickListener call replaces the previous listener, so a reload rewires the
            // buttons instead of stacking handlers. An empty status text, which comes from an
            // unknown status code, matches none of the branches and leaves the buttons as they
            // were.
            if (dataList.get(12).equals("待签约")) {
                button1.setText("取消订单");
                button2.setText("签约");
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("取消订单");
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("签约");
                    }
                });
            } else if (dataList.get(12).equals("已签约")) {
                button1.setText("查看合同");
                button2.setText("评价");
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("查看合同");
                    }
                });
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("评价");
                    }
                });
            } else if (dataList.get(12).equals("已评价")) {
                // INVISIBLE keeps the button's space in the layout, unlike the GONE used for
                // cancelled orders.
                button1.setVisibility(View.INVISIBLE);
                button2.setText("查看合同");
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        youceDDClick("查看合同");
                    }
                });
                // The evaluation row appears only for a non-empty evaluation, and a JSON null,
                // which arrives as the text "null", is shown as "暂无".
                if (TextUtils.isEmpty(dataList.get(11))) {
                    pingjiaLinear.setVisibility(View.GONE);
                } else {
                    pingjiaLinear.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(dataList.get(11)) || "null".equals(dataList.get(11))) {
                        pingjiaTextView.setText("暂无");
                    } else {
                        pingjiaTextView.setText(dataList.get(11));
                    }
                }
            } else if (dataList.get(12).equals("已取消")) {
                button1.setVisibility(View.GONE);
                button2.setVisibility(View.GONE);
            }
        }
    };
    private boolean isNeedRefresh = false;

    @Override
    protected void onCreate(Bundle arg0) {
        // Must run before setContentView installs the content, because Android rejects window
        // features requested after that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 设置标题栏（无） //
        super.onCreate(arg0);
        setContentView(R.layout.activity_jishou_dingdan_xiangqing);
        chuan_ddid = getIntent().getStringExtra("ddid");//得到传来的订单id
        blackImage = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_fanhui);     //返回按钮
        blackImage.setOnClickListener(this);
        proBar = (ProgressBar) findViewById(R.id.probar);
        blackView = (View) findViewById(R.id.blackview);
        ll_skfangshi = (LinearLayout) findViewById(R.id.ll_skfangshi);
        ll_skjine = (LinearLayout) findViewById(R.id.ll_skjine);
        imageview = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_imageview);
        zzhnameTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_xingming);       //名字
        juliTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_juli);
        xingImageView = (ImageView) findViewById(R.id.zhaononghuoxiangqingnew_xingimage);
        pingfenTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_fenshu);
        jiageLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_jiagelinear);
        // The price block, the first requirement block and the remark block are hidden here and
        // never changed later; only the second requirement block is shown.
        jiageLinear.setVisibility(View.GONE);
        zuoyexuqiuLinear1 = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_zuoyexuqiulinear1);
        zuoyexuqiuLinear1.setVisibility(View.GONE);
        zuoyexuqiuLinear2 = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_zuoyexuqiulinear2);
        zuoyexuqiuLinear2.setVisibility(View.VISIBLE);
        zuoyeleixingTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyeleixing2);
        zuoyemianjiTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyemianji2);
        zuoyedanjiaTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyedanjia);
        dikuaifenbuTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_dikuaifenbu2);
        zuoyeshijianTextView = (TextView) findViewById(R.id.tv_zuoyeshijian);
        zuoyediquTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_zuoyediquxuqiu);
        shoukuanfangshiTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_shoukuanfangshi);
        shoukuanjineTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_shoukuanjine);
        pingjiaLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_pingjialinear);
        pingjiaTextView = (TextView) findViewById(R.id.zhaononghuoxiangqingnew_pingjiatextview);
        beizhuLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_beizhulinear);
        beizhuLinear.setVisibility(View.GONE);
        baojiaLinear = (LinearLayout) findViewById(R.id.zhaononghuoxiangqingnew_baojialinear);
        //得到页面下方按钮
        button1 = (Button) findViewById(R.id.btn_bottom1);
        button2 = (Button) findViewById(R.id.btn_bottom2);

        //拨打电话
        findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only once details are loaded up to the mobile number at
                // index 13.
                if (dataList.size() > 13) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JiShouDingDanXaingQingJianYiBanActivity.this);
                    builder.setIcon(android.R.drawable.ic_dialog_info);
                    builder.setTitle("是否拨打" + dataList.get(13));
                    // Back and outside taps cannot dismiss the dialog, so only its two buttons
                    // close it; the empty negative action only dismisses.
                    builder.setCancelable(false);
                    builder.setPositiveButton("拨打", (dialog, which) -> {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(13)));
                        startActivity(intent);
                    });
                    builder.setNegativeButton("取消", (dialog, which) -> {

                    });
                    builder.create().show();
                }
            }
        });
//		取消订单
        alertLinear = (LinearLayout) findViewById(R.id.dingdan_alertlinearlayout);
        // This id has no case in onClick, so taps on the overlay body are consumed and do nothing.
        alertLinear.setOnClickListener(this);
        alertqxImageView = (ImageView) findViewById(R.id.dingdan_alertquxiaoimage);
        alertTextview = (TextView) findViewById(R.id.dingdan_alerttextview);
        alertButton = (Button) findViewById(R.id.dingdan_alertbutton);
        alertqxImageView.setOnClickListener(this);
        alertButton.setOnClickListener(this);
//		收款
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
//		报价
        alertBJLinear = (LinearLayout) findViewById(R.id.dingdan_alertbjlinearlayout);
        alertBJqxImageview = (ImageView) findViewById(R.id.dingdan_alertbjquxiaoimage);
        alertBJEdit = (EditText) findViewById(R.id.dingdan_alertbjjiageedit);
        alertBJButton = (Button) findViewById(R.id.dingdan_alertbjbutton);
        alertBJqxImageview.setOnClickListener(this);
        alertBJButton.setOnClickListener(this);

        // Only warns; onResume still starts the detail load afterwards.
        if (!isNetConnected(JiShouDingDanXaingQingJianYiBanActivity.this)) {
            Toast.makeText(JiShouDingDanXaingQingJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before each reload keeps the fields at indices 0 to 15, because the load
        // appends rather than replaces. onResume also runs on first start, so this is the initial
        // load as well.
        dataList.clear();
        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaononghuoxiangqingnew_fanhui:  //返回按钮
                // Result code 11 is returned only when isNeedRefresh is true; otherwise no result
                // is set here before finishing.
                if (isNeedRefresh) {
                    setResult(11);
                }
                finish();
                break;
//			弹出框确定按钮
            case R.id.dingdan_alertbutton:
                // The order id comes from index 0, so this expects loaded details. Status "4" is
                // the cancelled state in the class header.
                switch (clickCZ) {
                    case 0:
                        alertLinear.setVisibility(View.GONE);
                        proBar.setVisibility(View.VISIBLE);
                        httpQieHuanZhuangTai1(dataList.get(0), "4");
                        break;
                    case 1:
                        // Without the CALL_PHONE grant the click does nothing and the overlay
                        // stays open; with it, ACTION_CALL dials at once.
                        if (ActivityCompat.checkSelfPermission(JiShouDingDanXaingQingJianYiBanActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                        } else {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dataList.get(2)));
                            startActivity(intent);
                        }
                        break;
                }
                break;
            case R.id.dingdan_alertquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertLinear.setVisibility(View.GONE);
                break;
//			取消收款
            case R.id.dingdan_alertskquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertSKLinear.setVisibility(View.GONE);
                break;
//			确认收款
            case R.id.dingdan_alertskbutton:
                alertSKLinear.setVisibility(View.GONE);
                proBar.setVisibility(View.VISIBLE);
                // Confirming receipt sends status "5" for the order at index 0.
                httpQieHuanZhuangTai1(dataList.get(0), "5");
                break;
//			取消报价
            case R.id.dingdan_alertbjquxiaoimage:
                blackView.setVisibility(View.GONE);
                alertBJLinear.setVisibility(View.GONE);
                break;
//			提交报价
            case R.id.dingdan_alertbjbutton:
                // An empty price is rejected with a toast and the overlay stays open; any other
                // text is sent as typed, with no numeric check here.
                if (alertBJEdit.getText().toString().length() == 0) {
                    Toast.makeText(JiShouDingDanXaingQingJianYiBanActivity.this, "请输入价格", Toast.LENGTH_LONG).show();
                    return;
                }
                alertBJLinear.setVisibility(View.GONE);
                // 报价
                httpBaoJia(dataList.get(0), alertBJEdit.getText().toString());
                break;
        }
    }

    /**
     * Posts the typed price as "bids" with the order id and queryType "1" to PRICE_ORDERS. A
     * code-200 reply shows a success message through LoadingUtil and then chains to
     * httpQieHuanZhuangTai1 with status "1", which closes the screen only if that second call also
     * returns 200. Any other code shows the server's message, an unparseable body or a transport
     * error shows a generic failure, and in those cases the screen stays open.
     */
    private void httpBaoJia(final String orderId, String bids) {
        LoadingUtil.show(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bids", bids);
            jsonObject.put("orderId", orderId);
            jsonObject.put("queryType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.normalRequestUpJson(PublicClass.PRICE_ORDERS, JiShouDingDanXaingQingJianYiBanActivity.this, jsonObject.toString(), new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject(response.body());
                    // has("code") guards getInt, so a body without a code counts as failure
                    // instead of throwing.
                    if (jSONObject.has("code") && jSONObject.getInt("code") == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // The id is read again from index 0 of dataList rather than taken from
                        // orderId; in the only shown caller, both come from index 0.
                        httpQieHuanZhuangTai1(dataList.get(0), "1");
                    } else {
                        LoadingUtil.hideFaild(jSONObject.optString("message"));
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
     * Sends a DELETE with the order id in a JSON body. On code 200 it closes the screen with
     * result code 11, the same code the back button returns when isNeedRefresh is set. Failures
     * keep the screen open and show a message.
     */
    private void deleteOrder(String orderId) {
        LoadingUtil.show(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", orderId);
            jsonObject.put("queryType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkGoUtils.deleteWithJsonStr(PublicClass.DELETE_ORDER, jsonObject.toString(), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject jSONObject = null;
                try {
                    jSONObject = new JSONObject(response.body());
                    if (jSONObject.has("code") && jSONObject.getInt("code") == 200) {
                        LoadingUtil.hide();
                        setResult(11);
                        finish();
                    } else {
                        LoadingUtil.hideFaild(jSONObject.optString("message"));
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

    //切换订单状态
    private void httpQieHuanZhuangTai1(final String orderId, final String status) {
        // Sends the new status for the order. On code 200 the screen finishes with RESULT_OK
        // and returns the status as the "status" extra. Otherwise the server message is shown and
        // the screen stays open.
        LoadingUtil.show(this);
        // The activity's own backdrop and spinner are hidden because LoadingUtil shows its own
        // indicator. Callers that made proBar visible just before rely on this to clear it.
        blackView.setVisibility(View.GONE);
        proBar.setVisibility(View.GONE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", orderId);
            jsonObject.put("status", status);
            jsonObject.put("queryType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String param = jsonObject.toString();
        OkGoUtils.putJsonStr(PublicClass.CHANGE_STATUS_JIANYI, param, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    // optInt gives 0 for a missing or non-numeric code, so such replies take the
                    // failure branch.
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    if (code == 200) {
                        LoadingUtil.hide();
                        Intent intent = new Intent();
                        intent.putExtra("status", status);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        LoadingUtil.hideFaild("" + message);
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
    // 只用最近一次 httpData 的回复（评价页回来时 onActivityResult、onResume 都载入，旧的回复丢掉）
    private int loadSeq = 0;
    /**
     * Fetches on a worker thread and only appends to dataList, on the main thread. The screen is
     * updated through the handlers, which were created on the main thread as fields.
     * onActivityResult clears the list before calling this again.
     */
    private void httpData() {
        // loadSeq changes only here. httpData is started from onResume and onActivityResult, and
        // the check at the post also runs on the main thread, so the comparison sees a consistent
        // value. Example: returning from the rating screen with result 11 gives seq 1 from
        // onActivityResult, then seq 2 from onResume. Whenever reply 1 arrives, loadSeq is already
        // 2, so it is dropped and dataList holds one set of 16 entries, not 32.
        final int seq = ++loadSeq;
        new Thread(new Runnable() {
            public void run() {
                String path = PublicClass.ORDER_DETAIL_JISHOU + chuan_ddid;
                try {
                    // The blocking GET runs on this worker thread because Android forbids network
                    // calls on the main thread.
                    String result = new HttpGetNewRequest(JiShouDingDanXaingQingJianYiBanActivity.this).httpGetRequest(path);
                    MyLog.e("tag", "结果:" + result);
                    // A null or empty body leaves nothing to parse and leads to the server-error
                    // toast.
                    if (result == null || result.length() == 0) {
                        handler_null.sendEmptyMessage(0);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing or JSON-null "data" is treated as a refusal, and its "message"
                    // text is shown. If "message" is also absent, getString throws and the catch
                    // shows the generic error instead.
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // 后台线程只填局部的表，dataList 到主线程再改
                    final List<String> newList = new ArrayList<String>();
                    // getInt and getString throw on any absent key, so a reply missing even one
                    // field ends in handler_null; nothing reaches dataList because newList is
                    // local.
                    newList.add(String.valueOf(data.getInt("id")));//索引0为订单id
                    newList.add(data.getString("growersName"));//索引1为农户姓名
                    newList.add(String.valueOf(data.getDouble("growersScore")));//索引2为农户得分
                    newList.add(data.getString("jobType"));//索引3为作业类型
                    // A JSON null in workArea or price reads back as the text "null" and is stored
                    // as "0", so the screen shows "0亩" or "0元/亩".
                    if ("null".equals(data.getString("workArea"))) {
                        newList.add("0");
                    } else {
                        newList.add(String.valueOf(data.getString("workArea")));//索引4为作业面积
                    }
                    if ("null".equals(data.getString("price"))) {//如果价格为null
                        newList.add("0");//索引5为报价
                    } else {
                        newList.add(String.valueOf(data.getString("price")));
                    }
                    newList.add(data.getString("areaType"));//索引6为地块形态
                    String kaishishijian = "";
                    // Only the part before the first space is kept, which drops a time of day. A
                    // value with no space gives an empty side, so if both are missing the row
                    // reads " ~ ".
                    if (data.getString("workStartTime").contains(" ")) {
                        kaishishijian = data.getString("workStartTime").split(" ")[0];
                    }
                    String jieshushijian = "";
                    if (data.getString("workEndTime").contains(" ")) {
                        jieshushijian = data.getString("workEndTime").split(" ")[0];
                    }
                    newList.add(kaishishijian + " ~ " + jieshushijian);//索引7为作业时间
                    newList.add(data.getString("operatingArea"));//索引8为作业地区
                    // Codes "1", "2" and "3" map to the three fixed labels. Anything else,
                    // including a JSON null, gives empty text, which makes handler_suc hide the
                    // payment row.
                    switch (data.getString("paymentMethod")) {//索引9为收款方式
                        case "1":
                            newList.add("现金");
                            break;
                        case "2":
                            newList.add("支付宝");
                            break;
                        case "3":
                            newList.add("微信");
                            break;
                        default:
                            newList.add("");
                            break;
                    }
                    if ("null".equals(data.getString("amountReceived"))) {//索引10为收款金额
                        newList.add("");
                    } else {
                        newList.add(data.getString("amountReceived"));
                    }
                    // The evaluation is read only for status 3, so orders in other states need no
                    // "evaluate" key.
                    if (data.getInt("status") == 3) {//索引11为评价
                        newList.add(data.getString("evaluate"));
                    } else {
                        newList.add("");
                    }
                    // Status codes 1 to 4 become the label text that handler_suc compares. Any
                    // other code gives empty text, which matches none of its branches.
                    switch (data.getInt("status")) {
                        case 1://索引12为订单状态
                            newList.add("待签约");
                            break;
                        case 2:
                            newList.add("已签约");
                            break;
                        case 3:
                            newList.add("已评价");
                            break;
                        case 4:
                            newList.add("已取消");
                            break;
                        default:
                            newList.add("");
                            break;
                    }
                    // Entries 13 to 15 feed the call dialog and the extras for the contract
                    // screen.
                    newList.add(data.getString("growersMobile"));//索引13为手机号码
                    newList.add(data.getString("farmWorkId"));//索引14为farmWorkId
                    newList.add(data.getString("farmMachineryId"));//索引15为farmmachineryid
                    // Posted only after all 16 entries are built, so handler_suc can read any
                    // index from 0 to 15.
                    handler_suc.post(new Runnable() {
                        public void run() {
                            // 又发过请求后，这个旧请求的回复不要
                            if (seq != loadSeq) {
                                return;
                            }
                            dataList.addAll(newList);
                            // handleMessage is called directly rather than the message being sent,
                            // so the views update in the same main-thread step as addAll.
                            handler_suc.handleMessage(handler_suc.obtainMessage(0));
                        }
                    });
                } else {
                    // Sent to handler_fail, which casts msg.obj to String for the toast.
                    Message msg = new Message();
                    msg.obj = jsonObject.getString("message");
                    handler_fail.sendMessage(msg);
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler_null.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED is what a started screen returns when it finishes without setting a
        // result. Here it clears the backdrop that youceDDClick left visible on the rating route.
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay and the progress bar are hidden.
        if (resultCode == RESULT_CANCELED) {
            blackView.setVisibility(View.GONE);
            proBar.setVisibility(View.GONE);
        } else if (requestCode == 10) {//访问评价
            if (resultCode == 10) {//评价成功
                httpQieHuanZhuangTai1(data.getStringExtra("chuan_ddid"), "3");
            } else if (resultCode == 11) {
                dataList.clear();
                httpData();
            }
        }
    }

    //实现判断网络连接的方法
    public boolean isNetConnected(Context context) {
        // Returns false for a null context or when no active network is connected; otherwise the
        // active network's availability decides.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();//得到活跃的网络
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Handles a bottom-button label, compared as an exact string. The backdrop is shown first and
     * hidden again for labels that leave for another screen or match nothing. Cancelling and
     * calling keep it behind the shared confirm overlay. The rating route leaves it visible for
     * onActivityResult to clear.
     */
    public void youceDDClick(String str) {
        if (!isNetConnected(JiShouDingDanXaingQingJianYiBanActivity.this)) {
            Toast.makeText(JiShouDingDanXaingQingJianYiBanActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        blackView.setVisibility(View.VISIBLE);
        if (str.equals("取消订单")) {
            clickCZ = 0;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("确定取消此订单吗");
            alertButton.setText("确定");
            alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
        } else if (str.equals("签约")) {
            blackView.setVisibility(View.GONE);
            Intent intent = new Intent(JiShouDingDanXaingQingJianYiBanActivity.this, HeTongActivity.class);
            // Type 2 opens the contract screen for signing with the order, farm work and machinery
            // ids. It is started without a result, and onResume reloads the details when the user
            // comes back.
            intent.putExtra("type", 2);
            intent.putExtra("orderId", dataList.get(0));//取出订单id (索引0)
            intent.putExtra("farmWorkId", dataList.get(14));//农事id  (索引14)
            intent.putExtra("farmMachineryId", dataList.get(15));//farmMachineryId  (索引15)
            startActivity(intent);
        } else if (str.equals("查看合同")) {
            blackView.setVisibility(View.GONE);
            Intent intent = new Intent(JiShouDingDanXaingQingJianYiBanActivity.this, HeTongActivity.class);
            intent.putExtra("orderId", dataList.get(0));//取出订单id  (索引0)
            // Type 3, with only the order id, is the route used for viewing the contract.
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (str.equals("评价")) {
            Intent intent = new Intent(JiShouDingDanXaingQingJianYiBanActivity.this, PingJiaNongHuOrNongJiActivity.class);
            intent.putExtra("bz", "农户");
            intent.putExtra("name", dataList.get(1));//农户姓名  (索引1)
            intent.putExtra("ddid", dataList.get(0));  //订单id   (索引0)
            intent.putExtra("type", 2);   //用来控制页面字  农户
            // Started for a result under request code 10, which onActivityResult handles.
            startActivityForResult(intent, 10);
        } else if (str.equals("拨打电话")) {
            // Uses the same overlay as cancellation; clickCZ 1 makes its confirm button dial
            // instead of sending status "4".
            clickCZ = 1;
            alertLinear.setVisibility(View.VISIBLE);
            alertTextview.setText("确定拨打" + dataList.get(2) + "吗？");
            alertButton.setText("确定");
            alertButton.setBackgroundResource(R.drawable.button_hongsexin_biankuang_selector);
        } else {
            // An unknown label only undoes the backdrop shown above.
            blackView.setVisibility(View.GONE);
        }
    }

}
