/*
 * Lists thirteen photo rows: four fixed slots for before and after shots, each paired with a
 * droplet analyser result, followed by nine others. Each row shows its local photo from imageArr
 * when a path is set. Button and image taps are passed to MyDiKuaiNTSYZhaoPianListener, which
 * receives the row index to take a photo or a newly decoded Bitmap to view. The caller owns
 * imageArr, and changes to it show up the next time getView builds the row.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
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

public class DiKuaiNongTianShiYaoZhiJianBaseAdapter extends BaseAdapter{
	private Context mContext;
	private List<Bitmap> bitmapList;
	/**
	 * The two identical analyser labels at positions 1 and 3 stay distinct rows because rows are
	 * keyed by position, not by label.
	 */
	private String[] nameArr=new String[]{"作业前照片","雾滴分析仪测试结果","作业后照片","雾滴分析仪测试结果",
			"其他1","其他2","其他3","其他4","其他5","其他6","其他7","其他8","其他9"};
	private MyDiKuaiNTSYZhaoPianListener mListener;
	/**
	 * Local paths by row, where an empty string means no photo yet. It needs at least 13 non-null
	 * entries.
	 */
	private String[] imageArr;
	private PublicClass publicC;
	private String  gd_fuwuqi;
	
	public interface MyDiKuaiNTSYZhaoPianListener
	{
		public void paizhaoclickFun(int pos);
		public void imageclickFun(Bitmap bitmap);
	}
	
	public DiKuaiNongTianShiYaoZhiJianBaseAdapter(Context mContext,String[] imageArr, MyDiKuaiNTSYZhaoPianListener mListener,String url){
		this.mContext=mContext;
		this.imageArr = imageArr;
		this.mListener = mListener;
		bitmapList = new ArrayList<Bitmap>();
		publicC = new PublicClass();
		
		String[] splitStr = url.split("//");
		String[] splitStr1 = splitStr[1].split("/");
		
		gd_fuwuqi = splitStr[0]+"//"+splitStr1[0]+"/";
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
	public View getView(final int position, View arg1, ViewGroup arg2) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
		TextView tv = (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
		Button btn = (Button) view.findViewById(R.id.item_nongjizhaopian_button);
		ImageView iv = (ImageView) view.findViewById(R.id.item_nongjizhaopian_imageview);
		
		tv.setText(nameArr[position]+":");
		
		// The four fixed slots use the marker_hongse colour, and the nine others use heise_color.
		if(position<4){
			tv.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
		}else{
			tv.setTextColor(mContext.getResources().getColor(R.color.heise_color));
		}
		
		
		// A set path relabels the button for retaking. If the file cannot be decoded, the image is
		// simply left blank.
		if(!imageArr[position].equals("")){
			btn.setText("重拍");
			
			Bitmap bitmap = compressImageFromFile(imageArr[position]);
			iv.setImageBitmap(bitmap);
		}
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击拍照
				mListener.paizhaoclickFun(position);
			}
		});
		
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击图像
				if(!imageArr[position].equals("")){
					// Decodes the file again on each tap, so the listener receives a new Bitmap,
					// or null if the file is gone.
					mListener.imageclickFun(compressImageFromFile(imageArr[position]));
				}
			}
		});
		
		return view;
	}
	
	// 从本地压缩读取图片
	private Bitmap compressImageFromFile(String str) {  
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(str);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Halving each side and using 2 bytes per pixel cuts a 4000x3000 photo from 48 MB in
			// ARGB_8888 to about 6 MB at 2000x1500.
			opts.inSampleSize = 2;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(fis, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// fis stays null when the file is missing, so only a stream that was actually opened
			// gets closed.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	
	private boolean isStop=false;
	
	private Handler handler_succ = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Bitmap map = (Bitmap) msg.obj;
			
			mListener.imageclickFun(map);
		}
		
	};
	private Handler handler_fail = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
		}
		
	};

}
