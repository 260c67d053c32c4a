/*
 * Lists plain strings, one per row, in item_nongjione layouts, and reuses rows through a view
 * holder stored in each row's tag.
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

public class NongJiLieBiaoOneBaseAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mList;
	
	public NongJiLieBiaoOneBaseAdapter(Context mContext, List<String> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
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
		ViewHodler viewHodler = null;
		// A row is inflated only when the list has none to recycle, and its holder is kept as the
		// tag, so later calls skip findViewById.
		if(convertView == null){
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nongjione, null);
			viewHodler.textView = (TextView)convertView.findViewById(R.id.item_nongjione_textView);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler)convertView.getTag();
		}
		// A recycled row still shows its old text, so the text is set on every call.
		viewHodler.textView.setText(mList.get(position));
		return convertView;
	}
	/**
	 * Caches the row's TextView across positions.
	 */
	class ViewHodler{
		TextView textView;
	}

}
