/*
 * Binds two parallel string lists into two-line rows: the first line comes from shouyeBTList and
 * the second from shouyeFBTList at the same position.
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

public class ShouYeViewBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> shouyeBTList;
    private List<String> shouyeFBTList;

    public ShouYeViewBaseAdapter(Context context, List<String> shouyeBTList, List<String> shouyeFBTList) {
        this.mContext = context;
        this.shouyeBTList = shouyeBTList;
        this.shouyeFBTList = shouyeFBTList;
    }

    @Override
    public int getCount() {
        // The count comes from shouyeBTList alone. shouyeFBTList must be at least as long, or
        // getView throws IndexOutOfBoundsException.
        return shouyeBTList.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the first-line string alone; the matching shouyeFBTList entry is not part of
        // it.
        return shouyeBTList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row; convertView is not reused.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_shouyexinwen_new, null);
        TextView item_shouyexinwen_text1 = (TextView) inflate.findViewById(R.id.item_shouyexinwen_new_text1);
        TextView item_shouyexinwen_text2 = (TextView) inflate.findViewById(R.id.item_shouyexinwen_new_text2);
        item_shouyexinwen_text1.setText(shouyeBTList.get(position));
        item_shouyexinwen_text2.setText(shouyeFBTList.get(position));

        return inflate;
    }

}
