/*
 * Shows a fixed operating-rules page: a title bar whose back image closes the activity, and one
 * text view filled with three numbered rules.
 */
package com.dalterix.rengongzhijian;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;

public class ZhiJianCaoZuoGuiFanActivity extends BaseActivity {

	private TextView biaotiText;
	private ImageView blackImage; // 黑色标题的返回按钮
	private TextView textview;

	@Override
	protected void onCreate(Bundle arg0) {
		
		// Must come before setContentView, because window features cannot be requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		
		this.setContentView(R.layout.zhijiancaozuoguifan);
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("操作规范");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZhiJianCaoZuoGuiFanActivity.this.finish();
			}
		});
		
		textview=(TextView)findViewById(R.id.caozuoguifan_text);
		
		// Each rule is a fixed string ending in a newline, so each shows on its own line.
		textview.setText("1.质检地块点数必须大于等于2个点，才算质检完成\n"+
											"2.质检地块必须有直尺和剖面坑两种质检\n"+
											"3.农具照片质监必须按照规定质检");
	}

}
