/*
 * Shows thirteen labeled photo slots as list rows, pairing each label in nameArr by index with the
 * caller's local file path in imageArr. Each getView inflates a new row and colors the label by
 * slot index. When the slot has a path, the row also relabels the button and shows a downsampled
 * preview decoded from disk. Button taps send the slot index to MyNongJiSGZhaoPianListener, and
 * image taps send it a freshly decoded bitmap. The constructor also derives a server root from
 * proFilePath.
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

public class NongJiShenGengZhiJianBaseAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Row labels. Their count is what getCount returns, and label i pairs with imageArr[i], so the
     * caller's array needs at least thirteen entries.
     */
    private String[] nameArr = new String[]{"四方合影","拖拉机和深耕机整体照","拖拉机品牌型号(动力)","拖拉机铭牌","主机位置","深度传感器位置","机具识别器位置照","深耕机整体照","机具铭牌","身份证","驾驶证","行驶证","车牌号"};
    /**
     * The caller's array is kept by reference, not copied. An empty string marks a slot with no
     * photo, and null entries would throw in getView. Paths the caller writes into it later show
     * on the next getView.
     */
    private String[] imageArr;

    private MyNongJiSGZhaoPianListener mListener;

    /**
     * Callback from the rows to the owning screen: paizhaoclickFun gets the slot index from the
     * button, and imageclickFun gets a bitmap decoded for the tapped image.
     */
    public interface MyNongJiSGZhaoPianListener{
        void paizhaoclickFun(int i);
        void imageclickFun(Bitmap bitmap);
    }

    private boolean isStop = false;
    private List<Bitmap> bitmapList;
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

    private PublicClass publicC;

    private String gd_fuwuqi;

    public NongJiShenGengZhiJianBaseAdapter(Context context, String[] imgPaths, MyNongJiSGZhaoPianListener listener, String proFilePath) {
        this.mContext = context;
        this.imageArr = imgPaths;
        this.mListener = listener;

        bitmapList = new ArrayList<>();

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

        // A new row is inflated on every call, so the listeners below always capture this row's
        // own position.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_nongjizhaopian, null);
        TextView item_textView = inflate.findViewById(R.id.item_nongjizhaopian_textView);
        Button item_button = inflate.findViewById(R.id.item_nongjizhaopian_button);
        ImageView item_imageView = inflate.findViewById(R.id.item_nongjizhaopian_imageview);

        item_textView.setText(nameArr[position]+":");
        // Slots 0 to 7 use marker_hongse; slots 8 to 12 use heise_color.
        if (position < 8){
            item_textView.setTextColor(mContext.getResources().getColor(R.color.marker_hongse));
        }else {
            item_textView.setTextColor(mContext.getResources().getColor(R.color.heise_color));
        }
        // A non-empty path marks a taken photo, and the preview is decoded from disk each time the
        // row is built. A missing file yields null, which leaves the image empty.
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
                // listener gets its own bitmap rather than the preview.
                if (!imageArr[position].equals("")) {
                    mListener.imageclickFun(compressImageFromFile(imageArr[position]));
                }
            }
        });

        return inflate;
    }

    /**
     * Decodes at half width and half height in RGB_565, two bytes per pixel: a 4000x3000 photo
     * becomes 2000x1500, about 6,000,000 bytes. Returns null when the file cannot be opened, and
     * decodeStream also returns null for data it cannot decode.
     */
    private Bitmap compressImageFromFile(String fileurl) {
        try {
            FileInputStream fis = new FileInputStream(fileurl);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 2;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            Bitmap b = BitmapFactory.decodeStream(fis, null, opts);
            try {
                // A close failure is only logged; the decoded bitmap is still returned.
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

}
