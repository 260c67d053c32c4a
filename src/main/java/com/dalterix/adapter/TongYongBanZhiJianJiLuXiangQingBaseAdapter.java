/*
 * Fills a fixed fifteen-row photo list. Each row pairs a label with one of two images: a
 * downscaled local photo from imageArr, or a placeholder icon when upImageArr holds only an
 * uploaded name. The button passes the row index to the listener. Tapping the image either decodes
 * the local file again and hands the bitmap over, or downloads the uploaded photo on a worker
 * thread from the server root built in the constructor. The download result goes back through two
 * handlers, to the listener or as a toast.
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

/***********************************
 * 照片列表适配器
 * @param mContext 上下文
 * @param imageArr 本地照片的路径数组
 * @param upImageArr 上传过的照片名称数组
 * @param mListener 功能接口
 * @param TuQianUrl 用于解析服务器地址的url
 ***********************************/
public class TongYongBanZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Its fifteen entries set the row count, not the other arrays, so imageArr and upImageArr must
	 * each hold at least fifteen entries or getView throws ArrayIndexOutOfBoundsException.
	 */
	private String[] nameArr = {"照片1","照片2","照片3",
			"照片4","照片5","照片6",
			"照片7","照片8","照片9",
			"照片10","照片11","照片12",
			"照片13","照片14","照片15"};
	private String[] imageArr;
	private String[] upImageArr;//上传过的照片数组
	private String clickImagePath;
	
	private MyTYBJLXQZhaoPianListener mListener;
	private PublicClass publicC;
	private String gd_fuwuqi;
	private boolean isStop = false;
	
	public TongYongBanZhiJianJiLuXiangQingBaseAdapter(Context mContext, String[] imageArr, String[] upImageArr, MyTYBJLXQZhaoPianListener mListener, String TuQianUrl) {
		this.mContext = mContext;
		this.imageArr = imageArr;
		this.upImageArr = upImageArr;
		this.mListener = mListener;
		
		publicC = new PublicClass();
		// 取协议和主机部分作为服务器地址
    	String arr[] = TuQianUrl.split("//");
    	String ip[] = arr[1].split("/");
    	gd_fuwuqi = arr[0]+"//"+ip[0]+"/";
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
		TextView textView = (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
	    Button button = (Button) view.findViewById(R.id.item_nongjizhaopian_button);
	    ImageView imageview = (ImageView) view.findViewById(R.id.item_nongjizhaopian_imageview);
	    textView.setText(nameArr[position]+":");
	    textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
	    // A non-empty local path wins over an uploaded name. When both are empty, the button text
	    // and image keep their layout defaults, and a null entry throws NullPointerException.
	    if(!imageArr[position].equals("")) {
	    	button.setText("重拍");
	    	imageview.setImageBitmap(compressImageFromFile(imageArr[position]));
	    }else if(imageArr[position].equals("") && !upImageArr[position].equals("")) {
	    	button.setText("重拍");
	    	imageview.setImageResource(R.drawable.zjicon);
	    }
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.paizhaoclickFun(position);
			}
		});
		imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrays are read at tap time, and they are the caller's own array objects, so
				// later changes by the caller apply without rebinding. clickImagePath carries the
				// chosen name to the download thread.
				if(!imageArr[position].equals("")) {
					mListener.imageclickFun(compressImageFromFile(imageArr[position]));
				}else if(imageArr[position].equals("") && !upImageArr[position].equals("")) {
					clickImagePath = upImageArr[position];
					httpImageBitMap();
				}
			}
		});
		return view;
	}
	
	public interface MyTYBJLXQZhaoPianListener {
		public void paizhaoclickFun(int position);
		
		public void imageclickFun(Bitmap bitmap);
	}
	
	// 将本地图片压缩为bitmap(本地，耗时短)
	private Bitmap compressImageFromFile(String srcPath) {    
		FileInputStream ops = null;
		try {
			ops = new FileInputStream(srcPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 2 halves both sides and RGB_565 uses 2 bytes per pixel. A 4000x3000
        // file therefore decodes to 2000x1500, about 6 MB instead of 48 MB at full size in
        // ARGB_8888.
        opts.inSampleSize = 2;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(ops, null, opts);
        try {
            ops.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
	
	/**
	 * Built without a Looper argument, so it runs on the thread that creates the adapter, normally
	 * the UI thread, and the listener is called there.
	 */
	private Handler handler_succ = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			mListener.imageclickFun(bitmap);
		};
	};
	private Handler handler_fail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
		};
	};
	// 根据图片名称从服务器获取该图片(联网，耗时长)
	private void httpImageBitMap() {
		if (isStop == false) {
			new Thread(new Runnable() {
				public void run() {
					try {
                        String url = gd_fuwuqi+publicC.SERVERPHOTO+"/"+clickImagePath;
                        MyLog.e("tag", "照片url:"+url);
                        URL uri = new URL(url);
                        HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                        conn.setConnectTimeout(8000);
                        conn.setRequestMethod("GET");
                        MyLog.e("tag", "状态码:"+conn.getResponseCode());
                        // Only status 200 decodes the body, and every other status shows the toast
                        // through handler_fail. A body that fails to decode still reaches the
                        // listener as a null bitmap. An exception such as a timeout is swallowed,
                        // so neither handler runs.
                        switch (conn.getResponseCode()) {
                        case 200: {
                            InputStream inputStream = conn.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            Message msg = new Message();
                            msg.obj = bitmap;
                            handler_succ.sendMessage(msg);
                            break;
                        }
                        default:
                        	handler_fail.sendEmptyMessage(0);
                            break;
                        }
                        conn.disconnect();
                    } catch (Exception e) {}
				}
			}).start();
		}
	}
}
