/*
 * Shows a static detail screen with the title bar removed. Its one registered image view routes
 * clicks into onClick, which closes the activity only for the nongyekejishouye_fanhui id.
 */
package com.dalterix.zhihuinongji;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

public class NongYeKeJiJiShuZhiDaoXiangQingActivity extends BaseActivity implements OnClickListener{
private ImageView imageView;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nongyekejijishuzhidaoxiangqing);
		imageView = (ImageView) this.findViewById(R.id.nongyekeji_imageview);
        imageView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nongyekejishouye_fanhui:
			this.finish();
			break;
		default:
			break;
		}
	}

}
