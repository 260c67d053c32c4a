/*
 * Binds rows of strings to selectable views with three texts, a remote image and an optional
 * status label. A parallel Boolean list chooses each row's selected or plain border. Entries 0 to
 * 2 are texts and entry 3 is an image path that Glide loads from PublicClass.IMAGE_URL. Entry 5,
 * when present, drives the status label. The four-argument constructor lets the caller turn that
 * label off; the three-argument one leaves it on.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalterix.other.PublicClass;

import java.util.List;

public class XuanZeNongJiLieBiaoBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> mList;
    private List<Boolean> bzList;
    /**
     * Defaults to true, so with the three-argument constructor the status label shows for every
     * row with more than five entries.
     */
    private boolean unShowShangXian = true;

    private ImageLoader imageLoader;
    private String fuwuqi_url;

    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.zhanweitu)
            .showImageOnFail(R.drawable.zhanweitu).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

    public XuanZeNongJiLieBiaoBaseAdapter(Context mContext, List<List<String>> mList, List<Boolean> bzList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.bzList = bzList;
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        PublicClass publicClass = new PublicClass();
        fuwuqi_url = publicClass.DHFUWUQI;
    }

    /**
     * Same setup as the first constructor; passing false for unShowShangXian hides the status
     * label on every row.
     */
    public XuanZeNongJiLieBiaoBaseAdapter(Context mContext, List<List<String>> mList, List<Boolean> bzList, boolean unShowShangXian) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.bzList = bzList;
        this.unShowShangXian = unShowShangXian;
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
        // Holder pattern: children are looked up once per inflated view and reused through the
        // tag.
        if (arg1 == null) {
            hodler = new ViewHodler();
            arg1 = LayoutInflater.from(mContext).inflate(R.layout.item_zhaonongjiliebiaoxin, null);
            hodler.xzLinear = (LinearLayout) arg1.findViewById(R.id.item_zhaonongjiliebiaoxin_linear);
            hodler.titleText = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao1);
            hodler.zynlText = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao2);
            hodler.zyfkText = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao3);
            hodler.imageView = (ImageView) arg1.findViewById(R.id.item_zhaonongjiliebiaoimageview);
            hodler.tvStatus = (TextView) arg1.findViewById(R.id.item_zhaonongjiliebiao4);
            arg1.setTag(hodler);
        } else {
            hodler = (ViewHodler) arg1.getTag();
        }

        // The background is set in both branches on every bind, so a recycled view never keeps the
        // previous row's selection border.
        if (bzList.get(arg0)) {
            hodler.xzLinear.setBackgroundResource(R.drawable.yuanjiao_lvsebiankuang_whilte);
        } else {
            hodler.xzLinear.setBackgroundResource(R.drawable.yuanjiao_biankuang_whilte2);
        }

        hodler.titleText.setText(mList.get(arg0).get(0));
        hodler.zynlText.setText(mList.get(arg0).get(1));
        // Entry 2 gets 米 appended, so "3" shows as "3米".
        hodler.zyfkText.setText(mList.get(arg0).get(2) + "米");
        String imagePath = mList.get(arg0).get(3);
        // Glide ties the request to the ImageView, so a recycled view's earlier request is
        // replaced by this one. On failure the placeholder is shown.
        Glide.with(mContext).load(PublicClass.IMAGE_URL + imagePath).error(R.drawable.zhanweitu).into(hodler.imageView);

        // The size check guards entry 5: a row of exactly five entries hides the label instead of
        // throwing IndexOutOfBoundsException. When entry 5 exists, "0" shows 上架 in red and any
        // other value shows 下架 in grey.
        if (unShowShangXian && mList.get(arg0).size() > 5) {
            hodler.tvStatus.setVisibility(View.VISIBLE);
            if (mList.get(arg0).get(5).equals("0")) {
                hodler.tvStatus.setText("上架");
                hodler.tvStatus.setTextColor(mContext.getResources().getColor(R.color.hong_text_color));
            } else {
                hodler.tvStatus.setText("下架");
                hodler.tvStatus.setTextColor(mContext.getResources().getColor(R.color.person_grey_a));
            }
        } else {
            // Hiding the label here matters because a recycled view may have shown it for an
            // earlier row.
            hodler.tvStatus.setVisibility(View.GONE);
        }
        return arg1;
    }

    class ViewHodler {
        TextView titleText;
        TextView zynlText;
        TextView zyfkText;
        ImageView imageView;
        LinearLayout xzLinear;
        TextView tvStatus;

    }

}
