/*
 * Fills each row of the layout NongYaoLieBiaoBaseAdapter also uses with an image and four text
 * fields, taken from one inner list of strings per item. Indices 0 to 3 go to the first, fifth,
 * sixth and seventh text views. Index 4 holds semicolon-separated image names, and the first one
 * not equal to "0" is loaded from the server's statics/ path. Rows are recycled through a tagged
 * ViewHodler.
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

public class SiLiaoLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<String>> mList;
    private ImageLoader imageLoader;
    /**
     * Shows a placeholder on an empty URI or a failed load, caches on disk, and decodes in RGB_565
     * with integer sampling, with the same settings as NongYaoLieBiaoBaseAdapter.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.zhanweitu)
            .showImageOnFail(R.drawable.zhanweitu)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();
    /**
     * Base server URL from PublicClass.DHFUWUQI, to which getView appends "statics/" and the image
     * name.
     */
    private String fuwuqi_url;

    public SiLiaoLieBiaoBaseAdapter(Context context, List<List<String>> list) {
        this.mContext = context;
        this.mList = list;
        // The same process-wide ImageLoader singleton that other adapters obtain through
        // getInstance.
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
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            // Only textview1, 5, 6 and 7 are looked up. textview2 to textview4 in this layout stay
            // as the layout defines them.
            viewHodler = new ViewHodler();
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_huafeizhongzinongyaoliebiao, null);
            viewHodler.imageView = (ImageView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_imageview);
            viewHodler.textV1 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview1);
            viewHodler.textV5 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview5);
            viewHodler.textV6 = (TextView) inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview6);
            viewHodler.textV7=(TextView)inflate.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview7);
            inflate.setTag(viewHodler);
            convertView = inflate;
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }


        //图片路径显示
        String[] imageName = mList.get(position).get(4).split(";");

        String imageN = "";
        for (int i = 0; i < imageName.length; i++) {
            if (!imageName[i].equals("0")) {
                imageN = imageName[i];
                break;
            }
        }

        imageLoader.displayImage(fuwuqi_url + "statics/" + imageN, viewHodler.imageView, options);


        // Index 4 is read above, so each inner list needs at least five entries.
        viewHodler.textV1.setText(mList.get(position).get(0));
        viewHodler.textV5.setText(mList.get(position).get(1));
        viewHodler.textV6.setText(mList.get(position).get(2));
        viewHodler.textV7.setText(mList.get(position).get(3));


        return convertView;
    }

    /**
     * Holds only the views this adapter binds.
     */
    class ViewHodler {
        ImageView imageView;
        TextView textV1;
        TextView textV5;
        TextView textV6;
        TextView textV7;
    }

}
