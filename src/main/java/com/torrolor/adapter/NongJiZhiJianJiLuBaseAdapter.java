/*
 * Shows two parallel string lists as rows, pairing zjfList.get(p) with zjtimeList.get(p) in two
 * text views.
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

public class NongJiZhiJianJiLuBaseAdapter extends BaseAdapter{
	private Context context;
	private List<String> zjfList;
	private List<String> zjtimeList;
	
	public NongJiZhiJianJiLuBaseAdapter(Context context, List<String> zjfList, List<String> zjtimeList) {
		super();
		this.context = context;
		this.zjfList = zjfList;
		this.zjtimeList = zjtimeList;
	}

	@Override
	public int getCount() {
		// The row count comes from zjfList alone, so zjtimeList must be at least as long or
		// getView throws.
		return zjfList.size();
	}

	@Override
	public Object getItem(int position) {
		return zjfList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		View view = null;
		// A new row is inflated and its text views are stored in the tag. A recycled convertView
		// gives them back from that tag, so findViewById runs only for new rows.
		if(convertView == null){
			viewHodler = new ViewHodler();
			view = LayoutInflater.from(context).inflate(R.layout.item_nongjizhijianjilu, null);
			viewHodler.textView1 = (TextView) view.findViewById(R.id.item_nongjizhijianjilu_textView1);
			viewHodler.textView2 = (TextView) view.findViewById(R.id.item_nongjizhijianjilu_textView2);
			view.setTag(viewHodler);
		}else{
			view = convertView;
			viewHodler = (ViewHodler) view.getTag();
		}
		viewHodler.textView1.setText(zjfList.get(position));
		viewHodler.textView2.setText(zjtimeList.get(position));
		return view;
	}
	
	class ViewHodler{
		TextView textView1;
		TextView textView2;
	}

}
