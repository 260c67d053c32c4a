/*
 * Lets the user pick one row from a list built from two string lists passed in by the caller, then
 * returns the tapped position. The lists come from the launching intent and go straight to the
 * adapter; a tap sets result code 8 with the position and closes the screen.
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
import com.dalterix.adapter.QiTaJianLiLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.List;

/** 
 * 功能描述：其他监理列表
 */
public class QiTaJianLiLieBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private TextView biaotiText;// 标题
	private ImageView blackImage;// 返回键
	private ListView mListView;// 列表
	private QiTaJianLiLieBiaoBaseAdapter mAdapter;// 适配器
	private List<String> chuan_list1;//传过来的值
	private List<String> chuan_list2;//传过来的值
	
	
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caiwuguanli);
		
		Intent intent = getIntent();
		// getStringArrayListExtra gives null when the extra is absent; both lists reach the
		// adapter exactly as received.
		chuan_list1 = intent.getStringArrayListExtra("data1");//传过来的值
		chuan_list2 = intent.getStringArrayListExtra("data2");//传过来的值
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("请选择监理部门");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				finish();
			}
		});
		
		mListView = (ListView) findViewById(R.id.caiwuguanli_listView);
		mAdapter = new QiTaJianLiLieBiaoBaseAdapter(this, chuan_list1, chuan_list2) ;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Intent intent = new Intent();
		intent.putExtra("xqindex", position);
		// The caller must test for result code 8, not RESULT_OK, and read the zero-based row
		// position from "xqindex".
		setResult(8, intent);
		finish();
	}
}
