/*
 * Renders a paged notice list in which every entry but the last is a notice and the last is a
 * load-more footer. getView picks the layout by position. Notice rows fill four text views from
 * indexes 0 to 3 of their inner list. The final row reads only index 0 and shows the load-more
 * prompt when it equals "有", and the all-loaded text otherwise.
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
 * 智慧村社开电子班-------通知显示Listview的adapter
 */
public class ZSBGTongZhiBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> dataList;
	public ZSBGTongZhiBaseAdapter(Context mContext ,List<List<String>> dataList) {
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
		// The last position is always treated as the footer, so the caller must append a sentinel
		// entry; a list holding only that entry shows just the footer.
		if (position != dataList.size()-1) {
			itemview = LayoutInflater.from(mContext).inflate(R.layout.item_zsbg_tongzhi, null);
			TextView biaoti = (TextView) itemview.findViewById(R.id.item_zsbg_tongzhi_biaoti);
			TextView textfbr = (TextView) itemview.findViewById(R.id.item_zsbg_tongzhi_textfbr);
			TextView textzxr = (TextView) itemview.findViewById(R.id.item_zsbg_tongzhi_textzxr);
			TextView textfqt = (TextView) itemview.findViewById(R.id.item_zsbg_tongzhi_textfqt);
			biaoti.setText(dataList.get(position).get(0));
			// The publisher gets " ->" appended, so "A" displays as "A ->" ahead of the receiver
			// text.
			textfbr.setText(dataList.get(position).get(1)+" ->");
			textzxr.setText(dataList.get(position).get(2));
			textfqt.setText(dataList.get(position).get(3));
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
