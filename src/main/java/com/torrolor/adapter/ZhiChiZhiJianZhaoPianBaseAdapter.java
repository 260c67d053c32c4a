/*
 * Backs a list of 25 fixed photo slots. Each row shows a label from nameArr, and the path at the
 * same index in imageArr decides whether a thumbnail and the retake caption appear. Each getView
 * call inflates a new row. Clicks leave the adapter only through the listener: the button passes
 * its row position, and the image passes a freshly decoded bitmap. imageArr must hold at least as
 * many entries as nameArr, because the count comes from nameArr but both arrays are read by the
 * same position.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import java.io.InputStream;

public class ZhiChiZhiJianZhaoPianBaseAdapter extends BaseAdapter {

	private Context mContext;
	private MyZhiChiZhiJianZhaoPianListener mListener;
	private String[] imageArr;

	/**
	 * Row labels. The array length, 25, is the row count, and getItem returns these strings.
	 */
	private String[] nameArr = { "直尺1:", "直尺2:", "直尺3:", "直尺4:", "直尺5:",
			"邻接行距1:", "邻接行距2:", "邻接行距3:", "纸质单子:", "其他(直尺):", "其他(直尺):",
			"其他(直尺):", "其他(直尺):", "其他(直尺):", "其他(直尺):", "其他(直尺):",
			"其他(邻接行距):", "其他(邻接行距):", "其他(邻接行距):", "其他(邻接行距):",
			"其他(邻接行距):", "其他(邻接行距):", "其他(邻接行距):", "其他1:", "其他2:" };

	public interface MyZhiChiZhiJianZhaoPianListener {
		void paizhaoclickFun(int position);

		void imageclickFun(Bitmap bm);
	}

	public ZhiChiZhiJianZhaoPianBaseAdapter(Context context,
			String[] imageArray, MyZhiChiZhiJianZhaoPianListener listener) {
		this.mContext = context;
		this.imageArr = imageArray;
		this.mListener = listener;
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
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_wuquwudianzhaopian, null);
		TextView textView = (TextView) view
				.findViewById(R.id.item_wuquwudianzhaopian_textView);
		Button button = (Button) view
				.findViewById(R.id.item_wuquwudianzhaopian_button);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.item_wuquwudianzhaopian_imageview);
		textView.setText(nameArr[position]);
		// An empty path means no photo yet, so the row keeps the layout's default button text and
		// an empty image view.
		if (!imageArr[position].equals("")) {
			button.setText("重拍");
			Bitmap bm = compressImageFromFile(imageArr[position]);
			imageView.setImageBitmap(bm);
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.paizhaoclickFun(position);
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Decodes the file again on each click instead of reusing the row's thumbnail, so
				// the listener receives a bitmap of its own.
				if (!imageArr[position].equals("")) {
					Bitmap bm = compressImageFromFile(imageArr[position]);
					mListener.imageclickFun(bm);
				}
			}
		});
		return view;
	}

	/**
	 * Returns null when the file cannot be opened. The stream is closed in finally even if
	 * decoding throws.
	 */
	private Bitmap compressImageFromFile(String srcPath) {
		InputStream input = null;
		try {
			input = new FileInputStream(srcPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Halving both sides and using 2-byte RGB_565 pixels cuts memory: a 4000x3000 photo
		// decodes to 2000x1500, which is 6,000,000 bytes instead of 48,000,000 at full size in
		// ARGB_8888.
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		Bitmap bmp;
		try {
			bmp = BitmapFactory.decodeStream(input, null, options);
		} finally {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bmp;
	}
}
