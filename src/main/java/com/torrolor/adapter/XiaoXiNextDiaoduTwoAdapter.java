/*
 * Shows a list of plain strings, one per row, each in the single TextView of the
 * item_xiaoxinextdiaodu_two layout.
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

/**
 * 消息中心，调度中具体点击进去后，显示具体信息的列表。
 */
public class XiaoXiNextDiaoduTwoAdapter extends BaseAdapter {
	
	private List<String> dataList ;
	private Context context;
	
	public XiaoXiNextDiaoduTwoAdapter(Context context,List<String> dataList){
		this.context = context;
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
		ViewHolder holder;
		// Rows are inflated once and their TextView is cached in the view's tag, so a recycled row
		// only gets new text.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xiaoxinextdiaodu_two,null);
			holder.textV = (TextView) convertView.findViewById(R.id.item_xiaoxinextdiaodu_two_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Row text comes straight from dataList at the same position, and getCount follows the
		// list's current size.
		holder.textV.setText(dataList.get(position));
		return convertView;
	}
	
	class ViewHolder{
		TextView textV;
	}

}
