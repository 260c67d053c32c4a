/*
 * Binds '$'-separated quality-check records in mList to item_huancun rows, with each row's upload
 * status taken from the parallel biaozhiList. getView splits a record, fills the labels, and
 * decodes the two photos named in field 7 through compressImageFromFile. It tags each tappable
 * view with "kind,position". The adapter is itself the click listener: onClick reads that tag,
 * splits the record again, and either calls MyClickListener or starts GuGeWeiXingActivity. The
 * biaozhi mode set at construction decides which trailing fields a record must have.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.torrolor.other.MyLog;
import com.torrolor.shengnongji.GuGeWeiXingActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class HuanCunBaseAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private List<String> mList;
	/**
	 * Status for the row at the same index as mList: "1" means done, "2" means retry, and any
	 * other value leaves the button as laid out.
	 */
	private List<String> biaozhiList;
	private MyClickListener mListener;
    /**
     * "renwu" reads an optional note from field 11; any other value reads fields 11 to 14 and an
     * optional note from field 15.
     */
    private String biaozhi;
	public HuanCunBaseAdapter(Context mContext,
			List<String> mList, List<String> biaozhiList,
			MyClickListener mListener, String biaozhi) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.biaozhiList = biaozhiList;
		this.mListener = mListener;
		this.biaozhi = biaozhi;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so views that only one mode touches start from
		// their layout defaults.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_huancun, null);
		TextView mushuTV = (TextView) view.findViewById(R.id.item_huancun_mushu);
		TextView shenduTV = (TextView)view.findViewById(R.id.item_huancun_shendu);
		TextView changduTV = (TextView)view.findViewById(R.id.item_huancun_changdu);
		TextView kuanduTV = (TextView)view.findViewById(R.id.item_huancun_kuandu);
		TextView dianhuaTV = (TextView)view.findViewById(R.id.item_huancun_dianhua);
		TextView zuoyeTimeTV = (TextView)view.findViewById(R.id.item_huancun_zuoyetime);
		TextView chanjianjuTV = (TextView)view.findViewById(R.id.item_huancun_chanjianju);
		TextView hangjianjuTV = (TextView)view.findViewById(R.id.item_huancun_hangjianju);
		TextView clffTV = (TextView)view.findViewById(R.id.item_huancun_clff);
		TextView pjhgTV = (TextView)view.findViewById(R.id.item_huancun_pjhg);
		TextView gugeWeizhiTV = (TextView)view.findViewById(R.id.item_huancun_weizhi);
		TextView timeTV = (TextView)view.findViewById(R.id.item_huancun_time);
		ImageView imageView = (ImageView)view.findViewById(R.id.item_huancun_image);
		ImageView image2View = (ImageView)view.findViewById(R.id.item_huancun_image2);
		TextView bcsmTV = (TextView)view.findViewById(R.id.item_huancun_bcsm);
		Button button = (Button)view.findViewById(R.id.item_huancun_button);
		// Tags such as "image2,3" let the shared onClick tell which view and which row fired.
		imageView.setTag("image," + position);
		imageView.setOnClickListener(this);
		image2View.setTag("image2," + position);
		image2View.setOnClickListener(this);
		gugeWeizhiTV.setTag("weizhi," + position);
		button.setTag("button," + position);
		gugeWeizhiTV.setOnClickListener(this);
		button.setOnClickListener(this);
		// Status "1" disables the button after its listener is set above, because
		// setOnClickListener makes a view clickable again.
		if(biaozhiList.get(position).equals("1")){
			button.setText("上传成功");
			button.setBackgroundColor(Color.GRAY);
			button.setClickable(false);
		}else if(biaozhiList.get(position).equals("2")){
			button.setText("重新上传");
			button.setBackgroundResource(R.drawable.button_selector3);
		}
		String str = mList.get(position);
		// '$' is a regex anchor, so it is wrapped in a character class to split on the literal
		// sign.
		String [] arr = str.split("[$]");
		MyLog.e("tag", "arr的数据:" + arr.length);
		if(arr[0].equals("0")){
			mushuTV.setText("质检亩数:");
		}else{
			mushuTV.setText("质检亩数:" + arr[0]);
		}
		shenduTV.setText("质检深度:" + arr[1] + "," + arr[9]);
		if(arr[2].equals("0")){
			clffTV.setText("测量深度方法:直尺");
		}else{
			clffTV.setText("测量深度方法:剖面坑");
		}
		if(arr[3].equals("0")){
			pjhgTV.setText("质检员评价:达标");
		}else{
			pjhgTV.setText("质检员评价:不达标");
		}
		// Fields 4 and 5 are parsed as doubles and shown to five decimals, so "43.1234567" becomes
		// "43.12346"; a non-numeric field throws NumberFormatException.
		gugeWeizhiTV.setText("质检位置(谷歌):" +  String.format("%.5f", Double.parseDouble(arr[4])) + "--" +  String.format("%.5f", Double.parseDouble(arr[5])));
		timeTV.setText("质检时间:" + arr[6]);
		String str2 = arr[7];
		// Field 7 holds two paths joined by '&', such as "a.jpg&b.jpg", so index 1 needs the
		// second half to be present.
		String [] arr2 = str2.split("[&]");
		Bitmap bitmap = compressImageFromFile(arr2[0]);
		imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		chanjianjuTV.setText("铲间距:");
		hangjianjuTV.setText("邻接行距:");
		Bitmap bitmap1 = compressImageFromFile(arr2[1]);
		image2View.setBackgroundDrawable(new BitmapDrawable(bitmap1));
		if(biaozhi.equals("renwu")){
			// split drops trailing empty strings, so a record whose note is blank yields only 11
			// elements; this check keeps index 11 in range.
			if(arr.length < 12){
				bcsmTV.setText("补充说明:");
			}else{
				bcsmTV.setText("补充说明:" + arr[11]);
			}
		}else{
			changduTV.setVisibility(View.VISIBLE);
			kuanduTV.setVisibility(View.VISIBLE);
			dianhuaTV.setVisibility(View.VISIBLE);
			zuoyeTimeTV.setVisibility(View.VISIBLE);
			changduTV.setText("长度:" + arr[11]);
			kuanduTV.setText("宽度:" + arr[12]);
			dianhuaTV.setText("电话:" + arr[13]);
			zuoyeTimeTV.setText("作业时间:" + arr[14]);
			if(arr.length < 16){
				bcsmTV.setText("补充说明:");
			}else{
				bcsmTV.setText("补充说明:" + arr[15]);
			}
		}
		return view;
	}
	/**
	 * Returns null if the file can't be opened or decoded, and closes the stream whenever it was
	 * opened.
	 */
	private Bitmap compressImageFromFile(String srcPath) {  
		FileInputStream is = null;
		Bitmap bitmap = null;
		try {
			is = new FileInputStream(srcPath);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// Decoding at half the width and height in RGB_565 turns 4000x3000 into 2000x1500 at 2
			// bytes per pixel, an eighth of the memory of full ARGB_8888.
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
	/**
	 * The hosting screen gets the row position for uploads and the file path of a tapped photo.
	 */
	public interface MyClickListener{
		void myclickupload(int position);
		void myclickImage(String imagePath);
	}
	
	@Override
	public void onClick(View v) {
		// A tag such as "button,5" splits into the kind "button" and row 5; the kind picks the
		// action.
		String tagStr = (String)v.getTag();
		String[] arrStrings = tagStr.split(",");
		if(arrStrings[0].equals("button")){
			mListener.myclickupload(Integer.parseInt(arrStrings[1]));
		}else if(arrStrings[0].equals("weizhi")){
			String str = mList.get(Integer.parseInt(arrStrings[1]));
			String [] arr = str.split("[$]");
			Intent intent = new Intent(mContext,GuGeWeiXingActivity.class);
			// The same fields 4 and 5 that getView displays go out unrounded as double extras.
			intent.putExtra("gugelat", Double.parseDouble(arr[4]));
			intent.putExtra("gugelng", Double.parseDouble(arr[5]));
			mContext.startActivity(intent);
		}else if(arrStrings[0].equals("image")){
			String str = mList.get(Integer.parseInt(arrStrings[1]));
			String [] arr = str.split("[$]");
			String [] imageArr = arr[7].split("[&]");
			mListener.myclickImage(imageArr[0]);
		}else if(arrStrings[0].equals("image2")){
			String str = mList.get(Integer.parseInt(arrStrings[1]));
			String [] arr = str.split("[$]");
			String [] imageArr = arr[7].split("[&]");
			mListener.myclickImage(imageArr[1]);
		}
	}

	
}
