/*
 * Binds each evaluation record to a list row. The row shows two role icons, two party names, the
 * evaluation text, the completion time, a star image with the score, and a one-line work summary.
 * The constructor fixes two modes for every row: userType decides which side's icon and name come
 * first, and type decides how the summary is built. BaseQuickAdapter calls convert for each row,
 * and setXingImage turns the score string into one of six star drawables.
 */
package com.dalterix.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.http.bean.ChaKanPingJiaBean;

public class ChaKanPingJiaAdapter  extends BaseQuickAdapter<ChaKanPingJiaBean, BaseViewHolder> {

    /**
     * Compared with "0" on every bind, so it must be non-null. "0" puts the machinery icon and
     * machinery name first, and any other value swaps both.
     */
    private String mUserType;
    /**
     * 1 selects the end-time, area and amount summary; any other value selects a start~end range.
     */
    private int mType=1;

    public ChaKanPingJiaAdapter(String userType, int type) {
        super(R.layout.item_chakanpingjia);
        mUserType = userType;
        mType = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChaKanPingJiaBean item) {

        ImageView leftImage = helper.getView(R.id.iv_image1);
        ImageView rightImage = helper.getView(R.id.iv_image2);
        TextView nongHuoTextView = helper.getView(R.id.item_chakanpingjia_textview1);
        TextView shiJianTextView = helper.getView(R.id.item_chakanpingjia_textview2);
        TextView pingJiaTextView = helper.getView(R.id.item_chakanpingjia_textview3);
        ImageView xingImage = helper.getView(R.id.item_chakanpingjia_xingimage);
        TextView fenshuTextView = helper.getView(R.id.item_chakanpingjia__fenshu);
        TextView nongJiTextView = helper.getView(R.id.item_chakanpingjia_textview4);
        TextView nongjiNameTextView = helper.getView(R.id.item_chakanpingjia_textview5);
        LinearLayout llIntent = helper.getView(R.id.ll_intent);

        // The two branches differ only in which icon goes left or right, and in whether the
        // machinery or the grower name fills textview1 versus textview4.
        if (mUserType.equals("0")) {//农机手
            leftImage.setImageResource(R.drawable.nongjiicon);
            rightImage.setImageResource(R.drawable.nonghuoicon);
            nongHuoTextView.setText(item.getMachineryName());
            pingJiaTextView.setText(item.getContent());
            shiJianTextView.setText(item.getCompleteTime());
            setXingImage(xingImage, item.getScore());
            fenshuTextView.setText(item.getScore());
            nongJiTextView.setText(item.getGrowersName());
            String zuoYeXinXi = "";
            if (mType == 1) {
                // Module and crop names are joined with no separator, followed by the end time,
                // the worked area with 亩 and the received amount with 元. A null getter shows as
                // the text "null".
                zuoYeXinXi = item.getModuleName() + item.getCropName() + "/"+item.getWorkEndTime()+"/作业"+item.getActualArea()+"亩/收款"+item.getAmountReceived()+"元";
            } else {
                // replace drops only a literal " 00:00:00" suffix, so a time with a non-midnight
                // clock part stays whole. A null start or end time throws here.
                zuoYeXinXi = item.getModuleName() + item.getCropName() + "/"+item.getWorkStartTime().replace(" 00:00:00","")+"~"+item.getWorkEndTime().replace(" 00:00:00","");
            }
            nongjiNameTextView.setText(zuoYeXinXi);
        } else {
            leftImage.setImageResource(R.drawable.nonghuoicon);
            rightImage.setImageResource(R.drawable.nongjiicon);
            nongHuoTextView.setText(item.getGrowersName());
            pingJiaTextView.setText(item.getContent());
            shiJianTextView.setText(item.getCompleteTime());
            setXingImage(xingImage, item.getScore());
            fenshuTextView.setText(item.getScore());
            nongJiTextView.setText(item.getMachineryName());
            String zuoYeXinXi = "";
            if (mType == 1) {
                zuoYeXinXi = item.getModuleName() + item.getCropName() + "/"+item.getWorkEndTime()+"/作业"+item.getActualArea()+"亩/收款"+item.getAmountReceived()+"元";
            } else {
                zuoYeXinXi = item.getModuleName() + item.getCropName() + "/"+item.getWorkStartTime().replace(" 00:00:00","")+"~"+item.getWorkEndTime().replace(" 00:00:00","");
            }
            nongjiNameTextView.setText(zuoYeXinXi);
        }
    }

    private void setXingImage(ImageView xingImage, String fenshu) {
        // The score must parse as a double or NumberFormatException is thrown. floor then
        // truncates it, so "4.7" becomes 4 and shows wuxing4.
        int ff = (int) Math.floor(Double.parseDouble(fenshu));
        switch (ff){
            case 1:
                xingImage.setImageResource(R.drawable.wuxing1);
                break;
            case 2:
                xingImage.setImageResource(R.drawable.wuxing2);
                break;
            case 3:
                xingImage.setImageResource(R.drawable.wuxing3);
                break;
            case 4:
                xingImage.setImageResource(R.drawable.wuxing4);
                break;
            case 5:
                xingImage.setImageResource(R.drawable.wuxing5);
                break;
            // Values below 1, or 6 and above (for example "0.9" or "6.0"), fall through to
            // wuxing0.
            case 0:
            default:
                xingImage.setImageResource(R.drawable.wuxing0);
                break;
        }
    }
}
