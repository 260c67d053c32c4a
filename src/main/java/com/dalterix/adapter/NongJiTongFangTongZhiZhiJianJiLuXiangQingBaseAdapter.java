/*
 * Fills a list with thirteen fixed photo rows, each pairing a local photo path (imageArr) with a
 * server file name (upImageArr) at the same index. getView shows the local photo at half size when
 * one exists, or the zjicon placeholder when only a server name exists. The button reports the row
 * index to the listener. An image tap either decodes the local file again or downloads the server
 * copy on a new thread, and that result returns through handler_succ or handler_fail to reach the
 * listener or a retry toast. The constructor keeps only the scheme and host of the given URL as
 * the base for server photo paths.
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
import com.torrolor.other.MyLog;
import com.dalterix.other.PublicClass;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Thirteen labels fix the row count; imageArr and upImageArr must each hold at least thirteen
     * non-null entries, because getView calls equals on them.
     */
    private String[] nameArr={"植保机整体照","操作员+作业机组合照","植保机铭牌","主控机照片","传感器照片","操作员身份证","飞手证","其他1","其他2","其他3","其他4","其他5","其他6"};
    private MyNongJiTFTZJLXQZhaoPianListener mListener;
    private String[] imageArr;
    private String[] upImageArr;
    private boolean isStop=false;
    private String clickImagePath;//拍照控件点击之后图片的名称
    private PublicClass publicC;
    private String gd_fuwuqi;//服务器地址

    public NongJiTongFangTongZhiZhiJianJiLuXiangQingBaseAdapter(Context mContext, String[] imageArr, String[] upImageArr, MyNongJiTFTZJLXQZhaoPianListener mListener, String url) {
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
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian,null);

        TextView textView= (TextView) view.findViewById(R.id.item_nongjizhaopian_textView);
        Button button= (Button) view.findViewById(R.id.item_nongjizhaopian_button);
        ImageView imageView= (ImageView) view.findViewById(R.id.item_nongjizhaopian_imageview);

        textView.setText(nameArr[position]+":");
        // Rows 0 to 5 take marker_hongse and rows 6 to 12 take heise_color.
        if (position<6){
            textView.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else {
            textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }

        // The local photo comes first; a server name alone shows the placeholder; with neither,
        // the layout's default button text and image remain.
        if (!imageArr[position].equals("")){
            button.setText("重拍");
            imageView.setImageBitmap(compressImageFromFile(imageArr[position]));

        }else if (imageArr[position].equals("")&&!upImageArr[position].equals("")){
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
                if (!imageArr[position].equals("")){
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }else if (imageArr[position].equals("")&&!upImageArr[position].equals("")){
                    // httpImageBitMap copies the name from this field before starting the worker thread.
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
        try {
            FileInputStream fileInputStream = new FileInputStream(imgPath);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // At inSampleSize 2 a 4000x3000 photo decodes to 2000x1500, which is 6,000,000 bytes
            // at two bytes per pixel under RGB_565.
            opt.inSampleSize = 2;//压缩1/2
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;

            // The inner finally closes the stream even if decoding throws, while a missing file
            // goes straight to the outer catch and returns null.
            try {
                bitmap = BitmapFactory.decodeStream(fileInputStream, null, opt);
            } finally {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    //服务器的图片路径
    private void httpImageBitMap() {
        // Requests start only while isStop is false, and each tap starts its own thread.
        if (!isStop) {
            // Holding the name in a final local keeps each thread tied to the tap that started it,
            // even if a later tap overwrites clickImagePath.
            final String imagePath = clickImagePath;
            new Thread(new Runnable() {//采用新的线程来进行 网络请求
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {

                        String path = gd_fuwuqi + publicC.SERVERPHOTO + "/" + imagePath;

                        MyLog.e("tag","照片url:"+path);
                        URL url = new URL(path);
                        conn = (HttpURLConnection) url.openConnection();
                        // The 8000 ms limit covers connecting only.
                        conn.setConnectTimeout(8000);
                        conn.setRequestMethod("GET");

                        MyLog.e("tag","状态码:"+conn.getResponseCode());
                        // Any status other than 200 shows the retry toast. An exception shows it
                        // as well.
                        if (conn.getResponseCode() == 200) {//请求成功
                            InputStream is = conn.getInputStream();// 获取输入流
                            Bitmap bm = BitmapFactory.decodeStream(is);
                            is.close();

                            // The Bitmap, which is null if the body could not be decoded, travels
                            // in msg.obj to handler_succ, so the listener runs on the handler's
                            // thread.
                            Message msg=new Message();
                            msg.obj=bm;
                            handler_succ.sendMessage(msg);


                        } else {//请求失败
                            handler_fail.sendEmptyMessage(0);

                        }

                    } catch (Exception e) {
                        handler_fail.sendEmptyMessage(0);
                    } finally {
                        // The connection is disconnected after success, failure and exceptions
                        // alike.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }

                }
            }).start();
        }
    }

    /**
     * Both handlers use the Looper of the thread that created the adapter.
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
     * paizhaoclickFun receives the row index, 0 to 12; imageclickFun receives the Bitmap to show,
     * which may be null.
     */
    public interface MyNongJiTFTZJLXQZhaoPianListener {
        public void paizhaoclickFun(int position);
        public void imageclickFun(Bitmap bitmap);
    }
}
