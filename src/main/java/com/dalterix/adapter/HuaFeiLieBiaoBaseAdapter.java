/*
 * Shows rows of four text fields and one image fetched from the server with Universal Image
 * Loader. The image path is picked from a semicolon-separated field of the row and prefixed with
 * the server base URL read at construction. Row views are recycled through a holder kept in the
 * view's tag.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalterix.other.PublicClass;

import java.util.List;

public class HuaFeiLieBiaoBaseAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<List<String>> mList;
	private ImageLoader imageLoader;
	private String fuwuqi_url;
	/**
	 * These display options are shared by every row. The zhanweitu placeholder stands in for an
	 * empty URI or a failed load, fetched images are cached on disk, and RGB_565 with in-sample
	 * integer scaling keeps decoded bitmaps small.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zhanweitu)
			.showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).
			 imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	
	public HuaFeiLieBiaoBaseAdapter(Context context, List<List<String>> list){
		mContext = context;
		mList = list;
		// getInstance returns the library's shared loader, which must be initialised before
		// displayImage is called in getView.
		this.imageLoader = ImageLoader.getInstance();
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		PublicClass pc = new PublicClass();
		fuwuqi_url = pc.DHFUWUQI;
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
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_huafeizhongzinongyaoliebiao, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_imageview);
			holder.textV1 = (TextView) convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview1);
			holder.textV5 = (TextView) convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview5);
			holder.textV6 = (TextView) convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview6);
			holder.textV7 = (TextView) convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview7);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHodler) convertView.getTag();
		}
		String zppath ="";
		// Field 4 holds semicolon-separated image paths, where "0" marks an empty slot, and the
		// first entry that is not "0" is used. For "0;a.jpg;b.jpg" zppath becomes a.jpg; if every
		// entry is "0", zppath stays empty.
		String[] ss = mList.get(position).get(4).split(";");
		for (int i = 0; i < ss.length; i++) {
			if (!ss[i].equals("0")) {
				zppath=ss[i];
				break;
			}
	
		}
				
		// The URL is the base plus "statics/" plus the path, so for a.jpg it ends in
		// statics/a.jpg. The loader sets the picture on the recycled ImageView once it loads.
		imageLoader.displayImage(fuwuqi_url+"statics/"+zppath, holder.imageView, options);
		// Fields 0 to 3 fill the four text views in order, so each row list needs at least five
		// entries counting the image field.
		holder.textV1.setText(mList.get(position).get(0));
		holder.textV5.setText(mList.get(position).get(1));
		holder.textV6.setText(mList.get(position).get(2));
		holder.textV7.setText(mList.get(position).get(3));
		return convertView;
	}
	
	
	class ViewHodler{
		ImageView imageView;
		TextView textV1,textV5,textV6,textV7;
	}
}
