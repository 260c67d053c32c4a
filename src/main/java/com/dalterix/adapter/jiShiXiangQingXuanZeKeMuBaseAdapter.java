/*
 * Supplies an ExpandableListView with one row for each entry of zuList. Under each group it shows
 * one row for each string in the matching inner list of yuanList. Each child row draws a selected
 * or unselected radio image from the flag at the same two positions in yuan_biaozhiList. Rows are
 * inflated once and then recycled through holder objects stored as view tags, so each later bind
 * only rewrites text and image.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class jiShiXiangQingXuanZeKeMuBaseAdapter extends BaseExpandableListAdapter{
	private Context mContext;
	private List<String> zuList;
	/**
	 * The lists are kept as passed, not copied. yuan_biaozhiList must have the same shape as
	 * yuanList, because a child at group g, position c reads both lists at those indices, and a
	 * shorter inner flag list throws.
	 */
	private List<List<String>> yuanList;
	private List<List<Boolean>> yuan_biaozhiList;
	public jiShiXiangQingXuanZeKeMuBaseAdapter(Context mContext,List<String> zuList,
			List<List<String>> yuanList,List<List<Boolean>> yuan_biaozhiList) {
		super();
		this.mContext = mContext;
		this.zuList = zuList;
		this.yuanList = yuanList;
		this.yuan_biaozhiList = yuan_biaozhiList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return yuanList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and hasStableIds reports false, so an id does not follow an item
		// across data changes.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return yuanList.get(groupPosition).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHodlerYuan yuan;
		// A recycled view already carries its holder in its tag, so findViewById runs only when a
		// row is first inflated.
		if(convertView == null)
		{
			yuan = new ViewHodlerYuan();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tongjixuanzecheliang2,null);
			yuan.yuan_textView = (TextView) convertView.findViewById(R.id.item_tongjixuanzecheliang2_textview);
			yuan.yuan_imageView =  (ImageView) convertView.findViewById(R.id.item_tongjixuanzecheliang2_image);
			convertView.setTag(yuan);
		}else{
			yuan = (ViewHodlerYuan) convertView.getTag();
		}
		yuan.yuan_textView.setText(yuanList.get(groupPosition).get(childPosition));
		// The Boolean is unboxed here, so a null flag throws instead of counting as unselected.
		if(yuan_biaozhiList.get(groupPosition).get(childPosition) == true)
		{
			yuan.yuan_imageView.setImageResource(R.drawable.radioselected);
		}else{
			yuan.yuan_imageView.setImageResource(R.drawable.radiounselected);
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return zuList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return zuList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHoddlerZu zu;
		if(convertView == null)
		{
			zu = new ViewHoddlerZu();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expandablelistview_zu, null);
			zu.zu_textView = (TextView) convertView.findViewById(R.id.item_expandablelistview_zu_textview);
			zu.zu_textView2= (TextView) convertView.findViewById(R.id.item_expandablelistview_zu_data);
			convertView.setTag(zu);
		}else{
			zu = (ViewHoddlerZu) convertView.getTag();
		}
		zu.zu_textView.setText(zuList.get(groupPosition));
		// This view is hidden on every bind, including recycled rows, so the second text view
		// never shows in this list.
		zu.zu_textView2.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	class ViewHoddlerZu
	{
		TextView zu_textView;
		TextView zu_textView2;
	}	
	class ViewHodlerYuan
	{
		TextView yuan_textView;
		ImageView yuan_imageView;
	}

}
