/*
 * Fills a table of regions with planned and finished areas and a completion rate, where position 0
 * is a header row drawn from fixed labels and every later row comes from one bean.
 */
package com.dalterix.adapter;

import android.widget.TextView;

import com.bean.JiHuaRenWuXiangQingBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class JiHuaRenWuXiangQingFenPeiAdapter extends BaseQuickAdapter<JiHuaRenWuXiangQingBean, BaseViewHolder> {

    public JiHuaRenWuXiangQingFenPeiAdapter() {
        super(R.layout.item_jihuarenwu_xiangqing_fenpei);
    }

    @Override
    protected void convert(BaseViewHolder helper, JiHuaRenWuXiangQingBean item) {
        TextView tv_diqu = helper.getView(R.id.tv_diqu);
        TextView tv_fenpei_mianji = helper.getView(R.id.tv_fenpei_mianji);
        TextView tv_wancheng_mianji = helper.getView(R.id.tv_wancheng_mianji);
        TextView tv_wanchenglv = helper.getView(R.id.tv_wanchenglv);

        // The header row never reads its bean, so the blank bean added by setNewData only has to
        // fill that slot.
        if (helper.getLayoutPosition() == 0) {
            tv_diqu.setText("地区");
            tv_fenpei_mianji.setText("计划任务（亩）");
            tv_wancheng_mianji.setText("已完成（亩）");
            tv_wanchenglv.setText("完成率");
        } else {
            // A son value of 5 makes the first column show getCphm instead of getArea.
            if (item.getSon() == 5) {
                tv_diqu.setText(item.getCphm());
            } else {
                tv_diqu.setText(item.getArea());
            }
            tv_fenpei_mianji.setText(item.getPlan_area());
            tv_wancheng_mianji.setText(item.getFinish_area());
            try {
                BigDecimal bigDecimal1 = new BigDecimal(item.getPlan_area());
                BigDecimal bigDecimal2 = new BigDecimal(item.getFinish_area());
                // Same rate as the task list: finished over planned, two decimals, half up, times
                // 100, so 30 of 40 shows "75.00%"; a zero, null or unparseable area leaves the
                // rate blank.
                BigDecimal p = bigDecimal2.divide(bigDecimal1, 2, RoundingMode.HALF_UP);
                BigDecimal multiply = p.multiply(new BigDecimal(100));
                tv_wanchenglv.setText(multiply.toString() + "%");
            } catch (Exception e) {
                tv_wanchenglv.setText("");
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setNewData(List<JiHuaRenWuXiangQingBean> data) {
        super.setNewData(data);
        JiHuaRenWuXiangQingBean demo = new JiHuaRenWuXiangQingBean();
        data.add(0, demo);
    }

}
