/*
 * Binds task rows, each a list of strings read at fixed indexes, into a list whose last entry is a
 * paging footer. Taps on a row's coordinate or location text open one of two activities with
 * selected fields passed as Intent extras. A tap on the yzzxin text is handed to the caller's
 * MyRenWuClickListener with the row position.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.dalterix.R;
import com.torrolor.shengnongji.xinzhijian.WeiZhiJianDiTuXinActivity;
import com.torrolor.shengnongji.xinzhijian.WenZiWeiZhiActivity;

import java.util.List;

public class RenWuZhiJianXinBaseAdapyer extends BaseAdapter {
    private Context mContext;
    private List<List<String>> mList;
    private MyRenWuClickListener mListener;

    public RenWuZhiJianXinBaseAdapyer(Context context, List<List<String>> list,MyRenWuClickListener listener){
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // Includes the footer entry, so mList must hold at least one element, namely the footer.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each call inflates a new view and ignores the recycled one.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View v1;
        // Every position except the last is a task row.
        if(position != mList.size()-1){
            v1 = LayoutInflater.from(mContext).inflate(R.layout.item_renwuzhijianxin,null);
            TextView text1 = v1.findViewById(R.id.item_renwuliebiao_text1);
            TextView text2 = v1.findViewById(R.id.item_renwuliebiao_text2);
            TextView text3 = v1.findViewById(R.id.item_renwuliebiao_text3);
            TextView text4 = v1.findViewById(R.id.item_renwuliebiao_text4);
            TextView dikuai = v1.findViewById(R.id.item_renwuliebiao_textdikuai);
            TextView dianshu = v1.findViewById(R.id.item_renwuliebiao_textdianshu);
            TextView ren = v1.findViewById(R.id.item_renwuliebiao_textren);
            TextView time = v1.findViewById(R.id.item_renwuliebiao_texttime);
            TextView weizhi = v1.findViewById(R.id.item_renwuliebiao_textweizhi);
            TextView yzzxin = v1.findViewById(R.id.item_renwuliebiao_textyzzxin);
            TextView tv_zuoyetime = v1.findViewById(R.id.item_renwuliebiao_zuoyetime);
            TextView tv_dabiaostate = v1.findViewById(R.id.item_renwuliebiao_dabiaostate);

            // Rendering reads indexes 0 through 13, and the click handlers also read index 14, so
            // each task row list needs at least 15 entries.
            dikuai.setText(mList.get(position).get(4)+"号地");
            dianshu.setText(mList.get(position).get(10));
            ren.setText("调度人:"+mList.get(position).get(5));
            time.setText("调度时间:"+mList.get(position).get(6));
            text1.setText("作业亩数(亩):"+mList.get(position).get(0));
            text4.setText("作业深度(厘米):"+mList.get(position).get(3));
            // Joins index 1 and index 12 with a space after the label.
            text2.setText("作业机手:"+mList.get(position).get(1) + " "+mList.get(position).get(12));
            text3.setText("纬度/经度:"+mList.get(position).get(2));
            tv_zuoyetime.setText("作业时间:"+mList.get(position).get(11));
            tv_dabiaostate.setText("达标状态:"+mList.get(position).get(13));

            // Opens the map activity with the row's fields at indexes 9, 0, 10 and 14, plus the
            // fixed marker "renwu". Index 10 is the same value shown in dianshu.
            text3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WeiZhiJianDiTuXinActivity.class);
                    intent.putExtra("dkid",mList.get(position).get(9));
                    intent.putExtra("zjms",mList.get(position).get(0));
                    intent.putExtra("biaozhi","renwu");
                    intent.putExtra("mokuai",mList.get(position).get(10));
                    intent.putExtra("vhcid",mList.get(position).get(14));
                    mContext.startActivity(intent);
                }
            });
            // Passes latitude and longitude from indexes 7 and 8, which are separate from the text
            // at index 2 shown in text3.
            weizhi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WenZiWeiZhiActivity.class);
                    intent.putExtra("lat",mList.get(position).get(7));
                    intent.putExtra("lng",mList.get(position).get(8));
                    mContext.startActivity(intent);
                }
            });
            yzzxin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row position, not any row field, to the listener.
                    mListener.yidongditu(position);
                }
            });
        }else{
            v1 = LayoutInflater.from(mContext).inflate(R.layout.item_fenyejiazai,null);
            TextView tv = v1.findViewById(R.id.item_fenyejiazai_text);
            // The footer's first element picks its text: "有" means more pages exist, "无" means all
            // are loaded, and any other value is treated as an empty task list.
            if(mList.get(position).get(0).equals("有")){
                tv.setText("点击加载更多");
            }else if(mList.get(position).get(0).equals("无")){
                tv.setText("全部加载完成");
            }else{
                tv.setText("暂无任务");
            }
        }
        return v1;
    }
    /**
     * 任务列表按钮点击接口
     **/
    public interface MyRenWuClickListener {
        /**
         * Receives the clicked row position from getView's yzzxin handler, despite the parameter
         * name.
         */
        void yidongditu(int zhuangtai);
    }

}
