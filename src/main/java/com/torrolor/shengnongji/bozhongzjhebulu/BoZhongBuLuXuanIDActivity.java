/*
 * Lists the plots saved for offline supplementary sowing entry and opens the cache screen for the
 * chosen one. The plot ids are stored in the "bozhongbuluidarr" preferences as one ";"-joined
 * string. Row i of the list stands for dkidArr[i]. Tapping a row starts BoZhongHuanCunActivity
 * with that id and the "bulu" marker. The clear button, once confirmed, empties the stored string
 * and the list.
 */
package com.torrolor.shengnongji.bozhongzjhebulu;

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

/**
 * 播种补录地块选择界面
 */
public class BoZhongBuLuXuanIDActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private ImageView blackImage;
	private TextView biaotiText;
	/** 显示右边按钮： 全部清除 */
	private TextView rightText;

	private ProgressBar proBar;
	private ListView mListView;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	private List<String> mList;
	
	/**
	 * Filled only when a non-empty id string is stored; otherwise it stays null, the list has no
	 * rows and onItemClick is never reached.
	 */
	private String[] dkidArr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Has to run before setContentView, because window features must be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("离线播种补录地块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		rightText = (TextView) findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("全部清除");
		rightText.setOnClickListener(this);

		proBar = (ProgressBar) findViewById(R.id.fujindikuaidata_probar);
		mListView = (ListView) findViewById(R.id.fujindikuaidata_listview);

		mList = new ArrayList<String>();
		// 多个地块ID以";"分隔
		SharedPreferences sPreferences = getSharedPreferences("bozhongbuluidarr", Context.MODE_PRIVATE);
		String dkid = sPreferences.getString("bozhongbuluid", "");
		// Without this guard, "".split(";") would return one empty element and produce a row with
		// no real plot id.
		if(!dkid.equals("")){
			dkidArr = dkid.split(";");
			for (int i = 0; i < dkidArr.length; i++)
			{
				// Labels are 1-based ordinals, so a stored value "a;b" gives two rows at positions
				// 0 and 1, matching dkidArr[0] and dkidArr[1].
				mList.add("第" + (i + 1) + "个补录地块");
			}
		}
		// 设置适配器
		mAdapter = new NongJiLieBiaoOneBaseAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// The data is read synchronously above, so the progress bar can be hidden straight away.
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton2:
			showAlertDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示对话框
	 */
	private void showAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(BoZhongBuLuXuanIDActivity.this);
		builder.setTitle("请确定缓存数据全部上传完成再清除!");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Writing "" makes the next onCreate skip the split and show no plots; commit
				// writes synchronously before the list is cleared.
				SharedPreferences.Editor editor = getSharedPreferences("bozhongbuluidarr", Context.MODE_PRIVATE).edit();
				editor.putString("bozhongbuluid", "");
				editor.commit();
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(this,BoZhongHuanCunActivity.class);
		// The list position indexes dkidArr directly, since mList was built in the same order.
		intent.putExtra("dkid", dkidArr[position]);
		// "bulu" makes the cache screen use the supplementary record layout and send bulu=1.
		intent.putExtra("biaozhi", "bulu");
		startActivity(intent);
	}

}
