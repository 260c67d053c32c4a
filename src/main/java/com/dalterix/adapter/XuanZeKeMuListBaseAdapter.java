/*
 * Builds a checklist where each string in dataArr is one row and the matching Boolean in bzList
 * shows or hides that row's icon. getView inflates a new view on every call and ignores the
 * recycled one, so no state carries over between rows. bzList must be at least as long as dataArr.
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

import java.util.List;

public class XuanZeKeMuListBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> dataArr;
    private List<Boolean> bzList;

    public XuanZeKeMuListBaseAdapter(Context mContext, List<String> dataArr, List<Boolean> bzList) {
        super();
        this.mContext = mContext;
        this.dataArr = dataArr;
        this.bzList = bzList;
    }

    @Override
    public int getCount() {
        return dataArr.size();
    }

    @Override
    public Object getItem(int arg0) {
        return dataArr.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_xuanzekemu_list, null);
        ImageView icon = (ImageView) view.findViewById(R.id.item_fabuview_list_imageview);
        TextView text = (TextView) view.findViewById(R.id.item_fabuview_list_textView);
        // For example bzList [false, true] shows the icon only on the second row; GONE also frees
        // the icon's space.
        if (bzList.get(arg0)) {
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        text.setText(dataArr.get(arg0));
        return view;
    }

}
