/*
 * Lists packing records as five labelled fields, with the last position used as a paging footer. A
 * bind button lets the host react through MyMianBaoSuYuanShouYeListener. The first element of
 * bzList, shared by every row, decides whether that button is shown. A click passes only the row
 * position to mListener, so the host looks the record up in its own copy of dataList.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class MianBaoSuYuanShouYeBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> dataList;
    /**
     * Only element 0 is read: "0" shows the bind button and "1" hides it.
     */
    private List<String> bzList;

    private MyMianBaoSuYuanShouYeListener mListener;
    public MianBaoSuYuanShouYeBaseAdapter(Context mContext, List<List<String>> dataList, List<String> bzList, MyMianBaoSuYuanShouYeListener mListener) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.bzList = bzList;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Data rows need five elements, and the display order differs from list order: element 2
        // is the title, element 3 the module total, element 1 the packing time, element 4 the
        // entry person and element 0 the device number.
        if (i != (dataList.size() - 1)) {
            view= LayoutInflater.from(mContext).inflate(R.layout.item_mianbaosuyuanshouye1,null);
            TextView Text1=view.findViewById(R.id.item_mianbaosuyuanshouye1_text1);
            TextView Text2=view.findViewById(R.id.item_mianbaosuyuanshouye1_text2);
            TextView Text3=view.findViewById(R.id.item_mianbaosuyuanshouye1_text3);
            TextView Text4=view.findViewById(R.id.item_mianbaosuyuanshouye1_text4);
            TextView Text5=view.findViewById(R.id.item_mianbaosuyuanshouye1_text5);
            Button Bdbutton=view.findViewById(R.id.item_mianbaosuyuanshouye1_bdbutton);
            Text1.setText(dataList.get(i).get(2));
            Text2.setText("圆棉模总计: "+dataList.get(i).get(3));
            Text3.setText("打包时间: "+dataList.get(i).get(1));
            Text4.setText("录入人: "+dataList.get(i).get(4));
            Text5.setText("设备号: "+dataList.get(i).get(0));
            // A bzList value other than "0" or "1" leaves the button at its layout visibility with
            // no click listener.
            if (bzList.get(0).equals("0")){
                Bdbutton.setVisibility(View.VISIBLE);
                Bdbutton.setText("绑定");
                // i is final, so the anonymous listener captures this row's position and reports
                // that index, not the row data.
                Bdbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListener.bangdingclick(i);
                    }
                });
            }else if (bzList.get(0).equals("1")){
                Bdbutton.setVisibility(View.GONE);
            }
        }else {
            view= LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai,null);
            TextView textView=view.findViewById(R.id.item_fenyejiazai_text);
            if (dataList.get(i).get(0).equals("有")){
                textView.setText("点击加载更多");
            }else {
                textView.setText("全部加载完成");
            }
        }
        return view;
    }


    /**
     * Implemented by the host; bangdingclick receives the adapter position of the row whose bind
     * button was tapped.
     */
    public interface MyMianBaoSuYuanShouYeListener{
        public void bangdingclick(int position);
    }
}
