/*
 * Shows a list of strings where every row but the last uses the item layout and the last row uses
 * a separate layout, both filled with the item's text.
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

public class WntXiuGaiGengShenBaseAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<String> mList = null;

	public WntXiuGaiGengShenBaseAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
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
		// Only the last position equals size minus one. A one-item list shows its single row in
		// the last-row layout, and an empty list asks for no views at all.
		if (position != mList.size() - 1) {
			// convertView is replaced on every call rather than reused, so a recycled view of the
			// other layout is never filled as if it had this one.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wntxiugaigengshen, null);
			TextView textView = (TextView) convertView.findViewById(R.id.item_wntxiugaigengshen_textview);
			textView.setText(mList.get(position));
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
			TextView text = (TextView) convertView.findViewById(R.id.item_fenyejiazai_text);
			text.setText(mList.get(position));
		}
		return convertView;
	}

}
