/*
 * Menu screen for the user's agricultural-supplies shop, with a back icon and five rows that all
 * share one click handler. In onClick, back finishes the activity and the jizhang and taizhang
 * rows each open a sales ledger screen. Every other registered view, including the seed,
 * fertilizer and pesticide rows, reaches the default branch and takes no action.
 */
package com.dalterix.zhihuinongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseWhiteStatusActivity;

public class WoDeNongZiDianPuActivity extends BaseWhiteStatusActivity implements View.OnClickListener {
	private ImageView blackImage;
	/**
	 * The five rows cover seeds, fertilizer, pesticide, bookkeeping and ledger, matching the
	 * layout ids assigned in onCreate.
	 */
	private RelativeLayout zzReLayout,hfReLayout,nyReLayout,jzReLayout,tzReLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodenongzidianpu);
		blackImage = (ImageView) findViewById(R.id.wodenongzidianpu_fanhui);
		zzReLayout = (RelativeLayout) findViewById(R.id.wodenongzidianpu_zhongzilinear);
		hfReLayout = (RelativeLayout) findViewById(R.id.wodenongzidianpu_huafeilinear);
		nyReLayout = (RelativeLayout) findViewById(R.id.wodenongzidianpu_nongyaolinear);
		jzReLayout = (RelativeLayout) findViewById(R.id.wodenongzidianpu_jizhanglinear);
		tzReLayout = (RelativeLayout)findViewById(R.id.wodenongzidianpu_taizhanglinear);
		blackImage.setOnClickListener(this);
		zzReLayout.setOnClickListener(this);
		hfReLayout.setOnClickListener(this);
		nyReLayout.setOnClickListener(this);
		jzReLayout.setOnClickListener(this);
		tzReLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wodenongzidianpu_fanhui:
			finish();
			break;
		case R.id.wodenongzidianpu_jizhanglinear:
			startActivity(new Intent(WoDeNongZiDianPuActivity.this,WoDeDianPuXiaoShouJiZhangActivity.class));
			break;
		case R.id.wodenongzidianpu_taizhanglinear:
			startActivity(new Intent(WoDeNongZiDianPuActivity.this,WoDeDianPuXiaoShouTaiZhangActivity.class));
			break;
		default:
			break;
		}
	}

}
