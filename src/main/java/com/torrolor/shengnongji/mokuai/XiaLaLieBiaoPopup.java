package com.torrolor.shengnongji.mokuai;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏右侧的下拉列表：每项一个图标和标题(ActionItem)，按 addAction 的顺序排列。
 * 点击某项先关闭弹窗，再把该项和它的位置交给 OnItemOnClickListener。
 */
public class XiaLaLieBiaoPopup extends PopupWindow {

	private Context mContext;
	private ListView mListView;
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnItemOnClickListener mItemOnClickListener;
	private XiaLaAdapter mAdapter;

	public XiaLaLieBiaoPopup(Context context, int width, int height) {
		super(context);
		this.mContext = context;
		setWidth(width);
		setHeight(height);
		// 点击弹窗外部可关闭
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		View view = LayoutInflater.from(context).inflate(R.layout.xialaliebiaopopup, null);
		setContentView(view);
		mListView = (ListView) view.findViewById(R.id.xialaliebiaopopup_listview);
		mAdapter = new XiaLaAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
	}

	/**
	 * 在 view 下方显示
	 */
	public void show(View view) {
		mAdapter.notifyDataSetChanged();
		showAsDropDown(view);
	}

	// 添加一项
	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
		}
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		this.mItemOnClickListener = onItemOnClickListener;
	}

	/**
	 * 下拉列表项的点击监听
	 */
	public static interface OnItemOnClickListener {
		public void onItemClick(ActionItem item, int position);
	}

	// 列表适配器：标题，图标画在标题左边
	private class XiaLaAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mActionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mActionItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_xialaliebiaopopup, null);
				textView = (TextView) convertView.findViewById(R.id.item_xialaliebiaopopup_text);
				convertView.setTag(textView);
			} else {
				textView = (TextView) convertView.getTag();
			}
			ActionItem item = mActionItems.get(position);
			textView.setText(item.mTitle);
			textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
			return convertView;
		}
	}
}
