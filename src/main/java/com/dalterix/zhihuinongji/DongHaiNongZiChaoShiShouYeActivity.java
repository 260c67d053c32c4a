/*
 * Menu screen whose back image closes it and whose five rows each open another activity, all
 * dispatched from one onClick by view id. Four rows start list activities with no extras, and the
 * top row starts the detail activity with fixed extras.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;

public class DongHaiNongZiChaoShiShouYeActivity extends BaseWhiteStatusActivity implements View.OnClickListener {

    /**
     * The four row ids are the same ones DongHaiZhiHuiNongJiShouYeActivity uses, but here they
     * lead to different targets; the layout inflated below decides which views carry them.
     */
    private ImageView blackImage;
    private LinearLayout linearLayout1;
    private LinearLayout znhLinear,znjLinear,rsnjLinear,jszpLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置启动无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before the layout is set, which is why it comes ahead of
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.donghainongzichaoshishouye);

        blackImage = (ImageView)findViewById(R.id.donghaizhihuinongjishouye_fanhui);
        znhLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_zhaononghuolinear);
        znjLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_zhaonongjilinear);
        rsnjLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_ershounongjilinear);
        jszpLinear = (LinearLayout)findViewById(R.id.donghaizhihuishouye_jishouzhaopinlinear);
        linearLayout1 = (LinearLayout)findViewById(R.id.donghainognzicahoshishouye_linear1);

        // Every clickable view uses this activity as its listener, so a view added here also needs
        // a matching case in onClick, or tapping it does nothing.
        linearLayout1.setOnClickListener(this);
        blackImage.setOnClickListener(this);
        znhLinear.setOnClickListener(this);
        znjLinear.setOnClickListener(this);
        rsnjLinear.setOnClickListener(this);
        jszpLinear.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        Intent intent;
        switch (arg0.getId()) {
            // Opens the detail screen with fixed extras: id "2", bz "列表" and no photos (the
            // detail screen splits "photos", so it gets an empty one). The receiving activity
            // reads these keys, so their names must stay as they are.
            case R.id.donghainognzicahoshishouye_linear1:
                intent = new Intent(DongHaiNongZiChaoShiShouYeActivity.this, ZhongZiLieBiaoXiangQingActivity.class);
                intent.putExtra("id","2");
                intent.putExtra("bz","列表");
                intent.putExtra("photos","");
                startActivity(intent);
                break;
            // The back image only finishes this activity, returning to whichever screen started
            // it.
            case R.id.donghaizhihuinongjishouye_fanhui:
                finish();
                break;
            // Each of the remaining rows starts its list activity with no extras, and this screen
            // stays on the back stack beneath it.
            case R.id.donghaizhihuishouye_zhaononghuolinear:
                intent = new Intent(DongHaiNongZiChaoShiShouYeActivity.this,ZhongZiLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_zhaonongjilinear:
                intent = new Intent(DongHaiNongZiChaoShiShouYeActivity.this,HuaFeiLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_ershounongjilinear:
                intent = new Intent(DongHaiNongZiChaoShiShouYeActivity.this,NongYaoLieBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.donghaizhihuishouye_jishouzhaopinlinear:
                intent = new Intent(DongHaiNongZiChaoShiShouYeActivity.this,SiLiaoLieBiaoActivity.class);
                startActivity(intent);
                break;
        }
    }

}
