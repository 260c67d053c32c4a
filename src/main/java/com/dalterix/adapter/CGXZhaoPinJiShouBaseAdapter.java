/*
 * Renders records given as lists of strings, one row each, plus a trailing footer entry. Rows take
 * the name and time from indices 0 and 6 and three prefixed fields from indices 2, 4 and 3, so
 * each record needs at least seven fields. Only index 0 of the final entry is read, to choose
 * between the load-more and all-loaded footer text.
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

public class CGXZhaoPinJiShouBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> dataList;

	public CGXZhaoPinJiShouBaseAdapter(Context mContext, List<List<String>> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// The footer test uses the live list size, so appending records and calling
		// notifyDataSetChanged moves the footer to the new last row, provided the marker stays
		// last.
		if (position != dataList.size() - 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_cgx_zhaopinjishou, null);
			TextView name = (TextView) view.findViewById(R.id.item_cgx_zhaopinjishou_name);
			TextView time = (TextView) view.findViewById(R.id.item_cgx_zhaopinjishou_fabutime);
			TextView baochou = (TextView) view.findViewById(R.id.item_cgx_zhaopinjishou_baochou);
			TextView zyqy = (TextView) view.findViewById(R.id.item_cgx_zhaopinjishou_zyqy);
			TextView clms = (TextView) view.findViewById(R.id.item_cgx_zhaopinjishou_clms);
			name.setText(dataList.get(position).get(0));
			time.setText(dataList.get(position).get(6));
			baochou.setText("报酬(天):" + dataList.get(position).get(2));
			zyqy.setText("作业区域:" + dataList.get(position).get(4));
			clms.setText("车辆描述:" + dataList.get(position).get(3));
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
			TextView text = (TextView) view.findViewById(R.id.item_fenyejiazai_text);
			if (dataList.get(position).get(0).equals("有")) {
				text.setText("点击加载更多");
			} else {
				text.setText("全部加载完成");
			}
		}
		return view;
	}

}
