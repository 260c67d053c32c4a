/*
 * Shows a two-entry menu under a "内部培训" title and opens a separate screen for each entry. The
 * clicked position picks the target activity, and the back image closes this screen.
 */
package com.dalterix.hezuosheguanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.ZhangShangBanGongBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.List;

public class ZhangShangBanGongActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private TextView biaotiText;
	private ImageView blackImage;
	private ListView mListView;
	private ZhangShangBanGongBaseAdapter mAdapter;
	/**
	 * Menu labels; their order must match the positions handled in onItemClick.
	 */
	private String[] dataArr = {"通知","知识大讲堂"};
	/**
	 * Passed to the adapter empty; nothing in this class adds entries to it.
	 */
	private List<String> bzList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhangshangbangong);
		CloseActivityClass.activityList.add(this);
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("内部培训");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		bzList = new ArrayList<String>();
		mListView = (ListView) findViewById(R.id.zhangshangbangong_listView);
		mAdapter = new ZhangShangBanGongBaseAdapter(ZhangShangBanGongActivity.this,dataArr,bzList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 opens the notice screen and position 1 the lecture screen; any other position
		// is ignored.
		switch (arg2) {
		case 0:{
			Intent intent = new Intent(this,ZhangShangBanGongTongZhiActivity.class);
			startActivity(intent);
			break;
		}
		case 1:{
			Intent intent = new Intent(this,ZhangShangBanGongZhiShiDaJiangTangActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
