/*
 * Binds string rows to an AdapterView. Every position but the last shows a pond-number row built
 * from its first two elements, and the last position is a paging footer. getCount, getItem and
 * getItemId read straight from dataList, so the caller owns the list and must append the footer
 * row itself. That footer row's first element is "有" when another page can be loaded.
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

public class KengTangCaiJiShouYeBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> dataList;

    public KengTangCaiJiShouYeBaseAdapter(Context mContext, List<List<String>> dataList) {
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

        // Position size()-1 is reserved for the footer: with four rows, positions 0 to 2 are data
        // rows and position 3 is the footer.
        if (i != (dataList.size() - 1)) {
            view= LayoutInflater.from(mContext).inflate(R.layout.item_ktcjshouye,null);
            TextView Text1=view.findViewById(R.id.item_shouye_text1);
            TextView Text2=view.findViewById(R.id.item_shouye_text2);
            // Each data row needs at least two elements; element 0 gets the pond-number label
            // prefix and element 1 is shown as is.
            Text1.setText("塘号: "+dataList.get(i).get(0));
            Text2.setText(dataList.get(i).get(1));
        }else {
            view= LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai,null);
            TextView textView=view.findViewById(R.id.item_fenyejiazai_text);
            // The tap-to-load-more text appears only when element 0 equals "有"; any other value,
            // including an empty string, shows the all-loaded text.
            if (dataList.get(i).get(0).equals("有")){
                textView.setText("点击加载更多");
            }else {
                textView.setText("全部加载完成");
            }
        }

        return view;
    }
}
