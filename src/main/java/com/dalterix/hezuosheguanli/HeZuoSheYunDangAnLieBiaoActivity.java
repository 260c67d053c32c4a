/*
 * Shows the three cloud-archive categories with folder icons and opens the file list for the one
 * tapped, passing its label as "title". The right-hand title text opens the upload screen, and the
 * back image finishes the activity. The loading overlay is hidden at once because this list is
 * built locally and nothing is fetched.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.HeZuoSheGuanLiBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

/*功能：合作社云档案-列表
 * */ 
public class HeZuoSheYunDangAnLieBiaoActivity extends BaseActivity implements OnItemClickListener {
	private ImageView blackImage;
	private TextView biaotiText,rightText;
	private ListView mListView;
	private HeZuoSheGuanLiBaseAdapter mAdapter;
	/**
	 * Labels are paired with icons by index. The next screen also matches these exact texts to
	 * choose the category it requests: "主管渠道档案" gives 1, "合同档案" gives 2, and any other text gives
	 * 3. Renaming "合同档案" would therefore make it fetch category 3.
	 */
	private String[] dataArr={"主管渠道档案","合同档案","其他档案"};
	/**
	 * Each icon belongs to the label at the same index in dataArr.
	 */
	private int[] imageArr={R.drawable.wenjianjia1,R.drawable.wenjianjia2,R.drawable.wenjianjia3};
	private View blackView;
	private ProgressBar proBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yundanganliebiao);
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("云档案");
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightText=(TextView)findViewById(R.id.biaoti_title_right);
		rightText.setText("上传");
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HeZuoSheYunDangAnLieBiaoActivity.this,HeZuoSheYunDangAnShangChuanActivity.class);
				startActivity(intent);
			}
		});
		blackView=findViewById(R.id.nongjiguanlisyjl_blackview);
		proBar=(ProgressBar)findViewById(R.id.nongjiguanlisyjl_probar);
		// Both are hidden from the start, since this screen loads no data.
		blackView.setVisibility(View.GONE);
		proBar.setVisibility(View.GONE);
		mListView=(ListView)findViewById(R.id.yundanganliebiao_listview);
		mAdapter=new HeZuoSheGuanLiBaseAdapter(HeZuoSheYunDangAnLieBiaoActivity.this, dataArr, imageArr);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent=new Intent(HeZuoSheYunDangAnLieBiaoActivity.this,HeZuoSheYunDangAnLieBiaoNextActivity.class);
		// The position indexes dataArr directly, so tapping position 1 sends "合同档案".
		intent.putExtra("title", dataArr[arg2]);
		startActivity(intent);
		
	}
	
}
