package com.torrolor.adapter;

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
 * Lists server entries from FuwuQiBean objects, one per row in the item_fuwuqinew layout, showing
 * only each entry's name. Rows are recycled through a holder set as the view's tag.
 */
public class FuWuQiNewBaseAdapter extends BaseAdapter{
	private Context mContext;
	private List<FuwuQiBean> mList;
	
	public FuWuQiNewBaseAdapter(Context mContext, List<FuwuQiBean> mList) {
		super();
		this.mContext = mContext;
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
		ViewHodler holder;
		// Inflates and tags a row only when none is offered for reuse; otherwise the cached holder
		// is read from the tag.
		if(convertView==null){
			holder = new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_fuwuqinew, null);
			holder.textV=(TextView) convertView.findViewById(R.id.item_fuwuqi_text);
			convertView.setTag(holder);
		}else{
			holder=(ViewHodler) convertView.getTag();
		}
		// Only the name is displayed, while getItem still returns the whole bean, so a click
		// handler can read its other fields.
		holder.textV.setText(mList.get(position).getFuwuqiName());
		return convertView;
	}
	class ViewHodler{
		TextView textV;
	}
}
