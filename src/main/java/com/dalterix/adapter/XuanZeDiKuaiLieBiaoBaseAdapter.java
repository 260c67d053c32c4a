/*
 * Shows a selectable list where each row is a List<String> spread over seven text fields and a
 * parallel Boolean list picks the border that marks a row as selected. Both lists are held by
 * reference, so changes the caller makes to them show on the next getView. bzList must have at
 * least as many entries as mList.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class XuanZeDiKuaiLieBiaoBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> mList;
    private List<Boolean> bzList;


    public XuanZeDiKuaiLieBiaoBaseAdapter(Context mContext, List<List<String>> mList,
                                          List<Boolean> bzList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
        this.bzList = bzList;

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return mList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHodler hodler;
        // Holder pattern: the seven text views are looked up once per inflated view and kept in
        // its tag.
        if (arg1 == null) {
            hodler = new ViewHodler();
            arg1 = LayoutInflater.from(mContext).inflate(R.layout.item_zhaononghuoliebiaoxin, null);
            hodler.textV1 = (TextView) arg1.findViewById(R.id.item_zhaononghuoliebiao1);
            hodler.textV2 = (TextView) arg1.findViewById(R.id.item_zhaononghuoliebiao2);
            hodler.textV3 = (TextView) arg1.findViewById(R.id.item_zhaononghuoliebiao3);
            hodler.textV4 = (TextView) arg1.findViewById(R.id.item_zhaononghuoliebiao4);
            hodler.textV5 = (TextView) arg1.findViewById(R.id.item_zhaononghuoliebiao5);
            hodler.textV6 = (TextView) arg1.findViewById(R.id.item_zhaononghuoliebiao6);
            hodler.textV7 = (TextView) arg1.findViewById(R.id.item_zhaononghuoliebiao7);

            arg1.setTag(hodler);
        } else {
            hodler = (ViewHodler) arg1.getTag();
        }

        hodler.textV1.setText(mList.get(arg0).get(0));
        // textV2 is hidden on every bind and entry 1 is never read; entries 0 and 2 to 6 are used,
        // so a row needs at least seven.
        hodler.textV2.setVisibility(View.GONE);
        hodler.textV3.setText(mList.get(arg0).get(2));
        hodler.textV4.setText(mList.get(arg0).get(3));
        // Entry 4 gets the unit 亩 appended, so "12" shows as "12亩".
        hodler.textV5.setText(mList.get(arg0).get(4)+"亩");
        hodler.textV6.setText(mList.get(arg0).get(5));
        hodler.textV7.setText(mList.get(arg0).get(6));

        // This lookup runs on every bind, unlike the holder fields. Setting the background in both
        // branches keeps a recycled view from showing the previous row's selection.
        LinearLayout linearLayout = (LinearLayout) arg1.findViewById(R.id.item_zhaononghuoliebiaoxin_linear);
        if (bzList.get(arg0)) {
            linearLayout.setBackgroundResource(R.drawable.yuanjiao_lvsebiankuang_whilte);
        } else {
            linearLayout.setBackgroundResource(R.drawable.yuanjiao_biankuang_whilte2);
        }

        return arg1;
    }

    class ViewHodler {

        TextView textV1;
        TextView textV2;
        TextView textV3;
        TextView textV4;
        TextView textV5;
        TextView textV6;
        TextView textV7;
    }

}
