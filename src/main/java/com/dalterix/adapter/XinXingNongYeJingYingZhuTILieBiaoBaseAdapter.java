/*
 * Binds rows of strings to item views that show one remote image and four texts, using the
 * Universal Image Loader singleton for the image. Each row is a List<String> read by index:
 * entries 0 to 3 fill the texts and entry 5 holds a ';'-separated list of image paths. The
 * constructor sets up the loader and the server base URL, which getView needs. Row views are
 * reused through a holder kept in the view tag.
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

public class XinXingNongYeJingYingZhuTILieBiaoBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> mList;


    private ImageLoader imageLoader;
    private String fuwuqi_url;

    /**
     * Shared by every row: the placeholder drawable shows for an empty URI or a failed load, files
     * are cached on disk, and RGB_565 with sampled scaling keeps decoded bitmaps smaller.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zhanweitu)
            .showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public XinXingNongYeJingYingZhuTILieBiaoBaseAdapter(Context mContext, List<List<String>> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.DHFUWUQI;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHodler hodler;
        // A null arg1 means no view to recycle, so the layout is inflated and its children looked
        // up once; recycled views get the holder back from the tag and skip findViewById.
        if (arg1 == null) {
            hodler = new ViewHodler();
            arg1 = LayoutInflater.from(mContext).inflate(R.layout.item_xinxingnongyejingyingzhutiliebiao, null);
            hodler.imageView = (ImageView) arg1.findViewById(R.id.item_huafeizhongzinongyaoliebiao_imageview);
            hodler.textV1 = (TextView) arg1.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview1);
            hodler.textV2 = (TextView) arg1.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview2);
            hodler.textV3 = (TextView) arg1.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview3);
            hodler.textV4 = (TextView) arg1.findViewById(R.id.item_huafeizhongzinongyaoliebiao_textview4);
            // These are set only when the view is created, so texts 2 and 3 stay visible for every
            // row the view is later reused for.
            hodler.textV2.setVisibility(View.VISIBLE);
            hodler.textV3.setVisibility(View.VISIBLE);
            arg1.setTag(hodler);
        } else {
            hodler = (ViewHodler) arg1.getTag();
        }


        /*
         * 加载图片
         */
        if (mList.get(arg0).get(5).length() != 0) {
            // The loop takes the first path that is not "0": for "0;a.jpg;b.jpg" the request goes
            // to the server URL plus "statics/a.jpg". If every entry is "0", image_url stays empty
            // and only "statics/" is appended.
            String[] imageArr = mList.get(arg0).get(5).split(";");
            String image_url = "";
            for (int i = 0; i < imageArr.length; i++) {
                if (imageArr[i].equals("0")) {
                    continue;
                }
                image_url = imageArr[i];
                break;
            }
            imageLoader.displayImage(fuwuqi_url + "statics/" + image_url, hodler.imageView, options);
        } else {
            // With no paths, any pending load on this recycled ImageView is cancelled so an
            // earlier row's image cannot arrive late, then the image is cleared and the
            // placeholder set as background.
            imageLoader.cancelDisplayTask(hodler.imageView);
            hodler.imageView.setImageDrawable(null);
            hodler.imageView.setBackgroundResource(R.drawable.zhanweitu);
        }

        // Index 5 was read above, so each row needs at least six entries.
        hodler.textV1.setText(mList.get(arg0).get(0));
        hodler.textV2.setText(mList.get(arg0).get(1));
        hodler.textV3.setText(mList.get(arg0).get(2));
        hodler.textV4.setText(mList.get(arg0).get(3));

        return arg1;
    }

    class ViewHodler {
        ImageView imageView;
        TextView textV1;
        TextView textV2;
        TextView textV3;
        TextView textV4;

    }

}
