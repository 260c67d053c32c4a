/*
 * Lets the user pick one subject from a two-level expandable list and returns its name and id to
 * the caller. Four lists indexed by group and then child hold the group labels, child labels,
 * selection flags and child ids. addData fills them before the adapter is built from them. A child
 * click keeps at most one child selected across all groups and stores its name and id in kumuName
 * and kumuid. The confirm button returns them with result code 5, while back and cancel just
 * finish.
 */
package com.dalterix.hezuosheguanli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.adapter.jiShiXiangQingXuanZeKeMuBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 合作社管理--记账界面-选择科目  
 */
public class JiShiXiangQingJiZhangXuanZeKeMuActivity extends BaseActivity implements View.OnClickListener{
	private TextView biaotiText;//标题文案
	private ImageView blackImage;//返回一层按钮
	private ExpandableListView mListView;//可展开的listview
	private jiShiXiangQingXuanZeKeMuBaseAdapter mAdapter;//显示数据的adapter
	
	private List<String> zuList;//父数据的数据
	private List<List<String>> yuanList;//子数据的数据
	/**
	 * Must have the same shape as yuanList, one flag per child, because the click handler reads a
	 * flag by group and child index; after any click at most one flag is true.
	 */
	private List<List<Boolean>> yuan_biaozhiList;//标识子数据是否是选中状态
	/**
	 * Ids line up with yuanList by group and child index, e.g. group 1 child 2 (交通联社) has id "12".
	 */
	private List<List<String>> yuan_idList;//子数据点的id集合
	
	private Button qdBu,qxBu;//确定、取消按钮
	/**
	 * An empty string means nothing is selected, which is what the confirm button checks.
	 */
	private String kumuName="";//科目名称
	private String kumuid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since window features can't be requested once content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jishixiangqingjizhangxuanzekemu);
		biaotiText=(TextView) findViewById(R.id.biaoti_title);
		biaotiText.setText("选择科目");
		
		blackImage=(ImageView) findViewById(R.id.biaoti_titleblack_image);
		blackImage.setOnClickListener(this);
		
		qdBu=(Button) findViewById(R.id.jishixiangqingxuanzekemu_queding);
		qxBu=(Button) findViewById(R.id.jishixiangqingxuanzekemu_quxiao);
		qdBu.setOnClickListener(this);
		qxBu.setOnClickListener(this);
		
		// The lists must exist before addData fills them and before the adapter is built from
		// them.
		zuList=new ArrayList<String>();
		yuanList=new ArrayList<List<String>>();
		yuan_biaozhiList=new ArrayList<List<Boolean>>();
		yuan_idList = new ArrayList<List<String>>();
		//添加数据（假数据）
		addData();
		
