/*
 * Shows cached upload items, each with a text and an upload button whose look depends on a status
 * flag. Button taps are forwarded to the listener given at construction. mList gives the text and
 * the row count, and biaoZhiList gives the flag at the same position.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/**
 * 支持无区域缓存，适配器
 */
public class ZhiChiWuQuHuanCunAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mList;
	private List<String> biaoZhiList;
	private MyZhiChiHuanCunClickListener mListener;

	public ZhiChiWuQuHuanCunAdapter(Context mContext, List<String> mList,List<String> biaoZhiList,MyZhiChiHuanCunClickListener mListener) {
		this.mContext = mContext;
		this.mList = mList;
		this.biaoZhiList = biaoZhiList;
		this.mListener  = mListener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call, so no button state carries over from a recycled
		// view.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhichiwuquhuancun, null);
		ImageView  imageView = (ImageView) convertView.findViewById(R.id.item_zhichiwuquhuancun_image);
		Button 	   button 	 = (Button) convertView.findViewById(R.id.item_zhichiwuquhuancun_button);
		TextView   textView	 = (TextView) convertView.findViewById(R.id.item_zhichiwuquhuancun_textview);
		/*
		 * 1、 上传成功   按钮置空，并且文字变为 上传成功
		 * 2、上传失败。显示重新上传
		 */
		if (biaoZhiList.get(position).equals("1")) {
			button.setText("上传成功");
			button.setBackgroundColor(Color.GRAY);
			button.setEnabled(false);
		}else if (biaoZhiList.get(position).equals("2")) {
			button.setText("重新上传");
			button.setBackgroundResource(R.drawable.button_selector3);
		}
		textView.setText(mList.get(position));
		// The listener is attached even to a disabled button, but a disabled button does not
		// deliver clicks.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the row position, captured as final, to the listener.
				mListener.myclickupload(position);
			}
		});
		return convertView;
	}
	//缓存界面的button 点击接口
	public interface MyZhiChiHuanCunClickListener{
		void myclickupload(int position);
	}

}
