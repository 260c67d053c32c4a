/*
 * List adapter whose rows each show two strings from parallel lists: row i takes its first text
 * from mList and its second from mList2. getView inflates item_chefenzu only when no recycled view
 * is offered. It caches both text views in a ViewHolder kept as the view's tag, so reused rows
 * skip findViewById.
 */
package com.dalterix.lvsezhongyang.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class FenZuBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	/**
	 * Read at the same index as mList but never counted, so it needs at least getCount() entries
	 * or getView throws IndexOutOfBoundsException.
	 */
	private List<String> mList2;
	
	public FenZuBaseAdapter(Context mContext, List<String> mList, List<String> mList2) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.mList2 = mList2;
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
		ViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chefenzu, null);
			mHolder.textView1 = (TextView) convertView.findViewById(R.id.item_chefenzu_textview1);
			mHolder.textView2 = (TextView) convertView.findViewById(R.id.item_chefenzu_textview2);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		mHolder.textView1.setText(mList.get(position));
		mHolder.textView2.setText(mList2.get(position));
		
		return convertView;
	}
	
	class ViewHolder{
		TextView textView1,textView2;
	}

}
