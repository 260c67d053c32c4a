/*
 * Shows the form for entering a repair record, with a title and a back arrow that closes the
 * screen.
 */
package com.dalterix.hezuosheguanli;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

public class NongJiGuanLiWXBYTianXieActivity extends BaseActivity {

	private TextView biaotiText;
	private ImageView blackImage;
	
	@Override
	protected void onCreate(Bundle arg0) {
		// Must precede setContentView, because a window feature cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		
		setContentView(R.layout.nongjiguanliwcbytianxie);
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("填写维修记录");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		// The back arrow is the only click handled here.
		blackImage.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});

	}

}
