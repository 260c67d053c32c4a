/*
 * Shows a grid or list of publish options from a name array, with an icon taken from a fixed table
 * of the same position. Positions 1 and 6 are blank spacer cells.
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

public class FaBuViewBaseAdapter extends BaseAdapter {

    private Context mContext;
    private String[] fabuviewArr;
    /**
     * Icon table matched by index to nameArr; 0 marks the spacer positions. It has 8 entries, so
     * nameArr may not hold more than 8 names.
     */
    private Integer[] imaArr=new Integer[]{R.drawable.fabunonghuo_xin,0,R.drawable.nongjigoumai_xin,R.drawable.ershounongji_xin,R.drawable.nongzigongxu_xin,R.drawable.nongchanpin_xin,0,R.drawable.zhaopinjishou_xin};

    public FaBuViewBaseAdapter(Context context, String[] nameArr){

        this.mContext=context;
        this.fabuviewArr=nameArr;

    }

    @Override
    public int getCount() {
        return fabuviewArr.length;
    }

    @Override
    public Object getItem(int i) {
        return fabuviewArr[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Spacer positions use an empty layout, and their names and the 0 entries in imaArr are
        // never shown.
        if (i==1||i==6){
            view=LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_kong,null);
        }else {
            // Rows are inflated on every call because spacer cells and option cells use different
            // layouts.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list, null);
            TextView textView = (TextView) view.findViewById(R.id.item_fabuview_list_textView);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_fabuview_list_imageview);
            textView.setText(fabuviewArr[i]);
            imageView.setImageResource(imaArr[i]);
        }

        return view;
    }

}
