/*
 * Lists sixteen photo items and, when the image of a finished one is tapped, downloads that single
 * photo and hands it to the listener. Row p reads completion from dataArr[p + 5] and a local file
 * path from imageArr[p], so dataArr needs at least 21 entries and imageArr at least 16. Nothing is
 * fetched in advance. Each tap starts one worker thread, which reports through handler_succ or
 * handler_fail on the thread that created the adapter. stopHttp blocks later downloads.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import java.util.ArrayList;
import java.util.List;

public class NongJiZhaoPianBaseAdapter extends BaseAdapter{
	
	private String[] nameArr = new String[]{"拖拉机品牌型号(动力)","拖拉机铭牌","主机位置",
			"深度传感器位置","机具识别器位置照","铲间距","拖拉机和深松机整体照","铅封代表照","机具铭牌","驾驶证",
			"行车本","车牌号","作业机组与机手整体照","翼铲宽度照","深松机整体照","身份证照"};
	
	private Handler handler_succ = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			// Success only forwards the bitmap, which is null if the response body could not be
			// decoded.
			mListener.imageclickFun(bitmap);
		}
	};
	
	private Handler handler_fail = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// A failed download is not retried here; the user has to tap the image again.
			Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
		}
	};
	
	private Context mContext;
	private String[] dataArr;
	private String[] imageArr;
	private MyNongJiZhaoPianListener mListener;
	/**
	 * Overwritten with position + 5 before each download, so this starting value never reaches a
	 * request.
	 */
	private int index = 5;
	private List<Bitmap> bitmapList;
	private PublicClass publicC;
	private String gd_fuwuqi;
	private boolean isStop = false;
	
	public NongJiZhaoPianBaseAdapter(Context mContext, String[] dataArr,String[] imageArr, 
			MyNongJiZhaoPianListener mListener, String gd_fuwuqi) {
		super();
		this.mContext = mContext;
		this.dataArr = dataArr;
		this.imageArr = imageArr;
		this.mListener = mListener;
		this.bitmapList = new ArrayList<Bitmap>();
		this.publicC = new PublicClass();
		String[] split1 = gd_fuwuqi.split("//");
		String[] split2 = split1[1].split("/");
		this.gd_fuwuqi = split1[0] + "//" + split2[0];
		this.gd_fuwuqi = this.gd_fuwuqi + "/";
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
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
		TextView text = (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
		Button button = (Button) view.findViewById(R.id.item_nongjizhaopian_button);
		ImageView imageView = (ImageView) view.findViewById(R.id.item_nongjizhaopian_imageview);
		
		text.setText(nameArr[position] + ":");
		// Rows 0 to 7 use marker_hongse and the rest use heise_color.
		if(position <= 7){
			text.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
		}else{
			text.setTextColor(mContext.getResources().getColor(R.color.heise_color));
		}

		// The offset maps row 0 to dataArr[5]; a finished row shows the zjicon drawable, and its
		// real photo is fetched only on tap.
		if(!dataArr[position + 5].equals("")){
			button.setText("完成");
			button.setBackgroundResource(R.drawable.button_selector2);
			button.setClickable(false);
			imageView.setImageResource(R.drawable.zjicon);
		}else if(!imageArr[position].equals("")){
			button.setText("重拍");
			imageView.setImageBitmap(compressImageFromFile(imageArr[position]));
		}
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every row forwards the tap, whether or not its item is finished.
				mListener.paizhaoclickFun(position);
			}
		});
		
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A finished row triggers a download of dataArr[position + 5], an open row with a
				// local path shows that file, and a row with neither ignores the tap.
				if(!dataArr[position + 5].equals("")){
					index = position + 5;
					httpImageBitMap();
				}else if(!imageArr[position].equals("")){
					mListener.imageclickFun(compressImageFromFile(imageArr[position]));
				}
			}
		});
		
		return view;
	}
	
	public interface MyNongJiZhaoPianListener{
		public void paizhaoclickFun(int position);
		public void imageclickFun(Bitmap bitmap);
	}
	
	/**
	 * Decodes in RGB_565 at two bytes per pixel, so a 3000x2000 file read at half size takes about
	 * 3,000,000 bytes. Returns null if the file cannot be opened.
	 */
	private Bitmap compressImageFromFile(String srcPath){
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(srcPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//设置inSampleSize为2，把原始图片的宽度和高度缩为1/2，然后再读入内存
		newOpts.inSampleSize = 2;
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		newOpts.inPurgeable = true;
		newOpts.inInputShareable = true;
		Bitmap bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
		try {
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public void stopHttp(){
		isStop = true;
	}
	
	private void httpImageBitMap(){
		if(isStop)
			return;
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				try {
					// The URL joins the base address, the SERVERPHOTO folder and the photo name
					// chosen by the tap.
					String url_path=gd_fuwuqi + publicC.SERVERPHOTO + "/" + dataArr[index];
					MyLog.e("tag", "照片url:"+url_path);
		            URL url=new URL(url_path); 
		            //打开链接 
		            conn=(HttpURLConnection) url.openConnection();
		            //设置请求超时为8秒
		            conn.setConnectTimeout(8000);
		            //设置请求方式，默认为GET
		            conn.setRequestMethod("GET");
		            MyLog.e("tag","状态码:"+conn.getResponseCode());
		            if(conn.getResponseCode() == 200){ 
		                InputStream is=conn.getInputStream(); 
		                Bitmap bmp=BitmapFactory.decodeStream(is); 
		                is.close();
		                Message msg = new Message();
		                msg.obj = bmp;
		                handler_succ.sendMessage(msg);
		            } else { 
		            	handler_fail.sendEmptyMessage(0);
		            }
				} catch (Exception e) {
					e.printStackTrace();
					handler_fail.sendEmptyMessage(0);
				} finally {
					// Disconnecting in finally releases the connection on success, on an error
					// status and on an exception alike.
					if(conn != null){
						conn.disconnect();
					}
				}
			}
		}).start();
	}

}
