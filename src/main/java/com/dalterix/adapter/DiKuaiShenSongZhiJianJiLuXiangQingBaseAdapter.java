/*
 * Shows the same 13 labelled photo rows as a record-detail list, where each row can hold a local
 * file path in imageArr or an uploaded file name in upImageArr. A local path wins: it is decoded
 * for the thumbnail and for the tap callback. A row with only an uploaded name shows a placeholder
 * icon. A tap on that row downloads the image on a worker thread, and the result comes back
 * through handler_succ or handler_fail on the adapter's looper, so the listener and the toast run
 * on that thread.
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
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter{
	private Context mContext;
	private MyDiKuaiSSJLXQZhaoPianListener mListener;
	private String[] nameArr = {"直尺1", "直尺2", "直尺3", "直尺4", "直尺5", "刨面坑1", "刨面坑2", "邻间行距1", "邻间行距2", "邻间行距3", "现场合影", "其他", "其他"};
	private String[] imageArr;
	private String[] upImageArr;
	/**
	 * Written by the thumbnail tap just before httpImageBitMap; the worker thread reads it when it
	 * runs.
	 */
	private String clickImagePath;
	
	private PublicClass publicC ;
	private String gd_fuwuqi ;
	
	public DiKuaiShenSongZhiJianJiLuXiangQingBaseAdapter(Context mContext, String[] imageArr, String[] upImageArr, MyDiKuaiSSJLXQZhaoPianListener mListener, String username) {
		super();
		this.mContext = mContext;
		this.imageArr = imageArr;
		this.upImageArr = upImageArr;
		this.mListener = mListener;
		publicC = new PublicClass();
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
	
	public interface MyDiKuaiSSJLXQZhaoPianListener{
		void paizhaoclickFun(int position);
		void imageclickFun(Bitmap bitmap);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
		
		TextView textView = (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
		Button button = (Button)view.findViewById(R.id.item_nongjizhaopian_button);
		ImageView imgView = (ImageView)view.findViewById(R.id.item_nongjizhaopian_imageview);
		
		textView.setText(nameArr[position] + ":");
		
		// Rows 0 to 10 use marker_hongse, and rows 11 and 12 use heise_color.
		if(position < 11){
			textView.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
		}else{
			textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
		}
		
		// imageArr and upImageArr must both have 13 non-null entries; when both are empty the row
		// keeps its inflated look.
		if(!imageArr[position].equals("")){
			/**本地照片**/
			button.setText("重拍");
			imgView.setImageBitmap(compressImageFromFile(imageArr[position]));
		}else if(imageArr[position].equals("") && !upImageArr[position].equals("")){
			/**网络上传的**/
			button.setText("重拍");
			// A placeholder icon stands in until a tap fetches the real image.
			imgView.setImageResource(R.drawable.zjicon);
		}
		
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				mListener.paizhaoclickFun(position);
			}
		});
		imgView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!imageArr[position].equals("")){
					mListener.imageclickFun(compressImageFromFile(imageArr[position]));
				}else if(imageArr[position].equals("") && !upImageArr[position].equals("")){
					clickImagePath = upImageArr[position];
					httpImageBitMap(); //解析图片
				}
			}
		});	
		return view;
	}
	
	/**
	 * Half width and height in RGB_565 (2 bytes per pixel): 4000x3000 becomes 2000x1500, about 6
	 * MB; returns null when the file cannot be read.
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
	
	/**
	 * 获取网上图片 
	 */
	private void httpImageBitMap(){
		// Starts a download only while isStop is false, with one new thread per tap.
		if(!isStop){
			new Thread(new Runnable() {
				public void run() {
					// Any exception, such as a malformed URL, a connect timeout after 8000 ms or
					// an I/O error, ends the thread without sending a message, so neither handler
					// runs.
					try{
						// The URL is gd_fuwuqi, then publicC.SERVERPHOTO, then "/", then the
						// stored file name.
						String serverFile = gd_fuwuqi + publicC.SERVERPHOTO + "/" + clickImagePath;
						MyLog.e("tag", "照片url:" + serverFile);
						URL getUrl = new URL(serverFile);
						HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
						connection.setConnectTimeout(8000);
						connection.setRequestMethod("GET");
						int responseCode = connection.getResponseCode();
						MyLog.e("tag", "状态码:" + responseCode);
						// Only status 200 decodes the body; any other code shows the retry toast
						// through handler_fail.
						if (responseCode == 200) {
							Bitmap bitmap = BitmapFactory.decodeStream(connection.getInputStream());
							Message msg = new Message();
							msg.obj = bitmap;
							handler_succ.sendMessage(msg);
						} else {
							handler_fail.sendEmptyMessage(0);
						}
					}catch(Exception e){
						
					}
				}
			}).start();
		}
	}
	
	private boolean isStop = false;
	
	/**
	 * Delivers the downloaded bitmap to imageclickFun on the looper of the thread that built the
	 * adapter.
	 */
	private Handler handler_succ = new Handler(){
		public void handleMessage(Message msg) {
			Bitmap b = (Bitmap)msg.obj;
			mListener.imageclickFun(b);
		};
	};
	
	private Handler handler_fail = new Handler(){
		public void handleMessage(Message msg) {
			Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
		};
	};

}
