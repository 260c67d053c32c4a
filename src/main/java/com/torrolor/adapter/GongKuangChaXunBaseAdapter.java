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
 * Shows rows of a label followed by a value and its unit, taken from three parallel lists. wzList
 * holds the labels and sets the row count, dataList holds the values and dwList holds the units.
 */
public class GongKuangChaXunBaseAdapter extends BaseAdapter {
	private List<String> wzList;
	private List<String> dwList;
	private List<String> dataList;
	private Context context;

	public GongKuangChaXunBaseAdapter(Context context, List<String> list,
			List<String> dwlist, List<String> datalist) {
		super();
		this.wzList = list;
		this.dwList = dwlist;
		this.dataList = datalist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return wzList.size();
	}

	@Override
	public Object getItem(int position) {
		return wzList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so the holder set as the
		// tag is never read back.
		ViewHodler holder = new ViewHodler();
		View item_Root = LayoutInflater.from(context).inflate(
				R.layout.item_gongkuangchaxun, null);
		holder.texview1 = (TextView) item_Root.findViewById(R.id.item_wenzi);
		holder.texview2 = (TextView) item_Root.findViewById(R.id.item_data);
		item_Root.setTag(holder);
		holder.texview1.setText(wzList.get(position));
		// dataList may be shorter than wzList; rows past its end show only the unit. For example,
		// with 5 labels and 3 values, rows 3 and 4 show just their units. dwList must be at least
		// as long as wzList.
		if(dataList.size()>position)
		holder.texview2.setText(dataList.get(position)+" "+dwList.get(position));
		else
		holder.texview2.setText(dwList.get(position));
		return item_Root;
	}

	class ViewHodler {
		private TextView texview1;
		private TextView texview2;
	}

}
