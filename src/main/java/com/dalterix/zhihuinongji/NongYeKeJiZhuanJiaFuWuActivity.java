/*
 * Shows a screen whose one image view opens NongYeKeJiZhuanJiaJieShaoActivity when clicked,
 * leaving this screen on the back stack.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;

public class NongYeKeJiZhuanJiaFuWuActivity extends BaseWhiteStatusActivity implements OnClickListener {
	private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This is requested ahead of setContentView, the only point where Android accepts window
		// features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nongyekejishouji);
		imageView = (ImageView) this.findViewById(R.id.nongyekeji_imageview);
        imageView.setOnClickListener(this);
        
	}

	@Override
	public void onClick(View v) {
		// Only views registered in onCreate reach here. The fanhui case finishes, and the image
		// case starts the next screen.
		switch(v.getId()){
		case R.id.nongyekejishouye_fanhui:
			this.finish();
			break;
		case R.id.nongyekeji_imageview:
			startActivity(new Intent(NongYeKeJiZhuanJiaFuWuActivity.this, NongYeKeJiZhuanJiaJieShaoActivity.class));
			break;
		default:
			break;
		}
	}

}
