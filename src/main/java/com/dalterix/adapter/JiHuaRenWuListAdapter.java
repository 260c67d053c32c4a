/*
 * Binds each planned-task bean to a list row showing its title, its date range, a status found by
 * comparing today with the start and end dates, and a completion percentage shown both as text and
 * on a progress bar.
 */
package com.dalterix.adapter;

import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bean.JiHuaRenWuListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.util.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class JiHuaRenWuListAdapter extends BaseQuickAdapter<JiHuaRenWuListBean, BaseViewHolder> {

    /**
     * These fields are read once, when the adapter is created, so "today" in convert stays that
     * day for the adapter's whole life; the month gets 1 added because Calendar months count from
     * 0.
     */
    private Calendar cal = Calendar.getInstance();
    private int mYear = cal.get(Calendar.YEAR);
    private int mMonth = cal.get(Calendar.MONTH) + 1;
    private int mDay = cal.get(Calendar.DAY_OF_MONTH);

    public JiHuaRenWuListAdapter() {
        super(R.layout.item_jihuarenwu_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, JiHuaRenWuListBean item) {
        TextView tv_renwu_name = helper.getView(R.id.tv_renwu_name);
        TextView tv_renwu_status = helper.getView(R.id.tv_renwu_status);
        TextView tv_renwu_date = helper.getView(R.id.tv_renwu_date);
        TextView tv_renwu_jindu = helper.getView(R.id.tv_renwu_jindu);
        ProgressBar progressBar = helper.getView(R.id.progressBar);

        // The bar starts at 75. The animated overload only exists from API 24 (N). If the area
        // calculation below throws, the bar is reset to 0 and the percentage text is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(75, true);
        } else {
            progressBar.setProgress(75);
        }

        tv_renwu_name.setText(item.getTitle());

        // The end date is taken at its last second and the start at its first, while today is
        // taken one second past midnight, so both the first and the last day of the range fall
        // strictly inside it and show as in progress.
        long dateTimeStamp1 = DateUtils.date2TimeStamp(item.getEnd_date() + " 23:59:59", "yyyy-MM-dd HH:mm:ss");
        long dateTimeStamp2 = DateUtils.date2TimeStamp(item.getStart_date() + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
        long dateTimeStamp3 = DateUtils.date2TimeStamp(mYear + "-" + mMonth + "-" + mDay + " 00:00:01", "yyyy-MM-dd HH:mm:ss");
        long diff1 = dateTimeStamp3 - dateTimeStamp2;
        long diff2 = dateTimeStamp1 - dateTimeStamp3;
        String statusStr = "";
        if (diff1 > 0 && diff2 > 0) {
            tv_renwu_status.setTextColor(mContext.getResources().getColor(R.color.green_text));
            statusStr = "进行中";
        } else if (diff1 < 0) {
            tv_renwu_status.setTextColor(mContext.getResources().getColor(R.color.tabbar_huisexin));
            statusStr = "未开始";
        } else if ((dateTimeStamp3 - dateTimeStamp1) > 0) {
            tv_renwu_status.setTextColor(mContext.getResources().getColor(R.color.person_red));
            statusStr = "已过期";
        }
        tv_renwu_status.setText(statusStr);

        tv_renwu_date.setText(item.getStart_date() + " 至 " + item.getEnd_date());

        try {
            BigDecimal bigDecimal1 = new BigDecimal(item.getPlan_area());
            BigDecimal bigDecimal2 = new BigDecimal(item.getFinish_area());
            // Completion is finished divided by planned, rounded half up to two places, then
            // multiplied by 100: planned 40 and finished 30 give 0.75, shown as "75.00%" with the
            // bar at 75. A planned area of zero, or an area string that is null or not a number,
            // throws and lands in the catch.
            BigDecimal p = bigDecimal2.divide(bigDecimal1, 2, RoundingMode.HALF_UP);
            BigDecimal multiply = p.multiply(new BigDecimal(100));
            tv_renwu_jindu.setText(multiply.toString() + "%");
            progressBar.setProgress(multiply.intValue());
        } catch (Exception e) {
            e.printStackTrace();
            tv_renwu_jindu.setText("");
            progressBar.setProgress(0);
        }
    }

}
