/*
 * Binds a list of strings to a list view, one string per row, in the item_nongjilist layout. Each
 * new row is inflated once and its TextView cached in a holder set as the row's tag, so recycled
 * rows skip findViewById.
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

public class AllNongJiOneBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	
	public AllNongJiOneBaseAdapter(Context mContext, List<String> mList) {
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
		// A null convertView means there is no row to recycle, so one is inflated and tagged;
		// otherwise the holder stored on it earlier is read back.
		if(convertView==null){
			holder = new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_nongjilist, null);
			holder.textV=(TextView) convertView.findViewById(R.id.item_nongjilist_textView);
			convertView.setTag(holder);
		}else{
			holder=(ViewHodler) convertView.getTag();
		}
		// The text is set on every call, not only on inflate, because a recycled row still shows
		// the string of the position it last held.
		holder.textV.setText(mList.get(position));
		return convertView;
	}

	class ViewHodler{
		TextView textV;
	}
	
}
