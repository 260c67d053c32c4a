package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.other.PublicClass;
import com.torrolor.other.HttpGetRequest;
import com.torrolor.other.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 化肥详情：按列表传来的id请求化肥商品详情，显示价格、店铺和商品信息，可拨打联系电话
 */
public class HuaFeiLieBiaoXiangQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private ImageView photoImage;
    private TextView jiageText, biaotiNeiRongText, xiangqingText;
    private Button lxdhButton;

    private String fuwuqi_url;
    private String chuan_id, chuan_photos;
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huafeiliebiaoxiangqing);
        CloseActivityClass.activityList.add(this);

        fuwuqi_url = PublicClass.DHFUWUQI;
        chuan_id = getIntent().getStringExtra("id");
        chuan_photos = getIntent().getStringExtra("photos"); //多张照片,用;分割

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText("化肥详情");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        photoImage = (ImageView) findViewById(R.id.huafeiliebiaoxiangqing_image);
        jiageText = (TextView) findViewById(R.id.huafeiliebiaoxiangqing_jiage);
        biaotiNeiRongText = (TextView) findViewById(R.id.huafeiliebiaoxiangqing_biaoti);
        xiangqingText = (TextView) findViewById(R.id.huafeiliebiaoxiangqing_xiangqing);
        lxdhButton = (Button) findViewById(R.id.huafeiliebiaoxiangqing_lianxidianhua);
        lxdhButton.setOnClickListener(this);

        // 显示第一张上传了的照片（没传的位置是"0"）
        if (chuan_photos != null) {
            for (String photo : chuan_photos.split(";")) {
                if (photo.length() > 0 && !photo.equals("0")) {
                    Glide.with(this).load(fuwuqi_url + "statics/" + photo).into(photoImage);
                    break;
                }
            }
        }
        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.huafeiliebiaoxiangqing_lianxidianhua:
                if (mobile.length() == 0) {
                    Toast.makeText(this, "没有联系电话", Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
                break;
        }
    }

    private Handler handler_suc = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject object = (JSONObject) msg.obj;
            mobile = object.isNull("mobile") ? "" : object.optString("mobile");
            jiageText.setText("¥" + object.optString("unitPrice"));
            biaotiNeiRongText.setText(object.optString("title", object.optString("name")));
            String[][] ziduan = {
                    {"店铺名称", "shopName"}, {"店铺地址", "shopAddress"}, {"品牌", "brand"},
                    {"产品名称", "name"}, {"规格", "netContent"}, {"含量描述", "contentDescription"},
                    {"适用对象", "applicableObjects"}, {"使用方法", "usage"},
                    {"生产厂家", "manufacturerName"}, {"联系电话", "mobile"}};
            StringBuilder builder = new StringBuilder();
            for (String[] zd : ziduan) {
                String zhi = object.optString(zd[1]);
                if (zhi.length() > 0 && !zhi.equals("null")) {
                    builder.append(zd[0]).append(": ").append(zhi).append("\n");
                }
            }
            xiangqingText.setText(builder.toString());
        }
    };

    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(HuaFeiLieBiaoXiangQingActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * 请求化肥详情
     */
    private void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = fuwuqi_url + "api/commodity/detail/fertilizer/" + chuan_id;
                String result = new HttpGetRequest(HuaFeiLieBiaoXiangQingActivity.this).httpGetRequest(url);
                MyLog.e("tag", "结果:" + result);
                Message message = new Message();
                if (result == null || result.length() == 0) {
                    message.obj = "服务器异常";
                    handler_fail.sendMessage(message);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("code") == 200 && jsonObject.optJSONObject("data") != null) {
                        message.obj = jsonObject.getJSONObject("data");
                        handler_suc.sendMessage(message);
                    } else {
                        message.obj = jsonObject.optString("message", "暂无数据");
                        handler_fail.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.obj = "数据解析错误";
                    handler_fail.sendMessage(message);
                }
            }
        }).start();
    }
}
