/*
 * Renders a fixed menu where the caller's string array supplies the labels and imaArr supplies the
 * icons at the same indexes. Position 2 always gets the item_fabuview_kong layout with no label or
 * icon. Every call inflates a new view.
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

public class ZhouBianLieBiaoViewBaseAdapter extends BaseAdapter {

    private Context mContext;
    private String[] fabuviewArr;

    /**加载图片资源*/

    private Integer[] imaArr = { R.drawable.ygl_hzs,R.drawable.ygl_wxd, 0,R.drawable.ygl_jyz,R.drawable.ygl_yh,R.drawable.ygl_ct };


    public ZhouBianLieBiaoViewBaseAdapter(Context mContext, String[] fabuviewArr) {
        this.mContext = mContext;
        this.fabuviewArr = fabuviewArr;

    }


    @Override
    public int getCount() {
        return fabuviewArr.length;
    }

    @Override
    public Object getItem(int position) {
        return fabuviewArr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Position 2 uses the item_fabuview_kong layout, so fabuviewArr[2] is counted by getCount
        // but never shown.
        if (position==2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_kong, null);
        } else {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
            TextView textView = view.findViewById(R.id.item_fabuview_list_textView);
            ImageView imageView = view.findViewById(R.id.item_fabuview_list_imageview);
            textView.setText(fabuviewArr[position]);
            // For example, position 3 shows fabuviewArr[3] with R.drawable.ygl_jyz.
            imageView.setImageResource(imaArr[position]);


        }

        return view;
    }
}
