/*
 * Fills a list with thirteen fixed photo rows, each with a label, a button and an image, backed by
 * a local photo path at the same index in imageArr. When a path is present, getView shows that
 * photo decoded at half size. The button reports the row index to the listener, and an image tap
 * decodes the file again and passes the Bitmap on. The constructor reduces the given URL to its
 * scheme and host and stores the result. Two handlers either forward a Bitmap to the listener or
 * show a retry toast.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.dalterix.other.PublicClass;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NongJiTongFangTongZhiZhiJianBaseAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Thirteen labels give getCount its value, so imageArr needs at least thirteen non-null
     * entries.
     */
    private String[] nameArr={"植保机整体照","操作员+作业机组合照","植保机铭牌","主控机照片","传感器照片","操作员身份证","飞手证","其他1","其他2","其他3","其他4","其他5","其他6"};
    private MyNongJiTFTZZhaoPianListener mListener;
    private String[] imageArr;
    private boolean isStop=false;
    private List<Bitmap> bitmapList;
    private PublicClass publicC;
    private String gd_fuwuqi;//服务器地址

    public NongJiTongFangTongZhiZhiJianBaseAdapter(Context mContext, String[] imageArr, MyNongJiTFTZZhaoPianListener mListener, String url) {
        this.mContext = mContext;
        this.imageArr = imageArr;
        this.mListener = mListener;
        bitmapList=new ArrayList<Bitmap>();
        publicC=new PublicClass();
        String[] urlStr=url.split("//");
        String[] urlStr_=urlStr[1].split("/");
        String gd_IP=urlStr_[0];//主机地址
        gd_fuwuqi=urlStr[0]+"//"+gd_IP+"/";
    }

    @Override
    public int getCount() {
        return nameArr.length;
    }

    @Override
    public Object getItem(int position) {
        return nameArr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian,null);

        TextView textView= (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
        Button button= (Button) view.findViewById(R.id.item_nongjizhaopian_button);
        ImageView imageView= (ImageView) view.findViewById(R.id.item_nongjizhaopian_imageview);

        textView.setText(nameArr[position]+":");
        // Rows 0 to 5 take the marker_hongse colour and rows 6 to 12 take heise_color.
        if (position<6){
            textView.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else {
            textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }

        // A null entry throws NullPointerException here; an empty entry leaves the layout's
        // default button text and image in place.
        if (!imageArr[position].equals("")){
            button.setText("重拍");
            imageView.setImageBitmap(compressImageFromFile(imageArr[position]));

        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.paizhaoclickFun(position);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is decoded again on each tap, so the listener gets a new Bitmap, or
                // null when the file is missing.
                if (!imageArr[position].equals("")){
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }

            }
        });

        return view;
    }

    //从文件读取压缩后的图片
    private Bitmap compressImageFromFile(String imgPath) {
        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(imgPath);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Halving both sides quarters the pixel count: 3000x2000 becomes 1500x1000, which is
            // 3,000,000 bytes at two bytes per pixel under RGB_565.
            opt.inSampleSize = 2;//压缩1/2
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;

            bitmap = BitmapFactory.decodeStream(fileInputStream, null, opt);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns null when the path cannot be opened; otherwise the finally block closes the
            // stream after decoding.
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Handlers created this way bind to the Looper of the constructing thread, and msg.obj must
     * hold a Bitmap or null for the cast to succeed.
     */
    private Handler handler_succ=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap=(Bitmap)msg.obj;

            mListener.imageclickFun(bitmap);

        }
    };

    private Handler handler_fail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext,"请重新点击",Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * paizhaoclickFun receives the row index, 0 to 12; imageclickFun receives the decoded Bitmap,
     * which may be null.
     */
    public interface MyNongJiTFTZZhaoPianListener {
        public void paizhaoclickFun(int position);
        public void imageclickFun(Bitmap bitmap);
    }
}
