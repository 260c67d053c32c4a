/*
 * Binds TongYongCanMoHuiShouBean items to the item_teding401402rv row layout through
 * BaseQuickAdapter. Each row gets a name, a status coloured by whether it contains "正常", and a
 * value line built from the current value name, current value and alarm value. Taps on the name
 * are registered as child clicks for the owning screen to handle.
 */
package com.torrolor.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.bean.TongYongCanMoHuiShouBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;

public class TongYongCanMoHuiShouAdapter extends BaseQuickAdapter<TongYongCanMoHuiShouBean, BaseViewHolder> {
    public TongYongCanMoHuiShouAdapter(){
        super(R.layout.item_teding401402rv);
    }
    @Override
    protected void convert(BaseViewHolder helper, TongYongCanMoHuiShouBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_status = helper.getView(R.id.tv_status);
        TextView item_value = helper.getView(R.id.item_value);
        tv_name.setText(item.getName());
        tv_status.setText(item.getStatus());
        StringBuffer value = new StringBuffer();
        // The value line is built only when a value name exists and is not "未安装". For name "X",
        // value "12" and alarm "20" it reads "X:12(20)". A value of a single backslash is left
        // out, giving "X:(20)".
        if(!TextUtils.isEmpty(item.getCurrentValueName())&&!item.getCurrentValueName().equals("未安装")){
            value.append(item.getCurrentValueName()+":");
            if(!TextUtils.isEmpty(item.getCurrentValue())&&!item.getCurrentValue().equals("\\")){
                value.append(item.getCurrentValue());
            }
            if(!TextUtils.isEmpty(item.getAlarmValue())){
                value.append("("+item.getAlarmValue()+")");
            }
            item_value.setText(value);
        }else{
            // An empty value name is shown as "未安装", the same as an explicit "未安装".
            item_value.setText("未安装");
        }

        // Any status containing "正常" is shown in one colour, and every other status in the other.
        if(item.getStatus().contains("正常")) {
            tv_status.setTextColor(
                    mContext.getResources().getColor(R.color.qianlvse));
        }
        else{
            tv_status.setTextColor(
                    mContext.getResources().getColor(R.color.xinhongse));
        }
        // Lets an item-child click listener set on this adapter receive taps on the name view.
        helper.addOnClickListener(R.id.tv_name);

    }
}
