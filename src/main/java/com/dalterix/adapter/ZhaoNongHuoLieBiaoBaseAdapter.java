/*
 * Binds the farm-work listing, reusing recycled rows through a ViewHodler stored as the row's tag.
 * Each inner list supplies display strings at indexes 0 to 6 and a job-type string at index 8. The
 * job type is mapped first to a number and then to a drawable, which Glide loads into the row
 * icon. Index 1 is a distance in metres: it is shown in kilometres when it parses as a number, and
 * as raw metres when it does not.
 */
package com.dalterix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.dalterix.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 找农活界面listview的adapter
 */
public class ZhaoNongHuoLieBiaoBaseAdapter extends BaseAdapter {
    private Context mContext;
    private List<List<String>> mList;


    public ZhaoNongHuoLieBiaoBaseAdapter(Context mContext, List<List<String>> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewhodler = null;
        View itemview;
        // On first use the row is inflated and its views are looked up once into a new holder; a
        // recycled row gets its holder back from the tag, so findViewById runs only for new rows.
        if (convertView == null) {
            viewhodler = new ViewHodler();
            itemview = LayoutInflater.from(mContext).inflate(R.layout.item_zhaononghuoliebiaoxin, null);
            viewhodler.iv_image = (ImageView) itemview.findViewById(R.id.iv_image);
            viewhodler.textV1 = (TextView) itemview.findViewById(R.id.item_zhaononghuoliebiao1);
            viewhodler.textV2 = (TextView) itemview.findViewById(R.id.item_zhaononghuoliebiao2);
            viewhodler.textV3 = (TextView) itemview.findViewById(R.id.item_zhaononghuoliebiao3);
            viewhodler.textV4 = (TextView) itemview.findViewById(R.id.item_zhaononghuoliebiao4);
            viewhodler.textV5 = (TextView) itemview.findViewById(R.id.item_zhaononghuoliebiao5);
            viewhodler.textV6 = (TextView) itemview.findViewById(R.id.item_zhaononghuoliebiao6);
            viewhodler.textV7 = (TextView) itemview.findViewById(R.id.item_zhaononghuoliebiao7);
            itemview.setTag(viewhodler);
        } else {
            itemview = convertView;
            viewhodler = (ViewHodler) itemview.getTag();
        }
        // Index 8 must be present and non-null: a shorter list throws before any text is set, and
        // a switch on a null String throws.
        String yongtu = mList.get(position).get(8);
        int res = 0;
        int type = -1;

        // Any text not listed here leaves type at -1, which the next switch sends to the default
        // icon.
        switch (yongtu) {
            case "深松":
                type = 0;
                break;
            case "深耕":
                type = 1;
                break;
            case "机播":
                type = 2;
                break;
            case "喷药":
                type = 3;
                break;
            case "灌溉":
                type = 4;
                break;
            case "施肥":
                type = 5;
                break;
            case "机收":
                type = 6;
                break;
            case "秸秆还田":
                type = 7;
                break;
            case "其他":
                type = 8;
                break;

        }

        // Every case assigns res, so a recycled row always gets its icon replaced; -1 maps to
        // nonghuoicon.
        switch (type) {
            case 0:
                res = R.drawable.icon_shh_shensong;
                break;
            case 1:
                res = R.drawable.icon_shh_shengeng;
                break;
            case 2:
                res = R.drawable.icon_shh_jibo;
                break;
            case 3:
                res = R.drawable.icon_shh_penyao;
                break;
            case 4:
                res = R.drawable.icon_shh_guangai;
                break;
            case 5:
                res = R.drawable.icon_shh_shifei;
                break;
            case 6:
                res = R.drawable.icon_shh_jishou;
                break;
            case 7:
                res =R.drawable.icon_shh_jiegan;
                break;
            case 8:
                res =R.drawable.icon_shh_qita;
                break;
            default:
                res = R.drawable.nonghuoicon;
                break;
        }

        // Glide loads the local drawable id into the holder's image view, replacing whatever a
        // recycled row showed before.
        Glide.with(mContext).load(res).into(viewhodler.iv_image);
        viewhodler.textV1.setText(mList.get(position).get(0));
        try {
            // Metres are divided by 1000 and rounded half-up to two places, so "1234" gives 1.23
            // and "1235" gives 1.24 kilometres.
            BigDecimal decimal = new BigDecimal(mList.get(position).get(1)).divide(new BigDecimal(1000), 2, BigDecimal.ROUND_HALF_UP);
            viewhodler.textV2.setText("距您" + decimal + "公里");
        }catch (Exception e){
            viewhodler.textV2.setText("距您" + mList.get(position).get(1) + "米");
        }
        viewhodler.textV3.setText(mList.get(position).get(2));
        viewhodler.textV4.setText(mList.get(position).get(3));
        // Index 4 is shown with the mu unit appended.
        viewhodler.textV5.setText(mList.get(position).get(4) + "亩");
        viewhodler.textV6.setText(mList.get(position).get(5));
        viewhodler.textV7.setText(mList.get(position).get(6));

        return itemview;
    }


    /**
     * Holds the eight views found for one row, so a recycled row can be rebound without looking
     * them up again.
     */
    class ViewHodler {
        ImageView iv_image;
        TextView textV1;
        TextView textV2;
        TextView textV3;
        TextView textV4;
        TextView textV5;
        TextView textV6;
        TextView textV7;
    }
}
