/*
 * Shows a fixed menu of course entries in a ListView and sends each tapped position to a screen or
 * a notice. onCreate sets the title, wires a back image to finish the activity, and registers the
 * activity as the list's item click listener. Positions 0 and 1 need a stored user id first;
 * without one they open the login screen instead.
 */
package com.dalterix.zhangshangketang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.ZhangShangKeTangLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;
import com.dalterix.other.CloseActivityClass;
import com.dalterix.wode.NongYouZhangHaoLoginActivity;
import com.dalterix.zhihuinongji.NongJiDaJiangTangActivity;
import com.dalterix.zhihuinongji.NongYeKeJiShouYeActivity;

public class ZhangShangKeTangLieBiaoActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ZhangShangKeTangLieBiaoBaseAdapter mAdapter;
	private TextView biaotiText;
	private ImageView blackImage;
	/**
	 * The adapter shows these labels in this order, and onItemClick branches on the same indices,
	 * so reordering entries changes which row opens which screen; index 4 has no case and falls to
	 * default.
	 */
	private String[] fuwuviewArr={"农业政策","农机维护","安全知识","农业科技","","驾驶员模拟考试","机手继续教育","仿真模拟教学"};
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView because the platform rejects window
		// features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongxuliebiao);
		// Adds this activity to the static list held by CloseActivityClass.
		CloseActivityClass.activityList.add(this);
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("掌上课堂");
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZhangShangKeTangLieBiaoActivity.this.finish();
			}
		});
		mListView=(ListView) findViewById(R.id.gongxuliebiao_listView);
		mAdapter=new ZhangShangKeTangLieBiaoBaseAdapter(this, fuwuviewArr);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// An empty string is the default, so a missing key and an empty stored value both
			// count as not logged in.
			String userid = getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE).getString("userid", "");
			if(TextUtils.isEmpty(userid)){
				startActivity(new Intent(this,NongYouZhangHaoLoginActivity.class));
				Toast.makeText(this,"请先登录农友账号",Toast.LENGTH_SHORT).show();
				// Returning here skips the target screen; only the login screen and the toast
				// appear.
				return;
			}
			Intent intent1 = new Intent(this, NongJiDaJiangTangActivity.class);
			// This extra is the only difference between position 0 and position 1, which passes
			// "2" to the same activity.
			intent1.putExtra("type","1");
			startActivity(intent1);
			break;
		case 1:
			String userid1 = getSharedPreferences("zhuce_nongyou", Context.MODE_PRIVATE).getString("userid", "");
			if(TextUtils.isEmpty(userid1)){
				startActivity(new Intent(this,NongYouZhangHaoLoginActivity.class));
				Toast.makeText(this,"请先登录农友账号",Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent2 = new Intent(this, NongJiDaJiangTangActivity.class);
			intent2.putExtra("type","2");
			startActivity(intent2);
			break;
		case 2:
			// Positions 2, 5, 6 and 7 only show a toast and open nothing.
			Toast.makeText(this,"正在开发中",Toast.LENGTH_SHORT).show();
			break;
		case 3:
			startActivity(new Intent(ZhangShangKeTangLieBiaoActivity.this, NongYeKeJiShouYeActivity.class));
			break;
		case 5:
			Toast.makeText(this, "正在开发中", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(this, "正在开发中", Toast.LENGTH_SHORT).show();
			break;
		case 7:
			Toast.makeText(this, "正在开发中", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		
	}

	
}
