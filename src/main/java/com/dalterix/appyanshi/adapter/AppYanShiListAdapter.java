/*
 * Binds each DataDTO record to one row of item_appyanshi: the area is rounded to two decimals and
 * shown in mu, the duplicate area is derived from the area and the percentage, and the times are
 * shown as given.
 */
package com.dalterix.appyanshi.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.appyanshi.bean.AppYanShiResBean;

import java.math.BigDecimal;

public class AppYanShiListAdapter extends BaseQuickAdapter<AppYanShiResBean.DataDTO, BaseViewHolder> {
    public AppYanShiListAdapter() {
        super(R.layout.item_appyanshi);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppYanShiResBean.DataDTO item) {

        TextView item_zuoyemianji = helper.getView(R.id.item_zuoyemianji);
        TextView item_chongfumianji = helper.getView(R.id.item_chongfumianji);
        TextView item_chongfubili = helper.getView(R.id.item_chongfubili);
        TextView item_kaishishijian = helper.getView(R.id.item_kaishishijian);
        TextView item_jieshushijian = helper.getView(R.id.item_jieshushijian);

        // Half-up at scale 2, so an area of 12.345 shows "12.35亩"; with a duplicate percentage of
        // 25 the next line gives 25 × 10 / 100 = "2.50亩" for an area of 10.
        item_zuoyemianji.setText(new BigDecimal(item.getArea()).setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "亩");
        // duplicate area = duplicate percentage * area / 100
        item_chongfumianji.setText(new BigDecimal(item.getDup_area()).multiply(new BigDecimal(item.getArea())).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).toString() + "亩");
        // The percentage is shown unrounded, unlike the two areas.
        item_chongfubili.setText(item.getDup_area());
        item_kaishishijian.setText(item.getSt());
        item_jieshushijian.setText(item.getEt());
        // The edit and delete taps reach the host's child-click listener, which tells them apart
        // by view id.
        helper.addOnClickListener(R.id.item_xiugai, R.id.item_shanchu);
    }

}
