/*
 * Fills the farm-work arrangement list. Each row except the last shows four strings from its inner
 * list. The last entry is a paging footer, whose first string "有" gives "点击加载更多" and anything else
 * gives "全部加载完成".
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
 * 农事安排列表的adapter
 */
public class NongShiAnPaiBaseAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each inner list other than the last needs at least four strings; the last needs at least
	 * one.
	 */
	private List<List<String>> dataList;

	public NongShiAnPaiBaseAdapter(Context mContext, List<List<String>> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the final position is treated as the footer, so an empty list shows no rows, and a
		// one-entry list shows only the footer.
		if (position !=dataList.size()-1) {
			 // Each call inflates a new view, because the two row layouts differ and convertView
			 // is not checked for its type.
			 convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_nongshianpai, null);
				TextView shouhuorenyuanText = (TextView) convertView
						.findViewById(R.id.item_nongshianpai_textshouhuo);
				TextView fabiaoText = (TextView) convertView
						.findViewById(R.id.item_nongshianpai_textfbr);
				TextView zhixingText = (TextView) convertView
						.findViewById(R.id.item_nongshianpai_textzxr);
				TextView fenqutaiText = (TextView) convertView
						.findViewById(R.id.item_nongshianpai_textfqt);
				shouhuorenyuanText.setText(dataList.get(position).get(0)+"(作业类型)");
				fabiaoText.setText(dataList.get(position).get(1)+" ->");
				zhixingText.setText(dataList.get(position).get(2));
				fenqutaiText.setText(dataList.get(position).get(3));
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fenyejiazai, null);
			TextView text = (TextView) convertView
					.findViewById(R.id.item_fenyejiazai_text);
			if (dataList.get(position).get(0).equals("有")) {
				text.setText("点击加载更多");
			} else {
				text.setText("全部加载完成");
			}
		}
	
		return convertView;
	}

}
