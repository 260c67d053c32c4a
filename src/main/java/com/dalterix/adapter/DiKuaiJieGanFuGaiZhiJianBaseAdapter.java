/*
 * Lists thirteen fixed photo slots, each with a label, a shoot button and a preview taken from a
 * local file path in imageArr. An empty path means no photo; a set path changes the button to 重拍
 * and shows a downsampled preview. Button taps report the slot through paizhaoclickFun. Image taps
 * decode the file again and pass the result to imageclickFun. The constructor also derives a
 * scheme-plus-server prefix from the upload address.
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

public class DiKuaiJieGanFuGaiZhiJianBaseAdapter extends BaseAdapter {

    /**
     * These thirteen labels fix getCount, so imageArr needs at least thirteen non-null entries or
     * getView throws.
     */
    private String[] nameArr={"作业前秸秆覆盖情况", "作业后秸秆覆盖情况", "现场人员合影照片", "场景照片","其他1","其他2","其他3","其他4","其他5","其他6","其他7","其他8","其他9"};
    private Context mContext;
    private String[] imageArr;
    private MyDiKuaiJGFGZhaoPianListener mListener;
    private List<Bitmap> bitmapList;


    /**
     * Handler() binds to the Looper of the thread that builds the adapter, so imageclickFun runs
     * there with the Bitmap from msg.obj.
     */
    private Handler handler_succ = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bitmap bmp = (Bitmap) msg.obj;
            mListener.imageclickFun(bmp);
        }
    };

    private Handler handler_fail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
        }
    };

    private boolean isStop=false;
    private PublicClass publicC;
    private String gd_fuwuqi;

    public DiKuaiJieGanFuGaiZhiJianBaseAdapter(Context context, String[] imageArr, MyDiKuaiJGFGZhaoPianListener listener, String shangchuanurl){
        mContext = context;
        this.imageArr = imageArr;
        mListener = listener;

        bitmapList = new ArrayList<Bitmap>();
        publicC = new PublicClass();

        String[] urlDuan = shangchuanurl.split("//");//先获取http后面的线
        String[] fuwuqiDuan = urlDuan[1].split("/");//获取服务器的名称
        gd_fuwuqi=urlDuan[0]+"//"+fuwuqiDuan[0]+"/";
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
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated, so a set photo is decoded from disk
        // each time its row is shown.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian,null);
        TextView nameText = convertView.findViewById(R.id.item_nongjizhaopian_textView);
        Button bt = convertView.findViewById(R.id.item_nongjizhaopian_button);
        ImageView iv = convertView.findViewById(R.id.item_nongjizhaopian_imageview);

        nameText.setText(nameArr[position]+":");
        // Positions 0 to 3 are the four named photos and use marker_hongse; the 其他 slots use
        // heise_color.
        if(position<4){
            nameText.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else{
            nameText.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }

        if(!imageArr[position].equals("")){
            bt.setText("重拍");
            Bitmap bitmap = compressImageFromFile(imageArr[position]);
            iv.setImageBitmap(bitmap);
        }
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.paizhaoclickFun(position);
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!imageArr[position].equals("")) {
                    // Passes null if the file can no longer be opened.
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }
            }
        });

        return convertView;
    }

    /**
     * 根据图片的文件路径获取到一个经过压缩的Bitmap对象
     */
    private Bitmap compressImageFromFile(String srcPath) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(srcPath);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // A sample size of 2 halves both sides, so a 4000x3000 photo decodes as 2000x1500. In
            // RGB_565 at 2 bytes per pixel that is 6 MB, against 48 MB at full size in ARGB_8888.
            newOpts.inSampleSize=2;
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;// 同时设置才会有效
            newOpts.inInputShareable = true;// 当系统内存不够时候图片自动被回收
            Bitmap bitmap= BitmapFactory.decodeStream(is, null, newOpts);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when the file cannot be opened; setImageBitmap(null) then leaves the preview
        // empty.
        return null;
    }

    public interface MyDiKuaiJGFGZhaoPianListener {
        void paizhaoclickFun(int position);
        void imageclickFun(Bitmap mBitmap);
    }
}
