/*
 * Shows a fixed list of seven system-settings entries and opens a settings screen for the one
 * tapped. The tapped position decides the target: position 1 ("科目设置") opens the subject screen
 * with level "1", and every other position opens the general settings screen with "bz" set to the
 * position plus one. The back image in the title bar finishes the activity.
 */
package com.dalterix.hezuosheguanli;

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
import com.dalterix.adapter.HeZuoSheXiTongSheZhiLieBiaoAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.List;

//协作社-系统设置-列表
public class HeZuoSheXiTongSheZhiLieBiaoActivity extends BaseActivity implements OnItemClickListener{
	private ListView mListView;
	private HeZuoSheXiTongSheZhiLieBiaoAdapter mAdapter;
	private TextView biaotiText;
	private ImageView blackImage;
	private List<String> dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongxuliebiao);
		CloseActivityClass.activityList.add(this);
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("系统设置");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// onItemClick maps list positions to targets, so inserting or reordering entries changes
		// which screen and which bz value each entry gets.
		dataList=new ArrayList<String>();
		dataList.add("往来客户");
		dataList.add("科目设置");
		dataList.add("查看人");
		dataList.add("项目设置");
		dataList.add("记账人");
		dataList.add("审核人");
		dataList.add("常用摘要");
		mListView=(ListView)findViewById(R.id.gongxuliebiao_listView);
		mAdapter=new HeZuoSheXiTongSheZhiLieBiaoAdapter(HeZuoSheXiTongSheZhiLieBiaoActivity.this, dataList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View listView,
			int arg2, long arg3) {
		Intent intent;
		// Position 1 is "科目设置", the only entry that goes to the subject screen rather than the
		// general one.
		if(arg2==1){
			intent=new Intent(HeZuoSheXiTongSheZhiLieBiaoActivity.this,HeZuoSheXiTongSheZhiKeMuActivity.class);
			intent.putExtra("kemujibie", "1");  //科目级别为1
			intent.putExtra("kemubiaoti", "科目设置");
			startActivity(intent);
		}else{
			intent=new Intent(HeZuoSheXiTongSheZhiLieBiaoActivity.this,HeZuoSheXiTongSheZhiActivity.class);
			// bz is one-based. 往来客户 at position 0 sends 1 and 常用摘要 at position 6 sends 7. bz 2 is
			// never sent, because position 1 takes the branch above.
			intent.putExtra("bz", arg2+1);
			startActivity(intent);
		}
		
	}
}
