/*
 * Builds a fixed seven-row message menu from two parallel arrays, in which positions 1, 3 and 5
 * are blank spacer rows and the others show a label with its icon.
 */
package com.dalterix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

public class XinXiViewBaseAdapter extends BaseAdapter {

	/**
	 * Spacer positions hold empty strings here and 0 in imaArr; both arrays must keep the same
	 * length and stay aligned by index, since getView reads both at the same position.
	 */
	private String[] xinxiviewArr = {"公告","","报警","","车辆调度","","指挥调度"};
	private Context mContext;
	private Integer[] imaArr = {R.drawable.gonggao_xin,0,R.drawable.baojing_xin,
			0,R.drawable.diaodu_xin,0,R.drawable.diaodu_xin};
	
	@Override
	public int getCount() {
		return xinxiviewArr.length;
	}

	@Override
	public Object getItem(int position) {
		return xinxiviewArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public XinXiViewBaseAdapter(Context context) {
		mContext = context;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(int position,  View convertView, ViewGroup parent) {
		// The spacer positions are fixed in this test, so inserting a row means updating this
		// check as well as both arrays.
		if (position==1 || position==3 || position==5) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_kong, null);
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
			TextView textView = (TextView) convertView.findViewById(R.id.item_fabuview_list_textView);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.item_fabuview_list_imageview);
			textView.setText(xinxiviewArr[position]);
			imageView.setImageResource(imaArr[position]);
		}
		
		return convertView;
	}

}
