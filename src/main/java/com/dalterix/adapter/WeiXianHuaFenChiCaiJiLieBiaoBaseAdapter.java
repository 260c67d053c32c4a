/*
 * Reuses the row layout item_weixiancesuozhijianliebiao for a paged list of records, adding a
 * fixed weilan7 background and its own field order. The last entry is a footer whose first string
 * selects the load-more or all-loaded text.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class WeiXianHuaFenChiCaiJiLieBiaoBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> dataArr;

	public WeiXianHuaFenChiCaiJiLieBiaoBaseAdapter(Context mContext,
			List<List<String>> dataArr) {
		this.mContext = mContext;
		this.dataArr = dataArr;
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
		View view = null;
		if (position != dataArr.size() - 1) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_weixiancesuozhijianliebiao, null);
			ImageView image = (ImageView) view
					.findViewById(R.id.item_weixiancesuozhijian_image);
			TextView textView1 = (TextView) view
					.findViewById(R.id.item_weixiancesuozhijian_text1);
			TextView textView2 = (TextView) view
					.findViewById(R.id.item_weixiancesuozhijian_text2);
			TextView textView3 = (TextView) view
					.findViewById(R.id.item_weixiancesuozhijian_text3);
			TextView textView4 = (TextView) view
					.findViewById(R.id.item_weixiancesuozhijian_text4);

			// Clearing the background first and then setting the drawable leaves only weilan7
			// behind. Since each row is freshly inflated, nothing from earlier bindings carries
			// over. setBackground needs API level 16 or higher.
			image.setBackground(null);
			image.setBackgroundResource(R.drawable.weilan7);
			// Index 2 is the title, 1 and 0 get labels, and 3 is shown as is, so each record needs
			// at least four strings. An entry [d, p, t, x] shows t, the labelled p, the labelled
			// d, then x.
			textView1.setText(dataArr.get(position).get(2));
			textView2.setText("塘号: " + dataArr.get(position).get(1));// 塘号
			textView3.setText("设备号: " + dataArr.get(position).get(0));// 设备号
			textView4.setText(dataArr.get(position).get(3));
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_fenyejiazai, null);
			TextView textView = (TextView) view
					.findViewById(R.id.item_fenyejiazai_text);
			if (dataArr.get(position).get(0).equals("有")) {
				textView.setText("点击加载更多");
			} else {
				textView.setText("全部加载完成");
			}
		}
		return view;
	}

}
