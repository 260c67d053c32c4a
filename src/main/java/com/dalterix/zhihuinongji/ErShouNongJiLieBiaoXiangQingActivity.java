/*
 * Shows the detail of one second-hand machinery listing. The id passed in the launching Intent is
 * appended to a fixed request URL. The JSON reply is parsed into a bean that fills the image and
 * text views. The fetched phone number is kept in a field that the call button reads later, so
 * dialing only works once a load has succeeded. A loading indicator is shown before the request,
 * and every reply path either hides it or turns it into a failure message.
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

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.google.gson.Gson;
import com.lzy.okgo.model.Response;
import com.dalterix.bean.ErShouNongJiListBean;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;
import com.dalterix.other.PublicClass;

import org.json.JSONObject;

public class ErShouNongJiLieBiaoXiangQingActivity extends BaseWhiteStatusActivity {

    /**
     * Set from the "id" extra in onCreate and used only as the suffix of the detail URL.
     */
    private String mId = "";

    private ImageView iv_image;

    private TextView tv_baojia;

    private TextView tv_title;

    private TextView tv_buytime;

    private TextView tv_usetime;

    private TextView tv_mark;

    private TextView tv_changjia;

    private TextView tv_maijia;

    private TextView tv_weizhi;

    private TextView tv_dianhua;

    private Button btn_call;

    /**
     * Holds the unmasked number that is dialed; the view shows a masked copy. It starts empty, so
     * until a load succeeds the call button only shows the empty-contact toast.
     */
    private String mobile = "";

    private ImageView blackImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ershounongjiliebiaoxiangqingnew);
        mId = getIntent().getStringExtra("id");
        iv_image = findViewById(R.id.iv_image);
        tv_baojia = findViewById(R.id.tv_baojia);
        tv_title = findViewById(R.id.tv_title);
        tv_buytime = findViewById(R.id.tv_buytime);
        tv_usetime = findViewById(R.id.tv_usetime);
        tv_mark = findViewById(R.id.tv_mark);
        tv_changjia = findViewById(R.id.tv_changjia);
        tv_maijia = findViewById(R.id.tv_maijia);
        tv_dianhua = findViewById(R.id.tv_dianhua);
        tv_weizhi = findViewById(R.id.tv_weizhi);
        btn_call = findViewById(R.id.btn_call);
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and "", so a missing mobile field from
                // the bean also lands here.
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(ErShouNongJiLieBiaoXiangQingActivity.this, "联系方式为空", Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ErShouNongJiLieBiaoXiangQingActivity.this);
                    builder.setIcon(
                            android.R.drawable.ic_dialog_info);
                    builder.setTitle("是否拨打电话");
                    // Back presses and outside taps do not close the dialog; only its two buttons
                    // do.
                    builder.setCancelable(false);
                    builder.setPositiveButton("拨打",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                                    // Starting ACTION_CALL unpermitted throws SecurityException.
                                    // Without CALL_PHONE a toast is shown and the permission is
                                    // requested, so a later tap can dial.
                                    if (ActivityCompat.checkSelfPermission(ErShouNongJiLieBiaoXiangQingActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        Toast.makeText(ErShouNongJiLieBiaoXiangQingActivity.this, "没有权限", Toast.LENGTH_SHORT).show();
                                        // Request code 1 identifies this prompt. The call is not
                                        // placed during this tap even if the user grants the
                                        // permission.
                                        ActivityCompat.requestPermissions(ErShouNongJiLieBiaoXiangQingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                                    } else {
                                        startActivity(intent);
                                    }
                                }
                            });
                    // The empty listener still closes the dialog, because a button tap dismisses
                    // an AlertDialog by default.
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog show = builder.create();
                    show.show();
                }
            }
        });
        // The back image just finishes the activity and returns to the previous screen.
        blackImage = findViewById(R.id.zhongziliebiaoxiangqingnew_fanhui);
        blackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        // Runs last so every view reference is bound before the response callback writes to them.
        httpData();
    }

    private void httpData() {
        LoadingUtil.show(this);
        // The detail endpoint is the fixed base path with the raw id appended directly; no
        // separator is added here.
        OkGoUtils.normalRequestGet(PublicClass.ERSHOUNONGJI_XIANGQING + mId, this, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                String responses = response.body();
                try {
                    JSONObject object = new JSONObject(responses);
                    // optInt returns 0 when "code" is missing, so such a reply takes the non-200
                    // branch.
                    int code = object.optInt("code");
                    if (code == 200) {
                        String data = object.optString("data");
                        // optString yields "" when "data" is absent and "null" when it is a
                        // JSON null; both are treated as no record.
                        if ("".equals(data) || object.isNull("data")) {
                            LoadingUtil.hideFaild("暂无数据");
                        } else {
                            LoadingUtil.hide();

                            // Only reached when "data" holds real content, so Gson gets the
                            // record's JSON text.
                            ErShouNongJiListBean listBean = new Gson().fromJson(object.optString("data"), ErShouNongJiListBean.class);
                            // The image path from the bean is appended to the image base URL, and
                            // Glide loads it into the header view.
                            Glide.with(ErShouNongJiLieBiaoXiangQingActivity.this)
                                    .load(PublicClass.IMAGE_URL + listBean.getPhotos())
                                    .into(iv_image);
                            tv_baojia.setText(listBean.getPrice() + "元");
                            // The three parts are joined with no separator between them.
                            tv_title.setText(listBean.getBrand() + listBean.getModel() + listBean.getImplementName());
                            if (TextUtils.isEmpty(listBean.getBuyDate())) {
                                tv_buytime.setText("暂无");

                            } else {
                                // show only the date part of a "date time" value
                                if (listBean.getBuyDate().contains(" ")) {
                                    // The value is split on spaces and only the text before the
                                    // first space is shown. For example, "A B" displays as "A".
                                    String[] strings = listBean.getBuyDate().split(" ");
                                    tv_buytime.setText(strings[0]);

                                } else {
                                    tv_buytime.setText(listBean.getBuyDate());
                                }

                            }
                            tv_usetime.setText(listBean.getUseTime());
                            tv_mark.setText(listBean.getDescription());
                            tv_maijia.setText(listBean.getName());
                            tv_weizhi.setText(listBean.getLocation());
                            mobile = listBean.getMobile();
                            // mask the middle four digits of the phone number
                            String mobiles = listBean.getMobile().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                            tv_dianhua.setText(mobiles);

                        }
                    } else {
                        // For any code other than 200, the "data" field is shown as the failure
                        // message.
                        LoadingUtil.hideFaild(object.optString("data"));
                    }
                } catch (Exception e) {
                    // Catches malformed JSON as well as any error raised while filling the views,
                    // such as a null getter result being dereferenced.
                    LoadingUtil.hideFaild("数据错误");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network or HTTP failures end the loading state with a generic message, and the
                // views keep their layout defaults.
                LoadingUtil.hideFaild("请求失败");
            }
        });


    }
}
