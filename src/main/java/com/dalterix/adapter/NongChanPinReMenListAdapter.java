/*
 * Renders hot farm-produce items in the same row layout as the trade list. It picks one image from
 * the imgs field and sets the name with the minimum batch, the unit price and the shop name; this
 * layout's market-time field is not set here.
 */
package com.dalterix.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.bean.NongChanPinHotBean;
import com.dalterix.other.PublicClass;

public class NongChanPinReMenListAdapter extends BaseQuickAdapter<NongChanPinHotBean, BaseViewHolder> {


    public NongChanPinReMenListAdapter() {
        super(R.layout.item_nongchanpinjiaoyi);
    }

    @Override
    protected void convert(BaseViewHolder helper, NongChanPinHotBean item) {
        ImageView imageView=helper.getView(R.id.item_huafeizhongzinongyaoliebiao_imageview);
        // Empty imgs load the placeholder. A value starting with "http" is a full URL. Anything
        // else is appended to PublicClass.IMAGE_URL, and only the first of several ";"-separated
        // paths is used, so "x.png;y.png" loads IMAGE_URL+"x.png".
        if(!TextUtils.isEmpty(item.getImgs()))
        {
            if(item.getImgs().startsWith("http"))
            {
                Glide.with(mContext).load(item.getImgs()).into(imageView);
            }else {
                if(item.getImgs().contains(";"))
                {
                    String [] arr = item.getImgs().split(";");
                    Glide.with(mContext).load(PublicClass.IMAGE_URL+arr[0]).into(imageView);
                }
                else
                {
                    Glide.with(mContext).load(PublicClass.IMAGE_URL+item.getImgs()).into(imageView);
                }
            }
        }else {
            // Loading the placeholder through Glide replaces the image left over in a reused row.
            Glide.with(mContext).load(R.drawable.zhanweitu).into(imageView);
        }
        helper.setText(R.id.item_name_qipiliang,item.getName()+" "+item.getStartBatch()+"起批");
        // Concatenating with "" turns the price into a String before it is shown.
        helper.setText(R.id.tv_danjia,""+item.getUnitPrice());
        helper.setText(R.id.tv_faburen,item.getShopName());
    }
}
