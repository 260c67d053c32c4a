/*
 * Shows a list of strings in which each row pairs the full text with a badge holding the text's
 * first character. The badge background comes from a parallel list of resource ids. Every getView
 * call inflates a fresh row.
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

public class RenGongZhiJianXuanZeZuoYeLeiXingBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> dataList;
    /**
     * Resource ids used as badge backgrounds, indexed by the same position as dataList, so it must
     * be at least as long.
     */
    private List<Integer> colorList;

    public RenGongZhiJianXuanZeZuoYeLeiXingBaseAdapter(Context context, List<String> dataList, List<Integer> colorList) {
        this.mContext = context;
        this.dataList = dataList;
        this.colorList = colorList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates the row and looks up its views anew.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_rengongzhijianxuanzezuoyeleixing_list, null);

        TextView item_rengongzhijianxuanzezuoyeleixing_biaotext = (TextView) inflate.findViewById(R.id.item_rengongzhijianxuanzezuoyeleixing_biaotext);
        TextView item_rengongzhijianxuanzezuoyeleixing_wenzitext = (TextView) inflate.findViewById(R.id.item_rengongzhijianxuanzezuoyeleixing_wenzitext);

        String s = dataList.get(position);

        item_rengongzhijianxuanzezuoyeleixing_wenzitext.setText(s);
        // substring(0, 1) takes the first character, so "abc" gives "a". An empty string throws
        // StringIndexOutOfBoundsException here.
        item_rengongzhijianxuanzezuoyeleixing_biaotext.setText(s.substring(0, 1));

        // The value goes to setBackgroundResource, so each entry must be a resource id rather than
        // a raw color value.
        item_rengongzhijianxuanzezuoyeleixing_biaotext.setBackgroundResource(colorList.get(position));


        return inflate;
    }

}
