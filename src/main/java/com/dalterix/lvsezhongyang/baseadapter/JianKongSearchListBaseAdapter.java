/*
 * List adapter that shows one string per row from mList, using the item_onetextview layout with
 * its image hidden. getView inflates the layout only when no recycled view is given and stores the
 * found views in a ViewHodler tag, so later binds reuse them. getItem returns the string itself
 * and getItemId returns the position.
 */
package com.dalterix.lvsezhongyang.baseadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class JianKongSearchListBaseAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;

    public JianKongSearchListBaseAdapter(Context mContext, List<String> mList) {
        super();
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // An empty list gives no rows; mList must be non-null, since size() is called on it
        // directly.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler hodler = null;
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_onetextview, null);
            hodler.imageV = (ImageView) convertView.findViewById(R.id.item_onetextview_imageview);
            hodler.textView = (TextView) convertView.findViewById(R.id.item_onetextview_text1);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // The layout's image is not shown in this list; setting GONE on every bind keeps it hidden
        // whether convertView was just inflated or recycled.
        hodler.imageV.setVisibility(View.GONE);
        hodler.textView.setText(mList.get(position));
        return convertView;
    }

    class ViewHodler {
        ImageView imageV;
        TextView textView;
    }

}
