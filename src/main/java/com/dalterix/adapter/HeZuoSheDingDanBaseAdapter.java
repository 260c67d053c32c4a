/*
 * Lists order rows from string lists and sets up two action buttons per row according to the
 * order's status string. Clicks are passed to a HeZuoSheDingDanListener together with the row
 * position. The right-hand callback also receives the status that chose its label. A new view is
 * inflated for every row, so visibility changes made for one status never carry over into another
 * row.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class HeZuoSheDingDanBaseAdapter extends BaseAdapter {
	
	private Context mContext;
	
	
	/**
	 * Each inner list is one order. Strings 0 to 5 fill the six text fields, and string 1 is also
	 * the status that picks the button setup.
	 */
	private List<List<String>> dataList;
	
	/**
	 * Gets every button click from every row. It must not be null when a button is tapped.
	 */
	private HeZuoSheDingDanListener mListener;
	
	//合作社订单
	public interface HeZuoSheDingDanListener{
		//左侧按钮点击
		public void quxiaoDDClick(int position);
		//右侧点击
		public void youceDDClick(int position,String dingdanState);
	}

	public HeZuoSheDingDanBaseAdapter(Context mContext,List<List<String>> dataList, HeZuoSheDingDanListener mListener) {
		super();
		this.mContext= mContext;
		this.dataList=dataList;
		this.mListener=mListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused, so hidden buttons and the divider start from the layout's
		// defaults on each call.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_hezuoshedingdan, null);
		TextView text1=(TextView) convertView.findViewById(R.id.item_nongjiguanliwxby_text1);
		TextView text2=(TextView) convertView.findViewById(R.id.item_nongjiguanliwxby_text2);
		TextView text3=(TextView) convertView.findViewById(R.id.item_nongjiguanliwxby_text3);
		TextView text4=(TextView) convertView.findViewById(R.id.item_nongjiguanliwxby_text4);
		TextView text5=(TextView) convertView.findViewById(R.id.item_nongjiguanliwxby_text5);
		TextView text6=(TextView) convertView.findViewById(R.id.item_nongjiguanliwxby_text6);
		View view=(View) convertView.findViewById(R.id.item_nongjiguanliwxby_view);
		Button qxButton=(Button) convertView.findViewById(R.id.item_nongjiguanliwxby_qxbutton);
		Button wxwcButton=(Button) convertView.findViewById(R.id.item_nongjiguanliwxby_wxwcbutton);
		View xiaxian=(View) convertView.findViewById(R.id.item_nongjiguanliwxby_xiaxian);
		LinearLayout buttonlianer=(LinearLayout) convertView.findViewById(R.id.item_nongjiguanliwxby_buttonlinear);
		
		// Only the first field gets a label prefix. The other five show their strings unchanged.
		text1.setText("订单编号:"+dataList.get(position).get(0));
		text2.setText(dataList.get(position).get(1));
		text3.setText(dataList.get(position).get(2));
		text4.setText(dataList.get(position).get(3));
		text5.setText(dataList.get(position).get(4));
		text6.setText(dataList.get(position).get(5));
		
		// The status is compared with each literal in turn. Each matching branch passes that same
		// literal back to youceDDClick, so the listener can act without reading the row again.
		if(dataList.get(position).get(1).equals("草稿")){
			qxButton.setText("取消订单");
			wxwcButton.setText("立即发布");
			wxwcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.youceDDClick(position,"草稿");
				}
			});
		}else if(dataList.get(position).get(1).equals("待接受")){
			qxButton.setText("取消订单");
			wxwcButton.setText("待接单");
			wxwcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.youceDDClick(position,"待接受");
				}
			});
		}else if(dataList.get(position).get(1).equals("待分配")){
			qxButton.setText("取消订单");
			wxwcButton.setText("分配机手");
			wxwcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.youceDDClick(position,"待分配");
				}
			});
		}else if(dataList.get(position).get(1).equals("未开始")){
			// In the "未开始" and "进行中" states, the left button shows a different label, but it still
			// calls quxiaoDDClick.
			qxButton.setText("增加机手");
			wxwcButton.setText("开始作业");
			wxwcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.youceDDClick(position,"未开始");
				}
			});
		}else if(dataList.get(position).get(1).equals("进行中")){
			qxButton.setText("增加机手");
			wxwcButton.setText("结束作业");
			wxwcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.youceDDClick(position,"进行中");
				}
			});
		}else if(dataList.get(position).get(1).equals("待评价")){
			// "待评价" shows the extra view and hides the left button, leaving only the right-hand
			// action.
			view.setVisibility(View.VISIBLE);
			qxButton.setVisibility(View.GONE);
			wxwcButton.setText("去评价");
			wxwcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.youceDDClick(position,"待评价");
				}
			});
		}else if(dataList.get(position).get(1).equals("已完成")){
			// "已完成" hides the bottom divider and the whole button bar, so this row has no actions.
			xiaxian.setVisibility(View.GONE);
			buttonlianer.setVisibility(View.GONE);
		}else if(dataList.get(position).get(1).equals("已取消")){
			// "已取消" has the same layout as "待评价", but the right button is labelled as a restore
			// action.
			view.setVisibility(View.VISIBLE);
			qxButton.setVisibility(View.GONE);
			wxwcButton.setText("一键恢复");
			wxwcButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mListener.youceDDClick(position,"已取消");
				}
			});
		}
		 
		
		// The left button's listener is attached for every status, including those where the
		// button is hidden. If the status matches none of the branches, the buttons keep their
		// layout labels and only the left one responds.
		qxButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mListener.quxiaoDDClick(position);
			}
		});
		
		return convertView;
	}

}
