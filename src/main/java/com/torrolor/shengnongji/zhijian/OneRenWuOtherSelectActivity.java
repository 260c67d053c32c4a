/*
 * Shows the four fixed actions for a single task's plot and routes taps by list position. onCreate
 * stores the plot id, inspection mode, depth and coordinates from the intent and fills the list.
 * onItemClick forwards these values, always tagged "renwu", to the online map, the offline map or
 * a cache screen picked by the "mokuai" preference, or shows a toast for the details entry.
 */
package com.torrolor.shengnongji.zhijian;

import android.content.Context;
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
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.adapter.NongJiLieBiaoOneBaseAdapter;
import com.torrolor.shengnongji.bozhongzjhebulu.BoZhongHuanCunActivity;
import com.torrolor.shengnongji.jieganhuantianzjhebulu.JieGanHuanTianHuanCunActivity;
import com.torrolor.shengnongji.jixieshouhuozjhebulu.JiXieShouHuoHuanCunActivity;
import com.torrolor.shengnongji.tongzhizjhebulu.TongZhiHuanCunActivity;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OneRenWuOtherSelectActivity extends BaseActivity implements OnItemClickListener {
	private ImageView blackImage;//返回按钮
	private TextView biaotiText;//标题
	private List<String> mList;
	private ProgressBar proBar;
	private ListView mListView;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	/**
	 * Copied from the intent in onCreate and only forwarded; the keys may be absent, leaving nulls
	 * that are passed on as they are.
	 */
	private String chuan_dkid,chuan_zjms,chuan_deep,chuan_lat,chuan_lng;//接收上一个界面传过来的
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		
		
		Intent intent = getIntent();
		chuan_dkid = intent.getStringExtra("dkid");
		chuan_zjms = intent.getStringExtra("zjms");
		chuan_deep = intent.getStringExtra("deep");
		chuan_lat = intent.getStringExtra("lat");
		chuan_lng = intent.getStringExtra("lng");
		
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("单任务功能");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		proBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);
		mListView.setOnItemClickListener(this);
		
		
			// The order of these entries must match the case numbers in onItemClick; reordering
			// them changes which screen each tap opens.
			mList = new ArrayList<String>();
			mList.add("在线质检");
			mList.add("离线质检");
			mList.add("缓存列表");
			mList.add("质检详情");
			mAdapter = new NongJiLieBiaoOneBaseAdapter(OneRenWuOtherSelectActivity.this,mList);
			mListView.setAdapter(mAdapter);
		
			//显示listview,并隐藏进度条
			proBar.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			
	}
	@SuppressWarnings("deprecation")
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// position is the index into mList, for example a tap on the second row gives 1 and opens
		// the offline map.
		switch (position) {
		case 0://在线质检地图
			// The online map receives only the plot id, the mode and the task flag, without depth
			// or coordinates.
			Intent intent = new Intent(OneRenWuOtherSelectActivity.this,WeiZhiJianDiTuActivity.class);
			intent.putExtra("dkid", chuan_dkid);
			intent.putExtra("zjms", chuan_zjms);
			intent.putExtra("biaozhi", "renwu");
			startActivity(intent);
			break;
		case 1://离线质检
			Intent intent1 = new Intent(OneRenWuOtherSelectActivity.this,LiXianZhiJianDiTuActivity.class);
			intent1.putExtra("dkid", chuan_dkid);
			intent1.putExtra("zjms", chuan_zjms);
			intent1.putExtra("deep", chuan_deep);
			// The incoming "lat"/"lng" are re-sent as "dklat"/"dklng", the keys
			// LiXianZhiJianDiTuActivity reads; "renwu" makes it read zjms, deep and these
			// coordinates.
			intent1.putExtra("dklat", chuan_lat);
			intent1.putExtra("dklng", chuan_lng);
			intent1.putExtra("biaozhi", "renwu");
			startActivity(intent1);
			break;
		case 2://缓存列表
			// Uses the same module groups as the offline map's right-hand action; an unmatched or
			// empty value opens nothing.
			String gongneng = getSharedPreferences("mokuai", Context.MODE_PRIVATE).getString("mokuai", "");
			if(gongneng.equals("bozhong")||gongneng.equals("tudoubozhong")||gongneng.equals("ganzhezhongzhi")){
				Intent intent2 = new Intent(OneRenWuOtherSelectActivity.this, BoZhongHuanCunActivity.class);
				intent2.putExtra("dkid", chuan_dkid);
				intent2.putExtra("biaozhi", "renwu");
				startActivity(intent2);
			}else if(gongneng.equals("penyao")){
				Intent intent2 = new Intent(OneRenWuOtherSelectActivity.this, TongZhiHuanCunActivity.class);
				intent2.putExtra("dkid", chuan_dkid);
				intent2.putExtra("biaozhi", "renwu");
				startActivity(intent2);
			}else if(gongneng.equals("shouge")||gongneng.equals("yumishouge")||gongneng.equals("ganzheshouhuo")||gongneng.equals("tudoushouhuo")){
				Intent intent2 = new Intent(OneRenWuOtherSelectActivity.this, JiXieShouHuoHuanCunActivity.class);
				intent2.putExtra("dkid", chuan_dkid);
				intent2.putExtra("biaozhi", "renwu");
				startActivity(intent2);
			}else if(gongneng.equals("jiegan")){
				Intent intent2 = new Intent(OneRenWuOtherSelectActivity.this, JieGanHuanTianHuanCunActivity.class);
				intent2.putExtra("dkid", chuan_dkid);
				intent2.putExtra("biaozhi", "renwu");
				startActivity(intent2);
			}
			break;
		case 3://质检详情
			// This entry only shows a toast and opens no screen.
			Toast.makeText(OneRenWuOtherSelectActivity.this, "正在开发中", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
