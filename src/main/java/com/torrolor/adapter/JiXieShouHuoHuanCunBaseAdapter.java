/*
 * Shows '$'-separated harvest records from dataList in the item_huancun row layout, without
 * photos, and reports upload taps through MyJiXieShouHuoClickListener. getView gives that layout's
 * view ids other meanings, hides the location view and the linear group, and sets the button from
 * the status at the same index in biaozhiList. The biaozhi mode passed at construction decides
 * which fields are read and which views stay visible.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class JiXieShouHuoHuanCunBaseAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> dataList;
	/**
	 * Parallel to dataList: "1" marks a finished upload and "2" a retry.
	 */
	private List<String> biaozhiList;
	private String biaozhi;
	private MyJiXieShouHuoClickListener mListener;
	public JiXieShouHuoHuanCunBaseAdapter(Context mContext,
			List<String> dataList, List<String> biaozhiList, String biaozhi,
			MyJiXieShouHuoClickListener mListener) {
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
		// Variable names follow the fields shown here, not the layout ids; for example, the
		// item_huancun_mushu view shows field 0.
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
		LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.item_huancun_linear);
		ImageView imageView = (ImageView)view.findViewById(R.id.item_huancun_image);
		ImageView image2View = (ImageView)view.findViewById(R.id.item_huancun_image2);
		TextView bcsmTV = (TextView)view.findViewById(R.id.item_huancun_bcsm);
		Button upLoadBtn = (Button)view.findViewById(R.id.item_huancun_button);
		shoujiTV.setVisibility(View.VISIBLE);
		machineTV.setVisibility(View.GONE);
		linearLayout.setVisibility(View.GONE);
		if(biaozhiList.get(position).equals("1")){
			upLoadBtn.setText("上传成功");
			upLoadBtn.setBackgroundColor(Color.GRAY);
			upLoadBtn.setClickable(false);
		}else if(biaozhiList.get(position).equals("2")){
			upLoadBtn.setText("重新上传");
			upLoadBtn.setBackgroundResource(R.drawable.button_selector3);
		}
		// The anonymous listener captures the final position, so each row reports its own index.
		upLoadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.myclickupload(position);
			}
		});
		// setOnClickListener just made the button clickable, so a row with status "1" is disabled
		// here again.
		upLoadBtn.setClickable(!biaozhiList.get(position).equals("1"));
		String[] strings = dataList.get(position).split("[$]");
		// "renwu" records use fields 0, 1, 4 (check time) and an optional note in 5, and hide the
		// other views; other records use fields 0 to 6, time in 9 and a note in 10.
		if(biaozhi.equals("renwu")){
			kuanduTV.setVisibility(View.GONE);
			paishuTV.setVisibility(View.GONE);
			zuoyeTimeTV.setVisibility(View.GONE);
			sunshiTV.setVisibility(View.GONE);
			liupanTV.setVisibility(View.GONE);
			changduTV.setText("损失率:" + strings[0]);
			shoujiTV.setText("留茬高度:" + strings[1]);
			timeTV.setText("质检时间:" + strings[4]);
			// split drops trailing empty strings, so a blank note leaves five elements and the
			// label appears alone.
			if(strings.length < 6){
				bcsmTV.setText("补充说明:");
			}else{
				bcsmTV.setText("补充说明:" + strings[5]);
			}
		}else{
			changduTV.setText("长度:" + strings[0]);
			kuanduTV.setText("宽度:" + strings[1]);
			shoujiTV.setText("手机号:" + strings[2]);
			paishuTV.setText("亩数:" + strings[3]);
			zuoyeTimeTV.setText("作业时间:" + strings[4]);
			sunshiTV.setText("损失率:" + strings[5]);
			liupanTV.setText("留茬高度:" + strings[6]);
			timeTV.setText("质检时间:" + strings[9]);
			if(strings.length < 11){
				bcsmTV.setText("补充说明:");
			}else{
				bcsmTV.setText("补充说明:" + strings[10]);
			}
		}
		return view;
	}
	public interface  MyJiXieShouHuoClickListener{
		void myclickupload(int position);
	}

}
