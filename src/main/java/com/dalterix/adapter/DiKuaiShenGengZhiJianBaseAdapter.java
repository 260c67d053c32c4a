/*
 * Binds thirteen fixed, labelled photo slots to list rows. Each row has a retake button and a
 * thumbnail decoded from the local path at the same index of the caller's array. Button taps
 * report the row position to the listener, and thumbnail taps decode the file again and pass the
 * bitmap to the listener. An empty path leaves the row without a picture, and its thumbnail then
 * ignores taps.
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

public class DiKuaiShenGengZhiJianBaseAdapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Sets the row count at 13. imgs needs at least that many non-null entries, because getView
     * indexes it by row and calls equals.
     */
    private String nameArr[]={"直尺1","直尺2","直尺3","直尺4","直尺5","碎土坑","分离土块场景","碎土称重场景","8cm坑","沟底坑","植被","覆盖称重场景","现场合影"};
    private String[] imageArr;

    private List<Bitmap> bitmapList;
    private MyDiKuaiSGZhaoPianListener mListener;

    private PublicClass publicC;
    private String gd_fuwuqi;
    private boolean isStop = false;

    public interface MyDiKuaiSGZhaoPianListener
    {
        public void paizhaoclickFun(int position);
        public void imageclickFun(Bitmap bitmap);
    }

    public DiKuaiShenGengZhiJianBaseAdapter(Context context,String[] imgs,MyDiKuaiSGZhaoPianListener listener,String fu)
    {
        mContext=context;
        imageArr=imgs;
        mListener=listener;
        bitmapList = new ArrayList<Bitmap>();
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
        final String str=nameArr[i];
        txt.setText(str+":");
        // Rows 5, 6 and 7 get heise_color, and every other row gets marker_hongse.
        if(i==5||i==6||i==7)
        {
            txt.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }
        else
        {
            txt.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }
        // Only rows with a local path get the 重拍 text and a thumbnail; the others keep the layout
        // defaults.
        if(!imageArr[i].equals(""))
        {

            btn.setText("重拍");
            // Decoded on the calling thread for each bind. A missing file yields null, which
            // leaves the ImageView empty.
            Bitmap bit=compressImageFromFile(imageArr[i]);
            img.setImageBitmap(bit);
        }
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.paizhaoclickFun(i);
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!imageArr[i].equals(""))
                {
                    // Each tap decodes a fresh bitmap instead of reusing the thumbnail, so each
                    // callback receives its own object.
                    mListener.imageclickFun(compressImageFromFile(imageArr[i]));
                }
            }
        });
        return v;
    }
    //压缩图片
    private Bitmap compressImageFromFile(String srcPath)
    {
        // Decodes at half width and height in RGB_565, 2 bytes per pixel, so a 3000×2000 photo
        // becomes 1500×1000, about 3 MB rather than 24 MB at full ARGB_8888. Returns null if the
        // file cannot be opened or decoded. The finally block always closes a stream that was
        // opened.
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
            Bitmap map = (Bitmap) msg.obj;
            mListener.imageclickFun(map);
        }
    };

    private Handler handler_fail=new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Toast.makeText(mContext,"请重新点击",Toast.LENGTH_SHORT).show();
        }
    };
}
