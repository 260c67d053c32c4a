/*
 * Lists a fixed set of menu entries: each label in fabuviewArr is paired by index with an icon
 * from imaArr. Positions 3 and 8 are blank spacer rows with their own layout.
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

public class GuangJieListAdapter extends BaseAdapter {
	
	/**
	 * The index matches fabuviewArr. The 0 entries at 3 and 8 belong to the spacer positions,
	 * which never read an image, so the array needs at least as many entries as there are labels.
	 */
	private Integer[] imaArr={
			R.drawable.nongchanpin_xin,
			R.drawable.ershounongji_xin,
			R.drawable.fabunonghuo_xin,
			0,
			R.drawable.nongjigoumai_xin,
			R.drawable.ershounongji_xin,
			R.drawable.nongzigongxu_xin,
			R.drawable.nongchanpin_xin,
			0,
			R.drawable.zhaopinjishou_xin
	};
	
	private Context mContext;
	
	/**
	 * Labels in display order. Its length sets the row count, and entries 3 and 8 are not
	 * displayed.
	 */
	private String[] fabuviewArr;
	
	

	public GuangJieListAdapter(Context mContext, String[] fabuviewArr) {
		super();
		this.mContext = mContext;
		this.fabuviewArr = fabuviewArr;
	}

	@Override
	public int getCount() { 
		return fabuviewArr.length;
	}

	@Override
	public Object getItem(int position) {
		return fabuviewArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			//第3、8项为空白分隔项
			if(position==3||position==8){
				// The spacer layout is inflated with no text or image, so any label at this index
				// is ignored.
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_kong, null);
			}else{
				convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
				TextView itemTextView=(TextView) convertView.findViewById(R.id.item_fabuview_list_textView);
				ImageView itemImageView=(ImageView) convertView.findViewById(R.id.item_fabuview_list_imageview);
				itemTextView.setText(fabuviewArr[position]);
				// The icon is taken from the same index as the label, so reordering one array
				// means reordering the other.
				itemImageView.setImageResource(imaArr[position]);
			}
			return convertView;
	}

}
