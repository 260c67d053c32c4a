/*
 * Shows the same thirteen photo slots for a saved record, where each slot may have a local path in
 * imageArr and a server path in upImageArr. A local path wins and is decoded from disk. If only a
 * server path exists, the row shows the zjicon placeholder. Tapping the placeholder stores the
 * path in clickImagePath, and httpImageBitMap downloads it on a worker thread. handler_succ then
 * hands the bitmap to imageclickFun, or handler_fail shows a retry toast. gd_fuwuqi, derived from
 * the upload address, is the download host prefix.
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

public class DiKuaiJieGanFuGaiZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter {

    /**
     * getCount is fixed at thirteen, so imageArr and upImageArr each need thirteen non-null
     * entries.
     */
    private String[] nameArr={"作业前秸秆覆盖情况", "作业后秸秆覆盖情况", "现场人员合影照片", "场景照片","其他1","其他2","其他3","其他4","其他5","其他6","其他7","其他8","其他9"};
    private Context mContext;
    private String[] imageArr;
    /**
     * Server-relative photo paths; an entry is used only when the matching imageArr entry is
     * empty.
     */
    private String[] upImageArr;
    private MyDiKuaiJGFGJLXQZhaoPianListener mListener;


    /**
     * Runs on the Looper of the thread that built the adapter, so the downloaded bitmap reaches
     * imageclickFun there and not on the worker thread.
     */
    private Handler handler_succ = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bitmap bmp = (Bitmap) msg.obj;
            mListener.imageclickFun(bmp);
        }
    };

    /**
     * Triggered both by non-200 responses and by any exception during download, such as a
     * malformed URL or a connect timeout.
     */
    private Handler handler_fail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Checked before each download; when true, the tap starts no request and shows no toast.
     */
    private boolean isStop=false;
    private PublicClass publicC;
    private String gd_fuwuqi;

    public DiKuaiJieGanFuGaiZhiJianJiLuXiangQingBaseAdapter(Context context, String[] imageArr, String[] upimagePathArr, MyDiKuaiJGFGJLXQZhaoPianListener listener, String shangchuanurl){
        mContext = context;
        this.imageArr = imageArr;
        upImageArr = upimagePathArr;
        mListener = listener;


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
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian,null);
        TextView nameText = convertView.findViewById(R.id.item_nongjizhaopian_textView);
        Button bt = convertView.findViewById(R.id.item_nongjizhaopian_button);
        ImageView iv = convertView.findViewById(R.id.item_nongjizhaopian_imageview);

        nameText.setText(nameArr[position]+":");
        if(position<4){
            nameText.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else{
            nameText.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }

        if(!imageArr[position].equals("")){
            bt.setText("重拍");
            Bitmap bitmap = compressImageFromFile(imageArr[position]);
            iv.setImageBitmap(bitmap);
        }else if(imageArr[position].equals("") && !upImageArr[position].equals("")){
            bt.setText("重拍");
            iv.setImageResource(R.drawable.zjicon);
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
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }else if(imageArr[position].equals("") && !upImageArr[position].equals("")){
                    // The path reaches the worker thread through this shared field, which the
                    // thread reads only once it runs.
                    clickImagePath = upImageArr[position];
                    httpImageBitMap();
                }
            }
        });

        return convertView;
    }

    private String clickImagePath;
    private void httpImageBitMap() {
        if (!isStop) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        String imagePath1 = gd_fuwuqi + publicC.SERVERPHOTO + "/"+clickImagePath;
                        MyLog.e("tag","照片url:"+imagePath1);
                        URL imageUrl = new URL(imagePath1);
                        conn = (HttpURLConnection) imageUrl.openConnection();
                        // The 8000 ms limit covers only connecting; no read timeout is set.
                        conn.setConnectTimeout(8000);
                        conn.setRequestMethod("GET");
                        MyLog.e("tag","状态码:"+conn.getResponseCode());
                        // Only HTTP 200 delivers a bitmap; any other status shows the "请重新点击"
                        // toast, and a thrown exception shows the same toast.
                        if(conn.getResponseCode()==200){
                            InputStream inputStream = conn.getInputStream();
                            // decodeStream returns null for data it cannot decode, and that null
                            // is still sent to handler_succ.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);//图片
                            inputStream.close();

                            Message msg = new Message();
                            msg.obj = bitmap;
                            handler_succ.sendMessage(msg);
                        }else{
                            handler_fail.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        handler_fail.sendEmptyMessage(0);
                    } finally {
                        // Runs on success and on failure, releasing the connection after the body
                        // stream is closed.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * 根据图片的文件路径获取到一个经过压缩的Bitmap对象
     */
    private Bitmap compressImageFromFile(String srcPath) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(srcPath);
            BitmapFactory.Options newOpts = new BitmapFactory.Options();
            // A sample size of 2 halves each side, and RGB_565 uses 2 bytes per pixel, so a
            // 4000x3000 photo takes 6 MB.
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
        // Reached only when the file cannot be opened, leaving the caller a null bitmap.
        return null;
    }

    public interface MyDiKuaiJGFGJLXQZhaoPianListener {
        void paizhaoclickFun(int position);
        void imageclickFun(Bitmap mBitmap);
    }
}
