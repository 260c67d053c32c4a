/*
 * A screen that opens the agricultural technology detail page when its image is tapped, and closes
 * itself when the back view is tapped.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;

public class NongYeKeJiJiShuZhiDaoActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nongyekejijishuzhidao);
        imageView = findViewById(R.id.nongyekeji_imageview);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nongyekejishouye_fanhui:
                this.finish();
                break;
            // Each tap starts a new detail activity, and this screen stays on the back stack.
            case R.id.nongyekeji_imageview:
                startActivity(new Intent(this, NongYeKeJiJiShuZhiDaoXiangQingActivity.class));
                break;
        }

    }
}
