/*
 * Shows a fixed list of seven photo items, each with a label, a button and an image, and fetches
 * the server copies of finished photos one at a time. A non-empty dataArr entry marks an item as
 * done and names its server photo; otherwise a non-empty imageArr entry is a local file path shown
 * for retaking. Downloads run on worker threads and report to two handlers on the thread that
 * created the adapter: each success appends to bitmapList and requests the next index, and each
 * failure requests the same index again. stopHttp blocks later requests, and huiDiaoFun restarts
 * the chain from the first item.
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

public class NongJiQiTaLiJuZhaoPianBaseAdapter extends BaseAdapter{
	
	/**
	 * These labels fix getCount at seven and the positions at 0 to 6, so dataArr and imageArr need
	 * at least seven entries because getView indexes both by position.
	 */
	private String[] nameArr = {"机具识别器位置照","铲间距","拖拉机和深松机整体照","铅封代表照",
				"机具铭牌","作业机组与机手整体照","翼铲宽度照"};
	
	private Handler handler_succ = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Bitmaps are appended in index order, so bitmapList.get(p) belongs to item p; a null
			// from a failed decode is still appended.
			bitmapList.add((Bitmap) msg.obj);
			// Index 6 is the last item, so the chain stops after its bitmap; for lower indexes the
			// list is refreshed first and then the next item is requested.
			if(index == 6){
				notifyDataSetChanged();
			}else if(index < 6){
				notifyDataSetChanged();
				index++;
				httpImageBitMap();
			}
		}
	};
	
	private Handler handler_fail = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// The index is not advanced here, so the same photo is requested again until it
			// succeeds or stopHttp is called.
			Toast.makeText(mContext, "请求图片有误,继续请求", Toast.LENGTH_SHORT).show();
			httpImageBitMap();
		}
	};
	
	private Context mContext;
	private String[] dataArr;
	private String[] imageArr;
	private MyNongJiQiTaLiJuZhaoPianListener mListener;
	private int index = 0;
	private List<Bitmap> bitmapList;
	private PublicClass publicC;
	private String gd_fuwuqi;
	private boolean isStop = false;

	public NongJiQiTaLiJuZhaoPianBaseAdapter(Context mContext, String[] dataArr,String[] imageArr, 
			MyNongJiQiTaLiJuZhaoPianListener mListener, String gd_fuwuqi) {
		super();
		this.mContext = mContext;
		this.dataArr = dataArr;
		this.imageArr = imageArr;
		this.mListener = mListener;
		this.bitmapList = new ArrayList<Bitmap>();
		publicC = new PublicClass();
		String[] split1 = gd_fuwuqi.split("//");
		String[] split2 = split1[1].split("/");
		this.gd_fuwuqi = split1[0] + "//" + split2[0];
		this.gd_fuwuqi = this.gd_fuwuqi + "/";
		MyLog.e("tag", "qqq:"+this.gd_fuwuqi);
		// Downloads start only when the first item is done, because the chain begins at index 0
		// and later undone entries reuse bitmapList.get(0).
		if(!dataArr[0].equals("")){
			httpImageBitMap();
		}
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
		// A fresh row is inflated on each call and convertView is ignored, so the button and image
		// keep their layout defaults unless a branch below changes them.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
		TextView text = (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
		Button button = (Button) view.findViewById(R.id.item_nongjizhaopian_button);
		ImageView imageView = (ImageView) view.findViewById(R.id.item_nongjizhaopian_imageview);
		
		text.setText(nameArr[position] + ":");
		if(position <= 3){
			text.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
		}else{
			text.setTextColor(mContext.getResources().getColor(R.color.heise_color));
		}
		
		if(!dataArr[position].equals("")){
			button.setText("完成");
			button.setBackgroundResource(R.drawable.button_selector2);
			button.setClickable(false);
			// The downloaded bitmap appears only once the chain has reached this row, and each
			// success refresh redraws it.
			if(bitmapList.size() > position){
				imageView.setImageBitmap(bitmapList.get(position));
			}
		}else if(!imageArr[position].equals("")){//没完成，看是否有图片路径
			button.setText("重拍");
			imageView.setImageBitmap(compressImageFromFile(imageArr[position]));
		}
		
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A finished item cannot be reshot; only open items pass their position to the
				// listener.
				if(!dataArr[position].equals("")) return;
				mListener.paizhaoclickFun(position);
			}
		});
		
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the fetched bitmap for a finished row; otherwise it decodes the local file,
				// which hands null to the listener if the path is empty or cannot be opened.
				if((bitmapList.size() > position) && (!dataArr[position].equals(""))){
					mListener.imageclickFun(bitmapList.get(position));
				}else{
					mListener.imageclickFun(compressImageFromFile(imageArr[position]));
				}
			}
		});
		
		return view;
	}
	
	/**
	 * Decodes at half width and height in RGB_565, two bytes per pixel: a 4000x3000 file becomes
	 * 2000x1500, about 6,000,000 bytes. Returns null when the file cannot be opened.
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
	
	/**
	 * Clears fetched bitmaps and restarts from item 0, again only if it is done; isStop is not
	 * cleared, so after stopHttp nothing is fetched.
	 */
	public void huiDiaoFun(){
		index = 0;
		bitmapList.clear();
		if(!dataArr[0].equals("")){
			httpImageBitMap();
		}
	}
	
	public void stopHttp(){
		isStop = true;
	}
	
	public interface MyNongJiQiTaLiJuZhaoPianListener{
		public void paizhaoclickFun(int position);
		public void imageclickFun(Bitmap bitmap);
	}
	
	private void httpImageBitMap(){
		if(isStop)
			return;
		new Thread(new Runnable() {
			public void run() {
				try {
					// An undone item gets no request, and the first bitmap is posted in its place
					// so that bitmapList positions stay aligned with item indexes.
					if(dataArr[index].equals("")){
						handler_succ.obtainMessage(1, bitmapList.get(0)).sendToTarget();
						return;
					}
					
					String url_path=gd_fuwuqi + publicC.SERVERPHOTO + "/" + dataArr[index];
					URL url=new URL(url_path);
					HttpURLConnection conn=(HttpURLConnection) url.openConnection();
					// The connection times out after 8 seconds; a non-200 status or any exception
					// goes to handler_fail.
					conn.setConnectTimeout(8000);
					conn.setRequestMethod("GET");
					if(conn.getResponseCode() == 200){ 
		                InputStream is=conn.getInputStream(); 
		                Bitmap bmp=BitmapFactory.decodeStream(is); 
		                is.close();
		                // The add and the refresh both run later on the handler's thread.
		                handler_succ.obtainMessage(1, bmp).sendToTarget();
		            } else { 
		            	handler_fail.sendEmptyMessage(0);
		            }
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
					handler_fail.sendEmptyMessage(0);
				} 
			}
		}).start();
	}

}
