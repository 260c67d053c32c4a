/*
 * Lists video records with no footer entry, so every entry of mList is drawn as a record using
 * item_zhijianshipinjiluliebiao. Each row shows fields 0 and 1. Its first button passes the
 * position to the ZhiJianShiPinJiLuListener, and its second opens ZhiJianShiPinBoFangActivity with
 * field 3 as "path". The second button is hidden when field 3 is empty.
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

public class ZhiJianShiPinJiLuLieBiaoBaseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Every entry must hold at least four strings, because indexes 0, 1 and 3 are read.
     */
    private List<List<String>> mList;
    private ZhiJianShiPinJiLuListener mListener;


    public ZhiJianShiPinJiLuLieBiaoBaseAdapter(Context mContext, List<List<String>> mList, ZhiJianShiPinJiLuListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }



    /**
     * Called with the tapped row's position; the caller decides what that button does.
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The incoming convertView is replaced by a fresh inflation on every call, so rows are
        // never recycled and listeners are set on new buttons each time.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zhijianshipinjiluliebiao, null);
        TextView textView1 = convertView.findViewById(R.id.item_zhijianjiluliebiao_text1);
        TextView textView2 = convertView.findViewById(R.id.item_zhijianjiluliebiao_text2);
        Button button = convertView.findViewById(R.id.item_zhijianjiluliebiao_button);
        Button button2 = convertView.findViewById(R.id.item_zhijianjiluliebiao_button2);
        // With an empty field 3 the play button is GONE; with any other value it is VISIBLE.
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
                // The position is final, so the listener reports the index this row was built for.
                mListener.luzhivideo(position);
            }
        });


        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZhiJianShiPinBoFangActivity.class);
                // Field 3 is looked up at tap time and passed under the key "path".
                intent.putExtra("path",mList.get(position).get(3));
                mContext.startActivity(intent);
            }
        });



        return convertView;
    }

}
