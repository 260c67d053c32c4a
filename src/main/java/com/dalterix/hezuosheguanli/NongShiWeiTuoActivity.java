/*
 * Menu screen for farm-work delegation that shows four fixed entries through
 * NongShiWeiTuoBaseAdapter, with the back icon closing the screen. Only the first row, 农事安排, opens
 * another screen (NongShiAnPaiActivity); tapping the other rows does nothing.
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
import com.dalterix.adapter.NongShiWeiTuoBaseAdapter;
import com.dalterix.hezuosheguanli.nongshiweituo.NongShiAnPaiActivity;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

/**
 * 合作社管理--农事委托（农事安排、工时统计、农事评价、报酬计算）
 * */
public class NongShiWeiTuoActivity extends BaseActivity implements OnItemClickListener
{
	private TextView biaotiText;
	private ImageView blackImage;
	private ListView mListView;
	/**
	 * The order of this array sets the positions that onItemClick switches on.
	 */
	private String[] dataArr = { "农事安排", "工时、工作量统计", "农事评价", "报酬计算" };
	private NongShiWeiTuoBaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nongshiweituo);
		CloseActivityClass.activityList.add(this);

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("农事委托");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.nongshiweituo_listView);
		mAdapter = new NongShiWeiTuoBaseAdapter(this, dataArr);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int i, long arg3)
	{
		// Rows 1 to 3 have no case, so taps on them are ignored.
		switch (i)
		{
		case 0:
			startActivity(new Intent(this, NongShiAnPaiActivity.class));
			break;
		}
	}
}
