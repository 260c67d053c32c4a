/*
 * Lists records as rows of seven text fields. In the two publishing modes each row also gets a
 * button whose click passes the row position to a listener the caller supplies. The mode string
 * and the listener are fixed at construction.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class HeZuoSheNongTianBiaoJiBaseAdapter extends BaseAdapter {
	
	private List<List<String>> dataList;
	private Context mContext;
	private NongTianBiaoJiListener mListener;
	/**
	 * This mode flag is compared against "nyfabu" and "hzsfabu" to decide whether rows get an
	 * active button.
	 */
	private String bz;
	
	public HeZuoSheNongTianBiaoJiBaseAdapter(Context context , List<List<String>>  list, String b, NongTianBiaoJiListener listener){
		this.mContext = context;
		this.dataList = list;
		this.bz = b;
		this.mListener = listener;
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

	/**
	 * position is final so the click handler below can capture it and pass this row's index to the
	 * listener.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_nongtianbiaoji, null);
		TextView text1 = (TextView) view.findViewById(R.id.item_nongjiguanlisyjl_text1);
		TextView text2 = (TextView) view.findViewById(R.id.item_nongjiguanlisyjl_text2);
		TextView text3 = (TextView) view.findViewById(R.id.item_nongjiguanlisyjl_text3);
		TextView text4 = (TextView) view.findViewById(R.id.item_nongjiguanlisyjl_text4);
		TextView text5 = (TextView) view.findViewById(R.id.item_nongjiguanlisyjl_text5);
		TextView text6 = (TextView) view.findViewById(R.id.item_nongjiguanlisyjl_text6);
		TextView text7 = (TextView) view.findViewById(R.id.item_nongjiguanlisyjl_text7);
		Button button = (Button) view.findViewById(R.id.item_nongtianbiaoji_button);
			// Each row list must hold at least seven strings. Indexes 0 to 6 map in order to text1
			// through text7.
			text1.setText(dataList.get(position).get(0));
			text2.setText(dataList.get(position).get(1));
			text3.setText(dataList.get(position).get(2));
			text4.setText(dataList.get(position).get(3));
			text5.setText(dataList.get(position).get(4));
			text6.setText(dataList.get(position).get(5));
			text7.setText(dataList.get(position).get(6));

		// In any other mode the button is neither shown nor wired here, so it keeps the visibility
		// that the item_nongtianbiaoji layout gives it.
		if (bz.equals("nyfabu")||bz.equals("hzsfabu")) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.xuanqudikuaiClick(position);
				}
			});
		}
		
		return view;
	}
	
	/**
	 * Implemented by the caller to act on the row whose button was pressed, looked up by position
	 * in the list it supplied.
	 */
	public interface NongTianBiaoJiListener{
		public void xuanqudikuaiClick(int position);
	}

}
