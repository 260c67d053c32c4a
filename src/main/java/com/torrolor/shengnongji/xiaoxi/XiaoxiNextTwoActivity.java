/*
 * Shows one message's text, taken from the "mess" extra, under a fixed title with a back image
 * that closes the screen; XiaoxiNextJishuActivity starts it with that extra.
 */
package com.torrolor.shengnongji.xiaoxi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.BaseActivity;

public class XiaoxiNextTwoActivity extends BaseActivity{
	private TextView biaoti_title;
	private ImageView blackImage;
	private TextView xiaoxi_next_two_textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xiaoxi_next_two);
		CloseActivityClass.activityList.add(this);
		Intent intent = getIntent();
		// getExtras() is null when the intent has no extras, so a caller has to put "mess" in a
		// bundle.
		Bundle bundle = intent.getExtras();
		String message = bundle.getString("mess");
		biaoti_title = (TextView)findViewById(R.id.biaoti_title);
		biaoti_title.setText("公告详情");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xiaoxi_next_two_textView = (TextView)this.findViewById(R.id.xiaoxi_next_two_textView);
		// Two full-width spaces indent the first line of the message.
		xiaoxi_next_two_textView.setText("　　"+message);
	}
	
}
