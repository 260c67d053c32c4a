/*
 * Shows a fixed menu from two parallel arrays, labels and image resource ids: rows 0 and 3 are
 * blank spacers and every other row shows its label with its image.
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

public class AnQuanJianLiViewBaseAdapter extends BaseAdapter {
	private Context mContext;
	private String[] fabuviewArr;
	private Integer[] imaArr;
	public AnQuanJianLiViewBaseAdapter(Context mContext, String[] fabuviewArr,Integer[] imaArr) {
		super();
		this.mContext = mContext;
		this.fabuviewArr = fabuviewArr;
		this.imaArr = imaArr;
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

	/**
	 * Each call inflates a fresh view and ignores convertView, so a spacer layout is never handed
	 * back for a labelled row or the reverse. The row count comes only from fabuviewArr, so imaArr
	 * needs at least as many entries; getView never reads index 0 or 3 of either array.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// rows 0 and 3 are empty spacer rows
		if(position==0||position==3)
		{
			view=LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_kong, null);
		}else
		{
			view=LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
			TextView textView=(TextView) view.findViewById(R.id.item_fabuview_list_textView);
			ImageView imageView=(ImageView) view.findViewById(R.id.item_fabuview_list_imageview);
			textView.setText(fabuviewArr[position]);
			imageView.setImageResource(imaArr[position]);
		}
		return view;
	}

}
