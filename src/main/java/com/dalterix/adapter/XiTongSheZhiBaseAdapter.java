/*
 * Shows a list of settings titles, one plain text row per string in dataArr, using the
 * publish-list row layout with its icon hidden.
 */
package com.dalterix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

/*
 *系统设置adapter
 */
public class XiTongSheZhiBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> dataArr;

    public XiTongSheZhiBaseAdapter(Context context, List<String> dataArr) {
        this.mContext = context;
        this.dataArr = dataArr;
    }

    /**
     * The row count and each row's text both come straight from dataArr, so the list changes only
     * when the caller changes that list and refreshes the adapter.
     */
    @Override
    public int getCount() {
        return dataArr.size();
    }

    @Override
    public Object getItem(int position) {
        return dataArr.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row instead of reusing convertView; the icon view in the
        // shared layout is set to GONE, so only the text shows.
        convertView = LayoutInflater.from(mContext).inflate(com.example.dalterix.R.layout.item_fabuview_list, null);
        ImageView imageView = (ImageView) convertView.findViewById(com.example.dalterix.R.id.item_fabuview_list_imageview);
        TextView textView = (TextView) convertView.findViewById(com.example.dalterix.R.id.item_fabuview_list_textView);
        imageView.setVisibility(View.GONE);
        textView.setText(dataArr.get(position));
        return convertView;
    }
}
