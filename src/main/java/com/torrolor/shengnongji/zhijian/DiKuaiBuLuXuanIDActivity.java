/*
 * Lists the stored back-fill plot ids as numbered rows and opens the chosen one in a cache screen.
 * The ids come from one semicolon-separated string under "dikuaibuluid" in the "dikuaibuluidarr"
 * preferences. dkidArr holds the split ids and mList the row labels at the same indexes, so a row
 * position is also an index into dkidArr. The "data" extra, read in onCreate, decides at tap time
 * whether the acreage-and-pit screen or the ruler screen opens. The title button wipes the stored
 * ids after a confirm dialog.
 */
package com.torrolor.shengnongji.zhijian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.adapter.NongJiLieBiaoOneBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** 地块补录快选
 * */
public class DiKuaiBuLuXuanIDActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	private ListView mListView;
	private ProgressBar proBar;
	//数据:
	private String[] dkidArr;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	private List<String> mList;//补录地块列表
	private String chuan_data;//传递过来的值:mushu代表亩数和坑,zhichi代表直尺五区五点
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		
		Intent intent =getIntent();
		chuan_data = intent.getStringExtra("data");
		
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("选离线补录的地块");
		
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("全部清除");
		rightText.setOnClickListener(this);
		
		proBar = (ProgressBar)findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView)findViewById(R.id.fujindikuaidata_listview);
		// 添加数据
		mList =new ArrayList<String>();
		// 获取存储的地块补录id的快选数据
		SharedPreferences bulupreferences = getSharedPreferences("dikuaibuluidarr", Context.MODE_PRIVATE);
		String one_dkidarr = bulupreferences.getString("dikuaibuluid", "");
		// Example: a stored "a;b" gives dkidArr {"a","b"} and the rows "第1个补录地块" and "第2个补录地块".
		// String.split drops trailing empty strings, so "a;b;" also gives two rows.
		if (!one_dkidarr.equals("")) {
			dkidArr = one_dkidarr.split(";");
			for (int i = 0; i < dkidArr.length; i++) {
				mList.add("第"+(i+1)+"个补录地块");
			}
		}
		
		mAdapter = new NongJiLieBiaoOneBaseAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		//隐藏和显示
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			finish();
		} else if (id == R.id.biaoti_title_rightbutton2) {
			showAlertDialog();
		}
	}
	/**
	 * Asks for confirmation before the wipe; setCancelable(false) means the back key or an outside
	 * tap cannot dismiss the dialog, so a button must be chosen.
	 */
	private void showAlertDialog(){
		//弹出选项
		AlertDialog.Builder mbuBuilder = new AlertDialog.Builder(this);
		mbuBuilder.setTitle("请确定亩数和直尺缓存数据全部上传完成再清除!");
		mbuBuilder.setCancelable(false);
		mbuBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//清除缓存
				SharedPreferences bulupreferences = getSharedPreferences("dikuaibuluidarr", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = bulupreferences.edit();
				// The key is set to an empty string rather than removed, which onCreate reads the
				// same as no ids. commit writes synchronously before the list is cleared.
				editor.putString("dikuaibuluid", "");
				editor.commit();
				// Clearing mList and notifying the adapter removes the rows at once. dkidArr keeps
				// the old ids, but no row is left to tap.
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		
		mbuBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mbuBuilder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only the exact value "mushu" opens the acreage-and-pit cache, and every other value,
		// including "zhichi", opens the ruler screen. Both branches pass the id at the tapped
		// position and the "bulu" flag.
		if (chuan_data.equals("mushu")) {//亩数数据
			Intent intent = new Intent(DiKuaiBuLuXuanIDActivity.this, HuanCunLieBiaoActivity.class);
			intent.putExtra("dkid", dkidArr[position]);
			intent.putExtra("biaozhi", "bulu");//bulu代表补录
			startActivity(intent);
		}else{//直尺五区五点数据
			   Intent intent = new Intent(DiKuaiBuLuXuanIDActivity.this, ZhiChiWuQuHuanCunActivity.class);
			   intent.putExtra("dkid", dkidArr[position]);
			   intent.putExtra("biaozhi", "bulu");//bulu代表补录
			   startActivity(intent);
		}
	
	}
	
}
