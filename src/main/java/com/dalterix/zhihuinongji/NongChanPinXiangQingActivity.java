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
import com.dalterix.other.HttpGetNewRequest;
import com.dalterix.other.PublicClass;
import com.torrolor.other.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农产品详情：按传来的id请求农产品交易详情，显示名称、价格、起批量、上市时间、发布人和描述，可拨打联系电话
 */
public class NongChanPinXiangQingActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    private TextView biaotiText;
    private ImageView blackImage;
    private ImageView photoImage;
    private TextView mingchengText, xiangqingText;
    private Button lxdhButton;

    private String chuan_id;
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nongchanpinxiangqing);
        CloseActivityClass.activityList.add(this);

        // 列表传的id可能是数字也可能是文字
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
        chuan_id = String.valueOf(id);
        String title = getIntent().getStringExtra("title");

        biaotiText = (TextView) findViewById(R.id.biaoti_title);
        biaotiText.setText(title == null ? "农产品详情" : title + "详情");
        blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
        blackImage.setOnClickListener(this);
        photoImage = (ImageView) findViewById(R.id.nongchanpinxiangqing_image);
        mingchengText = (TextView) findViewById(R.id.nongchanpinxiangqing_mingcheng);
        xiangqingText = (TextView) findViewById(R.id.nongchanpinxiangqing_xiangqing);
        lxdhButton = (Button) findViewById(R.id.nongchanpinxiangqing_lianxidianhua);
        lxdhButton.setOnClickListener(this);

        httpData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.biaoti_titleblack_image:
                finish();
                break;
            case R.id.nongchanpinxiangqing_lianxidianhua:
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
            mobile = youZhi(object.optString("mobile"));
            mingchengText.setText(object.optString("name"));
            // 图片：完整网址直接用，否则取第一张拼图片服务器地址
            String photos = youZhi(object.optString("imgs"));
            if (photos.length() == 0) {
                photos = youZhi(object.optString("photos"));
            }
            if (photos.length() > 0) {
                String first = photos.split(";")[0];
                Glide.with(NongChanPinXiangQingActivity.this).load(first.startsWith("http") ? first : PublicClass.IMAGE_URL + first).into(photoImage);
            }
            String[][] ziduan = {
                    {"单价", "unitPrice"}, {"起批量", "startBatch"}, {"上市时间", "timeToMarket"},
                    {"上市时间", "timeToMark"}, {"发布人", "shopName"}, {"联系电话", "mobile"},
                    {"地址", "address"}, {"商品描述", "desc"}};
            StringBuilder builder = new StringBuilder();
            for (String[] zd : ziduan) {
                String zhi = youZhi(object.optString(zd[1]));
                if (zhi.length() > 0) {
                    builder.append(zd[0]).append(": ").append(zhi).append("\n");
                }
            }
            xiangqingText.setText(builder.toString());
        }
    };

    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(NongChanPinXiangQingActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    /** 空值和"null"都当没有 */
    private String youZhi(String zhi) {
        return (zhi == null || zhi.equals("null")) ? "" : zhi;
    }

    /**
     * 请求农产品交易详情
     */
    private void httpData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = new HttpGetNewRequest(NongChanPinXiangQingActivity.this).httpGetRequest(PublicClass.NONGCHANPINJIOAYI_XIANGQING + chuan_id);
                MyLog.e("tag", "农产品详情:" + result);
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
                        message.obj = jsonObject.optString("msg", "暂无数据");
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
