/*
 * Shows the same thirteen photo slots for a saved record. Each slot may have a local file in
 * imageArr, a server path in upImageArr, or neither. Rows with a local file show a downsampled
 * preview, and rows with only a server path show the zjicon placeholder. Tapping a placeholder
 * stores its server path in clickImagePath and calls httpImageBitMap, which downloads on a new
 * thread and posts to handler_succ or handler_fail. Those handlers run on the thread that built
 * the adapter, where the listener gets the bitmap or a toast asks for another tap.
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

public class NongJiShenGengZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter {

    private Context mContext;
    private String[] nameArr = new String[]{"四方合影","拖拉机和深耕机整体照","拖拉机品牌型号(动力)","拖拉机铭牌","主机位置","深度传感器位置","机具识别器位置照","深耕机整体照","机具铭牌","身份证","驾驶证","行驶证","车牌号"};
    /**
     * Local file paths, indexed like nameArr. An empty string means there is no local copy.
     */
    private String[] imageArr;

    private MyNongJiSGJLXQZhaoPianListener mListener;

    public interface MyNongJiSGJLXQZhaoPianListener{
        void paizhaoclickFun(int i);
        void imageclickFun(Bitmap bitmap);
    }

    private boolean isStop = false;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * adapter. The downloaded bitmap therefore reaches the listener on that thread, not on the
     * worker.
     */
    private Handler handler_succ = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;

            mListener.imageclickFun(bitmap);

        }
    };
    /**
     * Shows the retry toast on that same thread. It is reached for a non-200 reply and for any
     * exception during the download.
     */
    private Handler handler_fail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
        }
    };


    private String gd_fuwuqi;
    private PublicClass publicC;

    /**
     * Server-side paths, indexed like nameArr. It must be at least as long as nameArr with no null
     * entries, because getView reads it for every row that lacks a local file.
     */
    private String[] upImageArr;

    public NongJiShenGengZhiJianJiLuXiangQingBaseAdapter(Context context, String[] downImagePaths, String[] upImagePaths, MyNongJiSGJLXQZhaoPianListener listener, String proFilePath) {
        this.mContext = context;
        this.imageArr = downImagePaths;
        this.upImageArr = upImagePaths;
        this.mListener = listener;
        publicC = new PublicClass();

        String[] keyArr = proFilePath.split("//");
        String[] keyArr2 = keyArr[1].split("/");

        gd_fuwuqi = keyArr[0] + "//"+ keyArr2[0] +"/";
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

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
        TextView item_textView = inflate.findViewById(R.id.item_nongjizhaopian_textView);
        Button item_button = inflate.findViewById(R.id.item_nongjizhaopian_button);
        ImageView item_imageView = inflate.findViewById(R.id.item_nongjizhaopian_imageview);

        item_textView.setText(nameArr[position]+":");
        if (position < 8){
            item_textView.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else {
            item_textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }
        // The local file takes priority: when both arrays hold a path for a slot, the local
        // preview is shown and the server path is not used.
        if (!imageArr[position].equals("")){
            item_button.setText("重拍");
            item_imageView.setImageBitmap(compressImageFromFile(imageArr[position]));
        }else if (imageArr[position].equals("") && !upImageArr[position].equals("") ){
            item_button.setText("重拍");
            item_imageView.setImageResource(R.drawable.zjicon);
        }


        item_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.paizhaoclickFun(position);
            }
        });

        item_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same priority as the display: the local file first, then a download.
                if (!imageArr[position].equals("")) {
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));

                }else if (imageArr[position].equals("") && !upImageArr[position].equals("")){
                    // The path goes through a field because the worker thread reads it when it
                    // builds the URL.
                    clickImagePath = upImageArr[position];
                    httpImageBitMap();
                }
            }
        });

        return inflate;
    }

    private Bitmap compressImageFromFile(String fileurl) {
        try {
            FileInputStream fis = new FileInputStream(fileurl);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            Bitmap b = BitmapFactory.decodeStream(fis, null, opts);
            // A close failure is dropped silently; the decoded bitmap is still returned.
            try { fis.close(); } catch (IOException ignored) { }
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Server path of the most recently tapped placeholder. It is written in the click handler and
     * read by the download thread.
     */
    private String clickImagePath;
    /**
     * Each call starts a new thread that performs one GET and reports back only through the two
     * handlers, so the click handler returns at once.
     */
    private void httpImageBitMap() {
        if (!isStop){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Any exception, such as a malformed URL or a timeout, shows the "请重新点击"
                    // toast through handler_fail.
                    HttpURLConnection conn = null;
                    try{
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(gd_fuwuqi)
                                .append(publicC.SERVERPHOTO).append("/")
                                .append(clickImagePath);
                        String path = stringBuilder.toString();

                        MyLog.e("tag","照片url:"+path);

                        URL url = new URL(path);
                        conn = (HttpURLConnection)url.openConnection();
                        // 8000 ms limits only the time to open the connection.
                        conn.setConnectTimeout(8000);
                        conn.setRequestMethod("GET");

                        MyLog.e("tag","状态码:"+conn.getResponseCode());

                        // Only status 200 counts as success; any other status, such as 404, shows
                        // the retry toast.
                        if (conn.getResponseCode() == 200){
                            InputStream inputStream = conn.getInputStream();

                            // Decoded at full size, with no downsampling. If the body is not an
                            // image, decodeStream returns null and the listener receives null.
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();

                            // msg.obj carries the bitmap across threads to handler_succ.
                            Message message = new Message();
                            message.obj = bitmap;

                            handler_succ.sendMessage(message);
                        }else {
                            handler_fail.sendEmptyMessage(0);
                        }
                    }catch (Exception e){
                        handler_fail.sendEmptyMessage(0);
                    }finally {
                        // Releases the connection on every path, success or failure.
                        if (conn != null) conn.disconnect();
                    }
                }
            }).start();

        }
    }

}
