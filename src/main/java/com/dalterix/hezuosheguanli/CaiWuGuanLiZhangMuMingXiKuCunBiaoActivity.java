/*
 * Shows the "title" extra followed by "明细" above a list backed by
 * CaiWuGuanLiZhangMuMingXiKuCunBiaoAdapter, with a back image that finishes the activity. The list
 * data is built locally and no network request is made. Taps on items have no effect.
 */
package com.dalterix.hezuosheguanli;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.CaiWuGuanLiZhangMuMingXiKuCunBiaoAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.List;

public class CaiWuGuanLiZhangMuMingXiKuCunBiaoActivity extends BaseActivity implements OnItemClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private String chuan_title;
	private ListView mListView;
	private CaiWuGuanLiZhangMuMingXiKuCunBiaoAdapter mAdapter;
	private List<String> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, because Android throws when a
		// window feature is requested after the content is set.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongxuliebiao);
		CloseActivityClass.activityList.add(this);
		
		chuan_title = getIntent().getStringExtra("title");
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(chuan_title + "明细");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CaiWuGuanLiZhangMuMingXiKuCunBiaoActivity.this.finish();
			}
		});
		
		// The loop runs exactly once, so the adapter gets a single "1" entry.
		dataList = new ArrayList<String>();
		for (int i = 0; i < 1; i++) {
			dataList.add("1");
		}
		
		mListView = (ListView) findViewById(R.id.gongxuliebiao_listView);
		mAdapter = new CaiWuGuanLiZhangMuMingXiKuCunBiaoAdapter(CaiWuGuanLiZhangMuMingXiKuCunBiaoActivity.this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * The handler body is empty, so tapping an item does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		
	}

}
