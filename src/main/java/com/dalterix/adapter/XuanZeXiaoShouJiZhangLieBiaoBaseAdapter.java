/*
 * Lists items that can be selected and given a count with minus and plus controls. Each row reads
 * texts from entries 0 and 1 and a ';'-separated image list from entry 2. bzList picks the
 * selected or unselected circle and numList supplies the count shown. The adapter never changes
 * counts itself: taps call the listener with the row position, and new numList values appear on
 * the next getView.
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

import java.util.ArrayList;
import java.util.List;

public class XuanZeXiaoShouJiZhangLieBiaoBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> mList;
    private List<Boolean> bzList;
    /**
     * The constructor replaces this empty list with the caller's, which needs one entry per row.
     */
    private List<Integer> numList = new ArrayList<Integer>();//存放每件商品的数量
    private MyDianPuXiaoShouJiZhangListener mListener;

    private ImageLoader imageLoader;
    private String fuwuqi_url;

    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zhanweitu)
            .showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public XuanZeXiaoShouJiZhangLieBiaoBaseAdapter(Context mContext, List<List<String>> mList,
                                                   List<Boolean> bzList, List<Integer> numList,
                                                   MyDianPuXiaoShouJiZhangListener mListener) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.bzList = bzList;
        this.numList = numList;
        this.mListener = mListener;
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

    /**
     * position is final so the click listeners created below can capture it.
     */
    @Override
    public View getView(final int position, View arg1, ViewGroup arg2) {
        ViewHodler hodler;
        if (arg1 == null) {
            hodler = new ViewHodler();
            arg1 = LayoutInflater.from(mContext).inflate(R.layout.item_xiaoshoujizhangliebiaoxin, null);
            hodler.xzimage = (ImageView) arg1.findViewById(R.id.item_zhaonongjiliebiaoxin_xuanzeimage);
            hodler.titleText = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao1);
            hodler.zynlText = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao2);
            hodler.jianText = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao_jian);
            hodler.gsText = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao_geshu);
            hodler.jiaText = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao_jia);
            hodler.imageView = (ImageView) arg1.findViewById(R.id.item_zhaonongjiliebiaoimageview);

            arg1.setTag(hodler);
        } else {
            hodler = (ViewHodler) arg1.getTag();
        }

        if (bzList.get(position)) {
            hodler.xzimage.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
        } else {
            hodler.xzimage.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
        }

        hodler.titleText.setText(mList.get(position).get(0));
        hodler.zynlText.setText(mList.get(position).get(1));
        // Prefixing "" turns the Integer into text; passing an int straight to setText would be
        // taken as a string resource id.
        hodler.gsText.setText("" + numList.get(position));

        // 取第一张不为"0"的图片
        String imagePath = "";
        String[] imagesStr = mList.get(position).get(2).split(";");
        for (int i = 0; i < imagesStr.length; i++) {
            if (!imagesStr[i].equals("0")) {
                imagePath = imagesStr[i];
                break;
            }
        }
        // The ImageView's own tag holds the last path requested for it, so rebinding with the same
        // path skips a new load. For example, a view tagged "a.jpg" that gets "a.jpg" again does
        // nothing. This tag is separate from the holder tag on arg1.
        if(!imagePath.equals(hodler.imageView.getTag())){
            imageLoader.displayImage(fuwuqi_url + "statics/" + imagePath, hodler.imageView, options);
            hodler.imageView.setTag(imagePath);
        }

        // New listeners replace those left from the view's previous row on every bind, so a tap
        // always reports the position currently shown.
        hodler.jianText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.jianshujia(position);
            }
        });
        hodler.jiaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.jiashujia(position);
            }
        });

        return arg1;
    }

    class ViewHodler {
        TextView titleText;
        TextView zynlText;
        TextView gsText;
        ImageView imageView;
        ImageView xzimage;
        TextView jianText;
        TextView jiaText;
    }

    /**
     * Callback for the minus and plus controls. Each method gets the row position, which indexes
     * mList, bzList and numList alike.
     */
    public interface MyDianPuXiaoShouJiZhangListener {
        public void jianshujia(int position);

        public void jiashujia(int position);
    }

}
