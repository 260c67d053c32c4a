/*
 * Shows a list where each row holds one to three selectable text cells, with the cell texts taken
 * from dataArr and each cell's selected flag from the same position in xzList. getView styles
 * every filled cell as selected or not from that flag, and forwards a tap on any cell to the
 * listener as a row index and a cell index from 0 to 2. The adapter itself only reads the two
 * lists, so a cell's look changes only after the caller changes xzList and getView runs again for
 * that row.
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

public class HuaFeiZhongZiNongYaoShaiXuanBaseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * One inner list per row, holding that row's cell texts in cell order; the inner list's size
     * decides how many cells are filled.
     */
    private List<List<String>> dataArr;
    /**
     * Parallel to dataArr: xzList.get(i).get(j) is true when cell j of row i is shown as selected,
     * so each inner list must be at least as long as the matching string list or getView throws
     * IndexOutOfBoundsException.
     */
    private List<List<Boolean>> xzList;
    private HuaFeiZhongZiNongYaoShaiXuanListener mListener;

    public HuaFeiZhongZiNongYaoShaiXuanBaseAdapter(Context context, List<List<String>> dataArr, List<List<Boolean>> xzList, HuaFeiZhongZiNongYaoShaiXuanListener listener) {
        this.mContext = context;
        this.dataArr = dataArr;
        this.xzList = xzList;
        this.mListener = listener;
    }

    /**
     * One list item per row of dataArr, and getItem returns that row's whole list of strings
     * rather than a single cell.
     */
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so no text, colour or listener can carry over from
        // a row shown earlier.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_leixingpinpai, null);
        TextView item_leixingpinpai_textview1 = (TextView) inflate.findViewById(R.id.item_leixingpinpai_textview1);
        TextView item_leixingpinpai_textview2 = (TextView) inflate.findViewById(R.id.item_leixingpinpai_textview2);
        TextView item_leixingpinpai_textview3 = (TextView) inflate.findViewById(R.id.item_leixingpinpai_textview3);

        // Only sizes 1, 2 and 3 are handled; a row of any other size keeps the layout's default
        // texts and backgrounds. Unfilled cells get the yuanjiao_biankuang_whilte2 background and
        // no text. Example: a row of two strings with flags true and false shows cell 1 as
        // selected, cell 2 as unselected and cell 3 blank.
        switch (dataArr.get(i).size()) {
            case 1:
                item_leixingpinpai_textview1.setText(dataArr.get(i).get(0));
                item_leixingpinpai_textview2.setBackgroundResource(R.drawable.yuanjiao_biankuang_whilte2);
                item_leixingpinpai_textview3.setBackgroundResource(R.drawable.yuanjiao_biankuang_whilte2);
                // A true flag gives the qianlvse background with white text, a false flag gives
                // huisexin with ziti_color; the same pairing is repeated for every filled cell
                // below.
                if (xzList.get(i).get(0)) {
                    item_leixingpinpai_textview1.setBackgroundResource(R.drawable.yuanjiao_biankuang_qianlvse);
                    item_leixingpinpai_textview1.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    item_leixingpinpai_textview1.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                    item_leixingpinpai_textview1.setTextColor(mContext.getResources().getColor(R.color.ziti_color));
                }
                break;
            case 2:
                item_leixingpinpai_textview1.setText(dataArr.get(i).get(0));
                item_leixingpinpai_textview2.setText(dataArr.get(i).get(1));
                item_leixingpinpai_textview3.setBackgroundResource(R.drawable.yuanjiao_biankuang_whilte2);
                if (xzList.get(i).get(0)) {
                    item_leixingpinpai_textview1.setBackgroundResource(R.drawable.yuanjiao_biankuang_qianlvse);
                    item_leixingpinpai_textview1.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    item_leixingpinpai_textview1.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                    item_leixingpinpai_textview1.setTextColor(mContext.getResources().getColor(R.color.ziti_color));
                }
                if (xzList.get(i).get(1)) {
                    item_leixingpinpai_textview2.setBackgroundResource(R.drawable.yuanjiao_biankuang_qianlvse);
                    item_leixingpinpai_textview2.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    item_leixingpinpai_textview2.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                    item_leixingpinpai_textview2.setTextColor(mContext.getResources().getColor(R.color.ziti_color));
                }
                break;
            case 3:
                item_leixingpinpai_textview1.setText(dataArr.get(i).get(0));
                item_leixingpinpai_textview2.setText(dataArr.get(i).get(1));
                item_leixingpinpai_textview3.setText(dataArr.get(i).get(2));
                if (xzList.get(i).get(0)) {
                    item_leixingpinpai_textview1.setBackgroundResource(R.drawable.yuanjiao_biankuang_qianlvse);
                    item_leixingpinpai_textview1.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    item_leixingpinpai_textview1.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                    item_leixingpinpai_textview1.setTextColor(mContext.getResources().getColor(R.color.ziti_color));
                }
                if (xzList.get(i).get(1)) {
                    item_leixingpinpai_textview2.setBackgroundResource(R.drawable.yuanjiao_biankuang_qianlvse);
                    item_leixingpinpai_textview2.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    item_leixingpinpai_textview2.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                    item_leixingpinpai_textview2.setTextColor(mContext.getResources().getColor(R.color.ziti_color));
                }
                if (xzList.get(i).get(2)) {
                    item_leixingpinpai_textview3.setBackgroundResource(R.drawable.yuanjiao_biankuang_qianlvse);
                    item_leixingpinpai_textview3.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    item_leixingpinpai_textview3.setBackgroundResource(R.drawable.yuanjiao_biankuang_huisexin);
                    item_leixingpinpai_textview3.setTextColor(mContext.getResources().getColor(R.color.ziti_color));
                }
                break;
        }
        // Listeners are set on all three cells whatever the row size, so a tap on a blank cell of
        // a one-string row still reports cell index 1 or 2, and the listener has to check that
        // index against the row's length.
        item_leixingpinpai_textview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.hfzznySXClick(i, 0);
            }
        });
        item_leixingpinpai_textview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.hfzznySXClick(i, 1);
            }
        });
        item_leixingpinpai_textview3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.hfzznySXClick(i, 2);
            }
        });
        return inflate;
    }

    /**
     * Callback for cell taps: index1 is the row position given to getView and index2 is the cell,
     * from 0 to 2.
     */
    public interface HuaFeiZhongZiNongYaoShaiXuanListener {
        void hfzznySXClick(int index1, int index2);
    }

}
