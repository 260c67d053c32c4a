/*
 * Shows a list of text labels, each with a checkbox whose state comes from a parallel list of
 * booleans. Rows are recycled through a holder kept in the view tag. The adapter only reads the
 * state: the caller changes clickLsit and then refreshes the list.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class DuoXuanKuangBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> dataList;
    /**
     * Checked state for each label, matched by index; it must be at least as long as dataList, and
     * a null entry throws when unboxed.
     */
    private List<Boolean> clickLsit;

    public DuoXuanKuangBaseAdapter(Context context,List<String> dataList ,List<Boolean> clickLsit){

        this.mContext=context;
        this.dataList=dataList;
        this.clickLsit=clickLsit;

    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up only when no recycled row is passed in.
        if (view==null){
            view= LayoutInflater.from(mContext).inflate(R.layout.item_duoxuanitem,null);
            holder=new ViewHolder();
            holder.textView=(TextView) view.findViewById(R.id.item_duoxuanitem_textview);
            holder.checkbox=(CheckBox)view.findViewById(R.id.item_duoxuanitem_checkbox);
            view.setTag(holder);
        }else {
            holder=(ViewHolder) view.getTag();
        }

        holder.textView.setText(dataList.get(i));
        // The checked state is reset on every bind, so a reused row never keeps its old state.
        holder.checkbox.setChecked(clickLsit.get(i));

        return view;
    }

    class ViewHolder{
        TextView textView;
        CheckBox checkbox;
    }

}
