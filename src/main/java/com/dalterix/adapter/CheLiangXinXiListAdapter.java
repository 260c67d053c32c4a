/*
 * Shows each string of a plain list as the text of one item_cheliangxinxi row, with
 * BaseQuickAdapter creating and recycling the row holders.
 */
package com.dalterix.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;

public class CheLiangXinXiListAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public CheLiangXinXiListAdapter(){
        super(R.layout.item_cheliangxinxi);
    }
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setText(item);
    }


}
