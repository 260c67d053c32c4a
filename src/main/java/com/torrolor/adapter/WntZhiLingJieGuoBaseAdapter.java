/*
 * Shows rows of eight strings, each item in its own TextView in order, reusing row views through a
 * holder kept as the view's tag.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class WntZhiLingJieGuoBaseAdapter extends BaseAdapter {
	/**
	 * Each inner list needs at least eight items, because getView reads indexes 0 to 7 and a
	 * shorter list throws IndexOutOfBoundsException.
	 */
	private List<List<String>> mList;
	private Context mContext;

	public WntZhiLingJieGuoBaseAdapter(Context context, List<List<String>> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wntzhilingjieguo, null);
			holder.text1 = (TextView) convertView.findViewById(R.id.item_wntzhilingjieguo_text1);
			holder.text2 = (TextView) convertView.findViewById(R.id.item_wntzhilingjieguo_text2);
			holder.text3 = (TextView) convertView.findViewById(R.id.item_wntzhilingjieguo_text3);
			holder.text4 = (TextView) convertView.findViewById(R.id.item_wntzhilingjieguo_text4);
			holder.text5 = (TextView) convertView.findViewById(R.id.item_wntzhilingjieguo_text5);
			holder.text6 = (TextView) convertView.findViewById(R.id.item_wntzhilingjieguo_text6);
			holder.text7 = (TextView) convertView.findViewById(R.id.item_wntzhilingjieguo_text7);
			holder.text8 = (TextView) convertView.findViewById(R.id.item_wntzhilingjieguo_text8);
			// The eight lookups run only when a row is first inflated; recycled views get their
			// holder back from the tag.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All eight texts are set on every call because a recycled view still shows the texts of
		// the row it last displayed.
		holder.text1.setText(mList.get(position).get(0));
		holder.text2.setText(mList.get(position).get(1));
		holder.text3.setText(mList.get(position).get(2));
		holder.text4.setText(mList.get(position).get(3));
		holder.text5.setText(mList.get(position).get(4));
		holder.text6.setText(mList.get(position).get(5));
		holder.text7.setText(mList.get(position).get(6));
		holder.text8.setText(mList.get(position).get(7));
		return convertView;
	}
	/**
	 * Caches the eight TextViews of one row so they are found only once.
	 */
	class ViewHolder {
		TextView text1, text2, text3, text4, text5, text6, text7, text8;
	}
}
