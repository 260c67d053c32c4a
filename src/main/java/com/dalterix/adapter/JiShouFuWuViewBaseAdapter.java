/*
 * Shows a fixed list where positions 0 and 2 are blank spacer rows, and positions 1 and 3 show a
 * title from the given array with a matching icon.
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

public class JiShouFuWuViewBaseAdapter extends BaseAdapter {

    private Context mContext;
    private String[] fabuviewArr;
    /**
     * Icons are indexed by position. The zeros sit at the spacer positions and are never read.
     * Since only four entries exist, the title array must have at most four, or position 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    private Integer[] imaArr = {0,R.drawable.kefu1,0,R.drawable.nongjiguanli2};
    public JiShouFuWuViewBaseAdapter(Context context, String[] fabuviewarr){
        mContext = context;
        fabuviewArr = fabuviewarr;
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
        // Spacer rows use a separate layout and ignore the array's text at those positions.
        if (position == 0 || position == 2)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_kong,null);
        }
        else
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fabuview_list,null);
            TextView title = convertView.findViewById(R.id.item_fabuview_list_textView);
            ImageView imageView = convertView.findViewById(R.id.item_fabuview_list_imageview);
            title.setText(fabuviewArr[position]);
            imageView.setImageResource(imaArr[position]);
        }
        return convertView;
    }
}
