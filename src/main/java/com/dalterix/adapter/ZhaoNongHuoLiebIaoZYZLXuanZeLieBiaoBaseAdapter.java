/*
 * Shows a list of job-category options, coloring each text qianlvse when its xzList flag at the
 * same position is true and xinhuise when it is false. It inflates the same row layout as the
 * job-type list but sets only the text view, leaving item_view untouched.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/** 
 * 找农框列表作业种类显示listview的adapter
 */
public class ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> dataArr;
	/**
	 * One flag per option, read by position, so it must be at least as long as dataArr and hold no
	 * nulls.
	 */
	private List<Boolean> xzList;
	public ZhaoNongHuoLiebIaoZYZLXuanZeLieBiaoBaseAdapter(Context mContext,List<String> dataArr,List<Boolean> xzList) {
		super();
		this.mContext = mContext;
		this.dataArr = dataArr;
		this.xzList = xzList;
	}

	@Override
	public int getCount() {
		return dataArr.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemview = LayoutInflater.from(mContext).inflate(R.layout.item_zhaononghuoliebiaozylxxuanzexuanzeliebiao, null);
		TextView text = (TextView) itemview .findViewById(R.id.item_text);
		text.setText(dataArr.get(position));
		if (xzList.get(position)) {
			text.setTextColor(mContext.getResources().getColor(R.color.qianlvse));
		} else {
			text.setTextColor(mContext.getResources().getColor(R.color.xinhuise));
		}
		return itemview;
	}

	
}
