package com.torrolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/**
 * Shows a list of strings, one per row, in the item_wntxiugaigengshen layout. Rows are recycled
 * through a holder set as the view's tag, and every label is drawn in white.
 */
public class BottomListViewBaseAdapter extends BaseAdapter{
	private Context mContext;
	private List<String> mList;

	public BottomListViewBaseAdapter(Context mContext, List<String> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return  mList.size();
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
		ViewHolder holder;
		// Inflates and tags a row only when none is offered for reuse; otherwise the cached holder
		// is taken from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_wntxiugaigengshen, null);
			holder.textview=(TextView) convertView.findViewById(R.id.item_wntxiugaigengshen_textview);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.textview.setText(mList.get(position));
		// Parsed from the hex string on every bind; "#ffffff" is opaque white.
		holder.textview.setTextColor(Color.parseColor("#ffffff"));
		return convertView;
	}

	class ViewHolder{
		TextView textview;
	}
	
}
