/*
 * Fills a list with sixteen fixed photo rows, each with a label, a button and an image, backed by
 * a local photo path (imageArr) or a server file name (upImageArr) at the same index. getView
 * picks each row's source: a local path is decoded at half size and shown, while a server name
 * alone shows the zjicon placeholder. Pressing the button hands the row index to the listener.
 * Tapping the image either decodes the local file again or fetches the server copy on a new
 * thread, and that result returns through handler_succ or handler_fail before it reaches the
 * listener or a retry toast. The constructor keeps only the scheme and host of the given URL,
 * which serve as the base for server photo paths.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.dalterix.R;
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NongJiShenSongZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Sixteen labels fix the row count, so getCount, getItem and the valid indexes into imageArr
     * and upImageArr all follow from this array.
     */
    private String[] nameArr={"四方合影", "拖拉机和深松机整体照", "机手+作业机组合照", "拖拉机品牌型号(动力)",
            "拖拉机铭牌", "主机位置", "深度传感器位置", "机具识别器位置照", "深松机整体照",
            "犁间距", "机具铭牌", "翼铲宽度照", "身份证", "驾驶证", "行驶证", "车牌号"};
    private MyNongJiSSJLXQZhaoPianListener mListener;
    /**
     * Local photo paths by row index; a null or empty entry means there is no local photo. It must
     * hold at least sixteen entries, or getView throws ArrayIndexOutOfBoundsException.
     */
    private String[] imageArr;
    /**
     * Server file names by row index, consulted only where imageArr has no entry, with the same
     * length requirement as imageArr.
     */
    private String[] upImageArr;
    private boolean isStop=false;
    private String clickImagePath;//拍照控件点击之后图片的名称
    private PublicClass publicC;
    private String gd_fuwuqi;//服务器地址

    public NongJiShenSongZhiJianJiLuXiangQingBaseAdapter(Context mContext, String[] imageArr, String[] upImageArr, MyNongJiSSJLXQZhaoPianListener mListener, String url) {
        this.mContext = mContext;
        this.imageArr = imageArr;
        this.upImageArr = upImageArr;
        this.mListener = mListener;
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);

        TextView textView = (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
        Button button = (Button) view.findViewById(R.id.item_nongjizhaopian_button);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_nongjizhaopian_imageview);

        textView.setText(nameArr[position] + ":");
        // Rows 0 to 9 take the marker_hongse colour and rows 10 to 15 take heise_color.
        if (position < 10){
            textView.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else {
            textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }

        // A local photo takes priority over a server name; with neither, the button and image keep
        // whatever the layout defines.
        if (!TextUtils.isEmpty(imageArr[position])){
            button.setText("重拍");
            imageView.setImageBitmap(compressImageFromFile(imageArr[position]));
        }else if (TextUtils.isEmpty(imageArr[position])&&!TextUtils.isEmpty(upImageArr[position])){
            button.setText("重拍");
            imageView.setImageResource(R.drawable.zjicon);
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
                // The local file is decoded again on each tap, so the listener gets a new Bitmap,
                // or null if the file is gone.
                if (!TextUtils.isEmpty(imageArr[position])){
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }else if(TextUtils.isEmpty(imageArr[position])&&!TextUtils.isEmpty(upImageArr[position])){

                    // The worker thread reads this field back when it builds the URL.
                    clickImagePath=upImageArr[position];
                    httpImageBitMap();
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
            // Halving width and height turns a 4000x3000 photo into 2000x1500; at two bytes per
            // pixel under RGB_565 that is 6,000,000 bytes, against 48,000,000 for a full-size
            // ARGB_8888 decode.
            opt.inSampleSize = 2;//压缩1/2
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;

            bitmap = BitmapFactory.decodeStream(fileInputStream, null, opt);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file yields null, and setImageBitmap or imageclickFun then receives that
            // null; decodeStream can also return null for data it cannot decode.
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

    //服务器的图片路径
    private void httpImageBitMap() {
        // Requests start only while isStop is false, and each tap starts its own thread.
        if (!isStop) {
            new Thread(new Runnable() {//采用新的线程来进行 网络请求
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    try {

                        String path = gd_fuwuqi + publicC.SERVERPHOTO + "/" + clickImagePath;

                        MyLog.e("tag","照片url:"+path);
                        URL url = new URL(path);
                        conn = (HttpURLConnection) url.openConnection();
                        // The 8000 ms limit covers establishing the connection only.
                        conn.setConnectTimeout(8000);
                        conn.setRequestMethod("GET");

                        MyLog.e("tag","状态码:"+conn.getResponseCode());
                        // Any status other than 200 shows the retry toast. An exception shows the
                        // same toast.
                        if (conn.getResponseCode() == 200) {//请求成功
                            is = conn.getInputStream();// 获取输入流
                            Bitmap bm = BitmapFactory.decodeStream(is);

                            // The Bitmap is decoded here on the worker thread and passed in
                            // msg.obj to handler_succ, so the listener is called on the handler's
                            // thread.
                            Message msg=new Message();
                            msg.obj=bm;
                            handler_succ.sendMessage(msg);


                        } else {//请求失败
                            handler_fail.sendEmptyMessage(0);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler_fail.sendEmptyMessage(0);
                    } finally {
                        // The stream and the connection are released whether the request
                        // succeeded, failed or threw.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }

                }
            }).start();
        }
    }

    /**
     * Both handlers are created without a Looper argument, so they deliver on the Looper of the
     * thread that constructed the adapter; msg.obj may be null if the body could not be decoded.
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
     * paizhaoclickFun receives the row index, 0 to 15, when the button is pressed; imageclickFun
     * receives the Bitmap to show, which can be null.
     */
    public interface MyNongJiSSJLXQZhaoPianListener {
        public void paizhaoclickFun(int position);
        public void imageclickFun(Bitmap bitmap);
    }
}
