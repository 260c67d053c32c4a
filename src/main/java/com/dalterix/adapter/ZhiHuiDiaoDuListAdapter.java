/*
 * Binds each ZhiHuiDiaoDuBean to one item_zhihuidiaodu row, showing its area name, creation time
 * and content as plain text. BaseQuickAdapter supplies the holder and calls convert for each row.
 */
package com.dalterix.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.http.bean.ZhiHuiDiaoDuBean;

public class ZhiHuiDiaoDuListAdapter extends BaseQuickAdapter<ZhiHuiDiaoDuBean,BaseViewHolder> {
    public ZhiHuiDiaoDuListAdapter( ) {
        super(R.layout.item_zhihuidiaodu);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZhiHuiDiaoDuBean item) {

        TextView item_area_view = helper.getView(R.id.item_area);
        TextView item_time_view = helper.getView(R.id.item_time);
        TextView item_content_view = helper.getView(R.id.item_content);

        item_area_view.setText(item.getArea_name());
        // create_time is shown exactly as received, with no parsing or date formatting.
        item_time_view.setText(item.getCreate_time());
        item_content_view.setText(item.getContent());

    }
}
