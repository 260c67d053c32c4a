/*
 * Shows attachments as a list with one header row followed by one row per attachment name and
 * bitmap. Tapping an attachment image passes its index in the data lists to the listener. Rows are
 * inflated fresh on every call, because the header and attachment rows use different layouts.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class FaBuJiShiBaseAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> dataList;
        /**
         * Bitmaps matched by index to dataList; it must be at least as long as dataList.
         */
        private List<Bitmap> picList;

        private MyFaBuJiShiListener mListener;

        public FaBuJiShiBaseAdapter(Context context, List<String> nameList, List<Bitmap> photoList,MyFaBuJiShiListener listener){

                this.mContext=context;
                this.dataList=nameList;
                this.picList=photoList;
                this.mListener=listener;

        }

        @Override
        public int getCount() {
                // With no attachments the list is empty and no header is shown. Otherwise one
                // extra row is added for the header, so 3 names give 4 rows.
                if (dataList.size()==0){
                        return 0;
                }else {
                        return dataList.size()+1;
                }
        }

        @Override
        public Object getItem(int i) {
                // Rows carry no item object; callers work with the index instead.
                return "";
        }

        @Override
        public long getItemId(int i) {
                return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

                // Position 0 is always the header, and position i maps to index i-1 in both lists;
                // for example, row 3 shows the third attachment.
                if (i==0){
                        view= LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_biaoti,null);
                        TextView textView=(TextView) view.findViewById(R.id.item_jishibenxiangqing_biaoti_textview);
                        textView.setText("附件");
                }else {
                        view=LayoutInflater.from(mContext).inflate(R.layout.item_jishibenxiangqing_fujian,null);
                        TextView textView=(TextView) view.findViewById(R.id.item_jishibenxiangiqng_fujiantextview);
                        ImageView imageView=(ImageView)view.findViewById(R.id.item_jishibenxiangiqng_fujianimageview);
                        textView.setText(dataList.get(i-1));

                        imageView.setImageBitmap(picList.get(i-1));
                        imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                        // The index sent is the position in the lists, not the
                                        // row, so row 1 reports 0.
                                        mListener.chakanphotoFun(i-1);
                                }
                        });

                }

                return view;
        }

        public interface MyFaBuJiShiListener{
                void chakanphotoFun(int i);
        }

}
