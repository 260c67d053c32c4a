/*
 * Builds the rows of a personal-centre list from three sources aligned by index: the wodeLsit
 * titles, the wodeZhanghaoList values and the imaArr icons. Position 0 is a profile header with
 * the avatar and several tappable areas, position 1 is an empty spacer, and every later position
 * is a title, value and icon row whose value comes from wodeZhanghaoList shifted by two. Header
 * taps are not handled here; they are passed to the owner's WoDeViewListener as small integer
 * codes. The avatar comes from a file path saved in SharedPreferences and falls back to a bundled
 * drawable.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class WoDeViewBaseAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> wodeLsit;
    private List<String> wodeZhanghaoList;
    /**
     * Indexed by list position: entry 0 is the default avatar, entry 1 fills the spacer slot, and
     * entries 2 onward are the account-row icons, so the array's length limits how many rows can
     * show an icon.
     */
    private Integer[] imaArr = {com.example.dalterix.R.drawable.moren3, 0,
            com.example.dalterix.R.drawable.wdnew_hezuoshe,
            com.example.dalterix.R.drawable.wdnew_hezuoshe, com.example.dalterix.R.drawable.wdnew_nongji,
            com.example.dalterix.R.drawable.wdnew_zuoye, com.example.dalterix.R.drawable.wdnew_jianli,
            com.example.dalterix.R.drawable.wdnew_bangong, com.example.dalterix.R.drawable.wdnew_zhengfujianguan,
            com.example.dalterix.R.drawable.wdnew_zuoye, com.example.dalterix.R.drawable.wdnew_hezuoshe,
            com.example.dalterix.R.drawable.wdnew_zuoye, com.example.dalterix.R.drawable.wdnew_zhengfujianguan
    };
    private SharedPreferences sharePre;
    private WoDeViewListener lisetner;

    /**
     * Receives which header area was tapped: 0 for the ll_nongyou area or the zhsf image, 1 for
     * jwgl, 2 for ntbj, 3 for the avatar image and -1 for the shop area.
     */
    public interface WoDeViewListener {
        void wodeclickButton(int itemid);
    }

    public WoDeViewBaseAdapter(Context context, List<String> wodeLsit, List<String> wodeZhanghaoList, WoDeViewListener lisetner) {
        mContext = context;
        this.wodeLsit = wodeLsit;
        this.wodeZhanghaoList = wodeZhanghaoList;
        this.lisetner = lisetner;
        // This file holds the saved avatar path under
        // "phone_path".
        sharePre = mContext.getSharedPreferences("txnstouxiang_path", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        // The row count follows wodeLsit alone, so wodeZhanghaoList must hold at least getCount()
        // - 2 entries for every account row to get a value.
        return wodeLsit.size();
    }

    @Override
    public Object getItem(int position) {
        return wodeLsit.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //间隔区
        if (position == 1) {
            convertView = LayoutInflater.from(mContext).inflate(com.example.dalterix.R.layout.item_fabuview_kong, null);
        } else if (position == 0) {
            convertView = LayoutInflater.from(mContext).inflate(com.example.dalterix.R.layout.item_wodeview_name, null);
            LinearLayout nongyouLayout = (LinearLayout) convertView.findViewById(com.example.dalterix.R.id.ll_nongyou);
            TextView textView = (TextView) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_name_textView);
            TextView textView2 = (TextView) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_name_textView2);
            ImageView imageView1 = (ImageView) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_name_imageview);
            ImageView imageView2 = (ImageView) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_zhsf_imageview);
            LinearLayout jwglLayout = (LinearLayout) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_name_jwgl);
            LinearLayout ntbjLayout = (LinearLayout) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_name_ntbj);
            LinearLayout dianpuLayout = (LinearLayout) convertView.findViewById(com.example.dalterix.R.id.ll_wodedianpu);
            LinearLayout lin_wode_nongzidianpu = convertView.findViewById(com.example.dalterix.R.id.wode_nongzidianpulinear);
            LinearLayout lin_wode_nongchanpinjiaoyi = convertView.findViewById(com.example.dalterix.R.id.wode_nongchanpinjiaoyi);
            LinearLayout lin_wode_zhengjixiaoshou = convertView.findViewById(com.example.dalterix.R.id.wode_zhengjixiaoshou);
            LinearLayout lin_wode_xinxingnongzhutilinear = convertView.findViewById(com.example.dalterix.R.id.wode_xinxingnongyezhutilinear);
            LinearLayout lin_wode_ershounongjilinear = convertView.findViewById(com.example.dalterix.R.id.wode_ershounongjilinear);
            LinearLayout lin_wode_jishouzhaopin = convertView.findViewById(com.example.dalterix.R.id.wode_jishouzhaopinlinear);
            // The header shows the part of the first title before any ";", so "name;extra" shows
            // "name"; the role label is fixed to 游客.
            textView.setText(wodeLsit.get(position).split(";")[0]);
            textView2.setText("游客");
            // The avatar is set as the view's background rather than its image, which is why the
            // foreground bitmap is cleared just below.
            String pathString = sharePre.getString("phone_path", "");
            //清除掉已显示的图片
            imageView1.setImageBitmap(null);
            //没有保存本地头像路径时，显示默认头像
            if (pathString.equals("")) {
                imageView1.setBackgroundResource(imaArr[position]);
            } else {
                Bitmap btp = BitmapFactory.decodeFile(pathString);
                imageView1.setBackground(new BitmapDrawable(btp));
            }
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lisetner.wodeclickButton(0);
                }
            });
            nongyouLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lisetner.wodeclickButton(0);
                }
            });
            jwglLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lisetner.wodeclickButton(1);
                }
            });
            ntbjLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lisetner.wodeclickButton(2);
                }
            });
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lisetner.wodeclickButton(3);
                }
            });
            dianpuLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lisetner.wodeclickButton(-1);
                }
            });

        } else {
            // Any exception while filling an account row, such as an index past the end of
            // wodeZhanghaoList or imaArr, is printed, and the row is returned as far as it was
            // filled.
            try {
                convertView = LayoutInflater.from(mContext).inflate(com.example.dalterix.R.layout.item_wodeview_zhanghaolist, null);
                TextView textView = (TextView) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_zhanghaolist_textView1);
                TextView textView2 = (TextView) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_zhanghaolist_textView2);
                ImageView imageView = (ImageView) convertView.findViewById(com.example.dalterix.R.id.item_wodeview_zhanghaolist_imageview);
                textView.setText(wodeLsit.get(position));
                // The value list has no entries for the header and the spacer, hence the offset:
                // position 2 reads wodeZhanghaoList[0], position 3 reads [1], and so on.
                textView2.setText(wodeZhanghaoList.get(position - 2));
                imageView.setImageResource(imaArr[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
