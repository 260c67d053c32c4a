/*
 * Lists rows built from string lists. The final entry is a paging footer, not a data row. Each
 * data row shows its first two strings on one line and its tenth string on a second line.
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

public class HanCeGaiZaoZhiJianLieBiaoBaseAdapter extends BaseAdapter {
	private Context mContext;
	
	/**
	 * Data rows need at least ten strings, because index 9 is read. The footer row needs only its
	 * first string.
	 */
	private List<List<String>> dataArr;

	public HanCeGaiZaoZhiJianLieBiaoBaseAdapter(Context mContext,List<List<String>> dataArr) {
		super();
		this.mContext=mContext;
		this.dataArr=dataArr;
	}

	@Override
	public int getCount() {
		return dataArr.size();
	}

	@Override
	public Object getItem(int position) {
		return dataArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The last position is always the footer. With a single entry, that entry is the footer
		// and no data rows appear.
		if(position!=dataArr.size()-1){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_hancegaizaozhijianliebiao, null);
			TextView text1=(TextView) convertView.findViewById(R.id.item_hancegaizaozhijian_text1);
			TextView text2=(TextView) convertView.findViewById(R.id.item_hancegaizaozhijian_text2);
			
			// Strings 0 and 1 are joined with a space, so "A" and "B" show as "A B".
			text1.setText(dataArr.get(position).get(0)+" "+dataArr.get(position).get(1));
			text2.setText(dataArr.get(position).get(9));
		}else{
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
			TextView text=(TextView) convertView.findViewById(R.id.item_fenyejiazai_text);
			// If the footer's first string is "有", the load-more text is shown. Any other value
			// shows the all-loaded text.
			if(dataArr.get(position).get(0).equals("有")){
				text.setText("点击加载更多");
			}else{
				text.setText("全部加载完成");
			}
		}
		return convertView;
	}

}
