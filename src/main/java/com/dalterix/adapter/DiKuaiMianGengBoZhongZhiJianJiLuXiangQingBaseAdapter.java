/*
 * Shows the same thirteen photo rows for a saved record, drawing on two parallel arrays: local
 * file paths in imageArr and server-side paths in upImageArr. A local photo is decoded and shown
 * directly. A row with only a server path shows a placeholder icon, and tapping it downloads the
 * image on a background thread. The download result returns through handler_succ or handler_fail
 * to the thread that built the adapter, and from there to the listener or a toast. The constructor
 * reduces url to scheme and host, which later prefixes every download address.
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DiKuaiMianGengBoZhongZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter{
	private Context mContext;
	private String[] nameArr=new String[]{"出苗照片1","出苗照片2","出苗照片3","场景照片","其他1","其他2","其他3","其他4","其他5","其他6",
			"其他7","其他8","其他9"};
	private MyDiKuaiMGBZJLXQZhaoPianListener mListener;
	private String[] imageArr;
	/**
	 * Server paths by row, with an empty string meaning none. Both arrays need at least 13
	 * non-null entries.
	 */
	private String[] upImageArr;
	private PublicClass publicC;
	private String  gd_fuwuqi;
	
	public interface MyDiKuaiMGBZJLXQZhaoPianListener
	{
		public void paizhaoclickFun(int pos);
		public void imageclickFun(Bitmap bitmap);
	}
	
	public DiKuaiMianGengBoZhongZhiJianJiLuXiangQingBaseAdapter(Context mContext,String[] arrList,
			String[] upArrList,
			MyDiKuaiMGBZJLXQZhaoPianListener mListener,String url){
		this.mContext=mContext;
		this.imageArr = arrList;
		this.upImageArr = upArrList;
		this.mListener = mListener;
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
		
		if(position<4){
			tv.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
		}else{
			tv.setTextColor(mContext.getResources().getColor(R.color.heise_color));
		}
		
		
		
		//本地有图像时，从文件加载图像
		if(!imageArr[position].equals("")){
			btn.setText("重拍");
			
			Bitmap bitmap = compressImageFromFile(imageArr[position]);
			iv.setImageBitmap(bitmap);
			
		}else{
			//本地没有图像但有服务器图像路径时，显示占位图标
			
			if(imageArr[position].equals("") && !upImageArr[position].equals("")){
				btn.setText("重拍");
				
				iv.setImageResource(R.drawable.zjicon);
			}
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
					mListener.imageclickFun(compressImageFromFile(imageArr[position]));
				}else{
					if(imageArr[position].equals("") && !upImageArr[position].equals("")){
						// The path goes through a field because httpImageBitMap takes no argument.
						// It is copied there before the thread starts.
						clickImagePath = upImageArr[position];
						//从服务器获取图像
						httpImageBitMap();
					}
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
			opts.inSampleSize = 2;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(fis, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed only if it was opened. A missing file leaves fis null and
			// returns a null bitmap.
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
	
	private String clickImagePath;
	private boolean isStop=false;
	
	/**
	 * Both handlers are created without a Looper argument, so they bind to the thread that
	 * constructs the adapter. The listener and toast therefore run there, not on the download
	 * thread.
	 */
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
	
	// 获取网络图片
	private void httpImageBitMap() {
		if (!isStop) {
			// Copied before the thread starts, so later clicks changing the field do not affect
			// this request.
			final String ImagePath = clickImagePath;
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					InputStream is = null;
					try {
						
						
						//拼接图片地址
						final String url= gd_fuwuqi + publicC.SERVERPHOTO + "/" + ImagePath;
						
						MyLog.e("tag", "照片url:"+url);
						
						URL picurl = new URL(url);
						
						//获得连接
						conn = (HttpURLConnection)picurl.openConnection();
						
						//设置连接超时时间为8秒
						conn.setConnectTimeout(8000);
						
						//设置请求方式为GET方式
						conn.setRequestMethod("GET");
						
						MyLog.e("tag", "状态码:"+conn.getResponseCode());
						
						//判断请求Url是否成功
						if(conn.getResponseCode() != 200){
							
							handler_fail.sendEmptyMessage(0);
						}else{
							
							//获得输入流
							is = conn.getInputStream();
							
							// decodeStream returns null for data it cannot decode, and that null
							// is still posted to the listener as a success.
							Bitmap bitmap = BitmapFactory.decodeStream(is);
							
							Message msg = new Message();
							msg.obj = bitmap;
							handler_succ.sendMessage(msg);
						}
					} catch (Exception e) {
						// Malformed URLs and network or I/O errors all end up here and show the
						// same toast.
						handler_fail.sendEmptyMessage(0);
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// The stream is closed before disconnecting, and each step is skipped if
						// it was never reached.
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}
	}
	

}
