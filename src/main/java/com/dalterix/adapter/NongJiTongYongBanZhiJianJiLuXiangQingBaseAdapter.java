/*
 * Shows a fixed list of photo slots for a finished job record, and lets the user take or view each
 * photo. The constructor picks one of seven label tables by job type id, sets how many leading
 * labels are highlighted, and reduces the server address to scheme and host. getView shows each
 * slot's label, and a local photo decoded at reduced size if one exists, or a placeholder icon if
 * only an uploaded path exists. Button clicks report the row to the listener. Image clicks give
 * the listener a bitmap, either decoded from the local file or downloaded on a worker thread and
 * passed back through a Handler.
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

/**
 * 作业结束后，记录详情——其它作业的验证完成后，拍摄照片的adapter
 */
public class NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter extends
		BaseAdapter {
	/**
	 * Scheme and host of the server address, ending in "/", which photo URLs are built on.
	 */
	private String gd_fuwuqi;
	private Context mContext;
	/**
	 * Every label table has 15 entries, so getCount is 15 for any job type, and imageArr and
	 * upImageArr must have at least 15 non-null entries at the same positions; hssize always
	 * equals the number of labels before the first "其他照片" in the chosen table.
	 */
	private String[] xiaomaishougeArr = { "收割机整体照", "操作员+作业机组合照",
			"主控机照片", "收割机铭牌", "传感器照片", "操作员身份证", "其他照片", "其他照片", "其他照片",
			"其他照片", "其他照片", "其他照片", "其他照片", "其他照片", "其他照片" };
	private String[] qitashougeArr = { "收割机整体照", "操作员+作业机组合照",
			"主控机照片", "收割机铭牌", "秸秆切碎机照片", "传感器照片", "操作员身份证", "其他照片", "其他照片",
			"其他照片", "其他照片", "其他照片", "其他照片", "其他照片", "其他照片" };
	private String[] bozhongArr = { "拖拉机和播种机整体照", "操作员+作业机组合照",
			"拖拉机品牌型号", "拖拉机铭牌", "主控机照片", "传感器照片", "机具识别器照片", "播种机整体照",
			"机具铭牌", "身份证", "驾驶证", "车牌号", "其他照片", "其他照片", "其他照片" };
	private String[] jieganhuantianArr = { "拖拉机和还田机整体照",
			"操作员+作业机组合照", "拖拉机品牌型号", "拖拉机铭牌", "主控机照片", "传感器照片",
			"机具识别器照片", "还田机整体照", "机具铭牌", "身份证", "驾驶证", "车牌号", "其他照片",
			"其他照片", "其他照片" };
	private String[] xuangengArr = { "拖拉机和旋耕机整体照",
			"操作员+作业机组合照", "拖拉机品牌型号", "拖拉机铭牌", "主控机照片", "传感器照片",
			"机具识别器照片", "旋耕机整体照", "机具铭牌", "身份证", "驾驶证", "车牌号", "其他照片",
			"其他照片", "其他照片" };
	private String[] dakunArr = { "拖拉机和打捆机整体照", "操作员+作业机组合照",
			"拖拉机品牌型号", "拖拉机铭牌", "主控机照片", "传感器照片", "机具识别器照片", "打捆机整体照",
			"机具铭牌", "身份证", "驾驶证", "车牌号", "其他照片", "其他照片", "其他照片" };
	private String[] yumijlbozhongArr = { "主机安装位置", "人机合影照", "其他照片",
			"其他照片", "其他照片", "其他照片", "其他照片", "其他照片", "其他照片",
			"其他照片", "其他照片", "其他照片", "其他照片", "其他照片", "其他照片" };
	/**
	 * Local file path per slot, or "" when there is no local photo.
	 */
	private String[] imageArr;
	/**
	 * Server-side photo path per slot, or ""; it is used only when the slot has no local path.
	 */
	private String[] upImageArr;
	/**
	 * This initial array is always replaced, because every constructor branch assigns nameArr.
	 */
	private String[] nameArr = new String[15];
	/**
	 * Rows with position below this count get the marker_hongse text color; the others get
	 * heise_color.
	 */
	private int hssize;
	private PublicClass publicC;
	private MyNongJiTYBJLXQZhaoPianListener mListener;

	/**
	 * paizhaoclickFun receives the row index; imageclickFun receives a decoded bitmap, which can
	 * be null if decoding or reading the file fails.
	 */
	public interface MyNongJiTYBJLXQZhaoPianListener {
		void paizhaoclickFun(int position);

		void imageclickFun(Bitmap bitmap);
	}

	public NongJiTongYongBanZhiJianJiLuXiangQingBaseAdapter(Context mContext,
			String[] imageArr, String[] upImageArr,
			MyNongJiTYBJLXQZhaoPianListener mListener, String fuwuqiString,
			String typeid) {
		super();
		this.mContext = mContext;
		this.imageArr = imageArr;
		this.upImageArr = upImageArr;
		this.mListener = mListener;
		publicC = new PublicClass();
		// Any typeid that matches none of the compared resources falls through to bozhongArr with
		// hssize 12; a null typeid throws NullPointerException.
		if (typeid.equals(mContext.getString(R.string.xiaomaishougeid))) {
			nameArr = xiaomaishougeArr;
			hssize = 6;
		} else if (typeid.equals(mContext.getString(R.string.yumishougeid))
				|| typeid.equals(mContext
						.getString(R.string.gaoliangshougeid))) {
			nameArr = qitashougeArr;
			hssize = 7;
		} else {
			if (typeid.equals(mContext
					.getString(R.string.yumijieganhuantianid))
					|| typeid.equals(mContext
							.getString(R.string.gaoliangjieganhuantianid))) {
				nameArr = jieganhuantianArr;
				hssize = 12;
			} else {
				if (typeid.equals(mContext.getString(R.string.xuangengid))) {
					nameArr = xuangengArr;
					hssize = 12;
				} else if (typeid
						.equals(mContext.getString(R.string.jiegandakunid))) {
					nameArr = dakunArr;
					hssize = 12;
				} else {
					if (typeid
							.equals(mContext
									.getString(R.string.zntsgzyumijingliangbozhongid))) {
						nameArr = yumijlbozhongArr;
						hssize = 2;
					} else {
						nameArr = bozhongArr;
						hssize = 12;
					}
				}

			}
		}
		String[] tempString = fuwuqiString.split("//");
		String[] tempString2 = tempString[1].split("/");
		gd_fuwuqi = tempString[0] + "//" + tempString2[0] + "/";
	}

	@Override
	public int getCount() {
		return nameArr.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return nameArr[position];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, ignoring convertView, so the click listeners are
		// bound anew for each row.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_nongjizhaopian, null);
		TextView nameText = (TextView) convertView
				.findViewById(R.id.item_nongjizhaopian_textView);
		Button paizhaoButton = (Button) convertView
				.findViewById(R.id.item_nongjizhaopian_button);
		ImageView image = (ImageView) convertView
				.findViewById(R.id.item_nongjizhaopian_imageview);
		nameText.setText(nameArr[position] + ":");
		if (position < hssize) {
			nameText.setTextColor(mContext.getResources().getColor(
					R.color.marker_hongse));
		} else {
			nameText.setTextColor(mContext.getResources().getColor(
					R.color.heise_color));
		}
		// A local photo wins over an uploaded one; if both paths are "", the button text and image
		// keep their layout defaults.
		if (!imageArr[position].equals("")) {
			paizhaoButton.setText("重拍");
			image.setImageBitmap(compressImageFromFile(imageArr[position]));
		} else {
			if (imageArr[position].equals("")
					&& (!upImageArr[position].equals(""))) {
				paizhaoButton.setText("重拍");
				image.setImageResource(R.drawable.zjicon);
			}

		}

		paizhaoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.paizhaoclickFun(position);
			}
		});
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!imageArr[position].equals("")) {
					mListener
							.imageclickFun(compressImageFromFile(imageArr[position]));
				} else {
					if (imageArr[position].equals("")
							&& (!upImageArr[position].equals(""))) {
						// The path is stored in a field because the worker thread reads it only
						// when it builds the URL.
						clickImagePath = upImageArr[position];
						httpImageBitMap();
					}
				}

			}
		});
		return convertView;
	}

	private String clickImagePath;

	/**
	 * Decodes a local image at half width and height, or returns null if the file cannot be
	 * opened.
	 */
	private Bitmap compressImageFromFile(String imagePath) {
		FileInputStream is = null;
		try {
			is = new FileInputStream(imagePath);
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// With sample size 2 and RGB_565, a 4000x3000 photo decodes to 2000x1500 at 2 bytes
			// per pixel, which is 6,000,000 bytes instead of 48,000,000 at full size in ARGB_8888.
			newOpts.inSampleSize = 2;// 防止图片太大而内存溢出
			newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
			newOpts.inPurgeable = true;
			newOpts.inInputShareable = true;
			Bitmap sourceBitmap = BitmapFactory.decodeStream(is, null, newOpts);
			return sourceBitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The stream is closed on both the success path and the not-found path.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * A Handler created without a Looper is bound to the thread that builds the adapter, so the
	 * listener runs there and not on the download thread.
	 */
	private Handler handler_succ = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			mListener.imageclickFun((bitmap));
		};
	};
	private Handler handler_fail = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
		};
	};
	private boolean isStop = false;

	/**
	 * Downloads gd_fuwuqi + SERVERPHOTO + "/" + clickImagePath on a new thread. A non-200 status
	 * shows the Toast. Any exception also shows the Toast.
	 */
	private void httpImageBitMap() {
		if (!isStop) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					HttpURLConnection conn = null;
					// 设置基路径
					try {
						String dz = gd_fuwuqi + publicC.SERVERPHOTO + "/"
								+ clickImagePath;
						MyLog.e("tag", "照片url:" + dz);
						// 应用程序和URL连接之间的桥梁
						URL url = new URL(dz);
						// 得到HttpURLConnection类的实例
						conn = (HttpURLConnection) url
								.openConnection();
						// 设置超时时间为8秒
						conn.setConnectTimeout(8000);
						// 设置HTTP请求使用方式
						conn.setRequestMethod("GET");
						int code = conn.getResponseCode();
						MyLog.e("tag", "状态码:" + code);
						// 若访问服务器成功，不返回失败信息
						if (code == 200) {
							Bitmap bitmap = null;
							// 解码实现
							InputStream in = conn.getInputStream();
							try {
								// The finally block closes the stream even if decoding throws; the
								// bitmap can still be null if the data cannot be decoded.
								bitmap = BitmapFactory.decodeStream(in);
							} finally {
								in.close();
							}
							Message msg = new Message();
							// 赋值操作
							msg.obj = bitmap;
							// 通过handler传递值
							handler_succ.sendMessage(msg);
						} else {
							handler_fail.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						handler_fail.sendEmptyMessage(0);
					} finally {
						// The connection is released on every path, including failures that are
						// reported through handler_fail.
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}
	}

}
