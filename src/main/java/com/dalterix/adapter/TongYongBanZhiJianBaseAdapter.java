/*
 * Drives a fixed list of fifteen photo slots. Each slot shows a label, a capture button and a
 * thumbnail decoded from the local file path at the same index of imageArr. Clicks on the button,
 * on the thumbnail, and on an extra button visible only in the first slot are reported through
 * MyTYBZhaoPianListener, with the slot position or a decoded bitmap. Decoding halves each
 * dimension and uses RGB_565 to limit bitmap memory.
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

public class TongYongBanZhiJianBaseAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Labels for the slots. Its length of 15 sets getCount, so imageArr needs at least 15 entries.
     */
    private String[] nameArr = new String[]{
            "照片1", "照片2", "照片3", "照片4", "照片5", "照片6", "照片7", "照片8",
            "照片9", "照片10", "照片11", "照片12", "照片13", "照片14", "照片15"
    };
    /**
     * Local file paths, one per slot; an empty string marks a slot without a photo.
     */
    private String[] imageArr;
    private MyTYBZhaoPianListener mListener;

    private List<Bitmap> bitmapList;

    private boolean isStop = false;
    private PublicClass publicC;
    private String gd_fuwuqi;

    public TongYongBanZhiJianBaseAdapter(Context context, String[] imageArr, MyTYBZhaoPianListener mListener, String fuwuqi_url) {
        this.mContext = context;
        this.imageArr = imageArr;
        this.mListener = mListener;
        bitmapList = new ArrayList<>();
        publicC = new PublicClass();
        String[] split = fuwuqi_url.split("//");
        String[] split1 = split[1].split("/");
        gd_fuwuqi = split[0]+"//"+split1[0]+"/";
    }

    @Override
    public int getCount() {
        // Always 15, whatever imageArr's length.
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

        // Every call inflates a fresh row and attaches new click listeners.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
        TextView item_nongjizhaopian_textView = (TextView) inflate.findViewById(R.id.item_nongjizhaopian_textView);
        Button item_nongjizhaopian_button = (Button) inflate.findViewById(R.id.item_nongjizhaopian_button);
        ImageView item_nongjizhaopian_imageview = (ImageView) inflate.findViewById(R.id.item_nongjizhaopian_imageview);

        Button item_cemu=(Button)inflate.findViewById(R.id.item_cemu);
        // Visible only in the first slot. A GONE view takes no clicks, so cemuClickFun is reached
        // only with position 0.
        if(position == 0){
            item_cemu.setVisibility(View.VISIBLE);
        }else{
            item_cemu.setVisibility(View.GONE);
        }
        item_cemu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.cemuClickFun(position);
            }
        });

        item_nongjizhaopian_textView.setText(nameArr[position] + ":");
        item_nongjizhaopian_textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        // A non-empty path switches the button text to "重拍" and decodes the file for the
        // thumbnail. An empty path leaves the layout's defaults.
        if (!imageArr[position].equals("")) {
            item_nongjizhaopian_button.setText("重拍");
            item_nongjizhaopian_imageview.setImageBitmap(compressImageFromFile(imageArr[position]));
        }

        item_nongjizhaopian_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.paizhaoclickFun(position);
            }
        });

        item_nongjizhaopian_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!imageArr[position].equals("")) {
                    // Decodes the file again on each click and passes the result, which is null if
                    // the file can no longer be opened or decoded.
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }
            }
        });

        return inflate;
    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the thread that created
     * the adapter. The message's obj must be a Bitmap, which is forwarded to imageclickFun.
     */
    private Handler handler_succ = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;
            mListener.imageclickFun(bitmap);
        }
    };
    /**
     * Shows a "请重新点击" toast on the looper of the thread that created the adapter.
     */
    private Handler handler_fail = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * inSampleSize 2 halves each dimension: a 4000x3000 photo decodes to 2000x1500, which at 2
     * bytes per pixel in RGB_565 takes 6,000,000 bytes. Returns null if the file is missing or
     * cannot be decoded. The stream is closed in finally on every path.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(srcPath);
            BitmapFactory.Options newOpts = null;

            newOpts = new BitmapFactory.Options();

            newOpts.inSampleSize = 2;
            //定义当前的显示方式为RGB_565
            newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
            newOpts.inPurgeable = true;
            newOpts.inInputShareable = true;

            Bitmap bitmap = null;

            bitmap = BitmapFactory.decodeStream(stream, null, newOpts);
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Callbacks for slot actions: paizhaoclickFun for the capture button, imageclickFun with a
     * decoded bitmap for a thumbnail, and cemuClickFun for the first slot's extra button.
     */
    public interface MyTYBZhaoPianListener {
        void paizhaoclickFun(int position);

        void imageclickFun(Bitmap bitmap);

        void cemuClickFun(int position);
    }

}
