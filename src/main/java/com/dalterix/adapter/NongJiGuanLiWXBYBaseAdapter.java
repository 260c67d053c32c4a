/*
 * Fills the item_nongjiguanliwxby layout with two text fields from indexes 0 and 1 of each row's
 * string list, one freshly inflated view per row.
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

public class NongJiGuanLiWXBYBaseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each inner list needs at least 2 entries. Only indexes 0 and 1 are read, into text3 and
	 * text4, and anything beyond them is ignored.
	 */
	private List<List<String>> dataList;
	private NongJiGuanLiWXBYListener mListener;
	
	public NongJiGuanLiWXBYBaseAdapter(Context mContext,List<List<String>> dataList,NongJiGuanLiWXBYListener mListener){
		this.mContext=mContext;
		this.dataList=dataList;
		this.mListener=mListener;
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
		// convertView is replaced by a new inflation on every call, so no text from a previous row
		// carries over.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_nongjiguanliwxby, null);
		
		TextView text3=(TextView)convertView.findViewById(R.id.item_nongjiguanliwxby_text3);
		TextView text4=(TextView)convertView.findViewById(R.id.item_nongjiguanliwxby_text4);
		
		text3.setText(dataList.get(position).get(0));
		text4.setText(dataList.get(position).get(1));
		
		return convertView;
	}

	/**
	 * Callback taking a row position and an int number. The host passes an implementation to the
	 * constructor, which keeps it in mListener.
	 */
	public interface NongJiGuanLiWXBYListener{
		void clickButton(int position,int number);
	}
}
