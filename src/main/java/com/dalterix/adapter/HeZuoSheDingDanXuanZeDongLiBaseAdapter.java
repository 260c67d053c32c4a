/*
 * Shows a list of strings where each row has a label and a marker image, and the marker is visible
 * only where the boolean at the same index in a second list is true. Both lists come from the
 * caller and are read on every redraw, so they must stay the same length.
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

import java.util.List;

public class HeZuoSheDingDanXuanZeDongLiBaseAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<String> dataArr;
	/**
	 * Read by the same position as dataArr. A false flag hides the image with GONE, so the image
	 * also takes no space in the row.
	 */
	private List<Boolean> bzList;
	
	public HeZuoSheDingDanXuanZeDongLiBaseAdapter(Context context, List<String> list, List<Boolean> listbz){
		this.mContext = context;
		this.dataArr = list;
		this.bzList = listbz;
	}

	@Override
	public int getCount() {
		// The row count comes from dataArr alone, so bzList needs at least this many entries or
		// getView fails with an index error.
		return dataArr.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_xuanzekemu_list, null);
		ImageView iv = (ImageView) view.findViewById(R.id.item_fabuview_list_imageview);
		TextView text = (TextView) view.findViewById(R.id.item_fabuview_list_textView);
		
		if (bzList.get(position) == true) {
			iv.setVisibility(View.VISIBLE);
		}else{
			iv.setVisibility(View.GONE);
		}
		text.setText(dataArr.get(position));
		
		return view;
	}

}
