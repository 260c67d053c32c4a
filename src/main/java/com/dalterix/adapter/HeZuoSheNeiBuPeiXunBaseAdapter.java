/*
 * Shows rows built from string lists, each with an optional bitmap. A row with no bitmap falls
 * back to a bundled default image. A mode string set at construction decides whether the first
 * text field appears.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class HeZuoSheNeiBuPeiXunBaseAdapter extends BaseAdapter {
	
	private List<List<String>> dataList;
	private List<Bitmap> imageList;
	private Context mContext;
	/**
	 * This is the mode flag. Only "nbpx" shows text1 with field 0; any other value hides text1 and
	 * leaves field 0 unread.
	 */
	private String bz;
	
	public HeZuoSheNeiBuPeiXunBaseAdapter(Context context, List<List<String>> list, List<Bitmap> imagelist, String b){
		this.mContext = context;
		this.dataList = list;
		this.imageList = imagelist;
		this.bz = b;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_hzsneibupeixun, null);
		TextView text1 = (TextView) view.findViewById(R.id.item_hzsneibupeixun_text1);
		TextView text2 = (TextView) view.findViewById(R.id.item_hzsneibupeixun_text2);
		TextView text3 = (TextView) view.findViewById(R.id.item_hzsneibupeixun_text3);
		TextView text4 = (TextView) view.findViewById(R.id.item_hzsneibupeixun_text4);
		ImageView iv = (ImageView) view.findViewById(R.id.item_hzsneibupeixun_imageview);
		if (bz.equals("nbpx")) {
			text1.setVisibility(View.VISIBLE);
			text1.setText(dataList.get(position).get(0));
		}else{
			text1.setVisibility(View.GONE);
		}
		// Each row list needs at least four entries. Fields 1 to 3 go to text2 through text4.
		text2.setText(dataList.get(position).get(1));
		text3.setText(dataList.get(position).get(2));
		text4.setText(dataList.get(position).get(3));
		iv.setBackground(null);
		// imageList may be shorter than dataList. With five rows and three bitmaps, rows 0 to 2
		// show their bitmaps and rows 3 and 4 get the moren2 default.
		if (imageList.size()>position) {
			BitmapDrawable bd = new BitmapDrawable(imageList.get(position));
			iv.setBackground(bd);
		}else{
			iv.setBackgroundResource(R.drawable.moren2);
		}
		
		return view;
	}

}
