/*
 * Builds the settings screen: a title bar with a back image, and a list whose rows come from
 * WodeShezhiBaseAdapter. The data is a nested list holding one inner list of three labels: sound,
 * vibration and log out. This class itself handles only the back click, so whatever the rows do is
 * up to the adapter.
 */
package com.torrolor.shengnongji.wo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.WodeShezhiBaseAdapter;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：应用的设置界面
 *
 */
public class SheZhiActivity extends BaseActivity implements
		OnClickListener {

	private TextView biaoti_title;
	private ImageView blackImage; 
	private ListView mListView;
	private WodeShezhiBaseAdapter mAdapyter;
	/**
	 * Nested list passed whole to the adapter; here it holds a single inner list.
	 */
	private List<List<String>> listData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//添加该activity到集合中
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wo_shezhi);
		// Registers this screen in the shared CloseActivityClass.activityList.
		CloseActivityClass.activityList.add(this);
		//初始化该界面的数据
		biaoti_title=(TextView) findViewById(R.id.biaoti_title);
		biaoti_title.setText("设置");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		mListView=(ListView) findViewById(R.id.wo_shezhi_listView);
		//将数据放入到设置的listview适配器中
		List<String> listFirst=new ArrayList<String>();
		listFirst.add("声音");
		listFirst.add("振动");
		listFirst.add("退出登录");
		// Labels go into the inner list first and that list is then wrapped, so the adapter gets a
		// list of lists rather than a flat list of strings.
		listData=new ArrayList<List<String>>();
		listData.add(listFirst);
		mAdapyter=new WodeShezhiBaseAdapter(listData, SheZhiActivity.this);
		// After the adapter is set, the ListView asks it for its rows.
		mListView.setAdapter(mAdapyter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		default:
			break;
		}
	}

}
