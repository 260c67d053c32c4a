/*
 * Binds two parallel string lists into two-line rows: the first line comes from dataList1 and the
 * second from the same index of dataList2. Row views are recycled through a tagged ViewHodler.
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

public class QiTaJianLiLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> dataList1;
    private List<String> dataList2;

    public QiTaJianLiLieBiaoBaseAdapter(Context context, List<String> dataList1, List<String> dataList2) {
        this.mContext = context;
        this.dataList1 = dataList1;
        this.dataList2 = dataList2;
    }


    @Override
    public int getCount() {
        // Only dataList1 sets the count. dataList2 must be at least as long, or getView throws
        // IndexOutOfBoundsException at the first row past its end.
        return dataList1.size();
    }

    @Override
    public Object getItem(int position) {
        // The item is the first-line string alone; the matching dataList2 entry is not part of it.
        return dataList1.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        // A new row inflates and looks up the two text views once; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            viewHodler = new ViewHodler();
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_shouyeview_dierduan, null);
            viewHodler.textV1 = (TextView) inflate.findViewById(R.id.item_shouyeview_dierduan_text1);
            viewHodler.textV2 = (TextView) inflate.findViewById(R.id.item_shouyeview_dierduan_text2);
            inflate.setTag(viewHodler);
            convertView = inflate;
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.textV1.setText(dataList1.get(position));
        viewHodler.textV2.setText(dataList2.get(position));
        return convertView;
    }

    /**
     * Holds the two text views so that rebinding skips findViewById.
     */
    class ViewHodler {
        TextView textV1;
        TextView textV2;
    }

}
