/*
 * Builds the message center's main rows, each with an icon, a title and a badge count taken from a
 * map. Each map must hold "title" and "badge" entries, which are read with toString.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.other.BadgeView;

import java.util.List;
import java.util.Map;

/**
 * 消息中心，主页
 */
public class XiaoxiBaseAdapter extends BaseAdapter {

	private List<Map<String, Object>> lists;
	private Context context;

	public XiaoxiBaseAdapter(Context context,List<Map<String, Object>> lists) {
		this.lists = lists;
		this.context = context;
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
		// Each call inflates a new row and ignores convertView, so no view is reused.
		ViewHodler hodler = new ViewHodler();
		convertView = LayoutInflater.from(context).inflate(R.layout.item_xiaoxilist,null);
		hodler.imageView = (ImageView) convertView.findViewById(R.id.item_xiaoxi_image);
		hodler.titleText = (TextView) convertView.findViewById(R.id.item_xiaoxi_titleText);
		hodler.badgeView = (BadgeView) convertView.findViewById(R.id.item_xiaoxi_badgeview);
		hodler.titleText.setText(lists.get(position).get("title").toString());
		String in = lists.get(position).get("badge").toString();
		// A badge of "0" blanks the badge by setting its background to the badgeclear color; any
		// other value is shown as the badge text.
		if (in.equals("0")) {
			//置空
			hodler.badgeView.setBackgroundResource(R.color.badgeclear);
		}else{
			hodler.badgeView.setText(in);
		}
		// The icon depends only on position: rows 0, 1 and 2 get the gonggao2, baojing2 and
		// diaodu2 drawables, and rows past 2 keep the layout's own image.
		switch (position) {
		case 0:
			hodler.imageView.setImageResource(R.drawable.gonggao2);
			break;
		case 1:
			hodler.imageView.setImageResource(R.drawable.baojing2);
			break;
		case 2:
			hodler.imageView.setImageResource(R.drawable.diaodu2);
			break;
		}
		return convertView;
	}
	
	class ViewHodler{
		private ImageView imageView;
		private TextView titleText;
		private BadgeView badgeView;
	}

}
