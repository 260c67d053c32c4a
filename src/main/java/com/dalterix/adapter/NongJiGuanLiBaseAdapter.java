/*
 * Shows a paged list in which every position except the last is a data row and the last position
 * is a footer telling whether more can be loaded. Data rows fill five text views from the row's
 * string list. They can also take a bitmap from a parallel list, matched by position, as the image
 * background. The footer reads only index 0 of the last inner list. Both kinds of row are freshly
 * inflated on each call.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class NongJiGuanLiBaseAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The last inner list is a footer marker, not a record, and getCount counts it. A list of 6
	 * entries therefore gives data rows at positions 0 to 4 and the footer at position 5.
	 */
	private List<List<String>> dataList;
	/**
	 * Matched to data rows by position. It may be shorter than dataList or hold nulls, and either
	 * case leaves the image background as the layout sets it.
	 */
	private List<Bitmap> imageBitList;
	
	public NongJiGuanLiBaseAdapter(Context mContext,List<List<String>> dataList,List<Bitmap> imageBitList){
		this.mContext=mContext;
		this.dataList=dataList;
		this.imageBitList=imageBitList;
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
		
		// Every position before the last is a data row, so a one-entry list shows only the footer.
		if(position!=dataList.size()-1){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_nongjiguanli, null);
			TextView text2=(TextView)convertView.findViewById(R.id.item_nongjiguanli_text2);
			TextView text3=(TextView)convertView.findViewById(R.id.item_nongjiguanli_text3);
			TextView text4=(TextView)convertView.findViewById(R.id.item_nongjiguanli_text4);
			TextView text5=(TextView)convertView.findViewById(R.id.item_nongjiguanli_text5);
			TextView text6=(TextView)convertView.findViewById(R.id.item_nongjiguanli_text6);

			ImageView image=(ImageView)convertView.findViewById(R.id.item_nongjiguanli_image);
			
			text2.setText(dataList.get(position).get(1));
			text3.setText(dataList.get(position).get(2));
			// Indexes map out of order: text4 shows index 5, text5 shows index 3 and text6 shows
			// index 4, so data rows need at least 6 entries.
			text4.setText(dataList.get(position).get(5));
			text5.setText(dataList.get(position).get(3));
			text6.setText(dataList.get(position).get(4));
			if(position<imageBitList.size()){
				if(imageBitList.get(position)!=null){
					image.setBackground(new BitmapDrawable(imageBitList.get(position)));
				}
			}
		}else{
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
			TextView textView=(TextView)convertView.findViewById(R.id.item_fenyejiazai_text);
			// The footer shows "点击加载更多" only when index 0 equals "有" exactly. Any other string
			// shows "全部加载完成", and a null throws NullPointerException.
			if(dataList.get(position).get(0).equals("有")){
				textView.setText("点击加载更多");
			}else
				textView.setText("全部加载完成");
		}
		
		return convertView;
	}

}
