/*
 * Lists the strings of a fixed array, each row showing the same icon next to its text. getView
 * inflates a new view on every call and does not reuse the recycled one. getItem returns the
 * string and the item id is the position.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

public class YunChuGuanLiBaseAdapter extends BaseAdapter {
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 数据源
     */
    private String[] dataArr;


    public YunChuGuanLiBaseAdapter(Context mContext, String[] dataArr) {
        super();
        this.mContext = mContext;
        this.dataArr = dataArr;
    }

    @Override
    public int getCount() {
        return dataArr.length;
    }

    @Override
    public Object getItem(int arg0) {
        return dataArr[arg0];
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        // arg1 is ignored, so each call creates a view. With a null parent, the layout_ attributes
        // on the layout's root are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.item_fabuview_list_imageview);
        TextView dataTextView = (TextView) view.findViewById(R.id.item_fabuview_list_textView);
        iconImageView.setImageResource(R.drawable.yunshuguanli2);
        dataTextView.setText(dataArr[arg0]);
        return view;
    }

}
