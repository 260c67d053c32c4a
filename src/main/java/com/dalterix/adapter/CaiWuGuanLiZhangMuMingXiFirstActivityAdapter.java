/*
 * Turns records, each a list of strings, into rows of five text columns and closes the list with a
 * footer row. Fields 0 to 4 of each record go, in order, to the time, jbr, lb, zj and js text
 * views with no prefix or formatting. The last list entry is a marker whose field 0 decides
 * whether the footer offers to load more.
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

public class CaiWuGuanLiZhangMuMingXiFirstActivityAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> dataList;

	public CaiWuGuanLiZhangMuMingXiFirstActivityAdapter(Context mContext, List<List<String>> dataList) {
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
		// Every entry except the last is treated as a record and needs five fields. With three
		// entries, rows 0 and 1 show records, and row 2 shows "点击加载更多" only if its field 0 is "有";
		// otherwise it shows "全部加载完成".
		if (position != dataList.size() - 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_zhangmumingxifirsview, null);
			TextView timetextView = (TextView) view.findViewById(R.id.item_zhangmumingxifirstview_timeText);
			TextView jbrtextView = (TextView) view.findViewById(R.id.item_zhangmumingxifirstview_jbrText);
			TextView lbtextView = (TextView) view.findViewById(R.id.item_zhangmumingxifirstview_lbText);
			TextView zjtextView = (TextView) view.findViewById(R.id.item_zhangmumingxifirstview_zjText);
			TextView jstextView = (TextView) view.findViewById(R.id.item_zhangmumingxifirstview_jsText);
			timetextView.setText(dataList.get(position).get(0));
			jbrtextView.setText(dataList.get(position).get(1));
			lbtextView.setText(dataList.get(position).get(2));
			zjtextView.setText(dataList.get(position).get(3));
			jstextView.setText(dataList.get(position).get(4));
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
