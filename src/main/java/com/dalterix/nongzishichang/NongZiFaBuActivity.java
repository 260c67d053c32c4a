/*
 * Shows the fabunongzi layout; tapping its save button opens NongZiLieBiaoActivity, and nothing
 * from the screen is read or passed along.
 */
package com.dalterix.nongzishichang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

public class NongZiFaBuActivity extends BaseActivity{
	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fabunongzi);
		
		button=(Button) this.findViewById(R.id.tianbaoshuju_savebutton);
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Intent carries no extras, so the list screen builds its rows from its own
				// local data.
				Intent intent =new Intent(NongZiFaBuActivity.this,NongZiLieBiaoActivity.class);
				startActivity(intent);
			}
		});
		
	}
}
