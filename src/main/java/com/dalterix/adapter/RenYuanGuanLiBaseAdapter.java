/*
 * Lists the entries of a list of string lists. The last entry is not shown as a record but as a
 * footer row whose text depends on its first field. Every other row shows an icon chosen by one
 * field and two lines of text built from other fields. Each getView call inflates a new view for
 * its row.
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

public class RenYuanGuanLiBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<String>> dataList;

    public RenYuanGuanLiBaseAdapter(Context context, List<List<String>> dataList) {
        this.mContext = context;
        this.dataList = dataList;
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
        View inflate = null;
        // The last position is always the footer, so the caller must append a marker entry to
        // dataList after the records. With an empty list, getCount is 0 and no row is drawn.
        if (position == dataList.size() - 1) {
            inflate = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
            TextView item_fenyejiazai_text = (TextView) inflate.findViewById(R.id.item_fenyejiazai_text);
            // A marker whose first field equals "有" gets the "点击加载更多" text; any other value gets
            // "全部加载完成".
            if (dataList.get(position).get(0).equals("有")) {
                item_fenyejiazai_text.setText("点击加载更多");
            } else {
                item_fenyejiazai_text.setText("全部加载完成");
            }

        } else {
            inflate = LayoutInflater.from(mContext).inflate(R.layout.item_renyuanguanli, null);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.item_wodeview_zhanghaolist_imageview);
            TextView textView1 = (TextView) inflate.findViewById(R.id.item_wodeview_zhanghaolist_textView1);
            TextView textView2 = (TextView) inflate.findViewById(R.id.item_wodeview_zhanghaolist_textView2);


            String s = "";

            // Field 2 equal to "0" picks R.drawable.girl and "女"; any other value picks
            // R.drawable.boy and "男".
            if (dataList.get(position).get(2).equals("0")) {
                //女生
                imageView.setImageResource(R.drawable.girl);
                s = "女";
            } else {
                imageView.setImageResource(R.drawable.boy);
                s = "男";
            }

            // The first line joins field 1, field 8 and the label. For example, fields "A" and "B"
            // with label "男" give "A(B 男)". Each record therefore needs at least nine fields.
            textView1.setText(dataList.get(position).get(1) + "(" + dataList.get(position).get(8)+" "+s+")");
            textView2.setText(dataList.get(position).get(0));
        }


        return inflate;
    }

}
