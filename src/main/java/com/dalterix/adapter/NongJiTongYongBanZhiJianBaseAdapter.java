/*
 * Supplies the rows of a 15-row photo list for a list view, each row holding a label, a button and
 * a thumbnail. The constructor picks one label array and the number of leading rows to show in red
 * by matching the id against string resources, and reduces the given URL to its scheme and host.
 * getView fills each row from that array and from the caller's image paths. It sends button taps
 * and image taps to the listener, with the row position or with a newly decoded bitmap.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.PublicClass;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NongJiTongYongBanZhiJianBaseAdapter extends BaseAdapter {
	/**
	 * Every label array has 15 entries, so getCount is 15 whichever array the constructor picks.
	 */
	private String[] xiaomaishougeArr={"收割机整体照","操作员+作业机组合照","主控机照片","收割机铭牌","传感器照片","操作员身份证",
			"其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
	private String[] qitashougeArr={"收割机整体照","操作员+作业机组合照","主控机照片","收割机铭牌","秸秆切碎机照片","传感器照片","操作员身份证",
			"其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
	private String[] bozhongArr={"拖拉机和播种机整体照","操作员+作业机组合照","拖拉机品牌型号","拖拉机铭牌","主控机照片","传感器照片",
			"机具识别器照片","播种机整体照","机具铭牌","身份证","驾驶证","车牌号","其他照片","其他照片","其他照片"};
	private String[] jieganhuantianArr={"拖拉机和还田机整体照","操作员+作业机组合照","拖拉机品牌型号","拖拉机铭牌","主控机照片","传感器照片",
			"机具识别器照片","还田机整体照","机具铭牌","身份证","驾驶证","车牌号","其他照片","其他照片","其他照片"};
	private String[] xuangengArr={"拖拉机和旋耕机整体照","操作员+作业机组合照","拖拉机品牌型号","拖拉机铭牌","主控机照片","传感器照片",
			"机具识别器照片","旋耕机整体照","机具铭牌","身份证","驾驶证","车牌号","其他照片","其他照片","其他照片"};
	private String[] dakunArr={"拖拉机和打捆机整体照","操作员+作业机组合照","拖拉机品牌型号","拖拉机铭牌","主控机照片","传感器照片",
			"机具识别器照片","打捆机整体照","机具铭牌","身份证","驾驶证","车牌号","其他照片","其他照片","其他照片"};
	
	private String[] yumijlbozhongArr={"主机安装位置","人机合影照","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片",
			"其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
	/**
	 * The constructor always replaces this placeholder with one of the arrays above.
	 */
	private String[] nameArr = new String[15];
	// the first hssize items are shown in red
	private int hssize;
	private Context mContext;
	private String[] imageArr;
	private List<Bitmap> bitmapList;
	private MyNongJiTYBZhaoPianListener mListener;
	private boolean isStop=false;
	private PublicClass publicC;
	private String gd_fuwuqi;
	/**
	 * paizhaoclickFun gets the row position of a tapped button; imageclickFun gets the bitmap
	 * decoded for a tapped thumbnail.
	 */
	public interface MyNongJiTYBZhaoPianListener{
		void paizhaoclickFun(int itemindex);
		void imageclickFun(Bitmap bitmap);
	}
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the adapter; it passes the Bitmap in msg.obj to the listener.
	 */
	private Handler handler_succ=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Bitmap bmp =(Bitmap)msg.obj;
			mListener.imageclickFun(bmp);
		};
	};
	private Handler handler_fail=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
		};
	};
	/**
	 * images must have at least 15 entries, one per row, with an empty string meaning no photo
	 * yet. A null entry or a shorter array throws in getView.
	 */
	public NongJiTongYongBanZhiJianBaseAdapter(Context context,String[] images,MyNongJiTYBZhaoPianListener listener,String httpclient,String zhuanyeid) {
		mContext=context;
		imageArr=images;
		mListener=listener;
		bitmapList=new ArrayList<Bitmap>();
		publicC=new PublicClass();
		// Any id that matches none of the resources below falls through to bozhongArr with 12 red
		// rows. A null zhuanyeid throws here.
		if(zhuanyeid.equals(context.getString(R.string.xiaomaishougeid))){
			nameArr = xiaomaishougeArr;
			hssize = 6;
		}else if(zhuanyeid.equals(context.getString(R.string.yumishougeid))||
				zhuanyeid.equals(context.getString(R.string.gaoliangshougeid))){
			nameArr = qitashougeArr;
			hssize = 7;
		}else if(zhuanyeid.equals(context.getString(R.string.yumijieganhuantianid))||
				zhuanyeid.equals(context.getString(R.string.gaoliangjieganhuantianid))){
			nameArr = jieganhuantianArr;
			hssize = 12;
		}else if(zhuanyeid.equals(context.getString(R.string.xuangengid))){
			nameArr = xuangengArr;
			hssize = 12;
		}else if(zhuanyeid.equals(context.getString(R.string.jiegandakunid))){
			nameArr = dakunArr;
			hssize = 12;
		}else if(zhuanyeid.equals(context.getString(R.string.zntsgzyumijingliangbozhongid))){
			nameArr = yumijlbozhongArr;
			hssize = 2;
		}else {
			nameArr = bozhongArr;
			hssize = 12;
		}
		// keep only scheme and host: "scheme://host/"
		String[] split = httpclient.split("//");
		String[] split2 = split[1].split("/");
		gd_fuwuqi = split[0]+"//"+split2[0]+"/";
	}
	@Override
	public int getCount() {
		return nameArr.length;
	}

	@Override
	public Object getItem(int position) {
		return nameArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Inflated with a null parent, so layout params from the list are not applied to the row.
		convertView=LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
		TextView tv=(TextView)convertView.findViewById(R.id.item_nongjizhaopian_textView);
		Button btn=(Button)convertView.findViewById(R.id.item_nongjizhaopian_button);
		ImageView imageview=(ImageView)convertView.findViewById(R.id.item_nongjizhaopian_imageview);
		tv.setText(nameArr[position]+":");
		// hssize matches the count of specific labels before the repeated generic ones in each
		// array.
		if(position<hssize){
			tv.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
		}else{
			tv.setTextColor(mContext.getResources().getColor(R.color.heise_color));
		}
		// A non-empty path relabels the button for a retake and decodes the file again on every
		// getView call.
		if(!imageArr[position].equals("")){
			btn.setText("重拍");
			Bitmap compressImageFromFile = compressImageFromFile(imageArr[position]);
			imageview.setImageBitmap(compressImageFromFile);
		}
		btn.setOnClickListener(new View.OnClickListener() {//照单机事件
			
			@Override
			public void onClick(View v) {
				mListener.paizhaoclickFun(position);
			}
		});
		imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Decodes the file again instead of reusing the thumbnail, so the listener gets a
				// new bitmap, or null if the file is gone.
				if(!imageArr[position].equals("")){
						Bitmap compressImageFromFile = compressImageFromFile(imageArr[position]);
						mListener.imageclickFun(compressImageFromFile);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Returns null when the file is missing or cannot be decoded, and setImageBitmap(null) then
	 * leaves the thumbnail empty.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(srcPath);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Halves each side, so a 4000x3000 photo decodes to 2000x1500. RGB_565 uses 2 bytes
			// per pixel, giving 6,000,000 bytes instead of 48,000,000 at full size in ARGB_8888.
			opts.inSampleSize = 2;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			return BitmapFactory.decodeStream(fis, null, opts);
		}catch(FileNotFoundException e){
			e.printStackTrace();
		}finally{
			if(fis!=null){
				try{
					fis.close();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
