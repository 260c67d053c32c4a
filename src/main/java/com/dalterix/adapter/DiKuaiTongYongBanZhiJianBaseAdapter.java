/*
 * Lists 13 photo rows for a plot inspection, with labels and a count of highlighted leading rows
 * chosen from typeId in the constructor. Each row shows a thumbnail decoded from the local path in
 * imageArr, where an empty string means no photo yet. Only row 0 shows the extra item_cemu button.
 * Taps go to MyDiKuaiTYBZhaoPianListener: the photo button and item_cemu pass the row index, and
 * the thumbnail passes a freshly decoded bitmap.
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

public class DiKuaiTongYongBanZhiJianBaseAdapter extends BaseAdapter{
	private Context mContext;
	private MyDiKuaiTYBZhaoPianListener mListener;
	private List<Bitmap> bitmapList;
	/**
	 * Each label set has exactly 13 entries, so getCount is 13 for every typeId, and imageArr
	 * needs at least 13 non-null entries.
	 */
	private String[] shougeArr = {"留茬高度照", "留茬高度照", "籽粒称重照", "籽粒称重照", "籽粒称重照", "籽粒称重照","地块作业后场景照","地块作业后场景照","其他照片","其他照片","其他照片","其他照片","其他照片"};
	private String[] bozhongArr = {"播种深度照", "播种深度照", "籽粒裸露照", "有无堆土照", "地块作业后场景照","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
	private String[] jieganhuantianArr = {"秸秆切碎长度", "秸秆切碎长度", "留茬高度照", "留茬高度照","地块作业后场景照","地块作业后场景照","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
	private String[] xuangengArr = {"旋耕深度", "旋耕深度", "旋耕深度", "旋耕深度","地块作业后场景照","地块作业后场景照","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
	private String[] dakunArr = {"成捆照片", "成捆照片", "打捆近景照片", "打捆远景照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
	/**
	 * This 13-slot array is replaced in every constructor branch before use.
	 */
	private String[] nameArr = new String[13];
	private int hssize;
	private String[] imageArr;
	private PublicClass publicC ;
	private String gd_fuwuqi ;
	
	public DiKuaiTongYongBanZhiJianBaseAdapter(Context mContext, String[] imageArr, MyDiKuaiTYBZhaoPianListener mListener, String username, String typeId) {
		super();
		this.mContext = mContext;
		this.imageArr = imageArr;
		this.mListener = mListener;
		bitmapList = new ArrayList<Bitmap>();
		publicC = new PublicClass();
		//根据作业类型选择照片名称和必拍数量
		if(typeId.equals(mContext.getString(R.string.xiaomaishougeid)) || 
				typeId.equals(mContext.getString(R.string.yumishougeid)) || 
				typeId.equals(mContext.getString(R.string.gaoliangshougeid)) || 
				typeId.equals(mContext.getString(R.string.dadoushouhuo_shhid))	){
			// Branches are tested in order, so a typeId is matched against the resource strings of
			// earlier branches first.
			nameArr = shougeArr;
			// hssize is the number of leading rows shown in marker_hongse; for this set rows 0 to
			// 7 are highlighted.
			hssize = 8;
		}else if(typeId.equals(mContext.getString(R.string.yumijieganhuantianid)) || 
				typeId.equals(mContext.getString(R.string.gaoliangjieganhuantianid))){
			nameArr = jieganhuantianArr;
			hssize = 6;
		}else if(typeId.equals(mContext.getString(R.string.xuangengid))){
			nameArr = xuangengArr;
			hssize = 6;
		}else if(typeId.equals(mContext.getString(R.string.jiegandakunid))){
			nameArr = dakunArr;
			hssize = 4;
		}else{
			// A typeId matching none of the listed resources falls back to bozhongArr with 5
			// highlighted rows.
			nameArr = bozhongArr;
			hssize = 5;
		}
		String gonggongFuWuQi1 = username;
		String gonggongFuWuQi2[] = gonggongFuWuQi1.split("//");
		String gonggongFuWuQi3[] = gonggongFuWuQi2[1].split("/");
		gd_fuwuqi = gonggongFuWuQi2[0] + "//" + gonggongFuWuQi3[0] +"/";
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
	
	public interface MyDiKuaiTYBZhaoPianListener{
		void paizhaoclickFun(int position);
		void cemuClickFun(int position);
		void imageclickFun(Bitmap bitmap);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
		
		TextView textView = (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
		Button button = (Button)view.findViewById(R.id.item_nongjizhaopian_button);
		ImageView imgView = (ImageView)view.findViewById(R.id.item_nongjizhaopian_imageview);
		Button button1 = (Button)view.findViewById(R.id.item_cemu);
		// item_cemu appears only on row 0, so cemuClickFun is reached only with position 0 even
		// though every row sets a listener.
		if(position == 0){
			button1.setVisibility(View.VISIBLE);
		}else{
			button1.setVisibility(View.GONE);
		}
		button1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mListener.cemuClickFun(position);
			}
		});
		textView.setText(nameArr[position] + ":");
		
		// For example, when typeId equals xuangengid, hssize is 6, so rows 0 to 5 are
		// marker_hongse and rows 6 to 12 are heise_color.
		if(position < hssize){
			textView.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
		}else{
			textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
		}
		
		// With an empty path the button keeps its layout text and the image view stays as
		// inflated.
		if(!imageArr[position].equals("")){
			/**本地照片**/
			button.setText("重拍");
			imgView.setImageBitmap(compressImageFromFile(imageArr[position]));
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mListener.paizhaoclickFun(position);
			}
		});
		imgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap decodes again, so the listener gets a new bitmap, or null if the file
				// is gone.
				if(!imageArr[position].equals("")){
					mListener.imageclickFun(compressImageFromFile(imageArr[position]));
				}
			}
		});	
		return view;
	}
	
	/**
	 * Half width and height in RGB_565 (2 bytes per pixel): 4000x3000 becomes 2000x1500, about 6
	 * MB; returns null on open or decode failure, and the stream is closed either way.
	 */
	private Bitmap compressImageFromFile(String srcPath) {  
		FileInputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream(srcPath);
			BitmapFactory.Options options = new BitmapFactory.Options();
			//压缩1/2
			options.inSampleSize = 2;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;  
	}
	
	private boolean isStop = false;
	
	/**
	 * It binds to the looper of the constructing thread and passes msg.obj, which must be a
	 * Bitmap, to imageclickFun.
	 */
	private Handler handler_succ = new Handler(){
		public void handleMessage(Message msg) {
			Bitmap b = (Bitmap)msg.obj;
			mListener.imageclickFun(b);
		};
	};
	
	/**
	 * On any message it shows a short toast using mContext.
	 */
	private Handler handler_fail = new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
		};
	};

}
