/*
 * Shows a fixed list of work types as colored rows and, when a row is tapped, opens
 * RenGongZhiJianMoKuaiActivity with that row's type id in the "zylx" extra. Three lists built in
 * onCreate run in parallel: dataList holds each row's label, colorList its background drawable,
 * and zuoyeleixingList the id sent on tap, so entry i of each list belongs to row i. The adapter
 * receives only the labels and colors, while the ids stay in this activity and are looked up by
 * the tapped position.
 */
package com.dalterix.rengongzhijian;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.adapter.RenGongZhiJianXuanZeZuoYeLeiXingBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RenGongZhiJianXuanZeZuoYeLeiXingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView biaotiText;
	private ImageView blackImage;
	private ListView listView;
	private RenGongZhiJianXuanZeZuoYeLeiXingBaseAdapter mAdapter;
	private List<String> dataList;
	private List<Integer> colorList;
	private List<String> zuoyeleixingList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set, so this call comes
		// before setContentView; the screen's title is set on biaoti_title below instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rengongzhijianxuanzezuoyeleixing);
		
		biaotiText=(TextView)findViewById(R.id.biaoti_title);
		biaotiText.setText("选择类型");
		
		blackImage=(ImageView)findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		// Eighteen labels, whose order fixes the row order that colorList and zuoyeleixingList
		// must follow. Adding, removing or moving a label means making the same change in both
		// other lists.
		dataList=new ArrayList<String>();
		dataList.add("通用版");
		dataList.add("深松管理");
		dataList.add("深耕管理");
		dataList.add("农田施药");
		dataList.add("小麦收割");
		dataList.add("玉米播种");
		dataList.add("谷物播种");
		dataList.add("玉米收割");
		dataList.add("高粱收割");
		dataList.add("玉米秸秆还田");
		dataList.add("高粱秸秆还田");
		dataList.add("秸秆打捆");
		dataList.add("旋耕管理");
		dataList.add("油菜机播");
		dataList.add("小麦播种");
		dataList.add("免耕播种");
		dataList.add("秸秆覆盖");
		dataList.add("小麦播种镇压");
		// One drawable per row in the same order as dataList, eighteen in all; the colors cycle,
		// but the last two rows both use corner_button_b.
		colorList=new ArrayList<Integer>();
		colorList.add(R.drawable.corner_button_hongse);
		colorList.add(R.drawable.corner_button_b);
		colorList.add(R.drawable.corner_button_huang);
		colorList.add(R.drawable.corner_button_qianlv);
		colorList.add(R.drawable.corner_button_hongse);
		colorList.add(R.drawable.corner_button_lvse);
		colorList.add(R.drawable.corner_button_b);
		colorList.add(R.drawable.corner_button_huang);
		colorList.add(R.drawable.corner_button_qianlv);
		colorList.add(R.drawable.corner_button_hongse);
		colorList.add(R.drawable.corner_button_lvse);
		colorList.add(R.drawable.corner_button_b);
		colorList.add(R.drawable.corner_button_huang);
		colorList.add(R.drawable.corner_button_qianlv);
		colorList.add(R.drawable.corner_button_hongse);
		colorList.add(R.drawable.corner_button_lvse);
		colorList.add(R.drawable.corner_button_b);
		colorList.add(R.drawable.corner_button_b);
		
		// One id per label: the first row sends the literal "0" and the rest come from string
		// resources. For example, tapping position 1 sends getString(R.string.shensongid).
		zuoyeleixingList=new ArrayList<String>();
		zuoyeleixingList.add("0");
		zuoyeleixingList.add(getString(R.string.shensongid));
		zuoyeleixingList.add(getString(R.string.shengengid));
		zuoyeleixingList.add(getString(R.string.nongtianshiyaoid));
		zuoyeleixingList.add(getString(R.string.xiaomaishougeid));
		zuoyeleixingList.add(getString(R.string.yumibozhongid));
		
		zuoyeleixingList.add(getString(R.string.guwubozhongid));
		zuoyeleixingList.add(getString(R.string.yumishougeid));
		zuoyeleixingList.add(getString(R.string.gaoliangshougeid));
		zuoyeleixingList.add(getString(R.string.yumijieganhuantianid));
		zuoyeleixingList.add(getString(R.string.gaoliangjieganhuantianid));
		
		zuoyeleixingList.add(getString(R.string.jiegandakunid));
		zuoyeleixingList.add(getString(R.string.xuangengid));
		zuoyeleixingList.add(getString(R.string.youcaijiboid));
		zuoyeleixingList.add(getString(R.string.xiaomaibozhongid));
		zuoyeleixingList.add(getString(R.string.miangengbozhongid));
		
		zuoyeleixingList.add(getString(R.string.jieganfugaiid));
		zuoyeleixingList.add(getString(R.string.xiaomaibozhongzhenyaid));
		
		
		
		
		
		
		listView=(ListView)findViewById(R.id.rengongzhijianxuanzezuoyeleixing_listView);
		mAdapter=new RenGongZhiJianXuanZeZuoYeLeiXingBaseAdapter(RenGongZhiJianXuanZeZuoYeLeiXingActivity.this,dataList,colorList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(RenGongZhiJianXuanZeZuoYeLeiXingActivity.this, RenGongZhiJianMoKuaiActivity.class);
		// The position indexes zuoyeleixingList directly, so this list must have at least as many
		// entries as dataList, or a tap on a later row throws IndexOutOfBoundsException.
		intent.putExtra("zylx", zuoyeleixingList.get(position));
		startActivity(intent);
	}
}
