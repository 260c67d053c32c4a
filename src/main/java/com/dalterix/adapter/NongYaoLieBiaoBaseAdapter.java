/*
 * Fills each list row with an image and seven text fields, taken from one inner list of strings
 * per item. Each inner list holds text at indices 0 to 6 and, at index 7, semicolon-separated
 * image names. getView picks the first name that is not "0" and loads it from the server's
 * statics/ path through the shared Universal Image Loader instance. Row views are recycled through
 * a ViewHodler stored as the view's tag, so the id lookups happen once per inflated row.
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

public class NongYaoLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<String>> mList;
    private ImageLoader imageLoader;
    /**
     * Shows the zhanweitu drawable when the URI is empty or loading fails. Downloads are cached on
     * disk, and bitmaps are decoded in RGB_565 with an integer sample size to keep memory per
     * bitmap low.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zhanweitu)
            .showImageOnFail(R.drawable.zhanweitu)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
    /**
     * Base server URL read from PublicClass.DHFUWUQI; getView appends "statics/" and the chosen
     * image name to it.
     */
    private String fuwuqi_url;

    public NongYaoLieBiaoBaseAdapter(Context context, List<List<String>> list) {
        this.mContext = context;
        this.mList = list;
        // ImageLoader.getInstance returns a process-wide singleton, so init here configures the
        // same instance used by any other adapter that calls getInstance.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        PublicClass publicC = new PublicClass();
        fuwuqi_url = publicC.DHFUWUQI;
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
        // The position doubles as the id, so ids follow the row's place in the list, not its
        // content.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        // A new row inflates the layout and caches its views in a ViewHodler. A recycled row takes
        // the holder back from its tag.
        if (convertView == null) {
            viewHodler = new ViewHodler();
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_huafeizhongzinongyaoliebiao, null);
            viewHodler.imageView = (ImageView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_imageview);
            viewHodler.textV1 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview1);
            viewHodler.textV2 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview2);
            viewHodler.textV3 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview3);
            viewHodler.textV4 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview4);
            viewHodler.textV5 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview5);
            viewHodler.textV6 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview6);
            viewHodler.textV7 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview7);
            // These three text views are made visible here; SiLiaoLieBiaoBaseAdapter inflates the
            // same layout without touching them.
            viewHodler.textV2.setVisibility(View.VISIBLE);
            viewHodler.textV3.setVisibility(View.VISIBLE);
            viewHodler.textV4.setVisibility(View.VISIBLE);
            inflate.setTag(viewHodler);
            convertView = inflate;
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }


        //图片路径显示
        String[] imageName = mList.get(position).get(7).split(";");

        String imageN = "";
        for (int i = 0; i < imageName.length; i++) {
            if (!imageName[i].equals("0")) {
                imageN = imageName[i];
                break;
            }
        }

        // Called on every bind, recycled rows included, so the image view is always asked for the
        // current row's URL.
        imageLoader.displayImage(fuwuqi_url + "statics/" + imageN, viewHodler.imageView, options);


        // Indices 0 to 6 map in order to textV1 to textV7. Together with index 7 above, every
        // inner list needs at least eight entries, or get throws IndexOutOfBoundsException.
        viewHodler.textV1.setText(mList.get(position).get(0));
        viewHodler.textV2.setText(mList.get(position).get(1));
        viewHodler.textV3.setText(mList.get(position).get(2));
        viewHodler.textV4.setText(mList.get(position).get(3));
        viewHodler.textV5.setText(mList.get(position).get(4));
        viewHodler.textV6.setText(mList.get(position).get(5));
        viewHodler.textV7.setText(mList.get(position).get(6));


        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so later binds skip findViewById.
     */
    class ViewHodler {
        ImageView imageView;
        TextView textV1;
        TextView textV2;
        TextView textV3;
        TextView textV4;
        TextView textV5;
        TextView textV6;
        TextView textV7;
    }

}
