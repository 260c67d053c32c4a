/*
 * Shows a paged list of two-text rows whose final dataList entry is a footer, not data. The
 * footer's first string decides whether it reads as load-more or as all-loaded.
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

public class WangShangBanGongDatatLieBiaoBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> dataList;

	public WangShangBanGongDatatLieBiaoBaseAdapter(Context mContext,
			List<List<String>> dataList) {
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
		View view = null;
		// The last index always renders the footer, so a one-entry list shows only the footer.
		// Every other entry needs at least two strings.
		if(position != dataList.size()-1){
			view = LayoutInflater.from(mContext).inflate(R.layout.item_shouyeview_dierduan, null);
	        TextView textView1 = (TextView) view.findViewById(R.id.item_shouyeview_dierduan_text1);
	        TextView textView2 = (TextView) view.findViewById(R.id.item_shouyeview_dierduan_text2);
	        
	        textView1.setText(dataList.get(position).get(0));
	        textView2.setText(dataList.get(position).get(1));
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
	        TextView textView = (TextView) view.findViewById(R.id.item_fenyejiazai_text);
	        // Only exactly "有" means more pages remain. Any other value, including an empty
	        // string, shows the finished text.
	        if(dataList.get(position).get(0).equals("有")){
	        	textView.setText("点击加载更多");
	        }else{
	        	textView.setText("全部加载完成");
	        }
		}
		return view;
	}

}
