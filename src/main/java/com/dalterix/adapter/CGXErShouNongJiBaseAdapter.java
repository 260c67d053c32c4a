/*
 * Lists paged records, each a list of string fields, with an optional photo per record and a
 * footer row at the end. Every row except the last shows fields 2, 10, 5 and 6 of its record, plus
 * the bitmap at the same index of dataImgList or a default image. A tap on the photo calls the
 * listener with the row position. The last entry is not shown as a record, and only its field 0
 * decides the footer text.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class CGXErShouNongJiBaseAdapter extends BaseAdapter {
	private Context mContext;
	private MyCGXErShouNongJiListener mListener;
	/**
	 * The caller must append the footer entry as the last element, and getCount includes it, so
	 * five records make six entries.
	 */
	private List<List<String>> dataList;
	/**
	 * Indexed like dataList. It may be shorter than dataList or hold null entries, and both cases
	 * fall back to the default image.
	 */
	private List<Bitmap> dataImgList;

	public interface MyCGXErShouNongJiListener {
		public void zhaopianclickFun(int position);
	}

	public CGXErShouNongJiBaseAdapter(Context mContext, MyCGXErShouNongJiListener mListener, List<List<String>> dataList,
			List<Bitmap> dataImgList) {
		super();
		this.mContext = mContext;
		this.mListener = mListener;
		this.dataList = dataList;
		this.dataImgList = dataImgList;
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
		View view;
		// the last row is the "load more" footer
		if (position != dataList.size() - 1) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_cgx_ershounongji, null);
			TextView njlx = (TextView) view.findViewById(R.id.item_cgx_ershounongji_njlx);
			TextView fabusj = (TextView) view.findViewById(R.id.item_cgx_ershounongji_fabutime);
			TextView cksj = (TextView) view.findViewById(R.id.item_cgx_ershounongji_csjg);
			TextView gmsj = (TextView) view.findViewById(R.id.item_cgx_ershounongji_gmtime);
			ImageView imageview = (ImageView) view.findViewById(R.id.item_cgx_ershounongji_imageview);
			njlx.setText(dataList.get(position).get(2));
			fabusj.setText(dataList.get(position).get(10));
			cksj.setText("出售价格:" + dataList.get(position).get(5));
			gmsj.setText("购买时间:" + dataList.get(position).get(6));
			if (position < dataImgList.size()) {
				if (dataImgList.get(position) == null) {
					imageview.setImageResource(R.drawable.moren);
				} else {
					imageview.setImageBitmap(dataImgList.get(position));
				}
			} else {
				imageview.setImageResource(R.drawable.moren);
			}
			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mListener.zhaopianclickFun(position);
				}
			});
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
			TextView text = (TextView) view.findViewById(R.id.item_fenyejiazai_text);
			// Field 0 equal to "有" shows the tap-to-load-more text, and any other value shows the
			// all-loaded text. With six entries, rows 0 to 4 are records and row 5 is this footer.
			if (dataList.get(position).get(0).equals("有")) {
				text.setText("点击加载更多");
			} else {
				text.setText("全部加载完成");
			}
		}
		return view;
	}

}
