/*
 * Supplies a grid whose cells pair a label from fabuviewArr with the icon at the same index in
 * imaArr. Position 4 is the exception: it inflates item_fabuview_kong and shows nothing from
 * either array.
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

/**
 * 掌上课堂主界面的GridLiew的adapter
 */
public class ZhangShangKeTangLieBiaoBaseAdapter extends BaseAdapter {
	private String[] fabuviewArr;
	private Context mContext;
	/**
	 * Icons are matched to labels by index; the 0 in slot 4 is never read, because position 4
	 * takes the empty layout.
	 */
	private Integer[]imaArr = {R.drawable.icon_zhengce,R.drawable.icon_weihu,R.drawable.xiugaimima,R.drawable.dhsy_nongyekeji,0,R.drawable.kaoshi,R.drawable.jiaoyu,R.drawable.renyuanguanli};
	public ZhangShangKeTangLieBiaoBaseAdapter (Context mContext,String[] fabuviewArr) {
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
		View itemview;
		// Cell 4 is always blank, so fabuviewArr still needs an entry there, but its text is never
		// displayed.
		if (position == 4) {
			itemview = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_kong, null);
		}else {
			itemview = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
			TextView textView  = (TextView) itemview.findViewById(R.id.item_fabuview_list_textView);
			ImageView imageView = (ImageView) itemview.findViewById(R.id.item_fabuview_list_imageview);
			textView.setText(fabuviewArr[position]);
			// imaArr has eight slots, so fabuviewArr may hold at most eight labels before this
			// index runs past the end of imaArr.
			imageView.setImageResource(imaArr[position]);
		}
		return itemview;
	}

	

}
