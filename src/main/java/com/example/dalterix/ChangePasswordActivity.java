/*
 * Lets a user set a new password: onCreate takes the user name, current password and server base
 * URL from the launching intent. A tap on the confirm text validates the three fields on the
 * device, and only then does updatePassword post the new password and user name. The reply's ztm
 * code chooses between a success message that leaves the screen and a failure message showing that
 * code.
 */
package com.example.dalterix;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dalterix.http.LoadingUtil;
import com.dalterix.http.OkGoUtils;
import com.dalterix.http.onNormalRequestListener;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.PublicClass;
import com.dalterix.other.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

    private EditText et_yuanmima, et_xinmima, et_querenmima;

    /**
     * Overwritten in onCreate by getStringExtra, which yields null for a missing extra; a null
     * oldPwd then fails the old-password check for any input.
     */
    private String userName = "", oldPwd = "", fuwuqiUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        userName = getIntent().getStringExtra("username");
        oldPwd = getIntent().getStringExtra("oldpwd");
        fuwuqiUrl = getIntent().getStringExtra("fuwuqi_url");

        // Can run before the fields below are assigned because the listeners read them only when
        // tapped, after onCreate has finished.
        initButton();

        et_yuanmima = (EditText)findViewById(R.id.et_yuanmima);
        et_xinmima = (EditText)findViewById(R.id.et_xinmima);
        et_querenmima = (EditText)findViewById(R.id.et_querenxinmima);
    }

    private void initButton(){
        ((TextView)findViewById(R.id.biaoti_title)).setText("修改密码");
        ((TextView)findViewById(R.id.tv_queren)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in this order on trimmed text; each failure shows one toast and
                // returns, so only the first problem is reported.
                if(TextUtils.isEmpty(et_yuanmima.getText().toString().trim())){
                    Toast.makeText(ChangePasswordActivity.this, "原密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(et_xinmima.getText().toString().trim())){
                    Toast.makeText(ChangePasswordActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(TextUtils.isEmpty(et_querenmima.getText().toString().trim())){
                    Toast.makeText(ChangePasswordActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(!et_xinmima.getText().toString().trim().equals(et_querenmima.getText().toString().trim())){
                    Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Matched against the intent's oldpwd value, with no server call; no request is
                // sent unless it matches.
                if(!et_yuanmima.getText().toString().trim().equals(oldPwd)){
                    Toast.makeText(ChangePasswordActivity.this, "原密码不正确", Toast.LENGTH_SHORT).show();
                    return;
                }
                String newPwd = et_xinmima.getText().toString().trim();
                // Bounds are inclusive: 8 or 25 characters pass, while 7 or 26 show the length
                // toast; within range, Util.isValidPassword must also accept the text.
                if(newPwd.length()>=8 && newPwd.length()<=25){
                    if(Util.isValidPassword(newPwd)){
                        updatePassword(newPwd);
                    }else{
                        Toast.makeText(ChangePasswordActivity.this, "密码必须包含字母数字和符号", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ChangePasswordActivity.this, "密码长度为6至15位字符，由字母和数字组成", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((ImageView)findViewById(R.id.biaoti_titleblack_image)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void updatePassword(String newPwd){
        // Every outcome below closes this loading view through hideSuccess or hideFaild.
        LoadingUtil.show(ChangePasswordActivity.this);
        HttpParams params = new HttpParams();
        params.put("password", newPwd);
        params.put("username", userName);
        OkGoUtils.normalRequest(fuwuqiUrl + PublicClass.ChangePassword, ChangePasswordActivity.this, params, new onNormalRequestListener() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    JSONObject js = new JSONObject(response.body());
                    // optInt returns 0 when ztm is missing or not a number, so a body of {} counts
                    // as success, while {"ztm":3} shows code 3.
                    if(js.optInt("ztm") == 0){
                        LoadingUtil.hideSuccess("修改成功,请用新密码重新登录");
                        onBackPressed();
                    }else{
                        LoadingUtil.hideFaild("修改失败，错误码："+js.optInt("ztm"));
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    // A body that is not a JSON object is reported the same way as a network
                    // error.
                    LoadingUtil.hideFaild("请求失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                LoadingUtil.hideFaild("请求失败");
            }
        });
    }
}
