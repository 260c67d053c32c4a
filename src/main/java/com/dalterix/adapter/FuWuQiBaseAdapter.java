/*
 * Shows each FuwuQiBean as a single text row that holds its getFuwuqiName value, using the list
 * passed to the constructor.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.bean.FuwuQiBean;

import java.util.List;

/**
 *1.声明
 *2.构造器
 *3.写4个方法
 *4.写ViewHolder
 * 
 * */
public class FuWuQiBaseAdapter extends BaseAdapter {
	
	private Context mContext;//1.声明
	
	/**
	 * The list is stored as given, so changes the caller makes later show up after the list view
	 * refreshes.
	 */
	private List<FuwuQiBean> mList;
	
	public FuWuQiBaseAdapter(Context mContext,List<FuwuQiBean> mList) {//2.构造器
		super();
		this.mContext =mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// A layout is inflated and its holder attached only for a new row. Recycled rows get their
		// TextView back from the tag and skip findViewById.
		if(convertView==null){
			 hodler= new ViewHodler();
		     convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fuwuqi, null);
		     hodler.textV=(TextView) convertView.findViewById(R.id.item_fuwuqi_text);
			 convertView.setTag(hodler);
		}else{
			hodler= (ViewHodler) convertView.getTag();
		}
		// The text is set on every call, so a reused row always shows the name for its current
		// position.
		hodler.textV.setText(mList.get(position).getFuwuqiName());
		return convertView;
	}
	
	
	
	
	
	
	class ViewHodler{
		TextView textV;
	}

}
