/*
 * Binds thirteen fixed, labelled photo slots to list rows, each with a retake button and a
 * thumbnail. It uses two caller arrays indexed by row, one of local file paths and one of uploaded
 * server paths. A local path wins: its file is decoded and shown, and a tap passes a freshly
 * decoded bitmap to the listener. For an uploaded-only slot a tap stores the path in
 * clickImagePath and starts a download thread. That thread reports to handler_succ, or to
 * handler_fail for a retry toast.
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

public class DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * The 13 entries fix the row count. imgs and upimgs each need at least 13 non-null entries,
     * because getView indexes both by row.
     */
    private String nameArr[]={"直尺1","直尺2","直尺3","直尺4","直尺5","碎土坑","分离土块场景","碎土称重场景","8cm坑","沟底坑","植被","覆盖称重场景","现场合影"};
    private String[] imageArr;
    private String[] upImageArr;

    private MyDiKuaiSGJLXQZhaoPianListener mListener;

    private PublicClass publicC;
    private String gd_fuwuqi;
    /**
     * Shared with the download thread, which reads it when run starts rather than receiving a
     * copy.
     */
    private String clickImagePath;
    private boolean isStop = false;

    public interface MyDiKuaiSGJLXQZhaoPianListener
    {
        public void paizhaoclickFun(int position);
        public void imageclickFun(Bitmap bitmap);
    }

    public DiKuaiShenGengZhiJianJiLuXiangQingBaseAdapter(Context context,String[] imgs,String[] upimgs,MyDiKuaiSGJLXQZhaoPianListener listener,String fu)
    {
        mContext=context;
        imageArr=imgs;
        upImageArr=upimgs;
        mListener=listener;
        publicC = new PublicClass();
        String s[] = fu.split("//");
        String s1[] = s[1].split("/");
        gd_fuwuqi = s[0]+"//"+s1[0]+"/";
    }

    @Override
    public int getCount()
    {
        return nameArr.length;
    }

    @Override
    public Object getItem(int i)
    {
        return nameArr[i];
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup)
    {
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian,null);
        TextView txt=v.findViewById(R.id.item_nongjizhaopian_textView);
        Button btn=v.findViewById(R.id.item_nongjizhaopian_button);
        ImageView img=v.findViewById(R.id.item_nongjizhaopian_imageview);
        String str=nameArr[i];
        txt.setText(str+":");
        // Rows 5, 6 and 7 use heise_color, and all other rows use marker_hongse.
        if(i==5||i==6||i==7)
        {
            txt.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }
        else
        {
            txt.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }
        // Without either path the row keeps the layout's default button text and image.
        if(!imageArr[i].equals(""))
        {
            btn.setText("重拍");
            Bitmap bit=compressImageFromFile(imageArr[i]);
            img.setImageBitmap(bit);
        }
        else if(imageArr[i].equals("")&&!upImageArr[i].equals(""))
        {
            btn.setText("重拍");
            img.setImageResource(R.drawable.zjicon);
        }
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                mListener.paizhaoclickFun(i);
            }
        });
        img.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // A tap on a row with both paths empty does nothing.
                if(!imageArr[i].equals(""))
                {
                    mListener.imageclickFun(compressImageFromFile(imageArr[i]));
                }
                else if(imageArr[i].equals("")&&!upImageArr[i].equals(""))
                {
                    clickImagePath = upImageArr[i];
                    httpImageBitMap();
                }
            }
        });
        return v;
    }
    //压缩图片
    private Bitmap compressImageFromFile(String srcPath)
    {
        // Subsampling by 2 halves each side, and RGB_565 stores 2 bytes per pixel. A 4000×3000
        // photo therefore decodes to 2000×1500 in about 6 MB instead of 48 MB. Returns null when
        // the file is missing or undecodable.
        Bitmap bitmap=null;
        //读取图片
        FileInputStream inputStream=null;
        try
        {
            inputStream=new FileInputStream(srcPath);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return null;
        }
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inSampleSize=2;
        options.inPreferredConfig = Bitmap.Config.RGB_565 ;
        options.inPurgeable = true;
        options.inInputShareable = true; // 设置图片可以被回收
        try
        {
            bitmap=BitmapFactory.decodeStream(inputStream,null,options);
        } finally
        {
            try
            {
                inputStream.close();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    //下载图片
    private Handler handler_succ=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the Looper of the thread that constructed the adapter, because of the
            // no-argument Handler constructor. The listener gets null if the downloaded bytes
            // could not be decoded.
            Bitmap map = (Bitmap) msg.obj;
            mListener.imageclickFun(map);
        }
    };

    private Handler handler_fail=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Triggered by a non-200 status and by any exception thrown during the download.
            Toast.makeText(mContext,"请重新点击",Toast.LENGTH_SHORT).show();
        }
    };

    //图片下载方法
    private void httpImageBitMap()
    {
        if (!isStop)
        {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The URL is gd_fuwuqi, then SERVERPHOTO from PublicClass, then a slash
                        // and the uploaded path.
                        String c = gd_fuwuqi + publicC.SERVERPHOTO + "/" + clickImagePath;
                        MyLog.e("tag", "照片url:" + c);
                        URL picUrl = new URL(c);
                        HttpURLConnection conn = (HttpURLConnection) picUrl.openConnection();
                        try {
                            // If an exception is thrown, including a connect timeout after 8
                            // seconds, the retry toast is shown.
                            conn.setConnectTimeout(8000);
                            conn.setRequestMethod("GET");
                            // Only the first getResponseCode sends the request; the check below
                            // reuses the cached status.
                            MyLog.e("tag", "状态码:" + conn.getResponseCode());
                            if (conn.getResponseCode() == 200) {
                                InputStream in = conn.getInputStream();
                                final Bitmap bitmap;
                                // The inner finally closes the stream even when decoding throws.
                                // The exception then reaches the outer catch and the retry toast.
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                                Message msg = new Message();
                                msg.obj = bitmap;
                                handler_succ.sendMessage(msg);
                            } else {
                                handler_fail.sendEmptyMessage(0);
                            }
                        } finally {
                            // Disconnects on the success, non-200 and decode-failure paths. An
                            // exception from new URL or openConnection skips this, since conn was
                            // never assigned.
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        handler_fail.sendEmptyMessage(0);
                    }
                }
            }).start();
        }
    }
}
