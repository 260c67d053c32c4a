/*
 * Reads a semicolon-separated list of plot ids from the "jieganhuantianbuluidarr" preferences and
 * shows one numbered row per id. Tapping a row opens JieGanHuanTianHuanCunActivity for that id
 * with the "bulu" flag. The clear-all button asks for confirmation, then blanks the stored list
 * and empties the screen.
 */
package com.torrolor.shengnongji.jieganhuantianzjhebulu;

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

//离线秸秆还田补录 id列表
public class JieGanHuanTianBuLuXuanIDActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private TextView biaotiText;
	private ImageView blackImage;
	private TextView rightText;//全部删除

	private ProgressBar proBar;
	private ListView mListView;
	private List<String> mList;
	private NongJiLieBiaoOneBaseAdapter mAdapter;
	/**
	 * Ids in stored order. Row i of mList was built from dkidArr[i], so a list position is also an
	 * index into this array.
	 */
	private String[] dkidArr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature is requested before any content view is set, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fujindikuaidata);
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("离线秸秆还田补录地块");
		
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		rightText=(TextView)findViewById(R.id.biaoti_title_rightbutton2);
		rightText.setText("全部清除");
		rightText.setOnClickListener(this);
		
		proBar=(ProgressBar)findViewById(R.id.fujindikuaidata_probar);
		mListView=(ListView)findViewById(R.id.fujindikuaidata_listview);
		
		mList=new ArrayList<String>();
		SharedPreferences jiegan_sp=this.getSharedPreferences("jieganhuantianbuluidarr", Context.MODE_PRIVATE);
		String dkids=jiegan_sp.getString("jieganhuantianbuluid", "");
		// Splitting an empty string would give one empty element, so with nothing stored this
		// check keeps the list empty.
		if(!dkids.equals(""))
		{
			// For example, a stored "a;b;c" gives three rows, "第1个补录地块" to "第3个补录地块".
			dkidArr=dkids.split(";");
			for(int i=0;i<dkidArr.length;i++)
			{
				mList.add("第"+(i+1)+"个补录地块");
			}
		}
		mAdapter=new NongJiLieBiaoOneBaseAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		// Loading is synchronous, so the progress bar is hidden as soon as the list is filled.
		proBar.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent xIntent=new Intent(JieGanHuanTianBuLuXuanIDActivity.this,JieGanHuanTianHuanCunActivity.class);
		// The clicked position selects the id because rows were added in the same order as
		// dkidArr.
		xIntent.putExtra("dkid", dkidArr[position]);
		xIntent.putExtra("biaozhi", "bulu");
		startActivity(xIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image:
			finish();
			break;
		case R.id.biaoti_title_rightbutton2:
			showAlertDialog();//弹出提示框
			break;

		default:
			break;
		}
	}

	private void showAlertDialog()
	{
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("请确定缓存数据全部上传完成再清除!");
		builder.setCancelable(false);//点击对话框以外的区域True（默认）对话框消失，false对话框不消失
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences jiegan_sp=JieGanHuanTianBuLuXuanIDActivity.this.getSharedPreferences("jieganhuantianbuluidarr", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit_jiegan=jiegan_sp.edit();
				// An empty string is the value onCreate treats as "no ids", so the next visit
				// shows no rows.
				edit_jiegan.putString("jieganhuantianbuluid", "");
				edit_jiegan.commit();
				// The rows are also cleared in memory so the screen updates without reloading.
				mList.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();//创建对话框并显示
	}
}
