/*
 * Shows a list of entries, each a list of strings, where the last entry is not a record but a
 * paging footer whose first string decides whether more can be loaded.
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

public class JiShiBenBaseAdapter extends BaseAdapter {


    private Context mContext;
    /**
     * Record rows need at least three strings: index 0 appears twice, once with " 创建" appended,
     * and indexes 1 and 2 fill the other two fields.
     */
    private List<List<String>> dataList;

    public JiShiBenBaseAdapter(Context context, List<List<String>> datas) {
        this.mContext = context;
        this.dataList = datas;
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
        // Two different layouts are used, so every call inflates a fresh view instead of reusing
        // the passed one, which could hold the other layout.
        if (i != dataList.size()-1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_jishiben, null);
            TextView item_jishiben_cjr = (TextView) view.findViewById(R.id.item_jishiben_cjr);
            TextView item_jishiben_biaozhi = (TextView) view.findViewById(R.id.item_jishiben_biaozhi);
            TextView item_jishiben_fsr = (TextView) view.findViewById(R.id.item_jishiben_fsr);
            TextView item_jishiben_jsr = (TextView) view.findViewById(R.id.item_jishiben_jsr);

            item_jishiben_cjr.setText(dataList.get(i).get(0) + " 创建");
            item_jishiben_biaozhi.setText(dataList.get(i).get(1));
            item_jishiben_fsr.setText(dataList.get(i).get(0));
            item_jishiben_jsr.setText(dataList.get(i).get(2));
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
            TextView item_fenyejiazai_text = (TextView) view.findViewById(R.id.item_fenyejiazai_text);
            // The footer reads "点击加载更多" (tap to load more) when its first string is exactly "有",
            // and "全部加载完成" (all loaded) otherwise.
            if (dataList.get(i).get(0).equals("有")){
                item_fenyejiazai_text.setText("点击加载更多");
            } else {
                item_fenyejiazai_text.setText("全部加载完成");
            }
            
        }
        return view;
    }



}
