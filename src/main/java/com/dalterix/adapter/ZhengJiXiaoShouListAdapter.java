/*
 * Binds machine-sale entries through BaseQuickAdapter, which calls convert once for each
 * ZhengJiXiaoShouListBean with a holder for item_zhengjixiaoshouliebiaoxin. convert loads the
 * photo with Glide from IMAGE_URL plus the bean's photo path. It then fills the name, price,
 * subsidy, factory and location text views.
 */
package com.dalterix.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.bean.ZhengJiXiaoShouListBean;
import com.dalterix.other.PublicClass;

/**
 * 说明:整机销售按了那个listview的控件的adapter
 */
public class ZhengJiXiaoShouListAdapter extends BaseQuickAdapter<ZhengJiXiaoShouListBean,BaseViewHolder> {
    public ZhengJiXiaoShouListAdapter() {
        super(R.layout.item_zhengjixiaoshouliebiaoxin);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhengJiXiaoShouListBean zhengJiXiaoShouListBean) {
        ImageView iv_image = helper.getView(R.id.iv_image);
        Glide.with(mContext).load(PublicClass.IMAGE_URL+zhengJiXiaoShouListBean.getPhotos()).into(iv_image);
        // Brand, model and implement name are joined with no separator, and a null part appears as
        // the text "null".
        helper.setText(R.id.item_zhaonongjiliebiao1,zhengJiXiaoShouListBean.getBrand()+zhengJiXiaoShouListBean.getModel()+zhengJiXiaoShouListBean.getImplementName());
        // Price is shown with the 万 unit and subsidy with 元, so a price of 12 displays as
        // "报价：12万".
        helper.setText(R.id.tv_baojia, "报价："+zhengJiXiaoShouListBean.getPrice()+"万");
        helper.setText(R.id.tv_butie, "补贴："+zhengJiXiaoShouListBean.getSubsidy()+"元");
        helper.setText(R.id.tv_xiaoshougongsi, zhengJiXiaoShouListBean.getFactory());
        helper.setText(R.id.tv_weizhixinxi, zhengJiXiaoShouListBean.getLocation());
    }
}
