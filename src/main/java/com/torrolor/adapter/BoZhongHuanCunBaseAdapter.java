/*
 * Shows cached records as rows with an upload button. Each record in dataList is one string of
 * fields joined by '$', and the string at the same index in biaozhiList is its upload status.
 * getView builds each row afresh, splits the record and fills the labels in one of two layouts
 * chosen by the mode string. Button taps go to the listener with the row position.
 */
package com.torrolor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.dalterix.R;

import java.util.List;

public class BoZhongHuanCunBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> dataList;
    /**
     * Per-row upload status parallel to dataList and read with the same index; "1" marks an
     * uploaded row and "2" one to upload again. It must be at least as long as dataList.
     */
    private List<String> biaozhiList;
    private MyBoZhongClickListener mListener;
    /**
     * Mode string. "renwu" selects the short field layout, and any other value selects the long
     * one.
     */
    private String biaozhi;

    public BoZhongHuanCunBaseAdapter(Context context, List<String> dataList, List<String> biaozhi, String yunhangbiaozhi, MyBoZhongClickListener listener) {
        mContext = context;
        this.dataList = dataList;
        this.biaozhiList = biaozhi;
        this.biaozhi = yunhangbiaozhi;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and the recycled view is not reused, so no holder
        // is needed but each row costs a full inflate.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_huancun, null);
        TextView mushu = (TextView) view.findViewById(R.id.item_huancun_mushu);
        TextView shendu = (TextView) view.findViewById(R.id.item_huancun_shendu);
        TextView chanjianju = (TextView) view.findViewById(R.id.item_huancun_chanjianju);
        TextView hangjianju = (TextView) view.findViewById(R.id.item_huancun_hangjianju);
        TextView clff = (TextView) view.findViewById(R.id.item_huancun_clff);
        TextView pjhg = (TextView) view.findViewById(R.id.item_huancun_pjhg);
        //不显示位置
        TextView weizhi = (TextView) view.findViewById(R.id.item_huancun_weizhi);
        TextView time = (TextView) view.findViewById(R.id.item_huancun_time);
        LinearLayout linear = (LinearLayout) view.findViewById(R.id.item_huancun_linear);
        ImageView image = (ImageView) view.findViewById(R.id.item_huancun_image);
        ImageView image2 = (ImageView) view.findViewById(R.id.item_huancun_image2);
        TextView bcsm = (TextView) view.findViewById(R.id.item_huancun_bcsm);
        Button button = (Button) view.findViewById(R.id.item_huancun_button);
        weizhi.setVisibility(View.GONE);
        linear.setVisibility(View.GONE);
        // Status "1" greys the button out and labels it as uploaded, and "2" relabels it for a
        // retry; any other status keeps the layout's own text and background.
        if (biaozhiList.get(position).equals("1")) {
            button.setText("上传成功");
            button.setBackgroundColor(Color.GRAY);
            button.setClickable(false);
        } else if (biaozhiList.get(position).equals("2")) {
            button.setText("重新上传");
            button.setBackgroundResource(R.drawable.button_selector3);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.myclickupload(position);
            }
        });
        // Runs after setOnClickListener because that call makes a view clickable again, undoing
        // the setClickable(false) above for uploaded rows.
        button.setClickable(!biaozhiList.get(position).equals("1"));
        String[] bozhu;
        // "[$]" is a character class, so the dollar sign is matched literally rather than as an
        // end anchor. split drops trailing empty fields, which is why the length checks below
        // guard the optional last field. For example, "a$b$c$d" gives 4 fields, so the note label
        // is shown alone.
        bozhu = dataList.get(position).split("[$]");
        // In "renwu" mode a record needs at least 4 fields: field 0 goes under the sowing-depth
        // label, field 3 under the check-time label and field 4 under the note label. Fields 1 and
        // 2 are not shown.
        if (biaozhi.equals("renwu")) {
            shendu.setVisibility(View.GONE);
            chanjianju.setVisibility(View.GONE);
            hangjianju.setVisibility(View.GONE);
            clff.setVisibility(View.GONE);
            pjhg.setVisibility(View.GONE);
            mushu.setText("播种深度:" + bozhu[0]);
            time.setText("质检时间:" + bozhu[3]);
            if (bozhu.length < 5) {
                bcsm.setText("补充说明:");
            } else {
                bcsm.setText("补充说明:" + bozhu[4]);
            }
        } else {
            mushu.setText("长度:" + bozhu[0]);
            shendu.setText("宽度:" + bozhu[1]);
            chanjianju.setText("手机号:" + bozhu[2]);
            hangjianju.setText("亩数:" + bozhu[3]);
            clff.setText("作业时间:" + bozhu[4]);
            pjhg.setText("播种深度:" + bozhu[5]);
            time.setText("质检时间:" + bozhu[8]);
            if (bozhu.length < 10) {
                bcsm.setText("补充说明:");
            } else {
                bcsm.setText("补充说明:" + bozhu[9]);
            }
        }
        return view;
    }

    /**
     * Callback supplied by the host. It receives the position of the row whose button was tapped,
     * and getItem at that position gives the raw record.
     */
    public interface MyBoZhongClickListener {
        void myclickupload(int position);
    }
}
