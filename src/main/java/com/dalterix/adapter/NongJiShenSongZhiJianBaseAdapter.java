/*
 * Shows sixteen labeled photo slots as list rows, pairing each label in nameArr by index with the
 * caller's local file path in imageArr. Rows with a path get a downsampled preview and a changed
 * button label. Button taps send the slot index to MyNongJiSSZhaoPianListener, and image taps send
 * it a freshly decoded bitmap. The constructor also derives a server root from proFilePath.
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

public class NongJiShenSongZhiJianBaseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Sixteen labels. getCount returns this length, so imageArr must hold at least sixteen
     * non-null entries.
     */
    private String[] nameArr = new String[]{"四方合影","拖拉机和深松机整体照","机手+作业机组合照","拖拉机品牌型号(动力)","拖拉机铭牌","主机位置","深度传感器位置","机具识别器位置照","深松机整体照","犁间距","机具铭牌","翼铲宽度照","身份证","驾驶证","行驶证","车牌号"};
    /**
     * The caller's array is kept by reference. An empty string means no photo yet, and paths the
     * caller writes into it later show on the next getView.
     */
    private String[] imageArr;

    private MyNongJiSSZhaoPianListener mListener;

    /**
     * paizhaoclickFun receives the slot index from the button, and imageclickFun receives a bitmap
     * decoded for the tapped image.
     */
    public interface MyNongJiSSZhaoPianListener{
        void paizhaoclickFun(int i);
        void imageclickFun(Bitmap bitmap);
    }

    private boolean isStop = false;
    private List<Bitmap> bitmapList;

    private PublicClass publicC;

    private String gd_fuwuqi;

    public NongJiShenSongZhiJianBaseAdapter(Context context, String[] imgPaths, MyNongJiSSZhaoPianListener listener, String proFilePath) {
        this.mContext = context;
        this.imageArr = imgPaths;
        this.mListener = listener;

        bitmapList = new ArrayList<>();

        publicC = new PublicClass();

        String[] keyArr = proFilePath.split("//");
        String[] keyArr2 = keyArr[1].split("/");

        gd_fuwuqi = keyArr[0] + "//"+ keyArr2[0] +"/";
    }

    /**
     * Both handlers are field initializers, so they bind to the Looper of the thread that
     * constructs the adapter. This one forwards msg.obj to the listener as a bitmap.
     */
    private Handler handler_succ = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bitmap bitmap = (Bitmap) msg.obj;

            mListener.imageclickFun(bitmap);

        }
    };
    private Handler handler_fail = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(mContext, "请重新点击", Toast.LENGTH_SHORT).show();
        }
    };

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

        // A new row is inflated per call, and the listeners below capture this row's final
        // position.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
        TextView item_textView = inflate.findViewById(R.id.item_nongjizhaopian_textView);
        Button item_button = inflate.findViewById(R.id.item_nongjizhaopian_button);
        final ImageView item_imageView = inflate.findViewById(R.id.item_nongjizhaopian_imageview);

        item_textView.setText(nameArr[position]+":");
        // Ten slots, 0 to 9, use marker_hongse; slots 10 to 15 use heise_color.
        if (position < 10){
            item_textView.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else {
            item_textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }
        // The preview is decoded from disk each time the row is built. A missing file gives null,
        // which leaves the image empty.
        if (!imageArr[position].equals("")){
            item_button.setText("重拍");
            item_imageView.setImageBitmap(compressImageFromFile(imageArr[position]));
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
                // Tapping an empty slot does nothing. A filled slot decodes the file again, so the
                // listener gets its own bitmap.
                if (!imageArr[position].equals("")) {
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }
            }
        });

        return inflate;
    }

    /**
     * Decodes at half width and half height in RGB_565: a 3000x4000 photo becomes 1500x2000 at two
     * bytes per pixel, about 6,000,000 bytes. Returns null if the file cannot be opened.
     */
    private Bitmap compressImageFromFile(String fileurl) {
        try {
            FileInputStream fis = new FileInputStream(fileurl);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            Bitmap b;
            try {
                b = BitmapFactory.decodeStream(fis, null, opts);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return b;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


}
