/*
 * Shows a fixed menu of four labels under a "场景监控" title, with a back image that closes the
 * screen. Item clicks are received but do nothing.
 */
package com.dalterix.hezuosheguanli;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.YunChuGuanLiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

public class YunChuGuanLiActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private ListView mListView;
	private YunChuGuanLiBaseAdapter mAdapter;
	/**
	 * Labels in display order; a clicked row's position is its index in this array.
	 */
	private String[] dataArr = {"实时场景","运送过程","趟数报表","报警信息"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yunchuguanli);
		CloseActivityClass.activityList.add(this);
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("场景监控");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.yunchuguanli_listView);
		mAdapter = new YunChuGuanLiBaseAdapter(YunChuGuanLiActivity.this, dataArr);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Empty handler, so tapping any row neither navigates nor changes the list.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

}
