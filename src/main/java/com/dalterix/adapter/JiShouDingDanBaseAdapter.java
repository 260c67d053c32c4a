/*
 * Builds each row of an order list from one list of strings per order. It loads the row's picture
 * through the shared Universal Image Loader singleton and fills the text fields by fixed index.
 * Index 1 holds the status string, which sets the heading text and decides which of three buttons
 * show, what they say and what they report. Every click, on the row or on a button, goes to a
 * single JiShouDingDanListener callback with the row position and a label string, so the host
 * screen decides what each action does.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.dalterix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalterix.other.PublicClass;

import java.util.List;

public class JiShouDingDanBaseAdapter extends BaseAdapter{

    private Context mContext;
    private List<List<String>> dataList;
    private JiShouDingDanListener mListener;
    private ImageLoader imageLoader;
    private String fuwuqi_url;//获取服务器地址的值。
    private DisplayImageOptions options;
    public JiShouDingDanBaseAdapter(Context context, List<List<String>> data, JiShouDingDanListener listener){
        mContext = context;
        dataList = data;
        mListener = listener;
        // getInstance returns one loader for the whole process, so this adapter and
        // JiShouDingDanJianYiBanAdapter share it, and each calls init on it with a default
        // configuration.
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault( this.mContext));
        // RGB_565 stores two bytes per pixel and drops alpha, which halves memory against
        // ARGB_8888. IN_SAMPLE_INT subsamples large pictures by an integer factor while decoding.
        // The placeholder covers both an empty path and a failed load.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.zhanweitu) // 设置图片Uri为空时显示的图片
                .showImageOnFail(R.drawable.zhanweitu) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        // DHFUWUQI is read once, here, so the server address is fixed for the life of this
        // adapter.
        PublicClass publicClass1 = new PublicClass();
        fuwuqi_url = publicClass1.DHFUWUQI;
    }
    @Override
    public int getCount() {
        // Each inner list counts as one row, and an empty data list shows no rows. The list is
        // held by reference, so the host must call notifyDataSetChanged after changing it.
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only while no rows are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call instead of reusing convertView, so nothing from
        // a previously bound row carries over into this one.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nonghujishoudingdan,null);
        TextView zhuangtaitext = convertView.findViewById(R.id.item_nonghujishoudingdan_statetrxtview);//订单状态
        ImageView imageView = convertView.findViewById(R.id.item_nonghujishoudingdan_imageview);
        TextView nongjitext1 = convertView.findViewById(R.id.item_nonghujishoudingdan_nongjitext1);
        TextView nongjitext2 = convertView.findViewById(R.id.item_nonghujishoudingdan_nongjitext2);
        TextView nongjitext3 = convertView.findViewById(R.id.item_nonghujishoudingdan_nongjitext3);
        TextView nongjitext4 = convertView.findViewById(R.id.item_nonghujishoudingdan_nongjitext4);
        TextView nonghuotext1 = convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext1);
        TextView nonghuotext2 = convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext2);
        TextView nonghuotext3 = convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext3);
        TextView nonghuotext4 = convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext4);
        TextView nonghuotext5 = convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext5);
        TextView nonghuotext6 = convertView.findViewById(R.id.item_nonghujishoudingdan_nonghuotext6);
        Button button1 = convertView.findViewById(R.id.item_nonghujishoudingdan_button1);
        Button button2 = convertView.findViewById(R.id.item_nonghujishoudingdan_button2);
        Button button3 = convertView.findViewById(R.id.item_nonghujishoudingdan_button3);
        TextView zuoyenengli_name = convertView.findViewById(R.id.tv_zuoyenengli_name);//作业能力或作业面积
        TextView zuoyefukuan_name = convertView.findViewById(R.id.tv_zuoyefukuan_name);//作业幅宽或完成时间
        ImageView zuoyenengli = convertView.findViewById(R.id.iv_zuoyenengli);//作业能力或作业面积icon
        ImageView zuoyefukuan = convertView.findViewById(R.id.iv_zuoyefukuan);//作业幅宽或完成时间icon
        // Tapping the row itself reports "订单详情页". The position is final so the anonymous listeners
        // can capture it, and each one reports the index the row was bound with.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.youceDDClick(position,"订单详情页");
            }
        });
        // The image URL is the server address, then "statics/", then index 3; for example, "a.jpg"
        // at index 3 gives fuwuqi_url followed by "statics/a.jpg". Each row needs at least 14
        // strings (indices 0 to 13), or the lookups below throw IndexOutOfBoundsException.
        imageLoader.displayImage(fuwuqi_url +"statics/"+dataList.get(position).get(3), imageView, options);
        nongjitext1.setText(dataList.get(position).get(4));
        nongjitext2.setText(dataList.get(position).get(5));
        nongjitext3.setText(dataList.get(position).get(6));//作业能力或作业面积
        // Index 7 gets "米" appended, so "2.5" shows as "2.5米". Index 10 below gets "亩" the same
        // way.
        nongjitext4.setText(dataList.get(position).get(7)+"米");//作业幅宽或完成时间
        nonghuotext1.setText(dataList.get(position).get(8));
        nonghuotext2.setText(dataList.get(position).get(9));
        nonghuotext3.setText(dataList.get(position).get(10)+"亩");
        nonghuotext4.setText(dataList.get(position).get(11));
        nonghuotext5.setText(dataList.get(position).get(12));
        nonghuotext6.setText(dataList.get(position).get(13));
        // These labels and icons are the defaults for every status, and only the "待收款2" branch
        // replaces them.
        zuoyenengli_name.setText("作业能力");
        zuoyefukuan_name.setText("作业幅宽");
        zuoyenengli.setBackgroundResource(R.drawable.zuoyenengliicon);
        zuoyefukuan.setBackgroundResource(R.drawable.zuoyefukuanicon);
        // Statuses are matched by exact string, in this order. A status that matches no branch
        // leaves the three buttons as the layout defines them, with no click listeners. A null at
        // index 1 throws NullPointerException here.
        if (dataList.get(position).get(1).equals("待签约"))//待签约
        {
            zhuangtaitext.setText("预约农机");
            button1.setText("拒绝");//拒绝
            button2.setVisibility(View.GONE);
            button3.setText("签约");//签约
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"拒绝");
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"签约");
                }
            });
        }
        else if (dataList.get(position).get(1).equals("待作业"))//待作业
        {
            zhuangtaitext.setText("预约农机");
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            button3.setText("导航");
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"联系电话");
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"导航");
                }
            });
        }
        else if (dataList.get(position).get(1).equals("待收款1"))//待收款1
        {
            zhuangtaitext.setText("作业农机");
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            // In "待收款1" the "确认收款" button shows but is disabled and gets no listener, so it
            // reports nothing. The "待收款2" branch enables it.
            button3.setEnabled(false);
            button3.setText("确认收款");
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"联系电话");
                }
            });
        }
        else if (dataList.get(position).get(1).equals("待收款2"))//待收款2
        {
            zhuangtaitext.setText("作业农机");
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            button3.setText("确认收款");
            // Only this status swaps the third and fourth machine fields to indices 14 and 15,
            // with their own labels and icons, so such rows need at least 16 strings. Index 15 is
            // shown without the "米" suffix.
            zuoyenengli_name.setText("作业面积");
            zuoyefukuan_name.setText("完成时间");
            zuoyenengli.setBackgroundResource(R.drawable.zuoyemianjiicon);
            zuoyefukuan.setBackgroundResource(R.drawable.xiaoshizhong);

            nongjitext3.setText(dataList.get(position).get(14));//作业面积
            nongjitext4.setText(dataList.get(position).get(15));//完成时间
            button3.setEnabled(true);
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"联系电话");
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"确认收款");
                }
            });
        }
        else if (dataList.get(position).get(1).equals("待评价"))//待评价
        {
            zhuangtaitext.setText("作业农机");
            button1.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            button3.setText("评价");
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"联系电话");
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"评价");
                }
            });
        }
        else if (dataList.get(position).get(1).equals("已完成"))//已完成
        {
            zhuangtaitext.setText("作业农机");
            button1.setText("删除");
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"删除");
                }
            });
        }
        else if (dataList.get(position).get(1).equals("已取消1"))//已取消1
        {
            zhuangtaitext.setText("报价农机");
            button1.setText("删除");
            button2.setVisibility(View.GONE);
            button3.setText("再次报价");
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"删除");
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"再次报价");
                }
            });
        }
        else if (dataList.get(position).get(1).equals("已取消2"))//已取消2
        {
            zhuangtaitext.setText("报价农机");
            button1.setText("删除");
            // Unlike "已取消1", this status keeps button2 visible for "联系电话", alongside delete and
            // re-quote.
            button2.setVisibility(View.VISIBLE);
            button3.setText("再次报价");
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"删除");
                }
            });
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"联系电话");
                }
            });
            button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.youceDDClick(position,"再次报价");
                }
            });
        }
        return convertView;
    }
    /**
     * The host implements this interface; its single method receives every click from this
     * adapter, with the row position and the label string set in getView.
     */
    public interface JiShouDingDanListener{
        void youceDDClick(int position,String kongjianshu);//根据传入的字符串判断点击的是哪个控件。
    }
}
