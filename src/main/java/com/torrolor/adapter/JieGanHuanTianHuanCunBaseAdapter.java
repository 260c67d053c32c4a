/*
 * Shows '$'-separated straw-return records from dataList in item_huancun rows, each with one
 * photo, and sends upload taps and photo taps to MyJieGanHuanTianClickListener. getView hides the
 * location view and the second image, and sets the button from the parallel biaozhiList. It fills
 * text and the photo from the field positions that the biaozhi mode selects. The photo click
 * handler repeats that mode check to find the same path again.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class JieGanHuanTianHuanCunBaseAdapter extends BaseAdapter{

	private Context mContext;
	private List<String> dataList;
	private List<String> biaozhiList;
	/**
	 * "renwu" puts the time at field 7, the image path at 8 and the note at 9; other values shift
	 * these to 9, 10 and 11.
	 */
	private String biaozhi;
	private MyJieGanHuanTianClickListener mListener;
	public JieGanHuanTianHuanCunBaseAdapter(Context mContext,
			List<String> dataList, List<String> biaozhiList,
			String biaozhi, MyJieGanHuanTianClickListener mListener) {
		super();
		this.mContext = mContext;
		this.dataList = dataList;
		this.biaozhiList = biaozhiList;
		this.biaozhi = biaozhi;
		this.mListener = mListener;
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_huancun, null);
		TextView changduTV = (TextView) view.findViewById(R.id.item_huancun_mushu);
		TextView kuanduTV = (TextView)view.findViewById(R.id.item_huancun_shendu);
		TextView shoujiTV = (TextView)view.findViewById(R.id.item_huancun_changdu);
		TextView paishuTV = (TextView)view.findViewById(R.id.item_huancun_chanjianju);
		TextView zuoyeTimeTV = (TextView)view.findViewById(R.id.item_huancun_hangjianju);
		TextView sunshiTV = (TextView)view.findViewById(R.id.item_huancun_clff);
		TextView liupanTV = (TextView)view.findViewById(R.id.item_huancun_pjhg);
		TextView timeTV = (TextView)view.findViewById(R.id.item_huancun_time);
		TextView machineTV = (TextView)view.findViewById(R.id.item_huancun_weizhi);
		ImageView imageView = (ImageView)view.findViewById(R.id.item_huancun_image);
		ImageView image2View = (ImageView)view.findViewById(R.id.item_huancun_image2);
		TextView bcsmTV = (TextView)view.findViewById(R.id.item_huancun_bcsm);
		Button upLoadBtn = (Button)view.findViewById(R.id.item_huancun_button);
		// Hidden because these records carry a single photo and no coordinates.
		machineTV.setVisibility(View.GONE);
		image2View.setVisibility(View.GONE);
		shoujiTV.setVisibility(View.VISIBLE);
		if(biaozhiList.get(position).equals("1")){
			upLoadBtn.setText("上传成功");
			upLoadBtn.setBackgroundColor(Color.GRAY);
			upLoadBtn.setClickable(false);
		}else if(biaozhiList.get(position).equals("2")){
			upLoadBtn.setText("重新上传");
			upLoadBtn.setBackgroundResource(R.drawable.button_selector3);
		}
		// The "[$]" class splits on a literal '$', which would otherwise be a regex anchor.
		String[] strings = dataList.get(position).split("[$]");
		if(biaozhi.equals("renwu")){
			sunshiTV.setVisibility(View.GONE);
			liupanTV.setVisibility(View.GONE);
			changduTV.setText("长度:" + strings[0]);
			kuanduTV.setText("宽度:" + strings[1]);
			shoujiTV.setText("亩数:" + strings[2]);
			paishuTV.setText("秸秆切碎长度:" + strings[3]);
			zuoyeTimeTV.setText("留茬高度:" + strings[4]);
			timeTV.setText("质检时间:" + strings[7]);
			// compressImageFromFile returns null for a missing or undecodable file, and the
			// drawable is then built from null.
			Bitmap bitmap =  compressImageFromFile(strings[8]);
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			// split drops trailing empty strings, so a blank note leaves nine elements and this
			// check avoids reading index 9.
			if(strings.length < 10){
				bcsmTV.setText("补充说明:");
			}else{
				bcsmTV.setText("补充说明:" + strings[9]);
			}
		}else{
			changduTV.setText("长度:" + strings[0]);
			kuanduTV.setText("宽度:" + strings[1]);
			shoujiTV.setText("手机号:" + strings[2]);
			paishuTV.setText("亩数:" + strings[3]);
			zuoyeTimeTV.setText("作业时间:" + strings[4]);
			sunshiTV.setText("秸秆切碎长度:" + strings[5]);
			liupanTV.setText("留茬高度:" + strings[6]);
			timeTV.setText("质检时间:" + strings[9]);
			Bitmap bitmap =  compressImageFromFile(strings[10]);
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
			if(strings.length < 12){
				bcsmTV.setText("补充说明:");
			}else{
				bcsmTV.setText("补充说明:" + strings[11]);
			}
		}
		upLoadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.myclickupload(position);
			}
		});
		// setOnClickListener above made the button clickable again, so a finished row is disabled
		// once more.
		if(biaozhiList.get(position).equals("1")){
			upLoadBtn.setClickable(false);
		}
		// On each tap the record is split again and the file decoded afresh, and a new drawable is
		// passed out rather than the one already shown.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] strings = dataList.get(position).split("[$]");
				Bitmap bitmap = null;
				if(biaozhi.equals("renwu")){
					bitmap = compressImageFromFile(strings[8]);
				}else{
					bitmap = compressImageFromFile(strings[10]);
				}
				mListener.myclickImageview(new BitmapDrawable(bitmap));
			}
		});
		return view;
	}
	
	/**
	 * Returns null if the file can't be opened or decoded, and closes any stream it opened.
	 */
	private Bitmap compressImageFromFile(String srcPath) {  
		FileInputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream(srcPath);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// Sample size 2 halves each dimension, so 4000x3000 decodes to 2000x1500, and RGB_565
			// stores 2 bytes per pixel.
			newOpts.inSampleSize = 2;
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, null, newOpts);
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
	public interface  MyJieGanHuanTianClickListener{
		void myclickupload(int position);
		void myclickImageview(BitmapDrawable drawable);
	}

}
