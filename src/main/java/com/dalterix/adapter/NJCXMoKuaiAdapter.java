/*
 * Shows module tiles, each with an image loaded by Glide from the bean's image value and its name
 * as the title, using the mContext inherited from BaseQuickAdapter.
 */
package com.dalterix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bean.NJCXMoKuaiBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;

public class NJCXMoKuaiAdapter extends BaseQuickAdapter<NJCXMoKuaiBean, BaseViewHolder> {

    public NJCXMoKuaiAdapter( ) {
        super(R.layout.item_njcx_mokuai);
    }

    @Override
    protected void convert(BaseViewHolder helper, NJCXMoKuaiBean item) {
        ImageView imageView=helper.getView(R.id.iv_image);
        TextView textView=helper.getView(R.id.tv_biaoti);
        // Glide loads asynchronously into the reused ImageView, replacing the image from the row
        // it showed before.
        Glide.with(mContext).load(item.getImage()).into(imageView);
        textView.setText(item.getName());
    }
}
