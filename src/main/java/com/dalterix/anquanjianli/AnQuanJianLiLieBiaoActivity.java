/*
 * Shows a titled menu screen whose list has five entries built from two parallel arrays. Tapping
 * entry 1, 2 or 4 opens a different screen, and the back image closes this one.
 */
package com.dalterix.anquanjianli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.karics.library.zxing.android.CaptureActivity;
import com.dalterix.adapter.AnQuanJianLiViewBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

public class AnQuanJianLiLieBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ImageView blackImage;
	private TextView biaotiText;
	private ListView mListView;
	private AnQuanJianLiViewBaseAdapter mAdapter;
	/**
	 * Entries 0 and 3 have an empty label and image 0, and onItemClick has no case for them, so
	 * tapping them does nothing. Both arrays must stay the same length and order, because the
	 * adapter pairs them by index.
	 */
	private String[] fabuviewArr = {"","扫一扫","查一查","","救援列表"};
	private Integer[] imageArr = {0,R.drawable.saoyisao,R.drawable.wodezycxbig,0,R.drawable.nongshiweituo};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongxuliebiao);
		// Registers this activity in the static list held by CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("安全监理");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.gongxuliebiao_listView);
		mAdapter = new AnQuanJianLiViewBaseAdapter(this,fabuviewArr,imageArr);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch(position) {
		case 1:
			Intent intent = new Intent(this,CaptureActivity.class);
			// The scan screen receives the string "安全监理" under the key "bz".
			intent.putExtra("bz", "安全监理");
			startActivity(intent);
			break;
		case 4:
			Intent intent2 = new Intent(this,jiuYuanLieBiaoActivity.class);
			startActivity(intent2);
			break;	
		case 2:
			Intent intent3 = new Intent(this,ChaYiChaActivity.class);
			startActivity(intent3);
			break;	
			
		}
		
	}

}
