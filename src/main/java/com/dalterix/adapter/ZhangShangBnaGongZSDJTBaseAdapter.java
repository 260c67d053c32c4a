/*
 * Backs a paged lecture list in which all entries but the last become rows showing a title from
 * index 0 and a second field from index 1. The last entry becomes the load-more footer, whose text
 * depends on whether its index 0 equals "有". The layout is chosen by position, and a new view is
 * inflated on every call.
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
 * 掌上办公-----智慧村社开电子班-----智慧大讲堂listview的adapter
 */
public class ZhangShangBnaGongZSDJTBaseAdapter extends BaseAdapter   {

	private Context mContext;
	private List<List<String>> dataList;
	public ZhangShangBnaGongZSDJTBaseAdapter(Context mContext ,List<List<String>> dataList) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemview;
		// The final position is reserved for the footer sentinel, so the data list must end with
		// one; every other entry needs at least two strings.
		if (position != dataList.size()-1) {
			itemview = LayoutInflater.from(mContext).inflate(R.layout.item_zsbg_zhishidajiangtang, null);
			// These ids keep the tongzhi naming but are looked up inside the
			// item_zsbg_zhishidajiangtang layout.
			TextView biaoti = (TextView) itemview.findViewById(R.id.item_zsbg_tongzhi_biaoti);
			TextView textfqt = (TextView) itemview.findViewById(R.id.item_zsbg_tongzhi_textfqt);
			biaoti.setText(dataList.get(position).get(0));
			textfqt.setText(dataList.get(position).get(1));
		}else {
			itemview = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
			TextView text = (TextView) itemview.findViewById(R.id.item_fenyejiazai_text);
			if (dataList.get(position).get(0).equals("有")) {
				text.setText("点击加载更多");
			}else {
				text.setText("全部加载完成");
			}
			
		}
		return itemview;
	}

}
