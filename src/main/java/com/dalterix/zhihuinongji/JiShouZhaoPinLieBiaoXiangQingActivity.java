/*
 * Shows the details of one recruitment record, fetched by id, and lets the user phone its contact.
 * onCreate reads the "id" extra into mId, binds the views, wires the back image and the call
 * button, and then calls httpData. httpData requests the record at a base URL with mId appended;
 * on code 200 with non-empty data, Gson parses the data and the text views are filled. The mobile
 * field links the two paths: httpData sets it after a successful parse and the call button reads
 * it, so a tap before the response arrives only shows the empty-contact toast.
 */
package com.dalterix.zhihuinongji;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.dalterix.bean.JiShouZhaoPinListBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;

import org.json.JSONObject;

public class JiShouZhaoPinLieBiaoXiangQingActivity extends BaseWhiteStatusActivity {

    private ImageView blackImage;
    /**
     * Record id from the launching intent; it is appended unchanged to the detail URL.
     */
    private String mId = "";
    private TextView tv_zhunjiajixing, tv_nianling, tv_xingbie, tv_gongzuoshijian, tv_jialing, tv_gongzuoleixing, tv_zhaopinrenshu,
            tv_lianxiren, tv_xinzidaiyu, tv_gongzuodiqu, tv_lianxidianhua, tv_zhiweimiaoshu;
    private Button btn_call;
    /**
     * Unmasked phone number of the loaded record, kept for dialing while the view shows a masked
     * copy; it stays empty until httpData parses a record.
     */
    private String mobile = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, because a window feature must be
        // requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jishouzhaopinliebiaoxiangqingnew);
        // Read here because httpData, called at the end of onCreate, builds its URL from it.
        mId = getIntent().getStringExtra("id");

