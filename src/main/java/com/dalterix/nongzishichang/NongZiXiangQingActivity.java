/*
 * Shows the nongzixiangqing layout; tapping the dianhua row opens NongZiFaBuActivity.
 */
package com.dalterix.nongzishichang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

public class NongZiXiangQingActivity extends BaseActivity{
	private LinearLayout dianhuaLinear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nongzixiangqing);
		
		dianhuaLinear=(LinearLayout) this.findViewById(R.id.nongzixiangqing_dianhualinear);
		dianhuaLinear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The new activity is started on top of this one with no extras, so pressing back
				// returns to this detail screen.
				Intent intent =new Intent(NongZiXiangQingActivity.this,NongZiFaBuActivity.class);
				startActivity(intent);
			}
		});
	}
}
