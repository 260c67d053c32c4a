/*
 * Shows a fixed list of 13 photo slots for a field work record, with labels chosen by the
 * work-type id given to the constructor. The first hssize labels are drawn in the highlight color
 * and the rest in black. Each row shows a local photo if imageArr has a path for that row, or a
 * placeholder icon if only upImageArr has one. The row's button reports the position to the
 * listener. Tapping the image decodes the local file, or downloads the uploaded photo on a
 * background thread; the result reaches imageclickFun through a Handler, and a failed download
 * shows a toast.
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

public class DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Label tables of 13 entries each, one per row; the constructor assigns one of them to
     * nameArr.
     */
    private String[] shougeArr={"留茬高度照","留茬高度照","籽粒称重照","籽粒称重照","籽粒称重照","籽粒称重照","地块作业后场景照","地块作业后场景照","其他照片","其他照片","其他照片","其他照片","其他照片"};
    private String[] bozhongArr={"播种深度照","播种深度照","籽粒裸露照","有无堆土照","地块作业后场景照","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
    private String[] jieganhuantianArr={"秸秆切碎长度","秸秆切碎长度","留茬高度照","留茬高度照","地块作业后场景照","地块作业后场景照","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
    private String[] xuangengArr={"旋耕深度","旋耕深度","旋耕深度","旋耕深度","地块作业后场景照","地块作业后场景照","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
    private String[] dakunArr={"成捆照片","成捆照片","打捆近景照片","打捆远景照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片","其他照片"};
    private String[] nameArr=new String[13];
    /**
     * Number of leading rows drawn in the highlight color; it is set together with nameArr.
     */
    private int hssize;

    /**
     * Local file path for each row, where "" means there is no local photo; it is read by
     * position, so it needs at least 13 non-null entries.
     */
    private String[] imageArr;
    /**
     * Server-side relative path for each row, where "" means nothing was uploaded; it has the same
     * length rule as imageArr.
     */
    private String[] upImageArr;

    private MyDiKuaiTYBJLXQZhaoPianListener mListener;

    /**
     * Scheme and host of httpurl with a trailing slash, used as the root of download URLs.
     */
    private String gd_fuwuqi;
    private String clickImagePath;
    /**
     * httpImageBitMap starts a download only while this is false.
     */
    private boolean isStop=false;
    private PublicClass publicC;

    public DiKuaiTongYongBanZhiJianJiLuXiangQingBaseAdapter(Context context, String[] imageArr, String[] upImageArr,
                                                            MyDiKuaiTYBJLXQZhaoPianListener listener,String httpurl,String zhuangTai){

        this.mContext=context;
        this.imageArr=imageArr;
        this.upImageArr=upImageArr;
        this.mListener=listener;
        publicC=new PublicClass();

        // Harvest ids select shougeArr with 8 highlighted rows. The two straw ids and the rotary
        // id select 6, the baling id selects 4, and any other value falls through to bozhongArr
        // with 5. zhuangTai must not be null.
        if(zhuangTai.equals(context.getString(R.string.xiaomaishougeid))||zhuangTai.equals(context.getString(R.string.yumishougeid))||zhuangTai.equals(context.getString(R.string.gaoliangshougeid))){
            nameArr=shougeArr;
            hssize=8;
        }else if(zhuangTai.equals(context.getString(R.string.yumijieganhuantianid))||zhuangTai.equals(context.getString(R.string.gaoliangjieganhuantianid))){
            nameArr=jieganhuantianArr;
            hssize=6;
        }else if(zhuangTai.equals(context.getString(R.string.xuangengid))){
            nameArr=xuangengArr;
            hssize=6;
        }else if(zhuangTai.equals(context.getString(R.string.jiegandakunid))){
            nameArr=dakunArr;
            hssize=4;
        }else {
            nameArr=bozhongArr;
            hssize=5;
        }

        String[] url1=httpurl.split("//");
        String[] url2=url1[1].split("/");
        gd_fuwuqi=url1[0]+"//"+url2[0]+"/";

    }

    @Override
    public int getCount() {
        // All five label tables hold 13 entries, so the list always has 13 rows.
        return nameArr.length;
    }

    @Override
    public Object getItem(int i) {
        return nameArr[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored, so each row's
        // listeners capture only its own position.
        view= LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian,null);
        TextView nametext=(TextView)view.findViewById(R.id.item_nongjizhaopian_textView);
        Button btn=(Button)view.findViewById(R.id.item_nongjizhaopian_button);
        ImageView image=(ImageView)view.findViewById(R.id.item_nongjizhaopian_imageview);

        nametext.setText(nameArr[position]+":");
        // With hssize 8, positions 0 to 7 are red and positions 8 to 12 are black.
        if (position<hssize){
            nametext.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else {
            nametext.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }
        // If neither array has a path, the layout's own button text and image stay unchanged.
        if(!imageArr[position].equals("")){
            btn.setText("重拍");
            // The file is decoded on the UI thread on every bind; a missing file gives null and
            // leaves the image empty.
            image.setImageBitmap(compressImageFromFile(imageArr[position]));
        }else if(imageArr[position].equals("")&&!upImageArr[position].equals("")){
            btn.setText("重拍");
            image.setImageResource(R.drawable.zjicon);
        }

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.paizhaoclickFun(position);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the local photo first, then the uploaded one, in the same order as the
                // binding above.
                if (!imageArr[position].equals("")){
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }else if(imageArr[position].equals("")&&!upImageArr[position].equals("")){
                    // httpImageBitMap copies this field before it starts the download thread, so a
                    // quick second tap does not replace the path of the first.
                    clickImagePath=upImageArr[position];
                    httpImageBitMap();
                }

            }
        });

        return view;
    }

    /**
     * 加载本地图片
     * @param filePath
     * @return
     */
    private Bitmap compressImageFromFile(String filePath){
        try {
            FileInputStream fis=new FileInputStream(filePath);
            BitmapFactory.Options opts=new BitmapFactory.Options();
            // A 4000x3000 photo decodes at 2000x1500, and RGB_565 uses 2 bytes per pixel, so the
            // bitmap takes about 6,000,000 bytes.
            opts.inSampleSize = 2; //width,hight设为原来的二分之一
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            //获取资源图片
            Bitmap b=BitmapFactory.decodeStream(fis,null,opts);
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 加载网络图片
     */
    private void httpImageBitMap(){
        if (isStop==false){
            final String imagePath=clickImagePath;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn=null;
                    try {
                        // Builds the URL as the server root, then PublicClass.SERVERPHOTO, then
                        // "/" and the relative path.
                        String pathUrl=gd_fuwuqi+publicC.SERVERPHOTO+"/"+imagePath;
                        MyLog.e("tag","照片url:"+pathUrl);
                        URL url=new URL(pathUrl);
                        conn=(HttpURLConnection)url.openConnection();
                        // Only the connect phase has an 8-second limit; reading the body has no
                        // timeout set here.
                        conn.setConnectTimeout(8000);
                        conn.setRequestMethod("GET");
                        MyLog.e("tag","状态码:"+conn.getResponseCode());
                        // Only status 200 counts as success; any other status or any exception
                        // goes to handler_fail.
                        if (conn.getResponseCode()==200){
                            InputStream inputStream=conn.getInputStream();
                            // A body that is not an image decodes to null and is still sent to
                            // handler_succ.
                            Bitmap bm= BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                            // The bitmap is handed back through a Message so the listener runs on
                            // the handler's thread, not on this worker thread.
                            Message message=new Message();
                            message.obj=bm;
                            handler_succ.sendMessage(message);
                        }else {
                            handler_fail.sendEmptyMessage(0);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        handler_fail.sendEmptyMessage(0);
                    }finally {
                        // The connection is released on success, on failure and on exception
                        // alike.
                        if (conn!=null){
                            conn.disconnect();
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * handleMessage runs on that thread.
     */
    private Handler handler_succ=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bitmap map=(Bitmap)msg.obj;
            mListener.imageclickFun(map);
        }
    };

    /**
     * Any failed download ends here with a short toast asking the user to tap again.
     */
    private Handler handler_fail=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext,"请重新点击", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * paizhaoclickFun receives the row index from the button. imageclickFun receives the decoded
     * bitmap, which may be null.
     */
    public interface MyDiKuaiTYBJLXQZhaoPianListener{
        void paizhaoclickFun(int position);
        void imageclickFun(Bitmap bitmap);
    }

}
