/*
 * Binds each WoDeNongJiListBean to a machinery row that shows its name, job ability, working width
 * in metres, a photo from the image server and an online or offline label. As in the farm-work
 * list, a shared isSelectDelete flag reveals a selector on each row, and the selection is kept on
 * each bean's select flag.
 */
package com.dalterix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.http.bean.WoDeNongJiListBean;
import com.dalterix.other.PublicClass;

/**
 * 我的农机列表
 */
public class WoDeNongJiListAdapter extends BaseQuickAdapter<WoDeNongJiListBean, BaseViewHolder> {


    private boolean isSelectDelete;//是否是删除状态

    public WoDeNongJiListAdapter() {
        super(R.layout.item_zhaonongjiliebiaoxin);
        isSelectDelete = false;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final WoDeNongJiListBean item) {
        ImageView xuanze = helper.getView(R.id.item_zhaonongjiliebiaoxin_xuanzeimage);
        TextView textView0 = helper.getView(R.id.item_zhaonongjiliebiao4);
        ImageView imageView1 = helper.getView(R.id.item_zhaonongjiliebiaoimageview);
        TextView textView = helper.getView(R.id.item_zhaonongjiliebiao1);
        TextView textView1 = helper.getView(R.id.item_zhaonongjiliebiao2);
        TextView textView2 = helper.getView(R.id.item_zhaonongjiliebiao3);
        textView.setText(item.getName());
        textView1.setText(item.getJobAbility());
        textView2.setText(item.getJobWidth() + "米");
        // The photo URL is PublicClass.IMAGE_URL followed by the bean's photo path; if Glide fails
        // to load it, logo_nong is shown instead.
        Glide.with(mContext).load(PublicClass.IMAGE_URL + item.getPhoto()).error(R.drawable.logo_nong).into(imageView1);
        if (isSelectDelete) {
            xuanze.setVisibility(View.VISIBLE);
            if (item.isSelect()) {
                xuanze.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
            } else {
                xuanze.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
            }
        } else {
            xuanze.setVisibility(View.GONE);
        }
        // Status "0" shows the red 已上线 label and anything else the grey 已下线 label; the status must
        // not be null, since equals is called on it.
        if (item.getStatus().equals("0")) {
            textView0.setText("已上线");
            textView0.setTextColor(mContext.getResources().getColor(R.color.hong_text_color));
        } else {
            textView0.setText("已下线");
            textView0.setTextColor(mContext.getResources().getColor(R.color.person_grey_a));
        }
        xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the flag and then notifying the row's current layout position makes
                // convert redraw only this row, with the new selector background.
                item.setSelect(!item.isSelect());
                notifyItemChanged(helper.getLayoutPosition());
            }
        });
    }

    public boolean isSelectDelete() {
        return isSelectDelete;
    }

    /**
     * Changing the flag does not redraw visible rows, so the adapter needs a refresh afterwards.
     */
    public void setSelectDelete(boolean selectDelete) {
        isSelectDelete = selectDelete;
    }
}
