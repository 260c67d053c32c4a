/*
 * Lists records from one list of strings per record, with the last entry reserved as a paging
 * footer rather than a record. Record rows show a name, a time, a location and a description, plus
 * a complete button whose click goes to MyJiuYuanLieBiaoListener with the row position. The footer
 * row reads only index 0 to choose its text, and this adapter sets no listener on it.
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

public class JiuYuanLieBiaoBaseAdapter extends BaseAdapter{

    private Context mContext;
    private List<List<String>> dataList;
    private MyJiuYuanLieBiaoListener mListener;
    public JiuYuanLieBiaoBaseAdapter(Context mContext,MyJiuYuanLieBiaoListener listener, List<List<String>> data){
        this.mContext = mContext;
        this.mListener = listener;
        this.dataList = data;
    }
    @Override
    public int getCount() {
        // The count includes the footer entry, so one record plus the footer gives 2, and a list
        // holding only the footer shows just the footer.
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //最后一项为分页加载提示
        if (position != dataList.size() - 1)
        {
            // Record rows need at least 14 strings, since index 13 holds the state that decides
            // the complete button. A fresh view is inflated on each call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jiuyuanliebiao,null);
            TextView name = convertView.findViewById(R.id.item_jiuyuanliebiao_name);
            TextView fabushijian = convertView.findViewById(R.id.item_jiuyuanliebiao_fbtime);//发布时间
            TextView shigewz = convertView.findViewById(R.id.item_jiuyuanliebiao_sgwz);//事故位置
            TextView zysm = convertView.findViewById(R.id.item_jiuyuanliebiao_zysm);//主要说明
            Button wanchengbutton = convertView.findViewById(R.id.item_jiuyuanliebiao_wcbutton);
            // State "1" hides the button. Any other value shows it and reports the position to
            // wanchengclickFun.
            if (dataList.get(position).get(13).equals("1"))//状态为1时不显示完成按钮
            {
                wanchengbutton.setVisibility(View.GONE);
            }
            else
            {
                wanchengbutton.setVisibility(View.VISIBLE);
                wanchengbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.wanchengclickFun(position);
                    }
                });
            }
            name.setText(dataList.get(position).get(4));
            fabushijian.setText("发布时间:"+dataList.get(position).get(10));
            shigewz.setText("事故位置:"+dataList.get(position).get(6));
            zysm.setText("主要说明:"+dataList.get(position).get(5));
        }
        else
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai,null);
            TextView jiazaitext = convertView.findViewById(R.id.item_fenyejiazai_text);
            // When index 0 of the footer entry is "有", the row reads "点击加载更多"; any other value
            // gives "全部加载完成".
            if (dataList.get(position).get(0).equals("有"))
            {
                jiazaitext.setText("点击加载更多");
            }
            else
            {
                jiazaitext.setText("全部加载完成");
            }
        }
        return convertView;
    }
    public interface MyJiuYuanLieBiaoListener{
        void wanchengclickFun(int position);
    }
}
