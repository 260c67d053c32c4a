/*
 * Shows one report line per inner list: the name in one text view, and amount, quantity and unit
 * price joined into a labeled string in the other. Rows are recycled through a holder stored as
 * the view's tag, so findViewById runs only when a view is first inflated.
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

public class JiShiZhangBenBaoBiaoBaseAdapter extends BaseAdapter{
	private Context mContext;
	private List<List<String>> dataList;
	
	public JiShiZhangBenBaoBiaoBaseAdapter(Context mContext,List<List<String>> dataList)
	{
		this.mContext=mContext;
		this.dataList=dataList;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole inner list for that row.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder=null;
		if(convertView==null)
		{
			holder=new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_expandablelistview_zu, null);
			holder.nameText=(TextView)convertView.findViewById(R.id.item_expandablelistview_zu_textview);
			holder.xinxiText=(TextView)convertView.findViewById(R.id.item_expandablelistview_zu_data);
			convertView.setTag(holder);
		}else {
			holder=(ViewHodler)convertView.getTag();
		}

		holder.nameText.setText(dataList.get(position).get(0));
		// Reads indices 1–3, so each inner list needs at least four strings. For example, [x, 10,
		// 2, 5] shows 金额:10 数量:2 单价:5.
		holder.xinxiText.setText("金额:"+dataList.get(position).get(1)+" "+"数量:"+dataList.get(position).get(2)+" "+"单价:"+dataList.get(position).get(3));
		
		return convertView;
	}

	//组包裹器
	class ViewHodler
	{
		TextView nameText;  //组名称
		TextView xinxiText; //组信息:金额、数量、单价
	}
}
