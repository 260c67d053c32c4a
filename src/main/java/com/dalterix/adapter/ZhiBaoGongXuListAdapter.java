/*
 * Fills each row of the item_zhibaogongxu layout from a ZhiBaoGongXuBean, with a person, a masked
 * phone number and news text. BaseQuickAdapter builds the row holders and calls convert once per
 * row it binds. Tapping the phone text places a direct call to the full, unmasked number, but only
 * if CALL_PHONE has been granted.
 */
package com.dalterix.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.dalterix.http.bean.ZhiBaoGongXuBean;

public class ZhiBaoGongXuListAdapter extends BaseQuickAdapter<ZhiBaoGongXuBean, BaseViewHolder> {


    /**
     * BaseQuickAdapter inflates this layout id for every row holder it creates.
     */
    public ZhiBaoGongXuListAdapter( ) {
        super(R.layout.item_zhibaogongxu);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final  ZhiBaoGongXuBean item) {

        TextView item_name_view = helper.getView(R.id.item_name);
        final TextView item_phone_view = helper.getView(R.id.item_phone);
        TextView item_content_view = helper.getView(R.id.item_content);


        item_name_view.setText(item.getPerson());
        // Only an 11-character value is masked: the regex keeps the first 3 and last 4 digits, so
        // "13812345678" becomes "138****5678". An 11-character value that is not all digits does
        // not match and is shown unchanged. Any other length shows the placeholder text instead.
        if (item.getPhone().length()==11) {
            item_phone_view.setText(item.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        } else {
            item_phone_view.setText("暂无");
        }
        item_content_view.setText(item.getNews());

        item_phone_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL requires CALL_PHONE, so without that permission the tap returns and
                // nothing happens.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The dial string uses the raw phone value rather than the masked text, and the
                // listener is set even on rows that show the placeholder.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.getPhone()));
                mContext.startActivity(intent);
            }
        });


    }
}
