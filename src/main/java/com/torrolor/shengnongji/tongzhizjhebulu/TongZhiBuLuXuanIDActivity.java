/*
 * Lists the plot ids saved by the offline supplementary entry screen, and lets the user open one
 * or clear the list. onCreate splits the ";"-joined "tongzhibuluid" preference into dkidArr and
 * shows one numbered label per id, not the ids themselves. Tapping row n opens
 * TongZhiHuanCunActivity with the nth id and the flag "bulu". The clear button asks for
 * confirmation and then empties only the id list; the per-plot record files are left as they are.
 */
package com.torrolor.shengnongji.tongzhizjhebulu;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

/**
 * 通防统治离线补录选择地块
 * 
 */
public class TongZhiBuLuXuanIDActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	private ProgressBar proBar;
	private ListView mListView;
	private List<String> mList;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	/**
	 * Stays null when no ids are saved. Otherwise it follows the shown rows in order, so a row
	 * position is also the index into this array.
	 */
	private String[] dkidArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("离线统防统治补录地块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("全部清除");
		rightText.setOnClickListener(this);

		proBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);

		mList = new ArrayList<String>();
		SharedPreferences sp = getSharedPreferences("tongzhibuluidarr", Context.MODE_PRIVATE);
		String strid = sp.getString("tongzhibuluid", "");
		if (!strid.equals("")) {
			// For example, "12;3" gives the rows "第1个补录地块" for id 12 and "第2个补录地块" for id 3.
			dkidArr = strid.split(";");
			for (int i = 0; i < dkidArr.length; i++) {
				mList.add("第" + (i + 1) + "个补录地块");
			}
		}

		mAdapter = new NongJiLieBiaoOneBaseAdapter(TongZhiBuLuXuanIDActivity.this, mList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);

		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.biaoti_titleblack_image) {
			TongZhiBuLuXuanIDActivity.this.finish();
		} else if (id == R.id.biaoti_title_rightbutton2) {
			showAlertDialog();
		}
	}

	private void showAlertDialog() {
		Builder mDialog = new AlertDialog.Builder(this);
		mDialog.setTitle("请确定缓存数据全部上传完成再清除!");
		// Not cancelable, so the dialog closes only through one of its two buttons.
		mDialog.setCancelable(false);
		mDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences spdkid = getSharedPreferences("tongzhibuluidarr", Context.MODE_PRIVATE);
				Editor spdkideditor = spdkid.edit();
				spdkideditor.putString("tongzhibuluid", "");
				spdkideditor.commit();
				// dkidArr keeps its old values, but with the list empty there are no rows left to
				// tap.
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		mDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog d = mDialog.create();
		d.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(TongZhiBuLuXuanIDActivity.this, TongZhiHuanCunActivity.class);
		// The clicked position indexes dkidArr directly, which holds because the rows were built
		// from that array in order.
		intent.putExtra("dkid", dkidArr[position]);
		intent.putExtra("biaozhi", "bulu");
		startActivity(intent);
	}

}
