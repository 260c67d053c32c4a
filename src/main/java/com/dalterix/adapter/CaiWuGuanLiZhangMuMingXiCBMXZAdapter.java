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
 * 成本明细账列表：每行显示一条明细的文字。
 */
public class CaiWuGuanLiZhangMuMingXiCBMXZAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> dataList;

	public CaiWuGuanLiZhangMuMingXiCBMXZAdapter(Context mContext, List<String> dataList) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_caiwuguanlizhangmumingxicbmxz, null);
			holder.textView = (TextView) convertView.findViewById(R.id.item_caiwuguanlizhangmumingxicbmxz_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(dataList.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView textView;
	}
}
