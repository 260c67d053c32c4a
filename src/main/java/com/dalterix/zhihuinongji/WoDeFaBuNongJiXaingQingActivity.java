/*
 * Shows the details of one machine, loaded by the id and type extras, and lets the owner toggle
 * its online status or open the add/edit screen with the loaded data. getData fetches the record,
 * stores it in mNongJiXiangQingBean and fills the image, text fields and status button from it.
 * The toggle button reads that stored status and calls shangjiaOrxiajia with the opposite value.
 * On success, shangjiaOrxiajia writes the new status back into the stored bean and relabels the
 * button without fetching again. mType decides which of two endpoint sets both requests use, and
 * mId identifies the record in both.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.bean.NongJiXiangQingBean;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的农机详情
 */
public class WoDeFaBuNongJiXaingQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private View blackView;
    private ImageView blackImage, bianjiImage;
    private Button xiaxianButton;
    private ProgressBar proBar;
    private ImageView imageview;
    private TextView pinpaiTextView, mingchengTextView, fukuanTextView, maliTextView, zuoyenengliTextView, zuoyediquTextView, beizhuTextView;
    /**
     * Null until the first successful detail load; both the status toggle and the edit button read
     * from it.
     */
    private NongJiXiangQingBean mNongJiXiangQingBean;
    /**
     * Appended directly to the detail URL and sent as the "id" field of the status update.
     */
    private String mId = "";
    private int mType = 1;//1:农机，否则使用 JIANYIBAN 接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wodefabunongjixiangqing);
        blackImage = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_fanhui);
        blackImage.setOnClickListener(this);
        bianjiImage = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_bianji);
        bianjiImage.setOnClickListener(this);
        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        imageview = (ImageView) findViewById(R.id.zhaonongjixiangqingnew_imageview);
        pinpaiTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_pinpai);
        mingchengTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_mingcheng);
        fukuanTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_fukuan);
        maliTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_mali);
        zuoyenengliTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyenengli);
        zuoyediquTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_zuoyediqu);
        beizhuTextView = (TextView) findViewById(R.id.zhaonongjixiangqingnew_beizhutextview);
        xiaxianButton = (Button) findViewById(R.id.zhaonongjixiangqingnew_xiaxianbutton);
        xiaxianButton.setOnClickListener(this);
        // type falls back to 1, the machine interface. The detail is loaded here and again when
        // the screen is returned to.
        mType = getIntent().getIntExtra("type", 1);
        mId = getIntent().getStringExtra("id");
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhaonongjixiangqingnew_fanhui:
                finish();
                break;
            case R.id.zhaonongjixiangqingnew_xiaxianbutton:
                // 详情尚未加载时无法切换状态
                if (mNongJiXiangQingBean == null) {
                    break;
                }
                int status;
                // Status "0" is sent as 1 and any other value as 0, so "1" goes to 0 and "0" goes
                // to 1.
                if (mNongJiXiangQingBean.getStatus().equals("0")) {
                    status = 1;
                } else {
                    status = 0;
                }
                shangjiaOrxiajia(status);
                break;
            case R.id.zhaonongjixiangqingnew_bianji:
                Intent intent = new Intent(this, JiShouTianJiaNongJiActivity.class);
                intent.putExtra("type", mType);
                // The whole loaded detail is passed to the edit screen as one JSON string under
                // "bean", together with the type.
                intent.putExtra("bean", new Gson().toJson(mNongJiXiangQingBean));
                startActivity(intent);
                break;
        }
    }

    /**
     * The URL is the base path with mId appended. On code 200 with non-empty data, the response is
     * parsed into the bean and every view is filled; a non-200 code shows the "no data" failure
     * text. Any exception thrown while parsing or filling views is caught and shown as a toast.
     * LoadingUtil.hide runs after the try/catch on every success path.
     */
    private void getData() {
        String url;
        if (mType == 1) {
            url = PublicClass.NONGJI_XIANGQING + mId;
        } else {
            url = PublicClass.NONGJI_XIANGQING_JIANYIBAN + mId;
        }
        OkGoUtils.normalRequestGet(url, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        String data = jsonObject.optString("data");
                        if (!TextUtils.isEmpty(data)) {
                            mNongJiXiangQingBean = new Gson().fromJson(data, NongJiXiangQingBean.class);
                            // The photo path is appended to IMAGE_URL. When loading fails, Glide
                            // shows the zhanweitu drawable instead.
                            Glide.with(WoDeFaBuNongJiXaingQingActivity.this).load(PublicClass.IMAGE_URL + mNongJiXiangQingBean.getPhoto()).
                                    error(R.drawable.zhanweitu).fitCenter().into(imageview);
                            pinpaiTextView.setText(mNongJiXiangQingBean.getBrands());
                            mingchengTextView.setText(mNongJiXiangQingBean.getFarmMachineryName());
                            // The width is shown with a metre suffix, so a jobWidth of "2.5" is
                            // displayed as "2.5米".
                            fukuanTextView.setText(mNongJiXiangQingBean.getJobWidth() + "米");
                            maliTextView.setText(mNongJiXiangQingBean.getHorsePower());
                            zuoyenengliTextView.setText(mNongJiXiangQingBean.getJobAbility());
                            zuoyediquTextView.setText(mNongJiXiangQingBean.getJobArea());
                            beizhuTextView.setText(mNongJiXiangQingBean.getRemark());
                            // Uses the same status mapping as shangjiaOrxiajia: "0" gives the
                            // label 下线 and any other value gives 上线.
                            if (mNongJiXiangQingBean.getStatus().equals("0")) {
                                xiaxianButton.setText("下线");
                            } else {
                                xiaxianButton.setText("上线");
                            }
                        }
                    } else {
                        LoadingUtil.hideFaild("暂无数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WoDeFaBuNongJiXaingQingActivity.this, "请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
                }
                LoadingUtil.hide();
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hide();
                Toast.makeText(WoDeFaBuNongJiXaingQingActivity.this, "请求失败,请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Sends a JSON body such as {"id":"15","status":"1"}, with status turned into a string,
     * through putJsonStr. The endpoint is chosen by mType in the same way as getData. On code 200
     * the result is applied locally; any other code shows the server's "message" text.
     */
    private void shangjiaOrxiajia(final int status) {
        LoadingUtil.show(this);
        JSONObject json = new JSONObject();
        try {
            json.put("id", mId);
            json.put("status", status + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = PublicClass.NONGJI_SHANGJIA_XIAJIA;
        if (mType != 1) {
            url = PublicClass.NONGJI_SHANGJIA_XIAJIA_JIANYIBAN;
        }
        OkGoUtils.putJsonStr(url, json.toString(), this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        LoadingUtil.hideSuccess("操作成功");
                        // Storing the new status in the bean means the next tap on the toggle
                        // flips back correctly without reloading the detail.
                        mNongJiXiangQingBean.setStatus(status + "");
                        if (status == 0) {
                            xiaxianButton.setText("下线");
                        } else {
                            xiaxianButton.setText("上线");
                        }
                    } else {
                        LoadingUtil.hideFaild(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    LoadingUtil.hide();
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求错误");
            }
        });
    }
}
