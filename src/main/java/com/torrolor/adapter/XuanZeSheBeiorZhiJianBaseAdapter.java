/*
 * Lists strings and shows a marker image only on the row at clickNum, a position fixed at
 * construction.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class XuanZeSheBeiorZhiJianBaseAdapter extends BaseAdapter {
	
	private List<String> listData;
	private Context context;
	/**
	 * Position of the marked row; a value outside 0 to getCount()-1 leaves every row unmarked.
	 */
	private int clickNum;
	
	public XuanZeSheBeiorZhiJianBaseAdapter(Context context,List<String> listData,int clickNum){
		this.context = context;
		this.listData = listData;
		this.clickNum = clickNum;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// The holder is created once per inflated row and stored in the tag for reuse.
		if (convertView==null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xuanzeshebeiorzhijian,null);
			hodler.textView = (TextView) convertView.findViewById(R.id.item_xuanzeshebeiorzhijian_textView);
			hodler.imageV = (ImageView) convertView.findViewById(R.id.item_xuanzeshebeiorzhijian_imagev);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		
		hodler.textView.setText(listData.get(position));
		// Visibility is set in both branches, so a recycled row that was marked loses the image
		// when it is rebound at another position.
		if (position == clickNum) {
			hodler.imageV.setVisibility(View.VISIBLE);
		}else{
			hodler.imageV.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHodler{
		TextView textView;
		ImageView imageV;
	}

}
