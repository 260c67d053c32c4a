/*
 * Feeds a menu grid in which every cell shows the same zhangshangbangong icon and the label at its
 * position in dataArr, with the badge text view hidden. The cell count comes from dataArr's
 * length, and each call inflates a new cell.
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

/** 
 * 掌上办公主页菜单的Gridview的界面base
 */
public class ZhangShangBanGongBaseAdapter extends BaseAdapter {
	private Context mContext;
	private String[] dataArr;
	private List<String> bzList;
	public ZhangShangBanGongBaseAdapter(Context mContext,String[] dataArr,List<String> bzList) {
		super();
		this.mContext = mContext;
		this.dataArr = dataArr;
		this.bzList = bzList;
	}

	@Override
	public int getCount() {
		return dataArr.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label string itself, the same value getView displays for that position.
		return dataArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemview = LayoutInflater.from(mContext).inflate(R.layout.item_zhangshangbangong_list, null);
		ImageView imageView = (ImageView) itemview.findViewById(R.id.item_zhangshangbangong_list_imageview);
		TextView textView = (TextView) itemview.findViewById(R.id.item_zhangshangbangong_list_textView);
		TextView biaozhi = (TextView) itemview.findViewById(R.id.item_zhangshangbangong_list_biaozhitext);
		// The badge is set to GONE for every position, so no cell ever shows it.
		biaozhi.setVisibility(View.GONE);
		imageView.setImageResource(R.drawable.zhangshangbangong);
		textView.setText(dataArr[position]);
		return itemview;
	}

}
