/*
 * Backs a paged list of inspection records in which every element of mList is a list of strings
 * and the last element is a footer, not a record. Record rows show fields 0 and 1 with two
 * buttons. The first button passes the row position to the caller's ZhiJianShiPinJiLuListener, and
 * the second opens ZhiJianShiPinBoFangActivity with field 3 as "path". In the footer, field 0
 * picks the load-more message. The caller owns mList, and anything it adds must leave the footer
 * entry last.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.dalterix.R;
import com.dalterix.rengongzhijian.ZhiJianShiPinBoFangActivity;

import java.util.List;

public class ZhiJianJiLuFenYeLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Each record entry needs indexes 0, 1 and 3, and the footer needs index 0. An empty list
     * gives a count of 0, so getView is never called.
     */
    private List<List<String>> mList;
    private ZhiJianShiPinJiLuListener mListener;

    public ZhiJianJiLuFenYeLieBiaoBaseAdapter(Context mContext, List<List<String>> mList, ZhiJianShiPinJiLuListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }


    /**
     * Receives only the tapped row's position, so the caller looks the record up in its own list.
     */
    public interface ZhiJianShiPinJiLuListener{
        void luzhivideo(int position);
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
        // The position doubles as the id, so ids shift whenever entries are inserted ahead of a
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored and every call inflates a new view. Because the record rows and
        // the footer use different layouts, a recycled view could come from the wrong one.
        View view ;
        if (position != mList.size()-1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_zhijianjiluliebiao, null);
            TextView textView1 = view.findViewById(R.id.item_zhijianjiluliebiao_text1);
            TextView textView2 = view.findViewById(R.id.item_zhijianjiluliebiao_text2);
            Button button = view.findViewById(R.id.item_zhijianjiluliebiao_button);
            Button button2 = view.findViewById(R.id.item_zhijianjiluliebiao_button2);
            // When field 3 is empty, the play button is hidden with GONE so it takes no space.
            // Otherwise it is shown.
            if (mList.get(position).get(3).equals("")) {
                button2.setVisibility(View.GONE);
            } else {
                button2.setVisibility(View.VISIBLE);
            }
            textView1.setText(mList.get(position).get(0));

            textView2.setText(mList.get(position).get(1));


            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final position is captured by the listener, so the callback gets the
                    // index this row was bound with.
                    mListener.luzhivideo(position);
                }
            });


            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZhiJianShiPinBoFangActivity.class);
                    // Field 3 is read again at tap time, so it reflects mList as it stands at that
                    // moment.
                    intent.putExtra("path",mList.get(position).get(3));
                    mContext.startActivity(intent);
                }
            });

        } else {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
            TextView textView = view.findViewById(R.id.item_fenyejiazai_text);
            // In the footer entry, field 0 equal to "有" shows the tap-to-load-more prompt. Any
            // other value, such as "", shows the all-loaded message.
            if (mList.get(position).get(0).equals("有")) {
                textView.setText("点击加载更多");
            } else {
                textView.setText("全部加载完成");
            }
        }
        return view;
    }

}
