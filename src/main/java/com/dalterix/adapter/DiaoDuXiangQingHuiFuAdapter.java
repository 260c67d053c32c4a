/*
 * Lists reply entries, each row showing a reply text and a time taken from one inner list. Rows
 * are recycled, and the looked-up TextViews are cached in a holder stored as the view's tag.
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

public class DiaoDuXiangQingHuiFuAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each inner list must hold the reply text at index 0 and the time at index 1; a shorter list
     * throws in getView.
     */
    private List<List<String>> hfDataList;

    public DiaoDuXiangQingHuiFuAdapter(Context context, List<List<String>> datalist){

        this.mContext=context;
        this.hfDataList=datalist;

    }

    @Override
    public int getCount() {
        return hfDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return hfDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHodler viewHodler=null;
        // A recycled view already carries its holder, so findViewById runs only when a row is
        // first inflated.
        if (view==null){
            viewHodler=new ViewHodler();
            view= LayoutInflater.from(mContext).inflate(R.layout.item_diaoduxiangqinghuifuxinxi,null);
            viewHodler.hfText=(TextView)view.findViewById(R.id.item_diaoduxiangqinghuifuxinxi_hftext);
            viewHodler.timeText=(TextView)view.findViewById(R.id.item_diaoduxiangqinghuifuxinxi_timetext);
            view.setTag(viewHodler);
        }else {
            viewHodler=(ViewHodler) view.getTag();
        }

        // Both texts are set on every bind, so a recycled row never shows the previous item's
        // values.
        viewHodler.hfText.setText(hfDataList.get(i).get(0));
        viewHodler.timeText.setText(hfDataList.get(i).get(1));

        return view;
    }

    class ViewHodler{
        TextView hfText;
        TextView timeText;
    }

}
