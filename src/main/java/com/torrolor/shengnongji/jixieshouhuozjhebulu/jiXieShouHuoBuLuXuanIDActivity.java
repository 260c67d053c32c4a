/*
 * Lists the plot ids saved for offline supplementary harvest entries. They come from one
 * semicolon-separated SharedPreferences string, and each row is labeled only by its ordinal
 * position. Tapping a row opens JiXieShouHuoHuanCunActivity with that id and the "bulu" mode flag.
 * The right-hand button asks for confirmation and then clears both the stored string and the list.
 */
package com.torrolor.shengnongji.jixieshouhuozjhebulu;

import android.app.AlertDialog;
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

/**
 * 收获补录,ID选择界面
 */
public class jiXieShouHuoBuLuXuanIDActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;
	private ListView mListView;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	private List<String> mList;
	private ProgressBar proBar;
	/**
	 * Indices match list positions, so row i opens dkidArr[i]; the array stays null when nothing
	 * is stored.
	 */
	private String[] dkidArr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
				
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("\u79bb\u7ebf\u673a\u68b0\u6536\u83b7\u8865\u5f55\u5730\u5757");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(jiXieShouHuoBuLuXuanIDActivity.this);
		rightText=(TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("\u5168\u90e8\u6e05\u9664");
		rightText.setOnClickListener(jiXieShouHuoBuLuXuanIDActivity.this);
		proBar=(ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mListView=(ListView) findViewById(R.id.fujindikuaidata_listview);
		//sharedPreferences
		SharedPreferences sp = getSharedPreferences("jixieshouhuobuluidarr", MODE_PRIVATE);
		String ds = sp.getString("jixieshouhuobuluid", "");
		mList = new ArrayList<String>();
		if (!(ds.equals(""))) {
			// String.split drops trailing empty pieces, so "a;b;c" gives three rows and "a;b;"
			// gives two.
			dkidArr = ds.split(";");
			for (int i = 0; i < dkidArr.length; i++) {
				mList.add("\u7b2c"+(i+1)+"\u4e2a\u8865\u5f55\u5730\u5757");
				
			}
		}
		
		
		mAdapter = new NongJiLieBiaoOneBaseAdapter(jiXieShouHuoBuLuXuanIDActivity.this, mList);
		// 显示数据
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(jiXieShouHuoBuLuXuanIDActivity.this);
        // Loading is synchronous here, so the spinner is hidden as soon as the adapter is set.
        proBar.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.biaoti_titleblack_image){
			finish();
		}else if(id == R.id.biaoti_title_rightbutton2){
			//判断是否将模块数据全部上传完了
			showAlertDialog();
		}
		
	}
	/**
	 * 显示清除缓存确认对话框
	 */
	private void showAlertDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				jiXieShouHuoBuLuXuanIDActivity.this);
		builder.setTitle("\u8bf7\u786e\u5b9a\u7f13\u5b58\u6570\u636e\u5168\u90e8\u4e0a\u4f20\u5b8c\u6210\u518d\u6e05\u9664!");
		 // The dialog cannot be dismissed by back or an outside tap; the user must pick one of the
		 // buttons.
		 builder.setCancelable(false);
		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//点击全部清除按钮，就把所有数据清空
				//清空数据
				SharedPreferences prefs = getSharedPreferences("jixieshouhuobuluidarr", MODE_PRIVATE);
				SharedPreferences.Editor edit = prefs.edit();
				// Writing an empty string makes the check in onCreate skip parsing, so the next
				// visit shows no rows.
				edit.putString("jixieshouhuobuluid", "");
				edit.commit();
				//清空LISTVIEW所有数据
				mList.clear();
				// The cleared list is shown at once; dkidArr is left unchanged.
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			
			}
		});
		builder.create().show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		Intent intent = new Intent(jiXieShouHuoBuLuXuanIDActivity.this,
				 JiXieShouHuoHuanCunActivity.class);
		// The position maps straight into dkidArr because rows were added in split order.
		intent.putExtra("dkid", dkidArr[position]);
		intent.putExtra("biaozhi", "bulu");
		startActivity(intent);
	}

}
