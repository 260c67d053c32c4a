/*
 * Shows a ListView backed by NongZiLieBiaoBaseAdapter, over a list of string lists that onCreate
 * builds locally rather than loading from anywhere.
 */
package com.dalterix.nongzishichang;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.example.dalterix.R;
import com.dalterix.adapter.NongZiLieBiaoBaseAdapter;
import com.dalterix.lvsezhongyang.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NongZiLieBiaoActivity extends BaseActivity{
	private ListView mListView;
	
	private List<List<String>> dataList= new ArrayList<List<String>>();
	private NongZiLieBiaoBaseAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nongziliebiao);
		
		List<String> l=new ArrayList<String>();
		l.add("1");
		// The same one-element list object is added five times, so the adapter gets five rows that
		// all share one List ["1"]; a change to it shows in every row.
		dataList.add(l);dataList.add(l);dataList.add(l);dataList.add(l);dataList.add(l);
		mListView=(ListView) this.findViewById(R.id.nongziliebiao_listview);
		mAdapter=new NongZiLieBiaoBaseAdapter(NongZiLieBiaoActivity.this, dataList);
		mListView.setAdapter(mAdapter);
	}
	
	
	
}
