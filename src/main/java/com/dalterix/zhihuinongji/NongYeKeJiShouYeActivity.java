/*
 * Acts as a hub screen. onCreate inflates the layout, looks up a back image and three clickable
 * rows, and registers this activity as the listener for all four. onClick then dispatches on the
 * view id and either finishes the screen or starts one of two follow-on activities.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;

public class NongYeKeJiShouYeActivity extends BaseWhiteStatusActivity implements OnClickListener{
	private ImageView blackImage;//返回按钮
	private LinearLayout zjfwLinear;//专家服务点击条
	private LinearLayout jszdLinear;//技术指导
	private LinearLayout wdwdLinear;//我的问答
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before setContentView, because Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nongyekejishouye);
		blackImage = (ImageView)this.findViewById(R.id.nongyekejishouye_fanhui);
		zjfwLinear = (LinearLayout)this.findViewById(R.id.nongyekeji_zhuanjiafuwulinear);
		jszdLinear = (LinearLayout)this.findViewById(R.id.nongyekeji_jishuzhidaolinear);
		wdwdLinear = (LinearLayout)this.findViewById(R.id.nongyekeji_wodewendalinear);
		
		blackImage.setOnClickListener(this);
		zjfwLinear.setOnClickListener(this);
		jszdLinear.setOnClickListener(this);
		wdwdLinear.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each case starts a new activity on top of this one without finishing it, so back returns
		// here. Ids not listed reach default and do nothing.
		switch (v.getId()) {
		case R.id.nongyekejishouye_fanhui:
			this.finish();
			break;
		case R.id.nongyekeji_zhuanjiafuwulinear:
			startActivity(new Intent(NongYeKeJiShouYeActivity.this, NongYeKeJiZhuanJiaFuWuActivity.class));
			break;
		case R.id.nongyekeji_jishuzhidaolinear:
			startActivity(new Intent(NongYeKeJiShouYeActivity.this, NongYeKeJiJiShuZhiDaoActivity.class));
			break;
		default:
			break;
		}
	}
}
