/*
 * Shows a menu with a back button, two entries that open ZhaoNongJiLieBiaoJianYiBanActivity or
 * ZhaoNongHuoLieBiaoJianYiBanActivity, and a title-bar checkbox that turns JPush notifications on
 * or off. The checkbox state is stored under "Push111" through SPUtils, defaults to true, and is
 * restored when the title bar is set up.
 */
package com.dalterix.xinshehuihua.didinongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.SPUtils;

public class DidiNongjiSelectActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is requested before setContentView, where Android requires it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.example.dalterix.R.layout.activity_didinongji_select);
        initTitle();
        LinearLayout zhaonongji = findViewById(com.example.dalterix.R.id.ll_zhaonongji);
        LinearLayout zhaononghuo = findViewById(com.example.dalterix.R.id.ll_zhaononghuo);
        zhaonongji.setOnClickListener(this);
        zhaononghuo.setOnClickListener(this);
    }

    private void initTitle(){
        findViewById(com.example.dalterix.R.id.biaoti_titleblack_image).setOnClickListener(this);
        ((TextView)findViewById(com.example.dalterix.R.id.biaoti_title)).setText("嘀嘀农机（简易版）");
        final CheckBox biaoti_title_right = findViewById(com.example.dalterix.R.id.biaoti_title_right);
        biaoti_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, isChecked already reflects the new state
                // the user chose.
                if(biaoti_title_right.isChecked()){
                    JPushUPSManager.turnOnPush(DidiNongjiSelectActivity.this, new UPSTurnCallBack() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            // A nonzero return code means the call failed: the checkbox is
                            // reverted to match the real push state, and the preference is saved
                            // only on success.
                            if(tokenResult.getReturnCode() != 0){
                                Toast.makeText(DidiNongjiSelectActivity.this, "打开推送失败，请重试", Toast.LENGTH_SHORT).show();
                                biaoti_title_right.setChecked(false);
                            }else{
                                SPUtils.put(DidiNongjiSelectActivity.this,"Push111",true);
                            }
                        }
                    });
                }else{
                    JPushUPSManager.turnOffPush(DidiNongjiSelectActivity.this, new UPSTurnCallBack() {
                        @Override
                        public void onResult(TokenResult tokenResult) {
                            if(tokenResult.getReturnCode() != 0){
                                Toast.makeText(DidiNongjiSelectActivity.this, "停止推送失败，请重试", Toast.LENGTH_SHORT).show();
                                biaoti_title_right.setChecked(true);
                            }else {
                                SPUtils.put(DidiNongjiSelectActivity.this,"Push111",false);
                            }
                        }
                    });
                }
            }
        });
        // setChecked does not fire the OnClickListener, so restoring the saved state here does not
        // call JPush.
        biaoti_title_right.setChecked((Boolean) SPUtils.get(this,"Push111",true));
    }

    /**
     * A single listener serves the back image and both entries, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.example.dalterix.R.id.biaoti_titleblack_image:
                onBackPressed();
                break;
            case com.example.dalterix.R.id.ll_zhaonongji:
                startActivity(new Intent(DidiNongjiSelectActivity.this,ZhaoNongJiLieBiaoJianYiBanActivity.class));
                break;
            case com.example.dalterix.R.id.ll_zhaononghuo:
                startActivity(new Intent(DidiNongjiSelectActivity.this,ZhaoNongHuoLieBiaoJianYiBanActivity.class));
                break;
        }
    }
}
