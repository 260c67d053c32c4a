/*
 * Lists product records, each made of an image and six text fields, where every mList entry holds
 * at least seven strings. Indexes 0 to 5 fill the text views in order, and index 6 is a
 * ';'-separated list of image names. Rows are recycled through a ViewHodler kept in the view's
 * tag. The image is loaded asynchronously by Universal Image Loader from the PublicClass.DHFUWUQI
 * prefix plus "statics/" plus the first name that is not "0".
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

public class ZhongZiLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<String>> mList;

    private ImageLoader imageLoader;
    /**
     * RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha. IN_SAMPLE_INT
     * downsamples by an integer factor while decoding.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zhanweitu) //设置图片Uri为空或是错误的时候显示的图片
            .showImageOnFail(R.drawable.zhanweitu)  //设置图片加载/解码过程中错误时候显示的图片
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) //适中
            .build();

    private String fuwuqi_url;


    public ZhongZiLieBiaoBaseAdapter(Context mContext, List<List<String>> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // ImageLoader.getInstance returns a process-wide instance, so this default configuration
        // applies to every user of that instance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        PublicClass publicClass =new PublicClass();
        // The prefix is read once here and joined directly to "statics/" with no separator added.
        fuwuqi_url = publicClass.DHFUWUQI;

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

        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_huafeizhongzinongyaoliebiao, null);
            viewHodler.imageView =  convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_imageview);
            viewHodler.textV1 =  convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview1);
            viewHodler.textV2 =  convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview2);
            viewHodler.textV3 =  convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview3);
            viewHodler.textV4 =  convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview5);
            viewHodler.textV5 =  convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview6);
            viewHodler.textV6 =  convertView.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview7);

            // These two views are made visible only when the row is first inflated. No code hides
            // them, so recycled rows keep them visible.
            viewHodler.textV2.setVisibility(View.VISIBLE);
            viewHodler.textV3.setVisibility(View.VISIBLE);

            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // The first entry that is not "0" is used: "0;a.jpg;b.jpg" gives "a.jpg". If all entries
        // are "0", image_name stays "" and the URL ends in "statics/". An empty field splits into
        // one "" entry, which is taken as the name.
        String[] image_array = mList.get(position).get(6).split(";");

        String image_name = "";
        for (int i=0;i<image_array.length;i++) {
            if (!image_array[i].equals("0")){
                image_name =image_array[i];
                break;
            }
        }

        // Failed loads and empty URIs show the zhanweitu drawable set in options.
        imageLoader.displayImage(fuwuqi_url+"statics/"+image_name,viewHodler.imageView,options);

        // Fields 0 to 5 map to textV1 through textV6, and textV4 to textV6 are bound to the
        // layout's textview5 to textview7 ids.
        viewHodler.textV1.setText(mList.get(position).get(0));
        viewHodler.textV2.setText(mList.get(position).get(1));
        viewHodler.textV3.setText(mList.get(position).get(2));
        viewHodler.textV4.setText(mList.get(position).get(3));
        viewHodler.textV5.setText(mList.get(position).get(4));
        viewHodler.textV6.setText(mList.get(position).get(5));


        return convertView;
    }

    /**
     * Caches the image view and six text views found at first inflation so bound rows skip
     * findViewById.
     */
    class ViewHodler {
        ImageView imageView;
        TextView textV1;
        TextView textV2;
        TextView textV3;
        TextView textV4;
        TextView textV5;
        TextView textV6;
    }
}
