/*
 * Shows the lines of a sales-ledger detail, each row being a list of strings read by index:
 * entries 0 and 1 fill two text fields, entry 2 holds semicolon-separated image paths, and entry 3
 * is a quantity shown after an "x". The first usable image path is loaded through the Universal
 * Image Loader singleton, using the server base taken from PublicClass.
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

public class XiaoShouTaiZhangXiangQingBaseAdapter extends BaseAdapter {

    private List<List<String>> mList;
    private Context mContext;
    /**
     * The shared ImageLoader instance, which the constructor initialises with the library's
     * default configuration before any row is bound.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(com.example.dalterix.R.drawable.zhanweitu)
            .showImageOnFail(com.example.dalterix.R.drawable.zhanweitu) // 加载失败图片
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565) // 设置为RGB565比起ARGB
            // 8888能够减少一半的内存
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片缩放方式
            .build();
    /**
     * Server base address copied from PublicClass.DHFUWUQI at construction; each image URL is this
     * base, then "statics/", then a path.
     */
    private String fuwuqi_url;

    public XiaoShouTaiZhangXiangQingBaseAdapter(Context context, List<List<String>> list) {
        mList = list;
        mContext = context;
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
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(mContext).inflate(com.example.dalterix.R.layout.item_xiaoshoutaizhangxiangqingxin, null);
        TextView textView = (TextView) convertView.findViewById(com.example.dalterix.R.id.item_zhaonongjiliebiao1);
        TextView textView1 = (TextView) convertView.findViewById(com.example.dalterix.R.id.item_zhaonongjiliebiao2);
        TextView textView2 = (TextView) convertView.findViewById(com.example.dalterix.R.id.item_zhaonongjiliebiao_geshu);
        textView.setText(mList.get(position).get(0));
        textView1.setText(mList.get(position).get(1));
        // Entry 3 is the count, so "2" displays as "x2"; every row list must have at least four
        // entries.
        textView2.setText("x" + mList.get(position).get(3));
        ImageView imageView = (ImageView) convertView.findViewById(com.example.dalterix.R.id.item_zhaonongjiliebiaoimageview);
        String url = "";
        String tempStr = mList.get(position).get(2);
        // Picks the first path that is not "0", so "0;a.jpg;b.jpg" yields "a.jpg"; if every entry
        // is "0", the loop leaves url empty.
        String uriStrs[] = tempStr.split(";");
        for (int i = 0; i < uriStrs.length; i++) {
            if (!uriStrs[i].equals("0")) {
                url = uriStrs[i];
                break;
            }
        }
        imageLoader.displayImage(fuwuqi_url + "statics/" + url, imageView, options);
        return convertView;
    }

}
