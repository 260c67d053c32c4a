/*
 * Fills the reply list of an arrangement's detail view, reusing recycled row views through a
 * tag-held holder. Each entry gives the reply text at index 0, and a time line made of indexes 1
 * and 2 joined by a space.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/**
 * 农事安排详情回复列表的adapter
 */
public class NongShiAnPaiXiangQingHuiFuAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> hfDataList;

	public NongShiAnPaiXiangQingHuiFuAdapter(Context mContext,
			List<List<String>> hfDataList) {
		super();
		this.mContext = mContext;
		this.hfDataList = hfDataList;
	}

	@Override
	public int getCount() {
		return hfDataList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return hfDataList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler mViewHodler = null;
		// A new view and holder are made only when no recycled view is passed in; otherwise the
		// holder stored with setTag is reused.
		if (convertView == null) {
			mViewHodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_diaoduxiangqinghuifuxinxi, null);
			mViewHodler.hfText = (TextView) convertView
					.findViewById(R.id.item_diaoduxiangqinghuifuxinxi_hftext);
			mViewHodler.timeText = (TextView) convertView
					.findViewById(R.id.item_diaoduxiangqinghuifuxinxi_timetext);
			convertView.setTag(mViewHodler);
		} else {
			mViewHodler = (ViewHodler) convertView.getTag();
		}
		mViewHodler.hfText.setText(hfDataList.get(position).get(0));
		// Example: an entry ["好", "2020-01-01", "08:00"] shows "2020-01-01 08:00", so each entry
		// needs at least three strings.
		mViewHodler.timeText.setText(hfDataList.get(position).get(1)+" "+hfDataList.get(position).get(2));
		return convertView;
	}

	/**
	 * Caches the two TextViews, so a recycled row needs no findViewById calls.
	 */
	class ViewHodler {
		TextView hfText, timeText;

	}
}
