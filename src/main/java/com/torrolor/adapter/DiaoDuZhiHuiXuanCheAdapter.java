package com.torrolor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/**
 * Backs a two-level expandable list in which each group and each child is a text label with a
 * radio-style image showing whether it is selected. Labels come from groupList and childList, and
 * selection flags from groupListClick and childListClick, using the same indices. The adapter only
 * reads these lists, so the caller changes the flags and must call notifyDataSetChanged to redraw.
 * Both levels recycle rows through holders set as view tags.
 */
public class DiaoDuZhiHuiXuanCheAdapter extends BaseExpandableListAdapter {
	private List<String> groupList;
	private List<List<String>> childList;
	private Context mContext;
	/**
	 * One flag per group, in the same order as groupList; true shows the selected image.
	 */
	private List<Boolean> groupListClick;
	/**
	 * Mirrors the shape of childList: childListClick.get(g).get(c) is the flag for child c of
	 * group g. Each inner list must be at least as long as the matching child list.
	 */
	private List<List<Boolean>> childListClick;

	public DiaoDuZhiHuiXuanCheAdapter(Context mContext,
			List<String> groupList, List<List<String>> childList,
			List<Boolean> groupListClick, List<List<Boolean>> childListClick) {
		super();
		this.mContext = mContext;
		this.groupList = groupList;
		this.childList = childList;
		this.groupListClick=groupListClick;
		this.childListClick=childListClick;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within their group. Because hasStableIds returns false, the
		// list does not rely on them across data changes.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHodlerChild childHodler;
		if (convertView == null) {
			childHodler = new ViewHodlerChild();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_diaoduxuanche2, null);
			childHodler.child_image = (ImageView) convertView
					.findViewById(R.id.item_diaoduxuanche2_image);
			childHodler.child_text = (TextView) convertView
					.findViewById(R.id.item_diaoduxuanche2_textview);
			convertView.setTag(childHodler);
		} else {
			childHodler = (ViewHodlerChild) convertView.getTag();
		}
		childHodler.child_text.setText(childList.get(groupPosition).get(
				childPosition));
		// The image is set in both branches because a recycled row may still show another child's
		// selection state.
		if(childListClick.get(groupPosition).get(childPosition)){
			childHodler.child_image.setImageResource(R.drawable.radioselected_diaodu);
		}else{
			childHodler.child_image.setImageResource(R.drawable.radiounselected_diaodu);
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHodlerGroup groupHodler;
		if (convertView == null) {
			groupHodler = new ViewHodlerGroup();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_diaoduxuanche1, null);
			groupHodler.group_image = (ImageView) convertView
					.findViewById(R.id.item_diaoduxuanche1_image);
			groupHodler.group_text = (TextView) convertView
					.findViewById(R.id.item_diaoduxuanche1_textview);
			convertView.setTag(groupHodler);
		} else {
			groupHodler = (ViewHodlerGroup) convertView.getTag();
		}
		groupHodler.group_text.setText(groupList.get(groupPosition));
		// Same two-way image choice as for children, driven by the group's own flag and not
		// derived from its children's flags.
		if(groupListClick.get(groupPosition)){
			groupHodler.group_image.setImageResource(R.drawable.radioselected_diaodu);
		}else{
			groupHodler.group_image.setImageResource(R.drawable.radiounselected_diaodu);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions that shift when the lists change, so they are not declared
		// stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive clicks, which the caller can use to toggle the
		// flags.
		return true;
	}

	class ViewHodlerGroup {
		TextView group_text;
		ImageView group_image;
	}

	class ViewHodlerChild {
		TextView child_text;
		ImageView child_image;
	}
}
