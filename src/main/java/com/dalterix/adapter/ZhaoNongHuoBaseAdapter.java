/*
 * Lists the user's own farm-work orders with a load-more footer at the end, and forwards taps on
 * each order's two buttons to the caller through ZhaoNongHuoHuoListener. getView treats every
 * position but the last as an order whose inner list supplies six strings. The last position is a
 * sentinel whose index 0 decides the footer text. The button handlers pass the row position to the
 * listener, and the caller maps it back to its own list.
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

/**
 * 说明:找农活自己订单adapter
 */
public class ZhaoNongHuoBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> dataList;
    /**
     * Called on every cancel or accept tap; a null listener would throw when a button is pressed.
     */
    private ZhaoNongHuoHuoListener mListener;//声明接口

    public ZhaoNongHuoBaseAdapter(Context mContext, List<List<String>> dataList, ZhaoNongHuoHuoListener listener) {
        super();
        this.mContext = mContext;
        this.dataList = dataList;
        this.mListener = listener;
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
        View itemview;
        // The last row is always the footer, so orders occupy positions 0 to size-2 and each needs
        // indexes 0 to 5.
        if (position != dataList.size() - 1) {
            itemview = LayoutInflater.from(mContext).inflate(R.layout.item_hezuoshedingdan, null);
            TextView dingdanhao = (TextView) itemview.findViewById(R.id.item_nongjiguanliwxby_text1);
            TextView status = (TextView) itemview.findViewById(R.id.item_nongjiguanliwxby_text2);
            TextView dizhi = (TextView) itemview.findViewById(R.id.item_nongjiguanliwxby_text3);
            TextView shalei = (TextView) itemview.findViewById(R.id.item_nongjiguanliwxby_text4);
            TextView shu = (TextView) itemview.findViewById(R.id.item_nongjiguanliwxby_text5);
            TextView riqi = (TextView) itemview.findViewById(R.id.item_nongjiguanliwxby_text6);
            Button btnquxiao = (Button) itemview.findViewById(R.id.item_nongjiguanliwxby_qxbutton);// 取消订单
            Button btnjiedan = (Button) itemview.findViewById(R.id.item_nongjiguanliwxby_wxwcbutton);// 接单
            // Index 0 is the order number, shown after the "订单编号:" prefix; indexes 1 to 5 are
            // copied as they are.
            dingdanhao.setText("订单编号:" + dataList.get(position).get(0));
            status.setText(dataList.get(position).get(1));
            dizhi.setText(dataList.get(position).get(2));
            shalei.setText(dataList.get(position).get(3));
            shu.setText(dataList.get(position).get(4));
            riqi.setText(dataList.get(position).get(5));
            btnquxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.quxiaodingdanClick(position);//调用接口方法
                }
            });
            btnjiedan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.jiedanClick(position);
                }
            });
        } else {
            itemview = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai, null);
            TextView text = (TextView) itemview.findViewById(R.id.item_fenyejiazai_text);
            if (dataList.get(position).get(0).equals("有")) {
                text.setText("点击加载更多");
            } else {
                text.setText("全部加载完成");
            }

        }
        return itemview;
    }

    /**
     * 声明接口
     */
    public interface ZhaoNongHuoHuoListener {
        /**
         * Invoked with the row position when the cancel button is pressed.
         */
        void quxiaodingdanClick(int i);

        /**
         * Invoked with the row position when the accept button is pressed.
         */
        void jiedanClick(int i);
    }
}
