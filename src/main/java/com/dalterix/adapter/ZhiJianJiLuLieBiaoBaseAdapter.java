/*
 * Shows a non-paged list of inspection records in which fields 0 and 1 of each mList entry fill
 * the two text views of item_zhijianjiluliebiao. Rows are recycled: the first inflation stores a
 * ViewHodler in the view's tag, and later calls read it back, so each view runs findViewById only
 * once.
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

public class ZhiJianJiLuLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<String>> mList;

    public ZhiJianJiLuLieBiaoBaseAdapter(Context mContext, List<List<String>> mList) {
        this.mContext = mContext;
        // The list is stored as given, so changes the caller makes show up when the list view asks
        // the adapter again.
        this.mList = mList;

    }

    @Override
    public  int getCount() {
        return mList.size();
    }

    @Override
    public  Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public  long getItemId(int position) {
        return position;
    }

    @Override
    public  View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhijianjiluliebiao, null);
            viewHodler.text1 = convertView.findViewById(R.id.item_zhijianjiluliebiao_text1);
            viewHodler.text2 = convertView.findViewById(R.id.item_zhijianjiluliebiao_text2);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // Every entry needs at least two strings, or get(1) throws IndexOutOfBoundsException. No
        // other view in the layout is touched here, so it keeps its layout defaults.
        viewHodler.text1.setText(mList.get(position).get(0));
        viewHodler.text2.setText(mList.get(position).get(1));
        return convertView;
    }

    /**
     * Holds the two text views found when a row is first inflated and is reused while that view is
     * recycled.
     */
    class ViewHodler {
        TextView text1,text2;
    }
}
