/*
 * Shows a fixed "应付款" title above the gongxuliebiao list, backed by
 * CaiWuGuanLiZhangMuMingXiKuCunBiaoAdapter with four identical "1" strings made in onCreate. No
 * network request is made. The back image closes the screen, and tapping an item does nothing.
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

/**
 * 财务管理-账目明细-应付款 Activity
 */
public class CaiWuGuanLiZhangMuMingXiYingFuKuanActivity extends BaseActivity implements OnItemClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	
	private ListView mListView;
	private CaiWuGuanLiZhangMuMingXiKuCunBiaoAdapter mAdapter;
	private List<String> dataList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 隐藏系统标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to run before setContentView, otherwise Android throws when the
		// feature is requested.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongxuliebiao);
		CloseActivityClass.activityList.add(this);
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("应付款");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CaiWuGuanLiZhangMuMingXiYingFuKuanActivity.this.finish();
			}
		});
		
		// The loop adds "1" four times, and this list is the adapter's only data.
		dataList = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			dataList.add("1");
		}
		
		mListView = (ListView) findViewById(R.id.gongxuliebiao_listView);
		mAdapter = new CaiWuGuanLiZhangMuMingXiKuCunBiaoAdapter(CaiWuGuanLiZhangMuMingXiYingFuKuanActivity.this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * No body, so selecting a row changes nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
		
	}

}
