/*
 * Shows each string in the list as one row of text, using a layout that is inflated new for every
 * row.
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

public class HanCeGaiZaoXiangCunLieBiaoBaseAdapter extends BaseAdapter {
	
	private Context mContext;
	
	/**
	 * Holds the strings in display order. Its size is the row count and the row id is the
	 * position.
	 */
	private List<String> dataArr;
	
	public HanCeGaiZaoXiangCunLieBiaoBaseAdapter(Context mContext,List<String> dataArr) {
		super();
		this.mContext=mContext;
		this.dataArr=dataArr;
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
		// convertView is ignored and a new view is inflated each time, so no state carries over
		// from another row.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_firstandjiantou, null);
		TextView textView=(TextView) convertView.findViewById(R.id.item_text);
		// Each string is shown as it is, with no formatting.
		textView.setText(dataArr.get(position));
		
	    return convertView;
	}

}
