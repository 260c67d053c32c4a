/*
 * Supplies rows for a list of string lists using two layouts, one for the first row and one for
 * all others. The list gives only the count and the items; getView binds none of its values, so
 * each row shows just its layout's own content.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.dalterix.R;

import java.util.List;

public class NongZiLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<List<String>> mList;

    public NongZiLieBiaoBaseAdapter(Context context, List<List<String>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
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

    @Override
    public int getViewTypeCount() {
        // Must be greater than every value getItemViewType returns (0 and 1), since ListView keeps
        // one recycle pool per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 for the first row and 1 for every other row, so a view inflated for row 0 is only
        // ever recycled into row 0.
        return position == 0 ? 0 : 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            viewHodler = new ViewHodler();

            View inflate = null;
            // Row 0 gets the item_zhongziliebiaoyuanjiao layout and the others get
            // item_zhongziliebiao. The choice is made only when inflating; getItemViewType keeps
            // the two layouts apart, so a recycled view always has its row's layout.
            if(position == 0){
                inflate = LayoutInflater.from(mContext).inflate(R.layout.item_zhongziliebiaoyuanjiao, null);

            }else{
                inflate = LayoutInflater.from(mContext).inflate(R.layout.item_zhongziliebiao, null);
            }



            // The empty holder is still stored as the tag, so the else branch's cast finds a
            // ViewHodler on recycled views.
            inflate.setTag(viewHodler);
            convertView = inflate;
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        return convertView;
    }

    class ViewHodler {
    }

}
