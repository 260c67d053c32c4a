/*
 * Shows a static "About" screen. It labels the shared title bar and lets the back image close the
 * screen. It fills a text view with a fixed description of the company.
 */
package com.torrolor.shengnongji.wo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.BaseActivity;

/**
 * 
 * 类描述：主要描述公司的信息介绍情况
 *
 */
public class GuanYuActivity extends BaseActivity implements OnClickListener{

	private TextView biaoti_title;
	private ImageView blackImage;
	private TextView myTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//添加activity到activityList中
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_guanyu);
		// Registers this screen in the shared CloseActivityClass.activityList, as the other
		// screens in this package do.
		CloseActivityClass.activityList.add(this);
		//初始化数据
		biaoti_title=(TextView) findViewById(R.id.biaoti_title);
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		myTextView=(TextView) findViewById(R.id.wo_guanyu_textView);
		biaoti_title.setText("关于");
		blackImage.setOnClickListener(this);
		// The text opens with two full-width spaces, giving the first-line indent used in Chinese
		// paragraphs; the pieces are joined with + into one string, so it has no line breaks.
		myTextView.setText(
				"　　"
				+ "2008年10月改制为明远科技有限公司,多年以来"
				+ ",公司致力于智能民用产品的研发,计算机应用软件的开发"
				+ ",培训及相关服务;GPS全球卫星定位车载终端及监控系统是公"
				+ "司多年的研究成果,该智能管理系统集GPS+GPRS/WCDMA、"
				+ "GPS+CDMA1X/EVDO等多种车载终端设计方案,所有部件均为工"
				+ "业级元器件,具有安全稳定的设备性能."
				+ "随着公司业务范围的变化,2012年10月调整经营范围,同时更"
				+ "名为明远电子有限公司."
				+ "公司目前产品涉及:软件开发,成熟产品有车辆管理监控平台,"
				+ "企业掌上OA办公系统;硬件产品有:定位终端研发,委托加工生产;"
				+ "电容式液位传感器,正反转传感器,温度传感器,高端产品有磁致液位传感器,"
				+ "产品销往河北,内蒙,山东,新疆,河南,东北,深圳,广西等地.");
	}

	@Override
	public void onClick(View view) {
		// Only the back image has a listener set, so every other id falls to the empty default
		// branch.
		switch (view.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;

		default:
			break;
		}
	}

}
