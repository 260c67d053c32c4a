package com.torrolor.shengnongji.mokuai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业模块选择（16号、新7号服务器用的模块，农机监控、作业查询切换模块也用它）：
 * 点一个模块记下模块（"mokuai"文件的mokuai、mokuaiName）；带"isReSelect"打开时把模块代码"mokuai"和名称"mokuaiName"
 * 以RESULT_OK返回，否则进入平台首页
 */
public class MoKuaiSSHActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * 模块名称和代码（农机监控、质检页面认的代码）
	 */
	private static final String[][] SSH_MOKUAI = {
			{"深松管理", "shensong"}, {"深耕管理", "shengen"}, {"玉米防治", "yumifangzhi_shh"},
			{"高粱统防统治", "gaoliangtftz_shh"}, {"小麦收获", "xiaomai_shh"}, {"玉米收获", "yumishouhuo_shh"},
			{"高粱收获", "gaoliangshouhuo_shh"}, {"玉米秸秆还田", "yumijght_shh"}, {"高粱秸秆还田", "gaoliangjght_shh"},
			{"旋耕管理", "xuangengguanli_shh"}, {"玉米播种", "yumibozhong_shh"}, {"小麦施肥播种", "xiaomaisfbz_shh"},
			{"高粱施肥播种", "gaoliangsfbz_shh"}, {"玉米精量播种", "yumijlbozhong_zntsgz"}};

	private TextView biaotiText;
	private ImageView blackImage;
	private GridView mGridView;
	private boolean isReSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mokuaissh);
		CloseActivityClass.activityList.add(this);

		isReSelect = getIntent().getBooleanExtra("isReSelect", false);

		biaotiText = (TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText(isReSelect ? "切换模块" : "功能模块");
		blackImage = (ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<String> mingchengList = new ArrayList<String>();
		for (String[] mk : SSH_MOKUAI) {
			mingchengList.add(mk[0]);
		}
		mGridView = (GridView) findViewById(R.id.mokuaissh_gridView);
		mGridView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mingchengList));
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String mingcheng = SSH_MOKUAI[position][0];
		String daima = SSH_MOKUAI[position][1];
		if (!isReSelect) {
			MoKuaiActivity.jinRuPingTai(this, mingcheng, daima);
			return;
		}
		// 切换模块：先存好，调用方按存的模块重新加载
		SharedPreferences.Editor editor = getSharedPreferences("mokuai", MODE_PRIVATE).edit();
		editor.putString("mokuai", daima);
		editor.putString("mokuaiName", mingcheng);
		editor.commit();
		Intent data = new Intent();
		data.putExtra("mokuai", daima);
		data.putExtra("mokuaiName", mingcheng);
		setResult(RESULT_OK, data);
		finish();
	}
}
