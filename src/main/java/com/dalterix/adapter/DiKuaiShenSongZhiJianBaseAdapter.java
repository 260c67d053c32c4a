/*
 * Feeds an Android list a fixed set of 13 labelled photo rows, each with a label, a button and a
 * thumbnail decoded from a local file path. The caller passes imageArr parallel to nameArr, where
 * an empty string marks a row with no photo yet. Button taps report the row index through
 * MyDiKuaiSSZhaoPianListener, and thumbnail taps report a freshly decoded bitmap. The constructor
 * reduces the username argument to a scheme-and-host prefix kept in gd_fuwuqi.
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

public class DiKuaiShenSongZhiJianBaseAdapter extends BaseAdapter{
	private Context mContext;
	private MyDiKuaiSSZhaoPianListener mListener;
	private List<Bitmap> bitmapList;
	/**
	 * getCount and getItem read these 13 labels, so imageArr needs at least 13 non-null entries.
	 */
	private String[] nameArr = {"直尺1", "直尺2", "直尺3", "直尺4", "直尺5", "刨面坑1", "刨面坑2", "邻间行距1", "邻间行距2", "邻间行距3", "现场合影", "其他", "其他"};
	private String[] imageArr;
	private PublicClass publicC ;

	private String gd_fuwuqi ;
	
	public DiKuaiShenSongZhiJianBaseAdapter(Context mContext, String[] imageArr, MyDiKuaiSSZhaoPianListener mListener, String username) {
		super();
		this.mContext = mContext;
		this.imageArr = imageArr;
		this.mListener = mListener;
		bitmapList = new ArrayList<Bitmap>();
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
	
	public interface MyDiKuaiSSZhaoPianListener{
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
		
		// With an empty path the button keeps its layout text and the image view stays as
		// inflated.
		if(!imageArr[position].equals("")){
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
				// Each tap decodes the file again, so the listener gets a new bitmap, or null if
				// the file can no longer be read.
				if(!imageArr[position].equals("")){
					mListener.imageclickFun(compressImageFromFile(imageArr[position]));
				}
			}
		});	
		return view;
	}
	
	/**
	 * Decodes at half width and height in RGB_565, which uses 2 bytes per pixel, so a 4000x3000
	 * photo becomes 2000x1500, about 6 MB; it returns null when the file cannot be opened or
	 * decoded.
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
	 * It binds to the looper of the thread that builds the adapter, and msg.obj must carry the
	 * Bitmap given to imageclickFun.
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
