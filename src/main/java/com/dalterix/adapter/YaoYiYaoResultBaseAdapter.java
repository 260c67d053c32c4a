/*
 * Shows result rows followed by one paging footer. Every position except the last is a result with
 * name, phone, type and address. The last entry of dataList is a marker whose first value sets the
 * footer text. The caller must append that marker after the results, and a list holding only the
 * marker shows just the footer.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class YaoYiYaoResultBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> dataList;


    public YaoYiYaoResultBaseAdapter(Context mContext, List<List<String>> dataList) {
        super();
        this.mContext = mContext;
        this.dataList = dataList;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dataList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {

        // 最后一项为分页加载提示
        if (arg0 != dataList.size() - 1) {
            arg1 = LayoutInflater.from(mContext).inflate(R.layout.item_yaoyiyaoresult, null);
            TextView textView1 = (TextView) arg1.findViewById(R.id.item_yaoyiyaoresult_nameandjuli);
            TextView textView2 = (TextView) arg1.findViewById(R.id.item_yaoyiyaoresult_type);
            TextView textView3 = (TextView) arg1.findViewById(R.id.item_yaoyiyaoresult_dianhua);
            TextView textView4 = (TextView) arg1.findViewById(R.id.item_yaoyiyaoresult_adddress);
            textView1.setText(dataList.get(arg0).get(0));
            // Entry 2 is shown as the type and entry 1 as the phone, so their order in the row
            // differs from the order on screen.
            textView2.setText("类型:" + dataList.get(arg0).get(2));
            textView3.setText("电话:" + dataList.get(arg0).get(1));
            textView4.setText("地址:" + dataList.get(arg0).get(3));
        } else {
            arg1 = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
            TextView textView2 = (TextView) arg1.findViewById(R.id.item_fenyejiazai_text);
            // "有" shows the load-more prompt; any other value shows the all-loaded text.
            if (dataList.get(arg0).get(0).equals("有")) {
                textView2.setText("点击加载更多");
            } else {
                textView2.setText("全部加载完成");
            }
        }

        return arg1;
    }

}
