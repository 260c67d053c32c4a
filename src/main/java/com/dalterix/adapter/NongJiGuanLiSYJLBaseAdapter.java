/*
 * Fills the item_nongjiguanlisyjl layout with six text fields taken in order from indexes 0 to 5
 * of each row's string list, inflating a new view for every call.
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

public class NongJiGuanLiSYJLBaseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each inner list is one record and needs at least 6 entries, or get throws
	 * IndexOutOfBoundsException.
	 */
	private List<List<String>> dataList;
	
	public NongJiGuanLiSYJLBaseAdapter(Context mContext,List<List<String>> dataList){
		this.mContext=mContext;
		this.dataList=dataList;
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
		// convertView is not reused: every call inflates a fresh row, so the layout defaults apply
		// to each row.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_nongjiguanlisyjl, null);
		
		TextView text1=(TextView)convertView.findViewById(R.id.item_nongjiguanlisyjl_text1);
		TextView text2=(TextView)convertView.findViewById(R.id.item_nongjiguanlisyjl_text2);
		TextView text3=(TextView)convertView.findViewById(R.id.item_nongjiguanlisyjl_text3);
		TextView text4=(TextView)convertView.findViewById(R.id.item_nongjiguanlisyjl_text4);
		
		// There is no text5 here. Index 4 goes to text6 and index 5 to text7, so the mapping skips
		// a view number but not a data index.
		TextView text6=(TextView)convertView.findViewById(R.id.item_nongjiguanlisyjl_text6);
		TextView text7=(TextView)convertView.findViewById(R.id.item_nongjiguanlisyjl_text7);
		
		text1.setText(dataList.get(position).get(0));
		text2.setText(dataList.get(position).get(1));
		text3.setText(dataList.get(position).get(2));
		text4.setText(dataList.get(position).get(3));
		
		text6.setText(dataList.get(position).get(4));
		text7.setText(dataList.get(position).get(5));
		
		return convertView;
	}

}
