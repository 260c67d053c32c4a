/*
 * Shows a farm-machinery service contract and lets one party sign it with a drawn signature.
 * Contract fields come from a HeTongBean passed in the intent, or from the server when an orderId
 * is given. The intent's type decides which sign button is visible. Signing runs in order: the
 * button opens PaintActivity with request code 100, and onActivityResult passes the saved image
 * file to updatePic. updatePic uploads the file on a worker thread, and a main-thread Handler
 * hands the returned name to qianhetong, which posts the signature and updates the screen.
 * orderId, farmMachineryId, farmWorkId and type are set once in onCreate, and both the load and
 * sign requests read them.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.king.signature.PaintActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.torrolor.other.MyLog;
import com.torrolor.other.UploadImageUtil;
import com.dalterix.bean.HeTongBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class HeTongActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_fuwufang,//合同甲方
            tv_xuqiufang,//合同乙方
            tv_zuoyedidian,//作业地点
            tv_zuoyeleixing,//作业类型
            tv_zuoyemianji,//作业面积
            tv_hetongjiakuan,//合同价款
            tv_jiesuanfangshi,//结算方式
            tv_zuoyeshijian;//作业时间

    private ImageView iv_fuwufang_qianzi, iv_xuqiufang_qianzi;

    private Button btn_fuwufang_qianzi, btn_xuqiufang_qianzi;

    private TextView tv_fuwufang_riqi, tv_xuqiufang_riqi;

    private HeTongBean mHeTongBean;
    /**
     * Signing role: 1 shows the demand-side button, 2 the service-side button, and 3 hides both.
     * qianhetong treats every value other than 1 as the service side.
     */
    private int type = 0;
    /**
     * getStringExtra replaces these initial values, and it gives null when an extra is absent.
     * TextUtils.isEmpty treats that null like an empty string.
     */
    private String orderId = "", farmMachineryId = "", farmWorkId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hetong);
        orderId = getIntent().getStringExtra("orderId");
        farmMachineryId = getIntent().getStringExtra("farmMachineryId");
        farmWorkId = getIntent().getStringExtra("farmWorkId");
        // When the caller passes no type, 3 is used, so the contract opens read-only.
        type = getIntent().getIntExtra("type", 3);
        mHeTongBean = (HeTongBean) getIntent().getSerializableExtra("HeTongBean");
        // initView must run before the branch below, because both branches write into the views it
        // looks up.
        initTile();
        initView();
        // An empty orderId means the contract comes from the passed HeTongBean, whose area and
        // price already carry their units. In that case no signatures or signing dates are shown
        // and the times are shown unchanged; otherwise everything is loaded from the server.
        if (TextUtils.isEmpty(orderId)) {
            tv_fuwufang.setText(mHeTongBean.getPartyA());
            tv_xuqiufang.setText(mHeTongBean.getPartyB());
            tv_zuoyedidian.setText(mHeTongBean.getOperationArea());
            tv_zuoyeleixing.setText(mHeTongBean.getJobType());
            tv_zuoyemianji.setText(mHeTongBean.getArea());
            tv_hetongjiakuan.setText(mHeTongBean.getPrice());
            tv_zuoyeshijian.setText(mHeTongBean.getStartTime() + " ~ " + mHeTongBean.getEndTime());
        } else {
            getHeTongData();
        }
    }

    private void initTile() {
        final TextView biaoti_title = (TextView) findViewById(R.id.biaoti_title);
        TextView biaoti_title_right = (TextView) findViewById(R.id.biaoti_title_right);
        biaoti_title.setText("农机作业服务合同");
        biaoti_title_right.setVisibility(View.GONE);

        ImageView biaoti_titleblack_image = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        biaoti_titleblack_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        tv_fuwufang = (TextView) findViewById(R.id.tv_fuwufang);
        tv_xuqiufang = (TextView) findViewById(R.id.tv_xuqiufang);
        tv_zuoyedidian = (TextView) findViewById(R.id.tv_zuoyedidian);
        tv_zuoyeleixing = (TextView) findViewById(R.id.tv_zuoyeleixing);
        tv_zuoyemianji = (TextView) findViewById(R.id.tv_zuoyemianji);
        tv_hetongjiakuan = (TextView) findViewById(R.id.tv_hetongjiakuan);
        tv_jiesuanfangshi = (TextView) findViewById(R.id.tv_jiesuanfangshi);
        tv_zuoyeshijian = (TextView) findViewById(R.id.tv_zuoyeshijian);

        iv_fuwufang_qianzi = (ImageView) findViewById(R.id.iv_fuwufang_qianzi);
        iv_xuqiufang_qianzi = (ImageView) findViewById(R.id.iv_xuqiufang_qianzi);

        btn_fuwufang_qianzi = (Button) findViewById(R.id.btn_fuwufang_qianzi);
        btn_xuqiufang_qianzi = (Button) findViewById(R.id.btn_xuqiufang_qianzi);

        tv_fuwufang_riqi = (TextView) findViewById(R.id.tv_fuwufang_riqi);
        tv_xuqiufang_riqi = (TextView) findViewById(R.id.tv_xuqiufang_riqi);

        // Any type other than 1, 2 or 3 leaves both buttons as the layout declares them.
        if (type == 1) {//需求方签字
            btn_xuqiufang_qianzi.setVisibility(View.VISIBLE);
            btn_fuwufang_qianzi.setVisibility(View.GONE);
        } else if (type == 2) {//服务方签字
            btn_xuqiufang_qianzi.setVisibility(View.GONE);
            btn_fuwufang_qianzi.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            btn_xuqiufang_qianzi.setVisibility(View.GONE);
            btn_fuwufang_qianzi.setVisibility(View.GONE);
        }
        // Both buttons share one handler. The party that signs comes from type, not from which
        // button was pressed.
        btn_fuwufang_qianzi.setOnClickListener(this);
        btn_xuqiufang_qianzi.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the request in onClick. A cancelled or failed signature screen returns
        // another result code and changes nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("path");
            File file = new File(path);
            updatePic(file);
        }
    }

    /**
     * Loads the contract by appending orderId to the view URL. Only a code of 200 with a non-empty
     * data string fills the views. Unlike the intent path, this path appends the units 亩 and 元/亩,
     * trims times, and shows signatures and dates.
     */
    private void getHeTongData() {
        LoadingUtil.show(HeTongActivity.this);
        HttpParams params = new HttpParams();
        OkGoUtils.normalRequest(PublicClass.CHAKAN_HETONG + orderId, HeTongActivity.this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.optInt("code") == 200) {
                        if ("".equals(jsonObject.optString("data"))) {
                            LoadingUtil.hideSuccess("暂无数据");
                        } else {
                            HeTongBean heTongBean = new Gson().fromJson(jsonObject.optString("data"), HeTongBean.class);
                            tv_fuwufang.setText(heTongBean.getPartyA());
                            tv_xuqiufang.setText(heTongBean.getPartyB());
                            tv_zuoyedidian.setText(heTongBean.getOperationArea());
                            tv_zuoyeleixing.setText(heTongBean.getJobType());
                            tv_zuoyemianji.setText(heTongBean.getArea() + "亩");
                            tv_hetongjiakuan.setText(heTongBean.getPrice() + "元/亩");
                            // A time ending in " 00:00:00" shows only its date part. Any other
                            // time of day is shown in full.
                            tv_zuoyeshijian.setText(heTongBean.getStartTime().replace(" 00:00:00", "") + " ~ " + heTongBean.getEndTime().replace(" 00:00:00", ""));
                            // A null or empty signing date is shown as an empty label.
                            tv_fuwufang_riqi.setText(TextUtils.isEmpty(heTongBean.getTimeA()) ? "" : heTongBean.getTimeA());
                            tv_xuqiufang_riqi.setText(TextUtils.isEmpty(heTongBean.getTimeB()) ? "" : heTongBean.getTimeB());
                            // A signature image is requested only when the server sent a non-empty
                            // URL for that party.
                            if (!TextUtils.isEmpty(heTongBean.getSignA()))
                                Glide.with(HeTongActivity.this).load(heTongBean.getSignA()).into(iv_fuwufang_qianzi);
                            if (!TextUtils.isEmpty(heTongBean.getSignB()))
                                Glide.with(HeTongActivity.this).load(heTongBean.getSignB()).into(iv_xuqiufang_qianzi);

                        }
                    } else {
                        Toast.makeText(HeTongActivity.this, "未请求到合同数据", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch the loading dialog. The message contents are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler_pfail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            LoadingUtil.hideFaild("上传失败,请重新上传");
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler handler_psucc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String obj = (String) msg.obj;
            qianhetong(PublicClass.IMAGE_URL + obj);

            // The signing date label is filled in by qianhetong, once the contract request succeeds.
        }
    };

    /**
     * 图片上传
     */
    private void updatePic(final File file) {
        // The loading dialog opened here is closed either by handler_pfail or by the outcome of
        // qianhetong's request.
        LoadingUtil.show(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String RequestURL = PublicClass.UPLOAD_IMAGE;
                // The upload is a blocking call, so it runs on this worker thread. UI work is
                // handed back through the two handlers.
                String res = UploadImageUtil.uploadFile(file,
                        RequestURL);
                MyLog.e("tag", "res:" + res);
                // This literal is the reply the upload helper gives on failure.
                if (res.equals("重新上传")) {

                    handler_pfail.sendEmptyMessage(2);
                } else {
                    // A reply such as "a,b" splits into two parts, and "b" is forwarded. A reply
                    // with no comma, or with two commas such as "a,b,c", gives a length other than
                    // 2 and is treated as a failure.
                    String imgpath[] = res.split(",");
                    if (imgpath.length == 2) {
                        Message msg = new Message();
                        msg.obj = imgpath[1];
                        handler_psucc.sendMessage(msg);
                    } else {
                        handler_pfail.sendEmptyMessage(2);
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the order ids with the uploaded signature URL. The key is farmWorkSign when type is 1,
     * otherwise farmMachinerySign. On code 200 it hides that party's button, shows the image and
     * stamps today's date. Any other code shows the server's message.
     */
    private void qianhetong(String signPath) {
        LoadingUtil.show(HeTongActivity.this);
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("farmMachineryId", farmMachineryId);
            json.put("farmWorkId", farmWorkId);
            if (type == 1) {//需求方签字
                json.put("farmWorkSign", signPath);
            } else {//服务方签字
                json.put("farmMachinerySign", signPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON built above is posted as the request body to GENERATE_ORDERS.
        OkGoUtils.normalRequestUpJson(PublicClass.GENERATE_ORDERS, HeTongActivity.this, json.toString(), new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    final JSONObject jsonObject = new JSONObject(
                            response.body());
                    // Only code 200 counts as signed. The UI updates below happen after the server
                    // accepts, never before.
                    if (jsonObject.optInt("code") == 200) {
                        if (type == 1) {//需求方签字
                            btn_xuqiufang_qianzi.setVisibility(View.GONE);
                            Glide.with(HeTongActivity.this).load(signPath).into(iv_xuqiufang_qianzi);
                            tv_xuqiufang_riqi.setText("签约日期：" + getDate());
                        } else {
                            btn_fuwufang_qianzi.setVisibility(View.GONE);//服务方签字
                            Glide.with(HeTongActivity.this).load(signPath).into(iv_fuwufang_qianzi);
                            tv_fuwufang_riqi.setText("签约日期：" + getDate());
                        }
                        LoadingUtil.hideSuccess("签约成功");
                    } else {
                        LoadingUtil.hideFaild(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingUtil.hideFaild("上传失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("上传失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_fuwufang_qianzi://服务方签字
            case R.id.btn_xuqiufang_qianzi://需求方签字
                // Without storage permission, this click only requests it and does not open the
                // signature screen.
                if (PermissionChecker.checkSelfPermission(HeTongActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PermissionChecker.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(HeTongActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                } else {
                    Intent intent = new Intent(HeTongActivity.this, PaintActivity.class);
                    // These extras set up the signature screen: no cropping, and PNG output.
                    intent.putExtra("crop", false);//是否裁剪
                    intent.putExtra("format", "PNG");
                    startActivityForResult(intent, 100);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Months are zero-based in Calendar, hence the +1. Parts are not zero-padded, so March 5 gives
     * year-3-5.
     */
    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        String date = calendar.get(Calendar.YEAR) + "-"
                + (calendar.get(Calendar.MONTH) + 1) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH);
        return date;
    }
}
