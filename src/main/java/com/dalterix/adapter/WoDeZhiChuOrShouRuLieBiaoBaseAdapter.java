package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/**
 * 我的支出/收入明细列表。每行的数据为 [名称, 金额, 时间]，缺少的项显示“---”。
 */
public class WoDeZhiChuOrShouRuLieBiaoBaseAdapter extends BaseAdapter {
	private Context mContext;
	private List<List<String>> dataList;

	public WoDeZhiChuOrShouRuLieBiaoBaseAdapter(Context mContext, List<List<String>> dataList) {
		super();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wodezhichuorshouruliebiao, null);
			holder.mingchengText = (TextView) convertView.findViewById(R.id.item_wodezhichuorshouruliebiao_mingcheng);
			holder.jineText = (TextView) convertView.findViewById(R.id.item_wodezhichuorshouruliebiao_jine);
			holder.shijianText = (TextView) convertView.findViewById(R.id.item_wodezhichuorshouruliebiao_shijian);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		List<String> item = dataList.get(position);
		holder.mingchengText.setText(quZhi(item, 0));
		holder.jineText.setText(quZhi(item, 1));
		holder.shijianText.setText(quZhi(item, 2));
		return convertView;
	}

	// 取第 index 项，没有或为空时返回“---”
	private String quZhi(List<String> item, int index) {
		if (item == null || item.size() <= index || item.get(index) == null || item.get(index).length() == 0) {
			return "---";
		}
		return item.get(index);
	}

	class ViewHolder {
		TextView mingchengText; // 名称
		TextView jineText; // 金额
		TextView shijianText; // 时间
	}
}
