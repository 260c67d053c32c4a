/*
 * Shows a fixed three-row list of inspection job types and opens the matching inspection screen
 * when a row is tapped. The vhcid extra this screen was started with is forwarded unchanged to
 * whichever screen opens. onCreate fills the list synchronously, so the progress bar is hidden and
 * the list shown at once. onItemClick depends on the row order set up in onCreate.
 */
package com.torrolor.shengnongji.xinzhijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.NongJiLieBiaoOneBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//选择质检功能列表
public class OneFuJinNongJiShenSongShenGengSelectActivity extends BaseActivity implements OnItemClickListener 
{
	private String chuan_vhcid;
	private ListView mListView;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	private List<String> mList;
	private ProgressBar proBar;
	private TextView biaotiText;//标题文字
	private ImageView blackImage;//标题黑色返回图片
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// requestWindowFeature has to run before setContentView, which adds the content; calling
		// it afterwards makes Android throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		// This is null if the caller sent no vhcid extra, and that null is forwarded as is.
		chuan_vhcid = getIntent().getStringExtra("vhcid");
		biaotiText = (TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("选择作业类型");
		blackImage = (ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		proBar = (ProgressBar)findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView)findViewById(R.id.fujindikuaidata_listview);
		mListView.setOnItemClickListener(this);
		// The order of these rows is what onItemClick relies on: positions 0, 1 and 2 open three
		// different inspection activities.
		mList = new ArrayList<String>();
		mList.add("深松质检");
		mList.add("深耕质检");
		mList.add("农田施药质检");
		mAdapter=new NongJiLieBiaoOneBaseAdapter(this,mList);
		mListView.setAdapter(mAdapter);
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		// arg2 is the tapped row position; a position outside 0 to 2 matches no case and does
		// nothing.
		switch(arg2)
		{
		case 0://深松作业
			Intent onItent = new Intent(this,NongJiShenSongXinZhiJianActivity.class);
			onItent.putExtra("vhcid", chuan_vhcid);
			startActivity(onItent);
			break;
		case 1://深耕作业
			Intent twoItent = new Intent(this,NongJiShenGengXinZhiJianActivity.class);
			twoItent.putExtra("vhcid", chuan_vhcid);
			startActivity(twoItent);
			break;
		case 2://农田施药作业
			Intent fourthItent = new Intent(this,NongJiTongFangTongZhiXinZhiJianActivity.class);
			fourthItent.putExtra("vhcid", chuan_vhcid);
			startActivity(fourthItent);
			break;
		}
	}
}
