/*
 * Shows each string of an array as a row in item_fabuview_list, with the same fixed icon on every
 * row.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

public class CaiWuGuanLiBaseAdapter extends BaseAdapter {
	private Context mContext;
	private String[] dataArr;

	/**
	 * The array is kept as given. Its length sets the row count, and a zero-length array gives an
	 * empty list.
	 */
	public CaiWuGuanLiBaseAdapter(Context mContext, String[] dataArr) {
		super();
		this.mContext = mContext;
		this.dataArr = dataArr;
	}

	@Override
	public int getCount() {
		return dataArr.length;
	}

	@Override
	public Object getItem(int position) {
		return dataArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new view is inflated on every call, and convertView is never reused.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.item_fabuview_list_imageview);
		TextView textView = (TextView) view.findViewById(R.id.item_fabuview_list_textView);
		imageView.setImageResource(R.drawable.caiwuguanli);
		textView.setText(dataArr[position]);
		return view;
	}

}
