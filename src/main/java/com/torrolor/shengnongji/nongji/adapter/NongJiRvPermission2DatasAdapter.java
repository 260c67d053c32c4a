/*
 * Binds the data entries of one tree node as rows showing each entry's cphm value after a fixed
 * text prefix.
 */
package com.torrolor.shengnongji.nongji.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.dalterix.R;
import com.torrolor.shengnongji.nongji.bean.NongJiRvPermissionBean;

public class NongJiRvPermission2DatasAdapter extends BaseQuickAdapter<NongJiRvPermissionBean.DataBean, BaseViewHolder> {

    /**
     * Comes from the parent node's level and is applied to every row of this adapter.
     */
    private int level;

    public NongJiRvPermission2DatasAdapter(int level) {
        super(R.layout.item_nongji_permission_datas_layout);
        this.level = level;
    }

    @Override
    protected void convert(BaseViewHolder helper, NongJiRvPermissionBean.DataBean item) {

        ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
        TextView tvCphm = (TextView) helper.getView(R.id.tv_cphm);

        tvCphm.setText("车牌号码：" + item.getCphm());
        LinearLayout.LayoutParams tvLp = (LinearLayout.LayoutParams) tvCphm.getLayoutParams();
        // A level of 1 gives a 40 px left margin on the text, matching the icon inset of the node
        // row above.
        tvLp.setMargins(level * 40, 0, 0, 0);
        tvCphm.setLayoutParams(tvLp);
    }
}
