/*
 * Renders farm-produce trade listings. It picks a single image from the photos field, then fills
 * in the name with the minimum batch, the time to market, the unit price and the shop name.
 */
package com.dalterix.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.bean.NongChanPinListBean;
import com.dalterix.other.PublicClass;

public class NongChanPinJiaoYiListAdapter extends BaseQuickAdapter<NongChanPinListBean, BaseViewHolder> {


    public NongChanPinJiaoYiListAdapter() {
        super(R.layout.item_nongchanpinjiaoyi);
    }

    @Override
    protected void convert(BaseViewHolder helper, NongChanPinListBean item) {
        ImageView imageView=helper.getView(R.id.item_huafeizhongzinongyaoliebiao_imageview);
        // Empty photos load the placeholder drawable. A value starting with "http" is loaded as a
        // full URL. Any other value is a path relative to PublicClass.IMAGE_URL, and when it holds
        // several ";"-separated paths only the first is used, so "a.jpg;b.jpg" loads
        // IMAGE_URL+"a.jpg".
        if(!TextUtils.isEmpty(item.getPhotos()))
        {
            if(item.getPhotos().startsWith("http"))
            {
                Glide.with(mContext).load(item.getPhotos()).into(imageView);
            }else {
                if(item.getPhotos().contains(";"))
                {
                    String [] arr = item.getPhotos().split(";");
                    Glide.with(mContext).load(PublicClass.IMAGE_URL+arr[0]).into(imageView);
                }
                else
                {
                    Glide.with(mContext).load(PublicClass.IMAGE_URL+item.getPhotos()).into(imageView);
                }
            }
        }else {
            // The placeholder also goes through Glide, so it replaces whatever a reused row was
            // showing.
            Glide.with(mContext).load(R.drawable.zhanweitu).into(imageView);
        }
        helper.setText(R.id.item_name_qipiliang,item.getName()+" "+item.getStartBatch()+"起批");
        helper.setText(R.id.tv_shangshishijian,"上市时间："+item.getTimeToMark());
        // Prefixing "" turns the price into a String, so setText shows it as text.
        helper.setText(R.id.tv_danjia,""+item.getUnitPrice());
        helper.setText(R.id.tv_faburen,item.getShopName());
    }
}
