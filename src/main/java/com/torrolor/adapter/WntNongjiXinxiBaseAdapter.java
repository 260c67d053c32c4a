/*
 * Shows rows that pair a label from the array with a value from the list at the same position,
 * reusing row views through a holder kept as the view's tag.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class WntNongjiXinxiBaseAdapter extends BaseAdapter {
	private Context mContext;
	private String[] firstTextArr;
	private List<String> secondTextArr;

	public WntNongjiXinxiBaseAdapter(Context context, String[] arrOne, List<String> arrTwo) {
		this.mContext = context;
		this.firstTextArr = arrOne;
		this.secondTextArr = arrTwo;
	}

	@Override
	public int getCount() {
		// The row count comes only from the array, so a secondTextArr shorter than the array makes
		// getView throw IndexOutOfBoundsException.
		return firstTextArr.length;
	}

	@Override
	public Object getItem(int position) {
		return firstTextArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wnt_nongjixinxi, null);
			hodler.firstText = (TextView) convertView.findViewById(R.id.item_wnt_nongjixinxi_firsttext);
			hodler.secondText = (TextView) convertView.findViewById(R.id.item_wnt_nongjixinxi_secondtext);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.firstText.setText(firstTextArr[position]);
		hodler.secondText.setText(secondTextArr.get(position));
		return convertView;
	}

	class ViewHodler {
		TextView firstText;
		TextView secondText;
	}
}
