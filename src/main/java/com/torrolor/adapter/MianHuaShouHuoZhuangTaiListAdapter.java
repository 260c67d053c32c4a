/*
 * Shows each status string in one item_mianhuashouhuo_zhuangtai row; BaseQuickAdapter takes the
 * layout in the constructor and calls convert with each item's string.
 */
package com.torrolor.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;

public class MianHuaShouHuoZhuangTaiListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public MianHuaShouHuoZhuangTaiListAdapter() {
        super(R.layout.item_mianhuashouhuo_zhuangtai);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_msg = helper.getView(R.id.item_nongji_chexinxi_mianhuashouhuo);
        tv_msg.setText(item);
    }
}
