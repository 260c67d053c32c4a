/*
 * Home menu whose back image closes it and whose eight rows each start one activity with no
 * extras. onCreate binds the nine views and registers this activity as their listener, and onClick
 * maps each view id to its target. One target, ZhouBianLieBiaoActivity, is imported from the
 * chazhoubian package; the rest are in this package.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.dalterix.R;
import com.dalterix.chazhoubian.ZhouBianLieBiaoActivity;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;

public class DongHaiZhiHuiNongJiShouYeActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    /**
     * The view fields are used only for listener setup in onCreate and are not read anywhere else
     * in this class.
     */
    private ImageView blackImage;
    private LinearLayout znhLinear;
    private LinearLayout znjLinear;
    private LinearLayout rsnjLinear;
    private LinearLayout jszpLinear;
    private LinearLayout zycxLinear;
    private LinearLayout njddjyLinear;
    private LinearLayout fwwdLinear;
    private LinearLayout zjxsLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置启动无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must run before setContentView, which is why the no-title
        // request comes first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donghaizhihuinongjishouye);

        blackImage = (ImageView)findViewById(R.id.donghaizhihuinongjishouye_fanhui);
        // The first four ids are shared with DongHaiNongZiChaoShiShouYeActivity's layout; the last
        // four appear only in this screen.
        znhLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_zhaononghuolinear);
        znjLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_zhaonongjilinear);
        rsnjLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_ershounongjilinear);
        jszpLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_jishouzhaopinlinear);
        zycxLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_zuoyechaxunlinear);
        njddjyLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_nongjidiaodujiuyuanlinear);
        fwwdLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_fuwuwangdianlinear);
        zjxsLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_zhengjixiaoshoulinear);


        // The nine registrations match the nine cases in onClick; a view registered without a case
        // would do nothing when tapped, since the switch has no default.
        blackImage.setOnClickListener(this);
        znhLinear.setOnClickListener(this);
        znjLinear.setOnClickListener(this);
        rsnjLinear.setOnClickListener(this);
        jszpLinear.setOnClickListener(this);
        zycxLinear.setOnClickListener(this);
        njddjyLinear.setOnClickListener(this);
        fwwdLinear.setOnClickListener(this);
        zjxsLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        // Declared once and assigned in each case. No case finishes this activity except the back
        // image, so pressing back from any target returns here.
        Intent intent;
        switch (arg0.getId()) {
            case R.id.donghaizhihuinongjishouye_fanhui:
                finish();
                break;
            case R.id.donghaizhihuishouye_zhaononghuolinear:
                intent = new Intent(DongHaiZhiHuiNongJiShouYeActivity.this,ZhaoNongHuoLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_zhaonongjilinear:
                intent = new Intent(DongHaiZhiHuiNongJiShouYeActivity.this,ZhaoNongJiLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_ershounongjilinear:
                intent = new Intent(DongHaiZhiHuiNongJiShouYeActivity.this,ErShouNongJiLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_jishouzhaopinlinear:
                intent = new Intent(DongHaiZhiHuiNongJiShouYeActivity.this,JiShouZhaoPinLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_zuoyechaxunlinear:
                intent = new Intent(DongHaiZhiHuiNongJiShouYeActivity.this,DongHaiZuoYeChaXunActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_nongjidiaodujiuyuanlinear:
                intent = new Intent(DongHaiZhiHuiNongJiShouYeActivity.this,DongHaiDiaoDuJiuYuanActivity.class);
                startActivity(intent);
                break;
            // The service-point row opens the list activity from the chazhoubian package rather
            // than one from this package.
            case R.id.donghaizhihuishouye_fuwuwangdianlinear:
                intent = new Intent(DongHaiZhiHuiNongJiShouYeActivity.this,ZhouBianLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_zhengjixiaoshoulinear:
                intent = new Intent(DongHaiZhiHuiNongJiShouYeActivity.this, ZhengjiXiaoShouLieBiaoActivity.class);
                startActivity(intent);
                break;
        }
    }


}
