/*
 * Shows rating rows made of three text fields and a star image chosen from a numeric score in the
 * row. Row views are recycled through a holder kept in the view's tag.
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

public class HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter extends BaseAdapter {
	
	
	private Context mContext;
	private List<List<String>> mList;
	
	public HuaFeiZhongZiNongYaoPingJiaLieBiaoBaseAdapter(Context context, List<List<String>> list){
		this.mContext = context;
		this.mList = list;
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
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_huafeizhongzinongyaopingjia, null);
			holder.imageview = (ImageView) convertView.findViewById(R.id.item_pingjia_xingimageview);
			holder.textview1 = (TextView) convertView.findViewById(R.id.item_pingjia_textview1);
			holder.textview2 = (TextView) convertView.findViewById(R.id.item_pingjia_textview2);
			holder.textview3 = (TextView) convertView.findViewById(R.id.item_pingjia_textview3);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		
		holder.textview1.setText(mList.get(position).get(0));
		holder.textview2.setText(mList.get(position).get(1));
		// Field 3 goes to textview3 while field 2 holds the score, so each row list needs at least
		// four entries.
		holder.textview3.setText(mList.get(position).get(3));
		
		// Clearing comes first because the view may be recycled. A score outside 1 to 5 falls to
		// the default case and must not keep the previous row's stars.
		holder.imageview.setBackground(null);
		// Field 2 must parse as an integer or parseInt throws NumberFormatException. A score of 4
		// selects wuxing4.
		switch (Integer.parseInt(mList.get(position).get(2))) {
		case 1:
			holder.imageview.setBackgroundResource(R.drawable.wuxing1);
			break;
			
		case 2:
			holder.imageview.setBackgroundResource(R.drawable.wuxing2);
			break;
			
		case 3:
			holder.imageview.setBackgroundResource(R.drawable.wuxing3);
			break;
			
		case 4:
			holder.imageview.setBackgroundResource(R.drawable.wuxing4);
			break;
			
		case 5:
			holder.imageview.setBackgroundResource(R.drawable.wuxing5);
			break;
			

		default:
			break;
		}

		return convertView;
	}
	
	/**
	 * Caches a row's four child views so rebinding a recycled view skips the findViewById lookups.
	 */
	class ViewHodler{
		ImageView imageview;
		TextView textview1,textview2,textview3;
	}

}
