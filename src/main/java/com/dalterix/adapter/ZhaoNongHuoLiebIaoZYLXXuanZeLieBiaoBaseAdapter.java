/*
 * Shows a list of job-type options whose highlight comes from xzList at the same position. A true
 * entry colors the text qianlvse and hides item_view; a false entry colors it xinhuise and shows
 * item_view. A new row is inflated on every call.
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
 * 找农框列表作业类型显示listview的adapter   .
 */
public class ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> dataArr;
	/**
	 * Parallel to dataArr with one flag per option, so it must be at least as long; a null element
	 * would throw when unboxed in getView.
	 */
	private List<Boolean> xzList;
	public ZhaoNongHuoLiebIaoZYLXXuanZeLieBiaoBaseAdapter(Context mContext,List<String> dataArr,List<Boolean> xzList) {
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
		View view = itemview .findViewById(R.id.item_view);
		text.setText(dataArr.get(position));
		if (xzList.get(position)) {
			text.setTextColor(mContext.getResources().getColor(R.color.qianlvse));
			view.setVisibility(View.GONE);
		} else {
			text.setTextColor(mContext.getResources().getColor(R.color.xinhuise));
			view.setVisibility(View.VISIBLE);
		}
		return itemview;
	}

	
}
