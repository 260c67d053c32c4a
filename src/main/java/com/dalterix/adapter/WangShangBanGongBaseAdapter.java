/*
 * Builds a short menu list in which positions 0, 2 and 4 are blank spacer rows, while every other
 * position shows its fabuviewArr text with an icon from imaArr.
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

public class WangShangBanGongBaseAdapter extends BaseAdapter {
	private Context mContext;
	private String fabuviewArr[];
	/**
	 * Indexed by the same position as fabuviewArr, and the zeros sit at spacer positions, so they
	 * are never read. If fabuviewArr has more than six entries, non-spacer rows past index 5
	 * throw.
	 */
	private Integer imaArr[] = {0,R.drawable.icon_xinxi_lan,
			0,R.drawable.icon_xinxi_lan,
			0,R.drawable.icon_xinxi_lan,
			};
	
	public WangShangBanGongBaseAdapter(Context mContext, String fabuviewArr[]) {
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
		View view = null;
		// Spacer rows are chosen by fixed position, not by content.
		if(position == 0 || position == 2 || position == 4) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_kong, null);
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
			TextView textView = (TextView) view.findViewById(R.id.item_fabuview_list_textView);
			ImageView imageView = (ImageView) view.findViewById(R.id.item_fabuview_list_imageview);
			textView.setText(fabuviewArr[position]);
			imageView.setImageResource(imaArr[position]);
		}
		return view;
	}

}
