/*
 * Builds one list row per entry of dataArr, inflating a fresh item_yundangannext_htdalist view on
 * every getView call and showing the entry's first string. When bz is exactly "合同档案", a second
 * text view shows the entry of datalxArr at the same position; in any other mode that view is
 * hidden.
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
 *  云档案列表二级界面，用户数据显示的adapter
 */
public class YunDangAnLBNextBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> dataArr;
	/**
	 * Mode string compared in getView; it must be non-null, since equals is called on it.
	 */
	private String bz;
	/**
	 * Read only in the "合同档案" mode, by the same position as dataArr, so it then needs at least as
	 * many entries as dataArr.
	 */
	private List<String> datalxArr;
	public YunDangAnLBNextBaseAdapter(Context mContext,String bz,List<List<String>> dataArr,List<String> datalxArr) {
		super();
		this.mContext = mContext;
		this.bz = bz;
		this.dataArr = dataArr;
		this.datalxArr = datalxArr;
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
		View itemview = LayoutInflater.from(mContext).inflate(R.layout.item_yundangannext_htdalist, null);
		TextView item_yundangannext_textView1 = (TextView) itemview.findViewById(R.id.item_yundangannext_textView1);
		TextView item_yundangannext_textView2 = (TextView) itemview.findViewById(R.id.item_yundangannext_textView2);
		// Only index 0 of each inner list is read, so every entry needs at least one string.
		item_yundangannext_textView2.setText(dataArr.get(position).get(0));
		if (bz.equals("合同档案")) {
			item_yundangannext_textView1.setVisibility(View.VISIBLE);
        	item_yundangannext_textView1.setText(datalxArr.get(position));
		}else {
			item_yundangannext_textView1.setVisibility(View.GONE);
		}
		return itemview;
	}

}