        blackImage = findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image only closes this screen and returns no result.
                finish();
            }
        });

        tv_nianling = findViewById(R.id.tv_nianling);
        tv_xingbie = findViewById(R.id.tv_xingbie);
        tv_zhunjiajixing = findViewById(R.id.tv_zhunjiajixing);
        tv_jialing = findViewById(R.id.tv_jialing);
        tv_zhiweimiaoshu = findViewById(R.id.tv_zhiweimiaoshu);
        tv_gongzuoleixing = findViewById(R.id.tv_gongzuoleixing);
        tv_gongzuoshijian = findViewById(R.id.tv_gongzuoshijian);
        tv_zhaopinrenshu = findViewById(R.id.tv_zhaopinrenshu);
        tv_xinzidaiyu = findViewById(R.id.tv_xinzidaiyu);
        tv_gongzuodiqu = findViewById(R.id.tv_gongzuodiqu);
        tv_lianxiren = findViewById(R.id.tv_lianxiren);
        tv_lianxidianhua = findViewById(R.id.tv_lianxidianhua);
        btn_call = findViewById(R.id.btn_call);



        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches a tap before the detail has loaded, or a record whose mobile value is
                // empty.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(JiShouZhaoPinLieBiaoXiangQingActivity.this, "联系方式为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(JiShouZhaoPinLieBiaoXiangQingActivity.this);

                builder.setIcon(android.R.drawable.ic_dialog_info);

                builder.setTitle("是否拨打电话");

                // Not cancelable, so the dialog closes only through one of its two buttons.
                builder.setCancelable(false);

                builder.setPositiveButton("拨打", new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                // ACTION_CALL needs CALL_PHONE at runtime, so it is checked right
                                // before dialing. Without the grant a toast is shown and the
                                // permission is requested, so a later tap can dial.
                                if (ActivityCompat.checkSelfPermission(JiShouZhaoPinLieBiaoXiangQingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                    Toast.makeText(JiShouZhaoPinLieBiaoXiangQingActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
                                    ActivityCompat.requestPermissions(JiShouZhaoPinLieBiaoXiangQingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                    return;
                                }
                                startActivity(intent);
                            }
                        });

                builder.setNegativeButton("取消", new
                        DialogInterface.OnClickListener() {
                            // Does nothing, since pressing the button already dismisses the
                            // dialog.
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.create().show();
            }
        });


        httpData();
    }

    private void httpData() {
        // Every path below ends the loading state with hide or hideFaild, including the error
        // callback and the catch block.
        LoadingUtil.show(JiShouZhaoPinLieBiaoXiangQingActivity.this);
        // The id is concatenated directly onto the base path, so an id of "42" requests the base
        // path followed by "42".
        OkGoUtils.normalRequestGet(PublicClass.JISHOU_ZHAOPIN_XIANGQING + mId, JiShouZhaoPinLieBiaoXiangQingActivity.this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // optInt gives 0 when "code" is missing, so such a response goes to the
                    // failure branch.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // optString returns "" both for a missing key and for an empty value, and
                        // "null" for a JSON null; each case counts as no record.
                        if ("".equals(jsonObject.optString("data")) || jsonObject.isNull("data")) {
                            LoadingUtil.hideFaild("暂无数据");
                        } else {
                            LoadingUtil.hide();
                            Gson gson = new Gson();
                            JiShouZhaoPinListBean jiShouZhaoPinListBean = gson.fromJson(jsonObject.optString("data"), JiShouZhaoPinListBean.class);
                            tv_nianling.setText(jiShouZhaoPinListBean.getAge());
                            String text = "";
                            // Maps the sex code to a label: "1" gives 男, "0" gives 女, an empty
                            // string gives 不限, and any other value is shown as it is. A null value
                            // makes the String switch throw a NullPointerException, which the
                            // catch block reports as a data error.
                            switch (jiShouZhaoPinListBean.getSex()) {
                                case "1":
                                    text = "男";
                                    break;
                                case "0":
                                    text = "女";
                                    break;
                                case "":
                                    text = "不限";
                                    break;
                                default:
                                    text = jiShouZhaoPinListBean.getSex();
                                    break;
                            }
                            tv_xingbie.setText(text);
                            tv_zhunjiajixing.setText(jiShouZhaoPinListBean.getModelName());
                            tv_jialing.setText(jiShouZhaoPinListBean.getYearsName());
                            tv_zhiweimiaoshu.setText(jiShouZhaoPinListBean.getRemark());
                            tv_gongzuoleixing.setText(jiShouZhaoPinListBean.getJobType());
                            tv_gongzuoshijian.setText(jiShouZhaoPinListBean.getJobTime());
                            // The count is shown with a 人 suffix, so a count of 3 displays as
                            // "3人".
                            tv_zhaopinrenshu.setText(jiShouZhaoPinListBean.getCount() + "人");
                            // A salary containing 面议 is shown as it is. Any other value gets a 元
                            // suffix, so "5000" becomes "5000元".
                            if(jiShouZhaoPinListBean.getSalary().contains("面议")){
                                tv_xinzidaiyu.setText(jiShouZhaoPinListBean.getSalary());
                            }else{
                                tv_xinzidaiyu.setText(jiShouZhaoPinListBean.getSalary() + "元");
                            }
                            tv_gongzuodiqu.setText(jiShouZhaoPinListBean.getLocation());
                            tv_lianxiren.setText(jiShouZhaoPinListBean.getContacts());
                            mobile = jiShouZhaoPinListBean.getMobile();
                            // Masks the middle four digits of a three, four and four digit run, so
                            // "12345678901" is displayed as "123****8901". A number with no such
                            // run is displayed unchanged.
                            String replacedString = jiShouZhaoPinListBean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                            tv_lianxidianhua.setText(replacedString);


                        }
                    } else {
                        // For a code other than 200, the "data" field is used as the failure
                        // message.
                        LoadingUtil.hideFaild(jsonObject.optString("data"));
                    }
                } catch (Exception e) {
                    // Any exception from parsing or from using a null field ends the loading state
                    // with a generic data-error message.
                    LoadingUtil.hideFaild("数据错误");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Reached on a network or HTTP failure; no response body is read.
                LoadingUtil.hideFaild("请求失败");
            }
        });
    }
}
