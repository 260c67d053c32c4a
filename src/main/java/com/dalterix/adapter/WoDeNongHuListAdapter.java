/*
 * Binds each WoDeDiKuaiListBean to one row of a farm-work list, filling its text fields, a status
 * label and a work-type icon chosen from the module name. A single isSelectDelete flag, shared by
 * all rows, puts the adapter into a selection mode in which each row shows a round selector.
 * Tapping the selector flips the bean's own select flag and rebinds only that row. Selection state
 * therefore lives on the data items, not in the adapter, so callers read it back from the beans.
 */
package com.dalterix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.http.bean.WoDeDiKuaiListBean;

/**
 * 我的农活列表
 */
public class WoDeNongHuListAdapter extends BaseQuickAdapter<WoDeDiKuaiListBean, BaseViewHolder> {

    /**
     * When true, convert shows the selector on every row; it starts false, so rows open in normal
     * mode.
     */
    private boolean isSelectDelete;//是否是删除状态

    public WoDeNongHuListAdapter() {
        super(R.layout.item_zhaononghuoliebiaoxin);
        isSelectDelete = false;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final WoDeDiKuaiListBean item) {
        ImageView xuanze = helper.getView(R.id.item_zhaononghuoliebiaoxin_xuanzeimage);
        ImageView imageView = helper.getView(R.id.iv_image);
        TextView textView111 = helper.getView(R.id.item_zhaononghuoliebiao1);
        TextView textView2 = helper.getView(R.id.item_zhaononghuoliebiao2);
        TextView textView3 = helper.getView(R.id.item_zhaononghuoliebiao3);
        TextView textView4 = helper.getView(R.id.item_zhaononghuoliebiao4);
        TextView textView5 = helper.getView(R.id.item_zhaononghuoliebiao5);
        TextView textView6 = helper.getView(R.id.item_zhaononghuoliebiao6);
        TextView textView7 = helper.getView(R.id.item_zhaononghuoliebiao7);

        textView111.setText(item.getNickname());
        // Status "0" gives the red 已发布 label and any other value the grey 未发布 one; getStatus()
        // must not return null, because equals is called on it.
        if (item.getStatus().equals("0")) {
            textView2.setText("已发布");
            textView2.setTextColor(mContext.getResources().getColor(R.color.hong_text_color));
        } else {
            textView2.setText("未发布");
            textView2.setTextColor(mContext.getResources().getColor(R.color.person_grey_a));
        }
        textView3.setText(item.getPrice());
        textView4.setText(item.getModuleName());
        textView5.setText(item.getWorkArea() + "亩");
        textView6.setText(item.getWorkStartTime() + " ~ " + item.getWorkEndTime());
        textView7.setText(item.getOperatingArea());

        // Starts from the generic icon, so any module name not listed below keeps it: "施肥"
        // switches to icon_shh_shifei, while an unknown name stays nonghuoicon. getModuleName()
        // must be non-null, as a String switch on null throws.
        int imageCode = R.drawable.nonghuoicon;
        switch (item.getModuleName()) {
            case "深耕":
                imageCode = R.drawable.icon_shh_shengeng;
                break;
            case "深松":
                imageCode = R.drawable.icon_shh_shensong;
                break;
            case "喷药":
                imageCode = R.drawable.icon_shh_penyao;
                break;
            case "机收":
                imageCode = R.drawable.icon_shh_jishou;
                break;
            case "其他":
                imageCode = R.drawable.icon_shh_qita;
                break;
            case "机播":
                imageCode = R.drawable.icon_shh_jibo;
                break;
            case "秸秆还田":
                imageCode = R.drawable.icon_shh_jiegan;
                break;
            case "灌溉":
                imageCode = R.drawable.icon_shh_guangai;
                break;
            case "施肥":
                imageCode = R.drawable.icon_shh_shifei;
                break;
        }
        Glide.with(mContext).load(imageCode).into(imageView);
        // The selector's green or grey background mirrors item.isSelect(); outside delete mode the
        // selector is GONE, so it takes no space and gets no taps even though a listener is still
        // attached below.
        if (isSelectDelete) {
            xuanze.setVisibility(View.VISIBLE);
            if (item.isSelect()) {
                xuanze.setBackgroundResource(R.drawable.lvseyuanxuanzhong);
            } else {
                xuanze.setBackgroundResource(R.drawable.huiseyuanweixuanzhong);
            }
        } else {
            xuanze.setVisibility(View.GONE);
        }
        xuanze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the bean's flag, then notifyItemChanged reruns convert for this row so the
                // background matches; the layout position is read at click time, so it is still
                // correct after rows move.
                item.setSelect(!item.isSelect());
                notifyItemChanged(helper.getLayoutPosition());
            }
        });
    }

    public boolean isSelectDelete() {
        return isSelectDelete;
    }

    /**
     * Only stores the flag; rows already on screen keep their old selector until they are rebound,
     * so the caller must refresh the adapter after changing it.
     */
    public void setSelectDelete(boolean selectDelete) {
        isSelectDelete = selectDelete;
    }
}
