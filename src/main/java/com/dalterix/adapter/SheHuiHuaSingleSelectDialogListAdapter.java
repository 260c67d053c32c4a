/*
 * Renders SheHuiHuaSelectListBean items through BaseQuickAdapter, showing each item's name and a
 * marker image only on items whose isSelect is true.
 */
package com.dalterix.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.bean.SheHuiHuaSelectListBean;

public class SheHuiHuaSingleSelectDialogListAdapter extends BaseQuickAdapter<SheHuiHuaSelectListBean, BaseViewHolder> {

    public SheHuiHuaSingleSelectDialogListAdapter() {
        // The superclass inflates this layout for every row and calls convert to bind it.
        super(R.layout.item_fabuzuoyexuqiuxuanzeliebiao);
    }

    @Override
    protected void convert(BaseViewHolder helper, SheHuiHuaSelectListBean item) {
        helper.setText(R.id.item_text, item.getName());
        ImageView item_image = (ImageView) helper.getView(R.id.item_image);
        // GONE removes the marker's space from unselected rows, instead of leaving a blank gap.
        if (item.isSelect()) {
            item_image.setVisibility(View.VISIBLE);
        } else {
            item_image.setVisibility(View.GONE);
        }
    }
}
