/*
 * Lists announcement rows built from string lists. The last entry is not data but a footer that
 * shows whether more pages can be loaded. Every row other than the last shows the first four
 * strings of its list in four text fields.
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

public class GongGaoDiaoDuBaseAdapter extends BaseAdapter {
	
	private Context mContext;
	
	
	/**
	 * Each inner list is one row. Data rows need at least four strings, and the footer row needs
	 * at least one.
	 */
	private List<List<String>> dataList;
	
	public GongGaoDiaoDuBaseAdapter(Context mContext,List<List<String>> dataList) {
		super();
		this.mContext=mContext;
		this.dataList=dataList;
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
		// Only the last position gets the footer layout. With five entries, positions 0 to 3 are
		// data rows and position 4 is the footer.
		if(position!=dataList.size()-1){
			// A new view is inflated on every call and convertView is not reused, so a footer view
			// can never come back as a data row.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_gonggaodiaodu, null);
			TextView renText=(TextView) convertView.findViewById(R.id.item_gonggaodiaodu_ren);
			TextView timeText=(TextView) convertView.findViewById(R.id.item_gonggaodiaodu_time);
			TextView titleText=(TextView) convertView.findViewById(R.id.item_gonggaodiaodu_title);
			TextView contentText=(TextView) convertView.findViewById(R.id.item_gonggaodiaodu_conent);
			
			renText.setText(dataList.get(position).get(0));
			timeText.setText(dataList.get(position).get(1));
			titleText.setText(dataList.get(position).get(2));
			contentText.setText(dataList.get(position).get(3));
		}else {
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
			TextView text=(TextView) convertView.findViewById(R.id.item_fenyejiazai_text);
			// Footer text depends on whether the first string equals "有". Any other value shows
			// the finished message.
			if(dataList.get(position).get(0).equals("有")){
				text.setText("点击加载更多");
			}else{
				text.setText("全部加载完成");
			}
			
		}
		return convertView;
	}

}
