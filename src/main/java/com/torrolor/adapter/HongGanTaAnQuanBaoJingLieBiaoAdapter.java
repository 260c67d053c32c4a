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
 * Lists records in which each record is a list of strings read by fixed position. Entries 0 to 4
 * fill five text views of the item_hgtaqbaojingliebiao layout, in the order the views are declared
 * in the holder. Rows are recycled through a holder set as the view's tag, so each row is inflated
 * and searched only once.
 */
public class HongGanTaAnQuanBaoJingLieBiaoAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Each inner list needs at least five entries; extra entries are ignored, and fewer cause an
	 * IndexOutOfBoundsException when the row is bound.
	 */
	private List<List<String>> dataList;

	public HongGanTaAnQuanBaoJingLieBiaoAdapter(Context mContext,
			List<List<String>> list) {
		super();
		this.mContext = mContext;
		this.dataList = list;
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
		ViewHodler holder;
		// A null convertView means there is no row to reuse, so one is inflated and all five views
		// are cached on its tag.
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_hgtaqbaojingliebiao, null);
			holder.cphText=(TextView) convertView.findViewById(R.id.item_hgtaqbaojingliebiao_cph);
			holder.bjlxText=(TextView) convertView.findViewById(R.id.item_hgtaqbaojingliebiao_bjlx);
			holder.kssjText=(TextView) convertView.findViewById(R.id.item_hgtaqbaojingliebiao_bjkssj);
			holder.jssjText=(TextView) convertView.findViewById(R.id.item_hgtaqbaojingliebiao_bjjssj);
			holder.bjnrText=(TextView) convertView.findViewById(R.id.item_hgtaqbaojingliebiao_bjnr);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// All five fields are rewritten on each bind, so a recycled row keeps nothing from its
		// previous position.
		holder.cphText.setText(dataList.get(position).get(0));
		holder.bjlxText.setText(dataList.get(position).get(1));
		holder.kssjText.setText(dataList.get(position).get(2));
		holder.jssjText.setText(dataList.get(position).get(3));
		holder.bjnrText.setText(dataList.get(position).get(4));
		return convertView;
	}

	class ViewHodler {
		TextView cphText;
		TextView bjlxText;
		TextView kssjText;
		TextView jssjText;
		TextView bjnrText;
	}
}
