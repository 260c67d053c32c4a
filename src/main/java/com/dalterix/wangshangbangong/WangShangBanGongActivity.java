/*
 * Shows a titled list of six rows built from fuwuviewArr and opens the data-list screen for the
 * chosen category. Tapping the title bar's back image closes the screen. Only rows 1, 3 and 5
 * start the next screen, passing that row's label as the "bt" extra, which the data-list screen
 * uses as its title and to choose the server endpoint it requests.
 */
package com.dalterix.wangshangbangong;

import android.content.Intent;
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
import com.dalterix.adapter.WangShangBanGongBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

public class WangShangBanGongActivity extends BaseActivity implements OnItemClickListener {
	private TextView biaotiText;
	private ImageView blackImage;
	 private ListView mListView;
	 private WangShangBanGongBaseAdapter mAdapter;
	/**
	 * Each array index equals the ListView position used in onItemClick, so reordering entries
	 * here requires matching changes to its case values.
	 */
	private String[] fuwuviewArr=new String[]{"","文件下发","","工作汇报","","方案审核"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongxuliebiao);
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("网上办公");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView=(ListView) findViewById(R.id.gongxuliebiao_listView);
		mAdapter = new WangShangBanGongBaseAdapter(this,fuwuviewArr);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent =new Intent(this,WangShangBanGongDataLieBiaoActivity.class);
		// Positions 0, 2 and 4 fall to default and do not start the list screen, as they have no "bt"
		// extra.
		switch (position) {
		case 1:	
			// These strings must match exactly the ones compared in
			// WangShangBanGongDataLieBiaoActivity.httpData; any other value makes that screen fall
			// through to its third endpoint.
			intent.putExtra("bt", "文件下发");						
			break;
		case 3:
			intent.putExtra("bt", "工作汇报");						
			break;
		case 5:
			intent.putExtra("bt", "方案审核");						
			break;

		default:
			return;
		}
		startActivity(intent);
	}
	 
}