		mListView=(ExpandableListView) findViewById(R.id.jishixiangqingxuanzekemu_listview);
		mAdapter=new jiShiXiangQingXuanZeKeMuBaseAdapter(this, zuList, yuanList,yuan_biaozhiList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				// Clicking the child that is already selected clears the selection and empties the
				// name and id, so confirm will then show the toast.
				boolean biaozhi=yuan_biaozhiList.get(groupPosition).get(childPosition);
				if(biaozhi){
					yuan_biaozhiList.get(groupPosition).set(childPosition, false);
					kumuName="";
					kumuid="";
					
				}else{
					//最普通的逻辑，进来了  页面所有的子项目全变成false，再把点击的项设为true
					for (int i = 0; i < yuan_biaozhiList.size(); i++) {
						for (int j = 0; j < yuan_biaozhiList.get(i).size(); j++) {
							yuan_biaozhiList.get(i).set(j, false);
						}
					}
					//点击的项设为true
					yuan_biaozhiList.get(groupPosition).set(childPosition, true);
					//并获取一下科目点击的科目及科目id
					kumuName=yuanList.get(groupPosition).get(childPosition);
					kumuid=yuan_idList.get(groupPosition).get(childPosition);
				}
				//刷新listview
				mAdapter.notifyDataSetChanged();
				// Returning true marks the click as handled.
				return true;
			}
		});
	}
	
	/**
	 * Each group index appends one list to yuanList, yuan_biaozhiList and yuan_idList, all of
	 * equal length; groups 3 to 5 have one child each. A new group needs entries at the same index
	 * in all four lists, or the click handler's get calls go out of range.
	 */
	private void addData(){
		//假数据
		zuList.add("现金科目");
		zuList.add("银行存款");
		zuList.add("库存材料");
		zuList.add("应收应付款");
		zuList.add("成本分配");
		zuList.add("项目分配");
		
		//底下脚标0的数据
		List<String> list0=new ArrayList<String>();
		list0.add("现金101");
		list0.add("现金102");
		list0.add("现金103");
		yuanList.add(list0);

		List<Boolean> bList0=new ArrayList<Boolean>();
		bList0.add(false);
		bList0.add(false);
		bList0.add(false);
		//底下脚标0的数据是否选中状态
		yuan_biaozhiList.add(bList0);
		
		List<String> idList0 = new ArrayList<String>();
		idList0.add("7");
		idList0.add("8");
		idList0.add("9");
		yuan_idList.add(idList0);
		
		//底下脚标1的数据
		List<String> list1=new ArrayList<String>();
		list1.add("工商银行");
		list1.add("建设银行");
		list1.add("交通联社");
		yuanList.add(list1);
		
		List<Boolean> bList1=new ArrayList<Boolean>();
		bList1.add(false);
		bList1.add(false);
		bList1.add(false);
		yuan_biaozhiList.add(bList1);
		
		List<String> idList1 = new ArrayList<String>();
		idList1.add("10");
		idList1.add("11");
		idList1.add("12");
		yuan_idList.add(idList1);
		
		//底下脚标2的数据
		List<String> list2=new ArrayList<String>();
		list2.add("材料101");
		list2.add("材料102");
		list2.add("材料103");
		yuanList.add(list2);
		
		List<Boolean> bList2=new ArrayList<Boolean>();
		bList2.add(false);
		bList2.add(false);
		bList2.add(false);
		yuan_biaozhiList.add(bList2);
		
		List<String> idList2 = new ArrayList<String>();
		idList2.add("13");
		idList2.add("14");
		idList2.add("15");
		yuan_idList.add(idList2);
		
		//底下脚标3的数据
		List<String> list3=new ArrayList<String>();
		list3.add("应收应付");
		yuanList.add(list3);
		
		List<Boolean> bList3=new ArrayList<Boolean>();
		bList3.add(false);
		yuan_biaozhiList.add(bList3);
		
		List<String> idList3 = new ArrayList<String>();
		idList3.add("4");
		yuan_idList.add(idList3);
		
		//底下脚标4的数据
		List<String> list4=new ArrayList<String>();
		list4.add("成本分配");
		yuanList.add(list4);
		
		List<Boolean> bList4=new ArrayList<Boolean>();
		bList4.add(false);
		yuan_biaozhiList.add(bList4);
		
		List<String> idList4 = new ArrayList<String>();
		idList4.add("5");
		yuan_idList.add(idList4);
		
		
		//底下脚标5的数据
		List<String> list5=new ArrayList<String>();
		list5.add("项目分配");
		yuanList.add(list5);
		
		List<Boolean> bList5=new ArrayList<Boolean>();
		bList5.add(false);
		yuan_biaozhiList.add(bList5);
		
		List<String> idList5 = new ArrayList<String>();
		idList5.add("6");
		yuan_idList.add(idList5);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.biaoti_titleblack_image://点击返回上一层
			finish();
			break;
		

		case R.id.jishixiangqingxuanzekemu_queding:
			// An empty name means no child is selected.
			if(kumuName.equals("")){
				Toast.makeText(this, "请选择一个科目", Toast.LENGTH_LONG).show();
				return;
			}
			intent=new Intent();
			intent.putExtra("kmname", kumuName);
			intent.putExtra("kmid", kumuid);
			// The caller reads the extras "kmname" and "kmid" under result code 5.
			setResult(5, intent);
			finish();
			break;
		case R.id.jishixiangqingxuanzekemu_quxiao:
			// Cancel finishes without setResult, so the caller gets the default canceled result
			// with no data.
			finish();
			break;
		default:
			break;
		}
	}
}
