/*
 * Shows a static screen built from nongyekejizhuanjiajieshao with the title bar hidden, and
 * listens for clicks on one image view.
 */
package com.dalterix.zhihuinongji;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

public class NongYeKeJiZhuanJiaJieShaoActivity extends BaseActivity implements OnClickListener{
private ImageView imageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nongyekejizhuanjiajieshao);
		imageView = (ImageView) this.findViewById(R.id.nongyekeji_imageview);
        imageView.setOnClickListener(this);
        
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id: only nongyekejishouye_fanhui finishes the activity, and every
		// other id is ignored.
		switch (v.getId()) {
		case R.id.nongyekejishouye_fanhui:
			this.finish();
			break;
		default:
			break;
		}
	}

}
