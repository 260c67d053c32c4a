/*
 * Picks a measuring mode: the ll_shoudong row opens CeMuCeJuActivity, the ll_chezai row opens
 * CeMuCeJuYiDongActivity, and the title's back arrow leaves the screen.
 */
package com.torrolor.shengnongji.nongji;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

public class CemuSelectActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cemu_select);
		initTitle();
		LinearLayout ll_shoudong = (LinearLayout) findViewById(R.id.ll_shoudong);
		LinearLayout ll_chezai = (LinearLayout) findViewById(R.id.ll_chezai);
		
		ll_shoudong.setOnClickListener(this);
		ll_chezai.setOnClickListener(this);
	}
	
	private void initTitle() {
		ImageView left = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		left.setOnClickListener(this);
		TextView title = (TextView) this.findViewById(R.id.biaoti_title);
		title.setText("测量模式");
		TextView right = (TextView) findViewById(R.id.biaoti_title_right);
		// The right-hand title text is hidden.
		right.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		
		// One listener serves the back arrow and both rows by switching on the view id; any other
		// id is ignored.
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			onBackPressed();
			break;
			
		case R.id.ll_shoudong:
			startActivity(new Intent(CemuSelectActivity.this,CeMuCeJuActivity.class));
			break;
			
		case R.id.ll_chezai:
			startActivity(new Intent(CemuSelectActivity.this,CeMuCeJuYiDongActivity.class));
			break;

		default:
			break;
		}
		
	}

}
