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
 * Binds a list of strings to a list view, one string per row, in the item_nongjilist layout. Rows
 * are recycled through a holder set as the view's tag, so each row is inflated and searched for
 * its TextView only once.
 */
public class DiaoDuZhiHuiShiXianListAdapyer extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	
	public DiaoDuZhiHuiShiXianListAdapyer(Context mContext, List<String> mList) {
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
		// A null convertView means no row is available to reuse, so one is inflated and its
		// TextView is cached on the tag.
		if(convertView==null){
			holder=new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_nongjilist, null);
			holder.textview=(TextView) convertView.findViewById(R.id.item_nongjilist_textView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHodler) convertView.getTag();
		}
		// Rewritten on every bind, because a recycled row still carries the text of its previous
		// position.
		holder.textview.setText(mList.get(position));
		return convertView;
	}

	class ViewHodler{
		TextView textview;
	}
	
}
