/*
 * Fills a list from two parallel arrays, one label and one drawable resource id per row, using the
 * item_fabuview_list row layout.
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

public class HeZuoSheGuanLiBaseAdapter extends BaseAdapter {
	
	private Context mContext;
	private String[] dataArr;
	/**
	 * Holds drawable resource ids matched to dataArr by index. It needs at least as many entries
	 * as dataArr because only dataArr sets the row count.
	 */
	private int[] imageArr;
	
	public HeZuoSheGuanLiBaseAdapter(Context context, String[] str, int[] mimageArr){
		this.mContext = context;
		this.dataArr = str;
		this.imageArr = mimageArr;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
		ImageView iv = (ImageView) view.findViewById(R.id.item_fabuview_list_imageview);
		TextView text = (TextView) view.findViewById(R.id.item_fabuview_list_textView);
		// The array holds resource ids rather than bitmaps, so each row loads its picture from the
		// app's own resources.
		iv.setImageResource(imageArr[position]);
		text.setText(dataArr[position]);
		return view;
	}

}
