/*
 * Shows one row per string of the given array, each with the same nongshiweituo icon beside its
 * text.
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
 * 农事委托列表的adapter
 */
public class NongShiWeiTuoBaseAdapter extends BaseAdapter {
	private Context mContext;
	private String[] dataArr;

	public NongShiWeiTuoBaseAdapter(Context mContext, String[] dataArr) {
		super();
		this.mContext = mContext;
		this.dataArr = dataArr;
	}

	@Override
	public int getCount() {
		return dataArr.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return dataArr[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call, ignoring convertView.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_fabuview_list, null);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.item_fabuview_list_imageview);
		TextView text = (TextView) convertView
				.findViewById(R.id.item_fabuview_list_textView);

		// The icon is fixed, so the rows differ only in their text.
		imageView.setImageResource(R.drawable.nongshiweituo);

		text.setText(dataArr[position]);
		return convertView;
	}

}
