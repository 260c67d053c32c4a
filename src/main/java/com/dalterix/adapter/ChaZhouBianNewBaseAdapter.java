/*
 * Turns a list of string rows into item_chazhoubian entries, one numbered entry per inner list
 * showing name, contact, phone and location. Rows are recycled through a ViewHodler stored as each
 * view's tag. Two tappable areas per row report to MyChaZhouBianListener with an action code and
 * the row position.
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

public class ChaZhouBianNewBaseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each inner list must hold at least four strings, read by index as name, contact, phone and
     * location. Fewer throws IndexOutOfBoundsException in getView.
     */
    private List<List<String>> mListData;
    private MyChaZhouBianListener mListener;

    public ChaZhouBianNewBaseAdapter(Context context, List<List<String>> listData, MyChaZhouBianListener listener){
        mContext = context;
        mListData = listData;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        // A row is inflated and its children looked up only when no recycled view is passed in;
        // otherwise the cached holder is read back from the tag.
        if(convertView == null){
            hodler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chazhoubian, null);
            hodler.nameText = convertView.findViewById(R.id.item_chazhoubian_name);
            hodler.lxrText = convertView.findViewById(R.id.item_chazhoubian_lxr);
            hodler.lxfsText = convertView.findViewById(R.id.item_chazhoubian_lxfs);
            hodler.positionText = convertView.findViewById(R.id.item_chazhoubian_position);
            hodler.bhLinear = convertView.findViewById(R.id.item_chazhoubian_tellinear);
            hodler.dhLinear = convertView.findViewById(R.id.item_chazhoubian_dhlinear);
            convertView.setTag(hodler);
        }else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // Numbering is 1-based, so position 0 shows "1." before the name.
        hodler.nameText.setText((position+1)+"."+mListData.get(position).get(0));
        hodler.lxrText.setText("联系人:"+mListData.get(position).get(1));
        hodler.lxfsText.setText("电话:"+mListData.get(position).get(2));
        hodler.positionText.setText("位置:"+mListData.get(position).get(3));

        // Listeners are set again on every bind, replacing those from the view's earlier position,
        // so a recycled row reports its current position. Type 1 comes from the tel area and 2
        // from the navigation area.
        hodler.bhLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickTelOrDaoHangFun(1, position);
            }
        });

        hodler.dhLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickTelOrDaoHangFun(2, position);
            }
        });

        return convertView;
    }

    class ViewHodler{
        TextView nameText, lxrText, lxfsText, positionText;
        LinearLayout bhLinear, dhLinear;
    }

    public interface MyChaZhouBianListener{
        void onClickTelOrDaoHangFun(int type, int position);
    }
}
