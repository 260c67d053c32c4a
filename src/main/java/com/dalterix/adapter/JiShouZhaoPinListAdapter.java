/*
 * Binds job-listing beans to rows through BaseQuickAdapter, which inflates the given layout and
 * calls convert once for each item.
 */
package com.dalterix.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.bean.JiShouZhaoPinListBean;

public class JiShouZhaoPinListAdapter extends BaseQuickAdapter<JiShouZhaoPinListBean,BaseViewHolder> {
    public JiShouZhaoPinListAdapter() {
        super(R.layout.item_jishouzhaopinliebiaoxin);
    }

    @Override
    protected void convert(BaseViewHolder helper, JiShouZhaoPinListBean item) {
        helper.setText(R.id.item_zhaonongjiliebiao1,"准驾机型 "+item.getModelName());
        // Salary text containing "面议" is shown unchanged. Any other value gets "元" appended, so
        // "5000" shows as "5000元".
        if (item.getSalary().contains("面议")){
            helper.setText(R.id.tv_xinzidaiyu,item.getSalary());
        }else {
            helper.setText(R.id.tv_xinzidaiyu,item.getSalary()+"元");
        }
        helper.setText(R.id.item_zhaonongjiliebiao2,item.getYearsName());
        helper.setText(R.id.item_zhaonongjiliebiao3,item.getLocation());

    }
}
