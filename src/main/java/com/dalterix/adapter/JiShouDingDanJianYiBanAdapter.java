/*
 * Builds read-only rows of an order list from one list of strings per order. It takes no listener,
 * so rows show data and report no clicks. Each row is inflated fresh, its picture is loaded
 * through the shared Universal Image Loader singleton, and its text fields are filled from fixed
 * indices. It adds an order number and a labelled capacity field, and it sets no text or buttons
 * that depend on status.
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

public class JiShouDingDanJianYiBanAdapter extends BaseAdapter{

    private Context mContext;
    private List<List<String>> dataList;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String fuwuqi_url;
    public JiShouDingDanJianYiBanAdapter(Context context, List<List<String>> data){
        mContext = context;
        dataList = data;
        // This is the same process-wide singleton used by JiShouDingDanBaseAdapter, and the
        // options match that adapter's: RGB_565 decoding, integer subsampling, disk caching, and a
        // placeholder for empty or failed loads.
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault( this.mContext));
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.zhanweitu) // 设置图片Uri为空时显示的图片
                .showImageOnFail(R.drawable.zhanweitu) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getCount() {
        // The data list is held by reference, so after the host changes it, notifyDataSetChanged
        // is needed for the rows to update.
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
        // The passed convertView is replaced by a newly inflated row on each call.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jishoudingdan,null);
        TextView dingdanhao = convertView.findViewById(R.id.item_dingdanhao);//订单号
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
        TextView zuoyenengli_name = convertView.findViewById(R.id.tv_zuoyenengli_name);
        TextView zuoyefukuan_name = convertView.findViewById(R.id.tv_zuoyefukuan_name);
        ImageView zuoyenengli = convertView.findViewById(R.id.iv_zuoyenengli);
        ImageView zuoyefukuan = convertView.findViewById(R.id.iv_zuoyefukuan);
        // The image path at index 3 is appended directly to PublicClass.IMAGE_URL, with no
        // "statics/" segment in between.
        imageLoader.displayImage(PublicClass.IMAGE_URL+dataList.get(position).get(3), imageView, options);
        // Index 16 holds the order number, so each row needs at least 17 strings (indices 0 to
        // 16), or this throws IndexOutOfBoundsException. Index 1 is not read here.
        dingdanhao.setText(dataList.get(position).get(16));//订单号
        nongjitext1.setText(dataList.get(position).get(4));
        nongjitext2.setText(dataList.get(position).get(5));
        // The capacity gets a "作业能力：" prefix with a full-width colon. Index 7 gets "米", so "3"
        // shows as "3米", and index 10 gets "亩".
        nongjitext3.setText("作业能力："+dataList.get(position).get(6));//作业能力
        nongjitext4.setText(dataList.get(position).get(7)+"米");
        nonghuotext1.setText(dataList.get(position).get(8));
        nonghuotext2.setText(dataList.get(position).get(9));
        nonghuotext3.setText(dataList.get(position).get(10)+"亩");
        nonghuotext4.setText(dataList.get(position).get(11));
        nonghuotext5.setText(dataList.get(position).get(12));
        nonghuotext6.setText(dataList.get(position).get(13));
        return convertView;
    }
}
