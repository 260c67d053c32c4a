/*
 * Binds three-column string rows to an AdapterView and treats the last position as a paging
 * footer. getCount, getItem and getItemId read straight from dataList, so the caller's list,
 * footer row included, decides what is shown. The footer's first element is "有" while more pages
 * remain.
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

public class KengTangShuJuLieBiaoBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> dataList;

    public KengTangShuJuLieBiaoBaseAdapter(Context mContext, List<List<String>> dataList) {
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
        // The last index is always the footer; with five rows, positions 0 to 3 are data and
        // position 4 is the footer.
        if (i != (dataList.size() - 1)) {
            view= LayoutInflater.from(mContext).inflate(R.layout.item_ktsjliebiao,null);
            TextView Text1=view.findViewById(R.id.item_shouye_text1);
            TextView Text2=view.findViewById(R.id.item_shouye_text2);
            TextView Text3=view.findViewById(R.id.item_shouye_text3);
            Text1.setText(dataList.get(i).get(0));
            Text2.setText(dataList.get(i).get(1));
            // Data rows need three elements; element 2 gets a percent sign appended, so "12.5" is
            // shown as "12.5%".
            Text3.setText(dataList.get(i).get(2)+"%");
        }else {
            view= LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai,null);
            TextView textView=view.findViewById(R.id.item_fenyejiazai_text);
            // Only the exact string "有" in the footer row gives the load-more prompt; any other
            // value shows the all-loaded text.
            if (dataList.get(i).get(0).equals("有")){
                textView.setText("点击加载更多");
            }else {
                textView.setText("全部加载完成");
            }
        }
        return view;
    }
}
