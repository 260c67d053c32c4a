/*
 * Lists bookkeeping entries for review under a single 记账 title row. getCount is the entry count
 * plus one, and entry i is drawn at row i+1. Each entry row shows the item and amount/quantity
 * text and reports clicks on its icon to the listener with the entry's index. A fresh row is
 * inflated on every getView call.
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

public class JiShiBenXiangQingShenHeBaseAdapter extends BaseAdapter{
	
	private Context mContext;
    /**
     * Each inner list needs at least two strings: the item at index 0 and the amount/quantity text
     * at index 1.
     */
    private List<List<String>> jizhangList;
    //适配器监听
    private MyJiZhangShenHeListener mListener;
    
    //适配器监听
    public interface MyJiZhangShenHeListener{
    	//审核删除
    	public void shenheshanchuFun(int position);
    }
 
    //构造方法
	public JiShiBenXiangQingShenHeBaseAdapter(Context mContext,
				List<List<String>> jizhangList, MyJiZhangShenHeListener mListener) {
		this.mContext=mContext;
		this.jizhangList=jizhangList;
		this.mListener=mListener;
	}
    
	@Override
	public int getCount() {
		// The +1 is the title row, so an empty list still shows the title.
		return jizhangList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position==0) {
			//记账标题
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti, null);
			TextView   bt=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
	    	bt.setText("记账");
		}
		else {
			//记账文字与删除图片显示
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_jizhangshenhe, null);
			final TextView jizhangkemu=(TextView) convertView.findViewById(R.id.item_jishibenxiangqing_jizhangkemu);
			final TextView jizhangnum=(TextView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangjineshuliang);
			ImageView jizhangshenhe=(ImageView)convertView.findViewById(R.id.item_jishibenxiangqing_jizhangshenheimageview);
			//记账项目与金额数量显示
			jizhangkemu.setText(jizhangList.get(position-1).get(0));
			jizhangnum.setText(jizhangList.get(position-1).get(1));
			
			//记账审核删除监听事件
			jizhangshenhe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position-1 turns the row back into the jizhangList index; removal and
					// refresh are left to the listener.
					mListener.shenheshanchuFun(position-1);
				}
			});
		}
		return convertView;
	}

}
