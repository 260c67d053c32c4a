/*
 * Shows a fixed four-row list and opens a screen for the two rows that have text: tapping position
 * 1 starts KeFuDianHuaActivity, tapping position 3 starts WoYaoJiuYuanActivity, and the back image
 * finishes the activity.
 */
package com.dalterix.jishoufuwu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.JiShouFuWuViewBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

/** 
 * 功能描述：机手服务列表页面
 */
public class JiShouFuWuLieBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private TextView biaotiText;// 标题
	private ImageView blackImage;// 返回键
	private ListView mListView;// 服务列表
	private JiShouFuWuViewBaseAdapter mAdapter;
	/**
	 * Indexes match the positions onItemClick switches on; only indexes 1 and 3 hold text and have
	 * a case, so tapping the empty rows at 0 and 2 does nothing.
	 */
	private String[] fuwuviewArr = {"","找客服","","我要救援"};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires this window feature to be requested before any content is added, so it
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongxuliebiao);
		CloseActivityClass.activityList.add(this);// 管理所有activity
		//初始View
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("大家帮");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.gongxuliebiao_listView);
		mAdapter = new JiShouFuWuViewBaseAdapter(this, fuwuviewArr) ;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		switch (position) 
		{
			case 1:
				
				Intent intent1 = new Intent(JiShouFuWuLieBiaoActivity.this,KeFuDianHuaActivity.class);
				startActivity(intent1);
				break;
				
			case 3:
				Intent intent = new Intent(JiShouFuWuLieBiaoActivity.this,WoYaoJiuYuanActivity.class);
				startActivity(intent);
				break;

		}
	}
	
	
}
