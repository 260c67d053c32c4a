/*
 * Renders each order row from a list of string lists into the item_nonghujishoudingdan layout, and
 * reports every tap to the NongHuDingDanListener passed to the constructor. getView inflates a new
 * row and fills an image and ten text fields from fixed indexes of that row's list. The status
 * string at index 1 then picks the state label, which of the three buttons show, their texts and
 * the action each one reports. Every tap goes through the single youceDDClick(position, type)
 * callback, with type a fixed action string such as "签约" or "删除", so the host screen decides what
 * each action does. The adapter keeps the caller's list itself rather than a copy.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class NongHuDingDanBaseAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Each inner list is one order. getView reads indexes 1 and 3 to 13, so every inner list needs
	 * at least 14 entries, or get throws IndexOutOfBoundsException.
	 */
	private List<List<String>> dataList;
	private NongHuDingDanListener mListener;
	private ImageLoader imageLoader;
    private String fuwuqi_url;
    private DisplayImageOptions options=new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.zhanweitu)
			.showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.build();
	
	/**
	 * Stores the caller's list and listener as given, initialises the ImageLoader singleton with
	 * the default configuration for this context, and reads fuwuqi_url from a new PublicClass
	 * instance.
	 */
	public NongHuDingDanBaseAdapter(Context mContext,List<List<String>> dataList,NongHuDingDanListener mListener){
		this.mContext=mContext;
		this.dataList=dataList;
		this.mListener=mListener;

		imageLoader= ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		
		PublicClass publicClass=new PublicClass();
		fuwuqi_url=publicClass.DHFUWUQI;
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
		// The position doubles as the id, so a row's id changes when rows before it are inserted
		// or removed.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused. Each row therefore
		// starts from the layout's default texts and visibility, and the status branches below
		// only change what differs from that default.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_nonghujishoudingdan, null);
		// Tapping the row itself, rather than one of its buttons, reports type "订单详情页" for this
		// position.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				mListener.youceDDClick(position, "订单详情页");
			}
		});
		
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
		
		Button button1=(Button)convertView.findViewById(R.id.item_nonghujishoudingdan_button1);
		Button button2=(Button)convertView.findViewById(R.id.item_nonghujishoudingdan_button2);
		Button button3=(Button)convertView.findViewById(R.id.item_nonghujishoudingdan_button3);
		
		// The image URL is PublicClass.IMAGE_URL with the path at index 3 appended, and Glide
		// loads it asynchronously into the row's ImageView.
		Glide.with(mContext).load(PublicClass.IMAGE_URL+dataList.get(position).get(3)).into(imageView);
		
		nongjitext1.setText(dataList.get(position).get(4));
		nongjitext2.setText(dataList.get(position).get(5));
		nongjitext3.setText(dataList.get(position).get(6));
		// Index 7 is shown with "米" appended, so "12" appears as "12米".
		nongjitext4.setText(dataList.get(position).get(7)+"米");
		
		nonghutext1.setText(dataList.get(position).get(8));
		nonghutext2.setText(dataList.get(position).get(9));
		// Index 10 gets "亩" appended, so "3.5" appears as "3.5亩".
		nonghutext3.setText(dataList.get(position).get(10)+"亩");
		nonghutext4.setText(dataList.get(position).get(11));
		nonghutext5.setText(dataList.get(position).get(12));
		nonghutext6.setText(dataList.get(position).get(13));
		
		// Index 1 is matched exactly with equals, and a null status throws NullPointerException. A
		// status that matches none of the branches leaves the buttons at their layout defaults
		// with no click listeners, so tapping them reports nothing.
		if(dataList.get(position).get(1).equals("待签约")){
			statetext.setText("报价农机");
			button1.setText("拒绝");
			// In "待签约" button2 is hidden, leaving button1 to report "拒绝" and button3 to report
			// "签约".
			button2.setVisibility(View.GONE);
			button3.setText("签约");
			button1.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mListener.youceDDClick(position, "拒绝");
						}
					});
			button3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "签约");
				}
			});
		}else if(dataList.get(position).get(1).equals("待作业")){
			statetext.setText("作业农机");
			button1.setText("取消订单");
			// Every branch that shows button2 wires it to report "联系电话".
			button2.setVisibility(View.VISIBLE);
			button3.setText("确认作业");
			button1.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mListener.youceDDClick(position, "取消订单");
						}
					});
			button2.setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mListener.youceDDClick(position, "联系电话");
						}
					});
			button3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "确认作业");
				}
			});
		}else  if(dataList.get(position).get(1).equals("待付款1")){
			statetext.setText("作业农机");
			// Both "待付款" states hide button1. In "待付款1" button3 reports "支付".
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.VISIBLE);
			button3.setText("支付");
			button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "联系电话");
				}
			});
			button3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "支付");
				}
			});
		}else if(dataList.get(position).get(1).equals("待付款2")){
			statetext.setText("作业农机");
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.VISIBLE);
			button3.setText("已支付");
			// In "待付款2" button3 gets the button_huisexin_biankuang_selector background, is made
			// non-clickable and gets no listener, so it only displays "已支付".
			button3.setBackgroundResource(R.drawable.button_huisexin_biankuang_selector);
			button3.setClickable(false);
			button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "联系电话");
				}
			});
		}else if(dataList.get(position).get(1).equals("待评价")){
			statetext.setText("作业农机");
			button1.setVisibility(View.GONE);
			button2.setVisibility(View.VISIBLE);
			button3.setText("评价");
			button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "联系电话");
				}
			});
			button3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "评价");
				}
			});
		}else if(dataList.get(position).get(1).equals("已完成")){
			// "已完成" keeps only button1, which reports "删除", and labels the row "作业农机", whereas the
			// cancelled states use "报价农机".
			statetext.setText("作业农机");
			button1.setText("删除");
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);
			button1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "删除");
				}
			});
		}else if(dataList.get(position).get(1).equals("已取消1")){
			statetext.setText("报价农机");
			button1.setText("删除");
			button2.setVisibility(View.GONE);
			button3.setVisibility(View.GONE);
			button1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "删除");
				}
			});
		}else if(dataList.get(position).get(1).equals("已取消2")){
			// "已取消2" differs from "已取消1" only by keeping button2 for "联系电话".
			statetext.setText("报价农机");
			button1.setText("删除");
			button2.setVisibility(View.VISIBLE);
			button3.setVisibility(View.GONE);
			button1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "删除");
				}
			});
			button2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					mListener.youceDDClick(position, "联系电话");
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Single callback for every tap in a row: position is the index into dataList, and type is the
	 * action string fixed in getView.
	 */
	public interface NongHuDingDanListener{
		void youceDDClick(int position,String type);
	}
}
