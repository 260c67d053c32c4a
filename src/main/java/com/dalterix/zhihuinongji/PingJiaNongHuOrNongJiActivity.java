/*
 * Screen where the user rates the other party of an order with one to five stars and a required
 * text review, then sends the rating to the server. onCreate reads the order id, role label, name
 * and evaluation type from the launching Intent and starts with all five stars unlit. Each star
 * tap in onClick rewrites the shared xingList together with the star images and score text. Submit
 * checks the network, a nonzero score and non-empty text in that order, counts the lit stars and
 * passes them to httpPingJiaZhuangTai. A response with code 200 returns result code 10 carrying
 * the order id and closes the screen; every other outcome only shows a failure message through
 * LoadingUtil.
 */
package com.dalterix.zhihuinongji;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.lzy.okgo.model.Response;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价农户或农机
 */
public class PingJiaNongHuOrNongJiActivity extends BaseWhiteStatusActivity implements View.OnClickListener{

    private ImageView blackImage, xingImage1, xingImage2, xingImage3, xingImage4, xingImage5, imageView;
    private TextView tjTextView, fenshuTextView, textView1, textView2;
    private View blackView;
    private ProgressBar proBar;

    /**
     * Extras copied from the launching Intent: the order id sent as orderId and returned in the
     * result, the role label that picks the icon, title suffix and evaluationType, and the name
     * shown at the top.
     */
    private String chuan_ddid, chuan_bz, chuan_name;
    private EditText pjEdit;

    //点亮五个星星的boolean集合, true：点亮  false：未点亮
    private List<Boolean> xingList = new ArrayList<>();

    //评价类型（1：正常评价 其他：简易版评价）
    private int type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView, so this call has
        // to stay ahead of the layout being set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingjianonghuornongji);

        Intent intent = getIntent();
        chuan_ddid = intent.getStringExtra("ddid");
        chuan_bz = intent.getStringExtra("bz");
        chuan_name = intent.getStringExtra("name");
        // With no "type" extra the screen uses 1, which selects the normal evaluation endpoint in
        // httpPingJiaZhuangTai.
        type = intent.getIntExtra("type", 1);


        blackImage = (ImageView) findViewById(R.id.pingjianonghuornongji_fanhui);
        tjTextView = (TextView) findViewById(R.id.pingjianonghuornongji_tijiao);
        blackImage.setOnClickListener(this);
        tjTextView.setOnClickListener(this);
        blackView = (View) findViewById(R.id.blackview);
        proBar = (ProgressBar) findViewById(R.id.probar);
        imageView = (ImageView) findViewById(R.id.pingjianonghuornongji_imageview);
        textView1 = (TextView) findViewById(R.id.pingjianonghuornongji_text1);
        textView2 = (TextView) findViewById(R.id.pingjianonghuornongji_text2);
        xingImage1 = (ImageView) findViewById(R.id.pingjianonghuornongji_xingimage1);
        xingImage2 = (ImageView) findViewById(R.id.pingjianonghuornongji_xingimage2);
        xingImage3 = (ImageView) findViewById(R.id.pingjianonghuornongji_xingimage3);
        xingImage4 = (ImageView) findViewById(R.id.pingjianonghuornongji_xingimage4);
        xingImage5 = (ImageView) findViewById(R.id.pingjianonghuornongji_xingimage5);
        fenshuTextView = (TextView) findViewById(R.id.pingjianonghuornongji_fenshutext);
        pjEdit = (EditText) findViewById(R.id.pingjianonghuornongji_pingjiaedit);

        xingImage1.setOnClickListener(this);
        xingImage2.setOnClickListener(this);
        xingImage3.setOnClickListener(this);
        xingImage4.setOnClickListener(this);
        xingImage5.setOnClickListener(this);

        textView1.setText(chuan_name);
        textView2.setText(chuan_bz + "评价");
        // Only the exact label 农户 picks the farmer icon; any other label shows the machine icon.
        if (chuan_bz.equals("农户")) {
            imageView.setBackgroundResource(R.drawable.nonghuoicon);
        }
        else {
            imageView.setBackgroundResource(R.drawable.nongjiicon);
        }

