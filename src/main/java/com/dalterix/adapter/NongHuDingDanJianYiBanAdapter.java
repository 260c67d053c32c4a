/*
 * Read-only variant of the order row. getView fills the item_nonghudingdan layout with the image
 * and text fields taken from the same indexes as NongHuDingDanBaseAdapter, plus an order-number
 * line. No click listeners are attached and the status at index 1 is not read. A new row view is
 * inflated on each call, so nothing carries over between rows.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalterix.other.PublicClass;

import java.util.List;

public class NongHuDingDanJianYiBanAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each inner list is one order. Indexes 3 to 14 are read, so every inner list needs at least
	 * 15 entries, and index 14 holds the order number.
	 */
	private List<List<String>> dataList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.zhanweitu)
			.showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	
	/**
	 * Keeps the caller's list itself and initialises the ImageLoader singleton with the default
	 * configuration for this context.
	 */
	public NongHuDingDanJianYiBanAdapter(Context mContext,List<List<String>> dataList){
		this.mContext=mContext;
		this.dataList=dataList;
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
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
		// The position is returned as the id, so ids shift when rows are inserted or removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is replaced by a freshly inflated row each time, so the layout defaults
		// apply to every row.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_nonghudingdan, null);
		
		TextView orderno=(TextView)convertView.findViewById(R.id.item_dingdanhao);
		TextView statetext=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_statetrxtview);
		ImageView imageView=(ImageView)convertView.findViewById(R.id.item_nonghujishoudingdan_imageview);
		TextView nongjitext1=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nongjitext1);
		TextView nongjitext2=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nongjitext2);
		TextView nongjitext3=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nongjitext3);
		TextView nongjitext4=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nongjitext4);
		
		TextView nonghutext1=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext1);
		TextView nonghutext2=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext2);
		TextView nonghutext3=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext3);
		TextView nonghutext4=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext4);
		TextView nonghutext5=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext5);
		TextView nonghutext6=(TextView)convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext6);
		
		// The status text and the three buttons are looked up but not changed, so they keep the
		// text, visibility and behaviour the layout gives them.
		Button button1=(Button)convertView.findViewById(R.id.item_nonghujishoudingdan_button1);
		Button button2=(Button)convertView.findViewById(R.id.item_nonghujishoudingdan_button2);
		Button button3=(Button)convertView.findViewById(R.id.item_nonghujishoudingdan_button3);
		
		// The image URL is PublicClass.IMAGE_URL with the path at index 3 appended, and Glide
		// loads it asynchronously.
		Glide.with(mContext).load(PublicClass.IMAGE_URL+dataList.get(position).get(3)).into(imageView);
		nongjitext1.setText(dataList.get(position).get(4));
		nongjitext2.setText(dataList.get(position).get(5));
		nongjitext3.setText(dataList.get(position).get(6));
		// Index 7 gets "米" appended and index 10 below gets "亩", so "12" appears as "12米".
		nongjitext4.setText(dataList.get(position).get(7)+"米");
		
		nonghutext1.setText(dataList.get(position).get(8));
		nonghutext2.setText(dataList.get(position).get(9));
		nonghutext3.setText(dataList.get(position).get(10)+"亩");
		nonghutext4.setText(dataList.get(position).get(11));
		nonghutext5.setText(dataList.get(position).get(12));
		nonghutext6.setText(dataList.get(position).get(13));
		// The order number at index 14 is prefixed with "订单编号：", so "A100" appears as "订单编号：A100".
		orderno.setText("订单编号："+dataList.get(position).get(14));
		
		return convertView;
	}
	
}
