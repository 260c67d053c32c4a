/*
 * Binds NongJiDaJiangTangBean items into item_nongjidajiangtang rows through BaseQuickAdapter,
 * which inflates and recycles the row views and calls convert for each item it shows.
 */
package com.dalterix.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.http.bean.NongJiDaJiangTangBean;

/**
 * 农机大讲堂Adapter
 * */
public class NongJiDaJiangTangListAdapter extends BaseQuickAdapter<NongJiDaJiangTangBean, BaseViewHolder> {

    public NongJiDaJiangTangListAdapter() {
        super(R.layout.item_nongjidajiangtang);
    }
    /**
     * Copies the title, creation time and author straight from the bean, with no formatting, so
     * the time shows exactly as the bean holds it.
     */
    @Override
    protected void convert(BaseViewHolder holder, NongJiDaJiangTangBean item) {
        TextView itemTitle = holder.getView(R.id.item_title);
        TextView itemTime = holder.getView(R.id.item_time);
        TextView itemName = holder.getView(R.id.item_name);

        itemTitle.setText(item.getTitle());
        itemTime.setText(item.getCreateTime());
        itemName.setText(item.getAuthor());
    }
}
