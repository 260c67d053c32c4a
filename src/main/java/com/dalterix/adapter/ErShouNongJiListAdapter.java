/*
 * Binds used-machinery listing beans into rows with BaseQuickAdapter: a remote photo, a title, a
 * price, a purchase date and a location. The layout is given once to the superclass, and convert
 * fills one row per item.
 */
package com.dalterix.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.bean.ErShouNongJiListBean;
import com.dalterix.other.PublicClass;

public class ErShouNongJiListAdapter extends BaseQuickAdapter<ErShouNongJiListBean, BaseViewHolder> {

    public ErShouNongJiListAdapter() {
        super(R.layout.item_ershounongjiliebiaoxin);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ErShouNongJiListBean item) {
        ImageView iv_image = baseViewHolder.getView(R.id.iv_image);
        // The photo URL is PublicClass.IMAGE_URL followed directly by the bean's photo path; Glide
        // loads it into the view.
        Glide.with(mContext).load(PublicClass.IMAGE_URL + item.getPhotos()).into(iv_image);
        // Brand, model and implement name are joined with no separator between them.
        baseViewHolder.setText(R.id.item_zhaonongjiliebiao1,item.getBrand()+item.getModel()+item.getImplementName());
        baseViewHolder.setText(R.id.tv_jiage,"报价："+item.getPrice()+"元");
        // An empty or null purchase date shows a placeholder text instead.
        if (TextUtils.isEmpty(item.getBuyDate())) {
            baseViewHolder.setText(R.id.item_zhaonongjiliebiao2,"暂无");
        } else {
            // A value containing a space keeps only the text before the first space, so a trailing
            // time part is dropped.
            if (item.getBuyDate().contains(" ")) {
                baseViewHolder.setText(R.id.item_zhaonongjiliebiao2, item.getBuyDate().split(" ")[0]);
            } else {
                baseViewHolder.setText(R.id.item_zhaonongjiliebiao2, item.getBuyDate());
            }
        }
        baseViewHolder.setText(R.id.item_zhaonongjiliebiao3,item.getLocation());
    }
}
