/*
 * Shows a selectable list of texts, where a parallel boolean list marks the chosen items. A chosen
 * row shows its marker image and green text, and other rows hide the image and use grey text. The
 * caller changes xzList and refreshes the list to move the selection.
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

public class FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> dataArr;
    /**
     * Selection flags matched by index to dataArr; the list must be at least as long and must not
     * contain null.
     */
    private List<Boolean> xzList;

    public FaBuZuoYeXuQiuXuanZeLieBiaoBaseAdapter(Context context, List<String> nameArr, List<Boolean> listx){

        this.mContext=context;
        this.dataArr=nameArr;
        this.xzList=listx;

    }

    @Override
    public int getCount() {
        return dataArr.size();
    }

    @Override
    public Object getItem(int i) {
        return dataArr.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A new row is inflated on every call, so no state carries over from a recycled view.
        view= LayoutInflater.from(mContext).inflate(R.layout.item_fabuzuoyexuqiuxuanzeliebiao,null);
        TextView textView=(TextView)view.findViewById(R.id.item_text);
        ImageView imageView=(ImageView) view.findViewById(R.id.item_image);

        textView.setText(dataArr.get(i));
        // GONE removes the marker from the layout entirely, rather than only hiding it.
        if (xzList.get(i)){
            imageView.setVisibility(View.VISIBLE);
            textView.setTextColor(mContext.getResources().getColor(R.color.qianlvse));
        }else {
            imageView.setVisibility(View.GONE);
            textView.setTextColor(mContext.getResources().getColor(R.color.xinhuise));
        }

        return view;
    }

}