        //默认五个星星全无
        xingList.add(false);
        // Index i tracks star i+1, and the star handlers address indices 0 to 4 directly, so the
        // list must hold exactly five entries before any tap.
        xingList.add(false);
        xingList.add(false);
        xingList.add(false);
        xingList.add(false);

    }

    @Override
    public void onClick(View view) {
        // Each star tap keeps the lit stars a prefix: tapping star k when it is lit clears the
        // stars after it, and when it is unlit lights stars 1 to k, while the later ones are
        // already unlit because of the prefix. Either way exactly k stars end lit, matching the
        // score text; for example, with 3 lit, tapping star 1 leaves only star 1 lit and shows
        // 1.0.
        switch (view.getId()) {
            case R.id.pingjianonghuornongji_fanhui: //返回
                finish();
                break;
            case R.id.pingjianonghuornongji_tijiao: //提交评价

                // The network check comes first, so an offline user sees that message even before
                // scoring or typing.
                if (!isNetConnected(PingJiaNongHuOrNongJiActivity.this)) {
                    Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Zero lit stars blocks sending; break leaves the switch without calling the
                // server.
                if (!xingList.contains(true)) {
                    Toast.makeText(this, "请进行评分", Toast.LENGTH_LONG).show();
                    break;
                }

                if (pjEdit.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入评价信息", Toast.LENGTH_LONG).show();
                    break;
                }

                // Since lit stars form a prefix, the count equals the last star tapped: with stars
                // 1 to 4 lit the score sent is "4".
                int xingXingNum = 0; //表示选了几个星星
                for (int i = 0; i < xingList.size(); i++) {
                    if (xingList.get(i)) {
                        xingXingNum++;
                    }
                }
                httpPingJiaZhuangTai(pjEdit.getText().toString(), chuan_ddid, xingXingNum + "");

                break;
            case R.id.pingjianonghuornongji_xingimage1: //1颗的星星

                // When star 1 is already lit, the tap lowers the score to one by clearing stars 2
                // to 5; star 1 itself is never cleared, so once scored the rating cannot return to
                // zero.
                if (xingList.get(0)) {
                    for (int i = 1; i < xingList.size(); i++) { //后面的都置为false
                        xingList.set(i, false);
                    }
                    xingImage2.setBackgroundResource(R.drawable.huiwujiaoxing);
                    xingImage3.setBackgroundResource(R.drawable.huiwujiaoxing);
                    xingImage4.setBackgroundResource(R.drawable.huiwujiaoxing);
                    xingImage5.setBackgroundResource(R.drawable.huiwujiaoxing);
                }
                else {
                    xingList.set(0, true);
                    xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
                }
                fenshuTextView.setText("1.0");
                break;
            case R.id.pingjianonghuornongji_xingimage2: //2颗星星

                // Same pattern with the cut-off at star 2: if lit, stars 3 to 5 are cleared,
                // otherwise stars 1 and 2 are lit.
                if (xingList.get(1)) {
                    for (int i = 2; i < xingList.size(); i++) { //后面的都置为false
                        xingList.set(i, false);
                    }
                    xingImage3.setBackgroundResource(R.drawable.huiwujiaoxing);
                    xingImage4.setBackgroundResource(R.drawable.huiwujiaoxing);
                    xingImage5.setBackgroundResource(R.drawable.huiwujiaoxing);
                }
                else {
                    xingList.set(0, true);
                    xingList.set(1, true);
                    xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage2.setBackgroundResource(R.drawable.huangwujiaoxing);
                }
                fenshuTextView.setText("2.0");
                break;
            case R.id.pingjianonghuornongji_xingimage3: //3颗星星

                if (xingList.get(2)) {
                    for (int i = 3; i < xingList.size(); i++) { //后面的都置为false
                        xingList.set(i, false);
                    }
                    xingImage4.setBackgroundResource(R.drawable.huiwujiaoxing);
                    xingImage5.setBackgroundResource(R.drawable.huiwujiaoxing);
                }
                else {
                    xingList.set(0, true);
                    xingList.set(1, true);
                    xingList.set(2, true);
                    xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage2.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage3.setBackgroundResource(R.drawable.huangwujiaoxing);
                }
                fenshuTextView.setText("3.0");
                break;
            case R.id.pingjianonghuornongji_xingimage4: //4颗星星
                // Only star 5 can lie beyond star 4, so clearing index 4 alone brings the count
                // down to four.
                if (xingList.get(3)) {
                    xingList.set(4, false);
                    xingImage5.setBackgroundResource(R.drawable.huiwujiaoxing);
                }
                else {
                    xingList.set(0, true);
                    xingList.set(1, true);
                    xingList.set(2, true);
                    xingList.set(3, true);
                    xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage2.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage3.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage4.setBackgroundResource(R.drawable.huangwujiaoxing);
                }
                fenshuTextView.setText("4.0");
                break;
            case R.id.pingjianonghuornongji_xingimage5: //5颗星星

                // If star 5 is already lit, all five are lit, so a repeated tap changes nothing
                // but rewrites the 5.0 text.
                if (!xingList.get(4)) {
                    xingList.set(0, true);
                    xingList.set(1, true);
                    xingList.set(2, true);
                    xingList.set(3, true);
                    xingList.set(4, true);
                    xingImage1.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage2.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage3.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage4.setBackgroundResource(R.drawable.huangwujiaoxing);
                    xingImage5.setBackgroundResource(R.drawable.huangwujiaoxing);
                }
                fenshuTextView.setText("5.0");
                break;
        }
    }

    /**
     * @param name       评价的内容
     */
    private void httpPingJiaZhuangTai(String name, String ddid, String xing) {
        // Every callback branch below closes this indicator, through hide on success or hideFaild
        // otherwise.
        LoadingUtil.show(PingJiaNongHuOrNongJiActivity.this);


        JSONObject jsonObject = new JSONObject();
        try {
            // Same split as the icon in onCreate: "1" for the 农户 label, "0" for any other label.
            if (chuan_bz.equals("农户")) {
                jsonObject.put("evaluationType", "1");
            } else {
                jsonObject.put("evaluationType", "0");
            }
            jsonObject.put("orderId", ddid);
            // The score goes out as a string such as "3", not as a JSON number.
            jsonObject.put("score", xing);
            jsonObject.put("content", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url;
        // Type 1 posts to EVALUATE_ORDER; any other value posts to the simplified endpoint.
        if (type == 1) {
            url = PublicClass.EVALUATE_ORDER;
        } else {
            url = PublicClass.EVALUATE_ORDER_JIANYIBAN;
        }


        OkGoUtils.normalRequestUpJson(url, PingJiaNongHuOrNongJiActivity.this, jsonObject.toString(), new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObj = new JSONObject(response.body());
                    // optInt yields 0 when "code" is absent, so such a body takes the failure
                    // branch, where optString yields an empty message if "message" is also absent.
                    if (jsonObj.optInt("code") == 200) {
                        LoadingUtil.hide();
                        Intent intent = new Intent();
                        intent.putExtra("chuan_ddid", chuan_ddid);
                        // Result code 10 with the chuan_ddid extra tells the caller which order
                        // was rated; it reaches the caller only if this screen was started for a
                        // result.
                        PingJiaNongHuOrNongJiActivity.this.setResult(10, intent);
                        finish();
                    } else {
                        String message = jsonObj.optString("message");
                        LoadingUtil.hideFaild(message);
                    }
                } catch (JSONException e) {
                    // Reached when the response body is not valid JSON; the screen stays open so
                    // the user can retry.
                    LoadingUtil.hideFaild("解析错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport or HTTP failures only show a message; the stars and text stay as
                // entered.
                LoadingUtil.hideFaild("请求失败");
            }
        });
    }


    // 检测网络是否连接
    public boolean isNetConnected(Context context) {
        // A null context is treated as no connection.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();
            // Without an active network, or when it is not connected, the method returns false; a
            // connected network must still report isAvailable to count.
            if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
