/*
 * Backs a two-level expandable list in which each group row shows two strings from zuList. A
 * group's children come from the list at the same index in yuanList, and each child shows three
 * strings. The two lists must stay index-aligned, since group count comes from zuList but child
 * counts and data come from yuanList. Both row kinds keep their TextViews in a holder stored as
 * the view tag, so recycled views skip findViewById.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/**********************************
 * 店铺销售台账列表
 * @param mContext 上下文
 * @param zuList 组数据(日期，合计)
 * @param yuanList 子项数据(品名，金额，时间)
 **********************************/
public class WoDeDianPuXiaoShouTaiZhangLieBiaoBaseAdapter extends
		BaseExpandableListAdapter {
	private Context mContext;
	private List<List<String>> zuList;
	/**
	 * yuanList.get(g) holds the children of group g, and each child list needs at least three
	 * strings. A group with an empty child list expands to nothing.
	 */
	private List<List<List<String>>> yuanList;

	public WoDeDianPuXiaoShouTaiZhangLieBiaoBaseAdapter(Context mContext,
			List<List<String>> zuList, List<List<List<String>>> yuanList) {
		this.mContext = mContext;
		this.zuList = zuList;
		this.yuanList = yuanList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return yuanList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHodlerYuan hodlerYuan = null;
		// A recycled view already carries its holder as its tag, so only a fresh inflation looks
		// up the TextViews. Every text is set again afterwards, so reused rows never keep old
		// values.
		if (convertView == null) {
			hodlerYuan = new ViewHodlerYuan();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_taizhangliebiaoyuan, null);
			hodlerYuan.yuan_titletext = (TextView) convertView
					.findViewById(R.id.item_taizhangliebiaoyuan_titletextview);
			hodlerYuan.yuan_qiantext = (TextView) convertView
					.findViewById(R.id.item_taizhangliebiaoyuan_qiantextview);
			hodlerYuan.yuan_timetext = (TextView) convertView
					.findViewById(R.id.item_taizhangliebiaoyuan_timetextview);
			convertView.setTag(hodlerYuan);
		} else {
			hodlerYuan = (ViewHodlerYuan) convertView.getTag();
		}
		// An empty name is shown as "---", while a null name throws on length().
		if (yuanList.get(groupPosition).get(childPosition).get(0).length() == 0) {
			hodlerYuan.yuan_titletext.setText("---");
		} else {
			hodlerYuan.yuan_titletext.setText(yuanList.get(groupPosition).get(
					childPosition).get(0));
		}
		// The amount gets a leading plus sign, so a value of 12.5 appears as +12.5.
		hodlerYuan.yuan_qiantext.setText("+"
				+ yuanList.get(groupPosition).get(childPosition).get(1));
		hodlerYuan.yuan_timetext.setText(yuanList.get(groupPosition).get(
				childPosition).get(2));
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return zuList.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return yuanList.get(groupPosition).size();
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
		ViewHoddlerZu hoddlerZu = null;
		// Same holder scheme as the child rows: inflate and look up once, then reuse the tag on
		// recycled views.
		if (convertView == null) {
			hoddlerZu = new ViewHoddlerZu();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_taizhangliebiaozu, null);
			hoddlerZu.zu_riqitext = (TextView) convertView
					.findViewById(R.id.item_taizhangliebiaozu_titletextview);
			hoddlerZu.zu_hejitext = (TextView) convertView
					.findViewById(R.id.item_taizhangliebiaozu_hejitextview);
			convertView.setTag(hoddlerZu);
		} else {
			hoddlerZu = (ViewHoddlerZu) convertView.getTag();
		}
		hoddlerZu.zu_riqitext.setText(zuList.get(groupPosition).get(0));
		hoddlerZu.zu_hejitext.setText(zuList.get(groupPosition).get(1));
		return convertView;
	}

	/**
	 * Ids are plain positions, so they change when the data shifts, and returning false tells the
	 * list not to rely on them.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHoddlerZu {
		TextView zu_riqitext;
		TextView zu_hejitext;
	}

	class ViewHodlerYuan {
		TextView yuan_titletext;
		TextView yuan_qiantext;
		TextView yuan_timetext;
	}
}
