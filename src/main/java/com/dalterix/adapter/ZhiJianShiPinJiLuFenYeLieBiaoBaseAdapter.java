/*
 * Drives a paged video-record list using item_zhijianshipinjiluliebiao for records and
 * item_fenyejiazai for the final footer entry of mList. Each record shows fields 0 and 1. One
 * button reports its position to the listener given at construction, and the other starts
 * ZhiJianShiPinBoFangActivity with field 3 under "path" and is hidden when that field is empty.
 * The footer's field 0 decides which load status text appears, so whoever fills mList must keep
 * the footer as the last entry.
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

public class ZhiJianShiPinJiLuFenYeLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Record entries need indexes 0, 1 and 3, and the footer entry needs index 0.
     */
    private List<List<String>> mList;
    private ZhiJianShiPinJiLuListener mListener;

    public ZhiJianShiPinJiLuFenYeLieBiaoBaseAdapter(Context mContext, List<List<String>> mList, ZhiJianShiPinJiLuListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }


    /**
     * The position is passed back to the caller, which handles what the first button does.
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
        // Ids equal positions, so they are not stable across inserts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call because the last position uses a different layout
        // than the others.
        View view ;
        if (position != mList.size()-1) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_zhijianshipinjiluliebiao, null);
            TextView textView1 = view.findViewById(R.id.item_zhijianjiluliebiao_text1);
            TextView textView2 = view.findViewById(R.id.item_zhijianjiluliebiao_text2);
            Button button = view.findViewById(R.id.item_zhijianjiluliebiao_button);
            Button button2 = view.findViewById(R.id.item_zhijianjiluliebiao_button2);
            // An empty field 3 means there is no playback path, so the second button is removed
            // with GONE.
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
                    // Uses the final position captured when this row was built.
                    mListener.luzhivideo(position);
                }
            });


            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ZhiJianShiPinBoFangActivity.class);
                    // The path is read from mList when tapped rather than when bound.
                    intent.putExtra("path",mList.get(position).get(3));
                    mContext.startActivity(intent);
                }
            });

        } else {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
            TextView textView = view.findViewById(R.id.item_fenyejiazai_text);
            // A footer whose field 0 is "有" shows the load-more prompt; for example ["有"] gives
            // "点击加载更多". Anything else shows the all-loaded text.
            if (mList.get(position).get(0).equals("有")) {
                textView.setText("点击加载更多");
            } else {
                textView.setText("全部加载完成");
            }
        }
        return view;
    }

}
