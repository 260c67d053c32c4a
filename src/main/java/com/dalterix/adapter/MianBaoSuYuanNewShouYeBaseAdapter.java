/*
 * Binds three-column string rows to an AdapterView, with the last position used as a paging
 * footer. The adapter keeps the caller's list rather than a copy, so changes to it show after the
 * caller notifies the adapter. The footer row's first element signals with "有" that another page
 * can be loaded.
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

public class MianBaoSuYuanNewShouYeBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> dataList;

    public MianBaoSuYuanNewShouYeBaseAdapter(Context mContext, List<List<String>> dataList) {
        this.mContext = mContext;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Index size()-1 is the footer; with three rows, positions 0 and 1 are data and position 2
        // is the footer.
        if (i != (dataList.size() - 1)) {
            view= LayoutInflater.from(mContext).inflate(R.layout.item_mianbaosuyuanshouyenew,null);
            TextView Text1=view.findViewById(R.id.item_mianbaosuyuanshouyenew_text1);
            TextView Text2=view.findViewById(R.id.item_mianbaosuyuanshouyenew_text2);
            TextView Text3=view.findViewById(R.id.item_mianbaosuyuanshouyenew_text3);
            // Each data row must hold at least three elements, shown in list order with no label
            // prefixes.
            Text1.setText(dataList.get(i).get(0));
            Text2.setText(dataList.get(i).get(1));
            Text3.setText(dataList.get(i).get(2));
        }else {
            view= LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai,null);
            TextView textView=view.findViewById(R.id.item_fenyejiazai_text);
            // The footer text depends only on whether element 0 equals "有"; any other value shows
            // the all-loaded text.
            if (dataList.get(i).get(0).equals("有")){
                textView.setText("点击加载更多");
            }else {
                textView.setText("全部加载完成");
            }
        }
        return view;
    }
}
