/*
 * Supplies one image per row from a list of bitmaps, shows a fallback drawable for null entries,
 * and reuses inflated rows through a holder kept in the view tag.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.dalterix.R;

import java.util.List;

public class CGXErShouNongJiXiangQingBaseAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Kept by reference, not copied. Null entries are allowed, and the list size sets the row
	 * count.
	 */
	private List<Bitmap> zpList;

	public CGXErShouNongJiXiangQingBaseAdapter(Context mContext, List<Bitmap> zpList) {
		super();
		this.mContext = mContext;
		this.zpList = zpList;
	}

	@Override
	public int getCount() {
		return zpList.size();
	}

	@Override
	public Object getItem(int position) {
		return zpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		View view;
		if (convertView == null) {
			hodler = new ViewHodler();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_cgxershounongjixiangqing, null);
			hodler.imageView = (ImageView) view.findViewById(R.id.item_cgxershounongjixiangqing_imageview);
			view.setTag(hodler);
		} else {
			view = convertView;
			hodler = (ViewHodler) view.getTag();
		}
		// A null entry stands for a missing photo, and setting the fallback here also replaces any
		// bitmap left on a recycled row.
		if (zpList.get(position) == null) {
			hodler.imageView.setImageResource(R.drawable.lunbotu);
		} else {
			hodler.imageView.setImageBitmap(zpList.get(position));
		}

		return view;
	}

	class ViewHodler {
		ImageView imageView;
	}

}
