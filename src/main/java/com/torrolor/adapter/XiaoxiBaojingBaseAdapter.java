/*
 * Binds alert messages to rows that show a type label, a title and a red corner badge. The three
 * lists passed in are read in parallel by position. lists supplies the title and sets the row
 * count, typeLists supplies the type, and list_badges supplies the badge text. The other two lists
 * must therefore be at least as long as lists.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.other.BadgeView;

import java.util.List;

/**
 * 消息中心，预警信息的适配器
 */
public class XiaoxiBaojingBaseAdapter extends BaseAdapter {

	private List<String> lists;
	private List<String> typeLists;
	private Context context;
	//存放右上角红色角标的地方。
	private List<String> list_badges;

	public XiaoxiBaojingBaseAdapter(Context context,List<String> lists,List<String> list_badges,List<String> typeLists) {
		this.list_badges = list_badges;
		this.context = context;
		this.lists = lists;
		this.typeLists = typeLists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Views are looked up once per inflated row and kept in the tag, and a recycled row is
		// rebound with all three values.
		if (convertView==null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_xiaoxi_baojinglist,null);
			hodler.typeTextView = (TextView) convertView.findViewById(R.id.item_xiaoxi_baojing_titleText);
			hodler.titleTextView = (TextView) convertView.findViewById(R.id.item_xiaoxi_baojing_titleText2);
			hodler.badgeview = (BadgeView) convertView.findViewById(R.id.item_xiaoxi_baojing_badgeview);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.typeTextView.setText(typeLists.get(position));
		hodler.titleTextView.setText(lists.get(position));
		//set 右侧红色角标
		hodler.badgeview.setText(list_badges.get(position));
		return convertView;
	}
	
	class ViewHodler{
		TextView titleTextView;
		TextView typeTextView;
		//红色角标
		BadgeView badgeview;
	}

}
